/*
 * Maps waiting-room access status strings to constants, ignoring case, and decides which statuses
 * count as authorized.
 */
package com.amazonaws.services.chime.client.meeting.data.meeting

enum class WaitingRoomAccessStatus(val value: String) {
    PENDING("Pending"),
    APPROVED("Approved"),
    AUTHORIZED("Authorized"),
    REJECTED("Rejected"),
    EXPIRED("Expired"),
    DEVICE_CHANGE("DEVICE_CHANGE");

    /**
     * Only APPROVED and AUTHORIZED admit the user.
     */
    fun isUserAuthorized() = this == APPROVED || this == AUTHORIZED

    companion object {
        fun fromString(value: String) = values().find { value.lowercase() == it.value.lowercase() }
    }
}
