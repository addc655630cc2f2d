package com.amazonaws.services.chime.client.meeting.repository

import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ChooseMeetingIdRepositoryImpl @Inject constructor() : ChooseMeetingIdRepository {

    /**
     * Starts at DEFAULT so observers always receive a value.
     */
    private val meetingIdPreference = MutableLiveData(MeetingIdPreference.DEFAULT)

    /**
     * Returns a reference to the meeting ID preference
     *
     * @return LiveData wrapper for meeting ID preference
     */
    override fun getMeetingIdPreference(): MutableLiveData<MeetingIdPreference> = meetingIdPreference

    /**
     * Sets the meeting ID preference
     */
    override fun setMeetingIdPreference(meetingIdPreference: MeetingIdPreference) {
        // postValue works from any thread but applies later on the main thread. A read right after
        // may still see the old value, and rapid posts keep only the last.
        getMeetingIdPreference().postValue(meetingIdPreference)
    }

    /**
     * Clears the meeting ID preference
     */
    override fun clearMeetingIdPreference() {
        getMeetingIdPreference().postValue(MeetingIdPreference.DEFAULT)
    }
}
