package com.rentera.client.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.chime.R;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.DialInActivity;
import com.rentera.client.activity.ScreenTest;
import com.rentera.client.activity.StartMeetingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** Meeting screens of the calls tab: join one's upcoming meeting, pick the dial-in country. */
@RunWith(RobolectricTestRunner.class)
public class MeetingFragmentsTest extends ScreenTest {

    @Test
    public void joiningTheUpcomingMeetingOpensIt() throws Exception {
        signIn("alice@example.com");
        String meeting = myMeeting("Standup").getId();
        Intent intent = new Intent(app, StartMeetingActivity.class).putExtra("join_meeting_id", meeting);
        StartMeetingActivity start = Robolectric.buildActivity(StartMeetingActivity.class, intent).setup().get();
        assertTrue(visibleText(start), visibleText(start).contains("Standup"));
        RoboMenu menu = new RoboMenu(start);
        start.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        start.findViewById(R.id.upcoming_meeting_join_button).performClick();
        assertTrue(start.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(StartMeetingFragment.MENU_ITEM_JOIN)));
        Intent answer = awaitStarted(RNActivity.class);
        assertEquals(meeting, answer.getStringExtra("meeting"));
    }

    @Test
    public void choosingAnotherCountryShowsItsNumber() throws Exception {
        signIn("alice@example.com");
        String meeting = myMeeting("Standup").getId();
        provideCallService();
        DialInActivity dialIn = Robolectric.buildActivity(DialInActivity.class, new Intent(app, DialInActivity.class).putExtra("meeting", meeting))
                .setup().get();
        TextView number = dialIn.findViewById(R.id.dial_in_number_text);
        await("dial-in info", () -> number.getText().length() > 0);
        dialIn.findViewById(R.id.dial_in_country_layout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView countries = dialIn.findViewById(R.id.countryList);
        await("countries", () -> visibleText(countries).contains("Germany"));
        for (int i = 0; i < countries.getChildCount(); i++) {
            if (visibleText(countries.getChildAt(i)).contains("Germany")) countries.performItemClick(countries.getChildAt(i), i, i);
        }
        assertEquals("+49 30 5555 0100", RenteraPreferences.getInstance().getPreference(app, "preferred_dial_in_number"));
        await("number shown", () -> "+49 30 5555 0100".equals(((TextView) dialIn.findViewById(R.id.dial_in_number_text)).getText().toString()));
    }
}
