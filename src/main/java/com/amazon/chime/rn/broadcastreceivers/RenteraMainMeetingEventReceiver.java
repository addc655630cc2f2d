/*
 * Reacts to main-meeting events on an EventBus by updating the meeting activity's UI and calling
 * the roster handler. Most typed events are sticky, and each is removed from the bus as it is
 * handled, so it is delivered once even if the receiver subscribes again. A single non-sticky
 * Other event carries an intent whose action selects one branch. Several handlers read shared
 * state when the event arrives: the active call service's current meeting and the session
 * manager's stored session.
 */
package com.amazon.chime.rn.broadcastreceivers;

import android.content.Intent;

import com.amazon.chime.R;
import com.amazon.chime.rn.broadcastreceivers.handlers.IMeetingsRosterHandler;
import com.amazon.chime.rn.broadcastreceivers.models.BusEvent;
import com.amazon.chime.rn.utils.Utils;
import com.rentera.client.XLog;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.Meeting;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.service.ActiveCallService;
import com.rentera.idiom.XDict;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RenteraMainMeetingEventReceiver implements IEventReceiver {
    private static final String TAG = "RenteraMainMeetingEventReceiver";
    private RenteraFragmentActivity activity;
    private IMeetingsRosterHandler rosterHandler;
    private EventBus eventBus;
    /**
     * Set once at construction and used only to choose the prefix when the action bar title is
     * rebuilt from the meeting summary.
     */
    private boolean isExternallyOrganizedMeeting;

    public RenteraMainMeetingEventReceiver(RenteraFragmentActivity activity, IMeetingsRosterHandler rosterHandler, EventBus eventBus, boolean isExternallyOrganizedMeeting) {
        this.activity = activity;
        this.rosterHandler = rosterHandler;
        this.eventBus = eventBus;
        this.isExternallyOrganizedMeeting = isExternallyOrganizedMeeting;
    }

    @Override
    public void subscribe() {
        XLog.i(TAG, "[EventBus] Subscribing to eventBus");
        eventBus.register(this);
    }

    @Override
    public void unsubscribe() {
        XLog.i(TAG, "[EventBus] Unsubscribing from eventBus");
        eventBus.unregister(this);
    }

    @Subscribe(sticky = true)
    public void onEvent(BusEvent.MainMeeting.LeaveCall leaveCall) {
        XLog.i(TAG, "[EventBus] onEvent - Handling BROADCAST_LEAVE_CALL event");
        Intent intent = leaveCall.getIntent();
        eventBus.removeStickyEvent(leaveCall);
        Meeting currentMeeting = ActiveCallService.getCurrentMeeting();
        // Acts only when the leave targets the meeting now in progress and that meeting is not
        // rejoining locally. For example, an intent with meetingId 42 while meeting 42 is active
        // and not rejoining calls onLeaveCall. A missing extra reads as 0 and matches only a
        // current meeting whose id is 0.
        boolean currentMeetingLeftHard = ((currentMeeting != null) && !currentMeeting.isLocalRejoining()) &&
                                          currentMeeting.getId().equals(Long.valueOf(intent.getLongExtra("meetingId", 0L)));

        if (currentMeetingLeftHard) {
            rosterHandler.onLeaveCall();
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(BusEvent.MainMeeting.UpdatePresenter updatePresenter) {
        XLog.i(TAG, "[EventBus] onEvent - Handling BROADCAST_UPDATE_PRESENTER event");
        Intent intent = updatePresenter.getIntent();
        eventBus.removeStickyEvent(updatePresenter);
        // The presenter flag is paired with the stored session's id, and a missing extra reads as
        // false.
        String userId = SessionManager.getInstance(activity).getStoredSession().getId();
        boolean isPresenter = intent.getBooleanExtra("extra_is_presenter", false);
        rosterHandler.onUpdatePresenter(isPresenter, userId);
    }

    @Subscribe(sticky = true)
    public void onEvent(BusEvent.MainMeeting.NoAnswer noAnswer) {
        XLog.i(TAG, "[EventBus] onEvent - Handling BROADCAST_ONE_TO_ONE_SHOW_NO_ANSWER event");
        eventBus.removeStickyEvent(noAnswer);
        rosterHandler.onNoAnswer();
    }

    @Subscribe(sticky = true)
    public void onEvent(BusEvent.MainMeeting.LeaveCallOnReconnect leaveCall) {
        XLog.i(TAG, "[EventBus] onEvent - Handling ACTION_LEAVE_CALL_ON_RECONNECT event");
        eventBus.removeStickyEvent(leaveCall);
        rosterHandler.onLeaveCallUponReconnect();
    }

    @Subscribe(sticky = true)
    public void onEvent(BusEvent.MainMeeting.JoinPOTSOnReconnect potsJoin) {
        XLog.i(TAG, "[EventBus] onEvent - Handling ACTION_JOIN_POTS_ON_RECONNECT event");
        eventBus.removeStickyEvent(potsJoin);
        // The stored session id is passed as the call id when the current meeting is asked for its
        // dial-in details.
        String callId = SessionManager.getInstance(activity).getStoredSession().getId();
        XDict dialin = ActiveCallService.getCurrentMeeting().getPOTSDialin(activity, callId);
        rosterHandler.onJoinPOTSUponReconnect(dialin);
    }

    @Subscribe(sticky = true)
    public void onEvent(BusEvent.MainMeeting.MuteOnJoin muteOnJoin) {
        XLog.i(TAG, "[EventBus] onEvent - Handling BROADCAST_MUTE_ON_JOIN event");
        Intent intent = muteOnJoin.getIntent();
        eventBus.removeStickyEvent(muteOnJoin);

        String muteOnJoinTitle = activity.getString(R.string.muted_on_join);
        // The message comes from a string resource formatted with the intent's mute message as its
        // argument.
        String muteOnJoinMsg = activity.getString(R.string.muted_on_join_text,
                                                  intent.getStringExtra("com.rentera.client.activity.CallsTabController.mute_on_join_message"));
        // The roster handler is told about the mute before the dialog is shown.
        rosterHandler.onMuteUponJoin();
        activity.helper().alert(muteOnJoinTitle,
                                muteOnJoinMsg,
                                null,
                                R.id.mute_on_join_dialog,
                                true,
                                "muteOnJoinDialog");
    }

    @Subscribe(sticky = true)
    public void onEvent(BusEvent.MainMeeting.MeetingEndConfirm hardEndConfirm) {
        XLog.i(TAG, "[EventBus] onEvent - Handling ACTION_MEETING_HARD_END_CONFIRMED event");
        eventBus.removeStickyEvent(hardEndConfirm);
        rosterHandler.onConfirmMeetingEnd();
    }

    @Subscribe
    public void onEvent(BusEvent.MainMeeting.Other other) {
        String action = other.getIntent().getAction();
        // Meeting start and call lock share one branch. The title is rebuilt from the current
        // meeting's summary, the options menu is invalidated so it is recreated, and then the
        // roster is told the call is locked.
        if ("com.rentera.client.service.ActiveCallService.meeting_started".equals(action) ||
            "com.rentera.client.activity.CallsTabController.action.call_locked".equals(action)) {
            XLog.i(TAG, "[EventBus] onEvent - Handling BROADCAST_MEETING_STARTED or ACTION_CALL_LOCKED event");
            Meeting meeting = ActiveCallService.getCurrentMeeting();
            String title = Utils.addPrefixToMeetingTitle(activity.getApplicationContext(), meeting.getSummary(), isExternallyOrganizedMeeting);
            activity.getSupportActionBar().setTitle(title);
            activity.supportInvalidateOptionsMenu();
            rosterHandler.onLockCall();
            return;
        }

        if ("com.rentera.client.activity.CallsTabController.action.meeting_updated".equals(action)) {
            XLog.i(TAG, "[EventBus] onEvent - Handling ACTION_MEETING_UPDATED event");
            rosterHandler.onMeetingUpdate();
            return;
        }

        if ("com.rentera.client.service.ActiveCallService.meeting_settings_updated".equals(action)) {
            XLog.i(TAG, "[EventBus] onEvent - Handling BROADCAST_MEETING_SETTINGS_UPDATED event");
            // Any open menu is closed first, then invalidated so it is rebuilt the next time it is
            // shown.
            activity.closeOptionsMenu();
            activity.supportInvalidateOptionsMenu();
            return;
        }

        if ("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_UPDATED".equals(action)) {
            XLog.i(TAG, "[EventBus] onEvent - Handling BROADCAST_WT_ROOM_UPDATED event");
            rosterHandler.onMeetingRoomUpdate();
            return;
        }

        // This last check needs no return, unlike the branches above it, and actions that match
        // none of them do nothing.
        if("com.rentera.client.service.ActiveCallService.self_moderator_status_change".equals(action)) {
            XLog.i(TAG, "[EventBus] onEvent - Handling BROADCAST_SELF_MODERATOR_STATUS_CHANGE event");
            // The moderator alert is shown with an empty title and the default positive label.
            String title = "";
            String message = activity.getString(R.string.you_are_now_a_meeting_moderator);
            String positiveText = activity.getString(R.string.default_alert_positive_text);
            activity.helper().alert(title, message, positiveText, null);
        }
    }
}
