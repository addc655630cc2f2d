/*
 * Firebase messaging service that passes each new token to the IGcmToken from GcmToken.get. It
 * turns each incoming message's data map into a Bundle for PushNotification, and drops
 * notifications that turn out invalid after logging them.
 */
package com.wix.reactnativenotifications.gcm;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.wix.reactnativenotifications.core.notification.IPushNotification;
import com.wix.reactnativenotifications.core.notification.PushNotification;

import java.util.Map;

public class GcmMessageHandlerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // `GcmToken.get(this)` may return null; nothing is done in that case.
        IGcmToken gcmToken = GcmToken.get(this);
        if (gcmToken == null) { return; }
        gcmToken.onNewTokenReady(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d("ReactNativeNotifs", "New message from FCM: " + message);

        // Only the data payload is read.
        final Map<String, String> map = message.getData();

        try {
            final Bundle bundle = convertMapToBundle(map);
            PushNotification pushNotification = PushNotification.get(getApplicationContext(), bundle);
            pushNotification.onReceived();
        } catch (IPushNotification.InvalidNotificationException exception)  {
            Log.v("ReactNativeNotifs", "FCM message handling aborted", exception);
        }
    }

    /**
     * Copies each entry under the same key as a Serializable String value. A null map gives an
     * empty Bundle.
     */
    private Bundle convertMapToBundle(Map<String, String> map) {
        final Bundle bundle = new Bundle();
        if (map == null) { return bundle; }
        for (String key : map.keySet()) { bundle.putSerializable(key, map.get(key)); }
        return bundle;
    }
}
