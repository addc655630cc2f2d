/*
 * Moshi-mapped list of region strings read from the JSON key Regions.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallMeRegionsResponse(
		@Json(name = "Regions")
		val regions: List<String>
) : ChimeData()
