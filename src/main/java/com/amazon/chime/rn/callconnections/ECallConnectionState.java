/*
 * Connection states shared by both managers. PENDING_CONNECT is set only by
 * RenteraCallConnectionManager, between bindService and onServiceConnected.
 */
package com.amazon.chime.rn.callconnections;

public enum ECallConnectionState {
    CONNECTED,
    DISCONNECTED,
    PENDING_CONNECT
}
