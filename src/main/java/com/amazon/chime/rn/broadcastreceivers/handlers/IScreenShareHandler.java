package com.amazon.chime.rn.broadcastreceivers.handlers;

import com.rentera.client.models.Profile;

/**
 * Start and switch both receive the sharer's profile. A switch has its own callback, separate from
 * start, and end receives no profile.
 */
public interface IScreenShareHandler {
    /**
     * Event occurred when screen share is started.
     * @param attendee profile of sharer
     */
    void onStartScreenShare(Profile attendee);

    /**
     * Event occurred when screen share has been switch from one attendee to another.
     * @param attendee profile of new sharer
     */
    void onSwitchScreenShare(Profile attendee);

    /**
     * Event occurred when screen share has been stopped.
     */
    void onEndScreenShare();
}
