/*
 * Lists the saved servers, starts a NAS login when a row is tapped, and hands a successful session
 * on to the contacts app. The list is refilled from ServerControlManager on every resume, and the
 * row handlers read a position from it. Each login goes through one QBW_NASLoginHandler with one
 * status listener, whose results are moved onto the UI thread and sent to the success chain, the
 * edit screen or the cloud ID sign-in. mLoginServer and CommonResource.selectedSession are shared
 * across these steps. mLoginServer must be set before a login starts, because the success path
 * reads its name.
 */
package com.zendavel.login.naslogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.zendavel.deviceicon.QnapDeviceIcon;
import com.zendavel.login.common.CommonResource;
import com.zendavel.login.common.QtsSystemAPI;
import com.zendavel.login.common.ServerControlManager;
import com.zendavel.login.qid.QidLoginActivity;
import com.zendavel.login.widget.ServerListAdapter;
import com.zendavel.mobile.mycontacts.R;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.QBW_NASLoginHandler;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

/**
 * The login hub: the saved servers (tap one to log in, its edit button to edit it), "Add NAS" to
 * the search screen, and the actions others send: ACTION_LOGOUT ends the current session,
 * ACTION_QID_LOGIN opens the cloud ID sign-in for the "targetServer" extra, ACTION_TRY_TUTK logs in
 * to the current session's server again through the cloud link; "navigatelogin" (the tutorial on
 * a TAS device) and no action just show the list.
 */
public class ServerLogin extends BaseActivity {

    /**
     * Refilled in place on each resume. The row positions the two handlers receive in msg.arg1
     * index into this list.
     */
    private ArrayList<QCL_Server> mServerList = new ArrayList<QCL_Server>();
    private ServerListAdapter mServerListAdapter = null;
    private QBW_NASLoginHandler mLoginHandler = null;
    /**
     * The server of the login now running. It is set just before each NASLogin or NASLoginWithTUTK
     * call, and onLoginSuccess reads its name for the toast.
     */
    private QCL_Server mLoginServer = null;

