/*
 * Builds the ordered list of string resource IDs for an attendee's context menu. The options
 * depend on whether the selected attendee is the current user, on attendance status, anonymity and
 * administer rights, on meeting settings, and on the tile the menu opened from. Options are
 * gathered into video, contact and moderator groups, then joined in that order with -1 entries
 * between non-empty groups. AttendeeUtil decides the mute permissions, and a private helper
 * decides whether feature options appear.
 */
package com.amazonaws.services.chime.client.meeting.util

import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.adapter.MeetingViewPagerAdapter.MenuType
import com.amazonaws.services.chime.client.meeting.data.AttendeeStatus
import com.amazonaws.services.chime.client.meeting.data.MeetingSettings
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel

object AttendeeMenuUtil {
    const val EMAIL = "email"

    /**
     * The result may be empty, for example when an anonymous user opens the menu of another
     * anonymous attendee who is neither present nor checked in.
     */
    @Suppress("LongParameterList", "ComplexMethod")
    fun prepareMenuOptions(
        selectedAttendee: RosterAttendee,
        currentAttendee: RosterAttendee,
        meetingSettings: MeetingSettings,
        isP2P: Boolean,
        featuredVideoAttendeeId: String?,
        menuType: MenuType,
        isBackCamera: Boolean,
        isOneOnOne: Boolean,
        isScreenShareOn: Boolean
    ): List<Int> {
        // The groups are kept apart so that separators go only between groups that end up
        // non-empty.
        val menuOptionIds = mutableListOf<Int>()
        val videoOptions = mutableListOf<Int>()
        val contactOptions = mutableListOf<Int>()
        val moderatorOptions = mutableListOf<Int>()
        // On the user's own tile only self actions (feature, camera, mute) are offered, and the
        // contact and moderator groups stay empty.
        if (selectedAttendee.attendeeId == currentAttendee.attendeeId) {
            if (selectedAttendee.indicators.video && shouldShowFeatureOption(isOneOnOne, menuType, isScreenShareOn)) {
                if (selectedAttendee.attendeeId == featuredVideoAttendeeId) {
                    videoOptions.add(R.string.unfeature_my_video)
                } else {
                    videoOptions.add(R.string.feature_my_video)
                }
            }
            // Camera switching is offered only from video tile menus, and it always names the
            // camera not in use.
            if (menuType == MenuType.VIDEO_GRID ||
                menuType == MenuType.FEATURED_VIDEO_BIG_TILE ||
                menuType == MenuType.FEATURED_VIDEO_SMALL_TILE
            ) {
                if (isBackCamera) {
                    videoOptions.add(R.string.switch_to_front_camera)
                } else {
                    videoOptions.add(R.string.switch_to_rear_camera)
                }
            }

            // A null volume level counts as not muted, so mute is offered; unmute also requires
            // AttendeeUtil.canUnmuteSelf.
            if (selectedAttendee.status == AttendeeStatus.PRESENT) {
                val volumeLevel: VolumeLevel? = selectedAttendee.volumeLevel
                if (volumeLevel == VolumeLevel.Muted) {
                    if (AttendeeUtil.canUnmuteSelf(currentAttendee, meetingSettings))
                        videoOptions.add(R.string.unmute_myself)
                } else {
                    videoOptions.add(R.string.mute_myself)
                }
            }
        } else {
            // Checked-in attendees can be featured, but the mute controls below require PRESENT.
            if (selectedAttendee.status == AttendeeStatus.PRESENT
                || selectedAttendee.status == AttendeeStatus.CHECKEDIN
            ) {
                if (selectedAttendee.indicators.video && shouldShowFeatureOption(isOneOnOne, menuType, isScreenShareOn)) {
                    if (selectedAttendee.attendeeId == featuredVideoAttendeeId) {
                        videoOptions.add(R.string.unfeature_video)
                    } else {
                        videoOptions.add(R.string.feature_video)
                    }
                }
            }
            // Anonymous users never get mute or unmute controls for other attendees.
            if (!currentAttendee.isAnonymous && selectedAttendee.status == AttendeeStatus.PRESENT) {
                val volumeLevel: VolumeLevel? = selectedAttendee.volumeLevel
                if (volumeLevel == VolumeLevel.Muted) {
                    if (AttendeeUtil.canUnmuteOthers(selectedAttendee, currentAttendee, meetingSettings)) {
                        videoOptions.add(R.string.unmute_attendee)
                    }
                } else {
                    if (AttendeeUtil.canMuteOthers(meetingSettings, currentAttendee)) {
                        videoOptions.add(R.string.mute_attendee)
                    }
                }
            }
            if (!currentAttendee.isAnonymous && !selectedAttendee.isAnonymous) {
                contactOptions.add(R.string.message_directly)
            }
            if (!selectedAttendee.isAnonymous) {
                contactOptions.add(R.string.copy_email)
            }
            // Administrators never see presenter or removal actions for other administrators; the
            // presenter toggle needs event mode, and removal is withheld in P2P meetings.
            if (!currentAttendee.isAnonymous && currentAttendee.canAdminister()) {
                if (meetingSettings.eventModeEnabled && !selectedAttendee.canAdminister()) {
                    if (!selectedAttendee.isSpeaker) moderatorOptions.add(R.string.add_to_presenters)
                    else moderatorOptions.add(R.string.remove_from_presenters)
                }
                if (!selectedAttendee.canAdminister() && !isP2P) {
                    moderatorOptions.add(R.string.remove_from_meeting)
                }
            }
        }
        // -1 marks a separator between option groups
        if (moderatorOptions.isNotEmpty() && (videoOptions.isNotEmpty() || contactOptions.isNotEmpty())) {
            // Example: video [feature_video], empty contact and moderator [remove_from_meeting]
            // give [feature_video, -1, remove_from_meeting].
            moderatorOptions.add(0, -1)
        }
        // With all three groups filled, the result is video, -1, contact, -1, moderator; a contact
        // group with no video group gets no leading separator.
        if (contactOptions.isNotEmpty() && videoOptions.isNotEmpty()) {
            contactOptions.add(0, -1)
        }

        menuOptionIds.addAll(videoOptions)
        menuOptionIds.addAll(contactOptions)
        menuOptionIds.addAll(moderatorOptions)
        return menuOptionIds
    }

    /**
     * Feature options are hidden in one-on-one or screen-share meetings except on the small
     * featured tile; for example, isOneOnOne true with FEATURED_VIDEO_BIG_TILE returns false.
     */
    private fun shouldShowFeatureOption(
        isOneOnOne: Boolean,
        menuType: MenuType,
        isScreenShareOn: Boolean
    ): Boolean {
        return (isOneOnOne || isScreenShareOn)
            .not() || menuType == MenuType.FEATURED_VIDEO_SMALL_TILE
    }
}
