/*
 * Carries a list of NASVolume with its own status code and message, declared here rather than
 * inherited, and can be written with Java serialization.
 */
package com.zendavel.mobile.models;

import java.io.Serializable;
import java.util.ArrayList;

public class NASVolumeResponse implements Serializable {

    private ArrayList<NASVolume> volumes;

    /**
     * StatusCode starts at 0, and the message and volume list start null, until set.
     */
    private int StatusCode;
    private String ResponseMessage;

    public NASVolumeResponse() {
        super();
    }

    public ArrayList<NASVolume> getVolumes() {
        return volumes;
    }

    public void setVolumes(ArrayList<NASVolume> volumes) {
        this.volumes = volumes;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    /**
     * The setters assign to the capitalized fields, which the lowercase parameters don't shadow.
     */
    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public String getResponseMessage() {
        return ResponseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        ResponseMessage = responseMessage;
    }
}
