/*
 * Hosts one chat room screen made of a base messages fragment plus at most one tagged overlay
 * fragment, and runs it as a small state machine over DisplayState values. Menu items, back and
 * home presses, fragment events arriving in onEvent, and room broadcasts all ask setDisplayState
 * for a transition. setDisplayState first checks that the fragments in the FragmentManager match
 * currentDisplayState, then adds or removes a fragment, records the new state and refreshes the
 * options menu. The room model is loaded from ModelStore by its room_id extra and replaced only
 * through setRoom, which pushes it to the open room fragments. Room actions such as edit, invite,
 * leave, remove, delete, admin changes and calls run through asynchronous callbacks, and
 * confirmation dialogs come back through onDialogResult keyed by request code.
 */
package com.rentera.client.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.chime.R;
import com.amazon.chime.rn.alerts.RenteraMeetingDialogResultsHandler;
import com.amazon.chime.rn.broadcastreceivers.RenteraMeetingsEventReceivers;
import com.amazon.chime.rn.broadcastreceivers.factories.RenteraMeetingsIntentFilterFactory;
import com.amazon.chime.rn.callconnections.RenteraCallConnectionManager;
import com.amazon.chime.rn.utils.Utils;
import com.amazon.worktalk.messaging.models.Room;
import com.amazon.worktalk.messaging.models.RoomMember;
import com.amazonaws.services.chime.client.util.MeetingLogger;
import com.rentera.client.XLog;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.RenteraCallActivityHelper;
import com.rentera.client.activity.fragment.Contacts;
import com.rentera.client.activity.fragment.WTCallableRoomMembers;
import com.rentera.client.activity.fragment.WTRoomEdit;
import com.rentera.client.activity.fragment.WTRoomMessagesFragment;
import com.rentera.client.activity.fragment.WTRoomNotificationPreferences;
import com.rentera.client.activity.fragment.WTRoomRoster;
import com.rentera.client.activity.tab_controllers.WTRoomsTabController;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Profile;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.Session;
import com.rentera.client.models.XBaseModel;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.models.worktalkmessaging.WTRoomMember;
import com.rentera.client.module.app.AttachmentsModule;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Receivers and the call connection are attached in onResume and detached in onPause, so
 * broadcasts and meeting events reach this screen only while it is in the foreground.
 */
public class WTRoomMessagesActivity extends RenteraFragmentActivity {

    public static final String TAG = "WTRoomMessagesActivity";
    /**
     * Each MENU_ITEM value is passed to menu.add as both the item id and the order, so the numbers
     * 11 to 19 also fix the order of the overflow items, from Call down to Start Call.
     */
    public static final int MENU_ITEM_CALL = 11;
    public static final int MENU_ITEM_NOTIFICATION_PREFERENCES = 12;
    public static final int MENU_ITEM_MEMBERS = 13;
    public static final int MENU_ITEM_EDIT = 14;
    public static final int MENU_ITEM_LEAVE = 15;
    public static final int MENU_ITEM_CANCEL = 16;
    public static final int MENU_ITEM_SAVE = 17;
    public static final int MENU_ITEM_INVITE = 18;
    public static final int MENU_ITEM_START_CALL = 19;
    /**
     * Context menu ids also serve as sort order, so CONTEXT_MENU_REMOVE_FROM_ROOM (20) sorts above
     * the admin entries (21, 22). The same id is used for both the "remove from room" and "leave
     * room" entries, and onContextItemSelected tells them apart inside leave().
     */
    private static final int CONTEXT_MENU_MAKE_ADMIN = 21;
    private static final int CONTEXT_MENU_REMOVE_ADMIN = 22;
    private static final int CONTEXT_MENU_REMOVE_FROM_ROOM = 20;
    private static final int CONTEXT_MENU_CALL = 23;
    private static final int CONTEXT_MENU_MESSAGE = 24;
    private static final int CONTEXT_MENU_CANCEL = 25;
    /**
     * Request codes are passed to startActivityForResult and helper().alert and come back through
     * onActivityResult or onDialogResult. ROOM_REQUEST_CODE_ERROR and ROOM_REQUEST_ROOM_DELETED
     * both end in goHome when their dialog returns.
     */
    public static final int ROOM_REQUEST_CODE_INVITE = 1;
    public static final int ROOM_REQUEST_CODE_DELETE = 2;
    public static final int ROOM_REQUEST_CODE_LEAVE = 3;
    public static final int ROOM_REQUEST_CODE_ERROR = 4;
    public static final int ROOM_REQUEST_ROOM_DELETED = 5;
    public static final int ROOM_REQUEST_CODE_VIEW_MESSAGES = 6;
    public static final String IS_LOCAL_REMOVED = "isRemoveSelectContactCompleted";

    /**
     * Keys of the saved-instance bundle. onSaveInstanceState writes them, and both onCreate and
     * onRestoreInstanceState read them back.
     */
    public static final String STATE_SELECTED_PROFILE = "selected_profile";
    public static final String STATE_SAVE_ENABLED = "save_enabled";
    public static final String STATE_DISPLAY = "display_state";
    public static final String STATE_TITLE = "title";

    /**
     * Each value's name() is also the fragment tag used with the FragmentManager, so every state
     * maps to at most one tagged fragment. INITIAL has no fragment and is only left, never
     * re-entered by a transition.
     */
    private enum DisplayState {
        INITIAL,
        CHAT_ROOM_MESSAGES,
        MENTION_MEMBERS,
        ROOM_ROSTER,
        ROOM_CALL,
        ROOM_EDIT,
        ROOM_NOTIFICATION_PREFERENCES
    }

    /**
     * Current room model. setRoom replaces it only with a room of the same id, or with any room
     * while this is still null.
     */
    private WTRoom room;
    /**
     * Profile picked in the roster to act on through the context menu. setDisplayState clears it
     * whenever the new state is not ROOM_ROSTER.
     */
    private Profile selectedProfile;
    /**
     * Contacts checked in the callable-members list. A non-empty list enables the Start Call item.
     * The list is flattened into the saved state and cleared after a meeting is started.
     */
    private List<Contact> selectedContacts;
    private MenuItem saveMenuItem;
    private boolean saveEnabled = false;
    /**
     * Root content view registered for the context menu. A roster tap opens the menu on this view
     * through openContextMenu.
     */
    private View contextMenuTarget;
    private String roomRefId;
    /**
     * Non-null only while registered. The null check in setBroadcastReceiver prevents a second
     * registration, and unsetBroadcastReceiver resets the field so the next resume registers
     * again.
     */
    private Receiver convReceiver;
    /**
     * State whose fragments are actually on screen. It is updated only when the fragment
     * transaction could be committed, that is, before onSaveInstanceState.
     */
    private DisplayState currentDisplayState = DisplayState.INITIAL;
    /**
     * State most recently requested. It always updates, so onResumeFragments can replay a
     * transition that was skipped after state was saved.
     */
    private DisplayState shouldDisplayState = DisplayState.INITIAL;
    private MenuItem startCallMenuItem;
    private RenteraMeetingDialogResultsHandler dialogResultsHandler;
    private EventBus eventBus;
    private RenteraMeetingsEventReceivers meetingsEventReceivers;
    private RenteraCallConnectionManager callConnectionManager;
    /**
     * When this is a valid id, the room belongs to a meeting: the options menu stays empty and the
     * home button acts as back.
     */
    private String meetingId;
    /**
     * Read from the launching intent and passed to Utils.addPrefixToMeetingTitle when the title is
     * set.
     */
    private boolean isExternallyOrganizedMeeting;

