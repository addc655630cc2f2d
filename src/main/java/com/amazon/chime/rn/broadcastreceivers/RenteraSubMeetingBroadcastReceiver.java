/*
 * Reacts to two local broadcasts for an activity: a pending notification and a request to refresh
 * the menus. For the first, it shows the system UI on the UI thread. Unless that UI was already
 * visible, it then posts the notification carried in the intent as a brief ticker after a delay.
 * For the second, it invalidates the options menu.
 */
package com.amazon.chime.rn.broadcastreceivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.view.util.SystemUiHider;

public class RenteraSubMeetingBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "RenteraSubMeetingBroadcastReceiver";
    private RenteraFragmentActivity activity;
    private SystemUiHider systemUiHider;

    public RenteraSubMeetingBroadcastReceiver(RenteraFragmentActivity activity, SystemUiHider systemUiHider) {
        this.activity = activity;
        this.systemUiHider = systemUiHider;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        String action = intent.getAction();

        if ("com.rentera.client.module.app.notifications.PENDING_NOTIFICATION".equals(action)) {
            XLog.d(TAG, "onReceive - Handling ACTION_PENDING_NOTIFICATION event");
            // Show the system UI, then post the pending notification as a ticker
            // after a short delay if the system UI was not already visible.
            Runnable precondition = new Runnable() {
                @Override
                public void run() {
                    // Get visibility and show screen
                    boolean wasVisible = false;
                    // With no hider, wasVisible stays false, so the ticker is always posted.
                    if (systemUiHider != null) {
                        wasVisible = systemUiHider.isVisible();
                        systemUiHider.show();
                    }
                    // Check visibility
                    if (systemUiHider == null || !wasVisible) {
                        // Delay in milliseconds between showing the system UI and posting the
                        // ticker.
                        final long NOTIFICATION_TIME = 100;
                        // The Handler is created inside the runnable passed to runOnUiThread, so
                        // it binds to the main looper; a Handler created on a thread without a
                        // looper would throw.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Notification notification =
                                        intent.getParcelableExtra("Notification");
                                NotificationManager noti = (NotificationManager)
                                        activity.getSystemService(Context.NOTIFICATION_SERVICE);
                                // notify and cancel use the same id, so the cancel removes exactly
                                // this ticker notification.
                                noti.notify(R.id.extra_ticker_notification, notification);

                                // Clear the ticker notification
                                noti.cancel(R.id.extra_ticker_notification);
                            }
                        }, NOTIFICATION_TIME);
                    }
                }
            };

            // The visibility check, the show call and the Handler creation all run on the UI
            // thread through this call.
            activity.runOnUiThread(precondition);
        } else if ("com.rentera.client.service.ActiveCallService.update_menus".equals(action)) {
            XLog.d(TAG, "onReceive - Handling BROADCAST_UPDATE_MENUS event");
            // Update the menus in the action bar
            activity.supportInvalidateOptionsMenu();
        }
    }
}
