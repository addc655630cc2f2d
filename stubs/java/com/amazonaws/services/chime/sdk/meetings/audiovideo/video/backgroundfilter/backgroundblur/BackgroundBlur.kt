// Stand-in for the media SDK's background blur (BackgroundBlurVideoFrameProcessor, BackgroundBlurConfiguration); no frames are processed.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video.backgroundfilter.backgroundblur

import android.content.Context
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoSink
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoSource
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.EglCoreFactory
import com.amazonaws.services.chime.sdk.meetings.utils.logger.Logger

data class BackgroundBlurConfiguration(val blurStrength: Float = 0f)

/** A sink of camera frames and a source of blurred ones; it keeps the blur strength it is given. */
class BackgroundBlurVideoFrameProcessor(
    private val logger: Logger,
    private val eglCoreFactory: EglCoreFactory,
    private val context: Context,
    backgroundBlurConfiguration: BackgroundBlurConfiguration
) : VideoSource, VideoSink {
    private val sinks = LinkedHashSet<VideoSink>()

    var blurStrength = backgroundBlurConfiguration.blurStrength
        set(value) {
            field = value
            logger.info("BackgroundBlurVideoFrameProcessor", "Blur strength $value")
        }

    override fun addVideoSink(sink: VideoSink) {
        sinks.add(sink)
    }

    override fun removeVideoSink(sink: VideoSink) {
        sinks.remove(sink)
    }
}
