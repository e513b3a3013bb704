/*
 * Loads the contacts in the trash a page at a time, and restores or permanently deletes the ones
 * the user checks. onCreateView builds the views and requests page 0. The scroll paginator then
 * asks for page mCurrentPage + 1 whenever isLoading and isLastPage are both false. Each page reply
 * is appended to mContacts, and page 0 clears the list first. The adapter, the select-all box and
 * the empty-state text are then refreshed from that list. The checked state lives on each
 * ContactModel, so getCheckedIds reads the selection straight from mContacts. Restore and delete
 * both end in runBatch, which reloads from page 0 on success.
 */
package com.zendavel.mobile.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zendavel.mobile.adapters.TrashContactListAdapter;
import com.zendavel.mobile.customdialogs.DeleteTrashContactDialog;
import com.zendavel.mobile.custominterface.IOnCompleteListener;
import com.zendavel.mobile.custominterface.IOnItemClickListener;
import com.zendavel.mobile.models.CommonResponse;
import com.zendavel.mobile.models.ContactBatchDeleteRequest;
import com.zendavel.mobile.models.ContactBatchUpdateRequest;
import com.zendavel.mobile.models.ContactDelete;
import com.zendavel.mobile.models.ContactModel;
import com.zendavel.mobile.models.InnerDuplicateContactResponse;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.mycontacts.RecyclerViewPaginator;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.utility.Constants;

import java.util.ArrayList;

/**
 * The trash: contacts deleted from the lists (is_active=false), a page at a time. Checked contacts
 * are restored (is_active back to true) or, after DeleteTrashContactDialog, deleted for good.
 */
public class TrashContactListFragment extends Fragment implements IOnItemClickListener, View.OnClickListener {
    /**
     * This is the page size sent to the server and also the last-page test. A reply with 50 rows
     * lets the paginator ask for one more page, while 49 or fewer rows stops it.
     */
    private static final int PAGE_LIMIT = 50;

