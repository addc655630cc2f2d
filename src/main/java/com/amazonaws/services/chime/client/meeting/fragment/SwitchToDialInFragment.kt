/*
 * Shows the screen for leaving the online meeting and rejoining by phone. It fills a country
 * drop-down from the dial-in info published by the activity-scoped meeting view model, and it
 * shows the matching number and a formatted meeting id. Observers are registered after the views
 * and adapter exist, and they push each update into the binding. The dialIns list backs the
 * adapter, so it is changed in place and then the adapter is notified. The button leaves the
 * meeting only if dial-in is available.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import com.amazon.chime.R
import com.amazon.chime.databinding.SwitchToDialInFragmentBinding
import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.adapter.DialInSpinnerArrayAdapter
import com.amazonaws.services.chime.client.meeting.data.DialIn
import com.amazonaws.services.chime.client.meeting.data.DialInInfo
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.meeting.util.ui.alert
import com.amazonaws.services.chime.client.meeting.viewModel.AnalyticsViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.rentera.client.RenteraPreferences
import com.rentera.client.module.app.Analytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SwitchToDialInFragment: Hilt_SwitchToDialInFragment() {

  companion object {
    private const val TAG = "SwitchToDialInFragment"
  }

  @Inject
  lateinit var accessibilityProvider: MeetingAccessibilityProvider

  private lateinit var binding: SwitchToDialInFragmentBinding

  private lateinit var dialInAdapter: DialInSpinnerArrayAdapter

  private val coreMeetingViewModel: CoreMeetingViewModel by activityViewModels()
  private val analyticsViewModel: AnalyticsViewModel by activityViewModels()
  private var meeting:Meeting? = null
  private var dialInInfo: DialInInfo? = null
  /**
   * This same list object is passed to the adapter, so it must only be mutated and never
   * reassigned, or the drop-down would stop seeing updates.
   */
  private var dialIns: MutableList<DialIn> = mutableListOf()

  /**
   * Valid only after onCreateView has assigned binding; calling it earlier throws because binding
   * is lateinit.
   */
  override fun getRootView(): View = binding.root

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = DataBindingUtil.inflate<SwitchToDialInFragmentBinding>(
            inflater, R.layout.fragment_switch_dial_in, container, false).apply {
      // Specify the fragment view as the lifecycle owner of the binding.
      lifecycleOwner = viewLifecycleOwner

      coreMeetingViewModel = this@SwitchToDialInFragment.coreMeetingViewModel
    }

    accessibilityProvider.customizeForAnnouncement(binding.meetingId, readAsDigits = true)
    accessibilityProvider.customizeForAnnouncement(binding.dialInNumber, readAsDigits = true)

    // Must run before setObservers, because the dial-in observer calls notifyDataSetChanged on the
    // lateinit dialInAdapter created here.
    setUpDialInCountryListUI()

    binding.dialInNow.setOnClickListener {
      MeetingLogger.uiLog(TAG, "Dial in button clicked")
      // Availability is checked at click time. When it is false, the user stays in the meeting,
      // the skipped event is logged and a generic error is shown.
      if (coreMeetingViewModel.isDialInAvailable()) {
        Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_SWITCH_TO_DIAL_IN_ACTION")
        analyticsViewModel.switchedToDialIn()
        coreMeetingViewModel.leaveMeeting(CoreMeetingViewModel.PostMeetingUI.SWITCH_TO_DIAL_IN)
      } else {
        Analytics.getInstance(requireContext()).logEvent("UI_APP_MEETING_DIAL_IN_ACTION_SKIPPED", linkedMapOf<Any, Any>("triggered_from" to "switch_to_dial_in"))
        alert(R.string.error_something_went_wrong, R.string.error)
      }
    }

    setObservers()

    return binding.root
  }

  /**
   * Setup the UI for the dial in country list drop down and set a click listener
   * to populate the phone number.
   */
  private fun setUpDialInCountryListUI() {
    dialInAdapter = DialInSpinnerArrayAdapter(dialIns, requireContext())
    binding.dialInCountryList.setAdapter(dialInAdapter)
    binding.dialInCountryList.setOnItemClickListener{
      // The position indexes dialIns directly, so the adapter's item order must match the list.
      _: AdapterView<*>?, _: View?, position: Int, _: Long ->
      val countryName: String = dialIns[position].description
      MeetingLogger.uiLog(TAG, "Dial in country selected: $countryName")
      binding.dialInCountryList.setText(countryName)

      val phoneNumber: String = dialIns[position].number
      binding.dialInNumber.text = phoneNumber
      // The picked number is saved under this key on every selection, even if the same country is
      // picked again.
      RenteraPreferences.getInstance().setPreferences(requireContext(),
          "preferred_dial_in_number", phoneNumber)
    }
  }

  private fun setObservers() {

    // Meeting Model Observer
    coreMeetingViewModel.meetingLiveData.observe(viewLifecycleOwner, { meeting ->
      meeting?.let {
        this.meeting = it
        // The attendee passcode wins when it has any non-whitespace text. Otherwise the bridge
        // passcode is formatted.
        binding.meetingId.text = InMeetingUtil.getFormattedMeetingId(
            if (it.currentAttendee.passcode.isNotBlank()) it.currentAttendee.passcode else it.bridgeInfo.passcode
        )
      }
    })

    coreMeetingViewModel.dialInInfoLiveData.observe(viewLifecycleOwner, { dialInInfo ->
      dialInInfo?.let {
        this.dialInInfo = it

        // Selected dial in number
        val dialInNumber = coreMeetingViewModel.getDialInNumber()

        // The list is cleared and refilled rather than replaced, so the adapter keeps working on
        // the same backing list.
        dialIns.clear()
        dialIns.addAll(dialInInfo.dialins)
        dialInAdapter.notifyDataSetChanged()

        // The match is an exact string comparison against getDialInNumber. A null number matches
        // nothing, and the first entry wins if numbers repeat. With no match, the field and number
        // text keep their previous values.
        val countryName = dialIns.firstOrNull { filter -> dialInNumber != null && filter.number.contentEquals(dialInNumber) }
        countryName?.let {
          val index = dialIns.indexOf(it)
          // Passing false sets the text without triggering the drop-down's filtering.
          binding.dialInCountryList.setText(dialIns[index].description, false)
          binding.dialInNumber.text = dialIns[index].number
        }

        val props = linkedMapOf<Any, Any>()
        // This is a 0/1 flag for whether any entry exists, not the size. For example, 7 entries
        // log 1.
        props["count"] = if (dialIns.size > 0) 1 else 0
        Analytics.getInstance(context).logEvent("UI_APP_MEETING_DIAL_IN_COUNTRY_LIST_LOADED", props)

      } ?: kotlin.run {
        // disable dial in button to show that dial in is currently not available
        binding.dialInNow.isEnabled = false
      }
    })
  }

}
