/*
 * Shows a meeting's screen share on one of two surfaces: a content video tile bound through the
 * audio/video facade, or a BitHub image view fed frame by frame from ScreenShareViewModel. The
 * share status in the activity-scoped SharedVideoViewModel decides which surface is visible and
 * whether BitHub viewing is started or stopped. Content tile info is passed to the fragment's own
 * view model, which emits tiles to bind or only refresh. In landscape the page goes full screen,
 * taps toggle the controls, which hide again after 3 seconds, and the active-speaker overlay shows
 * only while they are hidden. The binding exists only between onCreateView and onDestroyView, and
 * the pan/zoom listener is built during view creation, so the controls height must be set before
 * that.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.amazon.chime.R
import com.amazon.chime.databinding.ScreenShareFragmentBinding
import com.amazonaws.services.chime.client.meeting.bithub.BitHubUtil
import com.amazonaws.services.chime.client.meeting.data.ActiveSpeaker
import com.amazonaws.services.chime.client.meeting.data.BitHubInfo
import com.amazonaws.services.chime.client.meeting.data.MeetingPageType
import com.amazonaws.services.chime.client.meeting.data.TileInfo
import com.amazonaws.services.chime.client.meeting.listener.ScreenShareListener
import com.amazonaws.services.chime.client.meeting.util.IconPosition
import com.amazonaws.services.chime.client.meeting.util.ui.PanZoomListener
import com.amazonaws.services.chime.client.meeting.viewModel.AnalyticsViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.ScreenShareViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.SharedAttendeesViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.SharedVideoViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.UIStateViewModel
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoPauseState
import com.selrator.screenclient.ScreenClientImage
import com.rentera.client.XLog
import dagger.hilt.android.AndroidEntryPoint

/**
 * ScreenShareListener callbacks (single tap, swipe-away, root view, page type) are answered here,
 * and the PanZoomListener built in setupUI receives this fragment as its listener.
 */
@AndroidEntryPoint
class ScreenShareFragment : Hilt_ScreenShareFragment(), ScreenShareListener {
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws, so delayed work must be cancelled before this is cleared.
     */
    private var _binding: ScreenShareFragmentBinding? = null

    private val binding get() = _binding!!

    /**
     * Scoped to this fragment, unlike the four below, which are shared with the hosting activity.
     */
    private val screenShareViewModel: ScreenShareViewModel by viewModels()

    private val sharedVideoViewModel: SharedVideoViewModel by activityViewModels()

    private val analyticsViewModel: AnalyticsViewModel by activityViewModels()

    private val uiStateViewModel: UIStateViewModel by activityViewModels()

    private val attendeesViewModel: SharedAttendeesViewModel by activityViewModels()

