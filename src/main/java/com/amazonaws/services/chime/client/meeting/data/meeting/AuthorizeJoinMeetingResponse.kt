/*
 * Holds the authorizeJoin response as parsed by Moshi and reports whether its access status grants
 * entry.
 */
package com.amazonaws.services.chime.client.meeting.data.meeting

import com.amazonaws.services.chime.client.meeting.data.ChimeData
import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/***
 * The data that contains the response of authorizeJoin request
 */
@JsonClass(generateAdapter = true)
data class AuthorizeJoinMeetingResponse(
    @Sensitive
    @Json(name = "AccessRequestId")
    val accessRequestId: String,

    @Json(name = "AccessStatus")
    val accessStatus: String,

    @Sensitive
    @Json(name = "MeetingPin")
    val meetingPin: String,

    @Json(name = "MeetingType")
    val meetingType: String,

    @Json(name = "MeetingState")
    val meetingState: String?
) : ChimeData() {
    /**
     * The status is matched case-insensitively; "approved" gives true, while "Pending" or an
     * unknown string gives false.
     */
    fun isUserAuthorized() = WaitingRoomAccessStatus.fromString(
        accessStatus
    )?.isUserAuthorized() ?: false
}
