package com.lanmetro.base.ui.activity.fragment.slidemenudata;

/**
 * A group row of the slide menu. A group with children expands instead of being selected, unless
 * it ignores that conflict.
 */
public class SlideMenuGroupItemInfo extends SlideMenuItemInfo
{
    private boolean mHasChild;
    private boolean mIgnoreConflict;

    public SlideMenuGroupItemInfo(boolean hasChild, int type, Object item, boolean ignoreConflict)
    {
        super(type, item);
        mHasChild = hasChild;
        mIgnoreConflict = ignoreConflict;
    }

    public boolean hasChild()
    {
        return mHasChild;
    }

    public void setHasChild(boolean hasChild)
    {
        mHasChild = hasChild;
    }

    public boolean canBeSelected()
    {
        // setHasChild can change this later: a group that gains children stops being selectable
        // unless it was built with ignoreConflict.
        return !mHasChild || mIgnoreConflict;
    }
}
