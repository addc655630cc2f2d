/*
 * Inputs to CallConnectionManager.updateConnectionState: two requests from the owner and three
 * outcomes of connecting or binding.
 */
package com.amazon.chime.rn.callconnections;

public enum ECallConnectionEvent {
    REQUEST_CONNECT,
    ON_REQUEST_CONNECT_SUCCESS,
    REQUEST_DISCONNECT,
    ON_SERVICE_CONNECT,
    ON_SERVICE_DISCONNECT
}
