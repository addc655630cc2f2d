package com.amazonaws.services.chime.client.meeting.data

/**
 * Reasons for dismissing the join flow.
 */
enum class JoinFlowDismissReason {
    USER_ACTION, MEETING_EXPIRED, RESPONDED_FROM_OTHER_DEVICE
}
