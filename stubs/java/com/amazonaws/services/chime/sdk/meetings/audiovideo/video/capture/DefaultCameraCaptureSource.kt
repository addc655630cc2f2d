// Stand-in for the media SDK's camera capture (DefaultCameraCaptureSource, its format and texture source factory); no camera is opened.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture

import android.content.Context
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoSink
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoSource
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.EglCoreFactory
import com.amazonaws.services.chime.sdk.meetings.utils.logger.Logger

data class VideoCaptureFormat(val width: Int, val height: Int, val maxFps: Int)

class DefaultSurfaceTextureCaptureSourceFactory(
    private val logger: Logger,
    private val eglCoreFactory: EglCoreFactory
)

/** Keeps the capture state (running, front or back camera, format) that its callers read back. */
class DefaultCameraCaptureSource(
    private val context: Context,
    private val logger: Logger,
    private val surfaceTextureCaptureSourceFactory: DefaultSurfaceTextureCaptureSourceFactory
) : VideoSource {
    private val sinks = LinkedHashSet<VideoSink>()

    var format = VideoCaptureFormat(1280, 720, 15)
    var isFrontCamera = true
        private set
    var isCapturing = false
        private set

    fun start() {
        isCapturing = true
        logger.info(TAG, "Capture started, ${if (isFrontCamera) "front" else "back"} camera, $format")
    }

    fun stop() {
        isCapturing = false
        logger.info(TAG, "Capture stopped")
    }

    fun switchCamera() {
        isFrontCamera = !isFrontCamera
        logger.info(TAG, "Switched to the ${if (isFrontCamera) "front" else "back"} camera")
    }

    override fun addVideoSink(sink: VideoSink) {
        sinks.add(sink)
    }

    override fun removeVideoSink(sink: VideoSink) {
        sinks.remove(sink)
    }

    private companion object {
        const val TAG = "DefaultCameraCaptureSource"
    }
}
