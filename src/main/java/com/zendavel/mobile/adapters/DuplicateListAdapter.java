/*
 * Shows one list row per duplicate group, with the contact's first and last name, a "( selected of
 * total )" count and a group checkbox. Each row's text comes from duplicateContacts at the row
 * position, and its selected count comes from selectedContacts keyed by that same position, so
 * both collections must be indexed alike. Rows reuse inflated views through a ViewHolder kept in
 * the view tag. A checkbox tap first notifies the registered IOnExpandableItemClickListener, then
 * stores the new checked state on the model and redraws. With no listener set, the tap changes
 * nothing in the model.
 */
package com.zendavel.mobile.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendavel.mobile.custominterface.IOnExpandableItemClickListener;
import com.zendavel.mobile.models.DuplicateContact;
import com.zendavel.mobile.mycontacts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class DuplicateListAdapter extends BaseAdapter {
  private ArrayList<DuplicateContact> duplicateContacts;
  /**
   * Selected ids per row, keyed by list position. The map reference passed to the constructor is
   * kept, so entries the caller changes appear on the next redraw.
   */
  private HashMap<Integer, ArrayList<String>> selectedContacts;
  private Context context;
  private IOnExpandableItemClickListener itemClickListener;

  private class ViewHolder {
    public TextView contactName;
    public CheckBox groupCheckBox;
    public TextView tvDuplicatesCount;
  }

  public DuplicateListAdapter(ArrayList<DuplicateContact> duplicateContacts,
      Context context, HashMap<Integer, ArrayList<String>> selectedContacts) {
    this.duplicateContacts = duplicateContacts;
    this.context = context;
    this.selectedContacts = selectedContacts;
  }

  @Override
  public int getCount() {
    return duplicateContacts != null ? duplicateContacts.size() : 0;
  }

  @Override
  public Object getItem(int i) {
    return duplicateContacts.get(i);
  }

  @Override
  public long getItemId(int i) {
    // Positions double as ids, which matches hasStableIds reporting false.
    return i;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getView(final int position, View view, ViewGroup viewGroup) {
    ViewHolder viewHolder = null;
    // Child views are inflated and looked up only for a fresh row; a recycled row brings its
    // holder back through getTag.
    if (view == null) {
      LayoutInflater layoutInflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = layoutInflater.inflate(R.layout.duplicate_contacts_list_group_item_row, null);
      viewHolder = new ViewHolder();
      viewHolder.contactName = (TextView) view.findViewById(R.id.name_textview);
      viewHolder.groupCheckBox = (CheckBox) view.findViewById(R.id.img_btn_tick);
      viewHolder.tvDuplicatesCount = view.findViewById(R.id.tv_duplicate_count);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }
    // Null or empty names become empty strings, so a contact with only a last name shows a leading
    // space: a null first name and "Lee" give " Lee".
    String firstName = TextUtils.isEmpty(duplicateContacts.get(position).getFirstName()) ? ""
        : duplicateContacts.get(position).getFirstName();
    String lastName = !TextUtils.isEmpty(duplicateContacts.get(position).getLastName()) ? duplicateContacts.get(position).getLastName() : "";
    viewHolder.contactName.setText(firstName + " " + lastName);
    // When getDuplicateId is null, the count view is not touched for this position.
    if (duplicateContacts.get(position).getDuplicateId() != null) {
      ArrayList<String> currentContact = selectedContacts.get(position);
      // The label starts as 0 selected out of the duplicate list size, so 3 ids format it with 0
      // and 3. Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
      String strDuplicatedSelected = String.format(Locale.ENGLISH, context.getString(R.string.str_duplicated_select_count), 0, duplicateContacts.get(position).getDuplicateId().size());
      int selectedContactsCount = 0;
      // A missing or empty selection list keeps the 0 count; otherwise the list size replaces it,
      // so 2 selected of 3 formats with 2 and 3.
      if (currentContact != null && currentContact.size() != 0) {
        selectedContactsCount = currentContact.size();
        strDuplicatedSelected = String.format(Locale.ENGLISH, context.getString(R.string.str_duplicated_select_count), selectedContactsCount, duplicateContacts.get(position).getDuplicateId().size());
      }
      viewHolder.tvDuplicatesCount.setText("( " + strDuplicatedSelected + " )");
    }
    // A new listener is attached on every bind so that the captured position matches the row
    // currently shown.
    viewHolder.groupCheckBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        CheckBox checkBox = (CheckBox) view;
        boolean isChecked = checkBox.isChecked();
        if (itemClickListener != null) {
          // The listener runs before the model is updated, so it sees the model's old isChecked
          // value while the checkbox already holds the new one.
          itemClickListener.onItemClick(view, position, -1);
          duplicateContacts.get(position).setIsChecked(isChecked);
          notifyDataSetChanged();
        }
      }
    });
    // setChecked does not fire the OnClickListener, so syncing the box from the model during a
    // bind never calls onItemClick.
    viewHolder.groupCheckBox.setChecked(duplicateContacts.get(position).isChecked());
    return view;
  }

  public void setOnItemClickListener(IOnExpandableItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }
}
