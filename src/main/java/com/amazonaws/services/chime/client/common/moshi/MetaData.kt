/*
 * Data class for a JSON object whose "IsNoisy" field maps to isNoisy.
 */
package com.amazonaws.services.chime.client.common.moshi

import com.squareup.moshi.Json

data class MetaData(
    @Json(name = "IsNoisy")
    val isNoisy: Boolean
)
