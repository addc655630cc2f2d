/*
 * Maps waiting-room action text to enum constants by comparing case-insensitively against each
 * constant's value string.
 */
package com.amazonaws.services.chime.client.meeting.data.waitingroom

enum class ActionCode(val value: String) {
    ENDED("Ended"),
    UNPARKED("Unparked"),
    PARKED("Parked"),
    AUTHORIZED("Authorized"),
    APPROVED("Approved"),
    PENDING("Pending"),
    REJECTED("Rejected"),
    EXPIRED("Expired"),
    DEVICE_CHANGE("DEVICE_CHANGE");

    companion object {
        fun fromString(value: String): ActionCode? {
            // Returns null for unrecognised text; for example, "parked" gives PARKED, while
            // "Device Change" matches nothing because DEVICE_CHANGE keeps its underscore.
            return values().find { it.value.lowercase() == value.lowercase() }
        }
    }
}
