package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.amazon.chime.R
import com.amazon.chime.databinding.AnswerFragmentBinding
import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.meeting.data.AudioSettingAtJoin
import com.amazonaws.services.chime.client.meeting.data.JoinFlowDismissReason
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.data.MeetingPageType
import com.amazonaws.services.chime.client.meeting.data.RunningLateBy
import com.amazonaws.services.chime.client.meeting.util.EventObserver
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.meeting.util.ui.alert
import com.amazonaws.services.chime.client.meeting.util.ui.alertOkCancel
import com.amazonaws.services.chime.client.meeting.util.ui.handleAPIResponse
import com.amazonaws.services.chime.client.meeting.util.ui.safeNavigate
import com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.FeedbackViewModel
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.rentera.client.XLog
import com.rentera.client.RenteraApplication
import com.rentera.client.RenteraPreferences
import com.rentera.client.module.app.PermissionsModule
import dagger.hilt.android.AndroidEntryPoint

/**
 * Displays a screen with information about a pending meeting.
 *
 * When the user answers, we check if we have meeting-related permissions. If we do, we start the answering
 * process; otherwise, we request them first.
 *
 * After requesting the permissions, if all are granted, we complete the answering process; otherwise, an
 * alert is displayed.
 */
@AndroidEntryPoint
class AnswerFragment : Hilt_AnswerFragment() {

    companion object {
        const val TAG = "AnswerFragment"
        fun newInstance() = AnswerFragment()
    }

    private var _binding: AnswerFragmentBinding? = null
    internal val answerViewModel: AnswerViewModel by activityViewModels()
    private val coreMeetingViewModel: CoreMeetingViewModel by activityViewModels()
    private val feedbackViewModel: FeedbackViewModel by activityViewModels()
    val binding get() = _binding!!
    private var audioPreference: String? = null

