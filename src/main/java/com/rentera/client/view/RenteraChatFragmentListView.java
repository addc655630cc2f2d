package com.rentera.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The chat message list: pulled down at its top it asks for older messages, and it reports when
 * its size changes (for example when the keyboard opens).
 */
public class RenteraChatFragmentListView extends PullToRefreshBase<ListView> {

    public interface OnResizeListener {
        void onSizeChanged();
    }

    private OnResizeListener onResizeListener;

    public RenteraChatFragmentListView(Context context) {
        super(context);
    }

    public RenteraChatFragmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0) return true;
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        onResizeListener = listener;
    }

    public void setHeaderLoadingViewText(int resId) {
        setRefreshingLabel(getContext().getString(resId));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onResizeListener != null) {
            onResizeListener.onSizeChanged();
        }
    }
}
