/*
 * Debug screen for the device-icon library: it looks up an icon by model name and shows it, and
 * edits the debug-mode URL kept by the library's Setting. init loads the saved URL into its field
 * and remembers it in debugUrl, shows the debug config and database info, and wires four buttons.
 * Changing the URL or turning debug mode off deletes the icon folder and shows a restart dialog
 * whose button pops this fragment off the back stack. onResume shows the same dialog whenever
 * debug mode is off.
 */
package com.lanmetro.base.ui.activity.about;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.deviceicon.QnapDeviceIcon;
import com.zendavel.deviceicon.imp.IconPath;
import com.zendavel.deviceicon.imp.Setting;
import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.debugtools.DebugLog;

public class QBU_DeviceIconTestFragment extends QBU_BaseFragment{

	private EditText mInput, mInputUrl;
	private TextView textView;
	private ImageView imageView;
	/**
	 * The URL last saved from this screen; changePathAndShowRestart compares the field against it
	 * to decide whether to ask for a restart.
	 */
	private String debugUrl = "";
	
	@Override
	protected int getIdFragmentContentLayout() {
		return R.layout.qbu_device_icon_test;
	}

	@Override
	protected boolean hasFragmentOptionsMenu() {
		return false;
	}

	@Override
	protected void doConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}

	@Override
	protected void doPrepareOptionsMenu(Menu menu) {

	}

	@Override
	protected boolean doOptionsItemSelected(MenuItem item) {
		return false;
	}
	
	@Override
	protected boolean init(ViewGroup contentView) {
		mInput = (EditText)contentView.findViewById(R.id.et_model_name);
		mInputUrl = (EditText)contentView.findViewById(R.id.et_debug_url);
		// Only the URL field is null-checked; the other views and buttons are used directly.
		if(mInputUrl != null){
			mInputUrl.setText(Setting.getDebugModeUrl(getActivity()));
			debugUrl = mInputUrl.getText().toString();
		}
		
		textView = (TextView)contentView.findViewById(R.id.tv_info);
		imageView = (ImageView)contentView.findViewById(R.id.iv_icon);
		
		TextView tvDebug = (TextView)contentView.findViewById(R.id.tv_debug_config_info);
		tvDebug.setText(QnapDeviceIcon.getDebugConfig().toString());
		
		TextView tvDbInfo = (TextView)contentView.findViewById(R.id.tv_db_info);
		tvDbInfo.setText(QnapDeviceIcon.getUsingDbInfo().toString());
		
		Button btnTest = (Button)contentView.findViewById(R.id.dv_btn);
		btnTest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateIconFromEditTestContent();
			}
		});
		
		Button btnTest2 = (Button)contentView.findViewById(R.id.button_official);
		btnTest2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fills in a fixed update URL, then saves it the same way as the confirm button.
				if(mInputUrl != null)
					mInputUrl.setText("https://update.vendor.example/SoftwareReleaseS.xml");
				debugUrl = changePathAndShowRestart(debugUrl);
				
			}
		});
		
		Button btnTest3 = (Button)contentView.findViewById(R.id.button_confirm);
		btnTest3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				debugUrl = changePathAndShowRestart(debugUrl);
			}
		});
		
		Button btnTest4 = (Button)contentView.findViewById(R.id.button_disable);
		btnTest4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Setting.changeNASIconDebugMode(getActivity(), false);
				showRestartDlg();
				
			}
		});
		
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so while debug mode is off the dialog appears each time the screen
		// comes back.
		if(!Setting.isNASIconDebugModeEnable(getActivity()))
			showRestartDlg();
	}
	
	private void updateIconFromEditTestContent(){
		IconPath iconInfo = QnapDeviceIcon.getPath(mInput.getText().toString());
		
		if(iconInfo == null || TextUtils.isEmpty(iconInfo.path)){
			textView.setText("DB error!");
			imageView.setImageResource(R.drawable.ic_nas_0b_t1);
			return;
		}
		
		textView.setText(iconInfo.cacheName);
		ImageLoader.getInstance().displayImage("file://" + iconInfo.path, imageView);
	}

	@Override
	protected void deinit() {

	}
	
	@Override
	public String getActionBarTitleString() {
		return null;
	}
	
	@Override
	public String getActionBarSubtitleString() {
		return null;
	}
	
	@Override
	public boolean processBackPressed() {
		return false;
	}

	private String changePathAndShowRestart(String compareString){
		// A null previous value counts as empty, so an empty field never triggers the dialog.
		if(compareString == null){
			compareString = "";
		}
		
		String newUrl = "";
		if(mInputUrl != null)
			newUrl = mInputUrl.getText().toString();
		
		DebugLog.log("0623 newUrl :" + newUrl);
		DebugLog.log("0623 compareString :" + compareString);
		
		// The comparison ignores case, e.g. a previous "ABC" and a field "abc" show no dialog, but
		// the field's value is still saved and returned for the caller to store.
		if(newUrl != null && !newUrl.equalsIgnoreCase(compareString)){
			showRestartDlg();
		}
		
		Setting.setDebugModeUrl(getActivity(), newUrl);
		
		return newUrl;
	}
	
	private void showRestartDlg(){
		// The cached icon folder is deleted every time the dialog is shown, before the dialog
		// appears.
		QnapDeviceIcon.deleteNASIconFolder();
		QBU_DialogManager.showAlertDialog2(getActivity(), "Please restart app !!!", 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Closing the dialog pops the back stack only when a fragment manager is
					// attached; any exception is printed and ignored.
					if(getFragmentManager() != null)
						getFragmentManager().popBackStack();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
