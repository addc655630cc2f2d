/*
 * Turns incoming push events into calls on model classes, keeping only the classes allowed by the
 * constructor's filter. onEvent handles event code 1 only. It drops the event when there is no
 * stored session, finds the model class from the event's "klass" value, checks it against the
 * filter, and hands the record to a fresh instance's handlePush. handleUAMessage takes a second
 * kind of push. A non-empty payload is forwarded to WorkTalkMessaging. Otherwise the model loads
 * the record itself, and on success the result is sent back through onEvent as a synthetic
 * "create" event, so it meets the same session and filter checks.
 */
package com.rentera.client.models;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.chime.push.ChimePushService;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.idiom.TaggableXEventListener;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.util.AndroidDeviceUUIDFactory;

/**
 * Receives push events and dispatches them to the matching {@link RenteraModel}
 * class, limited to the classes in the filter.
 */
public class RenteraChannelEventDispatcher extends TaggableXEventListener {
	public static final String TAG = com.rentera.client.models.RenteraChannelEventDispatcher.class.getSimpleName();
	public static final String EVENT_PARAM_SOURCE = "source";
	public static final String EVENT_PARAM_ACTION = "action";
	public static final String EVENT_PARAM_CLASSNAME = "classname";
	public static final String EVENT_PARAM_RECORD = "record";
	
	/**
	 * Used only to look up the session, the device UUID, the class name mapping and the messaging
	 * instance. It also goes to handlePush as its context.
	 */
	private Context context;
	/**
	 * Passed as the sender argument of every handlePush call this dispatcher makes.
	 */
	private Object source;
	/**
	 * Allowed base types. An empty array rejects every event, because isInFilterSet then finds no
	 * match.
	 */
	private Class<?>[] filter;
	
	/**
	 * Uses the context as both the event source and the context.
	 */
	public RenteraChannelEventDispatcher(final String id, final Context context, final Class<?> ... classInsFilter) {
		this(id, context, context, classInsFilter);
	}
	
	public RenteraChannelEventDispatcher(final String id, final Object source, final Context context, final Class<?> ... classInsFilter) {
		super(id);
		this.source = source;
		this.context = context;
		filter = classInsFilter;
	}
	
	@Override
	public void onEvent(final Object sender, final int eventCode, final XDict data) {
		// Only event code 1 is acted on; every other code falls through and is ignored.
		switch (eventCode) {
		case 1:
			// Push data is never dispatched without a stored session. The event is only logged
			// with the device UUID.
			if (SessionManager.getInstance(context).getStoredSession() == null) {
				XLog.e(TAG, "Message received on " + AndroidDeviceUUIDFactory.getInstance(context).getDeviceUUID().toString() + ". data is " + data.toString());
				return;
			}
			
			final String classname = data.getString("klass");
			final String type = data.getString("type");
			final XDict record = data.getXDict("record");
			final XDict from = data.getXDict("__from__");
			
			try {
				// The short name from the push is turned into a fully qualified class name. An
				// unknown class ends in the empty ClassNotFoundException handler, so the event is
				// dropped without a log.
				final Class<?> klassIns = Class.forName(RenteraHelper.getFullyQualifiedModelClassname(context, classname));
				// Checked before instantiation, so a class outside the filter is never
				// constructed.
				if (!isInFilterSet(klassIns)) {
					return;
				}
				
				// A new instance is built for each event through the no-argument constructor and
				// used only to run handlePush. The XBaseModel default for the five-argument
				// handlePush drops "from" and calls an empty method.
				XBaseModel modelStub = (XBaseModel) klassIns.newInstance();
				modelStub.handlePush(context, source, type, record, from);
			} catch (ClassNotFoundException e) {
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Matches subclasses as well as exact types. For example, a filter of {RenteraModel.class}
	 * accepts every RenteraModel subclass. The loop returns on the first match.
	 */
	private boolean isInFilterSet(final Class<?> klassIns) {
		for (int i=0; i<filter.length; i++) {
			if (filter[i].isAssignableFrom(klassIns)) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Chooses a path by the "payload" key. A non-empty payload is messaging traffic. A missing or
	 * empty payload means a model record, which is loaded and dispatched.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void handleUAMessage(final XDict data) {
		final String payload = data.getString("payload");
		
		XLog.i(TAG, String.format("Received UA message with payload: %s", ChimePushService.getLoggablePushPayload(payload)));
		
		// Stays null when the data has no "pushId" key.
		final String pushId;
		if (data.containsKey("pushId")) {
			pushId = data.getString("pushId");
		} else {
			pushId = null;
		}

		if (!TextUtils.isEmpty(payload)) {
			XLog.i(TAG, "Parsing to obtain resource identifiers");
			// The callback only logs. onMobilePushMessage runs right after and does not wait for
			// this parse to finish.
			WorkTalkMessaging.getInstance(context).parseResourceIdentifier(pushId, payload, new XAsyncVoidCallback() {
				@Override
				public void ok() {
					XLog.i(TAG, "parseResourceIdentifier to Chat SDK successful");
				}
				@Override
				public void error(final int code, final String error) {
					XLog.w(TAG, String.format("%s parseResourceIdentifier to Chat SDK failed", error));
				}
			});
			WorkTalkMessaging.getInstance(context).onMobilePushMessage(payload);
		} else {
			final String classname = data.getString("klass");

			// Returns early when Meeting.isRingable rejects the data, so no class lookup or load
			// takes place.
			if (!Meeting.isRingable(context, classname, data)) {
				return;
			}
			
			Class<?> klassIns;
			try {
				// Any failure to resolve the class is logged and ends the method.
				klassIns = Class.forName(RenteraHelper.getFullyQualifiedModelClassname(context, classname));
			} catch (Exception e1) {
				XLog.e(TAG, "Unknown model class from UA " + classname);
				e1.printStackTrace();
				return;
			}
			
			// The DAO supplies a model instance for the class, and its handleUAMessage loads the
			// record asynchronously.
			RenteraModel model = RenteraDAO.getInstance().forClass((Class) klassIns);
			model.handleUAMessage(context, data, new XAsyncCallback<RenteraModel>() {
				@Override
				public void ok(RenteraModel model) {
					// Builds the same keys onEvent reads ("type", "klass", "record"). Code 1 is
					// then fed back in, so a loaded record follows the normal push path, with this
					// dispatcher as the sender.
					XDict messageDictionary = new XDict("type", "create", "klass", classname, "record", model.getData());
					RenteraChannelEventDispatcher.this.onEvent(RenteraChannelEventDispatcher.this, 1, messageDictionary);
				}
				
				@Override
				public void error(final int code, final String error) {
					XLog.e(TAG, "Unable to load " + classname + " " + id + " code: " + code + " message: " + error);
				}
			});
		}
	}
	
}
