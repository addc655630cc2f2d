package com.amazonaws.services.chime.client.meeting.viewModel

enum class RosterLayoutType {
    LIST,
    GRID;

    companion object {
        val DEFAULT = GRID
        /**
         * Returns the RosterLayoutType based on the specified [value] string, or null if none.
         */
        fun from(value: String?): RosterLayoutType? = values().find { value == it.name.lowercase() }
    }
}
