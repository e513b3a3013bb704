package com.lanmetro.base.wrapper.loginmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SessionManagerConfiguration;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_LoginUtil;
import com.lanmetro.common.library.datastruct.QCL_NASControlInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.qdk.qtsudp.protocol.QtsUdpProtocols;
import com.lanmetro.qdk.qtsudp.udpsearch.QtsUdpPacketReceivedEvent;
import com.lanmetro.qdk.qtsudp.udpsearch.QtsUdpPacketReceivedEventParam;
import com.lanmetro.qdk.qtsudp.udpsearch.QtsUdpControllPoint;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.common.library.util.QCL_WakeOnLan;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.DebugToast;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QBW_NASLoginHandler {

    /**
     * One route the user can pick from the login-method list. connect() builds a connect item for
     * its route and calls NASLogin. createConnectionDialog stores one instance per list row in
     * mSelectMap, keyed by row position, and ListViewLoginMethodsOnItemClickListener looks it up
     * by the tapped position.
     */
    public interface doSelectConnectType {
        void connect();
    }
    
    /**
     * Message codes for progressDialogHandler. Codes 1 and 3 to 9 each dismiss a showing
     * mLoginDialog and put up the dialog for their step. Code 2 only dismisses and also stops the
     * UDP search. Workers post these codes instead of touching views, so dialogs are only built on
     * the main looper.
     */
    private static final int PROGRESS_DIALOG_SHOW = 1;
    private static final int PROGRESS_DIALOG_DISMISS = 2;
    private static final int PROGRESS_DIALOG_ENABLEING_STATION = 3;
    private static final int PROGRESS_DIALOG_ENABLEING_WEB_SERVER = 4;
    private static final int PROGRESS_DIALOG_SEND_REQUEST = 5;
    private static final int PROGRESS_DIALOG_INSTALLING_STATION = 6;
    private static final int PROGRESS_DIALOG_INSTALLING_STATION_SELECT_VOLUME = 7;
    private static final int PROGRESS_DIALOG_SUPPORT_SELECT_VOLUME = 8;
    private static final int PROGRESS_DIALOG_CONFIRM_INSTALLING_STATION = 9;
    
    /*
     * Constant for QBW_NASLoginHandler launching from.
     */
    public static final int FROM_APP_LOGIN = 1;
    /**
     * mLaunchFrom chooses among these when a login fails. FROM_EDIT_SERVER and FROM_APP_LOGIN each
     * have their own error dialogs. FROM_MANUAL_LOGIN reports LOGIN_FAIL straight to the caller
     * with the server attached to the session. Any other value, including
     * FROM_CHOOSE_PHOTO_AUTO_UPLOAD_SERVER, falls back to the generic showConnectErrorDlg or
     * showUsernamePasswordErrorDlg.
     */
    public static final int FROM_EDIT_SERVER = 2;
    public static final int FROM_MANUAL_LOGIN = 3;
    public static final int FROM_CHOOSE_PHOTO_AUTO_UPLOAD_SERVER = 4;
    
    /**
     * Same strings as the row keys that createConnectionDialog writes as literals and hands to the
     * SimpleAdapter. The constants and the literals must match for the list rows to bind the
     * method text and the host text.
     */
    private static final String LOGIN_HOST_NAME_INFO = "host_name";
    private static final String LOGIN_METHOD = "login_method";
    
    /*
     * Variables for QBW_NASLoginHandler.
     */
    private static final String GOOGLE_AUTHENTICATOR_PACKAGE_NAME = "com.google.android.apps.authenticator2";
    /**
     * Static, so the OEM type of the handler built last applies to every instance. A value of 1
     * enables the cloud-link row and cloud label in createConnectionDialog, and the cloud-link
     * branch of showVerifyCertificateConfirmDlgV2. Any other value treats a cloud name as DDNS.
     */
    private static int buildOemType = 1;
    /**
     * The single progress or route-selection dialog on screen. Every progressDialogHandler case
     * except 2 dismisses the showing one and creates its own. Cancel and dismiss paths set the
     * field to null, and progressDialogIsShowing reads it.
     */
    private AlertDialog mLoginDialog = null;
    /**
     * Worker that runs the current NASLogin or two-step request. Cancel paths interrupt it, and
     * they also cancel mCommandResultController: the worker checks that flag after acquireSession
     * returns and then stops without dismissing or reporting.
     */
    private Thread mLoginThread = null;
    /**
     * Looper thread for parsing UDP replies, created once in the constructor. stopUDPthread quits
     * its looper and clears both this field and mParsePacketHandler.
     */
    private HandlerThread mParsePacketHandlerThread = null;
    /**
     * Handler on the parsing thread. mUDPPacketReceivedEvent posts each reply here as message 0,
     * and checkMACandUDP removes queued message 0 before it starts a new search.
     */
    private Handler mParsePacketHandler = null;
    /**
     * Command result controller
     */
    private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();
    /**
     * Dialog view
     */
    private View mView = null;
    /**
     * Current context
     */
    private Context mContext = null;
    /**
     * The server which was selected to login
     */
    private QCL_Server mSelServer = null;
    /**
     * The reference of new create session
     */
    private QCL_Session mNewSession = null;
    /**
     * Session from NASLoginWithTwoStepVerification, kept apart from mNewSession. It is sent with
     * LOGIN_SUCCESS when its sid is non-empty. The cancel and error paths still report
     * mNewSession.
     */
    private QCL_Session mNewSessionTwoStepVerification = null;
    /**
     * The NASLoginHandler listener
     */
    private LoginServerStatusListener mNASLoginHandlerListener = new LoginServerStatusListener();
    /**
     * Actual login handler listener who use this QBW_NASLoginHandler now.
     */
    private QBW_LoginStatusListener mLoginListener = null;
    /**
     * Listener for the install flow. showInstallStationConfirmDlg and getVolumeForInstallStation
     * set it so that later UI callbacks can report to it: the volume row click and the cancel
     * handlers of the installing dialogs, codes 6 and 9.
     */
    private QBW_LoginStatusListener mLoginStatusListener;
    /**
     * Username edit box
     */
    private EditText mUserNameEditText = null;
    /**
     * User password edit box
     */
    private EditText mUserPasswordEditText = null;
    /**
     * Edit username/password dialog
     */
    private Dialog mEditDialog = null;
    /**
     * Written together with mNewIP by the packet parser. It is false when the server answered from
     * an address it already lists, and true when a new address was recorded. The No button of
     * showIPchangeDlg sets it to false. Yes adds the new address to the server only when this is
     * true and mNewIP is not empty.
     */
    boolean mUseNewIP = true;
    /**
     * IP which will be replaced because qnap server want to change to connect with it.
     */
    private String mNewIP = "";
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs this object; Android throws if that thread has none. Its only use is to post
     * waitResultRunnable, which ends the UDP search 30 seconds after it starts.
     */
    private Handler mHandler = new Handler();
    /**
     * The running UDP search, or null. checkMACandUDP stops any previous one and starts a new one.
     * The parser stops and clears it when the server answers from a known address, and
     * stopUDPthread does the same.
     */
    private QtsUdpControllPoint mUDPControllPoint = null;
    /**
     * Row position to route for the login-method list. showSelectConnectDlg clears it.
     * createConnectionDialog fills it from key 0 in the order the rows are added, so each key
     * equals the row's position in the adapter.
     */
    private HashMap<Integer, doSelectConnectType> mSelectMap = new HashMap<Integer, doSelectConnectType>();
    /**
     * Status line of the latest code-1 progress dialog. notifyConnectionTypeChange writes progress
     * text here from the UI thread, so the text lands in whichever dialog was built last.
     */
    private TextView mTextViewConnectionType = null;
    /**
     * Header of the code-1 progress dialog, holding the connect_to string filled with the server
     * name.
     */
    private TextView mTextViewConnectTo = null;
    /**
     * Wall-clock milliseconds taken when NASLogin starts and when an attempt or its two-step step
     * ends. The difference is stored as the login process time, e.g. a start of 1200 and an end of
     * 3450 give 2250 ms.
     */
    private long mStartTime = 0, mEndTime = 0;

    /**
     * Backend for station, web server, volume and security-code requests. It comes from the
     * Builder and is also given to the session manager configuration. It stays null if the Builder
     * was never given one.
     */
    private QBW_AuthenticationAPI mAuthAPI = null;
    /**
     * Address from the last public NASLoginWithUDP or NASLoginWithTUTK call. The relogins after
     * enabling or installing a station, or enabling the web server, pass it to NASLoginWithUDP
     * again.
     */
    private QCL_IPInfoItem mIPInfoItem = null;
    /**
     * Full host name that NASLogin computes when it is given no address. The LAN, external, cloud
     * and DDNS helpers pass it to QCL_LoginUtil.getConnetItem for manual ports, so they see the
     * value from the latest such login, or an empty string before one.
     */
    private String hostFullName = "";
    /**
     * Which page launch to login
     */
    private int mLaunchFrom = FROM_APP_LOGIN;

    /**
     * Read by the Modify buttons of the app-login and edit-mode connect-error dialogs to choose
     * between LOGIN_GOTO_EDIT_USERPASSWORD_ERROR and LOGIN_GOTO_EDIT_UNKNOWN_ERROR. NASLogin sets
     * it to false after every attempt that was not cancelled.
     */
    private boolean mIsUserNamePasswordError = false;
    /**
     * The app-login or edit-mode connect-error dialog, kept in a field so that its own buttons can
     * dismiss it.
     */
    private AlertDialog mLoginErrorAlertDlg = null;
    /**
     * Dialog to suggest to login as QNAPID user
     */
    private AlertDialog mQidSuggestLoginDialog = null;

    /**
     * NASLogin copies this into the new controller's break flag before it starts the worker.
     * NASLoginWithTUTK sets it, and doConnectTUTK clears it right after calling NASLogin, so only
     * that one attempt carries the flag. With the flag set, a failed attempt at a given address is
     * not retried with a route search.
     */
    private boolean mLoginTryTutkOnly = false;
    
    public static final String MYQNAPCLOUD_LOWER_CASE = "myqnapcloud";
    public static final String MYCLOUDNAS_LOWER_CASE = "mycloudnas";

    public static final int showconfirmdlg = 1;

    /*
     * Definition of the Login results.
     */
    public static final int LOGIN_FAIL_TOKEN_EXPIRED = 61;
    /**
     * Finish codes, 50 to 61, passed to loginFinished. They are a separate range from the
     * controller error codes that NASLogin switches on, even where the numbers coincide, e.g. 51,
     * 55 or 61 mean different things there.
     */
    public static final int LOGIN_FAIL_NEED_QID_WEBVIEW_LOGIN = 60;
    public static final int LOGIN_QSYNC_DEVICE_WIPED = 56;
    public static final int LOGIN_SAVE_ANYWAY = 55;
    public static final int LOGIN_GOTO_EDIT_USERPASSWORD_ERROR = 54;
    public static final int LOGIN_GOTO_EDIT_UNKNOWN_ERROR = 53;
    public static final int LOGIN_CANCEL = 52;
    public static final int LOGIN_FAIL = 51;
    public static final int LOGIN_SUCCESS = 50;

    /**
     * Static flag read only for error code 49. When it is false, the user first confirms the
     * enable or install prompt before the two-step dialog opens. When it is true, the two-step
     * dialog opens at once.
     */
    public static boolean isNASApplicationWorking = true;
    
    /**
     * Code field of the open two-step dialog. show2StepVerificationDlg assigns it and
     * setSecurtiyCode writes into it, so a code arriving from outside can only be filled in while
     * that dialog exists.
     */
    private EditText mEditTextSecurityCode = null;
	private TextView mTextViewSecurityQuestion = null;
	private EditText mEditTextSecurityAnswer = null;
	/**
	 * Question text from getSecurityQuestion. A null reply leads to the failure alert instead of
	 * the question dialog. An empty reply opens the dialog, which then keeps its layout text.
	 */
	private String securityQuestion = "";
	
	public static final int TWO_STEP_VERIFY_BY_CODE = 0;
	public static final int TWO_STEP_VERIFY_BY_ANSWER = 1;
	
	private boolean isFirstTryTwoStep = true;
	/**
	 * Last text given to notifyConnectionTypeChange. If the same text arrives again, the status
	 * view is not updated and no second toast is shown.
	 */
	private String lastDisplayMessage = "";
	/**
	 * Volume number picked in the volume list, or empty when the tapped row is past the
	 * controller's volume list. installStation sends it with the install request, and it keeps its
	 * last value between installs.
	 */
	private String mSelectVolumeNo = "";
	/**
	 * Copied from the Builder into the session manager configuration in the constructor.
	 */
	private boolean mSupportRedirect = false;
	
	
    /**
     * Posted by checkMACandUDP to run 30 seconds after a search starts. Through stopUDPthread it
     * ends the search and also quits the packet-parsing looper.
     */
    private Runnable waitResultRunnable = new Runnable() {

        @Override
        public void run() {
            stopUDPthread( );
        }
    };
    /**
     * Dialog-button form of the cancel sequence. It stops the UDP search, cancels the controller
     * so the worker stops after acquireSession returns, interrupts the worker, posts a dismiss and
     * reports LOGIN_CANCEL with the current session.
     */
    private DialogInterface.OnClickListener loginCancelButtonListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int whichButton) {
            stopUDPthread();
            if (mCommandResultController != null) {
                mCommandResultController.cancel();
            }
            mLoginThread.interrupt();
            progressDialogHandler.sendEmptyMessage( PROGRESS_DIALOG_DISMISS );
            mNASLoginHandlerListener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
        }
    };
    /**
     * Worker from the latest installStation call. The cancel handlers of the installing dialogs
     * interrupt it and set this field to null. The worker checks the field before its follow-up
     * steps, so a cancelled install neither logs in again nor reports.
     */
    private Thread mStartInstallStationThread = null;
    /**
     * Worker from showInstallStationConfirmDlg. The installing dialog's cancel handler interrupts
     * it and sets this field to null, which keeps the worker from opening the confirm dialog.
     */
    private Thread mInstallStationThread = null;


    /**
     * Collects the context, authentication backend, launch origin, OEM type and redirect flag.
     * create() hands them to the private constructor, which also reinitialises the session manager
     * singleton with this handler's listener.
     */
    public static class Builder {
        private Context context = null;
        private QBW_AuthenticationAPI authAPI = null;
        private int launchFrom = FROM_APP_LOGIN;
        private int buildOemType = 1;
        private boolean supportRedirect = false;

        /**
         * Many methods cast this context to Activity for runOnUiThread and dialogs, so any other
         * Context type makes those calls throw ClassCastException.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setQBW_AuthenticationAPI(QBW_AuthenticationAPI authAPI) {
            this.authAPI = authAPI;
            return this;
        }

        /**
         * Defaults to 1. create() copies it into the static buildOemType, which changes it for
         * every existing handler too.
         */
        public Builder setOemType(int oemType) {
            this.buildOemType = oemType;
            return this;
        }

        /**
         * One of the FROM_ constants. The default is FROM_APP_LOGIN.
         */
        public Builder setLaunchBehavior(int launchFrom){
            this.launchFrom = launchFrom;
            return this;
        }

        public Builder setSupportRedirect(boolean supportRedirect) {
            this.supportRedirect = supportRedirect;
            return this;
        }

        /**
         * Each call builds a new handler, with its own parsing thread, and reinitialises the
         * shared session manager.
         */
        public QBW_NASLoginHandler create() {
            return new QBW_NASLoginHandler(this);
        }
    }

    /**
     * Handles a tap in the volume-selection dialog. It stores the tapped volume's number and then
     * calls installStation with status 0 and both flags false, the one combination that makes
     * installStation send the install request.
     */
    class ListViewVolumeListOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            // The position is checked against the controller's list at tap time, so a row past its
            // end sends an empty volume number instead of throwing.
            if (position < mCommandResultController.getVolumeInfoArrayList().size()){
                mSelectVolumeNo = mCommandResultController.getVolumeInfoArrayList().get(position).getVolumeNumber();
            }else{
                mSelectVolumeNo = "";
            }
            // mLoginStatusListener was stored by getVolumeForInstallStation before the list dialog
            // was posted.
            installStation(0, false, false, mLoginStatusListener);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the login handler. Workers post PROGRESS_DIALOG_ codes here so that dialogs are
     * only created and dismissed on that looper.
     */
    private Handler progressDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() != Looper.getMainLooper()) {// 表示為取得到主執行緒進行修改不可進行
                return;
            }
            try{
                // The station label, the literal "station" when the package is unknown, is looked
                // up for every message and used by the enabling, installing and volume texts.
                String appName = getStationNameByPackageName();

                switch (msg.what) {
                    // Full login progress dialog. It is the only variant with Cancel and Other
                    // connection buttons and the only one whose back key cancels the login.
                    // notifyConnectionTypeChange later fills its status line.
                    case PROGRESS_DIALOG_SHOW:// show login progress dialog
                    {
                        if ((mLoginDialog != null) 
                            && (mLoginDialog.isShowing())) {
                            mLoginDialog.dismiss();
                            mLoginDialog = null;
                        }

                        View view = View.inflate(mContext, R.layout.qbu_login_dialog, null);//loginDialogView

                        // The server name is read when the message is handled, not when it was
                        // posted. An exception here is caught by the outer catch and only logged,
                        // so no dialog appears.
                        String connectTo = String.format(mContext.getResources().getString(R.string.connect_to),
                            mSelServer.getName());

                        mTextViewConnectTo = (TextView) view.findViewById(R.id.textView_Loading);
                        mTextViewConnectTo.setText(connectTo);

                        Button UseOtherConnection_button = (Button) view .findViewById(R.id.button_UseOtherConnection);//Button_UseOtherConnection
                        UseOtherConnection_button.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Opens the route list. createConnectionDialog cancels the running
                                // login and replaces this dialog with the list.
                                createConnectionDialog();
                            }
                        });

                        // A server flagged isTVRemoteByAuto hides this button, so no other route
                        // can be picked from the progress dialog.
                        if (mSelServer != null){
                            if(mSelServer.isTVRemoteByAuto()){
                                UseOtherConnection_button.setVisibility(View.GONE);
                            }
                        }

                        Button cancel_button = (Button) view.findViewById(R.id.button_Cancel);
                        cancel_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Cancel sequence, in this order: stop the UDP search; cancel the
                                // controller so the worker returns silently when acquireSession
                                // ends; interrupt the worker; close the dialog; remove the partly
                                // made session from the session manager; then report LOGIN_CANCEL
                                // with that same session object.
                                stopUDPthread();

                                // 取消之前接收到的指令
                                if (mCommandResultController != null) {
                                    mCommandResultController.cancel();
                                }

                                mLoginThread.interrupt();
                                if (mLoginDialog != null && mLoginDialog.isShowing()) {
                                    mLoginDialog.dismiss();
                                    mLoginDialog = null;
                                }
                                if( mNewSession != null ){
                                    QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
                                }

                                mNASLoginHandlerListener.loginFinished(LOGIN_CANCEL,
                                    mNewSession, mCommandResultController);
                            }
                        });

                        mTextViewConnectionType = (TextView) view.findViewById(R.id.textView_ConnectionType);
                        mTextViewConnectionType.setText(mContext.getResources().getString(R.string.preparing));

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        // Back on key-up runs the same cancel sequence as the Cancel button.
                        // Returning true consumes the key, so the system does not also cancel the
                        // dialog.
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                                    stopUDPthread();

                                    // 取消之前接收到的指令
                                    if (mCommandResultController != null) {
                                        mCommandResultController.cancel();
                                    }

                                    mLoginThread.interrupt();
                                    if (mLoginDialog != null && mLoginDialog.isShowing()) {
                                        mLoginDialog.dismiss();
                                        mLoginDialog = null;
                                    }
                                    if( mNewSession != null ){
                                        QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
                                    }

                                    mNASLoginHandlerListener.loginFinished(LOGIN_CANCEL,
                                        mNewSession, mCommandResultController);

                                    return true;
                                }
                                return false;
                            }
                        });

                        mLoginDialog = builder.setView(view).create();
                        // A touch outside does not close it, leaving Cancel and the back key
                        // listener as the only ways out.
                        mLoginDialog.setCanceledOnTouchOutside(false);
                        mLoginDialog.show();
                        break;
                    }

                    // Also stops the UDP search, so every code-2 message ends the search and quits
                    // the parsing looper. The dismiss is skipped while the activity is finishing,
                    // and the reference is cleared either way.
                    case PROGRESS_DIALOG_DISMISS:{// dismiss dialog
                        stopUDPthread();
                        if (mLoginDialog != null && mLoginDialog.isShowing()) {
                            try {
                                // Casts the context to Activity. A failed cast or dismiss is only
                                // logged, and the field is still cleared below.
                                if (((Activity)mContext).isFinishing() == false)
                                    mLoginDialog.dismiss();
                            }catch (Exception ex){
                                DebugLog.log(ex);
                            }
                        }
                        mLoginDialog = null;
                        break;
                    }

                    // Enabling-station dialog. It is not cancellable by back or touch, so it stays
                    // until enableStation posts code 2 or another code replaces it.
                    case PROGRESS_DIALOG_ENABLEING_STATION:{// enabling station
                        if ((mLoginDialog != null) 
                                && (mLoginDialog.isShowing())) {
                                mLoginDialog.dismiss();
                                mLoginDialog = null;
                        }

                        View view = View.inflate(mContext, R.layout.qbu_enable_stationserver_dialog, null);//loginDialogView

                        String connectTo = String.format(mContext.getResources().getString(R.string.connect_to), 
                            mSelServer.getName());
                        TextView textView_LoginToYourDevice = (TextView) view.findViewById(R.id.textView_Loading);
                        textView_LoginToYourDevice.setText(connectTo);

                        String enablingStation = String.format(mContext.getResources().getString(R.string.enabling_station), 
                            appName);
                        TextView textView_Enabling = (TextView) view.findViewById(R.id.textView_ConnectionType);
                        textView_Enabling.setText(enablingStation);

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        mLoginDialog = builder.setView(view).create();
                        mLoginDialog.setCanceledOnTouchOutside(false);
                        mLoginDialog.setCancelable(false);

                        mLoginDialog.show();

                        break;
                    }

                    // Enabling-web-server dialog, built like code 3 but with a fixed text.
                    // enableWebServer posts code 2 when its request returns.
                    case PROGRESS_DIALOG_ENABLEING_WEB_SERVER:{// enabling web server
                        if ((mLoginDialog != null) 
                                && (mLoginDialog.isShowing())) {
                                mLoginDialog.dismiss();
                                mLoginDialog = null;
                        }

                        View view = View.inflate(mContext, R.layout.qbu_enable_stationserver_dialog, null);//loginDialogView

                        String connectTo = String.format(mContext.getResources().getString(R.string.connect_to), 
                            mSelServer.getName());
                        TextView textView_LoginToYourDevice = (TextView) view.findViewById(R.id.textView_Loading);
                        textView_LoginToYourDevice.setText(connectTo);

                        String enablingWeb = mContext.getResources().getString(R.string.enabling_web);
                        TextView textView_Enabling = (TextView) view.findViewById(R.id.textView_ConnectionType);
                        textView_Enabling.setText(enablingWeb);

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        mLoginDialog = builder.setView(view).create();
                        mLoginDialog.setCanceledOnTouchOutside(false);
                        mLoginDialog.setCancelable(false);
                        mLoginDialog.show();

                        break;
                    }

                    // Plain loading dialog for two-step and security-code requests. It cannot be
                    // cancelled and is removed by the code 2 that each of those workers posts.
                    case PROGRESS_DIALOG_SEND_REQUEST:{// loading
                        if ((mLoginDialog != null) 
                                && (mLoginDialog.isShowing())) {
                            mLoginDialog.dismiss();
                            mLoginDialog = null;
                        }

                        View view = View.inflate(mContext, R.layout.qbu_enable_stationserver_dialog, null);//loginDialogView

                        String connectTo = String.format(mContext.getResources().getString(R.string.connect_to), 
                            mSelServer.getName());
                        TextView textView_LoginToYourDevice = (TextView) view.findViewById(R.id.textView_Loading);

                        textView_LoginToYourDevice.setText(connectTo);
                        // The connect-to header is filled but then hidden, so only the loading
                        // text shows.
                        textView_LoginToYourDevice.setVisibility(View.GONE);
                        String loading = mContext.getResources().getString(R.string.loading);
                        TextView textView_Enabling = (TextView) view.findViewById(R.id.textView_ConnectionType);
                        textView_Enabling.setText(loading);

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        mLoginDialog = builder.setView(view).create();
                        mLoginDialog.setCanceledOnTouchOutside(false);
                        mLoginDialog.setCancelable(false);
                        mLoginDialog.show();

                        break;
                    }

                    // Installing dialog. Unlike codes 3 to 5 it can be cancelled with back.
                    case PROGRESS_DIALOG_INSTALLING_STATION:{// installing station
                        if ((mLoginDialog != null) 
                                && (mLoginDialog.isShowing())) {
                                mLoginDialog.dismiss();
                                mLoginDialog = null;
                        }

                        View view = View.inflate(mContext, R.layout.qbu_enable_stationserver_dialog, null);//loginDialogView

                        String connectTo = String.format(mContext.getResources().getString(R.string.connect_to), 
                                                            mSelServer.getName());
                        TextView textView_LoginToYourDevice = (TextView) view.findViewById(R.id.textView_Loading);
                        textView_LoginToYourDevice.setText(connectTo);

                        String installingStation = String.format(mContext.getResources().getString(R.string.installing_station), 
                                                                    appName);
                        TextView textView_Enabling = (TextView) view.findViewById(R.id.textView_ConnectionType);
                        textView_Enabling.setText(installingStation);

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        mLoginDialog = builder.setView(view).create();
                        mLoginDialog.setCanceledOnTouchOutside(false);
                        mLoginDialog.setCancelable(true);
                        // Cancelling interrupts and clears both install workers so they skip their
                        // follow-up steps, removes the pending session and reports LOGIN_CANCEL to
                        // mLoginStatusListener.
                        mLoginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if( mInstallStationThread != null ) {
                                    mInstallStationThread.interrupt();
                                    mInstallStationThread = null;
                                }
                                if( mStartInstallStationThread != null ){
                                    mStartInstallStationThread.interrupt();
                                    mStartInstallStationThread = null;
                                }
                                QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
                                mLoginStatusListener.loginFinished(LOGIN_CANCEL,
                                    mNewSession, mCommandResultController);
                            }
                        });
                        mLoginDialog.show();

                        break;
                    }

                    // Volume list for the install. Rows are the controller's volume labels in list
                    // order, so a row position is also an index into the volume list for
                    // ListViewVolumeListOnItemClickListener.
                    case PROGRESS_DIALOG_INSTALLING_STATION_SELECT_VOLUME:{// select volume to install station
                        if ((mLoginDialog != null) 
                                && (mLoginDialog.isShowing())) {
                                mLoginDialog.dismiss();
                                mLoginDialog = null;
                        }

                        View view = View.inflate(mContext, R.layout.qbu_volume_select_install_station_dialog, null);

                        TextView textView_Select_Volume = (TextView) view.findViewById(R.id.select_volume);
                        String selectVolume = String.format(mContext.getResources().getString(R.string.select_volume_to_install_station), 
                                                            appName);
                        textView_Select_Volume.setText(selectVolume);

                        ListView listView_VolumeList = (ListView)view.findViewById(R.id.listView_Volume_list);

                        // Simple text rows. The adapter is filled from the controller's volume
                        // list as it is when the message is handled.
                        ArrayAdapter<String> VolumeList_Adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1);
                        for(int i = 0 ; i < mCommandResultController.getVolumeInfoArrayList().size() ; i++) {
                            VolumeList_Adapter.add(mCommandResultController.getVolumeInfoArrayList().get(i).getVolumeLabel());
                        }

                        listView_VolumeList.setAdapter(VolumeList_Adapter);
                        listView_VolumeList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                        listView_VolumeList.setOnItemClickListener(new ListViewVolumeListOnItemClickListener());


                        // Removes the pending session and reports LOGIN_CANCEL through the
                        // internal listener.
                        Button cancel_button = (Button) view.findViewById(R.id.button_Cancel);
                        cancel_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                if( mNewSession != null ){
                                    QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
                                }
                                mNASLoginHandlerListener.loginFinished(LOGIN_CANCEL,
                                    mNewSession, mCommandResultController);
                            }
                        });

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        mLoginDialog = builder.setView(view).create();
                        mLoginDialog.setCanceledOnTouchOutside(false);
                        mLoginDialog.setCancelable(false);
                        mLoginDialog.show();
                        break;
                    }

                    // Shown while getVolumeForInstallStation asks whether the install volume can
                    // be chosen. The worker replaces it with code 7, or with code 2 before
                    // installing straight away.
                    case PROGRESS_DIALOG_SUPPORT_SELECT_VOLUME:{// getting volumes for installing station
                        if ((mLoginDialog != null) 
                                && (mLoginDialog.isShowing())) {
                                mLoginDialog.dismiss();
                                mLoginDialog = null;
                        }

                        View view = View.inflate(mContext, R.layout.qbu_enable_stationserver_dialog, null);//loginDialogView

                        String connectTo = String.format(mContext.getResources().getString(R.string.connect_to), 
                            mSelServer.getName());
                        TextView textView_LoginToYourDevice = (TextView) view.findViewById(R.id.textView_Loading);
                        textView_LoginToYourDevice.setText(connectTo);

                        String installingStation = mContext.getResources().getString(R.string.get_volume_installing_station);
                        TextView textView_Enabling = (TextView) view.findViewById(R.id.textView_ConnectionType);
                        textView_Enabling.setText(installingStation);

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        mLoginDialog = builder.setView(view).create();
                        mLoginDialog.setCanceledOnTouchOutside(false);
                        mLoginDialog.setCancelable(false);
                        mLoginDialog.show();

                        break;
                    }

                    // Shown while showInstallStationConfirmDlg polls an install that is already
                    // under way on the NAS. It can be cancelled with back.
                    case PROGRESS_DIALOG_CONFIRM_INSTALLING_STATION:{// installing station
                        if ((mLoginDialog != null) 
                                && (mLoginDialog.isShowing())) {
                                mLoginDialog.dismiss();
                                mLoginDialog = null;
                        }

                        View view = View.inflate(mContext, R.layout.qbu_enable_stationserver_dialog, null);//loginDialogView

                        String connectTo = String.format(mContext.getResources().getString(R.string.connect_to), 
                                                            mSelServer.getName());
                        TextView textView_LoginToYourDevice = (TextView) view.findViewById(R.id.textView_Loading);
                        textView_LoginToYourDevice.setText(connectTo);

                        String installingStation = String.format(mContext.getResources().getString(R.string.installing_station), 
                                                                    appName);
                        TextView textView_Enabling = (TextView) view.findViewById(R.id.textView_ConnectionType);
                        textView_Enabling.setText(installingStation);

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        mLoginDialog = builder.setView(view).create();
                        mLoginDialog.setCanceledOnTouchOutside(false);
                        mLoginDialog.setCancelable(true);
                        // Cancelling interrupts the polling worker, which leaves its 3-second
                        // sleep through the catch and returns without calling installStation. It
                        // also removes the session and reports LOGIN_CANCEL to
                        // mLoginStatusListener.
                        mLoginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if( mInstallStationThread != null ) {
                                    mInstallStationThread.interrupt();
                                    mInstallStationThread = null;
                                }
                                if( mStartInstallStationThread != null ){
                                    mStartInstallStationThread.interrupt();
                                    mStartInstallStationThread = null;
                                }
                                QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
                                mLoginStatusListener.loginFinished(LOGIN_CANCEL,
                                    mNewSession, mCommandResultController);
                            }
                        });
                        mLoginDialog.show();

                        break;
                    }
                }
            }catch (Exception ex){
                // Any failure while building a dialog, such as a null server or context, is only
                // logged, and no dialog is shown for that message.
                DebugLog.log(ex);
            }
        }
    };

	/**
	 * Copies the builder values, reinitialises the session manager singleton with a configuration
	 * that reports to this handler's internal listener, then starts the packet-parsing looper
	 * thread.
	 */
	private QBW_NASLoginHandler(Builder builder)
	{
		mContext = builder.context;
		mAuthAPI = builder.authAPI;
		mLaunchFrom = builder.launchFrom;
		mSupportRedirect = builder.supportRedirect;
		// Writes the static field, so every handler in the process now sees this OEM type.
		buildOemType = builder.buildOemType;
		QBW_SessionManagerConfiguration config = new QBW_SessionManagerConfiguration.Builder(mContext)
				.setAuthenticationAPI(mAuthAPI)
				.setSupportRedirect(mSupportRedirect)
				.seLoginStatusListener(mNASLoginHandlerListener).build();
		// From here on the singleton reports login status to mNASLoginHandlerListener. NASLogin
		// replaces that listener again on each attempt through setLoginStatusListener.
		QBW_SessionManager.getSingletonObject().init(config);
		if(mParsePacketHandlerThread == null && mParsePacketHandler == null) {
			// A HandlerThread must be started before getLooper() returns its looper, which is why
			// start() comes before the Handler is built.
			mParsePacketHandlerThread =  new HandlerThread("SearchLocalServerParsePacketHandlerThread");
			mParsePacketHandlerThread.start();
			// Runs on the parsing thread for each UDP reply forwarded by mUDPPacketReceivedEvent.
			// Only replies whose header MAC equals the selected server's MAC0 are acted on.
			mParsePacketHandler = new Handler(mParsePacketHandlerThread.getLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					QtsUdpPacketReceivedEventParam param = (QtsUdpPacketReceivedEventParam)msg.obj;
					if(param == null)
						return;
					byte[] searchedPacket = param.getByteArrayData();
					if(null == searchedPacket)
						return;
					// Keeps what follows the first slash of the reply's local address, e.g.
					// "/host" gives "host". A string without a slash is kept whole because indexOf
					// returns -1 and the substring starts at 0.
					String tempLocalIP = param.getLocalAddress();
					String receivedHostIP = tempLocalIP.substring(tempLocalIP.indexOf("/")+1,tempLocalIP.length());
					// The header MAC uses dashes, so they become colons to match the MAC0 format,
					// e.g. "aa-bb-cc" becomes "aa:bb:cc". The comparison below ignores case.
					String hostId = QtsUdpProtocols.getCmdHeaderMacAddress(searchedPacket).replaceAll("-", ":");

					// Replies from other devices are ignored. mSelServer must already be set,
					// which NASLogin does before checkMACandUDP starts the search.
					if(mSelServer.getMAC0().compareToIgnoreCase(hostId) == 0)
					{
						// Each matching reply first clears any earlier new address, so only the
						// latest reply decides what mNewIP holds.
						mNewIP = "";
						mUseNewIP = false;
						boolean isPacketReceivedIPFromCurrentServer = false;
						// Compares the reply address with every stored LAN IP value. The map keys
						// are not consulted.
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

    /**
     * Clears the context. Most methods dereference it without a null check, so call this only when
     * no login, worker or dialog callback is still pending.
     */
    public void release()
    {
        this.mContext = null;
    }

   /**
    * Sets the controller's cancel flag so a running worker returns after acquireSession without
    * reporting. The progress dialog, the worker and the UDP search are left running.
    */
   public void cancel(){
        if(!mCommandResultController.isCancelled())
            mCommandResultController.cancel();
    }

    /**
     * Error code of the current controller. NASLogin creates a new controller for each attempt, so
     * this always reflects the latest attempt.
     */
    public int getErrorCode(){
        return mCommandResultController.getErrorCode();
    }

    /**
     * The time is set on the controller when an attempt or its two-step step ends, in
     * milliseconds.
     */
    public long getLoginProcessTime() {
        return this.mCommandResultController.getLoginProcessTime();
    }
	/**
	 * Called by the UDP search for each reply. It does no parsing itself: it wraps the reply as
	 * message 0 for the parsing thread.
	 */
	private QtsUdpPacketReceivedEvent mUDPPacketReceivedEvent = new QtsUdpPacketReceivedEvent()
	{
		@Override
		public void fire(QtsUdpPacketReceivedEventParam param)
		{
			if(param == null)
				return;			
			Message msg = Message.obtain();
			if(msg == null)
				return;
			msg.what = 0;
			msg.obj = param;
			// After stopUDPthread has cleared the handler, replies are dropped here.
			if (mParsePacketHandler != null) {
				mParsePacketHandler.sendMessage(msg);
			}
		}
	};

    /**
     * Stops the UDP search and shuts down the parsing looper. Once both fields are null, a repeat
     * call does nothing.
     */
    public void stopUDPthread()
    {
    	if (mUDPControllPoint != null)
		{
			mUDPControllPoint.asyncStop();
			mUDPControllPoint = null;
		}		
        if (this.mParsePacketHandler != null && this.mParsePacketHandlerThread != null) {
            this.mParsePacketHandler.removeCallbacks(mParsePacketHandlerThread);
            // The handler field is cleared before the looper quits, so mUDPPacketReceivedEvent
            // stops posting to it.
            this.mParsePacketHandler = null;
            HandlerThread temp = this.mParsePacketHandlerThread;
            this.mParsePacketHandlerThread = null;
            temp.getLooper().quit();
        }
    }

	/**
	 * Public shortcut that runs the install check for the current server with the fixed message
	 * "Install" and the internal listener.
	 */
	public void showInstallStationConfirmDlg()
	{
		showInstallStationConfirmDlg(mNASLoginHandlerListener, mSelServer, "Install");
	}

	/**
	 * Untitled form of alarmWithTitle.
	 */
	private void alarm(final LoginServerStatusListener listener, String errormsg, final int btnString, final boolean retFail, View view)
	{
		alarmWithTitle(listener, "", errormsg, btnString, retFail, view);
	}
	
	/**
	 * Shows a one-button alert on the UI thread, so workers can call it. The button reports
	 * LOGIN_CANCEL only when retFail is true: failures that end the login pass true, while input
	 * and information messages pass false and leave the current flow open. btnString is a string
	 * resource id for the button text.
	 */
	private void alarmWithTitle(final LoginServerStatusListener listener, final String title, final String errormsg, final int btnString, final boolean retFail, View view)
	{
		((Activity)mContext).runOnUiThread(new Runnable() 
        {
             public void run() 
             {
            	 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            	 // A null or empty title leaves the alert without one.
            	 if(title != null && !title.isEmpty())
            		 builder.setTitle(title);
					builder.setMessage(errormsg);
					String doneStr = mContext.getResources().getString(btnString);
					
					// The button closes the alert first, then reports when retFail is set.
					builder.setPositiveButton(doneStr, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(retFail)
								listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
						}
					});
					
					builder.create().show();
             }
        });
	}

	/**
	 * For three fixed package names the install starts at once. Any other app first shows the
	 * fetching dialog on a worker, asks the backend whether the install volume can be chosen, and
	 * then either shows the volume list, leaving the install to the row tap, or dismisses and
	 * installs straight away with the given flags.
	 */
	public void getVolumeForInstallStation(int installStatus, boolean iserror, boolean reLogin, final QBW_LoginStatusListener listener){
		String appName = QCL_HelperUtil.getVlinkAppPackageName(this.mContext);
		// The package-name list here matches the ones that installStation and enableStation send
		// through the session rather than through the last connection address.
		if(appName.equalsIgnoreCase("com.zendavel.qfile") || appName.equalsIgnoreCase("com.zendavel.qfilehd") || appName.equalsIgnoreCase("com.zendavel.qsync")){
			installStation(installStatus, iserror, reLogin, listener);
		}else {
			Thread thread = new Thread(){
				public void run(){
					progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SUPPORT_SELECT_VOLUME);

					if (mAuthAPI.isInstallStationVolumeSelectable(mCommandResultController))
					{
						// Stored before code 7 is posted so that the row click listener can pass
						// it to installStation.
						mLoginStatusListener = listener;
						progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_INSTALLING_STATION_SELECT_VOLUME);
					}
					else {
						// Dismisses the fetching dialog first. installStation then posts its own
						// installing dialog when it sends a request.
						progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);

						installStation(installStatus, iserror, reLogin, listener);
					}
				}
				
				
			};
			thread.start();
		}
	}
	
	/**
	 * Runs on a new worker. With installStatus other than 4 and both flags false it sends the
	 * install request. The three fixed apps send it through the session and then report
	 * LOGIN_SUCCESS. Other apps send it through the last connection address and port, where
	 * success turns into a relogin and failure into an error alert. Calls that start with status 4
	 * or a flag set skip the request and go straight to the relogin or the alert.
	 */
	public void installStation(int installStatus, boolean isError, boolean isReLogin, final QBW_LoginStatusListener listener)
	{
		mStartInstallStationThread = new Thread(){
			// Mutable copies of the flags, because the worker changes them after the request.
			boolean reLogin = isReLogin;
			boolean iserror = isError;

			public void run(){
				String packageName = QCL_HelperUtil.getVlinkAppPackageName(mContext);
				// E.g. a fresh confirm passes 0, false, false and sends the request; polling that
				// ended at 4 passes 4, false, true and goes straight to the relogin; polling that
				// ended elsewhere passes the error flag and shows the failure alert.
				if (installStatus != 4 && !iserror && !reLogin)
				{
					progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_INSTALLING_STATION);
					// The three fixed apps go through the session. Their request result is not
					// used to decide the outcome.
					if(packageName.equalsIgnoreCase("com.zendavel.qfile") || packageName.equalsIgnoreCase("com.zendavel.qfilehd") || packageName.equalsIgnoreCase("com.zendavel.qsync"))
					{
						mAuthAPI.installStation(mNewSession, mSelectVolumeNo, mCommandResultController);
					}
					else
					{
						// The install goes to the address and port of the last connection attempt,
						// on the currently selected server.
						QCL_NASControlInfo items = new QCL_NASControlInfo.Builder().setConnectionIp(mCommandResultController.getLastConnectionIP()).setConnectionPort(mCommandResultController.getLastConnectionPort()).setServer(mSelServer).build(); 
						if (mAuthAPI.installStation(items, mSelectVolumeNo, mCommandResultController))
						{
							reLogin = true;
						}	
						else
						{
							// A failed request after the installing dialog was cancelled dismisses
							// and reports LOGIN_CANCEL instead of showing the error alert.
							if (mStartInstallStationThread == null)
							{
								progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
								
								listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);

								return;
							}
							iserror = true;
						}
					}
					progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
				}							
				// A null field means the installing dialog was cancelled, so no relogin or report
				// follows.
				if (mStartInstallStationThread != null)
				{
					if (reLogin)
					{
						// The relogin goes through NASLoginWithUDP with the internal listener and
						// the address saved by the last public UDP login, after the server's
						// already-connected list is cleared.
						mSelServer.cleanAlreadyConnectList();
						NASLoginWithUDP(mNASLoginHandlerListener, mSelServer, mIPInfoItem);													
					}
					else
					{
						if (iserror)
						{
							String prompt = "";
							String stationName = getStationNameByPackageName();
								
							// Error code 104 selects the text about the network. Any other code
							// gives the generic install-failed text. Both end the login with
							// LOGIN_CANCEL once acknowledged.
							if (mCommandResultController.getErrorCode() == 104)
								prompt = String.format(mContext.getResources().getString(R.string.query_installing_station_status_no_network), stationName);
							else
								prompt = String.format(mContext.getResources().getString(R.string.failed_install_station), stationName);

							alarm(mNASLoginHandlerListener, prompt, R.string.dismiss, true, mView);
						}
						else
						{
							listener.loginFinished(LOGIN_SUCCESS, mNewSession, mCommandResultController);
						}
					}										
				}
			}
		};
		mStartInstallStationThread.start();
	}
	
	/**
	 * Asks the NAS to enable the station on a worker, behind the enabling dialog. The three fixed
	 * apps send it through the session and report LOGIN_SUCCESS afterwards. Other apps send it
	 * through the last connection address and port, log in again on success and show a failure
	 * alert that ends in LOGIN_CANCEL otherwise.
	 */
	public void enableStation(final QBW_LoginStatusListener listener)
	{
		Thread thread = new Thread(){
			public void run(){				
				progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_ENABLEING_STATION);
				boolean reLogin = false;
				boolean iserror = false;
				String packageName = QCL_HelperUtil.getVlinkAppPackageName(mContext);
				// The result of the session-based call does not change the flags, so those apps
				// always reach LOGIN_SUCCESS.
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
				
				// Code 2 is posted before the relogin posts code 1, and the handler processes them
				// in that order, so the new progress dialog replaces the enabling one.
				progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
				
				if (reLogin)
				{
					mSelServer.cleanAlreadyConnectList();
					NASLoginWithUDP(mNASLoginHandlerListener, mSelServer, mIPInfoItem);													
				}
				else
				{
					if (!iserror)
					{
						listener.loginFinished(LOGIN_SUCCESS, mNewSession, mCommandResultController);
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
		// Saved so that the installing dialog's cancel handler, which runs later on the UI thread,
		// can report to this listener.
		mLoginStatusListener = listener;
		mInstallStationThread = new Thread(){
			boolean reLogin = false;
			boolean iserror = false;
			// The loop treats 1 and 2 as an install still running and 4 as finished. Any other
			// first value leads to the confirm dialog, and any value other than 1, 2 or 4 reached
			// while polling ends with the error flag set.
			int installStatus = 0;

			public void run(){
				boolean isValidFirmwareVersion = false;

					// The first status query decides whether the user is asked to confirm or the
					// running install is followed.
					installStatus = mAuthAPI.getStationInstallStatus(mCommandResultController);
					if(installStatus == 1 || installStatus == 2)
					{
						progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_CONFIRM_INSTALLING_STATION);
						// Polls every 3 seconds. E.g. a first 1 followed by polls of 2 and 4
						// sleeps once, breaks and logs in again. A first 2 followed by 0 sleeps
						// once and leaves the loop with iserror set.
						while(installStatus == 1 || installStatus == 2)
						{
							DebugLog.log("showInstallStationConfirmDlg: " + installStatus);
							installStatus = mAuthAPI.getStationInstallStatus(mCommandResultController);
							if(installStatus == 4){
								break;
							}
							try
							{
								// An interrupt from the installing dialog's cancel lands in the
								// catch, which returns without reporting.
								Thread.sleep(3*1000);
							}catch(Exception ex){
								// Interrupted by the cancel of the installing dialog
								return;
							}
						}

						if(installStatus == 4)	{
							reLogin = true;
						}
						else {
							iserror = true;
						}
						// With status 4 or the error flag set, installStation sends no new
						// request; it only logs in again or shows the failure alert.
						installStation(installStatus, iserror, reLogin, listener);
						progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
						return;
					}

					// A cancel in the meantime nulls this field, so no confirm dialog appears.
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

						// The flag and listener are copied to finals for the UI-thread callbacks
						// below. installStatus, iserror and reLogin are read from the worker's
						// fields when the button is pressed.
						final boolean isSelectable = isValidFirmwareVersion;
						final QBW_LoginStatusListener tempListener = listener;

						((Activity)mContext).runOnUiThread(new Runnable(){
							public void run(){

								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
								alertDialogBuilder.setMessage(message);
								alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The controller still holds the failed login's state, so
										// it is reset before the install steps start.
										mCommandResultController.reset();
										dialog.dismiss();
										// Firmware 4.2.1 or later goes through the volume query.
										// Older or empty firmware versions install without a
										// volume choice, sending whatever mSelectVolumeNo holds,
										// empty at first.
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
										// Cancelling drops the partly made session before
										// reporting LOGIN_CANCEL.
										QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
										tempListener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);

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

    /**
     * Confirm dialog for the station-not-enabled codes. Confirming resets the controller and runs
     * enableStation. Cancelling removes the pending session and reports LOGIN_CANCEL. The server
     * parameter shadows the field of the same name.
     */
    protected void showEnableStationConfirmDlg(final LoginServerStatusListener listener, QCL_Server mSelServer, final String message) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mContext)
                        .setMessage(message)
                        .setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCommandResultController.reset();
                                dialog.dismiss();
                                enableStation(listener);
                            }
                        }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
                        listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                    }
                }).create().show();
            }
        });
    }

    /**
     * Runs the web-server request on a worker behind the code-4 dialog and also pushes the
     * enabling text to the status line. It works on a copy of mSelServer, and the copy only
     * becomes mSelServer when the relogin's NASLogin assigns it.
     */
    public void enableWebServer(final QBW_LoginStatusListener listener) {
        new Thread() {
            @Override
            public void run() {
                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_ENABLEING_WEB_SERVER);
                mNASLoginHandlerListener.notifyConnectionTypeChange(mContext.getResources().getString(R.string.enabling_web));

                // The copy is what is logged in again, so changes the request makes to it do not
                // touch the old server object.
                QCL_Server server = new QCL_Server(mSelServer);
                QCL_NASControlInfo info = new QCL_NASControlInfo.Builder()
                        .setConnectionIp(mCommandResultController.getLastConnectionIP())
                        .setConnectionPort(mCommandResultController.getLastConnectionPort())
                        .setServer(server)
                        .build();

                boolean result = mAuthAPI.enableWebServer(info, mCommandResultController);

                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);

                // On success the copy is logged in again with the UDP search. On failure an alert
                // names the web server and ends in LOGIN_CANCEL.
                if (true == result) {
                    info.getServer().cleanAlreadyConnectList();
                    NASLoginWithUDP(mNASLoginHandlerListener, info.getServer(), mIPInfoItem);
                } else {
                    String message = String.format(mContext.getResources().getString(R.string.enable_station_or_server_failed), mContext.getResources().getString(R.string.web_server));
                    alarm(mNASLoginHandlerListener, message, R.string.dismiss, true, mView);
                }
            }
        }.start();
    }

    /**
     * Confirm dialog for error code 23. Confirming starts enableWebServer. Cancelling removes the
     * pending session and reports LOGIN_CANCEL.
     */
    protected void showEnableWebServerConfirmDlg(final LoginServerStatusListener listener, QCL_Server mSelServer, final String message) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mContext)
                        .setMessage(message)
                        .setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                enableWebServer(listener);
                            }
                        }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
                        listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                    }
                }).create().show();
            }
        });
    }

    /**
     * Offered for error code 103. Allow turns SSL on, saves the server, tells the caller through
     * updateServerAsForceSSL and logs in again on a new thread using the redirect address the
     * controller received. Cancel reports LOGIN_CANCEL.
     */
    protected void showForceSSLRedirectDlg(final LoginServerStatusListener listener, final QCL_Server server) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = getAppNameByPackageName();
                String message = mContext.getResources().getString(R.string.https_is_enable_on_your_nas);

                DialogInterface.OnClickListener onAllowListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The server object is changed in place and then saved by unique ID, so
                        // mSelServer, which it normally is, sees the change too.
                        server.setSSL("1");
                        QBW_ServerController serverController = new QBW_ServerController(mContext);
                        serverController.updateServer(server.getUniqueID(), server);
                        if (listener != null) {
                            listener.updateServerAsForceSSL(server);
                        }
                        server.cleanAlreadyConnectList();
                        // Read at click time from the current controller, before the relogin's
                        // NASLogin creates a new one.
                        final String redirectIpAddress = mCommandResultController.getRedirectIpAddress();
                        final String redirectPort = mCommandResultController.getRedirectPort();

                        Thread loginThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A redirect to the loopback address goes through doConnectTUTK
                                // instead of a direct address.
                                if (redirectIpAddress.equalsIgnoreCase("127.0.0.1")) {
                                    doConnectTUTK tutk = new doConnectTUTK(mNASLoginHandlerListener);
                                    tutk.connect();
                                } else {
                                    // With auto port the redirect address and port become the
                                    // connect item. Otherwise NASLogin gets no address and works
                                    // one out from the server.
                                    if (server.isUseAutoPort() == true) {
                                        QCL_IPInfoItem IPInfoItem = new QCL_IPInfoItem(redirectIpAddress, redirectPort, -1, 8, 1, true, false);
                                        NASLogin(listener, server, IPInfoItem);
                                    } else { //not use auto port
                                        NASLogin(listener, server, null);
                                    }
                                }
                            }
                        });
                        loginThread.start();
                    }
                };

                DialogInterface.OnClickListener onIgnoreListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                        }
                    }
                };

                QBU_DialogManager.showMessageDialog2(mContext, title, message, false, "", null, mContext.getResources().getString(R.string.ok), onAllowListener, mContext.getResources().getString(R.string.cancel), onIgnoreListener);
            }
        });
    }

    /**
     * Accepting the unverified certificate marks the server as passed, sets the controller code to
     * 2 and reconnects through the route that lastAddress belongs to. The checks run in order:
     * cloud name, DDNS, external IP, loopback or cloud-link labels, a listed LAN IP, the host, and
     * finally automatic selection.
     */
    protected void showVerifyCertificateConfirmDlgV2(final LoginServerStatusListener listener, final QCL_Server server, final String message, final String lastAddress) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = getAppNameByPackageName();
                DialogInterface.OnClickListener onAllowListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Because the server is now marked as passed, NASLogin turns a repeat 41
                        // into 2 rather than asking again.
                        mCommandResultController.setErrorCode(2);
                        server.cleanAlreadyConnectList();
                        server.setSslCertificatePass(true);

                        // For a cloud name the OEM type decides: type 1 uses the cloud helper, and
                        // any other type treats the name as DDNS.
                        if (QCL_QNAPCommonResource.checkHasQNAPcloudName(lastAddress)) {
                            if (buildOemType == 1) {
                                doConnectmyqnapcloud tutk = new doConnectmyqnapcloud(mNASLoginHandlerListener, lastAddress);
                                tutk.connect();
                            } else {
                                doConnectDDNS ddns = new doConnectDDNS(mNASLoginHandlerListener, lastAddress);
                                ddns.connect();
                            }
                        } else if (lastAddress.equals(server.getDDNS())) {
                            doConnectDDNS ddns = new doConnectDDNS(mNASLoginHandlerListener, lastAddress);
                            ddns.connect();
                        } else if (lastAddress.equals(server.getExternalIP())) {
                            doConnectExternal external = new doConnectExternal(mNASLoginHandlerListener, lastAddress);
                            external.connect();
                        } else if ((lastAddress.equalsIgnoreCase("127.0.0.1") || lastAddress.equalsIgnoreCase("myQNAPcloud Link") || lastAddress.equalsIgnoreCase("myQNAPcloudLinkretry")) && buildOemType == 1) {
                            doConnectTUTK tutk = new doConnectTUTK(mNASLoginHandlerListener);
                            tutk.connect();
                        } else if (false == lastAddress.isEmpty()) {
                            // The first LAN entry whose value equals lastAddress wins, and the
                            // return skips the host and automatic checks.
                            for(Map.Entry<String, String> entry : server.getLocalIP().entrySet()) {
                                if(lastAddress.equals(entry.getValue())) {
                                    new doConnectLanIP(mNASLoginHandlerListener, lastAddress).connect();
                                    return;
                                }
                            }

                            // A host match also returns early, so automatic selection is only the
                            // last resort.
                            if(lastAddress.equals(server.getHost()) ) {
                                doConnectHost connect = new doConnectHost(mNASLoginHandlerListener, lastAddress);
                                connect.connect();
                                return;
                            }
                            doAutoConnect connect = new doAutoConnect(mNASLoginHandlerListener);
                            connect.connect();
                        } else {
                            doAutoConnect connect = new doAutoConnect(mNASLoginHandlerListener);
                            connect.connect();
                        }
                    }
                };

                DialogInterface.OnClickListener onIgnoreListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                        }
                    }
                };

                QBU_DialogManager.showMessageDialog2(mContext, title, message, false, "", null, mContext.getResources().getString(R.string.confirm), onAllowListener, mContext.getResources().getString(R.string.cancel), onIgnoreListener);
            }
        });
    }

    /**
     * Used by NASLogin for error code 41. It dismisses the progress dialog directly, then asks. On
     * acceptance the server is marked as passed and the exact address that failed is tried again,
     * or automatic selection runs when there was none.
     */
    protected void showVerifyCertificateConfirmDlgV3(final LoginServerStatusListener listener, final QCL_Server server, final String message, final QCL_IPInfoItem lastAddress) {
        if (null != mLoginDialog && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = getAppNameByPackageName();
                DialogInterface.OnClickListener onAllowListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCommandResultController.setErrorCode(2);
                        server.cleanAlreadyConnectList();
                        server.setSslCertificatePass(true);

                        // tempConnectAddr from the failed attempt is passed in here, so the retry
                        // goes to the same address.
                        if(null != lastAddress) {
                            NASLogin(listener, server, lastAddress);
                        } else {
                            doAutoConnect connect = new doAutoConnect(mNASLoginHandlerListener);
                            connect.connect();
                        }
                    }
                };

                DialogInterface.OnClickListener onIgnoreListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                        }
                    }
                };

                QBU_DialogManager.showMessageDialog2(mContext, title, message, false, "", null, mContext.getResources().getString(R.string.confirm), onAllowListener, mContext.getResources().getString(R.string.cancel), onIgnoreListener);
            }
        });
    }

    /**
     * Information-only variant. Its single button reports LOGIN_CANCEL.
     */
    protected void showVerifyCertificateConfirmDlg(final LoginServerStatusListener listener, QCL_Server mSelServer, final String message) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mContext)
                        .setMessage(message)
                        .setNegativeButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if( listener != null ) {
                                    listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                                }
                            }
                        }).create().show();
            }
        });
    }

    /**
     * Shown for error 86, and for 49 when isNASApplicationWorking is false. Confirming sets the
     * controller code to 49 and opens the two-step dialog with an empty login agent. Cancelling
     * reports LOGIN_CANCEL. The message is formatted with a fixed app name literal.
     */
    private void show2StepBeforeEnableInstallConfirmDlg(final LoginServerStatusListener listener, final QCL_Server server) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getResources().getString(R.string.two_step_verification))
                        .setMessage(String.format(mContext.getResources().getString(R.string.confirm_two_step_enable_install_station_msg), "Qcontactz"))
                        .setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCommandResultController.setErrorCode(49);
                                show2StepVerificationDlg(listener, server, "");
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(mContext.getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (listener != null) {
                                            listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                                        }
                                    }
                                }).create().show();
            }
        });
    }

    /**
     * Cloud-link route. It records priority 4 when the server remembers its preferred route, then
     * logs in with a connect item built from a fixed address label.
     */
    private class doConnectTUTK implements doSelectConnectType {
        LoginServerStatusListener listener;

        public doConnectTUTK(LoginServerStatusListener listener) {
            this.listener = listener;
        }

        public void connect() {
            // Each route helper records its own priority number here: host 0, LAN 1, external 2,
            // cloud 3, this route 4, DDNS 7.
            if(mSelServer.isRememberLoginFirstPriority() == true) {
                mSelServer.setLoginFirstPriority(4);
            }

            // The item's address is a fixed label, not empty, so NASLogin takes the given-address
            // branch.
            QCL_IPInfoItem tempConnectAddr = new QCL_IPInfoItem("myQNAPcloudLinkretry", "", -1, 4, 3, true, false);
            NASLogin(listener, mSelServer, tempConnectAddr);
            // NASLogin has already copied the flag into the new controller, so clearing it here
            // limits it to this one attempt.
            mLoginTryTutkOnly = false;
        }
    }

    /**
     * Host route. It records priority 0 when remembered and passes no address, so NASLogin takes
     * its no-address branch. The stored host string is not passed on.
     */
    private class doConnectHost implements  doSelectConnectType {
        String mConnectIP = "";
        LoginServerStatusListener listener;

        public doConnectHost(LoginServerStatusListener listener, String connect) {
            mConnectIP = connect;
            this.listener = listener;
        }

        public void connect() {
            if(mSelServer.isRememberLoginFirstPriority() == true) {
                mSelServer.setLoginFirstPriority(0);
            }

            // A null address sends NASLogin to either the session manager's route choice or an
            // address built from the full host name.
            NASLogin(listener, mSelServer, null);
        }
    }

    /**
     * Automatic route that passes a default-constructed connect item. NASLogin checks whether that
     * item's address is empty to choose its branch.
     */
    private class doAutoConnect implements  doSelectConnectType {
        LoginServerStatusListener listener;

        public doAutoConnect(LoginServerStatusListener listener) {
            this.listener = listener;
        }

        public void connect() {
            QCL_IPInfoItem tempConnectAddr = new QCL_IPInfoItem();
            NASLogin(listener, mSelServer, tempConnectAddr);
        }
    }

	// 2 steps verification

	protected void show2StepVerificationDlg(final LoginServerStatusListener listener, final QCL_Server server,
			final String loginAgent) {
		// Stops the login that returned 49 before asking for a code: the controller is cancelled,
		// the worker interrupted and the progress dialog closed. NASLoginWithTwoStepVerification
		// later clears the cancel flag again.
		if (mCommandResultController != null) {
			mCommandResultController.cancel();
		}
		if (mLoginThread != null) {
			mLoginThread.interrupt();
		}
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
		if (isFirstTryTwoStep) {
			isFirstTryTwoStep = false;
		}
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {

				LayoutInflater factory = LayoutInflater.from(mContext);
				final View viewEdit = factory.inflate(R.layout.qbu_login_dialog_two_step_verification, null);
				// Only one edit-style dialog exists at a time. An earlier credential or two-step
				// dialog is dismissed and replaced.
				if (mEditDialog != null) {
					mEditDialog.dismiss();
					mEditDialog = null;
				}
				mEditDialog = new Dialog(mContext);
				mEditDialog.setContentView(viewEdit);
				mEditDialog.setTitle(mContext.getResources().getString(R.string.two_step_verification));
				mEditTextSecurityCode = (EditText) mEditDialog.findViewById(R.id.edittext_SecurityCodeInput);
				// The hint appears only when the server stores its password, i.e. its remember
				// flag is "1".
				if (server.getDoRememberPassword().equals("1")) {
					((TextView) mEditDialog.findViewById(R.id.textview_security_hint)).setVisibility(View.VISIBLE);
				} else {
					((TextView) mEditDialog.findViewById(R.id.textview_security_hint)).setVisibility(View.GONE);
				}
				// Tells the caller the two-step dialog is open. The Login button sends the
				// matching false after it closes the dialog.
				if (listener != null) {
					listener.notifyTwoStepVerification(true);
				}
				((Button) mEditDialog.findViewById(R.id.button_Login)).setOnClickListener(new OnClickListener() {
					public void onClick(final View v) {
						String security_code = "";
						String errMsg = "";
						boolean isValid = true;
						// Only a missing view is rejected. An empty field passes the check and
						// sends an empty code.
						if (mEditTextSecurityCode != null) {
							if (String.valueOf(mEditTextSecurityCode.getText()).length() > 0) {
								security_code = String.valueOf(mEditTextSecurityCode.getText());
							}
						} else {
							isValid = false;
							errMsg += mContext.getResources().getString(R.string.failed_to_check_security_code) + "\n";
						}
						if (isValid) {
							// verifyBy 1 means a security code. The request's worker shows its own
							// loading dialog.
							NASLoginWithTwoStepVerification(listener, server, loginAgent, security_code, 1);
						} else {
							alarm(listener, errMsg, R.string.confirm, false, mView);
						}
						// The keyboard is hidden while the field's window token is still valid,
						// before the dialog is dismissed.
						QCL_ScreenUtil.hideSoftInput(mContext, mEditTextSecurityCode.getWindowToken());
						mEditDialog.dismiss();
						if (listener != null) {
							listener.notifyTwoStepVerification(false);
						}
					}
				});
				Button buttonVerifyAnotherWay = ((Button) mEditDialog.findViewById(R.id.button_VerifyAnotherWay));
				buttonVerifyAnotherWay.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Counts are parsed from strings, e.g. count "3" against limit "3" shows
						// the maximum-reached alert instead of another way to verify. A
						// non-numeric value throws NumberFormatException inside the click.
						if (Integer.parseInt(mCommandResultController.getEmergencyTryCount()) >= Integer
								.parseInt(mCommandResultController.getEmergencyTryLimit())) {
							// Text interface text: Have reached the maximum
							String errMsg = mContext.getResources().getString(R.string.have_reached_maximum);
							alarm(listener, errMsg, R.string.confirm, false, mView);
						} else if (mCommandResultController.getLostPhone() == 1) {
							DebugLog.log("sendSecurityCodeByMail");
							new AlertDialog.Builder(mContext).setMessage(
									mContext.getResources().getString(R.string.are_you_sure_that_you_want_to_email_a_security_code))
									.setCancelable(false).setPositiveButton(
											mContext.getResources().getString(R.string.confirm),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													sendSecurityCodeByMail();
													dialog.dismiss();
												}
											}).setNegativeButton(mContext.getResources().getString(R.string.cancel),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.dismiss();
												}
											}).create().show();
						} else if (mCommandResultController.getLostPhone() == 2) {
							// The code dialog closes before the question is fetched.
							// getSecurityQuestion opens the question dialog when the reply
							// arrives.
							mEditDialog.dismiss();
							getSecurityQuestion(listener, server, loginAgent);
						}
					}
				});
				// Button visibility
				int lostPhone = mCommandResultController.getLostPhone();
				DebugLog.log("lostPhone = " + lostPhone);
				// The same lostPhone values that pick the action above decide whether the button
				// is shown.
				if (lostPhone == 1 || lostPhone == 2) {
					buttonVerifyAnotherWay.setVisibility(View.VISIBLE);
				} else {
					buttonVerifyAnotherWay.setVisibility(View.GONE);
				}
				
				((Button) mEditDialog.findViewById(R.id.button_GetSecurityCode)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Opens the authenticator app when it is installed, otherwise its store
						// listing.
						if (isGoogleAuthenticatorInstalled()) {
							launchGoogleAuthenticator();
						} else {
							downloadGoogleAuthenticator();
						}

					}
				});
				((Button) mEditDialog.findViewById(R.id.button_Cancel)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The keyboard is hidden before the dialog goes away, then the login is
						// reported as cancelled.
						QCL_ScreenUtil.hideSoftInput(mContext, mEditTextSecurityCode.getWindowToken());
						if (listener != null) {
							listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
						}
						mEditDialog.dismiss();
					}
				});

				mEditDialog.show();
				try {
					// Set the width of the confirm dialog
					int width = QCL_ScreenUtil.getScreenWidth((Activity) mContext) * 8 / 10;
					// Sets the width to 80 percent of the screen, e.g. 1080 px gives 864 px.
					// Integer math multiplies first, so 1080 * 8 = 8640 is divided by 10 without
					// an early rounding loss.
					mEditDialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		});

	}

	protected void show2StepVerificationQuestionDlg(final LoginServerStatusListener listener, final QCL_Server server,
			final String loginAgent) {
		// Same teardown as the code dialog, in case a login is still running when the question
		// dialog opens.
		if (mCommandResultController != null) {
			mCommandResultController.cancel();
		}
		if (mLoginThread != null) {
			mLoginThread.interrupt();
		}
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				LayoutInflater factory = LayoutInflater.from(mContext);
				final View viewEdit = factory.inflate(R.layout.qbu_login_dialog_two_step_verification_security_answer, null);
				if (mEditDialog != null) {
					mEditDialog.dismiss();
					mEditDialog = null;
				}

				mEditDialog = new Dialog(mContext);
				mEditDialog.setContentView(viewEdit);
				mEditDialog.setTitle(mContext.getResources().getString(R.string.two_step_verification));
				mTextViewSecurityQuestion = (TextView) mEditDialog.findViewById(R.id.textview_security_question);

				DebugLog.log("securityQuestion = " + securityQuestion);
				// The layout text is used as a format string with the question in its placeholder.
				// An empty question keeps the layout text as it is.
				String question = String.format(mTextViewSecurityQuestion.getText().toString(), securityQuestion);
				if (mTextViewSecurityQuestion != null && securityQuestion.length() > 0) {
					mTextViewSecurityQuestion.setText(question);
				}
				mEditTextSecurityAnswer = (EditText) mEditDialog.findViewById(R.id.edittext_SecurityAnswerInput);
				((Button) mEditDialog.findViewById(R.id.button_Login)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The dialog is closed first. Only a missing answer view is invalid, so an
						// empty answer is still sent, with verifyBy 0.
						if (mEditDialog != null) {
							mEditDialog.dismiss();
						}

						String security_answer = "";
						String errMsg = "";
						boolean isValid = true;
						if (mEditTextSecurityAnswer != null) {
							if (String.valueOf(mEditTextSecurityAnswer.getText()).length() > 0) {
								security_answer = String.valueOf(mEditTextSecurityAnswer.getText());
							}
						} else {
							isValid = false;
							errMsg += mContext.getResources().getString(R.string.failed_to_check_security_answer) + "\n";
						}
						QCL_ScreenUtil.hideSoftInput(mContext, mEditTextSecurityAnswer.getWindowToken());
						if (isValid) {
							NASLoginWithTwoStepVerification(listener, server, loginAgent, security_answer, 0);
						} else {
							// The try-limit check runs only when the answer view is missing. At
							// the limit, the acknowledgement returns to the code dialog.
							if (Integer.parseInt(mCommandResultController.getEmergencyTryCount()) >= Integer
									.parseInt(mCommandResultController.getEmergencyTryLimit())) {
								// Text interface: Have reached the maximum
								String message = mContext.getResources().getString(R.string.have_reached_maximum);
								new AlertDialog.Builder(mContext).setMessage(message).setPositiveButton(
										mContext.getResources().getString(R.string.confirm),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												show2StepVerificationDlg(listener, server, loginAgent);
												dialog.dismiss();
											}
										}).setCancelable(false).create().show();
							} else {
								alarm(listener, errMsg, R.string.confirm, false, mView);
							}
						}
					}
				});
				((Button) mEditDialog.findViewById(R.id.button_Back)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (mEditDialog != null) {
							mEditDialog.dismiss();
						}
						// Back returns to the code dialog, which cancels any running request and
						// rebuilds itself.
						show2StepVerificationDlg(listener, server, loginAgent);
					}
				});
				((Button) mEditDialog.findViewById(R.id.button_Cancel)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						QCL_ScreenUtil.hideSoftInput(mContext, mEditTextSecurityAnswer.getWindowToken());
						if (listener != null) {
							listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
						}

						if (mEditDialog != null) {
							mEditDialog.dismiss();
						}
					}
				});

				mEditDialog.show();
				int width = 0;
				try {
					// Set the width of the confirm dialogue
					width = QCL_ScreenUtil.getScreenWidth((Activity) mContext) * 8 / 10;
					mEditDialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		});
	}

	/**
	 * App-login variant of the wrong-credentials dialog. It offers editing, reported as
	 * LOGIN_GOTO_EDIT_USERPASSWORD_ERROR, and, when showQID is set, an account sign-in reported as
	 * LOGIN_FAIL_NEED_QID_WEBVIEW_LOGIN. Both send a new session holding only the server.
	 */
	protected void showLoginUsernamePasswordErrorDlg(final LoginServerStatusListener listener,
			final QCL_Server serverNew, final boolean showQID) {

		String mesage = "";
		if (showQID) {
			// The two strings are joined with an HTML line break and passed to the choice dialog
			// as the message.
			mesage = mContext.getResources().getString(R.string.incorrect_username_or_password_with_qid) + "<br />";
			mesage += mContext.getResources().getString(R.string.what_is_qid);
		} else {
			mesage = mContext.getResources().getString(R.string.incorrect_username_or_password);
		}

		final String message = mesage;

		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				CharSequence[] charSequences = { mContext.getResources().getString(R.string.modifynasinfo) };

				CharSequence[] qidCharSequences = {
						mContext.getResources().getString(R.string.modifynasinfo),
						mContext.getResources().getString(R.string.qid_signin) };

				// showQID picks the two-item list. Otherwise index 1 cannot be chosen.
				CharSequence[] charSequencesTest = (showQID) ? qidCharSequences : charSequences;

				QBU_DialogManager.showChoiceDialog(mContext,
						mContext.getResources().getString(R.string.connection_failure), message, charSequencesTest,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The chosen item is reported with a new session, not mNewSession,
								// so the caller gets exactly the server that failed.
								QCL_Session session = new QCL_Session();
								session.setServer(serverNew);
								switch (which) {
								case 0:
									// Show Server modification page
									if (listener != null) {
										listener.loginFinished(LOGIN_GOTO_EDIT_USERPASSWORD_ERROR, session, mCommandResultController);
									}
									break;

								case 1:
									if (listener != null) {
										listener.loginFinished(LOGIN_FAIL_NEED_QID_WEBVIEW_LOGIN, session, mCommandResultController);
									}
									break;
								}

							}
						}, new DialogInterface.OnKeyListener() {

							// Reports LOGIN_CANCEL for any key event it receives and returns
							// false, so the dialog still handles the key itself.
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if (listener != null) {
									listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
								}
								return false;
							}
						}, false, new DialogInterface.OnCancelListener() {

							public void onCancel(DialogInterface dialog) {
								if (listener != null) {
									listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
								}
							}
						});
			}
		});
	}

	// 2 steps verification end
	
	protected void showConnectErrorDlg(final LoginServerStatusListener listener, final QCL_Server serverNew) {
		((Activity)mContext).runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				
				// Two choices: another route through showSelectConnectDlg, or new credentials
				// through showEditUserPsdDlg.
				final CharSequence[] items = {mContext.getResources().getString(R.string.other_connection), mContext.getResources().getString(R.string.edit_user_pwd)};
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(mContext.getResources().getString(R.string.connect_fail_recommend_you_use_other_connection));
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int select) {
				    	dialog.dismiss();
				    	switch(select){
				    		case 0: // show other connect type
				    			showSelectConnectDlg(listener, serverNew);
				    			break;
				    		case 1: // show username password dialog
				    			showEditUserPsdDlg(listener, serverNew);
				    			break;
				    	}
				    }
				});
				// Only back on key-up cancels. Returning true consumes the key, so the cancel
				// listener below does not report a second time for it.
				builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event){
						DebugLog.log("onKey() called");
						if(event.getAction() == KeyEvent.ACTION_UP){
							if(keyCode == KeyEvent.KEYCODE_BACK){
								dialog.dismiss();
								if(listener != null)
									listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
								return true;
							}
						}
						return false;
					}
				});
				
				// Other ways of cancelling the dialog also report LOGIN_CANCEL.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						if(listener != null)
							listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
					}
				});
				
				try{
					AlertDialog dialog = builder.create();
					dialog.show();
				}catch(Exception e){
					DebugLog.log("Exception: " + e.toString());
				}
			}
		});
	}
	
	/**
	 * Offered when the UDP search found the server at an unknown address and the login failed. Yes
	 * adds that address to the server, as its external IP when isQGenie() is true or as a LAN IP
	 * otherwise, and logs in to it directly. No keeps the old routes and shows the route list when
	 * there is more than one route, or reports LOGIN_FAIL otherwise.
	 */
	protected void showIPchangeDlg(final LoginServerStatusListener listener, final QCL_Server serverNew) {
    	((Activity)mContext).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		    	builder.setMessage(mContext.getResources().getString(R.string.ip_change_detected_whether_to_connect_with_the_new_ip,mNewIP))
		    			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		    		           public void onClick(DialogInterface dialog, int id) {
		    		        	   	   dialog.dismiss();
		    		        	   	   // The address is added only if the parser still holds a new
		    		        	   	   // address when Yes is pressed.
		    		        	   	   if(mUseNewIP == true && !mNewIP.equals("")){
		    		        	   		   //Use the new IP for this server
		    		        	   		   if(serverNew.isQGenie()){
		    		        	   			   serverNew.setExternalIP(mNewIP);
		    		        	   		   }
		    		        	   		   else{
		    		        	   			   // LAN IPs are stored as key and value, and the new
		    		        	   			   // address is its own key, e.g. "a" maps to "a", so
		    		        	   			   // value lookups such as the parser's find it.
		    		        	   			   serverNew.getLocalIP().put(mNewIP, mNewIP);
		    		        	   		   }
		    		        	   	   }
		    		        	   	   
		    		        	   	   serverNew.cleanLoginRelatedList();
		    		        	   	   QCL_IPInfoItem ipinfo = null;
		    		        	   	   // A manual port uses the user's external or internal port
		    		        	   	   // with the last flag true. Auto port uses the server's port
		    		        	   	   // with that flag false.
		    		        	   	   if(!mSelServer.isUseAutoPort()){
		    		        	   		   if(serverNew.isQGenie())
		    		        	   			   ipinfo = new QCL_IPInfoItem(mNewIP, mSelServer.getUserInputExternalPort(), -1, 2, 2, true, true);
		    		        	   		   else
		    		        	   			   ipinfo = new QCL_IPInfoItem(mNewIP, mSelServer.getUserInputInternalPort(), -1, 1, 1, true, true);
		    		        	   	   }else{
		    		        	   		   if(serverNew.isQGenie())
		    		        	   			   ipinfo = new QCL_IPInfoItem(mNewIP, mSelServer.getPort(), -1, 2, 2, true, false);
		    		        	   		   else
		    		        	   			   ipinfo = new QCL_IPInfoItem(mNewIP, mSelServer.getPort(), -1, 1, 1, true, false);
		    		        	   	   }
		    		        	   	   NASLogin(listener, serverNew, ipinfo);
		    		        	   }
		    		       })
		    		       .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
		    		           public void onClick(DialogInterface dialog, int id) {
		    		        	   		mUseNewIP = false;
		    		        	   		dialog.dismiss();
		    		        	   		// E.g. a server with only one route reports LOGIN_FAIL,
		    		        	   		// while one with a LAN IP and a DDNS name gets the route
		    		        	   		// list.
		    		        	   		if(serverNew.getConnectList().size() > 1)
		    		        	   			showSelectConnectDlg(listener, serverNew);
		    		        	   		else
		    		        	   			listener.loginFinished(LOGIN_FAIL, mNewSession, mCommandResultController);
		    		           }
		    		       });
		    	// Back on key-up reports LOGIN_CANCEL and consumes the key.
		    	builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event){
						if(event.getAction() == KeyEvent.ACTION_UP){
							if(keyCode == KeyEvent.KEYCODE_BACK){
								dialog.dismiss();
								listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
								return true;
							}
						}
						return false;
					}
				});
		    	
		    	try{
		    		AlertDialog dialog = builder.create();
		    		dialog.show();
		    	}catch(Exception e){
		    		DebugLog.log("Exception: " + e.toString());
		    	}
			}
		});
	}
    
    /**
     * Credential dialog for a route chosen in the route list. Saving reconnects through that
     * route. Cancel reports through a new LoginServerStatusListener, which forwards to
     * mLoginListener just as the internal one does.
     */
    protected void showEditUserPsDlg(final doSelectConnectType sct){
    	showEditUserPsdDlg(new LoginServerStatusListener(), sct, mSelServer, false);
    }
    
    /**
     * Credential dialog opened from error dialogs. After saving it logs in again with an empty
     * connect item.
     */
    protected void showEditUserPsdDlg(final LoginServerStatusListener listener, final QCL_Server serverNew){
    	showEditUserPsdDlg(listener, null, serverNew, true);
    }
    
    /**
     * Shows the username and password dialog on the UI thread. With a username, saving updates
     * mSelServer and the stored server record, resets the controller and logs in again, through
     * sct when given. Without one an alert appears and the closed dialog is not reopened. An empty
     * password is accepted and saved as an empty string.
     */
    protected void showEditUserPsdDlg(final LoginServerStatusListener listener, final doSelectConnectType sct, final QCL_Server serverNew, final boolean showtitle) {
		((Activity)mContext).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    View layout = inflater.inflate(R.layout.qbu_edit_user_pwd_dialog, null);
			    
			    //dismiss the previous dialog if there is one
			    if(mEditDialog != null){
			    	mEditDialog.dismiss();
			    	mEditDialog = null;
			    }
			    mEditDialog = new Dialog(mContext);
				// The custom layout brings its own title view, hidden below when showtitle is
				// false.
				mEditDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    mEditDialog.setContentView(layout);
		        
		        mUserNameEditText = (EditText)mEditDialog.findViewById(R.id.editText_username);
		        mUserPasswordEditText = (EditText)mEditDialog.findViewById(R.id.editText_userpassword);
		        Button ok_button = (Button)mEditDialog.findViewById(R.id.btn_ok);
		        // The route-list path passes false, so the layout's title and its divider are
		        // hidden.
		        if(!showtitle){
		        	TextView title = (TextView) mEditDialog.findViewById(R.id.title);
		        	View line = (View) mEditDialog.findViewById(R.id.titleLine);
		        	if(title != null)
		        		title.setVisibility(View.GONE);
		        	if(line != null)
		        		line.setVisibility(View.GONE);
		        }
		    	
		    	final CheckBox checkbox_remember_pwd = (CheckBox)mEditDialog.findViewById(R.id.checkBox_RememberPassword);
		    	// The checkbox starts from the server's remember flag. The password field always
		    	// starts empty, even when a password is stored.
		    	checkbox_remember_pwd.setChecked(mSelServer.getDoRememberPassword().equals("1"));
		    	
		    	mUserNameEditText.setText(mSelServer.getUsername());
		    	mUserPasswordEditText.setText("");
		    	
		    	ok_button.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				int isInputCheckCorrect = 1;
	    				String errorMsg = "";
	    				String userName = "";
	    				String userPassword = "";
	    				// E.g. an empty username with any password gives the no-username alert and
	    				// no login.
	    				if(mUserNameEditText != null && String.valueOf(mUserNameEditText.getText()).length() > 0){
	    					userName = String.valueOf(mUserNameEditText.getText());
	    				}
	    				else {
	    					isInputCheckCorrect = 0;
	    					errorMsg += mContext.getResources().getString(R.string.no_username) + "\n";
	    				}
	    				// The password check only fails when the view is missing. An empty field
	    				// leaves the password empty.
	    				if(mUserPasswordEditText != null){
	    					if(String.valueOf(mUserPasswordEditText.getText()).length() > 0) {
	    						userPassword = String.valueOf(mUserPasswordEditText.getText());
	    					}
	    				}
	    				else {
	    					isInputCheckCorrect = 0;
	    					errorMsg += mContext.getResources().getString(R.string.no_password) + "\n";
	    				}
	    				QCL_ScreenUtil.hideSoftInput(mContext, mUserNameEditText.getWindowToken());
	    				
	    				mEditDialog.dismiss();
	    				
	    				if(isInputCheckCorrect != 0){
	    					// The credentials go to mSelServer and to the stored record fetched by
	    					// unique ID, which is then saved with updateServer.
	    					mSelServer.setUsername(userName);
	    					mSelServer.setPassword(userPassword);
	    					boolean bRemember = false;
	    					//check remember password
	    					if(checkbox_remember_pwd!=null){
	    						bRemember = checkbox_remember_pwd.isChecked();
	    					}
	    					mSelServer.setRememberPassword(bRemember? "1": "0");
	    					QBW_ServerController serverController = new QBW_ServerController(mContext);
	    					QCL_Server server = serverController.getServerByUniqueID(mSelServer.getUniqueID());
	    					server.setUsername(userName);
	    					server.setPassword(userPassword);
	    					serverController.updateServer(mSelServer.getUniqueID(), server);
	    					
	    					// The reset drops the failed attempt's error state before the retry.
	    					if(mCommandResultController!=null)
	    						mCommandResultController.reset();
	    					
	    					mSelServer.cleanLoginRelatedList();
	    					if(sct != null){
	    						sct.connect();
	    					}
	    					else{
	    						NASLogin(listener, mSelServer, new QCL_IPInfoItem());
	    					}
	    				}
	    				else {
	    					alarm(listener, errorMsg, R.string.confirm, false, mView);
	    				}
	    			}
		    	});
		    	//cancel.
		    	((Button)mEditDialog.findViewById(R.id.btn_cancel))
		    	.setOnClickListener(new View.OnClickListener() {
		    		@Override
		    		public void onClick(View v) {
		    			QCL_ScreenUtil.hideSoftInput(mContext, mUserNameEditText.getWindowToken());
		    			// cancel() rather than dismiss(), so the cancel listener reports
		    			// LOGIN_CANCEL.
		    			mEditDialog.cancel();
		    		}
		    	});
		    	
		    	// Back on key-up dismisses and reports directly, consuming the key so the cancel
		    	// listener does not report it a second time.
		    	mEditDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event){
						if(event.getAction() == KeyEvent.ACTION_UP){
							if(keyCode == KeyEvent.KEYCODE_BACK){
								dialog.dismiss();
								listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
								return true;
							}
						}
						return false;
					}
				});
				// The cancel button, or a touch outside the dialog, reports the same 52.
				mEditDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
					}
				});
		    		    
		        mEditDialog.show();
			}
		});
	}
	
	/**
	 * Public entry. Results of the route list reach the given caller through the internal
	 * listener.
	 */
	public void showSelectConnectDlg(QBW_LoginStatusListener listener, QCL_Server server){
		mLoginListener = listener;
		showSelectConnectDlg(mNASLoginHandlerListener, server);
	}
	
	/**
	 * Clears the route map and makes the given server the selected one before building the list on
	 * the UI thread.
	 */
	protected void showSelectConnectDlg(final LoginServerStatusListener listener, QCL_Server server) {
		mSelectMap.clear();
		mSelServer = server;
		((Activity)mContext).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				createConnectionDialog();
			}
		});
	}
	
	/**
	 * Swaps a URL span for a clickable span over the same range with the same flags. A tap opens
	 * the link with an ACTION_VIEW intent from mContext. The old span is removed so only the new
	 * one reacts.
	 */
	protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span){
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan(){
			@Override
			public void onClick(View widget) {
				String url = span.getURL();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				((Activity)mContext).startActivity(intent);
			}
		};
		// The new span is added before the old one is removed, so the range and flags read above
		// still apply.
		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
	}
	
	/**
	 * Parses the HTML, rewires every link through makeLinkClickable and sets LinkMovementMethod,
	 * without which taps would not reach the spans.
	 */
	protected void setTextViewHTML(TextView text, String html){
		CharSequence sequence = Html.fromHtml(html);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
		for(URLSpan span : urls){
			makeLinkClickable(strBuilder, span);
		}
		text.setText(strBuilder);
		// The movement method is what routes touch events to the clickable spans.
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Suggests an account sign-in after a cloud login failed and no matching account was found.
	 * Yes reports LOGIN_FAIL_NEED_QID_WEBVIEW_LOGIN with a session holding only the server. No
	 * falls back to the connect-error handling for the launch origin.
	 */
	protected void showQidLoginConfirmDlg(final LoginServerStatusListener listener, final QCL_Server serverNew) {
		((Activity)mContext).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Html.fromHtml(mContext.getText(R.string.qid_suggest_to_login_message).toString().replace("\n", "<br />")
						+"<br />" + mContext.getText(R.string.what_is_qid));
				
				View dialogview = View.inflate(mContext, R.layout.qbu_widget_login_error_dialog, null);
				TextView textview_error_info = (TextView)dialogview.findViewById(R.id.textView_error_info);
				// Newlines become HTML breaks before parsing, because Html.fromHtml treats a plain
				// newline as ordinary whitespace.
				setTextViewHTML(textview_error_info, mContext.getText(R.string.qid_suggest_to_login_message).toString().replace("\n", "<br />")
						+"<br />" + mContext.getText(R.string.what_is_qid));
				
				Button button_yes = (Button)dialogview.findViewById(R.id.button_UseOtherConnection);
				button_yes.setText(R.string.str_yes);
				button_yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mQidSuggestLoginDialog.dismiss();
						QCL_Session sess = new QCL_Session();
						sess.setServer(serverNew);
						if(listener != null){
							listener.loginFinished(LOGIN_FAIL_NEED_QID_WEBVIEW_LOGIN, sess, mCommandResultController);
						}
					}
				});
				
				Button button_no = (Button)dialogview.findViewById(R.id.button_Modify);
				button_no.setText(R.string.str_no);
				button_no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mQidSuggestLoginDialog.dismiss();
						// Same launch-origin fallback as the default branch in NASLogin, e.g.
						// FROM_EDIT_SERVER gets the edit-mode connect-error dialog.
						if(mLaunchFrom == FROM_EDIT_SERVER){
							DebugLog.log("FROM_EDIT_SERVER");
							showEditModeConnectErrorDlg(listener, mSelServer);
						}
						else if(mLaunchFrom == FROM_APP_LOGIN){
							DebugLog.log("FROM_APP_LOGIN");
							showAPPLoginConnectErrorDlg(listener, mSelServer);
						}
						else if(mLaunchFrom == FROM_MANUAL_LOGIN){
							DebugLog.log("FROM_MANUAL_LOGIN");
							// The server is attached to the current session before LOGIN_FAIL, so
							// the reported session carries it.
							mNewSession.setServer(mSelServer);
							listener.loginFinished(LOGIN_FAIL, mNewSession, mCommandResultController);
							
						}
						else{
							showConnectErrorDlg(listener, mSelServer);
						}
						
					}
				});
				
				View button_save_anyway = dialogview.findViewById(R.id.button_Save_anyway);
				button_save_anyway.setVisibility(View.GONE);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.connection_failure);
				builder.setCancelable(true);
				mQidSuggestLoginDialog = builder.setView(dialogview).create();
				mQidSuggestLoginDialog.show();
				
				TextView textview = (TextView)mQidSuggestLoginDialog.findViewById(R.id.textView_error_info);
				textview.setMovementMethod(LinkMovementMethod.getInstance());
			}
		});
	}

    /**
     * Shown when the account token has expired; the message shows the server's account. OK reports
     * LOGIN_FAIL_TOKEN_EXPIRED with a session holding only the server. Cancel falls back to the
     * connect-error handling for the launch origin.
     */
    protected void showTokenExpiredConfirmDlg(final LoginServerStatusListener loginUIListener, final QCL_Server serverNew) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.qid_expired);
                builder.setMessage(String.format(mContext.getResources().getString(R.string.qid_expired_message), mSelServer.getQid()));
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        QCL_Session session = new QCL_Session();
                        session.setServer(serverNew);
                        if (loginUIListener != null)
                            loginUIListener.loginFinished(LOGIN_FAIL_TOKEN_EXPIRED, session, mCommandResultController);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Same fallback order as in showQidLoginConfirmDlg, reusing mSelServer
                        // rather than the dialog's server argument.
                        if (mLaunchFrom == FROM_EDIT_SERVER) {
                            DebugLog.log("(Robin)FROM_EDIT_SERVER");
                            showEditModeConnectErrorDlg(loginUIListener, mSelServer);
                        } else if (mLaunchFrom == FROM_APP_LOGIN) {
                            DebugLog.log("(Robin)FROM_APP_LOGIN");
                            showAPPLoginConnectErrorDlg(loginUIListener, mSelServer);
                        } else if (mLaunchFrom == FROM_MANUAL_LOGIN) {
                            DebugLog.log("(Robin)FROM_MANUAL_LOGIN");
                            mNewSession.setServer(mSelServer);
                            loginUIListener.loginFinished(LOGIN_FAIL, mNewSession, mCommandResultController);
                        } else {
                            showConnectErrorDlg(loginUIListener, mSelServer);
                        }
                    }
                });
                mQidSuggestLoginDialog = builder.create();
                mQidSuggestLoginDialog.show();
            }
        });
    }

    /**
     * Single-button dialog for a cloud server error. OK reports LOGIN_CANCEL with mNewSession, not
     * with the server-only session built just before it.
     */
    protected void showCloudServerErrorConfirmDlg(final LoginServerStatusListener loginUIListener, final QCL_Server serverNew) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.qid_signin_failed_server_error);
                builder.setMessage(mContext.getResources().getString(R.string.qid_signin_failed_server_error_message));
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        QCL_Session session = new QCL_Session();
                        session.setServer(serverNew);
                        if (loginUIListener != null)
                            loginUIListener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                    }
                });
                mQidSuggestLoginDialog = builder.create();
                mQidSuggestLoginDialog.show();
            }
        });
    }

    /**
     * Connect-error dialog for FROM_APP_LOGIN. Other connection opens the route list. Modify
     * reports one of the two edit codes with a session holding only the server. One specific
     * package gets an extra wake-on-LAN button.
     */
    protected void showAPPLoginConnectErrorDlg(final LoginServerStatusListener listener, final QCL_Server serverNew) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    View alView = View.inflate(mContext, R.layout.qbu_widget_login_error_dialog, null);

                    TextView tvErrorInfo = (TextView) alView.findViewById(R.id.textView_error_info);
                    tvErrorInfo.setText(R.string.connect_fail_recommend_you_use_other_connection);

                    Button btUseOtherConnection = (Button) alView.findViewById(R.id.button_UseOtherConnection);
                    btUseOtherConnection.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mLoginErrorAlertDlg.dismiss();
                            showSelectConnectDlg(listener, serverNew);
                        }
                    });

                    Button btModify = (Button) alView.findViewById(R.id.button_Modify);
                    btModify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mLoginErrorAlertDlg.dismiss();
                            QCL_Session session = new QCL_Session();
                            session.setServer(serverNew);
                            if (listener != null) {
                                if (mIsUserNamePasswordError) {
                                    listener.loginFinished(LOGIN_GOTO_EDIT_USERPASSWORD_ERROR, session, mCommandResultController);
                                } else {
                                    listener.loginFinished(LOGIN_GOTO_EDIT_UNKNOWN_ERROR, session, mCommandResultController);
                                }
                            }
                        }
                    });

                    Button btSaveAnyway = (Button) alView.findViewById(R.id.button_Save_anyway);
                    btSaveAnyway.setVisibility(View.GONE);

                    AlertDialog.Builder alDlgBuilder = new AlertDialog.Builder(mContext);
                    alDlgBuilder.setTitle(R.string.connection_failure);
                    // Not cancellable, so the buttons and the key listener are the ways out.
                    alDlgBuilder.setCancelable(false);
                    alDlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            DebugLog.log("onKey() called");
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                                }
                            }
                            return false;
                        }
                    });
                    alDlgBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);

                        }
                    });

                    // Only the one package compared here gets the wake-on-LAN button. For other
                    // apps it keeps its layout visibility.
                    if (QCL_HelperUtil.getVlinkAppPackageName(mContext).equalsIgnoreCase("com.zendavel.qmanager")) {
                        Button btWOL = (Button) alView.findViewById(R.id.button_WOL);
                        btWOL.setText(R.string.wol);
                        btWOL.setVisibility(View.VISIBLE);
                        btWOL.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // MAC0 goes first, followed by every entry of the server's MAC
                                    // list, each turned into bytes.
                                    final ArrayList<byte[]> macList = new ArrayList<byte[]>();
                                    macList.add(QCL_QNAPCommonResource.getMacBytes(serverNew.getMAC0()));
                                    for (int i = 0; i < serverNew.getMacList().size(); i++) {
                                        DebugLog.log("mac " + i + " = " + serverNew.getMacList().get(i));
                                        macList.add(QCL_QNAPCommonResource.getMacBytes(serverNew.getMacList().get(i)));
                                        DebugLog.log("macList = " + macList.get(i));
                                    }

                                    // Send the wake-up packets several times on a background thread
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            QCL_WakeOnLan wol = new QCL_WakeOnLan();
                                            // Five rounds of two wakeUp calls, ten in all, each
                                            // given the whole MAC list, run on a new thread so the
                                            // click returns at once.
                                            for (int i = 0; i < 5; i++) {
                                                DebugLog.log("start " + i);
                                                wol.wakeUp(macList);
                                                wol.wakeUp(macList);
                                                DebugLog.log("End " + i);
                                            }
                                            DebugLog.log("It Work!! :" + String.valueOf(macList));
                                        }
                                    }).start();
                                    // The error dialog closes right after the thread starts, and
                                    // no loginFinished call is made here.
                                    mLoginErrorAlertDlg.dismiss();
                                } catch (Exception e) {
                                    DebugLog.log(e);
                                }
                            }
                        });
                    }

                    AlertDialog loginErrorDlg = alDlgBuilder.setView(alView).create();

                    mLoginErrorAlertDlg = loginErrorDlg;
                    mLoginErrorAlertDlg.show();

                } catch (Exception e) {
                    DebugLog.log("Exception: " + e.toString());
                }
            }
        });
    }

    /**
     * Wrong-credentials dialog for launch origins without their own one. Edit reopens the
     * credential dialog. With account support a second item reports
     * LOGIN_FAIL_NEED_QID_WEBVIEW_LOGIN. It shows the dialog on the calling thread instead of
     * posting it to the UI thread itself.
     */
    protected void showUsernamePasswordErrorDlg(final LoginServerStatusListener listener, final QCL_Server serverNew, final boolean bSupportQID) {
        CharSequence[] mDlgItems0 = new CharSequence[1];
        mDlgItems0[0] = mContext.getResources().getString(R.string.edit_user_pwd);

        CharSequence[] mDlgItems = new CharSequence[2];
        mDlgItems[0] = mContext.getResources().getString(R.string.edit_user_pwd);
        mDlgItems[1] = mContext.getResources().getString(R.string.qid_signin);

        DialogInterface.OnClickListener mDlgOnClickEvent;
        String errMsg;

        // If the server supports QID, show Edit and QID Dialog, otherwise show Edit Dialog only.
        if (bSupportQID) {
            errMsg = mContext.getResources().getString(R.string.incorrect_username_or_password_with_qid) +
                    "<br />" +
                    mContext.getResources().getString(R.string.what_is_qid);
        } else {
            errMsg = mContext.getResources().getString(R.string.incorrect_username_or_password);
            // Without account support the one-item list replaces the two-item one, so index 1
            // cannot be chosen.
            mDlgItems = mDlgItems0;
        }

        mDlgOnClickEvent = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        // Edit
                        showEditUserPsdDlg(listener, serverNew);
                        break;
                    case 1:
                        // QID
                        QCL_Session session = new QCL_Session();
                        session.setServer(serverNew);
                        if (listener != null)
                            listener.loginFinished(LOGIN_FAIL_NEED_QID_WEBVIEW_LOGIN, session, mCommandResultController);
                        break;
                }
            }
        };

        // Any exception from showing the dialog is only logged.
        try {
            QBU_DialogManager.showChoiceDialog(
                    mContext,
                    mContext.getResources().getString(R.string.connection_failure),
                    errMsg,
                    mDlgItems,
                    mDlgOnClickEvent,
                    new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                            if (listener != null)
                                listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                            return false;
                        }
                    },
                    false,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (listener != null)
                                listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                        }
                    }
            );

        } catch (Exception e) {
            DebugLog.log("Exception: " + e.toString());
        }
    }

    /**
     * Shown for error 39. OK dismisses and reports LOGIN_CANCEL. The key listener reports
     * LOGIN_CANCEL for any key and dismisses on back.
     */
    protected void showQGenieGuestErrorDlg(final LoginServerStatusListener listener, final QCL_Server serverNew) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                builder.setTitle(mContext.getResources().getString(R.string.connection_failure))
                        .setMessage(mContext.getResources().getString(R.string.guest_access_has_been_disabled_on_this_qgenie))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (listener != null)
                                    listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                            }
                        });

                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            dialog.dismiss();
                        if (listener != null)
                            listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                        return false;
                    }
                });

                builder.create().show();
            }
        });
    }

    /**
     * Wrong-credentials dialog for FROM_EDIT_SERVER. The item list depends on the app and on
     * account support, and the click handler maps positions to finish codes: without support item
     * 1 is Save this connection, reporting LOGIN_SAVE_ANYWAY, and with support item 1 is the
     * account sign-in.
     */
    protected void showEditModeUsernamePasswordErrorDlg(final LoginServerStatusListener listener, final QCL_Server serverNew, final boolean bSupportQID) {
        final String pkgName = QCL_HelperUtil.getVlinkAppPackageName(mContext);
        // Only have a button, Edit this connect.
        CharSequence[] mDlgItems0 = new CharSequence[1];
        mDlgItems0[0] = mContext.getResources().getString(R.string.edit_this_connect);

        // Have two buttons, Edit this connection and Save this connection.
        CharSequence[] mDlgItems1 = new CharSequence[2];
        mDlgItems1[0] = mContext.getResources().getString(R.string.edit_this_connect);
        mDlgItems1[1] = mContext.getResources().getString(R.string.save_this_connection);

        // Have two buttons, Edit this connection and QID Sign in
        CharSequence[] mDlgItems2 = new CharSequence[2];
        mDlgItems2[0] = mContext.getResources().getString(R.string.edit_this_connect);
        mDlgItems2[1] = mContext.getResources().getString(R.string.qid_signin);

        // Have two buttons, Modify NAS Information and QID Sign in
        CharSequence[] mDlgItems3 = new CharSequence[2];
        mDlgItems3[0] = mContext.getResources().getString(R.string.modifynasinfo);
        mDlgItems3[1] = mContext.getResources().getString(R.string.qid_signin);


        String errMsg;
        CharSequence[] selectItems;

        if (bSupportQID) {
            errMsg = mContext.getResources().getString(R.string.incorrect_username_or_password_with_qid) +
                    "<br />" +
                    mContext.getResources().getString(R.string.what_is_qid);
        } else {
            errMsg = mContext.getResources().getString(R.string.incorrect_username_or_password);
        }

        // One package gets no save item. Every other package gets Save this connection without
        // account support, or Modify NAS information plus sign-in with it.
        if (pkgName.equalsIgnoreCase("com.zendavel.qmail")) {
            selectItems = bSupportQID ? mDlgItems2 : mDlgItems0;
        } else {
            selectItems = bSupportQID ? mDlgItems3 : mDlgItems1;
        }
        DialogInterface.OnClickListener mDlgOnClickEvent;

        mDlgOnClickEvent = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                QCL_Session session = new QCL_Session();
                session.setServer(serverNew);
                // The branch follows the same flag that picked the list, so each index means the
                // item shown at that position.
                if (!bSupportQID) {
                    switch (item) {
                        case 0:
                            // Modify
                            if (listener != null)
                                listener.loginFinished(LOGIN_GOTO_EDIT_USERPASSWORD_ERROR, session, mCommandResultController);
                            break;
                        case 1:
                            // Ignore
                            if (listener != null)
                                listener.loginFinished(LOGIN_SAVE_ANYWAY, session, mCommandResultController);
                    }
                } else {
                    switch (item) {
                        case 0:
                            // Modify
                            if (listener != null)
                                listener.loginFinished(LOGIN_GOTO_EDIT_USERPASSWORD_ERROR, session, mCommandResultController);
                            break;
                        case 1:
                            // QID
                            if (listener != null)
                                listener.loginFinished(LOGIN_FAIL_NEED_QID_WEBVIEW_LOGIN, session, mCommandResultController);
                            break;
                        case 2:
                            // Ignore
                            if (listener != null)
                                listener.loginFinished(LOGIN_SAVE_ANYWAY, session, mCommandResultController);
                    }
                }
            }
        };

        QBU_DialogManager.showChoiceDialog(
                mContext,
                mContext.getResources().getString(R.string.connection_failure),
                errMsg,
                selectItems,
                mDlgOnClickEvent,
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (listener != null)
                            listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                        return false;
                    }
                },
                false,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null)
                            listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                    }
                }
        );
    }

    /**
     * Edit-mode connect-error dialog without the Other connection button. Edit this connection
     * reports an edit code. Save anyway, hidden for one package, reports LOGIN_SAVE_ANYWAY. Both
     * send a session holding only the server.
     */
    protected void showEditModeConnectErrorDlg(final LoginServerStatusListener listener, final QCL_Server serverNew) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View alView = View.inflate(mContext, R.layout.qbu_widget_login_error_dialog, null);

                // Set information of error message.
                TextView tvErrorInfo = (TextView) alView.findViewById(R.id.textView_error_info);
                tvErrorInfo.setText(R.string.connect_fail_try_again);

                // Hide the button of Other connection.
                Button btUseOtherConnection = (Button) alView.findViewById(R.id.button_UseOtherConnection);
                btUseOtherConnection.setVisibility(View.GONE);

                // Set text of Edit this connection button.
                Button btModify = (Button) alView.findViewById(R.id.button_Modify);
                btModify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLoginErrorAlertDlg.dismiss();
                        QCL_Session session = new QCL_Session();
                        session.setServer(serverNew);
                        if (listener != null) {
                            if (mIsUserNamePasswordError) {
                                listener.loginFinished(LOGIN_GOTO_EDIT_USERPASSWORD_ERROR, session, mCommandResultController);
                            } else {
                                listener.loginFinished(LOGIN_GOTO_EDIT_UNKNOWN_ERROR, session, mCommandResultController);
                            }
                        }
                    }
                });
                btModify.setText(R.string.edit_this_connect);

                // The package test below hides Save anyway for the same app that gets no save item
                // in the edit-mode credentials dialog.
                final String pkgName = QCL_HelperUtil.getVlinkAppPackageName(mContext);
                Button btSaveAnyway = (Button) alView.findViewById(R.id.button_Save_anyway);
                if (pkgName.equalsIgnoreCase("com.zendavel.qmail")) {
                    btSaveAnyway.setVisibility(View.GONE);
                } else {
                    btSaveAnyway.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mLoginErrorAlertDlg.dismiss();
                            QCL_Session session = new QCL_Session();
                            session.setServer(serverNew);
                            if (listener != null) {
                                listener.loginFinished(LOGIN_SAVE_ANYWAY, session, mCommandResultController);
                            }
                        }
                    });
                }

                AlertDialog.Builder alDlgBuilder = new AlertDialog.Builder(mContext);
                alDlgBuilder.setTitle(R.string.connection_failure);
                alDlgBuilder.setCancelable(false);
                alDlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        DebugLog.log("onKey() called");
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                            }
                        }
                        return false;
                    }
                });
                alDlgBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        listener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);

                    }
                });

                try {
                    AlertDialog loginErrorDlg = alDlgBuilder.setView(alView).create();

                    mLoginErrorAlertDlg = loginErrorDlg;
                    mLoginErrorAlertDlg.show();
                } catch (Exception e) {
                    DebugLog.log("Exception: " + e.toString());
                }
            }
        });
    }

    /**
     * Posts code 2, so it also stops the UDP search and quits the parsing looper.
     */
    public void disableProgressDialog() {
        progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
    }

    /**
     * Reads the field on the calling thread, while the dialog itself is created and dismissed on
     * the main looper.
     */
    public boolean progressDialogIsShowing() {
        return (mLoginDialog != null && mLoginDialog.isShowing());
    }

    /**
     * Cloud-link-only login. The server is marked to remember its preferred route, so
     * doConnectTUTK records priority 4. The break flag is set for this single attempt, so NASLogin
     * does not follow a failure with a route search.
     */
    public void NASLoginWithTUTK(QBW_LoginStatusListener listener, QCL_Server server, QCL_IPInfoItem addr) {
        try {
            server.setRememberLoginFirstPriority(true);
            this.mSelServer = server;
            mLoginListener = listener;
            mIPInfoItem = addr;
            // Must be set before connect(), because NASLogin copies it into the new controller
            // synchronously.
            mLoginTryTutkOnly = true;
            new doConnectTUTK(mNASLoginHandlerListener).connect();
        } catch (Exception e) {
            DebugLog.log(e);
            // Errors are only logged. A running search is stopped but its field stays set.
            if ( mUDPControllPoint != null ) {
                mUDPControllPoint.asyncStop();
            }
        }
    }

    /**
     * Public UDP login. It stores the caller and the address, which later relogins after a station
     * or web-server action reuse.
     */
    public void NASLoginWithUDP(QBW_LoginStatusListener listener, QCL_Server server, QCL_IPInfoItem addr) {
        mLoginListener = listener;
        mIPInfoItem = addr;

        NASLoginWithUDP(mNASLoginHandlerListener, server, addr);
    }

    /**
     * Same steps as the three-argument form. The extra flag is passed to the matching private
     * overload.
     */
    public void NASLoginWithUDP(QBW_LoginStatusListener listener, QCL_Server server, QCL_IPInfoItem addr, boolean isOsMatch) {
        mLoginListener = listener;
        mIPInfoItem = addr;

        NASLoginWithUDP(mNASLoginHandlerListener, server, addr, isOsMatch);
    }

    /**
     * Starts the login worker, then, still on the calling thread, a LAN search for the server
     * while the login runs.
     */
    private void NASLoginWithUDP(LoginServerStatusListener listener, QCL_Server server, QCL_IPInfoItem addr) {
        try {
            NASLogin(listener, server, addr);
            checkMACandUDP(server);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void NASLoginWithUDP(LoginServerStatusListener listener, QCL_Server server, QCL_IPInfoItem addr, boolean isOsMatch) {
        try {
            NASLogin(listener, server, addr);
            checkMACandUDP(server);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a LAN search only when the server has a MAC0, at least one LAN IP and the device is
     * on a LAN. localIP only serves as that non-empty test. A previous search is stopped, queued
     * replies are removed from the parser, and waitResultRunnable is posted to end the search
     * after 30 seconds.
     */
    private void checkMACandUDP(QCL_Server server) {
        try {
            if (!server.getMAC0().isEmpty()) {
                String localIP = "";
                if (server.getLocalIP().size() > 0) {
                    Set<Map.Entry<String, String>> set = server.getLocalIP().entrySet();
                    Iterator i = set.iterator();
                    while (i.hasNext()) {
                        Map.Entry me = (Map.Entry) i.next();
                        String ip = (String) me.getValue();
                        // Keeps the first value the iterator returns. Later values are visited but
                        // not used.
                        if (localIP.isEmpty()) {
                            localIP = ip;
                        }
                    }
                }

                // E.g. a server with a MAC0 and one LAN IP, checked while the device is on mobile
                // data, starts no search.
                if (!localIP.equals("") && QCL_NetworkCheck.getConnectiveType() == QCL_NetworkCheck.CONNECTIVE_TYPE_LAN) {
                    if (mUDPControllPoint != null) {
                        mUDPControllPoint.asyncStop();
                    }

                    // Drops replies still queued from an earlier search, so they cannot set mNewIP
                    // for this one.
                    if (mParsePacketHandler != null) {
                        mParsePacketHandler.removeMessages(0);
                    }

                    mUDPControllPoint = new QtsUdpControllPoint();
                    mUDPControllPoint.asyncStart(mUDPPacketReceivedEvent);

                    // 30000 ms, after which waitResultRunnable calls stopUDPthread.
                    mHandler.postDelayed(waitResultRunnable, 30000L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if ( mUDPControllPoint != null ) {
                mUDPControllPoint.asyncStop();
            }
        }
    }

    /**
     * Sends the security code or answer on a new worker. A session with a non-empty sid reports
     * LOGIN_SUCCESS. Station codes get the same prompts as in NASLogin. Any other failure shows a
     * retry alert that reopens the code dialog or, for a wrong answer below the try limit, the
     * question dialog.
     */
    public void NASLoginWithTwoStepVerification(final LoginServerStatusListener listener,
                                                final QCL_Server server, final String message,
                                                final String data, final int verifyBy) {
        progressDialogHandler
                .sendEmptyMessage(PROGRESS_DIALOG_SEND_REQUEST);

        mLoginThread = new Thread() {

            @Override
            public void run() {
                // Clears the cancel that show2StepVerificationDlg's teardown set, so this request
                // is not treated as cancelled.
                mCommandResultController.resetCancel();
                mCommandResultController.setErrorCode(2);
                if (verifyBy == 1) {
                    mCommandResultController.setSecurityCode(data);
                } else {
                    mCommandResultController.setSecurityAnswer(data);
                }
                mCommandResultController.resetCancel();

                // Uses mSelServer, not the server parameter, and the controller now holding the
                // code or answer.
                mNewSessionTwoStepVerification = QBW_SessionManager.getSingletonObject()
                        .acquireSessionTwoStepVerification(mSelServer, mCommandResultController,
                                verifyBy);

                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);


                DebugLog.log("mNewSessionTwoStepVerification sid acquired = "
                        + (mNewSessionTwoStepVerification != null
                        && mNewSessionTwoStepVerification.getSid().length() > 0));

                if (mNewSessionTwoStepVerification == null
                        || mNewSessionTwoStepVerification.getSid().length() <= 0) {

                    // Every code in isStationNotEnableInstall has a case in the switch below, so
                    // each station condition gets a prompt or an alert.
                    if ( isStationNotEnableInstall( mCommandResultController.getErrorCode() ) ) {
                        String stationName = getStationNameByPackageName();
                        String alertMessage;
                        // Pick the station prompt that matches the error code
                        switch (mCommandResultController.getErrorCode()) {
                            case 13:
                            case 17:
                            case 20:
                            case 32:
                            case 51:
                            case 83:
                            case 84:
                                alertMessage = String.format(mContext.getResources().getString(R.string.station_not_enable_user_is_admin),
                                        stationName);
                                showEnableStationConfirmDlg(listener,
                                        mSelServer, alertMessage);
                                break;

                            case 14:
                            case 18:
                            case 21:
                            case 33:
                            case 82:
                            case 85:
                            case 101:
                                alertMessage = String.format(mContext.getResources().getString(R.string.station_not_enable_user_is_not_admin),
                                        stationName);
                                alarm(listener, alertMessage, R.string.dismiss, true, mView);
                                break;

                            case 15:
                            case 19:
                            case 22:
                            case 34:
                            case 42:
                                alertMessage = String.format(mContext.getResources().getString(R.string.user_no_permission),
                                        stationName);
                                alarm(listener, alertMessage, R.string.dismiss, true, mView);
                                break;

                            case 35:
                            case 43:
                            case 100:
                                alertMessage = String.format(mContext.getResources().getString(R.string.station_not_install_user_is_admin),
                                        stationName);
                                showInstallStationConfirmDlg(listener,
                                        mSelServer, alertMessage);
                                break;

                            case 36:
                            case 37:
                            case 81:
                                alertMessage = String.format(mContext.getResources().getString(R.string.station_not_install),
                                        stationName);
                                alarm(listener, alertMessage, R.string.dismiss, true, mView);
                                break;

                            case 87:
                            case 88:
                            case 89:
                            case 97:
                            case 98:
                            case 99:
                                showInstallStationConfirmDlg(listener,
                                        mSelServer, "");
                                break;

                        }
                    } else {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // verifyBy 1 is a code: any failure shows the incorrect-code
                                // alert, and confirming reopens the code dialog.
                                if (verifyBy == 1) {

                                    String errorMessage = mContext.getResources().getString(
                                            R.string.incorrect_security_code_please_try_again);
                                    new AlertDialog.Builder(mContext)
                                            .setMessage(errorMessage)
                                            .setPositiveButton(
                                                    mContext.getResources().getString(
                                                            R.string.confirm),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            dialog.dismiss();
                                                            show2StepVerificationDlg(
                                                                    listener,
                                                                    server,
                                                                    message);
                                                        }
                                                    }).setCancelable(false).create().show();
                                } else {
                                    // For answers, reaching the try limit returns to the code
                                    // dialog; otherwise the question dialog opens again. E.g.
                                    // count "2" with limit "3" gives the incorrect-answer alert.
                                    if (Integer.parseInt(mCommandResultController
                                            .getEmergencyTryCount()) >= Integer
                                            .parseInt(mCommandResultController
                                                    .getEmergencyTryLimit())) {
                                        String errorMessage = mContext.getResources().getString(
                                                R.string.have_reached_maximum);
                                        new AlertDialog.Builder(mContext)
                                                .setMessage(errorMessage)
                                                .setPositiveButton(
                                                        mContext.getResources().getString(
                                                                R.string.confirm),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                dialog.dismiss();
                                                                show2StepVerificationDlg(
                                                                        listener,
                                                                        server, message);
                                                            }
                                                        }).setCancelable(false).create().show();
                                    } else {
                                        String errorMessage = mContext.getResources().getString(
                                                R.string.incorrect_answer);
                                        new AlertDialog.Builder(mContext)
                                                .setMessage(errorMessage)
                                                .setPositiveButton(
                                                        mContext.getResources().getString(
                                                                R.string.confirm),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                dialog.dismiss();
                                                                show2StepVerificationQuestionDlg(
                                                                        listener,
                                                                        server, message);
                                                            }
                                                        }).setCancelable(false).create().show();
                                    }
                                }
                            }
                        });
                    }
                    return;
                }

                listener.loginFinished(LOGIN_SUCCESS,
                        mNewSessionTwoStepVerification, mCommandResultController);
                // mStartTime comes from the NASLogin that reached two-step, so the stored time
                // includes the user's input.
                mEndTime = System.currentTimeMillis();
                DebugLog.log("[Analysis] Login time: " + (mEndTime - mStartTime) + "ms");

                mCommandResultController.setLoginProcessTime(mEndTime - mStartTime);
            }
        };

        mLoginThread.start();
    }

    /**
     * Core login; a null server does nothing. It shows the progress dialog, cancels any running
     * attempt, creates a new controller and listener and starts a worker. The worker gets a
     * session at the given address, with a route search as fallback, or lets the session manager
     * choose, or builds an address from the host name. It reports LOGIN_SUCCESS for a session with
     * a sid and error code 0, or maps the error code to a dialog, a retry or a failure report.
     */
    private void NASLogin(final LoginServerStatusListener listener, final QCL_Server server, QCL_IPInfoItem connectAddr) {
        if (server != null) {
            try {
                mStartTime = System.currentTimeMillis();

                String redirectIp = "";
                String redirectPort = "";

                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
                // The old controller is cancelled before it is replaced, so the previous worker
                // returns without reporting when its acquireSession ends.
                mCommandResultController.cancel(); //stop current login process if it exists
                if(mLoginThread != null){
                    mLoginThread.interrupt();
                    mLoginThread = null;
                }
                mNewSession = new QCL_Session();
                // Redirect values carry over into the new controller only for an SSL server with
                // auto port. Otherwise they reset to empty strings.
                if (mCommandResultController.getRedirectIpAddress() != null && mCommandResultController.getRedirectPort() != null
                        && server.getSSL().equals("1") && server.isUseAutoPort()) {
                    redirectIp = mCommandResultController.getRedirectIpAddress();
                    redirectPort = mCommandResultController.getRedirectPort();
                }

                mCommandResultController = new QBW_CommandResultController();
                // A new internal listener is made for each attempt and given to the session
                // manager. Dialogs built earlier keep the old one, which forwards to the same
                // mLoginListener.
                mNASLoginHandlerListener = new LoginServerStatusListener();
                QBW_SessionManager.getSingletonObject().setLoginStatusListener(mNASLoginHandlerListener);
                // A true flag keeps a failed given-address attempt from being retried with the
                // route search below.
                mCommandResultController.setBreakFlag(mLoginTryTutkOnly);
                mCommandResultController.resetCancel();
                mCommandResultController.resetVlinkErrorCode();
                mCommandResultController.setRedirectIpAddress(redirectIp);
                mCommandResultController.setRedirectPort(redirectPort);

                mSelServer = server;
                final QCL_IPInfoItem tempConnectAddr = connectAddr;
                String vlinkHostName = QCL_QNAPCommonResource.getVlinkHostName(mSelServer);
                // A server without an account but with a cloud host name first copies account info
                // from the cloud device list, which can replace mSelServer.
                if(server.getQid().isEmpty() && !vlinkHostName.isEmpty())
                {
                    updateServerQidInfoFromCloudDeviceList();
                }

                mLoginThread = new Thread(){
                    public void run(){
                        try {
                            // Captured so that the cancel checks use this attempt's controller
                            // even after a newer NASLogin has replaced the field.
                            QBW_CommandResultController result = mCommandResultController;

                            // A given address is tried first. Its result stands for the listed
                            // codes, for a session with a sid, or with the break flag. Anything
                            // else makes a forced-verify acquireSession without a fixed address.
                            if (tempConnectAddr != null && !tempConnectAddr.getAddress().isEmpty())
                            {
                                mNewSession = QBW_SessionManager.getSingletonObject().acquireSession(mSelServer, tempConnectAddr,result);
                                if (result.isCancelled()){
                                    return;
                                }
                                // E.g. code 41 keeps the result, so the certificate dialog can
                                // offer that same address again, while a plain connection failure
                                // falls through to the forced-verify search.
                                if(result.getErrorCode()== 20  || result.getErrorCode() == 21 || result.getErrorCode()== 37  ||
                                        result.getErrorCode()== 98  ||  result.getErrorCode() == 32 ||  result.getErrorCode() == 33 ||
                                        result.getErrorCode() == 35 ||  result.getErrorCode() == 87 || result.getErrorCode() == 17 ||
                                        result.getErrorCode() == 18 || result.getErrorCode() == 36 || result.getErrorCode() == 97 ||
                                        result.getErrorCode() == 23 ||  result.getErrorCode() == 24 ||  result.getErrorCode() == 40 ||
                                        result.getErrorCode() == 41 || result.getErrorCode() == 103 ||  result.getErrorCode() == 49 ||
                                        result.getErrorCode() == 86 || result.getErrorCode() == 137 || result.getErrorCode() == 72
                                        || result.getErrorCode() == 84 || result.getErrorCode() == 85 || result.getErrorCode() == 43
                                        || result.getErrorCode() == 88 || result.getErrorCode() == 89 || result.getErrorCode() == 83
                                        || result.getErrorCode() == 82 || result.getErrorCode() == 81 || result.getErrorCode() == 99
                                        || result.getErrorCode() == 51 || result.getErrorCode() == 101 || result.getErrorCode() == 100
                                        || (mNewSession != null && mNewSession.getSid().length() > 0) || result.getBreakFlag())
                                {

                                }
                                else
                                {
                                    // The flag is set on the singleton before the search call.
                                    QBW_SessionManager.getSingletonObject().setForceSessionVerify(true);
                                    mNewSession = QBW_SessionManager.getSingletonObject().acquireSession(mSelServer,  result,true);
                                }
                            }
                            else
                            {
                                QCL_IPInfoItem connectItem = null;
                                // No address given: if the server has a cloud name, any LAN IP, an
                                // external IP, a cloud name field or a DDNS name, the session
                                // manager chooses the route. Otherwise an address is built from
                                // the full host name, classed as DDNS, LAN IP or other.
                                hostFullName = QCL_QNAPCommonResource.getFullHostName(mSelServer);

                                if (QCL_QNAPCommonResource.checkHasQNAPcloudName(hostFullName)  || mSelServer.getLocalIP().size() > 0  ||
                                        !mSelServer.getExternalIP().equals("") || !mSelServer.getMycloudnas().equals("") || !mSelServer.getDDNS().equals("") )
                                {
                                    QBW_SessionManager.getSingletonObject().setForceSessionVerify(true);
                                    mNewSession = QBW_SessionManager.getSingletonObject().acquireSession(mSelServer,  result,true);
                                }
                                else
                                {
                                    // For each class, a manual port goes through
                                    // QCL_LoginUtil.getConnetItem and auto port builds the item
                                    // from the server's port.
                                    if(QCL_QNAPCommonResource.checkIsDDNS(hostFullName)) {
                                        if(!mSelServer.isUseAutoPort())
                                        {
                                            connectItem = QCL_LoginUtil.getConnetItem(mSelServer, hostFullName, hostFullName, true, 7, false);
                                        }
                                        else
                                        {
                                            connectItem = new QCL_IPInfoItem(hostFullName, mSelServer.getPort(), -1, 7, 2, true, false);
                                        }
                                    } else if(QCL_QNAPCommonResource.checkIsLanIP(hostFullName)) {
                                        if(!mSelServer.isUseAutoPort())
                                        {
                                            connectItem = QCL_LoginUtil.getConnetItem(mSelServer, hostFullName,hostFullName,true,0,true);
                                        }
                                        else
                                        {
                                            connectItem = new QCL_IPInfoItem(hostFullName, mSelServer.getPort(), -1, 1, 1, true, false);
                                        }
                                    }
                                    else
                                    {
                                        if(!mSelServer.isUseAutoPort())
                                        {
                                            connectItem = QCL_LoginUtil.getConnetItem(mSelServer,hostFullName,hostFullName,true,0,true);
                                        }
                                        else
                                        {
                                            connectItem = new QCL_IPInfoItem(hostFullName, mSelServer.getPort(), -1, 0, 1, true, false);
                                        }
                                    }
                                    mNewSession = QBW_SessionManager.getSingletonObject().acquireSession(mSelServer, connectItem, result);
                                }


                            }

                            // A cancelled attempt returns here without dismissing or reporting;
                            // the code that cancelled it handles both.
                            if (result.isCancelled())
                                return;
                            mIsUserNamePasswordError = false;
                            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                            // Success needs a non-null session with a sid and error code 0. A sid
                            // with any other code still goes to the error switch.
                            if(mNewSession != null && mNewSession.getSid().length() > 0 && mCommandResultController.getErrorCode() == 0){
                                listener.loginFinished(LOGIN_SUCCESS, mNewSession, mCommandResultController);
                                mEndTime = System.currentTimeMillis();
                                DebugLog.log("[Analysis] Login time: " + (mEndTime - mStartTime) + "ms");
                                mCommandResultController.setLoginProcessTime(mEndTime - mStartTime);
                            }
                            else{
                                mEndTime = System.currentTimeMillis();
                                DebugLog.log("[Analysis] Login time failed: " + (mEndTime - mStartTime) + "ms");
                                mCommandResultController.setLoginProcessTime(mEndTime - mStartTime);
                                String packageName = QCL_HelperUtil.getVlinkAppPackageName(mContext);
                                String appName = getAppNameByPackageName();

                                // Here allow SSL login
                                if(mCommandResultController.getErrorCode() == 41 && mSelServer.isSslCertificatePass()) {
                                    mCommandResultController.setErrorCode(2);
                                }

                                // Map the error code to the matching dialog or login result
                                switch (mCommandResultController.getErrorCode()) {
                                    // 1 and 16 end the login with LOGIN_FAIL and no dialog.
                                    case 1:
                                    case 16:
                                        listener.loginFinished(LOGIN_FAIL,mNewSession,mCommandResultController);
                                        break;
                                    // 3 is the wrong-credentials case. isSameNasConfirmFailed,
                                    // true when a cloud host failed the cloud link and the
                                    // same-device check has not passed, decides whether the
                                    // account sign-in option is offered.
                                    case 3:
                                        boolean isSameNasConfirmFailed = false;
                                        if(QCL_QNAPCommonResource.checkIsMyQNAPcloud(vlinkHostName) && mCommandResultController.getCloudWithVlinkStatus() == QBW_CommandResultController.CLOUD_VLINK_STATUS_FAILED && !mSelServer.isSameNasConfirmSuccess()) {
                                            isSameNasConfirmFailed = true;
                                        }

                                        if(mLaunchFrom == FROM_EDIT_SERVER) {
                                            showEditModeUsernamePasswordErrorDlg(listener, mSelServer, isSameNasConfirmFailed);
                                        }
                                        else if(mLaunchFrom == FROM_APP_LOGIN) {
                                            showLoginUsernamePasswordErrorDlg(listener, mSelServer, isSameNasConfirmFailed);
                                        }
                                        else if(mLaunchFrom == FROM_MANUAL_LOGIN) {
                                            mNewSession.setServer(mSelServer);
                                            listener.loginFinished(LOGIN_FAIL, mNewSession, mCommandResultController);
                                        }
                                        else {
                                            showUsernamePasswordErrorDlg(listener, mSelServer, isSameNasConfirmFailed);
                                        }
                                        break;
                                    // 144 clears the stored token and calls NASLogin again at the
                                    // same address from inside this worker. That new attempt
                                    // replaces the controller, listener and worker.
                                    case 144:
                                        mSelServer.setQtoken("");
                                        NASLogin(listener, mSelServer, tempConnectAddr);
                                        break;
                                    case 15:
                                    case 19:
                                    case 22:
                                    case 34:
                                    case 42:
                                        String permission_message = String.format(mContext.getResources().getString(R.string.user_no_permission), getStationNameByPackageName());
                                        alarm(listener, permission_message, R.string.dismiss, true, mView);
                                        break;
                                    case 23:
                                        String web_is_disable = mContext.getResources().getString(R.string.web_is_not_enable);
                                        showEnableWebServerConfirmDlg(listener, mSelServer, web_is_disable);
                                        break;
                                    case 24:
                                        String web_server_disable = mContext.getResources().getString(R.string.web_server_is_disable);
                                        alarm(listener, web_server_disable, R.string.dismiss, true, mView);
                                        break;
                                    case 25:
                                        String update_app_message = String.format(mContext.getResources().getString(R.string.please_update_the_app_to_the_latest_version), appName);
                                        alarm(listener, update_app_message, R.string.dismiss, true, mView);
                                        break;
                                    // 11 shows a minimum-firmware alert for the listed packages,
                                    // e.g. the first one needs 3.8.1. Any other package reports
                                    // LOGIN_FAIL.
                                    case 11:
                                        String musicVersion = "";
                                        boolean hasOldVersionError = false;
                                        if (packageName.equalsIgnoreCase("com.zendavel.qmusic")) // QMusic
                                        {
                                            musicVersion = "3.8.1";
                                            hasOldVersionError = true;
                                        }
                                        if (packageName.equalsIgnoreCase("com.zendavel.qvideo")) // QVideo
                                        {
                                            musicVersion = "4.1.0";
                                            hasOldVersionError = true;
                                        }
                                        if (packageName.equalsIgnoreCase("com.zendavel.qphoto")) // QPhoto
                                        {
                                            musicVersion = "4.0.0";
                                            hasOldVersionError = true;
                                        }
                                        if (packageName.equalsIgnoreCase("com.zendavel.qmanager")) // QNAP Manager
                                        {
                                            musicVersion = "3.6.1";
                                            hasOldVersionError = true;
                                        }
                                        if (packageName.equalsIgnoreCase("com.zendavel.qmanagerhd")) // QNAP Manager HD
                                        {
                                            musicVersion = "3.6.1";
                                            hasOldVersionError = true;
                                        }
                                        if (packageName.equalsIgnoreCase("com.fujitsu.fujitsumanager")) // FJT QNAP Manager
                                        {
                                            musicVersion = "3.8.0";
                                            hasOldVersionError = true;
                                        }
                                        if (packageName.equalsIgnoreCase("com.mynasapp.genericqmanager"))
                                        {
                                            musicVersion = "3.8.0";
                                            hasOldVersionError = true;
                                        }
                                        if (packageName.equalsIgnoreCase("com.zendavel.qmail")) {
                                            musicVersion = "4.2.0";
                                            hasOldVersionError = true;
                                        }
                                        if (packageName.equalsIgnoreCase("com.zendavel.com.qgetpro")) {
                                            musicVersion = "4.2.0";
                                            hasOldVersionError = true;
                                        }
                                        // The version number is formatted into the firmware
                                        // message and the alert ends the login with LOGIN_CANCEL.
                                        if (hasOldVersionError)
                                        {
                                            musicVersion = String.format(mContext.getResources().getString(R.string.only_support_nas_firmware_version_and_above), musicVersion);
                                            alarm(listener, musicVersion, R.string.dismiss, true,mView);
                                        }
                                        else
                                        {
                                            listener.loginFinished(LOGIN_FAIL, mNewSession, mCommandResultController);
                                        }
                                        break;
                                    case 36:
                                    case 37:
                                    case 81:
                                        String station_install_qid = String.format(mContext.getResources().getString(R.string.station_not_install), getStationNameByPackageName());
                                        alarm(listener, station_install_qid, R.string.dismiss, true, mView);
                                        break;
                                    case 35:
                                    case 43:
                                    case 100:
                                        String install_station = String.format(mContext.getResources().getString(R.string.station_not_install_user_is_admin), getStationNameByPackageName());
                                        showInstallStationConfirmDlg(listener, mSelServer, install_station);
                                        break;
                                    case 87:
                                    case 88:
                                    case 89:
                                    case 97:
                                    case 98:
                                    case 99:
                                        showInstallStationConfirmDlg(listener, mSelServer, "");
                                        break;
                                    // 137 tells the user two-step login must be set up and ends
                                    // with LOGIN_CANCEL.
                                    case 137:
                                        String two_step_verify_message = mContext.getResources().getString(R.string.login_should_setup_two_step_login);
                                        alarm(listener, two_step_verify_message, R.string.dismiss, true, mView);
                                        break;
                                    case 14:
                                    case 18:
                                    case 21:
                                    case 33:
                                    case 82:
                                    case 85:
                                    case 101:
                                        String not_enable_not_admin = String.format(mContext.getResources().getString(R.string.station_not_enable_user_is_not_admin), getStationNameByPackageName());
                                        alarm(listener, not_enable_not_admin, R.string.dismiss, true, mView);
                                        break;
                                    case 39:
                                        showQGenieGuestErrorDlg(listener, mSelServer);
                                        break;
                                    case 13:
                                    case 17:
                                    case 20:
                                    case 32:
                                    case 51:
                                    case 83:
                                    case 84:
                                        String enable_admin = String.format(mContext.getResources().getString(R.string.station_not_enable_user_is_admin), getStationNameByPackageName());
                                        showEnableStationConfirmDlg(listener, mSelServer, enable_admin);
                                        break;
                                    case 40:
                                        String isAdminMessage = mContext.getResources().getString(R.string.str_isadmin_error);
                                        alarm(listener, isAdminMessage, R.string.dismiss, true, mView);
                                        break;
                                    case 41:
                                        showVerifyCertificateConfirmDlgV3(listener, mSelServer, mContext.getResources().getString(R.string.cannot_confirm_address_is_secure), tempConnectAddr);
                                        break;
                                    case 103:
                                        showForceSSLRedirectDlg(listener, mSelServer);
                                        break;
                                    case 56:
                                        String permissionMessage = mContext.getResources().getString(R.string.this_device_is_blocked_by_the_nas_administrator);
                                        alarm(listener, permissionMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 57:
                                        String deletedMessage = mContext.getResources().getString(R.string.this_device_is_wiped_by_the_nas_administrator);
                                        alarm(listener, deletedMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 61:
                                        String compatibleMessage = mContext.getResources().getString(R.string.the_qsync_client_is_not_compatible_with_the_firmware_of_the_nas);
                                        alarm(listener, compatibleMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 59:
                                        String incompatibleMessage = mContext.getResources().getString(R.string.qsync_is_not_compatible_with_the_firmware);
                                        alarm(listener, incompatibleMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 54:
                                        String initMessage = mContext.getResources().getString(R.string.failed_to_initialize);
                                        alarm(listener, initMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 55:
                                        String folderMessage = mContext.getResources().getString(R.string.failed_to_access_the_nas_home_folder);
                                        alarm(listener, folderMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 60:
                                        String authFailedMessage = mContext.getResources().getString(R.string.your_nas_account_authentication_failed);
                                        alarm(listener, authFailedMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 52:
                                        String userNotAllowedMessage = mContext.getResources().getString(R.string.you_are_not_a_qsync_user);
                                        alarm(listener, userNotAllowedMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 53:
                                        String dsmAuthFailedMessage = mContext.getResources().getString(R.string.incorrect_username_or_password);
                                        alarm(listener, dsmAuthFailedMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    // 49 asks for two-step verification. When
                                    // isNASApplicationWorking is false the user first confirms the
                                    // enable or install prompt.
                                    case 49:
                                        if(!isNASApplicationWorking) {
                                            show2StepBeforeEnableInstallConfirmDlg(listener, mSelServer);
                                        } else {
                                            show2StepVerificationDlg(listener, mSelServer, "");
                                        }
                                        break;
                                    case 86:
                                        show2StepBeforeEnableInstallConfirmDlg(listener, mSelServer);
                                        break;
                                    case 58:
                                        String faultMessage = mContext.getResources().getString(R.string.force_ssl_redirect);
                                        alarm(listener, faultMessage, R.string.str_dismiss, true, mView);
                                        break;
                                    case 72:
                                        String mediaLibraryMessage = String.format(mContext.getResources().getString(R.string.str_media_Library_should_be_enabled), mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()));
                                        alarm(listener, mediaLibraryMessage, R.string.dismiss, true, mView);
                                        break;
                                    case 73:
                                        String firmwareMessage = String.format(mContext.getResources().getString(R.string.only_support_nas_firmware_version_and_above), "1.1.2");
                                        alarm(listener, firmwareMessage, R.string.dismiss, true, mView);
                                        break;
                                    // Handles 2 and every code without a case. A new address from
                                    // the UDP search comes first, then the token-expired and
                                    // cloud-server vlink codes, then the cloud-link failure path,
                                    // then the launch-origin connect-error handling.
                                    default:
                                        if (result.getErrorCode() == 3) {
                                            mIsUserNamePasswordError = true;
                                        }

                                        // A non-empty mNewIP means a reply came from an address
                                        // the server does not list.
                                        if (!mNewIP.equals("")) {
                                            showIPchangeDlg(listener, mSelServer);
                                        } else {

                                            DebugLog.log("QCL_LoginResult.LOGIN_CONNECT_TO_SERVER_FAILED");
                                            // 9000001 and 1013001 lead to the token-expired
                                            // dialog. 9000002 leads to the cloud-server error
                                            // dialog.
                                            if (mCommandResultController.getVlinkErrorCode() == 9000001
                                                    || mCommandResultController.getVlinkErrorCode() == 1013001) {
                                                showTokenExpiredConfirmDlg(listener, mSelServer);
                                            } else if (mCommandResultController.getVlinkErrorCode() == 9000002) {
                                                showCloudServerErrorConfirmDlg(listener, mSelServer);
                                            } else {
                                                // Taken only when the vlink host is a cloud name and
                                                // the cloud link failed.
                                                if (QCL_QNAPCommonResource.checkIsMyQNAPcloud(vlinkHostName) &&
                                                        mCommandResultController.getCloudWithVlinkStatus() == QBW_CommandResultController.CLOUD_VLINK_STATUS_FAILED) {
                                                    DebugLog.log("(Kai)QCL_LoginResult.LOGIN_CONNECT_TO_SERVER_FAILED: is myQNAPcloud");
                                                    // With no account on the server, a match in the
                                                    // cloud device list logs in again with an empty
                                                    // connect item; without a match the sign-in
                                                    // suggestion opens. A server that has an account
                                                    // gets the token-expired dialog.
                                                    if(mSelServer.getQid().isEmpty()) {
                                                        if(!updateServerFromCloudDeviceList()) {
                                                            showQidLoginConfirmDlg(listener, mSelServer);
                                                        }
                                                        else {
                                                            // The relogin passes the internal listener to the
                                                            // private overload, so its result still reaches
                                                            // mLoginListener.
                                                            NASLoginWithUDP(mNASLoginHandlerListener, mSelServer, new QCL_IPInfoItem(), true);
                                                        }
                                                    }
                                                    else {
                                                        showTokenExpiredConfirmDlg(listener, mSelServer);
                                                    }
                                                }
                                                else if (mLaunchFrom == FROM_EDIT_SERVER) {
                                                    showEditModeConnectErrorDlg(listener, mSelServer);
                                                } else if (mLaunchFrom == FROM_APP_LOGIN) {
                                                    showAPPLoginConnectErrorDlg(listener, mSelServer);
                                                } else if(mLaunchFrom == FROM_MANUAL_LOGIN) {
                                                    mNewSession.setServer(mSelServer);
                                                    listener.loginFinished(LOGIN_FAIL, mNewSession, mCommandResultController);
                                                } else {
                                                    showConnectErrorDlg(listener, mSelServer);
                                                }
                                            }
                                        }
                                        break;

                                }

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                };
                mLoginThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Handles NAS login: the login-method selection dialog, the connection helpers, and the
     * security-code and security-question requests.
     */

    class ListViewLoginMethodsOnItemClickListener implements
            AdapterView.OnItemClickListener {
        /**
         * Rows map to routes by position through mSelectMap. A server that does not remember its
         * password, or has no username, first gets the credential dialog, which runs the route
         * after saving.
         */
        @Override
        public void onItemClick(AdapterView<?> parentView, View selected,
                                int position, long id) {
            // Positions at or past the map size are ignored.
            if (position < mSelectMap.size()) {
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
     * Stores the caller and runs the private NASLogin with the internal listener. The server
     * parameter shadows the field, and NASLogin copies it into the field.
     */
    public synchronized void NASLogin(QBW_LoginStatusListener listener,
                                      final QCL_Server mSelServer, final QCL_IPInfoItem tempConnectAddr) {
        this.mLoginListener = listener;
        NASLogin(mNASLoginHandlerListener, mSelServer, tempConnectAddr);
    }

    /**
     * Maps the app's package name to a display-name string resource, used as the dialog title and
     * in update messages. An unknown package or a null context gives an empty string.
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
     * Maps the package name to the name of the NAS-side service the app needs, used in enable,
     * install and permission texts. An unknown package or a null context gives the literal
     * "station".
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
     * Must run on the UI thread. It cancels any running login, replaces mLoginDialog with the
     * route list and fills mSelectMap in the same order as the rows: host, each LAN IP, cloud
     * name, cloud link, DDNS, external IP. Each row is added together with its map entry, so a
     * row's position equals its map key.
     */
    private void createConnectionDialog() {
        int counter = 0;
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
        // The checkbox mirrors the server's remember flag. Tapping the whole row flips it, and the
        // server is saved when the dialog closes.
        checkBoxLoginPriority.setChecked(mSelServer.isRememberLoginFirstPriority());

        dialogView.findViewById(R.id.LoginPriority).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean status = !checkBoxLoginPriority.isChecked();
                checkBoxLoginPriority.setChecked(status);
                mSelServer.setRememberLoginFirstPriority(status);
            }
        });

        List<Map<String, String>> listLoginMethods = new ArrayList<Map<String, String>>();

        // The host row is left out when the server reports duplicate host info.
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

        // One row per LAN IP value, in the map's iteration order.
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

        // A cloud row appears when the cloud field is set, when the full host name has a cloud
        // name, or, for OEM type 1, when the host contains the literal cloud fragment. Its address
        // is the cloud field, or else the host.
        if (!mSelServer.getMycloudnas().isEmpty()  || QCL_QNAPCommonResource.checkHasQNAPcloudName(QCL_QNAPCommonResource.getFullHostName(mSelServer))
                || (mSelServer.getHost().contains("mycloudnas") && buildOemType == 1)) {
            String myqnapcloudID = "";
            if (!mSelServer.getMycloudnas().isEmpty()) {
                myqnapcloudID = mSelServer.getMycloudnas();
            } else {
                myqnapcloudID = mSelServer.getHost();
            }

            HashMap<String, String> tempItem = new HashMap<String, String>();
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
        // The cloud-link row needs OEM type 1 and a cloud name in either the cloud field or the
        // full host name.
        if (buildOemType == 1 && (QCL_QNAPCommonResource.checkHasQNAPcloudName(mSelServer.getMycloudnas()) || QCL_QNAPCommonResource.checkHasQNAPcloudName(QCL_QNAPCommonResource.getFullHostName(mSelServer)))) {
            String tempDeviceName = "";
            if (!mSelServer.getMycloudnas().isEmpty()) {
                // Shows only the part before the first dot, e.g. "abc.def.gh" gives "abc". A name
                // without a dot is shown whole.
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

        // DDNS and external rows appear only when those fields are non-empty.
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

        // The external row is last, so the counter is not incremented after it.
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
                        // Code 2 also stops the UDP search. The session is removed before
                        // LOGIN_CANCEL is reported.
                        progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                        if (mNewSession != null) {
                            QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
                        }
                        mNASLoginHandlerListener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                    }
                });

        SimpleAdapter listViewItemAdapter = new SimpleAdapter(
                mContext, listLoginMethods,
                R.layout.qbu_listview_item_login_method, new String[]{
                "login_method", "host_name"}, new int[]{
                R.id.textView_MethodDescriptor, R.id.textView_HostNameInfo});

        listViewLoginMethods.setAdapter(listViewItemAdapter);
        listViewLoginMethods.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

        mLoginDialog = new AlertDialog.Builder(mContext).setView(dialogView)
                .create();

        // Every close, including the one caused when a tapped route posts code 1, saves
        // mSelServer, so the remember choice and any priority a route helper recorded persist.
        mLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                QBW_ServerController serverController = new QBW_ServerController(mContext);
                serverController.updateServer(mSelServer.getUniqueID(), mSelServer);
            }
        });

        // Back on key-up runs the full cancel sequence and consumes the key.
        mLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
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
                        mNASLoginHandlerListener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
                        return true;
                    }
                }
                return false;
            }
        });
        mLoginDialog.show();
    }

    /**
     * Asks the backend on a worker to mail a code, behind the loading dialog, then shows one
     * alert: 1 means sent, 0 means failed, any other value gives the disabled-service text. The
     * alert passes false, so closing it leaves the code dialog open.
     */
    public void sendSecurityCodeByMail() {
        new Thread() {
            @Override
            public void run() {
                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SEND_REQUEST);
                DebugLog.log("appPackageName = " + QCL_HelperUtil.getVlinkAppPackageName(mContext));
                mCommandResultController.resetCancel();
                int sendResult = mAuthAPI.sendSecurityCodeByMail(mSelServer, mCommandResultController);
                DebugLog.log("sendResult = " + sendResult);
                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                // Every message is formatted with the manager app's name string, whichever app is
                // running.
                String appName = mContext.getResources().getString(R.string.qmanager);
                // 1: mail sent, 0: sending failed, otherwise the mail service is disabled
                int messageID = R.string.the_email_notification_service_is_currently_disabled;
                if (sendResult == 1) {
                    messageID = R.string.a_security_code_has_been_emailed_to_you;
                } else if (sendResult == 0) {
                    messageID = R.string.failed_to_email_the_security_code;
                }
                String message = String.format(mContext.getResources().getString(messageID), appName);
                alarm(mNASLoginHandlerListener, message, R.string.confirm, false, mView);
            }
        }.start();
    }

    /**
     * Fetches the question on a worker. Any non-null reply, even an empty one, opens the question
     * dialog. A null reply shows a failure alert that ends the login with LOGIN_CANCEL.
     */
    public void getSecurityQuestion(final LoginServerStatusListener listener,
                                    final QCL_Server serverNew, final String message) {
        DebugLog.log("getSecurityQuestion");
        new Thread() {
            @Override
            public void run() {
                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SEND_REQUEST);
                DebugLog.log("appPackageName = " + QCL_HelperUtil.getVlinkAppPackageName(mContext));
                mCommandResultController.resetCancel();
                securityQuestion = mAuthAPI.getSecurityQuestion(mSelServer, mCommandResultController);
                // 0: question received, 1: request failed
                int sendResult = 0;
                // null is the only failure signal checked.
                if (securityQuestion == null) {
                    sendResult = 1;
                }
                progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                mContext.getResources().getString(R.string.qmanager);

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
    
    /**
     * Scans the installed applications for the authenticator's package name and stops at the first
     * match.
     */
    public boolean isGoogleAuthenticatorInstalled()
    {
    	boolean isInstalled = false;
    	PackageManager packageManager = mContext.getPackageManager();  
        List<ApplicationInfo> applicationInfo = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        
    	for(int i=0; i < applicationInfo.size();i++)
    	{
    		if(applicationInfo.get(i).packageName!=null && 
    				"com.google.android.apps.authenticator2".equals(applicationInfo.get(i).packageName))
    		{
    			isInstalled = true;
    			break;
    		}
    	}

    	return isInstalled;
    }
    
    /**
     * Tries the store app's link first. If no activity handles it, the same listing opens in a
     * browser. Always returns true.
     */
    public boolean downloadGoogleAuthenticator()
    {
    	try
    	{
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.authenticator2")));
		} catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.authenticator2")));
		}
    	
    	return true;
    }
    
    /**
     * Returns true only when the app is found, has a launch intent and starts. A missing intent or
     * a start failure returns false after the first match.
     */
    public boolean launchGoogleAuthenticator()
    {
    	PackageManager packageManager = mContext.getPackageManager();  
        List<ApplicationInfo> applicationInfo = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        
        for(int i=0; i < applicationInfo.size();i++)
    	{
    		if(applicationInfo.get(i).packageName!=null && "com.google.android.apps.authenticator2".equals(applicationInfo.get(i).packageName))
    		{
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
    
    /**
     * Fills the code field of the open two-step dialog, e.g. with a code received from outside.
     * Without that field it only logs.
     */
    public void setSecurtiyCode(String securityCode)
    {
    	if(mEditTextSecurityCode!=null)
    		mEditTextSecurityCode.setText(securityCode);
    	else
    		DebugLog.log("mEditTextSecurityCode = "+mEditTextSecurityCode);
    }

    /**
     * LAN route. It records priority 1 when remembered. A manual port gets its connect item from
     * QCL_LoginUtil.getConnetItem with hostFullName. Auto port builds one from the LAN address and
     * the server's port.
     */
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
			
			// Priority is only recorded when the server remembers its preferred route.
			if(mSelServer.isRememberLoginFirstPriority())
				mSelServer.setLoginFirstPriority(1);
			QCL_IPInfoItem tempConnectAddr;
			
			
			// The manual-port path depends on hostFullName from an earlier no-address NASLogin.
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
    
    /**
     * External-IP route. It records priority 2 and builds its connect item like the LAN route,
     * with this route's numbers.
     */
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
    /**
     * Cloud-name route. It records priority 3 and builds its connect item like the LAN route, with
     * this route's numbers.
     */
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
    
    /**
     * DDNS route. It records priority 7 and builds its connect item like the LAN route, with this
     * route's numbers.
     */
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


    /**
     * Internal listener given to the session manager and the dialogs. Progress and info messages
     * are shown on the UI thread. Results, two-step state and forced-SSL updates go to
     * mLoginListener when one is set and are dropped otherwise. Battery reports may show a
     * warning.
     */
    class LoginServerStatusListener implements QBW_LoginStatusListener
    {

    	@Override
    	public void notifyConnectionTypeChange(String connectionMessage)
    	{
    		// Compares with the last message so that repeated progress text is shown only once.
    		// The stored message is updated even when there is no status view.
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
    		lastDisplayMessage = connectionMessage;
    	}
    	/**
    	 * Shown as a debug toast only.
    	 */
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
    	  /**
    	   * Every result path in this class ends here or in a listener passed in. A null
    	   * mLoginListener drops the result.
    	   */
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
    	/**
    	 * Warns only when not charging. Levels from 8 to 20 show the remaining percentage, and 7
    	 * or less show the copy-and-upload warning, e.g. "15" with "0" gives the first, while "5"
    	 * with "1" gives nothing. An empty level counts as 0 and gives the second warning. A
    	 * non-numeric level is only logged.
    	 */
    	@Override
		public void notifyBatteryInfo(String batteryLevel, String charging) {
			try
			{
				int nBatteryLevel=0;
				if(batteryLevel!=null && !batteryLevel.equals(""))
				{
					nBatteryLevel=Integer.parseInt(batteryLevel);
				}
				
				if(charging!=null && !charging.equals("") && !charging.equals("0")) //skip unless the charging flag is empty or "0"
					return;
				
				if(mContext!=null)
				{
					// Above 20 no dialog is shown.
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
    


    /**
     * When the cloud device list is not empty, the controller copies account info from a similar
     * device into the server, and mSelServer becomes the returned object. The server is saved, and
     * true returned, only if it then has a non-empty account.
     */
    private boolean updateServerQidInfoFromCloudDeviceList()
    {
        QBW_QidController qidController = new QBW_QidController(mContext);

        if(qidController.getCloudDeviceListCount() != 0)
        {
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
     * Same as the account-info variant, but the controller copies the similar device's data into
     * the server. Used after a failed cloud login before offering the sign-in suggestion.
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
     * True for the station enable, permission and install codes that
     * NASLoginWithTwoStepVerification turns into station prompts. Each of them has a case in that
     * method's switch.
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
                station == 17 ||
                station == 51 ||
                station == 99 ||
                station == 100 ||
                station == 101
        		);
    }
}
