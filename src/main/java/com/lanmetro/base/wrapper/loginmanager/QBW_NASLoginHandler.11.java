package com.lanmetro.base.wrapper.loginmanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_LoginUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.datastruct.QCL_VolumeInfo;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.DebugToast;
import java.util.HashMap;
import java.util.List;

public class QBW_NASLoginHandler {
    
    /**
     * This static default is shared by all instances and is separate from the Builder's own field
     * of the same name.
     */
    private static int buildOemType = 1;
    private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();
    private QBW_LoginStatusListener mLoginStatusListener;
    private Context mContext = null;

    private QCL_Server mSelServer = null;
    /**
     * Callback events from LoginServerStatusListener are forwarded here, and are dropped when this
     * is null.
     */
    private QBW_LoginStatusListener mLoginListener = null;
    
    private HashMap<Integer,doSelectConnectType> mSelectMap=new HashMap<Integer,doSelectConnectType>();

    private TextView mTextViewConnectionType=null;
    private String hostFullName="";
    private boolean mLoginTryTutkOnly = false;
    
    public boolean isGoogleAuthenticatorInstalled()
    {
    	boolean isHasPrefixPackageNameInPage = false;
    	PackageManager packageManager = mContext.getPackageManager();  
        List<ApplicationInfo> applicationInfo = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        
    	// This scans every installed package. getLaunchIntentForPackage alone would not need the
    	// full list.
    	for(int i=0; i < applicationInfo.size();i++)
    	{
    		if(applicationInfo.get(i).packageName!=null && 
    				"com.google.android.apps.authenticator2".equals(applicationInfo.get(i).packageName))
    		{
    			isHasPrefixPackageNameInPage = true;
    			break;
    		}
    	}

    	return isHasPrefixPackageNameInPage;
    }
    
    public boolean downloadGoogleAuthenticator()
    {
    	try
    	{
			// This tries the Play Store app first. If no activity handles the market scheme, it
			// falls back to the web URL, which can itself throw ActivityNotFoundException
			// uncaught. The method always returns true.
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.authenticator2")));
		} catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.authenticator2")));
		}
    	
