package com.zendavel.mobile.models;

/**
 * The favourite flag of a batch update.
 */
public class ContactFavourite {
    /**
     * The field name is the JSON key as sent, spelled without a u.
     */
    private boolean is_favorite;

    public boolean is_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }
}
