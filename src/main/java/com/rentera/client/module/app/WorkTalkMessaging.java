/*
 * Wraps the SDK's MessagingClient as a process-wide singleton that the rest of the app uses for
 * one-to-one conversations and rooms. Each network call is wrapped in an APIAuthenticationManager
 * RunnableWithToken and scheduled. Its result comes back through a CallbackHandler, which converts
 * SDK models into WT* app models, merges them into ModelStore and reports to the caller's
 * XAsyncCallback. A static mode flag records whether the SDK was started authenticated or
 * anonymously: an initialize method must run first, and only the matching destroy method resets
 * the flag. EventHandlerDelegate receives SDK push events, merges them into ModelStore and
 * re-emits them as ordered global broadcasts, local broadcasts or EventBus posts. The ids of open
 * rooms are shared state, guarded by synchronizing on the set itself.
 */
package com.rentera.client.module.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.amazon.chime.R;
import com.amazon.chime.rn.broadcastreceivers.models.BusEvent;
import com.amazon.worktalk.ChimeClient;
import com.amazon.worktalk.messaging.EventHandler;
import com.amazon.worktalk.messaging.JuggernautClient;
import com.amazon.worktalk.messaging.MessagingClient;
import com.amazon.worktalk.messaging.MessagingClient.Result;
import com.amazon.worktalk.messaging.models.BaseModel;
import com.amazon.worktalk.messaging.models.Conversation;
import com.amazon.worktalk.messaging.models.ConversationMessage;
import com.amazon.worktalk.messaging.models.Mention;
import com.amazon.worktalk.messaging.models.PaginatedResult;
import com.amazon.worktalk.messaging.models.ResourceIdentifier;
import com.amazon.worktalk.messaging.models.Room;
import com.amazon.worktalk.messaging.models.RoomMember;
import com.amazon.worktalk.messaging.models.RoomMessage;
import com.amazon.worktalk.messaging.models.TypingIndicator;
import com.amazon.worktalk.util.ManagedCharset;
import com.amazon.worktalk.util.NativeEnum;
import com.rentera.client.XLog;
import com.rentera.client.models.Profile;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.worktalkmessaging.WTAttachment;
import com.rentera.client.models.worktalkmessaging.WTConversation;
import com.rentera.client.models.worktalkmessaging.WTConversationMessage;
import com.rentera.client.models.worktalkmessaging.WTResourceIdentifier;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.models.worktalkmessaging.WTRoomMessage;
import com.rentera.client.models.worktalkmessaging.WTRoomMessageMention;
import com.rentera.client.module.app.APIAuthenticationManager.RunnableWithToken;
import com.rentera.client.module.sys.ApplicationForegroundLock;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Instance methods need the Context given at construction, so callers obtain the object through
 * getInstance(Context). Most instance methods return at once and report later through the
 * callback, because the SDK call runs when the RunnableWithToken is scheduled, not on the caller's
 * stack.
 */
public class WorkTalkMessaging {
    public static final String TAG = WorkTalkMessaging.class.getSimpleName();

    /**
     * Page length passed to the SDK by getRooms, getRoomMessages and getConversationMessages.
     */
    private static final int PAGE_SIZE = 50;

    private Context context;
    /**
     * Single pagination cursor for getRooms, shared by every visibility value. A request for page
     * 0 resets it to null, and each successful page overwrites it with the server's next token.
     */
    private String nextRoomToken = null;
    /**
     * Ids of rooms this instance has asked the SDK to open. LinkedHashSet keeps opening order and
     * ignores duplicate ids. Every read and write here and in the error callback of openAllRooms
     * synchronizes on this set, so concurrent open and close calls cannot interleave their
     * bookkeeping.
     */
    private LinkedHashSet<String> currentlyOpenRooms = new LinkedHashSet<String>();

    /**
     * Values written to the "push_device_state" analytics parameter, chosen by whether any
     * ApplicationForegroundLock is held when a push is parsed.
     */
    public static final String DEVICE_STATE_ACTIVE = "active";
    public static final String DEVICE_STATE_BACKGROUND = "background";

    /**
     * Event codes handed to XEventListener.onEvent. checkRoomError emits
     * EVENT_ERROR_ROOM_INACCESSIBLE for a forbidden sub-code and EVENT_ERROR_ROOM_MINIMUM_ADMIN
     * for the at-least-one-admin sub-code.
     */
    public static final int EVENT_ERROR_ROOM_CLOSED = 1;
    public static final int EVENT_ERROR_ROOM_LEFT = 2;
    public static final int EVENT_ERROR_ROOM_NOT_ADMIN = 3;
    public static final int EVENT_ERROR_ROOM_MINIMUM_ADMIN = 4;
    public static final int EVENT_ERROR_ROOM_INACCESSIBLE = 5;

    /**
     * Set by the private constructor and cleared by either destroy method. A later getInstance
     * then builds a fresh object with an empty open-room set.
     */
    private static WorkTalkMessaging instance;

    /**
     * Records which SDK init path last ran. Init methods require NOT_INITIALIZED, and each destroy
     * method requires its own mode, so a second init without a destroy is refused.
     */
    private enum MessagingClientMode
    {
        NOT_INITIALIZED,
        ANONYMOUS,
        AUTHENTICATED
    }

    /**
     * Static, so the mode outlives any one WorkTalkMessaging object. Clearing instance in a
     * destroy method therefore resets this flag as a separate step.
     */
    private static MessagingClientMode sMessagingClientMode = MessagingClientMode.NOT_INITIALIZED;

    /**
     * The constructor stores itself into instance, so the result of new is not kept here. The
     * class lock makes two racing first calls build only one object. The Context of the first call
     * is the one every later caller shares.
     */
    public static synchronized WorkTalkMessaging getInstance(Context context) {
        if (instance == null) {
            new WorkTalkMessaging(context);
        }

        return instance;
    }

    /**
     * Returns the current singleton without creating one. It is null before the first getInstance
     * call and after either destroy method.
     */
    public static synchronized WorkTalkMessaging tryInstance() {
        return instance;
    }

    /**
     * Tears down only when the SDK was started with initializeAnonymousMessagingClient. In any
     * other mode it logs an error with a fresh RuntimeException, for the stack trace, and changes
     * nothing. Unlike the authenticated path, it drops the instance without closing the open
     * rooms.
     */
    public synchronized void destroyAnonymousSignalFromChimeClient()
    {
        if (sMessagingClientMode != MessagingClientMode.ANONYMOUS)
        {
            XLog.e(TAG, String.format("Messaging SDK is not initialized to Anonymous. Is currently %s",
                    sMessagingClientMode), new RuntimeException());
            return;
        }
        if (instance != null)
        {
            instance = null;
        }

        sMessagingClientMode = MessagingClientMode.NOT_INITIALIZED;
        XLog.i(TAG, "Messaging Client mode set to NOT_INITIALIZED on destroyAnonymousSignalFromChimeClient");
    }

    /**
     * Tears down only in AUTHENTICATED mode and otherwise just logs. Rooms are closed through the
     * old instance before the reference is dropped, because closeAllRooms needs that instance's
     * open-room set.
     */
    public synchronized void destroySignalFromChimeClient()
    {
        if (sMessagingClientMode != MessagingClientMode.AUTHENTICATED)
        {
            XLog.e(TAG, String.format("Messaging SDK is not initialized to authenticated user. Is currently %s",
                    sMessagingClientMode), new RuntimeException());
            return;
        }
        // Close all rooms before dropping the instance.
        if (instance != null)
        {
            instance.closeAllRooms();
            instance = null;
        }

        sMessagingClientMode = MessagingClientMode.NOT_INITIALIZED;
        XLog.i(TAG, "Messaging Client mode set to NOT_INITIALIZED on destroySignalFromChimeClient");
    }

    /**
     * Turns a room failure into a listener event when one applies, and returns true if an event
     * was fired so the caller can skip generic handling. Only resultCode -400, the catch-all
     * bucket of getApplicationErrorCodeFromSDKErrorCode, is inspected. RestModule.getErrorSubCode
     * then recovers the SDK sub-code from the code and message. The instance parameter is the
     * event source passed to the listener, not the singleton field. Any other sub-code or result
     * code returns false and fires no event.
     */
    public static boolean checkRoomError(Object instance, XEventListener listener, int resultCode,
            String errorMessage) {
        if (-400 == resultCode) {
            MessagingClient.Result result = NativeEnum.valueFromNativeEnum(MessagingClient.Result.class,
                    RestModule.getErrorSubCode(resultCode, errorMessage));
            switch (result) {
                case CHIME_MESSAGING_ERROR_SERVICE_FORBIDDEN:
                    listener.onEvent(instance, EVENT_ERROR_ROOM_INACCESSIBLE, null);
                    return true;

                case CHIME_MESSAGING_ERROR_AT_LEAST_ONE_ADMIN_REQUIRED:
                    listener.onEvent(instance, EVENT_ERROR_ROOM_MINIMUM_ADMIN, null);
                    return true;
            }
        }
        return false;
    }

