/*
 * Builds one-off spoken strings for the roster: one per attendee row, one per section header and
 * one for the meeting info line, with parts joined by " . " separators. An attendee description
 * always starts with the name and ends with the roster list the attendee is in, followed by the
 * available-actions text. Attendees whose status is PRESENT also get their live state in between.
 * Nothing is cached, so each call reflects the attendee and repository state at that moment.
 */
package com.amazonaws.services.chime.client.meeting.accessibility

import android.content.Context

import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.data.AttendeeStatus
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.meeting.viewModel.RosterSection
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel

class RosterAccessibilityProvider(
    private val meetingRepository: MeetingRepository,
    private val context: Context
) : AccessibilityProvider(context) {

    fun getRosterAttendeeDescription(attendee: RosterAttendee): String {
        // A null informal name falls back to the "name unknown" text so the row always starts with
        // something speakable.
        var attendeeDescription = attendee.getInformalDisplayName() ?: context.getString(R.string.name_unknown)

        // All related info regarding an attendee
        if (attendee.status == AttendeeStatus.PRESENT) {
            // Only VolumeLevel.Muted reads as muted. Every other volume level reads as unmuted.
            attendeeDescription += if (attendee.volumeLevel == VolumeLevel.Muted) " . ${context.getString(R.string.muted_attendee_description)}" else " . ${context.getString(R.string.unmuted_attendee_description)}"
            if (attendee.indicators.video) attendeeDescription += " . ${context.getString(R.string.video_on_description)}"
            if (attendee.featuredVideo == true) attendeeDescription += " . ${context.getString(R.string.video_featured_description)}"
            // At most one role is added: screen sharing outranks organizer or admin, which
            // outranks presenter. Presenter is only spoken while event mode is on.
            attendeeDescription += if (attendee.indicators.isPresentingScreen) {
                " . ${context.getString(R.string.sharing_screen_description)}"
            } else if (attendee.isOrganizer || attendee.isAdmin) {
                " . ${context.getString(R.string.admin_description)}"
            } else if (attendee.isSpeaker && meetingRepository.eventModeEnabled.value?.peekContent() == true) {
                " . ${context.getString(R.string.presenter_description)}"
            } else ""
        }

        // Status and moderator actions for the attendee
        attendeeDescription += " . ${when (attendee.status) {
            AttendeeStatus.HUNGUP -> context.getString(R.string.in_left_list_description)
            AttendeeStatus.PRESENT,
            AttendeeStatus.CHECKEDIN -> context.getString(R.string.in_present_list_description)
            AttendeeStatus.DROPPED -> context.getString(R.string.in_dropped_list_description)
            AttendeeStatus.DECLINED,
            AttendeeStatus.SOFT_DECLINED -> context.getString(R.string.in_declined_list_description)
            AttendeeStatus.INVITED -> context.getString(R.string.in_invited_list_description)
            AttendeeStatus.RUNNINGLATE -> context.getString(R.string.in_running_late_list_description)
            else -> ""
        }}"

        // For a present, muted admin the result reads in order: name, muted, admin, present list,
        // actions available.
        return "$attendeeDescription . ${context.getString(R.string.actions_available_description)}"
    }

    /**
     * The header reads as the attendees label, the localized section status, then the count, e.g.
     * "… . <status> . 4".
     */
    fun getRosterSectionHeaderDescription(status: RosterSection, count: Int): String {
        val statusAsString = status.getStatusAsLocalizedString(context.resources)
        return "${context.getString(R.string.attendees_description)} . $statusAsString . $count"
    }

    fun getMeetingInfoDescription(meeting: Meeting?, isRecording: Boolean): String {
        // Without a meeting there is nothing to describe, so callers get an empty string.
        if (meeting == null) {
            return ""
        }

        val title = if (meeting.joinableMeeting.isExternalOrganizer){
            // The external-organizer text is prepended directly to the title, with no separator
            // added here.
            context.getString(R.string.external_meeting_organizer) +
                    meeting.joinableMeeting.title
        } else {
            meeting.joinableMeeting.title
        }
        var description = context.getString(
            R.string.meeting_bridge_description,
            title
        )

        // The recording notice is appended only while recording, after the bridge description.
        if(isRecording){
            description += " . ${context.getString(R.string.meeting_being_recorded_description)}"
        }
        return description
    }
}
