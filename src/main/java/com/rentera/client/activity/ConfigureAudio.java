/*
 * Calibrates the device's audio path: it synthesizes a short tone sequence, plays it through the
 * music stream while recording a mic source, and turns each recording into a level in dB below
 * full scale. onCreate builds the sine table and test data through init, then starts runTest
 * either directly or after the confirmation dialog returns through onDialogResult. runTest's
 * background thread runs one AudioTest at a time, waiting on each under its monitor with a
 * timeout. conclude then stores a call mode and a speakerphone mic choice as two preferences,
 * which the static helpers read back.
 */
package com.rentera.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder.AudioSource;
import android.os.Bundle;
import android.view.KeyEvent;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.RenteraPreferences;
import com.rentera.idiom.XDict;

import java.util.Arrays;

/**
 * Test audio configurations by playing a test tone and measuring the recorded level.
 */
public class ConfigureAudio extends RenteraFragmentActivity {

    /**
     * Intent extra holding a parcelable Intent; conclude starts it after the test, or only
     * finishes when it is absent.
     */
    public final static String EXTRA_WHEN_DONE_GOTO = "when_done_goto";
    /**
     * Boolean extra that defaults to true; false skips the confirmation dialog and runs the test
     * at once.
     */
    public final static String EXTRA_SHOW_DIALOG = "show_dialog";

    protected static final String TAG = "RenteraClient:ConfigureAudio";

    /**
     * Multiplier applied to the test sequence's play time to get how long the runner waits on each
     * AudioTest.
     */
    protected static final int TEST_TIMEOUT_FACTOR = 4;

    /**
     * Synthesized tone sequence at sampleRate; each AudioTest plays it, and its length also sizes
     * the analysis buffer and the timeout.
     */
    protected short[] testData;
    /**
     * One full sine cycle spread over sampleRate / 4 entries, read by toneFill with a phase step.
     */
    protected short[] sinTable;
    protected int sampleRate;
    /**
     * Wait limit in milliseconds for a single AudioTest, set by init.
     */
    protected int singleTestTimeout;
    protected Intent targetAfterComplete;

    /**
     * Background thread of the current run; runTest starts no second one while it is alive.
     */
    protected Thread runner;

    public ConfigureAudio() {
        // Native output rate of the music stream, used both to synthesize testData and to open the
        // AudioTrack and AudioRecord in AudioTest.
        sampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting the current orientation as fixed keeps the screen from rotating, so rotation
        // does not recreate the activity while the runner thread is working.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        XLog.d(TAG, "STATE -> onCreate");
        setContentView(R.layout.configure_audio);
        // May be null when the extra is missing.
        targetAfterComplete = (Intent)getIntent().getParcelableExtra(EXTRA_WHEN_DONE_GOTO);
        // Must run before runTest, which reads testData and singleTestTimeout.
        init();
        boolean showDialog = getIntent().getBooleanExtra(EXTRA_SHOW_DIALOG, true);
        if (showDialog) {
            // The dialog's result arrives in onDialogResult, which starts the test.
            helper().alert(getString(R.string.Continue), getString(R.string.configure_audio_dialog_message),
                    null, R.id.configure_audio_confirm_dialog, true, "configureDialog");
        } else {
            runTest();
        }
    }

    protected void init() {
        // At 48000 Hz the table has 12000 entries, so toneFill's phase step for a note is about a
        // quarter of its frequency.
        initSinTable(sampleRate / 4);

        final int sixtyForth = 125;
        // Six 125 ms notes alternating 587 Hz and 554 Hz, 750 ms in all; at 48000 Hz each note is
        // 6000 samples, 36000 in total.
        testData = getTestData(
                new int[][]{
                note(sixtyForth, D),
                note(sixtyForth, C_sharp),
                note(sixtyForth, D),
                note(sixtyForth, C_sharp),
                note(sixtyForth, D),
                note(sixtyForth, C_sharp)
        });
        // Integer arithmetic, evaluated left to right: at 48000 Hz, 36000 * 1000 / 48000 = 750 ms,
        // times 4 gives a 3000 ms wait.
        singleTestTimeout = testData.length * 1000 / sampleRate * TEST_TIMEOUT_FACTOR;
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, XDict data) {
        super.onDialogResult(requestCode, resultCode, data);
        // Starts the test whatever resultCode the dialog returned.
        runTest();
    }

