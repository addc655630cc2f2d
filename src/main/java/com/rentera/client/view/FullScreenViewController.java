/*
 * Keeps a zoom-and-pan window over a video texture. The window is a pixel offset (currentX,
 * currentY) plus a scale that is the fraction of each axis shown. Gesture callbacks from its
 * FullScreenGestureDetector change that window inside runnables passed to Handler.queueEvent, and
 * getNormalizedCoordinatesAsFloatArray turns the current window into texture coordinates. Pinch
 * and drag are ignored while allowSingleTapOnly is set, and the constructor turns it on.
 */
package com.rentera.client.view;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

public class FullScreenViewController implements FullScreenGestureDetector.Listener {
    /**
     * Scale is clamped between these: 1 shows the whole frame, and 1/16 shows a sixteenth of each
     * axis.
     */
    private static final float MIN_SCALE = 1/16.f;
    private static final float MAX_SCALE = 1;
    /**
     * Double tap steps through these in order; see onDoubleTap.
     */
    private static final float[] DOUBLE_TAP_MAGNIFICATION_SCALES = new float[]{1/2.f, 1/4.f, 1/1.f};

    /**
     * What the texture dimensions are the full size of
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * The texture to map from
     */
    private float currentX;
    private float currentY;

    /**
     * The max texture coordinates
     */
    private float maxX;
    /**
     * Largest allowed offset, equal to the screen size times (1 - scale); it is zero at full
     * scale, so no panning is possible there.
     */
    private float maxY;

    private float currentScale;

    private FullScreenGestureDetector detector;

    private Handler handler;

    private boolean allowSingleTapOnly;

    public FullScreenViewController(Context context, Handler handler, Point videoDimensions) {
        detector = new FullScreenGestureDetector(context, this);
        this.handler = handler;
        screenWidth = videoDimensions.x;
        screenHeight = videoDimensions.y;
        reset();
        // Set after reset so pinch and drag stay disabled until setSingleTapOnly(false) is called.
        allowSingleTapOnly = true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void setSingleTapOnly(boolean singleTapOnly) {
        allowSingleTapOnly = singleTapOnly;
    }

    /**
     * Converts a screen-pixel drag into offset pixels; at scale 0.5 a 100 px drag moves the window
     * by 50.
     */
    private final float getScaledDistance(float distance) {
        return currentScale * distance;
    }

    @Override
    public boolean onScale(final float scaleFactor, final float centerX, final float centerY) {
        if (allowSingleTapOnly) {
            return true;
        }
        handler.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Incremental: the factor is the change since the last callback, so it is
                // multiplied onto the current scale.
                float tmpNewScale = currentScale * scaleFactor;
                if (tmpNewScale < MIN_SCALE) {
                    tmpNewScale = MIN_SCALE;
                }
                else if (tmpNewScale > MAX_SCALE) {
                    tmpNewScale = MAX_SCALE;
                }

                // Calculate max translations
                maxX = ((float) screenWidth) - (screenWidth * tmpNewScale);
                maxY = ((float) screenHeight) - (screenHeight * tmpNewScale);

                // Example: width 1280, zooming from 1 to 0.5 with the focus at x 640 gives cx 0.5,
                // deltaScale 0.5 and a shift of 320. The window then spans 320 to 960, keeping the
                // focus centered, and maxX is 640.
                float deltaScale = currentScale - tmpNewScale;
                // When you zoom out or in, keep the offset of the center of the pinch/zoom
                // at the same texture coordinates.
                float cx = centerX / screenWidth;
                float cy = centerY / screenHeight;
                translateScreenCoords(cx * deltaScale * screenWidth, cy * deltaScale * screenHeight);

                // Assigned last, because translateScreenCoords clamps against maxX and maxY, which
                // were already recomputed for the new scale.
                currentScale = tmpNewScale;
            }
        });
        return true;
    }

    @Override
    public boolean onDrag(final float dX, final float dY) {
        if (allowSingleTapOnly) {
            return true;
        }
        handler.queueEvent(new Runnable() {
            @Override
            public void run() {
                translateScreenCoords(getScaledDistance(dX), getScaledDistance(dY));
            }
        });
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        handler.onSingleTap(e);
        // Returns false even after passing the tap to the handler.
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Picks the first step smaller than the current scale, or the last step (1) if none is
        // smaller. From 1 this gives 1/2, from 1/2 it gives 1/4, and from 1/4 it goes back to 1.
        // The zoom goes through onScale, so it is ignored while allowSingleTapOnly is set.
        int i;
        for (i = 0; i < DOUBLE_TAP_MAGNIFICATION_SCALES.length - 1; i++) {
            if (DOUBLE_TAP_MAGNIFICATION_SCALES[i] < currentScale) {
                break;
            }
        }

        // Passing the ratio makes onScale's multiplication land exactly on the chosen step,
        // zooming around the tap point.
        return onScale(DOUBLE_TAP_MAGNIFICATION_SCALES[i] / currentScale, event.getX(), event.getY());
    }

    /**
     * Translates the full screen coordinates
     */
    private void translateScreenCoords(float dX, float dY) {
        // Each axis is clamped to the range 0 to max after adding, so the window never leaves the
        // frame.
        currentX += dX;
        currentY += dY;

        if (currentX < 0) {
            currentX = 0;
        }
        else if (currentX > maxX) {
            currentX = maxX;
        }
        if (currentY < 0) {
            currentY = 0;
        }
        else if (currentY > maxY) {
            currentY = maxY;
        }
    }

    /**
     * Gets the normalized coordinates as a float array.
     *
     * @return the normalized coordinates as a float array
     */
    public float[] getNormalizedCoordinatesAsFloatArray() {
        // Pairs are x then y for the corners (x,y), (x,y+s), (x+s,y), (x+s,y+s), where s is the
        // scale. With an offset of 320 out of 1280 and scale 0.5, x runs from 0.25 to 0.75.
        float current_x = currentX / screenWidth, current_y = currentY / screenHeight;
        float delta = currentScale;
        return new float[] {
                current_x,       current_y,
                current_x,       current_y + delta,
                current_x + delta, current_y,
                current_x + delta, current_y + delta
        };
    }

    /**
     * Returns to the whole frame with no offset; allowSingleTapOnly is left unchanged.
     */
    public void reset() {
        currentX = 0;
        currentY = 0;

        maxX = 0;
        maxY = 0;

        currentScale = 1.0f;
    }

    public interface Handler {
        /**
         * Receives each state change as a runnable; the controller never runs them itself.
         */
        void queueEvent(Runnable r);
        void onSingleTap(MotionEvent event);
    }
}
