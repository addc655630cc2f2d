package com.rentera.client.activity.tab_controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.chime.R;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.ContactsActivity;
import com.rentera.client.activity.FeedbackActivity;
import com.rentera.client.activity.ResumeCall;
import com.rentera.client.activity.ScreenShareActivity;
import com.rentera.client.activity.ScreenTest;
import com.rentera.client.activity.fragment.RosterOneToOne;
import com.rentera.client.activity.fragment.RosterOneToOneNoAnswer;
import com.rentera.client.models.AdHocMeeting;
import com.rentera.client.models.Call;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.XBaseModel;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.sys.ScreenShareModule;
import com.rentera.client.module.sys.audiorouting.RouteManager;
import com.rentera.client.service.ActiveCallService;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** The native in-call screens of the calls tab: the roster, the button bar and the outgoing 1:1 call. */
@RunWith(RobolectricTestRunner.class)
public class InCallTest extends ScreenTest {
    private ActiveCallService calls;
    private ActivityController<BibaActivity> screen;

    /** Opens the meeting in the calls tab as BibaActivity does for its "meeting" extra; the system runs the call service it starts. */
    private BibaActivity inCall(String meetingId) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        calls = Robolectric.buildService(ActiveCallService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ActiveCallService.class), calls.onBind(new Intent()));
        ModelStore.getInstance(app).retrieve(Meeting.class, meetingId).getCall().setAudioEnabled(true); // as the answer and create screens do
        Intent intent = new Intent(app, BibaActivity.class).putExtra("meeting", meetingId);
        screen = Robolectric.buildActivity(BibaActivity.class, intent).setup();
        BibaActivity home = screen.get();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ActiveCallService.class.getName(), start.getComponent().getClassName());
        calls.onStartCommand(start, 0, 1);
        return home;
    }

    @Before
    public void playSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120_000, 0)); // the device plays the app's sounds (longer than a test waits)
    }

    @After
    public void endCall() {
        // the screen leaves as on a phone: paused, it drops its EventBus receivers, which outlive the application
        if (screen != null) screen.pause().stop().destroy();
        // the call and the audio routes of one test are not the next one's (their application is gone)
        ActiveCallService.currentMeeting = null;
        RouteManager.reset();
    }

    /** Bob joins by the meeting's PIN from his app: the join, then his media session's join at the meeting's signaling. */
    private void bobJoins(Meeting meeting) throws Exception {
        callAs("bob@example.com", "POST", "/meetings/v2/join_meeting", "{\"Passcode\":\"" + meeting.getMeetingPin() + "\"}");
        callAs("bob@example.com", "POST", "/media/signal/" + meeting.getId() + "/control/" + meeting.getId(), "{\"Type\":\"Join\"}");
    }

    private Map<?, ?> attendees(String meetingId) throws Exception {
        return (Map<?, ?>) meetingField(meetingId, "attendees");
    }

    /** A field of the server's record of a meeting. */
    private Object meetingField(String meetingId, String name) {
        try {
            return field(((Map<?, ?>) serverState("meetings", "meetings")).get(meetingId), name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Builds the options menu as the action bar does and picks the shown item with this title. */
    private static void pick(BibaActivity screen, String title) {
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && title.equals(String.valueOf(item.getTitle()))) {
                screen.onOptionsItemSelected(item);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Opens the context menu of a view as the window does and picks the item with this title. */
    private static void choose(BibaActivity screen, View view, String title) {
        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItemImpl item = (MenuItemImpl) menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                if (!item.invoke()) screen.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title + " in " + menu.size());
    }

    @Test
    public void theRosterShowsWhoIsInTheCallAndMutesAnother() throws Exception {
        signIn("alice@example.com");
        Meeting meeting = myMeeting("Standup");
        String bob = otherUser("bob@example.com");
        bobJoins(meeting);
        loadMeeting(meeting.getId());
        BibaActivity home = inCall(meeting.getId());
        ListView roster = home.findViewById(android.R.id.list);
        await("roster", () -> visibleText(roster).contains("Bob") && visibleText(roster).contains("Alice"));
        for (int i = 0; i < roster.getChildCount(); i++) {
            View row = roster.getChildAt(i);
            if (visibleText(row).contains("Bob")) {
                row.performClick();
                choose(home, row, home.getString(R.string.mute_participation, "Bob"));
            }
        }
        await("Bob muted at the server", () -> {
            try {
                return (Boolean) field(attendees(meeting.getId()).get(bob), "muted");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void muteReachesTheCallAndLeavingEndsIt() throws Exception {
        signIn("alice@example.com");
        Meeting meeting = myMeeting("Standup");
        BibaActivity home = inCall(meeting.getId());
        await("call connected", () -> home.findViewById(R.id.button_bar).isShown() && ActiveCallService.getCurrentMeeting().getCall().getComms() != null);
        home.findViewById(R.id.mute_button).performClick();
        await("muted", () -> {
            try {
                return (Boolean) field(ActiveCallService.getCurrentMeeting().getCall().getComms().getAudioClient(), "micMuted");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        home.findViewById(R.id.leave).performClick();
        choose(home, home.findViewById(R.id.leave), home.getString(R.string.leave_meeting));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(ActiveCallService.class.getName(), stopped.getComponent().getClassName());
        calls.onDestroy(); // the system destroys the stopped service
        await("call ended", () -> ActiveCallService.getCurrentMeeting() == null);
        await("back to the meetings list", () -> home.findViewById(R.id.joinable_meetings_list) != null && !home.findViewById(R.id.button_bar).isShown());
    }

    /** Alice calls Bob (with these ad-hoc meeting fields): the call's id, kept as the app keeps an outgoing call (an ad-hoc meeting). */
    private String adHocCallToBob(String fields) throws Exception {
        signIn("alice@example.com");
        String bob = otherUser("bob@example.com");
        String id = callAs("alice@example.com", "POST", "/ad_hoc_meetings", "{" + fields + "\"attendee_ids\":[\"" + bob + "\"]}")
                .replaceAll("(?s)^\\{\"id\":\"([^\"]+)\".*", "$1");
        Meeting read = loadMeeting(id);
        ModelStore.getInstance(app).remove(read);
        ModelStore.getInstance(app).merge(XBaseModel.initWithMap(read.getData(), AdHocMeeting.class));
        return id;
    }

    @Test
    public void anUnansweredCallShowsTheNoAnswerScreen() throws Exception {
        String id = adHocCallToBob("\"p2p\":true,\"bridge_locked\":true,");
        BibaActivity home = inCall(id);
        await("ringing", () -> home.getSupportFragmentManager().findFragmentByTag(RosterOneToOne.class.getName()) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(CallsTabController.ONE_TO_ONE_NO_ANSWER_TIMEOUT / 1000 + 1));
        await("no answer", () -> home.getSupportFragmentManager().findFragmentByTag(RosterOneToOneNoAnswer.class.getName()) != null
                && visibleText(home).contains(home.getString(R.string.calling_name, "Bob")));
    }

    @Test
    public void theHostMutesOthersRecordsAndLocksFromTheMenu() throws Exception {
        signIn("alice@example.com");
        Meeting meeting = myMeeting("Standup");
        String id = meeting.getId();
        String bob = otherUser("bob@example.com");
        bobJoins(meeting);
        loadMeeting(id);
        BibaActivity home = inCall(id);
        await("call connected", () -> home.findViewById(R.id.button_bar).isShown());
        pick(home, home.getString(R.string.mute_others));
        await("Bob muted at the server", () -> {
            try {
                return (Boolean) field(attendees(id).get(bob), "muted");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        pick(home, home.getString(R.string.start_recording));
        await("recording at the server", () -> (Boolean) meetingField(id, "recording"));
        pick(home, home.getString(R.string.lock_meeting));
        AlertDialog confirm = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("lock_meeting_dialog")).getDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("locked at the server", () -> (Boolean) meetingField(id, "locked"));
    }

    @Test
    public void aCallerAddedFromTheMenuIsInvited() throws Exception {
        signIn("alice@example.com");
        Meeting meeting = myMeeting("Standup");
        String carol = otherUser("carol@example.com");
        BibaActivity home = inCall(meeting.getId());
        await("call connected", () -> home.findViewById(R.id.button_bar).isShown());
        pick(home, home.getString(R.string.invite_contacts));
        Intent picker = awaitStarted(ContactsActivity.class);
        // the picker (tested on its own) returns the chosen contacts flattened under "return"
        Contact chosen = XBaseModel.initWithMap(new XDict("id", carol, "email", "carol@example.com"), Contact.class);
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("return", XList.flatten(new ArrayList<>(List.of(chosen)))));
        await("Carol invited at the server", () -> {
            try {
                return attendees(meeting.getId()).containsKey(carol);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theHostEndsTheMeetingForAll() throws Exception {
        signIn("alice@example.com");
        Meeting meeting = myMeeting("Standup");
        BibaActivity home = inCall(meeting.getId());
        await("leave menu offered", () -> {
            ContextMenuBuilder menu = new ContextMenuBuilder(home);
            home.findViewById(R.id.leave).createContextMenu(menu);
            return menu.size() > 0;
        });
        home.findViewById(R.id.leave).performClick();
        choose(home, home.findViewById(R.id.leave), home.getString(R.string.end_meeting));
        AlertDialog confirm = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("pendingEndMeetingDialog")).getDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("ended at the server", () -> (Long) meetingField(meeting.getId(), "ended") > 0);
    }

    @Test
    public void theHostRemovesAPresenterFromTheRoster() throws Exception {
        signIn("alice@example.com");
        Meeting meeting = myMeeting("Town hall");
        String id = meeting.getId();
        String bob = otherUser("bob@example.com");
        bobJoins(meeting);
        // an event: Bob presents
        callAs("alice@example.com", "POST", "/meetings/" + id + "/settings", "{\"disable_record_meeting\":true,\"disable_remote_mute\":true}");
        callAs("alice@example.com", "POST", "/calls/" + id + "/add_speakers", "{\"participation_ids\":[\"" + id + "_" + bob + "\"]}");
        loadMeeting(id);
        BibaActivity home = inCall(id);
        ListView roster = home.findViewById(android.R.id.list);
        await("roster", () -> visibleText(roster).contains("Bob"));
        for (int i = 0; i < roster.getChildCount(); i++) {
            View row = roster.getChildAt(i);
            if (visibleText(row).contains("Bob")) {
                row.performClick();
                choose(home, row, home.getString(R.string.remove_presenter));
            }
        }
        await("Bob no longer presents at the server", () -> {
            try {
                return !(Boolean) field(attendees(id).get(bob), "speaker");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void eventModeFromTheMenuMakesTheHostThePresenter() throws Exception {
        String alice = signIn("alice@example.com").getId();
        Meeting meeting = myMeeting("Town hall");
        String id = meeting.getId();
        BibaActivity home = inCall(id);
        await("call connected", () -> home.findViewById(R.id.button_bar).isShown());
        pick(home, home.getString(R.string.enable_event_mode));
        AlertDialog confirm = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("enableEventModeToggle")).getDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("event mode at the server", () -> {
            try {
                return (Boolean) meetingField(id, "recordDisabled") && !(Boolean) meetingField(id, "remoteMute")
                        && (Boolean) meetingField(id, "muteOnJoin") && (Boolean) field(attendees(id).get(alice), "speaker");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Joins the meeting, leaves it from the button bar and picks the item with this description in the rating dialog it shows. */
    private void leaveAndRate(String id, int description) throws Exception {
        BibaActivity home = inCall(id);
        await("call connected, rating asked for", () -> home.findViewById(R.id.button_bar).isShown()
                && ActiveCallService.getCurrentMeeting().getCall().getComms() != null && ActiveCallService.getCurrentMeeting().shouldShowFeedback(app));
        home.findViewById(R.id.leave).performClick();
        choose(home, home.findViewById(R.id.leave), home.getString(R.string.leave_meeting));
        DialogFragment rating = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(CallsTabController.MEETING_ENDED_DIALOG_TAG);
        RecyclerView items = rating.getDialog().findViewById(R.id.contentlist);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        ArrayList<View> item = new ArrayList<>();
        items.findViewsWithText(item, home.getString(description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        item.get(0).performClick();
    }

    @Test
    public void aThumbsUpAfterLeavingReachesTheServer() throws Exception {
        signIn("alice@example.com");
        String id = myMeeting("Standup").getId();
        leaveAndRate(id, R.string.feedback_positive);
        await("rating at the server", () -> !((List<?>) meetingField(id, "feedback")).isEmpty());
    }

    @Test
    public void feedbackWrittenAfterLeavingReachesTheServer() throws Exception {
        signIn("alice@example.com");
        String id = myMeeting("Standup").getId();
        leaveAndRate(id, R.string.feedback_message);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, awaitStarted(FeedbackActivity.class)).setup().get();
        feedback.findViewById(R.id.feedback_negative).performClick();
        ((TextView) feedback.findViewById(R.id.feedback_text)).setText("Echo on the line");
        assertTrue(shadowOf(feedback).clickMenuItem(FeedbackActivity.MENU_ITEM_SEND));
        await("feedback sent", feedback::isFinishing);
        Map<?, ?> sent = (Map<?, ?>) ((List<?>) meetingField(id, "feedback")).get(0);
        assertEquals("Echo on the line", sent.get("Comments"));
        assertEquals("alice@example.com", sent.get("Email"));
        assertEquals(-1, ((Number) sent.get("ThumbsUpDownRating")).intValue());
    }

    @Test
    public void aPresentersSharedScreenOpensFromTheButtonBar() throws Exception {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x00030000; // the device's OpenGL ES 3.0
        shadowOf(app.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(gl);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // no bandwidth warning
        signIn("alice@example.com");
        Meeting meeting = myMeeting("Design review");
        bobJoins(meeting);
        BibaActivity home = inCall(loadMeeting(meeting.getId()).getId());
        await("bob in the call", () -> ActiveCallService.getCurrentMeeting().getCall().getParticipations().size() == 2);
        // bob presents: the media server marks his participation, and the call service hands the list to the module
        Call call = ActiveCallService.getCurrentMeeting().getCall();
        for (CallParticipation p : call.getParticipations()) {
            if ("bob@example.com".equals(p.getData().getString("email"))) p.getData().put(CallParticipation.SCREEN_SHARE_INDICATOR, "presenting");
        }
        ScreenShareModule.getInstance(app).updateScreenShareStateFromCallParticipations(call.getParticipations());
        View share = home.findViewById(R.id.screen_share_button);
        await("screen share offered", share::isShown);
        share.performClick();
        assertEquals(ScreenShareActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aPhoneCallLeavesTheCallAndOffersToRejoinWhenItEnds() throws Exception {
        signIn("alice@example.com");
        phoneCallDuring(myMeeting("Standup").getId());
    }

    @Test
    public void aPhoneCallDuringAnAdHocCallOffersToRejoinIt() throws Exception {
        phoneCallDuring(adHocCallToBob(""));
    }

    /** In the call, the user answers a phone call: the app leaves the call and, once the phone call ends, offers to rejoin it. */
    private void phoneCallDuring(String meetingId) throws Exception {
        inCall(meetingId);
        // connected as the service tells its listeners (its join callback has run), not only with its audio client made
        AtomicBoolean connected = new AtomicBoolean();
        calls.registerCallStateListener(state -> connected.compareAndSet(false, state.getInt(ActiveCallService.CALL_STATE_STATUS) == ActiveCallService.CALL_STATE_STATUS_CONNECTED));
        await("call connected", connected::get);
        // the system tells the manifest's PhoneStateReceiver: a call rings and the user answers it
        for (String state : new String[] {TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK}) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(calls).isStoppedBySelf());
        calls.onDestroy(); // the system destroys the stopped service
        await("call left", () -> ActiveCallService.getCurrentMeeting() == null);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertEquals(meetingId, awaitStarted(ResumeCall.class).getStringExtra("meeting"));
    }
}
