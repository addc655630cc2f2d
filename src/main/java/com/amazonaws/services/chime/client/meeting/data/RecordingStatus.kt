/*
 * Describes a meeting's recording state, read from JSON through a generated Moshi adapter and
 * passable between Android components as a Parcelable.
 */
package com.amazonaws.services.chime.client.meeting.data

import android.os.Parcelable

import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class RecordingStatus(
        @Json(name = "RecordingEnabled") val enabled : Boolean,
        @Sensitive @Json(name = "RecordedBy") val recordedBy : String,
        @Json(name = "RecordingStartedAt") val startedAt : Long,
        @Json(name = "RecordingEndedAt") val endedAt : Long?
) : ChimeData(), Parcelable
