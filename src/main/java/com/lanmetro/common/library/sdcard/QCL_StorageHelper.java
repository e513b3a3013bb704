/*
 * Finds storage mount points, reports free space, picks cache directories and tests whether a
 * folder can be written to. determineStorageOptions fills the static scratch list mMounts from
 * QCL_SAFFunc.getStorageInfo, then setProperties turns it into the index-aligned arrays mPaths and
 * mLabels and empties the list; getPaths hands out that array. The space queries multiply StatFs
 * available blocks by block size and return -1 when StatFs throws. canWrite probes a folder by
 * creating and deleting a marker file, first through a matching SAF permission entry and then
 * through java.io. Other helpers build path lists from /proc/mounts, vold.fstab and the children
 * of /mnt, /storage and /Removable.
 */
package com.lanmetro.common.library.sdcard;

import android.content.ClipData;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.lanmetro.common.library.util.QCL_AndroidVersion;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

public class QCL_StorageHelper {

    private static final String TAG = "StorageHelper -- ";

    /**
     * Scratch list of candidate mount paths, filled by getStorageInfo, readMountsFile or
     * testAndCleanMountsList and emptied at the end of setProperties, so it holds entries only
     * between those calls.
     */
    private static ArrayList<String> mMounts = new ArrayList<String>();
    /**
     * Paths taken from vold.fstab, with the default external path first; compareMountsWithVold
     * empties it.
     */
    private static ArrayList<String> mVold = new ArrayList<String>();
    /**
     * Array copy of mMounts, set by getStorageInfo and rebuilt by setProperties; null until one of
     * them runs, and getPaths returns this same array object.
     */
    private static String[] mPaths;
    /**
     * Labels for mPaths, matched by index, built only in setProperties.
     */
    private static String[] mLabels;
    /**
     * Smaller of the mLabels and mPaths lengths; when mMounts had entries the two are equal, and
     * both are 0 otherwise.
     */
    private static int count = 0;

    /**
     * Set only by readMountsFile; readVoldFile reads it, so if readMountsFile has not run, mVold
     * starts with a null entry.
     */
    private static String mDefaultSdPath;

    /**
     * Last list from QCL_SAFFunc.getStorageInfo, replaced on every call made with a non-null
     * context.
     */
    private static List<QCL_StorageInfo> storageInfoList = null;

    /**
     * Order matters: getStorageInfo appends to mMounts and setProperties consumes and clears it.
     * With a null context and an empty mMounts, mPaths and mLabels become empty arrays and count
     * becomes 0.
     */
    public static void determineStorageOptions(Context context) {
        getStorageInfo(context);

        setProperties();
    }

    /**
     * Appends to mMounts rather than replacing it, so any paths left by other helpers are kept;
     * the mPaths written here is overwritten by setProperties straight after in
     * determineStorageOptions.
     */
    private static void getStorageInfo(Context context) {
        if (context == null) {
            return;
        }

        storageInfoList = QCL_SAFFunc.getStorageInfo(context);
        // A null or empty list leaves mMounts and mPaths as they were.
        if (storageInfoList != null && storageInfoList.size()>0) {
            for (QCL_StorageInfo storageInfo : storageInfoList) {
                mMounts.add(storageInfo.mAbsolutePath);
            }
            mPaths = new String[mMounts.size()];
            mMounts.toArray(mPaths);
        }
    }

    /**
     * Puts the default external path first, then the second space-separated field of every
     * /proc/mounts line whose device starts with /dev/block/vold/. For example, "/dev/block/vold/X
     * /mnt/ext vfat rw 0 0" adds "/mnt/ext".
     */
    private static void readMountsFile() {
        // Must run before readVoldFile, which compares against this value.
        mDefaultSdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        mMounts.add(mDefaultSdPath);

        try {
            Scanner scanner = new Scanner(new File("/proc/mounts"));

            while (scanner.hasNext()) {

                String line = scanner.nextLine();
                DebugLog.log(TAG + "/proc/mounts - line: " + line);

                if (line.startsWith("/dev/block/vold/")) {
                    // Splitting on single spaces means a line with fewer than two fields throws
                    // ArrayIndexOutOfBoundsException, which the outer catch handles by ending the
                    // whole scan.
                    String[] lineElements = line.split(" ");
                    String element = lineElements[1];
                    DebugLog.log(TAG + "element: " + element);

                    // don't add the default vfat or /mnt/sdcard
                    if (element.equals(mDefaultSdPath)) {
                        continue;
                    } else {
                        mMounts.add(element);
                        DebugLog.log(TAG + "mMounts.add(element):" + element);
                    }

                }
            }

        } catch (Exception e) {
            // Any exception, such as a missing file, stops reading; the paths added before it stay
            // in mMounts.
            DebugLog.log(e);
        }
    }

