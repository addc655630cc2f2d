/*
 * Confirm action for restricting attendee unmute. It tags the analytics payload with cannot_unmute
 * and logs that event and a UI line. Then it calls toggleAttendeeUnmuteSettings(false) on the core
 * view model.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.view.View
import com.amazon.chime.R
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.rentera.client.module.app.Analytics

internal class ShowMeetingSettingsCannotUnmuteListener(
    private val analyticsPayload: LinkedHashMap<Any, Any>,
    private val fragment: InMeetingFragment
) : (
    View
) -> Unit {
    override fun invoke(it: View) {
        // The map belongs to the caller and is changed in place, so this overwrites any earlier
        // action value.
        analyticsPayload["action"] = "cannot_unmute"
        Analytics.getInstance(fragment.requireContext())
            .logEvent(
                "UI_APP_MEETING_TOGGLE_ATTENDEE_UNMUTE_ACTION", analyticsPayload as HashMap<Any, Any>?
            )
        MeetingLogger.uiLog(
            "InMeetingFragment",
            "${fragment.getString(R.string.disable_attendee_unmute)} confirmation button clicked"
        )
        fragment.coreMeetingViewModel.toggleAttendeeUnmuteSettings(false)
    }
}
