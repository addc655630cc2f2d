/*
 * Shows the waiting screen for a pending meeting access request and sends every user action (the
 * sign-in link, the two buttons, back presses and the dialog's OK) to a fragment-scoped
 * WaitingRoomViewModel. That view model is built from the access request id and meeting pin passed
 * as navigation arguments. The fragment shares activity-scoped answer, feedback and core meeting
 * view models with other screens. The binding exists only between onCreateView and onDestroyView,
 * and observers start in onViewCreated. When the core meeting view model reports the InMeeting
 * destination, the fragment navigates to the in-meeting screen.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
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
import com.amazon.chime.databinding.FragmentWaitingRoomBinding
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.util.EventObserver
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.meeting.util.ui.safeNavigate
import com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.FeedbackViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
internal class WaitingRoomFragment : Hilt_WaitingRoomFragment() {

    private var _binding: FragmentWaitingRoomBinding? = null
    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroyView, so any
     * callback that touches views must run only while the view exists.
     */
    val binding get() = _binding!!

    @Inject
    lateinit var waitingRoomViewModelFactory: WaitingRoomViewModel.Factory

    private val args: WaitingRoomFragmentArgs by navArgs()
    internal val accessRequestId: String
        get() = args.accessRequestId
    internal val meetingPin: String
        get() = args.meetingPin

    /**
     * Ignores modelClass and always builds a WaitingRoomViewModel from the navigation arguments;
     * the unchecked cast holds only because this delegate asks for that class. The model is
     * created on first access and kept for the fragment's lifetime, so later accesses reuse the
     * arguments read the first time.
     */
    internal val waitingRoomViewModel: WaitingRoomViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                waitingRoomViewModelFactory.create(accessRequestId, meetingPin) as T
        }
    }
    /**
     * These activity-scoped models are the same instances other fragments of the host activity
     * see, so cleaning them up here affects those screens too.
     */
    private val answerViewModel: AnswerViewModel by activityViewModels()
    private val coreMeetingViewModel: CoreMeetingViewModel by activityViewModels()
    private val feedbackViewModel: FeedbackViewModel by activityViewModels()

    /**
     * Both overrides read through the binding and are valid only while the view exists.
     */
    override fun getRootView(): View = binding.root
    override fun getProgressIndicator(): View = binding.progressLayout.progressBar

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without a parent container, so the root gets no layout params from the
        // fragment's container.
        _binding = FragmentWaitingRoomBinding.inflate(layoutInflater)
        setupClickableSignInSpan()
        return binding.root
    }

    private fun setupClickableSignInSpan() {
        val fullText = getString(R.string.waiting_room_sign_in_prompt)
        val clickableText = getString(R.string.waiting_room_sign_in_prompt_clickable_span)
        binding.waitingRoomSignInPrompt.run {
            // Without LinkMovementMethod the TextView does not forward taps to the ClickableSpan,
            // and the sign-in link would do nothing.
            movementMethod = LinkMovementMethod.getInstance()
            setText(
                createSpannableString(fullText, clickableText) {
                    waitingRoomViewModel.onAction(WaitingRoomViewModel.Action.SignIn)
                },
                TextView.BufferType.SPANNABLE
            )
        }
    }

    /**
     * linkText must occur in fullText; otherwise indexOf gives -1 and setSpan rejects the negative
     * start. Only the first occurrence is made clickable. For example, with "Already have an
     * account? Sign in" and "Sign in", the span covers indices 25 to 32.
     */
    private fun createSpannableString(
        fullText: String,
        linkText: String,
        listener: View.OnClickListener
    ): SpannableString {
        val spannableString = SpannableString(fullText)

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                listener.onClick(view)
            }
        }

        val startIndex = fullText.indexOf(linkText)
        spannableString.setSpan(
            clickableSpan,
            startIndex,
            startIndex + linkText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bound to the view lifecycle, so the callback is removed with the view. While it is
        // active, back does not pop the fragment; it asks the view model to leave.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            onHandleBackButton()
        }
        setupObservables()
    }

    private fun setupObservables() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return. Events emitted while stopped
            // are dropped by the view model's flow; the display state is replayed.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Event observation runs in its own child coroutine so it collects alongside the
                // display state rather than before it.
                launch { observeWaitingRoomEvents() }
                observeDisplayState()
            }
        }

        // Only InMeeting leads to navigation; every other destination is ignored on this screen.
        coreMeetingViewModel.launchDestination.observe(viewLifecycleOwner, EventObserver {
            if (it == CoreMeetingViewModel.LaunchDestination.InMeeting) {
                findNavController().safeNavigate(
                    WaitingRoomFragmentDirections.actionWaitingRoomFragmentToInMeetingFragment(false)
                )
            }
        })
    }

    /**
     * Called when the join-error alert is dismissed: asks for access to the meeting again.
     */
    internal fun onJoinErrorDismissed() {
        waitingRoomViewModel.onAction(WaitingRoomViewModel.Action.TryAgain)
    }

    /**
     * Clears answer and feedback state before handing the meeting over. isSwitchMeetingRequired,
     * given the joined meeting's id, decides between switching from a current meeting and setting
     * this one as joined.
     */
    internal fun onMeetingJoined(meeting: Meeting, accessRequestId: String) {
        val joinedMeetingId = meeting.joinableMeeting.id
        answerViewModel.cleanUpAnswerViewModel()
        feedbackViewModel.cleanUp()
        if (coreMeetingViewModel.isSwitchMeetingRequired(joinedMeetingId)) {
            coreMeetingViewModel.switchMeeting(meeting, accessRequestId)
        } else {
            coreMeetingViewModel.setJoinedMeeting(meeting, accessRequestId)
        }
    }

    internal fun renderState(displayState: WaitingRoomViewModel.WaitingRoomDisplayState) {
        // Loading only turns the progress bar on and leaves the other views as last rendered; any
        // other state type changes nothing.
        when (displayState) {
            is WaitingRoomViewModel.WaitingRoomDisplayState.Loading -> {
                binding.progressLayout.progressBar.visibility = View.VISIBLE
            }

            is WaitingRoomViewModel.WaitingRoomDisplayState.Show -> {
                binding.progressLayout.progressBar.visibility = View.GONE

                // The meeting id line is updated only when a pin is present; otherwise it keeps
                // its previous text.
                displayState.meetingPin?.let { meetingPin ->
                    binding.meetingId.text = getString(
                        R.string.waiting_room_meeting_id_template,
                        InMeetingUtil.getFormattedMeetingId(meetingPin)
                    )
                }
                binding.waitingRoomStatusTitle.setText(displayState.stateTitle)
                displayState.stateDescription?.let {
                    binding.waitingRoomDescription.setText(it)
                }
                // Visibility is set separately from the text, so a null description hides the view
                // but leaves its old text in place.
                binding.waitingRoomDescription.visibility =
                    if (displayState.stateDescription != null) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                binding.waitingRoomSignInPrompt.visibility = if (displayState.showSignInPrompt) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                setupButton(displayState.buttonPrimary, binding.buttonPrimary)
                setupButton(displayState.buttonSecondary, binding.buttonSecondary)
            }

            else -> {}
        }
    }

    private fun onHandleBackButton() {
        waitingRoomViewModel.onAction(WaitingRoomViewModel.Action.Leave)
    }

    /**
     * A null state hides the button without removing its previous click listener. A non-null state
     * replaces the listener with one that sends that state's action.
     */
    private fun setupButton(
        buttonState: WaitingRoomViewModel.ButtonState?,
        button: AppCompatButton
    ) {
        buttonState?.let {
            button.setText(it.text)
            button.setOnClickListener {
                waitingRoomViewModel.onAction(buttonState.action)
            }
        }
        button.visibility = if (buttonState != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    internal fun showJoinedFromAnotherDeviceDialog() {
        // Not cancelable, so the only way out is OK, which sends Leave. Each call builds and shows
        // a new dialog.
        val dialog = AlertDialog.Builder(requireContext()).apply {
            setMessage(getString(R.string.meeting_error_joined_from_another_device))
            setTitle(getString(R.string.disconnected))
            setPositiveButton(R.string.ok) { _, _ ->
                waitingRoomViewModel.onAction(WaitingRoomViewModel.Action.Leave)
            }
            setCancelable(false)
        }
        dialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references once the view is destroyed, since the fragment itself can
        // outlive its view, for example while on the back stack.
        _binding = null
    }
}
