/*
 * Response carrying the waiting room dial-in code from the JSON key WRUserDialInCode; unlike the
 * other models, it doesn't extend ChimeData.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaitingRoomDialInCodeResponse(
    @Json(name = "WRUserDialInCode") val dialInCode: String
)
