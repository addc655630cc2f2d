/*
 * When a stored session preference is present, enqueues the profile channel restart work if no
 * anonymous session is stored, then sends two message-notification update broadcasts that only
 * receivers holding the messaging permission can get.
 */
package com.rentera.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rentera.client.RenteraPreferences;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.service.ProfileChannelRestartService;

public class BootReceiver extends BroadcastReceiver {
    public static final String TAG = "RenteraBootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String awsWTSession = RenteraPreferences.getInstance().getPreference(context, "_aws_wt_session");
        // A missing or empty session preference ends handling here, so neither the restart work
        // nor the two broadcasts happen.
        if (TextUtils.isEmpty(awsWTSession)) {
            return;
        }
        // The restart work is enqueued only when there is no stored anonymous session.
        if (!SessionManager.getInstance(context).hasStoredAnonymousSession()) {

            Intent intent1 = new Intent(context, ProfileChannelRestartService.class);
            ProfileChannelRestartService.enqueueWork(context, intent1);
        }

        // Both broadcasts go out whether or not the restart work was enqueued.
        context.sendBroadcast(ExternalIntentModule.getInstance(context).getGlobalIntent("com.rentera.client.module.app.Messaging.ACTION_UPDATE_MESSAGE_NOTIFICATION"), Messaging.getInstance(context).getMessagingBroadcastPermission());
        context.sendBroadcast(ExternalIntentModule.getInstance(context).getGlobalIntent("com.rentera.client.module.app.Messaging.ACTION_UPDATE_ROOM_MESSAGE_NOTIFICATION"), Messaging.getInstance(context).getMessagingBroadcastPermission());
    }
}