    /**
     * Collapses an SDK result into four app-level codes by comparing native ordinals in fixed
     * bands, first match wins. Below GLOBAL_ERRORS_END gives -200. Up to and including
     * AUTHORIZATION gives -300. Up to and including CORE_NETWORK_CONNECTION gives -100. Everything
     * above that gives -400. The mapping depends on the SDK enum keeping these bands in ascending
     * ordinal order, and the checks must stay in this order because each band assumes the earlier
     * ones already failed.
     */
    private static int getApplicationErrorCodeFromSDKErrorCode(MessagingClient.Result result)
    {
        if (result.nativeOrdinal < MessagingClient.Result.CHIME_MESSAGING_ERROR_GLOBAL_ERRORS_END.nativeOrdinal)
        {
            return -200;
        }

        // Authorization failures map to -300, the same code onResult reports when a token refresh
        // cannot be retried.
        if (result.nativeOrdinal <= MessagingClient.Result.CHIME_MESSAGING_ERROR_AUTHORIZATION.nativeOrdinal)
        {
            return -300;
        }

        // same for network errors.
        if (result.nativeOrdinal <= MessagingClient.Result.CHIME_MESSAGING_ERROR_CORE_NETWORK_CONNECTION.nativeOrdinal)
        {
            return -100;
        }

        return -400;
    }

