/*
 * Shared base for screens that act on one server. onCreate reads the server passed in the
 * launching intent under "server" and gets the system API object from CommonResource when none is
 * set. It then sets up the image loader for that server, up navigation on the action bar and a
 * waiting-dialog handler. Subclasses with a toolbar in their layout call initToolbar, which
 * setToolbarTitle relies on. Helpers size grid columns, hide menu items and walk the fragment back
 * stack through mFragmentManager, which is set only in onCreate.
 */
package com.zendavel.login.naslogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zendavel.login.common.CommonResource;
import com.zendavel.login.common.QtsSystemAPI;
import com.zendavel.login.util.Utils;
import com.zendavel.mobile.mycontacts.R;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.lang.reflect.Field;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Stays null when the activity is started without an extra named "server"; getServer returns
     * it as is.
     */
    protected QCL_Server selServer = null;
    protected QBW_CommandResultController mCommandResultController;
    /**
     * Left null by the constructor so onCreate fills it; a value a subclass assigns before
     * super.onCreate runs is kept.
     */
    protected QtsSystemAPI mVideoStationAPI;
    protected Handler mProgressHandler;
    protected FragmentManager mFragmentManager;
    protected ActionBar mActionBar;
    protected Toolbar mToolbar;
    /**
     * Set only by initToolbar, unlike mActionBar, which onCreate fills before any toolbar is
     * installed.
     */
    private ActionBar actionBar;

    public BaseActivity() {
        this.mCommandResultController = new QBW_CommandResultController();
        this.mVideoStationAPI = null;
        this.mActionBar = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read first so selServer is already set when Utils.initImageLoader receives it below.
        Intent intent = this.getIntent();
        if (intent != null) {
            this.selServer = intent.getParcelableExtra("server");
        }
        if (this.mVideoStationAPI == null) {
            this.mVideoStationAPI = CommonResource.getOtsSystemAPI();
        }
        super.onCreate(savedInstanceState);
        this.mFragmentManager = getSupportFragmentManager();

        Utils.initImageLoader(this, selServer);
        // Null unless the theme supplies an action bar at this point, so the up settings are
        // skipped for toolbar screens until initToolbar runs.
        this.mActionBar = getSupportActionBar();
        if (this.mActionBar != null) {
            this.mActionBar.setDisplayHomeAsUpEnabled(true);
            this.mActionBar.setDisplayShowHomeEnabled(true);
        }

        mProgressHandler = QBU_DialogManager.getWaitingDialogHandler(this, "", false, null);

        getOverflowMenu();
    }

    /**
     * Works only after initToolbar has assigned mToolbar; before that mToolbar is null.
     */
    public void setToolbarTitle(String title) {
        mToolbar.setTitle(title);
    }

    protected void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Read back after setSupportActionBar so these settings apply to the toolbar-backed bar:
        // the title display is turned off and the navigation icon acts as up.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Navigation taps go through onBackPressed, so up behaves like the back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    // Forces the overflow menu to show even on devices with a hardware menu key
    private void getOverflowMenu() {

        // Any reflection failure, such as the private field not existing, is caught and printed,
        // and menu key behaviour stays unchanged.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the shorter screen side, so the result is the same in either orientation; e.g.
     * 1080x1920 with 3 columns gives 1080 / 3 - 4 = 356, and 7 columns gives 154 - 4 = 150 after
     * integer division. columnCount must be positive.
     */
    protected int calcGridViewColumnWidth(int columnCount) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int windowWidth = (dm.widthPixels < dm.heightPixels) ? dm.widthPixels : dm.heightPixels;
        int spaceDialog = 4;
        return windowWidth / columnCount - spaceDialog;
    }

    /**
     * Hides each item but keeps it in the menu; a null or empty menu is left alone.
     */
    public void hideAllMenuItems(Menu menu) {
        if (menu != null && menu.size() > 0) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
    }

    public QCL_Server getServer() {
        return selServer;
    }


    /**
     * The count is read once and one entry is popped immediately per pass, so the stack is empty
     * when the loop ends; mFragmentManager must already be set by onCreate.
     */
    protected void clearAllFragmentBackStack() {
        int backstackCount = mFragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backstackCount; i++) {
            mFragmentManager.popBackStackImmediate();
        }
    }

    /**
     * A null result means either an empty back stack or no fragment added under the top entry's
     * name as its tag.
     */
    protected Fragment getActiveFragment() {
        int stackHeight = mFragmentManager.getBackStackEntryCount();
        if (stackHeight == 0) {
            return null;
        }
        // The index is stackHeight - 1, so this returns the top back-stack entry, looked up by
        // its name used as a fragment tag.
        FragmentManager.BackStackEntry fragmentEntry = mFragmentManager.getBackStackEntryAt(stackHeight - 1);
        String fragmentTag = fragmentEntry.getName();
        Fragment frag = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        return frag;
    }
}
