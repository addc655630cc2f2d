/*
 * Names which attendee detail a roster payload update concerns.
 */
package com.amazonaws.services.chime.client.meeting.util

enum class PayloadType {
    ACTIVE_SPEAKER,
    MIC_INDICATOR,
    ROLE
}
