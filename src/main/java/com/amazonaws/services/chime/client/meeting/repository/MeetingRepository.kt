package com.amazonaws.services.chime.client.meeting.repository

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.amazon.chime.R
import com.amazonaws.services.chime.client.common.moshi.WebsocketData
import com.amazonaws.services.chime.client.common.moshi.WebsocketResponse
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.common.rest.meeting.BaseRestApiHelper.baseRestApiCall
import com.amazonaws.services.chime.client.common.rest.meeting.RestService
import com.amazonaws.services.chime.client.contacts.data.Contact
import com.amazonaws.services.chime.client.contacts.repository.ContactsRepository
import com.amazonaws.services.chime.client.meeting.data.AddRemoveSpeakersRequest
import com.amazonaws.services.chime.client.meeting.data.AttendeeScreenShareStatus
import com.amazonaws.services.chime.client.meeting.data.AttendeeStatus
import com.amazonaws.services.chime.client.meeting.data.BitHubInfo
import com.amazonaws.services.chime.client.meeting.data.CallMeRequest
import com.amazonaws.services.chime.client.meeting.data.ControlCode
import com.amazonaws.services.chime.client.meeting.data.CreateMeetingRequest
import com.amazonaws.services.chime.client.meeting.data.DialInInfo
import com.amazonaws.services.chime.client.meeting.data.DisableAttendeeUnmuteRequest
import com.amazonaws.services.chime.client.meeting.data.DtmfCode
import com.amazonaws.services.chime.client.meeting.data.InviteAttendeesRequest
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.data.MeetingModeType
import com.amazonaws.services.chime.client.meeting.data.MeetingResponse
import com.amazonaws.services.chime.client.meeting.data.MeetingSettings
import com.amazonaws.services.chime.client.meeting.data.MeetingSettingsResponse
import com.amazonaws.services.chime.client.meeting.data.P2PAnswerStatus
import com.amazonaws.services.chime.client.meeting.data.PhoneToolProfile
import com.amazonaws.services.chime.client.meeting.data.PostFeedbackAttachmentRequest
import com.amazonaws.services.chime.client.meeting.data.PostFeedbackRequest
import com.amazonaws.services.chime.client.meeting.data.RaiseHandQueueRequest
import com.amazonaws.services.chime.client.meeting.data.RecordingStatus
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.client.meeting.data.RunningLateRequest
import com.amazonaws.services.chime.client.meeting.data.ScreenShareStatus
import com.amazonaws.services.chime.client.meeting.data.ScreenShareType
import com.amazonaws.services.chime.client.meeting.data.TileInfo
import com.amazonaws.services.chime.client.meeting.data.VerifyJoinMeetingRequest
import com.amazonaws.services.chime.client.meeting.data.converter.RosterAttendeeConverter
import com.amazonaws.services.chime.client.meeting.service.InMeetingCallService
import com.amazonaws.services.chime.client.meeting.util.Event
import com.amazonaws.services.chime.client.meeting.util.Payload
import com.amazonaws.services.chime.client.meeting.util.PayloadType
import com.amazonaws.services.chime.client.meeting.util.RosterEvent
import com.amazonaws.services.chime.client.meeting.viewModel.AttendeeMenuViewModel
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.backgroundfilter.backgroundblur.BackgroundBlurVideoFrameProcessor
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultCameraCaptureSource
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSession
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatusCode
import com.rentera.client.RenteraPreferences
import com.rentera.client.XLog
import com.rentera.client.models.Profile
import com.rentera.client.module.app.SessionManager
import com.rentera.client.module.app.notifications.RenteraNotificationsModule
import com.selrator.screenclient.ScreenClientImage
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Holds the active meeting: its cache (meeting, access request, dial-ins), the REST calls made on
 * it, its media session, and the roster, settings, recording and queue state that the push
 * channel feeds. Waiting-room admin calls go to the bound WaitingRoomAdminRepositoryImpl.
 */
