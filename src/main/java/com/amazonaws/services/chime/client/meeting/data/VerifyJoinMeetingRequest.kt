/*
 * Request body that sends the meeting passcode under the JSON key Passcode, with the passcode
 * marked Sensitive.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyJoinMeetingRequest(
@Sensitive @Json(name = "Passcode") val passcode: String
) : ChimeData()
