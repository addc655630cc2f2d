/*
 * Drives the in-meeting controls: mute, camera, raised hand, audio route, blur, voice focus and
 * jumps to video pages. Most state is LiveData owned by MeetingRepository and only aliased here,
 * so every write is seen by all observers of the repository. The view model itself owns
 * speakerIcon, the navigation event and the two API-state streams. SDK calls go through the
 * repository's AudioVideoFacade, which may be null; mute and unmute then return false and leave
 * state alone. A hand raise or lower changes the UI first, then sends the request in
 * viewModelScope and reverts the UI if the request fails.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amazon.chime.R
import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.data.BackgroundBlurStrength
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.data.MeetingModeType
import com.amazonaws.services.chime.client.meeting.data.NavigationRequest
import com.amazonaws.services.chime.client.meeting.data.RaiseHandQueueRequest
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.meeting.util.ApiStateEvent
import com.amazonaws.services.chime.client.meeting.util.Event
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import com.rentera.client.XLog

import javax.inject.Inject

import kotlinx.coroutines.launch

class InMeetingViewModel @Inject constructor(
    private val meetingRepository: MeetingRepository, private val accessibilityProvider: MeetingAccessibilityProvider
) :
    ViewModel() {

    /**
     * These are the repository's own LiveData objects, not copies: setting .value here changes the
     * shared state directly.
     */
    private val _isMuted = meetingRepository.isMuted
    private val _muteIcon = meetingRepository.muteIcon
    val mutedBy = meetingRepository.mutedBy
    val mutedOnJoin = meetingRepository.mutedOnJoin
    val guestsJoinedEvent = meetingRepository.guestsJoinedEvent
    /**
     * Starts at the speaker icon whatever the real route is, until setAudioDeviceIcon replaces it.
     */
    val speakerIcon: MutableLiveData<Int> = MutableLiveData(R.drawable.meeting_button_speaker)
    private val _isCameraOn = meetingRepository.isCameraOn
    private val _cameraIcon = meetingRepository.cameraIcon
    private val _isRaisedHand = meetingRepository.isRaisedHand
    private val _raisedHandIcon = meetingRepository.raisedHandIcon
    private val _isSelfVideoOn = meetingRepository.isSelfVideoOn
    private val meetingModeType = meetingRepository.meetingModeType
    /**
     * Holds the page index picked by setNavigationRequest, wrapped in Event.
     */
    private val _navigationRequest = MutableLiveData<Event<Int>>()

    /**
     * Only RAISE_HAND and LOWER_HAND have streams; any other key gives null, which is why
     * doRaiseHandOperation uses safe calls on the looked-up value.
     */
    private val _apiStates = mapOf(
        RestApiID.RAISE_HAND to MutableLiveData<ApiStateEvent>(),
        RestApiID.LOWER_HAND to MutableLiveData<ApiStateEvent>()
    )

    val isMuted: LiveData<Boolean> get() = _isMuted

    val muteIcon: LiveData<Int> get() = _muteIcon

    /**
     * Reads and writes pass straight to the repository's LiveData value; the setter uses .value,
     * so it must run on the main thread.
     */
    var currentAudioSelectionResult: MediaDevice?
        get() = meetingRepository.currentAudioSelectionResult.value
        set(value) {
            meetingRepository.currentAudioSelectionResult.value = value
        }

    val currentAvailableAudioDevices: List<MediaDevice>
        get() = meetingRepository.currentAvailableAudioDevices

    val isCameraOn: LiveData<Boolean> get() = _isCameraOn

    val cameraIcon: LiveData<Int> get() = _cameraIcon

    val isRaisedHand: LiveData<Boolean> get() = _isRaisedHand

    val raisedHandIcon: LiveData<Int> get() = _raisedHandIcon

    val isSelfVideoOn: LiveData<Event<Boolean>> get() = _isSelfVideoOn

    /**
     * Asks the repository again on each read; nothing is cached.
     */
    private val isScreenShareHappening get() = meetingRepository.isScreenShareHappening()

    val navigationRequest: LiveData<Event<Int>> get() = _navigationRequest

    val apiStates: Map<RestApiID, LiveData<ApiStateEvent>> get() = _apiStates

    /**
     * Chooses the action from the current muted value; null counts as not muted, so the first
     * toggle mutes. Returns whatever that action returns.
     */
    fun toggleMute(): Boolean {
        return if (_isMuted.value == true) {
            MeetingLogger.uiLog(TAG, "Unmute button clicked")
            unmuteSelf()
        } else {
            MeetingLogger.uiLog(TAG, "Mute button clicked")
            muteSelf()
        }
    }

    /**
     * Returns true at once when already muted. Otherwise the flag, icon and announcement change
     * only when realtimeLocalMute returns true; a null facade yields null, reported as false.
     */
    fun muteSelf(): Boolean {
        if (_isMuted.value == true) {
            return true
        }
        MeetingLogger.sdkLog(TAG, "Local mute")
        val muteResult = audioVideoFacade?.realtimeLocalMute()
        if (muteResult == true) {
            MeetingLogger.sdkLog(TAG, "Local mute succeeded!")
            _isMuted.value = true
            _muteIcon.value = R.drawable.meeting_button_mute_on
            accessibilityProvider.makeAnnouncement(R.string.muted_feedback_announcement)
            MeetingLogger.uiLog(TAG, "Muted self")
        } else {
            MeetingLogger.sdkLog(TAG, "Local mute failed!")
        }
        return muteResult ?: false
    }

    /**
     * Only an explicit false short-circuits, so a null muted value is treated as muted and unmute
     * is attempted. The rest mirrors muteSelf.
     */
    fun unmuteSelf(): Boolean {
        if (_isMuted.value == false) {
            return true
        }
        MeetingLogger.sdkLog(TAG, "Local unmute")
        val unmuteResult = audioVideoFacade?.realtimeLocalUnmute()
        if (unmuteResult == true) {
            MeetingLogger.sdkLog(TAG, "Local unmute succeeded!")
            _isMuted.value = false
            _muteIcon.value = R.drawable.meeting_button_mute_off
            accessibilityProvider.makeAnnouncement(R.string.unmuted_feedback_announcement)
            MeetingLogger.uiLog(TAG, "Unmuted self")
        } else {
            MeetingLogger.sdkLog(TAG, "Local unmute failed!")
        }
        return unmuteResult ?: false
    }

    /**
     * The local state flips before any network call so the button reacts at once;
     * doRaiseHandOperation flips it back on failure. A null value counts as lowered, so the first
     * toggle raises.
     */
    fun toggleRaisedHand(meeting: Meeting?) {
        if (isRaisedHand.value == true) {
            setRaisedHandState(false)
            doRaiseHandOperation(false, meeting)
        } else {
            setRaisedHandState(true)
            doRaiseHandOperation(true, meeting)
        }
    }

    /**
     * Every hand-state change goes through here, so the flag, icon and accessibility description
     * stay in step.
     */
    private fun setRaisedHandState(raisedHand: Boolean) {
        if (raisedHand) {
            _isRaisedHand.value = true
            _raisedHandIcon.value = R.drawable.meeting_button_raisehand_on
        } else {
            _isRaisedHand.value = false
            _raisedHandIcon.value = R.drawable.meeting_button_raisehand_off
        }
        accessibilityProvider.updateRaiseHandDescription(raisedHand)
    }

    /**
     * Unlike mute, the state here changes unconditionally: with no facade, "off" still marks the
     * camera off. "On" starts video through the repository rather than the facade.
     */
    fun toggleCamera() {
        if (_isCameraOn.value == true) {
            MeetingLogger.uiLog(TAG, "Turn video off button clicked")
            MeetingLogger.sdkLog(TAG, "Stop local video")
            audioVideoFacade?.stopLocalVideo()
            _isCameraOn.value = false
            _cameraIcon.value = R.drawable.meeting_button_video_off
            accessibilityProvider.makeAnnouncement(R.string.video_turned_off_announcement)
        } else {
            MeetingLogger.uiLog(TAG, "Turn video on button clicked")
            MeetingLogger.sdkLog(TAG, "Start local video")
            meetingRepository.startLocalVideo()
            _isCameraOn.value = true
            _cameraIcon.value = R.drawable.meeting_button_video_on
            accessibilityProvider.makeAnnouncement(R.string.video_turned_on_announcement)
        }
    }

    val backgroundBlurStrengthPreference get() = meetingRepository.backgroundBlurStrengthPreference

    /**
     * Passes the raw float on; toggleBackgroundBlur feeds it the float held by the chosen
     * BackgroundBlurStrength.
     */
    fun handleChangedBlurStrength(blurStrength: Float) {
        meetingRepository.handleChangedBlurStrength(blurStrength)
    }

    /** Applies the chosen blur; false when there is no session to apply it to. */
    fun toggleBackgroundBlur(blurStrength: BackgroundBlurStrength): Boolean {
        if (audioVideoFacade == null) return false
        handleChangedBlurStrength(blurStrength.blurStrength)
        return true
    }

    /** Flips voice focus; false when there is no session or the SDK refuses. */
    fun toggleVoiceFocus(): Boolean {
        val facade = audioVideoFacade ?: return false
        // Reads the current setting and requests its opposite; the result is whatever
        // realtimeSetVoiceFocusEnabled reports.
        val enable = !facade.realtimeIsVoiceFocusEnabled()
        MeetingLogger.sdkLog(TAG, "Set voice focus enabled: $enable")
        return facade.realtimeSetVoiceFocusEnabled(enable)
    }

    /**
     * The device choice is skipped when there is no facade, but the selection and icon are
     * recorded either way, so the UI shows the device even without a session.
     */
    fun switchToAudioDevice(device: MediaDevice, showStatus: Boolean = false) {
        MeetingLogger.sdkLog(TAG, "Choose audio device: $device")
        audioVideoFacade?.chooseAudioDevice(device)
        currentAudioSelectionResult = device
        setAudioDeviceIcon(device)
        // The audio-status trigger makes the screen and its accessibility text show the new route.
        if (showStatus) meetingRepository.notifyAudioStatusChanged()
    }

    fun switchCamera(isRearCamera: Boolean = false) {
        meetingRepository.switchCamera(isRearCamera)
    }

    /**
     * Example: ONE_ON_ONE_MODE with no screen share posts index 1. With screen sharing, in any
     * other mode, or when the mode is null, it posts 2. FEATURE_VIDEO always posts 1.
     */
    fun setNavigationRequest(navigationPending: NavigationRequest) {
        when (navigationPending) {
            NavigationRequest.TURN_ON_SELF_VIDEO -> {
                val currentMode = meetingModeType.value
                _navigationRequest.value = Event(
                    if (currentMode == MeetingModeType.ONE_ON_ONE_MODE
                        && !isScreenShareHappening
                    ) {
                        VIDEO_INDEX_ONE_ON_ONE_MODE_NO_SCREEN_SHARE
                    } else {
                        VIDEO_INDEX_GROUP_MODE
                    }
                )
            }
            NavigationRequest.FEATURE_VIDEO -> {
                _navigationRequest.value = Event(FEATURED_VIDEO_INDEX_GROUP_MODE_NO_SCREEN_SHARE)
            }
        }
    }

    /**
     * Read from the repository on every access, so it can become null between two reads.
     */
    val audioVideoFacade: AudioVideoFacade?
        get() = meetingRepository.audioVideoFacade

    /**
     * Forces the camera off in UI state without calling the SDK. Returns whether it had been on:
     * true if it was on, false if it was off or unset.
     */
    fun handleVideoShareDisabled(): Boolean {
        val result = (_isCameraOn.value == true)
        _isCameraOn.value = false
        _cameraIcon.value = R.drawable.meeting_button_video_off
        return result
    }

    fun setAudioDeviceIcon(target: MediaDevice?) {
        speakerIcon.value = getAudioIcon(target)
    }

    /**
     * Null devices and unlisted types fall back to the audio-off icon. isSelected matters only for
     * Bluetooth, where true picks the linked icon.
     */
    fun getAudioIcon(mediaDevice: MediaDevice?, isSelected: Boolean = true): Int {
        var iconResourceId = R.drawable.meeting_button_audio_off
        when (mediaDevice?.type) {
            MediaDeviceType.AUDIO_BLUETOOTH -> {
                iconResourceId =
                    if (isSelected)
                        R.drawable.meeting_button_bluetooth_linked
                    else
                        R.drawable.meeting_button_bluetooth
            }
            MediaDeviceType.AUDIO_BUILTIN_SPEAKER -> {
                iconResourceId = R.drawable.meeting_button_speaker
            }
            MediaDeviceType.AUDIO_WIRED_HEADSET -> {
                iconResourceId = R.drawable.meeting_button_wired_handset
            }
            MediaDeviceType.AUDIO_HANDSET -> {
                iconResourceId = R.drawable.meeting_button_phone
            }
            else -> {}
        }
        return iconResourceId
    }

    /**
     * Notifies the RAISE_HAND or LOWER_HAND subscriber, depending on the requested state, with
     * Loading and then the final result. The UI state has already been flipped by the caller and
     * is flipped back here when there is no meeting or the request returns an Error.
     */
    private fun doRaiseHandOperation(raisedHandState: Boolean, meeting: Meeting?) {
        // Depending upon the raisedHandState notify (failure or success) to respective subscriber
        val statesEvents = if (raisedHandState) {
            _apiStates[RestApiID.RAISE_HAND]
        } else {
            _apiStates[RestApiID.LOWER_HAND]
        }

        // With no meeting, no request is sent. Error(-2) is posted at once and the already-applied
        // hand state is reverted.
        if (meeting == null) {
            setRaisedHandState(!raisedHandState)
            statesEvents?.value = ApiStateEvent(
                RestResponseWrapper.Error(-2)
            )
            return
        }

        viewModelScope.launch {
            // Both IDs are read inside the coroutine. The queue id is passed both as the first
            // argument and inside the request body; state is "add" to raise and "remove" to lower.
            val queueId = meeting.joinableMeeting.id
            val attendeeId = meeting.currentAttendee.profileId
            val state = if (raisedHandState) "add" else "remove"
            // Loading is posted before the suspending call and the result after it, so each
            // request gives the subscriber exactly two values.
            statesEvents?.value = ApiStateEvent(RestResponseWrapper.Loading())
            val raisedHandResult =
                meetingRepository.toggleRaiseHand(
                    queueId,
                    state,
                    RaiseHandQueueRequest(attendeeId, queueId)
                )
            // Only an Error wrapper reverts; any other result counts as success. The revert
            // happens before the final post, so a result observer already sees the restored hand
            // state.
            if (raisedHandResult is RestResponseWrapper.Error) {
                XLog.i(TAG, "Raise/Lower hand request failed")
                setRaisedHandState(!raisedHandState)
            } else {
                XLog.i(TAG, "Raise/Lower hand request succeeded!")
            }
            statesEvents?.value = ApiStateEvent(raisedHandResult)
        }
    }

    companion object {
        const val TAG = "InMeetingViewModel"
        /**
         * Page indices posted through navigationRequest by setNavigationRequest.
         */
        private const val VIDEO_INDEX_GROUP_MODE = 2
        private const val VIDEO_INDEX_ONE_ON_ONE_MODE_WITH_SCREEN_SHARE = 2
        private const val VIDEO_INDEX_ONE_ON_ONE_MODE_NO_SCREEN_SHARE = 1
        private const val FEATURED_VIDEO_INDEX_GROUP_MODE_NO_SCREEN_SHARE = 1
    }
}
