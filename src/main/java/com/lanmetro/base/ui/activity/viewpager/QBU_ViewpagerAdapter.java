/*
 * Serves page fragments and titles from the ViewpagerInfo list handed over by
 * QBU_ViewpagerFragment. Each change of the primary page is reported through the
 * IViewpagerCallback given at construction. Until setViewpagerInfo is called, the adapter reports
 * zero pages.
 */
package com.lanmetro.base.ui.activity.viewpager;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

class QBU_ViewpagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    /**
     * Starting at -1 makes the first setPrimaryItem call, even for position 0, fire the callback.
     */
    private int mCurrentPos = -1;
    private QBU_ViewpagerFragment.IViewpagerCallback mViewpagerCallback = null;
    private ArrayList<QBU_ViewpagerFragment.ViewpagerInfo> mViewpagerInfoList = null;

    public QBU_ViewpagerAdapter(Context context, FragmentManager fm, QBU_ViewpagerFragment.IViewpagerCallback callback) {
        super(fm);
        mContext = context;
        mViewpagerCallback = callback;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls setPrimaryItem again and again for the same page, so only real changes
        // are forwarded; the callback must be non-null.
        if (position != mCurrentPos){
            mViewpagerCallback.onPageSwitch(position);
            mCurrentPos = position;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // With no list the count is 0, so the pager does not ask for items.
        if (mViewpagerInfoList == null) {
            return null;
        }else{
            return mViewpagerInfoList.get(position).mPageFragment;
        }


    }

    @Override
    public int getCount() {
        if (mViewpagerInfoList == null) {
            return 0;
        }else{
            return mViewpagerInfoList.size();
        }

    }

    //Using ViewPagerTab must override this method that provide a title
    @Override
    public CharSequence getPageTitle(int position) {

        if (mViewpagerInfoList != null)
            return mViewpagerInfoList.get(position).mPagerTitle;

        else
            return "";
    }

    /**
     * Keeps the caller's list itself, so the owner's later changes show up here; the caller must
     * then call notifyDataSetChanged.
     */
    public void setViewpagerInfo(ArrayList<QBU_ViewpagerFragment.ViewpagerInfo> list) {
        mViewpagerInfoList = list;
    }
}
