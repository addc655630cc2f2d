package com.rentera.client.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * ListView that can collapse a row: after a delay the row shrinks to no height, then the listener
 * removes its item and the list refreshes (the row gets its height back for reuse).
 */
public class AnimatedListView extends ListView {
    private static final long COLLAPSE_DURATION_MS = 300;

    public interface onCollapseCompleteListener {
        void onCollapseComplete(int index);
    }

    private onCollapseCompleteListener collapseCompleteListener;

    public AnimatedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCollapseCompleteListener(onCollapseCompleteListener listener) {
        collapseCompleteListener = listener;
    }

    public void startCollapse(final ViewGroup row, final int index, int delayMs) {
        final int height = row.getHeight();
        final ViewGroup.LayoutParams params = row.getLayoutParams();
        final int originalHeight = params.height;
        ValueAnimator animator = ValueAnimator.ofInt(height, 0).setDuration(COLLAPSE_DURATION_MS);
        animator.setStartDelay(delayMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                row.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                params.height = originalHeight;
                row.setLayoutParams(params);
                if (collapseCompleteListener != null) {
                    collapseCompleteListener.onCollapseComplete(index);
                }
                if (getAdapter() instanceof BaseAdapter) {
                    ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                }
            }
        });
        animator.start();
    }
}
