/*
 * Fills in the hooks of the base QBU_QidLogin screen. It supplies a new QBW_QidLoginFragment, an
 * empty assigned qid and a null target server, and logs when the activity is about to finish. The
 * public *Callback methods route to the protected hooks, so code outside the class hierarchy can
 * call them and still get any subclass overrides.
 */
package com.lanmetro.base.wrapper.qid;

import androidx.fragment.app.Fragment;

import com.lanmetro.base.ui.activity.qid.QBU_QidLogin;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

public class QBW_QidLogin extends QBU_QidLogin {
    public static final String DEBUG_TAG = "[QBW]---";
    public final static int RESULT_CODE_TARGET_SERVER_MATCH = 10;
    public final static int RESULT_CODE_TARGET_SERVER_NOT_MATCH = 11;
    private QBW_QidLoginFragment mQidFragment = null;

    @Override
    protected Fragment getQidLoginFragment() {
        // Each call makes a new fragment and overwrites the field, so the field always refers to
        // the most recently created one.
        mQidFragment = new QBW_QidLoginFragment();
        return mQidFragment;
    }

    @Override
    protected String getAssignedQid() {
        return "";
    }
    @Override
    protected QCL_Server getTargetServer() {
        return null;
    }

    protected void beforeActivityFinished() {
        DebugLog.log(DEBUG_TAG + "QBW_QidLogin beforeActivityFinished()");
    }

    /**
     * Goes through getTargetServer rather than returning null directly, so an override in a
     * subclass takes effect here too.
     */
    public QCL_Server getTargetServerCallback() {
        return getTargetServer();
    }
    public String getAssignedQidCallback() {
        return getAssignedQid();
    }

    public void beforeActivityFinishedCallBack() {
        beforeActivityFinished();
    }
}
