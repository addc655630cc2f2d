/*
 * Holds a roster attendee and a reconnecting flag, both mutable and null by default.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil

data class BitHubInfo(
		var rosterAttendee: RosterAttendee? = null,
		var reconnecting: Boolean? = null,
) {
	/**
	 * Passes fullName as both arguments, so a null rosterAttendee passes two nulls.
	 */
	fun getInformalDisplayName() =
			InMeetingUtil.getInformalDisplayName(rosterAttendee?.fullName, rosterAttendee?.fullName)

}
