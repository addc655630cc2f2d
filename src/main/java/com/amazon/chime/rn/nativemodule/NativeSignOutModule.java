/*
 * Lets JavaScript sign the user out through the current RNActivity, passing signOutAll straight to
 * its logout method.
 */
package com.amazon.chime.rn.nativemodule;

import com.amazon.chime.rn.ui.activity.RNActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class NativeSignOutModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "NativeSignOutModule";

    public NativeSignOutModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void performSignOut(final boolean signOutAll) {
        final RNActivity activity = (RNActivity)getCurrentActivity();
        // Nothing happens when no activity is attached or it is finishing. Logout is posted to the
        // UI thread because bridge methods run on the native modules thread.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.logout(signOutAll);
                }
            });
        }
    }
}
