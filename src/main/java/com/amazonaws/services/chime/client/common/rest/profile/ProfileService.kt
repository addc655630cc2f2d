/*
 * Defines a Retrofit API that posts a profile request as JSON and returns Retrofit's Response, so
 * non-2xx codes come back as a value rather than an exception. The companion factory binds it to a
 * caller-supplied OkHttp client, Moshi instance and base URL.
 */
package com.amazonaws.services.chime.client.common.rest.profile

import com.amazonaws.services.chime.client.meeting.data.ProfileRequest
import com.amazonaws.services.chime.client.meeting.data.ProfileResponse
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

interface ProfileService {

    /**
     * Fetch profiles with profile requests
     *
     * @return Response that contains the profile response
     */
    @POST("/profiles/phonetool")
    suspend fun fetchProfiles(@Body profileRequest: ProfileRequest): Response<ProfileResponse>

    companion object {
        fun create(client: OkHttpClient, moshi: Moshi, baseUrl: String): ProfileService {
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
                .create(ProfileService::class.java)
        }
    }
}
