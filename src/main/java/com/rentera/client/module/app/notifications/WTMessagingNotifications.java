/*
 * Posts and clears one-to-one messaging notifications in reply to broadcasts from the messaging
 * layer. Receiver drops the event if it was cancelled or no session is stored, then dispatches on
 * the action. A received message goes to handleNotification(WTConversationMessage) only when it is
 * incoming, noisy and not in the open discussion. A conversation update is reloaded by id first,
 * while a local update is read straight from ModelStore; both go to
 * handleNotification(WTConversation), which cancels the notification once the unread count is
 * zero. Every path uses the lazily created singleton, and notifications are keyed by the
 * conversation id together with NOTIFICATION_ID.
 */
package com.rentera.client.module.app.notifications;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;

import com.amazon.chime.R;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.wix.reactnativenotifications.core.NotificationIntentAdapter;
import com.wix.reactnativenotifications.core.ProxyService;
import com.wix.reactnativenotifications.core.notification.PushNotificationProps;
import com.rentera.client.XLog;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.WTConversationMessagesActivity;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.worktalkmessaging.WTConversation;
import com.rentera.client.models.worktalkmessaging.WTConversationMessage;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.client.module.app.event.ReactNativeEventPayload;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;

import java.util.Iterator;
import java.util.List;

public class WTMessagingNotifications
{
    private static final String NOTIFICATION_TAG =
        "com.rentera.client.module.app.notifications.MessagingNotifications.NOTIFICATION_TAG";

    private static final String CONVERSATION_SEPARATOR = ", ";

    private static final String TAG = "WTMessagingNotifications";
    /**
     * The conversation of the latest message passed to handleNotification(WTConversationMessage).
     * It is overwritten on each call and supplies that notification's key and payload.
     */
    private String currentConversationId = null;
    private static final String NOTIFICATION_TITLE = "title";
    private static final String NOTIFICATION_BODY = "body";
    private static final String NOTIFICATION_INTENT = "intent";
    /**
     * One resource id, as a string, shared by all conversation notifications. They are told apart
     * by the conversation id passed alongside it.
     */
    private static final String NOTIFICATION_ID =
        Integer.toString(R.id.wt_messaging_notifications_id);

    private static WTMessagingNotifications instance = null;

    /**
     * Creates the instance on the first call. Later calls ignore the context and return the same
     * object.
     */
    public static WTMessagingNotifications getInstance(Context context)
    {
        if (instance == null) {
            instance = new WTMessagingNotifications(context);
        }

        return instance;
    }

