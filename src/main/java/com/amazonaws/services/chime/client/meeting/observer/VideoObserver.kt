/*
 * Receives video tile callbacks from the meeting SDK and mirrors them into LiveData. Ordinary
 * tiles go into a map keyed by attendee id, the content-share tile goes into its own single slot,
 * and an event fires when the local tile appears or disappears. Add, pause, resume and size-change
 * all go through updateCurrentVideoTiles, which stores the latest state. Removal deletes that
 * state. Local tile start and stop are also forwarded to AnalyticsRepository, which drops them
 * unless a meeting's metrics are active. cleanUp resets the map and the content slot but leaves
 * the self-video event untouched.
 */
package com.amazonaws.services.chime.client.meeting.observer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.amazonaws.services.chime.client.meeting.repository.AnalyticsRepository
import com.amazonaws.services.chime.client.meeting.util.Event
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoPauseState
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState

import javax.inject.Inject

class VideoObserver @Inject constructor(
    private val analyticsRepository: AnalyticsRepository
) : VideoTileObserver {

    companion object {
        const val TAG = "VideoObserver"
    }

    /**
     * One map instance is kept and reassigned after each change so that observers are notified.
     * Observers hold that same live map, so later puts and removes change what they already
     * received.
     */
    private val _currentVideoTiles = MutableLiveData(mutableMapOf<String, VideoTileState>())
    private val _currentContentTile = MutableLiveData<VideoTileState?>(null)
    private val _isSelfVideoOn = MutableLiveData<Event<Boolean>>()

    val currentVideoTiles: LiveData<MutableMap<String, VideoTileState>> = _currentVideoTiles
    val currentContentTile: LiveData<VideoTileState?> = _currentContentTile
    /**
     * Fixes the JVM getter name to getIsSelfVideoOn instead of Kotlin's default isSelfVideoOn()
     * for an "is"-prefixed property.
     */
    @get:JvmName("getIsSelfVideoOn")
    val isSelfVideoOn: LiveData<Event<Boolean>> = _isSelfVideoOn

    override fun onVideoTileAdded(tileState: VideoTileState) {
        MeetingLogger.sdkLog(
            TAG,
            "Video tile added, titleId: ${tileState.tileId}, attendeeId: ${tileState.attendeeId}"
        )
        updateCurrentVideoTiles(tileState)
        // Only the local tile turns the self-video flag on and sends start metrics; remote tiles
        // only update the map.
        if (tileState.isLocalTile) {
            _isSelfVideoOn.value = Event(true)
            analyticsRepository.sendLocalVideoStartedMetrics(tileState)
        }
    }

    override fun onVideoTilePaused(tileState: VideoTileState) {
        MeetingLogger.verboseLog(
            TAG,
            "Video tile paused, titleId: ${tileState.tileId}, attendeeId: ${tileState.attendeeId}"
        )
        updateCurrentVideoTiles(tileState)
    }

    override fun onVideoTileRemoved(tileState: VideoTileState) {
        MeetingLogger.sdkLog(
            TAG,
            "Video tile removed, titleId: ${tileState.tileId}, attendeeId: ${tileState.attendeeId}"
        )
        // There is only one content slot, so removing any content tile clears it; the null check
        // avoids emitting when the slot is already empty.
        if (tileState.isContent) {
            if (_currentContentTile.value != null) {
                _currentContentTile.value = null
            }
        } else {
            // remove changes the map in place, and reassigning the same reference is what makes
            // observers fire; this emits even when the attendee id was not present.
            _currentVideoTiles.value?.remove(tileState.attendeeId)
            _currentVideoTiles.value = _currentVideoTiles.value
        }
        if (tileState.isLocalTile) {
            _isSelfVideoOn.value = Event(false)
            analyticsRepository.sendLocalVideoStoppedMetrics()
        }
    }

    override fun onVideoTileResumed(tileState: VideoTileState) {
        MeetingLogger.verboseLog(
            TAG,
            "Video tile resumed, titleId: ${tileState.tileId}, attendeeId: ${tileState.attendeeId}"
        )
        updateCurrentVideoTiles(tileState)
    }

    override fun onVideoTileSizeChanged(tileState: VideoTileState) {
        MeetingLogger.sdkLog(
            TAG,
            "Video tile size changed, titleId: ${tileState.tileId}, attendeeId: ${tileState.attendeeId}"
        )
        updateCurrentVideoTiles(tileState)
    }

    fun cleanUp() {
        _currentVideoTiles.value = mutableMapOf()
        _currentContentTile.value = null
    }

    private fun updateCurrentVideoTiles(tileState: VideoTileState) {
        // A zero width or height, or a pause for poor connection, is only logged; the tile is
        // still stored below.
        if (tileState.videoStreamContentWidth == 0 || tileState.videoStreamContentHeight == 0 ||
            tileState.pauseState == VideoPauseState.PausedForPoorConnection
        ) {
            MeetingLogger.sdkLog(TAG, "Unusual tile state: $tileState")
        }
        if (tileState.isContent) {
            _currentContentTile.value = tileState
        } else {
            // The !! holds because the map starts non-null and cleanUp assigns a new empty map. A
            // second tile for the same attendeeId replaces the first.
            _currentVideoTiles.value = _currentVideoTiles.value!!.apply {
                put(tileState.attendeeId, tileState)
            }
        }
    }
}
