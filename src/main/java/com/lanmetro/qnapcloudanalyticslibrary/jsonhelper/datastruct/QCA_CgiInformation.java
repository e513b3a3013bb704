package com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct;

/**
 * CGI information record: which provider and which call, on top of the common record fields.
 */
public class QCA_CgiInformation extends QCA_BaseRecordInfo {

    private String cgi_provider = "";
    private String cgi_type = "";

    public QCA_CgiInformation() {
        // Set at construction; a later setRecord_type call can still overwrite it.
        setRecord_type("cgi_information");
    }

    public String getCgi_provider() {
        return cgi_provider;
    }

    public void setCgi_provider(String cgi_provider) {
        this.cgi_provider = cgi_provider;
    }

    public String getCgi_type() {
        return cgi_type;
    }

    public void setCgi_type(String cgi_type) {
        this.cgi_type = cgi_type;
    }
}
