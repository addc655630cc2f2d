/*
 * Listens on an EventBus for meeting-wide events and passes each one to the meetings handler.
 * Events arrive only between subscribe and unsubscribe, except that the sticky handlers also get
 * the last such event posted before registration. Each sticky handler removes its event from the
 * bus so that a later registration does not see it again. The non-sticky Other event carries a raw
 * intent, and the intent's action picks the handler call.
 */
package com.amazon.chime.rn.broadcastreceivers;

import android.content.Intent;

import com.amazon.chime.rn.broadcastreceivers.handlers.IMeetingsHandler;
import com.amazon.chime.rn.broadcastreceivers.models.BusEvent;
import com.rentera.client.XLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GlobalMeetingEventReceiver implements IEventReceiver {
    private static final String TAG = "GlobalMeetingEventReceiver";
    private IMeetingsHandler meetingsHandler;
    private EventBus eventBus;

    public GlobalMeetingEventReceiver(IMeetingsHandler meetingsHandler, EventBus eventBus) {
        this.meetingsHandler = meetingsHandler;
        this.eventBus = eventBus;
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
    public void onEvent(BusEvent.GlobalMeeting.MeetingEnd meetingEnd) {
        XLog.i(TAG, "[EventBus] onEvent - Handling BROADCAST_END_MEETING_HARD event");
        // The sticky copy is removed before handling, so a later subscribe does not deliver the
        // same meeting end a second time.
        eventBus.removeStickyEvent(meetingEnd);
        Intent intent = meetingEnd.getIntent();
        meetingsHandler.onMeetingEnd(intent);
    }

    @Subscribe(sticky = true)
    public void onEvent(BusEvent.GlobalMeeting.MeetingRecordStart recordStart) {
        XLog.i(TAG, "[EventBus] onEvent - Handling BROADCAST_MEETING_STARTED_RECORDING event");
        eventBus.removeStickyEvent(recordStart);
        meetingsHandler.onMeetingRecordStart();
    }

    @Subscribe(sticky = true)
    public void onEvent(BusEvent.GlobalMeeting.MeetingRecordStop recordStop) {
        XLog.i(TAG, "[EventBus] onEvent - Handling BROADCAST_MEETING_STOPPED_RECORDING event");
        eventBus.removeStickyEvent(recordStop);
        meetingsHandler.onMeetingRecordEnd();
    }

    @Subscribe(sticky = true)
    public void onEvent(BusEvent.GlobalMeeting.POTSSuggest potsSuggest) {
        XLog.i(TAG, "[EventBus] onEvent - Handling ACTION_SUGGEST_POTS event");
        eventBus.removeStickyEvent(potsSuggest);
        meetingsHandler.onSuggestPOTS();
    }

    @Subscribe(sticky = true)
    public void onEvent(BusEvent.GlobalMeeting.POTSHideSuggest hideSuggest) {
        XLog.i(TAG, "[EventBus] onEvent - Handling ACTION_HIDE_SUGGEST_POTS event");
        eventBus.removeStickyEvent(hideSuggest);
        meetingsHandler.onHidePOTSSuggestion();
    }

    /**
     * This handler is not sticky, so it sees only intents posted while subscribed, and actions
     * other than the two below are ignored.
     */
    @Subscribe
    public void onEvent(BusEvent.GlobalMeeting.Other other) {
        Intent intent = other.getIntent();
        String action = intent.getAction();

        if ("com.rentera.client.activity.CallsTabController.unbind_from_call_service".equals(action)) {
            XLog.i(TAG, "[EventBus] onEvent - Handling BROADCAST_UNBIND_FROM_CALL_SERVICE event");
            meetingsHandler.onUnbindCallService();
        } else if ("com.rentera.client.service.ActiveCallService.others_moderator_status_change".equals(action)) {
            XLog.i(TAG, "[EventBus] onEvent - Handling BROADCAST_OTHERS_MODERATOR_STATUS_CHANGE event");
            // getStringExtra yields null when the intent lacks this extra, and that null is passed
            // on to the handler.
            String moderatorName = intent.getStringExtra("new_moderator_name");
            meetingsHandler.onModeratorChange(moderatorName);
        }
    }
}
