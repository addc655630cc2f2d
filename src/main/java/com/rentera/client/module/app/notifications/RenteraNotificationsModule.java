/*
 * Builds Android notifications from text, custom layouts or ready-made pieces, posts them through
 * one process-wide module, and routes broadcasts and delayed handler events to pluggable
 * delegates. Every builder ends in postNotification. It first hands the notification synchronously
 * to local listeners, then records its id, tag and time in a static list, then calls
 * NotificationManager.notify on the handler's thread. The cancel methods and cancelOverTime use
 * that list to forget or age out entries, and they match notifications by the string id's hashCode
 * plus an optional tag. Delegates are bootstrapped into maps keyed by intent action and by
 * Message.what, where the shared Receiver and EventHandler look them up; everything reaches the
 * module through a static singleton that init creates.
 */
package com.rentera.client.module.app.notifications;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.Profile;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.receiver.PhoneStateReceiver;
import com.rentera.util.BuildSDKUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Only doInit and setMockInstance set the singleton, and the static helpers and nested classes
 * reach it through getInstance(). They hit a null pointer if used before init or after reset.
 */
public class RenteraNotificationsModule {

	public static final String TAG = RenteraNotificationsModule.class.getName();

	public static final String CHIME_NOTIFICATION_CHANNEL_ID = "chime_notification_channel_id";
	public static final String CHIME_ACTIVE_CALL_CHANNEL_ID = "chime_active_call_channel_id";
	public static final String CHIME_WAITING_ROOM_CHANNEL_ID = "chime_waiting_room_channel_id";
	/**
	 * postNotification sends this action synchronously through LocalBroadcastManager before each
	 * notification is shown, with the built Notification stored under NOTIFICATION_EXTRA.
	 */
	public static final String ACTION_PENDING_NOTIFICATION = "com.rentera.client.module.app.notifications.PENDING_NOTIFICATION";
	public static final String NOTIFICATION_EXTRA = "Notification";
	public static final String NOTIFICATION_CHAT_TAG = "notificationChat";
	/**
	 * This string is the remote-mute notification's id, not its tag. The notification is posted
	 * untagged under this string's hashCode, which clearRemoteMuteNotification cancels.
	 */
	public static final String NOTIFICATION_REMOTE_MUTE = "32769";
	private static RenteraNotificationsModule instance;

	private final Application app;
	/**
	 * The handler is created while the module is constructed, so it binds to that thread's Looper.
	 * Both postNotification's notify call and delegate timeout events go through its queue.
	 */
	private final EventHandler handler = new EventHandler();
	/**
	 * This one receiver instance is handed to every delegate's registerReceiver, and it dispatches
	 * by intent action.
	 */
	private final Receiver localReceiver = new Receiver();

	/**
	 * Filled by Delegate.bootstrapIntents. Each action maps to its delegates in registration
	 * order, and a delegate that lists an action twice appears twice.
	 */
	private final HashMap<String, List<Delegate>> notificationDelegatesByAction;
	/**
	 * Filled by Delegate.bootstrapActions and keyed by the Message.what values used on the shared
	 * handler.
	 */
	private final HashMap<Integer, List<Delegate>> notificationDelegatesByEventId;
	/**
	 * Holds every bootstrapped delegate in registration order; getDelegate searches it.
	 */
	private final List<Delegate> notificationDelegates;

	/**
	 * Replaces the singleton without running doInit, so the replacement gets no CallNotifications
	 * delegate registered through this path.
	 */
	public static void setMockInstance(RenteraNotificationsModule instance) {
		RenteraNotificationsModule.instance = instance;
	}

	/**
	 * After reset, the next init or getInstance(Context) builds a fresh module and registers a new
	 * CallNotifications. The static notification list is not cleared.
	 */
	public static void reset() {
		instance = null;
	}

