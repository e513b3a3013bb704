package com.lanmetro.common.library.search.udpsearch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.qdk.qtsudp.QtsUdpRemoteNAS;
import com.lanmetro.qdk.qtsudp.QtsUdpRemoteNASType;
import com.lanmetro.qdk.qtsudp.udpsearch.QtsUdpSearchController;

import java.util.ArrayList;

/**
 * The LAN search of the older search screen, run by QtsUdpSearchController. Each list of found NAS reaches the
 * UI handler as an ArrayList of QCL_Server in msg.obj.
 */
public class QCL_SearchController {
	private int searchMethod;
	private QtsUdpSearchController mSearchController;
	private Handler mUpdateUIHandler = null;

	public QCL_SearchController(Context parent, int searchMethod) {
		this.searchMethod = searchMethod;
		// Results arrive on the main looper, so the conversion and the hand-off to
		// mUpdateUIHandler run on the UI thread.
		mSearchController = new QtsUdpSearchController(parent, searchMethod, new Handler(parent.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				ArrayList<QtsUdpRemoteNAS> found = (ArrayList<QtsUdpRemoteNAS>) msg.obj;
				// Replies that arrive before setUpdateUIHandler is called are dropped, not kept.
				if (found == null || mUpdateUIHandler == null)
					return;
				ArrayList<QCL_Server> servers = new ArrayList<QCL_Server>();
				for (QtsUdpRemoteNAS nas : found) {
					QCL_Server server = QCL_HelperUtil.convertServerInfo(nas);
					// Only the QGenie type is flagged; every other type stays an ordinary server.
					if (mSearchController.GetRemoteNASType(nas) == QtsUdpRemoteNASType.QTS_UDP_NAS_TYPE_QGENIE)
						server.setIsQGenie(true);
					servers.add(server);
				}
				// msg.what passes through unchanged, so the UI sees the same message code the
				// search sent.
				mUpdateUIHandler.sendMessage(Message.obtain(mUpdateUIHandler, msg.what, servers));
			}
		});
	}

	public void setUpdateUIHandler(Handler handler) {
		mUpdateUIHandler = handler;
	}

	/**
	 * Sends the finder request and listens for the replies; false when no search method is set or the socket
	 * can't be opened.
	 */
	public boolean start() {
		return mSearchController.startSearchNAS();
	}

	/**
	 * Only checks that a search method is set; the search itself runs from start().
	 */
	public boolean search() {
		return searchMethod != QtsUdpSearchController.UNKNOW_SEARCH;
	}

	/**
	 * QtsUdpSearchController stops together with its parse thread, so a stopped controller does not search again;
	 * a new one is made for each scan.
	 */
	public void stop() {
		mSearchController.stopSearchNAS();
	}

	/**
	 * Only stops the search; nothing else is released.
	 */
	public void destroy() {
		stop();
	}
}
