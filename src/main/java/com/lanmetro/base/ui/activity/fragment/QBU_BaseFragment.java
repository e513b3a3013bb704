/*
 * An abstract fragment base that turns the fragment lifecycle into a fixed set of subclass hooks:
 * onCreateView inflates the layout id the subclass supplies, onViewCreated hands the root to init,
 * and onDestroyView calls deinit. Options-menu callbacks and the action-bar title refresh reach
 * subclass methods only while the UI-only flag is off, and the menu callbacks also need
 * hasFragmentOptionsMenu to return true. An optional listener is told when the view is created,
 * but only if init succeeded, and again when the activity is created. A ready flag becomes true in
 * onActivityCreated and false again on view destruction or detach.
 */
package com.lanmetro.base.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanmetro.base.ui.activity.base.QBU_Base;
import com.lanmetro.base.ui.activity.drawertoolbar.QBU_DrawerWithFixLeftRight;

public abstract class QBU_BaseFragment extends Fragment
{
    /**
     * When true, onResume skips the title refresh and all three options-menu callbacks skip the
     * subclass hooks; false by default.
     */
    private boolean mIsUIFragmentOnly = false;
    /**
     * Cleared in onDestroy so the fragment drops its reference to the listener.
     */
    private OnFragmentListener mOnFragmentListener = null;
    private boolean mReady = false;
    /**
     * Holds the root only after init succeeds; null before that, after a failed init and after
     * onDestroyView.
     */
    private ViewGroup mFragmentView = null;

    /**
     * Set by both onAttach overloads and cleared in onDetach.
     */
    protected boolean mAttached	= false;

