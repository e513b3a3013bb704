/*
 * Asks whether the phone book should be imported in full or only as changes, then starts a local
 * import service. It reuses the manual import layout with phone-book text. The user's choice is
 * stored on the host ImportSettingsActivity rather than in this fragment, and Import reads it back
 * from there when building the service intent. The host must be an ImportSettingsActivity, since
 * the radio handlers and the Import button both cast the context to it.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zendavel.mobile.mycontacts.ImportSettingsActivity;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.services.ImportPhoneBookContactsService;
import com.zendavel.mobile.utils.PermissionChecker;

public class ManualPhoneImportDialog extends DialogFragment {

    private Context context;
    private View rootView;

    private RadioButton differentialImportRadioButton;
    private RadioButton fullImportRadioButton;
    private boolean isFullImport = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host activity, cast to Activity for the permission check and to
        // ImportSettingsActivity for the full-import flag.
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
        initUI();

        // Listeners are set once the dialog is shown, so a click runs only these handlers and each
        // one dismisses explicitly.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setText(getString(R.string.str_import));

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The service starts only when PermissionChecker.checkPermissions returns
                        // true for reading contacts and writing external storage; the dialog
                        // closes either way.
                        if(PermissionChecker.checkPermissions((Activity)context,null,
                                new String[]{"android.permission.READ_CONTACTS",
                                        "android.permission.WRITE_EXTERNAL_STORAGE"
                                }, PermissionChecker.IMPORT_CONTACT_REQUEST_CODE)){
                            Intent intent = new Intent(context,
                                    ImportPhoneBookContactsService.class);
                            // A full import is requested by giving the intent the retry action
                            // string; a differential import leaves the intent without an action.
                            if(((ImportSettingsActivity)context).getFullImport()){
                                intent.setAction("com_zendavel_qcontacts_retry_action");
                            }
                            context.startService(intent);
                        }
                        ManualPhoneImportDialog.this.dismiss();
                    }
                });

                Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setText(getString(com.android.camera.R.string.str_cancel));
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ManualPhoneImportDialog.this.dismiss();
                    }
                });

            }
        });

        return alert;
    }

    /**
     * The layout is shared with ManualImportDialog, so its title and both descriptions are
     * overwritten with phone-book text.
     */
    private void initUI() {
        differentialImportRadioButton = (RadioButton) rootView.findViewById(R.id.differential_radio_btn);
        fullImportRadioButton = (RadioButton) rootView.findViewById(R.id.full_radio_btn);
        TextView txtTitleDes = (TextView)rootView.findViewById(R.id.txt_title_des);
        TextView txtDifferentialDes = (TextView)rootView.findViewById(R.id.differential_radio_btn_description);
        TextView txtFullDes = (TextView)rootView.findViewById(R.id.txt_full_import_des);
        txtTitleDes.setText(R.string.str_import_action);
        txtDifferentialDes.setText(R.string.str_phone_imp_desc);
        txtFullDes.setText(R.string.str_phone_full_import_desc);
        // Each option clears the other and records the choice on the activity. If the user never
        // clicks, the activity's existing flag decides the import type.
        differentialImportRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fullImportRadioButton.setChecked(false);
                ((ImportSettingsActivity) context).setFullImport(false);
            }
        });

        fullImportRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                differentialImportRadioButton.setChecked(false);
                ((ImportSettingsActivity) context).setFullImport(true);
            }
        });
    }
}
