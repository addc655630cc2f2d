// Stand-in for the media SDK's audio/video session: keeps session, mute, device and tile state and calls the observers as the SDK would; no media flows.
package com.amazonaws.services.chime.sdk.meetings.audiovideo

import android.os.Handler
import android.os.Looper
import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.AudioMode
import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerdetector.ActiveSpeakerObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerpolicy.ActiveSpeakerPolicy
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoPauseState
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoSource
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultCameraCaptureSource
import com.amazonaws.services.chime.sdk.meetings.device.DeviceChangeObserver
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import com.amazonaws.services.chime.sdk.meetings.realtime.RealtimeObserver
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionConfiguration
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatus
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatusCode
import com.amazonaws.services.chime.sdk.meetings.utils.logger.Logger
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * One meeting session's media. The local attendee joins on start, its mute state and volume go to the
 * realtime observers, and its camera makes the local video tile. What the media servers would send about
 * the others (their presence, volume, video and content share, and audio drops) comes in through the
 * remote* and audioConnection* calls, and reaches the observers as the SDK reports it.
 * Observers are called on the main thread, at once when the caller is on it.
 * Start and stop join and leave the meeting's signaling (its media placement's URL, with the attendee's
 * join token), which tells the meeting service that the attendee is present or has left.
 */
