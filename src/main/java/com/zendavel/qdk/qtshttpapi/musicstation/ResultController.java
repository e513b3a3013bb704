package com.zendavel.qdk.qtshttpapi.musicstation;

import android.content.Context;
import android.graphics.Bitmap;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersAsLogin;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersMediaTool;
import com.zendavel.qdk.qtshttpapi.util.Command;
import com.zendavel.qdk.qtshttpapi.util.Command_SSL;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_DomainIPList;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.lanmetro.common.library.util.QCL_HashUtil;
import com.lanmetro.common.library.util.QCL_MD5;
import com.lanmetro.common.library.util.QCL_PasswordEncode;
import com.lanmetro.common.library.util.QCL_PercentageListener;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.binary.Base64;

public class ResultController {

	private static ResultController resultControllerThis = new ResultController();

	private static final String TAG = "ResultController - ";
	private static final String ENC = "UTF-8";
	private static final String MUSIC_STATION_ID = "musicStation";
	private static final String TUTK_TUNNEL_HOST = "127.0.0.1";
	private static final int VERIFY_INTERVAL_IN_SECONDS = 600;

	public static final int USER_ACCOUNT_SYSTEM = 1;
	public static final int USER_ACCOUNT_STATION = 2;

	private Context context = null;
	private int timeout = -1;
	private boolean canMusicRemote = false;
	private boolean canPublicPlaylistManager = false;

	private ConcurrentHashMap<String, ResultControllerInfo> serverUidToResultControllerInfoMap = new ConcurrentHashMap<String, ResultControllerInfo>();

	
	public ResultController() {
	}

	public ResultController(Context context) {
		this.context = context;
	}
	
	public static ResultController getInstance() {
		return resultControllerThis;
	}
	
	public void init(Context context) {
		this.context = context;
	}

	public String passwordEnc(String id, String password, String host, String port, QBW_CommandResultController resultController, boolean isHttpType, QCL_Server qclServer) {
		String pwdSend = "";

		try {
			int authResult = checkLoginAccountSetting(id, host, port, resultController, isHttpType, qclServer);
			if (authResult == USER_ACCOUNT_STATION) {
				pwdSend = "qmsv2.@" + QCL_MD5.getMD5(("qmsv2" + password + "f1231").getBytes());
			} else if (authResult == USER_ACCOUNT_SYSTEM) {
				Base64 base64 = new Base64();
				pwdSend = new String(base64.encode(password.getBytes(ENC)));
			}
		} catch (UnsupportedEncodingException e) {
			DebugLog.log(e);
			if(resultController != null){
				resultController.setErrorCode(99);
			}
		}

		return pwdSend;
	}

