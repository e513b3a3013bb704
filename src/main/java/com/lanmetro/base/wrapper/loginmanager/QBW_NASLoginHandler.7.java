package com.lanmetro.base.wrapper.loginmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.common.library.util.QCL_WakeOnLan;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class QBW_NASLoginHandler {

    private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();
    private Context mContext = null;
    private QCL_Server mSelServer = null;
    private QCL_Session mNewSession = null;
    private int mLaunchFrom = 1;
    private boolean mIsUserNamePasswordError = false;
    private AlertDialog mLoginErrorAlertDlg = null;
    private AlertDialog mQidSuggestLoginDialog = null;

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

        public Builder setOemType(int oemType) {
            this.buildOemType = oemType;
            return this;
        }

        public Builder setLaunchBehavior(int from) {
            this.launchFrom = from;
            return this;
        }

        public Builder setSupportRedirect(boolean support) {
            this.supportRedirect = support;
            return this;
        }

        public QBW_NASLoginHandler create() {
            return new QBW_NASLoginHandler(this);
        }

    }

    /**
     * Posts to the UI thread by casting mContext, so the handler must be built with an Activity
     * context. The message shows the QID of mSelServer, not of serverNew.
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
                            loginUIListener.loginFinished(61, session, mCommandResultController);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // On cancel, the follow-up depends on how login was launched: 2 opens the
                        // edit-mode error dialog, 1 the app-login error dialog, and 3 reports 51
                        // at once with mNewSession bound to mSelServer. Any other value falls back
                        // to the generic connect error dialog.
                        if (mLaunchFrom == 2) {
                            DebugLog.log("(Robin)FROM_EDIT_SERVER");
                            showEditModeConnectErrorDlg(loginUIListener, mSelServer);
                        } else if (mLaunchFrom == 1) {
                            DebugLog.log("(Robin)FROM_APP_LOGIN");
                            showAPPLoginConnectErrorDlg(loginUIListener, mSelServer);
                        } else if (mLaunchFrom == 3) {
                            DebugLog.log("(Robin)FROM_MANUAL_LOGIN");
                            mNewSession.setServer(mSelServer);
                            loginUIListener.loginFinished(51, mNewSession, mCommandResultController);
                        } else {
                            showConnectErrorDlg(loginUIListener, mSelServer);
                        }
                    }
                });
                // Kept in a field so the dialog can be reached after this runnable returns. A
                // later QID or cloud-error dialog replaces the reference.
                mQidSuggestLoginDialog = builder.create();
                mQidSuggestLoginDialog.show();
            }
        });
    }

    /**
     * OK reports 52 with mNewSession, not the local session built from serverNew.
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
                            loginUIListener.loginFinished(52, mNewSession, mCommandResultController);
                    }
                });
                mQidSuggestLoginDialog = builder.create();
                mQidSuggestLoginDialog.show();
            }
        });
    }

    /**
     * Error dialog for a normal app login: offers another connection or a modify option. The
     * save-anyway button is always hidden here, and a Wake-on-LAN button is added only for one
     * package.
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
                            // The listener reads the field when clicked, so it dismisses whichever
                            // login error dialog was stored last. That is the one created below in
                            // this run unless another was shown since.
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
                                // The modify result depends on the flag: 54 when the failure was a
                                // username or password error, 53 otherwise.
                                if (mIsUserNamePasswordError) {
                                    listener.loginFinished(54, session, mCommandResultController);
                                } else {
                                    listener.loginFinished(53, session, mCommandResultController);
                                }
                            }
                        }
                    });

                    Button btSaveAnyway = (Button) alView.findViewById(R.id.button_Save_anyway);
                    btSaveAnyway.setVisibility(View.GONE);

                    AlertDialog.Builder alDlgBuilder = new AlertDialog.Builder(mContext);
                    alDlgBuilder.setTitle(R.string.connection_failure);
                    // Not cancelable, so a back press does not cancel the dialog by itself. The
                    // key listener dismisses it and reports 52.
                    alDlgBuilder.setCancelable(false);
                    alDlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            DebugLog.log("onKey() called");
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.loginFinished(52, mNewSession, mCommandResultController);
                                }
                            }
                            // Returning false leaves the key event unconsumed, so default handling
                            // still runs after this listener.
                            return false;
                        }
                    });
                    alDlgBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            listener.loginFinished(52, mNewSession, mCommandResultController);

                        }
                    });

                    // The Wake-on-LAN button is only shown when the resolved package name matches,
                    // ignoring case, and stays hidden from the layout otherwise.
                    if (QCL_HelperUtil.getVlinkAppPackageName(mContext).equalsIgnoreCase("com.zendavel.qmanager")) {
                        Button btWOL = (Button) alView.findViewById(R.id.button_WOL);
                        btWOL.setText(R.string.wol);
                        btWOL.setVisibility(View.VISIBLE);
                        btWOL.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // The list holds MAC0 first, followed by every entry of
                                    // getMacList() in order. With two extra MACs it has three
                                    // entries.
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
                                            // Five rounds of two wakeUp calls each means ten sends
                                            // of the whole MAC list.
                                            for (int i = 0; i < 5; i++) {
                                                DebugLog.log("start " + i);
                                                wol.wakeUp(macList);
                                                wol.wakeUp(macList);
                                                DebugLog.log("End " + i);
                                            }
                                            DebugLog.log("It Work!! :" + String.valueOf(macList));
                                        }
                                    }).start();
                                    mLoginErrorAlertDlg.dismiss();
                                } catch (Exception e) {
                                    DebugLog.log(e);
                                }
                            }
                        });
                    }

                    AlertDialog loginErrorDlg = alDlgBuilder.setView(alView).create();

                    // Assigned before show() so the button listeners, which read the field, see
                    // this dialog.
                    mLoginErrorAlertDlg = loginErrorDlg;
                    mLoginErrorAlertDlg.show();

                } catch (Exception e) {
                    DebugLog.log("Exception: " + e.toString());
                }
            }
        });
    }

    /**
     * Unlike the other dialogs, this one does not post to the UI thread, so it must be called on
     * the UI thread.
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
            // Without QID the list has only the edit entry, so case 1 (result 60) can only be
            // reached when bSupportQID is true.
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
                            listener.loginFinished(60, session, mCommandResultController);
                        break;
                }
            }
        };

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
                                listener.loginFinished(52, mNewSession, mCommandResultController);
                            return false;
                        }
                    },
                    false,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (listener != null)
                                listener.loginFinished(52, mNewSession, mCommandResultController);
                        }
                    }
            );

        } catch (Exception e) {
            DebugLog.log("Exception: " + e.toString());
        }
    }

    /**
     * Shown when guest access is disabled. Every exit path reports 52 with mNewSession.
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
                                    listener.loginFinished(52, mNewSession, mCommandResultController);
                            }
                        });

                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the back key dismisses the dialog, but the listener is told 52 on
                        // every key event, so it can be called more than once.
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            dialog.dismiss();
                        if (listener != null)
                            listener.loginFinished(52, mNewSession, mCommandResultController);
                        return false;
                    }
                });

                builder.create().show();
            }
        });
    }

    /**
     * The item list depends on the package and on QID support. For the mail package: edit only, or
     * edit plus QID sign-in. For other packages: modify plus QID sign-in, or edit plus save. This
     * method does not post to the UI thread either.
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

        // The package name is compared ignoring case. Any other package gets the two-item lists.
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
                // Item positions map to results. Without QID, 0 gives 54 and 1 gives 55; with the
                // mail package's one-item list, only 0 can occur. With QID, 0 gives 54 and 1 gives
                // 60.
                if (!bSupportQID) {
                    switch (item) {
                        case 0:
                            // Modify
                            if (listener != null)
                                listener.loginFinished(54, session, mCommandResultController);
                            break;
                        case 1:
                            // Ignore
                            if (listener != null)
                                listener.loginFinished(55, session, mCommandResultController);
                    }
                } else {
                    switch (item) {
                        case 0:
                            // Modify
                            if (listener != null)
                                listener.loginFinished(54, session, mCommandResultController);
                            break;
                        case 1:
                            // QID
                            if (listener != null)
                                listener.loginFinished(60, session, mCommandResultController);
                            break;
                        case 2:
                            // Ignore
                            if (listener != null)
                                listener.loginFinished(55, session, mCommandResultController);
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
                        // Reports 52 on every key event, not only back, and leaves the event
                        // unconsumed.
                        if (listener != null)
                            listener.loginFinished(52, mNewSession, mCommandResultController);
                        return false;
                    }
                },
                false,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null)
                            listener.loginFinished(52, mNewSession, mCommandResultController);
                    }
                }
        );
    }

    /**
     * Error dialog for edit mode: the other-connection button is hidden and the modify button is
     * relabelled. Save-anyway reports 55 except for the mail package, where it is hidden.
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
                            // Same choice as in the app-login dialog: 54 after a username or
                            // password error, 53 otherwise.
                            if (mIsUserNamePasswordError) {
                                listener.loginFinished(54, session, mCommandResultController);
                            } else {
                                listener.loginFinished(53, session, mCommandResultController);
                            }
                        }
                    }
                });
                btModify.setText(R.string.edit_this_connect);

                final String pkgName = QCL_HelperUtil.getVlinkAppPackageName(mContext);
                Button btSaveAnyway = (Button) alView.findViewById(R.id.button_Save_anyway);
                // For the mail package the save-anyway button is removed from the layout, so
                // result 55 cannot come from this dialog there.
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
                                listener.loginFinished(55, session, mCommandResultController);
                            }
                        }
                    });
                }

                AlertDialog.Builder alDlgBuilder = new AlertDialog.Builder(mContext);
                alDlgBuilder.setTitle(R.string.connection_failure);
                // Not cancelable, so a back press is handled by the key listener, which dismisses
                // the dialog and reports 52.
                alDlgBuilder.setCancelable(false);
                alDlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        DebugLog.log("onKey() called");
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.loginFinished(52, mNewSession, mCommandResultController);
                            }
                        }
                        return false;
                    }
                });
                alDlgBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        listener.loginFinished(52, mNewSession, mCommandResultController);

                    }
                });

                try {
                    AlertDialog loginErrorDlg = alDlgBuilder.setView(alView).create();

                    // Assigned before show() because the modify and save listeners dismiss the
                    // dialog through this field.
                    mLoginErrorAlertDlg = loginErrorDlg;
                    mLoginErrorAlertDlg.show();
                } catch (Exception e) {
                    DebugLog.log("Exception: " + e.toString());
                }
            }
        });
    }
}
