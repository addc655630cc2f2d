// Stand-in for the native screen-share client's global state and its ScreenClientState values.
package com.selrator.screenclient;

public class ScreenClient {
    public enum ScreenClientState {
        SCREEN_CLIENT_STATE_OPEN,
        SCREEN_CLIENT_STATE_CLOSE,
        SCREEN_CLIENT_STATE_FAIL,
        SCREEN_CLIENT_STATE_RECONNECTING,
        SCREEN_CLIENT_STATE_PRESENTER_SWITCH,
        SCREEN_CLIENT_STATE_PROXY_AUTH_FAIL,
        SCREEN_CLIENT_STATE_RECEIVE_SCREEN_CAPTURE,
        SCREEN_CLIENT_STATE_RECEIVE_CURSOR_CAPTURE
    }

    private static boolean initialized;

    public static synchronized int GlobalInit() {
        initialized = true;
        return 0;
    }

    public static synchronized void GlobalTerminate() {
        initialized = false;
    }
}
