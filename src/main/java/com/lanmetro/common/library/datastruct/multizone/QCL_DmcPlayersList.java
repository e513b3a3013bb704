package com.lanmetro.common.library.datastruct.multizone;

/**
 * One player of the music station's DMC player list.
 */
public class QCL_DmcPlayersList {
    /**
     * This class only writes these fields; it has setters but no getters.
     */
    private String renderID = "";
    private String deviceName = "";

    public void setRenderID(String renderID) {
        this.renderID = renderID;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
