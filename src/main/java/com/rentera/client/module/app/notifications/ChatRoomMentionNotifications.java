package com.rentera.client.module.app.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.amazon.chime.R;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.ChatRoomMessagesActivity;
import com.rentera.client.models.ChatRoom;
import com.rentera.client.models.ChatRoomMention;
import com.rentera.client.models.ChatRoomMessage;
import com.rentera.client.models.Session;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Builds and updates the chat-room mention notifications. It keeps one summary notification for
 * all rooms with unread mentions, plus one notification per room for payloads that arrive as an
 * encoded XDict.
 */
public class ChatRoomMentionNotifications {
    private static final String CHAT_ROOM_SEPARATOR = ", ";

    private static final String NOTIFICATION_TAG =
            "com.rentera.client.module.app.notifications.ChatRoomMentionNotifications.NOTIFICATION_TAG";
    /**
     * Notification ids are layout resource ids turned into strings. The summary and the per-room
     * notifications use separate ids, so cancelling one kind leaves the other alone.
     */
    private static final String NOTIFICATION_ID="" + R.id.chat_room_mentions_notifications_id;

    private static final String UA_NOTIFICATION_ID="" + R.id.ua_chat_room_mentions_notifications_id;

    /**
     * Builds per-room tags as "klass::id", for example "ChatRoom::42". The cancel calls in
     * Receiver build the same string from ChatRoom's simple name, so they only match when the
     * payload's "klass" is exactly "ChatRoom".
     */
    private static final String TAG_FORMAT = "%s::%s";

    private static final String NOTIFICATION_TITLE = "title";
    private static final String NOTIFICATION_BODY = "body";
    private static final String NOTIFICATION_INTENT = "intent";
    private static final String UA_NOTIFICATION_BODY ="body";

    private static ChatRoomMentionNotifications instance;
    private final Context context;

    public static ChatRoomMentionNotifications getInstance(Context c) {
        if (instance == null) {
            instance = new ChatRoomMentionNotifications(c);
        }
        return instance;
    }

    private ChatRoomMentionNotifications(Context c) {
        // Holds the application context, so the static instance does not keep a caller's activity
        // alive.
        context = c.getApplicationContext();
    }

    /**
     * Refreshes the summary with no time, no ticker and no alert. It still cancels the summary
     * when no room has unread mentions left.
     */
    private void handleNotification() {
        handleNotification(null, null, null, false);
    }

    /**
     * Rebuilds the summary from local rooms. A null model means no room has unread mentions, so
     * any shown summary is cancelled.
     */
    private void handleNotification(final Date date, final String tickerText,
                                    final ChatRoomMessage message, final boolean shouldAlert) {
        getChatRoomNotificationModel(message, new XAsyncCallback<XDict>() {
            @Override
            public void ok(XDict notificationModel) {
                RenteraNotificationsModule xn = RenteraNotificationsModule.getInstance();

                if (notificationModel == null) {
                    xn.cancelNotification(NOTIFICATION_TAG, NOTIFICATION_ID);
                } else {
                    Spanned ticker = null;
                    if (!TextUtils.isEmpty(tickerText)) {
                        ticker = new SpannableStringBuilder(tickerText);
                    }

                    RemoteViews v = new RemoteViews(context.getPackageName(), R.layout.incoming_notification_default);
                    // A null date leaves the time field blank.
                    v.setTextViewText(R.id.time, date == null ? "" : RenteraHelper.renteraTimeFormat(date));
                    v.setTextViewText(R.id.title, notificationModel.getString(NOTIFICATION_TITLE));
                    v.setTextViewText(R.id.text, notificationModel.getString(NOTIFICATION_BODY));

                    Intent intent = (Intent)notificationModel.get(NOTIFICATION_INTENT);
                    // NEW_TASK is needed because the activity is started from outside any activity
                    // task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    xn.createNotification(NOTIFICATION_TAG, NOTIFICATION_ID, intent, v, ticker, shouldAlert, shouldAlert, true);
                }
            }
        });
    }


