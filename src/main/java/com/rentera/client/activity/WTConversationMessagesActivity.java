/*
 * Hosts the chat screen for one stored conversation or for a new set of participants, and picks a
 * one-to-one or group message fragment from the participant count. onCreate fills the conversation
 * and participants fields from saved state, from the launch intent's conversation id, or from a
 * flattened participants extra, then removes the current user and attaches the fragment through
 * reloadFragment. While the activity is resumed and the conversation is not ephemeral, a receiver
 * reloads the conversation from the model store when a local-update broadcast names it. The
 * fragment sends events through onEvent that can swap the fragment, refresh participants or set
 * the title, and the options menu builds its call and mute items from the same two fields.
 */
package com.rentera.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.chime.R;
import com.amazon.worktalk.messaging.models.Conversation;
import com.rentera.client.XLog;
import com.rentera.client.activity.fragment.WTConversationMessagesFragment;
import com.rentera.client.activity.fragment.WTGroupMessagesFragment;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Profile;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.worktalkmessaging.WTConversation;
import com.rentera.client.models.worktalkmessaging.WTConversationMember;
import com.rentera.client.module.app.AttachmentsModule;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.lang.ref.WeakReference;
import java.util.List;

public class WTConversationMessagesActivity extends RenteraFragmentActivity {

    public static final String TAG = WTConversationMessagesActivity.class.getSimpleName();
    /**
     * Each menu id is also passed as the item's order value in onCreateOptionsMenu.
     */
    public static final int MENU_ITEM_CALL = 11;
    public static final int MENU_ITEM_MUTE_NOTIFICATIONS_TOGGLE = 12;

    /**
     * Event codes handled by onEvent; the first two expect a flattened list under "participants"
     * in the dict, and the third expects a title under EVENT_DATA_TITLE.
     */
    public static final int EVENT_SWITCH_TO_SINGLE_PARTICIPANT = -1;
    public static final int EVENT_UPDATE_PARTICIPANTS          = -2;
    public static final int EVENT_UPDATE_TITLE                 = -3;

    public static final String EVENT_DATA_TITLE                = "title";
    /**
     * Intent extra key holding the string resource id of the mute item's current title;
     * toggleMuteNotifications reads it back to decide which way to switch.
     */
    public static final String MENU_ITEM_EXTRA_MUTE_NOTIFICATIONS_ACTION   = "action";
    /**
     * Holds either a WTConversationMessagesFragment or its WTGroupMessagesFragment subtype;
     * reloadFragment reassigns it, and it is null before the first load.
     */
    private WTConversationMessagesFragment textMessagesFragment;
    private WTConversation conversation;
    /**
     * Participants other than the current user; exactly one selects the one-to-one fragment, and
     * at least one registered member shows the call item.
     */
    private List<? extends Profile> participants;

    /**
     * Set in onResume and cleared in onPause, so non-null means a receiver is currently
     * registered.
     */
    private Receiver convReceiver;

    /**
     * Custom BroadcastReceiver for WTConversationMessagesActivity Broadcasts
     */
    private static class Receiver extends BroadcastReceiver {

        /**
         * A weak reference, so a pending broadcast does not keep a destroyed activity in memory.
         */
        private final WeakReference<WTConversationMessagesActivity> activityRef;

