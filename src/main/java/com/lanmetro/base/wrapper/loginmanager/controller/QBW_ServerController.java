/*
 * Each public call opens a fresh QCL_ServerListDatabaseManager, does one insert, update or query,
 * and closes it, so no connection is kept between calls. toContentValues and fromCursor are the
 * two halves of the mapping between QCL_Server and the table's columns: strings are copied,
 * numbers are written as decimal text and parsed back with per-column defaults, and flags read
 * back as true when non-zero. A missing or null column reads as an empty string. The
 * try-default-port flag bypasses the table and is merged in from a static map when a row is read.
 */
package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * The saved server list: QCL_Server profiles kept in the "serverlist" table of
 * QCL_ServerListDatabaseManager, keyed by unique ID, newest use first. A server read back has its
 * unique ID as its ID too. The password is kept only for a server that remembers it.
 */
public class QBW_ServerController {

	/**
	 * The try-default-port flag per unique ID; the table has no column for it, so it lasts for the
	 * running process.
	 */
	private static final HashMap<String, Boolean> mTryDefaultPortMap = new HashMap<String, Boolean>();

	/**
	 * Used only to open a database manager on each call.
	 */
	private Context mContext = null;

	public QBW_ServerController(Context context) {
		mContext = context;
	}

	public ArrayList<QCL_Server> getServerList() {
		// A null unique ID selects every row.
		return queryServers(null);
	}

	public QCL_Server getServer(String uniqueID) {
		return getServerByUniqueID(uniqueID);
	}

