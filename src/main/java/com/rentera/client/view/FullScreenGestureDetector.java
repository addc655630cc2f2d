/*
 * Turns raw touch events into pinch, pan, single-tap and double-tap callbacks on a Listener. Each
 * event passed to onTouchEvent goes to a ScaleGestureDetector and a GestureDetector, both of which
 * report back to this object, and this object forwards the results to the listener; with no
 * listener, every forwarded callback returns false.
 */
package com.rentera.client.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Gesture detector for full screen video view
 */

public class FullScreenGestureDetector extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    private ScaleGestureDetector scaleDetector;
    private GestureDetector doubleTapDetector;
    private Listener listener;

    public FullScreenGestureDetector(Context context, Listener listener) {
        scaleDetector = new ScaleGestureDetector(context, this);
        doubleTapDetector = new GestureDetector(context.getApplicationContext(), this, null);
        this.listener = listener;
    }

    /**
     * Always returns true so the view keeps receiving the rest of the gesture's events, and both
     * detectors see every event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        doubleTapDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return listener != null ? listener.onDoubleTap(motionEvent) : false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return listener != null ? listener.onSingleTapConfirmed(motionEvent) : false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Returning true lets the scale gesture continue, so onScale calls follow.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The factor is inverted, so spreading the fingers by a factor of 2 is passed on as 0.5.
        // Focus coordinates are truncated to whole pixels before the call.
        return listener != null ? listener.onScale(1.0f / detector.getScaleFactor(), (int) detector.getFocusX(), (int) detector.getFocusY()) : false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX and distanceY are the movement since the previous scroll callback, measured as
        // the previous position minus the current one.
        return listener != null ? listener.onDrag(distanceX, distanceY) : false;
    }

    public interface Listener {
        boolean onDrag(float dX, float dY);
        boolean onScale(float scaleFactor, float centerX, float centerY);
        boolean onSingleTapConfirmed(MotionEvent event);
        boolean onDoubleTap(MotionEvent event);
    }
}
