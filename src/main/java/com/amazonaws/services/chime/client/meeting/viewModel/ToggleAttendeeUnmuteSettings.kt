/*
 * Builds the request from the unmute flag, posts Loading, awaits the repository call held by the
 * view model, logs the outcome, then posts the wrapped response for both success and error.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.MutableLiveData

import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.data.DisableAttendeeUnmuteRequest
import com.amazonaws.services.chime.client.meeting.util.ApiStateEvent
import com.rentera.client.XLog

// Sends the attendee unmute setting for the meeting and reports loading and the result through apiResponse
suspend fun runToggleAttendeeUnmuteSettings(
    meetingId: String,
    isAttendeeUnmuteEnable: Boolean,
    apiResponse: MutableLiveData<ApiStateEvent>?,
    model: CoreMeetingViewModel
) {
    val disableAttendeeUnmuteRequestBody =
        DisableAttendeeUnmuteRequest.fromAttendeeUnmuteStatus(
            meetingId,
            isAttendeeUnmuteEnable
        )
    // LiveData values must be set on the main thread, so callers should run this from a
    // main-dispatcher coroutine.
    apiResponse?.value = ApiStateEvent(RestResponseWrapper.Loading())
    val unmuteResponse: RestResponseWrapper<Any> =
        model.meetingRepository.toggleAttendeeUnmuteSettings(
            meetingId,
            disableAttendeeUnmuteRequestBody
        )
    // Any result other than Error is logged as success.
    if (unmuteResponse is RestResponseWrapper.Error) {
        XLog.e(
            "CoreMeetingViewModel",
            "Failed to toggle attendee unmute setting for meeting id: $meetingId with ${unmuteResponse.errorType}: ${unmuteResponse.error}"
        )
    } else {
        XLog.i(
            "CoreMeetingViewModel",
            "Toggled attendee unmute settings for meeting id: $meetingId"
        )
    }
    // Observers get a final event after Loading in every case; a null apiResponse skips both
    // posts, but the request still runs.
    apiResponse?.value = ApiStateEvent(unmuteResponse)
}
