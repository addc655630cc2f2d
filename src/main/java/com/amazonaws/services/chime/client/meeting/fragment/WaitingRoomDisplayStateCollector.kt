/*
 * Routes each display state from the waiting-room view model to the fragment: Show and Loading are
 * rendered, JoinMeeting hands over the meeting and access request id, Error raises an alert, and
 * JoinedFromAnotherDevice opens a dialog. States reach it through observeDisplayState, which drops
 * nulls first.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.util.ui.handleAPIResponse
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel.WaitingRoomDisplayState
import kotlinx.coroutines.flow.FlowCollector

internal class WaitingRoomDisplayStateCollector(private val fragment: WaitingRoomFragment) :
    FlowCollector<WaitingRoomDisplayState> {
    override suspend fun emit(value: WaitingRoomDisplayState) {
        // Error alerts use a fixed title, replace the message only for code 400, and pass
        // onJoinErrorDismissed as the OK listener.
        when (value) {
            is WaitingRoomDisplayState.Show, WaitingRoomDisplayState.Loading -> fragment.renderState(value)
            is WaitingRoomDisplayState.JoinMeeting -> fragment.onMeetingJoined(value.meeting, value.accessRequestId)
            is WaitingRoomDisplayState.Error -> fragment.handleAPIResponse(
                value.error,
                true,
                errorAlertTitle = R.string.error_fetching_meeting_join_flow_title,
                errorMessageOverrides = mapOf(
                    400 to R.string.error_fetching_meeting_join_flow_message
                ),
                okListener = fragment::onJoinErrorDismissed
            )
            is WaitingRoomDisplayState.JoinedFromAnotherDevice -> fragment.showJoinedFromAnotherDeviceDialog()
        }
    }
}
