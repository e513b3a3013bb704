/*
 * Hosts QBU_RegionFragment in a toolbar activity. initMainFrameControl creates the fragment and
 * hands it the activity's own launch intent, which the fragment reads its mode extra from. It
 * places the fragment into content_container of the qbu_activity_fragment layout and enables the
 * up button.
 */
package com.lanmetro.base.ui.activity.region;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;

public class QBU_RegionSettingActivity extends QBU_Toolbar
{
	private QBU_RegionFragment mRegionFragment = null;

	@Override
	protected boolean initMainFrameControl(Bundle savedInstanceState)
	{
		mRegionFragment = new QBU_RegionFragment();
		Fragment fragment = mRegionFragment;
		Bundle bundle = new Bundle();
		// The key must match the one the fragment reads with getParcelable.
		bundle.putParcelable( "Intent", getIntent() );
		fragment.setArguments(bundle);
		replaceFragmentToMainContainer(fragment);
		setActionBarDisplayHomeAsUpEnabled(true);
		return true;
	}//initMainFrameControl

	@Override
	protected int getIdMainContentLayout()
	{
		return R.layout.qbu_activity_fragment;
	}//getIdMainContentLayout

	@Override
	protected boolean processBackPressed()
	{
		return false;
	}//processBackPressed

	@Override
	public int getIdMainContainerView()
	{
		return R.id.content_container;
	}//getIdMainContainerView
}//QBU_RegionSettingActivity
