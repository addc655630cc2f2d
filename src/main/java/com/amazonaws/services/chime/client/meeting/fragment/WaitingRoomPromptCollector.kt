/*
 * Reacts to each boolean from the meeting's waiting-room flow by showing, removing or
 * acknowledging a snackbar tagged "WAITING_ROOM_SNACKBAR". A true value shows a prompt whose
 * action navigates to the access-requests screen. If that screen is already the current
 * destination, any prompt is dismissed and the view model is told it was handled instead. A false
 * value only dismisses the prompt. The shared tag is what ties each show call to the matching
 * dismiss calls.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.view.View
import androidx.navigation.fragment.findNavController
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.util.ui.MessagingUtil
import com.amazonaws.services.chime.client.meeting.util.ui.SnackBar
import com.amazonaws.services.chime.client.meeting.util.ui.SnackBarAction
import com.amazonaws.services.chime.client.meeting.util.ui.SnackBarDuration
import com.amazonaws.services.chime.client.meeting.util.ui.safeNavigate
import com.amazonaws.services.chime.client.meeting.util.ui.snackBar
import com.rentera.client.XLog
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector to show a Snackbar prompt when new user is waiting in the Waiting Room
 */
internal class WaitingRoomPromptCollector(
    private val inMeetingFragment: InMeetingFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(showWaitingRoomPrompt: Boolean) {
        XLog.i("InMeetingFragment", "showWaitingRoomPrompt : $showWaitingRoomPrompt ")

        // If waiting room prompt flag is set to true, but the user is not on the Waiting Room Access
        // Requests page show the waiting room prompt
        if (showWaitingRoomPrompt &&
            inMeetingFragment.findNavController().currentDestination?.id != R.id.waitingRoomAccessRequestsFragment
        ) {
            // The custom duration of 10000 ms keeps the prompt visible for ten seconds, and
            // WaitingRoomPromptDismissObserver receives its dismissal.
            inMeetingFragment.snackBar(
                config = SnackBar.Config(
                    message = inMeetingFragment.getString(R.string.users_are_in_the_waiting_room_prompt),
                    duration = SnackBarDuration.Custom(10000L),
                    action = SnackBarAction(
                        resId = R.string.waiting_room_prompt_action_review,
                        listener = View.OnClickListener {
                            // The controller is looked up when the action is tapped, which can be
                            // up to ten seconds after the prompt appeared.
                            inMeetingFragment.findNavController()
                                .safeNavigate(InMeetingFragmentDirections.actionMeetingFragmentToWaitingRoomAccessRequestsFragment())
                        }
                    ),
                    onDismissListener = WaitingRoomPromptDismissObserver(inMeetingFragment),
                    id = "WAITING_ROOM_SNACKBAR"
                )
            )
        } else if (showWaitingRoomPrompt) {
            MessagingUtil.dismissSnackbar("WAITING_ROOM_SNACKBAR")
            // The user is already on the access-requests screen, so the prompt counts as handled
            // and the view model is notified.
            inMeetingFragment.coreMeetingViewModel.onPromptDismissed()
        } else {
            // A false flag just removes any visible prompt and does not notify the view model.
            MessagingUtil.dismissSnackbar("WAITING_ROOM_SNACKBAR")
        }
    }
}
