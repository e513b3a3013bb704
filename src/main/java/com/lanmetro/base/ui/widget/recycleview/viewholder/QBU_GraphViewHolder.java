/*
 * Adds an item graph image, found by id in the same row view after the base holder binds its own
 * views.
 */
package com.lanmetro.base.ui.widget.recycleview.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.lanmetro.base.ui.R;

public class QBU_GraphViewHolder extends QBU_BaseViewHolder {
    public ImageView mItemGraph;

    public QBU_GraphViewHolder(View itemView) {
        super(itemView);
        mItemGraph = itemView.findViewById(R.id.qbu_base_item_graph);
    }
}
