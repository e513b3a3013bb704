/*
 * Discovers storage devices on the local network over UDP and keeps a deduplicated list of them
 * for a UI handler. The constructor starts a background HandlerThread whose handler decodes each
 * discovery reply into a QtsUdpRemoteNAS, skips devices already listed by MAC, and posts a sorted
 * copy of the list. In async mode the control point reports packets through mPacketReceivedEvent,
 * which only forwards them to that thread, so all decoding and list changes happen there.
 * startSearchNAS starts the control point for the chosen search method. stopSearchNAS stops it and
 * quits the parse thread's looper, so packets that arrive afterward are not decoded.
 */
package com.lanmetro.qdk.qtsudp.udpsearch;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.qdk.qtsudp.QtsUdpInterface;
import com.lanmetro.qdk.qtsudp.QtsUdpRemoteNAS;
import com.lanmetro.qdk.qtsudp.QtsUdpRemoteNASType;
import com.lanmetro.qdk.qtsudp.protocol.QtsUdpProtocols;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.cybergarage.upnp.DeviceList;

public class QtsUdpSearchController implements QtsUdpInterface
{
    public static final String TAG = "SearchController - ";
    /**
     * Only NONE versus anything else matters to sortingServerList, so NAME and COUNT both sort by
     * server name; COUNT also serves as the upper bound that setSortingType accepts.
     */
    public static final int SORTING_TYPE_NONE = 0;
    public static final int SORTING_TYPE_NAME = 1;
    public static final int SORTING_TYPE_COUNT = 2;
    /**
     * Only UDP_SEARCH and UDP_ASYNC_SEARCH create a control point; for UPNP_SEARCH, start and stop
     * return true without starting or stopping anything, and UNKNOW_SEARCH makes them return
     * false.
     */
    public static final int UNKNOW_SEARCH = 0;
    public static final int UPNP_SEARCH = 1;
    public static final int UDP_SEARCH = 2;
    public static final int UDP_ASYNC_SEARCH = 3;
    private int searchMethod = UNKNOW_SEARCH;
    private DeviceList devicelist;
    private QtsUdpControllPoint udpControllPoint = null;
    private Handler mUpdateUIServerListHandler = null;
    public static final int SEARCH_UPDATE_UI_SERVER_LIST = 0;
    private HandlerThread mParsePacketHandlerThread = null;
    private Handler mParsePacketHandler = null;
    /**
     * Created on the first decoded packet and filled only on the parse thread; the UI never
     * receives this list itself, only sorted clones of it.
     */
    private ArrayList<QtsUdpRemoteNAS> mServerList = null;
    private int mSortingType = SORTING_TYPE_NAME;
    
