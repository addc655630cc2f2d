package com.rentera.client.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.services.chime.client.common.websocket.WebsocketModule;
import com.rentera.client.XLog;
import com.rentera.client.RenteraApplication;
import com.rentera.client.RenteraContextHelper;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.AndroidDevice;
import com.rentera.client.models.ChatRoomMention;
import com.rentera.client.models.ClientLogRequest;
import com.rentera.client.models.LwaDevice;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.Profile;
import com.rentera.client.models.ProfileSettingsUpdate;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.TextMessage;
import com.rentera.client.models.RenteraChannelEventDispatcher;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.ApplicationForegroundLock;
import com.rentera.client.module.sys.CloudPushManager;
import com.rentera.client.receiver.ProfileChannelRestartReceiver;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.util.AndroidDeviceUUIDFactory;

import dagger.hilt.android.EntryPointAccessors;

import java.lang.ref.WeakReference;

/**
 * ProfileChannelService enables push notifications for the user and subscribes to their device channel.
 * There is only one singleton of it around at a time. You can call start as many times as you want; calls made
 * while it is already starting are ignored.
 * getInstanceWithoutCreating() lets clients look it up without accidentally creating it.
 */
public class ProfileChannelService {

    static final int DEVICE_UNINITIALIZED = 0;
    static final int DEVICE_AUTHENTICATING = 1;
    static final int DEVICE_INITIALIZING = 2;
    static final int DEVICE_INITIALIZED = 3;

    private static final String TAG  = ProfileChannelService.class.getSimpleName();

    private static final int UA_REGISTRATION_RESPONSE_TIMEOUT = 1000*15;
    private static final int FAILED_AUTHENTICATION_RETRY_INTERVAL = 1000*60;

    private static WebsocketModule websocketModule;

    private static Handler handler = new Handler(Looper.getMainLooper());
    private int deviceIntializationState = ProfileChannelService.DEVICE_UNINITIALIZED;

    protected RenteraChannelEventDispatcher deviceChannelEventListener;
    private BroadcastReceiver cmUpdateReciever;
    private Context mContext;
    public static final String BROADCAST_LOGIN_COMPLETE_ACTION = "com.rentera.client.service.ProfileChannelService.LOGIN_COMPLETE";
    public static final String ACTION_SHUTDOWN = "com.rentera.client.service.ProfileChannelService.SHUTDOWN";
    public static final String PARAM_ERR_MESSAGE = "err_message";
    public static final String PARAM_ERR_CODE = "err_code";
    public static final String PARAM_MESSAGE = "message";

    private static ProfileChannelService instance;

    /**
     * Private constructor for ProfileChannelService.
     * @param context
     *
     */
    private ProfileChannelService(Context context) {
        if (context == null) {
            // Fall back to the application instance when no context is given.
            mContext = RenteraApplication.getInstance();
        } else {
            // Hold the application context rather than an activity.
            mContext = context.getApplicationContext();
        }

        deviceChannelEventListener = new RenteraChannelEventDispatcher( "deviceChannelEventListener", mContext, Meeting.class, TextMessage.class, ChatRoomMention.class,  Profile.class,  ProfileSettingsUpdate.class, ClientLogRequest.class);
        deviceIntializationState = ProfileChannelService.DEVICE_UNINITIALIZED;

        websocketModule = getWebsocketModule(mContext);
    }

    /**
     * get instance of this service singleton, creating a new instance as necessary.
     * @param context
     * @return
     */
    public static ProfileChannelService getInstance(Context context) {
        if(instance == null) {
            instance = new ProfileChannelService(context);
        }

        return instance;
    }

    /**
     * get instance of this singleton but don't create it if it doesn't exist.
     * @return
     */
    public static ProfileChannelService getInstanceWithoutCreating() {
        return instance;
    }

    /**
     * Determine if we wanted to use juggernaut
     * even though client is up in background
     * @return
     */
    private boolean shouldConnectJugg() {
        if(ApplicationForegroundLock.isAnyLockHeld()) {
            return true;
        }

        return RenteraPreferences.getInstance().getPreference(mContext, "use_juggernaut").equals("true");
    }

    public void performStart() {
        if (SessionManager.getInstance(mContext).hasStoredAnonymousSession()) {
            // If we have an anonymous session, then don't try to register
            return;
        }
        start();
    }

