/*
 * Sets up and tears down the native ChimeClient SDK, either for a signed-in session or for an
 * anonymous connection, and passes its messaging callbacks on to the app. Each initializer builds
 * a ChimeClient.Config, installs JuggernautDelegate and ChimeClientEventHandlerDelegate, calls
 * init, and then starts the messaging client; the signed-in path also starts the meetings client.
 * The static sChimeClientMode records which path ran. Each initializer returns early unless the
 * mode is NOT_INITIALIZED, and only the matching destroy method sets it back. JuggernautDelegate
 * sends subscriptions to ModelListener objects and sends publish and session-id requests to the
 * injected WebsocketModule.
 */
package com.rentera.client.module.app;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.chime.R;
import com.amazon.worktalk.ChimeClient;
import com.amazon.worktalk.ChimeClientEventHandler;
import com.amazon.worktalk.meeting.MeetingsClient;
import com.amazon.worktalk.messaging.JuggernautClient;
import com.amazon.worktalk.messaging.MessagingClient;
import com.amazon.worktalk.util.NativeEnum;
import com.amazonaws.services.chime.client.common.websocket.WebsocketModule;
import com.selrator.bibacommon.ProxyConfig;
import com.rentera.RenteraException;
import com.rentera.client.XLog;
import com.rentera.client.RenteraContextHelper;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.worktalkmessaging.ModelListener;
import com.rentera.client.module.sys.ProxyManagerModule;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.net.rest.RenteraAuthenticator;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * There is one wrapper per process, and it holds the context that the destroy methods use. The
 * static initializers take their own context and do not need this instance to exist.
 */
public class WorkTalkChimeClient {
    public static final String TAG = WorkTalkChimeClient.class.getSimpleName();

    public static final class PushPayloadFields {
        public static final String PROFILE_FULL_NAME = "FullName";
        public static final String PROFILE_EMAIL = "Email";
        public static final String PROFILE_DISPLAY_NAME = "DisplayName";
        public static final String MESSAGE_CONTENT = "Content";
        public static final String ROOM_NAME = "Name";
    }

    public static final String DEVICE_STATE_ACTIVE = "active";
    public static final String DEVICE_STATE_BACKGROUND = "background";

    private enum ChimeClientMode {
        NOT_INITIALIZED,
        ANONYMOUS,
        AUTHENTICATED
    }

    /**
     * Shared by the initializers and the destroy methods and changed only by them: NOT_INITIALIZED
     * moves to AUTHENTICATED or ANONYMOUS on init, and back to NOT_INITIALIZED on the matching
     * destroy. The mode is set as the last step of init, so if init throws partway the mode stays
     * NOT_INITIALIZED.
     */
    private static ChimeClientMode sChimeClientMode = ChimeClientMode.NOT_INITIALIZED;

    /**
     * Set as the delegate of the shared JuggernautClient by both initializers, so one object
     * serves both the anonymous and the signed-in modes.
     */
    private static class JuggernautDelegate implements JuggernautClient.Delegate {
        private static JuggernautDelegate instance;

        private Context context;

        /**
         * Maps each native callback triple (channel, native pointer, callback pointer) to the
         * ModelListener created for it. The map is what lets unsubscribe find the listener that
         * subscribe started.
         */
        private HashMap<JuggernautClient.CallbackDelegate, ModelListener> delegateMap = new HashMap<>();

        /**
         * Lazily created. The first context passed in is kept for the life of the delegate, and
         * the arguments of later calls are ignored.
         */
        private static JuggernautDelegate getInstance(final Context context) {
            if (instance == null) {
                instance = new JuggernautDelegate(context);
            }
            return instance;
        }

        private JuggernautDelegate(final Context context) {
            this.context = context;
        }

        @Override
        public int subscribe(final String channel, final long nativeIp, final long nativeCbackFp)
        {
            // A new key is built from the three arguments, so a repeated triple only matches an
            // existing entry through the key's equals and hashCode.
            JuggernautClient.CallbackDelegate cbd = new JuggernautClient.CallbackDelegate(channel, nativeIp, nativeCbackFp);
            if (delegateMap.containsKey(cbd)) {
                // A duplicate is only logged. The put below then replaces the stored listener with
                // the new one, and the call still returns 0.
                XLog.w(TAG, String.format("subscribe: a callback object has already been registered for %s", cbd.toString()));
            }
            final ModelListener listener = new ModelListener(cbd);
            delegateMap.put(cbd, listener);

            // The listener is passed to its own subscribe, so it acts as both the subscription and
            // the receiver of what arrives on the channel.
            listener.subscribe(context, listener);
            return 0;
        }

