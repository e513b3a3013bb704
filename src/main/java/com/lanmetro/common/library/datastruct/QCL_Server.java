/*
 * Stores everything kept about one saved server connection: identity, credentials, the host plus
 * its local, cloud, dynamic-DNS and external addresses, port settings, per-login connection
 * bookkeeping, upload folder paths and account tokens. Objects come from the many overloaded
 * constructors, the nested Builder or the copy constructor, and travel between Android components
 * as a Parcelable, where writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order. Address collections are flattened to semicolon-joined strings for
 * parcelling and rebuilt by the conver* helpers, which the string-taking constructors also use.
 * The duplicate-address, cloud-name and MAC checks compare this entry's addresses with each other
 * or with another entry, partly through a shared helper class.
 */
package com.lanmetro.common.library.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanmetro.common.library.util.QCL_QNAPCommonResource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Two equals overloads exist, and Java picks one from the argument's static type, so collections
 * and callers holding an Object get the narrower field set of equals(Object), while callers
 * holding a QCL_Server also get the port-mode comparison.
 */
public class QCL_Server implements Parcelable
{
    // HEADER
    private String          ID                 = "";
    private String          uniqueID           = "";
    private String          pairID             = "";
    private String          name               = "";
    private String          host               = "";
    private String          username           = "";
    private String          password           = "";
    /**
     * Kept as a string; getPortInt parses it, so a non-numeric value only fails when it is read as
     * an int.
     */
    private String          port               = "8080";

    // Data
    private String          webDavPort         = "80";
    private String          doRememberPassword = "1"; /** "1" remember, "0" not **/
    private String          useSSL             = "0"; /** "1" ssl, "0" not **/
    /**
     * When filled from a string, each address is both key and value; writeToParcel keeps only the
     * values, so the receiving side rebuilds the keys from the values.
     */
    private HashMap<String, String> local_ips  = new HashMap<String, String>();
    private String          mycloudnas         = "";
    private String          ddns               = "";
    private String          external_ip        = "";
    private String          loginRefresh       = "";
    private boolean         enableAutoUpload   = false;
    private int             songCacheNumber    = 500;
    private String          dateModified       = "";
    private String          photoAutoUploadPath = "";
    private boolean         isConfigured = false;
    private String          vlinkId = "";
    private int             mappedLocalPort = -1;
    private String          preamble = "";
    private String          nasUid = "";
    private String          firmwareVersion = "";
    private String          mac0 = "";
    /**
     * Parcelled as a semicolon-joined string; an empty list travels as an empty string and comes
     * back empty.
     */
    private ArrayList<String> macList = new ArrayList<String>();
    /**
     * All four ports start at -1, and resetLastConnectionInfo puts them back to -1.
     */
    private int internalHttpPort = -1;
    private int internalHttpsPort = -1;
    private int externalHttpPort = -1;
    private int externalHttpsPort = -1;
    private String lastConnectAddr = ""; /** connect address **/
    private String lastConnectPort = ""; /** connect port **/

    /**
     * Keys are either the bare address or address:port, depending on which addAlreadyTryAddress
     * overload stored them, while the value is always the bare address; the one-argument
     * isAlreadyTry scans values and the two-argument one scans keys.
     */
    private HashMap<String, String> alreadyTryAddressList = new HashMap<String, String>(); /** add ip while try connect IP, reset while login start **/
    /**
     * Parcelled as a semicolon-joined string and rebuilt as a list, keeping order and duplicates.
     */
    private ArrayList<String> connectAddressList = new ArrayList<String>(); /** add every ip while success ping, reset while login start **/
    /**
     * Starts at -1, but resetLastConnectionInfo sets it to 0, so a reset object can be told apart
     * from a fresh one.
     */
    private int             lastConnectType     = -1;
    private boolean         rememberLoginFirstPriority = false;
    private int loginFirstPriority = 0;
    private String tutkTunnelIP = "127.0.0.1";
    private String systemPort = "8080";
    private String systemSSLPort = "443";
    private String webPort = "80";
    private String webSSLPort = "8081";
    private String fileStationAppVersion = "";
    private String musicStationAppVersion = "";
    private String photoStationAppVersion = "";
    private boolean isSecureWebEnable = false;
    private boolean isSecureAdminEnable = false;
    private String modelName = "";
    private String internalModelName = "";
    private String displayModelName = "";
    private boolean isQGenie = false;
    private boolean isGuestLogin = false;
    private int battery = 100;
    private boolean charging = true;
    private boolean useAutoPort = true;
    private String userInputInternalPort = "8080";
    private String userInputExternalPort = "8080";
    /**
     * Holds one of the four *_PORT_* mode constants below; equals(QCL_Server) compares it only
     * while useAutoPort is false on both sides.
     */
    private int hostUseInputPortMode = INTERNAL_PORT_FIRST;
    private boolean unknownDomainIP = true;
    private boolean sameNasConfirmSuccess = false;
    private boolean systemCmdProcessFailed = false;
    private boolean userHome = true;
    private boolean isOpeninServer = false;
    private String openinUploadPath = "";
    private boolean sslCertificatePass = false;
    private boolean recycle = false;

    private int pairStatus = 0;
    private int unpairStatus = 0;
    private boolean needToUpdatePairAtNextLogin = false;
    private boolean hasSSLLoginPass = false;
    private String qtoken = "";
    private String groupUID = "";

    private String platform="";
    private boolean isTVRemoteServer = false;
    private String nasUserId =  "";
    private boolean isQsyncFolderEnable = false;
    private String qsyncVersion = "";
    private boolean deviceWiped = false; // unbind and reset
    private boolean isNewServer = true;
    private boolean isSupportSleepMode = false;

    private boolean isMonitorFolderServer = false;
    private String monitorFolderAutoUploadPath = "";
    /**
     * One of the STATION_TYPE_* constants, starting at STATION_TYPE_NONE.
     */
    private int stationType = 0;

    /**
     * When one of these is null or empty, the matching getDisplay*Path method derives a display
     * form from the stored path instead.
     */
    private String photoAutoUploadDisplayPath = "";
    private String monitorFolderAutoUploadDisplayPath = "";
    private String openinUploadDisplayPath = "";

    //QIDS
    private String qid = "";
    /**
     * One of the CLOUD_DEVICE_TYPE_* constants; resetQIDInfo returns it to CLOUD_DEVICE_TYPE_NONE.
     */
    private int cloudDeviceBelongType = -1;
    private String deviceId = "";
    private String accessToken = "";
    private String refreshToken = "";
    private String cuid = "";

    private boolean tryDefaultPort = false;

    /**
     * Mutable and shared by every instance; isTVRemoteByAuto compares host with it, so reassigning
     * it changes that result for all objects at once.
     */
    public static String QTS_HOST = "localhost";

    /**
     * Values for hostUseInputPortMode.
     */
    public static final int INTERNAL_PORT_FIRST = 0;
    public static final int EXTERNAL_PORT_FIRST = 1;
    public static final int INTERNAL_PORT_ONLY  = 2;
    public static final int EXTERNAL_PORT_ONLY  = 3;
    public static final int CLOUD_DEVICE_TYPE_NONE = -1;
    public static final int CLOUD_DEVICE_TYPE_MINE = 0;
    public static final int CLOUD_DEVICE_TYPE_SHARED_TO_ME = 1;
    public static final int STATION_TYPE_NONE = 0;
    public static final int STATION_TYPE_FILE_STATION = 1;
    public static final int STATION_TYPE_PHOTO_STATION = 2;
    public static final int STATION_TYPE_VIDEO_STATION = 3;
    public static final int STATION_TYPE_MUSIC_STATION = 4;
    public static final int STATION_TYPE_DOWNLOAD_STATION = 5;
    public static final int STATION_TYPE_MAIL_STATION = 6;
    public static final int STATION_TYPE_QSYNC_STATION = 7;

	/**
	 * Folder names that the default upload path getters append to fixed sync-root prefixes.
	 */
	public static final String MONITOR_DEFAULT_FOLDERNAME = "Auto Upload";
	public static final String CAMERAUPLOAD_DEFAULT_FOLDERNAME = "Camera Uploads";

    /**
     * Rebuilds an object from a Parcel written by writeToParcel. A Parcel holds no field names, so
     * each read must match the write at the same position and of the same type. A field added on
     * one side without the other makes every later field read from the wrong slot. Booleans travel
     * as ints, where 1 means true and any other value false.
     */
    public QCL_Server(Parcel in)
    {
        this.ID               	= in.readString();
        this.uniqueID               	= in.readString();
        this.pairID = in.readString();
        this.name             	= in.readString();
        this.host             	= in.readString();
        this.username         	= in.readString();
        this.password         	= in.readString();
        this.port             	= in.readString();
        this.webDavPort             	= in.readString();
        this.doRememberPassword = in.readString();
        this.useSSL = in.readString();
        // The semicolon-joined string is split back into a map whose keys equal its values.
        this.local_ips = converStringToIPList(in.readString());
        this.mycloudnas = in.readString();
        this.ddns = in.readString();
        this.external_ip = in.readString();
        this.loginRefresh = in.readString();
        this.enableAutoUpload = in.readInt() == 1 ? true : false;
        this.songCacheNumber = in.readInt();
        this.dateModified = in.readString();
        this.photoAutoUploadPath = in.readString();
        this.isConfigured = (in.readInt() == 1 ? true : false);
        this.vlinkId = in.readString();
        this.mappedLocalPort = in.readInt();
        this.preamble = in.readString();
        this.nasUid = in.readString();
        this.firmwareVersion = in.readString();
        this.mac0 = in.readString();
        // An empty string gives an empty list.
        this.macList = converStringToMacArrayList(in.readString());
        this.internalHttpPort = in.readInt();
        this.internalHttpsPort = in.readInt();
        this.externalHttpPort = in.readInt();
        this.externalHttpsPort = in.readInt();
        this.lastConnectAddr = in.readString();
        this.lastConnectPort = in.readString();
        // The map comes back keyed by its former values, so an entry stored under address:port
        // returns keyed by the bare address.
        this.alreadyTryAddressList = converStringToIPList(in.readString());
        // Commas as well as semicolons split this string.
        this.connectAddressList = converStringToIPArrayList(in.readString());
        this.lastConnectType = in.readInt();
        rememberLoginFirstPriority = in.readInt() == 1 ? true : false;
        loginFirstPriority = in.readInt();
        this.tutkTunnelIP = in.readString();
        this.systemPort = in.readString();
        this.systemSSLPort = in.readString();
        this.webPort = in.readString();
        this.webSSLPort = in.readString();
        this.fileStationAppVersion = in.readString();
        this.musicStationAppVersion = in.readString();
        this.photoStationAppVersion = in.readString();
        this.isSecureWebEnable = in.readInt() == 1;
        this.isSecureAdminEnable = in.readInt() == 1;
        this.modelName = in.readString();
        this.internalModelName = in.readString();
        this.displayModelName = in.readString();
        this.isQGenie = in.readInt() == 1;
        this.isGuestLogin = in.readInt() == 1;
        this.battery = in.readInt();
        this.charging = in.readInt() == 1;
        this.useAutoPort = in.readInt() == 1;
        this.userInputInternalPort = in.readString();
        this.userInputExternalPort = in.readString();
        this.hostUseInputPortMode = in.readInt();
        this.unknownDomainIP = in.readInt() == 1;
        this.sameNasConfirmSuccess = in.readInt() == 1;
        this.systemCmdProcessFailed = in.readInt() == 1;
        this.userHome = in.readInt() == 1;
        this.isOpeninServer = in.readInt() == 1;
        this.openinUploadPath = in.readString();

        this.sslCertificatePass = in.readInt() == 1;
        this.recycle = in.readInt() == 1;

        this.pairStatus = in.readInt();
        this.unpairStatus = in.readInt();
        this.needToUpdatePairAtNextLogin = in.readInt() == 1;
        this.hasSSLLoginPass = in.readInt() == 1;
        this.qtoken = in.readString();
        this.groupUID = in.readString();
        this.platform = in.readString();
        this.isTVRemoteServer = in.readInt() == 1 ? true : false;
        this.nasUserId = in.readString();
        this.isQsyncFolderEnable = in.readInt() == 1 ? true:false;
        this.qsyncVersion = in.readString();
        this.deviceWiped = in.readInt() == 1 ? true : false;
        this.isNewServer = in.readInt() == 1;
        this.isSupportSleepMode = in.readInt() == 1;

        this.isMonitorFolderServer = in.readInt() == 1;
        this.monitorFolderAutoUploadPath = in.readString();
        this.stationType = in.readInt();

        this.photoAutoUploadDisplayPath = in.readString();
        this.monitorFolderAutoUploadDisplayPath = in.readString();
        this.openinUploadDisplayPath = in.readString();
        this.qid = in.readString();
        this.cloudDeviceBelongType = in.readInt();
        this.deviceId = in.readString();
        this.accessToken = in.readString();
        this.refreshToken = in.readString();
        this.cuid = in.readString();
        // This is the last field in the stream; a new field appended here needs its write appended
        // at the end of writeToParcel too.
        this.tryDefaultPort = in.readInt() == 1 ? true : false;
    }

