/*
 * Runs a started Android service that sends locally stored outgoing messages one at a time per
 * conversation, for four conversation/message model pairs. Each start intent carries a content URI
 * whose authority and single path segment pick the queue and the conversation, and its action asks
 * that queue to send, retry, stop or peek. A queue maps each running conversation to the message
 * in flight. It loads the oldest message still in sending state, marks it sent and creates it
 * remotely; on success it loads the next one, and on failure it marks the conversation's sending
 * messages as error, broadcasts the failure and drops the conversation from the map. Results go
 * out as ordered or local broadcasts whose URI names the conversation and message. A static
 * main-looper handler carries the asynchronous steps back, and it restarts all queues when the
 * service comes up without a start command.
 */
package com.rentera.client.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentera.client.XLog;
import com.rentera.client.models.ChatRoom;
import com.rentera.client.models.ChatRoomMessage;
import com.rentera.client.models.TextConversation;
import com.rentera.client.models.TextMessage;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.RenteraModelProperties;
import com.rentera.client.models.local.ConversationModel;
import com.rentera.client.models.local.MessageModel;
import com.rentera.client.models.worktalkmessaging.WTConversation;
import com.rentera.client.models.worktalkmessaging.WTConversationMessage;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.models.worktalkmessaging.WTRoomMessage;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;

import java.util.HashMap;
import java.util.List;

/**
 * Started-only service: onCreate builds the four queues, and every later request arrives through
 * onStartCommand, which relies on those queues already existing.
 */
public class MessagingService extends Service {

