package com.rentera.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.amazon.chime.R;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity;
import com.amazonaws.services.chime.client.meeting.service.InMeetingCallService;
import com.rentera.client.module.app.PermissionsModule;
import com.rentera.start.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Before sign-in: a meeting link opened without a session, a bad sign-in link, sending logs from the sign-in screen, password help. */
@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest extends ScreenTest {

    private Connect open(String link) {
        Intent intent = link == null ? new Intent(app, Connect.class) : new Intent(Intent.ACTION_VIEW, Uri.parse(link), app, Connect.class);
        return Robolectric.buildActivity(Connect.class, intent).setup().get();
    }

    /** The text of the dialogs the screen shows. */
    private static String dialogs(Connect connect) {
        StringBuilder out = new StringBuilder();
        for (Fragment f : connect.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) out.append(visibleText(((DialogFragment) f).getDialog().getWindow().getDecorView()));
        }
        return out.toString();
    }

    @Test
    public void aPinLinkWithoutASessionGoesToJoinByPin() throws Exception {
        open("rentera://meeting?pin=1234567890&name=Ann");
        await("join screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(JoinMeetingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(JoinMeetingActivity.ACTION_JOIN_BY_PIN, next.getAction());
        assertEquals("1234567890", next.getStringExtra("meeting_pin"));
        assertEquals("Ann", next.getStringExtra("meeting_attendee_name"));
    }

    @Test
    public void aSignInLinkWhoseTokenNamesNoUserSaysTheSignInFailed() throws Exception {
        Connect connect = open("rentera://sso_sessions/?Token=not-a-user");
        String failed = connect.getString(R.string.sso_login_credential_error);
        await("sign-in error", () -> dialogs(connect).contains(failed));
    }

    @Test
    public void logsSentBeforeSignInReachTheServer() throws Exception {
        Connect connect = open(null);
        shadowOf(connect).clickMenuItem(Connect.MENU_ITEM_HELP);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) connect.getSupportFragmentManager().findFragmentByTag("sendLogsConfirmDialog");
        ((TextView) confirm.getDialog().findViewById(R.id.response)).setText("ann@example.com");
        ((android.app.AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("sent", () -> connect.getSupportFragmentManager().findFragmentByTag("SendLogsSuccess") != null);
        Map<?, ?> sent = (Map<?, ?>) ((List<?>) serverState("accounts", "feedback")).get(0);
        assertNull(sent.get("profile_id"));
        assertTrue(String.valueOf(sent), String.valueOf(sent.get("Text")).contains("profile id: null")); // the comments the app wrote
        assertEquals("ann@example.com", sent.get("ContactEmail"));
        assertTrue(String.valueOf(sent), String.valueOf(sent.get("AttachmentUrl")).startsWith(server.url() + "/msg/attachments/"));
    }

    @Test
    public void anAttendeeLinkWithATokenJoinsTheMeeting() throws Exception {
        otherUser("alice@example.com");
        String meeting = callAs("alice@example.com", "POST", "/meetings/v2/meetings", "{\"Title\":\"Standup\"}");
        String pin = meeting.replaceAll("(?s).*\"BridgeInfo\":\\{[^}]*?\"Passcode\":\"([^\"]+)\".*", "$1");
        String id = meeting.replaceAll("(?s).*\"JoinableMeeting\":\\{[^}]*?\"Id\":\"([^\"]+)\".*", "$1");
        // Alice hosts it from her app: her join, then her media session's join at the meeting's signaling
        callAs("alice@example.com", "POST", "/meetings/v2/join_meeting", "{\"Passcode\":\"" + pin + "\"}");
        callAs("alice@example.com", "POST", "/media/signal/" + id + "/control/" + id, "{\"Type\":\"Join\"}");
        open("rentera://meetings/" + pin + "?Token=bob@example.com");
        Robolectric.buildActivity(JoinMeetingActivity.class, awaitStarted(JoinMeetingActivity.class)).setup();
        Intent home = awaitStarted(RNActivity.class);
        assertEquals(id, home.getStringExtra("meeting"));
        // the home opens the meeting's answer screen; the guest answers, and the system runs the call service it starts
        Robolectric.buildActivity(RNActivity.class, home).setup();
        MeetingHostActivity meetingScreen = Robolectric.buildActivity(MeetingHostActivity.class, awaitStarted(MeetingHostActivity.class)).setup().get();
        shadowOf(app).grantPermissions(PermissionsModule.getMeetingsPerm());
        await("answer screen", () -> meetingScreen.findViewById(R.id.answer_button) != null);
        meetingScreen.findViewById(R.id.answer_button).performClick();
        await("call service started", () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (InMeetingCallService.class.getName().equals(i.getComponent().getClassName())) {
                    Robolectric.buildService(InMeetingCallService.class, i).create().startCommand(0, 1);
                    return true;
                }
            }
            return false;
        });
        String bob = otherUser("bob@example.com");
        await("Bob present on Alice's roster", () -> {
            try {
                return callAs("alice@example.com", "GET", "/calls/" + id, null).matches("(?s).*\"participant_id\":\"" + bob + "\"[^{}]*\"status\":\"present\".*");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void passwordHelpForAKnownAddressGoesToTheConfirmScreen() throws Exception {
        otherUser("alice@example.com");
        PasswordHelpActivity help = Robolectric.buildActivity(PasswordHelpActivity.class).setup().get();
        ((TextView) help.findViewById(R.id.EditTextEmail)).setText("alice@example.com");
        assertTrue(shadowOf(help).clickMenuItem(PasswordHelpActivity.MENU_ITEM_NEXT));
        awaitStarted(PasswordHelpConfirm.class);
    }

    @Test
    @Config(shadows = Phone.Dialogs.class) // the screen's alerts are managed dialogs (showDialog), as on a phone
    public void passwordHelpForAnAddressWithoutAnAccountSaysItIsInvalid() throws Exception {
        PasswordHelpActivity help = Robolectric.buildActivity(PasswordHelpActivity.class).setup().get();
        ((TextView) help.findViewById(R.id.EditTextEmail)).setText("nobody@example.com");
        assertTrue(shadowOf(help).clickMenuItem(PasswordHelpActivity.MENU_ITEM_NEXT));
        String invalid = help.getString(R.string.err_invalid_email);
        await("invalid address", () -> ShadowDialog.getLatestDialog() != null && visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(invalid));
    }
}
