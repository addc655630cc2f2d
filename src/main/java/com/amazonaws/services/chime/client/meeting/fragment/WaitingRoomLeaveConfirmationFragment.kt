/*
 * Shows a confirmation screen for leaving the waiting room, using the access request id passed in
 * through navigation arguments. One button pops back to the previous screen. The other shows the
 * progress bar, calls the view model's leaveWaitingRoom with that id, and then calls navigateHome
 * with whether the user is anonymous. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.amazon.chime.databinding.FragmentWaitingRoomLeaveConfirmationBinding
import com.amazonaws.services.chime.client.meeting.viewModel.WaitingRoomLeaveConfirmationViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * A fragment that manages the waiting room leave confirmation functionality.
 */
@AndroidEntryPoint
class WaitingRoomLeaveConfirmationFragment : Hilt_WaitingRoomLeaveConfirmationFragment() {

    /**
     * The progress bar sits inside an included layout, and the leave button's handler makes it
     * visible before the request starts.
     */
    override fun getProgressIndicator(): View {
        return binding.progressLayout.progressBar
    }

    override fun getRootView(): View {
        return binding.root
    }

    /**
     * navArgs parses the fragment's arguments lazily on first access, so a missing or null
     * accessRequestId throws only when it is first read.
     */
    private val args: WaitingRoomLeaveConfirmationFragmentArgs by navArgs()
    private val accessRequestId: String
        get() = args.accessRequestId

    private val viewModel: WaitingRoomLeaveConfirmationViewModel by viewModels()

    private var _binding: FragmentWaitingRoomLeaveConfirmationBinding? = null
    /**
     * Reading binding while _binding is null (before onCreateView or after onDestroyView) throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // No container is passed, so the inflated root is not attached here; it is returned to the
        // fragment instead.
        _binding = FragmentWaitingRoomLeaveConfirmationBinding.inflate(layoutInflater)

        //Button that returns to the previous screen
        binding.buttonContinueWaiting.setOnClickListener {
            findNavController().popBackStack()
        }

        //Button that leaves the waiting room and takes the user Home
        binding.buttonLeaveMeeting.setOnClickListener {
            // Inside the coroutine, navigateHome runs only after leaveWaitingRoom returns.
            lifecycleScope.launch {
                getProgressIndicator()?.visibility = View.VISIBLE
                viewModel.leaveWaitingRoom(accessRequestId)

                // Anonymity is read from the view model after leaving, and the result picks which
                // home route navigateHome takes.
                navigateHome(viewModel.isUserAnonymous())
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }
}
