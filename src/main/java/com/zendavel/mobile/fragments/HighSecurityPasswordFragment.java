/*
 * Lets the user create a high security password or change an existing one. Once the view exists,
 * it asks the server whether a password is already set and fetches the security questions. The
 * check reply decides which form is shown: new password with confirmation, question and answer, or
 * old password with new and confirm. That reply also reveals the Save menu item. Save validates
 * the visible form field by field, stops at the first failing field, and sends an encoded set or
 * reset request. A successful reply stores a preference flag and leaves the screen; fields also
 * show their errors when they lose focus.
 */
package com.zendavel.mobile.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.zendavel.mobile.adapters.QuestionSpinnerAdapter;
import com.zendavel.mobile.common.CommonFunctions;
import com.zendavel.mobile.customdialogs.ForgotPasswordDialog;
import com.zendavel.mobile.models.CommonResponse;
import com.zendavel.mobile.models.HSPResetReq;
import com.zendavel.mobile.models.HSPSetReq;
import com.zendavel.mobile.models.Question;
import com.zendavel.mobile.models.QuestionListResponse;
import com.zendavel.mobile.models.ResetNavigationDrawer;
import com.zendavel.mobile.models.UserSecurityQuestionResponse;
import com.zendavel.mobile.mycontacts.LandingActivity;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.base.AbstractActionBarActivity;
import com.zendavel.mobile.qnaplogin.utility.Constants;
import com.zendavel.mobile.qnaplogin.utility.Validator;
import com.zendavel.mobile.utils.AppPreferences;
import com.zendavel.qdk.qtshttpapi.musicstation.ResultController;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds two forms in one layout and swaps between them with the hasUserSetHSP flag. Network
 * replies arrive through the four ApiCallAsyncTaskDelegate fields declared further down.
 */
public class HighSecurityPasswordFragment extends Fragment {
    /**
     * Inflated in onCreateView; initUI finds every view through it, so initUI must not run before
     * onCreateView.
     */
    private View mRootView;
    private EditText mPasswordEditText, mConfirmPasswordEditText, mSecurityAnsEditText, mChangeOldPasswordEditText, mChangeNewPasswordEditText, mChangeNewConfirmPasswordEditText;
    private QuestionSpinnerAdapter mQuestionSpinnerAdapter;
    private Spinner mQuestionSpinner;
    private Context mContext;
    /**
     * Filled from the check reply's inner data string when a password already exists; nothing else
     * in this class writes it.
     */
    private String mSecurityQuestionId;
    private LinearLayout setPasswordLayout, changePasswordLayout;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why the check reply handler guards it
     * before calling setVisible.
     */
    private MenuItem mSaveMenu;
    private TextView forgotPasswordTextView;
    /**
     * False until the check reply reports an existing password; onOptionsItemSelected uses it to
     * pick the set path or the reset path.
     */
    private boolean hasUserSetHSP = false;
    /**
     * Set only by a check reply with the success status code; onCreateOptionsMenu reads it so Save
     * appears whichever of the menu and the reply comes first.
     */
    private boolean hasCheckHSPReplied = false;
    /**
     * Read from the "isFromContact" argument and false when no arguments are given; after a
     * successful set it makes the handler finish the activity instead of opening All Contacts.
     */
    private boolean isFromContactCreationScreen;

