/*
 * Shows an About screen with a list of entries plus the app's logo, version and label. Tapping an
 * entry either opens a tutorial or loads an HTML page into a WebView that takes the list's place.
 * init finds the list container and the WebView, wires the entry clicks, fills in the header and
 * starts with the list visible. onClick picks a page and title, showWebViewContent swaps the list
 * out for the WebView, and processBackPressed swaps them back, so the visibility of those two
 * views decides what Back does. Subclasses supply the logo, the requirement page, the disclaimer
 * text and the tutorial.
 */
package com.lanmetro.base.ui.activity.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.base.QBU_Base;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public abstract class QBU_AboutFragment  extends QBU_BaseFragment implements View.OnClickListener{
	private WebView mWebview = null;
	private LinearLayout mllAboutItem = null;
	/**
	 * String resource id of the current action bar title; updateActionBarTitle changes it, and
	 * getActionBarTitleString returns null when it is not positive.
	 */
	private int mTitleStrId = R.string.qbu_about;
	private static final String TAG_FRAGMENT_TUTORIAL = "TutorialFragment";


	/**
	 * Gets called on a click.
	 * 
	 * @param view
	 *            The view that got clicked.
	 */
	@Override
	public void onClick(View view) {
		try {
			int id = view.getId();
			
			// The introduction entry opens a tutorial rather than a page, so it is handled before
			// the page selection below.
			if(id == R.id.qbu_IDTV_INTRODUCTION){
				showTutorial();
				return;
			}
			
			String strLicense;
			// Only the disclaimer sets real text here, but even the empty default is non-null, so
			// showWebViewContent installs its AppendLicense client for every page.
			String strAppend = "";
			int strTitleID;

			if (id == R.id.qbu_IDTV_ABOUT_QNAP) {
				strLicense = "qbu_qnap.html";
				strTitleID = R.string.qbu_about_qnap;
			} else if (id == R.id.qbu_IDTV_REQUIREMENT) {
				strLicense = getRequirementFileName();
				strTitleID = R.string.qbu_requirement;
			} else if (id == R.id.qbu_IDTV_DISCLAIMER) {
				strLicense = "qbu_disclaimer.html";
				strTitleID = R.string.qbu_disclaimer;
				strAppend = getDisclaimerAppendString();
			} else {
				return;
			}

			// The title is switched only after the page loads without throwing; any exception ends
			// in the toast below and leaves the list showing.
			showWebViewContent(strLicense, strAppend);
			updateActionBarTitle(strTitleID, true);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity().getApplication(),
					"Something error happens !", Toast.LENGTH_LONG).show();
		}
	}

	abstract protected String getRequirementFileName();
	
	abstract protected String getDisclaimerAppendString();
	
	abstract protected int getLogoId();

	@Override
	protected boolean hasFragmentOptionsMenu() {
		return true;
	}
	
	@Override
	protected int getIdFragmentContentLayout() {
		return R.layout.qbu_activity_about;
	}
	
	@Override
	protected void doConfigurationChanged(Configuration newConfig) {
		
	}
	
	@Override
	protected boolean init(ViewGroup contentView) {
		if (contentView == null)
			return false;
		// Returns false when the content view, the list container or the WebView is missing,
		// before any listener is wired.
		mllAboutItem = (LinearLayout) contentView
				.findViewById(R.id.qbu_ll_aboutItem);
		if (mllAboutItem == null)
			return false;
		mWebview = (WebView) contentView.findViewById(R.id.qbu_webview);
		if (mWebview == null)
			return false;
		mWebview.setVerticalScrollBarEnabled(true);
		mWebview.setHorizontalScrollBarEnabled(true);
		
		View v;
		// Entries missing from the layout are skipped, so a layout may leave out any of them.
		int[] ids = new int[] { R.id.qbu_IDTV_INTRODUCTION, R.id.qbu_IDTV_ABOUT_QNAP, R.id.qbu_IDTV_REQUIREMENT,
				R.id.qbu_IDTV_DISCLAIMER };
		for (int i = 0; i < ids.length; i++) {
			v = contentView.findViewById(ids[i]);
			if (v != null) {
				v.setOnClickListener(this);
			}
		}

		// A missing header view or a failed package lookup toasts and returns false, which skips
		// the visibility reset below.
		try {
			ImageView logo = (ImageView) contentView.findViewById(R.id.qbu_IDIV_Logo);
			logo.setImageResource(getLogoId());
			TextView tvVersion = (TextView) contentView.findViewById(R.id.qbu_IDTV_Version);
			PackageManager pm = getActivity().getPackageManager();
			PackageInfo info = pm.getPackageInfo(getActivity().getPackageName(),
							0);
			// Joins two strings with the package versionName; for versionName "2.1" the text is
			// the version label, then the colon string, then "2.1".
			tvVersion.setText(getString(R.string.qbu_version)
					+ getString(R.string.qbu_colon)
					+ info.versionName);
			TextView tvAppName = (TextView) contentView
					.findViewById(R.id.qbu_IDTV_App_Name);
			tvAppName.setText(String.valueOf(pm.getApplicationLabel(pm
					.getApplicationInfo(getActivity().getPackageName(), 0))));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity().getApplication(),
					"Something error happens !", Toast.LENGTH_LONG).show();
			return false;
		}
		// Always starts on the list, whatever was visible before.
		mWebview.setVisibility(View.GONE);
		mllAboutItem.setVisibility(View.VISIBLE);

		return true;
	}
	
	@Override
	protected void deinit() {
		
		
	}
	
	@Override
	public String getActionBarTitleString() {
		if(getActivity() != null && mTitleStrId > 0)
			return getActivity().getString(mTitleStrId);
		return null;
	}
	
	@Override
	public String getActionBarSubtitleString() {
		return "";
	}
	
	@Override
	protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.qbu_menu_tutorial, menu);
	}

	@Override
	protected void doPrepareOptionsMenu(Menu menu) {
		
	}

	@Override
	public boolean doOptionsItemSelected(MenuItem item) {
		// Feedback is handled differently per host: a toolbar host shows its feedback fragment and
		// keeps the About title with the up button, while a QBU_Base host runs DoFeedback; the
		// item counts as handled in both cases.
		if (R.id.qbu_action_feedback == item.getItemId()){
			if(getActivity() instanceof QBU_Toolbar){
				((QBU_Toolbar)getActivity()).showFeedbackFragment(QBU_Toolbar.FREG_FEEDBACK_OPTION);
				updateActionBarTitle(R.string.qbu_about, true);
			}else if(getActivity() instanceof QBU_Base)
				((QBU_Base)getActivity()).DoFeedback(getActivity());
			return true;
		}
		return false;
	}

	@Override
	public boolean processBackPressed() {
		// While a page is showing, Back returns to the list and reports the press as consumed;
		// otherwise it returns false and leaves the press to the host.
		if (mWebview != null && mWebview.getVisibility() == View.VISIBLE) {
			mWebview.setVisibility(View.GONE);
			mllAboutItem.setVisibility(View.VISIBLE);
			updateActionBarTitle(R.string.qbu_about, false);
			return true;
		}
		return false;
	}
	
	public String getFilePathPrefixUrl() {
		return "file:///android_asset/";
	}

	/**
	 * Builds "<path>_<language>_<country>.html" from the default locale, e.g. "help" under fr-CA
	 * gives "help_fr_CA.html", and returns it if the asset root has that file. Otherwise Chinese
	 * with a country other than CN or TW gets the zh_TW page, and everything else, including zh_CN
	 * and an asset listing failure, gets the en_US page.
	 */
	public String getFullPathWithCountryLanguage(String strPath) {
		String strLanguage = Locale.getDefault().getLanguage();
		String strCountry = Locale.getDefault().getCountry();
		String strAssestFile = strLanguage + "_" + strCountry;
		String strFilePath = strPath + "_" + strAssestFile + ".html";

		try {
			// Only the root of the assets folder is listed, so files in subfolders never match.
			String[] strAssestFilesList = getResources().getAssets().list("");

			if (Arrays.asList(strAssestFilesList).contains(strFilePath)) {
				return strFilePath;
			}
			if (strLanguage.equals("zh") && !strCountry.equals("CN") && !strCountry.equals("TW")) {
				return strPath + "_zh_TW.html";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strPath + "_en_US.html";
	}

	/**
	 * Stores the id first because refreshActionBarTitle reads it back through
	 * getActionBarTitleString.
	 */
	private void updateActionBarTitle(int id, boolean enableActionBarUpButton) {
		mTitleStrId = id;
		refreshActionBarTitle();
		setActionBarDisplayHomeAsUpEnabled(enableActionBarUpButton);
	}

	abstract protected Fragment getTutorialFragment();
	
	abstract protected Class<?> getTutorialClass();
	
	/**
	 * A tutorial fragment takes priority. A toolbar host places it in its main container; any
	 * other host replaces the container that holds this fragment's view and adds the change to the
	 * back stack, so Back returns here. With no fragment, the activity from getTutorialClass is
	 * started, and a null class does nothing.
	 */
	protected void showTutorial() {
		Fragment fragment = getTutorialFragment();
		if(fragment != null) {
			FragmentActivity parent = getActivity();
			if(parent instanceof QBU_Toolbar) {
				((QBU_Toolbar)parent).replaceFragmentToMainContainer(fragment, true);
			} else {
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();				
				ViewGroup viewGroup = getFragmentView();				
				// Relies on this fragment's view having a parent with an id to use as the replace
				// target.
				transaction.replace(((ViewGroup)viewGroup.getParent()).getId(), fragment);
	
				transaction
						.addToBackStack(TAG_FRAGMENT_TUTORIAL);
				transaction.commit();
				
				setActionBarDisplayHomeAsUpEnabled(true);
			}
		} else {
			try {
				Class<?> tutorialClass = getTutorialClass();
				if(tutorialClass != null) {
					Intent in = new Intent(getActivity(), tutorialClass);
					startActivity(in);
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), "Something error happens !", Toast.LENGTH_LONG).show();	
				e.printStackTrace();
			}
		}

	}

	protected boolean showWebViewContent(final String filename,
			final String strAppend) {
		try {
			// Blanking the WebView first stops the previous page from showing while the new one
			// loads.
			mWebview.loadUrl("about:blank");
			mWebview.setWebChromeClient(new WebChromeClient());
			mWebview.getSettings().setJavaScriptEnabled(true);
			mWebview.getSettings().setDefaultTextEncodingName("utf-8");
			if (strAppend != null) {
				WebViewClient client = new WebViewClient() {

					@Override
					public void onPageFinished(WebView view, String url) {
						// Runs after each page finish and calls the page's AppendLicense function
						// with strAppend as its single-quoted argument, which is why JavaScript is
						// enabled above.
						mWebview.loadUrl("javascript:AppendLicense('"
								+ strAppend + "')");
					}
				};
				mWebview.setWebViewClient(client);
			}

			// Reads the page as a raw resource (isbinary true), so only the part of the name
			// before the first dot matters.
			mWebview.loadData(loadFileFromAppFolder(getActivity(),
					filename, true), "text/html; charset=UTF-8", null);

			// The swap happens only if loading did not throw; on failure the method returns false
			// with the visibility unchanged.
			mllAboutItem.setVisibility(View.GONE);
			mWebview.setVisibility(View.VISIBLE);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads license_content through Resources built with an English locale, formats it with the
	 * string of resID and wraps it in <br> tags. Each map entry then becomes a list item with key
	 * and value joined directly, e.g. {"A": " v1"} adds "<li>A v1</li>". A null or empty map
	 * returns null and drops the formatted text too.
	 */
	protected String initLicenseString(int resID, Map<String, String> opendSource) {
		String strRet = "";
		Configuration configuration = getResources().getConfiguration();
		configuration.locale = new Locale("en");
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		Resources res = new Resources(getActivity().getAssets(), metrics,
				configuration);
		String strContent = res.getString(R.string.license_content);
		String strResName = getString(resID);
		strContent = String.format(strContent, strResName);

		strRet += "<br>" + strContent + "<br>";
		if (opendSource != null && !opendSource.entrySet().isEmpty()) {
			strRet += "<ul type=\"disc\">";
			Iterator iter = opendSource.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key;
				String val;
				key = (String) entry.getKey();
				val = (String) entry.getValue();

				strRet += "<li>" + key + "" + val + "</li>";
			}
			strRet += "</ul>";
			return strRet;
		} else {
			return null;
		}
	}
	
	/**
	 * With isbinary true, opens the raw resource named by the text before the first dot, e.g.
	 * "page.html" becomes "page"; otherwise opens the asset by its full name. It reads
	 * in.available() bytes in one read and decodes them with the platform default charset. A
	 * missing resource or an I/O error returns null.
	 */
	public static String loadFileFromAppFolder(Context context, String strFileName, boolean isbinary) throws IOException {
		
		String strRet = null;
		try {
			InputStream in = null;
			if(isbinary){
				String strs[] = strFileName.split("\\.");
				String strName = strs[0];
				int id = context.getResources().getIdentifier(strName, "raw", context.getPackageName());
				in = context.getResources().openRawResource(id);
			} else {
				in = context.getResources().getAssets().open(strFileName);
			}
			int nSize = in.available();
			byte[] buffer = new byte[nSize];
			in.read(buffer);
	
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			outputStream.write(buffer);
			outputStream.close();
			in.close();
			strRet = outputStream.toString();
	
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strRet;
	}

}
