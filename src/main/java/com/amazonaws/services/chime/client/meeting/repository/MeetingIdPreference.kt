package com.amazonaws.services.chime.client.meeting.repository

/**
 * GENERATE - Creates a new meeting ID
 * PERSONAL - Uses the user's personal meeting ID
 */
enum class MeetingIdPreference {
    GENERATE,
    PERSONAL;

    companion object {
        val DEFAULT: MeetingIdPreference = GENERATE
        /**
         * Exact, case-sensitive name match; null or unknown names give null, not DEFAULT.
         */
        fun fromString(name: String?) = MeetingIdPreference.values().find {
            it.name == name
        }
    }
}
