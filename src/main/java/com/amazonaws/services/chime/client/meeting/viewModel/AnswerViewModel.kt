package com.amazonaws.services.chime.client.meeting.viewModel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amazon.chime.rn.ReactNativeEventEmitter
import com.amazon.chime.rn.ui.activity.RNActivity
import com.amazonaws.services.chime.client.common.moshi.WebsocketData
import com.amazonaws.services.chime.client.common.moshi.WebsocketResponse
import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.data.AttendeeStatus
import com.amazonaws.services.chime.client.meeting.data.AudioSettingAtJoin
import com.amazonaws.services.chime.client.meeting.data.CallMeRequest
import com.amazonaws.services.chime.client.meeting.data.Capability
import com.amazonaws.services.chime.client.meeting.data.DialInInfo
import com.amazonaws.services.chime.client.meeting.data.JoinFlowDismissReason
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.data.RunningLateBy
import com.amazonaws.services.chime.client.meeting.data.RunningLateRequest
import com.amazonaws.services.chime.client.meeting.data.VerifyJoinMeetingRequest
import com.amazonaws.services.chime.client.meeting.data.isCapabilityEnabled
import com.amazonaws.services.chime.client.meeting.data.meeting.WaitingRoomAccessStatus
import com.amazonaws.services.chime.client.meeting.repository.JuggernautRepository
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomRepository
import com.amazonaws.services.chime.client.meeting.util.ApiStateEvent
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.rentera.client.RenteraPreferences
import com.rentera.client.XLog
import com.rentera.client.activity.Connect
import com.rentera.client.models.Meeting as LegacyMeeting
import com.rentera.client.module.app.Analytics
import com.rentera.client.module.app.ModelStore
import com.rentera.client.module.app.SessionManager
import com.rentera.client.module.app.event.ReactNativeEventPayload
import com.rentera.client.module.app.notifications.CallNotifications
import com.rentera.client.module.app.notifications.RenteraNotificationsModule
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Answer screen (ringing or join-early) for one meeting: loads the meeting, declines, answers
 * "running late", and offers the phone choices (dial in, call me). Leaves by itself when the
 * invitation is answered on another device or the meeting ends.
 */
