/*
 * Builds the alert shown while contacts are exported: a fixed title and message from string
 * resources and one OK button whose listener dismisses this fragment, not only the dialog, so the
 * fragment manager drops it as well. Cancelability is switched off on both the builder and the
 * created dialog, and initUI() runs before the dialog is returned.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zendavel.mobile.mycontacts.R;

public class ExportContactsDialog extends DialogFragment {


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(R.string.str_exporting_contacts);
            builder.setMessage(R.string.str_exporting_contacts_dialog_msg);
            builder.setPositiveButton(getString(com.zendavel.qtshttp.R.string.str_ok), new DialogInterface.OnClickListener() {


                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ExportContactsDialog.this.dismiss();
                }
            });

            final AlertDialog alert = builder.create();


            alert.setCancelable(false);

            initUI();

            return alert;
        }


        private void initUI() {

        }
    }
