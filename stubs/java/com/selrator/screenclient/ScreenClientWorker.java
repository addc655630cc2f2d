// Stand-in for the native screen-share client's worker: a session that opens, is viewed and closes, reported through the callback; a presenter's frames reach the sessions viewing its screen data URL.
package com.selrator.screenclient;

import android.content.Context;

import com.selrator.bibacommon.ProxyConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls return 0 on success and -1 when the call does not fit the session's state. Callbacks come
 * from the worker's own thread, as they would from the native client.
 */
public class ScreenClientWorker {
    private static final int OK = 0;
    private static final int ERROR = -1;
    private static final List<ScreenClientWorker> sessions = new CopyOnWriteArrayList<>();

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
        sessions.add(this);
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
        sessions.remove(this);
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
        sessions.remove(this);
        started = false;
        viewing = false;
        thread.shutdown();
    }

    /**
     * A frame of the presenter's screen (RGB_565), as the screen data server sends it: each session
     * on that URL that is being viewed receives it as a screen capture. Answers how many did.
     */
    public static int presentFrame(String screenDataUrl, ScreenClientImage image) {
        int viewers = 0;
        for (ScreenClientWorker worker : sessions) {
            synchronized (worker) {
                if (worker.viewing && worker.screenDataUrl.equals(screenDataUrl)) {
                    worker.report(ScreenClient.ScreenClientState.SCREEN_CLIENT_STATE_RECEIVE_SCREEN_CAPTURE, image);
                    viewers++;
                }
            }
        }
        return viewers;
    }

    private void report(ScreenClient.ScreenClientState state) {
        report(state, null);
    }

    private void report(ScreenClient.ScreenClientState state, ScreenClientImage image) {
        if (callback != null && !thread.isShutdown()) {
            thread.execute(() -> callback.onCallBack(state, image));
        }
    }
}
