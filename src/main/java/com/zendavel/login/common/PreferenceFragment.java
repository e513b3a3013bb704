package com.zendavel.login.common;

import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

/**
 * The framework preference screen (findPreference, getPreferenceManager, addPreferencesFromResource,
 * getPreferenceScreen) with the hooks of the base fragments (QBU_BaseFragment) that its subclasses
 * fill in; the preference list is the content, so the hooks are declared only.
 */
public abstract class PreferenceFragment extends android.preference.PreferenceFragment {

    /**
     * Abstract so each subclass supplies them; nothing in this class calls them.
     */
    protected abstract int getIdFragmentContentLayout();
    protected abstract void deinit();
    protected abstract boolean init(ViewGroup fragmentContainer);
    protected abstract boolean hasFragmentOptionsMenu();
    protected abstract void doConfigurationChanged(Configuration newConfig);
    protected abstract void doCreateOptionsMenu(Menu menu, MenuInflater inflater);
    protected abstract void doPrepareOptionsMenu(Menu menu);
    protected abstract boolean doOptionsItemSelected(MenuItem item);
    /**
     * Public, unlike the setup hooks, so the hosting activity can call them.
     */
    public abstract boolean processBackPressed();
    public abstract String getActionBarTitleString();
    public abstract String getActionBarSubtitleString();
}
