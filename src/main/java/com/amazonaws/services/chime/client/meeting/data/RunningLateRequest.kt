/*
 * Moshi request body whose single value is written under the JSON key RingBackSeconds.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RunningLateRequest(@Json(name = "RingBackSeconds") val ringBackSeconds: Int): ChimeData()
