/*
 * Sets up the main screen after login: the toolbar with its drawer toggle, the left menu in the
 * drawer, and the all-contacts list in the content container. Both fragments are added only on a
 * fresh start. After recreation the menu is looked up again instead. Every onCreate also starts a
 * pending or periodic phone-book upload, and asks the server for notifications to refresh the
 * drawer's badge count. Other screens reach the drawer through closeDrawer and
 * getLeftMenuFragment, and the shown screen through getCurrentFragmentById.
 */
package com.zendavel.mobile.mycontacts;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zendavel.mobile.fragments.AllContactsFragment;
import com.zendavel.mobile.fragments.LeftMenuFragment;
import com.zendavel.mobile.models.NotificationsResponse;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.base.AbstractActionBarActivity;
import com.zendavel.mobile.qnaplogin.utility.AppConstants;
import com.zendavel.mobile.qnaplogin.utility.Constants;
import com.zendavel.mobile.services.ImportPhoneBookContactsService;
import com.zendavel.mobile.utils.AppPreferences;
import com.zendavel.mobile.utils.PermissionChecker;

/**
 * The main screen after login: the toolbar, the drawer holding LeftMenuFragment, which switches
 * the screens shown in the content container, starting with all contacts.
 */
public class LandingActivity extends AbstractActionBarActivity {

    /**
     * True while the phone-book upload started with this screen runs, so the service does not
     * announce an upload that found nothing to do.
     */
    public static boolean IS_FROM_STARTUP = false;

    /**
     * The count is the size of the single page fetched, so it never goes past this limit even when
     * there are more notifications.
     */
    private static final int NOTIFICATION_COUNT_LIMIT = 100;

    /**
     * Public so fragments can reach the drawer directly; initUI assigns it, so it is null before
     * onCreate.
     */
    public DrawerLayout drawerLayout;
    private LeftMenuFragment mLeftMenuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        initUI();
        // After recreation the fragment manager restores both fragments, so adding them again
        // would stack duplicates.
        if (savedInstanceState == null) {
            mLeftMenuFragment = new LeftMenuFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.left_menu_container, mLeftMenuFragment).commit();
            setToolbarTitle(getString(R.string.str_all_contacts));
            Fragment fragment = new AllContactsFragment();
            Bundle bundle = new Bundle();
            // Opens the all-contacts list on its first tab.
            bundle.putInt("tabIndex", 0);
            fragment.setArguments(bundle);
            replaceFragment(fragment);
        } else {
            mLeftMenuFragment = (LeftMenuFragment) getSupportFragmentManager().findFragmentById(R.id.left_menu_container);
        }
        // Both calls run on every onCreate, including after rotation, so the upload checks its own
        // guards each time.
        startPhoneBookUpload();
        fetchNotificationCount();
    }

    @Override
    public void initUI() {
        super.initUI();
        drawerLayout = findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's menu button; syncState makes the icon match the
        // drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.qbu_drawer_opened, R.string.qbu_drawer_closed);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * With a periodic phone-book upload chosen, or one left pending while no one was logged in,
     * the upload runs once now that there is a session.
     */
    private void startPhoneBookUpload() {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(this);
        boolean pending = appPreferences.getBoolean(AppConstants.PREFERENCE_IMPORT_PHONEBOOK_ON, false);
        boolean periodic = appPreferences.getInt(AppConstants.PREFERENCE_IMPORT_OPTIONS, Constants.IMPORT_OPTIONS.MANUAL.ordinal())
                != Constants.IMPORT_OPTIONS.MANUAL.ordinal();
        // Needs a pending or periodic request, no upload already running and read-contacts
        // permission; without permission the pending flag stays set for a later launch.
        if ((pending || periodic) && !ImportPhoneBookContactsService.isImportInProgress
                && PermissionChecker.checkPermissionForReadContact(this)) {
            // The pending flag is cleared before the service starts, so a second onCreate does not
            // queue the same upload again.
            appPreferences.putBoolean(AppConstants.PREFERENCE_IMPORT_PHONEBOOK_ON, false);
            IS_FROM_STARTUP = true;
            startService(new Intent(this, ImportPhoneBookContactsService.class));
        }
    }

    /**
     * Counts the unread notifications for the badge of the drawer's notifications entry.
     */
    private void fetchNotificationCount() {
        ApiCallAsyncTask task = new ApiCallAsyncTask(this);
        // A null progress message is passed for this background count fetch.
        task.setProgressBarMessage(null);
        task.setApiModel(ApiModelForRequest.getInstance().getNotificationsApiModel(this, 0, NOTIFICATION_COUNT_LIMIT));
        task.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel result) {
                if (result == null || result.getStatusCode() != Constants.STATUS_CODE) {
                    return;
                }
                try {
                    NotificationsResponse response = new Gson().fromJson(result.getResponseData(), NotificationsResponse.class);
                    if (response != null && response.isStatus()) {
                        // Missing data or a missing list counts as 0, so the badge clears instead
                        // of keeping an old number.
                        int count = response.getData() != null && response.getData().getData() != null ? response.getData().getData().size() : 0;
                        AppPreferences.getAppPreferences(LandingActivity.this).putInt("notification_count", count);
                        // The count is always saved, but the menu is refreshed only when its view
                        // exists; otherwise it reads the saved value later.
                        if (mLeftMenuFragment != null && mLeftMenuFragment.getView() != null) {
                            mLeftMenuFragment.refreshNotificationCount();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiCancelled() {
            }
        });
        task.execute();
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public Fragment getCurrentFragmentById() {
        return getSupportFragmentManager().findFragmentById(R.id.frame_layout_fragment_container);
    }

    public LeftMenuFragment getLeftMenuFragment() {
        return mLeftMenuFragment;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only a second press leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
