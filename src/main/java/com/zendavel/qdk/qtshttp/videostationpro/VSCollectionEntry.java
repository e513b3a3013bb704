/*
 * Holds one video-station collection, filled through setters. Every String starts as "", every
 * count and size starts at 0, and every flag starts false, so an unset field never reads as null.
 * Only the ID and the cover can be read back from this class; the other fields are set-only.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * One collection (album) of the video station. Type 0 is an album and 1 a smart album.
 */
public class VSCollectionEntry {

    /**
     * The field and its accessors are spelled collecionId, getCollecionId and setCollecionId; code
     * that uses them must use this spelling.
     */
    private String collecionId = "";
    private String collectionTitle = "";
    /**
     * The creation and modification dates are kept as received Strings; nothing here parses or
     * compares them.
     */
    private String dateCreated = "";
    private String dateModified = "";
    /**
     * An entry whose type was never set reads as 0.
     */
    private int collectionType = 0;
    private String collectionCover = "";
    private String invalidFlag = "";
    private String protectionStatus = "";
    private String owner = "";
    private String expiration = "";
    /**
     * videoCount, coverWidth and coverHeight stay 0 when not set, so 0 does not tell an empty
     * collection apart from a missing value.
     */
    private int videoCount = 0;
    private int coverWidth = 0;
    private int coverHeight = 0;
    private String coverCode = "";
    /**
     * The boolean setters use the setIsX form (setIsQtsWall, setIsShared, setIsOpened).
     * setHasEditRightByOwner keeps the field's own name.
     */
    private boolean qtsWall = false;
    private boolean shared = false;
    private boolean opened = false;
    private boolean hasEditRightByOwner = false;

    public String getCollecionId() {
        return collecionId;
    }

    public void setCollecionId(String collecionId) {
        this.collecionId = collecionId;
    }

    public void setCollectionTitle(String collectionTitle) {
        this.collectionTitle = collectionTitle;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public void setCollectionType(int collectionType) {
        this.collectionType = collectionType;
    }

    public String getCollectionCover() {
        return collectionCover;
    }

    public void setCollectionCover(String collectionCover) {
        this.collectionCover = collectionCover;
    }

    public void setInvalidFlag(String invalidFlag) {
        this.invalidFlag = invalidFlag;
    }

    public void setProtectionStatus(String protectionStatus) {
        this.protectionStatus = protectionStatus;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public void setCoverCode(String coverCode) {
        this.coverCode = coverCode;
    }

    public void setIsQtsWall(boolean qtsWall) {
        this.qtsWall = qtsWall;
    }

    public void setIsShared(boolean shared) {
        this.shared = shared;
    }

    public void setIsOpened(boolean opened) {
        this.opened = opened;
    }

    public void setHasEditRightByOwner(boolean hasEditRightByOwner) {
        this.hasEditRightByOwner = hasEditRightByOwner;
    }
}
