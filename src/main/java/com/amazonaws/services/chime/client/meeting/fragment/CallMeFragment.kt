/*
 * Lets the user pick a country from a dropdown and type a phone number, then asks the answer view
 * model to place a call-me request to that number. The region list arrives through LiveData
 * observed on the view lifecycle. Each emission refills the list the adapter was built over, then
 * notifies the adapter, and restores any country and number the view model returns. The chosen
 * country and the entered number are written to preferences. The call-me API state stream drives
 * the progress indicator, leaves the meeting on success, and shows an error message that changes
 * after the first failure.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import com.amazon.chime.R
import com.amazon.chime.databinding.CallMeFragmentBinding
import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.adapter.CallMeSpinnerArrayAdapter
import com.amazonaws.services.chime.client.meeting.data.MeetingPageType
import com.amazonaws.services.chime.client.meeting.util.EventObserver
import com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.rentera.client.XLog
import com.rentera.client.RenteraPreferences

class CallMeFragment: MeetingBaseFragment() {

    companion object {
        private const val TAG = "CallMeFragment"
    }

    override fun getPageType(): MeetingPageType? = null

    override fun getAnchorView(): View? = null

    private val answerViewModel: AnswerViewModel by activityViewModels()
    private val coreMeetingViewModel: CoreMeetingViewModel by activityViewModels()

    override fun getRootView(): View = binding.root

    override fun getProgressIndicator(): View? = binding.progressLayout.progressBar

    private lateinit var binding: CallMeFragmentBinding

    // Call me regions shown in the country dropdown
    private var callMeRegionsList: MutableList<String> = mutableListOf()
    /**
     * Built over callMeRegionsList, which the observer clears and refills in place, so that list
     * instance must not be replaced.
     */
    private lateinit var callMeAdapter: CallMeSpinnerArrayAdapter

    /**
     * Inflate the Call Me View.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_call_me,
            container,
            false
        )
        // Tying the binding to the view lifecycle stops bound LiveData from updating a destroyed
        // view.
        binding.lifecycleOwner = viewLifecycleOwner
        // Exposes this fragment to the layout's binding expressions; callMe takes a View, the
        // shape a layout click handler needs.
        binding.fragment = this
        // setupUI must run first, because the region observer uses callMeAdapter, a lateinit that
        // would throw if it were still unset.
        setupUI()
        setupObservers()

        return binding.root
    }

    private fun setupUI() {
        val context = requireContext()
        callMeAdapter = CallMeSpinnerArrayAdapter(
            callMeRegionsList,
            context,
            R.layout.dial_in_dropdown_item
        )

        binding.callMeCountryList.setAdapter(callMeAdapter)

        binding.callMeCountryList.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                binding.apiErrorMessage.visibility = GONE
                // The position indexes callMeRegionsList, the same list the adapter shows, so the
                // raw region value is read here.
                val selection = callMeRegionsList[position]
                val displayName = answerViewModel.getCountryDisplayName(selection)
                MeetingLogger.uiLog(TAG, "Call me country selected: $displayName")
                // The field shows the readable name, while the raw region value is what gets
                // stored in preferences.
                binding.callMeCountryList.setText(displayName)
                binding.countryCode.setText(answerViewModel.getCountryCallingCode(selection))
                RenteraPreferences.getInstance().setPreferences(requireContext(), "preferred_call_me_country", selection)
            }
        })

        binding.callMeNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit to the number hides an API error left from an earlier attempt.
                binding.apiErrorMessage.visibility = GONE
            }

            override fun afterTextChanged(s: Editable?) {
                // do nothing
            }
        })

        // Keyboard and D-pad focus moves from the call button to the toolbar item whose id the
        // view model holds.
        binding.callMe.setNextFocusForwardId(answerViewModel.usePhoneForAudioToolbarId)
        binding.callMe.setNextFocusDownId(answerViewModel.usePhoneForAudioToolbarId)
        binding.callMe.setNextFocusRightId(answerViewModel.usePhoneForAudioToolbarId)
    }

    private fun setupObservers() {
        // A null emission disables the call button; a non-null one replaces the dropdown contents.
        answerViewModel.callMeRegionsLiveData.observe(viewLifecycleOwner, {
            it?.let { it1 ->
                callMeRegionsList.clear()
                callMeRegionsList.addAll(it1)
                callMeAdapter.notifyDataSetChanged()
                // A country or number the view model returns is put back in the fields, and null
                // values leave the fields as they are.
                val selection = answerViewModel.getCallMeCountry()
                if (selection != null) {
                    binding.callMeCountryList.setText(answerViewModel.getCountryDisplayName(selection))
                    binding.countryCode.setText(answerViewModel.getCountryCallingCode(selection))
                }
                val number = answerViewModel.getCallMeNumber()
                if (number != null) {
                    binding.callMeNumber.setText(number, TextView.BufferType.EDITABLE)
                }
            } ?: let {
                binding.callMe.isEnabled = false
            }
        })

        // The safe call attaches no observer when the state map has no entry for CALL_ME.
        answerViewModel.answerApiStates[RestApiID.CALL_ME]?.observe(viewLifecycleOwner, EventObserver {
            handleCallMeAPIResponse(it)
        })
    }

    /**
     * The failure counter lives in the activity-scoped view model, so it outlasts this fragment's
     * view. The first Error sets it to 1 and shows the first-attempt message. The second and every
     * later Error shows the second-attempt message. Loading only shows the progress indicator.
     */
    private fun handleCallMeAPIResponse(response: RestResponseWrapper<*>) {
        if (response is RestResponseWrapper.Loading) {
            getProgressIndicator()?.visibility = VISIBLE
        } else if (response is RestResponseWrapper.Success || response is RestResponseWrapper.SuccessEmptyResponse) {
            getProgressIndicator()?.visibility = GONE
            // Either success type hides progress and leaves the meeting through the core meeting
            // view model.
            coreMeetingViewModel.leaveMeeting()
        } else if (response is RestResponseWrapper.Error) {
            getProgressIndicator()?.visibility = GONE
            answerViewModel.callMeFailureCount+=1
            if (answerViewModel.callMeFailureCount == 1) {
                binding.apiErrorMessage.text = getString(R.string.error_call_me_first_attempt)
            } else {
                binding.apiErrorMessage.text = getString(R.string.error_call_me_second_attempt)
            }
            binding.apiErrorMessage.visibility = VISIBLE
        }
    }

    /**
     * Reads the code and number straight from the fields and joins them with no separator or
     * checks. For example, a code field showing "+1" and a number of "2065550100" produces the
     * request "+12065550100". An empty number still sends the country code alone.
     */
    fun callMe(view: View) {
        MeetingLogger.uiLog(TAG, "Call me button clicked")
        val countryCode = binding.countryCode.text.toString()
        val phoneNumber = binding.callMeNumber.text.toString()
        // The number is saved before the request, so it is kept even if the call then fails.
        RenteraPreferences.getInstance().setPreferences(requireContext(), "preferred_call_me_number", phoneNumber)
        binding.apiErrorMessage.visibility = GONE

        // The log line leaves out the number itself.
        XLog.i(TAG, "Calling number enter by user")
        answerViewModel.callMe(countryCode + phoneNumber)
    }

    override fun onResume() {
        super.onResume()
        MeetingLogger.uiLog(TAG, "Call me fragment selected")
    }

}
