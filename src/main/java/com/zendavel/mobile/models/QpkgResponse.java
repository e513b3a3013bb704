/*
 * Base reply type for Qpkg replies read with Simple XML; it adds three optional int elements to
 * the generic AppCenterResponse, and each is 0 when its element is missing.
 */
package com.zendavel.mobile.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class QpkgResponse<T> extends AppCenterResponse<T> {
    @Element(name = "authPassed", required = false)
    private int authPassed;

    /**
     * Explicit names are needed because the XML element names differ in case and spelling from the
     * Java fields.
     */
    @Element(name = "QNAPDDNS", required = false)
    private int qnapDDNAS;

    @Element(name = "UPNPC", required = false)
    private int upnPC;

    public int getAuthPassed() {
        return authPassed;
    }

    public void setAuthPassed(int authPassed) {
        this.authPassed = authPassed;
    }

    public int getQnapDDNAS() {
        return qnapDDNAS;
    }

    public void setQnapDDNAS(int qnapDDNAS) {
        this.qnapDDNAS = qnapDDNAS;
    }

    public int getUpnPC() {
        return upnPC;
    }

    public void setUpnPC(int upnPC) {
        this.upnPC = upnPC;
    }
}
