/*
 * Shows the in-meeting roster as one RecyclerView whose ConcatAdapter stacks a waiting-room
 * access-request adapter above the attendee roster adapter, in a grid or list layout kept in
 * RosterViewModel. onCreateView inflates the binding, picks the attendee click listener and runs
 * setupUI, and onViewCreated then builds the adapters, sets the layout manager and starts the
 * waiting-room flow collection and the LiveData observers. Roster rows live in attendeeListItems,
 * a list handed to the roster adapter when it is created and refilled in place by the observers
 * before they notify it. The binding and adapters last only as long as the view and are cleared in
 * onDestroyView, while attendeeListItems lasts until onDestroy.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import coil.ImageLoader
import com.amazon.chime.R
import com.amazon.chime.databinding.RosterFragmentBinding
import com.amazonaws.services.chime.client.meeting.accessibility.RosterAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.adapter.MeetingViewPagerAdapter.AttendeeClickListener
import com.amazonaws.services.chime.client.meeting.adapter.RosterAdapter
import com.amazonaws.services.chime.client.meeting.adapter.RosterAdapterFactory
import com.amazonaws.services.chime.client.meeting.adapter.RosterGridAdapter
import com.amazonaws.services.chime.client.meeting.adapter.RosterListItem
import com.amazonaws.services.chime.client.meeting.adapter.WaitingRoomAccessRequestAdapter
import com.amazonaws.services.chime.client.meeting.adapter.WaitingRoomAccessRequestAdapter.WaitingRoomAdapterItem
import com.amazonaws.services.chime.client.meeting.adapter.WaitingRoomAccessRequestAdapter.WaitingRoomAdapterItem.AccessRequest
import com.amazonaws.services.chime.client.meeting.adapter.WaitingRoomAccessRequestAdapter.WaitingRoomAdapterItem.SectionFooter
import com.amazonaws.services.chime.client.meeting.data.MeetingPageType
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAccessRequest
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAccessRequestAction
import com.amazonaws.services.chime.client.meeting.repository.AnalyticsRepository
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.meeting.util.RosterEventObserver
import com.amazonaws.services.chime.client.meeting.util.ui.safeNavigate
import com.amazonaws.services.chime.client.meeting.viewModel.AnalyticsViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.AttendeeMenuViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.AttendeeMenuViewModel.PinOperation.PIN_VIDEO
import com.amazonaws.services.chime.client.meeting.viewModel.AttendeeMenuViewModel.PinOperation.UNPIN_VIDEO
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.RosterLayoutType
import com.amazonaws.services.chime.client.meeting.viewModel.RosterSection
import com.amazonaws.services.chime.client.meeting.viewModel.RosterViewModel
import com.amazonaws.services.chime.client.util.ProfileImageFactory
import com.rentera.client.XLog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@AndroidEntryPoint
class RosterFragment : Hilt_RosterFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: RosterFragmentBinding? = null

    /**
     * Throws if read outside the window in which _binding is set, so view work has to stay inside
     * view-lifecycle callbacks.
     */
    private val binding get() = _binding!!
    override fun getRootView(): View = binding.root
    override fun getProgressIndicator(): View? = null
    override fun getAnchorView(): View? = null
    override fun getPageType(): MeetingPageType = MeetingPageType.ROSTER

    /**
     * Scoped to this fragment, unlike the three below, which are shared with the activity so that
     * pin state and meeting state are common to sibling screens.
     */
    private val rosterViewModel: RosterViewModel by viewModels()
    private val menuViewModel: AttendeeMenuViewModel by activityViewModels()
    private val coreMeetingViewModel: CoreMeetingViewModel by activityViewModels()
    private val analyticsViewModel: AnalyticsViewModel by activityViewModels()

    /**
     * These three are rebuilt together by createAdapters when the layout type changes, and are set
     * to null when the view is destroyed.
     */
    private var rosterAdapter: RosterAdapter? = null
    private var waitingRoomAdapter: WaitingRoomAccessRequestAdapter? = null
    private var concatAdapter: ConcatAdapter? = null
    /**
     * The same list instance is passed to every roster adapter the factory creates, so it is
     * cleared and refilled in place, never replaced.
     */
    private val attendeeListItems: MutableList<RosterListItem> = mutableListOf()

    @Inject
    lateinit var accessibilityProvider: RosterAccessibilityProvider

    @Inject
    lateinit var analyticsRepository: AnalyticsRepository

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var rosterAdapterFactory: RosterAdapterFactory

    @Inject
    lateinit var meetingRepository: MeetingRepository

    @Inject
    lateinit var profileImageFactory: ProfileImageFactory

    // Attendee event listener to handle actions from roster view
    private lateinit var attendeeClickListener: AttendeeClickListener
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DataBindingUtil.inflate(inflater, R.layout.fragment_in_meeting_roster, container, false)
        // Lets LiveData expressions in the layout update while the view is alive.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.coreMeetingViewModel = coreMeetingViewModel

        // Disable the default item animator for the list
        binding.recyclerView.itemAnimator = null

        // Use the attendee click callback of the parent Fragment, or a default one
        // if the parent Fragment does not implement it
        attendeeClickListener = parentFragment as? AttendeeClickListener ?: InMeetingUtil.getDefaultAttendeeClickListener()

        // Runs before onViewCreated has built any adapter, so its own setLayoutManager call finds
        // rosterAdapter null and leaves the grid branch untouched until onViewCreated calls it
        // again.
        setupUI()
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Hidden is reported on every pause, but onResume reports shown only while audio is
        // connected.
        analyticsViewModel.onPageHidden(pageType = getPageType())
    }

    override fun onResume() {
        super.onResume()
        if (coreMeetingViewModel.audioConnected.value == true) {
            analyticsViewModel.onPageShown(pageType = getPageType())
        }
    }

    /**
     * Installs the layout manager for the given type; it has to run after createAdapters, because
     * the grid branch checks the current rosterAdapter and reads concatAdapter.
     */
    private fun setLayoutManager(layoutType: RosterLayoutType) {
        when (layoutType) {
            RosterLayoutType.GRID -> {
                if (rosterAdapter is RosterGridAdapter) {
                    val orientation = resources.configuration.orientation
                    // The span lookup asks concatAdapter for the view type at each position, so
                    // concatAdapter must already be non-null here.
                    val gridLayoutSpanSizeAdapter =
                        RosterGridSpanSizeAdapter(
                            isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE,
                            concatAdapter = concatAdapter!!
                        )
                    val manager = GridLayoutManager(
                        requireContext(),
                        gridLayoutSpanSizeAdapter.gridLayoutSpanSize
                    )
                    binding.recyclerView.layoutManager = manager
                    manager.spanSizeLookup = gridLayoutSpanSizeAdapter
                }
            }
            RosterLayoutType.LIST -> {
                val manager = LinearLayoutManager(requireContext())
                binding.recyclerView.layoutManager = manager
            }
        }
    }

    private fun setupUI() {
        val layoutType = rosterViewModel.getRosterLayoutType()
        setLayoutManager(layoutType)
        // Puts the toggle in line with the saved layout type before any listener is attached, so
        // this initial check triggers no rebuild.
        binding.rosterLayoutSwitch.check(
            when (layoutType) {
                RosterLayoutType.GRID -> binding.gridButton.id
                RosterLayoutType.LIST -> binding.listButton.id
            }
        )
        val isListViewEnabled = rosterViewModel.isListViewEnabled()
        if (isListViewEnabled) {
            // The listener is only registered when list view is enabled, and the toggle is hidden
            // otherwise, so the layout then stays on whatever getRosterLayoutType returned.
            binding.rosterLayoutSwitch.addOnButtonCheckedListener { group, checkedId, isChecked ->
                if (!isChecked) return@addOnButtonCheckedListener
                val layoutType = when (checkedId) {
                    binding.gridButton.id -> RosterLayoutType.GRID
                    binding.listButton.id -> RosterLayoutType.LIST
                    else -> null
                }
                // The order matters: persist the type, rebuild the adapters, set the layout
                // manager, which checks the new rosterAdapter, and only then attach the new
                // ConcatAdapter.
                layoutType?.let {
                    rosterViewModel.setRosterLayoutType(it)
                    concatAdapter = createAdapters(it)
                    setLayoutManager(it)
                    binding.recyclerView.adapter = concatAdapter
                }
            }
        }
        binding.rosterLayoutSwitch.isVisible = isListViewEnabled

        binding.meetingInfo.setOnClickListener {
            findNavController().safeNavigate(InMeetingFragmentDirections.actionMeetingFragmentToMeetingBridgeInfoFragment())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // createAdapters must come before setLayoutManager, because in grid mode the span lookup
        // needs concatAdapter.
        concatAdapter = createAdapters(rosterViewModel.getRosterLayoutType())
        setLayoutManager(rosterViewModel.getRosterLayoutType())
        binding.recyclerView.adapter = concatAdapter
        setupWaitingRoomObservable()
        setObservers()
    }

    private fun setupWaitingRoomObservable() {
        // Collection runs only while the view is at least STARTED and restarts on each start, and
        // collectLatest drops an unfinished update when a newer pair arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Emits a new pair when either flow emits, once both have produced a value.
                combine(
                    rosterViewModel.waitingRoomAccessRequestsFlow,
                    rosterViewModel.waitingRoomCollapseState,
                    ::Pair
                ).collectLatest { (waitingRoomAccessRequests, isCollapsed) ->
                    updateWaitingRoom(waitingRoomAccessRequests, isCollapsed)
                }
            }
        }
    }

    private fun updateWaitingRoom(
        accessRequests: List<WaitingRoomAccessRequest>,
        isCollapsed: Boolean
    ) {
        // With no requests the whole section, header included, is removed.
        if (accessRequests.isEmpty()) {
            waitingRoomAdapter?.submitList(null)
        } else {
            val isExpanded = !isCollapsed
            val headerItem = WaitingRoomAdapterItem.SectionHeader(
                title = R.string.waiting_room,
                accessRequestCount = accessRequests.size,
                sectionDescription = R.string.waiting_room_section_header_description,
                isCollapsed = isCollapsed,
                badgeBackgroundColor = R.color.error_badge_background,
                layoutType = rosterViewModel.getRosterLayoutType()
            )
            // For example, five requests expanded give a header, the first three requests and a
            // footer with its action shown and the count 5, while collapsed they give a header and
            // a footer with the action hidden; two requests expanded give a header, both requests
            // and a footer with no action.
            val items = if (isExpanded) {
                accessRequests.take(MAX_ACCESS_REQUESTS)
            } else {
                emptyList()
            }
            val isFooterVisible = isExpanded && accessRequests.size > MAX_ACCESS_REQUESTS
            val footerItem = SectionFooter(
                showAction = isFooterVisible,
                actionStringText = getString(
                    R.string.waiting_room_see_all_template,
                    accessRequests.size.toString()
                )
            )

            // Rows are always ordered header, requests, then footer, and a footer row is added
            // even when its action is hidden.
            val listItems = mutableListOf<WaitingRoomAdapterItem>(headerItem)
            listItems.addAll(items.map { AccessRequest(it) })
            listItems.add(footerItem)

            waitingRoomAdapter?.submitList(listItems)
        }
    }

    /**
     * Admit and deny are passed to the view model by request id, and the footer action opens the
     * full request list.
     */
    private val admitDenyClickListener = object : WaitingRoomAccessRequestAdapter.AdapterClickListener {
        override fun onAdmitClicked(accessRequestId: String) {
            rosterViewModel.updateWaitingRoomAccessRequest(accessRequestId, WaitingRoomAccessRequestAction.APPROVE)
        }

        override fun onDenyClicked(accessRequestId: String) {
            rosterViewModel.updateWaitingRoomAccessRequest(accessRequestId, WaitingRoomAccessRequestAction.DENY)
        }

        override fun onSectionClicked(rosterSection: RosterSection, isCollapsed: Boolean) {
            // Stores the negation of the flag the waiting-room adapter reports, whereas
            // sectionClickListener forwards its flag unchanged.
            rosterViewModel.updateSectionCollapsedState(rosterSection, !isCollapsed)
        }

        override fun onSectionFooterActionClicked() {
            findNavController().safeNavigate(InMeetingFragmentDirections.actionMeetingFragmentToWaitingRoomAccessRequestsFragment())
        }
    }

    private val sectionClickListener = object : RosterAdapter.SectionClickListener {
        override fun onClick(rosterSection: RosterSection, isCollapsed: Boolean) {
            rosterViewModel.updateSectionCollapsedState(rosterSection, isCollapsed)
        }
    }

    private fun createRosterAdapter(layoutType: RosterLayoutType): RosterAdapter {
        // The roster adapter gets the listener held at this moment, so a later
        // setAttendeeOnClickListener call does not reach an adapter that already exists.
        return rosterAdapterFactory.create(layoutType, attendeeListItems, attendeeClickListener, sectionClickListener)
    }

    private fun createWaitingRoomAdapter(layoutType: RosterLayoutType): WaitingRoomAccessRequestAdapter {
        return WaitingRoomAccessRequestAdapter(
            adapterClickListener = admitDenyClickListener,
            rosterLayoutType = layoutType
        )
    }

    /**
     * Returns the ConcatAdapter that is already attached when neither child needs rebuilding, and
     * otherwise builds a new one around the current children. On the first call both children are
     * null, so both are created; when switching from GRID to LIST both are rebuilt, and the new
     * waiting-room adapter, which starts empty, is filled at once from the view model's current
     * requests and collapse state.
     */
    private fun createAdapters(layoutType: RosterLayoutType): ConcatAdapter {
        // A null rosterAdapter counts as a different layout type, so it is created on first use
        // and again after the view is recreated.
        val isDiffLayoutTypes = rosterAdapter?.rosterLayoutType != layoutType
        if (isDiffLayoutTypes) {
            rosterAdapter = createRosterAdapter(layoutType)
        }
        if (waitingRoomAdapter?.rosterLayoutType != layoutType) {
            waitingRoomAdapter = createWaitingRoomAdapter(layoutType)
            updateWaitingRoom(
                rosterViewModel.getWaitingRoomAccessRequests(),
                rosterViewModel.waitingRoomCollapseState.value
            )
        } else if (!isDiffLayoutTypes && concatAdapter != null) {
            // Reusing the same instance avoids re-attaching the RecyclerView adapter when nothing
            // changed.
            return concatAdapter!!
        }
        // With view types not isolated, the ConcatAdapter reports each child's own view type ids,
        // which RosterGridSpanSizeAdapter compares against RosterViewType ids.
        return ConcatAdapter(
            ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(false)
                .build(),
            waitingRoomAdapter!!,
            rosterAdapter!!
        )
    }

    private fun setObservers() {
        coreMeetingViewModel.meetingLiveData.observe(viewLifecycleOwner) { meeting ->
            meeting?.let {
                binding.meetingInfo.isSelected = true
                // When the display id equals the passcode, the passcode is shown formatted through
                // InMeetingUtil; otherwise the display id is shown as it is.
                val bridgeId = when (meeting.bridgeInfo.displayId.contentEquals(meeting.bridgeInfo.passcode)) {
                    true -> {
                        InMeetingUtil.getFormattedMeetingId(meeting.bridgeInfo.passcode)
                    }
                    false -> {
                        meeting.bridgeInfo.displayId
                    }
                }

                // For a summary "Standup" and a bridge id "123" the text becomes "Standup (123)",
                // with only "Standup" bold, and the external-organizer label is placed before it
                // when that flag is set.
                val spannableString = SpannableStringBuilder()
                if (meeting.joinableMeeting.isExternalOrganizer) {
                    spannableString.append(resources.getString(R.string.external_meeting_organizer) + " ")
                }
                val start = spannableString.length
                val span = StyleSpan(Typeface.BOLD)
                spannableString.append(meeting.bridgeInfo.meetingSummary)
                // The span runs from the end of the optional prefix to the end of the summary;
                // being exclusive at its end, it does not take in the bridge id appended next.
                spannableString.setSpan(span, start, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableString.append(" ($bridgeId)")
                val concatenatedStyledBridgeInfoString = SpannedString(spannableString)
                binding.meetingInfo.text = concatenatedStyledBridgeInfoString
                // The description depends on both meeting and recording state, so each observer
                // refreshes it.
                updateMeetingInfoDescription()
            } ?: kotlin.run {
                binding.meetingInfo.isVisible = false
            }
        }
        coreMeetingViewModel.recordingStatus.observe(viewLifecycleOwner) { event ->
            binding.meetingInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(
                when (event.peekContent()?.enabled == true) {
                    true -> R.drawable.ic_recording
                    // Zero means no drawable, so the start icon appears only while recording is
                    // enabled.
                    false -> 0
                },
                0,
                0,
                0
            )
            updateMeetingInfoDescription()
        }
        rosterViewModel.attendeeList.observe(
            viewLifecycleOwner,
            RosterEventObserver { rosterAttendeeList, payloads, isCoreAttendees ->
                rosterAttendeeList.takeIf { it.isNotEmpty() }?.apply { rosterViewModel.updateAttendeeList(this, payloads, isCoreAttendees) }
            }
        )
        // Full refresh: the shared list is refilled in place and the whole roster adapter redrawn.
        rosterViewModel.getRosterList().observe(viewLifecycleOwner) {
            XLog.i(TAG, "notifyDataSetChanged")
            attendeeListItems.clear()
            attendeeListItems.addAll(it)
            rosterAdapter?.notifyDataSetChanged()
        }
        // Partial refresh: each entry maps a roster index to the payloads for that single row.
        rosterViewModel.indexPayloadMap.observe(viewLifecycleOwner) {
            XLog.i(TAG, "notifyItemChanged")
            it.forEach { (index, payloads) -> rosterAdapter?.notifyItemChanged(index.toInt(), payloads) }
        }
        // If the map holds both keys, pinning wins and unpinning is skipped.
        menuViewModel.featuredVideoAttendeeMap.observe(viewLifecycleOwner) { map ->
            when {
                (map[PIN_VIDEO] != null) -> rosterViewModel.updateFeaturedVideo(map)
                (map[UNPIN_VIDEO] != null) -> rosterViewModel.removeFeaturedVideo(map)
            }
        }
        // Redraws only the rows the view model reports as affected by a featured-video change.
        rosterViewModel.indexToUpdateFeatureVideo.observe(viewLifecycleOwner) {
            it.forEach { index ->
                rosterAdapter?.notifyItemChanged(index.toInt())
            }
        }
    }

    private fun updateMeetingInfoDescription() {
        // Reads the latest values straight from the view models, so it gives the same result
        // whichever observer calls it.
        binding.meetingInfo.contentDescription = accessibilityProvider.getMeetingInfoDescription(
            coreMeetingViewModel.meetingLiveData.value,
            coreMeetingViewModel.recordingStatus.value?.peekContent()?.enabled == true
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The RecyclerView adapter is detached before the adapter fields and the binding are
        // cleared, since binding can no longer be read afterwards.
        binding.recyclerView.adapter = null
        rosterAdapter = null
        waitingRoomAdapter = null
        concatAdapter = null
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The roster list outlives the view and is only emptied when the fragment itself is
        // destroyed.
        attendeeListItems.clear()
    }

    /**
     * Listeners for events from the roster view
     */
    fun setAttendeeOnClickListener(attendeeClickListener: AttendeeClickListener) {
        // onCreateView overwrites this field with the parent's listener or a default, so a value
        // set before the view is created does not last.
        this.attendeeClickListener = attendeeClickListener
    }

    /**
     * Gives roster tiles fractional widths of a 12-column grid, or 24 columns in landscape, and
     * full width to every other row type such as section and waiting-room rows.
     */
    class RosterGridSpanSizeAdapter(val isLandscape: Boolean, private val concatAdapter: ConcatAdapter) : GridLayoutManager.SpanSizeLookup() {
        /**
         * Doubling the span count in landscape keeps tile spans fixed, so twice as many tiles fit
         * in each row.
         */
        private val orientationMultiplier = if (isLandscape) 2 else 1

        val gridLayoutSpanSize = orientationMultiplier * GRID_LAYOUT_SPAN_SIZE

        override fun getSpanSize(position: Int): Int {
            val itemViewType = concatAdapter.getItemViewType(position)
            return when {
                // In portrait, present attendees at span 4 fit three per row and non-present ones
                // at span 3 fit four per row; in landscape these become six and eight.
                itemViewType == RosterAdapter.RosterViewType.NON_PRESENT_ATTENDEE.id -> NON_PRESENT_SPAN_SIZE
                itemViewType == RosterAdapter.RosterViewType.PRESENT_ATTENDEE.id || itemViewType == RosterAdapter.RosterViewType.EMBEDDED_STATUS_ATTENDEE.id -> PRESENT_SPAN_SIZE
                else -> gridLayoutSpanSize
            }
        }

        private companion object {
            const val GRID_LAYOUT_SPAN_SIZE = 12
            const val PRESENT_SPAN_SIZE = 4
            const val NON_PRESENT_SPAN_SIZE = 3
        }
    }

    companion object {
        private const val TAG = "RosterFragment"
        /**
         * Limits how many access requests appear inline; with more, the footer shows its see-all
         * action.
         */
        private const val MAX_ACCESS_REQUESTS = 3
    }
}
