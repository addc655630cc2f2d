/*
 * Turns video-share broadcasts into calls on the video handler, one call per known action, and
 * ignores other actions.
 */
package com.amazon.chime.rn.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.chime.rn.broadcastreceivers.handlers.IVideoShareHandler;

public class VideoShareBroadcastReceiver extends BroadcastReceiver {
    private IVideoShareHandler videoHandler;

    public VideoShareBroadcastReceiver(IVideoShareHandler videoHandler) {
        this.videoHandler = videoHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action alone picks the branch, and each check compares the constant first, so a null
        // action matches none.
        String action = intent.getAction();

        if ("com.rentera.client.module.sys.VideoShareModule.START_VIDEO_SHARE".equals(action)) {
            videoHandler.onStartVideoShare();
        } else if ("com.rentera.client.module.sys.VideoShareModule.UPDATE_VIDEO_SHARE".equals(action)) {
            // Only the update action carries data: whether the user's own video is disabled, read
            // as false when the extra is missing.
            boolean isMyVideoDisabled = intent.getBooleanExtra("key_my_video_disabled", false);
            videoHandler.onUpdateVideoShare(isMyVideoDisabled);
        } else if ("com.rentera.client.module.sys.VideoShareModule.END_VIDEO_SHARE".equals(action)) {
            videoHandler.onEndVideoShare();
        }
    }
}
