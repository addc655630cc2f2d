package com.amazon.chime.rn.broadcastreceivers.handlers;

import com.rentera.idiom.XDict;

/**
 * Roster-side callbacks. RenteraMainViewsMeetingsHandler calls onMeetingsEndPrepare before any
 * end-of-meeting dialog, and calls onMeetingsEndSkipDialog only when it shows none.
 */
public interface IMeetingsRosterHandler {
    /**
     * The call was ended
     */
    void onLeaveCall();
    void onLockCall();
    void onNoAnswer();
    void onMuteUponJoin();

    /**
     * Prepare for meeting end
     */
    void onMeetingsEndPrepare();

    /**
     * Meeting end if skip dialog is enabled.
     */
    void onMeetingsEndSkipDialog();

    /**
     * Un-bind from call service
     */
    void onUnbindCallService();

    /**
     * Meeting update
     */
    void onMeetingUpdate();

    /**
     * Room update
     */
    void onMeetingRoomUpdate();


    /**
     * Meeting record start.
     */
    void onMeetingRecordStart();

    /**
     * Meeting record end.
     */
    void onMeetingRecordEnd();

    /**
     * Update the presenter view state
     */
    void onUpdatePresenter(boolean newPresenterIsNull,
                                  String firstPresenterName);

    void onJoinPOTSUponReconnect(XDict meeting);

    void onLeaveCallUponReconnect();

    void onConfirmMeetingEnd();
}
