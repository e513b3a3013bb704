package com.zendavel.deviceicon;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.zendavel.deviceicon.imp.DeviceIconImp;
import com.zendavel.deviceicon.imp.IDeviceIcon;
import com.zendavel.deviceicon.imp.IconPath;

/**
 * Static entry to the device icon library, over one DeviceIconImp. init(Context) sets it up; an
 * observer that is itself a Context (an activity) sets it up too. Before that, getPath and the
 * other queries return null.
 */
public class QnapDeviceIcon {

    /**
     * volatile so the lock-free readers see a fully set-up instance. Each reader copies it to a
     * local before the null check.
     */
    private static volatile DeviceIconImp sImp = null;
    /**
     * Kept apart from sImp so a setChina before init still takes effect.
     */
    private static boolean sChina = false;

    public static synchronized void init(Context context) {
        if (sImp == null) {
            DeviceIconImp imp = new DeviceIconImp(context);
            // The region is set before the instance is published, so no reader sees it with the
            // other region.
            imp.setChinaRegion(sChina);
            sImp = imp;
        }
    }

    public static IconPath getPath(String modelName) {
        DeviceIconImp imp = sImp;
        return imp != null ? imp.getPath(modelName) : null;
    }

    /**
     * The tint colour of the current icon style, as "#RRGGBB".
     */
    public static String getCurrentStyleColorString() {
        DeviceIconImp imp = sImp;
        return imp != null ? imp.getCurrentStyleColor() : null;
    }

    /**
     * Chooses the update site of the region; kept for a later init.
     */
    public static synchronized void setChina(boolean china) {
        sChina = china;
        if (sImp != null) {
            sImp.setChinaRegion(china);
        }
    }

    /**
     * Calls the callback when a newer icon database is taken into use, while the owner is alive.
     */
    public static void observeDataChange(LifecycleOwner owner, IDeviceIcon.DataChangeCallback callback) {
        // This check runs outside the lock. init checks again under it, so two observers racing
        // here still create one instance.
        if (sImp == null && owner instanceof Context) {
            init((Context) owner);
        }
        DeviceIconImp imp = sImp;
        if (imp != null) {
            imp.addCallback(owner, callback);
        }
    }

    public static IDeviceIcon.DbInfo getUsingDbInfo() {
        DeviceIconImp imp = sImp;
        return imp != null ? imp.getDbInfo() : null;
    }

    public static IDeviceIcon.DebugConfig getDebugConfig() {
        DeviceIconImp imp = sImp;
        return imp != null ? imp.getDebugConfig() : null;
    }

    public static void deleteNASIconFolder() {
        DeviceIconImp imp = sImp;
        if (imp != null) {
            imp.deleteNASIconFolder();
        }
    }
}
