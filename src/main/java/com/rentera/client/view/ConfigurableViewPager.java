/*
 * ViewPager whose page swiping can be switched off. When it is disabled, the pager neither
 * intercepts nor handles touch events, so the pages' own views still receive them.
 */
package com.rentera.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ConfigurableViewPager extends ViewPager {

    private boolean enableSideSwipe = true;

    public ConfigurableViewPager(Context context) {
        super(context);
    }

    public ConfigurableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns this so the call can be chained. Swiping is enabled by default.
     */
    public ConfigurableViewPager setEnableSideswipe(boolean enableSideSwipe) {
        this.enableSideSwipe = enableSideSwipe;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enableSideSwipe) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enableSideSwipe) {
            return super.onTouchEvent(event);
        }
        return false;
    }
}