        @Override
        public int unsubscribe(final String channel, final long nativeIp, final long nativeCbackFp)
        {
            JuggernautClient.CallbackDelegate cbd = new JuggernautClient.CallbackDelegate(channel, nativeIp, nativeCbackFp);
            // Removing the entry before unsubscribing means a second unsubscribe for the same
            // triple finds nothing, logs a warning and returns -1.
            ModelListener listener = delegateMap.remove(cbd);
            if (listener == null) {
                XLog.w(TAG, String.format("unsubscribe: a callback object has not been registered for %s", cbd.toString()));
                return -1;
            }
            listener.unsubscribe(context, listener);
            return 0;
        }

        @Override
        public int publish(final String topic, final String messageBody) {
            // The topic argument is not used. Only the body is sent, under the "message" key, and
            // a null callback is passed, so no result is reported back and the method always
            // returns 0.
            XDict data = new XDict("message", messageBody);
            websocketModule(context).publishRaw(data, null);
            return 0;
        }

        @Override
        public String getSessionId() {
            try {
                // this is a synchronous bridge call.
                XDict payload = new XDict();
                // The module writes its answer into the payload that is passed in, and the id is
                // read back from its "session_id" key.
                websocketModule(context).getSessionId(payload);
                return payload.getString("session_id");
            } catch (Exception e) {
                XLog.e(TAG, "UNABLE TO GET SESSION ID", e);
                // Any exception produces an empty id, which the native caller gets in place of an
                // error.
                return "";
            }
        }
    }

    /** The push socket: publish and session id go to the app's WebsocketModule. */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface WebsocketModuleEntryPoint {
        WebsocketModule websocketModule();
    }

    /**
     * The module is looked up from the application's singleton component on each call rather than
     * cached, so every publish and session-id request goes through the entry point.
     */
    private static WebsocketModule websocketModule(Context context) {
        return EntryPointAccessors.fromApplication(context, WebsocketModuleEntryPoint.class).websocketModule();
    }

    private static final String PREFERENCE_CACERT_FILE_PATH = "cacert_filepath";
    private static final String CACERT_FILE_NAME = "external_ca_certs_bundle.pem";

    /**
     * Assigned inside the constructor, not by getInstance. It is cleared by the destroy methods,
     * and the next getInstance call then builds a fresh wrapper.
     */
    private static WorkTalkChimeClient instance = null;
    private Context context;

    public static synchronized WorkTalkChimeClient getInstance(final Context context) {
        if (instance == null) {
            // The new object is not stored here because the constructor assigns it to instance
            // itself.
            new WorkTalkChimeClient(context);
        }
        return instance;
    }

    /**
     * Returns null when no wrapper has been built or after a destroy, without creating one.
     */
    public static synchronized WorkTalkChimeClient tryInstance() {
        return instance;
    }

    public synchronized void destroyAnonymousInstance(final XAsyncVoidCallback callback) {
        // Tearing down is allowed only from the mode it was set up in, so an authenticated SDK
        // cannot be destroyed through this path. In the wrong mode it returns without calling the
        // callback.
        if (sChimeClientMode != ChimeClientMode.ANONYMOUS) {
            XLog.e(TAG, String.format("ChimeClient SDK is not initialized to Anonymous. Is currently %s", sChimeClientMode), new RuntimeException());
            return;
        }
        if (instance != null) {
            instance.destroy(callback);
            // The static reference is cleared at once, while the native teardown in destroy runs
            // later through the scheduled runnable.
            instance = null;
        }
        // The anonymous path only started the messaging client, so only that client is signalled
        // here, unlike destroyInstance.
        WorkTalkMessaging.getInstance(context).destroyAnonymousSignalFromChimeClient();
        sChimeClientMode = ChimeClientMode.NOT_INITIALIZED;
        XLog.i(TAG, "Chime Client mode set to NOT_INITIALIZED on destroyAnonymousInstance");
    }

