/*
 * Sends a DTMF tone string to a meeting, wrapped in DtmfCode. Loading and then the response are
 * published on the SEND_DTMF_TONE entry of meetingFragmentApiStates rather than activityApiStates.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData

import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.data.DtmfCode
import com.amazonaws.services.chime.client.meeting.util.ApiStateEvent

/**
 * Send DTMF tone
 */
@MainThread
internal suspend fun runSendDtmfTone(dtmfCode: String, model: CoreMeetingViewModel, meetingId: String): Unit = with(model) {

    // The parameter is shadowed here, so later uses refer to the wrapped DtmfCode.
    val dtmfCode = DtmfCode(dtmfCode)

    val apiStateData =
        meetingFragmentApiStates[RestApiID.SEND_DTMF_TONE] as? MutableLiveData<ApiStateEvent>
    apiStateData?.value = ApiStateEvent(RestResponseWrapper.Loading())

    val response = meetingRepository.sendDTMFTone(meetingId, dtmfCode)

    // No logging or error branch here; observers receive the response as it is.
    apiStateData?.value = ApiStateEvent(response)
}
