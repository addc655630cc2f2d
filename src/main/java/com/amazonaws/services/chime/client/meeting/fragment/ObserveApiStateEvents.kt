package com.amazonaws.services.chime.client.meeting.fragment

import android.view.View
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper

internal suspend fun WaitingRoomEnterModeratorCodeFragment.observeApiStateEvents() {
    // Hide progress bar at start
    getProgressIndicator()?.visibility = View.GONE

    // collect suspends for as long as the flow runs, so code after this call waits until the flow
    // completes.
    viewModel.apiStateEvent.collect { event ->
        when (event.apiState) {
            // Show the progress bar while a request is running
            is RestResponseWrapper.Loading -> {
                getProgressIndicator()?.visibility = View.VISIBLE
            }

            else -> {
                getProgressIndicator()?.visibility = View.GONE
            }
        }
    }
}