class DefaultAudioVideoFacade(
    configuration: MeetingSessionConfiguration,
    private val logger: Logger
) : AudioVideoFacade {
    private val handler = Handler(Looper.getMainLooper())
    private val self = configuration.createAttendeeResponse.attendee.let {
        AttendeeInfo(it.attendeeId, it.externalUserId)
    }
    private val signalingUrl = configuration.signalingUrl.replaceFirst(Regex("^ws"), "http")
    private val joinToken = configuration.createAttendeeResponse.attendee.joinToken

    private val audioVideoObservers = LinkedHashSet<AudioVideoObserver>()
    private val realtimeObservers = LinkedHashSet<RealtimeObserver>()
    private val videoTileObservers = LinkedHashSet<VideoTileObserver>()
    private val deviceObservers = LinkedHashSet<DeviceChangeObserver>()
    private val activeSpeakerObservers = LinkedHashMap<ActiveSpeakerObserver, ActiveSpeakerPolicy>()
    private val lastActiveSpeakers = HashMap<ActiveSpeakerObserver, List<AttendeeInfo>>()

    /** Null while the session is stopped. */
    private var audioMode: AudioMode? = null
    private var muted = false
    private var voiceFocusEnabled = false
    private var activeAudioDevice: MediaDevice? = null
    private val volumes = LinkedHashMap<AttendeeInfo, VolumeLevel>()

    private var remoteVideoStarted = false
    private var videoSessionStarted = false
    private var localTile: VideoTileState? = null
    private var nextTileId = 1
    private val boundViews = HashMap<Int, DefaultVideoRenderView>()
    /** Remote video and content tiles by tile id, while remote video is started. */
    private val remoteTiles = LinkedHashMap<Int, VideoTileState>()

    private val hasAudio: Boolean
        get() = audioMode != null && audioMode != AudioMode.NoAudio

    @Synchronized
    override fun start(audioVideoConfiguration: AudioVideoConfiguration) {
        if (audioMode != null) return
        audioMode = audioVideoConfiguration.audioMode
        muted = false
        activeAudioDevice = if (hasAudio) BUILT_IN_DEVICES.first() else null
        logger.info(TAG, "Session started, audio mode $audioMode")
        signal("Join")
        notify(audioVideoObservers) { it.onAudioSessionStartedConnecting(false) }
        notify(audioVideoObservers) { it.onAudioSessionStarted(false) }
        if (hasAudio) {
            notify(deviceObservers) { it.onAudioDeviceChanged(BUILT_IN_DEVICES) }
            notify(realtimeObservers) { it.onAttendeesJoined(arrayOf(self)) }
            notify(realtimeObservers) {
                it.onSignalStrengthChanged(arrayOf(SignalUpdate(self, SignalStrength.High)))
            }
            updateVolume(self, VolumeLevel.NotSpeaking)
        } else {
            notify(realtimeObservers) { it.onAttendeesJoinedWithoutAudio(arrayOf(self)) }
        }
    }

    @Synchronized
    override fun stop() {
        if (audioMode == null) return
        stopLocalVideo()
        stopRemoteVideo()
        if (hasAudio) notify(realtimeObservers) { it.onAttendeesLeft(arrayOf(self)) }
        audioMode = null
        muted = false
        voiceFocusEnabled = false
        activeAudioDevice = null
        volumes.clear()
        lastActiveSpeakers.clear()
        logger.info(TAG, "Session stopped")
        signal("Leave")
        notify(audioVideoObservers) {
            it.onAudioSessionStopped(MeetingSessionStatus(MeetingSessionStatusCode.OK))
        }
    }

    @Synchronized
    override fun startRemoteVideo() {
        if (audioMode == null) return
        remoteVideoStarted = true
        startVideoSession()
    }

    @Synchronized
    override fun stopRemoteVideo() {
        remoteVideoStarted = false
        remoteTiles.values.toList().forEach { removeRemoteTile(it) }
        stopVideoSessionIfIdle()
    }

    override fun startLocalVideo() = startLocal(null)

    override fun startLocalVideo(source: VideoSource) = startLocal(source)

    @Synchronized
    private fun startLocal(source: VideoSource?) {
        if (audioMode == null || localTile != null) return
        startVideoSession()
        val format = (source as? DefaultCameraCaptureSource)?.format
        val tile = VideoTileState(
            tileId = nextTileId++,
            attendeeId = self.attendeeId,
            videoStreamContentWidth = format?.width ?: DEFAULT_WIDTH,
            videoStreamContentHeight = format?.height ?: DEFAULT_HEIGHT,
            pauseState = VideoPauseState.Unpaused,
            isLocalTile = true
        )
        localTile = tile
        logger.info(TAG, "Local video started, tile ${tile.tileId}")
        notify(videoTileObservers) { it.onVideoTileAdded(tile) }
    }

    @Synchronized
    override fun stopLocalVideo() {
        val tile = localTile ?: return
        localTile = null
        unbindVideoView(tile.tileId)
        logger.info(TAG, "Local video stopped, tile ${tile.tileId}")
        notify(videoTileObservers) { it.onVideoTileRemoved(tile) }
        stopVideoSessionIfIdle()
    }

    /** Only remote tiles pause; the media servers stop sending the tile's frames until it resumes. */
    @Synchronized
    override fun pauseRemoteVideoTile(tileId: Int) {
        val tile = remoteTiles[tileId]
        if (tile == null || tile.pauseState == VideoPauseState.PausedByUserRequest) return
        val paused = tile.copy(pauseState = VideoPauseState.PausedByUserRequest)
        remoteTiles[tileId] = paused
        notify(videoTileObservers) { it.onVideoTilePaused(paused) }
    }

    @Synchronized
    override fun resumeRemoteVideoTile(tileId: Int) {
        val tile = remoteTiles[tileId]
        if (tile == null || tile.pauseState != VideoPauseState.PausedByUserRequest) return
        val resumed = tile.copy(pauseState = VideoPauseState.Unpaused)
        remoteTiles[tileId] = resumed
        notify(videoTileObservers) { it.onVideoTileResumed(resumed) }
    }

    /** The tile's current state as this session keeps it (local or remote), or null. */
    @Synchronized
    fun getVideoTileState(tileId: Int): VideoTileState? =
        remoteTiles[tileId] ?: localTile?.takeIf { it.tileId == tileId }

    // ----- what the media servers send about the other attendees -----

    /** Another attendee joined the audio. */
    @Synchronized
    fun remoteAttendeeJoined(attendeeId: String, externalUserId: String) {
        if (!hasAudio) return
        val attendee = AttendeeInfo(attendeeId, externalUserId)
        notify(realtimeObservers) { it.onAttendeesJoined(arrayOf(attendee)) }
        notify(realtimeObservers) { it.onSignalStrengthChanged(arrayOf(SignalUpdate(attendee, SignalStrength.High))) }
        updateVolume(attendee, VolumeLevel.NotSpeaking)
    }

    /** A joined attendee's volume changed (speaking, silent or muted). */
    @Synchronized
    fun remoteVolumeChanged(attendeeId: String, level: VolumeLevel) {
        val attendee = volumes.keys.firstOrNull { it.attendeeId == attendeeId && it != self } ?: return
        updateVolume(attendee, level)
    }

    /** A joined attendee's signal strength changed. */
    @Synchronized
    fun remoteSignalChanged(attendeeId: String, strength: SignalStrength) {
        val attendee = volumes.keys.firstOrNull { it.attendeeId == attendeeId } ?: return
        notify(realtimeObservers) { it.onSignalStrengthChanged(arrayOf(SignalUpdate(attendee, strength))) }
    }

    /**
     * An attendee (or, with the "#content" suffix, an attendee's content share) started sending video; it
     * becomes a tile while remote video is started. Returns the tile id, or null when no tile is made.
     */
    @Synchronized
    fun remoteVideoOn(attendeeId: String, width: Int = DEFAULT_WIDTH, height: Int = DEFAULT_HEIGHT): Int? {
        if (!remoteVideoStarted || remoteTiles.values.any { it.attendeeId == attendeeId }) return null
        val tile = VideoTileState(
            tileId = nextTileId++,
            attendeeId = attendeeId,
            videoStreamContentWidth = width,
            videoStreamContentHeight = height,
            pauseState = VideoPauseState.Unpaused,
            isLocalTile = false,
            isContent = attendeeId.endsWith(CONTENT_SUFFIX)
        )
        remoteTiles[tile.tileId] = tile
        notify(videoTileObservers) { it.onVideoTileAdded(tile) }
        return tile.tileId
    }

    /** The attendee (or content share) stopped sending video. */
    @Synchronized
    fun remoteVideoOff(attendeeId: String) {
        remoteTiles.values.firstOrNull { it.attendeeId == attendeeId }?.let { removeRemoteTile(it) }
    }

    /** The audio connection dropped; the SDK reconnects at once. */
    @Synchronized
    fun audioConnectionDropped() {
        if (audioMode == null) return
        notify(audioVideoObservers) { it.onAudioSessionDropped() }
        notify(audioVideoObservers) { it.onAudioSessionStartedConnecting(true) }
    }

    /** The dropped audio connection is back. */
    @Synchronized
    fun audioConnectionRecovered() {
        if (audioMode == null) return
        notify(audioVideoObservers) { it.onAudioSessionStarted(true) }
    }

    private fun removeRemoteTile(tile: VideoTileState) {
        remoteTiles.remove(tile.tileId)
        unbindVideoView(tile.tileId)
        notify(videoTileObservers) { it.onVideoTileRemoved(tile) }
    }

    @Synchronized
    override fun bindVideoView(videoView: DefaultVideoRenderView, tileId: Int) {
        boundViews.entries.removeAll { it.value === videoView && it.key != tileId }
        boundViews.put(tileId, videoView)?.takeIf { it !== videoView }?.bind(null)
        videoView.bind(tileId)
    }

    @Synchronized
    override fun unbindVideoView(tileId: Int) {
        boundViews.remove(tileId)?.bind(null)
    }

    @Synchronized
    override fun realtimeLocalMute(): Boolean {
        if (!hasAudio) return false
        if (!muted) {
            muted = true
            notify(realtimeObservers) { it.onAttendeesMuted(arrayOf(self)) }
            updateVolume(self, VolumeLevel.Muted)
        }
        return true
    }

    @Synchronized
    override fun realtimeLocalUnmute(): Boolean {
        if (!hasAudio) return false
        if (muted) {
            muted = false
            notify(realtimeObservers) { it.onAttendeesUnmuted(arrayOf(self)) }
            updateVolume(self, VolumeLevel.NotSpeaking)
        }
        return true
    }

    @Synchronized
    override fun realtimeSetVoiceFocusEnabled(enabled: Boolean): Boolean {
        if (!hasAudio) return false
        voiceFocusEnabled = enabled
        return true
    }

    @Synchronized
    override fun realtimeIsVoiceFocusEnabled(): Boolean = hasAudio && voiceFocusEnabled

    @Synchronized
    override fun listAudioDevices(): List<MediaDevice> = if (hasAudio) BUILT_IN_DEVICES else emptyList()

    @Synchronized
    override fun chooseAudioDevice(mediaDevice: MediaDevice) {
        if (hasAudio && mediaDevice in BUILT_IN_DEVICES) {
            activeAudioDevice = mediaDevice
            logger.info(TAG, "Audio device chosen: ${mediaDevice.label}")
        } else {
            logger.error(TAG, "Audio device not available: ${mediaDevice.label}")
        }
    }

    @Synchronized
    override fun getActiveAudioDevice(): MediaDevice? = activeAudioDevice

    @Synchronized
    override fun addAudioVideoObserver(observer: AudioVideoObserver) {
        audioVideoObservers.add(observer)
    }

    @Synchronized
    override fun removeAudioVideoObserver(observer: AudioVideoObserver) {
        audioVideoObservers.remove(observer)
    }

    @Synchronized
    override fun addRealtimeObserver(observer: RealtimeObserver) {
        realtimeObservers.add(observer)
    }

    @Synchronized
    override fun removeRealtimeObserver(observer: RealtimeObserver) {
        realtimeObservers.remove(observer)
    }

    @Synchronized
    override fun addVideoTileObserver(observer: VideoTileObserver) {
        videoTileObservers.add(observer)
    }

    @Synchronized
    override fun removeVideoTileObserver(observer: VideoTileObserver) {
        videoTileObservers.remove(observer)
    }

    @Synchronized
    override fun addDeviceChangeObserver(observer: DeviceChangeObserver) {
        deviceObservers.add(observer)
    }

    @Synchronized
    override fun removeDeviceChangeObserver(observer: DeviceChangeObserver) {
        deviceObservers.remove(observer)
    }

    @Synchronized
    override fun addActiveSpeakerObserver(policy: ActiveSpeakerPolicy, observer: ActiveSpeakerObserver) {
        activeSpeakerObservers[observer] = policy
    }

    @Synchronized
    override fun removeActiveSpeakerObserver(observer: ActiveSpeakerObserver) {
        activeSpeakerObservers.remove(observer)
        lastActiveSpeakers.remove(observer)
    }

    private fun startVideoSession() {
        if (videoSessionStarted) return
        videoSessionStarted = true
        val ok = MeetingSessionStatus(MeetingSessionStatusCode.OK)
        notify(audioVideoObservers) { it.onVideoSessionStartedConnecting() }
        notify(audioVideoObservers) { it.onVideoSessionStarted(ok) }
        notify(audioVideoObservers) { it.onCameraSendAvailabilityUpdated(true) }
    }

    /** The video session ends when neither remote nor local video is wanted any more. */
    private fun stopVideoSessionIfIdle() {
        if (!videoSessionStarted || remoteVideoStarted || localTile != null) return
        videoSessionStarted = false
        val ok = MeetingSessionStatus(MeetingSessionStatusCode.OK)
        notify(audioVideoObservers) { it.onVideoSessionStopped(ok) }
    }

    /** Reports an attendee's volume, then scores the speakers by each observer's policy. */
    private fun updateVolume(attendee: AttendeeInfo, level: VolumeLevel) {
        volumes[attendee] = level
        val updates = arrayOf(VolumeUpdate(attendee, level))
        notify(realtimeObservers) { it.onVolumeChanged(updates) }
        for ((observer, policy) in activeSpeakerObservers) {
            val scores = volumes.mapValues { (attendee, volume) -> policy.calculateScore(attendee, volume) }
            val speakers = scores.filterValues { it > 0 }.entries.sortedByDescending { it.value }.map { it.key }
            if (observer.scoreCallbackIntervalMs != null) {
                notify(listOf(observer)) { it.onActiveSpeakerScoreChanged(scores) }
            }
            if (lastActiveSpeakers[observer] != speakers) {
                lastActiveSpeakers[observer] = speakers
                notify(listOf(observer)) { it.onActiveSpeakerDetected(speakers.toTypedArray()) }
            }
        }
    }

    /** Sends a join or leave to the signaling, in order, off the caller's thread as the SDK does. */
    private fun signal(type: String) = SIGNALING.execute {
        try {
            val c = URL(signalingUrl).openConnection() as HttpURLConnection
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.setRequestProperty("x-chime-auth-token", joinToken)
            c.outputStream.use { it.write("{\"Type\":\"$type\"}".toByteArray()) }
            if (c.responseCode >= 300) logger.error(TAG, "Signaling refused $type: ${c.responseCode}")
            c.disconnect()
        } catch (e: IOException) {
            logger.error(TAG, "Signaling failed $type: $e")
        }
    }

    private fun <T> notify(observers: Collection<T>, call: (T) -> Unit) {
        val snapshot = observers.toList()
        if (snapshot.isEmpty()) return
        val run = Runnable { snapshot.forEach(call) }
        if (Looper.myLooper() == Looper.getMainLooper()) run.run() else handler.post(run)
    }

    private companion object {
        const val TAG = "AudioVideoFacade"
        const val DEFAULT_WIDTH = 1280
        const val DEFAULT_HEIGHT = 720
        const val CONTENT_SUFFIX = "#content"
        val SIGNALING = Executors.newSingleThreadExecutor { Thread(it, "signaling").apply { isDaemon = true } }
        val BUILT_IN_DEVICES = listOf(
            MediaDevice("Handset", MediaDeviceType.AUDIO_HANDSET),
            MediaDevice("Built-in speaker", MediaDeviceType.AUDIO_BUILTIN_SPEAKER)
        )
    }
}
