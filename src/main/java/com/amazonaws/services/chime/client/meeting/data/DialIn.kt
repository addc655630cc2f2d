package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data class representing a dial-in number used for the telephony portion of the meeting.
 *
 * @property description The description of the dial-in number.
 * @property isoCode The ISO code of the dial-in number.
 * @property number The actual dial-in phone number.
 * @property tollModel The toll model of the dial-in number.
 */
@JsonClass(generateAdapter = true)
data class DialIn(
    @Json(name = "Description")
    val description: String,
    @Json(name = "ISOCode")
    val isoCode: String,
    @Json(name = "Number")
    val number: String,
    @Json(name = "TollModel")
    val tollModel: String
)
