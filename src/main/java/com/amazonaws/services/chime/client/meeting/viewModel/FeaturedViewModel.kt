package com.amazonaws.services.chime.client.meeting.viewModel

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.amazonaws.services.chime.client.meeting.data.FeaturedVideoType
import com.amazonaws.services.chime.client.meeting.data.MeetingModeType
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.client.meeting.data.TileInfo
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView
import com.rentera.client.XLog
import java.util.SortedMap
import javax.inject.Inject

/**
 * FeaturedViewModel holds swappable small and big tiles, observes active speakers and manages the
 * display of small and big tiles based on active speaker change and meeting mode (group or 1:1) change.
 */
class FeaturedViewModel @Inject constructor(private val meetingRepository: MeetingRepository) : ViewModel() {

    companion object {
        // Layout
        private const val SMALL_TILE_HEIGHT_PERCENTAGE_PORTRAIT = .22f
        private const val SMALL_TILE_RATIO_PORTRAIT = "3:4"
        private const val SMALL_TILE_RATIO_PORTRAIT_FLOAT = 0.75f
        private const val SMALL_TILE_HEIGHT_PERCENTAGE_LANDSCAPE = .38f
        private const val SMALL_TILE_RATIO_LANDSCAPE = "4:3"
        /**
         * Float forms of "4:3" and "3:4"; keep them in step with the string ratios.
         */
        private const val SMALL_TILE_RATIO_LANDSCAPE_FLOAT = 1.3333334f

        private const val TAG = "FeaturedViewModel"

        @BindingAdapter("layout_constraintDimensionRatio")
        @JvmStatic
        fun setConstraintDimensionRatio(constraintLayout: ConstraintLayout, aspectRatio: String) {
            (constraintLayout.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = aspectRatio
        }

        /**
         * Same attribute as above; data binding picks the overload by view type.
         */
        @BindingAdapter("layout_constraintDimensionRatio")
        @JvmStatic
        fun setConstraintDimensionRatio(defaultVideoRenderView: DefaultVideoRenderView, aspectRatio: String) {
            (defaultVideoRenderView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = aspectRatio
        }

        @BindingAdapter("layout_constraintHeight_percent")
        @JvmStatic
        fun setConstraintHeightPercent(constraintLayout: ConstraintLayout, percentage: Float) {
            (constraintLayout.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentHeight = percentage
        }

    }

    /**
     * Setting this directly does not refresh the tiles; swapBigAndSmallTiles does.
     */
    var isSwapped = false

    var meetingModeType: LiveData<MeetingModeType> = meetingRepository.meetingModeType
    // highest score active speaker's attendee id
    var highestScoreActiveSpeaker: LiveData<String> = meetingRepository.highestActiveSpeakerAttendeeId
    // active speaker RosterAttendee
    var activeRosterAttendee: LiveData<RosterAttendee> = meetingRepository.activeSpeakerRosterAttendee
    /**
     * Ordered by priority so the first entries are the preferred tiles; starts with group-mode
     * ordering until updateMeetingMode re-sorts it.
     */
    var tileInfoCandidates: SortedMap<FeaturedVideoType, TileInfo?> = sortedMapOf (
            compareBy { it.getPriority(MeetingModeType.GROUP_MODE) }
    )
    var bigTileInfo = MutableLiveData<TileInfo?>()
    var smallTileInfo = MutableLiveData<TileInfo?>()
    var featuredTileIds = MutableLiveData<MutableSet<Int>>(mutableSetOf())

    val bigTileInfoToUpdate = MutableLiveData<TileInfo?>()
    val bigTileInfoToBind = MutableLiveData<TileInfo?>()
    val bigTileVideoRatio = MutableLiveData<Float?>()
    val smallTileInfoToUpdate = MutableLiveData<TileInfo?>()
    val smallTileInfoToBind = MutableLiveData<TileInfo?>()
    val smallTileVideoRatio = MutableLiveData<Float?>()

    val featuredVideoAttendeeMap = meetingRepository.featuredVideoAttendeeMap

    /**
     * update highest score active speaker video info to tileInfoCandidates
     * a muted active speaker is not displayed
     */
    fun updateHighestScoreActiveSpeakerVideoInfo(highestScoreActiveSpeaker: String?, allTiles: Map<String, TileInfo>) {
        XLog.i(TAG, "update highestScoreActiveSpeaker to attendeeId: $highestScoreActiveSpeaker")
        val highestScoreActiveSpeakerTileInfo = allTiles[highestScoreActiveSpeaker]
        val volumeLevel = highestScoreActiveSpeakerTileInfo?.rosterAttendee?.volumeLevel
        // A muted active speaker drops out of the candidates, so the next priority takes over.
        if (volumeLevel == VolumeLevel.Muted) {
            tileInfoCandidates[FeaturedVideoType.ACTIVE_SPEAKER] = null
        } else {
            tileInfoCandidates[FeaturedVideoType.ACTIVE_SPEAKER] = allTiles[highestScoreActiveSpeaker]
        }
        updateTileDisplay()
    }

    /**
     * update featured video info to tileInfoCandidates
     */
    fun updateFeaturedVideoInfo(attendeeId: String?, allTiles: Map<String, TileInfo>) {
        if (attendeeId == null) {
            tileInfoCandidates[FeaturedVideoType.PINNED_VIDEO] = null
        } else {
            XLog.i(TAG, "update pinned video to attendeeId: $attendeeId")
            // If the pinned attendee has no tile, the previous pinned entry is kept unchanged.
            if (allTiles[attendeeId] != null) {
                tileInfoCandidates[FeaturedVideoType.PINNED_VIDEO] = allTiles[attendeeId]
            } else {
                XLog.i(TAG, "Video is no longer available for attendeeId: $attendeeId")
            }
        }
        updateTileDisplay()
    }

    /**
     * update self video and other side video info from all tiles,
     * telling them apart by whether the tile is local
     */
    fun updateSelfVideoAndOtherSideVideo(allTiles: Map<String, TileInfo>) {
        var isLocalVideoUpdated = false
        var isRemoteVideoUpdated = false
        for ((_, tileInfo) in allTiles) {
            if (tileInfo.videoTileState.isLocalTile) {
                tileInfoCandidates[FeaturedVideoType.SELF_VIDEO] = tileInfo
                isLocalVideoUpdated = true
            } else {
                // With several remote tiles, the last one in the map's iteration order wins.
                tileInfoCandidates[FeaturedVideoType.OTHER_SIDE_VIDEO] = tileInfo
                isRemoteVideoUpdated = true
            }
        }
        // Types with no tile in allTiles are removed rather than kept stale.
        if (!isLocalVideoUpdated) tileInfoCandidates.remove(FeaturedVideoType.SELF_VIDEO)
        if (!isRemoteVideoUpdated) tileInfoCandidates.remove(FeaturedVideoType.OTHER_SIDE_VIDEO)
        updateTileDisplay()
    }

    /**
     * update meeting mode (group mode or 1:1) of small and big tiles
     */
    fun updateMeetingMode(meetingModeType: MeetingModeType) {
        // Rebuilds the map with the new mode's ordering but does not refresh the tiles; the
        // display follows on the next update call.
        tileInfoCandidates = tileInfoCandidates.toSortedMap(
                compareBy { it.getPriority(meetingModeType) }
        )
    }

    /**
     * Swap two tiles and update the "isSwapped" variable
     */
    fun swapBigAndSmallTiles(isSwapped: Boolean) {
        this.isSwapped = isSwapped
        updateTileDisplay()
    }

    /**
     * Based on tileInfoCandidates map (comparator defined to sort based on priority values),
     * choose the video tile with highest priority as the big tile and, in 1:1 mode only,
     * the next candidate of another attendee as the small tile.
     */
    private fun updateTileDisplay() {
        var firstPriorityCandidate: TileInfo? = null
        var secondPriorityCandidate: TileInfo? = null
        for ((featuredVideoType, tileInfo) in tileInfoCandidates) {
            val meetingMode = meetingModeType.value
            // Priority Int.MAX_VALUE marks a type that is not shown in the current mode. Entries
            // are sorted ascending by priority, so every later entry is excluded too and the scan
            // can stop. With no mode known yet, nothing is cut off.
            if (meetingMode != null && featuredVideoType.getPriority(meetingMode) == Int.MAX_VALUE) {
                break
            }
            // A null tileInfo leaves firstPriorityCandidate null, so a cleared candidate is
            // skipped and the next entry takes the big slot.
            if (firstPriorityCandidate == null) {
                firstPriorityCandidate = tileInfo
            } else if (meetingMode == MeetingModeType.ONE_ON_ONE_MODE && secondPriorityCandidate == null) {
                // in 1:1 mode the second tile must belong to a different attendee
                if (firstPriorityCandidate.videoTileState.attendeeId != tileInfo?.videoTileState?.attendeeId) {
                    secondPriorityCandidate = tileInfo
                }
            } else {
                // In group mode this is reached right after the first candidate, so only one tile
                // is chosen there.
                break
            }
        }

        // A swap only takes effect when a second tile exists; otherwise the first candidate stays
        // big.
        if (isSwapped && secondPriorityCandidate != null) {
            // Compares against the tile currently in that slot: a new attendee needs a bind, the
            // same attendee only an update. isBindNeeded returns true only for a non-null tile, so
            // the !! below cannot fail.
            if (isBindNeeded(firstPriorityCandidate, smallTileInfo.value)) {
                smallTileInfoToBind.value = firstPriorityCandidate!!
            } else {
                smallTileInfoToUpdate.value = firstPriorityCandidate
            }
            if (isBindNeeded(secondPriorityCandidate, bigTileInfo.value)) {
                bigTileInfoToBind.value = secondPriorityCandidate!!
            } else {
                bigTileInfoToUpdate.value = secondPriorityCandidate
            }
            // Stored after the comparisons above, since isBindNeeded must see the previously
            // displayed tiles.
            smallTileInfo.value = firstPriorityCandidate
            bigTileInfo.value = secondPriorityCandidate
        } else {
            if (isBindNeeded(firstPriorityCandidate, bigTileInfo.value)) {
                bigTileInfoToBind.value = firstPriorityCandidate!!
            } else {
                bigTileInfoToUpdate.value = firstPriorityCandidate
            }
            if (isBindNeeded(secondPriorityCandidate, smallTileInfo.value)) {
                smallTileInfoToBind.value = secondPriorityCandidate!!
            } else {
                smallTileInfoToUpdate.value = secondPriorityCandidate
            }
            bigTileInfo.value = firstPriorityCandidate
            smallTileInfo.value = secondPriorityCandidate
        }
        // keep a featuredTileIds to avoid unnecessary update
        val displayedTileIds = mutableSetOf<Int>()
        if (firstPriorityCandidate != null) {
            firstPriorityCandidate.videoTileState?.let { displayedTileIds.add(it.tileId) }
        }
        if (secondPriorityCandidate != null)
            secondPriorityCandidate.videoTileState?.let { displayedTileIds.add(it.tileId) }
        // Posted only when the set of shown tile ids changes, so observers are not notified of an
        // identical set.
        if (displayedTileIds != featuredTileIds.value) {
            featuredTileIds.value = displayedTileIds
        }
    }

    // a bind is needed when the tile now shows a different attendee
    private fun isBindNeeded(newTileInfo: TileInfo?, oldTileInfo: TileInfo?): Boolean {
        // A null new tile never needs a bind; it goes out as an update with null.
        if (newTileInfo != null) {
            val oldAttendeeId = oldTileInfo?.videoTileState?.attendeeId
            if (oldAttendeeId != newTileInfo.videoTileState.attendeeId) return true
        }
        return false // update only
    }

    val audioVideoFacade: AudioVideoFacade?
        get() = meetingRepository.audioVideoFacade

    /**
     * re-post the self side video tile so its mirroring gets updated
     */
    fun updateSelfVideoMirroring() {
        // The big tile is checked first; only one local tile is re-posted.
        if (bigTileInfo.value != null && bigTileInfo.value?.videoTileState != null && bigTileInfo.value!!.videoTileState?.isLocalTile!!) {
            bigTileInfoToUpdate.value = bigTileInfo.value
        } else if (smallTileInfo.value != null && smallTileInfo.value?.videoTileState != null && smallTileInfo.value!!.videoTileState?.isLocalTile!!) {
            smallTileInfoToUpdate.value = smallTileInfo.value
        }
    }

    /**
     * get video tile aspect ratio based on landscape or portrait mode
     */
    fun getVideoTileAspectRatio(isInLandscape: Boolean, videoRatio: Float, isBigTile: Boolean): String {
        // A video ratio of 1.7777778 gives "1.7777778 : 1".
        if (isBigTile) return "$videoRatio : 1"
        // small tile keeps the video ratio only when it is wider (landscape) or narrower (portrait) than its container
        return if (isInLandscape && videoRatio > SMALL_TILE_RATIO_LANDSCAPE_FLOAT) {
            "$videoRatio : 1"
        } else if (!isInLandscape && videoRatio < SMALL_TILE_RATIO_PORTRAIT_FLOAT) {
            "$videoRatio : 1"
        } else {
            ""
        }
    }

    /**
     * get Small Tile Container Aspect Ratio based on landscape or portrait mode
     */
    fun getSmallTileContainerAspectRatio(isInLandscape: Boolean): String {
        return if (isInLandscape) SMALL_TILE_RATIO_LANDSCAPE else SMALL_TILE_RATIO_PORTRAIT
    }

    /**
     * get Small Tile Container percentage of height based on landscape or portrait mode
     */
    fun getSmallTileContainerHeightPercent(isInLandscape: Boolean): Float {
        return if (isInLandscape) SMALL_TILE_HEIGHT_PERCENTAGE_LANDSCAPE else SMALL_TILE_HEIGHT_PERCENTAGE_PORTRAIT
    }
}
