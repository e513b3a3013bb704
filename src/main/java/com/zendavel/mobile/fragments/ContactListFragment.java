/*
 * Contact rows and letter headers live together in mContacts, the same list object the adapter
 * draws, so every change is made in place and then repainted. reload resets paging and calls
 * loadContacts, which builds a request with getListApiModel and hands the reply to showPage only
 * while no newer request has started. showPage clears or extends the list, adds headers for the
 * unsearched all-contacts list and sets the paging flags that the scroll paginator reads. Swipe
 * actions go through runChange, which applies an edit only after the server confirms it and then
 * tells the host which other tab to refresh.
 */
package com.zendavel.mobile.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendavel.mobile.adapters.ContactListRecyclerViewAdapter;
import com.zendavel.mobile.customdialogs.DeleteTrashContactDialog;
import com.zendavel.mobile.customdialogs.FilterDialog;
import com.zendavel.mobile.customdialogs.GroupListDialog;
import com.zendavel.mobile.customdialogs.SelectPhoneNumberDialog;
import com.zendavel.mobile.customdialogs.SetPasswordDialog;
import com.zendavel.mobile.custominterface.IOnCompleteListener;
import com.zendavel.mobile.custominterface.IOnItemClickListener;
import com.zendavel.mobile.models.AuxDataModel;
import com.zendavel.mobile.models.CommonGroupResponse;
import com.zendavel.mobile.models.ContactModel;
import com.zendavel.mobile.models.ContactsCommonGroupRequest;
import com.zendavel.mobile.models.GroupModel;
import com.zendavel.mobile.models.GroupStatus;
import com.zendavel.mobile.mycontacts.ContactDetailActivity;
import com.zendavel.mobile.mycontacts.LandingActivity;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.mycontacts.RecyclerViewPaginator;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;
import com.zendavel.mobile.qnaplogin.utility.Constants;
import com.zendavel.mobile.utils.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * One paged contact list: all contacts (with letter headers), favourites, private contacts (the
 * "secondary_token" argument unlocks them) or one group's contacts. It searches as the user types
 * (in the fields the filter dialog picks), opens a contact's detail on tap, and its swipe menu
 * marks favourite or private, shares, sets groups and moves the contact to the trash.
 */
public class ContactListFragment extends Fragment implements IOnItemClickListener {

    private static final String ARG_LIST_TYPE = "list_type";
    private static final String ARG_GROUP = "group";
    /**
     * List kinds stored in the arguments under ARG_LIST_TYPE; only TYPE_ALL gets letter header
     * rows, and only TYPE_PRIVATE and TYPE_GROUP listen on the event bus.
     */
    private static final int TYPE_ALL = 0;
    private static final int TYPE_FAVORITE = 1;
    private static final int TYPE_PRIVATE = 2;
    private static final int TYPE_GROUP = 3;
    /**
     * Rows asked for per page; a page with fewer rows is taken as the last, so 50 rows asks for
     * another page and 37 rows stops paging.
     */
    private static final int PAGE_LIMIT = 50;
    /**
     * The "screen_index" a change here reports, so the host refreshes the other list: the all
     * contacts tab (0) after a change in favourites, the favourites tab (1) otherwise.
     */
    private static final int SCREEN_ALL_CONTACTS = 0;
    private static final int SCREEN_FAVORITES = 1;

    private Context mContext;
    private int mListType = TYPE_ALL;
    private GroupModel mGroup;
    private String mSecondaryToken;
    /**
     * Shared by reference with the adapter from onCreateView on, so it must be cleared and filled,
     * never replaced; the positions onItemClick gets index into it, header rows included.
     */
    private ArrayList<ContactModel> mContacts = new ArrayList<>();
    private ContactListRecyclerViewAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private View mEmptyView;
    private IOnCompleteListener mOnCompleteListener;
    /**
     * Number of the next page to request: 0 after reload, n + 1 once page n is shown; the
     * paginator also reads it as its page count.
     */
    private int mCurrentPage = 0;
    /**
     * Set when a request starts and cleared when its reply is shown or it is cancelled, so the
     * paginator does not ask for a page twice.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Counts list requests; a reply to an older one (the user typed on) is dropped.
     */
    private int mRequestSerial = 0;
    /**
     * Trimmed search text; while it is empty the plain list requests are used and the filter is
     * not sent.
     */
    private String mSearchKeyword = "";
    /**
     * Comma-separated field list from FilterDialog, empty for none; it only reaches the search
     * requests.
     */
    private String mSelectedFilter = "";

