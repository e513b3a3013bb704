/*
 * Checks whether the qcontactz QPKG is present and enabled on a NAS, guides the user through
 * installing or enabling it, and reports the outcome through LoginInterface. checkQPKG starts a
 * chain of asynchronous requests. The volume list is fetched first and filtered into mVolumeRows,
 * then the QPKG list is read to choose between login success, the not-installed flow and the
 * not-enabled flow. Each request goes through QPKGApiCallAsyncTask with one of the delegate
 * fields, and that delegate's apiCallResult issues the next request, so the steps run in order.
 * Installation polls the install status repeatedly, and the dialog code and the polling delegate
 * share mProgressDialog, mPleaseWaitProgress and mDownloadPercent.
 */
package com.zendavel.mobile.networking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zendavel.login.common.OnCancelDialogClickListener;
import com.zendavel.mobile.common.CommonFunctions;
import com.zendavel.mobile.customdialogs.DialogManager;
import com.zendavel.mobile.custominterface.LoginInterface;
import com.zendavel.mobile.models.FolderCreateResponse;
import com.zendavel.mobile.models.InstallStatusResponse;
import com.zendavel.mobile.models.NASVolume;
import com.zendavel.mobile.models.NASVolumeResponse;
import com.zendavel.mobile.models.QpkgListResponse;
import com.zendavel.mobile.models.QpkgResultResponse;
import com.zendavel.mobile.mycontacts.CommonResource;
import com.zendavel.mobile.qnaplogin.about.AboutActivity;
import com.zendavel.mobile.qnaplogin.utility.AlertMessage;
import com.zendavel.mobile.utils.AppPreferences;
import com.zendavel.mobile.qnaplogin.utility.Constants;
import com.zendavel.mobile.utils.Logger;
import com.zendavel.qtshttp.R;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class QPKGInstallCheck {

    private String TAG = QPKGInstallCheck.class.getSimpleName();

    private Activity mActivity;
    private QCL_Server mServer;
    /**
     * Volume chosen in the install dialog; it must be set before downloadQcontactz reads its id.
     */
    private NASVolume mSelectedVol;
    /**
     * Please-wait dialog in the default ProgressDialog style. Only the status delegate creates it,
     * replacing mProgressDialog once the download percent reaches zero while the install is still
     * running.
     */
    private ProgressDialog mPleaseWaitProgress;
    /**
     * Horizontal download dialog created by showQPKGInstallStatusDialog. It stays null until an
     * install has started, which is why the failure listeners check for null before dismissing it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Receives loginSuccess when the package is already enabled, and installQpkgSuccess after a
     * finished install or a successful enable.
     */
    LoginInterface loginInterface;

    public QPKGInstallCheck(Activity mActivity,QCL_Server mServer,LoginInterface loginInterface) {
        this.mActivity = mActivity;
        this.mServer = mServer;
        this.loginInterface = loginInterface;
    }

    /**
     * This interface is used to call QCONTACTZ ENABLE API for login process
     */
    private ApiCallAsyncTaskDelegate mQpkgEnableApiCallAsyncTaskDelegate = new ApiCallAsyncTaskDelegate() {
        @Override
        public void apiCallResult(ApiResponseModel mResult) {
            // Only the status code is checked; the body of the enable response is not parsed. On
            // success, installQpkgSuccess runs 2000 ms later through a Handler bound to the
            // calling thread's looper.
            if (mResult.getStatusCode() == Constants.STATUS_CODE) {
               new Handler().postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       loginInterface.installQpkgSuccess();
                   }
               },2000);
            } else {
                // A failed enable shows an alert whose report button sends feedback through
                // OnReportIssueClickListener and whose OK button only closes mProgressDialog if it
                // is showing. The colour argument uses the two-argument getColor on Android M and
                // later and the one-argument form before.
                AlertMessage.showYesNoAlertDialog(mActivity, null, String.format(mActivity.getString(R.string.failed_enable_station), mActivity.getString(R.string.app_name)), mActivity.getString(com.zendavel.mobile.mycontacts.R.string.str_report_issue), new OnReportIssueClickListener(), mActivity.getString(R.string.ok), new OnCancelDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                }, false, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? mActivity.getResources().getColor(com.zendavel.mobile.mycontacts.R.color.red, null) : mActivity.getResources().getColor(com.zendavel.mobile.mycontacts.R.color.red));

            }
        }

        @Override
        public void onApiCancelled() {
            // A cancelled enable request is treated the same as a failed one and shows the same
            // alert.
            AlertMessage.showYesNoAlertDialog(mActivity, null, String.format(mActivity.getString(R.string.failed_enable_station), mActivity.getString(R.string.app_name)), mActivity.getString(com.zendavel.mobile.mycontacts.R.string.str_report_issue), new OnReportIssueClickListener(), mActivity.getString(R.string.ok), new OnCancelDialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }, false, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? mActivity.getResources().getColor(com.zendavel.mobile.mycontacts.R.color.red, null) : mActivity.getResources().getColor(com.zendavel.mobile.mycontacts.R.color.red));
        }
    };

    /**
     * This interface is for creating folder if folder is not exist
     */
    private ApiCallAsyncTaskDelegate mCreateFolderApiCallAsyncTaskDelegate = new ApiCallAsyncTaskDelegate() {
        @Override
        public void apiCallResult(ApiResponseModel mResult) {
            if (mResult.getStatusCode() == Constants.STATUS_CODE) {
                Serializer serializer = new Persister();
                FolderCreateResponse response = null;
                try {
                    response = serializer.read(FolderCreateResponse.class, mResult.getResponseData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response != null && response.isSuccess()) {
                    Toast.makeText(mActivity, "Folder status =" + response.getStatus(), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onApiCancelled() {

        }
    };
    /**
     * Last reported download percent. Because it starts at 1 rather than 0, a first status
     * response without own content keeps polling instead of entering the zero-percent branch.
     */
    private int mDownloadPercent = 1;
    private ApiCallAsyncTaskDelegate mQpkgInstallStatusApiCallAsyncTaskDelegate = new ApiCallAsyncTaskDelegate() {
        @Override
        public void apiCallResult(ApiResponseModel mResult) {
            // Each successful response with auth flag 1 updates the bar. Unless the install has
            // finished, it issues another fetchInstallStatus at once, with no delay, so the loop
            // runs until success, an auth failure, a parse failure or a non-success status ends
            // it.
            if (mResult.getStatusCode() == Constants.STATUS_CODE) {
                Serializer serializer = new Persister();
                InstallStatusResponse  response = null;
                try {
                    // A body that Simple XML cannot map leaves response null, which is handled
                    // below as a failure through onApiCancelled.
                    response = serializer.read(InstallStatusResponse.class, mResult.getResponseData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response != null) {
                    // An auth flag other than 1 ends the polling and is reported as a failed
                    // install.
                    if(response.getAuthPassed() ==1) {
                        // A missing func or own content keeps the previous percent. Example:
                        // responses of 40, then one without own content, then 0 set the bar to 40,
                        // 40 and then 0.
                        mDownloadPercent = (response.getFunc() != null && (response.getFunc().getOwnContent()!=null)) ?response.getFunc().getOwnContent().getDownloadPercent():mDownloadPercent;
                        mProgressDialog.setProgress(mDownloadPercent);
                        // A nonzero percent means the download is still under way, so polling
                        // continues without looking at the process value.
                        if(mDownloadPercent != 0) {
                            fetchInstallStatus();
                        }else {
                            // At zero percent a response without own content is taken as the
                            // install still running, so polling goes on. A non-null process QPKG
                            // value means the install is still running after the download finished.
                            if(response.getFunc() == null || response.getFunc().getOwnContent() == null || response.getFunc().getOwnContent().getProcessQPKG() != null) {
                                // The switch to the please-wait dialog happens only while
                                // mProgressDialog is still showing. On later zero-percent
                                // responses the existing please-wait dialog stays and only the
                                // poll repeats.
                                if(mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                    mPleaseWaitProgress = new ProgressDialog(mActivity);
                                    // The title names the server host through the connect_to
                                    // format string.
                                    mPleaseWaitProgress.setTitle(mActivity.getString(R.string.connect_to, mServer.getHost()));
                                    mPleaseWaitProgress.setMessage(mActivity.getString(com.zendavel.mobile.mycontacts.R.string.str_qcontact_is_being_installed));
                                    mPleaseWaitProgress.setCancelable(false);
                                    mPleaseWaitProgress.show();
                                }
                                fetchInstallStatus();

                            }else {
                                // Zero percent with own content and a null process value is the
                                // finished state, so both dialogs are closed before
                                // installQpkgSuccess is reported.
                                if(mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                if(mPleaseWaitProgress != null && mPleaseWaitProgress.isShowing()) {
                                    mPleaseWaitProgress.dismiss();
                                }
                                loginInterface.installQpkgSuccess();
                            }
                        }
                    } else {
                        onApiCancelled();
                    }
                } else {
                    onApiCancelled();
                }
            } else {
                // A non-success status stops polling. Only the please-wait dialog is dismissed
                // here; mProgressDialog is closed from the alert's buttons.
                if(mPleaseWaitProgress != null && mPleaseWaitProgress.isShowing()) {
                    mPleaseWaitProgress.dismiss();
                }
                AlertMessage.showYesNoAlertDialog(mActivity, null, String.format(mActivity.getString(R.string.failed_install_station), mActivity.getString(R.string.app_name)), mActivity.getString(com.zendavel.mobile.mycontacts.R.string.str_report_issue), new OnReportIssueClickListener(), mActivity.getString(R.string.ok), new OnCancelDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                }, false, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? mActivity.getResources().getColor(com.zendavel.mobile.mycontacts.R.color.red, null) : mActivity.getResources().getColor(com.zendavel.mobile.mycontacts.R.color.red));
            }
        }

        @Override
        public void onApiCancelled() {
            // The progress dialogs are dismissed before the failure alert so that they are not
            // shown together.
            if(mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if(mPleaseWaitProgress != null && mPleaseWaitProgress.isShowing()) {
                mPleaseWaitProgress.dismiss();
            }
            AlertMessage.showYesNoAlertDialog(mActivity, null, String.format(mActivity.getString(R.string.failed_install_station), mActivity.getString(R.string.app_name)), mActivity.getString(com.zendavel.mobile.mycontacts.R.string.str_report_issue), new OnReportIssueClickListener(), mActivity.getString(R.string.ok), new OnCancelDialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }, false, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? mActivity.getResources().getColor(com.zendavel.mobile.mycontacts.R.color.red, null) : mActivity.getResources().getColor(com.zendavel.mobile.mycontacts.R.color.red));
        }
    };

    /**
     * This interface is used for install qcontactz App
     */
    private ApiCallAsyncTaskDelegate mQpkgInstallApiCallAsyncTaskDelegate = new ApiCallAsyncTaskDelegate() {
        @Override
        public void apiCallResult(ApiResponseModel mResult) {
            // The install request only starts the download, and an auth flag of 1 opens the status
            // dialog and begins polling. Any other status, an unreadable body or a different auth
            // flag ends the flow here with no message.
            if (mResult.getStatusCode() == Constants.STATUS_CODE) {
                Serializer serializer = new Persister();
                QpkgResultResponse response = null;
                try {
                    response = serializer.read(QpkgResultResponse.class, mResult.getResponseData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response != null) {
                    if(response.getAuthPassed() ==1) {
                        showQPKGInstallStatusDialog();
                    }
                }
            }
        }

        @Override
        public void onApiCancelled() {

        }
    };

    /**
     * this interface call for Qpkg Info
     */
    private ApiCallAsyncTaskDelegate mQpkgInstallCheckApiCallAsyncTaskDelegate = new ApiCallAsyncTaskDelegate() {
        @Override
        public void apiCallResult(ApiResponseModel mResult) {
            // Reads the QPKG list XML and looks for an item named qcontactz, ignoring case.
            if (mResult.getStatusCode() == Constants.STATUS_CODE) {
                Serializer serializer = new Persister();
                QpkgListResponse response = null;
                try {
                    response = serializer.read(QpkgListResponse.class, mResult.getResponseData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response != null) {
                    if (response.getFunc() != null && response.getFunc().getOwnContent() != null) {
                        boolean isQcontactzExist = false;
                        boolean isQcontactzEnable = false;

                        if (response.getFunc().getOwnContent().getList() != null) {
                            // Every item is visited, so if more than one matches, the last match
                            // decides isQcontactzEnable.
                            for (QpkgListResponse.Func.OwnContent.QItem item : response.getFunc().getOwnContent().getList()) {
                                if(item.getName().equalsIgnoreCase("qcontactz")) {
                                    isQcontactzExist = true;
                                    isQcontactzEnable = item.getAttr().isEnable();

                                    // The version is stored under version_code in app preferences.
                                    // loginSuccess fires only when the version is non-empty and
                                    // the package is enabled; an enabled package with an empty
                                    // version gets neither login nor a prompt.
                                    if(item.getAttr().getVersion() != null && !item.getAttr().getVersion().isEmpty()) {
                                        AppPreferences.getAppPreferences(mActivity).putString("version_code", item.getAttr().getVersion());
                                        Logger.debug(TAG,"Version code = "+item.getAttr().getVersion());

                                        if(isQcontactzEnable) {
                                            loginInterface.loginSuccess();
                                        }
                                    }
                                }
                            }

                            // These prompts are reached only when the list itself is present. A
                            // response without func, own content or list produces no callback at
                            // all.
                            if(!isQcontactzExist) {
                                handleQPKGNotInstalledFlow();
                            } else if (!isQcontactzEnable) {
                                handleNASAppNotEnabledFlow();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onApiCancelled() {

        }
    };



    /**
     * Volumes with a non-negative status, listed for selection in the install dialog.
     */
    private ArrayList<NASVolume> mVolumeRows;
    private ApiCallAsyncTaskDelegate mNASVolumeApiCallAsyncTaskDelegate = new ApiCallAsyncTaskDelegate() {
        @Override
        public void apiCallResult(ApiResponseModel mResult) {
            if (mResult.getStatusCode() == Constants.STATUS_CODE) {
                Gson g = new Gson();               try {
                    // The response data becomes the value of a volumes key. A body such as
                    // [{...},{...}] turns into {"volumes":[{...},{...}]}, which Gson maps onto
                    // NASVolumeResponse.
                    NASVolumeResponse response = g.fromJson("{ \"volumes\":" + mResult.getResponseData() + "}".replace("\n", "").replace("\t", ""), NASVolumeResponse.class);
                    if(response != null && response.getVolumes() != null) {
                        if(mVolumeRows == null) {
                            mVolumeRows = new ArrayList<NASVolume>();
                        }
                        for(NASVolume volume : response.getVolumes()) {
                            // Status strings are parsed as integers. A non-numeric value throws,
                            // the catch below absorbs it, and the QPKG check never starts.
                            // Example: statuses 0, -1 and 2 keep the first and third volumes.
                            int volumeStatus = Integer.valueOf(volume.getVolume_status());
                            if(volumeStatus >= 0) {
                                mVolumeRows.add(volume);
                            }
                        }
                        // The QPKG check runs only after the volumes are loaded, because the
                        // install dialog later lists mVolumeRows.
                        checkQPKGInstallOrNot();
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onApiCancelled() {
        }
    };


    /**
     * First request of the chain; the volume delegate calls checkQPKGInstallOrNot when the volumes
     * load.
     */
    private void fetchNASVolumeInfo() {
        AbstractApiModel volumeApiObj = ApiModelForRequest.getInstance().getNASVolumeCheckApiCallModel(CommonFunctions.getNasVolumeAPIUrl(mServer));
        new QPKGApiCallAsyncTask(mNASVolumeApiCallAsyncTaskDelegate, volumeApiObj, mActivity, null, null, false).execute();
    }


    /**
     * Returns nothing; the result arrives only through loginInterface callbacks and dialogs.
     */
    public void checkQPKG() {
        fetchNASVolumeInfo();
    }

    private void checkQPKGInstallOrNot() {
        // Sent to the host URL, with the loading string passed to the task; the volume request
        // passes no message.
        AbstractApiModel qpkgInstallObj = ApiModelForRequest.getInstance().getQPKGInstallCheckApiCallModel(CommonFunctions.getHostUrl(mServer));
        new QPKGApiCallAsyncTask(mQpkgInstallCheckApiCallAsyncTaskDelegate, qpkgInstallObj, mActivity, null, mActivity.getResources().getString(R.string.loading), true).execute();
    }


    /**
     * This is used for creating folder.
     * @param folderPath is folder path
     * @param folderName is foldername
     */
    private void createAppFolder(String folderPath,String folderName) {
        AbstractApiModel folderApiObj = ApiModelForRequest.getInstance().getCreateAppFolderApiCallModel(CommonFunctions.getCreateFolderAPIUrl(mServer),folderPath,folderName);
        new QPKGApiCallAsyncTask(mCreateFolderApiCallAsyncTaskDelegate, folderApiObj, mActivity, null, null, false).execute();
    }

    /**
     * Checking progress step of Qcontactz QPKG installation
     */
    private void fetchInstallStatus() {
        // Each call sends a single status request; repetition comes from the status delegate
        // calling this method again.
        AbstractApiModel installStatusApiObj = ApiModelForRequest.getInstance().getInstallStatusApiCallModel(CommonFunctions.getHostUrl(mServer));
        new QPKGApiCallAsyncTask(mQpkgInstallStatusApiCallAsyncTaskDelegate, installStatusApiObj, mActivity, null, null, false).execute();
    }

    /**
     * Show Qcontactz QPKG install dialog with volume selection
     */
    private void showQPKGNotInstalledDialog() {
        // The dialog lists mVolumeRows. When the positive button fires, the chosen volume is read
        // from the static DialogManager.mVolueSelectedItem.
        DialogManager.showQPKGInstallAlertDialog(mActivity, mActivity.getString(com.zendavel.mobile.mycontacts.R.string.str_qcontact_not_installed_msg), com.zendavel.mobile.mycontacts.R.layout.qpkg_install_alert_dialog, mVolumeRows, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectedVol = DialogManager.mVolueSelectedItem;
                downloadQcontactz();
            }
        });};
    /**
     * Initialize installing process for download Qcontactz QPKG
     */
    private void downloadQcontactz() {

        // mSelectedVol must already be set; its volume id is sent with the install request.
        AbstractApiModel installApiObj = ApiModelForRequest.getInstance().getQPKGInstallApiCallModel(CommonFunctions.getHostUrl(mServer),mSelectedVol.getVolume_id());
        new QPKGApiCallAsyncTask(mQpkgInstallApiCallAsyncTaskDelegate, installApiObj, mActivity, null, null, false).execute();
    }



    /**
     * enable Qcontactz  app
     */
    private void enableQcontactz() {
        AbstractApiModel apiObj = ApiModelForRequest.getInstance().getEnableStationApiCallModel(CommonFunctions.getHostUrl(mServer));
        // The connect title and the please-wait message are passed to the task along with the
        // enable request.
        String connectTitle = mActivity.getString(R.string.connect_to, mServer.getHost());
        String pleaseWaitMsg = mActivity.getString(com.zendavel.mobile.mycontacts.R.string.str_qcontact_is_being_enabled);
        new QPKGApiCallAsyncTask(mQpkgEnableApiCallAsyncTaskDelegate, apiObj, mActivity, connectTitle, pleaseWaitMsg,false).execute();
    }

    /**
     * Show  Qcontactz QPKG downloading ,installing and setup status dialog
     */
    private void showQPKGInstallStatusDialog() {

        // Returns early without a dialog or polling when there is no activity to build the
        // ProgressDialog from.
        if(mActivity == null) {
            return;
        }
        mProgressDialog= new ProgressDialog(mActivity);
        mProgressDialog.setMessage(mActivity.getString(com.zendavel.mobile.mycontacts.R.string.str_qcontact_downloading_msg));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        // A maximum of 100 lets the download percent from each status response map directly onto
        // the bar.
        mProgressDialog.setMax(100);

        mProgressDialog.show();
        // The first status poll waits 8000 ms after the install request succeeds; each later poll
        // follows the previous response with no delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchInstallStatus();
            }
        },1000 * 8);
    }


    /**
     * Yes button of the admin not-installed prompt; it opens the volume selection dialog.
     */
    private class InstallNowClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            showQPKGNotInstalledDialog();
        }
    }

    /**
     * Yes button of the admin not-enabled prompt; it sends the enable request.
     */
    private class OnEnableQcontactzClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            enableQcontactz();
        }
    }

    /**
     * Report button of every failure alert. It closes the download dialog if it is showing, then
     * opens the feedback mail.
     */
    private class OnReportIssueClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            AboutActivity.sendFeedbackMail(mActivity);
        }
    }

    /**
     * Showing "QPKG is not installed" message; admin users are offered to install it.
     */
    private void handleQPKGNotInstalledFlow() {
        String qpkgNotInstalledStr = String.format(mActivity.getString(R.string.station_not_install), mActivity.getString(R.string.app_name));

        // Only admin sessions are offered the install; other users get a single dismiss button.
        // The admin prompt's No button does nothing further.
        if (!CommonResource.getSessionInfo().isAdmin()) {
            AlertMessage.singleButtonAlertDailog(mActivity, null, qpkgNotInstalledStr, mActivity.getString(R.string.dismiss), null);
        } else {
            String installPrompt = String.format(mActivity.getString(R.string.station_not_install_user_is_admin), mActivity.getString(R.string.app_name));

            AlertMessage.showYesNoAlertDialog(mActivity, "", installPrompt, mActivity.getString(R.string.str_yes), new InstallNowClickListener(), mActivity.getString(R.string.str_no), new OnCancelDialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, false);
        }

    }

    /**
     * Showing installed but not enable status message if Qcontactz QPKG is installed but not enable.
     */
    private void handleNASAppNotEnabledFlow() {
        // Non-admin users see the same station_not_install text as in the not-installed flow; only
        // admins get the enable prompt.
        String qpkgNotEnabledStr = String.format(mActivity.getString(R.string.station_not_install), mActivity.getString(R.string.app_name));

        if (!CommonResource.getSessionInfo().isAdmin()) {
            AlertMessage.singleButtonAlertDailog(mActivity, null, qpkgNotEnabledStr, mActivity.getString(R.string.dismiss), null);
        } else {
            String enablePrompt = String.format(mActivity.getString(R.string.str_file_station_not_enable_user_is_admin), mActivity.getString(R.string.app_name));

            // Yes leads to enableQcontactz through OnEnableQcontactzClickListener; No closes the
            // prompt without further requests.
            AlertMessage.showYesNoAlertDialog(mActivity, "", enablePrompt, mActivity.getString(R.string.str_yes), new OnEnableQcontactzClickListener(), mActivity.getString(R.string.str_no), new OnCancelDialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, false);
        }
    }
}
