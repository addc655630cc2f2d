// Stand-in for the socket.io 0.9 Java client's SocketIOException (no served artifact).
package io.socket;

/** A transport or server error of a socket.io connection. */
public class SocketIOException extends Exception {
    public SocketIOException(String message) {
        super(message);
    }

    public SocketIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
