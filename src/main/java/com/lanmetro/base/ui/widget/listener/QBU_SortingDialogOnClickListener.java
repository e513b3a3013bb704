package com.lanmetro.base.ui.widget.listener;

import android.content.DialogInterface;

/**
 * Listener of the sorting dialog, serving its option list ("which" is the option index) and both
 * buttons (BUTTON_POSITIVE: descending, BUTTON_NEGATIVE: ascending). The dialog hands it the
 * options and the starting choice before it shows.
 */
public abstract class QBU_SortingDialogOnClickListener implements DialogInterface.OnClickListener {
    protected String[] mSortingArray = null;
    protected int mSelectIndex = 0;
    protected int mSortingTypeId = 0;

    /**
     * Call before the dialog shows; until then mSortingArray is null and the index and type id are
     * 0.
     */
    public void setDefaultValue(String[] sortingArray, int selectIndex, int sortingTypeId) {
        mSortingArray = sortingArray;
        mSelectIndex = selectIndex;
        mSortingTypeId = sortingTypeId;
    }
}
