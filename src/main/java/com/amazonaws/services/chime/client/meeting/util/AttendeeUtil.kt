/*
 * Turns attendee data into display values for a meeting screen: initials from a name, a rotating
 * avatar drawable, the drawable id for a volume or mute indicator, and checks on who may mute or
 * unmute whom. Icon lookup runs in two steps. chooseBitmaps picks one of the VolumeStatus-keyed
 * tables by device icon, screen position and whether the attendee is the local user, then
 * chooseVolumeStatus picks the entry from volume level and signal strength. The only mutable state
 * is the avatar counter and the shuffled list it indexes.
 */
package com.amazonaws.services.chime.client.meeting.util

import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.data.AttendeeIcon
import com.amazonaws.services.chime.client.meeting.data.InitialsResponse
import com.amazonaws.services.chime.client.meeting.data.MeetingSettings
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import com.rentera.client.XLog
import kotlin.random.Random

object AttendeeUtil {
    private const val TAG = "AttendeeUtil"

    /**
     * Returned with true as the second InitialsResponse argument whenever no initials could be
     * derived, so callers can tell a fallback from real initials.
     */
    const val DEFAULT_INITIALS = "--"

    /**
     * Counts calls to assignProfileImage, and each multiple of the list size triggers a reshuffle.
     */
    private var counter = 0
    /**
     * Mutable so it can be shuffled in place; it holds 17 avatar drawables.
     */
    private val profilePictures: MutableList<Int> = mutableListOf(
        R.drawable.tile000,
        R.drawable.tile001,
        R.drawable.tile002,
        R.drawable.tile003,
        R.drawable.tile004,
        R.drawable.tile005,
        R.drawable.tile006,
        R.drawable.tile007,
        R.drawable.tile008,
        R.drawable.tile009,
        R.drawable.tile010,
        R.drawable.tile011,
        R.drawable.tile012,
        R.drawable.tile013,
        R.drawable.tile014,
        R.drawable.tile015,
        R.drawable.tile016
    )

    /**
     * Default microphone indicators. Every table below has all seven VolumeStatus keys, so any
     * status from chooseVolumeStatus finds an entry.
     */
    private val volumeBitmaps: Map<VolumeStatus, Int> = mapOf(
        VolumeStatus.NO_SIGNAL to R.drawable.ic_volume_no_signal,
        VolumeStatus.NO_SIGNAL_MUTE_ON to R.drawable.ic_volume_no_signal_mute_on,
        VolumeStatus.MUTE_ON to R.drawable.ic_mute_on,
        VolumeStatus.NOT_SPEAKING to R.drawable.ic_volume_not_speaking,
        VolumeStatus.LOW to R.drawable.ic_volume_low,
        VolumeStatus.MEDIUM to R.drawable.ic_volume_medium,
        VolumeStatus.HIGH to R.drawable.ic_volume_high
    )

    /**
     * Differs from volumeBitmaps only in the muted icon for the local attendee; it is built
     * through a mutable copy so the base table stays unchanged.
     */
    private val volumeBitmapsSelf = volumeBitmaps.toMutableMap().also {
        it[VolumeStatus.MUTE_ON] = R.drawable.ic_self_mute_on
    }.toMap()

    /**
     * White variants for drawing over video; the two no-signal entries reuse the default
     * drawables.
     */
    private val volumeBitmapsWhite: Map<VolumeStatus, Int> = mapOf(
        VolumeStatus.NO_SIGNAL to R.drawable.ic_volume_no_signal,
        VolumeStatus.NO_SIGNAL_MUTE_ON to R.drawable.ic_volume_no_signal_mute_on,
        VolumeStatus.MUTE_ON to R.drawable.ic_mute_on_white,
        VolumeStatus.NOT_SPEAKING to R.drawable.ic_volume_not_speaking_white,
        VolumeStatus.LOW to R.drawable.ic_volume_low_white,
        VolumeStatus.MEDIUM to R.drawable.ic_volume_medium_white,
        VolumeStatus.HIGH to R.drawable.ic_volume_high_white
    )

    private val volumeBitmapsSelfWhite = volumeBitmapsWhite.toMutableMap().also {
        it[VolumeStatus.MUTE_ON] = R.drawable.ic_self_mute_on_white
    }.toMap()

