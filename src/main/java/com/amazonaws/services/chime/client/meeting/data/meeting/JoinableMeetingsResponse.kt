package com.amazonaws.services.chime.client.meeting.data.meeting

import com.amazonaws.services.chime.client.meeting.data.JoinableMeeting
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/***
 * The data that contains the list of joinable meetings response of getJoinableMeetings request
 */
@JsonClass(generateAdapter = true)
class JoinableMeetingsResponse(
    @Json(name = "JoinableMeetings")
    val joinableMeeting: List<JoinableMeeting>
)