    public static ContactListFragment contactList() {
        return newInstance(TYPE_ALL, null);
    }

    public static ContactListFragment favoriteContacts() {
        return newInstance(TYPE_FAVORITE, null);
    }

    public static ContactListFragment privateContacts() {
        return newInstance(TYPE_PRIVATE, null);
    }

    public static ContactListFragment groupContacts(GroupModel groupModel) {
        return newInstance(TYPE_GROUP, groupModel);
    }

    /**
     * A group is stored only when given; a TYPE_GROUP list needs one, because getListApiModel
     * calls mGroup.getId() for it.
     */
    private static ContactListFragment newInstance(int listType, GroupModel groupModel) {
        ContactListFragment fragment = new ContactListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_LIST_TYPE, listType);
        if (groupModel != null) {
            bundle.putSerializable(ARG_GROUP, groupModel);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The listener is called after each successful change with a "screen_index" extra naming the
     * tab to refresh.
     */
    public void setOnCompleteListener(IOnCompleteListener onCompleteListener) {
        this.mOnCompleteListener = onCompleteListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            mListType = getArguments().getInt(ARG_LIST_TYPE, TYPE_ALL);
            mGroup = (GroupModel) getArguments().getSerializable(ARG_GROUP);
            // The factories never set this key, so it is null unless the caller adds it to the
            // arguments; it goes only into the private list requests.
            mSecondaryToken = getArguments().getString("secondary_token");
        }
        // The tabs of AllContactsFragment are refreshed by it; the private and group lists follow
        // changes made on other screens themselves.
        if ((mListType == TYPE_PRIVATE || mListType == TYPE_GROUP) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_list, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.contact_list);
        mEmptyView = rootView.findViewById(R.id.empty_layout);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        // The last argument is true only for the all-contacts list, the one that gets header rows.
        mAdapter = new ContactListRecyclerViewAdapter(mContacts, true, mListType == TYPE_ALL);
        mAdapter.setmOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        // When the paginator asks for more, loadContacts requests page mCurrentPage, the one after
        // the last shown; it is held back by the isLastPage and isLoading flags below.
        recyclerView.addOnScrollListener(new RecyclerViewPaginator(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                loadContacts();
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
                return mCurrentPage;
            }
        });

