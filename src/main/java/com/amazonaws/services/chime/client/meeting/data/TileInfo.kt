/*
 * Pairs a video tile's state with its roster attendee, if one is known; informalDisplayName passes
 * fullName for both arguments and turns a null result into an empty string.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState

data class TileInfo(
    var videoTileState: VideoTileState,
    var rosterAttendee: RosterAttendee?
) {
    val informalDisplayName: String
        get() = InMeetingUtil.getInformalDisplayName(rosterAttendee?.fullName, rosterAttendee?.fullName).orEmpty()
}
