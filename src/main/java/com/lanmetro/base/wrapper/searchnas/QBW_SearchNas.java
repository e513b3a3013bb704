package com.lanmetro.base.wrapper.searchnas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmetro.base.ui.activity.region.QBU_RegionSettingActivity;
import com.lanmetro.base.ui.activity.searchnas.QBU_SearchNas;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.adapter.QBW_ServerListAdapter;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_RegionUtil;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.qdk.qtsudp.QtsUdpRemoteNAS;
import com.lanmetro.qdk.qtsudp.QtsUdpRemoteNASType;
import com.lanmetro.qdk.qtsudp.udpsearch.QtsUdpSearchController;

import java.util.ArrayList;

/**
 * SearchNas Page Wrapper Class<br>
 * This class has provide most function for SearchNas
 */
public abstract class QBW_SearchNas extends QBU_SearchNas implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	protected int TIMEOUT_SEARCH_SERVER = 10000; // how many milliseconds to finish the server search

	protected static final int REQUEST_CODE_ADD_SERVER = 0;
	protected static final int REQUEST_CODE_QID_LOGIN = 10;
	protected static final int REQUEST_REGION = 20;

	protected QBW_ServerListAdapter mServerListAdapter = null;
	protected ArrayList<QCL_Server> mServerList = null;
	protected QtsUdpSearchController mSearchController = null;

	protected static final int MSG_THREAD_START_TO_SEARCH_SERVER = 0x0FFF;
	private static final int MSG_UPDATE_SERVER_LIST = 0;
	private static final int MSG_STOP_TO_SEARCH_SERVER = 1;

	private WifiManager.MulticastLock mMulticastLock = null;

	/*
	 * (non-Javadoc)
	 * @see com.lanmetro.base.ui.activity.searchnas.QBU_SearchNas#initMainFrameControl(android.os.Bundle)
	 */
	@Override
	protected boolean initMainFrameControl(Bundle savedInstanceState) {

		super.initMainFrameControl(savedInstanceState);

		setResult(Activity.RESULT_CANCELED);

		if (mActionBar != null) {
			mActionBar.setDisplayHomeAsUpEnabled(true); // set an Up button to
														// the
			// Action Bar

			mActionBar.setHomeButtonEnabled(true);

			mActionBar.setTitle(R.string.qbu_add_nas);
		}

		mServerListAdapter = new QBW_ServerListAdapter(this, QBW_ServerListAdapter.MODE_AUTO_SCAN);

		if (mServerListAdapter != null) {
			mServerListAdapter.setNextFocusRightId(R.id.IDTV_MANUAL);
		}

		if (getServerStateBackground() > 0) {
			if (mServerListAdapter != null)
				mServerListAdapter.setBackgroundColorId(getServerStateBackground());
		}

		if (getBottomBottonStateBackground() > 0) {
			TextView manualButton = (TextView) findViewById(R.id.IDTV_MANUAL);
			if (manualButton != null)
				manualButton
						.setBackgroundResource(getBottomBottonStateBackground());
		}

		ListView lv = (ListView) findViewById(R.id.IDLV_SERVERS);
		if (lv != null) {
			lv.setAdapter(mServerListAdapter); // set server adapter
			lv.setOnItemClickListener(this); // set item click listener
		}

		// bind click listener for those object views
		if (isNeedQidLogin())
			setOnClickListenerForViews(new int[] { R.id.IDTV_MANUAL, R.id.Qid_login }, this);
		else
			setOnClickListenerForViews(new int[] { R.id.IDTV_MANUAL }, this);

		if (getRegionSettingPageClass() != null)
			checkRegionPage();
		else
			onClickRefresh(); // to make click to refresh

		return true;
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();

		stopToSearchServer(false); // give a signal to stop to search server
	}

	/**
	 * The callback when on list item clicked
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			if (position < 0 || position >= mServerListAdapter.getCount())
				return;

			QCL_Server data = (QCL_Server) mServerListAdapter.getItem(position);
			if (data == null)
				return;

			stopToSearchServer(false); // give a signal to stop to search server

			goToEditNASPage(data);

		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		if (itemId == R.id.qbu_action_refresh) {
			onClickRefresh();
		} else if (itemId == R.id.qbu_action_about) {
			onActionAbout(); // on action about
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	private void onActionAbout() {
		// to launch the about activity
		try {
			Class<?> aboutPageClass = getAboutPageClass();
			if (aboutPageClass != null) {
				Intent intent = new Intent(this, aboutPageClass);
				startActivity(intent);
			}
		} catch (Exception e) {
			Toast.makeText(getApplication(),
					"Something error happens (get about page)!",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	private void checkRegionPage() {
		try{
			if(QCL_RegionUtil.isRegionFirstLaunch(this)){
				Intent intent = new Intent(this, QBU_RegionSettingActivity.class);
				intent.putExtra("QBU_REGION_TYPE", 1);
				startActivityForResult(intent, REQUEST_REGION);
				QCL_RegionUtil.setAlreadyCheckRegion(this);
			}
			else{
				onClickRefresh();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_REGION){
			onClickRefresh();
		}
	}

	/**
	 * The callback when click on refresh button, to do the refresh action to
	 * search server again.
	 */
	protected void onClickRefresh() {

		mMsgThreadHandler.removeMessages(MSG_THREAD_START_TO_SEARCH_SERVER);

		int viewIdArr[] = new int[] { R.id.IDLV_SERVERS,
				R.id.IDLINEARLAYOUT_SERVER_NOT_FOUND,
				R.id.IDRELATIVELAYOUT_PROGRESS_BAR,

		};

		for (int nIdx = 0; nIdx < viewIdArr.length; nIdx++) {
			int nIdArr = viewIdArr[nIdx];
			View viewDest = findViewById(nIdArr);
			if (viewDest != null) {
				viewDest.setVisibility(nIdArr == R.id.IDRELATIVELAYOUT_PROGRESS_BAR ? View.VISIBLE
						: View.GONE);
			}
		}

		stopToSearchServer(false); // give a signal to stop to search server

		if (mServerList != null && mServerList.size() > 0) {
			synchronized (mServerList) {
				mServerList.clear();
			}
		}

		mMsgThreadHandler.sendEmptyMessage(MSG_THREAD_START_TO_SEARCH_SERVER);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.IDTV_MANUAL) {
			stopToSearchServer(false); // give a signal to stop to search server

			onClickManual();
		}
		else if(v.getId() == R.id.Qid_login) {
			onClickQidLogin();
		}
	}

	/**
	 * The callback when click on manual, to do the setting page to
	 * add new server manually.
	 */
	protected void onClickManual() {
		try {
			goToEditNASPage(null);

		} catch (Exception e) {
			Toast.makeText(getApplication(), "Something error happens !",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	protected void onClickQidLogin() {
		try {
			Class<?> qidLoginPageClass = getQidLoginPageClass();
			if (qidLoginPageClass != null) {
				Intent intent = new Intent(this, qidLoginPageClass);
				startActivityForResult(intent, REQUEST_CODE_QID_LOGIN);
			}
		} catch (Exception e) {
			Toast.makeText(getApplication(), "Something error happens !",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	protected void goToEditNASPage(QCL_Server data) {
		Class<?> serverEditPageClass = getServerEditPageClass();
		if (serverEditPageClass != null) {
			Intent intent = new Intent(this, serverEditPageClass);
			intent.putExtra("server", data);
			startActivityForResult(intent, REQUEST_CODE_ADD_SERVER);
		}
	}

	/**
	 * This function to do some change as well when server list changed.<br>
	 * This function must be called in GUI thread.
	 */
	protected void serverListChanged() {

		int viewIdArr[] = new int[] { R.id.IDLV_SERVERS,
				R.id.IDLINEARLAYOUT_SERVER_NOT_FOUND,
				R.id.IDRELATIVELAYOUT_PROGRESS_BAR,

		};

		for (int nIdx = 0; nIdx < viewIdArr.length; nIdx++) {
			int nIdArr = viewIdArr[nIdx];
			View viewDest = findViewById(nIdArr);
			if (viewDest != null) {
				int nDestVisible = View.GONE;

				if (nIdArr == R.id.IDLV_SERVERS) {
					if (mServerList != null && !mServerList.isEmpty())
						nDestVisible = View.VISIBLE;
				} else if (nIdArr == R.id.IDLINEARLAYOUT_SERVER_NOT_FOUND) {
					if (mServerList == null || mServerList.isEmpty())
						nDestVisible = View.VISIBLE;
				}

				viewDest.setVisibility(nDestVisible);
			}
		}

		mServerListAdapter.resetServerList(mServerList, true);
	}

	/**
	 * Begin to search servers according to type<br>
	 * This function is block function. So this function must run in
	 * a thread.
	 */
	protected void startToSearchServer() {

		DebugLog.log("startToSearchServer");

		try {

			acquireMulticastLock();

			mSearchController = new QtsUdpSearchController(this,
					QtsUdpSearchController.UDP_ASYNC_SEARCH, mMsgHandler);

			mSearchController.startSearchNAS();

			mMsgHandler.sendEmptyMessageDelayed(MSG_STOP_TO_SEARCH_SERVER,
					TIMEOUT_SEARCH_SERVER);

		} catch (Exception e) {
			DebugLog.log(e);
			mMsgHandler.sendEmptyMessage(MSG_STOP_TO_SEARCH_SERVER); // make it
																		// to
																		// stop
																		// searching
																		// server
		}
	}

	/**
	 * Stop to search server to release all resources.
	 * 
	 * @param bServerChanged The flag to indicate whether the GUI needs to be refreshed.
	 */
	protected void stopToSearchServer(boolean bServerChanged) {

		DebugLog.log("stopToSearchServer");

		mMsgHandler.removeMessages(MSG_UPDATE_SERVER_LIST);
		mMsgHandler.removeMessages(MSG_STOP_TO_SEARCH_SERVER);

		if (mSearchController != null) {
			mSearchController.stopSearchNAS();
			mSearchController = null;
		}

		releaseMulticastLock();

		if (bServerChanged) {
			serverListChanged();
		}
	}

	/**
	 * Search server and update the result to server list
	 * 
	 * @param serverList the NAS devices found by the search
	 */
	protected void updateServerList(ArrayList<QtsUdpRemoteNAS> serverList) {

		if (serverList != null && serverList.size() > 0) {

			if (mServerList != null)
				mServerList.clear();
			else
				mServerList = new ArrayList<QCL_Server>();

			for (int nIdx = 0; nIdx < serverList.size(); nIdx++) {
				QCL_Server aNewServer = QCL_HelperUtil.convertServerInfo(serverList
						.get(nIdx));
				if (mSearchController != null
						&& mSearchController.GetRemoteNASType(serverList
								.get(nIdx)) == QtsUdpRemoteNASType.QTS_UDP_NAS_TYPE_QGENIE) {
					aNewServer.setIsQGenie(true);
				}
				mServerList.add(aNewServer);
			}
		}

		serverListChanged();
	}

	private void acquireMulticastLock() {
		WifiManager wifi = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			mMulticastLock = wifi.createMulticastLock("for receiving broadcast udp packets");
			mMulticastLock.setReferenceCounted(false);
			mMulticastLock.acquire();
		}
	}

	private void releaseMulticastLock() {
		if (mMulticastLock != null) {
			mMulticastLock.release();
			mMulticastLock = null;
		}
	}

	@Override
	public void onHandleThreadMessage(Message msg) {
		if (msg.what == MSG_THREAD_START_TO_SEARCH_SERVER) {
			/*
			 * Start to search server right now in a thread
			 */
			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						startToSearchServer();
					} catch (Exception e) {
						DebugLog.log(e);
						mMsgHandler.sendEmptyMessageDelayed(
								MSG_STOP_TO_SEARCH_SERVER,
								TIMEOUT_SEARCH_SERVER);
					}
				}
			}).start();
		}
	}

	private Handler mMsgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_UPDATE_SERVER_LIST: {
				if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
					updateServerList((ArrayList<QtsUdpRemoteNAS>) msg.obj);
				}
			}
				break;
			case MSG_STOP_TO_SEARCH_SERVER: {
				stopToSearchServer(true);
			}
				break;
			}

		}
	};

	/******************************************************
	 * This function must to implement this interface for your strengthens
	 ******************************************************/
	/**
	 * Return server edit page class for intent
	 * 
	 * @return
	 */
	abstract protected Class<?> getServerEditPageClass();

	/**
	 * Return about page class for intent
	 * 
	 * @return
	 */
	abstract protected Class<?> getAboutPageClass();
	
	/**
	 * Return ServerState Background resource id
	 * 
	 * @return
	 */
	abstract protected int getServerStateBackground();

	/**
	 * Return BottomBottonState Background resource id
	 * 
	 * @return
	 */
	abstract protected int getBottomBottonStateBackground();

	/**
	 * Return resource id for imageview. This is a functional interface to
	 * customize icon image.
	 * 
	 * @return
	 */
	abstract protected int getIDimgIcon();

	/**
	 * This function get QID login page class for launcher
	 * @return QID login Class
	 */
	abstract protected Class<?> getQidLoginPageClass();

	/**
	 * This function get Region setting page class for launcher
	 * @return Region setting Class
	 */
	abstract protected Class<?> getRegionSettingPageClass();
}
