/*
 * Backs a RecyclerView roster with a fixed collection of section headers, dividers and attendees,
 * while subclasses supply view holder creation and the layout type. getItemViewType maps the item
 * at each position to a layout resource id. The framework hands that id back to
 * onCreateViewHolder, which turns it into a RosterViewType for the subclass. Binding casts the
 * item to match the holder kind, and payload updates reach only present-attendee holders. Image
 * load results and initials setup report to the analytics repository.
 */
package com.amazonaws.services.chime.client.meeting.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.ImageLoader

import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.accessibility.RosterAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.adapter.MeetingViewPagerAdapter.AttendeeClickListener
import com.amazonaws.services.chime.client.meeting.data.AttendeeStatus
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.client.meeting.repository.AnalyticsRepository
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.meeting.util.Payload
import com.amazonaws.services.chime.client.meeting.util.ProfileSheetUtil
import com.amazonaws.services.chime.client.meeting.viewModel.RosterLayoutType
import com.amazonaws.services.chime.client.meeting.viewModel.RosterSection
import com.amazonaws.services.chime.client.util.ImageLoadListener
import com.amazonaws.services.chime.client.util.ProfileImageFactory

abstract class RosterAdapter(
    private val roster: Collection<RosterListItem>,
    val attendeeClickListener: AttendeeClickListener,
    val sectionClickListener: SectionClickListener,
    val meetingRepository: MeetingRepository,
    val analyticsRepository: AnalyticsRepository,
    val accessibilityProvider: RosterAccessibilityProvider,
    val imageLoader: ImageLoader,
    val profileImageFactory: ProfileImageFactory
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ImageLoadListener {
    /**
     * Each id is a layout resource id, so one value serves both as the RecyclerView view type and
     * as the layout to inflate.
     */
    enum class RosterViewType(val id: Int) {
        SECTION_HEADER(R.layout.roster_grid_section_header),
        SECTION_DIVIDER(R.layout.roster_grid_section_divider),
        PRESENT_ATTENDEE(R.layout.thumbnail_present),
        NON_PRESENT_ATTENDEE(R.layout.thumbnail_non_present),
        EMBEDDED_STATUS_ATTENDEE(R.layout.thumbnail_embedded_status)
        ;

        companion object {
            /**
             * Linear search over all values; an id outside the enum yields null, which
             * onCreateViewHolder turns into an exception.
             */
            fun fromInt(id: Int): RosterViewType? {
                for (rosterViewType in values()) {
                    if (rosterViewType.id == id) return rosterViewType
                }

                return null
            }
        }
    }

    interface SectionClickListener {
        fun onClick(rosterSection: RosterSection, isCollapsed: Boolean)
    }

    abstract fun onCreateViewHolder(parent: ViewGroup, rosterViewType: RosterViewType): RosterViewHolder
    abstract val rosterLayoutType: RosterLayoutType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       // An unrecognized view type throws ClassCastException instead of falling back to a default
       // holder.
       return onCreateViewHolder(parent, RosterViewType.fromInt(viewType) ?: throw ClassCastException("Unknown viewType $viewType"))
    }

    /**
     * On a non-list Collection, elementAt walks the elements up to position, so each lookup can
     * cost linear time.
     */
    override fun getItemViewType(position: Int) = when (roster.elementAt(position)) {
        is RosterListItem.SectionHeader -> RosterViewType.SECTION_HEADER.id
        is RosterListItem.SectionDivider -> RosterViewType.SECTION_DIVIDER.id
        is RosterListItem.Attendee -> {
            val rosterListItem = roster.elementAt(position) as RosterListItem.Attendee
            val attendee = rosterListItem.attendee
            // Present and checked-in attendees share one layout whatever their guest flag or
            // section; a checked-in guest in the GUEST section still gets PRESENT_ATTENDEE.
            if (attendee.status == AttendeeStatus.PRESENT || attendee.status == AttendeeStatus.CHECKEDIN) {
                RosterViewType.PRESENT_ATTENDEE.id
            } else {
                // Only a non-present guest listed in the GUEST section gets the embedded-status
                // layout; the same guest in any other section falls through to
                // NON_PRESENT_ATTENDEE.
                if (attendee.isGuest && rosterListItem.section == RosterSection.GUEST) {
                    RosterViewType.EMBEDDED_STATUS_ATTENDEE.id
                } else {
                    RosterViewType.NON_PRESENT_ATTENDEE.id
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rosterListItem = roster.elementAt(position)
        // Holders that are neither header nor attendee holders, such as dividers, are left
        // unbound.
        if (holder is RosterViewHolder.SectionHeaderViewHolder) {
            holder.bindHeader(rosterListItem as RosterListItem.SectionHeader, sectionClickListener, accessibilityProvider)
        } else if (holder is RosterViewHolder.AttendeeViewHolder) {
            val attendee = rosterListItem as RosterListItem.Attendee
            holder.bindAttendee(attendee.attendee, this)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, super performs a full bind through the two-argument overload.
        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // The payload path assumes the position holds an attendee; any other item type fails
            // this cast.
            val rosterListItem = roster.elementAt(position) as RosterListItem.Attendee
            val originalAttendee = rosterListItem.attendee
            if (holder is RosterViewHolder.AttendeeViewHolder.PresentAttendeeViewHolder) {
                // Payloads are applied in order, each comparing the stored attendee with the
                // payload's updated attendee for its payload type; other holder kinds ignore
                // payloads entirely.
                for (payload in payloads) {
                    val attendeeUpdatePayload: Payload = payload as Payload
                    holder.updateBindingFromPayload(
                        originalAttendee,
                        attendeeUpdatePayload.updatedAttendee,
                        attendeeUpdatePayload.payloadType,
                        this
                    )
                }
            }
        }
    }

    override fun getItemCount() = roster.size

    fun setUpNameAndInitials(
        attendee: RosterAttendee,
        nameTextView: TextView?,
        initialsTextView: TextView?,
        profileImageView: ImageView?
    ) {
        ProfileSheetUtil.setupFullName(attendee.fullName, nameTextView, profileImageView)
        // The metric flag is set only when an initials view exists, setupInitials returns true and
        // the attendee is the current user; a null view makes let yield null, which is not equal
        // to true.
        if (initialsTextView?.let {
                ProfileSheetUtil.setupInitials(attendee.fullName, it)
            } == true) {
            if (attendee.isCurrentAttendee) {
                analyticsRepository.setSendRosterInitialsErrorMetrics(true)
            }
        }
    }

    /**
     * Image load outcomes are recorded per photo URL, true on success and false on error.
     */
    override fun onSuccess(photoUrl: String) {
        analyticsRepository.updateImageLoaded(photoUrl, true)
    }

    override fun onError(photoUrl: String) {
        analyticsRepository.updateImageLoaded(photoUrl, false)
    }
}