    public QtsUdpSearchController(Context parent, int searchMethod, Handler mUpdateUIServerListHandler)
    {
        this.searchMethod = searchMethod;
        this.mUpdateUIServerListHandler = mUpdateUIServerListHandler;
        // Both fields are still null when the constructor runs, so this block always runs once per
        // controller.
        if ((null == mParsePacketHandlerThread) && (null == mParsePacketHandler)) {
            mParsePacketHandlerThread = new HandlerThread("SearchLocalServerParsePacketHandlerThread");
            mParsePacketHandlerThread.start();
            // Bound to the HandlerThread's looper so packet decoding runs off the caller's thread
            // and never on the UI thread.
            mParsePacketHandler = new Handler(mParsePacketHandlerThread.getLooper())
            {
                public void handleMessage(Message msg)
                {
                    // msg.obj is the QtsUdpPacketReceivedEventParam put there by
                    // mPacketReceivedEvent.fire; a missing param or payload drops the message
                    // without a UI update.
                    QtsUdpPacketReceivedEventParam packetParam = (QtsUdpPacketReceivedEventParam)msg.obj;
                    if(null == packetParam)
                        return;
                    byte[] response = packetParam.getByteArrayData();
                    if(null == response)
                        return;
                    //check it is discover packet
                    if(QtsUdpProtocols.getCmdHeaderCommandId(response) != 1)
                        return;
                        
                    
                    String address = packetParam.getLocalAddress();
                    address = address.substring(address.indexOf("/") + 1, address.length());
                    DebugLog.log(TAG + "address: " + address);
                    
                    //get server name
                    byte serverNameByte[] = new byte[23412];
                    QtsUdpProtocols.getTagData(response, response.length, QtsUdpProtocols.TAG_SERVER_NAME, serverNameByte, serverNameByte.length);
                    // The String spans the whole zero-filled buffer, so it carries trailing NUL
                    // characters; trim() removes them where the name is logged or stored.
                    String server = new String(serverNameByte, 0, serverNameByte.length);
                    DebugLog.log(TAG + "Server name: " + server.trim());
                    
                    //get model name
                    byte modelNameByte[] = new byte[1024];
                    QtsUdpProtocols.getTagData(response, response.length, QtsUdpProtocols.TAG_MODEL_NAME, modelNameByte, modelNameByte.length);
                    String modelName = new String(modelNameByte, 0, modelNameByte.length);
                    DebugLog.log(TAG + "Model name: " + modelName.trim());
                    
                    //get internal model name
                    byte internalModelNameByte[] = new byte[1024];
                    QtsUdpProtocols.getTagData(response, response.length, QtsUdpProtocols.TAG_NAS_INTERNAL_MODEL_NAME, internalModelNameByte, internalModelNameByte.length);
                    String internalModelName = new String(internalModelNameByte, 0, internalModelNameByte.length);
                    DebugLog.log(TAG + "Internal model name: " + internalModelName.trim());
                    
                    //get display model name
                    byte displayModelNameByte[] = new byte[1024];
                    QtsUdpProtocols.getTagData(response, response.length, QtsUdpProtocols.TAG_NAS_DISPLAY_MODEL_NAME, displayModelNameByte, displayModelNameByte.length);
                    String displayModelName = new String(displayModelNameByte, 0, displayModelNameByte.length);
                    DebugLog.log(TAG + "Display model name: " + displayModelName.trim());
                    
                    //get myQNAPcloud name
                    byte mycloudnasName[] = new byte[1024];
                    QtsUdpProtocols.getTagData(response, response.length,
                                               QtsUdpProtocols.TAG_EXT_MYCLOUDNAS_NAME, mycloudnasName, mycloudnasName.length);
                    // An all-zero buffer means the reply had no cloud name, and the name becomes
                    // "" instead of a string of NULs.
                    int hasMycloudnas = 0;
                    for(int i=0; i < mycloudnasName.length; i++)
                    {
                        if (mycloudnasName[i] != 0)
                        {
                            hasMycloudnas = 1;
                        }
                    }
                    String mycloudnas = new String(mycloudnasName, 0, mycloudnasName.length);
                    if(hasMycloudnas == 0)
                    {
                        mycloudnas = "";
                    }
                    if(!mycloudnas.isEmpty() && !mycloudnas.equals(""))
                    {
                        DebugLog.log(TAG + "myQNAPcloud name: " + mycloudnas.trim());
                    }
                    
                    //Default separate the QGenie devices here
                    int isQgenie = 0;
                    // The prefix test is case-insensitive; the same prefixes are used by
                    // GetRemoteNASType, so both places must change together.
                    if((modelName.toLowerCase().startsWith("tgb") || modelName.toLowerCase().startsWith("qgenie")))
                    {
                        isQgenie = 1;
                    }

                    //get MAC address
                    String mac = QtsUdpProtocols.getCmdHeaderMacAddress(response);

                    //get is configured
                    int isConfigured = QtsUdpProtocols.getTagDataInt(response, response.length, QtsUdpProtocols.TAG_IS_CONFIGURED);
                    DebugLog.log(TAG + "Server is configured: " + isConfigured);

                    //get the firmware version
                    String firmwareVer = QtsUdpProtocols.getVersionNumber(response, response.length);
                    DebugLog.log(TAG + "Server FW version: " + firmwareVer);
                    
                    //clean the myQNAPcloud bytes
                    for(int i=0; i < mycloudnasName.length; i++)
                    {
                        mycloudnasName[i] = 0;
                    }
                    
                    //get if the web is enabled
                    int isWebEnable = QtsUdpProtocols.getTagDataInt(response, response.length, QtsUdpProtocols.TAG_EXT_IS_WEB_ENABLE);
                    DebugLog.log(TAG + "Server is Web Enable: " + isWebEnable);
                    
                    //get if the secure web is enabled
                    int isSecureWebEnable = QtsUdpProtocols.getTagDataInt(response, response.length, QtsUdpProtocols.TAG_EXT_IS_SECURE_WEB_ENABLE);
                    DebugLog.log(TAG + "Server is Secure Web Enable: " + isSecureWebEnable);
                    
                    //get if the secure admin is enabled
                    int isSecureAdminEnable = QtsUdpProtocols.getTagDataInt(response, response.length, QtsUdpProtocols.TAG_EXT_IS_SECURE_ADMIN_ENABLE);
                    DebugLog.log(TAG + "Server is Secure Admin Enable: " + isSecureAdminEnable);
                    
                    //get the system port
                    int systemPort = QtsUdpProtocols.getTagDataInt(response, response.length, QtsUdpProtocols.TAG_PORT_NUMBER);
                    // Non-positive port values are normalized to -1, which is the value stored (as
                    // "-1") in the built entry.
                    if(systemPort <= 0)
                    {
                        systemPort = -1;
                    }
                    DebugLog.log(TAG + "Server System port: " + systemPort);
                    
                    //get the secure system port
                    int secureSystemPort = QtsUdpProtocols.getTagDataInt(response, response.length, QtsUdpProtocols.TAG_EXT_SECURE_ADMINPORT_NUMBER);
                    // The secure admin port is also set to -1 when the device reports secure admin
                    // as disabled, e.g. a port of 8443 with isSecureAdminEnable 0 is stored as
                    // "-1"; the web ports below follow the same rule with their own enable flags.
                    if((secureSystemPort <= 0) || (isSecureAdminEnable == 0))
                    {
                        secureSystemPort = -1;
                    }
                    DebugLog.log(TAG + "Server System secure port: " + secureSystemPort);
                    
                    //get the web server port
                    int webServerPort = QtsUdpProtocols.getTagDataInt(response, response.length, QtsUdpProtocols.TAG_EXT_WEBPORT_NUMBER);
                    if((webServerPort <= 0) || (isWebEnable == 0))
                    {
                        webServerPort = -1;
                    }
                    DebugLog.log(TAG + "Server web port: " + webServerPort);
                    
                    //get the secure web server port
                    int secureWebServerPort = QtsUdpProtocols.getTagDataInt(response, response.length, QtsUdpProtocols.TAG_EXT_SECURE_WEBPORT_NUMBER);
                    if((secureWebServerPort <= 0) || (isSecureWebEnable == 0))
                    {
                        secureWebServerPort = -1;
                    }
                    DebugLog.log(TAG + "Server web secure port: " + secureWebServerPort);
                    
                    
                    // Duplicates are detected by the identified MAC value, so a device that
                    // answers again with a new IP address keeps its first entry and address.
                    boolean isFound = false;
                    //prepare for ArrayList
                    if(mServerList == null)
                    {
                        mServerList = new ArrayList<QtsUdpRemoteNAS>();
                    }
                    else if(mServerList.size() > 0)
                    {
                        synchronized(mServerList)
                        {
                            for (QtsUdpRemoteNAS qnap: mServerList)
                            {
                                if(qnap.getIdentifiedMACValue().equals(mac))
                                {
                                    isFound = true;
                                    break;
                                }
                            }
                        }
                    }
                    
                    //Do not add QGenie devices without a MAC address
                    boolean isSkipMAC = false;
                    // Devices matching the prefix check and reporting the all-zero MAC are left
                    // out of the list.
                    if(isQgenie == 1)
                    {
                        if(mac.equals("00-00-00-00-00-00"))
                        {
                            isSkipMAC = true;
                        }
                    }
                    
                    //get the list of MAC address list
                    QtsUdpProtocols.getMacAddressListInBytes(response);
                    String macAddress = (mac != null) ? mac : "";
                    // An entry is added only when its MAC is new, it is not skipped above, and
                    // supportDeviceModelName accepts its model.
                    if(!isFound && !isSkipMAC && supportDeviceModelName(modelName))
                    {
                        synchronized (mServerList)
                        {
                            QtsUdpRemoteNAS qnap = new QtsUdpRemoteNAS.Builder()
                                                            .setServerName(server.trim())
                                                            .setIpAddress(address.toString())
                                                            .setConfigured(isConfigured == 1 ? true : false)
                                                            .setSystemPort(Integer.toString(systemPort))
                                                            .setSecureSystemPort(Integer.toString(secureSystemPort))
                                                            .setWebServerPort(Integer.toString(webServerPort))
                                                            .setSecureWebServerPort(Integer.toString(secureWebServerPort))
                                                            .setMacAddress(macAddress)
                                                            .setIdentifiedMACValue(mac)
                                                            .setFirmwareVersion(firmwareVer)
                                                            .setIsSecureWebEnable(isSecureWebEnable == 1 ? true : false)
                                                            .setIsSecureAdminEnable(isSecureAdminEnable == 1 ? true : false)
                                                            .setModelName(modelName)
                                                            .setInternalModelName(internalModelName)
                                                            .setDisplayModelName(displayModelName)
                                                            .setMycloudnas(mycloudnas.trim())
                                                            .build();
                            mServerList.add(qnap);
                        }
                    }

                    // A UI update is posted for every discovery reply, including duplicates; the
                    // payload is a sorted clone, so the UI can read it while this thread keeps
                    // changing mServerList.
                    if(mUpdateUIServerListHandler != null)
                    {
                        Message addMsg = Message.obtain();
                        if(null == addMsg)
                            return;
                        addMsg.what = SEARCH_UPDATE_UI_SERVER_LIST;/* Add a new NAS avalible in network*/
                        addMsg.obj = sortingServerList(mServerList);
                        mUpdateUIServerListHandler.sendMessage(addMsg);
                    }
                }
            };
        }

        // For other search methods udpControllPoint stays null, which start, stop and
        // getServerList rely on by checking searchMethod before using it.
        if((searchMethod == UDP_SEARCH) 
            || (searchMethod == UDP_ASYNC_SEARCH))
        {
            udpControllPoint = new QtsUdpControllPoint();
        }
    }

