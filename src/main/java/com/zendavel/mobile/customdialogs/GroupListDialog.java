/*
 * Shows a checkable list of groups and reports which ones the user left checked. When the
 * arguments carry a contact, Done compares the group ids the contact started with against the
 * adapter's current ids. It sends the difference as a batch update through ApiCallAsyncTask, and
 * the result handler passes the checked ids to the listener only after the server reports success.
 * Without a contact, Done hands the checked ids straight to the target fragment, the listener or
 * the event bus. The other button opens a CreateGroupDialog with the same listener, contact and id
 * map.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zendavel.mobile.adapters.SelectGroupListAdapter;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GroupListDialog extends DialogFragment {

    private View rootView;
    private Context mContext;
    private ArrayList<GroupModel> mGroups;
    private RecyclerView mGroupsRecyclerView;
    private ContactModel mSelectedContact;
    /**
     * Group ids the dialog opened with, read from the arguments (an empty map when absent). This
     * map is given to the adapter and forwarded to the create-group dialog.
     */
    private LinkedHashMap<String, String> mSelectedContactGroupsId;
    /**
     * Separate copy of the starting ids, filled in initUI. updateSelectedContactGroups removes
     * every id that is still checked, so what remains is the set of groups to uncheck; the
     * removals last for this dialog instance.
     */
    private LinkedHashMap<String, String> mSelectedOriginalContactGroupsId = new LinkedHashMap<>();

    private SelectGroupListAdapter mSelectGroupListAdapter;

    /**
     * May be null. It is told the result on Done when there is no contact and no target fragment,
     * or after a successful server update when there is a contact.
     */
    private IOnCompleteListener mOnCompleteListener;

    public IOnCompleteListener getmOnCompleteListener() {
        return mOnCompleteListener;
    }

    public void setmOnCompleteListener(IOnCompleteListener mOnCompleteListener) {
        this.mOnCompleteListener = mOnCompleteListener;
    }

    /**
     * initUI has to run here, once rootView is inflated, because the button handlers later rely on
     * mSelectGroupListAdapter and mSelectedContact that it sets.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.group_list_dialog, null);
        mContext = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        builder.setTitle(R.string.str_add_to_group);
        builder.setPositiveButton(getString(R.string.str_done),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // With a contact, the change goes to the server and the listener is only
                        // told from the request's result handler.
                        if (mSelectedContact != null) {
                            updateSelectedContactGroups();
                        } else {
                            // Without a contact nothing is saved. The checked ids go out as the
                            // "groupIds" extra to the first receiver present: the target fragment
                            // via onActivityResult, then the listener. Failing both, the default
                            // EventBus gets a new Intent without the extra.
                            LinkedHashMap<String, String> selectedGroups = mSelectGroupListAdapter.getGroupIds();
                            Intent intent = new Intent();
                            intent.putExtra("groupIds", selectedGroups);
                            if (getTargetFragment() != null) {
                                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                            } else if(mOnCompleteListener != null){
                                mOnCompleteListener.onComplete(intent);
                            }else{
                                EventBus.getDefault().post(new Intent());
                            }
                            dialog.dismiss();
                        }
                    }
                }
        );
        // Opens a CreateGroupDialog in place of this one, passing the listener plus the contact
        // and starting id map under the same keys this dialog reads.
        builder.setNegativeButton(getString(R.string.str_create_new_group_dialog_title),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        CreateGroupDialog createGroupDialog = new CreateGroupDialog();
                        createGroupDialog.setmOnCompleteListener(mOnCompleteListener);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SelectedContact", mSelectedContact);
                        bundle.putSerializable("SelectedContactGroupsId", mSelectedContactGroupsId);
                        createGroupDialog.setArguments(bundle);
                        createGroupDialog.show(getActivity().getSupportFragmentManager(), mContext.getString(R.string.str_create_new_group_dialog_title));
                    }
                }
        );
        initUI();
        AlertDialog alert = builder.create();
        return alert;
    }

    /**
     * Builds a one-contact batch request with two lists: groups now checked, and groups the
     * contact was in that are no longer checked. Each entry is a GroupData whose group id is the
     * map value. Example: starting {a, b} and checked {b, c} give checked [b, c], and once b is
     * removed from the copy, unchecked [a].
     */
    private void updateSelectedContactGroups() {
        ContactBatchGroupUpdateRequest contactBatchGroupUpdateRequest = new ContactBatchGroupUpdateRequest();
        ArrayList<GroupData> checkedGroupsList = new ArrayList<GroupData>();
        ArrayList<GroupData> uncheckedGroupsList = new ArrayList<GroupData>();
        LinkedHashMap<String, String> selectedGroups = mSelectGroupListAdapter.getGroupIds();
        GroupData checkedObj;
        String key;
        if ((selectedGroups != null) && (!selectedGroups.isEmpty())) {
            for (Map.Entry<String, String> entry : selectedGroups.entrySet()) {
                key = entry.getKey();
                checkedObj = new GroupData();
                checkedObj.setGroup_id(selectedGroups.get(key));
                checkedGroupsList.add(checkedObj);
                // Removing each still-checked key leaves only the dropped groups in the copy for
                // the loop below.
                if (mSelectedOriginalContactGroupsId.containsKey(key)) {
                    mSelectedOriginalContactGroupsId.remove(key);
                }
            }

            // Groups the contact was in before but that are no longer checked
            GroupData uncheckedObj;
            for (Map.Entry<String, String> entry : mSelectedOriginalContactGroupsId.entrySet()) {
                key = entry.getKey();
                uncheckedObj = new GroupData();
                uncheckedObj.setGroup_id(mSelectedOriginalContactGroupsId.get(key));
                uncheckedGroupsList.add(uncheckedObj);
            }
        } else if (selectedGroups != null && selectedGroups.isEmpty() && mSelectedOriginalContactGroupsId != null && mSelectedOriginalContactGroupsId.isEmpty()) {
            // Nothing was checked before or now, so the dialog is dismissed and both lists stay
            // empty; the request below is still built and sent.
            this.dismiss();
        } else if (selectedGroups != null && selectedGroups.isEmpty() && mSelectedOriginalContactGroupsId != null && !mSelectedOriginalContactGroupsId.isEmpty()) {
            // Everything was unchecked, so every starting group goes into the unchecked list and
            // the checked list stays empty.
            GroupData uncheckedObj;
            for (Map.Entry<String, String> entry : mSelectedOriginalContactGroupsId.entrySet()) {
                key = entry.getKey();
                uncheckedObj = new GroupData();
                uncheckedObj.setGroup_id(mSelectedOriginalContactGroupsId.get(key));
                uncheckedGroupsList.add(uncheckedObj);
            }
        }

        GroupUpdateData groupUpdateData = new GroupUpdateData();
        groupUpdateData.setGroups(checkedGroupsList);
        groupUpdateData.setUnchecked(uncheckedGroupsList);

        ContactGroupUpdateRequest contactGroupUpdateRequest = new ContactGroupUpdateRequest();
        contactGroupUpdateRequest.setGroups(groupUpdateData);

        // mSelectedContact is non-null here because Done calls this method only when it is set.
        ArrayList<String> contactIds = new ArrayList<>();
        contactIds.add(mSelectedContact.getId());

        contactBatchGroupUpdateRequest.setContact_ids(contactIds);
        contactBatchGroupUpdateRequest.setGroups(contactGroupUpdateRequest);

        AbstractApiModel apiModelContactGroupUpdate = ApiModelForRequest.getInstance().getBatchContactGroupUpdateApiCallModel(mContext, contactBatchGroupUpdateRequest);
        ApiCallAsyncTask mAsyncTaskContactGroupUpdate = new ApiCallAsyncTask(mContactGroupsUpdateAsyncTaskResultHandler, apiModelContactGroupUpdate, getActivity(), null, getString(com.zendavel.qtshttp.R.string.str_loading), 3, false);
        mAsyncTaskContactGroupUpdate.execute();
    }

    private void initUI() {

        // With no arguments, the groups, contact and id map stay null and the original copy stays
        // empty.
        if (getArguments() != null) {
            mSelectedContactGroupsId = (LinkedHashMap<String, String>) getArguments().getSerializable("SelectedContactGroupsId");
            if (mSelectedContactGroupsId == null) {
                mSelectedContactGroupsId = new LinkedHashMap<>();
            }
            // putAll copies the entries, so later changes to the map the adapter receives do not
            // reach this snapshot, which the diff depends on.
            mSelectedOriginalContactGroupsId.putAll(mSelectedContactGroupsId);
            mGroups = (ArrayList<GroupModel>) getArguments().getSerializable("Groups");
            mSelectedContact = (ContactModel) getArguments().getSerializable("SelectedContact");
        }

        mGroupsRecyclerView = (RecyclerView) rootView.findViewById(R.id.group_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mGroupsRecyclerView.setLayoutManager(mLayoutManager);

        mSelectGroupListAdapter = new SelectGroupListAdapter(mGroups,
                mSelectedContactGroupsId);
        mGroupsRecyclerView.setAdapter(mSelectGroupListAdapter);

    }

    /**
     * The listener receives the checked ids only if the status code equals Constants.STATUS_CODE
     * and the JSON body parses to a CommonResponse whose status is true.
     */
    private ApiCallAsyncTaskDelegate mContactGroupsUpdateAsyncTaskResultHandler = new ApiCallAsyncTaskDelegate() {
        @Override
        public void onApiCancelled() {
        }

        @Override
        public void apiCallResult(ApiResponseModel result) {
            if (result != null && result.getStatusCode() == Constants.STATUS_CODE) {
                Gson gson = new Gson();
                CommonResponse commonResponse = gson.fromJson(result.getResponseData(), CommonResponse.class);
                if (commonResponse != null && commonResponse.isStatus()) {
                    LinkedHashMap<String, String> selectedGroups = mSelectGroupListAdapter.getGroupIds();
                    Intent intent = new Intent();
                    intent.putExtra("groupIds", selectedGroups);
                    if(mOnCompleteListener != null){
                        mOnCompleteListener.onComplete(intent);
                    }
                }
            }
            // Dismisses whatever the outcome, including a null result, so a failed update closes
            // the dialog without telling the listener.
            GroupListDialog.this.dismiss();
        }

    };


}
