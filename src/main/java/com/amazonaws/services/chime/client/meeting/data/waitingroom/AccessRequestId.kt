/*
 * A Moshi-serialized wrapper that holds one access request identifier under the JSON key
 * AccessRequestId.
 */
package com.amazonaws.services.chime.client.meeting.data.waitingroom

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccessRequestId(

    @Json(name = "AccessRequestId")
    val accessRequestId:String

)
