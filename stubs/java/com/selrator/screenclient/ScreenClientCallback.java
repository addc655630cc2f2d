// Stand-in for the native screen-share client's callback: each state change, with a frame for the capture states.
package com.selrator.screenclient;

public interface ScreenClientCallback {
    void onCallBack(ScreenClient.ScreenClientState state, ScreenClientImage image);
}
