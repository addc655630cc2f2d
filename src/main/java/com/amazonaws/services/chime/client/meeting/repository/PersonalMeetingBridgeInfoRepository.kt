/*
 * Contract for loading, refreshing and clearing the user's personal meeting bridge info; the
 * personal meeting ID is observed as LiveData, while fetches suspend and return wrapped REST
 * results.
 */
package com.amazonaws.services.chime.client.meeting.repository

import androidx.lifecycle.LiveData
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.data.BridgeInfoResponse

interface PersonalMeetingBridgeInfoRepository {
    fun getPersonalMeetingId(): LiveData<String>
    suspend fun getPersonalMeetingBridgeInfo() : RestResponseWrapper<BridgeInfoResponse>
    suspend fun refreshPersonalMeetingId() : RestResponseWrapper<BridgeInfoResponse>
    fun clearPersonalMeetingBridgeInfo()
}
