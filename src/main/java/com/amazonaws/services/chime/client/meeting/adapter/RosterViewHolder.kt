/*
 * Binds roster list rows (section headers, dividers and attendee rows) to views that concrete
 * subclasses supply through abstract properties. Attendee rows go through bindAttendee, which sets
 * the role icon, the accessibility text, the name, initials and optional photo, the featured-video
 * badge and the click handler. It then calls onBindAttendee for the variant-specific part: volume,
 * video and speaker state for present attendees, a running-late countdown for absent ones, or a
 * status label. Present rows can also be refreshed in part through updateBindingFromPayload, which
 * copies only the changed fields onto the bound attendee before redrawing.
 */
package com.amazonaws.services.chime.client.meeting.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.accessibility.RosterAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.data.AttendeeStatus
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.client.meeting.util.IconPosition
import com.amazonaws.services.chime.client.meeting.util.PayloadType
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import java.util.Date
import kotlin.math.ceil

/**
 * The private constructor means only the holder types nested here can extend this class.
 */
abstract class RosterViewHolder private constructor(val root: View) : RecyclerView.ViewHolder(root) {
    companion object {
        /**
         * Divisor that turns a millisecond gap into minutes for the running-late countdown.
         */
        const val MILLISECONDS_IN_MINUTE = 1000 * 60
    }

    abstract class SectionHeaderViewHolder(root: View) : RosterViewHolder(root) {
        abstract val sectionTitle: TextView
        abstract val sectionCount: TextView
        abstract val sectionDescription: TextView
        abstract val expandCollapseButton: ImageView

        /**
         * Bind the roster header
         * */
        fun bindHeader(
            sectionHeader: RosterListItem.SectionHeader,
            sectionClickListener: RosterAdapter.SectionClickListener,
            accessibilityProvider: RosterAccessibilityProvider
        ) {
            val resources = root.context.resources

            sectionTitle.text = sectionHeader.rosterSection.getStatusAsLocalizedString(resources)
            sectionCount.text = sectionHeader.attendeesCount.toString()
            // The badge colour comes from the header item as a colour resource and is applied as a
            // tint, so the badge background's shape is kept.
            sectionCount.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(root.context, sectionHeader.badgeBackgroundColor)
            )

            // The listener sends the opposite of the current collapsed state: tapping a collapsed
            // section asks for it to expand (false), and tapping an expanded one asks for it to
            // collapse (true).
            root.setOnClickListener {
                sectionClickListener.onClick(sectionHeader.rosterSection, !sectionHeader.isCollapsed)
            }

            // The description is shown only when the section is expanded and has a description, so
            // a collapsed section always hides it.
            sectionDescription.isVisible =
                !sectionHeader.isCollapsed && sectionHeader.sectionDescription != null

            sectionHeader.sectionDescription?.let {
                sectionDescription.setText(it)
            }
            // Caret choice comes from expandedCollapsedDrawable below, so the icon tracks
            // isCollapsed on every bind.
            expandCollapseButton.setImageResource(
                sectionHeader.expandedCollapsedDrawable
            )
            expandCollapseButton.isVisible = true

            // The title's spoken description includes the attendee count, which the count badge
            // alone does not announce.
            sectionTitle.contentDescription =
                accessibilityProvider.getRosterSectionHeaderDescription(
                    sectionHeader.rosterSection,
                    sectionHeader.attendeesCount
                )
        }

