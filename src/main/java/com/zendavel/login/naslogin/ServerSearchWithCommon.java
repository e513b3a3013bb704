/*
 * Activity for finding servers that extends the library's QBW_SearchNas and fills in its hooks
 * with this app's edit, about and ID-login page classes. It opens the edit page for a chosen
 * server, and on back, home or a result reply it either finishes or opens ServerLogin. onStart
 * refreshes the list's icons when device icon data changes, and onResume opens region settings
 * once on first launch.
 */
package com.zendavel.login.naslogin;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.deviceicon.QnapDeviceIcon;
import com.zendavel.deviceicon.imp.IDeviceIcon;
import com.zendavel.login.common.CommonResource;
import com.zendavel.login.qid.QidLoginActivity;
import com.zendavel.login.util.Constants;
import com.zendavel.mobile.qnaplogin.about.AboutActivity;
import com.lanmetro.base.ui.activity.region.QBU_RegionSettingActivity;
import com.lanmetro.base.wrapper.searchnas.QBW_SearchNas;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_RegionUtil;
import com.lanmetro.debugtools.DebugLog;

public class ServerSearchWithCommon extends QBW_SearchNas {

    public static final int REQUESTCODE_ADDSERVERFROMSERVERSEARCH = 0;	//fixed serverSearchActivity to editServer
    public static final int REQUESTCODE_ADDSERVERMANUALLY = 1;			// fixed serverSearchActivity to editServerActivity and add manually.

    @Override
    protected int getBottomBottonStateBackground() {
        return 0;
    }

    @Override
    protected int getIDimgIcon() {
        return 0;
    }

    @Override
    protected Class<?> getServerEditPageClass() {
        return EditServer.class;
    }

    @Override
    protected Class<?> getRegionSettingPageClass() {
        // Returns null for the region page; onResume opens QBU_RegionSettingActivity directly
        // instead.
        return null;
    }

    @Override
    protected Class<?> getAboutPageClass() {
        return AboutActivity.class;
    }

    @Override
    protected int getServerStateBackground() {
        return 0;
    }

    @Override
    protected boolean isNeedQidLogin(){
        return true;
    }

    @Override
    protected Class<?> getQidLoginPageClass() {
        return QidLoginActivity.class;
    }

    @Override
    protected void goToEditNASPage(QCL_Server oChooseServer) {
        Intent intent = new Intent(this, getServerEditPageClass());
        intent.putExtra("addServer", true);
        intent.putExtra("server", oChooseServer);
        intent.putExtra("errorCode", 0);
        startActivityForResult(intent, REQUESTCODE_ADDSERVERFROMSERVERSEARCH);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers again on every start. When device icon data changes, the cached images are
        // dropped and the rows are redrawn so icons reload.
        QnapDeviceIcon.observeDataChange(this, new IDeviceIcon.DataChangeCallback() {
            @Override
            public void onDeviceIconDataChanged() {
                DebugLog.log("DeviceIcon DB changed!!");
                ImageLoader.getInstance().clearMemoryCache();
                if(mServerListAdapter != null) {
                    mServerListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        DebugLog.log("[QNAP]---ServerSearchWithCommon onActivityResult requestCode:" + requestCode);
        DebugLog.log("[QNAP]---ServerSearchWithCommon onActivityResult resultCode:" + resultCode);
        if ( requestCode == REQUESTCODE_ADDSERVERFROMSERVERSEARCH )
        {
            switch ( resultCode )
            {
                case Activity.RESULT_CANCELED:
                    break;
                case Activity.RESULT_OK:
                    finish();
                    break;
            }
        }
        else if ( requestCode == REQUESTCODE_ADDSERVERMANUALLY )
        {
            switch ( resultCode )
            {
                case Activity.RESULT_CANCELED:
                    break;
                case Activity.RESULT_OK:
                    finish();
                    break;
            }
        }
        else if ( requestCode == REQUEST_CODE_QID_LOGIN ){
            switch ( resultCode ) {
                case Activity.RESULT_CANCELED:
                    break;
                case Activity.RESULT_OK:
                    if(!Constants.HAS_SERVERLOGIN_PAGE) {
                        checkServerLoginPage();
                    }
                    else{
                        finish();
                    }
                    break;
            }
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                checkServerLoginPage();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void checkServerLoginPage() {
        // Duplicates the search screen's rule: without a login page it prepares resources, opens
        // ServerLogin and finishes; otherwise it does the default back action.
        if(!Constants.HAS_SERVERLOGIN_PAGE){
            DebugLog.log("[QNAP]---first init ServerLogin");
            CommonResource.initServerLogin(this);
            startActivity(ServerLogin.createIntent(this));
            finish();
        }
        else{
            DebugLog.log("[QNAP]---second init later");
            super.onBackPressed();
        }
    }
    

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event)
    {
        switch(keyCode) {
            // Back is consumed so that only checkServerLoginPage decides where it leads.
            case KeyEvent.KEYCODE_BACK: {
                checkServerLoginPage();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Marked as checked right after the region page is started, so later resumes skip it.
        if(QCL_RegionUtil.isRegionFirstLaunch(this)){
            Intent intent = new Intent(this, QBU_RegionSettingActivity.class);
            intent.putExtra("QBU_REGION_TYPE", 1);
            startActivity(intent);
            QCL_RegionUtil.setAlreadyCheckRegion(this);
        }
    }    

}
