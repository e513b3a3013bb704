/*
 * Holds the shared state of a login attempt, so the thread running the login and a thread that
 * cancels it can work through one object. Cancelling reaches the registered HttpURLConnection and
 * VlinkController to stop them. Along the way the object collects results: the error and network
 * codes, the addresses and ports last used, two-step verification fields, volume entries, station
 * status and free-form extra info. The fields from the cancel flag to the extra-info map go
 * through synchronized methods, while the accessors from getLostPhone on are not synchronized.
 * reset() clears only the cancel state and the in-flight handles, so the other results survive
 * reuse.
 */
package com.lanmetro.base.wrapper.loginmanager.controller;

import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.common.library.datastruct.QCL_VolumeInfo;
import com.lanmetro.debugtools.DebugLog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class QBW_CommandResultController {
    public final static int TWO_STEP_VERIFY_BY_ANSWER = 0;
    public final static int TWO_STEP_VERIFY_BY_CODE = 1;

    /**
     * Written only by setVlinkController; FAILED is also the value held until a controller is
     * first set.
     */
    public final static int CLOUD_VLINK_STATUS_FAILED = 0;
    public final static int CLOUD_VLINK_STATUS_SUCCESS_NO_VLINK = 1;
    public final static int CLOUD_VLINK_STATUS_SUCCESS_HAS_VLINK = 2;

    /**
     * stationStatus starts at STATION_STATUS_NONE and changes only through setStationStatus.
     */
    public final static int STATION_STATUS_NONE = 0;
    public final static int STATION_STATUS_NOT_ENABLE = 1;
    public final static int STATION_STATUS_NOT_INSTALL = 2;

    private boolean cancel = false;
    /**
     * Starts at 80, becomes 2 on reset() and 94 on cancel(), and otherwise takes whatever
     * setErrorCode passes in.
     */
    private int errorCode = 80;
    /**
     * The request in progress, kept so cancel() can disconnect it; both reset() and the cancel
     * thread set it back to null.
     */
    private HttpURLConnection httpURLConnection = null;
    private VlinkController1_1 vlinkController = null;
    private String newIP = "";
    private long progressTime = 0;
    /**
     * Stays -1 until setNetworkStatusCode is called; reset() does not restore it.
     */
    private int networkStatusCode = -1;

    private String lastConnectionIP = "";
    private String lastConnectionPort = "";
    private int lastConnectIPType = 1;
    private int lastConnectPortType = 1;
    /**
     * Read and written only through the synchronized extra-info methods. A second put with the
     * same key replaces the earlier value.
     */
    private HashMap<String, Object> mMapExtraInfo = new HashMap<String, Object>();
    private boolean mBreakLogin = false;

    private int lostPhone = -1;
    private String securityCode = "";
    private String emergencyCode = "";
    private String securityAnswer = "";
    private String emergencyTryCount = "";
    private String emergencyTryLimit = "";
    private boolean isContinueLogin = false;
    private boolean returnNow = false;
    private boolean getNewIPs = false;
    private Object qdkSystem = null;
    private int stationStatus = STATION_STATUS_NONE;

    /**
     * This list only grows: entries are appended one at a time and neither reset() nor any other
     * method here clears it.
     */
    private ArrayList<QCL_VolumeInfo> volumeInfoArrayList = new ArrayList<QCL_VolumeInfo>();

    /**
     * Both ports read "8080" until their setters are called.
     */
    private String orgInternalPort = "8080";
    private String orgExternalPort = "8080";

    private int cloudWithVlinkStatus = CLOUD_VLINK_STATUS_FAILED;

    private String redirectIpAddress = "";
    private String redirectPort = "";

    public QBW_CommandResultController() {

    }

    /**
     * Prepares the object for another attempt by clearing the cancel flag and dropping the
     * connection and controller handles. Addresses, ports, extra info, the volume list, the
     * verification fields and cloudWithVlinkStatus all keep their values.
     */
    public synchronized void reset() {
        DebugLog.log("reset()");
        this.cancel = false;
        this.errorCode = 2;
        this.httpURLConnection = null;
        this.vlinkController = null;
    }

    public synchronized boolean isCancelled() {
        return this.cancel;
    }

    /**
     * The flag and the error code change under the lock, so isCancelled() and getErrorCode()
     * report the cancel as soon as this method returns. The background thread acts on whatever
     * connection and controller are registered at the moment it runs. It logs any exception it
     * hits and does not throw it.
     */
    public synchronized void cancel() {
        this.cancel = true;
        this.errorCode = 94;
        // Disconnect off the caller's thread so cancelling never blocks
        new Thread()
        {
            @Override
            public void run() {
                try {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                        httpURLConnection = null;
                    }
                    if (vlinkController != null) {
                        vlinkController.cancelRequest();
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }.start();
    }

    /**
     * Clears only the flag: after a cancel the error code stays 94 and any registered handles
     * remain.
     */
    public synchronized void resetCancel() {
        this.cancel = false;
    }

    public synchronized int getErrorCode() {
        return this.errorCode;
    }

    public synchronized void setErrorCode(int code) {
        this.errorCode = code;
    }

    /**
     * A connection must be registered here before cancel() runs; a connection set after the cancel
     * thread has finished is not disconnected by it.
     */
    public synchronized void setHttpUrlConnection(HttpURLConnection httpURLConnection) {
        this.httpURLConnection = httpURLConnection;
    }

    public synchronized VlinkController1_1 getVlinkController() {
        return vlinkController;
    }

    /**
     * Derives cloudWithVlinkStatus from the controller. An empty or null search device id gives
     * FAILED. A present id with null cloud connection info or an empty vlink id gives
     * SUCCESS_NO_VLINK. A present id with a non-empty vlink id gives SUCCESS_HAS_VLINK. The
     * controller must be non-null, because getSearchDeviceId() is called on it at once.
     */
    public synchronized void setVlinkController(VlinkController1_1 vlinkController) {
        this.vlinkController = vlinkController;
        if(this.vlinkController.getSearchDeviceId() == null || this.vlinkController.getSearchDeviceId().equals("")) {
            this.cloudWithVlinkStatus = CLOUD_VLINK_STATUS_FAILED;
        } else {
            if(this.vlinkController.getCloudDeviceConnectionInfo() == null || this.vlinkController.getCloudDeviceConnectionInfo().getVlinkId() == null || this.vlinkController.getCloudDeviceConnectionInfo().getVlinkId().equals("")) {
                this.cloudWithVlinkStatus = CLOUD_VLINK_STATUS_SUCCESS_NO_VLINK;
            } else {
                this.cloudWithVlinkStatus = CLOUD_VLINK_STATUS_SUCCESS_HAS_VLINK;
            }
        }
    }

    public synchronized String getNewIP(){
        return newIP;
    }

    public synchronized void setNewIP(String patternDdns){
         this.newIP = patternDdns;
    }

    public synchronized void setLoginProcessTime(long time){
        this.progressTime = time;
    }

    public synchronized long getLoginProcessTime(){
        return this.progressTime;
    }

    public synchronized void setNetworkStatusCode(int code){
        this.networkStatusCode = code;
    }

    public synchronized int getNetworkStatusCode(){
        return this.networkStatusCode;
    }

    public synchronized void setLastConnectionIP(String ip){
        this.lastConnectionIP = ip;
    }

    public synchronized String getLastConnectionIP(){
        return this.lastConnectionIP;
    }

    public synchronized void setLastConnectionPort(String port){
        this.lastConnectionPort = port;
    }

    public synchronized String getLastConnectionPort(){
        return this.lastConnectionPort;
    }


    public synchronized boolean getBreakFlag(){
        return this.mBreakLogin;
    }


    public synchronized void setBreakFlag(boolean flag){
        this.mBreakLogin = flag;
    }

    /**
     * Returns null for a key that was never set, just as it does for a key set to null.
     */
    public synchronized Object getExtraInfo(String key){
       return mMapExtraInfo.get(key);
    }

    public synchronized void setExtraInfo(String key, Object value){
        mMapExtraInfo.put(key, value);
    }

    /**
     * The accessors from here on are not synchronized, unlike the ones above.
     */
    public int getLostPhone() {
        return lostPhone;
    }

    public void setLostPhone(int lostPhone) {
        this.lostPhone = lostPhone;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getEmergencyCode() {
        return emergencyCode;
    }

    public void setEmergencyCode(String emergencyCode) {
        this.emergencyCode = emergencyCode;
    }

    public String getSecurityAnswer() {
        return securityAnswer;
    }

    public void setSecurityAnswer(String securityAnswer) {
        this.securityAnswer = securityAnswer;
    }

    public String getEmergencyTryCount() {
        return emergencyTryCount;
    }

    public void setEmergencyTryCount(String emergencyTryCount) {
        this.emergencyTryCount = emergencyTryCount;
    }

    public String getEmergencyTryLimit() {
        return emergencyTryLimit;
    }

    public void setEmergencyTryLimit(String emergencyTryLimit) {
        this.emergencyTryLimit = emergencyTryLimit;
    }

    public int getLastConnectIPType() {
        return lastConnectIPType;
    }

    public void setLastConnectIPType(int iPType) {
        this.lastConnectIPType = iPType;
    }

    public int getLastConnectPortType() {
        return lastConnectPortType;
    }

    public void setLastConnectPortType(int portType) {
        this.lastConnectPortType = portType;
    }

    public boolean isContinueLogin() {
        return isContinueLogin;
    }

    public void setContinueLogin(boolean isContinueLogin) {
        this.isContinueLogin = isContinueLogin;
    }

    public boolean isReturnNow() {
        return returnNow;
    }

    public void setReturnNow(boolean returnNow) {
        this.returnNow = returnNow;
    }

    public String getOrgInternalPort() {
        return orgInternalPort;
    }

    public void setOrgInternalPort(String orgInternalPort) {
        this.orgInternalPort = orgInternalPort;
    }

    public String getOrgExternalPort() {
        return orgExternalPort;
    }

    public void setOrgExternalPort(String orgExternalPort) {
        this.orgExternalPort = orgExternalPort;
    }

    public boolean isGetNewIPs() {
        return getNewIPs;
    }

    public void setGetNewIPs(boolean getNewIPs) {
        this.getNewIPs = getNewIPs;
    }

    /**
     * Returns 0 when no controller is registered, for example after reset(); otherwise it passes
     * on the controller's own code.
     */
    public int getVlinkErrorCode() {
        if(this.vlinkController != null) {
            return this.vlinkController.getErrorCode();
        }
        return 0;
    }

    /**
     * Does nothing without a controller; otherwise the reset is delegated to the controller's
     * resetTokenErrorCode().
     */
    public void resetVlinkErrorCode(){
        if(this.vlinkController != null) {
            this.vlinkController.resetTokenErrorCode();
        }
    }

    /**
     * reset() drops the controller but leaves this status alone, so the value from the last
     * setVlinkController call persists.
     */
    public int getCloudWithVlinkStatus() {
        return cloudWithVlinkStatus;
    }

    public Object getQdkSystem() {
        return qdkSystem;
    }

    public void setQdkSystem(Object qdkSystem) {
        this.qdkSystem = qdkSystem;
    }

    /**
     * Returns the live list itself, so changes made by a caller show up here.
     */
    public ArrayList<QCL_VolumeInfo> getVolumeInfoArrayList() {
        return volumeInfoArrayList;
    }

    /**
     * Appends a single entry rather than replacing the list, and does not check for duplicates.
     */
    public void setVolumeInfoArrayList(QCL_VolumeInfo volumeInfo) {
        this.volumeInfoArrayList.add(volumeInfo);
    }

    public int getStationStatus() {
        return stationStatus;
    }

    public void setStationStatus(int stationStatus) {
        this.stationStatus = stationStatus;
    }

    public String getRedirectIpAddress() {
        return redirectIpAddress;
    }

    public void setRedirectIpAddress(String redirectIpAddress) {
        this.redirectIpAddress = redirectIpAddress;
    }

    public String getRedirectPort() {
        return redirectPort;
    }

    public void setRedirectPort(String redirectPort) {
        this.redirectPort = redirectPort;
    }
}
