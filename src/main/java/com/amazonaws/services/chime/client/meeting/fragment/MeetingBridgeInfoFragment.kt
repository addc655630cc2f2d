/*
 * Shows a meeting's joining details (summary, organizer, meeting ID, hosting region and a dial-in
 * number picked from a country list) and lets the user share them or open the international
 * dial-in guide. onCreateView inflates the binding, evens out the label widths, wires up the
 * country list and the click handlers, then registers two LiveData observers on the
 * activity-scoped view model. Those observers fill the lateinit meeting and dialInInfo fields and
 * the dialIns list. The share and guide handlers check that dialInInfo is set before using it, so
 * a tap that comes before dial-in data arrives shows an error alert instead.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.amazon.chime.R
import com.amazon.chime.databinding.MeetingBridgeInfoFragmentBinding
import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.adapter.DialInSpinnerArrayAdapter
import com.amazonaws.services.chime.client.meeting.data.DialIn
import com.amazonaws.services.chime.client.meeting.data.DialInInfo
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.meeting.util.ui.alert
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.rentera.client.XLog
import com.rentera.client.RenteraPreferences
import com.rentera.client.module.app.Analytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.max

@AndroidEntryPoint
internal class MeetingBridgeInfoFragment : Hilt_MeetingBridgeInfoFragment() {
    /**
     * Scoped to the host activity rather than this fragment, so the meeting and dial-in LiveData
     * come from the activity's instance.
     */
    private val coreMeetingViewModel: CoreMeetingViewModel by activityViewModels()
    private lateinit var binding: MeetingBridgeInfoFragmentBinding
    private lateinit var dialInAdapter: DialInSpinnerArrayAdapter
    private lateinit var meeting: Meeting

    override fun getRootView(): View = binding.root
    /**
     * The same list object is passed to the adapter and read by position in the item click
     * listener. The dial-in observer clears and refills it in place instead of reassigning it, so
     * both keep seeing the current entries.
     */
    private var dialIns: MutableList<DialIn> = mutableListOf()
    private lateinit var dialInInfo: DialInInfo

    @Inject
    lateinit var accessibilityProvider: MeetingAccessibilityProvider

    companion object {
        private const val TAG = "MeetingBridgeInfoFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This must come first, because every later step in this method reads binding.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_meeting_bridge_info,
            container,
            false
        )

        setLabelWidths()

        Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_BRIDGE_INFO_SHOW_ACTION")

        // Without a lifecycle owner, binding expressions that read LiveData from the view model
        // would not refresh.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.coreMeetingViewModel = coreMeetingViewModel

        // Both values are number strings, so they are announced digit by digit rather than as one
        // large number.
        accessibilityProvider.customizeForAnnouncement(binding.meetingId, readAsDigits = true)
        accessibilityProvider.customizeForAnnouncement(binding.dialInNumber, readAsDigits = true)

        setUpDialInCountryListUI()

        binding.shareMeeting.setOnClickListener {
            Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_BRIDGE_INFO_SHARE_ACTION")
            MeetingLogger.uiLog(TAG, "${getString(R.string.share_this_meeting_lbl)} button clicked")
            // dialInInfo is only set once the dial-in observer has fired. A non-empty
            // preferredDialIn is required because the share text reads its first entry.
            if (this::dialInInfo.isInitialized && !dialInInfo.preferredDialIn.isEmpty()) {
                shareMeetingInfo(getMeetingBridgePasteInfo())
            } else {
                XLog.e(TAG, "Failed to share meeting info")
                Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_DIAL_IN_ACTION_SKIPPED", linkedMapOf(
                    "triggered_from" to "share_meeting"
                ))
                alert(R.string.error_something_went_wrong, R.string.error)
            }
        }

        binding.internationalNumberGuide.setOnClickListener {
            // A blank URL is treated like missing data and leads to the error alert instead of an
            // empty browser intent.
            if (this::dialInInfo.isInitialized && dialInInfo.internationalDialinInfoUrl.isNotBlank()) {
                MeetingLogger.uiLog(TAG, "International dial-in number guide link clicked")
                openLinkInBrowser(dialInInfo.internationalDialinInfoUrl)
            } else {
                XLog.e(TAG, "Failed to open International dial-in number guide")
                Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_DIAL_IN_ACTION_SKIPPED", linkedMapOf(
                    "triggered_from" to "dial_in_guide"
                ))
                alert(R.string.error_something_went_wrong, R.string.error)
            }
        }

        setObservers()

        return binding.root
    }

    private fun getLabels() = listOf(
        binding.personalizedIdLbl,
        binding.organizerLbl,
        binding.meetingIdLbl,
        binding.dialInLbl
    )

    // Gives every label the width of the widest one so the values line up
    private fun setLabelWidths() {
        // Measures each label at its content width and keeps the largest. For example, widths 80,
        // 120, 95 and 60 fold to 120, which all four labels then take.
        val maxWidth = getLabels().fold(0) { acc, key ->
            key.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            max(acc, key.measuredWidth)
        }

        getLabels().forEach { key -> key.width = maxWidth }
    }

    private fun getMeetingBridgePasteInfo(): String {
        // When displayId equals the passcode there is no separate personalized ID, so this
        // template omits the formatted meeting ID. The other template includes both values.
        return if (meeting.bridgeInfo.displayId.contentEquals(meeting.bridgeInfo.passcode)) {
            getString(
                R.string.share_meeting_info, meeting.bridgeInfo.meetingSummary,
                meeting.bridgeInfo.displayId,
                meeting.bridgeInfo.bridgeUrl, dialInInfo.preferredDialIn[0].number,
                dialInInfo.internationalDialinInfoUrl
            )
        } else {
            getString(
                R.string.share_meeting_info_personalized_id,
                meeting.bridgeInfo.meetingSummary,
                meeting.bridgeInfo.displayId,
                InMeetingUtil.getFormattedMeetingId(meeting.bridgeInfo.passcode),
                meeting.bridgeInfo.bridgeUrl, dialInInfo.preferredDialIn[0].number,
                dialInInfo.internationalDialinInfoUrl
            )
        }
    }

    private fun setUpDialInCountryListUI() {
        dialInAdapter = DialInSpinnerArrayAdapter(dialIns, requireContext())
        binding.dialInCountryList.setAdapter(dialInAdapter)
        // On selection, the description and number are shown and the number is saved under
        // "preferred_dial_in_number". The position indexes dialIns, which the adapter was built
        // from.
        binding.dialInCountryList.setOnItemClickListener { _, _, position, _ ->
            val description = dialIns[position].description
            MeetingLogger.uiLog(TAG, "Dial in country selected: $description")
            binding.dialInCountryList.setText(description)
            val selectedDialIn = dialIns[position].number
            binding.dialInNumber.setText(selectedDialIn)
            RenteraPreferences.getInstance()
                .setPreferences(requireContext(), "preferred_dial_in_number", selectedDialIn)
        }
    }

    private fun setObservers() {
        val meetingObserver = Observer<Meeting> {
            if (it != null) {
                meeting = it
                // External organizers get a localized prefix, then a space, before the summary.
                binding.meetingSummary.text = if (meeting.joinableMeeting.isExternalOrganizer) resources.getString(
                    R.string.external_meeting_organizer
                ) + " " + meeting.bridgeInfo.meetingSummary
                else meeting.bridgeInfo.meetingSummary
                // This uses the same displayId-equals-passcode rule as the share text. The
                // personalized ID row is only hidden here and is never made visible again by this
                // observer.
                if (meeting.bridgeInfo.displayId.contentEquals(meeting.bridgeInfo.passcode)) binding.personalizedIdLayout.visibility =
                    View.GONE
                binding.organizer.text = InMeetingUtil.getInformalDisplayName(
                    meeting.joinableMeeting.organizer.displayName
                )
                binding.meetingId.text =
                    InMeetingUtil.getFormattedMeetingId(meeting.bridgeInfo.passcode)
                binding.hostedIn.text = getString(
                    R.string.hosted_in,
                    meeting.mediaPlacement.displayRegion
                )
            }
        }

        val dialInObserver = Observer<DialInInfo?> {
            if (it != null) {
                XLog.i(TAG, "Dial-In info::" + it.dialins)
                dialInInfo = it
                // This is read each time new dial-in data arrives, so the preselection reflects
                // the value at that moment.
                val preferredDialInNumber = coreMeetingViewModel.getDialInNumber()

                dialIns.clear()
                dialIns.addAll(it.dialins)
                // The list was mutated in place, so the adapter must be told to redraw.
                dialInAdapter.notifyDataSetChanged()

                // There is no match when the preferred number is null or absent from the new list.
                // In that case the country and number fields keep whatever text they already had.
                val dialIn = dialIns.firstOrNull { d -> preferredDialInNumber != null && d.number.contentEquals(preferredDialInNumber) }

                if (dialIn != null) {
                    val indexOf = dialIns.indexOf(dialIn)
                    // Passing false sets the text without filtering the dropdown, so the full
                    // country list stays available.
                    binding.dialInCountryList.setText(dialIns[indexOf].description, false)
                    binding.dialInNumber.setText(dialIns[indexOf].number)
                }
            }
        }

        // Both observers are tied to the view lifecycle and stop with the view. Each one also
        // receives any value the LiveData already holds as soon as it is registered.
        coreMeetingViewModel.dialInInfoLiveData.observe(viewLifecycleOwner, dialInObserver)

        coreMeetingViewModel.meetingLiveData.observe(viewLifecycleOwner, meetingObserver)
    }

    private fun shareMeetingInfo(sharedInfo: String) {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharedInfo)
        // The flag is set on the inner send intent. The chooser built below is what actually gets
        // started.
        sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(
            Intent.createChooser(
                sendIntent,
                getString(R.string.share_title)
            )
        )
    }

    private fun openLinkInBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The URL comes from dial-in data and was already checked as non-blank by the click
        // handler.
        intent.data = Uri.parse(url)
        startActivity(intent)
    }
}
