/*
 * Moshi-generated JSON model that reads a response's "Meeting" key into a Meeting object.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PinJoinResponse(
    @param:Json(name = "Meeting") val meeting: Meeting
)
