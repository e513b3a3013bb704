/*
 * Holds one snapshot of a media player's status, with every value kept as a String and initialised
 * to empty, so getters return "" rather than null unless a setter is given null.
 * setDmcPlayerStatus overwrites all twenty fields from another instance, which lets a caller keep
 * one object and refresh it in place. Unlike the device info classes, it does not extend the
 * multizone base type, and it holds no identity beyond deviceName.
 */
package com.lanmetro.common.library.datastruct.multizone;

public class QCL_DmcPlayerStatus {
    private String status = "";
    private String deviceName = "";
    private String playerType = "";
    private String playerState = "";
    private String playMode = "";
    private String playlistTitle = "";
    private String appType = "";
    private String trackType = "";
    private String trackContentType = "";
    private String trackContent = "";
    /**
     * currTrack, totalTracks, currTime and totalTime are stored as received. Nothing here parses
     * or compares them, so a caller that needs numbers must parse them and handle empty or
     * malformed text itself.
     */
    private String currTrack = "";
    private String totalTracks = "";
    private String currTime = "";
    private String totalTime = "";
    private String volume = "";
    private String repeatMode = "";
    private String msg = "";
    private String mute = "";
    private String playListOwner = "";
    private String playListTag = "";

    /**
     * Leaves every field at its empty default.
     */
    public QCL_DmcPlayerStatus(){}


    /**
     * Assigns each field from dmcPlayerStatus in declaration order. A null argument throws
     * NullPointerException before any field changes, because the first getter call fails. The copy
     * shares String references, and since Strings are immutable, a later setter on either object
     * leaves the other unchanged.
     */
    public void setDmcPlayerStatus(QCL_DmcPlayerStatus dmcPlayerStatus){
        this.status = dmcPlayerStatus.getStatus();
        this.deviceName = dmcPlayerStatus.getDeviceName();
        this.playerType = dmcPlayerStatus.getPlayerType();
        this.playerState = dmcPlayerStatus.getPlayerState();
        this.playMode = dmcPlayerStatus.getPlayMode();
        this.playlistTitle = dmcPlayerStatus.getPlaylistTitle();
        this.appType = dmcPlayerStatus.getAppType();
        this.trackType = dmcPlayerStatus.getTrackType();
        this.trackContentType = dmcPlayerStatus.getTrackContentType();
        this.trackContent = dmcPlayerStatus.getTrackContent();
        this.currTrack = dmcPlayerStatus.getCurrTrack();
        this.totalTracks = dmcPlayerStatus.getTotalTracks();
        this.currTime = dmcPlayerStatus.getCurrTime();
        this.totalTime = dmcPlayerStatus.getTotalTime();
        // volume has an empty default here, unlike the Bluetooth class, which starts at "50", so a
        // status that was never set reports "".
        this.volume = dmcPlayerStatus.getVolume();
        this.repeatMode = dmcPlayerStatus.getRepeatMode();
        this.msg = dmcPlayerStatus.getMsg();
        this.mute = dmcPlayerStatus.getMute();
        this.playListOwner = dmcPlayerStatus.getPlayListOwner();
        // playListOwner and playListTag are copied last. A field added to the class must also be
        // copied here, or this method silently keeps its old value.
        this.playListTag = dmcPlayerStatus.getPlayListTag();
    }



    public String getStatus() {
        return status;
    }

    /**
     * Setters store the argument as given, including null, which replaces the empty-string default
     * and makes the matching getter return null.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public String getPlayerState() {
        return playerState;
    }

    public void setPlayerState(String playerState) {
        this.playerState = playerState;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public String getPlaylistTitle() {
        return playlistTitle;
    }

    public void setPlaylistTitle(String playlistTitle) {
        this.playlistTitle = playlistTitle;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public String getTrackContentType() {
        return trackContentType;
    }

    public void setTrackContentType(String trackContentType) {
        this.trackContentType = trackContentType;
    }

    public String getTrackContent() {
        return trackContent;
    }

    public void setTrackContent(String trackContent) {
        this.trackContent = trackContent;
    }

    public String getCurrTrack() {
        return currTrack;
    }

    public void setCurrTrack(String currTrack) {
        this.currTrack = currTrack;
    }

    public String getTotalTracks() {
        return totalTracks;
    }

    public void setTotalTracks(String totalTracks) {
        this.totalTracks = totalTracks;
    }

    public String getCurrTime() {
        return currTime;
    }

    public void setCurrTime(String currTime) {
        this.currTime = currTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(String repeatMode) {
        this.repeatMode = repeatMode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMute() {
        return mute;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    public String getPlayListOwner() {
        return playListOwner;
    }

    public void setPlayListOwner(String playListOwner) {
        this.playListOwner = playListOwner;
    }

    public String getPlayListTag() {
        return playListTag;
    }

    public void setPlayListTag(String playListTag) {
        this.playListTag = playListTag;
    }
}