    public synchronized void destroyInstance(final XAsyncVoidCallback callback) {
        // Requires AUTHENTICATED. When called in any other mode it logs, leaves the mode unchanged
        // and never calls the callback.
        if (sChimeClientMode != ChimeClientMode.AUTHENTICATED) {
            XLog.e(TAG, String.format("ChimeClient SDK is not initialized to authenticated user. Is currently %s", sChimeClientMode), new RuntimeException());
            return;
        }
        if (instance != null) {
            instance.destroy(callback);
            instance = null;
        }
        WorkTalkMessaging.getInstance(context).destroySignalFromChimeClient();
        WorkTalkMeetingsClient.getInstance(context).destroySignalFromChimeClient();
        sChimeClientMode = ChimeClientMode.NOT_INITIALIZED;
        XLog.i(TAG, "Chime Client mode set to NOT_INITIALIZED on destroyInstance");
    }

    /**
     * Resolves a CA bundle path for the SDK, copying the bundled resource into internal storage
     * the first time. A failed copy stores nothing, so the next call tries again, and this call
     * returns the empty or null preference value.
     */
    private static final String getCACertFileLocation(final Context context) {
        // this location is used by the messaging client for ssl communication
        String cacertFilepath = RenteraPreferences.getInstance().getPreference(context, PREFERENCE_CACERT_FILE_PATH);
        if (TextUtils.isEmpty(cacertFilepath)) {
            // copy the bundled CA certs into app storage on first use
            File cacertFile = new File(context.getFilesDir(), CACERT_FILE_NAME);
            InputStream in = context.getResources().openRawResource(R.raw.external_ca_certs_bundle);
            // The copy must succeed before the path is saved, so a partly written file is never
            // recorded as the bundle location.
            if (!FileStore.getInstance(context).copy(in, cacertFile)) {
                XLog.e(TAG, "Unable to install local CA certs. Copying the CA certs failed.  Messaging client may not" +
                        " work correctly");
            } else {
                cacertFilepath = cacertFile.getAbsolutePath();
                RenteraPreferences.getInstance().setPreferences(context, PREFERENCE_CACERT_FILE_PATH, cacertFilepath);
            }
        }
        return cacertFilepath;
    }

