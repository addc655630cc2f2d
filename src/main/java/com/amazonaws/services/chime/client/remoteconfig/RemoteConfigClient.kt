/*
 * Fetches the remote app-version configuration from an endpoint read from preferences, or from a
 * built-in default when none is stored, and maps the service's response into a RemoteConfig.
 * syncConfig wraps the service call in BaseRestApiHelper.baseRestApiCall. It turns a Success into
 * a RemoteConfig holding only the Android hard and soft update versions, and logs and converts any
 * other result with toError.
 */
package com.amazonaws.services.chime.client.remoteconfig

import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.common.rest.meeting.BaseRestApiHelper
import com.amazonaws.services.chime.client.common.rest.meeting.RemoteConfigService
import com.amazonaws.services.chime.client.common.rest.toError
import com.amazonaws.services.chime.client.remoteconfig.data.AppVersionConfig
import com.amazonaws.services.chime.client.remoteconfig.data.MinVersionCheckResponse
import com.amazonaws.services.chime.client.remoteconfig.data.RemoteConfig
import com.rentera.client.XLog

import javax.inject.Inject
import javax.inject.Singleton

/**
 * This client encapsulates logic to call into the Minimum Version Check (MVC) service.
 */
@Singleton
class RemoteConfigClient @Inject constructor(
    private val remoteConfigService: RemoteConfigService,
    private val preferencesRepository: PreferencesRepository
) {

    companion object {
        private const val TAG = "RemoteConfigClient"

        /**
         * Preference key under which another endpoint can be stored; syncConfig reads it on every
         * call, so a stored change takes effect on the next sync.
         */
        const val PREFERENCE_MVC_ENDPOINT = "v2_mvc_endpoint"

        // Default MVC endpoint, used when no endpoint is stored in preferences
        private const val PROD_REQUEST_URL =
            "https://config.example/public/mobile/production/minimumVersionCheckInfo.json?asset-group=current"
    }

    /**
     * Suspends while the request runs; the caller gets either a Success holding the mapped
     * RemoteConfig or the error form from toError, not the raw service response.
     */
    suspend fun syncConfig(): RestResponseWrapper<RemoteConfig> {
        // Fetch MVC endpoint from preferences repository with a fallback option
        val requestUrl = preferencesRepository.getPreference(PREFERENCE_MVC_ENDPOINT) ?: PROD_REQUEST_URL
        return when (val response = BaseRestApiHelper.baseRestApiCall {
            remoteConfigService.getRemoteConfig(requestUrl)
        }) {
            is RestResponseWrapper.Success -> RestResponseWrapper.Success(response.value.toRemoteConfig())
            else -> response.toError().also {
                XLog.e(TAG, "RemoteConfig Sync API failed with an exception: $it.")
            }
        }
    }

    // ------------------------------------------------------------
    // Private helper methods
    // ------------------------------------------------------------
    private fun MinVersionCheckResponse.toRemoteConfig(): RemoteConfig {
        // Only the android section of the response is kept; its hard and soft update versions are
        // copied unchanged, and any other data in the response is dropped.
        return RemoteConfig(
            appVersionConfig = AppVersionConfig(
                hardUpdateVersion = minimumVersionCheckInfo.android.hardUpdateVersion,
                softUpdateVersion = minimumVersionCheckInfo.android.softUpdateVersion
            )
        )
    }
}