    /**
     * Collects the third space-separated field of each dev_mount line, cut at its first colon. For
     * example, "dev_mount ext /mnt/ext:2 /devices/x" adds "/mnt/ext".
     */
    private static void readVoldFile() {
        // auto include default sd card
        mVold.add(mDefaultSdPath);

        try {
            Scanner scanner = new Scanner(new File("/system/etc/vold.fstab"));
            while (scanner.hasNext()) {

                String line = scanner.nextLine();
                DebugLog.log(TAG + "/system/etc/vold.fstab - line: " + line);

                if (line.startsWith("dev_mount")) {
                    String[] lineElements = line.split(" ");
                    String element = lineElements[2];
                    DebugLog.log(TAG + "element: " + element);

                    if (element.contains(":")) {
                        element = element.substring(0, element.indexOf(":"));
                    }

                    // The default path is already the first entry, so it is skipped here to avoid
                    // a duplicate.
                    if (element.equals(mDefaultSdPath)) {
                        continue;
                    }

                    mVold.add(element);
                    DebugLog.log(TAG + "mVold.add(element):" + element);
                }
            }

        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Only empties mVold; mMounts is left unchanged.
     */
    private static void compareMountsWithVold() {
        mVold.clear();
    }

    /**
     * Drops every mMounts entry that is missing, not a directory or not writable, then for each
     * dropped path appends /storage/<last segment> if that is a directory. For example, an
     * unwritable "/mnt/extSd" is removed and "/storage/extSd" is added if it exists; the added
     * path is not checked for write access.
     */
    private static void testAndCleanMountsList() {
        ArrayList<String> removeMounts = new ArrayList<>();

        for (int i = 0; i < mMounts.size(); i++) {
            String mountPath = mMounts.get(i);
            File root = new File(mountPath);
            if (!root.exists() || !root.isDirectory() || !root.canWrite()) {
                // remove(i--) returns the removed path and steps the index back, so the element
                // that shifts into slot i is checked next instead of being skipped.
                String removed = mMounts.remove(i--);
                if (removed != null) {
                    DebugLog.log(TAG + "removePath: " + removed);
                    removeMounts.add(removed);
                }
            }
        }

        for (int i = 0; i < removeMounts.size(); i++) {
            // String.split drops trailing empty strings, so "/mnt/ext/" gives last segment "ext"
            // and "/" gives an empty array, which the length check skips; an empty path gives
            // [""], which the equals("") check skips.
            String[] addPaths = removeMounts.get(i).split("/");
            if (addPaths == null)
                continue;
            if (addPaths.length <= 0) {
            } else {
                String addPath = addPaths[addPaths.length - 1];
                if (!addPath.equals("")) {
                    File storagePath = new File("/storage/" + addPath);
                    if (storagePath.exists() && storagePath.isDirectory()) {
                        DebugLog.log("TAG + addPath: " + storagePath.toString());
                        mMounts.add(storagePath.toString());
                    }
                }
            }
        }
    }

    /**
     * Labels each mMounts entry, copies the list into mPaths and then clears it. With three paths
     * and a removable primary storage the labels are "External SD Card 1", "2", "3"; with a
     * non-removable one they are "Internal Storage", "External SD Card 1", "External SD Card 2".
     */
    private static void setProperties() {
        ArrayList<String> labels = new ArrayList<String>();

        if (mMounts.size() > 0) {
            int i = 0;

            // Below GINGERBREAD the first entry is "Auto" and i stays 0, so the extra entries are
            // numbered from 1.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
                labels.add("Auto");
            } else if (Environment.isExternalStorageRemovable()) {
                labels.add("External SD Card 1"); // add the first item
                i++;
            } else {
                labels.add("Internal Storage"); // add the first item
            }

            if (mMounts.size() > 1) {
                for (int d = 1; d < mMounts.size(); d++) {
                    labels.add("External SD Card " + (d + i));
                }
            }
        }

        mLabels = new String[labels.size()];
        labels.toArray(mLabels);

        mPaths = new String[mMounts.size()];
        mMounts.toArray(mPaths);

        count = Math.min(mLabels.length, mPaths.length);

        // Clearing the list makes the next determineStorageOptions start from an empty list.
        mMounts.clear();
    }

    /**
     * Free bytes on the primary external storage, computed as available blocks times block size;
     * for example 1,000 blocks of 4,096 bytes give 4,096,000. Both values are held in longs before
     * the multiply, so the product does not overflow int. The method returns -1 if StatFs throws.
     */
    public static long getExternalAvailableSpaceInBytes() {
        String sdcardPath = "";
        long availableSpace = -1;
        try {
            //Get the base path to the sdcard

            sdcardPath = Environment.getExternalStorageDirectory().getPath();

            //Create a StatFs object that points to this path
            StatFs stat = new StatFs(sdcardPath);

            //Get the availalable number of blocks on the sdcard
            long availableBlocks = stat.getAvailableBlocks();

            //Get the block size (in bytes) of the storage device
            long blockSize = stat.getBlockSize();

            //Multiply the number of available blocks by the block size
            //to determine the total available space in bytes
            availableSpace = availableBlocks * blockSize;

        } catch (Exception ex) {
            DebugLog.log(ex);
        }
        return availableSpace;
    }

    /**
     * Binary units: 1 KB = 1,024 bytes.
     */
    public static final long SIZE_KB = 1024L;
    public static final long SIZE_MB = 1024L * 1024L;
    public static final long SIZE_GB = 1024L * 1024L * 1024L;

    /**
     * Integer division truncates toward zero, so the -1 error value becomes 0 here, the same as
     * less than 1 KB free.
     */
    public static long getExternalAvailableSpaceInKB() {
        return getExternalAvailableSpaceInBytes() / SIZE_KB;
    }

    /**
     * As with the KB version, -1 and anything under 1 MB both give 0.
     */
    public static long getExternalAvailableSpaceInMB() {
        return getExternalAvailableSpaceInBytes() / SIZE_MB;
    }

    /**
     * As with the KB version, -1 and anything under 1 GB both give 0.
     */
    public static long getExternalAvailableSpaceInGB() {
        return getExternalAvailableSpaceInBytes() / SIZE_GB;
    }

    /**
     * Raw available block count on the primary external storage, not bytes; -1 if StatFs throws.
     */
    public static long getExternalStorageAvailableBlocks() {
        long availableBlocks = -1;
        try {
            //Get the base path to the sdcard

            String sdcardPath = Environment.getExternalStorageDirectory().getPath();
            //Create a StatFs object that points to this path
            StatFs stat = new StatFs(sdcardPath);

            //Get the availalable number of blocks on the sdcard
            availableBlocks = stat.getAvailableBlocks();
        } catch (Exception ex) {
            DebugLog.log(ex);
        }
        return availableBlocks;
    }

    /**
     * Get system free space in bytes
     */
    public static long getSystemFreeSpaceInBytes() {
        // Same blocks-times-size calculation as getExternalAvailableSpaceInBytes, applied to
        // Environment.getDataDirectory() instead of external storage; -1 if StatFs throws.
        long freeSpace = -1;
        try {
            //Get the base path to system
            String systemPath = Environment.getDataDirectory().getPath();
            //Create a StatFs object that points to this path
            StatFs stat = new StatFs(systemPath);

            //Get the availalable number of blocks on the sdcard
            long freeBlocks = stat.getAvailableBlocks();

            //Get the block size (in bytes) of the storage device
            long blockSize = stat.getBlockSize();

            //Multiply the number of available blocks by the block size
            //to determine the total available space in bytes
            freeSpace = freeBlocks * blockSize;
        } catch (Exception ex) {
            DebugLog.log(ex);
        }
        return freeSpace;
    }

    /**
     * Returns the given cache directory under the external storage root, creating it if needed,
     * if the card is mounted and the app has appropriate permission. Else -
     * internal memory will be used.
     *
     * @param context application context
     * @return cache directory
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        // Falls back to context.getCacheDir() when storage is not mounted, when permission is
        // missing, or when the directory is absent and mkdirs fails. A null context makes the
        // permission check false and then fails with NullPointerException at getCacheDir.
        File file = null;
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if ("mounted".equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(context)) {
            file = new File(Environment.getExternalStorageDirectory(), cacheDir);
        }
        if (file == null || (!file.exists() && !file.mkdirs())) {
            file = context.getCacheDir();
        }

        return file;
    }

    /**
     * Creates <external>/Android/data/<package>/cache when it is missing, and puts an empty
     * .nomedia file in it so media scanning skips it. The marker is made only when the folder is
     * first created. A failed mkdirs returns null, while a failed .nomedia creation is only logged
     * and the folder is still returned.
     */
    private static File getExternalCacheDir(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                DebugLog.log("Unable to create external cache directory");
                return null;
            }
            try {
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                DebugLog.log("Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return appCacheDir;
    }

    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Returns false for a null context, which sends both cache-directory methods to their internal
     * fallback.
     */
    private static boolean hasExternalStoragePermission(Context context) {
        return context != null && context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns application cache directory. Cache directory will be created on SDCard
     * ("/Android/data/[app_package_name]/cache") if card is mounted and app has appropriate permission. Else -
     * Android defines cache directory on device's file system.
     *
     * @param context application context
     * @return cache {@link File directory}.<br />
     * <b>NOTE:</b> Can be null in some unpredictable cases (if SD card is unmounted and
     * {@link Context#getCacheDir()} returns null).
     */
    public static File getCacheDirectory(Context context) {
        // Tries the external app cache first; null from getExternalCacheDir, or a failed mount or
        // permission check, falls back to context.getCacheDir(), and null is returned only if that
        // is null too.
        File appCacheDir = null;
        if ("mounted".equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(context)) {
            appCacheDir = getExternalCacheDir(context);
        }
        if (appCacheDir == null) {
            // Unable to create external cache directory
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            DebugLog.log("Can't define system cache directory! The app should be re-installed.");
        }
        return appCacheDir;
    }

    /**
     * Free bytes for any path, using the same blocks-times-size calculation; -1 if constructing or
     * querying StatFs throws.
     */
    public static long getCacheAvailableSpaceInBytes(String path) {
        long availableSpace = -1;
        try {
            //Create a StatFs object that points to this path
            StatFs stat = new StatFs(path);

            //Get the availalable number of blocks on the sdcard
            long availableBlocks = stat.getAvailableBlocks();

            //Get the block size (in bytes) of the storage device
            long blockSize = stat.getBlockSize();

            //Multiply the number of available blocks by the block size
            //to determine the total available space in bytes
            availableSpace = availableBlocks * blockSize;

        } catch (Exception ex) {
            DebugLog.log(ex);
        }
        return availableSpace;
    }

    /**
     * True when pathA equals pathB or lies inside it. Adding a trailing separator to both keeps
     * sibling prefixes apart: "/storage/ab/" does not start with "/storage/a/", while
     * "/storage/a/x/" does.
     */
    public static boolean isHasSubPath(String pathA, String pathB) {
        if (pathA == null || pathA.isEmpty() || pathB == null || pathB.isEmpty()) {
            return false;
        }
        try {
            // Adds the separator only when the path does not already end with one.
            if (pathA.lastIndexOf(File.separator) != pathA.length() - 1) {
                pathA += File.separator;
            }
            if (pathB.lastIndexOf(File.separator) != pathB.length() - 1) {
                pathB += File.separator;
            }

            if (pathA.startsWith(pathB)) {
                return true;
            }
        } catch (Exception ex) {
            DebugLog.log(ex);
        }
        return false;
    }

    /**
     * Without a context the SAF branch is skipped, so only the java.io probe runs.
     */
    public static boolean canWrite(String absolutePath) {
        return canWrite(null, absolutePath);
    }

    /**
     * Answers by actually writing. On Lollipop or later with a context, the first SAF permission
     * entry whose path contains the folder is tried; success returns true at once, failure falls
     * through. The java.io probe then creates and deletes a temp file in an existing folder, or
     * tries mkdirs for a missing one. Returns false for null or empty input.
     */
    public static boolean canWrite(Context context, String absolutePath) {
        boolean canWrite = false;
        if (absolutePath == null || absolutePath.equals("")) {
            return canWrite;
        }
        String folderPath = absolutePath;
        // Removes one trailing slash only, so "/a/b/" becomes "/a/b".
        if (folderPath.lastIndexOf("/") == folderPath.length() - 1) {
            folderPath = folderPath.substring(0, folderPath.length() - 1);
        }
        //removeable sdcard
        if (context != null && QCL_AndroidVersion.isLolliPopOrLater()) {
            List<QCL_ExternalStoragePermissionInfo> externalStoragePermissionInfo = QCL_SAFFunc.getExternalStoragePermissionInfo(context);
            if (externalStoragePermissionInfo != null && externalStoragePermissionInfo.size() > 0) {
                for (QCL_ExternalStoragePermissionInfo qclExternalStoragePermissionInfo : externalStoragePermissionInfo) {
                    if (isHasSubPath(folderPath, qclExternalStoragePermissionInfo.mAbsolutePath)) {
                        String externalFolderPath = folderPath;
                        String fileName = ".dummy0f3a81hu";
                        // Any non-null return counts as proof of write access through this
                        // permission entry.
                        Object os = QCL_SAFFunc.openExternalStorageDocumentFile(context, qclExternalStoragePermissionInfo, externalFolderPath + "/" + fileName, false);
                        if (os != null) {
                            canWrite = true;
                            // The result of the delete is only logged; canWrite stays true even if
                            // the marker remains.
                            boolean delete = QCL_SAFFunc.deleteExternalStorageDocumentFile(context, qclExternalStoragePermissionInfo, externalFolderPath, fileName);
                            DebugLog.log(new StringBuilder().append("canWrite create ok > delete externalFolderPath > ").append(externalFolderPath).toString());
                            DebugLog.log(new StringBuilder().append("canWrite create ok > delete fileName > ").append(fileName).toString());
                            DebugLog.log(new StringBuilder().append("canWrite create ok > delete file ok ?> ").append(delete).toString());
                            return canWrite;
                        } else {
                            DebugLog.log(new StringBuilder().append("canWrite os == null: path > ").append(externalFolderPath).append("/").append(fileName).toString());
                        }
                        // only the first matching permission entry is tried
                        break;
                    }
                }
            }
        }

        //systemstorage, others
        File checkFolder = new File(folderPath);

        if (checkFolder.exists()) {
            File tempFile = null;
            try {
                // createTempFile adds its own random part between prefix and suffix, so the probe
                // never reuses an existing name; both prefixes meet its three-character minimum.
                if (new File(folderPath + "/.dummy0f3a81hu").exists()) {
                    // nextInt(80) gives 0 to 79.
                    String sp = Integer.toString(new Random().nextInt(80));
                    tempFile = File.createTempFile(".dummy0f3a" + sp+"hu", "", checkFolder);
                } else {
                    tempFile = File.createTempFile(".dummy0f3a81hu", "", checkFolder);
                }
                if (tempFile != null) {
                    if (tempFile.exists()) {
                        canWrite = true;
                    } else {
                        canWrite = false;
                    }
                }
            } catch (IOException e) {
                DebugLog.log(e);
            } catch (Exception ex) {
                DebugLog.log(ex);
            }
            // The probe file is removed whether or not the existence check passed; it stays null
            // only if createTempFile threw.
            if (tempFile != null) {
                tempFile.delete();
            }
        } else {
            // For a missing folder, writability is taken to be whether mkdirs succeeds; the delete
            // below removes only the deepest folder, so any parent folders mkdirs created remain.
            try {
                canWrite = checkFolder.mkdirs();
            } catch (Exception ex) {
                DebugLog.log(ex);
            }
            checkFolder.delete();
        }
        return canWrite;
    }

    /**
     * Starts with the canonical primary external path. It then adds each writable child of /mnt,
     * /storage and /Removable whose canonical path is not already listed and whose top-level
     * contents differ from the primary's in folder count, file count or total byte size. Returns
     * null instead of an empty list.
     */
    private static ArrayList<String> getMultiStorage() {
        ArrayList<ClipData.Item> result = new ArrayList<ClipData.Item>();
        File clipFile = new File("");

        String ExternalStorage = Environment.getExternalStorageDirectory()
                .getAbsolutePath();

        int clipCmpDir = 0;
        int clipCmpFile = 0;
        double clipCmpByte = 0;

        if (ExternalStorage != null && ExternalStorage != "") {
            clipFile = new File(ExternalStorage);
            try {
                // Canonical paths resolve symlinks, so two names for the same folder compare equal
                // in checkContainPath.
                result.add(new ClipData.Item(clipFile.getCanonicalPath()));

                File[] files1 = clipFile.listFiles();
                if (files1 != null) {
                    if (files1.length > 0) {
                        for (File file : files1) {
                            if (file.isDirectory()) {
                                clipCmpDir++;
                            } else {
                                clipCmpFile++;
                            }
                            // Only direct children are counted and sized; subfolders are not
                            // walked.
                            clipCmpByte += (double) file.length();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        File clipMntFile = new File("/mnt");
        File[] mntList = clipMntFile.listFiles();
        if (mntList != null) {
            if (mntList.length > 0) {
                for (File m : mntList) {
                    try {
                        ClipData.Item ii = new ClipData.Item(m.getCanonicalPath());
                        if (m.canWrite()) {
                            if (!checkContainPath(result, ii.getText().toString())) {
                                int clipMntCmpDir = 0;
                                int clipMntCmpFile = 0;
                                double clipMntCmpByte = 0;
                                File[] files1 = m.listFiles();
                                for (File file : files1) {
                                    if (file.isDirectory()) {
                                        clipMntCmpDir++;
                                    } else {
                                        clipMntCmpFile++;
                                    }
                                    clipMntCmpByte += (double) file.length();
                                }

                                // A child whose three figures all match the primary is skipped as
                                // the same storage. For example, with a primary of 10 folders, 3
                                // files and 5,000 bytes, a child at 10/3/5,000 is skipped and one
                                // at 10/4/5,000 is added.
                                if (!(clipMntCmpDir == clipCmpDir) || !(clipMntCmpFile == clipCmpFile) || !(clipMntCmpByte == clipCmpByte)) {
                                    result.add(ii);
                                }
                            }
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        File storageDir = new File("/storage");
        File[] storageFile = storageDir.listFiles();

        if (storageFile != null) {
            if (storageFile.length > 0) {
                for (File m : storageFile) {
                    try {
                        ClipData.Item ii = new ClipData.Item(m.getCanonicalPath());
                        if (m.canWrite()) {
                            if (!checkContainPath(result, ii.getText().toString())) {
                                int clipStorageCmpDir = 0;
                                int clipStorageCmpFile = 0;
                                double clipStorageCmpByte = 0;
                                File[] files1 = m.listFiles();
                                for (File file : files1) {
                                    if (file.isDirectory()) {
                                        clipStorageCmpDir++;
                                    } else {
                                        clipStorageCmpFile++;
                                    }
                                    clipStorageCmpByte += (double) file.length();
                                }

                                // Same figure comparison as the /mnt loop, against the primary's
                                // counts.
                                if (!(clipStorageCmpDir == clipCmpDir) || !(clipStorageCmpFile == clipCmpFile) || !(clipStorageCmpByte == clipCmpByte)) {
                                    result.add(ii);
                                }
                            }
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        File removeableDir = new File("/Removable");
        File[] removeableFile = removeableDir.listFiles();

        if (removeableFile != null) {
            if (removeableFile.length > 0) {
                for (File m : removeableFile) {
                    try {
                        ClipData.Item ii = new ClipData.Item(m.getCanonicalPath());
                        if (m.canWrite()) {
                            if (!checkContainPath(result, ii.getText().toString())) {
                                int clipRemCmpDir = 0;
                                int clipRemCmpFile = 0;
                                double clipRemCmpByte = 0;
                                File[] files = m.listFiles();
                                for (File file : files) {
                                    if (file.isDirectory()) {
                                        clipRemCmpDir++;
                                    } else {
                                        clipRemCmpFile++;
                                    }
                                    clipRemCmpByte += (double) file.length();
                                }

                                // Same figure comparison as the /mnt loop, against the primary's
                                // counts.
                                if (!(clipRemCmpDir == clipCmpDir) || !(clipRemCmpFile == clipCmpFile) || !(clipRemCmpByte == clipCmpByte)) {
                                    result.add(ii);
                                }
                            }
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        // Never empty here while the primary path resolved, since that path is added first; null
        // means even that step failed.
        if (result.size() == 0) {
            return null;
        } else {
            ArrayList<String> paths = new ArrayList<>();
            for (ClipData.Item item : result) {
                paths.add(item.getText().toString());
            }

            return paths;
        }
    }

    /**
     * Linear scan for an exact string match against each item's text.
     */
    private static boolean checkContainPath(ArrayList<ClipData.Item> result,
                                            String path) {
        boolean b = false;
        for (int pos = 0; pos < result.size(); pos++) {
            if (result.get(pos).getText().equals(path)) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Returns the shared array itself, or null if neither getStorageInfo nor setProperties has run
     * yet.
     */
    public static String[] getPaths() {
        return mPaths;
    }
}
