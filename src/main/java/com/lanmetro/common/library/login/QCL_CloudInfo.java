/*
 * Holds a server unique ID, a qid and a device name as a plain mutable object; note that the
 * constructor takes the server ID first, then the qid.
 */
package com.lanmetro.common.library.login;

public class QCL_CloudInfo {
    private String qid = "";
    private String serverUniqueID = "";
    private String deviceName = "";
    public QCL_CloudInfo(String serverUniqueID, String qid, String deviceName) {
        this.qid = qid;
        this.serverUniqueID = serverUniqueID;
        this.deviceName = deviceName;
    }

    /**
     * Only this getter turns a null qid into an empty string; the other getters return whatever
     * was set, null included.
     */
    public String getQid() {
        return qid == null ? "" : qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getServerUniqueID() {
        return serverUniqueID;
    }

    public void setServerUniqueID(String serverUniqueID) {
        this.serverUniqueID = serverUniqueID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