    public static class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_REQUEST_COMPLETE_ERROR)) {
            }
        }
    }

    /**
     * Action names are prefixed with the fully qualified class name, so they cannot collide with
     * other apps' actions; SEND starts a queue that isn't running and leaves messages in error
     * state as they are.
     */
    public static final String ACTION_SEND_MESSAGE = MessagingService.class.getName() + ".ACTION.SEND";

    /**
     * RETRY first moves the conversation's error messages back to sending, then starts its queue
     * and acknowledges with ACTION_REQUEST_RETRY_ACK.
     */
    public static final String ACTION_RETRY_SEND_MESSAGE =
            MessagingService.class.getName() + ".ACTION.RETRY_SEND";

    /**
     * STOP deletes the conversation's messages in error state, sending one
     * ACTION_REQUEST_ABORT_ERROR per message, then acknowledges with ACTION_REQUEST_ABORT_ACK; it
     * does not touch the running map.
     */
    public static final String ACTION_STOP_SEND_MESSAGE =
            MessagingService.class.getName() + ".ACTION.STOP_SEND";

    /**
     * PEEK sends nothing: it turns messages still in sending state into error and reports the
     * oldest error message with ACTION_REQUEST_COMPLETE_ERROR and code -1.
     */
    public static final String ACTION_PEEK_MESSAGE =
            MessagingService.class.getName() + ".ACTION.PEEK";

    // broadcast after a queued message (or a new conversation) was sent
    public static final String ACTION_REQUEST_COMPLETE_OK =
            MessagingService.class.getName() + ".ACTION.SEND_OK";

    // broadcast when sending failed and the queue was halted
    public static final String ACTION_REQUEST_COMPLETE_ERROR =
            MessagingService.class.getName() + ".ACTION.SEND_ERROR";

    // broadcast for each message removed when the queue is stopped
    public static final String ACTION_REQUEST_ABORT_ERROR =
            MessagingService.class.getName() + ".ACTION.SEND_ABORT";

    // local acks for retry and stop requests
    public static final String ACTION_REQUEST_RETRY_ACK =
            MessagingService.class.getName() + ".ACTION.SEND_RETRY_ACK";
    /**
     * Both acks are built as plain intents with a null message id and are delivered through
     * LocalBroadcastManager rather than as ordered broadcasts.
     */
    public static final String ACTION_REQUEST_ABORT_ACK =
            MessagingService.class.getName() + ".ACTION.SEND_ABORT_ACK";

    /**
     * int extra holding the code given to the failing callback; for the three-argument error
     * variant it is the status, and a peek sends -1.
     */
    public static final String EXTRA_DATA_ERROR_CODE =
            MessagingService.class.getName() + ".EXTRA.ERROR_CODE";

    /**
     * String extra with the callback's error text; a peek report carries an empty string.
     */
    public static final String EXTRA_DATA_ERROR_MESSAGE =
            MessagingService.class.getName() + ".EXTRA.ERROR_MESSAGE";

    /**
     * JSON text from XDict.toJson, added only when the failing callback supplied a details object.
     */
    public static final String EXTRA_DATA_ERROR_OBJECT =
            MessagingService.class.getName() + ".EXTRA.ERROR_OBJECT";

    /**
     * boolean extra, set to true on ACTION_REQUEST_COMPLETE_OK when the send went through an
     * ephemeral conversation's create path rather than only a message create.
     */
    public static final String EXTRA_DATA_NEW_CONVERSATION =
            MessagingService.class.getName() + ".EXTRA.NEW_CONVERSATION";

    private static final String PATH = "*/%s/*";

    /**
     * Equal to UriMatcher.NO_MATCH (-1), so a non-content URI and a content URI that no pattern
     * accepts both come back as this value.
     */
    public static final int UNMATCHED_REQ = -1;

    /**
     * The message codes (0, 1, 4, 6) are registered in both matchers; the conversation codes (2,
     * 3, 5, 7) exist only in OUTGOING_MATCHER, for URIs that carry a conversation id alone.
     */
    public static final int TEXT_MESSAGE_REQ = 0;
    public static final int CHAT_ROOM_MESSAGE_REQ = 1;
    public static final int TEXT_CONVERSATION_REQ = 2;
    public static final int CHAT_ROOM_REQ = 3;
    public static final int WT_CONVERSATION_MESSAGE_REQ = 4;
    public static final int WT_CONVERSATION_REQ = 5;
    public static final int WT_ROOM_MESSAGE_REQ = 6;
    public static final int WT_ROOM_REQ = 7;

    public static final int BROADCAST_PRIORITY_BACKGROUND = 1;
    public static final int BROADCAST_PRIORITY_FOREGROUND = 2;

    private static final UriMatcher INCOMING_MATCHER;
    private static final UriMatcher OUTGOING_MATCHER;

    private static final String TAG = "MessagingService";

    /**
     * One queue per model pair, created in onCreate; onStartCommand dereferences them without
     * checks, so it must not run before onCreate.
     */
    private ConversationQueue<TextConversation, TextMessage> textMessageQueue;
    private ConversationQueue<ChatRoom, ChatRoomMessage> chatRoomMessageQueue;
    private ConversationQueue<WTConversation, WTConversationMessage> wtConversationMessageQueue;
    private ConversationQueue<WTRoom, WTRoomMessage> wtRoomMessageQueue;

    public static int match(Uri uri) {
        // Non-content schemes are rejected before any pattern is tried, and a null URI also
        // returns UNMATCHED_REQ.
        if (uri != null && uri.getScheme().equals("content")) {
            return OUTGOING_MATCHER.match(uri);
        }
        return UNMATCHED_REQ;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The queues must exist before the delayed fallback below can fire, because that fallback
        // calls all() on each of them.
        initConversationQueues();

        // if onStartCommand isn't called within a second, the handler
        // calls it without an intent so that all queues get restarted
        Message msg = handler.obtainMessage(ON_START_COMMAND_NOT_CALLED, this);
        // The message carries this service as its obj, which handleMessage casts back in order to
        // call onStartCommand(null, 0, 0); the null intent then takes the restart-all branch.
        handler.sendMessageDelayed(msg, 1000L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancels the fallback posted in onCreate so a real start command runs instead of a forced
        // restart; removeMessages drops every pending message with that what value.
        handler.removeMessages(ON_START_COMMAND_NOT_CALLED);
        super.onStartCommand(intent, flags, startId);

        // START_FLAG_REDELIVERY and START_FLAG_RETRY mark a start the system is repeating, and
        // such a start is handled like a fresh boot rather than as the intent's own action.
        boolean restart = (flags & (START_FLAG_REDELIVERY|START_FLAG_RETRY)) != 0;

        // on a redelivery/retry or without an intent, restart all the queues
        if (restart || intent == null) {
            // Each all() clears its map first, so conversations that were mid-send are rebuilt
            // from the messages still stored in sending state.
            XLog.i(TAG, "Restarting all queues in the messaging service");
            chatRoomMessageQueue.all();
            textMessageQueue.all();
            wtConversationMessageQueue.all();
            wtRoomMessageQueue.all();
        } else {

            String action = intent.getAction();
            Uri uri = intent.getData();

            String conversationId;

            ConversationQueue q;
            // INCOMING_MATCHER only registers the four message codes, so the conversation codes
            // never reach this switch.
            switch (_match(uri)) {
                case TEXT_MESSAGE_REQ:
                    conversationId = getConversationIdFromDataUri(uri);
                    q = textMessageQueue;
                    break;
                case CHAT_ROOM_MESSAGE_REQ:
                    conversationId = getConversationIdFromDataUri(uri);
                    q = chatRoomMessageQueue;
                    break;
                case WT_CONVERSATION_MESSAGE_REQ:
                    conversationId = getConversationIdFromDataUri(uri);
                    q = wtConversationMessageQueue;
                    break;
                case WT_ROOM_MESSAGE_REQ:
                    conversationId = getConversationIdFromDataUri(uri);
                    q = wtRoomMessageQueue;
                    break;

                // An unknown or missing URI leaves q null, so no queue operation runs and the "-1"
                // id is never used.
                default:
                    XLog.e(TAG, "URI not recognized: " + uri);
                    q = null;
                    conversationId = "-1";
            }
            if (q != null) {
                // Exactly one queue operation runs per intent, and an unrecognised action is only
                // logged.
                if (action.equals(ACTION_PEEK_MESSAGE)) {
                    q.peek(conversationId);
                } else if (action.equals(ACTION_SEND_MESSAGE)) {
                    q.start(false, conversationId);
                } else if (action.equals(ACTION_RETRY_SEND_MESSAGE)) {
                    q.start(true, conversationId);
                } else if (action.equals(ACTION_STOP_SEND_MESSAGE)) {
                    q.stop(conversationId);
                } else {
                    XLog.e(TAG, "Unexpected action " + action);
                }
            }
        }
        // START_STICKY has the system recreate the service after it is killed and call
        // onStartCommand with a null intent, which lands in the restart-all branch.
        return START_STICKY;
    }

    private final String getConversationIdFromDataUri(Uri uri) {
            return uri.getPathSegments().get(0);
    }

    /**
     * Setup the queue objects for all the MessageModel types.
     */
    private void initConversationQueues() {
        // Text queue: messages belong to a conversation through the conversation_id column, and a
        // message in an ephemeral conversation goes out through the conversation's own create
        // call.
        textMessageQueue = new ConversationQueue<TextConversation, TextMessage>(
                TextConversation.class, TextMessage.class) {

            // Becomes "(state = ?)"; with the argument "sending" it selects every text message
            // still in sending state, across all conversations.
            private final String ALL_CONSTRAINT = String.format(ALL_MESSAGES, "state");
            private final String[] ALL_CONSTRAINT_ARGS = {TextMessage.State.sending.name()};

            // Without a message this gives "(conversation_id = ?) AND (state = ?)". With one it
            // gives "(_remote_id_ = ?) OR ((conversation_id = ?) AND (state = ?))", which also
            // matches that message whatever its state.
            private String getConstraint(TextConversation conversation, TextMessage todo) {
                return String.format(todo == null ? BY_CONV_ID_AND_STATE : BY_ID_OR_CONV_ID_AND_STATE,
                        "conversation_id", "state");
            }

            // Argument order follows the placeholders: conversation 42, message 7 and state
            // sending give ["7", "42", "sending"], and without a message ["42", "sending"].
            private String[] getConstraintArgs(TextConversation conversation,
                                               TextMessage todo,
                                               TextMessage.State state) {
                return todo == null ?
                        new String[] {String.valueOf(conversation.getId()), state.name()}:
                        new String[] {String.valueOf(todo.getId()), String.valueOf(conversation.getId()), state.name()};
            }

            /**
             * Retrieve the first message object in the queue for a given conversation.
             */
            @Override
            protected void startSingle(
                    final TextConversation conversation,
                    final XAsyncCallback<List<TextMessage>> callback) {
                // The "1" goes in the slot where the other loads pass null, and ORDER sorts oldest
                // first; next() only ever uses the first row of this result.
                messagePeerRef.loadAll(MessagingService.this,
                        conversation, messageClass,
                        getConstraint(conversation, null),
                        getConstraintArgs(conversation, null, TextMessage.State.sending),
                        null, null, ORDER, String.valueOf(1), callback);
            }

            @Override
            protected void startAll(XAsyncCallback<List<TextMessage>> cb) {
                // Passes conversationClass instead of a conversation object, so the query spans
                // every text conversation; all() then resolves each message's conversation itself.
                messagePeerRef.loadAll(MessagingService.this, conversationClass, messageClass,
                        ALL_CONSTRAINT, ALL_CONSTRAINT_ARGS,
                        null, null, ORDER, null, cb);
            }

            @Override
            protected void getPendingMessageList(
                    final TextConversation conversation,
                    XAsyncCallback<List<TextMessage>> cb) {
                // Selects the conversation's messages in error state; peek, stop and the error
                // path build their reports and deletions on this list.
                messagePeerRef.loadAll(MessagingService.this, conversation, messageClass,
                        getConstraint(conversation, null),
                        getConstraintArgs(conversation, null, TextMessage.State.error),
                        null, null, ORDER, null, cb);
            }

            @Override
            protected void markPendingMessagesInError(
                    TextConversation conversation,
                    TextMessage message,
                    XAsyncCallback<List<TextMessage>> cb) {
                // Uses the message-id form of the constraint so that the message already marked
                // sent by markMessageInProgress turns to error together with every message still
                // sending.
                markMessages(conversation, message, TextMessage.State.sending, TextMessage.State.error, cb);
            }

            @Override
            protected void markInErrorMessagesPending(
                    TextConversation conversation,
                    XAsyncCallback<List<TextMessage>> cb) {
                // Retry path: every error message of the conversation goes back to sending, so
                // startSingle picks them up again, oldest first.
                markMessages(conversation, null, TextMessage.State.error, TextMessage.State.sending, cb);
            }

            // Loads the rows matching the old state, plus the given message if any, then rewrites
            // and stores each one before cb.ok receives the same list; an empty result still
            // reaches cb.ok with nothing updated.
            private void markMessages(
                    TextConversation conversation,
                    TextMessage message,
                    final TextMessage.State state,
                    final TextMessage.State newState,
                    final XAsyncCallback<List<TextMessage>> cb) {
                messagePeerRef.loadAll(MessagingService.this,
                        conversation, messageClass,
                        getConstraint(conversation, message),
                        getConstraintArgs(conversation, message, state),
                        null, null, ORDER, null,
                        new CleanupCallback(conversation){
                            @Override
                            public void ok(final List<TextMessage> messages) {
                                // The rewrites are posted to the main-looper handler, where the
                                // other queue steps of this class also run.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ModelStore store = ModelStore.getInstance(MessagingService.this);
                                        for (TextMessage msg : messages) {
                                            msg.setState(newState);
                                            store.store(msg);
                                            XLog.i(TAG, String.format("updating [%s] to %s",
                                                    msg.getId(), newState));
                                        }
                                        // cb runs only after every store call, so the caller
                                        // continues with the new states already persisted.
                                        cb.ok(messages);
                                    }
                                });
                            }
                        });
            }

            @Override
            protected TextConversation getConversation(TextMessage message) {
                // The peer is cast to TextMessage.Peer and the conversation is looked up by the id
                // it names; all() skips the message when this returns null.
                String conversationId = ((TextMessage.Peer) message.getPeer()).getConversationId();
                return ModelStore.getInstance(MessagingService.this)
                        .retrieve(TextConversation.class, conversationId);
            }

            @Override
            protected void onSendMessage(TextConversation conversation, final TextMessage message) {
                // Ephemeral conversations take sendConversation; every other conversation sends
                // the message through the shared sendMessage.
                if (conversation.isEphemeral()) {
                    sendConversation(conversation, message);
                } else {
                    sendMessage(conversation, message);
                }
            }

            private void sendConversation(final TextConversation conversation,
                                          final TextMessage message) {
                XLog.i(TAG, "sending ephemeral conversation " + conversation);
                // The message is stored as sent before the remote call so startSingle will not
                // return it again; on failure the id clause of the constraint turns it back to
                // error.
                markMessageInProgress(message);

                // Only the conversation is created on this path; on success the queue moves on to
                // the next sending message of the same conversation.
                conversation.create(MessagingService.this, conversation.getCreateParams(),
                        new XAsyncCallback<TextConversation>(){
                            @Override
                            public void ok(TextConversation obj) {
                                Intent intent = getIntent(ACTION_REQUEST_COMPLETE_OK, conversation.getId(), message.getId());
                                // Tells receivers that the conversation itself was created, not
                                // only a message.
                                intent.putExtra(EXTRA_DATA_NEW_CONVERSATION, true);
                                // Ordered broadcast that reaches only receivers holding the
                                // messaging broadcast permission.
                                sendOrderedBroadcast(intent, Messaging.getInstance(MessagingService.this).getMessagingBroadcastPermission());
                                XLog.i(TAG, "sent conversation, notifying UI " + intent);

                                // next puts the conversation back with a null value and loads its
                                // next message in sending state.
                                next(conversation);
                            }

                            @Override
                            public void error(
                                    int code,
                                    String errMessage,
                                    XDict details) {
                                handleError(code, errMessage, details);
                            }

                            @Override
                            public void error(int code, String errMessage) {
                                handleError(code, errMessage, null);
                            }

                            @Override
                            public void error(int status, int errorCode, String errMessage) {
                                // For this variant the status, not errorCode, becomes the reported
                                // code.
                                handleError(status, errMessage, null);
                            }

                            // Halts the conversation in three steps, each posted after the
                            // previous load finishes: mark sending messages (and this one) as
                            // error, load the error messages, then broadcast the failure and drop
                            // the map key.
                            private void handleError(
                                    final int code,
                                    final String errMessage,
                                    final XDict details) {
                                XLog.e(TAG, String.format("error detected, trying to halt queue [%d] %s <%s>",
                                        code, errMessage, details));

                                final Runnable notify = new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = getIntent(ACTION_REQUEST_COMPLETE_ERROR, conversation.getId(), message.getId());
                                        intent.putExtra(EXTRA_DATA_ERROR_CODE, code);
                                        intent.putExtra(EXTRA_DATA_ERROR_MESSAGE, errMessage);
                                        if (details != null) {
                                            intent.putExtra(EXTRA_DATA_ERROR_OBJECT, details.toJson());
                                        }
                                        sendOrderedBroadcast(intent, Messaging.getInstance(MessagingService.this).getMessagingBroadcastPermission());

                                        // Removing the key lets a later send or retry start this
                                        // conversation again; until then containsKey refuses new
                                        // starts.
                                        remove(conversation);
                                        XLog.e(TAG, String.format("Send failed for [%s], removing queue and notifying UI %s", conversation.getId(), intent));
                                    }
                                };
                                final Runnable findAllErrors = new Runnable() {
                                    @Override
                                    public void run() {
                                        getPendingMessageList(conversation,
                                                new CleanupCallback(conversation){
                                                    @Override
                                                    public void ok(List<TextMessage> messages) {
                                                        handler.post(notify);
                                                    }
                                                });
                                    }
                                };
                                // The chain starts here; if either load fails, CleanupCallback
                                // only drops the key, with no error broadcast.
                                markPendingMessagesInError(conversation, message,
                                        new CleanupCallback(conversation){
                                            @Override
                                            public void ok(List<TextMessage> messages) {
                                                handler.post(findAllErrors);
                                            }
                                        });
                            }
                        });
            }

            @Override
            protected void markMessageInProgress(TextMessage message) {
                // Stored as sent before the create finishes; a failure sets it back to error
                // through markPendingMessagesInError's id clause.
                message.setState(TextMessage.State.sent);
                ModelStore.getInstance(MessagingService.this).store(message);
                XLog.i(TAG, String.format("updating [%s] to %s", message.getId(), TextMessage.State.sent));
            }
        };


        // Chat room queue: messages link to their room through remote_chat_room_id, and every
        // message goes through the shared sendMessage, with no ephemeral path.
        chatRoomMessageQueue = new ConversationQueue<ChatRoom, ChatRoomMessage>(
                ChatRoom.class, ChatRoomMessage.class) {

            private final String ALL_CONSTRAINT = String.format(ALL_MESSAGES, "state");
            private final String[] ALL_CONSTRAINT_ARGS = { ChatRoomMessage.State.sending.name() };

            // Same two constraint shapes as the text queue, keyed on remote_chat_room_id, for
            // example "(remote_chat_room_id = ?) AND (state = ?)".
            private String getConstraint(ChatRoom conversation, ChatRoomMessage todo) {
                return String.format(todo == null ? BY_CONV_ID_AND_STATE : BY_ID_OR_CONV_ID_AND_STATE,
                        "remote_chat_room_id", "state");
            }

            // Gives [message id, room id, state] when a message is given, otherwise [room id,
            // state], in placeholder order.
            private String[] getConstraintArgs(ChatRoom conversation,
                                               ChatRoomMessage todo,
                                               ChatRoomMessage.State state) {
                return todo == null ?
                        new String[] {String.valueOf(conversation.getId()), state.name()}:
                        new String[] {String.valueOf(todo.getId()), String.valueOf(conversation.getId()), state.name()};
            }

            /**
             * Retrieve the first message object in the queue for a given conversation.
             */
            @Override
            protected void startSingle(
                    final ChatRoom conversation,
                    final XAsyncCallback<List<ChatRoomMessage>> callback) {
                // Loads the oldest chat room message still in sending state; next() uses only the
                // first row.
                messagePeerRef.loadAll(MessagingService.this,
                        conversation, messageClass,
                        getConstraint(conversation, null),
                        getConstraintArgs(conversation, null, ChatRoomMessage.State.sending),
                        null, null, ORDER, String.valueOf(1), callback);
            }

            // Carries no @Override but still implements the abstract startAll, so all() reaches it
            // for chat rooms.
            protected void startAll(XAsyncCallback<List<ChatRoomMessage>> cb) {
                messagePeerRef.loadAll(MessagingService.this, conversationClass, messageClass,
                        ALL_CONSTRAINT, ALL_CONSTRAINT_ARGS, null, null, ORDER, null, cb);
            }

            @Override
            protected void getPendingMessageList(
                    final ChatRoom conversation,
                    XAsyncCallback<List<ChatRoomMessage>> cb) {
                messagePeerRef.loadAll(MessagingService.this, conversation, messageClass,
                        getConstraint(conversation, null),
                        getConstraintArgs(conversation, null, ChatRoomMessage.State.error),
                        null, null, ORDER, null, cb);
            }

            @Override
            protected ChatRoom getConversation(ChatRoomMessage message) {
                // The room is looked up in the model store by the remote chat room id taken from
                // the message's peer.
                final String remoteChatRoomId = ((ChatRoomMessage.Peer) message.getPeer()).getRemoteChatRoomId();
                return ModelStore.getInstance(MessagingService.this)
                        .retrieve(ChatRoom.class, remoteChatRoomId);
            }

            @Override
            protected void onSendMessage(ChatRoom conversation, ChatRoomMessage message) {
                sendMessage(conversation, message);
            }

            @Override
            protected void markMessageInProgress(ChatRoomMessage message) {
                // Same early sent marking as the other queues; on failure it is set back to error
                // by id.
                message.setState(ChatRoomMessage.State.sent);
                ModelStore.getInstance(MessagingService.this).store(message);
                XLog.i(TAG, String.format("updating [%s] to %s", message.getId(), ChatRoomMessage.State.sent));
            }

            @Override
            protected void markInErrorMessagesPending(
                    ChatRoom conversation,
                    XAsyncCallback<List<ChatRoomMessage>> cb) {
                // Retry path: the room's error messages return to sending before next() runs.
                markMessages(conversation, null, ChatRoomMessage.State.error, ChatRoomMessage.State.sending, cb);
            }

            @Override
            protected void markPendingMessagesInError(
                    ChatRoom conversation,
                    ChatRoomMessage message,
                    XAsyncCallback<List<ChatRoomMessage>> cb) {
                // Error path: the failed message and every sending message of the room become
                // error.
                markMessages(conversation, message, ChatRoomMessage.State.sending, ChatRoomMessage.State.error, cb);
            }

            // Same load, rewrite, store and then callback sequence as the text queue's
            // markMessages.
            private void markMessages(
                    ChatRoom chatRoom,
                    ChatRoomMessage message,
                    final ChatRoomMessage.State state,
                    final ChatRoomMessage.State newState,
                    final XAsyncCallback<List<ChatRoomMessage>> cb) {
                messagePeerRef.loadAll(MessagingService.this,
                        chatRoom, messageClass, getConstraint(chatRoom, message),
                        getConstraintArgs(chatRoom, message, state),
                        null, null, ORDER, null,
                        new CleanupCallback(chatRoom) {
                            @Override
                            public void ok(final List<ChatRoomMessage> messages) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ModelStore store = ModelStore.getInstance(MessagingService.this);
                                        for (ChatRoomMessage msg : messages) {
                                            msg.setState(newState);
                                            store.store(msg);
                                            XLog.i(TAG, String.format("updating [%s] to %s",
                                                    msg.getId(), newState));
                                        }
                                        cb.ok(messages);
                                    }
                                });
                            }
                        });
            }
        };

        // WT conversation queue: keyed on conversation_id like the text queue, but its ephemeral
        // path creates the conversation and then the message.
        wtConversationMessageQueue = new ConversationQueue<WTConversation, WTConversationMessage>(
                WTConversation.class, WTConversationMessage.class) {

            private final String ALL_CONSTRAINT = String.format(ALL_MESSAGES, "state");
            private final String[] ALL_CONSTRAINT_ARGS = {WTConversationMessage.State.sending.name()};

            // Gives "(conversation_id = ?) AND (state = ?)", or the _remote_id_ alternative when a
            // message is given.
            private String getConstraint(WTConversation conversation, WTConversationMessage todo) {
                return String.format(todo == null ? BY_CONV_ID_AND_STATE : BY_ID_OR_CONV_ID_AND_STATE,
                        "conversation_id", "state");
            }

            // Same argument order as the other queues: message id first only when a message is
            // given.
            private String[] getConstraintArgs(WTConversation conversation,
                                               WTConversationMessage todo,
                                               WTConversationMessage.State state) {
                return todo == null ?
                        new String[] {String.valueOf(conversation.getId()), state.name()}:
                        new String[] {String.valueOf(todo.getId()), String.valueOf(conversation.getId()), state.name()};
            }

            /**
             * Retrieve the first message object in the queue for a given conversation.
             */
            protected void startSingle(
                    final WTConversation conversation,
                    final XAsyncCallback<List<WTConversationMessage>> callback) {
                // Carries no @Override yet overrides startSingle; it loads the single oldest
                // sending message of the conversation.
                messagePeerRef.loadAll(MessagingService.this,
                        conversation, messageClass,
                        getConstraint(conversation, null),
                        getConstraintArgs(conversation, null, WTConversationMessage.State.sending),
                        null, null, ORDER, String.valueOf(1), callback);
            }

            @Override
            protected void startAll(XAsyncCallback<List<WTConversationMessage>> cb) {
                // Spans every WT conversation and returns all messages still in sending state.
                messagePeerRef.loadAll(MessagingService.this, conversationClass, messageClass,
                        ALL_CONSTRAINT, ALL_CONSTRAINT_ARGS,
                        null, null, ORDER, null, cb);
            }

            @Override
            protected void getPendingMessageList(
                    final WTConversation conversation,
                    XAsyncCallback<List<WTConversationMessage>> cb) {
                // Error-state messages of one WT conversation, oldest first.
                messagePeerRef.loadAll(MessagingService.this, conversation, messageClass,
                        getConstraint(conversation, null),
                        getConstraintArgs(conversation, null, WTConversationMessage.State.error),
                        null, null, ORDER, null, cb);
            }

            @Override
            protected void markPendingMessagesInError(
                    WTConversation conversation,
                    WTConversationMessage message,
                    XAsyncCallback<List<WTConversationMessage>> cb) {
                markMessages(conversation, message, WTConversationMessage.State.sending, WTConversationMessage.State.error, cb);
            }

            @Override
            protected void markInErrorMessagesPending(
                    WTConversation conversation,
                    XAsyncCallback<List<WTConversationMessage>> cb) {
                markMessages(conversation, null, WTConversationMessage.State.error, WTConversationMessage.State.sending, cb);
            }

            @Override
            protected void markMessageInProgress(WTConversationMessage message) {
                message.setState(WTConversationMessage.State.sent);
                ModelStore.getInstance(MessagingService.this).store(message);
                // Logged at debug level here; the stored state change matches the other queues.
                XLog.d(TAG, String.format("updating [%s] to %s", message.getId(), WTConversationMessage.State.sent));
            }

            private void markMessages(
                    WTConversation conversation,
                    WTConversationMessage message,
                    final WTConversationMessage.State state,
                    final WTConversationMessage.State newState,
                    final XAsyncCallback<List<WTConversationMessage>> cb) {
                // Same load, rewrite, store and then callback sequence as the other queues.
                messagePeerRef.loadAll(MessagingService.this,
                        conversation, messageClass,
                        getConstraint(conversation, message),
                        getConstraintArgs(conversation, message, state),
                        null, null, ORDER, null,
                        new CleanupCallback(conversation){
                            @Override
                            public void ok(final List<WTConversationMessage> messages) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ModelStore store = ModelStore.getInstance(MessagingService.this);
                                        for (WTConversationMessage msg : messages) {
                                            msg.setState(newState);
                                            store.store(msg);
                                            XLog.d(TAG, String.format("updating [%s] to %s",
                                                    msg.getId(), newState));
                                        }
                                        cb.ok(messages);
                                    }
                                });
                            }
                        });
            }

            @Override
            protected WTConversation getConversation(WTConversationMessage message) {
                // The conversation id comes from the WTConversationMessage peer and is resolved
                // through the model store.
                String conversationId = ((WTConversationMessage.Peer) message.getPeer()).getConversationId();
                return ModelStore.getInstance(MessagingService.this)
                        .retrieve(WTConversation.class, conversationId);
            }

            @Override
            protected void onSendMessage(final WTConversation conversation, final WTConversationMessage message) {
                // Ephemeral conversations take the two-step create path; others go through
                // sendMessage.
                if (conversation.isEphemeral()) {
                    sendConversation(conversation, message);
                } else {
                    sendMessage(conversation, message);
                }
            }

            private void sendConversation(
                    final WTConversation conversation,
                    final WTConversationMessage message) {
                XLog.i(TAG, "sending ephemeral conversation " + conversation);
                // Stored as sent first so the next startSingle skips it.
                markMessageInProgress(message);

                conversation.create(MessagingService.this, conversation.getCreateParams(),
                        new XAsyncCallback<WTConversation>(){
                            @Override
                            public void ok(WTConversation obj) {

                                // The message is created only after the conversation create
                                // succeeds; a failure here reaches the same handleError after the
                                // conversation already exists remotely.
                                message.create(MessagingService.this, message.getCreateParams(),
                                        new XAsyncCallback<WTConversationMessage>(){
                                            @Override
                                            public void ok(WTConversationMessage obj) {
                                                Intent intent = getIntent(ACTION_REQUEST_COMPLETE_OK, conversation.getId(), message.getId());
                                                intent.putExtra(EXTRA_DATA_NEW_CONVERSATION, true);
                                                sendOrderedBroadcast(intent, Messaging.getInstance(MessagingService.this).getMessagingBroadcastPermission());
                                                XLog.i(TAG, "sent conversation, notifying UI " + intent);

                                                // next is called only after both creates succeed.
                                                next(conversation);
                                            }

                                            @Override
                                            public void error(
                                                    int code,
                                                    String errMessage,
                                                    XDict details) {
                                                handleError(code, errMessage, details);
                                            }
                                        });
                            }


                            @Override
                            public void error(
                                    int code,
                                    String errMessage,
                                    XDict details) {
                                handleError(code, errMessage, details);
                            }

                            @Override
                            public void error(int code, String errMessage) {
                                handleError(code, errMessage, null);
                            }

                            @Override
                            public void error(int status, int errorCode, String errMessage) {
                                handleError(status, errMessage, null);
                            }

                            // Same three-step halt as in sendMessage: mark as error, load the
                            // errors, then broadcast and drop the key.
                            private void handleError(
                                    final int code,
                                    final String errMessage,
                                    final XDict details) {
                                XLog.e(TAG, String.format("error detected, trying to halt queue [%d] %s <%s>",
                                        code, errMessage, details));

                                final Runnable notify = new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = getIntent(ACTION_REQUEST_COMPLETE_ERROR, conversation.getId(), message.getId());
                                        intent.putExtra(EXTRA_DATA_ERROR_CODE, code);
                                        intent.putExtra(EXTRA_DATA_ERROR_MESSAGE, errMessage);
                                        if (details != null) {
                                            intent.putExtra(EXTRA_DATA_ERROR_OBJECT, details.toJson());
                                        }
                                        sendOrderedBroadcast(intent, Messaging.getInstance(MessagingService.this).getMessagingBroadcastPermission());

                                        remove(conversation);
                                        XLog.e(TAG, String.format("Send failed for [%s], removing queue and notifying UI %s", conversation.getId(), intent));
                                    }
                                };
                                final Runnable findAllErrors = new Runnable() {
                                    @Override
                                    public void run() {
                                        getPendingMessageList(conversation,
                                                new CleanupCallback(conversation){
                                                    @Override
                                                    public void ok(List<WTConversationMessage> messages) {
                                                        handler.post(notify);
                                                    }
                                                });
                                    }
                                };
                                markPendingMessagesInError(conversation, message,
                                        new CleanupCallback(conversation){
                                            @Override
                                            public void ok(List<WTConversationMessage> messages) {
                                                handler.post(findAllErrors);
                                            }
                                        });
                            }
                        });
            }

        };

        // WT room queue: keyed on remote_room_id, resolves each message's room from the peer's
        // room id, and has no ephemeral path.
        wtRoomMessageQueue = new ConversationQueue<WTRoom, WTRoomMessage>(
                WTRoom.class, WTRoomMessage.class) {

            private final String ALL_CONSTRAINT = String.format(ALL_MESSAGES, "state");
            private final String[] ALL_CONSTRAINT_ARGS = {WTRoomMessage.State.sending.name()};

            private String getConstraint(WTRoom conversation, WTRoomMessage todo) {
                // With a message this gives "(_remote_id_ = ?) OR ((remote_room_id = ?) AND (state
                // = ?))".
                return String.format(todo == null ? BY_CONV_ID_AND_STATE : BY_ID_OR_CONV_ID_AND_STATE,
                        "remote_room_id", "state");
            }

            private String[] getConstraintArgs(WTRoom conversation,
                                               WTRoomMessage todo,
                                               WTRoomMessage.State state) {
                return todo == null ?
                        new String[] {String.valueOf(conversation.getId()), state.name()}:
                        new String[] {String.valueOf(todo.getId()), String.valueOf(conversation.getId()), state.name()};
            }

            /**
             * Retrieve the first message object in the queue for a given conversation.
             */
            @Override
            protected void startSingle(
                    final WTRoom conversation,
                    final XAsyncCallback<List<WTRoomMessage>> callback) {
                // Loads the oldest WT room message still in sending state.
                messagePeerRef.loadAll(MessagingService.this,
                        conversation, messageClass,
                        getConstraint(conversation, null),
                        getConstraintArgs(conversation, null, WTRoomMessage.State.sending),
                        null, null, ORDER, String.valueOf(1), callback);
            }

            @Override
            protected void startAll(XAsyncCallback<List<WTRoomMessage>> cb) {
                // Loads every WT room message still in sending state, across all rooms.
                messagePeerRef.loadAll(MessagingService.this, conversationClass, messageClass,
                        ALL_CONSTRAINT, ALL_CONSTRAINT_ARGS, null, null, ORDER, null, cb);
            }

            @Override
            protected void getPendingMessageList(
                    final WTRoom conversation, XAsyncCallback<List<WTRoomMessage>> cb) {
                // Error-state messages of one room, oldest first.
                messagePeerRef.loadAll(MessagingService.this, conversation, messageClass,
                        getConstraint(conversation, null), getConstraintArgs(conversation, null, WTRoomMessage.State.error),
                        null, null, ORDER, null, cb);
            }

            @Override
            protected void onSendMessage(WTRoom conversation, WTRoomMessage message) {
                // Every room message is sent with the shared sendMessage.
                sendMessage(conversation, message);
            }

            @Override
            protected void markMessageInProgress(WTRoomMessage message) {
                message.setState(WTRoomMessage.State.sent);
                ModelStore.getInstance(MessagingService.this).store(message);
                XLog.d(TAG, String.format("updating [%s] to %s", message.getId(), WTRoomMessage.State.sent));
            }

            @Override
            protected void markPendingMessagesInError(
                    WTRoom conversation,
                    WTRoomMessage message,
                    XAsyncCallback<List<WTRoomMessage>> cb) {
                markMessages(conversation, message, WTRoomMessage.State.sending, WTRoomMessage.State.error, cb);
            }

            @Override
            protected void markInErrorMessagesPending(
                    WTRoom conversation,
                    XAsyncCallback<List<WTRoomMessage>> cb) {
                markMessages(conversation, null, WTRoomMessage.State.error, WTRoomMessage.State.sending, cb);
            }

            @Override
            protected WTRoom getConversation(WTRoomMessage message) {
                // The room id comes from WTRoomMessage.Peer.getRoomId().
                String conversationId = ((WTRoomMessage.Peer) message.getPeer()).getRoomId();
                return ModelStore.getInstance(MessagingService.this)
                        .retrieve(WTRoom.class, conversationId);
            }

            private void markMessages(
                    WTRoom conversation,
                    WTRoomMessage message,
                    final WTRoomMessage.State state,
                    final WTRoomMessage.State newState,
                    final XAsyncCallback<List<WTRoomMessage>> cb) {
                // Same load, rewrite, store and then callback sequence as the other queues.
                messagePeerRef.loadAll(MessagingService.this,
                        conversation, messageClass,
                        getConstraint(conversation, message),
                        getConstraintArgs(conversation, message, state),
                        null, null, ORDER, null,
                        new CleanupCallback(conversation){
                            @Override
                            public void ok(final List<WTRoomMessage> messages) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ModelStore store = ModelStore.getInstance(MessagingService.this);
                                        for (WTRoomMessage msg : messages) {
                                            msg.setState(newState);
                                            store.store(msg);
                                            XLog.i(TAG, String.format("updating [%s] to %s",
                                                    msg.getId(), newState));
                                        }
                                        cb.ok(messages);
                                    }
                                });
                            }
                        });
            }
        };
    }

    /**
     * Compute which queues should read the URI contents based on the authority.
     */
    private static int _match(Uri uri) {
        if (uri != null && uri.getScheme().equals("content")) {
            return INCOMING_MATCHER.match(uri);
        }
        return UNMATCHED_REQ;
    }

    /**
     * Send queue for one conversation/message model pair. Each running
     * conversation maps to the message currently being sent (null while
     * the next message is looked up).
     */
    private abstract class ConversationQueue<
            U extends ConversationModel, T extends MessageModel>
            extends HashMap<U, T> {

        /**
         * Class tokens used in queries and, through their RenteraModelProperties annotation, in
         * the broadcast URI's authority and message segment.
         */
        protected final Class<U> conversationClass;
        protected final Class<T> messageClass;
        protected final ModelStore.Peer conversationPeerRef;
        /**
         * Store peer for the message class; every message load in the subclasses goes through it.
         */
        protected final ModelStore.Peer messagePeerRef;
        /**
         * Resolves to "_created_ ASC", so messages are taken oldest first.
         */
        protected final String ORDER = String.format(ORDER_BY, "_created_");

        /**
         * Format strings that each subclass fills with its column names; the ? placeholders take
         * the constraint args in order.
         */
        protected static final String ALL_MESSAGES = "(%s = ?)";
        protected static final String BY_CONV_ID_AND_STATE = "(%s = ?) AND (%s = ?)";
        /**
         * The _remote_id_ alternative reaches one message regardless of its state, which the error
         * path needs once that message has already been marked sent.
         */
        protected static final String BY_ID_OR_CONV_ID_AND_STATE = "(_remote_id_ = ?) OR ((%s = ?) AND (%s = ?))";
        protected static final String ORDER_BY = "%s ASC";


        /**
         * Both store peers are looked up once, through the RenteraDAO entry of each model class.
         */
        private ConversationQueue(Class<U> conversationClass, Class<T> messageClass) {
            this.conversationClass = conversationClass;
            this.messageClass = messageClass;

            // Runs during onCreate through initConversationQueues, so the model store and DAO must
            // be usable by then.
            ModelStore store = ModelStore.getInstance(MessagingService.this);
            conversationPeerRef = store.forClass(
                    RenteraDAO.getInstance().forClass(conversationClass).modelStorePeer);
            messagePeerRef = store.forClass(
                    RenteraDAO.getInstance().forClass(messageClass).modelStorePeer);
        }

        /**
         * Marks everything still sending as error and reports it without sending anything; a
         * conversation that already has a map entry is left alone.
         */
        private void peek(final String conversationId) {
            // The conversation is fetched from the local store by id, and containsKey then tests
            // whether its queue is running.
            final ConversationModel conversation = ModelStore.getInstance(MessagingService.this).
                    retrieve(conversationClass, conversationId);
            if (!containsKey(conversation)) {

                // for peek, add a dummy entry here to prevent queues from start
                put((U) conversation, null);

                // Second step, run after the marking has been stored.
                final Runnable findAllErrors = new Runnable() {
                    @Override
                    public void run() {
                        getPendingMessageList((U)conversation,
                                new CleanupCallback((U) conversation) {
                            @Override
                            public void ok(final List<T> result) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // No error messages means there is nothing to report, so
                                        // the placeholder entry is simply removed.
                                        if (result.isEmpty()) {
                                            remove(conversation);
                                            XLog.i(TAG, String.format("No bad messages found for [%s], removing queue", conversation.getId()));
                                        } else {
                                            // Reports only the first error message, the oldest by
                                            // _created_, with code -1 and empty text, as a normal
                                            // error broadcast.
                                            Intent intent = getIntent(ACTION_REQUEST_COMPLETE_ERROR, conversation.getId(), result.get(0).getId());
                                            intent.putExtra(EXTRA_DATA_ERROR_CODE, -1);
                                            intent.putExtra(EXTRA_DATA_ERROR_MESSAGE, "");

                                            sendOrderedBroadcast(intent, Messaging.getInstance(MessagingService.this).getMessagingBroadcastPermission());

                                            // Removing the entry after the report lets later send
                                            // or retry requests start the queue.
                                            remove(conversation);
                                            XLog.e(TAG, String.format("Send failed for [%s], removing queue and notifying UI %s", conversation.getId(), intent));
                                        }
                                    }
                                });
                            }
                        });
                    }
                };
                // A null message selects the plain conversation-and-state constraint, so only
                // messages currently in sending state become error.
                markPendingMessagesInError((U)conversation, null, new CleanupCallback((U) conversation) {
                    @Override
                    public void ok(List<T> result) {
                        handler.post(findAllErrors);
                    }
                });
            } else {
                XLog.w(TAG, "Queue already running, ignoring peek request for " + conversationId);
            }
        }

        /**
         * Starts the conversation's queue unless it already has a map entry; with retry, error
         * messages are first moved back to sending.
         */
        private void start(boolean retry, final String conversationId) {
            final ConversationModel conversation = ModelStore.getInstance(MessagingService.this).
                    retrieve(conversationClass, conversationId);
            // containsKey is the running test; next() adds the key at once, so repeated start
            // requests are refused even before the first message is loaded.
            if (!containsKey(conversation)) {
                if (retry) {
                    XLog.i(TAG, "Queue retrying for " + conversationId);
                    // The key is claimed before the asynchronous state update so that another
                    // start or peek for the same conversation is refused meanwhile.
                    put((U) conversation, null);
                    markInErrorMessagesPending((U) conversation, new CleanupCallback((U) conversation) {
                        @Override
                        public void ok(List<T> result) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // next runs after the states are stored, so startSingle
                                    // already sees the retried messages.
                                    next((U) conversation);

                                    // Plain intent with a null message id, sent locally as soon as
                                    // next has been called, not after the first send completes.
                                    Intent intent = getIntent(ACTION_REQUEST_RETRY_ACK, false, conversation.getId(), null);
                                    LocalBroadcastManager.getInstance(MessagingService.this).
                                            sendBroadcast(intent);

                                    XLog.i(TAG, "Notifying UI of restart complete for " + intent);
                                }
                            });
                        }
                    });
                } else {
                    XLog.i(TAG, "Queue starting for " + conversationId);
                    next((U) conversation);
                }
            } else {
                XLog.w(TAG, "Queue already running, ignoring request for " + conversationId);
            }
        }

        /**
         * Look for the next object in the queue, based on the conversation object's
         * type and the next message object in the queue, by order.
         */
        protected void next(final U conversation) {
            // The null value marks the conversation as running while the lookup is in flight.
            put(conversation, null);
            startSingle(conversation, new CleanupCallback(conversation) {

                @Override
                public void ok(final List<T> result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty result ends the queue: the key is removed so the next start
                            // request can run it again.
                            if (result.size() == 0) {
                                remove(conversation);
                                XLog.i(TAG, "No more pending messages found for " + conversation.getId());
                            } else {
                                // The map value records the message being sent until the next call
                                // to next or remove replaces it.
                                T message = result.get(0);
                                put(conversation, message);

                                // Each subclass chooses between sendMessage and its ephemeral
                                // path; both end by calling next or halting the queue when the
                                // remote call returns.
                                onSendMessage(conversation, message);

                                XLog.i(TAG, "Starting to send " + message.getId());
                            }
                        }
                    });
                }
            });
        }

        /**
         * Clear the queues and start a queue for the conversation of every
         * message that is still in sending state.
         */
        private void all() {
            XLog.i(TAG, "Restarting all queues");

            // Clearing first drops stale entries, so every conversation with a sending message can
            // start again.
            clear();

            // Loads every sending message of this model pair across all conversations, oldest
            // first.
            startAll(new XAsyncCallback<List<T>>() {

                @Override
                public void ok(final List<T> pendingMessages) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Each message triggers a start for its conversation; once next has
                            // added that conversation, later starts for it are refused by
                            // containsKey.
                            for (T message : pendingMessages) {
                                XLog.i(TAG, "Found message " + message.getId());
                                ConversationModel conversation = getConversation(message);
                                // Messages whose conversation is not found in the store are
                                // skipped.
                                if (conversation != null) {
                                    XLog.i(TAG, "with conversation " +conversation.getId());
                                    // Restarts without retry, so messages already in error state
                                    // stay there.
                                    start(false, conversation.getId());
                                }
                            }
                        }
                    });
                }
            });
        }

        /**
         * Stop sending messages: remove the conversation's failed messages,
         * notify the UI for each of them, hide an ephemeral conversation and
         * acknowledge the stop.
         */
        private void stop(final String conversationId) {
            XLog.i(TAG, "Removing remaining queued messages for " + conversationId);
            // The conversation is loaded up front; the ephemeral check at the end uses this
            // object.
            final ConversationModel conversation =
                    ModelStore.getInstance(MessagingService.this).
                            retrieve(conversationClass, conversationId);
            // Only messages in error state are loaded and deleted; messages still sending are
            // untouched, and the queue map is not changed.
            getPendingMessageList((U)conversation, new CleanupCallback((U) conversation) {
                @Override
                public void ok(final List<T> result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ModelStore mgr = ModelStore.getInstance(MessagingService.this);
                            for (T todo : result) {
                                // Each abort carries the conversation id from the request and the
                                // message id, and is sent before that message is removed from the
                                // store.
                                Intent intent = getIntent(ACTION_REQUEST_ABORT_ERROR, conversationId, todo.getId());

                                // Local broadcast, so only receivers inside this app's process see
                                // it.
                                LocalBroadcastManager.getInstance(MessagingService.this).sendBroadcast(intent);

                                mgr.remove(todo);
                                XLog.i(TAG, String.format("Removing [%s], notifying UI %s", todo.getId(), intent));
                            }

                            if (conversation.isEphemeral()) {
                                // An ephemeral conversation is hidden once its failed messages are
                                // gone.
                                mgr.hide(conversation);
                            }

                            // The ack is sent after every per-message abort of this stop.
                            Intent intent = getIntent(ACTION_REQUEST_ABORT_ACK, false, conversationId, null);

                            LocalBroadcastManager.getInstance(MessagingService.this).sendBroadcast(intent);

                            XLog.i(TAG, "Notifying UI Abort complete " + intent);
                        }
                    });
                }
            });

        }

        /**
         * Default send path: mark the message sent, create it remotely, then broadcast success and
         * continue with next, or halt the queue on error.
         */
        protected void sendMessage(final U conversation, final T message) {
            XLog.i(TAG, "Sending " + message.getId());

            // Stored as sent before create so that a later startSingle does not return it again.
            markMessageInProgress(message);

            // create takes the message's own create params, and its callback decides whether the
            // queue continues.
            message.create(MessagingService.this,
                    message.getCreateParams(),
                    new XAsyncCallback<T>() {

                        @Override
                        public void ok(T obj) {

                            Intent intent = getIntent(ACTION_REQUEST_COMPLETE_OK, conversation.getId(), message.getId());

                            sendOrderedBroadcast(intent, Messaging.getInstance(MessagingService.this).getMessagingBroadcastPermission());

                            XLog.i(TAG, "Send complete, notifying UI " + intent);

                            // Continuing only after the success broadcast keeps the messages of
                            // one conversation strictly one after another.
                            next(conversation);
                        }

                        @Override
                        public void error(
                                int code,
                                String errMessage,
                                XDict details) {
                            handleError(code, errMessage, details);
                        }

                        @Override
                        public void error(int code, String errMessage) {
                            handleError(code, errMessage, null);
                        }

                        @Override
                        public void error(int status, int errorCode, String errMessage) {
                            // status becomes the reported code; errorCode is not passed on.
                            handleError(status, errMessage, null);
                        }

                        // Halts this conversation in three posted steps:
                        // markPendingMessagesInError with this message, then
                        // getPendingMessageList, then the error broadcast and removal of the key.
                        private void handleError(
                                final int code,
                                final String errMessage,
                                final XDict details) {
                            XLog.e(TAG, String.format("error detected, trying to halt queue [%d] %s <%s>",
                                    code, errMessage, details));

                            // Final step: receivers get the code, the text and, when present, the
                            // details JSON, all for the message that failed rather than for every
                            // message now in error.
                            final Runnable notify = new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = getIntent(ACTION_REQUEST_COMPLETE_ERROR, conversation.getId(), message.getId());
                                    intent.putExtra(EXTRA_DATA_ERROR_CODE, code);
                                    intent.putExtra(EXTRA_DATA_ERROR_MESSAGE, errMessage);
                                    if (details != null) {
                                        intent.putExtra(EXTRA_DATA_ERROR_OBJECT, details.toJson());
                                    }
                                    sendOrderedBroadcast(intent, Messaging.getInstance(MessagingService.this).getMessagingBroadcastPermission());

                                    // Dropping the key is what lets a later retry or send start
                                    // this conversation again.
                                    remove(conversation);
                                    XLog.e(TAG, String.format("Send failed for [%s], removing queue and notifying UI %s", conversation.getId(), intent));
                                }
                            };
                            final Runnable findAllErrors = new Runnable() {
                                @Override
                                public void run() {
                                    getPendingMessageList(conversation,
                                            new CleanupCallback(conversation){
                                                @Override
                                                public void ok(List<T> messages) {
                                                    handler.post(notify);
                                                }
                                            });
                                }
                            };
                            // A failure in either load goes to CleanupCallback, which drops the
                            // key without an error broadcast.
                            markPendingMessagesInError(conversation, message,
                                    new CleanupCallback(conversation){
                                        @Override
                                        public void ok(List<T> messages) {
                                            handler.post(findAllErrors);
                                        }
                                    });
                        }
                    });
        }

        /**
         * Shortcut for the ExternalIntentModule-built form used by the ordered broadcasts.
         */
        protected Intent getIntent(String action, String conversationId, String messageId) {
            return getIntent(action, true, conversationId, messageId);
        }

        protected Intent getIntent(String action, boolean correctAppPackageOnly, String conversationId, String messageId) {
            Intent intent;
            // true asks ExternalIntentModule for the intent; false gives a plain Intent, which the
            // local acks use.
            if (correctAppPackageOnly) {
                intent = ExternalIntentModule.getInstance(MessagingService.this).getGlobalIntent(action);
            } else {
                intent = new Intent(action);
            }
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("content");
            // Both model classes need the RenteraModelProperties annotation. Without it,
            // getAnnotation returns null and this line throws.
            builder.authority(conversationClass.getAnnotation(RenteraModelProperties.class).remoteType());
            builder.appendPath(String.valueOf(conversationId));
            // The message part is added only when RenteraModel.isIdValid accepts the id.
            if (RenteraModel.isIdValid(messageId)) {
                builder.appendPath(messageClass.getAnnotation(RenteraModelProperties.class).remoteType());
                builder.appendPath(String.valueOf(messageId));
            }
            Uri uri = builder.build();

            intent.setData(uri);

            return intent;
        }

        /**
         * Each queue implements these hooks: the two mark methods rewrite stored states and then
         * call cb, and markMessageInProgress stores the sent state before returning.
         */
        protected abstract void markInErrorMessagesPending(U conversation, XAsyncCallback<List<T>> cb);
        protected abstract void markPendingMessagesInError(U conversation, T todo, XAsyncCallback<List<T>> cb);
        protected abstract void markMessageInProgress(T todo);
        /**
         * Sends the loaded message, either through sendMessage or through a subclass's own create
         * path.
         */
        protected abstract void onSendMessage(U x, T y);

        /**
         * startSingle yields the oldest sending message of one conversation, startAll every
         * sending message of the pair, and getPendingMessageList a conversation's error messages.
         */
        protected abstract void startSingle(final U x, XAsyncCallback<List<T>> cb);
        protected abstract void startAll(XAsyncCallback<List<T>> cb);
        protected abstract void getPendingMessageList(U x, XAsyncCallback<List<T>> cb);

        /**
         * all() skips a message when this returns null.
         */
        protected abstract U getConversation(T message);

        /**
         * Base for the load callbacks inside a queue: subclasses supply ok, and every error
         * variant halts the conversation by removing its key, without a broadcast or any state
         * change.
         */
        protected abstract class CleanupCallback extends XAsyncCallback<List<T>> {

            /**
             * The conversation whose key is removed on error; a null value is only logged.
             */
            private final U conversation;

            private CleanupCallback(U conversation) {
                this.conversation = conversation;
            }

            @Override
            public void error(
                    int code,
                    String errMessage,
                    XDict details) {
                handleError(code, errMessage, details);
            }

            @Override
            public void error(int code, String errMessage) {
                handleError(code, errMessage, null);
            }

            @Override
            public void error(int status, int errorCode, String errMessage) {
                // status is reported as the code, as in the send callbacks.
                handleError(status, errMessage, null);
            }

            private void handleError(int code, String message, XDict details) {
                XLog.e(TAG, String.format("error detected retrieving message object, trying to halt queue [%d] %s <%s>",
                        code, message, details));

                // Removal is posted to the handler like the other map updates.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (conversation == null) {
                            XLog.e(TAG, "Send failed for NULL conversation");
                        } else {
                            remove(conversation);
                            XLog.e(TAG, String.format("Send failed for [%s], removing queue", conversation.getId()));
                        }

                        XLog.e(TAG, "Error retrieving local messages while sending");
                    }
                });
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so clients reach the service only through start intents.
        return null;
    }

    /**
     * what value for the fallback start posted in onCreate.
     */
    private static final int ON_START_COMMAND_NOT_CALLED = 1;
    /**
     * Static and bound to the main looper, so every posted step runs on the main thread regardless
     * of which thread delivered the callback.
     */
    private static Handler handler;
    static {
        // Incoming patterns take a single path segment, the conversation id, under each
        // conversation type's authority.
        INCOMING_MATCHER =
                new UriMatcher(UriMatcher.NO_MATCH);
        INCOMING_MATCHER.addURI(
                TextConversation.class.getAnnotation(RenteraModelProperties.class).remoteType(),
                "*", TEXT_MESSAGE_REQ);
        INCOMING_MATCHER.addURI(
                ChatRoom.class.getAnnotation(RenteraModelProperties.class).remoteType(),
                "*", CHAT_ROOM_MESSAGE_REQ);
        INCOMING_MATCHER.addURI(
                WTConversation.class.getAnnotation(RenteraModelProperties.class).remoteType(),
                "*", WT_CONVERSATION_MESSAGE_REQ);
        INCOMING_MATCHER.addURI(
                WTRoom.class.getAnnotation(RenteraModelProperties.class).remoteType(),
                "*", WT_ROOM_MESSAGE_REQ);

        // Each conversation type gets a message pattern and a conversation pattern; the message
        // pattern needs exactly three segments, so a bare id falls through to the "*" entry.
        OUTGOING_MATCHER =
                new UriMatcher(UriMatcher.NO_MATCH);
        OUTGOING_MATCHER.addURI(
                TextConversation.class.getAnnotation(RenteraModelProperties.class).remoteType(),
                String.format(PATH, TextMessage.class.getAnnotation(RenteraModelProperties.class).remoteType()),
                TEXT_MESSAGE_REQ);

        OUTGOING_MATCHER.addURI(
                ChatRoom.class.getAnnotation(RenteraModelProperties.class).remoteType(),
                String.format(PATH, ChatRoomMessage.class.getAnnotation(RenteraModelProperties.class).remoteType()),
                CHAT_ROOM_MESSAGE_REQ);

        OUTGOING_MATCHER.addURI(
                WTConversation.class.getAnnotation(RenteraModelProperties.class).remoteType(),
                String.format(PATH, WTConversationMessage.class.getAnnotation(RenteraModelProperties.class).remoteType()),
                WT_CONVERSATION_MESSAGE_REQ);

        OUTGOING_MATCHER.addURI(
                WTRoom.class.getAnnotation(RenteraModelProperties.class).remoteType(),
                String.format(PATH, WTRoomMessage.class.getAnnotation(RenteraModelProperties.class).remoteType()),
                WT_ROOM_MESSAGE_REQ);

        OUTGOING_MATCHER.addURI(
                TextConversation.class.getAnnotation(RenteraModelProperties.class).remoteType(),
                "*",
                TEXT_CONVERSATION_REQ);
        OUTGOING_MATCHER.addURI(
                ChatRoom.class.getAnnotation(RenteraModelProperties.class).remoteType(),
                "*",
                CHAT_ROOM_REQ);

        OUTGOING_MATCHER.addURI(
                WTConversation.class.getAnnotation(RenteraModelProperties.class).remoteType(),
                "*",
                WT_CONVERSATION_REQ);

        OUTGOING_MATCHER.addURI(
                WTRoom.class.getAnnotation(RenteraModelProperties.class).remoteType(),
                "*",
                WT_ROOM_REQ);

        // runs onStartCommand for a service whose onStartCommand wasn't called after onCreate
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // obj is the service that posted this message in onCreate.
                MessagingService service = (MessagingService)msg.obj;
                switch (msg.what) {
                    case ON_START_COMMAND_NOT_CALLED:
                        // A null intent with zero flags takes the restart-all branch of
                        // onStartCommand.
                        service.onStartCommand(null, 0, 0);
                        break;
                }
            }
        };
    }
}
