/*
 * Lets the user pick filter options from a list and hands the choice back as one string.
 * onCreateDialog() inflates the layout, and initUI() fills a RecyclerView with the options from
 * FilterOptions, preselecting the value passed in the "selected_filter" argument. Once the dialog
 * is shown, Continue builds the filter string from the adapter's selection, sends it in an Intent
 * to the listener set through setmOnCompleteListener() and dismisses; Cancel only dismisses.
 */
package com.zendavel.mobile.customdialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mobile.adapters.SelectFilterListAdapter;
import com.zendavel.mobile.custominterface.IOnCompleteListener;
import com.zendavel.mobile.models.FilterOptions;
import com.zendavel.mobile.mycontacts.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class FilterDialog extends DialogFragment {
    private RecyclerView mFilterOptionsListView;
    private View mRootView;
    private String mSelectedFilter;
    private SelectFilterListAdapter mSelectFilterListAdapter;
    private IOnCompleteListener mOnCompleteListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRootView = getActivity().getLayoutInflater().inflate(R.layout.filter_dialog, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setView(mRootView);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle(R.string.str_filter);
        // Null listeners here only create the buttons; the real handlers are attached in onShow(),
        // where getButton() returns the buttons.
        alertBuilder.setPositiveButton(getString(R.string.str_continue), null);
        alertBuilder.setNegativeButton(getString(com.android.camera.R.string.str_cancel), null);

        final AlertDialog alert = alertBuilder.create();
        alert.setCancelable(false);
        initUI();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setText(getString(R.string.str_continue));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Must run before the Intent is built, because it recomputes
                        // mSelectedFilter from the adapter; the argument value read in initUI() is
                        // only the starting selection.
                        setSelectedFilter();
                        Intent intent = new Intent();
                        intent.putExtra("selected_filter", mSelectedFilter);
                        // With no listener set, the choice is dropped but the dialog still closes.
                        if (mOnCompleteListener != null)
                            mOnCompleteListener.onComplete(intent);

                        dismiss();
                    }
                });

                Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setText(getString(com.android.camera.R.string.str_cancel));
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });


            }
        });


        return alert;
    }

    /**
     * If the selection holds the key equal to item 0's search field, that field alone is the
     * result and any other selections are ignored. Otherwise the selected keys are joined with
     * commas in the map's insertion order, e.g. keys "a" then "b" give "a,b"; an empty selection
     * leaves "". The adapter must hold at least one item, since item 0 is read first.
     */
    private void setSelectedFilter() {
        mSelectedFilter = "";
        LinkedHashMap<String, String> selectedFilter = mSelectFilterListAdapter.getSelectedFilter();
        String allItems = mSelectFilterListAdapter.getItem(0).getSearchField();
        if (selectedFilter.containsKey(allItems)) {
            mSelectedFilter = mSelectFilterListAdapter.getItem(0).getSearchField();
        } else {
            for (Map.Entry<String, String> entry : selectedFilter.entrySet()) {
                mSelectedFilter = TextUtils.isEmpty(mSelectedFilter) ? entry.getKey() : (mSelectedFilter + "," + entry.getKey());
            }
        }
    }

    private void initUI() {
        // Needs an arguments bundle on the fragment; if the key is absent, getString() yields null
        // and that is what the adapter receives as its preselection.
        mSelectedFilter = getArguments().getString("selected_filter");
        mFilterOptionsListView = (RecyclerView) mRootView.findViewById(R.id.filter_options_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mFilterOptionsListView.setLayoutManager(layoutManager);
        mSelectFilterListAdapter = new SelectFilterListAdapter(FilterOptions.getFilterOptions(getContext()), mSelectedFilter);
        mFilterOptionsListView.setAdapter(mSelectFilterListAdapter);
    }


    public void setmOnCompleteListener(IOnCompleteListener mOnCompleteListener) {
        this.mOnCompleteListener = mOnCompleteListener;
    }
}
