/*
 * Decides whether any startup-wizard step in a list still needs the user's confirmation. Only the
 * region action is checked, through QCL_RegionUtil, so the privacy action constants never count as
 * new.
 */
package com.lanmetro.common.library.startupwizard;

import android.content.Context;

import java.util.ArrayList;

public class QCL_StartupWizardUtil {

    public static final int STARTUP_PAGE_TYPE_REGION = 1;
    public static final int STARTUP_PAGE_TYPE_PRIVACY = 2;

    public static final int STARTUP_ACTION_REGION = 1;
    public static final int STARTUP_ACTION_PRIVACY_MYQNAPCLOUD = 2;
    public static final int STARTUP_ACTION_PRIVACY_CRASHREPORT = 3;

    /**
     * Any action other than STARTUP_ACTION_REGION returns false.
     */
    public static boolean isNewAction(Context context,  int action) {
        boolean isNew = false;

        if (action == STARTUP_ACTION_REGION) {
            isNew = QCL_RegionUtil.isRegionFirstLaunch(context);
        }
        return isNew;
    }

    /**
     * Returns at the first new action found; a null context or a null or empty list returns false.
     */
    public static boolean hasNewActionConfirm(Context context, ArrayList<Integer> objs) {
        if(context == null || objs == null || objs.size() <= 0)
            return false;

        for(int i = 0; i < objs.size(); i++) {
            if(isNewAction(context, objs.get(i)))
                return true;
        }

        return false;
    }
}
