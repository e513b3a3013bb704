package com.lanmetro.base.ui.widget.recycleview.viewholder;

import android.view.View;

/**
 * What every list/grid view holder offers besides its views.
 */
public interface QBU_ViewHolder_Interface {
    QBU_BaseViewHolder createNewHolder(View view);

    void extraDataBind(Object extraData);
}
