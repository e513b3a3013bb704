package com.lanmetro.common.library.sdcard;

/**
 * A storage volume the app can write to: the absolute path of its root.
 */
public class QCL_StorageInfo {
    /**
     * The volume root, with the app-specific "/Android/data/..." part cut off.
     */
    public String mAbsolutePath;

    public QCL_StorageInfo(String absolutePath) {
        mAbsolutePath = absolutePath;
    }
}
