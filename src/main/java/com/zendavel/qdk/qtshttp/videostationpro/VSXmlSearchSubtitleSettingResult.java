package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * The subtitle search settings reply as text: enable and login flags, account id and password,
 * and the languages in reply order.
 */
public class VSXmlSearchSubtitleSettingResult
{
    /**
     * "-1" stays when the reply had no status element.
     */
    private String mStatus = "-1";
    /**
     * The fields start empty so that an element missing from the reply reads as "" rather than
     * null.
     */
    private String mEnable = "";
    private String mLogin = "";
    private String mId = "";
    private String mPw = "";
    /**
     * The list is created once and never cleared. Each setLangs call adds to it.
     */
    private ArrayList<String> mLangs = new ArrayList<String>();

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getEnable() {
        return mEnable;
    }

    public void setEnable(String enable) {
        this.mEnable = enable;
    }

    public String getLogin() {
        return mLogin;
    }

    public void setLogin(String login) {
        this.mLogin = login;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getPw() {
        return mPw;
    }

    public void setPw(String pw) {
        this.mPw = pw;
    }

    public ArrayList<String> getLangs() {
        return mLangs;
    }

    /**
     * Appends one language.
     */
    public void setLangs(String lang) {
        mLangs.add(lang);
    }
}
