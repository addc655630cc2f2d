/*
 * Moshi JSON model for one profile's availability and revision strings.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only "profile-ids" has a default, so parsing still succeeds when that key is missing.
 */
@JsonClass(generateAdapter = true)
data class Presence(
    @param:Json(name = "ProfileId") val profileId: String,
    @param:Json(name = "Availability") val availability: String,
    @param:Json(name = "Revision") val revision: String,
    @param:Json(name = "profile-ids") val profileIds: String = ""
)