	public QCL_Server getServerByUniqueID(String uniqueID) {
		// An empty or null ID returns null without querying; passing null through would select
		// every row and return the first server.
		if (uniqueID == null || uniqueID.isEmpty())
			return null;
		ArrayList<QCL_Server> list = queryServers(uniqueID);
		// Only the first row is returned when several share the unique ID.
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * Adds the server at the top of the list; one with no unique ID gets a new one, which is its
	 * ID too when it has none. Returns the unique ID it is kept under.
	 */
	public String newServer(QCL_Server server) {
		// Returns an empty string, not null, when there is no server.
		if (server == null)
			return "";
		// The generated unique ID is written back into the caller's server object, which is how
		// the caller learns the new key.
		String uniqueID = server.getUniqueID().isEmpty() ? UUID.randomUUID().toString() : server.getUniqueID();
		server.setUniqueID(uniqueID);
		// Keeps the ID equal to the unique ID, as fromCursor sets it on read.
		if (server.getID().isEmpty())
			server.setID(uniqueID);
		QCL_ServerListDatabaseManager db = new QCL_ServerListDatabaseManager(mContext);
		db.insert(toContentValues(server));
		db.close();
		return server.getUniqueID();
	}

	/**
	 * Writes the server over the row of uniqueID and moves it to the top of the list.
	 */
	public void updateServer(String uniqueID, QCL_Server server) {
		// updateTimeUsed true is what moves the row to the top.
		update(uniqueID, server, true);
	}

	public void updateServerNoChangeOrderToDB(String uniqueID, QCL_Server server) {
		// Same write as updateServer, with updateTimeUsed false so the row keeps its place in the
		// order.
		update(uniqueID, server, false);
	}

	public void updateServerTryDefaultPort(String uniqueID, boolean tryDefaultPort) {
		// A null key is ignored; the flag is stored only in the static map.
		if (uniqueID == null)
			return;
		synchronized (mTryDefaultPortMap) {
			// Locked because the map is static and shared by all controllers; fromCursor reads it
			// under the same lock.
			mTryDefaultPortMap.put(uniqueID, tryDefaultPort);
		}
	}

	private void update(String uniqueID, QCL_Server server, boolean updateTimeUsed) {
		// Nothing is written for a null key or server.
		if (uniqueID == null || server == null)
			return;
		QCL_ServerListDatabaseManager db = new QCL_ServerListDatabaseManager(mContext);
		// The whole row is overwritten, so the password rule of toContentValues applies again on
		// every update.
		db.update(toContentValues(server), uniqueID, updateTimeUsed);
		db.close();
	}

	private ArrayList<QCL_Server> queryServers(String uniqueID) {
		ArrayList<QCL_Server> list = new ArrayList<QCL_Server>();
		QCL_ServerListDatabaseManager db = new QCL_ServerListDatabaseManager(mContext);
		Cursor c = db.query(uniqueID);
		if (c != null) {
			try {
				while (c.moveToNext())
					list.add(fromCursor(c));
			} catch (Exception e) {
				// A failure while reading is logged, and the rows read before it are still
				// returned.
				DebugLog.log(e);
			}
			// Closed after the try block, so the cursor is also closed when a row fails to read.
			c.close();
		}
		db.close();
		return list;
	}

	private static ContentValues toContentValues(QCL_Server s) {
		ContentValues v = new ContentValues();
		v.put("unique_id", s.getUniqueID());
		v.put("pair_id", s.getPairID());
		v.put("name", s.getName());
		v.put("hostip", s.getHost());
		v.put("internetip", s.getExternalIP());
		v.put("localip", s.getLocalIPstring());
		v.put("mycloudnas", s.getMycloudnas());
		v.put("ddns", s.getDDNS());
		v.put("login_id", s.getUsername());
		// The password is stored only when the remember flag is exactly "1"; otherwise an empty
		// string is written, and a server read back has an empty password.
		v.put("login_password", "1".equals(s.getDoRememberPassword()) ? s.getPassword() : "");
		v.put("remember_password", s.getDoRememberPassword());
		v.put("ssl_login", s.getSSL());
		v.put("port", s.getPort());
		v.put("system_port", s.getSystemPort());
		v.put("system_ssl_port", s.getSystemSSLPort());
		v.put("web_port", s.getWebPort());
		v.put("web_ssl_port", s.getWebSSLPort());
		v.put("webdav_port", s.getWebDavPort());
		v.put("login_refresh", s.getLoginRefresh());
		// Numbers are stored as decimal text; fromCursor parses them back through num with a
		// default per column.
		v.put("song_cache_number", String.valueOf(s.getSongCacheNumber()));
		v.put("photo_auto_upload_path", s.getPhotoAutoUploadPath());
		v.put("photo_auto_upload_displaypath", s.getPhotoAutoUploadDisplayPath());
		v.put("nas_uid", s.getNASUid());
		v.put("fw_version", s.getFWversion());
		v.put("mac0", s.getMAC0());
		// Stored as one string and rebuilt on read with converStringToMacArrayList.
		v.put("mac_list", s.converMacListToString(s.getMacList()));
		v.put("internal_http_port", String.valueOf(s.getInternalHttpPort()));
		v.put("internal_https_port", String.valueOf(s.getInternalHttpsPort()));
		v.put("external_http_port", String.valueOf(s.getExternalHttpPort()));
		v.put("external_https_port", String.valueOf(s.getExternalHttpsPort()));
		v.put("last_connect_address", s.getLastConnectAddr());
		v.put("last_connect_port", s.getLastConnectPort());
		v.put("already_try_address_list", s.getAlreadyTryListString());
		v.put("connect_list", s.getConnectListString());
		v.put("last_connect_type", String.valueOf(s.getLastConnectType()));
		// Written as "1" or "0" text, which bool reads back as true or false.
		v.put("remember_login_first_priority", s.isRememberLoginFirstPriority() ? "1" : "0");
		v.put("login_first_priority", String.valueOf(s.getLoginFirstPriority()));
		// Values put as Boolean reach SQLite as 1 or 0, which bool reads back through num.
		v.put("use_auto_port", s.isUseAutoPort());
		v.put("user_input_internal_port", s.getUserInputInternalPort());
		v.put("user_input_external_port", s.getUserInputExternalPort());
		v.put("user_input_port_mode", s.getHostUseInputPortMode());
		v.put("model_name", s.getModelName());
		v.put("internal_model_name", s.getInternalModelName());
		v.put("display_model_name", s.getDisplayModelName());
		v.put("is_qgenie", s.isQGenie());
		v.put("is_guest_login", s.isGuestLogin());
		v.put("unknown_domainip", s.isUnknownDomainIP());
		v.put("system_cmd_process_failed", s.isSystemCmdProcessFailed());
		v.put("user_home", s.isUserHome());
		// No profile field is a Qsync server flag: the column only takes its required value.
		v.put("qsync", false);
		v.put("qsync_folder", s.isQsyncFolderEnable());
		v.put("qsync_ver", s.getQsyncVersion());
		v.put("ssl_certificate_stored", s.isSslCertificatePass());
		v.put("pair_status", s.getPairStatus());
		v.put("unpair_status", s.getUnpairStatus());
		v.put("need_to_update_pair_at_next_login", s.isNeedToUpdatePairAtNextLogin());
		v.put("qtoken", s.getQtoken());
		v.put("group_uid", s.getGroupUID());
		v.put("tv_remote_devices", s.isTVRemoteServer());
		v.put("is_openin_nas", s.isOpeninServer());
		v.put("openin_upload_path", s.getOpeninUploadPath());
		v.put("openin_upload_displaypath", s.getOpeninUploadDisplayPath());
		v.put("has_ssl_login_pass", s.isHasSSLLoginPass());
		v.put("NasUserUid", s.getNasUserId());
		v.put("is_newserver", s.isNewServer());
		v.put("is_support_sleep_mode", s.isSupportSleepMode());
		v.put("is_monitorfolder_nas", s.isMonitorFolderServer());
		v.put("monitorfolder_upload_path", s.getMonitorFolderUploadPath());
		v.put("monitorfolder_upload_displaypath", s.getMonitorFolderUploadDisplayPath());
		v.put("cloud_qid", s.getQid());
		v.put("cloud_device_id", s.getDeviceId());
		v.put("cloud_device_type", s.getCloudDeviceBelongType());
		v.put("cloud_access_token", s.getAccessToken());
		v.put("cloud_refresh_token", s.getRefreshToken());
		v.put("cuid", s.getCuid());
		return v;
	}

	private static String str(Cursor c, String column) {
		// A column the cursor lacks gives index -1 and reads as an empty string, like a null
		// value.
		int i = c.getColumnIndex(column);
		String value = (i == -1) ? null : c.getString(i);
		// No setter is ever given null from a row; absent values arrive as "".
		return value != null ? value : "";
	}

	private static int num(Cursor c, String column, int def) {
		try {
			// Blank or non-numeric text gives the default: "" or "abc" for song_cache_number
			// yields 500.
			return Integer.parseInt(str(c, column));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static boolean bool(Cursor c, String column) {
		// Any non-zero integer is true; "1" reads true, while "0", "" and the text "true" read
		// false because the last two fail to parse.
		return num(c, column, 0) != 0;
	}

	private static QCL_Server fromCursor(Cursor c) {
		QCL_Server s = new QCL_Server();
		String uniqueID = str(c, "unique_id");
		// The ID is not stored in the table, so every server read back has its unique ID as its
		// ID.
		s.setID(uniqueID);
		s.setUniqueID(uniqueID);
		s.setPairID(str(c, "pair_id"));
		s.setName(str(c, "name"));
		s.setHost(str(c, "hostip"));
		s.setExternalIP(str(c, "internetip"));
		s.setLocalIPstring(str(c, "localip"));
		s.setMycloudnas(str(c, "mycloudnas"));
		s.setDDNS(str(c, "ddns"));
		s.setUsername(str(c, "login_id"));
		s.setPassword(str(c, "login_password"));
		s.setRememberPassword(str(c, "remember_password"));
		s.setSSL(str(c, "ssl_login"));
		s.setPort(str(c, "port"));
		s.setSystemPort(str(c, "system_port"));
		s.setSystemSSLPort(str(c, "system_ssl_port"));
		s.setWebPort(str(c, "web_port"));
		s.setWebSSLPort(str(c, "web_ssl_port"));
		s.setWebDavPort(str(c, "webdav_port"));
		s.setLoginRefresh(str(c, "login_refresh"));
		s.setSongCacheNumber(num(c, "song_cache_number", 500));
		// time_used is never written by toContentValues; the value comes from the row as the
		// database manager keeps it.
		s.setModifiedTime(str(c, "time_used"));
		// Both the path and its display form are set in one call.
		s.setPhotoAutoUploadAllPath(str(c, "photo_auto_upload_path"), str(c, "photo_auto_upload_displaypath"));
		s.setNASUid(str(c, "nas_uid"));
		s.setFWversoin(str(c, "fw_version"));
		s.setMAC0(str(c, "mac0"));
		s.setMacList(s.converStringToMacArrayList(str(c, "mac_list")));
		// -1 is the default for each stored port that is blank or not a number.
		s.setInternalHttpPort(num(c, "internal_http_port", -1));
		s.setInternalHttpsPort(num(c, "internal_https_port", -1));
		s.setExternalHttpPort(num(c, "external_http_port", -1));
		s.setExternalHttpsPort(num(c, "external_https_port", -1));
		s.setLastConnectAddr(str(c, "last_connect_address"));
		s.setLastConnectPort(str(c, "last_connect_port"));
		// The stored strings come from getAlreadyTryListString and getConnectListString and are
		// split back into lists here.
		s.setAlreadyTryAddress(s.converStringToIPList(str(c, "already_try_address_list")));
		s.setConnectList(s.converStringToIPArrayList(str(c, "connect_list")));
		s.setLastConnectType(num(c, "last_connect_type", -1));
		s.setRememberLoginFirstPriority(bool(c, "remember_login_first_priority"));
		s.setLoginFirstPriority(num(c, "login_first_priority", 0));
		s.setUseAutoPort(bool(c, "use_auto_port"));
		s.setUserInputInternalPort(str(c, "user_input_internal_port"));
		s.setUserInputExternalPort(str(c, "user_input_external_port"));
		// A blank or non-numeric mode falls back to QCL_Server.INTERNAL_PORT_FIRST.
		s.setHostUseInputPortMode(num(c, "user_input_port_mode", QCL_Server.INTERNAL_PORT_FIRST));
		s.setModelName(str(c, "model_name"));
		s.setInternalModelName(str(c, "internal_model_name"));
		s.setDisplayModelName(str(c, "display_model_name"));
		s.setIsQGenie(bool(c, "is_qgenie"));
		s.setIsGuestLogin(bool(c, "is_guest_login"));
		s.setUnknownDomainIP(bool(c, "unknown_domainip"));
		s.setSystemCmdProcessFailed(bool(c, "system_cmd_process_failed"));
		s.setUserHome(bool(c, "user_home"));
		s.setQsyncFolderEnable(bool(c, "qsync_folder"));
		s.setQsyncVersion(str(c, "qsync_ver"));
		s.setSslCertificatePass(bool(c, "ssl_certificate_stored"));
		s.setPairStatus(num(c, "pair_status", 0));
		s.setUnpairStatus(num(c, "unpair_status", 0));
		s.setNeedToUpdatePairAtNextLogin(bool(c, "need_to_update_pair_at_next_login"));
		s.setQtoken(str(c, "qtoken"));
		s.setGroupUID(str(c, "group_uid"));
		s.setTVRemoteServer(bool(c, "tv_remote_devices"));
		s.setOpeninServer(bool(c, "is_openin_nas"));
		s.setOpeninUploadPath(str(c, "openin_upload_path"));
		s.setOpeninUploadDisplayPath(str(c, "openin_upload_displaypath"));
		s.setHasSSLLoginPass(bool(c, "has_ssl_login_pass"));
		s.setNasUserId(str(c, "NasUserUid"));
		s.setIsNewServer(bool(c, "is_newserver"));
		s.setIsSupportSleepMode(bool(c, "is_support_sleep_mode"));
		s.setMonitorFolderServer(bool(c, "is_monitorfolder_nas"));
		s.setMonitorFolderUploadAllPath(str(c, "monitorfolder_upload_path"), str(c, "monitorfolder_upload_displaypath"));
		s.setQid(str(c, "cloud_qid"));
		s.setDeviceId(str(c, "cloud_device_id"));
		// A blank or non-numeric type falls back to QCL_Server.CLOUD_DEVICE_TYPE_NONE.
		s.setCloudDeviceBelongType(num(c, "cloud_device_type", QCL_Server.CLOUD_DEVICE_TYPE_NONE));
		s.setAccessToken(str(c, "cloud_access_token"));
		s.setRefreshToken(str(c, "cloud_refresh_token"));
		s.setCuid(str(c, "cuid"));
		synchronized (mTryDefaultPortMap) {
			Boolean tryDefaultPort = mTryDefaultPortMap.get(uniqueID);
			// The flag is set only when updateServerTryDefaultPort recorded one for this unique ID
			// in the running process; otherwise the server keeps the QCL_Server default.
			if (tryDefaultPort != null)
				s.setTryDefaultPort(tryDefaultPort);
		}
		return s;
	}
}
