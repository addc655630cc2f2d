package com.amazon.chime.rn.nativemodule;

import com.amazon.chime.rn.ui.activity.RNActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Lets React Native open the system's notification settings for this app.
 */
public class NativeSystemNotificationSettingModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "NativeSystemNotificationSettingModule";

    public NativeSystemNotificationSettingModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void showSystemSetting() {
        if (getCurrentActivity() instanceof RNActivity && !getCurrentActivity().isFinishing()) {
            final RNActivity activity = (RNActivity) getCurrentActivity();
            activity.runOnUiThread(activity::showSystemSetting);
        }
    }
}
