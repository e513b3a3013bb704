/*
 * Renders a contact list in a RecyclerView. Each contact row is a swipe layout with a left and a
 * right action menu (favourite, private, share, group, delete). The list can also have a trailing
 * progress-bar footer row for pagination and section header rows. getItemCount adds one slot when
 * pagination is on, getItemViewType maps that slot to the footer type, and onBindViewHolder leaves
 * it unbound. Bound contact rows load the profile picture through Glide from the server base URL
 * and highlight the keyword given to setSearchKeyword, using the fields chosen by
 * setSearchFilters. Each clickable view is tagged with its adapter position, so the single
 * IOnItemClickListener can tell which row and which control was tapped.
 */
package com.zendavel.mobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zendavel.mobile.custominterface.IOnItemClickListener;
import com.zendavel.mobile.models.AuxDataModel;
import com.zendavel.mobile.models.ContactModel;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;
import com.zendavel.mobile.utils.Logger;
import com.zendavel.mobile.utils.GlideApp;

import java.util.List;

/**
 * This is an adapter class used to display contact details list which supports swipe functionality
 */

public class ContactListRecyclerViewAdapter extends RecyclerSwipeAdapter<ContactListRecyclerViewAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * View type of the pagination footer row. It inflates the same layout as a contact row (type
     * 0) but hides the contact content and shows a progress bar.
     */
    private static final int ITEM_VIEW_FOOTER = 1;
    /**
     * View type of section header rows; getItemViewType returns it only when isAllContacts is
     * true.
     */
    private static final int HEADER_ITEM_VIEW = 2;
    /**
     * Backing list. When allowPagination is true the adapter reports one more item than this list
     * holds, and that extra position never indexes into it.
     */
    private List<ContactModel> mValues;
    private IOnItemClickListener mOnItemClickListener;
    private Context mContext;
    /**
     * Set by the ViewHolder constructor each time a footer holder is created, so it always refers
     * to the most recently created one; hideFooter acts on it.
     */
    private ViewHolder footerViewHolder;
    /**
     * Search field keys that highlightKeyword tries in array order; null or empty means it
     * searches the full name and then the emails.
     */
    private String[] mSelectedFilterArray;
    /**
     * When null or empty, rows show the plain full name and highlightKeyword is not called.
     */
    private String searchKeyword;
    /**
     * Built once in the base constructor: the no-profile picture for empty or failed URIs, plus
     * in-memory caching.
     */
    private DisplayImageOptions options;
    /**
     * Defaults to true, so the single-argument constructor also gets a footer row.
     */
    private boolean allowPagination = true;
    /**
     * Defaults to false; while false, header models are bound like ordinary contact rows.
     */
    private boolean isAllContacts = false;
    private static final String TAG = "ContactListRecyclerViewAdapter";

    /**
     * This is constructor to set contact list.
     */
    public ContactListRecyclerViewAdapter(List<ContactModel> items) {
        // The list is kept by reference, not copied; setmValues is the path that swaps it and
        // refreshes the rows.
        mValues = items;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.picture_no_profile_pic)
                .showImageOnFail(R.drawable.picture_no_profile_pic)
                .cacheInMemory(true)
                .build();
    }

    /**
     * This is constructor to set contact list along with supporting pagination.
     */
    public ContactListRecyclerViewAdapter(List<ContactModel> contactModels, boolean allowPagination, boolean isAllContacts) {
        // Runs the base constructor first for the list and the image options, then overrides both
        // flags.
        this(contactModels);
        this.allowPagination = allowPagination;
        this.isAllContacts = isAllContacts;
    }

    /**
     * This is constructor to set contact list along with supporting pagination.
     */
    public ContactListRecyclerViewAdapter(List<ContactModel> contactModels, boolean allowPagination) {
        // isAllContacts keeps its default of false here, so header models are not given the header
        // layout.
        this(contactModels);
        this.allowPagination = allowPagination;
    }

    /**
     * Sets the item click listener.
     */
    public void setmOnItemClickListener(IOnItemClickListener mOnItemClickListener) {
        // The one listener receives clicks from the row, the call button, the swipe surface and
        // all five swipe-menu actions, each with the row position from the view's tag.
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * To inflate contact list view
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for later use by Glide and getSpannable during binding; RecyclerView always creates
        // a holder before binding one, so it is set before it is read.
        mContext = parent.getContext();
        View view = null;
        // Footer and contact rows share the contact row layout, and the ViewHolder constructor
        // then hides the contact views for the footer; headers use their own layout.
        switch (viewType) {
            case ITEM_VIEW_FOOTER:
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_contact_list, parent, false);
                break;
            case HEADER_ITEM_VIEW:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.contact_list_row_header, parent, false);
                break;
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (allowPagination && position == getItemCount() - 1) {
            return ITEM_VIEW_FOOTER;
        } else if (isAllContacts && mValues.get(position).isHeader()) {
            return HEADER_ITEM_VIEW;
        } else {
            return 0;
        }
    }

    /**
     * To bind contact data.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Footer rows are not bound, so the progress bar and hidden views set up by the
        // constructor stay as they are.
        if (mValues == null || mValues.isEmpty() || (allowPagination && (getItemViewType(position) == ITEM_VIEW_FOOTER))) {
            return;
        }
        // Clears the picture a recycled row was showing, so it is not seen next to the new name
        // while Glide loads.
        if (null != holder.mProfileImage) {
            Logger.debug(TAG, "Drawable set");
            holder.mProfileImage.setImageDrawable(null);
        }
        final ContactModel model = mValues.get(position);
        // Header rows show only the model's first-name field as the section label and skip every
        // contact binding step. Their holder has only mHeaderTextView set.
        if (isAllContacts && (model != null) && model.isHeader()) {
            holder.mHeaderTextView.setText("" + model.getFirstName());
            return;
        }
        // The URL is the server base URL followed by the model's profile picture path. Memory and
        // disk caching are both turned off, so every bind fetches the image again, with a
        // 30-second timeout.
        GlideApp.with(mContext)
                .load(CommonUtils.getServerBaseUrl() + model.getProfilePic())
                .centerCrop()
                .timeout(30000)
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(holder.mProfileImage);
        // With no keyword the name is shown plain; otherwise highlightKeyword sets the name label
        // and the secondary match line.
        if (TextUtils.isEmpty(searchKeyword)) {
            holder.mProfileName.setText(CommonUtils.getFullName(model));
        } else {
            highlightKeyword(holder, mValues.get(position));
        }
        // PullOut makes the menus slide in beside the row surface. The left menu is attached to
        // the left edge and the right menu to the right edge.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.leftMenu);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.rightMenu);
        // Every clickable view is tagged with the position at bind time, and all click paths read
        // it back with (int) getTag(), so the tag must be set on every bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.swipeLayout.getSurfaceView().setTag(position);
        // Surface taps go straight to the listener and bypass the adapter's own onClick.
        holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(view, (int) view.getTag());
            }
        });
        holder.mCall.setTag(position);
        holder.mCall.setOnClickListener(this);
        holder.favImageView.setTag(position);
        holder.privateImageView.setTag(position);
        holder.shareImageView.setTag(position);
        holder.groupImageView.setTag(position);
        holder.mDeleteImage.setTag(position);
        // The favourite and private icons reflect the model's flags at bind time.
        if (model.isFavourite()) {
            holder.favImageView.setImageResource(R.drawable.btn_favorites_on);
        } else {
            holder.favImageView.setImageResource(R.drawable.btn_favorites_off);
        }
        if (model.isPrivate()) {
            holder.privateImageView.setImageResource(R.drawable.btn_encrypt_on);
        } else {
            holder.privateImageView.setImageResource(R.drawable.btn_encrypt_off);
        }
        holder.favImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops this row from the item manager's open list and closes every open row
                // before animating this one shut. The icon is refreshed from the model before the
                // listener runs, so any change the listener makes to the flag shows on the next
                // bind.
                mItemManger.removeShownLayouts(holder.swipeLayout);
                mItemManger.closeAllItems();
                if (model.isFavourite()) {
                    holder.favImageView.setImageResource(R.drawable.btn_favorites_on);
                } else {
                    holder.favImageView.setImageResource(R.drawable.btn_favorites_off);
                }
                holder.swipeLayout.close(true);
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(view, (int) view.getTag());
            }
        });
        holder.privateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence as favourite: close every swipe row, redraw the encryption icon
                // from the model's current flag, then notify the listener.
                mItemManger.removeShownLayouts(holder.swipeLayout);
                mItemManger.closeAllItems();
                if (model.isPrivate()) {
                    holder.privateImageView.setImageResource(R.drawable.btn_encrypt_on);
                } else {
                    holder.privateImageView.setImageResource(R.drawable.btn_encrypt_off);
                }
                holder.swipeLayout.close(true);
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(view, (int) view.getTag());
            }
        });
        holder.shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share, group and delete only close the swipe rows before forwarding the click;
                // they change no icon.
                mItemManger.removeShownLayouts(holder.swipeLayout);
                mItemManger.closeAllItems();
                holder.swipeLayout.close(true);
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(view, (int) view.getTag());
            }
        });
        holder.groupImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemManger.removeShownLayouts(holder.swipeLayout);
                mItemManger.closeAllItems();
                holder.swipeLayout.close(true);
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(view, (int) view.getTag());
            }
        });
        holder.mDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemManger.removeShownLayouts(holder.swipeLayout);
                mItemManger.closeAllItems();
                holder.swipeLayout.close(true);
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(view, (int) view.getTag());
            }
        });
        //override invisible state from footer view holder
        holder.mProfileImage.setVisibility(View.VISIBLE);
        holder.mProfileName.setVisibility(View.VISIBLE);
        holder.mCall.setVisibility(View.VISIBLE);
        holder.mCall.setVisibility(View.VISIBLE);
        // The progress bar is looked up by id on every bind because the holder keeps no field for
        // it. A holder that was created as a footer and is reused for a contact needs it gone.
        holder.mView.findViewById( R.id.progressbar_footer).setVisibility(View.GONE);
        // Registers this row's SwipeLayout with the library's item manager, which tracks open and
        // closed swipe state by position.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        // For example, 10 contacts give 11 items with pagination and 10 without.
        return (allowPagination) ? mValues.size() + 1 : mValues.size();
    }

    /**
     * This method is invoked when user clicks a particular contact.
     */
    @Override
    public void onClick(View view) {
        // Clicks on the swipe container id are ignored. Any other view using this listener, such
        // as the call button or the row itself, is forwarded with its position tag.
        switch (view.getId()) {
            case R.id.swipe:
                break;
            default:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, (int) view.getTag());
                }
        }
    }

    /**
     * This is a ViewHolder class associated with Contact list row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Which fields are filled depends on the view type: header holders set only
         * mHeaderTextView and leave the contact fields null.
         */
        public TextView mProfileName;
        public ImageView mProfileImage;
        public View mView;
        public ImageButton mCall;
        public ImageButton mOption;
        public SwipeLayout swipeLayout;
        public LinearLayout leftMenu;
        public ImageView mDeleteImage;
        public LinearLayout rightMenu;
        public TextView mSearch;
        public TextView mSearchType;
        private LinearLayout mSearchTextLinearLayout;
        public ImageView favImageView;
        public ImageView privateImageView;
        public ImageView shareImageView;
        public ImageView groupImageView;
        private TextView mHeaderTextView;

        /**
         * viewType picks the lookups to run; it must be one of the three types returned by
         * getItemViewType.
         */
        public ViewHolder(View view, int viewType) {
            super(view);
            mView = view;
            switch (viewType) {
                case 0:
                case ITEM_VIEW_FOOTER:
                    mProfileName = (TextView) view.findViewById(R.id.txt_profile);
                    mProfileImage = (ImageView) view.findViewById(R.id.img_profile);
                    mCall = (ImageButton) view.findViewById(R.id.img_btn_call);
                    mOption = (ImageButton) view.findViewById(R.id.img_btn_options);
                    mDeleteImage =  (ImageView) itemView.findViewById(R.id.image_delete);
                    swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
                    leftMenu = (LinearLayout) itemView.findViewById(R.id.left_menu);
                    rightMenu = (LinearLayout) itemView.findViewById(R.id.right_menu);
                    mSearch = (TextView) view.findViewById(R.id.search_textview);
                    // The action icons are looked up inside the swipe layout, which holds both
                    // menus.
                    favImageView = (ImageView) swipeLayout.findViewById(R.id.image_favorite);
                    groupImageView = (ImageView) swipeLayout.findViewById(R.id.image_group);
                    privateImageView = (ImageView) swipeLayout.findViewById(R.id.image_private);
                    shareImageView = (ImageView) swipeLayout.findViewById(R.id.image_share);
                    // The options button is hidden on every contact and footer row.
                    mOption.setVisibility(View.GONE);
                    mSearchType = (TextView) view.findViewById(R.id.search_type_textview);
                    mSearchTextLinearLayout = (LinearLayout) view.findViewById(R.id.search_linearlayout);
                    // A footer hides the contact content, shows the progress bar on a translucent
                    // dark background and registers itself as footerViewHolder. A later footer
                    // holder replaces that reference.
                    if (viewType == ITEM_VIEW_FOOTER) {
                        mProfileImage.setVisibility(View.INVISIBLE);
                        mProfileName.setVisibility(View.INVISIBLE);
                        mSearch.setVisibility(View.INVISIBLE);
                        mCall.setVisibility(View.INVISIBLE);
                        mSearchType.setVisibility(View.INVISIBLE);
                        mSearchTextLinearLayout.setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.progressbar_footer).setVisibility(View.VISIBLE);
                        mView.setBackgroundColor(Color.parseColor("#20000000"));
                        footerViewHolder = this;
                    }
                    break;


                case HEADER_ITEM_VIEW :
                    mHeaderTextView = (TextView) view.findViewById(R.id.header_textview);
                    break;
            }
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mProfileName.getText() + "'";
        }
    }

    /**
     * To hide footer view.
     */
    public void hideFooter() {
        // The footer row's whole view is hidden. onBindViewHolder returns early for footer rows
        // and never resets mView's visibility, so this holder stays hidden while it exists.
        if (footerViewHolder != null) {
            footerViewHolder.mView.setVisibility(View.GONE);
        }
    }

    /**
     * This method sets search keyword. This helps highlighting search keyword in contact list.
     */
    public void setSearchKeyword(String searchKeyword) {
        // Nothing is refreshed here, so rows already on screen keep their old text until they are
        // rebound.
        this.searchKeyword = searchKeyword;
    }

    /**
     * This method sets search filters.
     */
    public void setSearchFilters(String[] filterArray) {
        // Array order sets priority: the first filter that finds a match fills the row and ends
        // the search.
        this.mSelectedFilterArray = filterArray;
    }

    /**
     * This method sets contact data list in contact list adapter.
     */
    public void setmValues(List<ContactModel> values) {
        // Replaces the list reference and rebinds every row, including the footer count.
        this.mValues = values;
        notifyDataSetChanged();
    }

    /**
     * Highlights the search keyword in a contact list row.
     */
    private void highlightKeyword(ViewHolder mViewHolder, ContactModel model) {
        // Clears and hides the secondary match line first, so a recycled row does not keep the
        // previous contact's match when nothing matches now.
        mViewHolder.mSearch.setText("");
        mViewHolder.mSearchType.setText("");
        mViewHolder.mSearchTextLinearLayout.setVisibility(View.INVISIBLE);
        if (mSelectedFilterArray != null && mSelectedFilterArray.length > 0) {
            // Each branch resets the name label. On a match it highlights the value, fills the
            // secondary line with a type label and returns; with no match the loop moves on to the
            // next filter.
            for (String selectedFilter : mSelectedFilterArray) {
                if (selectedFilter.equalsIgnoreCase("fname") || selectedFilter.equalsIgnoreCase("lname")) {
                    String fullName = CommonUtils.getFullName(model);
                    if (!TextUtils.isEmpty(fullName)) {
                        // The match ignores case because both strings are lowercased. For example,
                        // name "Anna Lee" with keyword "lee" gives start 5 and end 8, and "Lee" is
                        // highlighted.
                        int start = fullName.toLowerCase().indexOf(searchKeyword.toLowerCase());
                        int end = start + searchKeyword.length();
                        // A name match returns at once, so no later filter in the array is
                        // examined for this row.
                        if (start != -1) {
                            mViewHolder.mProfileName.setText(getSpannable(fullName, start, end));
                            mViewHolder.mSearchTextLinearLayout.setVisibility(View.INVISIBLE);
                            return;
                        } else {
                            mViewHolder.mProfileName.setText(fullName);
                        }
                    }
                } else if (selectedFilter.equalsIgnoreCase("emails")) {
                    String fullName = CommonUtils.getFullName(model);
                    mViewHolder.mProfileName.setText(fullName);
                    if (model.getEmails() != null) {
                        for (AuxDataModel auxDataModel : model.getEmails()) {
                            String email = auxDataModel.getValue();
                            if (!TextUtils.isEmpty(email)) {
                                int start = email.toLowerCase().indexOf(searchKeyword.toLowerCase());
                                int end = start + searchKeyword.length();
                                if (start != -1) {
                                    mViewHolder.mSearch.setText(getSpannable(email, start, end));
                                    mViewHolder.mSearchType.setText("Email: ");
                                    mViewHolder.mSearchTextLinearLayout.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    mViewHolder.mSearchTextLinearLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                } else if (selectedFilter.equalsIgnoreCase("phones")) {
                    // Same as emails but over the phone entries, labelled "Phone: ".
                    String fullName = CommonUtils.getFullName(model);
                    mViewHolder.mProfileName.setText(fullName);
                    if (model.getPhones() != null) {
                        for (AuxDataModel auxDataModel : model.getPhones()) {
                            String phone = auxDataModel.getValue();
                            if (!TextUtils.isEmpty(phone)) {
                                int start = phone.toLowerCase().indexOf(searchKeyword.toLowerCase());
                                int end = start + searchKeyword.length();
                                if (start != -1) {
                                    mViewHolder.mSearch.setText(getSpannable(phone, start, end));
                                    mViewHolder.mSearchType.setText("Phone: ");
                                    mViewHolder.mSearchTextLinearLayout.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    mViewHolder.mSearchTextLinearLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                } else if (selectedFilter.equalsIgnoreCase("company_name")) {
                    // The company name is a single string rather than a list, so at most one value
                    // is checked.
                    String fullName = CommonUtils.getFullName(model);
                    mViewHolder.mProfileName.setText(fullName);
                    if (model.getCompanyName() != null) {
                        String comanyName = model.getCompanyName();
                        if (!TextUtils.isEmpty(comanyName)) {
                            int start = comanyName.toLowerCase().indexOf(searchKeyword.toLowerCase());
                            int end = start + searchKeyword.length();
                            if (start != -1) {
                                mViewHolder.mSearch.setText(getSpannable(comanyName, start, end));
                                mViewHolder.mSearchType.setText("Company: ");
                                mViewHolder.mSearchTextLinearLayout.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                mViewHolder.mSearchTextLinearLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else if (selectedFilter.equalsIgnoreCase("company_name")) {
                    String fullName = CommonUtils.getFullName(model);
                    mViewHolder.mProfileName.setText(fullName);
                    if (model.getCompanyName() != null) {
                        String comanyName = model.getCompanyName();
                        if (!TextUtils.isEmpty(comanyName)) {
                            int start = comanyName.toLowerCase().indexOf(searchKeyword.toLowerCase());
                            int end = start + searchKeyword.length();
                            if (start != -1) {
                                mViewHolder.mSearch.setText(getSpannable(comanyName, start, end));
                                mViewHolder.mSearchType.setText("Company: ");
                                mViewHolder.mSearchTextLinearLayout.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                mViewHolder.mSearchTextLinearLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else if (selectedFilter.equalsIgnoreCase("im")) {
                    // Instant-messaging entries are scanned the same way as emails, labelled "IM:
                    // ".
                    String fullName = CommonUtils.getFullName(model);
                    mViewHolder.mProfileName.setText(fullName);
                    if (model.getIm() != null) {
                        for (AuxDataModel auxDataModel : model.getIm()) {
                            String im = auxDataModel.getValue();
                            if (!TextUtils.isEmpty(im)) {
                                int start = im.toLowerCase().indexOf(searchKeyword.toLowerCase());
                                int end = start + searchKeyword.length();
                                if (start != -1) {
                                    mViewHolder.mSearch.setText(getSpannable(im, start, end));
                                    mViewHolder.mSearchType.setText("IM: ");
                                    mViewHolder.mSearchTextLinearLayout.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    mViewHolder.mSearchTextLinearLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                } else if (selectedFilter.equalsIgnoreCase("addresses")) {
                    // Address entries are scanned the same way, labelled "Address: ".
                    String fullName = CommonUtils.getFullName(model);
                    mViewHolder.mProfileName.setText(fullName);
                    if (model.getAddresses() != null) {
                        for (AuxDataModel auxDataModel : model.getAddresses()) {
                            String address = auxDataModel.getValue();
                            if (!TextUtils.isEmpty(address)) {
                                int start = address.toLowerCase().indexOf(searchKeyword.toLowerCase());
                                int end = start + searchKeyword.length();
                                if (start != -1) {
                                    mViewHolder.mSearch.setText(getSpannable(address, start, end));
                                    mViewHolder.mSearchType.setText("Address: ");
                                    mViewHolder.mSearchTextLinearLayout.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    mViewHolder.mSearchTextLinearLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // With no filters, the full name is searched first and a name match returns. Otherwise
            // the emails are searched for the secondary line.
            String fullName = CommonUtils.getFullName(model);
            if (!TextUtils.isEmpty(fullName)) {
                int start = fullName.toLowerCase().indexOf(searchKeyword.toLowerCase());
                int end = start + searchKeyword.length();
                if (start != -1) {
                    mViewHolder.mProfileName.setText(getSpannable(fullName, start, end));
                    mViewHolder.mSearchTextLinearLayout.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    mViewHolder.mProfileName.setText(fullName);
                }
            }
            if (model.getEmails() != null) {
                // The full name resets the label before the emails are searched.
                mViewHolder.mProfileName.setText(fullName);
                for (AuxDataModel auxDataModel : model.getEmails()) {
                    String email = auxDataModel.getValue();
                    if (!TextUtils.isEmpty(email)) {
                        int start = email.toLowerCase().indexOf(searchKeyword.toLowerCase());
                        int end = start + searchKeyword.length();
                        if (start != -1) {
                            mViewHolder.mSearch.setText(getSpannable(email, start, end));
                            mViewHolder.mSearchType.setText("Email: ");
                            mViewHolder.mSearchTextLinearLayout.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            mViewHolder.mSearchTextLinearLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Colours and bolds the characters from start up to end, using a colour resource resolved
     * through mContext. A start of -1 returns the text with no spans.
     */
    private Spannable getSpannable(String strFullName, int start, int end) {
        Spannable spannableString = new SpannableString(strFullName);
        if (start != -1) {
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.forgot_password_text)), start, end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Every position uses the same SwipeLayout id, which the swipe library uses to find the swipe
     * layout inside each row.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }
}
