/*
 * Caches the personal meeting bridge info from the REST service and exposes its display id as
 * observable live data. A successful refresh stores the info and updates the id, while clearing
 * stores null and resets the id to an empty string.
 */
package com.amazonaws.services.chime.client.meeting.repository

import androidx.lifecycle.MutableLiveData
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.common.rest.meeting.BaseRestApiHelper
import com.amazonaws.services.chime.client.common.rest.meeting.RestService
import com.amazonaws.services.chime.client.meeting.data.BridgeInfo
import com.amazonaws.services.chime.client.meeting.data.BridgeInfoResponse
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PersonalMeetingBridgeInfoRepositoryImpl @Inject constructor(private val restService: RestService) : PersonalMeetingBridgeInfoRepository {
    private var personalMeetingBridgeInfo: BridgeInfo? = null
    /**
     * Empty until a successful refresh; an empty string also stands for no bridge info.
     */
    private val personalMeetingId: MutableLiveData<String> = MutableLiveData<String>("")

    override fun getPersonalMeetingId(): MutableLiveData<String> {
        return personalMeetingId
    }

    private fun setPersonalMeetingBridgeInfo(value: BridgeInfo?) {
        personalMeetingBridgeInfo = value
        // postValue may be called off the main thread; observers receive the id later, and a
        // missing displayId posts an empty string.
        personalMeetingId.postValue(value?.displayId ?: "")
    }

    override suspend fun refreshPersonalMeetingId(): RestResponseWrapper<BridgeInfoResponse> {
        val result = getPersonalMeetingBridgeInfo()
        // On failure the cached info and id stay unchanged, but the result is still returned.
        if(result is RestResponseWrapper.Success) setPersonalMeetingBridgeInfo(result.value.bridgeInfo)

        return result
    }

    override suspend fun getPersonalMeetingBridgeInfo(): RestResponseWrapper<BridgeInfoResponse> {
        return BaseRestApiHelper.baseRestApiCall { restService.getProfileBridgeInfo() }
    }

    override fun clearPersonalMeetingBridgeInfo() {
        setPersonalMeetingBridgeInfo(null)
    }



}
