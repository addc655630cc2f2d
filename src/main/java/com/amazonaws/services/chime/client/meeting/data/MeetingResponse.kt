/*
 * Wraps the Meeting object found under the Meeting key of a JSON reply.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MeetingResponse (
        @Json(name = "Meeting") val meeting: Meeting
)
