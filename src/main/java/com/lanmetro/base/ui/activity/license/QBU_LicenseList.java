/*
 * Builds a sorted, de-duplicated list of third-party licenses and shows it as a tappable list. The
 * host activity first calls setCommonModuleList and setAPPLicenseList. These expand module and
 * license type codes into QBU_LicenseInfo entries in mLicenseList, using getDisplayString for the
 * name and getLicenseUrl for an asset file URL. When the layout is ready, init sorts that shared
 * list by name and binds the names to a ListView. A tap looks up the entry at the same position
 * and asks QBU_LicenseMain to open its license page.
 */
package com.lanmetro.base.ui.activity.license;

import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * License list fragment
 */
public class QBU_LicenseList extends QBU_BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Filled only through addLicenseToList, then sorted in place by init; after that its order
     * must match the adapter rows, because onItemClick indexes it by row position.
     */
    protected List<QBU_LicenseInfo> mLicenseList = new ArrayList<>();

    @Override
    protected int getIdFragmentContentLayout()
    {
        return R.layout.qbu_activity_listview;
    }

    @Override
    protected boolean init(ViewGroup container)
    {
        // If the layout has no list view, nothing is sorted or shown, but init still reports
        // success.
        ListView listView = container.findViewById(R.id.IDLV_SERVERS);
        if(listView != null)
        {
            // sort license list
            Collections.sort(mLicenseList, new Comparator<QBU_LicenseInfo>() {
                 @Override
                 public int compare(QBU_LicenseInfo lhs, QBU_LicenseInfo rhs)
                 {
                     // use case insensitive string comparison
                     int result = 0;
                     // Any exception while comparing, such as a null display name, is printed and
                     // the pair is treated as equal rather than aborting the sort.
                     try
                     {
                         result = lhs.getLicenseDisplayName().compareToIgnoreCase(rhs.getLicenseDisplayName());
                     }
                     catch (Exception ex)
                     {
                         ex.printStackTrace();
                     }
                     return result;
                 }
             }
            );

            // Names are copied in the sorted order, so adapter row i always shows mLicenseList
            // entry i.
            List<String> items = new ArrayList<>();
            for(QBU_LicenseInfo info : mLicenseList)
                items.add(info.getLicenseDisplayName());
            listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
            // This fragment handles taps itself through onItemClick.
            listView.setOnItemClickListener(this);
        }
        return true;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig)
    {

    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {

    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu)
    {

    }

    /**
     * Returning false leaves every menu item unhandled by this fragment, which creates no options
     * menu of its own.
     */
    @Override
    protected boolean doOptionsItemSelected(MenuItem item)
    {
        return false;
    }

    @Override
    protected void deinit()
    {

    }

    @Override
    public boolean processBackPressed()
    {
        return false;
    }

    @Override
    public String getActionBarTitleString()
    {
        return getString(R.string.qbu_about_license_page);
    }

    @Override
    public String getActionBarSubtitleString()
    {
        return null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-enabled on every resume so the up arrow is shown whenever this list becomes visible
        // again.
        setActionBarDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    protected boolean hasFragmentOptionsMenu()
    {
        return false;
    }

    /**
     * Expands each module code into its bundled license types; a null or empty array adds nothing.
     */
    protected void setCommonModuleList(int[] moduleTypes)
    {
        if(moduleTypes != null && moduleTypes.length != 0)
        {
            for(int i = 0; i < moduleTypes.length; i++)
                addSubmoduleLicenseToList(moduleTypes[i]);
        }
    }

    /**
     * Adds each app-specific license type directly; a null or empty array adds nothing.
     */
    protected void setAPPLicenseList(int[] licenseTypes)
    {
        if(licenseTypes != null && licenseTypes.length != 0)
        {
            for(int i = 0; i < licenseTypes.length; i++)
                addLicenseToList(licenseTypes[i]);
        }
    }

    /**
     * 加入 common module license
     * @param moduleType 公版模組種類
     */
    private void addSubmoduleLicenseToList(int moduleType)
    {
        // Codes with no case here add nothing. The same license type appears under several modules
        // (for example 3000 under most of them), and addLicenseToList keeps only the first copy.
        // The order within a case does not affect what is shown, because init re-sorts the list.
        switch(moduleType)
        {
            case 1000:
                addLicenseToList(3040); // ImageZoom
                addLicenseToList(3000); // androidx.appcompat
                break;
            case 1002:
                addLicenseToList(3041); // AndroidSVG
                addLicenseToList(3032); // JUnit
                addLicenseToList(3033); // EasyPermissions
                addLicenseToList(3003); // androidx.constraintlayout
                addLicenseToList(3009); // androidx.preference
                addLicenseToList(3021); // com.google.android.material
                addLicenseToList(3010); // androidx.recyclerview
                addLicenseToList(3005); // androidx.legacy
                addLicenseToList(3000); // androidx.appcompat
                break;
            case 1003:
                addLicenseToList(3000); // androidx.appcompat
                break;
            case 1005:
                addLicenseToList(3000); // androidx.appcompat
                break;
            case 1006:
                addLicenseToList(3023); // com.google.code.gson
                addLicenseToList(3000); // androidx.appcompat
                addLicenseToList(3022); // com.google.android.gms
                addLicenseToList(3045); // EventBus
                addLicenseToList(3046); // Universal Image Loader
                addLicenseToList(3042); // jackson
                break;
            case 1007:
                addLicenseToList(3003); // androidx.constraintlayout
                addLicenseToList(3000); // androidx.appcompat
                addLicenseToList(3004); // androidx.cardview
                addLicenseToList(3010); // androidx.recyclerview
                addLicenseToList(3021); // com.google.android.material
                addLicenseToList(3032); // JUnit
                break;
            case 1008:
                addLicenseToList(3047); // microlog4android
                break;
            case 1009:
                addLicenseToList(3000); // androidx.appcompat
                addLicenseToList(3033); // EasyPermissions
                addLicenseToList(3032); // JUnit
                addLicenseToList(3011); // androidx.test
                break;
            case 1011:
                addLicenseToList(3032); // JUnit
                addLicenseToList(3011); // androidx.test
                addLicenseToList(3031); // com.googlecode.mp4parser
                break;
            case 1012:
                addLicenseToList(3000); // androidx.appcompat
                break;
            case 1013:
                addLicenseToList(3048); // Bouncy Castle Cryptography APIs
                break;
            case 1019:
                addLicenseToList(3032); // JUnit
                addLicenseToList(3050); // TestNG
                addLicenseToList(3051); // CyberLink for Java UPnP tool
                break;
            case 1020:
                addLicenseToList(3032); // JUnit
                addLicenseToList(3000); // androidx.appcompat
                addLicenseToList(3021); // com.google.android.material
                addLicenseToList(3030); // kotlin
                addLicenseToList(3006); // androidx.lifecycle
                addLicenseToList(3001); // androidx.arch.core
                addLicenseToList(3007); // androidx.multidex
                break;
        }
    }

    /**
     * Add license to list
     * @param licenseType license type
     */
    private void addLicenseToList(int licenseType)
    {
        // Any failure while building an entry is printed and that single license is skipped, so
        // one bad type does not stop the rest from being added.
        try
        {
            // Types not listed in getDisplayString come back with the empty starting name.
            String displayName = getDisplayString(licenseType);
            boolean addToList = true;

            // exclude duplicate
            for(QBU_LicenseInfo info : mLicenseList)
            {
                // Duplicates are detected by display name, ignoring case, not by type code. So
                // 3033 and 3064, which both map to "EasyPermissions", yield one entry, and the
                // first one added decides its URL: easypermissions.txt for 3033, apache_v2.txt for
                // 3064.
                if(displayName.equalsIgnoreCase(info.getLicenseDisplayName()))
                {
                    addToList = false;
                    break;
                }
            }

            if(addToList)
            {
                // The type code is kept alongside the resolved name and URL.
                QBU_LicenseInfo licenseInfo = new QBU_LicenseInfo(licenseType, displayName, getLicenseUrl(licenseType));
                mLicenseList.add(licenseInfo);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Map license type to display name
     * @param licenseType license type
     * @return display name
     */
    private String getDisplayString(int licenseType)
    {
        // This starting value is returned for any type without a case below.
        String displayName = "";

        switch(licenseType)
        {
            case 3000:
                displayName = "androidx.appcompat";
                break;
            case 3001:
                displayName = "androidx.arch.core";
                break;
            case 3002:
                displayName = "androidx.biometric";
                break;
            case 3003:
                displayName = "androidx.constraintlayout";
                break;
            case 3004:
                displayName = "androidx.cardview";
                break;
            case 3005:
                displayName = "androidx.legacy";
                break;
            case 3006:
                displayName = "androidx.lifecycle";
                break;
            case 3007:
                displayName = "androidx.multidex";
                break;
            case 3008:
                displayName = "androidx.mediarouter";
                break;
            case 3009:
                displayName = "androidx.preference";
                break;
            case 3010:
                displayName = "androidx.recyclerview";
                break;
            case 3011:
                displayName = "androidx.test";
                break;
            case 3012:
                displayName = "androidx.gridlayout";
                break;
            case 3021:
                displayName = "com.google.android.material";
                break;
            case 3022:
                displayName = "com.google.android.gms";
                break;
            case 3023:
                displayName = "com.google.code.gson";
                break;
            case 3024:
                displayName = "com.google.vr";
                break;
            case 3025:
                displayName = "com.google.firebase";
                break;
            case 3026:
                displayName = "com.google.gms.google-services";
                break;
            case 3030:
                displayName = "kotlin";
                break;
            case 3031:
                displayName = "com.googlecode.mp4parser";
                break;
            case 3032:
                displayName = "JUnit";
                break;
            case 3033:
            // Several pairs of codes share one name (3033/3064, 3045/3071, 3047/3072). Because of
            // that, the duplicate check in addLicenseToList lets only one code from each pair into
            // the list.
            case 3064:
                displayName = "EasyPermissions";
                break;
            case 3040:
                displayName = "ImageZoom";
                break;
            case 3041:
                displayName = "AndroidSVG";
                break;
            case 3042:
                displayName = "jackson";
                break;
            case 3045:
            case 3071:
                displayName = "EventBus";
                break;
            case 3046:
                displayName = "Universal Image Loader";
                break;
            case 3047:
            case 3072:
                displayName = "microlog4android";
                break;
            case 3048:
                displayName = "Bouncy Castle Cryptography APIs";
                break;
            case 3050:
                displayName = "TestNG";
                break;
            case 3051:
                displayName = "CyberLink for Java UPnP tool";
                break;
            case 3053:
                displayName = "httpmime";
                break;
            case 3065:
                displayName = "Gson";
                break;
            case 3066:
                displayName = "Jackson Databind";
                break;
            case 3067:
                displayName = "Jackson Core";
                break;
            case 3068:
                displayName = "Jackson Annotations";
                break;
            case 3069:
                displayName = "Apache Commons Codec";
                break;
            case 3070:
                displayName = "Apache Commons IO";
                break;
            case 3078:
                displayName = "Socket IO Client";
                break;
            case 3083:
                displayName = "Http client";
                break;
            case 3084:
                displayName = "Simple xml";
                break;
            case 3085:
                displayName = "Apache http core";
                break;
            case 3086:
                displayName = "libphonenumber";
                break;
            case 3087:
                displayName = "Paginate";
                break;
            case 3088:
                displayName = "AndroidSwipeLayout";
                break;
            case 3089:
                displayName = "AnimationEasingFunctions";
                break;
        }

        return displayName;
    }

    /**
     * Map license type to url
     * @param licenseType license type
     * @return license url
     */
    private String getLicenseUrl(int licenseType)
    {
        // This SDK license file is reached only through the explicit 3022 and 3025 cases. Every
        // other unlisted code falls to the default branch and gets apache_v2_1.txt instead.
        String url = "file:///android_asset/androidsoftwaredevelopmentkit.txt";
        switch(licenseType)
        {
            // Codes can map here even when they have no case of their own in getDisplayString. For
            // example, 3040 (ImageZoom), 3047, 3050 and 3031 reach the default branch and get
            // apache_v2_1.txt.
            case 3000:
                url = "file:///android_asset/appcompat.txt";
                break;
            case 3001:
            case 3002:
            case 3004:
            case 3005:
            case 3006:
            case 3007:
            case 3008:
            case 3010:
            case 3012:
            case 3064:
            case 3065:
            case 3066:
            case 3067:
            case 3068:
            case 3069:
            case 3070:
            case 3071:
            case 3072:
            case 3083:
            case 3084:
            case 3085:
            case 3086:
            case 3087:
                url = "file:///android_asset/apache_v2.txt";
                break;
            case 3003:
                url = "file:///android_asset/constraintlayout.txt";
                break;
            case 3009:
                url = "file:///android_asset/preferences.txt";
                break;
            case 3011:
                url = "file:///android_asset/androidtest.txt";
                break;
            case 3021:
                url = "file:///android_asset/material.txt";
                break;
            case 3022:
            // This empty case is what keeps the SDK file URL set above; without it, these codes
            // would drop into the default branch.
            case 3025:
                // keep the default SDK license
                break;
            case 3023:
                url = "file:///android_asset/gson.txt";
                break;
            case 3024:
                url = "file:///android_asset/vr.txt";
                break;
            case 3026:
                url = "file:///android_asset/playserviceplugins.txt";
                break;
            case 3030:
                url = "file:///android_asset/kotlin.txt";
                break;
            case 3032:
                url = "file:///android_asset/junit.txt";
                break;
            case 3033:
                url = "file:///android_asset/easypermissions.txt";
                break;
            case 3041:
                url = "file:///android_asset/androidsvg.txt";
                break;
            case 3042:
                url = "file:///android_asset/jackson.txt";
                break;
            case 3045:
                url = "file:///android_asset/eventbus.txt";
                break;
            case 3046:
                url = "file:///android_asset/imageloader.txt";
                break;
            case 3048:
                url = "file:///android_asset/bouncycastle.txt";
                break;
            case 3051:
                url = "file:///android_asset/clink.txt";
                break;
            case 3053:
                url = "file:///android_asset/httpmime.txt";
                break;
            case 3078:
                url = "file:///android_asset/socket_io.txt";
                break;
            case 3088:
                url = "file:///android_asset/android_swipe_layout.txt";
                break;
            case 3089:
                url = "file:///android_asset/animation_easing.txt";
                break;
            // Any code not listed above, including ones getDisplayString does not know, gets this
            // generic file.
            default:
                url = "file:///android_asset/apache_v2_1.txt";
                break;
        }
        return url;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            // Guards against positions outside the list, such as a stale tap after the data
            // changed.
            if(position >= 0 && position < mLicenseList.size())
            {
                // Position maps straight to the list index, because init built the adapter from
                // mLicenseList after sorting it.
                String title = mLicenseList.get(position).getLicenseDisplayName();
                String url = mLicenseList.get(position).getLicenseUrl();
                // The host is cast to QBU_LicenseMain. If it is some other activity, the resulting
                // exception is logged and the tap does nothing.
                try
                {
                    ((QBU_LicenseMain)getActivity()).gotoLicensePage(title, url);
                }
                catch(Exception ex)
                {
                    DebugLog.log(ex);
                }
            }
        }
        catch(Exception ex)
        {
            DebugLog.log(ex);
        }
    }
}
