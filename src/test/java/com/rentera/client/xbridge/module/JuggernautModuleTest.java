package com.rentera.client.xbridge.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.rentera.client.RenteraPreferences;
import com.rentera.client.module.sys.XConnectivityModule;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;
import com.rentera.net.rest.RESTClient;

import io.socket.IOCallback;
import io.socket.SocketIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push socket of the bridge: a bounce replaces the socket, and the connection state follows the new one. */
@RunWith(RobolectricTestRunner.class)
public class JuggernautModuleTest {

    /** A socket whose events the test delivers, as the library's thread would. */
    private static class Socket extends SocketIO {
        private final String sessionId;
        private volatile IOCallback callback;

        Socket(String sessionId) {
            super(Uri.parse("http://localhost/"));
            this.sessionId = sessionId;
        }

        @Override
        public void connect(IOCallback callback) {
            this.callback = callback;
        }

        @Override
        public void disconnect() {
            // its close arrives later, from the library's thread
        }

        @Override
        public boolean isConnected() {
            return callback != null;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }
    }

    /** The module's socket, session id and connectivity listener would outlive the test. */
    @After
    public void forgetSocket() {
        JuggernautModule.reset();
        RESTClient.getInstance().setJugSessionId(null);
        XConnectivityModule.reset();
    }

    private static IOCallback bounceTo(JuggernautModule module, Socket socket) throws InterruptedException {
        JuggernautModule.setInstance(socket);
        module.bounce(new XDict(), new XDict());
        for (long end = System.currentTimeMillis() + 5000; socket.callback == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        socket.callback.onConnect(0, 0);
        return socket.callback;
    }

    @Test
    public void theReplacedSocketsLateCloseLeavesTheNewOneConnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RenteraPreferences.getInstance().setPreferences(app, "use_juggernaut", "true");
        JuggernautModule module = new JuggernautModule();
        module.init(new XBridge(app), Uri.parse("http://localhost/"), new XDict());

        IOCallback first = bounceTo(module, new Socket("first"));
        bounceTo(module, new Socket("second"));
        first.onDisconnect();
        assertTrue(JuggernautModule.isJuggernautConnected());
        assertEquals("second", RESTClient.getInstance().getJugSessionId());
    }
}
