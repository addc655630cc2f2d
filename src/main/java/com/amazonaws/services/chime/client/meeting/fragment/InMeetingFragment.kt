/*
 * Runs the in-meeting screen. It binds one layout to a fragment-scoped view model, several
 * activity-scoped view models and an injected accessibility helper, then turns their LiveData,
 * events and flows into view changes, snackbars, alerts, bottom sheets and navigation. Control
 * starts in onCreateView, which sets the video grid size, inflates the binding and calls setupUI.
 * setupUI builds the toolbars, the chat badge and the view pager adapter before it registers any
 * observer, because observers call into the adapter. Public on… handlers are reached from the
 * layout through the bound fragment. Open sheets are kept in nullable fields so that a meeting
 * switch, a settings change or onStop can dismiss them.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.viewpager2.widget.ViewPager2
import com.amazon.chime.R
import com.amazon.chime.databinding.InMeetingFragmentBinding
import com.amazon.chime.rn.ReactNativeEventEmitter
import com.amazon.chime.rn.ui.activity.RNActivity
import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.accessibility.AccessibilityProvider
import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.adapter.MeetingViewPagerAdapter
import com.amazonaws.services.chime.client.meeting.bottomsheet.BottomSheetInput
import com.amazonaws.services.chime.client.meeting.bottomsheet.BottomSheetMenu
import com.amazonaws.services.chime.client.meeting.bottomsheet.BottomSheetRadioGroup
import com.amazonaws.services.chime.client.meeting.data.BackgroundBlurStrength
import com.amazonaws.services.chime.client.meeting.data.MeetingModeType
import com.amazonaws.services.chime.client.meeting.data.MeetingPageType
import com.amazonaws.services.chime.client.meeting.data.NavigationRequest
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAction
import com.amazonaws.services.chime.client.meeting.listener.ScreenShareListener
import com.amazonaws.services.chime.client.meeting.util.AttendeeMenuUtil
import com.amazonaws.services.chime.client.meeting.util.EventObserver
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.meeting.util.ui.alert
import com.amazonaws.services.chime.client.meeting.util.ui.alertOkCancel
import com.amazonaws.services.chime.client.meeting.util.ui.alertYesNo
import com.amazonaws.services.chime.client.meeting.util.ui.blockingAlert
import com.amazonaws.services.chime.client.meeting.util.ui.confirm
import com.amazonaws.services.chime.client.meeting.util.ui.handleAPIResponse
import com.amazonaws.services.chime.client.meeting.util.ui.safeNavigate
import com.amazonaws.services.chime.client.meeting.util.ui.snackBar
import com.amazonaws.services.chime.client.meeting.viewModel.AnalyticsViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.AttendeeMenuViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.InMeetingViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.SharedAttendeesViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.SharedVideoViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.UIStateViewModel
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatusCode
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.rentera.client.XLog
import com.rentera.client.module.app.Analytics
import com.rentera.client.module.app.PermissionsModule
import com.rentera.client.module.app.SessionManager
import com.rentera.client.module.app.event.ReactNativeEventPayload
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import javax.inject.Inject
import kotlin.math.min

/**
 * Tile taps reach showMenu through the attendee click listener, because the view pager adapter is
 * built with this fragment as its listener. The root, anchor, progress and page-type overrides
 * hand views and values to the base class. The camera permission result comes back through
 * requestPermissionLauncher.
 */