	/**
	 * Returns null before init. createRemotelyMutedNotification, Receiver, EventHandler and
	 * Delegate dereference the result directly.
	 */
	public static RenteraNotificationsModule getInstance() {
		return instance;
	}

	private RenteraNotificationsModule(Context app) {
		// Holding the application context keeps the singleton from retaining whatever Context the
		// caller passed. The cast requires that context to be an Application.
		this.app = (Application) app.getApplicationContext();

		this.notificationDelegatesByAction = new HashMap<String, List<Delegate>>();
		this.notificationDelegatesByEventId = new HashMap<Integer, List<Delegate>>();
		this.notificationDelegates = new ArrayList<Delegate>();

		// Clear chat notification info
		RenteraPreferences.getInstance().setPreferences(this.app, "chatNotificationInfo", null);
	}

	/**
	 * Creates the singleton lazily on first use; later calls ignore the context argument.
	 */
	public static RenteraNotificationsModule getInstance(Context context) {

		init(context);

		return instance;
	}

	private final static void doInit(Context context) {
		// instance must be assigned before registerDelegate runs, because Delegate.bootstrap reads
		// the static instance and getInstance(), not only its module argument.
		instance = new RenteraNotificationsModule(context);
		instance.registerDelegate(CallNotifications.class.getName(), new CallNotifications());
	}

	public static void init(Context context) {
		if (instance == null) {
			doInit(context);
		}
	};

	/**
	 * Bootstrapping wires the delegate into both lookup maps, lets it register the shared
	 * receiver, then adds it to the list. Duplicate ids are not rejected.
	 */
	public void registerDelegate(String id, Delegate delegate) {
		delegate.bootstrap(id, this);
	}

	public Delegate getDelegate(String id) {

		// Searches linearly in registration order. With duplicate ids the first registered
		// delegate wins, and an unknown id yields null.
		for (int i = 0; i < notificationDelegates.size(); ++i) {
			Delegate delegate = notificationDelegates.get(i);
			if (delegate.id.equals(id)) {
				return delegate;
			}
		}
		return null;
	}

	// ***********************************************************************************
	// *** has events filter **********************************************************
	// ***********************************************************************************

	public boolean isScreenLocked() {
		// KeyguardManager reports restricted input mode while the keyguard is showing or input is
		// restricted.
		KeyguardManager myKM = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		return myKM.inKeyguardRestrictedInputMode();
	}

	public boolean isPhoneIdle() {
		return PhoneStateReceiver.isIdle(app);
	}

	public void sendLocalBroadcast(String action) {
		final Intent intent = new Intent(action);
		// Only receivers registered with LocalBroadcastManager in this process get this, and
		// delivery is asynchronous.
		LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
	}

	// ***********************************************************************************
	// *** NOTIFICATIONS *****************************************************************
	// ***********************************************************************************

	private static final List<NotificationInfo> notificationList = new ArrayList<NotificationInfo>();

	public void cancelNotification(RenteraModel model) {
		// Uses the model's type as the tag and its id as the id source, matching the
		// createNotification(RenteraModel, ...) overload.
		cancelNotification(model.getType(), model.getId());
	}

	/**
	 * The tag must match the one used when posting: a notification posted untagged (null or empty
	 * type) is not removed by cancelling with a non-empty tag. The list probe matches by id only,
	 * so it removes the first entry with that id whatever its tag.
	 */
	protected void cancelNotification(String type, String id) {

		// Cancel the notification
		XLog.i(TAG, String.format("cancelNotification - Cancelling notification. Tag: %s, ID: %s", type, id));
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(type, id.hashCode());

		// Remove from notification list
		notificationList.remove(new NotificationInfo("", 0, id));
	}

	/**
	 * Cancels the untagged notification under id.hashCode(), which is the form postNotification
	 * uses when type is null or empty.
	 */
	protected void cancelNotification(String id) {

		// Cancel the notification
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id.hashCode());

