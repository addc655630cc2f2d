/*
 * Serializes a list of full WaitingRoomAccessRequest entries under the JSON key
 * WaitingRoomAccessRequests.
 */
package com.amazonaws.services.chime.client.meeting.data.waitingroom

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateWaitingRoomAccessRequest(

    @Json(name = "WaitingRoomAccessRequests")
    val waitingRoomAccessRequests: List<WaitingRoomAccessRequest>
)
