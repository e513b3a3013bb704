/*
 * Shows the contacts folded into one merge-history entry and lets the user tick them one by one or
 * all at once, then hands the picks back as the activity result. onCreate reads the entry, the
 * caller's position and any earlier selection from the Intent. Scrolling to the list's end calls
 * loadMoreData, which requests fixed-size pages through an async API call. The result handler
 * appends each page to contactModels, the list the adapter also reads. Row checkboxes and the
 * select-all menu checkbox edit mSelectedIds, and resetCount refreshes the subtitle and select-all
 * state after each change.
 */
package com.zendavel.mobile.mycontacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.mobile.models.ContactModel;
import com.zendavel.mobile.models.InnerDuplicateContactResponse;
import com.zendavel.mobile.models.MergeHistoryContact;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.base.AbstractActionBarActivity;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;
import com.zendavel.mobile.utils.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class MergedSubListActivity extends AbstractActionBarActivity {

    private static final String TAG = "MergedSubListActivity";

    /**
     * Entry received from the caller; its restore ids mark rows that cannot be ticked, and its
     * checked flag is set on save.
     */
    private MergeHistoryContact mMergeHistoryContact;

    /**
     * Echoed back unchanged in the result Intent; -1 when the caller supplied none.
     */
    private int mPosition;
    private String mContactName;

    private TextView mTxtSubTitle;
    private CheckBox mMenuCheckBox;
    private ListView mContactList;
    private MergeSublistAdapter mAdapter;
    /**
     * Ids of ticked contacts, seeded from the Intent and returned on save.
     */
    private ArrayList<String> mSelectedIds = new ArrayList<>();
    /**
     * Shared by reference with the adapter, so appending here and calling notifyDataSetChanged is
     * enough to show new rows.
     */
    private ArrayList<ContactModel> contactModels;
    private ProgressBar footerView;
    /**
     * Set when a page request starts and cleared by the result handler, so repeated onScroll calls
     * do not fire overlapping requests.
     */
    private boolean isLoading;

    public static final String MERGED_CONTACT = "contact_list_merged_contact";
    public static final String ARRAY_ID = "ids_array";
    /**
     * Page size, used both as the limit sent to the API and as the divisor that decides whether
     * another page can exist.
     */
    private int SUB_CONTACT_LOAD_LOMIT = 50;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_duplicate);

        mMergeHistoryContact = getIntent().getExtras().getParcelable(MERGED_CONTACT);
        mPosition = getIntent().getIntExtra("position", -1);

        mContactName = CommonUtils.getFullName(mMergeHistoryContact.getMerged_contact());

        setDisplayHomeAsUpEnabled(true);

        TextView txtTitle = findViewById(R.id.txt_toolbar_title);
        mTxtSubTitle = findViewById(R.id.txt_toolbar_subtitle);
        txtTitle.setText(mContactName);

        // A selection from an earlier visit is restored so previously ticked rows show checked
        // again.
        ArrayList<String> selcted = getIntent().getStringArrayListExtra(ARRAY_ID);
        if (selcted != null && !selcted.isEmpty()) {
            mSelectedIds.addAll(selcted);
        }

        contactModels = new ArrayList<>();
        initUI();
        // Nothing is loaded yet, so this hides the subtitle until the first page arrives.
        resetCount();
        Logger.debug(TAG, "Contact Name : " + mContactName);
        Logger.debug(TAG, "Merge count : " + mMergeHistoryContact.getContactIds().size());
    }

    /**
     * Restored ids count as selected because their rows are disabled and can never be ticked; e.g.
     * 10 loaded rows, 2 restored and 8 ticked give 10 == 10, so select-all shows checked. The
     * subtitle shows ticked ids out of contact ids plus restored ids.
     */
    private void resetCount() {
        int totalCount = contactModels.size();
        ArrayList<String> restoreIds = mMergeHistoryContact.getRestore_ids();
        int restoreCount = restoreIds == null ? 0 : restoreIds.size();
        int selectedCount = mSelectedIds.size() + restoreCount;
        // The options menu is built after onCreate, so the checkbox is still null on the first
        // calls.
        if (mMenuCheckBox != null)
            mMenuCheckBox.setChecked(selectedCount == totalCount);

        if (totalCount == 0) {
            mTxtSubTitle.setVisibility(View.GONE);
        } else {
            mTxtSubTitle.setVisibility(View.VISIBLE);
            String selected = mContext.getString(R.string.str_duplicated_select_count, mSelectedIds.size(),
                    mMergeHistoryContact.getContactIds().size() + restoreCount);
            mTxtSubTitle.setText(selected);
        }
        Logger.debug(TAG, "No. of contacts selected : " + selectedCount);
    }

    @Override
    public void initUI() {
        mContactList = (ListView) findViewById(R.id.duplicate_contacts_list);
        mAdapter = new MergeSublistAdapter(contactModels);
        mContactList.setAdapter(mAdapter);

        footerView = new ProgressBar(this);
        mContactList.addFooterView(footerView);

        mContactList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the empty list is laid out with only its footer, this holds with
                // totalItemCount 1, giving offset 0. That is what requests the first page.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    if (!isLoading) {
                        // Subtracting the footer leaves the number of contact rows already loaded.
                        loadMoreData(totalItemCount - mContactList.getFooterViewsCount());
                    }
                }
            }

        });
    }

    private void loadMoreData(int offset) {
        // A loaded count that is an exact multiple of the page size means the last page was full,
        // so more may exist; e.g. 50 requests page 1, while 73 stops here. With exactly 100 rows
        // page 2 is still requested and comes back empty.
        boolean canLoadMore = (offset % SUB_CONTACT_LOAD_LOMIT) == 0;
        if (!canLoadMore) {
            Logger.debug(TAG, "Load more exhausted");
            if (mContactList.getFooterViewsCount() > 0) {
                footerView.setVisibility(View.GONE);
            }
            return;
        }

        Logger.debug(TAG, "Loading More...");
        int pageNo = offset / SUB_CONTACT_LOAD_LOMIT;
        fetchDuplicateContacts(pageNo);
    }

    private void fetchDuplicateContacts(int pageNo) {
        // Page 0 is a fresh start, so stale rows are dropped before refilling.
        if (pageNo == 0) {
            contactModels.clear();
        }
        isLoading = true;
        AbstractApiModel mergedContactsApiModel = ApiModelForRequest.getInstance().getInnerMergeHistorytList(mContext, mMergeHistoryContact.get_id(), pageNo, SUB_CONTACT_LOAD_LOMIT);
        ApiCallAsyncTask task = new ApiCallAsyncTask(new InnerMergeListAsyncTaskResultHandler(), mergedContactsApiModel, this, null, null, 0, false);
        task.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_all_menu, menu);
        MenuItem item = menu.findItem(R.id.action_checkbox);
        mMenuCheckBox = (CheckBox) item.getActionView();

        // With no contact ids there is nothing to select, so select-all is disabled.
        if (mMergeHistoryContact.getContactIds().size() != 0) {
            mMenuCheckBox.setChecked(mSelectedIds.size() == mMergeHistoryContact.getContactIds().size());
        } else {
            mMenuCheckBox.setEnabled(false);
        }
        // A click listener rather than a checked-change listener, so resetCount's programmatic
        // setChecked does not trigger selectAll.
        mMenuCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                selectAll(isChecked);
            }
        });
        mMenuCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Ticking rebuilds the selection from loaded rows only, so contacts on pages not yet fetched
     * are not included, and then drops restored ids. Unticking empties the selection and clears
     * the entry's flag.
     */
    private void selectAll(boolean isSelected) {
        mSelectedIds.clear();
        if (isSelected) {
            for (ContactModel contact : contactModels) {
                mSelectedIds.add(contact.getId());
            }
            if (mMergeHistoryContact.getRestore_ids() != null && !mMergeHistoryContact.getRestore_ids().isEmpty())
                mSelectedIds.removeAll(mMergeHistoryContact.getRestore_ids());
        } else {
            mMergeHistoryContact.setIsChecked(false);
        }
        Logger.debug(TAG, "Contacts added : " + mSelectedIds.toString());
        resetCount();
        // Rebinding rows makes each row checkbox pick up the new selection.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The entry's flag records whether anything was ticked, and the entry, ids and position go
        // back through the result Intent.
        if (item.getItemId() == R.id.action_save) {
            if (mSelectedIds.isEmpty())
                mMergeHistoryContact.setIsChecked(false);
            else
                mMergeHistoryContact.setIsChecked(true);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable(MERGED_CONTACT, mMergeHistoryContact);
            bundle.putStringArrayList(ARRAY_ID, mSelectedIds);
            intent.putExtras(bundle);
            intent.putExtra("position", mPosition);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every row shows the merged contact's name with that row's own profile picture and a checkbox
     * tied to mSelectedIds.
     */
    private class MergeSublistAdapter extends BaseAdapter {

        private final DisplayImageOptions options;
        ArrayList<ContactModel> duplicateContacts;

        public MergeSublistAdapter(ArrayList<ContactModel> contacts) {
            this.duplicateContacts = contacts;
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.picture_no_profile_pic)
                    .showImageOnFail(R.drawable.picture_no_profile_pic) // resource or drawable
                    .cacheInMemory(true)
                    .build();
        }

        @Override
        public int getCount() {
            return duplicateContacts.size();
        }

        @Override
        public ContactModel getItem(int i) {
            return duplicateContacts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            boolean isEnabled = isEnabled(position);
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.duplicate_contacts_list_item_row, null);
                holder = new ViewHolder();
                holder.contactName = (TextView) convertView.findViewById(R.id.name_textview);
                holder.groupCheckBox = (CheckBox) convertView.findViewById(R.id.img_btn_tick);
                holder.ivContactProfilePic = (ImageView) convertView.findViewById(R.id.iv_profile);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The position is read from the tag at fire time because a recycled row view is
            // rebound to different positions.
            CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int id = (int) buttonView.getTag();
                    ContactModel contact = getItem(id);
                    String cId = contact.getId();
                    if (isChecked) {
                        if (!mSelectedIds.contains(cId)) {
                            mSelectedIds.add(cId);
                            Logger.debug(TAG, "Contact added : " + cId);
                        }
                    } else {
                        mSelectedIds.remove(cId);
                        Logger.debug(TAG, "Contact removed : " + cId);
                    }
                    resetCount();
                }
            };
            // The listener is attached before setChecked below, so that call fires it. The checked
            // value comes from mSelectedIds itself, so it re-adds or re-removes the same id.
            holder.groupCheckBox.setOnCheckedChangeListener(checkedListener);
            // The tag must be set before setChecked so the listener resolves this row and not the
            // view's previous one.
            holder.groupCheckBox.setTag(position);

            // The stored picture path is relative and is prefixed with the server base URL.
            String picPath = CommonUtils.getServerBaseUrl() + duplicateContacts.get(position).getProfilePic();
            ImageLoader.getInstance().displayImage(picPath, holder.ivContactProfilePic, options);
            holder.contactName.setText(mContactName);

            holder.groupCheckBox.setEnabled(isEnabled);
            // Disabled rows always show unchecked regardless of the selection.
            holder.groupCheckBox.setChecked(isEnabled && mSelectedIds.contains(getItem(position).getId()));
            if (!isEnabled) {
                // The theme-aware getColor exists from API 23; older versions use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.contactName.setTextColor(getResources().getColor(R.color.text_color_secondary, null));
                } else {
                    holder.contactName.setTextColor(getResources().getColor(R.color.text_color_secondary));
                }
            }
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            ArrayList<String> restoreIds = mMergeHistoryContact.getRestore_ids();
            boolean isEnable = restoreIds == null || restoreIds.isEmpty() || !restoreIds.contains(getItem(position).getId());
            return isEnable;
        }

        private class ViewHolder {
            public TextView contactName;
            public CheckBox groupCheckBox;
            public ImageView ivContactProfilePic;
        }
    }

    private class InnerMergeListAsyncTaskResultHandler implements ApiCallAsyncTaskDelegate {

        @Override
        public void apiCallResult(ApiResponseModel result) {
            // A null result or a non-200 status skips parsing but still reaches the refresh below.
            if (result != null && result.getStatusCode() == HttpURLConnection.HTTP_OK) {
                Gson gson = new Gson();
                InnerDuplicateContactResponse responseData = gson.fromJson(result.getResponseData(), InnerDuplicateContactResponse.class);
                if (responseData != null) {
                    ArrayList<ContactModel> contactList = responseData.getInnerDuplicateContactData().getDuplicateContacts();
                    // An empty page marks the end, so the footer spinner is hidden and the method
                    // returns before the refresh.
                    if (contactList == null || contactList.isEmpty()) {
                        footerView.setVisibility(View.GONE);
                        return;
                    }
                    contactModels.addAll(contactList);
                }
            }
            // This also runs for failed responses, so isLoading is cleared and a later scroll can
            // request the same page again.
            mAdapter.notifyDataSetChanged();
            resetCount();
            isLoading = false;
        }

        @Override
        public void onApiCancelled() {

        }

    }
}
