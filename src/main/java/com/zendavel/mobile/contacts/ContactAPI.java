package com.zendavel.mobile.contacts;

import android.content.ContentResolver;

/**
 * Reads the phone book through the content resolver set with setCr. One instance serves the app;
 * ContactAPISdk is the ContactsContract reader.
 */
public abstract class ContactAPI {
    private static ContactAPISdk api;

    private ContentResolver cr;

    /**
     * Every call returns the same ContactAPISdk, so a resolver set once with setCr serves all
     * callers.
     */
    public static ContactAPI getAPI() {
        return ContactAPISdk.getAPI();
    }

    /**
     * Synchronized so two first calls at the same time still create only one instance.
     */
    static synchronized ContactAPISdk getInstance() {
        if (api == null) {
            api = new ContactAPISdk();
        }
        return api;
    }

    public ContentResolver getCr() {
        return cr;
    }

    public void setCr(ContentResolver cr) {
        this.cr = cr;
    }
}
