/*
 * Shows the records that make up one duplicate group and lets the user choose which of them stay
 * selected. The group's id list comes in the intent; contact details are fetched in pages of 50
 * ids as the list scrolls to its progress-bar footer, and each response is appended to
 * contactModels, which the adapter reads directly. Selected ids live in mSelectedIds, seeded from
 * the intent, changed by row checkboxes and the select-all menu checkbox, and counted against the
 * group's full id list in the subtitle. Save returns the group, the selected ids and the caller's
 * position as the result.
 */
package com.zendavel.mobile.mycontacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.zendavel.mobile.models.DuplicateContact;
import com.zendavel.mobile.models.InnerDuplicateContactResponse;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.base.AbstractActionBarActivity;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;
import com.zendavel.mobile.utils.Logger;

import java.util.ArrayList;

public class DuplicateSubListActivity extends AbstractActionBarActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "DuplicateSubListActivity";
    public static final String DUPLICATE_CONTACT = "contact_list_duplicate_contact";
    private ListView mContactList;
    private TextView txtSubTitle;
    private CheckBox mMenuCheckBox;
    /**
     * Set while a page request is in flight so scroll callbacks do not start a second request for
     * the same page.
     */
    private boolean isLoading;

    private DuplicateContact mDuplicateContact;
    private String mContactName;
    private ArrayList<String> mSelectedIds = new ArrayList<>();
    private DupliacteSublistAdapter dupliacteSublistAdapter;
    private ArrayList<ContactModel> contactModels;
    private ProgressBar footerView;
    /**
     * Page size in ids; also the test for whether another page may exist.
     */
    private int SUB_CONTACT_LOAD_LOMIT = 50;
    /**
     * Index passed in by the caller and returned unchanged in the result; -1 if the extra is
     * absent.
     */
    private int mPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate);
        contactModels = new ArrayList<>();
        this.mDuplicateContact = getIntent().getExtras().getParcelable(DUPLICATE_CONTACT);
        mPosition = getIntent().getIntExtra("position", -1);
        mContactName = mDuplicateContact.getFirstName() + " " + mDuplicateContact.getLastName();
        // Earlier selection from the caller, so reopening the screen keeps the ticks.
        ArrayList<String> tempList = getIntent().getStringArrayListExtra("ids_array");
        if(tempList != null && !tempList.isEmpty()){
            mSelectedIds.addAll(tempList);
        }
        setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText(mContactName);
        initUI();
        resetCount();
        Logger.debug(TAG, "Contact Name : " + mContactName);
        Logger.debug(TAG, "Duplicate count : " + mDuplicateContact.getDuplicateId().size());
    }

    private void resetCount() {
        int contactCount = mDuplicateContact.getDuplicateId().size();
        int selectedCount = mSelectedIds.size();
        if (mMenuCheckBox != null) {
            // Compares with the group's full id count, not the loaded rows, so the box is ticked
            // only when every id in the group is selected.
            mMenuCheckBox.setChecked(selectedCount == contactCount);
        }
        String title = mContext.getString(R.string.str_duplicated_select_count, selectedCount, mDuplicateContact.getDuplicateId().size());
        txtSubTitle.setText(title);
        Logger.debug(TAG, "No. of contacts selected : " + selectedCount);
    }

    @Override
    public void initUI() {
        mContactList = findViewById(R.id.duplicate_contacts_list);
        txtSubTitle = findViewById(R.id.txt_toolbar_subtitle);
        dupliacteSublistAdapter = new DupliacteSublistAdapter(contactModels);
        mContactList.setAdapter(dupliacteSublistAdapter);
        mContactList.setOnItemClickListener(this);
        footerView = new ProgressBar(DuplicateSubListActivity.this);
        mContactList.addFooterView(footerView);
        mContactList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Fires when the last visible row is the last row, footer included. On first
                // layout the list holds only the footer: first 0 plus visible 1 equals total 1, so
                // page 0 is requested without any scrolling.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoading) {
                    // Subtracting the footer gives the number of contact rows loaded so far.
                    loadMoreData(totalItemCount - mContactList.getFooterViewsCount());
                }
            }
        });
    }

    private void loadMoreData(int currentSize) {
        // Another page is only requested while every loaded page was full
        boolean canLoad = (currentSize % SUB_CONTACT_LOAD_LOMIT == 0);
        if (!canLoad) {
            Logger.debug(TAG, "Load more exhausted");
            if (mContactList.getFooterViewsCount() > 0) {
                footerView.setVisibility(View.GONE);
            }
        } else {
            Logger.debug(TAG, "Loading More...");
            // With 50 rows loaded, 50 % 50 is 0 and page 1 is requested; with 73 rows, 73 % 50 is
            // 23, so loading stops and the footer is hidden.
            int pageNum = currentSize / SUB_CONTACT_LOAD_LOMIT;
            fetchDuplicateContacts(pageNum);
        }
    }

    private void fetchDuplicateContacts(int pageNum) {
        if (pageNum == 0)
            contactModels.clear();
        int startIndex = pageNum * SUB_CONTACT_LOAD_LOMIT;
        int endIndex = SUB_CONTACT_LOAD_LOMIT * (pageNum + 1);
        // Clamps the last page to the group size: with 73 ids, page 1 covers subList(50, 73)
        // instead of 50 to 100.
        if (mDuplicateContact.getDuplicateId().size() < endIndex)
            endIndex = mDuplicateContact.getDuplicateId().size();
        ArrayList<String> list = new ArrayList<>(mDuplicateContact.getDuplicateId().subList(startIndex, endIndex));
        // The request body is a JSON object whose contact_id field holds this page's ids, e.g.
        // {"contact_id":["a","b"]}.
        String jsonString = "{\"contact_id\":" + new Gson().toJson(list) + "}";
        isLoading = true;
        AbstractApiModel apiModel = ApiModelForRequest.getInstance().getDuplicateContactInnerList(mContext, jsonString);
        // The result lands in DuplicateInnterListAsyncTaskResultHandler, which clears isLoading.
        ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(new DuplicateInnterListAsyncTaskResultHandler(), apiModel, this, null, null, 1, false);
        apiCallAsyncTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer sits after all contact rows, so a tap on it falls outside this list and is
        // ignored.
        if (position >= contactModels.size()) {
            return;
        }
        Intent intent = new Intent(this, ContactDetailActivity.class);
        intent.setAction("view_only");
        // Passes only the contact id, and the detail screen is opened with the view_only action.
        intent.putExtra("contact_model", contactModels.get(position).getId());
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_all_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.action_checkbox);
        mMenuCheckBox = (CheckBox) menuItem.getActionView();
        // Reflects whether every id of the group is already selected when the menu is built.
        mMenuCheckBox.setChecked(mSelectedIds.size() == mDuplicateContact.getDuplicateId().size());
        // Selection follows the click listener, which reacts only to user taps, so the setChecked
        // calls in resetCount do not re-run selectAll.
        mMenuCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                selectAll(checked);
            }
        });

        mMenuCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });


        return super.onCreateOptionsMenu(menu);
    }

    private void selectAll(boolean isChecked) {
        if (isChecked) {
            mSelectedIds.clear();
            // Only rows already loaded are added, so with 50 of 73 rows loaded the count becomes
            // 50 of 73 and resetCount leaves the box unchecked.
            for (ContactModel mContactModel : contactModels) {
                mSelectedIds.add(mContactModel.getId());
            }
            Logger.debug(TAG, "Contacts added : " + mSelectedIds.toString());
        } else {
            mSelectedIds.clear();
            // Clearing the selection also clears the group's checked flag.
            mDuplicateContact.setIsChecked(false);
            Logger.debug(TAG, "All Contacts removed");
        }
        resetCount();
        dupliacteSublistAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_save) {
            // The group counts as checked only when more than one id is selected; one kept record
            // out of two leaves it unchecked.
            mDuplicateContact.setIsChecked(mSelectedIds.size() > 1);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable(DUPLICATE_CONTACT, mDuplicateContact);
            bundle.putStringArrayList("ids_array", mSelectedIds);
            intent.putExtras(bundle);
            intent.putExtra("position", mPosition);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class DuplicateInnterListAsyncTaskResultHandler implements ApiCallAsyncTaskDelegate {

        @Override
        public void apiCallResult(ApiResponseModel result) {
            // A null result or a non-200 status skips the append but still refreshes the list and
            // clears isLoading, so the next scroll to the footer requests the same page again.
            if (result != null && result.getStatusCode() == 200) {
                Gson gson = new Gson();
                InnerDuplicateContactResponse response = gson.fromJson(result.getResponseData(), InnerDuplicateContactResponse.class);
                if (response != null) {
                    // Rows are appended in the order received; the adapter shares this list, so
                    // notifyDataSetChanged below is enough to show them.
                    ArrayList<ContactModel> newModels = response.getInnerDuplicateContactData().getDuplicateContacts();
                    if (newModels == null || newModels.isEmpty()) {
                        // Nothing left: the loading flag stays set so no further pages are requested
                        footerView.setVisibility(View.GONE);
                        return;
                    } else {
                        contactModels.addAll(newModels);
                    }
                }
            }
            dupliacteSublistAdapter.notifyDataSetChanged();
            resetCount();
            isLoading = false;

        }


        @Override
        public void onApiCancelled() {

        }
    }

    private class DupliacteSublistAdapter extends BaseAdapter {

        /**
         * The same list object as contactModels, so appends made by the result handler show up
         * here.
         */
        ArrayList<ContactModel> duplicateContacts;
        private final DisplayImageOptions options;

        public DupliacteSublistAdapter(ArrayList<ContactModel> mContactModels) {
            this.duplicateContacts = mContactModels;
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.picture_no_profile_pic)
                    .showImageOnFail(R.drawable.picture_no_profile_pic)
                    .cacheInMemory(true).build();
        }

        @Override
        public int getCount() {
            return duplicateContacts.size();
        }

        @Override
        public ContactModel getItem(int position) {
            return duplicateContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.duplicate_contacts_list_item_row, null);
                holder = new ViewHolder();
                holder.contactName = (TextView) convertView.findViewById(R.id.name_textview);
                holder.groupCheckBox = (CheckBox) convertView.findViewById(R.id.img_btn_tick);
                holder.ivContactProfilePic = (ImageView) convertView.findViewById(R.id.iv_profile);


                convertView.setTag(holder);
            } else {
                holder = (DuplicateSubListActivity.DupliacteSublistAdapter.ViewHolder) convertView.getTag();
            }
            // The listener is set on every bind because rows are recycled; it captures this
            // position, so a tap updates the id of the contact the row now shows.
            holder.groupCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // isChecked already holds the new state after the tap toggled it.
                    boolean checked = ((CheckBox) v).isChecked();
                    String id = getItem(position).getId();
                    if (checked) {
                        // The contains check keeps each id in the list at most once.
                        if (!mSelectedIds.contains(id)) {
                            mSelectedIds.add(id);
                            Logger.debug(TAG, "Contact added : " + id);
                        }
                    } else {
                        mSelectedIds.remove(id);
                        Logger.debug(TAG, "Contact removed : " + id);
                    }
                    resetCount();
                }
            });
            holder.groupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });
            // The profile picture value is appended to the server base URL; the placeholder
            // drawable shows when that value is empty or loading fails, and loaded images are
            // cached in memory.
            ImageLoader.getInstance().displayImage(CommonUtils.getServerBaseUrl() + duplicateContacts.get(position).getProfilePic(), holder.ivContactProfilePic, options);
            String contactName = duplicateContacts.get(position).getFirstName() + " " + duplicateContacts.get(position).getLastName();
            holder.contactName.setText(contactName);
            // The checkbox state is set last from mSelectedIds, so a recycled row never keeps the
            // tick of the contact it showed before.
            holder.groupCheckBox.setChecked(mSelectedIds.contains(getItem(position).getId()));
            return convertView;
        }

        private class ViewHolder {
            public TextView contactName;

            public CheckBox groupCheckBox;
            public ImageView ivContactProfilePic;
        }
    }


}
