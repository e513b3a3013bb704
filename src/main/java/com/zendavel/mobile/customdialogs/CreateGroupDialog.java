/*
 * onCreateDialog builds an alert whose OK button checks the trimmed name and sends it through
 * addGroup, with the reply landing in mAddGroupApiResponse. A failed or rejected reply shows an
 * error under the field and leaves the dialog open. A created group is reported to the target
 * fragment, else the listener, else the event bus. With a selected contact, the new group id is
 * added to mSelectedContactGroupsId, and addContactToGroups sends one batch update before the
 * listener is told. initUI must run before any click, since the handlers use the fields it sets.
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
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.zendavel.mobile.custominterface.IOnCompleteListener;
import com.zendavel.mobile.models.CommonResponse;
import com.zendavel.mobile.models.ContactBatchGroupUpdateRequest;
import com.zendavel.mobile.models.ContactGroupUpdateRequest;
import com.zendavel.mobile.models.ContactModel;
import com.zendavel.mobile.models.GroupData;
import com.zendavel.mobile.models.GroupModel;
import com.zendavel.mobile.models.GroupUpdateData;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.utility.Constants;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Dialog for a new group (POST /groups). Opened from the group list, the result goes to the target
 * fragment; opened for a contact ("SelectedContact", with its groups in "SelectedContactGroupsId"),
 * the contact is put in the new group too and the listener gets the group ids under "groupIds".
 */
public class CreateGroupDialog extends DialogFragment {

    private View rootView;
    private Context mContext;
    private EditText nameEditText;
    private TextInputLayout nameTextInputLayout;
    private ContactModel mSelectedContact;
    /**
     * Key and value are both a group id. The values are what addContactToGroups sends, and
     * insertion order puts the new group last.
     */
    private LinkedHashMap<String, String> mSelectedContactGroupsId;
    /**
     * On the contact path it gets the group id map; on the plain path it gets the result Intent,
     * but only when there is no target fragment.
     */
    private IOnCompleteListener mOnCompleteListener;

