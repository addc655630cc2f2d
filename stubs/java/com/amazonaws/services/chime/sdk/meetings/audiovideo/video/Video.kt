// Stand-in for the media SDK's video types: tiles, their observer, video sources and sinks, and the render view.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

enum class VideoPauseState { Unpaused, PausedByUserRequest, PausedForPoorConnection }

data class VideoTileState(
    val tileId: Int,
    val attendeeId: String,
    val videoStreamContentWidth: Int,
    val videoStreamContentHeight: Int,
    val pauseState: VideoPauseState,
    val isLocalTile: Boolean,
    val isContent: Boolean = false
)

interface VideoTileObserver {
    fun onVideoTileAdded(tileState: VideoTileState)
    fun onVideoTileRemoved(tileState: VideoTileState)
    fun onVideoTilePaused(tileState: VideoTileState)
    fun onVideoTileResumed(tileState: VideoTileState)
    fun onVideoTileSizeChanged(tileState: VideoTileState)
}

data class RemoteVideoSource(val attendeeId: String)

/** Receives frames from a [VideoSource]; no frames are produced here. */
interface VideoSink

interface VideoSource {
    fun addVideoSink(sink: VideoSink)
    fun removeVideoSink(sink: VideoSink)
}

/**
 * Renders the tile bound to it. No media flows, so a bound tile shows as a plain dark fill and an
 * unbound view shows nothing.
 */
class DefaultVideoRenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), VideoSink {
    var boundTileId: Int? = null
        private set
    var isMirrored = false
        private set

    fun setMirror(mirror: Boolean) {
        isMirrored = mirror
        invalidate()
    }

    internal fun bind(tileId: Int?) {
        boundTileId = tileId
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (boundTileId != null) canvas.drawColor(Color.DKGRAY)
    }
}
