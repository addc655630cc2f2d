/*
 * Measures views from size and mode pairs, and tells a fragment on each layout pass whether the
 * soft keyboard seems to be showing.
 */
package com.rentera.util;

import android.view.View;
import android.view.ViewTreeObserver;

import com.rentera.client.activity.fragment.RenteraFragment;

/**
 * Helper utility class for manipulating Views.
 */
public class ViewUtils {

    /**
     * Returns nothing; the sizes are read afterwards from the view's measured width and height.
     */
    public static void getMeasurements(View v, int width, int widthSpecMode, int height, int heightSpecMode) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, widthSpecMode),
                  View.MeasureSpec.makeMeasureSpec(height, heightSpecMode));
    }

    public static void registerKeyboardListener(final View view, final RenteraFragment fragment) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // With a root of 1920 and a view of 1200, the difference is 720, so the keyboard
                // counts as showing. The listener is never removed.
                int heightDiff = view.getRootView().getHeight() - view.getHeight();

                // A height difference above 100 is taken to mean the keyboard is showing
                if (heightDiff > 100) {
                    fragment.setKeyboardShowing(true);
                } else {
                    fragment.setKeyboardShowing(false);
                }
            }
        });
    }
}
