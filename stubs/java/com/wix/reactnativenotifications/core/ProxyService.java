// Replacement for the notifications library's ProxyService: receives the tap on a notification.
package com.wix.reactnativenotifications.core;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.wix.reactnativenotifications.core.notification.PushNotification;

public class ProxyService extends IntentService {
    public ProxyService() {
        super("notificationsProxyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle data = intent != null ? NotificationIntentAdapter.extractPendingNotificationDataFromIntent(intent) : null;
        if (data != null) {
            PushNotification.get(this, data).onOpened();
        }
    }
}
