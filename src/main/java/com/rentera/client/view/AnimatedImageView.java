/*
 * Plays a frame animation set as the view's background. A start request only sets a flag, and
 * playback begins the next time the view is attached to a window; detaching or an explicit stop
 * halts it.
 */
package com.rentera.client.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimatedImageView extends ImageView {

    private boolean started = false;
    AnimationDrawable animation;

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationResource(int resourceID) {
        setBackgroundResource(resourceID);
        // The cast assumes the resource is an animation-list drawable. stopAnimation and
        // onDetachedFromWindow both use this field directly, so it must be set first.
        animation = (AnimationDrawable) getBackground();
    }

    public void startAnimation() {
        started = true;
    }

    public void stopAnimation() {
        started = false;
        animation.stop();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            animation.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animation.stop();
    }
}
