package com.lanmetro.common.library.datastruct;

/**
 * The NAS identity read at login: its CUID and its first MAC address.
 */
public class QCL_CuidInfo {
    /**
     * Both start as empty strings, so an unset field reads as "" rather than null.
     */
    private String cuid = "";
    private String mac0 = "";

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public String getMac0() {
        return mac0;
    }

    public void setMac0(String mac0) {
        this.mac0 = mac0;
    }
}
