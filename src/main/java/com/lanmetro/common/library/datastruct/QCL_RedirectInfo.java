package com.lanmetro.common.library.datastruct;

/**
 * Where the NAS sent a plain HTTP request instead: the host and port of the redirect target.
 */
public class QCL_RedirectInfo {
    private String redirectIp = "";
    private String redirectPort = "";

    /**
     * The port is kept as text, the way getRedirectAddress passes it. Neither value is checked
     * here.
     */
    public QCL_RedirectInfo(String redirectIp, String redirectPort) {
        this.redirectIp = redirectIp;
        this.redirectPort = redirectPort;
    }

    public String getRedirectIp() {
        return redirectIp;
    }

    public String getRedirectPort() {
        return redirectPort;
    }
}