    public interface OnFragmentListener
    {
        void onFragmentViewCreated(Fragment currentFragment, View view, Bundle savedInstanceState);
        void onFragmentActivityCreated(Fragment currentFragment, Bundle savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Showing the fragment again calls onResume, which reruns the title refresh so the action
        // bar matches this fragment.
        if (hidden == false)
        {
            onResume();
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mAttached = true;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mAttached = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        int layoutId = getIdFragmentContentLayout();
        // A zero or negative id means no view; returning null leaves the fragment without a view,
        // so onViewCreated and init are not reached.
        if (layoutId <= 0)
        {
            return null;
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // deinit runs before the root reference is cleared, so getFragmentView still returns the
        // view while deinit executes.
        deinit();
        mFragmentView = null;
        mReady = false;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mAttached = false;
        mReady = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The cast requires the inflated root to be a ViewGroup.
        mFragmentView = (ViewGroup) view;
        // A false result from init skips the menu setup and the listener and drops the root
        // reference, so getFragmentView returns null.
        if (init(mFragmentView))
        {
            setHasOptionsMenu(hasFragmentOptionsMenu());
            if (mOnFragmentListener != null)
            {
                mOnFragmentListener.onFragmentViewCreated(this, view, savedInstanceState);
            }
        }
        else
        {
            mFragmentView = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Set whatever init returned, once the host activity has been created.
        mReady = true;
        if (mOnFragmentListener != null)
        {
            mOnFragmentListener.onFragmentActivityCreated(this, savedInstanceState);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (isUIFragmentOnly() == false)
        {
            refreshActionBarTitle();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        doConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        if (isUIFragmentOnly() == false && hasFragmentOptionsMenu() == true)
        {
            doCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        if (isUIFragmentOnly() == false && hasFragmentOptionsMenu() == true)
        {
            doPrepareOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // A true result from the subclass consumes the click; otherwise the default handling from
        // super decides.
        if(isUIFragmentOnly() == false && hasFragmentOptionsMenu() == true)
        {
            if (doOptionsItemSelected(item) == true)
            {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This fragment will show fragment only. no response to ActionBar, no responds Option Menu,
     */
    public boolean isUIFragmentOnly()
    {
        return mIsUIFragmentOnly;
    }
    public void setUIFragmentOnly(boolean isUIFragmentOnly)
    {
        mIsUIFragmentOnly = isUIFragmentOnly;
    }
    public ViewGroup  getFragmentView()
    {
        return mFragmentView;
    }
    /**
     * Checks the activity in this order: QBU_Base, AppCompatActivity, then the framework action
     * bar. QBU_Base receives both strings as they are, null included, while the other two branches
     * skip a null string. For example, a title of "Photos" with a null subtitle on an
     * AppCompatActivity sets the title and leaves the old subtitle in place.
     */
    public void refreshActionBarTitle()
    {
        Activity activity = getActivity();

        // No activity means the fragment is not attached, so there is nothing to update.
        if (activity == null)
        {
            return;
        }
        else if (activity instanceof QBU_Base)
        {
            QBU_Base baseActivity = (QBU_Base)activity;
            baseActivity.setActionBarTitle(getActionBarTitleString());
            baseActivity.setActionBarSubtitle(getActionBarSubtitleString());
        }
        else if (activity instanceof AppCompatActivity)
        {
            ActionBar supportActionBar = ((AppCompatActivity)activity).getSupportActionBar();
            if (supportActionBar == null)
            {
                return;
            }

            if(getActionBarTitleString() != null)
            {
                supportActionBar.setTitle(getActionBarTitleString());
            }

            if(getActionBarSubtitleString() != null)
            {
                supportActionBar.setSubtitle(getActionBarSubtitleString());
            }
        }
        else
        {
            android.app.ActionBar actionBar = activity.getActionBar();
            if (actionBar == null)
            {
                return;
            }

            if(getActionBarTitleString() != null)
            {
                actionBar.setTitle(getActionBarTitleString());
            }

            if(getActionBarSubtitleString() != null)
            {
                actionBar.setSubtitle(getActionBarSubtitleString());
            }
        }
    }

    /**
     * QBU_DrawerWithFixLeftRight is tested before QBU_Base, so an activity that is both is handled
     * by the first branch.
     */
    public void setActionBarDisplayHomeAsUpEnabled(boolean enable)
    {
        Activity activity = getActivity();

        if (activity == null)
        {
            return;
        }
        else if (activity instanceof QBU_DrawerWithFixLeftRight)
        {
            QBU_DrawerWithFixLeftRight baseActivity = (QBU_DrawerWithFixLeftRight)activity;
            baseActivity.setActionBarDisplayHomeAsUpEnabled(enable);
        }
        else if (activity instanceof QBU_Base)
        {
            QBU_Base baseActivity = (QBU_Base)activity;
            baseActivity.setActionBarDisplayHomeAsUpEnabled(enable);
        }
        else if (activity instanceof AppCompatActivity)
        {
            ActionBar supportActionBar = ((AppCompatActivity)activity).getSupportActionBar();
            if(supportActionBar != null)
            {
                supportActionBar.setDisplayHomeAsUpEnabled(enable);
            }
        }
        else
        {
            android.app.ActionBar actionBar = activity.getActionBar();
            if(actionBar != null)
            {
                actionBar.setDisplayHomeAsUpEnabled(enable);
            }
        }
    }

    /**
     * A value of zero or less makes onCreateView return no view.
     */
    protected abstract int getIdFragmentContentLayout();
    protected abstract void deinit();
    /**
     * Returns whether setup succeeded; see onViewCreated for what a false result changes.
     */
    protected abstract boolean init(ViewGroup fragmentContainer);
    protected abstract boolean hasFragmentOptionsMenu();

    protected abstract void doConfigurationChanged(Configuration newConfig);
    protected abstract void doCreateOptionsMenu(Menu menu, MenuInflater inflater);
    protected abstract void doPrepareOptionsMenu(Menu menu);
    protected abstract boolean doOptionsItemSelected(MenuItem item);

    public abstract boolean processBackPressed();
    public abstract String getActionBarTitleString();
    public abstract String getActionBarSubtitleString();

    public boolean isReady()
    {
        return mReady;
    }

    public void setOnFragmentListener(OnFragmentListener listener)
    {
        mOnFragmentListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mOnFragmentListener = null;
    }
}
