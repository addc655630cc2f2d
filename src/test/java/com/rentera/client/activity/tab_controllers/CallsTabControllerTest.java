package com.rentera.client.activity.tab_controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.amazon.chime.R;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.ContactsActivity;
import com.rentera.client.activity.ScreenTest;
import com.rentera.client.activity.fragment.OtherUsers;
import com.rentera.client.models.Contact;
import com.rentera.idiom.XList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The calls tab: the meetings one can join, and starting an instant meeting. */
@RunWith(RobolectricTestRunner.class)
public class CallsTabControllerTest extends ScreenTest {

    private BibaActivity callsTab() {
        Intent intent = new Intent(app, BibaActivity.class).putExtra(BibaActivity.EXTRA_SELECTED_TAB_LABEL, R.string.Calls);
        return Robolectric.buildActivity(BibaActivity.class, intent).setup().get();
    }

    @Test
    public void aMeetingOneIsInvitedToIsListedAndAnswered() throws Exception {
        String alice = signIn("alice@example.com").getId();
        OtherUsers others = new OtherUsers(server);
        Map<?, ?> meeting = (Map<?, ?>) others.call("bob@example.com", "POST", "/ad_hoc_meetings",
                Map.of("summary", "Design sync", "attendee_ids", List.of(alice)));
        // bob is in the meeting already, so it is in progress
        others.call("bob@example.com", "POST", "/meetings/v2/join_meeting", Map.of("Passcode", meeting.get("passcode")));
        BibaActivity home = callsTab();
        await("meeting listed", () -> visibleText(home).contains("Design sync"));
        ListView list = home.findViewById(R.id.joinable_meetings_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleText(list.getChildAt(i)).contains("Design sync")) list.performItemClick(list.getChildAt(i), i, i);
        }
        await("answer screen", () -> shadowOf(app).peekNextStartedActivity() != null
                && RNActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(meeting.get("id"), answer.getStringExtra("meeting"));
        assertTrue(answer.getBooleanExtra("start_answer_screen", false));
    }

    @Test
    public void startingAnInstantMeetingCreatesItOnTheServer() throws Exception {
        signIn("alice@example.com");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CALL_PHONE);
        BibaActivity home = callsTab();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.meeting_buttons_fullscreen).findViewById(R.id.start_meeting).performClick();
        await("contacts picker", () -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ContactsActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("return", XList.flatten(new ArrayList<Contact>())));
        awaitAliceMeetingOnTheServer();
    }

    @Test
    public void aMeetingStartedBeforeThePermissionIsAllowedIsCreatedOnceItIs() throws Exception {
        signIn("alice@example.com");
        BibaActivity home = callsTab();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((CallsTabController) home.getSelectedTabController()).createMeeting(new ArrayList<Contact>(), false, false, false);
        // the user allows the microphone and phone permissions the call asks for
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        awaitAliceMeetingOnTheServer();
    }

    /** Waits until the server lists Alice's ad hoc meeting. */
    private void awaitAliceMeetingOnTheServer() throws InterruptedException {
        OtherUsers others = new OtherUsers(server);
        await("meeting on the server", () -> {
            try {
                return String.valueOf(others.call("alice@example.com", "GET", "/joinable_meetings", null)).contains("AdHocMeeting");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
