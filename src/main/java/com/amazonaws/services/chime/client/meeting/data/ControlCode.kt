/*
 * Carries a moderator control code as JSON. fromPasscode appends a '#' to the passcode, so "1234"
 * becomes "1234#".
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ControlCode(
    @Json(name = "ControlCode")
    val controlCode: String
) {
    companion object {
        fun fromPasscode(moderatorCode: String): ControlCode {
            return ControlCode("$moderatorCode#")
        }
    }
}