    /**
     * UDP_SEARCH starts the control point directly, while UDP_ASYNC_SEARCH registers
     * mPacketReceivedEvent so replies flow into the parse thread; a SocketException propagates to
     * startSearchNAS.
     */
    private boolean start() throws SocketException
    {
    	if(searchMethod == UNKNOW_SEARCH)
        {
    		return false;
        }

    	if(searchMethod == UDP_SEARCH)
        {
    		udpControllPoint.start();
        }
        else if(searchMethod == UDP_ASYNC_SEARCH)
        {
        	udpControllPoint.asyncStartEx(mPacketReceivedEvent);
        }

		return true;
	}

	/**
	 * Sends nothing itself; it only reports false for UNKNOW_SEARCH, so startSearchNAS succeeds
	 * whenever start did.
	 */
	private boolean search()
    {

    	if(searchMethod == UNKNOW_SEARCH)
        {
    		return false;
        }

		return true;
	}

	private boolean stop()
    {
        if(searchMethod == UNKNOW_SEARCH)
        {
    		return false;
        }

        // In async mode, pending parse messages are also removed; they all use what 0, the value
        // set in mPacketReceivedEvent.fire, so changing that value there requires changing it
        // here.
        if(searchMethod == UDP_SEARCH)
        {
            udpControllPoint.stop();
        }
        else if(searchMethod == UDP_ASYNC_SEARCH)
        {
            udpControllPoint.asyncStop();
            if (mParsePacketHandler != null)
            {
                mParsePacketHandler.removeMessages(0);
            }
        }

		return true;
	}

