/*
 * Maps the Items array of a JSON object to a list of queue items.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MeetingQueue (
    @Json(name = "Items") val items: List<MeetingQueueItem>
)
