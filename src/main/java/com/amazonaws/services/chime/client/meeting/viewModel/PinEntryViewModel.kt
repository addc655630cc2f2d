/*
 * Drives the passcode entry screen by launching one join request at a time and reporting its
 * progress as API state events. A successful join also emits a navigation event carrying the join
 * response. The anonymous path creates an SSO session from a token before joining. Cached-meeting
 * lookups let the screen tell whether a pin matches the meeting already in progress.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.repository.JoinMeetingRepository
import com.amazonaws.services.chime.client.meeting.repository.JoinMeetingResponse
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.meeting.repository.SessionManagerRepository
import com.amazonaws.services.chime.client.meeting.util.ApiStateEvent

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class PinEntryViewModel @Inject constructor(
    private val joinMeetingRepository: JoinMeetingRepository,
    private val meetingRepository: MeetingRepository,
    private val sessionManagerRepository: SessionManagerRepository
) : ViewModel() {
    /**
     * Holds the running join coroutine, so a second call while it is active returns at once
     * instead of sending a duplicate request.
     */
    private var joinMeetingJob: Job? = null
    /**
     * Both flows are built with no replay or buffer, so an event emitted while nobody is
     * collecting is dropped; the screen has to be collecting before it calls joinMeeting.
     */
    private val _joinMeetingAPIState = MutableSharedFlow<ApiStateEvent>()
    val joinMeetingAPIState: SharedFlow<ApiStateEvent> = _joinMeetingAPIState.asSharedFlow()
    private val _navigationEvent = MutableSharedFlow<JoinMeetingResponse>()
    val navigationEvent: SharedFlow<JoinMeetingResponse> = _navigationEvent.asSharedFlow()
    fun joinMeeting(passcode: String) {
        if(joinMeetingJob?.isActive == true){
            return
        }
        joinMeetingJob = viewModelScope.launch {
            _joinMeetingAPIState.emit(ApiStateEvent(RestResponseWrapper.Loading()))
            val response = joinMeetingRepository.joinMeetingFromPasscode(passcode)
            // The navigation event is emitted before the final state, so a collector receives the
            // join response ahead of the Success state.
            if (response is RestResponseWrapper.Success) {
                _navigationEvent.emit(response.value)
            }
            _joinMeetingAPIState.emit(ApiStateEvent(response))
        }
    }
    /**
     * False when nothing is cached; otherwise true only if the pin equals the cached bridge
     * passcode exactly.
     */
    fun isRejoiningMeeting(meetingPin: String): Boolean {
        val activeMeeting = meetingRepository.activeMeetingFromCache
        return activeMeeting != null && meetingPin == activeMeeting.bridgeInfo.passcode
    }
    /**
     * Returns the meeting id of the cached active meeting, or null if there is none.
     */
    fun getActiveMeetingId(): String? {
        return meetingRepository.activeMeetingFromCache?.joinableMeeting?.id
    }
    fun joinMeetingAnonymously(meetingPin: String, token: String) {
        viewModelScope.launch {
            // Only Error and Success lead to action. Success goes through joinMeeting, so its
            // duplicate-job guard and Loading event still apply.
            when( val result = sessionManagerRepository.createSSOSession(token)) {
                is RestResponseWrapper.Error -> {
                    _joinMeetingAPIState.emit(ApiStateEvent(result))
                }
                is RestResponseWrapper.Success -> {
                    joinMeeting(meetingPin)
                }
                else -> {}
            }
        }
    }
    companion object {
        private const val TAG = "PinEntryViewModel"
    }
}
