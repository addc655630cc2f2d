/*
 * Sends bare AccessRequestId values under WaitingRoomAccessRequests, the same key its
 * near-namesake uses for full request objects.
 */
package com.amazonaws.services.chime.client.meeting.data.waitingroom

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateWaitingRoomAccessRequestsRequest(

    @Json(name = "WaitingRoomAccessRequests")
    val waitingRoomAccessRequests: List<AccessRequestId>
)