    protected void runTest() {
        // Guards against a second run, since both would drive the same audio mode, speakerphone
        // and volume.
        if (runner != null && runner.isAlive()) {
            return;
        }
        runner = new Thread() {
            public void run() {
                final AudioManager audioManager = ((AudioManager)ConfigureAudio.this.getSystemService(Context.AUDIO_SERVICE));
                // Stays normal unless the pre-API-14 comparison below picks in-call mode.
                String callMode = CALL_MODE_NORMAL;
                int defaultMicLevel;
                int camcorderMicLevel;
                // Below API 14 the call mode is chosen first by recording with speakerphone off,
                // once in normal mode and once in in-call mode, both with source 1.
                if (RenteraHelper.getAndroidApiVersion() < 14) {
                    int defaultMicInCallLevel;
                    {
                        int micSource = 1;
                        {
                            int mode = AudioManager.MODE_NORMAL;
                            AudioTest normalModeCheck = null;
                            {
                                normalModeCheck = new AudioTest(
                                        testData, mode, false, micSource, testData.length);
                                int sampledLevel = 0;
                                // Holding the test's monitor from before start until wait releases
                                // it means the completion notifyAll, which also synchronizes on
                                // the test, cannot fire unseen before the wait begins.
                                synchronized (normalModeCheck) {
                                    try {
                                        normalModeCheck.start();
                                        // Returns on notifyAll or after the timeout; isComplete
                                        // tells the two apart.
                                        normalModeCheck.wait(singleTestTimeout);
                                    } catch (InterruptedException e) {
                                        XLog.e(TAG, "Audio test run interrupted: " + mode + " source: " + micSource, e);
                                    } finally{
                                        // Runs even when interrupted, restoring the saved volume
                                        // and releasing the track and recorder before the result
                                        // is read.
                                        normalModeCheck.close();
                                    }
                                    // A timeout or a failure in AudioTest.run leaves isComplete
                                    // false; the run then stops early and stores the default mic
                                    // with the current call mode.
                                    if (!normalModeCheck.isComplete) {
                                        XLog.e(
                                                TAG,
                                                "Audio test run incomplete, setting to default mic: " + mode + " source: " + micSource);
                                        conclude(audioManager, SPEAKERPHONE_USE_DEFAULT_MIC, callMode);
                                        return;
                                    }
                                    sampledLevel = normalModeCheck.getResults();
                                }
                                defaultMicLevel = sampledLevel;
                            }
                            {
                                defaultMicInCallLevel = 0;
                                {
                                    int inCallMode = AudioManager.MODE_IN_CALL;
                                    AudioTest inCallModeCheck = new AudioTest(
                                            testData, inCallMode, false, micSource,
                                            testData.length);
                                    synchronized (inCallModeCheck) {
                                        try {
                                            inCallModeCheck.start();
                                            inCallModeCheck.wait(singleTestTimeout);
                                        } catch (InterruptedException e) {
                                            XLog.e(TAG, "Audio test run interrupted: " + inCallMode + " source: " + micSource, e);
                                        } finally{
                                            inCallModeCheck.close();
                                        }
                                        if (!inCallModeCheck.isComplete) {
                                            XLog.e(TAG,"Audio test run incomplete, setting to default mic: " + inCallMode + " source: "
                                                    + micSource);
                                            conclude(audioManager, SPEAKERPHONE_USE_DEFAULT_MIC,
                                                    callMode);
                                            return;
                                        }
                                        defaultMicInCallLevel = inCallModeCheck.getResults();
                                    }
                                }
                            }                            
                        }
                    }
                    XLog.i("ConfigureAudio", "Detect mode normal: " + defaultMicLevel + " in_call: " + defaultMicInCallLevel);
                    // Levels are dB below full scale; in-call mode is picked only when the normal
                    // level is under 10 and also under the in-call level, e.g. normal 8 and
                    // in-call 20 picks in-call, while normal 12 keeps normal.
                    if ((defaultMicLevel < 10) && (defaultMicLevel < defaultMicInCallLevel)) {
                        callMode = CALL_MODE_IN_CALL;
                    } else {
                        callMode = CALL_MODE_NORMAL;
                    }
                }                
                // Converts the chosen call mode to the AudioManager mode used for both
                // speakerphone tests.
                int mode = getModeForCallMode(callMode);
                {
                    int micSource = AudioSource.MIC;
                    // Speakerphone on with the standard mic; on API 14 and above this is the first
                    // value of defaultMicLevel, otherwise it replaces the speaker-off level.
                    AudioTest defaultMicTest = new AudioTest(testData, mode, true,micSource, testData.length);
                    synchronized (defaultMicTest) {
                        try {
                            defaultMicTest.start();
                            defaultMicTest.wait(singleTestTimeout);
                        } catch (InterruptedException e) {
                            XLog.e(TAG, "Audio test run interrupted: " + mode + " source: " + micSource, e);
                        } finally{
                            defaultMicTest.close();
                        }
                        if (!defaultMicTest.isComplete) {
                            XLog.e(TAG, "Audio test run incomplete, setting to default mic: " + mode + " source: " + micSource);
                            conclude( audioManager, SPEAKERPHONE_USE_DEFAULT_MIC, callMode);
                            return;
                        }
                        int level = defaultMicTest.getResults();
                        defaultMicLevel = level;
                        XLog.i(TAG,"AudioSource.MIC = " + level);

                    }
                }
                {
                    camcorderMicLevel = 0;
                    {
                        int micSource = AudioSource.CAMCORDER;
                        // Same run with the camcorder source, giving the value compared against
                        // defaultMicLevel below.
                        AudioTest camcorderMicTest = new AudioTest(
                                testData, mode, true, micSource,
                                testData.length);
                        synchronized (camcorderMicTest) {
                            try {
                                camcorderMicTest.start();
                                camcorderMicTest.wait(singleTestTimeout);
                            } catch (InterruptedException e) {
                                XLog.e(TAG, "Audio test run interrupted: " + mode + " source: " + micSource, e);
                            } finally{
                                camcorderMicTest.close();
                            }
                            if (!camcorderMicTest.isComplete) {
                                XLog.e(TAG,"Audio test run incomplete, setting to default mic: " + mode + " source: "
                                        + micSource);
                                conclude(audioManager, SPEAKERPHONE_USE_DEFAULT_MIC, callMode);
                                return;
                            }
                            int level = camcorderMicTest.getResults();
                            camcorderMicLevel = level;
                            XLog.i(TAG,"AudioSource.CAMCORDER = " + level);
                        }
                    }
                }                
                final String speakerphoneMic;
                // The camcorder mic is stored only when its level value exceeds the default mic's
                // by at least 5, e.g. 20 against 26 picks camcorder, while 20 against 24 or equal
                // values keep the default mic.
                if ((defaultMicLevel < camcorderMicLevel) && (camcorderMicLevel - defaultMicLevel >= 5)) {
                    speakerphoneMic = SPEAKERPHONE_USE_CAMCORDER_MIC;
                } else {
                    speakerphoneMic = SPEAKERPHONE_USE_DEFAULT_MIC;
                }
                conclude(audioManager, speakerphoneMic, callMode);
            }

            // Shared ending for success and every early exit: resets the mode and speakerphone,
            // writes both preferences in one call, then starts the follow-up Intent if any and
            // finishes.
            private void conclude(AudioManager audioManager, final String speakerphoneMic, String callMode) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(false);
                helper().setPrefs(PREFERENCE_CALL_MODE_CONFIG, callMode, PREFERENCE_SPEAKERPHONE_CONFIG, speakerphoneMic);
                XLog.i(TAG, "Setting preferred call mode to " + callMode);
                XLog.i(TAG, "ConfigureAudio setting preferred spkphone mic to " + speakerphoneMic);
                if (targetAfterComplete != null) {
                    startActivity(targetAfterComplete);
                }
                finish();
            }
        };
        runner.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // intercept and ignore BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes BACK, so the activity is left through conclude's finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both preferences must be non-empty; conclude always writes the two together.
     */
    public static boolean isAudioHardwareConfigured(Context ctx) {
        String micSetting = RenteraPreferences.getInstance().getPreference(ctx, PREFERENCE_SPEAKERPHONE_CONFIG);
        String callModeSetting = RenteraPreferences.getInstance().getPreference(ctx, PREFERENCE_CALL_MODE_CONFIG);
        return (!RenteraHelper.isEmpty(micSetting) && !RenteraHelper.isEmpty(callModeSetting));
    }

