package com.rentera.client.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List view of the contacts list, filtered by the search text through the ListView text filter.
 */
public class RenteraFilterListView extends RenteraListView {
    public RenteraFilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
