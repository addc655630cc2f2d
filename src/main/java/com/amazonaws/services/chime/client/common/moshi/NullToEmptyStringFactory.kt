/*
 * Supplies a Moshi adapter for String values tagged with NullToEmptyString. For those values, JSON
 * null decodes as an empty string. Moshi calls create for each requested type and annotation set,
 * and this factory answers only when the qualifier is present.
 */
package com.amazonaws.services.chime.client.common.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import java.lang.reflect.Type

class NullToEmptyStringFactory : JsonAdapter.Factory {
    private val annotationClass: Class<NullToEmptyString> = NullToEmptyString::class.java

    /**
     * Returning null tells Moshi to try the next factory, so strings without the qualifier keep
     * their usual adapter.
     */
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.containsAssignable(annotationClass)) {
            return NullToEmptyStringAdapter
        }
        return null
    }

    private object NullToEmptyStringAdapter : JsonAdapter<String>() {
        @NullToEmptyString
        @FromJson
        override fun fromJson(reader: JsonReader): String {
            // When the token is NULL, nextNull consumes it and yields null, which the elvis turns
            // into "": a JSON null becomes "", while "abc" stays "abc".
            return if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<String>() ?: "" else reader.nextString()
        }

        @ToJson
        override fun toJson(writer: JsonWriter, value: String?) {
        }
    }
}
