/*
 * Holds mutable name initials and a failed flag that defaults to false.
 */
package com.amazonaws.services.chime.client.meeting.data

data class InitialsResponse(
    var nameInitials: String,
    var failed: Boolean = false
)
