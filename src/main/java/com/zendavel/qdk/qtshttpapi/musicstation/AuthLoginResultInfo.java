/*
 * Keeps the values of a music station login reply, one text field per reply item, each starting as
 * empty text; every setter replaces its field with the given value as is.
 */
package com.zendavel.qdk.qtshttpapi.musicstation;

/**
 * What the music station login reply tells about the account and the station, as text.
 */
public class AuthLoginResultInfo {

    /**
     * Starts as empty text, not "-1" as in the video station results, so a reply without a status
     * leaves it empty.
     */
    private String status = "";
    /**
     * Stored exactly as the reply gives it; this class does no session handling of its own.
     */
    private String sid = "";
    private String userId = "";
    private String account = "";
    /**
     * Kept as text like every flag here; no value is parsed or checked, so whatever the reply
     * carries is stored.
     */
    private String isAdmin = "";
    private String email = "";
    private String personalEmail = "";
    private String homes = "";
    private String recycle = "";
    private String writable = "";
    private String qsync = "";
    private String usedSystemAccount = "";
    /**
     * Version values stay as text; nothing here compares or splits them.
     */
    private String appVersion = "";
    private String msVersion = "";
    private String builtinFirmwareVersion = "";
    private String defaultUpload = "";
    /**
     * The fields from here down hold the reply's text for each setting, with no conversion to
     * boolean or number.
     */
    private String bluetooth = "";
    private String dlna = "";
    private String upnp = "";
    private String localPlayback = "";
    private String internetRadio = "";
    private String id3TagEditor = "";
    private String mediaLibraryEnable = "";
    private String qdmsEnable = "";
    private String playlistManager = "";
    private String scanMode = "";
    private String socialSharing = "";

    /**
     * Passing null replaces the empty default with null.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPersonalEmail(String personalEmail) {
        this.personalEmail = personalEmail;
    }

    public void setHomes(String homes) {
        this.homes = homes;
    }

    public void setRecycle(String recycle) {
        this.recycle = recycle;
    }

    public void setWritable(String writable) {
        this.writable = writable;
    }

    public void setQsync(String qsync) {
        this.qsync = qsync;
    }

    public void setUsedSystemAccount(String usedSystemAccount) {
        this.usedSystemAccount = usedSystemAccount;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setMsVersion(String msVersion) {
        this.msVersion = msVersion;
    }

    public void setBuiltinFirmwareVersion(String builtinFirmwareVersion) {
        this.builtinFirmwareVersion = builtinFirmwareVersion;
    }

    public void setDefaultUpload(String defaultUpload) {
        this.defaultUpload = defaultUpload;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setDlna(String dlna) {
        this.dlna = dlna;
    }

    public void setUpnp(String upnp) {
        this.upnp = upnp;
    }

    public void setLocalPlayback(String localPlayback) {
        this.localPlayback = localPlayback;
    }

    public void setInternetRadio(String internetRadio) {
        this.internetRadio = internetRadio;
    }

    public void setId3TagEditor(String id3TagEditor) {
        this.id3TagEditor = id3TagEditor;
    }

    public void setMediaLibraryEnable(String mediaLibraryEnable) {
        this.mediaLibraryEnable = mediaLibraryEnable;
    }

    public void setQdmsEnable(String qdmsEnable) {
        this.qdmsEnable = qdmsEnable;
    }

    public void setPlaylistManager(String playlistManager) {
        this.playlistManager = playlistManager;
    }

    public void setScanMode(String scanMode) {
        this.scanMode = scanMode;
    }

    public void setSocialSharing(String socialSharing) {
        this.socialSharing = socialSharing;
    }
}
