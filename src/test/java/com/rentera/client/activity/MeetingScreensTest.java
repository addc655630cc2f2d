package com.rentera.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;
import android.widget.TextView;

import com.amazon.chime.R;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity;
import com.rentera.client.activity.fragment.PINEntryFragment;
import com.rentera.client.models.AdHocMeeting;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.XBaseModel;
import com.rentera.client.module.app.ModelStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** Meetings from the native screens: join by PIN, rejoin, dial-in, schedule. */
@RunWith(RobolectricTestRunner.class)
public class MeetingScreensTest extends ScreenTest {

    @Test
    public void joiningByPinOpensTheMeeting() throws Exception {
        SSOSession me = signIn("alice@example.com");
        String created = callAs("bob@example.com", "POST", "/meetings/v2/meetings",
                "{\"Title\":\"Standup\",\"Invitees\":[{\"ProfileId\":\"" + me.getId() + "\"}]}");
        String meetingId = created.replaceAll("(?s).*\"JoinableMeeting\":\\{[^}]*?\"Id\":\"([^\"]+)\".*", "$1");
        String pin = created.replaceAll("(?s).*\"Passcode\":\"([^\"]+)\".*", "$1");

        JoinMeetingActivity join = Robolectric.buildActivity(JoinMeetingActivity.class).setup().get();
        ((TextView) join.findViewById(R.id.passcode)).setText(pin);
        shadowOf(join).clickMenuItem(PINEntryFragment.MENU_ITEM_JOIN);
        await("meeting opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RNActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(meetingId, next.getStringExtra("meeting"));
        assertEquals(pin, next.getStringExtra("meeting_pin"));
    }

    @Test
    public void dialInShowsTheNumberAndPasscode() throws Exception {
        SSOSession me = signIn("alice@example.com");
        String meetingId = myMeeting("Standup").getId();
        provideCallService();
        Intent intent = new Intent(app, DialInActivity.class).putExtra("meeting", meetingId);
        DialInActivity dialIn = Robolectric.buildActivity(DialInActivity.class, intent).setup().get();
        TextView number = dialIn.findViewById(R.id.dial_in_number_text);
        TextView passcode = dialIn.findViewById(R.id.dial_in_meeting_id_text);
        await("dial-in info", () -> number.getText().length() > 0);
        Object attendee = ((Map<?, ?>) field(((Map<?, ?>) serverState("meetings", "meetings")).get(meetingId), "attendees")).get(me.getId());
        assertEquals(field(attendee, "passcode") + "#", passcode.getText().toString().replace(" ", ""));
        assertEquals("+1 206-555-0100", number.getText().toString());
    }

    @Test
    public void dialInForAnUnknownMeetingClosesWithoutBuildingItsPages() throws Exception {
        signIn("alice@example.com");
        Intent intent = new Intent(app, DialInActivity.class).putExtra("meeting", "no-such-meeting");
        // finishing in onCreate, the activity goes straight to onDestroy on a device
        DialInActivity dialIn = Robolectric.buildActivity(DialInActivity.class, intent).create().get();
        assertTrue(dialIn.isFinishing());
        assertNull(dialIn.findViewById(R.id.paged_content));
    }

    @Test
    public void rejoiningAfterAPhoneCallOpensTheMeeting() throws Exception {
        signIn("alice@example.com");
        String meetingId = myMeeting("Standup").getId();
        Intent intent = new Intent(app, ResumeCall.class).putExtra("meeting", meetingId);
        ResumeCall resume = Robolectric.buildActivity(ResumeCall.class, intent).setup().get();
        assertTrue(visibleText(resume), visibleText(resume).contains("Standup"));
        resume.findViewById(R.id.answer_join).performClick();
        await("meeting opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MeetingHostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(meetingId, next.getStringExtra("meeting"));
    }

    @Test
    public void aMissedCallCanBeReturned() throws Exception {
        SSOSession me = signIn("alice@example.com");
        String missed = callAs("bob@example.com", "POST", "/ad_hoc_meetings", "{\"p2p\":true,\"attendee_ids\":[\"" + me.getId() + "\"]}")
                .replaceAll("(?s)^\\{\"id\":\"([^\"]+)\".*", "$1");
        // the missed call as the app keeps it (an ad-hoc meeting), read through the meetings resource
        Meeting read = loadMeeting(missed);
        ModelStore.getInstance(app).remove(read);
        ModelStore.getInstance(app).merge(XBaseModel.initWithMap(read.getData(), AdHocMeeting.class));

        Intent intent = new Intent(app, MissedCallOneToOne.class).putExtra("meeting", missed);
        MissedCallOneToOne screen = Robolectric.buildActivity(MissedCallOneToOne.class, intent).setup().get();
        assertTrue(visibleText(screen), visibleText(screen).contains("bob@example.com"));
        screen.findViewById(R.id.button_call_back).performClick();
        // the user allows the microphone and phone permissions the call asks for
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Intent next = awaitStarted(MeetingHostActivity.class);
        Map<?, ?> meetings = (Map<?, ?>) serverState("meetings", "meetings");
        Object bob = field(meetings.get(missed), "organizerId");
        assertTrue(((Map<?, ?>) field(meetings.get(next.getStringExtra("meeting")), "attendees")).containsKey(bob));
    }

    @Test
    public void anUpcomingMeetingIsJoinedFromItsStartScreen() throws Exception {
        SSOSession me = signIn("alice@example.com");
        String created = callAs("bob@example.com", "POST", "/meetings/v2/meetings",
                "{\"Title\":\"Planning\",\"Invitees\":[{\"ProfileId\":\"" + me.getId() + "\"}]}");
        String meetingId = loadMeeting(created.replaceAll("(?s).*\"JoinableMeeting\":\\{[^}]*?\"Id\":\"([^\"]+)\".*", "$1")).getId();
        Intent intent = new Intent(app, StartMeetingActivity.class).putExtra("join_meeting_id", meetingId);
        StartMeetingActivity start = Robolectric.buildActivity(StartMeetingActivity.class, intent).setup().get();
        assertTrue(visibleText(start), visibleText(start).contains("Planning"));
        RoboMenu menu = new RoboMenu(start);
        start.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        start.findViewById(R.id.upcoming_meeting_join_button).performClick();
        start.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
        Intent answer = awaitStarted(RNActivity.class);
        assertEquals(meetingId, answer.getStringExtra("meeting"));
        assertTrue(answer.getBooleanExtra("start_answer_screen", false));
    }

    @Test
    public void schedulingOpensTheCalendarWithTheMeetingAddress() throws Exception {
        SSOSession me = signIn("alice@example.com");
        EnableScheduledMeetingsActivity activity = Robolectric.buildActivity(EnableScheduledMeetingsActivity.class).setup().get();
        await("personal meeting info", () -> activity.getSupportFragmentManager().findFragmentByTag("EnableScheduledMeetings") != null);
        shadowOf(activity).clickMenuItem(EnableScheduledMeetingsActivity.MENU_ITEM_ENABLE);
        Intent calendar = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("pin+" + userField(me.getId(), "pin") + "@localhost", calendar.getStringExtra(Intent.EXTRA_EMAIL));
    }
}
