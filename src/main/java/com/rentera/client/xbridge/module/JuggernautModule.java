/*
 * Keeps one socket.io push connection open for the bridge and fans incoming channel messages out
 * to registered listeners. Bridge commands are registered through setMessages, and async work runs
 * on a private handler thread via Operation.post. subscribe, unsubscribe, connect, disconnect and
 * publish all flow through that thread. The socket callbacks in doConnect update shared connection
 * flags, broadcast JUGGERNAUT_CONNECTION_CHANGE, report analytics and resend channel subscriptions
 * after each connect. Errors go to NetworkHandler, which queues reconnect messages with randomized
 * exponential backoff. Static counters and flags are shared across instances and are reset after a
 * successful connect.
 */
package com.rentera.client.xbridge.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.rentera.client.XLog;
import com.rentera.client.RenteraApplication;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.worktalkmessaging.RawXEventListener;
import com.rentera.client.module.app.Analytics;
import com.rentera.client.module.sys.ApplicationForegroundLock;
import com.rentera.client.module.sys.XConnectivityModule;
import com.rentera.client.xbridge.XBridge;
import com.rentera.client.xbridge.XBridgeModule;
import com.rentera.idiom.TaggableXEventListener;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;
import com.rentera.idiom.XList;
import com.rentera.net.rest.RESTClient;
import com.rentera.util.XFileLog;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class JuggernautModule implements XBridgeModule {

	public static final boolean DEBUG_LOG = false;

        //socket io url
	public static final String CONFIG_JUG_URL = "jug_url";
	public static final String TAG = "JuggernautModule";

	//socket io message types (incoming)
	public static final String MESSAGE_CONNECT = "connect";
	public static final String MESSAGE_DISCONNECT = "disconnect";
	public static final String MESSAGE_RECONNECT = "reconnect";
	public static final String MESSAGE_SUBSCRIBE = "subscribe";
	public static final String MESSAGE_UNSUBSCRIBE = "unsubscribe";
	public static final String MESSAGE_PUBLISH = "publish";
	public static final String MESSAGE_BOUNCE = "bounce";
	public static final String MESSAGE_SET_CONNECTION_LIFECYCLE_LISTENER = "set_conn_lifecycle_listener";
	public static final String MESSAGE_PUBLISH_RAW = "publish_raw";
	public static final String MESSAGE_GET_SESSION_ID = "get_session_id";
	//params (incoming message params)
	public static final String PARAM_SESSION_ID = "session_id";
	public static final String PARAM_CHANNEL = "channel";
	public static final String PARAM_LISTENER = "listener";
	public static final String PARAM_CLASS = "klass";
	public static final String PARAM_MESSAGE = "message";

	//socket io event classification (outgoing)
	public static final int EVENT_MESSAGE_RECEIVED=1;
	public static final int EVENT_HEARTBEAT=2;
	public static final int EVENT_CONNECTED=3;
	public static final int EVENT_DISCONNECTED=4;
	public static final int EVENT_ERROR=5;

	//messages recevied from jugg server format
    public static final String JUG_MESSAGE_FIELD_CHANNELS = "channels";
    //jugg server message types
    public static final String JUG_MESSAGE_FIELD_TYPE = "type";
    public static final String JUG_MESSAGE_FIELD_TYPE_SUBSCRIBE = "subscribe";
    public static final String JUG_MESSAGE_FIELD_TYPE_UNSUBSCRIBE = "unsubscribe";
    public static final String JUG_MESSAGE_FIELD_TYPE_PUBLISH = "publish";
    public static final String JUG_MESSAGE_FIELD_TYPE_RESUBSCRIBE = "resubscribe";
    //message fields
    public static final String JUG_MESSAGE_FIELD_CHANNEL = "channel";
    public static final String JUG_MESSAGE_FIELD_EXCEPT = "except";
    public static final String JUG_MESSAGE_FIELD_DATA = "data";
	public static final String JUG_MESSAGE_FIELD_FROM = "from";

  //data fields set in the publish format -s
    public static final String JUG_MESSAGE_DATA_FIELD_ACTION = "type";
    public static final String JUG_MESSAGE_DATA_FIELD_ACTION_CREATE = "create";
    public static final String JUG_MESSAGE_DATA_FIELD_ACTION_DELETE = "delete";
    public static final String JUG_MESSAGE_DATA_FIELD_ACTION_UPDATE = "update";

    public static final String JUG_MESSAGE_DATA_FIELD_CLASS = "klass";
    public static final String JUG_MESSAGE_DATA_FIELD_RECORD = "record";
    public static final String JUG_MESSAGE_DATA_FIELD_FROM = "__from__";

	/**
	 * Assigned in init; the connectivity listener and the socket callbacks read its context, so
	 * init must run before any network event is handled.
	 */
	private XBridge xbridge;
	/**
	 * Read only when doConnect builds a socket, so a URI changed by reInit takes effect on the
	 * next connect, not on the live socket.
	 */
	protected Uri jugUrl;
	protected SocketIO socket = null;
	/**
	 * True from doConnect until onConnect, onError or a matching onDisconnect clears it; while
	 * set, further doConnect calls return early and disconnects are deferred.
	 */
	protected boolean connecting = false;
	/**
	 * Bound to the main looper; routeMessage uses it so channel listeners always run on the main
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set by _disconnect while a connect is in flight; the next onConnect or onError consumes it
	 * and disconnects instead of continuing.
	 */
	private boolean pendingDisconnect = false;
	/**
	 * Maps channel name to an XList of listeners; every read and write of a channel's list happens
	 * while holding this map's monitor.
	 */
	protected XDict channelListenerMap;
	/**
	 * Receives EVENT_CONNECTED, EVENT_DISCONNECTED, EVENT_ERROR and EVENT_HEARTBEAT from the
	 * socket callbacks; null means nobody is told.
	 */
	protected XEventListener connectionLifecycleListener;
        
        // Native File Logger
        private XFileLog log;

    /**
     * Set by disconnect() and cleared by _connect; while true, routeMessage drops incoming
     * messages and doReconnect skips queued reconnects.
     */
    private static boolean wantToBeDisconnected = false;

    /**
     * Drives the backoff exponent in scheduleReconnect and is reported as NumRetries; doReconnect
     * increments it, and onConnect and instantReconnect reset it.
     */
    static private int reconnectAttempts = 0;

	/**
	 * Action of the broadcast sent whenever a callback changes mConnected.
	 */
	public static final String JUGGERNAUT_CONNECTION_CHANGE = "juggernaut_connection_changed";
	/**
	 * Static copy of the connection state set only by the socket callbacks, as opposed to
	 * isConnected(), which asks the current socket.
	 */
	private static boolean mConnected = false;
	/**
	 * Milliseconds between the first scheduled reconnect and the next successful connect, computed
	 * in onConnect and reported in PushConnectSuccess.
	 */
	private static int disconnectedTimeMs = 0;

	private static int numGetPushEndpointFailures = 0;
	/**
	 * Failure counters bumped by the static inc methods, reported in PushConnectSuccess and zeroed
	 * in onConnect right after that report.
	 */
	private static int numHandshakeErrors = 0;
	private static int numWebSocketUpgradeErrors = 0;
	private static int numUnResolvedHostOnHandshake = 0;
	private static int numSslExceptionsOnHandshake = 0;
	private static int numSocketCloseOnUpgrade = 0;
	/**
	 * Set by the first scheduleReconnect after a connection loss and left unchanged by later
	 * retries, so it marks the start of the outage.
	 */
	private static Date disconnectedTime = null;

	/**
	 * When non-null, getSocketIOInstance returns this socket instead of constructing one from
	 * jugUrl.
	 */
	private static SocketIO mock_socket_io_instance = null;

    /**
     * Dedicated looper thread on which every Operation and every reconnect message runs,
     * serializing connect, disconnect and send work.
     */
    private final HandlerThread networkHandlerThread;
    private final NetworkHandler networkHandler;
    private TaggableXEventListener connectivityChangeEventListener;

    private static final String DISCONNECT_REASON_NOT_AVAILABLE = "";

    /**
     * Error codes handed to XAsyncCallback.error: NETWORK_ERROR when a connectivity precondition
     * fails, UNKNOWN_ERROR when execute throws.
     */
    public static final int NETWORK_ERROR = -100;
    public static final int UNKNOWN_ERROR = -200;

    /**
     * Precondition an Operation checks on the network thread before it runs; NONE skips the check
     * entirely.
     */
    private enum eConnectivityRequirement {
        //connectivity not required
        NONE,
        //network layer available
        NETWORK_AVAILABLE,
        //push available
        CONNECTED
    }

    /**
     * Wraps one bridge command so its body runs on the network thread and its outcome is reported
     * to the async callback exactly once.
     */
    private abstract class Operation {
        /**
         *
         * @param params
         * @param result
         */
         protected abstract void execute(XDict params, XDict result);
         /**
          * beginOperation is called on the caller's thread before posting. Afterwards, the
          * runnable reports exactly one error or one ok; a null callback simply receives nothing.
          */
         void post (final eConnectivityRequirement checkConnection, final XDict params, final XAsyncCallback<XDict> resultCallback) {
             if (null != resultCallback) {
                 resultCallback.beginOperation(null);
             }
             networkHandler.post(new Runnable() {
                 @Override
                 public void run() {
                     // NETWORK_AVAILABLE asks the connectivity module, while CONNECTED asks the
                     // current socket; a failed check returns before execute is called.
                     if (checkConnection == eConnectivityRequirement.NETWORK_AVAILABLE) {
                         if (!XConnectivityModule.getInstance(xbridge.getContext()).getConnectivityInfo().isConnected()) {
                             XLog.e(TAG, String.format("Network Connectivity is *NOT* available.  Ignoring command ", this));
                             if (null != resultCallback) {
                                 resultCallback.error(NETWORK_ERROR, "No network");
                             }
                             return;
                         }
                     } else if (checkConnection == eConnectivityRequirement.CONNECTED) {
                         if (!isConnected()) {
                             XLog.e(TAG, String.format("*NOT* connected yet.  Ignoring command ", this));
                             if (null != resultCallback) {
                                 resultCallback.error(NETWORK_ERROR, "Not connected");
                             }
                             return;
                         }
                     }
                     // A fresh result dict is filled by execute and handed to ok only if execute
                     // returns normally.
                     XDict result = new XDict();
                     try {
                         //execute operation
                         execute(params, result);

                     } catch (Exception e) {
                         // Any exception thrown by the worker becomes UNKNOWN_ERROR with the
                         // exception's message, and ok is skipped.
                         XLog.e(TAG, String.format("Error executing command."), e);
                         if (null != resultCallback) {
                             resultCallback.error(UNKNOWN_ERROR, e.getMessage());
                         }
                         return;
                     }
                     if (null != resultCallback) {
                         resultCallback.ok(result);
                     }
                 }
             });
         }
    }

	/**
	 * Constructor. Prepares the handler thread for network activities.
	 */
	public JuggernautModule() {
		// The thread must be started before getLooper is called, otherwise the looper handed to
		// NetworkHandler would not exist.
		this.networkHandlerThread = new HandlerThread(TAG);
		this.networkHandlerThread.start();
		this.networkHandler = new NetworkHandler(this.networkHandlerThread.getLooper());

		//connectivity changed
		// reconnect as soon as the network is available again
		this.connectivityChangeEventListener = new TaggableXEventListener("juggernautConnectivityListener") {
			@Override
			public void onEvent(Object source, int subtypesInt, XDict data) {
				// Only a change that leaves the device connected triggers a reconnect, which
				// resets the backoff count and queues an immediate attempt.
				if (XConnectivityModule.getInstance(xbridge.getContext()).getConnectivityInfo().isConnected()) {
					reconnect(null, null);
				}
			}
		};
	}

	@Override
	public void init(XBridge xbridge,Uri uri,XDict initInfo) {
		// The listener map is created fresh here, so subscriptions from an earlier init are not
		// carried over.
		channelListenerMap = new XDict();
		setConnectUri(uri);
		setMessages(initInfo);

		this.xbridge = xbridge;

		// Registration happens after xbridge is assigned because both this call and the listener
		// itself read xbridge's context.
		XConnectivityModule.getInstance(this.xbridge.getContext()).addListener(this.connectivityChangeEventListener);
	}

	@Override
	public void reInit(Uri uri) {
		this.setConnectUri(uri);
	}
	
	private void setMessages(XDict initInfo) {
		// Publishes ten command entries; async ones are handled by methods taking an
		// XAsyncCallback, sync ones by methods filling a result dict and returning an int, and
		// required_params names the keys each command needs.
		initInfo.put("messages", new XList(
				new XDict("name",MESSAGE_CONNECT,
						  "type","async",
						  "handler",XBridge.lookupMethod(this, "connect", "async")),
				new XDict("name",MESSAGE_RECONNECT,
						"type","async",
						"handler",XBridge.lookupMethod(this, "reconnect", "async")),
				new XDict("name",MESSAGE_DISCONNECT,
						  "type","async",
						  "handler",XBridge.lookupMethod(this, "disconnect", "async")),
				new XDict("name",MESSAGE_SUBSCRIBE,
						  "type","async",
						  "handler",XBridge.lookupMethod(this, "subscribe", "async"),
						  "required_params",new XList(PARAM_CHANNEL,PARAM_LISTENER)),

				new XDict("name",MESSAGE_UNSUBSCRIBE,
						"type","async",
						"required_params",new XList(PARAM_CHANNEL,PARAM_LISTENER),
						"handler",XBridge.lookupMethod(this, "unsubscribe", "async")),
				new XDict("name",MESSAGE_PUBLISH,
						"type","async",
						"required_params",new XList(JUG_MESSAGE_FIELD_CHANNEL,PARAM_CLASS),
						"handler",XBridge.lookupMethod(this, "publish", "async")),
				new XDict("name",MESSAGE_BOUNCE,
						"type","sync",
						"handler",XBridge.lookupMethod(this, "bounce", "sync")),
				new XDict("name",MESSAGE_SET_CONNECTION_LIFECYCLE_LISTENER,
						"type","sync",
						"required_params",new XList(PARAM_LISTENER),
						"handler",XBridge.lookupMethod(this, "setConnectionLifeCycleListener", "sync")),
				new XDict("name",MESSAGE_PUBLISH_RAW,
						"type","async",
						"required_params",new XList(PARAM_MESSAGE),
						"handler",XBridge.lookupMethod(this, "publishRaw", "async")),
				new XDict("name",MESSAGE_GET_SESSION_ID,
						"type","sync",
						"handler",XBridge.lookupMethod(this, "getSessionId", "sync"))
				));
	}
	private void setConnectUri (Uri uri) {
		jugUrl = uri;
	}

	/**
	 * Connection is wanted while any foreground lock is held; otherwise it depends on the stored
	 * use_juggernaut preference matching the string true exactly.
	 */
	private boolean shouldConnectJugg() {
		// while any foreground lock is held, always connect Juggernaut
		if (ApplicationForegroundLock.isAnyLockHeld()) {
			return true;
		}

		Context ct = xbridge.getContext();
		return (RenteraPreferences.getInstance().getPreference(ct, "use_juggernaut").equals("true"));
	}

	/**
	 * Get a session id
	 * @param params
	 * @param results
	 * @return
	 */
	protected int getSessionId(XDict params, XDict results) {
		String sessionId = null;
		// With no socket the result still gets the session_id key, holding null.
		if (null == socket) {
			XLog.e(TAG,"Attempt to get session id when socket is null.");
		} else {
			sessionId = socket.getSessionId();
		}
		results.put(PARAM_SESSION_ID,sessionId);
		return 0;
	}

	/**
	 * Subscribe to a channel. (async command)
	 * @param params (contains channel name and instance of a listener implementing XEventListener)
	 * @param result
	 */
	protected void subscribe(XDict params, XAsyncCallback<XDict> result) {
		(new Operation() {
			@Override
			protected void execute(XDict params, XDict result) {
				subscribe(params, result);
			}
		}).post(eConnectivityRequirement.NONE, params, result);
	}
	/**
	 * Subscribe to a channel. (worker)
	 * @param params (contains channel name and instance of a listener implementing XEventListener)
	 * @param result
	 * @return
	 */
	private int subscribe (XDict params, XDict result) {
		// Runs on the network thread. The listener is stored even when no connection is wanted, so
		// it is picked up by subscribe_listeners after a later connect.
		String channel = params.getString(PARAM_CHANNEL);
		XEventListener listener = (XEventListener) params.get(PARAM_LISTENER);

		XList listeners;
		synchronized (channelListenerMap) {
			listeners = channelListenerMap.getXList(channel);
			if(null == listeners){
				listeners = new XList();
				channelListenerMap.put(channel, listeners);
			}

			// Removing every existing copy before adding keeps each listener at most once per
			// channel and moves it to the end of delivery order.
			while(listeners.contains(listener)){
				listeners.remove(listener);
			}
			listeners.add(listener);
		}

		// Returning here keeps the subscription local only; nothing is sent and no connect is
		// started.
		if (!shouldConnectJugg()) {
			return 0;
		}

		// When idle, a connect is started instead of sending; onConnect then resubscribes every
		// channel that has listeners, including this one.
		if (!this.isConnected() && !this.connecting) {
			this._connect(null,null);
		} else if (1 == listeners.size()) {
			//check if it is simply adding a listener to an existing channel subscription
			XDict subMsg = new XDict(JUG_MESSAGE_FIELD_TYPE, JUG_MESSAGE_FIELD_TYPE_SUBSCRIBE,JUG_MESSAGE_FIELD_CHANNEL,channel);
			// The subscribe message is sent only when this listener is the channel's first, e.g. a
			// second listener on the same channel sends nothing.
			XLog.i(TAG, "Subscribing to " + channel + " num of listeners is :" + channelListenerMap.getXList(channel).size());
			socket.send(subMsg.toJson());
		}
		return 0;
	}

	protected void unsubscribe(XDict params, XAsyncCallback<XDict> result) {
		(new Operation() {
			@Override
			protected void execute(XDict params, XDict result) {
				unsubscribe(params, result);
			}
		}).post(eConnectivityRequirement.NONE, params, result);
	}

	/**
	 * Worker for unsubscribe. The server is told only when the channel's last listener goes away,
	 * and the channel key stays in the map with an empty list.
	 */
	protected int unsubscribe (XDict params, XDict result) {
		String channel = params.getString(PARAM_CHANNEL);
		XEventListener listener = (XEventListener) params.get(PARAM_LISTENER);

		XList listeners;
		synchronized (channelListenerMap) {
			listeners = channelListenerMap.getXList(channel);
			// Unknown channel: nothing to remove and nothing is sent.
			if (null == listeners) {
				//clean exit
				return 0;
			}
			while(listeners.contains(listener)){
				listeners.remove(listener);
			}
		}
		// Other listeners still need the channel, so the server subscription is kept.
		if (0 != listeners.size()) {
			//clean exit

			return 0;
		}
		if (!shouldConnectJugg()) {
			return 0;
		}
		// The map is read again outside the lock only for the log line.
		XDict unSubMsg = new XDict(JUG_MESSAGE_FIELD_TYPE, JUG_MESSAGE_FIELD_TYPE_UNSUBSCRIBE,JUG_MESSAGE_FIELD_CHANNEL,channel);
		XLog.i(TAG, "Unsubscribing to " + channel + " num of listeners is :" + channelListenerMap.getXList(channel).size());
		//if the message is not able to send to the socket or the socket is null which leads to NULL pointer exception
		//this should still be ok. capture it
		try {
			// A send failure, including no socket, is swallowed so the caller still gets ok.
			socket.send(unSubMsg.toJson());
		} catch(Exception e) {

		}
		return 0;
	}

	protected void publish(XDict params, XAsyncCallback<XDict> result) {
		(new Operation() {
			@Override
			protected void execute(XDict params, XDict result) {
				publish(params, result);
			}
		}).post(eConnectivityRequirement.CONNECTED, params, result);
	}

	/**
	 * Builds a publish message whose data holds only the class name, tagged with this socket's
	 * session id in the except field.
	 */
	private void publish (XDict params, XDict result) {
		String channel = params.getString(JUG_MESSAGE_FIELD_CHANNEL);
		String klass = params.getString(PARAM_CLASS);

		XDict dataDict = new XDict(JUG_MESSAGE_DATA_FIELD_CLASS,klass);
		// The CONNECTED check in the async wrapper runs before this, so the socket is expected to
		// exist and be connected here.
		XDict message = new XDict(JUG_MESSAGE_FIELD_TYPE, JUG_MESSAGE_FIELD_TYPE_PUBLISH,JUG_MESSAGE_FIELD_CHANNEL,channel,JUG_MESSAGE_FIELD_EXCEPT,socket.getSessionId(),JUG_MESSAGE_FIELD_DATA,dataDict);

		String msg = message.toJson();
		XLog.i(TAG,"Publishing: " + msg);
		socket.send(msg);
	}
	protected void publishRaw(XDict params, XAsyncCallback<XDict> result) {
		(new Operation() {
			@Override
			protected void execute(XDict params, XDict result) {
				publishRaw(params, result);
			}
		}).post(eConnectivityRequirement.CONNECTED, params, result);
	}
	private void publishRaw(XDict params, XDict result) {

		// The message string is sent to the socket as given, with no wrapping or validation.
		String message = params.getString(PARAM_MESSAGE);

		XLog.i(TAG,"Publishing: " + message);
		socket.send(message);
	}

	//bounce the connection for debugging purposes
	protected int bounce (XDict params, XDict result) {
		// Synchronous command: it returns 0 at once while the actual reconnect runs later on the
		// network thread.
		DEBUG_LOG("BOUNCING "+params.getString("message"));
		// Clearing connecting lets doConnect tear down the current socket even mid-connect. This
		// runs on the network handler thread.
		networkHandler.post(new Runnable() {
			@Override
			public void run() {
				connecting = false;
				_connect(null, null);
			}
		});

		return 0;
	}

	/**
	 * Process a message received from Juggernaut
	 * @param message
	 */
	private void routeMessage (Object message) {
		// Messages are dropped after disconnect() so late traffic does not reach listeners.
		if (wantToBeDisconnected) {
			XLog.i(TAG, "Trying to disconnect, dropping message: " + message);
			return;
		}

		// XDict.fromJson output that is not a dictionary cannot be routed by channel and is
		// discarded.
		if (! (message instanceof XDict)) {
			XLog.e(TAG, "Unexpected data, unable to route message " + message);
			return;
		}
		final XDict msgDict = (XDict)message;
		// call listeners on the main thread
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread; listeners are copied under the lock so they may
				// subscribe or unsubscribe during delivery without changing this loop.
				String channel = msgDict.getString(JuggernautModule.JUG_MESSAGE_FIELD_CHANNEL);
				XList listeners = null;
				synchronized (channelListenerMap) {
					XList channelListeners = channelListenerMap.getXList(channel);
					if (null != channelListeners) {
						listeners = new XList();
						listeners.addAll(channelListeners);
					}
				}
				if (null != listeners) {
					// The sender's from dict is stored into the data dict under __from__ before
					// any listener sees it.
					XDict realData = msgDict.getXDict(JuggernautModule.JUG_MESSAGE_FIELD_DATA);
					XDict fromDict = msgDict.getXDict(JuggernautModule.JUG_MESSAGE_FIELD_FROM);
					//copy form key
					realData.put(JuggernautModule.JUG_MESSAGE_DATA_FIELD_FROM, fromDict);
					// Listeners run in subscription order and all use EVENT_MESSAGE_RECEIVED as
					// the subtype with the channel name as source.
					for (int i = 0; i < listeners.size(); i++) {
						XEventListener listener = (XEventListener) listeners.get(i);
						//if RawXEventListener pass original data
						if (listener instanceof RawXEventListener) {
							// RawXEventListener receives the whole message dict; every other
							// listener receives only its data dict.
							listener.onEvent(channel, JuggernautModule.EVENT_MESSAGE_RECEIVED, msgDict);
						} else {
							listener.onEvent(channel, JuggernautModule.EVENT_MESSAGE_RECEIVED, realData);
						}
					}
				}
			}
		});
	}

	protected void connect(XDict params, XAsyncCallback<XDict> result) {
		// Queued reconnect messages are removed before the connect is posted, so a manual connect
		// is not followed by a stale retry.
		cancelReconnectTasks(); // stop other reconnect tasks
		(new Operation() {
			@Override
			protected void execute(XDict params, XDict result) {
				_connect(params, result);
			}
		}).post(eConnectivityRequirement.NETWORK_AVAILABLE, params, result);
	}

	private int _connect (XDict params, XDict result) {
		// Clearing the flag first re-enables message routing and reconnects even when
		// shouldConnectJugg then declines to connect.
		wantToBeDisconnected = false;
		if (shouldConnectJugg()) {
			this.doConnect();
		}
		return 0;
	}

	protected void disconnect(XDict params, XAsyncCallback<XDict> result) {
		// The session UUID is cleared on the caller's thread, before the queued disconnect runs.
		ClientSessionUUIDHelper.clearSessionUUID();
		(new Operation() {
			@Override
			protected void execute(XDict params, XDict result) {
				_disconnect(params, result);
			}
		}).post(eConnectivityRequirement.NONE, params, result);
	}

	protected int _disconnect(XDict params, XDict result) {
		// A disconnect requested while connecting is deferred. The flag
		// stays set until the next onConnect or onError, which then disconnects instead of going
		// on.
		if (connecting) {
			// The flag is consumed by onConnect or onError of the connect in progress.
			pendingDisconnect = true;
		} else {
			disconnect();
		}
		return 0;
	}

	protected int setConnectionLifeCycleListener(XDict params, XDict result) {
		// Replaces any previous lifecycle listener; only one is kept.
		connectionLifecycleListener = (XEventListener) params.get(PARAM_LISTENER);
		return 0;
	}

	/**
	 * Resubscribe to listeners
	 */
	private void subscribe_listeners() {

		// Channels whose list is empty after unsubscribe are left out, so the resubscribe only
		// names channels that still have listeners.
		if (!channelListenerMap.isEmpty()) {
			XList channels = new XList();
			synchronized (channelListenerMap) {
				for (Object channel : channelListenerMap.keySet()) {
					XList listeners = channelListenerMap.getXList((String) channel);
					if (null != listeners && 0 != listeners.size()) {
						channels.add(channel);
					}
				}
			}
			XLog.i(TAG,"Re-subscribing to " + channels);
			// One resubscribe message carries every channel at once, e.g. channels ["a","b"] when
			// both have listeners.
			XDict dict = new XDict(JUG_MESSAGE_FIELD_TYPE, JUG_MESSAGE_FIELD_TYPE_RESUBSCRIBE,JUG_MESSAGE_FIELD_CHANNELS,channels);
			String payload = dict.toJson();
			socket.send(payload);
		}
	}

	private void doConnect () {
		// Concurrent connect requests collapse into the one already in progress.
		if (connecting) {
			DEBUG_LOG("Connect -- connecting is " + connecting);
			XLog.d(TAG, "Ignoring request to connect since we are connecting");
			return;
		}
		// The previous socket is closed before it is replaced; its late onDisconnect is then
		// ignored through the ownSocket check.
		if (null != socket) {
			this.doSocketDisconnect();
		}
		// Set before the socket is created and connected so that callbacks arriving from that
		// connect see it.
		connecting = true;
		// Returns the socket registered through setInstance when one is set, otherwise a new
		// SocketIO for jugUrl.
		socket = this.getSocketIOInstance(jugUrl);
		socket.connect(
			new IOCallback() {
				// The socket this callback was given to; a later doConnect replaces it.
				private final SocketIO ownSocket = socket;

				@Override
				public void on(String event, IOAcknowledge ack, Object... args) {
					XLog.d(TAG, "Server triggered event '" + event + "'");
				}

				@Override
				public void onError(SocketIOException socketIOException) {

					// Currently when we get socket i/o error, the library
					// catches the exception and gives us cause
					// that is extracted here.

					String errorMessage = null;

					// The underlying cause, when present, is kept only for the debug message.
					if (socketIOException.getCause() != null){
						errorMessage = socketIOException.getCause().toString();
					}

					// If Jugg was open, then we'll disconnect, if it's not open
					// we are in connecting status and will try again to reconnect
					if (mConnected) {
						// The disconnect analytics event is only sent when a live connection is
						// lost, not when a connect attempt fails.
						sendPushDisconnect(DISCONNECT_REASON_NOT_AVAILABLE);
					}

					DEBUG_LOG("ERROR " + socketIOException.toString() + " " + errorMessage);

					// Both flags are cleared before the pending-disconnect check so a deferred
					// disconnect sees an idle module.
					connecting = false;
					mConnected = false;
					xbridge.getContext().getApplicationContext().sendBroadcast(new Intent(JUGGERNAUT_CONNECTION_CHANGE));

					if (pendingDisconnect) {
						// when disconnect was called and we are in the middle of connecting
						pendingDisconnect = false;
						disconnect();
						return;
					}

					XLog.d(TAG, "an Error occured. reconnecting.");
					socketIOException.printStackTrace();
					DEBUG_LOG("ERROR scheduleing reconnect");
					// Without network no retry is queued; the connectivity listener starts the
					// next attempt once the network returns.
					if (XConnectivityModule.getInstance(xbridge.getContext()).getConnectivityInfo().isConnected()) {
						scheduleReconnect();
					} else {
						XLog.i(TAG, "Network unavailable, skip scheduling re-connect");
					}

					// The error event carries no data.
					if (null != connectionLifecycleListener) {
						connectionLifecycleListener.onEvent(JuggernautModule.this,JuggernautModule.EVENT_ERROR,null);
					}
				}

				@Override
				public void onDisconnect() {
					/**
					 * Called when the connection is terminated.
					 */
					DEBUG_LOG("DISCONNECTED ");
					XLog.d(TAG, "Connection terminated.");
					// A replaced socket closing late leaves the state of the one that replaced it.
					if (ownSocket != socket) {
						// Without this check, a socket replaced by doConnect closing late would
						// clear the flags of its replacement.
						return;
					}
					connecting = false;
					mConnected = false;
					xbridge.getContext().getApplicationContext().sendBroadcast(new Intent(JUGGERNAUT_CONNECTION_CHANGE));
					// The REST client's jug session id is cleared so requests no longer carry the
					// closed session.
					RESTClient.getInstance().setJugSessionId(null);

					if (null != connectionLifecycleListener) {
						connectionLifecycleListener.onEvent(JuggernautModule.this,JuggernautModule.EVENT_DISCONNECTED,null);
					}
				}

				@Override
				public void onConnect(long heartbeatTimeout, long closingTimeout) {
					/**
					 * Called when the connection has been established.
					 */

					DEBUG_LOG("Connected");
					XLog.d(TAG, "Connection established " + Thread.currentThread().getId());
					// The connection flags are updated and broadcast before the pending-disconnect
					// check, so a deferred disconnect then closes a socket that isConnected
					// reports as open.
					connecting = false;
					mConnected = true;
					xbridge.getContext().getApplicationContext().sendBroadcast(new Intent(JUGGERNAUT_CONNECTION_CHANGE));
					if (pendingDisconnect) {
						// when disconnect was called and we are in the middle of connecting
						pendingDisconnect = false;
						disconnect();
						return;
					}

					// The REST client gets the new session id so that requests carry it.
					RESTClient.getInstance().setJugSessionId(socket.getSessionId());

					// Zero when no reconnect was scheduled; e.g. disconnectedTime set 4500 ms
					// before this connect gives 4500.
					disconnectedTimeMs = (int) (JuggernautModule.disconnectedTime == null ? 0 : new Date().getTime() - disconnectedTime.getTime());

					XLog
						.i(TAG, String.format("Disconnected time is %d milliseconds", disconnectedTimeMs));

					// Analytics is sent before the counters below are reset, so it reports the
					// values gathered during the outage.
					JuggernautModule.sendPushConnectSuccess();

					JuggernautModule.this.resetReconnectAttempts();

					JuggernautModule.resetNumHandshakeErrors();

					JuggernautModule.resetNumWebsocketUpgradeFailures();

					JuggernautModule.resetDisconnectedTime();

					JuggernautModule.resetNumUnResolvedHostOnHandshake();

					JuggernautModule.resetNumSslExceptionsOnHandshake();

					JuggernautModule.resetNumSocketCloseOnUpgrade();

					// check if the channel listeners were registered when disconnected
					subscribe_listeners();

					// The connected event carries the heartbeat and closing timeouts given by the
					// socket library.
					if (null != connectionLifecycleListener) {
						XDict sockDict = new XDict();
						sockDict.put(JuggernautModule.SOCKETIO_HEARTBEAT_TIMEOUT,heartbeatTimeout);
						sockDict.put(JuggernautModule.SOCKETIO_CLOSING_TIMEOUT,closingTimeout);
						connectionLifecycleListener.onEvent(JuggernautModule.this,JuggernautModule.EVENT_CONNECTED,sockDict);
					}
				}

				@Override
				public void onMessage(String data, IOAcknowledge ack) {

					/**
					 * Called when a new message arrives; acknowledges it once if requested.
					 */

					if (ack != null) {
						// The acknowledgement is sent before parsing, so it happens even if the
						// message cannot be routed.
						ack.ack();
					}

					DEBUG_LOG("Got Message " + data);

					// Parsed text goes to routeMessage, which drops anything that is not a dict.
					Object message =  XDict.fromJson(data);
                                        XLog.i(TAG, "Recieved message " + message);
					routeMessage(message);
				}

				@Override
				public void onMessage(JSONObject json, IOAcknowledge ack) {
					//not used
				}

				@Override
				public void onHeartBeat() {
					/**
					 * Called when a heartbeat is received.
					 **/
					DEBUG_LOG("BEAT BEAT");
					// Heartbeats are only forwarded to the lifecycle listener; they do not change
					// the connection flags.
					if (null != connectionLifecycleListener) {
						connectionLifecycleListener.onEvent(JuggernautModule.this,JuggernautModule.EVENT_HEARTBEAT,null);
					}
				}
			}
		);

	}

	private void disconnect() {
		// Set even when no socket is open, so queued reconnects and incoming messages are ignored
		// from now on.
		wantToBeDisconnected = true;
		// An unconnected socket is left alone; a connect still in flight is instead handled
		// through pendingDisconnect by _disconnect.
		if (isConnected()) {
			this.doSocketDisconnect();
		}
	}

	private void doSocketDisconnect() {
		try {
			// Failures are logged and swallowed so the caller's sequence, such as doConnect
			// replacing the socket, continues.
			socket.disconnect();
		} catch (Exception e) {
			XLog.w(TAG, "Failed disconnecting socket.");
			e.printStackTrace();
		}
	}

	private boolean isConnected(){

		boolean connected = false;

		try {

			if (null != socket) {
				// Any NullPointerException raised while checking is logged and treated as not
				// connected.
				connected = socket.isConnected();
			}
		}
		catch(NullPointerException exception) {

			XLog.w(TAG, "Error checking isConnected()", exception);
			// socket may be null

		}

		return connected;
	}

	public static boolean isJuggernautConnected() {
		// Reads the static flag kept by the socket callbacks, so it can be called without an
		// instance.
		return mConnected;
	}


	private SocketIO getSocketIOInstance(Uri jugUrl){

		if (null != JuggernautModule.mock_socket_io_instance) {

			return JuggernautModule.mock_socket_io_instance;
		}

		return new SocketIO (jugUrl);
	}

	/********************************************************************************************************************************************
	 * SOCKETIO_CLOSING_TIMEOUT, SOCKETIO_HEARTBEAT_TIMEOUT.
	 */
	public static final String SOCKETIO_HEARTBEAT_TIMEOUT = "socket_io_heartbeat_timeout";
    public static final String SOCKETIO_CLOSING_TIMEOUT = "socket_io_closing_timeout";

	/**
	 * The registered socket is returned by every later doConnect until reset clears it.
	 */
	public static void setInstance (SocketIO socketIOInstance) {
		JuggernautModule.mock_socket_io_instance = socketIOInstance;
	}

	public static void reset(){
		JuggernautModule.mock_socket_io_instance = null;
	}

	/**
	 * Reports outage length, retry count and failure counters together with the session UUID as
	 * one PushConnectSuccess event.
	 */
	public static void sendPushConnectSuccess() {

		XLog.i(TAG, "Connected to Jugg");

		XDict xdict = new XDict();
		xdict.put("DisconnectedTime", disconnectedTimeMs);
		xdict.put("NumGetPushEndPointFailure", numGetPushEndpointFailures);
		xdict.put("NumRetries", reconnectAttempts);
		xdict.put("NumHandshakeError", numHandshakeErrors);
		xdict.put("NumUnResolvedHostOnHandshake", numUnResolvedHostOnHandshake);
		xdict.put("NumSslExceptionsOnHandshake", numSslExceptionsOnHandshake);
		xdict.put("NumSocketCloseOnUpgrade", numSocketCloseOnUpgrade);
		xdict.put("NumWebSocketUpgradeError", numWebSocketUpgradeErrors );
		xdict.put("SessionUUID", ClientSessionUUIDHelper.getSessionUUID() );

		JuggernautModule.sendJuggAnalytics("PushConnectSuccess", xdict);
	}

	public static void sendPushDisconnect(String reason) {
		XLog.e(TAG, "We were disconnected from Jugg");

		XDict xdict = new XDict();
		xdict.put("SessionUUID", ClientSessionUUIDHelper.getSessionUUID() );

		// The Reason key is added only for a non-empty reason string.
		if (reason.length() > 0) {
			xdict.put("Reason", reason);
		}

		JuggernautModule.sendJuggAnalytics("PushDisconnect", xdict);
	}

	public static void sendPushWebSocketUpgradeFailure() {
		// The counter is incremented before the event is built, so the first failure reports 1.
		JuggernautModule.numWebSocketUpgradeErrors++;
		XLog.e(TAG, "WebSocketUpgrade FAILURE");

		XDict xdict = new XDict();
		xdict.put("NumWebSocketUpgradeError", numWebSocketUpgradeErrors );

		JuggernautModule.sendJuggAnalytics("PushWebSocketUpgradeFailure", xdict);
	}

	public static void sendJuggAnalytics(String category, XDict info){
		// Every Jugg analytics event goes through the Analytics instance of the application
		// object.
		Analytics.Interface mAnalytics = Analytics.getInstance(RenteraApplication.getInstance());
		mAnalytics.logEvent(category, info);
	}

	/**
	 * The inc methods only count and log; their totals are reported by the next
	 * sendPushConnectSuccess.
	 */
	public static void incNumSocketCloseOnUpgrade() {
		JuggernautModule.numSocketCloseOnUpgrade++;
		XLog.e(TAG, "Connection closed on websocket upgrade");
	}

	public static void resetNumSocketCloseOnUpgrade() {
		JuggernautModule.numSocketCloseOnUpgrade = 0;
	}

	public static void incNumUnResolvedHostOnHandshake() {
		JuggernautModule.numUnResolvedHostOnHandshake++;
		XLog.e(TAG, "Unresolved host on handshake");
	}
	public static void resetNumUnResolvedHostOnHandshake() {
		JuggernautModule.numUnResolvedHostOnHandshake = 0;
	}
	public static void incNumSslExceptionsOnHandshake() {
		JuggernautModule.numSslExceptionsOnHandshake++;
		XLog.e(TAG, "SSL exception on handshake");
	}
	public static void resetNumSslExceptionsOnHandshake() {
		JuggernautModule.numSslExceptionsOnHandshake = 0;
	}
	public static void incNumHandshakeErrors() {
		JuggernautModule.numHandshakeErrors++;
		XLog.e(TAG, "Handshake FAILURE");
	}

	public static void resetNumHandshakeErrors() {
		JuggernautModule.numHandshakeErrors = 0;
	}

	public static void resetNumWebsocketUpgradeFailures() {
		JuggernautModule.numWebSocketUpgradeErrors = 0;
	}

	/**
	 * Clearing disconnectedTime makes the next scheduleReconnect start a new outage measurement.
	 */
	public static void resetDisconnectedTime() {
		JuggernautModule.disconnectedTimeMs = 0;
		JuggernautModule.disconnectedTime = null;
	}

	protected void DEBUG_LOG(String logString) {
	}

	private void resetReconnectAttempts() {
		networkHandler.resetReconnectAttempts();
	}

	private void scheduleReconnect() {
		networkHandler.scheduleReconnect();
	}

	/**
	 * Params and callback are ignored; the backoff count is reset and an immediate attempt is
	 * queued.
	 */
	protected void reconnect(XDict params, XAsyncCallback<XDict> result) {
		networkHandler.instantReconnect();
	}

	private void cancelReconnectTasks() {
		networkHandler.cancelReconnectTasks();
	}

	/**
	 * Runs on networkHandlerThread and serializes reconnect attempts with the Operation runnables
	 * posted to the same looper.
	 */
	private class NetworkHandler extends Handler {

		public static final int SIGNAL_RECONNECT = 1;

		private final int[] RECONNECT_INTERVALS = new int[]{0, 5, 10, 15, 30};

		private final int reconnectMin = 0;
		private final int maxReconnectDelay = 30;
		private final int reconnectBase = 2;

		public NetworkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Unknown message codes are ignored.
			switch (msg.what) {
				case SIGNAL_RECONNECT:
					doReconnect();
					break;
				default:
					break;
			}
		}

		private void doReconnect() {
			// A disconnect requested after this attempt was queued cancels it.
			if (wantToBeDisconnected) {
				XLog.i(TAG, "Amazon Chime push service disabled, skipping re-connect");
				return;
			}

			// The attempt is skipped while a socket is open or connecting, so overlapping triggers
			// start at most one connect.
			if (! isConnected() && ! connecting) {
				// connect removes any other queued reconnect messages and posts an Operation that
				// needs network, so an offline attempt fails without scheduling another one.
				connect(null, null);

				// for calculating the disconnected time
				this.incrementReconnectAttemps();
			} else {
				XLog.i(TAG, "Already connected or is connecting, skipping re-connect");
			}
		}

		private void incrementReconnectAttemps() {
			JuggernautModule.reconnectAttempts++;
		}

		/**
		 * The reset makes any backoff computed after this attempt start from its shortest delay
		 * again.
		 */
		public void instantReconnect() {
			this.resetReconnectAttempts();
			this.sendEmptyMessage(SIGNAL_RECONNECT);
		}

		/**
		 * formula for reconnect schedule
		 *
		 * base_delay = reconnect_base^min(4, reconnect_attempts) seconds
		 *
		 * reconnect_delay = base_delay + random value in [0, base_delay * 2]
		 *
		 */
		public void scheduleReconnect() {
			// Only the first retry after a loss records the time; later retries keep the original
			// start.
			if (disconnectedTime == null) {
				disconnectedTime = new Date();
			}
			Random random = new Random();
			// Base delay in milliseconds, 2 raised to the attempt count capped at 4: attempts 0
			// gives 1000, 3 gives 8000, 4 or more gives 16000.
			int nextInt = (int) (Math.pow(reconnectBase, Math.min(4, reconnectAttempts)) * 1000);
			// Adds jitter up to twice the base, inclusive: base 1000 gives 1000 to 3000 ms, base
			// 16000 gives 16000 to 48000 ms.
			int delay = nextInt + random.nextInt(nextInt * 2 + 1);
			this.sendEmptyMessageDelayed(SIGNAL_RECONNECT, delay);

			XLog
				.i(TAG, String.format("Re-connect scheduled in %d milli seconds", (delay)));
		}

		public void cancelReconnectTasks() {
			// Removes every queued reconnect, including those added by scheduleReconnect and
			// instantReconnect.
			this.removeMessages(SIGNAL_RECONNECT);
		}

		public void resetReconnectAttempts() {
			JuggernautModule.reconnectAttempts = 0;
		}
	}
}
