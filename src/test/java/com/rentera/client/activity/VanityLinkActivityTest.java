package com.rentera.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.models.SSOSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The personalized meeting link: add it, refuse a bad one, see it in the settings and delete it from there. */
@RunWith(RobolectricTestRunner.class)
public class VanityLinkActivityTest extends ScreenTest {

    private Object vanityOnServer(String userId) throws Exception {
        return userField(userId, "vanity");
    }

    private VanityLinkActivity open(String name) {
        Intent intent = new Intent(app, VanityLinkActivity.class).putExtra("vanity_name", name)
                .putExtra("vanity_url_prefix", server.url() + "/");
        VanityLinkActivity activity = Robolectric.buildActivity(VanityLinkActivity.class, intent).setup().get();
        activity.findViewById(R.id.vanity_disclaimer_acknowledge).performClick();
        return activity;
    }

    @Test
    public void addingALinkSavesItOnTheServer() throws Exception {
        SSOSession me = signIn("alice@example.com");
        VanityLinkActivity activity = open(null);
        ((TextView) activity.findViewById(R.id.vanity_link_input)).setText("alice.room");
        shadowOf(activity).clickMenuItem(VanityLinkActivity.MENU_ITEM_SAVE);
        await("saved", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("alice.room", vanityOnServer(me.getId()));
    }

    @Test
    public void aBadNameShowsWhy() throws Exception {
        signIn("alice@example.com");
        VanityLinkActivity activity = open(null);
        ((TextView) activity.findViewById(R.id.vanity_link_input)).setText("Bad Name!");
        shadowOf(activity).clickMenuItem(VanityLinkActivity.MENU_ITEM_SAVE);
        TextView error = activity.findViewById(R.id.vanity_link_error_message);
        await("error shown", () -> error.getText().length() > 0);
        assertEquals(activity.getString(R.string.personalized_link_error_invalid), error.getText().toString());
    }

    @Test
    public void theSettingsShowTheSavedLinkAndOpenItToDelete() throws Exception {
        SSOSession me = signIn("alice@example.com");
        VanityLinkActivity first = open(null);
        ((TextView) first.findViewById(R.id.vanity_link_input)).setText("alice.room");
        shadowOf(first).clickMenuItem(VanityLinkActivity.MENU_ITEM_SAVE);
        await("saved", first::isFinishing);
        Intent settings = new Intent(app, BibaActivity.class).putExtra(BibaActivity.EXTRA_SELECTED_TAB_LABEL, R.string.settings);
        BibaActivity home = Robolectric.buildActivity(BibaActivity.class, settings).setup().get();
        await("link row", () -> home.findViewById(R.id.vanity_url) != null && home.findViewById(R.id.vanity_url).isShown());
        TextView row = home.findViewById(R.id.vanity_url);
        assertEquals(server.url().replace("http://", "") + "/alice.room", row.getText().toString());
        row.performClick();
        VanityLinkActivity activity = Robolectric.buildActivity(VanityLinkActivity.class, awaitStarted(VanityLinkActivity.class)).setup().get();
        activity.findViewById(R.id.vanity_disclaimer_acknowledge).performClick();
        assertEquals("alice.room", ((TextView) activity.findViewById(R.id.vanity_link_input)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vanity_link_delete).getVisibility());
        activity.findViewById(R.id.vanity_link_delete).performClick();
        activity.onDialogResult(R.id.vanity_name_delete_warning_dialog, 1, null);
        await("deleted", () -> shadowOf(activity).getResultCode() == VanityLinkActivity.RESULT_DELETED);
        assertEquals(null, vanityOnServer(me.getId()));
    }
}