	/**
	 * Calls stop again, so stopSearchNAS stops the control point twice; then it quits the parse
	 * thread's looper, which ends the HandlerThread.
	 */
	private void destroy()
    {
        stop();
        if((null != mParsePacketHandler) && (null != mParsePacketHandlerThread))
        {
            mParsePacketHandler.removeCallbacks(mParsePacketHandlerThread);
            // The field is cleared before the looper quits, so a second destroy call skips this
            // block instead of quitting again.
            HandlerThread ht = mParsePacketHandlerThread;
            mParsePacketHandlerThread = null;
            ht.getLooper().quit();
        }
    }

    /**
     * The local list shadows the mServerList field; for UDP_SEARCH it is rebuilt from the control
     * point's device list with only name and address set, and for UPNP_SEARCH or UDP_ASYNC_SEARCH
     * it is returned empty.
     */
    private ArrayList<QtsUdpRemoteNAS> getServerList()
    {
    	ArrayList<QtsUdpRemoteNAS> mServerList = null;

        if(searchMethod == UNKNOW_SEARCH)
        {
    		return null;
        }

    	mServerList = new ArrayList<>();

        if(searchMethod == UDP_SEARCH)
        {
    		ArrayList<QtsUdpServerDeviceItem> deviceList = udpControllPoint.getDeviceList();

	        int deviceListSize = deviceList.size();

	        DebugLog.log(TAG + "Device list size: " + deviceListSize);

	        for(int i = 0; i < deviceListSize; i++)
	        {
	            QtsUdpServerDeviceItem item = deviceList.get(i);
	            QtsUdpRemoteNAS qnap = new QtsUdpRemoteNAS(item.getServerName(), item.getLocalAddress());

	            mServerList.add(qnap);
	        }
        }

		return mServerList;
	}

