package com.amazonaws.services.chime.client.meeting.listener

/**
 * Interface to notify screen share listener when user interacts with the fragment through single tap/swipe away
 */
interface ScreenShareListener {
    /**
     * Called when the screen share fragment is swiped away.
     */
    fun onSwipeAway()

    fun onSingleTap()
}
