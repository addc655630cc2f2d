package com.amazonaws.services.chime.client.meeting.metrics

import android.content.Context
import com.amazonaws.services.chime.client.meeting.data.MeetingPageType
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.rentera.client.XLog
import com.rentera.client.module.app.Analytics
import kotlin.math.max

/**
 * Collects per-page dwell times and counters for one meeting and logs them as one summary event in
 * endRecording.
 */
class MeetingSummaryMetrics(private val meetingId: String, context: Context) {
    private val analytics: Analytics.Interface = Analytics.getInstance(context)
    private var switchedToDialIn = false
    private var meetingChatOpenedCount = 0
    private var swipeCount = 0
    private var poorConnectionCount = 0
    // Keep track of all the active Timer Keys since users can swipe back and forth
    private val activeTimers = mutableSetOf<String>()
    // Page one is the default view
    private var maxNumOfPages = 1
    /**
     * Zero-based; it is reported plus one as max_visited_page_num.
     */
    private var maxPageIndexVisited = 0

    /**
     * Durations are in milliseconds until endRecording. Every key starts at 0, so each page
     * appears in the summary even if never shown.
     */
    private val meetingDwellTimePerPageMap: MutableMap<String, Long> = mutableMapOf(
        MEETING_DWELL_TIME_KEY to 0L,
        "roster_dwell_time" to 0L,
        "screen_share_dwell_time" to 0L,
        "p_i_p_dwell_time" to 0L,
        "featured_dwell_time" to 0L,
        "active_speaker_dwell_time" to 0L,
        "video_grid_1_dwell_time" to 0L,
        "video_grid_2_dwell_time" to 0L,
        "video_grid_3_dwell_time" to 0L,
        "video_grid_4_dwell_time" to 0L,
        "video_grid_5_dwell_time" to 0L,
        "video_grid_6_dwell_time" to 0L,
        "video_grid_7_dwell_time" to 0L,
    )

    /**
     * Insertion order is kept, so meetingId, added in startRecording, comes first in the logged
     * attributes.
     */
    private var meetingMetricsMap = linkedMapOf<String, Any?>()

    fun updateSwipeCount(increment: Boolean) {
        if (increment) {
            swipeCount++
        } else {
            swipeCount--
        }
    }

    fun incrementMeetingChatOpenedCount() {
        meetingChatOpenedCount++
    }

    fun updateMaxPageIndexVisited(maxPageIndex: Int) {
        // Only raises the stored value; smaller inputs are ignored.
        maxPageIndexVisited = max(maxPageIndex, maxPageIndexVisited)
    }

    fun updateMaxNumOfPages(maxNumOfPages: Int) {
        // Only raises the stored value; smaller inputs are ignored.
        this.maxNumOfPages = max(maxNumOfPages, this.maxNumOfPages)
    }

    fun startRecording() {
        XLog.i(TAG, "Start Meeting Metrics Timer")
        // This entry is what lets endRecording log; without startRecording the map stays empty and
        // nothing is sent.
        meetingMetricsMap["meetingId"] = meetingId
        analytics.startTimer(MEETING_DWELL_TIME_KEY)
    }

    /**
     *  Start the dwell time timer of the shown page and stop the timers of all other pages
     */
    fun onPageShown(pageType: MeetingPageType) {
        val dwellTimeKey = getDwellTimeKey(pageType)
        // Stop the timer for all other cast off panels since users can swipe between the pages
        activeTimers.toList().forEach {
            if (it != dwellTimeKey) {
                stopTimerForKey(it)
            }
        }
        // Don't need to record a new event if this is already the active timer
        if (activeTimers.contains(dwellTimeKey)) {
            return
        }
        activeTimers.add(dwellTimeKey)
        XLog.i(TAG, "Start dwell time for attribute $dwellTimeKey")
        analytics.startTimer(dwellTimeKey)

        MeetingLogger.uiLog(TAG, "Navigated to $pageType page within InMeetingFragment")
    }

    /**
     *  Stop the dwell time timer of the hidden page
     */
    fun onPageHidden(pageType: MeetingPageType) {
        stopTimerForKey(getDwellTimeKey(pageType))
    }

