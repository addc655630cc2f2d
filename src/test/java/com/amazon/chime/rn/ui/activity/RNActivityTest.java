package com.amazon.chime.rn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.amazon.chime.R;
import com.amazon.chime.rn.SignedIn;
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity;
import com.facebook.react.ReactRootView;
import com.rentera.client.activity.EnableScheduledMeetingsActivity;
import com.rentera.client.activity.StartMeetingActivity;
import com.rentera.client.module.app.SessionManager;
import com.rentera.net.rest.RenteraAuthenticator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** The signed-in home: the RN root, the connection banner, meeting intents, and the calls JS makes into it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedIn.App.class)
public class RNActivityTest {
    private SignedIn signedIn;

    @Before
    public void signIn() throws Exception {
        signedIn = new SignedIn("alice@example.com");
    }

    @After
    public void stop() {
        signedIn.stop();
    }

    private RNActivity open(Intent intent) {
        return Robolectric.buildActivity(RNActivity.class, intent).setup().get();
    }

    private static String nextStarted(ShadowActivity activity) throws InterruptedException {
        SignedIn.await("an activity start", () -> activity.peekNextStartedActivity() != null);
        return activity.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeHostsTheReactRootAndShowsTheNetworkBanner() throws Exception {
        RNActivity activity = open(new Intent());
        assertTrue(activity.findViewById(android.R.id.content) != null);
        assertSame(activity, signedIn.context().getCurrentActivity());
        assertTrue(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof ReactRootView);

        // The network goes away as on a phone: the later push-socket events read the same state as the broadcast.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        TextView tip = activity.findViewById(R.id.error_tip);
        String noInternet = activity.getString(R.string.no_internet_connection);
        SignedIn.await("the network banner", () -> tip.isShown() && noInternet.equals(tip.getText().toString()));
    }

    @Test
    public void meetingIntentGoesToTheMeetingHostWithItsExtras() throws Exception {
        RNActivity activity = open(new Intent().putExtra("meeting", "m-1").putExtra("from_join", true));
        ShadowActivity shadow = shadowOf(activity);
        Intent launched = shadow.peekNextStartedActivity();
        assertEquals(MeetingHostActivity.class.getName(), nextStarted(shadow));
        assertEquals("m-1", launched.getStringExtra("meeting"));
        assertTrue(launched.getBooleanExtra("from_join", false));
    }

    @Test
    public void meetingActionsFromJsReachTheHome() throws Exception {
        RNActivity activity = open(new Intent());
        ShadowActivity shadow = shadowOf(activity);
        signedIn.context().invoke("NativeMeetingsActionsModule", "scheduleMeeting");
        assertEquals(EnableScheduledMeetingsActivity.class.getName(), nextStarted(shadow));

        shadowOf(signedIn.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CALL_PHONE);
        signedIn.context().invoke("NativeMeetingsActionsModule", "instantMeeting");
        SignedIn.await("the instant meeting", () -> shadow.peekNextStartedActivity() != null);
        Intent launched = shadow.peekNextStartedActivity();
        assertEquals(MeetingHostActivity.class.getName(), nextStarted(shadow));
        assertTrue(launched.getBooleanExtra("start_instant_meeting", false));
    }

    @Test
    public void anInstantMeetingOffersToStartTheUpcomingMeetingIOrganize() throws Exception {
        HttpRequest create = HttpRequest.newBuilder(URI.create(signedIn.server.url() + "/meetings/v2/meetings"))
                .header("Content-Type", "application/json").header("Cookie", "_aws_wt_session=" + RenteraAuthenticator.getInstance(signedIn.app).getAuthToken())
                .POST(HttpRequest.BodyPublishers.ofString("{\"Title\":\"Planning\"}")).build();
        String id = HttpClient.newHttpClient().send(create, HttpResponse.BodyHandlers.ofString()).body()
                .replaceAll("(?s).*\"JoinableMeeting\":\\{[^}]*?\"Id\":\"([^\"]+)\".*", "$1");
        RNActivity activity = open(new Intent());
        ShadowActivity shadow = shadowOf(activity);
        signedIn.context().invoke("NativeMeetingsActionsModule", "instantMeeting");
        SignedIn.await("the offer", () -> shadow.peekNextStartedActivity() != null);
        Intent offer = shadow.peekNextStartedActivity();
        assertEquals(StartMeetingActivity.class.getName(), nextStarted(shadow));
        assertEquals(id, offer.getStringExtra("join_meeting_id"));
    }

    @Test
    public void signOutFromJsEndsTheSession() throws Exception {
        RNActivity activity = open(new Intent());
        signedIn.context().invoke("NativeSignOutModule", "performSignOut", false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent control = shadowOf(activity).getNextStartedActivity();
        assertEquals(NativeControlActivity.class.getName(), control.getComponent().getClassName());
        assertFalse(control.getBooleanExtra(NativeControlActivity.SIGN_OUT_ALL_KEY, true));

        Robolectric.buildActivity(NativeControlActivity.class, control).setup();
        SignedIn.await("sign-out", () -> !SessionManager.getInstance(signedIn.app).hasStoredSession());
    }
}
