package com.rentera.client.module.sys.audiorouting;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.ConfigureAudio;
import com.rentera.client.models.Call;
import com.rentera.client.module.sys.XTelephonyModule;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The RouteManager manages the general and Rentera specific audio device aspects.  It registers to listen to plugin events for
 * the headset and bluetooth devices.  It tracks call selected audio route changes (as selected from the UI) and communicates
 * these activities all the way to the audio engine for active audible client.  It handles route logic changes when headsets/bluetooth
 * devices become available (or are unplugged). It also tracks the actual selected audio route and returns that to the audio
 * state (and ultimately the UI).
 *
 * Route values: 0 receiver, 1 wired headset, 2 speaker, 3 bluetooth, -1 unknown.
 */

public class RouteManager {

    //region CONSTANTS

    public static final String ACTION_ROUTE_CHANGED = "com.rentera.client.module.sys.audiorouting.ACTION_ROUTE_CHANGED";
    public static final String ACTION_AVAILABLE_ROUTES_CHANGED = "com.rentera.client.module.sys.audiorouting.ACTION_AVAILABLE_ROUTES_CHANGED";
    //endregion


    //region MEMBER VARIABLES

    private String TAG = "AudioRouting.Manager";
    private static RouteManager instance;
    // Due to the way bluetooth works (async), route may not be changed directly right away.  This value, when != -1, represents
    // the route to which we have successfully requested a change.
    private int pendingRoute = -1;
    RenteraHelper.Throttler throttler;
    // Context for the audioManager and also to register receivers.
    private Context context;
    private Call call;
    private BluetoothManager bluetoothMgr;
    private WiredHeadsetManager wiredheadsetMgr;
    private AudioManager audioManager;
    // pre call settings
    private boolean speakerphonePreCall;
    private int audioModePreCall;
    // The route active before switching to the wired headset; restored when the headset is unplugged.
    private int routeBeforeHeadset = -1;
    // UI thread handler
    private Handler handler;

    //endregion


    //region EVENT HANDLING

    static final int EVENT_BLUETOOTH_STATE_CHANGE = 1;
    static final int EVENT_HEADSET_STATE_CHANGE = 2;
    static final int EVENT_BLUETOOTH_HAS_AUTO_SET_ROUTE = 3;

    private XEventListener eventListener = new XEventListener() {
        @Override
        public void onEvent(Object object, int eventCode, XDict args) {
            switch (eventCode) {
                case EVENT_BLUETOOTH_STATE_CHANGE: {
                    // if it was active and it's not anymore, we were probably on BT route but that failed.  Switch route.
                    sendLocalBroadcastWithAction(RouteManager.ACTION_AVAILABLE_ROUTES_CHANGED);
                    // Active bluetooth only needs a UI refresh. Otherwise, if we were on route 3
                    // (including a still-pending request for it), fall back to headset if plugged,
                    // else receiver.
                    if (bluetoothMgr.isActive()) {
                        sendLocalBroadcastWithAction(RouteManager.ACTION_ROUTE_CHANGED);
                    } else {
                        if (getAudioRoute() == 3) {
                            if (wiredheadsetMgr.isConnected())
                                setAudioRoute(1);
                            else
                                setAudioRoute(0);
                        }
                    }
                    break;
                }
                case EVENT_HEADSET_STATE_CHANGE: {
                    sendLocalBroadcastWithAction(RouteManager.ACTION_AVAILABLE_ROUTES_CHANGED);
                    if (wiredheadsetMgr.isConnected()) {
                        // A headset has been connected. switch route to headset.
                        setAudioRoute(1);
                    } else {
                        // Last headset was just unplugged. Set audio route back to what it was before headset plugged in.
                        if (getAudioRoute() == 1) {
                            // -1 means no earlier route was recorded, so receiver (0) is used.
                            int returnRoute = (routeBeforeHeadset != -1) ? routeBeforeHeadset : 0;
                            // Bluetooth that has since disconnected cannot be returned to; use receiver.
                            if (returnRoute == 3 && !bluetoothMgr.isConnected())
                                returnRoute = 0;
                            setAudioRoute(returnRoute);
                        }
                    }
                    break;
                }
                case EVENT_BLUETOOTH_HAS_AUTO_SET_ROUTE: {
                    // Bluetooth auto-set us to route after we auto connected.
                    doSetAudioRoute(3);
                    sendLocalBroadcastWithAction(RouteManager.ACTION_ROUTE_CHANGED);
                    break;
                }
            }
        }
    };
    //endregion