	/**
	 * Empties the shared list without posting an update, so the UI keeps its last snapshot until
	 * the next reply arrives.
	 */
	private void reset()
    {
    		if(mServerList != null)
    		{
    			mServerList.clear();
    		}
	}

    /**
     * Null or empty model names are accepted; only names starting with "nmp" in any case are
     * rejected, e.g. "NMP-1000" returns false.
     */
    private boolean supportDeviceModelName(String modelName)
    {
        if(modelName == null || modelName.equals(""))
            return true;
        
        if(modelName.toLowerCase().startsWith("nmp"))
            return false;
        
        return true;
    }

    //*********************************************************** QtsUdpPacketReceivedEvent implementation *****************************************************************//
    private QtsUdpPacketReceivedEvent mPacketReceivedEvent = new QtsUdpPacketReceivedEvent()
    {
        @Override
        public void fire(QtsUdpPacketReceivedEventParam param)
        {
            if (null == param)
            {
                return;
            }

            Message msg = Message.obtain();
            if(null == msg)
                return;

            // what 0 is the value stop() clears with removeMessages(0) when an async search ends.
            msg.what = 0;
            msg.obj = param;
            if (mParsePacketHandler != null)
            {
                DebugLog.log(TAG + "mParsePacketHandler.sendMessage()");
                mParsePacketHandler.sendMessage(msg);
            }
        }
    };

    /**
     * A SocketException from start is printed and reported as false; otherwise the result is
     * search(), which is true for every known search method.
     */
    @Override
    public boolean startSearchNAS()
    {
        boolean bIsStartSuccess = false;

        try
        {
            bIsStartSuccess = start();
        }
        catch(SocketException e)
        {
            e.printStackTrace();
        }

        if(bIsStartSuccess)
        {
            return search();
        }
        return bIsStartSuccess;
    }

