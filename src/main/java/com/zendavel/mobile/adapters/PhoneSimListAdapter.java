/*
 * Spinner adapter that shows each Sim's name in its own single-text row.
 */
package com.zendavel.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendavel.mobile.models.Sim;
import com.zendavel.mobile.mycontacts.R;

import java.util.ArrayList;

public class PhoneSimListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Sim> sims;

    public PhoneSimListAdapter(ArrayList<Sim> sims, Context context) {
        this.sims = sims;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return sims != null ? sims.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return sims.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view is ignored; every call inflates a fresh row, so no row carries another
        // SIM's text.
        View finalView = LayoutInflater.from(context).inflate(R.layout.spinner_question_list_item_row, null);
        TextView textView = (TextView) finalView.findViewById(R.id.question_title);
        textView.setText(sims.get(i).getName());
        return finalView;
    }
}
