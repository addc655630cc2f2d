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
import com.rentera.client.activity.ChatActivity;
import com.rentera.client.models.Session;
import com.rentera.client.models.TextConversation;
import com.rentera.client.models.TextMessage;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Builds and updates the chat message notifications. It keeps one summary across conversations
 * with unread messages, plus one notification per conversation for payloads that arrive as an
 * encoded XDict.
 */
public class MessagingNotifications {
	private static final String CONVERSATION_SEPARATOR = ", ";
	private static final String UA_NOTIFICATION_BODY ="body";

	private static final String NOTIFICATION_TAG = "com.rentera.client.module.app.notifications.MessagingNotifications.NOTIFICATION_TAG";
	private static final String NOTIFICATION_ID = "" + R.id.messaging_notifications_id;

	private static final String UA_NOTIFICATION_ID = "" + R.id.ua_messaging_notifications_id;

	/**
	 * Builds per-conversation tags as "klass::id", for example "TextConversation::7". Receiver
	 * cancels with TextConversation's simple name, so it only matches payloads whose "klass" is
	 * exactly that.
	 */
	private static final String TAG_FORMAT = "%s::%s";

	private static final String NOTIFICATION_TITLE = "title";
	private static final String NOTIFICATION_BODY = "body";
	private static final String NOTIFICATION_INTENT = "intent";

	private static MessagingNotifications instance;
	
	public static MessagingNotifications getInstance(Context c) {
		if(instance == null)
			instance = new MessagingNotifications(c);
		return instance;
	}

	private Context context;
	
	private MessagingNotifications(Context c) {
		// Holds the application context, so the static instance does not keep a caller's activity
		// alive.
		context = c.getApplicationContext();
	}
	
	/**
	 * Delivers null when no conversation has unread messages, which cancels the summary.
	 */
	private void getChatNotificationModel(final XAsyncCallback<XDict> c) {
        final Session s = SessionManager.getInstance(context).getStoredSession();
        final String userProfileId = s.getId();

		final TextConversation conv = RenteraDAO.getInstance().forClass(TextConversation.class);
		conv.loadLocal(context, new XAsyncCallback<List<TextConversation>>() {
			@Override
			public void ok(final List<TextConversation> result) {
				XDict ret = null;

				// Keep only conversations with unread messages and collect their titles
				StringBuilder buf = new StringBuilder();
				// Sums unread messages across all kept conversations. For example, 3 and 1 unread
				// give 4.
				int totalUnreadCount = 0;
				Iterator<TextConversation> i = result.iterator();
				while(i.hasNext()) {
					TextConversation conv = i.next();
					int count = conv.getUnreadMessageCount(userProfileId);
					if (count == 0) {
						i.remove();
						continue;
					}
                    totalUnreadCount += count;

					String title = conv.getTitle(context);

					// A title containing a comma is wrapped with group_title_indicator, so it
					// still reads as one entry in the comma-separated list.
					if (!title.contains(",")) {
						buf.append(title);
					} else {
						buf.append(context.getString(R.string.group_title_indicator, title));
					}

					buf.append(CONVERSATION_SEPARATOR);
				}

				// Trims the trailing separator. For example, "A, B, " becomes "A, B". An empty
				// buffer is left alone.
				if (buf.length() > 0) {
					buf.setLength(buf.length() - CONVERSATION_SEPARATOR.length());
				}

				if (result.size() == 1) {
					TextConversation conv = result.get(0);

					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("conversation", conv.getId());

					String s;

					// With exactly one unread message the body is the last message's text, with
					// newlines kept. Otherwise it is a plural count.
					if (totalUnreadCount == 1) {
                        s = conv.getLastMessage().getContent();
					} else {
                        s = context.getResources().getQuantityString(R.plurals.new_message_notifications, totalUnreadCount, totalUnreadCount);
                    }

					ret = new XDict(NOTIFICATION_TITLE, conv.getTitle(context),
							NOTIFICATION_BODY, s,
                            NOTIFICATION_INTENT, intent);
				} else if (result.size() > 1) {
					Intent intent = new Intent(context, BibaActivity.class);
					intent.putExtra("selected_tab_name", R.string.chat_title);

					// Several conversations: the title counts all unread messages, not
					// conversations, and tapping opens the chat tab.
					ret = new XDict(NOTIFICATION_TITLE, context.getResources().getQuantityString(R.plurals.new_message_notifications, totalUnreadCount, totalUnreadCount),
							NOTIFICATION_BODY, buf.toString(),
							NOTIFICATION_INTENT, intent);
				}

				c.ok(ret);
			}
		});
	}

    private void handleNotification() {
        // Refreshes always stamp the current time, unlike a null date. They carry no ticker and no
        // alert.
        handleNotification(new Date(), null, false);
    }

