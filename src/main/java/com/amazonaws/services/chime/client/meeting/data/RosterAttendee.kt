/*
 * Holds one attendee's roster state: fixed identity, role and status fields, plus mutable live
 * fields (volume, signal, active speaker, profile, featured video) that start null and are set
 * later. The helpers below derive roles and display values from these fields, passing icon and
 * name formatting to AttendeeUtil and InMeetingUtil.
 */
package com.amazonaws.services.chime.client.meeting.data

import com.amazonaws.services.chime.client.meeting.util.AttendeeUtil
import com.amazonaws.services.chime.client.meeting.util.IconPosition
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.meeting.util.Sensitive
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel

import java.util.Date

data class RosterAttendee(
    val profileId: String,
    val attendeeId: String,
    @Sensitive val email: String?,
    @Sensitive val fullName: String,
    val status: AttendeeStatus,
    val isSpeaker: Boolean,
    val isAdmin: Boolean,
    val isOrganizer: Boolean,
    val isAnonymous: Boolean,
    val isCurrentAttendee: Boolean,
    val isPots: Boolean,
    val isVtc: Boolean,
    val lateEta: Date?, // Time at which a late attendee is expected to join
    val icon: AttendeeIcon,
    val permissions: AttendeePermissions,
    val indicators: AttendeeIndicators,
    val mutedBy: String,
    val muteOrigin: Muter?, // Who or what muted this attendee
    @Sensitive val passcode: String,
    var volumeLevel: VolumeLevel? = null,
    var signalStrength: SignalStrength? = null,
    var isActiveSpeaker: Boolean? = null,
    var phonetoolProfile: PhoneToolProfile? = null,
    var featuredVideo: Boolean? = null
) : ChimeData() {

    /**
     * Organizers and admins always qualify, while speakers qualify only when orSpeak is true, so a
     * plain speaker gets false by default.
     */
    fun canAdminister(orSpeak: Boolean = false): Boolean {
        return isOrganizer || isAdmin || (orSpeak && isSpeaker)
    }

    fun getSpeakerIconResource(iconPosition: IconPosition): Int {
        // Unset live fields fall back to NotSpeaking and High, so an attendee with no volume or
        // signal update still gets an icon.
        val volumeLevel = volumeLevel ?: VolumeLevel.NotSpeaking
        val signalStrength = signalStrength ?: SignalStrength.High
        return AttendeeUtil.getSpeakerIconResource(
            volumeLevel,
            signalStrength,
            iconPosition,
            icon,
            isCurrentAttendee
        )
    }

    fun getInformalDisplayName(): String {
        // fullName is passed for both arguments, and a null result becomes an empty string.
        return InMeetingUtil.getInformalDisplayName(fullName, fullName).orEmpty()
    }

    val isPhonetoolProfileAvailable: Boolean
        get() = phonetoolProfile?.isProfileAvailable() ?: false

    /**
     * Admin or Vtc attendees are never guests, even when anonymous.
     */
    val isGuest: Boolean
        get() = isAnonymous && !isAdmin && !isVtc
}
