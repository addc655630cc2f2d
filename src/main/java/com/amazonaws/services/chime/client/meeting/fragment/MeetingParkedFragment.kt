/*
 * Shows the screen for a parked meeting and binds CoreMeetingViewModel and this fragment into the
 * layout. onCreateView inflates the binding and calls setupUI, which routes the toolbar button and
 * the back press to leaveParkedMeeting and then registers the LiveData observers. Once
 * hasAdminJoined emits a non-null value, the fragment closes any open code sheet, starts the
 * in-call service and navigates to the in-meeting screen. moderatorPinBottomSheet holds the sheet
 * currently shown, so that the admin-join path and onDestroyView can close it.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.amazon.chime.R
import com.amazon.chime.databinding.MeetingParkedFragmentBinding
import com.amazonaws.services.chime.client.meeting.bottomsheet.BottomSheetInput
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.data.MeetingPageType
import com.amazonaws.services.chime.client.meeting.util.ui.safeNavigate
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.amazonaws.services.chime.client.util.MeetingLogger

/**
 * ParkedFragment is the users view of a parked meeting
 */

class MeetingParkedFragment : MeetingBaseFragment() {

    companion object {
        const val TAG = "MeetingParkedFragment"

        const val GIF_ASSET_PATH = "file:///android_asset/meeting_parked.gif"
    }

    /**
     * Assigned in onCreateView, so getRootView and setupUI must not run before it.
     */
    private lateinit var binding: MeetingParkedFragmentBinding
    /**
     * Scoped to the host activity, so this fragment shares the instance with other fragments of
     * that activity.
     */
    private val coreMeetingViewModel: CoreMeetingViewModel by activityViewModels()
    /**
     * Non-null only while a moderator code sheet is showing, because its dismiss listener clears
     * it.
     */
    private var moderatorPinBottomSheet: BottomSheetInput? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_meeting_parked,
                container,
                false
        )
        // Data should update automatically
        binding.lifecycleOwner = viewLifecycleOwner
        // Exposes the view model and this fragment to the layout's binding expressions.
        binding.coreMeetingViewModel = coreMeetingViewModel
        binding.fragment = this

        setupUI()
        return binding.root
    }

    override fun onDestroyView() {
        // Closes a sheet that is still showing, so it does not outlive the fragment's view.
        moderatorPinBottomSheet?.dismiss()
        super.onDestroyView()
    }

    override fun getRootView(): View = binding.root

    override fun getAnchorView(): View? = null

    override fun getPageType(): MeetingPageType? = null

    override fun getProgressIndicator(): View? = null

    private fun setupUI() {
        val toolbar = binding.toolbarLayout.toolbar
        with(toolbar) {
            // The fallback listener returns false, so an up action with nothing to go up to is
            // reported as not handled.
            setupWithNavController(
                findNavController(), AppBarConfiguration.Builder(findNavController().graph)
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false }.build()
            )
            visibility = View.VISIBLE
            // Add content description for navigation button
            navigationContentDescription = getString(R.string.leave)
        }

        // Set after setupWithNavController, this replaces the click listener that call installed,
        // so the toolbar button leaves the parked meeting instead of navigating up.
        binding.toolbarLayout.toolbar.setNavigationOnClickListener {
            coreMeetingViewModel.leaveParkedMeeting()
        }
        // Bound to viewLifecycleOwner, so the callback is removed with the view; while active,
        // back leaves the meeting instead of popping the fragment.
        requireActivity().onBackPressedDispatcher
                .addCallback(viewLifecycleOwner) {
                    coreMeetingViewModel.leaveParkedMeeting()
                }

        setObservers()
    }

    private fun setObservers() {
        // Show meeting summary
        coreMeetingViewModel.meetingLiveData.observe(
                viewLifecycleOwner,
                Observer<Meeting> {
                    // Null emissions are ignored and leave the previous summary text in place.
                    it?.let { meeting ->
                        binding.meetingSummary.text = if (meeting.joinableMeeting.isExternalOrganizer)
                             // For an external organizer, the localized label and a space come
                             // before the summary, giving "label summary".
                             getString(R.string.external_meeting_organizer) + " " + meeting.bridgeInfo.meetingSummary
                            else
                            meeting.bridgeInfo.meetingSummary
                    }
                }
        )

        // Only null is filtered here; the Boolean itself is not read, so false also starts the
        // move into the meeting.
        coreMeetingViewModel.hasAdminJoined.observe(
            viewLifecycleOwner,
            Observer { hasAdminJoined ->
                if (hasAdminJoined != null) {
                    MeetingLogger.clientLog(TAG, "Admin joined")
                    moderatorPinBottomSheet?.dismiss()
                    coreMeetingViewModel.startInCallService()
                    // Uses the action's defaults, so suggestPots and showWaitingRoom are both
                    // false.
                    findNavController().safeNavigate(
                        MeetingParkedFragmentDirections.actionMeetingParkedFragmentToInMeetingFragment()
                    )
                }
            }
        )
    }

    /**
     * Sending a code does not close the sheet; it stays until the user dismisses it, an admin
     * joins or the view is destroyed.
     */
    fun showEnterModeratorCodeSheet(view: View) {
        // Show moderator code entry page
        val sheet = BottomSheetInput(
            requireContext(),
            getString(R.string.moderator_title),
            getString(R.string.moderator_description),
            getString(R.string.unlock),
            ""
        )
        sheet.apply {
            setInputType(InputType.TYPE_CLASS_NUMBER)
            setActionButtonClickListener {
                coreMeetingViewModel.sendModeratorCode(sheet.getEditTextValue())
            }
            // Starts disabled because the field starts empty, and the text listener re-enables it
            // once input is non-empty.
            setActionButtonEnabled(false)
            setOnTextChangeListener { charSequence, _, _, _ ->
                setActionButtonEnabled(!charSequence.isNullOrEmpty())
            }
            setOnDismissListener { moderatorPinBottomSheet = null }
            show()
        }
        moderatorPinBottomSheet = sheet
    }
}
