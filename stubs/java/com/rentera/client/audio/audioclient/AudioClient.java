// Stand-in for the native audio client (a device with no media): keeps session, codec, route, mute and cue state and reports state changes.
package com.rentera.client.audio.audioclient;

import com.selrator.bibacommon.ProxyConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Session states reported through {@link StateListener}: 1 connecting, 2 connected, 6 stopped.
 * Calls return 0 on success and a non-zero status otherwise.
 */
public class AudioClient {
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_STOPPED = 6;
    private static final int ERROR = -1;
    private static final int VOLUME_MUTED = -1;
    private static final int VOLUME_SILENT = 0;
    private static final int SIGNAL_FULL = 2;

    /** Receives the session state and its status, as the native client reports them. */
    public interface StateListener {
        void onStateChange(int state, int status);
    }

    private final StateListener stateListener;
    private final AudioClientVolumeStateChangeListener volumeListener;
    private final AudioClientSignalStrengthChangeListener signalStrengthListener;

    private int state = STATE_STOPPED;
    private String localProfileId;
    private int micCodec;
    private int speakerCodec;
    private int route;
    private boolean micMuted;
    private boolean voiceFocus;
    private boolean presenter;
    private boolean cuesLoaded;
    private final Set<Integer> playingCues = new HashSet<>();
    private final Map<Integer, Integer> settings = new HashMap<>();

    public AudioClient(StateListener stateListener,
                       AudioClientVolumeStateChangeListener volumeListener,
                       AudioClientSignalStrengthChangeListener signalStrengthListener) {
        this.stateListener = stateListener;
        this.volumeListener = volumeListener;
        this.signalStrengthListener = signalStrengthListener;
    }

    public static String CODEC_TO_STRING(int codec) {
        return "codec_" + codec;
    }

    /**
     * Joins the session: reports connecting, then connected, then the local attendee's volume (muted
     * or silent: no media flows) and full signal strength.
     */
    public synchronized int doStartSession(String meetingId, String profileId, String url,
                                           ProxyConfig proxyConfig) {
        if (state != STATE_STOPPED || url == null || url.isEmpty()) {
            return ERROR;
        }
        localProfileId = profileId;
        setState(STATE_CONNECTING);
        setState(STATE_CONNECTED);
        reportVolume();
        if (signalStrengthListener != null) {
            signalStrengthListener.onSignalStrengthChange(
                    new AttendeeUpdate[]{new AttendeeUpdate(localProfileId, SIGNAL_FULL)});
        }
        return 0;
    }

    public synchronized int doStopSession() {
        if (state == STATE_STOPPED) {
            return ERROR;
        }
        setState(STATE_STOPPED);
        return 0;
    }

    public synchronized int doSetMicStreamCodec(int codec) {
        micCodec = codec;
        return 0;
    }

    public synchronized int doSetSpeakerStreamCodec(int codec) {
        speakerCodec = codec;
        return 0;
    }

    public synchronized int setRoute(int route) {
        if (route < 0) {
            return ERROR;
        }
        this.route = route;
        return 0;
    }

    public synchronized int getRoute() {
        return route;
    }

    public synchronized int setVoiceFocusNoiseSuppression(boolean enabled) {
        voiceFocus = enabled;
        return 0;
    }

    public synchronized int setMicMute(boolean mute) {
        micMuted = mute;
        if (state == STATE_CONNECTED) {
            reportVolume();
        }
        return 0;
    }

    public synchronized void setPresenter(boolean presenter) {
        this.presenter = presenter;
    }

    public synchronized void preloadAudioCues() {
        cuesLoaded = true;
    }

    public synchronized void playCue(int cue, boolean loop, boolean speaker) {
        if (cuesLoaded && loop) {
            playingCues.add(cue);
        }
    }

    public synchronized void stopCue(int cue) {
        playingCues.remove(cue);
    }

    public synchronized void sendMessage(int message) {
        settings.put(message, 1);
    }

    public synchronized void sendMessage(int message, int value) {
        settings.put(message, value);
    }

    /** Leaves any running session and drops the cues. */
    public synchronized void release() {
        if (state != STATE_STOPPED) {
            setState(STATE_STOPPED);
        }
        playingCues.clear();
        cuesLoaded = false;
    }

    private void setState(int newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChange(newState, 0);
        }
    }

    private void reportVolume() {
        if (volumeListener != null && localProfileId != null) {
            volumeListener.onVolumeStateChange(
                    new AttendeeUpdate[]{new AttendeeUpdate(localProfileId, micMuted ? VOLUME_MUTED : VOLUME_SILENT)});
        }
    }
}
