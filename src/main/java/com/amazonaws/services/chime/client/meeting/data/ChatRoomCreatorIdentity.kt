/*
 * Holds a chat room creator's account id, read from the WorkTalkAccountId JSON key.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatRoomCreatorIdentity (
     @Json(name = "WorkTalkAccountId")val workTalkAccountId: String
)
