package com.amazonaws.services.chime.client.meeting.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

// Builds the moderator code view model from the fragment's request id and meeting pin
internal class FragmentViewModelFactory(
    private val fragment: WaitingRoomEnterModeratorCodeFragment
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored, and the cast is unchecked, so a wrong type fails only where the
     * result is used.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = fragment.viewModelFactory.create(
        fragment.accessRequestId, fragment.meetingPin
    ) as T
}