    /**
     * Local mute button images, reached through chooseBitmaps and also directly by
     * getLocalMuteIconResource.
     */
    private val localMuteControlBitmaps: Map<VolumeStatus, Int> = mapOf(
        VolumeStatus.NO_SIGNAL to R.drawable.meeting_button_mute_off_no_signal,
        VolumeStatus.NO_SIGNAL_MUTE_ON to R.drawable.meeting_button_mute_on_no_signal,
        VolumeStatus.MUTE_ON to R.drawable.meeting_button_mute_on,
        VolumeStatus.NOT_SPEAKING to R.drawable.meeting_button_mute_off,
        VolumeStatus.LOW to R.drawable.meeting_button_mute_off_low_volume,
        VolumeStatus.MEDIUM to R.drawable.meeting_button_mute_off_medium_volume,
        VolumeStatus.HIGH to R.drawable.meeting_button_mute_off_high_volume
    )

    private val dialinBitmaps: Map<VolumeStatus, Int> = mapOf(
        VolumeStatus.NO_SIGNAL to R.drawable.ic_phone_no_signal,
        VolumeStatus.NO_SIGNAL_MUTE_ON to R.drawable.ic_phone_no_signal_mute_on,
        VolumeStatus.MUTE_ON to R.drawable.ic_phone_muted_on,
        VolumeStatus.NOT_SPEAKING to R.drawable.ic_phone_not_speaking,
        VolumeStatus.LOW to R.drawable.ic_phone_low,
        VolumeStatus.MEDIUM to R.drawable.ic_phone_medium,
        VolumeStatus.HIGH to R.drawable.ic_phone_high
    )

    private val dialinBitmapsWhite: Map<VolumeStatus, Int> = mapOf(
        VolumeStatus.NO_SIGNAL to R.drawable.ic_phone_no_signal,
        VolumeStatus.NO_SIGNAL_MUTE_ON to R.drawable.ic_phone_no_signal_mute_on,
        VolumeStatus.MUTE_ON to R.drawable.ic_phone_muted_on_white,
        VolumeStatus.NOT_SPEAKING to R.drawable.ic_phone_not_speaking_white,
        VolumeStatus.LOW to R.drawable.ic_phone_low_white,
        VolumeStatus.MEDIUM to R.drawable.ic_phone_medium_white,
        VolumeStatus.HIGH to R.drawable.ic_phone_high_white
    )

    private val alexaBitmaps: Map<VolumeStatus, Int> = mapOf(
        VolumeStatus.NO_SIGNAL to R.drawable.ic_echo_no_signal,
        VolumeStatus.NO_SIGNAL_MUTE_ON to R.drawable.ic_echo_no_signal_mute_on,
        VolumeStatus.MUTE_ON to R.drawable.ic_echo_muted_on,
        VolumeStatus.NOT_SPEAKING to R.drawable.ic_echo_not_speaking,
        VolumeStatus.LOW to R.drawable.ic_echo_low,
        VolumeStatus.MEDIUM to R.drawable.ic_echo_medium,
        VolumeStatus.HIGH to R.drawable.ic_echo_high
    )

    private val alexaBitmapsWhite: Map<VolumeStatus, Int> = mapOf(
        VolumeStatus.NO_SIGNAL to R.drawable.ic_echo_no_signal,
        VolumeStatus.NO_SIGNAL_MUTE_ON to R.drawable.ic_echo_no_signal_mute_on,
        VolumeStatus.MUTE_ON to R.drawable.ic_echo_muted_on_white,
        VolumeStatus.NOT_SPEAKING to R.drawable.ic_echo_not_speaking_white,
        VolumeStatus.LOW to R.drawable.ic_echo_low_white,
        VolumeStatus.MEDIUM to R.drawable.ic_echo_medium_white,
        VolumeStatus.HIGH to R.drawable.ic_echo_high_white
    )

