/*
 * Maps meeting state strings to constants, ignoring case.
 */
package com.amazonaws.services.chime.client.meeting.data.meeting

enum class MeetingState(val value: String) {
    ACTIVE("Active"),
    PARKED("Parked"),
    UNPARKED("Unparked"),
    ENDED("Ended");

    companion object {
        /**
         * A null or unmatched value returns null.
         */
        fun fromString(value: String?) =
            values().find { value?.lowercase() == it.value.lowercase() }

    }

}
