/*
 * A singleton listener that forwards websocket events to JavaScript through
 * ReactNativeEventEmitter. Push events are sent with their payload serialized to JSON. A connected
 * event first records a network-stats mark and then emits a connect event with no payload. Any
 * other event code is dropped.
 */
package com.amazon.chime.rn.nativemodule;

import com.amazon.chime.rn.ReactNativeEventEmitter;
import com.rentera.client.models.worktalkmessaging.RawXEventListener;
import com.rentera.idiom.XDict;
import com.rentera.util.NetworkStatsUtils;

public class NativeJuggernautDelegate implements RawXEventListener {
    private static final String JUGGERNAUT_PUSH_EVENT = "JuggernautPushEvent";
    private static final String JUGGERNAUT_CONNECT_EVENT = "JuggernautConnectEvent";

    private static NativeJuggernautDelegate instance = null;

    public static NativeJuggernautDelegate getInstance() {
        if (instance == null) {
            instance = new NativeJuggernautDelegate();
        }

        return instance;
    }

    @Override
    public void onEvent(Object sender, int rawXEvent, XDict data) {
        // 1: juggernaut push, 3: connected
        switch (rawXEvent) {
            case 1:
                ReactNativeEventEmitter.sendEvent(JUGGERNAUT_PUSH_EVENT, data.toJson());
                break;
            case 3:
                sendJuggernautConnectedEvent();
                break;
        }
    }

    /**
     * Public so that the module can replay the connect event, and each call reports the network
     * stat again.
     */
    public void sendJuggernautConnectedEvent() {
        NetworkStatsUtils.getInstance().reportFixedTimeNetworkStats(NetworkStatsUtils.Event.JUGG_CONNECTED);
        ReactNativeEventEmitter.sendEvent(JUGGERNAUT_CONNECT_EVENT, null);
    }
}
