/*
 * Displays a remote participant's shared screen full-screen during the current meeting. onCreate
 * finishes early when there is no presenter, meeting or presenter profile. Otherwise it builds a
 * VideoStreamsView driven by a FullScreenViewController and shows a progress indicator until
 * updateFrame receives the first image. onResume registers the broadcast receivers and requests
 * the call connection. onPause reverses both and finishes the activity, so once setup has
 * completed, a paused screen is ended rather than kept. The menu handler calls back into
 * handleEnableVideoMenu and handleDisableVideoMenu, which start or stop local video on the current
 * meeting's call.
 */
package com.rentera.client.activity;

import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.amazon.chime.R;
import com.amazon.chime.rn.alerts.RenteraMeetingDialogResultsHandler;
import com.amazon.chime.rn.broadcastreceivers.RenteraMeetingsEventReceivers;
import com.amazon.chime.rn.broadcastreceivers.factories.RenteraMeetingsIntentFilterFactory;
import com.amazon.chime.rn.broadcastreceivers.handlers.IScreenShareHandler;
import com.amazon.chime.rn.callconnections.RenteraCallConnectionManager;
import com.amazon.chime.rn.utils.Utils;
import com.selrator.screenclient.ScreenClientImage;
import com.rentera.client.XLog;
import com.rentera.client.activity.handler.RenteraMediaActivityMenuHandler;
import com.rentera.client.models.Call;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.Profile;
import com.rentera.client.module.app.notifications.CallNotifications;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.client.module.sys.ScreenShareModule;
import com.rentera.client.module.sys.VideoSharingModule;
import com.rentera.client.module.sys.XSysInfoModule;
import com.rentera.client.screen.ScreenClientController;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.service.ActiveCallService;
import com.rentera.client.view.FramePool;
import com.rentera.client.view.FullScreenViewController;
import com.rentera.client.view.VideoStreamsView;
import com.rentera.client.view.util.SystemUiHider;
import com.rentera.idiom.XDict;

import org.greenrobot.eventbus.EventBus;

public class ScreenShareActivity extends RenteraFragmentActivity implements ScreenClientController.RenderCallback, RenteraMediaActivityMenuHandler.Callback
{
    private static final String TAG = "ScreenShareActivity";

    // Remember to keep the SystemUiHider options in sync with any decor layouts.
    private static final int HIDER_FLAGS = 6;

    private static final boolean AUTO_HIDE = true;

    // pause for 4s before hiding system ui.
    private static final int AUTO_HIDE_DELAY_MILLIS = 4000;

    // if user touches the screen, show system ui.
    private static final boolean TOGGLE_ON_CLICK = true;

    /**
     * Created on the thread that builds the activity and used only by delayedHide, so
     * removeCallbacks there can cancel a hide that is still pending.
     */
    private final Handler        handler       = new Handler();
    private SystemUiHider        systemUiHider;
    private FullScreenViewController controller;

    private RenteraMeetingsEventReceivers   meetingsEventReceivers;
    private RenteraCallConnectionManager    callConnectionManager;
    private RenteraMeetingDialogResultsHandler dialogResultsHandler;
    private RenteraMediaActivityMenuHandler menuHandler;

    private EventBus                      eventBus;

    private VideoStreamsView              videoView;
    /**
     * Stays true until the first non-null frame reaches updateFrame, which uses it to run the
     * one-time setup exactly once.
     */
    private boolean                       isInitial = true;
    /**
     * updateFrame drops every incoming frame while this is false.
     */
    private boolean                       isVideoViewRunning = true;
    /**
     * Read from the launch intent's "meeting_externally_organized" extra and left false when the
     * intent has no extras. It decides the title prefix both in onCreate and when the presenter
     * switches.
     */
    private boolean                       isExternallyOrganizedMeeting;

