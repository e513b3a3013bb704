/*
 * Hosts the privacy consent fragment in the toolbar activity frame and reacts to the user's
 * answer. Once the main frame is ready, the launching intent is passed to the fragment under the
 * "Intent" key. Accepting finishes the activity. Cancelling or pressing back brings the home
 * screen forward and leaves the activity open.
 */
package com.lanmetro.base.ui.activity.startupwizard.privacy;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;

public class QBU_NewPrivacyActivity extends QBU_Toolbar implements INewPrivacyCallback {

    private Fragment            mNewPrivacyFragment         = null;

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        mNewPrivacyFragment = new QBU_NewPrivacyFragment();
        Bundle args = new Bundle();
        args.putParcelable("Intent", getIntent());
        mNewPrivacyFragment.setArguments(args);
        replaceFragmentToMainContainer(mNewPrivacyFragment);
        // With the up arrow shown, the toolbar's home item would be routed into onBackPressed by
        // the base class.
        setActionBarDisplayHomeAsUpEnabled(false);
        return true;
    }

    @Override
    protected boolean processBackPressed() {
        // Returning true stops the base class from falling through to super.onBackPressed, so back
        // never closes this activity.
        bringAPPtoHome();
        return true;
    }
    @Override
    protected int getIdMainContentLayout() {
        return R.layout.qbu_activity_fragment;
    }
    @Override
    public int getIdMainContainerView() {
        return R.id.content_container;
    }
    @Override
    public void gotoNextPage() {
        finish();
    }
    @Override
    public void bringAPPtoHome() {
        try {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
