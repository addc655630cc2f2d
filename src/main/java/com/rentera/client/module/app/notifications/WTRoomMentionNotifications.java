/*
 * Posts, updates and clears room notifications, with one summary notification when several rooms
 * need attention. After the cancel-result and session checks, Receiver handles three actions. A
 * noisy incoming message outside the open discussion gets a ticker in mention or plain wording. A
 * mentions update reloads the room and rebuilds with no message. A room update cancels that room's
 * notification once its unread count is zero. Building goes through getChatRoomNotificationModel,
 * which filters all local rooms and returns an XDict with title, body and intent, or null. The
 * lazily created singleton holds only the application context.
 */
package com.rentera.client.module.app.notifications;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.amazon.chime.R;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.wix.reactnativenotifications.core.NotificationIntentAdapter;
import com.wix.reactnativenotifications.core.ProxyService;
import com.wix.reactnativenotifications.core.notification.PushNotificationProps;
import com.rentera.client.XLog;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.WTRoomMessagesActivity;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.models.worktalkmessaging.WTRoomMessage;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.event.ReactNativeEventPayload;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WTRoomMentionNotifications
{
    private static final String NOTIFICATION_TAG =
        "com.rentera.client.module.app.notifications.WTRoomMentionNotifications.NOTIFICATION_TAG";
    public static final String TAG = "WTRoomNotifications";
    private static final String NOTIFICATION_TITLE = "title";
    private static final String NOTIFICATION_BODY = "body";
    private static final String NOTIFICATION_INTENT = "intent";

    /**
     * One resource id shared by every room notification. It is paired with a room id, or with a
     * null room id for the several-rooms summary.
     */
    private static final String NOTIFICATION_ID =
        Integer.toString(R.id.wt_room_mentions_notifications_id);

    private static final String CHAT_ROOM_SEPARATOR = ", ";

    private static WTRoomMentionNotifications instance = null;

    /**
     * Creates the instance on the first call. Later calls ignore the context and return the same
     * object.
     */
    public static WTRoomMentionNotifications getInstance(Context context)
    {
        if (instance == null) {
            instance = new WTRoomMentionNotifications(context);
        }

        return instance;
    }

    public static class Receiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, Intent intent)
        {
            // An earlier receiver of an ordered broadcast can set this result code, and then
            // nothing is handled.
            if (getResultCode() == R.id.broadcast_result_cancelled_code) {
                return;
            }

            String intentAction = intent.getAction();

            // Events are discarded while no session is stored.
            SessionManager sm = SessionManager.getInstance(context);
            if (!sm.hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on" +
                            " WTRoomMentionNotifications.onReceive Discarding event.");
                return;
            }

            if (intentAction
                .equals("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MESSAGE_RECEIVED")) {
                // Only the message id travels in the extra, and the message is read from
                // ModelStore.
                String messageId = intent.getStringExtra("message");
                WTRoomMessage message =
                    ModelStore.getInstance(context).retrieve(WTRoomMessage.class, messageId);

                // A message or room missing from ModelStore is logged as an error and ends
                // handling.
                if (message == null) {
                    XLog.e(TAG, "Received null message with id: " + messageId);
                    return;
                }

                WTRoom room =
                    ModelStore.getInstance(context).retrieve(WTRoom.class,
                                                             message.getRoomId());

                if (room == null) {
                    XLog.e(TAG, "Received message for unknown room: " + message.getRoomId());
                    return;
                }

                // Unlike conversations, outgoing is decided by the room message itself.
                boolean isOutgoing = message.isOutgoing(context);
                boolean isIncoming = !isOutgoing;
                boolean isNoisy = intent.getBooleanExtra("is_noisy", false);

                String roomId = message.getRoomId();

                // True only when the message's room is the discussion currently open.
                boolean roomActive =
                    ((roomId != null) && roomId.equals(
                        Messaging.getInstance(context).getActiveDiscussionId()));

                if (isIncoming && isNoisy && !roomActive) {
                    //If room mentioned
                    String tickerTextStr;
                    // Checks the room, not this message. Any earlier unread mention in the room
                    // also selects the mention wording.
                    boolean hasUnreadMention = room.hasUnreadMentions();
                    if (hasUnreadMention) {
                        // new_room_mention_summary takes the sender, the room and the preview,
                        // while room_message_ticker_notification takes the room before the sender.
                        // In both, newlines in the preview become spaces.
                        tickerTextStr =
                            context.getString(
                                R.string.new_room_mention_summary,
                                message.getSender().getDisplayName(), room.getName(),
                                message.getPreviewText().replace('\n', ' '));
                    } else {
                        tickerTextStr =
                            context.getString(
                                R.string.room_message_ticker_notification,
                                room.getName(), message.getSender().getDisplayName(),
                                message.getPreviewText().replace('\n', ' '));
                    }

                    // isNoisy is always true here, because the check above requires it.
                    getInstance(context)
                        .handleNotification(message.getCreatedAt(), tickerTextStr, message,
                                            isNoisy);
                }
            } else if (intentAction
                .equals("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MENTIONS_UPDATED")) {

                // The room id arrives in the conversation_id extra.
                String roomId = intent.getStringExtra("conversation_id");
                if (!RenteraModel.isIdValid(roomId)) {
                    return;
                }

                WTRoom roomDAO =
                    (WTRoom) RenteraDAO.getInstance().forClass(WTRoom.class);

                // Reloads the room, then rebuilds without a message, so the model keeps only rooms
                // with unread mentions. The loaded room argument is not used.
                roomDAO.loadById(context, roomId, new XAsyncCallback<WTRoom>() {
                    @Override
                    public void ok(WTRoom wtRoom)
                    {
                        getInstance(context).handleNotification();
                    }
                });

            } else if (intentAction.equals("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_UPDATED")) {
                XLog.i(TAG, "Refreshing notifications on a room update broadcast");

                // Read straight from ModelStore. An unknown id gives null, which
                // handleNotification(WTRoom) logs and ignores.
                String roomId = intent.getStringExtra("conversation_id");
                WTRoom wtRoom = ModelStore.getInstance(context).retrieve(WTRoom.class, roomId);
                getInstance(context).handleNotification(wtRoom);
            }
        }
    }

    private final Context context;

    private WTRoomMentionNotifications(Context context)
    {
        this.context = context.getApplicationContext();
    }

    /**
     * The rebuild path: no date, ticker or message, and isNoisy false.
     */
    private void handleNotification()
    {
        handleNotification(null, null, null, false);
    }

    private void handleNotification(WTRoom wtRoom)
    {
        if (wtRoom == null) {
            XLog.w(TAG, "There was a problem handling RoomMessage Notification");
            return;
        }

        // Any unread message keeps the notification, not only a mention. Only a count of zero
        // cancels it.
        boolean hasUnreadMention = wtRoom.getUnreadCount() != 0;

        if (!hasUnreadMention) {
            XLog.i(TAG, String
                .format("Cancelling RoomMessage Notification for room %s", wtRoom.getId()));
            RenteraNotificationsModule.getInstance().cancelNotification(wtRoom.getId(),
                                                                      NOTIFICATION_ID);
        }
    }

    /**
     * Builds the model asynchronously and posts from its callback, so posting waits for the local
     * rooms to load.
     */
    private void handleNotification(Date messageDate,
                                    String tickerTextStr,
                                    final WTRoomMessage message,
                                    final boolean isNoisy)
    {
        getChatRoomNotificationModel(message, new XAsyncCallback<XDict>() {
            @Override
            public void ok(XDict dict)
            {
                RenteraNotificationsModule.getInstance();
                // No qualifying room means nothing is posted, and any existing notification is
                // left as it is.
                if (dict == null) {
                    return;
                }

                RenteraNotificationsModule instance1 = RenteraNotificationsModule.getInstance();
                // A null or empty ticker becomes null, as on the rebuild path.
                SpannableStringBuilder tickerText =
                    TextUtils.isEmpty(tickerTextStr) ? null :
                        new SpannableStringBuilder(tickerTextStr);
                SpannableStringBuilder titleText =
                    new SpannableStringBuilder(dict.getString(NOTIFICATION_TITLE));
                SpannableStringBuilder bodyText =
                    new SpannableStringBuilder(dict.getString(NOTIFICATION_BODY));
                Date date = messageDate;
                // With no message date, -1 is passed as the time.
                long when = (date == null) ? -1 : date.getTime();

                // This intent from the model supplies the room id. The notification itself opens
                // one of the intents built below.
                Intent intent = (Intent) dict.get(NOTIFICATION_INTENT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Set only when exactly one room qualified. With several rooms the extra is absent
                // and roomId is null.
                String roomId = intent.getStringExtra("room_id");

                XLog.i(TAG,
                       String.format("Creating notification for room %s message id: %s",
                                     roomId,
                                     message != null
                                     ? message.getId()
                                     : ""));

                Bundle bundle = new Bundle();

                // A null room id means several rooms have mentions, so navigate to the room list
                if (roomId == null) {
                    bundle.putString(ReactNativeEventPayload.EVENT_TYPE,
                                     ReactNativeEventPayload.EventType.TabNavEvent.name());
                    bundle.putString(ReactNativeEventPayload.TARGET_TAB,
                                     ReactNativeEventPayload.TabNavigationEventTarget.Rooms.name());
                } else {
                    bundle.putString(ReactNativeEventPayload.EVENT_TYPE,
                                     ReactNativeEventPayload.EventType.DiscussionNavEvent.name());
                    bundle.putString(ReactNativeEventPayload.ROOM_ID, roomId);
                }

                // Android S+ opens RNActivity directly; older versions go through ProxyService
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Intent launchIntent =
                        new Intent(context, RNActivity.class);
                    launchIntent.putExtra("RN_NOTIFICATION", "true");

                    NotificationIntentAdapter
                        .bundleNotificationDataIntoIntent(launchIntent,
                                                          new PushNotificationProps(bundle));

                    // isNoisy feeds two flags, so a rebuild without a message posts with both set
                    // to false.
                    instance1.createNotification(roomId, NOTIFICATION_ID, launchIntent,
                                                 tickerText,
                                                 titleText, bodyText,
                                                 isNoisy, isNoisy, true, when,
                                                 false, null);
                } else {
                    // On older versions the payload travels in a PendingIntent aimed at
                    // ProxyService.
                    Intent launchIntent = new Intent(context, ProxyService.class);
                    PendingIntent pendingIntent = NotificationIntentAdapter.createPendingNotificationIntent(context, launchIntent, new PushNotificationProps(bundle));

                    instance1.createNotificationWithPendingIntent(roomId, NOTIFICATION_ID, pendingIntent,
                                                 tickerText,
                                                 titleText, bodyText,
                                                 isNoisy, isNoisy, true, when,
                                                 false, null);
                }
            }
        });
    }

    /**
     * Loads every local room, filters the list, and reports one of three cases: null for no rooms,
     * one room's details, or a summary of several rooms.
     */
    private void getChatRoomNotificationModel(final WTRoomMessage message,
                                              final XAsyncCallback<XDict> callback)
    {
        WTRoom roomDAO =
            (WTRoom) RenteraDAO.getInstance().forClass(WTRoom.class);

        // Rooms are removed through the iterator, so the loaded list must support removal.
        roomDAO.loadLocal(context, new XAsyncCallback<List<WTRoom>>() {
            @Override
            public void ok(List<WTRoom> roomsArg)
            {
                StringBuilder builder = new StringBuilder();

                Iterator<WTRoom> iter = roomsArg.iterator();
                while (iter.hasNext()) {
                    WTRoom iterRoom = iter.next();

                    if (iterRoom == null) {
                        iter.remove();
                        continue;
                    }

                    // The message's own room is kept even without unread mentions, so a plain
                    // message still produces a notification.
                    boolean isSpecificRoom =
                        (message != null) && message.getRoomId().equals(iterRoom.getId());

                    if (iterRoom.hasUnreadMentions() || isSpecificRoom) {
                        // The separator goes only between names, so rooms A and B give "A, B".
                        if (builder.length() > 0) {
                            builder.append(CHAT_ROOM_SEPARATOR);
                        }

                        builder.append(iterRoom.getName());
                    } else {
                        iter.remove();
                    }
                }

                XDict dict = null;

                // One room left: the wording depends on whether it has unread mentions and whether
                // a message was given. For example, a plain message from Sam in room R gives the
                // title R and a room_message_notification body.
                if (roomsArg.size() == 1) {
                    WTRoom room = roomsArg.get(0);

                    String title;
                    String text;

                    // The mention wording uses the full content rather than the preview, with
                    // newlines flattened.
                    if (room.hasUnreadMentions() && message != null) {
                        title =
                            context.getString(R.string.initial_room_mention_notifiation,
                                              message.getSender().getDisplayName(),
                                              room.getName());
                        text =
                            message.getContent().replace('\n', ' ');
                    } else if (message != null) {

                        title = room.getName();
                        text =
                            context.getString(R.string.room_message_notification,
                                              message.getSender().getDisplayName(),
                                              message.getPreviewText());
                    } else {
                        // No message means a rebuild after a mentions update, so the body names
                        // only the room.
                        title = room.getName();
                        text =
                            context.getString(R.string.room_mention_notification,
                                              room.getName());
                    }


                    // This room_id is what the posting code reads back to key the notification and
                    // to choose DiscussionNavEvent.
                    Intent launchIntent = new Intent(context, WTRoomMessagesActivity.class);
                    launchIntent.putExtra(
                        "room_id", room.getId());

                    dict =
                        new XDict(
                            NOTIFICATION_TITLE, title,
                            NOTIFICATION_BODY, text,
                            NOTIFICATION_INTENT, launchIntent);
                } else if (roomsArg.size() > 1) {
                    // Several rooms: the title counts rooms rather than messages, for example a
                    // quantity of 3, and the body lists their names.
                    Intent launchIntent = new Intent(context, BibaActivity.class);
                    launchIntent
                        .putExtra("selected_tab_name", R.string.rooms_title);
                    dict =
                        new XDict(
                            NOTIFICATION_TITLE,
                            context.getResources().getQuantityString(R.plurals
                                                                         .room_mention_notifications,
                                                                     roomsArg.size(),
                                                                     roomsArg.size()),
                            NOTIFICATION_BODY, builder.toString(),
                            NOTIFICATION_INTENT, launchIntent);
                }

                // Passes null when no room qualified, which makes the caller post nothing.
                callback.ok(dict);
            }
        });
    }
}
