package com.lanmetro.base.ui.activity.drawertoolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.activity.fragment.QBU_RightDrawerFragment;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;

/**
 * <p>
 * Implement the toolbar and right drawer.
 * </p>
 * <blockquote>
 *      ___________________________RIGHT DRAWER___________________________<br>
 *      |
 *      |--------- Toolbar ----------------------------------------------|<br>
 *      | left    |                                       |Main Content   |<br>
 *      | Drawer  |                                       |               |<br>
 *      | (0, 1)  |                                       |               |<br>
 *      |         |                                       |               |<br>                 
 *      |         |                                       |               |<br>                 
 *      |------------------------------------------------------------------<br>
 * </blockquote>
 * <br>
 */
public abstract class QBU_DrawerWithRight extends QBU_Toolbar
{
    /**
     * Values passed to onDrawerOpened to say which drawer changed.
     */
    public static final int DRAWER_TYPE_LEFT = 0;
    public static final int DRAWER_TYPE_RIGHT = 1;
    public static final int DRAWER_TYPE_FIX_LEFT = 2;

    private DrawerLayout mDrawerLayout = null;
    private ActionBarDrawerToggle mDrawerToggle = null;
    private QBU_RightDrawerFragment mRightDrawerFragment = null;
    private ViewGroup mRightDrawerContainer = null;

