/*
 * Keeps the current RemoteConfig in a LiveData, seeded from a JSON copy cached in preferences and
 * refreshed through RemoteConfigClient. Construction reads the cache and then starts a background
 * sync. A successful sync whose result differs from the held value is handed to the main thread,
 * where updateRemoteConfig sets the LiveData, rewrites the cache and sends a local
 * CONFIG_UPDATED_EVENT broadcast. The same Moshi adapter serves both cache reading and writing.
 */
package com.amazonaws.services.chime.client.remoteconfig

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.remoteconfig.data.RemoteConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.rentera.client.XLog
import com.rentera.client.RenteraPreferences

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RemoteConfigManager(
    private val remoteConfigClient: RemoteConfigClient,
    private val moshi: Moshi,
    private val appContext: Context
) {

    companion object {
        private const val TAG = "RemoteConfigManager"

        /**
         * Action of the local broadcast sent by updateRemoteConfig after each applied change;
         * receivers registered with LocalBroadcastManager for this action are notified.
         */
        const val CONFIG_UPDATED_EVENT = "CONFIG_UPDATED_EVENT"
    }

    var remoteConfigAdapter: JsonAdapter<RemoteConfig> =
        moshi.adapter(RemoteConfig::class.java)

    val remoteConfig = MutableLiveData<RemoteConfig>()

    init {
        // The cache is read first so that observers can get the last known config before the
        // network result arrives.
        readFromCache()
        syncConfig()
    }

    fun syncConfig() {
        XLog.i(TAG, "Sync remote config...")
        // Runs on the IO dispatcher in GlobalScope, so the request is not tied to any lifecycle,
        // and each call starts an independent request.
        GlobalScope.launch(Dispatchers.IO) {
            val response = remoteConfigClient.syncConfig()
            XLog.i(TAG, "Sync request completed - response: $response")

            when (response) {
                is RestResponseWrapper.Success -> {
                    val syncConfig: RemoteConfig = response.value
                    // Compared by equality with the held value; an unchanged config skips the
                    // main-thread update, the cache write and the broadcast.
                    if (remoteConfig.value != syncConfig) {
                        // LiveData.value may only be set on the main thread, so the update is
                        // posted to the main looper instead of being applied on the IO thread.
                        Handler(Looper.getMainLooper()).post {
                            updateRemoteConfig(syncConfig)
                        }
                    } else {
                        XLog.i(TAG, "No change in config!")
                    }
                }
                else -> {
                    XLog.i(TAG, "Failed to refresh remote config")
                }
            }
        }
    }

    // ------------------------------------------------------------
    // Private helper methods
    // ------------------------------------------------------------
    private fun readFromCache() {
        try {
            val json = RenteraPreferences.getInstance().getPreference(
                appContext,
                "remote_config"
            )
            if (json != null) {
                remoteConfigAdapter.fromJson(json)?.let { config ->
                    remoteConfig.postValue(config)
                    XLog.i(TAG, "Read remote config from cache: $config")
                }
            }
        } catch (e: Exception) {
            XLog.i(TAG, "Error in reading remote config from cache: ${e.message}")
        }
    }

    private fun writeToCache(remoteConfig: RemoteConfig) {
        try {
            val jsonString = remoteConfigAdapter.toJson(remoteConfig)
            // A blank serialization is not stored, which leaves the previously cached JSON in
            // place.
            if (jsonString.isNotBlank()) {
                RenteraPreferences.getInstance().setPreferences(
                    appContext,
                    "remote_config",
                    jsonString
                )
                XLog.i(TAG, "Wrote remote config to cache: $jsonString")
            }
        } catch (e: Exception) {
            XLog.i(TAG, "Error in writing remote config to cache: ${e.message}")
        }
    }

    private fun updateRemoteConfig(config: RemoteConfig) {
        remoteConfig.value = config
        XLog.i(TAG, "Refreshed remote config: $config")
        writeToCache(config)

        // Broadcast this change as an event
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(
            Intent(CONFIG_UPDATED_EVENT)
        )
        XLog.i(TAG, "Sent $CONFIG_UPDATED_EVENT broadcast")
    }
}
