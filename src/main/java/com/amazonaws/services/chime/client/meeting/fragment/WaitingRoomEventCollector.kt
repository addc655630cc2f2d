/*
 * Turns one-off waiting-room events from the view model into fragment actions: exit goes home,
 * moderator-code and leave-confirmation events navigate carrying the meeting pin or access request
 * id, and API errors raise an alert. Unlike the display-state error branch, this error branch
 * passes no OK listener.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import androidx.navigation.fragment.findNavController
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.util.ui.handleAPIResponse
import com.amazonaws.services.chime.client.meeting.util.ui.safeNavigate
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel.WaitingRoomEvent
import kotlinx.coroutines.flow.FlowCollector

internal class WaitingRoomEventCollector(private val fragment: WaitingRoomFragment) :
    FlowCollector<WaitingRoomEvent> {

    override suspend fun emit(value: WaitingRoomEvent) {
        // Exit passes isAnonymous on to navigateHome; API errors share the fixed title and the
        // code-400 message override used for display-state errors.
        when (value) {
            is WaitingRoomEvent.Exit -> fragment.navigateHome(value.isAnonymous)
            is WaitingRoomEvent.NavEnterModeratorCode -> fragment.findNavController().safeNavigate(
                WaitingRoomFragmentDirections.actionWaitingRoomFragmentToEnterModeratorCodeFragment(
                    value.meetingPin,
                    value.accessRequestId
                )
            )
            is WaitingRoomEvent.APIError -> fragment.handleAPIResponse(
                value.error,
                true,
                errorAlertTitle = R.string.error_fetching_meeting_join_flow_title,
                errorMessageOverrides = mapOf(
                    400 to R.string.error_fetching_meeting_join_flow_message
                )
            )
            is WaitingRoomEvent.NavigateToConfirmLeaveMeeting -> {
                // The access request id is the only argument carried to the leave-confirmation
                // destination.
                fragment.findNavController().safeNavigate(
                    WaitingRoomFragmentDirections.actionWaitingRoomFragmentToLeaveConfirmationFragment(
                        value.accessRequestId
                    )
                )
            }
        }
    }
}
