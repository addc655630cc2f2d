// Stand-in for the socket.io 0.9 Java client's IOAcknowledge (no served artifact).
package io.socket;

/** Answers a server message that asked for an acknowledgement. */
public interface IOAcknowledge {
    void ack(Object... args);
}