    // source is an OpenSL recording preset: 1 generic, 2 camcorder
    public static void setOpenSLMicForSpeakerphonePref(Context ctx, int source) {
        // Any source other than 2 is stored as the default mic.
        String preference = (source == 2) ? SPEAKERPHONE_USE_CAMCORDER_MIC : SPEAKERPHONE_USE_DEFAULT_MIC;
        RenteraPreferences.getInstance().setPreferences(ctx, PREFERENCE_SPEAKERPHONE_CONFIG, preference);
    }

    /**
     * Missing or unrecognized preference values map to 1, the same as the default mic.
     */
    public static int getOpenSLMicForSpeakerphonePref(Context ctx) {
        String micPreference = RenteraPreferences.getInstance().getPreference(ctx, PREFERENCE_SPEAKERPHONE_CONFIG);
        if (micPreference != null) {
            if (SPEAKERPHONE_USE_DEFAULT_MIC.equals(micPreference)) {
                return 1;
            }
            if (SPEAKERPHONE_USE_CAMCORDER_MIC.equals(micPreference)) {
                return 2;
            }
        }
        return 1;
    }

    /**
     * A missing preference maps to normal mode through getModeForCallMode.
     */
    public static int getModeForCallModePref(Context ctx) {
        String callMode = RenteraPreferences.getInstance().getPreference(ctx, PREFERENCE_CALL_MODE_CONFIG);
        return getModeForCallMode(callMode);
    }

