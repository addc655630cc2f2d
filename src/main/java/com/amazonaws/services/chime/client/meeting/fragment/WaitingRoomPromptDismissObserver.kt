/*
 * Handles a waiting-room prompt dismissal: every reason is logged, and the meeting view model is
 * notified only for reasons 0 and 1.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import com.rentera.client.XLog

internal class WaitingRoomPromptDismissObserver(
    private val meetingFragment: InMeetingFragment
) : (Int) -> Unit {
    override fun invoke(
        dismissReason: Int
    ) {
        XLog.i(
            "WaitingRoomPrompt",
            "OnDismissed " + dismissReason
        )
        // Any other reason code is only logged.
        if (dismissReason == 0 || dismissReason == 1) {
            meetingFragment.coreMeetingViewModel.onPromptDismissed()
        }
    }
}
