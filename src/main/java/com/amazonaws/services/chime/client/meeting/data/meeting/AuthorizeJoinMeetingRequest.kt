package com.amazonaws.services.chime.client.meeting.data.meeting

import com.amazonaws.services.chime.client.meeting.data.ChimeData
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/***
 * The request for authorizeJoin
 */
@JsonClass(generateAdapter = true)
data class AuthorizeJoinMeetingRequest(
    @Json(name = "Passcode")
    val passcode: String
) : ChimeData()
