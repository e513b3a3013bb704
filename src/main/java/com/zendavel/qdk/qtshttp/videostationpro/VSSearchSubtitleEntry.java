package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * One subtitle found by an online search; its URL is what the download call sends back.
 */
public class VSSearchSubtitleEntry {

    private String fileName = "";
    private String type = "";
    private String language = "";
    private String sites = "";
    private String url = "";

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSites(String sites) {
        this.sites = sites;
    }

    /**
     * Only the URL can be read back; it stays "" when the reply had none and is returned as
     * received for the download call.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
