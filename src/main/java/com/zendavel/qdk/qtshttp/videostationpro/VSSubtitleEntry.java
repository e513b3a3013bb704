package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * One subtitle file of a video. Type 0 is in the same folder, 1 downloaded, 2 imported, -1 other.
 */
public class VSSubtitleEntry {

    private String fileName = "";
    /**
     * 0 is both the starting value and the same-folder type, so an unset type reads as
     * same-folder.
     */
    private int type = 0;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
