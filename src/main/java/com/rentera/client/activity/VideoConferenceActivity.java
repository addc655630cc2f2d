/*
 * Runs the full-screen video view for the call held by ActiveCallService, switching between a
 * picture-in-picture view and a tile collection as participants come and go. onCreate gets the
 * auth token and finishes at once if that fails; it then wires the system UI hider and touch
 * controller and builds the first view through setUpViews. onResume and onPause are paired:
 * receivers are registered and video sharing is started with the call's URLs and the token, and
 * both are undone in reverse. VideoClientDelegate callbacks drive the progress indicator, the
 * switch to full screen and the video-limit handling. Menu work goes to
 * RenteraMediaActivityMenuHandler, which calls back through handleEnableVideoMenu and
 * handleDisableVideoMenu.
 */
package com.rentera.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.chime.R;
import com.amazon.chime.rn.alerts.RenteraMeetingDialogResultsHandler;
import com.amazon.chime.rn.broadcastreceivers.RenteraMeetingsEventReceivers;
import com.amazon.chime.rn.broadcastreceivers.factories.RenteraMeetingsIntentFilterFactory;
import com.amazon.chime.rn.broadcastreceivers.handlers.IVideoShareHandler;
import com.amazon.chime.rn.callconnections.RenteraCallConnectionManager;
import com.amazon.chime.rn.utils.Utils;
import com.rentera.RenteraException;
import com.rentera.client.XLog;
import com.rentera.client.activity.handler.RenteraMediaActivityMenuHandler;
import com.rentera.client.models.Call;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.models.Meeting;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.VideoSharingModule;
import com.rentera.client.module.sys.XSysInfoModule;
import com.rentera.client.service.ActiveCallService;
import com.rentera.client.video.RemoteVideoSourceInternal;
import com.rentera.client.video.VideoClient;
import com.rentera.client.video.VideoClientDelegate;
import com.rentera.client.video.VideoViewListener;
import com.rentera.client.view.CollectionVideoView;
import com.rentera.client.view.ConfigurableFrameLayout;
import com.rentera.client.view.FullScreenViewController;
import com.rentera.client.view.PipVideoView;
import com.rentera.client.view.VideoTile;
import com.rentera.client.view.util.SystemUiHider;
import com.rentera.idiom.XDict;
import com.rentera.net.rest.RenteraAuthenticator;
import com.rentera.util.RenteraVideoUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoConferenceActivity extends RenteraFragmentActivity implements VideoClientDelegate, VideoTile.VideoTileClickListener, RenteraMediaActivityMenuHandler.Callback {

    /**
     * Serves as the log tag and is also passed to the call connection manager and the speaker
     * check.
     */
    private static final String TAG = "VideoConferenceActivity";

    private static final boolean TOGGLE_ON_CLICK = true;
    /**
     * Passed unchanged to SystemUiHider.getInstance in onCreate.
     */
    private static final int HIDER_FLAGS = 6;
    /**
     * Message codes for the handler below; they only need to differ from each other.
     */
    private static final int HIDE_PROGRESS_INDICATOR = 101;
    private static final int SHOW_FULL_SCREEN = 102;
    /**
     * Delay in milliseconds between the first video frame and hiding the system UI.
     */
    private static final int INTERVAL = 1000;
    public static final int MAX_TILES = 8;

    /**
     * Starts true and is cleared on the first frame, so the two handler messages are posted once
     * per activity instance.
     */
    private boolean isInitial =  true;

    /**
     * Whichever of pipVideoView or collectionVideoView is attached. It stays null until setUpViews
     * finds a call with participations, so callbacks check it before use.
     */
    private VideoViewListener currentVideoViewListener;
    private PipVideoView pipVideoView;
    private CollectionVideoView collectionVideoView;
    private FullScreenViewController controller;
    private ConfigurableFrameLayout container;
    /**
     * Read in onCreate and passed to VideoSharingModule each time onResume starts sharing.
     */
    private String token;
    private Meeting meeting;
    /**
     * Cached by setUpViews. onResume starts video sharing only when this is non-null.
     */
    private Call call;
    private RenteraCallConnectionManager callConnectionManager;
    /**
     * False unless the launching intent carries the extra; it only affects the title prefix.
     */
    private boolean isExternallyOrganizedMeeting;
    private RenteraMeetingsEventReceivers meetingsEventReceivers;
    private SystemUiHider systemUiHider;
    private EventBus eventBus;
    private RenteraMeetingDialogResultsHandler dialogResultsHandler;
    private RenteraMediaActivityMenuHandler menuHandler;

    /**
     * Created while the activity is constructed, so it uses the main thread's looper and its
     * messages run on the UI thread.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            switch (msg.what) {
                case HIDE_PROGRESS_INDICATOR:
                    showProgressIndicator(false);
                    break;
                case SHOW_FULL_SCREEN:
                    systemUiHider.hide();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds an intent with no extras, so an activity started this way treats the meeting as not
     * externally organized.
     */
    public static Intent getIntentForVideoShare(Context context) {
        return new Intent(context, VideoConferenceActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        XLog.i(TAG, "Creating the VideoConference Activity");
        setContentView(R.layout.video_conference);

        // Builds the helpers before the token is fetched, so they exist even if onCreate finishes
        // early.
        menuHandler = new RenteraMediaActivityMenuHandler(this, this);
        RenteraMeetingsIntentFilterFactory factory = new RenteraMeetingsIntentFilterFactory();
        callConnectionManager = new RenteraCallConnectionManager(this, TAG);
        dialogResultsHandler = new RenteraMeetingDialogResultsHandler(this, false);
        meetingsEventReceivers = new RenteraMeetingsEventReceivers(this, factory);
        eventBus = EventBus.getDefault();

        final Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            isExternallyOrganizedMeeting = intentExtras.getBoolean("meeting_externally_organized");
        }

        // The layout must give screen_content the ConfigurableFrameLayout type, or this cast
        // fails.
        container = (ConfigurableFrameLayout) findViewById(R.id.screen_content);

        // Without a token, video sharing cannot start. Finishing here from onCreate takes Android
        // straight to onDestroy, which copes with a null view listener.
        try {
            final RenteraAuthenticator auth = RenteraAuthenticator.getInstance(this);
            token = auth.getAuthToken();
        } catch (RenteraException e) {
            XLog.e(TAG, "Exception in getting token");
            finish();
            return;
        }

        systemUiHider = SystemUiHider.getInstance(this, container, HIDER_FLAGS);
        systemUiHider.setup();
        // The bars stay visible while the progress indicator shows. The first frame later
        // schedules hiding them.
        systemUiHider.show();

        // Hidden system UI means full screen, so the listener gets the inverse of the visibility
        // flag.
        systemUiHider.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
            @Override
            public void onVisibilityChange(boolean visible) {
                if (currentVideoViewListener != null) {
                    currentVideoViewListener.onFullScreenChange(!visible);
                }
            }
        });

        final Point fullScreenDimensions = XSysInfoModule.getInstance(this).getFullscreenDimensions(getWindowManager().getDefaultDisplay());
        controller = new FullScreenViewController(this, new FullScreenViewController.Handler() {

            @Override
            public void queueEvent(Runnable r) {

            }

            // A single tap anywhere in the container shows or hides the system UI.
            @Override
            public void onSingleTap(MotionEvent event) {
                systemUiHider.toggle();
            }
        }, fullScreenDimensions);

        container.setFullScreenController(controller);
        // Every touch on the container goes to the controller, and the controller's return value
        // decides whether the touch is consumed.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return controller.onTouchEvent(motionEvent);
            }
        });

        // Has to run before the title code below, because setUpViews assigns meeting.
        setUpViews();
        showProgressIndicator(true);

        setupActionBar(true, true);
        if (meeting != null) {
            getSupportActionBar().setTitle(Utils.addPrefixToMeetingTitle(this.getApplicationContext(), meeting.getSummary(), isExternallyOrganizedMeeting));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Teardown order: stop receiving broadcasts, drop the call connection, then stop sharing.
        // Self video is assumed enabled unless the current meeting's call says otherwise.
        unsetBroadcastReceiver();
        callConnectionManager.requestDisconnect();
        boolean selfVideoEnabled = true;
        Meeting currentMeeting = ActiveCallService.getCurrentMeeting();
        if (currentMeeting != null) {
            Call call = currentMeeting.getCall();
            if (call != null) {
                selfVideoEnabled = call.getSelfVideoEnabled();
            }
        }
        VideoSharingModule.getInstance(this).unregisterAndStop(selfVideoEnabled);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause: connect first, then register receivers, then restart sharing if
        // setUpViews found a call.
        callConnectionManager.requestConnect();
        setBroadcastReceiver();
        if (call != null) {
            VideoSharingModule.getInstance(this).registerAndStart(this, call.getControlUrl(),
                    call.getStunUrl(), call.getId(), token, call.getSelfVideoEnabled(),
                    call.getBackgroundBlur(), call.getSignalingUrl());
            if (currentVideoViewListener != null) {
                // Sharing restarts on every resume, so the self-view mirroring is refreshed
                // afterwards.
                currentVideoViewListener.updateSelfVideoMirror();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only the current view needs tearing down, because setUpViews tears down the other one
        // when it switches.
        super.onDestroy();
        if (currentVideoViewListener != null) {
            currentVideoViewListener.tearDown();
            currentVideoViewListener = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu handler adds its items before the superclass hook runs.
        menuHandler.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Menu preparation and item selection go entirely to the handler, and the superclass is
        // not consulted.
        return menuHandler.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return menuHandler.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        menuHandler.onOptionsMenuClosed(menu);
    }

    /**
     * Reads the active meeting on every call. For example, a presence count of 3 attaches the
     * collection view, while 2 or fewer attach the picture-in-picture view. The view is rebuilt
     * only when none is attached or the wrong kind is; otherwise only the self-video flag and
     * click listener are reapplied. Runs from onCreate and on each update-video-share broadcast.
     */
    private void setUpViews() {
        meeting = ActiveCallService.getCurrentMeeting();
        if (meeting != null) {
            call = meeting.getCall();
            if (call != null && call.getParticipations() != null) {
                // More than two present participants use the tile collection, otherwise picture-in-picture
                if (call.getPresenceCount() > 2) {
                    // Enters here when no view exists yet or the picture-in-picture view is the
                    // one attached.
                    if (currentVideoViewListener == null || currentVideoViewListener == pipVideoView) {
                        container.removeView(pipVideoView);
                        // Reuses an existing collection view if one exists.
                        if (collectionVideoView == null) collectionVideoView = new CollectionVideoView(this, null);
                        container.addView(collectionVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // The replaced view is torn down and its reference dropped, so at most one
                        // of the two views is kept.
                        if (pipVideoView != null) {
                            pipVideoView.tearDown();
                            pipVideoView = null;
                        }
                        currentVideoViewListener = collectionVideoView;
                    }
                } else {
                    if (currentVideoViewListener == null || currentVideoViewListener == collectionVideoView) {
                        container.removeView(collectionVideoView);
                        if (pipVideoView == null) pipVideoView = new PipVideoView(this, null);
                        container.addView(pipVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        if (collectionVideoView != null) {
                            collectionVideoView.tearDown();
                            collectionVideoView = null;
                        }
                        currentVideoViewListener = pipVideoView;
                    }
                }
                // Both branches leave the listener non-null here. This reapplies the call's
                // self-video state, which handlers may have just changed.
                currentVideoViewListener.setMyVideoEnabled(call.getSelfVideoEnabled());
                currentVideoViewListener.setVideoTileClickListener(this);
            }
        }
    }

    private void showEnableVideoButton(boolean show) {
        if (currentVideoViewListener != null) {
            currentVideoViewListener.showEnableVideoButton(show);
        }
    }

    private void setVideoLimitReached(boolean videoLimitReached) {
        if (currentVideoViewListener != null) {
            currentVideoViewListener.setVideoLimitReached(videoLimitReached);
        }
    }

    /**
     * Maps a frame status to a message: 2 gives the double-click text, 1, 3 and 4 give the
     * poor-connection text, and any other status gives null.
     */
    private String videoPausedMessageFromStatus(int status) {
        String videoPauseMessage = null;
        switch (status) {
            case 2:
                videoPauseMessage = getString(R.string.video_pause_double_click);
                break;
            case 1:
                videoPauseMessage = getString(R.string.video_pause_connection_poor);
                break;
            case 3:
            case 4:
                videoPauseMessage = getString(R.string.video_pause_connection_poor);
                break;
            default:
                break;
        }
        return videoPauseMessage;
    }

    /**
     * These delegate callbacks only log.
     */
    @Override
    public void pauseRemoteVideo(VideoClient videoClient, int id, boolean pause) {
        XLog.i(TAG, "pause remote video with display id = " + id + " and pause = " + pause);
    }

    @Override
    public void isConnecting(VideoClient videoClient) {
        XLog.d(TAG, "isConnecting");
    }

    @Override
    public void didStop(VideoClient videoClient) {
        XLog.i(TAG, "didStop");
    }

    @Override
    public void didReceiveFrame(VideoClient videoClient, Object frame, String participationId, int displayId, int status, int unused) {
        // On the first frame, hide the progress indicator and go full screen shortly after
        if (isInitial) {
            handler.sendMessage(handler.obtainMessage(HIDE_PROGRESS_INDICATOR));
            handler.sendMessageDelayed(handler.obtainMessage(SHOW_FULL_SCREEN), INTERVAL);
            isInitial = false;
        }
        if (currentVideoViewListener != null) {
            videoPausedMessageFromStatus(status);
            // Frames whose participation id is not the stored session's id are matched to the
            // cached call's participations. Frames with a null or matching id count as the user's
            // own.
            if (participationId != null && !SessionManager.getInstance(this).getStoredSession().getId().equals(participationId)) {
                CallParticipation participation = call != null ? call.getCallParticipationForProfileId(participationId) : null;
                if (participation != null) {
                    participation.getProfile();
                }
            } else {
                SessionManager.getInstance(this).getStoredSession();
            }
        }
    }

    @Override
    public void didFail(VideoClient videoClient, int status, int controlStatus) {
        XLog.i(TAG, "didFail with status = " + status + " and controlStatus = " + controlStatus);
    }

    @Override
    public void didConnect(VideoClient videoClient, int controlStatus) {
        XLog.i(TAG, "didConnect with controlStatus = " + controlStatus);
        // In this code, control status 206 means the video limit was reached. The user gets an
        // alert, the view is flagged, self video is marked off in the call model and the enable
        // button is hidden.
        if (controlStatus == 206) {
            helper().alert(getString(R.string.video_limit_reached_alert_message), getString(R.string.video_limit_reached_alert_title));
            setVideoLimitReached(true);
            setSelfVideoEnabled(false);
            showEnableVideoButton(false);
        }
    }

    @Override
    public void cameraSendIsAvailable(VideoClient videoClient, boolean camera) {
        XLog.i(TAG, "cameraSendIsAvailable " + camera);
    }

    @Override
    public void onCameraChanged() {
        if (currentVideoViewListener != null) {
            currentVideoViewListener.updateSelfVideoMirror();
        }
    }

    /**
     * Supplies no DNS servers and logs the call as unsupported.
     */
    @Override
    public String[] getAvailableDnsServers() {
        XLog.e(TAG, "Unsupported operation");
        return new String[0];
    }

    @Override
    public void onRemoteVideoSourceAvailable(RemoteVideoSourceInternal[] videos) {
    }

    @Override
    public void onRemoteVideoSourceUnavailable(RemoteVideoSourceInternal[] videos) {
    }

    /**
     * Asks about the speaker when the utility says so; otherwise the menu handler does the
     * enabling.
     */
    @Override
    public void onEnableVideoClicked() {
        if (RenteraVideoUtils.shouldAskToUseSpeaker(this, ActiveCallService.getCurrentMeeting(), TAG)) {
            RenteraVideoUtils.showUserSpeakerOption(this, R.string.video_share_message_without_meeting);
        } else {
            menuHandler.enableMyVideo();
        }
    }

    @Override
    public void onSwitchCameraClicked() {
        XLog.i(TAG, "User switched the camera");
        VideoSharingModule videoSharingModule = VideoSharingModule.getInstance(this);
        // The camera switch goes through the sharing module, and onCameraChanged above then
        // updates the mirroring.
        videoSharingModule.switchCamera();
    }

    /**
     * Updates the sharing module, the shared call model and the view in turn. It then invalidates
     * the menu so onPrepareOptionsMenu runs again with the new state.
     */
    @Override
    public void handleEnableVideoMenu() {
        VideoSharingModule.getInstance(this).enableMyVideo(true);
        setSelfVideoEnabled(true);
        currentVideoViewListener.setMyVideoEnabled(true);
        supportInvalidateOptionsMenu();
    }

    @Override
    public void handleDisableVideoMenu() {
        VideoSharingModule.getInstance(this).enableMyVideo(false);
        setSelfVideoEnabled(false);
        currentVideoViewListener.setMyVideoEnabled(false);
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        menuHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Works on the service's current meeting rather than the cached call field, and does nothing
     * when no meeting or call is active.
     */
    private void setSelfVideoEnabled(boolean isEnabled) {
        final Meeting meeting = ActiveCallService.getCurrentMeeting();
        if(meeting != null) {
            final Call call = meeting.getCall();
            if(call != null) {
                call.setSelfVideoEnabled(isEnabled);
            }
        }
    }

    /**
     * Registered in onResume and removed in onPause through unsetReceivers.
     */
    private void setBroadcastReceiver() {
        XLog.i(TAG, "set Broadcast Receiver");
        meetingsEventReceivers.setSubViewMeetingsReceiver(systemUiHider, callConnectionManager, eventBus);
        final IVideoShareHandler videoShareHandler = new IVideoShareHandler() {
            @Override
            public void onStartVideoShare() {
                //Do nothing
            }

            @Override
            public void onUpdateVideoShare(boolean isMirroringDisabled) {
                // The model is updated before setUpViews, because setUpViews reads
                // getSelfVideoEnabled when it reapplies the view state.
                if(isMirroringDisabled){
                    setSelfVideoEnabled(false);
                }
                setUpViews();
            }

            @Override
            public void onEndVideoShare() {
                // Marks self video off before finishing. The onPause that follows then stops
                // sharing with selfVideoEnabled false.
                setSelfVideoEnabled(false);
                finish();
            }
        };
        // The video share receiver hears only the end and update actions, so onStartVideoShare
        // gets no intent from this filter.
        final IntentFilter videoShareIntents = new IntentFilter("com.rentera.client.module.sys.VideoShareModule.END_VIDEO_SHARE");
        videoShareIntents.addAction("com.rentera.client.module.sys.VideoShareModule.UPDATE_VIDEO_SHARE");
        meetingsEventReceivers.setVideoShareReceiver(videoShareHandler, videoShareIntents);
        meetingsEventReceivers.setSubViewScreenReceiver();
    }

    private void unsetBroadcastReceiver() {
        XLog.i(TAG, "unset Broadcast Receiver");
        meetingsEventReceivers.unsetReceivers();
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, XDict args) {
        // The results handler sees the dialog outcome before the superclass.
        dialogResultsHandler.handleDialogResult(requestCode, resultCode);
        super.onDialogResult(requestCode, resultCode, args);
    }

    @Override
    public void onMetrics(int[] metricIds, double[] metricValues) {
    }

    @Override
    public List<String> onTurnURIsReceived(List<String> clientControl) {
        // Logs the TURN URIs and returns the same list unchanged.
        XLog.i(TAG, "OnTurn URIs received " + clientControl);
        return clientControl;
    }
    /**
     * These delegate callbacks take no action in this activity.
     */
    @Override
    public void requestTurnCreds(VideoClient videoClient) {

    }

    @Override
    public void onPrimaryMeetingDemotion(int numPrimaryMeetings) {

    }

    @Override
    public void onPrimaryMeetingPromotion(int numPrimaryMeetings) {

    }
}
