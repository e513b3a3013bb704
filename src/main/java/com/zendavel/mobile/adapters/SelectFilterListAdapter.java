/*
 * Multi-select list of filter options, one checkbox each, where the first option stands for "all".
 * The selection is a map of search fields, seeded from a comma-separated string in the constructor
 * and then changed by checkbox clicks. After each change "all" is added once every other option is
 * selected, and deselecting any option drops "all". getSelectedFilter hands out the live map.
 */
package com.zendavel.mobile.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mobile.models.FilterOptions;
import com.zendavel.mobile.mycontacts.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SelectFilterListAdapter extends RecyclerView.Adapter<SelectFilterListAdapter.ViewHolder> implements View.OnClickListener {

    private ArrayList<FilterOptions> options;
    /**
     * Key and value are both the option's search field; insertion order is kept, so callers get
     * fields in the order they were selected.
     */
    private LinkedHashMap<String,String> selectedFiltersHashMap = new LinkedHashMap<>();

    private String mSelectedFilter;

    public SelectFilterListAdapter(ArrayList<FilterOptions> options, String selectedFilter) {
        this.options = options;
        this.mSelectedFilter = selectedFilter;
        updateFilterOptions();
    }

    private void updateFilterOptions() {
        // A null or empty string leaves nothing selected and skips the "all" check below.
        if(TextUtils.isEmpty(mSelectedFilter)) return;
        String[] strArray = null;
        // Split only when a comma is present; otherwise the whole string is matched as a single
        // field.
        if(mSelectedFilter.contains(",")){
            strArray = mSelectedFilter.split(",");
        }
        for (FilterOptions filterOption: options) {
            if(strArray != null){
                for (String filterStr: strArray) {
                    // Matching ignores case, but the stored key uses the option's own spelling,
                    // e.g. "PHONE" selects the option whose field is "phone".
                    if(filterStr.equalsIgnoreCase(filterOption.getSearchField())){
                        selectedFiltersHashMap.put(filterOption.getSearchField(),filterOption.getSearchField());
                        break;
                    }
                }
            }else if(mSelectedFilter.equalsIgnoreCase(filterOption.getSearchField())){
                selectedFiltersHashMap.put(filterOption.getSearchField(),filterOption.getSearchField());
                // With a single value, only the first matching option is selected.
                break;
            }
        }
        // The first option stands for "all"; select it when every other option is selected
        if(!selectedFiltersHashMap.containsKey(options.get(0).getSearchField())&&(selectedFiltersHashMap.size() == options.size()-1)){
            selectedFiltersHashMap.put(options.get(0).getSearchField(),options.get(0).getSearchField());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_group_list_row_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mGroupName.setText(""+options.get(position).getName());
        // Holds the position for the shared onClick; set on each bind since holders are recycled.
        holder.mCheckBox.setTag(position);
        holder.mCheckBox.setOnClickListener(this);
        holder.mCheckBox.setChecked(selectedFiltersHashMap!=null && selectedFiltersHashMap.containsKey(options.get(position).getSearchField()));
    }

    @Override
    public int getItemCount() {
        return options != null ? options.size() : 0;
    }

    @Override
    public void onClick(View v) {
        int pos = (Integer) v.getTag();
        // Clicking a selected option deselects it.
        if(selectedFiltersHashMap.containsKey(options.get(pos).getSearchField())){
            // id 1 is the "all" option
            if(options.get(pos).getId() == 1){
                // Deselecting "all" empties the whole selection. This relies on the option with id
                // 1 sitting at index 0, the index used for "all" elsewhere.
                selectedFiltersHashMap.clear();
            }else{
                selectedFiltersHashMap.remove(options.get(pos).getSearchField());
                // Dropping any single option also drops "all".
                selectedFiltersHashMap.remove(options.get(0).getSearchField());
            }
        }else{
            if(options.get(pos).getId() == 1){
                // Selecting "all" selects every option, itself included.
                selectedFiltersHashMap.clear();
                selectAllFilters();
            }else {
                selectedFiltersHashMap.put(options.get(pos).getSearchField(), options.get(pos).getSearchField());
            }
        }
        // E.g. with options all, A, B, C, selecting A, B and C leaves 3 entries, which is 4 minus
        // 1, so "all" is added as well.
        if(!selectedFiltersHashMap.containsKey(options.get(0).getSearchField())&&(selectedFiltersHashMap.size() == options.size()-1)){
            selectedFiltersHashMap.put(options.get(0).getSearchField(),options.get(0).getSearchField());
        }
        // Redraws every row, since one click on "all" can change every checkbox.
        notifyDataSetChanged();
    }

    private void selectAllFilters() {
        for (FilterOptions option: options) {
            selectedFiltersHashMap.put(option.getSearchField(),option.getSearchField());
        }
    }

    /**
     * Returns the live map, not a copy, so later clicks show up in it.
     */
    public LinkedHashMap<String, String> getSelectedFilter() {
        return selectedFiltersHashMap;
    }

    public FilterOptions getItem(int pos) {
        return options.get(pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox mCheckBox;
        public TextView mGroupName;

        public ViewHolder(View view) {
            super(view);
            mCheckBox = (CheckBox) view.findViewById(R.id.group_checkbox);
            mGroupName = (TextView) view.findViewById(R.id.group_name_textview);
        }
    }
}