@Singleton
class MeetingRepository @Inject constructor(
    private val restService: RestService,
    private val profileRepository: ProfileRepository,
    private val juggernautRepository: JuggernautRepository,
    private val realtimeUpdatesRepository: RealtimeUpdatesRepository,
    private val bitHubRepository: BitHubRepository,
    private val applicationRepository: ApplicationRepository,
    private val analyticsRepository: AnalyticsRepository,
    private val notificationsModule: RenteraNotificationsModule,
    private val cameraCaptureSource: DefaultCameraCaptureSource,
    private val backgroundBlurVideoFrameProcessor: BackgroundBlurVideoFrameProcessor,
    private val featureFlagRepository: FeatureFlagRepository,
    private val waitingRoomAdminRepository: WaitingRoomAdminRepositoryImpl,
    private val contactsRepository: ContactsRepository,
    private val personalMeetingBridgeInfoRepository: PersonalMeetingBridgeInfoRepository,
    private val chooseMeetingIdRepository: ChooseMeetingIdRepository,
    private val dispatcher: CoroutineDispatcher,
    @ApplicationContext private val context: Context
) : WaitingRoomAdminRepository by waitingRoomAdminRepository {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var meetingSession: MeetingSession? = null
    private var p2pTimeoutJob: Job? = null
    private var videoDelayJob: Job? = null

    // ----- cache -----
    var activeMeetingFromCache: Meeting? = null
        private set
    var meetingAccessRequestId: String? = null
        private set
    var dialInInfoFromCache: DialInInfo? = null
        private set
    val meetingChannel: String? get() = activeMeetingFromCache?.joinableMeeting?.channel
    val meetingSettings: MeetingSettings? get() = activeMeetingFromCache?.meetingSettings
    val isP2P: Boolean get() = activeMeetingFromCache?.joinableMeeting?.isP2P == true
    val isEventModeEnabled: Boolean get() = meetingSettings?.eventModeEnabled == true
    val audioVideoFacade: AudioVideoFacade? get() = meetingSession?.audioVideo
    val meetingIdPreference: LiveData<MeetingIdPreference> get() = chooseMeetingIdRepository.getMeetingIdPreference()

    /** The current user's roster entry, once the roster names it. */
    val currentAttendee: RosterAttendee? get() = selfProfileId()?.let { attendees[it] }
    /** The roster id ("attendance") of the current user. */
    val currentAttendanceId: String? get() = currentAttendee?.profileId

    private var mutedByChoice = false
    private var isUserOnMeetingScreen = false
    private var isMeetingActivityFinishing = false
    private var inMeetingScreen = false
    private var potsSuggestionDismissed = false
    private val attendees = LinkedHashMap<String, RosterAttendee>()
    private var rosterRevision = -1

    // ----- self controls (the view models write these) -----
    val isMuted = MutableLiveData(false)
    val muteIcon = MutableLiveData(R.drawable.meeting_button_mute_off)
    val isCameraOn = MutableLiveData(false)
    val cameraIcon = MutableLiveData(R.drawable.meeting_button_video_off)
    val isRaisedHand = MutableLiveData(false)
    val raisedHandIcon = MutableLiveData(R.drawable.meeting_button_raisehand_off)
    val featuredVideoAttendeeMap =
        MutableLiveData<Map<AttendeeMenuViewModel.PinOperation, String>>(emptyMap())
    val currentAudioSelectionResult = MutableLiveData<MediaDevice?>()
    val currentAvailableAudioDevices: List<MediaDevice>
        get() = realtimeUpdatesRepository.availableAudioDevices.value.orEmpty()
    val backgroundBlurStrengthPreference: Float
        get() = RenteraPreferences.getInstance().getPreference(context, RenteraPreferences.PREFERENCE_BLUR_STRENGTH)
            ?.toFloatOrNull() ?: 0f

    // ----- meeting state -----
    private val _isAudioEnabled = MutableLiveData(true)
    val isAudioEnabled: LiveData<Boolean> = _isAudioEnabled
    private val _audioStatusChangedTrigger = MutableLiveData<Boolean>()
    val audioStatusChangedTrigger: LiveData<Boolean> = _audioStatusChangedTrigger
    private val _meetingLocked = MutableLiveData<Event<Boolean>>()
    val meetingLocked: LiveData<Event<Boolean>> = _meetingLocked
    private val _attendeeUnmuteEnabled = MutableLiveData<Event<Boolean>>()
    val attendeeUnmuteEnabled: LiveData<Event<Boolean>> = _attendeeUnmuteEnabled
    private val _eventModeEnabled = MutableLiveData<Event<Boolean>>()
    val eventModeEnabled: LiveData<Event<Boolean>> = _eventModeEnabled
    private val _videoShareAllowed = MutableLiveData(true)
    val videoShareAllowed: LiveData<Boolean> = _videoShareAllowed
    private val _selfModerator = MutableLiveData(false)
    val selfModerator: LiveData<Boolean> = _selfModerator
    private val _selfPresenter = MutableLiveData<Event<Boolean>>()
    val selfPresenter: LiveData<Event<Boolean>> = _selfPresenter
    private val _meetingEnded = MutableLiveData(false)
    val meetingEnded: LiveData<Boolean> = _meetingEnded
    private val _recordingStatus = MutableLiveData<Event<RecordingStatus>>()
    val recordingStatus: LiveData<Event<RecordingStatus>> = _recordingStatus
    private val _screenShareNotification = MutableLiveData<Event<ScreenShareStatus>>()
    val screenShareNotification: LiveData<Event<ScreenShareStatus>> = _screenShareNotification
    private val screenShareStatus = MutableLiveData<Event<ScreenShareStatus?>>()
    private val _newModerators = MutableLiveData<List<RosterAttendee>>()
    val newModerators: LiveData<List<RosterAttendee>> = _newModerators
    private val _unreadMessageCount = MutableLiveData(0)
    val unreadMessageCount: LiveData<Int> = _unreadMessageCount
    private val _meetingModeType = MutableLiveData(MeetingModeType.GROUP_MODE)
    val meetingModeType: LiveData<MeetingModeType> = _meetingModeType
    private val adminJoined = MutableLiveData<Boolean>()
    private val _p2PAnswerStatus = MutableLiveData<P2PAnswerStatus>()
    val p2PAnswerStatus: LiveData<P2PAnswerStatus> = _p2PAnswerStatus
    private val _othersJoined = MutableLiveData(false)
    val othersJoined: LiveData<Boolean> = _othersJoined
    private val _othersLeft = MutableLiveData(false)
    val othersLeft: LiveData<Boolean> = _othersLeft
    private val _mutedBy = MutableLiveData<String?>()
    val mutedBy: LiveData<String?> = _mutedBy
    private val _mutedOnJoin = MutableLiveData<Event<Boolean>>()
    val mutedOnJoin: LiveData<Event<Boolean>> = _mutedOnJoin
    private val _guestsJoinedEvent = MutableLiveData<Event<List<RosterAttendee>>>()
    val guestsJoinedEvent: LiveData<Event<List<RosterAttendee>>> = _guestsJoinedEvent
    private val _videoConnectionDelayedOrFailed = MutableLiveData<Event<Boolean>>()
    val videoConnectionDelayedOrFailed: LiveData<Event<Boolean>> = _videoConnectionDelayedOrFailed
    private val attendeeList = MutableLiveData<RosterEvent<List<RosterAttendee>>>()
    private val backCamera = MutableLiveData(false)
    private val fullScreen = MutableLiveData(false)
    private val featuredVideosSwapped = MutableLiveData(false)
    private val bitHubInfo = MutableLiveData<BitHubInfo>()

    // ----- media-derived state -----
    // The observers hold nullable values until the first event; callers read them as plain values.
    @Suppress("UNCHECKED_CAST")
    val connectionBecamePoor: LiveData<Boolean> get() = realtimeUpdatesRepository.connectionBecamePoor as LiveData<Boolean>
    val isReconnecting: LiveData<Boolean> get() = realtimeUpdatesRepository.isReconnecting
    val isReconnectSuccessful: LiveData<Boolean> get() = realtimeUpdatesRepository.isReconnectSuccessful
    val reconnectFailed: LiveData<Boolean> get() = realtimeUpdatesRepository.reconnectFailed
    val audioSessionStoppedStatus: LiveData<MeetingSessionStatusCode>
        get() = realtimeUpdatesRepository.audioSessionStoppedStatus
    val isSelfVideoOn: LiveData<Event<Boolean>> get() = realtimeUpdatesRepository.isSelfVideoOn
    @Suppress("UNCHECKED_CAST")
    val highestActiveSpeakerAttendeeId: LiveData<String>
        get() = realtimeUpdatesRepository.highestScoreActiveSpeaker as LiveData<String>
    @Suppress("UNCHECKED_CAST")
    val videoSessionConnected: LiveData<Boolean> get() = realtimeUpdatesRepository.videoSessionStarted as LiveData<Boolean>
    val videoSessionStoppedEvent = MediatorLiveData<Event<MeetingSessionStatusCode>>().apply {
        addSource(realtimeUpdatesRepository.videoSessionStoppedStatus) { code ->
            value = Event(code)
            if (code == MeetingSessionStatusCode.VideoAtCapacityViewOnly) _videoShareAllowed.value = false
            if (code == MeetingSessionStatusCode.VideoServiceFailed) _videoConnectionDelayedOrFailed.value = Event(true)
        }
    }
    val activeSpeakerRosterAttendee = MediatorLiveData<RosterAttendee>().apply {
        addSource(realtimeUpdatesRepository.highestScoreActiveSpeaker) { id -> id?.let { attendees[it] }?.let { value = it } }
    }
    private val tileInfoMapping = MediatorLiveData<Map<String, TileInfo>>().apply {
        addSource(realtimeUpdatesRepository.currentVideoTiles) { value = tileInfos(it) }
        addSource(attendeeList) { value = tileInfos(realtimeUpdatesRepository.currentVideoTiles.value.orEmpty()) }
    }
    private val arrangedAttendeeIds = MediatorLiveData<List<String>>().apply {
        addSource(tileInfoMapping) { map ->
            // The local tile leads, then remote tiles in the order they arrived.
            value = map.values.sortedByDescending { it.videoTileState.isLocalTile }
                .map { it.videoTileState.attendeeId }
        }
    }
    private val contentTileInfo = MediatorLiveData<TileInfo?>().apply {
        addSource(realtimeUpdatesRepository.currentContentTile) { tile ->
            val previous = value
            value = tile?.let { TileInfo(it, attendeeFor(it.attendeeId)) }
            if (tile != null || previous != null) {
                onScreenShareChanged(tile != null, (tile ?: previous!!.videoTileState).attendeeId, ScreenShareType.CONTENT)
            }
        }
    }
    private val audioConnected = MediatorLiveData<Boolean>().apply {
        addSource(realtimeUpdatesRepository.audioSessionStarted) { value = it == true }
    }

    private val meetingObserver = Observer<WebsocketResponse?> { it?.let(::onWebsocketResponse) }
    private val chatObserver = Observer<WebsocketResponse?> { response ->
        val message = (response?.data as? WebsocketData.RoomMessageWrapper)?.record
        if (message != null && message.senderIdentity.profileID != selfProfileId()) {
            _unreadMessageCount.value = (_unreadMessageCount.value ?: 0) + 1
        }
    }
    private val reconnectingObserver = Observer<Boolean> { if (it) analyticsRepository.isReconnecting() }
    private val reconnectedObserver = Observer<Boolean> { if (it) analyticsRepository.reconnectSucceeded() }
    private val reconnectFailedObserver = Observer<Boolean> { if (it) analyticsRepository.reconnectFailed() }
    private val poorConnectionObserver = Observer<Boolean?> { if (it == true) analyticsRepository.incrementPoorConnectionCount() }
    private val videoConnectingObserver = Observer<Boolean> { connecting -> if (connecting) watchVideoConnection() }
    private val audioStartedObserver = Observer<Boolean?> { started -> if (started == true) applyMuteOnJoin() }
    // The content tile announces a screen share, which adds the page that would watch it: watched from here.
    private val contentTileObserver = Observer<TileInfo?> { }
    // Volume, signal and active-speaker changes reach the roster as partial updates (payloads).
    private val volumeObserver = Observer<Map<String, Any>> { updates ->
        onRosterMediaUpdate(PayloadType.MIC_INDICATOR, updates.mapNotNull { (id, level) ->
            attendees[id]?.takeIf { it.volumeLevel != level }?.apply { volumeLevel = level as VolumeLevel }
        })
    }
    private val signalObserver = Observer<Map<String, Any>> { updates ->
        (updates[selfProfileId()] as? SignalStrength)?.let { analyticsRepository.signalStrengthChanged(it) }
        onRosterMediaUpdate(PayloadType.MIC_INDICATOR, updates.mapNotNull { (id, strength) ->
            attendees[id]?.takeIf { it.signalStrength != strength }?.apply { signalStrength = strength as SignalStrength }
        })
    }
    private val activeSpeakersObserver = Observer<List<String>> { speakers ->
        onRosterMediaUpdate(PayloadType.ACTIVE_SPEAKER, attendees.values.filter {
            (it.attendeeId in speakers) != (it.isActiveSpeaker == true)
        }.onEach { it.isActiveSpeaker = it.attendeeId in speakers })
    }

    init {
        // Dagger may build this singleton off the main thread; observers attach on the main thread.
        scope.launch(Dispatchers.Main.immediate) {
            juggernautRepository.meetingWebSocketResponse.observeForever(meetingObserver)
            juggernautRepository.meetingChatWebSocketResponse.observeForever(chatObserver)
            profileRepository.newlyAddedProfilesList.collect(RosterProfilesCollector(this@MeetingRepository))
        }
    }

    // ----- getters in function form -----
    fun getAttendeeListLiveData(): LiveData<RosterEvent<List<RosterAttendee>>> = attendeeList
    fun getActiveSpeakers(): LiveData<List<String>> = realtimeUpdatesRepository.activeSpeakers
    fun getAttendeeVolumeUpdates(): LiveData<Map<String, Any>> = realtimeUpdatesRepository.attendeeVolumeUpdates
    fun getAttendeeSignalUpdates(): LiveData<Map<String, Any>> = realtimeUpdatesRepository.attendeeSignalUpdates
    fun getAttendeeIdTileInfoMapping(): LiveData<Map<String, TileInfo>> = tileInfoMapping
    fun getArrangedAttendeeIdsOfVideos(): LiveData<List<String>> = arrangedAttendeeIds
    fun getScreenShareStatus(): LiveData<Event<ScreenShareStatus?>> = screenShareStatus
    fun getContentTileInfo(): LiveData<TileInfo?> = contentTileInfo
    fun getIsFeaturedVideosSwapped(): LiveData<Boolean> = featuredVideosSwapped
    fun setSwapFeaturedVideos(isSwapped: Boolean) { featuredVideosSwapped.value = isSwapped }
    fun isBackCamera(): LiveData<Boolean> = backCamera
    fun isFullScreen(): LiveData<Boolean> = fullScreen
    fun setFullScreen(isFullScreen: Boolean) { fullScreen.value = isFullScreen }
    fun hasAdminJoined(): LiveData<Boolean> = adminJoined
    fun isAudioConnected(): LiveData<Boolean> = audioConnected
    fun getBitHubFrame(): LiveData<ScreenClientImage> = bitHubRepository.bitHubFrame
    fun getBitHubInfo(): LiveData<BitHubInfo> = bitHubInfo
    fun isScreenShareHappening(): Boolean = screenShareStatus.value?.peekContent()?.enabled == true
    fun viewBitHubScreenShare() = bitHubRepository.beginViewing()
    fun unviewBitHubScreenShare() = bitHubRepository.endViewing()

    fun getIsUserOnMeetingScreen() = isUserOnMeetingScreen
    fun setIsUserOnMeetingScreen(onScreen: Boolean) { isUserOnMeetingScreen = onScreen }
    fun getIsMeetingActivityFinishing() = isMeetingActivityFinishing
    fun setIsMeetingActivityFinishing(finishing: Boolean) { isMeetingActivityFinishing = finishing }
    fun isInMeetingScreen() = inMeetingScreen
    fun setIsInMeetingScreen(inMeeting: Boolean) { inMeetingScreen = inMeeting }
    fun setMutedByChoice(mutedByChoice: Boolean) { this.mutedByChoice = mutedByChoice }
    fun setMeetingIdPreference(preference: MeetingIdPreference) =
        chooseMeetingIdRepository.setMeetingIdPreference(preference)

    fun setIsAudioEnabled(isEnabled: Boolean) {
        if (_isAudioEnabled.value != isEnabled) _isAudioEnabled.value = isEnabled
    }

    // ----- predicates -----
    fun isUserAdmin(): Boolean = activeMeetingFromCache?.currentAttendee?.admin == true ||
        currentAttendee?.isAdmin == true

    /** Leaving a person-to-person call ends it: no one else would be left in it. */
    fun mustEndMeeting(): Boolean {
        val meeting = activeMeetingFromCache ?: return false
        return meeting.joinableMeeting.isP2P && presentAttendees().size <= 2
    }

    fun canEndMeeting(): Boolean = isUserAdmin() || activeMeetingFromCache?.isCurrentAttendeeOrganizer() == true

    fun isPSTNPresent(): Boolean = presentAttendees().any { it.isPots }

    /** Suggest dialling in when audio keeps dropping, unless the user dismissed it or is on the phone. */
    fun canShowPotsSuggestion(): Boolean =
        !potsSuggestionDismissed && dialInInfoFromCache != null && currentAttendee?.isPots != true

    fun potsSuggestionIgnored() { potsSuggestionDismissed = true }

    /** True when the host is in the same WorkTalk account as the user (known once phonetool answers). */
    fun isUserInSameWorkTalkGroupAsHost(): Boolean {
        val organizerId = activeMeetingFromCache?.joinableMeeting?.organizer?.profileId ?: return false
        val hostAccount = attendees.values.firstOrNull { it.attendeeId == organizerId }
            ?.phonetoolProfile?.workTalkAccountId ?: return false
        val profile = SessionManager.getInstance(context).storedSession?.profile ?: return false
        return hostAccount == profile.workTalkAccountId
    }

    // ----- cache updates -----
    fun updateActiveMeetingInCache(meeting: Meeting, accessRequestId: String?) {
        activeMeetingFromCache = meeting
        meetingAccessRequestId = accessRequestId
        _meetingEnded.value = false
        _selfModerator.value = meeting.currentAttendee.admin
        applyMeetingSettings(meeting.meetingSettings)
        val waitingRoom = meeting.waitingRoom
        if (waitingRoom != null && accessRequestId != null) {
            waitingRoomAdminRepository.setWaitingRoom(waitingRoom, accessRequestId, meeting.joinableMeeting.channel)
        }
    }

    fun updateDialInInfoInCache(dialInInfo: DialInInfo?) { dialInInfoFromCache = dialInInfo }

    fun cleanUpAttendeeList() {
        attendees.clear()
        rosterRevision = -1
        attendeeList.value = RosterEvent(emptyList())
    }

    // ----- media session -----
    fun createMeetingSession(meeting: Meeting?, authToken: String?, profile: Profile, context: Context): MeetingSession? {
        if (meeting == null || authToken == null) return null
        meetingSession = realtimeUpdatesRepository.createMeetingSession(meeting, authToken, profile, context)
        return meetingSession
    }

    /** Attaches the observers to the session and starts audio and remote video. */
    fun setRealTimeUpdateObservers(meeting: Meeting?) {
        val facade = audioVideoFacade ?: return
        realtimeUpdatesRepository.setObservers(facade)
        realtimeUpdatesRepository.startAudioVideo(facade, _isAudioEnabled.value != false)
        realtimeUpdatesRepository.isReconnecting.observeForever(reconnectingObserver)
        realtimeUpdatesRepository.isReconnectSuccessful.observeForever(reconnectedObserver)
        realtimeUpdatesRepository.reconnectFailed.observeForever(reconnectFailedObserver)
        realtimeUpdatesRepository.connectionBecamePoor.observeForever(poorConnectionObserver)
        realtimeUpdatesRepository.videoSessionStartedConnecting.observeForever(videoConnectingObserver)
        realtimeUpdatesRepository.audioSessionStarted.observeForever(audioStartedObserver)
        realtimeUpdatesRepository.attendeeVolumeUpdates.observeForever(volumeObserver)
        realtimeUpdatesRepository.attendeeSignalUpdates.observeForever(signalObserver)
        realtimeUpdatesRepository.activeSpeakers.observeForever(activeSpeakersObserver)
        contentTileInfo.observeForever(contentTileObserver)
        analyticsRepository.onMeetingStarted(meeting)
        meeting?.let { bitHubRepository.setupForMeeting(it) }
        if (meeting?.joinableMeeting?.isP2P == true) startP2PAnswerTimer(meeting)
    }

    fun toggleConnectionToAudio() {
        val enable = _isAudioEnabled.value == false
        setIsAudioEnabled(enable)
        audioVideoFacade?.let {
            realtimeUpdatesRepository.stopAudioVideo(it)
            realtimeUpdatesRepository.startAudioVideo(it, enable)
        }
        notifyAudioStatusChanged()
    }

    fun notifyAudioStatusChanged() { _audioStatusChangedTrigger.value = true }

    /** Sends the camera, through the blur processor when a blur strength is chosen. */
    fun startLocalVideo() {
        val facade = audioVideoFacade ?: return
        cameraCaptureSource.start()
        routeLocalVideo(facade, backgroundBlurStrengthPreference)
        backCamera.value = !cameraCaptureSource.isFrontCamera
    }

    fun switchCamera(isRearCamera: Boolean) {
        if (cameraCaptureSource.isFrontCamera == isRearCamera) cameraCaptureSource.switchCamera()
        backCamera.value = !cameraCaptureSource.isFrontCamera
    }

    /** Stores the strength; a running camera is re-routed through the blur processor or off it. */
    fun handleChangedBlurStrength(blurStrength: Float) {
        RenteraPreferences.getInstance()
            .setPreferences(context, RenteraPreferences.PREFERENCE_BLUR_STRENGTH, blurStrength.toString())
        val facade = audioVideoFacade ?: return
        if (isCameraOn.value == true) routeLocalVideo(facade, blurStrength)
    }

    private fun routeLocalVideo(facade: AudioVideoFacade, blurStrength: Float) {
        backgroundBlurVideoFrameProcessor.blurStrength = blurStrength
        if (blurStrength > 0f) {
            cameraCaptureSource.addVideoSink(backgroundBlurVideoFrameProcessor)
            facade.startLocalVideo(backgroundBlurVideoFrameProcessor)
        } else {
            cameraCaptureSource.removeVideoSink(backgroundBlurVideoFrameProcessor)
            facade.startLocalVideo(cameraCaptureSource)
        }
    }

    fun stopInMeetingCallService() {
        context.stopService(Intent(context, InMeetingCallService::class.java))
    }

    /** Ends the media session and forgets the meeting. */
    fun cleanUp() {
        MeetingLogger.clientLog(TAG, "Cleaning up meeting ${activeMeetingFromCache?.joinableMeeting?.id}")
        audioVideoFacade?.let {
            it.stopLocalVideo()
            realtimeUpdatesRepository.stopAudioVideo(it)
            realtimeUpdatesRepository.unsetObservers(it)
        }
        cameraCaptureSource.stop()
        realtimeUpdatesRepository.isReconnecting.removeObserver(reconnectingObserver)
        realtimeUpdatesRepository.isReconnectSuccessful.removeObserver(reconnectedObserver)
        realtimeUpdatesRepository.reconnectFailed.removeObserver(reconnectFailedObserver)
        realtimeUpdatesRepository.connectionBecamePoor.removeObserver(poorConnectionObserver)
        realtimeUpdatesRepository.videoSessionStartedConnecting.removeObserver(videoConnectingObserver)
        realtimeUpdatesRepository.audioSessionStarted.removeObserver(audioStartedObserver)
        realtimeUpdatesRepository.attendeeVolumeUpdates.removeObserver(volumeObserver)
        realtimeUpdatesRepository.attendeeSignalUpdates.removeObserver(signalObserver)
        realtimeUpdatesRepository.activeSpeakers.removeObserver(activeSpeakersObserver)
        if (meetingSession != null) analyticsRepository.onMeetingEnded()
        meetingSession = null
        juggernautRepository.unSubscribeFromJugg(meetingChannel, activeMeetingFromCache?.meetingChatRoom?.chatRoomID)
        juggernautRepository.cleanUp()
        realtimeUpdatesRepository.cleanUp()
        contentTileInfo.removeObserver(contentTileObserver)
        bitHubRepository.cleanUp()
        waitingRoomAdminRepository.cleanUp()
        profileRepository.cleanUp()
        p2pTimeoutJob?.cancel()
        _p2PAnswerStatus.value = null
        videoDelayJob?.cancel()
        activeMeetingFromCache = null
        meetingAccessRequestId = null
        dialInInfoFromCache = null
        potsSuggestionDismissed = false
        mutedByChoice = false
        cleanUpAttendeeList()
        isMuted.value = false
        muteIcon.value = R.drawable.meeting_button_mute_off
        isCameraOn.value = false
        cameraIcon.value = R.drawable.meeting_button_video_off
        isRaisedHand.value = false
        raisedHandIcon.value = R.drawable.meeting_button_raisehand_off
        featuredVideoAttendeeMap.value = emptyMap()
        _isAudioEnabled.value = true
        _mutedBy.value = null
        _unreadMessageCount.value = 0
        _videoShareAllowed.value = true
        adminJoined.value = null
        screenShareStatus.value = Event(null)
    }

    /** Signing out leaves the meeting the user is in. */
    fun onSignOut() {
        if (activeMeetingFromCache == null) return
        stopInMeetingCallService()
        cleanUp()
    }

    // ----- REST -----
    suspend fun subscribeToJugg() {
        val meeting = activeMeetingFromCache ?: return
        juggernautRepository.subscribeToJugg(meeting.joinableMeeting.channel, meeting.meetingChatRoom.chatRoomID)
    }

    /** Counts the chat messages newer than the room's last-read mark. */
    suspend fun refreshUnreadMeetingChatMessages() {
        val roomId = activeMeetingFromCache?.meetingChatRoom?.chatRoomID ?: return
        val room = baseRestApiCall { restService.getChatRoomDetails(roomId) }
        val messages = baseRestApiCall { restService.getChatRoomMessages(roomId) }
        if (room is RestResponseWrapper.Success && messages is RestResponseWrapper.Success) {
            val lastRead = room.value.chatRoom.lastRead
            _unreadMessageCount.value = messages.value.messages.count { lastRead == null || it.createdOn > lastRead }
        }
    }

    fun resetMeetingChatUnreadCount() { _unreadMessageCount.value = 0 }

    suspend fun deleteMeetingForId(meetingId: String) = baseRestApiCall { restService.deleteMeetingForId(meetingId) }

    suspend fun fetchDialIns(meetingId: String) = baseRestApiCall { restService.fetchDialIns(meetingId) }

    suspend fun fetchMeetingDialIns(meetingPin: String) = baseRestApiCall { restService.getMeetingDialIns(meetingPin) }

    suspend fun muteOthers(meetingId: String) = baseRestApiCall { restService.muteOthers(meetingId) }

    suspend fun startRecording(meetingId: String) = baseRestApiCall { restService.startRecording(meetingId) }

    suspend fun stopRecording(meetingId: String) = baseRestApiCall { restService.stopRecording(meetingId) }

    suspend fun startEventMode(meetingId: String) = settingsCall { restService.startEventMode(meetingId) }

    suspend fun stopEventMode(meetingId: String) = settingsCall { restService.stopEventMode(meetingId) }

    suspend fun lockMeeting(meetingId: String) = settingsCall { restService.lockMeeting(meetingId) }

    suspend fun unlockMeeting(meetingId: String) = settingsCall { restService.unlockMeeting(meetingId) }

    suspend fun toggleAttendeeUnmuteSettings(meetingId: String, request: DisableAttendeeUnmuteRequest) =
        settingsCall { restService.toggleAttendeeUnmuteSettings(meetingId, request) }

    /** Parked meetings joined through the waiting room take the code on the v3 endpoint. */
    suspend fun sendModeratorCode(meetingId: String, controlCode: ControlCode, accessRequestId: String?): RestResponseWrapper<Unit> {
        val pin = activeMeetingFromCache?.joinableMeeting?.passcode
        return if (accessRequestId != null && pin != null) {
            waitingRoomAdminRepository.sendMeetingControlCode(controlCode, accessRequestId, pin)
        } else {
            baseRestApiCall { restService.sendModeratorCode(meetingId, controlCode) }
        }
    }

    suspend fun sendDTMFTone(meetingId: String, dtmfCode: DtmfCode) = baseRestApiCall { restService.sendDTMFTone(meetingId, dtmfCode) }

    suspend fun inviteAttendeesToMeeting(meetingId: String, request: InviteAttendeesRequest) =
        baseRestApiCall { restService.inviteAttendeesToMeeting(meetingId, request) }

    suspend fun createMeeting(request: CreateMeetingRequest): RestResponseWrapper<MeetingResponse> =
        baseRestApiCall { restService.createMeeting(request) }

    suspend fun muteAttendee(id: String, attendeeId: String) = baseRestApiCall { restService.muteAttendee(id, attendeeId) }

    suspend fun unmuteAttendee(id: String, attendeeId: String) = baseRestApiCall { restService.unmuteAttendee(id, attendeeId) }

    suspend fun removeAttendeeFromMeeting(id: String, attendeeId: String) =
        baseRestApiCall { restService.removeAttendeeFromMeeting(id, attendeeId) }

    suspend fun addPresenter(id: String, addRemoveSpeakersRequest: AddRemoveSpeakersRequest) =
        baseRestApiCall { restService.addPresenter(id, addRemoveSpeakersRequest) }

    suspend fun removePresenter(id: String, addRemoveSpeakersRequest: AddRemoveSpeakersRequest) =
        baseRestApiCall { restService.removePresenter(id, addRemoveSpeakersRequest) }

    suspend fun toggleRaiseHand(queueId: String, operation: String, request: RaiseHandQueueRequest) =
        baseRestApiCall { restService.toggleRaiseHand(queueId, operation, request) }

    suspend fun postFeedback(meetingId: String, request: PostFeedbackRequest) =
        baseRestApiCall { restService.postFeedback(meetingId, request) }

    suspend fun postFeedbackAttachment(meetingId: String, request: PostFeedbackAttachmentRequest) =
        baseRestApiCall { restService.postFeedbackLogs(meetingId, request) }

    suspend fun fetchMyContacts(): RestResponseWrapper<List<Contact>> = contactsRepository.fetchMyContacts()

    suspend fun fetchContactSuggestions(query: String): RestResponseWrapper<List<Contact>> =
        contactsRepository.fetchContactSuggestions(query)

    // ----- answer screen -----
    /** With an access request the v3 lookup answers for the waiting-room caller. */
    suspend fun fetchMeetingForId(meetingId: String, accessRequestId: String?): RestResponseWrapper<MeetingResponse> =
        baseRestApiCall {
            if (accessRequestId == null) restService.fetchMeetingForId(meetingId)
            else restService.getMeetingForId(meetingId, accessRequestId)
        }

    suspend fun verifyJoinMeeting(request: VerifyJoinMeetingRequest) = baseRestApiCall { restService.verifyJoinMeeting(request) }

    suspend fun decline(meetingId: String) = baseRestApiCall { restService.decline(meetingId) }

    suspend fun runningLate(meetingId: String, request: RunningLateRequest) =
        baseRestApiCall { restService.runningLate(meetingId, request) }

    suspend fun callMe(request: CallMeRequest) = baseRestApiCall { restService.callMe(request) }

    suspend fun getCallMeRegions(meetingId: String) = baseRestApiCall { restService.getCallMeRegions(meetingId) }

    suspend fun generateWaitingRoomDialInCode(accessRequestId: String) =
        baseRestApiCall { restService.generateWRUserDialInCode(accessRequestId) }

    fun trackRemovedAttendee(attendeeId: String) {
        attendees[attendeeId]?.let { analyticsRepository.trackAttendeeRemoved(it) }
    }

    /** Settings calls answer with the new settings, which take effect at once. */
    private suspend fun settingsCall(
        call: suspend () -> Response<MeetingSettingsResponse>
    ): RestResponseWrapper<MeetingSettingsResponse> {
        val response = baseRestApiCall(apiCall = call)
        if (response is RestResponseWrapper.Success) applyMeetingSettings(response.value.meetingSettings)
        return response
    }

    private fun applyMeetingSettings(settings: MeetingSettings) {
        val meeting = activeMeetingFromCache
        val old = meeting?.meetingSettings
        meeting?.meetingSettings = settings
        // a join's settings are the state, not a change: posted as handled, they show no message
        val joined = old == null || old === settings
        if (joined || old?.locked != settings.locked) _meetingLocked.value = Event(settings.locked, joined)
        if (joined || old?.attendeeUnmuteEnabled != settings.attendeeUnmuteEnabled) {
            _attendeeUnmuteEnabled.value = Event(settings.attendeeUnmuteEnabled, joined)
        }
        if (joined || old?.eventModeEnabled != settings.eventModeEnabled) {
            _eventModeEnabled.value = Event(settings.eventModeEnabled, joined)
            if (old?.eventModeEnabled == true && !settings.eventModeEnabled) _videoShareAllowed.value = true
        }
        updateVideoShareAllowed()
    }

    // ----- push messages -----
    private fun onWebsocketResponse(response: WebsocketResponse) {
        val meeting = activeMeetingFromCache ?: return
        if (response.channel != meeting.joinableMeeting.channel) return
        when (val data = response.data) {
            is WebsocketData.RosterWrapper -> data.record?.let { roster ->
                if (roster.revision > rosterRevision) {
                    rosterRevision = roster.revision
                    onRoster(roster.participants.map {
                        RosterAttendeeConverter.getFromParticipant(it, false, selfProfileId())
                    })
                }
            }
            is WebsocketData.RecordingStatusWrapper -> data.record?.let { _recordingStatus.value = Event(it) }
            is WebsocketData.MeetingSettingsWrapper -> data.record?.let { applyMeetingSettings(it) }
            is WebsocketData.MeetingEndedWrapper -> _meetingEnded.value = true
            is WebsocketData.MeetingQueueWrapper -> data.record?.let { queue ->
                val raised = queue.items.any { it.profileId == selfProfileId() }
                if (isRaisedHand.value != raised) {
                    isRaisedHand.value = raised
                    raisedHandIcon.value =
                        if (raised) R.drawable.meeting_button_raisehand_on else R.drawable.meeting_button_raisehand_off
                }
            }
            else -> {}
        }
    }

    /** Applies a full roster: joins, leaves, moderators, presenters, remote mute and screen share. */
    fun onRoster(newRoster: List<RosterAttendee>) {
        val old = LinkedHashMap(attendees)
        attendees.clear()
        newRoster.forEach { attendee ->
            val previous = old[attendee.attendeeId]
            attendee.phonetoolProfile = previous?.phonetoolProfile
            attendee.volumeLevel = previous?.volumeLevel
            attendee.signalStrength = previous?.signalStrength
            attendees[attendee.attendeeId] = attendee
        }
        val selfId = selfProfileId()
        val present = presentAttendees()
        val wasPresent = old.values.filter { it.status == AttendeeStatus.PRESENT }.map { it.attendeeId }.toSet()
        val joined = present.filter { it.attendeeId !in wasPresent && it.attendeeId != selfId }
        val left = wasPresent.filter { id -> id != selfId && attendees[id]?.status != AttendeeStatus.PRESENT }
        if (old.isNotEmpty() && joined.isNotEmpty()) _othersJoined.value = true
        if (left.isNotEmpty()) _othersLeft.value = true
        joined.filter { it.isGuest }.takeIf { it.isNotEmpty() && old.isNotEmpty() }?.let { _guestsJoinedEvent.value = Event(it) }
        if (joined.isNotEmpty()) analyticsRepository.trackAttendeesJoined(joined)
        val moderators = attendees.values.filter { it.isAdmin && it.attendeeId != selfId && old[it.attendeeId]?.isAdmin == false }
        if (moderators.isNotEmpty()) _newModerators.value = moderators
        // The user counts as there even while parked: his own admin rights (the moderator code) unpark him.
        if (attendees.values.any { it.isAdmin && (it.status == AttendeeStatus.PRESENT || it.attendeeId == selfId) }) adminJoined.value = true
        _meetingModeType.value = if (present.size <= 2) MeetingModeType.ONE_ON_ONE_MODE else MeetingModeType.GROUP_MODE
        analyticsRepository.updateRosterSize(present.size)
        val self = selfId?.let { attendees[it] }
        if (self != null) onSelfUpdated(old[self.attendeeId], self)
        onBitHubPresenter(old.values.firstOrNull { it.indicators.bitHubScreenShareStatus == AttendeeScreenShareStatus.PRESENTING })
        attendeeList.value = RosterEvent(attendees.values.toList())
        val newEntries = attendees.filterKeys { it !in old }
        if (newEntries.isNotEmpty()) scope.launch { profileRepository.requestPhonetoolProfiles(newEntries) }
        p2pCalleeUpdate()
    }

    private fun onSelfUpdated(previous: RosterAttendee?, self: RosterAttendee) {
        _selfModerator.value = self.isAdmin || activeMeetingFromCache?.currentAttendee?.admin == true
        if (previous != null && previous.isSpeaker != self.isSpeaker) _selfPresenter.value = Event(self.isSpeaker)
        analyticsRepository.updateCurrentAttendeeStatus(self.status)
        val muter = self.muteOrigin
        if (muter != null && muter.participantId != self.attendeeId && previous?.muteOrigin != muter) {
            audioVideoFacade?.realtimeLocalMute()
            isMuted.value = true
            muteIcon.value = R.drawable.meeting_button_mute_on
            _mutedBy.value = muter.fullName
        }
        updateVideoShareAllowed()
    }

    /** The roster names whose BitHub share is running; a change is announced like a content share. */
    private fun onBitHubPresenter(previousPresenter: RosterAttendee?) {
        val presenter = attendees.values.firstOrNull {
            it.indicators.bitHubScreenShareStatus == AttendeeScreenShareStatus.PRESENTING
        }
        if (presenter?.attendeeId == previousPresenter?.attendeeId) return
        bitHubInfo.value = BitHubInfo(presenter, false)
        val id = (presenter ?: previousPresenter)?.attendeeId ?: return
        onScreenShareChanged(presenter != null, id, ScreenShareType.BIT_HUB)
    }

    private fun onScreenShareChanged(enabled: Boolean, attendeeId: String, type: ScreenShareType) {
        val sharer = attendeeFor(attendeeId)
        val status = ScreenShareStatus(
            enabled, attendeeId, sharer?.getInformalDisplayName() ?: "",
            attendeeId.startsWith(selfProfileId() ?: "\u0000"), type
        )
        screenShareStatus.value = Event(status)
        _screenShareNotification.value = Event(status)
    }

    private fun onRosterMediaUpdate(type: PayloadType, changed: List<RosterAttendee>) {
        if (changed.isEmpty()) return
        attendeeList.value = RosterEvent(attendees.values.toList(), changed.map { Payload(it.attendeeId, it, type) }, false)
    }

    /** Called with each batch of phonetool profiles the profile repository loads. */
    fun updateRosterProfiles(profiles: List<PhoneToolProfile>) {
        profiles.forEach { profile -> attendees[profile.profileId]?.phonetoolProfile = profile }
        attendeeList.value = RosterEvent(attendees.values.toList())
    }

    private fun applyMuteOnJoin() {
        val settings = meetingSettings
        val mutedOnJoin = settings?.muteOnJoinEnabled == true && settings.muteOnJoinEnablerProfileId != selfProfileId()
        if ((mutedByChoice || mutedOnJoin) && audioVideoFacade?.realtimeLocalMute() == true) {
            isMuted.value = true
            muteIcon.value = R.drawable.meeting_button_mute_on
        }
        if (mutedOnJoin) _mutedOnJoin.value = Event(true)
    }

    /** In event mode only admins and presenters may send video. */
    private fun updateVideoShareAllowed() {
        if (!isEventModeEnabled) return
        val self = currentAttendee
        _videoShareAllowed.value = isUserAdmin() || self?.isSpeaker == true
    }

    private fun startP2PAnswerTimer(meeting: Meeting) {
        p2pTimeoutJob?.cancel()
        p2pTimeoutJob = scope.launch {
            delay(P2P_ANSWER_TIMEOUT_MS)
            if (activeMeetingFromCache?.joinableMeeting?.id == meeting.joinableMeeting.id && p2pCallee()?.status != AttendeeStatus.PRESENT) {
                _p2PAnswerStatus.value = P2PAnswerStatus(false, meeting.joinableMeeting.id, p2pCallee())
            }
        }
    }

    private fun p2pCalleeUpdate() {
        val meeting = activeMeetingFromCache ?: return
        val callee = p2pCallee() ?: return
        if (meeting.joinableMeeting.isP2P && callee.status == AttendeeStatus.PRESENT && p2pTimeoutJob?.isActive == true) {
            p2pTimeoutJob?.cancel()
            _p2PAnswerStatus.value = P2PAnswerStatus(true, meeting.joinableMeeting.id, callee)
        }
    }

    private fun watchVideoConnection() {
        videoDelayJob?.cancel()
        videoDelayJob = scope.launch {
            delay(VIDEO_CONNECT_TIMEOUT_MS)
            if (realtimeUpdatesRepository.videoSessionStarted.value != true) _videoConnectionDelayedOrFailed.value = Event(true)
        }
    }

    private fun p2pCallee() = attendees.values.firstOrNull { it.attendeeId != selfProfileId() }
    private fun selfProfileId() = activeMeetingFromCache?.currentAttendee?.profileId
    private fun presentAttendees() = attendees.values.filter { it.status == AttendeeStatus.PRESENT }
    private fun attendeeFor(tileAttendeeId: String) = attendees[tileAttendeeId.substringBefore(CONTENT_SUFFIX)]
    private fun tileInfos(tiles: Map<String, VideoTileState>) = tiles.mapValues { (id, tile) -> TileInfo(tile, attendeeFor(id)) }

    companion object {
        private const val TAG = "MeetingRepository"
        private const val CONTENT_SUFFIX = "#content"
        private const val P2P_ANSWER_TIMEOUT_MS = 30_000L
        private const val VIDEO_CONNECT_TIMEOUT_MS = 15_000L
    }
}
