package com.amazonaws.services.chime.client.meeting.util

import androidx.lifecycle.Observer

/**
 * Observer that passes the content, payloads and update kind of each
 * [RosterEvent] being received to [onHandleContent]
 */
class RosterEventObserver<T>(private val onHandleContent: (T, List<Payload>, Boolean) -> Unit): Observer<RosterEvent<out T>> {
    /**
     * Unpacks the event, so the handler gets the content, the payloads and the full-update flag as
     * separate arguments.
     */
    override fun onChanged(event: RosterEvent<out T>) {
        onHandleContent(event.content, event.payloads, event.isFullRosterUpdate)
    }
}
