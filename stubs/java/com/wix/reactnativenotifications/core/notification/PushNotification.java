// Replacement for the notifications library's PushNotification: shows a push message and tells JS of it and of its opening.
package com.wix.reactnativenotifications.core.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.wix.reactnativenotifications.core.AppLifecycleFacade;
import com.wix.reactnativenotifications.core.AppLifecycleFacadeHolder;
import com.wix.reactnativenotifications.core.NotificationIntentAdapter;
import com.wix.reactnativenotifications.core.ProxyService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * A received message with a title or body is posted as a notification whose tap goes through
 * ProxyService, and sent to JS as notificationReceived. Opening sends notificationOpened at once
 * when React runs in front; otherwise the app is launched and the event follows when it shows.
 */
public class PushNotification implements IPushNotification {
    static final String NOTIFICATION_RECEIVED_EVENT_NAME = "notificationReceived";
    static final String NOTIFICATION_OPENED_EVENT_NAME = "notificationOpened";
    private static final String CHANNEL_ID = "push_notifications";

    private final Context mContext;
    private final PushNotificationProps mProps;
    private final AppLifecycleFacade mAppLifecycleFacade;

    private PushNotification(Context context, Bundle bundle, AppLifecycleFacade appLifecycleFacade) {
        mContext = context.getApplicationContext();
        mProps = new PushNotificationProps(bundle);
        mAppLifecycleFacade = appLifecycleFacade;
    }

    public static PushNotification get(Context context, Bundle bundle) {
        return new PushNotification(context, bundle, AppLifecycleFacadeHolder.get());
    }

    @Override
    public void onReceived() throws InvalidNotificationException {
        if (mProps.getTitle() == null && mProps.getBody() == null) {
            throw new InvalidNotificationException("The message has neither a title nor a body to show");
        }
        postNotification();
        notifyJS(NOTIFICATION_RECEIVED_EVENT_NAME);
    }

    @Override
    public void onOpened() {
        if (mAppLifecycleFacade.isReactInitialized() && mAppLifecycleFacade.isAppVisible()) {
            notifyJS(NOTIFICATION_OPENED_EVENT_NAME);
            return;
        }
        mAppLifecycleFacade.addVisibilityListener(new AppLifecycleFacade.AppVisibilityListener() {
            @Override
            public void onAppVisible() {
                mAppLifecycleFacade.removeVisibilityListener(this);
                notifyJS(NOTIFICATION_OPENED_EVENT_NAME);
            }

            @Override
            public void onAppNotVisible() {
            }
        });
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mContext.startActivity(launch);
        }
    }

    private void postNotification() {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = mContext.getApplicationInfo().icon;
        Notification notification = new Notification.Builder(mContext, CHANNEL_ID)
                .setContentTitle(mProps.getTitle())
                .setContentText(mProps.getBody())
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentIntent(NotificationIntentAdapter.createPendingNotificationIntent(
                        mContext, new Intent(mContext, ProxyService.class), mProps))
                .setAutoCancel(true)
                .build();
        manager.notify((int) System.currentTimeMillis(), notification);
    }

    private void notifyJS(String eventName) {
        ReactContext reactContext = mAppLifecycleFacade.getRunningReactContext();
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, Arguments.fromBundle(mProps.asBundle()));
        }
    }
}
