package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data class representing a "Disable Attendee Unmute" request.
 *
 * @property attendeeUnmuteSettings The [AttendeeUnmuteSettings] in the root.
 */
@JsonClass(generateAdapter = true)
data class DisableAttendeeUnmuteRequest(
    @Json(name = "MeetingSettings")
    val attendeeUnmuteSettings: AttendeeUnmuteSettings
) {
    companion object {
        /**
         * Builds a [DisableAttendeeUnmuteRequest] from the given meeting ID and attendee unmute status.
         *
         * @param meetingId The ID of the meeting.
         * @param attendeeUnmuteEnabled Whether attendee unmuting is enabled.
         *
         * @return The constructed [DisableAttendeeUnmuteRequest].
         */
        fun fromAttendeeUnmuteStatus(meetingId: String, attendeeUnmuteEnabled: Boolean): DisableAttendeeUnmuteRequest {
            // Wrapping the settings makes them serialize under the "MeetingSettings" key instead
            // of at the top level of the request body.
            val attendeeUnmuteSettings = AttendeeUnmuteSettings(
                meetingId = meetingId,
                attendeeUnmuteEnabled = attendeeUnmuteEnabled
            )

            return DisableAttendeeUnmuteRequest(attendeeUnmuteSettings)
        }
    }
}
