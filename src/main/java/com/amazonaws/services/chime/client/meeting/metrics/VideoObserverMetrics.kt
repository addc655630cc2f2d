/*
 * Reports when the local user starts and stops sending video, along with how long the video ran.
 * sendLocalVideoStartedMetrics records the start time and logs the stream size, blur preference
 * and camera max FPS. sendLocalVideoStoppedMetrics, called directly or through sendMetrics, logs
 * the elapsed seconds and clears the start time. A stop with no start before it, or a second stop,
 * logs nothing.
 */
package com.amazonaws.services.chime.client.meeting.metrics

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository
import com.amazonaws.services.chime.client.meeting.data.BackgroundBlurStrength
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultCameraCaptureSource
import com.rentera.client.XLog
import com.rentera.client.module.app.Analytics
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject

// Report metrics related to the VideoObserver
class VideoObserverMetrics @Inject constructor(
    private val preferencesRepository: PreferencesRepository,
    private val cameraCaptureSource: DefaultCameraCaptureSource,
    @ApplicationContext private val context: Context,
) {
    companion object {
        const val TAG = "VideoObserverMetrics"
    }

    /**
     * Null while no local video is being timed.
     */
    @VisibleForTesting
    var localVideoStartTime: Long? = null

    fun sendMetrics() {
        sendLocalVideoStoppedMetrics()
    }

    fun sendLocalVideoStoppedMetrics() {
        localVideoStartTime?.let { startTime ->
            val durationSeconds = TimeUnit.MILLISECONDS
                .toSeconds(System.currentTimeMillis() - startTime)
            // Cleared before logging so that each start yields at most one stopped event.
            localVideoStartTime = null

            val properties = linkedMapOf<String, Any>(
                "seconds_since_video_start" to durationSeconds,
            )

            Analytics.getInstance(context).logEvent(
                "UI_APP_MEETING_LOCAL_VIDEO_STOPPED",
                properties as HashMap<Any, Any>,
            )

            XLog.i(TAG, "Local user stopped video after $durationSeconds seconds")
        }
    }

    fun sendLocalVideoStartedMetrics(tileState: VideoTileState) {
        // A second start without a stop in between overwrites this value, so the duration is
        // measured from the latest start.
        localVideoStartTime = System.currentTimeMillis()
        val properties = linkedMapOf<String, Any>(
            "height" to tileState.videoStreamContentHeight,
            "width" to tileState.videoStreamContentWidth,
            "background_blur_strength" to getBackgroundBlurPreference(),
            "maxFPS" to cameraCaptureSource.format.maxFps,
        )

        Analytics.getInstance(context).logEvent(
            "UI_APP_MEETING_LOCAL_VIDEO_STARTED",
            properties as HashMap<Any, Any>,
        )

        XLog.i(TAG, "Local user started video with properties: $properties and startTime: $localVideoStartTime")
    }

    /**
     * The preference is read as a string, so the fallback is NONE's blurStrength converted to a
     * string.
     */
    private fun getBackgroundBlurPreference() = preferencesRepository.getPreference(
        "preferred_blur_strength",
    ) ?: BackgroundBlurStrength.NONE.blurStrength.toString()
}
