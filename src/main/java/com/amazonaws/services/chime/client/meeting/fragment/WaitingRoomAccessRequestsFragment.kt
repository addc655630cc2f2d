/*
 * Shows a meeting's pending waiting-room access requests and lets the user admit or deny each one
 * or all of them at once. The view model supplies the meeting title and a stream of request lists.
 * While the view is at least STARTED, each emitted list refreshes the header count, the visibility
 * of the bulk buttons and the adapter's rows. Row taps and the admit-all and deny-all buttons go
 * back to the view model as APPROVE or DENY actions. All view access must happen between
 * onCreateView and onDestroyView, while the binding exists.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.amazon.chime.R
import com.amazon.chime.databinding.FragmentWaitingRoomRequestsBinding
import com.amazonaws.services.chime.client.meeting.adapter.WaitingRoomAccessRequestAdapter
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAccessRequestAction
import com.amazonaws.services.chime.client.meeting.viewModel.RosterSection
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomAccessRequestsViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

@AndroidEntryPoint
class WaitingRoomAccessRequestsFragment : Hilt_WaitingRoomAccessRequestsFragment() {

    /**
     * Holds the view binding from onCreateView until onDestroyView; the binding getter throws if
     * read while this is unset.
     */
    private var _binding: FragmentWaitingRoomRequestsBinding? = null

    private val binding
        get() = _binding!!

    private val viewModel: WaitingRoomAccessRequestsViewModel by viewModels()

    /**
     * Passes each row's request id to the view model with the matching action, so this fragment
     * never changes the request list itself.
     */
    private val admitDenyClickListener = object : WaitingRoomAccessRequestAdapter.AdapterClickListener {
        override fun onAdmitClicked(accessRequestId: String) {
            viewModel.updateWaitingRoomAccessRequest(accessRequestId, WaitingRoomAccessRequestAction.APPROVE)
        }

        override fun onDenyClicked(accessRequestId: String) {
            viewModel.updateWaitingRoomAccessRequest(accessRequestId, WaitingRoomAccessRequestAction.DENY)
        }

        override fun onSectionClicked(rosterSection: RosterSection, isCollapsed: Boolean) {
            // no-op. We only show waiting room access requests on this screen.
        }

        override fun onSectionFooterActionClicked() {
            // no-op.
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new binding is inflated each time the view is recreated, so nothing from an earlier
        // view is reused.
        _binding = FragmentWaitingRoomRequestsBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field lets the destroyed views be released while the fragment instance
        // itself may stay alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.setupWithNavController(
            findNavController(),
            AppBarConfiguration(findNavController().graph)
        )

        binding.meetingTitle.text = viewModel.meetingTitle

        val adapter = WaitingRoomAccessRequestAdapter(admitDenyClickListener)
        binding.waitingRoomRequestsRecyclerView.adapter = adapter

        // repeatOnLifecycle stops collecting when the view falls below STARTED and starts again on
        // return. collectLatest cancels an unfinished update if a newer list arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.waitingRoomAccessRequests.collectLatest {
                    updateHeader(it.size)
                    // INVISIBLE, unlike GONE, keeps the buttons' space in the layout when no
                    // requests remain.
                    binding.adminActionsGroup.visibility =
                        if (it.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                    // For example, three requests set the header badge to "3", show the bulk
                    // buttons and give the adapter three AccessRequest rows. An empty list sets
                    // the badge to "0" and hides the buttons.
                    adapter.submitList(
                        it.map { accessRequest ->
                            WaitingRoomAccessRequestAdapter.WaitingRoomAdapterItem.AccessRequest(accessRequest)
                        }
                    )
                }
            }
        }

        binding.admitAll.setOnClickListener {
            viewModel.updateAllWaitingRoomAccessRequests(WaitingRoomAccessRequestAction.APPROVE)
        }
        binding.denyAll.setOnClickListener {
            viewModel.updateAllWaitingRoomAccessRequests(WaitingRoomAccessRequestAction.DENY)
        }
    }

    /**
     * The title, description and badge tint are set again on every emission even though only the
     * count changes between calls.
     */
    private fun updateHeader(accessRequestCount: Int) {
        with(binding.waitingRoomHeader) {
            sectionCount.text = accessRequestCount.toString()
            sectionTitle.setText(R.string.waiting_room)
            sectionCount.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        binding.root.context,
                        R.color.error_badge_background
                    )
                )

            sectionDescription.setText(R.string.waiting_room_section_header_description)
            sectionDescription.isVisible = true
        }
    }

    /**
     * Reads through the binding getter, so it throws if called after onDestroyView.
     */
    override fun getRootView(): View {
        return binding.root
    }
}