    public void performShutdown() {
       tearDown();
    }
    /**
     * Start the service if login credentials are stored, subscribing the LWA Android Device
     * and enabling push.
     */
    private void start() {
        if ((deviceIntializationState == ProfileChannelService.DEVICE_INITIALIZING) || (deviceIntializationState == ProfileChannelService.DEVICE_AUTHENTICATING)) {
            return; // don't do this if in the middle
        }
        deviceIntializationState = ProfileChannelService.DEVICE_AUTHENTICATING;
        // first thing we do is cancel whatever we had set up to try to reconnect here
        // because we're trying to connect here.
        ProfileChannelRestartReceiver.getInstance().cancel(mContext);

        XLog.i(TAG, "ProfileChannelService start ");

        if (TextUtils.isEmpty(RenteraContextHelper.getInstance(mContext).getPref("_aws_wt_session"))) {
            XLog.i(TAG, "No login credentials");
            deviceIntializationState = ProfileChannelService.DEVICE_UNINITIALIZED;
            return;
        }

        registerCMUpdateReceiver();

        handler.post(new Runnable() {
            @Override
            public void run() {
                deviceIntializationState = ProfileChannelService.DEVICE_INITIALIZING;
                onDeviceReady();
                // Always try to enable push even if we might have a push assigned.
                CloudPushManager.getInstance(mContext).enablePush();
            }
        });
    }

