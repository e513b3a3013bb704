/*
 * Lists deleted contacts, each with a profile picture, full name, deletion date and checkbox, and
 * adds one extra footer row at the end that shows a progress bar. getItemCount reports one more
 * row than there are contacts, and getItemViewType gives that last position the footer type. The
 * ViewHolder constructor then swaps that row's contact widgets for the progress bar, and
 * hideFooter later hides the remembered footer view. A checkbox tap flips the contact model's
 * checked flag and then passes the view and position to the optional click listener.
 * onBindViewHolder uses the context captured in onCreateViewHolder, so a holder must be created
 * before any bind.
 */
package com.zendavel.mobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.mobile.common.CommonFunctions;
import com.zendavel.mobile.custominterface.IOnItemClickListener;
import com.zendavel.mobile.models.ContactModel;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;

import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that can display a {@link ContactModel} and makes a call to the
 * specified {@link IOnItemClickListener}.
 */
public class TrashContactListAdapter extends RecyclerView.Adapter<TrashContactListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Replaced by the constructor argument. It must be non-null, because getItemCount calls size()
     * on it without a check.
     */
    private ArrayList<ContactModel> mValues = new ArrayList<>();
    private IOnItemClickListener mOnItemClickListener;

    private static final int ITEM_VIEW_FOOTER = 1;
    /**
     * Set both by the footer ViewHolder constructor and by onBindViewHolder, so hideFooter can
     * reach the footer row.
     */
    private ViewHolder footerViewHolder;

    public void setmOnItemClickListener(IOnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public TrashContactListAdapter(ArrayList<ContactModel> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trash_contact_item, parent, false);
        // Kept so onBindViewHolder can look up the "deleted on" string resource.
        mContext = parent.getContext();
        return new ViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer always occupies the last position. With 3 contacts the count is 4 and
        // position 3 is the footer; with an empty list the count is 1 and position 0 is the
        // footer.
        if (position == getItemCount() - 1) {
            return ITEM_VIEW_FOOTER;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        if (getItemViewType(pos) != ITEM_VIEW_FOOTER) {

            final ContactModel contactModel = mValues.get(pos);

            // When the picture path is null or empty, a placeholder drawable is shown; otherwise
            // the path is appended to the server base URL and loaded by ImageLoader.
            if (!TextUtils.isEmpty(mValues.get(pos).getProfilePic())) {
                ImageLoader.getInstance().displayImage(
                        CommonUtils.getServerBaseUrl() + mValues.get(pos).getProfilePic(),
                        holder.mProfileImage);
            } else {
                holder.mProfileImage.setImageResource(R.drawable.picture_no_profile_pic);
            }
            String fullName=CommonUtils.getFullName(contactModel);
            holder.mProfileName.setText(fullName);
            holder.mDeletedDate.setText(mContext.getString(R.string.str_delete_on)+" "+ CommonFunctions.getFormattedDate( mValues.get(pos).getUpdatedOn()));
            holder.mTickImage.setTag(mValues.get(pos));
            // pos is captured when the row is bound, so the listener reports the position this row
            // had at that bind.
            holder.mTickImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is flipped before the listener runs, so the listener sees the new
                    // checked state.
                    contactModel.setIsChecked(!contactModel.isChecked());
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, pos);
                    }
                }
            });
            // Sets the recycled checkbox from the model on every bind; setChecked does not fire
            // the OnClickListener.
            holder.mTickImage.setChecked(contactModel.isChecked());
            holder.mProfileImage.setVisibility(View.VISIBLE);
            holder.mProfileName.setVisibility(View.VISIBLE);
        } else {
            // A footer row has no contact to bind, so binding only records its holder.
            footerViewHolder = holder;
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView mProfileName;
        public ImageView mProfileImage;
        public CheckBox mTickImage;
        public TextView mDeletedDate;


        public ViewHolder(View view, int viewType) {
            super(view);
            mView = view;
            mProfileName = (TextView) view.findViewById(R.id.txt_profile);
            mProfileImage = (ImageView) view.findViewById(R.id.img_profile);
            mTickImage = (CheckBox) view.findViewById(R.id.img_btn_tick);
            mDeletedDate = (TextView) view.findViewById(R.id.deleted_date_textview);

            // INVISIBLE rather than GONE keeps the hidden widgets' space, so the footer keeps the
            // item layout's size while showing only the progress bar on a tinted background.
            if (viewType == ITEM_VIEW_FOOTER) {
                mProfileImage.setVisibility(View.INVISIBLE);
                mProfileName.setVisibility(View.INVISIBLE);
                mTickImage.setVisibility(View.INVISIBLE);
                mDeletedDate.setVisibility(View.INVISIBLE);
                mView.findViewById(R.id.progressbar_footer).setVisibility(View.VISIBLE);
                mView.setBackgroundColor(Color.parseColor("#20000000"));
                footerViewHolder = this;
            }
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mProfileName.getText() + "'";
        }
    }

    /**
     * Replaces the list and redraws everything; the footer row remains because the count is always
     * the list size plus one.
     */
    public void setmValues(ArrayList<ContactModel> mValues) {
        this.mValues = mValues;
        notifyDataSetChanged();
    }

    /**
     * Does nothing if no footer holder exists yet. GONE removes the row's view from layout, and
     * only the currently stored footer holder is affected.
     */
    public void hideFooter() {
        if (footerViewHolder != null) {
            footerViewHolder.mView.setVisibility(View.GONE);
        }
    }
}