    /**
     * Null or unknown values fall back to MODE_NORMAL.
     */
    private static int getModeForCallMode(String callModePreference) {
        if (callModePreference != null) {
            if (CALL_MODE_NORMAL.equals(callModePreference)) {
                return AudioManager.MODE_NORMAL;
            }
            if (CALL_MODE_IN_CALL.equals(callModePreference)) {
                return AudioManager.MODE_IN_CALL;
            }
        }
        return AudioManager.MODE_NORMAL;
    }

    /**
     * Each note is a duration and frequency pair from note; the first pass sums sample counts to
     * size the array exactly, and the second fills each segment in turn, using the same
     * msToSamples values so segments tile without gaps or overlap.
     */
    protected short[] getTestData(int[][] notes) {
        int length = 0;
        for (int index = 0; index < notes.length; index++) {
            length += msToSamples(notes[index][0]);
        }
        short[] data = new short[length];
        int dataIdx = 0;
        for (int index = 0; index < notes.length; index++) {
            int duration = notes[index][0];
            int frequency = notes[index][1];
            // A frequency equal to REST writes silence instead of a tone.
            if (frequency == REST) {
                silenceFill(data, dataIdx, msToSamples(duration));
            } else {
                toneFill(data, dataIdx, frequency, msToSamples(duration));
            }
            dataIdx = dataIdx + msToSamples(duration);
        }
        return data;
    }

    protected int msToSamples(int durationInMillis) {
        // Integer math truncates: 125 ms at 44100 Hz gives 5512 samples, not 5512.5; the product
        // overflows int for durations above about 44 seconds at 48000 Hz.
        return durationInMillis * sampleRate / 1000;
    }

