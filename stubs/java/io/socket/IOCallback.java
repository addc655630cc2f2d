// Stand-in for the socket.io 0.9 Java client's IOCallback (no served artifact).
package io.socket;

import org.json.JSONObject;

/** What a SocketIO connection reports. */
public interface IOCallback {
    void onDisconnect();

    void onConnect(long heartbeatTimeout, long closingTimeout);

    void onMessage(String data, IOAcknowledge ack);

    void onMessage(JSONObject json, IOAcknowledge ack);

    void on(String event, IOAcknowledge ack, Object... args);

    void onError(SocketIOException socketIOException);

    void onHeartBeat();
}
