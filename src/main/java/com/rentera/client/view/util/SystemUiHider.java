package com.rentera.client.view.util;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows and hides the system bars and the action bar of a full-screen activity through the
 * system UI visibility of an anchor view, and reports each change to its listener.
 */
public class SystemUiHider {
    /** Also hide the status bar. */
    public static final int FLAG_FULLSCREEN = 0x2;
    /** Also hide the navigation bar. */
    public static final int FLAG_HIDE_NAVIGATION = 0x4;

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private final Activity activity;
    private final View anchorView;
    private final int hideFlags;
    private OnVisibilityChangeListener listener;
    private boolean visible = true;

    private SystemUiHider(Activity activity, View anchorView, int flags) {
        this.activity = activity;
        this.anchorView = anchorView;
        int hide = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if ((flags & FLAG_FULLSCREEN) != 0) hide |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if ((flags & FLAG_HIDE_NAVIGATION) != 0) hide |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        this.hideFlags = hide;
    }

    public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
        return new SystemUiHider(activity, anchorView, flags);
    }

    /** Follows the system: bars it shows again (for example on a touch) show the action bar too. */
    public void setup() {
        anchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int vis) {
                setVisible((vis & hideFlags) == 0);
            }
        });
    }

    public boolean isVisible() {
        return visible;
    }

    public void hide() {
        anchorView.setSystemUiVisibility(hideFlags);
        setVisible(false);
    }

    public void show() {
        anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setVisible(true);
    }

    public void toggle() {
        if (visible) hide(); else show();
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        this.listener = listener;
    }

    private void setVisible(boolean visible) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                if (visible) actionBar.show(); else actionBar.hide();
            }
        }
        boolean changed = this.visible != visible;
        this.visible = visible;
        if (changed && listener != null) listener.onVisibilityChange(visible);
    }
}
