/*
 * Carries the meeting PIN, attendee passcode and phone number, which Moshi serializes under
 * PascalCase JSON keys for a call-me request.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallMeRequest(
    @Json(name = "MeetingPin") val meetingPin: String,
    @Json(name = "AttendeePasscode") val attendeePasscode: String,
    @Json(name = "PhoneNumber") @Sensitive val phoneNumber: String
):ChimeData()
