/*
 * Supplies the base QID login screen with the target server and a preassigned QID from the
 * launching intent, read in initControl after the base setup and handed back through the two
 * overridden getters.
 */
package com.zendavel.login.qid;

import com.lanmetro.base.wrapper.qid.QBW_QidLogin;
import com.lanmetro.common.library.datastruct.QCL_Server;

public class QidLoginActivity extends QBW_QidLogin {
    private QCL_Server mTargetServer = null;
    private String mAssignedQid = "";
    protected boolean initControl() {
        super.initControl();

        mTargetServer = getIntent().getParcelableExtra("targetServer");
        if(getIntent().getExtras()!=null)
        {
            // Bundle.getString returns null when the assignedQid key is absent, so the empty
            // default only remains when the intent has no extras at all.
            mAssignedQid = getIntent().getExtras().getString("assignedQid");
        }
        return true;
    }

    @Override
    protected QCL_Server getTargetServer() {
        return mTargetServer;
    }

    @Override
    protected String getAssignedQid() {
        return mAssignedQid;
    }

    @Override
    protected void beforeActivityFinished()
    {
        super.beforeActivityFinished();
    }
}
