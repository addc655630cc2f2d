/*
 * Handles video-share notifications. On start it shows a long toast whose text depends on whether
 * the device is blocked from video. On end it dismisses the dialog tagged "VideoShareDialog", and
 * updates are ignored.
 */
package com.amazon.chime.rn.broadcastreceivers.handlers;

import android.widget.Toast;

import com.amazon.chime.R;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.fragment.RenteraBasicDialogFragment;
import com.rentera.util.DeviceUtils;

public class RenteraSubViewsVideoShareHandler implements IVideoShareHandler {
    private static final String TAG = "RenteraSubViewsVideoShareHandler";
    private RenteraFragmentActivity activity;

    public RenteraSubViewsVideoShareHandler(RenteraFragmentActivity activity) {
        this.activity = activity;
    }

    public void onStartVideoShare() {
        // A device that DeviceUtils blocks for video gets the not-available message, and every
        // other device gets the normal share message.
        if (DeviceUtils.isDeviceBlackListedForVideo(this.activity)) {
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.video_share_not_available_for_device_message), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.video_share_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Left empty, so the preview flag has no effect in this handler.
     */
    public void onUpdateVideoShare(boolean showPreviewNotification) {
    }

    public void onEndVideoShare() {
        RenteraBasicDialogFragment.dismissDialog(this.activity, "VideoShareDialog");
    }
}
