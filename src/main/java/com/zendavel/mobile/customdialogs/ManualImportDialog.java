/*
 * Asks whether a Google account's contacts should be imported in full or only as changes, then
 * asks the server to start that import. onCreateDialog reads the account id, and initUI makes the
 * two radio buttons exclusive. The Import button builds a GoogleContactImportRequest, runs it
 * through ApiCallAsyncTask and closes the dialog.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.zendavel.mobile.models.GoogleContactImportRequest;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;

public class ManualImportDialog extends DialogFragment {

    private String googleAccountId;
    private Context context;
    private View rootView;

    private RadioButton differentialImportRadioButton;
    private RadioButton fullImportRadioButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must hold google_account_id, since getArguments is used without a null
        // check.
        googleAccountId = getArguments().getString("google_account_id");
        context = getActivity();
        rootView = getActivity().getLayoutInflater().inflate(R.layout.manual_import_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        builder.setCancelable(false);
        builder.setTitle(R.string.str_manual_import_title);
        builder.setPositiveButton(getString(com.zendavel.qtshttp.R.string.qbu_ok),
                null
        );
        builder.setNegativeButton(getString(com.android.camera.R.string.str_cancel),
                null
        );

        final AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        // Must run before any click, because doGoogleAccountImport reads
        // differentialImportRadioButton, which initUI sets.
        initUI();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // The builder was given null listeners. Setting View listeners here means a click
                // runs only this code, which dismisses the dialog explicitly.
                Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setText(getString(R.string.str_import));

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The import is only started here; the dialog closes without waiting for
                        // the reply.
                        doGoogleAccountImport();
                        ManualImportDialog.this.dismiss();
                    }
                });

                Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setText(getString(com.android.camera.R.string.str_cancel));
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ManualImportDialog.this.dismiss();
                    }
                });

            }
        });

        return alert;
    }

    private void doGoogleAccountImport() {
        GoogleContactImportRequest googleContactImportRequest = new GoogleContactImportRequest();
        // Full sync is the negation of the differential button, so if neither button is checked
        // the request asks for a full import.
        googleContactImportRequest.setIs_full_sync(!differentialImportRadioButton.isChecked());
        googleContactImportRequest.setId(googleAccountId);
        AbstractApiModel gmailAccountImportModel = ApiModelForRequest.getInstance().doGoogleContactImport(context, googleContactImportRequest);
        ApiCallAsyncTask mAsyncTaskImport = new ApiCallAsyncTask(context);
        mAsyncTaskImport.setApiModel(gmailAccountImportModel);
        mAsyncTaskImport.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
            @Override
            public void onApiCancelled() {

            }

            @Override
            public void apiCallResult(ApiResponseModel result) {
                if (result != null) {
                    Gson gson = new Gson();
                }
            }
        });
        mAsyncTaskImport.execute();
    }

    /**
     * Each button clears the other when clicked, so at most one stays checked however the layout
     * groups them.
     */
    private void initUI() {
        differentialImportRadioButton = (RadioButton) rootView.findViewById(R.id.differential_radio_btn);
        fullImportRadioButton = (RadioButton) rootView.findViewById(R.id.full_radio_btn);

        differentialImportRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fullImportRadioButton.setChecked(false);
            }
        });

        fullImportRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                differentialImportRadioButton.setChecked(false);
            }
        });
    }
}
