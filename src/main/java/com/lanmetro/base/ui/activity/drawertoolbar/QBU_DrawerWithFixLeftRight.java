package com.lanmetro.base.ui.activity.drawertoolbar;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.activity.fragment.QBU_FixLeftDrawerFragment;
import com.lanmetro.base.ui.activity.fragment.QBU_LeftDrawerFragment;

/**
 * <p>
 * Implement the toolbar and the drawers (a right drawer, a fix-left drawer and a left drawer).<br>
 * </p>
 * <blockquote>
 *      ___________________________RIGHT DRAWER___________________________<br>
 *      |
 *      |--------- Toolbar ----------------------------------------------|<br>
 *      | fix-left|--------[ LEFT DRAWER ]---------------|Main Content   |<br>
 *      | (0, 1)  |                     ^                 |               |<br>
 *      | Drawer  |                     |                 |               |<br>
 *      |         |              Fragment Container       |               |<br>
 *      |         |                                       |               |<br>                 
 *      |         |---------------------------------------|               |<br>                 
 *      |------------------------------------------------------------------<br>
 * </blockquote>
 * <br>
 */
public abstract class QBU_DrawerWithFixLeftRight extends QBU_DrawerWithRight
{
    /**
     * This drawer layout sits inside the right drawer's main container and holds the left drawer;
     * the fix-left drawer is a plain container beside it.
     */
    private DrawerLayout mInnerDrawerLayout = null;
    private ActionBarDrawerToggle mInnerDrawerToggle = null;
    protected QBU_FixLeftDrawerFragment mFixLeftDrawerFragment = null;
    private ViewGroup mFixLeftDrawerContainer = null;
    protected QBU_LeftDrawerFragment mLeftDrawerFragment = null;
    private ViewGroup mLeftDrawerContainer = null;

    /**
     * Tracked separately so each icon setter can recompute the combined state without losing the
     * other flag.
     */
    protected boolean mShowHomeAsUpIcon = false;
    protected boolean mShowHomeAsDrawerToggleIcon = false;

    /**
     * Back closes the left drawer first; the right drawer and the activity only see BACK when the
     * left drawer is closed.
     */
    @Override
    public void onBackPressed()
    {
        if(!isLeftDrawerOpened())
        {
            super.onBackPressed();
            return;
        }
        if(null != mLeftDrawerFragment)
        {
            // The left drawer fragment may consume the BACK key itself.
            if(mLeftDrawerFragment.processBackPressed())
                return;
        }
        // Reached when the left drawer is open and its fragment did not consume BACK, so BACK only
        // closes the drawer.
        openLeftDrawer(false);
    }

    // ---------------------------------------------------------
    // The following methods are related to toolbar and inner drawer layout with left drawer and fix-left drawer.
    // ---------------------------------------------------------
    @Override
    protected boolean initControl()
    {
        // The base class must run first: it finds the right drawer layout, and the inner drawer
        // layout only exists after the main container layout has been inflated into it.
        if(!super.initControl())
            return false;
        mInnerDrawerLayout = (DrawerLayout) findViewById(R.id.qbu_dl_inner_drawer_layout);
        if (null == mInnerDrawerLayout)
        {
            showToast("Fail to get inner drawer layout control");
            return false;
        }

        // Both drawer fragments are declared in the layout, so they are looked up by container id
        // rather than created here.
        FragmentManager fm = getSupportFragmentManager();
        mFixLeftDrawerFragment = (QBU_FixLeftDrawerFragment) fm.findFragmentById(R.id.qbu_fragment_fix_left_drawer_container);
        if(null == mFixLeftDrawerFragment)
        {
            showToast("Fail to get fix-left drawer fragment ( fragment id: qbu_fragment_fix_left_drawer_container )");
            return false;
        }
        // Registered so the activity waits for this fragment's activity-created callback, which is
        // where its container view is captured.
        addFragmentToWaitingInitialList(mFixLeftDrawerFragment);

        mLeftDrawerFragment = (QBU_LeftDrawerFragment) fm.findFragmentById(R.id.qbu_fragment_left_drawer_container);
        if(null == mLeftDrawerFragment)
        {
            showToast("Fail to get left drawer fragment ( fragment id: qbu_fragment_left_drawer_container )");
            return false;
        }
        addFragmentToWaitingInitialList(mLeftDrawerFragment);

        // This toggle shares the string resources with the right drawer toggle but drives only the
        // inner (left) drawer.
        mInnerDrawerToggle = new ActionBarDrawerToggle(this,mInnerDrawerLayout,R.string.qbu_drawer_opened,R.string.qbu_drawer_closed);
        // Replaces any listener on the inner layout, so drawer events reach the toggle only
        // through OnInnerDrawerListener.
        mInnerDrawerLayout.setDrawerListener(new OnInnerDrawerListener());
        return true;
    }

