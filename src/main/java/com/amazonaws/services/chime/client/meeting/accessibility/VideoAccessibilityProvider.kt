/*
 * Builds the spoken description for an attendee's video tile: the name, or the "name unknown" text
 * when the name is null, and for attendees whose status is PRESENT also whether they are muted.
 */
package com.amazonaws.services.chime.client.meeting.accessibility

import android.content.Context

import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.data.AttendeeStatus
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel

class VideoAccessibilityProvider(
    private val context: Context
) : AccessibilityProvider(context) {

    fun getVideoDescription(attendee: RosterAttendee): String {
        val attendeeDescription = attendee.getInformalDisplayName() ?: context.getString(R.string.name_unknown)

        // Mute state is only spoken for PRESENT attendees. Any other status yields the name alone,
        // and only VolumeLevel.Muted counts as muted.
        return if (attendee.status == AttendeeStatus.PRESENT) {
            attendeeDescription + if (attendee.volumeLevel == VolumeLevel.Muted)
                " . ${context.getString(R.string.muted_attendee_description)}"
            else " . ${context.getString(R.string.unmuted_attendee_description)}"
        } else {
            attendeeDescription
        }
    }
}
