package com.amazonaws.services.chime.client.meeting.repository

import android.content.Context
import com.rentera.client.models.Feature
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.HashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
* Provides a way to grab feature flag values and avoid additional calls to underlying Feature class implementation.
*/

@Singleton
class FeatureFlagRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val cache = HashMap<String, Boolean>()

    /**
     * Return the current value of the feature flag
     */
    fun isFeatureFlagEnabled(featureFlagName: String, forceRefresh: Boolean = true): Boolean {
        // forceRefresh defaults to true, so the cache is only reused when callers pass false.
        // Every other call re-reads the flag and overwrites the entry.
        if (cache[featureFlagName] == null || forceRefresh) {
            cache[featureFlagName] = Feature.isFeatureFlagEnabled(context, featureFlagName)
        }

        return cache[featureFlagName] ?: false
    }

    /**
     * Clear the current cache state.
     */
    fun clearCache() {
        cache.clear()
    }
}
