// Stand-in for React Native's DeviceEventManagerModule: only its JS-side emitter interface is used.
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {
    /** Sends events to JS; ReactContext.getJSModule returns one that records them. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }

    private DeviceEventManagerModule() {
    }
}
