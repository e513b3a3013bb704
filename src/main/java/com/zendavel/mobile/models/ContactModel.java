/*
 * Carries one contact for Gson and Serializable. SerializedName maps the server's keys to Java
 * fields, and each kind of labelled value is an AuxDataModel list. The two list flags live on the
 * same object, so selection and header rows follow the data rather than the views. Every method
 * only gets or sets its field.
 */
package com.zendavel.mobile.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A contact as the server sends and takes it; isChecked and isHeader are list state of the
 * screens.
 */
public class ContactModel implements Serializable {
    /**
     * The id is read from "_id". Screens send these ids in batch requests; the trash list collects
     * them from checked rows, for example.
     */
    @SerializedName("_id")
    private String id;
    private String title;
    @SerializedName("fname")
    private String firstName;
    @SerializedName("mname")
    private String middleName;
    @SerializedName("lname")
    private String lastName;
    @SerializedName("company_name")
    private String companyName;
    private String note;
    /**
     * The picture reference is kept as the server sends it.
     */
    @SerializedName("profile_pic")
    private String profilePic;
    /**
     * The update time is kept as raw text; no date is parsed here.
     */
    @SerializedName("updated_on")
    private String updatedOn;
    /**
     * Each of these lists stays null when its key is absent, so callers must check for null before
     * iterating.
     */
    private ArrayList<AuxDataModel> phones;
    private ArrayList<AuxDataModel> emails;
    private ArrayList<AuxDataModel> addresses;
    private ArrayList<AuxDataModel> im;
    private ArrayList<AuxDataModel> events;
    @SerializedName("web_pages")
    private ArrayList<AuxDataModel> webPages;
    private ArrayList<AuxDataModel> others;
    private ArrayList<AuxDataModel> accounts;
    private ArrayList<AuxDataModel> attachments;
    /**
     * The JSON key "is_favorite" maps to isFavourite, whose setter is setIsFavourite.
     */
    @SerializedName("is_favorite")
    private boolean isFavourite;
    /**
     * The JSON key "is_locked" is read into isPrivate.
     */
    @SerializedName("is_locked")
    private boolean isPrivate;
    /**
     * This field has no SerializedName, so Gson matches it under the key "isChecked". It also
     * travels with the object whenever the object is serialized.
     */
    private boolean isChecked;
    /**
     * Like isChecked, this flag is matched under its own field name. It lets a list mark a row as
     * a header.
     */
    private boolean isHeader;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public ArrayList<AuxDataModel> getPhones() {
        return phones;
    }

    public void setPhones(ArrayList<AuxDataModel> phones) {
        this.phones = phones;
    }

    public ArrayList<AuxDataModel> getEmails() {
        return emails;
    }

    public void setEmails(ArrayList<AuxDataModel> emails) {
        this.emails = emails;
    }

    public ArrayList<AuxDataModel> getAddresses() {
        return addresses;
    }

    public void setAddresses(ArrayList<AuxDataModel> addresses) {
        this.addresses = addresses;
    }

    public ArrayList<AuxDataModel> getIm() {
        return im;
    }

    public void setIm(ArrayList<AuxDataModel> im) {
        this.im = im;
    }

    public ArrayList<AuxDataModel> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<AuxDataModel> events) {
        this.events = events;
    }

    public ArrayList<AuxDataModel> getWebPages() {
        return webPages;
    }

    public void setWebPages(ArrayList<AuxDataModel> webPages) {
        this.webPages = webPages;
    }

    public ArrayList<AuxDataModel> getOthers() {
        return others;
    }

    public void setOthers(ArrayList<AuxDataModel> others) {
        this.others = others;
    }

    public ArrayList<AuxDataModel> getAccounts() {
        return accounts;
    }

    public void setAccounts(ArrayList<AuxDataModel> accounts) {
        this.accounts = accounts;
    }

    public ArrayList<AuxDataModel> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<AuxDataModel> attachments) {
        this.attachments = attachments;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /**
     * Screens read this flag as the row's selection, for example when collecting ids for a batch.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setIsHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }
}