	private int checkLoginAccountSetting(String id, String host, String port, QBW_CommandResultController resultController, boolean isHttpType, QCL_Server qclServer) {
		int result_login_mode = -1; // -1: error ; 1: system account ; 2: station account
		int errorCode = 80;
		try {
			String command = String.format(Locale.US, "://%s:%d/musicstation/api/as_login_api.php?", host, Integer.parseInt(port));
			DebugLog.log("Command msg -> " + command);
			String result[] = Command_Execution(command, timeout, resultController, isHttpType, qclServer);

			if (result != null) {
				DebugLog.log("result[0]: "+result[0]);
				if (result[0] != null) {
					if (result[0].contains("QDocRoot")) {
						XMLGettersSettersAsLogin xmlgsAsLogin = new XMLGettersSettersAsLogin();
						QCL_SaxXMLParser parser = new QCL_SaxXMLParser(result[0].getBytes(), xmlgsAsLogin);
						xmlgsAsLogin = (XMLGettersSettersAsLogin) parser.getParseData();

						String fwVersion = xmlgsAsLogin.getBuiltinFirmwareVersion();
						DebugLog.log("FW version: " + fwVersion);
						String isAdmin = xmlgsAsLogin.getAuth();
						errorCode = 81;
						
						if (isAdmin != null && !isAdmin.equals("") && (id.equals("admin") || Integer.parseInt(isAdmin) == 1)) {
							result_login_mode = 1;
						} else {
							result_login_mode = 2;
						}
					} else {
						errorCode = 91;
					}
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
			errorCode = 88;
		} finally {
			if (resultController != null) {
				resultController.setErrorCode(errorCode);
			}
		}

		return result_login_mode;
	}

	private String getMathRandom() {
		double R = java.lang.Math.random();
		return Double.toString(R);
	}
	
	/**
	 * Music Station Login with the account of the server
	 * <BR>
	 * 
	 * @param host
	 * @param port  
	 * @param qclServer
	 * @param resultController  
	 */
	//************************************************************************
	public QTSHttpMusicAPIResult Authentication(String host, String port, QCL_Server qclServer, QBW_CommandResultController resultController) {
		return Authentication(host, port, qclServer, timeout, resultController);
	}

	public QTSHttpMusicAPIResult Authentication(String host, String port, QCL_Server qclServer, int timeout, QBW_CommandResultController resultController) {
		QTSHttpMusicAPIResult returnResult = new QTSHttpMusicAPIResult();
		int errorCode = 80;
		if (host == null || host.equals("") || port == null || port.equals("") || qclServer == null || qclServer.getUsername() == null || qclServer.getUsername().equals("") || qclServer.getPassword() == null) {
			if(resultController != null) {
				resultController.setErrorCode(90);
			}
			return returnResult;
		}
		try {
			String command = null;
			String[] result = null;
			boolean isHttpType = true;
			
			String id = null;
			String password = null;
			
			if(qclServer.getSSL().equals("1")) {
				isHttpType = true;
			} else {
				isHttpType = false;
			}
			
			id = qclServer.getUsername();
			password = QCL_PasswordEncode.ezEncode(qclServer.getPassword());
			if (password == null) {
				return returnResult;
			}
			
			command = String.format(Locale.US, "://%s:%d/musicstation/api/as_login_api.php?act=login&id=%s&password=%s", host, Integer.parseInt(port), URLEncoder.encode(id, ENC), URLEncoder.encode(password, ENC));
			// the credentials after "&id=" are kept out of the log
			DebugLog.log("Command msg -> " + command.substring(0, command.indexOf("&id=")));
			result = Command_Execution(command, timeout, resultController, isHttpType, qclServer);

			if (result != null) {
				DebugLog.log("result[0]: "+result[0]);
			}
			if (result != null && result[0] != null) {
				if (result[0].contains("QDocRoot")) {
					XMLGettersSettersAsLogin xmlgsAsLogin = new XMLGettersSettersAsLogin();
					QCL_SaxXMLParser parser = new QCL_SaxXMLParser(result[0].getBytes(), xmlgsAsLogin);
					xmlgsAsLogin = (XMLGettersSettersAsLogin) parser.getParseData();

					AuthLoginResultInfo authLoginResultInfo = new AuthLoginResultInfo();

					String status = xmlgsAsLogin.getStatus();
					String isAdmin = xmlgsAsLogin.getIsAdmin();
					if(isAdmin.equals("") && id.equals("admin"))
						isAdmin = "1";
					String userID = xmlgsAsLogin.getUserId();
					String sid = xmlgsAsLogin.getSID();
					String upnp = xmlgsAsLogin.getUPNP();
					String localPlayback = xmlgsAsLogin.getLocalPlayback();
					String playlistManager = xmlgsAsLogin.getPlaylistManager();
					String internetRadio = xmlgsAsLogin.getInternetRadio();
					String id3TagEditor = xmlgsAsLogin.getID3TagEditor();
					if (localPlayback.equals("1")) {
						canMusicRemote = true;
					} else {
						canMusicRemote = false;
					}
					if (playlistManager.equals("1")) {
						canPublicPlaylistManager = true;
					} else {
						canPublicPlaylistManager = false;
					}
					
					String account = xmlgsAsLogin.getAccount();
					String builtinFirmwareVersion = xmlgsAsLogin.getBuiltinFirmwareVersion();
					String mSVersion = xmlgsAsLogin.getMSVersion();
					String usedSystemAccount = xmlgsAsLogin.getUsedSystemAccount();
					// control capability
					String myAppVersion = xmlgsAsLogin.getAppVersion();
					String social_sharing = xmlgsAsLogin.getSocialSharing();
					String email = xmlgsAsLogin.getEmail();
					String homes = xmlgsAsLogin.getHomes();
					String recycle = xmlgsAsLogin.getRecycle();
					String qsync = xmlgsAsLogin.getQsync();
					String bluetooth = xmlgsAsLogin.getBluetooth();
					String dlna = xmlgsAsLogin.getDlna();
					String personal_email = xmlgsAsLogin.getPersonalEmail();
					String defaultUpload = xmlgsAsLogin.getDefaultUpload();
					String scanmode = xmlgsAsLogin.getScanMode();
					String writable = xmlgsAsLogin.getWritable();
					String qdms_enable = xmlgsAsLogin.getQdmsEnable();
					String mediaLibraryEnable = xmlgsAsLogin.getMediaLibraryEnable();
					
					authLoginResultInfo.setStatus(status);
					authLoginResultInfo.setIsAdmin(isAdmin);
					authLoginResultInfo.setUserId(userID);
					authLoginResultInfo.setSid(sid);
					authLoginResultInfo.setUpnp(upnp);
					authLoginResultInfo.setLocalPlayback(localPlayback);
					authLoginResultInfo.setPlaylistManager(playlistManager);
					authLoginResultInfo.setInternetRadio(internetRadio);
					authLoginResultInfo.setId3TagEditor(id3TagEditor);
					authLoginResultInfo.setAccount(account);
					authLoginResultInfo.setBuiltinFirmwareVersion(builtinFirmwareVersion);
					authLoginResultInfo.setMsVersion(mSVersion);
					authLoginResultInfo.setUsedSystemAccount(usedSystemAccount);
					authLoginResultInfo.setAppVersion(myAppVersion);

					// control capability
					authLoginResultInfo.setSocialSharing(social_sharing);
					authLoginResultInfo.setEmail(email);
					authLoginResultInfo.setHomes(homes);
					authLoginResultInfo.setRecycle(recycle);
					authLoginResultInfo.setQsync(qsync);
					authLoginResultInfo.setBluetooth(bluetooth);
					authLoginResultInfo.setDlna(dlna);
					authLoginResultInfo.setPersonalEmail(personal_email);
					authLoginResultInfo.setDefaultUpload(defaultUpload);
					authLoginResultInfo.setScanMode(scanmode);
					authLoginResultInfo.setWritable(writable);
					authLoginResultInfo.setQdmsEnable(qdms_enable);
					authLoginResultInfo.setMediaLibraryEnable(mediaLibraryEnable);
					returnResult.setResultData(authLoginResultInfo);
					
					errorCode = 81;
				} else {
					returnResult.setResultData(result[0]);
					errorCode = 91;
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
			errorCode = 88;
		}
		if(resultController != null) {
			if(errorCode != 80){
				resultController.setErrorCode(errorCode);
			}
		}

		return returnResult;
	}
	//************************************************************************
	/**
	 * Get Music Station Login infos
	 * <BR>
	 * 
	 * @param host
	 * @param port
	 * @param qclServer 
	 * @param resultController
	 */
	public QTSHttpMusicAPIResult getLoginInfo(String host, String port, QCL_Server qclServer, QBW_CommandResultController resultController) {
		return getLoginInfo(host, port, qclServer, timeout, resultController);
	}

	public QTSHttpMusicAPIResult getLoginInfo(String host, String port, QCL_Server qclServer, int timeout, QBW_CommandResultController resultController) {
		QTSHttpMusicAPIResult returnResult = new QTSHttpMusicAPIResult();
		int errorCode = 80;
		if ((host == null || host.equals("") || port == null || port.equals(""))) {
			if(resultController != null) {
				resultController.setErrorCode(90);
			}
			return returnResult;
		}
		try {
			String command = null;
			String[] result = null;
			
			boolean isHttpType = true;
			
			if(qclServer.getSSL().equals("1")) {
				isHttpType = true;
			} else {
				isHttpType = false;
			}
			command = String.format(Locale.US, "://%s:%d/musicstation/api/as_login_api.php?act=login", host, Integer.parseInt(port));
			DebugLog.log("Command msg -> " + command);
			result = Command_Execution(command, timeout, resultController, isHttpType, qclServer);

			if (result != null) {
				DebugLog.log("result[0]: "+result[0]);
			}
			if (result != null && result[0] != null) {
				if (result[0].contains("QDocRoot")) {
					XMLGettersSettersAsLogin xmlgsAsLogin = new XMLGettersSettersAsLogin();
					QCL_SaxXMLParser parser = new QCL_SaxXMLParser(result[0].getBytes(), xmlgsAsLogin);
					xmlgsAsLogin = (XMLGettersSettersAsLogin) parser.getParseData();

					AuthLoginResultInfo authLoginResultInfo = new AuthLoginResultInfo();

					String status = xmlgsAsLogin.getStatus();
					String isAdmin = xmlgsAsLogin.getIsAdmin();
					String userID = xmlgsAsLogin.getUserId();
					String sid = xmlgsAsLogin.getSID();
					String upnp = xmlgsAsLogin.getUPNP();
					String localPlayback = xmlgsAsLogin.getLocalPlayback();
					String playlistManager = xmlgsAsLogin.getPlaylistManager();
					String internetRadio = xmlgsAsLogin.getInternetRadio();
					String id3TagEditor = xmlgsAsLogin.getID3TagEditor();
					if (localPlayback.equals("1")) {
						canMusicRemote = true;
					} else {
						canMusicRemote = false;
					}
					if (playlistManager.equals("1")) {
						canPublicPlaylistManager = true;
					} else {
						canPublicPlaylistManager = false;
					}
					
					String account = xmlgsAsLogin.getAccount();
					String builtinFirmwareVersion = xmlgsAsLogin.getBuiltinFirmwareVersion();
					String mSVersion = xmlgsAsLogin.getMSVersion();
					String usedSystemAccount = xmlgsAsLogin.getUsedSystemAccount();
					// control capability
					String myAppVersion = xmlgsAsLogin.getAppVersion();
					String social_sharing = xmlgsAsLogin.getSocialSharing();
					String email = xmlgsAsLogin.getEmail();
					String homes = xmlgsAsLogin.getHomes();
					String recycle = xmlgsAsLogin.getRecycle();
					String qsync = xmlgsAsLogin.getQsync();

					authLoginResultInfo.setStatus(status);
					authLoginResultInfo.setIsAdmin(isAdmin);
					authLoginResultInfo.setUserId(userID);
					authLoginResultInfo.setSid(sid);
					authLoginResultInfo.setUpnp(upnp);
					authLoginResultInfo.setLocalPlayback(localPlayback);
					authLoginResultInfo.setPlaylistManager(playlistManager);
					authLoginResultInfo.setInternetRadio(internetRadio);
					authLoginResultInfo.setId3TagEditor(id3TagEditor);
					authLoginResultInfo.setAccount(account);
					authLoginResultInfo.setBuiltinFirmwareVersion(builtinFirmwareVersion);
					authLoginResultInfo.setMsVersion(mSVersion);
					authLoginResultInfo.setUsedSystemAccount(usedSystemAccount);
					authLoginResultInfo.setAppVersion(myAppVersion);

					// control capability
					authLoginResultInfo.setSocialSharing(social_sharing);
					authLoginResultInfo.setEmail(email);
					authLoginResultInfo.setHomes(homes);
					authLoginResultInfo.setRecycle(recycle);
					authLoginResultInfo.setQsync(qsync);
					returnResult.setResultData(authLoginResultInfo);
					errorCode = 81;
				} else {
					returnResult.setResultData(result[0]);
					errorCode = 91;
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
			errorCode = 88;
		}
		if(resultController != null) {
			if(errorCode != 80){
				resultController.setErrorCode(errorCode);
			}
		}

		return returnResult;
	}

	// /////util command///////
	
	public String[] Command_Execution(String command, QBW_CommandResultController resultController, boolean isHttpType, QCL_Server qclServer) {
		String[] result = null;

		if (isHttpType) {
			Command_SSL command_SSL = new Command_SSL(context, command, timeout, qclServer);
			command = command_SSL.getCommand();
			DebugLog.log("command-ssl result:" + (command.contains("&id=") ? command.substring(0, command.indexOf("&id=")) : command));
			result = command_SSL.execute("GET", resultController);
		} else {
			Command mCommand = new Command(context, command, timeout, qclServer);
			command = mCommand.getCommand();
			DebugLog.log("command result:" + (command.contains("&id=") ? command.substring(0, command.indexOf("&id=")) : command));
			result = mCommand.execute("GET", resultController);
		}

		return result;
	}
	
	public String[] Command_Execution(String command, int timeout, QBW_CommandResultController resultController, boolean isHttpType, QCL_Server qclServer) {
		String[] result = null;

		if (isHttpType) {
			Command_SSL command_SSL = new Command_SSL(context, command, timeout, qclServer);
			command = command_SSL.getCommand();
			if (command.contains("&id=")) {
				command = command.substring(0, command.indexOf("&id="));
			}
			result = command_SSL.execute("GET", resultController);
		} else {
			Command mCommand = new Command(context, command, timeout, qclServer);
			command = mCommand.getCommand();
			if (command.contains("&id=")) {
				command = command.substring(0, command.indexOf("&id="));
			}
			result = mCommand.execute("GET", resultController);
		}

		return result;
	}

	public String[] Command_Execution(String command, String command_body, QBW_CommandResultController resultController, boolean isHttpType, QCL_Server qclServer) {
		String[] result = null;

		if (isHttpType) {
			Command_SSL Command_S = new Command_SSL(context, command, command_body, timeout, qclServer);
			result = Command_S.execute("POST", resultController);
		} else {
			Command m_Command = new Command(context, command, command_body, timeout, qclServer);
			result = m_Command.execute("POST", resultController);
		}

		return result;
	}
	
	
	public String[] Command_Execution(String command, String command_body, int timeout, QBW_CommandResultController resultController, boolean isHttpType, QCL_Server qclServer) {
		String[] result = null;

		if (isHttpType) {
			Command_SSL Command_S = new Command_SSL(context, command, command_body, timeout, qclServer);
			result = Command_S.execute("POST", resultController);
		} else {
			Command m_Command = new Command(context, command, command_body, timeout, qclServer);
			result = m_Command.execute("POST", resultController);
		}

		return result;
	}
	
	public Bitmap getBitmap_Execution(String command, QBW_CommandResultController resultController, int timeout, boolean isHttpType, String fileId, QCL_Server qclServer) throws OutOfMemoryError, Exception {
		Bitmap bitmap = null;
		
		if (fileId != null && !fileId.equals("")) {
			fileId = QCL_HashUtil.computeSha256HexString(fileId);
		}
		
		if (isHttpType) {
			Command_SSL command_SSL = new Command_SSL(context, command, timeout, qclServer);
			DebugLog.log("command-ssl -> " + command_SSL.getCommand());
			bitmap = command_SSL.getBitmapExecute(fileId, resultController);
		} else {
			Command mCommand = new Command(context, command, timeout, qclServer);
			DebugLog.log("command -> " + mCommand.getCommand());
			bitmap = mCommand.getBitmapExecute(fileId, resultController);
		}
		return bitmap;
	}
	
	public int getFile_Execution(String command, int timeout, File file, QCL_PercentageListener percentageListener, boolean isHttpType, QCL_Server qclServer) {
		int result = 0;

		if (isHttpType) {
			Command_SSL command_SSL = new Command_SSL(context, command, timeout, qclServer);
			DebugLog.log("command-ssl -> " + command_SSL.getCommand());
			command_SSL.setPercentageListener(percentageListener);
			result = command_SSL.getFileExecute(file);
		} else {
			Command m_Command = new Command(context, command, timeout, qclServer);
			DebugLog.log("command -> " + m_Command.getCommand());
			m_Command.setPercentageListener(percentageListener);
			result = m_Command.getFileExecute(file);
		}

		return result;
	}

	public int getFile_Execution(String command, File file, QCL_PercentageListener percentageListener, QBW_CommandResultController resultController, boolean isHttpType, QCL_Server qclServer) {
		int result = 0;

		if (isHttpType) {
			Command_SSL command_SSL = new Command_SSL(context, command, timeout, qclServer);
			DebugLog.log("command-ssl -> " + command_SSL.getCommand());
			command_SSL.setPercentageListener(percentageListener);
			result = command_SSL.getFileExecute(file, true, resultController);
		} else {
			Command m_Command = new Command(context, command, timeout, qclServer);
			DebugLog.log("command -> " + m_Command.getCommand());
			m_Command.setPercentageListener(percentageListener);
			result = m_Command.getFileExecute(file, true, resultController);
		}

		return result;
	}
	
	public int getFile_Execution(String command, int timeout, File file, QCL_PercentageListener percentageListener, QBW_CommandResultController resultController, boolean isHttpType, boolean append, QCL_Server qclServer) {
		int result = 0;

		if (isHttpType) {
			Command_SSL command_SSL = new Command_SSL(context, command, timeout, qclServer);
			DebugLog.log("command-ssl -> " + command_SSL.getCommand());
			command_SSL.setPercentageListener(percentageListener);
			result = command_SSL.getFileExecute(file, append, resultController);
		} else {
			Command m_Command = new Command(context, command, timeout, qclServer);
			DebugLog.log("command -> " + m_Command.getCommand());
			m_Command.setPercentageListener(percentageListener);
			result = m_Command.getFileExecute(file, append, resultController);
		}

		return result;
	}
	
	public QTSHttpMusicAPIResult getHostnameAndExternalIpAddress(QCL_Session qclSession, QBW_CommandResultController resultController) {
		return getHostnameAndExternalIpAddress(qclSession, resultController, timeout);
	}

	public QTSHttpMusicAPIResult getHostnameAndExternalIpAddress(QCL_Session qclSession, QBW_CommandResultController resultController, int timeout){
		int errorCode = 80;
		QTSHttpMusicAPIResult returnResult = null;

		if(qclSession == null) {
			if(resultController != null) {
				resultController.setErrorCode(90);
			}
			return returnResult;
		}

		try {
			String command = null;
			String[] result = null;
			
			boolean isHttpType = true;
			if(qclSession.getSSL().equals("https://")) {
				isHttpType = true;
			} else {
				isHttpType = false;
			}

			command = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=get_ip_list&sid=%s&from=gphone", qclSession.getServerHost(), qclSession.getPortInt(), qclSession.getSid());
			result = Command_Execution(command, timeout, resultController, isHttpType, qclSession.getServer());
			if (result != null && result[0] != null) {
				if (result[0].contains("QDocRoot")) {
					returnResult = new QTSHttpMusicAPIResult();
					XMLGettersSettersMediaTool xmlgs = new XMLGettersSettersMediaTool();
					QCL_SaxXMLParser parser = new QCL_SaxXMLParser(result[0].getBytes(), xmlgs);
					xmlgs = (XMLGettersSettersMediaTool) parser.getParseData();

					QCL_DomainIPList ddnsList = new QCL_DomainIPList();
					ddnsList.setStatus(xmlgs.getStatus());
					ddnsList.setLanIPs(xmlgs.getLanIPs());
					ddnsList.setMyCloudNas(xmlgs.getMyCloudNas());
					ddnsList.setDDNS(xmlgs.getDDNS());
					ddnsList.setExtIP(xmlgs.getExtIP());

					returnResult.setResultData(ddnsList);
					errorCode = 81;
				} else {
					errorCode = 91;
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
			errorCode = 88;
		}

		if(resultController != null && errorCode != 80){
			resultController.setErrorCode(errorCode);
		}

		return returnResult;
	}
}
