/*
 * Shows a non-cancelable alert with a single OK button that only closes it. The message is the
 * text passed to setCustomErrorMessage, which must be called before the dialog is shown so
 * onCreateDialog sees it, or a stock network-error string when none was set.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zendavel.mobile.mycontacts.R;

public class NASErrorDialog extends DialogFragment {

    private String customErrorMessage;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        // Null and empty strings count as "not set", so the stock network-error text is shown
        // instead of a blank message.
        if(getCustomErrorMessage()!=null && !getCustomErrorMessage().isEmpty()){
            builder.setMessage(getCustomErrorMessage());
        }else{
            builder.setMessage(R.string.str_network_error_message);
        }
        builder.setPositiveButton(getString(com.zendavel.qtshttp.R.string.str_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        initUI();
        return dialog;
    }


    private void initUI() {
    }

    public String getCustomErrorMessage() {
        return customErrorMessage;
    }

    public void setCustomErrorMessage(String customErrorMessage) {
        this.customErrorMessage = customErrorMessage;
    }

}
