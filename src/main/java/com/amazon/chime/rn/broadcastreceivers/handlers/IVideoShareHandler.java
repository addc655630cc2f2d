package com.amazon.chime.rn.broadcastreceivers.handlers;

/**
 * Only the update event carries state, isTransmitting; start and end carry none.
 */
public interface IVideoShareHandler {
    /**
     * Event occurred when video share is started.
     */
    void onStartVideoShare();

    /**
     * Event occurred when video share has been updated.
     */
    void onUpdateVideoShare(boolean isTransmitting);

    /**
     * Event occurred when video share has been stopped.
     */
    void onEndVideoShare();
}