    /**
     * Reads room, so the call helper is chosen only if room is already loaded when this runs.
     * onCreate loads room before calling super.onCreate.
     */
    @Override
    protected RenteraActivityHelper initHelper() {
        if (room != null && room.getMeetingId() != null) {
            return RenteraCallActivityHelper.getInstance(this, new RenteraCallActivityHelper.Listener() {
                @Override
                public String getLogTag() {
                    return TAG;
                }
            });
        }
        return RenteraActivityHelper.getAuthenticatedInstance(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The room_id extra keys the ModelStore lookup. The lookup may return null, which is
        // handled after super.onCreate below.
        roomRefId = getIntent().getStringExtra("room_id");
        room = ModelStore.getInstance(this).retrieve(WTRoom.class, roomRefId);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // Bundle.getBoolean returns false when the key is absent, so a missing extra means a
            // meeting that is not externally organized.
            isExternallyOrganizedMeeting = extras.getBoolean("meeting_externally_organized");
        }

        super.onCreate(savedInstanceState);

        RenteraMeetingsIntentFilterFactory renteraMeetingsIntentFilterFactory = new RenteraMeetingsIntentFilterFactory();
        // Created on every onCreate, before the room null check, because onResume and onPause use
        // callConnectionManager even when the activity is about to finish.
        callConnectionManager = new RenteraCallConnectionManager(this,TAG);
        dialogResultsHandler = new RenteraMeetingDialogResultsHandler(this, false);
        meetingsEventReceivers = new RenteraMeetingsEventReceivers(this,renteraMeetingsIntentFilterFactory);
        eventBus = EventBus.getDefault();
        // Without a room the screen cannot be built. finish() is posted to run on a later turn of
        // the message loop, and onCreate returns before setting a content view or adding any
        // fragment.
        if (room == null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            return;
        }
        meetingId = room.getMeetingId();
        // The title is cleared first and then set from the saved title or the room name.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("");

        setContentView(R.layout.fragment_activity);

        // After recreation the save flag, the contact selection and the title come from the
        // bundle. On a fresh start they are reset and the title is the room name.
        if (savedInstanceState != null) {
            saveEnabled = savedInstanceState.getBoolean(STATE_SAVE_ENABLED);
            selectedContacts = XList.unflatten(savedInstanceState.getString("selected_contacts"), Contact.class);
            getSupportActionBar().setTitle(savedInstanceState.getString(STATE_TITLE));
        } else {
            saveEnabled = false;
            selectedContacts = null;

            getSupportActionBar().setTitle(room.getName());
        }

        // Once state has been saved, committing a FragmentTransaction throws
        // IllegalStateException, so all fragment setup below is skipped.
        if (helper().isAfterSaveInstanceState()) {
            return;
        }

        // After recreation the FragmentManager has already restored the messages fragment under
        // its tag. It is created and added only when absent, so two copies never stack.
        WTRoomMessagesFragment roomMessagesFragment = (WTRoomMessagesFragment) getSupportFragmentManager().findFragmentByTag(DisplayState.CHAT_ROOM_MESSAGES.name());
        if (roomMessagesFragment == null) {
            Bundle args = new Bundle();
            args.putString("room_id", room.getId());
            // meeting_id is passed to the messages fragment only for a valid id. Otherwise the
            // fragment receives just room_id.
            if(RenteraModel.isIdValid(meetingId)) {
                args.putString("meeting_id", meetingId);
            }
            roomMessagesFragment = new WTRoomMessagesFragment();
            roomMessagesFragment.setArguments(args);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, roomMessagesFragment, DisplayState.CHAT_ROOM_MESSAGES.name());
            transaction.commit();
        }

