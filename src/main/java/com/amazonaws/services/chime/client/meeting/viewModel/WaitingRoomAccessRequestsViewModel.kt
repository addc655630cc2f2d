/*
 * Exposes a waiting room's pending access requests as a Flow, plus a meeting title taken from the
 * cached active meeting. Actions on one request or on all requests go to the waiting-room admin
 * repository in coroutines tied to this ViewModel's lifetime.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAccessRequest
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAccessRequestAction
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomAdminRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class WaitingRoomAccessRequestsViewModel @Inject constructor(
    private val waitingRoomAdminRepository: WaitingRoomAdminRepository,
    private val meetingRepository: MeetingRepository
) : ViewModel() {
    /**
     * A null waiting-room state maps to an empty list, so collectors always get a list.
     */
    val waitingRoomAccessRequests: Flow<List<WaitingRoomAccessRequest>> = waitingRoomAdminRepository.waitingRoomStateFlow.map {
        it?.waitingRoomAccessRequests ?: emptyList()
    }

    val meetingTitle: String
        get() = meetingRepository.activeMeetingFromCache?.joinableMeeting?.title ?: ""

    fun updateWaitingRoomAccessRequest(accessRequestId: String, action: WaitingRoomAccessRequestAction) {
        // Fire-and-forget: this returns before the update finishes, and the coroutine is cancelled
        // when the ViewModel is cleared.
        viewModelScope.launch {
            waitingRoomAdminRepository.updateWaitingRoomAccessRequest(accessRequestId, action)
        }
    }

    fun updateAllWaitingRoomAccessRequests(action: WaitingRoomAccessRequestAction) {
        // One repository call applies the action to every request, instead of a loop over the
        // individual requests.
        viewModelScope.launch {
            waitingRoomAdminRepository.updateAllWaitingRoomAccessRequests(action)
        }
    }
}
