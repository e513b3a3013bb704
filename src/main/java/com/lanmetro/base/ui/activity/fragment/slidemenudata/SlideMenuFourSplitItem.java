/*
 * Keeps the row's entries in insertion order. get returns null and remove does nothing for an
 * index out of range instead of throwing. getItemList hands out the live list, so changes through
 * it change the row.
 */
package com.lanmetro.base.ui.activity.fragment.slidemenudata;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to four slide menu entries shown side by side in one row.
 */
public class SlideMenuFourSplitItem
{
    private List<SlideMenuItem> mItemList = new ArrayList<>();

    public void add(SlideMenuItem item)
    {
        mItemList.add(item);
    }

    public SlideMenuItem get(int index)
    {
        return (index >= 0 && index < mItemList.size()) ? mItemList.get(index) : null;
    }

    public void remove(int index)
    {
        if (index >= 0 && index < mItemList.size())
            mItemList.remove(index);
    }

    public int itemCount()
    {
        return mItemList.size();
    }

    public List<SlideMenuItem> getItemList()
    {
        return mItemList;
    }
}
