/*
 * Static helpers and static shared state for the video client's login, file and transfer screens.
 * The class derives file names from content, file and other URIs, and checks that the local
 * download folder exists. It shows plain alerts and a confirmation dialog for a changed server;
 * that dialog can persist new domain data on a worker thread, send the user to the login screen,
 * or log out. It also manages one lazily created TransferHttpServer that rewrites source URLs.
 * Finally, it runs one-time preference resets on TAS devices. All fields are static, so every
 * caller in the process shares them.
 */
package com.zendavel.login.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.TransferHttpServer.Service.TransferHttpServer;
import com.zendavel.login.naslogin.ServerLogin;
import com.zendavel.login.util.Constants;
import com.zendavel.qdk.qtshttpapi.musicstation.DomainIPList;
import com.zendavel.qtshttp.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

public class CommonResource
{
    public final static int ACTION_VIDEO                        = 0;
    public final static String ACTION_QID_LOGIN                 = "qidlogin";
    public final static String ACTION_LOGOUT                    = "logout";
    public final static String ACTION_TRY_TUTK                  = "connecttutk";
    public final static int NO_MINI_PLAYER_MODE                 = 0;
    public final static int SHARE_VIDEOS_MODE                   = 0;

    public static String VIDEO_TYPE = "video";
	public static int CURRENT_OPERACTION_MODE = SHARE_VIDEOS_MODE;
	
	public static HashMap<String,String> VIDEO_TYPE_LIST  = new HashMap<>();
	public static HashMap<String,String> CHROMECAST_SUPPORT_VIDEO_TYPE_LIST = new HashMap<>();
	
	public static  boolean NOW_IN_SEARCH_MODE = false;
	public static  boolean NOW_ENTER_COLLECTION_VIDEO_ITEM =false;
	public static int CURRENT_HIGHLIGHT_SELECT_MENU = 0;
	public static boolean isDrawerOpen = false;
	public static boolean shouldVisible = false;
    public static boolean CHANGE_MENU_EVENT = false;
    public static boolean shouldDateFilterVisible = false;
    public static boolean REFRESHING_STATUS = false;
    /**
     * Holds the most recent dialog built by showConfirmDialog(); each button handler in that
     * dialog closes it through this field.
     */
    private static AlertDialog sameNasAlertDialog = null;
    public static QCL_Session selectedSession = null;

    /**
     * The requestCode of overlay permission authority
     */
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

	/**
	 * Needs a ContentResolver only for content URIs. The result is "unknown" when a content query
	 * returns no rows or has no display-name column.
	 */
	public static String   getFileNameByUri(Uri uri,ContentResolver cr) {
        String fileName = "unknown";

        if (uri.getScheme().toString().compareTo("content") == 0) {

            Cursor cursor = cr.query(uri, null,null, null, null);

            // An empty cursor leaves the default name. The cursor is closed on both paths.
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

                if (column_index >= 0) {
                    fileName = Uri.parse(
		                    cursor.getString(column_index)
		                      ).getLastPathSegment()
		                      .toString();

                    // The value returned is the raw DISPLAY_NAME string from the provider.
                    fileName = cursor.getString(column_index);
                }
            }

            cursor.close();
        }
        else if(uri.getScheme().compareTo("file") == 0){

            fileName = uri.getLastPathSegment().toString();
        }
        else {
            Date currentTime = new Date( System.currentTimeMillis() );
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String showDateFormat =  sdf.format(currentTime);

            String sourceData = uri.getLastPathSegment().toString();

            // The "/" and ":" in the timestamp are replaced with "-" so the name has no path
            // separators, giving the form unknown_<segment>_yyyy-MM-dd HH-mm-ss.
            fileName = "unknown_"+sourceData+"_"+showDateFormat.replace("/", "-").replace(":", "-");
        }

