/*
 * The request body for listing waiting-room access requests. NextToken and Limit default to null,
 * so a call for the first page can leave them out, while the other three fields must be given.
 */
package com.amazonaws.services.chime.client.meeting.data.waitingroom

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListWaitingRoomAccessRequestsRequest(

    @Json(name = "WaitingRoomId")
    val waitingRoomId: String,

    @Json(name = "AccessRequestId")
    val accessRequestId: String,

    @Json(name = "AccessLevelFilter")
    val accessLevelFilter: String,

    @Json(name = "NextToken")
    val nextToken: String? = null,

    @Json(name = "Limit")
    val limit: Int? = null
)
