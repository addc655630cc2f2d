/*
 * Request body in which Moshi writes the token and the device under the capitalized JSON keys
 * Token and Device.
 */
package com.amazonaws.services.chime.client.auth.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateSSOSessionRequest(
    @param:Json(name = "Token")
    val token: String,

    @param:Json(name = "Device")
    val device: SSODevice
)
