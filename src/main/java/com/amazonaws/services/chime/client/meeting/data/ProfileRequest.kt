/*
 * JSON body that asks for a list of profile IDs, along with a client config string map.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfileRequest(
    @param:Json(name = "Profiles") val profileIds: List<String>,
    @param:Json(name = "ClientConfig")
    val clientConfig: Map<String, String> = mapOf("PhotoSize" to "thumbnail", "PhotoType" to "ImageAPI")
) : ChimeData()
