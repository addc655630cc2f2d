/*
 * Forwards analytics events from JavaScript to the Analytics instance, converting the bridge's
 * attribute map into a HashMap.
 */
package com.amazon.chime.rn.nativemodule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.rentera.client.module.app.Analytics;

import java.util.HashMap;

public class NativePinpointModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "NativePinpointModule";
    private static final String TAG   = "NativePinpointModule";

    public NativePinpointModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void logEvent(String eventName, ReadableMap attributes) {
        HashMap<Object, Object> attrs = null;
        // A missing attribute map stays null and is passed on as null rather than as an empty map.
        if (attributes != null) {
            // The cast goes through a wildcard HashMap because toHashMap returns HashMap<String,
            // Object>, which Java will not cast directly to HashMap<Object, Object>.
            attrs = (HashMap<Object, Object>)(HashMap<?, ?>)attributes.toHashMap();
        }
        Analytics.getInstance(this.getReactApplicationContext()).logEvent(eventName, attrs);
    }

}
