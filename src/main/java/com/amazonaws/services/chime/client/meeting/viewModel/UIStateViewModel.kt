/*
 * Exposes the repository's full-screen state and passes full-screen changes to the repository;
 * calling setFullScreen with no argument clears full screen.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.ViewModel
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import javax.inject.Inject

internal class UIStateViewModel @Inject constructor(
    private val meetingRepository: MeetingRepository
) : ViewModel() {
    val isFullScreen = meetingRepository.isFullScreen()

    fun setFullScreen(isFullScreen: Boolean = false) {
        meetingRepository.setFullScreen(isFullScreen)
    }
}
