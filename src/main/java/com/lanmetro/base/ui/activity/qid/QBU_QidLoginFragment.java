/*
 * Runs a sign-in page inside a WebView and captures the tokens it returns. init checks the app id
 * and redirect URL that the subclass supplies, builds the sign-in URL through
 * composeCloudServerUrl, clears the browser's cache, history and cookies, and loads the page only
 * when a network is available. CustomWebClient shows the waiting dialog while pages load and
 * dismisses it when they finish. When a navigation URL contains the access-token key, it parses
 * both tokens into the fields, calls onWebViewFinished and cancels that load. Load errors end in a
 * dialog whose button finishes the host activity.
 */
package com.lanmetro.base.ui.activity.qid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.common.library.startupwizard.QCL_RegionUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.DebugToast;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;

public abstract class QBU_QidLoginFragment extends QBU_BaseFragment
{
	public static final String DEBUG_TAG = "[QBU]---";
	/**
	 * Waiting-dialog handler. It is sent WAITING_DIALOG_SHOW when a page starts or a navigation is
	 * checked, and WAITING_DIALOG_DISMISS when a page finishes, unless a token was just parsed.
	 */
	protected Handler mProgressHandler;

	public static final String QID_ACCESS_TOKEN = "access_token";
	public static final String QID_REFRESH_TOKEN = "refresh_token";

    /**
     * Filled by parseToken just before onWebViewFinished runs, so subclasses read them there; each
     * is an empty string when its value could not be cut out.
     */
    protected String mAccessToken;
    protected String mRefreshToken;
    protected String mQid;

	protected VlinkController1_1 mVlinkController = null;

	private WebView myBrowser;

	//----------------------------------------------------------------------------------------------
	public static final String QID_LOGIN_ALPHA_SITE = "https://alpha-account.zendavel.com/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
	public static final String QID_LOGIN_ALPHA_SITE_V2 = "https://alpha-account.zendavel.com/v2/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
	public static final String QID_LOGIN_ALPHA_SITE_CHINA = "https://alpha-account.zendavel.com.cn/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
	public static final String QID_LOGIN_ALPHA_SITE_CHINA_V2 = "https://alpha-account.zendavel.com.cn/v2/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
	public static final String QID_LOGIN_PRODUCTION_SITE = "https://account.zendavel.com/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
	public static final String QID_LOGIN_PRODUCTION_SITE_V2 = "https://account.zendavel.com/v2/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
	public static final String QID_LOGIN_PRODUCTION_SITE_CHINA = "https://account.zendavel.com.cn/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
	public static final String QID_LOGIN_PRODUCTION_SITE_CHINA_V2 = "https://account.zendavel.com.cn/v2/mobilesignin?state=%2Foauth%2Fauth%3Fresponse_type%3Dtoken";
	/**
	 * Formatted with the app id and redirect URL and then percent-encoded, so these values are
	 * appended to the already-encoded state value of the sign-in link.
	 */
	public static final String QID_LOGIN_PARAMS = "&client_id=%s&redirect_uri=%s";
	public static final String QID_LOGIN_PARAMS_EMAIL = "&email=%s";
	public static final String QID_LOGIN_PARAMS_HK_TAG = "&lang=zh_TW";
	/**
	 * Appended only to production links, and only when getQidInfoVerion is above 1.
	 */
	public static final String QID_LOGIN_PARAMS_HIDE_CREATE_QIDUI = "&create=0";

	//----------------------------------------------------------------------------------------------
    @Override
    public boolean processBackPressed()
    {
        return false;
    }

