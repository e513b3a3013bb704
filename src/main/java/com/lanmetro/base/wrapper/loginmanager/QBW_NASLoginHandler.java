package com.lanmetro.base.wrapper.loginmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.search.udpsearch.QCL_UDPControllPoint;
import java.util.HashMap;

public class QBW_NASLoginHandler {

    public interface doSelectConnectType {
        void connect();
    }
    
    /**
     * What codes the progress dialog handler acts on; each value must stay distinct because the
     * handler switches on them.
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
    public static final int FROM_EDIT_SERVER = 2;
    public static final int FROM_MANUAL_LOGIN = 3;
    public static final int FROM_CHOOSE_PHOTO_AUTO_UPLOAD_SERVER = 4;
    
    private static final String LOGIN_HOST_NAME_INFO = "host_name";
    private static final String LOGIN_METHOD = "login_method";
    
    /*
     * Variables for QBW_NASLoginHandler.
     */
    private static final String GOOGLE_AUTHENTICATOR_PACKAGE_NAME = "com.google.android.apps.authenticator2";
    private static int buildOemType = 1;
    private AlertDialog mLoginDialog = null;
    private Thread mLoginThread = null;
    private HandlerThread mParsePacketHandlerThread = null;
    private Handler mParsePacketHandler = null;
    private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();
    private View mView = null;
    private Context mContext = null;
    private QCL_Server mSelServer = null;
    private QCL_Session mNewSession = null;
    private QCL_Session mNewSessionTwoStepVerification = null;
    private LoginServerStatusListener mNASLoginHandlerListener = new LoginServerStatusListener();
    private QBW_LoginStatusListener mLoginListener = null;
    private QBW_LoginStatusListener mLoginStatusListener;
    private EditText mUserNameEditText = null;
    private EditText mUserPasswordEditText = null;
    private Dialog mEditDialog = null;
    /**
     * When true, a newly found address in mNewIP is used instead of the saved server address.
     */
    boolean mUseNewIP = true;
    private String mNewIP = "";
    private Handler mHandler = new Handler();
    private QCL_UDPControllPoint mUDPControllPoint = null;
    /**
     * Maps a connection type key to the action that connects by that route, so the chosen type can
     * be run by lookup.
     */
    private HashMap<Integer, doSelectConnectType> mSelectMap = new HashMap<Integer, doSelectConnectType>();
    private TextView mTextViewConnectionType = null;
    private TextView mTextViewConnectTo = null;
    private long mStartTime = 0, mEndTime = 0;

    private QBW_AuthenticationAPI mAuthAPI = null;
    private QCL_IPInfoItem mIPInfoItem = null;
    private String hostFullName = "";
    private int mLaunchFrom = FROM_APP_LOGIN;

    private boolean mIsUserNamePasswordError = false;
    private AlertDialog mLoginErrorAlertDlg = null;
    private AlertDialog mQidSuggestLoginDialog = null;

    private boolean mLoginTryTutkOnly = false;
    
    public static final String MYQNAPCLOUD_LOWER_CASE = "myqnapcloud";
    public static final String MYCLOUDNAS_LOWER_CASE = "mycloudnas";

    public static final int showconfirmdlg = 1;

    /*
     * Definition of the Login results.
     */
    public static final int LOGIN_FAIL_TOKEN_EXPIRED = 61;
    public static final int LOGIN_FAIL_NEED_QID_WEBVIEW_LOGIN = 60;
    public static final int LOGIN_QSYNC_DEVICE_WIPED = 56;
    public static final int LOGIN_SAVE_ANYWAY = 55;
    public static final int LOGIN_GOTO_EDIT_USERPASSWORD_ERROR = 54;
    public static final int LOGIN_GOTO_EDIT_UNKNOWN_ERROR = 53;
    public static final int LOGIN_CANCEL = 52;
    public static final int LOGIN_FAIL = 51;
    public static final int LOGIN_SUCCESS = 50;

    public static boolean isNASApplicationWorking = true;
    
    private EditText mEditTextSecurityCode = null;
	private TextView mTextViewSecurityQuestion = null;
	private EditText mEditTextSecurityAnswer = null;
	private String securityQuestion = "";
	
	/**
	 * Selects how the second login step is answered: 0 by entering a code, 1 by answering the
	 * security question.
	 */
	public static final int TWO_STEP_VERIFY_BY_CODE = 0;
	public static final int TWO_STEP_VERIFY_BY_ANSWER = 1;
	
	/**
	 * Starts true so the first two-step verification attempt can be treated apart from retries.
	 */
	private boolean isFirstTryTwoStep = true;
	private String lastDisplayMessage = "";
	private String mSelectVolumeNo = "";
	private boolean mSupportRedirect = false;
	
	
    /**
     * Posted to end the UDP search when it has produced no result in time; it only stops the
     * thread and reports nothing itself.
     */
    private Runnable waitResultRunnable = new Runnable() {

        @Override
        public void run() {
            stopUDPthread( );
        }
    };
    /**
     * Cancel first stops the UDP search and the pending command, then interrupts the login thread,
     * and only then reports LOGIN_CANCEL, so the listener sees the cancel after the background
     * work has been told to stop.
     */
    private DialogInterface.OnClickListener loginCancelButtonListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int whichButton) {
            stopUDPthread();
            if (mCommandResultController != null) {
                mCommandResultController.cancel();
            }
            // Assumes a login thread has already been started; if this runs before mLoginThread is
            // set, it throws a NullPointerException.
            mLoginThread.interrupt();
            progressDialogHandler.sendEmptyMessage( PROGRESS_DIALOG_DISMISS );
            // The listener receives mNewSession as it stands at cancel time, which may still be
            // null if no session was created yet.
            mNASLoginHandlerListener.loginFinished(LOGIN_CANCEL, mNewSession, mCommandResultController);
        }
    };
}
