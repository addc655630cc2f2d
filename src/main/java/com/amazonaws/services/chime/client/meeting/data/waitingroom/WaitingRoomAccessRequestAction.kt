package com.amazonaws.services.chime.client.meeting.data.waitingroom

/**
 * Enum with available Access Requests actions
 */
enum class WaitingRoomAccessRequestAction (val value: String) {
    /**
     * value holds the capitalized form, which differs from the enum name.
     */
    APPROVE("Approve"),
    DENY("Deny"), ;
}
