/*
 * Shows a list of groups, each with its name and a checkbox, and records the user's picks in a map
 * of group ids that the caller passes in. The constructor keeps the caller's map object itself, so
 * every toggle made in onClick is visible to the caller, and getGroupIds returns that same map. A
 * box is checked when its group's id is a key in the map.
 */
package com.zendavel.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mobile.models.GroupModel;
import com.zendavel.mobile.mycontacts.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SelectGroupListAdapter extends RecyclerView.Adapter<SelectGroupListAdapter.ViewHolder> implements View.OnClickListener {

    private ArrayList<GroupModel> mGroups;
    /**
     * Keyed and valued by group id. A key being present marks that group as selected, and the
     * LinkedHashMap keeps the ids in the order they were added.
     */
    private LinkedHashMap<String, String> groupIds = new LinkedHashMap<>();

    public SelectGroupListAdapter(ArrayList<GroupModel> groups, LinkedHashMap<String, String> groupIds) {
        mGroups = groups;
        this.groupIds = groupIds;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.select_group_list_row_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.mGroupName.setText(mGroups.get(position).getGroup_name() + "");
        // The row's position is stored as the tag because one listener, the adapter itself, serves
        // every checkbox. onClick reads the tag back to find the tapped group, and rebinding a
        // recycled row overwrites it.
        viewHolder.mCheckBox.setTag(position);
        viewHolder.mCheckBox.setOnClickListener(this);

        // A recycled checkbox keeps its old state, so it is set on every bind. When the map is
        // null, every box shows unchecked.
        viewHolder.mCheckBox.setChecked(groupIds != null && groupIds.containsKey(mGroups.get(position).getId()));
    }

    @Override
    public int getItemCount() {
        return mGroups != null ? mGroups.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CheckBox mCheckBox;
        public TextView mGroupName;

        public ViewHolder(View itemView) {
            super(itemView);
            mCheckBox = itemView.findViewById(R.id.group_checkbox);
            mGroupName = itemView.findViewById(R.id.group_name_textview);

        }
    }

    @Override
    public void onClick(View v) {
        // Relies on the Integer tag set in onBindViewHolder. When the map is null, nothing is
        // toggled but the list is still refreshed.
        int position = (int) v.getTag();
        if (groupIds != null) {
            if (groupIds.containsKey(mGroups.get(position).getId())) {
                groupIds.remove(mGroups.get(position).getId());
            } else {
                // The id serves as both key and value. For example, tapping an unselected group
                // with id "7" adds "7" -> "7", and tapping it again removes that entry.
                groupIds.put(mGroups.get(position).getId(), mGroups.get(position).getId());
            }
        }
        // Rebinds every row so each checkbox is redrawn from the updated map.
        notifyDataSetChanged();
    }

    public LinkedHashMap<String, String> getGroupIds() {
        return groupIds;
    }
}
