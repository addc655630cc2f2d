/*
 * Lets the user choose between a personal meeting ID and a newly generated one, then moves on to
 * adding attendees for an instant meeting. The view binding is created in onCreateView, where the
 * listeners and LiveData observers are wired, and cleared in onDestroyView, so it may only be used
 * between those two calls. Clicks on the two rows go to the view model, and its
 * meetingIdPreference LiveData flows back to move the checkmark. onResume asks the view model to
 * refresh the personal ID, and the personalMeetingId LiveData then fills in that row's text.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.amazon.chime.R
import com.amazon.chime.databinding.FragmentChooseMeetingIdBinding
import com.amazonaws.services.chime.client.meeting.repository.MeetingIdPreference
import com.amazonaws.services.chime.client.meeting.util.ui.safeNavigate
import com.amazonaws.services.chime.client.meeting.viewModel.ChooseMeetingIdViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ChooseMeetingIdFragment : Hilt_ChooseMeetingIdFragment() {

    private val viewModel : ChooseMeetingIdViewModel by viewModels()

    private var _binding: FragmentChooseMeetingIdBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding: FragmentChooseMeetingIdBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentChooseMeetingIdBinding.inflate(inflater)
        setupUI()
        setupObservables()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Refetches each time the screen returns to the foreground, so the personal ID row shows
        // the current value.
        viewModel.refreshPersonalMeetingId()
    }

    private fun setupUI() {
        binding.toolbar.setupWithNavController(
            findNavController(),
            AppBarConfiguration.Builder(findNavController().graph)
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener {
                    //empty implementation
                    false
                }
                .build()
        )
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.done_option -> {
                    // Saves the preference shown on screen, or DEFAULT if none has been emitted
                    // yet; tapping a row alone only informs the view model.
                    viewModel.setPreferredMeetingId(
                        viewModel.meetingIdPreference.value ?: MeetingIdPreference.DEFAULT
                    )
                    // Always marks the next screen as an instant meeting.
                    findNavController().safeNavigate(
                        ChooseMeetingIdFragmentDirections.actionChooseMeetingIdFragmentToAddAttendeesFragment(
                            isInstantMeeting = true
                        )
                    )
                }
            }
            // Returns true for every menu item, including unmatched ones, so each click counts as
            // consumed.
            true
        }

        binding.personalId.setOnClickListener {
            viewModel.onMeetingIdPreferenceClicked(MeetingIdPreference.PERSONAL)
        }
        binding.generateANewIdContainer.setOnClickListener {
            viewModel.onMeetingIdPreferenceClicked(MeetingIdPreference.GENERATE)
        }
    }

    private fun setupObservables() {
        // Null emissions are ignored, so the checkmarks keep their last state.
        viewModel.meetingIdPreference.observe(viewLifecycleOwner) { preference ->
            preference?.let { pref -> onMeetingIdPreferenceChanged(pref) }
        }

        viewModel.personalMeetingId.observe(viewLifecycleOwner) { meetingId ->
            binding.let {
                it.personalId.setText(getString(R.string.my_personal_meeting_id_template, meetingId))
            }
        }
    }

    private fun onMeetingIdPreferenceChanged(meetingIdPreference: MeetingIdPreference) {
        when (meetingIdPreference) {
            MeetingIdPreference.GENERATE -> {
                // Puts the checkmark in the relative end slot (right in LTR, left in RTL) and
                // clears the other row, so only one row shows it.
                binding.generateANewId.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    CHECKMARK_DRAWABLE,
                    0
                )
                binding.personalId.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
            MeetingIdPreference.PERSONAL -> {
                binding.generateANewId.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                binding.personalId.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    CHECKMARK_DRAWABLE,
                    0
                )
            }
            else -> {
                // do nothing
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment stops holding the destroyed views; observers tied to
        // viewLifecycleOwner stop at the same point.
        _binding = null
    }

    companion object {
        /**
         * Resource ID shown as the end drawable of the selected row.
         */
        val CHECKMARK_DRAWABLE: Int = R.drawable.checkmark
    }
}
