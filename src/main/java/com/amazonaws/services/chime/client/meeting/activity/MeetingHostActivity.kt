/*
 * Hosts a meeting's screens. It turns launch intents into meeting view model state, watches view
 * model live data to show dialogs and the post-meeting feedback sheet, and moves on to the next
 * activity when the meeting is over. Control comes in through onCreate or onNewIntent, and both go
 * through handleIntent, which picks one of these: join, switch, answer, start an instant meeting,
 * or leave. onCreate registers the observers once; they react to API results, meeting end,
 * reconnection, poor connection and recording events. The feedback and no-answer flags are shared
 * between prompts, so that only one end-of-call prompt opens and the screen is not exited while
 * one is showing.
 */
package com.amazonaws.services.chime.client.meeting.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.amazon.chime.R
import com.amazon.chime.databinding.BottomSheetFeedbackBinding
import com.amazon.chime.databinding.MeetingHostActivityBinding
import com.amazon.chime.rn.ui.activity.RNActivity
import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.data.P2PAnswerStatus
import com.amazonaws.services.chime.client.meeting.fragment.InMeetingFragmentDirections
import com.amazonaws.services.chime.client.meeting.repository.MeetingIdPreference
import com.amazonaws.services.chime.client.meeting.util.EventObserver
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.meeting.util.ui.MeetingUIUtil
import com.amazonaws.services.chime.client.meeting.util.ui.alert
import com.amazonaws.services.chime.client.meeting.util.ui.blockingAlertOkCancel
import com.amazonaws.services.chime.client.meeting.util.ui.handleAPIResponse
import com.amazonaws.services.chime.client.meeting.util.ui.safeNavigate
import com.amazonaws.services.chime.client.meeting.util.ui.snackBar
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.FeedbackViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.UIStateViewModel
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.amazonaws.services.chime.client.util.isAudioErrorStatusCode
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatusCode
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentera.client.XLog
import com.rentera.client.activity.Connect
import com.rentera.client.module.app.Analytics
import com.rentera.client.module.app.SessionManager
import com.rentera.client.module.sys.ClipboardModule
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt injects into this activity, and the view models come from viewModels(), so they are scoped
 * to the activity's ViewModelStore and outlive configuration changes such as rotation.
 */
@AndroidEntryPoint
class MeetingHostActivity : Hilt_MeetingHostActivity() {

    private lateinit var navController: NavController
    private lateinit var binding: MeetingHostActivityBinding
    /**
     * The bottom sheet opened by showMeetingFeedbackPrompt. It is assigned after show() and set
     * back to null by its dismiss listener, so a non-null value means the sheet is open.
     */
    private var feedbackDialog: BottomSheetDialog? = null
    /**
     * Binding of the open feedback sheet. It is set back to null only when the sheet is dismissed
     * during a meeting switch.
     */
    private var bottomSheetFeedbackBinding: BottomSheetFeedbackBinding? = null
    /**
     * Set when the feedback sheet is built. While it is true, a null meeting does not exit the
     * screen and audio errors and no-answer prompts are ignored. It is reset only when the sheet
     * is dismissed while a switch is in progress.
     */
    private var isShowingMeetingFeedbackPrompt: Boolean = false
    /**
     * True when the current intent has the JOIN_POTS_ON_RECONNECT action. While it is set, the
     * reconnecting dialog is not shown. Each handleIntent call and a reconnected event clear it.
     */
    private var launchedForReconnect: Boolean = false

    /**
     * Set while the no-answer dialog is up and reset by that dialog's dismiss listener. It blocks
     * the feedback prompt, audio error alerts and exiting on a null meeting.
     */
    private var isShowingNoAnswerPrompt: Boolean = false

    /**
     * Dialog references are kept so that a later observer event can cancel the open dialog. Each
     * dialog's dismiss listener sets its field back to null.
     */
    private var potsDialog: AlertDialog? = null

    private var recordingDialog: AlertDialog? = null

    private var reconnectingDialog: AlertDialog? = null

    private val coreMeetingViewModel: CoreMeetingViewModel by viewModels()
    internal val feedbackViewModel: FeedbackViewModel by viewModels()
    private val uiStateViewModel: UIStateViewModel by viewModels()

    /**
     * These are getters, so binding is read on each access. Reading them before onCreate assigns
     * binding throws, because binding is lateinit.
     */
    override val rootView: View get() = binding.root
    override val progressIndicator: View get() = binding.progressLayout.progressBar
    override val anchorView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme applies to every view this activity inflates.
        setTheme(R.style.NewMeetingExperience)
        super.onCreate(savedInstanceState)

        // Keeps the display on for as long as this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_meeting_host)
        binding.lifecycleOwner = this
        // The cast fails if the layout's container is not a NavHostFragment. navController must be
        // ready before handleIntent, because the answer branch can navigate even on first launch.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.meeting_nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController

