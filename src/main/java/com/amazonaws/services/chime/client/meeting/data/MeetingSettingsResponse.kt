/*
 * Wraps the meeting settings that Moshi reads from the JSON key MeetingSettings, using a generated
 * adapter.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MeetingSettingsResponse(
    @Json(name = "MeetingSettings") val meetingSettings: MeetingSettings
)