    private Context mContext;
    private View mRootView;
    private RecyclerView mRecyclerView;
    private CheckBox mSelectAllCheckBox;
    private TrashContactListAdapter mAdapter;
    /**
     * The adapter gets this same list instance in initUI, and the list is always filled in place.
     * If the reference is replaced, the adapter and getCheckedIds would read different lists.
     */
    private ArrayList<ContactModel> mContacts = new ArrayList<>();
    /**
     * Holds the index of the last page that parsed successfully. A failed reply leaves it
     * unchanged, so the next scroll asks for the same page again.
     */
    private int mCurrentPage;
    /**
     * isLoading stays true from the start of a request until its result or cancellation, which
     * keeps the paginator from sending overlapping requests. isLastPage stops further requests
     * once a short page has arrived.
     */
    private boolean isLoading, isLastPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_trash_contacts, container, false);
        // The host activity serves as the context for the API models and the toasts.
        mContext = getActivity();
        initUI();
        // The first page is requested while the view is still being built. The reply is handled
        // asynchronously and checks isAdded before it touches any views.
        fetchTrashContacts(0);
        return mRootView;
    }

    private void initUI() {
        mRecyclerView = mRootView.findViewById(R.id.trash_contacts_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new TrashContactListAdapter(mContacts);
        mAdapter.setmOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // These paginator hooks expose the fragment's paging state. loadMoreItems requests the
        // page after the last one loaded.
        mRecyclerView.addOnScrollListener(new RecyclerViewPaginator(layoutManager) {
            @Override
            protected void loadMoreItems() {
                fetchTrashContacts(mCurrentPage + 1);
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public int getTotalPageCount() {
                // Reports one more than the last loaded page index. For example, after pages 0 to
                // 2 have loaded, it returns 3.
                return mCurrentPage + 1;
            }
        });
        mSelectAllCheckBox = mRootView.findViewById(R.id.trash_select_all);
        mSelectAllCheckBox.setOnClickListener(this);
        mRootView.findViewById(R.id.btn_trash_restore).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_trash_delete).setOnClickListener(this);
    }

    /**
     * The page index is 0-based. Page 0 replaces the whole list; any other page is appended.
     */
    private void fetchTrashContacts(final int page) {
        // The flag is set before the request is sent, so scrolls that arrive while it is in flight
        // do not trigger another load.
        isLoading = true;
        AbstractApiModel apiModel = ApiModelForRequest.getInstance().getTrashContactList(mContext, page, PAGE_LIMIT);
        ApiCallAsyncTask task = new ApiCallAsyncTask(getActivity());
        task.setApiModel(apiModel);
        task.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel result) {
                // The flag is cleared before the isAdded check, so it is reset even when the
                // fragment has already left its activity.
                isLoading = false;
                // The reply can arrive after the fragment has been detached. In that case none of
                // the view updates below run.
                if (!isAdded()) {
                    return;
                }
                // A null result or a status code other than Constants.STATUS_CODE skips parsing.
                // The views below are still refreshed, but from the unchanged list.
                if (result != null && result.getStatusCode() == Constants.STATUS_CODE) {
                    // The trash reply has the same shape as a duplicate-group page: its data.data
                    // holds the contact array.
                    InnerDuplicateContactResponse response = new Gson().fromJson(result.getResponseData(), InnerDuplicateContactResponse.class);
                    if (response != null && response.isStatus() && response.getInnerDuplicateContactData() != null) {
                        ArrayList<ContactModel> contacts = response.getInnerDuplicateContactData().getDuplicateContacts();
                        // Page 0 is requested by the first load and after every batch action, so
                        // clearing here drops contacts that were restored or deleted. Because the
                        // clear happens only after a valid reply, a failed reload keeps the old
                        // rows.
                        if (page == 0) {
                            mContacts.clear();
                        }
                        if (contacts != null) {
                            mContacts.addAll(contacts);
                        }
                        mCurrentPage = page;
                        // Example with 120 trashed contacts: pages 0 and 1 return 50 rows each and
                        // page 2 returns 20, so 20 < 50 marks the last page. With exactly 100
                        // contacts, the fetch of page 2 returns fewer than 50 (or null) and sets
                        // the flag then.
                        isLastPage = contacts == null || contacts.size() < PAGE_LIMIT;
                    }
                }
                // The adapter gets the same list instance back after each page so that it redraws.
                mAdapter.setmValues(mContacts);
                if (isLastPage) {
                    // Posted, so the footer row exists by the time it is hidden.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.hideFooter();
                        }
                    });
                }
                // The select-all box turns on only when the list is non-empty and every row is
                // checked. For example, a newly appended page with unchecked rows turns it off.
                mSelectAllCheckBox.setChecked(!mContacts.isEmpty() && getCheckedIds().size() == mContacts.size());
                // The empty-state text shows only when no contacts remain after the reply.
                mRootView.findViewById(R.id.trash_empty_textview).setVisibility(mContacts.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onApiCancelled() {
                // A cancelled load only clears the flag, which lets the paginator retry on the
                // next scroll.
                isLoading = false;
            }
        });
        task.execute();
    }

    /**
     * Builds the ids of the checked contacts in list order, and returns an empty list when none
     * are checked. Only pages already loaded are included.
     */
    private ArrayList<String> getCheckedIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (ContactModel contact : mContacts) {
            if (contact.isChecked()) {
                ids.add(contact.getId());
            }
        }
        return ids;
    }

    /**
     * Recomputes the select-all box after each row tap. It turns off as soon as any row is
     * unchecked, and turns on when the tap checks the last remaining row.
     */
    @Override
    public void onItemClick(View view, int position) {
        // The adapter has already flipped the contact's checked flag.
        mSelectAllCheckBox.setChecked(getCheckedIds().size() == mContacts.size());
    }

    @Override
    public void onClick(View view) {
        // Click ids not listed in these cases are ignored.
        switch (view.getId()) {
            case R.id.trash_select_all:
                // Copies the box's new state to every loaded contact. Rows on later pages arrive
                // with their parsed flag, and the box is recomputed when they load.
                for (ContactModel contact : mContacts) {
                    contact.setIsChecked(mSelectAllCheckBox.isChecked());
                }
                // Every row may have changed, so the whole list is redrawn.
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_trash_restore:
                // An empty selection shows a hint and sends no request.
                if (getCheckedIds().isEmpty()) {
                    Toast.makeText(mContext, R.string.str_please_select_contacts_to_restore, Toast.LENGTH_SHORT).show();
                } else {
                    restoreContacts(getCheckedIds());
                }
                break;
            case R.id.btn_trash_delete:
                if (getCheckedIds().isEmpty()) {
                    Toast.makeText(mContext, R.string.str_select_contacts, Toast.LENGTH_SHORT).show();
                } else {
                    confirmDelete(getCheckedIds());
                }
                break;
        }
    }

    /**
     * Builds a batch body with the checked ids and update_data.is_active = true, and passes a
     * success message so that runBatch shows it.
     */
    private void restoreContacts(ArrayList<String> ids) {
        ContactBatchDeleteRequest request = new ContactBatchDeleteRequest();
        request.setContact_ids(ids);
        ContactDelete updateData = new ContactDelete();
        updateData.setIs_active(true);
        request.setUpdate_data(updateData);
        // Uses the same API model factory as permanent delete. Only the body differs: the restore
        // body carries update_data.
        AbstractApiModel apiModel = ApiModelForRequest.getInstance().getBatchDeleteContactApiCallModel(mContext, request);
        runBatch(apiModel, getString(R.string.str_restore_success_msg));
    }

    /**
     * The ids are final because the dialog's completion listener uses them later, when the user
     * confirms.
     */
    private void confirmDelete(final ArrayList<String> ids) {
        DeleteTrashContactDialog dialog = new DeleteTrashContactDialog();
        // With several contacts the dialog gets the plural message; one contact keeps its own text.
        if (ids.size() > 1) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.str_delete_contact_dialog_title));
            bundle.putString("message", getString(R.string.str_delete_trash_contacts_dialog_msg));
            dialog.setArguments(bundle);
        }
        // Runs only when the dialog reports completion. The body carries just the ids and no
        // update_data. The success message is null, so no toast is shown after deletion.
        dialog.setmOnCompleteListener(new IOnCompleteListener() {
            @Override
            public void onComplete(Intent i) {
                ContactBatchUpdateRequest request = new ContactBatchUpdateRequest();
                request.setContact_ids(ids);
                AbstractApiModel apiModel = ApiModelForRequest.getInstance().getBatchDeleteContactApiCallModel(mContext, request);
                runBatch(apiModel, null);
            }
        });
        // The dialog is shown with its class name as the fragment tag.
        dialog.show(getFragmentManager(), DeleteTrashContactDialog.class.getName());
    }

    /**
     * Sends a batch request; on success the trash is loaded again from the first page.
     */
    private void runBatch(AbstractApiModel apiModel, final String successMessage) {
        ApiCallAsyncTask task = new ApiCallAsyncTask(getActivity());
        task.setApiModel(apiModel);
        task.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel result) {
                // A null result or a detached fragment ends the call with no toast and no reload.
                if (!isAdded() || result == null) {
                    return;
                }
                // Only the envelope is parsed, and success is judged by its status flag alone; the
                // HTTP status code is not checked here.
                CommonResponse response = new Gson().fromJson(result.getResponseData(), CommonResponse.class);
                if (response != null && response.isStatus()) {
                    if (successMessage != null) {
                        Toast.makeText(mContext, successMessage, Toast.LENGTH_SHORT).show();
                    }
                    // The box is cleared before the reload from page 0, which also recomputes it.
                    mSelectAllCheckBox.setChecked(false);
                    fetchTrashContacts(0);
                } else if (response != null) {
                    Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // A cancelled batch leaves the list and the selection as they were.
            @Override
            public void onApiCancelled() {
            }
        });
        task.execute();
    }
}
