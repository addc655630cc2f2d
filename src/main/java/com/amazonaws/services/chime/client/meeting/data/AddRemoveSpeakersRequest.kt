package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request body listing the speaker profile ids to add or remove.
 */
@JsonClass(generateAdapter = true)
data class AddRemoveSpeakersRequest(
    @Json(name = "SpeakerProfileIds")
    val profileIds: List<String>,
)
