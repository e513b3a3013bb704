/*
 * Hosts child views and child fragments for a QBU_BaseFragment screen without any menu or title of
 * its own: every content hook is a no-op, init always succeeds, and both title strings are null.
 * Views are inflated into or removed from getFragmentView(), while child fragments all go through
 * commitChildFragment, which builds one transaction on the child fragment manager, adds or
 * replaces in the chosen container, and optionally records a back stack entry. BACK goes first to
 * the top visible child, then pops the child back stack. Calls that need the child fragment
 * manager first check isAdded() and return false, 0 or null when the fragment is not attached.
 */
package com.lanmetro.base.ui.activity.fragment;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanmetro.base.ui.R;

import java.util.List;

/**
 * A fragment that only holds other things: views inflated into its own view, and child fragments
 * placed in a container view with their own back stack. The container is the view set by
 * setContainerViewId, or this fragment's own view when none is set.
 */
public abstract class QBU_ParentFragment extends QBU_BaseFragment
{
    /**
     * -1 means no container was set; getFragmentContainerId only uses a value greater than 0, so 0
     * falls back too.
     */
    private int mContainerViewId = -1;

    public QBU_ParentFragment()
    {
        // popChildFragmentBackStack skips the title refresh for children with this flag, so a
        // parent nested as a child is never asked to refresh the title.
        setUIFragmentOnly(true);
    }

    @Override
    protected int getIdFragmentContentLayout()
    {
        return R.layout.qbu_fragment_parent;
    }

    @Override
    protected boolean init(ViewGroup fragmentContainer)
    {
        return true;
    }

    @Override
    protected void deinit()
    {
    }

    @Override
    protected boolean hasFragmentOptionsMenu()
    {
        return false;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig)
    {
    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu)
    {
    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item)
    {
        return false;
    }

    @Override
    public String getActionBarTitleString()
    {
        // No title of its own; after a pop, popChildFragmentBackStack asks the newly visible child
        // to refresh the title instead.
        return null;
    }

    @Override
    public String getActionBarSubtitleString()
    {
        return null;
    }

    /**
     * The visible child gets BACK first; if it does not consume it, the child back stack is popped.
     */
    @Override
    public boolean processBackPressed()
    {
        // A child that is not a QBU_BaseFragment never gets to consume BACK; the back stack is
        // popped straight away.
        Fragment child = getVisibleChildFragment();
        if (child instanceof QBU_BaseFragment && ((QBU_BaseFragment) child).processBackPressed())
        {
            return true;
        }
        // Returning false with an empty back stack leaves BACK to the caller.
        if (getChildFragmentBackStackEntryCount() > 0)
        {
            popChildFragmentBackStack();
            return true;
        }
        return false;
    }

    public void setContainerViewId(int id)
    {
        mContainerViewId = id;
    }

    public int getFragmentContainerId()
    {
        if (mContainerViewId > 0)
        {
            return mContainerViewId;
        }
        // Without a set id this is the fragment view's id, or this fragment's own id (the
        // container or layout id it was placed with) when the view is not created yet.
        return getFragmentView() == null ? getId() : getFragmentView().getId();
    }

    public boolean addViewToFragmentContainer(int idLay)
    {
        ViewGroup view = getFragmentView();
        // An id of 0 or less is not a layout resource, so nothing is inflated.
        if (view == null || idLay <= 0)
        {
            return false;
        }
        // attachToRoot is true, so the new views are appended after the existing children instead
        // of replacing them.
        LayoutInflater.from(view.getContext()).inflate(idLay, view, true);
        return true;
    }

    public boolean removeViewFromFragmentContainer(View v)
    {
        ViewGroup view = getFragmentView();
        if (view == null || v == null)
        {
            return false;
        }
        view.removeView(v);
        // Returns true even when v was not a child, since removeView then changes nothing.
        return true;
    }

    public boolean removeAllViewsFromFragmentContainer()
    {
        ViewGroup view = getFragmentView();
        if (view == null)
        {
            return false;
        }
        view.removeAllViews();
        return true;
    }

