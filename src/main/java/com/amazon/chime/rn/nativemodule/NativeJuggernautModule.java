/*
 * Bridges JavaScript to the app's websocket module. JavaScript can subscribe to and unsubscribe
 * from channels, publish raw messages and ask for a replay of the connected event, while incoming
 * events flow back through the shared NativeJuggernautDelegate. Every websocket call looks up the
 * singleton WebsocketModule through a Hilt entry point, using the application instance.
 * Construction registers the delegate as the connection lifecycle listener, so connect events
 * reach JavaScript without any call from it.
 */
package com.amazon.chime.rn.nativemodule;

import android.content.Context;

import com.amazonaws.services.chime.client.common.websocket.WebsocketModule;
import com.amazonaws.util.StringUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.rentera.client.XLog;
import com.rentera.client.RenteraApplication;
import com.rentera.idiom.XDict;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

public class NativeJuggernautModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "NativeJuggernautModule";
    private static final String TAG = "NativeJuggernautModule";

    private static final String KEY_MESSAGE = "message";

    public NativeJuggernautModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // Runs once per module instance; a failure is logged inside the helper and construction
        // still completes.
        setConnectionLifeCycleListener();
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Covers a JavaScript listener attached after the socket had already connected: the delegate
     * emits the event again. Nothing is sent while disconnected.
     */
    @ReactMethod
    public void triggerConnectIfNativeJuggernautIsConnected() {
        if (WebsocketModule.Companion.isJuggernautConnected()) {
            NativeJuggernautDelegate.getInstance().sendJuggernautConnectedEvent();
        }
    }

    @ReactMethod
    public void subscribe(String subscribeResource) {
        XLog.i(TAG, "Received Subscribe from RN");
        // Null, empty or whitespace-only channel names return early with a warning and never reach
        // the websocket module.
        if (StringUtils.isBlank(subscribeResource)) {
            XLog.w(TAG, "Unable to subscribe to an empty channel");
            return;
        }
        updateSubscription(subscribeResource, true);
    }

    @ReactMethod
    public void unsubscribe(String unsubscribeResource) {
        XLog.i(TAG, "Received Unsubscribe from RN");
        if (StringUtils.isBlank(unsubscribeResource)) {
            XLog.w(TAG, "Unable to unsubscribe from an empty channel");
            return;
        }
        updateSubscription(unsubscribeResource, false);
    }

    @ReactMethod
    public void write(String message) {
        XLog.i(TAG, String.format("Received Write of message %s over RN Bridge", message));
        // The message is wrapped under the single key message, and the second argument to
        // publishRaw is left null.
        XDict data = new XDict(KEY_MESSAGE, message);
        this.getWebsocketModule(RenteraApplication.getInstance()).publishRaw(data, null);
    }

    private void updateSubscription(String channel, boolean subscribe) {
        // Subscribe and unsubscribe send the same request shape, the channel plus the shared
        // delegate as listener, so unsubscribing names the same listener instance that subscribing
        // registered.
        XDict subscribeRequest = new XDict(
                "channel", channel,
                "listener", NativeJuggernautDelegate.getInstance());
        if (subscribe) {
            this.getWebsocketModule(RenteraApplication.getInstance()).subscribe(subscribeRequest, null);
        } else {
            this.getWebsocketModule(RenteraApplication.getInstance()).unsubscribe(subscribeRequest, null);
        }
    }

    private void setConnectionLifeCycleListener() {
        XDict request = new XDict(
                "listener", NativeJuggernautDelegate.getInstance());
        try {
            this.getWebsocketModule(RenteraApplication.getInstance())
                    .setConnectionLifeCycleListener(request);
        } catch (Exception e) {
            // Failing to register the listener must not crash the app
            XLog.e(TAG, "Unable to set Juggernaut connection life cycle listener", e);
        }
    }

    /**
     * Resolves WebsocketModule from the Hilt singleton component on every call instead of caching
     * it in a field.
     */
    private WebsocketModule getWebsocketModule(Context context) {
        return EntryPointAccessors.fromApplication(
                context, WebsocketModuleEntryPoint.class).websocketModule();
    }

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface WebsocketModuleEntryPoint {
        WebsocketModule websocketModule();
    }
}
