package com.lanmetro.base.wrapper.loginmanager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles NAS login: the login-method selection dialog, the connection helpers, and the
 * security-code and security-question requests.
 */
public class QBW_NASLoginHandler {
    private String securityQuestion = "";
    private AlertDialog mLoginDialog = null;
    private Thread mLoginThread = null;
    private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();
    private View mView = null;
    private Context mContext = null;
    private QBW_AuthenticationAPI mAuthAPI = null;
    private QCL_Server mSelServer = null;
    private QCL_Session mNewSession = null;
    private QBW_LoginStatusListener mLoginListener = null;
    private LoginServerStatusListener mNASLoginHandlerListener = new LoginServerStatusListener();
    private HashMap<Integer, doSelectConnectType> mSelectMap = new HashMap<>();
    private static int buildOemType = 1;
    public static class Builder {
        private Context context = null;
        private QBW_AuthenticationAPI authAPI = null;
        private int launchFrom = 1;
        private int buildOemType = 1;
        private boolean supportRedirect = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setQBW_AuthenticationAPI(QBW_AuthenticationAPI authAPI) {
            this.authAPI = authAPI;
            return this;
        }

        public Builder setOemType(int buildOemType){
            this.buildOemType = buildOemType;
            return this;
        }

        public Builder setLaunchBehavior(int launchFrom) {
            this.launchFrom = launchFrom;
            return this;
        }

        public Builder setSupportRedirect(boolean supportRedirect) {
            this.supportRedirect = supportRedirect;
            return this;
        }

        public QBW_NASLoginHandler create() {
            return new QBW_NASLoginHandler(this);
        }
    }

