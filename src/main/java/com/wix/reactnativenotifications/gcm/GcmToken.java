// Replacement for the notifications library's GcmToken: keeps the FCM token and hands it to React.
package com.wix.reactnativenotifications.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.wix.reactnativenotifications.core.AppLifecycleFacadeHolder;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/** The token is kept in preferences and sent to JS as remoteNotificationsRegistered once React runs. */
public class GcmToken implements IGcmToken {
    static final String TOKEN_RECEIVED_EVENT_NAME = "remoteNotificationsRegistered";
    private static final String PREFERENCES = "ReactNativeNotifications";
    private static final String TOKEN_KEY = "fcmToken";

    private final SharedPreferences mPreferences;

    private GcmToken(Context appContext) {
        mPreferences = appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static IGcmToken get(Context context) {
        return new GcmToken(context.getApplicationContext());
    }

    @Override
    public void onNewTokenReady(String token) {
        mPreferences.edit().putString(TOKEN_KEY, token).apply();
        sendTokenToJS();
    }

    @Override
    public void onManualRefresh() {
        sendTokenToJS();
    }

    @Override
    public void onAppReady() {
        sendTokenToJS();
    }

    private void sendTokenToJS() {
        String token = mPreferences.getString(TOKEN_KEY, null);
        ReactContext reactContext = AppLifecycleFacadeHolder.get().getRunningReactContext();
        if (token != null && reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(TOKEN_RECEIVED_EVENT_NAME, token);
        }
    }
}
