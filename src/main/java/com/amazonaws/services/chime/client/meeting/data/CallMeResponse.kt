/*
 * Wraps the call-me session that Moshi reads from the CallMeSession JSON key.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallMeResponse(
        @Json(name = "CallMeSession")val callMeSession: CallMeSession
): ChimeData()
