package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData

import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAction
import com.amazonaws.services.chime.client.meeting.util.ApiStateEvent

/**
 * Set the meeting waiting room state through the Meeting backend.
 *
 * @param waitingRoomAction The new status of the waiting room to set.
 */
@MainThread
internal suspend fun runSetWaitingRoomState(
    model: CoreMeetingViewModel,
    waitingRoomAction: WaitingRoomAction
): Unit = with(model) {
    // Get response data
    val apiStateData =
        meetingFragmentApiStates[RestApiID.SET_WAITING_ROOM_STATE] as? MutableLiveData<ApiStateEvent>
            ?: return@with
    // postValue hands the update to the main thread, and LiveData keeps only the latest pending
    // value, so a quick result can replace Loading before observers see it.
    apiStateData.postValue(ApiStateEvent(RestResponseWrapper.Loading()))

    // Send the response to Meeting API
    val result = meetingRepository.updateWaitingRoomStatus(waitingRoomAction)

    // If no state holder was registered, the function has already returned without sending the
    // request.
    apiStateData.postValue(ApiStateEvent(result))
}
