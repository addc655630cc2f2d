/*
 * Pairs a profile ID with a meeting ID; Moshi's generated adapter reads and writes them under
 * capitalized JSON keys.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RaiseHandQueueRequest(@Json(name = "ProfileId") val profileId: String,
                            @Json(name = "MeetingId") val meetingId: String)
