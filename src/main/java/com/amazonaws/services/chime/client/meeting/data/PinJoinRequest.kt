/*
 * Wraps a passcode in a one-key JSON body, which Moshi's generated adapter writes under
 * "Passcode".
 */
package com.amazonaws.services.chime.client.meeting.data

import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PinJoinRequest(
    @Json(name = "Passcode") @Sensitive val passcode: String
) : ChimeData()
