/*
 * Drives an AudioClient for a meeting's audio connection and turns its numeric state and status
 * reports into one-shot connect and disconnect callbacks and ConnectionListener events. init must
 * run first, because it creates the client with a state callback that reposts each report onto the
 * main looper, so handleAudioClientStateChange runs on the main thread. startSession, stopSession
 * and the setters each run their blocking client call on a new thread, and a start or stop that
 * returns non-zero is fed back as state 7. The last state and status are kept so that each report
 * is judged against the previous one. The two pending callbacks allow at most one start and one
 * stop in flight.
 */
package com.rentera.client.audio.audioclient;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.selrator.bibacommon.ProxyConfig;
import com.rentera.client.XLog;
import com.rentera.client.module.sys.ProxyManagerModule;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XFunction;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AudioClientController {
    public static final String TAG = "AudioClientController";
    /**
     * When set through setInstance, getInstance returns this object instead of creating a new
     * controller; reset clears it.
     */
    private static AudioClientController mockInstance = null;
    /**
     * Request code and challenge handed to the proxy authentication dialog when a failure report
     * carries status 76.
     */
    private static final int PROXY_AUTH_DIALOG_REQUEST_CODE = -1;
    private static final String PROXY_AUTH_DEFAULT_CHALLENGE = "";

    public interface ConnectionListener {
        void startReconnect();
        void reconnectOk();
        void disconnectServerHungup(int error);
        void reconnectFailed(int error, String reason);
        void connectionFailed(int error, String reason);
        void reconnectCancelled();
        void onPoorNetwork();
        void onRecoveredNetwork();
    }

    AudioClient audioClient;

    /**
     * Last state and status accepted by handleAudioClientStateChange. init sets both to 0, and
     * each new report is compared against them before they are overwritten.
     */
    private int audioClientState;
    private int audioClientStateStatus;

    protected ConnectionListener connectionListener;
    protected AudioClientVolumeStateChangeListener volumeListener;
    protected AudioClientSignalStrengthChangeListener signalStrengthListener;

    /**
     * Callbacks of the start and the stop in progress. While either is non-null, a second call of
     * the same kind is rejected, and handleAudioClientStateChange clears each one when the
     * matching state arrives.
     */
    private XAsyncVoidCallback pendingConnectCallback;
    private XAsyncVoidCallback pendingDisconnectCallback;
    /**
     * Handler on the main looper. Every state report and the stop-failure path are posted here, so
     * listener and pending-callback calls from those paths happen on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guards destroy against re-entry and is cleared by the release thread once the client has
     * been released.
     */
    private boolean destroying = false;

    /**
     * SimpleDateFormat is not thread-safe, so each thread that uses this field gets its own
     * HH:mm:ss formatter.
     */
    ThreadLocal<SimpleDateFormat> df = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        }
    };


    /**
     * Resets the tracked state, stores the listeners and creates the audio client, whose state
     * changes come back through handleAudioClientStateChange on the main looper, where the
     * connection callbacks and their listeners run.
     */
    public void init(XFunction getServerHostname,
                     int meetingServerPort,
                     AssetManager assetManager,
                     ConnectionListener connectionListener,
                     AudioClientVolumeStateChangeListener volumeListener,
                     AudioClientSignalStrengthChangeListener strengthListener,
                     long clientUuid) throws AudioClientException {
        audioClientState = 0;
        audioClientStateStatus = 0;
        audioClient = new AudioClient((state, status) -> handler.post(() -> handleAudioClientStateChange(state, status)),
                volumeListener, strengthListener);
        this.connectionListener = connectionListener;
        this.volumeListener = volumeListener;
        this.signalStrengthListener = strengthListener;
    }

    // Maps raw audio client state/status codes to connection callbacks.
    private void handleAudioClientStateChange(int newState, int status){
        XLog.i(TAG, String.format("handleAudioClientStateChange state: %d status: %d",
                newState, status));

        // A report of state -1 is ignored entirely and leaves the stored state and status
        // unchanged.
        if (newState == -1) return;
        // A repeat of the same state and status is dropped. For example, two reports of (2, 59)
        // after (2, 0) fire onPoorNetwork only once.
        if ((audioClientState == newState) && (audioClientStateStatus == status)) return;

        switch (newState) {
            // Entering state 2 from 1 completes the pending start, and entering it from 3 signals
            // a finished reconnect. Staying in 2, a status change between 0 and 59 toggles the
            // network-quality events, and any other prior state calls nothing.
            case 2:
                if (audioClientState == 1) {
                    pendingConnectCallback.ok();
                    pendingConnectCallback = null;
                } else if (audioClientState == 3) {
                    connectionListener.reconnectOk();
                } else if (audioClientState == 2) {
                    // status 59 marks a poor network condition
                    if(status==0) {
                        if(audioClientStateStatus==59)
                            connectionListener.onRecoveredNetwork();
                    }
                    else if(status==59) {
                        if(audioClientStateStatus==0)
                            connectionListener.onPoorNetwork();
                    }
                }
                break;
            // Only a move from 2 to 3 announces a reconnect, and 3 entered from any other state is
            // just recorded.
            case 3:
                if (audioClientState == 2) {
                    connectionListener.startReconnect();
                }
                break;
            // States 4 and 7 are handled alike, and 7 is also the state startSession and
            // stopSession inject when the client call returns non-zero.
            case 4:
            case 7:
                // status 76 requires proxy authentication
                if (status == 76) {
                    ProxyManagerModule.getInstance(null)
                            .openProxyAuthenticationDialog(
                                    PROXY_AUTH_DEFAULT_CHALLENGE,
                                    PROXY_AUTH_DIALOG_REQUEST_CODE,
                                    null);
                } else if (audioClientState == 1 || (audioClientState == 0 && pendingConnectCallback != null)) {
                    pendingConnectCallback.error(-1, "Failed to connect.");
                    pendingConnectCallback = null;
                    // Each failure branch calls stop(), which begins a stopSession on the client,
                    // with its errors ignored.
                    stop();
                } else if (audioClientState == 3) {
                    connectionListener.reconnectFailed(-1, "Failed to reconnect.");
                    stop();
                } else if (audioClientState == 2) {
                    // Statuses 82 and 83 are passed through as the error code, and any other
                    // status is reported to the listener as 67.
                    if (status == 82 || status == 83) {
                        connectionListener.connectionFailed(status, "Audio device failed.");
                    } else {
                        connectionListener.connectionFailed(67, "Audio connection failed.");
                    }
                    stop();
                }
                break;
            // For a server hang-up, the prior state decides the outcome: a failed pending start,
            // reconnectCancelled followed by a hang-up, or a hang-up alone. stop() runs whatever
            // the prior state was.
            case 8:
                if (audioClientState == 1) {
                    pendingConnectCallback.error(status, "Server Hungup");
                    pendingConnectCallback = null;
                } else if (audioClientState == 3) {
                    connectionListener.reconnectCancelled();
                    connectionListener.disconnectServerHungup(status);
                } else if (audioClientState == 2) {
                    connectionListener.disconnectServerHungup(status);
                }
                stop();
                break;
            // From state 2, this is where a pending stop is reported as done. From 1, the pending
            // start is dropped without being called. From 3, the listener hears
            // reconnectCancelled.
            case 6:
                if (audioClientState == 1) {
                    pendingConnectCallback = null;
                } else if (audioClientState == 3) {
                    connectionListener.reconnectCancelled();
                } else if (audioClientState == 2) {
                    pendingDisconnectCallback.ok();
                    pendingDisconnectCallback = null;
                }
                break;
            default:
        }

        // The state is stored only after the switch, so every branch above compares against the
        // previous state, not the new one.
        audioClientState = newState;
        audioClientStateStatus = status;
    }

    public void startSession(final String meetingId,
                             final int meetingPasscode,
                             final String uuid,
                             String url,
                             final String locale,
                             int clientUuid,
                             boolean connectionInferenceSucceeded,
                             boolean enableXand,
                             boolean enableSignalStrength,
                             String preferredDevice,
                             ProxyConfig proxyConfig,
                             final XAsyncVoidCallback callback)
    {
        // Only one start may be pending. A second caller gets beginOperation followed by an
        // immediate error, and the first start is left untouched.
        if (pendingConnectCallback != null)
        {
            callback.beginOperation(null);
            callback.error(-1, "Already connecting");
            return;
        }

        // The callback is stored before the worker thread starts, so even an early state report
        // finds it.
        pendingConnectCallback = callback;
        callback.beginOperation(null);

        new Thread() {
            @Override
            public void run() {
                // As with stop, a non-zero result is failure state 7; success waits for the state change.
                if (audioClient.doStartSession(meetingId, uuid, url, proxyConfig) != 0)
                    handler.post(() -> handleAudioClientStateChange(7, 0));
            }
        }.start();
    }

    /**
     * Follows the same single-pending rule as startSession. On success, the callback waits for a
     * state 6 report that arrives after state 2.
     */
    public void stopSession(final XAsyncVoidCallback callback) {
        if (pendingDisconnectCallback != null) {
            callback.beginOperation(null);
            callback.error(-1, "Already stopping");
            return;
        }

        pendingDisconnectCallback = callback;
        callback.beginOperation(null);

        new Thread() {
            @Override
            public void run() {
                int rval = audioClient.doStopSession();
                if  (rval != 0)
                    handler.post(() -> {
                        handleAudioClientStateChange(7, 0);
                        // The callback is still set while the state change above runs, so any
                        // stop() that handler triggers is rejected as already stopping instead of
                        // starting another stop thread. The callback is then cleared and receives
                        // the client's error code.
                        pendingDisconnectCallback = null;
                        callback.error(rval, "Failed to stop session.");
                    });
            }
        }.start();
    }

    /**
     * Passes every argument straight to startSession, with host used as the URL.
     */
    public void start(String meetingId,
                      int meetingPasscode,
                      String uuid,
                      String host,
                      String locale,
                      int clientUuid,
                      boolean connectionInferenceSucceeded,
                      boolean enableXand,
                      boolean enableSignalStrength,
                      String preferredDevice,
                      ProxyConfig proxyConfig,
                      final XAsyncVoidCallback callback)
    {
        this.startSession(meetingId,
                meetingPasscode,
                uuid,
                host,
                locale,
                clientUuid,
                connectionInferenceSucceeded,
                enableXand,
                enableSignalStrength,
                preferredDevice,
                proxyConfig,
                callback);
    }

    /**
     * Stops with a callback that ignores errors and only logs success, and is used by the failure
     * branches of handleAudioClientStateChange.
     */
    public void stop() {
        this.stopSession(new XAsyncVoidCallback() {
            @Override
            public void error(int errorCode, String message) { }

            @Override
            public void ok() {
                XLog.d(TAG, "COMMS stopped ok.");
            }
        });
    }

    /**
     * Sets the mic codec and then the speaker codec on a worker thread. A mic failure returns
     * before the speaker is touched, and a speaker failure comes after the mic has already
     * changed. The callback runs on the worker thread, not on the main looper.
     */
    public void setCodec(final int codec, final XAsyncVoidCallback c)
    {
        c.beginOperation(null);
        new Thread() {
            @Override
            public void run() {
                int rval = audioClient.doSetMicStreamCodec(codec);
                if (rval != 0)
                {
                    if (c!=null) c.error(rval, "Failed to set mic stream codec" + rval);
                    return;
                }

                rval = audioClient.doSetSpeakerStreamCodec(codec);
                if (rval != 0)
                {
                    if (c!=null) c.error(rval, "Failed to set spk stream codec" + rval);
                    return;
                }

                if (c!=null)
                {
                    c.ok();
                    message("Set codec to " + AudioClient.CODEC_TO_STRING(codec));
                }
            }
        }.start();

    }

    /**
     * Makes one client call on a worker thread and passes a non-zero result to error, with the
     * code appended to the message. The callback runs on that worker thread.
     */
    public void setRoute(final int route, final XAsyncVoidCallback c)
    {
        c.beginOperation(null);
        new Thread() {
            @Override
            public void run() {
                int rval = audioClient.setRoute(route);
                if (rval != 0)
                {
                    if (c!=null) c.error(rval, "Failed to set route" + rval);
                    return;
                }

                if (c!=null)
                    c.ok();
            }
        }.start();
    }

    /**
     * Follows the same worker-thread pattern as setRoute, with the client's return code as the
     * error code.
     */
    public void setVoiceFocusNoiseSuppression(final boolean b, final XAsyncVoidCallback c)
    {
        c.beginOperation(null);
        new Thread() {
            @Override
            public void run() {
                int rval = audioClient.setVoiceFocusNoiseSuppression(b);
                if (rval != 0)
                {
                    if (c!=null) c.error(rval, "Failed to set voiceFocusNoiseSuppression " + rval);
                    return;
                }

                if (c!=null)
                    c.ok();
            }
        }.start();
    }

    /**
     * Follows the same worker-thread pattern for mic mute, where true or false is passed straight
     * to the client.
     */
    public void setMute(final boolean b, final XAsyncVoidCallback c)
    {
        c.beginOperation(null);
        new Thread() {
            @Override
            public void run() {
                int rval = audioClient.setMicMute(b);
                if (rval != 0)
                {
                    if (c!=null) c.error(rval, "Failed to set mute " + rval);
                    return;
                }

                if (c!=null)
                    c.ok();
            }
        }.start();
    }

    /**
     * Does nothing here, and because the method is public and non-final, a subclass can override
     * it to receive the status text setCodec produces.
     */
    public void message(String message)
    {}

    /**
     * A second call while a release is running returns at once, without calling beginOperation on
     * its callback. Before release, the pending stop is replaced with EMPTY_CALLBACK, so a state 6
     * report from state 2 during teardown finds a callback to complete.
     */
    public void destroy(final XAsyncVoidCallback c) {
        if (destroying) return;
        destroying = true;
        c.beginOperation(null);
        new Thread() {
            @Override
            public void run() {
                pendingDisconnectCallback = XAsyncVoidCallback.EMPTY_CALLBACK;
                audioClient.release();
                destroying = false;
                if (c!=null)
                    c.ok();
            }
        }.start();
    }

    public AudioClient getAudioClient() {
        return audioClient;
    }

    /**
     * Not a singleton: unless an instance has been set, each call returns a new, uninitialized
     * controller, so callers must keep the one they pass to init.
     */
    public static AudioClientController getInstance() {
        if (mockInstance != null) {
            return mockInstance;
        }
        return new AudioClientController();
    }

    public static void setInstance(AudioClientController instance) {
        mockInstance = instance;
    }

    public static void reset() {
        mockInstance = null;
    }
}
