/*
 * Carries one track as a plain bean. Each field starts as empty text and has a getter and a setter
 * that store and return the value unchanged, with no parsing or checks. Number-like values such as
 * size, play time, rating, year and track number stay text, so a caller that needs a number must
 * parse it and handle empty text. The setters accept null, which then replaces the empty default.
 */
package com.lanmetro.common.library.datastruct;

/**
 * One track of a music station list: its file, tags and play details, all as the text the NAS sends.
 */
public class QCL_AudioEntry {
    /**
     * Every field starts as "", so an entry that was never filled reads as empty text rather than
     * null.
     */
    private String album = "";
    private String albumArtist = "";
    private String artist = "";
    private String audioPlayTime = "";
    private String dateCreated = "";
    private String did = "";
    private String disc = "";
    private String editbyo = "";
    private String expiration = "";
    private String extension = "";
    private String favorite = "";
    private String fileName = "";
    private String filePath = "";
    /**
     * Kept as text. Empty text is the unset state and does not mean a size of 0.
     */
    private String fileSize = "";
    private String fileType = "";
    private String formatID = "";
    private String genre = "";
    private String imagePath = "";
    private String iOrderNr = "";
    /**
     * Text, not a boolean. Whatever was set is kept as it is, so compare it as text.
     */
    private String isExpired = "";
    private String linkID = "";
    private String mediaType = "";
    private String order = "";
    private String owner = "";
    private String path = "";
    private String plType = "";
    private String prefix = "";
    /**
     * The field has this name because public is a reserved word in Java and cannot be used as a
     * field name.
     */
    private String publicValue = "";
    private String rating = "";
    /**
     * Kept separately from path and filePath. This class does not relate the three values to one
     * another.
     */
    private String realPath = "";
    private String shared = "";
    private String songID = "";
    private String title = "";
    private String trackNumber = "";
    /**
     * Stored as given. No link is built or checked here.
     */
    private String url = "";
    private String useCount = "";
    private String year = "";

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAudioPlayTime() {
        return audioPlayTime;
    }

    public void setAudioPlayTime(String audioPlayTime) {
        this.audioPlayTime = audioPlayTime;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDisc() {
        return disc;
    }

    public void setDisc(String disc) {
        this.disc = disc;
    }

    public String getEditbyo() {
        return editbyo;
    }

    public void setEditbyo(String editbyo) {
        this.editbyo = editbyo;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFormatID() {
        return formatID;
    }

    public void setFormatID(String formatID) {
        this.formatID = formatID;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * The accessor names keep the field's lower-case i after get and set.
     */
    public String getiOrderNr() {
        return iOrderNr;
    }

    public void setiOrderNr(String iOrderNr) {
        this.iOrderNr = iOrderNr;
    }

    public String getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired = isExpired;
    }

    public String getLinkID() {
        return linkID;
    }

    public void setLinkID(String linkID) {
        this.linkID = linkID;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPlType() {
        return plType;
    }

    public void setPlType(String plType) {
        this.plType = plType;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPublicValue() {
        return publicValue;
    }

    public void setPublicValue(String publicValue) {
        this.publicValue = publicValue;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getShared() {
        return shared;
    }

    public void setShared(String shared) {
        this.shared = shared;
    }

    public String getSongID() {
        return songID;
    }

    public void setSongID(String songID) {
        this.songID = songID;
    }

    /**
     * Returns "" until a title is set. It returns null only if setTitle was given null.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(String trackNumber) {
        this.trackNumber = trackNumber;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUseCount() {
        return useCount;
    }

    public void setUseCount(String useCount) {
        this.useCount = useCount;
    }

    public String getYear() {
        return year;
    }

    /**
     * Like every setter here, this stores the value as given, null included, and keeps no earlier
     * value.
     */
    public void setYear(String year) {
        this.year = year;
    }
}
