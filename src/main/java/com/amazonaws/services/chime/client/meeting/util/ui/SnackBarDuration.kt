package com.amazonaws.services.chime.client.meeting.util.ui

/**
 * A flag marking the duration a [SnackBar] should be visible
 */
sealed class SnackBarDuration {
    object SHORT : SnackBarDuration()
    object LONG : SnackBarDuration()
    /**
     * Covers any duration other than the two fixed ones, in milliseconds.
     */
    data class Custom(val durationMillis: Long) : SnackBarDuration()
}
