/*
 * Shows a primary video tile together with a smaller secondary tile, and binds the secondary tile
 * to the stored session. The constructor inflates the layout. onMeasure sizes both tiles from the
 * width, the height and a 16:9 or 4:3 ratio. The containers are padded around the navigation bar
 * when full screen is entered or left. Clicks on either tile come back to this view and are
 * forwarded to the listener given in setVideoTileClickListener.
 */
package com.rentera.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.models.Feature;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.XSysInfoModule;
import com.rentera.client.video.VideoViewListener;

/***
 * a view that displays a main video tile on top of a smaller secondary video tile.
 */
public class PipVideoView extends FrameLayout implements VideoViewListener {
    private static final String TAG = "PipVideoView";
    private Context context;
    private FrameLayout mPrimaryTileContainer;
    private FrameLayout mSubTileContainer;
    private VideoTile mPrimaryTile;
    private VideoTile mSubTile;
    private VideoTile.VideoTileClickListener listener;
    private boolean isFullScreen;
    private boolean myVideoEnabled;
    private Activity activity;
    /**
     * Read once at construction and used only to pad the tile containers.
     */
    private Point navigatiorBarDimens;

    public PipVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The constructor needs an Activity reachable from its Context, because it reads that
        // Activity's window manager below.
        activity = getActivity();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.pip_video_view, this, true);
        mPrimaryTileContainer = view.findViewById(R.id.primary_tile_container);
        mSubTileContainer = view.findViewById(R.id.sub_tile_container);
        mPrimaryTile = view.findViewById(R.id.primary_tile);
        mSubTile = view.findViewById(R.id.sub_tile);
        mPrimaryTile.showFullNameLabel(false);
        mSubTile.showFullNameLabel(false);
        navigatiorBarDimens = XSysInfoModule.getInstance(activity).getNavigationBarSize(activity.getWindowManager().getDefaultDisplay());
    }

    @Override
    public void showEnableVideoButton(boolean show) {
        // The button is offered when the user's own video is off, so the flag is its inverse. The
        // sub tile is then re-bound to the stored session and reconfigured.
        myVideoEnabled = !show;
        mSubTile.setProfile(SessionManager.getInstance(context).getStoredSession());
        mSubTile.configureUIElements(show, isFullScreen);
    }

    @Override
    public void setMyVideoEnabled(boolean enabled) {
        // Inverts again, so passing true hides the button.
        showEnableVideoButton(!enabled);
    }

    @Override
    public void setVideoLimitReached(boolean isReached) {
        XLog.i(TAG, "setVideoLimitReached with isLimitReached = " + isReached);
    }

    @Override
    public void onFullScreenChange(boolean isFullScreen) {
        XLog.i(TAG, "onFullScreenChange with isFullScreen = " + isFullScreen);

        // The tile UI is refreshed on every call, but the padding only when the flag actually
        // flips. A first call with false therefore leaves the layout's own padding as it is.
        boolean changed = this.isFullScreen != isFullScreen;
        this.isFullScreen = isFullScreen;
        mSubTile.configureUIElements(!myVideoEnabled, isFullScreen);

        if (!changed) { return; }

        if (isFullScreen) {
            // A nonzero x with a zero y is handled as a side bar, and a nonzero y with a zero x as
            // a bottom bar; any other combination changes nothing.
            if (navigatiorBarDimens.x != 0 && navigatiorBarDimens.y == 0) {
                mPrimaryTileContainer.setPadding(0, 0, 0, 0);
                mSubTileContainer.setPadding(0, 0, 0, 0);
            } else if (navigatiorBarDimens.y != 0 && navigatiorBarDimens.x == 0){
                mSubTileContainer.setPadding(0, 0, 0, 0);
            }
        } else {
            if (navigatiorBarDimens.x != 0 && navigatiorBarDimens.y == 0) {
                // Out of full screen, a side bar of width x pushes the primary tile in from the
                // left and the sub tile in from the right, while a bottom bar lifts only the sub
                // tile.
                mPrimaryTileContainer.setPadding(navigatiorBarDimens.x, 0, 0, 0);
                mSubTileContainer.setPadding(0, 0, navigatiorBarDimens.x, 0);
            } else if (navigatiorBarDimens.y != 0 && navigatiorBarDimens.x == 0){
                mSubTileContainer.setPadding(0, 0, 0, navigatiorBarDimens.y);
            }
        }
    }

    @Override
    public void setVideoTileClickListener(VideoTile.VideoTileClickListener listener) {
        this.listener = listener;
        // This view is registered on both tiles so their clicks pass through onEnableVideoClicked
        // and onSwitchCameraClicked; with a null listener, those do nothing.
        mPrimaryTile.setVideoTileClickListener(this);
        mSubTile.setVideoTileClickListener(this);
    }

    @Override
    public void onEnableVideoClicked() {
        if(listener != null) {
            listener.onEnableVideoClicked();
        }
    }

    @Override
    public void onSwitchCameraClicked() {
        if(listener != null) {
            listener.onSwitchCameraClicked();
        }
    }

    @Override
    public void tearDown() {
        // Tiles are nulled after tearDown, so a second call does nothing.
        if (mPrimaryTile != null) {
            mPrimaryTile.tearDown();
            mPrimaryTile = null;
        }

        if (mSubTile != null) {
            mSubTile.tearDown();
            mSubTile = null;
        }
    }

    private Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found, and returns null if the chain
        // ends first.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        final double aspectRatio = getAspectRatio();

        // Example with the 16:9 ratio 0.5625: a portrait width of 1080 gives a 1080x607 primary
        // tile and a 540x303 sub tile, and a landscape height of 1080 gives a 1920x1080 centered
        // primary tile.
        if (width <= height) {
            // Portrait mode.
            int miniTileWidth = width / 2;

            mPrimaryTile.setLayoutParams(new FrameLayout.LayoutParams(width, (int) (width * aspectRatio)));
            mSubTile.setLayoutParams(new FrameLayout.LayoutParams(miniTileWidth, (int) (miniTileWidth * aspectRatio)));
        } else {
            // Landscape mode.
            int miniTileHeight = height / 2;

            mPrimaryTile.setLayoutParams(
                    new FrameLayout.LayoutParams((int) (height / aspectRatio), height, Gravity.CENTER));
            // In landscape, half the height becomes the sub tile's width, so a height of 1080
            // gives a 540x303 tile at the bottom right.
            mSubTile.setLayoutParams(
                    new FrameLayout.LayoutParams(miniTileHeight, (int) (miniTileHeight * aspectRatio), Gravity.BOTTOM|Gravity.RIGHT));
        }

        // The layout params are set first so the children are measured at the new sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Height-to-width ratio of a video tile: 16:9 or 4:3.
    private double getAspectRatio() {
        return Feature.isAspectRatio169EnabledForUser(context) ? 0.5625 : 0.75;
    }

    @Override
    public void updateSelfVideoMirror() {}
}
