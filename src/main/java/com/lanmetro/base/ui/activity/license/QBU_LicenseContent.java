/*
 * The host sets the title and the licence URL before the view is created; init then loads the URL
 * into the layout's WebView, and the action bar title is read back from mTitle. The menu,
 * configuration and back hooks are no-ops.
 */
package com.lanmetro.base.ui.activity.license;

import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;

/**
 * Shows the text of one licence (its URL) under the licence's name.
 */
public class QBU_LicenseContent extends QBU_BaseFragment
{
    private String mTitle = null;
    private String mUrl = null;

    public void setTitle(String title)
    {
        mTitle = title;
    }

    public void setContent(String url)
    {
        mUrl = url;
    }

    @Override
    protected int getIdFragmentContentLayout()
    {
        return R.layout.qbu_fragment_license_content;
    }

    @Override
    protected boolean init(ViewGroup fragmentContainer)
    {
        WebView webView = fragmentContainer.findViewById(R.id.qbu_webview);
        if (webView == null)
        {
            // Initialisation fails when the content layout holds no WebView with this id.
            return false;
        }
        // With no URL set the WebView stays empty.
        if (mUrl != null)
        {
            webView.loadUrl(mUrl);
        }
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
    public boolean processBackPressed()
    {
        // Never consumes BACK, so the enclosing parent or activity handles it.
        return false;
    }

    @Override
    public String getActionBarTitleString()
    {
        // Null when setTitle was not called.
        return mTitle;
    }

    @Override
    public String getActionBarSubtitleString()
    {
        return null;
    }
}
