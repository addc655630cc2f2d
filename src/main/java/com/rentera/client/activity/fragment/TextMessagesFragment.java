/*
 * Shows one text conversation as a chat list on top of ChatFragment, with typing indicators for
 * the other participants and read marking of incoming messages. The conversation comes from
 * arguments or saved state. When there is none, it is looked up by participant list on load, or
 * created as an ephemeral conversation on the first send. A Receiver takes global message and
 * conversation broadcasts plus local typing-indicator broadcasts and keeps only those for this
 * conversation. It queues them while the state controller is not showing results, and otherwise
 * applies them at once. Typing indicators are placeholder TextMessage objects added to and removed
 * from the adapter's data, and ChatStateHandler times out both the local composing throttle and
 * each remote typing state.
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.chime.R;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Profile;
import com.rentera.client.models.TextConversation;
import com.rentera.client.models.TextMessage;
import com.rentera.client.models.TypingIndicatorOff;
import com.rentera.client.models.TypingIndicatorOn;
import com.rentera.client.models.XBaseModel;
import com.rentera.client.models.RenteraChannelEventDispatcher;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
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

/**
 * Chat screen for TextConversation and TextMessage; the base class drives loading and sending, and
 * the overrides here supply conversation lookup, typing indicators, read marking and listener
 * events.
 */
public class TextMessagesFragment extends ChatFragment<TextConversation,TextMessage> {

    /**
     * Used as the log tag and as the name given to the channel event dispatcher.
     */
    private static final String TAG = "TextMessages";
    /**
     * Non-null exactly while registered: registerMessageReceiver creates it,
     * unregisterMessageReceiver clears it, and onExecuteBroadcast only forwards queued intents
     * while it exists.
     */
    private Receiver convReceiver;
    private ChatStateHandler chatStateHandler;
    /**
     * Created lazily on subscribe for the two typing indicator event classes and cleared on
     * unsubscribe, so each new subscription gets a fresh dispatcher.
     */
    private RenteraChannelEventDispatcher dispatcher;

    /**
     * Restored from a flattened string argument; used for the title, the one-to-one header, the
     * lookup of an existing conversation and the creation of an ephemeral one.
     */
    protected List<? extends Profile> participants;
    /**
     * Maps each other participant's profile id to that participant's indicator message; it holds
     * the same objects as typingIndicators. Both stay null until the first subscribe.
     */
    protected HashMap<String, TextMessage> typingIndicatorsByProfile = null;
    /**
     * Set used for membership tests: updateData keeps these entries, getViewTypeForItem renders
     * them with the typing layout, and read marking skips them.
     */
    protected HashSet<TextMessage> typingIndicators = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The element classes are assigned before the base onCreate runs; the store lookup below
        // also uses conversationClass.
        conversationClass = TextConversation.class;
        messageClass = TextMessage.class;

        super.onCreate(savedInstanceState);

        // getStringArg reads from saved state or arguments, and unflatten reverses the
        // XList.flatten call in onSaveInstanceState.
        participants = XList.unflatten(getStringArg("participants", savedInstanceState), Profile.class);

        // conversation may be null here. it is ok, we will obtain it if needed in onLoad.
        String convId = getStringArg("conversation", savedInstanceState);
        // Only a valid id triggers a store lookup. Otherwise conversation is left unset here and
        // onLoadWithMissingConversation resolves it from the participants.
        if (RenteraModel.isIdValid(convId)) {
            conversation = ModelStore.getInstance(getActivity()).retrieve(conversationClass, convId);
        }

        // The handler holds only a weak reference, so pending timeouts do not keep the fragment
        // alive.
        chatStateHandler = new ChatStateHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is the conversation's own title when one is known, else the participant names,
        // else the new_message string. With exactly one participant the header below replaces it
        // and the action bar title is blanked, so the computed title goes unused.
        final View ret = super.onCreateView(inflater, container, savedInstanceState);

        final String title;
        if (conversation == null) {
            if (participants != null && !participants.isEmpty()) {
                title = Messaging.getInstance(getActivity()).getParticipantNames(participants, false);
            } else {
                title = getString(R.string.new_message);
            }
        } else {
            title = conversation.getTitle(getActivity());
        }

