package com.solrovia.mixstudio.utils;

import android.content.Context;

/** The theme's list divider between a RecyclerView's rows (orientation 1) or columns (0). */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    /**
     * orientation is androidx's VERTICAL (1) for rows or HORIZONTAL (0) for columns.
     */
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