    /**
     * Starts the SDK for a signed-in user. It is refused unless the mode is NOT_INITIALIZED.
     * EventHandler receives the shared EventHandlerDelegate before init, so events the SDK raises
     * during or right after init already reach the delegate.
     */
    public static void initializeMessagingClient(
            final Context context, SSOSession ssoSession, JuggernautClient juggernautClient) {
        if (sMessagingClientMode != MessagingClientMode.NOT_INITIALIZED)
        {
            XLog.e(TAG, String.format("MessagingClient SDK should not be initialized. Is currently %s",
                    sMessagingClientMode), new RuntimeException());
            return;
        }
        XLog.i(TAG, "Initializing MessagingClient.");
        MessagingClient.Config.Builder configBuilder = new MessagingClient.Config.Builder();
        configBuilder.setConfigSize(0);
        MessagingClient.Config config = configBuilder.build();
        EventHandler eventHandler = EventHandler.getInstance(context);
        eventHandler.setDelegate(EventHandlerDelegate.getInstance(context));
        // init's return code is only logged. The mode below becomes AUTHENTICATED whatever the
        // value, so a failed init still needs destroySignalFromChimeClient before another init is
        // accepted.
        int errorCode = MessagingClient.getInstance(context).init(
                ChimeClient.getInstance(), config, juggernautClient, eventHandler);
        XLog.i(TAG, String.format("MessagingClient int code is: %d", errorCode));
        sMessagingClientMode = MessagingClientMode.AUTHENTICATED;

        // Without a stored anonymous session, listeners get a room-list-changed broadcast. It is
        // posted to the main looper, so it is sent after this method returns and on the main
        // thread, whichever thread called init.
        if (!SessionManager.getInstance(context).hasStoredAnonymousSession()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = ExternalIntentModule.getInstance(context).getGlobalIntent(
                            "com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_LIST_CHANGED");
                    // An ordered broadcast restricted to receivers holding the permission that
                    // Messaging supplies. WTRoomReceiver handles this action.
                    context.sendOrderedBroadcast(intent, Messaging.getInstance(context).getMessagingBroadcastPermission());
                }
            });
        }
    }

    /**
     * Anonymous counterpart of initializeMessagingClient. It has the same guard, config and
     * delegate wiring, but calls initAnonymous and sends no room-list broadcast. Its result code
     * is also only logged before the mode is set to ANONYMOUS.
     */
    public static void initializeAnonymousMessagingClient(final Context context,
                                                          JuggernautClient juggernautClient)
    {
        if (sMessagingClientMode != MessagingClientMode.NOT_INITIALIZED)
        {
            XLog.e(TAG, String.format("MessagingClient SDK should not be initialized. Is currently %s",
                    sMessagingClientMode), new RuntimeException());
            return;
        }
        XLog.i(TAG, "Initializing MessagingClient anonymously.");
        MessagingClient.Config.Builder configBuilder = new MessagingClient.Config.Builder();
        configBuilder.setConfigSize(0);
        MessagingClient.Config config = configBuilder.build();

        EventHandler eventHandler = EventHandler.getInstance(context);
        eventHandler.setDelegate(EventHandlerDelegate.getInstance(context));
        int errorCode = MessagingClient.getInstance(context).initAnonymous(
                ChimeClient.getInstance(), config, juggernautClient, eventHandler);
        XLog.i(TAG, String.format("MessagingClient int code is: %d", errorCode));

        sMessagingClientMode = MessagingClientMode.ANONYMOUS;
    }

    /**
     * Private so getInstance is the only entry. instance is assigned first, which lets getInstance
     * return the object it just created without keeping the result of new.
     */
    private WorkTalkMessaging(Context context) {
        instance = this;
        this.context = context;

        // Instantiate the session manager ahead of the Messaging SDK.
        SessionManager.getInstance(this.context);
    }

    public String getVersion() {
        return MessagingClient.getInstance(context).getVersion();
    }

    /**
     * Read from the SDK on each call, not cached.
     */
    public int getMaxMessageTextSize() {
        return MessagingClient.getInstance(context).getMaxMessageSize();
    }

    /**
     * A fixed value of 1, not obtained from the SDK.
     */
    public int getMaxMentionsSize() {
        return 1;
    }

    /**
     * Passed straight to the SDK without a RunnableWithToken, so it runs on the caller's thread at
     * once.
     */
    public void setSessionToken(String token) {
        MessagingClient.getInstance(context).setSessionToken(token);
    }

    /**
     * Hands the raw push payload to the SDK once a token is available. schedule(null) means no
     * callback learns whether the call or the scheduling failed.
     */
    public void onMobilePushMessage(final String pushPayload) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).onMobilePushMessage(pushPayload);
            }
        }.schedule(null);
    }

    /**
     * Decodes a push payload into a WTResourceIdentifier, records push analytics, and then reports
     * completion. Two paths can call cb.error: a non-OK synchronous return from the SDK call, or a
     * failed async result that CallbackHandler has translated. On success, a missing stored
     * session makes the callback discard the event silently, so cb gets neither ok nor error.
     */
    public void parseResourceIdentifier(final String pushId,
            final String pushPayload, final XAsyncVoidCallback cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            // A field of the runnable, so one callback object serves both the first run and any
            // rerun that CallbackHandler schedules after a token refresh.
            XAsyncCallback<WTResourceIdentifier> resourceIdentifierCB =
                    new XAsyncCallback<WTResourceIdentifier>() {
                @Override
                public void ok(WTResourceIdentifier wtResourceIdentifier) {
                    if (!SessionManager.getInstance(context).hasStoredSession()) {
                        XLog.w(TAG, "Session does not exist resourceIdentifierCB.Discarding event.");
                        return;
                    }

                    sendAnalyticsForPush(pushId, wtResourceIdentifier);

                    if (cb != null) {
                        cb.ok();
                    }
                }

                @Override
                public void error(int resultCode, String errorMessage) {
                    if (cb != null) {
                        cb.error(resultCode, errorMessage);
                    }
                }
            };

            @Override
            protected void action() {
                int result = MessagingClient.getInstance(context).parseResourceIdentifier(
                        pushPayload, new CallbackHandler<WTResourceIdentifier, ResourceIdentifier>(this,
                        null, null, resourceIdentifierCB) {
                    @Override
                    protected WTResourceIdentifier convert(ResourceIdentifier sourceObject) {
                        return new WTResourceIdentifier(sourceObject);
                    }
                });
                // The SDK's return value is a native ordinal. Any value other than OK's ordinal
                // means no async result should be expected, so cb is failed here with that raw
                // ordinal as the code.
                if (result != Result.CHIME_MESSAGING_ERROR_OK.nativeOrdinal && cb != null) {
                    cb.error(result, String.format("parseResourceIdentifier failed with error %d", result));
                }
            }
        }.schedule(cb);
    }

    /**
     * Logs a "Push Received" event whose parameters are added only when non-empty, then flushes
     * the analytics batch. Any exception, including one from a null identifier, is caught and
     * logged. A parsed push therefore still reaches cb.ok in parseResourceIdentifier.
     */
    private void sendAnalyticsForPush(final String pushId, WTResourceIdentifier wtResourceIdentifier) {
        try {
            XDict params = new XDict();
            if (!TextUtils.isEmpty(wtResourceIdentifier.getMessageId())) {
                params.put("message_id", wtResourceIdentifier.getMessageId());
            }
            if (!TextUtils.isEmpty(pushId)) {
                params.put("push_id", pushId);
            }
            // Any held foreground lock counts as the app being active. Both constants are
            // non-empty, so push_device_state is always present and params is never empty at the
            // check below.
            String pushState = ApplicationForegroundLock.isAnyLockHeld() ?
                    WorkTalkMessaging.DEVICE_STATE_ACTIVE: WorkTalkMessaging.DEVICE_STATE_BACKGROUND;
            if (!TextUtils.isEmpty(pushState)) {
                params.put("push_device_state", pushState);
            }
            if (!TextUtils.isEmpty(wtResourceIdentifier.getRoomId())) {
                params.put("room_id", wtResourceIdentifier.getRoomId());
            }
            if (!TextUtils.isEmpty(wtResourceIdentifier.getConversationId())) {
                params.put("conversation_id", wtResourceIdentifier.getConversationId());
            }
            if (!params.isEmpty()) {
                XLog.d(TAG, "Sending analytics for the push message");
                Analytics.getInstance(context).logEvent("Push Received", params);
                // Queued events are flushed right after this one is logged, not left for a later
                // batch.
                Analytics.getInstance(context).flushEventsInBatch();
            }
        } catch (Exception e) {
            XLog.w(TAG, "There was a problem sending analytics for the push message", e);
            e.printStackTrace();
        }
    }

    /**
     * Starts or finds the conversation with localInstance's profile ids. localInstance is the
     * ephemeralInstance. If it already has a non-empty id, onResult merges the server copy into
     * the store and returns that same local object. Otherwise it returns the stored model read
     * back by id.
     */
    public void findOrCreateConversation(final WTConversation localInstance, XAsyncCallback<WTConversation> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).startConversation(
                        localInstance.getProfileIds(),
                        new CallbackHandler<WTConversation, com.amazon.worktalk.messaging.models.Conversation>(
                                this, localInstance, null, cb) {
                    @Override
                    protected WTConversation convert(
                            com.amazon.worktalk.messaging.models.Conversation sourceObject) {
                        return new WTConversation(sourceObject);
                    }
                });
            }
        }.schedule(cb);
    }

    /**
     * Lists conversations with the ALL filter. Null entries in the SDK array stay as nulls in the
     * returned list, so its size always equals the array length. The list then goes to
     * ModelStore.merge with a null scope.
     */
    public void getConversations(XAsyncCallback<List<WTConversation>> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).getConversations(
                        com.amazon.worktalk.messaging.models.Conversation.Filter.ALL.getNativeValue(),
                        new CallbackHandler<List<WTConversation>,
                                com.amazon.worktalk.messaging.models.Conversation[]>(this, null, null, cb) {
                    @Override
                    protected List<WTConversation> convert(
                            com.amazon.worktalk.messaging.models.Conversation[] sourceObject) {
                        List<WTConversation> conversations
                                = new ArrayList<>(sourceObject.length);
                        for (com.amazon.worktalk.messaging.models.Conversation conversation : sourceObject) {
                            conversations.add(conversation == null ? null : new WTConversation(conversation));
                        }
                        return conversations;
                    }
                });
            }
        }.schedule(cb);
    }

    /**
     * Fetches one page of messages. The page number is turned into a cursor by
     * c.getNextToken(page). Passing c as scope makes onResult merge the list under that
     * conversation. A null message or sender throws inside convert, which onResult catches and
     * reports as error -1, so one bad entry fails the whole page.
     */
    public void getConversationMessages(final WTConversation c, final int page,
            XAsyncCallback<List<WTConversationMessage>> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).getConversationMessages(
                        c.getId(), null, null, PAGE_SIZE, c.getNextToken(page),
                        new CallbackHandler<List<WTConversationMessage>,
                                PaginatedResult>(this, null, c, cb) {
                    @Override
                    protected List<WTConversationMessage> convert(
                            PaginatedResult sourceObject) {
                        BaseModel[] messages = sourceObject.result;
                        List<WTConversationMessage> conversationMessages =
                                new ArrayList<>(messages.length);
                        for (BaseModel message : messages) {
                            if (message == null) {
                                throw new NullPointerException("ConversationMessage is null");
                            }
                            ConversationMessage conversationMessage =
                                    (ConversationMessage) message;
                            if (conversationMessage.sender == null) {
                                throw new NullPointerException("ConversationMessage Sender is null");
                            }
                            conversationMessages.add(new WTConversationMessage(conversationMessage));
                        }
                        // The next cursor is stored on c only after every message on the page
                        // converted, so a failed page leaves c's cursor where it was.
                        c.setNextToken(sourceObject.next);
                        return conversationMessages;
                    }
                });
            }
        }.schedule(cb);
    }

    /**
     * Sends m to conversation c. m is the ephemeralInstance, so on success the caller gets its own
     * object back once the server copy is merged into the store. The retry token taken from m with
     * removeRetryToken is passed first. Both error overrides put the SDK's remoteId back onto m,
     * so a resend of the same m hands that id to the SDK again.
     */
    public void sendConversationMessage(final WTConversation c, final WTConversationMessage m,
                                        XAsyncCallback<WTConversationMessage> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).sendConversationMessage(
                        m.removeRetryToken(), c.getId(), m.getContent(), m.getAttachmentPath(), null,
                        new CallbackHandler<WTConversationMessage, ConversationMessage>(this, m, c, cb) {
                            @Override
                            protected WTConversationMessage convert(ConversationMessage source) {
                                return new WTConversationMessage(source);
                            }

                            @Override
                            protected void error(String remoteId, int resultCode, String errorMessage) {
                                m.setRetryToken(remoteId);
                                super.error(remoteId, resultCode, errorMessage);
                            }

                            @Override
                            protected void error(String remoteId, int resultCode, int sdkResultCode, String errorMessage) {
                                m.setRetryToken(remoteId);
                                super.error(remoteId, resultCode, sdkResultCode, errorMessage);
                            }
                        },
                        new MessagingClient.ProgressNotifier() {
                            // Progress values are not used; every update returns the constant 1 to
                            // the SDK.
                            @Override
                            public int onProgressUpdate(int progress) {
                                return 1;
                            }
                        });
            }
        }.schedule(cb);
    }

    /**
     * Downloads an attachment, addressed by parent id, message id and staging filename. convert
     * always yields null, so onResult skips ModelStore and calls cb.ok(null). The caller learns
     * only success or failure, not an updated WTAttachment.
     */
    public void downloadConversationAttachment(final WTAttachment attachment,
                                               XAsyncCallback<WTAttachment> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).downloadConversationAttachment(
                        attachment.getParentId(), attachment.getMessageId(), attachment.getStagingFilename(),
                        new CallbackHandler<WTAttachment, Object>(this, null, null, cb) {
                            @Override
                            protected WTAttachment convert(Object source) {
                                return null;
                            }
                        },
                        new MessagingClient.ProgressNotifier() {
                            @Override
                            public int onProgressUpdate(int progress) {
                                return 1;
                            }
                        });
            }
        }.schedule(cb);
    }

    /**
     * The SDK takes the flag as an int: 1 to show the conversation, 0 to hide it.
     */
    public void setConversationVisibility(final WTConversation conversation, final boolean toShow,
                                          XAsyncCallback<Void> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).setConversationVisibility(
                        conversation.getId(),
                        toShow ? 1 : 0,
                        new VoidCallbackHandler(this, null, cb));
            }
        }.schedule(cb);
    }

    /**
     * Mutes or unmutes a conversation by sending NEVER_NOTIFY or ALWAYS_NOTIFY, passed twice, once
     * for each of the SDK's two preference arguments. A wrapper callback sits between the handler
     * and cb. On success it calls cb.ok first, then updates the local model and runs the
     * delegate's update path, which merges it into ModelStore and broadcasts
     * ACTION_WT_CONVERSATION_UPDATED_LOCALLY.
     */
    public void setConversationNotificationPreferences(
            final WTConversation conversation, final boolean muted, XAsyncCallback<Void> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                Conversation.Preferences.NotificationOption notificationPref = muted ?
                        com.amazon.worktalk.messaging.models.Conversation.Preferences.NotificationOption.NEVER_NOTIFY :
                        com.amazon.worktalk.messaging.models.Conversation.Preferences.NotificationOption.ALWAYS_NOTIFY;
                MessagingClient.getInstance(context).setConversationNotificationPreferences(
                        conversation.getId(),
                        notificationPref.getNativeValue(),
                        notificationPref.getNativeValue(),
                        new VoidCallbackHandler(this, null, new XAsyncVoidCallback() {
                            @Override
                            public void ok() {
                                if (cb != null) {
                                    cb.ok(null);
                                }
                                conversation.setNotificationPreference(notificationPref);
                                EventHandlerDelegate.getInstance(context)._onConversationUpdateEvent(conversation);
                            }

                            @Override
                            public void error(int resultCode, String errorMessage) {
                                if (cb != null) {
                                    cb.error(resultCode, errorMessage);
                                }
                            }
                        })
                );
            }
        }.schedule(cb);
    }

    /**
     * Marks conversation c as read up to message m's id. Both arguments must be non-null because
     * their ids are read inside the scheduled action.
     */
    public void markLastMessageRead(final WTConversation c, final WTConversationMessage m,
                                    XAsyncCallback<Void> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).markConversationRead(c.getId(), m.getId(),
                        new VoidCallbackHandler(this, null, cb));
            }
        }.schedule(cb);
    }

    /**
     * Fetches a conversation by id. With no ephemeral instance, onResult merges the result and
     * returns the copy read back from ModelStore, so cb receives the stored model.
     */
    public void getConversation(final String id, XAsyncCallback<WTConversation> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).getConversation(id,
                        new CallbackHandler<WTConversation,
                                com.amazon.worktalk.messaging.models.Conversation>(this, null, null, cb) {
                    @Override
                    protected WTConversation convert(
                            com.amazon.worktalk.messaging.models.Conversation sourceObject) {
                        return new WTConversation(sourceObject);
                    }
                });
            }
        }.schedule(cb);
    }

    /**
     * This and the three typing-indicator and close calls below go straight to the SDK on the
     * caller's thread. They are not token-scheduled and report no result.
     */
    public void openConversation(String conversationId) {
        MessagingClient.getInstance(context).openConversation(conversationId);
    }

    public void closeConversation(String conversationId) {
        MessagingClient.getInstance(context).closeConversation(conversationId);
    }

    public void setTypingIndicatorOn(String conversationId) {
        MessagingClient.getInstance(context).setTypingIndicatorOn(conversationId);
    }

    public void setTypingIndicatorOff(String conversationId) {
        MessagingClient.getInstance(context).setTypingIndicatorOff(conversationId);
    }

    /**
     * Creates a room from the caller's WTRoom, passing name, privacy and room type as native
     * values and 0 for the remaining native argument. room is the ephemeralInstance, so onResult
     * returns it once the created room has been merged into the store, if it already had a
     * non-empty id.
     */
    public void createRoom(final WTRoom room, XAsyncCallback<WTRoom> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).createRoom(
                        room.getName(),
                        room.getPrivacy().getNativeValue(),
                        room.getRoomType().getNativeValue(),
                        0,
                        new CallbackHandler<WTRoom, com.amazon.worktalk.messaging.models.Room>(this, room, null, cb) {
                    @Override
                    protected WTRoom convert(
                            com.amazon.worktalk.messaging.models.Room sourceObject) {
                        return new WTRoom(sourceObject);
                    }
                });
            }
        }.schedule(cb);
    }

    /**
     * Pages through rooms with the shared nextRoomToken. page is only checked for 0, which
     * restarts from the beginning. Any other value continues from wherever the last successful
     * page left off. For example, (v, 0) sends a null token and stores cursor T1, and a following
     * (v, 1) or (v, 7) both send T1. The token is captured here, before scheduling, so a rerun
     * after a token refresh asks for the same page.
     */
    public void getRooms(final com.amazon.worktalk.messaging.models.Room.Visibility visibility, final int page,
            XAsyncCallback<List<WTRoom>> cb) {
        if (page == 0) {
            nextRoomToken = null;
        }
        final String listToken = nextRoomToken;
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).getRooms(
                        WorkTalkMessaging.PAGE_SIZE, visibility.getNativeValue(), listToken,
                        new CallbackHandler<List<WTRoom>, PaginatedResult>(this, null, null,
                                (visibility == Room.Visibility.HIDDEN), cb) {
                    @Override
                    protected List<WTRoom> convert(PaginatedResult sourceObject) {
                        BaseModel[] rooms = sourceObject.result;
                        List<WTRoom> roomList = new ArrayList<>(rooms.length);
                        for (BaseModel room : rooms) {
                            // Null entries are dropped here, unlike getConversations, which keeps
                            // them, so the list may be shorter than the SDK array.
                            if (room != null) {
                                roomList.add(new WTRoom((com.amazon.worktalk.messaging.models.Room) room));
                            }
                        }
                        nextRoomToken = sourceObject.next;
                        return roomList;
                    }
                });
            }
        }.schedule(cb);
    }

    /**
     * Fetches one room by id; onResult merges it and returns the copy read back from ModelStore.
     */
    public void getRoom(final String roomId, XAsyncCallback<WTRoom> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).getRoom(roomId,
                    new CallbackHandler<WTRoom, com.amazon.worktalk.messaging.models.Room>(this, null, null, cb) {
                        @Override
                        protected WTRoom convert(com.amazon.worktalk.messaging.models.Room sourceObject) {
                            return new WTRoom(sourceObject);
                        }
                });
            }
        }.schedule(cb);
    }

    /**
     * Reconciles the open rooms with wtRooms. Rooms open now but missing from the list are closed,
     * and listed rooms not yet open are opened. For example, open {A, B} and list [B, C] close A,
     * leave B untouched and open C. Each new id is recorded before its request, and the error
     * callback removes it again, so a later call retries that room.
     */
    public void openAllRooms(final List<WTRoom> wtRooms) {
        synchronized (currentlyOpenRooms) {
            LinkedHashSet<String> newRooms = new LinkedHashSet<>();
            for (WTRoom room : wtRooms) {
                newRooms.add(room.getId());
            }
            // Removal goes through the iterator because removing from the set while iterating with
            // for-each would throw ConcurrentModificationException.
            Iterator<String> iterator = currentlyOpenRooms.iterator();
            while(iterator.hasNext()) {
                final String id = iterator.next();
                if (!newRooms.contains(id)) {
                    iterator.remove();
                    _closeRoom(id);
                }
            }
            for (WTRoom room : wtRooms) {
                final String id = room.getId();
                if (!currentlyOpenRooms.contains(id)) {
                    currentlyOpenRooms.add(id);
                    _openRoom(id, new XAsyncCallback<WTRoom>() {
                        @Override
                        public void error(int resultCode, String errorMessage) {
                            // Takes the same lock as the outer block. If the error runs
                            // synchronously on this thread, Java monitors are reentrant, so it
                            // does not deadlock.
                            synchronized (currentlyOpenRooms) {
                                currentlyOpenRooms.remove(id);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Closes every recorded room through the SDK, then empties the set. This runs under the set's
     * lock, so openAllRooms cannot add an id midway.
     */
    public void closeAllRooms() {
        synchronized (currentlyOpenRooms) {
            for (String id : currentlyOpenRooms) {
                _closeRoom(id);
            }
            currentlyOpenRooms.clear();
        }
    }

    /**
     * Records the id before scheduling, so openAllRooms sees the room as open even while the
     * request is in flight. No error hook is added, so the id stays until closeRoom, closeAllRooms
     * or a reconcile in openAllRooms removes it.
     */
    public void openRoom(final String roomId, XAsyncCallback<WTRoom> cb) {
        synchronized (currentlyOpenRooms) {
            currentlyOpenRooms.add(roomId);
        }
        _openRoom(roomId, cb);
    }

    /**
     * Issues the SDK open with no set bookkeeping. Callers update currentlyOpenRooms themselves
     * first.
     */
    private void _openRoom(final String roomId, final XAsyncCallback<WTRoom> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).openRoom(roomId,
                    new CallbackHandler<WTRoom, com.amazon.worktalk.messaging.models.Room>(this, null, null, cb) {
                        @Override
                        protected WTRoom convert(com.amazon.worktalk.messaging.models.Room sourceObject) {
                            return new WTRoom(sourceObject);
                        }
                });
            }
        }.schedule(cb);
    }

    /**
     * Drops the id from the set before the SDK close. The SDK close is called even if the id was
     * never recorded.
     */
    public void closeRoom(String roomId) {
        synchronized(currentlyOpenRooms) {
            currentlyOpenRooms.remove(roomId);
        }
        _closeRoom(roomId);
    }

    /**
     * Direct SDK call on the caller's thread, with no token scheduling or result.
     */
    private void _closeRoom(String roomId) {
        MessagingClient.getInstance(context).closeRoom(roomId);
    }

    /**
     * Synchronous. The SDK fills refToMentions as an out-parameter for the text in room r. A null
     * array returns null rather than an empty list, so callers must handle both. Otherwise each
     * SDK mention is wrapped in SDK order.
     */
    public List<WTRoomMessageMention> calculateMentions(WTRoom r, String content) {
        Mention.Ref refToMentions = new Mention.Ref();
        MessagingClient.getInstance(context).calculateMentions(r.getId(), content, refToMentions);
        if (refToMentions.mentions == null) {
            return null;
        }
        List<WTRoomMessageMention> mentions = new ArrayList<>();
        for (int i = 0; i < refToMentions.mentions.length; i++) {
            mentions.add(new WTRoomMessageMention(refToMentions.mentions[i]));
        }
        return mentions;
    }

    /**
     * Sends m to room r. The text comes from the "content" entry of m.getCreateParams(). As with
     * conversation messages, m is the ephemeralInstance and the removed retry token is passed to
     * the SDK. A failure stores remoteId back onto m through either error override, so a resend
     * reuses it.
     */
    public void sendRoomMessage(final WTRoom r, final WTRoomMessage m,
                                XAsyncCallback<WTRoomMessage> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                XDict params = m.getCreateParams();
                MessagingClient.getInstance(context).sendRoomMessage(
                        r.getId(), m.removeRetryToken(), params.getString("content"), m.getAttachmentPath(), null,
                        new CallbackHandler<WTRoomMessage, RoomMessage>(this, m, r, cb) {
                            @Override
                            protected WTRoomMessage convert(RoomMessage source) {
                                return new WTRoomMessage(source);
                            }

                            @Override
                            protected void error(String remoteId, int resultCode, String errorMessage) {
                                m.setRetryToken(remoteId);
                                super.error(remoteId, resultCode, errorMessage);
                            }

                            @Override
                            protected void error(String remoteId, int resultCode, int sdkResultCode, String errorMessage) {
                                m.setRetryToken(remoteId);
                                super.error(remoteId, resultCode, sdkResultCode, errorMessage);
                            }
                        },
                        new MessagingClient.ProgressNotifier() {
                            @Override
                            public int onProgressUpdate(int progress) {
                                // Progress values are not used; every update returns the constant
                                // 1 to the SDK.
                                return 1;
                            }
                        });
            }
        }.schedule(cb);
    }

    /**
     * Room variant of the attachment download. convert yields null, so cb.ok receives null after
     * success and nothing is merged into ModelStore.
     */
    public void downloadRoomAttachment(final WTAttachment attachment,
                                       XAsyncCallback<WTAttachment> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).downloadRoomAttachment(
                        attachment.getParentId(), attachment.getMessageId(), attachment.getStagingFilename(),
                        new CallbackHandler<WTAttachment, Object>(this, null, null, cb) {
                            @Override
                            protected WTAttachment convert(Object source) {
                                return null;
                            }
                        },
                        new MessagingClient.ProgressNotifier() {
                            @Override
                            public int onProgressUpdate(int progress) {
                                return 1;
                            }
                        });
            }
        }.schedule(cb);
    }

    /**
     * Fetches one page of room messages using room.getNextToken(page) and merges them under room
     * as scope. A null message or sender makes convert throw, which fails the page with error -1
     * and leaves the room's cursor unchanged. The new cursor is saved on room only after all
     * entries converted.
     */
    public void getRoomMessages(final WTRoom room, final int page,
            XAsyncCallback<List<WTRoomMessage>> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).getRoomMessages(
                        room.getId(), null, null, PAGE_SIZE, room.getNextToken(page),
                        new CallbackHandler<List<WTRoomMessage>, PaginatedResult>(this, null, room, cb) {
                    @Override
                    protected List<WTRoomMessage>
                            convert(PaginatedResult sourceObject) {
                        BaseModel[] messages = sourceObject.result;
                        List<WTRoomMessage> roomMessages =
                                new ArrayList<>(messages.length);
                        for (BaseModel message : messages) {
                            if (message == null) {
                                throw new NullPointerException("RoomMessage is null");
                            }
                            RoomMessage roomMessage = (RoomMessage) message;
                            if (roomMessage.sender == null) {
                                throw new NullPointerException("RoomMessage Sender is null");
                            }
                            roomMessages.add(new WTRoomMessage(roomMessage));
                        }
                        room.setNextToken(sourceObject.next);
                        return roomMessages;
                    }
                });
            }
        }.schedule(cb);
    }

    /**
     * Adds profileId to the room. Success or failure reaches cb through a VoidCallbackHandler,
     * which always passes null to ok.
     */
    public void addRoomMember(final WTRoom room, final String profileId, XAsyncCallback<Void> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).addRoomMember(room.getId(), profileId,
                        new VoidCallbackHandler(this, null, cb));
            }
        }.schedule(cb);
    }

    /**
     * Changes profileId's role in the room, sending the role as its SDK native value.
     */
    public void updateRoomMembership(final WTRoom room, final String profileId,
            final RoomMember.Role role, XAsyncCallback<Void> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).updateRoomMembership(room.getId(), profileId,
                        role.getNativeValue(), new VoidCallbackHandler(this, null, cb));
            }
        }.schedule(cb);
    }

    /**
     * Removes profileId from the room; the result reaches cb through a VoidCallbackHandler.
     */
    public void removeRoomMembership(final WTRoom room, final String profileId, XAsyncCallback<Void> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).removeRoomMembership(
                        room.getId(), profileId,
                        new VoidCallbackHandler(this, null, cb));
            }
        }.schedule(cb);
    }


    /**
     * Renames the room, passing name and zeros for the other three native arguments. room is the
     * ephemeralInstance, so onResult returns the caller's object after merging the updated room
     * into the store, provided it has a non-empty id.
     */
    public void updateRoom(final WTRoom room, final String name,
            final Room.InvitePreference invitePreference, XAsyncCallback<WTRoom> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).updateRoom(room.getId(), name,
                        0, 0, 0,
                        new CallbackHandler<WTRoom, com.amazon.worktalk.messaging.models.Room>(this, room, null, cb) {
                            @Override
                            protected WTRoom convert(com.amazon.worktalk.messaging.models.Room sourceObject) {
                                return new WTRoom(sourceObject);
                            }
                        });
            }
        }.schedule(cb);
    }

    /**
     * Two chained requests. First the notification option is sent, twice, as both SDK preference
     * arguments. On success, setRoomVisibility(room, true, cb) makes the room visible, and cb
     * hears ok only when that second request finishes. A failure of the first request goes to
     * cb.error and the visibility step is skipped.
     */
    public void setRoomNotificationPreferences(final WTRoom room,
            final Room.Preferences.NotificationOption pref, XAsyncCallback<Void> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).setRoomNotificationPreferences(room.getId(),
                        pref.getNativeValue(), pref.getNativeValue(),
                        new VoidCallbackHandler(this, null, new XAsyncVoidCallback() {
                            @Override
                            public void ok() {
                                setRoomVisibility(room, true, cb);
                            }

                            @Override
                            public void error(int resultCode, String errorMessage) {
                                if (cb != null) {
                                    cb.error(resultCode, errorMessage);
                                }
                            }
                        }));
            }
        }.schedule(cb);
    }

    /**
     * Deletes the room on the server. Nothing here touches ModelStore; removal from the store
     * arrives through onRoomDeleteEvent.
     */
    public void deleteRoom(final WTRoom room, XAsyncCallback<Void> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).deleteRoom(room.getId(),
                        new VoidCallbackHandler(this, null, cb));
            }
        }.schedule(cb);
    }

    /**
     * The SDK takes visibility as an int, 1 to show and 0 to hide. Used directly by callers, by
     * setRoomNotificationPreferences and by unhideAndPropagate.
     */
    public void setRoomVisibility(final WTRoom room, final boolean toShow, XAsyncCallback<Void> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).setRoomVisibility(room.getId(),
                        toShow ? 1 : 0,
                        new VoidCallbackHandler(this, null, cb));
            }
        }.schedule(cb);
    }

    /**
     * Marks room r as read up to message m's id; both must be non-null when the action runs.
     */
    public void markRoomRead(final WTRoom r, final WTRoomMessage m, XAsyncCallback<Void> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                MessagingClient.getInstance(context).markRoomRead(r.getId(), m.getId(), new VoidCallbackHandler(this, null, cb));
            }
        }.schedule(cb);
    }

    /**
     * Submits feedback. The SDK's synchronous return is mapped to a Result, and NOT_IMPLEMENTED
     * shows a long toast with the not_yet_implemented string. On success, the SDK's byte buffer is
     * decoded as UTF-8 and delivered to cb as a String. onResult does not store a String in
     * ModelStore.
     */
    public void sendCustomerFeedback(final String email, final String comments,
            final int audioQualityRating, final String audioProblems, final int videoQualityRating,
            final String videoProblems, final String logFilePath, final String logFileType,
            final String retryToken, XAsyncCallback<String> cb) {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                Result result = NativeEnum.valueFromNativeEnum(Result.class,
                        MessagingClient.getInstance(context).sendCustomerFeedback(
                                null, null, audioQualityRating, comments, 0, email, null, logFilePath,
                                null, new CallbackHandler<String, byte[]>(this, null, null, cb) {
                            @Override
                            protected String convert(byte[] buffer) {
                                return ManagedCharset.stringFromUTF8Bytes(buffer);
                            }
                        }));
                if (result == Result.CHIME_MESSAGING_ERROR_NOT_IMPLEMENTED) {
                    Toast.makeText(context,
                            context.getString(R.string.not_yet_implemented),
                            Toast.LENGTH_LONG).show();
                }
            }
        }.schedule(cb);
    }

    public void onDummy(int index, String v) {

    }

    /**
     * Bridges one SDK reply to one XAsyncCallback. onResult ends the operation, and for an invalid
     * session token it tries the original request again. Other failures are translated into app
     * error codes. On success it converts SourceType to TargetType, merges the result into
     * ModelStore and delivers the stored or ephemeral model. It is a non-static inner class, so it
     * can reach the enclosing object's context. Subclasses supply only convert, and optionally
     * error overrides.
     */
    public abstract class CallbackHandler<TargetType, SourceType>
    extends MessagingClient.CallbackHandler {

        protected abstract TargetType convert(SourceType sourceObject);

        /**
         * The caller's local model, or null. After a single-model merge it is returned in place of
         * a fresh store read when its id is non-empty.
         */
        private final TargetType ephemeralInstance;
        /**
         * Parent model, or null. It is passed to ModelStore.merge for lists and to progressUpdate
         * with the raw reply.
         */
        private final Object scope;
        /**
         * The caller's callback. Every delivery checks it for null, so a handler with a null
         * callee still merges results but reports nothing.
         */
        private final XAsyncCallback<TargetType> callee;
        /**
         * Kept so an invalid-session-token reply can reschedule the very request that produced it.
         */
        private final RunnableWithToken requestRunnable;
        /**
         * When true, models delivered by onResult are also marked hidden in ModelStore. Only
         * getRooms sets it, for HIDDEN visibility.
         */
        private final boolean hideResult;

        private CallbackHandler(RunnableWithToken requestRunnable, TargetType ephemeralInstance,
                         Object scope, XAsyncCallback<TargetType> callee) {
            this(requestRunnable, ephemeralInstance, scope, false, callee);
        }

        private CallbackHandler(RunnableWithToken requestRunnable, TargetType ephemeralInstance,
                         Object scope, boolean hideResult, XAsyncCallback<TargetType> callee) {
            this.ephemeralInstance = ephemeralInstance;
            this.scope = scope;
            this.callee = callee;
            this.requestRunnable = requestRunnable;
            this.hideResult = hideResult;
            // A new RuntimeException is logged only to record the stack that created this handler.
            XLog.d(TAG, String.format("Callback Handler created %s", this), new RuntimeException());
        }

        /**
         * Used for the -300 path when the token cannot be refreshed. SendConversationMessage and
         * sendRoomMessage override it to keep the retry token.
         */
        protected void error(String remoteId, int resultCode, String errorMessage) {
            XLog.i(TAG, String.format("error being called:\n      Handler: %s\n  Retry Token: %s\n  Result Code: %d\nError Message: %s",
                            this, remoteId, resultCode, errorMessage));
            if (callee != null) {
                callee.error(resultCode, errorMessage);
            }
        }

        /**
         * Carries both the translated app code and the raw SDK ordinal to the callee's
         * three-argument error.
         */
        protected void error(String remoteId, int resultCode, int sdkResultCode, String errorMessage) {
            XLog.i(TAG, String.format("error being called:\n      Handler: %s\n  Retry Token: %s\n  Result Code: %d\nError Message: %s",
                    this, remoteId, resultCode, errorMessage));
            if (callee != null) {
                callee.error(resultCode, sdkResultCode, errorMessage);
            }
        }

        /**
         * Called by the SDK once per request. The order matters: endOperation, then error handling
         * or a progress notice, then conversion, then the store merge, then ok. Each failure step
         * returns early, so the callee receives exactly one of ok, error, or a reschedule.
         */
        @Override
        public void onResult(final Object sourceObject,
                             final String remoteId, int resultCode, String errorMessage) {
            XLog.i(TAG, (String.format("onResult being called:\n      Handler: %s\n       Object: %s\n  Retry Token: %s\n  Result Code: %d\nError Message: %s",
                            this, sourceObject, remoteId, resultCode, errorMessage)));
            // The operation is ended before the outcome is known, so it is ended on success,
            // failure and retry alike.
            if (callee != null) {
                callee.endOperation();
            }
            Result result = NativeEnum.valueFromNativeEnum(Result.class, resultCode);
            if (Result.CHIME_MESSAGING_ERROR_OK != result) {
                XLog.e(TAG, String.format("%d : %s", resultCode, errorMessage));
                // An expired token is not reported as an error when APIAuthenticationManager
                // agrees to retry. The same runnable is scheduled again with the same callee, and
                // its action builds a new handler for the rerun.
                if (Result.CHIME_MESSAGING_ERROR_INVALID_SESSION_TOKEN == result) {
                    if (APIAuthenticationManager.getInstance(context)
                            .retryRunnableWithUpdatedToken(requestRunnable)) {
                        requestRunnable.schedule(callee);
                    } else {
                        if (callee != null) {
                            // A refused retry is reported as -300, the same code that
                            // getApplicationErrorCodeFromSDKErrorCode gives authorization
                            // failures.
                            error(remoteId, -300, errorMessage);
                        }
                    }
                } else {
                    if (callee != null) {
                        // Any other failure becomes an app code. For example, a result in the
                        // network band is reported as -100, with its native ordinal passed on as
                        // the SDK code.
                        int applicationResultCode = getApplicationErrorCodeFromSDKErrorCode(result);
                        XLog.w(TAG, String.format("translating result to [%d] %d %s",
                                applicationResultCode, result.nativeOrdinal, errorMessage));
                    error(remoteId, applicationResultCode, result.nativeOrdinal, errorMessage);
                    }
                }
                return;
            } else {
                if (callee != null) {
                    // The raw SDK object and scope are reported before conversion. A later
                    // conversion or merge failure can still end in error after this notice.
                    callee.progressUpdate(XAsyncCallback.Progress.NETWORK_REQUEST_COMPLETE, sourceObject, scope);
                }
            }
            TargetType targetObject;
            try {
                // The cast is unchecked. A mismatched SourceType surfaces as a ClassCastException
                // inside convert, which is caught below together with anything convert throws,
                // such as the null-message checks, and reported as -1.
                targetObject = sourceObject == null ? null : convert((SourceType) sourceObject);
            } catch (Exception e) {
                XLog.e(TAG, "Unable to get TargetType for SourceType in callback", e);
                if (callee != null) {
                    callee.error(-1,
                            "Unable to get TargetType for SourceType in callback");
                }
                return;
            }
            // A null result skips the store and reaches callee.ok(null). Void handlers and
            // attachment downloads always take this path.
            if (targetObject != null) {
                try {
                    if (targetObject instanceof List) {
                        // Lists are merged under scope. For example, a page of room messages
                        // merges with the owning WTRoom as scope.
                        ModelStore.getInstance(instance.context).merge(scope, (List) targetObject);
                        if (hideResult) {
                            StringBuffer remoteIdsCsv = new StringBuffer();
                            Class remoteIdClass = null;
                            for (Object obj : ((List) targetObject)) {
                                if (!(obj instanceof RenteraModel)) {
                                    continue;
                                }
                                // The class to hide is taken from the first RenteraModel in the
                                // list, so the list is assumed to hold a single model type.
                                // Entries that are not RenteraModels are skipped and add no id.
                                if (remoteIdClass == null) {
                                    remoteIdClass = obj.getClass();
                                }
                                if (remoteIdsCsv.length() != 0) {
                                    remoteIdsCsv.append(",");
                                }
                                // Each id is wrapped in single quotes, so ids r1 and r2 produce
                                // the filter _remote_id_ in ( 'r1','r2' ).
                                remoteIdsCsv.append(String.format("'%s'", ((RenteraModel) obj).getId()));
                            }
                            // If the list held no RenteraModel there is no class to hide, so no
                            // filter with an empty IN list is ever sent.
                            if (remoteIdClass != null) {
                                ModelStore.getInstance(WorkTalkMessaging.this.context).hide(
                                        remoteIdClass, "_remote_id_ in ( " + remoteIdsCsv.toString() + " )", null);
                            }
                        }
                    } else if (targetObject instanceof RenteraModel) {
                        ModelStore.getInstance(instance.context).merge(
                                (RenteraModel) targetObject, (RenteraModel) ephemeralInstance);
                        // Which object is delivered: with no ephemeral instance, or one with an
                        // empty id, the merged model is read back from ModelStore by class and id.
                        // Otherwise the caller's own ephemeral object is returned.
                        targetObject = (TargetType) ((ephemeralInstance == null
                                || TextUtils.isEmpty(((RenteraModel) ephemeralInstance).getId())) ?
                                ModelStore.getInstance(instance.context)
                                        .retrieve(((RenteraModel) targetObject).getClass(), ((RenteraModel) targetObject).getId()) :
                                ephemeralInstance);
                        if (hideResult) {
                            ModelStore.getInstance(WorkTalkMessaging.this.context).hide((RenteraModel) targetObject);
                        }
                    }
                    // A model that cannot be read back after merging fails the request with -1 via
                    // the catch below, rather than handing null to ok.
                    if (targetObject == null) {
                        throw new IllegalStateException("Not able to retrieve model due to illegal state of database");
                    }
                } catch (Exception e) {
                    XLog.e(TAG, "Unable to merge models, unexpected type", e);
                    if (callee != null) {
                        callee.error(-1,
                                "Unable to merge models, unexpected type");
                    }
                    return;
                }
            }
            // Reached only after a successful reply with conversion and merging finished, or with
            // a null result.
            if (callee != null) {
                callee.ok(targetObject);
            }
        }
    }

    /**
     * Handler for SDK calls that return no payload. convert always yields null, so success ends in
     * ok(null). There is no ephemeral instance and hideResult stays false.
     */
    public class VoidCallbackHandler extends CallbackHandler<Void, Void> {
        private VoidCallbackHandler(RunnableWithToken runnableWithToken, Object scope, XAsyncCallback<Void> cb) {
            super(runnableWithToken, null, scope, cb);
        }

        @Override
        protected Void convert(Void sourceObject) {
            return null;
        }
    }

    /**
     * Builds a conversation title from the participants' display names, skipping any profile the
     * stored session equals. The separator is chosen from the full array length, the session user
     * included. For [self, A, B] the length is 3, so the multiple-participant separator gives
     * "A<sep>B". For [self, A] the result is just "A", because a separator is added only before a
     * second name.
     */
    public String getTitle(Profile[] profiles) {
        SSOSession session = SessionManager.getInstance(context).getStoredSession();
        int joinerResId = profiles.length == 2 ? R.string.group_two_participant_separator :
                R.string.group_multiple_participant_separator;
        StringBuffer buffer = new StringBuffer();
        for (Profile profile : profiles) {
            // Don't show the logged in users name
            if (session.equals(profile)) {
                continue;
            }
            if (buffer.length() > 0) {
                buffer.append(context.getString(joinerResId));
            }
            buffer.append(profile.getDisplayName());
        }
        return buffer.toString();
    }

    /**
     * True when the stored session equals the message's sender. A stored session must exist, since
     * equals is called on it.
     */
    public boolean isOutgoing(WTConversationMessage message) {
        SSOSession session = SessionManager.getInstance(context).getStoredSession();
        return session.equals(message.getSender());
    }

    /**
     * Treats leaving a meeting chat room like a server membership-delete event. The room is hidden
     * in ModelStore and ACTION_WT_ROOM_MEMBERSHIP_REMOVED is sent locally.
     */
    public void meetingChatRoomLeft(WTRoom room) {
        EventHandlerDelegate.getInstance(context).onRoomMembershipDeleteEvent(room);
    }

    /**
     * Receives SDK events, registered with EventHandler by both init methods. It is a lazily
     * created static singleton that keeps the Context from its first creation. Most handlers drop
     * the event when no stored session exists. The rest merge into ModelStore and re-emit the
     * event as an intent. Message events also make sure their parent conversation or room is in
     * the store before broadcasting.
     */
    private static class EventHandlerDelegate implements EventHandler.Delegate {
        private Context context;
        private static EventHandlerDelegate instance;
        private static EventHandlerDelegate getInstance(Context context) {
            if (instance == null) {
                instance = new EventHandlerDelegate(context);
            }
            return instance;
        }

        private EventHandlerDelegate(Context context) {
            this.context = context;
        }

        /**
         * Only an invalid-session-token status causes action, a token refresh through
         * APIAuthenticationManager. A failed refresh is only logged, and every other status is
         * just logged.
         */
        @Override
        public void onMessagingStatusEvent(int statusCode, String statusMessage) {
            XLog.i(TAG, String.format("onMessagingStatusEvent [%d] %s",
                    statusCode, statusMessage));
            Result result = NativeEnum.valueFromNativeEnum(Result.class, statusCode);
            if (Result.CHIME_MESSAGING_ERROR_INVALID_SESSION_TOKEN == result) {
                XLog.i(TAG, "Refreshing auth token");
                if (!APIAuthenticationManager.getInstance(context).updateToken()) {
                    XLog.i(TAG, "Unable to refresh auth token");
                }
            }
        }

        @Override
        public void onConversationUpdateEvent(Conversation conversation, EventHandler.Metadata metadata) {
            XLog.i(TAG, String.format("Received onConversationUpdateEvent for conversation %s with isNoisy %s",
                    conversation.id, String.valueOf(metadata.isNoisy)));
            // Shares _onConversationUpdateEvent with setConversationNotificationPreferences, so
            // server and local updates follow the same merge-and-broadcast path.
            _onConversationUpdateEvent(new WTConversation(conversation));
        }

        /**
         * Merges the conversation, then sends a non-ordered global broadcast restricted by the
         * Messaging permission, with the conversation id as extra "conversation_id".
         */
        private void _onConversationUpdateEvent(WTConversation wtConversation) {
            if (!SessionManager.getInstance(context).hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on WorkTalkMessaging._onConversationUpdateEvent.Discarding event.");
                return;
            }

            ModelStore.getInstance(context).merge(wtConversation);
            Intent intent = ExternalIntentModule.getInstance(context).getGlobalIntent(
                    "com.rentera.client.module.app.Messaging.ACTION_WT_CONVERSATION_UPDATED_LOCALLY");
            intent.putExtra("conversation_id", wtConversation.getId());
            context.sendBroadcast(intent, Messaging.getInstance(context).getMessagingBroadcastPermission());
        }

        @Override
        public void onConversationMessageReceiptEvent(ConversationMessage conversationMessage,
                                         EventHandler.Metadata metadata) {
            XLog.i(TAG, String.format("Received onConversationMessageReceiptEvent for conversation message %s with isNoisy %s",
                    conversationMessage.id, String.valueOf(metadata.isNoisy)));
            if (!SessionManager.getInstance(context).hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on WorkTalkMessaging.onConversationMessageReceiptEvent.Discarding event.");
                return;
            }
            // Receipts and new messages differ only in the action. Receipts use
            // ACTION_WT_MESSAGE_UPDATED, while onConversationMessageEvent uses
            // ACTION_WT_MESSAGE_RECEIVED.
            mergeMessageAndPropagate("com.rentera.client.module.app.Messaging.ACTION_WT_MESSAGE_UPDATED",
                    conversationMessage, metadata);
        }

        @Override
        public void onConversationMessageEvent(ConversationMessage conversationMessage,
                                                         EventHandler.Metadata metadata) {
            XLog.i(TAG, String.format("Received onConversationMessageEvent for conversation message %s with isNoisy %s",
                    conversationMessage.id, String.valueOf(metadata.isNoisy)));
            if (!SessionManager.getInstance(context).hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on WorkTalkMessaging.onConversationMessageEvent.Discarding event.");
                return;
            }
            mergeMessageAndPropagate("com.rentera.client.module.app.Messaging.ACTION_WT_MESSAGE_RECEIVED",
                    conversationMessage, metadata);
        }

        /**
         * The message is merged into ModelStore before anything is broadcast, so receivers can
         * load it by the id carried in the intent.
         */
        private void mergeMessageAndPropagate(final String action,
                                              ConversationMessage conversationMessage,
                                              EventHandler.Metadata metadata) {
            WTConversationMessage wtMessage = new WTConversationMessage(conversationMessage);
            ModelStore.getInstance(context).merge(wtMessage);
            ensureConversationAndPropagate(action, wtMessage, metadata.isNoisy);
        }

        /**
         * The broadcast waits until the parent conversation exists in ModelStore. If it is
         * missing, getConversation fetches it, which also merges it through CallbackHandler, and
         * the broadcast is sent from ok. The anonymous callback overrides only ok, so a failed
         * fetch never reaches propagate and sends no broadcast.
         */
        private void ensureConversationAndPropagate(final String action, final WTConversationMessage wtMessage,
                                              final boolean isNoisy) {
            WTConversation wtConversation = ModelStore.getInstance(context).retrieve(WTConversation.class,
                    wtMessage.getConversationId());
            if (wtConversation == null) {
                WorkTalkMessaging.getInstance(context).getConversation(wtMessage.getConversationId(),
                        new XAsyncCallback<WTConversation>() {
                    @Override
                    public void ok(WTConversation wtConversation) {
                        ModelStore.getInstance(context).merge(wtConversation);
                        propagate(action, wtMessage, isNoisy);
                    }
                });
            } else {
                propagate(action, wtMessage, isNoisy);
            }
        }

        /**
         * Receivers get the message id, not the message, in extra "message", and the SDK's noisy
         * flag in "is_noisy". It is sent as an ordered broadcast restricted by the Messaging
         * permission.
         */
        private void propagate(String action, WTConversationMessage wtMessage, boolean isNoisy) {
            Intent intent = ExternalIntentModule.getInstance(context).getGlobalIntent(action);
            intent.putExtra("message", wtMessage.getId());
            intent.putExtra("is_noisy", isNoisy);
            context.sendOrderedBroadcast(intent, Messaging.getInstance(context).getMessagingBroadcastPermission());
        }

        /**
         * Only logged; no model or broadcast changes.
         */
        @Override
        public void onConversationFavoritesChangeEvent(Conversation[] conversationArray,
                                                       EventHandler.Metadata metadata) {
            XLog.i(TAG, "Received favorites changed event");
        }

        /**
         * Sent through LocalBroadcastManager, so only receivers in this process see it, and it
         * carries no extras. Receivers have to reload the list themselves.
         */
        @Override
        public void onConversationRecentsChangeEvent(Conversation[] conversationArray,
                                                     EventHandler.Metadata metadata) {
            if (!SessionManager.getInstance(context).hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on WorkTalkMessaging.onConversationRecentsChangeEvent.Discarding event.");
                return;
            }

            Intent intent = new Intent("com.rentera.client.module.app.Messaging.ACTION_WT_CONVERSATION_LIST_CHANGED");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        /**
         * Both typing events share one action, and the boolean "typing_indicator" extra tells on
         * from off. The profile and conversation ids identify who is typing where.
         */
        @Override
        public void onConversationTypingIndicatorOnEvent(TypingIndicator typingIndicator) {
            if (!SessionManager.getInstance(context).hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on WorkTalkMessaging.onConversationTypingIndicatorOnEvent.Discarding event.");
                return;
            }
            Intent intent = new Intent("com.rentera.client.module.app.Messaging.ACTION_WT_TYPING_INDICATOR");
            intent.putExtra("typing_indicator", true);
            intent.putExtra("profile_id", typingIndicator.profileId);
            intent.putExtra("conversation_id", typingIndicator.conversationId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void onConversationTypingIndicatorOffEvent(TypingIndicator typingIndicator) {
            if (!SessionManager.getInstance(context).hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on WorkTalkMessaging.onConversationTypingIndicatorOffEvent.Discarding event.");
                return;
            }
            Intent intent = new Intent("com.rentera.client.module.app.Messaging.ACTION_WT_TYPING_INDICATOR");
            intent.putExtra("typing_indicator", false);
            intent.putExtra("profile_id", typingIndicator.profileId);
            intent.putExtra("conversation_id", typingIndicator.conversationId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        /**
         * Sends the same global ordered action that initializeMessagingClient sends. The array is
         * not stored, so receivers reload rooms themselves.
         */
        @Override
        public void onRoomsListUpdateEvent(Room[] roomArray, EventHandler.Metadata metadata) {
            if (!SessionManager.getInstance(context).hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on WorkTalkMessaging.onRoomsListUpdateEvent.Discarding event.");
                return;
            }

            Intent intent = ExternalIntentModule.getInstance(context).getGlobalIntent(
                    "com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_LIST_CHANGED");
            context.sendOrderedBroadcast(intent, Messaging.getInstance(context)
                    .getMessagingBroadcastPermission());
        }

        /**
         * Converts the SDK room and reuses the WTRoom overload, which meetingChatRoomLeft also
         * calls.
         */
        @Override
        public void onRoomMembershipDeleteEvent(Room room, EventHandler.Metadata metadata) {
            WTRoom wtRoom = new WTRoom(room);
            onRoomMembershipDeleteEvent(wtRoom);
        }

        /**
         * The room is hidden rather than removed from ModelStore. The local broadcast carries the
         * room's id under the "conversation_id" key.
         */
        public void onRoomMembershipDeleteEvent(WTRoom wtRoom) {
            if (!SessionManager.getInstance(context).hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on WorkTalkMessaging.onRoomMembershipDeleteEvent.Discarding event.");
                return;
            }

            ModelStore.getInstance(context).hide(wtRoom);
            Intent intent = new Intent("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MEMBERSHIP_REMOVED");
            intent.putExtra("conversation_id", wtRoom.getId());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        /**
         * Same hide-and-notify flow as a membership delete, but with action
         * ACTION_WT_ROOM_REMOVED.
         */
        @Override
        public void onRoomDeleteEvent(Room room, EventHandler.Metadata metadata) {
            if (!SessionManager.getInstance(context).hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on WorkTalkMessaging.onRoomDeleteEvent.Discarding event.");
                return;
            }

            WTRoom wtRoom = new WTRoom(room);
            ModelStore.getInstance(context).hide(wtRoom);
            Intent intent = new Intent("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_REMOVED");
            intent.putExtra("conversation_id", wtRoom.getId());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        /**
         * Room messages take the room branch of mergeMessageAndPropagate. It can unhide the room
         * before broadcasting ACTION_WT_ROOM_MESSAGE_RECEIVED.
         */
        @Override
        public void onRoomMessageEvent(RoomMessage roomMessage, EventHandler.Metadata metadata) {
            XLog.i(TAG, String.format("Received onRoomMessageEvent for room %s message %s with isNoisy %s",
                    roomMessage.roomId, roomMessage.id, String.valueOf(metadata.isNoisy)));
            if (!SessionManager.getInstance(context).hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on WorkTalkMessaging.onRoomMessageEvent.Discarding event.");
                return;
            }

            mergeMessageAndPropagate("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MESSAGE_RECEIVED",
                    roomMessage, metadata);
        }

        /**
         * Merges the room and sends ACTION_WT_ROOM_UPDATED as an ordered global broadcast. The
         * same intent object is then posted on the default EventBus wrapped in
         * BusEvent.MainMeeting.Other, so subscribers see identical extras.
         */
        @Override
        public void onRoomUpdateEvent(Room room, EventHandler.Metadata metadata) {
            XLog.i(TAG, String.format("Received onRoomUpdateEvent for room %s with isNoisy %s",
                    room.id, String.valueOf(metadata.isNoisy)));
            if (!SessionManager.getInstance(context).hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on WorkTalkMessaging.onRoomUpdateEvent.Discarding event.");
                return;
            }
            WTRoom wtRoom = new WTRoom(room);

            ModelStore.getInstance(context).merge(wtRoom);

            Intent intent = ExternalIntentModule.getInstance(context).getGlobalIntent(
                    "com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_UPDATED");
            intent.putExtra("conversation_id", wtRoom.getId());
            context.sendOrderedBroadcast(intent, Messaging.getInstance(context).getMessagingBroadcastPermission());

            // Also post the update on the EventBus.
            XLog.i(TAG, "[EventBus] Sending BROADCAST_WT_ROOM_UPDATED event");
            EventBus.getDefault().post(new BusEvent.MainMeeting.Other(intent));
        }

        @Override
        public void onProgressUpdateEvent(com.amazon.worktalk.messaging.models.BaseModel baseModel, int percentage) {
            XLog.i(TAG, "Received progress updated event");
        }

        /**
         * Room overload: it converts and merges the message into ModelStore before the room
         * lookup, so the message is stored even if the room fetch later fails.
         */
        private void mergeMessageAndPropagate(final String action,
                                              RoomMessage roomMessage,
                                              EventHandler.Metadata metadata) {
            if (!SessionManager.getInstance(context).hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on WorkTalkMessaging.mergeMessageAndPropagate room message.Discarding event.");
                return;
            }
            WTRoomMessage wtMessage = new WTRoomMessage(roomMessage);
            ModelStore.getInstance(context).merge(wtMessage);
            ensureRoomAndPropagate(action, wtMessage, metadata.isNoisy);
        }

        /**
         * Makes sure the parent room is available before continuing. If ModelStore lacks it,
         * getRoom fetches and stores it, and the flow continues only from ok. A failed fetch
         * therefore ends the event with no broadcast.
         */
        private void ensureRoomAndPropagate(final String action, final WTRoomMessage wtMessage,
                                              final boolean isNoisy) {
            if (!SessionManager.getInstance(context).hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on WorkTalkMessaging.ensureRoomAndPropagate.Discarding event.");
                return;
            }
            WTRoom wtRoom = ModelStore.getInstance(context).retrieve(WTRoom.class, wtMessage.getRoomId());
            if (wtRoom == null) {
                WorkTalkMessaging.getInstance(context).getRoom(wtMessage.getRoomId(), new XAsyncCallback<WTRoom>() {
                    @Override
                    public void ok(WTRoom wtRoom) {
                        unhideAndPropagate(wtRoom, action, wtMessage, isNoisy);
                    }
                });
            } else {
                unhideAndPropagate(wtRoom, action, wtMessage, isNoisy);
            }
        }

        /**
         * Unhides the room before announcing a message that must be seen: a noisy message in a
         * hidden room, or any message mentioning the session user, even in a visible room. In that
         * case the broadcast goes out only after setRoomVisibility succeeds. For example, a noisy
         * message in a hidden room waits for the visibility call, while a quiet unmentioned
         * message broadcasts at once.
         */
        private void unhideAndPropagate(final WTRoom wtRoom, final String action,
                                        final WTRoomMessage wtMessage, final boolean isNoisy) {
            if ((isNoisy && !wtRoom.isVisible()) || wtMessage.isSessionMentioned()) {
                WorkTalkMessaging.getInstance(context).setRoomVisibility(wtRoom, true,
                        new XAsyncVoidCallback() {
                    @Override
                    public void ok() {
                        propagate(action, wtMessage, isNoisy);
                    }
                });
            } else {
                propagate(action, wtMessage, isNoisy);
            }
        }

        /**
         * Same extras and ordered, permission-restricted delivery as the conversation variant,
         * keyed by the room message's id.
         */
        private void propagate(String action, WTRoomMessage wtMessage, boolean isNoisy) {
            Intent intent = ExternalIntentModule.getInstance(context).getGlobalIntent(action);
            intent.putExtra("message", wtMessage.getId());
            intent.putExtra("is_noisy", isNoisy);
            context.sendOrderedBroadcast(intent, Messaging.getInstance(context).getMessagingBroadcastPermission());
        }
    }

    /**
     * Receives the room-list-changed broadcasts. With a stored session it only logs a warning for
     * that action and opens no rooms; other actions are ignored.
     */
    public static class WTRoomReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!SessionManager.getInstance(context).hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on WTRoomReceiver.onReceive.Discarding event.");
                return;
            }

            if ("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_LIST_CHANGED".equals(intent.getAction())) {
                XLog.w(TAG, "Do not open all rooms on native side");
            }
        }
    }

    /**
     * String keys used to read fields from a push payload's key-value data.
     */
    public static final class PushPayloadFields
    {
        // Common keys
        public static final String ALERT = "Alert";

        // Room/Conversation Name
        public static final String ROOM_NAME = "Name";

        // Profile fields
        public static final String PROFILE_EMAIL = "Email";
        public static final String PROFILE_DISPLAY_NAME = "DisplayName";
        public static final String PROFILE_FULL_NAME = "FullName";

        // Message fields
        public static final String MESSAGE_CONTENT = "Content";
    }
}
