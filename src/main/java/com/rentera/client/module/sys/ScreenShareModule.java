/*
 * Tracks whether a remote screen share can be shown during a call and announces changes through
 * local broadcasts of the START, SWITCH and END actions. A single shared instance owns the current
 * ScreenClientController: start() obtains and starts it, resume() and pause() turn viewing on and
 * off, and stop() tears it down. Participation lists are posted to the main thread, where the
 * first presenting participant drives a two-state machine. Start and stop events and presenter
 * updates all read and write the same state, presenter and viewReady fields. Reconnection events
 * from the active controller are forwarded to call notifications.
 */
package com.rentera.client.module.sys;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selrator.screenclient.ScreenClient;
import com.rentera.client.XLog;
import com.rentera.client.models.Call;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.module.app.notifications.CallNotifications;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.client.screen.ScreenClientController;
import com.rentera.client.service.ActiveCallService;

import java.util.List;

public class ScreenShareModule {

    /**
     * Intent Actions
     */
    public static final String ACTION_START_SCREEN_SHARE = "com.rentera.client.module.sys.ScreenShareModule.START_SCREEN_SHARE";
    public static final String ACTION_END_SCREEN_SHARE = "com.rentera.client.module.sys.ScreenShareModule.END_SCREEN_SHARE";
    public static final String ACTION_SWITCH_SCREEN_SHARE = "com.rentera.client.module.sys.ScreenShareModule.SWITCH_SCREEN_SHARE";


    /**
     * States
     */
    private enum State {
        VIEWABLE,
        NOT_VIEWABLE,
    }

    private static final String TAG = "ScreenShareModule";
    /**
     * Created lazily by getInstance and replaceable through setMockInstance.
     */
    private static ScreenShareModule instance;

    private Application app;
    private LocalBroadcastManager lbm;
    /**
     * Id of the call passed to the previous start(); it lets start() tell a restart of the same
     * call from a new call, which clears the presenter state.
     */
    private String lastCall = null;

    private ScreenShareModule(Context context) {
        // Keeps the application context, so the singleton does not hold on to the possibly
        // shorter-lived Context passed by the caller.
        app = (Application) context.getApplicationContext();
        lbm = LocalBroadcastManager.getInstance(app);
        // Main-thread handler that runs participation updates one at a time, in posting order.
        handler = new Handler(Looper.getMainLooper());
    }

