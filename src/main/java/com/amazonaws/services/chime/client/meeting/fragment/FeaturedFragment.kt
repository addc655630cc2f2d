/*
 * Shows a meeting's featured video page: a big and a small video tile, with an active-speaker
 * placeholder when group mode has no big tile. Observers watch the fragment's own view model and
 * the activity's shared ones, and feed changes in mode, active speaker, pinned attendee or the
 * tile map back into the featured view model. That view model then emits tile info either to bind,
 * which attaches a video surface to a tile id, or to update, which only refreshes name, mirroring,
 * aspect ratio, poor-connection state and accessibility text. Bind emissions that arrive while the
 * fragment is not resumed are dropped, and onResume rebinds both tiles. Page type goes to
 * analytics on resume and pause, and on each tile update while not paused.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import coil.util.CoilUtils
import com.amazon.chime.R
import com.amazon.chime.databinding.FeaturedFragmentBinding
import com.amazonaws.services.chime.client.meeting.accessibility.VideoAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.adapter.MeetingViewPagerAdapter
import com.amazonaws.services.chime.client.meeting.adapter.MeetingViewPagerAdapter.MenuType
import com.amazonaws.services.chime.client.meeting.data.MeetingModeType
import com.amazonaws.services.chime.client.meeting.data.MeetingPageType
import com.amazonaws.services.chime.client.meeting.data.RosterAttendee
import com.amazonaws.services.chime.client.meeting.data.TileInfo
import com.amazonaws.services.chime.client.meeting.util.IconPosition
import com.amazonaws.services.chime.client.meeting.util.InMeetingUtil
import com.amazonaws.services.chime.client.meeting.util.ProfileSheetUtil
import com.amazonaws.services.chime.client.meeting.viewModel.AnalyticsViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.AttendeeMenuViewModel.PinOperation.PIN_VIDEO
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.FeaturedViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.SharedVideoViewModel
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.amazonaws.services.chime.client.util.ProfileImageFactory
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoPauseState
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import coil.ImageLoader

@AndroidEntryPoint
class FeaturedFragment : Hilt_FeaturedFragment() {
    companion object {
        const val TAG = "FeaturedFragment"
        private const val PHOTO_CORNER_RADIUS = 12f

        /**
         * Stores the listener on the new instance, so the lateinit field is set even before
         * onCreateView runs.
         */
        fun getInstance(attendeeClickListener: MeetingViewPagerAdapter.AttendeeClickListener): Fragment {
            return FeaturedFragment().apply {
                setAttendeeOnClickListener(attendeeClickListener)
            }
        }
    }

    /**
     * Set in onCreateView; getRootView and every binding helper read it, so calling them before
     * the view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FeaturedFragmentBinding
    private lateinit var attendeeClickListener: MeetingViewPagerAdapter.AttendeeClickListener

    @Inject
    lateinit var profileImageFactory: ProfileImageFactory
    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var accessibilityProvider: VideoAccessibilityProvider

    /**
     * Scoped to this fragment, while the other three view models are scoped to the activity and
     * shared with other meeting pages.
     */
    private val featuredViewModel: FeaturedViewModel by viewModels()
    private val sharedVideoViewModel: SharedVideoViewModel by activityViewModels()
    private val coreMeetingViewModel: CoreMeetingViewModel by activityViewModels()
    private val analyticsViewModel: AnalyticsViewModel by activityViewModels()
    /**
     * While true, tile updates skip onPageShown so a hidden page is not reported as shown.
     */
    private var isOnPause = false

    override fun getAnchorView(): View? {
        return null
    }

    override fun getProgressIndicator(): View? {
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_featured, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.featuredViewModel = featuredViewModel
        binding.coreMeetingViewModel = coreMeetingViewModel
        // Uses the parent fragment when it implements the listener interface; otherwise it falls
        // back to the default listener from InMeetingUtil.
        attendeeClickListener = parentFragment as? MeetingViewPagerAdapter.AttendeeClickListener
            ?: InMeetingUtil.getDefaultAttendeeClickListener()
        setupUI(savedInstanceState)
        return binding.root
    }

    override fun getRootView(): View {
        return binding.root
    }

    private fun setupUI(savedInstanceState: Bundle?) {
        // After recreation the fragment-scoped view model still holds the tiles, so both are bound
        // at once; on a fresh start binding waits for the observers and onResume.
        if (savedInstanceState != null) {
            bindVideo(featuredViewModel.bigTileInfo.value, true)
            bindVideo(featuredViewModel.smallTileInfo.value, false)
        }
        // The small tile never shows the poor-connection message text; only the tilePoorConnection
        // view, toggled in updateTile, changes for it.
        binding.smallTilePoorConnectionLayout.poorConnectionMsg.visibility = View.GONE
        setUpObservers()
    }

    override fun onResume() {
        super.onResume()
        // Rebinding here covers bind emissions that the observers dropped while the fragment was
        // not resumed.
        bindVideo(featuredViewModel.bigTileInfo.value, true)
        bindVideo(featuredViewModel.smallTileInfo.value, false)
        // Cleared only after both binds, so their updateTile calls still skip analytics and the
        // page is reported once by the call below.
        isOnPause = false
        analyticsViewModel.onPageShown(
            getPageType()
        )
    }

    override fun onPause() {
        super.onPause()
        isOnPause = true
        analyticsViewModel.onPageHidden(
            getPageType()
        )
    }

    private fun bindVideo(tileInfo: TileInfo?, isBigTile: Boolean) {
        // INVISIBLE keeps the container's layout space, unlike GONE.
        if (tileInfo == null) {
            (if (isBigTile) binding.bigTileContainer else binding.smallTileContainer).visibility = View.INVISIBLE
        } else {
            val videoSurface = if (isBigTile) binding.bigVideoSurface else binding.smallVideoSurface
            MeetingLogger.verboseLog(TAG, "Binding featured video tile ${tileInfo.videoTileState.tileId}")
            // If the facade is null nothing is bound, but the tile views are still updated.
            featuredViewModel.audioVideoFacade?.bindVideoView(videoSurface, tileInfo.videoTileState.tileId)
            updateTile(tileInfo, isBigTile)
            videoSurface.setOnClickListener {
                // Taps on a tile without a roster attendee are ignored; the menu type tells the
                // listener which tile was tapped.
                val rosterAttendee = tileInfo.rosterAttendee ?: return@setOnClickListener
                attendeeClickListener.onClicked(
                    rosterAttendee,
                    if (isBigTile) MenuType.FEATURED_VIDEO_BIG_TILE else MenuType.FEATURED_VIDEO_SMALL_TILE
                )
            }
        }
    }

    /**
     * Checks run in order: one-on-one mode always wins; otherwise a pinned attendee counts only
     * while the big tile is visible. Example: group mode with a pinned id but a hidden big tile
     * gives ACTIVE_SPEAKER.
     */
    override fun getPageType(): MeetingPageType {
        return when {
            featuredViewModel.meetingModeType.value == MeetingModeType.ONE_ON_ONE_MODE -> MeetingPageType.PICTURE_IN_PICTURE
            (featuredViewModel.featuredVideoAttendeeMap.value?.get(PIN_VIDEO) != null) && (binding.bigTileContainer.visibility == View.VISIBLE) -> MeetingPageType.FEATURED_VIDEO
            else -> MeetingPageType.ACTIVE_SPEAKER
        }
    }

    private fun updateTile(tileInfo: TileInfo?, isBigTile: Boolean) {
        val attendeeNameView = if (isBigTile) binding.bigAttendeeName else binding.smallAttendeeName
        val tileContainer = if (isBigTile) binding.bigTileContainer else binding.smallTileContainer
        val videoSurface = if (isBigTile) binding.bigVideoSurface else binding.smallVideoSurface
        val poorConnection = if (isBigTile) binding.bigTilePoorConnectionLayout.tilePoorConnection
                             else binding.smallTilePoorConnectionLayout.tilePoorConnection
        // An empty tile still reports the page type, since hiding the big tile can change it from
        // FEATURED_VIDEO.
        if (tileInfo == null) {
            tileContainer.visibility = View.INVISIBLE
            if (!isOnPause) {
                analyticsViewModel.onPageShown(getPageType())
            }
            return
        }

        // Only the local tile is mirrored, and only when the back camera is not in use; a null
        // isBackCamera counts as the front camera.
        videoSurface.setMirror(tileInfo.videoTileState.isLocalTile && sharedVideoViewModel.isBackCamera.value != true)

        // Remote tiles always show the name row; the local tile hides it only when isAudioEnabled
        // is exactly false, so null counts as enabled.
        if (!tileInfo.videoTileState.isLocalTile || sharedVideoViewModel.isAudioEnabled.value != false) {
            attendeeNameView.visibility = View.VISIBLE
            // Text is shown only for a remote big tile; small tiles and the local tile show just
            // the speaker icon.
            attendeeNameView.text =
                if (!tileInfo.videoTileState.isLocalTile && isBigTile) tileInfo.informalDisplayName else null

            // A resource id of 0 leaves that drawable slot empty.
            attendeeNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                tileInfo.rosterAttendee?.getSpeakerIconResource(IconPosition.VIDEO) ?: 0, 0, 0, 0
            )
        } else {
            attendeeNameView.visibility = View.INVISIBLE
        }

        // Example: 1280 by 720 gives 1.78; a 0 by 0 stream gives 0f/0 = NaN, which is skipped so
        // the last stored ratio stays.
        val videoRatio: Float = tileInfo.videoTileState.run { videoStreamContentWidth.toFloat() / videoStreamContentHeight }
        if (!videoRatio.isNaN()) {
            if (isBigTile) {
                featuredViewModel.bigTileVideoRatio.value = videoRatio
            } else {
                featuredViewModel.smallTileVideoRatio.value = videoRatio
            }
        }
        // Only PausedForPoorConnection shows the indicator; every other pause state hides it.
        poorConnection.visibility =
            if (tileInfo.videoTileState.pauseState == VideoPauseState.PausedForPoorConnection) View.VISIBLE else View.GONE
        tileContainer.visibility = View.VISIBLE

        // Null when the tile has no roster attendee, which clears any earlier description.
        videoSurface.contentDescription = tileInfo.rosterAttendee?.let {
            accessibilityProvider.getVideoDescription(it)
        }
        // Reported after the container becomes visible, because getPageType reads the big tile's
        // visibility.
        if (!isOnPause) {
            analyticsViewModel.onPageShown(getPageType())
        }
    }

    private fun showActiveSpeakerPlaceHolder(activeRosterAttendee: RosterAttendee?) {
        // A speaker is shown only when there is one and they are not muted; otherwise the
        // no-active-speaker placeholder is shown.
        if (activeRosterAttendee != null && activeRosterAttendee.volumeLevel != VolumeLevel.Muted) {
            val name = activeRosterAttendee.fullName
            ProfileSheetUtil.setUpNameAndInitials(
                name,
                binding.activeSpeakerAttendeeName,
                binding.activeSpeakerInitialsPlaceholder,
                binding.activeSpeakerImagePlaceholder
            )
            binding.activeSpeakerAttendeeName.apply {
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    activeRosterAttendee.getSpeakerIconResource(IconPosition.VIDEO), 0, 0, 0
                )
            }
            binding.noActiveSpeakerPlaceHolder.visibility = View.INVISIBLE
            binding.activeSpeakerAttendeeName.visibility = View.VISIBLE
            // A photo is requested only when the profile has a URL; the factory's request gets
            // both the initials and the image views, so it can switch between them.
            activeRosterAttendee.phonetoolProfile?.photoUrl?.let { url ->
                imageLoader.enqueue(
                    profileImageFactory.createImageRequest(
                        url,
                        binding.activeSpeakerInitialsPlaceholder,
                        binding.activeSpeakerImagePlaceholder,
                        PHOTO_CORNER_RADIUS
                    )
                )
            }
        } else {
            // Cancels any pending photo load so a late image does not appear over the empty
            // placeholder.
            CoilUtils.dispose(binding.activeSpeakerImagePlaceholder)
            binding.noActiveSpeakerPlaceHolder.visibility = View.VISIBLE
            binding.activeSpeakerAttendeeName.visibility = View.INVISIBLE
            binding.activeSpeakerInitialsPlaceholder.visibility = View.INVISIBLE
            binding.activeSpeakerImagePlaceholder.visibility = View.INVISIBLE
        }
    }

    private fun setUpObservers() {
        // Observers use viewLifecycleOwner, so they are removed with the view and registered again
        // with each new view.
        featuredViewModel.meetingModeType.observe(viewLifecycleOwner) { meetingModeType ->
            featuredViewModel.updateMeetingMode(meetingModeType)
            if (meetingModeType == MeetingModeType.ONE_ON_ONE_MODE) {
                sharedVideoViewModel.attendeeIdToTileInfoMap.value?.let {
                    featuredViewModel.updateSelfVideoAndOtherSideVideo(it)
                }
            } else {
                sharedVideoViewModel.attendeeIdToTileInfoMap.value?.let {
                    val highestScoreActiveSpeaker = featuredViewModel.highestScoreActiveSpeaker.value
                    featuredViewModel.updateHighestScoreActiveSpeakerVideoInfo(highestScoreActiveSpeaker, it)
                }
            }
        }

        featuredViewModel.highestScoreActiveSpeaker.observe(viewLifecycleOwner) {
            // In one-on-one mode the featured tiles come from updateSelfVideoAndOtherSideVideo, so
            // active-speaker changes are ignored.
            if (featuredViewModel.meetingModeType.value == MeetingModeType.ONE_ON_ONE_MODE) return@observe
            sharedVideoViewModel.attendeeIdToTileInfoMap.value?.let { allTileInfo ->
                featuredViewModel.updateHighestScoreActiveSpeakerVideoInfo(it, allTileInfo)
            }
        }
        // Every tile-map change recomputes the pinned video first, then the mode-specific tiles,
        // from the same map.
        sharedVideoViewModel.attendeeIdToTileInfoMap.observe(viewLifecycleOwner) { allTileInfo ->
            val featuredPresenterId: String? = featuredViewModel.featuredVideoAttendeeMap.value?.get(PIN_VIDEO)
            featuredViewModel.updateFeaturedVideoInfo(featuredPresenterId, allTileInfo)
            if (featuredViewModel.meetingModeType.value == MeetingModeType.ONE_ON_ONE_MODE) {
                featuredViewModel.updateSelfVideoAndOtherSideVideo(allTileInfo)
            } else {
                featuredViewModel.updateHighestScoreActiveSpeakerVideoInfo(
                    featuredViewModel.highestScoreActiveSpeaker.value,
                    allTileInfo
                )
            }
        }

        // A new pin is applied only once a tile map exists; until then the tile-map observer
        // applies it.
        featuredViewModel.featuredVideoAttendeeMap.observe(viewLifecycleOwner) {
            val featuredPresenterId: String? = it[PIN_VIDEO]
            sharedVideoViewModel.attendeeIdToTileInfoMap.value?.also { allTileInfo ->
                featuredViewModel.updateFeaturedVideoInfo(featuredPresenterId, allTileInfo)
            }
        }

        // The shared view model gets the featured ids before it is asked to recompute which tiles
        // are showing.
        featuredViewModel.featuredTileIds.observe(viewLifecycleOwner) { featuredTileIds ->
            sharedVideoViewModel.featuredTileIds = featuredTileIds
            sharedVideoViewModel.updateCurrentShowingTileInfo()
        }

        featuredViewModel.bigTileInfoToBind.observe(viewLifecycleOwner) { bigTileInfo ->
            if (lifecycle.currentState != Lifecycle.State.RESUMED) return@observe
            bindVideo(bigTileInfo, true)
        }
        featuredViewModel.bigTileInfoToUpdate.observe(viewLifecycleOwner) { bigTileInfo ->
            updateTile(bigTileInfo, true)
            // The placeholder is visible only in GROUP_MODE with no big tile; in any other mode,
            // or with a big tile, it is hidden.
            binding.activeSpeakerPlaceHolder.visibility = if (featuredViewModel.bigTileInfo.value != null
                || featuredViewModel.meetingModeType.value != MeetingModeType.GROUP_MODE
            ) View.INVISIBLE else View.VISIBLE
        }

        featuredViewModel.smallTileInfoToBind.observe(viewLifecycleOwner) { smallTileInfo ->
            if (lifecycle.currentState != Lifecycle.State.RESUMED) return@observe
            bindVideo(smallTileInfo, false)
        }
        featuredViewModel.smallTileInfoToUpdate.observe(viewLifecycleOwner) { smallTileInfo ->
            updateTile(smallTileInfo, false)
        }

        featuredViewModel.activeRosterAttendee.observe(viewLifecycleOwner) { activeRosterAttendee ->
            showActiveSpeakerPlaceHolder(activeRosterAttendee)
        }

        // Both tiles are rebound straight after the swap, whatever the lifecycle state, so each
        // surface shows its new tile.
        sharedVideoViewModel.isFeaturedVideosSwapped.observe(viewLifecycleOwner) { shouldSwap ->
            featuredViewModel.swapBigAndSmallTiles(shouldSwap)
            bindVideo(
                featuredViewModel.bigTileInfo.value,
                true
            )
            bindVideo(
                featuredViewModel.smallTileInfo.value,
                false
            )
        }

        sharedVideoViewModel.isBackCamera.observe(viewLifecycleOwner) {
            // Update selfie mirror based on front/back camera
            featuredViewModel.updateSelfVideoMirroring()
        }
    }

    /**
     * Replaces the stored listener; onCreateView sets this field again when the view is created.
     */
    fun setAttendeeOnClickListener(attendeeClickListener: MeetingViewPagerAdapter.AttendeeClickListener) {
        this.attendeeClickListener = attendeeClickListener
    }
}
