/*
 * Holds one page of chat room messages parsed from JSON, and NextToken stays null when the JSON
 * omits it.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatRoomMessagesResponse(
    @Json(name = "Messages")
    val messages: List<ChatRoomMessage>,
    @Json(name = "NextToken")
    val nextToken: String? = null
)
