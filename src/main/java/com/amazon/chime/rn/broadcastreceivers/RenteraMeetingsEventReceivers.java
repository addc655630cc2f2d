/*
 * Owns the receivers one activity needs during a meeting and keeps each registration idempotent.
 * Each setter creates its receiver only when the matching field is null. It then registers the
 * receiver with LocalBroadcastManager, except the global meeting receiver, which subscribes
 * through an EventBus. The sub-view setters build a handler around the activity and pass it, with
 * a filter from the factory, to the general setter. unsetReceivers tears every receiver down and
 * nulls its field, so the setters can register fresh receivers afterwards.
 */
package com.amazon.chime.rn.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.chime.rn.broadcastreceivers.factories.RenteraMeetingsIntentFilterFactory;
import com.amazon.chime.rn.broadcastreceivers.handlers.IMeetingsHandler;
import com.amazon.chime.rn.broadcastreceivers.handlers.IScreenShareHandler;
import com.amazon.chime.rn.broadcastreceivers.handlers.IVideoShareHandler;
import com.amazon.chime.rn.broadcastreceivers.handlers.RenteraSubViewsMeetingsHandler;
import com.amazon.chime.rn.broadcastreceivers.handlers.RenteraSubViewsScreenShareHandler;
import com.amazon.chime.rn.broadcastreceivers.handlers.RenteraSubViewsVideoShareHandler;
import com.amazon.chime.rn.callconnections.RenteraCallConnectionManager;
import com.rentera.client.XLog;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.handler.RenteraMediaActivityMenuHandler;
import com.rentera.client.view.util.SystemUiHider;

import org.greenrobot.eventbus.EventBus;

public class RenteraMeetingsEventReceivers {
    private static final String TAG = "RenteraMeetingsEventReceivers";

    /**
     * The activity is both the context used for registration and the target handed to every
     * sub-view handler and receiver.
     */
    private RenteraFragmentActivity activity;
    private RenteraMeetingsIntentFilterFactory filterFactory;
    private BroadcastReceiver audioRouteReceiver;
    /**
     * Unlike the other fields, this receiver is driven by subscribe and unsubscribe on an event
     * bus, not by a broadcast filter.
     */
    private IEventReceiver meetingGlobalReceiver;
    private BroadcastReceiver meetingSubReceiver;
    private BroadcastReceiver screenReceiver;
    private BroadcastReceiver videoShareReceiver;

    public RenteraMeetingsEventReceivers(RenteraFragmentActivity activity,
                                       RenteraMeetingsIntentFilterFactory filterFactory) {
        this.activity = activity;
        this.filterFactory = filterFactory;
    }

    public void setMeetingGlobalReceiver(IMeetingsHandler meetingsHandler, EventBus eventBus) {
        // A second call keeps the first receiver and its handler, and the new handler and bus are
        // ignored until unsetReceivers clears the field.
        if (meetingGlobalReceiver != null) {
            return;
        }

        XLog.i(TAG, "[EventBus] Subscribing meetingGlobalReceiver");
        meetingGlobalReceiver = new GlobalMeetingEventReceiver(meetingsHandler, eventBus);
        meetingGlobalReceiver.subscribe();
    }

    /**
     * Private because it is only reached through setSubViewMeetingsReceiver, which pairs it with
     * the global receiver.
     */
    private void setMeetingSubReceiver(SystemUiHider systemUiHider) {
        if (meetingSubReceiver != null) {
            return;
        }

        meetingSubReceiver = new RenteraSubMeetingBroadcastReceiver(activity, systemUiHider);
        IntentFilter filter = filterFactory.createMeetingSubUIFilter();
        LocalBroadcastManager.getInstance(activity.getApplicationContext())
                .registerReceiver(meetingSubReceiver, filter);
    }

    public void setSubViewMeetingsReceiver(SystemUiHider systemUiHider, RenteraCallConnectionManager callConnectionManager,
                                           EventBus eventBus) {
        // A new handler is built on every call, even when setMeetingGlobalReceiver then drops it
        // because a global receiver already exists.
        IMeetingsHandler meetingsHandler =
                new RenteraSubViewsMeetingsHandler(activity, callConnectionManager);
        setMeetingGlobalReceiver(meetingsHandler, eventBus);
        setMeetingSubReceiver(systemUiHider);
    }

