/*
 * Shows a dialog around an inflated layout with two buttons, titled and worded for importing
 * contacts from CSV. The no button only dismisses. The yes button first retitles the host's
 * toolbar and swaps in a BackgroundTaskFragment, then dismisses, so the host must be a
 * LandingActivity.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zendavel.mobile.fragments.BackgroundTaskFragment;
import com.zendavel.mobile.mycontacts.LandingActivity;
import com.zendavel.mobile.mycontacts.R;

public class SuccessImportContactsDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private Button mNoTextView;
    private Button mYesTextView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated with a null parent because the AlertDialog hosts the view; rootView is kept so
        // initUI can find the buttons.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.success_import_contacts_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(rootView);
        builder.setCancelable(false);
        builder.setTitle(R.string.str_importing_contacts_from_csv);
        builder.setMessage(R.string.str_importing_contacts_dialog_msg);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        // Must run after rootView is inflated, since it looks the buttons up inside it.
        initUI();
        return alertDialog;
    }

    private void initUI() {

        mNoTextView = rootView.findViewById(R.id.no_textview);
        mYesTextView = rootView.findViewById(R.id.yes_textview);

        mNoTextView.setOnClickListener(this);
        mYesTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.no_textview:
                dismiss();
                break;
            case R.id.yes_textview:
                loadBackgroundTaskFragment();
                dismiss();
                break;
        }
    }

    /**
     * Casts the host to LandingActivity for its public toolbar and replaceFragment; the title
     * string comes from the com.zendavel.qtshttp resource class, not this module's R.
     */
    private void loadBackgroundTaskFragment() {
        ((LandingActivity) getActivity()).toolbar.setTitle(getString(com.zendavel.qtshttp.R.string.str_background_task));
        BackgroundTaskFragment backgroundTaskFragment = new BackgroundTaskFragment();
        ((LandingActivity) getActivity()).replaceFragment(backgroundTaskFragment);
    }
}
