/*
 * Holds the in-meeting state behind the meeting screens and turns user actions into repository
 * calls. Most read-only state is forwarded straight from MeetingRepository as LiveData. The class
 * itself owns the current Meeting, the dial-in info, the launch destination, the
 * switch-in-progress flag and two maps of per-API state LiveData. Joining a meeting, whether by
 * id, by a created meeting or from the cache, ends in changeActiveMeeting. That method updates the
 * cache, picks the InMeeting or Parked screen, starts the call service and fetches dial-ins.
 * Leave, clean-up and switch paths stop the call service, clean up the repository and clear the
 * meeting, and switching then joins the next meeting.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amazon.chime.rn.ReactNativeEventEmitter
import com.amazon.chime.rn.ui.activity.RNActivity
import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.common.rest.toError
import com.amazonaws.services.chime.client.contacts.data.Contact
import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.data.DialInInfo
import com.amazonaws.services.chime.client.meeting.data.InviteAttendeesRequest
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.data.MeetingModeType
import com.amazonaws.services.chime.client.meeting.data.MeetingResponse
import com.amazonaws.services.chime.client.meeting.data.ModeratorStatus
import com.amazonaws.services.chime.client.meeting.data.P2PAnswerStatus
import com.amazonaws.services.chime.client.meeting.data.ParkStatus
import com.amazonaws.services.chime.client.meeting.data.RecordingStatus
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.client.meeting.data.ScreenShareStatus
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAction
import com.amazonaws.services.chime.client.meeting.repository.JoinMeetingRepository
import com.amazonaws.services.chime.client.meeting.repository.JoinMeetingResponse
import com.amazonaws.services.chime.client.meeting.repository.MeetingIdPreference
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomPromptRepository
import com.amazonaws.services.chime.client.meeting.service.InMeetingCallService
import com.amazonaws.services.chime.client.meeting.util.ApiStateEvent
import com.amazonaws.services.chime.client.meeting.util.AttendeeUtil
import com.amazonaws.services.chime.client.meeting.util.Event
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatusCode
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.rentera.client.XLog
import com.rentera.client.RenteraPreferences
import com.rentera.client.activity.Connect
import com.rentera.client.module.app.Analytics
import com.rentera.client.module.app.SessionManager
import com.rentera.client.module.app.event.ReactNativeEventPayload
import com.rentera.client.module.sys.XTelephonyModule
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Gets its dependencies by constructor injection, with the application context, so every activity
 * it starts carries FLAG_ACTIVITY_NEW_TASK. It implements WaitingRoomPromptRepository by
 * forwarding both members to the injected waitingRoomPromptRepository.
 */
