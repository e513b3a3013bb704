/*
 * Abstract activity that shows a sign-in fragment supplied by a subclass in the main container,
 * with the up arrow enabled; subclasses also supply an account id and a target server, which this
 * class itself never reads.
 */
package com.lanmetro.base.ui.activity.qid;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;
import com.lanmetro.common.library.datastruct.QCL_Server;

public abstract class QBU_QidLogin extends QBU_Toolbar
{
    @Override
    protected int getIdMainContentLayout()
    {
        return super.getIdMainContentLayout();
    }

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState)
    {
        Fragment qidLoginFragment = getQidLoginFragment();
        // A null fragment makes initialization report failure before anything is shown.
        if(qidLoginFragment == null)
            return false;

        replaceFragmentToMainContainer(qidLoginFragment);
        setActionBarDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    protected boolean processBackPressed()
    {
        return false;
    }

    protected abstract String getAssignedQid();

    protected abstract QCL_Server getTargetServer();

    protected abstract Fragment getQidLoginFragment();
}
