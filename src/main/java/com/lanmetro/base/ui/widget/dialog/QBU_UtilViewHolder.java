package com.lanmetro.base.ui.widget.dialog;

/**
 * Tag of a dialog list row: the row's position.
 */
public class QBU_UtilViewHolder {
    /**
     * Defaults to 0, which is also the first row's position.
     */
    public int position = 0;
}
