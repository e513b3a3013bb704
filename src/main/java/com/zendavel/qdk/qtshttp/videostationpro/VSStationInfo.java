/*
 * Stores the values of one login reply as a flat record that a reply reader fills through one
 * setter per field. Each setter overwrites a single field with the value as given, with no check,
 * conversion or link between fields. Text fields start as "" and numbers as 0, so anything the
 * reply omitted keeps that default.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * What the video station login reply tells about the user, the session and the station.
 */
public class VSStationInfo {

    /**
     * The raw int the reader passed; its codes are not interpreted here.
     */
    private int status = 0;
    /**
     * An int rather than a boolean, so values other than 0 and 1 are kept as given.
     */
    private int isAdmin = 0;
    private String sid = "";
    private String userId = "";
    private String userName = "";
    private String userIp = "";
    private String userEmail = "";
    private String userHome = "";
    private String userRecycle = "";
    private String rtTranscode = "";
    private String qsync = "";
    private String transcodeServer = "";
    private String notification = "";
    /**
     * A long, so values beyond the int range fit; this class does not fix a unit. The same holds
     * for startTime and lastVisit below.
     */
    private long lastLogin = 0;
    private int loginCount = 0;
    /**
     * Writable, readonly and deny are one string each; this class does not split or parse them.
     */
    private String writable = "";
    private String readonly = "";
    private String deny = "";
    private String photoShares = "";
    private String videoShares = "";
    private String multimedia = "";
    private String doubleConfirm = "";
    private String quickGuide = "";
    /**
     * The four x-prefixed values are ints kept as given, with no limit on their range.
     */
    private int xSearch = 0;
    private int xDownload = 0;
    private int xTranscode = 0;
    private int xRtt = 0;
    /**
     * Text, not a boolean, unlike isAdmin, which is an int.
     */
    private String isMobile = "";
    private long startTime = 0;
    private long lastVisit = 0;
    /**
     * The coordinates are kept as text, so storing them neither loses nor adds numeric precision.
     */
    private String defaultLat = "";
    private String defaultLon = "";
    private String authBy = "";
    private String credential = "";
    private String builtinFirmwareVersion = "";
    private String appVersion = "";
    /**
     * The build number is a long while the version beside it is text; the two are set separately
     * and never compared.
     */
    private long appBuildNum = 0;
    /**
     * An int code kept apart from the text in authBy; setting one does not touch the other.
     */
    private int auth = 0;
    private String sharedVideosDefaultUpload = "";

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserHome(String userHome) {
        this.userHome = userHome;
    }

    public void setUserRecycle(String userRecycle) {
        this.userRecycle = userRecycle;
    }

    public void setRtTranscode(String rtTranscode) {
        this.rtTranscode = rtTranscode;
    }

    public void setQsync(String qsync) {
        this.qsync = qsync;
    }

    public void setTranscodeServer(String transcodeServer) {
        this.transcodeServer = transcodeServer;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setLastLogin(long lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public void setWritable(String writable) {
        this.writable = writable;
    }

    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    public void setDeny(String deny) {
        this.deny = deny;
    }

    public void setPhotoShares(String photoShares) {
        this.photoShares = photoShares;
    }

    public void setVideoShares(String videoShares) {
        this.videoShares = videoShares;
    }

    public void setMultimedia(String multimedia) {
        this.multimedia = multimedia;
    }

    public void setDoubleConfirm(String doubleConfirm) {
        this.doubleConfirm = doubleConfirm;
    }

    public void setQuickGuide(String quickGuide) {
        this.quickGuide = quickGuide;
    }

    public void setXSearch(int xSearch) {
        this.xSearch = xSearch;
    }

    public void setXDownload(int xDownload) {
        this.xDownload = xDownload;
    }

    public void setXTranscode(int xTranscode) {
        this.xTranscode = xTranscode;
    }

    public void setXRtt(int xRtt) {
        this.xRtt = xRtt;
    }

    public void setIsMobile(String isMobile) {
        this.isMobile = isMobile;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLastVisit(long lastVisit) {
        this.lastVisit = lastVisit;
    }

    public void setDefaultLat(String defaultLat) {
        this.defaultLat = defaultLat;
    }

    public void setDefaultLon(String defaultLon) {
        this.defaultLon = defaultLon;
    }

    public void setAuthBy(String authBy) {
        this.authBy = authBy;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public void setBuiltinFirmwareVersion(String builtinFirmwareVersion) {
        this.builtinFirmwareVersion = builtinFirmwareVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppBuildNum(long appBuildNum) {
        this.appBuildNum = appBuildNum;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setSharedVideosDefaultUpload(String sharedVideosDefaultUpload) {
        this.sharedVideosDefaultUpload = sharedVideosDefaultUpload;
    }
}
