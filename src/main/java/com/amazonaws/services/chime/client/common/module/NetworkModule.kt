/*
 * Builds the app-wide networking objects once per singleton component. A shared OkHttpClient
 * applies header, retry, authentication, logging and analytics handling, and backs both
 * RestService and ProfileService, whose base URL comes from stored preferences. The web socket
 * client gets its own lighter OkHttpClient but is handed the same RestService. The Coil image
 * loader also builds its own client and reuses only the header interceptor, so image requests get
 * no retry or authenticator.
 */
package com.amazonaws.services.chime.client.common.module

import android.content.Context

import coil.ImageLoader
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.request.CachePolicy

import com.amazonaws.services.chime.client.common.rest.RequestHeadersInterceptor
import com.amazonaws.services.chime.client.common.rest.RestAnalyticsInterceptor
import com.amazonaws.services.chime.client.common.rest.RestEndpointTemplateMapper
import com.amazonaws.services.chime.client.common.rest.RetryInterceptor
import com.amazonaws.services.chime.client.common.rest.meeting.RestService
import com.amazonaws.services.chime.client.common.rest.profile.ProfileService
import com.amazonaws.services.chime.client.common.websocket.WebSocketAnalyticsInterceptor
import com.amazonaws.services.chime.client.common.websocket.WebSocketClient
import com.squareup.moshi.Moshi
import com.rentera.client.RenteraPreferences
import com.rentera.client.module.app.APIAuthenticationManager
import com.rentera.client.module.app.SessionManager
import com.rentera.net.rest.RenteraAuthenticator

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher

import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

@Module
@InstallIn(SingletonComponent::class)
class NetworkModule {
    @Provides
    @Singleton
    fun provideRestService(
        retrofitOKHttpClient: OkHttpClient,
        moshi: Moshi,
        @ApplicationContext context: Context
    ): RestService {
        // Read once when the singleton is first created, so a later change to this preference does
        // not reach the existing RestService.
        val baseURL =
            RenteraPreferences.getInstance().getPreference(context, "server_express_api_gateway")
        return RestService.create(retrofitOKHttpClient, moshi, baseURL)
    }

    @Provides
    @Singleton
    fun provideProfileService(
        retrofitOKHttpClient: OkHttpClient,
        moshi: Moshi,
        @ApplicationContext context: Context
    ): ProfileService {
        // Same preference key as RestService, so both services point at the same host.
        val baseURL =
            RenteraPreferences.getInstance().getPreference(context, "server_express_api_gateway")
        return ProfileService.create(retrofitOKHttpClient, moshi, baseURL)
    }

    @Provides
    @Singleton
    fun provideJuggernautClient(
        httpLoggingInterceptor: HttpLoggingInterceptor,
        restService: RestService,
        chimeLoggingInterceptor: ChimeLoggingInterceptor,
        webSocketAnalyticsInterceptor: WebSocketAnalyticsInterceptor,
        ioDispatcher: CoroutineDispatcher,
    ): WebSocketClient {
        // This client has no header, retry or authenticator handling and uses OkHttp's default
        // dispatcher. Its connect and read timeouts are each 30 s, and it has no overall call
        // timeout.
        return WebSocketClient.create(
            OkHttpClient.Builder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .addInterceptor(chimeLoggingInterceptor)
                .addInterceptor(webSocketAnalyticsInterceptor).build(),
            restService,
            ioDispatcher
        )
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(
        httpLoggingInterceptor: HttpLoggingInterceptor,
        requestHeadersInterceptor: RequestHeadersInterceptor,
        retryInterceptor: RetryInterceptor,
        chimeLoggingInterceptor: ChimeLoggingInterceptor,
        restAnalyticsInterceptor: RestAnalyticsInterceptor,
        @ApplicationContext context: Context
    ): OkHttpClient {
        // OkHttp runs application interceptors in the order they are added, each wrapping the ones
        // after it. Headers are set first, then retry, then logging and analytics. The call
        // timeout of 60 s bounds the whole call, retries included. Turning off
        // retryOnConnectionFailure stops OkHttp from silently retrying failed connections itself.
        val client = OkHttpClient.Builder()
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .callTimeout(60000, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false)
            .addInterceptor(requestHeadersInterceptor)
            .addInterceptor(retryInterceptor)
        // OkHttp calls the authenticator when a response is 401 so it can supply a
        // re-authenticated request.
        client.authenticator(RenteraAuthenticator.getInstance(context))
        // Async calls run on the shared executor. The cast throws ClassCastException if that
        // object is not an ExecutorService.
        client.dispatcher(Dispatcher(APIAuthenticationManager.THREAD_POOL_EXECUTOR as ExecutorService))
        client.addInterceptor(chimeLoggingInterceptor)
            .addInterceptor(restAnalyticsInterceptor)
        return client.build().also {
            // The built client keeps this same Dispatcher, so setting it after build still
            // applies. It caps concurrently running enqueued calls at 5 instead of the default 64.
            // Synchronous execute() calls are not counted.
            it.dispatcher.maxRequests = 5
        }
    }

    @Provides
    @Singleton
    fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // BASIC logs only request and response lines, with no headers or bodies.
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        return httpLoggingInterceptor
    }

