/*
 * Lists the waiting-room event kinds and resolves text to one of them.
 */
package com.amazonaws.services.chime.client.meeting.data.waitingroom

enum class EventType{
    APPROVAL_DECISION,
    MEETING_STATE_CHANGE,
    DEVICE_CHANGE;

    companion object {
        fun fromString(value: String): EventType? {
            // Compares against the constant name ignoring case, so "approval_decision" matches and
            // "approval decision" returns null.
            return EventType.values().find { it.name.lowercase() == value.lowercase() }
        }
    }
}
