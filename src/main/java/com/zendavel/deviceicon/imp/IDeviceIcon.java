/*
 * Declares the icon library's contract: icon lookup by name, style colour selection, update checks
 * with change callbacks, and database and debug information, plus the small value types these
 * return.
 */
package com.zendavel.deviceicon.imp;

import androidx.lifecycle.LifecycleOwner;

import java.util.Locale;

public interface IDeviceIcon {

    interface DataChangeCallback {
        void onDeviceIconDataChanged();
    }

    class DebugConfig {
        public final String customSite;
        public final String customDbPath;

        public DebugConfig(String url, String dbPath) {
            // Null arguments become empty strings, so callers test isEmpty() without a null check.
            customSite = url == null ? "" : url;
            customDbPath = dbPath == null ? "" : dbPath;
        }

        @Override
        public String toString() {
            return String.format("Custom site: %s\nCustom Db Path: %s",
                    customSite,
                    customDbPath);
        }
    }

    /**
     * Immutable snapshot of the selected database's file path and versions, built by getDbInfo.
     */
    class DbInfo {
        public final String path;
        public final int version;
        public final int styleVersion;

        public DbInfo(String folder, int ver, int styleVer) {
            path = folder;
            version = ver;
            styleVersion = styleVer;
        }

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "DB filePath:%s\nVersion:%d\n Style Version:%d",
                    path,
                    version,
                    styleVersion);
        }
    }

    /**
     * Values for checkUpdate. CheckUpdateFutureTask uses 0, which is neither, to mean no follow-up
     * check.
     */
    int CHECK_STYLE_VERSION = 2;
    int CHECK_DATABASE_VERSION = 1;

    IconData get(final String appId);

    IconPath getPath(final String appId);

    String getStyleColorString(final String styleName);

    boolean setColorStyle(String style);

    String getCurrentStyleColor();

    void setChinaRegion(boolean isInChina);

    void addCallback(LifecycleOwner owner, DataChangeCallback observer);

    void addCallback(DataChangeCallback callback);

    void removeCallback(DataChangeCallback callback);

    void checkUpdate(int checkType);

    DbInfo getDbInfo();

    DebugConfig getDebugConfig();

    void deleteNASIconFolder();
}
