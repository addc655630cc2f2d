/*
 * Carries one attendee's updated roster entry and which aspect changed.
 */
package com.amazonaws.services.chime.client.meeting.util

import com.amazonaws.services.chime.client.meeting.data.RosterAttendee

data class Payload(
    val attendeeId: String,
    val updatedAttendee: RosterAttendee,
    val payloadType: PayloadType
)
