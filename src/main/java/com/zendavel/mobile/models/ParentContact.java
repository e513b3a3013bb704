/*
 * Holds the first and last name shared by a group of duplicate contacts. Gson fills it from the
 * "_id" object of a duplicate group, and Android passes it between components as a Parcelable.
 * writeToParcel writes fname then lname, and the Parcel constructor reads them back in that same
 * order.
 */
package com.zendavel.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The name a group of duplicates shares (the "_id" object of a duplicate group).
 */
public class ParentContact implements Parcelable {
    private String fname;
    private String lname;

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public ParentContact() {
    }

    /**
     * The read order must mirror writeToParcel; swapping these two lines would swap first and last
     * names after a round trip.
     */
    protected ParentContact(Parcel in) {
        this.fname = in.readString();
        this.lname = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fname);
        dest.writeString(this.lname);
    }

    public static final Creator<ParentContact> CREATOR = new Creator<ParentContact>() {
        @Override
        public ParentContact createFromParcel(Parcel source) {
            return new ParentContact(source);
        }

        @Override
        public ParentContact[] newArray(int size) {
            return new ParentContact[size];
        }
    };
}
