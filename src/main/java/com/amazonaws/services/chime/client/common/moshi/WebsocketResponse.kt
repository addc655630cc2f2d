/*
 * One websocket message: a channel name plus its polymorphically decoded data payload.
 */
package com.amazonaws.services.chime.client.common.moshi

import com.squareup.moshi.Json

data class WebsocketResponse(
    @Json(name = "channel")
    val channel: String,
    @Json(name = "data")
    val data: WebsocketData
)