	@Override
	protected boolean init(ViewGroup parentViewGroup)
    {
		DebugLog.setEnable(true);
		try
        {
			mProgressHandler = QBU_DialogManager.getWaitingDialogHandler(getActivity(), "", false, null);

			// Both values feed the sign-in URL, so an empty one fails init before any WebView
			// setup.
			if(getAppId().equals("") || getRedirectUrl().equals(""))
            {
				DebugToast.show(getActivity(), "AppId, Redirect url cannot be empty !", Toast.LENGTH_LONG);
				return false;
			}

			// Only site types 2 and 3 produce a URL; any other value yields an empty string and
			// init fails here.
			String server_url = composeCloudServerUrl(getCloudServerSiteType());
			if(server_url.equals(""))
            {
				DebugToast.show(getActivity(), "The site you selected have not support yet !", Toast.LENGTH_LONG);
				return false;
			}

			// Created once and kept across repeated init calls.
			if(mVlinkController==null)
			{
				mVlinkController = new VlinkController1_1(getActivity().getApplicationContext());
			}

			myBrowser = (WebView)parentViewGroup.findViewById(R.id.mybrowser);
			WebSettings webSettings = myBrowser.getSettings();
			webSettings.setAppCacheEnabled(false);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			myBrowser.clearCache(true);
			myBrowser.clearHistory();
			// Starts each session without cookies left over from an earlier sign-in.
			clearCookiesAndCache();
			myBrowser.setVerticalScrollBarEnabled(true);
			myBrowser.setHorizontalScrollBarEnabled(true);
			customWebClient = new CustomWebClient();
			myBrowser.setWebViewClient(customWebClient);

            // Without a network the page is never loaded, and the dialog shown instead finishes
            // the activity.
            if(QCL_NetworkCheck.isNetworkAvailable(getActivity()))
            {
            	myBrowser.loadUrl(server_url);
            }
            else
            {
            	showNoNetworkAlarm();
            }
		}
		catch (Exception e)
        {
            e.printStackTrace();
		}

		// Also reached after an exception in the setup above, so true does not mean the page was
		// loaded.
		return true;
	}

	//--------------------------------parameters and define--------------------------------------------
	protected abstract int getCloudServerSiteType();
    protected abstract String getAppId();
    protected abstract String getRedirectUrl();
    protected abstract String getQidEmail();    //account to prefill on the login page !
    protected abstract int getQidInfoVerion();

    /**
     * When this runs, the waiting dialog has just been sent a show message and the token URL's
     * load is cancelled; this class sends no dismiss for it.
     */
    protected abstract void onWebViewFinished();  //called once the access token and refresh token are parsed !
	//--------------------------------parameters and define--------------------------------------------

