/*
 * Shows one chat room's messages and places overlay screens on top of them: a member roster, a
 * mention picker, a callable-members list and a room editor. Each overlay is a fragment tagged
 * with the name of its DisplayState, and setDisplayState moves between states only when the tagged
 * fragments in the fragment manager match currentDisplayState. A change requested after instance
 * state was saved is kept in shouldDisplayState and replayed in onResumeFragments. Child fragments
 * report through onEvent, which drives the options menu, the context menu for a picked member, and
 * the room operations: invite, edit, leave, delete, admin changes and starting a call. While
 * resumed, a broadcast receiver and a channel event dispatcher keep the room current, and setRoom
 * pushes each new room into the open fragments through IChatRoomFragment.
 */
package com.rentera.client.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.MenuItemCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.RenteraCallActivityHelper;
import com.rentera.client.activity.fragment.CallableRoomMembers;
import com.rentera.client.activity.fragment.ChatRoomEdit;
import com.rentera.client.activity.fragment.ChatRoomMessagesFragment;
import com.rentera.client.activity.fragment.Contacts;
import com.rentera.client.activity.fragment.RoomRoster;
import com.rentera.client.activity.fragment.RenteraBasicDialogFragment;
import com.rentera.client.activity.tab_controllers.RoomsTabController;
import com.rentera.client.models.ChatRoom;
import com.rentera.client.models.ChatRoomMembership;
import com.rentera.client.models.ChatRoomMessage;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Profile;
import com.rentera.client.models.Session;
import com.rentera.client.models.XBaseModel;
import com.rentera.client.models.RenteraChannelEventDispatcher;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.module.app.AttachmentsModule;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The messages fragment stays attached for the whole life of a loaded room. Every other screen is
 * added on top of it and later removed, so fragment tags and DisplayState names must stay
 * identical for lookups and the consistency check to work.
 */
public class ChatRoomMessagesActivity extends RenteraFragmentActivity {

    public static final String TAG = ChatRoomMessagesActivity.class.getSimpleName();
    /**
     * Each context menu id is also passed as the item's order, so the items appear in this numeric
     * order whatever order they were added in.
     */
    private static final int CONTEXT_MENU_REMOVE_FROM_ROOM  = 20;
    private static final int CONTEXT_MENU_MAKE_ADMIN        = 21;
    private static final int CONTEXT_MENU_REMOVE_ADMIN      = 22;
    private static final int CONTEXT_MENU_CALL              = 23;
    private static final int CONTEXT_MENU_MESSAGE           = 24;
    private static final int CONTEXT_MENU_CANCEL            = 25;

    /**
     * Keys for the instance state Bundle. onSaveInstanceState writes them, and both onCreate and
     * onRestoreInstanceState read them back.
     */
    public static final String STATE_TITLE = "title";

    public static final String STATE_SELECTED_PROFILE = "selected_profile";
    public static final String STATE_DISPLAY = "display_state";
    public static final String STATE_SAVE_ENABLED = "save_enabled";
    public static final String IS_LOCAL_REMOVED = "isRemoveSelectContactCompleted";

    /**
     * These options menu ids are offsets from Menu.FIRST. The order each item appears in is set
     * separately, where onCreateOptionsMenu adds it.
     */
    public static final int MENU_ITEM_CALL                  = Menu.FIRST + 10;
    public static final int MENU_ITEM_MEMBERS               = Menu.FIRST + 11;
    public static final int MENU_ITEM_EDIT                  = Menu.FIRST + 12;
    public static final int MENU_ITEM_LEAVE                 = Menu.FIRST + 13;
    public static final int MENU_ITEM_CANCEL                = Menu.FIRST + 14;
    public static final int MENU_ITEM_SAVE                  = Menu.FIRST + 15;
    public static final int MENU_ITEM_INVITE                = Menu.FIRST + 16;
    public static final int MENU_ITEM_START_CALL            = Menu.FIRST + 17;

    /**
     * Request codes shared by startActivityForResult and the helper's alert dialogs.
     * onActivityResult and onDialogResult dispatch on them. ROOM_REQUEST_CODE_ERROR is also used
     * as an event id in onEvent and as the result code when a meeting ends.
     */
    public static final int ROOM_REQUEST_CODE_INVITE = 1;
    public static final int ROOM_REQUEST_CODE_DELETE = 2;
    public static final int ROOM_REQUEST_CODE_LEAVE = 3;
    public static final int ROOM_REQUEST_CODE_ERROR = 4;
    public static final int ROOM_REQUEST_ROOM_DELETED = 5;

    /**
     * Mirrors the editor fragment's EVENT_SHOULD_SAVE flag. onPrepareOptionsMenu applies it to the
     * save item, and it survives recreation through STATE_SAVE_ENABLED.
     */
    private boolean saveEnabled = false;
    /**
     * When this holds a valid id the screen is part of a call. onCreateOptionsMenu then adds no
     * items and onPrepareOptionsMenu skips its work.
     */
    private String meetingId;
    /**
     * The room id taken from the "encodedChatRoom" extra. It is the key used to look the room up
     * in ModelStore and is compared against the conversation_id of incoming room-update
     * broadcasts.
     */
    private String roomRefId;
    private ChatRoom room;

    /**
     * Non-null only while subscribed to the room's channel. onPause, leaving the room yourself and
     * deleting the room each unsubscribe and null it, and onResume creates it again only when it
     * is null.
     */
    private RenteraChannelEventDispatcher dispatcher;
    /**
     * Registered in onResume and unregistered in onPause. The null checks keep a second onResume
     * from registering it twice.
     */
    private Receiver convReceiver;
    /**
     * The roster member whose context menu is open. It is set only in ROOM_ROSTER and cleared by
     * setDisplayState whenever the new state is anything else.
     */
    private Profile selectedProfile;
    private MenuItem saveMenuItem;

    /**
     * The state whose fragments are actually committed, which checkDisplayStateConsistent verifies
     * against the fragment manager.
     */
    private DisplayState currentDisplayState = DisplayState.INITIAL;
    /**
     * The last state requested. It differs from currentDisplayState when a change arrives after
     * instance state was saved, and onResumeFragments applies it once fragments can be committed
     * again.
     */
    private DisplayState shouldDisplayState = DisplayState.INITIAL;

    /**
     * The contacts picked in the callable-members screen. The start-call item is enabled only
     * while this list holds at least one contact, and the list is cleared and nulled once a
     * meeting request is sent.
     */
    private List<Contact> selectedContacts;
    private MenuItem startCallMenuItem;

    /**
     * The root content view, registered for a context menu so a roster selection can open the
     * member menu through openContextMenu without a long press.
     */
    private View contextMenuTarget;

    /**
     * Fragments that receive the refreshed room from propagateRoomUpdates.
     * findFragmentByDisplayState casts every tagged fragment to this type, so a tagged fragment
     * that does not implement it would fail that cast.
     */
    public interface IChatRoomFragment {
        void setRoom(ChatRoom room);
    }

    /**
     * INITIAL means no fragment has been placed yet. Every other name doubles as the fragment tag
     * for that screen.
     */
    private enum DisplayState {
        INITIAL,
        CHAT_ROOM_MESSAGES,
        MENTION_MEMBERS,
        ROOM_ROSTER,
        ROOM_CALL,
        ROOM_EDIT
    }

