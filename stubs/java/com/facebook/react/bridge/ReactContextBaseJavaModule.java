// Stand-in for React Native's ReactContextBaseJavaModule.
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

/** A native module bound to its React context. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    /** Values JS reads once when the module loads; none by default. */
    public Map<String, Object> getConstants() {
        return null;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    /** The activity hosting React, or null when none has resumed. */
    protected final Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }
}
