package com.rentera.client.module.sys;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;

/**
 * Handles initializing and turning on cloud push notifications. Keep in mind
 * this class is a singleton.
 * 
 * Although this class is singleton, there is a separate thread to handle
 * device/pin registrations.
 */
public class CloudPushManager {
	private static final String TAG = "CloudPushManager";

	/**
	 * This key names both the cached preference and the token extra sent with
	 * ACTION_REGISTRATION_UPDATED.
	 */
	public static final String PREFERENCE_CACHED_GCM_REGISTRATION_ID = "gcm_registration_id";

	public static final String PREFERENCE_GCM_SENDER_ID = "gcm_sender";
	
	/**
	 * Broadcast action notifying the UI about a registration. The action is
	 * sent to any interested listeners, the UI activity will update its views.
	 */
	public static final String ACTION_REGISTRATION_UPDATED = String.format(
			"%s.%s", CloudPushManager.class.getName(), "REGISTRATION_UPDATED");

	/**
	 * Broadcast action notifying the UI about an unregistration. The action is
	 * sent to any interested listeners, the UI activity will update its views.
	 */
	public static final String ACTION_UNREGISTERED = String.format("%s.%s",
			CloudPushManager.class.getName(), "UNREGISTERED");

	/**
	 * Handler for gcm registration and unregistration to not block the UI
	 * thread.
	 */
	private final RegistrationHandler registrationHandler;

	/**
	 * Handler thread where registration work is done.
	 */
	private final HandlerThread registrationHandlerThread;

	/**
	 * Our singleton instance.
	 */
	private static CloudPushManager instance;

	/**
	 * Application context.
	 */
	private Context context;

	/**
	 * Cached GCM sender id.
	 */
	private final String sender;

	/**
	 * Access to the singleton instance.
	 */
	public static synchronized CloudPushManager getInstance(Context context) {
		// The application context of the first call is kept for the life of the singleton; later
		// arguments are ignored.
		if (instance == null) {
			instance = new CloudPushManager(context);
		}
		return instance;
	}

	/**
	 * Returns the GCM registration ID without trying to register. Can be null.
	 * This method is synchronized since it operates on kept state.
	 * 
	 * @see #ACTION_REGISTRATION_UPDATED to get notified of registrationId
	 *      changes
	 * @return the cached registrationId
	 */
	public synchronized String getGCMRegistrationId() {
		return RenteraPreferences.getInstance().getPreference(context,
				PREFERENCE_CACHED_GCM_REGISTRATION_ID);
	}

	/**
	 * Queues a registration on the handler thread.
	 * 
	 * @see RegistrationHandler
	 */
	public void enablePush() {
		// Returns at once; the token arrives later through the ACTION_REGISTRATION_UPDATED
		// broadcast.
		this.registrationHandler
				.sendEmptyMessage(RegistrationHandler.MSG_REGISTER);
	}

	/**
	 * Queues an unregistration on the handler thread.
	 * 
	 * @see RegistrationHandler
	 */
	@Deprecated
	public void disablePush() {
		this.registrationHandler
				.sendEmptyMessage(RegistrationHandler.MSG_UNREGISTER);
	}

	/**
	 * A handler wrapped around a handler thread that handles two messages:
	 * MSG_REGISTER, MSG_UNREGISTER.
	 * 
	 * Failed attempts are retried with a delay capped at
	 * MAX_RETRY_INTERVAL_SECONDS.
	 */
	private class RegistrationHandler extends Handler {
		/**
		 * Message passed to the above handler which performs GCM registration.
		 */
		private static final int MSG_REGISTER = 1;

		/**
		 * Message passed to the above handler which performs GCM
		 * unregistrations.
		 */
		private static final int MSG_UNREGISTER = 2;

		private static final int MAX_RETRY_INTERVAL_SECONDS = 300;

		/**
		 * The current retry interval, doubles along with each failure until it
		 * hits MAX_RETRY_INTERVAL_SECONDS
		 */
		private int retryTimeInSeconds = 1;

