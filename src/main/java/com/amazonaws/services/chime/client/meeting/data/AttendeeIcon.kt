package com.amazonaws.services.chime.client.meeting.data

/**
 * Enum data class for attendee icons
 */
enum class AttendeeIcon(val icon: String) {
    /**
     * Each icon string is the enum name in lowercase.
     */
    NONE("none"),
    TELEPHONE("telephone"),
    MICROPHONE("microphone"),
    ALEXA("alexa");
}
