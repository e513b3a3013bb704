/*
 * Asks for the private-contacts password, trades it for a secondary token through an asynchronous
 * API call, and hands the token on. onCreateDialog inflates the layout and initUI binds the views
 * that the OK handler, isInputValid and the result handler all read. The OK and Cancel handlers
 * are attached in onShow, so the dialog stays open while validation or wrong-password errors are
 * shown. On success the token is saved in AppPreferences, delivered to the target fragment and the
 * optional completion listener, and the dialog closes. The forgot-password link replaces this
 * dialog with ForgotPasswordDialog.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.zendavel.mobile.common.CommonFunctions;
import com.zendavel.mobile.custominterface.IOnCompleteListener;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.utils.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateContactPasswordDialog extends DialogFragment {

    private View rootView;
    private EditText mPasswordEditText;
    private Context mContext;
    private TextInputLayout mPasswordTextInput;
    private IOnCompleteListener onCompleteListener;

    public PrivateContactPasswordDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog supplies the container; rootView must
        // exist before initUI runs.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.private_contact_password_dialog, null);
        mContext = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        builder.setCancelable(false);
        builder.setTitle(R.string.str_private_contact_password_dialog_title);
        builder.setMessage(R.string.str_private_contact_password_dialog_message);
        // No listener is passed here, since a builder-supplied listener would close the dialog on
        // every click. The real handler replaces the button's click listener in onShow.
        builder.setPositiveButton(getString(com.zendavel.qtshttp.R.string.qbu_ok), null);
        builder.setNegativeButton(getString(com.android.camera.R.string.str_cancel), null);
        final AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        // Must run before the dialog is shown, because the button handlers read mPasswordEditText
        // and mPasswordTextInput.
        initUI();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // AlertDialog buttons can only be fetched once the dialog is showing, so this
                // setup lives in onShow.
                Button button = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setText(getString(com.zendavel.qtshttp.R.string.qbu_ok));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogManager.hideKeyboard(mContext, mPasswordEditText);
                        if(isInputValid()){
                            // Validation checks the trimmed text, but the untrimmed text is what
                            // gets encoded and sent.
                            fetchSecondaryToken(CommonFunctions.getEncodedPassword(mPasswordEditText.getText().toString()));
                        }
                    }
                });

                Button button1 = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                button1.setText(getString(com.android.camera.R.string.str_cancel));
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.hideKeyboard(mContext, mPasswordEditText);
                        dismiss();
                    }
                });
            }
        });
        // Also makes the fragment itself non-cancelable, so the back button cannot close it; only
        // Cancel, success or the forgot-password link do.
        setCancelable(false);
        return alert;
    }

    /**
     * Builds the secondary-token request and runs it asynchronously; the outcome arrives in
     * PrivateContactSecondaryTokenAsyncTaskResultHandler.apiCallResult.
     */
    private void fetchSecondaryToken(String password) {
        AbstractApiModel fetchSecondaryToken = ApiModelForRequest.getInstance().getSecondaryToken(getActivity(),password);
        new ApiCallAsyncTask(new PrivateContactSecondaryTokenAsyncTaskResultHandler(),
                fetchSecondaryToken, getActivity(), null,null,0,false)
                .execute();
    }

    /**
     * Optional; when set, it receives the same Intent that the target fragment gets on success.
     */
    public void setOnCompleteListener(IOnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * Success needs status code 200, a body that parses as JSON, a true "status" field and a
     * non-empty data.secondary_token. An empty token or any other parsed reply shows the
     * wrong-password error and leaves the dialog open. A null response, an unparseable body or a
     * missing "status" field shows no error at all.
     */
    private class PrivateContactSecondaryTokenAsyncTaskResultHandler implements ApiCallAsyncTaskDelegate {
        private static final String DATA_KEY = "data";
        private static final String SECONDARY_TOKEN_KEY = "secondary_token";

        @Override
        public void apiCallResult(ApiResponseModel apiResponseModel) {

            // Clears any earlier error first, so a retry does not keep showing a stale message.
            mPasswordTextInput.setError("");
            mPasswordTextInput.setErrorEnabled(false);

            if (apiResponseModel != null){

                JSONObject secondaryTokenResponse = null;
                try {
                    secondaryTokenResponse = new JSONObject(apiResponseModel.getResponseData());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try{
                    // getBoolean throws JSONException when "status" is absent; the outer catch
                    // then skips both branches.
                    if (apiResponseModel != null && apiResponseModel.getStatusCode() == 200 &&
                            secondaryTokenResponse != null && secondaryTokenResponse.getBoolean("status")) {
                        try {
                            String secondaryToken = secondaryTokenResponse.getJSONObject(DATA_KEY)
                                    .getString(SECONDARY_TOKEN_KEY);
                            // A reply that reports success but carries an empty token is treated
                            // as a wrong password.
                            if (TextUtils.isEmpty(secondaryToken)){
                                mPasswordTextInput.setError(getString(com.zendavel.qtshttp.R.string.str_wrong_password));
                                mPasswordTextInput.setErrorEnabled(true);
                                return;
                            }
                            Intent data = new Intent();
                            // The token is stored under the same "secondary_token" key both in the
                            // result Intent and in app preferences.
                            data.putExtra(SECONDARY_TOKEN_KEY, secondaryToken);
                            AppPreferences.getAppPreferences(mContext).putString("secondary_token", secondaryToken);
                            // Delivers RESULT_OK and the token using the target request code the
                            // caller registered.
                            if (getTargetFragment() != null)
                                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);

                            if (onCompleteListener != null){
                                onCompleteListener.onComplete(data);
                            }

                            // Only this path closes the dialog; every failure path leaves it open
                            // for another try.
                            dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (secondaryTokenResponse != null) {
                        try {

                            mPasswordTextInput.setError(getString(com.zendavel.qtshttp.R.string.str_wrong_password));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mPasswordTextInput.setErrorEnabled(true);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onApiCancelled() {

        }
    }




    /**
     * Binds the fields used by validation and by the result handler. The forgot-password link
     * opens ForgotPasswordDialog first and then closes this dialog.
     */
    private void initUI() {
        mPasswordEditText = rootView.findViewById(R.id.password_edittext);
        mPasswordTextInput = rootView.findViewById(R.id.password_textinputlayout);

        rootView.findViewById(R.id.forgot_password_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openForgotPasswordDialog();
                dismiss();
            }
        });
    }

    private void openForgotPasswordDialog() {
        ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog();
        // mContext is cast to AppCompatActivity, so the host activity must be one.
        forgotPasswordDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), ForgotPasswordDialog.class.getName());
    }

    /**
     * Whitespace-only input counts as empty: "  " trims to "" and shows the field-empty error.
     * Valid input clears any earlier error.
     */
    private boolean isInputValid() {
        String passwordStr = mPasswordEditText.getText().toString().trim();
        if(TextUtils.isEmpty(passwordStr)){
            mPasswordTextInput.setError(getString(R.string.str_field_empty));
            mPasswordTextInput.setErrorEnabled(true);
            return false;
        }else{
            mPasswordTextInput.setError("");
            mPasswordTextInput.setErrorEnabled(false);
        }
        return true;
    }
}