        supportActionBar?.hide()

        // Runs only on a fresh start. After recreation the view model still holds the meeting, and
        // running the intent again would repeat the join or answer calls.
        if (savedInstanceState == null) {
            handleIntent(intent)
        }
        setupDestinationChangedListener()
        setObservers()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the enum name so the preference survives process death, when the view model is
        // lost as well.
        outState.putString(MEETING_ID_PREFERENCE_KEY, coreMeetingViewModel.meetingIdPreference.name)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // When fromString returns null for a missing or unknown name, the view model's current
        // preference stays as it is.
        MeetingIdPreference.fromString(savedInstanceState.getString(MEETING_ID_PREFERENCE_KEY))?.let { meetingIdPreference ->
            coreMeetingViewModel.meetingIdPreference = meetingIdPreference
        }
    }

    /**
     * Passes true so that the reconnect and meeting-id branches first navigate back to the home
     * destination. getIntent() is not replaced here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent, true)
    }

    /**
     * Sets the audio state first, then takes the first branch that matches, in this order: the
     * reconnect dial-in action, the waiting-room prompt extra, the reconnect leave action, answer
     * extras with a meeting id or pin, an instant meeting, a plain meeting id, and otherwise
     * leaving. For example, START_ANSWER_SCREEN with meeting "m1" goes to the answer branch, not
     * the plain join below.
     */
    private fun handleIntent(intent: Intent?, isFromNewIntent: Boolean = false) {
        // An instant meeting always turns audio on. An explicit extra wins next, and defaults to
        // true. With no extra, a view model value of false is kept, and null or true becomes true.
        // Example: a new intent without extras after the user muted keeps audio off.
        val isAudioEnabled = when {
            intent?.hasExtra(START_INSTANT_MEETING) == true -> true // Instant meetings start with audio enabled
            intent?.hasExtra(AUDIO_ENABLED) == true -> intent.getBooleanExtra(AUDIO_ENABLED, true)
            coreMeetingViewModel.isAudioEnabled.value == false -> false
            else -> true
        }
        coreMeetingViewModel.setIsAudioEnabled(isAudioEnabled)
        val meetingId = intent?.getStringExtra("meeting")
        val accessRequestId = intent?.getStringExtra("access_request_id")
        val meetingPin = intent?.getStringExtra("meeting_pin")
        val explicitlyHandledAnsweringIntent = intent?.hasExtra(START_ANSWER_SCREEN) == true ||
                intent?.hasExtra(START_WAITING_ROOM_ANSWER) == true
        // Assigned on every intent, so any intent without the reconnect action clears a flag left
        // by an earlier reconnect launch.
        launchedForReconnect = intent?.action == JOIN_POTS_ON_RECONNECT
        if (launchedForReconnect) {
            MeetingLogger.uiLog(TAG, "Reconnect notification - Dialin button clicked")
            if (isFromNewIntent) {
                navController.safeNavigate(InMeetingFragmentDirections.actionHomeDestination())
            }
            // This branch and the waiting-room branch require the "meeting" extra; the !! throws
            // when it is absent.
            coreMeetingViewModel.joinMeetingFromId(
                meetingId!!,
                accessRequestId,
                CoreMeetingViewModel.LaunchDestination.SuggestPOTS
            )
        } else if (intent?.hasExtra("from_waiting_room_prompt") == true) {
            coreMeetingViewModel.joinMeetingFromId(
                meetingId!!,
                accessRequestId,
                CoreMeetingViewModel.LaunchDestination.ViewWaitingRoom
            )
        } else if (intent?.action == LEAVE_CALL_ON_RECONNECT) {
            MeetingLogger.uiLog(TAG, "Reconnect notification - Leave button clicked")
            coreMeetingViewModel.leaveMeeting()
        } else if (explicitlyHandledAnsweringIntent && (meetingId != null || meetingPin != null)) {
            // The !! cannot fail here, because explicitlyHandledAnsweringIntent is true only for a
            // non-null intent. The later uses are smart-cast.
            if (intent!!.getBooleanExtra(WAS_USER_ON_MEETING_SCREEN, false)) {
                coreMeetingViewModel.inMeetingIncomingCall = true
                navController.safeNavigate(InMeetingFragmentDirections.actionHomeDestination())
            }
            if (intent.getBooleanExtra(AUTO_CALL_RING, false)) {
                coreMeetingViewModel.automaticIncomingCall = true
            }
            coreMeetingViewModel.accessRequestId = accessRequestId
            // A meeting id takes priority over a pin. The pin path also needs accessRequestId, so
            // a pin with no request id reaches the else branch and leaves the meeting.
            if (meetingId != null) {
                val answerMeetingId = intent.getStringExtra("meeting")!!
                coreMeetingViewModel.answerMeetingId = answerMeetingId
                coreMeetingViewModel.setLaunchDestination(
                    CoreMeetingViewModel.LaunchDestination.Answer(
                        meetingId,
                        accessRequestId
                    )
                )
            } else if (meetingPin != null && accessRequestId != null) {
                coreMeetingViewModel.setLaunchDestination(
                    CoreMeetingViewModel.LaunchDestination.WaitingRoomAnswer(
                        meetingPin,
                        accessRequestId
                    )
                )
            } else {
                XLog.e(TAG, "No required parameters associated with onNewIntent!")
                coreMeetingViewModel.leaveMeeting()
            }
            // Applied in every answer sub-branch, including the one that leaves.
            coreMeetingViewModel.joinEarly = intent.getBooleanExtra(JOIN_EARLY, false)
        } else if (intent?.hasExtra(START_INSTANT_MEETING) == true) {
            // Resets the id preference to DEFAULT before the choose-id destination for an instant
            // meeting.
            coreMeetingViewModel.meetingIdPreference = MeetingIdPreference.DEFAULT
            coreMeetingViewModel.setLaunchDestination(CoreMeetingViewModel.LaunchDestination.InstantMeetingChooseId)
        } else if (meetingId != null) {
            if (isFromNewIntent) {
                navController.safeNavigate(InMeetingFragmentDirections.actionHomeDestination())
            }
            // Clears the feedback state of any earlier meeting before joining or switching to this
            // one.
            feedbackViewModel.cleanUp()
            // isSwitchMeetingRequired decides whether the new id replaces an active meeting
            // through switchMeeting, or is a plain join.
            if (coreMeetingViewModel.isSwitchMeetingRequired(meetingId)) {
                coreMeetingViewModel.switchMeeting(meetingId, accessRequestId)
            } else {
                coreMeetingViewModel.joinMeetingFromId(meetingId, accessRequestId)
            }
        } else {
            // Reached when no extras match, including a null intent. The current meeting is left.
            XLog.e(TAG, "no meetingId associated with onNewIntent!")
            coreMeetingViewModel.leaveMeeting()
        }
    }

    override fun onStart() {
        super.onStart()
        MeetingLogger.uiLog(TAG, "MeetingHostActivity onStart")
        // Tells the view model whether this activity is visible. onStop sends false. Chat is
        // refreshed on every return to the foreground.
        coreMeetingViewModel.onMeetingActivityActivated(true)
        coreMeetingViewModel.refreshMeetingChat()
    }

    override fun onStop() {
        super.onStop()
        MeetingLogger.uiLog(TAG, "MeetingHostActivity onStop")
        coreMeetingViewModel.onMeetingActivityActivated(false)
    }

    override fun onResume() {
        super.onResume()
        coreMeetingViewModel.setIsInMeetingScreen(true)
        // Recomputed on every resume, because the orientation may have changed while the activity
        // was not in front.
        coreMeetingViewModel.isInLandscape.value =
            resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // The meeting is still in live data but the cache has no active meeting. That means it
        // ended while the activity was in the background, so the end-of-meeting prompt is shown
        // now.
        if (coreMeetingViewModel.meetingLiveData.value != null && coreMeetingViewModel.getActiveMeetingFromCache() == null) {
            XLog.i(TAG, "Showing Meeting Feedback prompt on Resume as meeting ended while in background")
            showMeetingFeedbackPrompt()
        }
    }

    override fun onPause() {
        // isFinishing separates a real exit from going to the background. The flag is set back to
        // false in onDestroy.
        if (isFinishing) {
            coreMeetingViewModel.setIsMeetingActivityFinishing(true)
        }
        super.onPause()
    }

    override fun onDestroy() {
        coreMeetingViewModel.setIsMeetingActivityFinishing(false)
        super.onDestroy()
    }

    private fun setupDestinationChangedListener() {
        // Runs on every destination change. The display name lookup is guarded so that a logging
        // failure cannot skip the orientation update below.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            try {
                MeetingLogger.uiLog(TAG, "Navigated to ${destination.displayName}")
            } catch (e: Exception) {
                XLog.w(TAG, "Unable to log destination display name", e)
            }
            currentFragment = destination.id
            // Answer, phone-audio, waiting-room and moderator-code screens are locked to portrait;
            // every other destination lets the system choose. Example: going to
            // waitingRoomFragment locks portrait, and leaving it to another destination unlocks
            // it.
            if (PORTRAIT_FRAGMENTS.contains(currentFragment)) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }

    /**
     * Id of the latest navigation destination, 0 until the first change. It is written and read
     * only by the destination listener.
     */
    private var currentFragment: Int = 0

    /**
     * Called once from onCreate. Every observer is tied to this activity's lifecycle, so observers
     * are dropped on destroy and added again when the activity is recreated.
     */
    private fun setObservers() {
        setApiObservers()
        setMeetingObservers()
        setAttendeeObservers()
        setAudioVideoObservers()
        setUIObservers()
    }

    private fun setApiObservers() {
        // Each entry maps an API id to its live data. Create and fetch failures appear as an alert
        // whose OK exits the screen, and a 400 status shows error_starting_meeting instead of the
        // default text.
        coreMeetingViewModel.activityApiStates.forEach { (type, liveData) ->
            when (type) {
                RestApiID.CREATE_MEETING, RestApiID.FETCH_MEETING -> {
                    liveData.observe(this, EventObserver {
                        handleAPIResponse(
                            it,
                            errorAsAlert = true,
                            errorMessageOverrides = mapOf(400 to R.string.error_starting_meeting),
                            okListener = { exitMeetingScreen() })
                    }
                    )
                }
                RestApiID.INVITE_ATTENDEES -> {
                    liveData.observe(this, EventObserver {
                        handleAPIResponse(it)
                    }
                    )
                }
                else -> {
                    liveData.observe(this, EventObserver {
                        handleAPIResponse(
                            it
                        )
                    })
                }
            }
        }
        feedbackViewModel.feedbackApiStates.forEach { (type, liveData) ->
            when (type) {
                // handleAPIResponse runs first for every result. An error alert's OK exits. On
                // success, a second dialog shows logsRequestId, and both of its buttons exit; the
                // positive one first copies the id to the clipboard.
                RestApiID.SEND_FEEDBACK_LOG -> {
                    liveData.observe(this, EventObserver {
                        handleAPIResponse(
                            it,
                            errorAsAlert = true,
                            okListener = { exitMeetingScreen() }
                        )
                        if (it is RestResponseWrapper.SuccessEmptyResponse<*>) {
                            val title = getString(R.string.sent_logs_title)
                            val message = "${getString(R.string.sent_logs_message)} ${feedbackViewModel.logsRequestId}"
                            val positiveBtn = getString(R.string.sent_logs_copy_id)
                            val cancelBtn = getString(R.string.Close)
                            blockingAlertOkCancel(
                                message,
                                title,
                                positiveBtn,
                                {
                                    ClipboardModule.getInstance(this)
                                        .copyToClipboard(feedbackViewModel.logsRequestId)
                                    exitMeetingScreen()
                                },
                                cancelBtn,
                                cancelListener = { exitMeetingScreen() }
                            )
                        }
                    })
                }
                RestApiID.SEND_FEEDBACK -> {
                    liveData.observe(this, EventObserver {
                        if (it is RestResponseWrapper.SuccessEmptyResponse<*>) {
                            if (feedbackViewModel.feedbackTextPrompt.value == true &&
                                feedbackViewModel.isAttachedLogChecked.value == true
                            ) {
                                // The logs request observer finishes the flow when logs are attached
                                return@EventObserver
                            }
                            // Success without attached logs: the response is handled and the
                            // screen exits straight away.
                            handleAPIResponse(it)
                            exitMeetingScreen()
                        } else {
                            // Failures are shown as an alert, and its OK exits the screen.
                            handleAPIResponse(
                                it,
                                errorAsAlert = true,
                                okListener = { exitMeetingScreen() }
                            )
                        }
                    })
                }
                else -> {
                    liveData.observe(this, EventObserver {
                        handleAPIResponse(
                            it
                        )
                    })
                }
            }
        }
    }

    private fun setMeetingObservers() {
        coreMeetingViewModel.meetingLiveData.observe(this) {
            if (null == it) {
                // No active meeting left, so the meeting screen is closed
                XLog.i(TAG, "get meeting - received null object")
                // While a prompt is open, its dismiss path does the exit instead.
                if (!isShowingMeetingFeedbackPrompt && !isShowingNoAnswerPrompt) {
                    exitMeetingScreen()
                }
            } else {
                // Binds feedback to this meeting and attendance. An empty string is used when
                // there is no attendance id.
                feedbackViewModel.setupForMeeting(
                    it.joinableMeeting.id,
                    coreMeetingViewModel.currentAttendanceId ?: ""
                )
            }
        }
        coreMeetingViewModel.meetingEnded.observe(this) {
            if (it) {
                XLog.i(TAG, "Showing Meeting Feedback prompt on meetingEnded")
                showMeetingFeedbackPrompt()
            }
        }
        coreMeetingViewModel.p2pAnswerStatus.observe(this) {
            // Only an unanswered status opens the prompt; null and answered statuses are ignored.
            if (it != null && !it.answered) {
                XLog.i(TAG, "Showing No Answer prompt on p2pAnswerStatus")
                showNoAnswerPrompt(it)
            }
        }

        // Logs on every emission, but shows the sheet only for true.
        coreMeetingViewModel.showMeetingFeedbackPrompt.observe(this) {
            XLog.i(TAG, "Showing Meeting Feedback prompt on showMeetingFeedbackPrompt")
            if (it) {
                showMeetingFeedbackPrompt()
            }
        }

        feedbackViewModel.feedbackTextPrompt.observe(this) {
            if (it) {
                // The text prompt changes the sheet's dismiss listener so that dismissing it no
                // longer leaves the meeting.
                showEnterFeedbackPrompt()
            }
        }

        coreMeetingViewModel.switchMeetingInProgress.observe(this) {
            if (it) {
                // Dismissing here reaches the sheet's dismiss listener. That listener sees the
                // switch in progress and resets the prompt state instead of leaving.
                feedbackDialog?.dismiss()
            }
        }
    }

    /**
     * Called from many paths, sometimes twice in one flow, for example a sheet dismiss followed by
     * a log upload result. exitingMeetingOnDone lets only the first call start the next activity,
     * but every call finishes this one. With a stored anonymous session the next activity is
     * Connect, otherwise RNActivity.
     */
    internal fun exitMeetingScreen() {
        feedbackViewModel.onDone()
        if (!coreMeetingViewModel.exitingMeetingOnDone) {
            coreMeetingViewModel.exitingMeetingOnDone = true
            val nextActivityIntent = Intent(
                this,
                if (SessionManager.getInstance(this).hasStoredAnonymousSession()) {
                    Connect::class.java
                } else {
                    RNActivity::class.java
                }
            )
            // CLEAR_TOP brings an existing instance of the target forward and removes the
            // activities above it. NEW_TASK allows it to start in its own task.
            nextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            XLog.i(TAG, "Exiting meeting screen and launching $nextActivityIntent")
            startActivity(nextActivityIntent)
        } else {
            XLog.i(TAG, "Exiting meeting screen without re-launching the next activity to navigate to")
        }
        finish()
    }

    private fun setAttendeeObservers() {
        coreMeetingViewModel.attendeesToInvite.observe(this, EventObserver {
            coreMeetingViewModel.addAttendees(it)
        })
    }

    private fun setAudioVideoObservers() {
        // Status codes that are not audio errors are ignored.
        coreMeetingViewModel.audioSessionStopped.observe(this, { statusCode ->
            if (statusCode.isAudioErrorStatusCode()) {
                notifyErrorAndLeaveMeeting(statusCode)
            }
        })

        // Null is ignored. True, when the view model allows a suggestion, opens the dial-in
        // dialog. False, or a suggestion that is not allowed, cancels any open dialog.
        coreMeetingViewModel.connectionBecamePoor.observe(this) { connectionBecamePoor ->
            if (connectionBecamePoor != null) {
                if (connectionBecamePoor && coreMeetingViewModel.canShowPotsSuggestion()) {
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage(R.string.bad_network_switch_pots)
                    builder.setTitle(R.string.bad_network_error_title)
                    builder.setPositiveButton(R.string.bad_network_switch) { _, _ ->
                        MeetingLogger.uiLog(TAG, "${getString(R.string.bad_network_error_title)} alert - ${getString(R.string.bad_network_switch)} button clicked")
                        Analytics.getInstance(builder.context).logEvent("UI_APP_MEETING_POOR_CONNECTION_DIAL_IN_ACTION")
                        val analyticsParams = hashMapOf<Any, Any>("triggered_from" to "poor_connection")
                        // Opens the dial-in screen only when dial-in is available. Otherwise it
                        // logs the skip and shows a generic error.
                        if (coreMeetingViewModel.isDialInAvailable()) {
                            navController.navigate(R.id.switchToDialInFragment)
                            Analytics.getInstance(this).logEvent("UI_APP_MEETING_SWITCH_TO_DIAL_IN_SHOW", analyticsParams)
                        } else {
                            XLog.e(TAG, "Failed to switch to dial in from poor connection alert")
                            Analytics.getInstance(this).logEvent("UI_APP_MEETING_DIAL_IN_ACTION_SKIPPED", analyticsParams)
                            alert(
                                R.string.error_something_went_wrong,
                                R.string.error)
                        }
                    }
                    builder.setNegativeButton(R.string.bad_network_ignore) { _, _ ->
                        MeetingLogger.uiLog(TAG, "${getString(R.string.bad_network_error_title)} alert - ${getString(R.string.bad_network_ignore)} button clicked")
                        Analytics.getInstance(builder.context).logEvent("UI_APP_MEETING_POOR_CONNECTION_IGNORE_ACTION")
                        coreMeetingViewModel.potsSuggestionIgnored()
                    }
                    builder.setOnDismissListener {
                        potsDialog = null
                    }
                    // Not cancelable, so the user must choose switch or ignore. Cancelling from
                    // code still runs the dismiss listener.
                    builder.setCancelable(false)
                    potsDialog = builder.create()
                    potsDialog?.setOnShowListener {
                        MeetingLogger.uiLog(TAG, "${getString(R.string.bad_network_error_title)} alert - Shown")
                    }
                    potsDialog?.show()
                    Analytics.getInstance(this).logEvent("UI_APP_MEETING_POOR_CONNECTION_PROMPT")
                } else {
                    potsDialog?.cancel()
                }
            }
        }

        coreMeetingViewModel.isReconnecting.observe(this) { isReconnecting ->
            if (isReconnecting != null) {
                // Not shown when the activity was opened by the reconnect dial-in action.
                if (isReconnecting && !launchedForReconnect) {
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage(R.string.reconnecting_error_message)
                    builder.setTitle(R.string.reconnecting_error_title)
                    builder.setPositiveButton(R.string.bad_network_switch) { _, _ ->
                        MeetingLogger.uiLog(TAG, "${getString(R.string.reconnecting_error_title)} alert - ${getString(R.string.bad_network_switch)} button clicked")
                        val analyticsParams = hashMapOf<Any, Any>("triggered_from" to "reconnecting_alert")
                        if (coreMeetingViewModel.isDialInAvailable()) {
                            navController.navigate(R.id.switchToDialInFragment)
                            Analytics.getInstance(this).logEvent("UI_APP_MEETING_SWITCH_TO_DIAL_IN_SHOW", analyticsParams)
                        } else {
                            XLog.e(TAG, "Failed to switch to dial in from reconnecting alert")
                            Analytics.getInstance(this).logEvent("UI_APP_MEETING_DIAL_IN_ACTION_SKIPPED", analyticsParams)
                            alert(
                                R.string.error_something_went_wrong,
                                R.string.error)
                        }
                    }
                    builder.setNegativeButton(R.string.leave) { _, _ ->
                        MeetingLogger.uiLog(TAG, "${getString(R.string.reconnecting_error_title)} alert - ${getString(R.string.leave)} button clicked")
                        coreMeetingViewModel.leaveMeeting()
                    }
                    builder.setOnDismissListener {
                        reconnectingDialog = null
                    }
                    // Unlike the poor-connection dialog, back or an outside tap closes this one
                    // without leaving the meeting.
                    builder.setCancelable(true)
                    reconnectingDialog = builder.create()
                    reconnectingDialog?.setOnShowListener {
                        MeetingLogger.uiLog(TAG, "${getString(R.string.reconnecting_error_title)} alert - Shown")
                    }
                    reconnectingDialog?.show()
                } else {
                    reconnectingDialog?.cancel()
                }
            }
        }

        coreMeetingViewModel.reconnected.observe(this) { reconnected ->
            if (reconnected != null && reconnected) {
                // Closing the dialog and clearing the flag lets a later drop show the reconnecting
                // dialog again.
                reconnectingDialog?.cancel()
                launchedForReconnect = false
            }
        }
    }

    private fun setUIObservers() {
        // Full-screen state hides the system bars, and leaving it shows them again.
        uiStateViewModel.isFullScreen.observe(this, {
            if (it) {
                MeetingUIUtil.hideSystemBars(this)
            } else {
                MeetingUIUtil.showSystemBars(this)
            }
        })
        coreMeetingViewModel.recordingStatus.observe(this, EventObserver { status ->
            if (status != null) {
                if (status.enabled) {
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage(R.string.start_recording_participant_msg)
                    builder.setTitle(R.string.start_recording_title)
                    builder.setPositiveButton(R.string.ok) { _, _ ->
                        MeetingLogger.uiLog(TAG, "${getString(R.string.start_recording_title)} alert - ${getString(R.string.ok)} button clicked")
                    }
                    builder.setOnDismissListener {
                        recordingDialog = null
                    }
                    builder.setCancelable(false)
                    recordingDialog = builder.create()
                    recordingDialog?.setOnShowListener {
                        MeetingLogger.uiLog(TAG, "${getString(R.string.start_recording_title)} alert - Shown")
                    }
                    recordingDialog?.show()
                } else {
                    recordingDialog?.cancel()
                    snackBar(R.string.stop_recording_admin_msg)
                }
                XLog.i(TAG, "is recording started: ${status.enabled}")
            }
        })
    }

    private fun notifyErrorAndLeaveMeeting(statusCode: MeetingSessionStatusCode) {
        // No alert while an end-of-call prompt is open, because that prompt handles the exit.
        if (isShowingMeetingFeedbackPrompt || isShowingNoAnswerPrompt) {
            return
        }

        XLog.i(TAG, "Stopping in meeting call service before displaying audio error")
        // The call service is stopped before the alert. Leaving the meeting waits for OK.
        coreMeetingViewModel.stopInMeetingCallService()

        // Each listed code has its own message, and any other code gets the generic one. Example:
        // AudioCallAtCapacity shows the capacity message under the "error" title. Only
        // AudioDisconnected uses the "disconnected" title.
        val alertMessage = when (statusCode) {
            MeetingSessionStatusCode.AudioAuthenticationRejected -> getString(R.string.meeting_error_auth_rejected)
            MeetingSessionStatusCode.AudioCallAtCapacity -> getString(R.string.meeting_error_call_at_capacity)
            MeetingSessionStatusCode.AudioJoinedFromAnotherDevice -> getString(R.string.meeting_error_joined_from_another_device)
            MeetingSessionStatusCode.AudioDisconnected -> getString(R.string.meeting_error_audio_disconnected)
            MeetingSessionStatusCode.AudioInternalServerError -> getString(R.string.meeting_error_internal_server_error)
            else -> getString(R.string.meeting_error_generic)
        }

        AlertDialog.Builder(this).apply {
            setMessage(alertMessage)
            setTitle(
                if (statusCode == MeetingSessionStatusCode.AudioDisconnected)
                    R.string.disconnected else R.string.error
            )
            setPositiveButton(R.string.ok) { _, _ ->
                MeetingLogger.uiLog(TAG, "$alertMessage alert - ${getString(R.string.ok)} button clicked")
                coreMeetingViewModel.leaveMeeting()
            }
            setCancelable(false)
        }.create().apply {
            setOnShowListener {
                MeetingLogger.uiLog(TAG, "$alertMessage alert - Shown")
            }
        }.show()
    }

    private fun showNoAnswerPrompt(answerStatus: P2PAnswerStatus) {
        if (isShowingMeetingFeedbackPrompt || isShowingNoAnswerPrompt) {
            return
        }

        // Set before the dialog is built, so a second unanswered status arriving meanwhile returns
        // at the guard.
        isShowingNoAnswerPrompt = true

        XLog.i(TAG, "Showing No Answer prompt since P2P call wasn't answered")

        var message = getString(R.string.no_answer_message)
        val callee = answerStatus.callee
        val inFormalCalleeName = callee?.getInformalDisplayName() ?: getString(R.string.default_callee_name)
        // Every occurrence of CALLEE_PLACEHOLDER is replaced with the callee's informal name, or
        // with default_callee_name when there is no callee.
        message = message.replace(CALLEE_PLACEHOLDER, inFormalCalleeName)
        AlertDialog.Builder(this).apply {
            setTitle(R.string.no_answer)
            setMessage(message)
            // The Message button is offered only when a callee is known.
            if (callee != null) {
                setPositiveButton(R.string.message) { _, _ ->
                    MeetingLogger.uiLog(TAG, "${getString(R.string.no_answer)} alert - ${getString(R.string.message)} button clicked")
                    coreMeetingViewModel.navigateToMessage(callee, answerStatus.meetingId, true)
                }
            }
            setNegativeButton(R.string.Close) { _, _ ->
                MeetingLogger.uiLog(TAG, "${getString(R.string.no_answer)} alert - ${getString(R.string.Close)} button clicked")
            }
            // Runs after either button and after a cancel, so the screen exits even after
            // navigateToMessage.
            setOnDismissListener {
                isShowingNoAnswerPrompt = false
                exitMeetingScreen()
            }
            setCancelable(true)
        }.create().apply {
            setOnShowListener {
                MeetingLogger.uiLog(TAG, "${getString(R.string.no_answer)} alert - Shown")
            }
        }.show()
    }

    private fun showMeetingFeedbackPrompt() {
        XLog.i(TAG, "showMeetingFeedbackPrompt() CALLED")

        // When feedback is turned off in settings, the skip is recorded only if feedback is set up
        // for this meeting, and then the screen exits.
        if (!InMeetingUtil.shouldShowFeedback(this)) {
            XLog.i(TAG, "Feedback prompt will be skipped being disabled in settings")
            if (feedbackViewModel.isSetUpForCurrentMeeting()) {
                feedbackViewModel.onFeedbackPromptSkipped()
            }
            exitMeetingScreen()
            return
        }
        // At most one sheet at a time, and only once feedback has been set up for the current
        // meeting. Otherwise the call does nothing.
        if (!isShowingMeetingFeedbackPrompt && !isShowingNoAnswerPrompt && feedbackViewModel.isSetUpForCurrentMeeting()) {
            isShowingMeetingFeedbackPrompt = true
            XLog.i(TAG, "Feedback prompt will be presented now to the user")
            feedbackViewModel.onPromptedForFeedback()
            val layoutBinding: BottomSheetFeedbackBinding = BottomSheetFeedbackBinding.inflate(layoutInflater)
            layoutBinding.feedbackViewModel = feedbackViewModel
            layoutBinding.activity = this
            layoutBinding.lifecycleOwner = this

            val dialog = BottomSheetDialog(this)
            dialog.setContentView(layoutBinding.root)
            // During a switch the prompt state is reset and the meeting is kept. Otherwise the
            // meeting is left, and the exit is left to the feedback API observer while a feedback
            // call is running.
            dialog.setOnDismissListener {
                feedbackDialog = null
                if (coreMeetingViewModel.switchMeetingInProgress.value == true) {
                    isShowingMeetingFeedbackPrompt = false
                    bottomSheetFeedbackBinding = null
                    return@setOnDismissListener
                }
                coreMeetingViewModel.leaveMeeting()
                if (!feedbackViewModel.feedbackCallInProgress) {
                    exitMeetingScreen()
                }
            }

            dialog.setOnShowListener {
                // In portrait the sheet is forced to expanded so that all of its content shows,
                // and the layout is requested again so the new state takes effect.
                if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    val d = it as BottomSheetDialog
                    val bottomSheetInternal = d.findViewById<View>(R.id.design_bottom_sheet)
                    bottomSheetInternal?.let {
                        val behavior = d.behavior
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                        it.parent.parent.requestLayout()
                    }
                }
            }

            dialog.show()
            // Stored only after show(); the show listener works on its own argument, not on this
            // field.
            feedbackDialog = dialog
            bottomSheetFeedbackBinding = layoutBinding
        }
    }

    private fun showEnterFeedbackPrompt() {
        // Replaces the sheet's first dismiss listener. Unlike that one, it does not leave the
        // meeting, because onSubmitFeedback does that itself. During a switch it also hides the
        // text prompt.
        feedbackDialog?.setOnDismissListener {
            if (feedbackDialog != null) {
                feedbackDialog = null
                if (coreMeetingViewModel.switchMeetingInProgress.value == true) {
                    feedbackViewModel.hideFeedbackTextPrompt()
                    isShowingMeetingFeedbackPrompt = false
                    bottomSheetFeedbackBinding = null
                    return@setOnDismissListener
                } else {
                    if (!feedbackViewModel.feedbackCallInProgress) {
                        exitMeetingScreen()
                    }
                }
            }
        }
    }

    /**
     * The sheet layout binds the activity and calls these handlers. A toggle that returns true
     * dismisses the sheet, and the dismiss listener does the rest.
     */
    fun onTogglePositive(view: View) {
        MeetingLogger.uiLog(TAG, "Thumbs up button clicked")
        if (feedbackViewModel.togglePositive()) {
            feedbackDialog?.dismiss()
        }
    }

    fun onToggleNegative(view: View) {
        MeetingLogger.uiLog(TAG, "Thumbs down button clicked")
        if (feedbackViewModel.toggleNegative()) {
            feedbackDialog?.dismiss()
        }
    }

    fun onClickEnterFeedback(view: View) {
        MeetingLogger.uiLog(TAG, "Enter feedback button clicked")
        feedbackViewModel.showFeedbackTextPrompt()
    }

    /**
     * The order is post, leave, then dismiss. If the feedback call is still running at dismiss,
     * the SEND_FEEDBACK observer exits the screen later.
     */
    fun onSubmitFeedback(view: View) {
        MeetingLogger.uiLog(TAG, "Submit feedback button clicked")
        feedbackViewModel.postFeedback()
        coreMeetingViewModel.leaveMeeting()
        feedbackDialog?.dismiss()
    }

    companion object {
        private const val TAG = "MeetingHostActivity"

        /**
         * Token in no_answer_message that is replaced with the callee name.
         */
        const val CALLEE_PLACEHOLDER = "{CALLEE}"

        /**
         * Intent extra keys that handleIntent reads.
         */
        const val START_INSTANT_MEETING = "start_instant_meeting"
        const val START_ANSWER_SCREEN = "start_answer_screen"
        const val START_WAITING_ROOM_ANSWER = "start_waiting_room_answer"
        const val AUDIO_ENABLED = "audio_enabled"
        const val AUTO_CALL_RING = "auto_call_ring"
        const val JOIN_EARLY = "join_early"
        const val WAS_USER_ON_MEETING_SCREEN = "was_in_meeting_screen"
        /**
         * Intent actions from the reconnect notification, compared against intent.action.
         */
        const val JOIN_POTS_ON_RECONNECT = "join_pots_on_reconnect"
        const val LEAVE_CALL_ON_RECONNECT = "leave_call_on_reconnect"

        /**
         * Bundle key that holds the meeting id preference's enum name.
         */
        const val MEETING_ID_PREFERENCE_KEY = "MEETING_ID_PREFERENCE"

        /**
         * Destinations that the navigation listener locks to portrait.
         */
        private val PORTRAIT_FRAGMENTS = setOf(
            R.id.answerFragment,
            R.id.usePhoneAudioFragment,
            R.id.waitingRoomAnswerFragment,
            R.id.enterModeratorCodeFragment,
            R.id.waitingRoomFragment
        )

        const val MEETING_ERROR_UPGRADE_REQUIRED = 422
    }
}
