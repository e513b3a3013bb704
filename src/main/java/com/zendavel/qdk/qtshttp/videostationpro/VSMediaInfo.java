package com.zendavel.qdk.qtshttp.videostationpro;

import java.util.ArrayList;

/**
 * One page of a media list with its counts; the list stays null when the reply had no items.
 */
public class VSMediaInfo {

    /**
     * Null rather than empty when the reply had no items; check before iterating.
     */
    private ArrayList<VSMediaEntry> list;
    /**
     * Null until set.
     */
    private VSMediaCount mediaCount;

    public void setList(ArrayList<VSMediaEntry> list) {
        this.list = list;
    }

    public void setMediaCount(VSMediaCount mediaCount) {
        this.mediaCount = mediaCount;
    }
}
