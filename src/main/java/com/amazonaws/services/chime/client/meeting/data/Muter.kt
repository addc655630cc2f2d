package com.amazonaws.services.chime.client.meeting.data

import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json

/**
 * Data class for parsing user who mutes current client's audio
 * @param fullName Name of the [Muter]
 * @param participantId ID for the [Muter]
 * @param participantType Type of the [Muter]
 */
data class Muter(
    @Sensitive @Json(name = "full_name") val fullName: String,
    @Json(name = "participant_id") val participantId: String,
    @Json(name = "participant_type") val participantType: String
): ChimeData()
