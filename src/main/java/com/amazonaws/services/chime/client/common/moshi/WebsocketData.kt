/*
 * Models the envelope of messages received over a websocket as Kotlin types that Moshi can decode.
 * Every wrapper carries the same id, klass, trace_id and type fields and differs mainly in the
 * type of its record payload. Four of them, for meeting settings, presence, room messages and
 * roster, also carry a metadata object. Each subclass gets a generated adapter and the sealed base
 * does not, so decoding code must name the concrete wrapper. When a JSON key is absent, the Kotlin
 * default value of that field is used.
 */
package com.amazonaws.services.chime.client.common.moshi

import com.amazonaws.services.chime.client.meeting.data.ChatRoomMessage
import com.amazonaws.services.chime.client.meeting.data.MeetingEnded
import com.amazonaws.services.chime.client.meeting.data.MeetingQueue
import com.amazonaws.services.chime.client.meeting.data.MeetingSettings
import com.amazonaws.services.chime.client.meeting.data.Presence
import com.amazonaws.services.chime.client.meeting.data.RecordingStatus
import com.amazonaws.services.chime.client.meeting.data.Roster
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomUpdate
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomUserRequest
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Because generateAdapter is false here, Moshi generates no adapter for WebsocketData itself, only
 * for the subclasses below.
 */
@JsonClass(generateAdapter = false)
sealed class WebsocketData {
    // Nullable here because PresenceWrapper allows a missing id.
    abstract val id : String?
    abstract val klass : String
    /**
     * Every subclass defaults trace_id to "", so a message without that key still decodes and the
     * value is never null.
     */
    abstract val traceId : String
    /**
     * Every subclass defaults type to "" in the same way.
     */
    abstract val type : String
    
    /**
     * This is the fallback wrapper: record stays an untyped Map, so any JSON object decodes
     * without a model class. klass is the only field without a default, so a payload lacking klass
     * fails to decode.
     */
    @JsonClass(generateAdapter = true)
    data class AnyWrapper(
        @NullToEmptyString
        override val id: String = "",
        @Json(name="klass")
        override val klass: String,
        @Json(name = "trace_id") override val traceId: String = "",
        @Json(name = "type") override val type: String = "",
        @Json(name = "record") val record: Map<*, *>? = null
    ) : WebsocketData()

    /**
     * Here id has no default, so the generated adapter rejects a message with no id key. The
     * meeting queue, meeting settings, recording status and room message wrappers behave the same
     * way.
     */
    @JsonClass(generateAdapter = true)
    data class MeetingEndedWrapper(
        @NullToEmptyString override val id: String,
        @Json(name="klass") override val klass: String,
        @Json(name = "trace_id") override val traceId: String = "",
        @Json(name = "type") override val type: String = "",
        @Json(name = "record") val record: MeetingEnded? = null
    ) : WebsocketData()

    @JsonClass(generateAdapter = true)
    data class MeetingQueueWrapper(
        @NullToEmptyString override val id: String,
        @Json(name="klass") override val klass: String,
        @Json(name = "trace_id") override val traceId: String = "",
        @Json(name = "type") override val type: String = "",
        @Json(name = "record") val record: MeetingQueue? = null
    ) : WebsocketData()

    /**
     * If the metadata key is absent, metadata falls back to MetaData(false), so callers can read
     * it without a null check.
     */
    @JsonClass(generateAdapter = true)
    data class MeetingSettingsWrapper(
        @NullToEmptyString override val id: String,
        @Json(name="klass") override val klass: String,
        @Json(name = "trace_id") override val traceId: String = "",
        @Json(name = "type") override val type: String = "",
        @Json(name = "metadata") val metadata: MetaData = MetaData(false),
        @Json(name = "record") val record: MeetingSettings? = null
    ) : WebsocketData()

    /**
     * This is the only wrapper whose id is nullable and has no NullToEmptyString qualifier, so an
     * explicit null id stays null here.
     */
    @JsonClass(generateAdapter = true)
    data class PresenceWrapper(
        @Json(name="id") override val id: String?,
        @Json(name="klass") override val klass: String,
        @Json(name = "trace_id") override val traceId: String = "",
        @Json(name = "type") override val type: String = "",
        @Json(name = "metadata") val metadata: MetaData = MetaData(false),
        @Json(name = "record") val record: Presence? = null
    ) : WebsocketData()

    @JsonClass(generateAdapter = true)
    data class RecordingStatusWrapper(
        @NullToEmptyString override val id: String,
        @Json(name="klass") override val klass: String,
        @Json(name = "trace_id") override val traceId: String = "",
        @Json(name = "type") override val type: String = "",
        @Json(name = "record") val record: RecordingStatus? = null
    ) : WebsocketData()

    /**
     * id defaults to "", so a waiting-room update without an id still decodes; record is null when
     * absent.
     */
    @JsonClass(generateAdapter = true)
    data class RefreshWaitingRoomWrapper(
        @NullToEmptyString override val id: String = "",
        @Json(name="klass") override val klass: String,
        @Json(name = "trace_id") override val traceId: String = "",
        @Json(name = "type") override val type: String = "",
        @Json(name = "record") val record : WaitingRoomUpdate? = null,
    ) : WebsocketData()

    @JsonClass(generateAdapter = true)
    data class RoomMessageWrapper(
        @NullToEmptyString override val id: String,
        @Json(name="klass") override val klass: String,
        @Json(name = "trace_id") override val traceId: String = "",
        @Json(name = "type") override val type: String = "",
        @Json(name = "metadata") val metadata: MetaData = MetaData(false),
        @Json(name = "record") val record: ChatRoomMessage? = null
    ) : WebsocketData()

    /**
     * Like the waiting-room wrappers, this one accepts a missing id and falls back to "".
     */
    @JsonClass(generateAdapter = true)
    data class RosterWrapper(
        @NullToEmptyString override val id: String = "",
        @Json(name="klass") override val klass: String,
        @Json(name = "trace_id") override val traceId: String = "",
        @Json(name = "type") override val type: String = "",
        @Json(name = "metadata") val metadata: MetaData = MetaData(false),
        @Json(name = "record") val record: Roster? = null
    ) : WebsocketData()

    /**
     * A missing id decodes to "" and a missing record to null, so klass is the only key the
     * payload must contain.
     */
    @JsonClass(generateAdapter = true)
    data class WaitingRoomUserRequestWrapper(
        @NullToEmptyString override val id: String = "",
        @Json(name="klass") override val klass: String,
        @Json(name = "trace_id") override val traceId: String = "",
        @Json(name = "type") override val type: String = "",
        @Json(name = "record") val record: WaitingRoomUserRequest? = null
    ) : WebsocketData()

}