    public void setAudioRouteReceiver(final RenteraMediaActivityMenuHandler menuHandler) {
        if (audioRouteReceiver != null) {
            return;
        }

        // menuHandler is captured and read on each broadcast, so the audio route menu is looked up
        // when an event arrives, not when registering.
        audioRouteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A change in available routes only rebuilds the options menu. A route change
                // re-enables the existing menu item, and is skipped while the handler has no audio
                // route menu.
                if ("com.rentera.client.module.sys.audiorouting.ACTION_AVAILABLE_ROUTES_CHANGED".equals(action)) {
                    activity.supportInvalidateOptionsMenu();
                } else if ("com.rentera.client.module.sys.audiorouting.ACTION_ROUTE_CHANGED".equals(action) &&
                        menuHandler.getAudioRouteMenu() != null) {
                    // Enable the audio route menu item once the route has changed
                    menuHandler.getAudioRouteMenu().getItem().setEnabled(true);
                }
            }
        };

        // These two actions must match the strings tested in onReceive above; the receiver gets no
        // other action.
        IntentFilter filter = new IntentFilter("com.rentera.client.module.sys.audiorouting.ACTION_ROUTE_CHANGED");
        filter.addAction("com.rentera.client.module.sys.audiorouting.ACTION_AVAILABLE_ROUTES_CHANGED");
        // LocalBroadcastManager keeps one instance per process, so registering with the activity
        // here and unregistering with the application context in unsetReceivers reach the same
        // manager.
        LocalBroadcastManager.getInstance(activity).registerReceiver(audioRouteReceiver, filter);
    }

    /*
     * Register for screenShare events.
     */
    public void setScreenReceiver(IScreenShareHandler screenShareHandler, IntentFilter intentFilter) {
        // Only the first handler and filter take effect; later calls return here until
        // unsetReceivers nulls the field.
        if (screenReceiver != null) {
            return;
        }
        screenReceiver = new ScreenShareBroadcastReceiver(screenShareHandler);
        LocalBroadcastManager.getInstance(activity).registerReceiver(screenReceiver,
                                                            intentFilter);
    }

    /*
     * Register for screenShare events.
     */
    public void setSubViewScreenReceiver() {
        IScreenShareHandler screenShareHandler =
                new RenteraSubViewsScreenShareHandler(activity);
        // The factory's filter carries the start, switch and end screen share actions.
        setScreenReceiver(screenShareHandler, filterFactory.createScreenShareFilter());
    }

    /*
     * Register for videoShare events.
     */
    public void setVideoShareReceiver(IVideoShareHandler videoShareHandler, IntentFilter intentFilter) {
        // Same first-call-wins guard as the screen share setter.
        if (videoShareReceiver != null) {
            return;
        }
        videoShareReceiver = new VideoShareBroadcastReceiver(videoShareHandler);
        LocalBroadcastManager.getInstance(activity).registerReceiver(videoShareReceiver,
                intentFilter);
    }

    /*
     * Register for videoShare events.
     */
    public void setSubViewVideoShareReceiver() {
        IVideoShareHandler videoShareHandler =
                new RenteraSubViewsVideoShareHandler(activity);
        // The factory's filter carries only the start and end video share actions.
        setVideoShareReceiver(videoShareHandler, filterFactory.createVideoShareFilter());
    }

    /**
     * Each field is checked before use, so a second call, or a call before any setter, skips
     * receivers that are not set. Nulling each field lets its setter register a new receiver
     * later.
     */
    public void unsetReceivers() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager
                .getInstance(activity.getApplicationContext());

        if (meetingGlobalReceiver != null) {
            XLog.i(TAG, "[EventBus] Unsubscribing meetingGlobalReceiver");
            meetingGlobalReceiver.unsubscribe();
            meetingGlobalReceiver = null;
        }

        if (meetingSubReceiver != null) {
            broadcastManager.unregisterReceiver(meetingSubReceiver);
            meetingSubReceiver = null;
        }
        if (audioRouteReceiver != null) {
            broadcastManager.unregisterReceiver(audioRouteReceiver);
            audioRouteReceiver = null;
        }
        if (screenReceiver != null) {
            broadcastManager.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        if (videoShareReceiver != null) {
            broadcastManager.unregisterReceiver(videoShareReceiver);
            videoShareReceiver = null;
        }
    }
}
