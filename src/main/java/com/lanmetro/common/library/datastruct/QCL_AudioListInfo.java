package com.lanmetro.common.library.datastruct;

import java.util.ArrayList;

/**
 * One page of a music station track list: the tracks and the paging figures of the reply.
 */
public class QCL_AudioListInfo {
    /**
     * Starts empty rather than null, so a reply with no tracks still gives a list.
     * setAudioEntryList stores the given reference, null included.
     */
    private ArrayList<QCL_AudioEntry> audioEntryList = new ArrayList<QCL_AudioEntry>();
    private int curPage = 0;
    private int pageSize = 0;
    private int totalCounts = 0;

    public ArrayList<QCL_AudioEntry> getAudioEntryList() {
        return audioEntryList;
    }

    public void setAudioEntryList(ArrayList<QCL_AudioEntry> audioEntryList) {
        this.audioEntryList = audioEntryList;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCounts(int totalCounts) {
        this.totalCounts = totalCounts;
    }
}
