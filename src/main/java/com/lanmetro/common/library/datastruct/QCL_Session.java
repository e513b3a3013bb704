/*
 * Holds the state of one login to a server: host, ports, credentials, session ids, the URL scheme
 * prefix, the login method, assorted device details and a free-form extra-info map. Sessions are
 * passed between Android components as a Parcelable, so writeToParcel and the Parcel constructor
 * must write and read the same fields in the same order with the same types, and a new field has
 * to be added to both in step. The port is kept twice, as a ":"-prefixed string and as an int, and
 * the full constructors and setPortInt update both together.
 */
package com.lanmetro.common.library.datastruct;

import com.lanmetro.common.library.util.QCL_NetworkCheck;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class QCL_Session implements Parcelable{
	public static final int METHOD_HOST = 0;// use user input server host to try internet/local connection
	public static final int METHOD_LOCAL = 1;// use device IP to try local connection
	public static final int METHOD_MYCLOUDNAS = 2;// myQnapcloud
	public static final int METHOD_DDNS = 3;// use ddns to try internet connection
	public static final int METHOD_EXTERNAL = 4;// use external IP to try internet connection
    public static final int METHOD_TUTK_TUNNEL = 5;// use TUTK tunnel to try internet connection
    public static final int METHOD_TUTK_TUNNEL_RETRY = 6; // use TUTK tunnel retry to try internet connection
    
	public static final int CLOUDLINK_TIMEOUT = 60*1000;// 60sec	
	
	/**
	 * Compared with the ssl argument of the full constructors: only exactly "1" selects https, and
	 * any other string, "0" included, selects http.
	 */
	public static final String requestON = "1";
	public static final String requestOFF = "0";
	public static final String SSLON = "https://";
	public static final String SSLOFF = "http://";
	
	/**
	 * Never handed out or taken in directly: getServer and setServer both go through the
	 * QCL_Server constructor that takes another server.
	 */
	private QCL_Server mServer = new QCL_Server();
	
	private String serverName = "";
	private String serverHost = "";
	/**
	 * Holds the port with a leading colon, for example ":8080", so it can be appended straight
	 * after the host; empty until a full constructor or setPortInt runs.
	 */
	private String serverPort = "";
	private String username = "";
	private String password = "";
	private String serverWebDavPort = "";
	private String useSSL = SSLOFF;
	private boolean isAdmin = false;
	private String sid = "";
	private String qsyncSid = "";
	private String firmwareVersion = "";
	/**
	 * Defaults to 8080 while serverPort defaults to empty, so a session from the no-argument or
	 * four-argument constructor reports getPortInt 8080 but getPort "".
	 */
	private int mPort = 8080;
	private long mVerifiedPeriod = 0;
	// Tutk Local Login information
	private int mLoginMethod = METHOD_HOST;
	private String mVlinkId = "";
	private String mVlinkHost = "";
	private String mDeviceIP = "";
	private String mQWebPort = "";
	private String mQWebSSLPort = "";
	// myQNAPcloud Information
	private String mWfmPort = "";
	private String mWfmSSLPort = "";
	private boolean mIsToGoBox = false;
	/**
	 * Starts at CONNECTIVE_TYPE_LAN, unlike most numeric fields here, which start at 0 or false.
	 */
	private int mConnectiveType = QCL_NetworkCheck.CONNECTIVE_TYPE_LAN;
	private String mServerUserID = "";
	private String mNASAppVersion = ""; 
	/**
	 * Parceled with writeMap and readHashMap, so every stored value must be a type Parcel can
	 * write. The copy constructor shares this same map instance with its source, so an extra value
	 * set on a copy is also seen by the original.
	 */
	private HashMap<String, Object> mMapExtraInfo = new HashMap<String, Object>();
    private String mWritable = "";
    private String mDefaultUploadPath = "";
    private boolean mRtTranscode = false;
    private String photoShares = "";
    private String videoShares = "";
    private String mDeviceModelName = "";
    /**
     * Starts at 1, not 0 like the other int fields.
     */
    private int transcodeServerStatus = 1;
    private String mXForwardIp = "";
    
	public QCL_Session(){
		super();
	}

    /**
     * Rebuilds a session from a Parcel written by writeToParcel, reading fields back in exactly
     * the order they were written. Booleans travel as ints and come back true only for 1.
     */
    public QCL_Session(Parcel in) {
        super();
        mServer = in.readParcelable(QCL_Server.class.getClassLoader());
        serverName = in.readString();
        serverHost = in.readString();
        serverPort = in.readString();
        username = in.readString();
        password = in.readString();
        serverWebDavPort = in.readString();
        useSSL = in.readString();
        isAdmin = (in.readInt() == 1) ? true : false;
        sid = in.readString();
        qsyncSid = in.readString();
        firmwareVersion = in.readString();
        mPort = in.readInt();
        mVerifiedPeriod = in.readLong();
        mLoginMethod = in.readInt();
        mVlinkId = in.readString();
        mVlinkHost = in.readString();
        mDeviceIP = in.readString();
        mQWebPort = in.readString();
        mQWebSSLPort = in.readString();
        mWfmPort = in.readString();
        mWfmSSLPort = in.readString();
        mIsToGoBox = (in.readInt() == 1) ? true : false;
        mConnectiveType = in.readInt();
        mServerUserID = in.readString();
        mNASAppVersion = in.readString();
        // QCL_Server's class loader is used to unmarshal the map's values, so values of classes
        // that loader cannot reach would fail to load.
        mMapExtraInfo = in.readHashMap(QCL_Server.class.getClassLoader());
        mWritable = in.readString();
        // Read before mDefaultUploadPath, which matches the write order in writeToParcel but not
        // the order the fields are declared; keep both sides together if this is moved.
        mRtTranscode = in.readInt() == 1 ? true:false;
        mDefaultUploadPath = in.readString();
        photoShares = in.readString();
        videoShares = in.readString();
        mDeviceModelName = in.readString();
        transcodeServerStatus = in.readInt();
        mXForwardIp = in.readString();

    }

	/**
	 * Copies every field from another session; with a null argument the new session keeps all its
	 * defaults. Strings are immutable, so whether a field is copied with new String or assigned
	 * directly makes no difference to behaviour.
	 */
	public QCL_Session(QCL_Session session){
		super();
		if(session != null){
			// getServer already returns a new instance, which is then passed through the
			// QCL_Server constructor once more.
			this.mServer = new QCL_Server(session.getServer());
			this.serverName = new String(session.serverName);
			this.serverHost = new String(session.serverHost);
			this.isAdmin = session.isAdmin;
			this.sid = new String(session.sid);
			this.qsyncSid = new String(session.qsyncSid);
			this.serverPort = new String(session.serverPort);
			this.serverWebDavPort = session.serverWebDavPort;
			this.useSSL = new String(session.useSSL);
			this.username = new String(session.username);
			this.password = new String(session.password);
			this.firmwareVersion = new String(session.firmwareVersion);
			this.mPort = session.mPort;
			this.mVerifiedPeriod = session.mVerifiedPeriod;
			this.mLoginMethod = session.mLoginMethod;
			this.mVlinkId = session.mVlinkId;
			this.mVlinkHost = session.mVlinkHost;
			this.mDeviceIP = session.mDeviceIP;
			this.mQWebPort = session.mQWebPort;
			this.mQWebSSLPort = session.mQWebSSLPort;
			this.mWfmPort = session.mWfmPort;
			this.mWfmSSLPort = session.mWfmSSLPort;
			this.mIsToGoBox = session.mIsToGoBox;
			this.mConnectiveType = session.mConnectiveType;
			this.mServerUserID = session.mServerUserID;
			this.mNASAppVersion = session.mNASAppVersion;
			this.mMapExtraInfo = session.mMapExtraInfo;
			this.mWritable = session.mWritable;
			this.mRtTranscode = session.mRtTranscode;
			this.mDefaultUploadPath = session.mDefaultUploadPath;
			this.photoShares = session.photoShares;
			this.videoShares = session.videoShares;
			this.mDeviceModelName = session.mDeviceModelName;
			this.transcodeServerStatus = session.transcodeServerStatus;
			this.mXForwardIp = session.mXForwardIp;
		}
	}
	
	/**
	 * Sets only the name, host and credentials; port, SSL and everything else keep their defaults
	 * (http, getPortInt 8080, getPort empty).
	 */
	public QCL_Session(String sname, String shost, String userName, String pwd){
		super();
		
		this.serverName = sname;
		this.serverHost = shost;
		this.username = userName;
		this.password = pwd;
	}
	
	/**
	 * port must be a decimal integer string, otherwise Integer.parseInt throws
	 * NumberFormatException; for "443" the session gets serverPort ":443" and mPort 443. ssl must
	 * not be null because equals is called on it.
	 */
	public QCL_Session(String sname, String shost,
			String userName, String pwd,
			boolean admin, String sid,
			String port, String ssl,
			String firmVersion, String deviceIp){
		super();
		
		this.serverName = sname;
		this.serverHost = shost;
		this.username = userName;
		this.password = pwd;
		this.isAdmin = admin;
		this.sid = sid;
		this.firmwareVersion = firmVersion;
		this.serverPort = ":" + port;
		mPort = Integer.parseInt(port);
		if(ssl.equals(requestON)){
			this.useSSL = SSLON;
		}else{
			this.useSSL = SSLOFF;
		}	
		this.mDeviceIP = deviceIp;
	}
	
	/**
	 * Same as the ten-argument constructor, plus the writable value.
	 */
	public QCL_Session(String sname, String shost,
			String userName, String pwd,
			boolean admin, String sid,
			String port, String ssl,
			String firmVersion, String deviceIp, String writable){
		super();
		
		this.serverName = sname;
		this.serverHost = shost;
		this.username = userName;
		this.password = pwd;
		this.isAdmin = admin;
		this.sid = sid;
		this.firmwareVersion = firmVersion;
		this.serverPort = ":" + port;
		mPort = Integer.parseInt(port);
		if(ssl.equals(requestON)){
			this.useSSL = SSLON;
		}else{
			this.useSSL = SSLOFF;
		}	
		this.mDeviceIP = deviceIp;
		this.mWritable = writable;
	}
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mServer, flags);
		dest.writeString(serverName);
		dest.writeString(serverHost);
		dest.writeString(serverPort);
		dest.writeString(username);
		dest.writeString(password);
		dest.writeString(serverWebDavPort);
		dest.writeString(useSSL);
		dest.writeInt(isAdmin ? 1 : 0);
		dest.writeString(sid);
		dest.writeString(qsyncSid);
		dest.writeString(firmwareVersion);
		dest.writeInt(mPort);
		dest.writeLong(mVerifiedPeriod);
		dest.writeInt(mLoginMethod);
		dest.writeString(mVlinkId);
		dest.writeString(mVlinkHost);
		dest.writeString(mDeviceIP);
		dest.writeString(mQWebPort);
		dest.writeString(mQWebSSLPort);
		dest.writeString(mWfmPort);
		dest.writeString(mWfmSSLPort);
		dest.writeInt(mIsToGoBox ? 1 : 0);
		dest.writeInt(mConnectiveType);
		dest.writeString(mServerUserID);
		dest.writeString(mNASAppVersion);
		// Pairs with readHashMap in the Parcel constructor.
		dest.writeMap(mMapExtraInfo);
		dest.writeString(mWritable);
		dest.writeInt(mRtTranscode ? 1 : 0);
		dest.writeString(mDefaultUploadPath);
		dest.writeString(photoShares);
		dest.writeString(videoShares);
		dest.writeString(mDeviceModelName);
	    dest.writeInt(transcodeServerStatus);
	    dest.writeString(mXForwardIp);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	 /**
	  * The Android Parcelable mechanism looks up this static field to rebuild sessions from a
	  * Parcel and to allocate typed arrays of them.
	  */
	 public static final Parcelable.Creator<QCL_Session> CREATOR = new Parcelable.Creator<QCL_Session>() {
	       public QCL_Session createFromParcel(Parcel in) {
	           return new QCL_Session(in);
	       }
	       
	       public QCL_Session[] newArray(int size) {
	           return new QCL_Session[size];
	       }
	   };
	
	public String getWritable(){
		return mWritable;
	}

	public void setWritable(String writable){
		mWritable = writable;
	}

	public String getDeviceIP(){
		return mDeviceIP;
	}

	public void setDeviceIP(String devIP){
		mDeviceIP = devIP;
	}
	
	public boolean isAdmin(){
		return isAdmin;
	}
	
	public void setAdmin(boolean admin){
		this.isAdmin = admin;
	}
	
	/**
	 * Returns a new QCL_Server built from the held one rather than the field itself; to change the
	 * session's server, pass an object to setServer.
	 */
	public QCL_Server getServer(){
		return new QCL_Server(mServer);
	}
	
	public void setServer(QCL_Server server){
		mServer = new QCL_Server(server);
	}

	
	public String getUsername(){
		return username;
	}
	
	public void setUsername(String userName){
		this.username = userName;
	}	

	public String getPassword(){
		return password;
	}
	
	public void setPassword(String Password){
		this.password = Password;
	}	
	
	public String getSid(){
		return sid;
	}
	
	public void setSid(String Sid){
		this.sid = Sid;
	}

	public String getQsyncSid(){
		return qsyncSid;
	}

	public void setQsyncSid(String qsyncSid){
		this.qsyncSid = qsyncSid; 
	}
	
	public String getFirmwareVersion(){
		return firmwareVersion;
	}
	
	public void setFirmwareVersion(String version){
		this.firmwareVersion = version;
	}
	
	public String getSSL(){
		return useSSL;
	}
	 /**
	  * Stores the string as given with no check; pass SSLON or SSLOFF so getSSL keeps returning a
	  * usable scheme prefix.
	  */
	 public void setSSL(String ssl){
		this.useSSL = ssl;
	}
	 
	/**
	 * Maps true to SSLON and false to SSLOFF, so this overload always leaves a valid prefix.
	 */
	public void setSSL(boolean ssl){
		if(ssl){
			this.useSSL = SSLON;
		}else{
			this.useSSL = SSLOFF;
		}
	}
	
	/**
	 * Includes the leading colon, for example ":8080", and is empty if no port has been set.
	 */
	public String getPort(){
		return serverPort;
	}
	
	/**
	 * Keeps both port forms in step: 443 gives mPort 443 and serverPort ":443".
	 */
	public void setPortInt(int port){
		mPort = port;
		this.serverPort = ":"+port;
	}
		
	public int getPortInt(){
		return mPort;
	}
	
	public void setServerHost(String serverHost){
		this.serverHost = serverHost;
	}
	
	public String getServerHost(){
		return serverHost;
	}
	
	public void setServerName(String serverName){
		this.serverName = serverName;
	}
	
	public String getServerName(){
		return serverName;
	}
	
	public void setWebDavPort(String webDavPort){
		serverWebDavPort = webDavPort;
	}
	
	public String getWebDavPort(){
		return serverWebDavPort;
	}

	public long getVerifiedPeriod(){
		return mVerifiedPeriod;
	}
	
	public void setVerifiedPeriod(long period){
		mVerifiedPeriod = period;
	}
	
	/**
	 * Not validated; callers are expected to pass one of the METHOD_ constants, and any int is
	 * stored and parceled as is.
	 */
	public void setLoginMethod(int method){
		mLoginMethod = method;
	}
	
	public int getLoginMethod(){
		return mLoginMethod;
	}
	
	public void setVlinkId(String vlinkId){
		mVlinkId = vlinkId;
	}
	
	public String getVlinkId(){
		return mVlinkId;
	}
	
	public void setVlinkHost(String vlinkHost){
		mVlinkHost = vlinkHost;
	}
	
	public String getVlinkHost(){
		return mVlinkHost;
	}
	
	public void setServerUserID(String serverUserID){
		mServerUserID = serverUserID;
	}
	
	public String getServerUserID(){
		return mServerUserID;
	}
	
	public String getNASAppVersion(){
		return mNASAppVersion;
	}
	
	public void setNASAppVersion(String mVersion){
		mNASAppVersion = mVersion;
	}
	
    public boolean isRtTranscode() {
        return mRtTranscode;
    }

    public void setRtTranscode(boolean rtTranscode) {
        this.mRtTranscode = rtTranscode;
    }
	
	/**
	 * Synchronized on this session so that concurrent reads and writes through these two methods
	 * do not overlap; returns null for a key that was never set or was set to null.
	 */
	public synchronized Object getExtraInfo(String key){
		return mMapExtraInfo.get(key);
	}
	
	/**
	 * A second put with the same key replaces the earlier value.
	 */
	public synchronized void setExtraInfo(String key, Object obj){
		mMapExtraInfo.put(key, obj);
	}

	public String getQWebPort(){
		return mQWebPort;
	}

	public void setQWebPort(String port){
		mQWebPort = port;
	}

	public String getQWebSSLPort(){
		return mQWebSSLPort;
	}

	public void setQWebSSLPort(String port){
		mQWebSSLPort = port;
	}

	public String getWfmPort(){
		return mWfmPort;
	}

	public void setWfmPort(String port){
		mWfmPort = port;
	}

	public String getWfmSSLPort(){
		return mWfmSSLPort;
	}

	public void setWfmSSLPort(String port){
		mWfmSSLPort = port;
	}
	
	public boolean isToGoBox(){
		return mIsToGoBox;
	}
	
	public void setIsToGoBox(boolean isToGoBox){
		mIsToGoBox = isToGoBox;
	}
	
	public int getConnectiveType(){
		return mConnectiveType;
	}
	
	/**
	 * Compared against the QCL_NetworkCheck CONNECTIVE_TYPE_ constants, which the field's default
	 * comes from; any int is accepted here.
	 */
	public void setConnectiveType(int type){
		mConnectiveType = type;
	}
	
	public String getDefaultUploadPath(){
		return mDefaultUploadPath;
	}
	
	public void setDefaultUploadPath(String mPath){
		mDefaultUploadPath = mPath;
	}
	
	public String getDeviceModelName(){
	    return mDeviceModelName;
	}

	public void setDeviceModelName(String mDeviceModelName){
	    this.mDeviceModelName = mDeviceModelName;
	}
	public int getTranscodeServerStatus(){
	    return transcodeServerStatus;
	}

	public void setTranscodeServerStatus(int transcodeServerStatus){
	    this.transcodeServerStatus = transcodeServerStatus;
	}
	
	public String getPhotoShares() {
        return photoShares;
    }
	
    public void setPhotoShares(String photoShares) {
        this.photoShares = photoShares;
    }
    
    public String getVideoShares() {
        return videoShares;
    }
    
    public void setVideoShares(String videoShares) {
        this.videoShares = videoShares;
    }
    
    public String getXForwardIp(){
        return mXForwardIp;
    }
    
    public void setXForwardIp(String xForwardIp){
        this.mXForwardIp = xForwardIp;
    }
}
