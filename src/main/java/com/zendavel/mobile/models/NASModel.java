/*
 * Converts an ip and name pair to and from an org.json object with the keys "ip" and "name".
 */
package com.zendavel.mobile.models;

import org.json.JSONException;
import org.json.JSONObject;

public class NASModel {
    String nasIp;
    String nasName;

    /**
     * If "ip" is missing, getString throws before the name is read, so {"name":"box"} still
     * returns a model, with both fields null.
     */
    public static NASModel fromJson(JSONObject jsonObject) {
        NASModel nasModel = new NASModel();
        try {
            nasModel.setNasIp(jsonObject.getString("ip"));
            nasModel.setNasName(jsonObject.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nasModel;
    }

    public String getNasIp() {
        return nasIp;
    }

    public void setNasIp(String nasIp) {
        this.nasIp = nasIp;
    }

    public String getNasName() {
        return nasName;
    }

    public void setNasName(String nasName) {
        this.nasName = nasName;
    }

    /**
     * put drops a key whose value is null, so a model with a null name gives an object holding
     * only "ip".
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ip", getNasIp());
            jsonObject.put("name", getNasName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
