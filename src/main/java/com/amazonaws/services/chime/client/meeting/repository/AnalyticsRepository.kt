/*
 * Owns one set of per-meeting metrics objects and forwards UI, roster, connection and video events
 * to them. onMeetingStarted creates the set, and onMeetingEnded flushes each object and then nulls
 * them all. Every forwarding method uses a safe call, so events that arrive before a start or
 * after an end are silently dropped. Calls are expected in the order start, events, end. A second
 * start without an end replaces the objects without ending the earlier recordings.
 */
package com.amazonaws.services.chime.client.meeting.repository

import android.content.Context

import com.amazonaws.services.chime.client.common.preferences.PreferencesRepository
import com.amazonaws.services.chime.client.meeting.data.AttendeeStatus
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.amazonaws.services.chime.client.meeting.data.MeetingPageType
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.client.meeting.metrics.AudioDropMetrics
import com.amazonaws.services.chime.client.meeting.metrics.MeetingSummaryMetrics
import com.amazonaws.services.chime.client.meeting.metrics.PhoneToolMetrics
import com.amazonaws.services.chime.client.meeting.metrics.RedMicMetrics
import com.amazonaws.services.chime.client.meeting.metrics.RosterMetrics
import com.amazonaws.services.chime.client.meeting.metrics.VideoObserverMetrics
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalStrength
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import com.rentera.client.XLog
import com.rentera.client.models.Feature

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * As a singleton, every class that injects this repository shares the same set of metrics objects.
 */
@Singleton
class AnalyticsRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val preferencesRepository: PreferencesRepository,
    private val videoObserverMetricsProvider: Provider<VideoObserverMetrics>,
) {

    companion object {
        private const val TAG = "AnalyticsRepository"
    }

    /**
     * All of these stay null outside a meeting, which makes every forwarding call a no-op.
     */
    private var audioDropMetrics: AudioDropMetrics? = null
    private var meetingSummaryMetrics: MeetingSummaryMetrics? = null
    private var phonetoolMetrics: PhoneToolMetrics? = null
    private var redMicMetrics: RedMicMetrics? = null
    private var rosterMetrics: RosterMetrics? = null
    private var videoObserverMetrics: VideoObserverMetrics? = null

    fun updateSwipeCount(increment: Boolean) {
        meetingSummaryMetrics?.updateSwipeCount(increment)
    }

    fun incrementMeetingChatOpenedCount() {
        meetingSummaryMetrics?.incrementMeetingChatOpenedCount()
    }

    fun updateMaxPageIndexVisited(maxPageIndex: Int) {
        meetingSummaryMetrics?.updateMaxPageIndexVisited(maxPageIndex)
    }

    fun updateMaxNumOfPages(maxNumOfPages: Int) {
        meetingSummaryMetrics?.updateMaxNumOfPages(maxNumOfPages)
    }

    fun onPageHidden(pageType: MeetingPageType) {
        meetingSummaryMetrics?.onPageHidden(pageType)
    }

    fun onPageShown(pageType: MeetingPageType) {
        meetingSummaryMetrics?.onPageShown(pageType)
    }

    fun incrementPoorConnectionCount() {
        meetingSummaryMetrics?.incrementPoorConnectionCount()
    }

    fun switchedToDialIn() {
        meetingSummaryMetrics?.switchedToDialIn()
    }

    fun signalStrengthChanged(signalStrength: SignalStrength) {
        redMicMetrics?.signalStrengthChanged(signalStrength)
    }

    /**
     * Despite its name this returns nothing; it reports to the audio drop metrics that a reconnect
     * is under way.
     */
    fun isReconnecting() {
        audioDropMetrics?.isReconnecting()
    }

    fun reconnectSucceeded() {
        audioDropMetrics?.reconnectSucceeded()
    }

    fun reconnectFailed() {
        audioDropMetrics?.reconnectFailed()
    }

    fun updateCurrentAttendeeStatus(status: AttendeeStatus) {
        // Only DROPPED reports true; every other status reports false. For example, a status that
        // is not DROPPED tells the metrics the attendee is not dropped.
        audioDropMetrics?.droppedFromRoster(status == AttendeeStatus.DROPPED)
    }

    fun setSendRosterInitialsErrorMetrics(send: Boolean) {
        // The flag is lost if no meeting is active, and it is never carried over to the next
        // meeting's roster metrics.
        rosterMetrics?.sendRosterInitialsErrorMetrics = send
    }

    fun updateProfilesLoaded(successCount: Int, failureCount: Int, retryCount: Int) {
        phonetoolMetrics?.updateProfilesLoaded(successCount, failureCount, retryCount)
    }

    fun updateRosterSize(rosterSize: Int) {
        phonetoolMetrics?.updateRosterSize(rosterSize)
    }

    fun updateImageLoaded(profileUrl: String, success: Boolean) {
        phonetoolMetrics?.updateImageLoaded(profileUrl, success)
    }

    fun trackAttendeeRemoved(attendee: RosterAttendee) {
        rosterMetrics?.trackAttendeeRemoved(attendee)
    }

    fun trackAttendeesJoined(joinedAttendees: List<RosterAttendee>) {
        rosterMetrics?.trackAttendeesJoined(joinedAttendees)
    }

    fun sendLocalVideoStartedMetrics(tileState: VideoTileState) {
        videoObserverMetrics?.sendLocalVideoStartedMetrics(tileState)
    }

    fun sendLocalVideoStoppedMetrics() {
        videoObserverMetrics?.sendLocalVideoStoppedMetrics()
    }

    fun onMeetingStarted(meeting: Meeting?) {
        XLog.i(TAG, "Meeting started")
        // A null meeting leaves every field as it was, including objects left over from an earlier
        // meeting that was not ended.
        meeting?.let {
            meetingSummaryMetrics = MeetingSummaryMetrics(
                it.joinableMeeting.id,
                context
            ).apply { startRecording() }
            redMicMetrics = RedMicMetrics(context).apply { startRecording() }
            audioDropMetrics = AudioDropMetrics(context).apply { startRecording() }

            // When the feature check fails, phonetoolMetrics stays null, so the profile, roster
            // size and image updates do nothing for this meeting.
            if (Feature.isPhonetoolPhase1EnabledForUser(context)) {
                phonetoolMetrics = PhoneToolMetrics(context)
                    .apply { startRecording() }
            }

            // Roster and video metrics are not started with startRecording; they only collect
            // events and are sent in onMeetingEnded.
            rosterMetrics = RosterMetrics(context, preferencesRepository)
            videoObserverMetrics = videoObserverMetricsProvider.get()
        }
    }

    fun onMeetingEnded() {
        XLog.i(TAG, "Meeting ended")
        // The recorders are closed with endRecording, while roster and video metrics are flushed
        // with sendMetrics.
        meetingSummaryMetrics?.endRecording()
        redMicMetrics?.endRecording()
        audioDropMetrics?.endRecording()
        phonetoolMetrics?.endRecording()
        rosterMetrics?.sendMetrics()
        videoObserverMetrics?.sendMetrics()
        // Nulling after the flush means each metric is sent once per meeting, and later events are
        // ignored until the next start.
        cleanUp()
    }

    private fun cleanUp() {
        meetingSummaryMetrics = null
        redMicMetrics = null
        audioDropMetrics = null
        phonetoolMetrics = null
        rosterMetrics = null
        videoObserverMetrics = null
    }
}