		public RegistrationHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message incoming) {
			// the looper recycles the incoming message once this returns
			final Message msg = Message.obtain(incoming);
			switch (msg.what) {
			case MSG_REGISTER:
				// The listener runs after handleMessage has returned, which is why it works on the
				// copied msg.
				FirebaseMessaging.getInstance().getToken()
						.addOnCompleteListener(task -> {
							// A failed fetch is logged and retried only while no unregister is
							// queued.
							if (!task.isSuccessful()) {
								XLog.w(TAG, "Fetching FCM registration token failed", task.getException());
								synchronized (instance) {
									if (!hasMessages(MSG_UNREGISTER)) {
										retry(msg);
									}
								}
								return;
							}

							String token = task.getResult();

							// Locks the same monitor as the synchronized getGCMRegistrationId, so
							// reading the cached id waits for this update to finish.
							synchronized (instance) {
								// An empty token is retried only while no unregister is queued.
								// With one queued, it takes the success path and caches the empty
								// token.
								if (TextUtils.isEmpty(token)
										&& !hasMessages(MSG_UNREGISTER)) {
									retry(msg);
								} else {
									success(msg);

									RenteraPreferences.getInstance()
											.setPreferences(
													CloudPushManager.this.context,
													PREFERENCE_CACHED_GCM_REGISTRATION_ID,
													token);

									XLog.i(TAG,
											String.format(
													"Successfully registered [%s]",
													XLog.AmazonChimeLogger
															.sanitizeToken(token)));

									Intent intent = new Intent(
											ACTION_REGISTRATION_UPDATED);
									intent.putExtra(
											PREFERENCE_CACHED_GCM_REGISTRATION_ID,
											token);
									LocalBroadcastManager.getInstance(
											CloudPushManager.this.context)
											.sendBroadcast(intent);
								}
							}
						});
				break;
			case MSG_UNREGISTER:
				FirebaseMessaging.getInstance().deleteToken()
						.addOnCompleteListener(task -> {
							boolean result = true;

							if (!task.isSuccessful()) {
								XLog.w(TAG, "Delete FCM registration token failed", task.getException());
								result = false;
							}

							synchronized (instance) {
								// A failed delete is retried only while no register is queued;
								// otherwise it counts as done and the cached id is cleared.
								if (!result && !hasMessages(MSG_REGISTER)) {
									retry(msg);
								} else {
									success(msg);

									RenteraPreferences.getInstance()
											.setPreferences(
													CloudPushManager.this.context,
													PREFERENCE_CACHED_GCM_REGISTRATION_ID,
													null);
									
									Intent intent = new Intent(
											ACTION_UNREGISTERED);
									LocalBroadcastManager.getInstance(
											CloudPushManager.this.context)
											.sendBroadcast(intent);
								}
							}
						});
				break;
			}
		}

		private void clearQueue() {
			removeMessages(MSG_REGISTER);
			removeMessages(MSG_UNREGISTER);
		}

		private void retry(Message msg) {
			// Drops every queued register and unregister, so the delayed retry becomes the only
			// pending request.
			clearQueue();

			// Doubles before use, so waits run 2, 4, 8 … 256 seconds and then stay at 300.
			retryTimeInSeconds = Math.min(retryTimeInSeconds << 1,
					MAX_RETRY_INTERVAL_SECONDS);

			XLog.e(TAG, String.format("Retrying in [%d] in %d seconds",
					msg.what, retryTimeInSeconds));
			// At most 300 * 1000 = 300000 ms, well inside int range.
			sendEmptyMessageDelayed(msg.what, retryTimeInSeconds * 1000);
		}

		private void success(Message msg) {
			// The next failure starts again at a 2 second wait.
			retryTimeInSeconds = 1;
			XLog.i(TAG, String.format("[%d] successful", msg.what));
		}
	}

	private CloudPushManager(Context context) {

		this.context = context.getApplicationContext();

		sender = RenteraPreferences.getInstance().getPreference(this.context,
				PREFERENCE_GCM_SENDER_ID);

		// Registration work runs on this dedicated looper, never on the caller's thread.
		this.registrationHandlerThread = new HandlerThread(TAG);
		this.registrationHandlerThread.start();
		this.registrationHandler = new RegistrationHandler(
				this.registrationHandlerThread.getLooper());
	}

}