	private void handleNotification(final Date date, final String tickerText,
                                    final boolean shouldAlert) {
        getChatNotificationModel(new XAsyncCallback<XDict>() {
            @Override
            public void ok(XDict notificationModel) {
                RenteraNotificationsModule xn = RenteraNotificationsModule.getInstance();

                if (notificationModel == null) {
                    xn.cancelNotification(NOTIFICATION_TAG, NOTIFICATION_ID);
                } else {
                    SpannableStringBuilder ticker = null;
                    if (!TextUtils.isEmpty(tickerText)) {
                        ticker = new SpannableStringBuilder(tickerText);
                    }

                    RemoteViews v = new RemoteViews(context.getPackageName(), R.layout.incoming_notification_default);
                    v.setTextViewText(R.id.time, RenteraHelper.renteraTimeFormat(date));
                    v.setTextViewText(R.id.title, notificationModel.getString(NOTIFICATION_TITLE));
                    v.setTextViewText(R.id.text, notificationModel.getString(NOTIFICATION_BODY));

                    Intent intent = (Intent)notificationModel.get(NOTIFICATION_INTENT);
                    // NEW_TASK is needed because the activity is started from outside any activity
                    // task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    xn.createNotification(NOTIFICATION_TAG, NOTIFICATION_ID, intent, v, ticker, shouldAlert, shouldAlert, false);
                }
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
        // conversation by its id.
        Intent intent = new Intent("com.rentera.client.module.app.Messaging.ACTION_UA_CONVERSATION_LOAD");
        intent.putExtra("ua_conversation", XDict.encode(data));

        xn.createBroadcastNotification(getTag(data), UA_NOTIFICATION_ID, intent, v, ticker, true, true, false);
    }

    private String getTag(XDict data) {
        return String.format(TAG_FORMAT, data.getString("klass"), data.getString("id"));
    }

    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // A cancelled broadcast is dropped before any action is handled.
            if (getResultCode() == ExternalIntentModule.BROADCAST_RESULT_CODE_CANCEL) {
                return;
            }

            String action = intent.getAction();

            if (action.equals("com.rentera.client.module.app.Messaging.ACTION_MESSAGE_RECEIVED")) {
                String refId = intent.getStringExtra("message");
                TextMessage message = ModelStore.getInstance(context).retrieve(TextMessage.class, refId);

                boolean isIncoming = !Messaging.getInstance(context).isOutgoing(message);
                // Only incoming noisy messages raise an alerting notification.
                if(isIncoming && message.isNoisy()) {
                    String tickerText = context.getString(R.string.new_message_summary,
                            message.getSender().getDisplayName(),
                            message.getContent().replace('\n', ' '));

                    MessagingNotifications.getInstance(context).handleNotification(message.getCreatedAt(), tickerText, true);
                }
            } else if (action.equals("com.rentera.client.module.app.Messaging.ACTION_CONVERSATION_UPDATED")) {
                final String id = intent.getStringExtra("conversation_id");

                if (RenteraModel.isIdValid(id)) {
                    RenteraDAO xd = RenteraDAO.getInstance();
                    TextConversation conv = xd.forClass(TextConversation.class);
                    conv.loadById(context, id, new XAsyncCallback<TextConversation>() {
                        @Override
                        public void ok(TextConversation result) {
                            MessagingNotifications.getInstance(context).handleNotification();

                            String tag = String.format(MessagingNotifications.TAG_FORMAT, TextConversation.class.getSimpleName(), id);
                            RenteraNotificationsModule.getInstance().cancelNotification(tag, MessagingNotifications.UA_NOTIFICATION_ID);
                        }
                    });
                }
            } else if (action.equals("com.rentera.client.module.app.Messaging.ACTION_CONVERSATION_UPDATED_LOCALLY")) {
                // The same as ACTION_CONVERSATION_UPDATED, but it refreshes right away without
                // loading the conversation first.
                final String id = intent.getStringExtra("conversation_id");

                if (RenteraModel.isIdValid(id)) {
                    MessagingNotifications.getInstance(context).handleNotification();

                    String tag = String.format(MessagingNotifications.TAG_FORMAT, TextConversation.class.getSimpleName(), id);
                    RenteraNotificationsModule.getInstance().cancelNotification(tag, MessagingNotifications.UA_NOTIFICATION_ID);
                }
            } else if (action.equals("com.rentera.client.module.app.Messaging.ACTION_UPDATE_MESSAGE_NOTIFICATION")) {
                MessagingNotifications.getInstance(context).handleNotification();

                // Cancels by id alone, with no tag.
                RenteraNotificationsModule.getInstance().cancelNotification(UA_NOTIFICATION_ID);
            } else if (action.equals("com.rentera.client.module.app.Messaging.ACTION_UA_CONVERSATION_RECEIVED")) {
                XDict data = XDict.decode(intent.getStringExtra("ua_conversation"));
                MessagingNotifications.getInstance(context).handleNotification(data);
            } else if (action.equals("com.rentera.client.module.app.Messaging.ACTION_UA_CONVERSATION_LOAD")) {
                String id = XDict.decode(intent.getStringExtra("ua_conversation")).getString("id");
                RenteraDAO.getInstance().forClass(TextConversation.class).loadById(
                        context, id,
                        new XAsyncCallback<TextConversation>() {
                            @Override
                            public void ok(TextConversation result) {
                                Intent intent = new Intent(context, ChatActivity.class);
                                intent.putExtra("conversation", result.getId());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        });
            }
        }
    }
}
