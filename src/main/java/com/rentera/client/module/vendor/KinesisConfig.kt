/*
 * Provides settings for Kinesis recording, with region and pool id read from
 * PreferencesRepository. Each value is read on first access and then kept, so later preference
 * changes are not seen. Asking for provider first reads both pool and the credential region.
 */
package com.rentera.client.module.vendor

import android.content.Context
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorderConfig
import com.amazonaws.regions.Regions
import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository
import com.rentera.util.EnumHelper
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class KinesisConfig @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val preferencesRepository: PreferencesRepository
) {

    /**
     * Passes US_EAST_1 to EnumHelper.valueOf as the fallback value.
     */
    private val credRegion: Regions by lazy {
        getRegion(PREFERENCE_CRED_REGION)
    }

    val apiRegion: Regions by lazy {
        getRegion(PREFERENCE_API_REGION)
    }

    /**
     * Becomes an empty string when the preference returns null.
     */
    val pool: String by lazy {
        preferencesRepository.getPreference(PREFERENCE_API_POOL).orEmpty()
    }

    val provider: CognitoCachingCredentialsProvider by lazy {
        CognitoCachingCredentialsProvider(context, pool, credRegion)
    }

    /**
     * Created eagerly with default settings.
     */
    val kinesisRecorderConfig = KinesisRecorderConfig()

    private fun getRegion(pref: String): Regions {
        // The !! throws if EnumHelper.valueOf returns null.
        return EnumHelper.valueOf(Regions::class.java,
            preferencesRepository.getPreference(pref),
            Regions.US_EAST_1)!!
    }

    companion object {
        const val PREFERENCE_CRED_REGION = "kinesis_cred_region"
        const val PREFERENCE_API_REGION = "kinesis_api_region"
        const val PREFERENCE_API_POOL = "kinesis_api_pool_id"
    }

}