    //--------------------------------inherit functions--------------------------------------------
	@Override
	protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}

	@Override
	protected void doConfigurationChanged(Configuration newConfig) {

	}

	@Override
	protected boolean hasFragmentOptionsMenu() {
		return false;
	}

	@Override
	protected boolean doOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	protected void doPrepareOptionsMenu(Menu menu) {

	}

	@Override
	protected int getIdFragmentContentLayout() {
		return R.layout.qbu_qid_login;
	}

	@Override
	protected void deinit() {

	}
    //--------------------------------inherit functions--------------------------------------------

    //--------------------------------webview client↓--------------------------------
	public void reloadWebView()
	{
		Log.d("reloadWebView","");
		// Does nothing until init has found the WebView.
		if(myBrowser != null) {
			myBrowser.clearCache(true);
			// Only sets a flag. The back/forward list is cleared in onPageFinished, after the
			// reloaded page is in place, so that page becomes the list's only entry.
			customWebClient.clearHistory();
			clearCookiesAndCache();
			myBrowser.loadUrl(composeCloudServerUrl(getCloudServerSiteType()));
		}
	}

	private CustomWebClient customWebClient = null;

	private class CustomWebClient extends WebViewClient
    {
		/**
		 * Set when a token URL is intercepted, so the next onPageFinished skips dismissing the
		 * waiting dialog and resets the flag.
		 */
		private boolean isParsingToken = false;
		private boolean clearHistory = false;

		public void clearHistory(){
			clearHistory = true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("onPageStarted", "(QID)url: "+ url);
			super.onPageStarted(view, url, favicon);
			if(mProgressHandler!=null)
			{
				mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_SHOW);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			Log.d("onReceivedError", "(QID)errorCode: "+ errorCode);
			Log.d("onReceivedError", "(QID)description: "+ description);
			// Pauses the WebView's processing of the failed page before a dialog appears.
			view.onPause();

			try
            {
				// A missing network gets its own dialog. A detached fragment or any other failure
				// falls through to the server-error dialog, which shows nothing when there is no
				// activity.
				if(isAdded() && QCL_NetworkCheck.isNetworkAvailable(getActivity())==false)
				{
					showNoNetworkAlarm();
				}
				else
                {
					showGetCloudServerFailedDlg();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
		{
			// Newer-API overload; it converts the request and error into the legacy arguments so
			// both paths show the same dialogs.
			onReceivedError(view, error.getErrorCode(),error.getDescription().toString(), request.getUrl().toString());
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
		{
			super.onReceivedHttpError(view, request, errorResponse);
			Log.d("onReceivedHttpError", "(QID)result: "+ errorResponse.toString());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Log.d("shouldOverrideUrlLoad", "(QID)result: "+ url );
			if(mProgressHandler!=null)
			{
				// Shown before the URL is checked, so the dialog covers both a token intercept and
				// an ordinary navigation.
				mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_SHOW);
			}

			try
			{
				// Any navigation whose URL contains the text access_token is treated as the
				// redirect that carries the tokens.
				if(url.contains(QID_ACCESS_TOKEN))
				{
					isParsingToken = true;
					mAccessToken = parseToken(url, QID_ACCESS_TOKEN);
					mRefreshToken = parseToken(url, QID_REFRESH_TOKEN);


					onWebViewFinished();
					// Returning true stops the WebView from loading the token URL.
					return true;
				}
				else
				{
					Log.d("shouldOverrideUrlLoad", "(QID)redirect" );
				}

			}
			catch(Exception ex)
            {
				ex.printStackTrace();
			}
			// Returning false lets the WebView load the URL itself, including after an exception
			// above.
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Deferred to this point so the page that has just loaded survives the clear.
			if(clearHistory)
			{
				Log.d("onPageFinished", "clearHistory now");
				clearHistory = false;
				myBrowser.clearHistory();
			}
			super.onPageFinished(view, url);
			Log.d("onPageFinished", "(QID)result: "+ url );
			try
			{
				// After a token intercept the dismiss is skipped once, and the flag is cleared for
				// the next page.
				if(!isParsingToken)
				{
					if(mProgressHandler!=null)
					{
						mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
					}
				}
				else
				{
					isParsingToken = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//--------------------------------webview client↑--------------------------------

	public void clearCookiesAndCache()
	{
		CookieManager cookieManager = CookieManager.getInstance();
		if (cookieManager != null)
		{
			// removeAllCookies exists from API 21; older versions use the deprecated synchronous
			// call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				cookieManager.removeAllCookies(null);
			}
			else
			{
				cookieManager.removeAllCookie();
			}
		}
	}

	private String getAlphaLoginLink()
    {
		String link;
		// Region picks between the two alpha hosts and getQidInfoVerion picks the path: exactly 1
		// gives the first-version page, and any other value gives the v2 page.
		if(QCL_RegionUtil.isInChina(getActivity()))
        {
			link = getQidInfoVerion()==1 ? QID_LOGIN_ALPHA_SITE_CHINA : QID_LOGIN_ALPHA_SITE_CHINA_V2;
		}
		else
        {
			link = getQidInfoVerion()==1 ? QID_LOGIN_ALPHA_SITE : QID_LOGIN_ALPHA_SITE_V2;
		}

		return link;
	}

	private String getProductionLoginLink()
    {
		String link;
		if(QCL_RegionUtil.isInChina(getActivity()))
        {
			link = getQidInfoVerion()==1 ? QID_LOGIN_PRODUCTION_SITE_CHINA : QID_LOGIN_PRODUCTION_SITE_CHINA_V2;
		}
		else
        {
			link = getQidInfoVerion()==1 ? QID_LOGIN_PRODUCTION_SITE : QID_LOGIN_PRODUCTION_SITE_V2;
		}

		return link;
	}

	private String composeCloudServerUrl(int site_id)
    {
        String url_link="";
        try
		{
            // Alpha links get only the app parameters and the optional email; the Hong Kong
            // language tag and create=0 are added to production links alone.
            if (site_id == 2)  //alpha site
            {
				String param_app_id = String.format(QID_LOGIN_PARAMS, getAppId(), getRedirectUrl());
				String login_url = getAlphaLoginLink() + URLEncoder.encode(param_app_id, "UTF-8");
				// The email is appended unencoded as its own query parameter and is skipped when
				// null or empty.
				if(getQidEmail() != null && !getQidEmail().equals(""))
				{
					login_url += String.format(QID_LOGIN_PARAMS_EMAIL, getQidEmail());
				}
				url_link = VlinkController1_1.toCloudSite(login_url);
            }
            else if (site_id == 3)  //production site
            {
				String param_app_id = String.format(QID_LOGIN_PARAMS, getAppId(), getRedirectUrl());
				String login_url = getProductionLoginLink() + URLEncoder.encode(param_app_id, "UTF-8");

				if(getQidEmail() != null && !getQidEmail().equals(""))
				{
					login_url += String.format(QID_LOGIN_PARAMS_EMAIL, getQidEmail());
				}

				if(isHKCountry())
				{
					login_url += QID_LOGIN_PARAMS_HK_TAG;
				}

				if(getQidInfoVerion()>1)
				{
					login_url += QID_LOGIN_PARAMS_HIDE_CREATE_QIDUI;
				}

				url_link = VlinkController1_1.toCloudSite(login_url);
            }
        }
		catch (IOException e)
		{
			// UnsupportedEncodingException is an IOException, so an encoding failure returns an
			// empty URL, which init treats as an unsupported site.
			return "";
		}

		Log.d("composeCloudServerUrl", "url: "+ url_link.toString());
        return url_link;
    }

	private boolean isHKCountry()
	{ // use default locale language and region to judge user is in Hong Kong
		// This default keeps the comparison below from seeing null if the locale lookup throws;
		// region then becomes empty and the result is false.
		String language = "ENG";
		String region;

		try
		{
			language = Locale.getDefault().getLanguage();
			region = Locale.getDefault().getCountry();
		} catch (Exception e) {
			e.printStackTrace();
			region = "";
		}

		// Needs both language zh and country HK, compared case-insensitively; zh with TW, or en
		// with HK, returns false.
		if (language.equalsIgnoreCase("zh")&&region.equalsIgnoreCase("hk"))
		{
			return true;
		}

		return false;
	}

    private void showNoNetworkAlarm()
    {
        // Callbacks can arrive after the fragment detaches, so no dialog is built when there is no
        // activity.
        if(QBU_QidLoginFragment.this.getActivity()!=null)
        {
			AlertDialog alertDialog = new AlertDialog.Builder(QBU_QidLoginFragment.this.getActivity())
					.setTitle(R.string.qid_signin_failed_no_network)
					.setMessage(R.string.qid_signin_failed_no_network_message)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							QBU_QidLoginFragment.this.getActivity().finish();
						}
					}).create();
			// Touches outside do not dismiss it; the button finishes the activity.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		}
    }

	private void showGetCloudServerFailedDlg()
	{
		if(getActivity()!=null)
        {
			AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.qid_signin_failed_server_error)
					.setMessage(R.string.qid_signin_failed_server_error_message)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							getActivity().finish();
						}
					}).create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		}
	}

	private String parseToken(String url, String key)
    {
		String result = "";
		String find_key = key;
		try
		{
			// start_index lands just after the key, on the expected '=', which the +1 below skips.
			// Example: in x#access_token=ab&refresh_token=cd&t=1 the key starts at 2 and is 12
			// long, so start_index is 14 ('='), end_index is 17 and the result is ab.
			int start_index = url.indexOf(find_key) + find_key.length();
			int end_index = url.indexOf( "&",start_index );

			// If no & follows the value, end_index is -1, substring throws and the catch leaves an
			// empty result.
			result = url.substring(start_index+1, end_index );  //result is access_token or refresh_token
			Log.d("parseToken", "result parsed for: "+ key );
		}
		catch(Exception ex)
        {
			ex.printStackTrace();
		}
		return result;
	}
}
