/*
 * Holds one context and forwards sending broadcasts and registering and unregistering receivers to
 * LocalBroadcastManager's instance for that context. The wrapper is a lazily created singleton
 * that reset and setInstance can clear or replace, so a later getInstance(Context) builds a new
 * one from its own argument.
 */
package com.rentera.client.module.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Provides a simple wrapper for {@link LocalBroadcastManager}, holding the
 * context needed to reach its singleton.
 */
public class LocalBroadcastManagerWrapper {
    private static LocalBroadcastManagerWrapper instance;

    private Context context;

    public static LocalBroadcastManagerWrapper getInstance(final Context context) {
        // Only the first context passed in is kept, until reset or setInstance replaces the
        // instance.
        if (instance == null) {
            instance = new LocalBroadcastManagerWrapper(context);
        }

        return instance;
    }

    private LocalBroadcastManagerWrapper(Context context) {
        this.context = context;
    }

    /**
     * Proxies {@link LocalBroadcastManager#sendBroadcast(Intent)}.
     */
    public boolean sendBroadcast(Intent intent) {
        // Returns LocalBroadcastManager's result, true when at least one registered receiver
        // matched the intent.
        return LocalBroadcastManager.getInstance(this.context).sendBroadcast(
                intent);
    }

    /**
     * Proxies
     * {@link LocalBroadcastManager#registerReceiver(BroadcastReceiver, IntentFilter)}
     * .
     */
    public void registerReceiver(BroadcastReceiver receiver,
            IntentFilter intentFilter) {
        LocalBroadcastManager.getInstance(this.context).registerReceiver(
                receiver, intentFilter);
    }

    /**
     * Proxies
     * {@link LocalBroadcastManager#unregisterReceiver(BroadcastReceiver)}.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(
                receiver);
    }

    /**
     * Clears the singleton instance.
     *
     */
    public static void reset() {
        LocalBroadcastManagerWrapper.setInstance(null);
    }

    /**
     * Replaces the singleton instance. Please use {@link #getInstance(Context)}.
     *
     */
    public static void setInstance(
            LocalBroadcastManagerWrapper localBroadcastManagerWrapper) {
        // Passing null, as reset does, makes the next getInstance create a fresh wrapper.
        instance = localBroadcastManagerWrapper;
    }
}
