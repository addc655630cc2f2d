/*
 * Receives screen-share broadcasts and maps each of the three known actions to a handler call. For
 * start and switch it passes the current presenter's profile, and it ignores unknown actions.
 */
package com.amazon.chime.rn.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.chime.rn.broadcastreceivers.handlers.IScreenShareHandler;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.models.Profile;
import com.rentera.client.module.sys.ScreenShareModule;

public class ScreenShareBroadcastReceiver extends BroadcastReceiver {
    private IScreenShareHandler broadcastHandler;

    public ScreenShareBroadcastReceiver(IScreenShareHandler broadcastHandler) {
        this.broadcastHandler = broadcastHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The presenter is looked up from the screen share module on every broadcast, including
        // end. When there is no presenter, the profile passed to the handler is null.
        CallParticipation presenter = ScreenShareModule.getInstance(context).getCurrentPresenter();
        Profile presenterProfile = presenter == null ? null : presenter.getProfile();

        if ("com.rentera.client.module.sys.ScreenShareModule.START_SCREEN_SHARE".equals(action)) {
            broadcastHandler.onStartScreenShare(presenterProfile);
        } else if ("com.rentera.client.module.sys.ScreenShareModule.SWITCH_SCREEN_SHARE".equals(action)) {
            broadcastHandler.onSwitchScreenShare(presenterProfile);
        } else if ("com.rentera.client.module.sys.ScreenShareModule.END_SCREEN_SHARE".equals(action)) {
            broadcastHandler.onEndScreenShare();
        }
    }
}
