package com.rentera.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.chime.R;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.tab_controllers.CallsTabController;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.models.Profile;
import com.rentera.client.module.sys.ScreenShareModule;
import com.rentera.client.service.ActiveCallService;
import com.rentera.idiom.XDict;

/**
 * Helper for screens shown while a meeting runs (for example a room with a meeting): from creation
 * until onDestroy it watches the meeting end and the screen-share start, switch and end, and
 * passes them to its Listener. Result 1 of the new-screen-share dialog confirms the share.
 */
public class RenteraCallActivityHelper extends RenteraActivityHelper {

    public interface Listener {
        String SCREEN_SHARE_DIALOG_TAG = CallsTabController.SCREEN_SHARE_DIALOG_TAG;

        String getLogTag();

        default void onMeetingEnded(boolean hasMessage) {}

        default void onStartScreenShare(Profile presenter) {}

        default void onSwitchScreenShare(Profile presenter) {}

        default void onStartScreenShareConfirmed() {}

        default void onEndScreenShare() {}
    }

    private final Listener listener;
    private BroadcastReceiver callReceiver;

    protected RenteraCallActivityHelper(RenteraFragmentActivity activity, Listener listener) {
        super(activity);
        this.listener = listener;
        registerCallReceiver();
    }

    public static RenteraActivityHelper getInstance(RenteraFragmentActivity activity, Listener listener) {
        return new RenteraCallActivityHelper(activity, listener);
    }

    private void registerCallReceiver() {
        callReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                XLog.i(listener.getLogTag(), "Call event " + action);
                if (ActiveCallService.BROADCAST_MEETING_ENDED.equals(action)) {
                    // The broadcast carries no end message.
                    listener.onMeetingEnded(false);
                } else if (ScreenShareModule.ACTION_END_SCREEN_SHARE.equals(action)) {
                    listener.onEndScreenShare();
                } else {
                    CallParticipation presenter = ScreenShareModule.getInstance(context).getCurrentPresenter();
                    if (presenter == null || presenter.getProfile() == null) {
                        return;
                    }
                    if (ScreenShareModule.ACTION_START_SCREEN_SHARE.equals(action)) {
                        listener.onStartScreenShare(presenter.getProfile());
                    } else {
                        listener.onSwitchScreenShare(presenter.getProfile());
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(ActiveCallService.BROADCAST_MEETING_ENDED);
        filter.addAction(ScreenShareModule.ACTION_START_SCREEN_SHARE);
        filter.addAction(ScreenShareModule.ACTION_SWITCH_SCREEN_SHARE);
        filter.addAction(ScreenShareModule.ACTION_END_SCREEN_SHARE);
        LocalBroadcastManager.getInstance(activity).registerReceiver(callReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(callReceiver);
            callReceiver = null;
        }
    }

    @Override
    public boolean onDialogResult(int requestCode, int resultCode, XDict data) {
        if (requestCode == R.id.new_screen_share_dialog) {
            if (resultCode == 1) {
                listener.onStartScreenShareConfirmed();
            }
            return true;
        }
        return super.onDialogResult(requestCode, resultCode, data);
    }
}
