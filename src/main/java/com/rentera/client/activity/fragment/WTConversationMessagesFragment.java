/*
 * Drives the chat screen for one conversation: it finds or creates the conversation from a
 * participant list, loads and shows its messages, sends new ones, and keeps the list live through
 * broadcasts. The base ChatFragment runs the load and send flow and calls back into the hooks
 * overridden here, while this class adds a one-to-one recipient header, read marking and typing
 * indicators. Typing indicators are placeholder message objects, one per member, added to and
 * removed from the adapter's own list so they render as rows. A broadcast Receiver handles new and
 * updated messages and typing events, running them at once while results are shown and otherwise
 * queueing them on the state controller. ChatStateHandler keeps two Handler timers: one limits how
 * often the local typing-on signal is sent, and one expires a remote member's typing row after a
 * minute of silence.
 */
package com.rentera.client.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.chime.R;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.WTConversationMessagesActivity;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.activity.XAsyncUIFragmentVoidCallback;
import com.rentera.client.models.Presence;
import com.rentera.client.models.Profile;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.worktalkmessaging.WTConversation;
import com.rentera.client.models.worktalkmessaging.WTConversationMember;
import com.rentera.client.models.worktalkmessaging.WTConversationMessage;
import com.rentera.client.models.worktalkmessaging.WTTypingIndicator;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.service.MessagingService;
import com.rentera.idiom.VoidCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class WTConversationMessagesFragment extends ChatFragment<WTConversation, WTConversationMessage> {

    /**
     * Log tag for every message this class and its nested classes write.
     */
    private static final String TAG = "WTMessages";

    /**
     * Created by registerMessageReceiver and set back to null by unregisterMessageReceiver; while
     * it is null, onExecuteBroadcast drops the intent.
     */
    private Receiver convReceiver;

    /**
     * Rebuilt from a flattened string in onCreate and saved the same way; exactly one entry
     * switches on the one-to-one header and the presence lookup.
     */
    protected List<? extends Profile> participants;
    /**
     * Null until updatePresenceData succeeds, so onCreateView may pass a null map when it first
     * builds the header.
     */
    private Presence.Map presenceData;

    /**
     * The ordinals are the adapter view type ids; getViewConfigs and getViewTypeForItem both use
     * ordinal(), so reordering the constants changes both sides together.
     */
    enum AdapterViewType {
        CHAT_FROM_ME, CHAT_TO_ME, TYPING_INDICATOR
    }

    // status map
    private static final XDict STATUS_MAP = new XDict();

    // truncate string
    private static final String TRUNCATE_STATEMENT = "conversation_id = ? AND _created_ < ? AND remote_persist_at is not null";

    /**
     * Member id to that member's typing placeholder; null until onSubscribeConversation builds it.
     */
    protected HashMap<String, WTConversationMessage> typingIndicatorsByProfile = null;
    /**
     * The same placeholders as a set, used to tell indicator rows apart from real messages when
     * reloading, marking read and choosing a view type.
     */
    protected HashSet<WTConversationMessage> typingIndicators = null;

    /**
     * Created in onCreate; holds only a weak reference back to this fragment.
     */
    private ChatStateHandler chatStateHandler;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        XLog.d(TAG, "created");

        // The message and conversation classes are assigned before super.onCreate so they are
        // already in place while the base class sets itself up.
        super.conversationClass = WTConversation.class;
        super.messageClass = WTConversationMessage.class;

        super.onCreate(savedInstanceState);

        // The list arrives as one flattened string under the participants key and is turned back
        // into Profile objects; onSaveInstanceState writes it back in the same form.
        participants = (List<? extends Profile>) XList.unflatten(getStringArg("participants", savedInstanceState), Profile.class);

        String existingConversationId = getStringArg("conversation", savedInstanceState);
        // Only a valid id is looked up in the local store; otherwise conversation keeps whatever
        // the base class left, and a null conversation later goes through
        // onLoadWithMissingConversation.
        if (RenteraModel.isIdValid(existingConversationId)) {
            conversation = ModelStore.getInstance(getActivity())
                    .retrieve(super.conversationClass, existingConversationId);
        }

        // Must exist before any text entry or broadcast callback, since both use it without a null
        // check.
        chatStateHandler = new ChatStateHandler(this);
    }

    /**
     * Picks the title in order: the existing conversation's title, a title built from the
     * participants, or the new-message string when there is neither. With one participant the
     * title is shown by an inflated recipient header and the action bar title is blanked;
     * otherwise the title goes to the action bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        XLog.d(TAG, "view created");

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        String title;
        if (conversation == null) {
            if (participants == null || participants.isEmpty()) {
                title = getString(R.string.new_message);
            } else {
                Profile[] participantsArray = new Profile[participants.size()];
                participants.toArray(participantsArray);

                title = WorkTalkMessaging.getInstance(getActivity()).getTitle(participantsArray);
            }
        } else {
            title = conversation.getTitle(getActivity());
        }

        if (participants != null && participants.size() == 1) {
            final Profile profile = participants.get(0);
            // inflate with a parent attaches the layout and returns that parent, so view is the
            // list_content frame and the lookups below search its new children.
            final View view = inflater.inflate(R.layout.one_to_one_msg_recipient, (FrameLayout) rootView.findViewById(R.id.list_content));

            int presenceImageId = Presence.Map.getPresenceImageResource(presenceData, profile);
            ((ImageView) view.findViewById(R.id.recipients_presence_status)).setImageResource(presenceImageId);
            ((TextView) view.findViewById(R.id.recipients_name)).setText(profile.getFullName());
            ((TextView) view.findViewById(R.id.free_busy_time)).setText(profile.getFreeBusyEndMessage(getRenteraFragmentActivity()));
            getRenteraFragmentActivity().getSupportActionBar().setTitle("");

            // The margin needs to be adjusted once the new piece is inflated
            view.post(new Runnable() {
                public void run() {
                    // The runnable may run after the fragment is detached; the null check skips
                    // the layout change then.
                    if (getRenteraFragmentActivity() != null) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) chatListContainer.getLayoutParams();
                        layoutParams.setMargins(layoutParams.leftMargin, view.findViewById(R.id.recipients_layout).getMeasuredHeight(), layoutParams.rightMargin, layoutParams.bottomMargin);
                        chatListContainer.setLayoutParams(layoutParams);
                    }
                }
            });
        } else {
            getRenteraFragmentActivity().getSupportActionBar().setTitle(title);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The id is saved only when a conversation exists, so a new chat restores with none and is
        // found or created again from the participants.
        if (conversation != null) {
            outState.putString(getArgKey("conversation"), conversation.getId());
        }
        super.onSaveInstanceState(outState);

        // Written after super so it goes into the same bundle under this fragment's key prefix
        // from getArgKey.
        outState.putString(getArgKey("participants"), XList.flatten(participants));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Presence is reloaded each time the screen comes back, so the header icon does not stay
        // stale.
        updatePresenceData();
    }

    /**
     * Only a one-to-one chat shows presence, so nothing is loaded for zero or several
     * participants. The result replaces presenceData and updates the header icon when the view is
     * still there.
     */
    public void updatePresenceData() {
        if (participants != null && participants.size() == 1) {
            final Profile participant = participants.get(0);
            List<Profile> participantsList = new ArrayList<Profile>();
            participantsList.add(participant);
            RenteraDAO.getInstance().forClass(Presence.class).load(getActivity(), Presence.getQueryParams(participantsList), new XAsyncUIFragmentCallback<List<Presence>>(this) {
                @Override
                protected void onOk(List<Presence> list) {
                    // The load is async; if the participant list changed meanwhile, for example
                    // from A to B, a late result for A is dropped instead of painting A's status
                    // on B's header.
                    if (participants == null || participants.size() != 1 || !participants.get(0).equals(participant))
                        return;

                    presenceData = Presence.mapFromPresenceList(list);
                    int presenceImageId = Presence.Map.getPresenceImageResource(presenceData, participant);
                    ImageView presenceImage = (ImageView) getView().findViewById(R.id.recipients_presence_status);
                    if (presenceImage != null) {
                        presenceImage.setImageResource(presenceImageId);
                    }
                }

                @Override
                protected void onError(int code, String message) {
                    // A failed lookup is only logged; the icon keeps its previous image.
                    XLog.i(TAG, String.format("Failed to load presence data for conversation. %d:%s", code, message));
                }
            });
        }
    }

    @Override
    protected void setAdapter() {
        // The adapter is built once and kept, so later calls keep the same instance and its data
        // list.
        if (adapter == null) {
            adapter = new WTConversationMessagesFragment.Adapter(getActivity());
        }
    }

    /**
     * Splits the loaded messages into rows to show and a composing draft, then appends any typing
     * rows the adapter already holds. For example, with loaded [A sent, B composing, C read] and
     * the adapter holding indicator T, the new data is [A, C, T] and B goes to reloadTempMessage.
     */
    @Override
    protected void updateData(List<WTConversationMessage> messages) {

        List<WTConversationMessage> messagesToDisplay = new ArrayList<>();
        WTConversationMessage typingMsg = null;

        for (WTConversationMessage msg : messages) {
            if (msg.getState() == WTConversationMessage.State.composing) {
                // If several messages are composing, the loop keeps only the last one.
                typingMsg = msg;
            } else {
                messagesToDisplay.add(msg);
            }
        }

        if (typingMsg != null) {
            reloadTempMessage(typingMsg);
        }
        List<WTConversationMessage> currentMessages = adapter.getData();
        // True only when the adapter had no data yet, that is, on the first fill.
        boolean newAdapterNeedsToBeSet = currentMessages == null;

        // Typing rows are not in the store, so without this step each reload would remove the
        // indicators currently on screen.
        if (currentMessages != null && typingIndicators != null) {
            for (int i = 0; i < currentMessages.size(); i++) {
                WTConversationMessage currentMessage = currentMessages.get(i);
                if (typingIndicators.contains(currentMessage)) {
                    messagesToDisplay.add(currentMessage);
                }
            }
        }
        adapter.setData(messagesToDisplay, newAdapterNeedsToBeSet);
        // The list is attached to the adapter only once, on the first data load.
        if (chatList.getAdapter() == null) {
            chatList.setAdapter(adapter);
        }
    }

    /**
     * With no participants there is nothing to look up, so the load completes at once with an
     * empty list. Otherwise the conversation is found or created for the participants and, on
     * success, loading goes on through loadData with the same callback.
     */
    @Override
    protected void onLoadWithMissingConversation(final VoidCallback cb) {
        onLoadBegin();
        if (participants == null || participants.isEmpty()) {
            onIncrementalLoadSuccess();
            stateController.onLoadComplete(new ArrayList<WTConversationMessage>());
            if (cb != null) cb.ok();
        } else {
            // beginOperation forwards the cookie to cb so the caller sees one operation spanning
            // the lookup and the load that follows.
            WTConversation.findOrCreate(getActivity(), participants, new XAsyncUIFragmentCallback<WTConversation>(this) {
                @Override
                public void beginOperation(Object cookie) {
                    // cb's operation begins with the lookup but does not end with it: on success
                    // it goes on in loadData(cb), which ends it, and an error ends it through
                    // cb.error.
                    super.beginOperation(cookie);
                    if (cb != null) cb.beginOperation(cookie);
                }

                @Override
                protected void onOk(WTConversation c) {
                    // The activity is told about the conversation as well so it keeps the same
                    // reference as this fragment.
                    conversation = c;
                    ((WTConversationMessagesActivity) getActivity()).setConversation(conversation);
                    if (conversation != null) {
                        loadData(cb);
                    }
                }

                @Override
                protected void onOkWithDetachedActivity(WTConversation c) {
                    // Without an activity only the field is set; no load is started.
                    conversation = c;
                }

                // The load is ended with an empty list so the screen leaves its loading state, and
                // the error is passed on to cb.
                @Override
                protected void onError(int code, String error) {
                    super.onError(code, error, false);
                    onIncrementalLoadSuccess();
                    stateController.onLoadComplete(new ArrayList<WTConversationMessage>());
                    if (cb != null) cb.error(code, error);
                }
            });
        }
    }

    /**
     * Runs only after the first network query. oldToken is the conversation that was queried; rows
     * of it created before lastMaxLastModifiedVal that already have a remote_persist_at are
     * hidden, so rows never persisted remotely stay visible.
     */
    @Override
    protected void onCompleteLoadNetwork(XDict queryParms, Object data, Object oldToken, long lastMaxLastModifiedVal, StateController.State initialState) {
        XLog.d(TAG, "state is " + initialState);
        if (initialState == StateController.State.INITIAL_QUERY) {
            XLog.d(TAG, "about to hide " + oldToken);
            // truncate items older than this newest item
            ModelStore.getInstance(getActivity()).hide(messageClass, TRUNCATE_STATEMENT, new String[]{((WTConversation) oldToken).getId(), String.valueOf(lastMaxLastModifiedVal)});
        }
    }

    /**
     * Sends an initial message or attachment handed in through the arguments, then marks the
     * conversation read.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCompleteLoadSuccess(List<WTConversationMessage> observedMessages) {
        Bundle args = getArguments();
        // The keys are removed after sending, so a later successful load does not send the same
        // message again.
        if (args.containsKey("initial_message") || args.containsKey("initial_attachment")) {
            String message = args.getString("initial_message");
            Uri attachment = (Uri) args.getParcelable("initial_attachment");

            // A null or empty text becomes an empty builder, so an attachment can be sent without
            // text.
            sendMessage(TextUtils.isEmpty(message) ? new SpannableStringBuilder() : new SpannableStringBuilder(message), attachment);

            args.remove("initial_message");
            args.remove("initial_attachment");
        }

        // Ephemeral conversations are skipped; read marking and update broadcasts apply only to
        // stored ones.
        if (conversation != null && !conversation.isEphemeral()) {
            updateAllReadStatuses();
            notifyConversationUpdated(true, conversation);
        }
    }

    /**
     * Marks the conversation read up to the last row in the adapter, then sets each incoming
     * message to read locally and reloads. The same finishing step runs after success and after
     * error, so the list is reloaded either way.
     */
    protected void updateAllReadStatuses() {
        final List<WTConversationMessage> updates = adapter.getData();
        if (updates == null || updates.isEmpty()) {
            return;
        }

        // Captured so the broadcast names the conversation that was marked, even if the field
        // changes before the callback runs.
        final WTConversation tc = conversation;
        final WTConversationMessage message = updates.get(updates.size() - 1);
        tc.markRead(getActivity(), message, new XAsyncUIFragmentVoidCallback(this) {
            @Override
            protected void onOk() {
                finishUpdates();
            }

            @Override
            protected void onError(int code, String error) {
                finishUpdates();
            }

            private void finishUpdates() {
                List<WTConversationMessage> currentMessages = adapter.getData();
                if (currentMessages == null) {
                    return;
                }
                //
                // Update all the messages to reflect their new "read" status
                //
                if (!currentMessages.isEmpty()) {
                    for (WTConversationMessage current : currentMessages) {
                        // Typing rows are skipped, as are outgoing messages and messages already
                        // read, so only incoming unread rows change state.
                        if (typingIndicators != null && typingIndicators.contains(current)) {
                            continue;
                        }
                        if (current.getState() == WTConversationMessage.State.read || current.isOutgoing(getActivity())) {
                            continue;
                        }
                        current.setState(WTConversationMessage.State.read);
                    }
                }

                // Use the reload method to ensure messages (hopefully) are mapped to the same positions
                // in the array list as they were previously
                loadData(null);

                // At this point, everything is read
                notifyConversationUpdated(false, tc);
            }
        });
    }

    /**
     * Empty: this fragment adds nothing to the base send step.
     */
    @Override
    protected void onSendMessage() {

    }

    /**
     * Only the sending state counts; the outgoing row's progress view uses the same test.
     */
    @Override
    protected boolean isMessageSending(WTConversationMessage message) {
        return (message.getState() == WTConversationMessage.State.sending);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onSendMessageWithMissingConversation(final Editable spannableString, final Uri attachment, final boolean attachmentIsImage) {

        // An instance from the DAO, used only to call createEphemeralInstance when there is no
        // conversation yet.
        WTConversation localConv = RenteraDAO.getInstance().forClass(super.conversationClass);
        // Captured up front because the detached callback has no activity to get a context from.
        final Context appContext = getActivity().getApplicationContext();
        XAsyncUIFragmentCallback<WTConversation> onEphemeralCreateCb = new XAsyncUIFragmentCallback<WTConversation>(WTConversationMessagesFragment.this) {

            @Override
            protected void onOk(WTConversation conversation) {
                WTConversationMessagesFragment.this.conversation = conversation;
                ((WTConversationMessagesActivity) getActivity()).setConversation(WTConversationMessagesFragment.this.conversation);
                clearTextOnSend();
                // The scroll waits for the local load, so the list already holds the new message
                // when it moves to the end.
                loadLocalData(new XAsyncVoidCallback() {
                    @Override
                    public void ok() {
                        stateController.scrollToEndOfList(true);
                    }
                });
                getActivity().startService(getMessagingServiceIntent(MessagingService.ACTION_SEND_MESSAGE));
            }

            @Override
            protected void onOkWithDetachedActivity(WTConversation newEphemeralConv) {
                // The service is still started with the application context, so the message is
                // sent even if the screen is gone.
                conversation = newEphemeralConv;
                appContext.startService(getMessagingServiceIntent(appContext, MessagingService.ACTION_SEND_MESSAGE));
            }

            @Override
            protected void onError(int code, String msg) {
                super.onError(code, msg, false);
            }
        };

        if (conversation == null) {
            localConv.createEphemeralInstance(getActivity().getApplication(), spannableString, attachment, attachmentIsImage, participants, onEphemeralCreateCb);
        } else {
            conversation.updateEphemeralInstanceWithMessage(getActivity().getApplication(), spannableString, attachment, attachmentIsImage, onEphemeralCreateCb);
        }
    }

    @Override
    protected void onSendMessageSuccess(WTConversationMessage newMessage) {

    }

    @Override
    protected void onSendMessageSuccessWithDetachedActivity(WTConversationMessage result) {

    }

    /**
     * The user is alerted about the failed message only while the activity is attached.
     */
    @Override
    protected void onSendMessageError(int code, String errorStr, XDict errParams, WTConversationMessage message) {
        alertErrorSentMessage(message);
    }

    @Override
    protected void onSendMessageErrorWithDetachedActivity(WTConversationMessage message) {
        XLog.e(TAG, "Unable to send message " + message);
    }

    @Override
    protected void onLoadBegin() {

    }

    @Override
    protected void onIncrementalLoadSuccess() {

    }

    @Override
    protected void onLoadSuccessWithDetachedActivity() {

    }

    @Override
    protected void onLoadError() {

    }

    /**
     * Hands the intent to the receiver's execute step, the same one onReceive uses while results
     * are shown.
     */
    @Override
    protected void onExecuteBroadcast(Context context, Intent intent) {
        if (convReceiver != null) {
            convReceiver.executeBroadcast(context, intent);
        }
    }

    /**
     * Holds the fragment weakly so a live registration does not keep a closed fragment in memory.
     * onReceive filters and either runs or queues each event; executeBroadcast applies it.
     */
    private static class Receiver extends BroadcastReceiver {
        private final WeakReference<WTConversationMessagesFragment> fragmentRef;

        private Receiver(WTConversationMessagesFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Events with no stored session are dropped before the fragment is even looked up.
            if(!SessionManager.getInstance(context).hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on WTConversationMessagesFragment.Receiver.Discarding event.");
                return;
            }
            final WTConversationMessagesFragment fragment = fragmentRef.get();
            if (fragment == null) {
                XLog.w(TAG, "Receiving broadcast on detached WTConversationMessagesFragment.Receiver");
                return;
            }

            // if ephemeral do nothing
            if (fragment.conversation == null || fragment.conversation.isEphemeral()) {
                return;
            }

            // Only new messages are filtered by conversation here; updates pass through, and
            // typing events are checked in executeBroadcast.
            if (intent.getAction().equals("com.rentera.client.module.app.Messaging.ACTION_WT_MESSAGE_RECEIVED")) {
                //
                // Is this message for us?
                //
                String messageId = intent.getStringExtra("message");
                WTConversationMessage message = ModelStore.getInstance(context).retrieve(WTConversationMessage.class, messageId);
                if (!fragment.conversation.getId().equals(message.getConversationId())) {
                    return;
                }
            }

            // cancel broadcast if required
            if (isOrderedBroadcast()) {
                setResultCode(R.id.broadcast_result_cancelled_code);
            }

            // enqueue or execute
            if (fragment.stateController.state == StateController.State.SHOW_RESULTS) {
                executeBroadcast(context, intent);
            } else {
                fragment.stateController.enqueueBroadcast(intent);
            }
        }

        /**
         * New and updated messages reload the list; a new incoming one also clears the sender's
         * typing row, scrolls or pops a toast, and marks the conversation read. Typing events turn
         * a member's indicator row on or off and restart or stop its expiry timer.
         */
        private void executeBroadcast(final Context context, final Intent intent) {
            final WTConversationMessagesFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            final String action = intent.getAction();
            final boolean isNewMessage = action.equals("com.rentera.client.module.app.Messaging.ACTION_WT_MESSAGE_RECEIVED");
            final boolean isMessageUpdate = action.equals("com.rentera.client.module.app.Messaging.ACTION_WT_MESSAGE_UPDATED");
            final boolean isTypingMessage = action.equals("com.rentera.client.module.app.Messaging.ACTION_WT_TYPING_INDICATOR");

            if (isNewMessage || isMessageUpdate) {
                //
                // Load the message in question so we have access to its sender and state.
                //
                String messageId = intent.getStringExtra("message");
                WTConversationMessage message = ModelStore.getInstance(context).retrieve(WTConversationMessage.class, messageId);
                final WTConversationMessage m = message;
                // Outgoing messages arrive here too, for example as state updates; only incoming
                // ones clear typing, toast or mark read.
                final boolean isIncomingMessage = !Messaging.getInstance(context).isOutgoing(message);

                //
                // Rule #1: Reload data
                //
                fragment.loadData(new XAsyncVoidCallback() {
                    public void ok() {
                        if (isNewMessage && isIncomingMessage) {
                            String id = m.getSender().getId();
                            // A message from this member means they stopped typing, so the pending
                            // expiry is cancelled and the row is removed now.
                            fragment.chatStateHandler.stopActiveStateTimeout(id);
                            fragment._updateChatState(id, false);

                            //
                            // Rule #2: Scroll to end of list for new (incoming) message if we're at bottom
                            boolean scrolledToBottom = fragment.stateController.scrollToEndOfList(false);

                            //
                            // Rule #3: Pop toast
                            //
                            if (!scrolledToBottom) {
                                String message = context.getString(R.string.new_message_summary, m.getSender().getDisplayName(), m.getPreviewText());
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                //
                // Mark new message read
                //
                if (isNewMessage && isIncomingMessage) {
                    // Captured so the update broadcast names the conversation that was marked.
                    final WTConversation tc = fragment.conversation;
                    tc.markRead(fragment.getActivity(), message, new XAsyncUIFragmentVoidCallback(fragment) {

                        @Override
                        protected void onOk() {
                            // Use the reload method to ensure messages (hopefully) are mapped to the same positions
                            // in the array list as they were previously
                            fragment.loadData(null);

                            // At this point, everything is read
                            fragment.notifyConversationUpdated(false, tc);
                        }

                        @Override
                        protected void onError(int code, String error) {
                            super.onError(code, error, false);
                        }
                    });
                }
            } else if (isTypingMessage) {
                String profileId = intent.getStringExtra("profile_id");
                String conversationId = intent.getStringExtra("conversation_id");

                // An invalid profile id or an event for another conversation is ignored.
                if (!RenteraModel.isIdValid(profileId) || !fragment.conversation.getId().equals(conversationId)) {
                    return;
                }
                boolean typingIndicator = intent.getBooleanExtra("typing_indicator", false);

                // Each typing-on restarts the 60 second expiry, so the row lasts for a minute
                // after the last signal unless a typing-off or a message ends it first.
                if (typingIndicator) {
                    fragment.chatStateHandler.extendActiveStateTimeout(profileId);
                } else {
                    fragment.chatStateHandler.stopActiveStateTimeout(profileId);
                }

                fragment._updateChatState(profileId, typingIndicator);
            }
        }

    }

    /**
     * Builds one typing placeholder per member the first time a conversation is subscribed, then
     * opens the conversation with the messaging module. The placeholders are kept across later
     * subscriptions because typingIndicators is then non-null.
     */
    @Override
    protected void onSubscribeConversation() {
        if (typingIndicators == null) {
            WTTypingIndicator typingIndicator = RenteraDAO.getInstance().forClass(WTTypingIndicator.class);
            typingIndicatorsByProfile = new HashMap<>();
            typingIndicators = new HashSet<>();

            for (WTConversationMember participant : conversation.getParticipants()) {
                WTTypingIndicator indicator = new WTTypingIndicator(conversation.getId(), participant);
                typingIndicators.add(indicator);
                typingIndicatorsByProfile.put(participant.getId(), indicator);
            }
        }
        WorkTalkMessaging.getInstance(getActivity()).openConversation(conversation.getId());
    }

    @Override
    protected void onUnsubscribeConversation() {
        // Indicator rows are removed before closing, since no typing-off events arrive once the
        // conversation is closed.
        _resetAllChatStates();
        WorkTalkMessaging.getInstance(getActivity()).closeConversation(conversation.getId());
    }

    /**
     * Removes every typing row from the adapter's list and redraws only if anything was removed.
     */
    private void _resetAllChatStates() {
        if (adapter == null) {
            return;
        }

        List<WTConversationMessage> currentMessages = adapter.getData();

        if (currentMessages != null && typingIndicators != null) {
            if (currentMessages.removeAll(typingIndicators)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows or hides one member's typing row by changing the adapter's list in place. An invalid
     * profile id removes all typing rows. An unknown member changes nothing, and adding or
     * removing only happens when the row's presence differs, so repeated on events keep a single
     * row.
     */
    private void _updateChatState(String profileId, boolean on) {
        if (adapter == null) {
            return;
        }
        List<WTConversationMessage> currentMessages = adapter.getData();
        if (currentMessages == null || typingIndicators == null) {
            return;
        }

        if (!RenteraModel.isIdValid(profileId)) {
            currentMessages.removeAll(typingIndicatorsByProfile.values());
            adapter.notifyDataSetChanged();
            return;
        }
        WTConversationMessage indicator = typingIndicatorsByProfile.get(profileId);
        if (indicator != null) {
            boolean containsTypingIndicator = currentMessages.contains(indicator);
            if (on && !containsTypingIndicator) {
                // The row goes to the end, below the newest message, matching where updateData
                // appends it.
                currentMessages.add(indicator);
                adapter.notifyDataSetChanged();
            } else if (!on && containsTypingIndicator) {
                currentMessages.remove(indicator);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Registers the same receiver twice: for app-wide message received and updated broadcasts as a
     * non-exported receiver, and for typing events through LocalBroadcastManager. The null check
     * keeps a second call from registering twice.
     */
    @Override
    protected void registerMessageReceiver() {
        if (convReceiver == null) {
            convReceiver = new Receiver(this);
            IntentFilter filter = ExternalIntentModule.getInstance(getActivity()).getGlobalFilter("com.rentera.client.module.app.Messaging.ACTION_WT_MESSAGE_RECEIVED");
            filter.addAction("com.rentera.client.module.app.Messaging.ACTION_WT_MESSAGE_UPDATED");
            filter.setPriority(2);
            // allows us to cancel intent so other listeners don't get called and our receiver is used before any others
            // we need this to prevent toasts when visible
            ContextCompat.registerReceiver(requireActivity(), convReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

            filter = new IntentFilter("com.rentera.client.module.app.Messaging.ACTION_WT_TYPING_INDICATOR");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(convReceiver, filter);
        }
    }

    @Override
    protected void unregisterMessageReceiver() {
        // Both registrations are removed, then the field is cleared so registerMessageReceiver can
        // register again.
        if (convReceiver != null) {
            getActivity().unregisterReceiver(convReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(convReceiver);
            convReceiver = null;
        }
    }

    /**
     * With onlyLocalChanges true the locally-updated action is sent, otherwise the full updated
     * action; either way the intent carries the conversation id and needs the messaging broadcast
     * permission to be received. Nothing is sent without a stored session.
     */
    protected void notifyConversationUpdated(boolean onlyLocalChanges, WTConversation c) {
        if(SessionManager.getInstance(getActivity()).hasStoredSession()) {
            String action = onlyLocalChanges ? "com.rentera.client.module.app.Messaging.ACTION_WT_CONVERSATION_UPDATED_LOCALLY" : "com.rentera.client.module.app.Messaging.ACTION_WT_CONVERSATION_UPDATED";
            Intent intent = ExternalIntentModule.getInstance(getActivity()).getGlobalIntent(action);
            intent.putExtra("conversation_id", c.getId());
            getActivity().sendBroadcast(intent, Messaging.getInstance(getActivity()).getMessagingBroadcastPermission());
        }
    }

    /**
     * Non-empty text sends typing on at most once per 30 second window: the first change starts
     * the composing timer, and changes while it is pending return early. Empty text stops the
     * timer and sends typing off, so the next keystroke sends typing on again.
     */
    @Override
    public void onMessageTextEntryChanged(CharSequence s, int start, int before, int count, boolean updateTypingIndicator) {
        boolean isTyping = s.length() > 0;

        if (isTyping) {
            // The throttle check comes before the updateTypingIndicator test, so a throttled
            // change also skips sending.
            if (chatStateHandler.shouldThrottleComposingStateUpdates()) {
                return;
            }
            chatStateHandler.extendComposingStateTimeout();
        } else {
            chatStateHandler.stopComposingStateTimeout();
        }

        FragmentActivity activity = getActivity();
        // A signal is sent only with an attached activity, an existing conversation and
        // updateTypingIndicator false.
        if (activity != null && !updateTypingIndicator && conversation != null) {
            if (isTyping) {
                WorkTalkMessaging.getInstance(activity).setTypingIndicatorOn(conversation.getId());
            } else {
                WorkTalkMessaging.getInstance(activity).setTypingIndicatorOff(conversation.getId());
            }
        }
    }

    /**
     * Losing focus ends the composing window and sends typing off, so the other side does not keep
     * seeing this user as typing.
     */
    @Override
    public void onMessageTextEntryFocusChanged(boolean hasFocus) {
        if (conversation != null && !hasFocus) {
            chatStateHandler.stopComposingStateTimeout();
            WorkTalkMessaging.getInstance(getActivity()).setTypingIndicatorOff(conversation.getId());
        }
    }

    /**
     * Returning false leaves back handling to the activity.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Runs on the thread whose looper it was created with. Only the active timeout is acted on;
     * the composing timeout is never handled, as its pending message serves only as the throttle
     * flag.
     */
    private static class ChatStateHandler extends Handler {
        private static final int MSG_STATE_COMPOSING_TIMEOUT = 1;
        private static final int MSG_STATE_ACTIVE_TIMEOUT = 2;

        /**
         * Time a sent typing-on blocks further sends while text stays non-empty.
         */
        private static final int STATE_COMPOSING_TIMEOUT_DURATION_MS = 30000;
        /**
         * Time a remote member's typing row stays after their last typing-on.
         */
        private static final int STATE_ACTIVE_TIMEOUT_DURATION_MS = 60000;

        private final WeakReference<WTConversationMessagesFragment> target;

        private ChatStateHandler(WTConversationMessagesFragment target) {
            this.target = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            WTConversationMessagesFragment target;
            switch (msg.what) {
                // The expired profile id is the message object; its typing row is removed if the
                // fragment still exists.
                case (MSG_STATE_ACTIVE_TIMEOUT):
                    target = this.target.get();

                    if (target != null) {
                        target._updateChatState((String) msg.obj, false);
                    }
                    break;
            }
        }

        /**
         * Handler matches the message object by identity, so the id is interned to be the same
         * instance that extendActiveStateTimeout queued.
         */
        private void stopActiveStateTimeout(String profileId) {
            removeMessages(MSG_STATE_ACTIVE_TIMEOUT, profileId.intern());
        }

        /**
         * Drops any pending expiry for this member and queues a new one, so only one timer exists
         * per member.
         */
        private void extendActiveStateTimeout(String profileId) {
            profileId = profileId.intern();
            removeMessages(MSG_STATE_ACTIVE_TIMEOUT, profileId);
            sendMessageDelayed(obtainMessage(MSG_STATE_ACTIVE_TIMEOUT, profileId), STATE_ACTIVE_TIMEOUT_DURATION_MS);
        }

        private void stopComposingStateTimeout() {
            removeMessages(MSG_STATE_COMPOSING_TIMEOUT);
        }

        /**
         * Restarting the timer means the window is counted from the latest change that was not
         * throttled.
         */
        private void extendComposingStateTimeout() {
            removeMessages(MSG_STATE_COMPOSING_TIMEOUT);
            sendEmptyMessageDelayed(MSG_STATE_COMPOSING_TIMEOUT, STATE_COMPOSING_TIMEOUT_DURATION_MS);
        }

        /**
         * True while a composing timer is pending, that is, within 30 seconds of the last
         * typing-on sent.
         */
        private boolean shouldThrottleComposingStateUpdates() {
            return hasMessages(MSG_STATE_COMPOSING_TIMEOUT);
        }
    }

    /**
     * Overrides of ChatAdapter
     */
    private class Adapter extends ChatFragment<WTConversation, WTConversationMessage>.ChatAdapter {

        /**
         * Fills the shared status map on the first adapter only; the string array is indexed by
         * state ordinal, so it must list one label per state in declaration order.
         */
        private Adapter(Context context) {
            super(context);

            // build status map once
            if (STATUS_MAP.isEmpty()) {
                // get resource strings
                String[] status = context.getResources().getStringArray(R.array.message_status);

                // populate map
                for (WTConversationMessage.State state : WTConversationMessage.State.values()) {
                    STATUS_MAP.put(state, status[state.ordinal()]);
                }
            }
        }

        /**
         * Three layouts keyed by AdapterViewType ordinal: outgoing rows with time, status label
         * and sending progress; incoming rows with time and attachment preview; and a bindingless
         * typing row.
         */
        @Override
        public XArrayAdapter.XArrayAdapterViewConfig[] getViewConfigs() {
            XArrayAdapter.XArrayAdapterViewConfig[] configs = new XArrayAdapter.XArrayAdapterViewConfig[]
                    {
                            // My messages
                            new XArrayAdapter.XArrayAdapterViewConfig(AdapterViewType.CHAT_FROM_ME.ordinal(), R.layout.chat_outgoing_line, new XArrayAdapter.XArrayViewBinding[]{
                                    new XArrayAdapter.MethodViewBinding(R.id.message, "getContent"),
                                    new XArrayAdapter.StubViewBinding(coil.base.R.id.time),
                                    new XArrayAdapter.StubViewBinding(R.id.progress),
                                    new XArrayAdapter.StubViewBinding(R.id.preview_frame),
                                    new XArrayAdapter.StubViewBinding(R.id.preview_spacer),
                                    new XArrayAdapter.MapMethodReturnViewBinding(R.id.status, "getState", STATUS_MAP),
                            }).preRender(new XArrayAdapter.XArrayAdapterViewConfig.preRenderCallback<WTConversationMessage>() {
                                @Override
                                @SuppressWarnings("unchecked")
                                public void exec(WTConversationMessage newMessage, SparseArray<View> viewStubs) {
                                    // A message with no creation time shows an empty time field
                                    // instead of keeping a recycled row's old text.
                                    Date time = newMessage.getCreatedAt();
                                    if (time != null) {
                                        ((TextView) viewStubs.get(coil.base.R.id.time)).setText(RenteraHelper.renteraDateFormat(getActivity(), time));
                                    } else {
                                        ((TextView) viewStubs.get(coil.base.R.id.time)).setText(null);
                                    }
                                    View messageView = viewStubs.get(R.id.message);
                                    messageView.setOnClickListener(messageContextMenuListener);

                                    // With an attachment the preview handler sets up the row;
                                    // without one the text is shown and the preview frame hidden,
                                    // clearing what a recycled row may have shown.
                                    if (newMessage.getAttachment() != null)
                                        handleAttachmentsPreview(newMessage, viewStubs);
                                    else {
                                        messageView.setVisibility(View.VISIBLE);
                                        viewStubs.get(R.id.preview_frame).setVisibility(View.GONE);
                                    }

                                    // The spinner shows only while sending, the same test as
                                    // isMessageSending.
                                    if (newMessage.getState().equals(WTConversationMessage.State.sending))
                                        viewStubs.get(R.id.progress).setVisibility(View.VISIBLE);
                                    else
                                        viewStubs.get(R.id.progress).setVisibility(View.GONE);
                                    handleSendingMessageView(newMessage, messageView);
                                }
                            }).clickEnabled(false),

                            // Other person's messages
                            new XArrayAdapter.XArrayAdapterViewConfig(AdapterViewType.CHAT_TO_ME.ordinal(), R.layout.chat_incoming_line, new XArrayAdapter.XArrayViewBinding[]{
                                    new XArrayAdapter.MethodViewBinding(R.id.message, "getContent"),
                                    new XArrayAdapter.StubViewBinding(coil.base.R.id.time),
                                    new XArrayAdapter.StubViewBinding(R.id.preview_frame),
                                    new XArrayAdapter.StubViewBinding(R.id.preview_spacer),
                            }).preRender(new XArrayAdapter.XArrayAdapterViewConfig.preRenderCallback<WTConversationMessage>() {
                                @Override
                                @SuppressWarnings("unchecked")
                                public void exec(WTConversationMessage newMessage, SparseArray<View> viewStubs) {
                                    // Same null-time rule as outgoing rows, so recycled rows do
                                    // not keep an old time.
                                    Date time = newMessage.getCreatedAt();
                                    if (time != null) {
                                        ((TextView) viewStubs.get(coil.base.R.id.time)).setText(RenteraHelper.renteraDateFormat(getActivity(), time));
                                    } else {
                                        ((TextView) viewStubs.get(coil.base.R.id.time)).setText(null);
                                    }
                                    View messageView = viewStubs.get(R.id.message);
                                    messageView.setOnClickListener(messageContextMenuListener);

                                    // Same attachment rule as outgoing rows; incoming rows have no
                                    // progress or status view.
                                    if (newMessage.getAttachment() != null) {
                                        handleAttachmentsPreview(newMessage, viewStubs);
                                    } else {
                                        messageView.setVisibility(View.VISIBLE);
                                        viewStubs.get(R.id.preview_frame).setVisibility(View.GONE);
                                    }
                                }
                            }).clickEnabled(false),

                            // Typing Indicator
                            new XArrayAdapter.XArrayAdapterViewConfig(AdapterViewType.TYPING_INDICATOR.ordinal(), R.layout.chat_typing_indicator, new XArrayAdapter.XArrayViewBinding[]{}).clickEnabled(false)
                    };

            return configs;
        }

        /**
         * Typing placeholders are checked first so they get the typing layout; every other row is
         * outgoing or incoming by isOutgoing.
         */
        @Override
        @SuppressWarnings("unchecked")
        public int getViewTypeForItem(WTConversationMessage message) {
            if (typingIndicators != null && typingIndicators.contains(message)) {
                return AdapterViewType.TYPING_INDICATOR.ordinal();
            } else {
                return (message.isOutgoing(getActivity()) ? AdapterViewType.CHAT_FROM_ME : AdapterViewType.CHAT_TO_ME).ordinal();
            }
        }

    }
}
