/*
 * Provides the objects behind meeting features: the BitHubRepository, the camera capture source
 * and background-blur processor, and the waiting-room metrics. One singleton EglCoreFactory is
 * injected into both the camera pipeline and the blur processor, so both are built from the same
 * factory instance. Each SDK object gets its own ConsoleLogger at DEBUG level. Both metrics
 * classes take their Analytics from Analytics.getInstance rather than from the graph.
 */
package com.amazonaws.services.chime.client.common.module

import android.content.Context
import com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomAdminMetrics
import com.amazonaws.services.chime.client.meeting.metrics.WaitingRoomMetrics
import com.amazonaws.services.chime.client.meeting.repository.BitHubRepository
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.backgroundfilter.backgroundblur.BackgroundBlurConfiguration
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.backgroundfilter.backgroundblur.BackgroundBlurVideoFrameProcessor
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultCameraCaptureSource
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultSurfaceTextureCaptureSourceFactory
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.DefaultEglCoreFactory
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.EglCoreFactory
import com.amazonaws.services.chime.sdk.meetings.utils.logger.ConsoleLogger
import com.amazonaws.services.chime.sdk.meetings.utils.logger.LogLevel
import com.rentera.client.module.app.Analytics
import dagger.Module
import dagger.Provides
import dagger.Reusable
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

/** Module for Meeting features. */
@Module
class MeetingModule {
    /** Provides the [BitHubRepository]. */
    @Provides
    @Singleton
    fun provideBitHubRepository(
            @ApplicationContext context: Context
    ): BitHubRepository {
        // Built once per component from the application context.
        return BitHubRepository(context)
    }

    @Provides
    @Singleton
    fun provideEglCoreFactory(): EglCoreFactory {
        return DefaultEglCoreFactory()
    }

    @Provides
    @Singleton
    fun provideCameraCaptureSource(
            eglCoreFactory: EglCoreFactory,
            @ApplicationContext context: Context
    ): DefaultCameraCaptureSource {
        // The surface-texture factory is built on the shared eglCoreFactory and passed to
        // DefaultCameraCaptureSource as its third argument.
        val surfaceTextureCaptureSourceFactory = DefaultSurfaceTextureCaptureSourceFactory(
                ConsoleLogger(LogLevel.DEBUG),
                eglCoreFactory
        )
        return DefaultCameraCaptureSource(
                context,
                ConsoleLogger(LogLevel.DEBUG),
                surfaceTextureCaptureSourceFactory
        )
    }

    @Provides
    @Singleton
    fun provideBackgroundBlurVideoFrameProcessor(
            eglCoreFactory: EglCoreFactory,
            @ApplicationContext context: Context
    ): BackgroundBlurVideoFrameProcessor {
        // Uses a default BackgroundBlurConfiguration, so blur settings come from that class's
        // defaults.
        return BackgroundBlurVideoFrameProcessor(
                logger = ConsoleLogger(LogLevel.DEBUG),
                eglCoreFactory = eglCoreFactory,
                context = context,
                backgroundBlurConfiguration = BackgroundBlurConfiguration()
        )
    }

    @Provides
    @Reusable
    fun provideWaitingRoomAdminMetrics(
            @ApplicationContext context: Context
    ): WaitingRoomAdminMetrics {
        return WaitingRoomAdminMetrics(Analytics.getInstance(context))
    }

    @Provides
    @Singleton
    fun provideWaitingRoomMetrics(
            @ApplicationContext context: Context
    ): WaitingRoomMetrics {
        return WaitingRoomMetrics(Analytics.getInstance(context))
    }
}
