/*
 * Holds the waiting-room access request ID, its access status and the meeting PIN, plus a meeting
 * type and meeting state that may each be null.
 */
package com.amazonaws.services.chime.client.meeting.repository

import com.amazonaws.services.chime.client.meeting.data.meeting.MeetingState
import com.amazonaws.services.chime.client.meeting.data.meeting.MeetingType
import com.amazonaws.services.chime.client.meeting.data.meeting.WaitingRoomAccessStatus

data class WaitingRoomState(
    val accessRequestId: String,
    val waitingRoomAccessStatus: WaitingRoomAccessStatus,
    val meetingPin: String,
    val meetingType: MeetingType?,
    val meetingState: MeetingState?
)
