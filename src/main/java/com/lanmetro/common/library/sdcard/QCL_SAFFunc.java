package com.lanmetro.common.library.sdcard;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage volumes and storage access framework (SAF) file access for removable storage.
 */
public class QCL_SAFFunc {
    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    /**
     * The roots of the volumes that hold an app-specific files folder ("<root>/Android/data/...").
     */
    public static List<QCL_StorageInfo> getStorageInfo(Context context) {
        List<QCL_StorageInfo> result = new ArrayList<QCL_StorageInfo>();
        // An entry is null for a volume that is currently unavailable, hence the skip below.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null)
            return result;
        for (File dir : dirs) {
            if (dir == null)
                continue;
            String path = dir.getAbsolutePath();
            // For example, "/storage/1234-ABCD/Android/data/<pkg>/files" gives
            // "/storage/1234-ABCD". A path without the marker (index -1) or one starting with it
            // (index 0) is kept whole.
            int index = path.indexOf("/Android/data");
            result.add(new QCL_StorageInfo(index > 0 ? path.substring(0, index) : path));
        }
        return result;
    }

    /**
     * The external-storage trees the app holds a persisted write permission for.
     */
    public static List<QCL_ExternalStoragePermissionInfo> getExternalStoragePermissionInfo(Context context) {
        List<QCL_ExternalStoragePermissionInfo> result = new ArrayList<QCL_ExternalStoragePermissionInfo>();
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            Uri uri = permission.getUri();
            // Only writable trees of the external storage provider map to a path. Read-only grants
            // and other providers are skipped.
            if (!permission.isWritePermission() || !EXTERNAL_STORAGE_AUTHORITY.equals(uri.getAuthority()))
                continue;
            // A URI that is not a tree throws here. It is logged and skipped, so one bad grant
            // does not drop the rest.
            try {
                String path = treeIdToPath(DocumentsContract.getTreeDocumentId(uri));
                if (path != null)
                    result.add(new QCL_ExternalStoragePermissionInfo(uri, path));
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return result;
    }

    /**
     * "primary:Music" is the shared storage's Music folder, "1234-ABCD:" the root of that volume.
     */
    private static String treeIdToPath(String treeId) {
        // A tree ID without a colon has no volume part and gives null.
        int colon = treeId.indexOf(':');
        if (colon < 0)
            return null;
        String volume = treeId.substring(0, colon);
        String relative = treeId.substring(colon + 1);
        // Only "primary" maps to the shared storage path. Any other volume ID maps to
        // /storage/<id>.
        String root = volume.equalsIgnoreCase("primary") ? Environment.getExternalStorageDirectory().getAbsolutePath()
                : "/storage/" + volume;
        return relative.isEmpty() ? root : root + "/" + relative;
    }

    /**
     * The document of an absolute path inside the tree, made (with its folders) when create is true;
     * null when it is missing or cannot be made.
     */
    private static DocumentFile findDocument(Context context, QCL_ExternalStoragePermissionInfo info, String absolutePath, boolean create) {
        DocumentFile document = DocumentFile.fromTreeUri(context, info.mTreeUri);
        // For example, tree "/storage/1234-ABCD/Music" and path "/storage/1234-ABCD/Music/a/b.mp3"
        // give "/a/b.mp3". The prefix is cut by length alone, so the path must start with
        // mAbsolutePath. A path no longer than the tree's path means the tree root.
        String relative = absolutePath.length() > info.mAbsolutePath.length() ? absolutePath.substring(info.mAbsolutePath.length()) : "";
        String[] parts = relative.split("/");
        for (int i = 0; i < parts.length && document != null; i++) {
            // The leading slash and any doubled slashes give empty parts, which are skipped.
            if (parts[i].isEmpty())
                continue;
            DocumentFile child = document.findFile(parts[i]);
            if (child == null && create) {
                // Only the last part becomes a file; every missing part before it becomes a
                // folder. A failed create gives null and ends the walk.
                child = (i == parts.length - 1) ? document.createFile("application/octet-stream", parts[i])
                        : document.createDirectory(parts[i]);
            }
            document = child;
        }
        return document;
    }

    /**
     * Opens a file of the tree for writing (appending when append is true), making it if needed.
     * Returns the OutputStream, or null when the file cannot be opened.
     */
    public static Object openExternalStorageDocumentFile(Context context, QCL_ExternalStoragePermissionInfo info, String absolutePath, boolean append) {
        try {
            DocumentFile document = findDocument(context, info, absolutePath, true);
            if (document == null)
                return null;
            // "wa" appends and "w" writes from the start. The return type is Object, so callers
            // must cast it to OutputStream.
            return context.getContentResolver().openOutputStream(document.getUri(), append ? "wa" : "w");
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return null;
    }

    public static boolean deleteExternalStorageDocumentFile(Context context, QCL_ExternalStoragePermissionInfo info, String folderPath, String fileName) {
        try {
            // create is false, so a missing file or folder gives false rather than being made.
            DocumentFile document = findDocument(context, info, folderPath + "/" + fileName, false);
            return document != null && document.delete();
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }
}