    /**
     * Each layout shows the error text for the edit text of the same role; the validators toggle
     * setErrorEnabled together with the message.
     */
    private TextInputLayout mConfirmPasswordTextInput, mPasswordTextInput, mSecurityAnsTextInput, mChangeOldPasswordTextInput, mChangeNewPasswordTextInput, mChangeNewConfirmPasswordTextInput;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the Save item exists; the "already set" reply may
        // come before or after it.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_high_security_password, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI runs here because getActivity() is available by now and mRootView already holds
        // the inflated views.
        initUI();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.hsp_menu, menu);
        mSaveMenu = menu.findItem(R.id.action_save);
        // Save stays hidden until the check reply has decided which form applies, so it cannot
        // submit the wrong form.
        mSaveMenu.setVisible(hasCheckHSPReplied);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Save item is handled; the call still falls through to super, so this method
        // does not consume the selection.
        if (item.getItemId() == R.id.action_save) {
            // Before the check reply hasUserSetHSP is false, but Save is hidden then, so the reset
            // path is reached only after the server reports an existing password.
            if (!hasUserSetHSP) {
                if (isHSPSetValidInput()) {
                    setHSP();
                }
            } else {
                if (isHSPResetValidInput()) {
                    resetHSP();
                }
            }

        }
        return super.onOptionsItemSelected(item);
    }

    private void resetHSP() {
        HSPResetReq req = new HSPResetReq();
        // Both the new and the old password pass through the same CommonFunctions encoding before
        // being placed in the request.
        String newPassword = CommonFunctions.getEncodedPassword(mChangeNewPasswordEditText.getText().toString());
        String oldPassword = CommonFunctions.getEncodedPassword(mChangeOldPasswordEditText.getText().toString());
        req.setNew_high_security_password(newPassword);
        req.setOld_high_security_password(oldPassword);
        AbstractApiModel abstractApiModel = ApiModelForRequest.getInstance().getHSPResetListApiModel(mContext, req);

        // The reply goes to mHSPResetAsyncTaskResultHandler; this call also passes the loading
        // text, so a progress message is shown while it runs.
        ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(mHSPResetAsyncTaskResultHandler, abstractApiModel, getActivity(), null, getString(com.zendavel.qtshttp.R.string.str_loading), 1, false);
        apiCallAsyncTask.execute();
    }

    private boolean isHSPResetValidInput() {
        // The && chain stops at the first failure, so only that field gets an error. Only the
        // first two checks request focus; the confirm checks pass false, so a mismatch shows its
        // error without moving focus.
        return validateOldPassword(true) && validateNewPassword(true) && validateConfirmNewPassword(false) && checkNewConfirmPassword(false);
    }

    private void setHSP() {
        HSPSetReq req = new HSPSetReq();
        // ResultController is initialised with the context before the request model is built.
        ResultController.getInstance().init(mContext);
        req.setHigh_security_password(CommonFunctions.getEncodedPassword(mPasswordEditText.getText().toString()));
        // The answer is sent exactly as typed. validateSecurityAns checks the trimmed text, so
        // leading or trailing spaces still reach the server.
        req.setSecurity_answer(mSecurityAnsEditText.getText().toString());
        // The selected item is the real question here, because isHSPSetValidInput rejects position
        // 0, which holds the "DEFAULT" placeholder.
        req.setSecurity_question(((Question) (mQuestionSpinner.getSelectedItem())).getKey());
        AbstractApiModel abstractApiModel = ApiModelForRequest.getInstance().getHSPSetListApiModel(mContext, req);

        ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(mHSPSetAsyncTaskResultHandler, abstractApiModel, getActivity(), null, getString(com.zendavel.qtshttp.R.string.str_loading), 1, false);
        apiCallAsyncTask.execute();
    }

    private boolean isHSPSetValidInput() {
        // Password and confirmation are checked before the question and answer; every check in
        // this chain requests focus on the field that fails.
        if (validatePassword(true) && validateConfirmPassword(true) && checkConfirmPassword(true)) {
            // Position 0 is the placeholder that the questions handler inserts, so a position of 0
            // or less means no question was chosen. A toast is used because the spinner has no
            // error layout.
            if (mQuestionSpinner.getSelectedItemPosition() <= 0) {
                Toast.makeText(mContext, R.string.str_select_security_question, Toast.LENGTH_LONG).show();
                return false;
            }
            if (validateSecurityAns(true))
                return true;

        }
        return false;
    }

    /**
     * Each branch tests the trimmed answer, and the first failing rule decides the message: empty,
     * not alphanumeric (as Validator judges it), shorter than 3 or longer than 24. For example
     * "ab" fails the minimum and "abc" passes.
     */
    private boolean validateSecurityAns(boolean showFocus) {
        if (TextUtils.isEmpty(mSecurityAnsEditText.getText().toString().trim())) {
            mSecurityAnsTextInput.setError(getString(R.string.str_field_empty));
            mSecurityAnsTextInput.setErrorEnabled(true);
            if (showFocus) {
                requestFocus(mSecurityAnsEditText);
            }
            return false;
        } else if (!Validator.isAlphaNumeric(mSecurityAnsEditText.getText().toString().trim())) {
            mSecurityAnsTextInput.setError(getString(R.string.str_please_enter_alpha_numeric_security_ans));
            mSecurityAnsTextInput.setErrorEnabled(true);
            if (showFocus) {
                requestFocus(mSecurityAnsEditText);
            }
            return false;
        } else if (mSecurityAnsEditText.getText().toString().trim().length() < 3) {
            mSecurityAnsTextInput.setError(getString(R.string.str_min_char_limit_error_security_ans));
            mSecurityAnsTextInput.setErrorEnabled(true);
            if (showFocus) {
                requestFocus(mSecurityAnsEditText);
            }
            return false;
        } else if (mSecurityAnsEditText.getText().toString().trim().length() > 24) {
            mSecurityAnsTextInput.setError(getString(R.string.str_char_limit_error_security_ans));
            mSecurityAnsTextInput.setErrorEnabled(true);
            if (showFocus) {
                requestFocus(mSecurityAnsEditText);
            }
            return false;
        } else {
            // Clearing both the text and the enabled flag removes any error left by an earlier
            // failed check.
            mSecurityAnsTextInput.setError("");
            mSecurityAnsTextInput.setErrorEnabled(false);
            return true;
        }
    }


    private boolean checkConfirmPassword(boolean showFocus) {
        // Compares the raw, untrimmed strings exactly and case-sensitively, so "Secret1" and
        // "secret1" do not match.
        if (!mConfirmPasswordEditText.getText().toString().equals(mPasswordEditText.getText().toString())) {
            mConfirmPasswordTextInput.setError(getString(R.string.str_confirm_password_does_not_match));
            mConfirmPasswordTextInput.setErrorEnabled(true);
            if (showFocus) {
                requestFocus(mConfirmPasswordEditText);
            }
            return false;
        } else {
            mConfirmPasswordTextInput.setError("");
            mConfirmPasswordTextInput.setErrorEnabled(false);
            return true;
        }
    }


    private boolean validateConfirmPassword(boolean showFocus) {
        // Only tests for emptiness; matching against the password is left to checkConfirmPassword,
        // which callers run after this returns true.
        if (TextUtils.isEmpty(mConfirmPasswordEditText.getText().toString().trim())) {
            mConfirmPasswordTextInput.setError(getString(R.string.str_field_empty));
            mConfirmPasswordTextInput.setErrorEnabled(true);
            if (showFocus) {
                requestFocus(mConfirmPasswordTextInput);
            }
            return false;
        } else {
            mConfirmPasswordTextInput.setError("");
            mConfirmPasswordTextInput.setErrorEnabled(false);
            return true;
        }
    }


    /**
     * The rules apply in order: empty after trim, any space character, fewer than 6 trimmed
     * characters, more than 24. Spaces are already rejected, so trim only strips other whitespace
     * such as tabs. A 5-character value fails the minimum, while 6 to 24 characters pass.
     */
    private boolean validatePassword(boolean showFocus) {
        if (TextUtils.isEmpty(mPasswordEditText.getText().toString().trim())) {
            mPasswordTextInput.setError(getString(R.string.str_field_empty));
            mPasswordTextInput.setErrorEnabled(true);
            if (showFocus) {
                requestFocus(mPasswordEditText);
            }
            return false;
        } else if (mPasswordEditText.getText().toString().contains(" ")) {
            mPasswordTextInput.setError(getString(R.string.str_password_with_space_error));
            mPasswordTextInput.setErrorEnabled(true);
            if (showFocus) {
                requestFocus(mPasswordEditText);
            }
            return false;
        } else if (mPasswordEditText.getText().toString().trim().length() < 6) {
            mPasswordTextInput.setError(getString(R.string.str_password_min_char_limit_error));
            mPasswordTextInput.setErrorEnabled(true);
            if (showFocus) {
                requestFocus(mPasswordEditText);
            }
            return false;
        } else if (mPasswordEditText.getText().toString().trim().length() > 24) {
            mPasswordTextInput.setError(getString(R.string.str_password_char_limit_error));
            mPasswordTextInput.setErrorEnabled(true);
            if (showFocus) {
                requestFocus(mPasswordEditText);
            }
            return false;
        } else {
            mPasswordTextInput.setError("");
            mPasswordTextInput.setErrorEnabled(false);
            return true;
        }
    }


    /**
     * The old password is only checked for emptiness; its correctness is left to the server, whose
     * reply is handled in mHSPResetAsyncTaskResultHandler.
     */
    private boolean validateOldPassword(boolean showFocus) {
        if (TextUtils.isEmpty(mChangeOldPasswordEditText.getText().toString().trim())) {
            mChangeOldPasswordTextInput.setError(getString(R.string.str_field_empty));
            mChangeOldPasswordTextInput.setErrorEnabled(true);
            if (showFocus) {
                requestFocus(mChangeOldPasswordEditText);
            }
            return false;
        } else {
            mChangeOldPasswordTextInput.setError("");
            mChangeOldPasswordTextInput.setErrorEnabled(false);
            return true;
        }
    }

    private boolean validateConfirmNewPassword(boolean showFocus) {
        if (TextUtils.isEmpty(mChangeNewConfirmPasswordEditText.getText().toString().trim())) {
            mChangeNewConfirmPasswordTextInput.setError(getString(R.string.str_field_empty));
            mChangeNewConfirmPasswordTextInput.setErrorEnabled(true);
            if (showFocus) {
                requestFocus(mChangeNewConfirmPasswordEditText);
            }
            return false;
        } else {
            mChangeNewConfirmPasswordTextInput.setError("");
            mChangeNewConfirmPasswordTextInput.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Applies the same rules as validatePassword (no spaces, 6 to 24 trimmed characters) to the
     * change form's new password field.
     */
    private boolean validateNewPassword(boolean showFocus) {
        if (TextUtils.isEmpty(mChangeNewPasswordEditText.getText().toString().trim())) {
            mChangeNewPasswordTextInput.setError(getString(R.string.str_field_empty));
            mChangeNewPasswordTextInput.setErrorEnabled(true);
            if (showFocus) {
                requestFocus(mChangeNewPasswordEditText);
            }
            return false;
        } else if (mChangeNewPasswordEditText.getText().toString().contains(" ")) {
            mChangeNewPasswordTextInput.setError(getString(R.string.str_password_with_space_error));
            mChangeNewPasswordTextInput.setErrorEnabled(true);
            if (showFocus) {
                requestFocus(mChangeNewPasswordEditText);
            }
            return false;
        } else if (mChangeNewPasswordEditText.getText().toString().trim().length() < 6) {
            mChangeNewPasswordTextInput.setError(getString(R.string.str_password_min_char_limit_error));
            mChangeNewPasswordTextInput.setErrorEnabled(true);
            if (showFocus) {
                requestFocus(mChangeNewPasswordEditText);
            }
            return false;
        } else if (mChangeNewPasswordEditText.getText().toString().trim().length() > 24) {
            mChangeNewPasswordTextInput.setError(getString(R.string.str_password_char_limit_error));
            mChangeNewPasswordTextInput.setErrorEnabled(true);
            if (showFocus) {
                requestFocus(mChangeNewPasswordEditText);
            }
            return false;
        } else {
            mChangeNewPasswordTextInput.setError("");
            mChangeNewPasswordTextInput.setErrorEnabled(false);
            return true;
        }
    }


    private boolean checkNewConfirmPassword(boolean showFocus) {
        // Exact comparison of the untrimmed texts, like checkConfirmPassword but on the change
        // form.
        if (!mChangeNewConfirmPasswordEditText.getText().toString().equals(mChangeNewPasswordEditText.getText().toString())) {
            mChangeNewConfirmPasswordTextInput.setError(getString(R.string.str_new_confirm_password_does_not_match));
            mChangeNewConfirmPasswordTextInput.setErrorEnabled(true);
            if (showFocus) {
                requestFocus(mChangeNewConfirmPasswordEditText);
            }
            return false;
        } else {
            mChangeNewConfirmPasswordTextInput.setError("");
            mChangeNewConfirmPasswordTextInput.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Sets the activity window's soft input mode to always visible, but only when the view accepts
     * focus, so the keyboard opens on the field that failed.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One instance is attached to each of the six edit texts and dispatches on view id. Validators
     * run with showFocus false, so leaving a field never pulls focus back to it.
     */
    private class CustomFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean gainFocus) {
            // Focus gain is ignored; errors are shown only when the user leaves a field.
            if (gainFocus)
                return;

            switch (view.getId()) {
                case R.id.confirm_password_edittext:
                    // The match check runs only after the empty check passes, so a "field empty"
                    // error is not replaced by a mismatch error.
                    if (!gainFocus && validateConfirmPassword(false))
                        checkConfirmPassword(false);
                    break;
                case R.id.password_edittext:
                    if (!gainFocus) {
                        validatePassword(false);
                    }
                    break;
                case R.id.change_confirm_new_password_edittext:
                    // Same order as the confirm field of the set form: emptiness first, then the
                    // match with the new password.
                    if (!gainFocus && validateConfirmNewPassword(false)) {
                        checkNewConfirmPassword(false);
                    }
                    break;
                case R.id.change_new_password_edittext:
                    if (!gainFocus) {
                        validateNewPassword(false);
                    }
                    break;
                case R.id.security_ans_edittext:
                    if (!gainFocus) {
                        validateSecurityAns(false);
                    }
                    break;
                case R.id.change_old_password_edittext:
                    if (!gainFocus) {
                        validateOldPassword(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void initUI() {
        // mContext is the host activity; requestFocus and openForgotPasswordDialog later cast it
        // to Activity and AppCompatActivity.
        mContext = getActivity();
        if (getArguments() != null) {
            // getBoolean returns false when the key is absent, so missing or partial arguments
            // mean "not from contact creation".
            isFromContactCreationScreen = getArguments().getBoolean("isFromContact");
        }
        setPasswordLayout = mRootView.findViewById(R.id.high_security_password_ll);
        changePasswordLayout = mRootView.findViewById(R.id.change_password_ll);
        mQuestionSpinner = mRootView.findViewById(R.id.question_spinner);
        mConfirmPasswordEditText = mRootView.findViewById(R.id.confirm_password_edittext);
        mPasswordEditText = mRootView.findViewById(R.id.password_edittext);
        mSecurityAnsEditText = mRootView.findViewById(R.id.security_ans_edittext);
        forgotPasswordTextView = mRootView.findViewById(R.id.forgot_password_textview);
        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openForgotPasswordDialog();
            }
        });


        mChangeNewConfirmPasswordEditText = mRootView.findViewById(R.id.change_confirm_new_password_edittext);
        mChangeNewPasswordEditText = mRootView.findViewById(R.id.change_new_password_edittext);
        mChangeOldPasswordEditText = mRootView.findViewById(R.id.change_old_password_edittext);


        mConfirmPasswordEditText.setOnFocusChangeListener(new CustomFocusChangeListener());
        mPasswordEditText.setOnFocusChangeListener(new CustomFocusChangeListener());
        mSecurityAnsEditText.setOnFocusChangeListener(new CustomFocusChangeListener());
        mChangeNewConfirmPasswordEditText.setOnFocusChangeListener(new CustomFocusChangeListener());
        mChangeNewPasswordEditText.setOnFocusChangeListener(new CustomFocusChangeListener());
        mChangeOldPasswordEditText.setOnFocusChangeListener(new CustomFocusChangeListener());


        mConfirmPasswordTextInput = mRootView.findViewById(R.id.confirm_password_textinput);
        mPasswordTextInput = mRootView.findViewById(R.id.password_textinput);
        mSecurityAnsTextInput = mRootView.findViewById(R.id.security_ans_textinput);
        mChangeNewConfirmPasswordTextInput = mRootView.findViewById(R.id.change_confirm_new_password_textinput);
        mChangeNewPasswordTextInput = mRootView.findViewById(R.id.change_new_password_textinput);
        mChangeOldPasswordTextInput = mRootView.findViewById(R.id.change_old_password_textinput);


        // Both requests start together and their replies may arrive in either order. The check
        // reply picks the form, and the questions reply fills the spinner used only by the set
        // form.
        checkUserHasSetPasswordOrNot();
        fetchQuestions();
    }

    private void openForgotPasswordDialog() {
        ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog();
        // Uses the activity's support fragment manager, with the dialog class name as the tag.
        forgotPasswordDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), ForgotPasswordDialog.class.getName());
    }

    private ApiCallAsyncTaskDelegate mQuestionsAsyncTaskResultHandler = new ApiCallAsyncTaskDelegate() {

        @Override
        public void apiCallResult(ApiResponseModel apiResults) {
            // A null result or a status code other than Constants.STATUS_CODE leaves the spinner
            // unchanged, so the set form would have no questions.
            if (apiResults != null) {
                if (apiResults.getStatusCode() == Constants.STATUS_CODE) {

                    Gson gson = new Gson();
                    QuestionListResponse responseData = gson.fromJson(apiResults.getResponseData(), QuestionListResponse.class);
                    if (responseData != null && responseData.getData() != null) {
                        // The adapter receives the server's question list, and the placeholder is
                        // added to that same list object afterwards, before the adapter is
                        // attached to the spinner.
                        mQuestionSpinnerAdapter = new QuestionSpinnerAdapter(responseData.getData(), mContext);

                        Question question = new Question();
                        // The placeholder uses id "-1" and key "DEFAULT" and sits at index 0,
                        // which is the position isHSPSetValidInput rejects as "no question
                        // chosen".
                        question.set_id("-1");
                        question.setKey("DEFAULT");
                        question.setName(mContext.getString(R.string.str_select_a_question));
                        responseData.getData().add(0, question);
                        mQuestionSpinner.setAdapter(mQuestionSpinnerAdapter);
                    }
                }
            }
        }

        @Override
        public void onApiCancelled() {

        }
    };

    private ApiCallAsyncTaskDelegate mHSPSetAsyncTaskResultHandler = new ApiCallAsyncTaskDelegate() {

        @Override
        public void apiCallResult(ApiResponseModel apiResults) {
            if (apiResults != null) {
                if (apiResults.getStatusCode() == Constants.STATUS_CODE) {

                    Gson gson = new Gson();
                    CommonResponse responseData = gson.fromJson(apiResults.getResponseData(), CommonResponse.class);
                    // A parsed body with a false status shows the server's message instead; a body
                    // that cannot be parsed shows nothing.
                    if (responseData != null && responseData.isStatus()) {
                        Toast.makeText(mContext, R.string.str_hsp_set, Toast.LENGTH_LONG).show();
                        // Records that a high security password now exists, the same key the check
                        // reply writes when the server reports one.
                        AppPreferences.getAppPreferences(getActivity()).putBoolean("highSecurityPasswordSet", true);

                        //Hide soft keyboard
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

                        // When opened from contact creation the activity is finished, returning
                        // the user to that flow; otherwise navigation goes to All Contacts.
                        if (isFromContactCreationScreen) {
                           getActivity().finish();
                        } else {
                            loadAllContactsFragment();
                        }
                    } else if (responseData != null)
                        Toast.makeText(mContext, responseData.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onApiCancelled() {

        }
    };



    private ApiCallAsyncTaskDelegate mHSPResetAsyncTaskResultHandler = new ApiCallAsyncTaskDelegate() {

        @Override
        public void apiCallResult(ApiResponseModel apiResults) {
            if (apiResults != null) {
                if (apiResults.getStatusCode() == Constants.STATUS_CODE) {
                    Gson gson = new Gson();
                    CommonResponse responseData = gson.fromJson(apiResults.getResponseData(), CommonResponse.class);
                    // On success the user is sent to All Contacts. Unlike the set handler, this
                    // does not look at isFromContactCreationScreen or write the preference, since
                    // the check reply already wrote it.
                    if (responseData != null && responseData.isStatus()) {
                        Toast.makeText(mContext, R.string.str_hsp_reset, Toast.LENGTH_LONG).show();

                        //Hide soft keyboard
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

                        loadAllContactsFragment();
                    } else if (responseData != null) {
                        // The server's wrong-password message is compared case-insensitively and
                        // replaced with a localized string; any other message is shown as
                        // received.
                        if(responseData.getMessage().equalsIgnoreCase("Wrong High Security password")) {
                            Toast.makeText(mContext, getResources().getString(com.zendavel.qtshttp.R.string.str_wrong_password), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, responseData.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }

        @Override
        public void onApiCancelled() {

        }
    };

    private ApiCallAsyncTaskDelegate mCheckHSPSetOrNotAsyncTaskResultHandler = new ApiCallAsyncTaskDelegate() {

        @Override
        public void apiCallResult(ApiResponseModel apiResults) {
            if (apiResults != null) {
                if (apiResults.getStatusCode() == Constants.STATUS_CODE) {
                    Gson gson = new Gson();
                    UserSecurityQuestionResponse responseData = gson.fromJson(apiResults.getResponseData(), UserSecurityQuestionResponse.class);
                    // Save is shown on any success status code, even when the reply body cannot be
                    // parsed; if the menu is not made yet, onCreateOptionsMenu shows it.
                    hasCheckHSPReplied = true;
                    if (mSaveMenu != null) mSaveMenu.setVisible(true);
                    // A password counts as set only when the status is true and the inner data
                    // string is non-empty. For example, an empty inner string with status true
                    // still shows the set form.
                    if (responseData != null && responseData.isStatus() && responseData.getData() != null && !TextUtils.isEmpty(responseData.getData().getData())) {
                        changePasswordLayout.setVisibility(View.VISIBLE);
                        ((LandingActivity) mContext).toolbar.setTitle(getString(com.zendavel.mobile.mycontacts.R.string.str_change_hsp_screen_title));
                        setPasswordLayout.setVisibility(View.GONE);
                        mSecurityQuestionId = responseData.getData().getData();
                        hasUserSetHSP = true;
                        // Stores the flag locally so other screens can see that a password exists
                        // without asking the server again.
                        AppPreferences.getAppPreferences(getActivity()).putBoolean("highSecurityPasswordSet", true);

                    } else {
                        // Reset explicitly so that Save takes the set path.
                        hasUserSetHSP = false;
                        changePasswordLayout.setVisibility(View.GONE);
                        setPasswordLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        }

        @Override
        public void onApiCancelled() {

        }
    };

    private void checkUserHasSetPasswordOrNot() {
        AbstractApiModel abstractApiModel = ApiModelForRequest.getInstance().getCheckHSPSetOrNotApiModel(mContext);

        // The reply sets hasCheckHSPReplied and chooses the form; this call passes the loading
        // text, so a progress message is shown.
        ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(mCheckHSPSetOrNotAsyncTaskResultHandler, abstractApiModel, getActivity(), null, getString(com.zendavel.qtshttp.R.string.str_loading), 0, false);
        apiCallAsyncTask.execute();
    }


    private void fetchQuestions() {
        AbstractApiModel abstractApiModel = ApiModelForRequest.getInstance().getQuestionListApiModel(mContext);

        // No loading text is passed, so fetching questions shows no progress message of its own.
        ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(mQuestionsAsyncTaskResultHandler, abstractApiModel, getActivity(), null, null, 0, false);
        apiCallAsyncTask.execute();
    }

    private void loadAllContactsFragment() {
        Bundle bundle = new Bundle();
        // Tab index 0 is passed to AllContactsFragment through its arguments.
        bundle.putInt("tabIndex", 0);

        ResetNavigationDrawer resetNavigationDrawer = new ResetNavigationDrawer();
        resetNavigationDrawer.setGroupPosition(0);
        resetNavigationDrawer.setChildPosition(0);
        // Posted on the default EventBus so that subscribers can move the navigation drawer
        // selection to group 0, child 0 to match the new screen.
        EventBus.getDefault().post(resetNavigationDrawer);

        ((AbstractActionBarActivity) getActivity()).toolbar.setTitle(getString(com.zendavel.mobile.mycontacts.R.string.str_all_contacts));
        Fragment fragment = new AllContactsFragment();
        fragment.setArguments(bundle);
        ((AbstractActionBarActivity) getActivity()).replaceFragment(fragment);
    }

}
