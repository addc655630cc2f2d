package com.rentera.client.view;

import android.content.Context;

/**
 * A divider line between the items of a RecyclerView, along its orientation.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