    public static Intent createIntent(Context context) {
        return new Intent(context, ServerLogin.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The system API is set only when none is there yet, and before super.onCreate runs.
        if (CommonResource.getOtsSystemAPI() == null) {
            CommonResource.setOtsSystemAPI(new QtsSystemAPI(getApplicationContext()));
        }
        super.onCreate(savedInstanceState);
        // The list rows take their icon and tint from the device icon library.
        QnapDeviceIcon.init(getApplicationContext());
        CommonResource.initServerLogin(this);
        setContentView(R.layout.login_server_login);
        initToolbar();
        setToolbarTitle(getString(R.string.login_select_nas));
        mLoginHandler = new QBW_NASLoginHandler.Builder(this).setQBW_AuthenticationAPI(mVideoStationAPI).create();

        mServerListAdapter = new ServerListAdapter(this);
        mServerListAdapter.setServerList(mServerList);
        mServerListAdapter.setClickItemNotifyHandler(mClickItemHandler);
        mServerListAdapter.setServerMoreEditNotifyHandler(mEditItemHandler);
        ((ListView) findViewById(R.id.login_list_servers)).setAdapter(mServerListAdapter);
        findViewById(R.id.login_button_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ServerLogin.this, ServerSearchWithCommon.class));
            }
        });
        // This runs after mLoginHandler is built, because ACTION_TRY_TUTK uses it at once.
        handleAction(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows the servers added or edited on the search and edit
        // screens once the user comes back. An empty result shows the no-server text instead.
        mServerList.clear();
        mServerList.addAll(ServerControlManager.getInstance(this).getServerList());
        mServerListAdapter.notifyDataSetChanged();
        findViewById(R.id.login_text_no_server).setVisibility(mServerList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoginHandler != null) {
            mLoginHandler.cancel();
        }
    }

    /**
     * Runs once from onCreate, with the intent that started the activity.
     */
    private void handleAction(Intent intent) {
        String action = intent.getAction();
        DebugLog.log("[QNAP]---ServerLogin action: " + action);
        if (CommonResource.ACTION_LOGOUT.equals(action)) {
            final QCL_Session session = CommonResource.selectedSession;
            // The session is cleared at once, so later code sees no session. Releasing its
            // server's sessions runs on a new thread, so the UI thread does not wait for that
            // call.
            CommonResource.selectedSession = null;
            if (session != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        QBW_SessionManager.acquireSingletonObject().releaseAllSessions(session.getServer(), new QBW_CommandResultController());
                    }
                }).start();
            }
        } else if (CommonResource.ACTION_QID_LOGIN.equals(action)) {
            Intent qidIntent = new Intent(this, QidLoginActivity.class);
            // All extras are passed on, including "targetServer". getExtras is null when the
            // intent has none, so nothing is copied then.
            if (intent.getExtras() != null) {
                qidIntent.putExtras(intent.getExtras());
            }
            startActivity(qidIntent);
        } else if (CommonResource.ACTION_TRY_TUTK.equals(action) && CommonResource.selectedSession != null) {
            mLoginServer = CommonResource.selectedSession.getServer();
            mLoginHandler.NASLoginWithTUTK(mLoginStatusListener, mLoginServer, null);
        }
    }

    /**
     * A position outside the list gives null, so a message that refers to a row no longer there is
     * ignored. For example, with 3 servers, arg1 = 3 gives null.
     */
    private QCL_Server getServerAt(int position) {
        return position >= 0 && position < mServerList.size() ? mServerList.get(position) : null;
    }

    /**
     * The handler is created with the activity, so its messages are handled on the UI thread.
     * msg.arg1 holds the tapped row's position.
     */
    private Handler mClickItemHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            QCL_Server server = getServerAt(msg.arg1);
            if (server != null) {
                mLoginServer = server;
                mLoginHandler.NASLogin(mLoginStatusListener, server, null);
            }
        }
    };

    private Handler mEditItemHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            QCL_Server server = getServerAt(msg.arg1);
            if (server != null) {
                // Opens in edit mode with error code 0, so no error is shown on the password
                // field.
                startActivity(EditServer.createIntent(ServerLogin.this, server, false, 0));
            }
        }
    };

    /**
     * Where a successful login is handed over: the contacts screens get the session, the contacts
     * package is checked on the NAS (QPKGInstallCheck, which offers to install or enable it), the
     * contacts server gives its token for the NAS session (pref "token"), then LandingActivity.
     */
    protected void onLoginSuccess(final QCL_Session session) {
        CommonResource.selectedSession = session;
        Toast.makeText(this, getString(R.string.login_signed_in, mLoginServer.getName()), Toast.LENGTH_SHORT).show();
        com.zendavel.mobile.mycontacts.CommonResource.setSessionInfo(session);
        final com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate tokenReceiver = new com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(com.zendavel.mobile.networking.ApiResponseModel result) {
                com.zendavel.mobile.models.LoginResponseModel response = null;
                // Only a result with the expected status code is parsed. A parse failure leaves
                // response null and falls through to the error toast.
                if (result != null && result.getStatusCode() == com.zendavel.mobile.qnaplogin.utility.Constants.STATUS_CODE) {
                    try {
                        response = new com.google.gson.Gson().fromJson(result.getResponseData(), com.zendavel.mobile.models.LoginResponseModel.class);
                    } catch (Exception e) {
                        DebugLog.log(e);
                    }
                }
                if (response == null || !response.isStatus() || response.getData() == null) {
                    // The server's own message is shown when the response has one; otherwise a
                    // generic server error is shown.
                    Toast.makeText(ServerLogin.this, response != null && response.getMessage() != null ? response.getMessage()
                            : getString(R.string.str_server_error), Toast.LENGTH_LONG).show();
                    return;
                }
                // The token is stored before LandingActivity starts. finish then takes this list
                // off the back stack.
                com.zendavel.mobile.utils.AppPreferences.getAppPreferences(ServerLogin.this).putString("token", response.getData().getToken());
                startActivity(new Intent(ServerLogin.this, com.zendavel.mobile.mycontacts.LandingActivity.class));
                finish();
            }

            // A cancelled call does nothing, so the user stays on the list.
            @Override
            public void onApiCancelled() {
            }
        };
        com.zendavel.mobile.custominterface.LoginInterface packageReady = new com.zendavel.mobile.custominterface.LoginInterface() {
            @Override
            public void loginSuccess() {
                new com.zendavel.mobile.networking.ApiCallAsyncTask(tokenReceiver,
                        com.zendavel.mobile.networking.ApiModelForRequest.getInstance().getMyContactServerLoginApiCallModel(session.getUsername(), session.getSid()),
                        ServerLogin.this, null, getString(R.string.str_loading), 0, false).execute();
            }

            @Override
            public void installQpkgSuccess() {
                // Once the package is installed, the flow goes on to the token request just as it
                // does when the package was already there.
                loginSuccess();
            }
        };
        // The token is requested only from packageReady's callbacks, so a package check that never
        // calls back leaves the user on this screen.
        new com.zendavel.mobile.networking.QPKGInstallCheck(this, session.getServer(), packageReady).checkQPKG();
    }

    /**
     * Called from the login thread; the handler shows its own dialogs for the failures, and the
     * choices made in them come back here.
     */
    private QBW_LoginStatusListener mLoginStatusListener = new QBW_LoginStatusListener() {
        @Override
        public void loginFinished(final int loginStatus, final QCL_Session session, final QBW_CommandResultController resultController) {
            // The listener is called off the UI thread. Toasts and startActivity need the UI
            // thread, so the work is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.log("[QNAP]---ServerLogin loginFinished: " + loginStatus);
                    switch (loginStatus) {
                        case QBW_NASLoginHandler.LOGIN_SUCCESS:
                            onLoginSuccess(session);
                            break;
                        // Both edit cases open the saved server with the controller's error code.
                        // For example, code 3 marks the password field of EditServer as a wrong
                        // user name or password.
                        case QBW_NASLoginHandler.LOGIN_GOTO_EDIT_USERPASSWORD_ERROR:
                        case QBW_NASLoginHandler.LOGIN_GOTO_EDIT_UNKNOWN_ERROR:
                            startActivity(EditServer.createIntent(ServerLogin.this, session.getServer(), false, resultController.getErrorCode()));
                            break;
                        // The cloud ID screen gets the failed server as "targetServer". Any other
                        // status is not handled here.
                        case QBW_NASLoginHandler.LOGIN_FAIL_NEED_QID_WEBVIEW_LOGIN:
                            startActivity(new Intent(ServerLogin.this, QidLoginActivity.class).putExtra("targetServer", session.getServer()));
                            break;
                    }
                }
            });
        }

        @Override
        public void updateServerAsForceSSL(QCL_Server server) {
            // The server the handler passes back is written over its saved row by unique ID, so
            // the stored copy matches what the login used.
            ServerControlManager.getInstance(ServerLogin.this).updateServer(server.getUniqueID(), server);
        }

        // This screen ignores the rest of these notifications.
        @Override
        public void notifyConnectionTypeChange(String connectionType) {
        }

        @Override
        public void sendInformation(String info) {
        }

        @Override
        public void notifyBatteryInfo(String batteryCapacityInPercent, String batteryStatus) {
        }

        @Override
        public void notifyTwoStepVerification(boolean needOtpCode) {
        }
    };
}
