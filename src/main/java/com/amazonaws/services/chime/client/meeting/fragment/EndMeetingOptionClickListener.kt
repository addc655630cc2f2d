/*
 * Shows an end-meeting info screen in the bottom sheet menu instead of ending at once. Its button
 * runs a new EndMeetingClickListener, so the meeting ends only on that second tap.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.view.View
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.bottomsheet.BottomSheetMenu
import com.amazonaws.services.chime.client.util.MeetingLogger

internal class EndMeetingOptionClickListener(
    private val menu: BottomSheetMenu,
    private val fragment: InMeetingFragment
) : (
    View
) -> Unit {
    override fun invoke(it: View) {
        MeetingLogger.uiLog("InMeetingFragment", "End meeting option selected")
        // The three strings are resolved from the fragment's resources each time the option is
        // tapped.
        menu.showInfoScreen(
            fragment.getString(R.string.end_meeting),
            fragment.getString(R.string.end_meeting_message),
            fragment.getString(R.string.end_this_meeting)
        ) { view -> EndMeetingClickListener(fragment, menu)(view) }
    }
}
