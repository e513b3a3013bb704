/*
 * Hosts the license screens: subclasses supply module and app license codes, which
 * initMainFrameControl hands to a new QBU_LicenseList before placing it in the main container.
 * gotoLicensePage then stacks a QBU_LicenseContent fragment for the chosen title and URL.
 */
package com.lanmetro.base.ui.activity.license;

import android.os.Bundle;

import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;

/**
 * License main activity
 */
public abstract class QBU_LicenseMain extends QBU_Toolbar
{
    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState)
    {
        boolean result = false;
        QBU_LicenseList licenseList = new QBU_LicenseList();
        // A failure while filling the list is printed, and the fragment is still shown with
        // whatever entries were added.
        try
        {
            licenseList.setCommonModuleList(getCommonModuleList());
            licenseList.setAPPLicenseList(getAPPLicenseList());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // The setters have already run by this point, so the fragment's init sees the complete
        // list.
        replaceFragmentToMainContainer(licenseList);
        result = true;

        setActionBarDisplayHomeAsUpEnabled(true);

        return result;
    }

    protected abstract int[] getCommonModuleList();
    protected abstract int[] getAPPLicenseList();

    /**
     * Called from QBU_LicenseList.onItemClick with the tapped entry's display name and asset URL.
     */
    public void gotoLicensePage(String title, String url)
    {
        final QBU_LicenseContent content = new QBU_LicenseContent();
        content.setContent(url);
        content.setTitle(title);

        addFragmentToMainContainer(content, true);
    }

    @Override
    protected boolean processBackPressed()
    {
        return false;
    }
}
