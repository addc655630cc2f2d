/*
 * Builds the list-layout form of the meeting roster by turning each RosterViewType into a view
 * holder over a list-specific binding. All three attendee holders inflate the same
 * RosterListAttendeeBinding and differ only in how their init blocks style and hide its views and
 * in which of those views they hand to the RosterAdapter base. The section header and divider
 * holders use their own bindings. The role icon is the one attendee view set through this adapter
 * rather than through a holder property, and each holder calls the private helper for it.
 */
package com.amazonaws.services.chime.client.meeting.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import coil.ImageLoader

import com.amazon.chime.R
import com.amazon.chime.databinding.RosterListAttendeeBinding
import com.amazon.chime.databinding.RosterListSectionDividerBinding
import com.amazon.chime.databinding.RosterListSectionHeaderBinding
import com.amazonaws.services.chime.client.meeting.accessibility.RosterAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.repository.AnalyticsRepository
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.meeting.viewModel.RosterLayoutType
import com.amazonaws.services.chime.client.util.ProfileImageFactory

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

class RosterListAdapter @AssistedInject constructor(
    @Assisted roster: Collection<RosterListItem>,
    @Assisted attendeeClickListener: MeetingViewPagerAdapter.AttendeeClickListener,
    @Assisted sectionClickListener: RosterAdapter.SectionClickListener,
    meetingRepository: MeetingRepository,
    analyticsRepository: AnalyticsRepository,
    accessibilityProvider: RosterAccessibilityProvider,
    imageLoader: ImageLoader, profileImageFactory: ProfileImageFactory
) :
    RosterAdapter(roster, attendeeClickListener, sectionClickListener, meetingRepository, analyticsRepository, accessibilityProvider, imageLoader, profileImageFactory) {

    companion object {
        /**
         * One radius shared by all three attendee holders, so changing it changes every attendee
         * row in this layout.
         */
        const val PHOTO_CORNER_RADIUS = 24F
    }

    /**
     * Fixed at LIST for every instance, which is what separates this adapter from other
     * RosterAdapter layouts.
     */
    override val rosterLayoutType: RosterLayoutType = RosterLayoutType.LIST

    @AssistedFactory
    interface Factory {
        fun create(
            @Assisted roster: Collection<RosterListItem>,
            @Assisted attendeeClickListener: MeetingViewPagerAdapter.AttendeeClickListener,
            @Assisted sectionClickListener: RosterAdapter.SectionClickListener
        ): RosterListAdapter
    }

    /**
     * The row for an attendee who is present. It exposes the volume and video indicators and the
     * active-speaker background, but not the status text or running-late views.
     */
    inner class RosterListPresentAttendeeViewHolder(val binding: RosterListAttendeeBinding) :
        RosterViewHolder.AttendeeViewHolder.PresentAttendeeViewHolder(binding.root) {

        /**
         * All three attendee holders are inner classes so they can reach this one helper. That
         * keeps the show and hide logic for the role icon in a single place.
         */
        override fun setRoleIndicator(@DrawableRes iconRes: Int?) {
            this@RosterListAdapter.setRoleIndicator(binding, iconRes)
        }

        override val attendeeFullNameTextView: TextView
            get() = binding.attendeeName

        override val attendeeInitialsTextView: TextView
            get() = binding.initialsText

        override val attendeeProfilePictureView: ImageView
            get() = binding.profilePicture

        override val volumeIndicatorView: ImageView
            get() = binding.attendeeVolume

        override val videoIndicatorView: ImageView
            get() = binding.videoIndicator

        override val activeSpeakerBackgroundRes: Int
            get() = R.drawable.active_speaker_list

        override val photoCornerRadius = PHOTO_CORNER_RADIUS

        override val backgroundRes: Int
            get() = R.drawable.thumbnail_list_bg

        /**
         * Set once when the holder is created and never reset here, so status and running-late
         * stay hidden for any attendee this holder is later rebound to.
         */
        init {
            binding.attendeeName.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.text_color_primary
                )
            )
            binding.initialsText.setTextColor(ContextCompat.getColor(binding.root.context, R.color.text_color_primary))
            binding.attendeeStatus.visibility = View.GONE
            binding.runningLateGroup.visibility = View.GONE
        }
    }

    /**
     * The row for an attendee who is not present. It uses the same layout as the present row but
     * exposes the running-late group and time instead of the volume and video indicators.
     */
    inner class RosterListNonPresentAttendeeViewHolder(val binding: RosterListAttendeeBinding) :
        RosterViewHolder.AttendeeViewHolder.NonPresentAttendeeViewHolder(binding.root) {

        override fun setRoleIndicator(@DrawableRes iconRes: Int?) {
            this@RosterListAdapter.setRoleIndicator(binding, iconRes)
        }

        override val attendeeFullNameTextView: TextView
            get() = binding.attendeeName

        override val attendeeInitialsTextView: TextView
            get() = binding.initialsText

        override val attendeeProfilePictureView: ImageView
            get() = binding.profilePicture

        override val runningLateGroup: Group
            get() = binding.runningLateGroup

        override val runningLateTextView: TextView
            get() = binding.runningLateTime

        override val photoCornerRadius: Float
            get() = PHOTO_CORNER_RADIUS

        /**
         * Init hides the role icon, but a non-null call to setRoleIndicator makes it visible
         * again, so the base class still decides whether it appears.
         */
        init {
            binding.profilePicture.setBackgroundResource(R.drawable.thumbnail_list_bg)
            binding.initialsText.setBackgroundResource(R.drawable.thumbnail_list_bg)
            binding.attendeeVolume.visibility = View.GONE
            binding.roleIndicator.visibility = View.GONE
            binding.attendeeVolume.visibility = View.GONE
            binding.attendeeName.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.text_color_not_present
                )
            )
            binding.initialsText.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.text_color_initials_not_present
                )
            )
            binding.attendeeStatus.visibility = View.GONE
        }
    }

    /**
     * The row for an attendee whose status text is shown inline. No profile picture view is
     * exposed, so only the initials and name render the attendee.
     */
    inner class RosterListEmbeddedStatusViewHolder(val binding: RosterListAttendeeBinding) :
        RosterViewHolder.AttendeeViewHolder.EmbeddedStatusAttendeeViewHolder(binding.root) {

        override fun setRoleIndicator(@DrawableRes iconRes: Int?) {
            this@RosterListAdapter.setRoleIndicator(binding, iconRes)
        }

        override val attendeeFullNameTextView: TextView
            get() = binding.attendeeName

        override val attendeeInitialsTextView: TextView
            get() = binding.initialsText

        override val attendeeProfilePictureView: ImageView?
            get() = null

        override val photoCornerRadius: Float
            get() = PHOTO_CORNER_RADIUS

        override val statusTextView: TextView
            get() = binding.attendeeStatus

        /**
         * Same dimmed styling as the non-present row, except that attendeeStatus is left visible
         * because it is exposed as statusTextView.
         */
        init {
            binding.profilePicture.setBackgroundResource(R.drawable.thumbnail_list_bg)
            binding.initialsText.setBackgroundResource(R.drawable.thumbnail_list_bg)
            binding.attendeeVolume.visibility = View.GONE
            binding.roleIndicator.visibility = View.GONE
            binding.attendeeVolume.visibility = View.GONE
            binding.attendeeName.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.text_color_not_present
                )
            )
            binding.initialsText.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.text_color_initials_not_present
                )
            )
        }
    }

    /**
     * Only maps the header binding's views onto the base class properties. All behaviour,
     * including expand and collapse, lives in RosterViewHolder.SectionHeaderViewHolder.
     */
    inner class SectionHeaderViewHolder(val binding: RosterListSectionHeaderBinding) :
        RosterViewHolder.SectionHeaderViewHolder(binding.root) {
        override val expandCollapseButton: ImageView
            get() = binding.expandCollapseButton

        override val sectionDescription: TextView
            get() = binding.sectionDescription

        override val sectionTitle: TextView
            get() = binding.sectionTitle

        override val sectionCount: TextView
            get() = binding.sectionCount
    }

    inner class SectionDividerViewHolder(val binding: RosterListSectionDividerBinding) :
        RosterViewHolder.SectionDividerViewHolder(binding.root)

    /**
     * The when has no else branch, so it compiles only while it covers every RosterViewType. A new
     * type therefore needs its own branch here. Each binding is inflated with the parent so it
     * gets the parent's layout params, with attachToRoot false because the list attaches the row
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, rosterViewType: RosterViewType): RosterViewHolder {
        return when (rosterViewType) {
            RosterViewType.SECTION_HEADER -> SectionHeaderViewHolder(
                RosterListSectionHeaderBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
            RosterViewType.SECTION_DIVIDER -> SectionDividerViewHolder(
                RosterListSectionDividerBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
            RosterViewType.PRESENT_ATTENDEE -> RosterListPresentAttendeeViewHolder(
                RosterListAttendeeBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
            RosterViewType.NON_PRESENT_ATTENDEE -> RosterListNonPresentAttendeeViewHolder(
                RosterListAttendeeBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
            RosterViewType.EMBEDDED_STATUS_ATTENDEE -> RosterListEmbeddedStatusViewHolder(
                RosterListAttendeeBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
        }
    }

    /**
     * A null iconRes means no role icon. GONE rather than INVISIBLE removes the icon's space from
     * the row.
     */
    private fun setRoleIndicator(binding: RosterListAttendeeBinding, @DrawableRes iconRes: Int?) {
        if (iconRes != null) {
            binding.roleIndicator.setImageResource(iconRes)
            binding.roleIndicator.visibility = View.VISIBLE
        } else {
            binding.roleIndicator.visibility = View.GONE
        }
    }
}
