package com.rentera.client.video;

import com.rentera.client.view.VideoTile;

/**
 * Listener for video view events.
 */

public interface VideoViewListener extends VideoTile.VideoTileClickListener {

    // Supported aspect ratios (height / width) for the video streams
    double VIDEO_ASPECT_RATIO_16_9 = 9D / 16D;
    /**
     * For example, a 640-wide stream is 480 high at 4:3 (640 × 0.75) and 360 high at 16:9 (640 ×
     * 0.5625).
     */
    double VIDEO_ASPECT_RATIO_4_3 = 3D / 4D;

    void onFullScreenChange(boolean isFullScreen);

    void updateSelfVideoMirror();

    void tearDown();

    void setMyVideoEnabled(boolean enableVideo);

    void setVideoTileClickListener(VideoTile.VideoTileClickListener videoTileClickListener);

    void setVideoLimitReached(boolean reached);

    void showEnableVideoButton(boolean show);
}
