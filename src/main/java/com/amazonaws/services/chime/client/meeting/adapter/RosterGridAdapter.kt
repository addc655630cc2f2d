/*
 * Supplies the grid variant of the roster list: it passes every dependency to RosterAdapter and
 * adds only grid layouts and view holders. onCreateViewHolder maps each RosterViewType to a grid
 * binding and wraps it in an inner holder. Each holder hands its binding's views to the
 * RosterViewHolder type it extends by overriding that type's members. The roster and the two click
 * listeners come from the assisted Factory at run time, while Dagger injects the repositories,
 * accessibility provider, image loader and profile image factory. All three attendee holders
 * return the same photo corner radius.
 */
package com.amazonaws.services.chime.client.meeting.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import coil.ImageLoader

import com.amazon.chime.R
import com.amazon.chime.databinding.RosterGridEmbeddedStatusAttendeeBinding
import com.amazon.chime.databinding.RosterGridNonPresentAttendeeBinding
import com.amazon.chime.databinding.RosterGridPresentAttendeeBinding
import com.amazon.chime.databinding.RosterGridSectionDividerBinding
import com.amazon.chime.databinding.RosterGridSectionHeaderBinding
import com.amazonaws.services.chime.client.meeting.accessibility.RosterAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.repository.AnalyticsRepository
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.meeting.viewModel.RosterLayoutType
import com.amazonaws.services.chime.client.util.ProfileImageFactory

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

