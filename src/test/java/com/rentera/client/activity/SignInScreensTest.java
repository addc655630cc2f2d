package com.rentera.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.amazon.chime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Before sign-in: a meeting link opened without a session; password help. */
@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest extends ScreenTest {

    @Test
    public void aPinLinkWithoutASessionGoesToJoinByPin() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rentera://meeting?pin=1234567890&name=Ann"), app, Connect.class);
        Robolectric.buildActivity(Connect.class, link).setup();
        await("join screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(JoinMeetingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(JoinMeetingActivity.ACTION_JOIN_BY_PIN, next.getAction());
        assertEquals("1234567890", next.getStringExtra("meeting_pin"));
        assertEquals("Ann", next.getStringExtra("meeting_attendee_name"));
    }

    @Test
    public void passwordHelpForAKnownAddressGoesToTheConfirmScreen() throws Exception {
        otherUser("alice@example.com");
        PasswordHelpActivity help = Robolectric.buildActivity(PasswordHelpActivity.class).setup().get();
        ((TextView) help.findViewById(R.id.EditTextEmail)).setText("alice@example.com");
        assertTrue(shadowOf(help).clickMenuItem(PasswordHelpActivity.MENU_ITEM_NEXT));
        awaitStarted(PasswordHelpConfirm.class);
    }
}
