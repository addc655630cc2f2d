/*
 * Converts a Participant into a RosterAttendee through getFromParticipant. Status is derived first
 * because parseAttendeeIcon chooses the icon from it. Permissions and indicators are then built
 * from the participant's flags and strings, and the remaining fields are copied across. The object
 * holds no mutable state, so calls are independent.
 */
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

    /**
     * Compared case-sensitively with videoIndicator; any other value, including null, means no
     * video.
     */
    private const val PRESENT = "present"

    /**
     * Only PROFILE is used here: getFromParticipant treats every other participantType, null
     * included, as anonymous.
     */
    enum class ParticipantType(val value: String) {
        CONFERENCE_BRIDGE_SCREEN_VIEWER("ConferenceBridgeScreenViewer"),
        CONFERENCE_BRIDGE_CALLER("ConferenceBridgeCaller"),
        PROFILE("Profile")
    }

    /**
     * Sets volume and signal to NotSpeaking and High when shouldAssignDefaultValues is true;
     * otherwise they stay null.
     */
    fun getFromParticipant(participant: Participant, shouldAssignDefaultValues: Boolean, currentAttendeeId: String? = null): RosterAttendee {
        val status = AttendeeStatus.get(participant.status)
        val icon = parseAttendeeIcon(status, participant.icon, participant.isPots)
        val permissions = AttendeePermissions(
            participant.canEmail,
            participant.canMessaging,
        )

        // The screen-share string is uppercased and passed to valueOf, so it must name an
        // AttendeeScreenShareStatus constant or valueOf throws; a null string gives NONE.
        val indicators = AttendeeIndicators(
            participant.videoIndicator == PRESENT,
            null,
            participant.sharedScreenIndicator?.let { AttendeeScreenShareStatus.valueOf(it.uppercase()) }
                ?: AttendeeScreenShareStatus.NONE
        )

        val isCurrentUser = currentAttendeeId != null && participant.participantId == currentAttendeeId

        // Never null: a missing muter, or a muter without an id, gives an empty mutedBy, while
        // muteOrigin keeps the muter object itself.
        val muterId = participant.muter?.participantId.orEmpty()

        // An absent lateEta stays null; a present one is parsed by RenteraHelper as an ISO 8601
        // date string.
        val lateETA = participant.lateEta?.let { RenteraHelper.dateFromISO8601dateString(it) }
        return RosterAttendee(
            profileId = participant.id,
            attendeeId = participant.participantId,
            email = participant.email,
            fullName = participant.fullName,
            status = status,
            isSpeaker = participant.isSpeaker,
            isAdmin = participant.isAdmin,
            isOrganizer = participant.isOrganizer,
            isAnonymous = participant.participantType != ParticipantType.PROFILE.value,
            isCurrentAttendee = isCurrentUser,
            isPots = participant.isPots,
            isVtc = participant.isVtc,
            lateEta = lateETA,
            icon = icon,
            permissions = permissions,
            indicators = indicators,
            mutedBy = muterId,
            muteOrigin = participant.muter,
            passcode = participant.passcode,
            volumeLevel = if (shouldAssignDefaultValues)
                VolumeLevel.NotSpeaking else null,
            signalStrength = if (shouldAssignDefaultValues)
                SignalStrength.High else null
        )
    }

    /**
     * Only a PRESENT status yields an icon, and every other status gives NONE. A non-empty icon
     * string wins over pots, so icon "x" with pots true gives ALEXA, and an empty icon with pots
     * true gives TELEPHONE.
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
