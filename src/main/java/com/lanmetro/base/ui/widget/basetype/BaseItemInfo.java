/*
 * Holds the data for one list item: a title, an arbitrary attached object, three display flags,
 * and a view type that stays -1 when no type is given.
 */
package com.lanmetro.base.ui.widget.basetype;

public class BaseItemInfo {
    protected int mViewType = -1;
    protected Object mAttached = null;

    public String mTitle=null;
    public boolean isChecked = false;
    public boolean hasInfoIcon = false;
    public boolean canBeCheck = false;

    public BaseItemInfo() {
    }

    public BaseItemInfo(int type) {
        mViewType = type;
    }

    public BaseItemInfo(int type, String title, Object attached) {
        mViewType = type;
        mTitle = title;
        mAttached = attached;
    }

    public int getViewType() {
        return mViewType;
    }

    public Object getAttached() {
        return mAttached;
    }
}
