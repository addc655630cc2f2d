/*
 * Decodes a WebsocketData payload into a concrete subtype chosen by its "klass" field. A peeked
 * copy of the reader scans the object for that field, leaving the real reader at the start of the
 * object. The real reader is then handed to the Moshi adapter of the matching wrapper class, so
 * that adapter sees the whole object. A missing or unrecognised klass falls back to AnyWrapper.
 */
package com.amazonaws.services.chime.client.common.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import javax.inject.Inject

class WebsocketResponseAdapter @Inject constructor(private val moshi: Moshi) : JsonAdapter<WebsocketData>() {

    @FromJson
    override fun fromJson(reader: JsonReader): WebsocketData {
        // peekJson returns an independent reader, so consuming it here does not advance reader,
        // which must stay unread for the later decode.
        val peekReader = reader.peekJson()
        // Look ahead for the "klass" field without consuming the original reader
        var klass = ""
        readObject(peekReader) {
            // selectName returns 0 only for the name "klass"; otherwise it returns -1 without
            // consuming the name, so the else branch must skip both name and value.
            when (peekReader.selectName(JsonReader.Options.of("klass"))) {
                // If "klass" appears more than once, the last value read wins.
                0 -> klass = peekReader.nextString()
                else -> skipNameAndValue(peekReader)
            }
        }
        // Example: {"klass":"Roster",...} selects RosterWrapper; {"klass":"Foo"} or no klass at
        // all leaves "Foo" or "" and selects AnyWrapper.
        return when (klass) {
            "RecordingStatus" -> moshi.adapter(WebsocketData.RecordingStatusWrapper::class.java).fromJson(reader)!!
            "Roster" -> moshi.adapter(WebsocketData.RosterWrapper::class.java).fromJson(reader)!!
            "MeetingEnded" -> moshi.adapter(WebsocketData.MeetingEndedWrapper::class.java).fromJson(reader)!!
            "MeetingQueue" -> moshi.adapter(WebsocketData.MeetingQueueWrapper::class.java).fromJson(reader)!!
            "WaitingRoomUserRequest" ->
                moshi.adapter(WebsocketData.WaitingRoomUserRequestWrapper::class.java).fromJson(reader)!!
            "Presence" -> moshi.adapter(WebsocketData.PresenceWrapper::class.java).fromJson(reader)!!
            "RoomMessage" -> moshi.adapter(WebsocketData.RoomMessageWrapper::class.java).fromJson(reader)!!
            "MeetingSettings" -> moshi.adapter(WebsocketData.MeetingSettingsWrapper::class.java).fromJson(reader)!!
            "WaitingRoom" -> moshi.adapter(WebsocketData.RefreshWaitingRoomWrapper::class.java).fromJson(reader)!!
            else -> moshi.adapter(WebsocketData.AnyWrapper::class.java).fromJson(reader)!!
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: WebsocketData?) {
        // No-op
    }

    /**
     * Runs readNextField once per remaining field. Each call must consume one name and its value,
     * or hasNext never turns false.
     */
    private fun readObject(reader: JsonReader, readNextField: () -> Unit) {
        reader.beginObject()
        while (reader.hasNext()) {
            readNextField()
        }
        reader.endObject()
    }

    private fun skipNameAndValue(reader: JsonReader) {
        reader.skipName()
        reader.skipValue()
    }
}
