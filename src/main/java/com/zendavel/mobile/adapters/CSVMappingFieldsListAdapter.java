/*
 * Lets the user assign each CSV header to a template field key through one spinner per row. The
 * mapper map links header names to chosen keys. It is seeded from the CSVMapper entries, changed
 * by each spinner selection, and returned by getMapper. Spinner index 0 stores fields_keys[0], the
 * last index stores "", and any other index stores its key. Keys listed in
 * single_selection_template may belong to only one header at a time, and choosing one already held
 * elsewhere puts the spinner back on its previous key and shows a toast.
 */
package com.zendavel.mobile.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mobile.models.CSVMapper;
import com.zendavel.mobile.mycontacts.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CSVMappingFieldsListAdapter extends RecyclerView.Adapter<CSVMappingFieldsListAdapter.ViewHolder> {


    private ArrayList<CSVMapper> csvHeaders;
    private Context context;
    private Map<String, String> mapper = new HashMap<>();
    private List<String> fields_keys;

    public CSVMappingFieldsListAdapter(List<CSVMapper> csvHeaders, Context context) {
        // The argument must really be an ArrayList, or this cast throws ClassCastException.
        this.csvHeaders = (ArrayList<CSVMapper>) csvHeaders;
        this.context = context;
        this.fields_keys = Arrays.asList(context.getResources().getStringArray(R.array.template_keys));
        // Headers with the same map name share one mapper entry, and the later header's value
        // wins.
        for (CSVMapper map : csvHeaders
        ) {
            mapper.put(map.getMapName(), map.getFieldValue());
        }

    }

    @NonNull
    @Override
    public CSVMappingFieldsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.csv_mapping_listview_item_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(v1);
        return viewHolder;
    }


    /**
     * Removes entries mapped to fields_keys[0] from the live map itself and returns that same map.
     * For example, {A=key0, B=email} becomes {B=email} and stays that way.
     */
    public Map<String, String> getMapper() {
        //making a copy of mapper keys to avoid concurrentModificationException
        Set<String> keys = new HashSet<>(mapper.keySet());
        for (String k : keys
        ) {
            if (fields_keys.get(0).equals(mapper.get(k))) {
                mapper.remove(k);
            }

        }
        return mapper;
    }

    @Override
    public void onBindViewHolder(@NonNull CSVMappingFieldsListAdapter.ViewHolder holder, int position) {
        if (csvHeaders.get(position).getMapName() != null && csvHeaders.get(position).getMapName().equalsIgnoreCase("Save to Comment")) {
            holder.header.setText(R.string.str_save_to_comment);
        } else if (csvHeaders.get(position).getMapName() != null && csvHeaders.get(position).getMapName().equalsIgnoreCase("Ignore")) {
            holder.header.setText(R.string.str_ignore);
        } else {
            holder.header.setText(csvHeaders.get(position).getMapName());
        }
        // The tag holds the position this holder is bound to now, and the listener reads it so a
        // recycled holder updates the right header.
        holder.mappingValues.setTag(position);
        if (!TextUtils.isEmpty(mapper.get(csvHeaders.get(position).getMapName()))) {
            // A value that is not among the keys selects the last index, the same index an empty
            // value selects.
            int index = fields_keys.indexOf(mapper.get(csvHeaders.get(position).getMapName()));
            if (index == -1) {
                index = fields_keys.size() - 1;
            }

            // Passing false sets the selection without animation.
            holder.mappingValues.setSelection(index, false);
        } else {
            holder.mappingValues.setSelection(fields_keys.size() - 1, false);
        }
        // Each bind replaces the previous listener, so only the current binding's listener updates
        // mapper.
        holder.mappingValues.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                int index = (Integer) holder.mappingValues.getTag();
                if (i == 0) {
                    mapper.put(csvHeaders.get(index).getMapName(), fields_keys.get(0));
                } else {
                    if (fields_keys.size() - 1 == i) {
                        mapper.put(csvHeaders.get(index).getMapName(), "");
                    } else {
                        // a single-selection field already mapped elsewhere: restore the previous choice
                        if (mapper.containsValue(fields_keys.get(i)) && !fields_keys.get(i).equals(mapper.get(csvHeaders.get(index).getMapName())) && Arrays.asList(context.getResources().getStringArray(R.array.single_selection_template)).contains(fields_keys.get(i))) {
                            // Reached only when the key is already held by another header, differs
                            // from this header's own value, and is single-selection. mapper is
                            // left unchanged and the spinner goes back to this header's old key,
                            // or to the last index if that key is unknown.
                            String oldValueKey = mapper.get(csvHeaders.get(index).getMapName());
                            int oldIndex = fields_keys.indexOf(oldValueKey);
                            if (oldIndex == -1) {
                                oldIndex = fields_keys.size() - 1;
                            }
                            holder.mappingValues.setSelection(oldIndex, false);
                            // The prompt shows template_values[i], so template_values must line up
                            // index by index with template_keys.
                            String message = String.format(context.getString(R.string.duplicate_field_selection_error_prompt, context.getResources().getStringArray(R.array.template_values)[i]));
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        } else {
                            mapper.put(csvHeaders.get(index).getMapName(), fields_keys.get(i));
                        }
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
    }


    @Override
    public int getItemCount() {
        // A null header list shows no rows.
        return csvHeaders != null ? csvHeaders.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView header;

        public SpinnerHelper mappingValues;

        public ViewHolder(View itemView) {
            super(itemView);

            header = (TextView) itemView.findViewById(R.id.header_textview);

            mappingValues = new SpinnerHelper(itemView.findViewById(R.id.template_values));
        }

    }
}