        // The restored state is applied with force=true. At this point currentDisplayState is
        // still INITIAL while the FragmentManager already holds the restored fragments, so the
        // consistency check would fail. From INITIAL every target only sets up the action bar, and
        // then currentDisplayState becomes the saved value.
        if (savedInstanceState != null) {
            selectedProfile = XBaseModel.unflatten(savedInstanceState.getString(STATE_SELECTED_PROFILE), Profile.class);
            setDisplayState((DisplayState) savedInstanceState.getSerializable(STATE_DISPLAY), null, true);
        } else {
            // A fresh start moves INITIAL to CHAT_ROOM_MESSAGES. That transition only configures
            // the action bar, because the messages fragment was already added above.
            setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null);
        }

        contextMenuTarget = findViewById(android.R.id.content);
        registerForContextMenu(contextMenuTarget);

        // Forces onPrepareOptionsMenu to run again so item visibility matches the state just set.
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MeetingLogger.INSTANCE.uiLog(TAG, "WTRoomMessagesActivity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MeetingLogger.INSTANCE.uiLog(TAG, "WTRoomMessagesActivity onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with requestDisconnect in onPause, so the call connection is held only while the
        // activity is resumed.
        callConnectionManager.requestConnect();
        // Ephemeral rooms register no receivers and skip the refresh below. Rooms whose peer is
        // hidden get receivers but no refresh.
        if (room != null && !room.isEphemeral()) {
            setBroadcastReceiver();
            if (!room.getPeer().getHidden()) {
                Intent intent = getIntent();
                // The invite_result_code extra is consumed once and removed, so a later resume
                // does not replay the invite. It is fed to the result handler as if it were a
                // ROOM_REQUEST_CODE_INVITE result, with the launching intent as data.
                if (intent.hasExtra("invite_result_code")) {
                    final int inviteResultCode = intent.getIntExtra("invite_result_code", 0);
                    intent.removeExtra("invite_result_code");

                    new WTRoomInviteActivityResultHandler(this, room) {
                        @Override
                        public void onPostInvite(WTRoom room) {
                            setRoom(room);
                            getActivity().getSupportActionBar().setTitle(room.getName());
                        }
                        @Override
                        public void onPostInviteFail() {
                            // On failure the room already held is propagated again and its name
                            // restored as the title, replacing the "inviting participants" title
                            // the handler set.
                            setRoom(WTRoomMessagesActivity.this.room);
                            getActivity().getSupportActionBar().setTitle(WTRoomMessagesActivity.this.room.getName());
                        }
                    }.onActivityResult(ROOM_REQUEST_CODE_INVITE, inviteResultCode, intent);
                } else {
                    // Without a pending invite, setting the same room re-runs
                    // propagateRoomUpdates. This repeats the membership check, the title and the
                    // fragment refresh on every resume.
                    setRoom(room);
                }
            }
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // If a transition arrived after onSaveInstanceState, setDisplayState recorded only
        // shouldDisplayState. For example, a ROOM_EDIT request while paused leaves current at
        // CHAT_ROOM_MESSAGES, so here the two differ and the edit fragment is added now.
        if (!shouldDisplayState.equals(currentDisplayState)) {
            setDisplayState(shouldDisplayState, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        callConnectionManager.requestDisconnect();
        // Uses the same condition as onResume, so receivers are unregistered only when they were
        // registered.
        if (room != null && !room.isEphemeral()) unsetBroadcastReceiver();
    }

    /**
     * Meeting receivers are set on every call. The room receiver is registered once on two
     * channels: a non-exported context receiver at priority 2 for room updates, and a
     * LocalBroadcastManager receiver for membership removal and room removal.
     */
    private void setBroadcastReceiver() {
        XLog.i(TAG, "set Broadcast Receiver");
        // subscribe to appropriate events
        meetingsEventReceivers.setSubViewMeetingsReceiver(null,callConnectionManager,eventBus);
        meetingsEventReceivers.setSubViewScreenReceiver();
        meetingsEventReceivers.setSubViewVideoShareReceiver();
        if (convReceiver == null) {
            convReceiver = new Receiver(this);
            // The filter for the update action comes from ExternalIntentModule.getGlobalFilter
            // rather than a plain IntentFilter.
            IntentFilter intentFilter = ExternalIntentModule.getInstance(this).getGlobalFilter("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_UPDATED");
            intentFilter.setPriority(2);
            ContextCompat.registerReceiver(this, convReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            intentFilter = new IntentFilter("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MEMBERSHIP_REMOVED");
            intentFilter.addAction("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_REMOVED");
            LocalBroadcastManager.getInstance(this).registerReceiver(convReceiver, intentFilter);
        }

    }

    /**
     * Unregisters the room receiver from both the local and the context channel it was registered
     * on in setBroadcastReceiver.
     */
    private void unsetBroadcastReceiver() {
        XLog.i(TAG, "unset Broadcast Receiver");
        // unsubscribe from appropriate events
        meetingsEventReceivers.unsetReceivers();
        if (convReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(convReceiver);

            unregisterReceiver(convReceiver);
            convReceiver = null;
        }
    }

    /**
     * Gives the messages fragment a chance to save its own state before the activity instance is
     * dropped, then returns whatever the superclass retains.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        WTRoomMessagesFragment roomMessagesFragment = (WTRoomMessagesFragment)findFragmentByDisplayState(DisplayState.CHAT_ROOM_MESSAGES);
        if (null != roomMessagesFragment) {
            // Allow the fragment to process and save its state since the activity is being destroyed
            roomMessagesFragment.onActivityRetainCustomNonConfigurationInstance();
        }
        return super.onRetainCustomNonConfigurationInstance();
    }

    // When orientation changes, we need to pass on the room id so after the onCreate
    // the room can be retrieved again.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving room_id lets onRestoreInstanceState reload the room when the field is empty.
        outState.putString("room_id", roomRefId);
        outState.putSerializable(STATE_DISPLAY, currentDisplayState);
        // Profile and contacts are stored as flattened strings, with null kept as null, and
        // unflattened with XBaseModel and XList on restore.
        outState.putString(STATE_SELECTED_PROFILE, selectedProfile == null ? null : selectedProfile.flatten());
        outState.putString("selected_contacts", selectedContacts == null ? null : XList.flatten(selectedContacts));
        outState.putBoolean(STATE_SAVE_ENABLED, saveEnabled);
        outState.putString(STATE_TITLE, getSupportActionBar().getTitle().toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        // Runs after onCreate and re-reads the same keys. currentDisplayState is overwritten with
        // the saved value, which matches what the forced setDisplayState in onCreate already set.
        getSupportActionBar().setTitle(inState.getString(STATE_TITLE));
        saveEnabled = inState.getBoolean(STATE_SAVE_ENABLED);
        selectedContacts = XList.unflatten(inState.getString("selected_contacts"), Contact.class);
        selectedProfile = XBaseModel.unflatten(inState.getString(STATE_SELECTED_PROFILE), Profile.class);
        currentDisplayState = (DisplayState) inState.getSerializable(STATE_DISPLAY);

        // The room is reloaded from the saved room_id only when the field is still null.
        if (room == null) {
            roomRefId = inState.getString("room_id");
            room = ModelStore.getInstance(this).retrieve(WTRoom.class, roomRefId);
        }

        super.onRestoreInstanceState(inState);
    }

    /**
     * Every item is added once here, and onPrepareOptionsMenu decides visibility per state. Both
     * methods return early for meeting rooms, so onPrepareOptionsMenu never looks up items that
     * were never added, and saveMenuItem and startCallMenuItem are kept as fields for it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(RenteraModel.isIdValid(meetingId)) return true;
        MenuItemCompat.setShowAsAction(menu.add(0, MENU_ITEM_CALL, MENU_ITEM_CALL, R.string.call), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat.setShowAsAction(menu.add(0, MENU_ITEM_NOTIFICATION_PREFERENCES, MENU_ITEM_NOTIFICATION_PREFERENCES, R.string.notification_settings), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat.setShowAsAction(menu.add(0, MENU_ITEM_MEMBERS, MENU_ITEM_MEMBERS, R.string.room_members), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat.setShowAsAction(menu.add(0, MENU_ITEM_EDIT, MENU_ITEM_EDIT, R.string.room_edit_room), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat.setShowAsAction(menu.add(0, MENU_ITEM_LEAVE, MENU_ITEM_LEAVE, R.string.room_leave_room), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat.setShowAsAction(menu.add(0, MENU_ITEM_CANCEL, MENU_ITEM_CANCEL, R.string.cancel), MenuItemCompat.SHOW_AS_ACTION_NEVER);

        MenuItemCompat.setShowAsAction(saveMenuItem = menu.add(0, MENU_ITEM_SAVE, MENU_ITEM_SAVE, R.string.room_save), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setShowAsAction(menu.add(0, MENU_ITEM_INVITE, MENU_ITEM_INVITE, R.string.invite).setIcon(R.drawable.content_new), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        MenuItemCompat.setShowAsAction(startCallMenuItem = menu.add(0, MENU_ITEM_START_CALL, MENU_ITEM_START_CALL, R.string.call_menu),
          MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        // The start-call item is registered with the helper as a UI lockable.
        helper().addUILockables(startCallMenuItem);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(RenteraModel.isIdValid(meetingId))
            return true;

        if(room != null) {
            // Visibility depends on the current state. Message-screen actions appear only in
            // CHAT_ROOM_MESSAGES, Save only in ROOM_EDIT, Invite only in ROOM_ROSTER, and Start
            // Call only in ROOM_CALL.
            final boolean isCurrentRosterDisplayed = (currentDisplayState== DisplayState.ROOM_ROSTER);
            final boolean isCurrentDisplayActionMessages = (currentDisplayState== DisplayState.CHAT_ROOM_MESSAGES);
            final boolean isCurrentDisplayCall = (currentDisplayState== DisplayState.ROOM_CALL);
            final boolean isCurrentDisplayRoomEdit = (currentDisplayState == DisplayState.ROOM_EDIT);
            final SSOSession session = SessionManager.getInstance(this).getStoredSession();
            final boolean isUserAdmin = room.isAdmin(session);
            final boolean isUserAbleToLeaveRoom = room.isLeaveable(session);
            final boolean isAllMembersInviteRoomPreference = (Room.InvitePreference.ALL_MEMBERS == room.getInvitePreference());

            menu.findItem(MENU_ITEM_CALL).setVisible(isCurrentDisplayActionMessages).setEnabled(isCurrentDisplayActionMessages);
            menu.findItem(MENU_ITEM_NOTIFICATION_PREFERENCES).setVisible(isCurrentDisplayActionMessages).setEnabled(isCurrentDisplayActionMessages);
            menu.findItem(MENU_ITEM_MEMBERS).setVisible(isCurrentDisplayActionMessages).setEnabled(isCurrentDisplayActionMessages);
            menu.findItem(MENU_ITEM_CANCEL).setVisible(isCurrentDisplayActionMessages).setEnabled(isCurrentDisplayActionMessages);
            // Leave also needs room.isLeaveable(session), and Edit needs admin rights. A plain
            // member on the messages screen sees Call, Notification settings, Members and Cancel,
            // and sees Leave only if the room allows it.
            menu.findItem(MENU_ITEM_LEAVE).setVisible(isCurrentDisplayActionMessages && isUserAbleToLeaveRoom).setEnabled(isCurrentDisplayActionMessages && isUserAbleToLeaveRoom);
            menu.findItem(MENU_ITEM_EDIT).setVisible(isCurrentDisplayActionMessages && isUserAdmin).setEnabled(isCurrentDisplayActionMessages && isUserAdmin);
            saveMenuItem.setVisible(isCurrentDisplayRoomEdit);
            // Save is visible in the edit screen but enabled only by saveEnabled, which WTRoomEdit
            // toggles through EVENT_SHOULD_SAVE.
            saveMenuItem.setEnabled(saveEnabled);
            // Invite needs the roster plus either admin rights or an ALL_MEMBERS invite
            // preference. A non-admin in a room with any other preference never sees it.
            menu.findItem(MENU_ITEM_INVITE).setVisible(isCurrentRosterDisplayed && (isUserAdmin || isAllMembersInviteRoomPreference)).setEnabled(isCurrentRosterDisplayed && (isUserAdmin || isAllMembersInviteRoomPreference));

            startCallMenuItem.setVisible(isCurrentDisplayCall);
            // Start Call is enabled only with at least one checked contact. The Contacts selection
            // event updates the same item directly.
            startCallMenuItem.setEnabled(selectedContacts != null && selectedContacts.size() > 0);
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Home first tries to close the overlay. On the messages screen the transition
            // CHAT_ROOM_MESSAGES to CHAT_ROOM_MESSAGES is refused, so meeting rooms fall back to
            // back navigation and other rooms open the rooms tab through goHome.
            if (!setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null)) {
                if(RenteraModel.isIdValid(meetingId))
                    onBackPressed();
                else
                    goHome();
            }
            return true;
        case MENU_ITEM_CANCEL:
            return true;
        case MENU_ITEM_CALL:
            setDisplayState(DisplayState.ROOM_CALL, null);
            return true;
        case MENU_ITEM_NOTIFICATION_PREFERENCES:
            setDisplayState(DisplayState.ROOM_NOTIFICATION_PREFERENCES, null);
            return true;
        case MENU_ITEM_MEMBERS:
            setDisplayState(DisplayState.ROOM_ROSTER, null);
            return true;
        case MENU_ITEM_EDIT:
            setDisplayState(DisplayState.ROOM_EDIT, null);
            return true;
        case MENU_ITEM_SAVE:
            updateRoom();
            return true;
        case MENU_ITEM_LEAVE:
            leave(SessionManager.getInstance(this).getStoredSession());
            return true;
        case MENU_ITEM_INVITE:
            // Opens the contact picker with the current participants passed as exist_contacts. Its
            // result returns to onActivityResult under ROOM_REQUEST_CODE_INVITE.
            Intent intent = new Intent(this, ContactsActivity.class);
            intent.putExtra("title", getString(R.string.invite_title));
            intent.putExtra("home_is_up_enabled", true);
            intent.putExtra("exist_contacts", XList.flatten(room.getParticipants()));
            startActivityForResult(intent, ROOM_REQUEST_CODE_INVITE);
            // Unlike the other cases, this one leaves the switch and returns what the superclass
            // returns.
            break;
        case MENU_ITEM_START_CALL:
            // With nothing checked, the call is made with only the signed-in user, built as a
            // Contact from the stored session's data.
            if (selectedContacts == null || selectedContacts.isEmpty()) {
                selectedContacts = new ArrayList<Contact>();
                selectedContacts.add((Contact) RenteraModel.initWithMap(SessionManager.getInstance(thisActivity).getStoredSession().getData(), Contact.class));
            }
            createMeeting(selectedContacts, new XAsyncUIVoidCallback(this) {
                @Override
                protected void onOk() {
                    getSupportActionBar().setTitle(room.getName());
                    setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null);
                }});
            // The selection is dropped right after createMeeting is called, not in its callback,
            // so Start Call is disabled on the next menu refresh.
            if (selectedContacts != null) {
                selectedContacts.clear();
                selectedContacts = null;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Save is disabled while the update is in flight and re-enabled only on errors that
     * checkRoomError does not handle. The parameters come from the WTRoomEdit fragment found by
     * tag, which exists because Save is visible only in ROOM_EDIT.
     */
    private void updateRoom() {
        setSaveEnabled(false);
        WTRoomEdit roomEditFragment = (WTRoomEdit)getSupportFragmentManager().findFragmentByTag(DisplayState.ROOM_EDIT.name());
        XDict params = roomEditFragment.getUpdatedParams();
        room.update(this, params, new XAsyncUICallback<WTRoom>(this) {
            @Override
            protected void onOk(WTRoom updated) {
                // The updated room gets its peer resolved against the ModelStore before it
                // replaces the current room and the edit screen closes.
                updated.findOrCreatePeer(ModelStore.getInstance(thisActivity));
                setRoom(updated);
                setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null);
            }

            @Override
            protected void onError(int code, String message) {
                // checkRoomError returns true when it dealt with the error itself. Only otherwise
                // is Save re-enabled and the error shown, by the default handler here and by a
                // plain alert in the three-argument variant.
                if (!WorkTalkMessaging.checkRoomError(WTRoomMessagesActivity.this, WTRoomMessagesActivity.this, code, message)) {
                    setSaveEnabled(true);
                    super.onError(code, message);
                }
            }

            @Override
            protected void onError(int clientErrorCode, int serverErrorCode, String message) {
                if (!WorkTalkMessaging.checkRoomError(WTRoomMessagesActivity.this, WTRoomMessagesActivity.this, clientErrorCode, message)) {
                    setSaveEnabled(true);
                    helper().alert(message);
                }
            }
        });
    }

    /**
     * Opens BibaActivity with the rooms tab selected. CLEAR_TOP drops activities above it, and
     * this activity finishes.
     */
    private void goHome() {
        final Intent intent = new Intent(WTRoomMessagesActivity.this, BibaActivity.class);
        intent.putExtra("selected_tab_name", R.string.rooms_title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Image chooser results go to the messages fragment if it exists. Invite results
            // refresh the roster fragment only when it is open.
            if (requestCode == AttachmentsModule.IMAGE_CHOOSER_REQUEST_CODE) {
                WTRoomMessagesFragment roomMessagesFragment = (WTRoomMessagesFragment)findFragmentByDisplayState(DisplayState.CHAT_ROOM_MESSAGES);
                if (roomMessagesFragment != null) {
                    roomMessagesFragment.onAttachmentSelected(resultCode, data);
                }
            } else if (requestCode == ROOM_REQUEST_CODE_INVITE) {
                new WTRoomInviteActivityResultHandler(this, room) {
                    @Override
                    public void onPostInvite(WTRoom room) {
                        WTRoomRoster rosterFragment = (WTRoomRoster)getSupportFragmentManager().findFragmentByTag(DisplayState.ROOM_ROSTER.name());
                        if (rosterFragment != null) {
                            rosterFragment.setRoom(room);
                            getActivity().getSupportActionBar().setTitle(room.getName());
                        }
                    }
                    @Override
                    public void onPostInviteFail() {
                        getActivity().getSupportActionBar().setTitle(WTRoomMessagesActivity.this.room.getName());
                    }
                }.onActivityResult(requestCode, resultCode, data);
            }
    }

    /**
     * Stores the flag and invalidates the menu, so onPrepareOptionsMenu applies it to the Save
     * item.
     */
    private void setSaveEnabled(boolean enabled) {
        saveEnabled = enabled;
        supportInvalidateOptionsMenu();
    }

    /**
     * Dispatches on the event source. Contacts events drive the title and the call selection,
     * WTRoomEdit events drive Save and the delete prompt, roster taps drive mentions or the
     * context menu, events from this activity carry room error codes, and any other source
     * requests calls, messages or mention toggles.
     */
    @Override public void onEvent(Object source, int event, XDict args) {
        if (source instanceof Contacts) {
            switch (event) {
            case Contacts.EVENT_LOADING_CONTACTS:
                getSupportActionBar().setTitle(R.string.loading_contacts);
                break;
            case Contacts.EVENT_LOADED_CONTACTS:
            case Contacts.EVENT_LOAD_CONTACTS_ERROR:
                getSupportActionBar().setTitle(room.getName());
                break;
            case Contacts.EVENT_SELECTED_CONTACTS:
                // Replaces the whole selection with the list from the event and updates the Start
                // Call item at once, without waiting for a menu refresh.
                List<Contact> contacts = (List<Contact>)args.get(Contacts.EVENT_SELECTED_CONTACTS_CONTACTS);
                selectedContacts = contacts;
                startCallMenuItem.setEnabled(selectedContacts != null && selectedContacts.size() > 0);
                break;
            }
        } else if (source instanceof WTRoomEdit) {
            switch (event) {
            case WTRoomEdit.EVENT_SHOULD_SAVE: {
                setSaveEnabled(args.getBoolean(WTRoomEdit.EVENT_DATA_SHOULD_SAVE));
                break;
            }
            case WTRoomEdit.EVENT_DELETE_ROOM_CLICKED: {
                // The delete confirmation returns through onDialogResult with
                // ROOM_REQUEST_CODE_DELETE, where doDelete runs only when which equals 1.
                helper().alert(getString(R.string.room_delete_room), getString(R.string.room_delete_prompt, room.getName()), getString(R.string.delete), null, ROOM_REQUEST_CODE_DELETE, false, "delete_room");
                break;
            }
            default:
                break;
            }
        } else if (source instanceof WTRoomRoster) {
            // Roster events are ignored when the messages fragment is missing, since the mention
            // path writes into it.
            WTRoomMessagesFragment roomMessagesFragment = (WTRoomMessagesFragment)findFragmentByDisplayState(DisplayState.CHAT_ROOM_MESSAGES);
            if (roomMessagesFragment == null) {
                return;
            }
            switch (event) {
            case WTRoomsTabController.EVENT_MEMBER_SELECTED:
                WTRoomMember selectedRoomMember = (WTRoomMember) args.get(WTRoomsTabController.EVENT_DATA_SELECTED_MEMBER);
                if(selectedRoomMember == null) {
                    XLog.e(TAG, "No Profile Selected for participant action", new RuntimeException("Aborting action as no profile has been selected"));
                    return;
                }

                // Bot members are ignored: they can be neither mentioned nor acted on.
                if (WTRoomMember.isBot(selectedRoomMember.getMemberType())) {
                    XLog.d(TAG, "Selected profile is BOT");
                    return;
                }
                // The same roster tap means different things by state. In MENTION_MEMBERS the
                // member is inserted into the message being typed and the list closes. In
                // ROOM_ROSTER the member is kept in selectedProfile and the context menu opens for
                // it.
                switch (currentDisplayState) {
                    case MENTION_MEMBERS:
                        roomMessagesFragment.onProfileSelected(selectedRoomMember);
                        setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null);
                        break;
                    case ROOM_ROSTER: // context menu
                        selectedProfile = selectedRoomMember;
                        openContextMenu(contextMenuTarget);
                        break;
                    default:
                        // no action
                }
                break;
            }
        } else if (source instanceof WTRoomMessagesActivity) {

            // Each error code chooses its alert text. Every shown alert uses
            // ROOM_REQUEST_CODE_ERROR, so closing it leads to goHome.
            // EVENT_ERROR_ROOM_MINIMUM_ADMIN instead shows a plain alert and stays on the screen,
            // and an unknown code gives an empty string and no alert.
            int alertDialogTitleId = R.string.alert_dialog_title;
            String alertDialogString;
            switch (event) {
                case WorkTalkMessaging.EVENT_ERROR_ROOM_CLOSED:
                    alertDialogString = getString(R.string.room_deleted_msg, room.getName());
                    break;
                case WorkTalkMessaging.EVENT_ERROR_ROOM_LEFT:
                    alertDialogString = getString(R.string.room_removed_msg);
                    break;
                case WorkTalkMessaging.EVENT_ERROR_ROOM_NOT_ADMIN:
                    alertDialogString = getString(R.string.room_not_admin_msg);
                    break;
                case WorkTalkMessaging.EVENT_ERROR_ROOM_MINIMUM_ADMIN:
                    helper().alert(getString(R.string.room_minimum_admin));
                    return;
                case WorkTalkMessaging.EVENT_ERROR_ROOM_INACCESSIBLE:
                    alertDialogString = getString(R.string.room_inaccessible_msg, room.getName());
                    break;
                default:
                    alertDialogString = "";
            }
            if(!TextUtils.isEmpty(alertDialogString)) {
                helper().alert(getString(alertDialogTitleId), alertDialogString, null, ROOM_REQUEST_CODE_ERROR, true, "leave");
            }
        } else {
            // Events from any other source also need the messages fragment to be present.
            WTRoomMessagesFragment roomMessagesFragment = (WTRoomMessagesFragment)findFragmentByDisplayState(DisplayState.CHAT_ROOM_MESSAGES);
            if (roomMessagesFragment == null) {
                return;
            }
            switch (event) {
            case WTRoomsTabController.EVENT_CALL_SELECTED:
                // A call started from a roster selection returns to the messages screen with the
                // room name as title once the meeting is created.
                createMeeting((List<Profile>)args.get(WTRoomsTabController.EVENT_DATA_SELECTED_CONTACTS), new XAsyncUIVoidCallback(this) {
                    @Override
                    protected void onOk() {
                        getSupportActionBar().setTitle(room.getName());
                        setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null);
                    }
                });
                break;
            case WTRoomsTabController.EVENT_MESSAGE_SELECTED:
                List<Profile> participants = (List<Profile>)args.get(WTRoomsTabController.EVENT_DATA_SELECTED_CONTACTS);
                helper().startMessageEntry(participants);
                break;
            case WTRoomsTabController.EVENT_SHOW_MENTION_ROOM_MEMBERS:
                setDisplayState(DisplayState.MENTION_MEMBERS, args.get(WTRoomsTabController.EVENT_DATA_MEMBERS_FILTER));
                break;
            case WTRoomsTabController.EVENT_HIDE_MENTION_ROOM_MEMBERS:
                setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null);
                break;
            case WTRoomsTabController.EVENT_MENTIONS_TOGGLE:
                Object filter = args.get(WTRoomsTabController.EVENT_DATA_MEMBERS_FILTER);
                toggleMentions(filter);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onDialogResult(int requestCode, int which, XDict results) {
        // The meeting dialog handler and the superclass see every result first. The room-specific
        // codes are handled afterwards.
        dialogResultsHandler.handleDialogResult(requestCode, which);
        super.onDialogResult(requestCode, which, results);
        if(requestCode == ROOM_REQUEST_CODE_DELETE && which == 1) {
            doDelete();
        }
        else if(requestCode == ROOM_REQUEST_CODE_LEAVE && which == 1) {
            Session session = SessionManager.getInstance(this).getStoredSession();
            doLeave(session);
        }else if (requestCode == ROOM_REQUEST_CODE_ERROR || requestCode == ROOM_REQUEST_ROOM_DELETED) {
            goHome();
        }
    }

    /**
     * Non-forcing form, used for every transition except the restore in onCreate.
     */
    private boolean setDisplayState(DisplayState shouldDisplayState, Object data) {
        return setDisplayState(shouldDisplayState, data, false);
    }

    /**
     * Returns false when the fragments do not match the current state, or when the transition is
     * not allowed. Allowed moves are: INITIAL to any state; MENTION_MEMBERS to itself, which
     * refreshes its data, or to CHAT_ROOM_MESSAGES; each full-screen overlay back to
     * CHAT_ROOM_MESSAGES; and CHAT_ROOM_MESSAGES to each overlay. CHAT_ROOM_MESSAGES to itself is
     * refused, and back and home use that refusal.
     */
    private boolean setDisplayState(DisplayState shouldDisplayState, Object data, boolean force) {
        if (!force && !checkDisplayStateConsistent()) {
            XLog.w(TAG, "Unable to change state to " + shouldDisplayState.name());
            return false;
        }
        FragmentManager fragmentManager = this.getSupportFragmentManager();

        switch (currentDisplayState) { //the current state that we are in.
            case INITIAL:
                switch (shouldDisplayState) {
                    case MENTION_MEMBERS:
                    case ROOM_ROSTER:
                    case CHAT_ROOM_MESSAGES:
                    case ROOM_CALL:
                    case ROOM_NOTIFICATION_PREFERENCES:
                    case ROOM_EDIT:
                        // Leaving INITIAL only configures the action bar and home button. No
                        // fragment is added, because onCreate adds the messages fragment itself.
                        setupActionBar(true, true);
                        getSupportActionBar().setHomeButtonEnabled(true);
                        break;
                    default:
                        // no action
                }
                break;
            case MENTION_MEMBERS:
                switch (shouldDisplayState) {
                    case MENTION_MEMBERS:
                        // update data to bring up
                        WTRoomRoster mentionMembersFragment = (WTRoomRoster)fragmentManager.findFragmentByTag(DisplayState.MENTION_MEMBERS.name());
                        mentionMembersFragment.setData((List<Contact>)data);
                        break;
                    case CHAT_ROOM_MESSAGES:
                        // Closing the mention list needs its fragment to exist. Otherwise the
                        // transition is refused and the state stays MENTION_MEMBERS.
                        if (fragmentManager.findFragmentByTag(currentDisplayState.name()) != null) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                            resetToChatRoomMessagesFragment(fragmentManager, transaction);
                            break;
                        }
                        return false;
                    default:
                        return false;
                }
                break;
            case ROOM_ROSTER:
            case ROOM_CALL:
            case ROOM_NOTIFICATION_PREFERENCES:
            case ROOM_EDIT:
                switch (shouldDisplayState) {
                    case CHAT_ROOM_MESSAGES:
                        // Full-screen overlays are removed without the close animation the mention
                        // list gets.
                        final FragmentTransaction transaction = fragmentManager.beginTransaction();
                        resetToChatRoomMessagesFragment(fragmentManager, transaction);
                        break;
                    default:
                        return false;
                }
                break;
            case CHAT_ROOM_MESSAGES:
                switch (shouldDisplayState) {
                    case MENTION_MEMBERS:
                        // The mention list receives its filter as a flattened contact list and
                        // goes into R.id.list_content. The full-screen overlays are added over
                        // android.R.id.content.
                        String filter = XList.flatten((List<Contact>) data);
                        Bundle args = new Bundle();
                        args.putString("members_filter", filter);
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        showRosterFragment(transaction, shouldDisplayState, R.id.list_content, args);
                        break;
                    case ROOM_ROSTER:
                        // The soft keyboard is hidden before each full-screen overlay, but not for
                        // the mention list, which is shown while typing.
                        helper().hideKeyboard();

                        Bundle rosterArgs = new Bundle();
                        showRosterFragment(fragmentManager.beginTransaction(), shouldDisplayState, android.R.id.content, rosterArgs);
                        break;
                    case ROOM_CALL:
                        helper().hideKeyboard();
                        showCallableMembersFragment(fragmentManager);
                        break;
                    case ROOM_NOTIFICATION_PREFERENCES:
                        helper().hideKeyboard();
                        showRoomNotificationPreferencesFragment(fragmentManager);
                        break;
                    case ROOM_EDIT:
                        helper().hideKeyboard();
                        showRoomEditFragment(fragmentManager);
                        break;
                    default:
                        return false;
                }
                break;
            default:
                // no action
                break;
        }

        // After state is saved the transaction was skipped, so currentDisplayState keeps the
        // screen actually shown. selectedProfile survives only while the roster stays open.
        if (!helper().isAfterSaveInstanceState()) {
            currentDisplayState = shouldDisplayState;
            if (shouldDisplayState != DisplayState.ROOM_ROSTER) {
                selectedProfile = null;
            }
        }
        // Always recorded, so onResumeFragments can replay a transition that had to be skipped.
        this.shouldDisplayState = shouldDisplayState; //The state that the next screen should display.
        supportInvalidateOptionsMenu();
        return  true;
    }

    /**
     * Each state requires an exact set of tagged fragments. INITIAL requires none,
     * CHAT_ROOM_MESSAGES requires only the messages fragment, and every other state requires the
     * messages fragment plus its own. For example, current ROOM_EDIT with no ROOM_EDIT fragment
     * found gives false, and the transition is refused.
     */
    private boolean checkDisplayStateConsistent() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();

        boolean cv = fragmentManager.findFragmentByTag(DisplayState.CHAT_ROOM_MESSAGES.name()) != null;
        boolean pv = fragmentManager.findFragmentByTag(DisplayState.MENTION_MEMBERS.name()) != null;
        boolean rv = fragmentManager.findFragmentByTag(DisplayState.ROOM_ROSTER.name()) != null;
        boolean cav = fragmentManager.findFragmentByTag(DisplayState.ROOM_CALL.name()) != null;
        boolean ev = fragmentManager.findFragmentByTag(DisplayState.ROOM_EDIT.name()) != null;
        boolean npv = fragmentManager.findFragmentByTag(DisplayState.ROOM_NOTIFICATION_PREFERENCES.name()) != null;

        boolean consistent;
        switch (currentDisplayState) { //the current state that we are in.
        case INITIAL:
            consistent = !cv && !pv && !rv && !cav && !ev && !npv;
            break;
        case MENTION_MEMBERS:
            consistent = cv && pv && !rv && !cav && !ev && !npv;
            break;
        case ROOM_ROSTER:
            consistent = cv && !pv && rv && !cav && !ev && !npv;
            break;
        case CHAT_ROOM_MESSAGES:
            consistent = cv && !pv && !rv && !cav && !ev && !npv;
            break;
        case ROOM_CALL:
            consistent = cv && !pv && !rv && cav && !ev && !npv;
            break;
        case ROOM_NOTIFICATION_PREFERENCES:
            consistent = cv && !pv && !rv && !cav && !ev && npv;
            break;
        case ROOM_EDIT:
            consistent = cv && !pv && !rv && !cav && ev && !npv;
            break;
            default:
                consistent = false;
                break;
        }

        if (!consistent) {
            // The log line lists the current state followed by five of the presence flags.
            XLog.w(TAG, String.format("Attempt to change display state while fragment manager is not yet consistent. [%s, %b, %b, %b, %b, %b]", currentDisplayState.name(), cv, pv, rv, cav, ev));
        }

        return consistent;
    }

    /**
     * Removes the fragment tagged with the current state, which is the overlay, and keeps the
     * messages fragment. Nothing is removed once state has been saved.
     */
    private void resetToChatRoomMessagesFragment(FragmentManager fragmentManager, FragmentTransaction transaction) {
        final Fragment fragment = fragmentManager.findFragmentByTag(currentDisplayState.name());
        if(fragment != null && !helper().isAfterSaveInstanceState()) {
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Adds room_id to the caller's bundle and creates the roster with it as arguments. The same
     * class serves the roster and the mention list, which differ only by tag, container and the
     * members_filter argument.
     */
    private void showRosterFragment(FragmentTransaction transaction, DisplayState state, int container, Bundle bundle) {
        bundle.putString("room_id", room.getId());

        //show the new one
        WTRoomRoster rosterFragment = (WTRoomRoster)Fragment.instantiate(this, WTRoomRoster.class.getName(), bundle);
        if(!helper().isAfterSaveInstanceState()) {
            transaction.add(container, rosterFragment, state.name());
            // The fragment is added under the state's name, which is how
            // checkDisplayStateConsistent and later lookups find it.
            transaction.attach(rosterFragment);
            transaction.commit();
        }
    }

    /**
     * The callable-members list is opened for this room with the literal argument keys below, with
     * single_selection_mode false so several members can be checked.
     */
    private void showCallableMembersFragment(FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        bundle.putString("room_id", room.getId());
        bundle.putBoolean("single_selection_mode", false);
        bundle.putBoolean("show_invited", false);
        bundle.putBoolean("argument_show_local", true);
        bundle.putBoolean("show_invite_contatcs", false);
        bundle.putSerializable("show_presence", Contacts.eArgValueShowPresence.VISIBLE);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        WTCallableRoomMembers contactsFragment = (WTCallableRoomMembers)Fragment.instantiate(this, WTCallableRoomMembers.class.getName(), bundle);
        if(!helper().isAfterSaveInstanceState()) {
            transaction.add(android.R.id.content, contactsFragment, DisplayState.ROOM_CALL.name());
            transaction.attach(contactsFragment);
            transaction.commit();
        }
    }

    /**
     * Save starts disabled for a new edit screen, and WTRoomEdit turns it on through
     * EVENT_SHOULD_SAVE.
     */
    private void showRoomEditFragment(FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        bundle.putString("room_id", room.getId());

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        WTRoomEdit fragment = (WTRoomEdit)Fragment.instantiate(this, WTRoomEdit.class.getName(), bundle);
        setSaveEnabled(false);
        if(!helper().isAfterSaveInstanceState()) {
            transaction.add(android.R.id.content, fragment, DisplayState.ROOM_EDIT.name());
            transaction.attach(fragment);
            transaction.commit();
        }
    }

    private void showRoomNotificationPreferencesFragment(FragmentManager fragmentManager) {
        Bundle bundle = new Bundle();
        bundle.putString("room_id", room.getId());

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        WTRoomNotificationPreferences contactsFragment = (WTRoomNotificationPreferences)Fragment.instantiate(this, WTRoomNotificationPreferences.class.getName(), bundle);
        // The save flag is also reset when notification preferences open, even though Save is
        // shown only in ROOM_EDIT.
        setSaveEnabled(false);
        if(!helper().isAfterSaveInstanceState()) {
            transaction.add(android.R.id.content, contactsFragment, DisplayState.ROOM_NOTIFICATION_PREFERENCES.name());
            transaction.attach(contactsFragment);
            transaction.commit();
        }
    }

    /**
     * Flips between the messages screen and the mention list. From ROOM_ROSTER or INITIAL it only
     * logs a warning, and from the other overlays it does nothing.
     */
    private void toggleMentions(Object filter) {
        switch(currentDisplayState) {
        case CHAT_ROOM_MESSAGES:
            setDisplayState(DisplayState.MENTION_MEMBERS, filter);
            break;
        case ROOM_ROSTER:
        case INITIAL:
            Log.w(TAG, "Cannot toggle mentions members, state is: " + currentDisplayState.name());
            break;
        case MENTION_MEMBERS:
            setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null);
            break;
        default:
            // no action
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an overlay first. If the transition is refused, because the messages screen
        // is already shown or the fragments are inconsistent, default back handling runs.
        if (setDisplayState(DisplayState.CHAT_ROOM_MESSAGES, null)) {
            // Do nothing
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is built only for a member picked in the roster. An admin gets Make Admin for a
        // non-admin target, or Remove Admin unless the target is the sole admin, and gets Remove
        // from Room for anyone but themselves.
        if(selectedProfile != null) {
            Session session = SessionManager.getInstance(this).getStoredSession();
            if (room.isAdmin(session)) {
                if (!room.isAdmin(selectedProfile)) {
                    menu.add(0, CONTEXT_MENU_MAKE_ADMIN, CONTEXT_MENU_MAKE_ADMIN, R.string.room_make_admin);
                } else if (!room.isSingleAdmin()) {
                    menu.add(0, CONTEXT_MENU_REMOVE_ADMIN, CONTEXT_MENU_REMOVE_ADMIN, R.string.room_remove_admin);
                }
                if (!session.equals(selectedProfile)) {
                    menu.add(0, CONTEXT_MENU_REMOVE_FROM_ROOM, CONTEXT_MENU_REMOVE_FROM_ROOM, buildHighlightedSpannableString(R.string.room_remove_from_room)).setTitleCondensed(getString(R.string.room_remove_from_room));
                }
            }
            // For the signed-in user the only personal entry is Leave, shown when the room allows
            // it. Any other member gets Call and Message.
            if (session.equals(selectedProfile)) {
                if (room.isLeaveable(selectedProfile)) {
                    menu.add(0, CONTEXT_MENU_REMOVE_FROM_ROOM, CONTEXT_MENU_REMOVE_FROM_ROOM, buildHighlightedSpannableString(R.string.room_leave_room)).setTitleCondensed(getString(R.string.room_leave_room));
                }
            } else {
                menu.add(0, CONTEXT_MENU_CALL, CONTEXT_MENU_CALL, R.string.call);
                menu.add(0, CONTEXT_MENU_MESSAGE, CONTEXT_MENU_MESSAGE, R.string.message);
            }
            // The header and Cancel are added only when some entry exists. For example, a sole
            // admin looking at themselves in a room they cannot leave gets no items at all.
            if (menu.hasVisibleItems()) {
                menu.setHeaderTitle(selectedProfile.getDisplayName());
                menu.add(0, CONTEXT_MENU_CANCEL, CONTEXT_MENU_CANCEL, R.string.cancel);
            }
        }
    }

    /**
     * Colours the whole title with the destructive text colour. The context menu entries that use
     * it also set a plain condensed title through setTitleCondensed.
     */
    private final SpannableString buildHighlightedSpannableString(int resId) {
        final SpannableString text = new SpannableString(getString(resId));
        final int textColor = getResources().getColor(R.color.default_destructive_text);
        final ForegroundColorSpan spannableColor = new ForegroundColorSpan(textColor);
        text.setSpan(spannableColor, 0, text.length(), 0);
        return text;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every action uses the profile picked in the roster. Cancel, and any other id, only
        // closes the menu, and the method always reports the item as handled.
        switch(item.getItemId()) {
        case CONTEXT_MENU_MAKE_ADMIN:
            makeAdmin(selectedProfile, true);
            break;
        case CONTEXT_MENU_REMOVE_ADMIN:
            makeAdmin(selectedProfile, false);
            break;
        case CONTEXT_MENU_REMOVE_FROM_ROOM:
            leave(selectedProfile);
            break;
        case CONTEXT_MENU_CALL:
            createMeeting(selectedProfile);
            break;
        case CONTEXT_MENU_MESSAGE:
            createMessage(selectedProfile);
            break;
        }
        return true;
    }

    /**
     * Wraps one profile as the participant list. Success and error both reset the title and return
     * to the messages screen.
     */
    private void createMeeting(Profile profile) {
        List<Profile> participants = new ArrayList<Profile>(1);
        participants.add(profile);
        createMeeting(participants, new XAsyncUIVoidCallback(WTRoomMessagesActivity.this) {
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

    private void createMessage(Profile profile) {
        List<Profile> messageProfiles = new ArrayList<Profile>(1);
        messageProfiles.add(profile);
        helper().startMessageEntry(messageProfiles);
    }

    /**
     * true grants ADMINISTRATOR and false sets MEMBER. On success nothing changes locally here.
     */
    private void makeAdmin(Profile profile, boolean isAdmin) {
        RoomMember.Role role = RoomMember.Role.MEMBER;
        if(isAdmin) {
            role = RoomMember.Role.ADMINISTRATOR;
        }
        WorkTalkMessaging.getInstance(this).updateRoomMembership(room, profile.getId(), role, new XAsyncUICallback<Void>(this) {
            @Override
            protected void onOk(Void obj) {
                // no action
            }

            @Override
            protected void onError(int code, String message) {
                if (!WorkTalkMessaging.checkRoomError(WTRoomMessagesActivity.this, WTRoomMessagesActivity.this, code, message)) {
                    super.onError(code, message);
                }
            }

        });
    }

    /**
     * Rooms that are not STANDARD cannot be left and only show an error. Removing yourself asks
     * for confirmation through ROOM_REQUEST_CODE_LEAVE, which later calls doLeave from
     * onDialogResult. Removing another member happens immediately.
     */
    private void leave(Profile selectedContact) {
        final Session session = SessionManager.getInstance(this).getStoredSession();

        if (Room.Type.STANDARD != room.getRoomType()) {
            // show error
            helper().alert(getString(R.string.domain_based_room_leave_error, room.getName()) ,
                    getString(R.string.cannot_leave_room));
        } else if (session.equals(selectedContact)) {
            helper().alert(getString(R.string.room_leave_room), getString(R.string.room_leave_prompt, room.getName()),
                           getString(R.string.leave), null, ROOM_REQUEST_CODE_LEAVE, false, "leave_room");
        } else {
            doLeave(selectedContact);
        }

    }

    /**
     * Goes home after success only when the removed member is the signed-in user. Removing someone
     * else leaves the screen as it is.
     */
    private void doLeave(Profile selectedContact) {
        final Session session = SessionManager.getInstance(this).getStoredSession();
        WorkTalkMessaging.getInstance(this).removeRoomMembership(room, selectedContact.getId(), new XAsyncUICallback<Void>(this) {
            @Override
            protected void onOk(Void obj) {
                if (session.equals(selectedContact)) {
                    goHome();
                }
            }

            @Override
            protected void onError(int code, String message) {
                if (!WorkTalkMessaging.checkRoomError(WTRoomMessagesActivity.this, WTRoomMessagesActivity.this, code, message)) {
                    super.onError(code, message);
                }
            }

        });
    }

    /**
     * After a successful delete the alert uses ROOM_REQUEST_ROOM_DELETED, so dismissing it runs
     * goHome through onDialogResult.
     */
    private void doDelete() {
        WorkTalkMessaging.getInstance(this).deleteRoom(room, new XAsyncUICallback<Void>(this) {
            @Override
            protected void onOk(Void obj) {
                helper().alert(getString(R.string.room_delete_room_result_title), getString(R.string.room_deleted_msg,
                              room.getName()) , null, ROOM_REQUEST_ROOM_DELETED, true, "delete");
            }

            @Override
            protected void onError(int code, String message) {
                if (!WorkTalkMessaging.checkRoomError(WTRoomMessagesActivity.this, WTRoomMessagesActivity.this, code, message)) {
                    super.onError(code, message);
                }
            }
        });
    }

    /**
     * Looks up the fragment by the state's tag and casts it. Every fragment added under these tags
     * must implement IWTRoomFragment, or the cast throws ClassCastException.
     */
    private IWTRoomFragment findFragmentByDisplayState(DisplayState state) {
        return (IWTRoomFragment)getSupportFragmentManager().findFragmentByTag(state.name());
    }

    /**
     * A room with a different id is logged and dropped, so the screen stays on the room it was
     * opened for. While no room is held, any room is accepted.
     */
    private void setRoom(WTRoom room) {
        if (this.room != null && !room.getId().equals(this.room.getId())) {
            XLog.e(TAG, String.format("Attempt to setRoom with non-matching room id [current: %s / update: %s]", this.room.getId(), room.getId()));
        } else {
            this.room = room;
            propagateRoomUpdates();
        }
    }

    private void propagateRoomUpdates() {
        // check if current user is a member
        if(!SessionManager.getInstance(this).hasStoredAnonymousSession()) {
            final Session session = SessionManager.getInstance(this).getStoredSession();
            if (!room.getParticipants().isEmpty() && room.getParticipant(session.getId()) == null) {
                helper().alert(getString(R.string.alert_dialog_title), getString(R.string.room_removed_msg), null, ROOM_REQUEST_CODE_ERROR, true, "leave");
                return;
            }
        }

        // The title is rebuilt from the room name, with Utils adding a prefix that depends on
        // isExternallyOrganizedMeeting.
        getSupportActionBar().setTitle(Utils.addPrefixToMeetingTitle(thisActivity.getApplicationContext(), room.getName(), isExternallyOrganizedMeeting));
        supportInvalidateOptionsMenu();

        // The new room goes to each of these five fragments that is present. The mention list,
        // which is also a roster, is not in this list.
        DisplayState[] fragmentsToUpdate = new DisplayState[]{ DisplayState.CHAT_ROOM_MESSAGES, DisplayState.ROOM_ROSTER, DisplayState.ROOM_EDIT, DisplayState.ROOM_NOTIFICATION_PREFERENCES, DisplayState.ROOM_CALL };
        for(DisplayState state : fragmentsToUpdate) {
            IWTRoomFragment fragment = findFragmentByDisplayState(state);
            if (fragment != null) {
                fragment.setRoom(room);
            }
        }
    }

    /**
     * Contract for fragments that must follow room changes. propagateRoomUpdates calls setRoom on
     * each one that is open.
     */
    public interface IWTRoomFragment {
        void setRoom(WTRoom room);
    }

    /**
     * A static class that holds the activity only through a WeakReference, so a still-registered
     * receiver does not keep a destroyed activity reachable.
     */
    private static class Receiver extends BroadcastReceiver {

        private final WeakReference<WTRoomMessagesActivity> activityRef;

        private Receiver(WTRoomMessagesActivity activity) {
            activityRef = new WeakReference<WTRoomMessagesActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            WTRoomMessagesActivity activity = activityRef.get();
            if (activity == null) {
                XLog.e(TAG, "Receiving broadcast on detached WTRoomMessagesActivity.Receiver");
                return;
            }
            // Broadcasts carry the room id as conversation_id, and those for other rooms are
            // ignored.
            String convId = intent.getStringExtra("conversation_id");
            if (activity.room == null || !activity.room.getId().equals(convId)) {
                return;
            }
            String action = intent.getAction();

            // While the room has a meeting id, removal and deletion alerts are suppressed. Updates
            // are still applied.
            final boolean hasOngoingWtMeeting = !TextUtils.isEmpty(activity.room.getMeetingId()) ? true : false;
            if ("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_UPDATED".equals(action)) {
                // On update the room is reloaded from ModelStore by id and passed through setRoom,
                // which runs the membership check and refreshes the fragments.
                activity.roomRefId = convId;
                activity.setRoom(ModelStore.getInstance(activity).retrieve(WTRoom.class, activity.roomRefId));
            } else if ("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MEMBERSHIP_REMOVED".equals(action) && !hasOngoingWtMeeting) {
                int alertDialogTitleId = R.string.alert_dialog_title;

                String alertDialogString = activity.getString(R.string.room_removed_msg);
                activity.helper().alert(activity.getString(alertDialogTitleId), alertDialogString, null, ROOM_REQUEST_CODE_ERROR, true, "leave");
            } else if ("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_REMOVED".equals(action) && !hasOngoingWtMeeting) {
                // On deletion the messages fragment is told the room is gone before the alert is
                // shown. Closing the alert then goes home through ROOM_REQUEST_ROOM_DELETED.
                WTRoomMessagesFragment roomMessagesFragment = (WTRoomMessagesFragment)activity.findFragmentByDisplayState(DisplayState.CHAT_ROOM_MESSAGES);
                roomMessagesFragment.updateRoomDeletion(true);
                activity.helper().alert(
                        activity.getString(R.string.room_delete_room_result_title),
                        activity.getString(R.string.room_deleted_msg, activity.room.getName()),
                        null, ROOM_REQUEST_ROOM_DELETED, true, "delete");
            }
        }
    }

    /**
     * Turns a contact picker result into room invitations, sent one at a time, and reports through
     * onPostInvite or onPostInviteFail, which callers override. It is used both for live results
     * and for the invite_result_code replay in onResume.
     */
    public static class WTRoomInviteActivityResultHandler {
        private WTRoom room;
        private final RenteraFragmentActivity activity;
        /**
         * someUserNotPermitted is set when any invitee is refused as a target. numInvitees is the
         * count the confirmation message is pluralized on.
         */
        private boolean someUserNotPermitted = false;
        private int numInvitees = 0;

        public WTRoomInviteActivityResultHandler(RenteraFragmentActivity activity, WTRoom room) {
            this.room = room;
            this.activity = activity;
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
            case ROOM_REQUEST_CODE_INVITE:
                // A cancelled result, missing data or an empty return string all call onPostInvite
                // with the unchanged room.
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("return")) {
                    String result = data.getStringExtra("return");
                    if (!TextUtils.isEmpty(result)) {
                        List<Profile> profiles = (List<Profile>)XList.unflatten(result, Profile.class);
                        activity.getSupportActionBar().setTitle(R.string.inviting_participants);
                        // The count is taken before sendNextInvite starts removing profiles from
                        // the list. With three picks, the message reports 3 even after the list is
                        // empty.
                        numInvitees = profiles.size();
                        sendNextInvite(profiles, null);
                    } else {
                        onPostInvite(room);
                    }
                } else {
                    onPostInvite(room);
                }
                break;
            default:
                break;
            }
        }

        /**
         * Recurses through the callbacks: each success removes the next profile and calls again,
         * and an empty list ends the chain. Any error other than a target restriction stops it,
         * and the remaining profiles are never invited.
         */
        private void sendNextInvite(final List<Profile> selectedContacts, XAsyncUICallback<Void> pThis) {
            if (selectedContacts.size() == 0) {
                if (activity != null) {
                    // Reaching the end with any target refused reports failure with an error alert
                    // instead of the confirmation, even when other invites succeeded.
                    if (someUserNotPermitted) {
                        onPostInviteFail();
                        activity.helper().alert(activity.getString(R.string.chat_rooms_recv_p_err));
                    } else {
                        // Alert users
                        Resources resources = activity.getResources();
                        // The message joins the pluralized invitee count with the room name. For 2
                        // invitees it uses the plural form for 2, followed by the room text.
                        String quantity = resources.getQuantityString(R.plurals.x_people_invited, numInvitees, numInvitees);
                        String room_name = resources.getString(R.string.invited_to_the_room_y, room.getName());

                        activity.helper().alert(activity.getString(R.string.invited),
                                                quantity + " " + room_name, null,
                                                R.id.chat_room_invite_confirm_dialog, true, "invite_confirm_dialog");
                        onPostInvite(room);
                    }
                }
            } else {
                // Takes and removes the head of the list, so the list shrinks by one per step
                // until it is empty.
                final Profile selectedProfile = selectedContacts.remove(0);
                WorkTalkMessaging.getInstance(activity).addRoomMember(room, selectedProfile.getId(), new XAsyncUICallback<Void>(activity) {
                    @Override
                    protected void onOk(Void obj) {
                        sendNextInvite(selectedContacts, this);
                    }
                    @Override
                    protected void onError(int code, String message) {
                        onPostInviteFail();
                        if (!WorkTalkMessaging.checkRoomError(activity, activity, code, message)) {
                            super.onError(code, message);
                        }
                    }
                    @Override
                    public void onError(int clientErrorCode, String serverErrorCode, XDict associatedData) {
                        // A refused target is noted and skipped, and the chain continues. A
                        // refused source stops the whole batch with an alert. Any other
                        // restriction goes to the default error handling. For example, inviting A,
                        // B and C with B refused invites A and C, then reports failure.
                        Integer restrictionCode = RestModule.permissionRestricted(clientErrorCode, serverErrorCode, associatedData);
                        if (RestModule.VC_TARGET_NOT_PERMITTED == restrictionCode.intValue()) {
                            someUserNotPermitted = true;
                            sendNextInvite(selectedContacts, this);
                        } else if (RestModule.VC_SOURCE_NOT_PERMITTED == restrictionCode.intValue()) {
                            // It doesn't matter how many people are to be invited...if one is restricted, we bail
                            onPostInviteFail();
                            activity.helper().alert(activity.getString(R.string.chat_rooms_send_p_err));
                        } else {
                            super.onError(clientErrorCode, serverErrorCode, associatedData);
                        }
                    }
                });
            }
        }

        public WTRoom getRoom() {
            return room;
        }

        public RenteraFragmentActivity getActivity() {
            return activity;
        }

        /**
         * No-op hooks. Subclasses override them to update the title and the room after the batch
         * finishes.
         */
        public void onPostInvite(WTRoom room) {}
        public void onPostInviteFail() {}
    }
}
