/*
 * Plays bundled tones and drives the vibrator for incoming calls through a singleton holding the
 * application context. startRingTone reads the ringtone preference and ringer mode, then either
 * plays a tone or starts a vibration pattern; stopRingTone stops every tone and cancels vibration.
 * Each Asset constant lazily owns one MediaPlayer, built on first play, released on stop and
 * rebuilt on the next play. Players reach the context through the singleton, so getInstance must
 * run before any asset plays.
 */
package com.rentera.client.module.app;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.client.service.ActiveCallService;

import java.io.IOException;

/**
 * Singleton class to manage audio resources
 */
public class AudioResources {

    private static AudioResources instance;
    private static final String TAG = AudioResources.class.getSimpleName();
    private final Context context;
    private Vibrator vibrator;
    /**
     * Patterns alternate off and on durations in milliseconds, starting with a delay. The short
     * one waits 1 s and buzzes 1 s; the long one repeats that pair seven times, about 14 s.
     */
    private long[] SHORT_VIBRATE_PATTERN = new long[]{1000, 1000};
    private long[] LONG_VIBRATE_PATTERN = new long[]{1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};

    private AudioResources(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AudioResources getInstance(Context context) {
        if (instance == null) {
            instance = new AudioResources(context);
        }

        return instance;
    }

    public void play(Asset asset) {
        asset.play();
    }

    public void stop(Asset asset) {
        asset.stop();
    }

    /**
     * An unset "play_ringtone" preference counts as enabled; any value other than "true" turns
     * ring and vibration off.
     */
    public void startRingTone() {
        boolean isDisabled = true;

        String ringToneEnabledPreference = RenteraPreferences.getInstance().getPreference(context, "play_ringtone");
        if (ringToneEnabledPreference == null || "true".equals(ringToneEnabledPreference)) {
            isDisabled = false;
        }

        if (isDisabled) {
            XLog.i(TAG, "startRingTone - Not playing ringtone / vibrate since it has been set to false in settings");
            return;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Normal mode plays sound, vibrate mode vibrates, and any other ringer mode does nothing.
        if ((audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)) {
            XLog.i(TAG, "startRingTone - Playing ringtone");

            // Outside a meeting the long ring tone plays once without looping; during a meeting
            // the looping call-waiting tone plays instead.
            Asset asset = ActiveCallService.getCurrentMeeting() == null ? Asset.RING_TONE_LONG : Asset.CALL_WAITING;
            asset.play();
        } else if ((audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)) {
            XLog.i(TAG, "startRingTone - Playing vibration");

            // Kept in a field so stopRingTone can cancel it; it stays null if vibration never
            // started.
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Outside a meeting the short pattern is used when the screen is locked and the long
            // one otherwise, played once (index -1). During a meeting the short pattern repeats
            // from index 0 until cancelled.
            long[] patterns = ActiveCallService.getCurrentMeeting() == null ? (RenteraNotificationsModule.getInstance().isScreenLocked() ? SHORT_VIBRATE_PATTERN : LONG_VIBRATE_PATTERN) : SHORT_VIBRATE_PATTERN;
            int repeatIndex = ActiveCallService.getCurrentMeeting() == null ? -1 : 0;
            vibrator.vibrate(patterns, repeatIndex);
        }
    }

    /**
     * Stops all five assets, whichever is playing, and releases their players.
     */
    public void stopRingTone() {
        Asset.RING_TONE_SHORT.stop();
        Asset.RING_TONE_LONG.stop();
        Asset.CALL_WAITING.stop();
        Asset.RING_BACK.stop();
        Asset.WAITING_ROOM_PROMPT.stop();

        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Bundled tones with their looping flag and preferred output stream; the four-argument
     * constructor also turns on volume scaling by the stream's current level.
     */
    public enum Asset {
        RING_TONE_SHORT(R.raw.ringtone, false, AudioManager.STREAM_NOTIFICATION),
        RING_TONE_LONG(R.raw.ringtone_long, false, AudioManager.STREAM_NOTIFICATION),
        RING_BACK(R.raw.ring_back, true, 0),
        CALL_WAITING(R.raw.call_waiting, true, AudioManager.STREAM_NOTIFICATION),
        WAITING_ROOM_PROMPT(R.raw.waiting_room_prompt, false, AudioManager.STREAM_NOTIFICATION, true);

        private final boolean shouldRepeat;

        private final int resourceId;

        private int preferredStreamType;
        private boolean dynamicAudio = false;

        Asset(int resId, boolean shouldRepeat, int preferredStreamType) {
            this.resourceId = resId;
            this.shouldRepeat = shouldRepeat;
            this.preferredStreamType = preferredStreamType;
        }

        Asset(int resId, boolean shouldRepeat, int preferredStreamType, boolean dynamicAudio) {
            this.resourceId = resId;
            this.shouldRepeat = shouldRepeat;
            this.preferredStreamType = preferredStreamType;
            this.dynamicAudio = dynamicAudio;
        }

        private MediaPlayer player, mockPlayer;

        private void initializePlayer() {
            if (mockPlayer != null) {
                player = mockPlayer;
                return;
            }

            XLog.i(TAG, "Asset::initializePlayer - Initializing media player");

            int _preferredStreamType = preferredStreamType;
            AudioManager audioManager = (AudioManager) instance.context.getSystemService(Context.AUDIO_SERVICE);
            // While the audio mode is in-communication, the tone goes to the voice-call stream
            // instead of the preferred one.
            if (audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
                _preferredStreamType = AudioManager.STREAM_VOICE_CALL;
            }

            AssetFileDescriptor fileDescriptor = null;
            try {
                fileDescriptor = instance.context.getResources().openRawResourceFd(resourceId);

                player = new MediaPlayer();
                player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                player.setAudioStreamType(_preferredStreamType);
                // prepare runs synchronously before looping is set; on an IOException the partly
                // built player is released and left null.
                player.prepare();
                player.setLooping(shouldRepeat);
            } catch (IOException ioException) {
                if (player != null) {
                    try {
                        player.release();
                    } catch (Exception e) {
                        XLog.e(TAG, "Asset::initializePlayer - Unable to release player");

                        e.printStackTrace();
                    }

                    player = null;
                }

                XLog.e(TAG, String.format("Asset::initializePlayer - Unable to create sound: %s", name()));

                ioException.printStackTrace();
            } finally {
                // The raw resource descriptor is closed whether or not the player was built.
                if (fileDescriptor != null) {
                    try {
                        fileDescriptor.close();
                    } catch (IOException e) {
                        XLog.e(TAG, "Asset::initializePlayer - Unable to close file descriptor");

                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Repeated calls do not restart a tone that is already playing, because start is skipped
         * while the player is playing.
         */
        private void play() {
            if (player == null) {
                initializePlayer();
            }

            if (dynamicAudio) {
                AudioManager audioManager = (AudioManager) instance.context.getSystemService(Context.AUDIO_SERVICE);
                // Volume is the preferred stream's level times 0.1, so a level of 7 gives 0.7 on
                // both channels. The level comes from preferredStreamType even when
                // initializePlayer switched streams.
                float currentAudioLevel = (float) audioManager.getStreamVolume(preferredStreamType) * .1F;

                XLog.i(TAG, "currentAudioLevel for preferred stream) : " + currentAudioLevel);
                player.setVolume(currentAudioLevel, currentAudioLevel);
            }

            XLog.i(TAG, "Asset::play - Starting the player");

            if (!player.isPlaying()) {
                player.start();
            }
        }

        /**
         * Releases the player and clears the field so the next play builds a fresh one; does
         * nothing if no player exists.
         */
        private void stop() {
            if (player == null) {
                return;
            }

            XLog.i(TAG, "Asset::stop - Stopping the player");

            if (player.isPlaying()) {
                player.stop();
            }

            player.release();
            player = null;
        }

        /**
         * initializePlayer returns this injected player in place of a new MediaPlayer, and it
         * stays set after stop.
         */
        public final void setMockPlayer(MediaPlayer player) {
            mockPlayer = player;
        }

        public final MediaPlayer getPlayer() {
            return player;
        }
    }
}