    /**
     *  Stop timer for the given dwell time key
     */
    private fun stopTimerForKey(key: String) {
        XLog.i(TAG, "Pause dwell time for attribute $key")
        // The duration is added to the page's running total, so time from repeated visits
        // accumulates.
        val duration = analytics.endTimerAndLogTime(key)
        activeTimers.remove(key)
        updateDwellTimeMap(key, duration)
    }

    /**
     * Increase the count of the poor connection
     */
    fun incrementPoorConnectionCount() {
        poorConnectionCount++
    }

    fun switchedToDialIn() {
        switchedToDialIn = true
    }

    fun endRecording() {
        XLog.i(TAG, "End Meeting Metrics Timer")

        // Return directly since metrics map is empty
        if (meetingMetricsMap.isEmpty()) {
            return
        }

        // close all the active dwell time timers
        activeTimers.forEach { key ->
            val duration = analytics.endTimerAndLogTime(key)
            updateDwellTimeMap(key, duration)
        }
        // There should always be a meeting dwell time timer
        val totalTime = analytics.endTimerAndLogTime(MEETING_DWELL_TIME_KEY)
        updateDwellTimeMap(MEETING_DWELL_TIME_KEY, totalTime)

        // Need to convert the attributes which represent time to seconds before updating the metrics map
        meetingDwellTimePerPageMap.forEach { (key, value) ->
            meetingMetricsMap[key] = value.toDouble() / MILLISECONDS
        }
        // Add the number of times swiped since they can swipe back and forth
        meetingMetricsMap["max_page_count"] = maxNumOfPages
        meetingMetricsMap["swipe_count"] = swipeCount
        meetingMetricsMap["meeting_chat_opened_count"] = meetingChatOpenedCount
        // Page index is zero based
        meetingMetricsMap["max_visited_page_num"] = maxPageIndexVisited + 1
        meetingMetricsMap["poor_connection_count"] = poorConnectionCount
        // Sent as 1 or 0 rather than a boolean.
        meetingMetricsMap["switched_to_dial_in"] = if (switchedToDialIn) 1 else 0

        // Record final mapping of attributes
        analytics.logEvent("UI_APP_MEETING_SUMMARY", meetingMetricsMap as HashMap<Any, Any>)
        XLog.i(TAG, "Recording UI_APP_MEETING_SUMMARY metric with $meetingMetricsMap")
    }

    /**
     * Adds to the running total; a key that was not pre-seeded starts at this duration.
     */
    private fun updateDwellTimeMap(key: String, duration: Long) {
        if (meetingDwellTimePerPageMap[key] == null) {
            meetingDwellTimePerPageMap[key] = duration
        } else {
            meetingDwellTimePerPageMap[key] = (meetingDwellTimePerPageMap[key] as Long) + duration
        }
    }

    private fun getDwellTimeKey(pageType: MeetingPageType): String {
        // The when has no else, so a new MeetingPageType will not compile until it is given a key
        // here.
        return when (pageType) {
            MeetingPageType.ROSTER -> "roster_dwell_time"
            MeetingPageType.SCREEN_SHARE -> "screen_share_dwell_time"
            MeetingPageType.PICTURE_IN_PICTURE -> "p_i_p_dwell_time"
            MeetingPageType.FEATURED_VIDEO -> "featured_dwell_time"
            MeetingPageType.ACTIVE_SPEAKER -> "active_speaker_dwell_time"
            MeetingPageType.VIDEO1 -> "video_grid_1_dwell_time"
            MeetingPageType.VIDEO2 -> "video_grid_2_dwell_time"
            MeetingPageType.VIDEO3 -> "video_grid_3_dwell_time"
            MeetingPageType.VIDEO4 -> "video_grid_4_dwell_time"
            MeetingPageType.VIDEO5 -> "video_grid_5_dwell_time"
            MeetingPageType.VIDEO6 -> "video_grid_6_dwell_time"
            MeetingPageType.VIDEO7 -> "video_grid_7_dwell_time"
        }
    }

    fun addMetricsKey(key: MeetingPageType) {
        // Only marks the key active without starting a timer; endRecording or the next onPageShown
        // will still end it.
        activeTimers.add(getDwellTimeKey(key))
    }

    companion object {
        private const val TAG = "MeetingSummaryMetrics"
        private const val MEETING_DWELL_TIME_KEY = "meeting_dwell_time"
        private const val MILLISECONDS = 1000.0
    }
}