    private void initSinTable(int tableSize) {
        sinTable = new short[tableSize];
        // Spreads exactly one cycle across the table, so index i holds sin(2πi / tableSize).
        double step = 2.0 * Math.PI / tableSize;
        double angle = 0;
        // Peak of about 24575, three quarters of full scale.
        double scale = Short.MAX_VALUE * 0.75;
        int index = 0;
        while (index < tableSize) {
            sinTable[index] = (short)(Math.sin(angle) * scale);
            angle = angle + step;
            index = index + 1;
        }
    }

    /**
     * Table-lookup oscillator: each output sample reads sinTable at the current phase index,
     * scaled by the envelope, then advances the phase.
     */
    private void toneFill(short[] buffer, int bufferOffset, double frequency, int duration) {
        int sinIdx = 0;
        int index = bufferOffset;
        int len = sinTable.length;
        // Phase step per sample: with a 12000-entry table at 48000 Hz, 587 Hz gives 146.75.
        double index_inc = (double)sinTable.length * frequency / sampleRate;
        // Stops at the end of the segment, or earlier if the buffer ends first.
        while (index < bufferOffset + duration && index < buffer.length) {
            buffer[index] = (short)(sinTable[sinIdx] * getEnvelope((index - bufferOffset), duration) );
            double tmp = (double)sinIdx + index_inc;
            // Wraps the phase back into the table, e.g. 11950 + 146.75 becomes 96.75.
            while ((int)tmp >= len) {
                tmp = tmp - len;
            }
            // Converting to int drops the fractional phase each sample, so with a 146.75 step the
            // index advances by 146.
            sinIdx = (int)tmp;
            // Can only trigger for a negative frequency, which makes the step negative.
            while (sinIdx < 0) {
                sinIdx = (int)(sinIdx + len);
            }
            index = index + 1;
        }
    }

    /**
     * Triangle envelope with a factor of 2: gain rises linearly over the first half and falls over
     * the second, e.g. for 6000 samples position 1500 gives 0.5, position 3000 gives 1, and
     * position 4500 gives 0.5.
     */
    private float getEnvelope(int position, int duration) {
        int halfDuration = duration / ENVELOPE_LENGTH_FACTOR;
        float gain = 1;
        if (position < halfDuration) {
            gain = (float)position / (float)halfDuration;
            // Snaps near-full gain to exactly 1 at the end of the rise.
            if (gain > 0.99) {
                gain = 1;
            }
            return gain;
        }
        // Positions between halfDuration and fallStart keep gain 1; for durations under 2,
        // halfDuration is 0 and every position gets gain 1.
        int fallStart = duration - halfDuration;
        if (position > fallStart) {
            gain = 1 - ((float)((position - fallStart)) / (float)halfDuration);
            if (gain < 0.001) {
                gain = 0;
            }
        }
        return gain;
    }

    private void silenceFill(short[] buffer, int offset, int len) {
        // Arrays.fill throws if offset + len passes the buffer end; getTestData sizes the buffer
        // so it never does.
        Arrays.fill(buffer, offset, offset + len, (short)0);
    }

    /**
     * Packs one note as duration in ms at index 0 and frequency in Hz at index 1, the layout
     * getTestData reads.
     */
    private int[] note(int duration, int frequency) {
        int[] result = new int[2];
        result[0] = duration;
        result[1] = frequency;
        return result;
    }

    /**
     * One play-and-record run on its own thread: run sets up the mode, volume, track and recorder,
     * primes playback, does one blocking read and returns; periodic callbacks then feed the track
     * and append recordings until the analysis buffer is full, and signal the waiting runner.
     */
    protected class AudioTest extends Thread {

        /**
         * 32767 squared, about 1.07e9, still fits an int before the conversion to float.
         */
        private static final float MAX_SQUARED_LEVEL = (Short.MAX_VALUE * Short.MAX_VALUE);
        /**
         * Floor of the level scale, so silence reports 127.
         */
        private static final int LEVEL_ESTIMATOR_MIN_LEVEL = 127;
        private final short[] testData;
        private final int micSource;

