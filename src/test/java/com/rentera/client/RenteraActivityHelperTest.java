package com.rentera.client;

import static com.rentera.stubs.ServedApplication.await;
import static com.rentera.stubs.ServedApplication.call;
import static com.rentera.stubs.ServedApplication.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amazon.chime.rn.ui.activity.NativeControlActivity;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.rentera.stubs.ServedApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Join by PIN (POST /pin_joins) from a signed-in screen, with the REST errors mapped to their alerts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedApplication.class)
public class RenteraActivityHelperTest {

    @After
    public void tearDown() {
        ServedApplication.server.stop();
    }

    private static String field(String json, String name) {
        return json.replaceAll("(?s)^\\{\"" + name + "\":\"([^\"]+)\".*", "$1").replaceAll("(?s).*?\"" + name + "\":\"([^\"]+)\".*", "$1");
    }

    @Test
    public void joinByPinOpensTheMeetingAndMapsUnknownAndLockedPinsToAlerts() throws Exception {
        signIn("alice@example.com");
        String open = call("bob@example.com", "POST", "/ad_hoc_meetings", "{\"attendee_ids\":[]}");
        String locked = call("bob@example.com", "POST", "/ad_hoc_meetings", "{\"attendee_ids\":[],\"bridge_locked\":true}");
        NativeControlActivity screen = Robolectric.buildActivity(NativeControlActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NativeControlActivity.class).putExtra(NativeControlActivity.CONTROL_ACTION_KEY, 1)).setup().get();

        screen.helper().answerMeetingByPIN("1111111111", null);
        await("unknown PIN alert", () -> screen.getSupportFragmentManager().findFragmentByTag("pinInvalidDialog") != null);
        screen.helper().answerMeetingByPIN(field(locked, "passcode"), null);
        await("locked alert", () -> screen.getSupportFragmentManager().findFragmentByTag("meetingLockedDialog") != null);

        screen.helper().answerMeetingByPIN(field(open, "passcode"), null);
        await("meeting screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RNActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(field(open, "id"), next.getStringExtra("meeting"));
    }
}
