/*
 * Declares one suspend Retrofit call that posts a CreateSSOSessionRequest to signin/sso_sessions
 * and returns the raw body unconverted for the caller to read.
 */
package com.amazonaws.services.chime.client.common.rest.auth

import com.amazonaws.services.chime.client.auth.data.CreateSSOSessionRequest
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthRestService {
    @POST("signin/sso_sessions")
    suspend fun createSSOSession(@Body registerDeviceRequest: CreateSSOSessionRequest): Response<ResponseBody>
}
