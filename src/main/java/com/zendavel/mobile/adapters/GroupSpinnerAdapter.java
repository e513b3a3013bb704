/*
 * Adapts a list of GroupModel objects for a spinner, showing each group's name in a single-title
 * row layout.
 */
package com.zendavel.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendavel.mobile.models.GroupModel;
import com.zendavel.mobile.mycontacts.R;

import java.util.ArrayList;

public class GroupSpinnerAdapter extends BaseAdapter {
    private ArrayList<GroupModel> groups;
    private Context context;

    public GroupSpinnerAdapter(ArrayList<GroupModel> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView read the list directly and need it
        // non-null.
        if(groups!=null)
            return groups.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int i) {
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // inflate the layout for each list row
        convertView = LayoutInflater.from(context).inflate(R.layout.spinner_question_list_item_row, null);

        ((TextView)convertView.findViewById(R.id.question_title)).setText(groups.get(i).getGroup_name());

        return convertView;
    }
}
