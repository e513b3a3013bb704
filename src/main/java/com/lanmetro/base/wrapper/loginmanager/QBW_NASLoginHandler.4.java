package com.lanmetro.base.wrapper.loginmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_NASControlInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import java.util.Map;

public class QBW_NASLoginHandler {
    /**
     * This is static, so the value is shared by all handler instances. It decides the tunnel and
     * QNAPcloud routing choices below.
     */
    private static int buildOemType = 1;

    private AlertDialog mLoginDialog = null;
    private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();
    private View mView = null;
    private Context mContext = null;
    private QCL_Server mSelServer = null;
    private QCL_Session mNewSession = null;
    private LoginServerStatusListener mNASLoginHandlerListener = new LoginServerStatusListener();
    private QBW_AuthenticationAPI mAuthAPI = null;
    private QCL_IPInfoItem mIPInfoItem = null;

    /**
     * Asks whether to enable the station. Confirm retries through enableStation, and cancel ends
     * the login with code 52. The UI thread is needed because callers may run on worker threads,
     * and mContext must be an Activity.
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
                                // The controller state from the failed attempt is cleared before
                                // enabling the station, so earlier results do not carry over.
                                mCommandResultController.reset();
                                dialog.dismiss();
                                enableStation(listener);
                            }
                        }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // On cancel the pending session is removed before loginFinished reports
                        // it. The same code, 52, is used by every cancel path in this class.
                        QBW_SessionManager.getSingletonObject().removeSession(mNewSession);
                        listener.loginFinished(52, mNewSession, mCommandResultController);
                    }
                }).create().show();
            }
        });
    }

    /**
     * Runs on a new thread because the enable call and the following login block.
     */
    public void enableWebServer(final QBW_LoginStatusListener listener) {
        new Thread() {
            @Override
            public void run() {
                // The progress messages 4 and 2 bracket the blocking enableWebServer call. The
                // call runs on this worker thread, not the UI thread.
                progressDialogHandler.sendEmptyMessage(4);
                mNASLoginHandlerListener.notifyConnectionTypeChange(mContext.getResources().getString(R.string.enabling_web));

                // The login uses a copy of the selected server. Changes made during this attempt
                // stay off mSelServer.
                QCL_Server server = new QCL_Server(mSelServer);
                QCL_NASControlInfo info = new QCL_NASControlInfo.Builder()
                        .setConnectionIp(mCommandResultController.getLastConnectionIP())
                        .setConnectionPort(mCommandResultController.getLastConnectionPort())
                        .setServer(server)
                        .build();

                boolean result = mAuthAPI.enableWebServer(info, mCommandResultController);

                progressDialogHandler.sendEmptyMessage(2);

                // Only after a successful enable is the login repeated. On failure an alarm is
                // shown through the internal listener, and no retry is made.
                if (true == result) {
                    // The already-connected list is cleared so the UDP login tries every address
                    // again instead of skipping those used before.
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
     * Like the enable-station prompt. Confirm enables the web server and logs in again.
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
                        listener.loginFinished(52, mNewSession, mCommandResultController);
                    }
                }).create().show();
            }
        });
    }

    /**
     * Offers to switch the server to forced SSL, following the redirect from the last command
     * result.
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
                        // Allowing the redirect turns SSL on and saves the server before the
                        // retry. The listener is told, and previously tried addresses are cleared,
                        // so the new HTTPS endpoints are all tried.
                        server.setSSL("1");
                        QBW_ServerController serverController = new QBW_ServerController(mContext);
                        serverController.updateServer(server.getUniqueID(), server);
                        if (listener != null) {
                            listener.updateServerAsForceSSL(server);
                        }
                        server.cleanAlreadyConnectList();
                        // These values are read on the UI thread before the login thread starts,
                        // so the thread uses the redirect seen when the user confirmed.
                        final String redirectIpAddress = mCommandResultController.getRedirectIpAddress();
                        final String redirectPort = mCommandResultController.getRedirectPort();

                        Thread loginThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A redirect target of the loopback address is treated as a
                                // tunnelled connection, so the login goes through doConnectTUTK
                                // instead of NASLogin with the redirect address.
                                if (redirectIpAddress.equalsIgnoreCase("127.0.0.1")) {
                                    doConnectTUTK tutk = new doConnectTUTK(mNASLoginHandlerListener);
                                    tutk.connect();
                                } else {
                                    if (server.isUseAutoPort() == true) {
                                        // With auto port on, the redirect IP and port reported by
                                        // the last command become the next connection target.
                                        // Without auto port, NASLogin gets null and uses the
                                        // server's stored settings.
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
                        // The listener can be null here, unlike in the enable-station and
                        // enable-web-server dialogs, which call it without a check.
                        if (listener != null) {
                            listener.loginFinished(52, mNewSession, mCommandResultController);
                        }
                    }
                };

                QBU_DialogManager.showMessageDialog2(mContext, title, message, false, "", null, mContext.getResources().getString(R.string.ok), onAllowListener, mContext.getResources().getString(R.string.cancel), onIgnoreListener);
            }
        });
    }

    /**
     * Retries after the user accepts the certificate. The route is chosen by matching the last
     * address string against the server's known addresses.
     */
    protected void showVerifyCertificateConfirmDlgV2(final LoginServerStatusListener listener, final QCL_Server server, final String message, final String lastAddress) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = getAppNameByPackageName();
                DialogInterface.OnClickListener onAllowListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The error code is set before the retry, and the certificate is marked as
                        // passed, so the next attempt does not ask again.
                        mCommandResultController.setErrorCode(2);
                        server.cleanAlreadyConnectList();
                        server.setSslCertificatePass(true);

                        // The checks run in a fixed order: a QNAPcloud name first, then the DDNS,
                        // the external IP, the tunnel aliases, the LAN IPs, the host, and finally
                        // auto connect. An address that matches several of these takes the
                        // earliest branch.
                        if (QCL_QNAPCommonResource.checkHasQNAPcloudName(lastAddress)) {
                            // With an OEM type other than 1, a QNAPcloud name is reached as a
                            // plain DDNS address.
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
                            // Return after the first LAN IP that matches, so the host check and
                            // auto connect are not reached.
                            for(Map.Entry<String, String> entry : server.getLocalIP().entrySet()) {
                                if(lastAddress.equals(entry.getValue())) {
                                    new doConnectLanIP(mNASLoginHandlerListener, lastAddress);
                                    return;
                                }
                            }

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
                            listener.loginFinished(52, mNewSession, mCommandResultController);
                        }
                    }
                };

                QBU_DialogManager.showMessageDialog2(mContext, title, message, false, "", null, mContext.getResources().getString(R.string.confirm), onAllowListener, mContext.getResources().getString(R.string.cancel), onIgnoreListener);
            }
        });
    }

    /**
     * Like V2, but the last address is a full address item, so the retry can reuse it without
     * matching strings.
     */
    protected void showVerifyCertificateConfirmDlgV3(final LoginServerStatusListener listener, final QCL_Server server, final String message, final QCL_IPInfoItem lastAddress) {
        // Any login dialog still showing is dismissed first, so it does not stay under the
        // certificate prompt. This runs on the calling thread, before the switch to the UI thread.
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

                        // A known last address is retried directly. Without one, auto connect
                        // picks the route.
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
                            listener.loginFinished(52, mNewSession, mCommandResultController);
                        }
                    }
                };

                QBU_DialogManager.showMessageDialog2(mContext, title, message, false, "", null, mContext.getResources().getString(R.string.confirm), onAllowListener, mContext.getResources().getString(R.string.cancel), onIgnoreListener);
            }
        });
    }

    /**
     * A notice only, with a single button that ends the login with code 52.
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
                                    listener.loginFinished(52, mNewSession, mCommandResultController);
                                }
                            }
                        }).create().show();
            }
        });
    }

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
                                // Code 49 is set before the two-step verification dialog opens,
                                // and that dialog starts with an empty value.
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
                                            listener.loginFinished(52, mNewSession, mCommandResultController);
                                        }
                                    }
                                }).create().show();
            }
        });
    }

    private class doConnectTUTK implements doSelectConnectType {
        LoginServerStatusListener listener;

        public doConnectTUTK(LoginServerStatusListener listener) {
            this.listener = listener;
        }

        public void connect() {
            // The tunnel route is stored as the first login priority only when the server
            // remembers its priority.
            if(mSelServer.isRememberLoginFirstPriority() == true) {
                mSelServer.setLoginFirstPriority(4);
            }

            // The alias "myQNAPcloudLinkretry" matches one of the names that the certificate retry
            // sends back to this path.
            QCL_IPInfoItem tempConnectAddr = new QCL_IPInfoItem("myQNAPcloudLinkretry", "", -1, 4, 3, true, false);
            NASLogin(listener, mSelServer, tempConnectAddr);
            // The tunnel-only flag is cleared after the attempt, so a later login does not stay
            // limited to the tunnel.
            mLoginTryTutkOnly = false;
        }
    }

    private class doConnectHost implements  doSelectConnectType {
        String mConnectIP = "";
        LoginServerStatusListener listener;

        public doConnectHost(LoginServerStatusListener listener, String connect) {
            mConnectIP = connect;
            this.listener = listener;
        }

        public void connect() {
            // Priority 0 is stored for a host connection when the server remembers its priority.
            // NASLogin then receives null and uses the server's own settings.
            if(mSelServer.isRememberLoginFirstPriority() == true) {
                mSelServer.setLoginFirstPriority(0);
            }

            NASLogin(listener, mSelServer, null);
        }
    }

    private class doAutoConnect implements  doSelectConnectType {
        LoginServerStatusListener listener;

        public doAutoConnect(LoginServerStatusListener listener) {
            this.listener = listener;
        }

        public void connect() {
            // An empty address item is passed instead of null. This differs from the host path,
            // which passes null.
            QCL_IPInfoItem tempConnectAddr = new QCL_IPInfoItem();
            NASLogin(listener, mSelServer, tempConnectAddr);
        }
    }

    /**
     * The builder defaults are OEM type 1, launch behaviour 1 and no redirect support. The context
     * must be an Activity, because the dialogs cast it.
     */
    public static class Builder {
        private Context context = null;
        private QBW_AuthenticationAPI authAPI = null;
        private int launchFrom = 1;
        private int buildOemType = 1;
        private boolean supportRedirect = false;

        public Builder(Context activity) {
            context = activity;
        }

        public Builder setQBW_AuthenticationAPI(QBW_AuthenticationAPI api) {
            authAPI = api;
            return this;
        }

        public Builder setOemType(int type) {
            buildOemType = type;
            return this;
        }

        public Builder setLaunchBehavior(int behavior) {
            launchFrom = behavior;
            return this;
        }

        public Builder setSupportRedirect(boolean support) {
            supportRedirect = support;
            return this;
        }

        public QBW_NASLoginHandler create() {
            return new QBW_NASLoginHandler(this);
        }
    }
}