@AndroidEntryPoint
class  InMeetingFragment : Hilt_InMeetingFragment(),
    ActivityCompat.OnRequestPermissionsResultCallback,
    MeetingViewPagerAdapter.AttendeeClickListener {

    /**
     * Injected when the fragment attaches. It is bound into the layout, marks the raise-hand
     * container as a button, makes the call-options announcement and gets the unread chat count
     * each time the badge changes.
     */
    @Inject
    lateinit var accessibilityProvider: MeetingAccessibilityProvider

    /**
     * Set in onCreateView. Any member that reads it earlier throws, including getRootView,
     * getAnchorView and getTopBottomBarHeight.
     */
    private lateinit var binding: InMeetingFragmentBinding
    /**
     * This is the only view model scoped to this fragment. The others are scoped to the activity,
     * so their state, such as currentPageIndex or the profile sheet fields, outlives this
     * fragment's view and is shared with other screens in the same activity.
     */
    internal val inMeetingViewModel: InMeetingViewModel by viewModels()
    internal val coreMeetingViewModel: CoreMeetingViewModel by activityViewModels()
    private val attendeesViewModel: SharedAttendeesViewModel by activityViewModels()
    private val sharedVideoViewModel: SharedVideoViewModel by activityViewModels()
    private val menuViewModel: AttendeeMenuViewModel by activityViewModels()
    private val analyticsViewModel: AnalyticsViewModel by activityViewModels()
    private val uiStateViewModel: UIStateViewModel by activityViewModels()

    /**
     * Created in setupViewPager. setupUI calls that before setObservers, and several observers and
     * getCurrentFragmentName depend on the adapter already existing.
     */
    private lateinit var viewPagerAdapter: MeetingViewPagerAdapter
    /**
     * Created on the first audio-device button press while audio is on. Cleared when the sheet is
     * dismissed, so the next press builds a new sheet.
     */
    private var audioDeviceBottomSheet: BottomSheetRadioGroup? = null
    /**
     * Holds the meeting settings sheet only while it is open; its own dismiss listener sets this
     * back to null.
     */
    private var meetingSettingsBottomSheetDialog: BottomSheetDialog? = null
    /**
     * Kept so that the switchMeetingInProgress observer can close the call options sheet. It is
     * not cleared on dismiss.
     */
    private var callOptionBottomSheetMenu: BottomSheetMenu? = null
    /**
     * Kept so that a meeting switch can close the leave/end menu. It is only filled when the menu
     * is actually shown.
     */
    private var leaveMeetingBottomSheetMenu: BottomSheetMenu? = null
    /**
     * Dismissed when a meeting switch starts. Nothing here ever assigns it, so that dismiss call
     * only acts on a value set elsewhere.
     */
    private var attendeeBottomSheetMenu: BottomSheetMenu? = null
    /**
     * Holds the call-tone input sheet while it is open. The SEND_DTMF_TONE observer writes
     * progress and status into it, and each such call is skipped when this is null.
     */
    private var dtMfBottomSheetDialog: BottomSheetInput? = null
    /**
     * Holds the coroutine that collects the waiting room prompt flow. It is cancelled before a new
     * one is started, so at most one collector navigates on each prompt.
     */
    private var waitingRoomPromptJob: Job? = null
    /**
     * Starts as true and only changes when videoShareAllowed emits a non-null value. Until then,
     * onToggleMyVideo does not block self video for this reason.
     */
    private var isSelfVideoShareAllowed: Boolean = true
    /**
     * Stays null until the chat button's first layout pass in setupChatIcon.
     * updateUnreadBadgeCount does nothing while it is null.
     */
    private var unreadMessageCountBadge: BadgeDrawable? = null

    /**
     * Registered as a property initializer because the Activity Result API needs registration
     * before the fragment reaches STARTED. On a grant, the camera is toggled at once, so the tap
     * that asked for permission still turns video on.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                XLog.i(TAG, "Permission for Camera has been granted by user")
                Analytics.getInstance(requireContext()).logEvent("user_grants_camera_permission")
                inMeetingViewModel.toggleCamera()
            } else {
                Analytics.getInstance(requireContext()).logEvent("user_denied_camera_permission")
                XLog.i(TAG, "Permission for Camera has been denied by user")
            }
        }

    /**
     * Sets the grid size before inflating. The same rows and columns integers later give
     * setupViewPager its tiles-per-page value, so the view model and the adapter agree on the
     * grid.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        sharedVideoViewModel.setVideoGridSize(
            resources.getInteger(R.integer.rows),
            resources.getInteger(R.integer.columns)
        )
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_in_meeting, container, false
        )
        // Using the view lifecycle lets the binding's LiveData expressions update while the view
        // exists and stop when it is destroyed, even though the fragment itself may stay on the
        // back stack.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.inMeetingViewModel = inMeetingViewModel
        binding.coreMeetingViewModel = coreMeetingViewModel
        binding.uiStateViewModel = uiStateViewModel
        binding.accessibility = accessibilityProvider
        // Binding the fragment lets the layout call the public handlers that take a View, such as
        // onToggleMyMute and onOpenMeetingChat.
        binding.fragment = this
        setupUI()
        return binding.root
    }

    /**
     * Gives the base class the bound root view. It is only valid after onCreateView has set the
     * binding.
     */
    override fun getRootView(): View = binding.root

    /**
     * The bottom bar is handed to the base class as its anchor view.
     */
    override fun getAnchorView(): View = binding.bottomBar

    /**
     * The view the base class uses as its progress indicator.
     */
    override fun getProgressIndicator(): View = binding.progressLayout.progressBar

    /**
     * Called by the view pager adapter when an attendee tile is tapped. The attendee and the kind
     * of menu are passed straight to showMenu.
     */
    override fun onClicked(
        attendee: RosterAttendee,
        menuType: MeetingViewPagerAdapter.MenuType
    ) {
        showMenu(attendee, menuType)
    }

    /**
     * Handles two one-shot navigation flags from the nav arguments, then starts the guest-joined
     * notice. The args are read through a local navArgs delegate from the fragment's arguments
     * bundle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.getInstance(requireContext()).logEvent("UserActionMeetingsScreenView")

        val inMeetingFragmentArgs: InMeetingFragmentArgs by navArgs()
        // The bundle is cleared before acting. Without this, a later onViewCreated on the same
        // fragment instance, such as after coming back from another screen, would read the flag
        // again and repeat the dial-in prompt.
        if (inMeetingFragmentArgs.suggestPots) {
            arguments?.clear()
            val eventAttributes = linkedMapOf<Any, Any>(
                "triggered_from" to "reconnecting_notification"
            )
            // Dial-in is only offered when the core view model reports it as available. Otherwise
            // the skip is logged and analytics gets the same trigger attribute as the shown case,
            // followed by a generic error alert.
            if (coreMeetingViewModel.isDialInAvailable()) {
                findNavController().safeNavigate(InMeetingFragmentDirections.actionInMeetingFragmentToSwitchToDialInFragment())
                Analytics.getInstance(requireContext())
                    .logEvent("UI_APP_MEETING_SWITCH_TO_DIAL_IN_SHOW", eventAttributes)
            } else {
                XLog.e(
                    TAG,
                    "Failed to switch to dial in from reconnecting notification"
                )
                Analytics.getInstance(requireContext())
                    .logEvent("UI_APP_MEETING_DIAL_IN_ACTION_SKIPPED", eventAttributes)
                alert(R.string.error_something_went_wrong, R.string.error)
            }
        }

        // The bundle is cleared here too, so returning to this screen does not open the waiting
        // room request list again.
        if (inMeetingFragmentArgs.showWaitingRoom) {
            arguments?.clear()
            findNavController().safeNavigate(InMeetingFragmentDirections.actionMeetingFragmentToWaitingRoomAccessRequestsFragment())
        }

        // The snackbar is skipped while the pager is on the roster page; on any other page, or
        // when the page has no name, it is shown.
        inMeetingViewModel.guestsJoinedEvent.observe(
            viewLifecycleOwner,
            EventObserver { _: List<RosterAttendee> ->
                if (getCurrentFragmentName() != MeetingViewPagerAdapter.FragmentName.ROSTER) {
                    notifyGuestAttendeesJoined()
                }
            }
        )
    }

    /**
     * Called each time audioConnected turns true, so the old collector is cancelled first. The job
     * uses the fragment's lifecycleScope, not the view's, so it runs until it is cancelled or the
     * fragment is destroyed. Each true value from the flow navigates to the waiting room access
     * requests, and false is ignored.
     */
    private fun startWaitingRoomPromptObserver() {
        waitingRoomPromptJob?.cancel()
        waitingRoomPromptJob = lifecycleScope.launch {
            coreMeetingViewModel.showWaitingRoomPromptFlow.collect { showPrompt ->
                if (showPrompt) {
                    findNavController().safeNavigate(
                        InMeetingFragmentDirections.actionMeetingFragmentToWaitingRoomAccessRequestsFragment()
                    )
                }
            }
        }
    }

    /**
     * Shows a single generic snackbar for the whole group of guests in the event; the list itself
     * is not used.
     */
    private fun notifyGuestAttendeesJoined() {
        XLog.i(TAG, "Showing Guest Joined snackBar.")
        snackBar(R.string.guest_attendee_joined_text)
    }

    /**
     * Maps the page index stored in the shared video view model to the adapter's page name. The
     * result is null when the adapter has no name for that index.
     */
    private fun getCurrentFragmentName(): MeetingViewPagerAdapter.FragmentName? {
        return viewPagerAdapter.getFragmentName(sharedVideoViewModel.currentPageIndex)
    }

    /**
     * Checks run in this order: policy first (video share not allowed shows a snackbar), then
     * whether the connection can carry self video, then camera permission. Only the last step,
     * with permission already held, toggles the camera directly; without permission, the
     * launcher's grant callback toggles it.
     */
    fun onToggleMyVideo(view: View) {
        if (!isSelfVideoShareAllowed) {
            snackBar(R.string.video_share_not_allowed)
            return
        }

        if (coreMeetingViewModel.canTurnOnSelfVideo()) {
            if (!PermissionsModule.hasVideoCameraPermission(requireContext())) {
                XLog.i(TAG, "App doesn't have the Camera Permission therefore going to request it")
                requestPermissionLauncher.launch(Manifest.permission.CAMERA)
            } else {
                inMeetingViewModel.toggleCamera()
            }
        } else {
            // Setting the shared flag after the alert keeps the videoSessionStopped and
            // videoConnectionDelayedOrFailed observers from showing the same unavailable alert
            // again.
            blockingAlert(R.string.video_connection_not_available, R.string.error)
            coreMeetingViewModel.videoConnectionDelayedOrFailedAlertShown = true
        }
    }

    /**
     * A null mute state counts as unmuted. Only unmuting is blocked by policy; muting always goes
     * through toggleMute. When toggleMute returns false, the failed action is the opposite of the
     * old state. For example, if isMuted was true, an unmute was attempted, so onMuteUnmuteFailed
     * gets false and shows the unmute error.
     */
    fun onToggleMyMute(view: View) {
        val isMuted = inMeetingViewModel.isMuted.value ?: false
        // Show a prompt when self unmute is not allowed
        if (!coreMeetingViewModel.canUnmuteSelf() && isMuted) {
            snackBar(R.string.attendee_unmute_not_allowed)
        } else if (!inMeetingViewModel.toggleMute()) {
            onMuteUnmuteFailed(!isMuted)
        }
    }

    /**
     * The flag says which action failed: true picks the mute error text and false picks the unmute
     * error text, both under the same error title.
     */
    private fun onMuteUnmuteFailed(muteAttempted: Boolean) {
        blockingAlert(
            if (muteAttempted) R.string.mute_self_error_message
            else R.string.unmute_self_error_message,
            R.string.error
        )
    }

    /**
     * When mustEndMeeting is true, the meeting is ended straight away with no menu. Otherwise,
     * leave is always offered and end-for-all only when canEndMeeting allows it. The menu is kept
     * in a field after show so that a meeting switch can dismiss it.
     */
    fun onLeaveOrEndMeeting(view: View) {
        MeetingLogger.uiLog(TAG, "Leave or end meeting button clicked")
        if (coreMeetingViewModel.mustEndMeeting()) {
            MeetingLogger.uiLog(TAG, "Only end meeting option available")
            coreMeetingViewModel.endMeeting()
        } else {
            val menu = BottomSheetMenu(requireContext())
            menu.addOption(R.string.leave_meeting) {
                MeetingLogger.uiLog(TAG, "Leave meeting option selected")
                coreMeetingViewModel.leaveMeetingWithFeedbackPrompt()
            }
            if (coreMeetingViewModel.canEndMeeting()) {
                // The callback greys out the menu's options and shows its progress indicator
                // before asking the core view model to end the meeting, so the menu stops
                // accepting taps while that request runs.
                menu.addOption(R.string.end_meeting_all, false) {
                    menu.disableOptions()
                    menu.showProgressIndicator()
                    MeetingLogger.uiLog(TAG, "End meeting option selected")
                    coreMeetingViewModel.endMeeting()
                }
            }
            menu.show()
            leaveMeetingBottomSheetMenu = menu
        }
    }

    /**
     * The order matters. setupViewPager must run before the TabLayoutMediator, which needs the
     * pager's adapter, and before setObservers, which calls into the adapter. The empty tab
     * configuration gives tabs no text or icon; the mediator only keeps tab count and selection in
     * step with the pager.
     */
    private fun setupUI() {
        setupToolbarMenu()
        setupChatIcon()
        setupViewPager()
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager
        ) { _: TabLayout.Tab, _: Int -> }.attach()

        // Registered with the view lifecycle, so the callback is removed when the view is
        // destroyed and re-added with the next view. The system back press then follows the same
        // path as the toolbar navigation icon.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner
        ) {
            onHandleBackButton()
        }
        // Gives the raise-hand container the button role for accessibility services.
        accessibilityProvider.customizeForAnnouncement(
            binding.raiseHandContainer,
            AccessibilityProvider.Role.Button
        )
        setObservers()
    }

    /**
     * Both the meeting toolbar and the loading-state toolbar get the same nav graph configuration.
     * The click listener is set after setupWithNavController, which replaces the navigation
     * listener that call installs, so the navigation icon leaves through onHandleBackButton
     * instead of navigating up.
     */
    private fun setupToolbarMenu() {
        binding.toolbar.setupWithNavController(
            findNavController(),
            AppBarConfiguration(findNavController().graph)
        )
        binding.toolbar.visibility = View.VISIBLE

        binding.toolbar.setNavigationOnClickListener {
            onHandleBackButton()
        }

        binding.meetingLoadingState.meetingLoadToolbar.setupWithNavController(
            findNavController(),
            AppBarConfiguration(findNavController().graph)
        )
        binding.meetingLoadingState.meetingLoadToolbar.visibility = View.VISIBLE

        binding.meetingLoadingState.meetingLoadToolbar.setNavigationOnClickListener {
            onHandleBackButton()
        }

        // Returns true for the four handled items and false for any other item, so unknown items
        // fall through to default handling.
        binding.toolbar.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                R.id.add_attendees_option -> {
                    MeetingLogger.uiLog(TAG, "${getString(R.string.invite_contacts)} option selected")
                    findNavController().safeNavigate(
                        InMeetingFragmentDirections
                            .actionMeetingFragmentToAddAttendeesFragment()
                    )
                    true
                }
                R.id.call_options_option -> {
                    MeetingLogger.uiLog(TAG, "${getString(R.string.call_options)} option selected")
                    showCallOptionsPrompt()
                    true
                }
                R.id.meeting_settings_option -> {
                    MeetingLogger.uiLog(TAG, "${getString(R.string.meeting_settings)} option selected")
                    showMeetingSettingsPrompt()
                    true
                }
                R.id.meeting_bridge_info_option -> {
                    MeetingLogger.uiLog(TAG, "${getString(R.string.meeting_bridge_info)} option selected")
                    findNavController().safeNavigate(
                        InMeetingFragmentDirections
                            .actionMeetingFragmentToMeetingBridgeInfoFragment()
                    )
                    true
                }
                else -> false
            }
        }
    }

    /**
     * A badge can only be placed once the chat button has its bounds. The listener therefore waits
     * for a layout pass, builds and attaches the badge once, and then removes itself. Any unread
     * count that arrived before this point was dropped by updateUnreadBadgeCount, so the current
     * count is applied right after attaching.
     */
    private fun setupChatIcon() {
        binding.chatButton.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Badge Icon needs to be shown over the Chat Icon
                    unreadMessageCountBadge = BadgeDrawable.create(requireContext()).apply {
                        backgroundColor =
                            ContextCompat.getColor(requireContext(), R.color.color_primary)
                        badgeTextColor =
                            ContextCompat.getColor(requireContext(), android.R.color.white)
                        // With a maximum of three characters, the badge can show counts up to 99;
                        // larger counts show as 99+.
                        maxCharacterCount = BADGE_COUNT_MAX_LENGTH
                        badgeGravity = BadgeDrawable.TOP_END
                        horizontalOffset =
                            resources.getDimensionPixelOffset(
                                R.dimen.unread_message_count_horizontal_offset
                            )
                        verticalOffset =
                            resources.getDimensionPixelOffset(
                                R.dimen.unread_message_count_vertical_offset
                            )
                        // The badge starts hidden; updateUnreadBadgeCount makes it visible only
                        // for counts above zero.
                        isVisible = false
                    }
                    BadgeUtils.attachBadgeDrawable(
                        unreadMessageCountBadge!!,
                        binding.chatButton,
                        binding.chatButtonContainer
                    )
                    updateUnreadBadgeCount(
                        coreMeetingViewModel.unreadMessageCount.value ?: 0
                    )
                    binding.chatButton.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        )
    }

    /**
     * If an anonymous session is stored, finishAffinity closes every activity in this task's
     * affinity; otherwise only the current activity is finished.
     */
    private fun onHandleBackButton() {
        if (SessionManager.getInstance(requireContext())
                .hasStoredAnonymousSession()
        ) requireActivity().finishAffinity()
        else requireActivity().finish()
    }

    private fun setupViewPager() {
        // Tiles per page is rows times columns. For example, 2 rows and 3 columns give 6. The bar
        // heights are read when a screen-share page is made, once the bars have been laid out.
        viewPagerAdapter = MeetingViewPagerAdapter(
            this,
            resources.getInteger(R.integer.rows) *
                resources.getInteger(R.integer.columns),
            this,
            ::getTopBottomBarHeight
        )
        binding.viewPager.adapter = viewPagerAdapter
        // onPageSelected uses the old currentPageIndex to find a screen-share page being left and
        // tell it through onSwipeAway, and only then stores the new position. Swapping these steps
        // would notify the page being entered instead.
        binding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                XLog.i(TAG, "page selected $position")
                analyticsViewModel.updateSwipeCount()
                analyticsViewModel.updateMaxPageIndexVisited(position)
                viewPagerAdapter.getScreenShareFragment(sharedVideoViewModel.currentPageIndex)
                    ?.let {
                        (it as ScreenShareListener).onSwipeAway()
                    }
                sharedVideoViewModel.currentPageIndex = position
                // After the index moves, the shared view model recomputes which tiles are on
                // screen. The currentShowingTileIds observer then updates resume/pause state from
                // that.
                sharedVideoViewModel.updateCurrentShowingTileInfo()
            }
        })
    }

    /**
     * Restores the stored page after a mode change, clamped to the adapter's last page. For
     * example, a stored index of 4 with 3 pages gives min(4, 2) = 2. An index of 0 is skipped
     * because the pager is already on the first page.
     */
    private fun scrollToLastSelectedPage() {
        val index = min(
            sharedVideoViewModel.currentPageIndex,
            viewPagerAdapter.itemCount - 1
        )

        if (index != 0) {
            XLog.i(TAG, "Setting ViewPager currentItem=$index")
            // The jump is not animated, and updateSwipeCount gets false for this code-driven move.
            // onPageSelected still calls updateSwipeCount() with no argument when the page
            // changes.
            binding.viewPager.setCurrentItem(index, false)
            analyticsViewModel.updateSwipeCount(false)
        }
    }

    /**
     * Page numbers come from the navigationRequest event. Anything outside 0 until itemCount is
     * logged and ignored. For example, with 3 pages, a request for page 3 is dropped.
     */
    private fun navigateToPage(page: Int) {
        if (page < 0 || page >= viewPagerAdapter.itemCount) {
            XLog.i(TAG, "Trying to navigate to page not existing. Dropping silently")
            return
        }
        XLog.i(TAG, "Setting ViewPager currentItem=$page")
        analyticsViewModel.updateSwipeCount(false)
        // Unlike the restore path, this move is animated. It also reaches onPageSelected, which
        // handles the onSwipeAway notice and the index update.
        binding.viewPager.setCurrentItem(page, true)
    }

    /**
     * Every observer registered from here uses viewLifecycleOwner, so each new view registers
     * fresh observers and the old ones stop when their view is destroyed.
     */
    private fun setObservers() {
        setApiObservers()
        setMeetingObservers()
        setMeetingSettingsObservers()
        setVideoObservers()
        setAudioObservers()
        setUIObservers()
    }

    /**
     * Each API state from the core view model is matched by its ID. Recording start and stop map
     * HTTP 403 to an administrator-disabled message. DTMF results drive the call-tone sheet. Every
     * other ID uses the default response handler.
     */
    private fun setApiObservers() {
        coreMeetingViewModel.meetingFragmentApiStates.forEach { (apiID, apiState) ->
            when (apiID) {
                RestApiID.START_RECORDING, RestApiID.STOP_RECORDING -> {
                    apiState.observe(
                        viewLifecycleOwner,
                        EventObserver { response ->
                            handleAPIResponse(
                                response,
                                false,
                                errorMessageOverrides = mapOf(
                                    403 to R.string.record_meeting_being_disabled_by_administrator
                                )
                            )
                        }
                    )
                }
                // Loading shows the sheet's progress bar, Error shows the failure status, and any
                // other response is treated as success. Analytics logs "count" as API_CALL_FAILURE
                // (0) or API_CALL_SUCCESS (1). Every sheet update uses a safe call, so the result
                // is only logged when the sheet is closed.
                RestApiID.SEND_DTMF_TONE -> {
                    apiState.observe(
                        viewLifecycleOwner,
                        EventObserver { response: RestResponseWrapper<*> ->
                            if (response is RestResponseWrapper.Loading) {
                                dtMfBottomSheetDialog?.showProgressBar()
                            } else if (response is RestResponseWrapper.Error) {
                                dtMfBottomSheetDialog?.hideProgressBar()
                                val errorType = response.errorType
                                val error = response.error
                                XLog.e(
                                    TAG,
                                    "Failed sending dtmf for meeting  with $errorType: $error"
                                )
                                dtMfBottomSheetDialog?.setStatus(
                                    getString(R.string.dtmf_failure_msg),
                                    R.drawable.error_icon,
                                    ContextCompat.getColor(requireContext(), R.color.error_color)
                                )
                                Analytics.getInstance(requireContext())
                                    .logEvent("DTMFCreated", linkedMapOf<Any, Any>("count" to API_CALL_FAILURE))
                            } else {
                                dtMfBottomSheetDialog?.hideProgressBar()
                                XLog.i(TAG, "Sending DTMF tone Success for meeting")
                                dtMfBottomSheetDialog?.setStatus(
                                    getString(R.string.dtmf_success_msg),
                                    R.drawable.success_icon,
                                    ContextCompat.getColor(requireContext(), R.color.success_color)
                                )
                                Analytics.getInstance(requireContext())
                                    .logEvent("DTMFCreated", linkedMapOf<Any, Any>("count" to API_CALL_SUCCESS))
                            }
                        }
                    )
                }
                else -> {
                    apiState.observe(viewLifecycleOwner, EventObserver { handleAPIResponse(it) })
                }
            }
        }

        // The API states of the fragment's own view model and of the attendee menu view model all
        // go through the default response handler.
        inMeetingViewModel.apiStates.forEach { (_, apiState) ->
            apiState.observe(viewLifecycleOwner, EventObserver { handleAPIResponse(it) })
        }

        menuViewModel.getApiStates().forEach { (_, apiState) ->
            apiState.observe(viewLifecycleOwner, EventObserver { handleAPIResponse(it) })
        }
    }

    /**
     * Registers the meeting-wide observers. Together they keep toolbar items, the chat badge, the
     * loading versus in-meeting views, connection alerts and the open sheets in line with the core
     * view model.
     */
    private fun setMeetingObservers() {
        // Inviting contacts is hidden for anonymous attendees; a null meeting leaves the item as
        // it is.
        coreMeetingViewModel.meetingLiveData.observe(viewLifecycleOwner) { meeting ->
            meeting?.let {
                binding.toolbar.menu.findItem(R.id.add_attendees_option).isVisible =
                    !meeting.currentAttendee.anonymous
            }
        }
        coreMeetingViewModel.audioSessionStopped.observe(viewLifecycleOwner) { status ->
            XLog.i(TAG, "AudioSessionStopped: $status")
        }

        // At-capacity shows a snackbar every time. A video service failure shows the blocking
        // alert only if no unavailable alert has been shown yet, and then sets the shared flag.
        // Every other status code is only logged.
        coreMeetingViewModel.videoSessionStoppedEvent.observe(
            viewLifecycleOwner,
            EventObserver { status ->
                XLog.i(TAG, "VideoSessionStopped: $status")
                when (status) {
                    MeetingSessionStatusCode.VideoAtCapacityViewOnly -> {
                        snackBar(R.string.error_video_at_capacity)
                    }
                    MeetingSessionStatusCode.VideoServiceFailed -> {
                        if (!coreMeetingViewModel.videoConnectionDelayedOrFailedAlertShown) {
                            blockingAlert(
                                R.string.video_connection_not_available,
                                R.string.error
                            )
                            coreMeetingViewModel.videoConnectionDelayedOrFailedAlertShown = true
                        }
                    }
                    else -> {
                        // noop
                    }
                }
            }
        )

        // When a meeting switch starts, every open sheet and any toolbar popup is closed, so no
        // option tied to the old meeting can be chosen.
        coreMeetingViewModel.switchMeetingInProgress.observe(viewLifecycleOwner) { switchInProgress ->
            if (switchInProgress) {
                meetingSettingsBottomSheetDialog?.dismiss()
                dtMfBottomSheetDialog?.dismiss()
                audioDeviceBottomSheet?.dismiss()
                leaveMeetingBottomSheetMenu?.dismiss()
                callOptionBottomSheetMenu?.dismiss()
                attendeeBottomSheetMenu?.dismiss()
                binding.toolbar?.dismissPopupMenus()
            }
        }

        // The snackbar text depends on whether sharing started or stopped, and in both cases names
        // who is sharing.
        coreMeetingViewModel.screenShareNotification.observe(
            viewLifecycleOwner,
            EventObserver { screenShareStatus ->
                screenShareStatus?.let { status ->
                    val statusMsg = if (status.enabled) {
                        getString(R.string.sharing_screen_msg, status.screenSharedBy)
                    } else {
                        getString(R.string.no_sharing_screen_msg, status.screenSharedBy)
                    }
                    snackBar(statusMsg)
                }
            }
        )

        // Shows one snackbar for each new moderator. If the moderator's attendee ID equals the
        // current attendee's profile ID, the "you are now a moderator" text is used; otherwise the
        // text names them informally. If the meeting or attendee is null, the ID is null and every
        // entry gets the other-attendee text.
        coreMeetingViewModel.newModerators.observe(viewLifecycleOwner) { newModerators ->
            newModerators?.let {
                val selfAttendeeId =
                    coreMeetingViewModel.meetingLiveData.value?.currentAttendee?.profileId

                for (newModerator in newModerators) {
                    val statusMsg = if (selfAttendeeId == newModerator.attendeeId) {
                        getString(R.string.you_are_now_a_meeting_moderator)
                    } else {
                        getString(
                            R.string.others_become_a_meeting_moderator,
                            InMeetingUtil.getInformalDisplayName(fullName = newModerator.fullName)
                        )
                    }
                    snackBar(statusMsg)
                }
            }
        }

        coreMeetingViewModel.unreadMessageCount.observe(viewLifecycleOwner) { unreadMessageCount ->
            updateUnreadBadgeCount(unreadCount = unreadMessageCount)
        }

        // A null value counts as not connected. The loading view stays visible until audio
        // connects. The waiting room prompt collector is started, or restarted, on every true
        // value.
        coreMeetingViewModel.audioConnected.observe(viewLifecycleOwner) { audioConnected ->
            if (audioConnected == true) {
                XLog.i(TAG, "Audio Video Session started")
                binding.inMeeting.visibility = View.VISIBLE
                binding.meetingLoadingState.root.visibility = View.GONE
                startWaitingRoomPromptObserver()
            } else {
                binding.inMeeting.visibility = View.GONE
                binding.meetingLoadingState.root.visibility = View.VISIBLE
            }
        }

        // True shows the unavailable alert once per meeting, shared with the other video alert
        // paths through videoConnectionDelayedOrFailedAlertShown. False always shows the connected
        // alert. A null value does nothing.
        coreMeetingViewModel.videoConnectionDelayedOrFailed.observe(
            viewLifecycleOwner,
            EventObserver {
                if (it == true && !coreMeetingViewModel.videoConnectionDelayedOrFailedAlertShown) {
                    XLog.i(TAG, "Video connection delayed")
                    blockingAlert(R.string.video_connection_not_available, R.string.error)
                    coreMeetingViewModel.videoConnectionDelayedOrFailedAlertShown = true
                } else if (it == false) {
                    XLog.i(TAG, "Video connected")
                    blockingAlert(
                        R.string.video_connection_available,
                        R.string.connected
                    )
                }
            }
        )
    }

    /**
     * Until setupChatIcon has built the badge, this returns early, and the accessibility count is
     * not updated either. For a count of 5, the badge shows 5 and becomes visible. For 0 or a
     * negative count, the number is cleared and the badge is hidden.
     */
    private fun updateUnreadBadgeCount(unreadCount: Int) {
        val unreadMessageCountBadge = this.unreadMessageCountBadge ?: return
        if (unreadCount > 0) {
            unreadMessageCountBadge.number = unreadCount
            unreadMessageCountBadge.isVisible = true
            XLog.i(TAG, "Updated Badge for unreadCount=$unreadCount")
        } else {
            unreadMessageCountBadge.clearNumber()
            unreadMessageCountBadge.isVisible = false
            XLog.i(TAG, "Badge Hidden for unreadCount=$unreadCount")
        }
        accessibilityProvider.updateMeetingChatUnreadCount(unreadCount = unreadCount)
    }

    /**
     * Registers observers for meeting settings. Several of them close the settings sheet, because
     * showMeetingSettingsPrompt reads the lock, event mode, unmute and recording states only when
     * it opens, so its labels would be out of date after a change.
     */
    private fun setMeetingSettingsObservers() {
        // Only a true value shows the muted-on-join snackbar; false and null show nothing.
        inMeetingViewModel.mutedOnJoin.observe(viewLifecycleOwner, EventObserver {
            it?.let {
                if (it) {
                    snackBar(R.string.muted_on_join_message)
                }
            }
        })
        coreMeetingViewModel.meetingLocked.observe(
            viewLifecycleOwner,
            EventObserver {
                it?.let { locked ->
                    dismissMeetingSettingsOptions()
                    snackBar(
                        if (locked) R.string.lock_meeting_participant_msg
                        else R.string.unlock_meeting_msg
                    )
                    XLog.i(TAG, "MeetingLocked: $locked")
                }
            }
        )

        coreMeetingViewModel.eventModeEnabled.observe(
            viewLifecycleOwner,
            EventObserver {
                it?.let { enabled ->
                    dismissMeetingSettingsOptions()
                    snackBar(
                        if (enabled) R.string.start_event_mode_admin_msg
                        else R.string.end_event_mode_admin_msg
                    )
                    XLog.i(TAG, "EventModeEnabled: $enabled")
                }
            }
        )

        // Admins get a snackbar only when unmute is enabled, while participants get one for both
        // directions. A null isAdmin counts as not admin.
        coreMeetingViewModel.attendeeUnmuteEnabled.observe(
            viewLifecycleOwner,
            EventObserver {
                it?.let { enableUnmute ->
                    dismissMeetingSettingsOptions()
                    if (coreMeetingViewModel.isAdmin == true) {
                        if (enableUnmute) {
                            snackBar(R.string.enable_attendee_unmute_admin_msg)
                        }
                        // No message when an admin disables unmute
                    } else {
                        snackBar(
                            if (enableUnmute) R.string.enable_attendee_unmute_participant_msg
                            else R.string.disable_attendee_unmute_participant_msg
                        )
                    }
                    XLog.i(TAG, "AttendeeUnmuteEnabled: $enableUnmute")
                }
            }
        )

        // The meeting settings toolbar item is shown only to moderators, and any open settings
        // sheet is closed when moderator status changes.
        coreMeetingViewModel.selfModerator.observe(viewLifecycleOwner) {
            it?.let { isModerator ->
                binding.toolbar.menu.findItem(R.id.meeting_settings_option).isVisible = isModerator
                XLog.i(TAG, "SelfModeratorStatusChanged: $isModerator")
                dismissMeetingSettingsOptions()
            }
        }

        coreMeetingViewModel.selfPresenter.observe(
            viewLifecycleOwner,
            EventObserver {
                it?.let { isPresenter ->
                    snackBar(
                        if (isPresenter) R.string.presenter_message
                        else R.string.no_presenter_message
                    )
                }
            }
        )

        // Stores the policy for onToggleMyVideo. When sharing is disallowed, the snackbar appears
        // only if handleVideoShareDisabled returns true.
        coreMeetingViewModel.videoShareAllowed.observe(viewLifecycleOwner) {
            it?.let { isVideoShareAllowed ->
                isSelfVideoShareAllowed = isVideoShareAllowed
                XLog.i(TAG, "VideoShareAllowed: $isSelfVideoShareAllowed")

                if (!isSelfVideoShareAllowed && inMeetingViewModel.handleVideoShareDisabled()) {
                    snackBar(R.string.video_share_not_allowed)
                }
            }
        }

        // Any non-null recording status closes the settings sheet so that its recording label is
        // rebuilt on the next open.
        coreMeetingViewModel.recordingStatus.observe(viewLifecycleOwner) {
            if (it != null) {
                dismissMeetingSettingsOptions()
            }
        }
    }

    /**
     * Each of the first three observers passes only the value that changed, and
     * updateViewPagerPages fills in the rest from current view model state. Only a meeting mode
     * change also restores the last selected page.
     */
    private fun setVideoObservers() {
        sharedVideoViewModel.meetingMode.observe(viewLifecycleOwner) { mode ->
            updateViewPagerPages(meetingModeType = mode)
            scrollToLastSelectedPage()
        }

        sharedVideoViewModel.attendeeIdToTileInfoMap.observe(viewLifecycleOwner) { tiles ->
            updateViewPagerPages(videoCount = tiles.size)
        }

        sharedVideoViewModel.screenShareStatus.observe(viewLifecycleOwner) {
            updateViewPagerPages(isScreenShareHappening = it?.peekContent()?.enabled == true)
        }

        // Whenever the set of on-screen tile IDs changes, the shared view model updates which
        // tiles are resumed or paused.
        sharedVideoViewModel.currentShowingTileIds.observe(viewLifecycleOwner) { tileIds ->
            sharedVideoViewModel.updateTileResumePauseState(tileIds)
        }

        // Turning self video on asks for a page move only while the first page is showing. The
        // request comes back through navigationRequest as a page number.
        inMeetingViewModel.isSelfVideoOn.observe(viewLifecycleOwner, EventObserver<Boolean> { shouldSelfVideoBeOn ->
            if (shouldSelfVideoBeOn && sharedVideoViewModel.currentPageIndex == 0) {
                inMeetingViewModel.setNavigationRequest(NavigationRequest.TURN_ON_SELF_VIDEO)
            }
        })

        inMeetingViewModel.navigationRequest.observe(viewLifecycleOwner, EventObserver<Int> { nextPage ->
            navigateToPage(nextPage)
        })
    }

    /**
     * Any argument left null falls back to the view model's current value. Mode defaults to
     * GROUP_MODE, tile count to 0 and screen share to isScreenShareHappening(). For example, when
     * the tile map emits 7 entries while mode is unset, the adapter gets GROUP_MODE, 7 and the
     * current share state. The on-screen tile info is then recomputed, because pages may have
     * changed.
     */
    private fun updateViewPagerPages(
        meetingModeType: MeetingModeType? = null,
        videoCount: Int? = null,
        isScreenShareHappening: Boolean? = null
    ) {
        val evaluatedMeetingMode = meetingModeType ?: (sharedVideoViewModel.meetingMode.value ?: MeetingModeType.GROUP_MODE)
        val evaluatedTileSize = videoCount ?: sharedVideoViewModel.attendeeIdToTileInfoMap.value?.size ?: 0

        viewPagerAdapter.updatePages(
            evaluatedMeetingMode,
            evaluatedTileSize,
            isScreenShareHappening ?: sharedVideoViewModel.isScreenShareHappening()
        )

        sharedVideoViewModel.updateCurrentShowingTileInfo()
    }

    /**
     * The active speaker label is hidden when there is no speaker, when the speaker is muted, or
     * when the informal name is null or blank. INVISIBLE keeps the label's layout space, so the
     * bars do not shift. The text is only set when it differs, to avoid redundant updates.
     */
    private fun setAudioObservers() {
        attendeesViewModel.primaryActiveSpeaker.observe(viewLifecycleOwner) { primarySpeaker ->
            if (primarySpeaker == null || primarySpeaker.volumeLevel == VolumeLevel.Muted ||
                primarySpeaker.getInformalDisplayName().isNullOrBlank()
            ) {
                binding.activeSpeaker.visibility = View.INVISIBLE
            } else {
                if (binding.activeSpeaker.text != primarySpeaker.getInformalDisplayName()) {
                    binding.activeSpeaker.text = primarySpeaker.getInformalDisplayName()
                }
                binding.activeSpeaker.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    primarySpeaker.getSpeakerIconResource(), 0, 0, 0
                )
                binding.activeSpeaker.visibility = View.VISIBLE
            }
        }

        // When audio is off, the device icon is cleared and nothing else runs. Otherwise, with a
        // current selection, the icon is updated and the device sheet is cleared and refilled.
        // displayAudioDeviceBottomSheet returns at once when no sheet is held, so the sheet is
        // only rebuilt while one exists.
        coreMeetingViewModel.audioStatusChangedTrigger.observe(viewLifecycleOwner) {
            val audioDeviceSelected = inMeetingViewModel.currentAudioSelectionResult
            if (coreMeetingViewModel.isAudioEnabled.value == false) {
                inMeetingViewModel.setAudioDeviceIcon(target = null)
                return@observe
            }
            audioDeviceSelected?.let { audioDevice ->
                inMeetingViewModel.setAudioDeviceIcon(target = audioDevice)
                audioDeviceBottomSheet?.clear()
                displayAudioDeviceBottomSheet()
            }
        }

        // The muted_by string is a format pattern that receives the muter value.
        inMeetingViewModel.mutedBy.observe(viewLifecycleOwner) {
            it?.let { muter ->
                val text = resources.getString(R.string.muted_by)
                snackBar(String.format(text, muter))
            }
        }
    }

    /**
     * Forwards the adapter's more-than-one-page flag into the core view model's LiveData.
     */
    private fun setUIObservers() {
        viewPagerAdapter.moreThanOnePageShown.observe(
            viewLifecycleOwner
        ) {
            coreMeetingViewModel.moreThanOnePageShown.value = it
        }
    }

    /**
     * Returns quietly if the menu view model has no meeting settings or current attendee yet. The
     * attendee, options and menu type are stored in the activity-scoped menu view model before
     * navigating, so the profile sheet screen can read them. Setting them after navigation could
     * leave that screen with the previous attendee's data.
     */
    private fun showMenu(rosterAttendee: RosterAttendee, menuType: MeetingViewPagerAdapter.MenuType) {
        val meetingSettings = menuViewModel.meetingSettings ?: return
        val currentAttendee = menuViewModel.currentAttendee ?: return
        val options = AttendeeMenuUtil.prepareMenuOptions(
            rosterAttendee,
            currentAttendee,
            meetingSettings,
            menuViewModel.isP2P,
            menuViewModel.featuredVideoAttendeeId,
            menuType,
            menuViewModel.isBackCamera,
            coreMeetingViewModel.meetingModeType.value == MeetingModeType.ONE_ON_ONE_MODE,
            sharedVideoViewModel.isScreenShareHappening()
        )
        menuViewModel.profileSheetAttendee = rosterAttendee
        menuViewModel.profileSheetMenuOptions = options
        menuViewModel.profileSheetMenuType = menuType

        MeetingLogger.uiLog(TAG, "Displaying profile sheet for attendee: ${rosterAttendee.attendeeId}")
        findNavController().safeNavigate(InMeetingFragmentDirections.actionInMeetingFragmentToProfileSheetFragment())
    }

    /**
     * Returns if no meeting is loaded. Each label and branch is fixed from the state read when the
     * sheet opens. When the value is unknown, unmute counts as enabled, while event mode,
     * recording and lock count as off. Disabling unmute, stopping event mode, stopping recording
     * and locking close the sheet and ask for confirmation first. Their opposites act at once and
     * then close the sheet.
     */
    private fun showMeetingSettingsPrompt() {
        val meeting = coreMeetingViewModel.meetingLiveData.value ?: return
        val analyticsAttributes = linkedMapOf<Any, Any>()
        Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_SETTINGS_SHOW_ACTION", analyticsAttributes)
        val menu = BottomSheetMenu(requireContext()).apply {
            createGroup()
            addOption(R.string.mute_all_setting) {
                Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_MUTE_ALL_ACTION", analyticsAttributes)
                MeetingLogger.uiLog(TAG, "${getString(R.string.mute_all_setting)} option selected")
                coreMeetingViewModel.muteOthers()
                dismissMeetingSettingsOptions()
            }

            // Unmute control and event mode are only offered to attendees who are not anonymous;
            // mute-all, recording, lock and the waiting room option do not check this.
            if (!meeting.currentAttendee.anonymous) {
                val attendeeUnmuteEnabled = coreMeetingViewModel.attendeeUnmuteEnabled.value?.peekContent() ?: true
                val iconResource: Int?
                val unmuteText = if (attendeeUnmuteEnabled) {
                    iconResource = R.drawable.ic_chevron_next
                    getString(R.string.disable_attendee_unmute_setting)
                } else {
                    iconResource = null
                    getString(R.string.enable_attendee_unmute_setting)
                }
                addOptionWithImage(optionText = unmuteText, endImageResId = iconResource) {
                    if (attendeeUnmuteEnabled) {
                        dismiss()
                        confirm(
                            title = getString(R.string.disable_attendee_unmute_setting),
                            proceed = getString(R.string.remove)
                        ) {
                            Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_DISABLE_ATTENDEE_UNMUTE_ACTION", analyticsAttributes)
                            MeetingLogger.uiLog(TAG, "${getString(R.string.disable_attendee_unmute_setting)} option selected")
                            coreMeetingViewModel.disableAttendeeUnmute()
                        }
                    } else {
                        Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_ENABLE_ATTENDEE_UNMUTE_ACTION", analyticsAttributes)
                        MeetingLogger.uiLog(TAG, "${getString(R.string.enable_attendee_unmute_setting)} option selected")
                        coreMeetingViewModel.enableAttendeeUnmute()
                        dismissMeetingSettingsOptions()
                    }
                }
            }

            createGroup()

            if (!meeting.currentAttendee.anonymous) {
                val eventModeEnabled = coreMeetingViewModel.eventModeEnabled.value?.peekContent() ?: false
                val eventModeText: String
                val eventModeIcon: Int?
                if (eventModeEnabled) {
                    eventModeText = getString(R.string.stop_event_mode_setting)
                    eventModeIcon = null
                } else {
                    eventModeText = getString(R.string.start_event_mode_setting)
                    eventModeIcon = R.drawable.ic_chevron_next
                }

                addOptionWithImage(optionText = eventModeText, endImageResId = eventModeIcon) {
                    if (eventModeEnabled) {
                        dismiss()
                        confirm(
                            title = getString(R.string.stop_event_mode_setting),
                            proceed = getString(R.string.end)
                        ) {
                            Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_END_EVENT_MODE_ACTION", analyticsAttributes)
                            MeetingLogger.uiLog(TAG, "${getString(R.string.stop_event_mode_setting)} option selected")
                            coreMeetingViewModel.stopEventMode()
                        }
                    } else {
                        Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_START_EVENT_MODE_ACTION", analyticsAttributes)
                        MeetingLogger.uiLog(TAG, "${getString(R.string.start_event_mode_setting)} option selected")
                        coreMeetingViewModel.startEventMode()
                        dismissMeetingSettingsOptions()
                    }
                }
            }

            val recordingEnabled =
                coreMeetingViewModel.recordingStatus.value?.peekContent()?.enabled ?: false
            val startStopRecordingText: String
            val startStopRecordingIcon: Int?
            if (recordingEnabled) {
                startStopRecordingText = getString(R.string.stop_recording_setting)
                startStopRecordingIcon = null
            } else {
                startStopRecordingText = getString(R.string.record_meeting_setting)
                startStopRecordingIcon = R.drawable.ic_chevron_next
            }

            addOptionWithImage(optionText = startStopRecordingText, endImageResId = startStopRecordingIcon) {
                if (recordingEnabled) {
                    dismiss()
                    confirm(
                        title = getString(R.string.stop_recording_prompt_title),
                        message = getString(R.string.stop_recording_prompt_message),
                        proceed = getString(R.string.end)
                    ) {
                        Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_STOP_RECORDING_ACTION", analyticsAttributes)
                        MeetingLogger.uiLog(TAG, "${getString(R.string.stop_recording_setting)} option selected")
                        coreMeetingViewModel.stopMeetingRecording()
                    }
                } else {
                    Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_START_RECORDING_ACTION", analyticsAttributes)
                    MeetingLogger.uiLog(TAG, "${getString(R.string.record_meeting_setting)} option selected")
                    coreMeetingViewModel.startMeetingRecording()
                    dismissMeetingSettingsOptions()
                }
            }

            val meetingLocked = coreMeetingViewModel.meetingLocked.value?.peekContent() ?: false
            val meetingLockIcon: Int?
            val meetingLockText = if (meetingLocked) {
                meetingLockIcon = null
                getString(R.string.unlock_meeting_setting)
            } else {
                meetingLockIcon = R.drawable.ic_chevron_next
                getString(R.string.lock_meeting_setting)
            }
            addOptionWithImage(optionText = meetingLockText, endImageResId = meetingLockIcon) {
                if (meetingLocked) {
                    Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_UNLOCK_MEETING_ACTION", analyticsAttributes)
                    MeetingLogger.uiLog(TAG, "${getString(R.string.unlock_meeting_setting)} option selected")
                    coreMeetingViewModel.unlockMeeting()
                } else {
                    dismiss()
                    confirm(
                        title = getString(R.string.lock_meeting_setting),
                        proceed = getString(R.string.lock_button_text)
                    ) {
                        Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_LOCK_MEETING_ACTION", analyticsAttributes)
                        MeetingLogger.uiLog(TAG, "${getString(R.string.lock_meeting_setting)} option selected")
                        coreMeetingViewModel.lockMeeting()
                    }
                }
            }

            // Add waiting room management option if available
            coreMeetingViewModel.waitingRoomAdminController.isWaitingRoomEnabled()?.let { isEnabled ->
                val textRes = if (isEnabled) R.string.disable_waiting_room_setting else R.string.enable_waiting_room_setting
                val action = if (isEnabled) WaitingRoomAction.DISABLE else WaitingRoomAction.ENABLE
                addOption(getString(textRes)) {
                    Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_${action.name}_WAITING_ROOM_ACTION", analyticsAttributes)
                    MeetingLogger.uiLog(TAG, "${getString(textRes)} option selected")
                    coreMeetingViewModel.toggleWaitingRoomSetting(action)
                }
            }

            // Clearing the field on dismiss means dismissMeetingSettingsOptions and the
            // meeting-switch observer only see a sheet that is still open.
            setOnDismissListener { meetingSettingsBottomSheetDialog = null }
            show()
        }
        // Assigned after show has already run inside apply, so the field points to the sheet that
        // is now open.
        meetingSettingsBottomSheetDialog = menu
    }

    /**
     * Closes the settings sheet and the call-tone sheet, and only those that are showing. Called
     * from onStop and from the settings observers.
     */
    internal fun dismissMeetingSettingsOptions() {
        meetingSettingsBottomSheetDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        dtMfBottomSheetDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Builds the call options sheet, whose options vary with state. Dial-in and background blur
     * are always offered. Voice focus is offered only while audio is enabled, call tones only when
     * a PSTN participant is present, and moderator passcode entry only when the core view model
     * allows it.
     */
    private fun showCallOptionsPrompt() {
        accessibilityProvider.makeAnnouncement(R.string.call_setting_menu)
        val menu = BottomSheetMenu(requireContext())
            .apply {
                addOption(R.string.switch_dial_in_option) {
                    MeetingLogger.uiLog(TAG, "${getString(R.string.switch_dial_in_option)} option selected")
                    dismiss()
                    val eventAttributes = linkedMapOf<Any, Any>(
                        "triggered_from" to "call_options"
                    )
                    if (coreMeetingViewModel.isDialInAvailable()) {
                        findNavController().safeNavigate(InMeetingFragmentDirections.actionInMeetingFragmentToSwitchToDialInFragment())
                        Analytics.getInstance(requireContext())
                            .logEvent("UI_APP_MEETING_SWITCH_TO_DIAL_IN_SHOW", eventAttributes)
                    } else {
                        XLog.e(TAG, "Failed to switch to dial in from Call options")
                        Analytics.getInstance(requireContext())
                            .logEvent(
                                "UI_APP_MEETING_DIAL_IN_ACTION_SKIPPED",
                                eventAttributes
                            )
                        alert(R.string.error_something_went_wrong, R.string.error)
                    }
                }

                // Voice focus counts as off when there is no audio-video facade. The option text
                // offers the opposite of the current state.
                if (coreMeetingViewModel.isAudioEnabled.value == true) {
                    val audioVideoFacade = inMeetingViewModel.audioVideoFacade
                    val isVoiceFocusEnabled =
                        audioVideoFacade?.realtimeIsVoiceFocusEnabled() ?: false
                    MeetingLogger.sdkLog(TAG, "Is voice focus enabled: $isVoiceFocusEnabled")
                    val voiceFocusString = if (isVoiceFocusEnabled) {
                        getString(R.string.turn_off_voice_focus_option)
                    } else {
                        getString(R.string.turn_on_voice_focus_option)
                    }
                    addOption(voiceFocusString) {
                        MeetingLogger.uiLog(TAG, "$voiceFocusString option selected")
                        // The logged value is the state before the toggle: 1 when voice focus was
                        // on and is being turned off, 0 when it is being turned on. The success
                        // event is only logged when toggleVoiceFocus returns true; otherwise a
                        // blocking error alert is shown.
                        val valueIndex = if (isVoiceFocusEnabled) 1 else 0
                        Analytics.getInstance(requireContext()).logEvent(
                            "UI_APP_MEETING_NOISE_CANCELLATION_SHOW_ACTION",
                            linkedMapOf("value" to valueIndex.toString())
                        )
                        if (inMeetingViewModel.toggleVoiceFocus()) {
                            Analytics.getInstance(requireContext()).logEvent(
                                "UI_APP_MEETING_NOISE_CANCELLATION_ACTION",
                                linkedMapOf("value" to valueIndex.toString())
                            )
                        } else {
                            blockingAlert(R.string.error_something_went_wrong, R.string.error)
                        }
                    }
                }
                addBackgroundBlurOptions(this)

                if (coreMeetingViewModel.isPSTNPresent()) {
                    addOption(R.string.send_call_tones_option) {
                        MeetingLogger.uiLog(TAG, "${getString(R.string.send_call_tones_option)} option selected")
                        showSendCallToneSheet()
                    }
                }
                if (coreMeetingViewModel.shouldDisplayModeratorOption()) {
                    addOption(R.string.enter_moderator_passcode_option) {
                        MeetingLogger.uiLog(TAG, "${getString(R.string.enter_moderator_passcode_option)} option selected")
                        showEnterModeratorCodeSheet()
                    }
                }
            }
        menu.show()
        callOptionBottomSheetMenu = menu
    }

    /**
     * Opens a radio group with one option per blur strength, in enum order, so index i of the enum
     * is row i of the group. The row is checked after it is added, because check needs the row to
     * exist. A row is checked when its blurStrength, converted to Float, equals the stored
     * preference; if none match, nothing is checked.
     */
    private fun addBackgroundBlurOptions(menuOptions: BottomSheetMenu) {
        menuOptions.addOption(
            R.string.background_blur
        ) {
            MeetingLogger.uiLog(TAG, "Background blur option selected")
            val menu = BottomSheetRadioGroup(requireContext())
            val currentBlurStrength = inMeetingViewModel.backgroundBlurStrengthPreference
            menu.setTitle(R.string.background_blur_strength)
            BackgroundBlurStrength.values().forEachIndexed { i, strength ->
                val title = resources.getString(strength.title)
                menu.addOptionWithDrawable(title, drawableId = null) { _, _ ->
                    emitBackgroundBlurMetrics(resources.getString(strength.title))
                    // The metric is sent before the toggle, so it is recorded even when
                    // toggleBackgroundBlur returns false and the error alert is shown.
                    if (!inMeetingViewModel.toggleBackgroundBlur(strength)) {
                        blockingAlert(R.string.error_something_went_wrong, R.string.error)
                    }
                }
                // Check the option only after it has been added
                if (strength.blurStrength.toFloat() == currentBlurStrength) {
                    menu.check(i)
                    MeetingLogger.uiLog(TAG, "Background blur strength selected: ${strength.blurStrength}")
                }
            }

            menu.show()
        }
    }

    /**
     * Meeting and attendance IDs are added to the event only when they are non-null; the strength
     * title is always added.
     */
    internal fun emitBackgroundBlurMetrics(blurStrengthTitle: String) {
        val eventAttributes = linkedMapOf<Any, Any>().apply {
            coreMeetingViewModel.meetingId?.let {
                put("meetingId", it)
            }
            coreMeetingViewModel.currentAttendanceId?.let {
                put("attendanceId", it)
            }
            put("background_blur_strength", blurStrengthTitle)
        }
        Analytics.getInstance(requireContext())
            .logEvent("UI_APP_BACKGROUND_BLUR", eventAttributes)
    }

    /**
     * The sheet accepts numbers only. Its unlock button starts disabled and is enabled only while
     * the text is non-empty, so an empty code cannot be sent from it.
     */
    private fun showEnterModeratorCodeSheet() {
        val input = BottomSheetInput(
            context = requireContext(),
            title = getString(R.string.moderator_title),
            description = getString(R.string.moderator_description),
            actionButtonText = getString(R.string.unlock),
            editTextHint = getString(R.string.enter_moderator_code)
        )
        input.apply {
            setInputType(InputType.TYPE_CLASS_NUMBER)
            setActionButtonClickListener {
                MeetingLogger.uiLog(TAG, "${getString(R.string.enter_moderator_passcode_option)} unlock button clicked")
                coreMeetingViewModel.sendModeratorCode(getEditTextValue())
            }
            setActionButtonEnabled(false)
            setOnTextChangeListener { text, _, _, _ ->
                setActionButtonEnabled(!text.isNullOrEmpty())
            }
        }
        input.show()
    }

    /**
     * The sheet uses phone input. After each send the text is cleared, so the next tones start
     * empty and the button disables itself again. The sheet is stored after show so the DTMF API
     * observer can show progress and status in it, and the field is cleared on dismiss.
     */
    private fun showSendCallToneSheet() {
        val input = BottomSheetInput(
            requireContext(),
            title = getString(R.string.call_tone_title),
            description = getString(R.string.call_tones_description),
            actionButtonText = getString(R.string.send),
            editTextHint = ""
        )
        input.apply {
            setInputType(InputType.TYPE_CLASS_PHONE)
            setActionButtonClickListener(false) {
                MeetingLogger.uiLog(TAG, "${getString(R.string.send_call_tones_option)} send button clicked")
                coreMeetingViewModel.sendDTMFTone(getEditTextValue())
                clearEditTextValue()
            }
            setActionButtonEnabled(false)
            setOnTextChangeListener { text, _, _, _ ->
                setActionButtonEnabled(!text.isNullOrEmpty())
            }
            setOnDismissListener {
                dtMfBottomSheetDialog = null
            }
            show()
        }
        dtMfBottomSheetDialog = input
    }

    /**
     * When the fragment stops, the settings and call-tone sheets are closed, so they are not left
     * showing over a stale state when the user returns.
     */
    override fun onStop() {
        super.onStop()
        dismissMeetingSettingsOptions()
    }

    /**
     * Does nothing when no meeting is loaded. The chat room ID, meeting ID and title are sent to
     * the React Native side as a discussion navigation event before RNActivity starts. After
     * launching it, the core view model is told the meeting was left for chat.
     */
    fun onOpenMeetingChat(view: View) {
        MeetingLogger.uiLog(TAG, "Meeting chat button clicked")
        coreMeetingViewModel.meetingLiveData.value?.let { meeting ->
            analyticsViewModel.incrementMeetingChatOpenedCount()
            val chatRoomId = meeting.meetingChatRoom.chatRoomID
            val title = meeting.meetingChatRoom.title
            val meetingId = meeting.joinableMeeting.id
            val attributes: WritableMap = WritableNativeMap()
            attributes.putString("roomId", chatRoomId)
            attributes.putString("meetingId", meetingId)
            attributes.putString("title", title)
            ReactNativeEventEmitter.sendEvent(ReactNativeEventPayload.EventType.DiscussionNavEvent.name, attributes)
            val intent = Intent(requireContext(), RNActivity::class.java)
            // NEW_TASK together with CLEAR_TOP starts the activity in its task, and if it is
            // already there, clears the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            XLog.i(TAG, "Opening meeting chat by launching RNActivity")
            startActivity(intent)
            coreMeetingViewModel.leavingForMeetingChat = true
        }
    }

    /**
     * While audio is on, an existing device sheet is reused or a new one is created, then filled.
     * While audio is off, the user is asked whether to turn audio on, and only the confirm button
     * toggles audio input and output.
     */
    fun onChooseAudioDevice(view: View) {
        MeetingLogger.uiLog(TAG, "Change audio output button clicked")
        if (coreMeetingViewModel.isAudioEnabled.value == true) {
            if (audioDeviceBottomSheet == null) {
                audioDeviceBottomSheet = BottomSheetRadioGroup(requireContext())
            }
            displayAudioDeviceBottomSheet()
        } else {
            alertOkCancel(
                R.string.turn_on_audio_warning,
                R.string.connect_audio_question,
                R.string.turn_on_audio,
                {
                    MeetingLogger.uiLog(TAG, "Reconnect audio button clicked")
                    coreMeetingViewModel.toggleAudioInputOutput()
                },
                R.string.cancel,
                {
                    MeetingLogger.uiLog(TAG, "Cancel audio reconnect button clicked")
                }
            )
        }
    }

    /**
     * Row 0 is always the disconnect option, so device rows start at 1. For example, with devices
     * [speaker, headset] and headset selected, check(2) is called. An empty device list gives a
     * sheet with only the no-devices title. The dismiss listener clears the field, so a later
     * audio status change does not rebuild a closed sheet.
     */
    private fun displayAudioDeviceBottomSheet() {
        val menu = audioDeviceBottomSheet ?: return
        val currentSelection = inMeetingViewModel.currentAudioSelectionResult
        val devices = inMeetingViewModel.currentAvailableAudioDevices
        XLog.i(TAG, "Audio devices: $devices")
        if (devices.isEmpty()) {
            menu.setTitle(R.string.no_available_audio_devices)
        } else {
            menu.apply {
                setTitle(R.string.available_audio_devices)
                addOptionWithDrawable(
                    R.string.disconnect_audio,
                    drawableId = inMeetingViewModel.getAudioIcon(mediaDevice = null)
                ) {
                    // Disconnecting closes the sheet and asks for yes/no confirmation; only yes
                    // toggles audio input and output.
                    dismiss()
                    Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_AUDIO_SETTING_GO_IDLE")
                    alertYesNo(
                        R.string.turn_off_audio_question,
                        {
                            MeetingLogger.uiLog(TAG, "Yes, disconnect audio button clicked")
                            coreMeetingViewModel.toggleAudioInputOutput()
                        },
                        {
                            MeetingLogger.uiLog(TAG, "No, disconnect audio button clicked")
                        }
                    )
                }
                devices.forEachIndexed { i, device ->
                    menu.addOptionWithDrawable(
                        device.label,
                        drawableId = inMeetingViewModel.getAudioIcon(device, false)
                    ) { _, _ ->
                        Analytics.getInstance(requireContext()).logEvent(
                            "UI_APP_MEETING_AUDIO_SETTING",
                            linkedMapOf("type" to device.type.name)
                        )
                        MeetingLogger.uiLog(TAG, "Changed audio output to: ${device.label}")
                        inMeetingViewModel.switchToAudioDevice(device, showStatus = true)
                    }
                    // Check the option only after it has been added; index 0 is the disconnect option
                    if (device == currentSelection) {
                        menu.check(i + 1)
                    }
                }
            }
        }

        menu.setOnDismissListener { audioDeviceBottomSheet = null }
        menu.show()
    }

    /**
     * The branch depends on isRaisedHand as read right after toggleRaisedHand. Raising the hand
     * logs an event and starts a duration timer, and lowering it logs an event and ends that timer
     * with the trigger attribute added.
     */
    fun onToggleRaiseHand(view: View) {
        val attributes = linkedMapOf<Any, Any>()
        val meeting = coreMeetingViewModel.meetingLiveData.value
        inMeetingViewModel.toggleRaisedHand(meeting)
        if (inMeetingViewModel.isRaisedHand.value == true) {
            MeetingLogger.uiLog(TAG, "Hand raised")
            Analytics.getInstance(requireContext())
                .logEvent("UI_APP_MEETING_RAISE_HAND_ACTION", attributes)
            Analytics.getInstance(requireContext())
                .startTimer("UI_APP_MEETING_RAISE_HAND_DURATION")
        } else {
            MeetingLogger.uiLog(TAG, "Hand lowered")
            Analytics.getInstance(requireContext())
                .logEvent("UI_APP_MEETING_LOWER_HAND_ACTION", attributes)
            attributes["triggered_from"] = "UI_APP_MEETING_LOWER_HAND_ACTION"
            Analytics.getInstance(requireContext())
                .endTimer("UI_APP_MEETING_RAISE_HAND_DURATION", attributes)
        }
    }

    /**
     * Passed to the adapter and read when a screen-share page is made. It is the sum, in pixels,
     * of the bottom bar and toolbar heights; for example, 56 + 64 gives 120.0. Both are 0 before
     * layout.
     */
    private fun getTopBottomBarHeight(): Float {
        return binding.bottomBar.height + binding.toolbar.height.toFloat()
    }

    /**
     * This screen gives the base class no page type.
     */
    override fun getPageType(): MeetingPageType? = null

    /**
     * API_CALL_FAILURE and API_CALL_SUCCESS are the values logged as "count" on the DTMFCreated
     * event. BADGE_COUNT_MAX_LENGTH caps the chat badge text, and TAG labels every log line from
     * this fragment.
     */
    companion object {
        private const val API_CALL_FAILURE = 0
        private const val API_CALL_SUCCESS = 1
        private const val BADGE_COUNT_MAX_LENGTH = 3
        private const val TAG = "InMeetingFragment"
        private const val WAITING_ROOM_SNACKBAR_ID = "WAITING_ROOM_SNACKBAR"
    }
}