    public static void initializeChimeClientSDK(final Context context, final SSOSession session)
    {
        // We need to make sure not to initialize Chime Client SDK multiple times
        if (sChimeClientMode != ChimeClientMode.NOT_INITIALIZED) {
            XLog.e(TAG, String.format("Messaging SDK should not be initialized. Is currently %s", sChimeClientMode), new RuntimeException());
            return;
        }

        XLog.i(TAG, "Initializing ChimeClient SDK.");
        //
        // FOR initialization over authenticated connection
        //
        // INVOKE Config.Builder().setProfileId(), Config.Builder().setToken(),
        // and Config.Builder().setDeviceId() with valid values
        //
        ChimeClient.Config.Builder builder = new ChimeClient.Config.Builder();

        // Stays empty when the messaging URL does not parse, and the empty host is then used for
        // the proxy lookup below.
        String messagingHost = "";
        try {
            URL messaging = new URL(session.getServiceConfig().getMessagingUrl());
            messagingHost = messaging.getHost();
        } catch (MalformedURLException e) {
            XLog.e(TAG, "Cannot parse Session.ServiceConfig.Messaging.RestUrl");
        }

        // No explicit endpoint is set on the signed-in path, whereas the anonymous path sets one
        // from the cached URL host.
        builder.setEndpoint(null);
        builder.setVerifySSL(true);
        builder.setCAFile(getCACertFileLocation(context));
        long nativePtr = Analytics.getNativeInstanceHandle(context, "messaging");
        // The result is a quoted key followed by the config's string form, with no enclosing
        // braces.
        String serviceConfigJson = String.format("\"ServiceConfig\":%s", session.getServiceConfig());
        // The profile channel set here is a default and is overridden just below when the profile
        // has a channel of its own.
        builder.setProfileId(session.getId())
                .setProfileChannel(session.getChannel())
                .setProfilePresenceChannel(session.getProfile().getPresenceChannel())
                .setDeviceId(session.getLwaDevice().getId())
                .setDeviceChannel(session.getLwaDevice().getChannel())
                .setRequestTimeout(30000L)
                .setConnectTimeout(30000L)
                .setUserAgent(RenteraContextHelper.getUserAgentStrForChimeClientSDK(context))
                .setInstrumentationHandle(nativePtr)
                .setServiceConfiguration(serviceConfigJson);

        String chimeDeviceChannel = session.getProfile().getChannel();
        if (!TextUtils.isEmpty(chimeDeviceChannel)) {
            builder.setProfileChannel(chimeDeviceChannel);
        }

        // The proxy is chosen for the messaging host, so an unparseable URL selects whatever the
        // proxy manager returns for an empty host.
        ProxyConfig proxyConfig = ProxyManagerModule.getInstance(context).getPreferredConfig(messagingHost);
        builder.setProxyHost(proxyConfig.address);
        builder.setProxyPort(proxyConfig.port);

        try {
            // If the auth cookie cannot be read, no token is set and initialization still goes on.
            builder.setToken(RenteraAuthenticator.getInstance(context).getAuthCookie());
        } catch (RenteraException e) {
            XLog.e(TAG, "Unable to retrieve session token.", e);
        }

        builder.setRestrictLogging(XLog.getInstance().getMode() == XLog.LoggerMode.RESTRICTED);
        builder.setSendLowLevelMetrics(true);

        ChimeClient.Config config = builder.build();
        XLog.i(TAG, String.format("ChimeClient.Config: profile id: %s device id %s device channel %s", config.profileId, config.deviceId, config.deviceChannel));
        // Both delegates are attached before ChimeClient init, so they are in place before init is
        // called.
        JuggernautClient juggernautClient = JuggernautClient.getInstance(context);
        juggernautClient.setDelegate(JuggernautDelegate.getInstance(context));
        ChimeClientEventHandler handler = ChimeClientEventHandler.getInstance(context);
        handler.setDelegate(ChimeClientEventHandlerDelegate.getInstance(context));

        ChimeClient.getInstance().init(config, juggernautClient, handler);

        // The messaging and meetings clients get the same JuggernautClient that ChimeClient was
        // initialized with.
        WorkTalkMessaging.initializeMessagingClient(context, session, juggernautClient);
        WorkTalkMeetingsClient.initializeMeetingsClient(context, session, juggernautClient);

        // set the ChimeClient Mode to Authenticated since we initialized the SDK
        sChimeClientMode = ChimeClientMode.AUTHENTICATED;
    }

    public static void initializeAnonymousChimeClientSDK(final Context context)
    {
        // We need to make sure not to initialize Chime Client SDK multiple times
        if (sChimeClientMode != ChimeClientMode.NOT_INITIALIZED) {
            XLog.e(TAG, String.format("ChimeClient SDK should not be initialized. Is currently %s", sChimeClientMode), new RuntimeException());
            return;
        }

        XLog.i(TAG, "Initializing ChimeClient SDK anonymously.");
        //
        // FOR initialization over anonymous connection
        //
        // Profile id, token, profile channel and device channel are set
        // to empty string ("") for anonymous connections.
        //
        ChimeClient.Config.Builder builder = new ChimeClient.Config.Builder();

        // The endpoint is the host of the cached messaging REST url.
        String cachedEndPoint = RenteraPreferences.getInstance().getPreference(context, "server_messaging");
        // Stays empty when the cached value does not parse, and that empty host then becomes the
        // endpoint and the proxy lookup key.
        String cachedHost = "";
        try {
            URL messaging = new URL(cachedEndPoint);
            cachedHost = messaging.getHost();
        } catch (MalformedURLException e) {
            XLog.e(TAG, "Cannot parse Session.ServiceConfig.Messaging.RestUrl");
        }
        builder.setEndpoint(cachedHost);

        builder.setVerifySSL(true);
        builder.setCAFile(getCACertFileLocation(context));
        long nativePtr = Analytics.getNativeInstanceHandle(context, "messaging");
        // With a cached value E, this yields "ServiceConfig" :{"Messaging":{"RestUrl":"E"} },
        // which carries only the messaging URL.
        String serviceConfigJson = String.format("\"ServiceConfig\" :{\"Messaging\":{\"RestUrl\":\"%s\"} }", cachedEndPoint);
        // No device id is set here. Unlike the signed-in path, the user agent is the app version
        // name and low-level metrics are not turned on.
        builder.setProfileId("")
                .setDeviceChannel("")
                .setProfileChannel("")
                .setToken("")
                .setRequestTimeout(30000L)
                .setConnectTimeout(30000L)
                .setUserAgent(RenteraContextHelper.getFullApplicationVersionName(context))
                .setInstrumentationHandle(nativePtr)
                .setServiceConfiguration(serviceConfigJson);

        ProxyConfig proxyConfig = ProxyManagerModule.getInstance(context).getPreferredConfig(cachedHost);
        builder.setProxyHost(proxyConfig.address);
        builder.setProxyPort(proxyConfig.port);

        builder.setRestrictLogging(XLog.getInstance().getMode() == XLog.LoggerMode.RESTRICTED);

        ChimeClient.Config config = builder.build();
        XLog.i(TAG, String.format("ChimeClient.Config: profile id: %s device id %s device channel %s", config.profileId, config.deviceId, config.deviceChannel));
        JuggernautClient juggernautClient = JuggernautClient.getInstance(context);
        juggernautClient.setDelegate(JuggernautDelegate.getInstance(context));
        ChimeClientEventHandler handler = ChimeClientEventHandler.getInstance(context);
        handler.setDelegate(ChimeClientEventHandlerDelegate.getInstance(context));

        ChimeClient.getInstance().init(config, juggernautClient, handler);

        // Only the messaging client is started in anonymous mode, and destroyAnonymousInstance
        // signals only that client.
        WorkTalkMessaging.initializeAnonymousMessagingClient(context, juggernautClient);

        // set the ChimeClient Mode to anonymous since we initialized the SDK
        sChimeClientMode = ChimeClientMode.ANONYMOUS;
    }

