package com.amazonaws.services.chime.client.meeting.data.waitingroom

/**
 * Enum with available WaitingRoom actions
 */
enum class WaitingRoomAction (val value: String) {
    /**
     * value holds the capitalized form, which differs from the enum name.
     */
    ENABLE("Enable"),
    DISABLE("Disable"), ;
}
