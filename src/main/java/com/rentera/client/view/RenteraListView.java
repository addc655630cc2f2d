package com.rentera.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The app's list view (rosters, meetings), used through the ListView API.
 */
public class RenteraListView extends ListView {
    public RenteraListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
