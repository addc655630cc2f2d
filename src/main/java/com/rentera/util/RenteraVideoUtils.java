package com.rentera.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.ImageButton;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.fragment.ChimeDialogFragment;
import com.rentera.client.activity.fragment.RenteraBasicDialogFragment;
import com.rentera.client.activity.handler.RenteraMediaActivityMenuHandler;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.Webinar;
import com.rentera.client.module.app.PermissionsModule;
import com.rentera.client.module.sys.audiorouting.RouteManager;
import com.rentera.client.service.ActiveCallService;

/**
 * Utility functions for Rentera Video
 */
public class RenteraVideoUtils {

    /**
     * Checks if user should be asked about switching to speakerphoneOn, require user input only if
     * there is no bluetooth, headset and speaker phone is off
     *
     * @param activity App activity
     * @param meeting Rentera's meeting model
     * @param tag TAG for logging
     * @return True, if the user has to be asked about switching to speakerphoneOn, False otherwise
     */
    public static boolean shouldAskToUseSpeaker(Activity activity, Meeting meeting, String tag) {
        // A null activity or a missing audio service means no prompt.
        if (activity == null) {
            return false;
        }
        AudioManager mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager == null) {
            return false;
        }
        // No call, or audio disabled, means there is nothing to route, so no prompt.
        boolean audioOn = (meeting != null && meeting.getCall() != null && meeting.getCall().isAudioEnabled());
        // Either Bluetooth SCO or A2DP counts as audio already routed elsewhere.
        boolean bluetoothOn = mAudioManager.isBluetoothScoOn() || mAudioManager.isBluetoothA2dpOn();
        boolean headsetOn = mAudioManager.isWiredHeadsetOn();
        boolean speakerOn = mAudioManager.isSpeakerphoneOn();
        boolean speakerOff = !speakerOn;

        // Prompt only when audio is on and no Bluetooth device, wired headset or speakerphone is
        // in use.
        boolean result = (audioOn && !bluetoothOn && !headsetOn && speakerOff);

        XLog.i(tag, String.format("Should ask user to turn video on with speaker: %b", result));

        return result;
    }

    /**
     * Enables speaker, enables the speaker button if present
     *
     * @param activity App activity
     * @param speakerButton Speaker Button, can be null
     * @param tag TAG for logging
     */
    public static void enableSpeaker(Activity activity, ImageButton speakerButton, String tag) {
        if (activity == null) {
            return;
        }
        // Without a RouteManager the audio route is left untouched.
        RouteManager mRouteManager = RouteManager.getInstance(activity);
        if (mRouteManager == null) {
            return;
        }

        // Speakerphone route
        mRouteManager.setAudioRoute(2);

        // The route is set even when there is no button to enable.
        if (speakerButton != null) {
            speakerButton.setEnabled(true);
        } else {
            XLog.w(tag, "Speaker button not present");
        }
        XLog.i(tag, "Enabling speaker");
    }

    /**
     * Shows User Dialog to choose option to turnOn speaker or video or both
     *
     * @param activity App activity
     * @param messageId Message to be shown in the user dialog
     */
    public static void showUserSpeakerOption(RenteraFragmentActivity activity, int messageId) {
        RenteraBasicDialogFragment.Builder builder = new ChimeDialogFragment.Builder()
                .addItem(new ChimeDialogFragment.Item(R.string.sharing_video_and_speaker, -1, 110))
                .addItem(new ChimeDialogFragment.Item(R.string.sharing_video_ok, -1, 111))
                .setTitle(activity.getString(R.string.video_share_header))
                .setMessage(activity.getString(messageId))
                .setTag("VideoShareDialog")
                .setRequestCode(R.id.new_video_share_dialog)
                .setCancelOnTouchOutside(true);
        // The third option reads "skip" for the default video share message and "cancel" for any
        // other message.
        int cancelMessage = messageId == R.string.video_share_message ? R.string.sharing_video_skip : R.string.sharing_video_cancel;
        ((ChimeDialogFragment.Builder) builder).addItem(new ChimeDialogFragment.Item(cancelMessage, -1, 112))
                .build(activity.helper());
    }

    /**
     * Enables self video. If video sharing is not allowed for self (event mode) or the meeting
     * is a webinar, an alert is shown instead. Asks for the camera permission if it is missing,
     * otherwise lets the callback enable the video.
     * @param activity App activity
     * @param callback App callback after user give any permission
     * @param tag TAG for logging
     */
    public static void enableMyVideo(RenteraFragmentActivity activity, RenteraMediaActivityMenuHandler.Callback callback, String tag) {
        // With no active meeting nothing happens, not even an alert.
        Meeting meeting = ActiveCallService.getCurrentMeeting();
        if (meeting == null) {
            return;
        }
        // Checks run in order: sharing disallowed, then webinar, then permission. Only the first
        // failing check acts.
        if (!meeting.isVideoSharingAlloweForSelf()) {
            XLog.i(tag, "Event Mode is enabled so not allowing to start the video for self");
            activity.helper().alert(activity.getString(R.string.video_disabled_message),
                    activity.getString(R.string.video_disabled_title));

        } else if(meeting instanceof Webinar) {
            XLog.i(tag, "Meeting is webinar so not allowing to start the video for self");
            activity.helper().alert(activity.getString(R.string.video_not_available_message),
                    activity.getString(R.string.video_not_available_title));
        } else if (!PermissionsModule.hasVideoCameraPermission(activity)) {
            XLog.i(tag, "Asking the Camera permission to the user");
            // Requesting the permission doesn't enable video, and the callback isn't called on
            // this path.
            PermissionsModule.requestVideoCameraPermission(activity);
        } else if (callback != null) {
            callback.handleEnableVideoMenu();
        }
    }
}