        return fileName;
    }

    private static String mDownloadCompletedCount = "0";
    private static String mDownloadIncompleteCount = "0";
    private static String mUploadCompletedCount = "0";
    private static String mUploadIncompleteCount = "0";
	private static Context        mContext            = null;
	private static LinkedList<String>    currentFolderPath   = null;

	private static QtsSystemAPI   mOtsSystemAPI       = null;
    private static TransferHttpServer mTransferHttpServer = null;
  
    
    /**
     * Returns true only when the Qcontactz/localfolder directory already exists under external
     * storage. The toast appears only when the folder is missing and showAlertMessage is set; any
     * exception yields false without a toast.
     */
    public static boolean checkDownloadFolderAvailable(Context cxt, boolean showAlertMessage) {
        boolean result = false;
        
        try {
            File downloadFolder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Qcontactz/localfolder/");
            if (downloadFolder.exists()) {
                result = true;
            } else if (showAlertMessage) {
                Toast.makeText(cxt, cxt.getString(R.string.str_no_available_storage), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return result;
    }

	/**
	 * The dialog cannot be cancelled by back or outside taps, so its single OK button is the only
	 * way to close it.
	 */
	public static void showMessageAlarm(final Context context, String title, String message) {

		AlertDialog dialog = new AlertDialog.Builder(context)
         .setCancelable(false)
         .setTitle(title)
         .setMessage(message)
         .setPositiveButton(context.getResources().getString(R.string.qbu_ok), new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 dialog.dismiss();
             }
         }).create();
		 dialog.show();
	}

    /**
     * Writes true to the serverlogin_page preference so the flag is set on later reads.
     * Constants.HAS_SERVERLOGIN_PAGE ends up true whatever was stored before.
     */
    public static void initServerLogin(Context context) {
        Constants.HAS_SERVERLOGIN_PAGE = context.getSharedPreferences("qvideo_preferences", 0).getBoolean("serverlogin_page", false);
        context.getSharedPreferences("qvideo_preferences", 0).edit().putBoolean("serverlogin_page", true).commit();

            Constants.HAS_SERVERLOGIN_PAGE = true;

    }

    /**
     * context must be an Activity, because the work is posted with runOnUiThread through a cast.
     * Any exception during setup, including a failed cast, is only logged.
     */
    public static void showConfirmDialog(Context context, String title, final String message, final QCL_Server updateServer, final QCL_Server oldServer, final QCL_Session updateSession, final String updateServerID, final DomainIPList newDomains,
                                         final QBW_CommandResultController commandResultController){
        try {
            if (ServerControlManager.getInstance(context) != null && context != null) {
                final Context finalContext=context;
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The dialog is first built on the application context so it can use a
                        // system-alert window, which is not tied to the Activity.
                        Context applicationContext = finalContext.getApplicationContext();
                        if (applicationContext != null) {
                            View view = View.inflate(finalContext, R.layout.qbu_widget_login_error_dialog, null);
                            TextView dialogContent = (TextView) view.findViewById(R.id.textView_error_info);
                            dialogContent.setText(message);
                            Button button = (Button) view.findViewById(R.id.button_UseOtherConnection);
                            DebugLog.log("[APP]---(0819)showConfirmDialog() cloud vlink status: " + commandResultController.getCloudWithVlinkStatus());
                            // The extra connection button stays visible only for a host that
                            // passes the cloud check. Its action then depends on the vlink status:
                            // hidden when there is no vlink, a cloud-link login (ACTION_TRY_TUTK)
                            // when one exists, and a QID sign-in that carries updateServer for any
                            // other status.
                            if (QCL_QNAPCommonResource.checkIsMyQNAPcloud(QCL_QNAPCommonResource.getVlinkHostName(updateServer))) {
                                if (commandResultController.getCloudWithVlinkStatus() == QBW_CommandResultController.CLOUD_VLINK_STATUS_SUCCESS_NO_VLINK) {
                                    button.setVisibility(View.GONE);
                                } else if (commandResultController.getCloudWithVlinkStatus() == QBW_CommandResultController.CLOUD_VLINK_STATUS_SUCCESS_HAS_VLINK) {
                                    button.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            sameNasAlertDialog.dismiss();
                                            Intent intent = ServerLogin.createIntent(finalContext);
                                            intent.setAction(ACTION_TRY_TUTK);
                                            finalContext.startActivity(intent);

                                        }
                                    });
                                    button.setText(R.string.use_cloudlink_to_connect);
                                } else {
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            sameNasAlertDialog.dismiss();
                                            Intent intent = ServerLogin.createIntent(finalContext);
                                            intent.setAction(ACTION_QID_LOGIN);
                                            Bundle b=new Bundle();
                                            // The server is passed as a Parcelable under
                                            // "targetServer", so QCL_Server must stay Parcelable
                                            // for this extra to work.
                                            b.putParcelable("targetServer", updateServer);
                                            intent.putExtras(b);
                                            finalContext.startActivity(intent);
                                        }
                                    });
                                    button.setText(R.string.qid_signin);
                                }
                            } else {
                                button.setVisibility(View.GONE);
                            }

                            Button button_Modify = (Button) view.findViewById(R.id.button_Modify);
                            // The Keep button persists the new domain data on a separate thread.
                            // Note the argument order: oldServer takes the constructor's selServer
                            // slot.
                            button_Modify.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sameNasAlertDialog.dismiss();
                                    Thread thread = new Thread(new updateServerDomainInfoToDB(
                                            finalContext,
                                            updateServer,
                                            oldServer,
                                            updateSession,
                                            updateServerID,
                                            newDomains
                                    ));
                                    thread.start();
                                }
                            });
                            button_Modify.setText(R.string.keep);


                            Button button_SaveAnyway = (Button) view.findViewById(R.id.button_Save_anyway);
                            button_SaveAnyway.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Logging out both restarts the login screen with
                                    // ACTION_LOGOUT and broadcasts the same action, so open
                                    // receivers can react too.
                                    sameNasAlertDialog.dismiss();
                                    Intent intent = ServerLogin.createIntent(finalContext);
                                    intent.setAction(ACTION_LOGOUT);
                                    finalContext.startActivity(intent);
                                    finalContext.sendBroadcast(new Intent(ACTION_LOGOUT));
									
                                }
                            });
                            button_SaveAnyway.setText(R.string.logout);

                            AlertDialog.Builder builder = new AlertDialog.Builder(applicationContext);
                            builder.setTitle(title);
                            builder.setCancelable(false);
                            sameNasAlertDialog = builder.setView(view).create();
                            sameNasAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

                            // On M and later, without the overlay permission the dialog is
                            // rebuilt on the Activity context so it can still be displayed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Without overlay permission the dialog is replaced by one on the
                                // Activity context, and the system-alert type is set only on the
                                // branch where the permission exists.
                                if (!Settings.canDrawOverlays(applicationContext))  {
                                    sameNasAlertDialog = new AlertDialog.Builder(finalContext).setTitle(title).setCancelable(false).setView(view).create();
                                } else {
                                    sameNasAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                }
                                sameNasAlertDialog.show();
                            } else {
                                sameNasAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                sameNasAlertDialog.show();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Copies the confirmed domain data into server and saves it under serverID. domains and
     * selServer must be non-null, because run() dereferences them without a check.
     */
    public static class updateServerDomainInfoToDB implements Runnable{
        Context context;
        QCL_Server server;
        QCL_Session session;
        QCL_Server selServer;
        String serverID;
        DomainIPList domains;

        public updateServerDomainInfoToDB(Context context, QCL_Server server, QCL_Server selServer, QCL_Session session, String ID, DomainIPList domains){
            this.context=context;
            this.server=server;
            this.serverID=ID;
            this.session=session;
            this.domains=domains;
            this.selServer=selServer;
        }
        @Override
        public void run() {
            QBW_ServerController serverController = ServerControlManager.getInstance(context);
            // Nothing is saved when no server controller is available or server is null.
            if (serverController != null && server != null) {
                // Only non-empty values replace stored ones, so an empty LAN list or an empty
                // DDNS, cloud or external address keeps the old setting.
                if(domains.getLanIPs().size()>0)
                    server.setLocalIP(domains.getLanIPsHashMap());
                if(domains.getDDNS().length()>0)
                    server.setDDNS(domains.getDDNS());
                if(domains.getMyCloudNas().length()>0)
                    server.setMycloudnas(domains.getMyCloudNas());
                if(domains.getExtIP().length()>0)
                    server.setExternalIP(domains.getExtIP());
                // The password is copied only when a session was supplied.
                if(session!=null)
                    server.setPassword(session.getPassword());
                server.setUnknownDomainIP(false);
                // The vlink id and mapped local port come from selServer, which in
                // showConfirmDialog is the previously stored server.
                server.setVlinkId(selServer.getVlinkId());
                server.setMappedLocalPort(selServer.getMappedLocalPort());
                // Marking the confirmation as successful and clearing the unknown-domain flag
                // records that the user accepted this server identity.
                server.setSameNasConfirmSuccess(true);
                DebugLog.log("[APP]---updateServerDomainInfoToDB() updateServer DB");
                serverController.updateServer(serverID,server);
            }
        }
    }

    public static boolean init(){
		return true;
	}

    public static QtsSystemAPI getOtsSystemAPI() {
        return mOtsSystemAPI;
    }

    public static void setOtsSystemAPI(QtsSystemAPI mOtsSystemAPI) {
        CommonResource.mOtsSystemAPI = mOtsSystemAPI;
    }

    /**
     * Keeps everything up to and including the last "/". For example, "/a/b/c.mp4" has its last
     * slash at index 4, so the result is "/a/b/". A path whose only slash is at index 0, or that
     * has no slash, is returned unchanged.
     */
    public static String getFolderPath(String currentPath){
        int folderPathIndex = currentPath.lastIndexOf("/");

        if(folderPathIndex > 0){
            folderPathIndex = folderPathIndex +1;
            currentPath = currentPath.substring(0,folderPathIndex);
        }
        return currentPath;
    }
    
    /**
     * True only when a server object exists and reports that it is listening.
     */
    public static boolean isTransferHttpServerStarted(){    	
    	return ( mTransferHttpServer != null && mTransferHttpServer.isHttpServerListening());
    }
    
    /**
     * With enable set, this reuses the existing server or creates one, then starts it on serverIP.
     * If the start fails, the reference is cleared so the next call builds a fresh instance. With
     * enable cleared, it stops any server and always returns true.
     */
    public static boolean startTransferHttpServer(Context context, boolean enable,String serverIP){
    	if( enable){
    		if( mTransferHttpServer==null){
    		    mTransferHttpServer = new TransferHttpServer(context); 
    		}   		
    		if( mTransferHttpServer.startHttpServer(serverIP)){    			
    			return true;
    		}else{
    			mTransferHttpServer = null;
    			return false;
    		}
    	}else{
    		//disable http server
			if( mTransferHttpServer!=null){
				mTransferHttpServer.stopHttpServer();
			}
			mTransferHttpServer=null;
			return true;
    	}
    }
    /**
     * Each failure falls back to the original URL: a null input, a server that failed to start, or
     * a null rewrite. Callers can therefore use the result without checking.
     */
    public static String getUrlFromTransferHttpServer(Context context, String srcUrl,String serverIP){
    	if( srcUrl==null) return srcUrl;
    	// Called on every request, so the first URL lookup starts the server and later lookups
    	// reuse it.
    	startTransferHttpServer(context,true,serverIP);
    	if(  mTransferHttpServer==null) return srcUrl;
    	String resultUrl = mTransferHttpServer.getTransferUrl(srcUrl);
    	if( resultUrl==null) return srcUrl;    
    	return resultUrl;    	
    }

    /**
     * Runs once per install on TAS devices. The reset_tas_folder_size marker is set to 1 and
     * local_folder_size is reset to "0", and the marker keeps the reset from running again.
     */
    public static void resetTASDownloadFolderSize(Activity activity) {
        if (!QCL_BoxServerUtil.isTASDevice()) return;
        SharedPreferences preferences = activity.getSharedPreferences("qvideo_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (preferences != null) {
            if (preferences.getInt("reset_tas_folder_size", 0) == 0) {
                editor.putInt("reset_tas_folder_size", 1).commit();
                editor.putString("local_folder_size", "0").commit();
            }
        }
    }

    /**
     * Same one-shot pattern as resetTASDownloadFolderSize: the reset_tas_auto_login marker guards
     * a single switch-off of auto_login on TAS devices.
     */
    public static void resetTASAutoLogin(Activity activity) {
        if (!QCL_BoxServerUtil.isTASDevice()) return;
        SharedPreferences preferences = activity.getSharedPreferences("qvideo_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (preferences != null) {
            if (preferences.getInt("reset_tas_auto_login", 0) == 0) {
                editor.putInt("reset_tas_auto_login", 1).commit();
                editor.putBoolean("auto_login", false).commit();
            }
        }
    }

}
