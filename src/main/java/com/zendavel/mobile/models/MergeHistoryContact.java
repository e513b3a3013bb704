/*
 * Holds one merge-history entry as Gson reads it from the server's JSON, and lets it travel
 * between Android components as a Parcelable. The JSON keys "contacts" and "contact_ids" fill
 * childContacts and contactIds. The other fields keep their JSON names. The Parcel constructor
 * must read the fields in exactly the order writeToParcel writes them: id, merged contact, child
 * contacts, contact ids, restore ids, then the checked flag. Adding a field means adding it at the
 * same position in both.
 */
package com.zendavel.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * One merge in the merge history: the merged contact, the contacts merged into it ("contacts"),
 * their ids and the ids restored since.
 */
public class MergeHistoryContact implements Parcelable {
    private String _id;
    private ContactModel merged_contact;
    /**
     * The contacts that were folded into merged_contact; ContactModel itself is not parcelled here
     * but written through Java serialization inside the list.
     */
    @SerializedName("contacts")
    private ArrayList<ContactModel> childContacts;
    @SerializedName("contact_ids")
    private ArrayList<String> contactIds;
    /**
     * Ids restored since the merge, kept apart from contactIds so both sets survive the parcel
     * round trip.
     */
    private ArrayList<String> restore_ids;
    /**
     * Selection state of the entry; it is written to the parcel, so a checked entry stays checked
     * after being passed on.
     */
    private boolean isChecked;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public ContactModel getMerged_contact() {
        return merged_contact;
    }

    public void setMerged_contact(ContactModel merged_contact) {
        this.merged_contact = merged_contact;
    }

    public ArrayList<ContactModel> getChildContacts() {
        return childContacts;
    }

    public void setChildContacts(ArrayList<ContactModel> childContacts) {
        this.childContacts = childContacts;
    }

    public ArrayList<String> getContactIds() {
        return contactIds;
    }

    public void setContactIds(ArrayList<String> contactIds) {
        this.contactIds = contactIds;
    }

    public ArrayList<String> getRestore_ids() {
        return restore_ids;
    }

    public void setRestore_ids(ArrayList<String> restore_ids) {
        this.restore_ids = restore_ids;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public MergeHistoryContact() {
    }

    protected MergeHistoryContact(Parcel in) {
        this._id = in.readString();
        // The merged contact goes through Java serialization, so ContactModel must stay
        // Serializable for this read to cast back.
        this.merged_contact = (ContactModel) in.readSerializable();
        // readList fills an existing list rather than creating one, so the list is made first.
        this.childContacts = new ArrayList<>();
        in.readList(this.childContacts, ContactModel.class.getClassLoader());
        this.contactIds = in.createStringArrayList();
        this.restore_ids = in.createStringArrayList();
        // The flag travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        this.isChecked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeSerializable(this.merged_contact);
        dest.writeList(this.childContacts);
        dest.writeStringList(this.contactIds);
        dest.writeStringList(this.restore_ids);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    public static final Creator<MergeHistoryContact> CREATOR = new Creator<MergeHistoryContact>() {
        @Override
        public MergeHistoryContact createFromParcel(Parcel source) {
            return new MergeHistoryContact(source);
        }

        @Override
        public MergeHistoryContact[] newArray(int size) {
            return new MergeHistoryContact[size];
        }
    };
}
