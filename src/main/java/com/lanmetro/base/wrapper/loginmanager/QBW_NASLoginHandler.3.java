package com.lanmetro.base.wrapper.loginmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SessionManagerConfiguration;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_NASControlInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.search.udp.protocol.QCL_Protocols;
import com.lanmetro.common.library.search.udpsearch.QCL_PacketReceivedEvent;
import com.lanmetro.common.library.search.udpsearch.QCL_PacketReceivedEventParam;
import com.lanmetro.common.library.search.udpsearch.QCL_UDPControllPoint;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;
import java.util.Map;

public class QBW_NASLoginHandler
{

	public static class Builder
	{
		private Context context = null;
		private QBW_AuthenticationAPI authAPI = null;
		private int buildOemType = 1;
		private int launchFrom = 1;
		private boolean supportRedirect = false;

		public Builder ( Context context )
		{
			this.context = context;
		}

		public Builder setQBW_AuthenticationAPI(QBW_AuthenticationAPI api)
		{
			authAPI = api;
			return this;
		}

		public Builder setOemType(int oemType)
		{
			buildOemType = oemType;
			return this;
		}

		public Builder setLaunchBehavior(int launchBehavior)
		{
			launchFrom = launchBehavior;
			return this;
		}

		public Builder setSupportRedirect(boolean supportRedirect)
		{
			this.supportRedirect = supportRedirect;
			return this;
		}

		public QBW_NASLoginHandler create()
		{
			return new QBW_NASLoginHandler(this);
		}
	}

	private static int buildOemType                       = 1;

	private QBW_LoginStatusListener mLoginStatusListener;
	private HandlerThread mParsePacketHandlerThread       = null;
	private Handler mParsePacketHandler                   = null;
	private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();
	private View mView                                    = null;
	private Context mContext                              = null;
	private QCL_Server mSelServer                         = null;
	private QCL_Session mNewSession                       = null;
	private LoginServerStatusListener mNASLoginHandlerListener = new LoginServerStatusListener();
	boolean mUseNewIP                                     = true;
	private String mNewIP                                 = "";
	private QCL_UDPControllPoint mUDPControllPoint        = null;
	private QBW_AuthenticationAPI mAuthAPI                = null;
	private QCL_IPInfoItem mIPInfoItem                    = null;
	private int mLaunchFrom                               = 1;

