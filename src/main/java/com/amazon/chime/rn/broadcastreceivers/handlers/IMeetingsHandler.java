package com.amazon.chime.rn.broadcastreceivers.handlers;

import android.content.Intent;

/**
 * Callbacks for meeting events. Each view supplies its own implementation, and some leave methods
 * empty. onMeetingEnd reads its title, message and feedback flag from the intent extras.
 */
public interface IMeetingsHandler {
    /**
     * Meeting end
     *
     * @param intent
     */
    void onMeetingEnd(Intent intent);

    /**
     * Un-bind from call service
     */
    void onUnbindCallService();

    /**
     * Meeting record start.
     */
    void onMeetingRecordStart();

    /**
     * Meeting record end.
     */
    void onMeetingRecordEnd();

    /**
     * Hide switch to POTS suggestion.
     */
    void onHidePOTSSuggestion();

    /**
     * Show switch to POTS suggestion
     */
    void onSuggestPOTS();

    /**
     * Request change to moderator based on current roster.
     *
     *@param moderatorName
     */
    void onModeratorChange(String moderatorName);
}
