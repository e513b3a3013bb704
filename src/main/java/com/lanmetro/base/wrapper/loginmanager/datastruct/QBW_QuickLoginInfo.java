/*
 * Plain mutable holder for five values: a firmware string, a cuid, a cuid check status, and a
 * redirect address and port. Each string starts empty and the status starts at 0, so a getter
 * returns null only after a setter was given null.
 */
package com.lanmetro.base.wrapper.loginmanager.datastruct;

public class QBW_QuickLoginInfo {
    private String nasFirmware = "";
    private String cuid = "";
    private int checkCuidStatus = 0;
    private String redirectIpAddress = "";
    /**
     * The port is kept as text, so any number parsing is left to whoever reads it.
     */
    private String redirectPort = "";

    public String getNasFirmware() {
        return nasFirmware;
    }

    public void setNasFirmware(String nasFirmware) {
        this.nasFirmware = nasFirmware;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public int getCheckCuidStatus() {
        return checkCuidStatus;
    }

    public void setCheckCuidStatus(int checkCuidStatus) {
        this.checkCuidStatus = checkCuidStatus;
    }

    public String getRedirectIpAddress() {
        return this.redirectIpAddress;
    }

    public void setRedirectIpAddress(String redirectIpAddress) {
        this.redirectIpAddress = redirectIpAddress;
    }

    public String getRedirectPort() {
        return this.redirectPort;
    }

    public void setRedirectPort(String redirectPort) {
        this.redirectPort = redirectPort;
    }
}
