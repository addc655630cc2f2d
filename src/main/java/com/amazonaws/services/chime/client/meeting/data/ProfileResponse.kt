/*
 * Moshi JSON model that reads the "Profiles" array into PhoneToolProfile objects.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfileResponse(
    @param:Json(name = "Profiles") val profiles: List<PhoneToolProfile>
)
