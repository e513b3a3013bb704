/*
 * Talks to a NAS web interface over HTTP or HTTPS. Each public method formats a cgi-bin URL from
 * the host and port held in one QtsHttpSession, sends it with QtsHttpConnection.setRequest, turns
 * the connection's response codes into exceptions and reads the XML reply. The login methods parse
 * their reply into shared state: chiefly the session SID, which later requests append as their sid
 * parameter, plus system info, service ports, a qtoken and emergency counters. getQPKGStatus and
 * installQPKG refuse to run until isLogin is true, and getSystemInformation clears the SID again.
 * Package installation calls getQPKGRSS, then getAllQPKGInstallPath, then the install request, in
 * that order.
 */
package com.zendavel.qdk.qtshttp.system;

import android.content.Context;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.QtsHttpVerifyType;
import com.zendavel.qdk.qtshttp.exception.QtsHttp2StepMailFailedServiceDisabledException;
import com.zendavel.qdk.qtshttp.exception.QtsHttp2StepMailFailedToSendException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpAuthorizationFailedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpForceSSLRedirectException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpForceTwoStepException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpStationUnsupportedException;
import com.zendavel.qdk.qtshttpapi.photostation.XMLGettersSettersAuthLogin;
import com.zendavel.qdk.qtshttpapi.photostation.XMLHandlerAuthLogin;
import com.zendavel.qdk.util.StringTranslator;
import com.lanmetro.common.library.parser.QCL_DocXMLParser;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * One instance serves one server connection. Every request reads scheme, host, ports and SID from
 * mSession. The fields below cache what the last login or info call parsed, so the getters return
 * defaults or old values until such a call has succeeded.
 */
public class QtsHttpSystem implements IQtsHttpSystem{
	/**
	 * Prefix for the DebugLog lines this class writes with TAG.
	 */
	private static final String TAG = "[QNAP-QDK]---";
	/**
	 * Schemes put in front of the URL templates, which all begin with "://". isSecureConnection
	 * chooses between them and, in step, between the SSL port and the plain port.
	 */
	private static final String SSLON = "https";
	private static final String SSLOFF = "http";

	/**
	 * Charset for URL-encoding the user name and the two-step value, and for the password bytes
	 * before Base64.
	 */
	private static final String ENC = "UTF-8";
	
	/**
	 * Package names sent as qname or matched against lists from the NAS. The qpkgType switches map
	 * 0 to VIDEO_STATION_STATUS, 1 to PHOTO_STATION_STATUS, 2 to MUSIC_STATION_STATUS, 3 to
	 * DOWNLOAD_STATION_STATUS and 4 to MAIL_STATION_STATUS.
	 */
	public static final String MAIL_STATION_STATUS =  "qmail";
	public static final String VIDEO_STATION_STATUS = "VideoStationPro";
	public static final String PHOTO_STATION_STATUS = "PhotoStation";
	public static final String MUSIC_STATION_STATUS = "MusicStation";
	public static final String DOWNLOAD_STATION_STATUS = "DownloadStation";
	public static final String QCONTACTZ_STATION_STATUS = "qcontactz";

	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_FAILURE = 0;

	public static final int STATUS_FAILURE_SID_INVALID = 3;
	public static final int STATUS_FAILURE_PERMISSION_DENIED = 4;
	public static final int STATUS_FAILURE_FILE_EXISTS = 2;
	public static final int STATUS_FAILURE_FILE_NOT_EXIST = 5;
	public static final int STATUS_FAILURE_OPEN_FILE_FAIL = 7;
	public static final int STATUS_FAILURE_WFM_DISABLED = 8;
	public static final int STATUS_FAILURE_QUOTA_ERROR = 9;
	public static final int STATUS_FAILURE_ILLEGAL_NAME =12;
	/**
	 * Base of the authLogin URLs. Its two %s take host and then port. Callers append the cgi name
	 * and query, so the remaining format arguments follow in query order.
	 */
	public static final String SYSTEM_BASE = "://%s:%s/cgi-bin/";

	/**
	 * Station list read by isStationEnable; it carries no sid.
	 */
	public static final String COMMAND_SYSTEM_GET_STATION_INFO = "://%s:%s/cgi-bin/sysinfoReq.cgi";

	/**
	 * Request without credentials, sent by getSystemInformation and getFWVersion; its reply
	 * carries model and firmware data.
	 */
	public static final String COMMAND_SYSTEM_GET_FW = "://%s:%s/cgi-bin/authLogin.cgi?from=gphone";

	/**
	 * count receives a random number from getMathRandom, so successive calls normally produce
	 * different URLs; sid is the session's current SID.
	 */
	public static final String COMMAND_SYSTEM_COMMAND_NETWORK_SETTING_NAS_INFO = "://%s:%s/cgi-bin/sys/sysRequest.cgi?subfunc=net_setting&count=%s&sid=%s";
	/* private member */
	private String mSid;
	/**
	 * The one session behind every request. It is assigned only in the constructor and is not
	 * replaced afterwards; the login methods store the SID in it.
	 */
	private QtsHttpSession mSession;

	/**
	 * Stays "1" until a successful login reply supplies isAdmin or getSystemInformation resets it
	 * to "0"; setIsAdmin can also overwrite it.
	 */
	private String isAdmin = "1";
	
	/**
	 * Strings from the last login, loginBy2Step or send2StepEmergencyMail reply. The login paths
	 * keep the old value when the tag is absent, while send2StepEmergencyMail writes "0" for an
	 * absent tag.
	 */
	private String mEmergencyTryCount ="0";
	private String mEmergencyTryLimit ="0";
	/**
	 * Set by get2StepSecurityQuestion and read through getSecurityQuestion.
	 */
	private String mSecurityQuestion ="";
	/**
	 * "0" or the lost_phone tag from the most recent failed login.
	 */
	private String mLostPhone ="";
	/**
	 * Created only when a successful login reports a DeviceModelName starting with "tgb" in any
	 * letter case; otherwise left as it was, which is null at first.
	 */
	private SYSQgenieInfo mQgenieInfo = null;
	/**
	 * Last qtoken tag seen in a login reply; empty until one arrives.
	 */
	private String mQtoken ="";

	/**
	 * Null until login, loginBy2Step or getSystemInformation parses a reply, which is why the
	 * model and firmware getters test it first.
	 */
	private SYSSystemInfo mSystemInfo = null;

	/**
	 * Built only by the two login methods, from the QWebPort, QWebSSLPort, wfmPort and wfmSSLPort
	 * tags.
	 */
	private SYSServicePorts mServicePorts = null;

	/**
	 * Copies the server settings, ports, agent, timeout and context into a new session. No SID is
	 * set here, so the requests that append sid rely on a login call having stored one first.
	 */
	public QtsHttpSystem(QtsHttpServerInfo info, int portNum, int sslPortNum, String agentName, int timeOutMilliseconds, Context context) {
		mSession = new QtsHttpSession();
		mSession.setHostName(info.getHostName());
		mSession.setComputerName(info.getComputerName());
		mSession.setUserName(info.getUserName());
		mSession.setPassword(info.getPassword());
		mSession.setSecureConnection(info.isSecureMode());
		mSession.setPortNum(portNum);
		mSession.setSSLPortNum(sslPortNum);
		mSession.setAgentName(agentName);
		mSession.setTimeOutMilliseconds(timeOutMilliseconds);
		mSession.setContext(context);
		mSession.setServerID(info.getServerID());
		mSession.setIsKeepCertificate(info.shouldKeepCertificate());
		mSession.setIsRemember(info.isRemember());
		mSession.setQtoken(info.getQtoken());
	}

	/* getter and setter */
	public String getSid() {
		// Copy taken at successful login; unlike isLogin, it is not cleared by
		// getSystemInformation.
		return mSid;
	}
	public SYSServicePorts getmServicePorts() {
		return mServicePorts;
	}

