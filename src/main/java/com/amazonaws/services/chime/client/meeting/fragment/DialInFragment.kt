/*
 * Shows dial-in details for a meeting being joined. onCreateView reads the meeting, pin, access
 * request id and waiting-room code once from the activity-scoped AnswerViewModel, then fills a
 * country dropdown from dialInInfoLiveData. Picking a country shows its number and saves that
 * number as a preference. When the info arrives as null, a click on the dropdown asks for one
 * refetch, and a second null result shows a blocking alert. dialIn leaves the answer screen and
 * the meeting only when the view model reports that dial-in is available.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import com.amazon.chime.R
import com.amazon.chime.databinding.DialInFragmentBinding
import com.amazonaws.services.chime.client.meeting.adapter.DialInSpinnerArrayAdapter
import com.amazonaws.services.chime.client.meeting.data.DialIn
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.data.MeetingPageType
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.meeting.util.ui.alert
import com.amazonaws.services.chime.client.meeting.util.ui.blockingAlert
import com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.rentera.client.XLog
import com.rentera.client.RenteraPreferences
import com.rentera.client.module.app.Analytics

class DialInFragment : MeetingBaseFragment() {

    companion object {
        private const val TAG = "DialInFragment"
    }

    private var meeting: Meeting? = null

    private lateinit var binding: DialInFragmentBinding
    override fun getPageType(): MeetingPageType? = null
    override fun getAnchorView(): View? = null
    private lateinit var dialInAdapter: DialInSpinnerArrayAdapter
    private val answerViewModel: AnswerViewModel by activityViewModels()
    private val coreMeetingViewModel: CoreMeetingViewModel by activityViewModels()
    /**
     * Set when a click starts a refetch, so a null result after it raises the alert instead of
     * only re-arming the click; cleared after either outcome.
     */
    private var fetchDialInsRetry: Boolean = false
    private var accessRequestId: String? = null
    private var meetingPin: String? = null
    private var waitingRoomDialInCode: String? = null
    /**
     * The observer clears and refills this list rather than reassigning it, then notifies
     * dialInAdapter, which received it in setupUI.
     */
    private var dialIns = mutableListOf<DialIn>()

    override fun getProgressIndicator(): View? = null
    override fun getRootView(): View = binding.root

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dial_in_new, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.fragment = this
        // These are snapshots; later changes to these view-model values are not seen here, apart
        // from updates that come through dialInInfoLiveData.
        meeting = answerViewModel.meetingLiveData.value
        accessRequestId = answerViewModel.accessRequestId
        meetingPin = answerViewModel.meetingPin
        waitingRoomDialInCode = answerViewModel.waitingRoomDialInCode.value
        // setupUI must run first because the observer uses the lateinit dialInAdapter, and a
        // LiveData that already holds a value can deliver it as soon as it is observed.
        setupUI()
        setupObservers()
        return binding.root
    }

    private fun setupUI() {
        dialInAdapter = DialInSpinnerArrayAdapter(dialIns, requireContext(), R.layout.dial_in_dropdown_item)
        binding.dialInCountryList.setAdapter(dialInAdapter)
        // position indexes dialIns directly, so the adapter's rows must match the list order.
        binding.dialInCountryList.setOnItemClickListener { _, _, position, _ ->
            val country = dialIns[position].description
            MeetingLogger.uiLog(TAG, "Dial in country selected: $country")
            binding.dialInCountryList.setText(country)
            val number = dialIns[position].number
            binding.dialInNumber.text = number
            // Save as user preference.
            RenteraPreferences.getInstance().setPreferences(
                requireContext(),
                "preferred_dial_in_number",
                number
            )
        }
        when {
            // A waiting-room code takes precedence over meeting passcodes; with neither present,
            // the meeting id text keeps its layout value.
            waitingRoomDialInCode != null -> {
                binding.meetingId.text = InMeetingUtil.getFormattedMeetingId(waitingRoomDialInCode!!)
            }
            meeting != null -> {
                // The attendee passcode is used unless it is blank, then the bridge passcode, then
                // an empty string; e.g. attendee " " with bridge "123" shows "123".
                binding.meetingId.text = InMeetingUtil.getFormattedMeetingId(
                    meeting?.currentAttendee?.passcode
                        ?.takeIf { it.isNotBlank() }
                        ?: meeting?.bridgeInfo?.passcode
                        ?: ""
                )
            }
        }
        // All three focus directions lead to the toolbar id held by the view model, so key
        // navigation moves from this button to that toolbar.
        binding.dialIn.apply {
            this.nextFocusForwardId = answerViewModel.usePhoneForAudioToolbarId
            this.nextFocusDownId = answerViewModel.usePhoneForAudioToolbarId
            this.nextFocusRightId =answerViewModel.usePhoneForAudioToolbarId
        }

    }

    private fun setupObservers() {
        answerViewModel.dialInInfoLiveData.observe(viewLifecycleOwner) { dialInInfo ->
            if (dialInInfo != null) {
                XLog.i(TAG, "Dial-In info:: ${dialInInfo.dialins}")
                val dialInNumber = answerViewModel.dialInNumber
                dialIns.clear()
                dialIns.addAll(dialInInfo.dialins)
                dialInAdapter.notifyDataSetChanged()
                var matchingDialIn: DialIn? = null
                for (dialIn in dialIns) {
                    // Picks the first dial-in whose number has the same characters as the number
                    // stored in the view model.
                    if (dialInNumber != null && dialIn.number.contentEquals(dialInNumber)) {
                        matchingDialIn = dialIn
                        break
                    }
                }
                matchingDialIn?.let {
                    val index = dialIns.indexOf(it)
                    binding.dialInCountryList.setText(dialIns[index].description, false)
                    binding.dialInNumber.text = dialIns[index].number
                }
                // A successful load removes any retry click handler left by an earlier null
                // result.
                binding.dialInCountryList.setOnClickListener(null)
                fetchDialInsRetry = false
            } else {
                // Only a null result that follows a click-started retry alerts; a first null
                // result just arms the retry.
                if (fetchDialInsRetry) {
                    XLog.i(TAG, "Displaying alert since fetch dial ins retry failed.")
                    blockingAlert(
                        R.string.error_fetching_dial_in_message,
                        R.string.error_fetching_dial_in_title
                    )
                    fetchDialInsRetry = false
                }
                binding.dialInCountryList.setOnClickListener {
                    // The handler removes itself, so one click sends at most one fetch until the
                    // next null result sets it again.
                    binding.dialInCountryList.setOnClickListener(null)
                    XLog.i(TAG, "Country list dropdown clicked when dialInInfo is null so retrying fetch dial ins.")
                    fetchDialInsRetry = true
                    // Fall back to the joinable meeting id when accessRequestId or meetingPin is missing.
                    if (accessRequestId != null && meetingPin != null) {
                        // !! is needed because mutable properties cannot be smart-cast after the
                        // null check.
                        answerViewModel.fetchDialIns(meetingPin!!, accessRequestId!!)
                    } else {
                        // With no joinable meeting id, no fetch is sent and fetchDialInsRetry
                        // stays true.
                        meeting?.joinableMeeting?.id?.let {
                            answerViewModel.fetchDialIns(it)
                        }
                    }
                }
            }
        }
    }

    fun dialIn(view: View) {
        MeetingLogger.uiLog(TAG, "Dial in button clicked")
        if (answerViewModel.isDialInAvailable) {
            // The answer screen is left with dialIn = true before the core meeting is left.
            answerViewModel.leaveAnswerScreen(
                goToMeetingsList = false,
                dialIn = true
            )
            coreMeetingViewModel.leaveMeeting()
        } else {
            XLog.e(TAG, "Failed to dial in from join flow")
            // The skipped action is sent to analytics, tagged as coming from the join flow, and a
            // generic error alert is shown.
            val analyticProps = linkedMapOf<Any, Any?>()
            analyticProps["triggered_from"] = "join_flow"
            Analytics.getInstance(requireContext()).logEvent(
                "UI_APP_MEETING_DIAL_IN_ACTION_SKIPPED",
                analyticProps
            )
            alert(R.string.error_something_went_wrong, R.string.error)
        }
    }

    override fun onResume() {
        super.onResume()
        MeetingLogger.uiLog(TAG, "Dial in fragment selected")
    }
}
