/*
 * Tracks whether any call participant is sending video and announces start, update and end through
 * local broadcasts, while passing camera and client lifecycle commands to the
 * VideoClientController singleton. Participation lists are posted to the main thread, filtered to
 * video-connected participants and fed to a two-state machine; ending a share also stops the
 * controller. start() gets an auth token before handing the call URLs to the controller. The
 * nested Listener hooks into application foreground locks. When all locks are released during a
 * share, it saves the meeting and whether the device's own video was sending, then destroys the
 * controller. When the first lock is acquired again, it restarts sending for that same meeting.
 */
package com.rentera.client.module.sys;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentera.RenteraException;
import com.rentera.client.XLog;
import com.rentera.client.models.Call;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.models.Meeting;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.service.ActiveCallService;
import com.rentera.client.video.VideoClientController;
import com.rentera.client.video.VideoClientDelegate;
import com.rentera.net.rest.RenteraAuthenticator;

import java.util.ArrayList;
import java.util.List;

public class VideoSharingModule {
    /**
     * Boolean extra on ACTION_UPDATE_VIDEO_SHARE, set to true when this device's own video was
     * turned off because self video is not allowed.
     */
    public static final String KEY_MY_VIDEO_DISABLED = "key_my_video_disabled";
    public static final String ACTION_START_VIDEO_SHARE = "com.rentera.client.module.sys.VideoShareModule.START_VIDEO_SHARE";
    public static final String ACTION_END_VIDEO_SHARE = "com.rentera.client.module.sys.VideoShareModule.END_VIDEO_SHARE";
    public static final String ACTION_UPDATE_VIDEO_SHARE = "com.rentera.client.module.sys.VideoShareModule.UPDATE_VIDEO_SHARE";

    private static final String TAG = "VideoSharingModule";
    private static VideoSharingModule instance;

    private Application app;
    private LocalBroadcastManager lbm;
    private Handler handler;
    /**
     * Written only by updateVideoShare; the Listener reads it to decide whether to tear down when
     * all locks are released.
     */
    private State state = State.VIDEO_NOT_SHARING;
    //participants currently sharing video
    List<CallParticipation> videoParticipantList;

    private enum State {
        VIDEO_SHARING,
        VIDEO_NOT_SHARING
    }

    private VideoSharingModule(Context context) {
        app = (Application) context.getApplicationContext();
        lbm = LocalBroadcastManager.getInstance(app);
        handler = new Handler(Looper.getMainLooper());
    }


    public static VideoSharingModule getInstance(Context context) {
        if (instance == null) {
            instance = new VideoSharingModule(context);
        }
        return instance;
    }

    public void clearCameraDeviceId() {
        VideoClientController.getInstance(app).clearCameraDeviceId();
    }

    public boolean canVideoShare() {
        XSysInfoModule xSysInfoModule = XSysInfoModule.getInstance(app);
        return xSysInfoModule.glESVersionMeetsRequirements();
    }

