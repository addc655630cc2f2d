package com.amazon.chime.rn;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.rentera.client.RenteraApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends events from native code to the JS side through the application's React context.
 */
public class ReactNativeEventEmitter {
    /**
     * Maps are converted to the bridge's map type. The event is dropped when no React context
     * exists yet, as nothing on the JS side could receive it.
     */
    @SuppressWarnings("unchecked")
    public static void sendEvent(String eventName, Object body) {
        RenteraApplication application = RenteraApplication.getInstance();
        ReactNativeHost host = application != null ? application.getReactNativeHost() : null;
        ReactContext reactContext = host != null && host.hasInstance()
                ? host.getReactInstanceManager().getCurrentReactContext() : null;
        if (reactContext == null) {
            return;
        }
        if (body instanceof Map && !(body instanceof com.facebook.react.bridge.WritableMap)) {
            body = Arguments.makeNativeMap(new HashMap<>((Map<String, Object>) body));
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, body);
    }
}