        EditText searchEditText = rootView.findViewById(R.id.search_edittext);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts from page 0; replies for earlier text are dropped by the
                // serial check in loadContacts, and text of only spaces trims to empty and so
                // brings back the plain list.
                mSearchKeyword = s.toString().trim();
                mAdapter.setSearchKeyword(mSearchKeyword);
                reload();
            }
        });
        rootView.findViewById(R.id.filter_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilterDialog();
            }
        });
        // mAdapter is set by now, so this first reload is not skipped.
        reload();
        return rootView;
    }

    /**
     * Public hooks for the host; both simply restart from the first page.
     */
    public void refreshAllContactsData() {
        reload();
    }

    public void refreshFavouriteData() {
        reload();
    }

    /**
     * Any Intent posted on the default bus, such as the one sent after the group dialog, reloads
     * this list; only private and group lists are registered.
     */
    @Subscribe
    public void onEvent(Intent intent) {
        reload();
    }

    /**
     * Starts again from the first page; nothing happens before the view exists.
     */
    private void reload() {
        if (mAdapter == null) {
            return;
        }
        mCurrentPage = 0;
        isLastPage = false;
        loadContacts();
    }

    private void loadContacts() {
        isLoading = true;
        // Each request takes the next serial. Typing "a" (serial 1) then "ab" (serial 2): if the
        // reply for 1 comes last, 1 != 2 and it is ignored, so stale rows never overwrite newer
        // ones.
        final int serial = ++mRequestSerial;
        // The page is captured now so the reply is placed by the page it asked for, even if
        // mCurrentPage moves meanwhile.
        final int page = mCurrentPage;
        ApiCallAsyncTask task = new ApiCallAsyncTask(getActivity());
        task.setProgressBarMessage(null);
        task.setApiModel(getListApiModel(page));
        task.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel result) {
                // isAdded keeps a reply from touching views after the fragment has left its
                // activity.
                if (serial == mRequestSerial && isAdded()) {
                    showPage(page, result);
                }
            }

            @Override
            public void onApiCancelled() {
                // Clearing the flag lets the paginator try the page again.
                isLoading = false;
            }
        });
        task.execute();
    }

    /**
     * With a keyword, favourite and private lists use one search call and other lists another,
     * each narrowed by a query fragment (the group list by "&group_id=" and the id); without one,
     * each kind has its own plain list call and the filter is left out.
     */
    private AbstractApiModel getListApiModel(int page) {
        ApiModelForRequest requests = ApiModelForRequest.getInstance();
        if (!TextUtils.isEmpty(mSearchKeyword)) {
            switch (mListType) {
                case TYPE_FAVORITE:
                    return requests.getPrivateFavSearchContactList(mContext, page, PAGE_LIMIT, mSearchKeyword, "&is_favorite=true", null, mSelectedFilter);
                case TYPE_PRIVATE:
                    return requests.getPrivateFavSearchContactList(mContext, page, PAGE_LIMIT, mSearchKeyword, "&is_locked=true", mSecondaryToken, mSelectedFilter);
                case TYPE_GROUP:
                    return requests.getSearchContactList(mContext, page, PAGE_LIMIT, mSearchKeyword, "&group_id=" + mGroup.getId(), null, mSelectedFilter);
                default:
                    return requests.getSearchContactList(mContext, page, PAGE_LIMIT, mSearchKeyword, "", null, mSelectedFilter);
            }
        }
        switch (mListType) {
            case TYPE_FAVORITE:
                return requests.getContactList(mContext, page, PAGE_LIMIT, true);
            case TYPE_PRIVATE:
                return requests.getPrivateContactList(mContext, page, PAGE_LIMIT, mSecondaryToken);
            case TYPE_GROUP:
                return requests.getContactListByGroupIdApiCallModel(mContext, page, PAGE_LIMIT, mGroup.getId());
            default:
                return requests.getAllContactList(mContext, page, PAGE_LIMIT);
        }
    }

    /**
     * Takes one page of the {status, status_code, message, data: {data: [...]}} reply; a failed
     * reply shows its message and ends the paging.
     */
    private void showPage(int page, ApiResponseModel result) {
        // Cleared first, whatever the reply turns out to be.
        isLoading = false;
        ArrayList<ContactModel> contacts = null;
        String message = null;
        // Only the expected status code with "status" true yields a list; any other code, a null
        // result, unparsable JSON or "status" false leaves contacts null. A reply with no
        // data.data parses as "[]", an empty page that ends paging rather than an error.
        if (result != null && result.getStatusCode() == Constants.STATUS_CODE) {
            try {
                JSONObject reply = new JSONObject(result.getResponseData());
                if (reply.optBoolean("status")) {
                    JSONObject data = reply.optJSONObject("data");
                    contacts = new Gson().fromJson(data != null && data.has("data") ? data.getJSONArray("data").toString() : "[]",
                            new TypeToken<ArrayList<ContactModel>>() {
                            }.getType());
                } else {
                    message = reply.optString("message");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On failure paging stops but the rows already shown stay; a toast appears only when the
        // server sent a message.
        if (contacts == null) {
            isLastPage = true;
            mAdapter.hideFooter();
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
            checkEmptyList();
            return;
        }
        // The first page replaces the list; later pages append.
        if (page == 0) {
            mContacts.clear();
        }
        // Searched results are shown flat, with no headers, even in the all-contacts list.
        if (mListType == TYPE_ALL && TextUtils.isEmpty(mSearchKeyword)) {
            addWithHeaders(contacts);
        } else {
            mContacts.addAll(contacts);
        }
        mCurrentPage = page + 1;
        // Example: 50 rows keeps paging open, 49 rows closes it and hides the footer.
        isLastPage = contacts.size() < PAGE_LIMIT;
        mAdapter.notifyDataSetChanged();
        if (isLastPage) {
            mAdapter.hideFooter();
        }
        checkEmptyList();
    }

    /**
     * Puts a header row (its letter in the first name) before each contact whose sort name starts
     * with another letter than the row before it; names not starting with a letter go under "#".
     */
    private void addWithHeaders(ArrayList<ContactModel> contacts) {
        // Finds the letter of the last header already shown, so a page that continues the same
        // letter gets no second header. If page 1 ended under "M", a page starting with "Mary"
        // adds no header and "Nick" adds "N". On page 0 the list was just cleared, so the first
        // contact always gets one.
        String lastLetter = null;
        for (int i = mContacts.size() - 1; i >= 0 && lastLetter == null; i--) {
            if (mContacts.get(i).isHeader()) {
                lastLetter = mContacts.get(i).getFirstName();
            }
        }
        for (ContactModel contact : contacts) {
            String letter = getSortLetter(contact);
            if (!letter.equals(lastLetter)) {
                ContactModel header = new ContactModel();
                header.setIsHeader(true);
                header.setFirstName(letter);
                mContacts.add(header);
                lastLetter = letter;
            }
            mContacts.add(contact);
        }
    }

    /**
     * The last name is used when CommonUtils reports the Chinese language, the first name
     * otherwise, with the full name as fallback. The first character after trimming is upper-cased
     * in the default locale, so " zoe" gives "Z" and "1abc" gives "#".
     */
    private String getSortLetter(ContactModel contact) {
        String name = CommonUtils.isChineseLanguage() ? contact.getLastName() : contact.getFirstName();
        if (TextUtils.isEmpty(name)) {
            name = CommonUtils.getFullName(contact);
        }
        if (TextUtils.isEmpty(name) || !Character.isLetter(name.trim().charAt(0))) {
            return "#";
        }
        return name.trim().substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /**
     * Header rows do not count, so a list holding only headers still shows the empty view.
     */
    private void checkEmptyList() {
        boolean empty = true;
        for (ContactModel contact : mContacts) {
            if (!contact.isHeader()) {
                empty = false;
                break;
            }
        }
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * The dialog opens on the current filter; the choice comes back comma-separated, is split for
     * the adapter, and reloads the list only while searching, since plain requests do not send it.
     */
    private void openFilterDialog() {
        FilterDialog filterDialog = new FilterDialog();
        Bundle bundle = new Bundle();
        bundle.putString("selected_filter", mSelectedFilter);
        filterDialog.setArguments(bundle);
        filterDialog.setmOnCompleteListener(new IOnCompleteListener() {
            @Override
            public void onComplete(Intent intent) {
                mSelectedFilter = intent.getStringExtra("selected_filter");
                mAdapter.setSearchFilters(TextUtils.isEmpty(mSelectedFilter) ? null : mSelectedFilter.split(","));
                if (!TextUtils.isEmpty(mSearchKeyword)) {
                    reload();
                }
            }
        });
        filterDialog.show(getChildFragmentManager(), FilterDialog.class.getName());
    }

    @Override
    public void onItemClick(View view, int position) {
        // Guards against a click that refers to a row that is no longer there.
        if (position < 0 || position >= mContacts.size()) {
            return;
        }
        ContactModel contact = mContacts.get(position);
        // The clicked view's id picks the action; any other view, the row itself included, opens
        // the detail screen.
        switch (view.getId()) {
            case R.id.img_btn_call:
                callContact(contact);
                break;
            case R.id.image_favorite:
                changeFavourite(contact);
                break;
            case R.id.image_private:
                changePrivate(contact);
                break;
            case R.id.image_share:
                CommonUtils.shareAsVCF(getActivity(), contact);
                break;
            case R.id.image_group:
                openGroupDialog(contact);
                break;
            case R.id.image_delete:
                confirmDelete(contact);
                break;
            default:
                openContactDetail(contact);
                break;
        }
    }

    private void openContactDetail(ContactModel contact) {
        Intent intent = new Intent(mContext, ContactDetailActivity.class);
        // The extra keyed EXTRA_NAME carries the contact's id.
        intent.putExtra(ContactDetailActivity.EXTRA_NAME, contact.getId());
        // Shown as it is when the server cannot be reached.
        intent.putExtra(ContactDetailActivity.SWITCH_BACK_CONTACT_MODEL, new Gson().toJson(contact));
        startActivity(intent);
    }

    /**
     * Calls the primary number or the only one; with several, the user picks one.
     */
    private void callContact(ContactModel contact) {
        ArrayList<AuxDataModel> phones = contact.getPhones();
        if (phones == null || phones.isEmpty()) {
            Toast.makeText(mContext, R.string.str_no_phone_number, Toast.LENGTH_SHORT).show();
            return;
        }
        // A single number is preselected; the loop lets a primary number override it, and with
        // several primaries the last one wins. Three numbers with the second primary dials the
        // second; three with none primary opens the picker.
        AuxDataModel number = phones.size() == 1 ? phones.get(0) : null;
        for (AuxDataModel phone : phones) {
            if (phone.isPrimary()) {
                number = phone;
            }
        }
        if (number != null) {
            CommonUtils.callCellularNumber(mContext, number.getValue().trim(), contact);
        } else {
            SelectPhoneNumberDialog dialog = new SelectPhoneNumberDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("selected_contact", contact);
            dialog.setArguments(bundle);
            dialog.show(getChildFragmentManager(), SelectPhoneNumberDialog.class.getName());
        }
    }

    private void changeFavourite(final ContactModel contact) {
        // The new value is worked out now but stored in the contact only after the server confirms
        // it, so a failed request leaves the row unchanged.
        final boolean favourite = !contact.isFavourite();
        AbstractApiModel model = ApiModelForRequest.getInstance().getChangeFavouriteContactStatusApiCallModel(mContext, contact.getId(), favourite);
        runChange(model, new Runnable() {
            @Override
            public void run() {
                contact.setIsFavourite(favourite);
                // In the favourites list an unfavourited contact leaves the list; anywhere else
                // the row is only repainted.
                if (mListType == TYPE_FAVORITE && !favourite) {
                    removeContact(contact);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Locking needs a high-security password; without one the user is offered to set it. A locked
     * contact leaves the ordinary lists, an unlocked one the private list.
     */
    private void changePrivate(final ContactModel contact) {
        // Without the "highSecurityPasswordSet" preference the password dialog is shown and
        // nothing is changed; "isFromContact" is set only when the host is not LandingActivity.
        if (!AppPreferences.getAppPreferences(mContext).getBoolean("highSecurityPasswordSet", false)) {
            SetPasswordDialog dialog = new SetPasswordDialog();
            if (!(getActivity() instanceof LandingActivity)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromContact", true);
                dialog.setArguments(bundle);
            }
            dialog.show(getFragmentManager(), SetPasswordDialog.class.getName());
            return;
        }
        final boolean locked = !contact.isPrivate();
        AbstractApiModel model = ApiModelForRequest.getInstance().getChangePrivateContactStatusApiCallModel(mContext, contact.getId(), locked);
        runChange(model, new Runnable() {
            @Override
            public void run() {
                contact.setIsPrivate(locked);
                // The contact leaves whenever its new state does not match the list: unlocking in
                // the private list gives false != true, and locking in another list gives true !=
                // false.
                if (locked != (mListType == TYPE_PRIVATE)) {
                    removeContact(contact);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The delete request is sent only when the dialog completes, and the row is removed only after
     * the server confirms it.
     */
    private void confirmDelete(final ContactModel contact) {
        DeleteTrashContactDialog dialog = new DeleteTrashContactDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.str_delete_contact_dialog_title));
        bundle.putString("message", getString(R.string.str_delete_contact_dialog_msg));
        dialog.setArguments(bundle);
        dialog.setmOnCompleteListener(new IOnCompleteListener() {
            @Override
            public void onComplete(Intent intent) {
                AbstractApiModel model = ApiModelForRequest.getInstance().getDeleteContactApiCallModel(mContext, contact.getId());
                runChange(model, new Runnable() {
                    @Override
                    public void run() {
                        removeContact(contact);
                    }
                });
            }
        });
        dialog.show(getChildFragmentManager(), DeleteTrashContactDialog.class.getName());
    }

    /**
     * Runs a change of one contact; on success applies it here and tells the host, whose other
     * list shows the contact too.
     */
    private void runChange(AbstractApiModel model, final Runnable onSuccess) {
        // The change counts as done only for the expected status code with "status" true;
        // otherwise the server's message, or a generic server-error text, is shown and nothing
        // changes here.
        new ApiCallAsyncTask(new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel result) {
                boolean done = false;
                String message = null;
                if (result != null && result.getStatusCode() == Constants.STATUS_CODE) {
                    try {
                        JSONObject reply = new JSONObject(result.getResponseData());
                        done = reply.optBoolean("status");
                        message = reply.optString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!isAdded()) {
                    return;
                }
                if (!done) {
                    Toast.makeText(mContext, TextUtils.isEmpty(message) ? getString(R.string.str_server_error) : message, Toast.LENGTH_SHORT).show();
                    return;
                }
                onSuccess.run();
                if (mOnCompleteListener != null) {
                    Intent intent = new Intent();
                    // A change in the favourites list reports the all-contacts tab (0); one in any
                    // other list, private and group included, reports the favourites tab (1).
                    intent.putExtra("screen_index", mListType == TYPE_FAVORITE ? SCREEN_ALL_CONTACTS : SCREEN_FAVORITES);
                    mOnCompleteListener.onComplete(intent);
                }
            }

            @Override
            public void onApiCancelled() {
            }
        }, model, getActivity(), null, getString(R.string.str_updating_contact), 2, false).execute();
    }

    /**
     * Removal is by the index that indexOf finds, and nothing happens when the contact is no
     * longer in the list.
     */
    private void removeContact(ContactModel contact) {
        int index = mContacts.indexOf(contact);
        if (index < 0) {
            return;
        }
        mContacts.remove(index);
        // A header left with no contacts under it goes too.
        if (index > 0 && mContacts.get(index - 1).isHeader()
                && (index == mContacts.size() || mContacts.get(index).isHeader())) {
            mContacts.remove(index - 1);
        }
        mAdapter.closeAllItems();
        mAdapter.notifyDataSetChanged();
        checkEmptyList();
    }

    /**
     * Asks which groups the contact is in (every group comes back, marked), then lets the user
     * change them.
     */
    private void openGroupDialog(final ContactModel contact) {
        // The request holds this one contact's id; on any failure the method returns without
        // showing anything.
        ContactsCommonGroupRequest request = new ContactsCommonGroupRequest();
        ArrayList<String> contactIds = new ArrayList<>();
        contactIds.add(contact.getId());
        request.setContact_ids(contactIds);
        AbstractApiModel model = ApiModelForRequest.getInstance().fetchSelectedContactGroups(mContext, request);
        new ApiCallAsyncTask(new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel result) {
                if (result == null || result.getStatusCode() != Constants.STATUS_CODE || !isAdded()) {
                    return;
                }
                CommonGroupResponse response = new Gson().fromJson(result.getResponseData(), CommonGroupResponse.class);
                if (response == null || !response.isStatus() || response.getData() == null) {
                    return;
                }
                ArrayList<GroupModel> groups = new ArrayList<>();
                LinkedHashMap<String, String> checkedIds = new LinkedHashMap<>();
                // Each returned group becomes a GroupModel with its id and name; checked ones are
                // also put in the map, keyed and valued by their id, which the dialog gets as the
                // current selection.
                for (GroupStatus status : response.getData()) {
                    GroupModel group = new GroupModel();
                    group.setId(status.getGroup_id());
                    group.setGroup_name(status.getName());
                    groups.add(group);
                    if (status.isChecked()) {
                        checkedIds.put(status.getGroup_id(), status.getGroup_id());
                    }
                }
                GroupListDialog dialog = new GroupListDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("SelectedContact", contact);
                bundle.putSerializable("Groups", groups);
                bundle.putSerializable("SelectedContactGroupsId", checkedIds);
                dialog.setArguments(bundle);
                dialog.setmOnCompleteListener(new IOnCompleteListener() {
                    @Override
                    public void onComplete(Intent intent) {
                        // The lists that show groups' contacts follow this on the bus.
                        EventBus.getDefault().post(new Intent());
                    }
                });
                // The dialog is shown on the parent fragment manager, like the password dialog.
                dialog.show(getFragmentManager(), GroupListDialog.class.getName());
            }

            @Override
            public void onApiCancelled() {
            }
        }, model, getActivity(), null, getString(R.string.str_loading), 3, false).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration in onCreate and removal here are both guarded, so lists that never
        // registered are left alone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
