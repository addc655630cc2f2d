/*
 * Frame layout that passes every touch through it to a full-screen controller without taking any
 * away from its children.
 */
package com.rentera.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ConfigurableFrameLayout extends FrameLayout {

    private FullScreenViewController controller;

    public ConfigurableFrameLayout(Context context) {
        super(context);
    }

    public ConfigurableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (controller != null) {
            controller.onTouchEvent(event);
        }
        // Returning false means the event still reaches the children and the controller only
        // observes. With no controller set, touches pass through unchanged.
        return false;
    }

    public void setFullScreenController(FullScreenViewController controller) {
        this.controller = controller;
    }

}
