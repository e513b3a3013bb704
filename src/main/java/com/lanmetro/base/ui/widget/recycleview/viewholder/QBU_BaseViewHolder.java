/*
 * Holds a RecyclerView row and caches its check icon, info icon and title views, found by id in
 * the item view; findViewById leaves any the layout lacks null. createNewHolder is a factory
 * through the shared interface and returns a base holder even on a subclass that does not override
 * it.
 */
package com.lanmetro.base.ui.widget.recycleview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.base.ui.R;

public class QBU_BaseViewHolder extends RecyclerView.ViewHolder implements QBU_ViewHolder_Interface {
    public ImageView mCheckIcon;
    public ImageView mInfoIcon;
    public TextView mTittle;

    public Object mTag = null;

    public QBU_BaseViewHolder(View itemView) {
        super(itemView);

        mCheckIcon = itemView.findViewById(R.id.qbu_base_item_check);
        mInfoIcon = itemView.findViewById(R.id.qbu_base_item_info);
        mTittle = itemView.findViewById(R.id.qbu_base_item_tittle);
    }


    @Override
    public QBU_BaseViewHolder createNewHolder(View view) {
        return new QBU_BaseViewHolder(view);
    }


    @Override
    public void extraDataBind(Object extraData) {
        //...empty for default
    }
}
