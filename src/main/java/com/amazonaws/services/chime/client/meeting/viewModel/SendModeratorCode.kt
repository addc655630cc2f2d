package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData

import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.data.ControlCode
import com.amazonaws.services.chime.client.meeting.util.ApiStateEvent
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.rentera.client.XLog

private const val TAG = "CoreMeetingViewModel"

/**
 * Unlocks a parked meeting by sending its moderator code to the meeting backend.
 *
 * @param moderatorCode The code assigned to the parked meeting
 * @param meetingId The ID of the parked meeting
 */
@MainThread
internal suspend fun runSendModeratorCode(
    moderatorCode: String,
    model: CoreMeetingViewModel,
    meetingId: String
): Unit = with(model) {
    // The passcode is converted before any state change.
    val controlCode = ControlCode.fromPasscode(moderatorCode)
    // Get response data
    val apiStateData =
        activityApiStates[RestApiID.SEND_MODERATOR_CODE] as? MutableLiveData<ApiStateEvent>
    apiStateData?.value = ApiStateEvent(RestResponseWrapper.Loading())

    // accessRequestId is read from the view model rather than passed in by the caller.
    val response = meetingRepository.sendModeratorCode(
        meetingId,
        controlCode,
        accessRequestId
    )

    // Failures are logged at error level with the error detail. Success is also sent to the client
    // log, which carries neither the code nor the meeting ID.
    if (response is RestResponseWrapper.Error) {
        XLog.e(
            TAG,
            "Failed moderator code for meeting  with ${response.errorType}: ${response.error}"
        )
    } else {
        XLog.i(TAG, "Moderator Code Success for meeting")
        MeetingLogger.clientLog(TAG, "Parked meeting unlocked")
    }

    apiStateData?.value = ApiStateEvent(response)
}
