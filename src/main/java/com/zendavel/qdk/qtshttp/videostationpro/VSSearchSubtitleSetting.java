package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * The station's online subtitle search settings: whether searching is on, the account it signs in
 * with, and the languages to search for.
 */
public class VSSearchSubtitleSetting {

    private boolean searchEnable = false;
    private boolean loginAccount = false;
    private String loginId = "";
    private String password = "";
    /**
     * Starts empty, never null, and only grows.
     */
    private ArrayList<String> langs = new ArrayList<String>();

    public void setSearchEnable(boolean searchEnable) {
        this.searchEnable = searchEnable;
    }

    public void setLoginAccount(boolean loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Adds one language; called once per language of the reply.
     */
    public void setLangs(String lang) {
        // Appends without checking, so the same language given twice is kept twice, and nothing
        // here clears the list.
        langs.add(lang);
    }
}