    	return true;
    }
    
    public boolean launchGoogleAuthenticator()
    {
    	PackageManager packageManager = mContext.getPackageManager();  
        List<ApplicationInfo> applicationInfo = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        
        for(int i=0; i < applicationInfo.size();i++)
    	{
    		if(applicationInfo.get(i).packageName!=null && "com.google.android.apps.authenticator2".equals(applicationInfo.get(i).packageName))
    		{
    			// This returns false when no launch intent exists or starting it fails. The loop
    			// breaks after the first matching package either way.
    			Intent intent = packageManager.getLaunchIntentForPackage(applicationInfo.get(i).packageName);
    			if(intent!=null)
    			{
	    	        try
	    	        {
						mContext.startActivity(intent);
	    	        	
	    	        	return true;
					} catch (ActivityNotFoundException e)
					{
						e.printStackTrace();
						
					}
    			}
    						
    			break;
    		}
    	}
    	return false;
    }
    
    public void setSecurtiyCode(String securityCode)
    {
    	// The text is set only if the security-code field has been created; otherwise the call is
    	// just logged.
    	if(mEditTextSecurityCode!=null)
    		mEditTextSecurityCode.setText(securityCode);
    	else
    		DebugLog.log("mEditTextSecurityCode = "+mEditTextSecurityCode);
    }
    
    /**
     * The builder holds the context, auth API, launch behaviour (default 1), OEM type (default 1)
     * and redirect support for the handler's constructor.
     */
    public static class Builder {

        private Context context = null;
        private QBW_AuthenticationAPI authAPI = null;
        private int launchFrom = 1;
        private int buildOemType = 1;
        private boolean supportRedirect = false;

        /**
         * Create a Builder
         *
         * @param context the context from which it is called
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Assign your custom QBW_AuthenticationAPI class.
         *
         * @param authAPI An instance of QBW_AuthenticationAPI.
         * @return An object of "Builder" type.
         */
        public Builder setQBW_AuthenticationAPI(QBW_AuthenticationAPI authAPI) {
            this.authAPI = authAPI;
            return this;
        }

        /**
         * set OEM type.
         *
         * @param OEMtype OEM type value
         * @return An object of "Builder" type.
         */
        public Builder setOemType(int OEMtype) {
            this.buildOemType = OEMtype;
            return this;
        }

        /**
         * set the launch behavior.
         *
         * @param behavior behavior value
         * @return An object of "Builder" type.
         */
        public Builder setLaunchBehavior(int behavior) {
            this.launchFrom = behavior;
            return this;
        }

        public Builder setSupportRedirect(boolean support) {
            supportRedirect = support;
            return this;
        }

        /**
         * Create the QBW_NASLoginHandler
         *
         * @return QBW_NASLoginHandler
         */
        public QBW_NASLoginHandler create() {
            return new QBW_NASLoginHandler(this);
        }
    }

    private class doConnectLanIP implements doSelectConnectType
    {
    	String connectIP="";
    	LoginServerStatusListener listener;
    	public doConnectLanIP(LoginServerStatusListener listener,String connectIP)
        {
    		this.connectIP=connectIP;
    		this.listener=listener;
        }
		@Override
		public void connect() {
			
			// Each connect type writes its own priority code when the server remembers the
			// first-priority method: LAN 1, external 2, cloud 3, TUTK 4, DDNS 7, host 0.
			if(mSelServer.isRememberLoginFirstPriority())
				mSelServer.setLoginFirstPriority(1);
			QCL_IPInfoItem tempConnectAddr;
			
			
			// With a fixed port, the address comes from QCL_LoginUtil using the LAN type 1. With
			// auto port, the server's stored port is used directly with the given IP.
			if(!mSelServer.isUseAutoPort()){
				tempConnectAddr=QCL_LoginUtil.getConnetItem(mSelServer,hostFullName,
						                                            connectIP, true,1,true);
			}
				else {
					
					tempConnectAddr= new QCL_IPInfoItem(connectIP, mSelServer.getPort(),-1,1,1, true, false);
				}
			
			NASLogin(listener,mSelServer,tempConnectAddr);
		}
    	
    }
    
    private class doConnectExternal implements doSelectConnectType{
    	String connectIP="";
    	LoginServerStatusListener listener;
        public doConnectExternal(LoginServerStatusListener listener,String connectIP)
        {
    		this.connectIP=connectIP;
    		this.listener=listener;
        }
		@Override
		public void connect() {
			if(mSelServer.isRememberLoginFirstPriority())
				mSelServer.setLoginFirstPriority(2);

			QCL_IPInfoItem tempConnectAddr;
			if(!mSelServer.isUseAutoPort()){
				tempConnectAddr=QCL_LoginUtil.getConnetItem(mSelServer,hostFullName,
						connectIP, true,2, false);
			}
			else {
				
				tempConnectAddr= new QCL_IPInfoItem(connectIP, mSelServer.getPort(),-1,2, 2,true, false);
			}
			
			NASLogin(listener,mSelServer,tempConnectAddr);
		}
    	
    }
    private class doConnectmyqnapcloud implements doSelectConnectType{
    	String connectIP="";
    	LoginServerStatusListener listener;
        public doConnectmyqnapcloud(LoginServerStatusListener listener,String connectIP)
        {
        	this.connectIP=connectIP;
        	this.listener=listener;
        }
		@Override
		public void connect() {
			if(mSelServer.isRememberLoginFirstPriority())
				mSelServer.setLoginFirstPriority(3);
			QCL_IPInfoItem tempConnectAddr;
			if(!mSelServer.isUseAutoPort()){
				tempConnectAddr=QCL_LoginUtil.getConnetItem(mSelServer,hostFullName,
						connectIP, true,3, false);
			}
			else {
				tempConnectAddr= new QCL_IPInfoItem(connectIP, mSelServer.getPort(),-1,3, 2,true, false);
			}
			NASLogin(listener,mSelServer,tempConnectAddr);
			
		}
    	
    }
    
    private class doConnectDDNS implements doSelectConnectType
    {
    	String mConnectIP="";
    	LoginServerStatusListener listener;
    	public doConnectDDNS(LoginServerStatusListener listener,String connectIP)
        {
    		this.mConnectIP=connectIP;
    		this.listener=listener;
        }
		@Override
		public void connect() {
			if(mSelServer.isRememberLoginFirstPriority())
				mSelServer.setLoginFirstPriority(7);
			QCL_IPInfoItem tempConnectAddr;
			if(!mSelServer.isUseAutoPort()){
				tempConnectAddr=QCL_LoginUtil.getConnetItem(mSelServer,hostFullName,
						mConnectIP, true,7, false);
			}
			else {
				
				tempConnectAddr= new QCL_IPInfoItem(mConnectIP, mSelServer.getPort(),-1,7, 2,true, false);
			}
			
			NASLogin(listener,mSelServer,tempConnectAddr);
		}
    	
    }
    private class doConnectHost implements doSelectConnectType
    {
    	String mConnectIP="";
    	LoginServerStatusListener listener;
    	public doConnectHost(LoginServerStatusListener listener,String connectIP)
        {
    		this.mConnectIP=connectIP;
    		this.listener=listener;
        }
		@Override
		public void connect() {
			if(mSelServer.isRememberLoginFirstPriority())
				mSelServer.setLoginFirstPriority(0);
			// A null address is passed here, unlike the other types, which each build or look up a
			// QCL_IPInfoItem.
			NASLogin(listener,mSelServer,null);
		}
    	
    }
    
    private class doConnectTUTK implements doSelectConnectType
    {
    	LoginServerStatusListener listener;
    	public doConnectTUTK(LoginServerStatusListener listener)
        {
    		this.listener=listener;
        }
		@Override
		public void connect() {
			if(mSelServer.isRememberLoginFirstPriority())
				mSelServer.setLoginFirstPriority(4);
			
			// This uses a fixed host label and an empty port, with type 4 and mode 3. Unlike the
			// IP-based types, it does not consult the auto-port setting.
			QCL_IPInfoItem tempConnectAddr= new QCL_IPInfoItem("myQNAPcloudLinkretry","",-1,4, 3, true, false);
			NASLogin(listener,mSelServer,tempConnectAddr);
			
			// This is reset only after NASLogin returns, so the TUTK-only flag is still set during
			// that call.
			mLoginTryTutkOnly = false;
			
		}
    	
    }
    
    private class doAutoConnect implements doSelectConnectType
    {
    	LoginServerStatusListener listener;
    	public doAutoConnect(LoginServerStatusListener listener)
        {
    		this.listener=listener;
        }
		@Override
		public void connect() {
			// An empty QCL_IPInfoItem is passed and no priority is recorded, leaving address
			// choice to NASLogin.
			NASLogin(listener,mSelServer,new QCL_IPInfoItem());
		}
    	
    }
    
    public interface doSelectConnectType
    {
    	public void connect();
    }

    private String lastDisplayMessage = "";

    private String mSelectVolumeNo = "";


    private EditText mEditTextSecurityCode = null;


    class LoginServerStatusListener implements QBW_LoginStatusListener
    {

    	@Override
    	public void notifyConnectionTypeChange(String connectionMessage)
    	{
    		// The UI update and toast happen only when the message differs from the last one. The
    		// stored message is still replaced even when the view is null, so a repeated message
    		// is not shown twice.
    		if(!lastDisplayMessage.equals(connectionMessage))
    		{
    			((Activity)mContext).runOnUiThread(new Runnable()
    			{
    				public void run()
    				{

    					if(mTextViewConnectionType!=null && connectionMessage!=null)
    					{
    						mTextViewConnectionType.setText(connectionMessage);
    						DebugToast.show(mContext, connectionMessage, Toast.LENGTH_SHORT);

    					}
    						
    				}
    			});
    			
    		}
    		// This is assigned outside the UI runnable, so a later call compares against the new
    		// message before the posted update has run.
    		lastDisplayMessage = connectionMessage;
    	}
    	@Override
    	public void sendInformation(final String message) {
    		((Activity)mContext).runOnUiThread(new Runnable()
            {
                public void run()
                {
                	DebugToast.show(mContext, message, Toast.LENGTH_SHORT);
                	
                }
            });
      }
    	  @Override
        public void loginFinished(int finishType,QCL_Session session,QBW_CommandResultController controller) {
            if(mLoginListener!=null)
            	mLoginListener.loginFinished(finishType, session,controller);
        }
    	  
    	@Override
		public void notifyTwoStepVerification(boolean enableTwoStep) {
			if(mLoginListener!=null)
            	mLoginListener.notifyTwoStepVerification(enableTwoStep);
		}
    	@Override
		public void updateServerAsForceSSL(QCL_Server server) {
			if(mLoginListener!=null)
            	mLoginListener.updateServerAsForceSSL(server);
		}
    	@Override
		public void notifyBatteryInfo(String batteryLevel, String charging) {
			try
			{
				int nBatteryLevel=0;
				if(batteryLevel!=null && !batteryLevel.equals(""))
				{
					// A non-numeric level throws NumberFormatException. The catch below only logs
					// it, so no dialog is shown.
					nBatteryLevel=Integer.parseInt(batteryLevel);
				}
				
				// Any non-empty charging value other than "0" ends the check here, so the
				// low-battery dialogs appear only when the device is not charging or the flag is
				// absent.
				if(charging!=null && !charging.equals("") && !charging.equals("0")) //skip unless the charging flag is empty or "0"
					return;
				
				if(mContext!=null)
				{
					// Levels from 8 through 20 get the "battery remaining" dialog, and anything at
					// 7 or below gets the copy/upload warning. An empty or null level stays 0 and
					// therefore also gets the 7-or-below dialog, unless it is charging.
					if(nBatteryLevel<=20 && nBatteryLevel>7)
					{
						QBU_DialogManager.showMessageDialog(mContext, mContext.getString(R.string.low_battery_please_connect_your_charger), String.format(mContext.getString(R.string.battery_remaining), batteryLevel));
					}else if(nBatteryLevel<=7)
					{
						QBU_DialogManager.showMessageDialog(mContext, mContext.getString(R.string.low_battery_please_connect_your_charger), mContext.getString(R.string.you_cannot_copy_or_upload_when_there_is_less_than_7_of_battery_remaining));
					}
				}
			}catch(Exception ex)
			{
				DebugLog.log(ex);
			}
			
		}
    }

    class ListViewLoginMethodsOnItemClickListener implements AdapterView.OnItemClickListener
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Positions at or beyond the map size are ignored. The map is keyed by list position,
            // so keys must run from 0 to size-1 for this check to guard the get below.
            if(position < mSelectMap.size())
            {
                
            	// Without a remembered password or a username, the chosen connect action is passed
            	// to the credentials dialog instead of running now.
            	if(mSelServer.getDoRememberPassword().equals("0") || mSelServer.getUsername().isEmpty())
            	{
            		showEditUserPsDlg(mSelectMap.get(position));
            	}
            	else
            	{
            		DebugLog.log("mSelectMap.get(position).connect()");
            		mSelectMap.get(position).connect();
            	}
            	
            }
                
        }
    }

    class ListViewVolumeListOnItemClickListener implements AdapterView.OnItemClickListener
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // An out-of-range position clears the selected volume to an empty string rather than
            // keeping the previous one. The install still proceeds.
            if(position < mCommandResultController.getVolumeInfoArrayList().size())
                mSelectVolumeNo = (((QCL_VolumeInfo)(mCommandResultController.getVolumeInfoArrayList()).get(position)).getVolumeNumber());
            else
                mSelectVolumeNo = "";
            installStation(0,false,false,mLoginStatusListener);

        }
    }
    


    private boolean updateServerQidInfoFromCloudDeviceList()
    {
        QBW_QidController qidController = new QBW_QidController(mContext);

        // Nothing is looked up when the cloud device list is empty. The method returns true only
        // when a QID was found and the server was saved.
        if(qidController.getCloudDeviceListCount() != 0)
        {
            // mSelServer is replaced by the controller's result before the QID check, so it can
            // change even when false is returned.
            mSelServer = qidController.updateSimilarCloudDeviceQidInfoToServer(mSelServer);
            if(mSelServer.getQid() != null && !mSelServer.getQid().isEmpty())
            {
                QBW_ServerController serverController = new QBW_ServerController(mContext);
                serverController.updateServer(mSelServer.getUniqueID(), mSelServer);
                return true;
            }
        }

        return false;
    }

    /**
     * This mirrors the QID-only update but copies broader device data through
     * updateSimilarCloudDeviceToServer.
     */
    private boolean updateServerFromCloudDeviceList()
    {
        QBW_QidController qidController = new QBW_QidController(mContext);

        if(qidController.getCloudDeviceListCount() != 0)
        {
            mSelServer = qidController.updateSimilarCloudDeviceToServer(mSelServer);
            if(mSelServer.getQid() != null && !mSelServer.getQid().isEmpty())
            {
                QBW_ServerController serverController = new QBW_ServerController(mContext);
                serverController.updateServer(mSelServer.getUniqueID(), mSelServer);
                return true;
            }
        }

        return false;
    }

    /**
     * This lists station codes that return true (not installable). Code 17 appears twice, which
     * has no effect on the result.
     */
    private boolean isStationNotEnableInstall(int station)
    {
    	return (station == 13 ||
                station == 14 ||
                station == 15 ||
                station == 17 ||
                station == 18 ||
                station == 19 ||
                station == 36 ||
                station == 97||
                station == 20 ||
                station == 21 ||
                station == 22 ||
                station == 37 ||
                station == 98 ||
                station == 32 ||
                station == 33 ||
                station == 35 ||
                station == 34 ||
                station == 87||
                station == 83 ||
                station == 82 ||
                station == 81 ||
                station == 89 ||
                station == 84 ||
                station == 85 ||
                station == 43 ||
                station == 42 ||
                station == 88 ||
                station == 17
        		);
    }
}
