package com.lanmetro.base.ui.activity.fragment.slidemenudata;

/**
 * One entry of the slide menu. mItemType 1 marks an entry that is packed with others into a
 * four-split row; 0 is a normal row.
 */
public class SlideMenuItem
{
    /**
     * The constructor sets only the id and title; every other field keeps the default given below.
     */
    public int mId;
    public String mTitle;
    public String mSubtitle = null;
    public String mTailed = null;
    public String mIconUrl = null;
    public int mIconResId = 0;
    public int mIconSelectedResId = 0;
    public int mBtnIconResId = 0;
    public int mBtnId = 0;
    public int mItemType = 0;
    public boolean mIsEnable = true;

    public SlideMenuItem(int id, String title)
    {
        mId = id;
        mTitle = title;
    }
}
