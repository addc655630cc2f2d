/*
 * Binds an activity to the in-process ActiveCallService and listens for its call-state updates.
 * requestConnect moves the state to PENDING_CONNECT. onServiceConnected then takes the service
 * from the binder, registers as its listener and moves to CONNECTED. requestDisconnect reverses
 * all of that and is also run on service loss or a terminal call state. In response to a terminal
 * state, it disconnects first, then shows an error through the activity helper or sets a result
 * and finishes the activity.
 */
package com.amazon.chime.rn.callconnections;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.service.ActiveCallService;
import com.rentera.idiom.XDict;

public class RenteraCallConnectionManager implements ServiceConnection, ActiveCallService.CallStateUpdateListener {
    private static final String TAG = "RenteraCallConnectionManager";
    private RenteraFragmentActivity activity;
    /**
     * Used only in log messages, to tell which activity's connection is meant.
     */
    private String activityTag;
    private ECallConnectionState connectionState = ECallConnectionState.DISCONNECTED;
    private ActiveCallService activeCallService;

    public RenteraCallConnectionManager(RenteraFragmentActivity activity, String activityTag) {
        this.activity = activity;
        this.activityTag = activityTag;
    }

    public void requestConnect() {
        XLog.i("RenteraCallConnectionManager", String.format("Connecting to active call service in %s.", this.activityTag));
        // Flag 1 is Context.BIND_AUTO_CREATE, so the bind starts the service if needed. The
        // connection callback arrives later, so the state set below is already in place when it
        // runs.
        this.activity.bindService(new Intent(this.activity, ActiveCallService.class), this, 1);
        this.connectionState = ECallConnectionState.PENDING_CONNECT;
    }

    public void requestDisconnect() {
        XLog.d("RenteraCallConnectionManager", String.format("Requesting disconnect from active call service in %s.", this.activityTag));

        // unbindService is skipped when no bind is active, because unbinding a connection that is
        // not bound throws IllegalArgumentException.
        if (this.connectionState != ECallConnectionState.DISCONNECTED) {
            this.activity.unbindService(this);
        }

        if (this.activeCallService != null) {
            this.activeCallService.unregisterCallStateListener(this);
            this.activeCallService = null;
        }

        this.connectionState = ECallConnectionState.DISCONNECTED;
    }

    public void onServiceConnected(ComponentName componentName, IBinder baseBinder) {
        XLog.d("RenteraCallConnectionManager", String.format("Connected to active call service in %s.", this.activityTag));
        // Only a pending connection accepts the binder. While already CONNECTED, a repeated
        // callback is ignored.
        if (this.connectionState == ECallConnectionState.PENDING_CONNECT) {
            // The cast requires the service to return ActiveCallService.LocalBinder, which holds
            // only when the service runs in the same process.
            ActiveCallService.LocalBinder binder = (ActiveCallService.LocalBinder)baseBinder;
            this.activeCallService = binder.getService();
            this.activeCallService.registerCallStateListener(this);
            this.connectionState = ECallConnectionState.CONNECTED;
        } else if (this.connectionState == ECallConnectionState.DISCONNECTED) {
            this.requestDisconnect();
        }
    }

    public void onServiceDisconnected(ComponentName componentName) {
        XLog.i("RenteraCallConnectionManager", String.format("Disconnected from active call service in %s.", this.activityTag));
        // The state is set to DISCONNECTED before requestDisconnect, so the lost connection is not
        // unbound again. Only the listener reference is cleared.
        this.connectionState = ECallConnectionState.DISCONNECTED;
        this.requestDisconnect();
    }

    public void onCallStateUpdate(XDict callState) {
        int status = callState.getInt("status");
        // Only status 8 and status 2304 are acted on. Every other status is ignored.
        switch(status) {
            case 8:
                // Disconnects before any dialog or finish, so the activity is no longer bound when
                // the error is shown.
                this.requestDisconnect();
                int errorCode = callState.getInt("error_code");
                // Example: error_code 60 shows a permanent error, 61 finishes the activity and
                // then shows a permanent error, 62 shows a recoverable error, and 69 sets result 6
                // and finishes. Any other code shows the same permanent error as 61 but does not
                // finish the activity.
                switch(errorCode) {
                    case 60:
                        this.activity.helper().permanentCallError(R.id.roster_dialog_call_server_disconnected, this.activity.getString(R.string.disconnected), this.activity.getString(R.string.server_err_msg_disconnected));
                        return;
                    case 61:
                        this.activity.finish();
                        this.activity.helper().permanentCallError(R.id.roster_dialog_call_server_hungup_disconnect_audio, this.activity.getString(R.string.disconnected), this.activity.getString(R.string.joined_on_another_device));
                        return;
                    case 62:
                        this.activity.helper().recoverableCallError(this.activity.getString(R.string.disconnected), this.activity.getString(R.string.hung_up_err_msg_internal_server));
                        return;
                    case 69:
                        // DIALOG_ACTION 1 is the same extra that onMeetingEnd sends with result 3.
                        // Here it goes with result 6.
                        Intent intent = (new Intent()).putExtra("DIALOG_ACTION", 1);
                        this.activity.setResult(6, intent);
                        this.activity.finish();
                        return;
                    default:
                        this.activity.helper().permanentCallError(R.id.roster_dialog_call_server_hungup_disconnect_audio, this.activity.getString(R.string.disconnected), this.activity.getString(R.string.joined_on_another_device));
                        return;
                }
            case 2304:
                this.requestDisconnect();
                // The whole call state is passed on, so the helper can read whatever fields it
                // needs to report the error.
                this.activity.helper().doOnCallStateError(callState, this.activityTag);
        }

    }
}
