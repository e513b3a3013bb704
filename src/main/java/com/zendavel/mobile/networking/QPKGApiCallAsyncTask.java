/*
 * Runs one API request off the main thread while an optional progress dialog is shown, then hands
 * the response to a delegate on the main thread. The request model and delegate are set through
 * the full constructor or setters before execution. If the dialog is dismissed before the result
 * arrives, a shared flag is set and the request is told to disconnect, so the delegate gets a
 * cancellation callback instead of the result. A 504 response goes to neither delegate callback;
 * it is read as an XML message and shown in an alert.
 */
package com.zendavel.mobile.networking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.zendavel.mobile.qnaplogin.model.MessageModel;
import com.zendavel.mobile.qnaplogin.utility.AlertMessage;
import com.zendavel.mobile.qnaplogin.utility.AppConstants;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;
import com.zendavel.mobile.qnaplogin.utility.NetworkUtils;
import com.zendavel.qtshttp.R;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * API Call Asynctask which helps to use same code for many Apis
 */
public class QPKGApiCallAsyncTask extends AsyncTask<Void, Void, ApiResponseModel> implements AppConstants {

    private Activity activity;
    private Context context;
    private String progressBarTitle;
    private String progressBarMsg;
    private boolean isProgressBarCancellable;
    private AbstractApiModel requestModel;
    private ApiCallAsyncTaskDelegate delegate;

    /**
     * Set at the very start of onPostExecute so that dismissing the dialog after completion is not
     * taken as a user cancel.
     */
    private boolean isPostExceuted;
    private ProgressDialog progressDialog;
    private final APICall javaAPICall;
    /**
     * Set only by the dismiss listener, which runs before onPostExecute; onPostExecute then
     * reports cancellation instead of the result.
     */
    private boolean isDismmissed;


    /**
     * Uses the defaults title "", message "Loading..." and a non-cancellable dialog; the request
     * model and delegate must be set with the setters before execution.
     */
    public QPKGApiCallAsyncTask(Activity context ) {
        super();

        this.context = context;
        this.activity = context;
        progressBarTitle = "";
        progressBarMsg = "Loading...";
        isProgressBarCancellable = false;
        javaAPICall = new APICall();
    }

    public QPKGApiCallAsyncTask(ApiCallAsyncTaskDelegate delegate, AbstractApiModel requestModel,
                                Context context, String progressBarTitle, String progressBarMsg, boolean isProgressBarCancellable) {
        super();
        this.delegate = delegate;
        this.requestModel = requestModel;
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.progressBarTitle = progressBarTitle;
        this.progressBarMsg = progressBarMsg;
        this.isProgressBarCancellable = isProgressBarCancellable;
        javaAPICall = new APICall();
    }

    public void setProgressBarTitle(String progressBarTitle) {
        this.progressBarTitle = progressBarTitle;
    }

    public void setProgressBarMessage(String progressBarMsg) {
        this.progressBarMsg = progressBarMsg;
    }

    public void setProgressBarCancellable(boolean isProgressBarCancellable) {
        this.isProgressBarCancellable = isProgressBarCancellable;
    }

    public void setApiModel(AbstractApiModel requestModel) {
        this.requestModel = requestModel;
    }

    public void setApiCallAsyncTaskDelegate(ApiCallAsyncTaskDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A null message means no dialog is shown, so no dismiss listener exists and the task
        // cannot be cancelled through the dialog.
        if(progressBarMsg != null) {
            progressDialog = new ProgressDialog(activity);
            if (progressBarTitle != null) {
                progressDialog.setTitle(progressBarTitle);
            }
            progressDialog.setMessage(progressBarMsg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(isProgressBarCancellable);
            // Dismissing the dialog before the result arrives is what turns the call into a
            // cancellation.
            progressDialog.setOnDismissListener(new ProgressBarOnDismissListener());
            progressDialog.show();
        }
    }

    @Override
    protected ApiResponseModel doInBackground(Void... params) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

        // Skip the API call when no network is available
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return CommonUtils.getErrorReponceModel(activity.getString(R.string.noNetwork));
        }

        return javaAPICall.callApi(requestModel);
    }

    @Override
    protected void onPostExecute(ApiResponseModel mApiResponseModel) {
        isPostExceuted = true;
        try {
            // A 504 body is parsed as a message model; a parse failure is only logged and no alert
            // is shown, but the dialog is still dismissed and the delegate is not called.
            if(mApiResponseModel.getStatusCode() == 504) {
                Serializer serializer = new Persister();
                MessageModel messageModel = null;
                try {
                    messageModel = serializer.read(MessageModel.class, mApiResponseModel.getResponseData());
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                if(messageModel != null) {
                    boolean mIsCloseActivity = true;
                    AlertMessage.showAlert(activity, null, messageModel.getMessage(), mIsCloseActivity);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }

            if(this.isDismmissed) {

                // Both branches make the same call, so the delegate is notified even when the
                // activity is finishing, as long as a context is held.
                if(delegate != null && activity != null && !activity.isFinishing()) {
                    delegate.onApiCancelled();
                }else if(delegate!= null && context != null) {
                    delegate.onApiCancelled();
                }
                return;
            }

            if (delegate != null && activity != null && !activity.isFinishing()) {
                delegate.apiCallResult(mApiResponseModel);
            }else if(delegate != null && context != null) {
                delegate.apiCallResult(mApiResponseModel);
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancelled() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onCancelled();
    }

    public void execute(AsyncTask<Void, Void, ApiResponseModel > task) {
        // On API 12 and below the plain execute is used; later versions use the thread pool so
        // this task does not queue behind other tasks on the default serial executor.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
            execute();
        } else {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private class ProgressBarOnDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // When the task has already finished, this dismissal is the normal cleanup from
            // onPostExecute, so no disconnect is requested.
            if(isPostExceuted) {
                return;
            }
            isDismmissed = true;
            javaAPICall.requestDisconnection();
        }
    }
}
