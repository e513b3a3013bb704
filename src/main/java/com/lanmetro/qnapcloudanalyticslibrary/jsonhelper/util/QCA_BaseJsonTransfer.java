package com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.controller.VlinkController1_1;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct.QCA_RecordDataMap;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.definevalue.QCA_DataDefine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Turns a batch of records into the JSON body the analytics service takes: an array with one
 * object per record, each carrying the app and device keys followed by the record's own keys.
 */
public class QCA_BaseJsonTransfer {

    /**
     * Returns "" for an empty batch or when the JSON cannot be built. A null value is sent as "".
     */
    public static String getJsonData(Context context, List<QCA_RecordDataMap> recordList) {
        if (recordList == null || recordList.isEmpty()) {
            return "";
        }

        String appVersion = "";
        try {
            // If the lookup fails the version stays ""; a null versionName is turned into "" when
            // written.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            JSONArray records = new JSONArray();
            for (QCA_RecordDataMap record : recordList) {
                // Null records are skipped; if every record is, the result is "" as for an empty
                // batch.
                if (record == null || record.objectMap == null) {
                    continue;
                }
                JSONObject json = new JSONObject();
                json.put(QCA_DataDefine.KEY_APP_VERSION, appVersion == null ? "" : appVersion);
                json.put(QCA_DataDefine.KEY_APP_LANGUAGE, Locale.getDefault().toString());
                json.put(QCA_DataDefine.KEY_DEVICE_NAME, VlinkController1_1.getDeviceModelName());
                json.put(QCA_DataDefine.KEY_DEVICE_UUID, QCA_AnalyticsHelper.getEncodeAndroidId(context));
                json.put(QCA_DataDefine.KEY_OS_NAME, QCA_DataDefine.OS_NAME_ANDROID);
                json.put(QCA_DataDefine.KEY_OS_VERSION, Build.VERSION.RELEASE);
                // Record keys are put after the common keys, so a record key with the same name
                // replaces the app or device value.
                for (Map.Entry<String, Object> entry : record.objectMap.entrySet()) {
                    json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
                records.put(json);
            }
            return records.length() > 0 ? records.toString() : "";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
