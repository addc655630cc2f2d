package com.rentera.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.amazon.chime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/** The signed-in home: its tabs, the settings tab, and the personal meeting info it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends ScreenTest {

    @Test
    public void homeShowsItsTabsAndTheSettingsTabShowsTheAccount() throws Exception {
        signIn("alice@example.com");
        Intent intent = new Intent(app, BibaActivity.class).putExtra(BibaActivity.EXTRA_SELECTED_TAB_LABEL, R.string.settings);
        BibaActivity home = Robolectric.buildActivity(BibaActivity.class, intent).setup().get();
        ActionBar bar = home.getSupportActionBar();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < bar.getTabCount(); i++) tabs.add(String.valueOf(bar.getTabAt(i).getText()));
        assertEquals(List.of(home.getString(R.string.Calls), home.getString(R.string.contacts_title), home.getString(R.string.chat_title),
                home.getString(R.string.rooms_title), home.getString(R.string.settings)), tabs);
        await("settings tab", () -> home.findViewById(R.id.account_email) != null);
        assertEquals("alice@example.com", ((TextView) home.findViewById(R.id.account_email)).getText().toString());
    }

    @Test
    public void conferenceInfoShowsAndCopiesThePersonalMeeting() throws Exception {
        signIn("alice@example.com");
        ConferenceInfoActivity info = Robolectric.buildActivity(ConferenceInfoActivity.class).setup().get();
        TextView pin = info.findViewById(R.id.conference_pin_num);
        await("meeting info", () -> pin.getText().length() > 0);
        RoboMenu menu = new RoboMenu(info);
        info.onCreateOptionsMenu(menu);
        RoboMenuItem copy = (RoboMenuItem) menu.findItem(ConferenceInfoActivity.MENU_COPY);
        assertEquals(info.getString(R.string.copy), copy.getTitle().toString());
        copy.click();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
        assertTrue(copied, copied.startsWith(info.getString(R.string.click_join_meeting_copy) + "\nhttp"));
        assertTrue(copied, copied.endsWith("\n" + info.getString(R.string.info_need_help) + "\n"));
        assertTrue(copied, copied.replace(" ", "").contains(pin.getText().toString().replace(" ", "")));
    }
}
