/*
 * Binds merge-history records to list rows that show the merged contact's full name, a "selected
 * of total" count and a checkbox. The selected count comes from a map keyed by each record's
 * get_id(), which the caller supplies and this code only reads. The checkbox state is stored on
 * the record through setIsChecked, not on the view. A tick writes the new state to the record,
 * then reports the row to the listener set by setOnItemClickListener. setMergeHistoryContacts
 * swaps the backing list and redraws.
 */
package com.zendavel.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendavel.mobile.custominterface.IOnExpandableItemClickListener;
import com.zendavel.mobile.models.MergeHistoryContact;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MergeHistoryListAdapter extends BaseAdapter
{

    /**
     * May be null: getCount then reports zero rows, so the list asks for no views.
     */
    private ArrayList<MergeHistoryContact> mergeHistoryContacts;
    private Context context;
    /**
     * Stays null until setOnItemClickListener is called; a click then only updates the record.
     */
    private IOnExpandableItemClickListener onExpandableItemClickListener;
    /**
     * Maps a record's get_id() to the ids chosen in it; only the size of each list is used here,
     * as the selected part of the count text.
     */
    private HashMap<String, ArrayList<String>> selectedContacts;

    public MergeHistoryListAdapter(ArrayList<MergeHistoryContact> mergeHistoryContacts, Context context, HashMap<String, ArrayList<String>> selectedContacts)
    {
        this.mergeHistoryContacts = mergeHistoryContacts;
        this.context = context;
        this.selectedContacts = selectedContacts;
    }


    @Override
    public int getCount()
    {
        return mergeHistoryContacts != null ? mergeHistoryContacts.size() : 0;
    }

    @Override
    public MergeHistoryContact getItem(int positon)
    {
        return mergeHistoryContacts.get(positon);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id; hasStableIds returns false, so the list does not expect
        // ids to follow records across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        ViewHolder viewHolder;
        // View-holder pattern: a new row is inflated and its children looked up once, cached in
        // the row's tag, and reused when the list recycles the row.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.duplicate_contacts_list_group_item_row, null);
            viewHolder = new ViewHolder();
            viewHolder.contactName = (TextView) convertView.findViewById(R.id.name_textview);
            viewHolder.groupCheckBox = (CheckBox) convertView.findViewById(R.id.img_btn_tick);
            viewHolder.tvDuplicatesCount = (TextView) convertView.findViewById(R.id.tv_duplicate_count);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Falls back to empty text when there is no merged contact, so a recycled row does not
        // keep the previous name.
        String fullName = "";
        if (mergeHistoryContacts.get(position).getMerged_contact() != null)
            fullName = CommonUtils.getFullName(mergeHistoryContacts.get(position).getMerged_contact());
        viewHolder.contactName.setText(fullName);
        if (mergeHistoryContacts.get(position).getContactIds() != null)
        {
            ArrayList<String> arrayList = selectedContacts.get(mergeHistoryContacts.get(position).get_id());
            // The total counts merged ids plus restore ids, e.g. 3 merged and 2 restorable gives
            // "2 of 5"-style text out of 5. A null getRestore_ids() counts as none.
            int totalCount = mergeHistoryContacts.get(position).getContactIds().size() + (mergeHistoryContacts.get(position).getRestore_ids() == null ? 0 : mergeHistoryContacts.get(position).getRestore_ids().size());
            // A missing selection list and an empty one both show zero selected against the same
            // total, e.g. 0 of 5 for 3 merged and 2 restore ids.
            if (arrayList != null && arrayList.size() != 0)
            {
                int selectedCount = arrayList.size();
                // The format string takes the selected count first, then the total; Locale.ENGLISH
                // keeps the digits the same on every device locale.
                String stringChanged = String.format(Locale.ENGLISH, context.getString(R.string.str_duplicated_select_count), selectedCount, totalCount);
                viewHolder.tvDuplicatesCount.setText("( " + stringChanged + " )");

            }
            else
            {
                String formattedString = String.format(Locale.ENGLISH, context.getString(R.string.str_duplicated_select_count), 0, totalCount);
                viewHolder.tvDuplicatesCount.setText("( " + formattedString + " )");
            }
        }
        // A new listener is attached on each bind so the captured position matches the record this
        // recycled row now shows.
        viewHolder.groupCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean isChecked = ((CheckBox) v).isChecked();
                mergeHistoryContacts.get(position).setIsChecked(isChecked);
                if (onExpandableItemClickListener != null)
                {
                    // The third argument is always -1 from this adapter.
                    onExpandableItemClickListener.onItemClick(v, position, -1);
                }
            }
        });
        // setChecked does not fire an OnClickListener, so restoring the state here never calls
        // back into the listener.
        viewHolder.groupCheckBox.setEnabled(isCheckedEnabled(position));
        viewHolder.groupCheckBox.setChecked(mergeHistoryContacts.get(position).isChecked());
        return convertView;
    }

    /**
     * A row can be ticked only when it has at least one merged id; a null getContactIds()
     * counts as none.
     */
    public boolean isCheckedEnabled(int position)
    {
        if (mergeHistoryContacts.get(position).getContactIds() == null)
            return false;
        int mergedCount = mergeHistoryContacts.get(position).getContactIds().size();
        return mergedCount != 0;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        // Rows stay enabled for the list itself; only the checkbox inside is disabled, through
        // isCheckedEnabled.
        return true;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    private class ViewHolder
    {
        public TextView contactName;
        public CheckBox groupCheckBox;
        public TextView tvDuplicatesCount;
    }

    public void setOnItemClickListener(IOnExpandableItemClickListener onExpandableItemClickListener)
    {
        this.onExpandableItemClickListener = onExpandableItemClickListener;
    }

    /**
     * Keeps the caller's list as the backing list and redraws; the selection map is left as it
     * was.
     */
    public void setMergeHistoryContacts(ArrayList<MergeHistoryContact> mergeHistoryContacts)
    {
        this.mergeHistoryContacts = mergeHistoryContacts;
        notifyDataSetChanged();
    }
}
