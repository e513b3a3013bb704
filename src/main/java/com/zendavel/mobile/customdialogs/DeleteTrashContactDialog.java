/*
 * Shows a non-cancellable confirmation for deleting contacts from the trash. The title and message
 * come from the "title" and "message" arguments when an arguments bundle is present, and from
 * fixed string resources otherwise. As in the other confirm dialogs, the button handlers are
 * attached in onShow. OK invokes the listener given to setmOnCompleteListener with null and then
 * dismisses. Cancel just dismisses.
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

public class DeleteTrashContactDialog extends DialogFragment {



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());


        alertDialogBuilder.setCancelable(false);

        // The presence of any arguments bundle selects this branch. A bundle holding only "title"
        // still takes it, and getString then yields null for the missing "message" key.
        if(getArguments()!=null){
            alertDialogBuilder.setTitle(getArguments().getString("title"));
            alertDialogBuilder.setMessage(getArguments().getString("message"));

        }else {
            // These defaults apply only when no arguments were set at all, for example when the
            // fragment is created with its no-argument constructor and shown directly.
            alertDialogBuilder.setTitle(R.string.str_delete_contact_dialog_title);
            alertDialogBuilder.setMessage(R.string.str_delete_trash_signle_contact_dialog_msg);
        }
        // The null handlers only create the buttons. Click behaviour is installed on the real
        // Button views in onShow, which keeps the dialog from closing automatically.
        alertDialogBuilder.setPositiveButton(getString(R.string.qbu_ok), null);
        alertDialogBuilder.setNegativeButton(getString(R.string.str_cancel), null);

        final AlertDialog alert = alertDialogBuilder.create();
        alert.setCancelable(false);
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setText(getString(R.string.qbu_ok));
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Both the callback and the dismissal depend on a listener being set, so a
                        // missing listener leaves the dialog open after OK.
                        if(mOnCompleteListener!=null){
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
     * The listener lives only in this field and is not part of the arguments bundle, so it must be
     * set again on a recreated instance.
     */
    private IOnCompleteListener mOnCompleteListener;

    public void setmOnCompleteListener(IOnCompleteListener mOnCompleteListener) {
        this.mOnCompleteListener = mOnCompleteListener;

    }


}
