/*
 * Drives one native screen-share viewing session. ScreenClient is initialised once per process,
 * and each controller runs one worker, started with the profile, server URL, auth token and proxy
 * settings, then viewed, unviewed and stopped. Worker callbacks come through Callback, which
 * passes frames to a weakly held RenderCallback on the main looper and reports open, close, fail
 * and reconnect states to the screen share module. stop marks the controller as stopping, stops
 * the worker and schedules destroy one second later; a close callback brings that destroy forward.
 */
package com.rentera.client.screen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.amazon.chime.rn.broadcastreceivers.models.BusEvent;
import com.selrator.screenclient.ScreenClient;
import com.selrator.screenclient.ScreenClientCallback;
import com.selrator.screenclient.ScreenClientImage;
import com.selrator.screenclient.ScreenClientUtil;
import com.selrator.screenclient.ScreenClientWorker;
import com.rentera.client.XLog;
import com.rentera.client.models.Call;
import com.rentera.client.models.Profile;
import com.rentera.client.module.sys.ProxyManagerModule;
import com.rentera.client.module.sys.ScreenShareModule;
import com.rentera.net.rest.RenteraAuthenticator;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class ScreenClientController {

    private static final String TAG = "ScreenClientController";
    private static final boolean LOG_ONLY = true;

    /**
     * stop clears this, so the next getCurrentInstance builds a fresh controller while the old one
     * finishes shutting down.
     */
    private static ScreenClientController currentInstance;
    private final Context context;

    /**
     * Runs on the main looper; it carries both the delayed destroy message and the posted frame
     * updates.
     */
    private final EventHandler handler = new EventHandler(Looper.getMainLooper(), this);

    /**
     * Null means there is no session; while it is set, start returns at once.
     */
    private ScreenClientWorker worker;

    /**
     * Set by stop; after that, Callback handles only close states.
     */
    private boolean isStopping = false;

    /**
     * Held weakly so a render target can be garbage-collected without unregistering.
     */
    private WeakReference<RenderCallback> renderCallbackRef;

    private ScreenClientController(Context context) {
        this.context = context;
    }

    public static ScreenClientController getCurrentInstance(Context context) {
        if (currentInstance == null) {
            currentInstance = new ScreenClientController(context);
        }

        return currentInstance;
    }

    public static void resetCurrentInstance() {
        currentInstance = null;
    }

    /**
     * For unit tests only.
     */
    public static void setMockInstance(ScreenClientController mock) {
        currentInstance = mock;
    }

    private static final String ERROR_MSG = "%s %s failed with status %d";
    private static final String errorMsgString(String module, String function, int status) {
        return String.format(ERROR_MSG, module, function, status);
    }

    private static final int DEFAULT_NOT_OK = -1;
    private static final int DEFAULT_OK = 0;
    /**
     * Returns the native status, 0 on success. A non-zero status is thrown, logged and still
     * returned. A missing native library keeps -1 and posts a sticky install-error event, so
     * subscribers that register later still receive it.
     */
    public static int globalInit(Context context){
        int status = DEFAULT_NOT_OK;
        try {
            XLog.i(TAG, "Calling ScreenClient GlobalInit()...");
            status = ScreenClient.GlobalInit();
            if (status != DEFAULT_OK){
                throw new IllegalStateException("ScreenClient init failed.");
            }
            XLog.i(TAG, "ScreenClient GlobalInit() succeeded!");
        } catch (UnsatisfiedLinkError e) {
            XLog.i(TAG, "[EventBus] Sending ACTION_INSTALL_ERROR event");
            EventBus.getDefault().postSticky(new BusEvent.SystemError.Install());
        } catch (Exception e) {
            XLog.e(TAG, "ScreenClient GlobalInit "+status);
        }
        return status;
    }

    public static void globalDestroy(){
        try {
            ScreenClient.GlobalTerminate();
        } catch (Exception e) {
            XLog.e(TAG, "ScreenClient GlobalTerminate-1");
        }
    }

    /**
     * If getting the auth token fails or the token is empty, the error is logged and no worker is
     * started.
     */
    public void start(Call call) {
        String bithubUrl = call.getBithubUrl();
        Profile localProfile = call.getCurrentCallProfile();
        String authToken;
        try {
            authToken = RenteraAuthenticator.getInstance(context).getAuthToken();
            if (TextUtils.isEmpty(authToken)) {
                throw new IllegalStateException("Empty auth token retrieved");
            }
        } catch (Exception e) {
            String errorMsg = errorMsgString(TAG, "start", DEFAULT_NOT_OK);
            errorMsg = "Attempt to start a new worker when existing one not stopped" + errorMsg;
            XLog.e(TAG, errorMsg);
            return;
        }

        start(localProfile, bithubUrl, authToken);
    }

    public void start(Profile localProfile, String bithubUrl, String authToken) {
        // Repeated calls are ignored while a worker exists, so one controller runs at most one
        // worker.
        if ( worker != null) {
            return; // already started, don't start new worker
        }

        String profileIdStr = null;
        String displayName = null;

        // A null profile leaves profileIdStr null and uses "Unknown" as the display name.
        if (localProfile == null) {
            XLog.e(TAG, "Profile data is null, using default id of 0 and display name of 'Unknown'");
            displayName = "Unknown";
        } else {
            profileIdStr = localProfile.getId();
            displayName = localProfile.getDisplayName();
        }

        try {
            com.selrator.bibacommon.ProxyConfig proxyConfigStr = ProxyManagerModule.getInstance(context).getPreferredConfigFromURL(bithubUrl);
            // The worker field is set before start is checked, so a non-zero start status still
            // leaves it set and later start calls return early until destroy clears it.
            worker = ScreenClientWorker.getNewInstance(profileIdStr, displayName, bithubUrl, authToken, proxyConfigStr, new Callback(this), context);
            int status = worker.start();
            if ( status != DEFAULT_OK) {
                throw new IllegalStateException("ScreenClientWorker start failed.");
            }
        } catch (Exception e) {
            String errorMsg = errorMsgString("ScreenClientWorker", "getNewInstance / start", DEFAULT_NOT_OK);
            XLog.e(TAG, errorMsg);
        }
    }

    public void stop() {
        // Cleared first so new callers get a fresh controller while this one winds down.
        resetCurrentInstance();

        isStopping = true;
        // doStop logs and returns when there is no worker; a non-zero stop status is only logged,
        // and the worker is not cleared until destroy.
        doStop();

        // this instance is no longer useful, so do the destroy when all future events are processed.
        handler.sendEmptyMessageDelayed(EventHandler.EVENT_STOPPED, EventHandler.EVENT_STOPPED_TIMEOUT);
    }

    public void doStop() {
        if (worker == null) {
            XLog.e(TAG, "Attempt to stop a non-existent worker");
            return;
        }

        int status = DEFAULT_NOT_OK;
        try {
            status = worker.stop();
            if ( status != DEFAULT_OK) {
                throw new IllegalStateException("ScreenClientWorker stop failed.");
            }
        } catch (Exception e) {
            String errorMsg = errorMsgString("ScreenClientWorker", "stop", status);
            XLog.e(TAG, errorMsg, e);
        }
    }

    public void destroy() {
        if (worker == null) {
            return;
        }

        try {
            worker.destroy();
        } catch (Exception e) {
            String errorMsg = errorMsgString("ScreenClientWorker", "destroy", DEFAULT_NOT_OK);
            XLog.e(TAG, errorMsg, e);
        } 

        // Cleared even if destroy threw, so a later start can create a new worker.
        worker = null;
    }

    public int view() {
        if (worker == null) {
            String errorMsg = errorMsgString(TAG, "resume", DEFAULT_NOT_OK);
            XLog.e(TAG, errorMsg);
            return DEFAULT_NOT_OK;
        }

        int status = DEFAULT_NOT_OK;
        try {
            // The maximum heap in bytes is passed to the texture scaling setup before viewing; a
            // non-zero status from either step is logged and returned, and a texture failure skips
            // worker.view.
            long maxAvailMemory = Runtime.getRuntime().maxMemory();
            status = ScreenClientUtil.updateTextureSizeForScaling((int)(maxAvailMemory));
            if ( status != DEFAULT_OK) {
                throw new IllegalStateException("ScreenClientUtil updateTextureSize failed.");
            }
            status = worker.view();
            if ( status != DEFAULT_OK) {
                throw new IllegalStateException("ScreenClientWorker view failed.");
            }
        } catch (Exception e) {
            String errorMsg = errorMsgString("ScreenClientWorker", "updateTextureSize / view", status);
            XLog.e(TAG, errorMsg);
        }

        return status;
    }

    public int unview() {
        if (worker == null) {
            XLog.e(TAG, "Attempt to pause a non-existent worker");
            return DEFAULT_NOT_OK;
        }

        int status = DEFAULT_NOT_OK;
        try {
            // Returns the worker's status, or -1 if the call threw before returning one.
            status = worker.unview();
            if ( status != DEFAULT_OK) {
                throw new IllegalStateException("ScreenClientWorker unview failed.");
            }
        } catch (Exception e) {
            String errorMsg = errorMsgString("ScreenClientWorker", "unview", status);
            XLog.e(TAG, errorMsg, e);
        }
        return status;
    }

    /**
     * The weak reference lets a controller with nothing else pointing to it be collected while a
     * delayed message is queued; the message is then dropped.
     */
    private static class EventHandler extends Handler {

        private static final int EVENT_STOPPED = 1;
        private static final int EVENT_STOPPED_TIMEOUT = 1000;
        private final WeakReference<ScreenClientController> sccRef;

        private EventHandler(Looper looper, ScreenClientController scc) {
            super(looper);
            sccRef = new WeakReference<>(scc);
        }

        @Override
        public void handleMessage(Message msg) {
            ScreenClientController scc = sccRef.get();

            if (scc == null) {
                return;
            }

            // EVENT_STOPPED, the only message handled, destroys the worker.
            switch (msg.what) {
                case EVENT_STOPPED:
                    scc.destroy();
                    break;
            }
        }
    }

    /**
     * Holds the controller weakly and catches any exception from handling a state, so it is logged
     * and not thrown back into the worker.
     */
    private static class Callback implements ScreenClientCallback {

        private static final String PROXY_AUTH_DEFAULT_CHALLENGE = "";
        private static final int PROXY_AUTH_DIALOG_REQUEST_CODE = -1;

        private final WeakReference<ScreenClientController> sccRef;
        private boolean notified;

        private Callback(ScreenClientController scc) {
            sccRef = new WeakReference<>(scc);
        }

        @Override
        public void onCallBack(final ScreenClient.ScreenClientState state, final ScreenClientImage image) {
            final ScreenClientController scc = sccRef.get();
            if(scc == null) return;

            try {
                doCallBack(scc, state, image);
            } catch(Exception e) {
                XLog.e(TAG, String.format("Screen client callback [%s] failed", state), e);
                if(!notified) {
                    notified = true;
                }
            }
        }

        public void doCallBack(final ScreenClientController scc, final ScreenClient.ScreenClientState state, final ScreenClientImage image) {
            XLog.i(TAG, String.format("[%s] received from screen client callback",state));
            // While stopping, every state except close is dropped, so no frames or state changes
            // are delivered after stop.
            if(scc.isStopping && state != ScreenClient.ScreenClientState.SCREEN_CLIENT_STATE_CLOSE) {
                XLog.w(TAG, "Callback received when Module is not active (shutting down).  Ignoring.");
                return;
            }

            switch (state) {
                case SCREEN_CLIENT_STATE_RECEIVE_SCREEN_CAPTURE:
                    // The frame is passed on from a Runnable on the main-looper handler, not on
                    // the thread that delivered the callback.
                    scc.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            RenderCallback renderCallback = scc.getRenderCallback();
                            if (renderCallback != null) {
                                renderCallback.updateFrame(image);
                            }
                        }
                    });
                    break;

                case SCREEN_CLIENT_STATE_CLOSE:
                    // If stop's delayed destroy is still queued, it is swapped for an immediate
                    // one, so destroy runs as soon as close arrives rather than after the full
                    // 1000 ms.
                    if (scc.handler.hasMessages(EventHandler.EVENT_STOPPED)) {
                        scc.handler.removeMessages(EventHandler.EVENT_STOPPED);
                        scc.handler.sendEmptyMessage(EventHandler.EVENT_STOPPED);
                    }
                // Close has no break and falls through to here, so it is also reported to the
                // screen share module.
                case SCREEN_CLIENT_STATE_OPEN:
                case SCREEN_CLIENT_STATE_FAIL:
                    ScreenShareModule.getInstance(scc.context).onScreenClientEvent(scc, state);
                    break;
                case SCREEN_CLIENT_STATE_RECONNECTING:
                    ScreenShareModule.getInstance(scc.context).onScreenClientEvent(scc, state);
                    break;
                case SCREEN_CLIENT_STATE_PROXY_AUTH_FAIL:
                    // Opens the proxy login dialog with the default challenge and request code
                    // constants and a null third argument.
                    ProxyManagerModule.getInstance(scc.context).openProxyAuthenticationDialog(
                            PROXY_AUTH_DEFAULT_CHALLENGE,
                            PROXY_AUTH_DIALOG_REQUEST_CODE,
                            null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives each captured frame; calls arrive on the main looper through the controller's
     * handler.
     */
    public interface RenderCallback {

        void updateFrame(ScreenClientImage image);
    }

    /**
     * Only the latest callback is kept, and only weakly.
     */
    public void setRenderCallback(RenderCallback callback) {
        renderCallbackRef =  new WeakReference<>(callback);
    }

    private RenderCallback getRenderCallback() {
        // Returns null when no callback was set or it has been collected; only the collected case
        // is logged.
        if (renderCallbackRef == null) {
            return null;
        }

        RenderCallback callback = renderCallbackRef.get();
        if (callback == null) {
            XLog.e(TAG, "Render callback made when no target activity is attached.");
        }
        return callback;
    }
}
