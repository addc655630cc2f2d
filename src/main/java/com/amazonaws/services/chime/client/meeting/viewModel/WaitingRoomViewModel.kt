/*
 * Drives the waiting-room screen for one join request by watching the repository state for the
 * current access request id and mapping each WaitingRoomState to a display state. It also turns
 * user actions into repository calls and one-shot navigation events. The request id lives in a
 * StateFlow, and transformLatest drops the old observer and follows the new one whenever a retry
 * replaces that id. The screen renders the display-state StateFlow, while events go through a
 * SharedFlow with no replay, so an event emitted with no collector is dropped. Authorized or
 * approved access starts a join call, and its result becomes the final display state.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amazon.chime.R
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.data.meeting.MeetingState
import com.amazonaws.services.chime.client.meeting.data.meeting.WaitingRoomAccessStatus.APPROVED
import com.amazonaws.services.chime.client.meeting.data.meeting.WaitingRoomAccessStatus.AUTHORIZED
import com.amazonaws.services.chime.client.meeting.data.meeting.WaitingRoomAccessStatus.DEVICE_CHANGE
import com.amazonaws.services.chime.client.meeting.data.meeting.WaitingRoomAccessStatus.EXPIRED
import com.amazonaws.services.chime.client.meeting.data.meeting.WaitingRoomAccessStatus.PENDING
import com.amazonaws.services.chime.client.meeting.data.meeting.WaitingRoomAccessStatus.REJECTED
import com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomMetrics
import com.amazonaws.services.chime.client.meeting.repository.JoinMeetingRepository
import com.amazonaws.services.chime.client.meeting.repository.SessionManagerRepository
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomRepository
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomState
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel.Action.EnterModeratorPasscode
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel.Action.Leave
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel.Action.LeaveMeeting
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel.WaitingRoomDisplayState.Error
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel.WaitingRoomDisplayState.JoinMeeting
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel.WaitingRoomDisplayState.JoinedFromAnotherDevice
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel.WaitingRoomDisplayState.Loading
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel.WaitingRoomDisplayState.Show
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel.WaitingRoomEvent.APIError
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel.WaitingRoomEvent.Exit
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel.WaitingRoomEvent.NavEnterModeratorCode
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel.WaitingRoomEvent.NavigateToConfirmLeaveMeeting

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/**
 * accessRequestId only seeds accessRequestIdStateFlow and can be replaced later, while meetingPin
 * stays fixed for the whole life of the view model; the Factory supplies both at creation time.
 */
