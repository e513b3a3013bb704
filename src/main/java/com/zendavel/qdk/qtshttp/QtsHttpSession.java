/*
 * Mutable connection state for one station client, with a getter and setter for almost every
 * field. Each field keeps its default until its setter runs: port 8080, SSL port 443, time-out
 * QtsHttpConnection.TIMEOUT, Strings "", and flags false. The setters store their values as given,
 * with no range or null checks, so a null or a 0 port passed in is kept as it is.
 */
package com.zendavel.qdk.qtshttp;

import android.content.Context;

/**
 * The connection state one station client keeps for a NAS: address and ports, account, the sid
 * once logged in, and the settings each request is made with (time-out, user agent,
 * X-Forwarded-For, TLS trust).
 */
public class QtsHttpSession {
    private String hostName = "";
    private String computerName = "";
    private String userName = "";
    private String password = "";
    private boolean secureConnection = false;
    /**
     * These defaults are the same numbers as QtsHttpServer's DEFAULT_PORT and DEFAULT_SSL_PORT, so
     * a session whose ports were never set uses the same ports as a server whose ports were never
     * set.
     */
    private int portNum = 8080;
    private int sslPortNum = 443;
    private String agentName = "";
    /**
     * Milliseconds, taken from the same constant QtsHttpServer starts from.
     */
    private int timeOutMilliseconds = QtsHttpConnection.TIMEOUT;
    private Context context = null;
    private String serverID = "";
    private boolean keepCertificate = false;
    private boolean remember = false;
    private String qtoken = "";
    /**
     * Holds "" until setSID stores a session id.
     */
    private String sid = "";
    /**
     * "" here matches QtsHttpServer's rule that an empty X-Forwarded-For value sends no header.
     */
    private String xForwardIp = "";
    private String firmwareVersion = "";

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setComputerName(String computerName) {
        this.computerName = computerName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isSecureConnection() {
        return secureConnection;
    }

    public void setSecureConnection(boolean secureConnection) {
        this.secureConnection = secureConnection;
    }

    public int getPortNum() {
        return portNum;
    }

    public void setPortNum(int portNum) {
        this.portNum = portNum;
    }

    public int getSSLPortNum() {
        return sslPortNum;
    }

    public void setSSLPortNum(int sslPortNum) {
        this.sslPortNum = sslPortNum;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public int getTimeOutMilliseconds() {
        return timeOutMilliseconds;
    }

    public void setTimeOutMilliseconds(int timeOutMilliseconds) {
        this.timeOutMilliseconds = timeOutMilliseconds;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public boolean isKeepCertificate() {
        return keepCertificate;
    }

    /**
     * The flag setters are named setIsKeepCertificate and setIsRemember, while their getters are
     * isKeepCertificate and isRemember.
     */
    public void setIsKeepCertificate(boolean keepCertificate) {
        this.keepCertificate = keepCertificate;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setIsRemember(boolean remember) {
        this.remember = remember;
    }

    public String getQtoken() {
        return qtoken;
    }

    public void setQtoken(String qtoken) {
        this.qtoken = qtoken;
    }

    public String getSID() {
        return sid;
    }

    public void setSID(String sid) {
        this.sid = sid;
    }

    public String getXForwardIp() {
        return xForwardIp;
    }

    public void setXForwardIp(String xForwardIp) {
        this.xForwardIp = xForwardIp;
    }

    /**
     * The firmware version is read and written only as getFiremwareVersion and
     * setFiremwareVersion, spelled as here, and it is stored in firmwareVersion.
     */
    public String getFiremwareVersion() {
        return firmwareVersion;
    }

    public void setFiremwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
}