    private WorkTalkChimeClient(final Context context) {
        // The static reference is set before anything else in the constructor, which is what lets
        // getInstance discard the result of new.
        WorkTalkChimeClient.instance = this;
        this.context = context;

        // The result is ignored, so the call is made only for whatever setup
        // SessionManager.getInstance performs.
        SessionManager.getInstance(this.context);
    }

    public void setSessionToken(final String token) {
        ChimeClient.getInstance().setSessionToken(token);
    }

    /**
     * The native teardown runs inside the action of a RunnableWithToken. The same callback is also
     * given to schedule, and ok is called only after ChimeClient.destroyInstance returns.
     */
    private void destroy(final XAsyncVoidCallback callback) {

        APIAuthenticationManager.getInstance(context).new RunnableWithToken() {
            @Override
            protected void action() {
                XLog.i(TAG, "Invoking ChimeClient SDK destroyInstance");
                ChimeClient.destroyInstance(MessagingClient.getInstance(WorkTalkChimeClient.this.context), MeetingsClient.getInstance());
                if (callback != null) {
                    callback.ok();
                }
            }
        }.schedule(callback);
    }

    /**
     * Handler for ChimeClientCallbacks
     */
    private static class ChimeClientEventHandlerDelegate implements ChimeClientEventHandler.Delegate {
        /**
         * Lazily created on the first initializer call and reused by later initializations.
         */
        private static ChimeClientEventHandlerDelegate instance;

        private Context context;

        private static ChimeClientEventHandlerDelegate getInstance(final Context context) {
            if (instance == null) {
                instance = new ChimeClientEventHandlerDelegate(context);
            }
            return instance;
        }

        private ChimeClientEventHandlerDelegate(final Context context) {
            // Only the application context is kept, so the delegate does not keep the caller's own
            // context alive.
            this.context = context.getApplicationContext();
        }

        @Override
        public void onStatusMessage(final int status, final String message) {
            XLog.i(TAG, String.format("onStatusMessage [%d] %s", status, message));

            // Turns the native status integer into the ChimeClient.Result enum so it can be
            // compared with the invalid-token code. Every other status is only logged.
            final ChimeClient.Result resultCode = NativeEnum.valueFromNativeEnum(ChimeClient.Result.class, status);
            if (ChimeClient.Result.CHIME_ERROR_INVALID_SESSION_TOKEN == resultCode) {
                // refresh the token when the native layer reports it as invalid
                XLog.i(TAG, "Refreshing auth token");
                // A failed refresh is only logged, with no retry here.
                boolean tokenUpdated = APIAuthenticationManager.getInstance(context).updateToken();
                if (!tokenUpdated) {
                    XLog.i(TAG, "Unable to refresh auth token");
                }
            }
        }
    }
}
