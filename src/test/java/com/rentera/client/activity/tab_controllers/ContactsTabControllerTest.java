package com.rentera.client.activity.tab_controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amazon.chime.R;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.ContactsNewActivity;
import com.rentera.client.activity.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The contacts tab's own action: adding a contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabControllerTest extends ScreenTest {

    @Test
    public void newContactFromTheContactsTabOpensTheAddScreen() throws Exception {
        signIn("alice@example.com");
        Intent intent = new Intent(app, BibaActivity.class).putExtra(BibaActivity.EXTRA_SELECTED_TAB_LABEL, R.string.contacts_title);
        BibaActivity home = Robolectric.buildActivity(BibaActivity.class, intent).setup().get();
        assertTrue(shadowOf(home).clickMenuItem(ContactsTabController.MENU_ITEM_NEW_CONTACT));
        assertEquals(ContactsNewActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
