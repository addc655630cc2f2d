/*
 * Reacts to a tap on the lock toggle in the meeting settings sheet, branching on the lock state
 * fixed when the listener was built. Unlocking takes effect at once: it records analytics with
 * action "unlock", writes a UI log, unlocks through the core view model and dismisses the settings
 * options. Locking first shows an info screen titled with the lock setting text; the analytics
 * record, the confirmation log and the lock call happen only when the user confirms there.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.view.View
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.bottomsheet.BottomSheetMenu
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.rentera.client.module.app.Analytics

/**
 * This click listener is for clicking on the Lock/Unlock Meeting option
 * in the meeting settings bottom sheet.
 */
internal class LockMeetingOptionClickListener(
    private val isMeetingLocked: Boolean,
    private val analyticsPayload: LinkedHashMap<Any, Any>,
    private val fragment: InMeetingFragment,
    private val menu: BottomSheetMenu
) : (View) -> Unit {
    override operator fun invoke(it: View) {
        if (isMeetingLocked) {
            // Mutates the caller's map, replacing whatever action value it held.
            analyticsPayload["action"] = "unlock"
            Analytics.getInstance(fragment.requireContext()).logEvent(
                "UI_APP_MEETING_TOGGLE_LOCK_ACTION",
                analyticsPayload
            )
            MeetingLogger.uiLog(
                "InMeetingFragment",
                fragment.getString(R.string.unlock_meeting_setting) + " option selected"
            )
            fragment.coreMeetingViewModel.unlockMeeting()
            // Runs after the unlock request; the lock path makes no such call here.
            fragment.dismissMeetingSettingsOptions()
        } else {
            MeetingLogger.uiLog(
                "InMeetingFragment",
                fragment.getString(R.string.lock_meeting_setting) + " option selected"
            )

            menu.showInfoScreen(
                fragment.getString(R.string.lock_meeting_setting),
                fragment.getString(R.string.lock_meeting_info),
                fragment.getString(R.string.lock_meeting_action)
            ) {
                // Written only on confirmation, so a dismissed info screen leaves no "lock"
                // record.
                analyticsPayload["action"] = "lock"
                Analytics.getInstance(fragment.requireContext()).logEvent(
                    "UI_APP_MEETING_TOGGLE_LOCK_ACTION",
                    analyticsPayload
                )
                MeetingLogger.uiLog(
                    "InMeetingFragment",
                    fragment.getString(R.string.lock_meeting_setting) +
                        " confirmation button clicked"
                )
                fragment.coreMeetingViewModel.lockMeeting()
            }
        }
    }
}