        private Receiver(WTConversationMessagesActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive without a stored session are dropped before the activity is
            // touched.
            if (!SessionManager.getInstance(context).hasStoredSession())
            {
                XLog.w(TAG, "Session does not exist on WTConversationMessagesActivity.onReceive." +
                        "Discarding event.");
                return;
            }
            WTConversationMessagesActivity activity = activityRef.get();
            if (activity == null) {
                XLog.e(TAG, "Receiving broadcast on detached " +
                        "WTConversationMessagesActivity.Receiver");
                return;
            }
            String convId = intent.getStringExtra("conversation_id");

            // Only a local-update action for the conversation on screen triggers a reload;
            // broadcasts for other conversation ids are ignored.
            if (activity.conversation != null &&
                    activity.conversation.getId().equals(convId) &&
                    "com.rentera.client.module.app.Messaging.ACTION_WT_CONVERSATION_UPDATED_LOCALLY"
                            .equals(intent.getAction())) {
                // setConversation also recomputes participants and invalidates the menu.
                activity.setConversation(
                        ModelStore.getInstance(activity).retrieve
                                (WTConversation.class, convId));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title starts empty and is set later through EVENT_UPDATE_TITLE.
        getSupportActionBar().setTitle("");
        setupActionBar(true, true);
        setContentView(R.layout.fragment_activity);

        // Saved state takes priority over the launch intent, but only when the bundle holds both
        // the conversation key and the participants key.
        if (!updateStateFromBundle(savedInstanceState)) {
            Intent intent = getIntent();

            String convId = intent.getStringExtra("conversation");
            // A valid conversation id opens that stored conversation; otherwise the participants
            // come from a flattened list extra.
            if (RenteraModel.isIdValid(convId)) {
                conversation = ModelStore.getInstance(this).retrieve(WTConversation.class, convId);
                if (conversation == null) {
                    // the conversation does not exist, so pop back to the parent activity.
                    // we need to delay the operation until onCreate returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    // Returning here skips fragment setup, so nothing is attached before finish
                    // runs.
                    return;
                } else {
                    participants = conversation.getParticipants();
                }
            } else {
                // we are starting a new conversation, with some other persona.
                List participantsList = XList.unflatten
                        (intent.getStringExtra("participants"), WTConversationMember.class);
                participants = participantsList;
            }
        }

        //validate participants
        participants = Messaging.getInstance(this).
                participantsExcludingSelf(participants);

        // When the helper reports that instance state has already been saved, the fragment is not
        // loaded and the menu is not refreshed here.
        if (helper().isAfterSaveInstanceState()) {
            return;
        }

        // On the first load there is no event dict, so the fragment gets no initial message or
        // attachment.
        reloadFragment(null);

        // the state may have been reloaded from the activity instance state,
        // so refresh the options menu.
        supportInvalidateOptionsMenu();
    }

    /**
     * Builds a key for the activity instance state bundle, prefixed with the class name.
     */
    private final String getArgKey(String key) {
        // For example, "conversation" becomes
        // "com.rentera.client.activity.WTConversationMessagesActivity.conversation". getClass()
        // gives a subclass its own keys.
        return String.format("%s.%s", getClass().getName(), key);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is registered for a missing or ephemeral conversation, and the null check on
        // convReceiver prevents a second registration.
        if (conversation != null && !conversation.isEphemeral() && convReceiver == null) {
            convReceiver = new Receiver(this);

            IntentFilter convIF = ExternalIntentModule.getInstance(this)
                    .getGlobalFilter("com.rentera.client.module.app.Messaging.ACTION_WT_CONVERSATION_UPDATED_LOCALLY");
            // IntentFilter priority only orders receivers for ordered broadcasts.
            convIF.setPriority(2);
            // Not exported, so broadcasts from other apps do not reach this receiver.
            ContextCompat.registerReceiver(this, convReceiver, convIF, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Uses the same condition as onResume, so a receiver is unregistered only under the
        // condition that registered it.
        if (conversation != null && !conversation.isEphemeral() && convReceiver != null) {
            unregisterReceiver(convReceiver);
            convReceiver = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A new conversation has no id, so only participants are saved; updateStateFromBundle
        // needs both keys and returns false, and on restore onCreate reads the launch intent
        // instead.
        if (conversation != null) {
            outState.putString(getArgKey("conversation"), conversation.getId());
        }
        // XList.unflatten with WTConversationMember turns this string back into the list.
        outState.putString(getArgKey("participants"), XList.flatten(participants));
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        // This runs after onCreate, so both fields can be replaced again from the same bundle; the
        // fragment is not reloaded here.
        updateStateFromBundle(inState);
    }

    /**
     * Returns true only when both keys are present, after replacing conversation and participants;
     * a null bundle or a bundle with only one key leaves the fields as they were and returns
     * false.
     */
    private boolean updateStateFromBundle(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        String convKey = getArgKey("conversation");
        String participantsKey = getArgKey("participants");

        if (bundle.containsKey(convKey) && bundle.containsKey(participantsKey)) {
            conversation = ModelStore.getInstance(this).retrieve(WTConversation.class,
                    bundle.getString(convKey));
            participants = XList.unflatten(bundle.getString(participantsKey),
                    WTConversationMember.class);
            return true;
        }
        return false;
    }

    /**
     * @see android.app.Activity#onRetainCustomNonConfigurationInstance()
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {

        // tell the fragment to also save its state.
        if (textMessagesFragment != null) {
            textMessagesFragment.onActivityRetainCustomNonConfigurationInstance();
        }
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)  {
        // start a call
        menu.add(Menu.NONE, MENU_ITEM_CALL, MENU_ITEM_CALL, R.string.call)
                .setIcon(R.drawable.call)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // toggle mute/unmute notifications for the conversation.
        MenuItem item = menu.add(Menu.NONE, MENU_ITEM_MUTE_NOTIFICATIONS_TOGGLE, MENU_ITEM_MUTE_NOTIFICATIONS_TOGGLE,
                R.string.mute_notifications);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_NEVER);
        // Registers the mute item with the helper's UI-lockable items, on the same helper whose
        // lockUI and unlockUI the async callbacks call.
        helper().addUILockables(item);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // set menu visibility state
        boolean canCall = false;
        // The call item stays hidden unless at least one participant is registered; a null list or
        // a list with no registered member hides it.
        if (participants != null) {
            for (Profile participant : participants) {
                if (participant.isRegistered()) {
                    canCall = true;
                    break;
                }
            }
        }
        menu.findItem(MENU_ITEM_CALL).setVisible(canCall);

        if(conversation ==  null) {
            menu.findItem(MENU_ITEM_MUTE_NOTIFICATIONS_TOGGLE).setVisible(false);
        } else {
            // The title names the action a tap will take: unmute when the preference is
            // NEVER_NOTIFY, mute otherwise.
            int menuItemTitle = conversation.getNotificationPreference() == Conversation.Preferences.NotificationOption.NEVER_NOTIFY ?
                    R.string.unmute_notifications : R.string.mute_notifications;

            MenuItem muteUnmuteItem = menu.findItem(MENU_ITEM_MUTE_NOTIFICATIONS_TOGGLE);
            muteUnmuteItem.setTitle(menuItemTitle);
            muteUnmuteItem.setVisible(true);

            // The chosen string resource id is attached to the item's intent, so
            // onOptionsItemSelected knows which way to toggle without reading the preference
            // again.
            Intent subIntent = new Intent();
            subIntent.putExtra(MENU_ITEM_EXTRA_MUTE_NOTIFICATIONS_ACTION, menuItemTitle);
            muteUnmuteItem.setIntent(subIntent);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ITEM_CALL:
                // The second argument is true only when exactly one participant remains.
                createMeeting(participants, participants.size() == 1, null);
                break;
            case MENU_ITEM_MUTE_NOTIFICATIONS_TOGGLE:
                toggleMuteNotifications(item.getIntent());
                break;
            case android.R.id.home:
                // go back to the chat tab of the main activity.
                Intent intent = new Intent(this, BibaActivity.class);
                // The target tab is identified by its string resource id rather than by a name.
                intent.putExtra("selected_tab_name", R.string.chat_title);
                // CLEAR_TOP removes any activities above an existing main activity, so Back does
                // not return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEvent(Object source, int event, XDict dict) {
        switch (event) {
            // Participants are updated before reloadFragment compares fragment types, because
            // switching to a single participant may need the other fragment type.
            case EVENT_SWITCH_TO_SINGLE_PARTICIPANT:
                updateParticipants(dict);
                reloadFragment(dict);
                supportInvalidateOptionsMenu();
                break;
            case EVENT_UPDATE_PARTICIPANTS:
                // A participant change that needs no fragment swap still refreshes the call item's
                // visibility.
                updateParticipants(dict);
                supportInvalidateOptionsMenu();
                break;
            case EVENT_UPDATE_TITLE:
                getSupportActionBar().setTitle(dict.getString(EVENT_DATA_TITLE));
                break;
        }
    }

    private void toggleMuteNotifications(Intent actionIntent)
    {
        // Without a conversation there is nothing to update, and onPrepareOptionsMenu hides the
        // item in that case.
        if(conversation == null)
            return;
        // without an action extra, don't mute
        boolean shouldMute = (actionIntent.getIntExtra(MENU_ITEM_EXTRA_MUTE_NOTIFICATIONS_ACTION, R.string.unmute_notifications))
                == R.string.mute_notifications;

        // The callback only logs the outcome and does not change the menu itself.
        WorkTalkMessaging workTalkMessaging = WorkTalkMessaging.getInstance(this);
        workTalkMessaging.setConversationNotificationPreferences(conversation, shouldMute,
                new XAsyncUIVoidCallback(this) {
                    @Override
                    protected void onOk() {
                        XLog.i(TAG, "Conversation notification preferences updated successfully");
                    }

                    @Override
                    protected void onError(int errcode, String errstr) {
                        XLog.e(TAG, String.format("Conversation notification preferences " +
                                "failed to update [%d:%s]", errcode, errstr));
                    }
                });
    }

    /**
     * Parses the list as Contact objects rather than WTConversationMember, then removes the
     * current user.
     */
    private void updateParticipants(XDict dict) {
        List<Contact> participantList =
                XList.unflatten(dict.getString("participants"),
                        Contact.class);
        participants = Messaging.getInstance(this).participantsExcludingSelf(participantList);
    }

    private void reloadFragment(XDict dict) {
        FragmentManager manager = getSupportFragmentManager();

        textMessagesFragment =
                (WTConversationMessagesFragment) manager.findFragmentByTag("WTConversationMessagesFragment");

        // A null list or any count other than one counts as a group chat; for example, both zero
        // and three participants choose WTGroupMessagesFragment.
        boolean isGroupChat = (participants == null || participants.size() != 1);

        Class fragmentClass = textMessagesFragment == null ? null : textMessagesFragment.getClass();

        // keep the current fragment when it exists and has the right fragment type.
        boolean hasMatchingFragment =
                ((WTGroupMessagesFragment.class.equals(fragmentClass) && isGroupChat)
                || (WTConversationMessagesFragment.class.equals(fragmentClass) && !isGroupChat));

        if (hasMatchingFragment)
        {
            return;
        }

        // Fragment arguments always come from the launch intent, even when the fields were
        // restored from a saved bundle.
        Intent intent = getIntent();
        Bundle args = new Bundle();
        args.putString("conversation", intent.getStringExtra("conversation"));
        args.putBoolean("should_focus_on_text_entry",
                intent.getBooleanExtra("should_focus_on_text_entry",false));

        args.putString("participants", XList.flatten(participants));

        // Only the event path passes a dict, which lets a switch carry an initial message or an
        // attachment Uri into the new fragment.
        if (dict != null) {
            if (dict.containsKey("initial_message")) {
                args.putString("initial_message", dict.getString("initial_message"));
            }
            if (dict.containsKey("initial_attachment")) {
                args.putParcelable("initial_attachment", (Uri) dict.get("initial_attachment"));
            }
        }

        FragmentTransaction trans = manager.beginTransaction();
        // The old fragment is removed in the same transaction that adds the new one, so the swap
        // happens in a single commit.
        if (textMessagesFragment != null)
        {
            trans.remove(textMessagesFragment);
        }

        textMessagesFragment =
                isGroupChat ? new WTGroupMessagesFragment() : new WTConversationMessagesFragment();
        textMessagesFragment.setArguments(args);

        // Once state has been saved, the new fragment is created and kept in the field, but
        // neither the removal nor the add is committed.
        if (!helper().isAfterSaveInstanceState()) {
            trans.add(R.id.content, textMessagesFragment, "WTConversationMessagesFragment");
            trans.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // ask the fragment if backpressed can be processed (for example edit mode)
        if ((textMessagesFragment == null) || (!textMessagesFragment.onBackPressed())) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only image chooser results are forwarded, and the fragment receives the raw result code
        // and data.
        if (requestCode == AttachmentsModule.IMAGE_CHOOSER_REQUEST_CODE) {
            if (textMessagesFragment != null) {
                textMessagesFragment.onAttachmentSelected(resultCode, data);
            }
        }
    }

    /**
     * Called from the receiver on the main thread; it replaces both fields and invalidates the
     * menu so the call and mute items reflect the new data.
     */
    public void setConversation(WTConversation conv) {
        conversation = conv;
        participants = Messaging.getInstance(this).participantsExcludingSelf
                (conversation.getParticipants());
        invalidateOptionsMenu();
    }
}
