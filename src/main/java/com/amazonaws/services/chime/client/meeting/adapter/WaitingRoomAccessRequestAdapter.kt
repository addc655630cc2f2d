/*
 * Shows a waiting-room section in a RecyclerView as a header, one row per access request and a
 * footer, drawn from a list of WaitingRoomAdapterItem values that ListAdapter diffs with
 * AccessRequestDiffUtilCallback. Each item kind is mapped to a layout resource id in
 * getItemViewType, and onCreateViewHolder maps that id back through WaitingRoomViewType to build
 * the matching holder. Header bindings come from either the list or the grid layout, chosen by the
 * adapter's rosterLayoutType, behind one interface so a single holder class serves both. Holders
 * store the item they last bound, and their click listeners, set once at creation, read that
 * stored item and forward ids or state to AdapterClickListener.
 */
package com.amazonaws.services.chime.client.meeting.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.amazon.chime.R
import com.amazon.chime.databinding.LayoutSectionFooterBinding
import com.amazon.chime.databinding.RosterGridSectionHeaderBinding
import com.amazon.chime.databinding.RosterListSectionHeaderBinding
import com.amazon.chime.databinding.RosterListWaitingRoomAttendeeBinding
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAccessRequest
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.meeting.viewModel.RosterLayoutType
import com.amazonaws.services.chime.client.meeting.viewModel.RosterSection

/**
 * rosterLayoutType is fixed for the adapter's lifetime and only decides which header layout is
 * inflated; rows and footers look the same in both modes.
 */
