/*
 * Shows an incoming waiting-room request with the formatted meeting pin and an audio-mode toggle,
 * and offers answer, decline, close and use-phone-for-audio actions. Answering stops the ring and
 * checks meeting permissions, requesting any that are missing, and asks the waiting-room view
 * model to enter the waiting room only once all are granted. In the same click, the chosen audio
 * setting is written to the shared core meeting view model and metrics are sent. Navigation
 * follows events: waiting-room events collected while the view is started lead to the waiting room
 * or to navigateHome, and an InMeeting launch destination leads to the in-meeting screen.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.amazon.chime.R
import com.amazon.chime.databinding.FragmentWaitingRoomAnswerBinding
import com.amazonaws.services.chime.client.meeting.data.AudioSettingAtJoin
import com.amazonaws.services.chime.client.meeting.data.JoinFlowDismissReason
import com.amazonaws.services.chime.client.meeting.data.MeetingPageType
import com.amazonaws.services.chime.client.meeting.util.EventObserver
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.meeting.util.ui.alertOkCancel
import com.amazonaws.services.chime.client.meeting.util.ui.safeNavigate
import com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomAnswerViewModel
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.rentera.client.XLog
import com.rentera.client.module.app.PermissionsModule
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

@AndroidEntryPoint
class WaitingRoomAnswerFragment : Hilt_WaitingRoomAnswerFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no view after it is
     * destroyed.
     */
    private var _binding: FragmentWaitingRoomAnswerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so click handlers and helpers
     * must only run while the view exists.
     */
    private val binding get() = _binding!!
    private val args: WaitingRoomAnswerFragmentArgs by navArgs()
    /**
     * Activity-scoped, so the same instance is shared with other fragments of the activity; ring,
     * dial-in, screen-leave and metrics calls go through it.
     */
    private val answerViewModel: AnswerViewModel by activityViewModels()
    private val coreMeetingViewModel: CoreMeetingViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so its state is dropped when the fragment is destroyed; it holds
     * the audio join preference and emits the waiting-room events.
     */
    internal val waitingRoomAnswerViewModel: WaitingRoomAnswerViewModel by viewModels()
    /**
     * Read from the navigation arguments on each access and passed on to fetchDialIns, decline and
     * the onward navigation actions.
     */
    internal val accessRequestId: String
        get() = args.accessRequestId

    internal val meetingPin: String
        get() = args.meetingPin

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentWaitingRoomAnswerBinding.inflate(inflater)

        binding.usePhoneForAudioButton.setOnClickListener { onUsePhoneForAudioClicked() }
        binding.answerButton.setOnClickListener { onAnswerClicked() }
        binding.declineButton.setOnClickListener { onDeclineClicked() }
        binding.closeButton.setOnClickListener { onCloseClicked() }
        binding.meetingId.text = getString(
            R.string.waiting_room_meeting_id_template,
            InMeetingUtil.getFormattedMeetingId(meetingPin)
        )
        // Back press does the same as the close button; tying the callback to viewLifecycleOwner
        // removes it together with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            answerViewModel.leaveAnswerScreen()
            answerViewModel.sendDismissedMetrics(JoinFlowDismissReason.USER_ACTION)
        }

        setupObservables()
        answerViewModel.fetchDialIns(meetingPin, accessRequestId)
        // Runs last, so the toggle starts on the stored preference rather than the layout default.
        setupAudioPreference()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupAudioPreference() {
        val preference = waitingRoomAnswerViewModel.getAudioJoinPreference()
        // Any preference other than NO_AUDIO or MUTED, null included, selects the unmute button.
        val buttonId = when (preference) {
            AudioSettingAtJoin.NO_AUDIO -> binding.noAudioButton.id
            AudioSettingAtJoin.MUTED -> binding.muteButton.id
            else -> binding.unmuteButton.id
        }
        binding.toggleButtonLayout.check(buttonId)
    }

    private fun setupObservables() {
        // repeatOnLifecycle starts collecting each time the view reaches STARTED and cancels it
        // when it falls below, so no navigation is attempted while stopped; null values from the
        // flow are skipped.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                waitingRoomAnswerViewModel.waitingRoomAnswerEvents.filterNotNull().collect { event ->
                    when (event) {
                        is WaitingRoomAnswerViewModel.WaitingRoomAnswerEvent.EnterWaitingRoom ->
                            navigateToWaitingRoom()
                        is WaitingRoomAnswerViewModel.WaitingRoomAnswerEvent.Leave ->
                            navigateHome(event.isAnonymous)
                    }
                }
            }
        }
        coreMeetingViewModel.launchDestination.observe(
            viewLifecycleOwner,
            EventObserver {
                // Only the InMeeting destination is handled here; any other destination is
                // ignored.
                if (it == CoreMeetingViewModel.LaunchDestination.InMeeting) {
                    navigateToInMeeting()
                }
            }
        )
    }

    private fun navigateToWaitingRoom() {
        val action = WaitingRoomAnswerFragmentDirections
            .actionWaitingRoomAnswerFragmentToWaitingRoomFragment(accessRequestId, meetingPin)
        findNavController().safeNavigate(action)
    }

    private fun navigateToInMeeting() {
        // Passes false as the action's single argument.
        val action = WaitingRoomAnswerFragmentDirections
            .actionWaitingRoomAnswerFragmentToInMeetingFragment(false)
        findNavController().safeNavigate(action)
    }

    override fun getRootView(): View = binding.root

    override fun getAnchorView(): View? = null

    override fun getPageType(): MeetingPageType? = null

    override fun getProgressIndicator(): View = binding.progressLayout.progressBar

    private fun onCloseClicked() {
        MeetingLogger.uiLog("AnswerFragment", "Dismiss answer screen button clicked")
        // Sends the same leave call and USER_ACTION dismissal metric as the back-press callback.
        answerViewModel.leaveAnswerScreen()
        answerViewModel.sendDismissedMetrics(JoinFlowDismissReason.USER_ACTION)
    }

    private fun onDeclineClicked() {
        waitingRoomAnswerViewModel.decline(accessRequestId)
    }

    private fun onAnswerClicked() {
        // The permission check only starts a prompt when permissions are missing, so
        // applyAudioSetting runs right away and can finish before the prompt is answered, or after
        // enterWaitingRoom when permissions are already granted.
        checkMeetingPermissionsAndAnswer()
        MeetingLogger.uiLog("AnswerFragment", "Answer button clicked")
        applyAudioSetting()
    }

    private fun applyAudioSetting() {
        // Maps the checked toggle back to a setting; any other id, including none checked, gives
        // UNMUTED.
        val id = binding.toggleButtonLayout.checkedButtonId
        val setting = when (id) {
            binding.noAudioButton.id -> AudioSettingAtJoin.NO_AUDIO
            binding.muteButton.id -> AudioSettingAtJoin.MUTED
            else -> AudioSettingAtJoin.UNMUTED
        }

        MeetingLogger.uiLog("AnswerFragment", "Audio setting applied: $setting")

        val isAudioEnabled = setting != AudioSettingAtJoin.NO_AUDIO
        coreMeetingViewModel.setIsAudioEnabled(isAudioEnabled)
        // mutedByChoice is only written when audio is on; with NO_AUDIO it keeps its previous
        // value.
        if (isAudioEnabled) {
            coreMeetingViewModel.mutedByChoice = setting == AudioSettingAtJoin.MUTED
        }
        // Compares identifiers so the preference is saved and the change metric sent only when the
        // choice differs; a null stored preference always counts as different. For example, stored
        // MUTED and picked UNMUTED saves UNMUTED and sends the metric, while stored MUTED and
        // picked MUTED sends only the joined metric.
        if (waitingRoomAnswerViewModel.getAudioJoinPreference()?.identifier != setting.identifier) {
            waitingRoomAnswerViewModel.setAudioJoinPreference(setting)
            answerViewModel.sendAudioPreferenceChangedMetrics(setting)
        }

        // Sent on every answer click, even if the permissions are later denied.
        answerViewModel.sendJoinedMetrics(setting)
    }

    /**
     * Registered as a property initializer, that is during construction, before the fragment is
     * created, which registerForActivityResult requires.
     */
    private val requestMeetingPermissions =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()

        ) { onPermissionsResult(it) }

    private fun checkMeetingPermissionsAndAnswer() {
        // The ring stops before any permission prompt, whether or not permissions end up granted.
        answerViewModel.cancelCallRing()
        if (!PermissionsModule.hasMeetingsPermission(requireContext())) {
            XLog.i(
                "AnswerFragment",
                "App does not have meeting related permissions so requesting necessary permissions"
            )
            requestMeetingPermissions.launch(PermissionsModule.getMeetingsPerm())
        } else {
            XLog.i(
                "AnswerFragment",
                "App already has all meeting related permissions granted so answering"
            )
            waitingRoomAnswerViewModel.enterWaitingRoom()
        }
    }

    private fun onUsePhoneForAudioClicked() {
        MeetingLogger.uiLog("AnswerFragment", "Use phone for audio button clicked")
        // Stops the ring before leaving for the phone-audio screen.
        answerViewModel.cancelCallRing()
        findNavController().safeNavigate(
            WaitingRoomAnswerFragmentDirections
                .actionWaitingRoomAnswerFragmentToUsePhoneAudioFragment(accessRequestId)
        )
    }

    private fun onPermissionsResult(permissionsMap: Map<String, Boolean>) {
        // Any false value means a denial and shows the alert; an empty map counts as all granted.
        // In the alert, the OK button leaves the answer screen and the other button opens the app
        // settings.
        if (!permissionsMap.containsValue(false)) {
            XLog.i(
                "AnswerFragment",
                "All meeting related permissions granted by user, answering"
            )
            waitingRoomAnswerViewModel.enterWaitingRoom()
        } else {
            XLog.i("AnswerFragment", "One or more permissions was not granted, displaying alert")
            alertOkCancel(
                R.string.permission_popup_text,
                R.string.permission_popup_title,
                R.string.permission_ok,
                { answerViewModel.leaveAnswerScreen() },
                R.string.permission_goto_settings,
                { answerViewModel.openApplicationSettings(requireContext()) }
            )
        }
    }
}