class AnswerViewModel @Inject constructor(
    private val meetingRepository: MeetingRepository,
    private val juggernautRepository: JuggernautRepository,
    private val waitingRoomRepository: WaitingRoomRepository,
    @ApplicationContext private val appContext: Context
) : ViewModel() {

    var meetingId: String? = null
    var meetingPin: String? = null
    var accessRequestId: String? = null
    var joinEarly = false
    var inMeetingIncomingCall = false
    var automaticIncomingCall = false
    var usePhoneForAudioToolbarId = 0
    var callMeFailureCount = 0

    private val _meeting = MutableLiveData<Meeting?>()
    val meetingLiveData: LiveData<Meeting?> = _meeting
    private val _dialInInfo = MutableLiveData<DialInInfo?>()
    val dialInInfoLiveData: LiveData<DialInInfo?> = _dialInInfo
    private val _callMeRegions = MutableLiveData<List<String>?>()
    val callMeRegionsLiveData: LiveData<List<String>?> = _callMeRegions
    private val _waitingRoomDialInCode = MutableLiveData<String?>()
    val waitingRoomDialInCode: LiveData<String?> = _waitingRoomDialInCode

    private val apiStates: Map<RestApiID, MutableLiveData<ApiStateEvent>> = listOf(
        RestApiID.FETCH_MEETING, RestApiID.DECLINE_CALL, RestApiID.RUNNING_LATE,
        RestApiID.VERIFY_JOIN_MEETING, RestApiID.CALL_ME
    ).associateWith { MutableLiveData<ApiStateEvent>() }
    val answerApiStates: Map<RestApiID, LiveData<ApiStateEvent>> get() = apiStates

    var callMeAvailable = false
        private set
    private var answerChannel: String? = null
    private var leftAnswerScreen = false
    private var receiverRegistered = false
    private val countryCallingCodes by lazy {
        runCatching { InMeetingUtil.getCountryCallingCodes(appContext, COUNTRY_CALLING_CODES_FILE) }
            .getOrDefault(emptyMap())
    }

    val isP2pCall: Boolean get() = _meeting.value?.joinableMeeting?.isP2P == true
    val isAnonymousUser: Boolean get() = SessionManager.getInstance(appContext).hasStoredAnonymousSession()
    val isMessagingDisabled: Boolean get() = isAnonymousUser

    val isDialInAvailable: Boolean
        get() = _dialInInfo.value?.let { it.dialins.isNotEmpty() || it.preferredDialIn.isNotEmpty() } == true

    /** The user's preferred number when this meeting offers it, else the first preferred dial-in. */
    val dialInNumber: String?
        get() {
            val info = _dialInInfo.value ?: return null
            val preferred = preference(PREF_DIAL_IN_NUMBER)
            return info.dialins.firstOrNull { !preferred.isNullOrEmpty() && it.number == preferred }?.number
                ?: info.preferredDialIn.firstOrNull()?.number
        }

    private val answerChannelObserver = Observer<WebsocketResponse?> { response ->
        if (response == null || response.channel != answerChannel) return@Observer
        val selfId = _meeting.value?.currentAttendee?.profileId
        when (val data = response.data) {
            is WebsocketData.MeetingEndedWrapper -> dismiss(JoinFlowDismissReason.MEETING_EXPIRED)
            is WebsocketData.RosterWrapper -> {
                val status = data.record?.participants?.firstOrNull { it.participantId == selfId }?.status
                val answered = AttendeeStatus.get(status ?: "")
                if (answered == AttendeeStatus.PRESENT || answered == AttendeeStatus.DECLINED) {
                    dismiss(JoinFlowDismissReason.RESPONDED_FROM_OTHER_DEVICE)
                }
            }
            else -> {}
        }
    }

    private val callNotificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The ring timed out or the call notification was cleared elsewhere.
            dismiss(JoinFlowDismissReason.MEETING_EXPIRED)
        }
    }

    fun fetchMeetingForId(meetingId: String, accessRequestId: String?) {
        leftAnswerScreen = false
        val state = apiStates.getValue(RestApiID.FETCH_MEETING)
        viewModelScope.launch {
            state.value = ApiStateEvent(RestResponseWrapper.Loading())
            val response = meetingRepository.fetchMeetingForId(meetingId, accessRequestId)
            if (response is RestResponseWrapper.Success) {
                val meeting = response.value.meeting
                subscribeToAnswerChannel(meeting.joinableMeeting.channel)
                _meeting.value = meeting
                // The numbers for the dial-in page; waiting-room callers get them by pin, as in CoreMeetingViewModel.
                viewModelScope.launch {
                    onDialIns(
                        if (accessRequestId == null) meetingRepository.fetchDialIns(meetingId)
                        else meetingRepository.fetchMeetingDialIns(meetingPin ?: meeting.joinableMeeting.passcode)
                    )
                }
            } else {
                XLog.e(TAG, "Failed to fetch meeting $meetingId for the answer screen")
            }
            state.value = ApiStateEvent(response)
        }
    }

    /** Learns which phone choices the meeting allows; call-me regions are loaded when it does. */
    fun verifyJoinMeeting() {
        val meeting = _meeting.value ?: return
        val passcode = meetingPin ?: meeting.joinableMeeting.passcode
        val state = apiStates.getValue(RestApiID.VERIFY_JOIN_MEETING)
        viewModelScope.launch {
            val response = meetingRepository.verifyJoinMeeting(VerifyJoinMeetingRequest(passcode))
            callMeAvailable = response is RestResponseWrapper.Success &&
                response.value.capabilities.isCapabilityEnabled(Capability.CAPABILITY_CALL_ME)
            state.value = ApiStateEvent(response)
            if (!callMeAvailable) return@launch
            val regions = meetingRepository.getCallMeRegions(meeting.joinableMeeting.id)
            _callMeRegions.value = (regions as? RestResponseWrapper.Success)?.value?.regions
        }
    }

    fun fetchDialIns(meetingId: String) {
        viewModelScope.launch { onDialIns(meetingRepository.fetchDialIns(meetingId)) }
    }

    /** Waiting-room callers get the numbers by pin and a code that admits them by phone. */
    fun fetchDialIns(meetingPin: String, accessRequestId: String) {
        viewModelScope.launch {
            onDialIns(meetingRepository.fetchMeetingDialIns(meetingPin))
            val code = meetingRepository.generateWaitingRoomDialInCode(accessRequestId)
            _waitingRoomDialInCode.value = (code as? RestResponseWrapper.Success)?.value?.dialInCode
        }
    }

    private fun onDialIns(response: RestResponseWrapper<DialInInfo>) {
        _dialInInfo.value = (response as? RestResponseWrapper.Success)?.value
        if (response is RestResponseWrapper.Error) XLog.e(TAG, "Failed to fetch dial-ins: ${response.code}")
    }

    fun isUserInWaitingRoom(accessRequestId: String?): Boolean = accessRequestId != null &&
        waitingRoomRepository.getWaitingRoomRequestStatus(accessRequestId)?.waitingRoomAccessStatus ==
        WaitingRoomAccessStatus.PENDING

    /** A failed decline of a person-to-person call is told to the caller; others leave anyway. */
    fun decline() {
        val meetingId = meetingId ?: return
        cancelCallRing()
        logEvent(Analytics.Interface.Event.MEETING_JOIN_FLOW_DECLINE_ACTION)
        answerAndLeave(RestApiID.DECLINE_CALL) { meetingRepository.decline(meetingId) }
    }

    fun runningLate(runningLateBy: RunningLateBy) {
        val meetingId = meetingId ?: return
        cancelCallRing()
        logEvent(
            Analytics.Interface.Event.MEETING_JOIN_FLOW_RUNNING_LATE_ACTION,
            Analytics.Interface.Event.MEETING_JOIN_FLOW_RUNNING_LATE_BY_MINUTES to RunningLateBy.inMinutes(runningLateBy).toString()
        )
        answerAndLeave(RestApiID.RUNNING_LATE) {
            meetingRepository.runningLate(meetingId, RunningLateRequest(runningLateBy.timeInSeconds))
        }
    }

    private fun answerAndLeave(apiId: RestApiID, call: suspend () -> RestResponseWrapper<Unit>) {
        val state = apiStates.getValue(apiId)
        viewModelScope.launch {
            state.value = ApiStateEvent(RestResponseWrapper.Loading())
            val response = call()
            if (response is RestResponseWrapper.Error && isP2pCall) {
                state.value = ApiStateEvent(
                    RestResponseWrapper.Error(RestResponseWrapper.GENERIC_ERROR_MESSAGE_OVERRIDE_CODE, response.errorMessage)
                )
            } else {
                state.value = ApiStateEvent(response)
                leaveAnswerScreen()
            }
        }
    }

    /** Only a person-to-person decline needs its failure shown. */
    fun ignoreDeclineErrorAlert(): Boolean = !isP2pCall

    fun callMe(phoneNumber: String) {
        val meeting = _meeting.value ?: return
        val state = apiStates.getValue(RestApiID.CALL_ME)
        logEvent(Analytics.Interface.Event.MEETING_JOIN_FLOW_CALL_ME_ACTION)
        viewModelScope.launch {
            state.value = ApiStateEvent(RestResponseWrapper.Loading())
            val request = CallMeRequest(
                meetingPin ?: meeting.bridgeInfo.passcode, meeting.currentAttendee.passcode, phoneNumber
            )
            state.value = ApiStateEvent(meetingRepository.callMe(request))
        }
    }

    fun getCallMeCountry(): String? = preference(PREF_CALL_ME_COUNTRY)

    fun getCallMeNumber(): String? = preference(PREF_CALL_ME_NUMBER)

    fun getCountryDisplayName(selection: String): String = Locale("", selection).displayCountry

    fun getCountryCallingCode(selection: String): String = countryCallingCodes[selection].orEmpty()

    fun doMessageAll() {
        val meeting = _meeting.value ?: return
        logEvent(Analytics.Interface.Event.MEETING_JOIN_FLOW_MESSAGE_ACTION)
        val organizer = meeting.joinableMeeting.organizer
        val profile = WritableNativeMap()
        profile.putString("profileId", organizer.profileId)
        profile.putString("fullName", organizer.displayName)
        val profiles = WritableNativeArray()
        profiles.pushMap(profile)
        // For a meeting, the others invited (as the ring stored it) go in too; the user does not.
        if (!meeting.joinableMeeting.isP2P) {
            ModelStore.getInstance(appContext).retrieve(LegacyMeeting::class.java, meeting.joinableMeeting.id)?.attendees.orEmpty()
                .filter { it.id != organizer.profileId && it.id != meeting.currentAttendee.profileId }
                .forEach { profiles.pushMap(WritableNativeMap().apply { putString("profileId", it.id); putString("fullName", it.fullName) }) }
        }
        val data = WritableNativeMap()
        data.putArray("conversationProfiles", profiles)
        ReactNativeEventEmitter.sendEvent(ReactNativeEventPayload.EventType.DiscussionNavEvent.name, data)
        appContext.startActivity(
            Intent(appContext, RNActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
    }

    fun proceedToMessage() {
        leaveAnswerScreen(goToMeetingsList = false)
        doMessageAll()
    }

    /** Stops the ring of this invitation on every screen that plays it. */
    fun cancelCallRing() {
        RenteraNotificationsModule.getInstance(appContext).sendLocalBroadcast(CallNotifications.ACTION_CANCEL_RING_CALL)
    }

    fun registerCallNotificationsReceivers() {
        if (receiverRegistered) return
        val filter = IntentFilter(CallNotifications.ACTION_CLEAR_CALL_NOTIFICATION)
        filter.addAction(CallNotifications.ACTION_CLEAR_PERSISTENT_CALL_NOTIFICATION)
        filter.addAction(ACTION_INCOMING_CALL_TIMEOUT)
        LocalBroadcastManager.getInstance(appContext).registerReceiver(callNotificationReceiver, filter)
        receiverRegistered = true
    }

    /**
     * Leaves the answer screen once: back to the meetings list, and, for a phone join, to the
     * dialer with the meeting's number and passcode.
     */
    fun leaveAnswerScreen(goToMeetingsList: Boolean = true, dialIn: Boolean = false) {
        if (leftAnswerScreen) return
        leftAnswerScreen = true
        cancelCallRing()
        cleanUpAnswerViewModel()
        if (dialIn) dialInUri()?.let { uri ->
            logEvent(Analytics.Interface.Event.MEETING_JOIN_FLOW_DIAL_IN_ACTION)
            // After the home that leaving the meeting opens, so that the dialer stays on top of it.
            Handler(Looper.getMainLooper()).post {
                appContext.startActivity(Intent(Intent.ACTION_DIAL, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
        if (goToMeetingsList) {
            val home = if (isAnonymousUser) Connect::class.java else RNActivity::class.java
            appContext.startActivity(
                Intent(appContext, home).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
        }
    }

    private fun dialInUri(): Uri? {
        val number = dialInNumber ?: return null
        val meeting = _meeting.value
        val passcode = _waitingRoomDialInCode.value ?: meeting?.currentAttendee?.passcode?.takeIf { it.isNotBlank() }
            ?: meeting?.bridgeInfo?.passcode ?: return null
        return Uri.fromParts("tel", "$number,,$passcode#", null)
    }

    private fun dismiss(reason: JoinFlowDismissReason) {
        if (leftAnswerScreen) return
        sendDismissedMetrics(reason)
        leaveAnswerScreen()
    }

    fun cleanUpAnswerViewModel() {
        juggernautRepository.answerMeetingWebSocketResponse.removeObserver(answerChannelObserver)
        juggernautRepository.unSubscribeFromJuggForAnswer(answerChannel)
        juggernautRepository.cleanUpAnswerData()
        answerChannel = null
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(callNotificationReceiver)
            receiverRegistered = false
        }
        callMeFailureCount = 0
    }

    private fun subscribeToAnswerChannel(channel: String) {
        if (answerChannel == channel) return
        juggernautRepository.unSubscribeFromJuggForAnswer(answerChannel)
        answerChannel = channel
        juggernautRepository.subscribeToJuggForAnswer(channel)
        juggernautRepository.answerMeetingWebSocketResponse.observeForever(answerChannelObserver)
    }

    fun openApplicationSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun joinFlowShown() = logEvent(
        Analytics.Interface.Event.MEETING_JOIN_FLOW_SHOWN,
        "in_meeting_incoming_call" to inMeetingIncomingCall.toString(),
        "automatic_incoming_call" to automaticIncomingCall.toString()
    )

    fun sendJoinedMetrics(setting: AudioSettingAtJoin) =
        logEvent(Analytics.Interface.Event.MEETING_JOIN_FLOW_JOIN_ACTION, Analytics.Interface.Event.MEETING_JOIN_FLOW_AUDIO_MODE to audioMode(setting))

    fun sendAudioPreferenceChangedMetrics(setting: AudioSettingAtJoin) =
        logEvent(Analytics.Interface.Event.MEETING_JOIN_FLOW_AUDIO_CHANGED_ACTION, Analytics.Interface.Event.MEETING_JOIN_FLOW_AUDIO_MODE to audioMode(setting))

    fun sendDismissedMetrics(reason: JoinFlowDismissReason) =
        logEvent(Analytics.Interface.Event.MEETING_JOIN_FLOW_DISMISS_ACTION, "reason" to reason.name.lowercase())

    private fun audioMode(setting: AudioSettingAtJoin) = when (setting) {
        AudioSettingAtJoin.NO_AUDIO -> Analytics.Interface.Event.MEETING_JOIN_FLOW_JOIN_NO_AUDIO
        AudioSettingAtJoin.MUTED -> Analytics.Interface.Event.MEETING_JOIN_FLOW_JOIN_MUTED
        AudioSettingAtJoin.UNMUTED -> Analytics.Interface.Event.MEETING_JOIN_FLOW_JOIN_UNMUTED
    }

    private fun logEvent(name: String, vararg attributes: Pair<String, String>) {
        val map = HashMap<Any, Any>()
        meetingId?.let { map["meeting_id"] = it }
        attributes.forEach { (key, value) -> map[key] = value }
        Analytics.getInstance(appContext).logEvent(name, map)
    }

    private fun preference(key: String): String? = RenteraPreferences.getInstance().getPreference(appContext, key)

    override fun onCleared() {
        cleanUpAnswerViewModel()
        super.onCleared()
    }

    companion object {
        private const val TAG = "AnswerViewModel"
        private const val PREF_DIAL_IN_NUMBER = "preferred_dial_in_number"
        private const val PREF_CALL_ME_COUNTRY = "preferred_call_me_country"
        private const val PREF_CALL_ME_NUMBER = "preferred_call_me_number"
        private const val COUNTRY_CALLING_CODES_FILE = "country_calling_codes.json"
        /** What CallNotifications sends when the ring times out. */
        private const val ACTION_INCOMING_CALL_TIMEOUT = "com.rentera.client.module.app.CallNotificationsModule.action.INCOMING_CALL_TIMEOUT"
    }
}
