/*
 * Connects one Chime meeting's audio-video facade to five injected observers and re-exposes their
 * LiveData streams, so UI code reads meeting state from one place. The expected order is
 * createMeetingSession, then setObservers and startAudioVideo on that session's facade;
 * stopAudioVideo and unsetObservers detach it again. The repository is a singleton, so the
 * observers and their LiveData are shared across sessions, and cleanUp calls each observer's own
 * cleanUp separately from unsetObservers. The audio mode at start comes from a feature flag and is
 * reported to analytics.
 */
package com.amazonaws.services.chime.client.meeting.repository

import android.content.Context

import androidx.lifecycle.LiveData

import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.observer.AudioDeviceObserver
import com.amazonaws.services.chime.client.meeting.observer.MeetingAudioVideoObserver
import com.amazonaws.services.chime.client.meeting.observer.RosterRealTimeObserver
import com.amazonaws.services.chime.client.meeting.observer.SpeakerObserver
import com.amazonaws.services.chime.client.meeting.observer.VideoObserver
import com.amazonaws.services.chime.client.meeting.util.Event
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoConfiguration
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.AudioMode
import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerpolicy.DefaultActiveSpeakerPolicy
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.session.DefaultMeetingSession
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSession
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatusCode
import com.amazonaws.services.chime.sdk.meetings.utils.logger.ConsoleLogger
import com.amazonaws.services.chime.sdk.meetings.utils.logger.LogLevel
import com.rentera.client.XLog
import com.rentera.client.models.Profile
import com.rentera.client.module.app.Analytics

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RealtimeUpdatesRepository @Inject constructor(
    private val videoObserver: VideoObserver,
    private val speakerObserver: SpeakerObserver,
    private val rosterObserver: RosterRealTimeObserver,
    private val audioVideoObserver: MeetingAudioVideoObserver,
    private val audioDeviceObserver: AudioDeviceObserver,
    private val featureFlagRepository: FeatureFlagRepository,
    @ApplicationContext private val context: Context,
) {
    /**
     * One DEBUG-level SDK logger is shared by every session this singleton creates.
     */
    private val logger = ConsoleLogger(LogLevel.DEBUG)

    /**
     * Builds the session configuration from the meeting, session token and profile, then wraps it
     * in a new DefaultMeetingSession on each call. Nothing is cached here, so the caller holds the
     * returned session and its facade.
     */
    fun createMeetingSession(
        meeting: Meeting,
        sessionToken: String,
        profile: Profile,
        applicationContext: Context
    ): MeetingSession {
        val meetingConfig =
            InMeetingUtil.createSessionConfigurationFromMeeting(meeting, sessionToken, profile)

        XLog.i(TAG, "Creating meeting session for meeting: ${meeting.joinableMeeting.id}")
        return DefaultMeetingSession(
            meetingConfig,
            logger,
            applicationContext
        )
    }

    /**
     * These are pass-through getters. Each read returns the observer's own LiveData, so
     * subscribers keep the same stream whichever session is active.
     */
    val activeSpeakers: LiveData<List<String>>
        get() = speakerObserver.activeSpeakers

    val highestScoreActiveSpeaker: LiveData<String?>
        get() = speakerObserver.highestScoreActiveSpeaker

    val currentVideoTiles: LiveData<MutableMap<String, VideoTileState>>
        get() = videoObserver.currentVideoTiles
    val currentContentTile: LiveData<VideoTileState?>
        get() = videoObserver.currentContentTile
    /**
     * JvmName makes the Java getter getIsSelfVideoOn instead of the default isSelfVideoOn
     * generated for an is-prefixed property.
     */
    @get:JvmName("getIsSelfVideoOn")
    val isSelfVideoOn: LiveData<Event<Boolean>>
        get() = videoObserver.isSelfVideoOn

    val attendeeVolumeUpdates: LiveData<Map<String, Any>>
        get() = rosterObserver.attendeeVolumeUpdates
    val attendeeSignalUpdates: LiveData<Map<String, Any>>
        get() = rosterObserver.attendeeSignalUpdates

    /**
     * Registers all five observers on the facade. Call this before startAudioVideo so early tile,
     * speaker and status callbacks reach them. A fresh DefaultActiveSpeakerPolicy is made on each
     * call, so its state is not shared between sessions.
     */
    fun setObservers(audioVideo: AudioVideoFacade) {
        audioVideo.addVideoTileObserver(videoObserver)
        val activeSpeakerPolicy = DefaultActiveSpeakerPolicy()
        audioVideo.addActiveSpeakerObserver(activeSpeakerPolicy, speakerObserver)
        audioVideo.addRealtimeObserver(rosterObserver)
        audioVideo.addAudioVideoObserver(audioVideoObserver)
        audioVideo.addDeviceChangeObserver(audioDeviceObserver)
    }

    /**
     * Mirrors setObservers one for one. The speaker observer is removed without its policy, which
     * is only passed at registration.
     */
    fun unsetObservers(audioVideo: AudioVideoFacade) {
        audioVideo.removeVideoTileObserver(videoObserver)
        audioVideo.removeActiveSpeakerObserver(speakerObserver)
        audioVideo.removeRealtimeObserver(rosterObserver)
        audioVideo.removeAudioVideoObserver(audioVideoObserver)
        audioVideo.removeDeviceChangeObserver(audioDeviceObserver)
    }

    /**
     * Starts the session with the chosen audio mode, records that mode to analytics, and then
     * begins receiving remote video after start() has been called.
     */
    fun startAudioVideo(audioVideo: AudioVideoFacade, isAudioEnabled: Boolean) {
        MeetingLogger.sdkLog(TAG, "Start audio video session with audio enabled is $isAudioEnabled")
        val audioMode = getAudioMode(isAudioEnabled)
        audioVideo.start(AudioVideoConfiguration(audioMode))
        logAudioModeEvent(audioMode)
        MeetingLogger.sdkLog(TAG, "Start remote video")
        audioVideo.startRemoteVideo()
    }

    /**
     * Stops the audio-video session first and remote video second. Pass the same facade given to
     * startAudioVideo.
     */
    fun stopAudioVideo(audioVideo: AudioVideoFacade) {
        MeetingLogger.sdkLog(TAG, "Stop audio video session")
        audioVideo.stop()
        MeetingLogger.sdkLog(TAG, "Stop remote video")
        audioVideo.stopRemoteVideo()
    }

    val audioSessionStarted: LiveData<Boolean?>
        get() = audioVideoObserver.audioSessionStarted

    val videoSessionStartedConnecting: LiveData<Boolean>
        get() = audioVideoObserver.videoSessionStartedConnecting

    val videoSessionStarted: LiveData<Boolean?>
        get() = audioVideoObserver.videoSessionStarted

    /**
     * Same JvmName treatment as isSelfVideoOn, so Java sees getIsReconnecting; the next property
     * follows the same pattern.
     */
    @get:JvmName("getIsReconnecting")
    val isReconnecting: LiveData<Boolean>
        get() = audioVideoObserver.isReconnecting

    @get:JvmName("getIsReconnectSuccessful")
    val isReconnectSuccessful: LiveData<Boolean>
        get() = audioVideoObserver.isReconnectSuccessful

    val reconnectFailed: LiveData<Boolean>
        get() = audioVideoObserver.reconnectFailed

    val audioSessionStoppedStatus: LiveData<MeetingSessionStatusCode>
        get() = audioVideoObserver.audioSessionStoppedStatus

    val videoSessionStoppedStatus: LiveData<MeetingSessionStatusCode>
        get() = audioVideoObserver.videoSessionStoppedStatus

    val connectionBecamePoor: LiveData<Boolean?>
        get() = audioVideoObserver.connectionBecamePoor

    val availableAudioDevices: LiveData<List<MediaDevice>>
        get() = audioDeviceObserver.availableAudioDevices

    /**
     * Delegates to each observer's cleanUp in turn. It touches no facade, so detaching still needs
     * unsetObservers.
     */
    fun cleanUp() {
        videoObserver.cleanUp()
        speakerObserver.cleanUp()
        rosterObserver.cleanUp()
        audioVideoObserver.cleanUp()
        audioDeviceObserver.cleanUp()
    }

    /**
     * If audio is disabled, the result is NoAudio regardless of the flag. If audio is enabled, the
     * flag chooses Mono48K when on and Mono16K otherwise. For example, isAudioEnabled=true with
     * the flag off gives Mono16K.
     */
    private fun getAudioMode(isAudioEnabled: Boolean): AudioMode {
        return if (isAudioEnabled) {
            if (featureFlagRepository.isFeatureFlagEnabled("ChimeSDKEnableMono48KAudioAndroid")) {
                AudioMode.Mono48K
            } else {
                AudioMode.Mono16K
            }
        } else {
            AudioMode.NoAudio
        }
    }

    private fun logAudioModeEvent(audioMode: AudioMode) {
        val metadataMap = mutableMapOf<String, String>()
        // The only metadata key is audio_mode, holding the enum name, for example Mono16K.
        metadataMap["audio_mode"] = audioMode.name

        // The cast succeeds because mutableMapOf returns a LinkedHashMap, which is a HashMap
        // subclass; generic types are unchecked at runtime.
        Analytics.getInstance(context).logEvent(
            "UI_APP_MEETING_START_AUDIO_VIDEO_SESSION",
            metadataMap as HashMap<Any, Any>,
        )
    }

    companion object {
        private const val TAG = "RealtimeUpdatesRepository"
    }
}
