package com.amazonaws.services.chime.client.meeting.data

/**
 * Attendee meeting-related permissions
 */
data class AttendeePermissions(
    val email: Boolean,
    val messaging: Boolean,
): ChimeData()