    /**
     * The top-most child that is added and not hidden, or null.
     */
    public Fragment getVisibleChildFragment()
    {
        // getChildFragmentManager() throws when the fragment is not attached, hence the isAdded()
        // guard.
        if (!isAdded())
        {
            return null;
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Scanning from the end makes the most recently added visible child win: for [A, B, C
        // hidden] the result is B, and for [A, B hidden, C] it is C.
        for (int i = fragments.size() - 1; i >= 0; i--)
        {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded() && !f.isHidden())
            {
                return f;
            }
        }
        return null;
    }

    public int getChildFragmentBackStackEntryCount()
    {
        return isAdded() ? getChildFragmentManager().getBackStackEntryCount() : 0;
    }

    /**
     * The child shown again gets its action bar title back, since a child that was only covered is
     * not resumed again.
     */
    public void popChildFragmentBackStack()
    {
        // popBackStackImmediate runs the pop synchronously, so getVisibleChildFragment below
        // already sees the restored child; it returns false when there was nothing to pop.
        if (isAdded() && getChildFragmentManager().popBackStackImmediate())
        {
            Fragment child = getVisibleChildFragment();
            if (child instanceof QBU_BaseFragment && !((QBU_BaseFragment) child).isUIFragmentOnly())
            {
                ((QBU_BaseFragment) child).refreshActionBarTitle();
            }
        }
    }

    public void popAllChildFragmentsBackStack()
    {
        if (isAdded())
        {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, but asynchronously, so
            // the entry count read right after this call is still the old one.
            getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public boolean addChildFragment(Fragment f)
    {
        return addChildFragment(f, false);
    }

    public boolean addChildFragment(Fragment f, boolean addToBackStack)
    {
        // Adding keeps the children already in the container; no tag, back stack name or
        // transition is used.
        return commitChildFragment(false, getFragmentContainerId(), f, null, addToBackStack, null, false);
    }

    public boolean replaceChildFragment(Fragment f)
    {
        return replaceChildFragment(f, false);
    }

    public boolean replaceChildFragment(Fragment f, boolean addToBackStack)
    {
        return replaceChildFragment(f, addToBackStack, false);
    }

    public boolean replaceChildFragment(Fragment f, boolean addToBackStack, boolean animClose)
    {
        // -1 selects the default container from getFragmentContainerId.
        return replaceChildFragment(-1, false, f, null, addToBackStack, null, animClose);
    }

    /**
     * @param idLayContainer    container view id; the default container is used when not greater than 0
     * @param slideContainerIn  slide the container view in from the bottom
     * @param animClose         play the closing transition
     */
    public boolean replaceChildFragment(int idLayContainer, boolean slideContainerIn, Fragment f, String tagNew, boolean addToBackStack, String tagBackStack, boolean animClose)
    {
        int containerId = idLayContainer > 0 ? idLayContainer : getFragmentContainerId();
        // The container is only animated once the transaction has been scheduled; a failed commit
        // returns before any animation.
        if (!commitChildFragment(true, containerId, f, tagNew, addToBackStack, tagBackStack, animClose))
        {
            return false;
        }
        if (slideContainerIn && getFragmentView() != null)
        {
            // Only found when the container lies inside this fragment's view (findViewById also
            // matches the fragment view itself); otherwise no animation runs.
            View container = getFragmentView().findViewById(containerId);
            if (container != null)
            {
                container.startAnimation(AnimationUtils.loadAnimation(container.getContext(), R.anim.slide_in_bottom));
            }
        }
        return true;
    }

    private boolean commitChildFragment(boolean replace, int containerId, Fragment f, String tag, boolean addToBackStack, String backStackName, boolean animClose)
    {
        // Nothing is scheduled for a null fragment or a detached parent, so callers get false and
        // no transaction.
        if (f == null || !isAdded())
        {
            return false;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (animClose)
        {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        }
        if (replace)
        {
            // Replace removes every child currently added to that container, not only the top one.
            transaction.replace(containerId, f, tag);
        }
        else
        {
            transaction.add(containerId, f, tag);
        }
        if (addToBackStack)
        {
            // backStackName may be null; the entry is then unnamed.
            transaction.addToBackStack(backStackName);
        }
        // commit() only schedules the transaction, so true means scheduled, not executed; it also
        // throws if called after the host saved its state.
        transaction.commit();
        return true;
    }
}
