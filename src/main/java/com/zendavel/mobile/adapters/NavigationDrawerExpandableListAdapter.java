/*
 * Feeds an expandable navigation drawer. Each NavigationDrawerGroup is a header row with its name
 * and an open/close indicator, and its child menus are rows with a name and an icon loaded through
 * Glide. Counts, items and ids are read straight from the groups list on each call. Which child is
 * highlighted is decided by two static position fields on LeftMenuFragment, so the selection is
 * state shared with that fragment rather than held here.
 */
package com.zendavel.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.mobile.fragments.LeftMenuFragment;
import com.zendavel.mobile.models.NavigationDrawerChildMenu;
import com.zendavel.mobile.models.NavigationDrawerGroup;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.utils.GlideApp;

import java.util.ArrayList;

public class NavigationDrawerExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<NavigationDrawerGroup> groups;
    private ImageLoader imageLoader;

    public NavigationDrawerExpandableListAdapter(ArrayList<NavigationDrawerGroup> groups,
                                                 Context context) {
        this.groups = groups;
        this.context = context;
        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public int getGroupCount() {
        if (groups == null) {
            return 0;
        }
        return groups.size();
    }

    /**
     * Assumes groups is non-null and each group's child list is non-null, unlike getGroupCount,
     * which tolerates a null list.
     */
    @Override
    public int getChildrenCount(int i) {
        return groups.get(i).getDrawerChildMenus().size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return groups.get(i).getDrawerChildMenus().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids come from the models, not positions; hasStableIds reports false, so the list does
        // not rely on them staying fixed across data changes.
        return groups.get(i).getGroupId();
    }

    @Override
    public long getChildId(int i, int i1) {
        return groups.get(i).getDrawerChildMenus().get(i1).getChildMenuId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    // headers
    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {

        GroupViewHolder holder;
        // A new row is inflated and its views cached in the tag only when no recycled view is
        // given; a recycled row reuses its cached holder.
        if (convertView == null) {

            LayoutInflater li = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = li.inflate(R.layout.navigationdrawer_group_row_item,
                    null);

            holder = new GroupViewHolder();
            holder.groupName = (TextView) convertView.findViewById(R.id.nas_name);
            holder.groupIndicatorIcon = (ImageView) convertView.findViewById(R.id.group_indicator);
            convertView.setTag(holder);

        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.groupName.setText(groups.get(i).getGroupName());

        // b is the expanded flag: an expanded group shows ic_menu_close, a collapsed one
        // ic_menu_open.
        if (b) {
            holder.groupIndicatorIcon.setImageResource(R.drawable.ic_menu_close);
        } else {
            holder.groupIndicatorIcon.setImageResource(R.drawable.ic_menu_open);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        ChildViewHolder holder;
        if (convertView == null) {

            LayoutInflater li = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = li.inflate(R.layout.navigationdrawer_child_row_item,
                    null);

            holder = new ChildViewHolder();

            holder.childIcon = (ImageView) convertView.findViewById(R.id.menu_icon);
            holder.childName = (TextView) convertView.findViewById(R.id.menu_name);

            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.childName.setText(groups.get(groupPosition).getDrawerChildMenus().get(childPosition).getChildMenuName());
        // The child's resource id is passed to Glide as the image source and scaled with
        // centerCrop; the load is bounded by a 30000 ms timeout.
        GlideApp.with(context).load(groups.get(groupPosition).getDrawerChildMenus().get(childPosition).getChildMenuResId())
                .centerCrop().timeout(30000).into(holder.childIcon);

        // Only the child at both stored positions gets the selected colour, e.g. with 1 and 2 only
        // child 2 of group 1. Every other row is reset to the normal background, which clears a
        // highlight a recycled row may carry. A change to those fields shows only once rows are
        // bound again.
        if (LeftMenuFragment.oldSelectedGroupPosition == groupPosition
                && LeftMenuFragment.oldSelectedChildPosition == childPosition) {
            convertView.setBackgroundResource(R.color.drawer_item_selected_color);
        } else {
            convertView.setBackgroundResource(R.color.colorDrawerListBackground);
        }
        return convertView;
    }

    /**
     * Same lookup as getChildId but returns the model's int id directly.
     */
    public int getSelectedChildId(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getDrawerChildMenus().get(childPosition).getChildMenuId();
    }

    /**
     * Views are looked up once per inflated row and stored as that row's tag.
     */
    private class GroupViewHolder {
        public TextView groupName;
        public ImageView groupIndicatorIcon;
    }

    private class ChildViewHolder {
        public ImageView childIcon;
        public TextView childName;
    }
}