class RosterGridAdapter @AssistedInject constructor(
    @Assisted roster: Collection<RosterListItem>,
    @Assisted attendeeClickListener: MeetingViewPagerAdapter.AttendeeClickListener,
    @Assisted sectionClickListener: RosterAdapter.SectionClickListener,
    meetingRepository: MeetingRepository,
    analyticsRepository: AnalyticsRepository,
    accessibilityProvider: RosterAccessibilityProvider,
    imageLoader: ImageLoader,
    profileImageFactory: ProfileImageFactory
) : RosterAdapter(
    roster,
    attendeeClickListener,
    sectionClickListener,
    meetingRepository,
    analyticsRepository,
    accessibilityProvider,
    imageLoader,
    profileImageFactory
) {

    @AssistedFactory
    interface Factory {
        /**
         * Dagger generates the implementation, filling the five non-assisted constructor arguments
         * from its graph.
         */
        fun create(
            roster: Collection<RosterListItem>,
            attendeeClickListener: MeetingViewPagerAdapter.AttendeeClickListener,
            sectionClickListener: RosterAdapter.SectionClickListener
        ): RosterGridAdapter
    }

    companion object {
        /**
         * Returned as photoCornerRadius by all three attendee holders, so every grid photo gets
         * the same rounding.
         */
        private const val PHOTO_CORNER_RADIUS = 32f
    }

    /**
     * A getter with no backing field, so every read gives GRID.
     */
    override val rosterLayoutType: RosterLayoutType get() = RosterLayoutType.GRID

    /**
     * The when has no else branch, so adding a RosterViewType fails to compile until a grid layout
     * is mapped here. Each layout is inflated with attachToRoot false: the parent supplies layout
     * params but the view is not added to it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, rosterViewType: RosterViewType): RosterViewHolder = when (rosterViewType) {
        RosterViewType.PRESENT_ATTENDEE ->
            RosterGridPresentAttendeeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .run(::PresentAttendeeViewHolder)

        RosterViewType.NON_PRESENT_ATTENDEE ->
            RosterGridNonPresentAttendeeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .run(::NonPresentAttendeeHolder)

        RosterViewType.EMBEDDED_STATUS_ATTENDEE ->
            RosterGridEmbeddedStatusAttendeeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .run(::EmbeddedStatusViewHolder)

        RosterViewType.SECTION_HEADER ->
            RosterGridSectionHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .run(::SectionHeaderViewHolder)

        RosterViewType.SECTION_DIVIDER ->
            RosterGridSectionDividerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .run(::RosterGridSectionDividerViewHolder)
    }

    /**
     * Getters read the binding on each access and keep no view references of their own.
     */
    inner class SectionHeaderViewHolder(val binding: RosterGridSectionHeaderBinding) :
        RosterViewHolder.SectionHeaderViewHolder(binding.root) {
        override val sectionTitle: TextView get() = binding.sectionTitle

        override val sectionDescription: TextView get() = binding.sectionDescription

        override val sectionCount: TextView get() = binding.sectionCount

        override val expandCollapseButton: ImageView get() = binding.expandCollapseButton
    }

    /**
     * Adds no members, since the divider needs nothing beyond its root view.
     */
    inner class RosterGridSectionDividerViewHolder(val binding: RosterGridSectionDividerBinding) :
        RosterViewHolder.SectionDividerViewHolder(binding.root)


    inner class PresentAttendeeViewHolder(val binding: RosterGridPresentAttendeeBinding) :
        RosterViewHolder.AttendeeViewHolder.PresentAttendeeViewHolder(binding.root) {
        /**
         * backgroundRes is returned for the normal state and this drawable for the active speaker.
         */
        override val activeSpeakerBackgroundRes: Int get() = R.drawable.active_speaker_thumbnail

        override val backgroundRes: Int get() = R.drawable.thumbnail_bg

        override val photoCornerRadius: Float get() = PHOTO_CORNER_RADIUS

        override val attendeeProfilePictureView: ImageView get() = binding.profilePicture

        override fun getFeaturedVideoIndicatorView(): ImageView = binding.featureVideo

        override val attendeeInitialsTextView: TextView get() = binding.initialsText

        override val attendeeFullNameTextView: TextView get() = binding.attendeeName

        /**
         * The relative setter puts the icon at the start edge, so it flips in right-to-left
         * layouts. A null argument clears all four drawables, which also removes an icon set by an
         * earlier bind of this holder.
         */
        override fun setRoleIndicator(iconRes: Int?) {
            if (iconRes != null) {
                binding.attendeeName.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
            } else {
                binding.attendeeName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
        }

        override val videoIndicatorView: ImageView get() = binding.videoIndicator

        override val volumeIndicatorView: ImageView get() = binding.attendeeVolume
    }

    inner class NonPresentAttendeeHolder(val binding: RosterGridNonPresentAttendeeBinding) :
        RosterViewHolder.AttendeeViewHolder.NonPresentAttendeeViewHolder(binding.root) {
        override val photoCornerRadius: Float get() = PHOTO_CORNER_RADIUS

        /**
         * The base type allows null, but this layout has both an initials view and a picture view,
         * so real views are returned.
         */
        override val attendeeInitialsTextView: TextView? get() = binding.initialsText

        override val attendeeFullNameTextView: TextView get() = binding.attendeeName

        /**
         * Same start-edge rule as the present holder; a null argument clears an icon left from an
         * earlier bind.
         */
        override fun setRoleIndicator(iconRes: Int?) {
            if (iconRes != null) {
                binding.attendeeName.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
            } else {
                binding.attendeeName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
        }

        override val attendeeProfilePictureView: ImageView? get() = binding.profilePicture

        /**
         * A ConstraintLayout Group shows or hides all its referenced views together; the time
         * itself goes in runningLateTextView.
         */
        override val runningLateGroup: Group get() = binding.runningLateGroup

        override val runningLateTextView: TextView get() = binding.runningLateTime
    }

    inner class EmbeddedStatusViewHolder(val binding: RosterGridEmbeddedStatusAttendeeBinding) :
        RosterViewHolder.AttendeeViewHolder.EmbeddedStatusAttendeeViewHolder(binding.root) {
        override val photoCornerRadius: Float get() = PHOTO_CORNER_RADIUS

        /**
         * This layout has no initials view or picture view, so both getters return null, which the
         * nullable base type allows.
         */
        override val attendeeInitialsTextView: TextView? get() = null

        override val attendeeFullNameTextView: TextView get() = binding.attendeeName

        /**
         * Same as the other holders: a non-null icon goes at the start of the name, and null
         * clears it.
         */
        override fun setRoleIndicator(iconRes: Int?) {
            if (iconRes != null) {
                binding.attendeeName.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
            } else {
                binding.attendeeName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
        }

        override val attendeeProfilePictureView: ImageView? get() = null

        /**
         * Besides the name with its role icon, the status text is the only view this holder
         * exposes.
         */
        override val statusTextView: TextView get() = binding.statusText
    }
}
