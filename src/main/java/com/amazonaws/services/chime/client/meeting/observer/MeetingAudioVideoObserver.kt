/*
 * Turns audio and video session callbacks from the meeting SDK into observable LiveData flags, and
 * logs analytics events when sessions start and stop. The three reconnect flags work as a small
 * state machine. A drop, or a connect with reconnecting set, turns reconnecting on. A later audio
 * start marks success, a later non-OK stop while reconnecting marks failure, and a cancel clears
 * all three. The audio-started flag reflects only the initial join, not reconnects. Every update
 * sets value directly, so callbacks must arrive on the main thread, and cleanUp returns each flag
 * to its starting state.
 */
package com.amazonaws.services.chime.client.meeting.observer

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.amazonaws.services.chime.client.util.MeetingLogger
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.RemoteVideoSource
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatus
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatusCode
import com.rentera.client.module.app.Analytics

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

/**
 * Handle the audio and video session changes during a meeting
 *
 */
class MeetingAudioVideoObserver @Inject constructor(
    @ApplicationContext private val context: Context
) : AudioVideoObserver {
    /**
     * Null until the first audio start. It becomes true after a non-reconnecting start, false
     * after any stop, and null again from cleanUp.
     */
    private val _audioSessionStarted = MutableLiveData<Boolean?>()
    val audioSessionStarted: LiveData<Boolean?>
        get() = _audioSessionStarted

    /**
     * Only receives the six stop codes matched in onAudioSessionStopped; any other stop leaves the
     * earlier code in place. cleanUp resets it to OK.
     */
    private val _audioSessionStoppedStatus = MutableLiveData<MeetingSessionStatusCode>()
    val audioSessionStoppedStatus: LiveData<MeetingSessionStatusCode>
        get() = _audioSessionStoppedStatus

    private val _videoSessionStartedConnecting = MutableLiveData(false)
    val videoSessionStartedConnecting: LiveData<Boolean>
        get() = _videoSessionStartedConnecting

    /**
     * Null before the first video start, then true or false as video starts and stops, so
     * observers can tell "never started" from "stopped".
     */
    private val _videoSessionStarted = MutableLiveData<Boolean?>()
    val videoSessionStarted: LiveData<Boolean?>
        get() = _videoSessionStarted

    private val _videoSessionStoppedStatus = MutableLiveData<MeetingSessionStatusCode>()
    val videoSessionStoppedStatus: LiveData<MeetingSessionStatusCode>
        get() = _videoSessionStoppedStatus

    /**
     * Null means no connection-quality report has arrived yet in this session.
     */
    private val _connectionBecamePoor = MutableLiveData<Boolean?>()
    val connectionBecamePoor: LiveData<Boolean?>
        get() = _connectionBecamePoor

    /**
     * Starts false, so observers see a defined value before any audio callback.
     */
    private val _isReconnecting = MutableLiveData(false)
    /**
     * Without this annotation, Java callers would see the getter as isReconnecting(); this fixes
     * its name to getIsReconnecting.
     */
    @get:JvmName("getIsReconnecting")
    val isReconnecting: LiveData<Boolean>
        get() = _isReconnecting

    private val _reconnected = MutableLiveData(false)
    val isReconnectSuccessful: LiveData<Boolean>
        get() = _reconnected

    private val _reconnectFailed = MutableLiveData(false)
    val reconnectFailed: LiveData<Boolean>
        get() = _reconnectFailed

    override fun onAudioSessionCancelledReconnect() {
        MeetingLogger.sdkLog(TAG, "Audio session cancelled reconnect")
        _reconnectFailed.value = false
        _isReconnecting.value = false
        _reconnected.value = false
    }

    override fun onAudioSessionDropped() {
        MeetingLogger.sdkLog(TAG, "Audio session dropped")
        // The guard keeps repeated drops, while already reconnecting, from re-emitting the same
        // three values to observers.
        if (_isReconnecting.value != true) {
            _isReconnecting.value = true
            _reconnected.value = false
            _reconnectFailed.value = false
        }
    }

    override fun onAudioSessionStarted(reconnecting: Boolean) {
        MeetingLogger.sdkLog(TAG, "Audio session started - reconnecting=$reconnecting")
        // We only want initial join indicator based on audio session started
        if (!reconnecting) {
            _audioSessionStarted.value = true
        }
        _isReconnecting.value = false
        _reconnectFailed.value = false
        // Example: a start after a drop sets reconnected true and reconnecting false, while the
        // initial join sets reconnected false.
        _reconnected.value = reconnecting

        // Logged on every audio start, reconnects included.
        Analytics.getInstance(context).logEvent("UI_APP_MEETING_AUDIO_SESSION_STARTED")
    }

    override fun onAudioSessionStartedConnecting(reconnecting: Boolean) {
        MeetingLogger.sdkLog(TAG, "Audio session started connecting - reconnecting=$reconnecting")
        // If we are in a dropped state, and audio starts connecting again, we want to show the reconnecting
        // indicator
        if (reconnecting && _isReconnecting.value != true) {
            _isReconnecting.value = true
            _reconnectFailed.value = false
            _reconnected.value = false
        }
    }

    override fun onAudioSessionStopped(sessionStatus: MeetingSessionStatus) {
        MeetingLogger.sdkLog(TAG, "Audio session stopped: $sessionStatus")
        _audioSessionStarted.value = false
        // A null status code skips the stopped-status update, though the reconnect flags below are
        // still reset.
        sessionStatus.statusCode?.let {
            when (it) {
                // Example: a stop with OK, or with a code not listed here, leaves
                // audioSessionStoppedStatus unchanged.
                MeetingSessionStatusCode.AudioAuthenticationRejected,
                MeetingSessionStatusCode.AudioCallAtCapacity,
                MeetingSessionStatusCode.AudioJoinedFromAnotherDevice,
                MeetingSessionStatusCode.AudioDisconnected,
                MeetingSessionStatusCode.AudioInternalServerError,
                MeetingSessionStatusCode.AudioDisconnectAudio -> _audioSessionStoppedStatus.value = it
                else -> {}
            }
        }
        // This must be computed before reconnecting is cleared on the next line. Example: drop,
        // then stop with AudioDisconnected, gives true; a stop with OK, or one while not
        // reconnecting, gives false.
        _reconnectFailed.value =
            (_isReconnecting.value == true) && (sessionStatus.statusCode != MeetingSessionStatusCode.OK)
        _isReconnecting.value = false
        _reconnected.value = false

        val bundle = LinkedHashMap<String, Any?>()
        // A null status code becomes the string "null" through toString on the nullable name.
        bundle["meeting_session_status"] = sessionStatus.statusCode?.name.toString()
        // The cast succeeds because LinkedHashMap is a subclass of HashMap.
        Analytics.getInstance(context).logEvent("UI_APP_MEETING_AUDIO_SESSION_STOPPED", bundle as HashMap<Any, Any>)
    }

    override fun onConnectionBecamePoor() {
        MeetingLogger.sdkLog(TAG, "Connection became poor")
        _connectionBecamePoor.value = true
    }

    override fun onConnectionRecovered() {
        MeetingLogger.sdkLog(TAG, "Connection recovered")
        _connectionBecamePoor.value = false
    }

    override fun onVideoSessionStarted(sessionStatus: MeetingSessionStatus) {
        MeetingLogger.sdkLog(TAG, "Video session started: $sessionStatus")
        _videoSessionStarted.value = true
        // A null initial value differs from OK, so the first start sets OK; the check keeps an
        // identical OK from being dispatched again.
        if (_videoSessionStoppedStatus.value != MeetingSessionStatusCode.OK) {
            _videoSessionStoppedStatus.value = MeetingSessionStatusCode.OK
        }

        val bundle = LinkedHashMap<String, Any?>()
        // Stores the whole status object, whereas the audio stop event records only the code name.
        bundle["meeting_session_status"] = sessionStatus
        Analytics.getInstance(context).logEvent("UI_APP_MEETING_VIDEO_SESSION_STARTED", bundle as HashMap<Any, Any>)
    }

    override fun onVideoSessionStartedConnecting() {
        MeetingLogger.sdkLog(TAG, "Video session started connecting")
        _videoSessionStartedConnecting.value = true
    }

    override fun onVideoSessionStopped(sessionStatus: MeetingSessionStatus) {
        MeetingLogger.sdkLog(TAG, "Video session stopped: $sessionStatus")
        _videoSessionStarted.value = false
        // A stop without a status code is reported as OK.
        _videoSessionStoppedStatus.value = sessionStatus.statusCode ?: MeetingSessionStatusCode.OK

        val bundle = LinkedHashMap<String, Any?>()
        bundle["meeting_session_status"] = sessionStatus
        Analytics.getInstance(context).logEvent("UI_APP_MEETING_VIDEO_SESSION_STOPPED", bundle as HashMap<Any, Any>)
    }

    /**
     * Camera availability, remote video source changes and the like are deliberately not tracked
     * by this observer.
     */
    override fun onCameraSendAvailabilityUpdated(available: Boolean) {}

    override fun onRemoteVideoSourceAvailable(sources: List<RemoteVideoSource>) {}

    override fun onRemoteVideoSourceUnavailable(sources: List<RemoteVideoSource>) {}

    /**
     * Cleanup state before unbinding and leaving the meeting
     */
    fun cleanUp() {
        // Null rather than false, so after leaving, observers see "no session" instead of
        // "stopped".
        _audioSessionStarted.value = null
        _audioSessionStoppedStatus.value = MeetingSessionStatusCode.OK

        _videoSessionStarted.value = null
        _videoSessionStartedConnecting.value = false
        _videoSessionStoppedStatus.value = MeetingSessionStatusCode.OK

        _connectionBecamePoor.value = null

        _isReconnecting.value = false
        _reconnected.value = false
        _reconnectFailed.value = false
    }

    companion object {
        const val TAG = "MeetingAudioVideoObserver"
    }
}
