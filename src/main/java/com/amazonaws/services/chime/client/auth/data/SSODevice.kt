/*
 * Device details that Moshi's generated adapter writes under the capitalized key named in each
 * Json annotation. capabilities is a plain integer, while capabilitiesV2 is a free-form map whose
 * values are written according to their runtime types.
 */
package com.amazonaws.services.chime.client.auth.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SSODevice(
    @param:Json(name = "DeviceId")
    val deviceId: String,

    @param:Json(name = "Platform")
    val platform: String,

    @param:Json(name = "DeviceToken")
    val deviceToken: String,

    @param:Json(name = "Capabilities")
    val capabilities: Int,

    @param:Json(name = "CapabilitiesV2")
    val capabilitiesV2: Map<String, Any>,

    @param:Json(name = "CodeVerifier")
    val codeVerifier: String
)
