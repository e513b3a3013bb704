/*
 * Holds the fields of one login-process record: an autoport flag, the device model, firmware and
 * station version strings, the region, the login process type and an SSL flag, each read and
 * written through its own getter and setter. The constructor stamps the inherited record type with
 * "login_process", the same text as QCA_DataDefine.RECORDTYPE_LOGINPROCESS, so callers never set
 * it themselves. Strings start empty, autoport starts true and the SSL flag starts false, so a
 * record with nothing set still holds these values.
 */
package com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct;

public class QCA_LoginProcessInfo extends QCA_BaseRecordInfo {

    //Login parameter, key is autoport, if this key's value is 'true', 'Yes' will be specified.
    private boolean autoport = true;

    //Device information
    private String qproduct_model_name = "";    //.e.g. TS-469U-RP
    private String qproduct_fw_version = "";    //.e.g. 4.1.0
    private String station_version = "";         //.e.g. 4.0.0

    //Device region information
    private String region="";                   //Global or China

    //Login process type
    private String login_process_type = "";     //UI or Background

    //use ssl
    private boolean userSSL=false;


    /**
     * The record type is a string literal rather than the QCA_DataDefine constant, so changing
     * either text means changing the other to keep the two equal.
     */
    public QCA_LoginProcessInfo() {
        setRecord_type("login_process");
    }


    public boolean getAutoport() {
        return autoport;
    }

    public void setAutoport(boolean autoport) {
        this.autoport = autoport;
    }

    public String getQproduct_model_name() {
        return qproduct_model_name;
    }

    public void setQproduct_model_name(String qproduct_model_name) {
        this.qproduct_model_name = qproduct_model_name;
    }

    public String getQproduct_fw_version() {
        return qproduct_fw_version;
    }

    public void setQproduct_fw_version(String qproduct_fw_version) {
        this.qproduct_fw_version = qproduct_fw_version;
    }

    public String getStation_version() {
        return station_version;
    }

    public void setStation_version(String station_version) {
        this.station_version = station_version;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getLogin_process_type() {
        return login_process_type;
    }

    public void setLogin_process_type(String login_process_type) {
        this.login_process_type = login_process_type;
    }

    public boolean isUserSSL() {
        return userSSL;
    }

    public void setUserSSL(boolean userSSL) {
        this.userSSL = userSSL;
    }
}