    private val requestMeetingPermissions: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        onPermissionsResult(permissions)
    }

    private val args: AnswerFragmentArgs by navArgs()
    private val accessRequestId: String? get() = args.accessRequestId
    private val meetingId: String get() = args.meetingId
    private val meetingPin: String? get() = args.meetingPin

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DataBindingUtil.inflate(inflater, R.layout.fragment_answer, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.fragment = this
        binding.answerViewModel = answerViewModel
        answerViewModel.accessRequestId = accessRequestId
        answerViewModel.meetingId = meetingId
        answerViewModel.meetingPin = meetingPin

        RenteraApplication.resetAppStartTime()
        answerViewModel.joinEarly = coreMeetingViewModel.joinEarly
        answerViewModel.fetchMeetingForId(meetingId, accessRequestId)
        answerViewModel.inMeetingIncomingCall = coreMeetingViewModel.inMeetingIncomingCall
        answerViewModel.automaticIncomingCall = coreMeetingViewModel.automaticIncomingCall
        answerViewModel.registerCallNotificationsReceivers()

        setupUI()

        answerViewModel.joinFlowShown()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun getRootView(): View {
        return binding.root
    }

    override fun getPageType(): MeetingPageType? {
        return null
    }

    override fun getProgressIndicator(): View? {
        return binding.progressLayout.progressBar
    }

    override fun getAnchorView(): View? {
        return null
    }

    private fun setupUI() {
        binding.meetingAnswerToolbar.apply {
            val navController = findNavController()
            val appBarConfig = AppBarConfiguration.Builder(
                findNavController().graph
            ).setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false } // Don't allow back button on a toolbar
                .build()
            this.setupWithNavController(navController, appBarConfig)
            this.visibility = View.VISIBLE
        }
        binding.meetingAnswerToolbar.setNavigationIcon(null)
        // Pressing back dismisses the answer screen
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            answerViewModel.leaveAnswerScreen()
            answerViewModel.sendDismissedMetrics(JoinFlowDismissReason.USER_ACTION)
        }

        setAPIObservers()
        setObservers()
    }

    private fun setAPIObservers() {
        for ((key, value) in answerViewModel.answerApiStates) {
            when (key) {
                RestApiID.FETCH_MEETING -> {
                    value.observe(viewLifecycleOwner, EventObserver {
                        handleAPIResponse(it, errorAsAlert = true,
                                errorAlertTitle = R.string.error_fetching_meeting_join_flow_title,
                                errorMessageOverrides = mapOf(400 to R.string.error_fetching_meeting_join_flow_message),
                                okListener = {
                                    answerViewModel.leaveAnswerScreen()
                                })
                    })
                }

                RestApiID.DECLINE_CALL -> {
                    value.observe(viewLifecycleOwner, EventObserver {
                        handleAPIResponse(it, errorAsAlert = true,
                                errorAlertTitle = R.string.error_decline_p2p_title,
                                errorMessageOverrides = mapOf(999 to R.string.error_decline_p2p_message),
                                cancelTextId = R.string.message,
                                cancelListener = {
                                    answerViewModel.proceedToMessage()
                                },
                                okListener = {
                                    answerViewModel.leaveAnswerScreen()
                                }, okCancelAlert = true,
                                ignoreErrors = answerViewModel.ignoreDeclineErrorAlert())
                    })
                }

                RestApiID.RUNNING_LATE -> {
                    value.observe(viewLifecycleOwner, EventObserver {
                        handleAPIResponse(it, errorAsAlert = true,
                                errorAlertTitle = R.string.error_running_late_p2p_title,
                                errorMessageOverrides = mapOf(999 to R.string.error_running_late_p2p_message),
                                cancelTextId = R.string.message,
                                cancelListener = {
                                    answerViewModel.proceedToMessage()
                                },
                                okListener = {
                                    answerViewModel.leaveAnswerScreen()
                                }, okCancelAlert = true,
                                ignoreErrors = !answerViewModel.isP2pCall)
                    })
                }

                else -> {}
            }
        }
    }

    private fun setObservers() {
        answerViewModel.meetingLiveData.observe(viewLifecycleOwner) { meeting: Meeting? ->
            if (meeting == null) {
                answerViewModel.leaveAnswerScreen()
            } else {
                updateUIWithMeetingInformation(meeting)
                answerViewModel.verifyJoinMeeting()
            }
        }

        coreMeetingViewModel.launchDestination.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                is CoreMeetingViewModel.LaunchDestination.Parked ->
                    findNavController().safeNavigate(AnswerFragmentDirections.actionAnswerFragmentToMeetingParkedFragment())

                is CoreMeetingViewModel.LaunchDestination.InMeeting ->
                    findNavController().safeNavigate(AnswerFragmentDirections.actionAnswerFragmentToInMeetingFragment())

                else -> {}
            }
        })
    }

    private fun updateUIWithMeetingInformation(meeting: Meeting) {
        if (meeting.joinableMeeting.isExternalOrganizer) {
            binding.externalTag.visibility = View.VISIBLE
        }

        binding.meetingSummary.text = meeting.bridgeInfo.meetingSummary
        binding.organizer.text = InMeetingUtil.getInformalDisplayName(
            meeting.joinableMeeting.organizer.displayName)

        if (meeting.joinableMeeting.isP2P) {
            binding.messageAll.text = getString(R.string.message)
        }

        if (answerViewModel.isAnonymousUser || answerViewModel.joinEarly) {
            binding.runningLateMessageAllContainer.visibility = View.GONE
            binding.separator.visibility = View.GONE
        }

        audioPreference = RenteraPreferences.getInstance().getPreference(
            requireContext(), "preferred_audio_setting")
        binding.toggleButtonLayout.check(
            when (audioPreference?.toInt()) {
                AudioSettingAtJoin.NO_AUDIO.identifier -> binding.noAudioButton.id
                AudioSettingAtJoin.MUTED.identifier -> binding.muteButton.id
                else -> binding.unmuteButton.id
            }
        )

        binding.answerLayout.visibility = View.VISIBLE
    }

    /**
     * Dismisses the current Fragment, canceling the answering of the call. Invoked as a click event
     * listener from the resource file.
     *
     * @param view the view that was clicked
     */
    fun close(view: View) {
        MeetingLogger.uiLog(TAG, "Dismiss answer screen button clicked")
        answerViewModel.leaveAnswerScreen()
        answerViewModel.sendDismissedMetrics(JoinFlowDismissReason.USER_ACTION)
    }

    /**
     * Verify if app has all necessary permissions to join the meeting.
     *
     * @param view the view that was clicked
     */
    fun checkMeetingPermissionsAndAnswer(view: View) {
        answerViewModel.cancelCallRing()

        if (!PermissionsModule.hasMeetingsPermission(requireContext())) {
            XLog.i(TAG, "App does not have meeting related permissions so requesting necessary permissions")
            requestMeetingPermissions.launch(PermissionsModule.getMeetingsPerm())
        } else {
            XLog.i(TAG, "App already has all meeting related permissions granted so answering")
            answer()
        }
    }

    private fun answer() {
        MeetingLogger.uiLog(TAG, "Answer button clicked")

        answerViewModel.cleanUpAnswerViewModel()
        feedbackViewModel.cleanUp()

        if (coreMeetingViewModel.isSwitchMeetingRequired(meetingId)) {
            coreMeetingViewModel.switchMeeting(meetingId, accessRequestId)
        } else {
            coreMeetingViewModel.joinMeetingFromId(meetingId, accessRequestId)
        }

        applyAudioSetting()
    }

    /**
     * Displays the list of values that will be used when answering with "I'm running late" Invoked
     * as a click event listener from the resource file.
     *
     * @param view the view that was clicked
     */
    fun showRunningLateOptions(view: View) {
        val runningLateMenu = PopupMenu(context, view)
        val menuInflater = runningLateMenu.menuInflater

        runningLateMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.running_late_2 -> {
                    answerViewModel.runningLate(RunningLateBy.TWO_MINUTES)
                    return@setOnMenuItemClickListener true
                }

                R.id.running_late_5 -> {
                    answerViewModel.runningLate(RunningLateBy.FIVE_MINUTES)
                    return@setOnMenuItemClickListener true
                }

                R.id.running_late_10 -> {
                    answerViewModel.runningLate(RunningLateBy.TEN_MINUTES)
                    return@setOnMenuItemClickListener true
                }

                R.id.running_late_15 -> {
                    answerViewModel.runningLate(RunningLateBy.FIFTEEN_MINUTES)
                    return@setOnMenuItemClickListener true
                }
            }
            false
        }
        menuInflater.inflate(R.menu.running_late_times, runningLateMenu.menu)
        runningLateMenu.show()
    }

    fun messageAll(view: View) {
        answerViewModel.cancelCallRing()

        if (answerViewModel.isMessagingDisabled) {
            alert(R.string.message_all_disabled_alert_message, R.string.message_all_disabled_alert_title)
        } else {
            answerViewModel.doMessageAll()
        }
    }

    fun usePhoneForAudio(view: View) {
        MeetingLogger.uiLog(TAG, "Use phone for audio button clicked")
        answerViewModel.cancelCallRing()

        findNavController().safeNavigate(AnswerFragmentDirections.actionAnswerFragmentToUsePhoneAudioFragment())
    }

    /**
     * Applies the selected audio setting to the meeting. If the user preference for audio has changed,
     * updates the preference and sends an "audio preference changed" metric, then sends the "joined" metrics.
     */
    private fun applyAudioSetting() {
        val audioSettingAtJoin = when (binding.toggleButtonLayout.checkedButtonId) {
            binding.noAudioButton.id -> AudioSettingAtJoin.NO_AUDIO
            binding.muteButton.id -> AudioSettingAtJoin.MUTED
            else -> AudioSettingAtJoin.UNMUTED
        }

        MeetingLogger.uiLog(TAG, "Audio setting applied: $audioSettingAtJoin")
        val isAudioEnabled = audioSettingAtJoin != AudioSettingAtJoin.NO_AUDIO
        coreMeetingViewModel.setIsAudioEnabled(isAudioEnabled)

        if (isAudioEnabled) {
            coreMeetingViewModel.mutedByChoice =
                audioSettingAtJoin == AudioSettingAtJoin.MUTED
        }

        if (audioPreference?.toInt() != audioSettingAtJoin.identifier) {
            RenteraPreferences.getInstance().setPreferences(requireContext(),
                    "preferred_audio_setting", audioSettingAtJoin.identifier.toString())
            answerViewModel.sendAudioPreferenceChangedMetrics(audioSettingAtJoin)
        }

        answerViewModel.sendJoinedMetrics(audioSettingAtJoin)
    }

    private fun onPermissionsResult(permissions: Map<String, Boolean>) {
        if (!permissions.containsValue(false)) {
            XLog.i(TAG, "All meeting related permissions granted by user, answering")
            answer()
        } else {
            XLog.i(TAG, "One or more permissions was not granted, displaying alert")
            alertOkCancel(R.string.permission_popup_text, R.string.permission_popup_title,
                okListener = {
                    answerViewModel.leaveAnswerScreen()
                },
                cancelListener = {
                    answerViewModel.openApplicationSettings(requireContext())
                },
                okTextId = R.string.permission_ok,
                cancelTextId = R.string.permission_goto_settings)
        }
    }

}
