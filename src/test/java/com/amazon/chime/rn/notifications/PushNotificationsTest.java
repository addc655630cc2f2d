package com.amazon.chime.rn.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.wix.reactnativenotifications.core.ProxyService;
import com.wix.reactnativenotifications.gcm.GcmMessageHandlerService;
import com.amazon.chime.rn.SignedIn;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.facebook.react.bridge.ReactContext;
import com.google.firebase.FirebaseApp;
import com.rentera.client.activity.Connect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A push message shows a notification; opening it brings the app up to the home, where JS hears of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedIn.App.class)
public class PushNotificationsTest {
    private SignedIn signedIn;

    @After
    public void stop() {
        signedIn.stop();
    }

    private boolean emitted(ReactContext context, String name) {
        for (ReactContext.JSEvent event : context.getEmittedEvents()) {
            if (event.name.equals(name) && String.valueOf(event.data).contains("see you at 3")) return true;
        }
        return false;
    }

    @Test
    public void aPushMessageShowsANotificationWhoseOpeningReachesTheHome() throws Exception {
        // As the manifest's FirebaseInitProvider does on a device (Robolectric installs no manifest providers).
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        signedIn = new SignedIn("alice@example.com");
        ReactContext context = signedIn.context();
        // The phone binds the app's messaging service for the library's receiver, which hands it the push.
        GcmMessageHandlerService service = Robolectric.buildService(GcmMessageHandlerService.class).create().get();
        shadowOf(signedIn.app).setComponentNameAndServiceForBindService(
                new ComponentName(signedIn.app, GcmMessageHandlerService.class), service.onBind(new Intent("com.google.firebase.MESSAGING_EVENT")));
        signedIn.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(signedIn.app.getPackageName())
                .putExtra("from", "sender@fcm.example").putExtra("title", "Bob").putExtra("body", "see you at 3"));

        NotificationManager manager = (NotificationManager) signedIn.app.getSystemService(Context.NOTIFICATION_SERVICE);
        SignedIn.await("the notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("see you at 3", shadowOf(shown).getContentText().toString());
        // The library tells JS once the notification is posted, on the thread that handles the push.
        SignedIn.await("the notification heard by JS", () -> emitted(context, "notificationReceived"));

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildIntentService(ProxyService.class, tap).handleIntent();
        Intent launch = shadowOf(signedIn.app).getNextStartedActivity();
        assertEquals(Connect.class.getName(), launch.getComponent().getClassName());
        ShadowActivity connect = shadowOf(Robolectric.buildActivity(Connect.class, launch).setup().get());
        SignedIn.await("the home", () -> connect.peekNextStartedActivity() != null);
        Intent home = connect.getNextStartedActivity();
        // A first start configures the audio before it goes home.
        if (home.hasExtra("when_done_goto")) home = home.getParcelableExtra("when_done_goto");
        assertEquals(RNActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(RNActivity.class, home).setup();
        SignedIn.await("the opening heard by JS", () -> emitted(context, "notificationOpened"));
    }
}
