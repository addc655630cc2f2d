/*
 * Handles a tap on the recording toggle in the meeting settings sheet, choosing stop or start from
 * the recording flag captured at construction. Stopping is immediate: analytics with action
 * "stop", a UI log, the stop request through the core view model, then dismissal of the settings
 * options. Starting opens an info screen whose confirm button carries the record action text;
 * analytics with "start", the confirmation log and startRecording run only from that callback. The
 * analytics map is the caller's and gets its "action" key overwritten.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.view.View
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.bottomsheet.BottomSheetMenu
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.rentera.client.module.app.Analytics

/**
 * This click listener is for clicking on the Start/Stop Record Meeting option
 * in the meeting settings bottom sheet.
 */
internal class RecordMeetingOptionClickListener(
    private val isRecording: Boolean,
    private val analyticsPayload: LinkedHashMap<Any, Any>,
    private val fragment: InMeetingFragment,
    private val menu: BottomSheetMenu,
) : (View) -> Unit {
    override operator fun invoke(it: View) {
        // Fixed flag: a listener made while recording keeps taking this branch on every tap.
        if (isRecording) {
            analyticsPayload["action"] = "stop"
            Analytics.getInstance(fragment.requireContext()).logEvent(
                "UI_APP_MEETING_TOGGLE_RECORD_ACTION",
                analyticsPayload,
            )
            MeetingLogger.uiLog(
                "InMeetingFragment",
                fragment.getString(R.string.stop_recording_setting) + " option selected",
            )
            fragment.coreMeetingViewModel.stopRecording()
            // Called after stopRecording, so the stop request is issued before the options close.
            fragment.dismissMeetingSettingsOptions()
        } else {
            MeetingLogger.uiLog(
                "InMeetingFragment",
                fragment.getString(R.string.record_meeting_setting) + " option selected",
            )
            menu.showInfoScreen(
                fragment.getString(R.string.record_meeting_setting),
                fragment.getString(R.string.record_meeting_info),
                fragment.getString(R.string.record_meeting_action),
            ) {
                // Recorded inside the confirm callback, so an abandoned info screen logs no start.
                analyticsPayload["action"] = "start"
                Analytics.getInstance(fragment.requireContext()).logEvent(
                    "UI_APP_MEETING_TOGGLE_RECORD_ACTION",
                    analyticsPayload,
                )
                MeetingLogger.uiLog(
                    "InMeetingFragment",
                    fragment.getString(R.string.record_meeting_setting) +
                        " confirmation button clicked",
                )

                fragment.coreMeetingViewModel.startRecording()
            }
        }
    }
}
