/*
 * Logs the tapped waiting-room action to analytics and the UI log, then hands that action to the
 * waiting-room admin controller.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.view.View
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAction
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.rentera.client.module.app.Analytics

/**
 * Applies the chosen waiting room action once its button is clicked.
 */
internal class WaitingRoomActionClickListener(
    private val analyticsPayload: LinkedHashMap<Any, Any>,
    private val action: WaitingRoomAction,
    private val fragment: InMeetingFragment,
    private val optionText: Int
) : (View) -> Unit {
    override operator fun invoke(it: View) {
        // The enum constant's name becomes the analytics action value, overwriting any earlier
        // value in the caller's map.
        analyticsPayload["action"] = action.name
        Analytics.getInstance(fragment.requireContext()).logEvent(
            "UI_APP_MEETING_WAITING_ROOM_ACTION",
            analyticsPayload
        )
        // optionText is a string resource id, resolved here for the log line.
        MeetingLogger.uiLog("InMeetingFragment", fragment.getString(optionText) + " button clicked")

        fragment.coreMeetingViewModel.waitingRoomAdminController.setWaitingRoomState(action)
    }
}
