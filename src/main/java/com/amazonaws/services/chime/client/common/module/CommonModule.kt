/*
 * Provides app-wide singletons shared across features: the configured Moshi, two repositories,
 * BuildConfig, the notifications module, and the remote-config and update-handler pair. Moshi
 * feeds RemoteConfigManager, which together with BuildConfig feeds AppUpdateHandler, so Dagger
 * builds each before the one that needs it.
 */
package com.amazonaws.services.chime.client.common.module

import android.content.Context
import com.amazonaws.services.chime.client.common.moshi.NullToEmptyStringFactory
import com.amazonaws.services.chime.client.common.moshi.WebsocketResponseAdapter
import com.amazonaws.services.chime.client.common.websocket.WebsocketModule
import com.amazonaws.services.chime.client.meeting.repository.ApplicationRepository
import com.amazonaws.services.chime.client.meeting.repository.JuggernautRepository
import com.amazonaws.services.chime.client.remoteconfig.RemoteConfigClient
import com.amazonaws.services.chime.client.remoteconfig.RemoteConfigManager
import com.amazonaws.services.chime.client.upgrade.AppUpdateHandler
import com.amazonaws.services.chime.client.upgrade.BuildConfig
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.rentera.client.module.app.AudioResources
import com.rentera.client.module.app.notifications.RenteraNotificationsModule
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Date
import javax.inject.Singleton

@Module
class CommonModule {
    @Suppress("DEPRECATION")
    @Provides
    @Singleton
    fun provideMoshi(): Moshi {
        // KotlinJsonAdapterFactory is added with addLast, so the factories added with add are
        // consulted before this reflective Kotlin fallback.
        val moshi =
            Moshi.Builder()
                .add(NullToEmptyStringFactory())
                .add(Date::class.java, Rfc3339DateJsonAdapter())
                .addLast(KotlinJsonAdapterFactory())
                .build()
        // WebsocketResponseAdapter is built around this first Moshi, which does not yet contain
        // the adapter. The returned Moshi is a copy of it with the websocket adapter added, and
        // only that returned instance enters the graph.
        val websocketAdapter = WebsocketResponseAdapter(moshi)

        return moshi.newBuilder().add(websocketAdapter).build()
    }

    @Provides
    @Singleton
    fun provideJuggernautRepository(websocketModule: WebsocketModule) =
        JuggernautRepository(websocketModule)

    @Provides
    @Singleton
    fun provideApplicationRepository() = ApplicationRepository()

    @Provides
    @Singleton
    fun provideBuildConfig(@ApplicationContext context: Context) = BuildConfig(context)

    @Provides
    @Singleton
    fun provideNotificationModule(): RenteraNotificationsModule {
        // Returns the object from RenteraNotificationsModule.getInstance rather than constructing
        // a new one.
        return RenteraNotificationsModule.getInstance()
    }

    @Provides
    @Singleton
    fun provideRemoteConfigManager(
        remoteConfigClient: RemoteConfigClient,
        moshi: Moshi,
        @ApplicationContext context: Context
    ): RemoteConfigManager {
        return RemoteConfigManager(remoteConfigClient, moshi, context)
    }

    @Provides
    @Singleton
    fun provideAppUpdateHandler(
        remoteConfigManager: RemoteConfigManager,
        buildConfig: BuildConfig,
        @ApplicationContext context: Context
    ): AppUpdateHandler {
        return AppUpdateHandler(remoteConfigManager, buildConfig, context)
    }

    /**
     * Has no scope annotation, so Dagger calls AudioResources.getInstance on every injection, and
     * getInstance decides whether the same object comes back.
     */
    @Provides
    fun providesAudioResources(@ApplicationContext context: Context): AudioResources =
        AudioResources.getInstance(context)
}
