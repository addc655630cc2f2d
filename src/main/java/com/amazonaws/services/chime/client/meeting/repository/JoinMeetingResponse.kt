/*
 * Models the two outcomes of joining a meeting: admitted with full meeting details, or held in a
 * waiting room under an access request.
 */
package com.amazonaws.services.chime.client.meeting.repository

import com.amazonaws.services.chime.client.meeting.data.Meeting

sealed class JoinMeetingResponse {
    data class AnswerMeeting(
        val meetingId: String,
        val meetingPin: String,
        val meeting: Meeting,
        val accessRequestId: String? = null
    ) : JoinMeetingResponse()

    data class WaitingRoom(
        val accessRequestId: String,
        val meetingPin: String
    ) : JoinMeetingResponse()

}