    // ---------------------------------------------------------
    // Drawer event listener and drawer toggle listener
    // ---------------------------------------------------------
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        // Assumes initControl succeeded; if it failed, the toggle is null and this call throws.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mInnerDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The inner toggle gets the Home/Up click first so the button opens or closes the left
        // drawer; other items fall through.
        if (mInnerDrawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mInnerDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Container fields stay null until this callback runs for each fragment, so drawer queries
     * made earlier report closed or invisible.
     */
    @Override
    public void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState)
    {
        if(fragment == mFixLeftDrawerFragment)
        {
            mFixLeftDrawerContainer = mFixLeftDrawerFragment.getFragmentView();
            if(null == mFixLeftDrawerContainer)
            {
                showToast("Fail to get fix-left  drawer container control");
                // Without its container the drawer cannot be shown, locked or opened, so the
                // activity is finished instead of running half set up.
                finish();
                return;
            }
        }
        else if(fragment == mLeftDrawerFragment)
        {
            mLeftDrawerContainer = mLeftDrawerFragment.getFragmentView();
            if(null == mLeftDrawerContainer)
            {
                showToast("Fail to get left  drawer container control");
                finish();
                return;
            }
        }

        // Always called, so the base class also sees fragments that are not drawers here.
        super.onFragmentActivityCreated(fragment, savedInstanceState);
    }

    /**
     * Overrides the base layout so the right drawer's main container holds the inner drawer layout
     * rather than a plain main frame.
     */
    @Override
    protected int getMainContainerOfRightDrawerLayoutId()
    {
        return R.layout.qbu_navigation_drawer_fragment_with_toolbar;
    }

    /**
     * Same forwarding as the base class, but for the left drawer; if the left drawer is closed,
     * the base class may forward to the right drawer instead.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev)
    {
        // Only mouse wheel scrolls are redirected; touch and other generic events go through the
        // normal dispatch.
        if (((ev.getSource() & InputDevice.SOURCE_MOUSE) != 0))
        {
            int action = ev.getAction();
            switch (action)
            {
                case MotionEvent.ACTION_SCROLL:
                    if(isLeftDrawerOpened())
                    {
                        if(null != mLeftDrawerFragment)
                        {
                            // Forward the scroll event to the visible fragment of the left drawer
                            Fragment curChildFragment = mLeftDrawerFragment.getVisibleChildFragment();
                            if (curChildFragment instanceof QBU_BaseFragment)
                            {
                                QBU_BaseFragment curFragment = (QBU_BaseFragment) curChildFragment;
                                View contentView = curFragment.getFragmentView();
                                if(null != contentView)
                                {
                                    // The event is marked handled even when the content view
                                    // ignores it, so it never also reaches the views behind the
                                    // drawer.
                                    contentView.dispatchGenericMotionEvent(ev);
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

    // ---------------------------------------------------------
    // The following methods are related to fix-left drawer layout.
    // ---------------------------------------------------------
    /**
     * Check whether fix-left drawer is visible or not.
     *
     * @return  true: visible, false: invisible
     */
    public boolean isFixLeftDrawerVisible()
    {
        // Before the fragment has reported its view, the fix-left drawer counts as invisible.
        if(null == mFixLeftDrawerContainer)
            return false;
        return View.VISIBLE == mFixLeftDrawerContainer.getVisibility();
    }