	private QBW_NASLoginHandler(Builder builder)
	{
		mContext = builder.context;
		mAuthAPI = builder.authAPI;
		mLaunchFrom = builder.launchFrom;
		mSupportRedirect = builder.supportRedirect;
		buildOemType = builder.buildOemType;
		QBW_SessionManagerConfiguration config = new QBW_SessionManagerConfiguration.Builder(mContext)
				.setAuthenticationAPI(mAuthAPI)
				.setSupportRedirect(mSupportRedirect)
				.seLoginStatusListener(mNASLoginHandlerListener).build();
		QBW_SessionManager.getSingletonObject().init(config);
		if(mParsePacketHandlerThread == null && mParsePacketHandler == null) {
			mParsePacketHandlerThread =  new HandlerThread("SearchLocalServerParsePacketHandlerThread");
			mParsePacketHandlerThread.start();
			mParsePacketHandler = new Handler(mParsePacketHandlerThread.getLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					QCL_PacketReceivedEventParam param = (QCL_PacketReceivedEventParam)msg.obj;
					if(param == null)
						return;
					byte[] searchedPacket = param.getByteArrayData();
					if(null == searchedPacket)
						return;
					String tempLocalIP = param.getLocalAddress();
					String receivedHostIP = tempLocalIP.substring(tempLocalIP.indexOf("/")+1,tempLocalIP.length());
					String hostId = QCL_Protocols.getCmdHeaderMacAddress(searchedPacket).replaceAll("-", ":");

					if(mSelServer.getMAC0().compareToIgnoreCase(hostId) == 0)
					{
						mNewIP = "";
						mUseNewIP = false;
						boolean isPacketReceivedIPFromCurrentServer = false;
						for (Map.Entry<String, String> entry : mSelServer.getLocalIP().entrySet())
						{
							if (entry.getValue().equals(receivedHostIP))
							{
								isPacketReceivedIPFromCurrentServer = true;
								break;
							}
						}
						// A reply from an address the server already lists stops the search; an unknown one becomes the new IP
						if(isPacketReceivedIPFromCurrentServer)
						{
							if(mUDPControllPoint != null){
								mUDPControllPoint.asyncStop();
								mUDPControllPoint = null;
							}
						}else
						{
							mUseNewIP = true;
							mNewIP = receivedHostIP;
							if(mCommandResultController != null)
								mCommandResultController.setNewIP(mNewIP);
							DebugLog.log("!!!!!! get new IP " + mNewIP);
						}
					}
				}
			};
		}
	}

    public void release()
    {
        this.mContext = null;
    }

   public void cancel(){
        if(!mCommandResultController.isCancelled())
            mCommandResultController.cancel();
    }

    public int getErrorCode(){
        return mCommandResultController.getErrorCode();
    }

    public long getLoginProcessTime() {
        return this.mCommandResultController.getLoginProcessTime();
    }

	private boolean mSupportRedirect = false;
	private String mSelectVolumeNo = "";
	private QCL_PacketReceivedEvent mUDPPacketReceivedEvent = new QCL_PacketReceivedEvent()
	{
		@Override
		public void fire(QCL_PacketReceivedEventParam param)
		{
			if(param == null)
				return;			
			Message msg = Message.obtain();
			if(msg == null)
				return;
			msg.what = 0;
			msg.obj = param;
			if (mParsePacketHandler != null) {
				mParsePacketHandler.sendMessage(msg);
			}
		}
	};

    public void stopUDPthread()
    {
    	if (mUDPControllPoint != null)
		{
			mUDPControllPoint.asyncStop();
			mUDPControllPoint = null;
		}		
        if (this.mParsePacketHandler != null && this.mParsePacketHandlerThread != null) {
            this.mParsePacketHandler.removeCallbacks(mParsePacketHandlerThread);
            this.mParsePacketHandler = null;
            HandlerThread temp = this.mParsePacketHandlerThread;
            this.mParsePacketHandlerThread = null;
            temp.getLooper().quit();
        }
    }

	
    private Thread mStartInstallStationThread = null;
	private Thread mInstallStationThread = null;

	public void showInstallStationConfirmDlg()
	{
		showInstallStationConfirmDlg(mNASLoginHandlerListener, mSelServer, "Install");
	}

	private void alarm(final LoginServerStatusListener listener, String errormsg, final int btnString, final boolean retFail, View view)
	{
		alarmWithTitle(listener, "", errormsg, btnString, retFail, view);
	}
	
	private void alarmWithTitle(final LoginServerStatusListener listener, final String title, final String errormsg, final int btnString, final boolean retFail, View view)
	{
		((Activity)mContext).runOnUiThread(new Runnable() 
        {
             public void run() 
             {
            	 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            	 if(title != null && !title.isEmpty())
            		 builder.setTitle(title);
					builder.setMessage(errormsg);
					String doneStr = mContext.getResources().getString(btnString);
					
					builder.setPositiveButton(doneStr, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(retFail)
								listener.loginFinished(52, mNewSession, mCommandResultController);
						}
					});
					
					builder.create().show();
             }
        });
	}

	public void getVolumeForInstallStation(int installStatus, boolean iserror, boolean reLogin, final QBW_LoginStatusListener listener){
		String appName = QCL_HelperUtil.getVlinkAppPackageName(this.mContext);
		if(appName.equalsIgnoreCase("com.zendavel.qfile") || appName.equalsIgnoreCase("com.zendavel.qfilehd") || appName.equalsIgnoreCase("com.zendavel.qsync")){
			installStation(installStatus, iserror, reLogin, listener);
		}else {
			Thread thread = new Thread(){
				public void run(){
					progressDialogHandler.sendEmptyMessage(8);

					if (mAuthAPI.isInstallStationVolumeSelectable(mCommandResultController))
					{
						mLoginStatusListener = listener;
						progressDialogHandler.sendEmptyMessage(7);
					}
					else {
						progressDialogHandler.sendEmptyMessage(2);

						installStation(installStatus, iserror, reLogin, listener);
					}
				}
				
				
			};
			thread.start();
		}
	}
	
	public void installStation(int installStatus, boolean isError, boolean isReLogin, final QBW_LoginStatusListener listener)
	{
		mStartInstallStationThread = new Thread(){
			boolean reLogin = isReLogin;
			boolean iserror = isError;

			public void run(){
				String packageName = QCL_HelperUtil.getVlinkAppPackageName(mContext);
				if (installStatus != 4 && !iserror && !reLogin)
				{
					progressDialogHandler.sendEmptyMessage(6);
					if(packageName.equalsIgnoreCase("com.zendavel.qfile") || packageName.equalsIgnoreCase("com.zendavel.qfilehd") || packageName.equalsIgnoreCase("com.zendavel.qsync"))
					{
						mAuthAPI.installStation(mNewSession, mSelectVolumeNo, mCommandResultController);
					}
					else
					{
						QCL_NASControlInfo items = new QCL_NASControlInfo.Builder().setConnectionIp(mCommandResultController.getLastConnectionIP()).setConnectionPort(mCommandResultController.getLastConnectionPort()).setServer(mSelServer).build(); 
						if (mAuthAPI.installStation(items, mSelectVolumeNo, mCommandResultController))
						{
							reLogin = true;
						}	
						else
						{
							if (mStartInstallStationThread == null)
							{
								progressDialogHandler.sendEmptyMessage(2);
								
								listener.loginFinished(52, mNewSession, mCommandResultController);

								return;
							}
							iserror = true;
						}
					}
					progressDialogHandler.sendEmptyMessage(2);
				}							
				if (mStartInstallStationThread != null)
				{
					if (reLogin)
					{
						mSelServer.cleanAlreadyConnectList();
						NASLoginWithUDP(mNASLoginHandlerListener, mSelServer, mIPInfoItem);													
					}
					else
					{
						if (iserror)
						{
							String prompt = "";
							String stationName = getStationNameByPackageName();
								
							if (mCommandResultController.getErrorCode() == 104)
								prompt = String.format(mContext.getResources().getString(R.string.query_installing_station_status_no_network), stationName);
							else
								prompt = String.format(mContext.getResources().getString(R.string.failed_install_station), stationName);

							alarm(mNASLoginHandlerListener, prompt, R.string.dismiss, true, mView);
						}
						else
						{
							listener.loginFinished(50, mNewSession, mCommandResultController);
						}
					}										
				}
			}
		};
		mStartInstallStationThread.start();
	}
	
	public void enableStation(final QBW_LoginStatusListener listener)
	{
		Thread thread = new Thread(){
			public void run(){				
				progressDialogHandler.sendEmptyMessage(3);
				boolean reLogin = false;
				boolean iserror = false;
				String packageName = QCL_HelperUtil.getVlinkAppPackageName(mContext);
				if(packageName.equalsIgnoreCase("com.zendavel.qfile") || packageName.equalsIgnoreCase("com.zendavel.qfilehd") || packageName.equalsIgnoreCase("com.zendavel.qsync"))
				{
					mAuthAPI.enableStation(mNewSession, mCommandResultController);
				}
				else
				{
					QCL_NASControlInfo items = new QCL_NASControlInfo.Builder().setConnectionIp(mCommandResultController.getLastConnectionIP()).setConnectionPort(mCommandResultController.getLastConnectionPort()).setServer(mSelServer).build();
					if (mAuthAPI.enableStation(items, mCommandResultController))
					{
						reLogin = true;
					}	
					else
					{
						iserror = true;
					}
				}
				
				progressDialogHandler.sendEmptyMessage(2);
				
				if (reLogin)
				{
					mSelServer.cleanAlreadyConnectList();
					NASLoginWithUDP(mNASLoginHandlerListener, mSelServer, mIPInfoItem);													
				}
				else
				{
					if (!iserror)
					{
						listener.loginFinished(50, mNewSession, mCommandResultController);
					}
					else
					{
						String prompt = "";
						String stationName = getStationNameByPackageName();								
						
						prompt = String.format(mContext.getResources().getString(R.string.failed_enable_station), stationName);
													
						
						alarm(mNASLoginHandlerListener, prompt, R.string.dismiss, true, mView);
					}
									
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Checks the station install status on the NAS. While it is downloading or installing,
	 * the status is polled until it ends and installStation is called with the result;
	 * otherwise the user is asked to confirm the installation.
	 */
	protected void showInstallStationConfirmDlg(final LoginServerStatusListener listener, QCL_Server server ,final String message)
    {
		mLoginStatusListener = listener;
		mInstallStationThread = new Thread(){
			boolean reLogin = false;
			boolean iserror = false;
			int installStatus = 0;

			public void run(){
				boolean isValidFirmwareVersion = false;

					installStatus = mAuthAPI.getStationInstallStatus(mCommandResultController);
					if(installStatus == 1 || installStatus == 2)
					{
						progressDialogHandler.sendEmptyMessage(9);
						while(installStatus == 1 || installStatus == 2)
						{
							DebugLog.log("showInstallStationConfirmDlg: " + installStatus);
							installStatus = mAuthAPI.getStationInstallStatus(mCommandResultController);
							if(installStatus == 4){
								break;
							}
							try
							{
								Thread.sleep(3*1000);
							}catch(Exception ex){

							}
						}

						if(installStatus == 4)	{
							reLogin = true;
						}
						else {
							iserror = true;
						}
						installStation(installStatus, iserror, reLogin, listener);
						progressDialogHandler.sendEmptyMessage(2);
						return;
					}

					if(mInstallStationThread != null)
					{
							// Volume selection is offered from firmware 4.2.1 on
							if (server.getFWversion().isEmpty()) {
								isValidFirmwareVersion = false;
							} else if (QCL_FirmwareParserUtil.validNASFWversion("4.2.1", server.getFWversion())) {
								isValidFirmwareVersion = true;
							} else {
								isValidFirmwareVersion = false;
							}

						final boolean isSelectable = isValidFirmwareVersion;
						final QBW_LoginStatusListener tempListener = listener;

						((Activity)mContext).runOnUiThread(new Runnable(){
							public void run(){

								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
								alertDialogBuilder.setMessage(message);
								alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mCommandResultController.reset();
										dialog.dismiss();
										if(isSelectable){
											getVolumeForInstallStation(installStatus, iserror, reLogin, tempListener);
										}else{
											installStation(installStatus, iserror, reLogin, tempListener);
										}

									}
								});
								alertDialogBuilder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
										QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
										tempListener.loginFinished(52, mNewSession, mCommandResultController);

									}
								});

								alertDialogBuilder.create().show();

							}
						});

					}
			}
		};
		mInstallStationThread.start();
    }

}
