/*
 * Maps one queue entry from JSON, keeping only its ProfileId string.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MeetingQueueItem (
    @Json(name = "ProfileId") val profileId: String
)
