/*
 * A Moshi-decoded ChimeData response that holds a required waiting room and a nullable pagination
 * token, which is absent on the last page.
 */
package com.amazonaws.services.chime.client.meeting.data.waitingroom

import com.amazonaws.services.chime.client.meeting.data.ChimeData
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetWaitingRoomResponse(

    @Json(name = "WaitingRoom")
    val waitingRoom: WaitingRoom,

    @Json(name = "NextToken")
    val nextToken: String?
): ChimeData()
