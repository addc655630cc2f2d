/*
 * Shows a sheet of actions for one meeting attendee, along with that attendee's profile details.
 * When the view is created, the attendee picked in the activity-scoped AttendeeMenuViewModel
 * becomes selectedAttendee. If that value is set, the menu's list of string IDs is turned into
 * labelled option TextViews, each wired to a handler that setupListener builds. Each handler logs,
 * calls the shared meeting view models, emits a metric, and then the sheet dismisses itself. If
 * profileSheetAttendee is null, selectedAttendee is never set and neither options nor profile
 * details are filled in.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import coil.ImageLoader
import com.amazon.chime.R
import com.amazon.chime.databinding.ProfileSheetFragmentBinding
import com.amazon.chime.rn.ReactNativeEventEmitter
import com.amazon.chime.rn.ui.activity.RNActivity
import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.adapter.MeetingViewPagerAdapter
import com.amazonaws.services.chime.client.meeting.data.MeetingModeType
import com.amazonaws.services.chime.client.meeting.data.NavigationRequest
import com.amazonaws.services.chime.client.meeting.data.ProfileSheetData
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.client.meeting.util.ProfileSheetUtil
import com.amazonaws.services.chime.client.meeting.util.ui.blockingAlert
import com.amazonaws.services.chime.client.meeting.util.ui.updateInfo
import com.amazonaws.services.chime.client.meeting.viewModel.AttendeeMenuViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.InMeetingViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.ProfileViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.SharedVideoViewModel
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.rentera.client.XLog
import com.rentera.client.module.app.event.ReactNativeEventPayload
import com.rentera.client.module.app.notifications.RenteraNotificationsModule
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ProfileSheetFragment : Hilt_ProfileSheetFragment() {
    companion object {
        private const val TAG = "ProfileSheetFragment"
        /**
         * Size of one group of option slots. With fifteen slots this gives three groups: a -1 in
         * the menu list jumps to slot 5, then slot 10.
         */
        private const val MAX_OPTIONS_PER_GROUP = 5
    }

    private var _binding: ProfileSheetFragmentBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    val binding get() = _binding!!

    /**
     * The view models delegated with activityViewModels are shared with the hosting activity and
     * its other fragments, so actions taken here change meeting state seen elsewhere.
     * profileViewModel is scoped to this fragment alone.
     */
    private val inMeetingViewModel: InMeetingViewModel by activityViewModels()
    private val coreMeetingViewModel: CoreMeetingViewModel by activityViewModels()
    private val sharedVideoViewModel: SharedVideoViewModel by activityViewModels()
    private val menuViewModel: AttendeeMenuViewModel by activityViewModels()
    private val profileViewModel: ProfileViewModel by viewModels()

    // Keeps track of next option TextView available
    private var nextOptionIndex = 0

    // Keeps track of the current group of options
    private var groupIndex = 1

    @Inject
    lateinit var accessibilityProvider: MeetingAccessibilityProvider

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Rebuilt from the binding on every access, so it must only be read while the view exists.
     * List position is the slot index that nextOptionIndex points at.
     */
    private val options: List<TextView>
        get() =
            listOf(
                binding.option1,
                binding.option2,
                binding.option3,
                binding.option4,
                binding.option5,
                binding.option6,
                binding.option7,
                binding.option8,
                binding.option9,
                binding.option10,
                binding.option11,
                binding.option12,
                binding.option13,
                binding.option14,
                binding.option15,
            )

    /**
     * Keyed by option string resource ID. It is assigned only when the current attendee, the menu
     * options and the menu type are all non-null.
     */
    private lateinit var profileSheetOptionsMap: Map<Int, (View) -> Unit>

    /**
     * Read again at click time by every handler, so actions always target the attendee captured
     * when the view was created.
     */
    private lateinit var selectedAttendee: RosterAttendee

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment returns the root view itself for the
        // framework to attach.
        _binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_profile_sheet,
                container,
                false,
            )

        // Filling the UI here, before the view is returned, means options and details are in place
        // on first display.
        menuViewModel.profileSheetAttendee?.let { rosterAttendee ->
            selectedAttendee = rosterAttendee
            updateUI()
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy so the fragment does not keep it alive
        // after the view is destroyed.
        _binding = null
    }

    private fun updateUI() {
        // Options must be set up first because setupListener writes profileViewModel.menuType,
        // which updateAttendeeInformation then passes to updateInfo.
        updateProfileSheetOptions()
        updateAttendeeInformation()
    }

    private fun updateProfileSheetOptions() {
        val currentAttendee = menuViewModel.currentAttendee
        val profileSheetOptions = menuViewModel.profileSheetMenuOptions
        val profileSheetMenuType = menuViewModel.profileSheetMenuType
        // If any of the three values is missing, no options are added, but the attendee details
        // below are still shown.
        if (currentAttendee != null && profileSheetOptions != null && profileSheetMenuType != null) {
            profileSheetOptionsMap =
                setupListener(
                    selectedAttendee,
                    currentAttendee,
                    profileSheetOptions,
                    profileSheetMenuType,
                )
            // The divider is shown only when at least one option is listed.
            if (profileSheetOptions.isNotEmpty()) {
                binding.divider.visibility = View.VISIBLE
                profileSheetOptions.forEach { option ->
                    if (option == -1) {
                        // -1 is a group separator and moves the slot cursor to the start of the
                        // next group of five. For example, with [A, B, -1, C]: A goes to slot 0, B
                        // to slot 1, the separator sets nextOptionIndex to 5 × 1 = 5 and
                        // groupIndex to 2, and C goes to slot 5.
                        nextOptionIndex = MAX_OPTIONS_PER_GROUP * groupIndex++
                    } else {
                        // An ID with no entry in the map still gets a label, and clicking it only
                        // dismisses the sheet.
                        addOption(option, clickListener = profileSheetOptionsMap[option])
                    }
                }
            }
        }
    }

    private fun updateAttendeeInformation() {
        val attendeeEmail = selectedAttendee.email
        // Anonymous attendees, and attendees with a null or blank email, are shown with an empty
        // email string.
        val displayEmail = if (selectedAttendee.isAnonymous || attendeeEmail.isNullOrBlank()) "" else attendeeEmail
        val phonetoolProfile = selectedAttendee.phonetoolProfile
        val fullName = selectedAttendee.fullName
        val data = ProfileSheetData(phonetoolProfile, fullName, displayEmail)

        binding.updateInfo(
            profileSheetData = data,
            imageLoader = imageLoader,
            menuType = profileViewModel.menuType,
            tag = TAG,
            featuredFlagEnabled = profileViewModel.isPhoneToolPhase1FeatureFlagEnabled(),
        )
    }

    /**
     * Sets the text and click listener for the next option
     *
     * @param optionStringId The string ID for the option text
     * @param clickListener The click listener for the option
     * @param dismissOnClick Whether the bottom sheet should be dismissed if the option is clicked
     */
    private fun addOption(
        optionStringId: Int,
        dismissOnClick: Boolean = true,
        clickListener: ((view: View) -> Unit)? = null,
    ): TextView? {
        // When all fifteen slots are used, getNextOption returns null and the option is silently
        // dropped; its text and listener are skipped through the safe calls.
        return getNextOption().also { option ->
            option?.text = requireContext().resources.getString(optionStringId)
            // The handler runs before dismiss, so it still has a live fragment and context. Every
            // call here uses the default, so each option closes the sheet.
            option?.setOnClickListener { view ->
                clickListener?.invoke(view)
                if (dismissOnClick) {
                    dismiss()
                }
            }
        }
    }

    private fun getNextOption(): TextView? {
        // The post-increment hands out the current slot and advances the cursor in one step. At
        // index 15 or more it returns null and leaves the index unchanged.
        return if (nextOptionIndex < options.size) options[nextOptionIndex++] else null
    }

    private fun setupListener(
        selectedAttendee: RosterAttendee,
        currentAttendee: RosterAttendee,
        viewPagerOptions: List<Int>,
        viewPagerMenuType: MeetingViewPagerAdapter.MenuType,
    ): Map<Int, (View) -> Unit> {
        val currentAttendeeId = currentAttendee.attendeeId
        // Counts as self only when the IDs match and currentAttendee.isPots is false. This flag
        // decides whether mute and unmute go through the local path or through the per-attendee
        // path.
        val isSelectedAttendeeCurrentAttendee = selectedAttendee.attendeeId == currentAttendeeId && !currentAttendee.isPots

        // Side effect: later read by updateAttendeeInformation and used for metrics.
        profileViewModel.menuType = viewPagerMenuType.identifier

        // The lambdas capture isSelectedAttendeeCurrentAttendee and currentAttendeeId as computed
        // at setup. IDs not matched below get no entry.
        return mutableMapOf<Int, (View) -> Unit>().apply {
            viewPagerOptions.forEach { option ->
                when (option) {
                    R.string.mute_attendee,
                    R.string.mute_myself,
                    -> {
                        this[option] = { onMuteOptionClicked(isSelectedAttendeeCurrentAttendee) }
                    }

                    R.string.unmute_attendee,
                    R.string.unmute_myself,
                    -> {
                        this[option] = { onUnmuteOptionClicked(isSelectedAttendeeCurrentAttendee) }
                    }

                    R.string.feature_my_video,
                    R.string.feature_video,
                    -> {
                        // currentAttendeeId is used only to choose the log message; the action
                        // itself always targets selectedAttendee.
                        this[option] = { onFeatureVideoOptionClicked(currentAttendeeId) }
                    }

                    R.string.unfeature_my_video,
                    R.string.unfeature_video,
                    -> {
                        this[option] = { onUnfeatureVideoOptionClicked(currentAttendeeId) }
                    }
                    R.string.message_directly -> {
                        this[option] = { onMessageDirectlyOptionClicked() }
                    }

                    R.string.remove_from_meeting -> {
                        this[option] = { onRemoveFromMeetingOptionClicked() }
                    }

                    R.string.switch_to_front_camera -> {
                        this[option] = { onSwitchToFrontCameraOptionClicked() }
                    }

                    R.string.switch_to_rear_camera -> {
                        this[option] = { onSwitchToRearCameraOptionClicked() }
                    }

                    R.string.add_to_presenters -> {
                        this[option] = { onAddToPresentersOptionClicked() }
                    }

                    R.string.remove_from_presenters -> {
                        this[option] = { onRemoveFromPresentersOptionClicked() }
                    }

                    R.string.copy_email -> {
                        // Passes the menu type identifier, the attendee ID, the email, the tag and
                        // the context to the shared utility.
                        this[option] =
                            {
                                ProfileSheetUtil.onCopyEmailOptionClicked(
                                    viewPagerMenuType.identifier,
                                    selectedAttendee.attendeeId,
                                    selectedAttendee.email,
                                    TAG,
                                    requireContext(),
                                )
                            }
                    }
                }
            }
        }
    }

    /**
     * Self-mute goes through InMeetingViewModel and shows an alert if it returns false. Muting
     * others goes through AttendeeMenuViewModel without checking a result. The metric is emitted
     * in every case, failure included.
     */
    private fun onMuteOptionClicked(isSelectedAttendeeCurrentAttendee: Boolean) {
        if (isSelectedAttendeeCurrentAttendee) {
            MeetingLogger.uiLog(TAG, "Mute self option selected")
            if (!inMeetingViewModel.muteSelf()) {
                onMuteUnmuteFailed(muteAttempted = true)
            }
        } else {
            MeetingLogger.uiLog(TAG, "Mute other option selected for attendee: ${selectedAttendee.attendeeId}")
            menuViewModel.muteAttendee(selectedAttendee.attendeeId)
        }
        profileViewModel.emitOptionSelectedMetrics("mute")
    }

    /**
     * Mirrors mute: the self path checks the result and alerts on failure, while the
     * other-attendee path is not checked.
     */
    private fun onUnmuteOptionClicked(isSelectedAttendeeCurrentAttendee: Boolean) {
        if (isSelectedAttendeeCurrentAttendee) {
            MeetingLogger.uiLog(TAG, "Unmute self option selected")
            val isSuccess = inMeetingViewModel.unmuteSelf()
            if (isSuccess) {
                // Clear the notification
                RenteraNotificationsModule.clearRemoteMuteNotification(requireContext().applicationContext)
            } else {
                onMuteUnmuteFailed(muteAttempted = false)
            }
        } else {
            menuViewModel.unmuteAttendee(selectedAttendee.attendeeId)
        }
        profileViewModel.emitOptionSelectedMetrics("unmute")
    }

    /**
     * In group mode the attendee is marked as featured and a FEATURE_VIDEO navigation is
     * requested. In any other mode the swapped flag is toggled, with a null value treated as not
     * swapped, so the first toggle sets it to true.
     */
    private fun onFeatureVideoOptionClicked(currentAttendeeId: String) {
        if (selectedAttendee.attendeeId == currentAttendeeId) {
            MeetingLogger.uiLog(TAG, "Feature self video option selected")
        } else {
            MeetingLogger.uiLog(TAG, "Feature other video option selected for attendee: ${selectedAttendee.attendeeId}")
        }

        if (coreMeetingViewModel.meetingModeType.value == MeetingModeType.GROUP_MODE) {
            menuViewModel.updateFeaturedVideoMap(selectedAttendee.attendeeId, true)
            inMeetingViewModel.setNavigationRequest(NavigationRequest.FEATURE_VIDEO)
        } else {
            val swappedValue = sharedVideoViewModel.isFeaturedVideosSwapped.value
            sharedVideoViewModel.setSwappedFeaturedVideos(swappedValue != true)
        }
        profileViewModel.emitOptionSelectedMetrics("feature_video")
    }

    /**
     * Unlike featuring, this clears the attendee from the featured map in every meeting mode.
     */
    private fun onUnfeatureVideoOptionClicked(currentAttendeeId: String) {
        if (selectedAttendee.attendeeId == currentAttendeeId) {
            MeetingLogger.uiLog(TAG, "Unfeature self video option selected")
        } else {
            MeetingLogger.uiLog(TAG, "Unfeature other video option selected for attendee: ${selectedAttendee.attendeeId}")
        }
        menuViewModel.updateFeaturedVideoMap(selectedAttendee.attendeeId, false)
        profileViewModel.emitOptionSelectedMetrics("unfeature_video")
    }

    /**
     * Sends a React Native event shaped as {conversationProfiles: [{profileId, fullName}]}, then
     * starts RNActivity. The event is emitted before the activity launches.
     */
    private fun onMessageDirectlyOptionClicked() {
        MeetingLogger.uiLog(TAG, "Message directly option selected for attendee: ${selectedAttendee.attendeeId}")
        val conversationProfiles =
            WritableNativeMap().apply {
                putString("profileId", selectedAttendee.attendeeId)
                putString("fullName", selectedAttendee.fullName)
            }

        val conversationProfilesArray =
            WritableNativeArray().apply {
                pushMap(conversationProfiles)
            }

        val data =
            WritableNativeMap().apply {
                putArray("conversationProfiles", conversationProfilesArray)
            }
        ReactNativeEventEmitter.sendEvent(ReactNativeEventPayload.EventType.DiscussionNavEvent.name, data)

        profileViewModel.emitOptionSelectedMetrics("message_directly")

        // Open 1:1 chat in RNActivity
        val intent = Intent(context, RNActivity::class.java)
        // NEW_TASK lets the activity start from a non-activity context. CLEAR_TOP brings an
        // existing RNActivity to the front and clears the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        XLog.i(TAG, "Opening 1:1 chat by launching RNActivity")
        requireContext().startActivity(intent)
    }

    private fun onRemoveFromMeetingOptionClicked() {
        MeetingLogger.uiLog(TAG, "Remove from meeting option selected")
        menuViewModel.removeAttendee(selectedAttendee.attendeeId)
        profileViewModel.emitOptionSelectedMetrics("remove_from_meeting")
    }

    private fun onSwitchToRearCameraOptionClicked() {
        MeetingLogger.uiLog(TAG, "Switch to rear camera option selected")
        // true selects the rear camera; the front-camera handler relies on the parameter's
        // default.
        inMeetingViewModel.switchCamera(true)
        profileViewModel.emitOptionSelectedMetrics("rear_camera")
    }

    private fun onSwitchToFrontCameraOptionClicked() {
        MeetingLogger.uiLog(TAG, "Switch to front camera option selected")
        inMeetingViewModel.switchCamera()
        profileViewModel.emitOptionSelectedMetrics("front_camera")
    }

    private fun onAddToPresentersOptionClicked() {
        MeetingLogger.uiLog(TAG, "Add to presenters option selected for attendee: ${selectedAttendee.attendeeId}")
        menuViewModel.addToPresenters(selectedAttendee.attendeeId)
        profileViewModel.emitOptionSelectedMetrics("add_presenter")
    }

    private fun onRemoveFromPresentersOptionClicked() {
        MeetingLogger.uiLog(TAG, "Remove from presenters option selected for attendee: ${selectedAttendee.attendeeId}")
        menuViewModel.removeFromPresenters(selectedAttendee.attendeeId)
        profileViewModel.emitOptionSelectedMetrics("remove_presenter")
    }

    /**
     * Chooses the error message by which action failed, under the shared error title.
     */
    private fun onMuteUnmuteFailed(muteAttempted: Boolean) {
        blockingAlert(
            if (muteAttempted) R.string.mute_self_error_message else R.string.unmute_self_error_message,
            R.string.error,
        )
    }
}