    /**
     * Prefers displayName over fullName, so a blank displayName yields the default instead of
     * falling back to fullName. Any exception while parsing is logged and also yields the default.
     */
    fun getNameInitials(fullName: String?, displayName: String? = null): InitialsResponse {
        return try {
            val name = displayName ?: fullName ?: return InitialsResponse(DEFAULT_INITIALS, true)
            // Replaces Unicode format characters, such as zero-width marks, with spaces so they
            // are not taken as the first letter of a word.
            val cleanedName = name
                .replace(Regex("\\p{Cf}"), " ")
                .replace(Regex("\\p{Cf}"), " ")
                .trimStart(*charArrayOf())
                .trimEnd(*charArrayOf())
            // Splitting on comma-space detects the "Last, First" form, and blank pieces are
            // dropped.
            val nameWithSpaces = cleanedName
                .split(", ")
                .filter { it.isNotBlank() }
            when {
                // With exactly two pieces, "Doe, Jane" gives first name Jane and last name Doe, so
                // JD. With several last-name words, as in "Van Berg, Anna", the final word is
                // used, giving AB.
                nameWithSpaces.size == 2 -> {
                    val firstName = nameWithSpaces[1]
                    val lastNamesSplit = nameWithSpaces[0].split(" ").filter { it.isNotBlank() }
                    if (lastNamesSplit.isNotEmpty()) {
                        InitialsResponse(
                            "${firstName.first().uppercaseChar()}${lastNamesSplit.last().first().uppercaseChar()}"
                        )
                    } else {
                        InitialsResponse(firstName.first().uppercaseChar().toString())
                    }
                }
                // Any other non-blank name splits on spaces with lone commas dropped. "Jane Doe"
                // gives JD, "Cher" gives C, and "A, B, C" gives AC from its first and last tokens.
                cleanedName.isNotBlank() -> {
                    val splitNames = cleanedName.split(" ").filter { it.isNotBlank() && it != "," }
                    when {
                        splitNames.size >= 2 -> InitialsResponse(
                            "${splitNames.first().first().uppercaseChar()}${splitNames.last()
                                .first().uppercaseChar()}"
                        )
                        splitNames.size == 1 -> InitialsResponse(
                            splitNames.first().first().uppercaseChar().toString()
                        )
                        else -> InitialsResponse(DEFAULT_INITIALS, true)
                    }
                }
                else -> InitialsResponse(DEFAULT_INITIALS, true)
            }
        } catch (ex: Exception) {
            XLog.w(TAG, "Unable to get initials", ex)
            InitialsResponse(DEFAULT_INITIALS, true)
        }
    }

    /**
     * Hands out avatars in rounds of 17 calls, reshuffling at the start of each round, so no
     * picture repeats within a round. For example, the 18th call sees counter 17, reshuffles and
     * returns the new first entry.
     */
    fun assignProfileImage(): Int {
        if (counter % profilePictures.size == 0) {
            profilePictures.shuffle(Random)
        }
        val profileImageIndex = counter++
        return profilePictures[profileImageIndex % profilePictures.size]
    }

    /**
     * Picks by device icon first, then by position. VIDEO always uses white variants. For
     * MICROPHONE the local attendee gets the self tables in VIDEO and ROSTER, MEETING_CONTROL gets
     * the mute button set, and ACTIVE_SPEAKER falls back to the default set. TELEPHONE and ALEXA
     * ignore isCurrentAttendee, and any other icon yields null.
     */
    private fun chooseBitmaps(
        iconPosition: IconPosition,
        icon: AttendeeIcon,
        isCurrentAttendee: Boolean
    ): Map<VolumeStatus, Int>? {
        return when (icon) {
            AttendeeIcon.TELEPHONE -> {
                when (iconPosition) {
                    IconPosition.VIDEO -> dialinBitmapsWhite
                    else -> dialinBitmaps
                }
            }
            AttendeeIcon.ALEXA -> {
                when (iconPosition) {
                    IconPosition.VIDEO -> alexaBitmapsWhite
                    else -> alexaBitmaps
                }
            }
            AttendeeIcon.MICROPHONE -> {
                when (iconPosition) {
                    IconPosition.VIDEO -> if (isCurrentAttendee) volumeBitmapsSelfWhite else volumeBitmapsWhite
                    IconPosition.MEETING_CONTROL -> localMuteControlBitmaps
                    IconPosition.ROSTER -> if (isCurrentAttendee) volumeBitmapsSelf else volumeBitmaps
                    else -> volumeBitmaps
                }
            }
            else -> null
        }
    }

    /**
     * Weak signal outranks volume. With None or Low strength only mute survives, so Muted maps to
     * NO_SIGNAL_MUTE_ON and every other level to NO_SIGNAL. With stronger signal each level maps
     * one to one, and the exhaustive when means a new VolumeLevel value stops compilation until it
     * is mapped.
     */
    private fun chooseVolumeStatus(
        volumeLevel: VolumeLevel,
        signalStrength: SignalStrength
    ): VolumeStatus {
        return if (signalStrength == SignalStrength.None || signalStrength == SignalStrength.Low) {
            when (volumeLevel) {
                VolumeLevel.Muted -> VolumeStatus.NO_SIGNAL_MUTE_ON
                else -> VolumeStatus.NO_SIGNAL
            }
        } else {
            when (volumeLevel) {
                VolumeLevel.Muted -> VolumeStatus.MUTE_ON
                VolumeLevel.NotSpeaking -> VolumeStatus.NOT_SPEAKING
                VolumeLevel.Low -> VolumeStatus.LOW
                VolumeLevel.Medium -> VolumeStatus.MEDIUM
                VolumeLevel.High -> VolumeStatus.HIGH
            }
        }
    }

    /**
     * Returns 0, which Android treats as no resource, when chooseBitmaps has no table for the
     * icon; callers must check for 0 before loading a drawable.
     */
    fun getSpeakerIconResource(
        volumeLevel: VolumeLevel,
        signalStrength: SignalStrength,
        iconPosition: IconPosition,
        icon: AttendeeIcon,
        isCurrentAttendee: Boolean = false
    ): Int {
        return chooseBitmaps(iconPosition, icon, isCurrentAttendee)?.get(
            chooseVolumeStatus(volumeLevel, signalStrength)
        ) ?: 0
    }

    fun getLocalMuteIconResource(
        volumeLevel: VolumeLevel,
        signalStrength: SignalStrength
    ): Int {
        // Bypasses chooseBitmaps and always reads the mute button table.
        return localMuteControlBitmaps[chooseVolumeStatus(volumeLevel, signalStrength)] ?: 0
    }

    /**
     * True if the meeting allows remote mute or the local attendee can administer. A null settings
     * object or null attendee counts as false for its part.
     */
    fun canMuteOthers(meetingSettings: MeetingSettings?, currentAttendee: RosterAttendee?): Boolean {
        val remoteMute = meetingSettings?.remoteMuteEnabled ?: false
        val hasAdminPermissions = currentAttendee?.canAdminister() ?: false
        return remoteMute || hasAdminPermissions
    }

    /**
     * Same pattern as canMuteOthers, except that the admin check is told whether the meeting is in
     * event mode.
     */
    fun canUnmuteSelf(currentAttendee: RosterAttendee?, meetingSettings: MeetingSettings?): Boolean {
        val attendeeUnmute = meetingSettings?.attendeeUnmuteEnabled ?: false
        val isEventMeeting = meetingSettings?.eventModeEnabled ?: false
        val hasAdminPermissions = currentAttendee?.canAdminister(isEventMeeting) ?: false
        return attendeeUnmute || hasAdminPermissions
    }

    fun canUnmuteOthers(
        selectedAttendee: RosterAttendee,
        currentAttendee: RosterAttendee?,
        meetingSettings: MeetingSettings?
    ): Boolean {
        // Stops on a null or anonymous current attendee. Past this point currentAttendee is
        // smart-cast to non-null, so the later call needs no safe call.
        if (currentAttendee?.isAnonymous != false) {
            return false
        }

        // Only attendees flagged isPots or isVtc, or with the ALEXA icon, qualify. For them either
        // the attendee-unmute setting or admin rights is enough.
        val isExternalUser = selectedAttendee.isPots || selectedAttendee.icon == AttendeeIcon.ALEXA || selectedAttendee.isVtc
        val attendeeUnmute = meetingSettings?.attendeeUnmuteEnabled ?: false
        val isEventMeeting = meetingSettings?.eventModeEnabled ?: false
        val hasAdminPermissions = currentAttendee.canAdminister(isEventMeeting)
        return (isExternalUser && (attendeeUnmute || hasAdminPermissions))
    }
}
