/*
 * Collects a paged playlist listing from SAX end-element callbacks. Page-level values (status,
 * total count, current page, page size) go into single strings, and each per-item field goes into
 * its own list. When a data element closes, the item counter goes up and every list shorter than
 * the counter gets an empty string, so the lists stay index-aligned and position i in each list
 * belongs to the same item. Callers read the results through the getters once parsing has
 * finished.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class XMLGettersSettersMediaList_Playlist implements QCL_BaseSaxXMLParser {
    //variables
    private String status = "";
    private String totalCounts = "";
    private String currentPage = "";
    private String pageSize = "";
    /**
     * Each per-item list holds one entry per closed data element, in document order; after
     * padding, index i in every list refers to the same item.
     */
    private ArrayList<String> fileName = new ArrayList<String>();
    private ArrayList<String> fileType = new ArrayList<String>();
    private ArrayList<String> title = new ArrayList<String>();
    private ArrayList<String> linkID = new ArrayList<String>();
    private ArrayList<String> imagePath = new ArrayList<String>();
    private ArrayList<String> expiration = new ArrayList<String>();
    private ArrayList<String> isExpired = new ArrayList<String>();
    private ArrayList<String> owner = new ArrayList<String>();
    private ArrayList<String> shared = new ArrayList<String>();
    private ArrayList<String> publicValue = new ArrayList<String>();
    private ArrayList<String> editbyo = new ArrayList<String>();
    private ArrayList<String> plType = new ArrayList<String>();
    private ArrayList<String> dateCreated = new ArrayList<String>();
    /**
     * Number of data elements closed so far; fillEmptyString uses it as the length that every
     * per-item list must reach.
     */
    private int dataCount = 0;

    //Status
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    //TotalCounts
    public String getTotalCounts() {
        return totalCounts;
    }

    public void setTotalCounts(String totalCounts) {
        this.totalCounts = totalCounts;
    }

    //CurrPage
    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    //PageSize
    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    //fileName
    public ArrayList<String> getFileName() {
        // Returns the list object itself, so later parsing keeps appending to what the caller
        // holds, and changes the caller makes are seen here.
        return fileName;
    }

    /**
     * Like every per-item setter here, this appends to the list instead of replacing a value, so
     * calling it twice for one item adds two entries.
     */
    public void setFileName(String fileName) {
        this.fileName.add(fileName);
    }

    //fileType
    public ArrayList<String> getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType.add(fileType);
    }

    //title
    public ArrayList<String> getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title.add(title);
    }

    //linkID
    public ArrayList<String> getLinkID() {
        return linkID;
    }

    public void setLinkID(String linkID) {
        this.linkID.add(linkID);
    }

    //imagePath
    public ArrayList<String> getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath.add(imagePath);
    }

    //expiration
    public ArrayList<String> getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration.add(expiration);
    }

    //isExpired
    public ArrayList<String> getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired.add(isExpired);
    }

    //owner
    public ArrayList<String> getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner.add(owner);
    }

    //shared
    public ArrayList<String> getShared() {
        return shared;
    }

    public void setShared(String shared) {
        this.shared.add(shared);
    }

    //publicValue
    public ArrayList<String> getPublicValue() {
        return publicValue;
    }

    public void setPublicValue(String publicValue) {
        this.publicValue.add(publicValue);
    }

    //editbyo
    public ArrayList<String> getEditbyo() {
        return editbyo;
    }

    public void setEditbyo(String editbyo) {
        this.editbyo.add(editbyo);
    }

    //plType
    public ArrayList<String> getPlType() {
        return plType;
    }

    public void setPlType(String plType) {
        this.plType.add(plType);
    }

    //dateCreated
    public ArrayList<String> getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated.add(dateCreated);
    }

    //DataCount
    public int getDataCount() {
        return dataCount;
    }

    /**
     * Called once per closing data element, before the padding step reads the new count.
     */
    public void increaseDataCount() {
        this.dataCount++;
    }

    /**
     * Only the counter goes back to zero; entries already in the lists stay where they are.
     */
    public void ResetDataCount() {
        this.dataCount = 0;
    }

    /**
     * No work at start tags, because every value is taken from the text handed over when its
     * element closes.
     */
    @Override
    public void parserStartElement(String s, String s1, String s2, String s3) {
    }

    /**
     * Matches the local name case-insensitively and stores the text. A page-level tag overwrites
     * its string, an item tag appends to its list, and any other tag is ignored. A child's end
     * event fires before its parent's, so all fields of an item are stored before the data tag
     * closes and triggers padding.
     */
    @Override
    public void parserEndElement(String s, String localName, String s2, String text) {
        if(localName.equalsIgnoreCase("status")) {//status
            setStatus(text);
        } else if(localName.equalsIgnoreCase("TotalCounts")) {//TotalCounts
            setTotalCounts(text);
        } else if(localName.equalsIgnoreCase("CurrPage")) {//CurrPage
            setCurrentPage(text);
        } else if(localName.equalsIgnoreCase("PageSize")) {//PageSize
            setPageSize(text);
        } else if(localName.equalsIgnoreCase("data")) {//data
            // Count first, so the padding below already includes the item that just closed.
            increaseDataCount();

            //checking the empty data string field and assign "" value
            fillEmptyString();
        } else if(localName.equalsIgnoreCase("FileName")) {//FileName
            setFileName(text);
        } else if(localName.equalsIgnoreCase("FileType")) {//FileType
            setFileType(text);
        } else if(localName.equalsIgnoreCase("Title")) {//Title
            setTitle(text);
        } else if(localName.equalsIgnoreCase("LinkID")) {//LinkID
            setLinkID(text);
        } else if(localName.equalsIgnoreCase("ImagePath")) {//ImagePath
            setImagePath(text);
        } else if(localName.equalsIgnoreCase("expiration")) {//expiration
            setExpiration(text);
        } else if(localName.equalsIgnoreCase("isExpired")) {//isExpired
            setIsExpired(text);
        } else if(localName.equalsIgnoreCase("owner")) {//owner
            setOwner(text);
        } else if(localName.equalsIgnoreCase("shared")) {//shared
            setShared(text);
        } else if(localName.equalsIgnoreCase("Public")) {//Public
            setPublicValue(text);
        } else if(localName.equalsIgnoreCase("editbyo")) {//editbyo
            setEditbyo(text);
        } else if(localName.equalsIgnoreCase("pl_type")) {//pl_type
            setPlType(text);
        } else if(localName.equalsIgnoreCase("DateCreated")) {//DateCreated
            setDateCreated(text);
        }
    }

    /**
     * Appends one empty string to each list still shorter than dataCount, filling any field the
     * just-closed data element did not carry. Example: the first data element holds only FileName
     * and Title. At its end dataCount is 1, so fileName and title (size 1) are left alone, while
     * the other eleven lists (size 0) each get "". Alignment holds as long as each field tag
     * appears at most once per data element, since one call adds at most one entry per list.
     */
    private void fillEmptyString() {
        // The local shadows the field; its value cannot change while padding runs.
        int dataCount = getDataCount();
        if(getFileName().size()<dataCount) {
            setFileName("");
        }

        if(getFileType().size()<dataCount) {
            setFileType("");
        }

        if(getTitle().size()<dataCount) {
            setTitle("");
        }

        if(getLinkID().size()<dataCount) {
            setLinkID("");
        }

        if(getImagePath().size()<dataCount) {
            setImagePath("");
        }

        if(getExpiration().size()<dataCount) {
            setExpiration("");
        }

        if(getIsExpired().size()<dataCount) {
            setIsExpired("");
        }

        if(getOwner().size()<dataCount) {
            setOwner("");
        }

        if(getShared().size()<dataCount) {
            setShared("");
        }

        if(getPublicValue().size()<dataCount) {
            setPublicValue("");
        }

        if(getEditbyo().size()<dataCount) {
            setEditbyo("");
        }

        if(getPlType().size()<dataCount) {
            setPlType("");
        }

        if(getDateCreated().size()<dataCount) {
            setDateCreated("");
        }
    }
}
