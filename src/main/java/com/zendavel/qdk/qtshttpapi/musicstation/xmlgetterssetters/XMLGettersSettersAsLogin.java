/*
 * Collects a login response as strings: session id, user id, admin flag, feature flags, version
 * strings, account and email details, and upload and scan settings. A SAX-based parser drives it
 * by calling parserEndElement with each element's name and text. The matching field is set by
 * case-insensitive name comparison, unknown elements are ignored, and opening tags do nothing. A
 * separate counter tracks how many data elements were closed. Values are kept as given, with no
 * trimming or conversion, and a field keeps its earlier value when a later response omits it.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

public class XMLGettersSettersAsLogin implements QCL_BaseSaxXMLParser{
	/**
	 * Every field starts as "", so an element absent from the response reads as empty rather than
	 * null.
	 */
	private String status = "";
	private String isAdmin = "";
	private String userId = "";
	private String sid = "";
	private String upnp = "";
	private String localPlayback = "";
	private String internetRadio = "";
	private String id3TagEditor = "";
	private String playlistManager = "";
	private String usedSystemAccount = "";
	private String msVersion = "";
	private String builtinFirmwareVersion = "";
	private String appVersion = "";
	private String auth = "";
	private String account = "";
	private String socialSharing = "";
	private String email = "";
	private String homes = "";
	private String recycle = "";
	private String qsync = "";
	/**
	 * Filled from the defaultUpload, scanMode and writable elements as raw text.
	 */
	private String defaultUpload="";
	private String scanMode="";
	private String writable="";
    /**
     * Like the other feature flags, bluetooth and dlna are stored as text, not converted to
     * booleans.
     */
    private String bluetooth="";
    private String dlna="";
	private String personalEmail="";
	private String qdmsEnable ="";
	private String mediaLibraryEnable ="";
	/**
	 * Counts closing data elements; parsing never clears it, only ResetDataCount does.
	 */
	private int dataCount = 0;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getDataCount() {
		return dataCount;
	}
	/**
	 * Called once per closing data element, so a response with three data elements gives 3.
	 */
	public void increaseDataCount() {
		dataCount++;
	}
	/**
	 * Call this before reusing the object for another response; otherwise the counts from both
	 * responses add up.
	 */
	public void ResetDataCount(){
		dataCount=0;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSID() {
		return sid;
	}

	public void setSID(String sid) {
		this.sid = sid;
	}

	public String getUPNP() {
		return upnp;
	}

	public void setUPNP(String upnp) { this.upnp = upnp;}

	public String getLocalPlayback() {
		return localPlayback;
	}

	public void setLocalPlayback(String localPlayback) {
		this.localPlayback = localPlayback;
	}

	public String getInternetRadio() {
		return internetRadio;
	}

	public void setInternetRadio(String internetRadio) {
		this.internetRadio = internetRadio;
	}

	public String getID3TagEditor() {
		return id3TagEditor;
	}

	public void setID3TagEditor(String id3TagEditor) {
		this.id3TagEditor = id3TagEditor;
	}

	public String getPlaylistManager() {
		return playlistManager;
	}

	public void setPlaylistManager(String playlistManager) {
		this.playlistManager = playlistManager;
	}

	public String getUsedSystemAccount() {
		return usedSystemAccount;
	}

	public void setUsedSystemAccount(String usedSystemAccount) {
		this.usedSystemAccount = usedSystemAccount;
	}

	public String getMSVersion() {
		return msVersion;
	}

	public void setMSVersion(String msVersion) {
		this.msVersion = msVersion;
	}

	public String getBuiltinFirmwareVersion() {
		return builtinFirmwareVersion;
	}

	public void setBuiltinFirmwareVersion(String builtinFirmwareVersion) {
		this.builtinFirmwareVersion = builtinFirmwareVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSocialSharing() {
		return socialSharing;
	}

	public void setSocialSharing(String socialSharing) {
		this.socialSharing = socialSharing;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHomes() {
		return homes;
	}

	public void setHomes(String homes) {
		this.homes = homes;
	}

	public String getRecycle() {
		return recycle;
	}

	public void setRecycle(String recycle) {
		this.recycle = recycle;
	}

	public String getQsync() {
		return qsync;
	}

	public void setQsync(String qsync) {
		this.qsync = qsync;
	}

	public String getDefaultUpload() {
		return defaultUpload;
	}

	public void setDefaultUpload(String defaultUpload) {
		this.defaultUpload = defaultUpload;
	}

	public String getScanMode() {
		return scanMode;
	}

	public void setScanMode(String scanMode) {
		this.scanMode = scanMode;
	}

	public String getWritable() {
		return writable;
	}

	public void setWritable(String writable) {
		this.writable = writable;
	}

    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public String getDlna() {
        return dlna;
    }

    public void setDlna(String dlna) {
        this.dlna = dlna;
    }

	public String getPersonalEmail() {
		return personalEmail;
	}

	public void setPersonalEmail(String personalEmail) {
		this.personalEmail = personalEmail;
	}

	public String getQdmsEnable() {
		return qdmsEnable;
	}

	public void setQdmsEnable(String qdmsEnable) {
		this.qdmsEnable = qdmsEnable;
	}

	public String getMediaLibraryEnable() {
		return mediaLibraryEnable;
	}

	public void setMediaLibraryEnable(String mediaLibraryEnable) {
		this.mediaLibraryEnable = mediaLibraryEnable;
	}

	/**
	 * Element names do not all match field names: is_admin sets isAdmin, usr_id sets userId,
	 * personal_email sets personalEmail, qdms_enable sets qdmsEnable and medialib sets
	 * mediaLibraryEnable.
	 */
	@Override
	public void parserEndElement(String uri, String localName, String qName, String value) {
		// Skips the callback when either the value or the element name is null, so a null value
		// never overwrites a field and the data counter is not bumped.
		if (null != value && localName != null) {
			// The chain stops at the first match, so each element sets at most one field. The data
			// element is checked last and only bumps the counter, storing none of its text.
			if (localName.equalsIgnoreCase("status"))
				setStatus(value);
			else if (localName.equalsIgnoreCase("is_admin"))
				setIsAdmin(value);
			else if (localName.equalsIgnoreCase("usr_id"))
				setUserId(value);
			else if (localName.equalsIgnoreCase("sid"))
				setSID(value);
			else if (localName.equalsIgnoreCase("upnp"))
				setUPNP(value);
			else if (localName.equalsIgnoreCase("localplayback"))
				setLocalPlayback(value);
			else if (localName.equalsIgnoreCase("internetradio"))
				setInternetRadio(value);
			else if (localName.equalsIgnoreCase("id3tageditor"))
				setID3TagEditor(value);
			else if (localName.equalsIgnoreCase("playlistmanager"))
				setPlaylistManager(value);
			else if (localName.equalsIgnoreCase("usedsystemaccount"))
				setUsedSystemAccount(value);
			else if (localName.equalsIgnoreCase("MSVersion"))
				setMSVersion(value);
			else if (localName.equalsIgnoreCase("builtinFirmwareVersion"))
				setBuiltinFirmwareVersion(value);
			else if (localName.equalsIgnoreCase("appVersion"))
				setAppVersion(value);
			else if (localName.equalsIgnoreCase("auth"))
				setAuth(value);
			else if (localName.equalsIgnoreCase("account"))
				setAccount(value);
			else if (localName.equalsIgnoreCase("socialsharing"))
				setSocialSharing(value);
			else if (localName.equalsIgnoreCase("email"))
				setEmail(value);
			else if (localName.equalsIgnoreCase("homes"))
				setHomes(value);
			else if (localName.equalsIgnoreCase("recycle"))
				setRecycle(value);
			else if (localName.equalsIgnoreCase("qsync"))
				setQsync(value);
            else if (localName.equalsIgnoreCase("bluetooth"))
                setBluetooth(value);
            else if (localName.equalsIgnoreCase("dlna"))
                setDlna(value);
			else if (localName.equalsIgnoreCase("personal_email"))
				setPersonalEmail(value);
			else if(localName.equalsIgnoreCase("defaultUpload"))
				setDefaultUpload(value);
			else if(localName.equalsIgnoreCase("scanMode"))
				setScanMode(value);
			else if(localName.equalsIgnoreCase("writable"))
				setWritable(value);
            else if(localName.equalsIgnoreCase("qdms_enable"))
                setQdmsEnable(value);
			else if(localName.equalsIgnoreCase("medialib"))
				setMediaLibraryEnable(value);
			else if (localName.equalsIgnoreCase("data"))
				increaseDataCount();
		}
	}

	/**
	 * Nothing is read on opening tags; all values come from the closing callback.
	 */
	@Override
	public void parserStartElement(String uri, String localName, String qName, String value) {

	}
}