    companion object {
        const val TAG = "ScreenShareFragment"
        // The height is stored on the instance rather than in arguments, so it reaches the
        // PanZoomListener only when the view is created by this same instance.
        fun getInstance(topBottomControlsHeight: Float): Fragment {
            val fragment = ScreenShareFragment()
            fragment.settTopBottomControlsHeight(topBottomControlsHeight)
            return fragment
        }

    }
    /**
     * Rebuilt each time the view is created; onSwipeAway resets the share through it.
     */
    private var panZoomListener: PanZoomListener? = null
    private var topBottomControlsHeight: Float? = null
    /**
     * Portrait sets this to true on resume and landscape sets it to false, so the overlay logic
     * depends on the orientation seen at resume.
     */
    private var isControlShown = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        _binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_screen_share,
            container,
            false
        )
        setupUI(savedInstanceState)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A hide still pending, as after turning to portrait, would otherwise reach the binding
        // after it is gone.
        hideControlHandler.removeCallbacksAndMessages(null)
        _binding = null
    }

    override fun getRootView(): View = binding.root

    /**
     * This page offers no anchor or progress indicator to callers.
     */
    override fun getAnchorView(): View? = null

    override fun getProgressIndicator(): View? = null
    override fun getPageType(): MeetingPageType = MeetingPageType.SCREEN_SHARE

    override fun onResume() {
        super.onResume()
        // Frames and info that arrive between onPause and here were dropped by the BitHub
        // observers.
        isPaused = false
        analyticsViewModel.onPageShown(getPageType())
        val status = sharedVideoViewModel.screenShareStatus.value?.peekContent()
        // Viewing is requested again on every resume while a BitHub share is enabled.
        if (status != null && status.enabled && status.isBitHub) {
            screenShareViewModel.viewBitHubScreenShare()
        }
        // Landscape starts full screen with controls hidden, so the speaker overlay may show, and
        // root clicks toggle the controls. Portrait keeps controls shown and full screen off,
        // which makes updateActiveSpeakerOverlay hide the overlay.
        if(isInLandScapeMode()) {
            isControlShown= false
            updateActiveSpeakerOverlay(attendeesViewModel.primaryActiveSpeaker.value)
            uiStateViewModel.setFullScreen(true)
            binding.root.setOnClickListener {
                onToggle()
            }
        }
        else {
            isControlShown = true
            uiStateViewModel.setFullScreen(false)
            updateActiveSpeakerOverlay(attendeesViewModel.primaryActiveSpeaker.value)
        }
    }

    fun isInLandScapeMode(): Boolean {
        val config = resources.configuration
        val orientation = config.orientation
        return orientation == ORIENTATION_LANDSCAPE
    }

    override fun onSingleTap() {
        onToggle()
    }

    override fun onSwipeAway() {
        panZoomListener?.apply {
            resetScreenShare()
        }
    }
    private val hideControlHandler = Handler(Looper.getMainLooper())

    /**
     * Example in landscape: the first tap shows the controls, hides the overlay and schedules
     * hideControls in 3000 ms; a second tap within that time hides them at once and drops the
     * pending hide.
     */
    fun onToggle() {
        if (!isControlShown) {
            isControlShown = true
            binding.activeSpeaker.visibility = View.INVISIBLE
            uiStateViewModel.setFullScreen(false)
            // Controls hide again on their own after a short delay
            hideControlHandler.postDelayed({ hideControls() }, 3000)
        } else {
            hideControls()
            hideControlHandler.removeCallbacksAndMessages(null)
        }
    }

    private fun hideControls() {
        // Cleared before the overlay update so updateActiveSpeakerOverlay sees the controls as
        // hidden and can show the overlay in landscape.
        isControlShown = false
        updateActiveSpeakerOverlay(attendeesViewModel.primaryActiveSpeaker.value)
        uiStateViewModel.setFullScreen(true)
    }

    private var isPaused = false
    override fun onPause() {
        // While isPaused is true, the BitHub observers skip updates. In landscape, any pending
        // auto-hide is cancelled and full screen is turned off as the page is left; portrait state
        // is left unchanged.
        isPaused = true
        if(isInLandScapeMode()) {
            isControlShown= false
            hideControlHandler.removeCallbacksAndMessages(null)
            uiStateViewModel.setFullScreen(false)
        }
        analyticsViewModel.onPageHidden(getPageType())
        super.onPause()
    }

    private fun setupUI(savedInstanceState: Bundle?) {
        // After recreation the view model still holds the last content tile, so it is bound to the
        // new surface before the observers are attached.
        if (savedInstanceState != null) {
            screenShareViewModel.contentTileInfo.value?.let { tileInfo ->
                bindVideo(tileInfo)
            }
        }
        // Both surfaces share one listener. Without a height from getInstance, 0f is used.
        panZoomListener = PanZoomListener(requireContext(), this, topBottomControlsHeight ?: 0f)
        binding.contentVideoSurface.setOnTouchListener(panZoomListener)
        binding.bithubVideoSurface.setOnTouchListener(panZoomListener)
        setUpObservers()
    }

    private fun setUpObservers() {
        setUpScreenShareStatusObserver()
        setUpBitHubScreenShareObservers()
        setUpContentScreenShareObservers()
        setUpActiveSpeakerObserver()
    }

    private fun setUpScreenShareStatusObserver() {
        // An enabled status shows the content surface or the BitHub surface. For BitHub it also
        // shows the progress bar, clears the old image and starts viewing; any other enabled share
        // stops BitHub viewing. A null or disabled status hides every surface and stops BitHub
        // viewing only when that status is marked BitHub.
        sharedVideoViewModel.screenShareStatus.observe(viewLifecycleOwner){ screenShareEvent ->
            val screenSharingStatus = screenShareEvent?.peekContent()
            if (screenSharingStatus != null && screenSharingStatus.enabled) {
                binding.contentPoorConnectionLayout.tilePoorConnection.visibility = View.GONE
                binding.contentAttendeeName.text = screenSharingStatus.screenSharedBy
                binding.contentVideoSurface.visibility = if (screenSharingStatus.isContent) View.VISIBLE else View.GONE
                binding.bithubVideoSurface.visibility = if (screenSharingStatus.isBitHub) View.VISIBLE else View.GONE
                binding.progressBar.visibility = if (screenSharingStatus.isBitHub) View.VISIBLE else View.GONE
                // Makes the next renderBitHubFrame recompute the aspect ratio and hide the
                // progress bar.
                waitingForBitHubFrames = screenSharingStatus.isBitHub
                if(screenSharingStatus.isBitHub) {
                    clearLastBitHubFrame()
                    screenShareViewModel.viewBitHubScreenShare()
                }else {
                    screenShareViewModel.unviewBitHubScreenShare()
                }
            } else {
                binding.contentVideoSurface.visibility = View.GONE
                binding.contentPoorConnectionLayout.tilePoorConnection.visibility = View.GONE
                binding.bithubVideoSurface.visibility = View.GONE
                binding.progressBar.visibility = View.GONE
                if (screenSharingStatus != null && screenSharingStatus.isBitHub) {
                    screenShareViewModel.unviewBitHubScreenShare()
                }
            }
        }
    }

    private fun setUpContentScreenShareObservers() {
        // Null tile info clears the view model's content info and any other value updates it. The
        // view model then emits on contentTileInfoToBind to rebind the surface, or on
        // contentTileInfoToUpdate to refresh only the label, ratio and poor-connection state.
        sharedVideoViewModel.contentTileInfo.observe(viewLifecycleOwner) { tileInfo ->
            if(tileInfo == null)
                screenShareViewModel.clearContentVideoInfo()
            else
                screenShareViewModel.updateContentVideoInfo(tileInfo)
        }
        screenShareViewModel.contentTileInfoToBind.observe(viewLifecycleOwner) { tileInfo ->
            tileInfo?.apply {
                bindVideo(this)
            }
        }
        screenShareViewModel.contentTileInfoToUpdate.observe(viewLifecycleOwner) { tileInfo ->
            tileInfo?.apply {
                showContentTileInfo(this)
            }
        }
    }

    private fun setUpBitHubScreenShareObservers() {
        // Updates arriving while paused are dropped, not queued; the first frame after resume is
        // drawn normally.
        screenShareViewModel.bitHubFrame.observe(viewLifecycleOwner) { image ->
            if (isPaused) return@observe
            image?.let { renderBitHubFrame(it) }
        }

        screenShareViewModel.bitHubInfo.observe(viewLifecycleOwner) { bitHubInfo ->
            if (isPaused) return@observe
            bitHubInfo?.let { showBitHubInfo(it) }
        }
    }

    private fun setUpActiveSpeakerObserver() {
        attendeesViewModel.primaryActiveSpeaker.observe(viewLifecycleOwner) { newSpeaker ->
            updateActiveSpeakerOverlay(newSpeaker)
        }
    }

    private fun updateActiveSpeakerOverlay(activeSpeaker: ActiveSpeaker?) {
        // Hidden when there is no speaker, the speaker is muted or the name is blank. Otherwise
        // the text and icon are refreshed, and the overlay becomes visible only in landscape with
        // the controls hidden.
        if (activeSpeaker == null || activeSpeaker.volumeLevel == VolumeLevel.Muted || activeSpeaker.getInformalDisplayName().isNullOrBlank()) {
            binding.activeSpeaker.visibility = View.INVISIBLE
        } else {
            if (binding.activeSpeaker.text != activeSpeaker.getInformalDisplayName()) {
                binding.activeSpeaker.text = activeSpeaker.getInformalDisplayName()
            }
            binding.activeSpeaker.setCompoundDrawablesRelativeWithIntrinsicBounds(
                activeSpeaker.getSpeakerIconResource(),
                0,
                0,
                0
            )
            if(isInLandScapeMode() && !isControlShown) {
                binding.activeSpeaker.visibility = View.VISIBLE
            }
            else {
                binding.activeSpeaker.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * True from creation, from a BitHub status change and from the first reconnect report until a
     * frame is drawn.
     */
    private var waitingForBitHubFrames = true
    private fun renderBitHubFrame(image: ScreenClientImage) {
        // The first frame after waiting sets the surface's aspect ratio
        if (waitingForBitHubFrames) {
            waitingForBitHubFrames = false
            // Example: a 1280x720 frame gives 1.7777778, so the ratio string becomes "1.7777778 :
            // 1". A 0x0 frame gives NaN and keeps the previous ratio.
            val ratio = image.width.toFloat() / image.height
            if (!ratio.isNaN()) {
                val params = binding.bithubVideoSurface.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = "$ratio : 1"
            }
            binding.progressBar.visibility = View.GONE
        }

        // A failed conversion is only logged, and the previous image stays on screen.
        try {
            binding.bithubVideoSurface.setImageBitmap(BitHubUtil.getBitmap(image))
        } catch (e: Exception) {
            XLog.i(TAG, "Exception is rending ScreenClientImage in the ImageView: ${e.message}")
        }
    }

    private fun bindVideo(tileInfo: TileInfo) {
        MeetingLogger.verboseLog(
            TAG,
            "Binding content tile ${tileInfo.videoTileState.tileId}",
        )
        // When the facade is null nothing is bound, but the label, ratio and poor-connection state
        // are still refreshed.
        screenShareViewModel.audioVideoFacade?.bindVideoView(
            binding.contentVideoSurface, tileInfo.videoTileState.tileId
        )
        showContentTileInfo(tileInfo)
    }

    private fun showContentTileInfo(tileInfo: TileInfo) {
        binding.contentAttendeeName.apply {
            // The local user's own share shows no name.
            text = if (tileInfo.videoTileState.isLocalTile) {
                null
            } else {
                tileInfo.informalDisplayName
            }
            val rosterAttendee = tileInfo.rosterAttendee
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                rosterAttendee?.getSpeakerIconResource(IconPosition.VIDEO) ?: 0, 0, 0, 0
            )
        }
        // Same width-over-height ratio as for BitHub frames, taken from the stream's content size.
        val ratio = tileInfo.videoTileState.videoStreamContentWidth.toFloat() /
                tileInfo.videoTileState.videoStreamContentHeight
        if (!ratio.isNaN()) {
            val params = binding.contentVideoSurface.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = "$ratio : 1"
        }

        // Only PausedForPoorConnection shows the poor-connection tile; every other pause state
        // hides it.
        binding.contentPoorConnectionLayout.tilePoorConnection.visibility =
            if (tileInfo.videoTileState.pauseState == VideoPauseState.PausedForPoorConnection) {
                View.VISIBLE
            } else {
                View.GONE
            }

        binding.contentVideoSurface.contentDescription = requireContext().getString(
            R.string.share_screen_msg,
            tileInfo.informalDisplayName
        )
    }
    private fun showBitHubInfo(bitHubInfo: BitHubInfo) {
        binding.contentAttendeeName.apply {
            text = bitHubInfo.getInformalDisplayName()
            val rosterAttendee = bitHubInfo.rosterAttendee
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                rosterAttendee?.getSpeakerIconResource(IconPosition.VIDEO) ?: 0, 0, 0, 0
            )
        }

        // reconnecting may be null, and null counts as not reconnecting.
        val isReconnecting = bitHubInfo.reconnecting == true
        if (isReconnecting) {
            XLog.i(TAG, "BitHub Screen share is reconnecting...")
            // Only the first reconnect report clears the image and resets the wait; repeated
            // reports leave it. The next frame will then set the aspect ratio again.
            if (!waitingForBitHubFrames) {
                waitingForBitHubFrames = true
                clearLastBitHubFrame()
            }
        }
        // The spinner stays up while reconnecting or until a frame arrives, for example when
        // reconnecting is false but no frame has been drawn since the status changed.
        binding.progressBar.visibility = if (isReconnecting || waitingForBitHubFrames) View.VISIBLE else View.GONE

        binding.bithubVideoSurface.contentDescription = requireContext().getString(
            R.string.share_screen_msg,
            bitHubInfo.getInformalDisplayName()
        )
    }

    private fun clearLastBitHubFrame() {
        XLog.i(TAG, "Clear last BitHub frame while waiting to receive the new frames")
        binding.bithubVideoSurface.setImageBitmap(null)
    }

    /**
     * Called only from getInstance, before the view exists.
     */
    private fun settTopBottomControlsHeight(topBottomControlsHeight: Float) {
        this.topBottomControlsHeight = topBottomControlsHeight
    }
}
