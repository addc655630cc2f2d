package com.amazonaws.services.chime.client.meeting.data.meeting

import com.amazonaws.services.chime.client.meeting.data.ChimeData
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/***
 * The request for join moderated or access controlled meeting
 */
@JsonClass(generateAdapter = true)
data class JoinMeetingRequest(
    @Json(name = "Passcode")
    val passcode: String,

    @Json(name = "AccessRequestId")
    val accessRequestId: String,
) : ChimeData()
