/*
 * Lets the user add a contact by email on one ContactsAdd fragment. The fragment reports through
 * onEvent: validation events enable or disable Done, Done calls the fragment's done(), and event
 * 257 creates an Invite for the email. On success the flattened invite is set as the RESULT_OK
 * extra and a confirmation dialog is shown, and closing that dialog finishes the activity. Event
 * 260 opens the system contact picker once contacts permission is held, asking for it first if
 * needed, and the first email of the picked contact is filled into the fragment.
 */
package com.rentera.client.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.CursorLoader;

import com.amazon.chime.R;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.fragment.ContactsAdd;
import com.rentera.client.models.Invite;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.module.app.PermissionsModule;
import com.rentera.idiom.XDict;

public class ContactsNewActivity extends RenteraFragmentActivity {
    public static final String TAG = ContactsNewActivity.class.getSimpleName();

    //Activity result handling
    public static final int REQUEST_CODE_PICK_CONTACT = 1;

    // Add contact Fragment. 
    private ContactsAdd contactsNewFragment;

    // Intent messages. 
    public static final String EXTRA_NEW_CONTACT = "newContact";

    // Menu items
    public static final int MENU_ITEM_DONE = Menu.FIRST + 11;

    //Buttons
    private boolean doneButtonEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.add_contact);

        setupActionBar(true, true);

        setContentView(R.layout.fragment_activity);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a fragment restored by the FragmentManager; a new one is added only on first
        // creation.
        contactsNewFragment = (ContactsAdd) fragmentManager.findFragmentByTag(ContactsAdd.class.getName());

        if (contactsNewFragment == null) {
            Bundle b = new Bundle();

            contactsNewFragment = new ContactsAdd();
            contactsNewFragment.setArguments(b);

            // Create the fragment with our controlling arguments. 
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content, contactsNewFragment, ContactsAdd.class.getName());
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Add the Done button
        MenuItem item = menu.add(0, MENU_ITEM_DONE, MENU_ITEM_DONE, R.string.done);
        // Done always shows in the bar; whether it is enabled is decided in onPrepareOptionsMenu.
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem item = menu.findItem(MENU_ITEM_DONE);
        item.setVisible(true);
        // Applies the latest validation state each time the menu is rebuilt after
        // supportInvalidateOptionsMenu.
        item.setEnabled(doneButtonEnabled);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ITEM_DONE:
                // The fragment decides what Done does with its input.
                contactsNewFragment.done();
                return true;

            case android.R.id.home: // home
                // Go back to the contacts tab when pressing home in the action bar.
                Intent contactsIntent = new Intent(this, BibaActivity.class);
                // The target tab is passed as a string resource id; CLEAR_TOP brings an existing
                // BibaActivity forward.
                contactsIntent.putExtra("selected_tab_name", R.string.contacts_title);
                contactsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(contactsIntent);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEvent(Object source, int eventType, XDict args) {
        switch (eventType) {
            case 258: { // input validated
                // Validation events only flip the flag; the menu rebuild applies it to the Done
                // item.
                doneButtonEnabled = true;
                supportInvalidateOptionsMenu();
            }
            break;

            case 259: { // input not validated
                doneButtonEnabled = false;
                supportInvalidateOptionsMenu();
            }
            break;

            case 260: { // pick from contacts
                // Without permission only the request is made; the picker is then opened from
                // onRequestPermissionsResult if permission is granted.
                if (!PermissionsModule.hasContactsPermission(this)) {
                    PermissionsModule.requestContactsPermission(this);
                }
                else {
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactPickerIntent, REQUEST_CODE_PICK_CONTACT);
                }
            }
            break;

            case 257: { // add contact
                // The args will contain an email id for which we need to add as a contact
                final String email = args.getString("add_email");
                if (!RenteraHelper.isEmpty(email)) {
                    // Update status message
                    getSupportActionBar().setTitle(getString(R.string.adding_contact, email));
                    // Unlike the list screen, this callback is tied to the activity itself.
                    RenteraDAO.getInstance().forClass(Invite.class).create(this, Invite.getCreateParams(email), new XAsyncUICallback<Invite>(this) {

                        @Override
                        public void onOk(Invite invite) {

                            // Show confirmation dialog. 
                            String title = String.format(getString(R.string.invite_registered_title), email);
                            String body = String.format(getString(R.string.invite_registered_body), email);
                            helper().alert(title, body, null, R.id.contacts_add_ok_dialog, true, "inviteConfirm");

                            //Restore the status title
                            getSupportActionBar().setTitle(R.string.new_contact);

                            // Return the newly added contact
                            Intent result = new Intent();
                            // The result is set but the activity stays open until the confirmation
                            // dialog is closed (see onDialogResult).
                            result.putExtra(EXTRA_NEW_CONTACT, invite.flatten());
                            setResult(RESULT_OK, result);
                        }

                        @Override
                        public void onError(int responseCode, String reason) {
                            // Any failure, whatever its response code, is shown as an invalid
                            // email alert.
                            helper().alert(getString(R.string.enter_a_valid_email_address), getString(R.string.err_invalid_email));
                            //Restore the status title
                            getSupportActionBar().setTitle(R.string.new_contact);
                        }
                    });
                }
            }
            break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_PICK_CONTACT:
                // A cancelled pick or a missing result intent leaves the email field unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    String email = getContactEmailFromData(data);
                    // A contact with no email address also leaves the field unchanged.
                    if (email != null) {
                        contactsNewFragment.populateEmail(email);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 101 is handled; other codes are ignored.
        if (requestCode == 101) {

            // An empty results array, as when the request is cancelled, counts as denied and shows
            // the alert offering to open settings.
            if (grantResults.length > 0 && grantResults[0] ==  PackageManager.PERMISSION_GRANTED) {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, REQUEST_CODE_PICK_CONTACT);
            } else {
                // Contacts permission was denied
                helper().alert(getString(R.string.add_contact_permission_popup_title),
                               getString(R.string.add_contact_permission_popup_text),
                               getString(R.string.permission_goto_settings), getString(R.string.permission_ok),
                               null, R.id.contact_permission_enable_dialog, "contactpermissionEnableDialog");
            }
        }
    }

    /**
     * Queries the email data table for rows whose contact id equals the picked contact, reads the
     * address of the first row, and closes the cursor on both paths; it returns null when the
     * contact has no email.
     */
    private String getContactEmailFromData(Intent data) {
        Uri contactUri = data.getData();

        CursorLoader cursorLoader = new CursorLoader(this);
        cursorLoader.setProjection(new String[]{ContactsContract.CommonDataKinds.Email.DATA});
        cursorLoader.setUri(ContactsContract.CommonDataKinds.Email.CONTENT_URI);
        cursorLoader.setSelection(ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?");
        // The contact id is the picked URI's last path segment; example: a URI ending in
        // /contacts/42 gives the selection argument "42".
        cursorLoader.setSelectionArgs(new String[]{contactUri.getLastPathSegment()});

        // loadInBackground runs the query synchronously on the calling thread, here the one
        // delivering onActivityResult.
        Cursor cursor = cursorLoader.loadInBackground();
        int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

        // With several addresses only the first row the provider returns is used.
        if (cursor.moveToFirst()) {
            String email = cursor.getString(columnIndex);
            cursor.close();
            return email;
        }

        cursor.close();
        return null;
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, XDict args) {
        super.onDialogResult(requestCode, resultCode, args);

        // Finish the activity when the add completed alert was dismissed
        if (requestCode == R.id.contacts_add_ok_dialog) {
            // Any result from the confirmation dialog finishes the activity and delivers the
            // result set in onOk.
            finish();
        }

        if (requestCode == R.id.contact_permission_enable_dialog) {
            // Result code 1 from the permission dialog opens this app's details page in system
            // settings.
            if (resultCode == 1) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI points the settings screen at this app's package.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        }
    }

}
