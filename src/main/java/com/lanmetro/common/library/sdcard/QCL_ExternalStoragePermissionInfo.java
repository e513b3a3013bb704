package com.lanmetro.common.library.sdcard;

import android.net.Uri;

/**
 * A folder tree the user let the app write to through the storage access framework: the tree's
 * document URI and the absolute path it stands for.
 */
public class QCL_ExternalStoragePermissionInfo {
    public Uri mTreeUri;
    /**
     * findDocument treats every path below mAbsolutePath as relative to the root of mTreeUri.
     */
    public String mAbsolutePath;

    public QCL_ExternalStoragePermissionInfo(Uri treeUri, String absolutePath) {
        mTreeUri = treeUri;
        mAbsolutePath = absolutePath;
    }
}