    public static ScreenShareModule getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenShareModule(context);
        }

        return instance;
    }

    public static void setMockInstance(ScreenShareModule mock) {
        instance = mock;
    }

    public void onScreenClientEvent(ScreenClientController controller,
                                    ScreenClient.ScreenClientState state) {

        // Events from a controller that start() has replaced or stop() has cleared are dropped, so
        // after stop() events from any non-null controller are ignored.
        if (controller != currentController) {
            XLog.w(TAG, "Received " + state + " from unexpected controller instance.  Ignoring.");
            return;
        }

        CallNotifications n = (CallNotifications) RenteraNotificationsModule.getInstance().getDelegate(CallNotifications.class.getName());

        // Only OPEN and RECONNECTING produce notifications; any other state passes through the
        // switch with no effect.
        switch(state) {
            case SCREEN_CLIENT_STATE_OPEN:
                n.notifyScreenReconnected(
                        app,
                        ActiveCallService.getCurrentMeeting(),
                        ActiveCallService.getCurrentMeetingIdentifier());
                break;
            case SCREEN_CLIENT_STATE_RECONNECTING:
                n.notifyScreenReconnecting(
                        app,
                        ActiveCallService.getCurrentMeeting(),
                        ActiveCallService.getCurrentMeetingIdentifier());
                break;

        }
    }

    public int create() {
        return ScreenClientController.globalInit(app);
    }

    public void destroy() {
        ScreenClientController.globalDestroy();
    }

    /**
     * Set by start() and cleared by stop(); resume(), pause() and onScreenClientEvent all check
     * it.
     */
    private ScreenClientController currentController;

    public void start(Call call) {
        currentController = ScreenClientController.getCurrentInstance(app);
        currentController.start(call);
        // Runs after the controller has started, so the presenter state matches this call; see
        // updatePresenter(Call).
        updatePresenter(call);
    }

    public void stop() {
        // Runs before the null check, so a VIEWABLE share still broadcasts END even when no
        // controller is held.
        updatePresenter(false);
        if (currentController == null) {
            XLog.e(TAG, "Trying to call stop() when currentController is missing");
            return;
        }
        currentController.stop();
        currentController = null;
    }

    public int resume(ScreenClientController.RenderCallback renderCallback) {
        if (currentController == null) {
            XLog.e(TAG, "Trying to call resume() when currentController is missing");
            // -1 means there is no controller; otherwise the controller's own view() result is
            // returned.
            return -1;
        }

        currentController.setRenderCallback(renderCallback);
        return currentController.view();
    }

    public int pause() {
        if (currentController == null) {
            XLog.e(TAG, "Trying to call pause() when currentController is missing");
            return -1;
        }

        return currentController.unview();
    }


    private Handler handler;
    /**
     * The state, viewReady and presenter fields together decide which broadcast a change produces;
     * a presenter seen while not ready is stored, and START waits until updatePresenter(true).
     */
    private State state = State.NOT_VIEWABLE;
    private boolean viewReady = false;
    private CallParticipation presenter = null;

    private void updatePresenter(Call call) {
        // Example: start(A), stop(), start(A) takes the true branch and stays NOT_VIEWABLE with
        // presenter null until the next participation update, while start(B) after A resets
        // instead.
        if (call.getId().equals(lastCall)) {
            updatePresenter(true);
        } else {
            resetPresenter();
        }

        lastCall = call.getId();
    }

    private void resetPresenter() {
        // A new call starts ready with no presenter, so the first presenting participant
        // immediately produces START.
        viewReady = true;
        presenter = null;
        state = State.NOT_VIEWABLE;
    }


    private void updatePresenter(boolean ready) {
        // NOT_VIEWABLE moves to VIEWABLE with START only when ready and a presenter is already
        // stored; VIEWABLE drops back with END when not ready.
        switch (state) {
            case NOT_VIEWABLE: // Previously
                if (ready) { // Now
                    if (presenter != null) {
                        lbm.sendBroadcast(new Intent(ACTION_START_SCREEN_SHARE));
                        state = State.VIEWABLE;
                    }
                    // viewReady becomes true even without a presenter, so a later
                    // updatePresenter(CallParticipation) can send START.
                    viewReady = ready;
                }
                break;
            case VIEWABLE: // Previously
                if (!ready) { // Now
                    lbm.sendBroadcast(new Intent(ACTION_END_SCREEN_SHARE));
                    state = State.NOT_VIEWABLE;
                    // Leaving VIEWABLE because the view is not ready also forgets the presenter,
                    // so the next START needs a fresh participation update.
                    viewReady = ready;
                    presenter = null;
                }
                break;
        }
    }

    private void updatePresenter(CallParticipation presenter) {
        switch (state) {
            case NOT_VIEWABLE: // Previously
                // The presenter is stored even when the view is not ready, so a later
                // updatePresenter(true) can promote it to VIEWABLE.
                this.presenter = presenter;
                if (viewReady && presenter != null) { // Now
                    lbm.sendBroadcast(new Intent(ACTION_START_SCREEN_SHARE));
                    state = State.VIEWABLE;
                }
                break;
            case VIEWABLE: // Previously
                if (presenter != null) { // Now
                    // If the presenter is the same by equals(), nothing is sent; a different one
                    // sends SWITCH and replaces the stored presenter.
                    if (!this.presenter.equals(presenter)) {
                        lbm.sendBroadcast(new Intent(ACTION_SWITCH_SCREEN_SHARE));
                        this.presenter = presenter;
                    }
                } else { // Now
                    // With no presenter left, END is sent and the state drops to NOT_VIEWABLE
                    // while viewReady keeps its value.
                    lbm.sendBroadcast(new Intent(ACTION_END_SCREEN_SHARE));
                    state = State.NOT_VIEWABLE;
                    this.presenter = presenter;
                }
                break;
        }
    }

    private static final CallParticipation getLatestPresenterFromCallParticipations(List<CallParticipation> cps)
    {
        // Returns the first participation in list order that is flagged as presenting, or null for
        // an empty list or when nobody is presenting.
        for (CallParticipation cp : cps) {
            if (cp.getScreenShareIndicator() == CallParticipation.ScreenShareIndicator.presenting) {
                return cp;
            }
        }

        return null;
    }


    public void updateScreenShareStateFromCallParticipations(final List<CallParticipation> participations) {
        // Posting to the main looper means every presenter change that comes from a participation
        // list runs on one thread, in posting order.
        handler.post(
            new Runnable() {
                @Override
                public void run() {
                    CallParticipation presenter = getLatestPresenterFromCallParticipations(participations);
                    // A presenter without a profile is logged and the whole update is skipped,
                    // leaving the previous state and presenter unchanged.
                    if(presenter != null && presenter.getProfile() == null) {
                        XLog.e(TAG, String.format("Call Participation has no profile, but is marked as presenting.  cp: %s call %s", presenter.toString(), ActiveCallService.getCurrentMeeting().getCall().toString()));
                        return;
                    }

                    updatePresenter(presenter);
                }
            }
        );
    }

    /**
     * Getters
     */

    public CallParticipation getCurrentPresenter() {
        // May be null; this is the last stored presenter, which can be set even while the state is
        // not VIEWABLE.
        return presenter;
    }

    /**
     * Utils
     */
    public boolean canViewScreen() {
        XSysInfoModule sysInfo = XSysInfoModule.getInstance(app);
        // Whether the screen can be viewed depends only on the device's OpenGL ES version check.
        return sysInfo.glESVersionMeetsRequirements();
    }



}
