package com.zendavel.qdk.qtshttpapi.musicstation;

import android.content.Context;
import com.zendavel.qdk.qtshttpapi.util.Command;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_DocXMLParser;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ResultController {

	private Context context							= null;

	private int timeout = -1;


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
