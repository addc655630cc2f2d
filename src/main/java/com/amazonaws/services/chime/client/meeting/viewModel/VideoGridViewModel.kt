/*
 * Tracks, for one page of a paged video grid, which attendee sits in which of the rows*columns
 * tile positions, and publishes maps keyed by position for the view to consume.
 * rearrangeVideoTiles cuts this page's slice from the ordered attendee list, frees the positions
 * of attendees that left, and gives newcomers the lowest free positions, posting them on
 * toBindVideos. updateVideoTiles and updateSelfVideoMirroring post fresh tile info for attendees
 * already placed, on toUpdateVideos. initFreePositions must run before rearrangeVideoTiles,
 * because freePositions is lateinit.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.amazonaws.services.chime.client.meeting.data.TileInfo
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.rentera.client.XLog
import java.util.SortedSet
import javax.inject.Inject

class VideoGridViewModel @Inject constructor(
    private val meetingRepository: MeetingRepository
) : ViewModel() {
    companion object {
        const val TAG = "VideoGridViewModel"
    }

    /**
     * Repository-backed mapping read by updateSelfVideoMirroring; only its current value is used,
     * nothing observes it here.
     */
    private val attendeeIdToTileInfoMap: LiveData<Map<String, TileInfo>> = meetingRepository.getAttendeeIdTileInfoMapping()

    /**
     * Attendees currently placed on this page; its positions and freePositions together cover
     * every tile slot with no overlap.
     */
    private val attendeeIdToPositionMap = mutableMapOf<String, Int>()
    var pageIndex = 0

    var rows = 2
    var columns = 2

    private fun getCurrentAttendeeId(): String? {
        return meetingRepository.currentAttendee?.attendeeId
    }
    // Unoccupied tile positions, numbered from 0
    lateinit var freePositions: SortedSet<Int>

    fun initFreePositions() {
        if (!this::freePositions.isInitialized) {
            // Only the first call fills the set, for example with {0,1,2,3} for a 2x2 grid;
            // changing rows or columns later does not resize it.
            freePositions = listOf(0 until rows * columns).flatten().toSortedSet()
        }
    }

    val videoTilesPerPage: Int
        get() = rows * columns

    val toBindVideos: MutableLiveData<Map<Int, TileInfo>> = MutableLiveData(mutableMapOf())
    val toUpdateVideos: MutableLiveData<Map<Int, TileInfo>> = MutableLiveData(mutableMapOf())

    /**
     * Read-only rebuild of position to tile from the current placements; placed attendees that are
     * missing from the given mapping are skipped.
     */
    fun getPositionToTileInfoMap(attendeeIdTileInfoMapping: Map<String, TileInfo>): Map<Int, TileInfo> {
        val toBindVideos = mutableMapOf<Int, TileInfo>()
        attendeeIdToPositionMap.forEach { attendeeIdToPosition ->
            val tileInfo = attendeeIdTileInfoMapping[attendeeIdToPosition.key] ?: return@forEach
            toBindVideos[attendeeIdToPosition.value] = tileInfo
        }
        return toBindVideos
    }

    /**
     * A placed attendee missing from the mapping is only logged: its position stays occupied and
     * nothing is posted for it.
     */
    fun updateVideoTiles(attendeeIdToTileInfoMapping: Map<String, TileInfo>) {
        val toUpdatePositionToTileInfo = mutableMapOf<Int, TileInfo>()
        attendeeIdToPositionMap.forEach { attendeeIdToPosition ->
            val tileInfo = attendeeIdToTileInfoMapping[attendeeIdToPosition.key] ?: run {
                XLog.i(TAG, "attendee ${attendeeIdToPosition.key} removed")
                return@forEach
            }
            toUpdatePositionToTileInfo[attendeeIdToPositionMap[attendeeIdToPosition.key]!!] = tileInfo
        }
        toUpdateVideos.value = toUpdatePositionToTileInfo
    }

    fun rearrangeVideoTiles(attendeeIdToTileInfoMap: Map<String, TileInfo>, arrangedAttendeeIdsOfTiles: List<String>) {
        // With a 2x2 grid, pageIndex 2 starts at attendee 0 and pageIndex 3 starts at attendee 4.
        val attendeeIndexToStart = (pageIndex - 2) * rows * columns
        // The check is made against the map size, not the list size.
        if (attendeeIndexToStart >= attendeeIdToTileInfoMap.size) {
            XLog.i(TAG, "this fragment will be destroyed from InMeetingFragment through adapter")
            return
        }
        // The end is clamped to the list size, so 6 attendees with a start of 4 give indices 4 and
        // 5; turning the slice into a set drops the order inside the page.
        val orderedToBeShownAttendeeIds =
            arrangedAttendeeIdsOfTiles.subList(
                attendeeIndexToStart,
                (rows * columns + attendeeIndexToStart).coerceAtMost(
                    arrangedAttendeeIdsOfTiles.size
                )
            ).toHashSet()
        // if have same set can just return
        if (orderedToBeShownAttendeeIds == attendeeIdToPositionMap.keys) {
            XLog.i(TAG, "nothing will change for fragment number $pageIndex")
            return
        }

        // Both differences are taken before any placement changes, so each is measured against the
        // same old key set.
        val attendeeIdsToDelete = attendeeIdToPositionMap.keys.minus(orderedToBeShownAttendeeIds)
        val attendeeIdsToAdd = orderedToBeShownAttendeeIds.minus(attendeeIdToPositionMap.keys)

        XLog.i(TAG, " " + attendeeIdsToDelete.size + " attendees to delete for fragment at index of " + pageIndex)
        XLog.i(TAG, " " + attendeeIdsToAdd.size + " attendees to add for fragment at index of " + pageIndex)
        // Positions go back to the pool before new attendees are placed, so newcomers can reuse
        // the slots just freed.
        attendeeIdsToDelete.forEach {
            attendeeIdToPositionMap[it]?.let { position ->
                freePositions.add(position)
            }
            attendeeIdToPositionMap.remove(it)
        }
        val toBindVideos = mutableMapOf<Int, TileInfo>()
        attendeeIdsToAdd.forEach { attendeeId ->
            val tileInfo = attendeeIdToTileInfoMap[attendeeId] ?: return@forEach
            // if has free position, occupy it
            if (freePositions.size > 0) {
                // get the first one from sorted tree set
                val nextFreePosition = freePositions.first()
                attendeeIdToPositionMap[attendeeId] = nextFreePosition
                freePositions.remove(nextFreePosition)
                toBindVideos[nextFreePosition] = tileInfo
                XLog.i(TAG, "posting bind video for attendee $attendeeId with position $nextFreePosition")
            }
        }
        XLog.i(TAG, "free position size is ${freePositions.size}")
        // Only newly placed tiles are posted; attendees who stayed keep their tiles and are not
        // re-posted.
        this.toBindVideos.value = toBindVideos
    }

    val audioVideoFacade: AudioVideoFacade?
        get() = meetingRepository.audioVideoFacade

    /**
     * Re-posts only the local attendee's tile at its current position; does nothing if that
     * attendee is not on this page or has no tile yet.
     */
    fun updateSelfVideoMirroring() {
        getCurrentAttendeeId()?.let { attendeeId ->
            attendeeIdToPositionMap[attendeeId]?.let { position ->
                attendeeIdToTileInfoMap.value?.let { tileInfoMapping ->
                    tileInfoMapping[attendeeId]?.let { tileInfo ->
                        toUpdateVideos.value = mutableMapOf(position to tileInfo)
                    }
                }
            }
        }
    }
}
