/*
 * Handles a tap on the event-mode toggle in the meeting settings sheet, picking the direction from
 * the flag fixed at construction. Stopping acts at once: it logs analytics and a UI line, stops
 * event mode through the fragment's core view model, then dismisses the settings options. Starting
 * only writes a UI log and opens the sheet's info screen; the analytics record and the start call
 * run solely from its confirm callback. The payload map belongs to the caller and is mutated in
 * place.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.view.View
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.bottomsheet.BottomSheetMenu
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.rentera.client.module.app.Analytics

/**
 * This click listener is for clicking on the Start/Stop Event Mode option
 * in the meeting settings bottom sheet.
 */
internal class EventModeOptionClickListener(
    private val isEventModeEnabled: Boolean,
    private val analyticsPayload: LinkedHashMap<Any, Any>,
    private val fragment: InMeetingFragment,
    private val menu: BottomSheetMenu
) : (View) -> Unit {
    override operator fun invoke(it: View) {
        // The flag never changes after construction, so a listener built while enabled always
        // takes the stop path.
        if (isEventModeEnabled) {
            // Overwrites any earlier action value in the caller's map before logging.
            analyticsPayload["action"] = "stop"
            Analytics.getInstance(fragment.requireContext()).logEvent(
                "UI_APP_MEETING_TOGGLE_EVENT_MODE_ACTION",
                analyticsPayload
            )
            MeetingLogger.uiLog(
                "InMeetingFragment",
                fragment.getString(R.string.stop_event_mode_setting) + " option selected"
            )
            fragment.coreMeetingViewModel.stopEventMode()
            fragment.dismissMeetingSettingsOptions()
        } else {
            MeetingLogger.uiLog(
                "InMeetingFragment",
                fragment.getString(R.string.start_event_mode_setting) + " option selected"
            )

            // Event mode only starts once the user confirms on the info screen
            menu.showInfoScreen(
                fragment.getString(R.string.event_mode_title),
                fragment.getString(R.string.event_mode_info),
                fragment.getString(R.string.start_event_mode_setting)
            ) {
                // Set inside the callback so analytics records a confirmed start, not just the tap
                // that opened the screen.
                analyticsPayload["action"] = "start"
                Analytics.getInstance(fragment.requireContext()).logEvent(
                    "UI_APP_MEETING_TOGGLE_EVENT_MODE_ACTION",
                    analyticsPayload
                )
                MeetingLogger.uiLog(
                    "InMeetingFragment",
                    fragment.getString(R.string.start_event_mode_setting) +
                        " confirmation button clicked"
                )
                fragment.coreMeetingViewModel.startEventMode()
            }
        }
    }
}
