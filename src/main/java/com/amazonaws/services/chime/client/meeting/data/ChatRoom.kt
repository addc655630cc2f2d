/*
 * Models a chat room read by Moshi from PascalCase JSON, including the identity of its creator.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatRoom(
          @Json(name = "Name") val name:String,
          @Json(name = "RoomId") val roomId:String,
          @Json(name = "CreatedOn") val createdOn: String,
          @Json(name = "MessageCount") val messageCount:Int? = null,
          @Json(name = "LastRead") val lastRead:String? = null,
          @Json(name = "LastSent")val lastSent:String? = null,
          @Json(name = "CreatorIdentity")val creatorIdentity:ChatRoomCreatorIdentity
)
