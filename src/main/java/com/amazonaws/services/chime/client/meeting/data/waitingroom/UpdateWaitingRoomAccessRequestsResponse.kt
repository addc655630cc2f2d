/*
 * Moshi-parsed reply to a batch access-request update, carrying a failure count and a list of
 * error entries.
 */
package com.amazonaws.services.chime.client.meeting.data.waitingroom

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateWaitingRoomAccessRequestsResponse(
    @Json(name = "NumRequestsFailedToUpdate") val numRequestsFailedToUpdate: Int,
    @Json(name = "Errors") val errors: List<UpdateWaitingRoomAccessRequestsError>
)
