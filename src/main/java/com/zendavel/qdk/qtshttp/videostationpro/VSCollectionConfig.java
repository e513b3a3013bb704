package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * Settings of a collection to create or update: type 0 is an album and 1 a smart album; name,
 * config and expiry are sent URL-encoded, so they start as "".
 */
public class VSCollectionConfig {

    /**
     * Only getters exist, so an instance always reports these starting values: an album with empty
     * name, config and expiry.
     */
    private int collectionType = 0;
    private String collectionName = "";
    private String config = "";
    private String expire = "";
    /**
     * The flags start false, so a new config is neither shared nor opened.
     */
    private boolean hasEditRightByOwner = false;
    private boolean shared = false;
    private boolean opened = false;

    public int getCollectionType() {
        return collectionType;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getConfig() {
        return config;
    }

    public String getExpire() {
        return expire;
    }

    public boolean isHasEditRightByOwner() {
        return hasEditRightByOwner;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isOpened() {
        return opened;
    }
}
