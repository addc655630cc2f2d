/*
 * Handles the attendee-unmute entry of the meeting settings menu. It branches on a flag captured
 * at construction. When the flag is true it only opens a confirmation screen whose button runs
 * ShowMeetingSettingsCannotUnmuteListener. When it is false it logs can_unmute, calls
 * toggleAttendeeUnmuteSettings(true) at once and closes the settings options.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.view.View
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.bottomsheet.BottomSheetMenu
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.rentera.client.module.app.Analytics

internal class ShowMeetingSettingsPromptClickListener(
    private val isAttendeeUnmuteEnabled: Boolean,
    private val fragment: InMeetingFragment,
    private val menu: BottomSheetMenu,
    private val analyticsPayload: LinkedHashMap<Any, Any>
) : (
    View
) -> Unit {
    override fun invoke(it: View) {
        // The flag is not reread on tap, so the listener must be rebuilt after the setting
        // changes.
        if (isAttendeeUnmuteEnabled) {
            MeetingLogger.uiLog(
                "InMeetingFragment",
                "${fragment.getString(R.string.disable_attendee_unmute)} option selected"
            )
            menu.showInfoScreen(
                fragment.getString(R.string.disable_attendee_unmute_setting),
                fragment.getString(R.string.disable_attendee_unmute_info),
                fragment.getString(R.string.restrict_unmute)
            ) { view -> ShowMeetingSettingsCannotUnmuteListener(analyticsPayload, fragment)(view) }
        } else {
            // Both branches write the action key into the same caller-owned map, so the most
            // recent write decides what it holds.
            analyticsPayload["action"] = "can_unmute"
            Analytics.getInstance(fragment.requireContext())
                .logEvent(
                    "UI_APP_MEETING_TOGGLE_ATTENDEE_UNMUTE_ACTION",
                    analyticsPayload as HashMap<Any, Any>?
                )
            MeetingLogger.uiLog(
                "InMeetingFragment",
                "${fragment.getString(R.string.enable_attendee_unmute)} option selected"
            )
            fragment.coreMeetingViewModel.toggleAttendeeUnmuteSettings(true)
            // Only this branch closes the settings options, while the other leaves the menu
            // showing its info screen.
            fragment.dismissMeetingSettingsOptions()
        }
    }
}