    Runnable hideRunnable =
            new Runnable() {
                @Override
                public void run() {
                    systemUiHider.hide();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no presenter there is nothing to show. finish is posted to the next loop pass, and
        // onCreate returns before any member is created. Those members then stay null, which is
        // why onResume, onPause and the menu callbacks check for null.
        CallParticipation remote = ScreenShareModule.getInstance(this).getCurrentPresenter();
        if (remote == null){
            // end activity
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ScreenShareActivity.this.finish();
                }
            });
            return;
        }
        setContentView(R.layout.screen_share);

        // The activity is passed both as the context and as the Callback that receives the enable
        // and disable video requests.
        menuHandler = new RenteraMediaActivityMenuHandler(this, this);
        // First initialize all member variables
        RenteraMeetingsIntentFilterFactory receiverFactory = new RenteraMeetingsIntentFilterFactory();

        callConnectionManager = new RenteraCallConnectionManager(this, TAG);
        dialogResultsHandler = new RenteraMeetingDialogResultsHandler(this, true);

        meetingsEventReceivers = new RenteraMeetingsEventReceivers(this, receiverFactory);

        eventBus = EventBus.getDefault();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isExternallyOrganizedMeeting = bundle.getBoolean("meeting_externally_organized");
        }

        // Set up an instance of SystemUiHider to control the system UI for
        // this activity.
        final ViewGroup parentView = (ViewGroup) findViewById(R.id.fullscreen_content);
        systemUiHider = SystemUiHider.getInstance(this, parentView, HIDER_FLAGS);
        systemUiHider.setup();

        // Measured once and given to both the controller and the video view, so both are built
        // with the same full-screen dimensions.
        final Point screenSize = XSysInfoModule.getInstance(this).getFullscreenDimensions(getWindowManager().getDefaultDisplay());

        // Each task the controller queues runs on the video view's event queue and is followed by
        // requestRender, so a change made by a gesture is redrawn without waiting for the next
        // frame. The anonymous class reads videoView only when queueEvent runs, so queueEvent must
        // not be called before videoView is assigned below.
        controller = new FullScreenViewController(this, new FullScreenViewController.Handler() {
            @Override
            public void queueEvent(final Runnable task) {
                videoView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        task.run();
                        videoView.requestRender();
                    }
                });
            }

            @Override
            public void onSingleTap(MotionEvent event) {
                // Toggle the global UI.
                systemUiHider.toggle();
            }
        }, screenSize);

        videoView = new VideoStreamsView(this, screenSize, controller);
        parentView.addView(videoView);

        // A second guard: it runs after the views are built, and finishes when there is no current
        // meeting or the presenter has no profile.
        Meeting meeting = ActiveCallService.getCurrentMeeting();
        Profile presenter = ScreenShareModule.getInstance(this).getCurrentPresenter().getProfile();

        if (meeting == null || presenter == null ){
            finish();
            return;
        }
        // The indicator stays up until updateFrame handles the first frame.
        showProgressIndicator(true);
        setupActionBar(true /* isBackNavigationEnabled */, true /* isHomeNavigationEnabled */);
        // The title fills screen_share_title with the prefixed meeting summary and the presenter's
        // full name. onSwitchScreenShare rebuilds it the same way.
        String summary = Utils.addPrefixToMeetingTitle(this.getApplicationContext(), meeting.getSummary(), isExternallyOrganizedMeeting) ;
        getSupportActionBar().setTitle(getString(R.string.screen_share_title, summary, presenter.getFullName()));

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Resumes the screen share module only while a meeting is current. It also turns off the
     * controller's single-tap-only mode through runOnUiThread, so the change is made on the main
     * thread whichever thread calls this.
     */
    public void onViewSurfaceCreated(){
        if (ActiveCallService.getCurrentMeeting() != null)
        {
            ScreenShareModule.getInstance(this).resume(this);
            // for receiving the event queue
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controller.setSingleTapOnly(false);
                }
            });
        }
    }

    @Override
    public void onResume(){
        // notify viewing screen
        ((CallNotifications) RenteraNotificationsModule.getInstance()
                .getDelegate(CallNotifications.class.getName())).notifyScreenViewing(this, ActiveCallService.getCurrentMeeting(), ActiveCallService.getCurrentMeetingIdentifier());
        super.onResume();
        if (callConnectionManager == null) {
            return;
        }
        setBroadcastReceiver();
        callConnectionManager.requestConnect();
    }

    @Override
    public void onPause(){
        // notify not viewing screen
        ((CallNotifications) RenteraNotificationsModule.getInstance()
                .getDelegate(CallNotifications.class.getName())).notifyScreenNotViewing(this, ActiveCallService.getCurrentMeeting(), ActiveCallService.getCurrentMeetingIdentifier());
        super.onPause();
        if (callConnectionManager == null) {
            return;
        }

        ScreenShareModule.getInstance(this).pause();
        callConnectionManager.requestDisconnect();
        unsetBroadcastReceiver();
        // The controller has to be reset before the activity exited.
        controller.reset();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before setup has finished there is no handler, so false is returned and no menu is
        // shown.
        if (menuHandler == null) {
            return false;
        }
        menuHandler.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return menuHandler != null && menuHandler.onPrepareOptionsMenu(menu);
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
     * Removing the pending hide first makes a new call restart the delay instead of adding a
     * second hide. For example, a call with 100 followed by a call with 4000 hides the UI once,
     * 4000 ms after the second call.
     */
    private void delayedHide(int delayMillis) {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, delayMillis);
    }

    /**
     * Registers receivers for meeting sub-view events, audio route changes handled by the menu
     * handler, screen share switch and end, and video sharing. unsetBroadcastReceiver removes them
     * all in onPause.
     */
    private void setBroadcastReceiver()
    {
        XLog.d(TAG, "set Broadcast Receiver");
        meetingsEventReceivers.setSubViewMeetingsReceiver(systemUiHider, callConnectionManager, eventBus);
        meetingsEventReceivers.setAudioRouteReceiver(menuHandler);
        IScreenShareHandler screenShareHandler = new IScreenShareHandler()
        {

            @Override
            public void onStartScreenShare(final Profile presenter)
            {

            }

            @Override
            public void onSwitchScreenShare(final Profile presenter)
            {
                int resourceId = R.string.sharing_screen_msg;
                android.widget.Toast.makeText(getApplicationContext(), ScreenShareActivity.this.getString(resourceId,
                        presenter.getDisplayName()),
                        Toast.LENGTH_LONG).show();
                controller.reset();
                Meeting meeting = ActiveCallService.getCurrentMeeting();
                String summary = Utils.addPrefixToMeetingTitle(ScreenShareActivity.this.getApplicationContext(), meeting.getSummary(), isExternallyOrganizedMeeting) ;
                getSupportActionBar().setTitle(getString(R.string.screen_share_title, summary, presenter.getFullName()));
            }

            @Override
            public void onEndScreenShare()
            {
                finish();
            }
        };
        // The filter matches only the switch and end actions, so onStartScreenShare is not reached
        // through this receiver.
        IntentFilter intentFilter = new IntentFilter("com.rentera.client.module.sys.ScreenShareModule.SWITCH_SCREEN_SHARE");
        intentFilter.addAction("com.rentera.client.module.sys.ScreenShareModule.END_SCREEN_SHARE");
        meetingsEventReceivers.setScreenReceiver(screenShareHandler, intentFilter);
        meetingsEventReceivers.setSubViewVideoShareReceiver();
    }

    private void unsetBroadcastReceiver()
    {
        XLog.d(TAG,"unset Broadcast Receiver");
        meetingsEventReceivers.unsetReceivers();
    }

    @Override public void onDialogResult(int requestCode, int result, XDict data)
    {
        dialogResultsHandler.handleDialogResult(requestCode, result);
        super.onDialogResult(requestCode, result, data);
    }

    @Override
    public void updateFrame(final ScreenClientImage scrImage)
    {
        if (!isVideoViewRunning || scrImage == null){
            return;
        }
        if (isInitial)
        {
            showProgressIndicator(false);

            delayedHide(100);

            final int w = scrImage.width;
            final int h = scrImage.height;

            videoView.queueEvent(new Runnable()
            {
                @Override public void run()
                {
                    videoView.setSize(VideoStreamsView.Endpoint.REMOTE, w, h);
                }
            });
            isInitial = false;

        }

        videoView.queueFrame(VideoStreamsView.Endpoint.REMOTE, new FramePool.Frame(scrImage.buffer, scrImage.width, scrImage.height));
    }


    @Override
    public void handleEnableVideoMenu() {
        startVideo();
    }

    @Override
    public void handleDisableVideoMenu() {
        VideoSharingModule.getInstance(ScreenShareActivity.this).stop();
        setSelfVideoEnabled(false);
    }

    /**
     * Does nothing when there is no current meeting or the meeting has no call.
     */
    private void setSelfVideoEnabled(boolean enabled){
        Meeting meeting = ActiveCallService.getCurrentMeeting();
        if (meeting == null){
            return;
        }
        Call call = meeting.getCall();
        if (call == null){
            return;
        }
        call.setSelfVideoEnabled(enabled);
    }

    /**
     * Returns without starting anything when there is no meeting or call. Otherwise it starts
     * video sharing on the call, marks self video enabled and invalidates the options menu so the
     * menu is rebuilt for the new state.
     */
    private void startVideo(){
        Meeting meeting = ActiveCallService.getCurrentMeeting();
        if (meeting == null){
            return;
        }
        Call call = meeting.getCall();
        if (call == null){
            return;
        }
        VideoSharingModule.getInstance(ScreenShareActivity.this).start(call, true);
        setSelfVideoEnabled(true);
        supportInvalidateOptionsMenu();
    }

    @Override public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        menuHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