class WaitingRoomViewModel @AssistedInject constructor(
    @Assisted("accessRequestId") accessRequestId: String,
    @Assisted("meetingPin") private val meetingPin: String,
    private val waitingRoomRepository: WaitingRoomRepository,
    private val joinMeetingRepository: JoinMeetingRepository,
    private val sessionManagerRepository: SessionManagerRepository,
    private val waitingRoomMetrics: WaitingRoomMetrics,
) : ViewModel() {

    /**
     * User intents from the screen; Leave, LeaveMeeting and EnterModeratorPasscode are also
     * attached to buttons through ButtonState in the display states built below.
     */
    sealed class Action {
        object Leave : Action()
        object LeaveMeeting : Action()
        object SignIn : Action()
        object TryAgain : Action()
        object EnterModeratorPasscode : Action()
    }

    /**
     * One-shot outcomes for the screen; unlike the display state they are not kept, so a later
     * collector does not see earlier events.
     */
    sealed class WaitingRoomEvent {
        data class NavEnterModeratorCode(val accessRequestId: String, val meetingPin: String) :
            WaitingRoomEvent()

        /**
         * Leave and SignIn set only isAnonymous here, so showFeedback keeps its false default in
         * every Exit this class emits.
         */
        data class Exit(
            val showFeedback: Boolean = false,
            val isAnonymous: Boolean = false,
        ) : WaitingRoomEvent()

        data class APIError(val error: RestResponseWrapper.Error) : WaitingRoomEvent()
        data class NavigateToConfirmLeaveMeeting(val accessRequestId: String) : WaitingRoomEvent()
    }

    /**
     * Current access request id; the getter below always reads the latest value, so after a
     * successful TryAgain every later action and join uses the new id.
     */
    private val accessRequestIdStateFlow = MutableStateFlow(accessRequestId)
    private val accessRequestId
        get() = accessRequestIdStateFlow.value

    /**
     * text is a string resource id, and action is what onAction receives when that button is
     * pressed.
     */
    data class ButtonState(val text: Int, val action: Action)

    sealed class WaitingRoomDisplayState {
        object Loading : WaitingRoomDisplayState()
        /**
         * A null stateDescription or button means that element is not shown; meetingPin is
         * nullable because it comes from the repository state or defaults to null.
         */
        data class Show(
            val meetingPin: String?,
            val stateTitle: Int,
            val stateDescription: Int? = null,
            val showSignInPrompt: Boolean,
            val buttonPrimary: ButtonState? = null,
            val buttonSecondary: ButtonState? = null,
        ) : WaitingRoomDisplayState()

        object JoinedFromAnotherDevice : WaitingRoomDisplayState()
        /**
         * Carries the joined meeting and the id that was used to join it.
         */
        data class JoinMeeting(val meeting: Meeting, val accessRequestId: String) :
            WaitingRoomDisplayState()

        data class Error(val error: RestResponseWrapper.Error) : WaitingRoomDisplayState()
    }

    // Transform the emissions from waiting room repository
    // Ensures that whenever the access request id is changed, the
    // state flow is updated to observe the latest waiting room state
    @OptIn(ExperimentalCoroutinesApi::class)
    private val waitingRoomRequestStatus = accessRequestIdStateFlow.transformLatest {
        // When the repository has no observer for this id, a single null is emitted, which
        // updateDisplayState renders as the expired state with no pin.
        emitAll(waitingRoomRepository.getWaitingRoomStateObserver(it) ?: flowOf(null))
    }
    private val _displayState = MutableStateFlow<WaitingRoomDisplayState>(Loading)
    val displayState = _displayState.asStateFlow()

    private val _waitingRoomEvents = MutableSharedFlow<WaitingRoomEvent>()
    val waitingRoomEvents = _waitingRoomEvents.asSharedFlow()

    /**
     * Collection runs for the life of viewModelScope, so every state emitted for the current id
     * reaches updateDisplayState until the view model is cleared.
     */
    init {
        viewModelScope.launch {
            waitingRoomRequestStatus.collectLatest {
                updateDisplayState(it)
            }
        }
    }

    /**
     * Each action runs in its own coroutine, so repository calls and event emits may suspend
     * without blocking the caller.
     */
    fun onAction(action: Action) {
        viewModelScope.launch {
            when (action) {
                Action.Leave -> {
                    // The exit event is emitted only after the delete call returns, so the request
                    // removal is attempted before the screen leaves.
                    waitingRoomRepository.deleteWaitingRoomRequest(accessRequestId)
                    _waitingRoomEvents.emit(Exit(isAnonymous = sessionManagerRepository.isAnonymous()))
                }
                Action.SignIn -> {
                    // Same as Leave, but the delete records SIGN_IN as the exit reason, and the
                    // sign-in metric uses the id that is current at that point.
                    waitingRoomRepository.deleteWaitingRoomRequest(
                        accessRequestId,
                        WaitingRoomMetrics.WaitingRoomExitReason.SIGN_IN,
                    )
                    waitingRoomMetrics.trackAnonymousUserSignIn(meetingPin, accessRequestId)
                    _waitingRoomEvents.emit(Exit(isAnonymous = sessionManagerRepository.isAnonymous()))
                }
                Action.TryAgain -> {
                    // Retries with the fixed constructor pin; the screen shows Loading until
                    // either the new id's observer or the error path below replaces it.
                    requestAuthorizationToJoinMeeting(meetingPin)
                }
                Action.EnterModeratorPasscode -> {
                    _waitingRoomEvents.emit(
                        NavEnterModeratorCode(
                            accessRequestId = accessRequestId,
                            meetingPin = meetingPin,
                        ),
                    )
                }
                Action.LeaveMeeting -> {
                    _waitingRoomEvents.emit(
                        NavigateToConfirmLeaveMeeting(
                            accessRequestId = accessRequestId,
                        ),
                    )
                }
            }
        }
    }

    /**
     * On success, swapping the id makes transformLatest cancel the old observer and collect the
     * new one, and those emissions replace Loading. On error, APIError is emitted and the old id's
     * status is fetched once, so the screen does not stay on Loading. A null pin is sent as an
     * empty string.
     */
    private suspend fun requestAuthorizationToJoinMeeting(meetingPin: String?) {
        _displayState.value = Loading
        joinMeetingRepository.requestAuthorizationToJoinMeeting(meetingPin.orEmpty()).also {
            when (it) {
                is RestResponseWrapper.Success -> {
                    accessRequestIdStateFlow.value = it.value.accessRequestId
                }
                is RestResponseWrapper.Error -> {
                    _waitingRoomEvents.emit(APIError(it))
                    // make a request for waiting room status in case of error to update UI
                    updateDisplayState(waitingRoomRepository.getWaitingRoomRequestStatus(accessRequestId))
                }
                else -> {}
            }
        }
    }

    /**
     * Checks run in order: a null state shows expired, and an ENDED meeting wins over any access
     * status, so APPROVED with ENDED shows the ended screen rather than joining. Pending, expired
     * and rejected screens take the pin from the state, while the ended screen uses the
     * constructor pin.
     */
    private fun updateDisplayState(waitingRoomState: WaitingRoomState?) {
        when {
            waitingRoomState == null -> {
                _displayState.value = createExpiredDisplayState()
            }
            waitingRoomState.meetingState == MeetingState.ENDED -> {
                _displayState.value = createEndedDisplayState(meetingPin)
            }
            else -> {
                when (waitingRoomState.waitingRoomAccessStatus) {
                    PENDING -> {
                        _displayState.value = createPendingDisplayState(
                            waitingRoomState.meetingPin,
                            waitingRoomState.meetingState,
                        )
                    }
                    EXPIRED -> {
                        _displayState.value = createExpiredDisplayState(waitingRoomState.meetingPin)
                    }
                    AUTHORIZED, APPROVED -> {
                        // Joins with the constructor pin and the current id, not the state's pin;
                        // each AUTHORIZED or APPROVED emission starts its own join call.
                        joinMeeting(meetingPin, accessRequestId)
                    }
                    REJECTED -> {
                        _displayState.value = createRejectedDisplayState(waitingRoomState.meetingPin)
                    }
                    DEVICE_CHANGE -> {
                        // No buttons or pin are attached; the screen decides how to present this
                        // case.
                        _displayState.value = JoinedFromAnotherDevice
                    }
                    else -> {
                        // Ignore
                    }
                }
            }
        }
    }

    /**
     * Loading is set synchronously before the coroutine starts, so the screen leaves the previous
     * Show at once; the result then becomes either JoinMeeting or Error, and other response kinds
     * leave Loading in place.
     */
    private fun joinMeeting(meetingPin: String?, accessRequestId: String) {
        _displayState.value = Loading
        viewModelScope.launch {
            joinMeetingRepository.joinMeeting(meetingPin.orEmpty(), accessRequestId).also {
                when (it) {
                    is RestResponseWrapper.Success -> {
                        _displayState.value = JoinMeeting(it.value.meeting, accessRequestId)
                    }
                    is RestResponseWrapper.Error -> {
                        _displayState.value = Error(it)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Anonymous users also get the sign-in prompt; the only button is Leave, which deletes the
     * request and exits.
     */
    private fun createRejectedDisplayState(meetingPin: String?): WaitingRoomDisplayState {
        return Show(
            showSignInPrompt = sessionManagerRepository.isAnonymous(),
            meetingPin = meetingPin,
            stateTitle = R.string.waiting_room_status_rejected,
            stateDescription = R.string.waiting_room_status_rejected_description,
            buttonPrimary = ButtonState(R.string.leave, Leave),
        )
    }

    /**
     * The default null pin is used when no waiting-room state exists at all; the sign-in prompt is
     * never shown here.
     */
    private fun createExpiredDisplayState(meetingPin: String? = null): WaitingRoomDisplayState {
        return Show(
            showSignInPrompt = false,
            meetingPin = meetingPin,
            stateTitle = R.string.waiting_room_status_expired,
            stateDescription = R.string.waiting_room_status_expired_description,
            buttonPrimary = ButtonState(R.string.ok, Leave),
        )
    }

    /**
     * There is no description, unlike the rejected and expired states.
     */
    private fun createEndedDisplayState(meetingPin: String? = null): WaitingRoomDisplayState {
        return Show(
            showSignInPrompt = false,
            meetingPin = meetingPin,
            stateTitle = R.string.waiting_room_status_meeting_ended,
            buttonPrimary = ButtonState(R.string.leave, Leave),
        )
    }

    /**
     * PARKED and UNPARKED both offer the moderator passcode and a Leave that deletes the request,
     * differing only in title and the secondary label. Any other meeting state, including null,
     * has no primary button, and its secondary sends LeaveMeeting, which navigates to a
     * confirmation screen instead of deleting.
     */
    private fun createPendingDisplayState(meetingPin: String?, meetingState: MeetingState?): WaitingRoomDisplayState {
        return when (meetingState) {
            MeetingState.PARKED -> {
                Show(
                    showSignInPrompt = sessionManagerRepository.isAnonymous(),
                    meetingPin = meetingPin,
                    stateTitle = R.string.waiting_room_status_pending_parked,
                    buttonPrimary = ButtonState(R.string.enter_moderator_passcode, EnterModeratorPasscode),
                    buttonSecondary = ButtonState(R.string.leave, Leave),
                )
            }
            MeetingState.UNPARKED -> {
                Show(
                    showSignInPrompt = sessionManagerRepository.isAnonymous(),
                    meetingPin = meetingPin,
                    stateTitle = R.string.waiting_room_status_pending_moderated,
                    buttonPrimary = ButtonState(R.string.enter_moderator_passcode, EnterModeratorPasscode),
                    buttonSecondary = ButtonState(R.string.leave_meeting, Leave),
                )
            }
            else -> {
                Show(
                    showSignInPrompt = sessionManagerRepository.isAnonymous(),
                    meetingPin = meetingPin,
                    stateTitle = R.string.waiting_room_pending_access_controlled_meeting_status,
                    buttonSecondary = ButtonState(R.string.leave_meeting, LeaveMeeting),
                )
            }
        }
    }

    /**
     * The assisted names tell the two String parameters apart so they are not swapped when the
     * view model is created.
     */
    @AssistedFactory
    interface Factory {
        fun create(
            @Assisted("accessRequestId") accessRequestId: String,
            @Assisted("meetingPin") meetingPin: String,
        ): WaitingRoomViewModel
    }
}
