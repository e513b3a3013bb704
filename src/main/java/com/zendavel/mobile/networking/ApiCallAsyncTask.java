/*
 * Runs one API request off the main thread, shows a progress dialog while it runs, and passes the
 * result to an ApiCallAsyncTaskDelegate on the main thread. onPreExecute shows the dialog.
 * doInBackground checks connectivity and hands the request model to an APICall. onPostExecute
 * sorts the response by HTTP status and by any status_code field in its JSON body, then calls the
 * delegate. The dialog's dismiss listener and onPostExecute share two flags: closing the dialog
 * before the result arrives asks APICall to disconnect and turns the later callback into
 * onApiCancelled. The model and delegate must be set before the task starts.
 */
package com.zendavel.mobile.networking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.zendavel.login.naslogin.ServerLogin;
import com.zendavel.mobile.models.Restore;
import com.zendavel.mobile.mycontacts.CommonResource;
import com.zendavel.mobile.qnaplogin.utility.AlertMessage;
import com.zendavel.mobile.qnaplogin.utility.AppConstants;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;
import com.zendavel.mobile.qnaplogin.utility.NetworkUtils;
import com.zendavel.qtshttp.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCallAsyncTask extends AsyncTask<Void,Void,ApiResponseModel> implements AppConstants {
    private ApiCallAsyncTaskDelegate delegate;
    private AbstractApiModel requestModel;
    private Context context;
    private Activity activity;
    private ProgressDialog progressDialog;
    private String progressBarTitle;
    private String progressBarMsg;
    private boolean isProgressBarCancellable;
    private APICall javaAPICall;
    /**
     * isPostExceuted is set as soon as onPostExecute starts. isDismmissed is set only by the
     * dismiss listener, when the dialog closes before that, and it marks the call as cancelled by
     * the user.
     */
    private boolean isDismmissed, isPostExceuted;
    private boolean isCustomProgress;

    /**
     * The context must be an Activity, since it is cast to one here and that Activity hosts the
     * progress dialog. When isCustomProgress is true, the dialog shows with no title, message or
     * dismiss listener, so closing it does not cancel the call.
     */
    public ApiCallAsyncTask(ApiCallAsyncTaskDelegate argDelegate,AbstractApiModel argRequestModel,Context argContext,String argProgressBarTitle, String argProgressBarMsg,int logLevel,boolean isCustomProgress) {
        delegate = argDelegate;
        this.requestModel = argRequestModel;
        this.context = argContext;
        this.activity = (Activity)this.context;
        progressBarTitle = argProgressBarTitle;
        progressBarMsg = argProgressBarMsg;
        this.isCustomProgress = isCustomProgress;
        javaAPICall = new APICall();
    }

    /**
     * With only a Context, activity stays null. No progress dialog is shown, and the
     * session-expired and server-error dialogs in onPostExecute are skipped. The model and
     * delegate must be supplied through the setters.
     */
    public ApiCallAsyncTask(Context context) {
        this.context = context;
        progressBarTitle = "";
        progressBarMsg = "Loading...";
        isProgressBarCancellable = false;
        javaAPICall = new APICall();
    }

    /**
     * Same defaults as the Context constructor, but here the Activity also hosts the progress
     * dialog.
     */
    public ApiCallAsyncTask(Activity activity) {
        this.context = activity;
        this.activity = activity;
        progressBarTitle = "";
        progressBarMsg = "Loading...";
        isProgressBarCancellable = false;
        javaAPICall = new APICall();
    }

    public void setProgressBarTitle(String progressBarTitle) {
        this.progressBarTitle = progressBarTitle;
    }

    public void  setProgressBarMessage(String progressBarMsg) {
        this.progressBarMsg = progressBarMsg;
    }

    public void setProgressBarCancellable(boolean isProgressBarCancellable) {
        this.isProgressBarCancellable = isProgressBarCancellable;
    }

    public void setApiModel(AbstractApiModel argRequestModel) {
        this.requestModel = argRequestModel;
    }

    public void setApiCallAsyncTaskDelegate(ApiCallAsyncTaskDelegate argDelegate) {
        delegate = argDelegate;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog();
    }

    protected ApiResponseModel doInBackground(Void... params) {
        // A negative value raises this thread's priority one step above the default of zero, since
        // lower numbers mean higher priority on Android.
        android.os.Process.setThreadPriority(-1);
        // When the device is offline, a locally built error model is returned and callApi never
        // runs. If both activity and context are null, no check is made.
        if(activity != null && !NetworkUtils.isNetworkAvailable(activity)) {
            return CommonUtils.getErrorReponceModel(context.getString(R.string.noNetwork));
        }
        if(context != null && !NetworkUtils.isNetworkAvailable(context)) {
            return CommonUtils.getErrorReponceModel(context.getString(R.string.noNetwork));
        }
        return this.javaAPICall.callApi(this.requestModel);
    }

    protected void onPostExecute(ApiResponseModel result) {
        // Set first so that the dialog dismissals later in this method are not taken by the
        // dismiss listener as a user cancellation.
        isPostExceuted = true;
        // A status code of 0 only adds a toast; processing then carries on with the same result.
        if(result.getStatusCode() == 0){
            Toast.makeText(context,context.getString(R.string.noNetwork), Toast.LENGTH_SHORT).show();
        }
        // Codes above 400 go straight to the delegate without reading the body or checking
        // isDismmissed; 400 itself falls through to the JSON branch. The delegate call sits in
        // finally, so it still runs if dismissing the dialog throws.
        if(result.getStatusCode() > 400){
            try{
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                delegate.apiCallResult(result);
            }
            return;
        }else if(CommonResource.isSSLRedirect(result.getStatusCode())){
            stopProgressDialog();
            delegate.apiCallResult(result);
            return;
        }else {
            try {
                // Any other body is parsed as JSON to look for an application-level status_code.
                // Neither handled code stops the normal delegate call at the end of the method.
                JSONObject jsonObject = new JSONObject(result.getResponseData());
                if (jsonObject.has("status_code")) {
                    int statuscode = jsonObject.getInt("status_code");
                    switch (statuscode) {
                        // restore notice
                        case 11000:
                            // Code 11000 wraps the message in a Restore event and posts it on the
                            // default EventBus for any subscriber.
                            Restore restore = new Restore();
                            restore.setMessage(jsonObject.getString("message"));
                            EventBus.getDefault().post(restore);
                            break;
                        // session expired, send the user back to login
                        case 10007:
                            // Code 10007 needs a host activity. Confirming the dialog opens
                            // ServerLogin and finishes the current screen; without an activity
                            // nothing is shown.
                            if(activity != null) {
                                AlertMessage.showSingleBtnDialog(activity, new AlertMessage.ResultSubmit() {
                                    @Override
                                    public void onSubmit(String value) {
                                        Intent intent = new Intent(activity, ServerLogin.class);
                                        activity.startActivity(intent);
                                        activity.finish();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }, activity.getString(com.zendavel.mobile.mycontacts.R.string.str_session_timeout_msg));
                                break;
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not valid JSON shows a server error alert when an activity is
                // present, and the result still reaches the delegate below.
                if(activity != null) {
                    AlertMessage.showAlert(activity, null, activity.getString(com.zendavel.mobile.mycontacts.R.string.str_server_error), true);
                }
            }
        }
        // If the user closed the dialog while the request ran, the delegate gets onApiCancelled
        // instead of the result. Both branches make the same call, so it is skipped only when the
        // delegate or the context is null.
        if (isDismmissed) {
            if (delegate != null && activity != null && !activity.isFinishing()) {
                delegate.onApiCancelled();
            } else if (delegate != null && context != null) {
                delegate.onApiCancelled();
            }
            return;
        }
        // The same rule applies to the normal result: it is delivered whenever delegate and
        // context are non-null. The listed exceptions thrown inside the delegate, such as Gson
        // parse errors or showing a window on a closed activity, are only logged, so the dialog
        // below is still dismissed.
        try {
            if(delegate!=null && activity!=null && !activity.isFinishing()) {
                delegate.apiCallResult(result);
            } else if(delegate!=null && context!=null) {
                delegate.apiCallResult(result);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        } catch(WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch(IllegalStateException e) {
            e.printStackTrace();
        }
        // Dismissed after the delegate runs, so the dialog stays up while the delegate handles the
        // result.
        try{
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs instead of onPostExecute when the task is cancelled, so the dialog is closed here.
     * Because isPostExceuted is still false, the dismiss listener then marks the call dismissed
     * and requests disconnection.
     */
    protected void onCancelled () {
        if(progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onCancelled();
    }

    public void showProgressDialog() {
        try {
            // A dialog is created only when there is an activity and a non-null message. Failures
            // while showing it, for example a window token error, are logged, and the task goes on
            // without a dialog.
            if(progressBarMsg != null && activity!=null)
            {
                if(isCustomProgress)
                {
                    progressDialog = new ProgressDialog(activity);
                }
                else {
                    progressDialog = new ProgressDialog(activity);
                    if (progressBarTitle != null)
                        progressDialog.setTitle(progressBarTitle);
                    progressDialog.setMessage(progressBarMsg);
                    // The back key may cancel the dialog, which fires the dismiss listener; a
                    // touch outside may not.
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(true);
                    progressDialog.setOnDismissListener(new ProgressBarOnDismissListener());
                }
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the task on the shared thread pool, so several API tasks can run at once rather than
     * one after another on AsyncTask's default serial executor.
     */
    public void execute(AsyncTask<Void, Void, ApiResponseModel> apiCallAsyncTask) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void stopProgressDialog() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private class ProgressBarOnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // A dismissal counts as a cancellation only before onPostExecute has begun. In that
            // case it also aborts the running request through APICall.
            if(!isPostExceuted){
                isDismmissed = true;
                javaAPICall.requestDisconnection();
            }
        }
    }
}
