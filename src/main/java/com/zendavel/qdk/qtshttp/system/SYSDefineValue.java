/*
 * Groups integer codes for package status, package type, volume choice and volume status as public
 * constants, with no behavior. Codes are distinct within a group but reused across groups, so a
 * value only has meaning alongside the group it was read for.
 */
package com.zendavel.qdk.qtshttp.system;

public class SYSDefineValue {
    /**
     * Listed alphabetically, not by value. By value the status codes run QUEUE 0, DOWNLOAD 1,
     * INSTALL 2, NULL 3 and COMPLETE 4, with UNKNOWN at -1.
     */
    public static final int APP_CENTER_QPKG_STATUS_COMPLETE = 4;
    public static final int APP_CENTER_QPKG_STATUS_DOWNLOAD = 1;
    public static final int APP_CENTER_QPKG_STATUS_INSTALL = 2;
    public static final int APP_CENTER_QPKG_STATUS_NULL = 3;
    public static final int APP_CENTER_QPKG_STATUS_QUEUE = 0;
    public static final int APP_CENTER_QPKG_STATUS_UNKNOWN = -1;
    public static final int APP_CENTER_QPKG_TYPE_DOWNLOAD_STATION = 3;
    public static final int APP_CENTER_QPKG_TYPE_MUSIC_STATION = 2;
    public static final int APP_CENTER_QPKG_TYPE_NONE = -1;
    public static final int APP_CENTER_QPKG_TYPE_PHOTO_STATION = 1;
    public static final int APP_CENTER_QPKG_TYPE_QMAIL_AGENT = 4;
    public static final int APP_CENTER_QPKG_TYPE_VIDEO_STATION = 0;
    public static final int QPKG_TO_VOLUME_CHOOSE_TO_DEFAULT_ONLY = 0;
    public static final int QPKG_TO_VOLUME_CHOOSE_TO_INSTALL = 1;
    public static final int QPKG_TO_VOLUME_CHOOSE_TO_INSTALL_MIGRATE = 3;
    public static final int QPKG_TO_VOLUME_CHOOSE_TO_MIGRATE = 2;
    public static final int VOLUME_STATUS_READY = 0;
    public static final int VOLUME_STATUS_UNKNOWN = -1;
}
