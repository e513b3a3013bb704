/*
 * Asks whether to set a private-contacts password. "No" just closes the dialog. "Yes" opens
 * HighSecurityPasswordFragment and then closes the dialog. When the "isFromContact" argument is
 * true, the fragment is launched inside a new BaseFragmentActivity; otherwise it replaces the
 * current fragment in the hosting AbstractActionBarActivity.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zendavel.mobile.baseactivity.BaseFragmentActivity;
import com.zendavel.mobile.fragments.HighSecurityPasswordFragment;
import com.zendavel.mobile.fragments.LeftMenuFragment;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.qnaplogin.base.AbstractActionBarActivity;

public class SetPasswordDialog extends DialogFragment implements View.OnClickListener{

    private View rootView;
    private Button mNoTextView;
    private Button mYesTextView;
    private boolean isFromContactCreationScreen;

    public SetPasswordDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.set_private_contacts_password_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        builder.setCancelable(false);
        builder.setTitle(R.string.str_set_private_contacts_password_dialog_title);
        builder.setMessage(R.string.str_set_private_contacts_password_dialog_msg);

        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        initUI();
        return alert;
    }

    private void initUI() {
        // Arguments are optional; without them the flag stays false and "yes" takes the in-place
        // path.
        if(getArguments()!=null) {
            isFromContactCreationScreen = getArguments().getBoolean("isFromContact");
        }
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
            // The flag chooses between a separate activity and swapping the fragment in the
            // current one.
            if(isFromContactCreationScreen){
                loadHSPFragmentInActivity();
            }else{
                loadHSPFragment();
            }
            dismiss();
        }
    }

    /**
     * BaseFragmentActivity receives the fragment class name, the toolbar title and a "data" bundle
     * carrying isFromContact. That value is always true here, since this path runs only when the
     * flag is set.
     */
    private void loadHSPFragmentInActivity() {
        Intent intent=new Intent(getActivity(), BaseFragmentActivity.class);
        intent.putExtra("FragmentClassName", HighSecurityPasswordFragment.class.getName());
        intent.putExtra("toolbarTitle", getString(R.string.str_high_security_password));
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromContact", isFromContactCreationScreen);
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    /**
     * Writes LeftMenuFragment's static selection positions, which are shared across the app,
     * before swapping the fragment. The host must be an AbstractActionBarActivity, or the casts
     * throw ClassCastException.
     */
    private void loadHSPFragment(){
        LeftMenuFragment.oldSelectedGroupPosition=0;
        LeftMenuFragment.oldSelectedChildPosition=8;
        ((AbstractActionBarActivity) getActivity()).toolbar.setTitle(getString(R.string.str_high_security_password));
        HighSecurityPasswordFragment highSecurityPasswordFragment = new HighSecurityPasswordFragment();
        ((AbstractActionBarActivity)getActivity()).replaceFragment(highSecurityPasswordFragment);
    }
}
