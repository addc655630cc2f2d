package com.amazonaws.services.chime.client.meeting.util

/**
 * Used for communicating events related to the updates on the roster where an event can
 * either be a full update or a partial update. By default an event is a full update
 * with the content and no payloads.
 */
open class RosterEvent<T>(
    val content: T,
    val payloads: List<Payload> = emptyList(),
    val isFullRosterUpdate: Boolean = true
)
