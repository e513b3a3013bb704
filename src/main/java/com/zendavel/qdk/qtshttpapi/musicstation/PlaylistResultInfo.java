package com.zendavel.qdk.qtshttpapi.musicstation;

/**
 * The status and the id of a newly created playlist.
 */
public class PlaylistResultInfo {

    private String status = "";
    /**
     * Like status, the id stays "" until a value is set.
     */
    private String playlistID = "";

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPlaylistID(String playlistID) {
        this.playlistID = playlistID;
    }
}