    /**
     * Maps a tapped row to its connect action. Row positions and mSelectMap keys line up only
     * because createConnectionDialog adds list items and map entries in the same order.
     */
    class ListViewLoginMethodsOnItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parentView, View selected,
                                int position, long id) {
            // Positions without a map entry are ignored, so a row that was never registered does
            // nothing.
            if (position < mSelectMap.size()) {
                // When the password is not remembered ("0") or no username is stored, the user
                // must enter credentials before the chosen connect action runs.
                if (mSelServer.getDoRememberPassword().equals("0")
                        || mSelServer.getUsername().isEmpty()) {
                    showEditUserPsDlg(mSelectMap.get(position));
                } else {
                    DebugLog.log("mSelectMap.get(position).connect()");
                    mSelectMap.get(position).connect();
                }
            }
        }
    }

    /**
     * Connect action for the cloud-link entry. It logs in through a fixed relay address instead of
     * a host or IP.
     */
    private class doConnectTUTK implements doSelectConnectType {
        LoginServerStatusListener listener;

        public doConnectTUTK(LoginServerStatusListener listener) {
            this.listener = listener;
        }

        @Override
        public void connect() {
            // Only when the user asked to remember the first-priority method does picking this
            // entry record 4 as that priority.
            if (mSelServer.isRememberLoginFirstPriority()) {
                mSelServer.setLoginFirstPriority(4);
            }

            // A synthetic address item used just for this attempt, built with port -1.
            QCL_IPInfoItem tempConnectAddr = new QCL_IPInfoItem(
                    "myQNAPcloudLinkretry", "", -1, 4, 3,
                    true, false);
            NASLogin(listener, mSelServer, tempConnectAddr);
            // Cleared after NASLogin returns, so a later attempt does not stay limited to the
            // cloud link.
            mLoginTryTutkOnly = false;
        }
    }

    /**
     * Connect action for the entry built from the server's host name.
     */
    private class doConnectHost implements doSelectConnectType {
        String mConnectIP = "";
        LoginServerStatusListener listener;

        public doConnectHost(LoginServerStatusListener listener, String mConnectIP) {
            this.mConnectIP = mConnectIP;
            this.listener = listener;
        }

        @Override
        public void connect() {
            // Records 0 as the first-priority method, but only if the user opted to remember it.
            if (mSelServer.isRememberLoginFirstPriority()) {
                mSelServer.setLoginFirstPriority(0);
            }
            // Passing null as the address means no fixed address is forced, unlike the cloud-link
            // action.
            NASLogin(listener, mSelServer, null);
        }
    }

    /**
     * Public entry point. It stores the caller's listener, then runs the login through this
     * handler's own listener. Results therefore pass through LoginServerStatusListener before they
     * reach the caller. Synchronized so two callers cannot swap mLoginListener in the middle of a
     * start.
     */
    public synchronized void NASLogin(QBW_LoginStatusListener listener,
                                      final QCL_Server mSelServer, final QCL_IPInfoItem tempConnectAddr) {
        this.mLoginListener = listener;
        NASLogin(mNASLoginHandlerListener, mSelServer, tempConnectAddr);
    }

    /**
     * Returns the display name of the host app. It returns an empty string when there is no
     * context or the package is not in this list.
     */
    private String getAppNameByPackageName() {
        String strAppName = "";
        if (mContext != null) {
            String appPackageName = QCL_HelperUtil.getVlinkAppPackageName(mContext);
            if (appPackageName.equalsIgnoreCase("com.zendavel.qfile")) {
                strAppName = mContext.getResources().getString(R.string.qfile);
            } else if (appPackageName.equalsIgnoreCase("com.zendavel.qfilehd")) {
                strAppName = mContext.getResources().getString(R.string.qfilehd);
            } else if (appPackageName.equalsIgnoreCase("com.fujitsu.nasexplorer")) {
                strAppName = mContext.getResources().getString(R.string.qfile_fuijitsu);
            } else if (appPackageName.equalsIgnoreCase("com.mynasapp.genericqfile")) {
                strAppName = mContext.getResources().getString(R.string.qfile_generic);
            } else if (appPackageName.equalsIgnoreCase("com.zendavel.qmusic")) {
                strAppName = mContext.getResources().getString(R.string.qmusic);
            } else if (appPackageName.equalsIgnoreCase("com.zendavel.qphoto")) {
                strAppName = mContext.getResources().getString(R.string.qphoto);
            } else if (appPackageName.equalsIgnoreCase("com.zendavel.qmanager")) {
                strAppName = mContext.getResources().getString(R.string.qmanager);
            } else if (appPackageName.equalsIgnoreCase("com.fujitsu.fujitsumanager")) {
                strAppName = mContext.getResources().getString(R.string.qmanager_fuijitsu);
            } else if (appPackageName.equalsIgnoreCase("com.mynasapp.genericqmanager")) {
                strAppName = mContext.getResources().getString(R.string.qmanager_generic);
            } else if (appPackageName.equalsIgnoreCase("com.zendavel.qremote")) {
                strAppName = mContext.getResources().getString(R.string.qremote);
            } else if (appPackageName.equalsIgnoreCase("com.zendavel.qphotohd")) {
                strAppName = mContext.getResources().getString(R.string.qphotohd);
            } else if (appPackageName.equalsIgnoreCase("com.zendavel.qvideo")) {
                strAppName = mContext.getResources().getString(R.string.qvideo);
            } else if (appPackageName.equalsIgnoreCase("com.zendavel.qsync")) {
                strAppName = mContext.getResources().getString(R.string.qsync);
            } else if (appPackageName.equalsIgnoreCase("com.zendavel.qmail")) {
                strAppName = mContext.getResources().getString(R.string.qmailclient);
            } else if (appPackageName.equalsIgnoreCase("com.zendavel.com.qgetpro")) {
                strAppName = mContext.getResources().getString(R.string.qget);
            } else if (appPackageName.equalsIgnoreCase("com.zendavel.mobile.mycontacts")) {
                strAppName = mContext.getResources().getString(R.string.Qcontactz);
            }
        }
        return strAppName;
    }

    /**
     * Like getAppNameByPackageName, but returns the station title. It falls back to the literal
     * "station" when there is no context or the package is not listed.
     */
    private String getStationNameByPackageName() {
        String strTitle = "station";
        if (mContext != null) {
            String appPackageName = QCL_HelperUtil.getVlinkAppPackageName(mContext);
            if (appPackageName.equalsIgnoreCase("com.zendavel.qfile")) {
                strTitle = mContext.getResources().getString(R.string.file_station);

            } else if (appPackageName.equalsIgnoreCase("com.zendavel.qfilehd")) {
                strTitle = mContext.getResources().getString(R.string.file_station);

            } else if (appPackageName.equalsIgnoreCase("com.fujitsu.nasexplorer")) {
                strTitle = mContext.getResources().getString(R.string.file_station);

            } else if (appPackageName.equalsIgnoreCase("com.mynasapp.genericqfile")) {
                strTitle = mContext.getResources().getString(R.string.file_station);

            } else if (appPackageName.equalsIgnoreCase("com.zendavel.qmusic")) {
                strTitle = mContext.getResources().getString(R.string.music_station);

            } else if (appPackageName.equalsIgnoreCase("com.zendavel.qphoto")) {
                strTitle = mContext.getResources().getString(R.string.photo_station);

            } else if (appPackageName.equalsIgnoreCase("com.zendavel.qphotohd")) {
                strTitle = mContext.getResources().getString(R.string.photo_station);

            } else if (appPackageName.equalsIgnoreCase("com.zendavel.qsync")) {
                strTitle = mContext.getResources().getString(R.string.qsync);

            } else if (appPackageName.equalsIgnoreCase("com.zendavel.qmail")) {
                strTitle = mContext.getResources().getString(R.string.qmail_agent);

            } else if (appPackageName.equalsIgnoreCase("com.zendavel.qvideo")) {
                strTitle = mContext.getResources().getString(R.string.video_station);

            } else if (appPackageName.equalsIgnoreCase("com.zendavel.com.qgetpro")) {
                strTitle = mContext.getResources().getString(R.string.download_station);
            }
        }

        return strTitle;
    }


    /**
     * Builds and shows the login-method chooser. Rows are added in a fixed order: host, each LAN
     * IP, myQNAPcloud/DDNS name, cloud link, DDNS, WAN IP. Each row gets the next counter value as
     * its mSelectMap key.
     */
    private void createConnectionDialog() {
        // Index of the next row. It must be incremented after every added row, or later rows would
        // overwrite earlier map entries.
        int counter = 0;
        // Stops any command and login thread still running, and closes any open chooser, before a
        // new chooser is built.
        if (mCommandResultController != null) {
            mCommandResultController.cancel();
        }

        if (mLoginThread != null) {
            mLoginThread.interrupt();
        }

        if (null != mLoginDialog && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }

        View dialogView = View.inflate(mContext, R.layout.qbu_login_method_dialog, null);

        ListView listViewLoginMethods = (ListView) dialogView.findViewById(R.id.listView_LoginMethod);

        listViewLoginMethods.setOnItemClickListener(new ListViewLoginMethodsOnItemClickListener());

        final CheckBox checkBoxLoginPriority = (CheckBox) dialogView.findViewById(R.id.checkBox_LoginPriority);
        checkBoxLoginPriority.setChecked(mSelServer.isRememberLoginFirstPriority());

        // Tapping the whole priority row toggles the checkbox. The choice is written to the server
        // object right away and saved when the dialog is dismissed.
        dialogView.findViewById(R.id.LoginPriority).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean status = !checkBoxLoginPriority.isChecked();
                checkBoxLoginPriority.setChecked(status);
                mSelServer.setRememberLoginFirstPriority(status);
            }
        });

        List<Map<String, String>> listLoginMethods = new ArrayList<Map<String, String>>();

        // The host row is left out when the server reports duplicate host info, so the same
        // address is not listed twice.
        if (!mSelServer.hasDuplicateHostInfo()) {
            HashMap<String, String> tempItem = new HashMap<String, String>();
            tempItem.put("login_method",
                    mContext.getResources().getString(R.string.by_host));
            tempItem.put("host_name", mSelServer.getHost());
            listLoginMethods.add(tempItem);
            mSelectMap.put(counter,
                    new doConnectHost(mNASLoginHandlerListener, mSelServer.getHost()));
            counter++;
        }

        Set<Map.Entry<String, String>> localIPSet = mSelServer.getLocalIP()
                .entrySet();
        for (Map.Entry<String, String> localIPPair : localIPSet) {
            HashMap<String, String> tempItem = new HashMap<String, String>();
            tempItem.put("login_method",
                    mContext.getResources().getString(R.string.by_lan_ip));
            tempItem.put("host_name", localIPPair.getValue());
            listLoginMethods.add(tempItem);
            mSelectMap.put(counter, new doConnectLanIP(mNASLoginHandlerListener,
                    localIPPair.getValue()));
            counter++;
        }

        // Shown when a cloud name is stored, when the full host name is a cloud name, or when the
        // host contains "mycloudnas" in OEM type 1.
        if (!mSelServer.getMycloudnas().isEmpty()  || QCL_QNAPCommonResource.checkHasQNAPcloudName(QCL_QNAPCommonResource.getFullHostName(mSelServer))
                || (mSelServer.getHost().contains("mycloudnas") && buildOemType == 1)) {
            String myqnapcloudID = "";
            // The stored cloud name wins. Otherwise the host itself is used as the ID.
            if (!mSelServer.getMycloudnas().isEmpty()) {
                myqnapcloudID = mSelServer.getMycloudnas();
            } else {
                myqnapcloudID = mSelServer.getHost();
            }

            HashMap<String, String> tempItem = new HashMap<String, String>();
            // The same entry is labelled as myQNAPcloud for OEM type 1 and as DDNS for other
            // builds.
            if (buildOemType == 1) {
                tempItem.put("login_method", mContext.getResources().getString(R.string.by_myqnapcloud));
            } else {
                tempItem.put("login_method", mContext.getResources().getString(R.string.by_ddns));
            }
            tempItem.put("host_name", myqnapcloudID);
            listLoginMethods.add(tempItem);
            mSelectMap.put(counter, new doConnectmyqnapcloud(mNASLoginHandlerListener, myqnapcloudID));
            counter++;
        }
        // The cloud-link row exists only for OEM type 1 and needs a cloud name, either stored or
        // from the full host name.
        if (buildOemType == 1 && (QCL_QNAPCommonResource.checkHasQNAPcloudName(mSelServer.getMycloudnas()) || QCL_QNAPCommonResource.checkHasQNAPcloudName(QCL_QNAPCommonResource.getFullHostName(mSelServer)))) {
            String tempDeviceName = "";
            // The shown device name is the label before the first dot. For example,
            // "mynas.example.com" gives "mynas", and a name with no dot is used whole.
            if (!mSelServer.getMycloudnas().isEmpty()) {
                if (mSelServer.getMycloudnas().indexOf(".") > -1) {
                    tempDeviceName = mSelServer.getMycloudnas().substring(0, mSelServer.getMycloudnas().indexOf("."));
                } else {
                    tempDeviceName = mSelServer.getMycloudnas();
                }
            } else {
                if (mSelServer.getHost().indexOf(".") > -1) {
                    tempDeviceName = mSelServer.getHost().substring(0, mSelServer.getHost().indexOf("."));
                } else {
                    tempDeviceName = mSelServer.getHost();
                }
            }

            HashMap<String, String> tempItem = new HashMap<String, String>();
            tempItem.put("login_method", mContext.getResources().getString(R.string.by_cloudlink));
            tempItem.put("host_name", tempDeviceName);
            listLoginMethods.add(tempItem);
            mSelectMap.put(counter, new doConnectTUTK(mNASLoginHandlerListener));
            counter++;
        }

        if (!mSelServer.getDDNS().isEmpty()) {
            HashMap<String, String> tempItem = new HashMap<String, String>();
            tempItem.put("login_method",
                    mContext.getResources().getString(R.string.by_ddns));
            tempItem.put("host_name", mSelServer.getDDNS());
            listLoginMethods.add(tempItem);
            mSelectMap.put(counter, new doConnectDDNS(mNASLoginHandlerListener,
                    mSelServer.getDDNS()));
            counter++;
        }

        // The WAN IP row is always added last, so counter does not need to advance after it.
        if (!mSelServer.getExternalIP().isEmpty()) {
            HashMap<String, String> tempItem = new HashMap<String, String>();
            tempItem.put("login_method",
                    mContext.getResources().getString(R.string.by_wan_ip));
            tempItem.put("host_name", mSelServer.getExternalIP());
            listLoginMethods.add(tempItem);
            mSelectMap.put(counter, new doConnectExternal(
                    mNASLoginHandlerListener, mSelServer.getExternalIP()));
        }

        ((Button) dialogView.findViewById(R.id.button_Cancel))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The cancel button handles a cancel the same way the back key does. It
                        // sends progress-handler message 2, drops the half-built session, and
                        // reports result 52.
                        progressDialogHandler.sendEmptyMessage(2);
                        if (mNewSession != null) {
                            QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
                        }
                        mNASLoginHandlerListener.loginFinished(52, mNewSession, mCommandResultController);
                    }
                });

        SimpleAdapter listViewItemAdapter = new SimpleAdapter(
                mContext, listLoginMethods,
                R.layout.qbu_listview_item_login_method, new String[]{
                "login_method", "host_name"}, new int[]{
                R.id.textView_MethodDescriptor, R.id.textView_HostNameInfo});

        listViewLoginMethods.setAdapter(listViewItemAdapter);
        listViewLoginMethods.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

        // The dialog is built without buttons. Its only actions are the list rows, the cancel
        // button and the back key.
        mLoginDialog = new AlertDialog.Builder(mContext).setView(dialogView)
                .create();

        // Every dismissal saves the server, so the remembered priority setting is stored whether
        // the user connects or cancels.
        mLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                QBW_ServerController serverController = new QBW_ServerController(mContext);
                serverController.updateServer(mSelServer.getUniqueID(), mSelServer);
            }
        });

        mLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Reacts only on key release, so one back press is handled once and not on both
                // the down and up events.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back press stops the UDP thread, the command and the login thread,
                        // closes the chooser, drops the session and reports result 52.
                        stopUDPthread();
                        if (mCommandResultController != null) {
                            mCommandResultController.cancel();
                        }

                        if (mLoginThread != null) {
                            mLoginThread.interrupt();
                        }

                        if (null != mLoginDialog && mLoginDialog.isShowing()) {
                            mLoginDialog.dismiss();
                            mLoginDialog = null;
                        }

                        if (mNewSession != null) {
                            QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
                        }
                        mNASLoginHandlerListener.loginFinished(52, mNewSession, mCommandResultController);
                        // Returning true consumes the back key so the dialog does not also run its
                        // default cancel.
                        return true;
                    }
                }
                // Every other key keeps its default handling.
                return false;
            }
        });
        mLoginDialog.show();
    }

    /**
     * Sends the request on a worker thread, because the authentication call blocks. Messages 5 and
     * 2 to progressDialogHandler frame the call.
     */
    public void sendSecurityCodeByMail() {
        new Thread() {
            @Override
            public void run() {
                progressDialogHandler.sendEmptyMessage(5);
                DebugLog.log("appPackageName = " + QCL_HelperUtil.getVlinkAppPackageName(mContext));
                // Clears any earlier cancel, so a command cancelled before does not stop this
                // request at once.
                mCommandResultController.resetCancel();
                int sendResult = mAuthAPI.sendSecurityCodeByMail(mSelServer, mCommandResultController);
                DebugLog.log("sendResult = " + sendResult);
                progressDialogHandler.sendEmptyMessage(2);
                String appName = mContext.getResources().getString(R.string.qmanager);
                // 1: mail sent, 0: sending failed, otherwise the mail service is disabled
                int messageID = R.string.the_email_notification_service_is_currently_disabled;
                if (sendResult == 1) {
                    messageID = R.string.a_security_code_has_been_emailed_to_you;
                } else if (sendResult == 0) {
                    messageID = R.string.failed_to_email_the_security_code;
                }
                // The chosen message is formatted with the QManager app name in every case.
                String message = String.format(mContext.getResources().getString(messageID), appName);
                // Passes false here, while the failure path in getSecurityQuestion passes true.
                alarm(mNASLoginHandlerListener, message, R.string.confirm, false, mView);
            }
        }.start();
    }

    /**
     * Fetches the question on a worker thread. On success it opens the two-step question dialog.
     * On a null result it shows a failure alert.
     */
    public void getSecurityQuestion(final LoginServerStatusListener listener,
                                    final QCL_Server serverNew, final String message) {
        DebugLog.log("getSecurityQuestion");
        new Thread() {
            @Override
            public void run() {
                progressDialogHandler.sendEmptyMessage(5);
                DebugLog.log("appPackageName = " + QCL_HelperUtil.getVlinkAppPackageName(mContext));
                mCommandResultController.resetCancel();
                // Stored in a field so the question dialog can read it. The request uses
                // mSelServer, not serverNew.
                securityQuestion = mAuthAPI.getSecurityQuestion(mSelServer, mCommandResultController);
                // 0: question received, 1: request failed
                int sendResult = 0;
                if (securityQuestion == null) {
                    sendResult = 1;
                }
                progressDialogHandler.sendEmptyMessage(2);
                mContext.getResources().getString(R.string.qmanager);

                // Both branches return, so nothing runs after the result is handled.
                if (sendResult == 0) {
                    show2StepVerificationQuestionDlg(listener, serverNew, message);
                    return;
                } else if (sendResult == 1) {
                    String failMessage = mContext.getResources().getString(R.string.failed_to_get_security_question);
                    alarm(mNASLoginHandlerListener, failMessage, R.string.confirm, true, mView);
                    return;
                }
            }
        }.start();
    }
}