    //region CONSTRUCTOR

    private RouteManager(Context ctx) {
        // Bound to the main looper, so posted work runs on the UI thread whichever thread calls
        // in.
        handler = new Handler(Looper.getMainLooper());
        context = ctx;
        // Labels live on shared static RouteDisplayData objects. They stay null until a
        // RouteManager has been constructed.
        RouteDisplayData.setLabels(context);
        bluetoothMgr = new BluetoothManager(ctx, this.eventListener);
        wiredheadsetMgr = new WiredHeadsetManager(this.eventListener);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    //endregion


    //region PUBLIC API

    // Replaces the singleton, for testing.
    public static void setMockInstance(RouteManager instance) {
        RouteManager.instance = instance;
    }

    public static void reset() {
        instance = null;
    }

    public static RouteManager getInstance(Context ctx) {
        if (null == instance)
            instance = new RouteManager(ctx.getApplicationContext());
        return instance;
    }

    public void setup() {
        // Records the pre-call speakerphone and mode so teardown can restore them. Calling
        // teardown without setup first restores the field defaults: speakerphone off and mode 0
        // (MODE_NORMAL).
        speakerphonePreCall = audioManager.isSpeakerphoneOn();
        audioModePreCall = audioManager.getMode();
        // MODE_IN_COMMUNICATION exists only from API level 11. Older devices take the mode from
        // the call-mode preference.
        if (RenteraHelper.getAndroidApiVersion() >= 11) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(ConfigureAudio.getModeForCallModePref(context));
        }
        audioManager.setSpeakerphoneOn(false);
    }

    public void teardown() {
        audioManager.setMode(audioModePreCall);
        audioManager.setSpeakerphoneOn(speakerphonePreCall);
        bluetoothMgr.enable(false);
    }

