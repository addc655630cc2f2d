/*
 * Invites contacts to a meeting that is already running, through the view model's
 * meetingRepository. Progress is published on the INVITE_ATTENDEES entry of activityApiStates:
 * Loading before the request, then the repository response. Only inviteAttendeesRequest is sent;
 * the attendees list is used just for its count in the log.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData

import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.contacts.data.Contact
import com.amazonaws.services.chime.client.meeting.data.InviteAttendeesRequest
import com.amazonaws.services.chime.client.meeting.util.ApiStateEvent
import com.rentera.client.XLog

private const val TAG = "CoreMeetingViewModel"

/**
 * Invite all [attendees] to the ongoing meeting with [meetingId]
 */
@MainThread
internal suspend fun runAddAttendeesToMeeting(
    attendees: List<Contact>,
    meetingId: String,
    model: CoreMeetingViewModel,
    inviteAttendeesRequest: InviteAttendeesRequest
): Unit = with(model) {
    XLog.i(
        TAG,
        "Add ${attendees.size} attendees to ongoing meeting with meetingId:${meetingId}"
    )

    // Get response data
    val apiStateData =
        activityApiStates[RestApiID.INVITE_ATTENDEES] as? MutableLiveData<ApiStateEvent>
    // If the map has no entry or it isn't MutableLiveData, the safe cast gives null, so the state
    // updates are skipped but the request still goes out. Assigning value directly needs the main
    // thread, as @MainThread declares.
    apiStateData?.value = ApiStateEvent(RestResponseWrapper.Loading())

    // Send the invites
    val response = meetingRepository.inviteAttendeesToMeeting(meetingId, inviteAttendeesRequest)
    // The outcome is only logged; both branches still publish the response below.
    if (response is RestResponseWrapper.Error) {
        XLog.i(TAG, "Add Attendees Request Failed with ${response.errorType}: ${response.code}")
    } else {
        XLog.i(TAG, "Successfully sent invites!")
    }
    // Observers receive the response as it is, whether it is an error or a success.
    apiStateData?.value = ApiStateEvent(response)
}
