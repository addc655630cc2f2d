package com.rentera.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.models.Contact;
import com.rentera.client.models.SSOSession;
import com.rentera.client.module.app.SessionManager;
import com.rentera.stubs.ServedApplication;
import com.rentera.idiom.XList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collection;
import java.util.List;

/** Contacts: add one by e-mail (the account stays the signed-in user), invite a suggested colleague, pick contacts for a call. */
@RunWith(RobolectricTestRunner.class)
public class ContactsScreensTest extends ScreenTest {

    @Test
    public void addingAContactByEmailInvitesThemAndKeepsTheAccount() throws Exception {
        SSOSession me = signIn("alice@example.com");
        ServedApplication.startProfileChannel(app, ServedApplication.server, me.getId());
        ContactsNewActivity activity = Robolectric.buildActivity(ContactsNewActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.contacts_add_email)).setText("carol@example.com");
        shadowOf(activity).clickMenuItem(ContactsNewActivity.MENU_ITEM_DONE);
        await("invite", () -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        assertEquals(1, ((Collection<?>) userField(me.getId(), "contacts")).size());
        // a settings change pushed after the add arrives after anything the add pushed on her channel
        callAs("alice@example.com", "PUT", "/profile_settings", "{\"preferred_dialin_iso\":\"GB\"}");
        await("settings pushed", () -> "GB".equals(SessionManager.getInstance(app).getStoredSession().getProfile().getData().getString("preferred_dialin_iso")));
        assertEquals("alice@example.com", SessionManager.getInstance(app).getStoredSession().getEmail());
        assertEquals(me.getId(), SessionManager.getInstance(app).getStoredSession().getId());
    }

    @Test
    public void aSuggestedColleagueCanBeInvited() throws Exception {
        String bob = otherUser("bob@example.com");
        SSOSession me = signIn("alice@example.com");
        ContactsInviteActivity activity = Robolectric.buildActivity(ContactsInviteActivity.class).setup().get();
        await("suggestions", () -> visibleText(activity).contains("bob@example.com"));
        ListView list = findList(activity.getWindow().getDecorView());
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.invite) != null) row = list.getChildAt(i);
        }
        row.findViewById(R.id.invite).performClick();
        await("invited", () -> ((Collection<?>) userField(me.getId(), "contacts")).contains(bob));
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void pickingAContactReturnsIt() throws Exception {
        otherUser("bob@example.com");
        signIn("alice@example.com");
        ContactsNewActivity adder = Robolectric.buildActivity(ContactsNewActivity.class).setup().get();
        ((TextView) adder.findViewById(R.id.contacts_add_email)).setText("bob@example.com");
        shadowOf(adder).clickMenuItem(ContactsNewActivity.MENU_ITEM_DONE);
        await("contact added", () -> shadowOf(adder).getResultCode() == Activity.RESULT_OK);

        Intent intent = new Intent(app, ContactsActivity.class).putExtra("single_selection_mode", true)
                .putExtra(ContactsActivity.EXTRA_SHOW_PRESENCE, com.rentera.client.activity.fragment.Contacts.eArgValueShowPresence.GONE);
        ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        await("contact listed", () -> visibleText(picker).contains("bob@example.com") || visibleText(picker).contains("Bob"));
        ListView list = findList(picker.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Contact && "bob@example.com".equals(((Contact) item).getEmail())) list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
        }
        shadowOf(picker).clickMenuItem(ContactsActivity.MENU_ITEM_DONE);
        await("picked", picker::isFinishing);
        List<Contact> picked = XList.unflatten(shadowOf(picker).getResultIntent().getStringExtra("return"), Contact.class);
        assertEquals(1, picked.size());
        assertEquals("bob@example.com", picked.get(0).getEmail());
    }
}
