/*
 * Response listing the meeting's capabilities from the JSON key Capabilities; the companion holds
 * the invalid_passcode and meeting_locked error codes.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyJoinMeetingResponse(
    @Json(name = "Capabilities") val capabilities: List<Capability>
) : ChimeData() {
    companion object {
        const val ERROR_INVALID_PASSCODE = "invalid_passcode"
        const val ERROR_MEETING_LOCKED = "meeting_locked"
    }
}
