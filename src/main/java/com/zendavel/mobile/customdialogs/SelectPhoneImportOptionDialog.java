/*
 * Offers two contact-import sources and reports the pick to the ISelectPhoneImportOption callback
 * as an int: 0 for SIM, 1 for phone storage. The dialog cannot be cancelled, so it closes only
 * through one of these two choices. Any click closes it, even when no callback was set.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zendavel.mobile.custominterface.ISelectPhoneImportOption;
import com.zendavel.mobile.mycontacts.R;

public class SelectPhoneImportOptionDialog extends DialogFragment implements View.OnClickListener{

    private View mRootView;
    private Context mContext;
    /**
     * Can be set directly or through the setter; when it is null, the choice is dropped but the
     * dialog still closes.
     */
    public ISelectPhoneImportOption selectPhoneImportOption;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRootView = getActivity().getLayoutInflater().inflate(R.layout.select_phone_import_option, null);
        mContext = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(mRootView);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        initUI();
        return dialog;
    }

    public void setSelectPhoneImportOption(ISelectPhoneImportOption selectPhoneImportOption) {
        this.selectPhoneImportOption = selectPhoneImportOption;
    }

    private void initUI() {
        mRootView.findViewById(R.id.from_sim).setOnClickListener(this);
        mRootView.findViewById(R.id.from_phone_storage).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Maps each view id to the code the callback expects: from_sim gives 0 and
        // from_phone_storage gives 1.
        switch (v.getId()){
            case R.id.from_phone_storage:
                if(selectPhoneImportOption!=null){
                    selectPhoneImportOption.selectedOption(1);
                }
                break;
            case R.id.from_sim:
                if(selectPhoneImportOption!=null){
                    selectPhoneImportOption.selectedOption(0);
                }
                break;
        }
        // Closes for every click this listener receives, including when there is no callback.
        dismiss();
    }
}