    /**
     * Handles three actions. Any other action matches no branch and does nothing.
     */
    public static class Receiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, Intent intent)
        {
            // An earlier receiver of an ordered broadcast can set this result code, and then no
            // notification is handled.
            if (getResultCode() == R.id.broadcast_result_cancelled_code) {
                return;
            }

            SessionManager sm = SessionManager.getInstance(context);
            // Events are discarded while no session is stored.
            if (!sm.hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on WTMessagingNotifications.Receiver." +
                            "Discarding event.");
                return;
            }

            String intentAction = intent.getAction();

            if (intentAction.equals(
                "com.rentera.client.module.app.Messaging.ACTION_WT_MESSAGE_RECEIVED")) {
                // The extra holds only the message id, and the message is read from ModelStore.
                String messageId = intent.getStringExtra("message");
                WTConversationMessage message =
                    ModelStore.getInstance(context).retrieve(WTConversationMessage.class,
                                                             messageId);

                // Incoming is decided by WorkTalkMessaging rather than by the message itself.
                boolean isOutgoing = WorkTalkMessaging.getInstance(context).isOutgoing(message);
                boolean isIncoming = !isOutgoing;
                boolean isNoisy = intent.getBooleanExtra("is_noisy", false);

                String conversationId = message.getConversationId();

                // Non-null only when the message's conversation is the discussion currently open.
                // A null conversation id counts as not active.
                String activeConversationId =
                    (conversationId != null) &&
                    (conversationId.equals(Messaging.getInstance(context).getActiveDiscussionId()))
                    ? conversationId : null;
                boolean conversationActive = activeConversationId != null;

                // All three conditions must hold. For example, a noisy incoming message in the
                // open conversation posts nothing.
                if (isIncoming && isNoisy && !conversationActive) {
                    XLog.i(TAG, "handle notification for an incoming and noisy message");
                    getInstance(context).handleNotification(message);
                }
            } else if (intentAction.equals(
                "com.rentera.client.module.app.Messaging.ACTION_WT_CONVERSATION_UPDATED"
            )) {
                final String
                    conversationId =
                    intent.getStringExtra("conversation_id");
                // An invalid id stops the update before any load starts.
                if (!RenteraModel.isIdValid(conversationId)) {
                    return;
                }

                WTConversation conversationDAO =
                    (WTConversation)
                        RenteraDAO.getInstance().forClass(WTConversation.class);

                // Loads the conversation by id and handles the notification only in the ok
                // callback, after the load.
                conversationDAO.loadById(context, conversationId,
                                         new XAsyncCallback<WTConversation>() {
                                             @Override
                                             public void ok(WTConversation conversationArg)
                                             {
                                                 // The callback argument is not used. The
                                                 // conversation is re-read from ModelStore by id, so
                                                 // the handler sees what the store holds after the
                                                 // load.
                                                 WTConversation
                                                     conversation =
                                                     ModelStore.getInstance(context).retrieve(
                                                         WTConversation.class, conversationId);

                                                 XLog.i(TAG,
                                                        "handle notification for a conversation" +
                                                        " update");
                                                 getInstance(context).
                                                     handleNotification(conversation);

                                             }
                                         });
            } else if (intentAction.equals(
                "com.rentera.client.module.app.Messaging.ACTION_WT_CONVERSATION_UPDATED_LOCALLY"
            )) {
                // Unlike the update above, this path does not reload; it reads the conversation
                // from ModelStore directly.
                String conversationId =
                    intent.getStringExtra("conversation_id");
                if (!RenteraModel.isIdValid(conversationId)) {
                    return;
                }

                WTConversation conversation =
                    ModelStore.getInstance(context).retrieve(
                        WTConversation.class, conversationId);

                XLog.i(TAG, "handle notification for conversation updated locally.");
                getInstance(context).handleNotification(conversation);
            }
        }
    }

    private final Context context;

    private WTMessagingNotifications(Context context)
    {
        // Keeps the application context, because the long-lived singleton outlives the context a
        // receiver passes in.
        this.context = context.getApplicationContext();
    }

    private void getChatNotificationModel(final XAsyncCallback<XDict> callback)
    {
        WTConversation conversationDAO =
            (WTConversation) RenteraDAO.getInstance().forClass(WTConversation.class);

        conversationDAO.loadLocal(context, new XAsyncCallback<List<WTConversation>>() {
            @Override
            public void ok(List<WTConversation> conversationsArg)
            {
                int unreadMessageCount = 0;

                StringBuilder builder = new StringBuilder();

                Iterator<WTConversation> iter = conversationsArg.iterator();
                while (iter.hasNext()) {
                    WTConversation iterConversation = iter.next();

                    int iterUnreadCount = iterConversation.getUnreadCount();
                    if (iterUnreadCount == 0) {
                        iter.remove();
                        continue;
                    }

                    unreadMessageCount += iterUnreadCount;

                    String iterTitle = iterConversation.getTitle(context);
                    if (!iterTitle.contains(",")) {
                        builder.append(iterTitle);
                    } else {
                        String groupConversationTitle =
                            context.getString(R.string.group_title_indicator,
                                              iterTitle);
                        builder.append(groupConversationTitle);
                    }

                    builder.append(CONVERSATION_SEPARATOR);
                }

                if (builder.length() > 0) {
                    builder.setLength(builder.length() - CONVERSATION_SEPARATOR.length());
                }

                XDict dict = null;

                if (conversationsArg.size() == 1) {
                    WTConversation singleConversation = conversationsArg.get(0);

                    Intent launchIntent = new Intent(
                        context, WTConversationMessagesActivity.class);
                    launchIntent.putExtra(
                        "conversation",
                        singleConversation.getId());

                    String bodyMessage;

                    if (unreadMessageCount == 1) {
                        bodyMessage = singleConversation.getLastMessage().getPreviewText();
                    } else {
                        bodyMessage =
                            context.getResources().
                                getQuantityString(R.plurals.new_message_notifications,
                                                  unreadMessageCount,
                                                  unreadMessageCount);
                    }

                    dict =
                        new XDict(
                            NOTIFICATION_TITLE, singleConversation.getTitle(context),
                            NOTIFICATION_BODY, bodyMessage,
                            NOTIFICATION_INTENT, launchIntent);
                } else if (conversationsArg.size() > 1) {
                    Intent launchIntent = new Intent(context, BibaActivity.class);
                    launchIntent
                        .putExtra("selected_tab_name", R.string.chat_title);

                    dict =
                        new XDict(
                            NOTIFICATION_TITLE,
                            context.getResources().getQuantityString(
                                R.plurals.new_message_notifications, unreadMessageCount,
                                unreadMessageCount),
                            NOTIFICATION_BODY, builder.toString(),
                            NOTIFICATION_INTENT, launchIntent);
                }

                callback.ok(dict);
            }
        });
    }

    /**
     * Only clears notifications: a conversation with zero unread messages has its notification
     * cancelled, and a null conversation or a non-zero count changes nothing. It is synchronized,
     * like the message overload, so both run one at a time on the shared instance.
     */
    private synchronized void handleNotification(WTConversation wtConversation)
    {
        if (wtConversation == null) {
            return;
        }

        if (wtConversation.getUnreadCount() == 0) {
            XLog.i(TAG, String.format("Unread count is zero. Notification will be cleared for" +
                                      " conversation %s",
                                      wtConversation.getId()));
            // Cancels with the same conversation id and NOTIFICATION_ID pair that the message
            // overload posts with.
            RenteraNotificationsModule.getInstance().cancelNotification(wtConversation.getId(),
                                                                      NOTIFICATION_ID);
        }


    }

    /**
     * Builds and posts the notification for one incoming message, choosing how it opens according
     * to the Android version.
     */
    private synchronized void handleNotification(WTConversationMessage message)
    {
        if (message == null) {
            return;
        }

        RenteraNotificationsModule instance = RenteraNotificationsModule.getInstance();
        // Stored before use, because the conversation lookup, the notification key and the
        // navigation payload below all read this field.
        this.currentConversationId = message.getConversationId();

        WTConversation wtConversation =
            ModelStore.getInstance(context).retrieve(WTConversation.class,
                                                     this.currentConversationId);

        // A null preview becomes "", so the replace call and the body text always have a string.
        String previewMessage = (message.getPreviewText() == null) ? "" : message.getPreviewText();
        // The ticker is kept on one line, so "hi\nthere" becomes "hi there". The body keeps the
        // original line break.
        String tickerPreview = previewMessage.replace('\n', ' ');
        // new_message_summary is filled with the sender's display name and then the one-line
        // preview.
        String tickerTextStr =
            context.getString(R.string.new_message_summary,
                              message.getSender().getDisplayName(),
                              tickerPreview);
        SpannableStringBuilder tickerText = new SpannableStringBuilder(tickerTextStr);
        // The title is the conversation's title, looked up in ModelStore by the stored id.
        SpannableStringBuilder titleText =
            new SpannableStringBuilder(wtConversation.getTitle(context));
        SpannableStringBuilder bodyText = new SpannableStringBuilder(previewMessage);

        XLog.i(TAG,
               String.format("createNotification for conversation id: %s message id: %s",
                             this.currentConversationId,
                             message != null
                             ? message.getId()
                             : ""));

        // The payload carried by the tap: a DiscussionNavEvent with the conversation id under
        // CONVERSATION_ID.
        Bundle bundle = new Bundle();
        bundle.putString(ReactNativeEventPayload.EVENT_TYPE,
                         ReactNativeEventPayload.EventType.DiscussionNavEvent.name());
        bundle.putString(ReactNativeEventPayload.CONVERSATION_ID, this.currentConversationId);

        // Android S+ opens RNActivity directly; older versions go through ProxyService
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent intent =
                new Intent(context, RNActivity.class);
            intent.putExtra("RN_NOTIFICATION", "true");

            // Packs the payload into the intent, which createNotification then takes as the tap
            // target.
            NotificationIntentAdapter
                .bundleNotificationDataIntoIntent(intent,
                                                  new PushNotificationProps(bundle));

            // The timestamp is the message's creation time rather than the time of posting.
            instance.createNotification(this.currentConversationId, NOTIFICATION_ID,
                                        intent,
                                        tickerText,
                                        titleText,
                                        bodyText, true, true,
                                        true, message.getCreatedAt().getTime(), false, null);
        } else {
            Intent intent = new Intent(context, ProxyService.class);

            // On older versions the payload travels in a PendingIntent aimed at ProxyService,
            // which the module uses as given.
            PendingIntent pendingIntent = NotificationIntentAdapter.createPendingNotificationIntent(context, intent, new PushNotificationProps(bundle));

            instance.createNotificationWithPendingIntent(this.currentConversationId, NOTIFICATION_ID,
                                        pendingIntent,
                                        tickerText,
                                        titleText,
                                        bodyText, true, true,
                                        true, message.getCreatedAt().getTime(), false, null);
        }
    }
}
