/*
 * Inflates the launcher layout and uses the activity-scoped view model's launch destination to
 * move on to the matching meeting screen. Two observers watch the same LiveData. The first
 * finishes the activity when the delivered event was already handled. The second passes the event
 * through EventObserver and picks a navigation action by the destination's type. The view binding
 * exists only between onCreateView and onDestroyView, and the base-class hooks get no anchor, page
 * type or progress indicator from this screen.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.amazon.chime.R
import com.amazon.chime.databinding.MeetingLauncherFragmentBinding
import com.amazonaws.services.chime.client.meeting.data.MeetingPageType
import com.amazonaws.services.chime.client.meeting.util.EventObserver
import com.amazonaws.services.chime.client.meeting.util.ui.safeNavigate
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel

class MeetingLauncherFragment : MeetingBaseFragment() {
    private var _binding: MeetingLauncherFragmentBinding? = null
    private val binding get() = _binding!!
    /**
     * activityViewModels scopes this to the activity, so the destination survives this fragment's
     * view being destroyed and recreated.
     */
    private val coreMeetingViewModel: CoreMeetingViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_meeting_launcher,
            container,
            false
        )

        // A destination that was already handled means the launcher has nothing left to do
        coreMeetingViewModel.launchDestination.observe(viewLifecycleOwner, { event ->
            if (event.hasContentBeenConsumed()) {
                requireActivity().finish()
            }
        })

        coreMeetingViewModel.launchDestination.observe(viewLifecycleOwner, EventObserver {
            // There is no else branch, so any destination not listed here causes no navigation.
            when {
                it is CoreMeetingViewModel.LaunchDestination.Parked -> {
                    findNavController().safeNavigate(
                        MeetingLauncherFragmentDirections.actionMeetingLauncherFragmentToMeetingParkedFragment()
                    )
                }
                it is CoreMeetingViewModel.LaunchDestination.InMeeting -> {
                    findNavController().safeNavigate(
                        MeetingLauncherFragmentDirections.actionMeetingLauncherFragmentToInMeetingFragment()
                    )
                }

                // This branch matches by equality rather than by type, unlike the others, and
                // passes no arguments to the action.
                it == CoreMeetingViewModel.LaunchDestination.InstantMeetingChooseId -> {
                    findNavController().safeNavigate(
                        MeetingLauncherFragmentDirections.actionMeetingLauncherFragmentToChooseMeetingIdFragment()
                    )
                }

                // This leads to the same in-meeting screen as InMeeting but passes true as the
                // action's first argument.
                it is CoreMeetingViewModel.LaunchDestination.SuggestPOTS -> {
                    findNavController().safeNavigate(
                        MeetingLauncherFragmentDirections.actionMeetingLauncherFragmentToInMeetingFragment(true)
                    )
                }

                // The meeting id and access request id come straight from the destination and
                // become the answer screen's arguments.
                it is CoreMeetingViewModel.LaunchDestination.Answer -> {
                    findNavController().safeNavigate(
                        MeetingLauncherFragmentDirections.actionMeetingLauncherFragmentToAnswerFragment(
                            it.meetingId,
                            it.accessRequestId
                        )
                    )
                }

                it is CoreMeetingViewModel.LaunchDestination.WaitingRoomAnswer -> {
                    findNavController().safeNavigate(
                        MeetingLauncherFragmentDirections.actionMeetingLauncherFragmentToWaitingRoomAnswerFragment(
                            it.meetingPin,
                            it.accessRequestId
                        )
                    )
                }

                // This is the in-meeting screen again, with false as the first argument and true
                // as the second.
                it is CoreMeetingViewModel.LaunchDestination.ViewWaitingRoom -> {
                    findNavController().safeNavigate(
                        MeetingLauncherFragmentDirections.actionMeetingLauncherFragmentToInMeetingFragment(false, true)
                    )
                }
            }
        })

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here keeps the fragment from holding the destroyed view hierarchy
        // while the fragment itself lives on.
        _binding = null
    }

    override fun getAnchorView(): View? = null

    override fun getPageType(): MeetingPageType? = null

    override fun getProgressIndicator(): View? = null

    /**
     * This reads through binding, so calling it before onCreateView or after onDestroyView throws
     * instead of returning a stale view.
     */
    override fun getRootView(): View = binding.root
}