    public void updateVideoShareState(final List<CallParticipation> participations, final boolean isVideoAllowedSelf) {
        // The size is read on the caller's thread, but filtering runs later on the main thread
        // against the same list object.
        XLog.i(TAG, "updateVideoShareStateFromCallParticipations with number of participants as " + participations.size());

        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Within this module the list and the state are written only inside this
                        // posted runnable, so updates apply in order on the main thread.
                        videoParticipantList = getVideoSharingParticipants(participations);
                        updateVideoShare(videoParticipantList,isVideoAllowedSelf);
                    }
                }
        );
    }

    /**
     * Builds a new list of the participants whose isVideoConnected() is true, keeping input order;
     * an empty input gives an empty list.
     */
    private List<CallParticipation> getVideoSharingParticipants(List<CallParticipation> callParticipants) {
        List<CallParticipation> videoSharingParticipant = new ArrayList<>();
        for (CallParticipation cp : callParticipants) {
            if (cp.isVideoConnected()) {
                videoSharingParticipant.add(cp);
            }
        }
        XLog.i(TAG, "number of participants sharing video is " + videoSharingParticipant.size());
        return videoSharingParticipant;
    }

    private void updateVideoShare(List<CallParticipation> videoParticipantList, boolean isVideoAllowedSelf) {
        // From VIDEO_NOT_SHARING any video sender starts the share; isVideoAllowedSelf is not
        // consulted here and only takes effect on a later update while sharing.
        switch (state) {
            case VIDEO_NOT_SHARING: // Previously
                if (videoParticipantList.size() > 0) {
                    XLog.i(TAG, "Sending event to start video share");
                    lbm.sendBroadcast(new Intent(ACTION_START_VIDEO_SHARE));
                    state = State.VIDEO_SHARING;
                }
                break;
            case VIDEO_SHARING: // Previously

                //if no participant is sharing video, then end video share
                if (videoParticipantList.size() == 0) {
                    XLog.i(TAG, "Sending event to end video share becaue number of video particiapnt is 0");
                    //Stop the video client controller, if there is no participat who is sharing Video
                    stop();
                    // END goes out after the controller is stopped and before the state flips, so
                    // the next non-empty update starts the share again.
                    lbm.sendBroadcast(new Intent(ACTION_END_VIDEO_SHARE));
                    state = State.VIDEO_NOT_SHARING;
                }
                //If there is one participant and that user is the current user and self video is not allowed, then end the video share
                else if (videoParticipantList.size() == 1 && videoParticipantList.get(0).getProfile().equals(SessionManager.getInstance(app).getStoredSession()) && !isVideoAllowedSelf) {
                    // Reached when the only sender's profile equals the stored session and self
                    // video is not allowed; for example [me] with false ends the share, while [me,
                    // other] falls to the next branch.
                    XLog.i(TAG, "Sending event to end video share becaue number of video particiapnt is 1 and event mode is enabled and current user is not admin");
                    stop();
                    // Clearing the shared list makes isVideoSharingActive() report false even
                    // though a participant is still connected.
                    videoParticipantList.clear();
                    lbm.sendBroadcast(new Intent(ACTION_END_VIDEO_SHARE));
                    state = State.VIDEO_NOT_SHARING;
                } else if (!isVideoAllowedSelf) {
                    //Self video is not allowed, so stop the current user sending video.
                    XLog.i(TAG, "stop sending my video because event mode is enabled and current user is not admin");
                    // Other senders are present, so the share stays up, but own video is switched
                    // off and receivers get KEY_MY_VIDEO_DISABLED set to true.
                    enableMyVideo(false);
                    Intent mIntent = new Intent(ACTION_UPDATE_VIDEO_SHARE);
                    mIntent.putExtra(KEY_MY_VIDEO_DISABLED, true);
                    lbm.sendBroadcast(mIntent);
                } else {
                    XLog.i(TAG, "Sending event to update video share");
                    // Self video is allowed, so receivers only refresh for the new set of senders
                    // and the state stays VIDEO_SHARING.
                    lbm.sendBroadcast(new Intent(ACTION_UPDATE_VIDEO_SHARE));
                }
                break;
        }
    }

    public void registerAndStart(VideoClientDelegate mDelegate, String controlUrl, String stunUrl, String callId, String token, boolean isSending, boolean isBackgroundBlur, String sigUrl) {
        XLog.i(TAG, "register and start Video Client.");
        VideoClientController.getInstance(app).registerAndStart(mDelegate, controlUrl, stunUrl, callId, token, isSending, isBackgroundBlur, sigUrl);
    }

    /**
     * @param call      - Call information
     * @param isSending - to start video camera if video sharing or not
     */
    public void start(Call call, boolean isSending) {
        // A null call is ignored without logging.
        if (call == null) {
            return;
        }

        String token = "";
        // If no token can be obtained, the error is logged and the controller is never started.
        try {
            token = RenteraAuthenticator.getInstance(app).getAuthToken();
        } catch (RenteraException e) {
            XLog.e(TAG, "Exception in getting token");
            return;
        }

        // isSending decides whether the camera starts; the blur setting and signaling URL come
        // from the call.
        start(call.getControlUrl(), call.getStunUrl(), call.getId(), token, isSending, call.getBackgroundBlur(), call.getSignalingUrl());
    }

    /**
     * @param controlUrl   - Call control Url
     * @param stunUrl      - Call stun Url
     * @param callId       - Call id
     * @param token        - authentication token
     * @param isSending    - to start video camera if video sharing or not
     * @param isBackgroundBlur - to enable / disable the background blur
     * @param sigUrl         The url that will be used for signaling by the video client
     */
    private void start(String controlUrl, String stunUrl, String callId, final String token, boolean isSending, boolean isBackgroundBlur, String sigUrl) {
        XLog.i(TAG, "start with Sending = " + isSending);
        VideoClientController.getInstance(app).start(controlUrl, stunUrl, callId, token, isSending,isBackgroundBlur, sigUrl);
    }

    public void unregisterAndStop(boolean isSelfVideoSending) {
        XLog.i(TAG, "unregisterAndStop with videoSending = " + isSelfVideoSending);
        VideoClientController.getInstance(app).unregisterAndStop(isSelfVideoSending);
    }

    public void stop() {
        XLog.i(TAG, "stop");
        VideoClientController.getInstance(app).stop();
    }

    public void destroy() {
        XLog.i(TAG, "destroy");
        VideoClientController.getInstance(app).destroy();
    }

    public void switchCamera() {
        XLog.i(TAG, "switchCamera");
        VideoClientController.getInstance(app).switchCamera();
    }

    public void enableMyVideo(boolean isEnable) {
        XLog.i(TAG, "Enable Self Video with isEnable = " + isEnable);
        VideoClientController.getInstance(app).enableMyVideo(isEnable);
    }

    public void setBackgroundBlur(boolean isBackgroundBlur)
    {
        XLog.i(TAG, "Set background blur with backgroundBlur = " + isBackgroundBlur);
        VideoClientController.getInstance(app).setBackgroundBlur(isBackgroundBlur);
    }

    public boolean isCameraFrontFacing() {
        XLog.i(TAG, "isCameraFrontFacing");
        return false;
    }

    public boolean isVideoSharingActive() {
        // False before the first update and after the list is emptied; true while at least one
        // video-connected participant is listed.
        return (videoParticipantList != null && videoParticipantList.size() > 0);
    }

    /**
     * Listener
     */
    public static class Listener implements ApplicationForegroundLock.Listener {

        /**
         * Carried from background to foreground: the meeting that was current when the locks were
         * released, and whether own video was sending then.
         */
        private Meeting meeting;
        private boolean wasSelfVideoSending;
        private Context context;

        public Listener(Application app) {
            this.context = (Context) app.getApplicationContext();
        }

        @Override
        public void onFirstLockAcquired() {
            XLog.i(TAG, "onFirstLockAcquired Foreground ");
            VideoSharingModule videoShareModule = VideoSharingModule.getInstance(context);

            XLog.i(TAG, "wasSelfVideoSending = " + wasSelfVideoSending);
            // Restarts only if own video was sending and the same Meeting object is still current
            // (reference comparison), so a meeting that changed in the background is not resumed;
            // viewing of remote video alone is not restarted here.
            if (wasSelfVideoSending && meeting != null && meeting == ActiveCallService.getCurrentMeeting()) {
                XLog.i(TAG, "Starting the video sharing on foreground");
                String token = "";
                try {
                    token = RenteraAuthenticator.getInstance(context).getAuthToken();
                } catch (RenteraException xe) {
                    XLog.e(TAG, "Exception in getting token");
                    return;
                }

                Call call = meeting.getCall();
                // Calls the private start directly with isSending true; this leaves state
                // untouched, and the background path had left it as VIDEO_SHARING.
                videoShareModule.start(call.getControlUrl(), call.getStunUrl(), call.getId(), token, wasSelfVideoSending, call.getBackgroundBlur(), call.getSignalingUrl());
            }

            //making these to default
            meeting = null;
            // The token-failure return above skips this reset, so the saved meeting and flag
            // remain until the next foreground.
            wasSelfVideoSending = false;
        }

        @Override
        public void onAllLocksReleased() {
            XLog.i(TAG, "onAllLocksReleased Background ");
            VideoSharingModule videoSharingModule = VideoSharingModule.getInstance(context);
            VideoClientController videoClientController = VideoClientController.getInstance(context);

            // Acts only while sharing; the controller is destroyed but the state stays
            // VIDEO_SHARING, so the next participation update is handled as an ongoing share.
            if (videoSharingModule.state == State.VIDEO_SHARING) {
                meeting = ActiveCallService.getCurrentMeeting();
                // Read before destroy(), so the flag reflects whether own video was sending at the
                // moment of release.
                wasSelfVideoSending = videoClientController.isSelfVideoSending();
                XLog.i(TAG, "wasSelfVideoSending = " + wasSelfVideoSending);

                XLog.i(TAG, "Stopping the video sharing on background");
                videoSharingModule.destroy();
            }
        }
    }

}
