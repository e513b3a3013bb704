/*
 * Refreshes the cloud device cache for every qid stored in the local database. For each qid, it
 * reads the saved tokens and asks the vlink controller for the owned and shared device lists. It
 * stamps each returned device with the qid and tokens, replaces that qid's stored list, and pushes
 * the list on through the qid controller. Dialogs are posted with runOnUiThread, so the refresh
 * can run off the UI thread. If a fetch fails, the code shows either a server-error dialog or a
 * sign-in-again prompt whose buttons clear the qid's devices and call back to the caller.
 */
package com.lanmetro.base.wrapper.qid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;

import com.zendavel.tutkcontroller.VlinkController1_1;
import com.zendavel.tutkcontroller.definevalue.CloudDeviceInfo;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;
import com.lanmetro.common.library.login.QCL_CloudInfo;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class QBW_QidHelper {

    public static void refreshCloudDevice(final QBW_QidController qidController, final VlinkController1_1 vlinkController, final Activity activity, final QBW_QidTokenExpireCallback tokenExpireCallback) {
        // Raw list, so each entry is cast to String where it is used.
        ArrayList qidList;
        qidList = qidController.getQidListFromDB();
        // With no stored qids, nothing is fetched and no dialog is shown.
        if (qidList == null || qidList.size() == 0)
            return;
        ArrayList<CloudDeviceInfo> qidCloudDeviceList = new ArrayList<>();
        for (int i = 0; i < qidList.size(); i++) {
            DebugLog.log("refreshCloudDevice() qid: " + qidList.get(i));
            ContentValues tokenData = qidController.getQidInfoFromDB((String) qidList.get(i));
            // A qid with no stored token row is skipped entirely: no fetch, no database change and
            // no dialog.
            if (tokenData == null)
                continue;

            String access_token = tokenData.getAsString("access_token");
            String refresh_token = tokenData.getAsString("refresh_token");
            boolean fetchMy;
            boolean fetchShare;
            // One list is reused for every qid, so it is cleared first to keep the previous qid's
            // devices out of this qid's write.
            qidCloudDeviceList.clear();
            // Only the qid is filled in; the other two fields are empty strings.
            QCL_CloudInfo cloudInfo = new QCL_CloudInfo("", (String) qidList.get(i), "");
            fetchMy = vlinkController.fetchMyDeviceList(cloudInfo);
            if (fetchMy) {
                // The tokens are written back only when the owned-device fetch succeeds.
                qidController.updateQidInfoIntoDB((String) qidList.get(i), access_token, refresh_token);
                // The qid and tokens are set on the controller's own device objects, and those
                // same objects are collected.
                for (int j = 0; j < vlinkController.getMyDeviceList().size(); j++) {
                    vlinkController.getMyDeviceList().get(j).setQid((String) qidList.get(i));
                    vlinkController.getMyDeviceList().get(j).setAccessToken(access_token);
                    vlinkController.getMyDeviceList().get(j).setRefreshToken(refresh_token);
                    qidCloudDeviceList.add(vlinkController.getMyDeviceList().get(j));
                }
            }
            fetchShare = vlinkController.fetchSharedDeviceList(cloudInfo);
            if (fetchShare) {
                for (int j = 0; j < vlinkController.getSharedToMeDeviceList().size(); j++) {
                    vlinkController.getSharedToMeDeviceList().get(j).setQid((String) qidList.get(i));
                    vlinkController.getSharedToMeDeviceList().get(j).setAccessToken(access_token);
                    vlinkController.getSharedToMeDeviceList().get(j).setRefreshToken(refresh_token);
                    qidCloudDeviceList.add(vlinkController.getSharedToMeDeviceList().get(j));
                }
            }
            // If at least one fetch succeeded, the stored list is deleted and then rewritten with
            // whatever was collected. For example, if 3 owned devices come back and the shared
            // fetch fails, the database ends up holding those 3.
            if (fetchMy || fetchShare) {
                qidController.deleteCloudDeviceListFromDB((String) qidList.get(i));
                qidController.writeCloudDeviceIntoDB((String) qidList.get(i), access_token, refresh_token, qidCloudDeviceList);
                qidController.updateSimilarCloudDeviceToServer((String) qidList.get(i), qidCloudDeviceList);
            }
            // This runs when either fetch failed, so a partial success both updates the database
            // and shows a dialog. The error code is read once, after both fetches, so it reflects
            // whatever the controller last recorded. With several failing qids, one dialog is
            // posted per qid.
            if (!fetchMy || !fetchShare) {
                // Any error other than these two codes is reported as a server error; these two ask the user to sign in again
                if (vlinkController.getErrorCode() != 1013001 && vlinkController.getErrorCode() != 9000001 ) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showGetCloudServerFailedDlg(activity);
                        }
                    });
                } else {
                    // Inserts the qid into the localized expired-session message.
                    final String text = String.format(activity.getResources().getString(R.string.qid_expired_message), qidList.get(i));
                    // A final copy lets the button listeners below keep the qid of this loop pass.
                    final String qid = (String) qidList.get(i);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Either button clears the cached devices for the qid and pushes a
                            // null list. Yes then calls onQidSignIn with the qid, and No calls
                            // onRemoveQid; both calls are skipped when no callback was given.
                            showTokenExpireAlarm(activity, activity.getResources().getString(R.string.qid_expired), text, qid, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    qidController.deleteCloudDeviceListFromDB(qid);
                                    qidController.updateSimilarCloudDeviceToServer(qid, null);
                                    if(tokenExpireCallback!=null){
                                        tokenExpireCallback.onQidSignIn(qid);
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    qidController.deleteCloudDeviceListFromDB(qid);
                                    qidController.updateSimilarCloudDeviceToServer(qid, null);
                                    if(tokenExpireCallback!=null){
                                        tokenExpireCallback.onRemoveQid();
                                    }
                                }
                            });

                        }
                    });
                }
            }
        }
    }

    /**
     * A one-button dialog that touching outside cannot dismiss. Like any dialog, it needs the UI
     * thread, which refreshCloudDevice provides for its own dialogs by posting them.
     */
    public static void showGetCloudListFailedDlg(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.qid_get_cloud_list_failed)
                .setMessage(R.string.qid_get_cloud_list_failed_message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showGetCloudServerFailedDlg(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.qid_signin_failed_server_error)
                .setMessage(R.string.qid_signin_failed_server_error_message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds a Yes/No dialog that touching outside cannot dismiss. Each button dismisses the
     * dialog first and then calls the matching listener, if one is given, so a null listener
     * simply closes it.
     */
    private static void showTokenExpireAlarm(Context context, String title, String message, String qid, final DialogInterface.OnClickListener positiveBtnClickListener, final DialogInterface.OnClickListener negativeBtnClickListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (positiveBtnClickListener != null)
                            positiveBtnClickListener.onClick(dialog, which);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (negativeBtnClickListener != null)
                            negativeBtnClickListener.onClick(dialog, which);
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
