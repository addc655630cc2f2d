/*
 * Drives a screen where a waiting-room participant either enters a moderator code or waits to be
 * admitted to a meeting. On creation it follows the waiting room state for one access request. An
 * ended meeting or a rejected, expired or device-changed request sets ExitCodeEntry, a status that
 * is not authorized resets the display state to null, and an authorized status starts a join.
 * Every network call emits a Loading event on apiStateEvent first and then the response, and each
 * join result is also published on displayState as JoinMeeting.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.data.ControlCode
import com.amazonaws.services.chime.client.meeting.data.MeetingResponse
import com.amazonaws.services.chime.client.meeting.data.meeting.MeetingState
import com.amazonaws.services.chime.client.meeting.data.meeting.WaitingRoomAccessStatus
import com.amazonaws.services.chime.client.meeting.repository.JoinMeetingRepository
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomAdminRepository
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomRepository
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomState
import com.amazonaws.services.chime.client.meeting.util.ApiStateEvent

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class EnterModeratorCodeViewModel @AssistedInject constructor(
    @Assisted("accessRequestId") val accessRequestId: String,
    @Assisted("meetingPin") val meetingPin: String,
    waitingRoomRepository: WaitingRoomRepository,
    private val joinMeetingRepository: JoinMeetingRepository,
    private val waitingRoomAdminRepository: WaitingRoomAdminRepository,
) : ViewModel() {

    /**
     * Created with default settings, so there is no replay. Events emitted while nothing is
     * collecting are dropped, and emit suspends until every active collector has taken the value.
     */
    private val _apiStateEvent = MutableSharedFlow<ApiStateEvent>()
    val apiStateEvent: SharedFlow<ApiStateEvent> = _apiStateEvent

    @AssistedFactory
    interface Factory {
        fun create(
            @Assisted("accessRequestId") accessRequestId: String,
            @Assisted("meetingPin") meetingPin: String,
        ): EnterModeratorCodeViewModel
    }

    sealed class EnterModeratorCodeState {
        object ExitCodeEntry : EnterModeratorCodeState()
        data class JoinMeeting(
            val meetingResponse: RestResponseWrapper<MeetingResponse>,
            val accessRequestId: String
        ) : EnterModeratorCodeState()
    }

    /**
     * Null means no exit or join has been decided yet.
     */
    private val _displayState = MutableStateFlow<EnterModeratorCodeState?>(null)
    val displayState: StateFlow<EnterModeratorCodeState?> = _displayState.asStateFlow()

    init {
        viewModelScope.launch {
            // A null observer means no state can be followed for this access request, so the
            // screen is told to exit at once.
            val observer = waitingRoomRepository.getWaitingRoomStateObserver(accessRequestId)
            if (observer != null) {
                // Runs until viewModelScope is cancelled, and handles each state in order.
                observer.collect {
                    onWaitingRoomStateChanged(it)
                }
            } else {
                // No waiting room request to follow, so leave code entry
                _displayState.value = EnterModeratorCodeState.ExitCodeEntry
            }
        }
    }

    private suspend fun onWaitingRoomStateChanged(waitingRoomState: WaitingRoomState) {
        // The invalid check must come first, because a rejected or expired request is also not
        // authorized and would otherwise only reset the state to null.
        when {
            waitingRoomState.isRequestInvalid() -> {
                _displayState.value = EnterModeratorCodeState.ExitCodeEntry
            }
            !waitingRoomState.waitingRoomAccessStatus.isUserAuthorized() -> {
                _displayState.value = null
            }
            else -> {
                // Runs inside collect, so later waiting room states wait until this join call
                // returns. A repeated authorized state triggers another join.
                _apiStateEvent.emit(ApiStateEvent(RestResponseWrapper.Loading()))
                val restResponse = joinMeetingRepository.joinMeeting(meetingPin, accessRequestId)
                _apiStateEvent.emit(ApiStateEvent(restResponse))
                _displayState.value = EnterModeratorCodeState.JoinMeeting(
                    restResponse, accessRequestId
                )
            }
        }
    }

    fun enterModeratorCode(moderatorPassCode: String) {
        // An empty code is ignored without sending any event.
        if (moderatorPassCode.isEmpty()) return

        viewModelScope.launch {
            _apiStateEvent.emit(ApiStateEvent(RestResponseWrapper.Loading()))
            val controlCode = ControlCode.fromPasscode(moderatorPassCode)
            val restResponse = waitingRoomAdminRepository.sendMeetingControlCode(
                controlCode,
                accessRequestId,
                meetingPin
            )
            // This sets no display state. Only the observer in init or joinMeeting moves the
            // screen on.
            _apiStateEvent.emit(ApiStateEvent(restResponse))
        }
    }

    /**
     * A request counts as finished once the meeting has ended or the status is REJECTED, EXPIRED
     * or DEVICE_CHANGE.
     */
    private fun WaitingRoomState.isRequestInvalid(): Boolean =
        meetingState == MeetingState.ENDED ||
                waitingRoomAccessStatus == WaitingRoomAccessStatus.REJECTED ||
                waitingRoomAccessStatus == WaitingRoomAccessStatus.EXPIRED ||
                waitingRoomAccessStatus == WaitingRoomAccessStatus.DEVICE_CHANGE

    /**
     * Takes the same steps as the authorized branch, but without waiting for a waiting room state.
     */
    fun joinMeeting() {
        viewModelScope.launch {
            _apiStateEvent.emit(ApiStateEvent(RestResponseWrapper.Loading()))
            val restResponse = joinMeetingRepository.joinMeeting(meetingPin, accessRequestId)
            _apiStateEvent.emit(ApiStateEvent(restResponse))
            _displayState.value = EnterModeratorCodeState.JoinMeeting(
                restResponse, accessRequestId
            )
        }
    }
}
