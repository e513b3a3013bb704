/*
 * Resets the user's high-security password after they answer their security question. initUI()
 * binds the views, hooks focus and text listeners and starts a request for the user's question
 * code; its handler stores the code as the question field's tag and shows a readable question.
 * Typing an answer reveals the two password fields, and leaving a field validates it without
 * moving focus. The positive button validates answer, new password and confirmation in that order;
 * if all pass, resetHSP() sends the encoded password, the answer and the question code, and a
 * successful reply shows a toast and dismisses.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.zendavel.mobile.common.CommonFunctions;
import com.zendavel.mobile.models.CommonResponse;
import com.zendavel.mobile.models.HSPResetReq;
import com.zendavel.mobile.models.UserSecurityQuestionResponse;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.utility.Constants;

public class ForgotPasswordDialog extends DialogFragment {
    private EditText passwordEditText, confirmPasswordEditText, ansEditText, securityQuestionEditText;
    private TextInputLayout passwordTextInputLayout, confirmPasswordTextInputLayout, ansTextInputLayout;
    private View rootView;
    private Context mContext;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.forgotpassword_dialog, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setView(rootView);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle(R.string.str_forgot_password);
        alertBuilder.setMessage(R.string.str_forgot_password_dialog_message);
        // Null listeners keep the builder from attaching handlers that close the dialog; the real
        // ones are set in onShow(), so a failed validation leaves the dialog open for correction.
        alertBuilder.setPositiveButton(getString(com.zendavel.qtshttp.R.string.qbu_ok), null);
        alertBuilder.setNegativeButton(getString(com.android.camera.R.string.str_cancel), null);

        final AlertDialog alert = alertBuilder.create();
        alert.setCancelable(false);
        initUI();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setText(getString(com.zendavel.qtshttp.R.string.qbu_ok));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The keyboard is hidden before validation, which may then move focus to
                        // the first bad field and ask for the keyboard again.
                        DialogManager.hideKeyboard(mContext, ansEditText);
                        if (isValidInput()) {
                            resetHSP();
                        }
                    }
                });

                Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setText(getString(com.android.camera.R.string.str_cancel));
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.hideKeyboard(mContext, ansEditText);
                        dismiss();
                    }
                });


            }
        });


        return alert;
    }

    private boolean isValidInput() {

        // && stops at the first failure, so only that field gets its error and focus; e.g. an
        // empty answer leaves both password fields unchecked and without messages.
        return validateSecurityAnswer(true) && validateNewPassword(true) && validateConfirmNewPassword(true);

    }

    /**
     * showErrorMessage only decides whether focus moves to the field; the error text is set either
     * way, and clearing it also disables the layout's error area. The two password validators
     * follow the same pattern.
     */
    private boolean validateSecurityAnswer(boolean showErrorMessage) {

        if (TextUtils.isEmpty(ansEditText.getText().toString().trim())) {
            ansTextInputLayout.setError(getString(R.string.str_field_empty));
            ansTextInputLayout.setErrorEnabled(true);
            if (showErrorMessage) {
                requestFocus(ansEditText);
            }
            return false;
        } else {
            ansTextInputLayout.setError("");
            ansTextInputLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Checks run in order and the first failing one sets the message: blank after trimming, any
     * space character, fewer than 6 or more than 24 characters after trimming. E.g. "abc12" fails
     * the minimum, a 25-character password fails the maximum, and "abc 123" fails the space check
     * before its length is checked.
     */
    private boolean validateNewPassword(boolean showErrorMessage) {

        if (TextUtils.isEmpty(passwordEditText.getText().toString().trim())) {
            passwordTextInputLayout.setError(getString(R.string.str_field_empty));
            passwordTextInputLayout.setErrorEnabled(true);
            if (showErrorMessage) {
                requestFocus(passwordEditText);
            }
            return false;
        } else if (passwordEditText.getText().toString().contains(" ")) {
            passwordTextInputLayout.setError(getString(R.string.str_password_with_space_error));
            passwordTextInputLayout.setErrorEnabled(true);
            if (showErrorMessage) {
                requestFocus(passwordEditText);
            }
            return false;
        } else if (passwordEditText.getText().toString().trim().length() < 6) {
            passwordTextInputLayout.setError(getString(R.string.str_password_min_char_limit_error));
            passwordTextInputLayout.setErrorEnabled(true);
            if (showErrorMessage) {
                requestFocus(passwordEditText);
            }
            return false;
        } else if (passwordEditText.getText().toString().trim().length() > 24) {
            passwordTextInputLayout.setError(getString(R.string.str_password_char_limit_error));
            passwordTextInputLayout.setErrorEnabled(true);
            if (showErrorMessage) {
                requestFocus(passwordEditText);
            }
            return false;

        } else {
            passwordTextInputLayout.setError("");
            passwordTextInputLayout.setErrorEnabled(false);
            return true;
        }
    }

    private boolean validateConfirmNewPassword(boolean showErrorMessage) {

        if (TextUtils.isEmpty(confirmPasswordEditText.getText().toString().trim())) {
            confirmPasswordTextInputLayout.setError(getString(R.string.str_field_empty));
            confirmPasswordTextInputLayout.setErrorEnabled(true);
            if (showErrorMessage) {
                requestFocus(confirmPasswordEditText);
            }
            return false;
        } else if (!confirmPasswordEditText.getText().toString().equals(passwordEditText.getText().toString())) {
            confirmPasswordTextInputLayout.setError(getString(R.string.str_new_confirm_password_does_not_match));
            confirmPasswordTextInputLayout.setErrorEnabled(true);
            if (showErrorMessage) {
                requestFocus(confirmPasswordEditText);
            }
            return false;
        } else {
            confirmPasswordTextInputLayout.setError("");
            confirmPasswordTextInputLayout.setErrorEnabled(false);
            return true;
        }
    }

    private void resetHSP() {

        HSPResetReq hspResetReq = new HSPResetReq();
        // Only the new password goes through getEncodedPassword(); the answer is sent as typed,
        // untrimmed, although validation trimmed it.
        hspResetReq.setNew_high_security_password(CommonFunctions.getEncodedPassword(passwordEditText.getText().toString()));
        hspResetReq.setSecurity_answer(ansEditText.getText().toString());
        // The question code comes from the tag set by the question lookup. If that lookup failed
        // or has not returned, the tag is null, so the lookup is run again and nothing is sent.
        Object questionTag = securityQuestionEditText.getTag();
        if (questionTag == null) {
            checkUserHasSetPasswordOrNot();
            return;
        }
        // toString() returns the code string stored on the tag by the lookup handler.
        hspResetReq.setSecurity_question(questionTag.toString());

        AbstractApiModel abstractApiModel = ApiModelForRequest.getInstance().getHSPResetListApiModel(mContext, hspResetReq);
        // The request runs asynchronously and its reply goes to mHSPResetAsyncTaskResultHandler;
        // the dialog stays open until that handler sees success.
        ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(mHSPResetAsyncTaskResultHandler, abstractApiModel, getActivity(), null, getString(com.zendavel.qtshttp.R.string.str_loading), 1, false);
        apiCallAsyncTask.execute();

    }

    /**
     * Only a result with the expected status code whose parsed body reports success shows the
     * confirmation toast and dismisses. A body reporting failure shows its message, with one
     * server message (compared ignoring case) swapped for a localized wrong-password text. A null
     * result, another status code or a body that parses to null gives no feedback and leaves the
     * dialog open.
     */
    private ApiCallAsyncTaskDelegate mHSPResetAsyncTaskResultHandler = new ApiCallAsyncTaskDelegate() {

        @Override
        public void apiCallResult(ApiResponseModel result) {
            if (result != null && result.getStatusCode() == Constants.STATUS_CODE) {

                Gson gson = new Gson();
                CommonResponse response = gson.fromJson(result.getResponseData(), CommonResponse.class);
                if (response != null && response.isStatus()) {

                    Toast.makeText(mContext, R.string.str_hsp_reset, Toast.LENGTH_LONG).show();
                    dismiss();
                } else if (response != null) {
                    if (response.getMessage().equalsIgnoreCase("Wrong High Security password")) {
                        Toast.makeText(mContext, getResources().getString(com.zendavel.qtshttp.R.string.str_wrong_password), Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_LONG).show();
                }
            }


        }

        @Override
        public void onApiCancelled() {

        }
    };

    /**
     * On success with a non-empty code, stores the raw code as the question field's tag, which
     * resetHSP() sends back, and shows a localized question for each of the eight known codes; an
     * unknown code is shown as is. Any other outcome leaves the tag as it was, so it stays null
     * until a lookup succeeds.
     */
    private ApiCallAsyncTaskDelegate mCheckHSPSetOrNotAsyncTaskResultHandler = new ApiCallAsyncTaskDelegate() {

        @Override
        public void apiCallResult(ApiResponseModel result) {
            if (result != null && result.getStatusCode() == Constants.STATUS_CODE) {

                Gson gson = new Gson();
                UserSecurityQuestionResponse response = gson.fromJson(result.getResponseData(), UserSecurityQuestionResponse.class);
                if (response != null && response.isStatus()) {

                    // response.getData() may be null, so the nested code is read only when that
                    // object exists.
                    String questionCode = response.getData() != null ? response.getData().getData() : null;

                    if (response.getData() != null && !TextUtils.isEmpty(questionCode)) {
                        securityQuestionEditText.setTag(questionCode);

                        if (questionCode.equals("SECURITY_Q_PET_NAME")) {
                            securityQuestionEditText.setText(getString(R.string.str_question_pet_name));
                        } else if (questionCode.equals("SECURITY_Q_FAVORITE_COLOR")) {
                            securityQuestionEditText.setText(getString(R.string.str_question_color));
                        } else if (questionCode.equals("SECURITY_Q_NICK_NAME")) {
                            securityQuestionEditText.setText(getString(R.string.str_question_nickname));
                        } else if (questionCode.equals("SECURITY_Q_SPOUSE")) {
                            securityQuestionEditText.setText(getString(R.string.str_question_partner));
                        } else if (questionCode.equals("SECURITY_Q_CHILDHOOD_FRIEND")) {
                            securityQuestionEditText.setText(getString(R.string.str_question_friend));
                        } else if (questionCode.equals("SECURITY_Q_FIRST_JOB")) {
                            securityQuestionEditText.setText(getString(R.string.str_question_job));
                        } else if (questionCode.equals("SECURITY_Q_BORN")) {
                            securityQuestionEditText.setText(getString(R.string.str_question_born));
                        } else if (questionCode.equals("SECURITY_Q_FIRST_SCHOOL")) {
                            securityQuestionEditText.setText(getString(R.string.str_question_school));
                        } else
                            securityQuestionEditText.setText(questionCode);
                    }
                }
            }


        }

        @Override
        public void onApiCancelled() {

        }
    };

    /**
     * Casts mContext to Activity, relying on initUI() having set it from getActivity(). When the
     * view takes focus, the window is asked to keep the soft keyboard visible.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Attached to the answer and both password fields; when one loses focus it reruns that field's
     * validator with showErrorMessage false, so the error text updates without moving focus.
     * Gaining focus does nothing.
     */
    private class CustomFocusChangeListener implements android.view.View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean isfocused) {

            if (isfocused) {

            } else {

                switch (view.getId()) {
                    case R.id.security_ans_edittext:

                        if (!isfocused) {
                            validateSecurityAnswer(false);
                        }
                        break;
                    case R.id.password_edittext:

                        if (!isfocused) {
                            validateNewPassword(false);
                        }
                        break;
                    case R.id.confirm_password_edittext:

                        if (!isfocused) {
                            validateConfirmNewPassword(false);
                        }
                        break;


                }
            }
        }
    }

    /**
     * Runs from onCreateDialog() and sets mContext first, because the request builders, toasts and
     * requestFocus() all use it.
     */
    private void initUI() {
        mContext = getActivity();
        securityQuestionEditText = (EditText) rootView.findViewById(R.id.security_question_edittext);
        ansEditText = (EditText) rootView.findViewById(R.id.security_ans_edittext);
        ansTextInputLayout = (TextInputLayout) rootView.findViewById(R.id.security_ans_textinput);
        passwordEditText = (EditText) rootView.findViewById(R.id.password_edittext);
        confirmPasswordEditText = (EditText) rootView.findViewById(R.id.confirm_password_edittext);
        passwordTextInputLayout = (TextInputLayout) rootView.findViewById(R.id.password_textinput);
        confirmPasswordTextInputLayout = (TextInputLayout) rootView.findViewById(R.id.confirm_password_textinput);

        // Each field gets its own listener instance; the listener switches on the view id to pick
        // the validator.
        ansEditText.setOnFocusChangeListener(new CustomFocusChangeListener());
        passwordEditText.setOnFocusChangeListener(new CustomFocusChangeListener());
        confirmPasswordEditText.setOnFocusChangeListener(new CustomFocusChangeListener());

        ansEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }


            // Shows the password fields only while the trimmed answer is non-empty and hides them
            // again when it is cleared; before the first edit their visibility comes from the
            // layout.
            @Override
            public void afterTextChanged(Editable editable) {

                if (!TextUtils.isEmpty(ansEditText.getText().toString().trim())) {
                    passwordTextInputLayout.setVisibility(View.VISIBLE);
                    confirmPasswordTextInputLayout.setVisibility(View.VISIBLE);
                } else {
                    passwordTextInputLayout.setVisibility(View.GONE);
                    confirmPasswordTextInputLayout.setVisibility(View.GONE);
                }

            }
        });

        // Starts the question lookup as soon as the views exist, so the question can arrive while
        // the user is still typing.
        checkUserHasSetPasswordOrNot();
    }

    /**
     * Fills in the user's security question. Without a successful response the question stays
     * empty and submitting in resetHSP() runs this lookup again instead of sending.
     */
    private void checkUserHasSetPasswordOrNot() {
        AbstractApiModel abstractApiModel = ApiModelForRequest.getInstance().getCheckHSPSetOrNotApiModel(mContext);
        ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(mCheckHSPSetOrNotAsyncTaskResultHandler, abstractApiModel, getActivity(), null, getString(com.zendavel.qtshttp.R.string.str_loading), 0, false);
        apiCallAsyncTask.execute();
    }

}
