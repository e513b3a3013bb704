package com.lanmetro.base.ui.widget.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager that lays out all of its rows at full height and does not scroll itself, so
 * the grid can sit inside a scrolling parent.
 */
public class QBU_FullyGridLayoutManager extends GridLayoutManager {

    public QBU_FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false leaves vertical scroll gestures to the scrolling parent.
        return false;
    }
}