        protected boolean speakerPhone;

        protected AudioRecord recorder = null;
        private short[] recordBuffer;
        /**
         * getMinBufferSize returns bytes; dividing by 2 gives 16-bit mono samples.
         */
        protected int recBufSizeInSamples;
        protected AudioTrack track = null;
        private short[] playBuffer;
        protected int trackBufSizeInSamples;
        private short[] playZeros;
        protected short[] analysisBuffer;
        protected int analysisLength;
        /**
         * Samples appended to analysisBuffer so far; getResults measures exactly this many.
         */
        protected int analysisCaptured;
        /**
         * Index of the next testData sample to queue on the track.
         */
        private int playIdx;
        protected int mode;
        private float sumSquare = 0;
        /**
         * Stays -1 until run saves the original volume; close restores it only when it is set.
         */
        private volatile int savedVolume = -1;
        private final boolean DEBUG_ANALYSIS_BUFFER = false;

        // set once the test run has finished
        protected volatile boolean isComplete;

        protected AudioTest(short[] scratch, int curMode, boolean enableSpeaker, int source,
                int analysisExtra) {
            int runSampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
            trackBufSizeInSamples = AudioTrack.getMinBufferSize(runSampleRate, 
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT) / 2;
            recBufSizeInSamples = AudioRecord.getMinBufferSize(runSampleRate, 
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT) / 2;
            XLog.i(TAG, " recBufSize:" + recBufSizeInSamples
                        + " samples trackBufSize:" + trackBufSizeInSamples + " samples");
            // Capture room is the test length plus four track buffers; with a hypothetical
            // 1000-sample track buffer and 36000 test samples that is 40000.
            analysisLength = analysisExtra + trackBufSizeInSamples * 4;
            micSource = source;
            testData = scratch;
            mode = curMode;
            speakerPhone = enableSpeaker;
        }

        @Override
        public void run() {
            try {
                isComplete = false;
                final AudioManager audioManager = (AudioManager)ConfigureAudio.this.getSystemService(Context.AUDIO_SERVICE);
                // Mode, speakerphone and maximum music volume stay in force until a callback or
                // close restores them.
                audioManager.setMode(mode);
                audioManager.setSpeakerphoneOn(speakerPhone);
                final int preferredVol = audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                savedVolume = preferredVol;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                        0);
                playIdx = 0;
                playBuffer = new short[trackBufSizeInSamples];
                // Java arrays start zeroed, so this serves as the silence source.
                playZeros = new short[trackBufSizeInSamples]; // cleared
                track = new AudioTrack(
                        AudioManager.STREAM_MUSIC,
                        sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        playBuffer.length * 2,
                        AudioTrack.MODE_STREAM);
                recordBuffer = new short[recBufSizeInSamples];
                analysisBuffer = new short[analysisLength];
                analysisCaptured = 0;
                this.recorder = new AudioRecord(
                        micSource,
                        sampleRate,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        recordBuffer.length * 2);
                // A notification every half buffer of played frames; each one writes a whole
                // buffer, so queued data stays ahead of playback.
                track.setPositionNotificationPeriod(playBuffer.length / 2);
                track.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {

                    boolean testPlayed = false;

                    public void onMarkerReached(AudioTrack track) {
                        // ignored.
                    }

                    public void onPeriodicNotification(AudioTrack track) {
                        // The notification after the final chunk queues one buffer of silence,
                        // restores the volume and stops the track.
                        if (testPlayed) {
                            // clear the buffer
                            System.arraycopy(playZeros, 0, playBuffer, 0, playBuffer.length);
                            track.write(playBuffer, 0, playBuffer.length);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
                                    preferredVol, 0);
                            if (track.getState() == AudioTrack.STATE_INITIALIZED) {
                                track.stop();
                            }
                        } else if ((playIdx + playBuffer.length) > testData.length - 1) {
                            testPlayed = true;
                            int lastNumberOfSamples = testData.length - playIdx;
                            // copy last samples
                            System.arraycopy(testData, playIdx, playBuffer, 0,
                                    lastNumberOfSamples);
                            // fill with zeroes
                            System.arraycopy(playZeros, 0, playBuffer,
                                    lastNumberOfSamples, playBuffer.length
                                            - lastNumberOfSamples);
                            track.write(playBuffer, 0, playBuffer.length);
                            playIdx = playIdx + playBuffer.length;
                        } else {
                            System.arraycopy(testData, playIdx, playBuffer, 0,
                                    playBuffer.length);
                            track.write(playBuffer, 0, playBuffer.length);
                            playIdx = playIdx + playBuffer.length;
                        }
                    }
                });
                // A notification for every full record buffer of frames, matching the read size
                // below.
                recorder.setPositionNotificationPeriod(recordBuffer.length);
                recorder.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {
                    @Override
                    public void onPeriodicNotification(AudioRecord recorder) {
                        short[] buffer = recordBuffer;
                        synchronized (buffer) {
                            // Stops before an append could pass analysisBuffer's end, so capture
                            // ends up to one buffer short of analysisLength.
                            if (analysisCaptured + buffer.length > analysisBuffer.length - 1) {
                                // cleanup
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                        preferredVol, 0);
                                try {
                                    AudioTest.this.recorder.stop();
                                } catch (IllegalStateException e) {
                                    XLog.e(TAG, "Ignoring error while stopping recording.", e);
                                }
                                // tell controlling thread to wake and continue
                                synchronized (AudioTest.this) {
                                    // The only place a run is marked complete, which lets the
                                    // runner use getResults.
                                    isComplete = true;
                                    AudioTest.this.notifyAll();
                                }
                            } else {
                                // Reads into the shared recordBuffer under its lock, then appends
                                // it to the analysis buffer.
                                recorder.read(buffer, 0, buffer.length);
                                System.arraycopy(buffer, 0, analysisBuffer,
                                        analysisCaptured, buffer.length);
                                analysisCaptured = analysisCaptured + buffer.length;
                            }
                        }
                    }

