/*
 * A settings screen built at runtime from an XML preference resource and a local database.
 * onCreate names the preferences file and inflates the XML. It then fills the "qid_manage"
 * category with one row per stored QID account plus a sign-in row, and fills the "region_setting"
 * category with a single region row. Once the activity exists, the fragment opens the same file,
 * shows each ListPreference's chosen entry as its summary, and copies two boolean keys into
 * SystemConfig on every change. Helper methods read or delete per-account rows, and each opens and
 * closes its own database manager.
 */
package com.zendavel.login.naslogin;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.zendavel.login.common.PreferenceFragment;
import com.zendavel.login.common.SystemConfig;
import com.zendavel.mobile.mycontacts.R;
import com.lanmetro.common.library.database.QCL_CloudDeviceListDatabaseManager;
import com.lanmetro.common.library.database.QCL_QidInfoDatabaseManager;
import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;
import com.lanmetro.common.library.util.QCL_RegionUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.Map;

public class SettingFragment extends PreferenceFragment implements
                            SharedPreferences.OnSharedPreferenceChangeListener {

    private AppCompatActivity mActivity = null;
    /**
     * Assigned only in onActivityCreated, yet onResume, onPause and onDetach call methods on it,
     * so they rely on that callback having run first.
     */
    private SharedPreferences mSharedPreferences = null;
    /**
     * Static so the static nested receiver can reach it; one value is shared by every instance of
     * this fragment and is cleared in onDetach.
     */
    private static CheckBoxPreference mNotificationPreference = null;
    public final static int REQUEST_CODE_QID_LOGIN = 1;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mActivity = (AppCompatActivity) getActivity();
        // Load the preferences from an XML resource
        getPreferenceManager().setSharedPreferencesName("qvideo_preferences");
        addPreferencesFromResource(R.xml.setting);
        createSideMenuCheckBoxPreference();
        // Both init calls look up categories by key, so they only work after the XML has been
        // inflated on the line above.
        initQidAccountList();
        initRegionSetting();
    }

    @Override
    protected void deinit() {
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {
    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public String getActionBarSubtitleString() {
        return null;
    }

    @Override
    public String getActionBarTitleString() {
        return null;
    }

    @Override
    protected int getIdFragmentContentLayout() {
        return 0;
    }

    @Override
    protected boolean hasFragmentOptionsMenu() {
        return false;
    }

    @Override
    protected boolean init(ViewGroup container) {
        return false;
    }

    @Override
    public boolean processBackPressed() {
        return false;
    }

    private void initRegionSetting() {
        PreferenceCategory category = (PreferenceCategory) findPreference("region_setting");
        // Clears the category first because this runs in onCreate and again on every onResume;
        // without it, each return to the screen would add another region row.
        category.removeAll();
        Preference item2 = new Preference(this.getActivity());
        item2.setLayoutResource(R.layout.custom_preferece_item);
        item2.setKey("region_pref");
        item2.setTitle(com.zendavel.qtshttp.R.string.qbu_region_setting);
        // Re-evaluated on each resume, so a region change made elsewhere shows when the user
        // returns.
        item2.setSummary(QCL_RegionUtil.isInChina(this.getActivity())?com.zendavel.qtshttp.R.string.qbu_region_china : com.zendavel.qtshttp.R.string.qbu_region_global);
        category.addPreference(item2);
    }

    /**
     * Rebuilds the same "region_setting" category with the same key, layout and summary as
     * initRegionSetting.
     */
    private void initCrashSetting() {
        PreferenceCategory category = (PreferenceCategory) findPreference("region_setting");
        category.removeAll();
        Preference item2 = new Preference(this.getActivity());
        item2.setLayoutResource(R.layout.custom_preferece_item);
        item2.setKey("region_pref");
        item2.setTitle(com.zendavel.qtshttp.R.string.qbu_region_setting);
        item2.setSummary(QCL_RegionUtil.isInChina(this.getActivity())?com.zendavel.qtshttp.R.string.qbu_region_china : com.zendavel.qtshttp.R.string.qbu_region_global);
        category.addPreference(item2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // MODE_PRIVATE restricts the file to this app; the name matches the one given to the
        // preference manager in onCreate.
        mSharedPreferences = mActivity.getSharedPreferences("qvideo_preferences", mActivity.MODE_PRIVATE);
        initPreferenceUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("[QNAP]---SettingFragment onResume()");
        // Paired with the unregister in onPause, so change callbacks arrive only while the screen
        // is visible; initPreferenceData also registers the same listener.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        initRegionSetting();
    }

    @Override
    public void onPause() {
        super.onPause();
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        // Clearing the static reference stops the receiver from acting on a checkbox that belongs
        // to a detached fragment.
        mNotificationPreference = null;
    }

    void createSideMenuCheckBoxPreference() {
        // The default here is true, but onSharedPreferenceChanged reads this key with a default of
        // false. If nothing is stored yet, SystemConfig.PIN_THE_LEFT_PANEL becomes false even
        // though the box would show as checked.
        CheckBoxPreference check = new CheckBoxPreference(this.getActivity());
        check.setDefaultValue(true);
        check.setTitle(getResources().getString(com.zendavel.qtshttp.R.string.pin_the_left_panel_in_landscape_mode));
        check.setKey("pin_the_left_panel");
        check.setPersistent(true);
        check.setLayoutResource(R.layout.custom_preferece_item);
    }

    public void deleteQidInfoFromDB(String qidName) {
        // Opens the default database name and version for this context, and closes it right after
        // the delete.
        QCL_QidInfoDatabaseManager databaseManager = new QCL_QidInfoDatabaseManager(this.getActivity(),
                QCL_SQLiteDatabaseManager.getDefaultDatabaseName(this.getActivity()), null,
                QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(this.getActivity()));
        databaseManager.delete(qidName);
        databaseManager.close();
    }

    /**
     * Returns a ContentValues holding only "access_token" and "refresh_token" from the first
     * matching row. It returns null when the cursor is null or empty, so callers must check for
     * null.
     */
    public ContentValues queryQidInfoFromDB(String qidName) {
        ContentValues resultCV = new ContentValues();
        QCL_QidInfoDatabaseManager databaseManager = new QCL_QidInfoDatabaseManager(this.getActivity(),
                QCL_SQLiteDatabaseManager.getDefaultDatabaseName(this.getActivity()), null,
                QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(this.getActivity()));
        Cursor cursor = databaseManager.query(qidName);
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                resultCV.put("access_token", cursor.getString(cursor.getColumnIndex("access_token")));
                resultCV.put("refresh_token", cursor.getString(cursor.getColumnIndex("refresh_token")));
                // Both the cursor and the manager are closed before the early return, so every
                // exit path releases them.
                cursor.close();
                databaseManager.close();
                return resultCV;
            }
            cursor.close();
        }
        databaseManager.close();
        return null;
    }

    public void deleteCloudDeviceListFromDB(String qidName) {
        QCL_CloudDeviceListDatabaseManager databaseManager = new QCL_CloudDeviceListDatabaseManager(this.getActivity(),
                QCL_SQLiteDatabaseManager.getDefaultDatabaseName(this.getActivity()), null,
                QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(this.getActivity()));
        databaseManager.delete(qidName);
        databaseManager.close();
    }

    public void initQidAccountList() {
        // Cleared before the rebuild so that repeated calls do not duplicate account rows.
        PreferenceCategory category = (PreferenceCategory) findPreference("qid_manage");
        category.removeAll();

        QCL_QidInfoDatabaseManager databaseManager = new QCL_QidInfoDatabaseManager(this.getActivity(),
                QCL_SQLiteDatabaseManager.getDefaultDatabaseName(this.getActivity()), null,
                QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(this.getActivity()));
        Cursor cursor = databaseManager.query();
        if(cursor != null) {
            // moveToFirst comes before the count check. For three rows, the do-while adds a row,
            // advances, and stops once isAfterLast is true, giving three items. An empty cursor
            // skips the loop entirely.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    Preference item2 = new Preference(this.getActivity());
                    item2.setTitle(cursor.getString(cursor.getColumnIndex("qid")));
                    // Every account row gets this same key, so rows can only be told apart by
                    // their title, which holds the qid.
                    item2.setKey("qid_account_list");
                    item2.setLayoutResource(R.layout.custom_preferece_qid_account_item);
                    category.addPreference(item2);
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
            cursor.close();
        }
        databaseManager.close();
        // The sign-in row is added after the loop, so it always ends up as the last item in the
        // category, even when there are no accounts.
        Preference qidSignInItem = new Preference(this.getActivity());
        qidSignInItem.setKey("qid_signin");
        qidSignInItem.setTitle(com.zendavel.qtshttp.R.string.qid_signin);
        qidSignInItem.setLayoutResource(R.layout.custom_preferece_item);
        category.addPreference(qidSignInItem);
    }

    private void initPreferenceUI() {
        DebugLog.log("[QNAP]---SettingFragment initPreferenceUI()");
        initPreferenceData();
    }

    void initPreferenceData() {
        final SharedPreferences sp = getPreferenceScreen()
                .getSharedPreferences();
        // Stored keys with no matching preference on screen return null from findPreference and
        // fail the instanceof test, so they are skipped.
        Map<String, ?> allEntries = sp.getAll();

        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            Preference pref = findPreference(entry.getKey());
            if (pref instanceof ListPreference) {
                ListPreference listPref = (ListPreference) pref;
                // getEntry gives the label for the stored value rather than the raw value, so the
                // summary reads the way the list does.
                pref.setSummary(listPref.getEntry());
            }
        }

        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
        DebugLog.log("[QNAP]---SettingFragment onSharedPreferenceChanged() key:" + key);
        // Both flags are refreshed on every change to any key, not only their own, and each falls
        // back to false when it is absent.
        SystemConfig.AUTO_LOGIN = mSharedPreferences.getBoolean("auto_login", false);
        SystemConfig.PIN_THE_LEFT_PANEL = mSharedPreferences.getBoolean("pin_the_left_panel", false);
        // The changed key may have no preference on this screen; in that case pref is null and the
        // summary update is skipped.
        Preference pref = findPreference(key);
        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            pref.setSummary(listPref.getEntry());
        }
    }


    /**
     * Static with a public no-argument constructor, so it can be created without an outer fragment
     * instance.
     */
    public static class MySettingReceiver extends BroadcastReceiver {

        public MySettingReceiver() {
            DebugLog.log("[QNAP]---MyReceiver");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.log("[QNAP]---MySettingReceiver onReceive start");
            // The null check covers the time after onDetach has cleared the field; the box is
            // unchecked only when it is currently checked.
            if(mNotificationPreference != null && mNotificationPreference.isChecked()) {
                DebugLog.log("[QNAP]---MySettingReceiver onReceive setChecked false");
                mNotificationPreference.setChecked(false);
            }
        }
    }
}
