/*
 * Lets the user rename a group. The text field is prefilled from the "group_name" argument with
 * the cursor placed at the end. OK hides the keyboard and validates the trimmed name. Valid input
 * is sent as a "group_name" extra to the target fragment's onActivityResult with RESULT_OK, and
 * the dialog then dismisses. Invalid input shows an error on the TextInputLayout and the dialog
 * stays open. Cancel hides the keyboard and closes without delivering any result.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.zendavel.mobile.mycontacts.R;

public class EditGroupDialog extends DialogFragment {

    private View rootView;
    private Context mContext;
    private EditText nameEditText;

    private TextInputLayout nameTextInputLayout;




    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // rootView must be inflated before initUI, which looks up the text field and its layout
        // inside it.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.create_group_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());


        alertDialogBuilder.setView(rootView);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(R.string.str_update_group_dialog_title);
        alertDialogBuilder.setMessage(R.string.str_update_group_dialog_msg);
        alertDialogBuilder.setPositiveButton(getString(R.string.qbu_ok), null);
        alertDialogBuilder.setNegativeButton(getString(R.string.str_cancel), null);

        final  AlertDialog  alert = alertDialogBuilder.create();
        alert.setCancelable(false);

        // Must run after the inflation above and before the onShow handlers, which use mContext,
        // nameEditText and nameTextInputLayout.
        initUI();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setText(getString(R.string.qbu_ok));
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        DialogManager.hideKeyboard(mContext, nameEditText);
                        // Because the button's listener was replaced, a failed check simply
                        // returns and the dialog stays open with the error showing.
                        if(isInputValid()){
                            Intent data = new Intent();
                            // The raw text is sent, not the trimmed text that was validated. For
                            // example, "  Team " passes the check and is delivered with its
                            // spaces.
                            data.putExtra("group_name", nameEditText.getText().toString());
                            // getTargetFragment() must be non-null. Callers must set a target
                            // fragment and request code before showing the dialog.
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                            dismiss();



                        }
                    }
                });

                b = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setText(getString(R.string.str_cancel));
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogManager.hideKeyboard(mContext, nameEditText);
                        dismiss();
                    }
                });
            }
        });



         return alert;

    }


    private boolean isInputValid(){
        // Input made only of whitespace trims to "" and counts as empty.
        if(TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
            nameTextInputLayout.setError(getString(R.string.str_create_group_name_empty));
            nameTextInputLayout.setErrorEnabled(true);

            return false;
        }else if(nameEditText.getText().toString().trim().length() > 100) {
            nameTextInputLayout.setError(getString(R.string.str_create_group_name_length_msg));
            nameTextInputLayout.setErrorEnabled(true);

            return false;
        }else {
            // Clearing the error on success removes a message left by an earlier failed attempt.
            nameTextInputLayout.setError("");
            nameTextInputLayout.setErrorEnabled(false);
        }
        return  true;
    }
    private void initUI() {

        mContext = getActivity();
        nameEditText = (EditText)rootView.findViewById( R.id.group_name_edittext);

        nameTextInputLayout = (TextInputLayout) rootView.findViewById(R.id.group_name_textinputlayout);


        // setSelection uses the length of the text just set, so the cursor lands at the end of the
        // prefilled name.
        if(getArguments()!=null){
            nameEditText.setText( getArguments().getString("group_name"));
            nameEditText.setSelection(nameEditText.getText().toString().length());

        }


    }


}
