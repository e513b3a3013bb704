package com.zendavel.mobile.models;

import java.util.ArrayList;

/**
 * Body of /contacts/attachments/delete: a contact and the attachment file names to delete.
 */
public class DeleteAttachmentsRequest {
    /**
     * The field names are the JSON keys sent in the body.
     */
    private String contact_id;
    private ArrayList<String> attachments;

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public ArrayList<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<String> attachments) {
        this.attachments = attachments;
    }
}