		// Remove from notification list
		notificationList.remove(new NotificationInfo("", 0, id));
	}

	protected void createNotification(RenteraModel model,
	                               Intent intent,
	                               Spanned tickerText,
	                               Spanned contentTitle,
	                               Spanned contentText,
	                               boolean vibrate,
	                               boolean playSound,
	                               PendingIntent deleteIntent) {

		// allowCancel is false, so there is no auto-cancel and no FLAG_ONE_SHOT. The time defaults
		// to now, and there is no full-screen intent.
		createNotification(model.getType(),
		                   model.getId(),
		                   intent,
		                   tickerText,
		                   contentTitle,
		                   contentText,
		                   vibrate,
		                   playSound,
		                   false,
		                   deleteIntent);
	}

	protected void createBroadcastNotification(String type,
	                               String id,
	                               Intent intent,
	                               Spanned tickerText,
	                               Spanned contentTitle,
	                               Spanned contentText,
	                               boolean vibrate,
	                               boolean playSound,
	                               boolean allowCancel,
	                               long when) {

		// With FLAG_UPDATE_CURRENT, a later call with the same request code and an equal intent
		// refreshes the extras of the existing PendingIntent. FLAG_ONE_SHOT makes the
		// PendingIntent usable only once.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (allowCancel) {
			flags |= PendingIntent.FLAG_ONE_SHOT;
		}

		// Unlike the activity variant, this always takes the request code from the id's hash, so
		// different ids of one type normally get separate PendingIntents.
		final PendingIntent contentIntent = PendingIntent.getBroadcast(app, id.hashCode(),
		                                                               intent, BuildSDKUtil.buildPendingIntentFlagsUpon(flags));
		// The caller's when is passed through, and -1 still means now. There is no full-screen or
		// delete intent.
		createNotificationWithPendingIntent(type, id, contentIntent, tickerText,
		                                    contentTitle, contentText, vibrate, playSound, allowCancel, when, false, null);
	}

	protected void createNotification(String type,
	                               String id,
	                               Intent intent,
	                               Spanned tickerText,
	                               Spanned contentTitle,
	                               Spanned contentText,
	                               boolean vibrate,
	                               boolean playSound,
	                               boolean allowCancel,
	                               PendingIntent deleteIntent) {

		// A when of -1 asks createNotificationWithPendingIntent to stamp the current time.
		createNotification(type, id, intent, tickerText,
		                   contentTitle, contentText, vibrate, playSound, allowCancel, -1, false, deleteIntent);
	}

	protected void createNotification(String type,
	                               String id,
	                               Intent intent,
	                               Spanned tickerText,
	                               Spanned contentTitle,
	                               Spanned contentText,
	                               boolean vibrate,
	                               boolean playSound,
	                               boolean allowCancel,
	                               long when,
	                               boolean fullScreenintent,
	                               PendingIntent deleteIntent) {

		// When a type is present it supplies the request code, so every notification of that type
		// shares one code. Example: two calls with type "chat" and intents differing only in
		// extras resolve to one PendingIntent, and FLAG_UPDATE_CURRENT leaves both notifications
		// carrying the newer extras. With a null type, the id's hash keeps them apart.
		final int requestCode = type != null ? type.hashCode() : id.hashCode();

		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (allowCancel) {
			flags |= PendingIntent.FLAG_ONE_SHOT;
		}

		final PendingIntent contentIntent = PendingIntent.getActivity(app, requestCode,
		                                                               intent, BuildSDKUtil.buildPendingIntentFlagsUpon(flags));
		createNotificationWithPendingIntent(type, id, contentIntent, tickerText,
		                                    contentTitle, contentText, vibrate, playSound, allowCancel, when, fullScreenintent, deleteIntent);
	}

	public void createNotificationWithPendingIntent(String type,
	                                        String id,
	                                        PendingIntent contentIntent,
	                                        Spanned tickerText,
	                                        Spanned contentTitle,
	                                        Spanned contentText,
	                                        boolean vibrate,
	                                        boolean playSound,
	                                        boolean allowCancel,
	                                        long when,
	                                        boolean fullScreenIntent,
	                                        PendingIntent deleteIntent) {

		NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHIME_NOTIFICATION_CHANNEL_ID);
		// -1 is the sentinel for now. Any other value, even 0 or a future time, is shown as given
		// and also becomes the start time that cancelOverTime ages from.
		if (when == -1) {
			when = System.currentTimeMillis();
		}
		builder.setWhen(when)
				.setTicker(tickerText)
				.setSmallIcon(R.drawable.worktalk_status)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setAutoCancel(allowCancel)
				.setContentIntent(contentIntent)
				.setColor(ContextCompat.getColor(app, R.color.notification_title_color))
				.setPriority(NotificationCompat.PRIORITY_HIGH);

		// Lights are always requested, and vibrate and sound are ORed in as bits; for example,
		// vibrate true with sound false gives DEFAULT_LIGHTS | DEFAULT_VIBRATE.
		int defaultRingFlags = Notification.DEFAULT_LIGHTS;
		if (vibrate) {
			defaultRingFlags |= Notification.DEFAULT_VIBRATE;
		}
		if (playSound) {
			defaultRingFlags |= Notification.DEFAULT_SOUND;
		}
		if (fullScreenIntent) {
			// The full-screen intent reuses the tap intent, and true marks it as high priority.
			builder.setFullScreenIntent(contentIntent, true);
		}
		if (deleteIntent != null){
			builder.setDeleteIntent(deleteIntent);
		}

		builder.setDefaults(defaultRingFlags);

		postNotification(type, id, builder.build());
	}

	/**
	 * A notification drawn by a custom layout; tapping it starts the intent's activity. Request
	 * codes and flags follow the Spanned variant.
	 */
	protected void createNotification(String type, String id, Intent intent, RemoteViews view, Spanned tickerText,
	                                  boolean vibrate, boolean playSound, boolean allowCancel) {
		// Same flag rule as the Spanned variants: FLAG_ONE_SHOT is added only when allowCancel is
		// true, and the request code prefers the type's hash.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (allowCancel ? PendingIntent.FLAG_ONE_SHOT : 0);
		PendingIntent contentIntent = PendingIntent.getActivity(app, type != null ? type.hashCode() : id.hashCode(),
		                                                        intent, BuildSDKUtil.buildPendingIntentFlagsUpon(flags));
		createCustomNotification(type, id, contentIntent, view, tickerText, vibrate, playSound, allowCancel);
	}

	/**
	 * A notification drawn by a custom layout; tapping it sends the intent as a broadcast.
	 */
	protected void createBroadcastNotification(String type, String id, Intent intent, RemoteViews view, Spanned tickerText,
	                                           boolean vibrate, boolean playSound, boolean allowCancel) {
		// The request code is the id's hash, as in the Spanned broadcast variant.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (allowCancel ? PendingIntent.FLAG_ONE_SHOT : 0);
		PendingIntent contentIntent = PendingIntent.getBroadcast(app, id.hashCode(), intent,
		                                                         BuildSDKUtil.buildPendingIntentFlagsUpon(flags));
		createCustomNotification(type, id, contentIntent, view, tickerText, vibrate, playSound, allowCancel);
	}

	private void createCustomNotification(String type, String id, PendingIntent contentIntent, RemoteViews view,
	                                      Spanned tickerText, boolean vibrate, boolean playSound, boolean allowCancel) {
		// Stamped with the current time and given no title, text or accent color; the RemoteViews
		// supplies all visible content.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHIME_NOTIFICATION_CHANNEL_ID)
				.setWhen(System.currentTimeMillis())
				.setTicker(tickerText)
				.setSmallIcon(R.drawable.worktalk_status)
				.setCustomContentView(view)
				.setAutoCancel(allowCancel)
				.setContentIntent(contentIntent)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setDefaults(Notification.DEFAULT_LIGHTS | (vibrate ? Notification.DEFAULT_VIBRATE : 0)
						| (playSound ? Notification.DEFAULT_SOUND : 0));
		postNotification(type, id, builder.build());
	}

	protected void createPersistentIncomingCallNotification(RenteraModel model,
	                                                     Intent intent,
	                                                     Spanned tickerText,
	                                                     Spanned contentTitle,
	                                                     Spanned contentText,
	                                                     boolean vibrate,
	                                                     boolean playSound,
	                                                     PendingIntent deleteIntent) {
		// Not auto-cancelled and not one-shot, with a full-screen intent that reuses the tap
		// intent.
		createNotification(model.getType(),
				   model.getId(),
				   intent,
				   tickerText,
				   contentTitle,
				   contentText,
				   vibrate,
				   playSound,
				   false,
				   -1,
				   true,
				   deleteIntent);
	}

	public void createSimpleNotification(Context context, String id, String message, String username) {

		// The large icon is decoded again on every call.
		Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.worktalk_logo_abar);

		// No content intent is set and auto-cancel is off, so a tap neither opens anything nor
		// dismisses this notification.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHIME_NOTIFICATION_CHANNEL_ID);
		builder.setWhen(System.currentTimeMillis())
				.setContentTitle(username)
				.setTicker(username)
				.setSmallIcon(R.drawable.worktalk_status)
				.setLargeIcon(iconBitmap)
				.setAutoCancel(false)
				.setColor(ContextCompat.getColor(app, R.color.notification_title_color))
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

		@SuppressWarnings("deprecation") Notification notification = builder.build();
		// The package name becomes the tag, so cancelling needs that tag together with
		// id.hashCode().
		postNotification(context.getPackageName(), id, notification);
	}

	public void createSimpleNotification(Context context, String id, String channelID, String message, String username) {

		Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.worktalk_logo_abar);

		// Posts to the caller's channel and, unlike the overload above, auto-cancels on tap.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID);
		builder.setWhen(System.currentTimeMillis())
				.setContentTitle(username)
				.setTicker(username)
				.setSmallIcon(R.drawable.worktalk_status)
				.setLargeIcon(iconBitmap)
				.setAutoCancel(true)
				.setColor(ContextCompat.getColor(app, R.color.notification_title_color))
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

		@SuppressWarnings("deprecation") Notification notification = builder.build();
		postNotification(context.getPackageName(), id, notification);
	}

	/**
	 * A suppressUI of true returns before anything is built or posted.
	 */
	public static void createRemotelyMutedNotification(Context context, Intent  intent, Profile remoteMuted, boolean suppressUI) {
		if (suppressUI) {
			return;
		}

		// Every remote-mute notification shares request code 0, so FLAG_UPDATE_CURRENT keeps
		// refreshing one PendingIntent.
		final PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
		                                                              intent, BuildSDKUtil.buildPendingIntentFlagsUpon(PendingIntent.FLAG_UPDATE_CURRENT));
		final String title = remoteMuted.getFullName();
		// The ticker is the full name, a space, then the muted string; the body text is the muted
		// string alone.
		final String ticker = title + " " + context.getResources().getText(R.string.muted_you);
		final CharSequence text = context.getResources().getText(R.string.muted_you);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHIME_NOTIFICATION_CHANNEL_ID);
		builder.setDefaults(Notification.DEFAULT_VIBRATE)
				.setWhen(System.currentTimeMillis())
				.setTicker(ticker)
				.setSmallIcon(R.drawable.icon_notification_red)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setContentIntent(contentIntent);

		// -1 sets every defaults bit (sound, vibrate and lights), replacing the vibrate-only value
		// set at the start of the chain.
		builder.setDefaults(-1);

		@SuppressWarnings("deprecation") final Notification notification = builder.build();
		// Requires an initialized singleton, since this static method has no module of its own. It
		// posts untagged so clearRemoteMuteNotification can cancel by id alone.
		RenteraNotificationsModule.getInstance().postNotification(null, NOTIFICATION_REMOTE_MUTE, notification);
	}

	public void createGenericNotification(Context context, Intent intent, String notificationMessageForRespectiveLanguage) {
		final String appName = context.getString(R.string.app_name);

		// Create a subject
		SpannableStringBuilder subject = new SpannableStringBuilder(appName);
		// The subject, used as the ticker, reads app name, a space, then the message.
		subject.append(' ');

		subject.append(notificationMessageForRespectiveLanguage);

		// Create request with unique random ID for each new call
		final String id = Double.toString(Math.random() * Integer.MAX_VALUE + new Date().getTime());
		// The id adds a random fraction of Integer.MAX_VALUE to the current millisecond time. For
		// example, random 0.5 and time 1000000000000 give 1073741823.5 + 1000000000000, printed as
		// 1.0010737418235E12. The null type makes the id's hash the request code and posts
		// untagged; allowCancel true makes the notification one-shot and auto-cancelled.
		this.createNotification(null,
					id,
					intent,
					subject,
					new SpannableStringBuilder(appName),
					new SpannableStringBuilder(notificationMessageForRespectiveLanguage),
					true,
					true,
					true,
					null);
	}

	public static void clearRemoteMuteNotification(Context context) {
		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		XLog.i(TAG, "clearRemoteMuteNotification - Clearing remote mute notification");
		// Cancels with no tag, matching createRemotelyMutedNotification's untagged post.
		notificationManager.cancel(NOTIFICATION_REMOTE_MUTE.hashCode());

		// Remove from notification list
		notificationList.remove(new NotificationInfo("", 0, NOTIFICATION_REMOTE_MUTE));
	}

	public void postNotification(final String type, final String id, final Notification notification) {
		// Listeners for ACTION_PENDING_NOTIFICATION receive the notification synchronously on the
		// calling thread, before it is listed or shown.
		final Intent intent = new Intent(ACTION_PENDING_NOTIFICATION);
		intent.putExtra(NOTIFICATION_EXTRA, notification);
		LocalBroadcastManager.getInstance(app).sendBroadcastSync(intent);

		// Create NotificationInfo
		final NotificationInfo info = new NotificationInfo(type, notification.when, id);

		// Add this in notifications to keep up with whose take time
		notificationList.add(info);

		// The list entry, added just above with notification.when as its start time, exists before
		// the notification is shown. notify runs later on the handler's Looper thread, after this
		// method has returned. Each post adds an entry, even for an id already listed.
		handler.post(new Runnable() {
			@Override
			public void run() {
				XLog.i(TAG, String.format("postNotification - Creating notification\n    tag:%s\n     id:%s\n intent:%s\n   view:%s\nvibrate:%s\n  sound:%s\n cancel:%s",
						type,
						id,
						notification.contentIntent,
						notification.contentView,
						(notification.defaults & android.app.Notification.DEFAULT_VIBRATE) != 0 ?
								"true" :
								"false",
						(notification.defaults & android.app.Notification.DEFAULT_SOUND) != 0 ?
								"true" :
								"false",
						(notification.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0 ?
								"true" :
								"false"));

				final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
				// A null or empty type posts untagged; otherwise the type is the tag. Either way
				// the int id is id.hashCode(), so two ids with the same hash and tag replace each
				// other.
				if (TextUtils.isEmpty(type)) {
					nm.notify(id.hashCode(), notification);
					XLog.i(TAG, "Runnable::run - Successfully posted a new notification with just ID");
				} else {
					nm.notify(type, id.hashCode(), notification);
					XLog.i(TAG, "postNotification::run - Successfully posted a new notification with tag and ID");
				}
			}
		});
	}

	public void cancelAll() {
		XLog.i(TAG, "cancelAll - Cancelling ALL notifications");
		NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		// The tracked list is cleared too, leaving cancelOverTime nothing to age.
		notificationList.clear();
	}

	public void cancelOverTime() {
		XLog.i(TAG, "cancelOverTime - Cancelling notifications over time");
		long time = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Iterates over a copy so entries can be removed from notificationList inside the loop
		// without a ConcurrentModificationException.
		synchronized (notificationList) {
			final List<NotificationInfo> tmpList = new ArrayList<NotificationInfo>(notificationList);
			for (NotificationInfo info : tmpList) {
				// Older than one week
				if ((time - info.getStartedTime()) > 604800000L) {
					// 604800000 ms is 7 × 24 × 3600 × 1000. An entry whose start time is eight
					// days back is 691200000 ms old and gets cancelled, while one six days old
					// stays. The stored tag is used as given, so a null tag cancels the untagged
					// notification.
					XLog.i(TAG, String.format("cancelOverTime - Cancelling notification. Tag: %s", info.getTag()));
					notificationManager.cancel(info.getTag(), info.getNotificationId().hashCode());

					// Remove from notification list
					notificationList.remove(info);
				}
			}
		}
	}

	public boolean isDnDEnabled() {
		// Do Not Disturb counts as enabled whenever the filter lets less than everything through
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			return nm.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL;
		}

		// Before Android M the interruption filter cannot be read, so this reports false.
		return false;
	}

	// ***********************************************************************************
	// *** BROADCASTS *****************************************************************
	// ***********************************************************************************

	public static class Receiver extends BroadcastReceiver {
		/**
		 * Looks up delegates for the action on the singleton, and logs and drops an action that
		 * has none. If the result code equals the cancelled-result resource id, which an earlier
		 * receiver of an ordered broadcast can set, no delegate runs. Otherwise each delegate
		 * registered for the action runs in registration order.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			List<Delegate> receivers = RenteraNotificationsModule.getInstance().notificationDelegatesByAction.get(intent.getAction());
			if (receivers == null) {
				XLog.e(TAG, "No delegates for action " + intent.getAction());
				return;
			}
			if (getResultCode() == R.id.broadcast_result_cancelled_code) {
				return;
			}
			for (Delegate delegate : receivers) {
				delegate.onReceiveBroadcast(context, intent);
			}
		}
	}

	// ***********************************************************************************
	// *** NotificationInfo *****************************************************************
	// ***********************************************************************************

	private static class NotificationInfo {
		/**
		 * Copied from notification.when at post time; it is the basis for cancelOverTime's
		 * one-week cutoff.
		 */
		private long startedTime;
		/**
		 * The caller's string id; the id given to the system is its hashCode.
		 */
		private String notificationId;
		/**
		 * The notification tag, which is null or empty for untagged posts.
		 */
		private String tag;

		public NotificationInfo(String type, long startedTime, String notificationId) {
			super();
			setStartedTime(startedTime);
			setNotificationId(notificationId);
			setTag(type);
		}

		public long getStartedTime() {
			return startedTime;
		}

		public void setStartedTime(long startedTime) {
			this.startedTime = startedTime;
		}

		public String getNotificationId() {
			return notificationId;
		}

		public void setNotificationId(String notificationId) {
			this.notificationId = notificationId;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		@Override
		public boolean equals(Object o) {
			// Equality ignores tag and time and compares ids null-safely, so a probe built with
			// only the id finds a listed entry.
			return o instanceof NotificationInfo && TextUtils.equals(((NotificationInfo) o).notificationId, this.notificationId);
		}
	}

	// ***********************************************************************************
	// *** EVENTS ******************************************************************
	// ******************************************************************

	private static class EventHandler extends Handler {
		/**
		 * Runs on the handler's Looper thread. Message.what selects the delegates registered for
		 * that event id, and each gets the event, the application context and the message object.
		 */
		@Override
		public void handleMessage(Message message) {
			List<Delegate> receivers = RenteraNotificationsModule.getInstance().notificationDelegatesByEventId.get(message.what);
			if (receivers == null) {
				XLog.e(TAG, "No delegates for event " + message.what);
				return;
			}
			for (Delegate delegate : receivers) {
				delegate.onHandlerEvent(message.what, RenteraNotificationsModule.getInstance().app, message.obj);
			}
		}
	}

	// ***********************************************************************************
	// *** CALLBACK **********************************************************************
	// ***********************************************************************************

	public static abstract class Delegate {
		/**
		 * Set in bootstrap; getDelegate compares against this value.
		 */
		String id;

		/**
		 * Queues the event on the shared handler after time milliseconds. When it fires,
		 * EventHandler calls onHandlerEvent on every delegate registered for that event id, not
		 * only this one.
		 */
		public void addHandlerTimeoutEvent(int event, Object object, int time) {
			final Handler handler = RenteraNotificationsModule.getInstance().handler;
			Message msg = handler.obtainMessage(event, object);
			handler.sendMessageDelayed(msg, time);
		}

		/**
		 * Removes every pending message with this what from the shared queue, including ones
		 * queued by other delegates.
		 */
		public void cancelHandlerEvent(int event) {
			final EventHandler handler = RenteraNotificationsModule.getInstance().handler;
			handler.removeMessages(event);
		}

		/**
		 * True if any message with this what is pending, whichever delegate queued it.
		 */
		public boolean hasHandlerEvent(int event) {
			final EventHandler handler = RenteraNotificationsModule.getInstance().handler;
			return handler.hasMessages(event);
		}

		/**
		 * The returned array is iterated directly, so it must not be null. An empty array
		 * registers no events, and a repeated id makes this delegate receive that event twice.
		 */
		public abstract int[] getEventIds();

		/**
		 * Iterated the same way by bootstrapIntents, so it must not be null, and a repeated action
		 * means duplicate dispatch.
		 */
		public abstract String[] getIntentFilterActions();

		public void onHandlerEvent(int event, Context context, Object object) {}

		public abstract void onReceiveBroadcast(Context context, Intent intent);

		/**
		 * Called once per bootstrap with the module's shared Receiver, which dispatches only the
		 * actions that some delegate lists.
		 */
		public abstract void registerReceiver(Context context, BroadcastReceiver receiver);

		/**
		 * The order is id, event-id map, action map, receiver registration, and finally the
		 * delegate list, so getDelegate finds a delegate only after its receiver is registered.
		 * Reads the static instance, which must already be assigned.
		 */
		private void bootstrap(String id, RenteraNotificationsModule module) {
			this.id = id;

			this.bootstrapActions();
			this.bootstrapIntents();

			registerReceiver(RenteraNotificationsModule.instance.app, RenteraNotificationsModule.instance.localReceiver);

			module.notificationDelegates.add(this);
		}

		/**
		 * Appends this delegate under each action, creating that action's list on first use.
		 */
		private void bootstrapIntents() {
			String[] actions = getIntentFilterActions();
			for (String action : actions) {
				List<Delegate> receivers = getInstance().notificationDelegatesByAction.get(action);
				if (receivers == null) {
					receivers = new ArrayList<Delegate>();
					getInstance().notificationDelegatesByAction.put(action, receivers);
				}
				receivers.add(this);
			}
		}

		/**
		 * Works like bootstrapIntents, but is keyed by event id instead of action.
		 */
		private void bootstrapActions() {
			int[] eventIds = getEventIds();
			for (int event : eventIds) {
				List<Delegate> receivers = getInstance().notificationDelegatesByEventId.get(event);
				if (receivers == null) {
					receivers = new ArrayList<Delegate>();
					getInstance().notificationDelegatesByEventId.put(event, receivers);
				}
				receivers.add(this);
			}
		}
	}
}
