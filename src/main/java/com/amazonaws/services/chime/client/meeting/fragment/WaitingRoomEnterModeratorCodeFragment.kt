/*
 * Lets the user type a moderator code to join a waiting-room meeting identified by navigation
 * arguments. Taps and the keyboard's Done action pass the text to a fragment-scoped view model.
 * Two coroutines collect that view model's display state and API state while the view is started:
 * display state pops back or joins the meeting, and API state toggles the progress indicator. Once
 * a meeting is joined, the activity-scoped core view model is updated, and its launch destination
 * event moves the user into the meeting.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.amazon.chime.R
import com.amazon.chime.databinding.FragmentEnterModeratorCodeBinding
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.util.EventObserver
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.meeting.util.ui.handleAPIResponse
import com.amazonaws.services.chime.client.meeting.util.ui.safeNavigate
import com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.EnterModeratorCodeViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.FeedbackViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

@AndroidEntryPoint
class WaitingRoomEnterModeratorCodeFragment: Hilt_WaitingRoomEnterModeratorCodeFragment() {

    @Inject
    lateinit var viewModelFactory: EnterModeratorCodeViewModel.Factory

    private var _binding: FragmentEnterModeratorCodeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding!!
    private val args: WaitingRoomEnterModeratorCodeFragmentArgs by navArgs()
    private val answerViewModel: AnswerViewModel by activityViewModels()
    private val coreMeetingViewModel : CoreMeetingViewModel by activityViewModels()
    private val feedbackViewModel : FeedbackViewModel by activityViewModels()
    /**
     * Read from the navigation arguments on every access rather than cached.
     */
    internal val accessRequestId get() = args.accessRequestId
    internal val meetingPin get() = args.meetingPin

    /**
     * Scoped to this fragment, and built through the injected factory with the access request ID
     * and meeting PIN. The cast is unchecked because the factory returns this view model type
     * whatever modelClass asks for.
     */
    internal val viewModel : EnterModeratorCodeViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                viewModelFactory.create(accessRequestId, meetingPin) as T
        }
    }

    override fun getRootView(): View = binding.root

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentEnterModeratorCodeBinding.inflate(layoutInflater)
        binding.joinMeetingButton.setOnClickListener {
            // Sends nothing if the field or its text is null; an empty string is still sent.
            binding.moderatorCodeEditText.editText?.text?.let { pin ->
                viewModel.enterModeratorCode(pin.toString())
            }
        }
        binding.meetingId.text = getString(R.string.waiting_room_meeting_id_template, InMeetingUtil.getFormattedMeetingId(meetingPin) )
        binding.backButton.setOnClickListener {
            findNavController().popBackStack()
        }
        // The masked check below keeps only the action bits, so IME flags set alongside Done still
        // match.
        binding.moderatorCodeEditText.editText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId and EditorInfo.IME_MASK_ACTION == EditorInfo.IME_ACTION_DONE) {
                sendModeratorCode()
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the InMeeting destination navigates; any other destination is ignored here.
        coreMeetingViewModel.launchDestination.observe(viewLifecycleOwner, EventObserver { launchDestination ->
            when(launchDestination) {
                CoreMeetingViewModel.LaunchDestination.InMeeting -> {
                    findNavController().safeNavigate(
                        WaitingRoomEnterModeratorCodeFragmentDirections.actionEnterModeratorCodeFragmentToInMeetingFragment(
                            false
                        ))
                }
                else -> {
                    // Do nothing
                }
            }
        })

        // Collection restarts each time the view reaches STARTED and is cancelled when it stops,
        // so UI updates happen only while the view is visible.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A null state carries no instruction and is skipped.
                viewModel.displayState.filterNotNull().collect { displayState ->
                    when(displayState){
                        is EnterModeratorCodeViewModel.EnterModeratorCodeState.ExitCodeEntry -> {
                            findNavController().popBackStack()
                        }
                        is EnterModeratorCodeViewModel.EnterModeratorCodeState.JoinMeeting -> {
                            // Loading and any other response types fall through to the empty
                            // branch; the spinner is driven separately by the API state flow.
                            when(displayState.meetingResponse) {
                                is RestResponseWrapper.Success -> {
                                    onMeetingJoined(displayState.meetingResponse.value.meeting, accessRequestId)
                                }
                                is RestResponseWrapper.Error -> {
                                    handleAPIResponse(displayState.meetingResponse)
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }
        }

        // A separate coroutine is needed because collect suspends until its flow completes, which
        // would block the display-state collector above.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.apiStateEvent.collect(ApiStateCollector(this@WaitingRoomEnterModeratorCodeFragment))
            }
        }
    }

    /**
     * Answer and feedback state are cleared before the new meeting is applied, so nothing from a
     * previous meeting carries over.
     */
    internal fun onMeetingJoined(meeting: Meeting, accessRequestId: String?) {
        answerViewModel.cleanUpAnswerViewModel()
        feedbackViewModel.cleanUp()

        // The access request ID is passed on only when no meeting switch is needed.
        if (coreMeetingViewModel.isSwitchMeetingRequired(meeting.joinableMeeting.id)) {
            coreMeetingViewModel.switchMeeting(meeting = meeting)
        } else {
            coreMeetingViewModel.setJoinedMeeting(meeting = meeting, accessRequestId = accessRequestId)
        }
    }

    /**
     * Called by ApiStateCollector; it throws if the view has already been destroyed.
     */
    override fun getProgressIndicator(): View? = binding.progressLayout.progressBar

    /**
     * Same path as the join button, used for the keyboard's Done action.
     */
    private fun sendModeratorCode() {
        binding.moderatorCodeEditText.editText?.text?.let {
            viewModel.enterModeratorCode(it.toString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference after the view is destroyed, so the binding getter throws from
        // here on.
        _binding = null
    }
}
