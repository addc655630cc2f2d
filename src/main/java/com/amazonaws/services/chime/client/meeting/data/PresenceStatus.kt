/*
 * Maps strings onto a fixed set of presence states, falling back to UNKNOWN for anything
 * unmatched.
 */
package com.amazonaws.services.chime.client.meeting.data

enum class PresenceStatus(val status: String) {
    UNKNOWN("Unknown"),
    OFFLINE("Offline"),
    AVAILABLE("Available"),
    AWAY("Away"),
    BUSY("Busy"),
    MOBILE("Mobile"),
    PRIVATE("Private"),
    DO_NOT_DISTURB("Do not disturb"),
    AUTOMATIC("Automatic");

    companion object {
        /**
         * The lookup is by constant name, so "BUSY" gives BUSY, while the display text "Busy" or
         * any other string gives UNKNOWN.
         */
        fun get(status: String): PresenceStatus {
            return mapping[status] ?: UNKNOWN
        }

        private val mapping = values().associateBy(PresenceStatus::name)
    }
}
