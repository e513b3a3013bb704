/*
 * Holds the share links for one collection: a plain link and a secure link for each way of
 * reaching the NAS, plus lists for the local addresses. Single links start as "" and the two lists
 * as null, and each setter replaces the stored value outright.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * Share links of one collection, one per way the NAS can be reached.
 */
public class VSMediaShareUrlList {

    /**
     * Each plain field has a secure twin below it; the two are set independently, so one may be
     * filled while the other stays "".
     */
    private String nasLocalIPUrl = "";
    private String secureNasLocalIPUrl = "";
    private String nasExternalIPUrl = "";
    private String secureNasExternalIPUrl = "";
    private String nasDDNSUrl = "";
    private String secureNasDDNSUrl = "";
    private String myCloudNasNameUrl = "";
    private String secureMyCloudNasNameUrl = "";
    /**
     * Both lists are null until set; readers must check before iterating.
     */
    private ArrayList<String> nasLocalIPUrlList;
    private ArrayList<String> secureNasLocalIPUrlList;

    public void setNasLocalIPUrl(String nasLocalIPUrl) {
        this.nasLocalIPUrl = nasLocalIPUrl;
    }

    public void setSecureNasLocalIPUrl(String secureNasLocalIPUrl) {
        this.secureNasLocalIPUrl = secureNasLocalIPUrl;
    }

    public void setNasExternalIPUrl(String nasExternalIPUrl) {
        this.nasExternalIPUrl = nasExternalIPUrl;
    }

    public void setSecureNasExternalIPUrl(String secureNasExternalIPUrl) {
        this.secureNasExternalIPUrl = secureNasExternalIPUrl;
    }

    public void setNasDDNSUrl(String nasDDNSUrl) {
        this.nasDDNSUrl = nasDDNSUrl;
    }

    public void setSecureNasDDNSUrl(String secureNasDDNSUrl) {
        this.secureNasDDNSUrl = secureNasDDNSUrl;
    }

    public void setMyCloudNasNameUrl(String myCloudNasNameUrl) {
        this.myCloudNasNameUrl = myCloudNasNameUrl;
    }

    public void setSecureMyCloudNasNameUrl(String secureMyCloudNasNameUrl) {
        this.secureMyCloudNasNameUrl = secureMyCloudNasNameUrl;
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later edits to that list show up here.
     */
    public void setNasLocalIPUrlList(ArrayList<String> nasLocalIPUrlList) {
        this.nasLocalIPUrlList = nasLocalIPUrlList;
    }

    public void setSecureNasLocalIPUrlList(ArrayList<String> secureNasLocalIPUrlList) {
        this.secureNasLocalIPUrlList = secureNasLocalIPUrlList;
    }
}
