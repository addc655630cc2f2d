package com.rentera.client.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.rentera.client.RenteraPreferences;
import com.rentera.client.module.sys.XConnectivityModule;
import com.rentera.idiom.TaggableXEventListener;
import com.rentera.idiom.XDict;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The network receiver that the application registers at start: airplane mode and connectivity changes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    @Test
    public void airplaneModeSetsTheAlertAndConnectivityBurstsReachListenersOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", RenteraPreferences.getInstance().getPreference(app, "airplane_mode_alert"));

        XConnectivityModule.reset();
        List<XDict> events = new CopyOnWriteArrayList<>();
        XConnectivityModule.getInstance(app).addListener(new TaggableXEventListener("test") {
            @Override
            public void onEvent(Object source, int type, XDict data) {
                events.add(data);
            }
        });
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        for (long end = System.currentTimeMillis() + 6000; events.isEmpty() && System.currentTimeMillis() < end; ) Thread.sleep(50);
        Thread.sleep(300);
        assertEquals(1, events.size());
        XConnectivityModule.ConnectivityInfo info = (XConnectivityModule.ConnectivityInfo) events.get(0).get(XConnectivityModule.EVENT_CONNECTIVITY_CHANGED_INFO);
        assertFalse(info.isConnected());
    }
}
