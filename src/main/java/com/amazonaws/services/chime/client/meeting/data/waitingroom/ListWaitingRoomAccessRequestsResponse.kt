/*
 * A paged listing response that pairs a waiting room with a non-nullable NextToken, so the
 * generated adapter rejects a body where it is missing or null.
 */
package com.amazonaws.services.chime.client.meeting.data.waitingroom

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListWaitingRoomAccessRequestsResponse(

    @Json(name = "WaitingRoom")
    val waitingRoom: WaitingRoom,

    @Json(name = "NextToken")
    val nextToken: String
)
