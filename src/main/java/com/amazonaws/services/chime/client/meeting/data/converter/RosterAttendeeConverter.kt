package com.amazonaws.services.chime.client.meeting.data.converter

import com.amazonaws.services.chime.client.meeting.data.AttendeeIcon
import com.amazonaws.services.chime.client.meeting.data.AttendeeIndicators
import com.amazonaws.services.chime.client.meeting.data.AttendeePermissions
import com.amazonaws.services.chime.client.meeting.data.AttendeeScreenShareStatus
import com.amazonaws.services.chime.client.meeting.data.AttendeeStatus
import com.amazonaws.services.chime.client.meeting.data.Participant
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import com.rentera.client.RenteraHelper

object RosterAttendeeConverter {

    private const val PRESENT = "present"

    enum class ParticipantType(val value: String) {
        CONFERENCE_BRIDGE_SCREEN_VIEWER("ConferenceBridgeScreenViewer"),
        CONFERENCE_BRIDGE_CALLER("ConferenceBridgeCaller"),
        PROFILE("Profile")
    }

    /**
     * Always sets volume, signal and mute to NotSpeaking, High and unmuted when
     * shouldAssignDefaultValues is true; otherwise they stay null. proxyScore is always null here.
     */
    fun getFromParticipant(participant: Participant, shouldAssignDefaultValues: Boolean, currentAttendeeId: String? = null): RosterAttendee {
        val status = AttendeeStatus.get(participant.status)
        val icon = parseAttendeeIcon(status, participant.icon, participant.isPots)
        val permissions = AttendeePermissions(
            participant.canEmail,
            participant.canMessaging,
        )

        // Null maps to NONE. Any other value is upper-cased and passed to valueOf, which throws
        // IllegalArgumentException if no AttendeeScreenShareStatus constant has that name.
        val indicators = AttendeeIndicators(
            participant.videoIndicator == PRESENT,
            null,
            participant.sharedScreenIndicator?.let { AttendeeScreenShareStatus.valueOf(it.uppercase()) }
                ?: AttendeeScreenShareStatus.NONE
        )

        // The null check means a null currentAttendeeId never marks an attendee as the current
        // user.
        val isCurrentUser = currentAttendeeId != null && participant.participantId == currentAttendeeId

        // Empty string, not null, when there is no muter.
        val muterId = participant.muter?.participantId.orEmpty()

        val lateETA = participant.lateEta?.let { RenteraHelper.dateFromISO8601dateString(it) }
        return RosterAttendee(
            operatorId = participant.id,
            id = participant.participantId,
            emailAddress = participant.email,
            name = participant.fullName,
            status = status,
            isSpeaker = participant.isSpeaker,
            isModerator = participant.isAdmin,
            isOrganizer = participant.isOrganizer,
            // TODO verify if canRemove is enough and remove isOrganizer if its not used.
            canBeRemoved = participant.participantType != ParticipantType.PROFILE.value,
            isCurrentUser = isCurrentUser,
            isDialIn = participant.isPots,
            isVtc = participant.isVtc,
            lateEta = lateETA,
            attendeeIcon = icon,
            permission = permissions,
            indicators = indicators,
            muterId = muterId,
            muter = participant.muter,
            passcode = participant.passcode,
            actualVolumeLevel = if (shouldAssignDefaultValues)
                VolumeLevel.NotSpeaking else null,
            actualSignalStrength = if (shouldAssignDefaultValues)
                SignalStrength.High else null,
            actualIsMuted = if (shouldAssignDefaultValues)
                false else null,
            proxyScore = null
        )
    }

    /**
     * Only PRESENT attendees get an icon. A non-empty icon string gives ALEXA whatever its
     * content, and takes priority over dial-in.
     */
    private fun parseAttendeeIcon(
        status: AttendeeStatus,
        icon: String?,
        pots: Boolean,
    ): AttendeeIcon = when (status) {
        AttendeeStatus.PRESENT -> when {
            !icon.isNullOrEmpty() -> AttendeeIcon.ALEXA
            pots -> AttendeeIcon.TELEPHONE
            else -> AttendeeIcon.MICROPHONE
        }
        else -> AttendeeIcon.NONE
    }
}
