// Stand-in for the socket.io 0.9 Java client's SocketIO (no served artifact): the 0.9 protocol over an OkHttp websocket.
package io.socket;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * connect() asks {@code <url>/socket.io/1/} for "sid:heartbeat:close:transports", then opens the
 * websocket {@code <url>/socket.io/1/websocket/<sid>} and reads frames "type:id:endpoint:data".
 * Messages sent before the server's connect frame wait for it.
 */
public class SocketIO {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String mUrl;
    private final List<String> mPending = new ArrayList<>();
    private IOCallback mCallback;
    private WebSocket mWebSocket;
    private String mSessionId;
    private boolean mConnected;
    private long mHeartbeatTimeout;
    private long mClosingTimeout;

    public SocketIO(Uri url) {
        String text = url.toString();
        mUrl = text.endsWith("/") ? text.substring(0, text.length() - 1) : text;
    }

    public void connect(IOCallback callback) {
        mCallback = callback;
        CLIENT.newCall(new Request.Builder().url(mUrl + "/socket.io/1/").build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(new SocketIOException("Handshake failed", e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                response.close();
                if (!response.isSuccessful()) {
                    callback.onError(new SocketIOException("Handshake refused: " + response.code() + " " + text));
                    return;
                }
                String[] parts = text.split(":");
                synchronized (SocketIO.this) {
                    mSessionId = parts[0];
                    mHeartbeatTimeout = seconds(parts, 1);
                    mClosingTimeout = seconds(parts, 2);
                    mWebSocket = CLIENT.newWebSocket(new Request.Builder()
                            .url(mUrl + "/socket.io/1/websocket/" + mSessionId).build(), new Listener());
                }
            }
        });
    }

    private static long seconds(String[] parts, int index) {
        return parts.length > index && !parts[index].isEmpty() ? Long.parseLong(parts[index]) * 1000L : 0L;
    }

    public synchronized void send(String message) {
        if (mConnected) {
            mWebSocket.send("3:::" + message);
        } else {
            mPending.add(message);
        }
    }

    public void disconnect() {
        WebSocket webSocket;
        synchronized (this) {
            webSocket = mWebSocket;
            mWebSocket = null;
            mConnected = false;
            mPending.clear();
        }
        if (webSocket != null) {
            webSocket.send("0::");
            webSocket.close(1000, null);
            mCallback.onDisconnect();
        }
    }

    public synchronized boolean isConnected() {
        return mConnected;
    }

    public synchronized String getSessionId() {
        return mSessionId;
    }

    private final class Listener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            String[] frame = text.split(":", 4);
            String id = frame.length > 1 ? frame[1] : "";
            String data = frame.length > 3 ? frame[3] : "";
            IOAcknowledge ack = id.isEmpty() ? null : args -> webSocket.send("6:::" + id.replace("+", "")
                    + (args.length > 0 ? "+" + new JSONArray(Arrays.asList(args)) : ""));
            try {
                switch (frame[0]) {
                    case "0":
                        synchronized (SocketIO.this) {
                            mConnected = false;
                            mWebSocket = null;
                        }
                        webSocket.close(1000, null);
                        mCallback.onDisconnect();
                        break;
                    case "1":
                        synchronized (SocketIO.this) {
                            mConnected = true;
                            for (String message : mPending) {
                                webSocket.send("3:::" + message);
                            }
                            mPending.clear();
                        }
                        mCallback.onConnect(mHeartbeatTimeout, mClosingTimeout);
                        break;
                    case "2":
                        webSocket.send("2::");
                        mCallback.onHeartBeat();
                        break;
                    case "3":
                        mCallback.onMessage(data, ack);
                        break;
                    case "4":
                        mCallback.onMessage(new JSONObject(data), ack);
                        break;
                    case "5":
                        JSONObject event = new JSONObject(data);
                        JSONArray args = event.optJSONArray("args");
                        Object[] values = new Object[args != null ? args.length() : 0];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = args.get(i);
                        }
                        mCallback.on(event.getString("name"), ack, values);
                        break;
                    case "7":
                        mCallback.onError(new SocketIOException(data));
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                mCallback.onError(new SocketIOException("Malformed frame " + text, e));
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            synchronized (SocketIO.this) {
                mConnected = false;
                mWebSocket = null;
            }
            mCallback.onError(new SocketIOException("Connection failed", t));
        }
    }
}
