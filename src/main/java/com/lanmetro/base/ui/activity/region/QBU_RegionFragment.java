/*
 * Shows the stored region choice (global or China) and lets the user change it. init reads an int
 * mode from the Intent parcelable in the fragment arguments, then applies the stored region
 * through changeRegion. changeRegion writes the region back to storage, updates the region label
 * and passes the China flag to the device icon library. Tapping the region row opens a
 * single-choice dialog, and picking a different entry goes through the same changeRegion path and
 * shows a confirmation message. The apply menu item just finishes the host activity.
 */
package com.lanmetro.base.ui.activity.region;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendavel.deviceicon.QnapDeviceIcon;
import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_RegionUtil;
import com.lanmetro.debugtools.DebugLog;

public class QBU_RegionFragment extends QBU_BaseFragment
{
	private View mRootView = null;
	/**
	 * Read from the QBU_REGION_TYPE extra of the passed intent, 0 when missing; only logged in
	 * this class.
	 */
	private int mMode = 0;
	private View.OnClickListener listItemClickEvent =
		new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int id = v.getId();
				if( id == R.id.region_select )
					chooseRegion();
			}//onClick
		};//View.OnClickListener
	
	@Override
	protected int getIdFragmentContentLayout()
	{
		return R.layout.qbu_layout_region_fragment;
	}//getIdFragmentContentLayout
	
	@Override
	protected boolean init(ViewGroup rootview)
	{
		mRootView = rootview;
		// The row may be absent from the layout, so the listener is attached only when it is
		// found.
		View item = mRootView.findViewById(R.id.region_select);
		if( item != null )
			item.setOnClickListener(listItemClickEvent);
		Intent intent = null;
		Bundle bundle = getArguments();
		// QBU_RegionSettingActivity stores its own launch intent under the key "Intent", so the
		// mode extra comes from the activity's starting intent.
		if( bundle != null )
			intent = bundle.getParcelable("Intent");
		if( intent != null )
			mMode = intent.getIntExtra("QBU_REGION_TYPE", 0);
		DebugLog.log(" mMode:" + mMode);
		// Applying the stored value at startup also writes it back and pushes the China flag to
		// the icon library, so the label and library match storage before any user choice.
		changeRegion(QCL_RegionUtil.getCurrenttSelectRegionFromDB(getActivity()));
		@SuppressWarnings("deprecation")
		TextView link = (TextView) mRootView.findViewById(R.id.region_link);
		// Without the link view, init stops here and still reports success.
		if( link != null )
			link.setMovementMethod(LinkMovementMethod.getInstance());
		else
			return true;

		link = (TextView) mRootView.findViewById(R.id.region_link);
		if( link != null )
		{
			String language_param = QCL_HelperUtil.getLanguageString();
			// The app language is appended as a query parameter so the help page opens in that
			// language.
			String url = "https://www.zendavel.com/go/how-to/faq/article/why-do-qnap-mobile-apps-and-utilities-need-to-confirm-my-current-location?lang=" + language_param;
			// Html.fromHtml turns the anchor into a clickable span, and the LinkMovementMethod set
			// above lets taps on it open the link.
			link.setText(Html.fromHtml("<a href=\"" + url + "\">" + getActivity().getString(R.string.qbu_region_hyberlink) + "</a>"));
		}//if		
		return true;
	}//init
	
	private void chooseRegion()
	{
		// Order matters: the dialog's checked index and the tapped index are used directly as
		// region numbers, so index 0 must stay global and 1 China, within changeRegion's accepted
		// range.
		String regions[] = {
				getString(R.string.qbu_region_global), getString(R.string.qbu_region_china)
		};
		// Kept final so the click listener can compare the tapped entry against the value stored
		// when the dialog opened.
		final int default_region = QCL_RegionUtil.getCurrenttSelectRegionFromDB(getActivity());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle( R.string.qbu_region_setting );
		builder.setSingleChoiceItems( regions, default_region, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Tapping the already selected entry does nothing and leaves the dialog open; for
				// example, stored 0 and tapping 1 calls changeRegion(1), shows the message and
				// dismisses.
				if( default_region != which )
				{
					changeRegion(which);
					QBU_DialogManager.showMessageDialogWithoutSystemAlert(getActivity(), getActivity().getString(R.string.qbu_region_select_confirm_title), getActivity().getString(R.string.qbu_region_select_confirm_message));					
					dialog.dismiss();
				}
			}//onclick
		});
		// A null listener makes Cancel simply dismiss without changing the region.
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog mAlertDialog = builder.create();
		mAlertDialog.setCanceledOnTouchOutside(true);
		mAlertDialog.show();
	}//chooseRegion
	
	private void changeRegion( int region )
	{
		// Only 0 and 1 are accepted; any other value, such as 2 or -1, returns before anything is
		// stored or shown.
		if( region > 1 || region < 0 )
			return;
		QCL_RegionUtil.setCurrentSelectRegionToDB(getActivity(), region);
		boolean china = QCL_RegionUtil.isChinaByRegionNumber(region);
		TextView current_region = (TextView) mRootView.findViewById(R.id.region_name);
		if( current_region != null )
			current_region.setText((china)?R.string.qbu_region_china:R.string.qbu_region_global);
		
		// The region is already stored and the label updated before this call, so a failure in the
		// icon library is only logged.
		try
		{
			QnapDeviceIcon.setChina(china);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.logE("Try to set region for DeviceIconLibrary, but is not initialized yet");
		}
	}//changeRegion

	@Override
	public String getActionBarSubtitleString()
	{
		return null;
	}//getActionBarSubtitleString

	@Override
	public String getActionBarTitleString()
	{
		return getString(R.string.qbu_region_setting);
	}//getActionBarTitleString

	@Override
	public boolean processBackPressed()
	{
		return false;
	}//processBackPressed

	@Override
	protected boolean hasFragmentOptionsMenu()
	{
		return true;
	}//hasFragmentOptionsMenu
	
	@Override
	protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
	}//doCreateOptionsMenu
	
	@Override
	protected void doPrepareOptionsMenu(Menu menu)
	{
	}//doPrepareOptionsMenu
	
	@Override
	protected boolean doOptionsItemSelected(MenuItem item)
	{
		if( item == null )
			return false;
		int id = item.getItemId();
		// The region is saved as soon as it is picked, so apply only closes the activity; any
		// other item is left to other handlers by returning false.
		if( id == R.id.region_apply )
			getActivity().finish();
		else
			return false;
		return true;
	}//doOptionsItemSelected
	
	@Override
	protected void doConfigurationChanged(Configuration newConfig)
	{
	}//doConfigurationChanged

	@Override
	protected void deinit()
	{
	}//deinit
}//QBU_RegionFragment
