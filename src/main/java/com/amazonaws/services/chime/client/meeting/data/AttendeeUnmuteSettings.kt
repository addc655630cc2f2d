/*
 * Moshi-mapped pair of a meeting ID and a flag for whether attendee unmute is enabled.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttendeeUnmuteSettings(
		@Json(name = "MeetingId")
		val meetingId: String,
		@Json(name = "AttendeeUnmuteEnabled")
		val attendeeUnmuteEnabled: Boolean
)
