/*
 * Shows a confirmation alert that cannot be cancelled with back or an outside touch, and reports
 * the user's choice through a callback. The OK and Cancel buttons are first registered with null
 * handlers. Their real click listeners are attached in onShow, when the buttons exist. OK calls
 * the listener stored by setmOnCompleteListener with a null argument and then dismisses. Cancel
 * only dismisses. A caller must set the listener before the user can press OK, because OK does
 * nothing without one.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zendavel.mobile.custominterface.IOnCompleteListener;
import com.zendavel.mobile.mycontacts.R;

public class DeleteGoogleAccountDialog extends DialogFragment {



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setTitle(R.string.str_delete_account_dialog_title);

        alertDialogBuilder.setMessage(R.string.str_delete_account_dialog_msg);
        // The null handlers here only create the two buttons and their labels.
        // AlertDialog.getButton returns the actual Button views only once the dialog is shown, so
        // the behaviour is attached in onShow below.
        alertDialogBuilder.setPositiveButton(getString(R.string.qbu_ok), null);
        alertDialogBuilder.setNegativeButton(getString(R.string.str_cancel), null);

        final AlertDialog alert = alertDialogBuilder.create();
        alert.setCancelable(false);
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setText(getString(R.string.qbu_ok));
                // Replacing the Button's own click listener bypasses AlertDialog's automatic
                // dismiss-on-click, so the dialog closes only where dismiss() is called
                // explicitly.
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Dismissal sits inside the listener check, so with no listener set the OK
                        // click leaves the dialog open and does nothing.
                        if (mOnCompleteListener != null) {
                            mOnCompleteListener.onComplete(null);
                            dismiss();
                        }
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



    /**
     * The listener is kept only in this field, not in the fragment arguments, so a fragment
     * instance recreated by the system starts without one until a caller sets it again.
     */
    private IOnCompleteListener mOnCompleteListener;

    public void setmOnCompleteListener(IOnCompleteListener mOnCompleteListener) {
        this.mOnCompleteListener = mOnCompleteListener;

    }


}