    private void onStartError(String message, int code, String err_message) {
        deviceIntializationState = ProfileChannelService.DEVICE_UNINITIALIZED;
        XLog.e(TAG, String.format("Unable to start ProfileChannelService, scheduling retry: %s {[%d] %s}", message, code, err_message));
        ProfileChannelRestartReceiver.getInstance().scheduleOnce(mContext, FAILED_AUTHENTICATION_RETRY_INTERVAL);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BROADCAST_LOGIN_COMPLETE_ACTION)
                .putExtra(PARAM_MESSAGE, message)
                .putExtra(PARAM_ERR_CODE, code)
                .putExtra(PARAM_ERR_MESSAGE,err_message)
        );

        tearDown();
    }

    /**
     * Used both by onStartError and performShutdown
     */
    private void tearDown() {
        instance = null;
        XLog.d(TAG, "ProfileChannelService tearDown");
        unregisterCMUpdateReceiver();

        if (deviceIntializationState == ProfileChannelService.DEVICE_INITIALIZED) {
            unsubAndDisconnect();
        }
        deviceIntializationState = ProfileChannelService.DEVICE_UNINITIALIZED;
    }

    /*
     * Performs the following:
     *  1. Unsubscribe from the android device profile channel
     *  2. Disconnect
     */
    protected void unsubAndDisconnect() {
        SSOSession session = SessionManager.getInstance(mContext).getStoredSession();
        if (session != null) {
            AndroidDevice lwaDevice = session.getLwaDevice();
            if (lwaDevice != null) {
                lwaDevice.unsubscribe(mContext, deviceChannelEventListener);
            }
        }

        websocketModule.disconnect(null, null);
    }

    private static XBridge getXBridge(Context context) {
        return XBridge.getInstance(context);
    }
    /*
     * Does the actual update call to the backend to register with or update devices with the current device tokens.
     */
    private void updateDeviceTokens() {
        XLog.i(TAG, "Updating device token");

        if (TextUtils.isEmpty(CloudPushManager.getInstance(mContext).getGCMRegistrationId())) {
            AndroidDeviceUUIDFactory.getInstance(mContext).getDeviceUUID().toString();
            XLog.e(TAG, "Device Registration Id not yet ready.  Creating params with Android UUID for now.");
        }

        RenteraDAO.initWithMap(LwaDevice.getUpdateParams(mContext), LwaDevice.class).updateSingleton(mContext, new XAsyncCallback<LwaDevice>() {

            @Override
            public void ok(final LwaDevice updatedDevice) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        XLog.i(TAG, "update device token success");
                        SessionManager sessionManager = SessionManager.getInstance(mContext);
                        SSOSession ssoSession = sessionManager.getStoredSession();
                        AndroidDevice lwaDevice = ssoSession != null ? ssoSession.getLwaDevice() : null;
                        if (lwaDevice != null) {
                            lwaDevice.updateModel(updatedDevice.getData());
                        }
                        onDeviceReady();
                    }
                });
            }

            @Override
            public void error(final int code, final String message) {

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        XLog.i(TAG, "update device token failed");
                        onStartError("Unable to create AndroidDevice", code, message);
                        ProfileChannelRestartReceiver.releaseWakeLock();
                    }
                });
            }
        });
    }

    /**
     * a receiver that reregisters us with juggernaut as needed if the registration id changes.
     */
    private void registerCMUpdateReceiver() {
        if (cmUpdateReciever == null) {
            cmUpdateReciever = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    if (CloudPushManager.ACTION_REGISTRATION_UPDATED.equals(action)) {
                        if (SessionManager.getInstance(mContext).hasStoredAnonymousSession()) {
                            //should never be reached because performStart skips anonymous sessions
                            throw new IllegalStateException("Trying to register with GCM on Anonymous Login.");
                        }

                        if (deviceIntializationState == ProfileChannelService.DEVICE_UNINITIALIZED || deviceIntializationState == ProfileChannelService.DEVICE_AUTHENTICATING) {
                            return;  // ignore updates until start has run
                        }

                        String token = intent.getStringExtra("gcm_registration_id");
                        SSOSession session = SessionManager.getInstance(mContext).getStoredSession();
                        if (session != null) {
                            AndroidDevice lwaDevice = session.getLwaDevice();

                            if (lwaDevice != null) {
                                String deviceToken = lwaDevice.getDeviceToken();
                                if (deviceToken != null) {
                                    if (deviceToken.equals(token)) {
                                        XLog.i(TAG, "device token is same so just calling onDeviceReady");
                                        onDeviceReady();
                                        return;
                                    } else {
                                        // need to post new token to backend
                                        updateDeviceTokens();
                                        return;
                                    }
                                } else {  // the device has never been assigned a push token
                                    updateDeviceTokens();
                                    return;

                                }
                            } else { // the LWA device is null but we have a session
                                updateDeviceTokens();
                                return;

                            }
                        } else {  // we don't have a session anymore.
                            updateDeviceTokens();
                            return;
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter(CloudPushManager.ACTION_REGISTRATION_UPDATED);
            filter.addAction(CloudPushManager.ACTION_UNREGISTERED);
            LocalBroadcastManager.getInstance(mContext).registerReceiver(cmUpdateReciever, filter);
        }
    }

    /*
     * This just unregisters our broadcast receiver for GCM updates.
     */
    private void unregisterCMUpdateReceiver() {
        if (cmUpdateReciever != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(cmUpdateReciever);
            cmUpdateReciever = null;
        }
    }

     /*
     * Method that executes once we have either init'd or created the LWA(Android) Device object from the backend.
     * If we don't yet have a session, then this isn't going to do anything.
     */
    private void onDeviceReady() {
        XLog.i(TAG, "onDeviceReady");

        if (deviceIntializationState == ProfileChannelService.DEVICE_INITIALIZING) {

            SSOSession session = SessionManager.getInstance(mContext).getStoredSession();
            if (session == null) {

                return;
            }

            AndroidDevice device = session.getLwaDevice();
            if (device == null) {
                return;
            }

            device.refreshJuggernautConnection(mContext);

            // Subscribe to the device channel
            XLog.i(TAG, "subscribing to device channel from onDeviceReady");
            device.subscribe(mContext, deviceChannelEventListener);

            // Remember the id of the Android device
            RenteraPreferences.getInstance().setPreferences(mContext, "android_device_id", String.valueOf(device.getId()));

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BROADCAST_LOGIN_COMPLETE_ACTION));

            deviceIntializationState = ProfileChannelService.DEVICE_INITIALIZED;

        }

    }

    private WebsocketModule getWebsocketModule(Context context) {
        WebsocketModuleEntryPoint ep =
                EntryPointAccessors.fromApplication(context, WebsocketModuleEntryPoint.class);
        return ep.websocketModule();

    }

    public static class Listener implements ApplicationForegroundLock.Listener {
        private final WeakReference<Application> contextRef;

        public Listener(Application context) {
            this.contextRef = new WeakReference<Application>(context);
        }

        private boolean isJuggPreferred() {
            return RenteraPreferences.getInstance().getPreference(contextRef.get(), "use_juggernaut").equals("true");
        }

        @Override
        public void onFirstLockAcquired() {
            XLog.i(TAG, "ProfileChannelService onFirstLockAcquired App has come to foreground from background");

            Application app = contextRef.get();
            if(ProfileChannelService.instance == null) {
                XLog.i(TAG,"ProfileChannelService instance is null in onFirstLockAcquired");
            }
            if (app == null || ProfileChannelService.instance == null) {
                return;
            }

            // Reconnect when juggernaut is preferred, otherwise connect the websocket
            if(isJuggPreferred()) {
                // Only attempt a reconnect
                websocketModule.reconnect();
            } else {
                websocketModule.connect(null, null);
            }
        }

        @Override
        public void onAllLocksReleased() {
            XLog.i(TAG, "ProfileChannelService onAllLocksReleased App has come to background from foreground");
            Application app = contextRef.get();
            // Disconnect on background unless juggernaut is preferred
            if (app == null || ProfileChannelService.instance == null || isJuggPreferred()) {
                return;
            }

            websocketModule.disconnect(null, null);
        }
    }

    interface WebsocketModuleEntryPoint {
        WebsocketModule websocketModule();
    }
}
