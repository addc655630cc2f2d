/*
 * JSON body that pairs a context, type and integer thumbs rating with an email and free-text
 * comments, and extends ChimeData.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The Json names sit on the constructor parameters, while Sensitive is placed on the backing
 * fields of email and comments only.
 */
@JsonClass(generateAdapter = true)
data class PostFeedbackRequest(
    @param:Json(name = "Context") val context: String,
    @param:Json(name = "Type") val type: String,
    @field:Sensitive @param:Json(name = "Email") val email: String,
    @param:Json(name = "ThumbsUpDownRating") val thumbsUpDownRating: Int,
    @field:Sensitive @param:Json(name = "Comments") val comments: String
) : ChimeData()
