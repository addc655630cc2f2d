/*
 * Fetches a MinVersionCheckResponse from a URL given per call; because of @Url, an absolute value
 * replaces the base URL.
 */
package com.amazonaws.services.chime.client.common.rest.meeting

import com.amazonaws.services.chime.client.remoteconfig.data.MinVersionCheckResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface RemoteConfigService {
    @GET
    suspend fun getRemoteConfig(
        @Url remoteConfigUrl: String
    ): Response<MinVersionCheckResponse>
}