    /**
     * The Parcelable contract requires this static field; Android looks it up to unmarshal
     * instances.
     */
    public static final Parcelable.Creator<QCL_Server> CREATOR = new Parcelable.Creator<QCL_Server>()
    {

        @Override
        public QCL_Server createFromParcel(Parcel source) {
            return new QCL_Server(source);
        }

        @Override
        public QCL_Server[] newArray(int size) {
            // The array's elements start as null; the framework fills them.
            return new QCL_Server[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        dest.writeString(ID);
        dest.writeString(uniqueID);
        dest.writeString(pairID);
        dest.writeString(name);
        dest.writeString(host);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(port);
        dest.writeString(webDavPort);
        dest.writeString(doRememberPassword);
        dest.writeString(useSSL);
        dest.writeString(converIPListToString(local_ips));
        dest.writeString(mycloudnas);
        dest.writeString(ddns);
        dest.writeString(external_ip);
        dest.writeString(loginRefresh);
        dest.writeInt(enableAutoUpload ? 1 : 0);
        dest.writeInt(songCacheNumber);
        dest.writeString(dateModified);
        dest.writeString(photoAutoUploadPath);
        dest.writeInt((isConfigured ? 1 : 0));
        dest.writeString(vlinkId);
        dest.writeInt(mappedLocalPort);
        dest.writeString(preamble);
        dest.writeString(nasUid);
        dest.writeString(firmwareVersion);
        dest.writeString(mac0);
        dest.writeString(converMacListToString(macList));
        dest.writeInt(internalHttpPort);
        dest.writeInt(internalHttpsPort);
        dest.writeInt(externalHttpPort);
        dest.writeInt(externalHttpsPort);
        dest.writeString(lastConnectAddr);
        dest.writeString(lastConnectPort);
        dest.writeString(converIPListToString(alreadyTryAddressList));
        // The ArrayList overload of converIPListToString is chosen here because connectAddressList
        // is a list, not a map.
        dest.writeString(converIPListToString(connectAddressList));
        dest.writeInt(lastConnectType);
        dest.writeInt(rememberLoginFirstPriority ? 1 : 0);
        dest.writeInt(loginFirstPriority);
        dest.writeString(tutkTunnelIP);
        dest.writeString(systemPort);
        dest.writeString(systemSSLPort);
        dest.writeString(webPort);
        dest.writeString(webSSLPort);
        dest.writeString(fileStationAppVersion);
        dest.writeString(musicStationAppVersion);
        dest.writeString(photoStationAppVersion);
        dest.writeInt(isSecureWebEnable ? 1 : 0);
        dest.writeInt(isSecureAdminEnable ? 1 : 0);
        dest.writeString(modelName);
        dest.writeString(internalModelName);
        dest.writeString(displayModelName);
        dest.writeInt(isQGenie ? 1 : 0);
        dest.writeInt(isGuestLogin ? 1 : 0);
        dest.writeInt(battery);
        dest.writeInt(charging ? 1 : 0);
        dest.writeInt(useAutoPort ? 1 : 0);
        dest.writeString(userInputInternalPort);
        dest.writeString(userInputExternalPort);
        dest.writeInt(hostUseInputPortMode);
        dest.writeInt(unknownDomainIP ? 1 : 0);
        dest.writeInt(sameNasConfirmSuccess ? 1 : 0);
        dest.writeInt(systemCmdProcessFailed ? 1 : 0);
        dest.writeInt(userHome ? 1 : 0);
        dest.writeInt(isOpeninServer ? 1 : 0);
        dest.writeString(openinUploadPath);
        dest.writeInt(sslCertificatePass ? 1 : 0);
        dest.writeInt(recycle ? 1 : 0);
        dest.writeInt(pairStatus);
        dest.writeInt(unpairStatus);
        dest.writeInt(needToUpdatePairAtNextLogin ? 1 : 0);
        dest.writeInt(hasSSLLoginPass ? 1 : 0);
        dest.writeString(qtoken);
        dest.writeString(groupUID);
        dest.writeString(platform);
        dest.writeInt(isTVRemoteServer?1:0);
        dest.writeString(nasUserId);
        dest.writeInt(isQsyncFolderEnable?1:0);
        dest.writeString(qsyncVersion);
        dest.writeInt(deviceWiped ? 1 : 0);
        dest.writeInt(isNewServer?1:0);
        dest.writeInt(isSupportSleepMode?1:0);
        dest.writeInt(isMonitorFolderServer?1:0);
        dest.writeString(monitorFolderAutoUploadPath);
        dest.writeInt(stationType);
        dest.writeString(photoAutoUploadDisplayPath);
        dest.writeString(monitorFolderAutoUploadDisplayPath);
        dest.writeString(openinUploadDisplayPath);
        dest.writeString(qid);
        dest.writeInt(cloudDeviceBelongType);
        dest.writeString(deviceId);
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeString(cuid);
        dest.writeInt(tryDefaultPort ? 1 : 0);
    }

    /**
     * Leaves every field at its declared default, for example port 8080, SSL off and password
     * remembered.
     */
    public QCL_Server()
    {

    }

    /**
     * Sets only name and host; every other field keeps its declared default.
     */
    public QCL_Server(String n, String h)
    {
        this.name = n;
        this.host = h;
    }

    /**
     * Sets identity and credentials only; port stays 8080 and SSL stays off.
     */
    public QCL_Server(String id, String n, String h, String un, String pwd)
    {
        this.ID = id;
        this.name = n;
        this.host = h;
        this.username = un;
        this.password = pwd;
    }

    /**
     * Same as the five-argument constructor plus the song cache size, which otherwise defaults to
     * 500.
     */
    public QCL_Server(String id, String n, String h, String un, String pwd, int cacheNumber)
    {
        this.ID = id;
        this.name = n;
        this.host = h;
        this.username = un;
        this.password = pwd;
        this.songCacheNumber = cacheNumber;
    }

    public QCL_Server(String n, String h, String external_ip, String un, String pwd,
                      String ssl, String rememberPwd, String port)
    {
        // Passes null for the local addresses, cloud name and dynamic DNS; setServerInfo turns
        // these into an empty map and empty strings.
        this.setServerInfo(n, h, external_ip, null, null, null, un, pwd, ssl, rememberPwd, port);
    }

    public QCL_Server(String id, String n, String h, String external_ip, String local_ips,
                      String mycloudnas, String ddns, String un, String pwd,
                      String ssl, String rememberPwd, String port)
    {
        // Delegates first and sets ID afterwards, because a this(...) call must be the first
        // statement.
        this(n, h, external_ip, local_ips, mycloudnas, ddns, un, pwd, ssl, rememberPwd, port);
        this.ID = id;
    }

    public QCL_Server(String n, String h, String external_ip, String local_ips,
                      String mycloudnas, String ddns, String un, String pwd,
                      String ssl, String rememberPwd, String port)
    {
        // Same normalisation as the eight-argument constructor, now with the local, cloud and DNS
        // values supplied; a null local string still becomes an empty map.
        this.setServerInfo(n, h, external_ip, local_ips, mycloudnas, ddns, un, pwd, ssl, rememberPwd, port);
    }

    /**
     * Local addresses arrive as a semicolon-joined string and are parsed, and a null or empty
     * string yields an empty map. The other strings are stored as given, so a null passed here
     * stays null in the field.
     */
    public QCL_Server(String id, String name, String m_ServerHost, String username, String password, String doRememberPassword, String port, String useSSL, String mylocalIps, String mycloudnas, String ddns, String external_ip, int songCacheNumber)
    {
        this.ID = id;
        this.name = name;
        this.host = m_ServerHost;
        this.username = username;
        this.password = password;
        this.doRememberPassword = doRememberPassword;
        this.port = port;
        this.useSSL = useSSL;
        this.local_ips = converStringToIPList(mylocalIps);
        this.mycloudnas = mycloudnas;
        this.ddns = ddns;
        this.external_ip = external_ip;
        this.songCacheNumber = songCacheNumber;
    }

    /**
     * Collections arrive as strings. Local and already-tried addresses become maps keyed by their
     * values, and the connect list is split on commas or semicolons.
     */
    public QCL_Server(String id, String name, String m_ServerHost, String username, String password, String doRememberPassword, String port, String useSSL, String mylocalIps, String mycloudnas, String ddns, String external_ip,
                      int songCacheNumber, String loginRefresh, String webDavPort, String dateModified, boolean enableAutoUpload, String photoAutoUploadPath, String nasUid, String firmwareVersion, String mac0, int internalHttpPort, int internalHttpsPort, int externalHttpPort, int externalHttpsPort, String lastConnectAddr, String lastConnectPort, String alreadyTryString, String connectAddressString, int lastConnectType, boolean rememberLoginFirstPriority, int loginFirstPriority)
    {
        this.ID = id;
        this.name = name;
        this.host = m_ServerHost;
        this.username = username;
        this.password = password;
        this.doRememberPassword = doRememberPassword;
        this.port = port;
        this.useSSL = useSSL;
        this.local_ips = converStringToIPList(mylocalIps);
        this.mycloudnas = mycloudnas;
        this.ddns = ddns;
        this.external_ip = external_ip;
        this.songCacheNumber = songCacheNumber;
        this.loginRefresh = loginRefresh;
        this.webDavPort = webDavPort;
        this.dateModified = dateModified;
        this.enableAutoUpload = enableAutoUpload;
        this.photoAutoUploadPath = photoAutoUploadPath;
        this.nasUid = nasUid;
        this.firmwareVersion = firmwareVersion;
        this.mac0 = mac0;
        this.internalHttpPort = internalHttpPort;
        this.internalHttpsPort = internalHttpsPort;
        this.externalHttpPort = externalHttpPort;
        this.externalHttpsPort = externalHttpsPort;
        this.lastConnectAddr = lastConnectAddr;
        this.lastConnectPort = lastConnectPort;
        this.alreadyTryAddressList = converStringToIPList(alreadyTryString);
        this.connectAddressList = converStringToIPArrayList(connectAddressString);
        this.lastConnectType = lastConnectType;
        this.rememberLoginFirstPriority = rememberLoginFirstPriority;
        this.loginFirstPriority = loginFirstPriority;
    }

    /**
     * Takes doRememberPassword, port, useSSL and password in different positions from the
     * constructor above, and has no cache number or auto-upload flag. All of these are strings, so
     * swapped arguments still compile, and callers must check the order against this signature.
     */
    public QCL_Server(String id, String name, String m_ServerHost, String username, String doRememberPassword, String port, String useSSL, String password, String mylocalIps, String mycloudnas, String ddns, String external_ip,
                      String loginRefresh, String webDavPort, String dateModified, String photoAutoUploadPath, String nasUid, String firmwareVersion, String mac0, int internalHttpPort, int internalHttpsPort, int externalHttpPort, int externalHttpsPort, String lastConnectAddr, String lastConnectPort, String alreadyTryString, String connectAddressString, int lastConnectType, boolean rememberLoginFirstPriority, int loginFirstPriority)
    {
        this.ID = id;
        this.name = name;
        this.host = m_ServerHost;
        this.username = username;
        this.password = password;
        this.port = port;
        this.doRememberPassword = doRememberPassword;
        this.useSSL = useSSL;
        this.local_ips = converStringToIPList(mylocalIps);
        this.mycloudnas = mycloudnas;
        this.ddns = ddns;
        this.external_ip = external_ip;
        this.loginRefresh = loginRefresh;
        this.webDavPort = webDavPort;
        this.dateModified = dateModified;
        this.photoAutoUploadPath = photoAutoUploadPath;
        this.nasUid = nasUid;
        this.firmwareVersion = firmwareVersion;
        this.mac0 = mac0;
        this.internalHttpPort = internalHttpPort;
        this.internalHttpsPort = internalHttpsPort;
        this.externalHttpPort = externalHttpPort;
        this.externalHttpsPort = externalHttpsPort;
        this.lastConnectAddr = lastConnectAddr;
        this.lastConnectPort = lastConnectPort;
        this.alreadyTryAddressList = converStringToIPList(alreadyTryString);
        this.connectAddressList = converStringToIPArrayList(connectAddressString);
        this.lastConnectType = lastConnectType;
        this.rememberLoginFirstPriority = rememberLoginFirstPriority;
        this.loginFirstPriority = loginFirstPriority;
    }

    /**
     * Sets only name, host, the configured flag, port and preamble.
     */
    public QCL_Server(String n,String h, boolean isConfigured, String port, String preamble)
    {
        this.name = n;
        this.host = h;
        this.isConfigured = isConfigured;
        this.port = port;
        this.preamble = preamble;
    }

    /**
     * Used by collections and by any caller whose argument is typed as Object. It compares ID,
     * uniqueID, pairID, host, username, password, port and the SSL flag with case-sensitive
     * String.equals, and ignores name and every other field.
     */
    public boolean equals(Object obj)
    {

        // Casting null gives null, so a null argument reaches the check below and returns false.
        QCL_Server another = (QCL_Server)obj;

        if(another == null)
            return false;

        if(ID.equals(another.ID) == false)
            return false;

        if(uniqueID.equals(another.uniqueID) == false)
            return false;

        if(pairID.equals(another.pairID) == false)
            return false;

        if(host.equals(another.host) == false)
            return false;

        if(username.equals(another.username) == false)
            return false;

        if(password.equals(another.password) == false)
            return false;

        if(port.equals(another.port) == false)
            return false;

        if(useSSL.equals(another.useSSL) == false)
            return false;

        return true;
    }

    /**
     * Chosen at compile time when the argument's static type is QCL_Server. It checks the same
     * fields as equals(Object) plus the port settings. Both sides must agree on useAutoPort, and
     * only when both use manual ports are the typed internal and external ports and the mode
     * compared.
     */
    public boolean equals(QCL_Server server)
    {
        if(server == null)
            return false;

        if(ID.equals(server.ID) == false)
            return false;

        if(uniqueID.equals(server.uniqueID) == false)
            return false;

        if(pairID.equals(server.pairID) == false)
            return false;

        if(host.equals(server.host) == false)
            return false;

        if(username.equals(server.username) == false)
            return false;

        if(password.equals(server.password) == false)
            return false;

        if(port.equals(server.port) == false)
            return false;

        if(useAutoPort != server.useAutoPort)
            return false;

        // Reached only when both flags are false, because they were found equal above. Example:
        // both entries are manual with identical ports, but one has mode EXTERNAL_PORT_FIRST (1)
        // and the other INTERNAL_PORT_FIRST (0), so the result is false.
        if(useAutoPort == false)
        {
            if(userInputInternalPort.equals(server.userInputInternalPort) == false)
                return false;

            if(userInputExternalPort.equals(server.userInputExternalPort) == false)
                return false;

            if(hostUseInputPortMode != server.hostUseInputPortMode)
                return false;
        }

        if(useSSL.equals(server.useSSL) == false)
            return false;

        return true;
    }

    /**
     * Overwrites the connection state in one call and stores the given maps and list by reference,
     * so the caller's collections become this object's. Unlike the short overload, it replaces no
     * null with an empty value.
     */
    public void setServerInfo(String n, String h, String un, String pwd, String doRememberPassword, String port, String ssl, HashMap<String, String> local_ips, String mycloudnas, String ddns, String external_ip, String loginRefresh, boolean enableAutoUpload, String AutoUpload, String nasUid, String firmwareVersion, String mac0, int internalHttpPort, int internalHttpsPort, int externalHttpPort, int externalHttpsPort, String lastConnectAddr, String lastConnectPort, HashMap<String, String> alreadyTryString, ArrayList<String> connectAddressString, int lastConnectType)
    {
        this.name = n;
        this.host = h;
        this.username = un;
        this.password = pwd;
        this.doRememberPassword = doRememberPassword;
        this.port = port;
        this.useSSL = ssl;
        this.local_ips = local_ips;
        this.mycloudnas = mycloudnas;
        this.ddns = ddns;
        this.external_ip = external_ip;
        this.loginRefresh = loginRefresh;
        this.enableAutoUpload = enableAutoUpload;
        this.photoAutoUploadPath = AutoUpload;
        this.nasUid = nasUid;
        this.firmwareVersion = firmwareVersion;
        this.mac0 = mac0;
        this.internalHttpPort = internalHttpPort;
        this.internalHttpsPort = internalHttpsPort;
        this.externalHttpPort = externalHttpPort;
        this.externalHttpsPort = externalHttpsPort;
        this.lastConnectAddr = lastConnectAddr;
        this.lastConnectPort = lastConnectPort;
        this.alreadyTryAddressList = alreadyTryString;
        this.connectAddressList = connectAddressString;
        this.lastConnectType = lastConnectType;
    }
    /**
     * Nulls for the external address, cloud name and dynamic DNS become empty strings, and the
     * local address string is parsed into a map, so the duplicate-address checks can call String
     * methods on these fields. Username, password, SSL flag, remember flag and port are stored as
     * given.
     */
    public void setServerInfo(String name, String m_ServerHost, String external_ip, String local_ips, String mycloudnas, String ddns, String username, String password, String useSSL, String doRememberPassword, String port)
    {
        this.name = name;
        this.host = m_ServerHost;

        if(external_ip == null)
            external_ip = "";

        this.external_ip = external_ip;
        this.local_ips = converStringToIPList(local_ips);

        if(mycloudnas == null)
            mycloudnas = "";
        this.mycloudnas = mycloudnas;

        if(ddns == null)
            ddns = "";
        this.ddns = ddns;

        this.username = username;
        this.password = password;
        this.useSSL = useSSL;
        this.doRememberPassword = doRememberPassword;
        this.port = port;
    }

    public String getID()
    {
        return ID;
    }

    /**
     * Falls back to ID when uniqueID is empty; for example, ID 7 with no uniqueID returns 7.
     */
    public String getUniqueID()
    {
        if(uniqueID.isEmpty())
            return ID;
        else
            return uniqueID;
    }

    public void setID(String id)
    {
        this.ID = id;
    }

    public void setUniqueID(String id)
    {
        this.uniqueID = id;
    }

    public String getPairID() { return pairID; }

    public void setPairID(String pairID) { this.pairID = pairID; }

    public int getPairStatus() { return pairStatus; }

    public void setPairStatus(int pairStatus) { this.pairStatus = pairStatus; }

    public int getUnpairStatus() { return unpairStatus; }

    public void setUnpairStatus(int unpairStatus) { this.unpairStatus = unpairStatus; }

    public boolean isNeedToUpdatePairAtNextLogin() { return needToUpdatePairAtNextLogin; }

    public void setNeedToUpdatePairAtNextLogin(boolean needToUpdatePairAtNextLogin) { this.needToUpdatePairAtNextLogin = needToUpdatePairAtNextLogin; }

    public String getName()
    {
        return name;
    }

    public void setName(String n)
    {
        this.name = n;
    }

    /**
     * Throws NumberFormatException when port is empty or not a plain decimal; 8080 gives 8080, but
     * an empty string throws.
     */
    public int getPortInt()
    {
        return Integer.parseInt(port);
    }

    public String getPort()
    {
        return port;
    }

    public void setPort(String port)
    {
        this.port = port;
    }

    public String getSSL()
    {
        return useSSL;
    }

    public void setSSL(String ssl)
    {
        this.useSSL = ssl;
    }

    public String getDoRememberPassword()
    {
        return doRememberPassword;
    }

    public void setRememberPassword(String rm_pwd)
    {
        this.doRememberPassword = rm_pwd;
    }

    public String getHost()
    {
        return host;
    }

    /**
     * Delegates to the shared helper and passes the whole object rather than just host.
     */
    public String getFullHost()
    {
        return QCL_QNAPCommonResource.getFullHostName(this);
    }

    public void setHost(String h)
    {
        this.host = h;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String name)
    {
        this.username = name;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String pwd)
    {
        this.password = pwd;
    }

    /**
     * Returns the live map, so changes the caller makes show up in this object.
     */
    public HashMap<String, String> getLocalIP()
    {
        return local_ips;
    }

    /**
     * Joins only the map's values, each followed by a semicolon, in HashMap iteration order.
     */
    public String getLocalIPstring()
    {
        return converIPListToString(getLocalIP());
    }
    /**
     * Replaces the map; null or empty input leaves an empty map, which is the way to clear it,
     * since setLocalIP ignores empty maps.
     */
    public void setLocalIPstring(String ip)
    {
        this.local_ips = converStringToIPList(ip);
    }

    /**
     * Returns the first non-empty value in HashMap iteration order, which is not insertion order,
     * or an empty string when the map holds no non-empty value.
     */
    public String getFirstLocalIP()
    {
        String firstIP = "";
        for(Map.Entry<String, String> s : local_ips.entrySet())
        {
            String ip = s.getValue();
            if ( !ip.isEmpty() )
            {
                firstIP = ip;
                break;
            }
        }
        return firstIP;
    }

    public String getPhotoAutoUploadPath()
    {
        return photoAutoUploadPath;
    }

    public String getPhotoAutoUploadDisplayPath()
    {
        return photoAutoUploadDisplayPath;
    }

    public String getNASUid()
    {
        return nasUid;
    }

    public String getFWversion()
    {
        return firmwareVersion;
    }

    public String getLastConnectAddr()
    {
        return lastConnectAddr;
    }

    public int getLastConnectType()
    {
        return lastConnectType;
    }

    public String getLastConnectPort()
    {
        return lastConnectPort;
    }

    public String getMAC0()
    {
        return mac0;
    }

    public ArrayList<String> getMacList() { return macList; }
    public int getInternalHttpPort()
    {
        return internalHttpPort;
    }

    public int getInternalHttpsPort()
    {
        return internalHttpsPort;
    }

    public int getExternalHttpPort()
    {
        return externalHttpPort;
    }

    public int getExternalHttpsPort()
    {
        return externalHttpsPort;
    }

    public String getQsyncPath()
    {
        return "/home/.Qsync/";
    }

    /**
     * Each default upload path is a fixed sync-root prefix joined with a folder-name constant, so
     * the result ends in /Auto Upload here and in /Camera Uploads for the camera variants; no
     * field is read.
     */
    public String getMonitorDefaultCameraUploadPath()
    {
        return "/home/.Qsync/" + MONITOR_DEFAULT_FOLDERNAME;
    }

    public String getQGenieQsyncDefaultCameraUploadPath()
    {
        return "/Qsync/" + CAMERAUPLOAD_DEFAULT_FOLDERNAME;
    }

    public String getQsyncDefaultCameraUploadPath()
    {
        return "/home/.Qsync/" + CAMERAUPLOAD_DEFAULT_FOLDERNAME;
    }
    /**
     * Prefers the stored display path. When that is null or empty, it derives one by rewriting the
     * hidden home sync prefix of the stored path to the short top-level form and keeps the rest,
     * so a stored path ending in /Auto Upload still ends that way. String.replace rewrites every
     * occurrence, not just a leading one.
     */
    public String getDisplayMonitorFolderUploadPath()
    {
        String defaultMonitorFolder = monitorFolderAutoUploadPath.replace("/home/.Qsync", "/Qsync");
        String displayMonitorFolder = this.monitorFolderAutoUploadDisplayPath;

        if ( displayMonitorFolder == null || displayMonitorFolder.isEmpty() )
            return defaultMonitorFolder;
        else
            return displayMonitorFolder;
    }

    /**
     * Same fallback rule as the monitor-folder version, applied to the photo auto-upload path.
     */
    public String getDisplayPhotoAutoUploadPath()
    {
        String defaultCameraUpload = photoAutoUploadPath.replace("/home/.Qsync", "/Qsync");

        String displayCameraUpload = this.photoAutoUploadDisplayPath;

        if ( displayCameraUpload == null || displayCameraUpload.isEmpty() )
            return defaultCameraUpload;
        else
            return displayCameraUpload;
    }
    public void setPhotoAutoUploadDisplayPath(String path)
    {
        this.photoAutoUploadDisplayPath = path;
    }
    /**
     * Changes only the stored path; a non-empty display path set earlier keeps winning in
     * getDisplayPhotoAutoUploadPath.
     */
    public void setPhotoAutoUploadPath(String path)
    {
        this.photoAutoUploadPath = path;
    }
    /**
     * Sets the stored and display paths together, so the display getter does not return a display
     * path left over from an older stored path.
     */
    public void setPhotoAutoUploadAllPath(String path, String displayPath)
    {
        this.photoAutoUploadPath = path;
        this.photoAutoUploadDisplayPath = displayPath;
    }

    public void setNASUid(String id)
    {
        this.nasUid = id;
    }
    public void setFWversoin(String version)
    {
        this.firmwareVersion = version;
    }
    public void setLastConnectAddr(String connectAddr)
    {
        this.lastConnectAddr = connectAddr;
    }
    public void setLastConnectType(int connectType)
    {
        this.lastConnectType = connectType;
    }
    public void setLastConnectPort(String connectPort)
    {
        this.lastConnectPort = connectPort;
    }
    public void setMAC0(String mac0)
    {
        this.mac0 = mac0;
    }
    public void setMacList(ArrayList<String> macList) { this.macList = macList; }
    public void setInternalHttpPort(int port)
    {
        this.internalHttpPort = port;
    }
    public void setInternalHttpsPort(int port)
    {
        this.internalHttpsPort = port;
    }
    public void setExternalHttpPort(int port)
    {
        this.externalHttpPort = port;
    }
    public void setExternalHttpsPort(int port)
    {
        this.externalHttpsPort = port;
    }

    public boolean isEnableAutoUpload()
    {
        return enableAutoUpload;
    }

    public void setEnableAutoUpload(boolean en)
    {
        this.enableAutoUpload = en;
    }

    public String getVlinkId() {
        return vlinkId;
    }

    public void setVlinkId(String vlinkId) {
        // Stores a distinct String copy of the argument; a null argument throws
        // NullPointerException here instead of being stored.
        this.vlinkId = new String(vlinkId);
    }

    public int getMappedLocalPort() {
        return mappedLocalPort;
    }

    public void setMappedLocalPort(int mappedLocalPort) {
        this.mappedLocalPort = mappedLocalPort;
    }

    /**
     * Null or empty maps are ignored and the current map is kept, so this cannot clear the
     * addresses; setLocalIPstring with an empty string does that.
     */
    public void setLocalIP(HashMap<String, String> ips)
    {
        if(ips != null && ips.size() > 0)
            this.local_ips = ips;
    }

    public String getMycloudnas()
    {
        return mycloudnas;
    }

    /**
     * Null is ignored, so the field stays non-null for the case-insensitive comparisons in the
     * duplicate and cloud-name checks.
     */
    public void setMycloudnas(String n)
    {
        if(n != null)
            this.mycloudnas = n;
    }

    public String getDDNS()
    {
        return ddns;
    }

    /**
     * Null is ignored for the same reason as in setMycloudnas.
     */
    public void setDDNS(String ddns)
    {
        if(ddns != null)
            this.ddns = ddns;
    }

    public String getExternalIP()
    {
        return external_ip;
    }

    /**
     * Null is ignored, keeping the exact comparison in the duplicate checks free of null.
     */
    public void setExternalIP(String ip)
    {
        if(ip != null)
            this.external_ip = ip;
    }

    public String getLoginRefresh()
    {
        return loginRefresh;
    }

    public void setLoginRefresh(String refresh)
    {
        this.loginRefresh = refresh;
    }

    public void setSongCacheNumber(int number)
    {
        this.songCacheNumber = number;
    }

    public int getSongCacheNumber()
    {
        return songCacheNumber;
    }

    public void setWebDavPort(String port)
    {
        this.webDavPort= port;
    }

    public String getWebDavPort()
    {
        return webDavPort;
    }

    /**
     * Clears the ports and last-connect data, but leaves the tried-address map and connect list
     * alone; cleanLoginRelatedList empties those. The type becomes 0 and the port becomes the
     * string -1, not the field defaults of -1 and an empty string.
     */
    public void resetLastConnectionInfo()
    {
        this.internalHttpPort = -1;
        this.internalHttpsPort = -1;
        this.externalHttpPort = -1;
        this.externalHttpsPort = -1;
        this.lastConnectType = 0;
        this.lastConnectAddr = "";
        this.lastConnectPort = "-1";
    }

    /**
     * Stamps dateModified with the current time as year/month/day hour:minute:second, using the
     * default time zone and locale. The value is kept as a string, so readers must parse it with
     * the same pattern.
     */
    public void updateModifiedTime()
    {
        Date date = new Date();
        dateModified = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date);
    }

    public String getModifiedTime()
    {
        return dateModified;
    }

    public void setModifiedTime(String time)
    {
        this.dateModified = time;
    }

    public void setIsConfigured(boolean isOk)
    {
        this.isConfigured = isOk;
    }

    public boolean getIsConfigured()
    {
        return isConfigured;
    }

    public void setPreamble(String preamble)
    {
        this.preamble = preamble;
    }

    public String getPreamble()
    {
        return preamble;
    }

    /**
     * Stores the list by reference, not a copy.
     */
    public void setConnectList(ArrayList<String> list)
    {
        this.connectAddressList = list;
    }

    public ArrayList<String> getConnectList()
    {
        return connectAddressList;
    }

    public String getConnectListString()
    {
        return converIPListToString(getConnectList());
    }

    /**
     * Empties the current list in place, so any other object holding the same list, such as one
     * made by the copy constructor, sees it emptied too.
     */
    public void cleanConnectList()
    {
        this.connectAddressList.clear();
    }

    public void setAlreadyTryAddress(HashMap<String, String> list)
    {
        this.alreadyTryAddressList = list;
    }

    /**
     * Stores the address as both key and value.
     */
    public void addAlreadyTryAddress(String address)
    {
        this.alreadyTryAddressList.put(address, address);
    }
    /**
     * The key joins address and port, and the value is the bare address; hostA with 8080 gives key
     * hostA:8080 and value hostA.
     */
    public void addAlreadyTryAddress(String address, String port)
    {
        String key = address + ":" + port;
        this.alreadyTryAddressList.put(key, address);
    }

    public void cleanAlreadyConnectList()
    {
        this.alreadyTryAddressList.clear();
    }

    /**
     * Removes by key, so it only removes entries stored through the one-argument add; an
     * address:port entry stays.
     */
    public void removeAlreadyTryAddress(String address)
    {
        this.alreadyTryAddressList.remove(address);
    }

    /**
     * Rebuilds the same address:port key as the two-argument add, so it only removes entries
     * stored through that overload.
     */
    public void removeAlreadyTryAddress(String address, String port)
    {
        String key = address + ":" + port;
        this.alreadyTryAddressList.remove(key);
    }

    /**
     * Returns the live map.
     */
    public HashMap<String, String> getAlreadytryList()
    {
        return this.alreadyTryAddressList;
    }

    /**
     * Writes only the values, so address:port keys do not appear in the result.
     */
    public String getAlreadyTryListString()
    {
        return converIPListToString(getAlreadytryList());
    }

    /**
     * Scans values, so it finds an address tried with or without a port; after adding hostA with
     * 8080, isAlreadyTry(hostA) is true. Takes time linear in the map's size.
     */
    public boolean isAlreadyTry(String address)
    {
        Iterator<Map.Entry<String, String>> iterator = alreadyTryAddressList.entrySet().iterator();

        while(iterator.hasNext())
        {
            Map.Entry<String, String> mapEntry = iterator.next();
            if ( mapEntry.getValue().equals(address) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans keys for the address:port form, so only entries added through the two-argument
     * overload match; after adding only hostA with 8080, isAlreadyTry(hostA, 443) is false and
     * isAlreadyTry(hostA, 8080) is true.
     */
    public boolean isAlreadyTry(String address, String port)
    {
        String key = address + ":" + port;
        Iterator<Map.Entry<String, String>> iterator = alreadyTryAddressList.entrySet().iterator();

        while(iterator.hasNext())
        {
            Map.Entry<String, String> mapEntry = iterator.next();
            if ( mapEntry.getKey().equals(key) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins only the values, each followed by a semicolon, in HashMap iteration order; an entry
     * keyed by address:port is written as its bare address. An empty map gives an empty string.
     */
    public String converIPListToString(HashMap<String, String> list)
    {
        String ipListString = "";
        Iterator iterator = list.entrySet().iterator();

        while(iterator.hasNext())
        {
            Map.Entry<String, String> mapEntry = (Map.Entry) iterator.next();
            ipListString += mapEntry.getValue() + ";";
        }

        return ipListString;
    }

    /**
     * Keeps list order and duplicates; [hostA, hostB] becomes hostA;hostB;.
     */
    public String converIPListToString(ArrayList<String> list)
    {
        String listString = "";
        Iterator iterator = list.iterator();
        while(iterator.hasNext())
        {
            String address = (String)iterator.next();
            listString += address + ";";
        }
        return listString;
    }

    /**
     * Splits on semicolons and stores each piece as both key and value, so duplicates collapse
     * into one entry: hostA;hostA; yields one entry. String.split drops trailing empty pieces, so
     * hostA;hostB; yields two. Null, empty input or a string of only separators yields an empty
     * map.
     */
    public HashMap<String, String> converStringToIPList(String address)
    {
        HashMap<String, String> newList = new HashMap<String, String>();

        if(address == null || address.isEmpty())
            return newList;

        String oldString = address;
        String[] newStrings = oldString.split(";");

        for(int i = 0;i < newStrings.length;i++)
        {
            newList.put(newStrings[i], newStrings[i]);
        }

        if(newList.size() == 0)
        {
            String newString = oldString.replaceAll(";", "");
            if(!newString.equals(""))
            {
                newList.put(newString, newString);
            }
        }
        return newList;
    }

    /**
     * Treats commas as separators too, so hostA,hostB;hostC gives three elements in order, with
     * duplicates kept. Empty input returns an empty list.
     */
    public ArrayList<String> converStringToIPArrayList(String addressString)
    {
        ArrayList<String> newList = new ArrayList<String>();

        if(addressString.isEmpty())
            return newList;

        String oldString = addressString.replaceAll(",", ";");
        String[] newStrings = oldString.split(";");

        for(int i = 0;i < newStrings.length;i++)
        {
            newList.add(newStrings[i]);
        }

        if(newList.size() == 0)
        {
            newList.add(oldString);
        }

        return newList;
    }

    /**
     * Splits on semicolons only, so a comma stays inside an element, unlike the address list
     * parser. Empty input returns an empty list.
     */
    public ArrayList<String> converStringToMacArrayList(String addressString)
    {
        ArrayList<String> newList = new ArrayList<String>();

        if(addressString.isEmpty())
            return newList;

        String oldString = addressString;
        String[] newStrings = oldString.split(";");

        for(int i = 0;i < newStrings.length;i++)
        {
            newList.add(newStrings[i]);
        }

        if(newList.size() == 0)
        {
            newList.add(oldString);
        }

        return newList;
    }

    /**
     * Joins the same way as the list overload of converIPListToString, each element followed by a
     * semicolon.
     */
    public String converMacListToString(ArrayList<String> list)
    {
        String listString = "";
        Iterator iterator = list.iterator();
        while(iterator.hasNext())
        {
            String address = (String)iterator.next();
            listString += address + ";";
        }
        return listString;
    }

    public boolean isRememberLoginFirstPriority()
    {
        return rememberLoginFirstPriority;
    }

    public void setRememberLoginFirstPriority(boolean rememberLoginFirstPriority)
    {
        this.rememberLoginFirstPriority = rememberLoginFirstPriority;
    }

    public int getLoginFirstPriority()
    {
        return loginFirstPriority;
    }

    public void setLoginFirstPriority(int loginFirstPriority)
    {
        this.loginFirstPriority = loginFirstPriority;
    }


    /**
     * Tells whether host already appears among this entry's other addresses. The cloud domain
     * suffix is appended to host only when the helper allows it and the result equals the stored
     * cloud name; otherwise an address the helper reports as IPv6 goes through appendIPV6. The
     * result is compared exactly with each local address value, case-insensitively with the cloud
     * name and dynamic DNS, and exactly with the external address.
     */
    public boolean hasDuplicateHostInfo()
    {
        String checkName = this.host;

        // An empty host skips this step and then matches whichever of the cloud name, dynamic DNS
        // or external address is also empty, as each is by default.
        if(!checkName.isEmpty())
        {
            if(QCL_QNAPCommonResource.canAppendMyqnapcloud(checkName) && mycloudnas.equals(this.host + ".myqnapcloud.com"))
            {
                checkName = this.host + ".myqnapcloud.com";
            }
            else
            {
                if(QCL_QNAPCommonResource.isIPV6(checkName))
                    checkName = QCL_QNAPCommonResource.appendIPV6(this.host);
            }
        }

        Iterator<Map.Entry<String, String>> iterator = getLocalIP().entrySet().iterator();

        while(iterator.hasNext())
        {
            Map.Entry<String, String> mapEntry = iterator.next();
            if ( mapEntry.getValue().equals(checkName) )
            {
                return true;
            }
        }
        if(checkName.compareToIgnoreCase(mycloudnas) == 0)
        {
            return true;
        }
        if(checkName.compareToIgnoreCase(ddns) == 0)
        {
            return true;
        }
        if(checkName.compareTo(external_ip) == 0)
            return true;

        return false;
    }

    /**
     * Classifies which address field host duplicates, returning 1 for a local address, 3 for a
     * cloud name, 7 for dynamic DNS, 2 for the external address and 0 for none. The checks run in
     * that order and the first match wins.
     */
    public int getDuplicateHostInfoType()
    {
        String checkName = this.host;

        if(!checkName.isEmpty())
        {
            // Unlike hasDuplicateHostInfo, the suffix is appended whenever the helper allows it,
            // without checking the stored cloud name. The name then contains the suffix, so code 3
            // follows unless a local address equals it first.
            if(QCL_QNAPCommonResource.canAppendMyqnapcloud(checkName))
                checkName = this.host + ".myqnapcloud.com";
            else
            {
                if(QCL_QNAPCommonResource.isIPV6(checkName))
                    checkName = QCL_QNAPCommonResource.appendIPV6(this.host);
            }
        }

        Iterator<Map.Entry<String, String>> iterator = getLocalIP().entrySet().iterator();

        while(iterator.hasNext())
        {
            Map.Entry<String, String> mapEntry = iterator.next();
            if ( mapEntry.getValue().compareTo(checkName) == 0 )
            {
                return 1;
            }
        }

        // Matches the stored cloud name, ignoring case, or any name whose lower-case form contains
        // the cloud domain suffix.
        if(checkName.compareToIgnoreCase(mycloudnas) == 0 || checkName.toLowerCase().contains(".myqnapcloud.com"))
        {
            return 3;
        }
        // The helper's dynamic-DNS check can classify a name even when it differs from the stored
        // ddns.
        if(checkName.compareToIgnoreCase(ddns) == 0 || QCL_QNAPCommonResource.checkIsDDNS(checkName))
        {
            return 7;
        }
        if(checkName.compareTo(external_ip) == 0)
            return 2;
        return 0;
    }

    public void setTutkTunnelIP(String IP)
    {
        this.tutkTunnelIP = IP;
    }

    public String getTutkTunnelIP()
    {
        return this.tutkTunnelIP;
    }

    public void setSystemPort(String port)
    {
        this.systemPort = port;
    }

    public String getSystemPort()
    {
        return this.systemPort;
    }

    public void setSystemSSLPort(String port)
    {
        this.systemSSLPort = port;
    }

    public String getSystemSSLPort()
    {
        return this.systemSSLPort;
    }

    public void setWebPort(String port)
    {
        this.webPort = port;
    }

    public String getWebPort()
    {
        return this.webPort;
    }

    public void setWebSSLPort(String port)
    {
        this.webSSLPort = port;
    }

    public String getWebSSLPort()
    {
        return this.webSSLPort;
    }

    /**
     * Only the exact string 1 counts; 0, an empty string or true all return false.
     */
    public boolean isSSL()
    {
        if (useSSL.equals("1"))
        {
            return true;
        }

        return false;
    }

    /**
     * True when this entry and the other resolve to the same cloud name, ignoring case. If the
     * helper recognises this host (with the suffix appended where allowed) as a cloud name, it is
     * compared with the other entry's full host name and its stored cloud name. Then, if the
     * other's stored cloud name qualifies, the two stored cloud names are compared. A null server
     * returns false.
     */
    public boolean hasSameCloudLinkName(QCL_Server server)
    {
        if(server == null)
            return false;

        String nowServerHost = this.host;
        if(!nowServerHost.isEmpty())
        {
            if(QCL_QNAPCommonResource.canAppendMyqnapcloud(nowServerHost))
                nowServerHost = this.host + ".myqnapcloud.com";
        }

        // Taken from the shared helper rather than the other entry's raw host field.
        String anotherServerName = QCL_QNAPCommonResource.getFullHostName(server);

        if(QCL_QNAPCommonResource.checkHasQNAPcloudName(nowServerHost))
        {
            if(nowServerHost.toLowerCase().equals(anotherServerName.toLowerCase()))
            {
                return true;
            }
            else if(nowServerHost.toLowerCase().equals(server.getMycloudnas().toLowerCase()))
            {
                return true;
            }
        }

        // Runs even when the first block found no match, so two entries with different hosts but
        // the same stored cloud name still count as the same.
        if(QCL_QNAPCommonResource.checkHasQNAPcloudName(server.getMycloudnas()))
        {
            if(this.getMycloudnas().toLowerCase().equals(server.getMycloudnas().toLowerCase()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Treats a missing MAC on either side as compatible: an empty mac0 on this entry or the other
     * returns true. Otherwise the two strings must match exactly, case included. A null server
     * returns false.
     */
    public boolean hasEmptyOrSameMacAddress(QCL_Server server)
    {
        if(server == null)
            return false;

        if(this.getMAC0().isEmpty())
            return true;

        if(server.getMAC0().isEmpty())
            return true;

        boolean isNotEmptyMacAddress = (server.getMAC0().length() > 0 && this.getMAC0().length() > 0);
        return isNotEmptyMacAddress && server.getMAC0().equals(this.getMAC0());
    }

    public String getFileStationAppVersion()
    {
        return fileStationAppVersion;
    }

    public void setFileStationAppVersion(String fileStationAppVersion) {
        this.fileStationAppVersion = fileStationAppVersion;
    }

    public String getMusicStationAppVersion() {
        return musicStationAppVersion;
    }

    public void setMusicStationAppVersion(String musicStationAppVersion) {
        this.musicStationAppVersion = musicStationAppVersion;
    }

    public String getPhotoStationAppVersion() {
        return photoStationAppVersion;
    }

    public void setPhotoStationAppVersion(String photoStationAppVersion) {
        this.photoStationAppVersion = photoStationAppVersion;
    }

    public boolean getIsSecureWebEnable()
    {
        return isSecureWebEnable;
    }

    public void setIsSecureWebEnable(boolean secureWebEnable)
    {
        this.isSecureWebEnable = secureWebEnable;
    }

    public boolean getIsSecureAdminEnable()
    {
        return isSecureAdminEnable;
    }

    public void setIsSecureAdminEnable(boolean isEnable)
    {
        this.isSecureAdminEnable = isEnable;
    }



    public String getModelName()
    {
        return modelName;
    }

    public void setModelName(String model)
    {
        this.modelName = model;
    }

    public String getInternalModelName()
    {
        return internalModelName;
    }

    public void setInternalModelName(String name)
    {
        this.internalModelName = name;
    }

    public String getDisplayModelName()
    {
        return displayModelName;
    }

    public void setDisplayModelName(String name)
    {
        this.displayModelName = name;
    }

    public boolean isQGenie()
    {
        return isQGenie;
    }

    public void setIsQGenie(boolean isQGenie)
    {
        this.isQGenie = isQGenie;
    }

    public boolean isGuestLogin()
    {
        return isGuestLogin;
    }

    public void setIsGuestLogin(boolean isGuest)
    {
        this.isGuestLogin = isGuest;
    }

    public int getBattery()
    {
        return battery;
    }

    public void setBattery(int battery)
    {
        this.battery = battery;
    }

    public boolean isCharging()
    {
        return charging;
    }

    public void setCharging(boolean charging)
    {
        this.charging = charging;
    }

    public boolean isUseAutoPort()
    {
        return useAutoPort;
    }

    public void setUseAutoPort(boolean auto)
    {
        this.useAutoPort = auto;
    }

    public String getUserInputInternalPort()
    {
        return this.userInputInternalPort;
    }

    public void setUserInputInternalPort(String port)
    {
        this.userInputInternalPort = port;
    }

    public String getUserInputExternalPort()
    {
        return this.userInputExternalPort;
    }

    public void setUserInputExternalPort(String port)
    {
        this.userInputExternalPort = port;
    }

    public int getHostUseInputPortMode()
    {
        return hostUseInputPortMode;
    }

    public void setHostUseInputPortMode(int mode)
    {
        this.hostUseInputPortMode = mode;
    }

    public boolean isUnknownDomainIP()
    {
        return unknownDomainIP;
    }
    public void setUnknownDomainIP(boolean isTrue)
    {
        this.unknownDomainIP = isTrue;
    }
    public boolean isSameNasConfirmSuccess()
    {
        return sameNasConfirmSuccess;
    }
    public void setSameNasConfirmSuccess(boolean isTrue)
    {
        this.sameNasConfirmSuccess = isTrue;
    }
    public boolean isSystemCmdProcessFailed()
    {
        return systemCmdProcessFailed;
    }
    public void setSystemCmdProcessFailed(boolean isTrue)
    {
        this.systemCmdProcessFailed = isTrue;
    }
    public boolean isUserHome()
    {
        return userHome;
    }
    public void setUserHome(boolean isTrue)
    {
        this.userHome = isTrue;
    }

    public boolean isOpeninServer()
    {
        return isOpeninServer;
    }
    public void setOpeninServer(boolean isOpeninServer)
    {
        this.isOpeninServer = isOpeninServer;
    }
    public String getOpeninUploadPath()
    {
        return openinUploadPath;
    }
    /**
     * Same fallback rule as the other display-path getters, applied to the open-in upload path.
     */
    public String getDisplayOpeninUploadPath()
    {
        String defaultOpeninUploadPath = openinUploadPath.replace("/home/.Qsync", "/Qsync");

        String displayOpeninUploadPath = this.openinUploadDisplayPath;

        if ( displayOpeninUploadPath == null || displayOpeninUploadPath.isEmpty() )
            return defaultOpeninUploadPath;
        else
            return displayOpeninUploadPath;
    }

    /**
     * Leaves the display path as it is; getDisplayOpeninUploadPath keeps preferring a non-empty
     * display path over one derived from this value.
     */
    public void setOpeninUploadPath(String path)
    {
        this.openinUploadPath = path;
    }
    public boolean isSslCertificatePass()
    {
        return sslCertificatePass;
    }
    public void setSslCertificatePass(boolean sslCertificatePass)
    {
        this.sslCertificatePass = sslCertificatePass;
    }

    public boolean isHasSSLLoginPass()
    {
        return hasSSLLoginPass;
    }

    public void setHasSSLLoginPass(boolean hasSSLLoginPass)
    {
        this.hasSSLLoginPass = hasSSLLoginPass;
    }

    public boolean isRecycle()
    {
        return recycle;
    }
    public void setRecycle(boolean recycle)
    {
        this.recycle = recycle;
    }
    public String getQtoken()
    {
        return qtoken;
    }

    public void setQtoken(String qtoken)
    {
        this.qtoken = qtoken;
    }

    public String getGroupUID()
    {
        return groupUID;
    }

    public void setGroupUID(String groupUID)
    {
        this.groupUID = groupUID;
    }

    public String getPlatform()    {
        return platform;
    }
    public void setPlatform( String strPlatform)    {
        this.platform = strPlatform;
    }
    public boolean isTVRemoteServer()
    {
        return isTVRemoteServer;
    }

    public void setTVRemoteServer(boolean TVRemoteServer)
    {
        this.isTVRemoteServer = TVRemoteServer;
    }
    public String getNasUserId()
    {
        return nasUserId;
    }

    public void setNasUserId(String nasUserId)
    {
        this.nasUserId = nasUserId;
    }
    /**
     * Empties both collections in place, so any object sharing them sees them emptied;
     * resetLastConnectionInfo does not touch them.
     */
    public void cleanLoginRelatedList()
    {
        this.cleanAlreadyConnectList();
        this.cleanConnectList();
    }

    public boolean isQsyncFolderEnable()
    {
        return isQsyncFolderEnable;
    }

    public void setQsyncFolderEnable(boolean isQsyncFolderEnable)
    {
        this.isQsyncFolderEnable = isQsyncFolderEnable;
    }

    public String getQsyncVersion()
    {
        return qsyncVersion;
    }

    public void setQsyncVersion(String qsyncVersion)
    {
        this.qsyncVersion = qsyncVersion;
    }

    public boolean isDeviceWiped()
    {
        return deviceWiped;
    }

    public void setDeviceWiped( boolean deviceWiped )
    {
        this.deviceWiped = deviceWiped;
    }
    /**
     * True only when the TV remote flag is set and host equals the shared static host name
     * exactly; that name starts as localhost, and a difference in case gives false.
     */
    public boolean isTVRemoteByAuto()
    {
        return isTVRemoteServer && host.equals(QTS_HOST);
    }

    public boolean isNewServer()
    {
        return isNewServer;
    }
    public void setIsNewServer(boolean isNewServer)
    {
        this.isNewServer = isNewServer;
    }

    public boolean isSupportSleepMode()
    {
        return isSupportSleepMode;
    }

    public void setIsSupportSleepMode(boolean isSupportSleepMode)
    {
        this.isSupportSleepMode = isSupportSleepMode;
    }


    /**
     * These five fields are not parcelled, not copied by the copy constructor and have no Builder
     * setter, so a parcel round trip, a copy or a build returns them to these defaults.
     */
    private int mSettingID = -1;
    private String mHappyGetList = "";
    private String nasAuthSid = "";
    private String dsAuthSid = "";
    private boolean isTrialVersion = false;

    public int getSettingID() {
        return mSettingID;
    }

    public void setSettingID(int settingID) {
        this.mSettingID = settingID;
    }

    public String getHappyGetList() {
        return mHappyGetList;
    }

    public void setHappyGetList(String happyGetList) {
        this.mHappyGetList = happyGetList;
    }

    public String getNasAuthSid() {
        return nasAuthSid;
    }

    public void setNasAuthSid(String nasAuthSid) {
        this.nasAuthSid = nasAuthSid;
    }

    public String getDsAuthSid() {
        return dsAuthSid;
    }

    public void setDsAuthSid(String dsAuthSid) {
        this.dsAuthSid = dsAuthSid;
    }

    public boolean isTrialVersion() {
        return isTrialVersion;
    }

    public void setTrialVersion(boolean trialVersion) {
        this.isTrialVersion = trialVersion;
    }

    public boolean isMonitorFolderServer()
    {
        return isMonitorFolderServer;
    }
    public void setMonitorFolderServer(boolean isMonitorFolderServer)
    {
        this.isMonitorFolderServer = isMonitorFolderServer;
    }
    public String getMonitorFolderUploadPath()
    {
        return monitorFolderAutoUploadPath;
    }

    /**
     * Changes only the stored path; a non-empty display path set earlier keeps winning in
     * getDisplayMonitorFolderUploadPath.
     */
    public void setMonitorFolderUploadPath(String monitorFolderUploadPath)
    {
        this.monitorFolderAutoUploadPath = monitorFolderUploadPath;
    }

    /**
     * Sets both paths at once, so the display getter does not return a display path left over from
     * an older stored path.
     */
    public void setMonitorFolderUploadAllPath(String path, String displayPath)
    {
        this.monitorFolderAutoUploadPath = path;
        this.monitorFolderAutoUploadDisplayPath = displayPath;
    }

    public String getMonitorFolderUploadDisplayPath()
    {
        return monitorFolderAutoUploadDisplayPath;
    }

    public void setMonitorFolderUploadDisplayPath(String displayPath)
    {
        this.monitorFolderAutoUploadDisplayPath = displayPath;
    }

    public String getOpeninUploadDisplayPath()
    {
        return openinUploadDisplayPath;
    }

    public void setOpeninUploadDisplayPath(String displayPath)
    {
        this.openinUploadDisplayPath = displayPath;
    }

    public int getStationType()
    {
        return stationType;
    }

    public void setStationType(int type)
    {
        this.stationType = type;
    }

    //QIDS
    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public int getCloudDeviceBelongType()
    {
        return cloudDeviceBelongType;
    }

    public void setCloudDeviceBelongType(int type)
    {
        this.cloudDeviceBelongType = type;
    }

    public String getQid()
    {
        return qid;
    }

    public void setQid(String qid)
    {
        this.qid = qid;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken)
    {
        this.refreshToken = refreshToken;
    }

    public String getCuid()
    {
        return cuid;
    }

    public void setCuid(String cuid)
    {
        this.cuid = cuid;
    }

    /**
     * Clears the account identity, both tokens and the device id, and sets the belong type back to
     * none; cuid is kept.
     */
    public void resetQIDInfo()
    {
        this.qid = "";
        this.accessToken = "";
        this.refreshToken = "";
        this.deviceId = "";
        this.cloudDeviceBelongType = CLOUD_DEVICE_TYPE_NONE;
    }

    public void setTryDefaultPort(boolean tryDefaultPort)
    {
        this.tryDefaultPort = tryDefaultPort;
    }

    public boolean getTryDefaultPort()
    {
        return this.tryDefaultPort;
    }

    /**
     * Mirrors the outer fields and their defaults, so build() can copy them one to one through the
     * private constructor. Setters return the builder for chaining, except setQsyncVersion, which
     * returns nothing and must be called as its own statement. There are no setters for qid,
     * deviceId, the two tokens or the belong type, so built objects keep those defaults.
     */
    public static class Builder
    {
        // HEADER
        private String ID = "";
        private String uniqueID = "";
        private String pairID = "";
        private String name = "";
        private String host = "";
        private String username = "";
        private String password = "";
        /**
         * These defaults match the outer class field for field; changing one set without the other
         * makes built objects start differently from constructed ones.
         */
        private String port = "8080";

        // Data
        private String webDavPort = "80";
        private String doRememberPassword = "1"; /** "1" remember, "0" not **/
        private String useSSL = "0"; /** "1" ssl, "0" not **/
        private HashMap<String, String> local_ips = new HashMap<String, String>();
        private String mycloudnas = "";
        private String ddns = "";
        private String external_ip = "";
        private String loginRefresh = "";
        private boolean enableAutoUpload = false;
        private int songCacheNumber = 500;
        private String dateModified = "";
        private String photoAutoUploadPath = "";
        private boolean isConfigured = false;
        private String vlinkId = "";
        private int mappedLocalPort = -1;
        private String preamble = "";
        private String nasUid = "";
        private String firmwareVersion = "";
        private String mac0 = "";
        private ArrayList<String> macList = new ArrayList<String>();
        private int internalHttpPort = -1;
        private int internalHttpsPort = -1;
        private int externalHttpPort = -1;
        private int externalHttpsPort = -1;
        private String lastConnectAddr = ""; /** connect address **/
        private String lastConnectPort = ""; /** connect port **/

        private HashMap<String, String> alreadyTryAddressList = new HashMap<String, String>(); /** add ip while try connect IP, reset while login start **/
        private ArrayList<String> connectAddressList = new ArrayList<String>(); /** add every ip while success ping, reset while login start **/
        private int lastConnectType = -1;
        private boolean rememberLoginFirstPriority = false;
        private int loginFirstPriority = 0;
        private String tutkTunnelIP = "127.0.0.1";
        private String systemPort = "8080";
        private String systemSSLPort = "443";
        private String webPort = "80";
        private String webSSLPort = "8081";
        private String fileStationAppVersion = "";
        private String musicStationAppVersion = "";
        private String photoStationAppVersion = "";
        private boolean isSecureWebEnable = false;
        private boolean isSecureAdminEnable = false;
        private String modelName = "";
        private String internalModelName = "";
        private String displayModelName = "";
        private boolean isQGenie = false;
        private boolean isGuestLogin = false;
        private int battery = 100;
        private boolean charging = true;
        private boolean useAutoPort = true;
        private String userInputInternalPort = "8080";
        private String userInputExternalPort = "8080";
        private int hostUseInputPortMode = INTERNAL_PORT_FIRST;
        private boolean unknownDomainIP = true;
        private boolean sameNasConfirmSuccess = false;
        private boolean systemCmdProcessFailed = false;
        private boolean userHome = true;
        private boolean isOpeninServer = false;
        private String openinUploadPath = "";
        private boolean sslCertificatePass = false;
        private boolean recycle = false;

        private int pairStatus = 0;
        private int unpairStatus = 0;
        private boolean needToUpdatePairAtNextLogin = false;
        private boolean hasSSLLoginPass = false;
        private String qtoken = "";
        private String groupUID = "";

        private String platform="";
        private boolean isTVRemoteServer = false;
        private String nasUserId =  "";
        private boolean isQsyncFolderEnable = false;
        private String qsyncVersion = "";
        private boolean deviceWiped = false; // unbind and reset
        private boolean isNewServer = true;
        private boolean isSupportSleepMode = false;

        private boolean isMonitorFolderServer = false;
        private String monitorFolderAutoUploadPath = "";
        private int stationType = 0;

        private String photoAutoUploadDisplayPath = "";
        private String monitorFolderAutoUploadDisplayPath = "";
        private String openinUploadDisplayPath = "";

        //QIDS
        private String qid = "";
        private int cloudDeviceBelongType = -1;
        private String deviceId = "";
        private String accessToken = "";
        private String refreshToken = "";
        private String cuid = "";

        private boolean tryDefaultPort = false;

        public Builder()
        {

        }

        public Builder setID(String id)
        {
            this.ID = id;
            return this;
        }

        public Builder setName(String n)
        {
            this.name = n;
            return this;
        }

        public Builder setHost(String h)
        {
            this.host = h;
            return this;
        }

        public Builder setUsername(String un)
        {
            this.username = un;
            return this;
        }

        public Builder setPassword(String pwd)
        {
            this.password = pwd;
            return this;
        }

        public Builder setPort(String port)
        {
            this.port = port;
            return this;
        }

        public Builder setWebDavPort(String pwd)
        {
            this.webDavPort = pwd;
            return this;
        }

        public Builder setDoRememberPassword(String doRememberPassword)
        {
            this.doRememberPassword = doRememberPassword;
            return this;
        }

        /**
         * Pass 1 for SSL and 0 for none; the built object's isSSL checks for exactly 1.
         */
        public Builder setUseSSL(String ssl)
        {
            this.useSSL = ssl;
            return this;
        }

        /**
         * Stored by reference, so the built object shares this map with the caller.
         */
        public Builder setLocal_ips(HashMap<String, String> local_ips)
        {
            this.local_ips = local_ips;
            return this;
        }

        public Builder setMycloudnas(String mycloudnas)
        {
            this.mycloudnas = mycloudnas;
            return this;
        }

        public Builder setDdns(String ddns)
        {
            this.ddns = ddns;
            return this;
        }

        public Builder setExternal_ip(String external_ip)
        {
            this.external_ip = external_ip;
            return this;
        }

        public Builder setLoginRefresh(String loginRefresh)
        {
            this.loginRefresh = loginRefresh;
            return this;
        }

        public Builder setEnableAutoUpload(boolean enable)
        {
            this.enableAutoUpload = enable;
            return this;
        }

        public Builder setSongCacheNumber(int songCacheNumber)
        {
            this.songCacheNumber = songCacheNumber;
            return this;
        }

        public Builder setDateModified(String dateModified)
        {
            this.dateModified = dateModified;
            return this;
        }

        public Builder setPhotoAutoUploadPath(String path)
        {
            this.photoAutoUploadPath = path;
            return this;
        }

        public Builder setPhotoAutoUploadDisplayPath(String path)
        {
            this.photoAutoUploadDisplayPath = path;
            return this;
        }

        public Builder setConfigured(boolean isConfigured)
        {
            this.isConfigured = isConfigured;
            return this;
        }

        public Builder setVlinkId(String vlinkId)
        {
            this.vlinkId = vlinkId;
            return this;
        }

        public Builder setMappedLocalPort(int mappedLocalPort)
        {
            this.mappedLocalPort = mappedLocalPort;
            return this;
        }

        public Builder setPreamble(String preamble)
        {
            this.preamble = preamble;
            return this;
        }

        public Builder setNasUid(String nasUid)
        {
            this.nasUid = nasUid;
            return this;
        }

        public Builder setFirmwareVersion(String firmwareVersion)
        {
            this.firmwareVersion = firmwareVersion;
            return this;
        }

        public Builder setMac0(String mac0)
        {
            this.mac0 = mac0;
            return this;
        }

        public Builder setMacList(ArrayList<String> macList)
        {
            this.macList = macList;
            return this;
        }

        public Builder setInternalHttpPort(int internalHttpPort)
        {
            this.internalHttpPort = internalHttpPort;
            return this;
        }

        public Builder setInternalHttpsPort(int internalHttpsPort)
        {
            this.internalHttpsPort = internalHttpsPort;
            return this;
        }

        public Builder setExternalHttpPort(int externalHttpPort)
        {
            this.externalHttpPort = externalHttpPort;
            return this;
        }

        public Builder setExternalHttpsPort(int externalHttpsPort)
        {
            this.externalHttpsPort = externalHttpsPort;
            return this;
        }

        public Builder setLastConnectAddr(String lastConnectAddr)
        {
            this.lastConnectAddr = lastConnectAddr;
            return this;
        }

        public Builder setLastConnectPort(String lastConnectPort)
        {
            this.lastConnectPort = lastConnectPort;
            return this;
        }

        public Builder setAlreadyTryAddressList(HashMap<String, String> alreadyTryAddressList)
        {
            this.alreadyTryAddressList = alreadyTryAddressList;
            return this;
        }

        public Builder setConnectAddressList(ArrayList<String> connectAddressList)
        {
            this.connectAddressList = connectAddressList;
            return this;
        }

        public Builder setLastConnectType(int lastConnectType)
        {
            this.lastConnectType = lastConnectType;
            return this;
        }

        public Builder setRememberLoginFirstPriority(boolean rememberLoginFirstPriority)
        {
            this.rememberLoginFirstPriority = rememberLoginFirstPriority;
            return this;
        }

        public Builder setLoginFirstPriority(int loginFirstPriority)
        {
            this.loginFirstPriority = loginFirstPriority;
            return this;
        }

        public Builder setTutkTunnelIP(String tutkTunnelIP)
        {
            this.tutkTunnelIP = tutkTunnelIP;
            return this;
        }

        public Builder setSystemPort(String systemPort)
        {
            this.systemPort = systemPort;
            return this;
        }

        public Builder setSystemSSLPort(String systemSSLPort)
        {
            this.systemSSLPort = systemSSLPort;
            return this;
        }

        public Builder setWebPort(String webPort)
        {
            this.webPort = webPort;
            return this;
        }

        public Builder setWebSSLPort(String webSSLPort)
        {
            this.webSSLPort = webSSLPort;
            return this;
        }

        public Builder setFileStationAppVersion(String fileStationAppVersion)
        {
            this.fileStationAppVersion = fileStationAppVersion;
            return this;
        }

        public Builder setMusicStationAppVersion(String musicStationAppVersion)
        {
            this.musicStationAppVersion = musicStationAppVersion;
            return this;
        }

        public Builder setPhotoStationAppVersion(String photoStationAppVersion)
        {
            this.photoStationAppVersion = photoStationAppVersion;
            return this;
        }

        public Builder setIsSecureWebEnable(boolean secureWebEnable)
        {
            this.isSecureWebEnable = secureWebEnable;
            return this;
        }

        public Builder setIsSecureAdminEnable(boolean isEnable)
        {
            this.isSecureAdminEnable = isEnable;
            return this;
        }

        public Builder setModelName(String modelName)
        {
            this.modelName = modelName;
            return this;
        }

        public Builder setInternalModelName(String internalModelName)
        {
            this.internalModelName = internalModelName;
            return this;
        }

        public Builder setDisplayModelName(String modelName)
        {
            this.displayModelName = modelName;
            return this;
        }

        public Builder setIsQGenie(boolean isQGenie)
        {
            this.isQGenie = isQGenie;
            return this;
        }

        public Builder setIsGuestLogin(boolean isGuest)
        {
            this.isGuestLogin = isGuest;
            return this;
        }

        public Builder setBattery(int battery)
        {
            this.battery = battery;
            return this;
        }

        public Builder setCharging(boolean charging)
        {
            this.charging = charging;
            return this;
        }

        public Builder setUseAutoPort(boolean auto)
        {
            this.useAutoPort = auto;
            return this;
        }

        public Builder setUserInputInternalPort(String port)
        {
            this.userInputInternalPort = port;
            return this;
        }

        public Builder setUserInputExternalPort(String port)
        {
            this.userInputExternalPort = port;
            return this;
        }

        /**
         * Takes one of the *_PORT_* constants; it only affects equals(QCL_Server) while auto port
         * is off.
         */
        public Builder setHostUseInputPortMode(int mode)
        {
            this.hostUseInputPortMode = mode;
            return this;
        }

        public Builder setUnknownDomainIP(boolean isTrue)
        {
            this.unknownDomainIP = isTrue;
            return this;
        }
        public Builder setSameNasConfirmSuccess(boolean isTrue)
        {
            this.sameNasConfirmSuccess = isTrue;
            return this;
        }
        public Builder setSystemCmdProcessFailed(boolean isTrue)
        {
            this.systemCmdProcessFailed = isTrue;
            return this;
        }
        public Builder setUserHome(boolean isTrue)
        {
            this.userHome = isTrue;
            return this;
        }

        public Builder setIsOpeninServer(boolean isOpeninServer)
        {
            this.isOpeninServer = isOpeninServer;
            return this;
        }
        public Builder setOpeninUploadPath(String path)
        {
            this.openinUploadPath = path;
            return this;
        }
        public Builder setSslCertificatePass(boolean sslCertificatePass)
        {
            this.sslCertificatePass = sslCertificatePass;
            return this;
        }

        /**
         * If this stays empty, the built object's getUniqueID returns its ID instead.
         */
        public Builder setUniqueID(String id)
        {
            this.uniqueID = id;
            return this;
        }

        public Builder setPairID(String pairID)
        {
            this.pairID = pairID;
            return this;
        }
        public Builder setRecycle(boolean recycle)
        {
            this.recycle = recycle;
            return this;
        }

        public Builder setPairStatus(int pairStatus)
        {
            this.pairStatus = pairStatus;
            return this;
        }

        public Builder setUnpairStatus(int unpairStatus)
        {
            this.unpairStatus = unpairStatus;
            return this;
        }

        public Builder setUpdatePairAtNextLogin(boolean needToUpdatePairAtNextLogin)
        {
            this.needToUpdatePairAtNextLogin = needToUpdatePairAtNextLogin;
            return this;
        }

        public Builder setHasSSLLoginPass(boolean hasSSLLoginPass)
        {
            this.hasSSLLoginPass = hasSSLLoginPass;
            return this;
        }

        public Builder setQtoken(String qtoken)
        {
            this.qtoken = qtoken;
            return this;
        }

        public Builder setGroupUID(String groupUID)
        {
            this.groupUID = groupUID;
            return this;
        }

        public Builder setPlatform(String platform)    {
            this.platform = platform;
            return this;
        }

        public Builder setTVRemoteServer(boolean TVRemoteServer)
        {
            this.isTVRemoteServer = TVRemoteServer;
            return this;
        }

        public Builder setNasUserId(String nasUserId)
        {
            this.nasUserId = nasUserId;
            return this;
        }
        public Builder setQsyncFolderEnable(boolean enable)
        {
            this.isQsyncFolderEnable = enable;
            return this;
        }

        /**
         * Returns void, so it ends a chain; call it as a separate statement on the builder.
         */
        public void setQsyncVersion(String qsyncVersion)
        {
            this.qsyncVersion = qsyncVersion;
        }

        public Builder setDeviceWiped(boolean deviceWiped)
        {
            this.deviceWiped = deviceWiped;
            return this;
        }

        public Builder setIsNewServer(boolean isNewServer)
        {
            this.isNewServer = isNewServer;
            return this;
        }
        public Builder setIsSupportSleepMode(boolean isSupportSleepMode)
        {
            this.isSupportSleepMode = isSupportSleepMode;
            return this;
        }

        public Builder setIsMonitorFolderServer(boolean isMonitorFolderServer)
        {
            this.isMonitorFolderServer = isMonitorFolderServer;
            return this;
        }
        public Builder setMonitorFolderAutoUploadPath(String monitorFolderAutoUploadPath)
        {
            this.monitorFolderAutoUploadPath = monitorFolderAutoUploadPath;
            return this;
        }
        public Builder setMonitorFolderAutoUploadDisplayPath(String displayPath)
        {
            this.monitorFolderAutoUploadDisplayPath = displayPath;
            return this;
        }
        public Builder setOpeninUploadDisplayPath(String displayPath)
        {
            this.openinUploadDisplayPath = displayPath;
            return this;
        }
        public Builder setStationType(int stationType)
        {
            this.stationType = stationType;
            return this;
        }
        public Builder setCuid(String cuid)
        {
            this.cuid = cuid;
            return this;
        }

        /**
         * Each call makes a new object but hands over the same collection instances, so two
         * objects built from one builder share their maps and lists.
         */
        public QCL_Server build()
        {
            return new QCL_Server(this);
        }

        public Builder setTryDefaultPort(boolean tryDefaultPort)
        {
            this.tryDefaultPort = tryDefaultPort;
            return this;
        }
    }

    /**
     * Copies every builder field one to one; collections are shared, not copied.
     */
    private QCL_Server(Builder builder)
    {
        this.ID = builder.ID;
        this.uniqueID = builder.uniqueID;
        this.pairID = builder.pairID;
        this.name = builder.name;
        this.host = builder.host;
        this.username = builder.username;
        this.password = builder.password;
        this.port = builder.port;
        this.webDavPort = builder.webDavPort;
        this.doRememberPassword = builder.doRememberPassword;
        this.useSSL = builder.useSSL;
        this.local_ips = builder.local_ips;
        this.mycloudnas = builder.mycloudnas;
        this.ddns = builder.ddns;
        this.external_ip = builder.external_ip;
        this.loginRefresh = builder.loginRefresh;
        this.enableAutoUpload = builder.enableAutoUpload;
        this.songCacheNumber = builder.songCacheNumber;
        this.dateModified = builder.dateModified;
        this.photoAutoUploadPath = builder.photoAutoUploadPath;
        this.isConfigured = builder.isConfigured;
        this.vlinkId = builder.vlinkId;
        this.mappedLocalPort = builder.mappedLocalPort;
        this.preamble = builder.preamble;
        this.nasUid = builder.nasUid;
        this.firmwareVersion = builder.firmwareVersion;
        this.mac0 = builder.mac0;
        this.macList = builder.macList;
        this.internalHttpPort = builder.internalHttpPort;
        this.internalHttpsPort = builder.internalHttpsPort;
        this.externalHttpPort = builder.externalHttpPort;
        this.externalHttpsPort = builder.externalHttpsPort;
        this.lastConnectAddr = builder.lastConnectAddr;
        this.lastConnectPort = builder.lastConnectPort;
        this.alreadyTryAddressList = builder.alreadyTryAddressList;
        this.connectAddressList = builder.connectAddressList;
        this.lastConnectType = builder.lastConnectType;
        this.rememberLoginFirstPriority = builder.rememberLoginFirstPriority;
        this.loginFirstPriority = builder.loginFirstPriority;
        this.tutkTunnelIP = builder.tutkTunnelIP;
        this.systemPort = builder.systemPort;
        this.systemSSLPort = builder.systemSSLPort;
        this.webPort = builder.webPort;
        this.webSSLPort = builder.webSSLPort;
        this.fileStationAppVersion = builder.fileStationAppVersion;
        this.musicStationAppVersion = builder.musicStationAppVersion;
        this.photoStationAppVersion = builder.photoStationAppVersion;
        this.isSecureWebEnable = builder.isSecureWebEnable;
        this.isSecureAdminEnable = builder.isSecureAdminEnable;
        this.modelName = builder.modelName;
        this.internalModelName = builder.internalModelName;
        this.displayModelName = builder.displayModelName;
        this.isQGenie = builder.isQGenie;
        this.isGuestLogin = builder.isGuestLogin;
        this.battery = builder.battery;
        this.charging = builder.charging;
        this.useAutoPort = builder.useAutoPort;
        this.userInputInternalPort = builder.userInputInternalPort;
        this.userInputExternalPort = builder.userInputExternalPort;
        this.hostUseInputPortMode = builder.hostUseInputPortMode;
        this.unknownDomainIP = builder.unknownDomainIP;
        this.sameNasConfirmSuccess = builder.sameNasConfirmSuccess;
        this.systemCmdProcessFailed = builder.systemCmdProcessFailed;
        this.userHome = builder.userHome;
        this.isOpeninServer = builder.isOpeninServer;
        this.openinUploadPath = builder.openinUploadPath;

        this.sslCertificatePass = builder.sslCertificatePass;
        this.recycle = builder.recycle;
        this.pairStatus = builder.pairStatus;
        this.unpairStatus = builder.unpairStatus;
        this.needToUpdatePairAtNextLogin = builder.needToUpdatePairAtNextLogin;
        this.hasSSLLoginPass = builder.hasSSLLoginPass;
        this.qtoken = builder.qtoken;
        this.groupUID = builder.groupUID;
        this.platform = builder.platform;
        this.isTVRemoteServer = builder.isTVRemoteServer;
        this.nasUserId = builder.nasUserId;
        this.isQsyncFolderEnable = builder.isQsyncFolderEnable;
        this.qsyncVersion = builder.qsyncVersion;
        this.deviceWiped = builder.deviceWiped; // unbind and reset
        this.isNewServer = builder.isNewServer;
        this.isSupportSleepMode = builder.isSupportSleepMode;

        this.isMonitorFolderServer = builder.isMonitorFolderServer;
        this.monitorFolderAutoUploadPath = builder.monitorFolderAutoUploadPath;
        this.stationType = builder.stationType;

        this.photoAutoUploadDisplayPath = builder.photoAutoUploadDisplayPath;
        this.monitorFolderAutoUploadDisplayPath = builder.monitorFolderAutoUploadDisplayPath;
        this.openinUploadDisplayPath = builder.openinUploadDisplayPath;

        //QIDS
        this.cloudDeviceBelongType = builder.cloudDeviceBelongType;
        this.qid = builder.qid;
        this.deviceId = builder.deviceId;
        this.refreshToken = builder.refreshToken;
        this.accessToken = builder.accessToken;
        this.cuid = builder.cuid;
        this.tryDefaultPort = builder.tryDefaultPort;

    }

    /**
     * Copies field by field. Strings are immutable, but the address map, MAC list, tried-address
     * map and connect list are the same instances as the source's, so adding to or clearing them
     * on one object changes the other. A null source gives an object with every declared default.
     */
    public QCL_Server(QCL_Server server)
    {
        if(server != null)
        {
            this.ID = server.ID;
            // Read from the field rather than getUniqueID, so an empty uniqueID stays empty
            // instead of becoming the source's ID.
            this.uniqueID = server.uniqueID;
            this.pairID = server.pairID;
            this.name = server.name;
            this.host = server.host;
            this.username = server.username;
            this.password = server.password;
            this.doRememberPassword = server.doRememberPassword;
            this.port = server.port;

            this.useSSL = server.useSSL;
            // The same map instance as the source's, not a copy.
            this.local_ips = server.local_ips;
            this.mycloudnas = server.mycloudnas;
            this.ddns = server.ddns;
            this.external_ip = server.external_ip;
            this.loginRefresh = server.loginRefresh;
            this.webDavPort = server.webDavPort;
            this.dateModified = server.dateModified;
            this.enableAutoUpload = server.enableAutoUpload;
            this.songCacheNumber = server.songCacheNumber;
            this.photoAutoUploadPath = server.photoAutoUploadPath;
            this.isConfigured = server.isConfigured;
            this.vlinkId = server.vlinkId;
            this.mappedLocalPort = server.mappedLocalPort;
            this.nasUid = server.nasUid;
            this.firmwareVersion = server.firmwareVersion;
            this.mac0 = server.mac0;
            this.macList = server.macList;
            this.internalHttpPort = server.internalHttpPort;
            this.internalHttpsPort = server.internalHttpsPort;
            this.externalHttpPort = server.externalHttpPort;
            this.externalHttpsPort = server.externalHttpsPort;
            this.lastConnectAddr = server.lastConnectAddr;
            this.lastConnectPort = server.lastConnectPort;
            this.alreadyTryAddressList = server.alreadyTryAddressList;
            this.connectAddressList = server.connectAddressList;
            this.lastConnectType = server.lastConnectType;
            this.rememberLoginFirstPriority = server.rememberLoginFirstPriority;
            this.loginFirstPriority = server.loginFirstPriority;
            this.tutkTunnelIP = server.tutkTunnelIP;
            this.systemPort = server.systemPort;
            this.systemSSLPort = server.systemSSLPort;
            this.webPort = server.webPort;
            this.webSSLPort = server.webSSLPort;
            this.fileStationAppVersion = server.fileStationAppVersion;
            this.musicStationAppVersion = server.musicStationAppVersion;
            this.photoStationAppVersion = server.photoStationAppVersion;
            this.isSecureWebEnable = server.isSecureWebEnable;
            this.isSecureAdminEnable = server.isSecureAdminEnable;
            this.modelName = server.getModelName();
            this.internalModelName = server.getInternalModelName();
            this.displayModelName = server.getDisplayModelName();
            this.isQGenie = server.isQGenie();
            this.isGuestLogin = server.isGuestLogin();
            this.battery = server.getBattery();
            this.charging = server.isCharging();
            this.useAutoPort = server.isUseAutoPort();
            this.userInputInternalPort = server.getUserInputInternalPort();
            this.userInputExternalPort = server.getUserInputExternalPort();
            this.hostUseInputPortMode = server.getHostUseInputPortMode();
            this.unknownDomainIP = server.isUnknownDomainIP();
            this.sameNasConfirmSuccess = server.isSameNasConfirmSuccess();
            this.systemCmdProcessFailed = server.isSystemCmdProcessFailed();
            this.userHome = server.isUserHome();
            this.isOpeninServer = server.isOpeninServer();
            this.openinUploadPath = server.openinUploadPath;
            this.sslCertificatePass = server.isSslCertificatePass();
            this.recycle = server.isRecycle();
            this.pairStatus = server.getPairStatus();
            this.unpairStatus = server.getUnpairStatus();
            this.needToUpdatePairAtNextLogin = server.isNeedToUpdatePairAtNextLogin();
            this.hasSSLLoginPass = server.isHasSSLLoginPass();
            this.qtoken = server.getQtoken();
            this.groupUID = server.getGroupUID();
            this.platform = server.platform;
            this.isTVRemoteServer = server.isTVRemoteServer();
            this.nasUserId = server.getNasUserId();
            this.isQsyncFolderEnable = server.isQsyncFolderEnable();
            this.qsyncVersion = server.getQsyncVersion();
            this.deviceWiped = server.isDeviceWiped(); // unbind and reset
            this.isNewServer = server.isNewServer();
            this.isSupportSleepMode = server.isSupportSleepMode();

            this.isMonitorFolderServer = server.isMonitorFolderServer();
            // The getter returns the stored path, not its display form, so no prefix rewriting
            // happens here.
            this.monitorFolderAutoUploadPath = server.getMonitorFolderUploadPath();
            this.stationType = server.getStationType();

            this.photoAutoUploadDisplayPath = server.photoAutoUploadDisplayPath;
            // Copies the raw display path, which may be empty; the display getter on the copy
            // derives the shown value as before.
            this.monitorFolderAutoUploadDisplayPath = server.getMonitorFolderUploadDisplayPath();
            this.openinUploadDisplayPath = server.getOpeninUploadDisplayPath();

            //QIDS
            this.qid = server.getQid();
            this.cloudDeviceBelongType = server.getCloudDeviceBelongType();
            this.deviceId = server.getDeviceId();
            this.accessToken = server.getAccessToken();
            this.refreshToken = server.getRefreshToken();

            this.cuid = server.getCuid();
            this.tryDefaultPort = server.getTryDefaultPort();
        }
    }
}