    /**
     * The right drawer is checked after any subclass handling; BACK closes it unless its fragment
     * consumes the key, and only reaches the activity when it is closed.
     */
    @Override
    public void onBackPressed()
    {
        if(!isRightDrawerOpened())
        {
            super.onBackPressed();
            return;
        }
        if(null != mRightDrawerFragment)
        {
            // The right drawer fragment may consume the BACK key itself.
            if(mRightDrawerFragment.processBackPressed())
                return;
        }
        openRightDrawer(false);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev)
    {
        if (((ev.getSource() & InputDevice.SOURCE_MOUSE) != 0))
        {
            int action = ev.getAction();
            switch (action)
            {
                case MotionEvent.ACTION_SCROLL:
                    // Scroll is forwarded only while the right drawer is open, so the main content
                    // does not scroll behind it.
                    if(isRightDrawerOpened())
                    {
                        if(null != mRightDrawerFragment)
                        {
                            // Forward the scroll event to the visible fragment of the right drawer
                            Fragment curChildFragment = mRightDrawerFragment.getVisibleChildFragment();
                            if (curChildFragment instanceof QBU_BaseFragment)
                            {
                                QBU_BaseFragment curFragment = (QBU_BaseFragment) curChildFragment;
                                View contentView = curFragment.getFragmentView();
                                if(null != contentView)
                                {
                                    contentView.dispatchGenericMotionEvent(ev);
                                    // Consumed even if the content view ignores it, so the event
                                    // does not also reach the views behind the drawer.
                                    return true;
                                }
                            }
                        }
                    }
                    break;
            }
        }
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    protected int getIdContentLayout()
    {
        return R.layout.qbu_right_drawer_fragment_with_toolbar;
    }

    /**
     * Runs before initControl, so the main container is inflated before subclasses look up views
     * inside it.
     */
    @Override
    protected boolean initBaseControl()
    {
        ViewGroup vgMainContainer = (ViewGroup) findViewById(R.id.qbu_fl_main_container_of_right_drawer);
        if(null == vgMainContainer)
        {
            showToast("Fail to get main container of right drawer layout control");
            return false;
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null)
            return false;

        // Inflate the main view with vgMainContainer as its layout parent
        int idMainContainer = getMainContainerOfRightDrawerLayoutId();
        // Resource ids are positive, so zero or less means a subclass returned no layout.
        if(0 >= idMainContainer)
        {
            showToast("Fail to get main container of right drawer layout Id");
            return false;
        }
        // Inflated with attachToRoot false so the container's layout parameters apply, then added
        // explicitly below.
        View convertView = inflater.inflate(idMainContainer, vgMainContainer, false);
        if(null == convertView)
        {
            showToast("Fail to create right drawer main view");
            return false;
        }

        vgMainContainer.addView(convertView);
        return super.initBaseControl();
    }

    @Override
    protected boolean initControl()
    {
        if(!super.initControl())
            return false;

        // initControl fails if the layout or fragment is missing, and later calls that use these
        // fields assume it succeeded.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.qbu_dl_drawer_layout);
        if (null == mDrawerLayout)
        {
            showToast("Fail to get drawer layout control");
            return false;
        }

        mRightDrawerFragment = (QBU_RightDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.qbu_fragment_right_drawer_container);
        if(null == mRightDrawerFragment)
        {
            showToast("Fail to get right drawer fragment ( fragment id: qbu_fragment_right_drawer_container )");
            return false;
        }

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.qbu_drawer_opened, R.string.qbu_drawer_closed);
        mDrawerLayout.setDrawerListener(new OnDrawerListener());

        // 嘗試改成不使用 navigation icon (往左的箭頭) 的toggle button
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setHomeAsUpIndicator(0);

        // Registered so this fragment's activity-created callback arrives, which is where its
        // container view is captured.
        addFragmentToWaitingInitialList(mRightDrawerFragment);

        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        // Assumes initControl succeeded; if it failed, the toggle is null and this call throws.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState)
    {
        if(fragment == mRightDrawerFragment)
        {
            mRightDrawerContainer = mRightDrawerFragment.getFragmentView();
            if(null == mRightDrawerContainer)
            {
                showToast("Fail to get right drawer container control");
                finish();
                return;
            }
            // When locked by default, the drawer cannot be opened by an edge swipe;
            // openRightDrawer unlocks it and closing locks it again.
            if(defaultOnRightDrawerLocked())
                setDrawerLockMode(mDrawerLayout,mRightDrawerContainer,DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        super.onFragmentActivityCreated(fragment, savedInstanceState);
    }

    protected int getMainContainerOfRightDrawerLayoutId()
    {
        return R.layout.qbu_main_frame_fragment_with_toolbar;
    }

    protected abstract boolean defaultOnRightDrawerLocked();

    /**
     * -1 is not a DrawerLayout lock mode, so it marks a missing layout or drawer view.
     */
    protected int getDrawerLockMode(DrawerLayout drawLayout, ViewGroup drawerView)
    {
        if((null != drawLayout) && (null != drawerView))
            return drawLayout.getDrawerLockMode(drawerView);
        return -1;
    }

    /**
     * Returns false without effect when the layout or drawer view is not yet known.
     */
    protected boolean setDrawerLockMode(DrawerLayout drawLayout, ViewGroup drawerView, int lockMode)
    {
        if((null != drawLayout) && (null != drawerView))
        {
            drawLayout.setDrawerLockMode(lockMode,drawerView);
            return true;
        }
        return false;
    }

    /**
     * Check whether right drawer is opened or not.
     *
     * @return true: opened, false: closed
     */
    public boolean isRightDrawerOpened()
    {
        // Assumes the container has been captured; unlike the left drawer check, there is no null
        // guard here.
        return mDrawerLayout.isDrawerOpen(mRightDrawerContainer);
    }

    /**
     * Open/close right drawer.
     *
     * @param open true: open, false: close
     */
    public void openRightDrawer(boolean open)
    {
        if(!open)
            mDrawerLayout.closeDrawer(mRightDrawerContainer);
        else
        {
            // A drawer locked closed will not open, so the lock is lifted first; the close
            // listener puts it back.
            if(defaultOnRightDrawerLocked())
                setDrawerLockMode(mDrawerLayout,mRightDrawerContainer,DrawerLayout.LOCK_MODE_UNLOCKED);
            mDrawerLayout.openDrawer(mRightDrawerContainer);
        }
    }

    /**
     * Add view to right drawer.
     * Make sure the right drawer ( {@link QBU_RightDrawerFragment} ) has been initialized.
     *
     * @param layoutId  The layout id of the view
     * @return true: successful, false: failed
     */
    public boolean addViewToRightDrawer(int layoutId)
    {
        return addViewToParentFragment(mRightDrawerFragment,layoutId);
    }

    /**
     * Remove view from right drawer.
     * Make sure the right drawer ( {@link QBU_RightDrawerFragment} ) has been initialized.
     *
     * @param v  The view want to remove
     * @return true: successful, false: failed
     */
    public boolean removeViewFromRightDrawer(View v)
    {
        return removeViewFromParentFragment(mRightDrawerFragment,v);
    }

    /**
     * Remove all views from right drawer.
     * Make sure the right drawer ( {@link QBU_RightDrawerFragment} ) has been initialized.
     *
     * @return true: successful, false: failed
     */
    public boolean removeAllViewsFromRightDrawer()
    {
        return removeAllViewsFromParentFragment(mRightDrawerFragment);
    }

    /**
     * Get visible fragment of right drawer.
     * Make sure the right drawer ( {@link QBU_RightDrawerFragment} ) has been initialized.
     *
     * @return  The fragment instance. null: failed or no fragment in right drawer.
     */
    public Fragment getVisibleFragmentFromRightDrawer()
    {
        return getVisibleFragmentFromParentFragment(mRightDrawerFragment);
    }

    /**
     * Get the count of back stack entries of right drawer.
     * Make sure the right drawer ( {@link QBU_RightDrawerFragment} ) has been initialized.
     *
     * @return  The count of back stack entries. -1: failed
     */
    public int getBackStackEntryCountFromRightDrawer()
    {
        return getBackStackEntryCountFromParentFragment(mRightDrawerFragment);
    }

    /**
     * Add the fragment to right drawer.
     * Make sure the right drawer ( {@link QBU_RightDrawerFragment} ) has been initialized.
     *
     * @param newFragment The fragment instance
     *
     * @return true: successful, false: failed
     */
    public boolean addFragmentToRightDrawer(Fragment newFragment)
    {
        return addChildFragmentToParentFragment(mRightDrawerFragment,newFragment);
    }

    /**
     * Add the fragment to right drawer.
     * Make sure the right drawer ( {@link QBU_RightDrawerFragment} ) has been initialized.
     *
     * @param newFragment The fragment instance
     * @param clearHistory Whether clear fragment history in the stack
     *
     * @return true: successful, false: failed
     */
    public boolean addFragmentToRightDrawer(Fragment newFragment, boolean clearHistory)
    {
        return addChildFragmentToParentFragment(mRightDrawerFragment,newFragment,clearHistory);
    }

    /**
     * Replace the fragment to right drawer.
     * Make sure the right drawer ( {@link QBU_RightDrawerFragment} ) has been initialized.
     *
     * @param newFragment The fragment instance
     *
     * @return true: successful, false: failed
     */
    public boolean replaceFragmentToRightDrawer(Fragment newFragment)
    {
        return replaceChildFragmentToParentFragment(mRightDrawerFragment,newFragment);
    }

    /**
     * Replace the fragment to right drawer.
     * Make sure the right drawer ( {@link QBU_RightDrawerFragment} ) has been initialized.
     *
     * @param newFragment The fragment instance
     * @param clearHistory Whether clear fragment history in the stack
     *
     * @return true: successful, false: failed
     */
    public boolean replaceFragmentToRightDrawer(Fragment newFragment, boolean clearHistory)
    {
        return replaceChildFragmentToParentFragment(mRightDrawerFragment,newFragment,clearHistory);
    }

    /**
     * Replace the fragment to right drawer.
     * Make sure the right drawer ( {@link QBU_RightDrawerFragment} ) has been initialized.
     *
     * @param containerViewId The container view id. ( {@link #getFragmentContainerId()} is used if it is not greater than 0 ).
     * @param clearHistory Whether clear fragment history in the stack
     * @param newFragment The fragment instance
     * @param fragmentTransactionName       The name of fragment transaction.
     * @param immediateExecuted             true: called {@link FragmentManager#executePendingTransactions()} method right away, false: not called {@link FragmentManager#executePendingTransactions()} method.
     * @param fragmentTag                   The tag of fragment when we add it to container activity.
     * @param allowingStateLoss             true: call {@link FragmentTransaction#commitAllowingStateLoss()}, false: call {@link FragmentTransaction#commit()}
     *
     * @return true: successful, false: failed
     */
    public boolean replaceFragmentToRightDrawer(int containerViewId,
                                                boolean clearHistory,
                                                Fragment newFragment,
                                                String fragmentTransactionName,
                                                boolean immediateExecuted,
                                                String fragmentTag,
                                                boolean allowingStateLoss)
    {
        return replaceChildFragmentToParentFragment(mRightDrawerFragment,containerViewId,clearHistory,newFragment,
                fragmentTransactionName,immediateExecuted,fragmentTag,allowingStateLoss);
    }

    /**
     * Called with DRAWER_TYPE_* and whether that drawer is now open; also used for the left drawer
     * in subclasses.
     */
    protected abstract void onDrawerOpened(int drawerType, boolean open);

    private class OnDrawerListener implements DrawerLayout.DrawerListener
    {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset)
        {
            mDrawerToggle.onDrawerSlide(drawerView,slideOffset);
        }

        @Override
        public void onDrawerOpened(View drawerView)
        {
            mDrawerToggle.onDrawerOpened(drawerView);
            QBU_DrawerWithRight.this.onDrawerOpened(DRAWER_TYPE_RIGHT,true);
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onDrawerClosed(View drawerView)
        {
            mDrawerToggle.onDrawerClosed(drawerView);

            // Locks again after every close, so a drawer that is locked by default can only be
            // opened through openRightDrawer.
            if(defaultOnRightDrawerLocked())
                setDrawerLockMode(mDrawerLayout,mRightDrawerContainer,DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            QBU_DrawerWithRight.this.onDrawerOpened(DRAWER_TYPE_RIGHT,false);
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onDrawerStateChanged(int newState)
        {
            mDrawerToggle.onDrawerStateChanged(newState);
        }
    }
}