class WaitingRoomAccessRequestAdapter(
    private val adapterClickListener: AdapterClickListener,
    val rosterLayoutType: RosterLayoutType = RosterLayoutType.LIST

) : ListAdapter<WaitingRoomAccessRequestAdapter.WaitingRoomAdapterItem, WaitingRoomAccessRequestAdapter.WaitingRoomViewHolder>(AccessRequestDiffUtilCallback) {

    /**
     * Receives every click from the holders; the adapter itself changes no data, so the list only
     * updates when the listener's side submits a new one.
     */
    interface AdapterClickListener {
        fun onAdmitClicked(accessRequestId: String)
        fun onDenyClicked(accessRequestId: String)
        fun onSectionFooterActionClicked()
        fun onSectionClicked(rosterSection: RosterSection, isCollapsed: Boolean)
    }
    /**
     * The layout resource id doubles as the RecyclerView view type, so one id names both the view
     * type and the layout that backs it.
     */
    enum class WaitingRoomViewType(val id: Int) {
        SECTION_HEADER(R.layout.roster_list_section_header),
        WAITING_ROOM_ACCESS_REQUEST(R.layout.roster_list_waiting_room_attendee),
        SECTION_FOOTER(R.layout.layout_section_footer);
        companion object {
            /**
             * Returns null for an id that matches no entry, leaving the error handling to the
             * caller.
             */
            fun fromInt(id: Int) = values().firstOrNull { id == it.id }
        }
    }
    sealed class WaitingRoomViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        class AccessRequestViewHolder(
            val binding: RosterListWaitingRoomAttendeeBinding,
            adapterClickListener: AdapterClickListener
        ) : WaitingRoomViewHolder(binding.root) {

            /**
             * Null until the first bind, so a click before then does nothing; because holders are
             * recycled, bind overwrites it and clicks always act on the request currently shown.
             */
            var accessRequest: WaitingRoomAccessRequest? = null

            /**
             * Listeners are attached once here rather than in bind, which avoids re-registering on
             * every rebind; they read accessRequest at click time.
             */
            init {
                binding.admitButton.setOnClickListener {
                    accessRequest?.let { request ->
                        adapterClickListener.onAdmitClicked(request.accessRequestId)
                    }
                }

                binding.denyButton.setOnClickListener {
                    accessRequest?.let { request ->
                        adapterClickListener.onDenyClicked(request.accessRequestId)
                    }
                }
            }

            fun bind(accessRequest: WaitingRoomAccessRequest) {
                this.accessRequest = accessRequest
                binding.attendeeName.text = InMeetingUtil.getInformalDisplayName(displayName = accessRequest.displayName)
                // A null email becomes an empty string so a recycled row never keeps the previous
                // attendee's address.
                binding.attendeeEmail.text = accessRequest.email ?: ""
                // The email line shows only for a non-anonymous request with a non-empty email;
                // for example an anonymous request that has an email still hides it.
                binding.attendeeEmail.visibility =
                    if (!accessRequest.isAnonymous &&
                        !accessRequest.email.isNullOrEmpty()
                    ) View.VISIBLE
                    else View.GONE
            }
        }
        class SectionHeaderViewHolder(
            val binding: SectionHeaderViewBinding,
            adapterClickListener: AdapterClickListener,
        ) : WaitingRoomViewHolder(binding.root) {

            var sectionHeader: WaitingRoomAdapterItem.SectionHeader? = null

            init {
                // Sends the collapsed state as it was at the last bind, with null counted as
                // false; the listener decides what the click does.
                binding.root.setOnClickListener {
                    sectionHeader?.let {
                        adapterClickListener.onSectionClicked(
                            RosterSection.WAITING_ROOM,
                            it.isCollapsed == true
                        )
                    }
                }
            }

            /**
             * Common view of the list and grid header bindings, filled in by inflateHeaderBinding,
             * so bind works on either layout.
             */
            interface SectionHeaderViewBinding {
                val root: View
                val expandCollapseButton: ImageView
                val sectionCount: TextView
                val sectionDescription: TextView
                val sectionTitle: TextView
            }

            fun bind(sectionHeader: WaitingRoomAdapterItem.SectionHeader) {
                val binding = this.binding
                val context = binding.root.context
                this.sectionHeader = sectionHeader
                binding.sectionTitle.setText(sectionHeader.title)
                binding.sectionCount.text = sectionHeader.accessRequestCount.toString()
                // badgeBackgroundColor is a color resource id, so it is resolved against the
                // view's context before being turned into a tint.
                binding.sectionCount.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        sectionHeader.badgeBackgroundColor
                    )
                )
                // The description is cleared when absent because a recycled header may still hold
                // text from an earlier bind.
                sectionHeader.sectionDescription?.let { binding.sectionDescription.setText(it) } ?: run { binding.sectionDescription.text = "" }
                // Shown only when the section is not collapsed and has a description; isCollapsed
                // null with a description counts as expanded and shows it, while true hides it.
                binding.sectionDescription.visibility = if (sectionHeader.isCollapsed != true && sectionHeader.sectionDescription != null) View.VISIBLE else View.GONE
                binding.expandCollapseButton.setImageResource(getExpandedCollapsedDrawable(sectionHeader.isCollapsed == true))
                // isCollapsed null marks a section that cannot be collapsed, so the caret is
                // hidden; otherwise it points down when collapsed and up when expanded.
                binding.expandCollapseButton.visibility =
                    if (sectionHeader.isCollapsed == null) View.GONE else View.VISIBLE
            }

            fun getExpandedCollapsedDrawable(isCollapsed: Boolean): Int {
                return if (isCollapsed) R.drawable.caret_down_large else R.drawable.caret_up_large
            }
        }

        class SectionFooterViewHolder(
            val binding: LayoutSectionFooterBinding,
            adapterClickListener: AdapterClickListener,
        ) : WaitingRoomViewHolder(binding.root) {

            init {
                binding.footerAction.setOnClickListener {
                    adapterClickListener.onSectionFooterActionClicked()
                }
            }

            fun bind(footer: WaitingRoomAdapterItem.SectionFooter) {
                binding.footerAction.text = footer.actionStringText
                // With showAction false the footer view stays but its action button is hidden.
                binding.footerAction.visibility =
                    if (footer.showAction) View.VISIBLE else View.GONE
            }
        }
    }

    sealed class WaitingRoomAdapterItem {
        data class AccessRequest(val accessRequest: WaitingRoomAccessRequest) : WaitingRoomAdapterItem()
        /**
         * title and sectionDescription are string resource ids; isCollapsed is tri-state, with
         * null meaning the section has no expand or collapse control.
         */
        data class SectionHeader(
            val title: Int,
            val accessRequestCount: Int,
            val sectionDescription: Int? = null,
            val isCollapsed: Boolean? = null,
            @ColorRes val badgeBackgroundColor: Int = R.color.badge_background,
            val layoutType: RosterLayoutType
        ) : WaitingRoomAdapterItem()

        data class SectionFooter(
            val showAction: Boolean,
            val actionStringText: String
        ) : WaitingRoomAdapterItem()
    }

    object AccessRequestDiffUtilCallback : DiffUtil.ItemCallback<WaitingRoomAdapterItem>() {
        override fun areItemsTheSame(
            oldItem: WaitingRoomAdapterItem,
            newItem: WaitingRoomAdapterItem
        ): Boolean {
            // Any two items of the same kind count as the same item, so a replaced or reordered
            // access request is reported as a content change at that position rather than as an
            // insert, remove or move.
            return oldItem::class.java == newItem::class.java
        }

        // Access requests are compared by id only; other items by full equality.
        override fun areContentsTheSame(
            oldItem: WaitingRoomAdapterItem,
            newItem: WaitingRoomAdapterItem
        ): Boolean {
            // So two requests with the same id but a different display name or email count as
            // unchanged, and their row is not rebound.
            return if (oldItem is WaitingRoomAdapterItem.AccessRequest) {
                newItem::class.java == oldItem::class.java &&
                        (newItem as WaitingRoomAdapterItem.AccessRequest).accessRequest.accessRequestId ==
                        oldItem.accessRequest.accessRequestId
            } else {
                // Headers and footers are data classes, so this compares every property, such as
                // count, collapsed state and footer text.
                newItem == oldItem
            }
        }
    }

    /**
     * Typed counterpart of the public override; the when is exhaustive over the enum, so each view
     * type yields exactly one holder kind.
     */
    private fun onCreateViewHolder(parent: ViewGroup, viewType: WaitingRoomViewType): WaitingRoomViewHolder {
        return when (viewType) {
            WaitingRoomViewType.WAITING_ROOM_ACCESS_REQUEST -> {
                val inflater = LayoutInflater.from(parent.context)
                // attachToRoot is false because RecyclerView attaches the holder's view itself;
                // parent still supplies layout params.
                val attendeeBinding = RosterListWaitingRoomAttendeeBinding.inflate(inflater, parent, false)
                WaitingRoomViewHolder.AccessRequestViewHolder(attendeeBinding, adapterClickListener)
            }
            WaitingRoomViewType.SECTION_FOOTER -> {
                val inflater = LayoutInflater.from(parent.context)
                val footerBinding = LayoutSectionFooterBinding.inflate(inflater, parent, false)
                WaitingRoomViewHolder.SectionFooterViewHolder(footerBinding, adapterClickListener)
            }
            WaitingRoomViewType.SECTION_HEADER -> {
                // The header layout follows the adapter's rosterLayoutType, not the layoutType
                // carried by the SectionHeader item.
                val sectionHeaderBinding: WaitingRoomViewHolder.SectionHeaderViewHolder.SectionHeaderViewBinding = this.inflateHeaderBinding(parent, rosterLayoutType)
                WaitingRoomViewHolder.SectionHeaderViewHolder(sectionHeaderBinding, adapterClickListener)

            }
        }
    }

    /**
     * Wraps the generated list or grid binding in an anonymous object whose getters forward to the
     * binding's views, so both layouts need views with these names and types.
     */
    private fun inflateHeaderBinding(
        parent: ViewGroup,
        layoutType: RosterLayoutType
    ): WaitingRoomViewHolder.SectionHeaderViewHolder.SectionHeaderViewBinding {
        return when (layoutType) {
            RosterLayoutType.LIST -> {
                val inflater = LayoutInflater.from(parent.context)
                val sectionHeaderBinding: RosterListSectionHeaderBinding = RosterListSectionHeaderBinding.inflate(inflater, parent, false)
                object : WaitingRoomViewHolder.SectionHeaderViewHolder.SectionHeaderViewBinding {
                    override val root: View
                        get() = sectionHeaderBinding.root
                    override val expandCollapseButton: ImageView
                        get() = sectionHeaderBinding.expandCollapseButton
                    override val sectionCount: TextView
                        get() = sectionHeaderBinding.sectionCount
                    override val sectionDescription: TextView
                        get() = sectionHeaderBinding.sectionDescription
                    override val sectionTitle: TextView
                        get() = sectionHeaderBinding.sectionTitle
                }
            }
            RosterLayoutType.GRID -> {
                val inflater = LayoutInflater.from(parent.context)
                val sectionHeaderBinding: RosterGridSectionHeaderBinding = RosterGridSectionHeaderBinding.inflate(
                    inflater,
                    parent,
                    false
                )
                object : WaitingRoomViewHolder.SectionHeaderViewHolder.SectionHeaderViewBinding {
                    override val root: View
                        get() = sectionHeaderBinding.root
                    override val expandCollapseButton: ImageView
                        get() = sectionHeaderBinding.expandCollapseButton
                    override val sectionCount: TextView
                        get() = sectionHeaderBinding.sectionCount
                    override val sectionDescription: TextView
                        get() = sectionHeaderBinding.sectionDescription
                    override val sectionTitle: TextView
                        get() = sectionHeaderBinding.sectionTitle
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when is exhaustive over the sealed item class, so every item kind has a view type
        // and adding a kind will not compile until it is handled here.
        return when (getItem(position)) {
            is WaitingRoomAdapterItem.SectionHeader -> WaitingRoomViewType.SECTION_HEADER.id
            is WaitingRoomAdapterItem.AccessRequest -> WaitingRoomViewType.WAITING_ROOM_ACCESS_REQUEST.id
            is WaitingRoomAdapterItem.SectionFooter -> WaitingRoomViewType.SECTION_FOOTER.id
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewTypeId: Int
    ): WaitingRoomViewHolder {
        // An id that fromInt does not know stops holder creation with a ClassCastException naming
        // the id.
        val viewType =
            WaitingRoomViewType.fromInt(viewTypeId) ?: throw ClassCastException("Unknown viewType ${viewTypeId}")
        return onCreateViewHolder(parent, viewType = viewType)
    }

    /**
     * The casts below rely on getItemViewType giving each item kind its own holder kind; an item
     * whose kind does not match its holder would throw ClassCastException.
     */
    override fun onBindViewHolder(holder: WaitingRoomViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is WaitingRoomViewHolder.AccessRequestViewHolder -> {
                holder.bind((item as WaitingRoomAdapterItem.AccessRequest).accessRequest)
            }

            is WaitingRoomViewHolder.SectionHeaderViewHolder -> {
                holder.bind((item as WaitingRoomAdapterItem.SectionHeader))
            }

            is WaitingRoomViewHolder.SectionFooterViewHolder -> {
                holder.bind((item as WaitingRoomAdapterItem.SectionFooter))
            }
        }
    }
}
