/*
 * Shows one page of the meeting's video grid, with one tile view per slot, and keeps those tiles
 * in step with the meeting's shared video state. onCreate gives the page view model its page index
 * and grid size. onCreateView inflates one VideoItemBinding per slot into videoBindingList, whose
 * index is the position every later bind and update uses, and then rebinds and attaches observers.
 * Observers pass shared tile and ordering changes to the page view model, then bind or refresh the
 * positions it emits. Unused positions are hidden and moved to the end of the grid, and page shown
 * or hidden events go to analytics on resume and pause.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.gridlayout.widget.GridLayout
import androidx.lifecycle.Lifecycle
import com.amazon.chime.R
import com.amazon.chime.databinding.VideoGridFragmentBinding
import com.amazon.chime.databinding.VideoItemBinding
import com.amazonaws.services.chime.client.meeting.accessibility.VideoAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.adapter.MeetingViewPagerAdapter.AttendeeClickListener
import com.amazonaws.services.chime.client.meeting.adapter.MeetingViewPagerAdapter.MenuType
import com.amazonaws.services.chime.client.meeting.data.MeetingPageType
import com.amazonaws.services.chime.client.meeting.data.TileInfo
import com.amazonaws.services.chime.client.meeting.util.IconPosition
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.meeting.viewModel.AnalyticsViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.SharedVideoViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.VideoGridViewModel
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoPauseState
import dagger.hilt.android.AndroidEntryPoint
import java.util.SortedSet
import javax.inject.Inject

@AndroidEntryPoint
class VideoGridFragment : Hilt_VideoGridFragment() {
    /**
     * Scoped to this fragment, so each grid page keeps its own positions; the two view models
     * below are scoped to the activity and shared across pages.
     */
    private val videoGridViewModel: VideoGridViewModel by viewModels()
    private val sharedVideoViewModel: SharedVideoViewModel by activityViewModels()
    private val analyticsViewModel: AnalyticsViewModel by activityViewModels()
    /**
     * Set by getInstance, but onCreateView replaces it with the parent fragment or the default
     * listener each time the view is created.
     */
    private lateinit var attendeeClickListener: AttendeeClickListener

    private lateinit var binding: VideoGridFragmentBinding

    /**
     * The list index is the tile position; the list is cleared and refilled whenever the view is
     * recreated.
     */
    private val videoBindingList = mutableListOf<VideoItemBinding>()

    @Inject
    lateinit var accessibilityProvider: VideoAccessibilityProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without arguments, pageIndex keeps whatever value the view model already holds.
            videoGridViewModel.pageIndex = it.getInt(ARG_PAGE_INDEX)
        }
        // Read from resources, so the grid size can follow resource qualifiers such as
        // orientation.
        videoGridViewModel.rows = resources.getInteger(R.integer.rows)
        videoGridViewModel.columns = resources.getInteger(R.integer.columns)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_grid, container, false)
        binding.lifecycleOwner = viewLifecycleOwner

        val gridLayout = binding.gridLayout
        // Must run before setupUI, because rebinding there indexes videoBindingList by position.
        setUpViewsForVideoTiles(inflater, container, gridLayout)

        // A parent fragment that implements the listener takes precedence; otherwise the default
        // listener is used.
        attendeeClickListener =
            parentFragment as? AttendeeClickListener ?: InMeetingUtil.getDefaultAttendeeClickListener()
        setupUI(savedInstanceState)
        return binding.root
    }

    override fun getRootView(): View {
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Rebind videos to their positions when the page is shown
        sharedVideoViewModel.attendeeIdToTileInfoMap.value?.let { attendeeIdToTileInfoMap ->
            videoGridViewModel.getPositionToTileInfoMap(attendeeIdToTileInfoMap)
                .forEach { (pos, tileInfo) ->
                    bindVideo(videoBindingList[pos], tileInfo, pos)
                }
        }

        val views = binding.gridLayout
        // Move empty views to the end so remaining views are in the right order
        sortUnshowViews(videoGridViewModel.freePositions, views)

        // Paired with onPageHidden in onPause, so analytics see every page visit as a shown/hidden
        // pair.
        analyticsViewModel.onPageShown(getPageType())
    }

    override fun onPause() {
        super.onPause()
        analyticsViewModel.onPageHidden(getPageType())
    }

    override fun getPageType(): MeetingPageType {
        // Page indexes are offset by two. For example, index 2 gives VIDEO1 and index 7 gives
        // VIDEO6, while any other index, including those below 2, falls through to VIDEO7.
        return when (videoGridViewModel.pageIndex - 2) {
            0 -> MeetingPageType.VIDEO1
            1 -> MeetingPageType.VIDEO2
            2 -> MeetingPageType.VIDEO3
            3 -> MeetingPageType.VIDEO4
            4 -> MeetingPageType.VIDEO5
            5 -> MeetingPageType.VIDEO6
            else -> MeetingPageType.VIDEO7
        }
    }

    private fun setupUI(savedInstanceState: Bundle?) {
        // Runs before any rebinding or sorting, and before observers are attached.
        videoGridViewModel.initFreePositions()

        // If recreating the view, re-bind videos
        if (savedInstanceState != null) {
            // Only on recreation from saved state; onResume rebinds all positions again in any
            // case.
            sharedVideoViewModel.attendeeIdToTileInfoMap.value?.let { attendeeIdToTileInfoMap ->
                videoGridViewModel.getPositionToTileInfoMap(attendeeIdToTileInfoMap)
                    .forEach { (pos, tileInfo) ->
                        bindVideo(videoBindingList[pos], tileInfo, pos)
                    }
            }
            val views = binding.gridLayout
            sortUnshowViews(videoGridViewModel.freePositions, views)
        }

        setObservers()
    }

    private fun setObservers() {
        // Each new attendee-to-tile map is passed to this page's view model.
        sharedVideoViewModel.attendeeIdToTileInfoMap.observe(
            viewLifecycleOwner
        ) { videoTiles: Map<String, TileInfo> ->
            videoGridViewModel.updateVideoTiles(videoTiles)
        }
        sharedVideoViewModel.arrangedAttendeeIdsOfVideos.observe(
            viewLifecycleOwner
        ) { arrangedAttendeeIds ->
            val attendeeIdToTileInfoMap = sharedVideoViewModel.attendeeIdToTileInfoMap.value
            // should not happen
            if (attendeeIdToTileInfoMap != null) {
                // Skipped when the shared map has no value yet, but the current showing tile info
                // is still refreshed.
                videoGridViewModel.rearrangeVideoTiles(
                    attendeeIdToTileInfoMap,
                    arrangedAttendeeIds
                )
            }
            sharedVideoViewModel.updateCurrentShowingTileInfo()
        }
        videoGridViewModel.toBindVideos.observe(viewLifecycleOwner) { toBindVideos ->
            // Move empty views to the end so remaining views are in the right order
            sortUnshowViews(videoGridViewModel.freePositions, binding.gridLayout)

            // Sorting happens in every lifecycle state, but binding waits until the page is
            // resumed; onResume then rebinds every position itself.
            if (lifecycle.currentState != Lifecycle.State.RESUMED) return@observe ;
            for ((position, tileInfo) in toBindVideos) {
                bindVideo(videoBindingList[position], tileInfo, position)
            }
        }
        // Refreshes overlays only; unlike bindVideo, it does not re-attach the video surface.
        videoGridViewModel.toUpdateVideos.observe(viewLifecycleOwner) { toUpdateVideos ->
            for ((position, tileInfo) in toUpdateVideos) {
                updateTile(tileInfo, videoBindingList[position])
            }
        }
        sharedVideoViewModel.meetingRepository.isBackCamera().observe(viewLifecycleOwner) {
            videoGridViewModel.updateSelfVideoMirroring()
        }
    }

    private fun bindVideo(binding: VideoItemBinding, tileInfo: TileInfo, position: Int) {
        MeetingLogger.verboseLog(
            TAG,
            "Binding video tile ${tileInfo.videoTileState.tileId} to position $position"
        )
        // If the facade is null, no video is attached, but the tile overlays are still updated.
        videoGridViewModel.audioVideoFacade?.bindVideoView(
            binding.videoSurface,
            tileInfo.videoTileState.tileId
        )
        updateTile(tileInfo, binding)
    }

    private fun updateTile(tileInfo: TileInfo, videoBinding: VideoItemBinding) {
        // Only an explicit false hides the name, and a null audio state counts as enabled.
        // INVISIBLE keeps the label's layout space so the tile does not shift.
        if (tileInfo.videoTileState.isLocalTile && sharedVideoViewModel.isAudioEnabled.value == false) {
            videoBinding.attendeeName.visibility = View.INVISIBLE
        } else {
            videoBinding.attendeeName.visibility = View.VISIBLE
            // The local tile shows no text, only the speaker icon.
            videoBinding.attendeeName.text = if (tileInfo.videoTileState.isLocalTile) {
                null
            } else {
                tileInfo.informalDisplayName
            }
            // A resource id of 0 means no drawable, so attendees without a roster entry get no
            // icon.
            videoBinding.attendeeName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                tileInfo.rosterAttendee?.getSpeakerIconResource(IconPosition.VIDEO) ?: 0,
                0,
                0,
                0
            )
        }

        // update video ratio
        val videoRatio = tileInfo.videoTileState.videoStreamContentWidth.toFloat() /
                tileInfo.videoTileState.videoStreamContentHeight.toFloat()
        // The cast requires the surface to sit in a ConstraintLayout and throws ClassCastException
        // otherwise. A 1280x720 stream gives "1.7777778 : 1".
        val params: ViewGroup.LayoutParams = videoBinding.videoSurface.layoutParams
        (params as ConstraintLayout.LayoutParams).dimensionRatio = "$videoRatio : 1"

        // update mirroring and video pause status
        val videoTile = videoBinding.root
        val pauseState = tileInfo.videoTileState.pauseState
        // Only the local tile is mirrored, and only while the back camera is not in use; a null
        // camera state counts as the front camera.
        videoBinding.videoSurface.setMirror(
            tileInfo.videoTileState.isLocalTile && sharedVideoViewModel.isBackCamera
                .value != true
        )
        // Only the poor-connection pause shows this overlay; every other pause state hides it.
        videoBinding.tilePoorConnectionLayout.tilePoorConnection.visibility =
            if (pauseState == VideoPauseState.PausedForPoorConnection) View.VISIBLE else View.GONE

        // update active speaker
        val rosterAttendee = tileInfo.rosterAttendee
        // The indicator shows only for an active speaker who is not muted.
        if (rosterAttendee?.isActiveSpeaker == true) {
            if (rosterAttendee.volumeLevel != VolumeLevel.Muted) {
                videoBinding.activeSpeakerIndicator.visibility = View.VISIBLE
            } else {
                videoBinding.activeSpeakerIndicator.visibility = View.INVISIBLE
            }
        } else {
            videoBinding.activeSpeakerIndicator.visibility = View.INVISIBLE
        }

        // Needed because sortUnshowViews leaves freed tiles invisible, so a reused tile would
        // otherwise stay hidden.
        videoTile.visibility = View.VISIBLE
        // Replaced on every update so the click uses the latest tile info. If the tile has no
        // roster attendee, a click does nothing.
        videoBinding.tilePadding.setOnClickListener {
            tileInfo.rosterAttendee?.let {
                attendeeClickListener.onClicked(it, MenuType.VIDEO_GRID)
            }
        }
        // Set to null when the tile has no roster attendee.
        videoBinding.attendeeName.contentDescription =
            rosterAttendee?.let { accessibilityProvider.getVideoDescription(it) }
    }

    /**
     * Walks the free positions in ascending order and moves each tile to the end of the
     * GridLayout's child list. Because cells use undefined specs, children fill the grid in child
     * order. With four slots and {1} free, the order becomes 0, 2, 3, 1. videoBindingList itself
     * is not reordered, so a position still refers to the same tile.
     */
    private fun sortUnshowViews(availabilityList: SortedSet<Int>, views: GridLayout) {
        for (idx in availabilityList) {
            val videoTile = videoBindingList[idx].root
            videoTile.visibility = View.INVISIBLE
            views.removeView(videoTile)
            views.addView(videoTile)
        }
    }

    private fun setUpViewsForVideoTiles(
        inflater: LayoutInflater,
        container: ViewGroup?,
        gridLayout: GridLayout
    ) {
        // Clears the list so a recreated view does not keep bindings from its previous view.
        videoBindingList.clear()
        for (idx in 0 until videoGridViewModel.videoTilesPerPage) {
            val binding = DataBindingUtil.inflate<VideoItemBinding>(
                inflater, R.layout.item_video, container, false
            )
            binding.lifecycleOwner = viewLifecycleOwner
            val view = binding.root
            // A weight of 1 with zero width and height makes every cell share the grid's space
            // equally.
            view.layoutParams = GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f),
                GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f)
            ).apply {
                height = 0
                width = 0
            }
            // Each view's id is its position.
            view.id = idx
            // Tiles stay hidden until a video is bound to them.
            view.visibility = View.INVISIBLE
            gridLayout.addView(view)
            videoBindingList.add(binding)
        }
    }

    fun setAttendeeOnClickListener(attendeeClickListener: AttendeeClickListener) {
        this.attendeeClickListener = attendeeClickListener
    }

    override fun getAnchorView(): View? = null

    override fun getProgressIndicator(): View? = null

    companion object {
        /**
         * Creates the page fragment with its page index stored in arguments, so the index is
         * restored after the fragment is recreated. The listener passed here is replaced when the
         * view is created.
         */
        fun getInstance(
            pageIndex: Int,
            attendeeClickListener: AttendeeClickListener
        ): Fragment {
            val fragment = VideoGridFragment()
            fragment.setAttendeeOnClickListener(attendeeClickListener)
            val bundle = Bundle()
            bundle.putInt(ARG_PAGE_INDEX, pageIndex)
            fragment.arguments = bundle
            return fragment
        }

        const val ARG_PAGE_INDEX = "pageIndex"
        const val TAG = "VideoGridFragment"
    }
}
