/*
 * Declares a meeting ID preference store that can be observed as LiveData, set and cleared.
 */
package com.amazonaws.services.chime.client.meeting.repository

import androidx.lifecycle.LiveData

interface ChooseMeetingIdRepository {
    fun getMeetingIdPreference(): LiveData<MeetingIdPreference>
    fun setMeetingIdPreference(meetingIdPreference: MeetingIdPreference)
    fun clearMeetingIdPreference()
}