    /**
     * The call-aware helper is chosen only when the loaded room carries a meeting id. Its listener
     * closes this screen with a result when the meeting ends or a screen share is confirmed.
     * onCreate loads room before calling super.onCreate, so any helper built during that call sees
     * the room.
     */
    @Override
    protected RenteraActivityHelper initHelper() {
        return (room != null && room.getMeetingId() != null) ?
                RenteraCallActivityHelper.getInstance(this, new RenteraCallActivityHelper.Listener() {
                    @Override
                    public String getLogTag() {
                        return TAG;
                    }

                    @Override
                    public void onMeetingEnded(boolean hasMessage) {
                        // Returns the error request code together with DIALOG_ACTION 1 to the
                        // launching activity before finishing.
                        setResult(ROOM_REQUEST_CODE_ERROR, new Intent().putExtra("DIALOG_ACTION", 1));
                        finish();
                    }

                    @Override
                    public void onStartScreenShare(Profile profile) {
                        suggestScreenShare(profile);
                    }

                    @Override
                    public void onSwitchScreenShare(Profile profile) {
                        suggestScreenShare(profile);
                    }

                    // Puts the presenter's display name into the prompt and shows a two-button
                    // alert under SCREEN_SHARE_DIALOG_TAG, so onEndScreenShare can later dismiss
                    // the same dialog by that tag.
                    private void suggestScreenShare(Profile profile) {
                        String msg = ChatRoomMessagesActivity.this.getString(R.string.sharing_screen_msg, profile.getDisplayName());
                        helper().alert(getString(R.string.screen_share_available),
                                msg,
                                getString(R.string.sharing_screen_ok),
                                getString(R.string.sharing_screen_cancel),
                                null,
                                R.id.new_screen_share_dialog, SCREEN_SHARE_DIALOG_TAG);
                    }

                    @Override
                    public void onStartScreenShareConfirmed() {
                        // Finishes with a result for the launching activity, carrying the same
                        // DIALOG_ACTION extra that onMeetingEnded sends.
                        setResult(8, new Intent().putExtra("DIALOG_ACTION", 1));
                        finish();
                    }

                    @Override
                    public void onEndScreenShare() {
                        // Closes the screen-share prompt by its tag once the share has stopped, so
                        // a stale offer does not stay on screen.
                        RenteraBasicDialogFragment.dismissDialog(ChatRoomMessagesActivity.this, SCREEN_SHARE_DIALOG_TAG);
                    }
                }) : RenteraActivityHelper.getAuthenticatedInstance(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The room is resolved before super.onCreate so that initHelper can already inspect it.
        roomRefId = getIntent().getStringExtra("encodedChatRoom");
        room = ModelStore.getInstance(this).retrieve(ChatRoom.class, roomRefId);
        super.onCreate(savedInstanceState);

        // Without a room, finish is posted to the main looper instead of being called inline, so
        // it runs after onCreate returns. No layout or fragments are set up on this path.
        if(room == null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            meetingId = room.getMeetingId();

            // The title is cleared first and then replaced by the saved title on recreation or by
            // the room name on a first launch.
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("");

            setContentView(R.layout.fragment_activity);

            // Recreation path: restores the save flag, the picked contacts and the title that
            // onSaveInstanceState stored.
            if(savedInstanceState != null) {
                saveEnabled = savedInstanceState.getBoolean(ChatRoomMessagesActivity.STATE_SAVE_ENABLED);

                this.selectedContacts =
                        XList.unflatten(savedInstanceState.getString("selected_contacts"), Contact.class);

                getSupportActionBar().setTitle(savedInstanceState.getString(STATE_TITLE));
            } else {
                saveEnabled = false;
                this.selectedContacts = null;

                getSupportActionBar().setTitle(room.getName());
            }

            // Fragment transactions can't be committed once the instance state has been saved.
            if(!helper().isAfterSaveInstanceState()) {
                // On recreation the fragment manager may already have restored the messages
                // fragment under its tag, so a new one is built only when that lookup fails. The
                // arguments carry the room id, plus the meeting id when it is valid.
                FragmentManager fm = getSupportFragmentManager();
                ChatRoomMessagesFragment chatRoomMessagesFragment =
                        (ChatRoomMessagesFragment)fm.findFragmentByTag(DisplayState.CHAT_ROOM_MESSAGES.name());
                if(chatRoomMessagesFragment == null) {
                    Bundle chatArgs = new Bundle();
                    chatArgs.putString("encodedChatRoom", room.getId());
                    if(RenteraModel.isIdValid(meetingId)) {
                        chatArgs.putString("meeting_id", meetingId);
                    }
                    chatRoomMessagesFragment = new ChatRoomMessagesFragment();
                    chatRoomMessagesFragment.setArguments(chatArgs);
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.content, chatRoomMessagesFragment, DisplayState.CHAT_ROOM_MESSAGES.name());
                    ft.commit();
                }

                // This runs before onRestoreInstanceState, so currentDisplayState is still INITIAL
                // while restored overlay fragments may already exist. The consistency check would
                // fail here, which is why the saved state is applied with force set to true.
                if(savedInstanceState != null) {
                    selectedProfile = XBaseModel.unflatten(savedInstanceState.getString(STATE_SELECTED_PROFILE), Profile.class);
                    DisplayState state = (DisplayState)savedInstanceState.getSerializable(STATE_DISPLAY);
                    setDisplayState(state, null, true);
                } else {
                    // First launch: the commit above is asynchronous, so the new messages fragment
                    // is not yet findable and the INITIAL check, which expects no fragments,
                    // passes. The switch then sets up the action bar.
                    setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null);
                }

                // Registering the root view is what lets openContextMenu be called on it later
                // when a roster member is picked.
                contextMenuTarget = findViewById(android.R.id.content);
                registerForContextMenu(contextMenuTarget);

                supportInvalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Ephemeral rooms get neither the update receiver nor the channel dispatcher.
        if(room != null && !room.isEphemeral()) {
            if(convReceiver == null) {
                convReceiver = new Receiver(this);
                // The filter comes from ExternalIntentModule's global filter for the room-updated
                // action. Receiver.onReceive checks the same action string again.
                IntentFilter filter = ExternalIntentModule.getInstance(this).getGlobalFilter("com.rentera.client.module.app.Messaging.ACTION_ROOM_UPDATED");
                // Set broadcast priority higher than default.
                filter.setPriority(2);
                registerReceiver(convReceiver, filter);
            }

            // No channel subscription is made when the room's peer is hidden.
            if(dispatcher == null && !room.getPeer().getHidden()) {
                dispatcher = new RenteraChannelEventDispatcher(TAG, room, this, ChatRoomMessage.class, ChatRoom.class);
                room.subscribe(this, dispatcher);
            }
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // Replays a state change that setDisplayState recorded but could not commit because
        // instance state had already been saved.
        if(!shouldDisplayState.equals(currentDisplayState))
            setDisplayState(shouldDisplayState, null);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Undoes exactly what onResume set up, and nulls each field so the next onResume creates
        // them again.
        if(room != null && !room.isEphemeral()) {
            if(dispatcher != null) {
                room.unsubscribe(this, dispatcher);
                dispatcher = null;
            }

            if(convReceiver != null) {
                unregisterReceiver(convReceiver);
                convReceiver = null;
            }
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Lets the messages fragment prepare for a configuration change before the default
        // retained object is returned.
        ChatRoomMessagesFragment chatFragment = (ChatRoomMessagesFragment)findFragmentByDisplayState(DisplayState.CHAT_ROOM_MESSAGES);
        if(chatFragment != null)
            chatFragment.onActivityRetainCustomNonConfigurationInstance();

        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The room id is saved so onRestoreInstanceState can reload the room if it is still
        // missing.
        savedInstanceState.putString("encodedChatRoom", roomRefId);
        savedInstanceState.putSerializable(STATE_DISPLAY, currentDisplayState);
        savedInstanceState.putString(STATE_SELECTED_PROFILE, (selectedProfile == null) ? null : selectedProfile.flatten());
        savedInstanceState.putString("selected_contacts",
                (selectedContacts != null) ? XList.flatten(selectedContacts) : null);
        savedInstanceState.putBoolean(ChatRoomMessagesActivity.STATE_SAVE_ENABLED, saveEnabled);
        // The current title is stored as plain text and restored in both onCreate and
        // onRestoreInstanceState.
        savedInstanceState.putString(STATE_TITLE, getSupportActionBar().getTitle().toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and reapplies the same saved fields, overwriting whatever onCreate
        // set. super is called last, after the room has been recovered.
        getSupportActionBar().setTitle(savedInstanceState.getString(ChatRoomMessagesActivity.STATE_TITLE));
        saveEnabled = savedInstanceState.getBoolean(STATE_SAVE_ENABLED);

        this.selectedContacts =
                XList.unflatten(savedInstanceState.getString("selected_contacts"), Contact.class);

        selectedProfile = XBaseModel.unflatten(savedInstanceState.getString(STATE_SELECTED_PROFILE), Profile.class);

        // Takes the saved state directly, without a fragment transaction, because onCreate has
        // already applied it with force.
        currentDisplayState = (DisplayState)savedInstanceState.getSerializable(STATE_DISPLAY);
        if(room == null) {
            roomRefId = savedInstanceState.getString("encodedChatRoom");
            // This is a second try at loading the room, using the id from the Bundle when onCreate
            // found none.
            room = ModelStore.getInstance(this).retrieve(ChatRoom.class, roomRefId);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = true;   // In case we're in a call, we handle the menu
        // Inside a meeting no items are added and true is still returned. Outside one, all eight
        // items are created once here, and onPrepareOptionsMenu decides which of them show.
        if(!RenteraModel.isIdValid(meetingId)) {
            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, MENU_ITEM_CALL, 11, R.string.call),
                    MenuItemCompat.SHOW_AS_ACTION_NEVER);
            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, MENU_ITEM_MEMBERS, 12, R.string.room_members),
                    MenuItemCompat.SHOW_AS_ACTION_NEVER);
            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, MENU_ITEM_EDIT, 13, R.string.room_edit_room),
                    MenuItemCompat.SHOW_AS_ACTION_NEVER);
            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, MENU_ITEM_LEAVE, 14, R.string.room_leave_room),
                    MenuItemCompat.SHOW_AS_ACTION_NEVER);
            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, MENU_ITEM_CANCEL, 15, R.string.cancel),
                    MenuItemCompat.SHOW_AS_ACTION_NEVER);

            // Kept in a field so onPrepareOptionsMenu and setSaveEnabled can change it without
            // looking it up.
            saveMenuItem = menu.add(Menu.NONE, MENU_ITEM_SAVE, 16, R.string.room_save);
            MenuItemCompat.setShowAsAction(saveMenuItem,
                    MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, MENU_ITEM_INVITE, 17, R.string.invite)
                            .setIcon(R.drawable.content_new),
                    MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

            // The start-call item is kept in a field and registered with the helper as a UI
            // lockable.
            startCallMenuItem = menu.add(Menu.NONE, MENU_ITEM_START_CALL, 18, R.string.call_menu);
            MenuItemCompat.setShowAsAction(startCallMenuItem,
                    MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

            helper().addUILockables(startCallMenuItem);

            result = super.onCreateOptionsMenu(menu);
        }

        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visibility follows currentDisplayState and the stored session's admin status. For
        // example, in ROOM_ROSTER a non-admin in a room that is not open sees no invite item,
        // while an admin sees it in any room.
        if(!RenteraModel.isIdValid(meetingId) && room != null) {
            boolean isChatRoomMessagesDisplayed =
                    (currentDisplayState == DisplayState.CHAT_ROOM_MESSAGES);
            boolean isRoomRosterDisplayed =
                    (currentDisplayState == DisplayState.ROOM_ROSTER);
            boolean isRoomCallDisplayed =
                    (currentDisplayState == DisplayState.ROOM_CALL);
            boolean isRoomEditDisplayed =
                    (currentDisplayState == DisplayState.ROOM_EDIT);

            Session s = SessionManager.getInstance(this).getStoredSession();
            boolean isAdmin = room.isAdmin(s);
            if(isAdmin && room.isSingleAdmin()) {
                // If the current session is the sole administrator of the room, administered rooms
                // cannot be left without first assigning somebody else to be the admin.
            }
            boolean isOpen = room.isOpen();

            // Call, members, cancel and leave are offered only on the plain messages screen.
            menu.findItem(MENU_ITEM_CALL)
                    .setVisible(isChatRoomMessagesDisplayed)
                    .setEnabled(isChatRoomMessagesDisplayed);
            menu.findItem(MENU_ITEM_MEMBERS)
                    .setVisible(isChatRoomMessagesDisplayed)
                    .setEnabled(isChatRoomMessagesDisplayed);
            menu.findItem(MENU_ITEM_CANCEL)
                    .setVisible(isChatRoomMessagesDisplayed)
                    .setEnabled(isChatRoomMessagesDisplayed);
            menu.findItem(MENU_ITEM_LEAVE)
                    .setVisible(isChatRoomMessagesDisplayed)
                    .setEnabled(isChatRoomMessagesDisplayed);
            // Editing additionally requires the stored session to be a room admin.
            menu.findItem(MENU_ITEM_EDIT)
                    .setVisible(isChatRoomMessagesDisplayed && isAdmin)
                    .setEnabled(isChatRoomMessagesDisplayed && isAdmin);

            // The save item is shown only in the editor, and only enabled after the editor reports
            // a change through EVENT_SHOULD_SAVE.
            saveMenuItem
                    .setVisible(isRoomEditDisplayed);
            saveMenuItem.setEnabled(saveEnabled);

            // Inviting happens from the roster, and is allowed for admins or in open rooms.
            menu.findItem(MENU_ITEM_INVITE)
                    .setVisible(isRoomRosterDisplayed && (isAdmin || isOpen))
                    .setEnabled(isRoomRosterDisplayed && (isAdmin || isOpen));

            // The start-call item is shown only in the callable-members screen, and enabled only
            // once at least one contact is picked.
            startCallMenuItem
                    .setVisible(isRoomCallDisplayed);
            startCallMenuItem
                    .setEnabled(selectedContacts != null && selectedContacts.size() > 0);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch(item.getItemId()) {
            // Switching into an overlay state adds its fragment and then refreshes the menu.
            case MENU_ITEM_CALL:
                setDisplayState(DisplayState.ROOM_CALL, null);
                break;

            case MENU_ITEM_MEMBERS:
                setDisplayState(DisplayState.ROOM_ROSTER, null);
                break;

            // Passing the stored session as the profile makes leave treat this as leaving
            // yourself, so a confirmation dialog is shown first.
            case MENU_ITEM_LEAVE:
                Session s = SessionManager.getInstance(this).getStoredSession();
                leave(s);
                break;

            case MENU_ITEM_EDIT:
                setDisplayState(DisplayState.ROOM_EDIT, null);
                break;

            case MENU_ITEM_CANCEL:
                break;

            // Only the editor is showing when save is visible, so updateRoom can rely on finding
            // the edit fragment.
            case MENU_ITEM_SAVE:
                updateRoom();
                break;

            case MENU_ITEM_INVITE: {
                // The current subscribers and non-subscribers are passed as exist_contacts for the
                // contacts picker. The picked result returns through onActivityResult with
                // ROOM_REQUEST_CODE_INVITE.
                List<Profile> existContacts = room.getSubscribers();
                existContacts.addAll(room.getNonSubscribers());

                Intent intent = new Intent(this, ContactsActivity.class);
                intent.putExtra("title", getString(R.string.invite_title));
                intent.putExtra("home_is_up_enabled", true);
                intent.putExtra("exist_contacts", XList.flatten(existContacts));
                startActivityForResult(intent, ROOM_REQUEST_CODE_INVITE);
                handled = super.onOptionsItemSelected(item);
                break;
            }

            case MENU_ITEM_START_CALL:
                // With nothing picked, the meeting falls back to a single contact built from the
                // stored session's data.
                if(selectedContacts == null || selectedContacts.isEmpty()) {
                    selectedContacts = new ArrayList<Contact>();
                    selectedContacts.add(RenteraModel.initWithMap(
                            SessionManager.getInstance(thisActivity).getStoredSession().getData(), Contact.class));
                }
                // On success the callback restores the room name as title and closes the
                // callable-members screen.
                createMeeting(selectedContacts, new XAsyncUIVoidCallback(this) {
                    @Override
                    protected void onOk() {
                        getSupportActionBar().setTitle(room.getName());
                        setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null);
                    }
                });

                // The list is cleared right after the request is issued. createMeeting has already
                // received this same list, so it must not rely on the list keeping its contents.
                if(selectedContacts != null) {
                    selectedContacts.clear();
                    selectedContacts = null;
                }
                break;

            case android.R.id.home:
                // Home first tries to close an overlay. A false result means the screen is already
                // on messages or the change was refused; the code then goes back inside a call, or
                // otherwise returns to the rooms tab.
                if(!setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null)) {
                    if(RenteraModel.isIdValid(meetingId)) {
                        onBackPressed();
                    } else {
                        goHome();
                    }
                }
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Reads the edited fields from the ROOM_EDIT fragment and sends them. On success the returned
     * room gets its peer resolved, replaces room through setRoom, and the editor closes with save
     * disabled. Errors go to Messaging.checkRoomError first, and the default handling runs only
     * when that call returns false.
     */
    private void updateRoom() {
        FragmentManager fm = getSupportFragmentManager();
        ChatRoomEdit edit = (ChatRoomEdit)fm.findFragmentByTag(DisplayState.ROOM_EDIT.name());
        XDict params = edit.getUpdatedParams();

        room.update(this, params, new XAsyncUICallback<ChatRoom>(this) {
            @Override
            protected void onOk(ChatRoom result) {
                result.findOrCreatePeer(ModelStore.getInstance(thisActivity));
                setRoom(result);
                setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null);
                setSaveEnabled(false);
            }

            @Override
            protected void onError(int code, String message) {
                Messaging messaging = Messaging.getInstance(ChatRoomMessagesActivity.this);
                if(!messaging.checkRoomError(ChatRoomMessagesActivity.this, ChatRoomMessagesActivity.this, code, message,
                        ChatRoomMessagesActivity.ROOM_REQUEST_CODE_LEAVE))
                    super.onError(code, message);
            }
        });
    }

    /**
     * Opens the main activity on the rooms tab. The new-task and clear-top flags reuse an existing
     * instance and drop the screens above it, and this screen finishes.
     */
    private void goHome() {
        Intent intent = new Intent(this, BibaActivity.class);
        intent.putExtra("selected_tab_name", R.string.rooms_title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Image-chooser results go to the messages fragment when it exists.
        if(requestCode == AttachmentsModule.IMAGE_CHOOSER_REQUEST_CODE) {
            ChatRoomMessagesFragment chatFragment=(ChatRoomMessagesFragment)findFragmentByDisplayState(DisplayState.CHAT_ROOM_MESSAGES);
            if(chatFragment!=null)
                chatFragment.onAttachmentSelected(resultCode, data);
        } else if(requestCode == ROOM_REQUEST_CODE_INVITE) {
            // Invite results are handled by a one-off handler whose hooks update the roster and
            // the title.
            new RoomInviteActivityResultHandler(this, room){
                // The roster is refreshed, and the title restored, only if the roster is still on
                // screen when the invites finish.
                public void onPostInvite(ChatRoom room) {
                    FragmentManager fm = getSupportFragmentManager();
                    RoomRoster roster = (RoomRoster)fm.findFragmentByTag(DisplayState.ROOM_ROSTER.name());
                    if(roster != null) {
                        roster.setRoom(room);
                        getActivity().getSupportActionBar().setTitle(room.getName());
                    }
                }

                public void onPostInviteFail() {
                    // On failure the title is reset from the activity's own room, because the
                    // handler had replaced it with an "inviting" message.
                    getActivity().getSupportActionBar().setTitle(ChatRoomMessagesActivity.this.room.getName());
                }
            }.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Any change to the flag goes through here, so the menu is rebuilt and the save item picks up
     * the new state.
     */
    private void setSaveEnabled(boolean enabled) {
        saveEnabled = enabled;
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onEvent(Object source, int eventId, XDict data) {
        // Events are routed by the type of the object that sent them. Each branch assumes room is
        // loaded.
        if(source instanceof Contacts) {
            switch(eventId) {
                // While contacts load, the title shows a loading message. Either outcome of the
                // load puts the room name back.
                case Contacts.EVENT_LOADING_CONTACTS:
                    getSupportActionBar().setTitle(R.string.loading_contacts);
                    break;

                case Contacts.EVENT_LOADED_CONTACTS:
                case Contacts.EVENT_LOAD_CONTACTS_ERROR:
                    getSupportActionBar().setTitle(room.getName());
                    break;

                case Contacts.EVENT_SELECTED_CONTACTS: {
                    // The picked list replaces any earlier one, and the start-call item is enabled
                    // directly without rebuilding the menu.
                    selectedContacts = (List<Contact>) data.get(Contacts.EVENT_SELECTED_CONTACTS_CONTACTS);
                    startCallMenuItem.setEnabled(selectedContacts != null && selectedContacts.size() > 0);
                    break;
                }
            }
        } else if(source instanceof ChatRoomEdit) {
            switch(eventId) {
                case ChatRoomEdit.EVENT_SHOULD_SAVE:
                    setSaveEnabled(data.getBoolean(ChatRoomEdit.EVENT_DATA_SHOULD_SAVE));
                    break;

                // Asks for confirmation. A positive answer returns through onDialogResult with
                // ROOM_REQUEST_CODE_DELETE and calls doDelete.
                case ChatRoomEdit.EVENT_DELETE_ROOM_CLICKED:
                    helper().alert(getString(R.string.room_delete_room),
                            getString(R.string.room_delete_prompt, room.getName()),
                            getString(R.string.delete),
                            null,
                            ROOM_REQUEST_CODE_DELETE,
                            false,
                            "delete_room");
                    break;
            }
        } else if(source instanceof RoomRoster) {
            // Roster events are acted on only while the messages fragment exists. What a member
            // pick does depends on the state: in the mention picker the profile goes to the
            // messages fragment and the picker closes; in the roster the profile is stored and the
            // member context menu opens.
            ChatRoomMessagesFragment chatFragment=(ChatRoomMessagesFragment)findFragmentByDisplayState(DisplayState.CHAT_ROOM_MESSAGES);
            if(chatFragment != null) {
                switch(eventId) {
                    case RoomsTabController.EVENT_MEMBER_SELECTED: {
                        Profile p = (Profile)data.get(RoomsTabController.EVENT_DATA_SELECTED_MEMBER);
                        switch(currentDisplayState) {
                            case MENTION_MEMBERS:
                                chatFragment.onProfileSelected(p);
                                setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null);
                                break;
                            case ROOM_ROSTER:
                                selectedProfile = p;
                                openContextMenu(contextMenuTarget);
                                break;
                        }
                        break;
                    }
                }
            }
        } else if(source instanceof ChatRoomMessagesActivity) {
            // Events sent by this activity carry room error codes. Each known code picks a
            // message, and an unknown code leaves it empty so nothing is shown.
            String messageRes = "";
            switch(eventId) {
                case Messaging.EVENT_ERROR_ROOM_CLOSED:
                    messageRes = getString(R.string.room_deleted_msg, room.getName());
                    break;

                case Messaging.EVENT_ERROR_ROOM_LEFT:
                    messageRes = getString(R.string.room_removed_msg);
                    break;

                case Messaging.EVENT_ERROR_ROOM_NOT_ADMIN:
                    messageRes = getString(R.string.room_not_admin_msg);
                    break;

                // The minimum-admin case shows a plain alert and returns early, skipping the leave
                // dialog below.
                case ChatRoomMessagesActivity.ROOM_REQUEST_CODE_ERROR:
                    helper().alert(getString(R.string.room_minimum_admin));
                    return;
            }

            // The alert uses ROOM_REQUEST_CODE_ERROR, so dismissing it returns through
            // onDialogResult to goHome.
            if(!TextUtils.isEmpty(messageRes)) {
                helper().alert(getString(R.string.alert_dialog_title),
                        messageRes,
                        null,
                        ROOM_REQUEST_CODE_ERROR,
                        true,
                        "leave");
            }
        } else {
            // All other sources, such as the messages fragment or the callable-members screen, are
            // handled only while the messages fragment exists.
            ChatRoomMessagesFragment chatFragment=(ChatRoomMessagesFragment)findFragmentByDisplayState(DisplayState.CHAT_ROOM_MESSAGES);
            if(chatFragment!=null) {
                switch(eventId) {
                    case RoomsTabController.EVENT_CALL_SELECTED: {
                        // The picked participants start a meeting, and on success the screen
                        // returns to messages with the room name as title.
                        List<? extends Profile> participants = (List<? extends Profile>) data.get(RoomsTabController.EVENT_DATA_SELECTED_CONTACTS);
                        createMeeting(participants, new XAsyncUIVoidCallback(this) {
                            @Override
                            protected void onOk() {
                                getSupportActionBar().setTitle(room.getName());
                                setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null);
                            }
                        });
                        break;
                    }

                    case RoomsTabController.EVENT_MESSAGE_SELECTED: {
                        List<? extends Profile> participants = (List<? extends Profile>) data.get(RoomsTabController.EVENT_DATA_SELECTED_CONTACTS);
                        helper().startMessageEntry(participants);
                        break;
                    }

                    // The filtered member list arrives as extra data. setDisplayState flattens it
                    // into the mention picker's arguments, or hands it to an existing picker.
                    case RoomsTabController.EVENT_SHOW_MENTION_ROOM_MEMBERS: {
                        Object results = data.get(RoomsTabController.EVENT_DATA_MEMBERS_FILTER);
                        setDisplayState(DisplayState.MENTION_MEMBERS, results);
                        break;
                    }

                    case RoomsTabController.EVENT_HIDE_MENTION_ROOM_MEMBERS:
                        setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null);
                        break;

                    // Toggling switches between the messages screen and the mention picker,
                    // depending on which one is showing.
                    case RoomsTabController.EVENT_MENTIONS_TOGGLE:
                        Object results = data.get(RoomsTabController.EVENT_DATA_MEMBERS_FILTER);
                        toggleMentions(results);
                        break;
                }
            }
        }
    }

    /**
     * For delete and leave, only result 1 acts. The error and room-deleted dialogs return to the
     * rooms tab whatever the result.
     */
    @Override
    public void onDialogResult(int requestCode, int result, XDict data) {
        super.onDialogResult(requestCode, result, data);
        if(requestCode == ROOM_REQUEST_CODE_DELETE && result == 1) {
            doDelete();
        } else if(requestCode == ROOM_REQUEST_CODE_LEAVE && result == 1) {
            Session s = SessionManager.getInstance(this).getStoredSession();
            doLeave(s);
        } else if(requestCode == ROOM_REQUEST_CODE_ERROR) {
            goHome();
        } else if(requestCode == ROOM_REQUEST_ROOM_DELETED) {
            goHome();
        }
    }

    private boolean setDisplayState(DisplayState newState, Object extraData) {
        return setDisplayState(newState, extraData, false);
    }

    /**
     * Returns false when the fragment manager does not match currentDisplayState (unless forced)
     * or when the transition is not allowed. Allowed moves: messages to any overlay; mention
     * picker to itself (new filter) or back to messages; roster, call or edit back to messages
     * only; INITIAL to any state, which only sets up the action bar. For example, messages to
     * messages hits the default branch and returns false, which onBackPressed relies on.
     */
    private boolean setDisplayState(DisplayState newState, Object extraData, boolean force) {
        boolean handled = false;
        if(!force && !checkDisplayStateConsistent()) {
            XLog.w(TAG, "Unable to change state to " + newState.name());
        } else {
            FragmentManager fm = getSupportFragmentManager();

            DisplayState ds;
            switch(currentDisplayState) {
                case CHAT_ROOM_MESSAGES:
                    switch(newState) {
                        case MENTION_MEMBERS:
                            // The mention picker goes into list_content, below the message list
                            // rather than over the whole screen, and opens with the open
                            // transition.
                            String encList = XList.flatten((List)extraData);
                            Bundle args = new Bundle();
                            args.putString("members_filter", encList);
                            int target = R.id.list_content;
                            ds = newState;

                            FragmentTransaction ft0=fm.beginTransaction();
                            ft0.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                            showRosterFragment(ft0, ds, target, args);
                            break;

                        // The callable-members screen and the editor build their own transactions;
                        // the keyboard is hidden first.
                        case ROOM_CALL:
                            helper().hideKeyboard();
                            showCallableMembersFragment(fm);
                            break;

                        // The roster covers the whole content area. It gets an empty argument
                        // Bundle, which showRosterFragment fills with the room id.
                        case ROOM_ROSTER:
                            helper().hideKeyboard();
                            ds = newState;
                            args = new Bundle();
                            target = android.R.id.content;
                            FragmentTransaction ft1 = fm.beginTransaction();
                            showRosterFragment(ft1, ds, target, args);
                            break;

                        case ROOM_EDIT:
                            helper().hideKeyboard();
                            showRoomEditFragment(fm);
                            break;

                        default:
                            return false;
                    }
                    break;

                case MENTION_MEMBERS:
                    switch(newState) {
                        // Staying in the mention picker only swaps its data, with no transaction.
                        // The existing fragment is assumed present, which the consistency check
                        // ensures unless the change was forced.
                        case MENTION_MEMBERS:
                            ds = DisplayState.MENTION_MEMBERS;
                            RoomRoster f = (RoomRoster)fm.findFragmentByTag(ds.name());
                            f.setData((List)extraData);
                            break;
                        case CHAT_ROOM_MESSAGES:
                            // ds is the current MENTION_MEMBERS state, so the picker's own
                            // fragment is the one that resetToChatRoomMessagesFragment removes.
                            ds = currentDisplayState;
                            if(fm.findFragmentByTag(ds.name()) != null) {
                                FragmentTransaction ft0=fm.beginTransaction();
                                ft0.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                                resetToChatRoomMessagesFragment(fm, ft0);
                            } else {
                                return false;
                            }
                            break;

                        default:
                            return false;
                    }
                    break;

                case ROOM_ROSTER:
                    // Overlay states can only go back to messages. resetToChatRoomMessagesFragment
                    // removes the fragment tagged with the current state, which is why
                    // currentDisplayState is updated only afterwards.
                    if(newState == DisplayState.CHAT_ROOM_MESSAGES) {
                        FragmentTransaction ft0=fm.beginTransaction();
                        resetToChatRoomMessagesFragment(fm, ft0);
                    } else {
                        return false;
                    }
                    break;

                case ROOM_CALL:
                    if(newState == DisplayState.CHAT_ROOM_MESSAGES) {
                        FragmentTransaction ft0 = fm.beginTransaction();
                        resetToChatRoomMessagesFragment(fm, ft0);
                    } else {
                        return false;
                    }
                    break;

                case ROOM_EDIT:
                    if(newState == DisplayState.CHAT_ROOM_MESSAGES) {
                        FragmentTransaction ft0 = fm.beginTransaction();
                        resetToChatRoomMessagesFragment(fm, ft0);
                    } else {
                        return false;
                    }
                    break;

                // From INITIAL no fragment is touched here, since onCreate adds the messages
                // fragment itself. Only the action bar's up button is set up.
                case INITIAL:
                    switch(newState) {
                        case CHAT_ROOM_MESSAGES:
                        case ROOM_CALL:
                        case ROOM_EDIT:
                        case ROOM_ROSTER:
                        case MENTION_MEMBERS:
                            setupActionBar(true, true);
                            getSupportActionBar().setHomeButtonEnabled(true);
                            break;
                    }
                    break;
            }

            // currentDisplayState advances only when the transactions above could really be
            // committed. Otherwise only shouldDisplayState records the request for
            // onResumeFragments. Leaving ROOM_ROSTER also forgets the picked member.
            if(!helper().isAfterSaveInstanceState()) {
                currentDisplayState = newState;
                if(currentDisplayState != DisplayState.ROOM_ROSTER)
                    selectedProfile = null;
            }

            shouldDisplayState = newState;

            supportInvalidateOptionsMenu();
            handled = true;
        }

        return handled;
    }

    /**
     * The fragment set is consistent when it holds the messages fragment plus exactly the overlay
     * named by the current state, or nothing at all for INITIAL. For example, in ROOM_ROSTER with
     * both roster and edit fragments present the check fails and logs [ROOM_ROSTER, true, false,
     * true, false, true].
     */
    private boolean checkDisplayStateConsistent() {
        FragmentManager fm = getSupportFragmentManager();

        boolean hasMessages = fm.findFragmentByTag(DisplayState.CHAT_ROOM_MESSAGES.name()) != null;
        boolean hasMentions = fm.findFragmentByTag(DisplayState.MENTION_MEMBERS.name()) != null;
        boolean hasRoster = fm.findFragmentByTag(DisplayState.ROOM_ROSTER.name()) != null;
        boolean hasCall = fm.findFragmentByTag(DisplayState.ROOM_CALL.name()) != null;
        boolean hasEdit = fm.findFragmentByTag(DisplayState.ROOM_EDIT.name()) != null;

        boolean ret = false;
        switch(currentDisplayState) {
            case CHAT_ROOM_MESSAGES:
                ret = hasMessages && !hasMentions && !hasRoster && !hasCall && !hasEdit;
                break;

            case MENTION_MEMBERS:
                ret = hasMessages && hasMentions && !hasRoster && !hasCall && !hasEdit;
                break;

            case ROOM_ROSTER:
                ret = hasMessages && !hasMentions && hasRoster && !hasCall && !hasEdit;
                break;

            case ROOM_CALL:
                ret = hasMessages && !hasMentions && !hasRoster && hasCall && !hasEdit;
                break;

            case ROOM_EDIT:
                ret = hasMessages && !hasMentions && !hasRoster && !hasCall && hasEdit;
                break;

            case INITIAL:
                ret = !hasMessages && !hasMentions && !hasRoster && !hasCall && !hasEdit;
                break;
        }

        if(!ret) {
            XLog.w(TAG,String.format("Attempt to change display state while fragment manager is not yet consistent. " +
                    "[%s, %b, %b, %b, %b, %b]",
                    currentDisplayState.name(),
                    hasMessages,
                    hasMentions,
                    hasRoster,
                    hasCall,
                    hasEdit));
        }

        return ret;
    }

    /**
     * Removes the fragment tagged with the current state, leaving the messages fragment alone.
     * After instance state has been saved the transaction is left uncommitted and nothing is
     * removed.
     */
    private void resetToChatRoomMessagesFragment(FragmentManager fm, FragmentTransaction ft) {
        DisplayState ds;
        Fragment f;
        ds = currentDisplayState;
        if((f = fm.findFragmentByTag(ds.name())) != null && !helper().isAfterSaveInstanceState()) {
            ft.remove(f);
            ft.commit();
        }
    }

    // Creates a Room Roster fragment
    private void showRosterFragment(FragmentTransaction ft, DisplayState newState, int target, Bundle args) {
        args.putString("encodedChatRoom", room.getId());

        RoomRoster f = (RoomRoster)Fragment.instantiate(this, RoomRoster.class.getName(), args);
        if(!helper().isAfterSaveInstanceState()) {
            ft.add(target, f, newState.name());
            ft.attach(f);
            ft.commit();
        }
    }

    // Creates a Callable Members fragment
    private void showCallableMembersFragment(FragmentManager fm) {
        // Configures the contacts list for multi-selection: invited members hidden, the local user
        // shown, invite-contacts hidden and presence visible.
        Bundle args = new Bundle();
        args.putString("encodedChatRoom", room.getId());
        args.putBoolean("single_selection_mode", false);
        args.putBoolean("show_invited", false);
        args.putBoolean("argument_show_local", true);
        args.putBoolean("show_invite_contatcs", false);
        args.putSerializable("show_presence", Contacts.eArgValueShowPresence.VISIBLE);

        FragmentTransaction ft = fm.beginTransaction();
        CallableRoomMembers f = (CallableRoomMembers) Fragment.instantiate(this, CallableRoomMembers.class.getName(), args);
        if(!helper().isAfterSaveInstanceState()) {
            ft.add(android.R.id.content, f, DisplayState.ROOM_CALL.name());
            ft.attach(f);
            ft.commit();
        }
    }

    // Creates a Room Edit fragment
    private void showRoomEditFragment(FragmentManager fm) {
        Bundle args = new Bundle();
        args.putString("encodedChatRoom", room.getId());

        // The save item is disabled even when the commit is skipped, so a new editor always starts
        // without pending changes.
        FragmentTransaction ft = fm.beginTransaction();
        ChatRoomEdit f = (ChatRoomEdit)Fragment.instantiate(this, ChatRoomEdit.class.getName(), args);
        setSaveEnabled(false);
        if(!helper().isAfterSaveInstanceState()) {
            ft.add(android.R.id.content, f, DisplayState.ROOM_EDIT.name());
            ft.attach(f);
            ft.commit();
        }
    }


    /**
     * Only messages and the mention picker toggle. ROOM_CALL and ROOM_EDIT have no case here, so
     * in those states the event is ignored without a log.
     */
    private void toggleMentions(Object data) {
        switch(currentDisplayState) {
            case CHAT_ROOM_MESSAGES:
                setDisplayState(DisplayState.MENTION_MEMBERS, data);
                break;

            case MENTION_MEMBERS:
                setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null);
                break;

            case ROOM_ROSTER:
            case INITIAL:
                Log.w(TAG, "Cannot toggle mentions members, state is: " + currentDisplayState.name());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // From an overlay, back returns to messages. On the messages screen the state change
        // returns false, and the system back runs instead.
        if(!setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is rebuilt for selectedProfile each time it opens. Admins can promote
        // non-admins, demote admins while more than one exists, and remove anyone but themselves.
        // You can leave unless you are the only admin. Call and message are offered for other
        // members whose membership type is "Profile". With a null selection nothing is added.
        if(selectedProfile != null) {
            Session me = SessionManager.getInstance(this).getStoredSession();

            if(room.isAdmin(me)) {
                // Offer to promote the selected member if not an admin
                if(!room.isAdmin(selectedProfile)) {
                    menu.add(Menu.NONE, CONTEXT_MENU_MAKE_ADMIN, CONTEXT_MENU_MAKE_ADMIN, R.string.room_make_admin);
                } else if(!room.isSingleAdmin()) {
                    // Offer to demote the selected admin unless they are the only one.
                    menu.add(Menu.NONE, CONTEXT_MENU_REMOVE_ADMIN, CONTEXT_MENU_REMOVE_ADMIN, R.string.room_remove_admin);
                }

                // Offer to remove the selected member
                if(!me.equals(selectedProfile)) {
                    SpannableString s = buildHighlightedSpannableString(R.string.room_remove_from_room);
                    menu.add(Menu.NONE, CONTEXT_MENU_REMOVE_FROM_ROOM, CONTEXT_MENU_REMOVE_FROM_ROOM, s)
                            .setTitleCondensed(getString(R.string.room_remove_from_room));
                }
            }

            if(me.equals(selectedProfile)) {
                if(!room.isAdmin(selectedProfile) || !room.isSingleAdmin()) {
                    SpannableString s = buildHighlightedSpannableString(R.string.room_leave_room);
                    menu.add(Menu.NONE, CONTEXT_MENU_REMOVE_FROM_ROOM, CONTEXT_MENU_REMOVE_FROM_ROOM, s)
                            .setTitleCondensed(getString(R.string.room_leave_room));
                }
            } else {
                ChatRoomMembership membership = room.getMembershipForProfile(selectedProfile);
                if(membership != null && "Profile".equals(membership.getMemberType())) {
                    menu.add(Menu.NONE, CONTEXT_MENU_CALL, CONTEXT_MENU_CALL, R.string.call);
                    menu.add(Menu.NONE, CONTEXT_MENU_MESSAGE, CONTEXT_MENU_MESSAGE, R.string.message);
                }
            }

            // The header and cancel item are added only when some action was offered, so an empty
            // menu stays empty.
            if(menu.hasVisibleItems()) {
                menu.setHeaderTitle(selectedProfile.getFullName());
                menu.add(Menu.NONE, CONTEXT_MENU_CANCEL, CONTEXT_MENU_CANCEL, R.string.cancel);
            }
        }
    }

    /**
     * Colors the entire text with the destructive text color, from index 0 to its length, for the
     * remove and leave entries.
     */
    private final SpannableString buildHighlightedSpannableString(int resId) {
        SpannableString s = new SpannableString(getString(resId));
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.default_destructive_text)),
                0, s.length(), 0);
        return s;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every action works on selectedProfile, which the roster stored before opening the menu.
        // Removing covers both removing another member and leaving yourself.
        switch(item.getItemId()) {
            case CONTEXT_MENU_REMOVE_FROM_ROOM:
                leave(selectedProfile);
                break;

            case CONTEXT_MENU_MAKE_ADMIN:
                makeAdmin(selectedProfile, true);
                break;

            case CONTEXT_MENU_REMOVE_ADMIN:
                makeAdmin(selectedProfile, false);
                break;

            case CONTEXT_MENU_CALL:
                createMeeting(selectedProfile);
                break;

            case CONTEXT_MENU_MESSAGE:
                createMessage(selectedProfile);
                break;

            case CONTEXT_MENU_CANCEL:
                break;
        }

        return true;
    }

    /**
     * Starts a meeting with just this profile. The title and messages screen are reset whether the
     * request succeeds or fails.
     */
    private void createMeeting(Profile selectedContact) {
        ArrayList<Profile> contactList = new ArrayList<Profile>(1);
        contactList.add(selectedContact);
        createMeeting(contactList, new XAsyncUIVoidCallback(this) {
            @Override
            protected void onOk() {
                resetUI();
            }

            @Override
            protected void onError(int code, String message) {
                resetUI();
            }

            private void resetUI() {
                getSupportActionBar().setTitle(room.getName());
                setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null);
            }

        });
    }

    /**
     * Opens message entry addressed to just this profile, through the helper.
     */
    private void createMessage(Profile selectedContact) {
        List<Profile> contacts = new ArrayList<Profile>(1);
        contacts.add(selectedContact);
        helper().startMessageEntry(contacts);
    }

    /**
     * The parameter shadows the selectedProfile field. A profile without a membership does
     * nothing. After the membership update succeeds the room is reloaded, and the roster is
     * refreshed whether or not that reload succeeds; update errors go through checkRoomError
     * first.
     */
    private void makeAdmin(Profile selectedProfile, final boolean setAdmin) {
        ChatRoomMembership membership = room.getMembershipForProfile(selectedProfile);
        if(membership != null) {
            membership.update(this, ChatRoomMembership.getUpdateParams(room.getId(), setAdmin),
                    new XAsyncUICallback<ChatRoomMembership>(this) {
                        @Override
                        protected void onOk(ChatRoomMembership result) {
                            room.loadById(thisActivity, room.getId(), new XAsyncUICallback<ChatRoom>(thisActivity) {
                                @Override
                                protected void onOk(ChatRoom result) {
                                    updateRoomRosterData();
                                }

                                @Override
                                protected void onError(int code, String message) {
                                    updateRoomRosterData();
                                }
                            }); }

                        @Override
                        protected void onError(int code, String message) {
                            Messaging messaging = Messaging.getInstance(ChatRoomMessagesActivity.this);
                            if(!messaging.checkRoomError(ChatRoomMessagesActivity.this, ChatRoomMessagesActivity.this, code, message,
                                    ChatRoomMessagesActivity.ROOM_REQUEST_CODE_LEAVE))
                                super.onError(code, message);
                        }
                    });
        }
    }

    /**
     * Hands the current room to the roster fragment when one is attached, and does nothing
     * otherwise.
     */
    private void updateRoomRosterData() {
        FragmentManager fm = getSupportFragmentManager();
        RoomRoster f = (RoomRoster)fm.findFragmentByTag(DisplayState.ROOM_ROSTER.name());
        if(f != null) {
            f.updateData(room);
        }
    }

    /**
     * Rooms that cannot be left show an error naming the room's auto domain. Leaving yourself
     * first asks for confirmation, which returns through onDialogResult with
     * ROOM_REQUEST_CODE_LEAVE and calls doLeave. Removing someone else goes straight to doLeave.
     */
    private void leave(final Profile selectedContact) {
        Session me = SessionManager.getInstance(this).getStoredSession();

        if(!room.canLeave()) {
            helper().alert(getString(R.string.domain_based_room_leave_error, room.getAutoDomain()),
                    getString(R.string.cannot_leave_room));
        } else if(me.equals(selectedContact)) {
            helper().alert(getString(R.string.room_leave_room),
                    getString(R.string.room_leave_prompt, room.getName()),
                    getString(R.string.leave),
                    null,
                    ROOM_REQUEST_CODE_LEAVE,
                    false,
                    "leave_room");
        } else {
            doLeave(selectedContact);
        }
    }

    /**
     * Without a membership, leaving yourself just returns home and removing someone else just
     * refreshes the roster. Otherwise the roster is refreshed before the delete request is sent.
     * Leaving yourself also drops the channel subscription as progress arrives, so no more room
     * events reach this screen.
     */
    private void doLeave(final Profile selectedContact) {
        final Session me = SessionManager.getInstance(this).getStoredSession();

        ChatRoomMembership membership = room.getMembershipForProfile(selectedContact);

        if(membership == null) {
            if(me.equals(selectedContact)) {
                goHome();
            } else {
                updateRoomRosterData();
            }
        } else {
            updateRoomRosterData();

            membership.delete(this, ChatRoomMembership.getDeleteParams(room.getId()),
                    new XAsyncUICallback<ChatRoomMembership>(this) {
                        @Override
                        public void progressUpdate(XAsyncCallback.Progress p, Object data, Object scope) {
                            super.progressUpdate(p, data, scope);

                            if(me.equals(selectedContact) && dispatcher != null) {
                                room.unsubscribe(thisActivity, dispatcher);
                                dispatcher = null;
                            }
                        }

                        @Override
                        protected void onOk(ChatRoomMembership result) {
                            // The membership is removed from the room's local list only after the
                            // server confirms. Leaving yourself then returns to the rooms tab.
                            room.getMemberships().remove(membership);
                            if(me.equals(selectedContact)) {
                                goHome();
                            }
                        }

                        @Override
                        protected void onError(int code, String message) {
                            Messaging messaging = Messaging.getInstance(ChatRoomMessagesActivity.this);
                            // For your own leave, the error code routes any dialog to the go-home
                            // path; for removing another member it uses the leave code.
                            if(!messaging.checkRoomError(ChatRoomMessagesActivity.this, ChatRoomMessagesActivity.this, code, message,
                                    me.equals(selectedContact) ? ChatRoomMessagesActivity.ROOM_REQUEST_CODE_ERROR : ChatRoomMessagesActivity.ROOM_REQUEST_CODE_LEAVE))
                                super.onError(code, message);
                        }
                    });
        }
    }

    /**
     * The channel subscription is dropped as soon as progress arrives. On success an alert with
     * ROOM_REQUEST_ROOM_DELETED names the deleted room, and dismissing it returns home through
     * onDialogResult.
     */
    private void doDelete() {
        room.delete(this, new XAsyncUICallback<ChatRoom>(this) {
            @Override
            public void progressUpdate(XAsyncCallback.Progress p, Object data, Object scope) {
                super.progressUpdate(p, data, scope);

                if(dispatcher != null) {
                    room.unsubscribe(thisActivity, dispatcher);
                    dispatcher = null;
                }
            }

            @Override
            protected void onOk(ChatRoom result) {
                helper().alert(getString(R.string.room_delete_room_result_title),
                                getString(R.string.room_deleted_msg, result.getName()),
                                null,
                                ROOM_REQUEST_ROOM_DELETED,
                                true,
                                "delete");
            }

            @Override
            protected void onError(int resultCode, String message) {
                Messaging messaging = Messaging.getInstance(ChatRoomMessagesActivity.this);
                if(!messaging.checkRoomError(ChatRoomMessagesActivity.this, ChatRoomMessagesActivity.this, resultCode, message,
                        ChatRoomMessagesActivity.ROOM_REQUEST_CODE_LEAVE))
                    super.onError(resultCode, message);
            }
        });

    }

    /**
     * Looks a fragment up by the state's name and casts it. Returns null when no fragment carries
     * that tag.
     */
    private IChatRoomFragment findFragmentByDisplayState(DisplayState s) {
        FragmentManager fm = getSupportFragmentManager();
        return (IChatRoomFragment)fm.findFragmentByTag(s.name());
    }

    /**
     * All room replacements go through here, so the title, menu and open fragments are updated
     * together.
     */
    private void setRoom(ChatRoom cr) {
        room = cr;
        propagateRoomUpdates();
    }

    private void propagateRoomUpdates() {
        // For a non-anonymous session the stored session is looked up in the room's memberships.
        // When it is not found, an alert leads home and the fragments are not updated.
        if(!SessionManager.getInstance(this).hasStoredAnonymousSession()) {
            Session me = SessionManager.getInstance(this).getStoredSession();
            List<ChatRoomMembership> memberships = room.getMemberships();
            if(!memberships.contains(me)) {
                helper().alert(getString(R.string.alert_dialog_title),
                        getString(R.string.room_removed_msg),
                        null,
                        ROOM_REQUEST_CODE_ERROR,
                        true,
                        "leave");
                return;
            }
        }

        getSupportActionBar().setTitle(room.getName());
        supportInvalidateOptionsMenu();

        // The mention picker is not in this list, so it does not receive room updates.
        DisplayState[] dses = { DisplayState.CHAT_ROOM_MESSAGES, DisplayState.ROOM_ROSTER,
                DisplayState.ROOM_EDIT, DisplayState.ROOM_CALL };

        for(DisplayState ds : dses) {
            IChatRoomFragment crf = findFragmentByDisplayState(ds);
            if(crf != null)
                crf.setRoom(room);
        }
    }

    /**
     * Holds the activity weakly, so a broadcast that arrives late cannot keep a finished activity
     * in memory. It only logs when the activity is gone.
     */
    private static class Receiver extends BroadcastReceiver {
        private final WeakReference<ChatRoomMessagesActivity> activityRef;

        private Receiver(ChatRoomMessagesActivity activity) {
            this.activityRef = new WeakReference<ChatRoomMessagesActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ChatRoomMessagesActivity activity = this.activityRef.get();
            if(activity == null) {
                XLog.w(TAG, "Receiving broadcast on detached ChatRoomMessagesActivity.Receiver");
            } else {
                    // Updates are applied only once a room was loaded, and only when the
                    // broadcast's conversation_id names this screen's room.
                    String conversationId = intent.getStringExtra("conversation_id");
                    if(activity.room != null &&
                            intent.getAction().equals("com.rentera.client.module.app.Messaging.ACTION_ROOM_UPDATED") &&
                            conversationId != null && conversationId.equals(activity.roomRefId)) {
                        // A fresh copy is read from ModelStore. A null result is ignored, and the
                        // current room is kept.
                        ChatRoom updated = ModelStore.getInstance(activity).retrieve(ChatRoom.class, conversationId);
                        if(updated != null)
                            activity.setRoom(updated);
                    }

            }
        }
    }

    /**
     * Invites the picked contacts one at a time, creating one membership per request. When the
     * list is empty it reloads the room and reports the outcome. Callers override onPostInvite and
     * onPostInviteFail; the counters live in the instance, so each result needs its own handler.
     */
    public static class RoomInviteActivityResultHandler {
        private boolean someUserNotPermitted = false;
        private int numInvitees = 0;
        private ChatRoom room;
        private final RenteraFragmentActivity activity;

        public RoomInviteActivityResultHandler(RenteraFragmentActivity activity, ChatRoom room) {
            this.room = room;
            this.activity = activity;
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Acts only on the invite request code with RESULT_OK. Cancelled pickers change
            // nothing.
            if(requestCode == ChatRoomMessagesActivity.ROOM_REQUEST_CODE_INVITE && resultCode == Activity.RESULT_OK) {
                String selectedContactsStr = data.getStringExtra("return");
                final List<Profile> selectedContacts = XList.unflatten(selectedContactsStr, Profile.class);

                activity.getSupportActionBar().setTitle(R.string.inviting_participants);

                // The count is taken before sendNextInvite empties the list, so the success
                // message can still report it. For example, three picked contacts give "3 people
                // invited".
                numInvitees = selectedContacts.size();

                sendNextInvite(selectedContacts, null);
            }
        }

        /**
         * Each step removes the head of the list and creates its membership. Success recurses with
         * what remains. For example, with two contacts: A is removed and created, then B, and the
         * now-empty list triggers the room reload and the summary alert.
         */
        private void sendNextInvite(final List<Profile> selectedContacts, final XAsyncUICallback<ChatRoomMembership> cb) {
            if(selectedContacts.size() == 0) {
                room.reload(activity, new XAsyncUIVoidCallback(activity) {

                    @Override
                    protected void onOk() {
                        if (null != activity) {
                            // If any target was refused, the failure hook and a permission alert
                            // replace the success summary.
                            if (someUserNotPermitted) {
                                onPostInviteFail();
                                activity.helper().alert(activity.getString(R.string.chat_rooms_recv_p_err));
                            } else {
                                String personsWereInvited = activity.getResources().getQuantityString(R.plurals.x_people_invited, numInvitees, numInvitees);

                                String toRoom = activity.getResources().getString(R.string.invited_to_the_room_y, room.getName());
                                activity.helper().alert(activity.getString(R.string.invited),
                                        new String(personsWereInvited + " " + toRoom),
                                        null,
                                        R.id.chat_room_invite_confirm_dialog,
                                        true, "invite_confirm_dialog");

                                onPostInvite(room);
                            }
                        }
                    }

                    // Reload errors are passed to the previous step's callback. When the first
                    // call already had an empty list there is no such callback and the error is
                    // dropped.
                    @Override
                    protected void onError(int resultCode, String message) {
                        if(cb != null)
                            cb.onError(resultCode, message);
                    }

                    @Override
                    public void onError(int code, String message, XDict object) {
                        if(cb != null)
                            cb.onError(code, message, object);
                    }
                });
            } else {
                // remove(0) consumes the list in place, so the recursion ends once every contact
                // has been tried.
                final Profile profile = selectedContacts.remove(0);

                RenteraDAO.getInstance().forClass(ChatRoomMembership.class)
                    .create(activity, ChatRoomMembership.getCreateParams(room, profile, false),
                            new XAsyncUICallback<ChatRoomMembership>(activity) {
                                @Override
                                protected void onOk(ChatRoomMembership result) {
                                    sendNextInvite(selectedContacts, this);
                                }

                                // A plain error stops the chain. The failure hook runs, and
                                // checkRoomError gets a chance to handle the error before the
                                // default handling.
                                @Override
                                protected void onError(int resultCode, String message) {
                                    onPostInviteFail();
                                    Messaging messaging = Messaging.getInstance(activity);
                                    if (!messaging.checkRoomError(activity, activity, resultCode, message,
                                            ChatRoomMessagesActivity.ROOM_REQUEST_CODE_LEAVE))
                                        super.onError(resultCode, message);
                                }

                                // The error is classified by RestModule. A refused target is
                                // recorded and skipped, and the chain continues. A refused sender
                                // stops the chain with an alert. Anything else gets the default
                                // error handling.
                                @Override
                                public void onError(int code, String message, XDict object) {
                                    Integer permission = RestModule.permissionRestricted(code, message, object);
                                    if (RestModule.VC_TARGET_NOT_PERMITTED == permission.intValue()) {
                                        someUserNotPermitted = true;
                                        sendNextInvite(selectedContacts, this);
                                    }
                                    else if (RestModule.VC_SOURCE_NOT_PERMITTED == permission.intValue()) {
                                        onPostInviteFail();
                                        activity.helper().alert(activity.getString(R.string.chat_rooms_send_p_err));
                                    }
                                    else
                                    {
                                        super.onError(code, message, object);
                                    }

                                }
                            });
            }
        }

        /**
         * Empty hooks by default. The anonymous subclass in onActivityResult overrides both to
         * update the roster and the title.
         */
        public void onPostInvite(ChatRoom result) {
        }

        public void onPostInviteFail() {
        }

        /**
         * Accessors for the room and activity given at construction. The hooks use getActivity to
         * reach the action bar.
         */
        public ChatRoom getRoom() {
            return room;
        }

        public RenteraFragmentActivity getActivity() {
            return activity;
        }
    }
}
