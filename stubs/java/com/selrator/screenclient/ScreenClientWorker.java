// Stand-in for the native screen-share client's worker: a session that opens, is viewed and closes, reported through the callback; no screen data flows.
package com.selrator.screenclient;

import android.content.Context;

import com.selrator.bibacommon.ProxyConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls return 0 on success and -1 when the call does not fit the session's state. Callbacks come
 * from the worker's own thread, as they would from the native client.
 */
public class ScreenClientWorker {
    private static final int OK = 0;
    private static final int ERROR = -1;

    private final String screenDataUrl;
    private final ScreenClientCallback callback;
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ScreenClientWorker");
        t.setDaemon(true);
        return t;
    });

    private boolean started;
    private boolean viewing;
    private boolean destroyed;

    private ScreenClientWorker(String screenDataUrl, ScreenClientCallback callback) {
        this.screenDataUrl = screenDataUrl;
        this.callback = callback;
    }

    public static ScreenClientWorker getNewInstance(String attendeeId, String meetingId, String screenDataUrl,
                                                    String authToken, ProxyConfig proxyConfig,
                                                    ScreenClientCallback callback, Context context) {
        return new ScreenClientWorker(screenDataUrl, callback);
    }

    /** Opens the session on the screen data URL; OPEN follows on the worker's thread. */
    public synchronized int start() {
        if (destroyed || started || screenDataUrl == null || screenDataUrl.isEmpty()) {
            return ERROR;
        }
        started = true;
        report(ScreenClient.ScreenClientState.SCREEN_CLIENT_STATE_OPEN);
        return OK;
    }

    /** Closes the session; CLOSE follows on the worker's thread. */
    public synchronized int stop() {
        if (!started) {
            return ERROR;
        }
        started = false;
        viewing = false;
        report(ScreenClient.ScreenClientState.SCREEN_CLIENT_STATE_CLOSE);
        return OK;
    }

    public synchronized int view() {
        if (!started) {
            return ERROR;
        }
        viewing = true;
        return OK;
    }

    public synchronized int unview() {
        if (!viewing) {
            return ERROR;
        }
        viewing = false;
        return OK;
    }

    public synchronized void destroy() {
        destroyed = true;
        started = false;
        viewing = false;
        thread.shutdown();
    }

    private void report(ScreenClient.ScreenClientState state) {
        if (callback != null && !thread.isShutdown()) {
            thread.execute(() -> callback.onCallBack(state, null));
        }
    }
}
