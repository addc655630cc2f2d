// The start's runs: signing in through the callback link and a later launch, then the jobs a new user tries from there
// with the phone's services, broadcasts, dialogs and media (Phone).
package com.rentera.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.amazon.chime.R;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.ConfigureAudio;
import com.rentera.client.activity.Connect;
import com.rentera.client.activity.PasswordHelpActivity;
import com.rentera.client.activity.WTRoomMessagesActivity;
import com.rentera.client.activity.fragment.OtherUsers;
import com.rentera.client.module.app.AudioResources;
import com.rentera.client.module.app.SessionManager;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private static OtherUsers others;

    @BeforeClass public static void server() throws IOException {
        StartApp.serve();
        others = new OtherUsers(StartApp.server);
    }

    @Before public void host() throws Exception { StartApp.prepare(); }

    /** The user leaves: the next test's application starts as in a new process. */
    @After public void leave() { StartApp.leave(); }

    /** The user opens the app from the launcher and signs in through the callback link: the home. */
    private static StartApp.Screen signIn(String email) throws Exception {
        StartApp.run(StartApp.launcher());
        return StartApp.run(StartApp.link(StartApp.signInLink(email)));
    }

    @Test public void signsInThroughTheCallbackLinkAndLaterStartsHome() throws Exception {
        StartApp.Screen signedOut = StartApp.run(StartApp.launcher());
        assertEquals(Connect.class, signedOut.activity.getClass());
        assertTrue(signedOut.texts.toString(), signedOut.texts.stream().anyMatch(t -> t.startsWith("[web page http://localhost:")));
        StartApp.leave();

        StartApp.Screen home = StartApp.run(StartApp.link(StartApp.signInLink("bob@example.com")));
        assertEquals(RNActivity.class, home.activity.getClass());
        assertTrue(SessionManager.getInstance(StartApp.app()).hasStoredSession());
        StartApp.leave();

        assertEquals(RNActivity.class, StartApp.run(StartApp.launcher()).activity.getClass());
    }

    @Test public void aRoomOpensWithTheCallServiceBound() throws Exception {
        Object room = others.call("dan@example.com", "POST", "/msg/rooms", Map.of("Name", "Design", "Privacy", 1, "Type", 1));
        String roomId = (String) ((Map<?, ?>) ((Map<?, ?>) room).get("Room")).get("RoomId");
        others.call("dan@example.com", "POST", "/msg/rooms/" + roomId + "/memberships", Map.of("MemberId", others.id("carol@example.com")));
        others.call("dan@example.com", "POST", "/msg/rooms/" + roomId + "/messages", Map.of("Content", "Kickoff at ten"));
        signIn("carol@example.com");
        StartApp.run(new Intent(StartApp.app(), BibaActivity.class).putExtra(BibaActivity.EXTRA_SELECTED_TAB_LABEL, R.string.rooms_title));
        StartApp.Screen opened = StartApp.click("Design");
        assertEquals(WTRoomMessagesActivity.class, opened.activity.getClass());
        assertTrue(opened.texts.toString(), opened.texts.contains("Kickoff at ten"));
    }

    @Test public void aFirstSignInWithoutAHeadsetRunsTheAudioCheck() throws Exception {
        StartApp.app().getSystemService(AudioManager.class).setWiredHeadsetOn(false);
        assertEquals(ConfigureAudio.class, signIn("erin@example.com").activity.getClass());
        assertEquals(RNActivity.class, StartApp.click(StartApp.app().getString(R.string.ok)).activity.getClass());
        assertTrue(ConfigureAudio.isAudioHardwareConfigured(StartApp.app()));
    }

    @Test public void resetPasswordAlertsAnEmptyAddress() throws Exception {
        StartApp.run(StartApp.launcher());
        StartApp.Screen help = StartApp.run(new Intent(StartApp.app(), PasswordHelpActivity.class));
        ((TextView) help.activity.findViewById(R.id.EditTextEmail)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        StartApp.settle();
        String message = StartApp.app().getString(R.string.password_help_empty_email_message);
        assertTrue(StartApp.show().texts.contains(message));
    }

    @Test public void anIncomingCallRingsWithItsRingtone() throws Exception {
        signIn("frank@example.com");
        others.call("gina@example.com", "POST", "/ad_hoc_meetings", Map.of("attendee_ids", List.of(others.id("frank@example.com"))));
        StartApp.settle();
        assertEquals(MeetingHostActivity.class, StartApp.show().activity.getClass());
        // the ringtone's player played it (a short clip: it may have ended by now)
        ShadowMediaPlayer.State ringtone = shadowOf(AudioResources.Asset.RING_TONE_LONG.getPlayer()).getState();
        assertTrue(String.valueOf(ringtone), ringtone == ShadowMediaPlayer.State.STARTED || ringtone == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
    }

    @Test public void aSecondMeetingLinkSwitchesMeetings() throws Exception {
        String me = others.id("hank@example.com");
        String[] pins = new String[2];
        for (int i = 0; i < 2; i++) {
            Object created = others.call("ivy@example.com", "POST", "/meetings/v2/meetings",
                    Map.of("Title", "Meeting " + i, "Invitees", List.of(Map.of("ProfileId", me))));
            pins[i] = String.valueOf(created).replaceAll("(?s).*Passcode=([^,}]+).*", "$1");
        }
        signIn("hank@example.com");
        StartApp.Screen first = StartApp.run(StartApp.link("rentera://meeting?pin=" + pins[0]));
        assertEquals(MeetingHostActivity.class, first.activity.getClass());
        StartApp.Screen second = StartApp.run(StartApp.link("rentera://meeting?pin=" + pins[1]));
        assertEquals(MeetingHostActivity.class, second.activity.getClass());
        assertTrue(first.activity.isDestroyed());
        assertEquals(pins[1], second.activity.getIntent().getStringExtra("meeting_pin"));
    }
}
