/*
 * Caches wired headset state from HEADSET_PLUG broadcasts and reports each change to the listener
 * as EVENT_HEADSET_STATE_CHANGE. isConnected and hasMic stay false until register has delivered a
 * broadcast, and after unregister they keep their last values.
 */
package com.rentera.client.module.sys.audiorouting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.rentera.idiom.XEventListener;

/*
    Tracks the wired headset state from HEADSET_PLUG broadcasts and reports changes to the listener.
*/

class WiredHeadsetManager {
    protected BroadcastReceiver receiver;
    private static final String TAG = "AudioRouting.HeadsetManager";

    private XEventListener eventListener; 
    private boolean wiredHeadsetConnected = false;
    private boolean wiredHeadsetHasMic = false;
    // When set, the initial sticky HEADSET_PLUG broadcast does not notify the listener.
    private boolean ignoreInitialSticky = false;

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Missing extras default to 0, so a broadcast without them reads as unplugged and
            // without a mic.
            wiredHeadsetConnected = intent.getIntExtra("state", 0) == 1;
            wiredHeadsetHasMic = intent.getIntExtra("microphone", 0) == 1;
            // HEADSET_PLUG is sticky, so registering replays the current state at once; that
            // replay updates the flags but skips the listener when ignoreInitialSticky is set.
            if (eventListener != null && !(isInitialStickyBroadcast() && ignoreInitialSticky))
                eventListener.onEvent(WiredHeadsetManager.this, RouteManager.EVENT_HEADSET_STATE_CHANGE, null);
        }
    }

    // Constructor.
    WiredHeadsetManager(XEventListener listener) 
    {
        eventListener = listener;
    }

    void register(Context context, boolean ignoreInitialSticky)
    {
        this.ignoreInitialSticky = ignoreInitialSticky;
        // A repeated register only refreshes ignoreInitialSticky.
        if (receiver == null) {
            receiver = new Receiver();
            ContextCompat.registerReceiver(context, receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG), ContextCompat.RECEIVER_EXPORTED);
        }
    }

    void unregister(Context context)
    {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field lets a later register create a new receiver.
            receiver = null;
        }
    }

    boolean isConnected()
    {
        return wiredHeadsetConnected;
    }

    boolean hasMic()
    {
        return wiredHeadsetHasMic;
    }
}
