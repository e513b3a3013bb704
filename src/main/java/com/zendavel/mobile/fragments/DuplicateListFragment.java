/*
 * The server's duplicate groups are fetched once when the view is built, and the picked contact
 * ids are kept per group position in mSelectedContacts; the adapter holds both collections by
 * reference. Picks change through a group's checkbox, the select-all box and the result of
 * DuplicateSubListActivity, and every path ends in refreshSelection, which recounts them and
 * repaints. Merge sends the picks and, on success, fetches the groups again, which clears every
 * pick.
 */
package com.zendavel.mobile.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendavel.mobile.adapters.DuplicateListAdapter;
import com.zendavel.mobile.custominterface.IOnExpandableItemClickListener;
import com.zendavel.mobile.models.CommonResponse;
import com.zendavel.mobile.models.DuplicateContact;
import com.zendavel.mobile.models.DuplicateContactResponse;
import com.zendavel.mobile.mycontacts.DuplicateSubListActivity;
import com.zendavel.mobile.mycontacts.MergeHistoryActivity;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.utility.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The groups of contacts the server finds to be duplicates. A group's checkbox selects all its
 * contacts; tapping the group opens DuplicateSubListActivity to pick some of them. Merge sends
 * each group with two or more picked contacts; merge history opens MergeHistoryActivity.
 */
public class DuplicateListFragment extends Fragment implements IOnExpandableItemClickListener, View.OnClickListener {
    /**
     * Only the first page of up to 50 groups is requested; this screen does no further paging.
     */
    private static final int PAGE_LIMIT = 50;
    /**
     * Request code that onActivityResult matches to accept the sub-list's answer.
     */
    private static final int DUPLICATE_SUB_LIST_REQUEST = 1455;

    private Context mContext;
    private View mRootView;
    private ListView mListView;
    private CheckBox mSelectAllCheckBox;
    private TextView mSelectedCountTextView;
    private DuplicateListAdapter mAdapter;
    /**
     * Shared by reference with the adapter, so it is cleared and filled in place, never replaced.
     */
    private ArrayList<DuplicateContact> mDuplicateContacts = new ArrayList<>();
    /**
     * The picked contact ids of each group, keyed by the group's position in the list.
     */
    private HashMap<Integer, ArrayList<String>> mSelectedContacts = new HashMap<>();

