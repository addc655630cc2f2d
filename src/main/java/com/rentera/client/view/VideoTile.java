package com.rentera.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.models.Profile;

/**
 * One video tile: the attendee's name and, on the self tile, the enable-video and switch-camera
 * buttons, whose clicks go to the VideoTileClickListener.
 */
public class VideoTile extends FrameLayout {

    public interface VideoTileClickListener {
        void onEnableVideoClicked();

        void onSwitchCameraClicked();
    }

    private final TextView nameLabel;
    private final Button enableVideoButton;
    private final Button switchCameraButton;
    private VideoTileClickListener listener;
    private boolean showFullNameLabel = true;

    public VideoTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        nameLabel = new TextView(context);
        addView(nameLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        enableVideoButton = new Button(context);
        enableVideoButton.setText(R.string.turn_video_on_description);
        enableVideoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onEnableVideoClicked();
            }
        });
        switchCameraButton = new Button(context);
        switchCameraButton.setText(R.string.switch_to_rear_camera);
        switchCameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSwitchCameraClicked();
            }
        });
        buttons.addView(enableVideoButton);
        buttons.addView(switchCameraButton);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        configureUIElements(false, false);
    }

    public void setVideoTileClickListener(VideoTileClickListener listener) {
        this.listener = listener;
    }

    public void showFullNameLabel(boolean show) {
        showFullNameLabel = show;
        nameLabel.setVisibility(show ? VISIBLE : GONE);
    }

    public void setProfile(Profile profile) {
        nameLabel.setText(profile == null ? null : profile.getFullName());
        nameLabel.setVisibility(showFullNameLabel && profile != null ? VISIBLE : GONE);
    }

    /**
     * With showEnableVideo the tile offers to turn video on; otherwise its own video is on and it
     * offers to switch camera, except in full screen where the controls are hidden.
     */
    public void configureUIElements(boolean showEnableVideo, boolean isFullScreen) {
        enableVideoButton.setVisibility(showEnableVideo ? VISIBLE : GONE);
        switchCameraButton.setVisibility(!showEnableVideo && !isFullScreen && listener != null ? VISIBLE : GONE);
    }

    public void tearDown() {
        listener = null;
        removeAllViews();
    }
}
