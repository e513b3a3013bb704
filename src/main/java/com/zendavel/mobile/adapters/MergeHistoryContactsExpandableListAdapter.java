/*
 * Backs an expandable list of merge history entries: each group is one MergeHistoryContact headed
 * by its merged contact's display name, and its children are the contacts listed in that entry. It
 * reuses the duplicate-contact row layouts, recycling rows through tagged view holders, and binds
 * names, profile pictures and tick state read from the models. Tick taps are forwarded to the
 * registered listener with the group and child position, using -1 for the group row. A child whose
 * id appears in the entry's restore ids gets a disabled tick. Ticks change on screen only after
 * the models change and the rows rebind, for example through setMergeHistoryContacts.
 */
package com.zendavel.mobile.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.mobile.custominterface.IOnExpandableItemClickListener;
import com.zendavel.mobile.models.MergeHistoryContact;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;

import java.util.ArrayList;

// This is custom adapter will display all merged contacts
public class MergeHistoryContactsExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The entries shown; null is treated as an empty list by getGroupCount.
     * setMergeHistoryContacts swaps in a new list.
     */
    private ArrayList<MergeHistoryContact> mergeHistoryContacts;
    /**
     * Shared image loader instance used to fetch child profile pictures into recycled image views.
     */
    private ImageLoader imageLoader;
    /**
     * Set through setOnItemClickListener. It can remain null, which the click handlers tolerate by
     * doing nothing.
     */
    private IOnExpandableItemClickListener onExpandableItemClickListener;

    public MergeHistoryContactsExpandableListAdapter(ArrayList<MergeHistoryContact> mergeHistoryContacts, Context context) {
        this.mergeHistoryContacts = mergeHistoryContacts;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getGroupCount() {
        // A missing list yields zero groups instead of an exception.
        return mergeHistoryContacts != null ? mergeHistoryContacts.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mergeHistoryContacts.get(groupPosition).getChildContacts().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mergeHistoryContacts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mergeHistoryContacts.get(groupPosition).getChildContacts().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and are not stable (see hasStableIds), so they identify rows
        // only for the current data.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is returned, so ids repeat across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        // A recycled row reuses the holder stored in its tag. Only new rows are inflated and
        // searched for their views.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Shares the duplicate-contacts group row layout, so the same view ids are looked up.
            convertView = inflater.inflate(R.layout.duplicate_contacts_list_group_item_row, null);
            viewHolder = new GroupViewHolder();
            viewHolder.contactName = (TextView) convertView.findViewById(R.id.name_textview);
            viewHolder.groupCheckBox = (ImageView) convertView.findViewById(R.id.img_btn_tick);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        String name = "";
        // An entry with no merged contact shows an empty name. Otherwise CommonUtils builds the
        // display name.
        if (mergeHistoryContacts.get(groupPosition).getMerged_contact() != null) {
            name = CommonUtils.getDisplayName(mergeHistoryContacts.get(groupPosition).getMerged_contact());
        }
        viewHolder.contactName.setText(name);
        // The handler is rebound on every call so that it captures this row's current
        // groupPosition after recycling.
        viewHolder.groupCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onExpandableItemClickListener != null)
                    onExpandableItemClickListener.onItemClick(v, groupPosition, -1);
            }
        });

        // The tick is refreshed on each bind so recycled rows reflect this entry's own checked
        // flag.
        viewHolder.groupCheckBox.setImageResource(mergeHistoryContacts.get(groupPosition).isChecked() ? R.drawable.btn_select_on : R.drawable.btn_select_off);

        return convertView;
    }


    private class GroupViewHolder {
        public TextView contactName;
        public ImageView groupCheckBox;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.duplicate_contacts_list_child_item_row, null);
            viewHolder = new ChildViewHolder();
            viewHolder.contactProfile = (ImageView) convertView.findViewById(R.id.img_profile);
            viewHolder.childContactName = (TextView) convertView.findViewById(R.id.name_textview);
            viewHolder.childCheckBox = (ImageView) convertView.findViewById(R.id.img_btn_tick);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        String name = CommonUtils.getDisplayName(mergeHistoryContacts.get(groupPosition).getChildContacts().get(childPosition));
        viewHolder.childContactName.setText(name);

        // A non-empty picture path is appended to the server base URL and loaded. Otherwise the
        // placeholder overwrites whatever a recycled row showed before.
        if (!TextUtils.isEmpty(mergeHistoryContacts.get(groupPosition).getChildContacts().get(childPosition).getProfilePic())) {
            imageLoader.displayImage(CommonUtils.getServerBaseUrl() + mergeHistoryContacts.get(groupPosition).getChildContacts().get(childPosition).getProfilePic(), viewHolder.contactProfile);
        } else {
            viewHolder.contactProfile.setImageResource(R.drawable.picture_no_profile_pic);
        }

        boolean isRestoreIsPresent = false;
        // A null or empty restore list leaves the child enabled. Otherwise the child is matched by
        // its id. For example, with restore ids containing 42, the child whose id is 42 gets a
        // disabled tick.
        if (mergeHistoryContacts.get(groupPosition).getRestore_ids() != null && !mergeHistoryContacts.get(groupPosition).getRestore_ids().isEmpty()) {
            if (mergeHistoryContacts.get(groupPosition).getRestore_ids().contains(mergeHistoryContacts.get(groupPosition).getChildContacts().get(childPosition).getId()))
                isRestoreIsPresent = true;
        }

        // Both branches set the enabled state because a recycled row may carry the previous
        // child's disabled state. A disabled view does not perform clicks, so the listener below
        // is not reached for that child.
        if (isRestoreIsPresent) {
            viewHolder.childCheckBox.setEnabled(false);
        } else {
            viewHolder.childCheckBox.setEnabled(true);
        }
        viewHolder.childCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // call the required interface method
                if (onExpandableItemClickListener != null)
                    onExpandableItemClickListener.onItemClick(v, groupPosition, childPosition);
            }
        });


        // The image still follows isChecked even when the tick is disabled.
        viewHolder.childCheckBox.setImageResource(mergeHistoryContacts.get(groupPosition).getChildContacts().get(childPosition).isChecked() ? R.drawable.btn_select_on : R.drawable.btn_select_off);

        // The background highlights checked children and is reset to white for the rest, so
        // recycled rows do not keep stale highlighting.
        convertView.setBackgroundResource(mergeHistoryContacts.get(groupPosition).getChildContacts().get(childPosition).isChecked() ? R.color.duplicate_contacts_child_selected_bg : android.R.color.white);

        return convertView;
    }

    private class ChildViewHolder {
        public TextView childContactName;
        public ImageView contactProfile;
        public ImageView childCheckBox;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, independent of whether its tick is disabled.
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    public void setOnItemClickListener(IOnExpandableItemClickListener onExpandableItemClickListener) {
        this.onExpandableItemClickListener = onExpandableItemClickListener;
    }

    /**
     * Stores the new list reference as is and calls notifyDataSetChanged so the list re-queries
     * counts and rebinds rows.
     */
    public void setMergeHistoryContacts(ArrayList<MergeHistoryContact> mergeHistoryContacts) {
        this.mergeHistoryContacts = mergeHistoryContacts;
        notifyDataSetChanged();
    }
}
