/*
 * Moshi-generated JSON body that carries a single RequestId string under the capitalized
 * "RequestId" key.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostFeedbackAttachmentRequest(
    @param:Json(name = "RequestId") val requestId: String
)
