/*
 * Activity that sets the Theme_Biba style, shows the test layout, and can report each broadcast
 * receiver registration and unregistration to an optional ReceiverListener.
 */
package com.rentera.client.test;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;

import com.amazon.chime.R;
import com.rentera.client.activity.RenteraFragmentActivity;

public class TestActivity extends RenteraFragmentActivity {
    
    public interface ReceiverListener {
    
        void onRegister(BroadcastReceiver receiver, IntentFilter intentFilter);

        void onUnregister(BroadcastReceiver receiver);
    }
    
    private Button buttonA;
    private Button buttonB;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout uses it.
        this.setTheme(R.style.Theme_Biba);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);
    }
    
    public void doFinish() {
        this.finish();
    }
    
    private ReceiverListener listener;
    
    public void setReceiverListener(ReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // The listener hears about the registration before it happens, so it is told even if the
        // real registration then throws.
        if (null != listener) {
            listener.onRegister(broadcastReceiver, intentFilter);
        }
        return super.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        // The listener is told only after the real unregistration returns, so it is not told if
        // that call throws.
        super.unregisterReceiver(broadcastReceiver);
        if (null != listener) {
            listener.onUnregister(broadcastReceiver);
        }
    }

}
