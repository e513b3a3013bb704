/*
 * Lists groups by name, and each row has a more-options icon that opens a popup menu with edit and
 * delete actions. getView tags the icon with its row position and routes its clicks to the
 * adapter's own onClick. onClick stores that position in mSelectedPosition before it shows the
 * menu. The shared menu listener then reports the stored position to the IOnGroupMenuClickListener
 * as an edit or a delete. mSelectedPosition is one field written only when a menu opens, so it
 * always names the row whose icon was tapped last.
 */
package com.zendavel.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.zendavel.mobile.custominterface.IOnGroupMenuClickListener;
import com.zendavel.mobile.models.GroupModel;
import com.zendavel.mobile.mycontacts.R;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Position of the row whose menu was opened last; it is read when a menu item is chosen.
     */
    private int mSelectedPosition;
    private ArrayList<GroupModel> mGroups;
    private Context mContext;
    private IOnGroupMenuClickListener onGroupMenuClickListener;

    private PopupMenu.OnMenuItemClickListener onMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_edit:
                    if (onGroupMenuClickListener != null) {
                        onGroupMenuClickListener.onGroupEditMenuClick(mSelectedPosition);
                    }
                    break;
                case R.id.action_delete:
                    if (onGroupMenuClickListener != null) {
                        onGroupMenuClickListener.onGroupDeleteMenuClick(mSelectedPosition);
                    }
                    break;
            }
            // Returning false reports the item click as not consumed by this listener.
            return false;
        }
    };
    public GroupListAdapter(ArrayList<GroupModel> groups, Context context) {
        this.mGroups = groups;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mGroups != null ? mGroups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupListViewHolder groupListViewHolder;

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.group_list_row_item, null);

            groupListViewHolder = new GroupListViewHolder();
            groupListViewHolder.mGroupNameTextView = convertView.findViewById(R.id.groupNameTextView);
            groupListViewHolder.mMoreOptions = convertView.findViewById(R.id.img_more);

            convertView.setTag(groupListViewHolder);
        } else {
            groupListViewHolder = (GroupListViewHolder) convertView.getTag();
        }

        // The tag is refreshed on every bind because a recycled row can move to a new position.
        groupListViewHolder.mMoreOptions.setTag(position);
        groupListViewHolder.mMoreOptions.setOnClickListener(this);
        groupListViewHolder.mGroupNameTextView.setText(mGroups.get(position).getGroup_name());
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Only the more-options icon is handled; any other view passed here is ignored.
        if (view.getId() == R.id.img_more) {
            showMoreOptions(view);
        }

    }

    /**
     * With no listener set, choosing edit or delete has no effect beyond the popup's own handling.
     */
    public void setOnGroupEditMenuClickListener(IOnGroupMenuClickListener onGroupMenuClickListener) {
        this.onGroupMenuClickListener = onGroupMenuClickListener;
    }
    private void showMoreOptions(View view) {
        // getView set the tag as a boxed Integer, and this cast unboxes it. A view without an
        // Integer tag would throw here.
        mSelectedPosition = (int) view.getTag();
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.group_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(onMenuItemClickListener);
        popupMenu.show();
    }

    /**
     * Swaps the list reference without calling notifyDataSetChanged, so the caller must notify
     * before the list redraws.
     */
    public void setGroups(ArrayList<GroupModel> groups){
        this.mGroups = groups;
    }

    private class GroupListViewHolder {
        private TextView mGroupNameTextView;
        private ImageView mMoreOptions;
    }
}
