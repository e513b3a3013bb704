package com.lanmetro.base.ui.activity.fragment.slidemenudata;

import android.view.View;

/**
 * A row of the slide menu: the attached SlideMenuItem (type 0) or SlideMenuFourSplitItem (type 1),
 * the index selected in it (-1: not selected) and the view last bound to it.
 */
public class SlideMenuItemInfo
{
    private int mType;
    private Object mItemAttached;
    /**
     * Starts at -1, nothing selected; setIndexSelected stores any value without checking it.
     */
    private int mIndexSelected = -1;
    private View mViewAttached = null;

    public SlideMenuItemInfo(int type, Object item)
    {
        mType = type;
        mItemAttached = item;
    }

    public SlideMenuItemInfo(Object item)
    {
        // The type follows the object's class: 1 for a SlideMenuFourSplitItem, 0 for anything
        // else, including null.
        this(item instanceof SlideMenuFourSplitItem ? 1 : 0, item);
    }

    public int getType()
    {
        return mType;
    }

    public Object getItemAttached()
    {
        return mItemAttached;
    }

    public int getIndexSelected()
    {
        return mIndexSelected;
    }

    public void setIndexSelected(int index)
    {
        mIndexSelected = index;
    }

    public void setViewAttached(View view)
    {
        mViewAttached = view;
    }
}
