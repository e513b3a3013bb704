/*
 * Serves device icons from an icon database file kept in a shared folder, and keeps that file
 * current by downloading newer copies. Construction tries the external shared folder and falls
 * back to the internal one. It copies the bundled asset database there when the file is missing or
 * older than the version in resources, then picks either that local database or a downloaded one
 * as mDb, which every lookup reads. Lookups recheck the storage-write permission first and rerun
 * initialisation when it has changed. Update checks run one after another on a single worker
 * thread, which swaps in a downloaded database and notifies registered callbacks.
 */
package com.zendavel.deviceicon.imp;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.PermissionChecker;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.zendavel.deviceicon.R;
import com.zendavel.deviceicon.db.DeviceIconDatabase;
import com.zendavel.deviceicon.db.DeviceIconDbUtil;
import com.zendavel.deviceicon.update.DownloadDatabaseTask;
import com.zendavel.deviceicon.update.QueryUpdateInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceIconImp implements IDeviceIcon {


    /**
     * When true, getPath would write SVG files into a folder named after the current style colour
     * instead of the shared "Icons" folder; it is fixed at false.
     */
    private static final boolean USE_SEPARATE_FOLDER = false;

    private DebugConfig debugCfg;
    private boolean isInChina = false;

    private Context mCtx;

    private String mShareDBFolder;
    /**
     * mLocalDb is the file at deviceicon.db (or a debug custom file), mDlDB the file at
     * deviceicon_dl.db, and mDb whichever of the two checkUseDb selected.
     */
    private DeviceIconDatabase mLocalDb;
    private DeviceIconDatabase mDlDB;
    private DeviceIconDatabase mDb;

    private final List<CallbackWrapper> mCallbacks = new ArrayList<>();
    private ExecutorService mExecutor;
    /**
     * Volatile because checkUpdate reads it on caller threads while CheckUpdateFutureTask.done()
     * replaces it on the worker thread.
     */
    volatile CheckUpdateFutureTask mCheckUpdateTask;


    /**
     * Copied from mDb in checkUseDb; getPath puts both into the icon cache key.
     */
    private int dbVersion;
    private int styleVersion;

    private String mStyle;
    private String mStyleColor;
    private final Object styleLock = new Object();

    /**
     * Last seen result of the WRITE_EXTERNAL_STORAGE check; a different later result makes
     * checkRuntimePermission rerun init.
     */
    private int cachePermission;

    public DeviceIconImp(Context ctx) {
        mCtx = ctx.getApplicationContext();
        // One thread with an unbounded queue, so submitted checks run strictly one after another;
        // with core timeout allowed, the idle thread exits after 30 seconds and is recreated on
        // the next submit.
        ThreadPoolExecutor ep = new ThreadPoolExecutor(1, 1, 30000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        ep.allowCoreThreadTimeOut(true);
        mExecutor = ep;
        init();
    }

    /**
     * Stores the folder in mShareDBFolder even when it then fails, so the internal fallback call
     * in init overwrites a failed external choice. Returns false for an empty path or when
     * checkUseDb cannot get a local database open.
     */
    private boolean checkUsableDBData(String shardRootFolder) {
        mShareDBFolder = shardRootFolder;
        if (TextUtils.isEmpty(mShareDBFolder)) {
            return false;
        }
        checkDebugConfig();
        return checkUseDb(false, mShareDBFolder);
    }

    /**
     * Throws only when neither root folder path can be resolved; otherwise it selects a folder and
     * database, loads the saved style colour and caches the permission state.
     */
    private void init() {
        String externalPath = DeviceIconDbUtil.getShareDatabaseRootFolder(mCtx, false);
        String internalPath = DeviceIconDbUtil.getShareDatabaseRootFolder(mCtx, true);
        Log.w("DeviceIconImp", "externalPath: " + externalPath);
        Log.w("DeviceIconImp", "internalPath: " + internalPath);
        if (TextUtils.isEmpty(externalPath) && TextUtils.isEmpty(internalPath)) {
            throw new RuntimeException("Device Icon library, Can't get root folder path!");
        }

        // Releases the database from an earlier run so a rerun after a permission change reopens
        // it from the newly chosen folder.
        if (mLocalDb != null) {
            mLocalDb.release();
            mLocalDb = null;
        }

        if (!checkUsableDBData(externalPath)) {
            // Fall back to the internal folder
            checkUsableDBData(internalPath);
        }

        Log.w("DeviceIconImp", "init()>>> mShareDBFolder : " + mShareDBFolder);
        checkDefaultStyleColor();
        // Cached after the folder choice, so checkRuntimePermission reruns init only on a later
        // change.
        cachePermission = PermissionChecker.checkSelfPermission(mCtx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Called first by get and getPath. For example, once the user grants storage access, the
     * result differs from the cached one, and init retries the external folder.
     */
    private void checkRuntimePermission() {
        int permission = PermissionChecker.checkSelfPermission(mCtx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != cachePermission) {
            cachePermission = permission;
            init();
        }
    }

    /**
     * Opens the local database in baseFolder, using the debug custom file when it exists and
     * deviceicon.db otherwise. When the file is missing or its DB version is below
     * R.integer.device_icon_db_version, the bundled asset is copied over deviceicon.db and the SVG
     * folders are cleared so icons from old data are not reused. Example: file version 3 against
     * resource version 5 releases the open handle, copies, and reopens at the end. Returns true
     * only when mLocalDb ends up open.
     */
    private boolean ensureLocalDB(String baseFolder) {
        File db = null;
        String path = null;
        if (debugCfg != null && !TextUtils.isEmpty(debugCfg.customDbPath)) {
            path = baseFolder + File.separator + debugCfg.customDbPath;
            db = new File(path);
        }

        // Fall back to the default database file
        if (db == null || !db.exists()) {
            // A custom path that is set but points to no file also lands here.
            path = baseFolder + File.separator + "deviceicon.db";
            db = new File(path);
        }

        boolean needUpdate = false;
        try {
            if (db == null || !db.exists()) {
                needUpdate = true;
            } else {
                mLocalDb = DeviceIconDbUtil.openDatabase(path);
                if (mLocalDb != null && mLocalDb.getDBVersion() < mCtx.getResources().getInteger(R.integer.device_icon_db_version)) {
                    needUpdate = true;
                    mLocalDb.release();
                    mLocalDb = null;
                }
            }

            if (needUpdate) {
                try {
                    DeviceIconDbUtil.copyAssetDb(mCtx, baseFolder, "deviceicon.db");
                    DeviceIconDbUtil.clearAllSVGFolder(baseFolder);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy returns before any open, so init moves on to the next folder.
                    return false;
                }
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opens the chosen file when it is not open yet, as after a fresh asset copy or after an
        // exception above.
        if (mLocalDb == null) {
            mLocalDb = DeviceIconDbUtil.openDatabase(path);
        }

        return mLocalDb != null;
    }

    /**
     * Sets mDb. With force, used after a download, the downloaded file is reopened and chosen
     * unconditionally. Without force, it wins when its style version or its DB version is at least
     * the local one's. Example: local DB 5 with style 2 and downloaded DB 4 with style 2 choose
     * the downloaded file on the style tie. With no downloaded file, the local one is used.
     */
    private boolean checkUseDb(boolean force, String baseFolder) {

        if (!ensureLocalDB(baseFolder)) {
            return false;
        }

        if (mLocalDb == null) {
            return false;
        }

        try {
            String path = baseFolder + File.separator + "deviceicon_dl.db";
            File db = new File(path);
            if (db.exists()) {
                if (force) {
                    if (mDlDB != null) {
                        mDlDB.release();
                    }
                    mDlDB = null;
                }

                // A downloaded database opened from another folder, for example before init
                // switched folders, is replaced by the one in baseFolder.
                if (mDlDB != null && !mDlDB.getDBPath().equals(db.getPath())) {
                    //当前使用的downloaded DB和指定的Downloaded DB不同
                    mDlDB.release();
                    mDlDB = null;
                }

                if (mDlDB == null) {
                    mDlDB = DeviceIconDbUtil.openDatabase(path);
                }

                if (force) {
                    mDb = mDlDB;
                } else if (mDlDB != null && (mDlDB.getStyleVersion() >= mLocalDb.getStyleVersion() || mDlDB.getDBVersion() >= mLocalDb.getDBVersion())) {
                    // Prefer the downloaded DB when it is not older than the local one
                    mDb = mDlDB;
                } else {
                    mDb = mLocalDb;
                }

                return true;

            }

            mDb = mLocalDb;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs for the early return above, so dbVersion and
            // styleVersion track mDb on every path where it is set.
            if (mDb != null) {
                dbVersion = mDb.getDBVersion();
                styleVersion = mDb.getStyleVersion();
            }
        }

        return true;
    }

    /**
     * Acts only while debug mode is on in preferences. It then sets debugCfg to the stored site
     * URL with an empty database path, so ensureLocalDB never picks a custom file through this
     * route. When debug mode is off, debugCfg keeps whatever it held before, initially null.
     */
    private void checkDebugConfig() {
        try {
            if (Setting.isNASIconDebugModeEnable(mCtx)) {
                StringBuilder dbPath = new StringBuilder();
                try {
                    final String site = Setting.getDebugModeUrl(mCtx);
                    debugCfg = new DebugConfig(site, "");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (debugCfg == null) {
                        debugCfg = new DebugConfig(null, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the saved style name, default "light", and its colour from mDb, and does nothing while
     * no database is selected.
     */
    private void checkDefaultStyleColor() {
        if (mDb != null) {
            SharedPreferences pref = Setting.getPreference(mCtx);
            String style = pref.getString(Setting.PREF_ICON_STYLE, "light");
            String color = mDb.getColor(style);
            // Both values change under the lock, so getCurrentStyleColor and getPath see a
            // matching pair.
            synchronized (styleLock) {
                mStyle = style;
                mStyleColor = color;
            }
        }
    }

    @Override
    public IconData get(String iconName) {
        checkRuntimePermission();
        if (mDb != null) {
            return mDb.getIcon(iconName);
        }
        return null;
    }

    /**
     * Resolves an icon to an SVG file on disk plus a cache key, writing the file from the database
     * on first request. An unknown name gets the "default" icon and starts a database-version
     * check. Example: name "nas" with dbVersion 12 and styleVersion 3 gives key "DI_nas_12_3" and
     * file Icons/nas.svg under the shared folder, so the key changes once a newer database is
     * selected.
     */
    @Override
    public IconPath getPath(String iconName) {
        checkRuntimePermission();
        if (mDb != null) {
            IconData data = mDb.getIcon(iconName);
            if (data == null) {
                data = mDb.getIcon("default");
                // Icon not found: fall back to the default icon and check for a newer database
                checkUpdate(IDeviceIcon.CHECK_DATABASE_VERSION);
            }
            synchronized (styleLock) {
                File folder = USE_SEPARATE_FOLDER ? new File(mShareDBFolder, getCurrentStyleColor())
                        : new File(mShareDBFolder, "Icons");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // The file is named after the returned icon data, so each fallback shares the
                // default icon's file.
                String svgName = data.name;
                File path = new File(folder, svgName + ".svg");
                // An existing file is reused as is; only the SVG folder clearing after an asset
                // copy or download forces a rewrite.
                if (!path.exists()) {
                    DeviceIconDbUtil.saveSVGFile(data.svg, path);
                }
                String key = String.format(Locale.ENGLISH, "DI_%s_%d_%d", svgName, dbVersion, styleVersion);
                return new IconPath(iconName, key, path.getAbsolutePath());
            }
        }
        return null;
    }

    @Override
    public String getStyleColorString(String styleName) {
        if (mDb != null) {
            return mDb.getColor(styleName);
        }
        return null;
    }


    /**
     * Accepts exactly "light", "dark" or "androidtv" (case-sensitive) and returns false for
     * anything else. The preference and colour change only when a database is present and the
     * style differs, ignoring case, from the current one; without a database it still returns
     * true.
     */
    @Override
    public boolean setColorStyle(String style) {
        switch (style) {
            case "light":
            case "dark":
            case "androidtv":
                break;
            default:
                return false;
        }
        if (mDb != null) {
            if (!style.equalsIgnoreCase(mStyle)) {
                String color = mDb.getColor(style);
                SharedPreferences pref = Setting.getPreference(mCtx);
                pref.edit().putString(Setting.PREF_ICON_STYLE, style).apply();
                mStyle = style;
                mStyleColor = color;
            }
        }
        return true;
    }

    @Override
    public String getCurrentStyleColor() {
        synchronized (styleLock) {
            return mStyleColor;
        }
    }

    @Override
    public void setChinaRegion(boolean isInChina) {
        this.isInChina = isInChina;
    }

    // Index of the wrapper holding the given callback, or -1
    private int indexOfCallback(DataChangeCallback callback) {
        for (int i = 0; i < mCallbacks.size(); i++) {
            // CallbackWrapper.equals also accepts a bare callback, comparing by reference
            // identity; callers hold the mCallbacks lock.
            if (mCallbacks.get(i).equals(callback)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The wrapper registers itself on the owner's lifecycle, so delivery waits while it is paused
     * and the entry removes itself on destroy.
     */
    @Override
    public void addCallback(LifecycleOwner owner, DataChangeCallback observer) {
        synchronized (mCallbacks) {
            // List中只存在一份实体
            if (indexOfCallback(observer) < 0) {
                mCallbacks.add(new CallbackWrapper(observer, owner.getLifecycle()));
            }
        }
    }

    /**
     * Without a lifecycle the entry is never paused and stays until removeCallback.
     */
    @Override
    public void addCallback(DataChangeCallback callback) {
        synchronized (mCallbacks) {
            // List中只存在一份实体
            if (indexOfCallback(callback) < 0) {
                mCallbacks.add(new CallbackWrapper(callback));
            }
        }
    }

    @Override
    public void removeCallback(DataChangeCallback callback) {
        synchronized (mCallbacks) {
            int index = indexOfCallback(callback);
            if (index >= 0 && index < mCallbacks.size()) {
                mCallbacks.remove(index);
            }

        }
    }

    /**
     * At most one check task is current at a time. A request arriving while one runs only records
     * its type, and the last such request wins.
     */
    @Override
    public void checkUpdate(int checkType) {
        // A check is already running: let it run this check type afterwards
        if (mCheckUpdateTask != null && !mCheckUpdateTask.isDone()) {
            mCheckUpdateTask.setAdditionalCheckType(checkType);
            return;
        }
        mCheckUpdateTask = new CheckUpdateFutureTask(checkType, new CheckUpdate(checkType));
        mExecutor.submit(mCheckUpdateTask);
    }

    @Override
    public DebugConfig getDebugConfig() {
        return debugCfg;
    }

    @Override
    public DbInfo getDbInfo() {
        // A snapshot of the selected database's path and versions, or null when none is selected.
        return mDb != null ? new DbInfo(mDb.getDBPath(), mDb.getDBVersion(), mDb.getStyleVersion()) : null;
    }

    /**
     * Deletes the whole shared folder, databases and SVG files included; the open database objects
     * and mDb are not reset here.
     */
    @Override
    public void deleteNASIconFolder() {
        try {
            File dir = new File(mShareDBFolder);
            if (dir.exists()) {
                DeviceIconDbUtil.deleteContentsAndDir(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Wraps a callback and defers notifications while its lifecycle is paused
    private class CallbackWrapper implements LifecycleObserver {

        private final DataChangeCallback callback;
        /**
         * Any number of notifications during a pause collapse into the single delivery made in
         * onResume.
         */
        boolean isPause = false;
        boolean notifiedDuringPause = false;

        public CallbackWrapper(DataChangeCallback c) {
            callback = c;
        }

        public CallbackWrapper(DataChangeCallback c, Lifecycle l) {
            callback = c;
            l.addObserver(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            isPause = true;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            isPause = false;
            if (notifiedDuringPause) {
                notifiedDuringPause = false;
                notifyCallback();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void selfUnregister() {
            synchronized (mCallbacks) {
                // ArrayList.remove calls this wrapper's equals, which matches the list entry
                // holding the same callback.
                mCallbacks.remove(this);
            }
        }

        /**
         * Called from CheckUpdate on the worker thread while mCallbacks is locked, so the callback
         * runs on that thread.
         */
        public void notifyCallback() {
            if (isPause) {
                notifiedDuringPause = true;
            } else {
                callback.onDeviceIconDataChanged();
            }
        }

        /**
         * Lets list lookups compare a wrapper with either another wrapper or a bare callback, both
         * by reference.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof CallbackWrapper) {
                return callback == ((CallbackWrapper) o).callback;
            } else if (o instanceof IDeviceIcon.DataChangeCallback) {
                return callback == (IDeviceIcon.DataChangeCallback) o;
            } else {
                return super.equals(o);
            }
        }
    }

    /**
     * FutureTask around CheckUpdate that also remembers one further check type requested while it
     * ran.
     */
    private class CheckUpdateFutureTask extends FutureTask<HashMap<String, String>> {

        private int originalCheckType = 0;
        private int additionalCheckType = 0;

        public CheckUpdateFutureTask(int checkType, CheckUpdate task) {
            super(task);
            originalCheckType = checkType;
        }

        public void setAdditionalCheckType(int type) {
            additionalCheckType = type;
        }

        @Override
        protected void done() {
            // Example: a running CHECK_DATABASE_VERSION task that received CHECK_STYLE_VERSION
            // starts a style check. A repeat of its own type starts nothing. get() returns at once
            // because done() runs after completion, and passing its map lets the follow-up skip
            // the server query.
            if (additionalCheckType != 0 && additionalCheckType != originalCheckType) {
                try {
                    mCheckUpdateTask = new CheckUpdateFutureTask(additionalCheckType, new CheckUpdate(additionalCheckType, get()));
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mExecutor.submit(mCheckUpdateTask);
            }
        }
    }

    /**
     * Gets update info, or reuses a cached map, and compares versions for checkType. When newer
     * data exists it downloads the file, selects it as mDb, reloads the style colour, clears
     * cached SVG files and notifies every callback. It returns the info map so a follow-up task
     * can reuse it, or null when there is no database or no info.
     */
    private class CheckUpdate implements Callable<HashMap<String, String>> {

        private int checkType = 0;

        private HashMap<String, String> cachedResult;

        public CheckUpdate(int type) {
            checkType = type;
        }

        public CheckUpdate(int type, HashMap<String, String> previousResult) {
            checkType = type;
            cachedResult = previousResult;
        }

        @Override
        public HashMap<String, String> call() throws Exception {

            // Query the custom site from the debug config when one is set
            QueryUpdateInfo query = debugCfg != null && !debugCfg.customSite.isEmpty()
                    ? new QueryUpdateInfo(debugCfg.customSite) : new QueryUpdateInfo(isInChina);

            final HashMap<String, String> resultMap = cachedResult != null ? cachedResult : query.call();

            if (mDb == null || resultMap == null) {
                return null;
            }

            String downloadURL = checkVersion(resultMap);
            if (downloadURL != null && !downloadURL.isEmpty()) {
                DownloadDatabaseTask task = new DownloadDatabaseTask(mShareDBFolder, downloadURL);
                if (task.call()) {
                    // force makes checkUseDb reopen the freshly written deviceicon_dl.db and
                    // select it regardless of versions.
                    checkUseDb(true, mShareDBFolder);
                    checkDefaultStyleColor();
                    // Cleared so getPath rewrites icons from the new database instead of reusing
                    // files from the old one.
                    DeviceIconDbUtil.clearAllSVGFolder(mShareDBFolder);
                    synchronized (mCallbacks) {
                        for (CallbackWrapper c : mCallbacks) {
                            c.notifyCallback();
                        }
                    }
                }
            }

            return resultMap;
        }

        /**
         * Compare the current version with the update info
         *
         * @return the download url of the new database if it is newer, otherwise null
         */
        private String checkVersion(final HashMap<String, String> updateInfo) {
            String newDBPath = null;
            switch (checkType) {
                case CHECK_STYLE_VERSION:
                    int oldStyleVersion = mDb.getStyleVersion();
                    String newStyleVersion = updateInfo.get("styleVersion");
                    if (newStyleVersion != null) {
                        int newStyleVersionInt = Integer.parseInt(newStyleVersion);
                        // An old version of -1 never triggers a download. Example: old style 3
                        // with server "styleVersion" "4" returns downloadURL. A non-numeric value
                        // makes parseInt throw, which fails the task.
                        if (oldStyleVersion != -1 && oldStyleVersion < newStyleVersionInt) {
                            newDBPath = updateInfo.get("downloadURL");
                        }
                    }
                    break;
                case CHECK_DATABASE_VERSION:
                    int oldDBVersion = mDb.getDBVersion();
                    String newVersion = updateInfo.get("version");
                    // Example: old DB version 7 with server "version" "9" returns downloadURL;
                    // equal versions return null.
                    if (oldDBVersion != -1 && newVersion != null && oldDBVersion < Integer.parseInt(newVersion)) {
                        newDBPath = updateInfo.get("downloadURL");
                    }
                    break;
                default:
                    break;
            }

            return newDBPath;
        }
    }
}
