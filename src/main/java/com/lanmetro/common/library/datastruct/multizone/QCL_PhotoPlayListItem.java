package com.lanmetro.common.library.datastruct.multizone;

import com.lanmetro.common.library.datastruct.QCL_MediaEntry;

/**
 * One photo playlist entry. Accessor names have irregular casing (setplaylistID, getmediUuid,
 * getorderNum); callers depend on those exact names.
 */
public class QCL_PhotoPlayListItem {

    String playlistID = "";
    String uuid = "";
    String mediaType = "";
    String contentType = "";
    String content = "";
    String upnpID = "";
    String orderNum = "";
    /**
     * Optional attached media entry; null until setMediaEntry is called.
     */
    QCL_MediaEntry mediaEntry = null;

    /**
     * Constructor
     */
    public QCL_PhotoPlayListItem(){
    }

    /**
     * Set playlist ID
     */
    public void setplaylistID(String id){
        playlistID = id;
    }

    /**
     * get playlist ID
     */
    public String getplaylistID(){
        return playlistID;
    }

    /**
     * Set media UUID
     */
    public void setUuid(String uuid){
        this.uuid = uuid;
    }

    /**
     * get media uuid
     */
    public String getmediUuid(){
        return uuid;
    }

    /**
     * get media type
     */
    public String getmediaType(){
        return mediaType;
    }

    /**
     * set media type
     */
    public void setMediaType(String s){
        mediaType = s;
    }

    /**
     * get content type
     */
    public String getcontentType(){
        return contentType;
    }

    /**
     * Set Content type
     */
    public void setcontentType(String s){
        contentType = s;
    }

    /**
     * set content
     */
    public void setContent(String s){
        content = s;
    }

    /**
     * get content
     */
    public String getContent(){
        return content;
    }

    /**
     * setup upnp ID
     */
    public void setUpnpID(String s){
        upnpID= s;
    }

    /**
     * get UpnpID String
     */
    public String getUpnpID(){
        return upnpID;
    }

    /**
     * Set OrderNum value
     */
    public void setOrderNum(String s){
        orderNum = s;
    }

    /**
     * get Order Num value
     */
    public String getorderNum(){
        return orderNum;
    }

    /**
     * Set media entry
     */
    public void setMediaEntry(QCL_MediaEntry mediaEntry){
        this.mediaEntry = mediaEntry;
    }

    /**
     * Get media entry
     */
    public QCL_MediaEntry getMediaEntry(){
        return( mediaEntry);
    }
}
