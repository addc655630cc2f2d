/*
 * Ends the meeting through the core view model when its button is tapped, then dismisses the
 * bottom sheet menu.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.view.View
import com.amazonaws.services.chime.client.meeting.bottomsheet.BottomSheetMenu
import com.amazonaws.services.chime.client.util.MeetingLogger

internal class EndMeetingClickListener(
    private val fragment: InMeetingFragment,
    private val menu: BottomSheetMenu
) : (
    View
) -> Unit {
    override fun invoke(it: View) {
        MeetingLogger.uiLog("InMeetingFragment", "End meeting button clicked")
        fragment.coreMeetingViewModel.endMeeting()
        // The menu closes only after the end request has been made.
        menu.dismiss()
    }
}
