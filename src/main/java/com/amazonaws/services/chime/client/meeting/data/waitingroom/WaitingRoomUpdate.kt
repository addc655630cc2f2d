/*
 * Moshi-decoded payload pairing a waiting room id with a revision number.
 */
package com.amazonaws.services.chime.client.meeting.data.waitingroom

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaitingRoomUpdate(
    @Json(name = "WaitingRoomId") val waitingRoomId: String,
    @Json(name = "Revision") val revision: Int
)
