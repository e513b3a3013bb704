/*
 * Bundles a playlist's name, type, editor, sharing, open, expiry and wall settings as seven text
 * fields read through getters; each field starts as empty text.
 */
package com.zendavel.qdk.qtshttpapi.musicstation;

/**
 * Settings of a playlist to create or save, sent as text in the request.
 */
public class PlaylistConfig {

    private String playlistName = "";
    private String playListType = "";
    private String editBy = "";
    private String share = "";
    private String opened = "";
    /**
     * Expiry is held as plain text, with no date parsing here.
     */
    private String expire = "";
    private String qtswall = "";

    public String getPlaylistName() {
        return playlistName;
    }

    public String getPlayListType() {
        return playListType;
    }

    public String getEditBy() {
        return editBy;
    }

    public String getShare() {
        return share;
    }

    public String getOpened() {
        return opened;
    }

    public String getExpire() {
        return expire;
    }

    public String getQtswall() {
        return qtswall;
    }
}
