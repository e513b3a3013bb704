/*
 * Asks the user to confirm deleting a group and returns the answer through the target-fragment
 * mechanism rather than a listener. A caller must set a target fragment and request code before
 * showing it. Pressing the positive button, relabelled "yes" in onShow, calls that fragment's
 * onActivityResult with RESULT_OK and then dismisses. Cancel only dismisses, so the target
 * receives no result at all for a refusal.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zendavel.mobile.mycontacts.R;

public class DeleteGroupDialog extends DialogFragment {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setTitle(R.string.str_delete_group_dialog_title);

        alertDialogBuilder.setMessage(R.string.str_delete_group_dialog_msg);
        // This label is replaced in onShow by R.string.yes, so the builder's qbu_ok text is shown
        // only until the dialog appears.
        alertDialogBuilder.setPositiveButton(getString(R.string.qbu_ok), null);
        alertDialogBuilder.setNegativeButton(getString(R.string.str_cancel), null);

        final AlertDialog alert = alertDialogBuilder.create();
        alert.setCancelable(false);

        initUI();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // Buttons are fetched here because getButton has views to return only after the
                // dialog is shown. Setting their click listeners overrides the automatic dismiss,
                // so each handler closes the dialog itself.
                Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setText(getString(R.string.yes));
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // getTargetFragment() must be non-null here. The data Intent is the host
                        // activity's own launch intent rather than a new one, so the receiver
                        // should rely only on the request code and RESULT_OK.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
                        dismiss();
                    }
                });

                b = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setText(getString(R.string.str_cancel));
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }
        });


        return alert;

    }

    private void initUI() {


    }




}
