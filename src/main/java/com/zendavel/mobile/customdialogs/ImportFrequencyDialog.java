/*
 * Lets the user pick how often a Google account's contacts are imported, and saves that choice on
 * the server. onCreateDialog reads the account id and current interval from the arguments. initUI
 * checks the radio option whose tag equals that interval and fills each option's label with the
 * time it would next run. OK sends the checked option's tag as the new interval through
 * ApiCallAsyncTask, and the listener hears about it only once the server confirms.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.zendavel.mobile.custominterface.IOnCompleteListener;
import com.zendavel.mobile.models.CommonResponse;
import com.zendavel.mobile.models.GoogleContactUpdateRequest;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.utility.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ImportFrequencyDialog extends DialogFragment {

    /**
     * May be null, in which case a successful save tells no one.
     */
    private IOnCompleteListener mOnCompleteListener;

    public void setLastSyncTime(Date mLastSyncTime) {
        this.mLastSyncTime = mLastSyncTime;
    }

    private Date mLastSyncTime;
    private String googleAccountId;
    /**
     * Current interval from the arguments. It must equal the tag of one option in
     * frequency_options for initUI to find and check it.
     */
    private String syncTime;
    private Context context;
    private View rootView;

    private RadioGroup frequencyOptionsRadioGroup;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is read without a null check, so the dialog must be created with a bundle
        // holding google_account_id and sync_time.
        googleAccountId = getArguments().getString("google_account_id");
        syncTime = getArguments().getString("sync_time");
        context = getActivity();
        rootView = getActivity().getLayoutInflater().inflate(R.layout.import_manual_frequency_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        // Both builder and dialog are non-cancelable, so back presses and outside touches leave it
        // open and only the two buttons close it.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(com.zendavel.qtshttp.R.string.qbu_ok),
                null
        );
        builder.setNegativeButton(getString(com.android.camera.R.string.str_cancel),
                null
        );

        final AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        // Runs after the dialog is created but before it is shown, once rootView exists.
        initUI();

        // Buttons are wired after showing so that clicks run our handlers
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setText(getString(com.zendavel.qtshttp.R.string.qbu_ok));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is started and the dialog dismissed at once; the server's
                        // reply arrives later through the delegate set in doGoogleAccountSettings.
                        doGoogleAccountSettings();
                        ImportFrequencyDialog.this.dismiss();
                    }
                });

                Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setText(getString(com.android.camera.R.string.str_cancel));
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImportFrequencyDialog.this.dismiss();
                    }
                });

            }
        });

        return alert;
    }

    /**
     * Each option's label in the layout is a format string taking a time and a date. It is filled
     * with the current moment moved forward by that option's interval.
     */
    private void initUI(){
        frequencyOptionsRadioGroup = (RadioGroup)rootView.findViewById(R.id.frequency_options);
        RadioButton selectedButton = (RadioButton)frequencyOptionsRadioGroup.findViewWithTag(syncTime);
        selectedButton.setChecked(true);

        RadioButton tenMinutesOption = (RadioButton) rootView.findViewById(R.id.option2);
        RadioButton oneHourOption = (RadioButton) rootView.findViewById(R.id.option3);
        RadioButton oneDayOption = (RadioButton) rootView.findViewById(R.id.option4);
        RadioButton oneWeekOption = (RadioButton) rootView.findViewById(R.id.option5);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat simpleDateDateFormat = new SimpleDateFormat("dd/MM/yy");
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        String oneHour = simpleDateTimeFormat.format(calendar.getTime());
        String oneHourDate = simpleDateDateFormat.format(calendar.getTime());
        oneHourOption.setText(String.format(oneHourOption.getText().toString(), oneHour, oneHourDate));

        // Calendar.add changes the instance in place, so the time is reset to now before each
        // option; otherwise the day would be added on top of the shifted hour.
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Adding 1 to DAY_OF_WEEK moves forward one day, and adding 1 to WEEK_OF_MONTH moves
        // forward seven days, rolling the month and year over as needed.
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        String oneDay = simpleDateTimeFormat.format(calendar.getTime());
        String oneDayDate = simpleDateDateFormat.format(calendar.getTime());
        oneDayOption.setText(String.format(oneDayOption.getText().toString(), oneDay, oneDayDate));

        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.WEEK_OF_MONTH, 1);
        String oneWeek = simpleDateTimeFormat.format(calendar.getTime());
        String oneWeekDate = simpleDateDateFormat.format(calendar.getTime());
        oneWeekOption.setText(String.format(oneWeekOption.getText().toString(), oneWeek, oneWeekDate));

        calendar.setTimeInMillis(System.currentTimeMillis());
        // Example: at 23:55:00, ten minutes later formats as 00:05:00 and the date string moves to
        // the next day.
        calendar.add(Calendar.MINUTE, 10);
        String tenMinutes = simpleDateTimeFormat.format(calendar.getTime());
        String tenMinutesDate = simpleDateDateFormat.format(calendar.getTime());
        tenMinutesOption.setText(String.format(tenMinutesOption.getText().toString(), tenMinutes, tenMinutesDate));

    }

    /**
     * The listener is told the new interval once the server has saved it.
     */
    private void doGoogleAccountSettings(){
        // The group's checked id picks the button. It is held in a final variable so the callback
        // can send the listener the same tag that went to the server.
        final RadioButton selectedButton = (RadioButton)
                rootView.findViewById(frequencyOptionsRadioGroup.getCheckedRadioButtonId());
        GoogleContactUpdateRequest googleContactUpdateRequest = new GoogleContactUpdateRequest();
        googleContactUpdateRequest.setId(googleAccountId);
        // The tag of each option holds its sync interval
        googleContactUpdateRequest.setTrigger_break(selectedButton.getTag()+"");

        AbstractApiModel gmailAccountModel = ApiModelForRequest.getInstance().updateGoogleAccount(context, googleContactUpdateRequest);
        ApiCallAsyncTask mAsyncTaskUpdateSetting = new ApiCallAsyncTask(context);
        mAsyncTaskUpdateSetting.setApiModel(gmailAccountModel);
        mAsyncTaskUpdateSetting.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
            @Override
            public void onApiCancelled() {

            }

            @Override
            public void apiCallResult(ApiResponseModel result) {
                // Success needs both a status code equal to Constants.STATUS_CODE and a parsed
                // CommonResponse reporting true. This can run after the dialog is already
                // dismissed, since the click dismisses it right after execute.
                if (result != null && result.getStatusCode() == Constants.STATUS_CODE) {
                    Gson gson = new Gson();
                    CommonResponse commonResponse = gson.fromJson(result.getResponseData(), CommonResponse.class);
                    if(commonResponse != null && commonResponse.isStatus() && mOnCompleteListener != null){
                        Intent intent = new Intent();
                        intent.putExtra("trigger_break",selectedButton.getTag()+"");
                        mOnCompleteListener.onComplete(intent);
                    }
                }
            }
        });
        mAsyncTaskUpdateSetting.execute();
    }

    public void setmOnCompleteListener(IOnCompleteListener mOnCompleteListener) {
        this.mOnCompleteListener = mOnCompleteListener;
    }
}
