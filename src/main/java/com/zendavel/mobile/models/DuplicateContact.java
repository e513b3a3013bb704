/*
 * Represents one group of duplicate contacts, filled by Gson from JSON and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the same eight
 * fields in the same order, because a Parcel is read back strictly in sequence. CREATOR is the
 * entry point Android uses to rebuild instances through that constructor.
 */
package com.zendavel.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DuplicateContact implements Parcelable {

    @SerializedName("duplicate_id")
    private ArrayList<String> duplicateId;

    @SerializedName("fname")
    private String firstName;

    @SerializedName("lname")
    private String lastName;

    private int count;

    private ArrayList<String> ids;

    /**
     * The JSON key _id holds an object, read into a ParentContact rather than a plain string id.
     */
    @SerializedName("_id")
    private ParentContact parentContact;

    @SerializedName("contacts")
    private ArrayList<ContactModel> childContacts;

    private boolean isChecked;

    public ArrayList<String> getDuplicateId() {
        return duplicateId;
    }

    public void setDuplicateId(ArrayList<String> duplicateId) {
        this.duplicateId = duplicateId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<String> getIds() {
        return ids;
    }

    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }

    public ParentContact getParentContact() {
        return parentContact;
    }

    public void setParentContact(ParentContact parentContact) {
        this.parentContact = parentContact;
    }

    public ArrayList<ContactModel> getChildContacts() {
        return childContacts;
    }

    public void setChildContacts(ArrayList<ContactModel> childContacts) {
        this.childContacts = childContacts;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Empty constructor; without it, declaring the Parcel constructor would leave no no-argument
     * way to create an instance.
     */
    public DuplicateContact() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is count, ids, parentContact, childContacts, isChecked, duplicateId, firstName,
     * lastName; adding or moving a field here needs the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeStringList(this.ids);
        dest.writeParcelable(this.parentContact, flags);
        dest.writeList(this.childContacts);
        // The flag goes out as byte 1 for true and 0 for false; the reader treats any nonzero byte
        // as true.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.duplicateId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
    }

    protected DuplicateContact(Parcel in) {
        this.count = in.readInt();
        this.ids = in.createStringArrayList();
        this.parentContact = in.readParcelable(ParentContact.class.getClassLoader());
        // readList fills an existing list rather than returning one, so an empty list is created
        // first.
        this.childContacts = new ArrayList<>();
        in.readList(this.childContacts, ContactModel.class.getClassLoader());
        this.isChecked = in.readByte() != 0;
       this.duplicateId = in.createStringArrayList();
        this.firstName=in.readString();
        this.lastName=in.readString();
    }

    public static final Creator<DuplicateContact> CREATOR = new Creator<DuplicateContact>() {
        @Override
        public DuplicateContact createFromParcel(Parcel source) {
            return new DuplicateContact(source);
        }

        @Override
        public DuplicateContact[] newArray(int size) {
            return new DuplicateContact[size];
        }
    };
}
