/*
 * Keeps one shared instance that owns a VlinkController1_1 and forwards analytics JSON to it.
 * Before each send, it makes sure an access token exists, signing in with the client_credentials
 * grant when the token is missing or empty. It skips the upload when no network is available.
 */
package com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.controller;

import android.content.Context;
import android.util.Log;

import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.util.QCA_NetworkCheck;

public class CloudLinkInfoManager {

    public static final int VERIFY_INTERVAL_IN_SECONDS = 60*10;

    private static CloudLinkInfoManager mThis = null;
    private Context mContext = null;

    private VlinkController1_1 vlinkController = null;

    private CloudLinkInfoManager(Context context) {
        if(context==null)
            return;
        mContext = context;
    }

    public static CloudLinkInfoManager getInstance(Context context) {
        if(mThis==null) {
            mThis = new CloudLinkInfoManager(context);
        }
        return mThis;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * The controller is created lazily with the stored context. This returns true when a token
     * already exists, and otherwise returns the sign-in result.
     */
    public boolean checkToken() {
        boolean bResult = true;
        if(vlinkController==null)
            vlinkController = new VlinkController1_1(mContext);
        if(vlinkController.getAccessToken()==null||vlinkController.getAccessToken().isEmpty()) {

            bResult = vlinkController.signIn("client_credentials","", "", "");
        }
        return  bResult;
    }

    public boolean SendAnalyticData(String string) {

        boolean bResult = false;
        Log.d("test", "log > " + string);
        // The send goes ahead whatever checkToken returns.
        checkToken();
        // With no network this returns true without sending; the caller has already cleared its
        // queue, so the data is not kept.
        if(!QCA_NetworkCheck.isNetworkAvailable(mContext))
            return true;
        if(vlinkController!=null) {
            bResult = vlinkController.SendAnalyticData(string);
        }
        return  bResult;
    }


}
