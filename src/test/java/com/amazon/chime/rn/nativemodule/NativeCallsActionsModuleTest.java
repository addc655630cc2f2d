package com.amazon.chime.rn.nativemodule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.amazon.chime.rn.ui.activity.RNActivity;
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.rentera.client.RenteraApplication;
import com.rentera.client.activity.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** JS calls a phone number from the home: a meeting dialling that number is made at the server and the meeting opens. */
@RunWith(RobolectricTestRunner.class)
public class NativeCallsActionsModuleTest extends ScreenTest {

    @Test
    public void aCallToAPhoneNumberFromJsMakesTheMeetingAndOpensIt() throws Exception {
        signIn("alice@example.com");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CALL_PHONE);
        RenteraApplication application = (RenteraApplication) app;
        application.getReactNativeHost().getReactInstanceManager().createReactContextInBackground();
        ReactContext context = application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        Robolectric.buildActivity(RNActivity.class, new Intent()).setup();

        context.invoke("NativeCallsActionsModule", "initCallWithPhoneNumbers", Arguments.fromList(List.of("+15550100")));
        Intent opened = awaitStarted(MeetingHostActivity.class);
        Object meeting = ((Map<?, ?>) serverState("meetings", "meetings")).get(opened.getStringExtra("meeting"));
        assertTrue(String.valueOf(opened.getExtras()), meeting != null);
        assertTrue(((Map<?, ?>) field(meeting, "attendees")).containsKey("tel:+15550100"));
    }
}
