/*
 * Holds the fields of one video or folder entry as a flat record that a reply reader fills through
 * one setter per field. Text fields start as "", numbers as 0 and the rendition flags as false, so
 * an entry built from a sparse reply keeps those defaults for whatever was missing. Setters store
 * each value as given, with no checks or conversion. The id and type can be read back through
 * their getters.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * One video or folder of the video station, as read from a media list or media info reply.
 * Media type 1 is a folder and 2 a video; 0 means the reply named neither.
 */
public class VSMediaEntry {

    /**
     * The id is text, so callers compare it as a string; an entry whose reply lacked an id keeps
     * "".
     */
    private String mediaId = "";
    private int mediaType = 0;
    private String addToDbTime = "";
    private int colorLevel = 0;
    private String comment = "";
    private String dateCreated = "";
    private String dateModified = "";
    private String dateTime = "";
    private String duration = "";
    private String filename = "";
    /**
     * A long, so sizes above the int limit of 2,147,483,647 fit without overflow; 0 is also what
     * an entry reports when no size was set.
     */
    private long fileSize = 0;
    /**
     * Height and width are ints left at 0 until set, so a 0 means either that no value was given
     * or that the value given was 0.
     */
    private int height = 0;
    private String importYearMonthDay = "";
    private String keywords = "";
    private String mime = "";
    private String orientation = "";
    private int mask = 0;
    private String path = "";
    private String pictureTitle = "";
    private String prefix = "";
    private int rating = 0;
    private String uid = "";
    private int width = 0;
    private String yearMonth = "";
    private String yearMonthDay = "";
    /**
     * One flag per rendition height; all start false, so an entry reads as having none of them
     * until each setter is called.
     */
    private boolean hasV240p = false;
    private boolean hasV360p = false;
    private boolean hasV480p = false;
    private boolean hasV720p = false;
    private boolean hasV1080p = false;
    /**
     * Stored apart from path; setting one never changes the other.
     */
    private String realPath = "";

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * Takes any int; nothing checks it against 0, 1 or 2, so other codes pass straight through to
     * readers of getMediaType.
     */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setAddToDbTime(String addToDbTime) {
        this.addToDbTime = addToDbTime;
    }

    public void setColorLevel(int colorLevel) {
        this.colorLevel = colorLevel;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Negative values are stored too; no range check is made.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImportYearMonthDay(String importYearMonthDay) {
        this.importYearMonthDay = importYearMonthDay;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPictureTitle(String pictureTitle) {
        this.pictureTitle = pictureTitle;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    public void setYearMonthDay(String yearMonthDay) {
        this.yearMonthDay = yearMonthDay;
    }

    public void setHasV240p(boolean hasV240p) {
        this.hasV240p = hasV240p;
    }

    public void setHasV360p(boolean hasV360p) {
        this.hasV360p = hasV360p;
    }

    public void setHasV480p(boolean hasV480p) {
        this.hasV480p = hasV480p;
    }

    public void setHasV720p(boolean hasV720p) {
        this.hasV720p = hasV720p;
    }

    public void setHasV1080p(boolean hasV1080p) {
        this.hasV1080p = hasV1080p;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }
}
