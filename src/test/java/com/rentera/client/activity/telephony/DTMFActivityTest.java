package com.rentera.client.activity.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.activity.ScreenTest;
import com.rentera.client.activity.tab_controllers.CallsTabController;
import com.rentera.client.models.Meeting;
import com.rentera.client.service.ActiveCallService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The keypad of a call: typed tones go to the call on the server and the screen says so. */
@RunWith(RobolectricTestRunner.class)
public class DTMFActivityTest extends ScreenTest {

    @After
    public void leaveCall() {
        ActiveCallService.currentMeeting = null;
    }

    @Test
    public void tonesAreSentToTheCall() throws Exception {
        signIn("alice@example.com");
        // the call the service holds while the user is in it
        Meeting meeting = myMeeting("Standup");
        ActiveCallService.currentMeeting = meeting;
        provideCallService();

        DTMFActivity keypad = Robolectric.buildActivity(DTMFActivity.class).setup().get();
        ((TextView) keypad.findViewById(R.id.dtmf_tones)).setText("1234#");
        keypad.findViewById(R.id.send_dtmf_tone_btn).performClick();
        TextView status = keypad.findViewById(R.id.dtmf_status_msg);
        await("sent", () -> status.getText().length() > 0);
        assertEquals(keypad.getString(R.string.dtmf_success_msg), status.getText().toString());
        assertEquals(List.of("1234#"), field(((Map<?, ?>) serverState("meetings", "meetings")).get(meeting.getId()), "dtmf"));
    }

    @Test
    public void aHungUpCallClosesTheKeypadWithItsResult() throws Exception {
        signIn("alice@example.com");
        ActiveCallService.currentMeeting = myMeeting("Standup");
        provideCallService();

        DTMFActivity keypad = Robolectric.buildActivity(DTMFActivity.class).setup().get();
        // the user closes the server's hung-up dialog; the call screen ends the call on its result
        keypad.onDialogResult(R.id.roster_dialog_call_server_hungup, 1, null);
        assertTrue(keypad.isFinishing());
        assertEquals(CallsTabController.MEETING_VIEWS_RESULT_SERVER_HUNGUP, shadowOf(keypad).getResultCode());
    }
}
