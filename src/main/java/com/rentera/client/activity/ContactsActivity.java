/*
 * Runs a contact picker that shows either a pager with a contacts list page and an add-contact
 * page, or a single webinar speakers page when the intent's scope extra is an Attendee class. The
 * fragments report back through onEvent with integer event codes: they hand over their instances,
 * ask for the add page, switch the loading title, and send the current selection. The selection
 * lives in selectedContacts, is saved across recreation as a flattened string, and decides whether
 * the Done menu item is enabled. Done either hands off to the add page or returns the flattened
 * selection with RESULT_OK. Back and home leave the add page before they finish the activity.
 */
package com.rentera.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import com.amazon.chime.R;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.fragment.Contacts;
import com.rentera.client.activity.fragment.ContactsAdd;
import com.rentera.client.activity.fragment.WebinarSpeakersFragment;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Invite;
import com.rentera.client.models.RosterParticipant;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.service.ActiveCallService;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends RenteraFragmentActivity {
    public static final String TAG = "ContactsActivity";

    // Page indexing
    public static final int PAGE_IDX_LIST_CONTACTS = 0;
    /**
     * Page indices follow the order in which configs are passed to RenteraPageContainer in
     * setPageContainer; with an Attendee scope only page 0 exists.
     */
    public static final int PAGE_IDX_ADD_CONTACT = 1;

    // Menu items
    public static final int MENU_ITEM_DONE = Menu.FIRST + 11;

    // Activity Intent arguments. 
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DONE_OPTION_TEXT = "done_text";
    public static final String EXTRA_HOME_IS_UP_ENABLED = "home_is_up_enabled";
    /**
     * When true, Done stays enabled even with nothing selected (see refreshDoneButton).
     */
    public static final String EXTRA_ALLOW_EMPTY_SELECT = "allow_empty_select";
    /**
     * Key of the result intent extra holding the flattened selected contacts, set by
     * returnSelectedContacts.
     */
    public static final String EXTRA_ACTIVITY_RESULT_RETURN = "return";
    public static final String EXTRA_EXIST_CONTACTS = "exist_contacts";
    public static final String EXTRA_NO_PHONE_NUM_CONTACT = "no_phone_num_contact";
    /**
     * Expected to hold a Contacts.eArgValueShowPresence; when absent the fragment is given
     * VISIBLE.
     */
    public static final String EXTRA_SHOW_PRESENCE = "show_presence";
    /**
     * Expected to hold a Class object; only an Attendee class or subclass changes which page is
     * built.
     */
    public static final String EXTRA_SCOPE = "scope";

    // Activity saved instance states. 
    public static final String STATE_SELECTED_CONTACTS = "selected_contacts";
    public static final String STATE_DONE_BUTTON_ENABLED = "doneButtonEnabled";

    // Page ListContacts and AddContact. 
    private RenteraPageContainer pageContainer;

    // Find contacts and add contact Fragments. 
    private Contacts contactsFragment;
    /**
     * Both fragment fields are filled only when the fragments report themselves through events 0
     * and 256, and stay null until then.
     */
    private ContactsAdd contactsAddFragment;

    // Title. 
    private String title;

    // Done button. 
    private MenuItem doneButton;

    // Currently selected contacts. 
    List<Contact> selectedContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_activity_with_pager);

        // Set up the action bar
        setupActionBar(true, getIntent().getBooleanExtra(EXTRA_HOME_IS_UP_ENABLED, true));

        // Prepare the title and such fields. 
        prepareTitle(savedInstanceState);
        // No selection on a fresh start; after recreation the flattened list saved in
        // onSaveInstanceState is rebuilt as Contact objects.
        selectedContacts = savedInstanceState != null ? XList.unflatten(savedInstanceState.getString(STATE_SELECTED_CONTACTS), Contact.class) : null;

        // Prepare Fragment storage. 
        setPageContainer(savedInstanceState);
    }

    /**
     * Builds the argument bundle shared by the list page, then picks one page or two depending on
     * the scope extra, and attaches the pager with the saved state so the current page can be
     * restored.
     */
    private void setPageContainer(Bundle saved) {
        // For Contacts Fragment and AddContacts Fragment. 

        Bundle b = new Bundle();
        // The same intent flag is checked again in onEvent case 4 to return on the first
        // selection.
        b.putBoolean("single_selection_mode",
            getIntent().getBooleanExtra("single_selection_mode", false));
        b.putBoolean("show_invited", true);
        b.putBoolean("argument_show_local", getIntent().getBooleanExtra("argument_show_local", false));
        b.putBoolean("show_invite_contatcs", false);

        Contacts.eArgValueShowPresence showPresence = (Contacts.eArgValueShowPresence) getIntent().getSerializableExtra(EXTRA_SHOW_PRESENCE);
        // A missing show-presence extra becomes VISIBLE, so the fragment always receives a value
        // under this key.
        b.putSerializable("show_presence", (showPresence == null) ? Contacts.eArgValueShowPresence.VISIBLE : showPresence);

        Class scopeClass = (Class) getIntent().getSerializableExtra(EXTRA_SCOPE);
        // Example: a scope of Attendee or any subclass gives a single WebinarSpeakersFragment
        // page; null or any other class gives the Contacts list plus ContactsAdd, which gets no
        // arguments.
        if (scopeClass != null && RosterParticipant.Attendee.class.isAssignableFrom(scopeClass)) {
            b.putSerializable("scope", scopeClass);
            pageContainer = new RenteraPageContainer(this,
                new RenteraPageContainer.RenteraPageContainerConfig(WebinarSpeakersFragment.class, b)
            );
        } else {
            pageContainer = new RenteraPageContainer(this,
                new RenteraPageContainer.RenteraPageContainerConfig(Contacts.class, b),
                new RenteraPageContainer.RenteraPageContainerConfig(ContactsAdd.class, null)
            );
        }
        pageContainer.setPager(findViewById(android.R.id.content), false, false, saved);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under EXTRA_TITLE, the first place prepareTitle looks when the activity is
        // recreated.
        outState.putString(EXTRA_TITLE, title);
        outState.putString(STATE_SELECTED_CONTACTS, XList.flatten(selectedContacts));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The title and selection are restored before super runs, so onResume, which follows a
        // restore, shows the saved title.
        prepareTitle(savedInstanceState);
        selectedContacts = XList.unflatten(savedInstanceState.getString(STATE_SELECTED_CONTACTS), Contact.class);
        super.onRestoreInstanceState(savedInstanceState);
    }

    // Prepare the title field
    private void prepareTitle(Bundle saved) {
        // Title from the saved instance state.
        if (saved != null) {
            // Precedence is saved bundle, then intent extra, then the default string; an empty
            // saved title falls through to the intent.
            String title = saved.getString(EXTRA_TITLE);
            if (!TextUtils.isEmpty(title)) {
                this.title = title;
                return;
            }
        }

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            return;
        }

        // No title was passed, either in the saved instance or the intent, use the default.
        this.title = getString(R.string.invite_contacts);
    }

    /**
     * Dispatches fragment events by integer code; codes not listed are ignored.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onEvent(Object source, int eventType, XDict args) {
        switch (eventType) {

            case 0: // contacts fragment initialized
                // Stored so later steps can refresh the list and use it as the callback target for
                // invites.
                contactsFragment = (Contacts) args.get("fragment");

                break;
            case 5: // add contact requested
                showAddContact();
                break;

            case 256: // add contact fragment initialized
                contactsAddFragment = (ContactsAdd) args.get("fragment");
                break;

            case 257: { // add contact
                // The list page is shown again before the invite request starts, so the result
                // dialog appears over the list.
                hideAddContact();
                // The args will contain an email id for which we need to add as a contact
                final String email = args.getString("add_email");
                if (!RenteraHelper.isEmpty(email)) {
                    // Creates an Invite on the server for the email; the callback is tied to the
                    // contacts fragment, not the activity.
                    RenteraDAO.getInstance().forClass(Invite.class).create(this, Invite.getCreateParams(email), new XAsyncUIFragmentCallback<Invite>(contactsFragment) {
                        @Override
                        public void onOk(Invite invite) {

                            int titleRes;
                            int bodyRes;
                            // Only a registered profile triggers a list refresh; both branches
                            // pick title and body strings for the same confirmation dialog.
                            if (invite.getProfile().isRegistered()) {
                                contactsFragment.refresh();
                                titleRes = R.string.invite_registered_title;
                                bodyRes = R.string.invite_registered_body;
                            } else {
                                titleRes = R.string.invite_unregistered_title;
                                bodyRes = R.string.invite_unregistered_body;
                            }
                            // The email is formatted into the chosen string resources, so they are
                            // expected to take one string argument.
                            String title = String.format(getString(titleRes), email);
                            String body = String.format(getString(bodyRes), email);
                            helper().alert(title, body, null, R.id.contacts_add_ok_dialog, true, "inviteConfirm");
                        }

                        @Override
                        public void onError(int responseCode, String reason) {
                            String title = getString(R.string.invite_error_title);
                            String body = getString(R.string.invite_error_body);
                            helper().alert(title, body, null, R.id.contacts_add_error_dialog, true, "inviteConfirm");
                        }
                    });
                }
                break;
            }

            case 1: // show loading contacts
                // While the list loads, the loading text replaces the title; events 2 and 3 put
                // the stored title back.
                getSupportActionBar().setTitle(R.string.loading_contacts);
                break;

            case 2:
            case 3: // hide loading contacts
                getSupportActionBar().setTitle(title);
                break;

            case 4: // contacts selected
                // The fragment sends the full current selection, not a delta, so this replaces the
                // previous list.
                selectedContacts = (List<Contact>) args.get("contacts");

                // In single selection mode the first selection ends the activity at once and Done
                // is never needed.
                if (getIntent().getBooleanExtra("single_selection_mode", false)) {
                    returnSelectedContacts();
                    return;
                }

                // Requires onCreateOptionsMenu to have run, since doneButton is assigned there.
                refreshDoneButton();
                break;
        }
    }

    private void refreshDoneButton() {
        // Enabled when at least one contact is selected or empty selection is allowed; example:
        // zero contacts and no allow-empty extra leaves Done disabled.
        doneButton.setEnabled((selectedContacts != null && selectedContacts.size() != 0) || getIntent().getBooleanExtra(EXTRA_ALLOW_EMPTY_SELECT, false));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        String doneText = getIntent().getStringExtra(EXTRA_DONE_OPTION_TEXT);
        // The Done label comes from the intent extra, or the invite string when that is missing or
        // empty.
        doneButton = menu.add(0, MENU_ITEM_DONE, MENU_ITEM_DONE, TextUtils.isEmpty(doneText) ? getString(R.string.invite) : doneText);
        MenuItemCompat.setShowAsAction(doneButton, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        refreshDoneButton();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ITEM_DONE:
                // If we're on the add contact page, just save the contact
                if (inAddContact()) {
                    // On the add page Done is handed to the add fragment instead of returning a
                    // selection.
                    contactsAddFragment.done();
                    return true;
                }

                // After returning, control breaks out to the superclass handler, whose result is
                // returned.
                returnSelectedContacts();
                break;

            case android.R.id.home: // home
                // Home closes the add page first; only on the list page does it finish the
                // activity.
                if (inAddContact())
                    hideAddContact();
                else
                    finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Ends the picker with RESULT_OK unless the intent asks to invite for a meeting while a
     * meeting is already active, in which case an alert is shown and the activity stays open.
     */
    private void returnSelectedContacts() {

        boolean inviteForMeeting = getIntent().getBooleanExtra("INVITE_FOR_MEETING", false);
        boolean isOnMeeting = ActiveCallService.getCurrentMeeting() != null;

        if (inviteForMeeting && isOnMeeting) {
            helper().alert(getString(R.string.has_ongoing_meeting_error_message), getString(R.string.has_ongoing_meeting_error_title));
            return;
        }

        Intent result = new Intent();

        // A null selection becomes an empty list, so the result extra always holds a flattened
        // list.
        if (selectedContacts == null) {
            selectedContacts = new ArrayList<Contact>();
        }

        result.putExtra(EXTRA_ACTIVITY_RESULT_RETURN, XList.flatten(selectedContacts));

        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored title, since events and page changes may have replaced it.
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Switches to the add page, retitles the bar and rebuilds the menu for that page.
     */
    public void showAddContact() {
        pageContainer.setPage(PAGE_IDX_ADD_CONTACT);
        getSupportActionBar().setTitle(R.string.add_contact);
        supportInvalidateOptionsMenu();
    }

    public void hideAddContact() {
        pageContainer.setPage(PAGE_IDX_LIST_CONTACTS);
        getSupportActionBar().setTitle(title);
        supportInvalidateOptionsMenu();
        // Hides the keyboard left open by the add form's input.
        helper().hideKeyboard();

        // Done's enabled state is recomputed because the list page uses the selection rule again.
        refreshDoneButton();
    }

    public boolean inAddContact() {
        // Any page other than the list counts as the add page; before the pager exists this is
        // false.
        return pageContainer != null && pageContainer.getPage() != PAGE_IDX_LIST_CONTACTS;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Back behaves like home: it leaves the add page first and only then falls through to the
        // default back handling.
        if (inAddContact())
            hideAddContact();
        else
            super.onBackPressed();
    }
}