        /**
         * Collapsed sections point the caret down and expanded ones point it up.
         */
        val RosterListItem.SectionHeader.expandedCollapsedDrawable: Int
            get() = if (isCollapsed) R.drawable.caret_down_large else R.drawable.caret_up_large
    }

    abstract class SectionDividerViewHolder(root: View) : RosterViewHolder(root)

    /**
     * Subclasses are limited to the three nested attendee variants because the constructor is
     * private.
     */
    abstract class AttendeeViewHolder private constructor(root: View) : RosterViewHolder(root) {
        abstract val photoCornerRadius: Float
        /**
         * Nullable because a layout may lack an initials view; bindAttendee and getProfileView
         * pass or use null as is.
         */
        abstract val attendeeInitialsTextView: TextView?
        abstract val attendeeFullNameTextView: TextView
        abstract val attendeeProfilePictureView: ImageView?
        open fun getFeaturedVideoIndicatorView(): ImageView? = null
        abstract fun onBindAttendee(
            attendee: RosterAttendee,
            rosterAdapter: RosterAdapter
        )

        abstract fun setRoleIndicator(iconRes: Int?)

        protected fun updateRosterAttendeeDescription(
            attendee: RosterAttendee,
            accessibilityProvider: RosterAccessibilityProvider
        ) {
            root.contentDescription =
                accessibilityProvider.getRosterAttendeeDescription(attendee)
        }

        /**
         * The common steps run first and onBindAttendee runs last, so variant code such as the
         * active-speaker background is applied after names and initials are set up.
         */
        fun bindAttendee(attendee: RosterAttendee, rosterAdapter: RosterAdapter) {
            val iconRes =
                getRoleIndicator(
                    attendee,
                    rosterAdapter.meetingRepository.isEventModeEnabled
                )
            setRoleIndicator(iconRes)

            updateRosterAttendeeDescription(attendee, rosterAdapter.accessibilityProvider)

            rosterAdapter.setUpNameAndInitials(
                attendee, attendeeFullNameTextView, attendeeInitialsTextView,
                attendeeProfilePictureView
            )

            // A photo request is built only when there is a photo view and a photo URL; the later
            // non-null assertions depend on this check.
            if (attendeeProfilePictureView != null && attendee.phonetoolProfile != null && attendee.phonetoolProfile?.photoUrl != null
            ) {
                val url = attendee.phonetoolProfile?.photoUrl
                val request = url?.let {
                    rosterAdapter.profileImageFactory.createImageRequest(
                        it, attendeeInitialsTextView,
                        attendeeProfilePictureView!!, photoCornerRadius, imageLoadListener = rosterAdapter
                    )
                }
                rosterAdapter.imageLoader.enqueue(request!!)
            }

            val featuredVideoIndicator = getFeaturedVideoIndicatorView()
            // featuredVideo is compared with true, so a null value hides the badge the same way
            // false does.
            featuredVideoIndicator?.isVisible = attendee.featuredVideo == true

            root.setOnClickListener {
                rosterAdapter.attendeeClickListener.onClicked(
                    attendee,
                    MeetingViewPagerAdapter.MenuType.ROSTER
                )
            }

            // The variant-specific binding runs last so it can override what the common steps set.
            onBindAttendee(attendee, rosterAdapter)
        }
        /**
         * Picks one role icon by priority: screen sharing beats organizer or admin, which beats
         * speaker. The speaker icon appears only in event mode. For example, an admin who is
         * sharing the screen gets ic_screenshare, and a speaker outside event mode gets null (no
         * icon).
         */
        protected fun getRoleIndicator(
            attendee: RosterAttendee,
            eventModeEnabled: Boolean
        ): Int? {
            return when {
                attendee.indicators.isPresentingScreen -> R.drawable.ic_screenshare
                attendee.isOrganizer || attendee.isAdmin -> R.drawable.ic_admin
                attendee.isSpeaker && eventModeEnabled -> R.drawable.ic_presenter
                else -> null
            }
        }

        abstract class PresentAttendeeViewHolder(root: View) : AttendeeViewHolder(root) {
            abstract val videoIndicatorView: ImageView
            abstract val volumeIndicatorView: ImageView
            abstract val backgroundRes: Int
            abstract val activeSpeakerBackgroundRes: Int

            /**
             * The highlight goes on the photo when a profile is available and on the initials view
             * otherwise; either may be null, in which case nothing is drawn.
             */
            private fun getProfileView(attendee: RosterAttendee): View? {
                return if (attendee.isPhonetoolProfileAvailable) attendeeProfilePictureView else attendeeInitialsTextView
            }

            private fun updateActiveSpeaker(attendee: RosterAttendee) {
                val profileView = getProfileView(attendee)
                // A null isActiveSpeaker counts as not speaking.
                if (attendee.isActiveSpeaker == true) {
                    profileView?.setBackgroundResource(activeSpeakerBackgroundRes)
                } else {
                    profileView?.setBackgroundResource(backgroundRes)
                }
            }

            private fun updateMicIndicator(attendee: RosterAttendee) {
                volumeIndicatorView.setImageResource(
                    attendee.getSpeakerIconResource(
                        IconPosition.ROSTER
                    )
                )

                // Muting resets the highlight. Because onBindAttendee calls updateActiveSpeaker
                // before this method, a muted active speaker ends with the normal background.
                if (attendee.volumeLevel == VolumeLevel.Muted) {
                    val profileView = getProfileView(attendee)
                    profileView?.setBackgroundResource(backgroundRes)
                }
            }

            override fun onBindAttendee(attendee: RosterAttendee, rosterAdapter: RosterAdapter) {
                val volumeImageView = volumeIndicatorView
                val videoImageView = videoIndicatorView

                // Non-present attendees get INVISIBLE rather than GONE here, so the volume icon
                // keeps its space and the row layout does not shift.
                if (attendee.status == AttendeeStatus.PRESENT) {
                    volumeImageView.visibility = View.VISIBLE
                    volumeImageView.setImageResource(
                        attendee.getSpeakerIconResource(
                            IconPosition.ROSTER
                        )
                    )
                } else {
                    volumeImageView.visibility = View.INVISIBLE
                }

                if (attendee.indicators.video) {
                    videoImageView.visibility = View.VISIBLE
                } else {
                    // The video icon uses GONE, so its space collapses when there is no video.
                    videoImageView.visibility = View.GONE
                }

                updateActiveSpeaker(attendee)
                updateMicIndicator(attendee)
            }

            /**
             * Partial refresh for one change type. The ACTIVE_SPEAKER and MIC_INDICATOR cases copy
             * the changed fields into the bound attendee so later binds and descriptions see them,
             * while ROLE reads its icon straight from updatedAttendee.
             */
            fun updateBindingFromPayload(
                attendee: RosterAttendee,
                updatedAttendee: RosterAttendee,
                payloadType: PayloadType,
                rosterAdapter: RosterAdapter
            ) {
                when (payloadType) {
                    PayloadType.ACTIVE_SPEAKER -> {
                        attendee.isActiveSpeaker = updatedAttendee.isActiveSpeaker
                        updateActiveSpeaker(attendee)
                    }
                    PayloadType.MIC_INDICATOR -> {
                        attendee.volumeLevel = updatedAttendee.volumeLevel
                        attendee.signalStrength = updatedAttendee.signalStrength
                        updateMicIndicator(attendee)
                    }
                    PayloadType.ROLE -> {
                        val iconRes =
                            getRoleIndicator(
                                updatedAttendee,
                                rosterAdapter.meetingRepository.isEventModeEnabled
                            )
                        setRoleIndicator(iconRes)
                    }
                    else -> {
                    }
                }
                // Runs for every payload type, so spoken text follows the copied fields.
                updateRosterAttendeeDescription(attendee, rosterAdapter.accessibilityProvider)
            }
        }

        abstract class NonPresentAttendeeViewHolder(root: View) : AttendeeViewHolder(root) {
            abstract val runningLateGroup: Group
            abstract val runningLateTextView: TextView

            override fun onBindAttendee(attendee: RosterAttendee, rosterAdapter: RosterAdapter) {
                // Only RUNNINGLATE attendees can show the late group; every other status hides it.
                if (attendee.status == AttendeeStatus.RUNNINGLATE) {
                    configureRunningLateAttendee(attendee)
                } else {
                    runningLateGroup.visibility = View.GONE
                }
            }

            private fun configureRunningLateAttendee(attendee: RosterAttendee) {
                val runningLateGroup = runningLateGroup
                val runningLateTextView = runningLateTextView

                attendee.lateEta?.let {
                    val currentTime = Date()
                    // Rounds up to whole minutes: an ETA 90 s ahead gives ceil(1.5) = 2, and an
                    // ETA 30 s ahead gives 1. An ETA that is now or already past gives 0 or less.
                    val timeInMinutes =
                        ceil((it.time - currentTime.time).toDouble() / MILLISECONDS_IN_MINUTE)
                            .toInt()

                    // A zero or negative minute count hides the group instead of showing a stale
                    // or negative time.
                    if (timeInMinutes > 0) {
                        runningLateGroup.visibility = View.VISIBLE
                        val format =
                            runningLateGroup.resources.getString(R.string.running_late_time)
                        // The string resource is used as a format pattern and is given the integer
                        // minute count.
                        runningLateTextView.text = String.format(format, timeInMinutes)
                    } else {
                        runningLateGroup.visibility = View.GONE
                    }
                } ?: run {
                    // A missing ETA hides the group even though the status is running late.
                    runningLateGroup.visibility = View.GONE
                }
            }
        }

        abstract class EmbeddedStatusAttendeeViewHolder(root: View) : AttendeeViewHolder(root) {
            abstract val statusTextView: TextView

            /**
             * Maps the attendee status to a label resource; any status not listed, such as
             * PRESENT, falls back to unknown_status.
             */
            private fun getEmbeddedStatusString(attendeeStatus: AttendeeStatus): Int {
                return when (attendeeStatus) {
                    AttendeeStatus.DROPPED -> R.string.embedded_status_dropped
                    AttendeeStatus.INVITED -> R.string.embedded_status_invited
                    AttendeeStatus.DECLINED -> R.string.embedded_status_declined
                    AttendeeStatus.HUNGUP -> R.string.embedded_status_hung_up
                    AttendeeStatus.RUNNINGLATE -> R.string.running_late
                    else -> R.string.unknown_status
                }
            }

            override fun onBindAttendee(attendee: RosterAttendee, rosterAdapter: RosterAdapter) {
                statusTextView.setText(getEmbeddedStatusString(attendee.status))
            }
        }
    }
}
