package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data class representing a DTMF code.
 *
 * @property dtmf The DTMF code.
 */
@JsonClass(generateAdapter = true)
data class DtmfCode(
    @Json(name = "Dtmf")
    val dtmf: String
)
