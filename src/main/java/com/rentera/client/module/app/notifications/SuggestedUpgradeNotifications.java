/*
 * Posts a notification suggesting an app upgrade and opens the app's store listing when the
 * notification is tapped. createNotification builds the ticker from the app name and the given
 * info, then hands RenteraNotificationsModule a broadcast notification whose Intent targets
 * Receiver. Receiver then starts a view Intent on a market URI, and falls back to the web form of
 * the listing when no activity handles that scheme.
 */
package com.rentera.client.module.app.notifications;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.amazon.chime.R;
import com.rentera.client.RenteraConstants;

public class SuggestedUpgradeNotifications implements RenteraConstants
{
    public static final String REMOTE_CLASS_NAME = "SuggestedUpgrade";

    private static final String tickerFormat = "%s %s";

    public static class Receiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Intent launchPlayStoreIntent = new Intent(Intent.ACTION_VIEW);
            // A receiver's context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            launchPlayStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try
            {
                launchPlayStoreIntent.setData(
                    Uri.parse("market://details?id=com.selrator.android.biba"));
                context.startActivity(launchPlayStoreIntent);
            }
            catch (ActivityNotFoundException ignored)
            {
                // Reuses the same Intent with its flags and only swaps in the web URL. If nothing
                // handles this URL either, the exception is not caught.
                launchPlayStoreIntent.setData(
                    Uri.parse(
                        "http://play.google.com/store/apps/details?id=com.selrator.android.biba"));
                context.startActivity(launchPlayStoreIntent);
            }
        }
    }

    public static void createNotification(Context context, String info)
    {
        String title = context.getString(R.string.app_name);
        // With title "App" and info "update ready", the format "%s %s" gives the ticker "App
        // update ready".
        SpannableString ticker = new SpannableString(String.format(tickerFormat, title, info));

        Intent intent = new Intent(context, Receiver.class);

        RenteraNotificationsModule notifModule = RenteraNotificationsModule.getInstance(context);
        // The notification id is a fixed resource id turned into a string, so every call passes
        // the same id, and the current time is passed as the timestamp.
        notifModule.createBroadcastNotification(null,
                                                Integer.toString(
                                                    com.amazon.chime.R.id.suggested_upgrade_notification), intent,
                                                ticker, new SpannableStringBuilder(title),
                                                new SpannableStringBuilder(info), true,
                                                true, true,
                                                System.currentTimeMillis());
    }
}
