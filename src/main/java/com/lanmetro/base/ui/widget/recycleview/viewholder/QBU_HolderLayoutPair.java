package com.lanmetro.base.ui.widget.recycleview.viewholder;

/**
 * The view holder class and the item layout used for one view type.
 */
public class QBU_HolderLayoutPair {
    /**
     * Both fields are final, so one pair can be shared by every adapter that uses it.
     */
    private final Class<?> mHolderClass;
    private final int mResId;

    public QBU_HolderLayoutPair(Class<?> holderClass, int resId) {
        mHolderClass = holderClass;
        mResId = resId;
    }

    public Class<?> getHolderClass() {
        return mHolderClass;
    }

    public int getResId() {
        return mResId;
    }
}
