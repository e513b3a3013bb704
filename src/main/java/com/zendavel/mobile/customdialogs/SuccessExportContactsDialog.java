/*
 * Shows a non-cancelable yes/no prompt about exporting contacts. "Yes" asks LandingActivity's
 * left-menu fragment to load its background-task fragment and then closes the dialog. "No" only
 * closes it. Both buttons come from the inflated layout rather than from the AlertDialog builder,
 * so initUI must run after inflation to wire them.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zendavel.mobile.mycontacts.LandingActivity;
import com.zendavel.mobile.mycontacts.R;

public class SuccessExportContactsDialog extends DialogFragment implements View.OnClickListener{

    private View rootView;
    private Button mNoTextView;
    private Button mYesTextView;

    public SuccessExportContactsDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.success_export_contacts_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        builder.setCancelable(false);
        builder.setTitle(R.string.str_exporting_contacts);
        builder.setMessage(R.string.str_exporting_contacts_dialog_msg);
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        initUI();
        return alert;
    }

    private void initUI() {
        mNoTextView = rootView.findViewById(R.id.no_textview);
        mYesTextView = rootView.findViewById(R.id.yes_textview);

        mNoTextView.setOnClickListener(this);
        mYesTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.no_textview){
            dismiss();
        }else if(id == R.id.yes_textview){
            // Navigation is requested first and the dialog closes afterwards, whichever screen
            // ends up showing.
            loadBackgroundTaskFragment();
            dismiss();
        }
    }

    /**
     * Casts the host to LandingActivity, so this dialog must be shown from that activity or the
     * cast throws ClassCastException.
     */
    private void loadBackgroundTaskFragment(){
        ((LandingActivity)getActivity()).getLeftMenuFragment().loadBackgroundTaskFragment();
    }
}
