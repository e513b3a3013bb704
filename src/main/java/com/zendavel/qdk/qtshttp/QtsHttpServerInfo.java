/*
 * Holds the login target and account for one NAS. The constructors fix most values; only remember
 * and qtoken change afterwards, through their setters. The seven-argument constructor first runs
 * the five-argument one and then adds the server ID and certificate choice, so both paths fill the
 * same base fields. QtsHttpServer reads these getters to build a copy that carries a server ID
 * when this one has none.
 */
package com.zendavel.qdk.qtshttp;

/**
 * Who logs in where: host, account, SSL mode, and the server ID and certificate choice that decide
 * TLS trust. Strings start as "" so they can be compared without null checks.
 */
public class QtsHttpServerInfo {
    /**
     * The "" defaults hold only until a constructor runs: arguments are stored as given, so a null
     * passed in replaces the default, and the getter then returns null.
     */
    private String hostName = "";
    private String userName = "";
    private String password = "";
    private boolean secureMode = false;
    private String computerName = "";
    private String serverID = "";
    private boolean keepCertificate = false;
    private boolean remember = false;
    private String qtoken = "";

    public QtsHttpServerInfo(String hostName, String userName, String password, boolean secureMode, String computerName) {
        this.hostName = hostName;
        this.userName = userName;
        this.password = password;
        this.secureMode = secureMode;
        this.computerName = computerName;
    }

    /**
     * serverID and keepCertificate keep their defaults ("" and false) when the five-argument
     * constructor is used.
     */
    public QtsHttpServerInfo(String hostName, String userName, String password, boolean secureMode, String computerName,
                             String serverID, boolean keepCertificate) {
        this(hostName, userName, password, secureMode, computerName);
        this.serverID = serverID;
        this.keepCertificate = keepCertificate;
    }

    public String getHostName() {
        return hostName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public boolean isSecureMode() {
        return secureMode;
    }

    public String getComputerName() {
        return computerName;
    }

    public String getServerID() {
        return serverID;
    }

    public boolean shouldKeepCertificate() {
        return keepCertificate;
    }

    public boolean isRemember() {
        return remember;
    }

    /**
     * remember and qtoken are set after construction, so a copy built from another instance must
     * set them separately, as QtsHttpServer.newSystem does.
     */
    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public String getQtoken() {
        return qtoken;
    }

    public void setQtoken(String qtoken) {
        this.qtoken = qtoken;
    }
}
