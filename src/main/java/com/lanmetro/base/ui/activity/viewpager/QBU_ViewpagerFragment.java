/*
 * Abstract base for pages shown in a ViewPager. Subclasses supply their pages through
 * getViewpagerInfo, which is asked for positions 0, 1, 2 and so on until it returns null. init
 * collects the pages, hands them to a QBU_ViewpagerAdapter on the child fragment manager and
 * attaches that adapter to the pager. Page changes come back through viewpagerCallback, which
 * records the current position and forwards it to onViewPagerSwitch, and back presses go to the
 * current page's fragment.
 */
package com.lanmetro.base.ui.activity.viewpager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;

import java.util.ArrayList;

public abstract class QBU_ViewpagerFragment extends QBU_BaseFragment {

    private ViewPager mViewPager;
    protected View mRootView;
    /**
     * Must return info for consecutive positions from 0, and null after the last page.
     */
    protected abstract ViewpagerInfo getViewpagerInfo(int position);
    protected abstract void onViewPagerSwitch(int currentPosition);

    private QBU_ViewpagerAdapter mViewpagerAdapter;
    private ArrayList<ViewpagerInfo> mViewpagerInfoList = new ArrayList<>();
    /**
     * Updated only through viewpagerCallback; stays 0 until the adapter reports a page.
     */
    private int currentPagePosition = 0;

    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.qbu_activity_viewpager;
    }

    @Override
    protected boolean init(ViewGroup rootView){
        mRootView = rootView;


        ViewpagerInfo viewpagerInfo;
        int position = 0;

        // Clearing the list keeps a repeated init from adding the pages twice.
        if(mViewpagerInfoList != null) {
            mViewpagerInfoList.clear();
        }

        // The adapter is made once and reused if init runs again.
        if(mViewpagerAdapter == null) {
            mViewpagerAdapter = new QBU_ViewpagerAdapter(getContext(), getChildFragmentManager(), viewpagerCallback);
        }

        // For example, if pages A and B are returned for positions 0 and 1 and null for 2, the
        // list is [A, B]. A null at position 0, or any info with a null fragment, shows a toast
        // and returns before the pager gets an adapter.
        while(true){
            viewpagerInfo = getViewpagerInfo(position);

            if(viewpagerInfo == null){
                if(mViewpagerInfoList != null && mViewpagerInfoList.size() >= 1) {
                    mViewpagerAdapter.setViewpagerInfo(mViewpagerInfoList);
                }else{
                    Toast.makeText(getContext(), "Please give at least one fragment for using QBU ViewPager", Toast.LENGTH_LONG).show();
                    return true;
                }
                break;
            }else if(viewpagerInfo.mPageFragment == null){
                Toast.makeText(getContext(), "Please new your fragment instance at fragment init()", Toast.LENGTH_LONG).show();
                return true;
            }else{
                mViewpagerInfoList.add(viewpagerInfo);
            }
            position++;
        }

        mViewPager = (ViewPager) mRootView.findViewById(R.id.qbu_viewPager);
        mViewPager.setAdapter(mViewpagerAdapter);
        // Notifies after setAdapter so the pager reads the list now filled in.
        mViewpagerAdapter.notifyDataSetChanged();

        return true;
    }

    @Override
    protected void deinit() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the fragment references and then the list itself; processBackPressed checks for
        // the null list.
        if(mViewpagerInfoList != null){
            for(ViewpagerInfo vpInfo : mViewpagerInfoList){
                vpInfo.mPageFragment = null;
            }

            mViewpagerInfoList.clear();
            mViewpagerInfoList = null;
        }
    }

    @Override
    public boolean processBackPressed(){
        // Asks the fragment at currentPagePosition whether it used the back press.
        if(mViewpagerInfoList != null && !mViewpagerInfoList.isEmpty())
            return mViewpagerInfoList.get(currentPagePosition).mPageFragment.processBackPressed();
        else
            return false;
    }

    public static class ViewpagerInfo{
        public String mPagerTitle;
        public QBU_BaseFragment mPageFragment;

        public ViewpagerInfo(String pagerTitle, QBU_BaseFragment fragment){
            mPagerTitle = pagerTitle;
            mPageFragment = fragment;
        }
    }

    interface IViewpagerCallback{
        void onPageSwitch(int position);
    }

    /**
     * A field initializer, so it already exists when init passes it to the adapter.
     */
    IViewpagerCallback viewpagerCallback = new IViewpagerCallback() {
        @Override
        public void onPageSwitch(int position) {
            currentPagePosition = position;
            onViewPagerSwitch(position);
        }
    };
}