    /**
     * Always returns true, even for UNKNOW_SEARCH, where stop reports false.
     */
    public boolean stopSearchNAS()
    {
        stop();
        destroy();
        return true;
    }

    private int getSortingType()
    {
        return mSortingType;
    }
    
    /**
     * 
     * @param sortingType
     *           SORTING_TYPE_NONE
     *           SORTING_TYPE_NAME
     *           SORTING_TYPE_COUNT
     */
    private void setSortingType(int sortingType)
    {
        // Values outside NONE..COUNT are ignored and the current type is kept, e.g. 5 leaves
        // mSortingType unchanged.
        if ((sortingType >= SORTING_TYPE_NONE)
                && (sortingType <= SORTING_TYPE_COUNT))
        {
            mSortingType = sortingType;
        }
    }

    //---------------------------------------------------- Sort fucntions for Sever list [START] ----------------------------------------//
    private ArrayList<QtsUdpRemoteNAS> sortingServerList(ArrayList<QtsUdpRemoteNAS> serverList)
    {
        if(serverList == null)
        {
            return null;
        }

        // ArrayList.clone copies only the list, so the caller gets its own list that shares the
        // same QtsUdpRemoteNAS objects with mServerList.
        ArrayList<QtsUdpRemoteNAS> resultList = (ArrayList<QtsUdpRemoteNAS>)serverList.clone();

        if(mSortingType == SORTING_TYPE_NONE)
        {
            // Don't sorts this device server list.
            return resultList;
        }
        
        if((resultList != null) && (resultList.size() > 1))
        {
            // Collections.sort is stable, so entries whose names compare equal ignoring case keep
            // their insertion order.
            Collections.sort(resultList, compByServerName);
        }
        
        return resultList;
    }
    
    private static Comparator<QtsUdpRemoteNAS> compByServerName = new Comparator<QtsUdpRemoteNAS>()
    {
        public int compare(QtsUdpRemoteNAS a, QtsUdpRemoteNAS b)
        {
            String aName = a.getServerName();
            String bName = b.getServerName();
            
            // Entries with null or empty names are ordered before named ones; two named entries
            // compare case-insensitively, e.g. "alpha" comes before "Beta".
            if ((aName != null) && (aName.length() > 0))
            {
                if ((bName != null) && (bName.length() > 0))
                {
                    return aName.compareToIgnoreCase(bName);
                }
                else
                {
                    // "b" goes first because its name is empty.
                    return 1;
                }
            }
            else
            {
                // "a" goes first because its name is empty.
                return -1;
            }
        }
    };
    //---------------------------------------------------- Sort fucntions for Sever list [END] ----------------------------------------//

    public QtsUdpRemoteNASType GetRemoteNASType(QtsUdpRemoteNAS qnap)
    {
    	String upperCaseModelName = null;

    	if(qnap == null)
    	{
    		return QtsUdpRemoteNASType.QTS_UDP_NAS_TYPE_UNKNOWN;
    	}
    	// The name is lowercased despite the variable name, so the prefix tests below match in any
    	// case, e.g. "QGenie-2" becomes "qgenie-2" and yields QTS_UDP_NAS_TYPE_QGENIE.
    	upperCaseModelName = qnap.getModelName().toLowerCase();

    	if(upperCaseModelName == null)
    	{
    		return QtsUdpRemoteNASType.QTS_UDP_NAS_TYPE_UNKNOWN;
    	}

        if(upperCaseModelName.startsWith("tgb") || 
            upperCaseModelName.startsWith("qgenie"))
        {
            return QtsUdpRemoteNASType.QTS_UDP_NAS_TYPE_QGENIE;
        }

        // Any model without one of those prefixes, including an empty name, is reported as a
        // regular NAS.
        return QtsUdpRemoteNASType.QTS_UDP_NAS_TYPE_NAS;
    }
}
