/*
 * Immutable holder for profile sheet values that stores presence as a raw string and exposes it
 * through PresenceStatus. Name, email and custom status default to empty or null, and the display
 * name is derived from fullName on each call.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.squareup.moshi.JsonClass

/**
 * ProfileSheetData holds data for the profile sheet
 */
@JsonClass(generateAdapter = true)
data class ProfileSheetData(
    val phoneToolProfile: PhoneToolProfile?,
    @Sensitive val fullName: String = "",
    @Sensitive val email: String = "",
    val isConversationMuted: Boolean? = false,
    private val presenceStatus: String? = null,
    @Sensitive val customStatusMessage: String? = null
) : ChimeData() {
    /**
     * A null stored status stays null, and any string that does not match a constant name becomes
     * UNKNOWN.
     */
    fun getPresenceStatus(): PresenceStatus? {
        return presenceStatus?.let { PresenceStatus.get(it) }
    }

    /**
     * When InMeetingUtil returns null, this returns an empty string instead.
     */
    fun getInformalDisplayName(): String {
        return InMeetingUtil.getInformalDisplayName(fullName = fullName) ?: ""
    }
}