class CoreMeetingViewModel @Inject constructor(
    internal val meetingRepository: MeetingRepository,
    private val accessibilityProvider: MeetingAccessibilityProvider,
    private val joinMeetingRepository: JoinMeetingRepository,
    private val waitingRoomPromptRepository: WaitingRoomPromptRepository,
    @ApplicationContext private val appContext: Context
) : ViewModel(), WaitingRoomPromptRepository {

    /**
     * This and the other repository-backed fields are read once when the view model is built, so
     * observers see whatever LiveData instances the repository held at that moment.
     */
    val connectionBecamePoor: LiveData<Boolean> = meetingRepository.connectionBecamePoor

    /**
     * The setter logs every assignment, null included, before anything observes the new value.
     */
    var answerMeetingId: String? = null
        set(value) {
            field = value
            XLog.i(TAG, "answerMeetingId : $value")
        }
    /**
     * Guards leaveMeeting against running twice; leaveMeeting sets it and only cleanUpMeeting sets
     * it back to false.
     */
    private var isLeavingMeeting: Boolean = false

    val isReconnecting: LiveData<Boolean> = meetingRepository.isReconnecting
    val reconnected: LiveData<Boolean> = meetingRepository.isReconnectSuccessful

    val meetingLocked: LiveData<Event<Boolean>> = meetingRepository.meetingLocked
    val attendeeUnmuteEnabled: LiveData<Event<Boolean>> = meetingRepository.attendeeUnmuteEnabled
    val eventModeEnabled: LiveData<Event<Boolean>> = meetingRepository.eventModeEnabled
    val videoShareAllowed: LiveData<Boolean> = meetingRepository.videoShareAllowed

    val selfModerator: LiveData<Boolean> = meetingRepository.selfModerator
    val selfPresenter: LiveData<Event<Boolean>> = meetingRepository.selfPresenter

    val isAudioEnabled: LiveData<Boolean> = meetingRepository.isAudioEnabled

    /**
     * Declared var, so a caller may swap in another LiveData; observers attached to the old
     * instance keep watching the old one.
     */
    var audioStatusChangedTrigger: LiveData<Boolean> = meetingRepository.audioStatusChangedTrigger

    /**
     * Set to true by leaveMeeting and leaveParkedMeeting just before they launch the next
     * activity; no method in this class sets it back to false.
     */
    var exitingMeetingOnDone: Boolean = false
    var inMeetingIncomingCall: Boolean = false
    var automaticIncomingCall: Boolean = false
    /**
     * Pushed into the repository each time changeActiveMeeting activates a meeting, so the choice
     * carries over to the new meeting.
     */
    var mutedByChoice: Boolean = false
    /**
     * Reset to false by cleanUpMeeting so the alert can be shown again in the next meeting.
     */
    var videoConnectionDelayedOrFailedAlertShown: Boolean = false
    /**
     * When true, onCleared does not tell the repository that the in-meeting screen was left.
     */
    var leavingForMeetingChat: Boolean = false
    var moreThanOnePageShown: MutableLiveData<Boolean> = MutableLiveData()

    fun setIsAudioEnabled(isEnabled: Boolean) {
        meetingRepository.setIsAudioEnabled(isEnabled)
    }

    fun setIsInMeetingScreen(inMeeting: Boolean) {
        meetingRepository.setIsInMeetingScreen(inMeeting)
    }

    /**
     * leaveMeeting acts only on SWITCH_TO_DIAL_IN; ENTER_FEEDBACK and NONE take the same path
     * there.
     */
    enum class PostMeetingUI { SWITCH_TO_DIAL_IN, ENTER_FEEDBACK, NONE }

    /**
     * Target of most meeting actions. joinMeetingFromId, fetchDialIns and changeActiveMeeting
     * write it, and the setter logs each change.
     */
    var meetingId: String? = null
        set(value) {
            field = value
            XLog.i(TAG, "meetingID : $value")
        }

    val meetingLiveData: LiveData<Meeting>
        get() = _meeting

    val dialInInfoLiveData: LiveData<DialInInfo>
        get() = _dialInInfo

    val switchMeetingInProgress: LiveData<Boolean>
        get() = _switchMeetingInProgress

    var joinEarly = false
    var meetingPin: String? = null
    /**
     * Restored from the repository by fetchMeetingFromCache and reused by rejoinMeeting when the
     * join is retried.
     */
    var accessRequestId: String? = null
    val attendeesToInvite = MutableLiveData<Event<List<Contact>>>()
    /**
     * Set to true by leaveMeetingWithFeedbackPrompt and false by cleanUpMeeting; when true,
     * leaveMeeting skips relaunching the previous activity.
     */
    val showMeetingFeedbackPrompt = MutableLiveData<Boolean>()
    private val _meeting = MutableLiveData<Meeting>()
    private val _dialInInfo = MutableLiveData<DialInInfo>()
    val p2pAnswerStatus: LiveData<P2PAnswerStatus> = meetingRepository.p2PAnswerStatus
    /**
     * Starts as false. Both switchMeeting overloads set it to true, and the join or activation
     * that completes the switch sets it back to false.
     */
    private val _switchMeetingInProgress = MutableLiveData(false)

    /**
     * Fixed per-API state for the activity-level calls. Every lookup goes through ?., so setting a
     * RestApiID outside these five keys does nothing.
     */
    internal val activityApiStates: Map<RestApiID, MutableLiveData<ApiStateEvent>> = mapOf(
        RestApiID.FETCH_MEETING to MutableLiveData<ApiStateEvent>(),
        RestApiID.CREATE_MEETING to MutableLiveData<ApiStateEvent>(),
        RestApiID.FETCH_DIALINS to MutableLiveData<ApiStateEvent>(),
        RestApiID.INVITE_ATTENDEES to MutableLiveData<ApiStateEvent>(),
        RestApiID.SEND_MODERATOR_CODE to MutableLiveData<ApiStateEvent>()
    )

    /**
     * Returns the same MutableLiveData objects, typed as read-only LiveData so observers cannot
     * post into them.
     */
    fun getActivityApiStates(): Map<RestApiID, LiveData<ApiStateEvent>> {
        return activityApiStates
    }

    /**
     * Asked of the repository once at construction and exposed through hasAdminJoined.
     */
    private val _hasAdminJoined: LiveData<Boolean> = meetingRepository.hasAdminJoined()
    var meetingEnded: LiveData<Boolean> = meetingRepository.meetingEnded
    var audioSessionStopped: LiveData<MeetingSessionStatusCode> = meetingRepository.audioSessionStoppedStatus
    var videoSessionStoppedEvent: LiveData<Event<MeetingSessionStatusCode>> = meetingRepository.videoSessionStoppedEvent
    var recordingStatus: LiveData<Event<RecordingStatus>> = meetingRepository.recordingStatus
    var screenShareNotification: LiveData<Event<ScreenShareStatus>> = meetingRepository.screenShareNotification
    var newModerators: LiveData<List<RosterAttendee>> = meetingRepository.newModerators
    var unreadMessageCount: LiveData<Int> = meetingRepository.unreadMessageCount
    val isInLandscape = MutableLiveData<Boolean>()
    val audioConnected: LiveData<Boolean> = meetingRepository.isAudioConnected()
    val videoConnectionDelayedOrFailed: LiveData<Event<Boolean>> = meetingRepository.videoConnectionDelayedOrFailed
    /**
     * Per-API state for actions taken from the meeting screen. Each action publishes Loading, then
     * the repository's response, or Error(-2) at once when meetingId is null.
     */
    internal val meetingFragmentApiStates: Map<RestApiID, MutableLiveData<ApiStateEvent>> = mapOf(
        RestApiID.DELETE_MEETING to MutableLiveData<ApiStateEvent>(),
        RestApiID.MUTE_OTHERS to MutableLiveData<ApiStateEvent>(),
        RestApiID.START_RECORDING to MutableLiveData<ApiStateEvent>(),
        RestApiID.STOP_RECORDING to MutableLiveData<ApiStateEvent>(),
        RestApiID.START_EVENT_MODE to MutableLiveData<ApiStateEvent>(),
        RestApiID.STOP_EVENT_MODE to MutableLiveData<ApiStateEvent>(),
        RestApiID.LOCK_MEETING to MutableLiveData<ApiStateEvent>(),
        RestApiID.UNLOCK_MEETING to MutableLiveData<ApiStateEvent>(),
        RestApiID.ENABLE_ATTENDEE_UNMUTE to MutableLiveData<ApiStateEvent>(),
        RestApiID.DISABLE_ATTENDEE_UNMUTE to MutableLiveData<ApiStateEvent>(),
        RestApiID.SEND_DTMF_TONE to MutableLiveData<ApiStateEvent>(),
        RestApiID.SET_WAITING_ROOM_STATE to MutableLiveData<ApiStateEvent>()
    )

    fun getMeetingFragmentApiStates(): Map<RestApiID, LiveData<ApiStateEvent>> {
        return meetingFragmentApiStates
    }

    private val _launchDestination = MutableLiveData<Event<LaunchDestination>>()

    val launchDestination: LiveData<Event<LaunchDestination>>
        get() = _launchDestination

    val hasAdminJoined: LiveData<Boolean>
        get() = _hasAdminJoined

    var meetingModeType: LiveData<MeetingModeType> = meetingRepository.meetingModeType

    /**
     * Compares against the destination inside the current Event through peekContent. An equal
     * destination is not posted again, which keeps observers from navigating twice; data-class
     * destinations compare by their ids, the objects by identity.
     */
    fun setLaunchDestination(launchDestination: LaunchDestination) {
        if (_launchDestination.value?.peekContent() == launchDestination) return
        _launchDestination.value = Event(launchDestination)
    }

    /**
     * Reports to the repository whether the meeting activity is currently active.
     */
    fun onMeetingActivityActivated(activated: Boolean) {
        meetingRepository.setIsUserOnMeetingScreen(activated)
    }

    fun setIsMeetingActivityFinishing(isFinishing: Boolean) {
        meetingRepository.setIsMeetingActivityFinishing(isFinishing)
    }

    /**
     * Runs the refresh in viewModelScope, so it is cancelled if the view model is cleared first.
     */
    fun refreshMeetingChat() {
        viewModelScope.launch {
            meetingRepository.refreshUnreadMeetingChatMessages()
        }
    }

    var meetingIdPreference: MeetingIdPreference
        get() {
            // The !! throws if the repository has no preference value yet, so callers must not
            // read this before the repository sets one.
            return meetingRepository.meetingIdPreference.value!!
        }
        set(meetingIdPreference) {
            meetingRepository.setMeetingIdPreference(meetingIdPreference)
        }

    fun potsSuggestionIgnored() {
        meetingRepository.potsSuggestionIgnored()
    }

    fun canShowPotsSuggestion(): Boolean {
        return meetingRepository.canShowPotsSuggestion()
    }

    fun getActiveMeetingFromCache(): Meeting? {
        return meetingRepository.activeMeetingFromCache
    }

    /**
     * In the already-joined case _switchMeetingInProgress is left untouched; only the activation
     * branch clears it.
     */
    fun setJoinedMeeting(meeting: Meeting, accessRequestId: String? = null) {
        // Checks to see if the user is already part of the meeting.
        // If the user is part of the meeting, we don't change the active meeting
        // in the view model; rather, we reset the meeting launch destination to
        // recreate the InMeeting screen.
        if (isAlreadyPartOfMeeting(meeting)) {
            // The fetchMeetingFromCache() function will fetch all the required attributes
            // related to the meeting from the cache, which may be necessary to setup
            // the InMeeting screen.
            fetchMeetingFromCache()
            // Uses setValue rather than the dedup check in setLaunchDestination, so InMeeting is
            // posted again even if it is already current, which rebuilds the screen.
            _launchDestination.setValue(Event(LaunchDestination.InMeeting))
        }
        // If the user is not part of the meeting, we update the active meeting
        // in the cache, and we reset the active meeting in the view model.
        else {
            changeActiveMeeting(meeting, accessRequestId)

            // Ends a switch started by switchMeeting(Meeting) once the new meeting is active.
            if (_switchMeetingInProgress.value == true) {
                _switchMeetingInProgress.value = false
            }
        }
    }

    /**
     * Boolean check to see if the user is already part of the meeting they're trying to join.
     * @param meetingToJoin Joinable meeting the user is trying to join
     * @return True, if the user is already part of the meeting. False, otherwise.
     */
    private fun isAlreadyPartOfMeeting(meetingToJoin: Meeting) : Boolean {
        // Without the non-null check, a cached meeting with no id and a target with no id would
        // compare equal and count as joined.
        return (meetingRepository.activeMeetingFromCache?.joinableMeeting?.id
                == meetingToJoin.joinableMeeting.id
                // The null check ensures that an active meeting id is actually cached.
                && meetingRepository.activeMeetingFromCache?.joinableMeeting?.id != null
                // Last check, determines if the call service is running which indicates whether
                // the user is part of the meeting.
                && InMeetingCallService.isStarted)
    }

    /**
     * Stores the id first, then takes one of two paths. If the same meeting is cached and the call
     * service runs, it restores state from the cache and posts the requested destination without
     * any network call. Otherwise it starts the join request in viewModelScope.
     */
    fun joinMeetingFromId(
        id: String,
        accessRequestId: String? = null,
        launchDestination: LaunchDestination = LaunchDestination.InMeeting
    ) {
        meetingId = id

        // Check if the cached active meeting is the same meeting we're trying to join
        if (meetingId != null
            && meetingId == meetingRepository.activeMeetingFromCache?.joinableMeeting?.id
            && InMeetingCallService.isStarted
        ) {
            // The fetchMeetingFromCache() function will fetch all the required attributes
            // related to the meeting from the cache, which may be necessary to setup
            // the InMeeting screen.
            fetchMeetingFromCache()
            // Posts the caller's destination even when it equals the current one, because setValue
            // skips the dedup check in setLaunchDestination.
            _launchDestination.setValue(Event(launchDestination))
            return
        }

        // The network join runs in a coroutine, so this method returns before the meeting is
        // activated.
        viewModelScope.launch { meetingFragmentApiStatesFetchMeeting(id, accessRequestId) }
    }

    /**
     * Publishes FETCH_MEETING as Loading, suspends on the join request and hands the response to
     * the handleMeetingResponse overload that matches its type. It then clears the switch flag
     * whatever the outcome, so a failed join also ends a switch.
     */
    private suspend fun meetingFragmentApiStatesFetchMeeting(
        id: String, accessRequestId: String?,
    ) {
        activityApiStates[RestApiID.FETCH_MEETING]?.setValue(ApiStateEvent(RestResponseWrapper.Loading()))
        val meetingResponse = joinMeetingRepository.joinMeetingById(id, accessRequestId)
        // The accessRequestId passed here is the caller's; the handler may activate the meeting
        // through changeActiveMeeting.
        handleMeetingResponse(meetingResponse, accessRequestId)
        if (_switchMeetingInProgress.value == true) {
            _switchMeetingInProgress.value = false
        }
    }

    /**
     * Rebuilds the view model's state from the repository cache: access request id, meeting (also
     * pushed to the accessibility provider) and dial-in info. A null cached meeting or dial-in
     * info is copied as null.
     */
    private fun fetchMeetingFromCache() {
        var meetingInCache = meetingRepository.activeMeetingFromCache
        // Overwrites any accessRequestId set earlier with the cached one.
        accessRequestId = meetingRepository.meetingAccessRequestId
        updateMeeting(meetingInCache)
        XLog.i(TAG, "Fetched meeting from cache: $meetingInCache")

        // Restored last so the dial-in info matches the meeting just loaded from the cache.
        _dialInInfo.value = meetingRepository.dialInInfoFromCache
    }

    val currentAttendanceId: String?
        get() = meetingRepository.currentAttendanceId

    /**
     * With a meetingId the contacts are invited to that meeting. Without one an instant meeting is
     * created for them, after any cached active meeting is cleaned up so the new one does not
     * overlap it.
     */
    fun addAttendees(attendees: List<Contact>) {
        if (meetingId != null) {
            addAttendeesToMeeting(attendees, meetingId!!)
        } else {
            // Logged only on the instant-meeting path, not when inviting into an existing meeting.
            Analytics.getInstance(appContext)
                .logEvent("UserActionMeetingsInstantMeetingAction")
            val activeMeeting = meetingRepository.activeMeetingFromCache
            // Cleans up only when a meeting is cached, which also stops the call service and
            // resets the leave flags before creation starts.
            if (activeMeeting != null) {
                cleanUpMeeting()
            }
            // Reading meetingIdPreference here throws if the repository holds no preference value.
            createMeetingWithAttendees(attendees, meetingIdPreference)
        }
    }

    /**
     * Null when no meeting is loaded; otherwise the current attendee's admin flag.
     */
    val isAdmin: Boolean?
        get() {
            val meeting = _meeting.value

            return meeting?.currentAttendee?.admin
        }

    /**
     * Built with viewModelScope, so its launches are cancelled when the view model is cleared.
     */
    val waitingRoomAdminController = WaitingRoomAdminController(viewModelScope)

    fun mustEndMeeting(): Boolean {
        return meetingRepository.mustEndMeeting()
    }

    fun canEndMeeting(): Boolean {
        return meetingRepository.canEndMeeting()
    }

    /**
     * Decided by AttendeeUtil from the repository's current attendee and meeting settings.
     */
    fun canUnmuteSelf(): Boolean {
        return AttendeeUtil.canUnmuteSelf(
            meetingRepository.currentAttendee,
            meetingRepository.meetingSettings
        )
    }

    /**
     * A null or false connection state both yield false.
     */
    fun canTurnOnSelfVideo(): Boolean {
        return meetingRepository.videoSessionConnected.value == true
    }

    /**
     * With no meetingId, DELETE_MEETING gets Error(-2) and no request is sent. Otherwise it
     * publishes Loading and deletes the meeting. On success it stops the call service and raises
     * the feedback prompt, then publishes the raw response.
     */
    fun endMeeting() {
        viewModelScope.launch {
            if (meetingId == null) {
                meetingFragmentApiStates[RestApiID.DELETE_MEETING]?.setValue(
                    ApiStateEvent(
                        RestResponseWrapper.Error(-2)
                    )
                )
                return@launch
            }

            // The id is copied before the suspend call, so the delete and the log use the id seen
            // at this point even if meetingId changes meanwhile.
            val currentMeetingId = meetingId!!
            meetingFragmentApiStates[RestApiID.DELETE_MEETING]?.setValue(
                ApiStateEvent(
                    RestResponseWrapper.Loading()
                )
            )
            val deleteMeetingRsp = meetingRepository.deleteMeetingForId(currentMeetingId)
            // On failure only a log line is written; the UI state is left as it was apart from the
            // published error.
            if (deleteMeetingRsp is RestResponseWrapper.Error) {
                val errorType = deleteMeetingRsp.errorType
                val code = deleteMeetingRsp.code
                XLog.e(
                    TAG,
                    "Failed to end meeting with id: $currentMeetingId with $errorType: $code"
                )
            } else {
                // Reset the state of the UI
                leaveMeetingWithFeedbackPrompt()
            }

            // Published after the feedback prompt is set, so observers of DELETE_MEETING see the
            // prompt flag already true on success.
            meetingFragmentApiStates[RestApiID.DELETE_MEETING]
                ?.setValue(ApiStateEvent(deleteMeetingRsp))
        }
    }

    /**
     * Deletes the meeting being left, then joins the next one by id. The delete response is only
     * logged, and DELETE_MEETING is published as an empty success whatever it returned, so the
     * switch always goes on.
     */
    private fun endMeetingAndSwitch(
        meetingToEnd: String,
        nextMeetingId: String,
        accessRequestId: String?
    ) {
        XLog.i(
            TAG,
            "endMeetingAndSwitch() called with meetingToEnd=$meetingToEnd nextMeetingId=$nextMeetingId"
        )
        viewModelScope.launch {
            meetingFragmentApiStates[RestApiID.DELETE_MEETING]?.setValue(
                ApiStateEvent(
                    RestResponseWrapper.Loading()
                )
            )

            XLog.i(TAG, "Deleting meeting with id=$meetingToEnd")
            var response = meetingRepository.deleteMeetingForId(meetingToEnd)

            // Observers see success here even when the delete returned an error.
            meetingFragmentApiStates[RestApiID.DELETE_MEETING]?.setValue(
                ApiStateEvent(
                    RestResponseWrapper.SuccessEmptyResponse()
                )
            )

            XLog.i(
                TAG,
                "Deleted current meeting with response=$response, now switching to next meeting with id=$nextMeetingId"
            )
            // Runs inside the coroutine, after the delete has finished; the join path then clears
            // the switch flag once its response is handled.
            joinMeetingFromId(nextMeetingId, accessRequestId)
        }
    }

    /**
     * Same sequence as the id-based overload, except the next meeting is already loaded, so it is
     * activated directly and the switch flag is cleared here.
     */
    private fun endMeetingAndSwitch(meetingToEnd: String, nextMeeting: Meeting) {
        XLog.i(
            TAG, "endMeetingAndSwitch() called with meetingToEnd=" + meetingToEnd +
                    " nextMeetingId=" + nextMeeting.joinableMeeting.id
        )
        viewModelScope.launch {
            meetingFragmentApiStates[RestApiID.DELETE_MEETING]?.setValue(
                ApiStateEvent(
                    RestResponseWrapper.Loading()
                )
            )
            XLog.i(TAG, "Deleting meeting with id=" + meetingToEnd)
            val response = meetingRepository.deleteMeetingForId(meetingToEnd)
            meetingFragmentApiStates[RestApiID.DELETE_MEETING]?.setValue(
                ApiStateEvent(
                    RestResponseWrapper.SuccessEmptyResponse()
                )
            )
            XLog.i(
                TAG,
                "Deleted current meeting with response=" + response + ", now switching to next meeting with id=" + nextMeeting.joinableMeeting.id
            )
            // No access request id is passed, so changeActiveMeeting stores the meeting with a
            // null one.
            changeActiveMeeting(nextMeeting)
            // Cleared only after activation, so the switch still reads as in progress while the
            // delete is pending.
            _switchMeetingInProgress.value = false
        }
    }

    /**
     * Leaves a meeting without stopping the call service or checking isLeavingMeeting, unlike
     * leaveMeeting. It cleans up the repository, launches the start screen and clears the meeting.
     */
    fun leaveParkedMeeting() {
        // Triggers cleanUp on the meeting session.
        meetingRepository.cleanUp()

        // Used to avoid exiting the current meeting more than
        // once whilst waiting for ui to launch
        exitingMeetingOnDone = true

        // Targets Connect when a stored anonymous session exists, otherwise RNActivity.
        val intent = Intent(
            appContext,
            if (SessionManager.getInstance(appContext).hasStoredAnonymousSession()
            ) Connect::class.java else RNActivity::class.java
        )
        // NEW_TASK is required to start an activity from the application context; CLEAR_TOP brings
        // an existing instance of the target forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        XLog.i(TAG, "Leaving parked meeting and launching $intent")

        // Start the next activity before clearing the meeting object
        appContext.startActivity(intent)
        // Cleared after startActivity, per the existing ordering, so the in-meeting screen still
        // has its meeting while the next activity launches.
        updateMeeting(null)
    }

    /**
     * Delegates to the repository, unlike the leave paths, which stop the service with stopService
     * here.
     */
    fun stopInMeetingCallService() {
        meetingRepository.stopInMeetingCallService()
    }

    /**
     * Does not clean up the repository or clear the meeting; it only removes the call service and
     * asks the UI for feedback. A later leaveMeeting then skips relaunching the activity because
     * the prompt flag is true.
     */
    fun leaveMeetingWithFeedbackPrompt() {
        // Stop the in meeting call service so that we can remove the in call notification
        // from the status bar as soon as we're done in the meeting.
        val inMeetingCallServiceIntent =
            Intent(appContext, InMeetingCallService::class.java)
        appContext.stopService(inMeetingCallServiceIntent)

        // Read by leaveMeeting and reset by cleanUpMeeting.
        showMeetingFeedbackPrompt.value = true
    }

    /*
     * Leaves the meeting and relaunches the previous activity
     */
    fun leaveMeeting(postMeetingUI: PostMeetingUI = PostMeetingUI.NONE) {
        // A second call is ignored until cleanUpMeeting resets the flag, so repeated leave events
        // do not launch the activity twice.
        if (isLeavingMeeting) return

        // Set before any side effect, so a call arriving during the leave returns at once.
        isLeavingMeeting = true

        // Stop the in meeting call service so that we can remove the in call notification
        // from the status bar as soon as we're done in the meeting.
        val inMeetingCallServiceIntent =
            Intent(appContext, InMeetingCallService::class.java)
        // The service is stopped before repository cleanup, so the in-call notification goes
        // first.
        appContext.stopService(inMeetingCallServiceIntent)

        // Triggers cleanUp on the meeting session.
        meetingRepository.cleanUp()

        // If the feedback prompt is already shown, do not relaunch the previous activity
        if (showMeetingFeedbackPrompt.value != true) {
            // Used to avoid exiting the current meeting more than
            // once while waiting for ui to launch
            exitingMeetingOnDone = true

            // Same target choice as leaveParkedMeeting: Connect for an anonymous session,
            // otherwise RNActivity.
            val intent = Intent(
                appContext,
                if (SessionManager.getInstance(appContext).hasStoredAnonymousSession()
                ) Connect::class.java else RNActivity::class.java
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Only SWITCH_TO_DIAL_IN adds data to the intent; every other value launches the plain
            // intent.
            when (postMeetingUI) {
                PostMeetingUI.SWITCH_TO_DIAL_IN -> {
                    // Must run before updateMeeting(null) below, since getPOTSDialIn reads the
                    // passcode from the current meeting; afterwards it would return null.
                    val potsDialInUri = getPOTSDialIn()
                    if (potsDialInUri != null) {
                        // Skipped when getPOTSDialIn returns null, so the next screen gets no
                        // DialInUri extra rather than an empty one.
                        intent.putExtra("DialInUri", potsDialInUri.toString())
                    }
                }

                else -> {}
            }

            // Logged whether or not a DialInUri extra was added.
            XLog.i(TAG, "Leaving meeting and launching $intent")

            // Start the next activity before clearing the meeting object
            appContext.startActivity(intent)
        }

        // Runs on both paths, so the meeting is cleared even when the feedback prompt suppressed
        // the relaunch.
        updateMeeting(null)
    }

    /**
     * Stops the call service, cleans up the repository and resets per-meeting flags and dial-in
     * info. It does not clear _meeting or meetingId, and it is the only place that re-arms
     * leaveMeeting.
     */
    fun cleanUpMeeting() {
        XLog.i(TAG, "Cleaning up meeting...")
        // Stop the in meeting call service so that we can remove the in call notification
        // from the status bar as soon as we're done in the meeting.
        val inMeetingCallServiceIntent =
            Intent(appContext, InMeetingCallService::class.java)
        appContext.stopService(inMeetingCallServiceIntent)
        meetingRepository.cleanUp()
        // Lets the next leaveMeeting run again.
        isLeavingMeeting = false
        videoConnectionDelayedOrFailedAlertShown = false
        showMeetingFeedbackPrompt.value = false
        _dialInInfo.value = null // Keeps dial-ins from persisting across calls
        XLog.i(TAG, "Cleaning up complete!")
    }

    /**
     * With no cached meeting nothing is cleaned. If the cached meeting already has the target id
     * it is kept, so returning to the same meeting does not tear it down.
     */
    fun cleanUpMeetingWithTargetMeetingId(targetMeetingId: String) {
        // ONLY clean up the meeting if the target meeting ID doesn't match that of the active meeting.
        val activeMeeting = meetingRepository.activeMeetingFromCache
        // A null joinableMeeting or id on the cached meeting differs from any non-null target, so
        // it is cleaned up.
        if (activeMeeting != null && activeMeeting.joinableMeeting?.id != targetMeetingId) {
            cleanUpMeeting()
        }
    }

    /**
     * Marks a switch as in progress, then joins the new id. When the repository says the current
     * meeting must end and its id is known, the meeting is deleted first. Otherwise the session is
     * cleaned up and the new id joined directly.
     */
    fun switchMeeting(meetingId: String, accessRequestId: String? = null) {
        XLog.i(TAG, "Switching meeting to meetingId=$meetingId")
        _switchMeetingInProgress.value = true
        // The repository decides whether leaving requires ending the meeting for everyone.
        if (mustEndMeeting()) {
            var currentMeetingId: String? = null
            val meeting = meetingRepository.activeMeetingFromCache
            if (meeting != null && meeting.joinableMeeting != null && meeting.joinableMeeting.id != null) {
                currentMeetingId = meeting.joinableMeeting.id
            }

            // The current id was read above, so cleanup does not change the id the delete will
            // use.
            cleanUpMeeting()

            // Without a cached id there is nothing to delete, so the join goes ahead directly.
            if (currentMeetingId != null) endMeetingAndSwitch(
                currentMeetingId,
                meetingId,
                accessRequestId
            )
            else joinMeetingFromId(meetingId, accessRequestId)
        } else {
            // Cleanup runs before the join in both branches, so the old call service and session
            // are stopped first.
            cleanUpMeeting()

            joinMeetingFromId(meetingId, accessRequestId)
        }
    }

    /**
     * Same flow as the id overload, but the meeting is already loaded, so it is activated directly
     * instead of fetched by id.
     */
    fun switchMeeting(meeting: Meeting, accessRequestId: String? = null) {
        XLog.i(TAG, "Switching meeting to meetingId=${meeting.joinableMeeting.id}")
        _switchMeetingInProgress.value = true
        if (mustEndMeeting()) {
            var currentMeetingId: String? = null
            val activeMeeting = meetingRepository.activeMeetingFromCache
            if (activeMeeting != null && activeMeeting.joinableMeeting != null && activeMeeting.joinableMeeting.id != null) {
                currentMeetingId = activeMeeting.joinableMeeting.id
            }

            cleanUpMeeting()

            // The fallback goes through setJoinedMeeting, which may rebuild the screen for a
            // meeting already joined instead of activating it again.
            if (currentMeetingId != null) endMeetingAndSwitch(currentMeetingId, meeting)
            else setJoinedMeeting(meeting, accessRequestId)
        } else {
            cleanUpMeeting()

            // Activation is synchronous up to its launches, so the switch flag can be cleared
            // right after.
            changeActiveMeeting(meeting, accessRequestId)
            _switchMeetingInProgress.value = false
        }
    }

    /**
     * False when nothing is cached; otherwise true only if the ids differ.
     */
    fun isSwitchMeetingRequired(meetingId: String): Boolean {
        val existingMeeting = meetingRepository.activeMeetingFromCache
        return existingMeeting != null && meetingId != existingMeeting.joinableMeeting.id
    }

    fun toggleAudioInputOutput() {
        meetingRepository.toggleConnectionToAudio()
    }

    /**
     * The creation runs in viewModelScope and reports through runCreateMeetingWithAttendees, which
     * gets this view model to publish results.
     */
    private fun createMeetingWithAttendees(
        attendees: List<Contact>,
        meetingIdPref: MeetingIdPreference
    ) {
        viewModelScope.launch {
            runCreateMeetingWithAttendees(
                attendees,
                this@CoreMeetingViewModel,
                meetingIdPref
            )
        }
    }

    /**
     * When fromContacts returns null, the method returns without launching work or publishing any
     * INVITE_ATTENDEES state.
     */
    private fun addAttendeesToMeeting(attendees: List<Contact>, meetingId: String) {
        val addAttendeesRequest = InviteAttendeesRequest.fromContacts(attendees) ?: return
        viewModelScope.launch {
            runAddAttendeesToMeeting(
                attendees, meetingId,
                this@CoreMeetingViewModel, addAttendeesRequest
            )
        }
    }

    /**
     * Sets meetingId as a side effect, which is how changeActiveMeeting ends up with the new id.
     * It picks the fetch by whether an access request id is present, handles the result, then
     * publishes the raw response as FETCH_DIALINS.
     */
    fun fetchDialIns(id: String, meetingPin: String, accessRequestId: String? = null) {
        this.meetingId = id
        viewModelScope.launch {
            activityApiStates[RestApiID.FETCH_DIALINS]?.setValue(ApiStateEvent(RestResponseWrapper.Loading()))
            // Without an access request id the dial-ins are fetched by meeting id; with one they
            // are fetched by the meeting pin.
            val dialInsResponse = if (accessRequestId == null) {
                meetingRepository.fetchDialIns(id)
            } else {
                meetingRepository.fetchMeetingDialIns(meetingPin)
            }
            // Handled before FETCH_DIALINS is published, so observers reading dialInInfoLiveData
            // on that state already see the new value or null.
            handleDialInResponse(dialInsResponse)
            activityApiStates[RestApiID.FETCH_DIALINS]?.setValue(ApiStateEvent(dialInsResponse))
        }
    }

    /**
     * Follows the same pattern as the recording, event-mode and lock actions: Error(-2) at once
     * without a meeting id, otherwise Loading, the repository call, a log line and the raw
     * response.
     */
    fun muteOthers() {
        // The local copy lets the coroutine keep a non-null id and use the meeting current at the
        // time of the call, even if meetingId changes before it runs.
        val currentMeetingId = meetingId
        if (currentMeetingId == null) {
            meetingFragmentApiStates[RestApiID.MUTE_OTHERS]
                ?.setValue(ApiStateEvent(RestResponseWrapper.Error(-2)))
        } else {
            viewModelScope.launch {
                meetingFragmentApiStates[RestApiID.MUTE_OTHERS]
                    ?.setValue(ApiStateEvent(RestResponseWrapper.Loading()))
                val response = meetingRepository.muteOthers(currentMeetingId)
                if (response is RestResponseWrapper.Error) {
                    val errorType = response.errorType
                    val code = response.code
                    XLog.e(
                        TAG,
                        "Failed to mute all participants in meeting with id: $currentMeetingId with $errorType: $code"
                    )
                } else {
                    XLog.i(TAG, "Muted all other participants in meeting id: $currentMeetingId")
                }

                meetingFragmentApiStates[RestApiID.MUTE_OTHERS]
                    ?.setValue(ApiStateEvent(response))
            }
        }
    }

    /**
     * Same pattern as muteOthers, keyed by START_RECORDING.
     */
    fun startRecording() {
        val currentMeetingId = meetingId
        if (currentMeetingId == null) {
            meetingFragmentApiStates[RestApiID.START_RECORDING]?.setValue(
                ApiStateEvent(
                    RestResponseWrapper.Error(-2)
                )
            )
        } else {
            viewModelScope.launch {
                meetingFragmentApiStates[RestApiID.START_RECORDING]?.setValue(
                    ApiStateEvent(
                        RestResponseWrapper.Loading()
                    )
                )

                val response = meetingRepository.startRecording(currentMeetingId)
                if (response is RestResponseWrapper.Error) {
                    val errorType = response.errorType
                    val code = response.code
                    XLog.e(
                        TAG,
                        "Failed to start record meeting with id: $currentMeetingId with $errorType: $code"
                    )
                } else {
                    XLog.i(TAG, "Recording started for meeting id: $currentMeetingId")
                }

                meetingFragmentApiStates[RestApiID.START_RECORDING]?.setValue(
                    ApiStateEvent(response)
                )
            }
        }
    }

    /**
     * Same pattern as muteOthers, keyed by STOP_RECORDING.
     */
    fun stopRecording() {
        val currentMeetingId = meetingId
        if (currentMeetingId == null) {
            meetingFragmentApiStates[RestApiID.STOP_RECORDING]?.setValue(
                ApiStateEvent(
                    RestResponseWrapper.Error(-2)
                )
            )
        } else {
            viewModelScope.launch {
                meetingFragmentApiStates[RestApiID.STOP_RECORDING]?.setValue(
                    ApiStateEvent(
                        RestResponseWrapper.Loading()
                    )
                )

                val response = meetingRepository.stopRecording(currentMeetingId)
                if (response is RestResponseWrapper.Error) {
                    val errorType = response.errorType
                    val code = response.code
                    XLog.e(
                        TAG,
                        "Failed to stop record meeting with id: $currentMeetingId with $errorType: $code"
                    )
                } else {
                    XLog.i(TAG, "Recording stopped for meeting id: $currentMeetingId")
                }

                meetingFragmentApiStates[RestApiID.STOP_RECORDING]?.setValue(
                    ApiStateEvent(response)
                )
            }
        }
    }

    /**
     * Same pattern as muteOthers, keyed by START_EVENT_MODE.
     */
    fun startEventMode() {
        val currentMeetingId = meetingId
        if (currentMeetingId == null) {
            meetingFragmentApiStates[RestApiID.START_EVENT_MODE]?.setValue(
                ApiStateEvent(
                    RestResponseWrapper.Error(-2)
                )
            )
        } else {
            viewModelScope.launch {
                meetingFragmentApiStates[RestApiID.START_EVENT_MODE]?.setValue(
                    ApiStateEvent(
                        RestResponseWrapper.Loading()
                    )
                )

                val response = meetingRepository.startEventMode(currentMeetingId)
                if (response is RestResponseWrapper.Error) {
                    val errorType = response.errorType
                    val code = response.code
                    XLog.e(
                        TAG,
                        "Failed to start event mode for meeting with id: $currentMeetingId with $errorType: $code"
                    )
                } else {
                    XLog.i(TAG, "Started event mode for meeting id: $currentMeetingId")
                }

                meetingFragmentApiStates[RestApiID.START_EVENT_MODE]?.setValue(ApiStateEvent(response))
            }
        }
    }

    /**
     * Same pattern as muteOthers, keyed by STOP_EVENT_MODE.
     */
    fun stopEventMode() {
        val currentMeetingId = meetingId
        if (currentMeetingId == null) {
            meetingFragmentApiStates[RestApiID.STOP_EVENT_MODE]?.setValue(
                ApiStateEvent(
                    RestResponseWrapper.Error(-2)
                )
            )
        } else {
            viewModelScope.launch {
                meetingFragmentApiStates[RestApiID.STOP_EVENT_MODE]?.setValue(
                    ApiStateEvent(
                        RestResponseWrapper.Loading()
                    )
                )

                val response = meetingRepository.stopEventMode(currentMeetingId)
                if (response is RestResponseWrapper.Error) {
                    val errorType = response.errorType
                    val code = response.code
                    XLog.e(
                        TAG,
                        "Failed to stop event mode for meeting with id: $currentMeetingId with $errorType: $code"
                    )
                } else {
                    XLog.i(TAG, "Stopped event mode for meeting id: $currentMeetingId")
                }

                meetingFragmentApiStates[RestApiID.STOP_EVENT_MODE]?.setValue(ApiStateEvent(response))
            }
        }
    }

    /**
     * Same pattern as muteOthers, keyed by LOCK_MEETING.
     */
    fun lockMeeting() {
        val currentMeetingId = meetingId
        if (currentMeetingId == null) {
            meetingFragmentApiStates[RestApiID.LOCK_MEETING]?.setValue(
                ApiStateEvent(
                    RestResponseWrapper.Error(-2)
                )
            )
        } else {
            viewModelScope.launch {
                meetingFragmentApiStates[RestApiID.LOCK_MEETING]?.setValue(
                    ApiStateEvent(
                        RestResponseWrapper.Loading()
                    )
                )
                val response = meetingRepository.lockMeeting(currentMeetingId)
                if (response is RestResponseWrapper.Error) {
                    val errorType = response.errorType
                    val code = response.code
                    XLog.e(
                        TAG,
                        "Failed to lock meeting with id: $currentMeetingId with $errorType: $code"
                    )
                } else {
                    XLog.i(TAG, "lock meeting id: $currentMeetingId")
                }

                meetingFragmentApiStates[RestApiID.LOCK_MEETING]?.setValue(
                    ApiStateEvent(response)
                )
            }
        }
    }

    /**
     * Same pattern as muteOthers, keyed by UNLOCK_MEETING.
     */
    fun unlockMeeting() {
        val currentMeetingId = meetingId
        if (currentMeetingId == null) {
            meetingFragmentApiStates[RestApiID.UNLOCK_MEETING]?.setValue(
                ApiStateEvent(
                    RestResponseWrapper.Error(-2)
                )
            )
        } else {
            viewModelScope.launch {
                meetingFragmentApiStates[RestApiID.UNLOCK_MEETING]?.setValue(
                    ApiStateEvent(
                        RestResponseWrapper.Loading()
                    )
                )
                val response = meetingRepository.unlockMeeting(currentMeetingId)
                if (response is RestResponseWrapper.Error) {
                    val errorType = response.errorType
                    val code = response.code
                    XLog.e(
                        TAG,
                        "Failed to unlock meeting with id: $currentMeetingId with $errorType: $code"
                    )
                } else {
                    XLog.i(TAG, "unlock meeting id: $currentMeetingId")
                }

                meetingFragmentApiStates[RestApiID.UNLOCK_MEETING]?.setValue(
                    ApiStateEvent(response)
                )
            }
        }
    }

    /**
     * Both route to toggleAttendeeUnmuteSettings, which picks the matching state LiveData.
     */
    fun enableAttendeeUnmute() = toggleAttendeeUnmuteSettings(true)

    fun disableAttendeeUnmute() = toggleAttendeeUnmuteSettings(false)

    /**
     * Plain aliases for startRecording and stopRecording.
     */
    fun startMeetingRecording() = startRecording()

    fun stopMeetingRecording() = stopRecording()

    /**
     * Forwards to the controller, which runs the request in viewModelScope.
     */
    fun toggleWaitingRoomSetting(waitingRoomAction: WaitingRoomAction) =
        waitingRoomAdminController.setWaitingRoomState(waitingRoomAction)

    /** Tries the join again for the meeting the user was turned away from. */
    fun rejoinMeeting() {
        // Does nothing when meetingId is null; otherwise retries with the stored accessRequestId
        // and the default InMeeting destination.
        meetingId?.let { joinMeetingFromId(it, accessRequestId) }
    }

    /**
     * Chooses ENABLE_ or DISABLE_ATTENDEE_UNMUTE by the flag and hands that LiveData to
     * runToggleAttendeeUnmuteSettings, so the result lands on the state matching the direction
     * requested.
     */
    fun toggleAttendeeUnmuteSettings(isAttendeeUnmuteEnable: Boolean) {
        val data: MutableLiveData<ApiStateEvent>?
        if (isAttendeeUnmuteEnable) {
            data = meetingFragmentApiStates[RestApiID.ENABLE_ATTENDEE_UNMUTE]
        } else {
            data = meetingFragmentApiStates[RestApiID.DISABLE_ATTENDEE_UNMUTE]
        }
        val currentMeetingId = meetingId
        // Without a meeting id the chosen state gets Error(-2) and no request is made.
        if (currentMeetingId == null) {
            data?.setValue(
                ApiStateEvent(
                    RestResponseWrapper.Error(-2)
                )
            )
        } else {
            viewModelScope.launch {
                runToggleAttendeeUnmuteSettings(
                    currentMeetingId, isAttendeeUnmuteEnable,
                    data, this@CoreMeetingViewModel
                )
            }
        }
    }

    /**
     * Reports through activityApiStates rather than the fragment map, so SEND_MODERATOR_CODE is
     * observed at the activity level.
     */
    fun sendModeratorCode(moderatorCode: String) {
        val currentMeetingId = meetingId
        if (currentMeetingId == null) {
            activityApiStates[RestApiID.SEND_MODERATOR_CODE]
                ?.setValue(ApiStateEvent(RestResponseWrapper.Error(-2)))
        } else {
            viewModelScope.launch {
                runSendModeratorCode(
                    moderatorCode, this@CoreMeetingViewModel,
                    currentMeetingId
                )
            }
        }
    }

    /**
     * Without a meeting id SEND_DTMF_TONE gets Error(-2); otherwise runSendDtmfTone sends the code
     * for the captured id.
     */
    fun sendDTMFTone(dtmfCode: String) {
        val currentMeetingId = meetingId
        if (currentMeetingId == null) {
            meetingFragmentApiStates[RestApiID.SEND_DTMF_TONE]?.setValue(
                ApiStateEvent(
                    RestResponseWrapper.Error(-2)
                )
            )
        } else {
            viewModelScope.launch {
                runSendDtmfTone(dtmfCode, this@CoreMeetingViewModel, currentMeetingId)
            }
        }
    }

    // Opens the message conversation with the given attendee
    fun navigateToMessage(
        attendee: RosterAttendee,
        meetingId: String? = null,
        fromNoAnswer: Boolean = false
    ) {
        // Builds a one-profile payload of the form {conversationProfiles: [{profileId, fullName}]}
        // for the React Native side.
        val profileInfo: WritableMap = WritableNativeMap()
        profileInfo.putString("profileId", attendee.attendeeId)
        profileInfo.putString("fullName", attendee.getInformalDisplayName())

        val writableArray: WritableArray = WritableNativeArray()
        writableArray.pushMap(profileInfo)

        val data: WritableMap = WritableNativeMap()
        data.putArray("conversationProfiles", writableArray)

        // The navigation event is sent before the activity starts, so the React Native screen can
        // pick it up as it comes forward.
        ReactNativeEventEmitter.sendEvent(
            ReactNativeEventPayload.EventType.DiscussionNavEvent.name,
            data
        )

        // Always opens RNActivity, even for an anonymous session, unlike the leave paths.
        val intent = Intent(appContext, RNActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        XLog.i("AnswerViewModel", "Opening Message by from No Answer prompt")
        appContext.startActivity(intent)

        // The analytics event is logged only for the no-answer prompt, and meetingId is added only
        // when it is given.
        if (fromNoAnswer) {
            val data = LinkedHashMap<String, String>()
            if (meetingId != null) {
                data["meetingId"] = meetingId
            }
            // The cast succeeds because LinkedHashMap extends HashMap and generic types are erased
            // at runtime.
            Analytics.getInstance(appContext)
                .logEvent("UI_APP_MEETING_NO_ANSWER_MESSAGE_ACTION", data as HashMap<Any, Any>)
            XLog.i(TAG, "Recorded UI_APP_MEETING_NO_ANSWER_MESSAGE_ACTION metric with $data")
        }
    }

    /**
     * True only when a meeting is loaded, the user is not already a moderator (null counts as not)
     * and the meeting's moderated status equals the MODERATED string.
     */
    fun shouldDisplayModeratorOption(): Boolean {
        val isLoggedInUserModerator = selfModerator.value ?: false

        val meeting = _meeting.value
        return (meeting != null && !isLoggedInUserModerator
                && meeting.joinableMeeting.moderatedStatus
            .contentEquals(ModeratorStatus.MODERATED.string))
    }

    /**
     * Builds a tel: URI of the form number;passcode# from the chosen dial-in number and passcode,
     * or returns null if either is missing. The passcode gets a comma between digits when the
     * dial-speed preference equals the SLOW ordinal. Uri.fromParts encodes the scheme-specific
     * part, so the # is stored escaped.
     */
    fun getPOTSDialIn(): Uri? {
        val dialInNumber = getDialInNumber()
        val passCode = getPOTSPassCode()

        // Fallback
        if (dialInNumber.isNullOrEmpty() || passCode.isNullOrEmpty()) {
            XLog.e(TAG, "Unable to locate POTS dialin or passcode information for this meeting")
            return null
        }

        // Calculate the speed of the passcode and construct
        // the string according to the user's preference
        val passcodeDialInSpeedPreference =
            RenteraPreferences.getInstance()
                .getPreference(appContext, "passcode_dial_speed")

        // The passcode is copied into a builder so the commas can be inserted in place.
        val formattedPassCode = StringBuilder(passCode)

        // Each insert shifts the later digits right, so the offset advances by two per digit.
        // For example, "1234" becomes "1,2,3,4".
        if (passcodeDialInSpeedPreference.toInt() == com.rentera.client.models.Meeting.ePasscodeDialinSpeed.SLOW.ordinal) {
            // The loop runs length minus one times, so a one-digit passcode stays unchanged.
            for (i in 1 until passCode.length) {
                formattedPassCode.insert(2 * i - 1, ',')
            }
        }

        // Localize the dial-in number
        val phoneNumberString = XTelephonyModule
            .getInstance(appContext)
            .getLocalNumber(dialInNumber, "us")

        // Append the passcode and a trailing '#' to the number
        val potsDialInString = String.format("%s;%s#", phoneNumberString, formattedPassCode)

        // return pop uri
        return Uri.fromParts("tel", potsDialInString, null)
    }

    /**
     * Prefers the saved dial-in number when it appears among dialins. Otherwise it takes the first
     * preferredDialIn entry, and returns null when no dial-in info is loaded. For example, a saved
     * number not in dialins falls back to preferredDialIn[0].
     */
    fun getDialInNumber(): String? {
        var dialinNumber: String? = null
        val dialInInfo = _dialInInfo.value
        if (dialInInfo != null) {
            val preferredDialInNumber =
                RenteraPreferences.getInstance()
                    .getPreference(appContext, "preferred_dial_in_number")
            if (!preferredDialInNumber.isNullOrEmpty()) {
                // The match is by exact string equality, so a saved number in another format does
                // not match.
                val dialinMatchingPreference = dialInInfo.dialins.stream()
                    .filter { dialin -> dialin.number == (preferredDialInNumber) }
                    .findFirst()
                if (dialinMatchingPreference.isPresent) {
                    dialinNumber = dialinMatchingPreference.get().number
                }
            }

            // Also covers a matching dial-in whose number is empty, which then falls back to the
            // preferred list.
            if (dialinNumber.isNullOrEmpty() && dialInInfo.preferredDialIn.isNotEmpty()) {
                dialinNumber = dialInInfo.preferredDialIn.get(0).number
            }
        }
        return dialinNumber
    }

    // The user's pass code takes precedence over the
    // bridge passcode
    private fun getPOTSPassCode(): String? {
        // Returns null with no meeting loaded. A blank attendee passcode, such as whitespace only,
        // falls back to the bridge passcode.
        val meeting = _meeting.value
        if (meeting != null) {
            return if (!meeting.currentAttendee.passcode.isBlank()) {
                meeting.currentAttendee.passcode
            } else {
                meeting.bridgeInfo.passcode
            }
        }
        return null
    }

    /**
     * On success it stores the info here and in the repository cache. On error it clears the info
     * here but leaves the cache as it was, and any other response type changes nothing.
     */
    private fun handleDialInResponse(dialInInfo: RestResponseWrapper<DialInInfo>) {
        if (dialInInfo is RestResponseWrapper.Success) {
            _dialInInfo.value = dialInInfo.value
            meetingRepository.updateDialInInfoInCache(dialInInfo.value)
            XLog.i(TAG, "Fetched dialins: ${_dialInInfo.value}")
            XLog.i(TAG, "Fetched preferred dialins: ${_dialInInfo.value?.preferredDialIn}")
        } else if (dialInInfo is RestResponseWrapper.Error) {
            val errorType = dialInInfo.errorType
            val error = dialInInfo.error
            XLog.e(TAG, "Failed to fetch dialins with $errorType: $error")

            // Cleared so a failed fetch does not leave the previous meeting's dial-ins in use.
            _dialInInfo.value = null
        }
    }

    /**
     * True only when info is loaded and either list is non-empty.
     */
    fun isDialInAvailable(): Boolean {
        val dialInInfo = _dialInInfo.value
        return (dialInInfo != null
                && (!dialInInfo.dialins.isNullOrEmpty() || !dialInInfo.preferredDialIn.isNullOrEmpty()))
    }

    /**
     * The single place that sets _meeting, so the accessibility provider always tracks the same
     * meeting, null included.
     */
    private fun updateMeeting(meeting: Meeting?) {
        _meeting.value = meeting
        accessibilityProvider.updateActiveMeeting(meeting)
    }

    /**
     * Public entry to updateMeeting; it does not touch the repository cache.
     */
    fun setMeeting(meeting: Meeting?) {
        updateMeeting(meeting)
    }

    /**
     * Sets the info here only; unlike a successful fetch, it does not update the repository cache.
     */
    fun setDialInInfo(dialInInfo: DialInInfo?) {
        _dialInInfo.value = dialInInfo
    }

    /**
     * Delegates to the repository.
     */
    fun isPSTNPresent(): Boolean {
        return meetingRepository.isPSTNPresent()
    }

    // Makes the given meeting the active one and routes to the matching screen
    private fun changeActiveMeeting(
        newActiveMeeting: Meeting,
        accessRequestId: String? = null,
        isCreateMeetingResponse: Boolean = false
    ) {
        // fetchDialIns at the end also assigns meetingId, so after this method meetingId holds the
        // new meeting's id either way.
        if (isCreateMeetingResponse) {
            meetingId = newActiveMeeting.joinableMeeting.id
        }

        // Compared before the cache update below, while the repository still holds the previous
        // channel.
        if (newActiveMeeting.joinableMeeting.channel != meetingRepository.meetingChannel) {
            // If we got a new concrete channel to create the attendee under and it's different from previous,
            // then clean up attendee list to not parse previous attendees under this new channel.
            meetingRepository.cleanUpAttendeeList()
        }
        // The cache is updated before updateMeeting, so observers of meetingLiveData find the same
        // meeting in the repository cache.
        meetingRepository.updateActiveMeetingInCache(newActiveMeeting, accessRequestId)
        updateMeeting(newActiveMeeting)
        // Carries the user's mute choice into the newly active meeting.
        meetingRepository.setMutedByChoice(mutedByChoice)

        // Runs after the synchronous updates; the unread chat refresh follows the subscription
        // inside the same coroutine.
        viewModelScope.launch {
            meetingRepository.subscribeToJugg()
            meetingRepository.refreshUnreadMeetingChatMessages()
        }

        // Conditionally launch the parked screen if (1) the meeting has not been
        // unparked and (2) the user is not the meeting's admin
        _launchDestination.setValue(
            if (newActiveMeeting.joinableMeeting.parkStatus
                    .contentEquals(ParkStatus.UNPARKED.string)
                || newActiveMeeting.currentAttendee.admin
            ) Event(LaunchDestination.InMeeting) else Event(LaunchDestination.Parked)
        )

        // Same condition as the destination above, so the call service starts only when the
        // InMeeting screen is chosen and a parked attendee gets none.
        if (newActiveMeeting.joinableMeeting.parkStatus
                .contentEquals(ParkStatus.UNPARKED.string)
            || newActiveMeeting.currentAttendee.admin
        ) {
            // startInCallService reads _meeting, which updateMeeting has already set to this
            // meeting.
            startInCallService()
        }

        XLog.i(TAG, "Switched to meeting: $newActiveMeeting")

        // The meeting's passcode is used as the pin, which matters only when accessRequestId is
        // non-null.
        fetchDialIns(
            newActiveMeeting.joinableMeeting.id,
            newActiveMeeting.joinableMeeting.passcode,
            accessRequestId
        )
    }

    // Deserialize the create meeting API response and
    // make a join meeting API request from the response
    internal suspend fun handleCreateMeetingResponse(meetingResponse: RestResponseWrapper<MeetingResponse>) {
        // On success it joins the created meeting. An error is only logged, with no CREATE_MEETING
        // state published here.
        if (meetingResponse is RestResponseWrapper.Success) {
            joinCreatedMeeting(meetingResponse.value.meeting)
        } else if (meetingResponse is RestResponseWrapper.Error) {
            val errorType = meetingResponse.errorType
            val code = meetingResponse.code
            XLog.e(TAG, "Failed to fetch meeting with $errorType: $code")
        }
    }

    // Make the join meeting API request from a given meeting
    private suspend fun joinCreatedMeeting(meeting: Meeting) {
        // If the response is a success, then we update the
        // active meeting in the cache and the view model,
        // otherwise we set the appropriate error.
        val joinMeetingResponse = joinMeetingRepository.joinMeeting(meeting)
        // Only a successful join of type AnswerMeeting activates the meeting; other success types
        // publish nothing.
        if (joinMeetingResponse is RestResponseWrapper.Success) {
            val meetingInfo = joinMeetingResponse.value
            // The success state is published before activation, so observers of CREATE_MEETING see
            // it before the launch destination changes.
            if (meetingInfo is JoinMeetingResponse.AnswerMeeting) {
                activityApiStates[RestApiID.CREATE_MEETING]?.setValue(
                    ApiStateEvent(
                        joinMeetingResponse
                    )
                )
                // The !! throws if an AnswerMeeting carries no meeting. The true flag makes
                // changeActiveMeeting adopt the created meeting's id.
                changeActiveMeeting(
                    meetingInfo.meeting!!,
                    meetingInfo.accessRequestId,
                    /* isCreateMeetingResponse */ true
                )
            } else if (meetingInfo is JoinMeetingResponse.WaitingRoom) {
                // A created meeting that lands in the waiting room is reported as an error with
                // code 0 and an IllegalStateException.
                activityApiStates[RestApiID.CREATE_MEETING]?.setValue(
                    ApiStateEvent(
                        RestResponseWrapper.Error(
                            0,
                            error = IllegalStateException("Got unauthorized from created meeting")
                        )
                    )
                )
            }
        } else {
            // Any non-success join response is converted with toError and published as
            // CREATE_MEETING.
            activityApiStates[RestApiID.CREATE_MEETING]?.setValue(
                ApiStateEvent(
                    joinMeetingResponse.toError()
                )
            )
        }
    }

    // Handle the join meeting API response and
    // activate the returned meeting
    private suspend fun handleMeetingResponse(
        meetingResponse: RestResponseWrapper<JoinMeetingResponse>,
        isCreateMeetingResponse: Boolean = false
    ) {
        // FETCH_MEETING is published as the success for every success type, but only AnswerMeeting
        // activates a meeting.
        if (meetingResponse is RestResponseWrapper.Success) {
            activityApiStates[RestApiID.FETCH_MEETING]?.setValue(
                ApiStateEvent(
                    meetingResponse
                )
            )
            val meetingInfo = meetingResponse.value
            // The !! throws if an AnswerMeeting carries no meeting; the access request id from the
            // response replaces any the caller had.
            if (meetingInfo is JoinMeetingResponse.AnswerMeeting) {
                changeActiveMeeting(
                    newActiveMeeting = meetingInfo.meeting!!,
                    accessRequestId = meetingInfo.accessRequestId,
                    isCreateMeetingResponse = isCreateMeetingResponse
                )
            }
        } else if (meetingResponse is RestResponseWrapper.Error) {
            // On error this overload only logs; FETCH_MEETING keeps whatever state it had.
            val errorType = meetingResponse.errorType
            val code = meetingResponse.code
            XLog.e(TAG, "Failed to fetch meeting with $errorType: $code")
        }
    }

    // Handle the meeting API response and
    // activate the returned meeting
    private suspend fun handleMeetingResponse(
        meetingResponse: RestResponseWrapper<MeetingResponse>,
        accessRequestId: String? = null,
        isCreateMeetingResponse: Boolean = false
    ) {
        // Unlike the JoinMeetingResponse overload, it publishes FETCH_MEETING on both success and
        // error.
        if (meetingResponse is RestResponseWrapper.Success) {
            activityApiStates[RestApiID.FETCH_MEETING]?.setValue(
                ApiStateEvent(
                    meetingResponse
                )
            )

            // If the response is a success, then we update the
            // active meeting in the cache and the view model
            // and also fetch dialins and subscribe to jugg,
            // all in `changeActiveMeeting`.
            changeActiveMeeting(
                meetingResponse.value.meeting,
                accessRequestId,
                isCreateMeetingResponse
            )
        } else if (meetingResponse is RestResponseWrapper.Error) {
            val errorType = meetingResponse.errorType
            val code = meetingResponse.code
            XLog.e(TAG, "Failed to fetch meeting with $errorType: $code")
            // Published after logging, so observers receive the error wrapper itself.
            activityApiStates[RestApiID.FETCH_MEETING]?.setValue(ApiStateEvent(meetingResponse))
        }
    }

    /**
     * Starts the call service with the current meeting as a Parcelable extra. It does nothing with
     * no meeting, and a service already running for the same cached meeting is not started again.
     */
    fun startInCallService() {
        val meeting = _meeting.value

        // ONLY start the service if (1) the meeting is not null and (2) it differs from the
        // cached active meeting or the service is not running yet.
        if (meeting != null
            && (meeting != meetingRepository.activeMeetingFromCache
                    || !InMeetingCallService.isStarted)
        ) {
            // Start the in meeting call service which will display the in call notifications
            val inMeetingCallServiceIntent =
                Intent(appContext, InMeetingCallService::class.java)
            // The cast throws ClassCastException if Meeting is not Parcelable.
            inMeetingCallServiceIntent.putExtra(
                "meetingObj",
                meeting as Parcelable
            )
            appContext.startService(inMeetingCallServiceIntent)
        }
    }

    /**
     * Skips notifying the repository when leaving for meeting chat, so the repository still treats
     * the user as on the meeting screen.
     */
    override fun onCleared() {
        XLog.i(TAG, "onCleared..")

        super.onCleared()
        // Tells the meeting repository that we've left the InMeeting Screen before we clear the VM
        if (!leavingForMeetingChat) setIsInMeetingScreen(false)
    }

    /**
     * Forwards to the injected repository; the view model holds no prompt state of its own.
     */
    override val showWaitingRoomPromptFlow: Flow<Boolean>
        get() = waitingRoomPromptRepository.showWaitingRoomPromptFlow

    /**
     * Forwards the dismissal to the injected repository.
     */
    override fun onPromptDismissed() {
        waitingRoomPromptRepository.onPromptDismissed()
    }

    /**
     * Navigation targets posted through launchDestination. The data classes carry the ids needed
     * to answer, while the objects are singletons compared by identity in setLaunchDestination.
     */
    sealed class LaunchDestination {
        data class Answer(val meetingId: String, val accessRequestId: String?) :
            LaunchDestination()

        data class WaitingRoomAnswer(val meetingPin: String, val accessRequestId: String) :
            LaunchDestination()

        object InMeeting : LaunchDestination()
        object Parked : LaunchDestination()
        object ViewWaitingRoom : LaunchDestination()
        object AddAttendees : LaunchDestination()
        object InstantMeetingChooseId : LaunchDestination()
        object SuggestPOTS : LaunchDestination()
    }

    /**
     * Inner class, so it reaches the outer meetingRepository and passes the outer view model to
     * runSetWaitingRoomState.
     */
    inner class WaitingRoomAdminController(private val coroutineScope: CoroutineScope) {
        fun setWaitingRoomState(waitingRoomAction: WaitingRoomAction) {
            coroutineScope.launch {
                runSetWaitingRoomState(
                    this@CoreMeetingViewModel,
                    waitingRoomAction
                )
            }
        }

        /**
         * Returns null for non-admins, so callers can tell "not applicable" apart from a disabled
         * waiting room.
         */
        fun isWaitingRoomEnabled(): Boolean? = if (meetingRepository.isUserAdmin()) {
            meetingRepository.isWaitingRoomEnabled()
        } else {
            null
        }
    }

    companion object {
        /**
         * Log tag shared by every log line in this class except the one in navigateToMessage.
         */
        const val TAG: String = "CoreMeetingViewModel"
    }
}
