/*
 * Carries a control code with an access request id and meeting pin, serialized by Moshi under the
 * capitalized JSON names; conferenceId is optional.
 */
package com.amazonaws.services.chime.client.meeting.data.meeting

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendMeetingControlCodeRequest(
    @Json(name = "AccessRequestId")
    val accessRequestId: String,
    @Json(name = "ControlCode")
    val controlCode: String,
    @Json(name = "MeetingPin")
    val meetingPin: String,
    @Json(name = "ConferenceId")
    val conferenceId: String? = null
)
