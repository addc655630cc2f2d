/*
 * Turns audio trouble into analytics by tracking two flags, a pending reconnect and a drop from
 * the roster. Only flag changes start, end or cancel the timers, so repeated calls in the same
 * state only log. endRecording closes whatever is still open when the meeting ends. An unfinished
 * reconnect counts as a failure, and a roster drop has its timer ended. startRecording only writes
 * a log line.
 */
package com.amazonaws.services.chime.client.meeting.metrics

import android.content.Context
import com.rentera.client.XLog
import com.rentera.client.module.app.Analytics

/*
 * Record time and frequency of audio drops and reconnects
 */
class AudioDropMetrics (private val context: Context) {
    private var isReconnecting = false
    private var isDroppedFromRoster = false

    fun startRecording() {
        XLog.i(TAG, "Start recording")
    }

    fun endRecording() {
        XLog.i(TAG, "Stop recording")
        // A reconnect still pending at the end is reported as a failure, so its timer is cancelled
        // rather than ended.
        if (isReconnecting) {
            reconnectFailed()
        }
        if (isDroppedFromRoster) {
            Analytics.getInstance(context).endTimer("UI_APP_AUDIO_DROPPED_TIMER")
        }
    }

    /**
     * Marks the start of a reconnect. Later calls while the flag is set do nothing beyond logging,
     * so the timer starts once per episode.
     */
    fun isReconnecting() {
        XLog.i(TAG, "Reconnecting...")
        if (!isReconnecting) {
            isReconnecting = true
            Analytics.getInstance(context).logEvent("UI_APP_NME_JOIN_MEETING_RECONNECTING")
            Analytics.getInstance(context).startTimer("UI_APP_NME_JOIN_MEETING_RECONNECTING_TIMER")
        }
    }

    fun reconnectSucceeded() {
        XLog.i(TAG, "Reconnected")
        if (isReconnecting) {
            isReconnecting = false
            Analytics.getInstance(context).endTimer("UI_APP_NME_JOIN_MEETING_RECONNECTING_TIMER")
        }
    }

    /**
     * Also called from endRecording. It only logs unless a reconnect is pending.
     */
    fun reconnectFailed() {
        XLog.i(TAG, "Reconnect Failed")
        if (isReconnecting) {
            isReconnecting = false
            Analytics.getInstance(context).logEvent("UI_APP_NME_JOIN_MEETING_RECONNECTING_FAILURE")
            Analytics.getInstance(context).cancelTimer("UI_APP_NME_JOIN_MEETING_RECONNECTING_TIMER")
        }
    }

    fun droppedFromRoster(isDroppedFromRoster: Boolean) {
        XLog.i(TAG, "Dropped from roster: $isDroppedFromRoster")
        // Only a change of state is recorded. True followed by true keeps the first timer running,
        // and false while not dropped ends no timer.
        if (this.isDroppedFromRoster != isDroppedFromRoster) {
            this.isDroppedFromRoster = isDroppedFromRoster
            if (isDroppedFromRoster) {
                Analytics.getInstance(context).logEvent("UI_APP_AUDIO_DROPPED")
                Analytics.getInstance(context).startTimer("UI_APP_AUDIO_DROPPED_TIMER")
            } else {
                Analytics.getInstance(context).endTimer("UI_APP_AUDIO_DROPPED_TIMER")
            }
        }
    }

    companion object {
        private const val TAG = "AudioDropMetrics"
    }
}
