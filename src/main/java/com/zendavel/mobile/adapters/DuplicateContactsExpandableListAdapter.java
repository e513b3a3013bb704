/*
 * Backs an expandable list of duplicate-contact sets: each group is one DuplicateContact headed by
 * its parent contact's name, and its children are that entry's child contacts. The list asks for
 * counts and rows. getGroupView and getChildView inflate or recycle row layouts through tagged
 * view holders, then bind names, profile pictures and tick state from the models. Tick taps go to
 * the registered listener with the group and child position, using -1 as the child for a group
 * tick. The adapter only reads the isChecked flags, so the display changes once the models change
 * and the list is refreshed, for example through setDuplicateContacts.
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
import com.zendavel.mobile.models.DuplicateContact;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;

import java.util.ArrayList;

// This is custom adapter which display all duplicate contacts as part of expandable list
public class DuplicateContactsExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Used only to get the layout inflater when a new row has to be built.
     */
    private Context context;
    /**
     * The model list, which may be null; getGroupCount then reports no groups.
     * setDuplicateContacts replaces the whole reference.
     */
    private ArrayList<DuplicateContact> duplicateContacts;
    /**
     * Shared Universal Image Loader instance that loads child profile pictures asynchronously into
     * row image views.
     */
    private ImageLoader imageLoader;
    /**
     * Optional receiver of tick taps. It stays null until setOnItemClickListener is called, and
     * every click handler checks it before calling.
     */
    private IOnExpandableItemClickListener onExpandableItemClickListener;

    public DuplicateContactsExpandableListAdapter(ArrayList<DuplicateContact> duplicateContacts, Context context) {
        this.duplicateContacts = duplicateContacts;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list shows empty instead of failing.
        return duplicateContacts != null ? duplicateContacts.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return duplicateContacts.get(groupPosition).getChildContacts().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return duplicateContacts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return duplicateContacts.get(groupPosition).getChildContacts().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids. Because hasStableIds returns false, the list does not rely on
        // an id staying tied to one contact across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within a group: child 0 of group 2 and child 0 of group 5 both
        // get 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        // Views are inflated and looked up only for a fresh row. A recycled convertView already
        // carries its GroupViewHolder in its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.duplicate_contacts_list_group_item_row, null);
            viewHolder = new GroupViewHolder();
            viewHolder.contactName = (TextView) convertView.findViewById(R.id.name_textview);
            viewHolder.groupCheckBox = (ImageView) convertView.findViewById(R.id.img_btn_tick);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        String firstName, lastname;
        // Missing or empty name parts become "" so the joined text never reads "null". For
        // example, first name "Ana" with a null last name gives "Ana " with a trailing space, and
        // two missing parts give a single space.
        if (TextUtils.isEmpty(duplicateContacts.get(groupPosition).getParentContact().getFname())) {
            firstName = "";
        } else {
            firstName = duplicateContacts.get(groupPosition).getParentContact().getFname();
        }
        if (TextUtils.isEmpty(duplicateContacts.get(groupPosition).getParentContact().getLname())) {
            lastname = "";
        } else {
            lastname = duplicateContacts.get(groupPosition).getParentContact().getLname();
        }
        viewHolder.contactName.setText(firstName + " " + lastname);
        // The click listener is set again on every bind because recycled rows move between
        // positions. The anonymous class captures this call's final groupPosition.
        viewHolder.groupCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A child position of -1 tells the listener the tap came from a group row, not a
                // child.
                if (onExpandableItemClickListener != null)
                    onExpandableItemClickListener.onItemClick(v, groupPosition, -1);
            }
        });

        // The tick image is set on each bind, not only at creation, so a recycled row never keeps
        // the previous group's state.
        viewHolder.groupCheckBox.setImageResource(duplicateContacts.get(groupPosition).isChecked() ? R.drawable.btn_select_on : R.drawable.btn_select_off);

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

        viewHolder.childContactName.setText(CommonUtils.getDisplayName(duplicateContacts.get(groupPosition).getChildContacts().get(childPosition)));
        // Profile pictures are stored as server-relative paths and joined to the base URL. Without
        // one, the placeholder is set explicitly so a recycled row does not keep another contact's
        // picture.
        if (!TextUtils.isEmpty(duplicateContacts.get(groupPosition).getChildContacts().get(childPosition).getProfilePic())) {
            imageLoader.displayImage(CommonUtils.getServerBaseUrl() + duplicateContacts.get(groupPosition).getChildContacts().get(childPosition).getProfilePic(), viewHolder.contactProfile);
        } else {
            viewHolder.contactProfile.setImageResource(R.drawable.picture_no_profile_pic);
        }

        viewHolder.childCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // call the required interface method
                if (onExpandableItemClickListener != null)
                    onExpandableItemClickListener.onItemClick(v, groupPosition, childPosition);
            }
        });

        viewHolder.childCheckBox.setImageResource(duplicateContacts.get(groupPosition).getChildContacts().get(childPosition).isChecked() ? R.drawable.btn_select_on : R.drawable.btn_select_off);
        // Checked children also get a highlighted background. White is set otherwise, for the same
        // recycling reason.
        convertView.setBackgroundResource(duplicateContacts.get(groupPosition).getChildContacts().get(childPosition).isChecked() ? R.color.duplicate_contacts_child_selected_bg : android.R.color.white);

        return convertView;
    }

    private class ChildViewHolder {
        public TextView childContactName;
        public ImageView contactProfile;
        public ImageView childCheckBox;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Can be called at any time; handlers read the field when clicked, so rows bound earlier also
     * report to the new listener.
     */
    public void setOnItemClickListener(IOnExpandableItemClickListener onExpandableItemClickListener) {
        this.onExpandableItemClickListener = onExpandableItemClickListener;
    }

    /**
     * Keeps the passed list itself, with no copy made here, and notifies the list so visible rows
     * rebind against it.
     */
    public void setDuplicateContacts(ArrayList<DuplicateContact> duplicateContacts) {
        this.duplicateContacts = duplicateContacts;
        notifyDataSetChanged();
    }
}
