/*
 * Runs the cloud-account sign-in step that follows the web login page. A background thread trades
 * the inherited access token for an account identity, stores the tokens, and fetches the account's
 * own and shared cloud device lists. Those devices are then merged into the locally saved server
 * list. If the hosting activity supplies a target server, the devices are matched against that one
 * server, and the account is signed out again when nothing matches; otherwise the whole local list
 * is merged and a duplicate-account dialog may stop the flow. Every outcome is posted to the UI
 * thread, which dismisses the waiting dialog, sets the activity result and shows a result or
 * failure dialog.
 */
package com.lanmetro.base.wrapper.qid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zendavel.tutkcontroller.VlinkController1_1;
import com.zendavel.tutkcontroller.definevalue.CloudDeviceInfo;
import com.lanmetro.base.ui.activity.qid.QBU_QidLoginFragment;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.login.QCL_CloudInfo;
import com.lanmetro.common.library.login.QCL_CloudUtil;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class QBW_QidLoginFragment  extends QBU_QidLoginFragment
{
    private Activity mActivity              = null;
    /**
     * Set in onCreate only when the host activity is a QBW_QidLogin. While it is null, getQidEmail
     * returns an empty string and onWebViewFinished always takes the general merge path.
     */
    private QBW_QidLogin qidLoginActivity   = null;
    private QBW_ServerController mServerController;
    private QBW_QidController mQidController;
    private VlinkController1_1 mVlinkController;
    private Thread mGetQidThread            = null;

    /**
     * The app values are filled by loadDataFromAsset. Any key missing from the asset leaves its
     * field as an empty string, and that empty value is what the base-class getters return.
     */
    private String mAppPackageName          = "";
    private String mAppName                 = "";
    private String mAppId                   = "";
    private String mAppKey                  = "";
    private String mRedUrl                  = "";
    /**
     * Defaults to 1 and is replaced only by a non-empty fetch_qidinfo_version line in the asset.
     */
    private int mFetchQidInfoVerion         = 1;

    /**
     * Result of the last mergeCloudDeviceListToServerList call, rebuilt from scratch on each call
     * and written back to the server database.
     */
    private ArrayList<QCL_Server> mQclServerList    = null;
    /**
     * Snapshot of the stored accounts, taken before the current account is written. This lets
     * isQidExistedInDb detect only accounts that were signed in earlier.
     */
    private ArrayList<String> mQidInDbList          = null;

    /**
     * Written on the worker thread and read later inside the UI runnable that chooses between the
     * success dialog and the mismatch dialog.
     */
    private boolean mIsTargetServerMatch    = false;

    /**
     * Set by whichever fetch method ran last; each flag is true only if that device-list fetch
     * succeeded. The two flags together decide which dialog onWebViewFinished shows.
     */
    private boolean mIsFetchMyDeviceList    = false;
    private boolean mIsFetchSharedDeviceList    = false;

    private AlertDialog mServerNotMatchDlg  = null;

    @Override
    public String getActionBarTitleString() {
        return getResources().getString(R.string.qbu_add_nas);
    }

    @Override
    public String getActionBarSubtitleString() {
        return null;
    }

    @Override
    protected String getAppId() {
        return mAppId;
    }

    @Override
    protected String getRedirectUrl() {
        return mRedUrl;
    }

    @Override
    protected String getQidEmail() {
        // Returns the account the host activity asked for, or an empty string when the host is not
        // a QBW_QidLogin.
        if(qidLoginActivity != null) {
            return qidLoginActivity.getAssignedQidCallback();
        }
        return "";
    }

    @Override
    protected int getQidInfoVerion() {
        return mFetchQidInfoVerion;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and used later from the worker thread and from dialog callbacks, so
        // it must stay valid for the lifetime of the fragment.
        mActivity = getActivity();
        if(mActivity instanceof QBW_QidLogin){
            qidLoginActivity = (QBW_QidLogin) mActivity;
        }
        // The asset is read before init, so the app id and redirect URL are already set when the
        // base class asks for them.
        loadDataFromAsset(mActivity.getApplicationContext());
    }

    @Override
    protected boolean init(ViewGroup Container) {
        // The base init runs first. The lists and both controllers are then rebuilt on every call,
        // while an existing Vlink controller is kept.
        boolean isInit = super.init(Container);
        if(mVlinkController == null){
            mVlinkController = new VlinkController1_1(mActivity.getApplicationContext());
        }
        mQclServerList          = new ArrayList<>();
        mQidInDbList            = new ArrayList<>();
        mServerController       = new QBW_ServerController(mActivity);
        mQidController          = new QBW_QidController(mActivity);
        return isInit;
    }

    @Override
    protected void onWebViewFinished() {
        // All network and database work happens on this thread; each UI change is posted through
        // runOnUiThread.
        mGetQidThread = new Thread()
        {
            public void run()
            {
                // Recreated here as well in case init did not create it, because the thread needs
                // a controller before fetching.
                if(mVlinkController == null){
                    mVlinkController = new VlinkController1_1(mActivity.getApplicationContext());
                }
                // Blocking call that uses the access token inherited from the base class; it
                // returns false on failure.
                boolean getQidInfoSuccess = mVlinkController.fetchQid(mAccessToken);
                if(getQidInfoSuccess){
                    mQid = mVlinkController.getQIDDisplayName();
                    DebugLog.log("[QBU]---mGetQidThread: " + mQid);
                    // A fetch that succeeds but yields a null or empty display name ends the
                    // thread here, and no UI runnable is posted.
                    if(mQid == null || mQid.equals("")){
                        return;
                    }
                }else{
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have been detached while the thread ran, so each
                            // posted runnable checks isAdded before touching resources or the
                            // activity.
                            if(!isAdded()) return;
                            // The failure dialog is shown only when a progress handler exists,
                            // because it sits inside the same null check.
                            if(mProgressHandler != null){
                                mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
                                QBW_QidHelper.showGetCloudServerFailedDlg(mActivity);
                            }
                        }
                    });
                    return;
                }

                // Target-server path: the host wants one specific server linked to this account.
                if(qidLoginActivity != null && qidLoginActivity.getTargetServerCallback() != null){
                    // Tokens are stored before the comparison, so the account record exists even
                    // if a mismatch later signs the account out.
                    mQidController.writeQidInfoIntoDB(mQid, mAccessToken, mRefreshToken);

                    mIsTargetServerMatch = compareTargetServerWithCloudDeviceList();

                    if(!mIsTargetServerMatch){//sign out Qid if TargetServer does not belong to the fetched Qid
                        // Sign-out uses the raw identifier from getQid rather than the display
                        // name held in mQid.
                        String qid = mVlinkController.getQid();
                        QCL_CloudInfo cloudApi = new QCL_CloudInfo("", qid, "");
                        mVlinkController.signOutQid(cloudApi, true);
                    }

                }else{
                    // The stored list is read before this account is written, so an account stored
                    // by this same call is never counted as a duplicate.
                    mQidInDbList = mQidController.getQidListFromDB();
                    mQidController.writeQidInfoIntoDB(mQid, mAccessToken, mRefreshToken);

                    boolean isQidExisted = isQidExistedInDb();
                    // The duplicate warning appears only when the host did not assign a specific
                    // account. In that case the device lists are never fetched or merged.
                    if(isQidExisted && qidLoginActivity != null && qidLoginActivity.getAssignedQidCallback().isEmpty()){
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!isAdded()) return;
                                if(mProgressHandler != null){
                                    mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
                                }
                                showQidExistDlg();
                            }
                        });
                        return;
                    }

                    // Fetches both device lists, sets the two fetch flags, and updates the server
                    // database.
                    mergeCloudDeviceListToServerList();

                    // On this path both lists must have been fetched for success. For example, the
                    // own list succeeding while the shared list fails still shows the list failure
                    // dialog.
                    if(mIsFetchMyDeviceList && mIsFetchSharedDeviceList) {
                        mActivity.runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                if(!isAdded()) return;
                                if(mProgressHandler != null){
                                    mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
                                }
                                mActivity.setResult(Activity.RESULT_OK);
                                showQidSigninSuccessDlg();
                            }
                        });
                    }else {
                        mActivity.runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                if(!isAdded()) return;
                                if(mProgressHandler != null){
                                    mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
                                }
                                QBW_QidHelper.showGetCloudListFailedDlg(mActivity);
                            }
                        });
                    }
                    // Ends the general path, so the code below handles only the target-server
                    // path.
                    return;
                }

                // Reached only on the target-server path. If neither device list could be fetched,
                // the list failure dialog is shown instead of a result.
                if(!mIsFetchMyDeviceList && !mIsFetchSharedDeviceList) {
                    mActivity.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            if(!isAdded()) return;
                            if(mProgressHandler != null){
                                mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
                            }
                            QBW_QidHelper.showGetCloudListFailedDlg(mActivity);
                        }
                    });
                    return;
                }
                // Called on the worker thread before the result is posted to the UI.
                if(qidLoginActivity != null){
                    qidLoginActivity.beforeActivityFinishedCallBack();
                }
                mActivity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        if(!isAdded()) return;
                        if(mProgressHandler != null){
                            mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
                        }

                        // Result code 10 is set only for a matched target server, and RESULT_OK
                        // only when no target server is given. A mismatch shows a dialog whose
                        // cancel button sets result 11.
                        if(qidLoginActivity == null || qidLoginActivity.getTargetServerCallback() == null) {
                            mActivity.setResult(Activity.RESULT_OK);
                            showQidSigninSuccessDlg();
                        }else{
                            if(mIsTargetServerMatch) {
                                mActivity.setResult(10);
                                showQidSigninSuccessDlg();
                            }else {
                                showServerNotMatchDlg();
                            }
                        }
                    }
                });
            }
        };
        mGetQidThread.start();
    }

    /**
     * Parses key=value lines. The value is everything after the first '=', so "redir_url=abc"
     * gives "abc"; a line without '=' yields the whole line, because indexOf returns -1. Keys are
     * matched with contains, and only the first matching branch of each if-chain applies. The
     * alpha-site keys are used only when useAlphaSite is true, and the plain keys otherwise.
     */
    private void loadDataFromAsset(Context context){
        BufferedReader reader = null;
        InputStream inputStream = null;
        try{
            inputStream = context.getAssets().open("Vlink_Info_1_1.txt");
            if(inputStream == null) {
                return;
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String mLine;
            String mFieldValue;

            // A later line with the same key overwrites the earlier value.
            while((mLine = reader.readLine()) != null){
                mFieldValue     = mLine.substring(mLine.indexOf("=")+1);

                if(mLine.contains("package_name")){
                    mAppPackageName = mFieldValue;
                }else if(mLine.contains("app_name")){
                    mAppName        = mFieldValue;
                }else if(mLine.contains("redir_url")){
                    mRedUrl         = mFieldValue;
                }

                if(VlinkController1_1.useAlphaSite()){
                    if(mLine.contains("app_alpha_id")){
                        mAppId          = mFieldValue;
                    }else if(mLine.contains("app_alpha_key")){
                        mAppKey         = mFieldValue;
                    }
                }else{
                    if(mLine.contains("app_id")){
                        mAppId          = mFieldValue;
                    }else if(mLine.contains("app_key")){
                        mAppKey         = mFieldValue;
                    }
                }
                if(mLine.contains("fetch_qidinfo_version")){
                    if(mFieldValue != null && !mFieldValue.isEmpty()){
                        // The value must be a decimal integer. Integer.parseInt throws
                        // NumberFormatException otherwise, and that exception is not caught by the
                        // IOException handler.
                        mFetchQidInfoVerion = Integer.parseInt(mFieldValue);
                    }
                }
            }
        }catch (IOException ioException){
            DebugLog.log(ioException);
        }finally {
            try{
                if(inputStream != null)inputStream.close();
            }catch (IOException e){
                e.printStackTrace();
            }
            try{
                if(reader != null)reader.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches both device lists for mQid and merges them with the local servers into
     * mQclServerList, then writes each result server back to the server database. It does nothing
     * to the database when both fetches fail; the caller reads the flags to report that.
     */
    private void mergeCloudDeviceListToServerList(){
        DebugLog.log("[QBU]---QBW_QidLogin mergeCloudDeviceListToServerList()");

        ArrayList<CloudDeviceInfo> cloudDeviceList  = new ArrayList<>();

        // Cleared so that repeated sign-ins do not add to servers from an earlier run.
        if(mQclServerList == null){
            mQclServerList = new ArrayList<>();
        }else{
            mQclServerList.clear();
        }

        // Only the account identifier is set on the request object; the other two arguments are
        // empty.
        QCL_CloudInfo cloudApi = new QCL_CloudInfo("", mQid, "");

        // Each fetched device is passed to the controller's check before it is collected. Own
        // devices come before shared ones in cloudDeviceList.
        if(mVlinkController.fetchMyDeviceList(cloudApi)){
            mIsFetchMyDeviceList = true;
            for(int index = 0; index < mVlinkController.getMyDeviceList().size(); index++){
                mQidController.checkMyQnapCloudExist(mVlinkController.getMyDeviceList().get(index));
                cloudDeviceList.add(mVlinkController.getMyDeviceList().get(index));
            }
        }else{
            mIsFetchMyDeviceList = false;
        }

        if(mVlinkController.fetchSharedDeviceList(cloudApi)){
            mIsFetchSharedDeviceList = true;
            for(int index = 0; index < mVlinkController.getSharedToMeDeviceList().size(); index++){
                mQidController.checkMyQnapCloudExist(mVlinkController.getSharedToMeDeviceList().get(index));
                cloudDeviceList.add(mVlinkController.getSharedToMeDeviceList().get(index));
            }
        }else{
            mIsFetchSharedDeviceList = false;
        }

        if(!mIsFetchMyDeviceList && !mIsFetchSharedDeviceList){
            return;
        }

        // The fetched devices are stored against the account before the server list is merged.
        mQidController.writeCloudDeviceIntoDB(mQid, mAccessToken, mRefreshToken, cloudDeviceList);
		
        ArrayList<QCL_Server> serverList = mServerController.getServerList();

        // There are three cases: with no cloud devices the local list is reused unchanged; with no
        // local servers every cloud device becomes a new server; otherwise each local server is
        // matched by score.
        if(cloudDeviceList.size() == 0){
            mQclServerList = serverList;
        }else if(serverList.size() == 0){
            for(int j = 0; j < cloudDeviceList.size(); j++){//add new
                // Only belong types 0 and 1 are copied; a device with any other type is skipped.
                if(cloudDeviceList.get(j).getBelongType() == 0) {
                    mQclServerList.add(copyCloudDeviceToServer(cloudDeviceList.get(j), 0));
                }else if(cloudDeviceList.get(j).getBelongType() == 1){
                    mQclServerList.add(copyCloudDeviceToServer(cloudDeviceList.get(j), 1));
                }
            }
        }else{
            // Marks the cloud devices that some local server has already claimed, so they are not
            // added again as new servers.
            Boolean[] isSimilar = new Boolean[cloudDeviceList.size()];
            Arrays.fill(isSimilar, false);

            ArrayList<Integer> listScore = new ArrayList<>();
            for(int i = 0; i < serverList.size(); i++){

                // Only servers with no account or with this account are matched. Servers that
                // belong to another account pass through unchanged.
                if(serverList.get(i).getQid().isEmpty() || serverList.get(i).getQid().equals(mQid)){
                    listScore.clear();
                    for(int x = 0; x < cloudDeviceList.size(); x++){
                        listScore.add(mQidController.calculateSimilarScore(serverList.get(i), cloudDeviceList.get(x)));
                    }

                    // A negative index means no cloud device matched, and the server is kept as it
                    // is. Two local servers can claim the same device, and each is then updated
                    // from it.
                    int getMaxIndex = mQidController.maxScoreIndex(listScore);
                    if(getMaxIndex > -1){
                        isSimilar[getMaxIndex] = true;
                        if(cloudDeviceList.get(getMaxIndex).getBelongType() == 0){
                            mQclServerList.add(updateSimilarCloudDeviceToServer(serverList.get(i), cloudDeviceList.get(getMaxIndex), 0));
                        }else if(cloudDeviceList.get(getMaxIndex).getBelongType() == 1){
                            mQclServerList.add(updateSimilarCloudDeviceToServer(serverList.get(i), cloudDeviceList.get(getMaxIndex), 1));
                        }
                    }else {
                        mQclServerList.add(serverList.get(i));
                    }
                }else{
                    mQclServerList.add(serverList.get(i));
                }

            }
			
            // Cloud devices that no local server claimed are appended as new servers.
            for(int z = 0; z < cloudDeviceList.size(); z++){
                if(isSimilar[z] != true){
                    if(cloudDeviceList.get(z).getBelongType() == 0) {
                        mQclServerList.add(copyCloudDeviceToServer(cloudDeviceList.get(z), 0));
                    }else if(cloudDeviceList.get(z).getBelongType() == 1){
                        mQclServerList.add(copyCloudDeviceToServer(cloudDeviceList.get(z), 1));
                    }
                }
            }
        }

        QCL_ServerListDatabaseManager qclServerListDatabaseManager = new QCL_ServerListDatabaseManager(mActivity);
        // A server already stored under its unique id is updated without changing its list order;
        // any other server is inserted as new.
        for(int index = mQclServerList.size() - 1; index >= 0; index--){
            QCL_Server server = mQclServerList.get(index);
            String uniqueID = server.getUniqueID();
            if(mServerController.getServerByUniqueID(uniqueID) != null){
                mServerController.updateServerNoChangeOrderToDB(uniqueID, mQclServerList.get(index));
            }else{
                mServerController.newServer(mQclServerList.get(index));
            }
            // Cloud access permission is granted only when both the unique id and the account on
            // the server are non-empty.
            if(!TextUtils.isEmpty(uniqueID) && !TextUtils.isEmpty(mQclServerList.get(index).getQid())){
                qclServerListDatabaseManager.setCloudAccessPermission(uniqueID, true);
            }

        }
    }

    /**
     * Linear scan for an exact match. mQid is non-empty here, because the thread returns earlier
     * when it is empty.
     */
    private boolean isQidExistedInDb(){
        if(mQidInDbList.size() == 0){
            return false;
        }else{
            for(int i = 0; i < mQidInDbList.size(); i++){
                if(mQid.equals(mQidInDbList.get(i))){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when at least one list was fetched, it holds devices, and the best-scoring
     * device matches the target server. In that case the target, the other matching local servers
     * and the unclaimed devices are all written to the database. Each false return happens before
     * any server is written, but the fetch flags are still updated for the caller.
     */
    private boolean compareTargetServerWithCloudDeviceList(){
        if(qidLoginActivity == null){
            DebugLog.log("qidLoginActivity should not be null when compareTargetServerWithCloudDeviceList");
            return false;
        }
        DebugLog.log("[QBU]---QBW_QidLogin compareTargetServerWithCloudDeviceList()");
        ArrayList<CloudDeviceInfo> cloudDeviceList = new ArrayList<>();
        QCL_Server targetServer     = qidLoginActivity.getTargetServerCallback();
        QCL_CloudInfo cloudApi      = new QCL_CloudInfo("", mQid, "");

        if(mVlinkController.fetchMyDeviceList(cloudApi)){
            mIsFetchMyDeviceList = true;
            for(int index = 0; index < mVlinkController.getMyDeviceList().size(); index++){
                mQidController.checkMyQnapCloudExist(mVlinkController.getMyDeviceList().get(index));
                cloudDeviceList.add(mVlinkController.getMyDeviceList().get(index));
            }
        }else{
            mIsFetchMyDeviceList = false;
        }

        if(mVlinkController.fetchSharedDeviceList(cloudApi)){
            mIsFetchSharedDeviceList = true;
            for(int index = 0; index < mVlinkController.getSharedToMeDeviceList().size(); index++){
                mQidController.checkMyQnapCloudExist(mVlinkController.getSharedToMeDeviceList().get(index));
                cloudDeviceList.add(mVlinkController.getSharedToMeDeviceList().get(index));
            }
        }else{
            mIsFetchSharedDeviceList = false;
        }

        if(!mIsFetchMyDeviceList && !mIsFetchSharedDeviceList){
            return false;
        }

        if(cloudDeviceList.size() == 0){
            return false;
        }else{
            Boolean[] isSimilar = new Boolean[cloudDeviceList.size()];
            Arrays.fill(isSimilar, false);

            ArrayList<Integer> listScore = new ArrayList<>();
            for(int i = 0; i < cloudDeviceList.size(); i++){
                // Every collected device is scored against the target server, and the highest
                // score decides the match.
                listScore.add(mQidController.calculateSimilarScore(targetServer, cloudDeviceList.get(i)));
            }
            int getMaxIndex         = mQidController.maxScoreIndex(listScore);
            QCL_Server mergeServer  = null;
            if(getMaxIndex > -1){
                isSimilar[getMaxIndex] = true;
                if(cloudDeviceList.get(getMaxIndex).getBelongType() == 0){
                    mergeServer = updateSimilarCloudDeviceToServer(targetServer, cloudDeviceList.get(getMaxIndex), 0);
                }else if(cloudDeviceList.get(getMaxIndex).getBelongType() == 1){
                    mergeServer = updateSimilarCloudDeviceToServer(targetServer, cloudDeviceList.get(getMaxIndex), 1);
                }
            }else {
                return false;
            }

            //merge TargetServer to DB
            if(mergeServer != null){
                // The target is stored with updateServer, whereas the general merge path uses
                // updateServerNoChangeOrderToDB.
                mServerController.updateServer(mergeServer.getUniqueID(), mergeServer);
            }

            /** Merge unknown server which belong to input Qid in local database for cloud device **/
            ArrayList<QCL_Server> serverList = mServerController.getServerList();
            for(int index = 0; index < serverList.size(); index++){
                QCL_Server item = serverList.get(index);

                if(item.getQid().isEmpty() || item.getQid().equals(mQid)){
                    // The target server was already merged above, so it is skipped here to avoid
                    // matching it twice.
                    if(item.getUniqueID().equals(targetServer.getUniqueID())){
                        continue;
                    }
                    listScore.clear();
                    for(int x = 0; x < cloudDeviceList.size(); x++){
                        listScore.add(mQidController.calculateSimilarScore(item, cloudDeviceList.get(x)));
                    }

                    int mergeMaxIndex = mQidController.maxScoreIndex(listScore);
                    if(mergeMaxIndex > -1){
                        isSimilar[mergeMaxIndex] = true;
                        if(cloudDeviceList.get(mergeMaxIndex).getBelongType() == 0){
                            mergeServer = updateSimilarCloudDeviceToServer(item, cloudDeviceList.get(mergeMaxIndex), 0);
                        }else if(cloudDeviceList.get(mergeMaxIndex).getBelongType() == 1){
                            mergeServer = updateSimilarCloudDeviceToServer(item, cloudDeviceList.get(mergeMaxIndex), 1);
                        }
                    }

                    //merge item to DB
                    if(mergeServer != null){
                        mServerController.updateServer(mergeServer.getUniqueID(), mergeServer);
                    }
                }
            }

            /** Create new server for local data base which belong to input Qid**/
            for(int y = 0; y < cloudDeviceList.size(); y++){
                if(isSimilar[y] != true){
                    if(cloudDeviceList.get(y).getBelongType() == 0) {
                        mServerController.newServer(copyCloudDeviceToServer(cloudDeviceList.get(y), 0));
                    }else if(cloudDeviceList.get(y).getBelongType() == 1){
                        mServerController.newServer(copyCloudDeviceToServer(cloudDeviceList.get(y), 1));
                    }
                }
            }

            //update DB
            mQidController.writeCloudDeviceIntoDB(mQid, mAccessToken, mRefreshToken, cloudDeviceList);

        }
        return true;
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. OK reloads the web view for another
     * sign-in; cancel sets result 11 and closes the activity. The message is filled in with the
     * display name in mQid.
     */
    private void showServerNotMatchDlg(){
        DebugLog.log("[QBU]---QBW_QidLogin showServerNotMatchDlg()");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.qid_server_not_match_qid);

        String qidLoginMessage = getResources().getString(R.string.qid_server_not_match_qid_message);
        builder.setMessage(String.format(qidLoginMessage, mQid));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        reloadWebView();
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        mActivity.setResult(11);
                        mActivity.finish();
                    }
                });
        mServerNotMatchDlg = builder.create();
        mServerNotMatchDlg.show();
    }

    /**
     * Closes the activity when OK is tapped. The result code is set by the caller before this
     * dialog opens.
     */
    private void showQidSigninSuccessDlg()
    {
        DebugLog.log("[QBU]---QBW_QidLogin showQidSigninSuccessDlg()");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setCancelable(false);

        String dialogTitle = getResources().getString(R.string.qid_signin_success);
        builder.setTitle(dialogTitle);

        String nickName = QCL_CloudUtil.getNickInfo(getActivity(), mQid);
        // Falls back to the display name in mQid when no nickname is stored for the account.
        if(TextUtils.isEmpty(nickName)) {
            nickName = mQid;
        } else {
            nickName = QCL_CloudUtil.getNickInfo(getActivity(), mQid);
        }

        String message = getResources().getString(R.string.qid_signin_success_message);
        builder.setMessage(String.format(message, nickName));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mActivity.finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Yes reloads the web view so a different account can sign in; No closes the activity without
     * setting a result here.
     */
    private void showQidExistDlg()
    {
        DebugLog.log("[QBU]---QBW_QidLogin showExistQidDlg()");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        AlertDialog dialog = builder.setTitle(R.string.qid_duplicate_qid_title).setMessage(R.string.qid_duplicate_qid_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        reloadWebView();
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                })
                .create();
        // Only touches outside the dialog are blocked. Unlike the other two dialogs, which use
        // setCancelable(false), this one can still be dismissed with the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds a new server from a cloud device and returns null only when the device is null. Both
     * the name and the host are set to the device name. The account, tokens and belong type link
     * the server to this sign-in.
     */
    private QCL_Server copyCloudDeviceToServer(CloudDeviceInfo cloudDeviceInfo, int belongType){
        if(cloudDeviceInfo != null){
            QCL_Server qclServer = new QCL_Server();

            qclServer.setName(cloudDeviceInfo.getDeviceName());
            qclServer.setHost(cloudDeviceInfo.getDeviceName());
            qclServer.setModelName(cloudDeviceInfo.getModelName());
            qclServer.setDisplayModelName(cloudDeviceInfo.getDisplayModelName());
            qclServer.setMAC0(cloudDeviceInfo.getMac0());
            // An explicit cloud address is preferred. Otherwise the device name plus a
            // site-specific domain suffix is used, with alpha or production chosen by the
            // controller. If neither site flag is set, the address is left unset.
            if(cloudDeviceInfo.getMyQNAPcloudAddress() != null && !cloudDeviceInfo.getMyQNAPcloudAddress().equals("")) {
                qclServer.setMycloudnas(cloudDeviceInfo.getMyQNAPcloudAddress());
            }else if(cloudDeviceInfo.getDeviceName() != null && !cloudDeviceInfo.getDeviceName().equals("")){
                if(VlinkController1_1.useAlphaSite()){
                    qclServer.setMycloudnas(cloudDeviceInfo.getDeviceName() + ".alpha-myqnapcloud.com");
                }else if(VlinkController1_1.useProductionSite()){
                    qclServer.setMycloudnas(cloudDeviceInfo.getDeviceName() + ".myqnapcloud.com");
                }
            }
            qclServer.setQid(mQid);
            qclServer.setDeviceId(cloudDeviceInfo.getDeviceId());
            qclServer.setCloudDeviceBelongType(belongType);
            qclServer.setAccessToken(mAccessToken);
            qclServer.setRefreshToken(mRefreshToken);

            qclServer.setInternalHttpPort(cloudDeviceInfo.getInternalPort());
            qclServer.setInternalHttpsPort(cloudDeviceInfo.getInternalSslPort());
            qclServer.setExternalHttpPort(cloudDeviceInfo.getExternalPort());
            qclServer.setExternalHttpsPort(cloudDeviceInfo.getExternalSslPort());

            String lanIpList = "";
            for(int lanIndex = 0; lanIndex < cloudDeviceInfo.getLanIpV4List().size(); lanIndex++){
                if(lanIndex == cloudDeviceInfo.getLanIpV4List().size()-1){  //last value without ;
                    lanIpList += cloudDeviceInfo.getLanIpV4List().get(lanIndex);
                }else{
                    lanIpList += cloudDeviceInfo.getLanIpV4List().get(lanIndex) + ";";
                }
            }
            qclServer.setLocalIPstring(lanIpList);

            // setExternalIP is called once per entry, so only the last WAN address remains. With
            // no entries the external IP is not set.
            for(int wanIndex = 0; wanIndex < cloudDeviceInfo.getWanIpV4List().size(); wanIndex++){
                qclServer.setExternalIP(cloudDeviceInfo.getWanIpV4List().get(wanIndex));
            }
            return qclServer;
        }
        return null;
    }

    /**
     * Changes existServer in place and returns that same object, so the caller's list entry is
     * modified directly. The name and host are kept, while the address, ports, account and token
     * fields are overwritten from the cloud device.
     */
    private QCL_Server updateSimilarCloudDeviceToServer(QCL_Server existServer, CloudDeviceInfo cloudDeviceInfo, int belongType){
        if(cloudDeviceInfo != null){

            existServer.setModelName(cloudDeviceInfo.getModelName());
            existServer.setDisplayModelName(cloudDeviceInfo.getDisplayModelName());
            existServer.setMAC0(cloudDeviceInfo.getMac0());
            if(cloudDeviceInfo.getMyQNAPcloudAddress() != null && !cloudDeviceInfo.getMyQNAPcloudAddress().equals("")) {
                existServer.setMycloudnas(cloudDeviceInfo.getMyQNAPcloudAddress());
            }else if(cloudDeviceInfo.getDeviceName() != null && !cloudDeviceInfo.getDeviceName().equals("")){
                if(VlinkController1_1.useAlphaSite()){
                    existServer.setMycloudnas(cloudDeviceInfo.getDeviceName() + ".alpha-myqnapcloud.com");
                }else if(VlinkController1_1.useProductionSite()){
                    existServer.setMycloudnas(cloudDeviceInfo.getDeviceName() + ".myqnapcloud.com");
                }
            }
            existServer.setQid(mQid);
            existServer.setDeviceId(cloudDeviceInfo.getDeviceId());
            existServer.setCloudDeviceBelongType(belongType);
            existServer.setAccessToken(mAccessToken);
            existServer.setRefreshToken(mRefreshToken);

            existServer.setInternalHttpPort(cloudDeviceInfo.getInternalPort());
            existServer.setInternalHttpsPort(cloudDeviceInfo.getInternalSslPort());
            existServer.setExternalHttpPort(cloudDeviceInfo.getExternalPort());
            existServer.setExternalHttpsPort(cloudDeviceInfo.getExternalSslPort());

            String lanIpList = "";
            // The LAN addresses are joined the same way as in copyCloudDeviceToServer, and only
            // the last WAN entry is kept.
            for(int lanIndex = 0; lanIndex < cloudDeviceInfo.getLanIpV4List().size(); lanIndex++){
                if(lanIndex == cloudDeviceInfo.getLanIpV4List().size()-1){  //last value without ;
                    lanIpList += cloudDeviceInfo.getLanIpV4List().get(lanIndex);
                }else{
                    lanIpList += cloudDeviceInfo.getLanIpV4List().get(lanIndex) + ";";
                }
            }
            existServer.setLocalIPstring(lanIpList);

            for(int wanIndex = 0; wanIndex < cloudDeviceInfo.getWanIpV4List().size(); wanIndex++){
                existServer.setExternalIP(cloudDeviceInfo.getWanIpV4List().get(wanIndex));
            }

            return existServer;
        }
        return null;
    }

    @Override
    protected int getCloudServerSiteType(){ return 3;  }
}