                    @Override
                    public void onMarkerReached(AudioRecord recorder) {
                        // not used
                    }
                });
                // start the AudioTrack playback
                System.arraycopy(testData, playIdx, playBuffer, 0, playBuffer.length);
                // Primes the track with the first buffer before play; if testData is shorter than
                // the buffer, the copy above throws and the catch below reports failure.
                track.write(playBuffer, 0, playBuffer.length);
                playIdx = playIdx + playBuffer.length;
                track.play();
                // start the AudioRecorder
                recorder.startRecording();
                // This blocking read holds the record buffer's lock, as the periodic callback
                // does, so their reads and appends never interleave.
                synchronized (recordBuffer) {
                    // The first record buffer comes from this blocking read; after it run returns,
                    // and later buffers arrive through the periodic callback.
                    recorder.read(recordBuffer, 0, recordBuffer.length);
                    System.arraycopy(recordBuffer, 0, analysisBuffer, analysisCaptured,
                            recordBuffer.length);
                    analysisCaptured = analysisCaptured + recordBuffer.length;
                }
            } catch (Throwable t) {
                // Any setup or read failure, such as a recorder that will not start, wakes the
                // runner at once with isComplete false instead of leaving it to time out.
                XLog.e("Audio", "Error reading voice audio mic source: " + micSource, t);
                synchronized (AudioTest.this) {
                    isComplete = false;
                    AudioTest.this.notifyAll();
                }
            }
        }

        /**
         * Called by the runner after its wait: restores the saved volume, then stops and releases
         * the track and recorder, each in its own guard so a failure with one does not skip the
         * other.
         */
        protected void close() {
            XLog.i(TAG, "Finishing / closing configure audio test run.");
            if (savedVolume >= 0) {
                AudioManager audioManager = (AudioManager)ConfigureAudio.this.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            }
            try {
                if (track != null) {
                    try {
                        if (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                            track.stop();
                        }
                    } catch (Exception e) {
                        XLog.e(TAG, "Error stopping track.", e);
                    } finally {
                        track.release();
                    }
                }
            } catch (Exception e) {
                XLog.e(TAG, "Error releasing track.", e);
            }

            try {
                if (recorder != null) {
                    try {
                        if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                            recorder.stop();
                        }
                    } catch (Exception e) {
                        XLog.e(TAG, "Error stopping recording.", e);
                    } finally {
                        recorder.release();
                    }
                }
            } catch (Exception e) {
                XLog.e(TAG, "Error releasing recorder.", e);
            }
        }

        /**
         * Any exception during measurement yields 0.
         */
        protected int getResults() {
            int result = 0;
            try {
                result = calculateLevel(analysisBuffer, analysisCaptured);
            } catch (Exception e) {
            }
            return result;
        }

        /*
         * returns the level in dB below full scale, as a positive value
         */
        public int calculateLevel(short[] buffer, int nsamp) {
            // Mean square over nsamp samples relative to full-scale squared, converted to dB,
            // clamped to [-127, 0], then negated and rounded.
            int result;
            sumSquare = 0;
            for (int i = 0; i < nsamp; i++) {
                int val = buffer[i];
                sumSquare += val * val;
            }
            // A sine at 0.75 of full scale gives 0.28125, about -5.51 dB, so the result is 6; an
            // all-zero buffer gives log10(0), negative infinity, clamped to 127; nsamp of 0 gives
            // NaN, which passes both clamps and converts to 0.
            double logArg = sumSquare / (nsamp * MAX_SQUARED_LEVEL);
            double db = 10.0 * Math.log10(logArg);
            if (db > 0.0) {
                db = 0.0;
            } else if (db < -LEVEL_ESTIMATOR_MIN_LEVEL) {
                db = -LEVEL_ESTIMATOR_MIN_LEVEL;
            }
            result = (int)(-db + 0.5); // round to nearest int
            return result;
        }
    }

    /**
     * With 2, getEnvelope's rise and fall each take half of a note.
     */
    private static final int ENVELOPE_LENGTH_FACTOR = 2;

    /**
     * Values stored under PREFERENCE_CALL_MODE_CONFIG; getModeForCallMode maps them to
     * AudioManager modes.
     */
    public static final String CALL_MODE_NORMAL = "normal";

    public static final String CALL_MODE_IN_CALL = "in_call";

    /**
     * Values stored under PREFERENCE_SPEAKERPHONE_CONFIG; the OpenSL helpers map them to presets 1
     * and 2.
     */
    public static final String SPEAKERPHONE_USE_DEFAULT_MIC = "use_default_mic";

    public static final String SPEAKERPHONE_USE_CAMCORDER_MIC = "use_camcorder_mic";

    /**
     * Keys written together by conclude and checked together by isAudioHardwareConfigured.
     */
    public static final String PREFERENCE_CALL_MODE_CONFIG = "call_mode_config";
    public static final String PREFERENCE_SPEAKERPHONE_CONFIG = "speakerphone_config";

    // There are 12 notes per octave, and A is 440Hz, so the notes in the octave starting with A are:
    static final int A = 440;
    static final int Bflat = 466;
    static final int B = 494;
    static final int C = 523;
    static final int C_sharp = 554;
    static final int D = 587;
    static final int D_sharp = 622;
    static final int E = 659;
    static final int F = 698;
    static final int F_sharp = 740;
    static final int G = 784;

    // The next octave up
    static final int A1 = 880;
    static final int A_flat = 831;

    /**
     * Frequency value that getTestData renders as silence.
     */
    static final int REST = 0;

    /**
     * Note durations in milliseconds, converted to sample counts by msToSamples.
     */
    static final int WHOLE = 1000;
    static final int HALF = 500;
    static final int QUARTER = 250;
    static final int EIGHTH = 125;
    static final int SIXTEENTH = 62;
    static final int DOTTED_QUARTER = 375;
    static final int DOTTED_EIGHT = 187;
    static final int DOTTED_SIXTEENTH = 93;
    static final int TWELFTH = 83;

}