    @Provides
    @Singleton
    fun provideChimeLoggingInterceptor(moshi: Moshi): ChimeLoggingInterceptor {
        return ChimeLoggingInterceptor(moshi)
    }

    @Provides
    @Singleton
    fun provideRequestHeadersInterceptor(@ApplicationContext context: Context): RequestHeadersInterceptor {
        return RequestHeadersInterceptor(context)
    }

    @Provides
    @Singleton
    fun provideChimeRestAnalyticsInterceptor(
        @ApplicationContext context: Context,
        restEndpointTemplateMapper: RestEndpointTemplateMapper,
    ): RestAnalyticsInterceptor {
        return RestAnalyticsInterceptor(context, restEndpointTemplateMapper)
    }

    @Provides
    @Singleton
    fun providesRestEndpointTemplateMapper(): RestEndpointTemplateMapper {
        // Only RestService's endpoints are handed to the mapper that the analytics interceptor
        // uses.
        return RestEndpointTemplateMapper(listOf(RestService::class))
    }

    @Provides
    @Singleton
    fun provideChimeWebSocketAnalyticsInterceptor(
        @ApplicationContext context: Context
    ): WebSocketAnalyticsInterceptor {
        return WebSocketAnalyticsInterceptor(context)
    }

    @Provides
    @Singleton
    fun provideRetryInterceptor(): RetryInterceptor {
        return RetryInterceptor()
    }

    @Provides
    @Singleton
    fun provideImageLoader(
        @ApplicationContext context: Context,
        requestHeadersInterceptor: RequestHeadersInterceptor
    ): ImageLoader {
        // Memory cache takes 10% of the app's available memory. The disk cache holds at most 10 ×
        // 1024 × 1024 = 10,485,760 bytes under cacheDir/image_cache. With respectCacheHeaders set,
        // HTTP cache headers decide whether a disk entry is reused.
        return ImageLoader.Builder(context)
            .okHttpClient {
                OkHttpClient.Builder()
                    .addInterceptor(requestHeadersInterceptor)
                    .readTimeout(30000, TimeUnit.MILLISECONDS)
                    .build()
            }
            .memoryCache {
                MemoryCache.Builder(context)
                    .maxSizePercent(0.10)
                    .build()
            }
            .diskCache {
                DiskCache.Builder()
                    .directory(context.cacheDir.resolve("image_cache"))
                    .maxSizeBytes(10 * 1024 * 1024) // 10 MB
                    .build()
            }
            .diskCachePolicy(CachePolicy.ENABLED)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .respectCacheHeaders(true)
            .build()
    }

    /**
     * Unscoped, so Dagger calls this on every injection; sharing comes only from getInstance.
     */
    @Provides
    fun providesSessionManager(@ApplicationContext context: Context): SessionManager =
        SessionManager.getInstance(context)
}
