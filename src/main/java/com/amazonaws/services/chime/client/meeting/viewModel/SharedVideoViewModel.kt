/*
 * Works out which video tile ids belong on screen for the current page of a paged meeting view,
 * and pauses or resumes remote tiles to match. Callers set currentPageIndex, the grid size and
 * featuredTileIds, then call updateCurrentShowingTileInfo, which posts the resulting set to
 * currentShowingTileIds. Page 0 shows no video and page 1 shows the screen-share tile while a
 * share is happening. From page 2 on, large-meeting mode shows one grid page of arranged
 * attendees, while one-on-one mode shows every attendee tile. updateTileResumePauseState then
 * turns a set of tile ids into resume and pause calls on the audio-video facade.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.amazonaws.services.chime.client.meeting.data.MeetingModeType
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoPauseState
import javax.inject.Inject

internal class SharedVideoViewModel @Inject constructor(
    val meetingRepository: MeetingRepository
) : ViewModel() {
    companion object {
        const val TAG = "SharedVideoViewModel"
    }

    // forward repository videos data
    val arrangedAttendeeIdsOfVideos = meetingRepository.getArrangedAttendeeIdsOfVideos()
    val attendeeIdToTileInfoMap = meetingRepository.getAttendeeIdTileInfoMapping()
    val screenShareStatus = meetingRepository.getScreenShareStatus()
    val contentTileInfo = meetingRepository.getContentTileInfo()
    /**
     * The number of pages that come before the first grid page; the grid page is currentPageIndex
     * minus this.
     */
    private val defaultPageNumber = 2

    var currentPageIndex = 0
    var videoGridRows = 2
    var videoGridColumns = 2
    val isAudioEnabled = meetingRepository.isAudioEnabled
    val meetingMode = meetingRepository.meetingModeType
    val isFeaturedVideosSwapped = meetingRepository.getIsFeaturedVideosSwapped()
    val isBackCamera = meetingRepository.isBackCamera()

    fun getAudioVideoFacade() = meetingRepository.audioVideoFacade
    fun isScreenShareHappening() = meetingRepository.isScreenShareHappening()
    fun setSwappedFeaturedVideos(isSwapped: Boolean) {
        meetingRepository.setSwapFeaturedVideos(isSwapped = isSwapped)
    }

    /**
     * In large-meeting mode, page 1 posts this very set instance, so later changes to it alter the
     * posted value without notifying observers.
     */
    var featuredTileIds = mutableSetOf<Int>()
    var currentShowingTileIds: MutableLiveData<Set<Int>> = MutableLiveData(mutableSetOf())

    fun updateCurrentShowingTileInfo() {
        // Null when there is no content tile, in which case the screen-share branches show an
        // empty set.
        val screenTileIds = contentTileInfo.value?.let { mutableSetOf(it.videoTileState.tileId) }
        val showingTileIds = if (meetingMode.value == MeetingModeType.ONE_ON_ONE_MODE ) {
            when (currentPageIndex) {
                0 -> mutableSetOf()  // on notice board page, show no video
                1 -> {
                    if (isScreenShareHappening()) {
                        screenTileIds ?: mutableSetOf()
                    } else {
                        getAllVideoTileIds()
                    }
                } // on featured page, show all video
                else -> getAllVideoTileIds()
            }
        } else {
            // Large meeting mode
            when (currentPageIndex) {
                0 -> mutableSetOf()  // on notice board page, show no video
                1 -> {
                    if (isScreenShareHappening()) {
                        screenTileIds ?: mutableSetOf()   // on featured page and has content share, show content share tile id only
                    } else {
                        featuredTileIds  // on featured page, show only featured tiles
                    }
                }
                else -> getShowingTileIdsForVideoGrid()
            }
        }
        // Assigning value follows LiveData's setValue rule, so this must run on the main thread.
        currentShowingTileIds.value = showingTileIds
    }

    fun setVideoGridSize(rows: Int, columns: Int) {
        videoGridRows = rows
        videoGridColumns = columns
    }

    /**
     * Tiles in the set that are paused are resumed, and tiles not in the set that are Unpaused are
     * paused. Local tiles are never touched, and tiles already in the target state are skipped.
     * For example, with {3}, a paused tile 3 is resumed and an unpaused tile 5 is paused. The
     * content tile is checked as well.
     */
    fun updateTileResumePauseState(currentVideoIds: Set<Int>) {
        val allTiles = attendeeIdToTileInfoMap.value?.values?.toMutableList()
        contentTileInfo.value?.let { allTiles?.add(it) }

        allTiles?.forEach {

            if (currentVideoIds.contains(it.videoTileState.tileId) &&
                !it.videoTileState.isLocalTile &&
                it.videoTileState.pauseState != VideoPauseState.Unpaused)
            {
                MeetingLogger.sdkLog(TAG, "Resuming remote video tile ${it.videoTileState.tileId}")
                getAudioVideoFacade()?.resumeRemoteVideoTile(it.videoTileState.tileId)
            } else if (
                !currentVideoIds.contains(it.videoTileState.tileId) &&
                !it.videoTileState.isLocalTile &&
                it.videoTileState.pauseState == VideoPauseState.Unpaused
            ) {
                MeetingLogger.sdkLog(TAG, "Pausing remote video tile ${it.videoTileState.tileId}")
                getAudioVideoFacade()?.pauseRemoteVideoTile(it.videoTileState.tileId)
            }
        }
    }

    private fun getShowingTileIdsForVideoGrid() : Set<Int> {
        val pageIndex = currentPageIndex - defaultPageNumber
        // For example, page 3 with a 2x2 grid gives pageIndex 1, start 4, and end min(8, list
        // size); six ids give indices 4 to 5.
        val startIndex = pageIndex * videoGridRows * videoGridColumns
        val endIndex = (startIndex + videoGridRows * videoGridColumns).coerceAtMost(
            arrangedAttendeeIdsOfVideos.value?.size ?: 0
        )

        // A page past the end of the list makes start exceed end, as with 3 ids on page 3 (start
        // 4, end 3), and subList would then throw. When start equals end, the result is an empty
        // list.
        if (startIndex > endIndex) {
            return mutableSetOf()
        }

        val showingAttendeeIds = arrangedAttendeeIdsOfVideos.value?.subList(startIndex, endIndex)
        val showingTileIds = mutableSetOf<Int>()
        // Attendees with no tile info are skipped, so a page can show fewer tiles than it has grid
        // cells.
        showingAttendeeIds?.forEach { attendeeId ->
            attendeeIdToTileInfoMap.value?.get(attendeeId)?.videoTileState?.let {
                showingTileIds.add(it.tileId)
            }
        }
        return showingTileIds
    }

    private fun getAllVideoTileIds(): Set<Int> {
        val showingTileIds = mutableSetOf<Int>()
        // Ignores the page and includes every mapped tile, local ones too. The content tile is not
        // included.
        attendeeIdToTileInfoMap.value?.values?.forEach { tileInfo ->
            showingTileIds.add(tileInfo.videoTileState.tileId)
        }
        return showingTileIds
    }
}