    public static DuplicateListFragment getInstance() {
        return new DuplicateListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_duplicate_list, container, false);
        mContext = getActivity();
        mListView = mRootView.findViewById(R.id.duplicate_groups_list);
        mSelectAllCheckBox = mRootView.findViewById(R.id.duplicate_select_all);
        mSelectedCountTextView = mRootView.findViewById(R.id.duplicate_selected_count_textview);
        mAdapter = new DuplicateListAdapter(mDuplicateContacts, mContext, mSelectedContacts);
        mAdapter.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDuplicateGroup(position);
            }
        });
        mSelectAllCheckBox.setOnClickListener(this);
        mRootView.findViewById(R.id.btn_merge).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_merge_history).setOnClickListener(this);
        fetchDuplicates();
        return mRootView;
    }

    private void fetchDuplicates() {
        AbstractApiModel apiModel = ApiModelForRequest.getInstance().getDuplicateContactList(mContext, 0, PAGE_LIMIT);
        ApiCallAsyncTask task = new ApiCallAsyncTask(getActivity());
        task.setApiModel(apiModel);
        task.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel result) {
                if (!isAdded()) {
                    return;
                }
                // Both collections are cleared before parsing, so a failed fetch shows the empty
                // text, and the picks, keyed by position, cannot point at groups that have moved.
                mDuplicateContacts.clear();
                mSelectedContacts.clear();
                if (result != null && result.getStatusCode() == Constants.STATUS_CODE) {
                    DuplicateContactResponse response = new Gson().fromJson(result.getResponseData(), DuplicateContactResponse.class);
                    if (response != null && response.isStatus() && response.getmDuplicateContactData() != null
                            && response.getmDuplicateContactData().getDuplicateContacts() != null) {
                        mDuplicateContacts.addAll(response.getmDuplicateContactData().getDuplicateContacts());
                    }
                }
                mRootView.findViewById(R.id.duplicate_empty_textview).setVisibility(mDuplicateContacts.isEmpty() ? View.VISIBLE : View.GONE);
                refreshSelection();
            }

            @Override
            public void onApiCancelled() {
            }
        });
        task.execute();
    }

    private void openDuplicateGroup(int position) {
        Intent intent = new Intent(mContext, DuplicateSubListActivity.class);
        // The sub-list gets the group, its current picks (null when it has none) and its position,
        // which comes back in the result so the answer lands on the same group.
        intent.putExtra(DuplicateSubListActivity.DUPLICATE_CONTACT, mDuplicateContacts.get(position));
        intent.putExtra("ids_array", mSelectedContacts.get(position));
        intent.putExtra("position", position);
        startActivityForResult(intent, DUPLICATE_SUB_LIST_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled result and a result without data are ignored.
        if (requestCode != DUPLICATE_SUB_LIST_REQUEST || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        int position = data.getIntExtra("position", -1);
        DuplicateContact duplicateContact = data.getParcelableExtra(DuplicateSubListActivity.DUPLICATE_CONTACT);
        // The position is checked again because the group list may have been fetched anew while
        // the sub-list was open.
        if (position < 0 || position >= mDuplicateContacts.size() || duplicateContact == null) {
            return;
        }
        // The returned group replaces the listed one; its picks are stored, or dropped when the
        // user picked none.
        mDuplicateContacts.set(position, duplicateContact);
        ArrayList<String> ids = data.getStringArrayListExtra("ids_array");
        if (ids != null && !ids.isEmpty()) {
            mSelectedContacts.put(position, ids);
        } else {
            mSelectedContacts.remove(position);
        }
        refreshSelection();
    }

    /**
     * A group's checkbox: checked picks all its contacts, unchecked none.
     */
    @Override
    public void onItemClick(View view, int groupPosition, int childPosition) {
        if (((CheckBox) view).isChecked()) {
            // A copy of the group's ids is stored, so later changes to the picks do not alter the
            // group itself.
            mSelectedContacts.put(groupPosition, new ArrayList<>(mDuplicateContacts.get(groupPosition).getDuplicateId()));
        } else {
            mSelectedContacts.remove(groupPosition);
        }
        refreshSelection();
    }

    /**
     * Sets every group's checked flag and either fills the picks with all ids of every group or
     * leaves them empty.
     */
    private void selectAll(boolean checked) {
        mSelectedContacts.clear();
        for (int i = 0; i < mDuplicateContacts.size(); i++) {
            mDuplicateContacts.get(i).setIsChecked(checked);
            if (checked) {
                mSelectedContacts.put(i, new ArrayList<>(mDuplicateContacts.get(i).getDuplicateId()));
            }
        }
        refreshSelection();
    }

    /**
     * Counts the picked ids against all ids in all groups. With groups of 3 and 2 ids and the
     * first fully picked, selectedCount is 3 and total is 5, so select-all stays unchecked; a
     * group whose id list is null adds 0.
     */
    private void refreshSelection() {
        int selectedCount = 0;
        for (ArrayList<String> ids : mSelectedContacts.values()) {
            selectedCount += ids.size();
        }
        int total = 0;
        for (DuplicateContact duplicateContact : mDuplicateContacts) {
            total += duplicateContact.getDuplicateId() != null ? duplicateContact.getDuplicateId().size() : 0;
        }
        mSelectedCountTextView.setText(String.format(Locale.ENGLISH, getString(R.string.str_duplicated_select_count), selectedCount, total));
        // Select-all is checked only when every id is picked and there is at least one, so an
        // empty list keeps it unchecked.
        mSelectAllCheckBox.setChecked(total > 0 && selectedCount == total);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.duplicate_select_all:
                // A CheckBox has already toggled when its click listener runs, so isChecked gives
                // the new state.
                selectAll(mSelectAllCheckBox.isChecked());
                break;
            case R.id.btn_merge:
                mergeContacts();
                break;
            case R.id.btn_merge_history:
                startActivity(new Intent(mContext, MergeHistoryActivity.class));
                break;
        }
    }

    /**
     * Each group with at least two picked contacts is one merge: {"merge":[[id, id, ...], ...]},
     * the first id of a group being the contact the others merge into.
     */
    private void mergeContacts() {
        JsonArray merges = new JsonArray();
        // Groups with a single pick are skipped, since there is nothing to merge them with; ids
        // keep their order within a group, but HashMap order decides the order of the groups.
        for (Map.Entry<Integer, ArrayList<String>> entry : mSelectedContacts.entrySet()) {
            if (entry.getValue().size() > 1) {
                JsonArray ids = new JsonArray();
                for (String id : entry.getValue()) {
                    ids.add(id);
                }
                merges.add(ids);
            }
        }
        // When no group qualifies, a toast asks the user to pick and no request is made.
        if (merges.size() == 0) {
            Toast.makeText(mContext, R.string.str_select_duplicates_to_merge, Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject body = new JsonObject();
        body.add("merge", merges);
        AbstractApiModel apiModel = ApiModelForRequest.getInstance().getMergeContactsApiModel(mContext, body.toString());
        ApiCallAsyncTask task = new ApiCallAsyncTask(getActivity());
        task.setApiModel(apiModel);
        task.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel result) {
                // Only a non-null result is parsed; on success the list is fetched again, which
                // also clears every pick.
                if (!isAdded() || result == null) {
                    return;
                }
                CommonResponse response = new Gson().fromJson(result.getResponseData(), CommonResponse.class);
                if (response != null && response.isStatus()) {
                    Toast.makeText(mContext, R.string.str_merge_success_msg, Toast.LENGTH_SHORT).show();
                    fetchDuplicates();
                } else if (response != null) {
                    // On a failed merge the server's message is shown and the picks are kept.
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onApiCancelled() {
            }
        });
        task.execute();
    }
}