        final View view;
        // One-to-one case: the recipient header with name and free/busy text is inflated into the
        // list_content frame.
        if (participants != null && participants.size() == 1) {
            FrameLayout frame = (FrameLayout) ret.findViewById(R.id.list_content);
            view = inflater.inflate(R.layout.one_to_one_msg_recipient, frame);
            ((TextView) view.findViewById(R.id.recipients_name)).setText(participants.get(0).getFullName());
            String text = participants.get(0).getFreeBusyEndMessage(getRenteraFragmentActivity());
            ((TextView) view.findViewById(R.id.free_busy_time)).setText(text);
            getRenteraFragmentActivity().getSupportActionBar().setTitle("");
            // Posted so the header has been measured first. The chat list's top margin then equals
            // the header height. The activity check skips this if the fragment was detached before
            // the post ran.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (getRenteraFragmentActivity() != null ) {
                        // push the chat list below the recipient header
                        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) chatListContainer.getLayoutParams();
                        l.setMargins(l.leftMargin, view.findViewById(R.id.recipients_layout).getMeasuredHeight(), l.rightMargin, l.bottomMargin);
                        chatListContainer.setLayoutParams(l);
                    }
                }
            });
        } else {
            getRenteraFragmentActivity().getSupportActionBar().setTitle(title);
        }

        return ret;
    }

    @Override
    public void onResume() {
        // Only a persisted, non-ephemeral conversation is marked read and announced with the local
        // update action.
        super.onResume();
        if (conversation != null && !conversation.isEphemeral()) {
            updateAllReadStatuses();
            notifyConversationUpdated(true, conversation);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The id is stored under the same arg key that getStringArg reads in onCreate, so a
        // recreated fragment finds the conversation again.
        if (conversation != null) {
            savedInstanceState.putString(getArgKey("conversation"), conversation.getId());
        }
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(getArgKey("participants"), XList.flatten(participants));
    }

    @Override
    protected void onSubscribeConversation() {

        // Indicators are built once per fragment instance, one TypingIndicatorOn per participant
        // other than the user. For example, a conversation of the user plus two contacts yields
        // two indicators, keyed by each contact's id.
        if (typingIndicators == null) {
            TypingIndicatorOn tmRef = RenteraDAO.getInstance().forClass(TypingIndicatorOn.class);
            typingIndicatorsByProfile = new HashMap<>();
            typingIndicators = new HashSet<>();
            List<Contact> p = Messaging.getInstance(getActivity()).participantsExcludingSelf(((TextConversation) conversation).getParticipants());
            for (Contact c : p) {
                TextMessage t = XBaseModel.initWithMap(tmRef.getCreateParams(c), TypingIndicatorOn.class);
                typingIndicators.add(t);
                typingIndicatorsByProfile.put(c.getId(), t);
            }
        }

        // An existing dispatcher is reused if subscribe runs again before an unsubscribe.
        if (dispatcher == null) {
            dispatcher = new RenteraChannelEventDispatcher(TAG, getActivity(), TypingIndicatorOn.class, TypingIndicatorOff.class);
        }

        conversation.subscribe(getActivity(), dispatcher);
    }

    @Override
    protected void onUnsubscribeConversation() {
        // Visible indicators are removed before unsubscribing so none stay shown once events stop
        // arriving. The unsubscribe call happens only if a dispatcher was subscribed.
        _resetAllChatStates();

        if (dispatcher != null) {
            conversation.unsubscribe(getActivity(), dispatcher);
            dispatcher = null;
        }
    }

    @Override
    protected void registerMessageReceiver() {
        // One receiver instance is registered twice: globally for the new-message, updated-message
        // and conversation actions, and through LocalBroadcastManager for typing indicators. The
        // null check makes repeated calls no-ops.
        if (convReceiver == null) {
            convReceiver = new Receiver(this);

            IntentFilter filter = ExternalIntentModule.getInstance(getActivity())
                    .getGlobalFilter("com.rentera.client.module.app.Messaging.ACTION_MESSAGE_RECEIVED");
            filter.addAction("com.rentera.client.module.app.Messaging.ACTION_MESSAGE_UPDATED");
            filter.addAction("com.rentera.client.module.app.Messaging.ACTION_UA_CONVERSATION_RECEIVED");
            // Sets this filter's rank among receivers of an ordered broadcast; onReceive writes a
            // result code that later receivers see.
            filter.setPriority(2);
            getActivity().registerReceiver(convReceiver, filter);

            IntentFilter localFilter = new IntentFilter("com.rentera.client.module.app.Messaging.ACTION_TYPING_INDICATOR");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(convReceiver, localFilter);
        }
    }

    @Override
    protected void unregisterMessageReceiver() {
        // Unregisters from both the activity and the local manager. Clearing the field lets a
        // later registerMessageReceiver register again.
        if (convReceiver != null) {
            getActivity().unregisterReceiver(convReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(convReceiver);
            convReceiver = null;
        }
    }

    @Override
    public void onMessageTextEntryChanged(CharSequence s, int start, int before, int count, boolean textChangeDuringSend) {
        // Any non-empty text counts as typing. While the 30 second composing timer is pending,
        // further typing changes are dropped; otherwise the timer restarts and "typing" is sent.
        // For example, keystrokes at 0 s send once, keystrokes at 5 to 29 s send nothing, and a
        // keystroke at 31 s sends again. Empty text cancels the timer and sends "not typing".
        boolean isTyping = s.length() > 0;
        if (isTyping) {
            if (chatStateHandler.shouldThrottleComposingStateUpdates()) {
                return;
            } else {
                chatStateHandler.extendComposingStateTimeout();
            }
        } else {
            chatStateHandler.stopComposingStateTimeout();
        }

        Context c = getActivity();
        // Changes made while a message is being sent update only the timer state and send no
        // indicator.
        if (c != null && !textChangeDuringSend) {
            Messaging.getInstance(c).sendTypingIndicator(conversation, isTyping);
        }
    }

    @Override
    public void onMessageTextEntryFocusChanged(boolean hasFocus) {
        // Losing focus sends "not typing" and cancels the throttle, so the next keystroke sends
        // "typing" at once.
        if (!hasFocus) {
            chatStateHandler.stopComposingStateTimeout();
            Messaging.getInstance(getActivity()).sendTypingIndicator(conversation, false);
        }
    }

    /* The message receiver will put the
     * broadcast intent in a holding queue.
     * This state indicates that the queue should
     * be processed.
     */
    @Override
    protected void onExecuteBroadcast (Context context, Intent intent) {
        // Drops the queued intent if the receiver was already unregistered.
        if (convReceiver != null) {
            convReceiver.executeBroadcast(context, intent);
        }
    }

    @Override
    protected boolean isMessageSending (TextMessage textMsg) {
        return textMsg.getState() == TextMessage.State.sending;
    }

    @Override
    protected void setAdapter() {
        // Built once; later calls keep the same adapter and its data.
        if (adapter == null) {
            adapter = new Adapter(getActivity());
        }
    }

    /**
     * Set aside composing messages, reload the last one as the temporary
     * message and keep any typing indicators that are currently shown.
     */
    @Override
    protected void updateData(List<TextMessage> messages) {
        // If several composing messages are present, the last one in list order becomes the
        // temporary message. None of them are shown in the list.
        TextMessage composingMessage = null;
        List<TextMessage> showMessages = new ArrayList<>();
        for (TextMessage message : messages) {
            if (message.getState() == TextMessage.State.composing) {
                composingMessage = message;
            } else {
                showMessages.add(message);
            }
        }

        if (composingMessage != null) {
            reloadTempMessage(composingMessage);
        }

        List<TextMessage> data = adapter.getData();
        // Indicators currently in the adapter's data are appended after the real messages, so a
        // visible typing row survives the reload and stays at the end.
        if (data != null && typingIndicators != null) {
            for (int i = 0; i < data.size(); i++) {
                TextMessage t = data.get(i);
                if (typingIndicators.contains(t)) {
                    showMessages.add(t);
                }
            }
        }

        // The second argument is true only for the first fill, when the adapter had no data yet.
        adapter.setData(showMessages, data == null);

        // The adapter is attached to the list on the first data update.
        if (chatList.getAdapter() == null) {
            chatList.setAdapter(adapter);
        }
    }

    private void _resetAllChatStates() {
        if (adapter != null) {
            List<TextMessage> data = adapter.getData();
            if (data != null && typingIndicators != null) {
                // The list is refreshed only when at least one indicator was actually removed.
                if (data.removeAll(typingIndicators)) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void _updateChatState(String profileId, boolean isTyping) {
        if (adapter != null) {
            List<TextMessage> data = adapter.getData();
            if (data != null && typingIndicators != null) {
                // An invalid id, such as the null passed after a conversation update, clears every
                // participant's indicator at once.
                if (!RenteraModel.isIdValid(profileId)) {
                    data.removeAll(typingIndicatorsByProfile.values());
                    adapter.notifyDataSetChanged();
                } else {
                    // A valid id toggles only that participant's indicator, added at the end of
                    // the data. The list is refreshed only when its visibility actually changes.
                    TextMessage t = typingIndicatorsByProfile.get(profileId);
                    boolean indicatorShowing = data.contains(t);
                    if (isTyping && !indicatorShowing) {
                        data.add(t);
                        adapter.notifyDataSetChanged();
                    } else if (!isTyping && indicatorShowing) {
                        data.remove(t);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    protected void updateAllReadStatuses() {
        // The conversation is captured in tc so the broadcast names the conversation that was
        // marked, even if the field changes before the callback.
        final TextConversation tc = conversation;
        // The conversation is marked read remotely first. Success and error both finish with the
        // same local update, so a remote failure still shows messages as read.
        tc.markRead(getActivity(), new XAsyncUIFragmentCallback<XDict>(this) {
            @Override
            protected void onOk(XDict result) {
                finishUpdates();
            }

            @Override
            protected void onError(int code, String message) {
                // do not show an error on failed message updates with the remote store
                finishUpdates();
            }

            // Sets each incoming, unread, non-indicator message to read, then reloads and
            // broadcasts a non-local update. With no adapter data, neither the reload nor the
            // broadcast happens.
            private void finishUpdates() {
                List<TextMessage> data = adapter.getData();
                if (data != null) {
                    if (!data.isEmpty()) {
                        for (TextMessage m : data) {
                            if ((typingIndicators != null && typingIndicators.contains(m)) ||
                                    m.getState() == TextMessage.State.read ||
                                    m.isOutgoing(getActivity())) { /* block if message is outgoing */
                                continue;
                            }
                            m.setState(TextMessage.State.read);
                        }
                    }
                    loadData(null);
                    notifyConversationUpdated(false, tc);
                }
            }
        });
    }

    protected void notifyConversationUpdated(boolean locally, TextConversation tc) {
        // locally selects the local-update action (used from onResume) over the plain one (used
        // after remote read marking); both carry the conversation id.
        Intent i = ExternalIntentModule.getInstance(getActivity())
                .getGlobalIntent(locally ? "com.rentera.client.module.app.Messaging.ACTION_CONVERSATION_UPDATED_LOCALLY" : "com.rentera.client.module.app.Messaging.ACTION_CONVERSATION_UPDATED");
        i.putExtra("conversation_id", tc.getId());
        getActivity().sendBroadcast(i);
    }

    @Override
    protected void onSendMessage () {
        // stop composing state
        chatStateHandler.stopComposingStateTimeout();
        listener.onEvent(this, 9, null);
    }

    @Override
    protected void onSendMessageSuccess(TextMessage textMsg) {
        listener.onEvent(this, 10, null);
    }

    @Override
    protected void onSendMessageError(int code, String message, XDict object, TextMessage textMsg) {
        alertErrorSentMessage(textMsg);
        listener.onEvent(this, 11, null);
    }

    @Override
    protected void onSendMessageSuccessWithDetachedActivity(TextMessage textMsg) {
        // Success on a detached activity reports the same event code as attached success.
        listener.onEvent(this, 10, null);
    }

    @Override
    protected void onSendMessageErrorWithDetachedActivity(TextMessage textMsg) {
        // With no activity there is nothing to alert, so the failure is only logged before the
        // error event.
        XLog.e(TAG, "Unable to send message " + textMsg);
        // move on
        listener.onEvent(this, 11, null);
    }

    @Override
    protected void onSendMessageWithMissingConversation(Editable content, Uri attachmentUri, boolean isComposing) {
        // Called when no persisted conversation exists to send into. The callback adopts the
        // persisted conversation returned, then triggers the MessagingService send action.
        TextConversation tcRef = RenteraDAO.getInstance().forClass(conversationClass);
        // Captured now, because in the detached case getActivity is no longer available to supply
        // a context.
        final Context appContext = getActivity().getApplicationContext();

        XAsyncUIFragmentCallback<TextConversation> ephemeralConversationAndMessagePersistedCallback =
                new XAsyncUIFragmentCallback<TextConversation> (this) {

            @Override
            protected void onOk(TextConversation result) {
                // conversation is populated in database. get real id
                conversation = result;
                clearTextOnSend();
                loadLocalData(new XAsyncVoidCallback() {
                    @Override
                    public void ok() {
                        stateController.scrollToEndOfList(true);
                    }
                });
                Intent intent = getMessagingServiceIntent(MessagingService.ACTION_SEND_MESSAGE);
                getActivity().startService(intent);
            }

            @Override
            protected void onOkWithDetachedActivity(TextConversation result) {
                // Detached case: the conversation is still adopted and the send service started,
                // but no UI is touched.
                conversation = result;
                appContext.startService(getMessagingServiceIntent(appContext, MessagingService.ACTION_SEND_MESSAGE));
            }

            @Override
            protected void onError(int code, String message) {
                super.onError(code, message, false);
            }
        };

        // With no conversation at all, an ephemeral one is created from the participants;
        // otherwise the existing conversation is updated with this message.
        if (conversation == null) {
            tcRef.createEphemeralInstance(
                    getActivity().getApplication(),
                    content,
                    attachmentUri,
                    isComposing,
                    participants,
                    ephemeralConversationAndMessagePersistedCallback);
        } else {
            ((TextConversation)conversation).updateEphemeralInstanceWithMessage(
                    getActivity().getApplication(),
                    content,
                    attachmentUri,
                    isComposing,
                    ephemeralConversationAndMessagePersistedCallback);
        }
    }

    @Override
    protected void onLoadWithMissingConversation(final VoidCallback cb) {
        // Every path below ends the same way: either loadData with cb, or
        // onIncrementalLoadSuccess, an empty onLoadComplete and cb.ok or cb.error.
        onLoadBegin();
        // if conversation is null, search by participants
        if (participants != null && !participants.isEmpty()) {
            TextConversation tcRef = RenteraDAO.getInstance().forClass(TextConversation.class);
            tcRef.load(
                    getActivity(),
                    tcRef.getRemoteQueryParams(participants),
                    new XAsyncUIFragmentCallback<List<TextConversation>>(this) {
                        @Override
                        public void beginOperation(Object h) {
                            // cb's begin runs inside the base begin and its end runs before the
                            // base end, so the caller's bracket nests within the fragment's own.
                            super.beginOperation(h);
                            if (cb != null) {
                                cb.beginOperation(h);
                            }
                        }

                        @Override
                        public void endOperation() {
                            if (cb != null) {
                                cb.endOperation();
                            }
                            super.endOperation();
                        }

                        @Override
                        protected void onOk(List<TextConversation> result) {
                            // look for an existing conversation with exactly these participants plus ourselves
                            conversation = matchConversation(result, participants);

                            if (conversation != null) {
                                // The matched conversation's messages are loaded, and cb is
                                // completed by loadData.
                                loadData(cb);
                            } else {
                                // mark finished loading
                                // this needs to be done whenever there is a complete load
                                onIncrementalLoadSuccess();
                                stateController.onLoadComplete(new ArrayList<TextMessage>());
                                if (cb != null) cb.ok();
                            }
                        }

                        @Override
                        protected void onError(int code, String message) {
                            super.onError(code, message, false);
                            // mark finished loading
                            // this needs to be done whenever there is a complete load
                            onIncrementalLoadSuccess();
                            stateController.onLoadComplete(new ArrayList<TextMessage>());
                            if (cb != null) cb.error(code, message);
                        }
                    });
        } else {
            // mark finished loading
            // this needs to be done whenever there is a complete load
            onIncrementalLoadSuccess();
            stateController.onLoadComplete(new ArrayList<TextMessage>());
            if (cb != null) cb.ok();
        }
    }

    private TextConversation matchConversation(List<TextConversation> conversations, List<? extends Profile> participants) {
        // Empty or null inputs give no match.
        if (conversations == null || conversations.isEmpty() || participants == null || participants.isEmpty()) {
            return null;
        }
        List<Profile> participantList = new ArrayList<>();
        participantList.addAll(participants);
        // The stored session stands for the user, so the list to match is the participants plus
        // self.
        participantList.add(SessionManager.getInstance(getActivity()).getStoredSession());
        for (TextConversation conversation : conversations) {
            if (conversation != null) {
                List<Contact> tcParticipants =  conversation.getParticipants();
                // Equal size plus containsAll makes an exact set match under the profiles' equals.
                // Example: for participants A and B the list is A, B and self (3); a conversation
                // of A, B, self and C (4) is rejected, while A, B and self matches.
                if (tcParticipants.size() == participantList.size() && participantList.containsAll(tcParticipants)) {
                    return conversation;
                }
            }
        }
        // no fetched conversation matched the participant list
        return null;
    }

    @Override
    protected void onLoadBegin() {
        listener.onEvent(this, 4, null);
    }

    @Override
    protected void onLoadError() {
        listener.onEvent(this, 8, null);
    }

    @Override
    protected void onLoadHistoryMessageError() {
        // Adds nothing to the base behavior.
        super.onLoadHistoryMessageError();
    }

    @Override
    protected void onIncrementalLoadSuccess() {
        // The event carries the conversation id only when one is known, and null otherwise.
        XDict dict = conversation == null ? null : new XDict("conversation", conversation.getId());
        listener.onEvent(this, 7, dict);
    }

    @Override
    protected void onCompleteLoadNetwork(XDict queryParams, Object data, Object scope, long requestTime,
                                         ChatFragment.StateController.State uiState) {
        // Each fetched message dict, or a single dict, is stamped with the scope conversation's
        // id.
        if (data instanceof XList) {
            XList l = (XList) data;
            for (int i = 0; i < l.size(); i++) {
                l.getDict(i).put("conversation_id", ((TextConversation) scope).getId());
            }
        } else if (data instanceof XDict) {
            ((XDict) data).put("conversation_id", ((TextConversation) scope).getId());
        }

        // On the initial query, stored messages of this conversation created before the request
        // time and already remotely persisted are hidden. TRUNCATE_STATEMENT takes the
        // conversation id and the request time as its two parameters.
        if (uiState == StateController.State.INITIAL_QUERY) {
            ModelStore ms = ModelStore.getInstance(getActivity());
            ms.hide(messageClass, TRUNCATE_STATEMENT, new String[]{((TextConversation) scope)
                            .getId().toString(), String.valueOf(requestTime)});
        }
    }

    @Override
    protected void onCompleteLoadSuccess(List<TextMessage> messages) {
        XDict params = conversation == null ? null : new XDict("conversation",
                conversation.getId());
        listener.onEvent(this, 7, params);

        Bundle args = getArguments();
        // send any user-specified message
        if (args.containsKey("initial_message") || args.containsKey("initial_attachment")) {
            String s = args.getString("initial_message");
            Uri u = args.getParcelable("initial_attachment");
            sendMessage(TextUtils.isEmpty(s) ? new SpannableStringBuilder() : new SpannableStringBuilder(s), u);
            // remove so we don't resend on rotate, etc.
            args.remove("initial_message");
            args.remove("initial_attachment");
        }
    }

    @Override
    protected void onLoadSuccessWithDetachedActivity() {
        // Detached load success reports only the event, with the same id-or-null payload.
        XDict params = conversation == null ? null : new XDict("conversation", conversation.getId());
        listener.onEvent(this, 7, params);
    }

    public boolean onBackPressed() {
        // allow back to pass default behavior
        return false;
    }

    /**
     * Holds the fragment weakly so the registered receiver does not keep a destroyed fragment
     * alive; a cleared reference is logged and ignored.
     */
    private static class Receiver extends BroadcastReceiver {

        private final WeakReference<TextMessagesFragment> fragmentRef;

        private Receiver(TextMessagesFragment f) {
            fragmentRef = new WeakReference<TextMessagesFragment>(f);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            TextMessagesFragment f = fragmentRef.get();
            if (f == null) {
                XLog.e(TAG, "Receiving broadcast on detached TextMessages.Receiver");
                return;
            }

            // Broadcasts are ignored until a persisted conversation exists.
            if (f.conversation == null || f.conversation.isEphemeral()) {
                return;
            }

            // filter out only the intents bound for the current chat
            if (intent.getAction().equals("com.rentera.client.module.app.Messaging.ACTION_MESSAGE_RECEIVED")) {
                String refId = intent.getStringExtra("message");
                // get the message
                TextMessage message = ModelStore.getInstance(context).retrieve(TextMessage.class, refId);
                // block broadcast if conversation is not the current active one
                if (!f.conversation.getId().equals(message.getConversation().getId())) {
                    return;
                }
            } else if (intent.getAction().equals("com.rentera.client.module.app.Messaging.ACTION_UA_CONVERSATION_RECEIVED")) {
                // The conversation id is decoded from the JSON-like ua_conversation extra's "id"
                // field.
                String convId = XDict.decode(intent.getStringExtra("ua_conversation")).getString("id");
                // block broadcast if conversation is not the current active one
                if (!f.conversation.getId().equals(convId)) {
                    return;
                }
            }

            // dereference this broadcast
            if (isOrderedBroadcast()) {
                setResultCode(ExternalIntentModule.BROADCAST_RESULT_CODE_CANCEL);
            }

            // enqueue the broadcast for later processing
            // or process immediately if we are in a steady state
            if (f.stateController.state != ChatFragment.StateController.State.SHOW_RESULTS) {
                f.stateController.enqueueBroadcast(intent);
            } else {
                executeBroadcast(context, intent);
            }
        }

        private void executeBroadcast(final Context context, final Intent intent) {
            // The fragment may be gone by the time a queued intent runs.
            final TextMessagesFragment f = fragmentRef.get();
            if (f == null) {
                return;
            }

            final String action = intent.getAction();
            final boolean isNewMessage = action.equals("com.rentera.client.module.app.Messaging.ACTION_MESSAGE_RECEIVED");
            final boolean isUpdatedMessage = action.equals("com.rentera.client.module.app.Messaging.ACTION_MESSAGE_UPDATED");
            final boolean isTypingIndicator = action.equals("com.rentera.client.module.app.Messaging.ACTION_TYPING_INDICATOR");
            final boolean isUpdatedConversation = action.equals("com.rentera.client.module.app.Messaging.ACTION_UA_CONVERSATION_RECEIVED");

            if (isNewMessage || isUpdatedMessage) {
                String refId = intent.getStringExtra("message");
                // get the message
                final TextMessage message = ModelStore.getInstance(context).retrieve(TextMessage.class, refId);
                // Any message the user did not send counts as incoming.
                final boolean incoming = Messaging.getInstance(context).isOutgoing(message) ? false : true;

                // reload data
                // rebuild the ordered list so we show any new messages
                f.loadData(new XAsyncVoidCallback() {
                    @Override
                    public void ok() {
                        if (isNewMessage && incoming) {
                            String profileId = message.getSender().getId();
                            f.chatStateHandler.stopActiveStateTimeout(profileId);
                            f._updateChatState(profileId, false);

                            // only scroll to bottom if we are already in that position
                            // display a message if the list was not scrolled
                            if (f.stateController.scrollToEndOfList(false)) {
                                // don't display toast for messages appearing in the chat window
                            } else {
                                // toast for other message that are not currently displayed
                                String tickerText = context.getString(R.string.new_message_summary,
                                        message.getSender().getDisplayName(),
                                        message.getContent());
                                Toast.makeText(context, tickerText, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

                // execute updates
                if (isNewMessage && incoming) {
                    final TextConversation tc = f.conversation;
                    message.updateState(context, f.conversation, TextMessage.State.read, new XAsyncUIFragmentCallback<XDict>(f) {
                        @Override
                        public void onOk(XDict result) {
                            f.loadData(null);
                            f.notifyConversationUpdated(false, tc);
                        }

                        @Override
                        protected void onError(int code, String message) {
                            super.onError(code, message, false);
                        }
                    });
                }
            } else if (isTypingIndicator) {
                String profileId = intent.getStringExtra("profile_id");
                // A typing "on" arms a 60 second timeout that hides the indicator; a later "on"
                // pushes it back and an "off" cancels it. For example, "on" at 0 s with no
                // follow-up hides at 60 s, and another "on" at 40 s moves that to 100 s.
                if (RenteraModel.isIdValid(profileId)) {
                    boolean isTyping = intent.getBooleanExtra("typing_indicator", false);

                    if (isTyping) {
                        f.chatStateHandler.extendActiveStateTimeout(profileId);
                    } else {
                        f.chatStateHandler.stopActiveStateTimeout(profileId);
                    }

                    f._updateChatState(profileId, isTyping);
                }
            } else if (isUpdatedConversation) {
                // A conversation update fetches only the newest message remotely (limit 1). It
                // then clears every pending typing timeout and indicator, because a null object
                // makes removeMessages match all messages of that kind.
                final TextMessage tmRef = RenteraDAO.getInstance().forClass(TextMessage.class);

                // the message is not yet in the database, so load the last text message remotely
                f.loadRemoteMessages(
                        tmRef.getRemoteQueryParams(f.conversation, 1),
                        new XAsyncVoidCallback() {
                            @Override
                            public void ok() {
                                f.chatStateHandler.stopActiveStateTimeout(null);
                                f._updateChatState(null, false);
                                // only scroll to bottom if we are already in that position
                                f.stateController.scrollToEndOfList(false);
                            }
                        });
            }
        }
    }

    /*
    **
    *  Adapter
    ***/

    enum AdapterViewType {
        CHAT_FROM_ME,
        CHAT_TO_ME,
        TYPING_INDICATOR
    }

    /**
     * Two placeholders: the conversation id, then the request time as the upper bound on creation
     * time.
     */
    private static final String TRUNCATE_STATEMENT =
        "conversation_id = ? AND _created_ < ? AND remote_persist_at is not null";

    /**
     * Static and shared by every Adapter; filled once from the first Adapter's resources.
     */
    private static final XDict STATUS_MAP = new XDict();

    private class Adapter extends ChatAdapter {
        private Adapter(Context c) {
            super(c);
            // Each state maps to the label at its ordinal index in the message_status array, so
            // the array order must follow the State declaration order.
            if (STATUS_MAP.isEmpty()) {
                // build the status map
                String[] statusLabels = c.getResources().getStringArray(R.array.message_status);
                for (TextMessage.State s : TextMessage.State.values()) {
                    STATUS_MAP.put(s, statusLabels[s.ordinal()]);
                }
            }
        }

        @Override
        public XArrayAdapterViewConfig[] getViewConfigs() {
            return new XArrayAdapter.XArrayAdapterViewConfig[]{
                    new XArrayAdapterViewConfig(AdapterViewType.CHAT_FROM_ME.ordinal(), R.layout.chat_outgoing_line, new XArrayViewBinding[]{
                            new MethodViewBinding(R.id.message, "getContent"),
                            new StubViewBinding(R.id.time),
                            new StubViewBinding(R.id.progress),
                            new StubViewBinding(R.id.preview_frame),
                            new StubViewBinding(R.id.preview_spacer),
                            new MapMethodReturnViewBinding(R.id.status, "getState", STATUS_MAP),
                    }).preRender(new XArrayAdapterViewConfig.preRenderCallback<TextMessage>() {
                        @Override
                        public void exec(TextMessage m, SparseArray<View> viewHolder) {
                            Date created = m.getCreatedAt();
                            if (created != null) {
                                ((TextView) viewHolder.get(R.id.time)).setText(RenteraHelper.renteraDateFormat(getActivity(), created));
                            } else {
                                ((TextView) viewHolder.get(R.id.time)).setText(null);
                            }

                            View msg = viewHolder.get(R.id.message);
                            msg.setOnClickListener(messageContextMenuListener);

                            // The progress view is shown only while the message is in the sending
                            // state.
                            if (m.getState().equals(TextMessage.State.sending)) {
                                viewHolder.get(R.id.progress).setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.get(R.id.progress).setVisibility(View.GONE);
                            }

                            // Called after the time, listener and progress are set, for the
                            // message view of every outgoing row.
                            handleSendingMessageView(m, msg);
                        }
                    }).clickEnabled(false),
                    new XArrayAdapterViewConfig(AdapterViewType.CHAT_TO_ME.ordinal(), R.layout.chat_incoming_line, new XArrayViewBinding[] {
                            new MethodViewBinding(R.id.message, "getContent"),
                            new StubViewBinding(R.id.time),
                            new StubViewBinding(R.id.preview_frame),
                            new StubViewBinding(R.id.preview_spacer),
                    }).preRender(new XArrayAdapterViewConfig.preRenderCallback<TextMessage>() {
                        @Override
                        public void exec(TextMessage m, SparseArray<View> viewHolder) {
                            Date created = m.getCreatedAt();
                            if (created != null) {
                                ((TextView) viewHolder.get(R.id.time)).setText(RenteraHelper.renteraDateFormat(getActivity(), created));
                            } else {
                                ((TextView) viewHolder.get(R.id.time)).setText(null);
                            }

                            View msg = viewHolder.get(R.id.message);
                            msg.setOnClickListener(messageContextMenuListener);
                        }
                    }).clickEnabled(false),
                    new XArrayAdapterViewConfig(AdapterViewType.TYPING_INDICATOR.ordinal(), R.layout.chat_typing_indicator, new XArrayViewBinding[0])
                            .clickEnabled(false),
            };
        }

        @Override
        public int getViewTypeForItem(TextMessage m) {
            return (typingIndicators != null && typingIndicators.contains(m)) ?
                    AdapterViewType.TYPING_INDICATOR.ordinal() : (
                        m.isOutgoing(getActivity()) ? AdapterViewType.CHAT_FROM_ME.ordinal() :
                        AdapterViewType.CHAT_TO_ME.ordinal());
        }
    }

    /**
     * Two timers share one handler. The composing timer (30 s) does nothing when it fires; only
     * its pending presence throttles outgoing typing updates. The active timer (60 s) is per
     * profile and hides that profile's indicator when it fires.
     */
    private static class ChatStateHandler extends Handler {
        private static final int STATE_COMPOSING_TIMEOUT_DURATION_MS = 1000 * 30;
        private static final int STATE_ACTIVE_TIMEOUT_DURATION_MS = 1000 * 60;

        private static final int MSG_STATE_COMPOSING_TIMEOUT = 1;
        private static final int MSG_STATE_ACTIVE_TIMEOUT = 2;

        private final WeakReference<TextMessagesFragment> target;

        private ChatStateHandler(TextMessagesFragment fragment) {
            this.target = new WeakReference<TextMessagesFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STATE_COMPOSING_TIMEOUT:
                    // only used to throttle composing state updates
                    break;
                case MSG_STATE_ACTIVE_TIMEOUT:
                    TextMessagesFragment fragment = target.get();
                    if(fragment != null) {
                        // msg.obj is the interned profile id, or null, which clears every
                        // indicator.
                        fragment._updateChatState((String) msg.obj, false);
                    }
                    break;
            }
        }

        private void stopActiveStateTimeout(String profileId) {
            // clear out any previously scheduled profileId-specific timeout
            removeMessages(MSG_STATE_ACTIVE_TIMEOUT, profileId == null ? null : profileId.intern());
        }

        private void extendActiveStateTimeout(String profileId) {
            String key = profileId == null ? null : profileId.intern();
            // clear out any previously scheduled profileId-specific timeout
            removeMessages(MSG_STATE_ACTIVE_TIMEOUT, key);
            // The previous timeout for this profile is removed first, so at most one stays pending
            // per profile.
            sendMessageDelayed(obtainMessage(MSG_STATE_ACTIVE_TIMEOUT, key), STATE_ACTIVE_TIMEOUT_DURATION_MS);
        }

        private void stopComposingStateTimeout() {
            removeMessages(MSG_STATE_COMPOSING_TIMEOUT);
        }

        private void extendComposingStateTimeout() {
            removeMessages(MSG_STATE_COMPOSING_TIMEOUT);
            sendEmptyMessageDelayed(MSG_STATE_COMPOSING_TIMEOUT, STATE_COMPOSING_TIMEOUT_DURATION_MS);
        }

        private boolean shouldThrottleComposingStateUpdates() {
            // True from the time the composing timer is armed until 30 seconds later or until it
            // is stopped.
            return hasMessages(MSG_STATE_COMPOSING_TIMEOUT);
        }
    }
}
