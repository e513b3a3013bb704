/*
 * Shows the user's contact groups in a RecyclerView with add, edit, delete and open-details
 * actions. Each onResume resets the page counter and loads groups through an async API call.
 * GroupListAsyncTaskResultHandler parses the nested "data" JSON, replaces the list contents,
 * restores any scroll position saved by refreshData, and updates the empty view. Add, edit and
 * delete go through dialogs targeted at this fragment. Their results reach onActivityResult under
 * distinct request codes, which start a reload, a delete call or an update call.
 * mSelectedGroupPosition carries the tapped row from the click to the later dialog result and API
 * response.
 */
package com.zendavel.mobile.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendavel.mobile.customdialogs.CreateGroupDialog;
import com.zendavel.mobile.customdialogs.DeleteGroupDialog;
import com.zendavel.mobile.customdialogs.EditGroupDialog;
import com.zendavel.mobile.custominterface.IOnItemClickListener;
import com.zendavel.mobile.models.CommonResponse;
import com.zendavel.mobile.models.GroupModel;
import com.zendavel.mobile.mycontacts.GroupContactsActivity;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.utility.Constants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupListFragment extends Fragment implements IOnItemClickListener {

    boolean loading = true;
    /*********************************************************************************************
     * # Class Variables Section
     **********************************************************************************************/

    GroupListRecyclerViewAdapter groupListRecyclerViewAdapter;
    /**
     * The same list instance is handed to the adapter in onCreateView. Handlers change it in place
     * (clear, addAll, remove) and then notify the adapter, so it must not be replaced by a new
     * list.
     */
    ArrayList<GroupModel> groups;
    private Context context;
    private RecyclerView mGroupsRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private View mRootView;
    /**
     * Page index sent with the next load. loadGroups post-increments it, so after a reset the
     * first call sends 0 and leaves 1.
     */
    private int mCurrentPageNumber = 0;
    private View emptyView;
    private int previousTotal = 0;
    private int visibleThreshold = 5;
    private FloatingActionButton mAddGroupFloatingActionButton;
    /**
     * Request codes that tell the three dialog results apart in onActivityResult; they must stay
     * distinct.
     */
    private int DIALOG_FRAGMENT = 1;
    private int DELETE_DIALOG_REQUEST = 2;
    private int EDIT_DIALOG_REQUEST = 3;
    /**
     * Index into groups of the row whose edit or delete dialog is open. The dialog result and the
     * API response both index groups with it, so the list order must not change until that
     * response is handled.
     */
    private int mSelectedGroupPosition;

    public static GroupListFragment newInstance() {
        GroupListFragment fragment = new GroupListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_group_recycler_list, container, false);
        mGroupsRecyclerView = mRootView.findViewById(R.id.list);
        emptyView = mRootView.findViewById(R.id.empty_layout);
        mLayoutManager = new LinearLayoutManager(context);
        mGroupsRecyclerView.setLayoutManager(mLayoutManager);
        mAddGroupFloatingActionButton =  mRootView.findViewById(R.id.add_group_fab);
        // Created empty here and shared with the adapter; data arrives only through the load
        // handler.
        groups = new ArrayList<>();
        groupListRecyclerViewAdapter = new GroupListRecyclerViewAdapter(groups);
        groupListRecyclerViewAdapter.setmOnItemClickListener(this);
        mGroupsRecyclerView.setAdapter(groupListRecyclerViewAdapter);

        mAddGroupFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupListRecyclerViewAdapter.closeAllItems();
                openGroupAddDialog();
            }
        });

        // Touching the background closes any open adapter items. Returning false leaves the touch
        // unconsumed, so normal handling continues.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                groupListRecyclerViewAdapter.closeAllItems();
                return false;
            }
        });
        return mRootView;
    }

    @Override
    public void onResume() {
    /*
     * Reset paging to zero so the first page is loaded again.
	 */
        super.onResume();
        // Reset before loading; the result handler replaces the list, so each resume shows a fresh
        // first page of up to 50 groups.
        mCurrentPageNumber = 0;
        loadGroups(50);
    }

    private void openGroupAddDialog() {
        CreateGroupDialog contactAddDialog = new CreateGroupDialog();
        // Targeting this fragment with DIALOG_FRAGMENT routes the dialog's RESULT_OK back to
        // onActivityResult, which reloads the list.
        contactAddDialog.setTargetFragment(this, DIALOG_FRAGMENT);
        contactAddDialog.show(getFragmentManager(), CreateGroupDialog.class.getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sends the current page number and then advances it. For example, onResume requests page 0
     * with 50 items and leaves mCurrentPageNumber at 1.
     */
    private void loadGroups(int itemssize) {

        /********************************************* Get current page number then increment for next call *********************************************************************/
        AbstractApiModel model = ApiModelForRequest.getInstance().getGroupListApiCallModel(getActivity(), mCurrentPageNumber++, itemssize);
        // Each load gets a new handler instance, and every response replaces the displayed list
        // rather than appending to it.
        ApiCallAsyncTask groupListApiCallAsyncTask = new ApiCallAsyncTask(new GroupListAsyncTaskResultHandler(), model, getActivity(), null, null, 3,false);
        groupListApiCallAsyncTask.execute();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Open items are closed before any action, so a dialog or a new screen never starts with a
        // row left open.
        groupListRecyclerViewAdapter.closeAllItems();
        switch (view.getId()){
            case R.id.image_delete:
                mSelectedGroupPosition = position;
                openGroupDeleteDialog();
                break;
            case R.id.image_edit:
                mSelectedGroupPosition = position;
                openGroupEditDialog();
                break;
            default:
                // A tap anywhere else on a row opens GroupContactsActivity, passing the group as
                // the "data" extra. Any exception while doing so is printed and otherwise ignored.
                try {
                    Intent contactDetails = new Intent(context, GroupContactsActivity.class);
                    contactDetails.putExtra("data", groups.get(position));
                    startActivity(contactDetails);
                }
                catch (Exception e){

                    e.printStackTrace();
                }
                break;
        }
    }

    private void openGroupEditDialog() {
        EditGroupDialog editGroupDialog = new EditGroupDialog();
        Bundle args = new Bundle();
        // The current name is passed to the dialog under "group_name", the same key the dialog
        // result is read from in onActivityResult.
        args.putString("group_name",groups.get(mSelectedGroupPosition).getGroup_name());
        editGroupDialog.setArguments(args);
        editGroupDialog.setTargetFragment(this, EDIT_DIALOG_REQUEST);
        editGroupDialog.show(getFragmentManager(), EditGroupDialog.class.getName());
    }

    private void openGroupDeleteDialog() {
        DeleteGroupDialog contactDeleteDialog = new DeleteGroupDialog();
        contactDeleteDialog.setTargetFragment(this, DELETE_DIALOG_REQUEST);
        contactDeleteDialog.show(getFragmentManager(), DeleteGroupDialog.class.getName());
    }

    /**
     * Reloads everything loaded so far in one request. It saves the first visible row, then asks
     * for 50 items per page fetched. For example, after two loads the page counter is 2, so 100
     * items are requested from page 0. The list is cleared at once, so it shows empty until the
     * response arrives. It does nothing before the view exists.
     */
    public void refreshData() {
        if (mLayoutManager != null) {
            focusIndexItem = mLayoutManager.findFirstVisibleItemPosition();
            int itemssize =  50 * mCurrentPageNumber;
            mCurrentPageNumber = 0;
            if(groups!=null) {
                groups.clear();
                groupListRecyclerViewAdapter.notifyDataSetChanged();
            }
            loadGroups(itemssize);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a group is created, the list is reloaded from page 0 with room for 500 groups.
        if(requestCode == DIALOG_FRAGMENT && resultCode == Activity.RESULT_OK){
            mCurrentPageNumber = 0;
            loadGroups(500);
        }else if (requestCode == DELETE_DIALOG_REQUEST && resultCode == Activity.RESULT_OK) {
            deleteGroup();
        }else if (requestCode == EDIT_DIALOG_REQUEST && resultCode == Activity.RESULT_OK) {
            // The new name is kept in a field because mUpdateGroupApiResponse needs it when the
            // server reply arrives, after this method has returned.
            groupName = data.getStringExtra("group_name");
            editGroup(groupName);
        }
    }

    private String groupName;
    private void editGroup(String groupName) {
        // Sends the id of the group at mSelectedGroupPosition together with the new name.
        AbstractApiModel model = ApiModelForRequest.getInstance().getGroupUpdateApiCallModel(context,groups.get(mSelectedGroupPosition).getId(),groupName);
        ApiCallAsyncTask updateGroupApiCallAsyncTask = new ApiCallAsyncTask(mUpdateGroupApiResponse, model, context, null, null, 2,false);
        updateGroupApiCallAsyncTask.execute();
    }

    private void deleteGroup() {

        // Deletes the group at mSelectedGroupPosition; the row is removed only after the server
        // confirms.
        AbstractApiModel model = ApiModelForRequest.getInstance().getGroupDeleteApiCallModel(context,groups.get(mSelectedGroupPosition).getId());
        ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(mDeleteGroupApiResponse, model, context, null, null, 3,false);
        apiCallAsyncTask.execute();
    }

    /**
     * The add button is shown again whatever the outcome. On success the row is removed locally
     * instead of reloading the list, and the empty view is updated in case the last group was
     * deleted.
     */
    ApiCallAsyncTaskDelegate mDeleteGroupApiResponse = new ApiCallAsyncTaskDelegate() {
        @Override
        public void apiCallResult(ApiResponseModel response) {
            if(mAddGroupFloatingActionButton != null) {
                mAddGroupFloatingActionButton.show();
            }
            if(response != null && response.getStatusCode() == Constants.STATUS_CODE){
                groups.remove(mSelectedGroupPosition);
                loading = false;
                groupListRecyclerViewAdapter.hideFooter();
                groupListRecyclerViewAdapter.notifyDataSetChanged();
                checkEmptyGroupList();
            }

        }

        @Override
        public void onApiCancelled() {

        }
    };

    /**
     * On success the rename is applied locally and only the changed row is redrawn. A reply with
     * status false is reported as a duplicate name. A parse exception or a non-success HTTP status
     * shows a server error.
     */
    ApiCallAsyncTaskDelegate mUpdateGroupApiResponse = new ApiCallAsyncTaskDelegate() {
        @Override
        public void apiCallResult(ApiResponseModel response) {
            loading = false;
            if(response != null && response.getStatusCode() == Constants.STATUS_CODE){
                try {
                    Gson gson = new Gson();
                    CommonResponse commonResponse =  gson.fromJson(response.getResponseData(), CommonResponse.class);
                    if(commonResponse != null && commonResponse.isStatus()) {
                        groups.get(mSelectedGroupPosition).setGroup_name(groupName);
                        groupListRecyclerViewAdapter.notifyItemChanged(mSelectedGroupPosition);
                        groupListRecyclerViewAdapter.hideFooter();
                    }else {
                        Toast.makeText(context,getString(R.string.str_duplicate_group_name),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(context,getString(R.string.str_server_error),Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(context,getString(R.string.str_server_error),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onApiCancelled() {

        }
    };

    /**
     * Scroll position saved by refreshData; the load handler applies it once and then resets it to
     * 0.
     */
    private int focusIndexItem = 0;

    private class GroupListAsyncTaskResultHandler implements ApiCallAsyncTaskDelegate {

        /**
         * The same key is used twice because the group array sits in an inner "data" object inside
         * the outer "data" object.
         */
        private static final String GROUPS_JSON_ARRAY_KEY = "data";

        @Override
        public void apiCallResult(ApiResponseModel response) {

            ArrayList<GroupModel> groupslist = new ArrayList<>();
            // Only a success status is parsed. A JSON error returns early, leaving the list,
            // footer and empty view unchanged.
            if(response.getStatusCode() == Constants.STATUS_CODE) {
                try {
                    JSONObject groupsJson = new JSONObject(response.getResponseData());
                    String child = groupsJson.getJSONObject(GROUPS_JSON_ARRAY_KEY).getJSONArray(GROUPS_JSON_ARRAY_KEY).toString();
                    Gson gson = new Gson();
                    groupslist = gson.fromJson(child, new TypeToken<ArrayList<GroupModel>>() {
                    }.getType());

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

            /*
            Replace the list with the fetched groups; hide the footer when nothing was returned.
			 */
                groups.clear();
                groups.addAll(groupslist);
                // An empty result hides the footer right away.
                if (groupslist.size() <= 0) {

                    groupListRecyclerViewAdapter.hideFooter();
                    loading = true;
                }

                // The saved position is restored only if it still fits the new list; otherwise the
                // list scrolls to the top. For example, if row 30 was saved but only 20 groups
                // return, it scrolls to 0. Resetting to 0 means it is applied only once.
                if (focusIndexItem != 0) {
                    if (focusIndexItem < groups.size()) {
                        mLayoutManager.scrollToPosition(focusIndexItem);
                    } else {
                        mLayoutManager.scrollToPosition(0);
                    }

                    focusIndexItem = 0;
                }
                loading = false;
                groupListRecyclerViewAdapter.notifyDataSetChanged();
                groupListRecyclerViewAdapter.hideFooter();
            }

            else{
                // On a failed status the current list stays as it is and is only redrawn.
                loading = false;
                groupListRecyclerViewAdapter.notifyDataSetChanged();
                groupListRecyclerViewAdapter.hideFooter();
            }
                // Runs after both the success and failure branches, so the empty view matches what
                // is now shown.
                checkEmptyGroupList();
        }

        @Override
        public void onApiCancelled() {

        }
    }

    /**
     * Shows the empty view with the group-specific title, description and image only when the list
     * exists and is empty; otherwise hides it.
     */
    private void checkEmptyGroupList() {

        if (groups != null && groups.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            ((TextView) emptyView.findViewById(R.id.empty_message_title)).setText(R.string.str_empty_group_title);
            ((TextView) emptyView.findViewById(R.id.empty_message_description)).setText(R.string.str_empty_group_description);
            ((ImageView) emptyView.findViewById(R.id.empty_image)).setImageResource(R.drawable.ic_empty_group);
        } else {
            emptyView.setVisibility(View.GONE);
        }

    }
}
