/*
 * Measures red mic periods from signal-strength changes while a RedMicStats object exists, which
 * is from startRecording until endRecording. Each change is compared with the stored strength.
 * Entering red stamps a start time and bumps the count, and leaving red adds the elapsed
 * milliseconds. endRecording closes any open period and logs the totals with the overall audio
 * time, then clears the stats. Calls made outside that window do nothing because the stats are
 * null.
 */
package com.amazonaws.services.chime.client.meeting.metrics

import android.content.Context
import com.amazonaws.services.chime.client.meeting.data.RedMicStats
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import com.rentera.client.XLog
import com.rentera.client.module.app.Analytics

/*
 * Record occurrences and duration of red mic signal strength
 */
class RedMicMetrics(private val context: Context) {
    var redMicStats: RedMicStats? = null
        private set

    fun signalStrengthChanged(signalStrength: SignalStrength) {
        // Does nothing before startRecording or after endRecording, since the stats are null then.
        redMicStats?.apply {
            if (this.signalStrength != signalStrength) {
                val wasRedMic = isRedMic()
                val isRedMicNow = RedMicStats.isRedMic(signalStrength)
                this.signalStrength = signalStrength
                // Only crossings act. A change between two red strengths, or between two non-red
                // ones, just updates the stored strength.
                if (isRedMicNow && !wasRedMic) {
                    redMicStarted()
                } else if (wasRedMic && !isRedMicNow) {
                    redMicStopped()
                }
            }
        }
    }

    fun startRecording() {
        XLog.i(TAG, "Start recording")
        redMicStats = RedMicStats()
    }

    fun endRecording() {
        XLog.i(TAG, "Stop recording")
        redMicStats?.apply {
            // An open red period is closed first so its time is included in redMicMs.
            if (isRedMic()) {
                // Finalize any active red mic time
                redMicStopped()
            }
            // For example, a totalAudioStartTime of 1000 and a current time of 61000 give 60000.
            val totalAudioMs = System.currentTimeMillis() - totalAudioStartTime
            XLog.i(TAG, "RedMicStats: $this totalAudioMs=$totalAudioMs")
            Analytics.getInstance(context).logEvent(
                "UI_APP_CONNECTION_AUDIO_RED_MIC_TIMER", linkedMapOf(
                    "totalAudioMs" to totalAudioMs,
                    "redMicMs" to redMicMs,
                    "countRedMics" to countRedMics
                )
            )
        }
        // Cleared so later signal changes are ignored until startRecording creates new stats.
        redMicStats = null
    }

    private fun redMicStarted() {
        XLog.i(TAG, "Red mic started")
        redMicStats?.apply {
            redMicStartTime = System.currentTimeMillis()
            // Each red period also logs its own event with count 1, while countRedMics keeps the
            // total for the final report.
            countRedMics++
            Analytics.getInstance(context).logEvent("UI_APP_CONNECTION_AUDIO_RED_MIC", linkedMapOf("count" to 1))
        }
    }

    private fun redMicStopped() {
        XLog.i(TAG, "Red mic stopped")
        redMicStats?.apply {
            // For example, a start at 5000 and a stop at 8000 add 3000 ms. With no start time,
            // nothing is added.
            redMicStartTime?.let {
                redMicMs += System.currentTimeMillis() - it
            }
            // Cleared so a second stop cannot add the same interval twice.
            redMicStartTime = null
        }
    }

    companion object {
        private const val TAG = "RedMicMetrics"
    }
}
