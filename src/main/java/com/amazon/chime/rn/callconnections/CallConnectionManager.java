/*
 * Small state machine that turns connection events into calls on an ICallConnectionEventHandler.
 * It uses only DISCONNECTED and CONNECTED. The bindRequested flag remembers whether a bind was
 * issued before the connection succeeded.
 */
package com.amazon.chime.rn.callconnections;

import android.os.IBinder;

public class CallConnectionManager {
    private ICallConnectionEventHandler eventHandler;
    private ECallConnectionState connectionState;
    /**
     * This flag lets REQUEST_DISCONNECT while DISCONNECTED unbind only when REQUEST_CONNECT came
     * first. It is cleared after each unbind, so repeated disconnect requests unbind only once.
     */
    private boolean bindRequested;

    public CallConnectionManager(ICallConnectionEventHandler eventHandler) {
        this.connectionState = ECallConnectionState.DISCONNECTED;
        this.eventHandler = eventHandler;
    }

    public void updateConnectionState(ECallConnectionEvent event, Object eventData) {
        if (this.connectionState == ECallConnectionState.DISCONNECTED) {
            switch(event) {
                case REQUEST_CONNECT:
                    this.eventHandler.bindCallService();
                    this.bindRequested = true;
                    break;
                case ON_SERVICE_CONNECT:
                    break;
                case REQUEST_DISCONNECT:
                    if (this.bindRequested) {
                        this.eventHandler.unbindCallService();
                        this.bindRequested = false;
                    }
                    break;
                // ON_REQUEST_CONNECT_SUCCESS is the only event that leaves DISCONNECTED. It falls
                // through to the empty ON_SERVICE_DISCONNECT case.
                case ON_REQUEST_CONNECT_SUCCESS:
                    this.connectionState = ECallConnectionState.CONNECTED;
                case ON_SERVICE_DISCONNECT:
                    break;
            }
        } else {
            // In CONNECTED, REQUEST_CONNECT and ON_REQUEST_CONNECT_SUCCESS match no case and
            // change nothing.
            switch(event) {
                case ON_SERVICE_CONNECT:
                    // eventData must be an IBinder here, otherwise the cast throws
                    // ClassCastException. An ON_SERVICE_CONNECT received while DISCONNECTED is
                    // ignored, so listeners are only set after the success event.
                    this.eventHandler.setCallServiceListeners((IBinder)eventData);
                    return;
                // There is no break, so a disconnect request also unsets listeners and returns to
                // DISCONNECTED, just as a service disconnect does.
                case REQUEST_DISCONNECT:
                    this.eventHandler.unbindCallService();
                    this.bindRequested = false;
                case ON_SERVICE_DISCONNECT:
                    this.eventHandler.unsetCallServiceListeners();
                    this.connectionState = ECallConnectionState.DISCONNECTED;
            }
        }

    }
}
