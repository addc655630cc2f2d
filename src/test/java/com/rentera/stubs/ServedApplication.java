package com.rentera.stubs;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentera.client.RenteraApplication;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.RenteraLDAO;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.WorkTalkChimeClient;
import com.rentera.client.module.sys.XConnectivityModule;
import com.rentera.client.providers.RenteraProvider;
import com.rentera.client.xbridge.XBridge;
import com.rentera.net.rest.RESTClient;
import com.rentera.stubserver.StubServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.CookieManager;

/**
 * The manifest's application, pointed at its own stub server (free port) before its onCreate: the clients built there
 * (Retrofit, push socket) read the server settings once. Use with @Config(application = ServedApplication.class).
 */
public class ServedApplication extends RenteraApplication {
    public static StubServer.Handle server;

    @Override
    public void onCreate() {
        try {
            server = StubServer.start(0);
            // singletons outlive Robolectric's per-test application: drop the ones that hold the last test's state
            XBridge.setInstance(null);
            SessionManager.reset();
            ModelStore.resetInstance();
            RenteraLDAO.reset();
            WorkTalkChimeClient chimeClient = WorkTalkChimeClient.tryInstance();
            if (chimeClient != null) chimeClient.destroyInstance(null);
            XConnectivityModule.reset();
            CookieManager cookies = RESTClient.getInstance().getCookieManager();
            if (cookies != null) cookies.getCookieStore().removeAll();
            Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
            lbm.setAccessible(true);
            lbm.set(null, null);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        String url = server.url();
        RenteraProvider.init(this);
        RenteraPreferences.getInstance().setPreferences(this, "server_signin", url, "server_relay", url, "server_ccp", url,
                "server_messaging", url, "server_juggernaut", url, "server_express_api_gateway", url + "/",
                "v2_mvc_endpoint", url + "/config/minimumVersionCheckInfo.json");
        super.onCreate();
    }
}
