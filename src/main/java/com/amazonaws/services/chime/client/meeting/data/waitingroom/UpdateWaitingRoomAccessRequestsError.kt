/*
 * Describes one failed entry of an access-request update by pairing the request identifier with
 * its error code and message, and the generated adapter requires all three fields.
 */
package com.amazonaws.services.chime.client.meeting.data.waitingroom

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateWaitingRoomAccessRequestsError(

    @Json(name = "WaitingRoomAccessRequestId")
    val waitingRoomAccessRequestId: String,

    @Json(name = "ErrorCode")
    val errorCode: String,

    @Json(name = "ErrorMessage")
    val errorMessage: String
)