    private void getChatRoomNotificationModel(final ChatRoomMessage message, final XAsyncCallback<XDict> c) {
        final Session s = SessionManager.getInstance(context).getStoredSession();
        final String userProfileId = s.getId();

        ChatRoom cr = RenteraDAO.getInstance().forClass(ChatRoom.class);
        cr.loadLocal(null, new XAsyncCallback<List<ChatRoom>>() {
            @Override
            public void ok(List<ChatRoom> result) {
                XDict ret = null;

                // Keep only rooms with unread mentions and collect their names
                StringBuilder buf = new StringBuilder();
                // Removes rooms with no unread mentions from the loaded list in place. The size
                // left afterwards picks the notification shape.
                Iterator<ChatRoom> i = result.iterator();
                while(i.hasNext()) {
                    ChatRoom room = i.next();
                    if (room.getUnreadMentionCount(userProfileId) == 0) {
                        i.remove();
                        continue;
                    }
                    buf.append(room.getName());
                    buf.append(CHAT_ROOM_SEPARATOR);
                }

                // Trims the trailing separator. For example, "A, B, " (6 chars) becomes "A, B". An
                // empty buffer is left alone.
                if (buf.length() > 0) {
                    buf.setLength(buf.length() - CHAT_ROOM_SEPARATOR.length());
                }

                // One room opens that room directly, several rooms open the rooms tab, and none
                // leaves ret null.
                if (result.size() == 1) {
                    ChatRoom room = result.get(0);

                    String title;
                    String body;

                    // Names the sender only when this is the room's single unread mention and the
                    // triggering message is known. Refreshes pass a null message, so they get the
                    // generic text.
                    if (room.getUnreadMentionCount(userProfileId) == 1 && message != null) {
                        title = context.getString(R.string.initial_room_mention_notifiation, message.getSender().getDisplayName(), room.getName());
                        body = message.getContent().replace('\n', ' ');
                    } else {
                        title = room.getName();
                        body = context.getString(R.string.room_mention_notification, room.getName());
                    }

                    Intent intent = new Intent(context, ChatRoomMessagesActivity.class);
                    intent.putExtra("encodedChatRoom", room.getId());

                    ret = new XDict(NOTIFICATION_TITLE, title,
                            NOTIFICATION_BODY, body,
                            NOTIFICATION_INTENT, intent);
                } else if (result.size() > 1) {
                    Intent intent = new Intent(context, BibaActivity.class);
                    intent.putExtra("selected_tab_name", R.string.rooms_title);

                    // The count is passed twice: once to pick the plural form and once as the
                    // format argument.
                    ret = new XDict(NOTIFICATION_TITLE, context.getResources().getQuantityString(R.plurals.room_mention_notifications, result.size(), result.size()),
                            NOTIFICATION_BODY, buf.toString(),
                            NOTIFICATION_INTENT, intent);
                }

                c.ok(ret);
            }
        });
    }

    /**
     * Shows one notification per payload, tagged by klass and id. The body serves as both ticker
     * and title, and the text line is hidden.
     */
    private void handleNotification(XDict data) {
        RenteraNotificationsModule xn = RenteraNotificationsModule.getInstance();

        Spanned ticker = new SpannableStringBuilder(data.getString(NOTIFICATION_BODY));

        RemoteViews v = new RemoteViews(context.getPackageName(), R.layout.incoming_notification_default);
        v.setTextViewText(R.id.time, RenteraHelper.renteraTimeFormat(new Date()));
        v.setTextViewText(R.id.title, data.getString(NOTIFICATION_BODY));
        v.setViewVisibility(R.id.text, View.GONE);

        // Tapping sends this broadcast back to Receiver, which decodes the payload and opens the
        // room by its id.
        Intent intent = new Intent("com.rentera.client.module.app.Messaging.ACTION_UA_ROOM_LOAD");
        intent.putExtra("ua_conversation", XDict.encode(data));

        xn.createBroadcastNotification(getTag(data), UA_NOTIFICATION_ID, intent, v, ticker, true, true, true);
    }

