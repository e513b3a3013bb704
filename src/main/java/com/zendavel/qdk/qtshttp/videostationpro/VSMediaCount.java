package com.zendavel.qdk.qtshttp.videostationpro;

/**
 * Counts of one list request: videos and folders of a media list, or collections of a collection list.
 */
public class VSMediaCount {

    /**
     * Only the collection count can be read back; video and folder counts have setters but no
     * getters here.
     */
    private int videoCount = 0;
    private int folderCount = 0;
    private int collectionCount = 0;

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setFolderCount(int folderCount) {
        this.folderCount = folderCount;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }
}
