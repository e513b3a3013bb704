/*
 * Lists a user's merge history in pages of 50, lets the user pick which merged contacts to
 * restore, and sends that choice to the server. Scrolling to the last row calls loadMoreData,
 * which runs fetchMergeHistory; the result handler then appends the page to mMergeContacts and
 * refreshes the adapter. The selection lives in selectedContacts, keyed by history entry id. The
 * row checkboxes, the select-all box and the sub list screen all write to it, and
 * setTotalSelectedCounts reads it. A successful restore clears the selection and reloads from page
 * 0.
 */
package com.zendavel.mobile.mycontacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zendavel.mobile.adapters.MergeHistoryListAdapter;
import com.zendavel.mobile.custominterface.IOnExpandableItemClickListener;
import com.zendavel.mobile.models.CommonResponse;
import com.zendavel.mobile.models.MergeHistoryContact;
import com.zendavel.mobile.models.MergeHistoryContactResponse;
import com.zendavel.mobile.models.MergeRestore;
import com.zendavel.mobile.models.MergeRestoreRequest;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.base.AbstractActionBarActivity;
import com.zendavel.mobile.utils.Logger;
import com.lanmetro.cerificate.CertificateHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MergeHistoryActivity extends AbstractActionBarActivity implements IOnExpandableItemClickListener {
    private static final String TAG ="MergeHistoryActivity";
    /**
     * Backing list shared with the adapter, so changes here show after notifyDataSetChanged or
     * setMergeHistoryContacts.
     */
    private ArrayList<MergeHistoryContact> mMergeContacts = new ArrayList<>();
    private ListView mMergedContactsListView;
    private TextView mTotalSelectedContactsTextView;
    /**
     * Maps a history entry id to the contact ids chosen for restore from it; entries with no ids
     * are never stored, so an empty map means nothing to restore.
     */
    private HashMap<String, ArrayList<String>> selectedContacts = new HashMap<>();
    private CheckBox mSelectAllCheckBox;
    private MergeHistoryListAdapter mergeHistoryListAdapter;
    private ProgressBar footerView;
    /**
     * Blocks a second page request while one is in flight; cleared in the list result handler.
     */
    private boolean isLoading;
    private Button btnRestore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_history);
        setDisplayHomeAsUpEnabled(true);
        setToolbarTitle(getString(R.string.str_merge_history));
        initUI();
    }

    @Override
    public void initUI() {
        super.initUI();
        mMergedContactsListView = (ListView) findViewById(R.id.merge_contacts_list);
        mTotalSelectedContactsTextView = (TextView) findViewById(R.id.total_selected_contacts_textview);
        mSelectAllCheckBox = (CheckBox) findViewById(R.id.img_btn_tick);
        mSelectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll(mSelectAllCheckBox.isChecked());
            }
        });
        mMergedContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the footer spinner gives a position past the data, so it is ignored.
                if (position >= mMergeContacts.size())
                    return;
                Bundle bundle = new Bundle();
                bundle.putParcelable("contact_list_merged_contact", mMergeContacts.get(position));
                // Passes the current selection for this entry, or null if it has none, so the sub
                // screen can start from it; the result comes back in onActivityResult under
                // request code 1456.
                bundle.putStringArrayList("ids_array", selectedContacts.get(mMergeContacts.get(position).get_id()));
                Intent mSubMergeContactsIntent = new Intent(mContext, MergedSubListActivity.class);
                mSubMergeContactsIntent.putExtra("position", position);
                mSubMergeContactsIntent.putExtras(bundle);
                startActivityForResult(mSubMergeContactsIntent, 1456);

            }
        });
        mMergedContactsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row, counting the footer, is visible. With an empty list and
                // only the footer, 0 + 1 == 1 holds, so the first page is requested here.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
                    if(!isLoading) {
                        isLoading = true;
                        // Subtracting the footer gives the number of data rows loaded, which
                        // loadMoreData turns into a page index.
                        loadMoreData(totalItemCount - mMergedContactsListView.getFooterViewsCount());
                    }
                }

            }
        });

        mergeHistoryListAdapter = new MergeHistoryListAdapter(mMergeContacts, this, selectedContacts);
        mergeHistoryListAdapter.setOnItemClickListener(this);
        mMergedContactsListView.setAdapter(mergeHistoryListAdapter);
        footerView = new ProgressBar(this);
        mMergedContactsListView.addFooterView(footerView);
        btnRestore = (Button)findViewById(R.id.btn_restore);

    }

    private void loadMoreData(int currentPageCount) {

        // Pages hold 50 entries; a partial page means nothing more is left to load.
        boolean loadPagerItem = (currentPageCount%50) == 0;
        // Worked example: 100 rows gives 100 % 50 == 0, so page 100 / 50 = 2 is fetched; 73 rows
        // is a partial page, so the spinner is hidden and no request is made.
        if(!loadPagerItem) {
            Logger.debug(TAG,"Load more exhausted");
            if(mMergedContactsListView.getFooterViewsCount() > 0) {
                footerView.setVisibility(View.GONE);
            }
        }else {
            Logger.debug(TAG,"Loading More...");
            fetchMergeHistory(currentPageCount / 50);
        }
    }

    private void selectAll(boolean selectAllChecked) {
        // The map is rebuilt from scratch, so unchecking select-all leaves it empty.
        selectedContacts.clear();
        for (MergeHistoryContact mergeHistoryContact : mMergeContacts) {
            // Entries with no contact ids are skipped entirely and keep their current checked
            // flag.
            if(mergeHistoryContact.getContactIds().size()==0)
                continue;

            mergeHistoryContact.setIsChecked(selectAllChecked);
            ArrayList<String> arrayList = new ArrayList<>();
            if(selectAllChecked) {
                // Copies the ids so removing restored ones does not alter the entry's own list.
                arrayList.addAll(mergeHistoryContact.getContactIds());

                if(mergeHistoryContact.getRestore_ids() != null && !mergeHistoryContact.getRestore_ids().isEmpty())
                    arrayList.removeAll(mergeHistoryContact.getRestore_ids());
            }
            // Only non-empty selections are stored, keeping the empty-map rule that
            // setTotalSelectedCounts and restoreContacts depend on.
            if(selectAllChecked && !arrayList.isEmpty())
                selectedContacts.put(mergeHistoryContact.get_id(), arrayList);
        }
        setTotalSelectedCounts();
        mergeHistoryListAdapter.setMergeHistoryContacts(mMergeContacts);
    }



    private void fetchMergeHistory(int curreentpage) {
        // Page 0 means a fresh load, so old rows are dropped and the view is cleared before the
        // request returns.
        if(curreentpage==0) {
            mMergeContacts.clear();
            if (mergeHistoryListAdapter != null)
                mergeHistoryListAdapter.notifyDataSetChanged();
        }

        AbstractApiModel mergeHistoryApiCallModel = ApiModelForRequest.getInstance().getMergeHistoryContactList(mContext,curreentpage,50);
        new ApiCallAsyncTask(new MergeHistoryContactListAsyncTaskResultHandler(),mergeHistoryApiCallModel,this,null,null, 0,false).execute();

    }

    /**
     * Posts toast work through this handler so showToastMessage can be cancelled with
     * removeCallbacks.
     */
    private Handler handler = new Handler();

    public void restoreContacts(View view) {
        // An empty selection cancels any pending toast post and shows a prompt instead of sending
        // a request.
        if (selectedContacts != null && selectedContacts.isEmpty()) {
            handler.removeCallbacks(runnable);
            showToastMessage(getString(R.string.str_please_select_contacts_to_restore));
            return;
        }

        MergeRestoreRequest mergeRestoreRequest = new MergeRestoreRequest();
        ArrayList<MergeRestore> mergeRestoreList = new ArrayList<>();
        int listCount = 0;
        // One MergeRestore per selected history entry; since listCount always equals the list
        // size, the indexed add appends.
        for (Map.Entry<String, ArrayList<String>> e : selectedContacts.entrySet()) {
            MergeRestore mergeRestore = new MergeRestore();
            mergeRestore.setId(e.getKey());
            mergeRestore.setContact_ids(e.getValue());
            mergeRestoreList.add(listCount, mergeRestore);
            listCount++;
        }

        mergeRestoreRequest.setHistory(mergeRestoreList);
        AbstractApiModel restoreApiCallModel = ApiModelForRequest.getInstance().getMergeRestoreApiCallModel(mContext, mergeRestoreRequest);
        new ApiCallAsyncTask(new MergeRestoreContactsAsyncTaskResultHandler(), restoreApiCallModel, this, null, null, 1, false).execute();

    }
    private String message;
    private Toast toast; //this lets us only have one toast at a time.


    /**
     * Drops already restored ids from each entry's contact id list, so those contacts cannot be
     * selected or counted again, and returns the same list it was given.
     */
    private ArrayList<MergeHistoryContact> removeResotredIds(ArrayList<MergeHistoryContact> dataMergeHistoryContacts) {
        for (int i = 0; i < dataMergeHistoryContacts.size(); i++) {
            ArrayList<String> ids = dataMergeHistoryContacts.get(i).getContactIds();
            ArrayList<String> restoredIds = dataMergeHistoryContacts.get(i).getRestore_ids();
            if (restoredIds != null && !restoredIds.isEmpty())
                ids.removeAll(restoredIds);

        }

        return dataMergeHistoryContacts;
    }

    private void showToastMessage(String message)
    {
        // The runnable reads this field when it runs, so the latest message wins if several are
        // posted.
        this.message = message;
        handler.post(runnable);
    }

    private class MergeHistoryContactListAsyncTaskResultHandler implements ApiCallAsyncTaskDelegate {

        @Override
        public void apiCallResult(ApiResponseModel response) {

            // The count bar and select-all box are reset on every result, whether it succeeded or
            // failed.
            findViewById(R.id.total_count_layout).setVisibility(View.VISIBLE);
            mSelectAllCheckBox.setChecked(false);
            if(response != null && response.getStatusCode() == 200) {
                Gson gson = new Gson();
                MergeHistoryContactResponse merge_contact_list_response = gson.fromJson(response.getResponseData(), MergeHistoryContactResponse.class);
                if(merge_contact_list_response != null) {
                    // An empty page ends paging by hiding the spinner, and returns before the
                    // adapter refresh.
                    if(merge_contact_list_response.getMergeHistoryContactData().getMergeHistoryContacts().isEmpty()) {
                        footerView.setVisibility(View.GONE);
                        return;
                    }
                        // New rows are appended, so earlier pages and their selections stay.
                        mMergeContacts.addAll(removeResotredIds(merge_contact_list_response.getMergeHistoryContactData().getMergeHistoryContacts()));
                }
            }
            setTotalSelectedCounts();
            mergeHistoryListAdapter.notifyDataSetChanged();
            isLoading=false;

        }

        @Override
        public void onApiCancelled() {

        }
    }
    @Override
    public void onItemClick(View view, int position,int subPosition) {

        // The row checkbox state decides the action. Checking stores the entry's full id list, and
        // unchecking removes the entry's key.
        if(((CheckBox)view).isChecked()) {
            ArrayList<String> contactsId = mMergeContacts.get(position).getContactIds();
            if(!contactsId.isEmpty()) {
                selectedContacts.put(mMergeContacts.get(position).get_id(), contactsId);
                Logger.debug(TAG, "Added to position : " + position);
            } else {
                Logger.debug(TAG, "No item added : " );
            }
        } else {
            Logger.debug(TAG, "Removed position : " + position);
            selectedContacts.remove(mMergeContacts.get(position).get_id());
        }

        // Select-all shows checked only when every loaded entry is in the map. One entry with no
        // ids therefore keeps it unchecked.
        mSelectAllCheckBox.setChecked(selectedContacts.size() == mMergeContacts.size());
        setTotalSelectedCounts();
        mergeHistoryListAdapter.setMergeHistoryContacts(mMergeContacts);
    }

    public class MergeRestoreContactsAsyncTaskResultHandler implements ApiCallAsyncTaskDelegate {

        @Override
        public void apiCallResult(ApiResponseModel response) {

            // Only a 200 response with a true status clears the selection; any other outcome
            // leaves it and the list untouched.
            if(response != null && response.getStatusCode() == 200) {

                Gson gson = new Gson();
                CommonResponse commonResponse = gson.fromJson(response.getResponseData(), CommonResponse.class);
                if(commonResponse != null && commonResponse.isStatus()) {
                    if(selectedContacts!= null ) {
                        selectedContacts.clear();
                    }
                    setTotalSelectedCounts();
                    Toast.makeText(MergeHistoryActivity.this,getString(R.string.str_restore_success_msg),Toast.LENGTH_LONG).show();
                    // Reloads from page 0 so the restored ids are filtered out of the refreshed
                    // entries.
                    fetchMergeHistory(0);
                    return;

                }

            }
        }

        @Override
        public void onApiCancelled() {

        }
    }

    // Applies the selection made in the sub list screen to this list.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1456) {
            if(resultCode == Activity.RESULT_OK) {
                // Defaults to -1 when the extra is absent, so a missing position is ignored rather
                // than used as an index.
                int position=data.getIntExtra("position",-1);
                if(position==-1)
                    return;
                ArrayList<String> contactIds = data.getStringArrayListExtra("ids_array");
            MergeHistoryContact mergeHistoryContact = data.getParcelableExtra("contact_list_merged_contact");
                if(mergeHistoryContact==null)
                    return;
                // Replaces the row with the entry sent back from the sub screen, which may carry
                // changed checked state.
                mMergeContacts.remove(position);
                mMergeContacts.add(position,mergeHistoryContact);

                String contact_id = mergeHistoryContact.get_id();
                if (selectedContacts.containsKey(contact_id))
                    selectedContacts.remove(contact_id);
                // An empty returned list leaves the entry unselected, matching the rule that the
                // map holds only non-empty selections.
                if(!contactIds.isEmpty())
                    selectedContacts.put(contact_id, contactIds);

                setTotalSelectedCounts();
                Logger.debug(TAG, "onActivityResult Contact Ids : " + contactIds.toString());
                mSelectAllCheckBox.setChecked(selectedContacts.size() == mMergeContacts.size());
                mergeHistoryListAdapter.notifyDataSetChanged();
            }
        }
    }

    // Shows the current message, reusing a single toast.
    Runnable runnable = new Runnable() {
        public void run() {

            // The toast is created once, when first needed, and reused afterwards, so each new
            // message replaces the text of the one on screen.
            if(toast == null && getBaseContext() != null)
                toast = Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT);

            // Skips showing the toast when no base context is present.
            if(getBaseContext() != null) {
                toast.setText(message);
                toast.show();
            }
        }
    };
    private void setTotalSelectedCounts() {
        int selectedCount = 0;
        // Counts contacts, not entries. Worked example: {A: [1, 2], B: [3]} gives 3.
        for(Map.Entry<String, ArrayList<String>> e : selectedContacts.entrySet()) {
            selectedCount+= e.getValue().size();
        }

        String selectedContactCountString = String.format(Locale.ENGLISH, mContext.getString(R.string.str_duplicated_selected),
                selectedCount);
        mTotalSelectedContactsTextView.setText(selectedContactCountString);

        // Restore is enabled only when at least one contact is selected.
        if(selectedCount == 0) {
            btnRestore.setEnabled(false);
        } else {
            btnRestore.setEnabled(true);
        }
    }


}
