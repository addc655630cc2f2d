package com.rentera.client.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

/**
 * The app's search field for action bars.
 */
public class RenteraSearchView extends SearchView {
    public RenteraSearchView(Context context) {
        super(context);
    }

    public RenteraSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