    public void startCall(Call c) {
        this.call = c;

        // Without telephony, the call starts on speaker. The headset receiver is also told to skip
        // the initial sticky broadcast, so an already-plugged headset does not immediately
        // override the speaker route.
        boolean rentera = !XTelephonyModule.getInstance(context).hasTelephony();

        if (rentera) {
            // Must come after call is assigned, or setAudioRoute returns early.
            getInstance(context).setAudioRoute(2);
        }

        wiredheadsetMgr.register(context, rentera);
        bluetoothMgr.register(context);

        // in case telephony active, activate bluetooth if connected on start call.
        if (!rentera) {
            // Deferred to the main queue, so it runs after startCall returns and the bluetooth
            // receiver is registered.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    XLog.i(TAG, "Start Call bt active: " + bluetoothMgr.isActive() + " connected: " + bluetoothMgr.isConnected());
                    if (bluetoothMgr.isConnected()) {
                        setAudioRoute(3);
                    }
                }
            });
        }
    }

    // endCall should be invoked when Call is being destroyed as the Call is referenced internally for updating the audio
    // route and we don't want to carry on unused references.  endCall also unregisters from bluetooth and headset manager.
    public void endCall() {
        // With call null, setAudioRoute becomes a no-op and getAudioRoute returns -1.
        call = null;
        bluetoothMgr.unregister(context);
        wiredheadsetMgr.unregister(context);
    }



    /**
     * Sets the audio route of the active, audible call.
     *
     * @param r
     */
    public void setAudioRoute(int r) {
        if ((call == null) || (!call.isAudioEnabled())) {
            XLog.e(TAG, "Trying to set the audio route when call is not active or audible.");
            return;
        }

        int currentRoute = getAudioRoute();
        // Compared against getAudioRoute, which includes a pending route. Re-requesting a route
        // that is still pending is ignored.
        if (currentRoute == r) {
            XLog.w(TAG, "Trying to set the new audio route to the current route.");
            return;
        }

        XLog.i(TAG, "Setting route to " + r);

        // Receiver is never used while a headset is plugged. The request becomes 1, and
        // routeBeforeHeadset is recorded by the case below.
        if (r == 0 && wiredheadsetMgr.isConnected()) {
            XLog.w(TAG, "SPK_STREAM_ROUTE_RECEIVER requested while WiredHeadset detected.  Routing to SPK_STREAM_ROUTE_HEADSET.");
            r = 1;
        }

        // handle the audio state on Android
        switch (r) {
            case 2:
                audioManager.setSpeakerphoneOn(true);
                bluetoothMgr.enable(false);
                sendLocalBroadcastWithAction(RouteManager.ACTION_ROUTE_CHANGED);
                break;
            // routeBeforeHeadset is recorded on every switch to the headset, including a receiver
            // request that was rewritten above.
            case 1:
                //the route before forcing route to wired headset
                routeBeforeHeadset = currentRoute;

                audioManager.setSpeakerphoneOn(false);
                bluetoothMgr.enable(false);
                sendLocalBroadcastWithAction(RouteManager.ACTION_ROUTE_CHANGED);
                break;
            // No ROUTE_CHANGED broadcast here. Bluetooth connects asynchronously, and the
            // broadcast comes from the bluetooth state or auto-set events once it is active.
            case 3:
                audioManager.setSpeakerphoneOn(false);
                bluetoothMgr.enable(true);
                break;
            case 0:
            // Any unknown value, including -1, sets Android state as for receiver. r itself is
            // still passed on unchanged.
            default:
                audioManager.setSpeakerphoneOn(false);
                bluetoothMgr.enable(false);
                sendLocalBroadcastWithAction(RouteManager.ACTION_ROUTE_CHANGED);
                break;
        }

        // communicate the change to the plugin
        doSetAudioRoute(r);
    }

    // Setting the route on the call is async; pendingRoute holds the requested route until the request completes.
    private void doSetAudioRoute(int route) {
        // Set before the async request so getAudioRoute reports the new route at once. Both ok and
        // error clear it. After an error, getAudioRoute falls back to the call's own route.
        pendingRoute = route;
        call.setAudioClientRoute(route, new XAsyncVoidCallback() {
            @Override
            public void ok() {
                pendingRoute = -1;
            }

            @Override
            public void error(int i, String s) {
                pendingRoute = -1;
            }
        });
    }

    public int getAudioRoute() {
        if ((null == call) || (!call.isAudioEnabled())) {
            XLog.e(TAG, "Trying to get the audio route when call is not active or audible.");
            return -1;
        }

        // A requested route takes precedence until the call has processed it.
        if (pendingRoute != -1) {
            // Precedence over call.getAudioClientRoute, which may still hold the old route until
            // the request completes.
            return pendingRoute;
        }

        return call.getAudioClientRoute();
    }

    public boolean isHandsetAudioOnly() {
        // Checks AudioManager directly for the wired headset, not the headset receiver's tracked
        // state.
        return !audioManager.isWiredHeadsetOn() && !bluetoothMgr.isConnected();
    }

    private void requestRouteChange(int route) {
        if (null == throttler) {
            throttler = new RenteraHelper.Throttler(new Runnable() {
                @Override
                public void run() {
                    // The runnable clears throttler after applying the route, so the next request
                    // starts a fresh 500 ms throttler.
                    setAudioRoute((Integer) throttler.arg);
                    throttler = null;
                }
            }, route, 500L);
            throttler.start();
        } else {
            // Restart the timer with the new route
            throttler.reset(route);
        }
    }



    //
    // Display data for one audio route.
    //
    public static class RouteDisplayData {
        /**
         * Second argument is the route value from the list at the top; third is order. Speaker 1,
         * receiver 2, headset 3, bluetooth 4.
         */
        private static final RouteDisplayData SPEAKER = new RouteDisplayData(R.drawable.button_speaker_phone_image, 2, 1);
        private static final RouteDisplayData RECEIVER = new RouteDisplayData(R.drawable.route_receiver, 0, 2);
        private static final RouteDisplayData WIRED_HEADSET = new RouteDisplayData(R.drawable.route_headset, 1, 3);
        private static final RouteDisplayData BLUETOOTH = new RouteDisplayData(R.drawable.route_bluetooth, 3, 4);

        public int route;
        public int drawable;
        public String label;
        public int order;

        private RouteDisplayData(int drawable, int route, int order) {
            this.drawable = drawable;
            this.route = route;
            this.order = order;
        }
        private static void setLabels(Context ctx) {
            SPEAKER.label = ctx.getString(R.string.speakerphone);
            RECEIVER.label = ctx.getString(R.string.handset);
            WIRED_HEADSET.label = ctx.getString(R.string.wired_headset);
            BLUETOOTH.label = ctx.getString(R.string.bluetooth);
        }
    }

    public static class RouteDisplayList {
        public List<RouteDisplayData> routes;
        public RouteDisplayData selectedRoute;

        private RouteDisplayList() {}
    }

    public RouteDisplayList getAvailableRoutesForDisplay() {

        RouteDisplayList rval = new RouteDisplayList();
        // At most three entries: speaker, one of headset or receiver, and bluetooth.
        rval.routes = new ArrayList<RouteDisplayData>(3);
        rval.routes.add(RouteDisplayData.SPEAKER);

        // Headset and receiver are never both listed. Without telephony and without a headset,
        // receiver is not listed, yet selectedRoute can still be RECEIVER for route 0 or -1.
        if (wiredheadsetMgr.isConnected()) {
            rval.routes.add(RouteDisplayData.WIRED_HEADSET);
        }
        else if (XTelephonyModule.getInstance(context).hasTelephony()) {
            // Add this as if it's unknown, we default to Receiver to match call.
            rval.routes.add(RouteDisplayData.RECEIVER);
        }

        // If bluetooth is connected, add it to the list of routes.  Otherwise, no point.
        if (bluetoothMgr.isConnected()) {
            rval.routes.add(RouteDisplayData.BLUETOOTH);
        }

        // -1 when there is no audible call, which selects RECEIVER below.
        int currentRoute = getAudioRoute();
        switch (currentRoute) {
            case 0:
            {
                if (wiredheadsetMgr.isConnected())
                    XLog.w(TAG, "Audio Client selected route [0], but wired headset is still connected.");
                rval.selectedRoute = RouteDisplayData.RECEIVER;
                break;
            }
            case 1:
            {
                if (!wiredheadsetMgr.isConnected()) {
                    // Transient state until the headset is detected.
                    XLog.w(TAG, "Audio Client selected route [1], but wired headset is not ready yet." );
                }
                rval.selectedRoute = RouteDisplayData.WIRED_HEADSET;
                break;
            }
            case 2:
            {
                rval.selectedRoute = RouteDisplayData.SPEAKER;
                break;
            }
            case 3:
            {
                if (!bluetoothMgr.isConnected()) {
                    // Transient state until the bluetooth connection is detected.
                    XLog.w(TAG, "Audio Client selected route [3] but bluetooth connections are not ready." );
                }
                rval.selectedRoute = RouteDisplayData.BLUETOOTH;
                break;
            }
            default:
            {
                // Handles -1 and any other unexpected value.
                XLog.w(TAG, "Audio Client selected route [-1], default to receiver." );
                if (wiredheadsetMgr.isConnected())
                    XLog.w(TAG, "Audio Client selected route [0], but wired headset is still connected.");
                rval.selectedRoute = RouteDisplayData.RECEIVER;
                break;
            }
        }

        return rval;
    }

    //endregion


    //region HELPER METHODS

    private void sendLocalBroadcastWithAction(String action) {
        Intent broadcast = new Intent(action);
        // Local broadcasts are delivered only within this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
    }
    //endregion


}
