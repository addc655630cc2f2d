/*
 * Base for roster fragments that bind to ActiveCallService and receive its call-state updates. A
 * small ConnectManager state machine handles connect and disconnect requests and the binding
 * callbacks. From DISCONNECTED a connect request binds the service. While CONNECTED, the connected
 * callback fetches the service, runs onListenerRegistered, and registers for updates. DISCONNECT
 * unbinds and unregisters, while an unexpected service loss only unregisters. Resume and pause are
 * also reported to the host activity as events.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.fragment.app.FragmentActivity;

import com.rentera.client.XLog;
import com.rentera.client.service.ActiveCallService;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

import java.lang.ref.WeakReference;

abstract public class RosterBase extends RenteraFragment
        implements ActiveCallService.CallStateUpdateListener, ServiceConnection {

    /*LISTENER*/
    public static final int EVENT_PAUSED = 769;
    public static final int EVENT_RESUMED = 768;

    /**
     * Non-null only between the ON_CONNECTED event and the next stop.
     */
    protected ActiveCallService activeCallService;
    private ConnectManager connectManager;
    protected XEventListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectManager = new ConnectManager(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement XEventListener, or this cast throws.
        listener = (XEventListener) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        XLog.d(getXLogTag(), "ROSTER STATE -> onResume");
        listener.onEvent(this, EVENT_RESUMED, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        XLog.d(getXLogTag(), "ROSTER STATE -> onPause");
        listener.onEvent(this, EVENT_PAUSED, null);
    }

    /*
        Disconnects the roster from the call service on the UI thread
        and drops the reference to the service.
    */
    protected void disconnectFragmentFromCallService() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connectManager.updateState(ConnectManager.Event.DISCONNECT, null);
            }
        });
    }

    public void disconnectFromCallService() {
        disconnectFragmentFromCallService();
    }

    protected void connectToCallService() {
        // Ignored if the manager is already CONNECTED.
        connectManager.updateState(ConnectManager.Event.CONNECT_REQUESTED, null);
    }

    private boolean _requestConnectToCallService() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            XLog.e(getXLogTag(), "attempt to connect to call service with a detached fragment.");
            return false;
        }
        XLog.d(getXLogTag(), "Roster Connecting to call service");
        // The bind result decides the state: true moves the manager to CONNECTED before
        // onServiceConnected has arrived.
        return bindService(new Intent(activity, ActiveCallService.class), this, Context.BIND_AUTO_CREATE);
    }

    private void _onCallServiceConnectionStarted(IBinder service) {
        // called from service connected on UI thread
        activeCallService = ((ActiveCallService.LocalBinder)service).getService();
        // The hook runs after activeCallService is set and before this fragment registers for
        // call-state updates.
        onListenerRegistered();
        activeCallService.registerCallStateListener(this);
    }

    private void _onCallServiceConnectionStop() {
        // called from service disconnected on UI thread
        if (activeCallService != null) {
            activeCallService.unregisterCallStateListener(this);
            activeCallService = null;
        }
    }

    private void _requestDisconnectFromCallService() {
        Activity activity = getActivity();
        if (activity == null) {
            XLog.e(getXLogTag(), "attempt to disconnect from call service with a detached fragment.");
            return;
        }
        // cleanup
        XLog.d(getXLogTag(), "cleaning up");
        activity.unbindService(this);
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach, so getActivity is still available for unbinding.
        connectManager.updateState(ConnectManager.Event.DISCONNECT, null);
        super.onDetach();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        XLog.d(getXLogTag(), "Roster Disconnected from active call service.");
        // Drops the listener and returns to DISCONNECTED without unbinding.
        connectManager.updateState(ConnectManager.Event.ON_DISCONNECTED_ERROR, null);
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        XLog.d(getXLogTag(), "Roster Connected to active call service.");
        connectManager.updateState(ConnectManager.Event.ON_CONNECTED, service);
    }

    @Override
    public void onCallStateUpdate(XDict res) {
    }

    /**
     * Tag used in every log line written by this base.
     */
    abstract protected String getXLogTag();

    protected void onListenerRegistered() { }

    private static class ConnectManager {

        private enum State {
            DISCONNECTED,
            CONNECTED
        }

        private enum Event {
            CONNECT_REQUESTED,
            ON_CONNECTED,
            DISCONNECT,
            ON_DISCONNECTED_ERROR
        }

        /**
         * CONNECTED means the bind request was accepted, not necessarily that the service is
         * connected yet.
         */
        private State connectState = State.DISCONNECTED;
        private WeakReference<RosterBase> fragmentRef;

        private ConnectManager(RosterBase fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        private void updateState(Event event, Object data) {
            RosterBase fragment = fragmentRef.get();
            // Events not handled in the current state leave it unchanged. For example, DISCONNECT
            // while DISCONNECTED does nothing, and so does ON_CONNECTED.
            State newState = connectState;

            switch (connectState) {
                case DISCONNECTED:
                    switch (event) {
                        case CONNECT_REQUESTED:
                            if (fragment._requestConnectToCallService()) {
                                newState = State.CONNECTED;
                            }
                            break;
                        default:
                    }
                    break;
                case CONNECTED:
                    switch (event) {
                        case ON_CONNECTED:
                            fragment._onCallServiceConnectionStarted((IBinder) data);
                            break;
                        case DISCONNECT:
                            // After unbinding, execution continues into the same cleanup as an
                            // unexpected disconnect.
                            fragment._requestDisconnectFromCallService();
                            // fall through
                        case ON_DISCONNECTED_ERROR:
                            fragment._onCallServiceConnectionStop();
                            newState = State.DISCONNECTED;
                            break;
                    }
                    break;
            }
            connectState = newState;
        }
    }
}
