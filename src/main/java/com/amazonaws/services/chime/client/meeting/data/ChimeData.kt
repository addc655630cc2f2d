/*
 * Gives subclasses a string form built from their JSON rather than from their fields.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.amazonaws.services.chime.client.meeting.util.Sanitizer

open class ChimeData {
    /**
     * Final, so data-class subclasses such as ChatRoomMessage do not generate their own toString.
     * It converts the object to JSON, parses that back into a map, and prints what
     * Sanitizer.sanitizeMap returns.
     */
    final override fun toString(): String {
        val sanitizeKeys = Sanitizer.getSanitizeKeys(this)
        val adapter = Sanitizer.moshi.adapter(Any::class.java)
        val json = adapter?.toJson(this)
        val fromJson = Sanitizer.moshi.adapter<Map<Any?, Any?>>(Map::class.java).fromJson(json)
        val sanitized = Sanitizer.sanitizeMap(fromJson, sanitizeKeys)
        return sanitized.toString()
    }
}