    private String getTag(XDict data) {
        return String.format(TAG_FORMAT, data.getString("klass"), data.getString("id"));
    }

    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();

            // The mention is looked up before the cancel check, so the store lookup runs even for
            // a cancelled broadcast.
            ChatRoomMention mention = null;
            if (action.equals("com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_MENTION_RECEIVED"))
            {
                String refId = intent.getStringExtra("message");
                mention = ModelStore.getInstance(context).retrieve(ChatRoomMention.class, refId);
            }

            if (getResultCode() == ExternalIntentModule.BROADCAST_RESULT_CODE_CANCEL) {
                return;
            }

            if (action.equals("com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_MENTION_RECEIVED")) {
                ChatRoomMessage message = ChatRoomMessage.messageFromMention(mention);
                ChatRoom room = mention.getChatRoom();

                boolean isIncoming = !message.isOutgoing(context);
                // Only incoming noisy mentions raise an alerting notification. Outgoing or quiet
                // ones change nothing here.
                if(isIncoming && mention.isNoisy()) {
                    String tickerText = context.getString(R.string.new_room_mention_summary,
                            message.getSender().getDisplayName(),
                            room.getName(),
                            message.getContent().replace('\n', ' '));

                    ChatRoomMentionNotifications.getInstance(context).handleNotification(mention.getCreatedAt(), tickerText, message, true);
                }
            } else if (action.equals("com.rentera.client.module.app.Messaging.ACTION_ROOM_MENTIONS_UPDATED")) {
                final String id = intent.getStringExtra("conversation_id");

                if (RenteraModel.isIdValid(id)) {
                    ChatRoom room = RenteraDAO.getInstance().forClass(ChatRoom.class);
                    room.loadById(context, id, new XAsyncCallback<ChatRoom>() {
                        @Override
                        public void ok(ChatRoom result) {
                            // After the room loads, refreshes the summary and removes that room's
                            // per-room notification.
                            ChatRoomMentionNotifications.getInstance(context).handleNotification();

                            String tag = String.format(ChatRoomMentionNotifications.TAG_FORMAT, ChatRoom.class.getSimpleName(), id);
                            RenteraNotificationsModule.getInstance().cancelNotification(tag, ChatRoomMentionNotifications.UA_NOTIFICATION_ID);
                        }
                    });
                }
            } else if (action.equals("com.rentera.client.module.app.Messaging.ACTION_UPDATE_ROOM_MESSAGE_NOTIFICATION")) {
                ChatRoomMentionNotifications.getInstance(context).handleNotification();
                // Cancels by id alone, with no tag.
                RenteraNotificationsModule.getInstance().cancelNotification(UA_NOTIFICATION_ID);
            } else if (action.equals("com.rentera.client.module.app.Messaging.ACTION_UA_ROOM_MENTION_RECEIVED")) {
                XDict data = XDict.decode(intent.getStringExtra("ua_conversation"));
                ChatRoomMentionNotifications.getInstance(context).handleNotification(data);
            } else if (action.equals("com.rentera.client.module.app.Messaging.ACTION_UA_ROOM_LOAD")) {
                String id = XDict.decode(intent.getStringExtra("ua_conversation")).getString("id");
                RenteraDAO.getInstance().forClass(ChatRoom.class).loadById(
                        context, id,
                        new XAsyncCallback<ChatRoom>() {
                            @Override
                            public void ok(ChatRoom result) {
                                Intent intent = new Intent(context, ChatRoomMessagesActivity.class);
                                intent.putExtra("encodedChatRoom", result.getId());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        });
            }
        }
    }
}
