// Replacement for the notifications library's PushNotificationProps.
package com.wix.reactnativenotifications.core.notification;

import android.os.Bundle;

/** The data of one notification: title, body and whatever the app adds. */
public class PushNotificationProps {
    private final Bundle mBundle;

    public PushNotificationProps(Bundle bundle) {
        mBundle = bundle;
    }

    public String getTitle() {
        return mBundle.getString("title");
    }

    public String getBody() {
        return mBundle.getString("body");
    }

    public Bundle asBundle() {
        return new Bundle(mBundle);
    }
}