    public void setmOnCompleteListener(IOnCompleteListener mOnCompleteListener) {
        this.mOnCompleteListener = mOnCompleteListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the alert holds the view; initUI below needs rootView
        // already set.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.create_group_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(rootView);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(R.string.str_create_new_group_dialog_title);
        // A null click listener still shows the button; its real handler is set in onShow.
        alertDialogBuilder.setPositiveButton(getString(R.string.qbu_ok), null);
        alertDialogBuilder.setNegativeButton(getString(R.string.str_cancel), null);
        final AlertDialog alert = alertDialogBuilder.create();
        // Back and outside taps do nothing, so only the two buttons can close the dialog.
        alert.setCancelable(false);
        initUI();

        // The buttons are wired once shown, so a rejected name keeps the dialog open.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogManager.hideKeyboard(mContext, nameEditText);
                        if (isInputValid()) {
                            // Sends the same trimmed text that isInputValid just accepted.
                            addGroup(nameEditText.getText().toString().trim());
                        }
                    }
                });
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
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

    private void initUI() {
        mContext = getActivity();
        nameEditText = rootView.findViewById(R.id.group_name_edittext);
        nameTextInputLayout = rootView.findViewById(R.id.group_name_textinputlayout);
        // Arguments are optional; without them the dialog only creates the group.
        if (getArguments() != null) {
            mSelectedContact = (ContactModel) getArguments().getSerializable("SelectedContact");
            mSelectedContactGroupsId = (LinkedHashMap<String, String>) getArguments().getSerializable("SelectedContactGroupsId");
        }
        // An empty map lets the contact path add the new id even when no groups were passed in.
        if (mSelectedContactGroupsId == null) {
            mSelectedContactGroupsId = new LinkedHashMap<>();
        }
    }

    /**
     * "   " trims to empty and gets the empty-name error; 101 characters get the length error;
     * exactly 100 passes.
     */
    private boolean isInputValid() {
        String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showError(getString(R.string.str_create_group_name_empty));
            return false;
        } else if (name.length() > 100) {
            showError(getString(R.string.str_create_group_name_length_msg));
            return false;
        }
        nameTextInputLayout.setError("");
        nameTextInputLayout.setErrorEnabled(false);
        return true;
    }

    private void showError(String error) {
        nameTextInputLayout.setError(error);
        nameTextInputLayout.setErrorEnabled(true);
    }

    private void addGroup(String groupName) {
        AbstractApiModel model = ApiModelForRequest.getInstance().getAddGroupApiCallModel(mContext, groupName);
        // The task runs the request and hands the reply to mAddGroupApiResponse; the dialog stays
        // up meanwhile.
        new ApiCallAsyncTask(mAddGroupApiResponse, model, mContext, null, getString(com.zendavel.qtshttp.R.string.str_loading), 3, false).execute();
    }

    private ApiCallAsyncTaskDelegate mAddGroupApiResponse = new ApiCallAsyncTaskDelegate() {
        @Override
        public void apiCallResult(ApiResponseModel response) {
            // A missing reply, or a status code other than Constants.STATUS_CODE, keeps the dialog
            // open with a server error.
            if (response == null || response.getStatusCode() != Constants.STATUS_CODE) {
                showError(getString(R.string.str_server_error));
                return;
            }
            GroupModel group = null;
            try {
                // The body is read twice: by Gson for the status flag, then as a JSONObject to
                // pick out the "data" object.
                CommonResponse commonResponse = new Gson().fromJson(response.getResponseData(), CommonResponse.class);
                if (commonResponse != null && commonResponse.isStatus()) {
                    JSONObject data = new JSONObject(response.getResponseData()).optJSONObject("data");
                    // A true status without a "data" object still counts as created, with an empty
                    // GroupModel.
                    group = data != null ? new Gson().fromJson(data.toString(), GroupModel.class) : new GroupModel();
                }
            } catch (Exception e) {
                // A parse failure leaves group null, so it ends in the duplicate-name branch
                // below.
                e.printStackTrace();
            }
            // A false status from the server means the name is taken.
            if (group == null) {
                showError(getString(R.string.str_duplicate_group_name));
                return;
            }
            // Needs both a contact and a returned id; otherwise it falls through to the plain
            // report.
            if (mSelectedContact != null && group.getId() != null) {
                mSelectedContactGroupsId.put(group.getId(), group.getId());
                addContactToGroups();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("group_name", group.getGroup_name());
            // Only one receiver gets the result; the event-bus fallback posts an empty Intent with
            // no group name.
            if (getTargetFragment() != null) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            } else if (mOnCompleteListener != null) {
                mOnCompleteListener.onComplete(intent);
            } else {
                EventBus.getDefault().post(new Intent());
            }
            // Dismissed only on success; every error path above returns first and keeps the dialog
            // open.
            dismiss();
        }

        // A cancelled call does nothing, so the dialog stays as it was.
        @Override
        public void onApiCancelled() {
        }
    };

    /**
     * Keeps the contact's groups and adds the new one, in one batch update of that contact.
     */
    private void addContactToGroups() {
        ArrayList<GroupData> checkedGroups = new ArrayList<>();
        // Each id becomes a GroupData carrying only the id; e.g. a contact in g1 plus the new g7
        // sends g1, then g7.
        for (String groupId : mSelectedContactGroupsId.values()) {
            GroupData groupData = new GroupData();
            groupData.setGroup_id(groupId);
            checkedGroups.add(groupData);
        }
        GroupUpdateData groupUpdateData = new GroupUpdateData();
        groupUpdateData.setGroups(checkedGroups);
        // The unchecked list is sent empty, and only this one contact id goes in the request.
        groupUpdateData.setUnchecked(new ArrayList<GroupData>());
        ContactGroupUpdateRequest contactGroupUpdateRequest = new ContactGroupUpdateRequest();
        contactGroupUpdateRequest.setGroups(groupUpdateData);
        ArrayList<String> contactIds = new ArrayList<>();
        contactIds.add(mSelectedContact.getId());
        ContactBatchGroupUpdateRequest request = new ContactBatchGroupUpdateRequest();
        request.setContact_ids(contactIds);
        request.setGroups(contactGroupUpdateRequest);
        AbstractApiModel model = ApiModelForRequest.getInstance().getBatchContactGroupUpdateApiCallModel(mContext, request);
        new ApiCallAsyncTask(new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel response) {
                // The listener hears only of a successful update; the dialog closes either way,
                // since dismiss follows the check.
                if (response != null && response.getStatusCode() == Constants.STATUS_CODE && mOnCompleteListener != null) {
                    Intent intent = new Intent();
                    // The whole map, new id included, goes in as a Serializable extra.
                    intent.putExtra("groupIds", mSelectedContactGroupsId);
                    mOnCompleteListener.onComplete(intent);
                }
                dismiss();
            }

            @Override
            public void onApiCancelled() {
            }
        }, model, mContext, null, getString(com.zendavel.qtshttp.R.string.str_loading), 3, false).execute();
    }
}
