// Stand-in for the native video client (a device and renderer with no media): starts, stops and reports its state to its delegate.
package com.rentera.client.video;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Like the native client it reaches its delegate's callbacks by method name. Once started it asks
 * the delegate for TURN credentials and connects when they arrive (or are refused, when it goes
 * on without a relay).
 */
public class VideoClient {
    private static final String TAG = "VideoClient";
    private static final int OK = 0;
    private static final int ERROR = -1;
    private static boolean globalsInitialized;

    public enum VideoClientTurnStatus {
        VIDEO_CLIENT_TURN_FEATURE_ON,
        VIDEO_CLIENT_TURN_STATUS_CCP_FAILURE
    }

    /** The application details the native client puts in its reports. */
    public static class AppDetailedInfo {
        private static String[] info = new String[0];

        public static synchronized void initialize(String appVersionName, String appVersionCode,
                                                   String deviceModel, String deviceMake,
                                                   String platformVersion, String clientSource,
                                                   String chimeSdkVersion, String clientUtcOffset) {
            info = new String[]{appVersionName, appVersionCode, deviceModel, deviceMake,
                    platformVersion, clientSource, chimeSdkVersion, clientUtcOffset};
        }
    }

    private final Object delegate;
    private boolean active;
    private boolean connected;
    private boolean sending;
    private boolean destroyed;

    public static synchronized void initializeGlobals(Context context) {
        globalsInitialized = true;
    }

    public static synchronized void finalizeGlobals() {
        globalsInitialized = false;
    }

    public VideoClient(Object delegate, Object logger, Object metricsReporter) throws VideoClientException {
        synchronized (VideoClient.class) {
            if (!globalsInitialized) {
                throw new VideoClientException("Video client globals are not initialized");
            }
        }
        this.delegate = delegate;
    }

    /** Starts the service for a meeting: the delegate hears isConnecting, then is asked for TURN credentials. */
    public int startService(String mediaUrl, String meetingId, String attendeeId, String mediaToken,
                            int flags, String dataSourceId) {
        synchronized (this) {
            if (destroyed || active || mediaUrl == null || mediaUrl.isEmpty()) {
                return ERROR;
            }
            active = true;
            connected = false;
        }
        callDelegate("isConnecting", this);
        callDelegate("requestTurnCreds", this);
        return OK;
    }

    /** Takes the TURN answer: the service connects once, whatever the status. */
    public void updateTurnCredentials(String username, String password, String ttl, String[] uris,
                                      String signalingUrl, VideoClientTurnStatus status) {
        synchronized (this) {
            if (!active || connected) {
                return;
            }
            connected = true;
        }
        Log.i(TAG, "Connecting with TURN status " + status);
        callDelegate("didConnect", this, OK);
        callDelegate("cameraSendIsAvailable", this, true);
    }

    public synchronized boolean isActive() {
        return active;
    }

    public synchronized void setSending(boolean sending) {
        this.sending = sending;
    }

    public void stopService() {
        synchronized (this) {
            if (!active) {
                return;
            }
            active = false;
            connected = false;
            sending = false;
        }
        callDelegate("didStop", this);
    }

    public void destroy() {
        stopService();
        synchronized (this) {
            destroyed = true;
        }
    }

    private Object callDelegate(String name, Object... args) {
        if (delegate == null) {
            return null;
        }
        for (Method method : delegate.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    return method.invoke(delegate, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "Delegate method " + name + " is not reachable", e);
                    return null;
                }
            }
        }
        Log.e(TAG, "Delegate has no method " + name);
        return null;
    }
}
