/*
 * Handles connectivity and airplane-mode broadcasts and ignores any other action. A connectivity
 * change is logged with its extras and passed to the connectivity module. An airplane-mode change
 * only sets a stored alert flag the first time it is seen.
 */
package com.rentera.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.module.sys.XConnectivityModule;

public class NetworkStateReceiver extends BroadcastReceiver {

    public NetworkStateReceiver() {
    }

    public static final String TAG = "NetworkStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) || action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // EXTRA_NO_CONNECTIVITY defaults to false when absent, so a broadcast without it
                // is logged as connected.
                final boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                        false);
                NetworkInfo otherNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
                Boolean isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
                String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
                XLog.i(TAG, "Network Event connected: " + connected + " otherNetworkInfo: " + otherNetworkInfo + " isFailover: " + isFailover + " reason: " + reason);

                // The module gets no values from this broadcast; the extras read above are used
                // only for the log line.
                XConnectivityModule.getInstance(context).handleConnectivityChange();
            } else if(!Boolean.valueOf(RenteraPreferences.getInstance().getPreference(context, "airplane_mode_alert"))) {
                RenteraPreferences.getInstance().setPreferences(context, "airplane_mode_alert", Boolean.TRUE.toString());
            }
        }
    }
}
