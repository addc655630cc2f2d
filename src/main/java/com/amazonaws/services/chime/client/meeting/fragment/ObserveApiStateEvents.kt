package com.amazonaws.services.chime.client.meeting.fragment

import android.view.View
import com.amazonaws.services.chime.client.meeting.util.ApiStateEvent

internal suspend fun WaitingRoomEnterModeratorCodeFragment.observeApiStateEvents() {
    // Hide progress bar at start
    progressIndicator.visibility = View.GONE

    // collect suspends for as long as the flow runs, so code after this call waits until the flow
    // completes.
    viewModel.apiStateEvent.collect { event ->
        when (event) {
            // Show the progress bar while a request is running
            is ApiStateEvent.Loading -> {
                progressIndicator.visibility = View.VISIBLE
            }

            else -> {
                progressIndicator.visibility = View.GONE
            }
        }
    }
}
