/*
 * Runs the contacts tab of a tabbed activity. It shows either a legacy Contacts fragment or a
 * React Native ContactsRNFragment, relays events from those fragments, and builds the tab's
 * options menu and a per-contact context menu. contextView is assigned only in
 * onCreateOptionsMenu, so openContactMenu and onTabUnselected depend on that method having run.
 * Delete and remind actions take two steps: a confirmation alert first, then onDialogResult, which
 * calls doDelete or doRemind with the contact carried in the alert's extra XDict. New contacts
 * come back through onActivityResult, which refreshes whichever fragment is present.
 */
package com.rentera.client.activity.tab_controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.chime.R;
import com.amazon.chime.rn.ui.fragment.ContactsRNFragment;
import com.amazon.worktalk.messaging.models.Conversation;
import com.rentera.client.XLog;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.ContactsInviteActivity;
import com.rentera.client.activity.ContactsNewActivity;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.activity.XAsyncUIVoidCallback;
import com.rentera.client.activity.fragment.Contacts;
import com.rentera.client.activity.fragment.ManualAvailabilityDialog;
import com.rentera.client.activity.fragment.RenteraFragment;
import com.rentera.client.models.Contact;
import com.rentera.client.models.ContactAutoComplete;
import com.rentera.client.models.Invite;
import com.rentera.client.models.PresenceSetting;
import com.rentera.client.models.Session;
import com.rentera.client.models.XBaseModel;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.worktalkmessaging.WTConversation;
import com.rentera.client.module.app.ContactsCache;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.idiom.XDict;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsTabController extends BibaActivity.BibaTabController {
    public static final String TAG = ContactsTabController.class.getSimpleName();
    /**
     * Key in the remind-confirmation extras that holds the flattened contact until onDialogResult
     * rebuilds it.
     */
    public static final String PENDING_INVITE = "pendingInvite";
    /**
     * Context-menu item ids; openContactMenu also uses each value as the item's order, so items
     * sort by id (Call first, Cancel last).
     */
    private static final int CONTEXT_MENU_CALL = 18;
    private static final int CONTEXT_MENU_MESSAGE = 19;
    private static final int CONTEXT_MENU_REMIND = 20;
    private static final int CONTEXT_MENU_MUTE_NOTIFICATIONS_TOGGLE = 21;
    private static final int CONTEXT_MENU_DELETE = 22;
    private static final int CONTEXT_MENU_ADD_CONTACT = 23;
    private static final int CONTEXT_MENU_CANCEL = 24;
    public static final int MENU_ITEM_SEARCH = 11;
    public static final int MENU_ITEM_NEW_CONTACT = 12;
    private static final String EXTRA_CONVERSATION_ID = "conversation_id";

    /**
     * Root content view registered for context menus in onCreateOptionsMenu; openContactMenu swaps
     * its menu listener per contact, and it stays null until the options menu is built.
     */
    private View contextView;
    private Handler handler;

    /**
     * Fragment classes whose events reach onEvent; eventListenerRespondsToSource matches exact
     * classes, so a subclass of any of these is not matched.
     */
    private static final Set<Class<? extends Fragment>> respondsTo = new HashSet<Class<? extends Fragment>>();

    static {
        respondsTo.add(Contacts.class);
        respondsTo.add(ContactsRNFragment.class);
        respondsTo.add(ManualAvailabilityDialog.class);
    }

    /**
     * Get the legacy contacts fragment.
     * */
    public Contacts getContactsFragment() {
        // Returns null when the tab holds the React Native fragment or no fragment at all, so
        // every caller null-checks the result.
        if (super.getFragment() instanceof Contacts) {
            return (Contacts) super.getFragment();
        }
        return null;
    }

    /**
     * Get the Contacts Fragment for Contacts tab using React Native.
     */
    public ContactsRNFragment getContactsRNFragment() {
        // Returns null unless the current fragment is the React Native one; only onActivityResult
        // uses it, as a fallback to the legacy fragment.
        if (super.getFragment() instanceof ContactsRNFragment) {
            return (ContactsRNFragment) super.getFragment();
        }
        return null;
    }

    @Override
    public void init(BibaActivity activity, Class<? extends RenteraFragment> fragmentClass, Bundle args) {
        // The presence flags are written after the base init and into the caller's bundle, so args
        // must be non-null.
        super.init(activity, fragmentClass, args);
        args.putSerializable("show_presence", Contacts.eArgValueShowPresence.VISIBLE);
        args.putBoolean("show_self_presence", true);
        handler = new Handler();
    }

    @Override
    public boolean eventListenerRespondsToSource(Class<?> clss) {
        // Uses set membership, so the check is an exact class match.
        return respondsTo.contains(clss);
    }

    @Override
    public void onEvent(Object source, int eventId, XDict options) {
        // Resolved once for the whole switch; when the RN fragment is showing, this is null and
        // the steps that touch the legacy fragment are skipped.
        final Contacts contactsFragment = getContactsFragment();

        switch (eventId) {
            case 4097:
                if (options != null) {
                    // Opens message entry for the single contact found under "selected_contact";
                    // nothing happens when options is null.
                    createMessage((Contact)options.get("selected_contact"));
                }
                break;

            case 8:
                // This branch refreshes presence data even when no settings payload was sent, and
                // applies manual availability first when one was sent.
                if (contactsFragment != null) {
                    if (options != null && options.containsKey("updated_settings_data")) {
                        final PresenceSetting t = (PresenceSetting) options.get("updated_settings_data");
                        contactsFragment.updateManualAvailability(t);
                    }
                    contactsFragment.updatePresenceData();
                }
                break;
            case 7:
                // Unlike the branch above, this one only applies the manual-availability payload
                // and does not refresh presence data.
                if (contactsFragment != null && options != null && options.containsKey("updated_settings_data")) {
                    final PresenceSetting t = (PresenceSetting) options.get("updated_settings_data");
                    contactsFragment.updateManualAvailability(t);
                }
                break;
            case 4:
                // Only the first contact of the list gets a context menu; the selection is then
                // cleared so the list leaves selection mode.
                final List<Contact> contacts = (List<Contact>) options.get("contacts");
                openContactMenu(contacts.get(0));
                if (contactsFragment != null) {
                    contactsFragment.resetSelectedContacts();
                }
                break;
            case 4096:
                if (options != null) {
                    createMeeting((Contact)options.get("selected_contact"));
                }
                break;

            case 3:
                // Clears the action-bar title and rebuilds the options menu, the same steps
                // onTabSelected performs.
                ActionBar bar = activity.getSupportActionBar();
                bar.setTitle("");
                activity.supportInvalidateOptionsMenu();
                break;
            case 2:
                bar = activity.getSupportActionBar();
                bar.setTitle("");
                activity.supportInvalidateOptionsMenu();
                break;

            case 6:
                // Opens the invite screen and then clears any selection in the legacy fragment.
                final Intent inviteIntent = new Intent(activity, ContactsInviteActivity.class);
                activity.startActivity(inviteIntent);
                if(contactsFragment != null){
                    contactsFragment.resetSelectedContacts();
                }
                break;

        }
        return;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the new-contact item as an always-visible action; its id is handled in
        // onOptionsItemSelected.
        MenuItemCompat.setShowAsAction(
                 menu.add(0, ContactsTabController.MENU_ITEM_NEW_CONTACT, 12, R.string.new_contact)
                        .setIcon(R.drawable.content_new),
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        // Registering the activity's content root here gives openContactMenu a view it can call
        // showContextMenu on.
        contextView = (View) activity.findViewById(android.R.id.content);
        activity.registerForContextMenu(contextView);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ITEM_NEW_CONTACT:
                Session sess = SessionManager.getInstance(activity).getStoredSession();
                // Users without the contacts permission get an alert instead of the add screen,
                // and the method then returns false.
                if (sess.hasPermission(Session.Permission.contacts)) {
                    final Intent addContactIntent = new Intent(activity, ContactsNewActivity.class);
                    // Request code 0; onActivityResult ignores the request code and refreshes on
                    // any RESULT_OK.
                    activity.startActivityForResult(addContactIntent, 0);
                    return true;
                } else {
                    final String msg = activity.getString(R.string.contact_add_p_err);
                    activity.helper().alert(msg);
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public Object onActivityRetainCustomNonConfigurationInstance() {
        // Only the legacy fragment gets this callback; the controller itself retains nothing and
        // returns null.
        Contacts fragment = getContactsFragment();
        if (fragment != null) {
            fragment.onActivityRetainCustomNonConfigurationInstance();
        }
        return null;
    }

    private void openContactMenu(final Contact contact) {
        // Installs a new menu listener for this contact, replacing any earlier one, so the menu
        // shown below is always built for the contact passed in.
        contextView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, final View view, ContextMenu.ContextMenuInfo menuInfo) {

                // One click listener serves every item and dispatches on the item id.
                MenuItem.OnMenuItemClickListener l = new  MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        view.setOnCreateContextMenuListener(null); // remove the listener so we don't get another call
                        switch (menuItem.getItemId()) {
                            case CONTEXT_MENU_CALL:
                                createMeeting(contact);
                                return true;
                            case CONTEXT_MENU_REMIND:
                                confirmRemind(contact);
                                return true;
                            case CONTEXT_MENU_MESSAGE:
                                createMessage(contact);
                                return true;
                            case CONTEXT_MENU_MUTE_NOTIFICATIONS_TOGGLE:
                                toggleMuteNotifications(menuItem.getIntent());
                                return true;
                            case CONTEXT_MENU_DELETE:
                                // Asks for confirmation first; the contact travels under
                                // "contacts" in the extras, and a positive answer reaches doDelete
                                // through onDialogResult.
                                activity.helper().alert(
                                        activity.getString(R.string.confirm_delete_title),
                                        activity.getString(R.string.confirm_delete_message, contact.getFullName()),
                                        activity.getString(R.string.delete), null, R.id.confirm_delete_contact_dialog,
                                        false, new XDict("contacts", contact), "ConfirmContactDelete");
                                return true;
                            case CONTEXT_MENU_ADD_CONTACT:
                                // Sends an invite to the contact's email; on success the contact
                                // is added to ContactsCache before the confirmation alert is
                                // shown.
                                RenteraDAO.getInstance().forClass(Invite.class).create(activity, Invite.getCreateParams(contact.getEmail()), new XAsyncUICallback<Invite>(activity) {
                                    @Override
                                    public void onError(int errorCode, String errorMessage) {
                                        final String title = activity.getString(R.string.invite_error_title);
                                        final String body = activity.getString(R.string.invite_error_body);
                                        activity.helper().alert(title, body, null, R.id.contacts_add_error_dialog, true, "inviteConfirm");
                                    }

                                    @Override
                                    public void onOk(Invite t) {
                                        ContactsCache.getInstance(this.cbActivity).addToCache(contact);
                                        final String title = activity.getString(R.string.invite_registered_title);
                                        final String body = activity.getString(R.string.invite_registered_body, contact.getFullName());
                                        activity.helper().alert(title, body, null, R.id.contacts_add_ok_dialog, true, "inviteConfirm");
                                   }
                                });
                                return true;
                            case CONTEXT_MENU_CANCEL:
                                // Consumes the click and does nothing more; the listener was
                                // already cleared above.
                                return true;
                        }
                        return false;
                    }
                };

                menu.setHeaderTitle(contact.getFullName());
                // Registered contacts get Call, unregistered ones get Send reminder; both lead to
                // a single-contact action.
                if (contact.isRegistered()) {
                    MenuItem item = menu.add(0, CONTEXT_MENU_CALL, 18, R.string.call);
                    item.setOnMenuItemClickListener(l);
                } else {
                    MenuItem item = menu.add(0, CONTEXT_MENU_REMIND, 20, R.string.send_reminder);
                    item.setOnMenuItemClickListener(l);
                }
                // Autocomplete results can only be added to contacts; saved contacts get the mute
                // toggle and Delete instead.
                if (contact instanceof ContactAutoComplete) {
                    menu.add(0, CONTEXT_MENU_ADD_CONTACT, 23, R.string.add_to_my_contacts).setOnMenuItemClickListener(l);
                } else {

                    final MenuItem muteNotifications = menu.add(0, CONTEXT_MENU_MUTE_NOTIFICATIONS_TOGGLE, 21, R.string.mute_notifications);
                    // The mute item stays disabled until the conversation loads, because
                    // toggleMuteNotifications needs the intent set in the callback below.
                    muteNotifications.setEnabled(false);
                    muteNotifications.setOnMenuItemClickListener(l);
                    // Looked up by the same simple-name tag that onTabSelected uses when adding
                    // the fragment.
                    RenteraFragment fragment = ((RenteraFragment) activity.getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName()));
                    contact.getConversation(activity, new XAsyncUIFragmentCallback<WTConversation>(fragment) {
                        @Override
                        protected void onOk(final WTConversation conversation) {
                            int titleResId;
                            // The title shows the opposite of the current state: a conversation
                            // set to NEVER_NOTIFY shows "unmute", and any other preference shows
                            // "mute".
                            if(conversation.getNotificationPreference() == Conversation.Preferences.NotificationOption.NEVER_NOTIFY) {
                                titleResId = R.string.unmute_notifications;
                            }
                            else {
                                titleResId = R.string.mute_notifications;
                            }

                            // The chosen title string becomes the intent action;
                            // toggleMuteNotifications compares that action with the mute string to
                            // decide which way to switch.
                            Intent intent = new Intent(activity.getString(titleResId));
                            intent.putExtra(EXTRA_CONVERSATION_ID, conversation.getId());

                            muteNotifications.setTitle(titleResId);
                            muteNotifications.setEnabled(true);
                            muteNotifications.setIntent(intent);
                        }
                    });
                    menu.add(0, CONTEXT_MENU_DELETE, 22, R.string.delete).setOnMenuItemClickListener(l);
                }

                // Message and Cancel are added for every contact type.
                menu.add(0, CONTEXT_MENU_MESSAGE, 19, R.string.message).setOnMenuItemClickListener(l);
                menu.add(0, CONTEXT_MENU_CANCEL, 24, R.string.cancel).setOnMenuItemClickListener(l);
            }
        });
        contextView.showContextMenu();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        ActionBar bar = activity.getSupportActionBar();
        bar.setTitle("");
        activity.supportInvalidateOptionsMenu();

        // check if our Fragment already exists, if not create it
        Fragment baseFragment = activity.getSupportFragmentManager().findFragmentByTag(
                fragmentClass.getSimpleName());
        if (baseFragment == null) {
            // The fragment is tagged with its class's simple name so later calls find and reattach
            // it instead of creating a second one.
            ft.add(android.R.id.content, Fragment.instantiate(activity, fragmentClass.getName(), args), fragmentClass.getSimpleName());
        }
        else {
            ft.attach(baseFragment);
        }

        // Only the legacy fragment is refreshed when the tab is selected.
        Contacts contactsFragment = getContactsFragment();
        if (contactsFragment != null) {
            contactsFragment.refresh();
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Guarded because contextView stays null if the options menu was never created.
        if (contextView != null) {
            activity.unregisterForContextMenu(contextView);
        }
        super.onTabUnselected(tab, ft);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Contacts fragment = getContactsFragment();
        final ContactsRNFragment rnFragment = getContactsRNFragment();
        switch (resultCode) {
            case Activity.RESULT_OK:
                // The legacy fragment takes priority; the RN fragment is refreshed only when no
                // legacy fragment exists.
                if (fragment != null) {
                    fragment.refresh();
                } else if (rnFragment != null) {
                    rnFragment.refresh();
                }

                break;

            default:
                break;
        }

    }

    private void doDelete(final Contact contact) {
        final Contacts fragment = getContactsFragment();

        // Without the legacy fragment nothing is deleted, since the list update needs it.
        if (fragment != null) {
            // The value returned by ContactsCache.deleteContact is passed straight to the fragment
            // to update the list; the callback runs later.
            fragment.setUpContactListAfterDelete(ContactsCache.getInstance(activity).deleteContact(contact, new XAsyncUICallback<Contact>(activity) {
                @Override
                public void onOk(Contact t) {
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // On failure the list is refreshed from its source to undo the change made
                    // above, and then an alert is shown.
                    fragment.refresh();
                    activity.helper().alert(activity.getString(R.string.delete_fail));
                }
            }));
        }
    }

    public void createMeeting(final Contact contact) {
        // Wraps the one contact in a list because activity.createMeeting takes a list of
        // participants.
        final ArrayList<Contact> contacts = new ArrayList<>();
        contacts.add(contact);

        activity.createMeeting(contacts, true, null);
    }

    public void createMessage(final Contact contact) {

        // Wraps the contact in a one-item list for startMessageEntry.
        List<Contact> contactList = new ArrayList<>(1);
        contactList.add(contact);

        activity.helper().startMessageEntry(contactList);
    }

    private void confirmRemind(final Contact contact) {

        final String title = activity.getString(R.string.remind);
        final String body = activity.getString(R.string.remind_confirm,
                contact.getFullName());
        final XDict dictOfExtra = new XDict();
        // The contact is stored in flattened form under PENDING_INVITE; onDialogResult rebuilds it
        // with XBaseModel.unflatten before calling doRemind.
        dictOfExtra.put(PENDING_INVITE, contact.flatten());
        activity.helper().alert(title, body, null, null, R.id.invite_remind_confirm_dialog, true, dictOfExtra, "remindConfirm");
    }

    private void toggleMuteNotifications(Intent intent) {

        String action = intent.getAction();
        // Example: if the item showed "mute", the action equals the mute string, so muted is true
        // and muting is requested; if it showed "unmute", muted is false and notifications are
        // turned back on.
        final boolean muted = activity.getString(R.string.mute_notifications).equals(action);

        String conversationId = intent.getStringExtra(EXTRA_CONVERSATION_ID);
        // The conversation is fetched again from ModelStore by the id stored in the intent, not
        // taken from the menu callback.
        WTConversation conversation = (WTConversation)ModelStore.getInstance(activity).retrieve(WTConversation.class, conversationId);

        // The result is only logged; the context menu is not rebuilt, and its title updates the
        // next time the conversation loads.
        WorkTalkMessaging.getInstance(activity).setConversationNotificationPreferences(conversation, muted, new XAsyncUIVoidCallback(activity) {
            @Override
            protected void onOk() {
                XLog.i(TAG, "Conversation notification preferences updated sucessfully");
            }

            @Override
            protected void onError(int errorCode, String errorMessage) {
                XLog.e(TAG, String.format("Conversation notification preferences failed to update [%d:%s]", errorCode, errorMessage));
            }
        });
    }

    @Override
    public boolean onDialogResult(int dialogRequestId, int resultCode, XDict extra) {
        // result code 1 is the positive dialog button
        if (dialogRequestId == R.id.invite_remind_confirm_dialog && resultCode == 1) {
            // A positive answer on the remind dialog rebuilds the flattened contact and sends the
            // reminder.
            doRemind(XBaseModel.unflatten(extra.getString(PENDING_INVITE), Contact.class));
            return true;
        } else if (dialogRequestId == R.id.confirm_delete_contact_dialog && resultCode == 1) {
            // A positive answer on the delete dialog reads back the contact stored under
            // "contacts" when the alert was built.
            doDelete((Contact) extra.get("contacts"));
            return true;
        }
        // Any other dialog, or any negative answer, is handed to the base controller.
        return super.onDialogResult(dialogRequestId, resultCode, extra);
    }

    private void doRemind(final Contact contact) {
        final String email = contact.getEmail();
        // A reminder is a new Invite created for the contact's email; success needs no UI, and on
        // failure the server's error message is shown.
        RenteraDAO.getInstance().forClass(Invite.class).create(activity, Invite.getCreateParams(email), new XAsyncUICallback<Invite>(activity) {
            @Override
            public void onOk(Invite t) {
                // This space left intentionally blank
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                activity.helper().alert(errorMessage);
            }
        });

    }

}
