package com.zendavel.qdk.qtshttp.system;

/**
 * The web server and File Station ports the NAS reports at login; 0 when not reported.
 */
public class SYSServicePorts {
    private int webPort = 0;
    private int webSSLPort = 0;
    private int webFileStationPort = 0;
    private int webFileStationSSLPort = 0;

    /**
     * Any int is stored. Because 0 also means not reported, a reported 0 looks unset.
     */
    public void setWebPort(int webPort) {
        this.webPort = webPort;
    }

    public void setWebSSLPort(int webSSLPort) {
        this.webSSLPort = webSSLPort;
    }

    public void setWebFileStationPort(int webFileStationPort) {
        this.webFileStationPort = webFileStationPort;
    }

    public void setWebFileStationSSLPort(int webFileStationSSLPort) {
        this.webFileStationSSLPort = webFileStationSSLPort;
    }
}
