/*
 * Turns a dialog's result into the host activity's next step: setting a result and finishing,
 * opening another screen, logging analytics or enabling video. handleDialogResult receives the
 * dialog's resource id and the chosen action, maps the id to a result code with getResultCode, and
 * takes the first matching branch in a fixed order. The constructor's isScreenOriginView flag
 * decides whether an approved new screen share dialog leaves the activity open.
 */
package com.amazon.chime.rn.alerts;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.amazon.chime.R;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.handler.RenteraMediaActivityMenuHandler;
import com.rentera.client.module.app.Analytics;
import com.rentera.client.module.app.notifications.CallNotifications;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.util.RenteraVideoUtils;

public class RenteraMeetingDialogResultsHandler {
    private static final String TAG = "RenteraMeetingDialogResultsHandler";

    private RenteraFragmentActivity activity;
    /**
     * When true, an approved new screen share dialog does not finish the activity.
     */
    private boolean isScreenOriginView;

    public RenteraMeetingDialogResultsHandler(final RenteraFragmentActivity activity, final boolean isScreenOriginView) {
        this.activity = activity;
        this.isScreenOriginView = isScreenOriginView;
    }

    public void handleDialogResult(int dialogResId, int action) {
        // The action travels back as the DIALOG_ACTION extra whenever setResult is reached.
        Intent resultData = new Intent().putExtra("DIALOG_ACTION", action);
        int resultCode = getResultCode(dialogResId);
        boolean onDeviceNotSupportedDialog = dialogResId == R.id.video_not_available_device_dialog || dialogResId == R.id.video_share_not_available_device_dialog;
        boolean onShareDialog = dialogResId == R.id.new_screen_share_dialog || dialogResId == R.id.new_video_share_dialog || dialogResId == R.id.suggest_pots_dialog;
        boolean onApprovedShareDialog = false;
        boolean dismissDialog = false;

        // Action 1 is the positive dialog action
        if (onShareDialog && action == 1) {
            onApprovedShareDialog = true;
        }

        // Non-share dialogs are closed with their result code, -1 when they have none
        if (!onShareDialog) {
            dismissDialog = true;
        }
        // Checked first, so a declined suggest_pots dialog never reaches the share branches below;
        // an accepted one reaches the final branch and finishes with result code 5.
        if (dialogResId == R.id.suggest_pots_dialog && action != 1) {
            CallNotifications notifications = (CallNotifications) RenteraNotificationsModule.getInstance().getDelegate(CallNotifications.class.getName());
            notifications.notifyIgnoreSuggestPOTS(activity);
        } else if (onDeviceNotSupportedDialog && action == 3) {
            // Action 3 on a device-not-supported dialog opens a web page through ACTION_VIEW and
            // leaves the activity open; other actions on these dialogs reach the last branch and
            // finish with result -1.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://answers.app.example/articles/662/video-conferencing-on-android-device-compatibility.html"));
            activity.startActivity(i);
        } else if (dialogResId == R.id.video_camera_permission_enable_dialog && action == 1) {
            // Navigate them to where they can enable camera permissions
            Intent i = new Intent();
            // The package URI targets this app's own details screen in system settings; the
            // activity then finishes without setting a result.
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(uri);
            activity.startActivity(i);
            activity.finish();
        } else if  (dialogResId == R.id.end_error_screen_share_dialog) {
            // Finishes without setting a result, whatever the action.
            activity.finish();
        } else if (!onApprovedShareDialog && !dismissDialog) {
            // Reached by share dialogs with a non-positive action. Only the video share dialog
            // acts here; the others leave the activity as it is.
            if (dialogResId == R.id.new_video_share_dialog) {
                // The action here is not 1; 112 only logs, and nothing else in this branch changes
                // the activity for that action.
                if (action == 112) {
                    Analytics.getInstance(activity).logEvent("UserActionMeetingsEnableVideoCancel");
                } else {
                    // Actions 110 and 111 need the activity to be a
                    // RenteraMediaActivityMenuHandler.Callback; any other activity finishes with
                    // result 10 for every action except 112.
                    if (!(activity instanceof RenteraMediaActivityMenuHandler.Callback)) {
                        activity.setResult(resultCode, resultData);
                        activity.finish();
                    } else if (action == 111) {
                        Analytics.getInstance(activity).logEvent("UserActionMeetingsEnableVideoOnly");
                        RenteraVideoUtils.enableMyVideo(activity,
                                                      (RenteraMediaActivityMenuHandler.Callback) activity,
                                                      TAG);
                    } else if (action == 110) {
                        Analytics.getInstance(activity).logEvent("UserActionMeetingsEnableVideoWithSpeaker");
                        // The speaker is enabled before video; a callback activity with any action
                        // other than 110, 111 or 112 sees no change.
                        RenteraVideoUtils.enableSpeaker(activity, null, TAG);
                        RenteraVideoUtils.enableMyVideo(activity,
                                                      (RenteraMediaActivityMenuHandler.Callback) activity, TAG);
                    }
                }
            }
        } else {
            // Keep the activity open for the new screen share dialog in origin view
            if (!(dialogResId == R.id.new_screen_share_dialog && isScreenOriginView)) {
                // Non-share dialogs get -1 or their own code (2, 3, 4, 7 or 8). Approved share
                // dialogs get 9, 10 or 5.
                activity.setResult(resultCode, resultData);
                // For example, a new screen share dialog with action 1 finishes with result 9
                // unless isScreenOriginView is true.
                activity.finish();
            }
        }
    }

    /**
     * Maps a dialog id to the result code set on the activity; dialogs not listed, such as the
     * camera permission and device-not-supported dialogs, get -1.
     */
    private int getResultCode(int dialogId) {
        if (dialogId == R.id.roster_dialog_call_error) {
            return 2;
        } else if (dialogId == R.id.roster_dialog_x_has_ended_the_meeting) {
            return 3;
        } else if (dialogId == R.id.roster_dialog_call_server_hungup) {
            return 4;
        } else if (dialogId == R.id.suggest_pots_dialog) {
            return 5;
        } else if (dialogId == R.id.roster_dialog_x_has_ended_the_meeting_feedback) {
            return 7;
        } else if (dialogId == R.id.roster_dialog_call_server_disconnected) {
            return 8;
        } else if (dialogId == R.id.new_screen_share_dialog) {
            return 9;
        } else if (dialogId == R.id.new_video_share_dialog) {
            return 10;
        } else {
            return -1;
        }
    }
}
