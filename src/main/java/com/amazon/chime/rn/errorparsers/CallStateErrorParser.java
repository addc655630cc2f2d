/*
 * Turns call-state errors into named events on the IEventHandler and asks the
 * CallConnectionManager to disconnect in most cases. parseError dispatches on the error type: type
 * 2304 goes to parseCallStatusError, type 8 goes to parseCallStatusHungUp, and any other type is
 * ignored. Both handlers read the integer under "error_code" from the payload.
 */
package com.amazon.chime.rn.errorparsers;

import android.os.Bundle;

import com.amazon.chime.rn.callconnections.CallConnectionManager;
import com.amazon.chime.rn.callconnections.ECallConnectionEvent;
import com.amazon.chime.rn.eventhandlers.IEventHandler;
import com.rentera.idiom.XDict;

public class CallStateErrorParser implements IErrorParser {
    private CallConnectionManager callConnectionManager;
    private IEventHandler eventHandler;

    public CallStateErrorParser(CallConnectionManager callConnectionManager, IEventHandler eventHandler) {
        this.callConnectionManager = callConnectionManager;
        this.eventHandler = eventHandler;
    }

    /**
     * The payload is read only for types 2304 and 8, so it must be non-null for those two; for any
     * other type it is never touched.
     */
    public void parseError(int errorType, String debugMessage, XDict payload) {
        switch (errorType) {
            // call error
            case 2304: {
                this.callConnectionManager.updateConnectionState(ECallConnectionEvent.REQUEST_DISCONNECT, null);
                this.parseCallStatusError(payload.getInt("error_code"), payload.getString("error_message"));
                break;
            }
            // hung up
            case 8: {
                this.parseCallStatusHungUp(payload.getInt("error_code"));
                break;
            }
        }
    }

    private void parseCallStatusError(int errorCode, String errorMessage) {
        this.callConnectionManager.updateConnectionState(ECallConnectionEvent.REQUEST_DISCONNECT, null);
        // Codes 63 and 64 map to fixed events with no data. Any other code, for example 70, sends
        // CALL_STATE_NETWORK_ERROR with the server message in a Bundle under KEY_ERROR_MESSAGE.
        if (errorCode == 63) {
            this.eventHandler.handleEvent("CALL_STATE_AUTH_REJECTED", null);
        } else if (errorCode == 64) {
            this.eventHandler.handleEvent("CALL_STATE_CALL_CAPACITY_FULL", null);
        } else {
            Bundle data = new Bundle();
            data.putString("KEY_ERROR_MESSAGE", errorMessage);
            this.eventHandler.handleEvent("CALL_STATE_NETWORK_ERROR", data);
        }
    }

    private void parseCallStatusHungUp(int errorCode) {
        // 69: the call was joined from another device, audio only needs disconnecting
        if (errorCode != 69) {
            this.callConnectionManager.updateConnectionState(ECallConnectionEvent.REQUEST_DISCONNECT, null);
        }

        // Every code other than 69, 60 and 62 takes the default branch. For example, code 61 first
        // requests a disconnect above and then emits CALL_STATE_JOINED_FROM_ANOTHER_DEVICE.
        switch (errorCode) {
            case 69:
                this.eventHandler.handleEvent("CALL_STATE_SHOULD_DISCONNECT_AUDIO", null);
                break;
            case 60:
                this.eventHandler.handleEvent("CALL_STATE_SERVER_HUNG_UP", null);
                break;
            case 62:
                this.eventHandler.handleEvent("CALL_STATE_INTERNAL_SERVER_ERROR", null);
                break;
            default:
                this.eventHandler.handleEvent("CALL_STATE_JOINED_FROM_ANOTHER_DEVICE", null);
                break;
        }
    }
}
