package com.amazonaws.services.chime.client.meeting.data.waitingroom

import com.amazonaws.services.chime.client.meeting.data.ChimeData
import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Waiting room event for an access request
 */
@JsonClass(generateAdapter = true)
data class WaitingRoomUserRequest(
    @Sensitive
    @Json(name = "accessRequestId") val accessRequestId: String,
    @Json(name = "eventType") val eventType: String,
    @Json(name = "actionCode") val actionCode: String
) : ChimeData()
