/*
 * Starts an instant meeting: builds a CreateMeetingRequest from the contacts and the meeting ID
 * preference, then sends it through the model's meetingRepository. This function publishes only
 * Loading on the CREATE_MEETING entry of activityApiStates. It publishes no final state itself;
 * the response goes to handleCreateMeetingResponse.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData

import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.contacts.data.Contact
import com.amazonaws.services.chime.client.meeting.data.CreateMeetingRequest
import com.amazonaws.services.chime.client.meeting.repository.MeetingIdPreference
import com.amazonaws.services.chime.client.meeting.util.ApiStateEvent
import com.rentera.client.XLog

private const val TAG = "CoreMeetingViewModel"

/**
 * Create a meeting in the backend and join all [attendees] at once
 */
@MainThread
internal suspend fun runCreateMeetingWithAttendees(
    attendees: List<Contact>,
    model: CoreMeetingViewModel,
    meetingIdPreference: MeetingIdPreference
): Unit = with(model) {
    XLog.i(TAG, "Start an Instant Meeting with ${attendees.size} attendees")

    // Kick off state
    val apiStateData =
        activityApiStates[RestApiID.CREATE_MEETING] as? MutableLiveData<ApiStateEvent>
    // A missing or non-mutable entry makes apiStateData null, and this update is skipped.
    apiStateData?.value = ApiStateEvent(RestResponseWrapper.Loading())

    val createMeetingRequest = CreateMeetingRequest.fromContacts(
        attendees,
        meetingIdPreference
    )
    val response = meetingRepository.createMeeting(
        createMeetingRequest
    )
    // No state or logging happens here for the response; handleCreateMeetingResponse receives it
    // whatever its type.
    handleCreateMeetingResponse(response)
}
