package com.rentera.client.activity.tab_controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.chime.R;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.ScreenTest;
import com.rentera.client.activity.fragment.OtherUsers;
import com.rentera.client.models.PresenceSetting;
import com.rentera.client.module.app.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The settings tab: signing out from every device, reloading the settings, sending the diagnostic logs, the presence setting. */
@RunWith(RobolectricTestRunner.class)
public class HomeExtraTabControllerTest extends ScreenTest {

    private BibaActivity tab(int label) {
        Intent intent = new Intent(app, BibaActivity.class).putExtra(BibaActivity.EXTRA_SELECTED_TAB_LABEL, label);
        return Robolectric.buildActivity(BibaActivity.class, intent).setup().get();
    }

    private long sessionsOf(String userId) throws Exception {
        long n = 0;
        for (Object s : ((Map<?, ?>) serverState("accounts", "sessions")).values()) if (userId.equals(field(s, "userId"))) n++;
        return n;
    }

    @Test
    public void signingOutOfAllDevicesEndsEverySession() throws Exception {
        String alice = signIn("alice@example.com").getId();
        new OtherUsers(server).id("alice@example.com"); // signed in on another device too
        assertEquals(2, sessionsOf(alice));
        BibaActivity home = tab(R.string.settings);
        assertTrue(shadowOf(home).clickMenuItem(HomeExtraTabController.MENU_SIGN_OUT));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("logoutConfirmDialog");
        RecyclerView items = dialog.getDialog().findViewById(R.id.contentlist);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        String allDevices = home.getString(R.string.logout_option_2);
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            if (visibleText(row).contains(allDevices)) row.findViewById(R.id.row_button).performClick();
        }
        await("signed out everywhere", () -> {
            try {
                return sessionsOf(alice) == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aPresenceSettingReadsBackWhatWasSet() {
        PresenceSetting setting = new PresenceSetting();
        setting.setManualAvailability(PresenceSetting.ManualAvailability.BUSY);
        setting.setPresenceVisibility(PresenceSetting.PresenceVisibility.PRIVATE);
        assertEquals(PresenceSetting.ManualAvailability.BUSY, setting.getManualAvailability());
        assertEquals(PresenceSetting.PresenceVisibility.PRIVATE, setting.getPresenceVisibility());
    }

    @Test
    public void openingTheTabReloadsTheSettings() throws Exception {
        signIn("alice@example.com");
        callAs("alice@example.com", "PUT", "/profile_settings", "{\"preferred_dialin_iso\":\"GB\"}"); // changed on another device
        tab(R.string.settings);
        await("settings reloaded", () -> "GB".equals(SessionManager.getInstance(app).getStoredSession().getSettings().getData().get("preferred_dialin_iso")));
    }

    @Test
    public void diagnosticLogsAreSentToTheServer() throws Exception {
        String alice = signIn("alice@example.com").getId();
        BibaActivity home = tab(R.string.settings);
        home.findViewById(R.id.sendLogs).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("sendLogsConfirmDialog")).getDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("logs at the server", () -> {
            try {
                for (Object f : (java.util.List<?>) serverState("accounts", "feedback")) {
                    Map<?, ?> sent = (Map<?, ?>) f;
                    if (alice.equals(sent.get("profile_id")) && sent.get("AttachmentUrl") != null) return true;
                }
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // the app's answer, in this test: shown after it, it ran in the next test's start
        await("the logs' reference shown", () -> home.getSupportFragmentManager().findFragmentByTag("SendLogsSuccess") != null);
    }
}
