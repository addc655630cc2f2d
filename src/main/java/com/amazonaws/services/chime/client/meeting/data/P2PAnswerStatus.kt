package com.amazonaws.services.chime.client.meeting.data

/**
 * Data class indicating if P2P callee has answered the call or not
 * @param answered Has the callee answered the call or not
 * @param meetingId MeetingId for the P2P call
 * @param callee [RosterAttendee] info for the P2P callee
 */
data class P2PAnswerStatus(
    val answered: Boolean,
    val meetingId: String,
    val callee: RosterAttendee? = null
): ChimeData()
