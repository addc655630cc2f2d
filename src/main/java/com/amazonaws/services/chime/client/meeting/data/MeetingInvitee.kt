/*
 * Describes an invitee by profile ID from JSON. If PhoneNumber is absent, the field keeps its
 * default of null.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MeetingInvitee (
        @Json(name = "ProfileId") val profileId: String,
        @Json(name = "PhoneNumber") @Sensitive val phoneNumber: String? = null
) : ChimeData()
