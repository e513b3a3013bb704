package com.zendavel.qdk.qtshttpapi.musicstation;

import android.content.Context;
import android.graphics.Bitmap;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersAsLogin;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersMediaTool;
import com.zendavel.qdk.qtshttpapi.util.Command;
import com.zendavel.qdk.qtshttpapi.util.Command_SSL;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.nostra13.universalimageloader.cache.disc.naming.HashUtil;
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
import android.os.SystemClock;
import com.lanmetro.common.library.datastruct.QCL_AudioEntry;
import com.lanmetro.common.library.datastruct.QCL_AudioListInfo;
import com.lanmetro.common.library.datastruct.multizone.QCL_MusicRemotePlaybackStatus;
import com.lanmetro.common.library.parser.QCL_DocXMLParser;
import com.lanmetro.common.library.parser.QCL_JsonParser;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersAPPRequest;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersAsLocalPlayback;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersAuthLogin;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersBluetoothDeviceHistory;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersBluetoothDeviceStatus;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersBluetoothPairConnectDevice;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersBluetoothScanDevice;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersDmcPlayerStatus;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersDmcPlayersList;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersListRenders;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersMediaList;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersMediaList_Playlist;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersNetworkRequest;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersSysInfoReq;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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
	/**
	 * Default request timeout. Every overload without a timeout argument passes this -1 through
	 * unchanged.
	 */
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
			fileId = HashUtil.computeSha256HexString(fileId);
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

					DomainIPList ddnsList = new DomainIPList();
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

    /**
     * Shared worker for every media-list request: runs the command, parses the QDocRoot XML reply
     * and returns one QCL_AudioListInfo wrapped in a result. Returns null whenever no XML reply
     * was parsed, so callers must check both the return value and the controller's error code.
     */
    private QTSHttpMusicAPIResult getMediaList(String cmd, QCL_Session mSession, QBW_CommandResultController controller, int timeout) {
        QTSHttpMusicAPIResult returnResult = null;
        // An empty command is rejected here with code 90. This matters because getSearchSongList
        // leaves cmd as "" when URL encoding fails.
        if (mSession != null && cmd != null && !cmd.equals("")) {
            int errorCode;
            try {
                boolean secureConnection = false;
                // The session's SSL prefix decides the scheme. The commands below start at "://",
                // so this flag is the only source of http versus https.
                if(mSession.getSSL().equals("https://")){
                    secureConnection = true;
                }
                DebugLog.log("Command msg -> " + cmd);
                // Only result[0], the reply body, is read below. A null array and a null body both
                // end as code 80.
                String[] result = Command_Execution(cmd, timeout, controller, secureConnection, mSession.getServer());
                if (result != null) {
                    DebugLog.log("result[0]: " + result[0]);
                    if (result[0] != null) {
                        // A body without the QDocRoot marker is not parsed at all and yields code
                        // 91, leaving returnResult null.
                        if (result[0].contains("QDocRoot")) {
                            // Parse the XML result
                            returnResult = new QTSHttpMusicAPIResult();
                            XMLGettersSettersMediaList xmlGetSetML = new XMLGettersSettersMediaList();
                            QCL_SaxXMLParser parser;
                            parser = new QCL_SaxXMLParser(result[0].getBytes(), xmlGetSetML);
                            xmlGetSetML = (XMLGettersSettersMediaList) parser.getParseData();

                            // Only status "1" fills the list. Any other status keeps the empty
                            // result object and reports 89.
                            if (xmlGetSetML.getStatus().equals("1")) {

                                int dataCount = xmlGetSetML.getDataCount();
                                String filename;
                                String filetype;
                                String extension;
                                String linkID;
                                String songID;
                                String imagePath;
                                String audioPlayTime;
                                String title;
                                String artist;
                                String album;
                                String trackNumber;
                                String genre;
                                String year;
                                String favorite;
                                String path;
                                String albumArtist;
                                String URL;
                                String formatId;
                                String mediaType;
                                String filePath;
                                String did;
                                String rating;
                                String iOrderNr;
                                String useCount;
                                String publicValue;
                                String disc;
                                String order;
                                String prefix;
                                String fileSize;
                                String realPath;
                                QCL_AudioListInfo alInfo = new QCL_AudioListInfo();


                                int totalCounts = 0;
                                int curPage = 0;
                                int pageSize = 0;
                                // Missing or empty paging fields stay 0. A non-numeric value
                                // throws NumberFormatException, which the outer catch turns into
                                // code 88.
                                if (xmlGetSetML.getTotalCounts() != null && !xmlGetSetML.getTotalCounts().equals("")) {
                                    totalCounts = Integer.parseInt(xmlGetSetML.getTotalCounts());
                                }

                                if (xmlGetSetML.getCurrentPage() != null && !xmlGetSetML.getCurrentPage().equals("")) {
                                    curPage = Integer.parseInt(xmlGetSetML.getCurrentPage());
                                }

                                if (xmlGetSetML.getPageSize() != null && !xmlGetSetML.getPageSize().equals("")) {
                                    pageSize = Integer.parseInt(xmlGetSetML.getPageSize());
                                }

                                ArrayList<QCL_AudioEntry> aEntryList = new ArrayList<QCL_AudioEntry>();

                                // With dataCount 0 the list stays empty but is still returned with
                                // code 81.
                                if (dataCount > 0) {
                                    for (int i = 0; i < dataCount; i++) {
                                        // Every field is reset to "" for each entry, so a tag
                                        // missing from the reply never carries a value over from
                                        // the previous entry.
                                        filename = "";
                                        filetype = "";
                                        extension = "";
                                        linkID = "";
                                        songID = "";
                                        imagePath = "";
                                        audioPlayTime = "";
                                        title = "";
                                        artist = "";
                                        album = "";
                                        trackNumber = "";
                                        genre = "";
                                        year = "";
                                        favorite = "";
                                        path = "";
                                        albumArtist = "";
                                        URL = "";
                                        formatId = "";
                                        mediaType = "";
                                        filePath = "";
                                        did = "";
                                        rating = "";
                                        iOrderNr = "";
                                        useCount = "";
                                        publicValue = "";
                                        disc = "";
                                        order = "";
                                        prefix = "";
                                        fileSize = "";
                                        realPath = "";

                                        // These lists are guarded only by being non-empty and are
                                        // indexed by i. They are expected to hold one value per
                                        // entry, dataCount values in all.
                                        if (xmlGetSetML.getFileName().size() > 0) {
                                            filename = xmlGetSetML.getFileName().get(i);
                                        }

                                        if (xmlGetSetML.getFileType().size() > 0) {
                                            filetype = xmlGetSetML.getFileType().get(i);
                                        }

                                        if (xmlGetSetML.getExtension().size() > 0) {
                                            extension = xmlGetSetML.getExtension().get(i);
                                        }

                                        if (xmlGetSetML.getLinkID().size() > 0) {
                                            linkID = xmlGetSetML.getLinkID().get(i);
                                        }

                                        if (xmlGetSetML.getSongID().size() > 0) {
                                            songID = xmlGetSetML.getSongID().get(i);
                                        }

                                        String protocolTemplate = "http";
                                        if (secureConnection) {
                                            protocolTemplate = "https";
                                        }
                                        // Full image URL; built but the entry keeps the raw image path
                                        String path1 = String.format(Locale.US, protocolTemplate + "://%s:%d/musicstation/", mSession.getServerHost(), mSession.getPortInt());

                                        if (xmlGetSetML.getImagePath().size() > 0) {
                                            imagePath = xmlGetSetML.getImagePath().get(i);
                                            path1 = path1 + imagePath;
                                        }

                                        if (xmlGetSetML.getAudioPlayTime().size() > 0) {
                                            audioPlayTime = xmlGetSetML.getAudioPlayTime().get(i);
                                        }

                                        if (xmlGetSetML.getTitle().size() > 0) {
                                            title = xmlGetSetML.getTitle().get(i);
                                        }

                                        if (xmlGetSetML.getArtist().size() > 0) {
                                            artist = xmlGetSetML.getArtist().get(i);
                                        }

                                        if (xmlGetSetML.getAlbum().size() > 0) {
                                            album = xmlGetSetML.getAlbum().get(i);
                                        }

                                        if (xmlGetSetML.getTrackNumber().size() > 0) {
                                            trackNumber = xmlGetSetML.getTrackNumber().get(i);
                                        }

                                        if (xmlGetSetML.getGenre().size() > 0) {
                                            genre = xmlGetSetML.getGenre().get(i);
                                        }

                                        if (xmlGetSetML.getYear().size() > 0) {
                                            year = xmlGetSetML.getYear().get(i);
                                        }

                                        if (xmlGetSetML.getFavorite().size() > 0) {
                                            favorite = xmlGetSetML.getFavorite().get(i);
                                        }

                                        String protocolTemplate2 = "http";
                                        if(secureConnection){
                                            protocolTemplate2 = "https";
                                        }
                                        path = String.format(Locale.US, protocolTemplate2 + "://%s:%d/musicstation/api/as_get_file_api.php?sid=%s&f=%s&ext=%s&from=gphone", mSession.getServerHost(), mSession.getPortInt(), mSession.getSid(), linkID, extension);

                                        if (xmlGetSetML.getAlbumArtist().size() > 0) {
                                            albumArtist = xmlGetSetML.getAlbumArtist().get(i);
                                        }

                                        if (xmlGetSetML.getURL().size() > 0) {
                                            URL = xmlGetSetML.getURL().get(i);
                                        }

                                        if (xmlGetSetML.getFormatId().size() > 0) {
                                            formatId = xmlGetSetML.getFormatId().get(i);
                                        }

                                        if (xmlGetSetML.getMediaType().size() > 0) {
                                            mediaType = xmlGetSetML.getMediaType().get(i);
                                        }

                                        if (xmlGetSetML.getFilePath().size() > 0) {
                                            filePath = xmlGetSetML.getFilePath().get(i);
                                        }

                                        // These fields are bounds-checked against i, so a list
                                        // shorter than dataCount leaves later entries with "".
                                        if (xmlGetSetML.getDid().size() > i) {
                                            did = xmlGetSetML.getDid().get(i);
                                        }

                                        if (xmlGetSetML.getRating().size() > i) {
                                            rating = xmlGetSetML.getRating().get(i);
                                        }

                                        if (xmlGetSetML.getIOrderNr().size() > i) {
                                            iOrderNr = xmlGetSetML.getIOrderNr().get(i);
                                        }

                                        if (xmlGetSetML.getUseCount().size() > i) {
                                            useCount = xmlGetSetML.getUseCount().get(i);
                                        }

                                        if (xmlGetSetML.getPublicValue().size() > 0) {
                                            publicValue = xmlGetSetML.getPublicValue().get(i);
                                        }

                                        if (xmlGetSetML.getDisc().size() > i) {
                                            disc = xmlGetSetML.getDisc().get(i);
                                        }
                                        if (xmlGetSetML.getOrder().size() > i) {
                                            order = xmlGetSetML.getOrder().get(i);
                                        }

                                        if (xmlGetSetML.getPrefix().size() > i) {
                                            prefix = xmlGetSetML.getPrefix().get(i);
                                        }
                                        if (xmlGetSetML.getFileSize().size() > i) {
                                            fileSize = xmlGetSetML.getFileSize().get(i);
                                        }
                                        if (xmlGetSetML.getRealPath().size() > i) {
                                            realPath = xmlGetSetML.getRealPath().get(i);
                                        }

                                        QCL_AudioEntry AE = new QCL_AudioEntry();
                                        AE.setFileName(filename);
                                        AE.setFileType(filetype);
                                        AE.setExtension(extension);
                                        AE.setLinkID(linkID);
                                        AE.setSongID(songID);
                                        AE.setImagePath(imagePath);
                                        AE.setAudioPlayTime(audioPlayTime);
                                        AE.setTitle(title);
                                        AE.setArtist(artist);
                                        AE.setAlbum(album);
                                        AE.setTrackNumber(trackNumber);
                                        AE.setGenre(genre);
                                        AE.setYear(year);
                                        AE.setFavorite(favorite);
                                        AE.setPath(path);
                                        AE.setAlbumArtist(albumArtist);
                                        AE.setUrl(URL);
                                        AE.setFormatID(formatId);
                                        AE.setMediaType(mediaType);
                                        AE.setFilePath(filePath);
                                        AE.setDid(did);
                                        AE.setRating(rating);
                                        AE.setiOrderNr(iOrderNr);
                                        AE.setUseCount(useCount);
                                        AE.setPublicValue(publicValue);
                                        AE.setDisc(disc);
                                        AE.setOrder(order);
                                        AE.setPrefix(prefix);
                                        AE.setFileSize(fileSize);
                                        AE.setRealPath(realPath);

                                        aEntryList.add(AE);
                                    }
                                }

                                // A reply without a total falls back to the number of entries
                                // actually parsed. For example, 0 or a missing total with 5
                                // entries gives a total of 5.
                                if (totalCounts == 0) {
                                    alInfo.setTotalCounts(aEntryList.size());
                                } else {
                                    alInfo.setTotalCounts(totalCounts);
                                }
                                alInfo.setCurPage(curPage);
                                alInfo.setPageSize(pageSize);
                                alInfo.setAudioEntryList(aEntryList);
                                returnResult.setResultData(alInfo);
                                errorCode = 81;
                            } else {
                                errorCode = 89;
                            }
                        } else {

                            errorCode = 91;
                        }
                    } else {

                        errorCode = 80;
                    }
                } else {
                    errorCode = 80;
                }
            } catch (Exception e) {
                DebugLog.log(e);
                // Any failure during the request or parse, including a cast or parse error, maps
                // to 88 and leaves returnResult at whatever state it had reached.
                errorCode = 88;
            }
            // The controller is optional. Without it the error code is lost and only the null or
            // non-null return signals the outcome.
            if(controller != null){
                // 80 (no reply data) is not reported to the controller
                if(errorCode != 80){
                    controller.setErrorCode(errorCode);
                }
            }
        } else {
            if(controller != null){
                // A null session or an empty command reports 90 without any network call.
                controller.setErrorCode(90);
            }
        }
        return returnResult;
    }

    /**
     * The overloads without a timeout pass the field value -1 through to Command_Execution
     * unchanged.
     */
    public QTSHttpMusicAPIResult getRandomSongList(QCL_Session mSession, QBW_CommandResultController controller, int count) {
        return getRandomSongList(mSession, controller, count, timeout);
    }

    public QTSHttpMusicAPIResult getRandomSongList(QCL_Session mSession, QBW_CommandResultController controller, int count, int timeout) {
        // The URL deliberately starts at "://". The scheme is chosen in getMediaList from the
        // session's SSL setting.
        String cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=random&type=songs&sid=%s&counts=%d", mSession.getServerHost(), mSession.getPortInt(), mSession.getSid(), count);
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRandomOneArtistSongList(QCL_Session mSession, QBW_CommandResultController controller) {
        return getRandomOneArtistSongList(mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRandomOneArtistSongList(QCL_Session mSession, QBW_CommandResultController controller, int timeout) {
        String cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=random&type=artist_songs&sid=%s", mSession.getServerHost(), mSession.getPortInt(), mSession.getSid());
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRandomOneAlbumSongList(QCL_Session mSession, QBW_CommandResultController controller) {
        return getRandomOneAlbumSongList(mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRandomOneAlbumSongList(QCL_Session mSession, QBW_CommandResultController controller, int timeout) {
        String cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=random&type=album_songs&sid=%s", mSession.getServerHost(), mSession.getPortInt(), mSession.getSid());
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRandomArtists(QCL_Session mSession, QBW_CommandResultController controller, int count) {
        return getRandomArtists(mSession, controller, count, timeout);
    }

    public QTSHttpMusicAPIResult getRandomArtists(QCL_Session mSession, QBW_CommandResultController controller, int count, int timeout) {
        String cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=random&type=artist&sid=%s&counts=%d", mSession.getServerHost(), mSession.getPortInt(), mSession.getSid(), count);
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRandomAlbums(QCL_Session mSession, QBW_CommandResultController controller, int count) {
        return getRandomAlbums(mSession, controller, count, timeout);
    }

    public QTSHttpMusicAPIResult getRandomAlbums(QCL_Session mSession, QBW_CommandResultController controller, int count, int timeout) {
        String cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=random&type=album&sid=%s&counts=%d", mSession.getServerHost(), mSession.getPortInt(), mSession.getSid(), count);
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRandomGenre(QCL_Session mSession, QBW_CommandResultController controller, int count) {
        return getRandomGenre(mSession, controller, count, timeout);
    }


    public QTSHttpMusicAPIResult getRandomGenre(QCL_Session mSession, QBW_CommandResultController controller, int count, int timeout) {
        String cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=random&type=genre&sid=%s&counts=%d", mSession.getServerHost(), mSession.getPortInt(), mSession.getSid(), count);
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getSearchPrivateCollectionSongList(QCL_Session mSession, QBW_CommandResultController controller, int pageSize, int currentPage, String keyword, String qt) {
        // Placeholder order must match the format call in getSearchSongList: host, port, q, qt,
        // sid.
        String cmd = "://%s:%d/musicstation/api/medialist_api.php?act=search&type=userhome&q=%s&qt=%s&sid=%s";
        return getSearchSongList(mSession, controller, cmd, pageSize, currentPage, keyword, qt, timeout);
    }

    public QTSHttpMusicAPIResult getSearchQsyncSongList(QCL_Session mSession, QBW_CommandResultController controller, int pageSize, int currentPage, String keyword, String qt) {
        String cmd = "://%s:%d/musicstation/api/medialist_api.php?act=search&type=qsync&q=%s&qt=%s&sid=%s";
        return getSearchSongList(mSession, controller, cmd, pageSize, currentPage, keyword, qt, timeout);
    }

    public QTSHttpMusicAPIResult getSearchSongList(QCL_Session mSession, QBW_CommandResultController controller, int pageSize, int currentPage, String keyword, String qt) {
        String cmd = "://%s:%d/musicstation/api/medialist_api.php?act=search&type=public&q=%s&qt=%s&sid=%s";
        return getSearchSongList(mSession, controller, cmd, pageSize, currentPage, keyword, qt, timeout);
    }

    /**
     * cmdFormat must have exactly the five placeholders %s, %d, %s, %s, %s in that order, or
     * String.format throws an exception that is not caught here.
     */
    public QTSHttpMusicAPIResult getSearchSongList(QCL_Session mSession, QBW_CommandResultController controller, String cmdFormat, int pageSize, int currentPage, String keyword, String qt, int timeout) {
        String cmd = "";
        try {
            // Null keyword or qt reports 90 and returns null before any request is sent.
            if (keyword == null || qt == null) {
                if (controller != null) {
                    controller.setErrorCode(90);
                }
                return null;
            }

            // The keyword is URL-encoded as UTF-8. qt and sid are inserted as given.
            cmd = String.format(Locale.US, cmdFormat, mSession.getServerHost(), mSession.getPortInt(), URLEncoder.encode(keyword, "UTF-8"), qt, mSession.getSid());
            if (pageSize > 0) {
                // Paging is sent only when pageSize is positive. A negative page is clamped to 0,
                // for example currentPage -3 sends currpage=0.
                cmd += "&pagesize=" + pageSize + "&currpage=" + (currentPage < 0 ? 0 : currentPage);
            }

        } catch (UnsupportedEncodingException e) {
            // On an encoding failure cmd stays "", and getMediaList then reports 90.
            DebugLog.log(e);
        }
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getSearchTuneinRadio(QCL_Session mSession, QBW_CommandResultController controller, String keyword, int timeout) {
        String cmd = "";
        // Only a null keyword is rejected here. An empty keyword is still sent.
        if (keyword == null) {
            if (controller != null) {
                controller.setErrorCode(90);
            }
            return null;
        }
        // The keyword is inserted into the query string as given.
        cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=search&type=tunein&q=%s&sid=%s", mSession.getServerHost(), mSession.getPortInt(), keyword, mSession.getSid());
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getFolderList(QCL_Session mSession, QBW_CommandResultController controller, int pageSize, int currentPage, String sortBy, String type) {
        return getFolderList(mSession, controller, pageSize, currentPage, sortBy, type, timeout);
    }

    public QTSHttpMusicAPIResult getFolderList(QCL_Session mSession, QBW_CommandResultController controller, int pageSize, int currentPage, String sortBy, String type, int timeout) {
        String cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=list&type=folder&sid=%s", mSession.getServerHost(), mSession.getPortInt(), mSession.getSid());
        // Without a positive pageSize no paging parameters are sent, and the server's default
        // paging applies.
        if (pageSize > 0) {
            cmd += "&pagesize=" + pageSize + "&currpage=" + (currentPage < 0 ? 0 : currentPage);
        }
        // sortBy and type are appended as given, with type sent as the "desc" parameter.
        if (sortBy != null) {
            cmd += "&sortBy=" + sortBy;
        }
        if (type != null) {
            cmd += "&desc=" + type;
        }
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getFolderDetailInfoList(QCL_Session mSession, QBW_CommandResultController controller, String linkId, int pageSize, int currentPage, String sortBy, String type) {
        return getFolderDetailInfoList(mSession, controller, linkId, pageSize, currentPage, sortBy, type, timeout);
    }

    public QTSHttpMusicAPIResult getFolderDetailInfoList(QCL_Session mSession, QBW_CommandResultController controller, String linkId, int pageSize, int currentPage, String sortBy, String type, int timeout) {
        // A folder detail request needs a non-empty linkId. Otherwise it reports 90 and returns
        // null without a request.
        if (linkId == null || linkId.equals("")) {
            if (controller != null) {
                controller.setErrorCode(90);
            }
            return null;
        }
        String cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=list&type=folder&linkid=%s&sid=%s", mSession.getServerHost(), mSession.getPortInt(), linkId, mSession.getSid());
        if (pageSize > 0) {
            cmd += "&pagesize=" + pageSize + "&currpage=" + (currentPage < 0 ? 0 : currentPage);
        }
        if (sortBy != null) {
            cmd += "&sortBy=" + sortBy;
        }
        if (type != null) {
            cmd += "&desc=" + type;
        }
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getPrivateCollectionFolderList(QCL_Session mSession, QBW_CommandResultController controller, int pageSize, int currentPage, String sortBy, String type) {
        return getPrivateCollectionFolderList(mSession,controller, pageSize, currentPage, sortBy, type, timeout);
    }

    public QTSHttpMusicAPIResult getPrivateCollectionFolderList(QCL_Session mSession, QBW_CommandResultController controller, int pageSize, int currentPage, String sortBy, String type, int timeout) {
        // Same as getFolderList but with folder=private appended before any paging or sort
        // parameters.
        String cmd = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=folder&sid=%s&folder=private",mSession.getServerHost(),mSession.getPortInt(),mSession.getSid());
        if (pageSize > 0) {
            cmd += "&pagesize=" + pageSize + "&currpage=" + (currentPage < 0 ? 0 : currentPage);
        }
        if (sortBy != null) {
            cmd += "&sortBy=" + sortBy;
        }
        if (type != null) {
            cmd += "&desc=" + type;
        }
        return getMediaList(cmd,mSession,controller, timeout);
    }

    public QTSHttpMusicAPIResult getQsyncFolderList(QCL_Session mSession, QBW_CommandResultController controller, int pageSize, int currentPage, String sortBy, String type) {
        return getSyncFolderList(mSession, controller, pageSize, currentPage, sortBy, type, timeout);
    }

    /*
     * Music Station list request builders. Each public method builds a medialist API URL for one kind
     * of list (songs, artists, albums, genres, playlists and so on), adds paging and sort options, and
     * hands the result to getMediaList.
     */

    /**
     * Lists the "qsync" folder. Paging is sent only when pageSize is above zero, and a negative
     * page is raised to 0. For example, pageSize 50 and page -3 add "&pagesize=50&currpage=0".
     * With pageSize 0 the server's default paging applies.
     */
    public QTSHttpMusicAPIResult getSyncFolderList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc, int timeout) {
        // The URL carries no scheme and begins at "://". Host, port and sid come from the session.
        // Locale.US keeps the port digits ASCII whatever the device locale.
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=folder&sid=%s&folder=qsync", session.getServerHost(), session.getPortInt(), session.getSid());
        // Both paging parameters are added together or not at all, so currpage is never sent
        // without pagesize.
        if (pageSize > 0) {
            int startPage = page;
            if (startPage < 0) {
                startPage = 0;
            }
            urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
        }
        // sortBy and desc are appended as given, without URL encoding, so callers must pass values
        // that are already safe in a query string. A null value leaves the parameter out.
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    /**
     * Uses the class default timeout. The other short overloads below follow the same pattern.
     */
    public QTSHttpMusicAPIResult getSongList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc) {
        return getSongList(session, controller, pageSize, page, sortBy, desc, this.timeout);
    }

    /**
     * Same paging and sort rules as getSyncFolderList, for type=songs.
     */
    public QTSHttpMusicAPIResult getSongList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=songs&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());
        if (pageSize > 0) {
            int startPage = page;
            if (startPage < 0) {
                startPage = 0;
            }
            urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
        }
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getArtistList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc) {
        return getArtistList(session, controller, pageSize, page, sortBy, desc, this.timeout);
    }

    public QTSHttpMusicAPIResult getArtistList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=artist&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());
        if (pageSize > 0) {
            int startPage = page;
            if (startPage < 0) {
                startPage = 0;
            }
            urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
        }
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getArtistDetailInfoList(QCL_Session session, QBW_CommandResultController controller, String linkid, int pageSize, int page, String sortBy, String desc) {
        return getArtistDetailInfoList(session, controller, linkid, pageSize, page, sortBy, desc, this.timeout);
    }

    /**
     * linkid is formatted in as given. A null linkid becomes the text "null" in the URL, because
     * this method does not check it the way the album and playlist detail methods do.
     */
    public QTSHttpMusicAPIResult getArtistDetailInfoList(QCL_Session session, QBW_CommandResultController controller, String linkid, int pageSize, int page, String sortBy, String desc, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=artist&sid=%s&linkid=%s", session.getServerHost(), session.getPortInt(), session.getSid(), linkid);
        if (pageSize > 0) {
            int startPage = page;
            if (startPage < 0) {
                startPage = 0;
            }
            urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
        }
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getAlbumList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc) {
        return getAlbumList(session, controller, pageSize, page, sortBy, desc, this.timeout);
    }

    public QTSHttpMusicAPIResult getAlbumList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=album&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());
        if (pageSize > 0) {
            int startPage = page;
            if (startPage < 0) {
                startPage = 0;
            }
            urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
        }
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getAlbumDetailInfoList(QCL_Session session, QBW_CommandResultController controller, String linkID, int pageSize, int page, String sortBy, String desc) {
        return getAlbumDetailInfoList(session, controller, linkID, pageSize, page, sortBy, desc, this.timeout);
    }

    /**
     * Album detail requires a linkID. A null or empty value sets error code 90 on the controller,
     * when there is one, and returns null without building a request.
     */
    public QTSHttpMusicAPIResult getAlbumDetailInfoList(QCL_Session session, QBW_CommandResultController controller, String linkID, int pageSize, int page, String sortBy, String desc, int timeout) {
        if (linkID == null || linkID.equals("")) {
            // The controller is optional. Without one, the caller only sees the null result.
            if (controller != null) {
                // invalid parameter
                controller.setErrorCode(90);
            }
            return null;
        } else {
            String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=album&sid=%s&linkid=%s", session.getServerHost(), session.getPortInt(), session.getSid(), linkID);
            if (pageSize > 0) {
                int startPage = page;
                if (startPage < 0) {
                    startPage = 0;
                }
                urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
            }
            if (sortBy != null) {
                urlRequest = urlRequest + "&sortBy=" + sortBy;
            }
            if (desc != null) {
                urlRequest = urlRequest + "&desc=" + desc;
            }
            return this.getMediaList(urlRequest, session, controller, timeout);
        }
    }

    public QTSHttpMusicAPIResult getGenreList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc) {
        return getGenreList(session, controller, pageSize, page, sortBy, desc, this.timeout);
    }

    public QTSHttpMusicAPIResult getGenreList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=genre&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());
        if (pageSize > 0) {
            int startPage = page;
            if (startPage < 0) {
                startPage = 0;
            }
            urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
        }
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getGenreDetailInfoList(QCL_Session session, QBW_CommandResultController controller, String linkID, int pageSize, int page, String sortBy, String desc) {
        return getGenreDetailInfoList(session, controller, linkID, pageSize, page, sortBy, desc, this.timeout);
    }

    /**
     * Like getArtistDetailInfoList, this method does not check linkID before building the request.
     */
    public QTSHttpMusicAPIResult getGenreDetailInfoList(QCL_Session session, QBW_CommandResultController controller, String linkID, int pageSize, int page, String sortBy, String desc, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=genre&sid=%s&linkid=%s", session.getServerHost(), session.getPortInt(), session.getSid(), linkID);
        if (pageSize > 0) {
            int startPage = page;
            if (startPage < 0) {
                startPage = 0;
            }
            urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
        }
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRecentNewList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc) {
        return getRecentNewList(session, controller, pageSize, page, sortBy, desc, this.timeout);
    }

    public QTSHttpMusicAPIResult getRecentNewList(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=recent&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());
        if (pageSize > 0) {
            int startPage = page;
            if (startPage < 0) {
                startPage = 0;
            }
            urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
        }
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getNowPlayingList(QCL_Session session, QBW_CommandResultController controller) {
        return getNowPlayingList(session, controller, this.timeout);
    }

    /**
     * The now-playing list takes no paging or sort options.
     */
    public QTSHttpMusicAPIResult getNowPlayingList(QCL_Session session, QBW_CommandResultController controller, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=nowplaying&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRandomPlayListSongs(QCL_Session session, QBW_CommandResultController controller) {
        return getRandomPlayListSongs(session, controller, this.timeout);
    }

    /**
     * Uses act=random rather than act=list, and takes no paging options.
     */
    public QTSHttpMusicAPIResult getRandomPlayListSongs(QCL_Session session, QBW_CommandResultController controller, int timeout) {
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=random&type=playlist_songs&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    /**
     * The argument order here is page, then pageSize, the reverse of the song, artist, album and
     * genre methods. Swapping them at a call site still compiles.
     */
    public QTSHttpMusicAPIResult getPublicPlaylist(QCL_Session session, QBW_CommandResultController controller, int page, int pageSize, String sortBy, String desc) {
        return getPublicPlaylist(session, controller, page, pageSize, sortBy, desc, this.timeout);
    }

    public QTSHttpMusicAPIResult getPublicPlaylist(QCL_Session session, QBW_CommandResultController controller, int page, int pageSize, String sortBy, String desc, int timeout) {
        // Unlike the other list methods, currpage and pagesize are always present in the URL. A
        // page or pageSize of zero or less sends an empty value instead of being left out. For
        // example, page 0 and pageSize 20 give "&currpage=&pagesize=20".
        String sCurrPage = page > 0 ? Integer.toString(page) : "";
        String sPageSize = pageSize > 0 ? Integer.toString(pageSize) : "";
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=public_playlist&sid=%s&currpage=%s&pagesize=%s", session.getServerHost(), session.getPortInt(), session.getSid(), sCurrPage, sPageSize);
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getPublicPlaylistDetail(QCL_Session session, QBW_CommandResultController controller, String linkID, int pageSize, int page, String sortBy, String desc) {
        return getPublicPlaylistDetail(session, controller, linkID, pageSize, page, sortBy, desc, this.timeout);
    }

    /**
     * Requires a non-empty linkID. Otherwise it sets error code 90 on the controller, when there
     * is one, and returns null.
     */
    public QTSHttpMusicAPIResult getPublicPlaylistDetail(QCL_Session session, QBW_CommandResultController controller, String linkID, int pageSize, int page, String sortBy, String desc, int timeout) {
        if (linkID != null && !linkID.equals("")) {
            // Zero or negative page and pageSize become empty strings in the formatted URL, as in
            // getPublicPlaylist.
            String sCurrPage = page > 0 ? Integer.toString(page) : "";
            String sPageSize = pageSize > 0 ? Integer.toString(pageSize) : "";
            String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=public_playlist&sid=%s&currpage=%s&pagesize=%s&linkid=%s", session.getServerHost(), session.getPortInt(), session.getSid(), sCurrPage, sPageSize, linkID);
            // When pageSize is above zero, paging is appended again after the formatted
            // parameters. With pageSize 20 and page 2 the URL holds "&currpage=2&pagesize=20"
            // followed by "&pagesize=20&currpage=2".
            if (pageSize > 0) {
                int startPage = page;
                if (startPage <= 0) {
                    startPage = 0;
                }
                urlRequest = urlRequest + "&pagesize=" + pageSize + "&currpage=" + startPage;
            }
            if (sortBy != null) {
                urlRequest = urlRequest + "&sortBy=" + sortBy;
            }
            if (desc != null) {
                urlRequest = urlRequest + "&desc=" + desc;
            }
            return this.getMediaList(urlRequest, session, controller, timeout);
        }
        if (controller != null) {
            // invalid parameter
            controller.setErrorCode(90);
        }
        return null;
    }

    public QTSHttpMusicAPIResult getUserPlaylist(QCL_Session session, QBW_CommandResultController controller, int page, int pageSize, String sortBy, String desc) {
        return getUserPlaylist(session, controller, page, pageSize, sortBy, desc, this.timeout);
    }

    /**
     * The argument order here is page, then pageSize, as in getPublicPlaylist. Empty values stand
     * in for zero or negative paging.
     */
    public QTSHttpMusicAPIResult getUserPlaylist(QCL_Session session, QBW_CommandResultController controller, int page, int pageSize, String sortBy, String desc, int timeout) {
        String sCurrPage = page > 0 ? Integer.toString(page) : "";
        String sPageSize = pageSize > 0 ? Integer.toString(pageSize) : "";
        String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=user_playlist&sid=%s&currpage=%s&pagesize=%s", session.getServerHost(), session.getPortInt(), session.getSid(), sCurrPage, sPageSize);
        if (sortBy != null) {
            urlRequest = urlRequest + "&sortBy=" + sortBy;
        }
        if (desc != null) {
            urlRequest = urlRequest + "&desc=" + desc;
        }
        return this.getMediaList(urlRequest, session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getUserPlaylistDetail(QCL_Session session, QBW_CommandResultController controller, String linkID, int pageSize, int page, String sortBy, String desc) {
        return getUserPlaylistDetail(session, controller, linkID, pageSize, page, sortBy, desc, this.timeout);
    }

    /**
     * Requires a non-empty linkID, or it sets error code 90 and returns null. Unlike
     * getPublicPlaylistDetail, paging appears only once, inside the formatted URL.
     */
    public QTSHttpMusicAPIResult getUserPlaylistDetail(QCL_Session session, QBW_CommandResultController controller, String linkID, int pageSize, int page, String sortBy, String desc, int timeout) {
        if (linkID != null && !linkID.equals("")) {
            String sCurrPage = page > 0 ? Integer.toString(page) : "";
            String sPageSize = pageSize > 0 ? Integer.toString(pageSize) : "";
            String urlRequest = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=user_playlist&sid=%s&currpage=%s&pagesize=%s&linkid=%s", session.getServerHost(), session.getPortInt(), session.getSid(), sCurrPage, sPageSize, linkID);
            if (sortBy != null) {
                urlRequest = urlRequest + "&sortBy=" + sortBy;
            }
            if (desc != null) {
                urlRequest = urlRequest + "&desc=" + desc;
            }
            return this.getMediaList(urlRequest, session, controller, timeout);
        }
        if (controller != null) {
            // invalid parameter
            controller.setErrorCode(90);
        }
        return null;
    }

    /**
     * Takes pageSize before page and passes the class default timeout to the longer overload.
     */
    public QTSHttpMusicAPIResult getPlaylist(QCL_Session session, QBW_CommandResultController controller, int pageSize, int page, String sortBy, String desc) {
        return getPlaylist(session, controller, pageSize, page, sortBy, desc, this.timeout);
    }

	/*
	 * Builds Music Station API request URLs from a QCL_Session and turns the XML replies into result
	 * objects. Error codes go to the optional QBW_CommandResultController, and every method accepts a
	 * null controller.
	 */

	/**
	 * @brief This function can use to get playlist
	 * @param mSession This is a {@link QCL_Session} instance.
	 * @param mController This is a {@link QBW_CommandResultController} instance.
	 * @param page Sent as "currpage". If not bigger than 0, an empty value is sent.
	 * @param size Sent as "pagesize". If not bigger than 0, an empty value is sent.
	 * @param sortBy Sort key appended as "sortBy" when not null.
	 * @param desc Sort direction appended as "desc" when not null.
	 * @param requestTimeout Request timeout.
	 * @return the type of result is {@link QTSHttpMusicAPIResult}, its data is a {@link QCL_AudioListInfo}.
	 *         Error codes: 81 success, 88 exception, 89 status not "1", 90 illegal parameter, 91 wrong format.
	 */
	public QTSHttpMusicAPIResult getPlaylist(QCL_Session mSession, QBW_CommandResultController mController,int page, int size, String sortBy, String desc, int requestTimeout) {

		QTSHttpMusicAPIResult mQTSHttpMusicAPIResult = null;
		XMLGettersSettersMediaList_Playlist itemsMediaList_PlaylistHandler = null;
		QCL_SaxXMLParser XML;
		String[] result = null;
		String configureURL = null;
		// 80 means "no outcome yet". The check before returning skips setCode for it, so the early
		// returns below leave the controller's code untouched.
		int loadError = 80;
		boolean isHttps = false;

		if(mSession==null){
			if(mController!=null){
				mController.setErrorCode(90);

			}
			return null;
		}

		// A page of 0 or less is sent as an empty value, for example "currpage=&", rather than
		// leaving the parameter out.
		String currentPage = "";
		if(page > 0){
			currentPage = Integer.toString(page);
		}
		String pageSizeText = "";
		if(size > 0){
			pageSizeText = Integer.toString(size);
		}

		// The URL starts at "://" and has no scheme. Whether the request is HTTPS is passed to
		// Command_Execution separately as isHttps. The "count" parameter carries getMathRandom()'s
		// value, not an item count.
		configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&count=%s&currpage=%s&linkid=&pagesize=%s&sid=%s&type=allplaylist&from=gphone",
				mSession.getServerHost(),
				mSession.getPortInt(),
				getMathRandom(),
				currentPage,
				pageSizeText,
				mSession.getSid());

		// sortBy and desc are appended as given, without URL encoding, so callers must pass values
		// that are already valid in a query string.
		if(sortBy!=null){
			configureURL+="&sortBy="+sortBy;
		}

		if(desc!=null){
			configureURL+="&desc="+desc;
		}

		try {
			if(mSession.getSSL().equals("https://")){
				isHttps = true;
			}
			DebugLog.log("Command msg -> "+configureURL);
			result = Command_Execution(configureURL,requestTimeout, mController,isHttps,mSession.getServer());

			// A null reply returns null without setting an error code here.
			if (result == null) {
				return null;
			}

			DebugLog.log("result[0]: "+result[0]);

			if (result[0]==null) {
				return null;
			}

			// The reply counts as XML only if it contains "QDocRoot" somewhere. Anything else is
			// reported as a wrong format (91).
			if(result[0].contains("QDocRoot")){
				mQTSHttpMusicAPIResult = new QTSHttpMusicAPIResult();
				itemsMediaList_PlaylistHandler = new XMLGettersSettersMediaList_Playlist();
				XML = new QCL_SaxXMLParser(result[0].getBytes(), itemsMediaList_PlaylistHandler);
				itemsMediaList_PlaylistHandler = (XMLGettersSettersMediaList_Playlist) XML.getParseData();
			}else{
				if(mController!=null){
					mController.setErrorCode(91);
				}
				return null;
			}

			// A null status would throw here and end up in the catch below as 88. Any status other
			// than "1" gives 89 and a null result data.
			if(itemsMediaList_PlaylistHandler.getStatus().equals("1")){
				final int dataCount = itemsMediaList_PlaylistHandler.getDataCount();
				final QCL_AudioListInfo items = new QCL_AudioListInfo();

				// With no data rows the result still gets a fresh, empty QCL_AudioListInfo, with
				// whatever defaults that class sets.
				if(dataCount>0){
					int totalCounts = 0;
					int curPage = 0;
					int pageSize = 0;

					// Empty or missing paging fields stay 0. A non-numeric value makes parseInt
					// throw, and the whole call reports 88.
					if(itemsMediaList_PlaylistHandler.getTotalCounts()!=null && !itemsMediaList_PlaylistHandler.getTotalCounts().equals("")){
						totalCounts = Integer.parseInt(itemsMediaList_PlaylistHandler.getTotalCounts());
					}

					if(itemsMediaList_PlaylistHandler.getCurrentPage()!=null && !itemsMediaList_PlaylistHandler.getCurrentPage().equals("")){
						curPage = Integer.parseInt(itemsMediaList_PlaylistHandler.getCurrentPage());
					}

					if(itemsMediaList_PlaylistHandler.getPageSize()!=null && !itemsMediaList_PlaylistHandler.getPageSize().equals("")){
						pageSize = Integer.parseInt(itemsMediaList_PlaylistHandler.getPageSize());
					}

					final ArrayList<QCL_AudioEntry> audioEntryList = new ArrayList<>();

					// Each per-field list falls back to "" only when it is completely empty. If a
					// list is non-empty but shorter than dataCount, get(i) throws and the call
					// reports 88.
					for(int i =0; i<dataCount; i++){
						final String fileName = itemsMediaList_PlaylistHandler.getFileName().size()>0?itemsMediaList_PlaylistHandler.getFileName().get(i):"";
						final String fileType = itemsMediaList_PlaylistHandler.getFileType().size()>0?itemsMediaList_PlaylistHandler.getFileType().get(i):"";
						final String title = itemsMediaList_PlaylistHandler.getTitle().size()>0?itemsMediaList_PlaylistHandler.getTitle().get(i):"";
						final String linkid = itemsMediaList_PlaylistHandler.getLinkID().size()>0?itemsMediaList_PlaylistHandler.getLinkID().get(i):"";
						// The full image URL is built here, but only the relative path is stored in the entry
						final String imagePath  = String.format(Locale.US, (isHttps?"https":"http")+"://%s:%d/musicstation/" + (itemsMediaList_PlaylistHandler.getImagePath().size()>0?itemsMediaList_PlaylistHandler.getImagePath().get(i):""), mSession.getServerHost(),mSession.getPortInt());
						final String imagePath2 = itemsMediaList_PlaylistHandler.getImagePath().size()>0?itemsMediaList_PlaylistHandler.getImagePath().get(i):"";
						final String expiration = itemsMediaList_PlaylistHandler.getExpiration().size()>0?itemsMediaList_PlaylistHandler.getExpiration().get(i):"";
						final String isExpired = itemsMediaList_PlaylistHandler.getIsExpired().size()>0?itemsMediaList_PlaylistHandler.getIsExpired().get(i):"";
						final String owner = itemsMediaList_PlaylistHandler.getOwner().size()>0?itemsMediaList_PlaylistHandler.getOwner().get(i):"";
						final String shared = itemsMediaList_PlaylistHandler.getShared().size()>0?itemsMediaList_PlaylistHandler.getShared().get(i):"";
						final String publicvalue = itemsMediaList_PlaylistHandler.getPublicValue().size()>0?itemsMediaList_PlaylistHandler.getPublicValue().get(i):"";
						final String editbyo = itemsMediaList_PlaylistHandler.getEditbyo().size()>0?itemsMediaList_PlaylistHandler.getEditbyo().get(i):"";
						final String pl_type = itemsMediaList_PlaylistHandler.getPlType().size()>0?itemsMediaList_PlaylistHandler.getPlType().get(i):"";
						final String dateCreated = itemsMediaList_PlaylistHandler.getDateCreated().size()>0?itemsMediaList_PlaylistHandler.getDateCreated().get(i):"";
						final QCL_AudioEntry audioEntry = new QCL_AudioEntry();
						audioEntry.setFileName(fileName);
						audioEntry.setFileType(fileType);
						audioEntry.setTitle(title);
						audioEntry.setLinkID(linkid);
						audioEntry.setImagePath(imagePath2);
						audioEntry.setExpiration(expiration);
						audioEntry.setIsExpired(isExpired);
						audioEntry.setOwner(owner);
						audioEntry.setShared(shared);
						audioEntry.setPublicValue(publicvalue);
						audioEntry.setEditbyo(editbyo);
						audioEntry.setPlType(pl_type);
						audioEntry.setDateCreated(dateCreated);
						audioEntryList.add(audioEntry);
					}

					// Paging values are copied from the reply, not from the requested page and
					// size.
					items.setTotalCounts(totalCounts);
					items.setCurPage(curPage);
					items.setPageSize(pageSize);
					items.setAudioEntryList(audioEntryList);

				}
				mQTSHttpMusicAPIResult.setResultData(items);
				loadError = 81;
			}else{
				loadError = 89;
			}

		} catch (Exception e1) {
			DebugLog.log(e1);
			loadError = 88;
		}
		// The result object is returned even when the code is 89 or 88, so callers must check the
		// error code, not only for null.
		if(mController!=null){
			if(loadError!=80) {
				mController.setErrorCode(loadError);
			}
		}
		return mQTSHttpMusicAPIResult;
	}

	/**
	 * 
	 * @brief This function can use to get playlist detail
	 * @param session This is a {@link QCL_Session} instance.
	 * @param mController This is a {@link QBW_CommandResultController} instance.
	 * @param linkid Link id of the playlist, must not be null or empty.
	 * @param count Sent as "pagesize". If not bigger than 0, an empty value is sent.
	 * @param pageCount Sent as "currpage". If not bigger than 0, an empty value is sent.
	 * @param sortBy Sort key appended as "sortBy" when not null.
	 * @param desc Sort direction appended as "desc" when not null.
	 * @return the type of result is {@link QTSHttpMusicAPIResult}, or null with error code 90 on an illegal link id.
	 *
	 */
	public QTSHttpMusicAPIResult getPlaylistDetail(QCL_Session session, QBW_CommandResultController mController, String linkid,
			int count, int pageCount, String sortBy, String desc) {
		return getPlaylistDetail(session,mController, linkid,count,pageCount,sortBy,desc,timeout);
	}

	/**
	 * Same as the overload above, with an explicit request timeout. The link id is inserted into
	 * the URL as given. Note that pagesize comes from count and currpage from pageCount here, the
	 * reverse of the parameter order in getPlaylist.
	 */
	public QTSHttpMusicAPIResult getPlaylistDetail(QCL_Session session, QBW_CommandResultController mController, String linkid, int count, int pageCount, String sortBy, String desc, int requestTimeout) {

		QTSHttpMusicAPIResult mQTSHttpMusicAPIResult = null;
		String configureURL = null;

		// Null or empty link id is rejected with 90 before any request is made.
		if(linkid==null || linkid.equals("")){
			if(mController!=null){
				mController.setErrorCode(90);
			}
			return null;
		}

		String currentPage = "";
		if(pageCount > 0){
			currentPage = Integer.toString(pageCount);
		}
		String totalCount = "";
		if(count > 0){
			totalCount = Integer.toString(count);
		}

		// Unlike getPlaylist, this URL has no "from=gphone" parameter, and the reply is parsed by
		// getMediaList.
		configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&count=%s&currpage=%s&linkid=%s&pagesize=%s&sid=%s&type=allplaylist",
				session.getServerHost(),session.getPortInt(),getMathRandom(),currentPage,linkid,totalCount,session.getSid());

		if(sortBy!=null){
			configureURL+="&sortBy="+sortBy;
		}

		if(desc!=null){
			configureURL+="&desc="+desc;
		}
		mQTSHttpMusicAPIResult = getMediaList(configureURL, session, mController, requestTimeout);

		return mQTSHttpMusicAPIResult;
	}

	/**
	 * 
	 * @brief This function saves the settings of one playlist.
	 * @param mSession This is a {@link QCL_Session} instance.
	 * @param mController This is a {@link QBW_CommandResultController} instance.
	 * @param plID Id of the playlist.
	 * @param config This is a {@link com.zendavel.qdk.qtshttpapi.musicstation.PlaylistConfig} instance, and please check the fields of config correctly.
	 * @return
	 *			 true - save playlist success (error code 81).<br>
	 *	         false - otherwise; error code 90 on illegal parameters, 91 on wrong format,
	 *	         99 on unsupported encoding, 88 on other exceptions.<br>
	 *
	 */
	public boolean savePlaylist(QCL_Session mSession, QBW_CommandResultController mController, String plID, PlaylistConfig config) {
		return savePlaylist(mSession,mController, plID,config,timeout);
	}

	/**
	 * Same as the overload above, with an explicit request timeout. Returns true only when the
	 * server replies with status "1".
	 */
	public boolean savePlaylist(QCL_Session mSession, QBW_CommandResultController mController, String plID, PlaylistConfig config, int requestTimeout) {
		String configureURL = null ;
		String[] result = null;
		boolean success = false;

		// Checks only the session, the id and the config object. The individual config fields are
		// not checked here.
		if(mSession==null||plID==null || config==null){
			if(mController!=null){
				mController.setErrorCode(90);
			}
			return false;
		}

		try{

			// The "config" parameter is always sent empty.
			String configId = "";
			String editbyo = config.getEditBy();
			String pl_type = config.getPlayListType();
			String shared = config.getShare();
			String opened = config.getOpened();
			String expire = config.getExpire();
			String playlistname = config.getPlaylistName();
			String qtswall = config.getQtswall();

			// Only expire and the trimmed playlist name are URL-encoded. A null expire or playlist
			// name throws inside this call and is reported as 88.
			configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/mediatool_api.php?act=save&config=%s&count=%s&editbyo=%s&expire=%s&opened=%s&pl_id=%s&pl_type=%s&playlistname=%s&qtswall=%s&shared=%s&sid=%s&type=playlist&from=gphone",
			mSession.getServerHost(),
			mSession.getPortInt(),
			configId,
			getMathRandom(),
			editbyo,
			URLEncoder.encode(expire, "UTF-8"),
			opened,
			plID,
			pl_type,
			URLEncoder.encode(playlistname.trim(), "UTF-8"),
			qtswall,
			shared,
			mSession.getSid());

			if(configureURL!=null && !configureURL.equals("")){
				DebugLog.log("Command msg -> "+configureURL);

				// The URL is split into base and query because this Command_Execution overload
				// takes them separately. The format string always contains one literal "?", and
				// encoded values cannot add another one, so temps[1] exists.
				String[] temps = configureURL.split("\\?");
				String _url = temps[0]!=null?temps[0]:"";
				String _urlCMD = (temps[1]!=null?temps[1]:"");

				result = Command_Execution(_url,_urlCMD,requestTimeout, mController,mSession.getSSL().equals("https://"), mSession.getServer());

				if (result == null) {
					return false;
				}

				DebugLog.log("result[0]: "+result[0]);

				if (result[0]==null) {
					return false;
				}

				// A status other than "1", or a missing status, returns false without setting any
				// error code.
				if(result[0].contains("QDocRoot")){
					QCL_DocXMLParser XML = new QCL_DocXMLParser(result[0].getBytes());
					String status="";
					status = XML.getTagValue("status");
					if(status!=null && status.equals("1")){
						success = true;
					}
				}else{
					if(mController!=null){
						mController.setErrorCode(91);
					}
				}
			}

		} catch (UnsupportedEncodingException e1) {
			DebugLog.log(e1);

			if(mController!=null){
				mController.setErrorCode(99);
			}
		}catch (Exception e) {
			DebugLog.log(e);
			if(mController!=null){
				mController.setErrorCode(88);
			}
			success = false;
		}

		// 81 is set only on success. The failure paths above set their own codes or leave the code
		// unchanged.
		if(success){
			if(mController!=null){
				mController.setErrorCode(81);
			}
		}

		return success;
	}

	/**
	 * 
	 * @brief This function can use to get the favorite list.
	 * @param mSession This is a {@link QCL_Session} instance.
	 * @param mController This is a {@link QBW_CommandResultController} instance.
	 * @param sortBy Sort key appended as "sortBy" when not null.
	 * @param desc Sort direction appended as "desc" when not null.
	 * @return the type of result is {@link QTSHttpMusicAPIResult}
	 */	
	public QTSHttpMusicAPIResult getMyFavorite(QCL_Session mSession, QBW_CommandResultController mController, String sortBy, String desc) {
		return getMyFavorite(mSession,mController, sortBy,desc,timeout);
	}

	/**
	 * Same as the overload above, with an explicit request timeout. Requests the whole favorite
	 * list with no paging parameters. The session is not null-checked.
	 */
	public QTSHttpMusicAPIResult getMyFavorite(QCL_Session session, QBW_CommandResultController mController, String sortBy, String desc, int requestTimeout) {

		QTSHttpMusicAPIResult mQTSHttpMusicAPIResult = null;
		String configureURL = null;

		configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=myfavorite&sid=%s", session.getServerHost(),session.getPortInt(),session.getSid());

		if(sortBy!=null){
			configureURL+="&sortBy="+sortBy;
		}

		if(desc!=null){
			configureURL+="&desc="+desc;
		}

		mQTSHttpMusicAPIResult = getMediaList(configureURL,session,mController, requestTimeout);

		return mQTSHttpMusicAPIResult;
	}

	/**
	 * 
	 * @brief This function can use to get one page of the favorite list.
	 * @param session This is a {@link QCL_Session} instance.
	 * @param mController This is a {@link QBW_CommandResultController} instance.
	 * @param count Page size. If not bigger than 0, no paging parameters are sent.
	 * @param pageCount Current page, negative values are sent as 0.
	 * @param sortBy Sort key appended as "sortBy" when not null.
	 * @param desc Sort direction appended as "desc" when not null.
	 * @return the type of result is {@link QTSHttpMusicAPIResult}
	 *
	 */
	public QTSHttpMusicAPIResult getMyFavorite(QCL_Session session, QBW_CommandResultController mController,int count, int pageCount, String sortBy, String desc) {
		return getMyFavorite(session,mController, count,pageCount,sortBy,desc,timeout);
	}

	/**
	 * Same as the overload above, with an explicit request timeout.
	 */
	public QTSHttpMusicAPIResult getMyFavorite(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc, int requestTimeout) {

		QTSHttpMusicAPIResult mQTSHttpMusicAPIResult = null;
		String configureURL = null;

		configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=myfavorite&sid=%s",
				session.getServerHost(),
				session.getPortInt(),
				session.getSid());

		// Paging is sent only together with a positive page size. A negative page becomes 0. For
		// example, counts=20 and pageCount=-1 give "&pagesize=20&currpage=0", while counts=0 sends
		// neither parameter.
		if(counts>0){
			configureURL+="&pagesize="+counts+"&currpage="+(pageCount<0?0:pageCount);
		}

		if(sortBy!=null){
			configureURL+="&sortBy="+sortBy;
		}

		if(desc!=null){
			configureURL+="&desc="+desc;
		}

		mQTSHttpMusicAPIResult = getMediaList(configureURL, session, mController, requestTimeout);

		return mQTSHttpMusicAPIResult;
	}

	/**
	 * 
	 * @brief This function can use to get frequently play.
	 * @param session This is a {@link QCL_Session} instance.
	 * @param mController This is a {@link QBW_CommandResultController} instance.
	 * @param counts Page size. If not bigger than 0, no paging parameters are sent.
	 * @param pageCount Current page, negative values are sent as 0.
	 * @param sortBy Sort key appended as "sortBy" when not null.
	 * @param desc Sort direction appended as "desc" when not null.
	 * @return the type of result is {@link QTSHttpMusicAPIResult}
	 */
	public QTSHttpMusicAPIResult getFrequentelyPlay(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc) {
		return getFrequentelyPlay(session,mController, counts,pageCount,sortBy,desc,timeout);
	}

	/**
	 * Same as the overload above, with an explicit request timeout. The list type is
	 * "get_play_ranking", and the paging rules are the same as for getMyFavorite.
	 */
	public QTSHttpMusicAPIResult getFrequentelyPlay(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc, int requestTimeout) {

		QTSHttpMusicAPIResult mQTSHttpMusicAPIResult = null;
		String configureURL = null;

		configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=get_play_ranking&sid=%s",
				session.getServerHost(),
				session.getPortInt(),
				session.getSid());

		if(counts>0){
			configureURL+="&pagesize="+counts+"&currpage="+(pageCount<0?0:pageCount);
		}

		if(sortBy!=null){
			configureURL+="&sortBy="+sortBy;
		}

		if(desc!=null){
			configureURL+="&desc="+desc;
		}

		mQTSHttpMusicAPIResult = getMediaList(configureURL, session, mController, requestTimeout);

		return mQTSHttpMusicAPIResult;
	}

	/**
	 * 
	 * @brief This function can use to get all audio list in trashcan.
	 * @param session This is a {@link QCL_Session} instance.
	 * @param mController This is a {@link QBW_CommandResultController} instance.
	 * @param counts Page size. If not bigger than 0, no paging parameters are sent.
	 * @param pageCount Current page, negative values are sent as 0.
	 * @param sortBy Sort key appended as "sortBy" when not null.
	 * @param desc Sort direction appended as "desc" when not null.
	 * @return the type of result is {@link QTSHttpMusicAPIResult}
	 */
	public QTSHttpMusicAPIResult getTrashCan(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc) {
		return getTrashCan(session, mController, counts,pageCount,sortBy,desc,timeout);
	}

	/**
	 * Same as the overload above, with an explicit request timeout. The list type is "recycle",
	 * and the paging rules are the same as for getMyFavorite.
	 */
	public QTSHttpMusicAPIResult getTrashCan(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc, int requestTimeout) {

		QTSHttpMusicAPIResult mQTSHttpMusicAPIResult = null;
		String configureURL = null;

		configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=recycle&sid=%s",
				session.getServerHost(),
				session.getPortInt(),
				session.getSid());

		if(counts>0){
			configureURL+="&pagesize="+counts+"&currpage="+(pageCount<0?0:pageCount);
		}

		if(sortBy!=null){
			configureURL+="&sortBy="+sortBy;
		}

		if(desc!=null){
			configureURL+="&desc="+desc;
		}

		mQTSHttpMusicAPIResult = getMediaList(configureURL, session, mController, requestTimeout);

		return mQTSHttpMusicAPIResult;
	}

	/**
	 * Uses the default timeout. Requests the "personalcollection" list with the same paging rules
	 * as getTrashCan.
	 */
	public QTSHttpMusicAPIResult getPrivateCollection(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc) {
		return getPrivateCollection(session, mController, counts,pageCount,sortBy,desc,timeout);
	}

	
	/**
	 * Same as the overload above, with an explicit request timeout. Here too a non-positive counts
	 * sends no paging at all.
	 */
	public QTSHttpMusicAPIResult getPrivateCollection(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc, int requestTimeout) {

		QTSHttpMusicAPIResult mQTSHttpMusicAPIResult = null;
		String configureURL = null;

		configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=personalcollection&sid=%s",
				session.getServerHost(),
				session.getPortInt(),
				session.getSid());

		if(counts>0){
			configureURL+="&pagesize="+counts+"&currpage="+(pageCount<0?0:pageCount);
		}

		if(sortBy!=null){
			configureURL+="&sortBy="+sortBy;
		}

		if(desc!=null){
			configureURL+="&desc="+desc;
		}

		mQTSHttpMusicAPIResult = getMediaList(configureURL, session, mController, requestTimeout);

		return mQTSHttpMusicAPIResult;
	}

	/**
	 * @brief This function can use to get the Qsync audio list.
	 * @param counts Page size. If not bigger than 0, no paging parameters are sent.
	 * @param pageCount Current page, negative values are sent as 0.
	 * @param sortBy Sort key appended as "sortBy" when not null.
	 * @param desc Sort direction appended as "desc" when not null.
	 * @return the type of result is {@link QTSHttpMusicAPIResult}
	 */
	public QTSHttpMusicAPIResult getQsync(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc) {
		return getQsync(session, mController, counts,pageCount,sortBy,desc,timeout);
	}

	/**
	 * Same as the overload above, with an explicit request timeout. The list type is "qsync", and
	 * the paging rules are the same as the other list calls.
	 */
	public QTSHttpMusicAPIResult getQsync(QCL_Session session, QBW_CommandResultController mController, int counts, int pageCount, String sortBy, String desc, int requestTimeout) {

		QTSHttpMusicAPIResult mQTSHttpMusicAPIResult = null;
		String configureURL = null;

		configureURL = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=qsync&sid=%s",
				session.getServerHost(),
				session.getPortInt(),
				session.getSid());

		if(counts>0){
			configureURL+="&pagesize="+counts+"&currpage="+(pageCount<0?0:pageCount);
		}

		if(sortBy!=null){
			configureURL+="&sortBy="+sortBy;
		}

		if(desc!=null){
			configureURL+="&desc="+desc;
		}

		mQTSHttpMusicAPIResult = getMediaList(configureURL, session, mController, requestTimeout);

		return mQTSHttpMusicAPIResult;
	}


	/**
	 * 
	 * @brief Get audio cover picture with the default timeout.
	 * @param mSession
	 * 				This is a {@link QCL_Session} instance.
	 * @param mController
	 * 				This is a {@link QBW_CommandResultController} instance.
	 * @param coverPath
	 * 				Path or name of the cover.
	 * @param isAudio
	 * 				Fill <b>true</b> if you want get audio cover, fill <b>false</b> otherwise. 
	 * @param expire
	 * 				Expiry value of the cover picture.
	 * @return the cover bitmap
	 * @throws OutOfMemoryError Bitmap out of memory
	 * @throws Exception others error
	 */
	public Bitmap getAudioCover(QCL_Session mSession, QBW_CommandResultController mController, String coverPath, boolean isAudio, String expire) throws OutOfMemoryError,Exception{
		// Passes the class default timeout of -1. OutOfMemoryError from decoding the bitmap is
		// declared so callers can handle it separately.
		return getAudioCover(mSession,mController, coverPath,isAudio,expire,timeout);
	}

    /**
     * get album cover bitmap of scrPath
     * @param qcl_S QCL_Session
     * @param qbw_crc QBW_CommandResultController
     * @param scrPath AudioInfo: Image Path
     * @param size true for the large cover, false for the small one
     * @param cacheKey cache key prefix
     * @param timeout request timeout
     * @return bitmap
     */
    public Bitmap getAudioCover(QCL_Session qcl_S, QBW_CommandResultController qbw_crc,String scrPath, boolean size, String cacheKey, int timeout)throws OutOfMemoryError, Exception{
        Bitmap bitmap = null;
        if(scrPath!=null && !scrPath.equals(""))
            try{
                String command_label="";
                boolean isHTTPS=false;
                String cacheKey_s = "";

                if(scrPath.contains("http://") ||
                        scrPath.contains("https://")){

                    final int ssl_index = scrPath.indexOf(":");
                    if( scrPath.contains(".png") ){  //png image

                        final String img_path = scrPath.substring(ssl_index);
                        command_label = img_path;
                    }else if(scrPath.contains("imagepath")){//mediacover_api.php
                        // indexOf("=") finds the first '=' in the string, and the result keeps
                        // that '=' itself, so "x?imagepath=abc" yields "=abc", which is then
                        // placed after "imagepath=" in the new query. This value is never empty
                        // here because the branch is entered only when "imagepath" is present.
                        String img_path = scrPath.substring(scrPath.indexOf("="));
                        if(img_path.equals("")){
                            return null;
                        }

                        // The server host, port and session id come from the session, not from
                        // scrPath, so only the image path part of a full URL is reused.
                        final String command_label_t = String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s", qcl_S.getServerHost(),qcl_S.getPortInt(), img_path, qcl_S.getSid());
                        if(!size){
                            command_label = (command_label_t + "&size=s");
                            // The size suffix is appended to the caller's prefix, so the same
                            // prefix gives distinct cache entries for small and large covers.
                            cacheKey = cacheKey + "size=s";

                        }else{
                            command_label = (command_label_t + "&size=l");
                            // The small-size key is kept aside for the second lookup below; it is
                            // only set when a large cover is requested.
                            cacheKey_s = cacheKey + "size=s";
                            cacheKey = cacheKey + "size=l";
                        }
                    }else{
                        return null;
                    }

                }else{  //mediacover_api.php
                    if(!size){
                        command_label = (String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s&size=s", qcl_S.getServerHost(), qcl_S.getPortInt(), scrPath, qcl_S.getSid()));
                        cacheKey = cacheKey + "size=s";

                    }else{
                        command_label = (String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s&size=l", qcl_S.getServerHost(), qcl_S.getPortInt(), scrPath, qcl_S.getSid()));
                        cacheKey_s = cacheKey + "size=s";
                        cacheKey = cacheKey + "size=l";
                    }
                }

                if(qcl_S.getSSL().equals("https://")){
                    isHTTPS=true;
                }

                // the query part carries the session id
                DebugLog.log("command msg -> "+command_label.split("\\?")[0]);
                // The first try uses the requested size's cache key; for a large cover cacheKey_s
                // holds the small-size key, and for a small cover it stays empty.
                bitmap = getBitmap_Execution( command_label,  qbw_crc, timeout,isHTTPS, cacheKey ,qcl_S.getServer());
                // retry with the small cover cache key
                if(bitmap==null && qbw_crc.getErrorCode()!=81){
                    bitmap = getBitmap_Execution( command_label,  qbw_crc, timeout,isHTTPS, cacheKey_s ,qcl_S.getServer());
                }

            }catch(Exception err){
                // Any failure while building or sending the request is reported as code 88 and the
                // method returns the bitmap, which stays null unless a fetch had already
                // succeeded.
                DebugLog.log(err);
                if(qbw_crc!=null)
                    qbw_crc.setErrorCode(88);
            }
        else{
            // A null or empty path is reported as code 90 and gives a null bitmap.
            if(qbw_crc!=null)
                qbw_crc.setErrorCode(90);
        }

        return bitmap;
    }

    /**
     * get Image path uri
     * @param qcl_S QCL_Session
     * @param qbw_crc QBW_CommandResultController
     * @param scrPath AudioInfo: Image Path
     * @param size true for the large cover, false for the small one
     * @return path
     */
    public String getImagePathUri(QCL_Session qcl_S, QBW_CommandResultController qbw_crc, String scrPath, boolean size){
        // Returns an empty string when no URI can be built, including every early return and every
        // caught exception.
        String imagePathUri = "";

        if(scrPath!=null && !scrPath.equals(""))
            try{
                String command_label="";
                boolean isHTTPS=false;

                if(qcl_S.getSSL().equals("https://")){
                    isHTTPS=true;
                }

                // The scheme prefix is taken from the session, not from scrPath; the command
                // labels below all start with "://", so head + label forms a full URL.
                if(isHTTPS) {
                    final String head = "https";

                    // Unlike getAudioCover, a bare "imagepath=" string without a scheme is also
                    // routed into the URL branch here.
                    if(scrPath.contains("http://") ||
                            scrPath.contains("https://") ||
                            scrPath.contains("imagepath=")){

                        final int ssl_index = scrPath.indexOf(":");

                        if( scrPath.contains(".png") ){  //png image

                            // Keeps the text from the first colon on; for a string with no colon
                            // indexOf returns -1 and substring throws, which the catch below turns
                            // into code 88.
                            final String img_path = scrPath.substring(ssl_index);
                            command_label = img_path;

                            imagePathUri = head + command_label;
                        }else if(scrPath.contains("imagepath")){//mediacover_api.php

                            String img_path = scrPath.substring(scrPath.indexOf("="));

                            if(img_path.equals(""))
                                return "";

                            final String command_label_t = String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s", qcl_S.getServerHost(),qcl_S.getPortInt(), img_path, qcl_S.getSid());

                            if(size){
                                command_label = (command_label_t + "&size=l");

                            }else{
                                command_label = (command_label_t + "&size=s");
                            }

                            imagePathUri = head + command_label;
                        }else{
                            return "";
                        }
                    }else{
                        //mediacover_api.php
                        if(scrPath.equals("image/music.png")){
                            return "";
                        }

                        if(size){
                            command_label = (String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s&size=l", qcl_S.getServerHost(), qcl_S.getPortInt(), scrPath, qcl_S.getSid()));

                        }else{
                            command_label = (String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s&size=s", qcl_S.getServerHost(), qcl_S.getPortInt(), scrPath, qcl_S.getSid()));
                        }

                        imagePathUri = head + command_label;
                    }
                }else{
                    final String head = "http";

                    if(scrPath.contains("http://") ||
                            scrPath.contains("https://") ||
                            scrPath.contains("imagepath=")){

                        final int ssl_index = scrPath.indexOf(":");

                        if( scrPath.contains(".png") ){  //png image

                            final String img_path = scrPath.substring(ssl_index);
                            command_label = img_path;

                            imagePathUri = head + command_label;
                        }else if(scrPath.contains("imagepath")){//mediacover_api.php
                            String img_path = scrPath.substring(scrPath.indexOf("="));

                            if(img_path.equals("")){
                                return "";
                            }

                            final String command_label_t = String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s", qcl_S.getServerHost(),qcl_S.getPortInt(), img_path, qcl_S.getSid());
                            if(size){
                                command_label = (command_label_t + "&size=l");
                            }else{
                                command_label = (command_label_t + "&size=s");
                            }

                            imagePathUri = head + command_label;
                        }else{
                            return "";
                        }

                    }else{
                        //mediacover_api.php

                        if(scrPath.equals("image/music.png")){
                            return "";
                        }

                        if(size){
                            command_label = (String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s&size=l", qcl_S.getServerHost(), qcl_S.getPortInt(), scrPath, qcl_S.getSid()));

                            imagePathUri = head + command_label;
                        }else{
                            command_label = (String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s&size=s", qcl_S.getServerHost(),qcl_S.getPortInt(), scrPath, qcl_S.getSid()));

                            imagePathUri = head + command_label;
                        }
                    }
                }
            }catch(Exception err){
                // Errors are reported through the controller as code 88; the return value stays
                // whatever had been built so far, normally empty.
                DebugLog.log(err);
                if(qbw_crc!=null)
                    qbw_crc.setErrorCode(88);
            }
        else{
            if(qbw_crc!=null)
                qbw_crc.setErrorCode(90);
        }

        return imagePathUri;
    }


//Add to list
    /**
     * add audio entries to a public playlist.
     * @param qcl_S QCL_Session
     * @param qbw_crc QBW_CommandResultController
     * @param playlistname add playlist name
     * @param linkID add audio_entry_list linkID,songID...
     * @param audio_entry_list passing parameter
     * @return true or false of add audio list
     */
    public boolean addToPublicPlaylist(QCL_Session qcl_S, QBW_CommandResultController qbw_crc, String playlistname, String linkID, ArrayList<QCL_AudioEntry> audio_entry_list){

        // Without a session the timeout stays -1; the overload still dereferences the session, so
        // a null session ends in its catch with code 88.
        int timeout = -1;
        if(qcl_S!=null) {
            // HTTPS requests get a longer timeout, 240000 versus 180000, both in milliseconds.
            timeout = qcl_S.getSSL().equals("https://") ? 240000 : 180000;
        }
        return addToPublicPlaylist( qcl_S, qbw_crc, playlistname, linkID, audio_entry_list, timeout);
    }


    public boolean addToPublicPlaylist(QCL_Session qcl_S, QBW_CommandResultController qbw_crc, String playlistname, String linkID, ArrayList<QCL_AudioEntry> audio_entry_list, int timeout){

        // Entries are sent in chunks of at most this many per request, but only when a non-empty
        // linkID is given; otherwise the whole list goes in one request.
        int maxListCount = 600;

        if(playlistname!=null && audio_entry_list!=null )
        {
            int loopCount = 0;
            ArrayList<ArrayList<QCL_AudioEntry>> circleList = new ArrayList<>();
            if(linkID!=null && !linkID.equals("") && audio_entry_list.size() > maxListCount){
                // Ceiling division: 1300 entries give 1300/600 = 2 plus 1 for the 100 remaining,
                // so three chunks of 600, 600 and 100.
                loopCount = audio_entry_list.size()/maxListCount;
                if(audio_entry_list.size() % maxListCount > 0){
                    loopCount++;
                }

                ArrayList<QCL_AudioEntry> list_tmp = new ArrayList<QCL_AudioEntry>();
                // Chunks are cut from a copy, and each subList is copied into a new list, so the
                // chunks do not depend on later changes to the caller's list.
                list_tmp.addAll(audio_entry_list);

                List<QCL_AudioEntry> song = null;
                for(int i=0;i<loopCount;i++){
                    song = new ArrayList<>();
                    if(i<loopCount-1){
                        song.addAll(list_tmp.subList(i * maxListCount, (i + 1) * maxListCount));
                    }else{
                        // The last chunk runs to the end of the list, so it holds the remainder,
                        // or a full 600 when the size divides evenly.
                        song.addAll(list_tmp.subList(i * maxListCount, audio_entry_list.size()));
                    }

                    circleList.add((ArrayList<QCL_AudioEntry>)song);
                }
            }else{
                // With no linkID or at most 600 entries the caller's own list is sent as the only
                // chunk.
                circleList.add(audio_entry_list);
            }

            boolean isSuccessful = false;


                // Chunks are sent in order and the loop stops at the first failure, so earlier
                // chunks may already be added when false is returned.
                for(ArrayList<QCL_AudioEntry> list : circleList){
                    // every chunk has to succeed on its own
                    isSuccessful = false;
                    try {

                        StringBuilder stringBuilder = new StringBuilder();

                        // An empty chunk sends an empty postxml value rather than an empty <datas>
                        // element.
                        if (list.size() > 0) {

                            stringBuilder.append("<datas>");

                            String FileName;
                            String FileType;
                            String Extension;
                            String LinkID;
                            String SongID;
                            String ImagePath;
                            String PlayTime;
                            String title;
                            String artist;
                            String album;
                            String tracknumber;
                            String genre;
                            String year;
                            String children;
                            String url;
                            String formatid;
                            String mediatype;
                            String albumartist;
                            String path;

                            for (int i = 0; i < list.size(); i++) {

                                FileName = list.get(i).getFileName();
                                FileType = list.get(i).getFileType();
                                Extension = list.get(i).getExtension();
                                LinkID = list.get(i).getLinkID();
                                SongID = list.get(i).getSongID();
                                ImagePath = list.get(i).getImagePath();
                                PlayTime = list.get(i).getAudioPlayTime();
                                title = list.get(i).getTitle();
                                artist = list.get(i).getArtist();
                                album = list.get(i).getAlbum();
                                tracknumber = list.get(i).getTrackNumber();
                                genre = list.get(i).getGenre();
                                year = list.get(i).getYear();
                                children = list.get(i).getFavorite();
                                url = list.get(i).getUrl();
                                formatid = list.get(i).getFormatID();
                                mediatype = list.get(i).getMediaType();
                                albumartist = list.get(i).getAlbumArtist();
                                path = list.get(i).getFilePath();

                                stringBuilder.append("<data>");

                                stringBuilder.append("<FileName>");
                                // Every value is wrapped in CDATA so markup characters in titles
                                // or paths need no escaping; null fields are written as the text
                                // "null".
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(FileName);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</FileName>");

                                stringBuilder.append("<FileType>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(FileType);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</FileType>");

                                stringBuilder.append("<Extension>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(Extension);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Extension>");

                                stringBuilder.append("<SongID>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(SongID);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</SongID>");

                                stringBuilder.append("<LinkID>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(LinkID);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</LinkID>");

                                stringBuilder.append("<ImagePath>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(ImagePath);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</ImagePath>");

                                stringBuilder.append("<audio_playtime>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(PlayTime);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</audio_playtime>");

                                stringBuilder.append("<Title>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(title);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Title>");

                                stringBuilder.append("<Artist>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(artist);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Artist>");

                                stringBuilder.append("<Album>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(album);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Album>");

                                stringBuilder.append("<Albumartist>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(albumartist);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Albumartist>");

                                stringBuilder.append("<Tracknumber>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(tracknumber);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Tracknumber>");

                                stringBuilder.append("<Genre>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(genre);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Genre>");

                                stringBuilder.append("<Year>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(year);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Year>");

                                // The favorite tag carries the value from getFavorite(), which is
                                // held in the variable named children.
                                stringBuilder.append("<favorite>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(children);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</favorite>");

                                stringBuilder.append("<Formatid>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(formatid);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Formatid>");

                                stringBuilder.append("<FilePath>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(path);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</FilePath>");

                                stringBuilder.append("<url>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(url);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</url>");

                                stringBuilder.append("<MediaType>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(mediatype);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</MediaType>");


                                stringBuilder.append("</data>");
                            }


                            stringBuilder.append("</datas>");

                        }


                        // The XML is URL-encoded into the postxml query parameter, so the whole
                        // chunk travels in the query string; linkID is inserted without encoding.
                        String command_label = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=add&type=public_playlist&sid=%s&userid=%s&playlistname=%s&postxml=%s&linkid=%s", qcl_S.getServerHost(), qcl_S.getPortInt(), qcl_S.getSid(), qcl_S.getServerUserID(), URLEncoder.encode(playlistname, "UTF-8"), URLEncoder.encode(stringBuilder.toString(), "UTF-8"), linkID);

                        if (command_label != null && !command_label.equals("")) {

                            // The label is split at the first '?' so base URL and parameters can
                            // be passed separately to Command_Execution; the encoded XML contains
                            // no raw '?', so the split gives exactly two parts.
                            final String[] urlsplit = command_label.split("\\?");
                            String baseURL = "";
                            String baseParameter = "";

                            if (urlsplit[0] != null)
                                baseURL = urlsplit[0];
                            if (urlsplit[1] != null)
                                baseParameter = urlsplit[1];

                            boolean https = false;

                            if (qcl_S.getSSL().equals("https://"))
                                https = true;

                            DebugLog.log("Command msg -> " + baseURL);
                            String[] result = Command_Execution(baseURL, baseParameter, timeout, qbw_crc, https, qcl_S.getServer());
                            if (result != null) {
                                DebugLog.log("result[0]: " + result[0]);
                                boolean noEnoughDR = false;
                                // Only an XML reply containing QDocRoot is parsed; any other reply
                                // counts as a failure and gets code 91.
                                if (result[0] != null && result[0].contains("QDocRoot")) {
                                    QCL_DocXMLParser qcl_dxp = new QCL_DocXMLParser(result[0].getBytes());
                                    String status = qcl_dxp.getTagValue("status");
                                    // Status "1" marks success and sets code 81, which
                                    // getAudioCover also treats as a completed request.
                                    if (status != null && status.equals("1")) {
                                        isSuccessful = true;

                                        if (qbw_crc != null) {
                                            qbw_crc.setErrorCode(81);
                                        }
                                    } else {
                                        String errorcode = qcl_dxp.getTagValue("errorcode");
                                        // Server error code 8 maps to controller code 100 and
                                        // suppresses the generic 91 below; any other server error
                                        // leaves the chunk failed with 91.
                                        if (errorcode != null && errorcode.equals("8")) {
                                            noEnoughDR = true;
                                            if (qbw_crc != null) {
                                                qbw_crc.setErrorCode(100);
                                            }
                                        } else {
                                            isSuccessful = false;
                                        }
                                    }
                                }

                                if (!isSuccessful && !noEnoughDR && qbw_crc != null) {
                                    qbw_crc.setErrorCode(91);
                                }
                            }
                        }

                        if (!isSuccessful) {
                            break;
                        }
                    } catch (UnsupportedEncodingException use) {
                        DebugLog.log(use);
                        if (qbw_crc != null)
                            qbw_crc.setErrorCode(99);
                        isSuccessful = false;
                        break;
                    } catch (Exception err) {
                        DebugLog.log(err);
                        if (qbw_crc != null)
                            qbw_crc.setErrorCode(88);
                        isSuccessful = false;
                        break;
                    }
                }

            // With the loop finished, the result reflects the last chunk sent, which is true only
            // if every chunk succeeded.
            return isSuccessful;
        }else{
            // A null playlist name or list is reported as code 90 without contacting the server.
            if(qbw_crc!=null)
                qbw_crc.setErrorCode(90);
        }

        return false;

    }

    public boolean addToPublicPlaylist(QCL_Session qcl_S, QBW_CommandResultController qbw_crc, String playlistname, int[] linkIDList){

        // Uses the field default of -1 rather than the SSL-based timeouts of the entry-list
        // overloads.
        int timeout = this.timeout;

        return addToPublicPlaylistMethod2( qcl_S, qbw_crc, playlistname, linkIDList, timeout);

    }

    public boolean addToPublicPlaylistMethod2(QCL_Session qcl_S, QBW_CommandResultController qbw_crc, String playlistname, int[] linkIDList, int timeout){

        // An empty array passes this check and sends an empty linkidlist parameter.
        if(playlistname!=null && linkIDList!=null )
        {

            try {

                String linkIDStr = "";

                if (linkIDList != null && linkIDList.length > 0) {

                    // Builds a comma-separated list with no trailing comma, so {3, 7, 9} gives
                    // "3,7,9".
                    for (int i = 0; i < linkIDList.length; i++) {
                        linkIDStr+=""+linkIDList[i];

                        if (i < linkIDList.length - 1) {
                            linkIDStr+=",";
                        }
                    }
                }

                // Unlike the entry-list variant, this sends link ids only, with no XML body and no
                // chunking, so the full list goes in one query string.
                String command_label = String.format(Locale.US,"://%s:%d/musicstation/api/mediatool_api.php?act=add&type=public_playlist&sid=%s&userid=%s&playlistname=%s&linkidlist=%s", qcl_S.getServerHost(), qcl_S.getPortInt(), qcl_S.getSid(), qcl_S.getServerUserID(), URLEncoder.encode(playlistname, "UTF-8"), linkIDStr);

                if(command_label!=null && !command_label.equals("")){

                    boolean https = false;

                    if(qcl_S.getSSL().equals("https://"))
                        https = true;

                    // the query part carries the session id
                    DebugLog.log("Command msg -> "+command_label.split("\\?")[0]);
                    // This call passes the whole label, unlike the entry-list variant, which
                    // passes base URL and parameters separately.
                    String[] result = Command_Execution( command_label ,timeout ,qbw_crc, https ,qcl_S.getServer());
                    if(result != null){
                        DebugLog.log("result[0]: "+result[0]);
                        if(result[0] != null){
                            // An XML reply whose status is not "1" sets no error code here and the
                            // method returns false; only a non-XML reply sets code 91.
                            if(result[0].contains("QDocRoot")){
                                QCL_DocXMLParser qcl_dxp = new QCL_DocXMLParser(result[0].getBytes());
                                String status = qcl_dxp.getTagValue("status");
                                if(status!=null && status.equals("1")){
                                    if(qbw_crc!=null){
                                        qbw_crc.setErrorCode(81);
                                    }

                                    return true;
                                }
                            }else{
                                if(qbw_crc!=null)
                                    qbw_crc.setErrorCode(91);
                            }
                        }
                    }

                }
            }catch(UnsupportedEncodingException use){
                DebugLog.log(use);
                if(qbw_crc!=null)
                    qbw_crc.setErrorCode(99);
            }catch(Exception err){
                DebugLog.log(err);
                if(qbw_crc!=null)
                    qbw_crc.setErrorCode(88);
            }
        }else{
            if(qbw_crc!=null)
                qbw_crc.setErrorCode(90);
        }

        return false;

    }

    //Add to list
    /**
     * add audio entries to a user playlist.
     * @param qcl_S QCL_Session
     * @param qbw_crc QBW_CommandResultController
     * @param playlistname add user playlist name
     * @param linkID add audio_entry_list linkID,songID...
     * @param audio_entry_list passing parameter
     * @return true or false of add audio list
     */
    public boolean addToUserPlaylist(QCL_Session qcl_S, QBW_CommandResultController qbw_crc, String playlistname, String linkID, ArrayList<QCL_AudioEntry> audio_entry_list){
        int timeout = -1;
        if(qcl_S!=null) {
            // Same timeout choice as the public playlist entry point: 240000 ms for HTTPS, 180000
            // ms otherwise, and -1 with no session.
            timeout = qcl_S.getSSL().equals("https://") ? 240000: 180000;
        }

        return addToUserPlaylist( qcl_S, qbw_crc, playlistname, linkID, audio_entry_list, timeout);
    }

    // This part of the ResultController class holds the code that builds and sends
    // requests which add entries to user playlists and create new playlists on the Music Station API.
    // Members used here, declared in other parts of the class:
    //   private String getMathRandom()
    //   public String[] Command_Execution(String s, int timeoutMillis, QBW_CommandResultController controller, boolean useSsl, QCL_Server server)
    //   public String[] Command_Execution(String s, String s1, int timeoutMillis, QBW_CommandResultController controller, boolean useSsl, QCL_Server server)
    //   public boolean addToPlaylist(QCL_Session session, QBW_CommandResultController controller, String s, ArrayList<QCL_AudioEntry> list, int timeoutMillis)

    /**
     * Adds audio entries to a user playlist with the entries posted as XML. Returns true only if
     * every chunk is accepted. On success the controller gets error code 81. On the first failing
     * chunk it gets 100, 91, 99 or 88 and the method stops. A null name or list gives code 90 and
     * false.
     */
    public boolean addToUserPlaylist(QCL_Session ms, QBW_CommandResultController commandResultController, String playlistName, String playlistID, ArrayList<QCL_AudioEntry> audioEntryList, int timeoutThreshold){
        if(playlistName != null && audioEntryList != null){
            ArrayList<ArrayList<QCL_AudioEntry>> allAudioEntryList = new ArrayList<ArrayList<QCL_AudioEntry>>();
            // Splitting into chunks of 600 happens only for an existing playlist, meaning a
            // non-empty playlistID. A new playlist, created by name, always gets the whole list in
            // one request.
            if(playlistID != null && !playlistID.equals("") && audioEntryList.size() > 600){
                // Rounds the chunk count up. For example, 1250 entries gives 2 full chunks plus 1
                // for the remainder of 50, so 3 chunks: 0-599, 600-1199 and 1200-1249.
                int total = audioEntryList.size() / 600;
                if(audioEntryList.size() % 600 > 0){
                    total++;
                }
                ArrayList<QCL_AudioEntry> tmpList = new ArrayList<QCL_AudioEntry>();
                // The chunks are sublists of this copy, so later changes to the caller's list do
                // not reach them.
                tmpList.addAll(audioEntryList);
                for(int i = 0 ; i < total ; i++){
                    List<QCL_AudioEntry> entryList = new ArrayList<QCL_AudioEntry>();
                    // Every chunk but the last holds exactly 600 entries. The last one runs to the
                    // end of the list and holds from 1 to 600 entries.
                    if(i < total - 1){
                        entryList.addAll(tmpList.subList(i * 600, 600 + (i * 600)));
                    }else{
                        entryList.addAll(tmpList.subList(i * 600, audioEntryList.size()));
                    }

                    // The cast works because the object built above is an ArrayList.
                    allAudioEntryList.add((ArrayList)entryList);
                }
            }else{
                allAudioEntryList.add(audioEntryList);
            }

            // The result stays false if there are no chunks, but there is always at least one: the
            // whole list or the first slice.
            boolean result = false;

            for(ArrayList<QCL_AudioEntry> list : allAudioEntryList){
                // each chunk has to succeed on its own
                result = false;
                try{
                    StringBuilder sb = new StringBuilder();

                    // An empty list sends an empty postxml value instead of an empty <datas/>
                    // element.
                    if(list.size() > 0){
                        sb.append("<datas>");
                        for(int i = 0 ; i < list.size() ; i++){

                            String filename = list.get(i).getFileName();
                            String filetype = list.get(i).getFileType();
                            String extension = list.get(i).getExtension();
                            String linkid = list.get(i).getLinkID();
                            String songid = list.get(i).getSongID();
                            String imagepath = list.get(i).getImagePath();
                            String audioPlaytime = list.get(i).getAudioPlayTime();
                            String title = list.get(i).getTitle();
                            String artist = list.get(i).getArtist();
                            String album = list.get(i).getAlbum();
                            String tracknumber = list.get(i).getTrackNumber();
                            String genre = list.get(i).getGenre();
                            String year = list.get(i).getYear();
                            String favorite = list.get(i).getFavorite();
                            String url = list.get(i).getUrl();
                            String formatid = list.get(i).getFormatID();
                            String mediatype = list.get(i).getMediaType();
                            String albumArtist = list.get(i).getAlbumArtist();
                            String filepath = list.get(i).getFilePath();

                            // Each value is wrapped in CDATA so XML markup in names and tags
                            // passes through unescaped. A null field is written as the text
                            // "null".
                            sb.append("<data>");
                            sb.append("<FileName>")
                                    .append("<![CDATA[").append(filename).append("]]>")
                                    .append("</FileName>");
                            sb.append("<FileType>")
                                    .append("<![CDATA[").append(filetype).append("]]>")
                                    .append("</FileType>");
                            sb.append("<Extension>")
                                    .append("<![CDATA[").append(extension).append("]]>")
                                    .append("</Extension>");
                            sb.append("<SongID>")
                                    .append("<![CDATA[").append(songid).append("]]>")
                                    .append("</SongID>");
                            sb.append("<LinkID>")
                                    .append("<![CDATA[").append(linkid).append("]]>")
                                    .append("</LinkID>");
                            sb.append("<ImagePath>")
                                    .append("<![CDATA[").append(imagepath).append("]]>")
                                    .append("</ImagePath>");
                            sb.append("<audio_playtime>")
                                    .append("<![CDATA[").append(audioPlaytime).append("]]>")
                                    .append("</audio_playtime>");
                            sb.append("<Title>")
                                    .append("<![CDATA[").append(title).append("]]>")
                                    .append("</Title>");
                            sb.append("<Artist>")
                                    .append("<![CDATA[").append(artist).append("]]>")
                                    .append("</Artist>");
                            sb.append("<Album>")
                                    .append("<![CDATA[").append(album).append("]]>")
                                    .append("</Album>");
                            sb.append("<Albumartist>")
                                    .append("<![CDATA[").append(albumArtist).append("]]>")
                                    .append("</Albumartist>");
                            sb.append("<Tracknumber>")
                                    .append("<![CDATA[").append(tracknumber).append("]]>")
                                    .append("</Tracknumber>");
                            sb.append("<Genre>")
                                    .append("<![CDATA[").append(genre).append("]]>")
                                    .append("</Genre>");
                            sb.append("<Year>")
                                    .append("<![CDATA[").append(year).append("]]>")
                                    .append("</Year>");
                            sb.append("<favorite>")
                                    .append("<![CDATA[").append(favorite).append("]]>")
                                    .append("</favorite>");
                            sb.append("<Formatid>")
                                    .append("<![CDATA[").append(formatid).append("]]>")
                                    .append("</Formatid>");
                            sb.append("<FilePath>")
                                    .append("<![CDATA[").append(filepath).append("]]>")
                                    .append("</FilePath>");
                            sb.append("<url>")
                                    .append("<![CDATA[").append(url).append("]]>")
                                    .append("</url>");
                            sb.append("<MediaType>")
                                    .append("<![CDATA[").append(mediatype).append("]]>")
                                    .append("</MediaType>");
                            sb.append("</data>");
                        }
                        sb.append("</datas>");
                    }
                    // The URL starts at "://" with no scheme. HTTPS is chosen through isSSL, not
                    // from this string. The name and XML are URL-encoded, and the XML can be long,
                    // which is why the query is sent apart from the path below.
                    String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=add&type=user_playlist&sid=%s&userid=%s&playlistname=%s&postxml=%s&linkid=%s",
                            ms.getServerHost(),
                            ms.getPortInt(), ms.getSid(), ms.getServerUserID(),
                            URLEncoder.encode(playlistName, "UTF-8"),
                            URLEncoder.encode(sb.toString(), "UTF-8"),
                            playlistID);

                    if(msg != null && !msg.equals("")){
                        String firstPart = null;
                        String secondPart = null;
                        // The encoded values contain no literal '?', so the first '?' from the
                        // template is the one that splits path from query.
                        String[] msgArray = msg.split("\\?");
                        firstPart = msgArray[0] != null ? msgArray[0] : "";
                        secondPart = msgArray[1] != null ? msgArray[1] : "";
                        boolean isSSL = ms.getSSL().equals("https://") ? true : false;;
                        DebugLog.log("Command msg -> "+firstPart);
                        String[] result_msg = Command_Execution(firstPart, secondPart, timeoutThreshold,
                                commandResultController,
                                isSSL,
                                ms.getServer());

                        if(result_msg != null){
                            DebugLog.log("result[0]: "+result_msg[0]);
                            // errorcode 8 keeps its own error code instead of the generic failure
                            boolean isBadRequest = false;
                            // Only a reply containing QDocRoot is parsed. Any other reply falls
                            // through to code 91.
                            if(result_msg[0] != null && result_msg[0].contains("QDocRoot")){
                                QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(result_msg[0].getBytes());
                                String status = xmlParser.getTagValue("status");
                                // Status "1" is the only success value. The controller gets 81 for
                                // each chunk that succeeds.
                                if(status != null && status.equals("1")){
                                    if(commandResultController != null){
                                        commandResultController.setErrorCode(81);
                                    }
                                    result = true;
                                }else{
                                    String errorcode = xmlParser.getTagValue("errorcode");
                                    if(errorcode != null && errorcode.equals("8")){
                                        isBadRequest = true;
                                        if(commandResultController != null){
                                            commandResultController.setErrorCode(100);
                                        }
                                    }
                                }
                            }
                            if(!result && !isBadRequest){
                                if(commandResultController != null){
                                    commandResultController.setErrorCode(91);
                                }
                            }
                        }
                    }
                }catch(UnsupportedEncodingException e) {
                    DebugLog.log(e);
                    if(commandResultController != null){
                        commandResultController.setErrorCode(99);
                    }
                    result = false;
                }catch (Exception e) {
                    DebugLog.log(e);
                    if(commandResultController != null){
                        commandResultController.setErrorCode(88);
                    }
                    result = false;
                }

                // Chunks sent before a failure are not rolled back. The playlist may hold a
                // partial set of entries.
                if(!result){
                    break;
                }
            }

            return result;
        }else {
            if(commandResultController != null){
                commandResultController.setErrorCode(90);
            }
        }

        return false;
    }

    /**
     * Uses the field timeout, which is -1 unless set elsewhere.
     */
    public boolean addToUserPlaylist(QCL_Session ms, QBW_CommandResultController commandResultController, String playlistName, int[] playlistIndex){
        return addToUserPlaylistMethod2(ms, commandResultController, playlistName, playlistIndex, timeout);
    }

    //=================Method 2================//
    public boolean addToUserPlaylistMethod2(QCL_Session ms, QBW_CommandResultController commandResultController,
                                            String playlistName, int[] playlistIndex, int timeoutThreshold){
        if(playlistName != null && playlistIndex != null){
            try {
                String indexStr = "";

                // The indices are joined with commas, so {3, 7, 12} becomes "3,7,12". An empty
                // array sends an empty linkidlist.
                if(playlistIndex != null && playlistIndex.length > 0){
                    for(int i = 0 ; i < playlistIndex.length ; i++){
                        indexStr+=playlistIndex[i];
                        if(i < playlistIndex.length-1){
                            indexStr+=",";
                        }
                    }
                }


                // The index string holds only digits, minus signs and commas, so it is put in the
                // URL without encoding.
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=add&type=user_playlist&sid=%s&userid=%s&playlistname=%s&linkidlist=%s",
                        ms.getServerHost(),
                        ms.getPortInt(), ms.getSid(), ms.getServerUserID(),
                        URLEncoder.encode(playlistName, "UTF-8"),
                        indexStr);

                if (msg != null && !msg.equals("")) {
                    boolean isSSL = ms.getSSL().equals("https://") ? true : false;
                    ;
                    // only the path is logged, the query holds the session id
                    DebugLog.log("Command msg -> " + msg.split("\\?")[0]);
                    // The full URL goes as a single string here, unlike the chunked path, which
                    // sends path and query separately.
                    String[] result_msg = Command_Execution(msg, timeoutThreshold, commandResultController, isSSL, ms.getServer());

                    if (result_msg != null) {
                        DebugLog.log("result[0]: " + result_msg[0]);
                        if (result_msg[0] != null) {
                            // A parsed reply whose status is not "1" sets no error code, and the
                            // method returns false. Only a reply without QDocRoot sets 91.
                            if (result_msg[0].contains("QDocRoot")) {
                                QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(result_msg[0].getBytes());
                                String status = xmlParser.getTagValue("status");
                                if (status != null && status.equals("1")) {
                                    if (commandResultController != null) {
                                        commandResultController.setErrorCode(81);
                                    }
                                    return true;
                                }
                            } else {
                                if (commandResultController != null) {
                                    commandResultController.setErrorCode(91);
                                }
                            }
                        }
                    }
                }
            }catch(UnsupportedEncodingException e) {
                DebugLog.log(e);
                if(commandResultController != null){
                    commandResultController.setErrorCode(99);
                }
            }catch (Exception e) {
                DebugLog.log(e);
                if(commandResultController != null){
                    commandResultController.setErrorCode(88);
                }
            }

            return false;
        }else {
            if(commandResultController != null){
                commandResultController.setErrorCode(90);
            }
        }

        return false;
    }

    /**
     * The default timeout is 180000 ms over HTTP and 240000 ms over HTTPS. It is -1 when there is
     * no session.
     */
    public QTSHttpMusicAPIResult newPlaylist(QCL_Session ms, QBW_CommandResultController commandResultController, PlaylistConfig playlistConfig, ArrayList<QCL_AudioEntry> audioEntryList){
        int timeOut = ms != null ? (!ms.getSSL().equals("https://") ? 180000 : 240000) : -1;
        return newPlaylist(ms, commandResultController, playlistConfig, audioEntryList, timeOut);
    }

    /**
     * Creates a playlist from the config and returns the new playlist id wrapped in a result.
     * Returns null on any failure, with codes matching the other requests. The audioEntryList only
     * has to be non-null, because its entries are not posted.
     */
    public QTSHttpMusicAPIResult newPlaylist(QCL_Session ms, QBW_CommandResultController commandResultController,
                                             PlaylistConfig playlistConfig, ArrayList<QCL_AudioEntry> audioEntryList, int timeoutThreshold){

        QTSHttpMusicAPIResult result = null;

        if(playlistConfig != null && audioEntryList != null){
            try{
                StringBuilder sb = new StringBuilder();
                // postxml here is always the empty "<datas></datas>" element.
                sb.append("<datas>")
                        .append("</datas>");


                String config = "";
                String editby = playlistConfig.getEditBy();
                String pl_type = playlistConfig.getPlayListType();
                String shared = playlistConfig.getShare();
                String opened = playlistConfig.getOpened();
                String expire = playlistConfig.getExpire();
                String playlistname = playlistConfig.getPlaylistName();
                // count is a random value from getMathRandom, sent with every creation request.
                String count = getMathRandom();
                String qtswall = playlistConfig.getQtswall();

                // The name is trimmed before encoding. A null name throws here, and the catch
                // below turns that into code 88.
                playlistname = playlistname.trim();

                // Only expire, playlistname and postxml are URL-encoded. The other config values
                // go into the query as they are.
                String msg = String.format(Locale.US,
                        "://%s:%d/musicstation/api/mediatool_api.php?act=add&config=%s&count=%s&editbyo=%s&expire=%s&opened=%s&pl_type=%s&playlistname=%s&postxml=%s&qtswall=%s&shared=%s&sid=%s&type=playlist&from=gphone",
                        ms.getServerHost(),
                        ms.getPortInt(),
                        config,
                        count,
                        editby,
                        URLEncoder.encode(expire, "UTF-8"),
                        opened,
                        pl_type,
                        URLEncoder.encode(playlistname, "UTF-8"),
                        URLEncoder.encode(sb.toString(), "UTF-8"),
                        qtswall,
                        shared,
                        ms.getSid());

                if (msg != null && !msg.equals("")) {
                    String firstPart = null;
                    String secondPart = null;
                    String[] msgArray = msg.split("\\?");
                    firstPart = msgArray[0] != null ? msgArray[0] : "";
                    // only the path is logged, the query holds the session id
                    DebugLog.log("Command msg -> " + firstPart);
                    // Indexing [1] assumes the template's '?' is present, which it always is in
                    // this format string.
                    secondPart = msgArray[1] != null ? msgArray[1] : "";
                    boolean isSSL = ms.getSSL().equals("https://") ? true : false;
                    String[] result_msg = Command_Execution(firstPart, secondPart,
                            timeoutThreshold,
                            commandResultController, isSSL, ms.getServer());

                    if (result_msg != null) {
                        DebugLog.log("result[0]: " + result_msg[0]);
                        if (result_msg[0] != null) {
                            if (result_msg[0].contains("QDocRoot")) {
                                QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(result_msg[0].getBytes());
                                String status = xmlParser.getTagValue("status");
                                if (status != null && status.equals("1")) {
                                    result = new QTSHttpMusicAPIResult();
                                    // The playlistid tag is stored as read. It may be null if the
                                    // reply lacks it, even when the status is "1".
                                    String playlistid = xmlParser.getTagValue("playlistid");
                                    PlaylistResultInfo playlistResultInfo = new PlaylistResultInfo();
                                    playlistResultInfo.setStatus(status);
                                    playlistResultInfo.setPlaylistID(playlistid);
                                    result.setResultData(playlistResultInfo);

                                    if (commandResultController != null) {
                                        commandResultController.setErrorCode(81);
                                    }

                                    return result;
                                }
                            } else {
                                if (commandResultController != null) {
                                    commandResultController.setErrorCode(91);
                                }
                            }
                        }
                    }
                }
            }catch(UnsupportedEncodingException e) {
                DebugLog.log(e);
                if(commandResultController != null){
                    commandResultController.setErrorCode(99);
                }
            }catch (Exception e) {
                DebugLog.log(e);
                if(commandResultController != null){
                    commandResultController.setErrorCode(88);
                }
            }

            // This is still null here for any reply other than status "1".
            return result;
        }else {
            if(commandResultController != null){
                commandResultController.setErrorCode(90);
            }
        }

        return null;
    }

    public boolean addToPlaylist(QCL_Session ms, QBW_CommandResultController commandResultController, String playlistID, ArrayList<QCL_AudioEntry> audioEntryList){
        // Uses the same HTTP/HTTPS timeouts as newPlaylist before calling the overload that takes
        // a timeout.
        int timeOut = ms != null ? (!ms.getSSL().equals("https://") ? 180000 : 240000) : -1;
        return addToPlaylist(ms, commandResultController, playlistID, audioEntryList, timeOut);
    }

	/*
	 * Shared default timeout passed by the overloads that take no timeout argument. At -1 it is handed
	 * on unchanged to Command_Execution.
	 */
	
	/**
	 * Adds tracks to a playlist in batches of up to 600, one request per batch. It returns true
	 * only if every batch reports status 1. On failure the loop stops, and batches already sent
	 * stay applied on the server.
	 */
	public boolean addToPlaylist(QCL_Session session,
			QBW_CommandResultController controller,
			String playlistID, 
			ArrayList<QCL_AudioEntry> tracks, 
			int timeout
			) {
		boolean isOk = false;
		
		// A null playlist ID or track list sets code 90 and sends nothing. A null session is not
		// checked here: it throws inside the try below and ends as code 88.
		if(playlistID == null || tracks == null) {
			if(controller != null) {
				controller.setErrorCode(90);
			}
			return isOk;
		}
		
		/** 
		 * Divide tracks in 600 per zone. 
		 */
			
		int zoneCount = 0;
		int existing = 0;
		ArrayList<ArrayList<QCL_AudioEntry>> zoneTracks = new ArrayList<ArrayList<QCL_AudioEntry>>();
		
		// The list is split only above 600 tracks. Exactly 600 goes as one batch using the
		// caller's own list. An empty list still sends one request with an empty <datas></datas>.
		if(tracks.size() > 600) {
			// Ceiling division. For example, 1250 tracks gives 1250/600 = 2 with remainder 50, so
			// there are 3 zones: [0,600), [600,1200) and [1200,1250).
			zoneCount = tracks.size()/600;
			existing = tracks.size()%600;
			
			if(existing > 0) zoneCount++;
			
			// Each batch is built from this copy, so the caller's list is only read.
			ArrayList<QCL_AudioEntry> zones = new ArrayList<QCL_AudioEntry>();
			zones.addAll(tracks);
			
			ArrayList<QCL_AudioEntry> zone = null;
			for(int j=0; j<zoneCount ;j++) {
				zone = new ArrayList<QCL_AudioEntry>();
				// Every zone except the last is full. The last one runs to tracks.size() to pick
				// up the remainder.
				if(j < zoneCount-1) {
					zone.addAll(zones.subList(j*600, (j*600) + 600));
				} else {
					zone.addAll(zones.subList(j*600, tracks.size()));
				}
				zoneTracks.add(zone);
			}		
		} else {
			zoneTracks.add(tracks);
		}
		
		try {
			for(ArrayList<QCL_AudioEntry> zone : zoneTracks) {
				StringBuilder postXML = new StringBuilder();
				postXML.append("<datas>");
				
				for(int i=0; i<zone.size(); i++) {
					String FileName = zone.get(i).getFileName();
					String FileType = zone.get(i).getFileType();
					String Extension = zone.get(i).getExtension();
					String LinkID = zone.get(i).getLinkID();
					String SongID = zone.get(i).getSongID();            
					String ImagePath = zone.get(i).getImagePath();
					String audio_playtime = zone.get(i).getAudioPlayTime();
					String Title = zone.get(i).getTitle();
					String Artist = zone.get(i).getArtist();
					String Album = zone.get(i).getAlbum();            
					String Albumartist = zone.get(i).getAlbumArtist();
					String Tracknumber = zone.get(i).getTrackNumber();            
					String Disc = zone.get(i).getDisc();
					String Genre = zone.get(i).getGenre();
					String Year = zone.get(i).getYear();
					String UseCount = zone.get(i).getUseCount();    
					String favorite = zone.get(i).getFavorite();    
					// The return value is discarded, so no URL element is sent.
					zone.get(i).getUrl();
					String Formatid = zone.get(i).getFormatID();    
					String MediaType = zone.get(i).getMediaType();                
					String FilePath = zone.get(i).getFilePath();
					postXML.append("<data>");
					
					postXML.append("<FileName>");
					// Values go into CDATA and are not escaped. A null field becomes the text
					// "null".
					postXML.append("<![CDATA["+FileName+"]]>");
					postXML.append("</FileName>");
					
					postXML.append("<FileType>");
					postXML.append("<![CDATA["+FileType+"]]>");
					postXML.append("</FileType>");
					
					postXML.append("<Extension>");
					postXML.append("<![CDATA["+Extension+"]]>");
					postXML.append("</Extension>");
					
					postXML.append("<SongID>");
					postXML.append("<![CDATA["+SongID+"]]>");
					postXML.append("</SongID>");
					
					postXML.append("<LinkID>");
					postXML.append("<![CDATA["+LinkID+"]]>");
					postXML.append("</LinkID>");
					
					postXML.append("<ImagePath>");
					postXML.append("<![CDATA["+ImagePath+"]]>");
					postXML.append("</ImagePath>");
					
					postXML.append("<audio_playtime>");
					postXML.append("<![CDATA["+audio_playtime+"]]>");
					postXML.append("</audio_playtime>");
					
					postXML.append("<Title>");
					postXML.append("<![CDATA["+Title+"]]>");
					postXML.append("</Title>");
					
					postXML.append("<Artist>");
					postXML.append("<![CDATA["+Artist+"]]>");
					postXML.append("</Artist>");
					
					postXML.append("<Album>");
					postXML.append("<![CDATA["+Album+"]]>");
					postXML.append("</Album>");
					
					postXML.append("<Albumartist>");
					postXML.append("<![CDATA["+Albumartist+"]]>");
					postXML.append("</Albumartist>");
					
					postXML.append("<Tracknumber>");
					postXML.append("<![CDATA["+Tracknumber+"]]>");
					postXML.append("</Tracknumber>");
					
					postXML.append("<Disc>");
					postXML.append("<![CDATA["+Disc+"]]>");
					postXML.append("</Disc>");
					
					postXML.append("<Genre>");
					postXML.append("<![CDATA["+Genre+"]]>");
					postXML.append("</Genre>");
					
					postXML.append("<Year>");
					postXML.append("<![CDATA["+Year+"]]>");
					postXML.append("</Year>");
					
					postXML.append("<UseCount>");
					postXML.append("<![CDATA["+UseCount+"]]>");
					postXML.append("</UseCount>");
					
					postXML.append("<favorite>");
					postXML.append("<![CDATA["+favorite+"]]>");
					postXML.append("</favorite>");
					
					postXML.append("<Formatid>");
					postXML.append("<![CDATA["+Formatid+"]]>");
					postXML.append("</Formatid>");
					
					postXML.append("<FilePath>");
					postXML.append("<![CDATA["+FilePath+"]]>");
					postXML.append("</FilePath>");
					
					postXML.append("<MediaType>");                   
					postXML.append("<![CDATA["+MediaType+"]]>");                
					postXML.append("</MediaType>");
					
					postXML.append("</data>");
				}		
				
				postXML.append("</datas>");
				
				// The URL starts at "://", without a scheme. HTTP or HTTPS is chosen separately
				// through isSSL. Only postxml is URL-encoded here; the other parameters are
				// inserted as they are.
				String queryContent = String.format(Locale.US,
						"://%s:%d/musicstation/api/mediatool_api.php?act=add&count=%s&pl_id=%s&postxml=%s&sid=%s&type=playlist_songs&from=gphone",
						session.getServerHost(),
						session.getPortInt(),
						getMathRandom(),
						playlistID,
						URLEncoder.encode(postXML.toString(), "UTF-8"),
						session.getSid()					
				);
				
				if(queryContent != null && !queryContent.equals("")) {
		            
					// URLEncoder turns any '?' in the XML into %3F. The only literal '?' is
					// therefore the one before the query, so the split gives the CGI path and the
					// query string.
					String msg[] = queryContent.split("\\?");
					String CGI = "";
					String query = "";
		            
					if(msg[0] != null) CGI = msg[0];
					if(msg[1] != null) query = msg[1];
				    
					// Reset for each batch, so a later batch cannot inherit success from an
					// earlier one.
					isOk = false;
		            
					boolean isSSL = session.getSSL().equals("https://")?true:false;
		            
					DebugLog.log("Command msg -> " + CGI);
					String result[] = Command_Execution(
							CGI,
							query,
							timeout,
							controller,
							isSSL,
							session.getServer()
					);
		            
					// A null result sets no error code here. isOk stays false and the loop stops.
					// Any code the call itself may have set on the controller is left in place.
					if(result != null) {
						DebugLog.log("result[0]: " + result[0]);
						if(result[0] != null) {	
							// Success needs an XML body containing QDocRoot whose status tag is
							// exactly "1". Code 81 marks success.
							if(result[0].contains("QDocRoot")) {		
								QCL_DocXMLParser parser = new QCL_DocXMLParser(result[0].getBytes());
								String status = parser.getTagValue("status");
								if(status != null) {
									if(status.equals("1")) {
										isOk = true;
										if(controller != null) {
											controller.setErrorCode(81);
										}
									}	
								}
							}
						}
		                
						// Any non-null response that is not a success sets code 91, whether or not
						// it contains QDocRoot.
						if(!isOk) {
							if(controller != null) {
								controller.setErrorCode(91);
							}
						}
					}		            
				}
			
				// Stop at the first failed batch so later batches are not sent.
				if(!isOk) break;
				
			}
		} catch (UnsupportedEncodingException e) {
			DebugLog.log(e);
			if(controller != null) {
				controller.setErrorCode(99);
			}
			isOk = false;
		} catch (Exception e) {
			DebugLog.log(e);
			if(controller != null) {
				controller.setErrorCode(88);
			}
			isOk = false;
		}
		
		return isOk;
	}
	
	public boolean removePublicPlaylist(
			QCL_Session session,
			QBW_CommandResultController controller, 
			String id
			) {
		return removePublicPlaylist(session, controller, id, timeout);
	}
	
	/**
	 * Deletes one public playlist by link ID in a single request. Unlike the batched methods, code
	 * 91 is set only when the response lacks QDocRoot. A QDocRoot reply whose status is not "1"
	 * returns false and leaves the error code untouched.
	 */
	public boolean removePublicPlaylist(
			QCL_Session session,
			QBW_CommandResultController controller, 
			String id,
			int timeout
			) {
		boolean isOk = false;
		
		// Only the ID is checked for null. A null session fails inside the try and reports 88.
		if(id == null) {
			if(controller != null) {
				controller.setErrorCode(90);
			}
			return isOk;
		}
		
		try {
			// The ID is inserted into the query without URL encoding.
			String queryContent = String.format(Locale.US,
					"://%s:%d/musicstation/api/mediatool_api.php?act=delete&type=public_playlist&sid=%s&linkid=%s",
					session.getServerHost(),
					session.getPortInt(),
					session.getSid(),
					id
			);
			
			if(queryContent != null) {
	            
	            isOk = false;
	            
	            boolean isSSL = session.getSSL().equals("https://")?true:false;
	
	            // log only the CGI part, the query carries the session id
	            DebugLog.log("Command msg -> " + queryContent.split("\\?")[0]);
				
				// Unlike the batched methods, the whole string is passed unsplit, using the other
				// Command_Execution overload.
				String result[] = Command_Execution(
						queryContent,
						timeout,
						controller,
						isSSL,
						session.getServer()
				);
				
				if(result != null) {
					DebugLog.log("result[0]: " + result[0]);
		            if(result[0] != null) {
		                if(result[0].contains("QDocRoot")) {
		                    QCL_DocXMLParser parser = new QCL_DocXMLParser(result[0].getBytes());
		                    String status = parser.getTagValue("status");
		                    if(status != null) {
		                        if(status.equals("1")) {
		                            isOk = true;
		                            if(controller != null) {
		                            	controller.setErrorCode(81);
		                            }
		                        }
		                    }
		                } else {
		                	if(controller != null) {
		                		controller.setErrorCode(91);
		                	}
		                }
		            }
				}
				
			}
		} catch (Exception e) {
			DebugLog.log(e);
			if(controller != null) {
				controller.setErrorCode(88);
			}
		}
			
		return isOk;
	}
	
	
	
	public boolean removeUserPlaylist(QCL_Session session,
			QBW_CommandResultController controller, 
			String id) {
		return removeUserPlaylist(session, controller, id, timeout);
	}	
	
	/**
	 * Same flow as removePublicPlaylist, but with type=user_playlist. Code 91 is set only when
	 * QDocRoot is absent.
	 */
	public boolean removeUserPlaylist(QCL_Session session,
			QBW_CommandResultController controller, 
			String id,
			int timeout) {
		boolean isOk = false;
		
		if(id == null) {
			if(controller != null) {
				controller.setErrorCode(90);
			}
			return isOk;
		}
		
		try {			
			
			String queryContent = String.format(Locale.US,
					"://%s:%d/musicstation/api/mediatool_api.php?act=delete&type=user_playlist&sid=%s&linkid=%s",
					session.getServerHost(),
					session.getPortInt(),
					session.getSid(),
					id
			);
			
			if(queryContent != null) {
	            
	            isOk = false;
	            
	            boolean isSSL = session.getSSL().equals("https://")?true:false;
	
	            // log only the CGI part, the query carries the session id
	            DebugLog.log("Command msg -> " + queryContent.split("\\?")[0]);
				
				String result[] = Command_Execution(
						queryContent,
						timeout,
						controller,
						isSSL,
						session.getServer()
				);
				
				if(result != null) {
					DebugLog.log("result[0]: " + result[0]);
		            if(result[0] != null) {
		                if(result[0].contains("QDocRoot")) {
		                    QCL_DocXMLParser parser = new QCL_DocXMLParser(result[0].getBytes());
		                    String status = parser.getTagValue("status");
		                    if(status != null) {
		                        if(status.equals("1")) {
		                            isOk = true;
		                            if(controller != null) {
		                            	controller.setErrorCode(81);
		                            }
		                        }
		                    }
		                } else {
		                	if(controller != null) {
		                		controller.setErrorCode(91);
		                	}
		                }
		            }
				}
				
			}
		} catch (Exception e) {
			DebugLog.log(e);
			if(controller != null) {
				controller.setErrorCode(88);
			}
		}	
		
		return isOk;
	}
	
	
	public boolean removePlaylistSongs(QCL_Session session,
			QBW_CommandResultController controller, 
			String PlaylistID, 
			ArrayList<QCL_AudioEntry> tracks) {
		return removePlaylistSongs(session, controller, PlaylistID, tracks, timeout);
	}
	
	/**
	 * Removes songs from a playlist in batches of up to 50. It stops at the first failed batch,
	 * and earlier removals are not undone. This is the only method here that returns code 90 for a
	 * null session.
	 */
	public boolean removePlaylistSongs(QCL_Session session,
			QBW_CommandResultController controller, 
			String PlaylistID, 
			ArrayList<QCL_AudioEntry> tracks,
			int timeout) {
		boolean isOk = false;
		
		if(session == null || PlaylistID == null || tracks == null) {
			if(controller != null) {
				controller.setErrorCode(90);
			}
			return isOk;
		}
		
		/** 
		 * Divide tracks in 50 per zone. 
		 */
		int zoneCount = 0;
		int existing = 0;
		ArrayList<ArrayList<QCL_AudioEntry>> zoneTracks = new ArrayList<ArrayList<QCL_AudioEntry>>();
		
		if(tracks.size() > 50) {
			// Ceiling division. For example, 120 tracks gives 120/50 = 2 with remainder 20, so
			// there are 3 batches of 50, 50 and 20. Exactly 50 stays as one batch.
			zoneCount = tracks.size()/50;
			existing = tracks.size()%50;
			
			if(existing > 0) zoneCount++;
			
			ArrayList<QCL_AudioEntry> zones = new ArrayList<QCL_AudioEntry>();
			zones.addAll(tracks);
			
			ArrayList<QCL_AudioEntry> zone = null;
			for(int j=0; j<zoneCount ;j++) {
				zone = new ArrayList<QCL_AudioEntry>();
				if(j < zoneCount-1) {
					zone.addAll(zones.subList(j*50, (j*50) + 50));
				} else {
					zone.addAll(zones.subList(j*50, tracks.size()));
				}
				zoneTracks.add(zone);
			}		
		} else {
			zoneTracks.add(tracks);
		}
		
		try {
			for(ArrayList<QCL_AudioEntry> zone : zoneTracks) {
				StringBuilder postXML = new StringBuilder();
				postXML.append("<datas>");
				
				for(int i=0; i<zone.size(); i++) { 
		            String ID = zone.get(i).getSongID();
		            String LinkID = zone.get(i).getLinkID();
		            // SongID, LinkID and Order are the only fields sent for removal.
		            String Order = zone.get(i).getOrder();
		            
		            postXML.append("<data>");
		            
		            postXML.append("<SongID>");
		            postXML.append("<![CDATA["+ID+"]]>");
		            postXML.append("</SongID>");
		            
		            postXML.append("<LinkID>");
		            postXML.append("<![CDATA["+LinkID+"]]>");
		            postXML.append("</LinkID>");
		
		            postXML.append("<Order>");
		            postXML.append("<![CDATA["+Order+"]]>");
		            postXML.append("</Order>");
		            
		            postXML.append("</data>");
		        }
				
				postXML.append("</datas>");
				
				String queryContent = String.format(Locale.US,
						"://%s:%d/musicstation/api/mediatool_api.php?act=delete&type=playlist_songs&sid=%s&linkid=%s&postxml=%s",
						session.getServerHost(),
						session.getPortInt(),
						session.getSid(),
						PlaylistID,
						URLEncoder.encode(postXML.toString(), "UTF-8")
				);
				
				if(queryContent != null && !queryContent.equals("")) {
		            String msg[] = queryContent.split("\\?");
		            String CGI = "";
		            String query = "";
		            
		            if(msg[0] != null) CGI = msg[0];
		            if(msg[1] != null) query = msg[1];
		            
			            // Reset for each batch, as in addToPlaylist.
			            isOk = false;
			            
			            boolean isSSL = session.getSSL().equals("https://")?true:false;
			
			            DebugLog.log("Command msg -> " + CGI);
			            String result[] = Command_Execution(
			                    CGI,
			                    query,
			                    timeout,
			                    controller,
			                    isSSL,
			                    session.getServer()
			            );
			            
			            if(result != null) {
			            	DebugLog.log("result[0]: " + result[0]);
		                    if(result[0] != null) {
		                        if(result[0].contains("QDocRoot")) {
		                            QCL_DocXMLParser parser = new QCL_DocXMLParser(result[0].getBytes());
		                            String status = parser.getTagValue("status");
		                            if(status != null) {
		                                if(status.equals("1")) {
		                                    isOk = true;
		                                    if(controller != null) {
		                                    	controller.setErrorCode(81);
		                                    }
		                                }
		                            }
		                        }
		                    }
		                    
		                    if(!isOk) {
		                    	if(controller != null) {
		                    		controller.setErrorCode(91);
		                    	}
		                    }
			            }
			            
				}
				// Stop at the first failed batch so later batches are not sent.
				if(!isOk) break;
				
			}
		} catch (UnsupportedEncodingException e) {
			DebugLog.log(e);
			if(controller != null) {
				controller.setErrorCode(99);
			}
			isOk = false;
		} catch (Exception e) {
			DebugLog.log(e);
			if(controller != null) {
				controller.setErrorCode(88);
			}
			isOk = false;
		}
		
		return isOk;
	}
	
	
	
	public boolean deletePlaylist(QCL_Session session,
			QBW_CommandResultController controller, 
			String linkidlist_xml) {		
		return deletePlaylist(session, controller, linkidlist_xml, timeout);
	}
	
	/**
	 * Deletes playlists whose link IDs the caller supplies as one preformatted string. It goes
	 * into the query without URL encoding, so the caller must encode it.
	 */
	public boolean deletePlaylist(QCL_Session session,
			QBW_CommandResultController controller, 
			String linkidlist_xml,
			int timeout) {
		boolean isOk = false;
		
		if(linkidlist_xml == null) {
			if(controller != null) {
				controller.setErrorCode(90);
			}
			return isOk;
		}
		
		try {
			// count takes the value of getMathRandom(), as in addToPlaylist.
			String queryContent = String.format(Locale.US,
	                "://%s:%d/musicstation/api/mediatool_api.php?act=delete&count=%s&linkidlist=%s&sid=%s&type=playlist&from=gphone",
	                session.getServerHost(),
	                session.getPortInt(),
	                getMathRandom(),
	        		linkidlist_xml,
	                session.getSid()
	        );
			
			if(queryContent != null) {
	            
	            isOk = false;
	            
	            boolean isSSL = session.getSSL().equals("https://")?true:false;
	
	            // log only the CGI part, the query carries the session id
	            DebugLog.log("Command msg -> " + queryContent.split("\\?")[0]);
				
				String result[] = Command_Execution(
						queryContent,
						timeout,
						controller,
						isSSL,
						session.getServer()
				);
				
				if(result != null) {
					DebugLog.log("result[0]: " + result[0]);
		            if(result[0] != null) {
		                if(result[0].contains("QDocRoot")) {
		                    QCL_DocXMLParser parser = new QCL_DocXMLParser(result[0].getBytes());
		                    String status = parser.getTagValue("status");
		                    if(status != null) {
		                        if(status.equals("1")) {
		                            isOk = true;
		                            if(controller != null) {
		                            	controller.setErrorCode(81);
		                            }
		                        }
		                    }
		                } else {
		                	if(controller != null) {
		                		controller.setErrorCode(91);
		                	}
		                }
		            }
				}
				
			}
		
		} catch (Exception e) {
			DebugLog.log(e);
			if(controller != null) {
				controller.setErrorCode(88);
			}
		}
		
		return isOk;
	}
	
	public boolean addMyFavorite(
			QCL_Session session,
			QBW_CommandResultController controller, 
			String uid_xml) {	
		return addMyFavorite(session, controller, uid_xml, timeout);
	}
		
	/**
	 * Adds favorites from caller-built XML. Unlike addToPlaylist, uid_xml is not URL-encoded here
	 * and must arrive encoded. If it contains a literal '?', the split below would cut it off the
	 * query.
	 */
	public boolean addMyFavorite(
			QCL_Session session,
			QBW_CommandResultController controller, 
			String uid_xml,
			int timeout) {
		boolean isOk = false;
		
		if(uid_xml == null) {
			if(controller != null) {
				controller.setErrorCode(90);
			}
			return isOk;
		}
		
		try {
			String queryContent = String.format(Locale.US,
					"://%s:%d/musicstation/api/mediatool_api.php?act=add&type=myfavorite&sid=%s&postxml=%s",
					session.getServerHost(),
					session.getPortInt(),
					session.getSid(),
					uid_xml
			);
			
			if(queryContent != null && !queryContent.equals("")) {
	            String msg[] = queryContent.split("\\?");
	            String CGI = "";
	            String query = "";
	            
	            if(msg[0] != null) CGI = msg[0];
	            if(msg[1] != null) query = msg[1];
	            
	            isOk = false;
	            
	            boolean isSSL = session.getSSL().equals("https://")?true:false;
	
	            DebugLog.log("Command msg -> " + CGI);
	            String result[] = Command_Execution(
	                    CGI,
	                    query,
	                    timeout,
	                    controller,
	                    isSSL,
	                    session.getServer()
	            );
	            
	            if(result != null) {
	            	DebugLog.log("result[0]: " + result[0]);
	                if(result[0] != null) {
	                    if(result[0].contains("QDocRoot")) {
	                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result[0].getBytes());
	                        String status = parser.getTagValue("status");
	                        if(status != null) {
		                        if(status.equals("1")) {
	                                isOk = true;
		                            if(controller != null) {
	                            	    controller.setErrorCode(81);
	                                }
		                        }
	                        }                            
	                    } else {
	                    	if(controller != null) {
	                            controller.setErrorCode(91);
	                        }
	                    }
	                }
	            }
			}
		} catch (Exception e) {
			DebugLog.log(e);
			if(controller != null) {
				controller.setErrorCode(88);
			}
		}	
			
		return isOk;
	}
	
	/**
	 * The int[] variant is handled by addMyFavoriteMethod2 using the shared default timeout.
	 */
	public boolean addMyFavorite(
			QCL_Session session,
			QBW_CommandResultController controller, 
			int[] uids) {
		return addMyFavoriteMethod2(session, controller, uids, timeout);
	}

    /**
     * Adds the given link ids to My Favorite in one request. On success it returns true and sets
     * code 81. A null array gives code 90, a reply without QDocRoot gives 91, and an exception
     * gives 88. A QDocRoot reply whose status is not "1" returns false without changing the code.
     */
    public boolean addMyFavoriteMethod2(QCL_Session session, QBW_CommandResultController Controller, int[] aryLinkID, int timeout)
    {
        boolean addSuccess = false;
        if(aryLinkID == null)
        {
            if(Controller != null)
            {
                Controller.setErrorCode(90);
            }
            return false;
        }
        try{
            String Command = "";
            String linkidlist = "";
            // The ids are joined with commas, and a trailing comma is added only before another
            // id. For {3, 7, 9} this gives "3,7,9". An empty array sends an empty linkidlist.
            for (int i=0; i<aryLinkID.length; i++)
            {
                linkidlist += aryLinkID[i];
                if(i < aryLinkID.length - 1) {
                    linkidlist += ",";
                }
            }

            Command = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=add&type=myfavorite&sid=%s&linkidlist=%s", session.getServerHost(), session.getPortInt(), session.getSid(), linkidlist);
            DebugLog.log("Command msg -> " + Command);
            String[] result = Command_Execution(Command, timeout, Controller, session.getSSL().equals("https://"), session.getServer());
            if(result != null)
            {
                DebugLog.log("result[0]: " + result[0]);
                if(result[0] != null) {
                    if(result[0].contains("QDocRoot"))
                    {
                        QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(result[0].getBytes());
                        String status = xmlParser.getTagValue("status");
                        if(status != null && status.equals("1"))
                        {
                            addSuccess = true;
                            if(Controller != null)
                            {
                                Controller.setErrorCode(81);
                            }
                        }
                    }
                    else
                    {
                        if(Controller != null)
                        {
                            Controller.setErrorCode(91);
                        }
                    }
                }
            }
        }catch(Exception e)
        {
            DebugLog.log(e);
            if(Controller != null)
            {
                Controller.setErrorCode(88);
            }
        }
        return addSuccess;
    }

    public boolean removeMyFavorite(QCL_Session session, QBW_CommandResultController Controller, String postXML)
    {
        return removeMyFavorite(session, Controller, postXML, timeout);
    }

    /**
     * postXML is put into the URL as given, with no encoding here, so callers must pass it already
     * URL-encoded. The result codes are the same as in addMyFavoriteMethod2.
     */
    public boolean removeMyFavorite(QCL_Session session, QBW_CommandResultController Controller, String postXML, int timeout)
    {
        boolean removeSuccess = false;
        if(postXML == null)
        {
            if(Controller != null)
            {
                Controller.setErrorCode(90);
            }
            return false;
        }
        try{

            String Command = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=delete&type=myfavorite&sid=%s&postxml=%s", session.getServerHost(), session.getPortInt(), session.getSid(), postXML);
            DebugLog.log("Command msg -> " + Command);
            String[] result = Command_Execution(Command, timeout, Controller, session.getSSL().equals("https://"), session.getServer());
            if(result != null)
            {
                DebugLog.log("result[0]: " + result[0]);
                if(result[0] != null) {
                    if(result[0].contains("QDocRoot"))
                    {
                        QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(result[0].getBytes());
                        String status = xmlParser.getTagValue("status");
                        if(status != null && status.equals("1"))
                        {
                            removeSuccess = true;
                            if(Controller != null)
                            {
                                Controller.setErrorCode(81);
                            }
                        }
                    }
                    else
                    {
                        if(Controller != null)
                        {
                            Controller.setErrorCode(91);
                        }
                    }
                }
            }
        }catch(Exception e)
        {
            DebugLog.log(e);
            if(Controller != null)
            {
                Controller.setErrorCode(88);
            }
        }
        return removeSuccess;
    }

    public boolean removeMyFavorite(QCL_Session session, QBW_CommandResultController Controller, int[] aryLinkID)
    {
        return removeMyFavoriteMethod2(session, Controller, aryLinkID, timeout);
    }

    /**
     * This is the link-id form of delete. It joins ids the same way as addMyFavoriteMethod2 and
     * uses the same result codes.
     */
    public boolean removeMyFavoriteMethod2(QCL_Session session, QBW_CommandResultController Controller, int[] aryLinkID, int timeout)
    {
        boolean removeSuccess = false;
        if(aryLinkID == null)
        {
            if(Controller != null)
            {
                Controller.setErrorCode(90);
            }
            return false;
        }
        try{
            String Command = "";
            String linkidlist = "";
            for (int i=0; i<aryLinkID.length; i++)
            {
                linkidlist += aryLinkID[i];
                if(i < aryLinkID.length - 1) {
                    linkidlist += ",";
                }
            }

            Command = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=delete&type=myfavorite&sid=%s&linkidlist=%s", session.getServerHost(), session.getPortInt(), session.getSid(), linkidlist);
            DebugLog.log("Command msg -> " + Command);
            String[] result = Command_Execution(Command, timeout, Controller, session.getSSL().equals("https://"), session.getServer());
            if(result != null)
            {
                DebugLog.log("result[0]: " + result[0]);
                if(result[0] != null) {
                    if(result[0].contains("QDocRoot"))
                    {
                        QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(result[0].getBytes());
                        String status = xmlParser.getTagValue("status");
                        if(status != null && status.equals("1"))
                        {
                            removeSuccess = true;
                            if(Controller != null)
                            {
                                Controller.setErrorCode(81);
                            }
                        }
                    }
                    else
                    {
                        if(Controller != null)
                        {
                            Controller.setErrorCode(91);
                        }
                    }
                }
            }
        }catch(Exception e)
        {
            DebugLog.log(e);
            if(Controller != null)
            {
                Controller.setErrorCode(88);
            }
        }
        return removeSuccess;
    }

    /**
     *
     * @param session
     * @param Controller
     * @param file
     * @param ext
     * @param SongNamePath
     * @param percentageListener
     * @param resume
     * @return result of the download, -1 on invalid arguments or error
     */
    public int getFileFromServer(QCL_Session session, QBW_CommandResultController Controller, File file, String ext, String SongNamePath, QCL_PercentageListener percentageListener, boolean resume)
    {
        if(session == null || file == null || ext == null || SongNamePath == null)
        {
            if(Controller != null)
            {
                Controller.setErrorCode(90);
            }
            return -1;
        }
        try{
            boolean bHTTPS = false;
            String Command = String.format(Locale.US, "://%s:%d/musicstation/api/as_get_file_api.php?sid=%s&f=%s&ext=%s&from=gphone", session.getServerHost(), session.getPortInt(), session.getSid(), SongNamePath, ext);
            DebugLog.log("Command msg -> " + Command);
            // A null getSSL() throws here, and the catch below turns that into code 88.
            bHTTPS = session.getSSL().equals("https://");
            return getFile_Execution(Command, timeout, file, percentageListener, Controller, bHTTPS, resume, session.getServer());
        }catch(Exception e)
        {
            DebugLog.log(e);
            if(Controller != null)
            {
                Controller.setErrorCode(88);
            }
            return -1;
        }
    }

    /**
     * The file URL is the same one getFileFromServer uses, so both resolve the same file. The size
     * comes from getFileSize.
     */
    public int getFileSizeFromServer(QCL_Session session, QBW_CommandResultController Controller, String ext, String SongNamePath)
    {
        if(session == null || ext == null || SongNamePath == null)
        {
            if(Controller != null)
            {
                Controller.setErrorCode(90);
            }
            return -1;
        }
        try{
            String Command = String.format(Locale.US, "://%s:%d/musicstation/api/as_get_file_api.php?sid=%s&f=%s&ext=%s&from=gphone", session.getServerHost(), session.getPortInt(), session.getSid(), SongNamePath, ext);
            DebugLog.log("Command msg -> " + Command);
            return getFileSize(Command, timeout, Controller, session.getServer());
        }catch(Exception e)
        {
            DebugLog.log(e);
            if(Controller != null)
            {
                Controller.setErrorCode(88);
            }
            return -1;
        }
    }

    /**
     * This flag starts false and is never set in this class.
     */
    public boolean canMusicRemote() {
        return this.canMusicRemote;
    }

    public QTSHttpMusicAPIResult getMusicRemotePlaybackList(QCL_Session session, QBW_CommandResultController Controller)
    {
        return getMusicRemotePlaybackList(session, null, Controller, timeout);
    }

    public QTSHttpMusicAPIResult getMusicRemotePlaybackList(QCL_Session session,String deviceId, QBW_CommandResultController Controller)
    {
        return getMusicRemotePlaybackList(session, deviceId, Controller, timeout);
    }

    /**
     * If getMediaList returns null, that null is passed through. Session must not be null, since
     * it is used before any check.
     */
    public QTSHttpMusicAPIResult getMusicRemotePlaybackList(QCL_Session session, String deviceId, QBW_CommandResultController Controller, int timeout)
    {
        String Command = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?&act=list&source=usb&type=nowplaying&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());

        // An empty deviceId is treated the same as null. A deviceId containing "HDMI" switches the
        // source from usb to alsa_hdmi, and the device id is appended either way.
        if(deviceId!=null && !deviceId.equals("")){
            Command = Command + "&did=" + deviceId;
            if(deviceId.contains("HDMI")){
                Command = Command.replace("&source=usb","&source=alsa_hdmi");
            }
        }
        QTSHttpMusicAPIResult data = getMediaList(Command, session, Controller, timeout);

        // This is the same lexical version check as in setMusicRemotePlaybackList. On older
        // firmware, the whole result is dropped to null if its first entry's path contains
        // /share/HDA_DATA. Only the first entry is checked.
        if(data != null && session.getFirmwareVersion().compareTo("4.0.0") < 0)
        {
            QCL_AudioListInfo audioListInfo = (QCL_AudioListInfo)data.getResultData();
            if(audioListInfo != null)
            {
                ArrayList<QCL_AudioEntry> AudioList = audioListInfo.getAudioEntryList();
                if(AudioList != null && AudioList.size() > 0 && AudioList.get(0).getFilePath().contains("/share/HDA_DATA")){
                    // firmware before 4.0.0: drop lists whose entries lie under /share/HDA_DATA
                    data = null;
                }

            }
        }

        return data;
    }

    public boolean setMusicRemotePlaybackList(QCL_Session session, QBW_CommandResultController Controller, ArrayList<QCL_AudioEntry> list)
    {
        return setMusicRemotePlaybackList(session, Controller, list, timeout);
    }

    /**
     * A null session or list gives false and code 90. An empty list still sends one request with
     * an empty <datas/> element.
     */
    public boolean setMusicRemotePlaybackList(QCL_Session session, QBW_CommandResultController Controller, ArrayList<QCL_AudioEntry> list, int timeout)
    {
        if(session == null || list == null)
        {
            if(Controller != null)
            {
                Controller.setErrorCode(90);
            }
            return false;
        }

        boolean isSuccess = false;
        ArrayList<ArrayList<QCL_AudioEntry>> cutListArray = new ArrayList<>();
        //Cut the list into chunks of at most 600 entries, sent one request each
        if(list.size() > 600)
        {
            int repeatNum = list.size() / 600;
            if(list.size() % 600 > 0)
                repeatNum = repeatNum + 1;

            // The chunks are sliced from a copy, so the caller's list is never read through a
            // subList view while chunks are being built.
            ArrayList<QCL_AudioEntry> originalArray = new ArrayList<>();
            originalArray.addAll(list);
            int fromNum = 0;
            for(int i = 0; i < repeatNum; i++)
            {
                List<QCL_AudioEntry> cutArray = new ArrayList<>();
                // Every chunk except the last takes a full 600 entries. The last one runs from i *
                // 600 to the end. With 1250 entries, the last chunk is [1200, 1250).
                if(i < repeatNum - 1) {
                    fromNum = i * 600;
                    cutArray.addAll(originalArray.subList(fromNum, fromNum + 600));
                }
                else
                {
                    fromNum = i * 600;
                    cutArray.addAll(originalArray.subList(fromNum, list.size()));
                }
                // The cast holds because cutArray is always created as an ArrayList just above.
                cutListArray.add((ArrayList<QCL_AudioEntry>) cutArray);
            }
        }
        else
        {
            cutListArray.add(list);
        }

        // Chunks go out in order, and the loop stops at the first one that fails. Chunks already
        // sent stay on the server, so a false return can follow a partial save.
        for(ArrayList<QCL_AudioEntry> cutList : cutListArray) {
            try {
                String SongID = "";
                String LinkID = "";
                StringBuilder xmlBuilder = new StringBuilder();
                xmlBuilder.append("<datas>");
                for (int i = 0; i < cutList.size(); i++) {
                    DebugLog.log("setMusicRemotePlaybackList: fileName = " + cutList.get(i).getFileName());
                    SongID = cutList.get(i).getSongID();
                    LinkID = cutList.get(i).getLinkID();
                    xmlBuilder.append("<data><SongID>");
                    xmlBuilder.append("<![CDATA[");
                    // The ids are wrapped in CDATA so that markup characters in them do not break
                    // the XML. An id containing "]]>" would still end the section early.
                    xmlBuilder.append(SongID);
                    xmlBuilder.append("]]>");
                    xmlBuilder.append("</SongID>");

                    xmlBuilder.append("<LinkID>");
                    xmlBuilder.append("<![CDATA[");
                    xmlBuilder.append(LinkID);
                    xmlBuilder.append("]]>");
                    xmlBuilder.append("</LinkID></data>");
                }

                xmlBuilder.append("</datas>");
                String saver = "2";
                // This is a plain string comparison, so versions are ordered by character, not by
                // number. "10.0.0" sorts before "4.0.0".
                if (session.getFirmwareVersion().compareTo("4.0.0") < 0) {
                    saver = "1"; //firmware before 4.0.0 takes savetoserver=1
                }
                // The whole XML is URL-encoded in UTF-8. UnsupportedEncodingException is caught
                // below as code 99.
                String Command = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=save&type=currplaylist&sid=%s&usr_id=%s&savetoserver=%s&postxml=%s",
                        session.getServerHost(), session.getPortInt(), session.getSid(), session.getServerUserID(), saver, URLEncoder.encode(xmlBuilder.toString(), "UTF-8"));
                if (Command != null && !Command.equals("")) {
                    // The encoded URL is split at its first "?": the path becomes the request and
                    // the query becomes the POST body. URLEncoder encodes any "?" inside the XML,
                    // so the payload cannot add an extra split point. The non-null checks below
                    // never fail, since split never returns null elements.
                    String[] cmdArray = Command.split("\\?");
                    String requestCommand = "";
                    String postCommand = "";
                    if (cmdArray[0] != null)
                        requestCommand = cmdArray[0];
                    if (cmdArray[1] != null)
                        postCommand = cmdArray[1];

                    boolean bHTTPS = false;
                    DebugLog.log("Command msg -> " + requestCommand);
                    bHTTPS = session.getSSL().equals("https://");
                    // This overload sends postCommand as a request body, not in the query string,
                    // so long playlists do not have to fit in a URL.
                    String[] result = Command_Execution(requestCommand, postCommand, timeout, Controller, bHTTPS, session.getServer());

                    if (result != null) {
                        DebugLog.log("result[0]: " + result[0]);
                        if (result[0] != null) {
                            if (result[0].contains("QDocRoot")) {
                                QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(result[0].getBytes());
                                String status = xmlParser.getTagValue("status");
                                if (status != null && status.equals("1")) {
                                    isSuccess = true;
                                    if (Controller != null) {
                                        Controller.setErrorCode(81);
                                    }
                                }
                            }
                        }

                        // A response that is not a status-1 QDocRoot sets code 91, replacing any
                        // 81 left by an earlier chunk.
                        if (!isSuccess) {
                            if (Controller != null)
                                Controller.setErrorCode(91);
                        }
                    }
                }
            } catch (UnsupportedEncodingException unEx) {
                DebugLog.log(unEx);
                if (Controller != null) {
                    Controller.setErrorCode(99);
                }
                // A failed chunk resets isSuccess to false, even if earlier chunks had set it to
                // true.
                isSuccess = false;
            } catch (Exception e) {
                DebugLog.log(e);
                if (Controller != null) {
                    Controller.setErrorCode(88);
                }
                isSuccess = false;
            }

            if(!isSuccess)
                break;
        }

        return isSuccess;
    }


    /**
     * This uses the default timeout field. Note that getSystemAuthSID gets Controller and may set
     * its code before the loop runs.
     */
    public boolean musicStationEnable(String akey, String userName, QCL_Server server, QBW_CommandResultController Controller)
    {
        return musicStationEnable(akey, userName, server, Controller, timeout);
    }

    public boolean musicStationEnable(String akey, String userName, QCL_Server server, QBW_CommandResultController Controller, int timeout)
    {
        boolean isEnable = false;
        if(server == null)
        {
            if(Controller != null)
            {
                Controller.setErrorCode(90);
            }
            return false;
        }
        try{
            // One SID, fetched once, is reused for every candidate port.
            String SID = getSystemAuthSID(akey, userName, server, Controller);
            // Each candidate port is tried in map order. The first reply with a non-empty
            // authPassed sets the result and ends the loop. Replies with an empty authPassed set
            // code 89 and move on to the next port.
            for(Map.Entry<String, Integer> entry : getPortCandidate(akey, userName, server).entrySet()) {
                int port = entry.getValue();
                String Command = String.format(Locale.US, "://%s:%d/cgi-bin/application/appRequest.cgi?subfunc=musics&apply=1&chk_Musics=1&MusicsUseSysAccount=1&sid=%s", akey, port, SID);
                DebugLog.log("Command msg -> " + Command);
                String[] result = Command_Execution(Command, timeout, Controller, server.getSSL().equals("1"), server);
                if(result != null)
                {
                    DebugLog.log("result[0]: " + result[0]);
                    if(result[0] != null) {
                        if(result[0].contains("QDocRoot"))
                        {
                            String authPassed = "";
                            XMLGettersSettersAPPRequest getterSetter = new XMLGettersSettersAPPRequest();
                            QCL_SaxXMLParser xmlParser = new QCL_SaxXMLParser(result[0].getBytes(),getterSetter);
                            getterSetter = (XMLGettersSettersAPPRequest)xmlParser.getParseData();
                            authPassed = getterSetter.getAuthPassed();
                            if(!authPassed.equals(""))
                            {
                                // Any non-empty authPassed other than "1" still counts as an
                                // answer. The method records 81 and returns false without trying
                                // more ports.
                                isEnable = authPassed.equals("1");
                                if(Controller != null)
                                {
                                    Controller.setErrorCode(81);
                                }
                                break;
                            }
                            else
                            {
                                if(Controller != null)
                                {
                                    Controller.setErrorCode(89);
                                }
                            }

                        }
                    }
                }
            }
        }catch(Exception e)
        {
            DebugLog.log(e);
            if(Controller != null)
            {
                Controller.setErrorCode(88);
            }
        }
        return isEnable;
    }

    public boolean musicStationEnable2(String akey, String userName, QCL_Server server, QBW_CommandResultController Controller)
    {
        return musicStationEnable2(akey, userName, server, Controller, timeout);
    }

    /**
     * This does the same port walk as musicStationEnable but sends the qpkg apply=3 request for
     * MusicStation. The result is read the same way.
     */
    public boolean musicStationEnable2(String akey, String userName, QCL_Server server, QBW_CommandResultController Controller, int timeout)
    {
        boolean isEnable = false;
        if(server == null)
        {
            if(Controller != null)
            {
                Controller.setErrorCode(90);
            }
            return false;
        }
        try{
            String SID = getSystemAuthSID(akey, userName, server, Controller);
            for(Map.Entry<String, Integer> entry : getPortCandidate(akey, userName, server).entrySet()) {
                int port = entry.getValue();
                // The query starts with "?&", which leaves an empty first parameter before sid.
                String Command = String.format(Locale.US, "://%s:%d/cgi-bin/application/appRequest.cgi?&sid=%s&subfunc=qpkg&apply=3&qname=MusicStation", akey, port, SID);
                DebugLog.log("Command msg -> " + Command);
                String[] result = Command_Execution(Command, timeout, Controller, server.getSSL().equals("1"), server);
                if(result != null)
                {
                    DebugLog.log("result[0]: " + result[0]);
                    if(result[0] != null) {
                        if(result[0].contains("QDocRoot"))
                        {
                            String authPassed = "";
                            XMLGettersSettersAPPRequest getterSetter = new XMLGettersSettersAPPRequest();
                            QCL_SaxXMLParser xmlParser = new QCL_SaxXMLParser(result[0].getBytes(),getterSetter);
                            getterSetter = (XMLGettersSettersAPPRequest)xmlParser.getParseData();
                            authPassed = getterSetter.getAuthPassed();
                            if(!authPassed.equals(""))
                            {
                                isEnable = authPassed.equals("1");
                                if(Controller != null)
                                {
                                    Controller.setErrorCode(81);
                                }
                                break;
                            }
                            else
                            {
                                if(Controller != null)
                                {
                                    Controller.setErrorCode(89);
                                }
                            }

                        }
                    }
                }
            }
        }catch(Exception e)
        {
            DebugLog.log(e);
            if(Controller != null)
            {
                Controller.setErrorCode(88);
            }
        }
        return isEnable;
    }

    public boolean saveID3Info(QCL_Session session, QBW_CommandResultController Controller, String QNAPServerHost, QCL_AudioEntry audioEntry)
    {
        return saveID3Info(session, Controller, QNAPServerHost, audioEntry, timeout);
    }

    public boolean saveID3Info(QCL_Session session, QBW_CommandResultController controller, String songIdList, QCL_AudioEntry audioInfo, int timeoutBase) {
        if (songIdList != null && audioInfo != null) {
            try {
                StringBuilder buffer = new StringBuilder();
                String fileName = audioInfo.getFileName();
                String fileType = audioInfo.getFileType();
                String extension = audioInfo.getExtension();
                String linkID = audioInfo.getLinkID();
                String songID = audioInfo.getSongID();
                String imagePath = audioInfo.getImagePath();
                String audioPlaytime = audioInfo.getAudioPlayTime();
                String title = audioInfo.getTitle();
                String artist = audioInfo.getArtist();
                String album = audioInfo.getAlbum();
                String tracknumber = audioInfo.getTrackNumber();
                String genre = audioInfo.getGenre();
                String year = audioInfo.getYear();
                String favorite = audioInfo.getFavorite();
                audioInfo.getUrl();
                String format_id = audioInfo.getFormatID();
                String mediatype = audioInfo.getMediaType();
                String albumArtist = audioInfo.getAlbumArtist();
                String filePath = audioInfo.getFilePath();
                String disc = audioInfo.getDisc();
                String useCount = audioInfo.getUseCount();
                String rating = audioInfo.getRating();
                buffer.append("<datas>");
                buffer.append("<data>");
                buffer.append("<SongIDList>");
                buffer.append("<![CDATA[").append(songIdList).append("]]>");
                buffer.append("</SongIDList>");
                buffer.append("<FileName>");
                buffer.append("<![CDATA[").append(fileName).append("]]>");
                buffer.append("</FileName>");
                buffer.append("<FileType>");
                buffer.append("<![CDATA[").append(fileType).append("]]>");
                buffer.append("</FileType>");
                buffer.append("<Extension>");
                buffer.append("<![CDATA[").append(extension).append("]]>");
                buffer.append("</Extension>");
                buffer.append("<SongID>");
                buffer.append("<![CDATA[").append(songID).append("]]>");
                buffer.append("</SongID>");
                buffer.append("<LinkID>");
                buffer.append("<![CDATA[").append(linkID).append("]]>");
                buffer.append("</LinkID>");
                buffer.append("<ImagePath>");
                buffer.append("<![CDATA[").append(imagePath).append("]]>");
                buffer.append("</ImagePath>");
                buffer.append("<audio_playtime>");
                buffer.append("<![CDATA[").append(audioPlaytime).append("]]>");
                buffer.append("</audio_playtime>");
                buffer.append("<Title>");
                buffer.append("<![CDATA[").append(title).append("]]>");
                buffer.append("</Title>");
                buffer.append("<Artist>");
                buffer.append("<![CDATA[").append(artist).append("]]>");
                buffer.append("</Artist>");
                buffer.append("<Album>");
                buffer.append("<![CDATA[").append(album).append("]]>");
                buffer.append("</Album>");
                buffer.append("<Albumartist>");
                buffer.append("<![CDATA[").append(albumArtist).append("]]>");
                buffer.append("</Albumartist>");
                buffer.append("<Tracknumber>");
                buffer.append("<![CDATA[").append(tracknumber).append("]]>");
                buffer.append("</Tracknumber>");
                buffer.append("<Disc>");
                buffer.append("<![CDATA[").append(disc).append("]]>");
                buffer.append("</Disc>");
                buffer.append("<Genre>");
                buffer.append("<![CDATA[").append(genre).append("]]>");
                buffer.append("</Genre>");
                buffer.append("<Year>");
                buffer.append("<![CDATA[").append(year).append("]]>");
                buffer.append("</Year>");
                buffer.append("<UseCount>");
                buffer.append("<![CDATA[").append(useCount).append("]]>");
                buffer.append("</UseCount>");
                buffer.append("<favorite>");
                buffer.append("<![CDATA[").append(favorite).append("]]>");
                buffer.append("</favorite>");
                buffer.append("<Rating>");
                buffer.append("<![CDATA[").append(rating).append("]]>");
                buffer.append("</Rating>");
                buffer.append("<Formatid>");
                buffer.append("<![CDATA[").append(format_id).append("]]>");
                buffer.append("</Formatid>");
                buffer.append("<FilePath>");
                buffer.append("<![CDATA[").append(filePath).append("]]>");
                buffer.append("</FilePath>");
                buffer.append("<MediaType>");
                buffer.append("<![CDATA[").append(mediatype).append("]]>");
                buffer.append("</MediaType>");
                buffer.append("</data>");
                buffer.append("</datas>");
                String sURL = URLEncoder.encode(buffer.toString(), "UTF-8");
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=save&type=id3&count=%s&sid=%s&postxml=%s", new Object[]{session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), sURL});
                if (msg == null || msg.equals("")) {
                    return false;
                }
                String[] msgResult = msg.split("\\?");
                String sURL2 = msgResult[0] != null ? msgResult[0] : "";
                String sBodyxml = msgResult[1] != null ? msgResult[1] : "";
                boolean SSLEnable = session.getSSL().equals("https://");
                DebugLog.log("Command msg -> " + sURL2);
                String[] result = Command_Execution(sURL2, sBodyxml, timeoutBase, controller, SSLEnable, session.getServer());
                if (result != null) {
                    DebugLog.log("result[0]: " + result[0]);
                    String resultDoc = result[0];
                    boolean isSendSuccess = false;
                    if (resultDoc != null && resultDoc.contains("QDocRoot")) {
                        String status = new QCL_DocXMLParser(resultDoc.getBytes()).getTagValue("status");
                        isSendSuccess = status != null && status.equals("1");
                        if (isSendSuccess && controller != null) {
                            controller.setErrorCode(81);
                        }
                    }
                    if (!isSendSuccess && controller != null) {
                        controller.setErrorCode(91);
                    }
                    return isSendSuccess;
                }
            } catch (UnsupportedEncodingException e) {
                DebugLog.log(e);
                if (controller != null) {
                    controller.setErrorCode(99);
                }
            } catch (Exception ex) {
                DebugLog.log(ex);
                if (controller != null) {
                    controller.setErrorCode(88);
                }
            }
            return false;
        }
        if (controller != null) {
            controller.setErrorCode(90);
        }
        return false;
    }

    public boolean changeRating(QCL_Session session, QBW_CommandResultController controller, String linkID, String rating, String favorite) {
        return changeRating(session, controller, linkID, rating, favorite, this.timeout);
    }

    public boolean changeRating(QCL_Session session, QBW_CommandResultController controller, String linkID, String rating, String favorite, int timeoutBase) {
        if (linkID != null && rating != null) {
            try {
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=save&type=rating&count=%s&sid=%s&linkid=%s&rating=%s&favorite=%s&mediatype=0", new Object[]{session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), linkID, rating, favorite});
                if (msg == null || msg.equals("")) {
                    return false;
                }
                DebugLog.log("Command msg -> " + msg);
                boolean SSLEnable = session.getSSL().equals("https://");
                String[] result = Command_Execution(msg, timeoutBase, controller, SSLEnable, session.getServer());
                if (result != null) {
                    DebugLog.log("result[0]: " + result[0]);
                    String resultDoc = result[0];
                    boolean isSendSuccess = false;
                    if (resultDoc != null && resultDoc.contains("QDocRoot")) {
                        String status = new QCL_DocXMLParser(resultDoc.getBytes()).getTagValue("status");
                        isSendSuccess = status != null && status.equals("1");
                        if (isSendSuccess && controller != null) {
                            controller.setErrorCode(81);
                        }
                    }
                    if (!isSendSuccess && controller != null) {
                        controller.setErrorCode(91);
                    }
                    return isSendSuccess;
                }
            } catch (Exception e) {
                DebugLog.log(e);
                if (controller != null) {
                    controller.setErrorCode(88);
                }
            }
            return false;
        }
        if (controller != null) {
            controller.setErrorCode(90);
        }
        return false;
    }

    public boolean deleteFile(QCL_Session session, QBW_CommandResultController controller, String linkidList) {
        return deleteFile(session, controller, linkidList, this.timeout);
    }

    public boolean deleteFile(QCL_Session session, QBW_CommandResultController controller, String linkidList, int timeoutBase) {
        if (linkidList != null && !linkidList.equals("")) {
            try {
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=delete&type=file&count=%s&sid=%s&linkidlist=%s", new Object[]{session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), URLEncoder.encode(linkidList, "UTF-8")});
                if (msg == null || msg.equals("")) {
                    return false;
                }
                DebugLog.log("Command msg -> " + msg);
                boolean SSLEnable = session.getSSL().equals("https://");
                String[] result = Command_Execution(msg, timeoutBase, controller, SSLEnable, session.getServer());
                if (result != null) {
                    DebugLog.log("result[0]: " + result[0]);
                    String resultDoc = result[0];
                    boolean isSendSuccess = false;
                    if (resultDoc != null && resultDoc.contains("QDocRoot")) {
                        String status = new QCL_DocXMLParser(resultDoc.getBytes()).getTagValue("status");
                        isSendSuccess = status != null && status.equals("1");
                        if (isSendSuccess && controller != null) {
                            controller.setErrorCode(81);
                        }
                    }
                    if (!isSendSuccess && controller != null) {
                        controller.setErrorCode(91);
                    }
                    return isSendSuccess;
                }
            } catch (Exception e) {
                DebugLog.log(e);
                if (controller != null) {
                    controller.setErrorCode(88);
                }
            }
            return false;
        }
        if (controller != null) {
            controller.setErrorCode(90);
        }
        return false;
    }

    public boolean recoveryFile(QCL_Session session, QBW_CommandResultController controller, String linkidList) {
        return recoveryFile(session, controller, linkidList, this.timeout);
    }

    public boolean recoveryFile(QCL_Session session, QBW_CommandResultController controller, String linkidList, int timeoutBase) {
        if (linkidList != null && !linkidList.equals("")) {
            try {
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=recovery&count=%s&sid=%s&linkidlist=%s", new Object[]{session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), URLEncoder.encode(linkidList, "UTF-8")});
                if (msg == null || msg.equals("")) {
                    return false;
                }
                DebugLog.log("Command msg -> " + msg);
                boolean SSLEnable = session.getSSL().equals("https://");
                String[] result = Command_Execution(msg, timeoutBase, controller, SSLEnable, session.getServer());
                if (result != null) {
                    DebugLog.log("result[0]: " + result[0]);
                    String resultDoc = result[0];
                    boolean isSendSuccess = false;
                    if (resultDoc != null && resultDoc.contains("QDocRoot")) {
                        String status = new QCL_DocXMLParser(resultDoc.getBytes()).getTagValue("status");
                        isSendSuccess = status != null && status.equals("1");
                        if (isSendSuccess && controller != null) {
                            controller.setErrorCode(81);
                        }
                    }
                    if (!isSendSuccess && controller != null) {
                        controller.setErrorCode(91);
                    }
                    return isSendSuccess;
                }
            } catch (Exception e) {
                DebugLog.log(e);
                if (controller != null) {
                    controller.setErrorCode(88);
                }
            }
            return false;
        }
        if (controller != null) {
            controller.setErrorCode(90);
        }
        return false;
    }

    public boolean clearTrashCan(QCL_Session session, QBW_CommandResultController controller, String linkidList) {
        return clearTrashCan(session, controller, linkidList, this.timeout);
    }

    public boolean clearTrashCan(QCL_Session session, QBW_CommandResultController controller, String linkidList, int timeoutBase) {
        if (linkidList != null && !linkidList.equals("")) {
            try {
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=clean&type=file&count=%s&sid=%s&linkidlist=%s", new Object[]{session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), URLEncoder.encode(linkidList, "UTF-8")});
                if (msg == null || msg.equals("")) {
                    return false;
                }
                DebugLog.log("Command msg -> " + msg);
                boolean SSLEnable = session.getSSL().equals("https://");
                String[] result = Command_Execution(msg, timeoutBase, controller, SSLEnable, session.getServer());
                if (result != null) {
                    DebugLog.log("result[0]: " + result[0]);
                    String resultDoc = result[0];
                    boolean isSendSuccess = false;
                    if (resultDoc != null && resultDoc.contains("QDocRoot")) {
                        String status = new QCL_DocXMLParser(resultDoc.getBytes()).getTagValue("status");
                        isSendSuccess = status != null && status.equals("1");
                        if (isSendSuccess && controller != null) {
                            controller.setErrorCode(81);
                        }
                    }
                    if (!isSendSuccess && controller != null) {
                        controller.setErrorCode(91);
                    }
                    return isSendSuccess;
                }
            } catch (Exception e) {
                DebugLog.log(e);
                if (controller != null) {
                    controller.setErrorCode(88);
                }
            }
            return false;
        }
        if (controller != null) {
            controller.setErrorCode(90);
        }
        return false;
    }

    public boolean moveToPrivateCollection(QCL_Session session, QBW_CommandResultController controller, String linkidList) {
        return moveToPrivateCollection(session, controller, linkidList, this.timeout);
    }

    public boolean moveToPrivateCollection(QCL_Session session, QBW_CommandResultController controller, String linkidList, int timeoutBase) {
        if (linkidList == null || linkidList.equals("")) {
            if (controller != null) {
                controller.setErrorCode(90);
            }
            return false;
        }
        // the timeout grows with the length of the id list, one step per 10 characters
        int movingCount = linkidList.length() / 10;
        if (linkidList.length() % 10 > 0) {
            movingCount++;
        }
        try {
            String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=move&type=home&count=%s&sid=%s&linkidlist=%s", new Object[]{session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), URLEncoder.encode(linkidList, "UTF-8")});
            if (msg == null || msg.equals("")) {
                return false;
            }
            DebugLog.log("Command msg -> " + msg);
            boolean SSLEnable = session.getSSL().equals("https://");
            String[] result = Command_Execution(msg, movingCount * timeoutBase, controller, SSLEnable, session.getServer());
            if (result != null) {
                DebugLog.log("result[0]: " + result[0]);
                String resultDoc = result[0];
                boolean isSendSuccess = false;
                if (resultDoc != null && resultDoc.contains("QDocRoot")) {
                    String status = new QCL_DocXMLParser(resultDoc.getBytes()).getTagValue("status");
                    isSendSuccess = status != null && status.equals("1");
                    if (isSendSuccess && controller != null) {
                        controller.setErrorCode(81);
                    }
                }
                if (!isSendSuccess && controller != null) {
                    controller.setErrorCode(91);
                }
                return isSendSuccess;
            } else if (controller == null) {
                return false;
            } else {
                controller.setErrorCode(87);
                return false;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            if (controller != null) {
                controller.setErrorCode(88);
            }
            return false;
        }
    }

    public boolean moveToPublicArea(QCL_Session session, QBW_CommandResultController controller, String linkidList) {
        return moveToPublicArea(session, controller, linkidList, this.timeout);
    }

    public boolean moveToPublicArea(QCL_Session session, QBW_CommandResultController controller, String linkidList, int timeoutBase) {
        if (linkidList == null || linkidList.equals("")) {
            if (controller != null) {
                controller.setErrorCode(90);
            }
            return false;
        }
        // the timeout grows with the length of the id list, one step per 10 characters
        int movingCount = linkidList.length() / 10;
        if (linkidList.length() % 10 > 0) {
            movingCount++;
        }
        try {
            String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=move&type=multimedia&count=%s&sid=%s&linkidlist=%s", new Object[]{session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), URLEncoder.encode(linkidList, "UTF-8")});
            if (msg == null || msg.equals("")) {
                return false;
            }
            DebugLog.log("Command msg -> " + msg);
            boolean SSLEnable = session.getSSL().equals("https://");
            String[] result = Command_Execution(msg, movingCount * timeoutBase, controller, SSLEnable, session.getServer());
            if (result != null) {
                DebugLog.log("result[0]: " + result[0]);
                String resultDoc = result[0];
                boolean isSendSuccess = false;
                if (resultDoc != null && resultDoc.contains("QDocRoot")) {
                    String status = new QCL_DocXMLParser(resultDoc.getBytes()).getTagValue("status");
                    isSendSuccess = status != null && status.equals("1");
                    if (isSendSuccess && controller != null) {
                        controller.setErrorCode(81);
                    }
                }
                if (!isSendSuccess && controller != null) {
                    controller.setErrorCode(91);
                }
                return isSendSuccess;
            } else if (controller == null) {
                return false;
            } else {
                controller.setErrorCode(87);
                return false;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            if (controller != null) {
                controller.setErrorCode(88);
            }
            return false;
        }
    }

    private QTSHttpMusicAPIResult getSystemAuthLoginInfo(String loginHost, String hostPort, QCL_Server server, QBW_CommandResultController errorController) {
        if (server == null) {
            if (errorController != null) {
                errorController.setErrorCode(90);
            }
            return null;
        }
        QTSHttpMusicAPIResult result = null;
        try {
            String account = server.getUsername();
            String account2 = replaceBlank(URLEncoder.encode(account, "UTF-8"));
            Base64 base64 = new Base64();
            String password;
            try {
                password = new String(base64.encode(server.getPassword().getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                DebugLog.log(e);
                password = "";
            }
            String loginInfo = loginHost != null && !loginHost.equals("") ? loginHost : server.getHost();
            String[] loginResult = null;
            // try each candidate port until one answers with a login document
            Iterator<Map.Entry<String, Integer>> it = getPortCandidate(loginHost, hostPort, server).entrySet().iterator();
            while (it.hasNext()) {
                int port = it.next().getValue().intValue();
                String sURL = String.format(Locale.US, "://%s:%d/cgi-bin/authLogin.cgi?user=%s&pwd=%s&service=1", new Object[]{loginInfo, port, account2, password});
                // the password is left out of the log
                DebugLog.log("Command msg -> " + String.format(Locale.US, "://%s:%d/cgi-bin/authLogin.cgi?user=%s&service=1", new Object[]{loginInfo, port, account2}));
                boolean SSLEnable = server.getSSL().equals("1");
                String[] result2 = Command_Execution(sURL, this.timeout, errorController, SSLEnable, server);
                if (result2 != null) {
                    DebugLog.log("result[0]: " + result2[0]);
                    if (result2[0] != null) {
                        if (result2[0].contains("QDocRoot")) {
                            result = new QTSHttpMusicAPIResult();
                            loginResult = result2;
                            break;
                        }
                        if (errorController != null) {
                            errorController.setErrorCode(91);
                        }
                    }
                }
            }
            if (result == null) {
                return null;
            }
            XMLGettersSettersAuthLogin gsd = new XMLGettersSettersAuthLogin();
            XMLGettersSettersAuthLogin parseData = (XMLGettersSettersAuthLogin) new QCL_SaxXMLParser(loginResult[0].getBytes(), gsd).getParseData();
            SystemAuthLoginResultInfo resultData = new SystemAuthLoginResultInfo();
            String version = parseData.getVersion();
            String build = parseData.getBuild();
            String webPort = parseData.getWebPort();
            String webSSLPort = parseData.getWebSSLPort();
            String systemPort = parseData.getSystemPort();
            String systemSSLPort = parseData.getSystemSSLPort();
            String msv2WebEnabled = parseData.getMsv2WebEnabled();
            String msv2WebSSLEnabled = parseData.getMsv2WebSSLEnabled();
            String multimediaEnabled = parseData.getMultimediaEnabled();
            String webEnable = parseData.getWebEnable();
            String webSSLEnable = parseData.getWebSSLEnable();
            String musicStationEnable = parseData.getMusicStationEnable();
            String authPassed = parseData.getAuthPassed();
            String authSid = parseData.getAuthSid();
            String isAdmin = parseData.getIsAdmin();
            String errorValue = parseData.getErrorValue();
            String modelName = parseData.getModelName();
            String internalModelName = parseData.getInternalModelName();
            String displayModelName = parseData.getDisplayModelName();
            String deviceModelName = parseData.getDeviceModelName();
            String platform = parseData.getPlatform();
            resultData.setVersion(version);
            resultData.setBuild(build);
            resultData.setWebPort(webPort);
            resultData.setWebSSLPort(webSSLPort);
            resultData.setSystemPort(systemPort);
            resultData.setSystemSSLPort(systemSSLPort);
            resultData.setMsv2WebEnabled(msv2WebEnabled);
            resultData.setMsv2WebSSLEnabled(msv2WebSSLEnabled);
            resultData.setMultimediaEnabled(multimediaEnabled);
            resultData.setWebEnable(webEnable);
            resultData.setWebSSLEnable(webSSLEnable);
            resultData.setMusicStationEnable(musicStationEnable);
            resultData.setAuthPassed(authPassed);
            resultData.setAuthSid(authSid);
            resultData.setIsAdmin(isAdmin);
            resultData.setErrorValue(errorValue);
            resultData.setModelName(modelName);
            resultData.setInternalModelName(internalModelName);
            resultData.setDisplayModelName(displayModelName);
            resultData.setDeviceModelName(deviceModelName);
            resultData.setPlatform(platform);
            result.setResultData(resultData);
            if (errorController != null) {
                errorController.setErrorCode(81);
            }
            return result;
        } catch (Exception e3) {
            DebugLog.log(e3);
            if (errorController != null) {
                errorController.setErrorCode(88);
            }
        }
        return result;
    }

    public boolean isSystemAdmin(String host, String sslString, QCL_Server server, QBW_CommandResultController checker) {
        String urlString = "";
        String xmlResponseContent = "";
        String urlHost = "";
        String authLoginUrl = "";
        boolean adminAccount = false;
        XMLGettersSettersAuthLogin xmlGettersSettersAuthLogin = null;
        String response[] = null;
        String encodedPWD = "";
        try {
            if (server.getUsername().equalsIgnoreCase("admin")) {
                adminAccount = true;
            } else {

                String password = server.getPassword();
                Base64 base64 = new Base64();
                try {
                    encodedPWD = new String(base64.encode(password.getBytes("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    DebugLog.log(e);
                }

                urlHost = server.getHost();

                if (host != null && !host.equals("")) {
                    urlHost = host;
                }

                Iterator it = getPortCandidate(host, sslString, server).entrySet().iterator();
                while (it.hasNext()) {
                    HashMap.Entry pair = (HashMap.Entry) it.next();
                    int serverPort = Integer.valueOf(pair.getValue().toString()).intValue();
                    authLoginUrl = String.format(Locale.US, "://%s:%d/cgi-bin/authLogin.cgi?user=%s&pwd=%s&service=1", urlHost, serverPort, server.getUsername(), encodedPWD);
                    urlString = authLoginUrl;

                    DebugLog.log("Command msg -> " + urlString.replace("pwd=" + encodedPWD, "pwd=******"));
                    boolean ssl = false;
                    if (server.getSSL().equals("1")) {
                        ssl = true;
                    }

                    response = Command_Execution(urlString, timeout, checker, ssl, server);
                    if (response != null) {
                        DebugLog.log("result[0]: " + response[0]);
                        if (response[0] != null && response[0].contains("QDocRoot")) {
                            xmlGettersSettersAuthLogin = new XMLGettersSettersAuthLogin();
                            QCL_SaxXMLParser<XMLGettersSettersAuthLogin> authLoginQCL_SaxXMLParser = new QCL_SaxXMLParser<XMLGettersSettersAuthLogin>(response[0].getBytes(), xmlGettersSettersAuthLogin);
                            xmlGettersSettersAuthLogin = authLoginQCL_SaxXMLParser.getParseData();
                            xmlResponseContent = xmlGettersSettersAuthLogin.getIsAdmin();
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        if (xmlResponseContent != null && xmlResponseContent.equals("1")) {
            adminAccount = true;
        }
        return adminAccount;
    }

    public boolean isWebServiceEnable(String host, String sslString, QCL_Server server, QBW_CommandResultController checker) {
        boolean returnResult = true;

        try {
            QTSHttpMusicAPIResult systemAuthLoginInfo = getSystemAuthLoginInfo(host, sslString, server, checker);
            if (systemAuthLoginInfo != null) {
                if (server.isSSL()) {
                    if ((((SystemAuthLoginResultInfo) systemAuthLoginInfo.getResultData()).getWebSSLEnable().equals("1"))) {
                        returnResult = true;
                    } else {
                        returnResult = false;
                    }
                } else {
                    if ((((SystemAuthLoginResultInfo) systemAuthLoginInfo.getResultData()).getVersion().compareToIgnoreCase("4.1.0") >= 0) ? (((SystemAuthLoginResultInfo) systemAuthLoginInfo.getResultData()).getWebEnable()).equals("1") : (((SystemAuthLoginResultInfo) systemAuthLoginInfo.getResultData()).getMsv2WebEnabled()).equals("1")) {
                        returnResult = true;
                    } else {
                        returnResult = false;
                    }

                }
            } else {
                String serverVersionUrl = String.format(Locale.US, "://%s:%d/musicstation/api/as_login_api.php?", host, Integer.valueOf(sslString).intValue());
                String urlString = serverVersionUrl;

                DebugLog.log("Command msg -> " + urlString);
                boolean ssl = false;
                if (server.getSSL().equals("1")) {
                    ssl = true;
                }

                String response[] = Command_Execution(urlString, timeout, checker, ssl, server);
                if (response != null) {
                    DebugLog.log("result[0]: " + response[0]);
                }
                if ((checker.getErrorCode() == 97) && (checker.getNetworkStatusCode() == HttpURLConnection.HTTP_NOT_FOUND)) {
                    returnResult = false;
                }
            }

            if (!returnResult) {
                checker.setNetworkStatusCode(HttpURLConnection.HTTP_NOT_FOUND);
            } else {
                checker.setNetworkStatusCode(HttpURLConnection.HTTP_OK);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return returnResult;
    }

    public boolean webServerEnable(String host, String sslString, QCL_Server server, QBW_CommandResultController checker) {
        return webServerEnable(host, sslString, server, checker, timeout);
    }

    public boolean webServerEnable(String host, String sslString, QCL_Server server, QBW_CommandResultController checker, int timeout) {
        String urlString = "";
        String xmlResponseContent = "";

        try {
            String SID = getSystemAuthSID(host, sslString, server, checker);
            String webPort = "80";
            String webSSLPort = "8081";
            // Use the web ports reported by the system login when available
            QTSHttpMusicAPIResult systemAuthLoginInfo = getSystemAuthLoginInfo(host, sslString, server, checker);
            if (systemAuthLoginInfo != null && systemAuthLoginInfo.getResultData() != null) {
                webPort = ((SystemAuthLoginResultInfo) systemAuthLoginInfo.getResultData()).getWebPort();
                webSSLPort = ((SystemAuthLoginResultInfo) systemAuthLoginInfo.getResultData()).getWebSSLPort();
            }

            Iterator it = getPortCandidate(host, sslString, server).entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry pair = (HashMap.Entry) it.next();
                int serverPort = Integer.valueOf(pair.getValue().toString()).intValue();
                String webServerEnableUrl = String.format(Locale.US, "://%s:%d/cgi-bin/net/networkRequest.cgi?subfunc=web_srv&apply=1&chk_webserver=1&txt_webserver=%s&chk_webserver_ssl=1&txt_sslport=%s&sid=%s", host, serverPort, webPort, webSSLPort, SID);
                urlString = webServerEnableUrl;

                DebugLog.log("Command msg -> " + urlString);
                boolean ssl = false;
                if (server.getSSL().equals("1")) {
                    ssl = true;
                }

                String response[] = Command_Execution(urlString, timeout, checker, ssl, server);
                if (response != null) {
                    DebugLog.log("result[0]: " + response[0]);
                    if (response[0] != null) {
                        if (response[0].contains("QDocRoot")) {

                            XMLGettersSettersNetworkRequest xmlGettersSettersNetworkRequest = new XMLGettersSettersNetworkRequest();
                            QCL_SaxXMLParser<XMLGettersSettersNetworkRequest> networkRequestQCL_SaxXMLParser = new QCL_SaxXMLParser<XMLGettersSettersNetworkRequest>(response[0].getBytes(), xmlGettersSettersNetworkRequest);
                            xmlGettersSettersNetworkRequest = networkRequestQCL_SaxXMLParser.getParseData();
                            xmlResponseContent = xmlGettersSettersNetworkRequest.getAuthPassed();
                            if (xmlResponseContent.equals("1")) {
                                server.setWebPort(webPort);
                                server.setWebSSLPort(webSSLPort);
                                if (ssl) {
                                    server.setPort(webSSLPort);
                                } else {
                                    server.setPort(webPort);
                                }
                                if (checker != null) {
                                    checker.setErrorCode(81);
                                }
                                return true;
                            }
                        } else {
                            if (checker != null) {
                                checker.setErrorCode(91);
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            if (checker != null) {
                checker.setErrorCode(88);
            }
        }
        return false;
    }


    private int getSystemPort(String host, String sslString, QCL_Server server) {
        int serverPort = Integer.parseInt(server.getSystemPort());
        if (server.isSSL()) {
            serverPort = Integer.parseInt(server.getSystemSSLPort());
        }

        if (host.equalsIgnoreCase("127.0.0.1")) {
            serverPort = Integer.parseInt(sslString);
        } else if (host.equalsIgnoreCase(server.getMycloudnas()) ||
                host.equalsIgnoreCase(server.getDDNS()) ||
                host.equalsIgnoreCase(server.getExternalIP())
                ) {
            if (server.isSSL()) {
                if (server.getExternalHttpsPort() > 0) {
                    serverPort = server.getExternalHttpsPort();
                }
            } else {
                if (server.getExternalHttpPort() > 0) {
                    serverPort = server.getExternalHttpPort();
                }
            }
        } else {
            if (server.isSSL()) {
                if (server.getInternalHttpsPort() > 0) {
                    serverPort = server.getInternalHttpsPort();
                }
            } else {
                if (server.getInternalHttpPort() > 0) {
                    serverPort = server.getInternalHttpPort();
                }
            }

        }
        return serverPort;
    }

    private String getSystemAuthSID(String host, String sslString, QCL_Server server, QBW_CommandResultController checker) {
        String xmlRespondData = "";
        String systemSID = null;
        String authLoginUrl = "";
        String urlString = "";

        ResultControllerInfo info = null;

        try {
            synchronized (serverUidToResultControllerInfoMap) {
                info = serverUidToResultControllerInfoMap.get(server.getUniqueID());
                if (info == null) {
                    DebugLog.log("info is null");
                    info = new ResultControllerInfo();
                    info.setServer(server);
                    serverUidToResultControllerInfoMap.put(server.getUniqueID(), info);
                }
            }

            int intervalPeriod = 0;
            boolean needLogin = true;
            if (info.getServer().equals(server) && !info.getSystemSID().equals("")) {
                if (info.getVerfiedPeriod() < 0) {
                    needLogin = true;
                } else {
                    intervalPeriod = (int) ((SystemClock.uptimeMillis() - info.getVerfiedPeriod()) / 1000F);
                    if (intervalPeriod > 10 * 60) {
                        needLogin = true;
                    } else {
                        needLogin = false;
                    }
                }
            }


            if (!needLogin) {
                if (checker != null) {
                    checker.setErrorCode(81);
                }
                return info.getSystemSID();
            }

            String password = server.getPassword();
            Base64 base64 = new Base64();
            String encodedPWD = "";
            try {
                encodedPWD = new String(base64.encode(password.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                DebugLog.log(e);
            }

            boolean sidFound = false;
            Iterator it = getPortCandidate(host, sslString, server).entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry pair = (HashMap.Entry) it.next();
                int serverPort = Integer.valueOf(pair.getValue().toString()).intValue();
                authLoginUrl = String.format(
                        Locale.US,
                        "://%s:%d/cgi-bin/authLogin.cgi?user=%s&pwd=%s&service=1",
                        host,
                        serverPort,
                        server.getUsername(),
                        encodedPWD);
                urlString = authLoginUrl;

                DebugLog.log("Command msg -> " + urlString.replace("pwd=" + encodedPWD, "pwd=******"));
                boolean ssl = false;
                if (server.getSSL().equals("1")) {
                    ssl = true;
                }

                String response[] = Command_Execution(urlString, timeout, checker, ssl, server);
                if (response != null) {
                    DebugLog.log("result[0]: " + response[0]);

                    if (response[0] != null && response[0].contains("QDocRoot")) {

                        XMLGettersSettersAuthLogin xMLParser_getSID = new XMLGettersSettersAuthLogin();
                        QCL_SaxXMLParser<XMLGettersSettersAuthLogin> authLoginQCL_SaxXMLParser = new QCL_SaxXMLParser<XMLGettersSettersAuthLogin>(response[0].getBytes(), xMLParser_getSID);
                        xMLParser_getSID = authLoginQCL_SaxXMLParser.getParseData();
                        xmlRespondData = xMLParser_getSID.getAuthSid();
                        systemSID = xmlRespondData;
                        sidFound = true;
                        break;
                    }
                }
            }


            // Only cache the SID when a login response was parsed
            if (sidFound) {
                if (info != null) {
                    info.setSystemSID(systemSID);
                }
                info.setVerfiedPeriod(SystemClock.uptimeMillis());

                if (checker != null) {
                    checker.setErrorCode(81);
                }
                return systemSID;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            if (checker != null) {
                checker.setErrorCode(88);
            }
        }

        DebugLog.log("getSystemAuthSID: " + systemSID);
        return systemSID;
    }

    //Zone Function =================================================
    private QTSHttpMusicAPIResult getAsLocalPlaybackInfo(String url, QCL_Session session, QBW_CommandResultController checker, int timeout) {
        if (session == null || url == null) {
            if (checker != null) {
                checker.setErrorCode(90);
            }
            return null;
        }
        QTSHttpMusicAPIResult returnResultData = null;
        String urlString = url;
        try {
            DebugLog.log("Command msg -> " + urlString);
            boolean ssl = false;
            if (session.getSSL().equals("https://")) {
                ssl = true;
            }
            String response[] = Command_Execution(urlString, timeout, checker, ssl, session.getServer());
            if (response != null) {
                DebugLog.log("result[0]: " + response[0]);
                if (response[0] != null) {
                    returnResultData = new QTSHttpMusicAPIResult();
                    Map<String, String> hashMap = new HashMap<String, String>();
                    if (response[0].contains("QDocRoot")) {
                        XMLGettersSettersAsLocalPlayback xmlGettersSettersAsLocalPlayback = new XMLGettersSettersAsLocalPlayback();
                        QCL_SaxXMLParser<XMLGettersSettersAsLocalPlayback> asLocalPlaybackQCL_SaxXMLParser = new QCL_SaxXMLParser<XMLGettersSettersAsLocalPlayback>(response[0].getBytes(), xmlGettersSettersAsLocalPlayback);
                        xmlGettersSettersAsLocalPlayback = asLocalPlaybackQCL_SaxXMLParser.getParseData();

                        String status;
                        String action;
                        String volume;
                        String sourcePath;
                        String filePath;
                        String lastPlayedTime = "0";
                        String checkSoundEnable;
                        String nextMusic;
                        String repeatMode;
                        String pauseTime;
                        String totalTime = "0";
                        String errorCode;

                        status = xmlGettersSettersAsLocalPlayback.getStatus();
                        action = xmlGettersSettersAsLocalPlayback.getAction();
                        volume = xmlGettersSettersAsLocalPlayback.getVolume();
                        sourcePath = xmlGettersSettersAsLocalPlayback.getSourcePath();
                        filePath = xmlGettersSettersAsLocalPlayback.getFilePath();
                        if (xmlGettersSettersAsLocalPlayback.getLastPlayedTime().equals("")) {
                            lastPlayedTime = "0";
                        } else {
                            lastPlayedTime = xmlGettersSettersAsLocalPlayback.getLastPlayedTime();
                        }
                        checkSoundEnable = xmlGettersSettersAsLocalPlayback.getCheckSoundEnable();
                        nextMusic = xmlGettersSettersAsLocalPlayback.getNextMusic();
                        repeatMode = xmlGettersSettersAsLocalPlayback.getRepeatMode();
                        if (xmlGettersSettersAsLocalPlayback.getPauseTime().equals("")) {
                            pauseTime = "0";
                        } else {
                            pauseTime = xmlGettersSettersAsLocalPlayback.getPauseTime();
                        }
                        if (xmlGettersSettersAsLocalPlayback.getTotalTime().equals("")) {
                            totalTime = "0";
                        } else {
                            totalTime = xmlGettersSettersAsLocalPlayback.getTotalTime();
                        }
                        errorCode = xmlGettersSettersAsLocalPlayback.getErrorCode();

                        hashMap.put("status", status);
                        hashMap.put("action", action);
                        hashMap.put("volume", volume);
                        hashMap.put("sourcepath", sourcePath);
                        hashMap.put("filepath", filePath);
                        hashMap.put("lastplayedtime", lastPlayedTime);
                        hashMap.put("checksoundenable", checkSoundEnable);
                        hashMap.put("nextmusic", nextMusic);
                        hashMap.put("repeatmode", repeatMode);
                        hashMap.put("pausetime", pauseTime);
                        hashMap.put("totaltime", totalTime);
                        hashMap.put("errorcode", errorCode);

                        returnResultData.setResultData(hashMap);
                        if (checker != null) {
                            checker.setErrorCode(81);
                        }
                    } else {
                        returnResultData.setResultData(response[0]);
                        if (checker != null) {
                            checker.setErrorCode(91);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            if (checker != null) {
                checker.setErrorCode(88);
            }
        }

        return returnResultData;
    }

    public QTSHttpMusicAPIResult getMusicRemotePlaybackStatus(QCL_Session session, QBW_CommandResultController checker) {
        return getMusicRemotePlaybackStatus(session, null, checker, timeout);
    }

    public QTSHttpMusicAPIResult getMusicRemotePlaybackStatus(QCL_Session session, String deviceId, QBW_CommandResultController checker) {
        return getMusicRemotePlaybackStatus(session, deviceId, checker, timeout);
    }

    public QTSHttpMusicAPIResult getMusicRemotePlaybackStatus(QCL_Session session, String deviceId, QBW_CommandResultController checker, int timeout) {
        String url = String.format(Locale.US, "://%s:%d/musicstation/api/as_localplayback.php?a=checkplaystatus&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());
        if (deviceId != null && !deviceId.equals("")) {
            url += "&did=" + (deviceId);
        }
        return getAsLocalPlaybackInfo(url, session, checker, timeout);
    }

    public QTSHttpMusicAPIResult musicRemotePlay(QCL_Session session, QBW_CommandResultController checker, QCL_MusicRemotePlaybackStatus playbackStatus) {
        return musicRemotePlay(session, null, checker, playbackStatus, timeout);
    }

    public QTSHttpMusicAPIResult musicRemotePlay(QCL_Session session, String deviceId, QBW_CommandResultController checker, QCL_MusicRemotePlaybackStatus playbackStatus) {
        return musicRemotePlay(session, deviceId, checker, playbackStatus, timeout);
    }

    public QTSHttpMusicAPIResult musicRemotePlay(QCL_Session session, String deviceId, QBW_CommandResultController checker, QCL_MusicRemotePlaybackStatus playbackStatus, int timeout) {
        if (playbackStatus == null) {
            if (checker != null) {
                checker.setErrorCode(90);
            }
            return null;
        }

        String time = String.valueOf(playbackStatus.getLastPlayedTime());
        String filePath = playbackStatus.getSourcePath();
        String volume = String.valueOf(playbackStatus.getVolume());
        String repeatMode = String.valueOf(playbackStatus.getRepeatMode());
        String url = String.format(Locale.US, "://%s:%d/musicstation/api/as_localplayback.php?a=play&p=&sid=%s&t=%s&v=%s&f=%s&ss=0&usr_id=%s&repeat=%s", session.getServerHost(), session.getPortInt(), session.getSid(), time, volume, filePath, session.getServerUserID(), repeatMode);

        if (deviceId != null && !deviceId.equals("")) {
            url += "&did=" + (deviceId);
        }
        return getAsLocalPlaybackInfo(url, session, checker, timeout);
    }

    public QTSHttpMusicAPIResult musicRemoteStop(QCL_Session session, QBW_CommandResultController checker) {
        return musicRemoteStop(session, null, checker, timeout);
    }

    public QTSHttpMusicAPIResult musicRemoteStop(QCL_Session session, String deviceId, QBW_CommandResultController checker) {
        return musicRemoteStop(session, deviceId, checker, timeout);
    }

    public QTSHttpMusicAPIResult musicRemoteStop(QCL_Session session, String deviceId, QBW_CommandResultController checker, int timeout) {
        String url = String.format(Locale.US, "://%s:%d/musicstation/api/as_localplayback.php?a=stop&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());

        if (deviceId != null && !deviceId.equals("")) {
            url += "&did=" + (deviceId);
        }
        return getAsLocalPlaybackInfo(url, session, checker, timeout);
    }


    public QTSHttpMusicAPIResult setMusicRemoteVolume(QCL_Session session, QBW_CommandResultController checker, int value) {
        return setMusicRemoteVolume(session, null, checker, value, timeout);
    }

    public QTSHttpMusicAPIResult setMusicRemoteVolume(QCL_Session session, String deviceId, QBW_CommandResultController checker, int value) {
        return setMusicRemoteVolume(session, deviceId, checker, value, timeout);
    }

    public QTSHttpMusicAPIResult setMusicRemoteVolume(QCL_Session session, String deviceId, QBW_CommandResultController checker, int value, int timeout) {
        String url = String.format(Locale.US, "://%s:%d/musicstation/api/as_localplayback.php?a=setvolume&sid=%s&v=%s", session.getServerHost(), session.getPortInt(), session.getSid(), String.valueOf(value));

        if (deviceId != null && !deviceId.equals("")) {
            url += "&did=" + (deviceId);
        }
        return getAsLocalPlaybackInfo(url, session, checker, timeout);
    }


    public QTSHttpMusicAPIResult setMusicRemoteRepeatMode(QCL_Session session, QBW_CommandResultController checker, int repeat) {
        return setMusicRemoteRepeatMode(session, null, checker, repeat, timeout);
    }

    public QTSHttpMusicAPIResult setMusicRemoteRepeatMode(QCL_Session session, String deviceId, QBW_CommandResultController checker, int repeat) {
        return setMusicRemoteRepeatMode(session, deviceId, checker, repeat, timeout);
    }

    public QTSHttpMusicAPIResult setMusicRemoteRepeatMode(QCL_Session session, String deviceId, QBW_CommandResultController checker, int repeat, int timeout) {
        String url = String.format(Locale.US, "://%s:%d/musicstation/api/as_localplayback.php?a=setrepeatmode&sid=%s&repeat=%s", session.getServerHost(), session.getPortInt(), session.getSid(), repeat);

        if (deviceId != null && !deviceId.equals("")) {
            url += "&did=" + (deviceId);
        }
        return getAsLocalPlaybackInfo(url, session, checker, timeout);
    }

    public boolean canPublicPlaylistManager() {
        return canPublicPlaylistManager;
    }

    public QTSHttpMusicAPIResult getNASMac0Info(String host, String sslString, QCL_Server server, QBW_CommandResultController checker) {
        QTSHttpMusicAPIResult result = new QTSHttpMusicAPIResult();
        String urlString = "";
        String systemPort = sslString;


        if (server == null || host == null || systemPort == null) {
            if (checker != null) {
                checker.setErrorCode(90);
            }
            return result;
        }

        try {
            QTSHttpMusicAPIResult systemAuthLoginResult = getSystemAuthLoginInfo(host, sslString, server, checker);
            if (systemAuthLoginResult == null) {
                return result;
            }
            String authId = ((SystemAuthLoginResultInfo) systemAuthLoginResult.getResultData()).getAuthSid();
            if (authId == null || authId.equals("")) {
                return result;
            }
            String macAddressUrl;
            Iterator it = getPortCandidate(host, sslString, server).entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry pair = (HashMap.Entry) it.next();
                int serverPort = Integer.valueOf(pair.getValue().toString()).intValue();
                macAddressUrl = String.format(Locale.US, "://%s:%d/cgi-bin/sys/sysRequest.cgi?subfunc=net_setting&count=%s&sid=%s", host, serverPort, getMathRandom(), authId);
                urlString = macAddressUrl;

                DebugLog.log("Command msg -> " + urlString);
                boolean ssl = false;
                if (server.getSSL().equals("1")) {
                    ssl = true;
                }
                String response[] = Command_Execution(urlString, timeout, checker, ssl, server);
                if (response != null) {
                    DebugLog.log("result[0]: " + response[0]);
                    if (response[0] != null) {
                        if (response[0].contains("QDocRoot")) {
                            QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(response[0].getBytes());
                            result.setResultData(xmlParser.parser("macAddress"));
                            if (checker != null) {
                                checker.setErrorCode(81);
                            }
                        } else {
                            result.setResultData("");
                            if (checker != null) {
                                checker.setErrorCode(91);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            DebugLog.log(e);
            if (checker != null) {
                checker.setErrorCode(88);
            }
        }
        return result;
    }

    public QTSHttpMusicAPIResult getSystemAuthInfo(String host, String sslString, QCL_Server server, QBW_CommandResultController checker) {
        if (server == null || host == null || sslString == null) {
            if (checker != null) {
                checker.setErrorCode(90);
            }
            return null;
        }

        QTSHttpMusicAPIResult returnResultData = null;

        try {
            returnResultData = getSystemAuthLoginInfo(host, sslString, server, checker);
            if (returnResultData != null) {
                if (checker != null) {
                    checker.setErrorCode(81);
                }
            } else {
                returnResultData = null;
            }

        } catch (Exception e) {
            DebugLog.log(e);
            if (checker != null) {
                checker.setErrorCode(88);
            }
        }

        return returnResultData;
    }

    /**
     * Asks the server to end the session. Returns true only when the reply is a QDocRoot document
     * whose status is "1". A null session sets code 90, a non-XML reply sets 91, and any exception
     * sets 88.
     */
    public boolean logout(QCL_Session session, QBW_CommandResultController controller){
        boolean result = false;

        if(session==null){
            if(controller!=null){
                controller.setErrorCode(90);
            }
            return result;
        }

        try{
            String host = session.getServerHost();
            int port = session.getPortInt();
            String sid = session.getSid();

            String Command_Str = String.format(Locale.US, "://%s:%d/musicstation/api/as_login_api.php?act=logout&sid=%s",
                    host,
                    port,
                    sid);

            // the query holds the session id, so only the path is logged
            DebugLog.log("Command msg -> "+Command_Str.split("\\?")[0]);

            String[] resultdata;

            boolean isSSL = session.getSSL().equals("https://");

            resultdata = Command_Execution(Command_Str, timeout, controller, isSSL, session.getServer());

            // A null reply leaves the result false and sets no error code here, so the controller
            // keeps whatever Command_Execution recorded.
            if(resultdata!=null){
                DebugLog.log("result[0]: "+resultdata[0]);
                if(resultdata[0]!=null) {
                    if (resultdata[0].contains("QDocRoot")) {
                        XMLGettersSettersAsLogin data = new XMLGettersSettersAsLogin();

                        QCL_SaxXMLParser xmlParser = new QCL_SaxXMLParser(resultdata[0].getBytes(), data);

                        XMLGettersSettersAsLogin parseData = (XMLGettersSettersAsLogin)xmlParser.getParseData();

                        // Login replies report success as "1". The renderer list calls below
                        // report success as "0".
                        if(parseData.getStatus().equals("1")){
                            result = true;

                            if(controller!=null){
                                controller.setErrorCode(81);
                            }
                        }
                    } else {
                        if (controller != null) {
                            controller.setErrorCode(91);
                        }
                    }
                }
            }
        }catch (Exception e){
            DebugLog.log(e);
            if(controller!=null){
                controller.setErrorCode(88);
            }
        }

        return result;
    }

    /**
     * Checks whether the session id is still accepted. Any QDocRoot reply counts as valid unless
     * its error code is "NOTLOGIN" or "98", or its message is "Not Login". A reply with no error
     * markers is therefore treated as logged in.
     */
    public boolean verifySIDValid(QCL_Session session, QBW_CommandResultController controller){
        boolean result = false;

        if(session==null){
            if(controller!=null){
                controller.setErrorCode(90);
            }
            return result;
        }

        try{
            String host = session.getServerHost();
            int port = session.getPortInt();
            String sid = session.getSid();

            String Command_Str = String.format(Locale.US, "://%s:%d/musicstation/api/as_localplayback.php?act=checkstatus&sid=%s",
                    host,
                    port,
                    sid);

            // the query holds the session id, so only the path is logged
            DebugLog.log("Command msg -> "+Command_Str.split("\\?")[0]);

            String[] resultdata;

            boolean isSSL = session.getSSL().equals("https://");

            resultdata = Command_Execution(Command_Str, timeout, controller, isSSL, session.getServer());

            if(resultdata!=null){
                DebugLog.log("result[0]: "+resultdata[0]);
                if(resultdata[0]!=null) {
                    if (resultdata[0].contains("QDocRoot")) {
                        XMLGettersSettersAsLocalPlayback data = new XMLGettersSettersAsLocalPlayback();

                        QCL_SaxXMLParser xmlParser = new QCL_SaxXMLParser(resultdata[0].getBytes(), data);

                        XMLGettersSettersAsLocalPlayback parseData = (XMLGettersSettersAsLocalPlayback)xmlParser.getParseData();

                        // The three checks are alternatives. Matching any one of them marks the
                        // sid as expired without setting an error code.
                        if(parseData.getErrorCode().equalsIgnoreCase("NOTLOGIN")||
                                parseData.getErrorCode().equalsIgnoreCase("98")||
                                parseData.getErrorMsg().equalsIgnoreCase("Not Login")){
                            result = false;
                        }else{
                            result = true;

                            if(controller!=null){
                                controller.setErrorCode(81);
                            }
                        }
                    } else {
                        if (controller != null) {
                            controller.setErrorCode(91);
                        }
                    }
                }
            }
        }catch (Exception e){
            DebugLog.log(e);
            if(controller!=null){
                controller.setErrorCode(88);
            }
        }

        return result;
    }

    /**
     * Logs in with the given credentials and copies version and port data into mServerInfo.
     * Returns true whenever all three arguments are non-null, even when the login call returns
     * null and nothing is updated.
     */
    public boolean updateServerInfo(QCL_Server mServerInfo, String loginName, String password, QBW_CommandResultController controller){

        boolean result = false;
        if(mServerInfo!=null && loginName!=null && password!=null){

            // The cast below assumes the login result always carries a SystemAuthLoginResultInfo.
            // Any other type throws ClassCastException, which nothing in this method catches.
            QTSHttpMusicAPIResult loginRet = getSystemAuthLoginInfo(loginName, password, mServerInfo, controller);
            if(loginRet!=null){
                String version = ((SystemAuthLoginResultInfo)loginRet.getResultData()).getVersion();
                String system_port = ((SystemAuthLoginResultInfo)loginRet.getResultData()).getSystemPort();
                String system_sslport = ((SystemAuthLoginResultInfo)loginRet.getResultData()).getSystemSSLPort();
                String web_port = ((SystemAuthLoginResultInfo)loginRet.getResultData()).getWebPort();
                String web_sslport = ((SystemAuthLoginResultInfo)loginRet.getResultData()).getWebSSLPort();

                //set to mServerInfo first
                if(version!=null && !version.equals("")){
                    mServerInfo.setFWversoin(version);
                }
                if(system_port!=null && !system_port.equals("")){
                    mServerInfo.setSystemPort(system_port);
                }
                if(system_sslport!=null && !system_sslport.equals("")){
                    mServerInfo.setSystemSSLPort(system_sslport);
                }
                if(web_port!=null && !web_port.equals("")){
                    mServerInfo.setWebPort(web_port);
                }
                if(web_sslport!=null && !web_sslport.equals("")){
                    mServerInfo.setWebSSLPort(web_sslport);
                }

                // reset the port by firmware version and SSL
                if(version!=null) {
                    // This is a plain string comparison, not a numeric version comparison. For
                    // example, "4.3.6" sorts after "4.0.0", so firmware from 4.0.0 on uses the
                    // system ports and older firmware uses the web ports. The SSL flag then picks
                    // the secure or plain port.
                    if (version.compareToIgnoreCase("4.0.0") >= 0) {
                        if (mServerInfo.isSSL()) {
                            if (system_sslport != null && !system_sslport.equals("")) {
                                mServerInfo.setPort(system_sslport);
                            }
                        } else {
                            if (system_port != null && !system_port.equals("")) {
                                mServerInfo.setPort(system_port);
                            }
                        }

                    } else if (version.compareToIgnoreCase("4.0.0") < 0) {
                        if (mServerInfo.isSSL()) {
                            if (web_sslport != null && !web_sslport.equals("")) {
                                mServerInfo.setPort(web_sslport);
                            }
                        } else {
                            if (web_port != null && !web_port.equals("")) {
                                mServerInfo.setPort(web_port);
                            }
                        }
                    }
                }
            }

            result = true;
        }else{
            if(controller!=null){
                controller.setErrorCode(90);
            }
            return result;
        }

        return result;
    }


    /**
     * Lists renderers on the server's local audio outputs, using the shared default timeout.
     */
    public QTSHttpMusicAPIResult getNasAudioOutputList(QCL_Session session, QBW_CommandResultController controller){
        return getNasAudioOutputList(session, controller, timeout);
    }

    /**
     * Sets exactly one error code on every path. The result object is created as soon as the reply
     * is XML, so a non-null result can still come with code 89 and an empty renderer list.
     */
    public QTSHttpMusicAPIResult getNasAudioOutputList(QCL_Session session, QBW_CommandResultController controller, int timeout){

        QTSHttpMusicAPIResult result = null;
        if(session==null){
            if(controller!=null){
                controller.setErrorCode(90);
            }
            return result;
        }

        // start command execution
        String[] resultdata;
        int error_code;

        try{
            String host = session.getServerHost();
            int port = session.getPortInt();
            String sid = session.getSid();

            String Command_Str = String.format(Locale.US, "://%s:%d/musicstation/api/dmc.php?a=listRenderers&count=%s&sid=%s",
                    host,
                    port,
                    getMathRandom(),
                    sid);

            // "l=local" is the only difference from getDmcRenderList, which sends "l=remote".
            Command_Str = Command_Str +"&l=local";
            // the query holds the session id, so only the path is logged
            DebugLog.log("Command msg -> "+Command_Str.split("\\?")[0]);

            boolean isSSL = session.getSSL().equals("https://");

            resultdata = Command_Execution(Command_Str, timeout, controller, isSSL, session.getServer());

            if(resultdata!=null){
                DebugLog.log("result[0]: "+resultdata[0]);

                // A reply that is null, or that lacks the QDocRoot marker, is not parsed. A null
                // text gives 91 and a null array gives 87.
                if(resultdata[0]!=null && resultdata[0].contains("QDocRoot")){
                    error_code = 81;

                    result = new QTSHttpMusicAPIResult();

                    XMLGettersSettersListRenders data = new XMLGettersSettersListRenders();

                    QCL_SaxXMLParser xmlParser = new QCL_SaxXMLParser(resultdata[0].getBytes(), data);

                    XMLGettersSettersListRenders parseData = (XMLGettersSettersListRenders)xmlParser.getParseData();

                    if(parseData.getStatus().equals("0")){
                        result.renderDeviceCount = parseData.getDeviceCount();
                        result.renderDeviceList.addAll(parseData.getDeviceList());

                        error_code = 81;
                    }else{
                        error_code = 89;
                    }
                }else{
                    error_code = 91;
                }
            }else{
                error_code = 87;
            }
        }catch (Exception e){
            DebugLog.log(e);
            error_code = 88;
        }
        if(controller!=null){
            controller.setErrorCode(error_code);
        }

        return result;
    }

    /**
     * Lists remote renderers; otherwise this behaves the same as getNasAudioOutputList.
     */
    public QTSHttpMusicAPIResult getDmcRenderList(QCL_Session session, QBW_CommandResultController controller){
        return getDmcRenderList(session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getDmcRenderList(QCL_Session session, QBW_CommandResultController controller, int timeout){

        QTSHttpMusicAPIResult result = null;
        if(session==null){
            if(controller!=null){
                controller.setErrorCode(90);
            }
            return result;
        }

        // start command execution
        String[] resultdata;
        int error_code;

        try{
            String host = session.getServerHost();
            int port = session.getPortInt();
            String sid = session.getSid();

            String Command_Str = String.format(Locale.US, "://%s:%d/musicstation/api/dmc.php?a=listRenderers&count=%s&sid=%s",
                    host,
                    port,
                    getMathRandom(),
                    sid);

            Command_Str = Command_Str +"&l=remote";
            // the query holds the session id, so only the path is logged
            DebugLog.log("Command msg -> "+Command_Str.split("\\?")[0]);

            boolean isSSL = session.getSSL().equals("https://");

            resultdata = Command_Execution(Command_Str, timeout, controller, isSSL, session.getServer());

            if(resultdata!=null){
                DebugLog.log("result[0]: "+resultdata[0]);

                if(resultdata[0]!=null && resultdata[0].contains("QDocRoot")){
                    error_code = 81;

                    result = new QTSHttpMusicAPIResult();

                    XMLGettersSettersListRenders data = new XMLGettersSettersListRenders();

                    QCL_SaxXMLParser xmlParser = new QCL_SaxXMLParser(resultdata[0].getBytes(), data);

                    XMLGettersSettersListRenders parseData = (XMLGettersSettersListRenders)xmlParser.getParseData();

                    if(parseData.getStatus().equals("0")){
                        result.renderDeviceCount = parseData.getDeviceCount();
                        result.renderDeviceList.addAll(parseData.getDeviceList());

                        error_code = 81;
                    }else{
                        error_code = 89;
                    }
                }else{
                    error_code = 91;
                }
            }else{
                error_code = 87;
            }
        }catch (Exception e){
            DebugLog.log(e);
            error_code = 88;
        }
        if(controller!=null){
            controller.setErrorCode(error_code);
        }

        return result;
    }

    //http://[nas
    //IP]/musicstation/api/mediatool_api.php?act=save&count=[count]&sid=[
    //sid]&did=[did]&postxml=[xmlstring]&savetoserver=4&type=currplaylist
    public boolean setDmcPlaybackList(QCL_Session session, QBW_CommandResultController controller, ArrayList<QCL_AudioEntry> audioEntryList, String ipAddress){
        return setDmcPlaybackList(session, controller, audioEntryList, ipAddress, timeout);
    }

    /**
     * Saves audioEntryList as the current playlist of the device ipAddress. Large lists are sent
     * in chunks, and the method returns true only if every chunk is accepted. An empty list still
     * sends one request with an empty <datas> element.
     */
    public boolean setDmcPlaybackList(QCL_Session session, QBW_CommandResultController controller, ArrayList<QCL_AudioEntry> audioEntryList, String ipAddress, int timeout) {
        boolean result = false;
        if(session==null || audioEntryList==null){
            if(controller!=null){
                controller.setErrorCode(90);
            }
            return result;
        }

        // 80 stays as the code only when a chunk gets a null reply. The method then returns false
        // and stops.
        int error_code = 80;

        // split max playback list
        int maxListSize = 600;
        ArrayList<ArrayList<QCL_AudioEntry>> splitList = new ArrayList<>();
        // Chunks hold at most maxListSize entries. For example, 1250 entries give 1250/600 = 2
        // with a remainder of 50, so there are 3 chunks of 600, 600 and 50. A list of exactly 600
        // is sent as-is.
        if(audioEntryList.size()>maxListSize){
            int splitSize = audioEntryList.size()/maxListSize;
            if(audioEntryList.size()%maxListSize>0){
                splitSize ++ ;
            }

            ArrayList<QCL_AudioEntry> tmpList = new ArrayList<>();
            // Slices are taken from a copy and copied again into new lists, so later changes to
            // the caller's list do not affect chunks already built.
            tmpList.addAll(audioEntryList);
            for(int i=0; i<splitSize; i++){
                ArrayList<QCL_AudioEntry> subList = new ArrayList<>();
                if(i<splitSize-1){
                    subList.addAll(tmpList.subList(i*maxListSize, (i+1)*maxListSize));
                }else{
                    subList.addAll(tmpList.subList(i*maxListSize, tmpList.size()));
                }
                splitList.add(subList);
            }
        }else{
            splitList.add(audioEntryList);
        }

        try {
            // Chunks go out in order. Each one is a separate save request, so when a later chunk
            // fails, the earlier chunks have already reached the server.
            for(ArrayList<QCL_AudioEntry> audioEntry : splitList){
                StringBuilder sb = new StringBuilder();

                sb.append("<datas>");//Main contain entry
                for(int i = 0; i < audioEntry.size(); ++i)
                {
                    String filename     = audioEntry.get(i).getFileName();
                    String fileType     = audioEntry.get(i).getFileType();
                    String extension    = audioEntry.get(i).getExtension();
                    String linkID       = audioEntry.get(i).getLinkID();
                    String songID       = audioEntry.get(i).getSongID();
                    String imagePath    = audioEntry.get(i).getImagePath();
                    String audioPlaytime = audioEntry.get(i).getAudioPlayTime();
                    String trackName    = audioEntry.get(i).getTitle();

                    String artistName   = audioEntry.get(i).getArtist();
                    String albumName    = audioEntry.get(i).getAlbum();
                    String trackNum     = audioEntry.get(i).getTrackNumber();
                    String genreName    = audioEntry.get(i).getGenre();
                    String year         = audioEntry.get(i).getYear();
                    String favorite     = audioEntry.get(i).getFavorite();
                    String url          = audioEntry.get(i).getUrl();
                    String formatid     = audioEntry.get(i).getFormatID();
                    String mediaType    = audioEntry.get(i).getMediaType();
                    String albumartist  = audioEntry.get(i).getAlbumArtist();
                    String FilePath     = audioEntry.get(i).getFilePath();

                    //Start record data
                    sb.append("<data>");//start
                    // Every field is wrapped in CDATA, so characters such as & and < in titles
                    // need no escaping. A null field is written as the text "null".
                    sb.append("<FileName>");//filename
                    sb.append("<![CDATA[");
                    sb.append(filename);
                    sb.append("]]>");
                    sb.append("</FileName>");

                    sb.append("<FileType>");//fileType
                    sb.append("<![CDATA[");
                    sb.append(fileType);
                    sb.append("]]>");
                    sb.append("</FileType>");

                    sb.append("<Extension>");//extension
                    sb.append("<![CDATA[");
                    sb.append(extension);
                    sb.append("]]>");
                    sb.append("</Extension>");

                    sb.append("<SongID>");;//songID
                    sb.append("<![CDATA[");
                    sb.append(songID);
                    sb.append("]]>");
                    sb.append("</SongID>");

                    sb.append("<LinkID>");//linkID
                    sb.append("<![CDATA[");
                    sb.append(linkID);
                    sb.append("]]>");
                    sb.append("</LinkID>");

                    sb.append("<ImagePath>");//album cover
                    sb.append("<![CDATA[");
                    sb.append(imagePath);
                    sb.append("]]>");
                    sb.append("</ImagePath>");

                    sb.append("<audio_playtime>");//Audio_play time
                    sb.append("<![CDATA[");
                    sb.append(audioPlaytime);
                    sb.append("]]>");
                    sb.append("</audio_playtime>");

                    sb.append("<Title>");//Audio track name
                    sb.append("<![CDATA[");
                    sb.append(trackName);
                    sb.append("]]>");
                    sb.append("</Title>");

                    sb.append("<Artist>");
                    sb.append("<![CDATA[");
                    sb.append(artistName);
                    sb.append("]]>");
                    sb.append("</Artist>");

                    sb.append("<Album>");
                    sb.append("<![CDATA[");
                    sb.append(albumName);
                    sb.append("]]>");
                    sb.append("</Album>");

                    sb.append("<Albumartist>");
                    sb.append("<![CDATA[");
                    sb.append(albumartist);
                    sb.append("]]>");
                    sb.append("</Albumartist>");

                    sb.append("<Tracknumber>");
                    sb.append("<![CDATA[");
                    sb.append(trackNum);
                    sb.append("]]>");
                    sb.append("</Tracknumber>");

                    sb.append("<Genre>");
                    sb.append("<![CDATA[");
                    sb.append(genreName);
                    sb.append("]]>");
                    sb.append("</Genre>");

                    sb.append("<Year>");
                    sb.append("<![CDATA[");
                    sb.append(year);
                    sb.append("]]>");
                    sb.append("</Year>");

                    sb.append("<favorite>");
                    sb.append("<![CDATA[");
                    sb.append(favorite);
                    sb.append("]]>");
                    sb.append("</favorite>");

                    sb.append("<Formatid>");
                    sb.append("<![CDATA[");
                    sb.append(formatid);
                    sb.append("]]>");
                    sb.append("</Formatid>");

                    sb.append("<FilePath>");
                    sb.append("<![CDATA[");
                    sb.append(FilePath);
                    sb.append("]]>");
                    sb.append("</FilePath>");

                    sb.append("<url>");
                    sb.append("<![CDATA[");
                    sb.append(url);
                    sb.append("]]>");
                    sb.append("</url>");

                    sb.append("<MediaType>");
                    sb.append("<![CDATA[");
                    sb.append(mediaType);
                    sb.append("]]>");
                    sb.append("</MediaType>");

                    sb.append("</data>");//end
                }
                sb.append("</datas>");

                String host = session.getServerHost();
                int port = session.getPortInt();
                String sid = session.getSid();

                // After URL encoding the XML contains no literal '?', so the split below finds
                // only the '?' that follows the path. That yields the path and the whole query
                // string.
                String postXmlStr = URLEncoder.encode(sb.toString(), "UTF-8");
                String Command_Str = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=save&count=%s&sid=%s&did=%s&postxml=%s&savetoserver=4&type=currplaylist",
                        host,
                        port,
                        getMathRandom(),
                        sid,
                        URLEncoder.encode(ipAddress, "UTF-8"),
                        postXmlStr);

                if(Command_Str!=null && !Command_Str.equals("")){

                    // The query is sent as the POST body rather than in the URL, because the
                    // encoded playlist can be very long.
                    String[] commandData = Command_Str.split("\\?");

                    String cmd = "";
                    String postBody = "";

                    if(commandData[0]!=null){
                        cmd = commandData[0];
                    }
                    if(commandData[1]!=null){
                        postBody = commandData[1];
                    }
                    DebugLog.log("Command msg -> "+cmd);

                    boolean isSSL = session.getSSL().equals("https://");

                    if(timeout<0){
                        timeout = 60000;
                    }
                    String[] resultData = Command_Execution(cmd, postBody, timeout, controller, isSSL, session.getServer());

                    if(resultData!=null){
                        DebugLog.log("result[0]: "+resultData[0]);

                        if(resultData[0]!=null && resultData[0].contains("QDocRoot")){
                            QCL_DocXMLParser docParser = new QCL_DocXMLParser(resultData[0].getBytes());
                            String status = docParser.getTagValue("status");

                            if(status!=null && status.equals("1")){
                                result = true;
                                error_code = 81;
                            }
                        }
                        // A QDocRoot reply without status "1" and a non-XML reply both map to 91.
                        if(!result){
                            error_code = 91;
                        }
                    }

                }
                // The code is set after each chunk, so the controller ends up holding the code of
                // the last chunk attempted.
                if(controller!=null){
                    controller.setErrorCode(error_code);
                }
                // Stops at the first rejected chunk, so later chunks are not sent.
                if(!result){
                    break;
                }

            }
        }catch (UnsupportedEncodingException urie){
            DebugLog.log(urie);
            error_code = 99;
            result = false;
            if(controller!=null){
                controller.setErrorCode(error_code);
            }
        }catch (Exception e){
            DebugLog.log(e);
            error_code = 88;
            result = false;
            if(controller!=null){
                controller.setErrorCode(error_code);
            }
        }

        return result;
    }


    public QTSHttpMusicAPIResult getDlnaPlaybackList(QCL_Session session, QBW_CommandResultController controller, String dlnaUdn){
        return getDlnaPlaybackList(session, controller, dlnaUdn, timeout);
    }

    /**
     * Fetches the now-playing list of the renderer dlnaUdn. A null session and an empty UDN both
     * set code 90.
     */
    public QTSHttpMusicAPIResult getDlnaPlaybackList(QCL_Session session, QBW_CommandResultController controller, String dlnaUdn, int timeout){

        QTSHttpMusicAPIResult result = null;

        if(session==null) {
            if (controller != null) {
                controller.setErrorCode(90);
            }
            return result;
        }
        if(dlnaUdn==null || dlnaUdn.equals("")){
            if(controller!=null){
                controller.setErrorCode(90);
            }
            return result;
        }


        int error_code;
        try{

            String source = "dlna";

            //start command execution
            String host = session.getServerHost();
            int port = session.getPortInt();
            String sid = session.getSid();

            String Command_Str = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=list&count=%s&sid=%s&did=%s&source=%s&type=nowplaying",
                    host,
                    port,
                    getMathRandom(),
                    sid,
                    URLEncoder.encode(dlnaUdn, "UTF-8"),
                    source);

            // getMediaList sets its own error code. That is why the code 80 below means "leave the
            // controller alone", not success.
            result = getMediaList(Command_Str, session, controller, timeout);
            // The firmware check uses the same string ordering as updateServerInfo. Only the first
            // entry's FilePath decides whether the whole list is dropped.
            if(result!=null && session.getFirmwareVersion().compareTo("4.0.0") < 0){
                //only in old version: drop the list when it points into /share/HDA_DATA
                HashMap[] objListMap = (HashMap[])((HashMap) result.getResultData()).get("GetFileList");
                if(objListMap.length>0){
                    String fileName = (String)objListMap[0].get("FilePath");
                    if(fileName.contains("/share/HDA_DATA")){
                        result = null;
                    }
                }

            }
            error_code = 80;

        }catch (UnsupportedEncodingException bee){
            DebugLog.log(bee);
            error_code = 88;
        }

        // The controller is written here only when URL encoding of the UDN fails.
        if(controller!=null && error_code != 80){
            controller.setErrorCode(error_code);
        }

        return result;
    }

    /**
     * AirPlay devices use the same request as DLNA devices, including source=dlna. Only the device
     * id differs.
     */
    public QTSHttpMusicAPIResult getAirplayPlaybackList(QCL_Session session, QBW_CommandResultController controller, String airplayUdn){
        return getDlnaPlaybackList(session, controller, airplayUdn, timeout);
    }

    /*
     * Builds Music Station HTTP commands for list and DMC player control, runs them, and reports an
     * outcome code through the controller. Overloads without a timeout use the field value -1.
     */

    /**
     * Get airplay playback list.
     *
     * @param session    The session.
     * @param controller The controller.
     * @param deviceId   The device id.
     * @param timeout    Timeout.
     * @return File data list.
     */
    public QTSHttpMusicAPIResult getAirplayPlaybackList(QCL_Session session, QBW_CommandResultController controller, String deviceId, int timeout) {
        // The code starts at 90 and stays there when session or deviceId is missing or deviceId is
        // empty.
        int errorCode = 90;
        QTSHttpMusicAPIResult result = null;
        if (session != null && deviceId != null && deviceId.equals("") == false) {
            // The URL starts at "://" with no scheme. Command_Execution is given the SSL flag and
            // server separately. The count parameter carries getMathRandom(), so each request URL
            // differs.
            String format = "://" +"%s" + ":" + "%d" + "/musicstation/api/medialist_api.php" + "?act=list&count=%s&sid=%s&did=%s&source=%s&type=nowplaying";
            String command = "";
            try {
                // Only deviceId is URL-encoded. The host, port, sid and the literal source
                // "airplay" are inserted as they are.
                command = String.format(Locale.US, format, session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"), "airplay");
                result = getMediaList(command, session, controller, timeout);
                // Below firmware 4.0.0, a list that points into /share/HDA_DATA is discarded
                if (result != null && session.getFirmwareVersion().compareTo("4.0.0") < 0) {
                    // These unchecked casts assume getMediaList stored a HashMap under
                    // "GetFileList" holding an array of string maps. Any other shape throws
                    // ClassCastException out of this method.
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) result.getResultData();
                    HashMap<String, String>[] filelist = (HashMap<String, String>[]) hashMap.get("GetFileList");
                    // Only the first entry's FilePath is tested. An empty list is kept as is, and
                    // an entry without FilePath would throw a NullPointerException, which the
                    // UnsupportedEncodingException handler does not catch.
                    if (filelist.length > 0 && filelist[0].get("FilePath").contains("/share/HDA_DATA")) {
                        result = null;
                    }
                }
                // 80 is set here even when the list was discarded above, so a null result can come
                // with code 80.
                errorCode = 80;
            } catch (UnsupportedEncodingException ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }
        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    //DMC area
    public QTSHttpMusicAPIResult getDmcPlayerStatus(QCL_Session session, QBW_CommandResultController controller, String deviceId){
        return getDmcPlayerStatus(session, controller, deviceId, timeout);
    }

    /**
     * Fetches the DMC player status. The result is non-null only if the reply contains "QDocRoot",
     * even when the parsed status is not "0".
     */
    public QTSHttpMusicAPIResult getDmcPlayerStatus(QCL_Session session, QBW_CommandResultController controller, String deviceId, int timeout) {
        int errorCode = 90;
        QTSHttpMusicAPIResult result = null;
        if (session != null && deviceId != null && deviceId.equals("") == false) {
            String command = "";
            try {
                command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=getPlayerStatus&count=%s&sid=%s&d=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"));

                // The session id is masked before logging, for example "sid=abc&d=1" is logged as
                // "sid=***&d=1".
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());
                // The code is set to 91 as soon as the call returns. It changes only if a
                // "QDocRoot" reply is parsed, to 81 for status "0" and 89 otherwise.
                errorCode = 91;
                if(result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        result = new QTSHttpMusicAPIResult();
                        QCL_SaxXMLParser parser = new QCL_SaxXMLParser(result_str[0].getBytes(), new XMLGettersSettersDmcPlayerStatus());
                        XMLGettersSettersDmcPlayerStatus xmlGettersSettersDmcPlayerStatus = (XMLGettersSettersDmcPlayerStatus) parser.getParseData();
                        // If the parser leaves status null, this throws and is reported as 88 by
                        // the catch below.
                        if (xmlGettersSettersDmcPlayerStatus.getStatus().equals("0")) {
                            result.dmcPlayerStatus = xmlGettersSettersDmcPlayerStatus.getDmcPlayerStatus();
                            errorCode = 81;
                        } else {
                            errorCode = 89;
                        }
                    }
                }
            }  catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcPlayNowPlaying(QCL_Session session, QBW_CommandResultController controller, String deviceId, String fileId, QtsMusicStationDefineValue.PlayMode repeatMode, int offset, int volume){
        return setDmcPlayNowPlaying(session, controller, deviceId, fileId, repeatMode, offset, volume, timeout);
    }

    /**
     * Starts playback of a now-playing file with repeat mode, start offset and volume. It returns
     * true only on a "QDocRoot" reply whose status tag is "0".
     */
    public boolean setDmcPlayNowPlaying(QCL_Session session, QBW_CommandResultController controller, String deviceId, String fileId, QtsMusicStationDefineValue.PlayMode repeatMode, int offset, int volume, int timeout) {
        int errorCode = 80;
        boolean result = false;
        // Both deviceId and fileId must be non-empty. Otherwise no request is made, the code is 90
        // and the method returns false.
        if (session != null && deviceId != null && deviceId.equals("") == false && fileId != null && fileId.equals("") == false) {
            // The play mode is turned into its request text before the URL is built.
            String repeatModeStr = getPlayMode(repeatMode);

            try {
                // fileId, offset and volume go into the URL unencoded. Only deviceId is
                // URL-encoded.
                String command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=playNowplaying&count=%s&sid=%s&d=%s&f=%s&r=%s&s=%s&v=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"), fileId, repeatModeStr, offset, volume);
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                // A negative timeout, including the class default of -1, is replaced with 60000 ms
                // for this call only. The other DMC calls pass a negative timeout through to
                // Command_Execution unchanged.
                if (timeout < 0 )
                    timeout = 60000;
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    // Unlike the other DMC calls, result_str[0] is not null-checked here, so a
                    // null first element throws and is caught below, which reports 88 rather than
                    // 91.
                    if (result_str[0].contains("QDocRoot")) {
                        String tagValue = new QCL_DocXMLParser(result_str[0].getBytes()).getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    // Any returned reply that is not a success, whether it lacks "QDocRoot" or has
                    // a status other than "0", gives 91. A null reply keeps the starting code 80.
                    if (!result)
                        errorCode = 91;
                }
            }  catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    /**
     * This overload forwards to setDmcPlayNowPlaying with the class timeout, so it has the same
     * fileId requirement and the 60000 ms fallback.
     */
    public boolean setDmcPlay(QCL_Session session, QBW_CommandResultController controller, String deviceId, String fileId, QtsMusicStationDefineValue.PlayMode repeatMode, int offset, int volume){
        return setDmcPlayNowPlaying(session, controller, deviceId, fileId, repeatMode, offset, volume, timeout);
    }

    public boolean setDmcPlay(QCL_Session session, QBW_CommandResultController controller, String deviceId){
        return setDmcPlay(session, controller, deviceId, timeout);
    }

    /**
     * Sends a plain play command to the device. The outcome codes are the same as in the other DMC
     * setters: 90 bad arguments, 81 success, 91 a reply without success, 88 exception, and 80 when
     * no reply came back.
     */
    public boolean setDmcPlay(QCL_Session session, QBW_CommandResultController controller, String deviceId, int timeout) {
        int errorCode = 80;
        boolean result = false;
        if (session != null && deviceId != null && deviceId.equals("") == false) {
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=play&count=%s&sid=%s&d=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"));
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                // A null reply leaves the code at 80 with a false result, which differs from 91
                // for a failed reply.
                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcStop(QCL_Session session, QBW_CommandResultController controller, String deviceId){
        return setDmcStop(session, controller, deviceId, timeout);
    }

    /**
     * Same request and outcome pattern as setDmcPlay, with action "stop".
     */
    public boolean setDmcStop(QCL_Session session, QBW_CommandResultController controller, String deviceId, int timeout) {
        int errorCode = 80;
        boolean result = false;
        if (session != null && deviceId != null && !deviceId.equals("") ) {
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" + "%d" + "/musicstation/api/dmc.php" + "?a=stop&count=%s&sid=%s&d=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"));
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcPause(QCL_Session session, QBW_CommandResultController controller, String deviceId){
        return setDmcPause(session, controller, deviceId, timeout);
    }

    /**
     * Same request and outcome pattern as setDmcPlay, with action "pause".
     */
    public boolean setDmcPause(QCL_Session session, QBW_CommandResultController controller, String deviceId, int timeout) {
        int errorCode = 80;
        boolean result = false;

        if (session != null && deviceId != null && !deviceId.equals("") ) {
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" + "%d" + "/musicstation/api/dmc.php" + "?a=pause&count=%s&sid=%s&d=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"));
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcNext(QCL_Session session, QBW_CommandResultController controller, String deviceId){
        return setDmcNext(session, controller, deviceId, timeout);
    }

    /**
     * Same request and outcome pattern as setDmcPlay, with action "next".
     */
    public boolean setDmcNext(QCL_Session session, QBW_CommandResultController controller, String deviceId, int timeout) {
        int errorCode = 80;
        boolean result = false;
        if (session != null && deviceId != null && deviceId.equals("") == false) {
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=next&count=%s&sid=%s&d=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"));
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcPrevious(QCL_Session session, QBW_CommandResultController controller, String deviceId){
        return setDmcPrevious(session, controller, deviceId, timeout);
    }

    /**
     * Same request and outcome pattern as setDmcPlay, with action "prev".
     */
    public boolean setDmcPrevious(QCL_Session session, QBW_CommandResultController controller, String deviceId, int timeout) {
        int errorCode = 80;
        boolean result = false;
        if (session != null && deviceId != null && deviceId.equals("") == false) {
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=prev&count=%s&sid=%s&d=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"));
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcSeek(QCL_Session session, QBW_CommandResultController controller, String deviceId, int seek){
        return setDmcSeek(session, controller, deviceId, seek, timeout);
    }

    /**
     * Seeks the device to a position passed as s. The outcome codes follow setDmcPlay.
     */
    public boolean setDmcSeek(QCL_Session session, QBW_CommandResultController controller, String deviceId, int seek, int timeout) {
        int errorCode = 80;
        boolean result = false;
        // Negative seek positions are sent as 0, so -5 becomes s=0. This clamp runs before the
        // argument check, so it applies even when the request is then skipped.
        if (seek < 0)
            seek = 0;
        if (session != null && deviceId != null && deviceId.equals("") == false) {
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=seek&count=%s&sid=%s&d=%s&s=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"), seek);
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcJump(QCL_Session session, QBW_CommandResultController controller, String deviceId, int offset){
        return setDmcJump(session, controller, deviceId, offset, timeout);
    }

    /**
     * Jumps to the entry at offset, sent as o with no range check. The outcome codes follow
     * setDmcPlay.
     */
    public boolean setDmcJump(QCL_Session session, QBW_CommandResultController controller, String deviceId, int offset, int timeout) {
        int errorCode = 80;
        boolean result = false;
        if (session != null && deviceId != null && deviceId.equals("") == false) {
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=jump&count=%s&sid=%s&d=%s&o=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"), offset);
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcRepeatMode(QCL_Session session, QBW_CommandResultController controller, String deviceId, int repeatMode){
        return setDmcRepeatMode(session, controller, deviceId, repeatMode, timeout);
    }

    /**
     * The code starts at 90 and becomes 80 only once the arguments pass the check below.
     */
    public boolean setDmcRepeatMode(QCL_Session session, QBW_CommandResultController controller, String deviceId, int repeatMode, int timeout) {
        int errorCode = 90;
        boolean result = false;

        // Only repeat modes 1 to 3 are sent. Anything else skips the request, keeps error code 90
        // and returns false.
        if (session != null && deviceId != null && !deviceId.equals("") && repeatMode >= 1 && repeatMode <= 3 ) {
            errorCode = 80;
            // Within the range checked above, repeatMode is never 0 or less here.
            if (repeatMode <= 0)
                repeatMode = 1;
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=setRepeatMode&count=%s&sid=%s&d=%s&r=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"), repeatMode);
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcVolume(QCL_Session session, QBW_CommandResultController controller, String deviceId, int volume){
        return setDmcVolume(session, controller, deviceId, volume, timeout);
    }

    /**
     * The code starts at 90 and becomes 80 only once the arguments pass the check below.
     */
    public boolean setDmcVolume(QCL_Session session, QBW_CommandResultController controller, String deviceId, int volume, int timeout) {
        int errorCode = 90;
        boolean result = false;

        // Only volumes from 0 to 100 inclusive are sent. Anything else skips the request, keeps
        // error code 90 and returns false.
        if (session != null && deviceId != null && !deviceId.equals("") && (volume >=0) && (volume <= 100) ) {
            errorCode = 80;
            // Within the range checked above, volume already lies between 0 and 100.
            if (volume < 0)
                volume = 0;
            else if (volume > 100)
                volume = 100;
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=setVolume&count=%s&sid=%s&d=%s&v=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"), volume);
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    /**
     * Uses the class timeout of -1.
     */
    public QTSHttpMusicAPIResult getDmcPlayersList(QCL_Session session, QBW_CommandResultController controller) {
        return getDmcPlayersList(session, controller, timeout);
    }

    // Queries Music Station and the NAS over HTTP, parses the XML or JSON replies, and reports
    // the outcome through an error code on the controller.

    public QTSHttpMusicAPIResult getDmcPlayersList(QCL_Session session, QBW_CommandResultController controller, int timeout) {
        QTSHttpMusicAPIResult result = null;
        int code = 81;
        if (session == null) {
            code = 90;
            if (controller != null) {
                controller.setErrorCode(code);
            }
            return result;
        }
        try {
            StringBuilder commandMsg = new StringBuilder();
            // The count parameter takes a fresh value from getMathRandom on each call. The string
            // starts at "://", so Command_Execution is given the scheme separately through the SSL
            // flag.
            commandMsg.append(String.format(Locale.US, "://%s:%d/musicstation/api/dmc.php?a=listPlayers&count=%s&sid=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid()));
            DebugLog.log("Command msg -> " + commandMsg.toString());
            String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, session.getSSL().equals("https://"), session.getServer());
            if (result_str != null) {
                DebugLog.log("result[0]: " + result_str[0]);
                if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                    // The result object is created before the status check, so a reply with a
                    // failing status still returns a non-null, empty result alongside code 89.
                    result = new QTSHttpMusicAPIResult();
                    XMLGettersSettersDmcPlayersList myXMLGettersSetters = new XMLGettersSettersDmcPlayersList();
                    QCL_SaxXMLParser myXMLParser = new QCL_SaxXMLParser(result_str[0].getBytes(), myXMLGettersSetters);
                    myXMLGettersSetters = (XMLGettersSettersDmcPlayersList) myXMLParser.getParseData();
                    // The DMC player API signals success with status "0", while the Bluetooth API
                    // calls below use "1". Keep these apart when copying a parse block from one to
                    // the other.
                    if (myXMLGettersSetters.getStatus().equals("0")) {
                        result.dmcPlayerCount = myXMLGettersSetters.getPlayerCount();
                        result.dmcPlayersList = myXMLGettersSetters.getPlayersList();
                        code = 81;
                    } else {
                        code = 89;
                    }

                } else {
                    code = 91;
                }
            } else {
                // Here a null reply is reported as 91, while the Bluetooth calls report the same
                // case as 87.
                code = 91;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
        }
        if (controller != null) {
            controller.setErrorCode(code);
        }
        return result;
    }

    public boolean setDmcPlayMode(QCL_Session session, String playerid, QtsMusicStationDefineValue.PlayMode mode, QBW_CommandResultController controller) {
        return setDmcPlayMode(session, playerid, mode, controller, timeout);
    }

    public boolean setDmcPlayMode(QCL_Session session, String playerid, QtsMusicStationDefineValue.PlayMode mode, QBW_CommandResultController controller, int timeout) {
        int code = 80;
        boolean result = false;
        // An empty player id counts as missing and is rejected with 90 before any request is sent.
        if (session == null || playerid == null || playerid.equals("")) {
            code = 90;
            if (controller != null)
                controller.setErrorCode(code);
            return result;
        }
        String playMode = getPlayMode(mode);

        try {
            StringBuilder commandMsg = new StringBuilder();
            commandMsg.append(String.format(Locale.US, "://%s:%d/musicstation/api/dmc.php?a=setPlayMode&count=%s&sid=%s&d=%s&m=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), 
                playerid,playMode));
            DebugLog.log("Command msg -> " + commandMsg.toString());
            String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, session.getSSL().equals("https://"), session.getServer());
            if (result_str != null) {
                DebugLog.log("result[0]: " + result_str[0]);
                if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                    QCL_DocXMLParser myXMLParser = new QCL_DocXMLParser(result_str[0].getBytes());
                    String success = myXMLParser.getTagValue("status");
                    if (success != null && success.equals("0")) {
                        code = 81;
                        result = true;
                    } 
                }

                // Any reply other than a QDocRoot document with status 0 is reported as 91. A null
                // reply keeps 80, which the controller then receives.
                if (code != 81) {
                    code = 91;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
        }

        if (controller != null) {
            controller.setErrorCode(code);
        }

        return result;
    }


    public String getMac0FromQsyncPrepare(String hostname, String port, String user, boolean isSSL, QBW_CommandResultController controller, QCL_Server server) {
        return getMac0FromQsyncPrepare(hostname, port, user, isSSL, controller, server, timeout);
    }

    public String getMac0FromQsyncPrepare(String hostname, String port, String user, boolean isSSL, QBW_CommandResultController controller, QCL_Server server, int timeout) {
        int code = 80;
        String mac0 = "";
        boolean isInstall = false;
        if (hostname == null || hostname.equals("") || port == null || port.equals("")) {
            code = 90;
            if (controller != null) {
                controller.setErrorCode(code);
            }
            return mac0;
        }
        try {
            StringBuilder commandMsg = new StringBuilder();
            commandMsg.append(String.format(Locale.US, "://%s:%d/cgi-bin/filemanager/qsyncPrepare.cgi?user=%s", hostname, Integer.parseInt(port), user));
            DebugLog.log("Command msg -> " + commandMsg.toString());
            String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, isSSL, server);
            if (result_str != null) {
                DebugLog.log("result[0]: " + result_str[0]);
                if (result_str[0] != null && !result_str[0].equals("")) {
                    QCL_JsonParser parser = new QCL_JsonParser(result_str[0]);
                    if (result_str[0].contains("MAC0")) {
                        mac0 = parser.getTagValue("MAC0");
                        // MAC0 arrives as bare hex and is split into colon-separated pairs:
                        // "0011aabbccdd" becomes "00:11:aa:bb:cc:dd", then upper case. A value
                        // shorter than 10 characters throws here and the method reports code 88.
                        mac0 = mac0.substring(0, 2) + ":" + mac0.substring(2, 4) + ":" + mac0.substring(4, 6) + ":" + mac0.substring(6, 8) + ":" + mac0.substring(8, 10) + ":" + mac0.substring(10);
                        mac0=mac0.toUpperCase();
                        isInstall = true;
                        code = 81;
                    }
                }

                // A reply without a MAC0 field, or an empty reply, ends as 91 and the method
                // returns an empty string.
                if (!isInstall) {
                    code = 91;
                }

            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
        }
        // Only the codes set in this method are written back. A null reply leaves code at 80, and
        // the check below then keeps whatever code Command_Execution stored.
        if (controller != null) {
            // 80 means no reply: keep the controller's current error code
            if (code == 80) {
                code = controller.getErrorCode();
            }
            controller.setErrorCode(code);
        }
        return mac0;

    }

    public boolean isMusicStationInstall(String host, String hostname, QCL_Server server, QBW_CommandResultController controller) {
        return isMusicStationInstall(host, hostname, server, controller, timeout);
    }

    public boolean isMusicStationInstall(String host, String hostname, QCL_Server server, QBW_CommandResultController controller, int timeout) {
        String id = "";
        boolean isInstall;
        int code;
        isInstall = false;
        try {
            HashMap<String, Integer> portList = getPortCandidate(host, hostname, server);
            // Each candidate port is probed in turn. The first reply that parses as a QDocRoot
            // document with a service list ends the loop; an empty or wrong reply only records an
            // error code and moves on to the next port.
            for (Map.Entry<String, Integer> entry : portList.entrySet()) {
                int port = entry.getValue();
                StringBuilder commandMsg = new StringBuilder();
                commandMsg.append(String.format(Locale.US, "://%s:%d/cgi-bin/sysinfoReq.cgi", host, port));
                boolean isSSL = server.getSSL().equals("1") ? true : false;
                DebugLog.log("Command msg -> " + commandMsg.toString());
                String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, isSSL, server);

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        XMLGettersSettersSysInfoReq myXMLGettersSetters = new XMLGettersSettersSysInfoReq();
                        QCL_SaxXMLParser myXMLParser = new QCL_SaxXMLParser(result_str[0].getBytes(), myXMLGettersSetters);
                        myXMLGettersSetters = (XMLGettersSettersSysInfoReq) myXMLParser.getParseData();
                        if (myXMLGettersSetters != null && myXMLGettersSetters.getServiceList().size() > 0) {
                            for (StationServiceInfo entryinfo : myXMLGettersSetters.getServiceList()) {
                                id = entryinfo.getId();
                                String musicStationName = "musicStation";
                                // The service id is matched without regard to case. When no entry
                                // matches, the method still reports 81 with isInstall false, so 81
                                // means the NAS answered, not that Music Station is present.
                                if (id.equalsIgnoreCase(musicStationName)) {
                                    isInstall = entryinfo.getInstalled().equals("1") ? true: false;
                                    DebugLog.log("ResultController - stationID = " + id + " isInstall = " + isInstall);
                                    break;
                                }
                            }
                            code = 81;
                            if (controller != null) {
                                controller.setErrorCode(code);
                            }
                            // Returning here skips the remaining ports. When every port fails, the
                            // controller keeps the code from the last port tried and the method
                            // returns false.
                            return isInstall;
                        } else {
                            code = 89;
                        }
                        if (controller != null) {
                            controller.setErrorCode(code);
                        }

                    } else if (result_str[0] != null) {
                        code = 91;
                        if (controller != null) {
                            controller.setErrorCode(code);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
            if (controller != null) {
                controller.setErrorCode(code);
            }
        }
        return isInstall;

    }

    public SystemInfoReq getSystemInfo(String host, String hostname, QCL_Server server, QBW_CommandResultController controller) {
        return getSystemInfo(host, hostname, server, controller, timeout);
    }

    /**
     * Probes the same candidate ports as isMusicStationInstall and returns the fields of the first
     * sysinfoReq reply that parses. Returns null when no port gives a usable reply, and the
     * controller then holds the last port's code.
     */
    public SystemInfoReq getSystemInfo(String host, String hostname, QCL_Server server, QBW_CommandResultController controller, int timeout) {
        String url = "";
        int code;
        SystemInfoReq myitem = null;
        try {
            HashMap<String, Integer> portList = getPortCandidate(host, hostname, server);
            for (Map.Entry<String, Integer> entry : portList.entrySet()) {
                int port = entry.getValue();
                url = String.format(Locale.US, "://%s:%d/cgi-bin/sysinfoReq.cgi", host, port);
                boolean isSSL = server.getSSL().equals("1") ? true : false;
                DebugLog.log("Command msg -> " + url);
                String result_str[] = Command_Execution(url, timeout, controller, isSSL, server);
                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        XMLGettersSettersSysInfoReq myXMLGettersSetters = new XMLGettersSettersSysInfoReq();
                        QCL_SaxXMLParser myXMLParser = new QCL_SaxXMLParser(result_str[0].getBytes(), myXMLGettersSetters);
                        myXMLGettersSetters = (XMLGettersSettersSysInfoReq) myXMLParser.getParseData();
                        // Any parsed document counts as success here, even with an empty service
                        // list, unlike isMusicStationInstall, which needs at least one service.
                        if (myXMLGettersSetters != null) {
                            myitem = new SystemInfoReq();
                            myitem.setModelName(myXMLGettersSetters.getModelName());
                            myitem.setInternalModelName(myXMLGettersSetters.getInternalModelName());
                            myitem.setPlatform(myXMLGettersSetters.getPlatform());
                            myitem.setCustomModelName(myXMLGettersSetters.getCustomModelName());
                            myitem.setDisplayModelName(myXMLGettersSetters.getDisplayModelName());
                            myitem.setFirmwareVersion(myXMLGettersSetters.getFirmwareVersion());
                            myitem.setFirmwareBuild(myXMLGettersSetters.getFirmwareBuild());
                            myitem.setFirmwareBuildTime(myXMLGettersSetters.getFirmwareBuildTime());
                            myitem.setSpecVersion(myXMLGettersSetters.getSpecVersion());
                            myitem.setHostName(myXMLGettersSetters.getHostName());
                            myitem.setDemoSiteSupport(myXMLGettersSetters.getDemoSiteSupport());
                            myitem.setProxy(myXMLGettersSetters.getProxy());
                            myitem.setServiceList(myXMLGettersSetters.getServiceList());
                            code = 81;
                            if (controller != null) {
                                controller.setErrorCode(code);
                            }
                            return myitem;
                        } else {
                            code = 89;
                        }
                        if (controller != null) {
                            controller.setErrorCode(code);
                        }

                    } else if (result_str[0] != null) {
                        code = 91;
                        if (controller != null) {
                            controller.setErrorCode(code);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
            if (controller != null) {
                controller.setErrorCode(code);
            }
        }
        return myitem;

    }


    public QTSHttpMusicAPIResult getBluetoothDeviceHistory(QCL_Session session, QBW_CommandResultController controller) {
        return getBluetoothDeviceHistory(session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getBluetoothDeviceHistory(QCL_Session session, QBW_CommandResultController controller, int timeout) {
        QTSHttpMusicAPIResult result = null;
        int code = 81;
        if (session == null) {
            code = 90;
            if (controller != null) {
                controller.setErrorCode(code);
            }
            return result;
        }
        try {
            StringBuilder commandMsg = new StringBuilder();
            commandMsg.append(String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=list&count=%s&sid=%s&type=history", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid()));
            DebugLog.log("Command msg -> " + commandMsg.toString());
            String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, session.getSSL().equals("https://"), session.getServer());
            if (result_str != null) {
                DebugLog.log("result[0]: " + result_str[0]);
                if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                    result = new QTSHttpMusicAPIResult();
                    XMLGettersSettersBluetoothDeviceHistory myXMLGettersSetters = new XMLGettersSettersBluetoothDeviceHistory();
                    QCL_SaxXMLParser myXMLParser = new QCL_SaxXMLParser(result_str[0].getBytes(), myXMLGettersSetters);
                    myXMLGettersSetters = (XMLGettersSettersBluetoothDeviceHistory) myXMLParser.getParseData();
                    // Success for Bluetooth list replies is status "1". The devices are appended
                    // to the list already held by the fresh result object rather than replacing
                    // it.
                    if (myXMLGettersSetters.getStatus().equals("1")) {
                        result.bluetoothDeviceCount = myXMLGettersSetters.getTotal();
                        result.bluetoothDeviceList.addAll(myXMLGettersSetters.getBluetoothDeviceInfoList());
                        code = 81;
                    } else {
                        code = 89;
                    }
                } else {
                    code = 91;
                }
            } else {
                code = 87;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
        }
        if (controller != null) {
            controller.setErrorCode(code);
        }
        return result;
    }

    public QTSHttpMusicAPIResult getBluetoothScanDevice(QCL_Session session, QBW_CommandResultController controller) {
        return getBluetoothScanDevice(session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getBluetoothScanDevice(QCL_Session session, QBW_CommandResultController controller, int timeout) {
        QTSHttpMusicAPIResult result = null;
        int code = 81;
        if (session == null) {
            code = 90;
            if (controller != null) {
                controller.setErrorCode(code);
            }
            return result;
        }
        try {
            StringBuilder commandMsg = new StringBuilder();
            commandMsg.append(String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=list&count=%s&sid=%s&type=scan", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid()));
            DebugLog.log("Command msg -> " + commandMsg.toString());
            String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, session.getSSL().equals("https://"), session.getServer());
            if (result_str != null) {
                DebugLog.log("result[0]: " + result_str[0]);
                if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                    result = new QTSHttpMusicAPIResult();
                    XMLGettersSettersBluetoothScanDevice myXMLGettersSetters = new XMLGettersSettersBluetoothScanDevice();
                    QCL_SaxXMLParser myXMLParser = new QCL_SaxXMLParser(result_str[0].getBytes(), myXMLGettersSetters);
                    myXMLGettersSetters = (XMLGettersSettersBluetoothScanDevice) myXMLParser.getParseData();
                    if (myXMLGettersSetters.getStatus().equals("1")) {
                        result.bluetoothDeviceCount = myXMLGettersSetters.getTotal();
                        result.bluetoothDeviceList.addAll(myXMLGettersSetters.getBluetoothDeviceInfoList());
                        code = 81;
                    } else {
                        code = 89;
                    }
                } else {
                    code = 91;
                }
            } else {
                code = 87;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
        }
        if (controller != null) {
            controller.setErrorCode(code);
        }
        return result;
    }

    public QTSHttpMusicAPIResult bluetoothPairConnectDevice(QCL_Session session, String mac, String name, QBW_CommandResultController controller) {
        return bluetoothPairConnectDevice(session, mac, name, controller, timeout);
    }

    public QTSHttpMusicAPIResult bluetoothPairConnectDevice(QCL_Session session, String mac, String name, QBW_CommandResultController controller, int timeout) {
        QTSHttpMusicAPIResult result = null;
        int code = 81;
        if (session == null || mac == null || name == null) {
            code = 90;
            if (controller != null) {
                controller.setErrorCode(code);
            }
            return null;
        }
        try {
            StringBuilder commandMsg = new StringBuilder();
            // The mac and name go into aid and did just as given, with no encoding, so characters
            // that are special in a query string reach the server unchanged.
            commandMsg.append(String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=controller&count=%s&sid=%s&aid=%s&did=%s&type=pair", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), mac, name));
            DebugLog.log("Command msg -> " + commandMsg.toString());
            String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, session.getSSL().equals("https://"), session.getServer());
            if (result_str != null) {
                DebugLog.log("result[0]: " + result_str[0]);
                if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                    result = new QTSHttpMusicAPIResult();
                    XMLGettersSettersBluetoothPairConnectDevice myXMLGettersSetters = new XMLGettersSettersBluetoothPairConnectDevice();
                    QCL_SaxXMLParser myXMLParser = new QCL_SaxXMLParser(result_str[0].getBytes(), myXMLGettersSetters);
                    myXMLGettersSetters = (XMLGettersSettersBluetoothPairConnectDevice) myXMLParser.getParseData();
                    if (myXMLGettersSetters.getStatus().equals("1")) {
                        // A pair reply adds exactly one device entry to the result's device list.
                        result.bluetoothDeviceList.add(myXMLGettersSetters.getBluetoothDeviceInfo());
                        code = 81;
                    } else {
                        code = 89;
                    }
                } else {
                    code = 91;
                }
            } else {
                code = 87;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
        }
        if (controller != null) {
            controller.setErrorCode(code);
        }
        return result;
    }

    public boolean bluetoothRemoveDevice(QCL_Session session, String mac, String name, QBW_CommandResultController controller) {
        return bluetoothRemoveDevice(session, mac, name, controller, timeout);
    }

    public boolean bluetoothRemoveDevice(QCL_Session session, String mac, String name, QBW_CommandResultController controller, int timeout) {
        int code = 80;
        boolean result = false;
        if (session == null || mac == null || name == null) {
            code = 90;
            if (controller != null) {
                controller.setErrorCode(code);
            }
            return result;
        }

        try {
            StringBuilder commandMsg = new StringBuilder();
            commandMsg.append(String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=controller&count=%s&sid=%s&aid=%s&did=%s&type=remove", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), mac, name));
            DebugLog.log("Command msg -> " + commandMsg.toString());
            String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, session.getSSL().equals("https://"), session.getServer());
            if (result_str != null) {
                DebugLog.log("result[0]: " + result_str[0]);
                if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                    QCL_DocXMLParser myXMLParser = new QCL_DocXMLParser(result_str[0].getBytes());
                    String success = myXMLParser.getTagValue("status");
                    // A removal counts only when the status tag is "1"; a missing tag gives null
                    // and falls through to 91.
                    if (success != null && success.equals("1")) {
                        code = 81;
                        result = true;
                    } else {
                        code = 80;
                    }
                }

                if (code != 81) {
                    code = 91;
                }
            } else {
                // 87 marks the case where no reply came back at all, as distinct from 91 for a
                // reply that is not a QDocRoot document.
                code = 87;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
        }

        if (controller != null) {
            controller.setErrorCode(code);
        }

        return result;
    }

    public QTSHttpMusicAPIResult getBluetoothDeviceStatus(QCL_Session session, String mac, String name, QBW_CommandResultController controller) {
        return getBluetoothDeviceStatus(session, mac, name, controller, timeout);
    }

    public QTSHttpMusicAPIResult getBluetoothDeviceStatus(QCL_Session session, String mac, String name, QBW_CommandResultController controller, int timeout) {
        QTSHttpMusicAPIResult result = null;
        int code = 81;
        if (session == null || mac == null || name == null) {
            code = 90;
            if (controller != null) {
                controller.setErrorCode(code);
            }
            return null;
        }
        try {
            StringBuilder commandMsg = new StringBuilder();
            commandMsg.append(String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=list&count=%s&sid=%s&aid=%s&did=%s&type=get_one", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), mac, name));
            DebugLog.log("Command msg -> " + commandMsg.toString());
            String result_str[] = Command_Execution(commandMsg.toString(), timeout, controller, session.getSSL().equals("https://"), session.getServer());
            if (result_str != null) {
                DebugLog.log("result[0]: " + result_str[0]);
                if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                    result = new QTSHttpMusicAPIResult();
                    XMLGettersSettersBluetoothDeviceStatus myXMLGettersSetters = new XMLGettersSettersBluetoothDeviceStatus();
                    QCL_SaxXMLParser myXMLParser = new QCL_SaxXMLParser(result_str[0].getBytes(), myXMLGettersSetters);
                    myXMLGettersSetters = (XMLGettersSettersBluetoothDeviceStatus) myXMLParser.getParseData();
                    if (myXMLGettersSetters.getStatus().equals("1")) {
                        result.bluetoothDeviceStatus = myXMLGettersSetters.getBluetoothDeviceInfo();
                        code = 81;
                    } else {
                        code = 89;
                    }
                } else {
                    code = 91;
                }
            } else {
                code = 87;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            code = 88;
        }
        if (controller != null) {
            controller.setErrorCode(code);
        }
        return result;
    }


    /**
     * Set play list for playing selected audio source(s) through Bluetooth device
     *
     * @param session      QCL_Session object.
     * @param audioIdList  Selected audio source(s).
     * @param playlistName Play list name.
     * @param controller   Command result controller.
     * @return Result.
     */
    public boolean setBluetoothPlayList(QCL_Session session, ArrayList<QCL_AudioEntry> audioIdList, String playlistName, QBW_CommandResultController controller) {
        // Uses the class-wide timeout field, the same as the other short overloads.
        return setBluetoothPlayList(session, audioIdList, playlistName, controller, timeout);
    }

    public boolean setBluetoothPlayList(QCL_Session session, ArrayList<QCL_AudioEntry> audioEntrys, String deviceID, QBW_CommandResultController resultController, int timeout)
    {
        boolean result = false;
        if (session != null && audioEntrys != null)
        {
            // the list is sent in chunks of at most 600 entries
            ArrayList<ArrayList<QCL_AudioEntry>> audioEntrysCache = new ArrayList<ArrayList<QCL_AudioEntry>>();
            // Lists of more than 600 entries are split into consecutive chunks. A list of exactly
            // 600 or fewer, including an empty one, is sent as one request, and an empty list
            // still sends an empty <datas></datas> block.
            if (audioEntrys.size() > 600)
            {
                // The chunk count is the ceiling of size / 600. For 1500 entries, 1500 / 600 = 2
                // with remainder 300, so the count becomes 3. For 1200 entries there is no
                // remainder, so the count stays 2.
                int count = audioEntrys.size() / 600;
                if (audioEntrys.size() % 600 > 0)
                {
                    count = count + 1;
                }

                ArrayList<QCL_AudioEntry> audioEntrysTemp = new ArrayList<QCL_AudioEntry>();
                // The sublists below are views into this copy, and their entries are copied out
                // again into each chunk.
                audioEntrysTemp.addAll(audioEntrys);

                for (int i = 0; i < count; i++)
                {
                    List<QCL_AudioEntry> audioEntryArray = new ArrayList<QCL_AudioEntry>();
                    // Every chunk but the last is a full 600 entries. For 1500 entries this yields
                    // index ranges 0-600, 600-1200 and 1200-1500.
                    if (i < count - 1)
                    {
                        audioEntryArray.addAll(audioEntrysTemp.
                                subList(i * 600,
                                        i * 600 + 600));
                    }
                    else
                    {
                        audioEntryArray.addAll(audioEntrysTemp.
                                subList(i * 600,
                                        audioEntrys.size()));
                    }
                    // This cast holds because audioEntryArray is created as an ArrayList.
                    audioEntrysCache.add((ArrayList<QCL_AudioEntry>) audioEntryArray);
                }
            }
            else
            {
                audioEntrysCache.add(audioEntrys);
            }

            // The code left in errorCode carries over between chunks. If a chunk produces no
            // response, the code from the previous chunk (or 80 for the first) is what gets
            // reported.
            int errorCode = 80;
            for (ArrayList<QCL_AudioEntry> audioEntryArrTemp : audioEntrysCache)
            {
                // each chunk is judged by its own response
                result = false;
                try
                {
                    StringBuilder datas = new StringBuilder();
                    datas.append("<datas>");
                    for (int i = 0; i < audioEntryArrTemp.size(); i++)
                    {
                        String fileName = audioEntryArrTemp.get(i).getFileName();
                        String fileType = audioEntryArrTemp.get(i).getFileType();
                        String ext = audioEntryArrTemp.get(i).getExtension();
                        String linkId = audioEntryArrTemp.get(i).getLinkID();
                        String songId = audioEntryArrTemp.get(i).getSongID();
                        String imagePath = audioEntryArrTemp.get(i).getImagePath();
                        String audioPlayTime = audioEntryArrTemp.get(i).getAudioPlayTime();
                        String title = audioEntryArrTemp.get(i).getTitle();
                        String artist = audioEntryArrTemp.get(i).getArtist();
                        String album = audioEntryArrTemp.get(i).getAlbum();
                        String trackNumber = audioEntryArrTemp.get(i).getTrackNumber();
                        String genre = audioEntryArrTemp.get(i).getGenre();
                        String year = audioEntryArrTemp.get(i).getYear();
                        String favorite = audioEntryArrTemp.get(i).getFavorite();
                        String url = audioEntryArrTemp.get(i).getUrl();
                        String formatid = audioEntryArrTemp.get(i).getFormatID();
                        String mediaType = audioEntryArrTemp.get(i).getMediaType();
                        String albumArtist = audioEntryArrTemp.get(i).getAlbumArtist();
                        String filePath = audioEntryArrTemp.get(i).getFilePath();

                        // Every field is wrapped in CDATA, so a null getter value is appended as
                        // the text "null".
                        datas.append("<data>");
                        datas.append("<FileName>");
                        datas.append("<![CDATA[").append(fileName).append("]]>");
                        datas.append("</FileName>");
                        datas.append("<FileType>");
                        datas.append("<![CDATA[").append(fileType).append("]]>");
                        datas.append("</FileType>");
                        datas.append("<Extension>");
                        datas.append("<![CDATA[").append(ext).append("]]>");
                        datas.append("</Extension>");
                        datas.append("<SongID>");
                        datas.append("<![CDATA[").append(songId).append("]]>");
                        datas.append("</SongID>");
                        datas.append("<LinkID>");
                        datas.append("<![CDATA[").append(linkId).append("]]>");
                        datas.append("</LinkID>");
                        datas.append("<ImagePath>");
                        datas.append("<![CDATA[").append(imagePath).append("]]>");
                        datas.append("</ImagePath>");
                        datas.append("<audio_playtime>");
                        datas.append("<![CDATA[").append(audioPlayTime).append("]]>");
                        datas.append("</audio_playtime>");
                        datas.append("<Title>");
                        datas.append("<![CDATA[").append(title).append("]]>");
                        datas.append("</Title>");
                        datas.append("<Artist>");
                        datas.append("<![CDATA[").append(artist).append("]]>");
                        datas.append("</Artist>");
                        datas.append("<Album>");
                        datas.append("<![CDATA[").append(album).append("]]>");
                        datas.append("</Album>");
                        datas.append("<Albumartist>");
                        datas.append("<![CDATA[").append(albumArtist).append("]]>");
                        datas.append("</Albumartist>");
                        datas.append("<Tracknumber>");
                        datas.append("<![CDATA[").append(trackNumber).append("]]>");
                        datas.append("</Tracknumber>");
                        datas.append("<Genre>");
                        datas.append("<![CDATA[").append(genre).append("]]>");
                        datas.append("</Genre>");
                        datas.append("<Year>");
                        datas.append("<![CDATA[").append(year).append("]]>");
                        datas.append("</Year>");
                        datas.append("<favorite>");
                        datas.append("<![CDATA[").append(favorite).append("]]>");
                        datas.append("</favorite>");
                        datas.append("<Formatid>");
                        datas.append("<![CDATA[").append(formatid).append("]]>");
                        datas.append("</Formatid>");
                        datas.append("<FilePath>");
                        datas.append("<![CDATA[").append(filePath).append("]]>");
                        datas.append("</FilePath>");
                        datas.append("<url>");
                        datas.append("<![CDATA[").append(url).append("]]>");
                        datas.append("</url>");
                        datas.append("<MediaType>");
                        datas.append("<![CDATA[").append(mediaType).append("]]>");
                        datas.append("</MediaType>");
                        datas.append("</data>");
                    }
                    datas.append("</datas>");

                    // The URL starts at "://" with no scheme. Whether to use HTTPS is passed
                    // separately from the session's SSL prefix.
                    String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=save&count=%s&sid=%s&did=%s&postxml=%s&savetoserver=3&type=currplaylist",
                            session.getServerHost(),
                            session.getPortInt(),
                            getMathRandom(),
                            session.getSid(),
                            URLEncoder.encode(deviceID, "UTF-8"),
                            URLEncoder.encode(datas.toString(), "UTF-8"));

                    if (msg != null && !msg.equals(""))
                    {
                        // Splitting on '?' leaves the path in [0] and the whole query in [1]. This
                        // works because URLEncoder turns any '?' in the device ID or XML into %3F,
                        // leaving only the literal one.
                        String[] tempStr = msg.split("\\?");
                        String initResult = (tempStr[0] != null) ? tempStr[0] : "";
                        String sendMsg = (tempStr[1] != null) ? tempStr[1] : "";

                        // Only the part before '?' is logged, so the sid and the playlist data
                        // stay out of the log.
                        DebugLog.log("Command msg -> " + initResult);
                        boolean bIsHttps = session.getSSL().equals("https://");
                        String[] response = Command_Execution(initResult, sendMsg, timeout, resultController, bIsHttps, session.getServer());

                        if (response != null)
                        {
                            DebugLog.log("result[0]: " + response[0]);

                            // parsing result
                            String respResult;

                            if (response[0] != null && response[0].contains("QDocRoot"))
                            {
                                QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(response[0].getBytes());
                                respResult = xmlParser.getTagValue("status");

                                // The save endpoint reports success as status "0", unlike the
                                // controller commands below, which expect "1".
                                if (respResult != null && respResult.equals("0")) // respResult = 0 means ADD successfully
                                {
                                    errorCode = 81;
                                    result = true;
                                }
                            }
                            if (!result)
                            {
                                // A response that is not a QDocRoot document, or has any other
                                // status, counts as a failure for this chunk.
                                errorCode = 91;
                            }
                        }
                    }
                }
                catch (UnsupportedEncodingException ueEx)
                {
                    DebugLog.log(ueEx);
                    // Encoding failures report 99 here, while every other exception reports 88.
                    errorCode = 99;
                    result = false;
                }
                catch (Exception ex)
                {
                    DebugLog.log(ex);
                    errorCode = 88;
                    result = false;
                }

                if (resultController != null)
                {
                    resultController.setErrorCode(errorCode);
                }

                if (!result)
                {
                    // The code set for the failing chunk is the last one the controller receives.
                    break;
                }
            }
        }
        else
        {
            if (resultController != null)
            {
                // A null session or null list sends nothing and reports 90.
                resultController.setErrorCode(90);
            }
        }
        return result;
    }

    public QTSHttpMusicAPIResult getBluetoothPlaylist(QCL_Session session, String bluetoothID, QBW_CommandResultController resultController)
    {
        // Uses the instance timeout, which starts at -1 and is never changed in this class.
        return getBluetoothPlaylist(session, bluetoothID, resultController, this.timeout);
    }

    public QTSHttpMusicAPIResult getBluetoothPlaylist(QCL_Session session, String bluetoothID, QBW_CommandResultController resultController, int timeout)
    {
        QTSHttpMusicAPIResult result = null;
        int errorCode;
        // A null or empty bluetoothID sends nothing and reports 90.
        if (session != null && bluetoothID != null && !bluetoothID.equals(""))
        {
            try
            {
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=list&count=%s&sid=%s&did=%s&source=bluetooth&type=nowplaying",
                        session.getServerHost(),
                        session.getPortInt(),
                        getMathRandom(),
                        session.getSid(),
                        URLEncoder.encode(bluetoothID, "UTF-8"));

                result = getMediaList(msg, session, resultController, timeout);
                if (result != null)
                {
                    // This is a String comparison, so versions are ordered character by character.
                    // For example, "3.8.1" sorts before "4.0.0", so a server reporting it takes
                    // the check below.
                    if (session.getFirmwareVersion().compareTo("4.0.0") >= 0) // NAS OS Version >= 4.0.0
                    {
                        // Do nothing
                    }
                    else
                    {
                        if (result.getResultData() != null)
                        {
                            QCL_AudioListInfo resultData = (QCL_AudioListInfo) result.getResultData();
                            if (resultData != null)
                            {
                                ArrayList<QCL_AudioEntry> audioEntryList = resultData.getAudioEntryList();
                                if (audioEntryList != null && audioEntryList.size() > 0)
                                {
                                    // Only the first entry's path is inspected. A path under
                                    // /share/HDA_DATA on such firmware makes the whole result be
                                    // dropped, returning null.
                                    String filePath = audioEntryList.get(0).getFilePath();
                                    if (!filePath.contains("/share/HDA_DATA"))
                                    {
                                        // Do nothing
                                    }
                                    else
                                    {
                                        // NAS Firmware version is under 4.0.0,
                                        // and it always gets wrong information
                                        result = null;
                                    }
                                }
                            }
                        }
                    }
                }

                errorCode = 89;
                if (resultController != null)
                {
                    // With a controller, the code it already holds after getMediaList is read back
                    // and then written to it again below.
                    errorCode = resultController.getErrorCode();
                }
                else if (result != null && result.getResultData() != null)
                {
                    errorCode = 81;
                }
            }
            catch (UnsupportedEncodingException ueEx)
            {
                DebugLog.log(ueEx);
                errorCode = 88;
            }
        }
        else
        {
            errorCode = 90;
        }

        if (resultController != null)
        {
            resultController.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setBluetoothPlay(QCL_Session session, String bluetoothID, String modelName, String friendlyName, int repeatMode, int playTime, int percent, int shuffeMode, QBW_CommandResultController resultController)
    {
        // Uses the instance timeout, which starts at -1.
        return setBluetoothPlay(session, bluetoothID, modelName, friendlyName, repeatMode, playTime, percent, shuffeMode, resultController, this.timeout);
    }

    public boolean setBluetoothPlay(QCL_Session session, String bluetoothID, String modelName, String friendlyName, int repeatMode, int playTime, int percent, int shuffeMode, QBW_CommandResultController resultController, int timeout)
    {
        boolean result = false;
        int errorCode = 80;
        // A null session or any null or empty ID or name sends nothing and reports 90.
        if (session != null && bluetoothID != null && !bluetoothID.equals("") && modelName != null && !modelName.equals("") && friendlyName != null && !friendlyName.equals(""))
        {
            // Out-of-range repeat modes fall back to 1 instead of being rejected. Likewise, a
            // shuffle mode other than 0 or 1 falls back to 0.
            if (repeatMode < 1 || repeatMode > 3)
            {
                repeatMode = 1;
            }
            if (shuffeMode < 0 || shuffeMode > 1)
            {
                shuffeMode = 0;
            }
            try
            {
                // Only modelName, sent as did, is URL-encoded. bluetoothID and friendlyName are
                // inserted into the query as given.
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=controller&count=%s&sid=%s&aid=%s&did=%s&f=%s&r=%s&s=%s&v=%s&type=play&shuffle=%s",
                        session.getServerHost(),
                        session.getPortInt(),
                        getMathRandom(),
                        session.getSid(),
                        bluetoothID,
                        URLEncoder.encode(modelName, "UTF-8"),
                        friendlyName,
                        repeatMode,
                        playTime,
                        percent,
                        shuffeMode);
                DebugLog.log("Command msg -> " + msg.split("\\?")[0]);
                // Unlike the playlist save, this passes the full URL with the query in one string.
                String[] tempResult = Command_Execution(msg, timeout, resultController, session.getSSL().equals("https://"), session.getServer());
                if (tempResult != null)
                {
                    DebugLog.log("result[0]: " + tempResult[0]);

                    String strStatus = "";

                    if (tempResult[0] != null && tempResult[0].contains("QDocRoot"))
                    {
                        QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(tempResult[0].getBytes());
                        strStatus = xmlParser.getTagValue("status");

                        // Controller commands report success as status "1".
                        if (strStatus != null && strStatus.equals("1"))
                        {
                            errorCode = 81;
                            result = true;
                        }
                    }
                    // A reply without QDocRoot, or with any other status, reports 91. A null reply
                    // leaves the code at 80.
                    if (!result)
                    {
                        errorCode = 91;
                    }
                }
            }
            catch (Exception ex)
            {
                DebugLog.log(ex);
                // This catch also covers the encoding failure, so it reports 88 rather than 99.
                errorCode = 88;
            }
        }
        else
        {
            errorCode = 90;
        }

        if (resultController != null)
        {
            resultController.setErrorCode(errorCode);
        }

        return result;
    }

    public boolean setBluetoothStop(QCL_Session session, String bluetoothID, String modelName, QBW_CommandResultController resultController)
    {
        // Uses the instance timeout, which starts at -1.
        return setBluetoothStop(session, bluetoothID, modelName, resultController, this.timeout);
    }

    public boolean setBluetoothStop(QCL_Session session, String bluetoothID, String modelName, QBW_CommandResultController resultController, int timeout)
    {
        boolean result = false;
        int errorCode = 80;
        // Stop needs only the device and model identifiers. Missing ones report 90 and nothing is
        // sent.
        if (session != null && bluetoothID != null && !bluetoothID.equals("") && modelName != null && !modelName.equals(""))
        {
            try
            {
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=controller&count=%s&sid=%s&aid=%s&did=%s&type=stop",
                        session.getServerHost(),
                        session.getPortInt(),
                        getMathRandom(),
                        session.getSid(),
                        bluetoothID,
                        URLEncoder.encode(modelName, "UTF-8"));
                DebugLog.log("Command msg -> " + msg.split("\\?")[0]);
                String[] tempResult = Command_Execution(msg, timeout, resultController, session.getSSL().equals("https://"), session.getServer());
                if (tempResult != null)
                {
                    DebugLog.log("result[0]: " + tempResult[0]);

                    String strStatus = "";

                    if (tempResult[0] != null && tempResult[0].contains("QDocRoot"))
                    {
                        QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(tempResult[0].getBytes());
                        strStatus = xmlParser.getTagValue("status");

                        // Success is status "1", the same as the other controller commands.
                        if (strStatus != null && strStatus.equals("1"))
                        {
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                    {
                        errorCode = 91;
                    }
                }
            }
            catch (Exception ex)
            {
                DebugLog.log(ex);
                errorCode = 88;
            }
        }
        else
        {
            errorCode = 90;
        }

        if (resultController != null)
        {
            resultController.setErrorCode(errorCode);
        }

        return result;
    }

    public boolean setBluetoothVolume(QCL_Session session, String bluetoothID, String modelName, int percent, QBW_CommandResultController resultController)
    {
        // Uses the instance timeout, which starts at -1.
        return setBluetoothVolume(session, bluetoothID, modelName, percent, resultController, this.timeout);
    }

    public boolean setBluetoothVolume(QCL_Session session, String bluetoothID, String modelName, int percent, QBW_CommandResultController resultController, int timeout)
    {
        boolean result = false;
        int errorCode = 80;
        // A percent outside 0..100 is rejected with 90 here and nothing is sent, so values are
        // never clamped into range.
        if (session != null && bluetoothID != null && !bluetoothID.equals("") && modelName != null && !modelName.equals("") && (percent >= 0 && percent <= 100))
        {
            if (percent < 0)
            {
                percent = 0;
            }
            else if (percent > 100)
            {
                percent = 100;
            }
            try
            {
                // The volume is sent as v, the same parameter the play command uses for percent.
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=controller&count=%s&sid=%s&aid=%s&did=%s&v=%s&type=setvolume",
                        session.getServerHost(),
                        session.getPortInt(),
                        getMathRandom(),
                        session.getSid(),
                        bluetoothID,
                        URLEncoder.encode(modelName, "UTF-8"),
                        percent);
                DebugLog.log("Command msg -> " + msg.split("\\?")[0]);
                String[] tempResult = Command_Execution(msg, timeout, resultController, session.getSSL().equals("https://"), session.getServer());
                if (tempResult != null)
                {
                    DebugLog.log("result[0]: " + tempResult[0]);

                    String strStatus = "";

                    if (tempResult[0] != null && tempResult[0].contains("QDocRoot"))
                    {
                        QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(tempResult[0].getBytes());
                        strStatus = xmlParser.getTagValue("status");

                        if (strStatus != null && strStatus.equals("1"))
                        {
                            errorCode = 81;
                            result = true;
                        }
                    }
                    // A reply without QDocRoot, or with any other status, reports 91. A null reply
                    // leaves the code at 80.
                    if (!result)
                    {
                        errorCode = 91;
                    }
                }
            }
            catch (Exception ex)
            {
                DebugLog.log(ex);
                errorCode = 88;
            }
        }
        else
        {
            errorCode = 90;
        }

        if (resultController != null)
        {
            resultController.setErrorCode(errorCode);
        }

        return result;
    }

    public boolean setBluetoothRepeatMode(QCL_Session session, String bluetoothID, String modelName, int repeatMode, QBW_CommandResultController resultController)
    {
        // Uses the instance timeout, which starts at -1.
        return setBluetoothRepeatMode(session, bluetoothID, modelName, repeatMode, resultController, this.timeout);
    }

    public boolean setBluetoothRepeatMode(QCL_Session session, String bluetoothID, String modelName, int repeatMode, QBW_CommandResultController resultController, int timeout)
    {
        boolean result = false;
        int errorCode = 80;
        // Only repeat modes 1 to 3 are accepted. Anything else reports 90 without sending a
        // request, unlike setBluetoothPlay, which substitutes 1.
        if (session != null && bluetoothID != null && !bluetoothID.equals("") && modelName != null && !modelName.equals("") && (repeatMode >= 1 && repeatMode <= 3))
        {
            if (repeatMode <= 0)
            {
                repeatMode = 1;
            }
            try
            {
                // The mode is sent as r, the same parameter setBluetoothPlay uses for its repeat
                // mode.
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=controller&count=%s&sid=%s&aid=%s&did=%s&r=%s&type=setrepeatmode",
                        session.getServerHost(),
                        session.getPortInt(),
                        getMathRandom(),
                        session.getSid(),
                        bluetoothID,
                        URLEncoder.encode(modelName, "UTF-8"),
                        repeatMode);
                DebugLog.log("Command msg -> " + msg.split("\\?")[0]);
                String[] tempResult = Command_Execution(msg, timeout, resultController, session.getSSL().equals("https://"), session.getServer());
                if (tempResult != null)
                {
                    DebugLog.log("result[0]: " + tempResult[0]);

                    String strStatus = "";

                    if (tempResult[0] != null && tempResult[0].contains("QDocRoot"))
                    {
                        QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(tempResult[0].getBytes());
                        strStatus = xmlParser.getTagValue("status");

                        if (strStatus != null && strStatus.equals("1"))
                        {
                            errorCode = 81;
                            result = true;
                        }
                    }
                    // A reply without QDocRoot, or with any other status, reports 91. A null reply
                    // leaves the code at 80.
                    if (!result)
                    {
                        errorCode = 91;
                    }
                }
            }
            catch (Exception ex)
            {
                DebugLog.log(ex);
                // Any exception, including an encoding failure, reports 88 and returns false.
                errorCode = 88;
            }
        }
        else
        {
            errorCode = 90;
        }

        if (resultController != null)
        {
            resultController.setErrorCode(errorCode);
        }

        return result;
    }

    public boolean setBluetoothShuffleMode(QCL_Session session, String bluetoothID, String modelName, int shuffleMode, QBW_CommandResultController resultController)
    {
        // Uses the instance timeout, which starts at -1.
        return setBluetoothShuffleMode(session, bluetoothID, modelName, shuffleMode, resultController, this.timeout);
    }


	/**
	 * Sends the shuffle command for a device. Returns true only when the reply holds a QDocRoot
	 * document whose status tag is "1". The controller, if given, always gets one code: 81
	 * success, 91 reply without success, 88 exception, 90 bad input, and 80 stays only when
	 * Command_Execution returns null.
	 */
	public boolean setBluetoothShuffleMode(QCL_Session session, String aid, String did, int mode, QBW_CommandResultController commandResultController, int time){

		boolean result = false;
		int errorcode = 80;
		final String ACT= "controller";
		final String TYPE = "setshufflemode";

		if( session != null && aid!=null && !aid.equals("") && did!=null && !did.equals("") ) {

			// Any mode outside 0..1 is sent as 0 rather than rejected, so a bad value quietly
			// turns shuffle off.
			if (mode < 0 || mode > 1){
				mode = 0;
			}

			try{
				String Command_Msg = String.format(
						Locale.US, 
						"://%s:%d/musicstation/api/bluetooth_api.php?"+ "act=%s&count=%s&sid=%s&aid=%s&did=%s&shuffle=%s&type=%s",
						session.getServerHost(), 
						session.getPortInt(),
						ACT,
						getMathRandom(),
						session.getSid(),
						aid,
						URLEncoder.encode(did, "UTF-8"),
						mode,
						TYPE);

				DebugLog.log("Command msg -> "+Command_Msg);

				// The URL starts at "://", so the scheme is chosen inside Command_Execution from
				// this https flag.
				String[] command_result = Command_Execution(Command_Msg,time, commandResultController, session.getSSL().equals("https://"), session.getServer());

				if( command_result!=null ){
					DebugLog.log("result[0]: "+command_result[0]);

					if( command_result[0]!=null && command_result[0].contains("QDocRoot") ){
						QCL_DocXMLParser docParser = new QCL_DocXMLParser(command_result[0].getBytes());
						String status = docParser.getTagValue("status");

						if( status!=null && status.equals("1") ){
							errorcode = 81;
							result = true;
						}
					}

					// A reply that arrived but did not report status 1 becomes 91. A null reply
					// array skips this and leaves 80.
					if( errorcode != 81 ){
						errorcode = 91;
					}
				}

			}catch(Exception e){
				DebugLog.log(e);
				errorcode = 88;
			}
		}
		else{
			errorcode = 90;
		}

		if( commandResultController!=null ){
			commandResultController.setErrorCode(errorcode);
		}

		return result;
	}

	/**
	 * Uses the field timeout, which stays -1 because nothing shown assigns it.
	 */
	public boolean setBluetoothConnectDevice(QCL_Session session, String aid, String did, QBW_CommandResultController commandResultController){
		return setBluetoothConnectDevice(session, aid, did, commandResultController, timeout);
	}

	/**
	 * Same flow and error codes as setBluetoothShuffleMode, with type "conn" and no shuffle
	 * parameter.
	 */
	public boolean setBluetoothConnectDevice(QCL_Session session, String aid, String did, QBW_CommandResultController commandResultController, int time){

		boolean result = false;
		int errorcode = 80;
		final String ACT= "controller";
		final String TYPE = "conn";

		if( session != null && aid!=null && !aid.equals("") && did!=null && !did.equals("") ){

			try{
				String Command_Msg = String.format(
						Locale.US, 
						"://%s:%d/musicstation/api/bluetooth_api.php?"+ "act=%s&count=%s&sid=%s&aid=%s&did=%s&type=%s",
						session.getServerHost(), 
						session.getPortInt(),
						ACT,
						getMathRandom(),
						session.getSid(),
						aid,
						URLEncoder.encode(did, "UTF-8"),
						TYPE);

				DebugLog.log("Command msg -> "+Command_Msg);
				String[] command_result = Command_Execution(Command_Msg,time, commandResultController, session.getSSL().equals("https://"), session.getServer());

				if( command_result!=null ){
					DebugLog.log("result[0]: "+command_result[0]);

					if( command_result[0]!=null && command_result[0].contains("QDocRoot") ){
						QCL_DocXMLParser docParser = new QCL_DocXMLParser(command_result[0].getBytes());
						String status = docParser.getTagValue("status");

						if( status!=null && status.equals("1") ){
							errorcode = 81;
							result = true;
						}
					}

					if( errorcode != 81 ){
						errorcode = 91;
					}
				}
			}catch(Exception e){
				DebugLog.log(e);
				errorcode = 88;
			}
		}
		else{
			errorcode = 90;
		}

		if( commandResultController!=null ){
			commandResultController.setErrorCode(errorcode);
		}

		return result;
	}


	public boolean setBluetoothDisconnectDevice(QCL_Session session, String aid, String did, QBW_CommandResultController commandResultController){
		return setBluetoothDisconnectDevice(session, aid, did, commandResultController, timeout);
	}

	/**
	 * Same flow and error codes as setBluetoothConnectDevice, with type "disconn".
	 */
	public boolean setBluetoothDisconnectDevice(QCL_Session session, String aid, String did, QBW_CommandResultController commandResultController, int time){

		boolean result = false;
		int errorcode = 80;
		final String ACT= "controller";
		final String TYPE = "disconn";

		if( session != null && aid!=null && !aid.equals("") && did!=null && !did.equals("") )
		{

			try{
				String Command_Msg = String.format(
						Locale.US, 
						"://%s:%d/musicstation/api/bluetooth_api.php?"+ "act=%s&count=%s&sid=%s&aid=%s&did=%s&type=%s",
						session.getServerHost(), 
						session.getPortInt(),
						ACT,
						getMathRandom(),
						session.getSid(),
						aid,
						URLEncoder.encode(did, "UTF-8"),
						TYPE);

				DebugLog.log("Command msg -> "+Command_Msg);

				String[] command_result = Command_Execution(Command_Msg,time, commandResultController, session.getSSL().equals("https://"), session.getServer());

				if( command_result!=null ){
					DebugLog.log("result[0]: "+command_result[0]);

					if( command_result[0]!=null && command_result[0].contains("QDocRoot") ){
						QCL_DocXMLParser docParser = new QCL_DocXMLParser(command_result[0].getBytes());
						String status = docParser.getTagValue("status");

						if( status!=null && status.equals("1") ){
							errorcode = 81;
							result = true;
						}
					}

					if( errorcode != 81 ){
						errorcode = 91;
					}
				}

			}catch(Exception e){
				DebugLog.log(e);
				errorcode = 88;
			}
		}
		else{
			errorcode = 90;
		}

		if( commandResultController!=null ){
			commandResultController.setErrorCode(errorcode);
		}

		return result;
	}
	
	/**
	 * Joins the IDs with commas, so ["a","b","c"] gives "a,b,c". An empty list sends an empty
	 * linkidlist. The IDs are not URL-encoded.
	 */
	public QTSHttpMusicAPIResult getSongsInfo( QCL_Session session, ArrayList<String> linkIDList, QBW_CommandResultController commandResultController ){

		if( session != null && linkIDList != null )
		{
			String links = "";

			for( int i = 0; i < linkIDList.size(); i++ )
			{
				links = links + linkIDList.get(i);

				if( i < linkIDList.size()-1 )
					links = links + ",";
			}

			String Command_Msg = String.format(
					Locale.US, 
					"://%s:%d/musicstation/api/medialist_api.php?"+ "act=list&type=songs_info&sid=%s&linkidlist=%s",
					session.getServerHost(), 
					session.getPortInt(),
					session.getSid(),
					links);

			// getMediaList sets the error code itself
			return getMediaList( Command_Msg,session, commandResultController, timeout );
		}

		// Reached only when session or linkIDList is null. The caller then gets null and code 90.
		if( commandResultController!=null ){
			commandResultController.setErrorCode(90);
		}

		return null;
	}

	public void cancelGetFileFromServer(){
	}

	/**
	 * Keys are port strings, so duplicates collapse. Example: system port 8080, tempPort "8080"
	 * and no SSL give only {"8080"}. System port 443, tempPort "5000" and SSL "1" give {"443",
	 * "5000"}.
	 */
	private HashMap <String,Integer> getPortCandidate( String host, String tempPort, QCL_Server server){
		int systemPort =  getSystemPort( host, tempPort, server );
		HashMap <String,Integer> portMap  = new HashMap <String,Integer>();
		portMap.put( Integer.toString(systemPort), systemPort);

		// tempPort must parse as an int, or parseInt throws NumberFormatException here.
		if( !Integer.toString(systemPort).equals(tempPort) )
			portMap.put( tempPort, Integer.parseInt(tempPort) );

		if(server.getSSL().equals("1")){
			if(portMap.get("443")==null)
				portMap.put("443", 443);
		}else{
			if(portMap.get("8080")==null)
				portMap.put("8080", 8080);
		}
		return portMap;
	}

	/**
	 * Turns the "+" that URLEncoder uses for a space into "%20", so "my+song" becomes "my%20song".
	 * A literal plus already encoded as "%2B" is left unchanged.
	 */
	private String replaceBlank(String originalName){
		String encode = originalName;
		String targetCharStr = "+";
		String tempCharStr = "%20";

		if(encode.contains(targetCharStr)){
			encode = encode.replace(targetCharStr, tempCharStr);
		}

		return encode;
	}

	private int getFileSize(String sourcePath, int timeout,
			QBW_CommandResultController commandResultController, QCL_Server server) {
		// context is never set in the shown code, so Command gets null here.
		Command cm = new Command(context, sourcePath, timeout, server);
		return cm.getFileSize(commandResultController);
	}
	private static class ResultControllerInfo{
		private QCL_Server server = null;
		private int nasFirmwareVersion = 0;
		private String systemSID = "";
		private boolean isSystemAdmin = false;
		private long verfiedPeriod = -1;
		public QCL_Server getServer() {
			return server;
		}
		public void setServer(QCL_Server server) {
			this.server = server;
		}
		public int getNasFirmwareVersion() {
			return nasFirmwareVersion;
		}
		public void setNasFirmwareVersion(int nasFirmwareVersion) {
			this.nasFirmwareVersion = nasFirmwareVersion;
		}
		public String getSystemSID() {
			return systemSID;
		}
		public void setSystemSID(String systemSID) {
			this.systemSID = systemSID;
		}
		public boolean isSystemAdmin() {
			return isSystemAdmin;
		}
		public void setSystemAdmin(boolean isSystemAdmin) {
			this.isSystemAdmin = isSystemAdmin;
		}
		/**
		 * Only the verified period is synchronized. The other fields give no guarantee across
		 * threads.
		 */
		public synchronized long getVerfiedPeriod() {
			return verfiedPeriod;
		}
		public synchronized void setVerfiedPeriod(long verfiedPeriod) {
			this.verfiedPeriod = verfiedPeriod;
		}		
	}
	/**
	 * Shuffle combined with repeat maps to the repeat string alone, so the shuffle part is
	 * dropped. A null mode throws NullPointerException in the switch.
	 */
	private String getPlayMode( QtsMusicStationDefineValue.PlayMode mode ){
		String modeStr = "";

		switch( mode ){
			case SHUFFLE:
				modeStr = "SHUFFLE";
				break;

			case REPEAT:
			case SHUFFLE_REPEAT:
				modeStr = "REPEAT";
				break;

			case REPEAT_ONE:
			case SHUFFLE_REPEAT_ONE:
				modeStr = "REPEAT_ONE";
				break;

			default:
				modeStr = "NORMAL";
				break;
		}

		return modeStr;
	}
}
