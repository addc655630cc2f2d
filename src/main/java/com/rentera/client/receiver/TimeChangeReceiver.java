/*
 * Each received broadcast asks the debug utility to make sure logging is set up for this context.
 */
package com.rentera.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentera.util.Debug;

public class TimeChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Debug.ensureLogging(context);
    }
}
