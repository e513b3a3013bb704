/*
 * Binds contacts to RecyclerView rows showing a profile picture, full name and a checkbox for
 * picking contacts. The picked state lives on each ContactModel; a checkbox click flips it and
 * then reports the position to the listener set through setmOnItemClickListener. setmValues swaps
 * the list and redraws.
 */
package com.zendavel.mobile.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.mobile.custominterface.IOnItemClickListener;
import com.zendavel.mobile.models.ContactModel;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;

import java.util.ArrayList;

public class SelectContactListAdapter extends RecyclerView.Adapter<SelectContactListAdapter.ViewHolder> {
    /**
     * The constructor replaces this list; getItemCount calls size() on it, so it must not be null.
     */
    private ArrayList<ContactModel> mValues = new ArrayList<ContactModel>();
    private IOnItemClickListener mOnItemClickListener;

    public SelectContactListAdapter(ArrayList<ContactModel> values) {
        mValues = values;
    }

    public void setmOnItemClickListener(IOnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_contact_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        final ContactModel contactModel = mValues.get(pos);
        // A null or empty picture path uses the placeholder drawable. Otherwise the server base
        // URL plus the path is loaded through Universal Image Loader's shared instance. The else
        // branch keeps a recycled row from showing the last contact's picture.
        if(!TextUtils.isEmpty(mValues.get(pos).getProfilePic())) {
            ImageLoader.getInstance().displayImage(CommonUtils.getServerBaseUrl() + mValues.get(pos).getProfilePic()
                    , holder.mProfileImage);
        }else{
            holder.mProfileImage.setImageResource(R.drawable.picture_no_profile_pic);
        }
        holder.mProfileName.setText(CommonUtils.getFullName(mValues.get(pos)));
        holder.mTickImage.setTag(mValues.get(pos));
        holder.mTickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactModel.setIsChecked(!contactModel.isChecked());
                if (mOnItemClickListener != null) {
                    // The model is updated before the callback, so the listener sees the new
                    // state; pos is the position from bind time.
                    mOnItemClickListener.onItemClick(view, pos);
                }
            }
        });
        holder.mTickImage.setChecked(contactModel.isChecked());
        holder.mProfileImage.setVisibility(View.VISIBLE);
        holder.mProfileName.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView mProfileName;
        public ImageView mProfileImage;
        public CheckBox mTickImage;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mProfileName = (TextView) view.findViewById(R.id.txt_profile);
            mProfileImage = (ImageView) view.findViewById(R.id.img_profile);
            mTickImage = (CheckBox) view.findViewById(R.id.img_btn_tick);
        }

        @Override
        public String toString() {
            // Adds the shown name to the default text, for debugging.
            return super.toString() + " '" + mProfileName.getText() + "'";
        }
    }

    public void setmValues(ArrayList<ContactModel> mValues) {
        this.mValues = mValues;
        notifyDataSetChanged();
    }
}
