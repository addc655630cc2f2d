/*
 * Holds the live state of one speaking attendee, keyed by attendee id. Its mutable volume, signal
 * and icon fields feed a lookup of an icon resource id for the active-speaker position.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.amazonaws.services.chime.client.meeting.util.AttendeeUtil
import com.amazonaws.services.chime.client.meeting.util.IconPosition
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel

/**
 * Data class of an active speaker
 */
data class ActiveSpeaker(
    val attendeeId: String,
    @Sensitive
    var displayName: String = "",
    var volumeLevel: VolumeLevel = VolumeLevel.NotSpeaking,
    var signalStrength: SignalStrength = SignalStrength.High,
    var icon: AttendeeIcon,
) : ChimeData() {
    fun getInformalDisplayName(): String {
        // The display name is passed as both arguments, and a null result becomes an empty string.
        return InMeetingUtil.getInformalDisplayName(displayName, displayName).orEmpty()
    }

    fun getSpeakerIconResource(): Int {
        // Reads the current mutable fields, so the result follows later volume or signal updates.
        return AttendeeUtil.getSpeakerIconResource(
            volumeLevel,
            signalStrength,
            IconPosition.ACTIVE_SPEAKER,
            icon
        )
    }
}
