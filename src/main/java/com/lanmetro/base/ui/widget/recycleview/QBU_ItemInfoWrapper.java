/*
 * Holds one list entry: a view type, a title, an attached object of any type, a sort order and a
 * checked flag. The three-argument constructor gives each entry a new default display config; the
 * four-argument one stores the config it is given.
 */
package com.lanmetro.base.ui.widget.recycleview;

public class QBU_ItemInfoWrapper {
    /**
     * Starts at -1, but both constructors overwrite it.
     */
    protected int mViewType = -1;
    protected Object mAttached = null;

    public int order = 0;

    public String mTitle = null;

    public boolean isChecked = false;

    QBU_DisplayConfig mConfig = null;

    public QBU_ItemInfoWrapper(int viewType, String title, Object attach)
    {
        mViewType = viewType;
        mTitle = title;
        mAttached = attach;

        mConfig = new QBU_DisplayConfig();
    }

    public QBU_ItemInfoWrapper(int viewType, String title, Object attach, QBU_DisplayConfig config)
    {
        mViewType = viewType;
        mTitle = title;
        mAttached = attach;

        mConfig = config;
    }

    public QBU_DisplayConfig getConfig() {
        return mConfig;
    }


    public int getViewType()
    {
        return mViewType;
    }

    public Object getAttached()
    {
        return mAttached;
    }
}
