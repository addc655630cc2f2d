/*
 * Tracks per-attendee video and screen-share states from two sources.
 */
package com.amazonaws.services.chime.client.meeting.data

/**
 * Attendee indicators including isPresentingScreen property
 */
data class AttendeeIndicators(
    val video: Boolean,
    var contentScreenShareStatus: AttendeeScreenShareStatus?,
    var bitHubScreenShareStatus: AttendeeScreenShareStatus = AttendeeScreenShareStatus.NONE
) {
    val isPresentingScreen: Boolean
        get() {
            // True if either status is PRESENTING; a null content status counts as not presenting.
            return this.contentScreenShareStatus == AttendeeScreenShareStatus.PRESENTING || this.bitHubScreenShareStatus == AttendeeScreenShareStatus.PRESENTING
        }
}
