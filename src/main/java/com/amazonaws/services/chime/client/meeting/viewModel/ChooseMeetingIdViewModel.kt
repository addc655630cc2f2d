/*
 * Exposes the personal meeting ID and the chosen meeting-ID preference to the UI as LiveData drawn
 * from two repositories. Refreshing the ID runs in viewModelScope, so it is cancelled when the
 * ViewModel is cleared. A clicked preference is passed on to the repository setter.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amazonaws.services.chime.client.meeting.repository.ChooseMeetingIdRepositoryImpl
import com.amazonaws.services.chime.client.meeting.repository.MeetingIdPreference
import com.amazonaws.services.chime.client.meeting.repository.PersonalMeetingBridgeInfoRepository

import javax.inject.Inject

import kotlinx.coroutines.launch

class ChooseMeetingIdViewModel @Inject constructor(private val chooseMeetingIdRepository: ChooseMeetingIdRepositoryImpl,
                                                   private val personalMeetingBridgeInfoRepository: PersonalMeetingBridgeInfoRepository
) : ViewModel() {

    /**
     * Read once at construction, so observers see a refresh only if the repository publishes it
     * through this same LiveData.
     */
    val personalMeetingId: LiveData<String> = personalMeetingBridgeInfoRepository.getPersonalMeetingId()

    fun refreshPersonalMeetingId() {
        viewModelScope.launch {
            personalMeetingBridgeInfoRepository.refreshPersonalMeetingId()
        }
    }

    private val _meetingIdPreference = chooseMeetingIdRepository.getMeetingIdPreference()

    /**
     * Returns the repository's own mutable instance, so values posted here skip
     * setMeetingIdPreference.
     */
    val meetingIdPreference: MutableLiveData<MeetingIdPreference>
        get() = _meetingIdPreference

    /**
     * Delegates so that clicks and direct selection share one path to the repository.
     */
    fun onMeetingIdPreferenceClicked(preference: MeetingIdPreference) {
        setPreferredMeetingId(preference)
    }

    fun setPreferredMeetingId(preference: MeetingIdPreference) {
        chooseMeetingIdRepository.setMeetingIdPreference(preference)
    }
}
