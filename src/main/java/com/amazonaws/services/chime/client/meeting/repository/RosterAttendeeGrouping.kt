/*
 * Groups roster attendees by attendeeId for Kotlin Grouping operations such as eachCount; the
 * source is iterated afresh for each operation.
 */
package com.amazonaws.services.chime.client.meeting.repository

import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import kotlin.collections.Grouping

class RosterAttendeeGrouping(private val source: Iterable<RosterAttendee>) : Grouping<RosterAttendee, String> {

    override fun sourceIterator(): Iterator<RosterAttendee> = source.iterator()

    override fun keyOf(element: RosterAttendee) = element.attendeeId
}