	public SYSSystemInfo getSystemInfo() {
		return mSystemInfo;
	}
	public String getQtoken(){
		return mQtoken;
	}
	public SYSQgenieInfo getQgenieInfo() {
		return mQgenieInfo;
	}
	public String getLostPhone(){
		return mLostPhone;
	}
	public String getEmergencyTryCount(){
		return mEmergencyTryCount;
	}
	public String getEmergencyTryLimit(){
		return mEmergencyTryLimit;
	}
	/**
	 * True only for a non-null, non-empty session SID. getSystemInformation sets the SID to "",
	 * which makes this false again.
	 */
	public boolean isLogin() {
		if (mSession != null && mSession.getSID() != null && mSession.getSID().length() > 0) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Authenticates with either the saved qtoken or the Base64 password. On success it fills the
	 * SID, system info, service ports and the optional device info from the XML reply; every
	 * failure leaves the method as an exception. A null body ends the method normally without a
	 * SID.
	 */
	public void login(QtsHttpCancelController controller) throws Exception {
		String destUrl = "";

		String id = null;

		String password = null;

		id = mSession.getUserName();
		// The URL-encoded name goes through StringTranslator.replaceBlank before it enters the
		// query.
		id = StringTranslator.replaceBlank(URLEncoder.encode(id, ENC));

		// The SSL port replaces the plain one whenever the session is secure, which matches the
		// https scheme chosen below.
		int portNum = mSession.getPortNum();
		if(mSession.isSecureConnection()) {
			portNum = mSession.getSSLPortNum();
		}

		try {
			String dest_url = mSession.isSecureConnection() ? QtsHttpSystem.SSLON : QtsHttpSystem.SSLOFF;
			Base64 base64 = new Base64();
			// The password's UTF-8 bytes are Base64-encoded and sent as pwd; for example "abc"
			// becomes "YWJj".
			password = new String(base64.encode(mSession.getPassword().getBytes(ENC)));

			// With remember on and a non-empty stored qtoken, the qtoken is sent instead of the
			// password. The session's qtoken must be non-null here, because equals is called on
			// it.
			if(mSession.isRemember() && !mSession.getQtoken().equals("")){
				// Format arguments fill host, port, user and qtoken, in that order.
				destUrl = dest_url + String.format(QtsHttpSystem.SYSTEM_BASE + "authLogin.cgi?user=%s&qtoken=%s&serviceKey=1&service=1&force_to_check_2sv=1", mSession.getHostName() , String.valueOf(portNum), id, mSession.getQtoken());
			}else{
				// Password variant: host, port, user and the Base64 password.
				destUrl = dest_url + String.format(QtsHttpSystem.SYSTEM_BASE + "authLogin.cgi?user=%s&pwd=%s&serviceKey=1&service=1&force_to_check_2sv=1", mSession.getHostName() , String.valueOf(portNum), id, password);
			}

			// credentials are masked in the log
			DebugLog.log(TAG + "login destUrl:" + destUrl.replace("pwd=" + password, "pwd=***").replace("qtoken=" + mSession.getQtoken(), "qtoken=***"));

			QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
			
			int resCode = response.getResponseCode();
			
			// Connection codes are checked before the body. 84 or 96 give a plain
			// QtsHttpException, 101 the server-not-exist exception, 112 an SSL redirect and 102 a
			// certificate error; any other code falls through to XML parsing.
			if(resCode == 84 || resCode == 96){
				throw new QtsHttpException();
			}else if(resCode == 101){
				throw new QtsHttpServerNotExistException();
			}else if(resCode == 112){
				QtsHttpForceSSLRedirectException redirectException =  new QtsHttpForceSSLRedirectException();
				// For code 112 the body is read as "host:port", and only a split into exactly two
				// parts is copied into the exception. For example "nas1:443" gives host "nas1" and
				// port "443". A body with more colons, such as an IPv6 address, leaves both unset,
				// and the exception is still thrown.
				String[] tempArray = response.getContent().split(":");
				if(tempArray.length == 2){
					String redirectIPAddress = tempArray[0];
					String redirectPort = tempArray[1];
					redirectException.setRedirectIPAddress(redirectIPAddress);
					redirectException.setRedirectPort(redirectPort);
				}
				throw redirectException;
			}else if(resCode == 102){
				throw new QtsHttpSSLCertificateException();
			}else {
				String xmlstring = response.getContent();
				DebugLog.log(TAG + "login xmlstring:" + xmlstring);

				// A null body ends the method normally, with no SID and no exception.
				if (xmlstring != null) {

					String logEmergencyTryCount="0";
					String logEmergencyTryLimit="0";
					// The reply is parsed once here; every later tag is read from this object.
					QCL_CommonFunctions commonFunctions = new QCL_CommonFunctions(xmlstring);
					String authPassed = commonFunctions.getTagValue("authPassed");
					
					// Optional tags are read only when their name occurs in the raw text, which is
					// a plain substring test. Absent tags keep the local defaults or the field's
					// previous value.
					String need2sv = "0";
					if(xmlstring.contains("need_2sv"))
						need2sv = commonFunctions.getTagValue("need_2sv");
					
					if(xmlstring.contains("qtoken"))
						mQtoken = commonFunctions.getTagValue("qtoken");
					
					if(xmlstring.contains("emergency_try_count"))
						mEmergencyTryCount = commonFunctions.getTagValue("emergency_try_count");
					
					if(xmlstring.contains("emergency_try_limit"))
						mEmergencyTryLimit = commonFunctions.getTagValue("emergency_try_limit");

					DebugLog.log(" loginTwoStepVerificationSecurityAnswer emergencyTryCount:"+mEmergencyTryCount);
					DebugLog.log(" loginTwoStepVerificationSecurityAnswer emergencyTryLimit:"+mEmergencyTryLimit);
					
					String force2sv = "0";
					if(xmlstring.contains("force_2sv"))
						force2sv = commonFunctions.getTagValue("force_2sv");
					
					// authPassed is parsed as an int, and any non-zero value counts as success. A
					// missing or non-numeric value raises NumberFormatException, which the catch
					// below passes on.
					if(Integer.parseInt(authPassed) != 0) {
						isAdmin = commonFunctions.getTagValue("isAdmin");
						// The SID goes into the session, so later sid parameters and isLogin see
						// it; mSid keeps a copy.
						mSession.setSID(commonFunctions.getTagValue("authSid"));
						mSid = mSession.getSID();
						String DeviceModelName = commonFunctions.getTagValue("DeviceModelName");
						mSystemInfo = new SYSSystemInfo();
						// Status holds the raw authPassed text, for example "1".
						mSystemInfo.setStatus(authPassed);
						mSystemInfo.setUserId(commonFunctions.getTagValue("usr_id"));
						mSystemInfo.setModelName(commonFunctions.getTagValue("modelName"));
						mSystemInfo.setAppVersion(commonFunctions.getTagValue("appVersion"));
						mSystemInfo.setRtTranscode(commonFunctions.getTagValue("rt_transcode"));
						mSystemInfo.setDeviceModelName(commonFunctions.getTagValue("DeviceModelName"));
						mSystemInfo.setQsync(commonFunctions.getTagValue("qsync"));
						mSystemInfo.setWritable(commonFunctions.getTagValue("writable"));
						mSystemInfo.setUserHome(commonFunctions.getTagValue("usr_home"));
						
						mSystemInfo.setInternalModelName(commonFunctions.getTagValue("internalModelName"));
						mSystemInfo.setDisplayModelName(commonFunctions.getTagValue("displayModelName"));
						// Firmware is read from the DOM tree instead of with getTagValue, because
						// it sits in a version element nested under firmware.
						String fwVersion = parseFirmwareVersion(commonFunctions.getDoc());
						mSystemInfo.setFirmwareVersion(fwVersion);

						// HAL is true only for the exact value "1"; empty or any other text gives
						// false.
						String storageV2 = commonFunctions.getTagValue("storage_v2");
						if (!storageV2.equals("") && storageV2.equals("1")) {
							mSystemInfo.setHAL(true);
						} else {
							mSystemInfo.setHAL(false);
						}
						
						// Each successful login replaces the previous ports object.
						mServicePorts = new SYSServicePorts();
						
						// Each port is 0 when its tag is empty and is parsed otherwise, so "8080"
						// gives 8080. A non-numeric value throws NumberFormatException.
						mServicePorts.setWebPort(!commonFunctions.getTagValue("QWebPort").equals("") ? Integer.parseInt(commonFunctions.getTagValue("QWebPort")) : 0);
						mServicePorts.setWebSSLPort(!commonFunctions.getTagValue("QWebSSLPort").equals("") ? Integer.parseInt(commonFunctions.getTagValue("QWebSSLPort")) : 0);
						mServicePorts.setWebFileStationPort(!commonFunctions.getTagValue("wfmPort").equals("") ? Integer.parseInt(commonFunctions.getTagValue("wfmPort")) : 0);
						mServicePorts.setWebFileStationSSLPort(!commonFunctions.getTagValue("wfmSSLPort").equals("") ? Integer.parseInt(commonFunctions.getTagValue("wfmSSLPort")) : 0);
						 
						// The extra device info is filled only for model names starting with "tgb"
						// after lower-casing, so "TGB" prefixes match too.
						if(DeviceModelName != null && DeviceModelName.toLowerCase().startsWith("tgb")){
							mQgenieInfo = new SYSQgenieInfo();
							mQgenieInfo.setWebPort(!commonFunctions.getTagValue("AWebPort").equals("") ? Integer.parseInt(commonFunctions.getTagValue("AWebPort")) : 0);
							mQgenieInfo.setBattery(!commonFunctions.getTagValue("Battery").equals("") ? Integer.parseInt(commonFunctions.getTagValue("Battery")) : 0);
							// Charging is true only for "1"; Battery and AWebPort become 0 when
							// their tags are empty.
							mQgenieInfo.setCharging(commonFunctions.getTagValue("Charging").equals("1")? true:false);
							mQgenieInfo.setMacAddress(commonFunctions.getTagValue("AMac"));
						}
						
					}else if(Integer.parseInt(authPassed) == 0){
						// A failed login chooses its exception in this order: need_2sv equal to 1
						// first, then force_2sv equal to 1, otherwise plain not-authorized.
						// need_2sv "1" with force_2sv "1" therefore still gives the two-step
						// authorization failure.
						if(Integer.parseInt(authPassed) == 0 && Integer.parseInt(need2sv) == 1){
							QtsHttpAuthorizationFailedException authorizationFailedException =  new QtsHttpAuthorizationFailedException();
							authorizationFailedException.setNeed2StepVerification(true);
							// Null or empty counters become "0" before parsing, so a count of ""
							// and a limit of "5" give 0 and 5 on the exception.
							logEmergencyTryCount = mEmergencyTryCount != null && !mEmergencyTryCount.equals("") ? mEmergencyTryCount : "0";
							logEmergencyTryLimit = mEmergencyTryLimit != null && !mEmergencyTryLimit.equals("") ? mEmergencyTryLimit : "0";
							authorizationFailedException.setEmergencyTryCount(Integer.parseInt(logEmergencyTryCount));
							authorizationFailedException.setEmergencyTryLimit(Integer.parseInt(logEmergencyTryLimit));
							// Reset to "0" on every failed attempt, then overwritten only when the
							// reply contains lost_phone.
							mLostPhone ="0";
							if(xmlstring.contains("lost_phone")){
								mLostPhone = commonFunctions.getTagValue("lost_phone");
							}
							String logLostPhone = mLostPhone != null && !mLostPhone.equals("") ? mLostPhone : "0";
							authorizationFailedException.setLostPhone(Integer.parseInt(logLostPhone));
							throw authorizationFailedException;
						}else if(Integer.parseInt(authPassed) == 0 && Integer.parseInt(force2sv) == 1){
							
							// Carries no counters; the caller learns only that two-step setup is
							// demanded.
							QtsHttpForceTwoStepException forceTwoStepException = new QtsHttpForceTwoStepException();
							throw forceTwoStepException;
						}else{
							
							// Same counters and lost_phone value as the two-step branch, without
							// the two-step flag.
							QtsHttpNotAuthorizedException notAuthorizedException =  new QtsHttpNotAuthorizedException();
							logEmergencyTryCount = mEmergencyTryCount != null && !mEmergencyTryCount.equals("") ? mEmergencyTryCount : "0";
							logEmergencyTryLimit = mEmergencyTryLimit != null && !mEmergencyTryLimit.equals("") ? mEmergencyTryLimit : "0";
							notAuthorizedException.setEmergencyTryCount(Integer.parseInt(logEmergencyTryCount));
							notAuthorizedException.setEmergencyTryLimit(Integer.parseInt(logEmergencyTryLimit));

							mLostPhone ="0";
							if(xmlstring.contains("lost_phone")){
								mLostPhone = commonFunctions.getTagValue("lost_phone");
							}
							String logLostPhone = mLostPhone != null && !mLostPhone.equals("") ? mLostPhone : "0";
							notAuthorizedException.setLostPhone(Integer.parseInt(logLostPhone));
							throw notAuthorizedException;
						}
					}
				}
			}
		}catch (Exception e) {
			// Logged and rethrown unchanged, so callers still see the specific exception types
			// chosen above.
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Completes a two-step login by sending the security answer or code with the same user and
	 * Base64 password, plus remme=1 when the session remembers. The reply is handled like login's,
	 * but there is no code 112 redirect, no force_2sv check, and the new SYSSystemInfo holds only
	 * model names, firmware and HAL.
	 */
	public void loginBy2Step(QtsHttpVerifyType verifyType, String value, QtsHttpCancelController controller) throws Exception {
		String destUrl = "";

		String id = null;

		String password = null;

		id = mSession.getUserName();
		id = StringTranslator.replaceBlank(URLEncoder.encode(id, ENC));
		
		// The answer or code is URL-encoded in UTF-8 and passed through replaceBlank, like the
		// user name.
		value = StringTranslator.replaceBlank(URLEncoder.encode(value, ENC));
		
		int portNum = mSession.getPortNum();
		if(mSession.isSecureConnection()) {
			portNum = mSession.getSSLPortNum();
		}

		try {
			String dest_url = mSession.isSecureConnection() ? QtsHttpSystem.SSLON : QtsHttpSystem.SSLOFF;
			Base64 base64 = new Base64();
			password = new String(base64.encode(mSession.getPassword().getBytes(ENC)));

			if(verifyType == QtsHttpVerifyType.QTS_HTTP_VERIFY_TYPE_ANSWER){
				// %d takes the remember flag. The arguments run host, port, value, user, password
				// and flag.
				destUrl = dest_url + String.format(QtsHttpSystem.SYSTEM_BASE + "authLogin.cgi?security_answer=%s&user=%s&pwd=%s&serviceKey=1&service=1&force_to_check_2sv=1&remme=%d", mSession.getHostName() , String.valueOf(portNum), value, id, password, mSession.isRemember() ? 1 : 0);
			}else if(verifyType == QtsHttpVerifyType.QTS_HTTP_VERIFY_TYPE_CODE){
				destUrl = dest_url + String.format(QtsHttpSystem.SYSTEM_BASE + "authLogin.cgi?security_code=%s&user=%s&pwd=%s&serviceKey=1&service=1&force_to_check_2sv=1&remme=%d", mSession.getHostName() , String.valueOf(portNum), value, id, password, mSession.isRemember() ? 1 : 0);
			}

			// the password is masked in the log
			DebugLog.log(TAG + "login destUrl:" + destUrl.replace("pwd=" + password, "pwd=***"));

			QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
			
			int resCode = response.getResponseCode();
			
			if(resCode == 84 || resCode == 96){
				throw new QtsHttpException();
			}else if(resCode == 101){
				throw new QtsHttpServerNotExistException();
			}else if(resCode == 102){
				throw new QtsHttpSSLCertificateException();
			}else {
				String xmlstring = response.getContent();
				DebugLog.log(TAG + "login xmlstring:" + xmlstring);

				// An empty body returns normally and leaves the SID as it was.
				if (xmlstring.length() > 0) {

					String logEmergencyTryCount = "0";
					String logEmergencyTryLimit = "0";
					QCL_CommonFunctions commonFunctions = new QCL_CommonFunctions(xmlstring.toString());
					String authPassed = commonFunctions.getTagValue("authPassed");
					
					String need2sv = "0";
					if(xmlstring.contains("need_2sv"))
						need2sv = commonFunctions.getTagValue("need_2sv");
					
					if(xmlstring.contains("qtoken"))
						mQtoken = commonFunctions.getTagValue("qtoken");
					
					if(xmlstring.contains("emergency_try_count"))
						mEmergencyTryCount = commonFunctions.getTagValue("emergency_try_count");
					
					if(xmlstring.contains("emergency_try_limit"))
						mEmergencyTryLimit = commonFunctions.getTagValue("emergency_try_limit");

					DebugLog.log(" loginTwoStepVerificationSecurityAnswer emergencyTryCount:"+mEmergencyTryCount);
					DebugLog.log(" loginTwoStepVerificationSecurityAnswer emergencyTryLimit:"+mEmergencyTryLimit);

					// Success stores fewer fields than login does: user id, app version,
					// transcode, qsync, writable and home are not set on the new object.
					if(Integer.parseInt(authPassed) != 0) {
						isAdmin = commonFunctions.getTagValue("isAdmin");
						mSession.setSID(commonFunctions.getTagValue("authSid"));
						mSid = mSession.getSID();
						String DeviceModelName = commonFunctions.getTagValue("DeviceModelName");
						mSystemInfo = new SYSSystemInfo();
						mSystemInfo.setModelName(commonFunctions.getTagValue("modelName"));
						
						mSystemInfo.setDeviceModelName(commonFunctions.getTagValue("DeviceModelName"));
						
						mSystemInfo.setInternalModelName(commonFunctions.getTagValue("internalModelName"));
						mSystemInfo.setDisplayModelName(commonFunctions.getTagValue("displayModelName"));
						String fwVersion = parseFirmwareVersion(commonFunctions.getDoc());
						mSystemInfo.setFirmwareVersion(fwVersion);
						
						String storageV2 = commonFunctions.getTagValue("storage_v2");
						if (!storageV2.equals("") && storageV2.equals("1")) {
							mSystemInfo.setHAL(true);
						} else {
							mSystemInfo.setHAL(false);
						}

						mServicePorts = new SYSServicePorts();
						mServicePorts.setWebPort(!commonFunctions.getTagValue("QWebPort").equals("") ? Integer.parseInt(commonFunctions.getTagValue("QWebPort")) : 0);
						mServicePorts.setWebSSLPort(!commonFunctions.getTagValue("QWebSSLPort").equals("") ? Integer.parseInt(commonFunctions.getTagValue("QWebSSLPort")) : 0);
						mServicePorts.setWebFileStationPort(!commonFunctions.getTagValue("wfmPort").equals("") ? Integer.parseInt(commonFunctions.getTagValue("wfmPort")) : 0);
						mServicePorts.setWebFileStationSSLPort(!commonFunctions.getTagValue("wfmSSLPort").equals("") ? Integer.parseInt(commonFunctions.getTagValue("wfmSSLPort")) : 0);

						if(DeviceModelName != null && DeviceModelName.toLowerCase().startsWith("tgb")){
							mQgenieInfo = new SYSQgenieInfo();
							mQgenieInfo.setWebPort(!commonFunctions.getTagValue("AWebPort").equals("") ? Integer.parseInt(commonFunctions.getTagValue("AWebPort")) : 0);
							mQgenieInfo.setBattery(!commonFunctions.getTagValue("Battery").equals("") ? Integer.parseInt(commonFunctions.getTagValue("Battery")) : 0);
							mQgenieInfo.setCharging(commonFunctions.getTagValue("Charging").equals("1")? true:false);
							mQgenieInfo.setMacAddress(commonFunctions.getTagValue("AMac"));
						}
					}else if(Integer.parseInt(authPassed) == 0){
						// Only need_2sv decides between the two failures here; force_2sv is not
						// read in this method.
						if(Integer.parseInt(authPassed) == 0 && Integer.parseInt(need2sv) == 1){
							QtsHttpAuthorizationFailedException authorizationFailedException =  new QtsHttpAuthorizationFailedException();
							logEmergencyTryCount = mEmergencyTryCount != null && !mEmergencyTryCount.equals("") ? mEmergencyTryCount : "0";
							logEmergencyTryLimit = mEmergencyTryLimit != null && !mEmergencyTryLimit.equals("") ? mEmergencyTryLimit : "0";
							authorizationFailedException.setEmergencyTryCount(Integer.parseInt(logEmergencyTryCount));
							authorizationFailedException.setEmergencyTryLimit(Integer.parseInt(logEmergencyTryLimit));
							mLostPhone ="0";
							if(xmlstring.contains("lost_phone")){
								mLostPhone = commonFunctions.getTagValue("lost_phone");
							}
							String logLostPhone = mLostPhone != null && !mLostPhone.equals("") ? mLostPhone : "0";
							authorizationFailedException.setLostPhone(Integer.parseInt(logLostPhone));
							throw authorizationFailedException;
						}else{
							QtsHttpNotAuthorizedException notAuthorizedException =  new QtsHttpNotAuthorizedException();
							logEmergencyTryCount = mEmergencyTryCount != null && !mEmergencyTryCount.equals("") ? mEmergencyTryCount : "0";
							logEmergencyTryLimit = mEmergencyTryLimit != null && !mEmergencyTryLimit.equals("") ? mEmergencyTryLimit : "0";
							notAuthorizedException.setEmergencyTryCount(Integer.parseInt(logEmergencyTryCount));
							notAuthorizedException.setEmergencyTryLimit(Integer.parseInt(logEmergencyTryLimit));

							mLostPhone ="0";
							if(xmlstring.contains("lost_phone")){
								mLostPhone = commonFunctions.getTagValue("lost_phone");
							}
							String logLostPhone = mLostPhone != null && !mLostPhone.equals("") ? mLostPhone : "0";
							notAuthorizedException.setLostPhone(Integer.parseInt(logLostPhone));
							throw notAuthorizedException;
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Asks the server to mail an emergency code by sending the credentials with send_mail=1. A
	 * non-empty reply always replaces both emergency counters. send_result 1 returns normally, 0
	 * throws the failed-to-send exception, and any other number throws the service-disabled one.
	 */
	public void send2StepEmergencyMail(QtsHttpCancelController controller) throws Exception {
		String destUrl = "";
		
		try {
			int portNum = mSession.getPortNum();
			if(mSession.isSecureConnection()) {
				portNum = mSession.getSSLPortNum();
			}
			String dest_url = mSession.isSecureConnection() ? QtsHttpSystem.SSLON : QtsHttpSystem.SSLOFF;
			String id = mSession.getUserName();
			id = StringTranslator.replaceBlank(URLEncoder.encode(id,ENC));
			
			Base64 base64 = new Base64();
			String password = new String(base64.encode(mSession.getPassword().getBytes(ENC)));
			destUrl = dest_url + String.format(QtsHttpSystem.SYSTEM_BASE + "authLogin.cgi?send_mail=1&user=%s&pwd=%s&serviceKey=1&service=1&force_to_check_2sv=1",
					mSession.getHostName(), String.valueOf(portNum), id, password);
			
			// the password is masked in the log
			DebugLog.log(TAG + "login destUrl:" + destUrl.replace("pwd=" + password, "pwd=***"));
			
			QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
			
			int resCode = response.getResponseCode();
			if(resCode == 84 || resCode == 96){
				throw new QtsHttpException();
			}else if(resCode == 101){
				throw new QtsHttpServerNotExistException();
			}else if(resCode == 102){
				throw new QtsHttpSSLCertificateException();
			}else {
				String xmlstring = response.getContent();
		
				if (xmlstring.length() > 0) {
					QCL_CommonFunctions commonFunctions = new QCL_CommonFunctions(xmlstring.toString());
					
					String sendResult = "";
					if(xmlstring.contains("send_result"))
						sendResult = commonFunctions.getTagValue("send_result");
					
					String emergencyTryCount = "0";
					if(xmlstring.contains("emergency_try_count"))
						emergencyTryCount = commonFunctions.getTagValue("emergency_try_count");
					
					
					String emergencyTryLimit = "0";
					if(xmlstring.contains("emergency_try_limit"))
						emergencyTryLimit = commonFunctions.getTagValue("emergency_try_limit");
					
					DebugLog.log( " sendSecurityCodeByMail emergencyTryCount:"+emergencyTryCount);
					DebugLog.log( " sendSecurityCodeByMail emergencyTryLimit:"+emergencyTryLimit);

					// Unlike the login paths, counters missing from the reply overwrite the fields
					// with "0" here.
					mEmergencyTryCount = emergencyTryCount;
					mEmergencyTryLimit = emergencyTryLimit;
					
					// An empty or missing send_result skips the check and returns normally. A
					// non-numeric value raises NumberFormatException, which is logged and rethrown
					// below.
					if(sendResult != null && !sendResult.isEmpty()){
						switch (Integer.parseInt(sendResult)) {
							case 1:
								break;
							case 0:
								throw new QtsHttp2StepMailFailedToSendException();
							default:
								throw new QtsHttp2StepMailFailedServiceDisabledException();
						}
					} 
				}
			}
		}catch (Exception e){
			DebugLog.log(e);
			throw e;
		}
	}
	
	/**
	 * Fetches the question for the two-step answer flow, sending language as q_lang without
	 * URL-encoding. The text lands in mSecurityQuestion, so getSecurityQuestion returns "" until
	 * this has run with a non-empty reply.
	 */
	public void get2StepSecurityQuestion(QtsHttpCancelController controller,String language) throws Exception {
		String destUrl = "";
		try {
			int portNum = mSession.getPortNum();
			if(mSession.isSecureConnection()) {
				portNum = mSession.getSSLPortNum();
			}
			String dest_url = mSession.isSecureConnection() ? QtsHttpSystem.SSLON : QtsHttpSystem.SSLOFF;
			String id = mSession.getUserName();
			id = StringTranslator.replaceBlank(URLEncoder.encode(id,ENC));
			
			Base64 base64 = new Base64();
			String password = new String(base64.encode(mSession.getPassword().getBytes(ENC)));
			destUrl = dest_url + String.format(QtsHttpSystem.SYSTEM_BASE + "authLogin.cgi?get_question=1&user=%s&pwd=%s&q_lang=%s&serviceKey=1&service=1&force_to_check_2sv=1", 
					mSession.getHostName(), String.valueOf(portNum), id, password,language);
			
			// the password is masked in the log
			DebugLog.log( TAG + "login destUrl:" + destUrl.replace("pwd=" + password, "pwd=***"));
			
			QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
			
			int resCode = response.getResponseCode();
			if(resCode == 84 || resCode == 96){
				throw new QtsHttpException();
			}else if(resCode == 101){
				throw new QtsHttpServerNotExistException();
			}else if(resCode == 102){
				throw new QtsHttpSSLCertificateException();
			}else {
				String xmlstring = response.getContent();
		
				if (xmlstring.length() > 0) {
					QCL_CommonFunctions commonFunctions = new QCL_CommonFunctions(xmlstring.toString());
					
					String authPassed = commonFunctions.getTagValue("authPassed");
					
					String securityQuestionNo = "0";
					if(xmlstring.contains("security_question_no"))
						securityQuestionNo = commonFunctions.getTagValue("security_question_no");
					

					String securityQuestionText = "";
					if(xmlstring.contains("security_question_text"))
						securityQuestionText = commonFunctions.getTagValue("security_question_text");
					
					String systemQuestionText = "";
					if(xmlstring.contains("system_question_text"))
						systemQuestionText = commonFunctions.getTagValue("system_question_text");
					
					// Question number "4" selects security_question_text; every other number,
					// including the default "0", selects system_question_text. Both texts default
					// to "" when their tag is absent.
					if(securityQuestionNo.equalsIgnoreCase("4"))
						mSecurityQuestion = securityQuestionText;
					else
						mSecurityQuestion = systemQuestionText;
				}
			}
		}catch (Exception e){
			DebugLog.log(e);
			throw e;
		}
	}
	
	public String getSecurityQuestion(){
		return mSecurityQuestion;
	}
	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public void logout(){

	}


	/**
	 * This and the two following getters return "" until mSystemInfo exists.
	 */
	public String getModelName(){
		if(mSystemInfo != null)
			return mSystemInfo.getModelName();
		else
			return "";
	}

	public String getDisPlayModelName(){
		if(mSystemInfo != null)
			return mSystemInfo.getDisplayModelName();
		else
			return "";
	}

	public String getFWversion(){
		if(mSystemInfo != null)
			return mSystemInfo.getFirmwareVersion();
		else
			return "";
	}

	/**
	 * Sends the credential-free authLogin request and parses it with XMLHandlerSysytemInfo. When
	 * data comes back, it replaces mSystemInfo with only model name, display name and firmware,
	 * sets isAdmin to "0" and sets the session SID to "". Calling it after a login therefore makes
	 * isLogin false and leaves later sid parameters empty.
	 */
	public void getSystemInformation(QtsHttpCancelController controller) throws Exception
	{
		String destUrl = "";
		try {
			int portNum = mSession.getPortNum();
			if(mSession.isSecureConnection()) {
				portNum = mSession.getSSLPortNum();
			}
			String dest_url = mSession.isSecureConnection() ? QtsHttpSystem.SSLON : QtsHttpSystem.SSLOFF;

			destUrl = dest_url + String.format(QtsHttpSystem.COMMAND_SYSTEM_GET_FW, mSession.getHostName(), String.valueOf(portNum));		
			DebugLog.log(TAG + "getSystemInformation destUrl:" + destUrl);

			QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
			int resCode = response.getResponseCode();
			if(resCode == 84 || resCode == 96){
				throw new QtsHttpException();
			}else if(resCode == 101){
				throw new QtsHttpServerNotExistException();
			}else if(resCode == 102){
				throw new QtsHttpSSLCertificateException();
			}else {
				String xmlstring = response.getContent();
				DebugLog.log(TAG + "getSystemInformation xmlstring:" + xmlstring);

				if (xmlstring != null) {
					// getBytes uses the platform default charset.
					InputStream in = new ByteArrayInputStream(xmlstring.getBytes());

					XMLHandlerSysytemInfo m_SysInfoHandler = new XMLHandlerSysytemInfo();
					XmlSystemInfo xmlSystemInfo;

					// The SAX reader pushes events into the handler during parse, so getXMLData is
					// read only after parse returns.
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp;
					try {
						sp = spf.newSAXParser();
						XMLReader xr = sp.getXMLReader();
						if (xr != null) {
							xr.setContentHandler(m_SysInfoHandler);

							// process xml data here
							InputSource is = new InputSource();
							is.setByteStream(in);
							xr.parse(is);
							
							xmlSystemInfo = m_SysInfoHandler.getXMLData();
							// A null result from the handler leaves isAdmin, the SID and
							// mSystemInfo untouched.
							if (xmlSystemInfo != null) {
								isAdmin = "0";
								mSession.setSID("");
								mSystemInfo = new SYSSystemInfo();
								mSystemInfo.setModelName(!xmlSystemInfo.getModelName().isEmpty() ?
														 xmlSystemInfo.getModelName() : "");
								mSystemInfo.setDisplayModelName(!xmlSystemInfo.getDisplayModelName().isEmpty() ?
																xmlSystemInfo.getDisplayModelName() : "");
								mSystemInfo.setFirmwareVersion(!xmlSystemInfo.getFirmwareVersion().isEmpty() ?
															   xmlSystemInfo.getFirmwareVersion() : "");
							}
						}
					}
					catch (ParserConfigurationException e) {
						// Parser errors are logged here and again by the outer catch, then
						// rethrown unchanged.
						e.printStackTrace();
						throw e;
					}
					catch (SAXException e) {
						e.printStackTrace();
						throw e;
					}
					catch (IOException e) {
						e.printStackTrace();
						throw e;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Reads the NAS MAC address through the net_setting request, which carries the SID from login.
	 * The macAddress tag is upper-cased, so "ab:cd" becomes "AB:CD". Every exception, including
	 * the specific ones thrown for codes 101 and 102, is replaced by a plain QtsHttpException.
	 */
	@Override
	public String getNASMac0Info(QtsHttpCancelController controller) throws Exception {
		String destUrl = "";
		String mac0Info = "";

		try {
			destUrl = mSession.isSecureConnection() ? QtsHttpSystem.SSLON : QtsHttpSystem.SSLOFF;
			int portNum = mSession.getPortNum();
			if(mSession.isSecureConnection()) {
				portNum = mSession.getSSLPortNum();
			}
			
			// Arguments fill host, port, a random count and the SID.
			destUrl = destUrl + String.format(QtsHttpSystem.COMMAND_SYSTEM_COMMAND_NETWORK_SETTING_NAS_INFO, mSession.getHostName(), String.valueOf(portNum), getMathRandom(), mSession.getSID());
			DebugLog.log(TAG + "getNASMac0Info destUrl:" + destUrl);

			QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
			int resCode = response.getResponseCode();
			if(resCode == 84 || resCode == 96){
				throw new QtsHttpException();
			}else if(resCode == 101){
				throw new QtsHttpServerNotExistException();
			}else if(resCode == 102){
				throw new QtsHttpSSLCertificateException();
			}else {
				String xmlstring = response.getContent();

				QCL_CommonFunctions commonFunctions = new QCL_CommonFunctions(xmlstring.toString());
				mac0Info = commonFunctions.getTagValue("macAddress").toUpperCase();

				DebugLog.log(TAG + "getNASMac0Info mac0Info:" + mac0Info);
			}
			return mac0Info;
		}catch (Exception e) {
			throw new QtsHttpException();
		}
	}

	/**
	 * Sends the same credential-free request as getSystemInformation but parses it with
	 * XMLHandlerAuthLogin. It returns the first listed firmware version, or "" when none is listed
	 * or the body is null, and changes no state. controller is dereferenced first, so it must be
	 * non-null. Only codes 84, 96 and 101 are checked, so other codes go to parsing, and all
	 * exceptions leave as a plain QtsHttpException.
	 */
	@Override
	public String getFWVersion(QtsHttpCancelController controller)
			throws Exception {
        String fwVerInfo = "";
        String destUrl = "";

		controller.getCommandResultController();

		try {
			String dest_url = mSession.isSecureConnection() ? QtsHttpSystem.SSLON : QtsHttpSystem.SSLOFF;
			int portNum = mSession.getPortNum();
			if(mSession.isSecureConnection()) {
				portNum = mSession.getSSLPortNum();
			}	

			// The int port is formatted through %s, which gives the same digits as String.valueOf.
			destUrl = dest_url + String.format(QtsHttpSystem.COMMAND_SYSTEM_GET_FW, mSession.getHostName(), portNum);

			QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
			int resCode = response.getResponseCode();
			if(resCode == 84 || resCode == 96){
				throw new QtsHttpException();
			}else if(resCode == 101){
				throw new QtsHttpServerNotExistException();
			}else {
			    String xmlString = response.getContent();
			    if (xmlString == null) {
			        return "";
			    }
			    
				InputStream in = new ByteArrayInputStream(xmlString.getBytes());

				final XMLHandlerAuthLogin m_authLoginHandler = new XMLHandlerAuthLogin();

				XMLGettersSettersAuthLogin authlogin;

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				try {
					sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					if(xr != null){
					    xr.setContentHandler(m_authLoginHandler);

					    // process xml data here
					    InputSource is = new InputSource();
					    is.setByteStream(in);
					    xr.parse(is);

					    authlogin = m_authLoginHandler.getXMLData();
					    if(authlogin != null){
						// Only element 0 is used when several versions are listed.
						if (authlogin.getFwVersion().size() > 0) {
						    fwVerInfo = authlogin.getFwVersion().get(0);
						}
					    }
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					throw e;
				} catch (SAXException e) {
					e.printStackTrace();
					throw e;
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}

			}
		}catch (Exception e) {
			throw new QtsHttpException();
		}

		return fwVerInfo;
	}

	/**
	 * Looks up stationName case-insensitively in the station list and returns its enabled flag;
	 * "photostation" matches the id "PhotoStation" and gives true only if enabled is "1". A
	 * station that is not installed or not listed, or a reply without "QDocRoot", ends in
	 * QtsHttpStationUnsupportedException. A failed request is turned into QtsHttpException before
	 * that check is reached.
	 */
	@Override
	public boolean isStationEnable(String stationName, QtsHttpCancelController controller) throws Exception {
		String destUrl = "";
		boolean isInstall = false;
		boolean isEnable = false;
		try {
			String dest_url = mSession.isSecureConnection() ? QtsHttpSystem.SSLON : QtsHttpSystem.SSLOFF;
			int portNum = mSession.getPortNum();
			if(mSession.isSecureConnection()) {
				portNum = mSession.getSSLPortNum();
			}
			destUrl = dest_url + String.format(QtsHttpSystem.COMMAND_SYSTEM_GET_STATION_INFO, mSession.getHostName(), String.valueOf(portNum));
			DebugLog.log(TAG + "isStationEnable destUrl:" + destUrl);

			QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
			int resCode = response.getResponseCode();
			if(resCode == 84 || resCode == 96){
				throw new QtsHttpException();
			}else if(resCode == 101){
				throw new QtsHttpServerNotExistException();
			}else if(resCode == 102){
				throw new QtsHttpSSLCertificateException();
			}else {
				String xmlstring = response.getContent();
				DebugLog.log(TAG + "isStationEnable xmlstring:" + xmlstring);

				if (xmlstring != null && xmlstring.contains("QDocRoot")) {
					SystemInfoEntry systemInfoEntry = new SystemInfoEntry();
					// QCL_SaxXMLParser fills the given SystemInfoEntry. Ids, installed flags and
					// enabled flags come back as parallel lists read with the same index i.
					QCL_SaxXMLParser saxSystemParser = new QCL_SaxXMLParser(xmlstring.getBytes(),
                                                                            systemInfoEntry);
					SystemInfoEntry sysInfo = (SystemInfoEntry) saxSystemParser.getParseData();

					int sysinfo_count = sysInfo.getDataCount();
					String stationId = "";
					if (sysinfo_count > 0) {
						for (int i = 0; i < sysinfo_count; i++) {
							if(sysInfo.getId().size() > 0){
								stationId = sysInfo.getId().get(i);
							}
							// The first match ends the loop; installed and enabled each count only
							// when equal to "1".
							if (stationId.equalsIgnoreCase(stationName)) {
								DebugLog.log(TAG + "isStationEnable stationId:" + stationId);
								if(sysInfo.getId().size() > 0){
									isInstall = sysInfo.getInstalled().get(i).equals("1");
								}
								DebugLog.log(TAG + "isStationEnable isInstall:" + isInstall);
								if(sysInfo.getId().size() > 0){
									isEnable = sysInfo.getEnabled().get(i).equals("1");
								}
								DebugLog.log(TAG + "isStationEnable isEnable:" + isEnable);
								break;
							}
						}
					}
				}
			}

		}catch (Exception e){
			throw new QtsHttpException();
		}

		// Outside the try, so this exception is not converted into QtsHttpException.
		if(!isInstall) {
			throw new QtsHttpStationUnsupportedException();
		}

		return isEnable;
	}
	/**
	 * Sends an apply=3 request for the named package with the session SID. It returns true only
	 * when the reply contains "QDocRoot" and authPassed is exactly "1". The name goes into the
	 * query unencoded, controller must be non-null, and every exception is replaced by
	 * QtsHttpException.
	 */
	@Override
	public boolean enableQpkg(String qpkgName, QtsHttpCancelController controller) throws Exception {
		String destUrl = "";
		controller.getCommandResultController();
		try {
			String dest_url = mSession.isSecureConnection() ? QtsHttpSystem.SSLON : QtsHttpSystem.SSLOFF;
			int portNum = mSession.getPortNum();
			if(mSession.isSecureConnection()) {
				portNum = mSession.getSSLPortNum();
			}

			destUrl = dest_url + String.format(COMMAND_ENABLE_SYS_QPKG, mSession.getHostName(), String.valueOf(portNum), qpkgName, mSession.getSID());
			DebugLog.log(TAG + "enableQpkg destUrl:" + destUrl);

			QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
			int resCode = response.getResponseCode();
			if(resCode == 84 || resCode == 96){
				throw new QtsHttpException();
			}else if(resCode == 101){
				throw new QtsHttpServerNotExistException();
			}else if(resCode == 102){
				throw new QtsHttpSSLCertificateException();
			}else {
				String xmlstring = response.getContent();

				if (xmlstring != null && xmlstring.contains("QDocRoot")) {
					QCL_DocXMLParser docXMLParser = new QCL_DocXMLParser(xmlstring.getBytes());
					String authPassed = docXMLParser.getTagValue("authPassed");
					DebugLog.log(TAG + "enableQpkg authPassed:" + authPassed);
					if(authPassed == null || !authPassed.equals("1")){
						return false;
					}
					return true;
				}
				return false;
			}
		}catch (Exception e) {
			throw new QtsHttpException();
		}
	}

	/**
	 * Same enable request, but the package name comes from the entry's type 0 to 4. Any other type
	 * throws QtsHttpParameterInvalidException before a request is sent. Unlike enableQpkg,
	 * exceptions are rethrown as they are.
	 */
	@Override
	public boolean enableQPKG(SYSAppCenterQPKGEntry qpkgEntry, QtsHttpCancelController controller) throws Exception {
		String destUrl = "";
		String QPKGName = "";
		try {
			String dest_url = mSession.isSecureConnection() ? QtsHttpSystem.SSLON : QtsHttpSystem.SSLOFF;
			int portNum = mSession.getPortNum();
			if(mSession.isSecureConnection()) {
				portNum = mSession.getSSLPortNum();
			}

			switch (qpkgEntry.getQpkgType()) {
				case 0:
					QPKGName = VIDEO_STATION_STATUS;
					break;
				case 1:
					QPKGName = PHOTO_STATION_STATUS;
					break;
				case 2:
					QPKGName = MUSIC_STATION_STATUS;
					break;
				case 3:
					QPKGName = DOWNLOAD_STATION_STATUS;
					break;
				case 4:
					QPKGName = MAIL_STATION_STATUS;
					break;
				default:
					throw new QtsHttpParameterInvalidException();
			}

			destUrl = dest_url + String.format(COMMAND_ENABLE_SYS_QPKG, mSession.getHostName(), portNum, QPKGName, mSession.getSID());
			DebugLog.log(TAG + "enableQpkg destUrl:" + destUrl);

			QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
			int resCode = response.getResponseCode();
			if(resCode == 84 || resCode == 96){
				throw new QtsHttpException();
			}else if(resCode == 101){
				throw new QtsHttpServerNotExistException();
			}else if(resCode == 102){
				throw new QtsHttpSSLCertificateException();
			}else {
				String xmlstring = response.getContent();

				if (xmlstring != null && xmlstring.contains("QDocRoot")) {
					QCL_DocXMLParser docXMLParser = new QCL_DocXMLParser(xmlstring.getBytes());
					String authPassed = docXMLParser.getTagValue("authPassed");
					DebugLog.log(TAG + "enableQpkg authPassed:" + authPassed);
					if(authPassed == null || !authPassed.equals("1")){
						return false;
					}
					return true;
				}
				return false;
			}
		}catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Requires a SID, then fetches the package list (apply=10) and builds a new entry from the
	 * platform and the caller's type. For each name matching that type case-insensitively, it
	 * copies display name, enabled, installed, install path and a status number. The loop has no
	 * break, so the last match wins. With no match, only platform and type are set; when the
	 * handler yields no data, the result is null.
	 */
	@Override
	public SYSAppCenterQPKGEntry getQPKGStatus(SYSAppCenterQPKGEntry qpkgEntry, QtsHttpCancelController controller) throws Exception {
		String destUrl;
		if (!this.isLogin())
			throw new QtsHttpNotAuthorizedException();

		try	{
			String dest_url = mSession.isSecureConnection() ? QtsHttpSystem.SSLON : QtsHttpSystem.SSLOFF;
			int portNum = mSession.isSecureConnection() ? mSession.getSSLPortNum() : mSession.getPortNum();

			destUrl = dest_url + String.format(COMMAND_GET_QPKG_LIST_STATUS, mSession.getHostName(), portNum, mSession.getSID());
			DebugLog.log(TAG + "getQPKGStatus destUrl:" + destUrl);

			QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
			int resCode = response.getResponseCode();
			if(resCode == 84 || resCode == 96){
				throw new QtsHttpException();
			}else if(resCode == 101){
				throw new QtsHttpServerNotExistException();
			}else if(resCode == 102){
				throw new QtsHttpSSLCertificateException();
			}else {
				String xmlstring = response.getContent();
				DebugLog.log(TAG + "getQPKGStatus xmlstring:" + xmlstring);

				if (xmlstring != null) {
					InputStream in = new ByteArrayInputStream(xmlstring.getBytes());

					SYSXmlQpkgStatusParser m_qpkgStatusHandler = new SYSXmlQpkgStatusParser();
					SYSXmlQpkgStatus xmlQpkgStatus ;

					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp;
					try {
						sp = spf.newSAXParser();
						XMLReader xr = sp.getXMLReader();
						if (xr != null) {
							xr.setContentHandler(m_qpkgStatusHandler);

							// process xml data here
							InputSource is = new InputSource();
							is.setByteStream(in);
							xr.parse(is);

							xmlQpkgStatus = m_qpkgStatusHandler.getXMLData();
							if (xmlQpkgStatus != null) {
								// A new entry is returned; the caller's qpkgEntry is only read.
								SYSAppCenterQPKGEntry qpkgEntryReturnValue = new SYSAppCenterQPKGEntry();
								qpkgEntryReturnValue.setPlatformType(xmlQpkgStatus.getPlatform());
								qpkgEntryReturnValue.setQpkgType(qpkgEntry.getQpkgType());

								// The handler's lists are indexed in parallel up to getItemCount,
								// so each must hold at least that many items.
								int qpkgCount = xmlQpkgStatus.getItemCount();
								String queryQPKGName = "";
								switch (qpkgEntry.getQpkgType()) {
									case 0:
										queryQPKGName = VIDEO_STATION_STATUS;
										break;
									case 1:
										queryQPKGName = PHOTO_STATION_STATUS;
										break;
									case 2:
										queryQPKGName = MUSIC_STATION_STATUS;
										break;
									case 3:
										queryQPKGName = DOWNLOAD_STATION_STATUS;
										break;
									case 4:
										queryQPKGName = MAIL_STATION_STATUS;
										break;
									default:
										throw new QtsHttpParameterInvalidException();
								}

								for (int i = 0; i < qpkgCount; i++) {
									if (queryQPKGName.equalsIgnoreCase(xmlQpkgStatus.getName().get(i))) {
										qpkgEntryReturnValue.setQpkgName(queryQPKGName);
										qpkgEntryReturnValue.setDisplayName(xmlQpkgStatus.getDisplayName().get(i));
										// enabled requires exactly "TRUE" in upper case, while
										// installed requires "1".
										qpkgEntryReturnValue.setEnabled(xmlQpkgStatus.getEnable().get(i).equals("TRUE"));
										qpkgEntryReturnValue.setInstalled(xmlQpkgStatus.getInstalled().get(i).equals("1"));
										qpkgEntryReturnValue.setInstallPath(xmlQpkgStatus.getInstallPath().get(i));

										// Status text maps to numbers: queue 0, download 1,
										// install 2, the literal text "null" 3, complete 4,
										// anything else -1.
										switch (xmlQpkgStatus.getStatus().get(i)) {
											case "queue":
												qpkgEntryReturnValue.setQpkgStatus(0);
												break;
											case "download":
												qpkgEntryReturnValue.setQpkgStatus(1);
												break;
											case "install":
												qpkgEntryReturnValue.setQpkgStatus(2);
												break;
											case "null":
												qpkgEntryReturnValue.setQpkgStatus(3);
												break;
											case "complete":
												qpkgEntryReturnValue.setQpkgStatus(4);
												break;
											default:
												qpkgEntryReturnValue.setQpkgStatus(-1);
												break;
										}
									}
								}
								return qpkgEntryReturnValue;
							}
						}
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
						throw e;
					} catch (SAXException e) {
						e.printStackTrace();
						throw e;
					} catch (IOException e) {
						e.printStackTrace();
						throw e;
					}
				}
				return null;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Installs the package for the entry's type. After the login and platform checks it triggers
	 * getQPKGRSS, looks up the location for the entry's platform with getAllQPKGInstallPath, then
	 * sends apply=8 with that location and name, adding vol_id unless volumeID is "". It returns
	 * true only for a "QDocRoot" reply whose authPassed is "1". When no platform matched, the
	 * location is "" and is still sent.
	 */
	@Override
	public boolean installQPKG(SYSAppCenterQPKGEntry qpkgEntry, String volumeID, QtsHttpCancelController controller) throws Exception {
		if (!this.isLogin())
			throw new QtsHttpNotAuthorizedException();
		// getQPKGStatus returns entries with the platform type filled in from the NAS reply.
		if(qpkgEntry.getPlatformType().equals(""))
			throw new QtsHttpParameterInvalidException();

		try	{
			getQPKGRSS(controller);

			String QPKGLocation = getAllQPKGInstallPath(qpkgEntry, controller);

			String dest_url;
			int portNum;
			if (mSession.isSecureConnection()) {
				dest_url = QtsHttpSystem.SSLON;
				portNum = mSession.getSSLPortNum();
			} else {
				dest_url = QtsHttpSystem.SSLOFF;
				portNum = mSession.getPortNum();
			}
			String QPKGName = "";
			// This switch throws QtsHttpStationUnsupportedException for a type outside 0 to 4.
			// However, getAllQPKGInstallPath has already run its own switch, which throws
			// QtsHttpParameterInvalidException for such a type whenever it parsed a reply.
			switch (qpkgEntry.getQpkgType()) {
				case 0:
					QPKGName = VIDEO_STATION_STATUS;
					break;
				case 1:
					QPKGName = PHOTO_STATION_STATUS;
					break;
				case 2:
					QPKGName = MUSIC_STATION_STATUS;
					break;
				case 3:
					QPKGName = DOWNLOAD_STATION_STATUS;
					break;
				case 4:
					QPKGName = MAIL_STATION_STATUS;
					break;
				default:
					throw new QtsHttpStationUnsupportedException();
			}

			String destUrl;
			// volumeID must be non-null; "" selects the template without vol_id.
			if (volumeID.equals("")) {
				destUrl = dest_url + String.format(COMMAND_INSTALL_SYS_QPKG, mSession.getHostName(), portNum, QPKGLocation, QPKGName, mSession.getSID());
			} else {
				destUrl = dest_url + String.format(COMMAND_INSTALL_SYS_QPKGTOVOLUME, mSession.getHostName(), portNum, QPKGLocation, QPKGName, volumeID, mSession.getSID());
			}
			DebugLog.log(TAG + "installQPKG destUrl:" + destUrl);

			QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
			int resCode = response.getResponseCode();
			if(resCode == 84 || resCode == 96){
				throw new QtsHttpException();
			}else if(resCode == 101){
				throw new QtsHttpServerNotExistException();
			}else if(resCode == 102){
				throw new QtsHttpSSLCertificateException();
			}else {
				String xmlstring = response.getContent();
				if (xmlstring != null && xmlstring.contains("QDocRoot")) {
					QCL_DocXMLParser docXMLParser = new QCL_DocXMLParser(xmlstring.getBytes());
					String authPassed = docXMLParser.getTagValue("authPassed");
					DebugLog.log(TAG + "installQPKG authPassed:" + authPassed);
					if(authPassed == null || !authPassed.equals("1")){
						return false;
					}
					return true;
				}
				return false;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Fetches local volume info with the SID and returns one SYSVolumeInfo per parsed item,
	 * holding number, label and status. A null or empty status becomes -1, and any other status is
	 * parsed as an int. An empty list means the reply parsed with no items; null means the body
	 * was null or the handler returned no data.
	 */
	@Override
	public ArrayList<SYSVolumeInfo> getVolumeInfo(QtsHttpCancelController controller) throws Exception {
		String destUrl = "";

		try	{
			String dest_url = mSession.isSecureConnection() ? QtsHttpSystem.SSLON : QtsHttpSystem.SSLOFF;
			int portNum = mSession.isSecureConnection() ? mSession.getSSLPortNum() : mSession.getPortNum();

			destUrl = dest_url + String.format(COMMAND_GET_VOLUME_INFO, mSession.getHostName(), portNum, mSession.getSID());
			DebugLog.log(TAG + "getVolumeInfo destUrl:" + destUrl);

			QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
			int resCode = response.getResponseCode();
			if(resCode == 84 || resCode == 96){
				throw new QtsHttpException();
			}else if(resCode == 101){
				throw new QtsHttpServerNotExistException();
			}else if(resCode == 102){
				throw new QtsHttpSSLCertificateException();
			}else {
				String xmlstring = response.getContent();
				DebugLog.log(TAG + "getVolumeInfo xmlstring:" + xmlstring);

				if (xmlstring != null) {
					InputStream in = new ByteArrayInputStream(xmlstring.getBytes());

					SYSXmlVolumeInfoParser m_volumeInfoHandler = new SYSXmlVolumeInfoParser();
					SYSXmlVolumeInfo xmlVolumeInfo;

					ArrayList<SYSVolumeInfo> volumeInfoArrayList = new ArrayList<>();
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp;
					try {
						sp = spf.newSAXParser();
						XMLReader xr = sp.getXMLReader();
						if (xr != null) {
							xr.setContentHandler(m_volumeInfoHandler);

							// process xml data here
							InputSource is = new InputSource();
							is.setByteStream(in);
							xr.parse(is);

							xmlVolumeInfo = m_volumeInfoHandler.getXMLData();
							if (xmlVolumeInfo != null) {
								int volumeCount = xmlVolumeInfo.getItemCount();
								for (int i = 0; i < volumeCount; i++) {
									SYSVolumeInfo volumeInfo = new SYSVolumeInfo();
									volumeInfo.setVolumeNumber(xmlVolumeInfo.getVolumeNo().get(i));
									volumeInfo.setVolumeLabel(xmlVolumeInfo.getVolumeLabel().get(i));
									volumeInfo.setVolumeStatus(
										(xmlVolumeInfo.getVolumeStatus().get(i) != null
										 && !xmlVolumeInfo.getVolumeStatus().get(i).equals("")) ?
										Integer.parseInt(xmlVolumeInfo.getVolumeStatus().get(i)) : -1);

									volumeInfoArrayList.add(volumeInfo);
								}
								return volumeInfoArrayList;
							}
						}
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
						throw e;
					} catch (SAXException e) {
						e.printStackTrace();
						throw e;
					} catch (IOException e) {
						e.printStackTrace();
						throw e;
					}
				}
				return null;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Refreshes via getQPKGRSS, then reads qpkgcenter_eng.xml from the NAS. Each listed package
	 * becomes an entry with name, display name and version. The four lists are read by the same
	 * index, so they must be of equal length. Returns null when the body is null or no data was
	 * parsed.
	 */
	@Override
	public ArrayList<SYSAvailableAppEntry> getAvailableAppsList(QtsHttpCancelController controller) throws Exception {
		String destUrl;
		try	{
			getQPKGRSS(controller);

			String dest_url = mSession.isSecureConnection() ? QtsHttpSystem.SSLON : QtsHttpSystem.SSLOFF;
			int portNum = mSession.isSecureConnection() ? mSession.getSSLPortNum() : mSession.getPortNum();
			destUrl = dest_url + String.format(COMMAND_GET_QPKG_INSTALL_PATH, mSession.getHostName(), portNum, mSession.getSID());
			DebugLog.log(TAG + "getAvailableAppsList destUrl:" + destUrl);

			QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
			int resCode = response.getResponseCode();
			if(resCode == 84 || resCode == 96){
				throw new QtsHttpException();
			}else if(resCode == 101){
				throw new QtsHttpServerNotExistException();
			}else if(resCode == 102){
				throw new QtsHttpSSLCertificateException();
			}else {
				String xmlstring = response.getContent();
				DebugLog.log(TAG + "getAvailableAppsList xmlstring:" + xmlstring);

				if (xmlstring != null) {
					InputStream in = new ByteArrayInputStream(xmlstring.getBytes());

					SYSXmlQpkgInstallPathParser m_qpkgInstallPathHandler = new SYSXmlQpkgInstallPathParser();
					SYSXmlQpkgInstallPath xmlQpkgInstallPath;
					SYSAvailableAppEntry availableAppEntry;
					ArrayList<SYSAvailableAppEntry> availableAppsArrayList = new ArrayList<>();

					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp;
					try {
						sp = spf.newSAXParser();
						XMLReader xr = sp.getXMLReader();
						if (xr != null) {
							xr.setContentHandler(m_qpkgInstallPathHandler);

							// process xml data here
							InputSource is = new InputSource();
							is.setByteStream(in);
							xr.parse(is);

							xmlQpkgInstallPath = m_qpkgInstallPathHandler.getXMLData();
							if (xmlQpkgInstallPath != null) {
								if (xmlQpkgInstallPath.getQpkgname().size() > 0) {
									for (int i = 0; i < xmlQpkgInstallPath.getQpkgname().size(); i++) {
										availableAppEntry = new SYSAvailableAppEntry();
										availableAppEntry.setQpkgName(xmlQpkgInstallPath.getQpkgname().get(i));
										availableAppEntry.setDisplayName(xmlQpkgInstallPath.getDisplayName().get(i));
										availableAppEntry.setVersion(xmlQpkgInstallPath.getVersion().get(i));
										// Empty volume-select text becomes 0; anything else is
										// parsed, so "1" gives 1.
										availableAppEntry.setInstallToVolumeSelectable(!xmlQpkgInstallPath.getVolumeSelect().get(i).equals("") ? Integer.parseInt(xmlQpkgInstallPath.getVolumeSelect().get(i)) : 0);
										availableAppsArrayList.add(availableAppEntry);
									}
								}
								return availableAppsArrayList;
							}
						}
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
						throw e;
					} catch (SAXException e) {
						e.printStackTrace();
						throw e;
					} catch (IOException e) {
						e.printStackTrace();
						throw e;
					}
				}
				return null;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Sends the getRemoteRSS request with apply=9 and lang=eng and returns nothing. Callers
	 * therefore see only the exceptions for codes 84, 96, 101 and 102 and any error from
	 * setRequest. Both callers run it before reading qpkgcenter_eng.xml.
	 */
	private void getQPKGRSS(QtsHttpCancelController controller) throws Exception {
		String destUrl;
		try	{
			String dest_url = mSession.isSecureConnection() ? QtsHttpSystem.SSLON : QtsHttpSystem.SSLOFF;
			int portNum = mSession.isSecureConnection() ? mSession.getSSLPortNum() : mSession.getPortNum();

			destUrl = dest_url + String.format(COMMAND_GET_QPKG_RSS, mSession.getHostName(), portNum, mSession.getSID());
			DebugLog.log(TAG + "getQPKGRSS destUrl:" + destUrl);

			QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
			int resCode = response.getResponseCode();
			if(resCode == 84 || resCode == 96){
				throw new QtsHttpException();
			}else if(resCode == 101){
				throw new QtsHttpServerNotExistException();
			}else if(resCode == 102){
				throw new QtsHttpSSLCertificateException();
			}else {
				String xmlstring = response.getContent();
				DebugLog.log(TAG + "getQPKGRSS xmlstring:" + xmlstring);
				if (xmlstring != null && xmlstring.contains("QDocRoot")) {
					QCL_DocXMLParser docXMLParser = new QCL_DocXMLParser(xmlstring.getBytes());
					String authPassed = docXMLParser.getTagValue("authPassed");
					DebugLog.log(TAG + "getQPKGRSS authPassed:" + authPassed);
					if (authPassed != null) {
						authPassed.equals("1");
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Reads qpkgcenter_eng.xml and takes the install-info list stored under the entry type's
	 * package name. It returns the location of the first item whose platform ID equals the entry's
	 * platform type; if only the second item matches, that item's location is returned. Returns ""
	 * when nothing matches or the body is null. A type outside 0 to 4 throws
	 * QtsHttpParameterInvalidException after parsing.
	 */
	private String getAllQPKGInstallPath(SYSAppCenterQPKGEntry qpkgEntry, QtsHttpCancelController controller) throws Exception {
		String destUrl = "";
		try	{
			String dest_url = mSession.isSecureConnection() ? QtsHttpSystem.SSLON : QtsHttpSystem.SSLOFF;
			int portNum = mSession.isSecureConnection() ? mSession.getSSLPortNum() : mSession.getPortNum();

			destUrl = dest_url + String.format(COMMAND_GET_QPKG_INSTALL_PATH, mSession.getHostName(), String.valueOf(portNum), mSession.getSID());
			DebugLog.log(TAG + "getAllQPKGInstallPath destUrl:" + destUrl);

			QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
			int resCode = response.getResponseCode();
			if(resCode == 84 || resCode == 96){
				throw new QtsHttpException();
			}else if(resCode == 101){
				throw new QtsHttpServerNotExistException();
			}else if(resCode == 102){
				throw new QtsHttpSSLCertificateException();
			}else {
				String xmlstring = response.getContent();
				DebugLog.log(TAG + "getAllQPKGInstallPath xmlstring:" + xmlstring);

				if (xmlstring != null) {
					InputStream in = new ByteArrayInputStream(xmlstring.getBytes());

					SYSXmlQpkgInstallPathParser m_qpkgInstallPathHandler = new SYSXmlQpkgInstallPathParser();
					SYSXmlQpkgInstallPath xmlQpkgInstallPath;

					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp;
					try {
						sp = spf.newSAXParser();
						XMLReader xr = sp.getXMLReader();
						if (xr != null) {
							xr.setContentHandler(m_qpkgInstallPathHandler);

							// process xml data here
							InputSource is = new InputSource();
							is.setByteStream(in);
							xr.parse(is);

							xmlQpkgInstallPath = m_qpkgInstallPathHandler.getXMLData();
							if (xmlQpkgInstallPath != null) {
								String qpkgName = "";
								switch (qpkgEntry.getQpkgType()) {
									case 0:
										qpkgName = VIDEO_STATION_STATUS;
										break;
									case 1:
										qpkgName = PHOTO_STATION_STATUS;
										break;
									case 2:
										qpkgName = MUSIC_STATION_STATUS;
										break;
									case 3:
										qpkgName = DOWNLOAD_STATION_STATUS;
										break;
									case 4:
										qpkgName = MAIL_STATION_STATUS;
										break;
									default:
										throw new QtsHttpParameterInvalidException();
								}

								// getInstallInfo maps package names to per-platform lists. The
								// name must be present, since size is called on the result.
								ArrayList<SYSXmlQpkgInstallInfo> installInfoArrayList = xmlQpkgInstallPath.getInstallInfo().get(qpkgName);
								for (int i = 0; i < installInfoArrayList.size(); i++) {
									if (installInfoArrayList.get(i).getPlatformID().equals(qpkgEntry.getPlatformType())) {
										return installInfoArrayList.get(i).getLocation();
									}
								}
							}
						}
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
						throw e;
					} catch (SAXException e) {
						e.printStackTrace();
						throw e;
					} catch (IOException e) {
						e.printStackTrace();
						throw e;
					}
				}
				return "";
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Walks login's DOM tree: first firmware element, first version element inside it, then its
	 * first child node's text, trimmed, so " 1.2 " gives "1.2". A null document, any missing step
	 * or null text returns "", and each gap is logged.
	 */
	private String parseFirmwareVersion(Document doc) {
	    if (doc != null) {
	    	// normalize merges adjacent text nodes, so the version text sits in a single node and
	    	// item(0) holds all of it.
	    	doc.getDocumentElement().normalize();
	    	DebugLog.log ("Xml document root: " + doc.getDocumentElement().getNodeName());
	    
	    	// Firmware Version
	    	final String myfirmwareVersionKey = "firmware";
	    	final String myVersionKey = "version";
	    	NodeList firmwareNodeList = doc.getElementsByTagName(myfirmwareVersionKey);
	    	if (firmwareNodeList != null) {
	    		Element firmwareNode = (Element)firmwareNodeList.item(0);

	    		if (firmwareNode != null ) {
	    			// Only a firmware element with children is searched for version.
	    			if (firmwareNode.hasChildNodes()) {
	    				NodeList versionNodeList = firmwareNode.getElementsByTagName(myVersionKey);
	    				if (versionNodeList != null) {
	    					Element versionNode = (Element) versionNodeList.item(0);
	    					if (versionNode != null) {
	    						NodeList list = versionNode.getChildNodes();
	    						if (list != null && list.item(0) != null) {
	    							String versionValue = list.item(0).getNodeValue();
	    							DebugLog.log("Firmware Version: " + versionValue);
	    							if (versionValue != null){
	    								return versionValue.trim();
	    							} else {
	    								return "";
	    							}
	    						} else {
	    							DebugLog.log ("versionNodeList or versionNodeList.item(0) is null! wth!?");
	    						}
	    					} else {
	    						DebugLog.log ("versionNode is null! wth!?");
	    					}
	    				} else {
	    					DebugLog.log ("versionNodeList is null! wth!?");
	    				}
	    			}
	    		}
	    	}
	    } else {
	    	DebugLog.log ("doc is null! wth!?");
	    }
	    return "";
	}

	/* private function */
	private String getMathRandom(){
		// Math.random gives a value in [0, 1), for example "0.4172...", which is used as the count
		// parameter.
		return Double.toString(Math.random());
	}

	/**
	 * Hands the IP to the session that every request uses.
	 */
	public void setXForwardIp(String ip) {
		if(mSession != null)
			mSession.setXForwardIp(ip);
	}
	/* constants of common command */
	private static final String COMMAND_INSTALL_SYS_QPKG = "://%s:%s/cgi-bin/application/appRequest.cgi?subfunc=qpkg&apply=8&location=%s&qname=%s&isZip=1&sid=%s";
	/**
	 * Install templates, this one and the one before it: host, port, location, qname, then vol_id
	 * in this variant, then sid. Location and name are inserted unencoded.
	 */
	private static final String COMMAND_INSTALL_SYS_QPKGTOVOLUME = "://%s:%s/cgi-bin/application/appRequest.cgi?subfunc=qpkg&apply=8&location=%s&qname=%s&vol_id=%s&isZip=1&sid=%s";

	/**
	 * Enable template with apply=3: host, port, qname, sid.
	 */
	private static final String COMMAND_ENABLE_SYS_QPKG = "://%s:%s/cgi-bin/application/appRequest.cgi?subfunc=qpkg&apply=3&qname=%s&sid=%s";

	/**
	 * Package status list read by getQPKGStatus: host, port, sid.
	 */
	private static final String COMMAND_GET_QPKG_LIST_STATUS = "://%s:%s/cgi-bin/application/appRequest.cgi?subfunc=qpkg&apply=10&sid=%s";

	/**
	 * Volume list read by getVolumeInfo; only sid varies beyond host and port.
	 */
	private static final String COMMAND_GET_VOLUME_INFO = "://%s:%s/cgi-bin/disk/disk_manage.cgi?store=localVolumeInfo&func=extra_get&Volume_Info=1&qpkg_list=2&volumeID=0&sid=%s";

	/**
	 * Used only by getQPKGRSS.
	 */
	private static final String COMMAND_GET_QPKG_RSS = "://%s:%s/cgi-bin/application/appRequest.cgi?action=getRemoteRSS&apply=9&lang=eng&subfunc=qpkg&sid=%s";

	/**
	 * The package document is fetched from the NAS itself with the SID; getAvailableAppsList and
	 * getAllQPKGInstallPath both parse it.
	 */
	private static final String COMMAND_GET_QPKG_INSTALL_PATH = "://%s:%s/RSS/rssdoc/qpkgcenter_eng.xml?sid=%s";
	/**
	 * Same 0 to 4 mapping as the switches above, but an unknown type yields "" instead of an
	 * exception.
	 */
	private String getQPKGName(int qpkgType) {
		String returnValue = "";
		switch (qpkgType) {
			case 0:
				returnValue = VIDEO_STATION_STATUS;
				break;
			case 1:
				returnValue = PHOTO_STATION_STATUS;
				break;
			case 2:
				returnValue = MUSIC_STATION_STATUS;
				break;
			case 3:
				returnValue = DOWNLOAD_STATION_STATUS;
				break;
			case 4:
				returnValue = MAIL_STATION_STATUS;
				break;
			default:
				break;
		}
		return returnValue;
	}
}
