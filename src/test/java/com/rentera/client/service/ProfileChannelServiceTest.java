package com.rentera.client.service;

import static com.rentera.stubs.ServedApplication.await;
import static com.rentera.stubs.ServedApplication.call;
import static com.rentera.stubs.ServedApplication.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentera.client.models.Meeting;
import com.rentera.client.models.SSOSession;
import com.rentera.client.module.app.ModelStore;
import com.rentera.stubs.ServedApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The profile channel: once signed in the device subscribes over the push socket, and a meeting invite rings through it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class ProfileChannelServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ServedApplication.server.stop();
    }

    private Intent ring() {
        return new java.util.ArrayList<>(shadowOf(app).getBroadcastIntents()).stream()
                .filter(i -> "com.rentera.client.module.app.notifications.CallNotifications.INCOMING_CALL".equals(i.getAction()))
                .findFirst().orElse(null);
    }

    @Test
    public void inviteFromAnotherUserRingsOverTheProfileChannel() throws Exception {
        SSOSession me = signIn("alice@example.com");
        AtomicReference<Intent> login = new AtomicReference<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                login.set(intent);
            }
        }, new IntentFilter(ProfileChannelService.BROADCAST_LOGIN_COMPLETE_ACTION));
        // the subscription opens asynchronously: bob invites alice once her device listens on her profile channel
        // (one invite: two rings sent from the socket's thread before the main looper runs trip Robolectric's receiver)
        ServedApplication.startProfileChannel(app, ServedApplication.server, me.getId());
        await("login complete", () -> login.get() != null);
        assertNull(login.get().getStringExtra(ProfileChannelService.PARAM_ERR_MESSAGE));
        call("bob@example.com", "POST", "/ad_hoc_meetings", "{\"attendee_ids\":[\"" + me.getId() + "\"]}");
        await("ring", () -> ring() != null);
        String id = ring().getStringExtra("EXTRA_DATA");
        assertNotNull(ModelStore.getInstance(app).retrieve(Meeting.class, id));
        assertEquals(app.getPackageName(), ring().getPackage());
    }
}
