package com.lanmetro.common.library.datastruct.multizone;

/**
 * The playback state handed to the NAS when music playback moves to a remote player: the file, the
 * position reached, the volume and the repeat mode.
 */
public class QCL_MusicRemotePlaybackStatus {
    /**
     * Starts as "", so an unset path reads as empty rather than null.
     */
    private String sourcePath = "";
    /**
     * The three numbers are zero until set. This class keeps them as plain ints and checks no
     * range.
     */
    private int lastPlayedTime = 0;
    private int volume = 0;
    private int repeatMode = 0;

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public int getLastPlayedTime() {
        return lastPlayedTime;
    }

    public void setLastPlayedTime(int lastPlayedTime) {
        this.lastPlayedTime = lastPlayedTime;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }
}
