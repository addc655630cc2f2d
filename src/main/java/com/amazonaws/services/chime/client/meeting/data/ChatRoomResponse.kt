/*
 * Wraps the ChatRoom found under the JSON key Room.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatRoomResponse(
    @Json(name = "Room")
    val chatRoom: ChatRoom
)