    /**
     * Show/hide fix-left drawer.
     *
     * @param show true: show the fix-left drawer, false: hide the fix-left drawer
     *
     * @return true: successful, false: failed
     */
    public boolean showFixLeftDrawer(boolean show)
    {
        // Asking for the current state is a no-op that still reports success.
        if(isFixLeftDrawerVisible() == show)
            return true;
        if(null == mFixLeftDrawerContainer)
            return false;

        // GONE rather than INVISIBLE, so the hidden drawer takes up no width and the main content
        // can use the space.
        mFixLeftDrawerContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        // If the fix-left drawer is visible, the left drawer must be closed (locked).
        // If the fix-left drawer is invisible, the left drawer can be opened by user click the Home/Up button.
        setDrawerLockMode(mInnerDrawerLayout,mLeftDrawerContainer,show ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        return true;
    }

    // ---------------------------------------------------------
    // The following methods are related to left drawer layout.
    // ---------------------------------------------------------

    /**
     * Check whether left drawer is locked or not.
     *
     * @return true: locked, false: unlocked
     */
    public boolean isLeftDrawerClosedLocked()
    {
        // Returns false when either the layout or the container is not yet set, because the helper
        // then returns -1.
        return ( getDrawerLockMode(mInnerDrawerLayout,mLeftDrawerContainer) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED );
    }

    /**
     * Lock/unlock left drawer closed.
     *
     * @param lock true: lock, false: unlock
     * @return true: successful, false: failed
     */
    public boolean lockLeftDrawerClosed(boolean lock)
    {
        // If lock is true, left drawer must be locked and be always closed.
        // If lock is false and fix-left drawer is visible, left drawer must be locked and be always cloed.
        // If lock is false and fix-left drawer is invisible, left drawer can be opened by user click the Home/Up button.
        return setDrawerLockMode(mInnerDrawerLayout,mLeftDrawerContainer,lock || isFixLeftDrawerVisible() ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Check whether left drawer is opened or not.
     *
     * @return true: opened, false: closed
     */
    public boolean isLeftDrawerOpened()
    {
        // Before the container is captured the drawer counts as closed, so BACK and mouse scroll
        // fall through to the base class.
        if(null == mLeftDrawerContainer)
            return false;
        return mInnerDrawerLayout.isDrawerOpen(mLeftDrawerContainer);
    }

    /**
     * Open/close left drawer.
     *
     * @param open true: open, false: close
     */
    public void openLeftDrawer(boolean open)
    {
        // Skipping the call when already in the requested state avoids restarting the open or
        // close animation.
        if(isLeftDrawerOpened() == open)
            return;
        if(open)
            mInnerDrawerLayout.openDrawer(mLeftDrawerContainer);
        else
            mInnerDrawerLayout.closeDrawer(mLeftDrawerContainer);
    }

    // ---------------------------------------------------------
    // The following methods are related to add/delete/replace view/fragment in fix-left drawer layout.
    // ---------------------------------------------------------
    /**
     * Add view to fix-left drawer.
     * Make sure the fix-left drawer ( {@link QBU_FixLeftDrawerFragment} ) has been initialized.
     *
     * @param layoutId  The layout id of the view
     * @return true: successful, false: failed
     */
    public boolean addViewToFixLeftDrawer(int layoutId)
    {
        return addViewToParentFragment(mFixLeftDrawerFragment,layoutId);
    }

    /**
     * Remove view from fix-left drawer.
     * Make sure the fix-left drawer ( {@link QBU_FixLeftDrawerFragment} ) has been initialized.
     *
     * @param v  The view want to remove
     * @return true: successful, false: failed
     */
    public boolean removeViewFromFixLeftDrawer(View v)
    {
        return removeViewFromParentFragment(mFixLeftDrawerFragment,v);
    }

    /**
     * Remove all views from fix-left drawer.
     * Make sure the fix-left drawer ( {@link QBU_FixLeftDrawerFragment} ) has been initialized.
     *
     * @return true: successful, false: failed
     */
    public boolean removeAllViewsFromFixLeftDrawer()
    {
        return removeAllViewsFromParentFragment(mFixLeftDrawerFragment);
    }

    /**
     * Get visible fragment of fix-left drawer.
     * Make sure the fix-left drawer ( {@link QBU_FixLeftDrawerFragment} ) has been initialized.
     *
     * @return  The fragment instance. null: failed or no fragment in fix-left drawer.
     */
    public Fragment getVisibleFragmentFromFixLeftDrawer()
    {
        // Returns null both on failure and when no child fragment is shown, so callers cannot tell
        // the two apart.
        return getVisibleFragmentFromParentFragment(mFixLeftDrawerFragment);
    }

    /**
     * Get the count of back stack entries of fix-left drawer.
     * Make sure the fix-left drawer ( {@link QBU_FixLeftDrawerFragment} ) has been initialized.
     *
     * @return  The count of back stack entries. -1: failed
     */
    public int getBackStackEntryCountFromFixLeftDrawer()
    {
        // -1 marks failure, so 0 means a valid but empty back stack.
        return getBackStackEntryCountFromParentFragment(mFixLeftDrawerFragment);
    }

    /**
     * Add the fragment to fix-left drawer.
     * Make sure the fix-left drawer ( {@link QBU_FixLeftDrawerFragment} ) has been initialized.
     *
     * @param newFragment The fragment instance
     *
     * @return true: successful, false: failed
     */
    public boolean addFragmentToFixLeftDrawer(Fragment newFragment)
    {
        return addChildFragmentToParentFragment(mFixLeftDrawerFragment,newFragment);
    }

    /**
     * Add the fragment to fix-left drawer.
     * Make sure the fix-left drawer ( {@link QBU_FixLeftDrawerFragment} ) has been initialized.
     *
     * @param newFragment The fragment instance
     * @param clearHistory Whether clear fragment history in the stack
     *
     * @return true: successful, false: failed
     */
    public boolean addFragmentToFixLeftDrawer(Fragment newFragment, boolean clearHistory)
    {
        return addChildFragmentToParentFragment(mFixLeftDrawerFragment,newFragment,clearHistory);
    }

    /**
     * Replace the fragment to fix-left drawer.
     * Make sure the fix-left drawer ( {@link QBU_FixLeftDrawerFragment} ) has been initialized.
     *
     * @param newFragment The fragment instance
     *
     * @return true: successful, false: failed
     */
    public boolean replaceFragmentToFixLeftDrawer(Fragment newFragment)
    {
        return replaceChildFragmentToParentFragment(mFixLeftDrawerFragment,newFragment);
    }

    /**
     * Replace the fragment to fix-left drawer.
     * Make sure the fix-left drawer ( {@link QBU_FixLeftDrawerFragment} ) has been initialized.
     *
     * @param newFragment The fragment instance
     * @param clearHistory Whether clear fragment history in the stack
     *
     * @return true: successful, false: failed
     */
    public boolean replaceFragmentToFixLeftDrawer(Fragment newFragment, boolean clearHistory)
    {
        return replaceChildFragmentToParentFragment(mFixLeftDrawerFragment,newFragment,clearHistory);
    }

    /**
     * Replace the fragment to fix-left drawer.
     * Make sure the fix-left drawer ( {@link QBU_FixLeftDrawerFragment} ) has been initialized.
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
    public boolean replaceFragmentToFixLeftDrawer(int containerViewId,
                                                  boolean clearHistory,
                                                  Fragment newFragment,
                                                  String fragmentTransactionName,
                                                  boolean immediateExecuted,
                                                  String fragmentTag,
                                                  boolean allowingStateLoss)
    {
        return replaceChildFragmentToParentFragment(mFixLeftDrawerFragment,containerViewId,clearHistory,newFragment,
                fragmentTransactionName,immediateExecuted,fragmentTag,allowingStateLoss);
    }

    // ---------------------------------------------------------
    // The following methods are related to add/delete/replace view/fragment in left drawer layout.
    // ---------------------------------------------------------
    /**
     * Add view to left drawer.
     * Make sure the left drawer ( {@link QBU_LeftDrawerFragment} ) has been initialized.
     *
     * @param layoutId  The layout id of the view
     * @return true: successful, false: failed
     */
    public boolean addViewToLeftDrawer(int layoutId)
    {
        return addViewToParentFragment(mLeftDrawerFragment,layoutId);
    }

    /**
     * Remove view from left drawer.
     * Make sure the left drawer ( {@link QBU_LeftDrawerFragment} ) has been initialized.
     *
     * @param v  The view want to remove
     * @return true: successful, false: failed
     */
    public boolean removeViewFromLeftDrawer(View v)
    {
        return removeViewFromParentFragment(mLeftDrawerFragment,v);
    }

    /**
     * Remove all views from left drawer.
     * Make sure the left drawer ( {@link QBU_LeftDrawerFragment} ) has been initialized.
     *
     * @return true: successful, false: failed
     */
    public boolean removeAllViewsFromLeftDrawer()
    {
        return removeAllViewsFromParentFragment(mLeftDrawerFragment);
    }

    /**
     * Get visible fragment of left drawer.
     * Make sure the left drawer ( {@link QBU_LeftDrawerFragment} ) has been initialized.
     *
     * @return  The fragment instance. null: failed or no fragment in left drawer.
     */
    public Fragment getVisibleFragmentFromLeftDrawer()
    {
        return getVisibleFragmentFromParentFragment(mLeftDrawerFragment);
    }

    /**
     * Get the count of back stack entries of left drawer.
     * Make sure the left drawer ( {@link QBU_LeftDrawerFragment} ) has been initialized.
     *
     * @return  The count of back stack entries. -1: failed
     */
    public int getBackStackEntryCountFromLeftDrawer()
    {
        return getBackStackEntryCountFromParentFragment(mLeftDrawerFragment);
    }

    /**
     * Add the fragment to left drawer.
     * Make sure the left drawer ( {@link QBU_LeftDrawerFragment} ) has been initialized.
     *
     * @param newFragment The fragment instance
     *
     * @return true: successful, false: failed
     */
    public boolean addFragmentToLeftDrawer(Fragment newFragment)
    {
        return addChildFragmentToParentFragment(mLeftDrawerFragment,newFragment);
    }

    /**
     * Add the fragment to left drawer.
     * Make sure the left drawer ( {@link QBU_LeftDrawerFragment} ) has been initialized.
     *
     * @param newFragment The fragment instance
     * @param clearHistory Whether clear fragment history in the stack
     *
     * @return true: successful, false: failed
     */
    public boolean addFragmentToLeftDrawer(Fragment newFragment, boolean clearHistory)
    {
        return addChildFragmentToParentFragment(mLeftDrawerFragment,newFragment,clearHistory);
    }

    /**
     * Replace the fragment to left drawer.
     * Make sure the left drawer ( {@link QBU_LeftDrawerFragment} ) has been initialized.
     *
     * @param newFragment The fragment instance
     *
     * @return true: successful, false: failed
     */
    public boolean replaceFragmentToLeftDrawer(Fragment newFragment)
    {
        return replaceChildFragmentToParentFragment(mLeftDrawerFragment,newFragment);
    }

    /**
     * Replace the fragment to left drawer.
     * Make sure the left drawer ( {@link QBU_LeftDrawerFragment} ) has been initialized.
     *
     * @param newFragment The fragment instance
     * @param clearHistory Whether clear fragment history in the stack
     *
     * @return true: successful, false: failed
     */
    public boolean replaceFragmentToLeftDrawer(Fragment newFragment, boolean clearHistory)
    {
        return replaceChildFragmentToParentFragment(mLeftDrawerFragment,newFragment,clearHistory);
    }

    /**
     * Replace the fragment to left drawer.
     * Make sure the left drawer ( {@link QBU_LeftDrawerFragment} ) has been initialized.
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
    public boolean replaceFragmentToLeftDrawer(int containerViewId,
                                               boolean clearHistory,
                                               Fragment newFragment,
                                               String fragmentTransactionName,
                                               boolean immediateExecuted,
                                               String fragmentTag,
                                               boolean allowingStateLoss)
    {
        return replaceChildFragmentToParentFragment(mLeftDrawerFragment,containerViewId,clearHistory,newFragment,
                fragmentTransactionName,immediateExecuted,fragmentTag,allowingStateLoss);
    }

    /**
     * Show the 'Up' icon if displayHomeAsUpEnabled is true.
     *
     * @param displayHomeAsUpEnabled  true: show the 'Up' icon, false: show the 'Drawer toggle' icon if it is enabled
     * @return false if there is no action bar
     */
    @Override
    public boolean setActionBarDisplayHomeAsUpEnabled(boolean displayHomeAsUpEnabled)
    {
        // Without an action bar neither flag is recorded, so a later call does not see this
        // request.
        if(null == mActionBar)
            return false;

        mShowHomeAsUpIcon = displayHomeAsUpEnabled;

        // The Up arrow takes priority: the drawer indicator shows only when Up is off and the
        // drawer toggle icon is enabled.
        mInnerDrawerToggle.setDrawerIndicatorEnabled(mShowHomeAsUpIcon ? false: mShowHomeAsDrawerToggleIcon);
        // Resource id 0 clears any custom indicator, so the default Up arrow is used when the
        // drawer indicator is off.
        mInnerDrawerToggle.setHomeAsUpIndicator(0);
        // The home button stays enabled if either icon is wanted, since the drawer toggle also
        // draws in the home slot.
        return super.setActionBarDisplayHomeAsUpEnabled(mShowHomeAsUpIcon || mShowHomeAsDrawerToggleIcon);
    }

    /**
     * Show the 'Drawer toggle' icon if displayed is true.
     *
     * @param displayed true: show the Drawer toggle icon, false: hide the Drawer toggle icon
     */
    public void setActionBarDisplayHomeAsDrawerToggleEnabled(boolean displayed)
    {
        if (null == mActionBar)
            return;
        mShowHomeAsDrawerToggleIcon = displayed;
        // Reuses the Up setter so both flags are combined in one place.
        setActionBarDisplayHomeAsUpEnabled(mShowHomeAsUpIcon);
    }

    /**
     * Forwards inner drawer events to the inner toggle so the home icon follows the left drawer.
     */
    private class OnInnerDrawerListener implements DrawerLayout.DrawerListener
    {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset)
        {
            mInnerDrawerToggle.onDrawerSlide(drawerView,slideOffset);
        }

        @Override
        public void onDrawerOpened(View drawerView)
        {
            mInnerDrawerToggle.onDrawerOpened(drawerView);
            // Reported as the left drawer, which lets subclasses tell it from the right drawer
            // that shares the same callback.
            QBU_DrawerWithFixLeftRight.this.onDrawerOpened(DRAWER_TYPE_LEFT,true);
            // The menu is rebuilt on open and close so items can depend on which drawer is
            // showing.
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onDrawerClosed(View drawerView)
        {
            mInnerDrawerToggle.onDrawerClosed(drawerView);
            QBU_DrawerWithFixLeftRight.this.onDrawerOpened(DRAWER_TYPE_LEFT,false);
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onDrawerStateChanged(int newState)
        {
            mInnerDrawerToggle.onDrawerStateChanged(newState);
        }
    }
}
