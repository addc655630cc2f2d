/*
 * Holds one meeting participant, decoded by Moshi with each property bound by @Json to its wire
 * key. Several flag keys end in a question mark, such as "pots?". Nullable fields accept a null or
 * absent key, while the non-null ones must be present for a Kotlin-aware adapter to decode the
 * object.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json

/**
 * Only isAdmin and isOrganizer have defaults, so a payload without "admin?" or "organizer?" still
 * decodes under a Kotlin-aware Moshi adapter, and both read as false.
 */
data class Participant(
    @Json(name = "id") val id: String,
    @Json(name = "participant_id") val participantId: String,
    @Json(name = "participant_type") val participantType: String,
    @Json(name = "full_name") @Sensitive val fullName: String,
    @Json(name = "email") @Sensitive val email: String?,
    @Json(name = "muter") val muter: Muter?,
    @Json(name = "status") val status: String,
    @Json(name = "pots?") val isPots: Boolean,
    @Json(name = "vtc?") val isVtc: Boolean,
    @Json(name = "shared_screen_indicator") val sharedScreenIndicator: String?,
    @Json(name = "video_indicator") val videoIndicator: String,
    @Json(name = "audio_indicator") val audioIndicator: String?,
    @Json(name = "speaker?") val isSpeaker: Boolean,
    @Json(name = "passcode") @Sensitive val passcode: String,
    @Json(name = "late_eta") val lateEta: String?,
    @Json(name = "meeting_join_url") @Sensitive val meetingJoinUrl: String?,
    @Json(name = "meeting_id_for_display") @Sensitive val meetingIdForDisplay: String,
    @Json(name = "messaging?") val canMessaging: Boolean,
    @Json(name = "email?") val canEmail: Boolean,
    @Json(name = "icon") val icon: String?,
    @Json(name = "admin?") val isAdmin: Boolean = false,
    @Json(name = "organizer?") val isOrganizer: Boolean = false,
) : ChimeData()
