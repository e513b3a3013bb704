/*
 * Caches login sessions per device and, when no cached session can be reused, logs in by building
 * a ranked list of candidate addresses, probing them in parallel and trying each one that answers.
 * Sessions live in a two-level map: the outer key comes from getSessiomMapKey and each inner map
 * holds that server's sessions by sid. Callers get a new QCL_Session built from the cached entry.
 * A fresh login runs acquireSession, then createNewSession, then (optionally)
 * connectFirstPriority, then getValidSession. getValidSession calls getLoginList and
 * putValidAddressToQueue; probe threads run quickLogin and push answering addresses onto a shared
 * queue while a polling loop drains it against a timeout. init, or a configuration passed to the
 * five-argument acquireSession, must supply the context, authentication API and status listener
 * before any login.
 */
package com.lanmetro.base.wrapper.loginmanager;

import android.content.Context;
import android.os.SystemClock;

import com.zendavel.tutkcontroller.TutkTunnelWrapper;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.cloud.QBW_CloudLinkInfoManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_QuickLoginInfo;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SessionManagerConfiguration;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_VlinkInfoConfiguration;
import com.lanmetro.base.wrapper.utility.QBW_LoginHelper;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_LoginUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Process-wide singleton reached through getSingletonObject or acquireSingletonObject, so the
 * session map, the login queue and the response counter below are shared by every caller and every
 * server.
 */
public class QBW_SessionManager {

	/**
	 * Created lazily under the class lock by getSingletonObject.
	 */
	private static QBW_SessionManager mThis = null;
	/**
	 * Outer key is the string from getSessiomMapKey, meaning the server's unique ID with its
	 * station type appended when that type is zero or more. Each inner map is also used as the
	 * lock for reading and writing that server's sessions.
	 */
	private ConcurrentHashMap<String, ConcurrentHashMap<String, QCL_Session>> mServerUidToSessionsMap = new ConcurrentHashMap<String, ConcurrentHashMap<String, QCL_Session>>(); // key =
																																														// sid
	private ConcurrentLinkedQueue<QCL_IPInfoItem> mLoginPriorityQueue = new ConcurrentLinkedQueue<QCL_IPInfoItem>();
    /**
     * Collects the addresses that need the tunnel controller during one putValidAddressToQueue
     * call. Only the first addition starts the worker thread, which later walks the whole list.
     */
    private ArrayList<QCL_IPInfoItem> mNeedVlinkItem = new ArrayList<QCL_IPInfoItem>();
    /**
     * Counts addresses whose probe finished, whether it succeeded or failed, plus addresses that
     * were skipped. getValidSession compares it with stepLimit to decide when every candidate has
     * answered.
     */
    private int hasResponseAddressCount = 0;
	private Context mContext = null;
	private QBW_AuthenticationAPI mAuthAPI = null;
	private QBW_LoginStatusListener mStatusListener = null;
	private QBW_SessionManagerConfiguration mConfiguration = null;
	/**
	 * Holds the result of the last two-step login. It is returned as-is when the sids map is null
	 * or the request is cancelled, so it can still carry an earlier attempt's session.
	 */
	private QCL_Session sessionTwoStep = new QCL_Session();

	/**
	 * Return codes for the release methods. SUCCESS is also returned by removeAll whatever
	 * happens.
	 */
	public static final int SUCCESS = 0;
	public static final int FAILED = 1;
	public static final int NOT_FOUND = 2;
	public static final int INVALID_PARAM = 3;
	private static final String ERROR_INIT_CONFIG_WITH_NULL = "QBW_SessionManager configuration can not be initialized with null";

	/**
	 * Probe wait in seconds on LAN or Wi-Fi. getValidSession turns it into a loop limit of 6 *
	 * 1000 + 1 = 6001 ms.
	 */
	private static final int LAN_WAIT_TIME = 6;
	/**
	 * Probe wait in seconds on a mobile connection, giving a 12001 ms loop limit.
	 */
	private static final int INTERNET_WAIT_TIME = 12;
	/**
	 * Used for the polling loop when the server has a cloud-link host name and the network is not
	 * mobile, and always used for probing the tunnel placeholder address.
	 */
	private static final int INTERNAL_TUTK_WAIT_TIME = 120;
	/**
	 * 360 seconds, used for the polling loop when the server has a cloud-link host name on a
	 * mobile connection.
	 */
	private static final int INTERNET_TUTK_WAIT_TIME = 120 * 3;
    /**
     * A cached session verified no more than this many seconds ago is reused without asking the
     * device again.
     */
    public static final int VERIFY_SESSION_INTERVAL_IN_SECONDS = 180;
    /**
     * One-shot flag. It sends the next reuse check to mAuthAPI.verify even for a recently verified
     * session, and is cleared after that verify.
     */
    private static boolean mForceSessionVerify = false;
	/**
	 * Value 1 turns on the cloud-link and tunnel paths in every login method. Any other value
	 * makes them build plain address lists with no tunnel controller.
	 */
	private static int buildOemType = 1;
	private static int mReferenceCount  = 0;
    /**
     * One-shot flag set by setForceLogin. It makes the next cached session that reaches the reuse
     * check count as invalid, then it is cleared.
     */
    private static boolean mForceLogin = false;

	/**
	 * Synchronized on the class, so two threads that both see null cannot create two instances.
	 */
	public static synchronized QBW_SessionManager getSingletonObject() {
		if (mThis == null) {
			mThis = new QBW_SessionManager();
		}
		return mThis;
	}

	/**
	 * Increments the reference count under the class lock and hands back the same singleton.
	 */
	public static synchronized QBW_SessionManager acquireSingletonObject() {
		mReferenceCount++;
		return getSingletonObject();
	}

	public static synchronized void releaseSingletonObject() {
		mReferenceCount--;
	}

	/**
	 * Only the first non-null configuration takes effect, and later calls keep the original
	 * context, API and listener. A null argument throws IllegalArgumentException even when the
	 * manager is already inited.
	 */
	public void init(QBW_SessionManagerConfiguration configuration) {
		if (configuration == null) {
			throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
		}
		if (mConfiguration == null) {
			this.mConfiguration = configuration;
			this.mContext = configuration.getContext();
			this.mAuthAPI = configuration.getAuthAPI();
			this.mStatusListener = configuration.getStatusListener();
			QCL_NetworkCheck.networkIsAvailable(mContext);
		}
	}

	/**
	 * Check if this session manager has been inited
	 *
	 * @return boolean is this session manager has been inited
	 */
	public boolean isInited() {
		return this.mConfiguration != null;
	}

	/**
	 * Returns true as soon as any cached session for this server matches its username, password,
	 * SSL scheme and server object, without contacting the device. As a side effect it registers
	 * an empty inner map for a server it has not seen; any exception yields false.
	 */
	public boolean checkSession(QCL_Server server, QBW_CommandResultController ctx) {
		try {
			server.getUniqueID();
			ConcurrentHashMap<String, QCL_Session> sids = null;
			String sessiomMapKey = getSessiomMapKey(server);
			// Get-or-create runs under the outer map lock, so two threads asking for the same new
			// server cannot install two different inner maps.
			synchronized (mServerUidToSessionsMap) {
				sids = mServerUidToSessionsMap.get(sessiomMapKey);
				if (sids == null) {
					sids = new ConcurrentHashMap<String, QCL_Session>();
					mServerUidToSessionsMap.put(sessiomMapKey, sids);
				}
			}
			// Holding the inner map's lock keeps a concurrent login for the same server from
			// adding a session while this loop reads.
			synchronized (sids) {
				Iterator<Map.Entry<String, QCL_Session>> entries = sids.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry<String, QCL_Session> thisEntry = entries.next();
					QCL_Session session = thisEntry.getValue();
					if (session != null) {
						if (isUserSessionCreated(server, session)) {
							return true;
						} else {
							DebugLog.log("isUserSessionCreated fail");
						}
					}
				}
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return false;
	}

	/**
	 * Variant that logs in through one chosen address item and does not try to reuse a cached
	 * session first. It returns a copy of the cached entry whose sid equals the new session's sid,
	 * or an empty session on failure, cancellation or exception.
	 */
	public QCL_Session acquireSession(QCL_Server server, QCL_IPInfoItem selectedItem, QBW_CommandResultController ctx) {
		if (server == null) {
			return new QCL_Session();
		}
		try {
			String targetID = "";
			targetID = server.getUniqueID();

			ConcurrentHashMap<String, QCL_Session> sids = null;
			String sessiomMapKey = getSessiomMapKey(server);
			synchronized (mServerUidToSessionsMap) {
				sids = mServerUidToSessionsMap.get(sessiomMapKey);
				if (sids == null) {
					sids = new ConcurrentHashMap<String, QCL_Session>();
					mServerUidToSessionsMap.put(sessiomMapKey, sids);
				}
			}
			// Empties the shared probe queue and its counter so results left by another login are
			// not read during this one.
			synchronized (mLoginPriorityQueue) {
				mLoginPriorityQueue.clear();
				hasResponseAddressCount = 0;
			}
			QCL_Session newSession = createNewSession(server, selectedItem, sids, ctx);
			if (ctx != null) {
				if (ctx.isCancelled()) {
					return new QCL_Session();
				}
			}
			// Merges the stored record of the same server into the caller's object. Non-empty
			// DDNS, external IP and cloud name from the store overwrite the caller's values; local
			// IPs are copied only when the caller has none. The merged server is then written
			// back.
			QBW_ServerController controller = new QBW_ServerController(mContext);
			QCL_Server tServer = controller.getServer(targetID);
			if (tServer != null) {
				if (server.equals(tServer)) {
					if (!tServer.getDDNS().equals("")) {
						server.setDDNS(tServer.getDDNS());
					}

					if (!tServer.getExternalIP().equals("")) {
						server.setExternalIP(tServer.getExternalIP());
					}

					if ((server.getLocalIP().size() == 0) && (tServer.getLocalIP().size() > 0)) {
						server.setLocalIP(tServer.getLocalIP());
					}
					if (!tServer.getMycloudnas().equals("")) {
						server.setMycloudnas(tServer.getMycloudnas());
					}
					controller.updateServer(targetID, server);
				}
			}
			// Puts the inner map back under its key, so it stays registered even if another thread
			// removed the key, for example through removeAllSession, while the login ran.
			mServerUidToSessionsMap.put(sessiomMapKey, sids);
			if (newSession != null && newSession.getSid().length() > 0) {
				synchronized (sids) {
					Iterator<Map.Entry<String, QCL_Session>> entries = sids.entrySet().iterator();
					while (entries.hasNext()) {
						Map.Entry<String, QCL_Session> thisEntry = entries.next();
						QCL_Session session = thisEntry.getValue();
						// The new session is searched for in the map, not used directly, so a
						// login result that was not cached (empty sid or failed match) gives an
						// empty session.
						if (isUserSessionCreated(server, session) && session.getSid().equals(newSession.getSid())) {

							session.setServer(server);
							return new QCL_Session(session);
						}
					}
				}
			}

		} catch (Exception e) {

			DebugLog.log(e);
		}
		return new QCL_Session();
	}

	/**
	 * create new session
	 *
	 *@param server,ctx
	 * @return QCL_Session
	 */
	public QCL_Session acquireSessionTwoStepVerification(QCL_Server server, QBW_CommandResultController ctx, int twoStepCode) {
		// Same flow as the chosen-address acquireSession, except that the login sends the two-step
		// verification code and the shared probe queue is not cleared. A null server gives an
		// empty session.
		if (server == null) {
			return new QCL_Session();
		}
		try {
			String targetID = "";
			targetID = server.getUniqueID();
			ConcurrentHashMap<String, QCL_Session> sids = null;
			String sessiomMapKey = getSessiomMapKey(server);
			synchronized (mServerUidToSessionsMap) {
				sids = mServerUidToSessionsMap.get(sessiomMapKey);
				if (sids == null) {
					sids = new ConcurrentHashMap<String, QCL_Session>();
					mServerUidToSessionsMap.put(sessiomMapKey, sids);
				}
			}
			// The result is logged and then checked only for a non-empty sid; the returned copy
			// again comes from the cached map.
			QCL_Session newSession = createNewSessionTwoStepVerification(server, sids, ctx, twoStepCode);
			DebugLog.log("newSession = " + newSession);
			if (ctx != null) {
				if (ctx.isCancelled()) {
					return new QCL_Session();
				}
			}
			// Same server-record merge as in the other acquireSession paths: the stored DDNS,
			// external IP and cloud name win when non-empty, and local IPs fill only an empty
			// list.
			QBW_ServerController controller = new QBW_ServerController(mContext);
			QCL_Server tServer = controller.getServer(targetID);
			if (tServer != null) {
				if (server.equals(tServer)) {
					if (!tServer.getDDNS().equals("")) {
						server.setDDNS(tServer.getDDNS());
					}

					if (!tServer.getExternalIP().equals("")) {
						server.setExternalIP(tServer.getExternalIP());
					}

					if ((server.getLocalIP().size() == 0) && (tServer.getLocalIP().size() > 0)) {
						server.setLocalIP(tServer.getLocalIP());
					}
					if (!tServer.getMycloudnas().equals("")) {
						server.setMycloudnas(tServer.getMycloudnas());
					}
					controller.updateServer(targetID, server);
				}
			}
			mServerUidToSessionsMap.put(sessiomMapKey, sids);
			if (newSession != null && newSession.getSid().length() > 0) {
				synchronized (sids) {
					Iterator<Map.Entry<String, QCL_Session>> entries = sids.entrySet().iterator();
					while (entries.hasNext()) {
						Map.Entry<String, QCL_Session> thisEntry = entries.next();
						QCL_Session session = thisEntry.getValue();
						DebugLog.log("isUserSessionCreated = " + isUserSessionCreated(server, session));
						if (isUserSessionCreated(server, session) && session.getSid().equals(newSession.getSid())) {

							session.setServer(server);
							return new QCL_Session(session);
						}
					}
				}
			}

		} catch (Exception e) {

			DebugLog.log(e);
		}
		return new QCL_Session();
	}

	/**
	 * The shorter overloads pass false for checkOnline and/or forceLogin and no configuration. If
	 * the manager was never inited, init(null) throws, the catch in the full overload logs it, and
	 * the caller gets an empty session.
	 */
	public QCL_Session acquireSession(QCL_Server server, QBW_CommandResultController ctx) {
		return acquireSession(server, false, false, ctx, null);
	}

	public QCL_Session acquireSession(QCL_Server server, QBW_CommandResultController ctx, boolean checkOnline) {
		return acquireSession(server, checkOnline, false, ctx, null);
	}

	public QCL_Session acquireSession(QCL_Server server, boolean forceLogin, QBW_CommandResultController ctx) {
		return acquireSession(server, false, forceLogin, ctx, null);
	}

	/**
	 * First tries to reuse a cached session, then falls back to a fresh login and returns the
	 * first cached session that matches the server. A cached session is reused only if its device
	 * IP is in the same domain and, when checkOnline is set, validateStationStatus succeeds.
	 * Beyond that it must either have been verified recently with no force flags set, or pass
	 * verify. Sessions that fail any step are removed before the fresh login.
	 */
	public QCL_Session acquireSession(QCL_Server server, boolean checkOnline, boolean forceLogin, QBW_CommandResultController ctx, QBW_SessionManagerConfiguration configuration) {
		try {
			QBW_SessionManagerConfiguration newConfig = configuration;
			if (!isInited()) {
				init(newConfig);
			}
			if (server == null) {
				return new QCL_Session();
			}
			// Uptime is captured once so every cached session's age is measured from the same
			// moment.
			long startTime = SystemClock.uptimeMillis();
			String targetID = server.getUniqueID();

			ArrayList<String> sidList = new ArrayList<String>();
			ConcurrentHashMap<String, QCL_Session> sids = null;
			String sessiomMapKey = getSessiomMapKey(server);
			synchronized (mServerUidToSessionsMap) {
				sids = mServerUidToSessionsMap.get(sessiomMapKey);
				if (sids == null) {
					sids = new ConcurrentHashMap<String, QCL_Session>();
					mServerUidToSessionsMap.put(sessiomMapKey, sids);
				}
			}

			synchronized (sids) {
				Iterator<Map.Entry<String, QCL_Session>> entries = sids.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry<String, QCL_Session> thisEntry = entries.next();
					QCL_Session session = thisEntry.getValue();
					// Sessions with an empty sid or non-matching credentials are skipped and left
					// in the map; only candidates that fail verification are removed.
					if (session != null && isUserSessionCreated(server, session) && session.getSid().length() > 0) {
						boolean verifyResult = false;
						if (QCL_NetworkCheck.sameDomain(session.getDeviceIP())) {
							if (checkOnline) {
								verifyResult = mAuthAPI.validateStationStatus(session, ctx);
							} else {
								verifyResult = true;
							}
							if (verifyResult) {

                                // Age in whole seconds: start 500000 ms with last verification at
                                // 380000 ms gives (120000 / 1000) = 120, which is within the
                                // 180-second window, so the session is reused without a network
                                // call.
                                int verifiedPeriod = (int) ((startTime - session.getVerifiedPeriod()) / 1000f);
                                if (!mForceLogin && !forceLogin) {
                                    if (verifiedPeriod <= VERIFY_SESSION_INTERVAL_IN_SECONDS && !mForceSessionVerify) {
                                        // recently verified, reuse without checking again
                                        if (ctx != null) {
                                            ctx.setErrorCode(0);
                                        }
                                        if (!session.getServerName().equals(server.getName())) {
                                            session.setServerName(server.getName());
                                        }
                                        session.setServer(server);
                                        return new QCL_Session(session);
                                    } else { // check is valid or not
                                        verifyResult = mAuthAPI.verify(session, ctx);
                                        mForceSessionVerify = false;
                                    }
                                } else {
                                    // A forced login treats the session as invalid so it is
                                    // dropped below and a fresh login replaces it.
                                    verifyResult = false;
                                }
                                // Cleared after the first session that reaches this point, so the
                                // manager-wide force flag affects one reuse check only.
                                mForceLogin = false;
							}
						}
						// Covers verification failures and sessions whose device IP is not in the
						// same domain, since verifyResult stays false for those. Their sids are
						// removed after the loop.
						if (!verifyResult) {
							sidList.add(session.getSid());
						} else {
							if (ctx != null) {
								ctx.setErrorCode(0);
							}
							if(!session.getServerName().equals(server.getName())){
								session.setServerName(server.getName());
							}
							// Only sessions that pass verification here mark the server as a
							// confirmed match.
							server.setSameNasConfirmSuccess(true);
							session.setServer(server);
							return new QCL_Session(session);
						}
					}
				}
			}

			for (String sid : sidList) {
				sids.remove(sid);
			}
			sidList.clear();

			// The return value is not used; the new session is found below by scanning the map,
			// where createNewSession stored it on success.
			createNewSession(server, sids, ctx, forceLogin);
			// Worked case: connect list [a, b] with tried values {a} gives false; with {a, b}, or
			// with an empty connect list, it stays true and the tried list is cleared, so the next
			// login starts over from the first-priority path.
			boolean triedall = true;
			for (String address : server.getConnectList()) {
				if (!server.getAlreadytryList().containsValue(address)) {
					triedall = false;
					break;
				}
			}

			if (triedall) {
				server.cleanAlreadyConnectList();
			}
			if (ctx != null) {
				if (ctx.isCancelled()) {
					return new QCL_Session();
				}
			}
			// Same server-record merge and write-back as in the other acquireSession paths.
			QBW_ServerController controller = new QBW_ServerController(mContext);
			QCL_Server tServer = controller.getServer(targetID);
			if (tServer != null) {
				if (server.equals(tServer)) {
					if (!tServer.getDDNS().equals("")) {
						server.setDDNS(tServer.getDDNS());
					}

					if (!tServer.getExternalIP().equals("")) {
						server.setExternalIP(tServer.getExternalIP());
					}

					if ((server.getLocalIP().size() == 0) && (tServer.getLocalIP().size() > 0)) {
						server.setLocalIP(tServer.getLocalIP());
					}
					if (!tServer.getMycloudnas().equals("")) {
						server.setMycloudnas(tServer.getMycloudnas());
					}

					controller.updateServer(targetID, server);
				}
			}
			mServerUidToSessionsMap.put(sessiomMapKey, sids);

			// Returns the first cached entry that matches the server's credentials and SSL scheme.
			// It does not check the sid, so any matching session cached by another thread also
			// qualifies.
			synchronized (sids) {
				Iterator<Map.Entry<String, QCL_Session>> entries = sids.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry<String, QCL_Session> thisEntry = entries.next();
					QCL_Session session = thisEntry.getValue();
					if (isUserSessionCreated(server, session)) {
						session.setServer(server);
						return new QCL_Session(session);
					}
				}
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}
		return new QCL_Session();
	}

	/**
	 * Drops one session from the cache without logging out on the device. The key comes from the
	 * session's own server, so a session whose server changed key is not found.
	 */
	public void removeSession(QCL_Session qCLSession) {
		if (qCLSession == null) {
			return;
		}
		try {
			// A null server on the session gives the empty-string key, as getSessiomMapKey returns
			// for a missing ID.
			ConcurrentHashMap<String, QCL_Session> sids = mServerUidToSessionsMap.get(getSessiomMapKey(qCLSession.getServer()));
			if (sids != null) {
				sids.remove(qCLSession.getSid());
				mServerUidToSessionsMap.put(getSessiomMapKey(qCLSession.getServer()), sids);
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}

	}

	/**
	 * Forgets every cached session of the server without logging out. An empty inner map returns
	 * early and stays registered under its key.
	 */
	public void removeAllSession(QCL_Server server) {
		if (server == null) {
			return;
		}

		try {
			ConcurrentHashMap<String, QCL_Session> sids = mServerUidToSessionsMap.get(getSessiomMapKey(server));

			if (sids == null || sids.size() == 0) {
				return;
			}
			sids.clear();
			mServerUidToSessionsMap.remove(getSessiomMapKey(server));

		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	/**
	 * Clears the whole cache without any logout. Exceptions are only printed, and SUCCESS is
	 * returned in every case.
	 */
	public int removeAll(QBW_CommandResultController ctx) {

		try {
			Iterator<Map.Entry<String, ConcurrentHashMap<String, QCL_Session>>> serverIter = mServerUidToSessionsMap.entrySet().iterator();

			while (serverIter.hasNext()) {

				Map.Entry<String, ConcurrentHashMap<String, QCL_Session>> serverMapEntry = serverIter.next();
				ConcurrentHashMap<String, QCL_Session> sids = serverMapEntry.getValue();
				sids.clear();
			}

			if (mServerUidToSessionsMap != null)
				mServerUidToSessionsMap.clear();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return SUCCESS;
	}

	/**
	 * Synchronized on the manager so two release calls cannot log out the same session at once. It
	 * returns NOT_FOUND for an unknown server, an empty map or an uncached sid; the session
	 * argument must be non-null. The qsync sid is logged out first when non-empty, then the main
	 * sid, and the server's key is dropped once its last session is gone.
	 */
	public synchronized int releaseSession(QCL_Server server, QCL_Session session, QBW_CommandResultController ctx) {
		if (server == null) {
			return INVALID_PARAM;
		}
		ConcurrentHashMap<String, QCL_Session> sids = mServerUidToSessionsMap.get(getSessiomMapKey(server));
		if (sids != null) {
			if (sids.size() == 0) {
				return NOT_FOUND;
			}
		} else {
			return NOT_FOUND;
		}


		QCL_Session targetSession = sids.get(session.getSid());
		if (targetSession == null) {
			return NOT_FOUND;
		}
		if (targetSession.getQsyncSid() != null) {
			if (targetSession.getQsyncSid().length() > 0) {
				mAuthAPI.qsyncLogout(targetSession, ctx);
			}
		}
        if (targetSession.getSid() != null) {
            mAuthAPI.logout(targetSession, ctx);
        }
		sids.remove(targetSession.getSid());
		if (sids.size() == 0) {
			mServerUidToSessionsMap.remove(getSessiomMapKey(server));
		}
		return SUCCESS;
	}

	/**
	 * Logs out every cached session of one server, qsync sid first and then main sid, skipping
	 * empty ids. It then clears the map and removes the key. NOT_FOUND covers both an unknown
	 * server and an empty map.
	 */
	public int releaseAllSessions(QCL_Server server, QBW_CommandResultController ctx) {
		if (server == null) {
			return INVALID_PARAM;
		}
		ConcurrentHashMap<String, QCL_Session> sids = mServerUidToSessionsMap.get(getSessiomMapKey(server));
		if (sids != null) {

			if (sids.size() == 0) {
				return NOT_FOUND;
			}
		} else {
			return NOT_FOUND;
		}

		synchronized (sids) {
			Iterator<Map.Entry<String, QCL_Session>> it2 = sids.entrySet().iterator();
			while (it2.hasNext()) {
				Map.Entry<String, QCL_Session> pair2 = it2.next();
				QCL_Session session = pair2.getValue();

				if ((session != null) && (session.getQsyncSid() != null)) {
					if (session.getQsyncSid().length() > 0) {
						mAuthAPI.qsyncLogout(session, ctx);
					}
				}
				if ((session != null) && (session.getSid() != null)) {
					if (session.getSid().length() > 0) {
						mAuthAPI.logout(session, ctx);
					}
				}
			}
		}
		sids.clear();
		mServerUidToSessionsMap.remove(getSessiomMapKey(server));
		return SUCCESS;
	}

	/**
	 * Holds the outer map lock for the whole pass, so other callers that lock the outer map wait
	 * until every device logout has returned.
	 */
	public int releaseAll(QBW_CommandResultController ctx) {
		synchronized (mServerUidToSessionsMap) {
			Set<Map.Entry<String, ConcurrentHashMap<String, QCL_Session>>> entries = mServerUidToSessionsMap.entrySet();
			for (Map.Entry<String, ConcurrentHashMap<String, QCL_Session>> entry : entries) {
				ConcurrentHashMap<String, QCL_Session> sids = entry.getValue();
				synchronized (sids) {
					Iterator<Map.Entry<String, QCL_Session>> it = sids.entrySet().iterator();

					while (it.hasNext()) {
						Map.Entry<String, QCL_Session> pair = it.next();
						QCL_Session session = pair.getValue();

						if ((session != null) && (session.getQsyncSid() != null)) {
							if (session.getQsyncSid().length() > 0) {
								mAuthAPI.qsyncLogout(session, ctx);
							}
						}
						if ((session != null) && (session.getSid() != null)) {
							if (session.getSid().length() > 0) {
								mAuthAPI.logout(session, ctx);
							}
						}
					}
				}
				sids.clear();
			}
		}

		mServerUidToSessionsMap.clear();
		return SUCCESS;
	}

	private boolean isUserSessionCreated(QCL_Server server, QCL_Session newSession) {

		if (server == null) {
			return false;
		}
		if (newSession == null) {
			return false;
		}

		if (!server.getUsername().equals(newSession.getUsername())) {
			return false;
		}
		if (!server.getPassword().equals(newSession.getPassword())) {
			return false;
		}

		if (server.getSSL().equals("1") && newSession.getSSL().equals("http://")) {
			return false;
		} else if (server.getSSL().equals("0") && newSession.getSSL().equals("https://")) {
			return false;
		}

		QCL_Server newSessionServer = newSession.getServer();
		if (newSessionServer == null) {
			return false;
		}

		return server.equals(newSessionServer);
	}

	/**
	 * Builds the address list for one chosen item and logs in through it. With buildOemType 1 and
	 * item type 4, it uses the tunnel: the controller is fetched if missing, and the item is used
	 * with its own port or with a freshly mapped local port. Otherwise getLoginList expands the
	 * item. Here ipitem must be non-null, and ctx must be non-null on the tunnel path.
	 */
	private QCL_Session createNewSession(QCL_Server server, QCL_IPInfoItem ipitem, ConcurrentHashMap<String, QCL_Session> sids, QBW_CommandResultController ctx) {

		QCL_Session newSession = new QCL_Session();

		ArrayList<QCL_IPInfoItem> addressList = new ArrayList<QCL_IPInfoItem>();

		if (sids == null) {
			return newSession;
		}
		VlinkController1_1 vlink = null;
		int mappedLocalPort = -1;

		if (buildOemType == 1) {
			String vlinkHostName = QCL_QNAPCommonResource.getVlinkHostName(server);
			// Type 4 marks the tunnel placeholder item that getLoginList and connectFirstPriority
			// create.
			if (ipitem.getConnectIPType() == 4) {

				if (ctx.getVlinkController() == null ||
						ctx.getVlinkController().getCloudDeviceConnectionInfo() == null ||
						ctx.getVlinkController().getCloudDeviceConnectionInfo().getVlinkId().length() <= 0)
				{
					if (vlinkHostName != null && vlinkHostName.length() > 0) {
						QBW_VlinkInfoConfiguration vlinkConfig = new QBW_VlinkInfoConfiguration.Builder()
								.setServer(server)
								.setLoginStatusListener(mStatusListener)
								.setContext(mContext)
								.build();
						vlink = QBW_CloudLinkInfoManager.getInstance().getVlinkInfo(vlinkConfig, ctx, true);
						if(vlink != null){
							ctx.setVlinkController(vlink);
						}
					}
				}

				server.setDeviceId(ctx.getVlinkController().getSearchDeviceId());
				// A non-numeric server port throws NumberFormatException; the calling
				// acquireSession catches it and returns an empty session.
				int tmpPort = Integer.parseInt(server.getPort());
				if (ctx.getVlinkController() != null && ctx.getVlinkController().getCloudDeviceConnectionInfo() != null && ctx.getVlinkController().getCloudDeviceConnectionInfo().getVlinkId().length() > 0) {
					if (ipitem.getPort()  != null  && !ipitem.getPort().isEmpty()) {
						addressList.add(ipitem);
					} else {
						// The tunnel to the device is reconnected before adding the port mapping,
						// and each acquireSingletonObject is paired with a release.
						TutkTunnelWrapper
								.acquireSingletonObject()
								.reconnect(ctx.getVlinkController().getCloudDeviceConnectionInfo().getVlinkId());
						TutkTunnelWrapper.releaseSingletonObject();
						mappedLocalPort = TutkTunnelWrapper
								.acquireSingletonObject()
								.add(ctx.getVlinkController().getCloudDeviceConnectionInfo().getVlinkId(), tmpPort, server, mContext);
						TutkTunnelWrapper.releaseSingletonObject();
						// A mapping result of zero or less leaves the list empty, and the method
						// returns the empty session at the size check below.
						if (mappedLocalPort > 0) {
							server.setVlinkId(ctx.getVlinkController().getCloudDeviceConnectionInfo().getVlinkId());
							server.setMappedLocalPort(mappedLocalPort);
							ipitem.setPort(Integer.toString(mappedLocalPort));
							addressList.add(ipitem);
						}
					}
				}
			} else {
				addressList = getLoginList(server, null, false, ipitem, ctx);
			}
		} else {
			addressList = getLoginList(server, null, false, ipitem, ctx);
		}

		if (addressList.size() == 0) {
			return newSession;
		}

		if (ctx != null) {
			if (ctx.isCancelled()) {
				return newSession;
			}
		}

		if (ctx != null) {
			if (ctx.isCancelled()) {
				return newSession;
			}
		}
		DebugLog.log("createNewSession2 QBW_SessionManager.login start");
		// sync from here
        if (buildOemType == 1 && ctx != null && ctx.getVlinkController() != null) {
			vlink =ctx.getVlinkController();
		} else {
			vlink = null;
		}
		if (ctx != null) {
            ctx.reset();
        }
		// The login runs under the server's inner map lock, so concurrent creations for the same
		// server happen one after another.
		synchronized (sids) {
			QBW_AuthInfo authInfo = new QBW_AuthInfo.Builder(mContext)
					.setServer(server)
					.setIPInfoList(addressList)
					.setLoginStatusListener(mStatusListener)
					.setVlinkController(vlink)
					.setCheckUrl(false)
					.build();
			newSession = mAuthAPI.login(authInfo, ctx);
			// When the login went through the local tunnel, the client's public IP reported by the
			// cloud is recorded on the session; see fillXForwardIpFromCloud.
			fillXForwardIpFromCloud(newSession, ctx.getVlinkController());
			DebugLog.log("createNewSession2 QBW_SessionManager.login end");

			// Login errors and codes 103 and 41 end the attempt without caching;
			// convertSpecialErrorCode may turn the code into 2 first.
			if (checkLoginError(ctx.getErrorCode()) || checkHttpRequestError(ctx.getErrorCode())) {
				int errorCode = convertSpecialErrorCode(server, ctx.getErrorCode());
				ctx.setErrorCode(errorCode);
				return newSession;
			}

			if (ctx != null) {
				if (ctx.isCancelled()) {
					return newSession;
				}
			}
			// Error code 13 left by the login is kept: the qsync fetch is skipped and 13 is
			// written back on ctx before caching.
			boolean isContinue = true;
			if (ctx != null) {
				if (ctx.getErrorCode() == 13) {
					isContinue = false;
				}
			}
			if (newSession != null && newSession.getSid().length() > 0) {
				if (ctx != null) {
					if (ctx.isCancelled()) {
						return newSession;
					}
				}
				// The qsync sid is fetched only when the firmware check against "4.0.0" passes.
				// ctx is reset and zeroed first so the fetch's result replaces the login's code.
				if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0",newSession.getFirmwareVersion()) && isContinue){
					if(ctx != null) {
						ctx.reset();
						ctx.setErrorCode(0);
					}
					mAuthAPI.getQsyncSid(newSession, ctx);
				}
				if (!isContinue) {
					ctx.setErrorCode(13);
				}
				// Cached under its sid only when the login returned a non-empty sid; the acquire
				// method later finds it by that sid.
				sids.put(newSession.getSid(), newSession);
			}

		}

		return newSession;
	}


	/**
	 * Retries the login with a two-step code on the single address recorded on ctx by the previous
	 * attempt. It uses ctx's tunnel controller or one looked up by server. On success it turns off
	 * default-port trying for the server, persists that, and fills the forwarded IP.
	 */
	private QCL_Session createNewSessionTwoStepVerification(QCL_Server server, ConcurrentHashMap<String, QCL_Session> sids, QBW_CommandResultController ctx, int twoStepCode) {
		DebugLog.log("createNewSessionTwoStepVerification");
		if (sids == null) {
			return sessionTwoStep;
		}
		VlinkController1_1 vlink = null;

		DebugLog.log("createNewSessionTwoStepVerification ctx.isCancelled() = " + ctx.isCancelled());
		if (ctx != null) {
			if (ctx.isCancelled()) {
				return sessionTwoStep;
			}
		}
		DebugLog.log("createNewSessionTwoStepVerification QBW_SessionManager.login start");
		// sync from here
		if (ctx != null) {
			ctx.reset();
		}
		ArrayList<QCL_IPInfoItem> addressList = new ArrayList<QCL_IPInfoItem>();
		// ctx must be non-null here: the item is built from its last connection IP, port and
		// types, with -1 and the two flags as the remaining fields.
		QCL_IPInfoItem item = new QCL_IPInfoItem(ctx.getLastConnectionIP(),
				ctx.getLastConnectionPort(), -1,
				ctx.getLastConnectIPType(), ctx.getLastConnectPortType(), true, false);
		addressList.add(item);
		synchronized (sids) {

			if (buildOemType == 1) {
				if (ctx.getVlinkController() != null) {
					vlink = ctx.getVlinkController();
				} else {
					vlink = QBW_CloudLinkInfoManager.getInstance().getVlinkControllerByServer(server);
				}
			} else {
				vlink = null;
			}

			if (ctx != null) {
				ctx.reset();
			}
			QBW_AuthInfo authInfo = new QBW_AuthInfo.Builder(mContext)
					.setServer(server)
					.setIPInfoList(addressList)
					.setLoginStatusListener(mStatusListener)
					.setVlinkController(vlink)
					.setCheckUrl(false)
					.build();
			// The result replaces the shared sessionTwoStep field, so a later call that exits
			// early returns this session.
			sessionTwoStep = mAuthAPI.loginTwoStepVerification(authInfo, ctx, twoStepCode);
			DebugLog.log("sessionTwoStep = " + sessionTwoStep);
			DebugLog.log("createNewSession2 QBW_SessionManager.login end");
			if (sessionTwoStep != null && sessionTwoStep.getSid().length() > 0) {
				QCL_Server server1 = sessionTwoStep.getServer();
				if (server1 != null) {
					QBW_ServerController controller = new QBW_ServerController(mContext);
					server1.setTryDefaultPort(false);
					server.setTryDefaultPort(false);
					controller.updateServerTryDefaultPort(server1.getUniqueID(), false);
				}
				fillXForwardIpFromCloud(sessionTwoStep, ctx.getVlinkController());
			}
			// The error check runs on ctx after the success handling above, so a session that also
			// carries a listed error code is returned uncached.
			if (checkLoginError(ctx.getErrorCode()) || checkHttpRequestError(ctx.getErrorCode())) {
				int errorCode = convertSpecialErrorCode(server, ctx.getErrorCode());
				ctx.setErrorCode(errorCode);
				return sessionTwoStep;
			}

            if (ctx != null) {
                if (ctx.isCancelled()) {
                    return sessionTwoStep;
                }
            }
			boolean isContinue = true;
			if (ctx != null) {
				if (ctx.getErrorCode() == 13) {
					isContinue = false;
				}
			}
			if (sessionTwoStep != null && sessionTwoStep.getSid().length() > 0) {
                if (ctx != null) {
                    if (ctx.isCancelled()) {
                        return sessionTwoStep;
                    }
                }
				if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0",sessionTwoStep.getFirmwareVersion()) && isContinue){
					if(ctx != null) {
						ctx.reset();
						ctx.setErrorCode(0);
					}
					mAuthAPI.getQsyncSid(sessionTwoStep, ctx);
				}
				if (!isContinue) {
					ctx.setErrorCode(13);
				}
				sids.put(sessionTwoStep.getSid(), sessionTwoStep);
			}

		}

		return sessionTwoStep;
	}

	/**
	 * Logs in through the one route the server remembers as its first priority. Type 1 uses local
	 * IPs on LAN or a LAN-looking external host; 3 uses the cloud name; 7 uses DDNS; 2 uses the
	 * external IP; 4 uses the tunnel; 0 uses the host name. Auto port reuses the server's port,
	 * while manual port lets QCL_LoginUtil.getConnetItem build the item. It returns null when no
	 * address could be added.
	 */
	private QCL_Session connectFirstPriority(QCL_Server server, VlinkController1_1 inputVlink, ArrayList<QCL_IPInfoItem> addressList, QBW_CommandResultController ctx) {
		VlinkController1_1 vlink = inputVlink;
		QCL_Session connectSession = null;
		int mappedLocalPort;
		int vlinkFirstPriority = server.getLoginFirstPriority();
		String fullHostName = server.getHost();
		if (buildOemType == 1) {
			// The full host name is resolved only for buildOemType 1 and a non-empty host;
			// otherwise the raw host is used.
			if(!fullHostName.isEmpty()) {
				fullHostName = QCL_QNAPCommonResource.getFullHostName(server);
			}
		}

		if (vlinkFirstPriority == 1) {

			//move local ip to list
			boolean foundIP = false;
			for (Map.Entry<String, String> entry : server.getLocalIP().entrySet()) {
				String ip =  entry.getValue();
				// Local IPs are added only while the device is on a LAN connection; on mobile
				// foundIP stays false and the fallback below may add the host instead.
				if (QCL_NetworkCheck.getConnectiveType(mContext) == QCL_NetworkCheck.CONNECTIVE_TYPE_LAN) {
					if (!server.isUseAutoPort()) {
						addressList.add(QCL_LoginUtil.getConnetItem(server, fullHostName, ip, true,
								1, true));

					} else {
						QCL_IPInfoItem localId = new QCL_IPInfoItem(ip, server.getPort(), -1,
								1, 1, true, false);
						addressList.add(localId);
					}
					foundIP = true;
				}
			}

			if (!foundIP && QCL_QNAPCommonResource.checkIsLanExternalIP(fullHostName)) {
				if (!server.isUseAutoPort()) {
					addressList.add(QCL_LoginUtil.getConnetItem(server, fullHostName, fullHostName, true, 1, true));
				} else {
					addressList.add(new QCL_IPInfoItem(fullHostName, server.getPort(), -1,
							1, 1, true, false));

				}
			}
		} else if (vlinkFirstPriority == 3) {

			if (!server.isUseAutoPort()) {
				// The cloud name item is typed 3 under buildOemType 1 and 7 otherwise, so other
				// builds treat it like a DDNS address.
				if (buildOemType == 1) {
					QCL_IPInfoItem myQNAPcloudName = QCL_LoginUtil.getConnetItem(server, fullHostName, server.getMycloudnas(), true,
							3, false);
					addressList.add(myQNAPcloudName);
				} else {
					QCL_IPInfoItem myQNAPcloudName = QCL_LoginUtil.getConnetItem(server, fullHostName, server.getMycloudnas(), true,
							7, false);
					addressList.add(myQNAPcloudName);
				}
			} else {
					if (buildOemType == 1) {
						QCL_IPInfoItem myQNAPcloudName = new QCL_IPInfoItem(server.getMycloudnas(), server.getPort(), -1,
								3, 2, true, false);
						addressList.add(myQNAPcloudName);
					} else {
						QCL_IPInfoItem myQNAPcloudName = new QCL_IPInfoItem(server.getMycloudnas(), server.getPort(), -1,
								7, 2, true, false);
						addressList.add(myQNAPcloudName);
					}
			}
		} else if (vlinkFirstPriority == 7) {
			 if (!server.isUseAutoPort()) {
                QCL_IPInfoItem name = QCL_LoginUtil.getConnetItem(server, fullHostName, server.getDDNS(), true, 7, false);
					addressList.add(name);
				} else {
				QCL_IPInfoItem name = new QCL_IPInfoItem(server.getDDNS(), server.getPort(), -1,
						7, 2, true, false);
					addressList.add(name);
				}

		} else if (vlinkFirstPriority == 2) {
			if(!server.isUseAutoPort()) {
                QCL_IPInfoItem wanip = QCL_LoginUtil.getConnetItem(server, fullHostName, server.getExternalIP(), true, 2, false);
					addressList.add(wanip);

			} else {
				QCL_IPInfoItem wanip = new QCL_IPInfoItem(server.getExternalIP(), server.getPort(), -1,
						2, 2, true, false);
					addressList.add(wanip);
				}
		} else if ((vlinkFirstPriority == 4) && (buildOemType == 1)) {
			// The placeholder starts with an empty port, which is replaced by the mapped local
			// port when the tunnel mapping succeeds. The item is still added when the vlink id is
			// empty or the mapping fails.
			String reTryIP = "";
			QCL_IPInfoItem Nullitem = new QCL_IPInfoItem("myQNAPcloud Link", reTryIP, -1,
					4, 3, true, false);
			vlink = QBW_CloudLinkInfoManager.getInstance().getVlinkInfo(new QBW_VlinkInfoConfiguration.Builder()
					.setServer(server)
					.setLoginStatusListener(mStatusListener)
					.setContext(mContext)
					.build(), ctx, true);
			// The controller's connection info is null when its fetch failed; the tunnel route is
			// then skipped and no address is added, so the other routes are tried.
			if (vlink != null && vlink.getCloudDeviceConnectionInfo() != null) {
			server.setDeviceId(vlink.getSearchDeviceId());
			int tmpPort = Integer.parseInt(server.getPort());
			if (vlink.getCloudDeviceConnectionInfo().getVlinkId().length() > 0) {
				TutkTunnelWrapper
						.acquireSingletonObject()
						.reconnect(vlink.getCloudDeviceConnectionInfo().getVlinkId());
				TutkTunnelWrapper.releaseSingletonObject();
				// The mapping gets a copy of the server, so whatever add changes on it does not
				// touch the caller's object; the id and port are set on the real server below.
				QCL_Server qcl_server = new QCL_Server(server);
				mappedLocalPort = TutkTunnelWrapper
						.acquireSingletonObject()
						.add(vlink.getCloudDeviceConnectionInfo().getVlinkId(), tmpPort, qcl_server, mContext);
				TutkTunnelWrapper.releaseSingletonObject();
				if (mappedLocalPort > 0) {
					server.setVlinkId(vlink.getCloudDeviceConnectionInfo().getVlinkId());
					server.setMappedLocalPort(mappedLocalPort);
					Nullitem.setPort(Integer.toString(mappedLocalPort));
				}
			}
			addressList.add(Nullitem);
			}
		} else if (vlinkFirstPriority == 0) {
			if (!server.isUseAutoPort()) {

				QCL_IPInfoItem fullHostIP = QCL_LoginUtil.getConnetItem(server, fullHostName, fullHostName, true, 0, false);
					addressList.add(fullHostIP);

			} else {
				QCL_IPInfoItem localId = new QCL_IPInfoItem(fullHostName, server.getPort(), -1,
						0, 1, true, false);
					addressList.add(localId);
			}
		}

		// An empty list, for example an unknown priority value or type 1 on mobile with no
		// LAN-looking host, skips the login and returns null.
		if (addressList.size() > 0) {
			QBW_AuthInfo authInfo = new QBW_AuthInfo.Builder(mContext)
					.setServer(server)
					.setVlinkController(vlink)
					.setIPInfoList(addressList)
					.setLoginStatusListener(mStatusListener)
					.setCheckUrl(false)
					.build();
			connectSession = mAuthAPI.login(authInfo, ctx);
			// A successful login turns off default-port trying on both the session's server and
			// the caller's, and persists that by unique ID.
			if (connectSession != null && connectSession.getSid().length() > 0) {
				QCL_Server server1 = connectSession.getServer();
				if (server1 != null) {
					QBW_ServerController controller = new QBW_ServerController(mContext);
					server1.setTryDefaultPort(false);
					server.setTryDefaultPort(false);
					controller.updateServerTryDefaultPort(server1.getUniqueID(), false);
				}
				fillXForwardIpFromCloud(connectSession, ctx.getVlinkController());
			}
		}
		return connectSession;
	}

	/**
	 * Runs a full login for a server. If nothing was tried yet and a first priority is remembered,
	 * connectFirstPriority goes first. Otherwise, or after it fails, every candidate is probed
	 * through getValidSession. With buildOemType 1 a retry may follow when ports or LAN IPs
	 * changed, or when the last address was the local tunnel endpoint on LAN. A successful session
	 * gets its qsync sid when the firmware allows and is cached under its sid.
	 */
	private QCL_Session createNewSession(QCL_Server server, ConcurrentHashMap<String, QCL_Session> sids, QBW_CommandResultController ctx, boolean forcecheck) {
		QCL_Session newSession = new QCL_Session();
		QCL_Session connectSession = null;
		if (ctx != null) {
			if (ctx.isCancelled()) {
				return newSession;
			}

		} else {
			// A missing controller is replaced with a fresh one so the later calls can read and
			// write error codes.
			ctx = new QBW_CommandResultController();
		}

		if (sids == null) {
			return newSession;
		}
		// Locks are taken in this order, the server's sessions first and then the shared queue; a
		// second login waits on the queue lock even for another server.
		synchronized (sids) {
		// Queue and counter are shared by the logins of all servers, so one login at a time uses them.
		synchronized (mLoginPriorityQueue) {
			ArrayList<QCL_IPInfoItem> addressList = new ArrayList<QCL_IPInfoItem>();
			VlinkController1_1 vlink = null;
			if (buildOemType == 1) {
				vlink = ctx.getVlinkController();
			}
			// They are cleared before each attempt so stale probe results from an earlier login
			// are not consumed.
			mLoginPriorityQueue.clear();
			hasResponseAddressCount = 0;

			if (server.getAlreadytryList().size() == 0) {
				if (server.isRememberLoginFirstPriority()) {
					DebugLog.log("createNewSession - connectFirstPriority");
					connectSession = connectFirstPriority(server, vlink, addressList, ctx);
					if (ctx != null) {
						if (ctx.isCancelled()) {
							return connectSession;
						}
					}
					// Codes 41, 49 and 86 return at once, before the generic check below, so 41 is
					// not turned into 2 by convertSpecialErrorCode here.
					if (connectSession != null && (ctx.getErrorCode() == 41 ||
							ctx.getErrorCode() == 49 ||
							ctx.getErrorCode() == 86)){
									return connectSession;}
					if (connectSession != null  && (checkLoginError(ctx.getErrorCode()) || checkHttpRequestError(ctx.getErrorCode()))) {
						int errorCode = convertSpecialErrorCode(server, ctx.getErrorCode());
						ctx.setErrorCode(errorCode);
						return connectSession;
					}else{
						boolean isContinue = true;
						if(ctx!= null) {
							if (ctx.getErrorCode() == 13)
								isContinue = false;
						}

						if (ctx != null) {
							if (ctx.isCancelled()) {
								return connectSession;
							}
						}
						if (connectSession != null && connectSession.getSid().length() > 0) {
							if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0",connectSession.getFirmwareVersion())){
								if(isContinue) {
									if(ctx != null) {
										ctx.reset();
										ctx.setErrorCode(0);
									}
								}
								// Here the qsync fetch runs whenever the firmware check passes.
								// ctx is reset only without error 13, and 13 is written back
								// afterwards.
								mAuthAPI.getQsyncSid(connectSession, ctx);
							}
							if(!isContinue){
								ctx.setErrorCode(13);
							}

							sids.put(connectSession.getSid(), connectSession);

							return connectSession;
						}else{
							// After a failed first-priority try, a controller it stored on ctx is
							// picked up so the full probe reuses it.
							if(buildOemType == 1 ){
								if(ctx.getVlinkController() != null && vlink == null) {
									vlink = ctx.getVlinkController();
								}
							}
						}
					}
				}
			}

			if (ctx != null) {
				if (ctx.isCancelled()) {
					return newSession;
				}
			}

			DebugLog.log("prepareConnectList start");
			if (DebugLog.getEnable()) {
				if (mStatusListener != null) {
					mStatusListener.notifyConnectionTypeChange("prepare Connect List");
				}
			}

			// Cleared before probing; the tunnel thread sets it when the cloud reports LAN IPs the
			// server did not know, and retryLogin reads it.
			ctx.setGetNewIPs(false);

			newSession = getValidSession(server, vlink, false, true, ctx);
			// The queue and counter are emptied again after the probe loop, so late answers from
			// that round are not read by the retry below.
			mLoginPriorityQueue.clear();
			hasResponseAddressCount = 0;
			if (ctx != null) {
				// getValidSession sets the return-now flag on cancellation, redirect, certificate
				// error or login error, and the attempt ends with whatever it returned.
				if (ctx.isReturnNow()) {
					return newSession;
				}
			}
			if (buildOemType == 1) {
				int networkType = QCL_NetworkCheck.getConnectiveType(mContext);
				if (ctx != null) {
					if (ctx.getVlinkController() != null) {
						if (vlink == null) {
							vlink = ctx.getVlinkController();
						}
					}
				}
				if (newSession == null || newSession.getSid().length() <= 0) {
					String vlinkHostName = QCL_QNAPCommonResource.getVlinkHostName(server);

					if (vlinkHostName != null && vlinkHostName.length() > 0) {
						newSession = retryLogin(server, vlink, false, false, ctx);
						if (ctx != null) {
							if (ctx.isReturnNow()) {
								return newSession;
							}
						}
					}else{
						DebugLog.log("second run no vlinkHostName");
					}
				} else if (networkType == QCL_NetworkCheck.CONNECTIVE_TYPE_LAN &&
						  server.getLastConnectAddr() != null && !server.getLastConnectAddr().isEmpty()
						  &&  server.getLastConnectAddr().equals("127.0.0.1")) {
					QCL_Session localSession = new QCL_Session();
					localSession = retryLogin(server, vlink, true, false, ctx);
					if (ctx != null) {
						if (ctx.isReturnNow()) {
							return localSession;
						}
					}
					if (localSession != null && localSession.getSid().length() > 0) {
						newSession = localSession;
					}
				}
			}
			DebugLog.log("finish login process ========================================!!!");
            boolean isContinue = true;
            if(ctx!= null) {
                if (ctx.getErrorCode() == 13)
                    isContinue = false;
            }
			if (newSession != null && newSession.getSid().length() > 0) {
				if (ctx != null) {
					if (ctx.isCancelled()) {
						return newSession;
					}
				}
				// Same qsync handling as the first-priority path: reset only without error 13,
				// then the fetch.
				if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0",newSession.getFirmwareVersion())){
					if(isContinue) {
						if(ctx != null) {
							ctx.reset();
							ctx.setErrorCode(0);
						}
					}
					mAuthAPI.getQsyncSid(newSession, ctx);
				}
				sids.put(newSession.getSid(), newSession);
			}
			return newSession;
		}
		}
	}

	/**
	 * Probes again only when needed. That means auto port with buildOemType 1 and checkPortChange
	 * reporting new ports, or the tunnel thread having flagged new LAN IPs. Otherwise it returns
	 * an empty session at once.
	 */
	private QCL_Session retryLogin(QCL_Server server, VlinkController1_1 inputVlink, boolean needCheckLocalIP, boolean forceCheck, QBW_CommandResultController ctx) {
		QCL_Session newSession = new QCL_Session();
		VlinkController1_1 vlink = inputVlink;
		boolean needUpdate = false;
		if (server.isUseAutoPort() && buildOemType == 1) {
			if (checkPortChange(server, vlink, ctx)) {
				needUpdate = true;
			}
		}

		// Example: ports unchanged but new LAN IPs flagged gives needUpdate true and a second
		// probe round.
		needUpdate = needUpdate || ctx.isGetNewIPs();
		if (needUpdate) {
			newSession = getValidSession(server, vlink, needCheckLocalIP, forceCheck, ctx);
		}
		return newSession;
	}

	/**
	 * Recomputes the internal and external ports the way getLoginList does and compares them with
	 * the ones getLoginList stored on ctx. Manual port uses the user's inputs. Auto port takes the
	 * cloud's ports, else the server's stored HTTP or HTTPS ports, else the server port, and
	 * values of zero or less fall back to the user inputs. Example: SSL server, cloud external SSL
	 * port 8443 and ctx holding "443" means the ports changed.
	 */
	private boolean checkPortChange(QCL_Server server, VlinkController1_1 inputVlink, QBW_CommandResultController ctx) {

		boolean portChanged = false;

		String iPort = server.getPort();
		String ePort = server.getPort();
		VlinkController1_1 vlink = inputVlink;
		if (!server.isUseAutoPort()) {
			iPort = server.getUserInputInternalPort();
			ePort = server.getUserInputExternalPort();

		} else {
			if (buildOemType == 1) {
				if (vlink == null) {
					if (ctx.getVlinkController() != null && ctx.getVlinkController().getCloudDeviceConnectionInfo() != null && ctx.getVlinkController().getCloudDeviceConnectionInfo().getVlinkId().length() > 0) {
						vlink = ctx.getVlinkController();
					} else {
						QBW_VlinkInfoConfiguration vlinkConfig = new QBW_VlinkInfoConfiguration.Builder()
								.setServer(server)
								.setLoginStatusListener(mStatusListener)
								.setContext(mContext)
								.build();
						// A controller fetched here is stored on ctx only; the local vlink stays
						// null, so this comparison falls back to the server's stored ports.
						ctx.setVlinkController(QBW_CloudLinkInfoManager.getInstance().getVlinkInfo(vlinkConfig, ctx, true));
					}
				}
			} else {
				vlink = null;
			}
			if (vlink != null) {
				if (server.getSSL().equals("1")) {

					int eSSLPortNum = vlink.getCloudDeviceConnectionInfo().getExternalSslPort();
					if (eSSLPortNum > 0) {
						ePort = Integer.toString(eSSLPortNum);
					} else if (server.getExternalHttpsPort() > 0) {
						ePort = Integer.toString(server.getExternalHttpsPort());
					}

					int iSSLPortNum = vlink.getCloudDeviceConnectionInfo().getInternalSslPort();
					if (iSSLPortNum > 0) {
						iPort = Integer.toString(iSSLPortNum);
					} else if (server.getInternalHttpsPort() > 0) {
						iPort = Integer.toString(server.getInternalHttpsPort());
					}
				} else {

					int ePortNum = vlink.getCloudDeviceConnectionInfo().getExternalPort();
					if (ePortNum > 0) {
						ePort = Integer.toString(ePortNum);
					} else if (server.getExternalHttpPort() > 0) {
						ePort = Integer.toString(server.getExternalHttpPort());
					}
					int iPortNum = vlink.getCloudDeviceConnectionInfo().getInternalPort();
					if (iPortNum > 0) {
						iPort = Integer.toString(iPortNum);
					} else if (server.getInternalHttpPort() > 0) {
						iPort = Integer.toString(server.getInternalHttpPort());
					}
				}
			} else {

				if (server.getSSL().equals("1")) {
					if (server.getExternalHttpsPort() > 0) {
						ePort = Integer.toString(server.getExternalHttpsPort());
					}
					if (server.getInternalHttpsPort() > 0) {
						iPort = Integer.toString(server.getInternalHttpsPort());
					}

				} else {
					if (server.getExternalHttpPort() > 0) {
						ePort = Integer.toString(server.getExternalHttpPort());
					}

					if (server.getInternalHttpPort() > 0) {
						iPort = Integer.toString(server.getInternalHttpPort());
					}
				}
			}

			// A non-numeric port string throws NumberFormatException here; it is not caught in
			// this method.
			if (Integer.parseInt(iPort) <= 0) {
				iPort = server.getUserInputInternalPort();
			}

			if (Integer.parseInt(ePort) <= 0) {
				ePort = server.getUserInputExternalPort();
			}

		}

		if (!iPort.equals(ctx.getOrgInternalPort())) {
			portChanged = true;
		} else if (!ePort.equals(ctx.getOrgExternalPort())) {
			portChanged = true;
		}
		return portChanged;
	}

	/**
	 * Probes every candidate in parallel and logs in with each answering address as it arrives,
	 * returning the first session with a sid. It also returns early on a login error, redirect or
	 * certificate error. The loop stops when every probe has answered or the timeout passes,
	 * unless answered items are still queued while ctx asks to continue.
	 */
	private QCL_Session getValidSession(QCL_Server server, VlinkController1_1 inputVlink, boolean needCheckLocalIP, boolean firstLogin, QBW_CommandResultController ctx) {
		QCL_Session newSession = new QCL_Session();
		VlinkController1_1 vlink = inputVlink;
		int networkType = QCL_NetworkCheck.getConnectiveType(mContext);
		int timeout = LAN_WAIT_TIME;
		if (networkType == QCL_NetworkCheck.CONNECTIVE_TYPE_MOBILE) {
			timeout = INTERNET_WAIT_TIME;
		}

		try {
			int stepLimit;

			// An automatic TV-remote server skips probing: its host is queued directly with status
			// 80 and counted as answered, and stepLimit becomes 1.
			if ((server != null) && (server.isTVRemoteByAuto())) {
				QCL_IPInfoItem tempItem = new QCL_IPInfoItem(server.getHost(), server.getPort(), -1,
						1, 1,
						false, false);
				tempItem.setAddress(server.getHost());
				tempItem.setPort(server.getPort());
				tempItem.setFirmware(QBW_LoginHelper.NO_FIRMWARE_RETURN);
				tempItem.setUrlStatus(80);
				mLoginPriorityQueue.add(tempItem);
				hasResponseAddressCount++;
				stepLimit = 1;

			} else {
				ArrayList<QCL_IPInfoItem> addressList = new ArrayList<QCL_IPInfoItem>();
				if (buildOemType == 1) {
					addressList = getLoginList(server, vlink, needCheckLocalIP, null, ctx);
				} else {
					addressList = getLoginList(server, null, needCheckLocalIP, null, ctx);
				}


				boolean useSSL = false;
				if (server.getSSL().equals("1")) {
					useSSL = true;
				}

				// stepLimit is the number of candidates; every probe or skipped address adds one
				// to the counter.
				stepLimit = addressList.size();
				// This separate controller is handed to the probes as their second cancel signal,
				// apart from ctx.
				QBW_CommandResultController newCtx = new QBW_CommandResultController();
				putValidAddressToQueue(server, addressList, timeout, firstLogin, ctx, newCtx);

				if (buildOemType == 1) {
					if (ctx != null) {
						if (ctx.getVlinkController() != null) {
							if (vlink == null) {
								vlink = ctx.getVlinkController();
							}
						}
					}
				}

			}

			Date startTime = new Date();
			if (ctx != null) {
				if (ctx.isCancelled()) {
					ctx.setReturnNow(true);
					return newSession;
				}
			}
			if (ctx != null) {
				ctx.reset();
			}

			DebugLog.log("QBW_SessionManager. start check queue -> ");
			// With a cloud-link host name the wait grows to 120 or 360 seconds. The probes already
			// started keep the shorter timeout passed to them; only this polling loop uses the
			// longer one.
			String vlinkHostName = QCL_QNAPCommonResource.getVlinkHostName(server);
			if (vlinkHostName!= null) {
				if(!vlinkHostName.isEmpty()) {
					if (networkType == QCL_NetworkCheck.CONNECTIVE_TYPE_MOBILE) {
						timeout = INTERNET_TUTK_WAIT_TIME;
					} else {
						timeout = INTERNAL_TUTK_WAIT_TIME;
					}
				}
			}

			boolean doLogin = true;
			while (doLogin) {
				if (ctx != null) {
					if (ctx.isCancelled()) {
						ctx.setReturnNow(true);
						return newSession;
					}
				}
				if (mLoginPriorityQueue.size() > 0) {
					QCL_Session session = new QCL_Session();
					ArrayList<QCL_IPInfoItem> ipAddress = new ArrayList<QCL_IPInfoItem>();
					// check queue
					QCL_IPInfoItem item = mLoginPriorityQueue.poll();
					if (item == null) {
						continue;
					}

					// Redirect status (102 with redirect support) stores the target on ctx, sets
					// code 103 and stops with an empty session. Status 65 is skipped when the
					// certificate was already accepted, otherwise it stops with 41. Status 71 is
					// skipped.
					if (needRedirect(item.getUrlStatus())) {
						ctx.setErrorCode(103);
						DebugLog.log("0824 Redirect!! :" + item.getAddress());
						ctx.setReturnNow(true);
						ctx.setRedirectIpAddress(item.getRedirectIpAddress());
						ctx.setRedirectPort(item.getRedirectPort());
						return session;
					} else if (item.getUrlStatus() == 65) {
						if (server.isSslCertificatePass()) {
							continue;
						} else {
							ctx.setErrorCode(41);
							DebugLog.log("0824  CERTIFICATE!! :" + item.getAddress());
							ctx.setReturnNow(true);
							return session;
						}
					} else if (item.getUrlStatus() == 71) {
						continue;
					}

					ipAddress.add(item);
					if (buildOemType == 1) {
						if (ctx.getVlinkController() != null) {
							if (vlink == null) {
								vlink = ctx.getVlinkController();
							}
						}
					}
					DebugLog.log("0824 ****************");
					DebugLog.log("0824 QBW_SessionManager. login start by : " + item.getAddress());
					if (buildOemType == 1) {
						QBW_AuthInfo authInfo = new QBW_AuthInfo.Builder(mContext)
								.setServer(server)
								.setIPInfoList(ipAddress)
								.setLoginStatusListener(mStatusListener)
								.setVlinkController(vlink)
								.setCheckUrl(false)
								.build();

						// Each login gets a one-item list, so failing addresses are tried one at a
						// time in the order they answered.
						session = mAuthAPI.login(authInfo, ctx);
					} else {
						QBW_AuthInfo authInfo = new QBW_AuthInfo.Builder(mContext)
								.setServer(server)
								.setIPInfoList(ipAddress)
								.setLoginStatusListener(mStatusListener)
								.setVlinkController(null)
								.setCheckUrl(false)
								.build();
						session = mAuthAPI.login(authInfo, ctx);
					}

					DebugLog.log("0824 QBW_SessionManager.login end by : " + item.getAddress());
					DebugLog.log("0824 ****************");
					if (ctx != null) {
						if (ctx.isCancelled()) {
							ctx.setReturnNow(true);
							return session;
						}
					}

					// A listed login error or code 144 stops the loop and returns; a session
					// without a sid and without such a code lets the loop try the next queued
					// address.
					if(session != null && (checkLoginError(ctx.getErrorCode() )
							|| ctx.getErrorCode() == 144)) {
						DebugLog.log("0824 QBW_SessionManager.login false get error code return, errorCode:"+ctx.getErrorCode());
						ctx.setReturnNow(true);
						return session;
					}else if(session != null && session.getSid().length() > 0) {
						return session;
					}
				}

				// Worked timing: LAN timeout 6 gives a 6001 ms limit. The loop continues while
				// under that limit with the counter at most stepLimit, or while ctx wants to
				// continue and items remain queued.
				int timeProcess = (int) (new Date().getTime() - startTime.getTime());
				int processTimeWaitCount = (timeout * 1000) + 1;
				if ((ctx.isContinueLogin() && mLoginPriorityQueue.size() > 0)
						|| (timeProcess < processTimeWaitCount && hasResponseAddressCount <= stepLimit)) {
					// Once all probes answered, the counter is pushed one past stepLimit so the
					// loop drains the queue one more time and then ends. Example: stepLimit 3 and
					// count 3 make 4, so after that pass 4 > 3 stops the loop.
					if (hasResponseAddressCount == stepLimit) {
						hasResponseAddressCount++;
					}
					if (mLoginPriorityQueue.size() == 0) {
						// Waits 50 ms between empty polls and shows a preparing message through
						// the listener.
						SystemClock.sleep(50);
						if (mStatusListener != null) {
							mStatusListener.notifyConnectionTypeChange(mContext.getString(R.string.preparing));
						}
					}
					continue;
				}
				DebugLog.log("0824 timeput : processTime> " + processTimeWaitCount);
				DebugLog.log("0824 timeput : processTimeWaitCount> " + processTimeWaitCount);
				doLogin = false;
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}
		// Reached on timeout, after every answered address failed, or on an exception; the session
		// is empty.
		return newSession;
	}

	/**
	 * Starts one probe thread per usable address. Empty addresses are counted as answered at once.
	 * With buildOemType 1, type 3 items on auto port and type 4 items are collected for the
	 * tunnel. The first such item starts a worker that fetches the controller, refreshes LAN IPs,
	 * maps the tunnel port and then queues or probes every collected item.
	 */
	private void putValidAddressToQueue(final QCL_Server server, ArrayList<QCL_IPInfoItem> addressList, final int timeout, boolean firstLogin, final QBW_CommandResultController ctx, final QBW_CommandResultController ctxForCancel) {
		if (server == null) {
			return;
		}
		try {
			boolean useSSL = false;
			if (server.getSSL().equals("1")) {
				useSSL = true;
			}

			// Reset per call so tunnel items from an earlier login are not handled again.
			mNeedVlinkItem.clear();
			DebugLog.log("0824 QBW_SessionManager. start ping----->  address count: " + addressList.size());
			for (int i = 0; i < addressList.size(); i++) {
				final int index = i;
				final QCL_IPInfoItem itemTemp = addressList.get(i);
				if (itemTemp != null && (!itemTemp.getAddress().isEmpty())) {
					DebugLog.log("0824 putValidAddressToQueue. index  : " + index + " , address : " + itemTemp.getAddress());
					if (buildOemType == 1) {
						if (((itemTemp.getConnectIPType() == 3) && (server.isUseAutoPort()))
								|| (itemTemp.getConnectIPType() == 4)) {
							mNeedVlinkItem.add(itemTemp);
							if (mNeedVlinkItem.size() == 1) {
								// one thread prepares the tunnel for every item that needs vlink
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											QBW_CommandResultController ctxTemp = new QBW_CommandResultController();

											DebugLog.log("0824 putValidAddressToQueue. TUTK >new VlinkController");

											// ctx's controller is reused when it has a vlink id.
											// Otherwise one is fetched with a throwaway
											// controller, and the one left on that controller, if
											// any, wins.
											if (ctx.getVlinkController() != null &&
													ctx.getVlinkController().getCloudDeviceConnectionInfo() != null &&
													ctx.getVlinkController().getCloudDeviceConnectionInfo().getVlinkId().length() > 0) {
												DebugLog.log("0824 putValidAddressToQueue. ctx.getVlinkController() != null  1");
											} else {
												ctx.setVlinkController(QBW_CloudLinkInfoManager.getInstance().getVlinkInfo(new QBW_VlinkInfoConfiguration.Builder()
														.setServer(server)
														.setLoginStatusListener(mStatusListener)
														.setContext(mContext)
														.build(), ctxTemp, true));
												if (ctx.getVlinkController() == null)
													DebugLog.log("0824 putValidAddressToQueue. TUTK >ctx.getVlinkController() == null?????");
												if (ctxTemp.getVlinkController() != null) {
													DebugLog.log("0824 putValidAddressToQueue. TUTK >ctxTemp.getVlinkController() != null");
													ctx.setVlinkController(ctxTemp.getVlinkController());
												}
											}

											// Both cancel signals are checked between each slow
											// step of the worker, so a finished login stops
											// further tunnel work.
											if (ctx != null) {
												if (ctx.isCancelled() || ctx.isReturnNow()) {
													ctx.setReturnNow(true);
													return;
												}
											}
											if (ctxForCancel != null) {
												if (ctxForCancel.isCancelled()) {
													return;
												}
											}

											boolean noVlinkId;
											VlinkController1_1 vlinkController = ctx.getVlinkController();
											if (vlinkController != null) {
												String vlinkHostName = QCL_QNAPCommonResource.getVlinkHostName(server);
												HashMap<String, String> localIpHashMap = new HashMap<String, String>();
												if (vlinkHostName != null && vlinkHostName.length() > 0) {
													boolean localIPchanged = false;
													// The cloud's LAN IPs are numbered "0", "1" and so
													// on. If any is missing from the server's local IPs,
													// the server's list is replaced and new IPs are
													// flagged. Example: the cloud reports A and B while
													// the server knows only A, so the list becomes A and
													// B.
													ArrayList<String> localIpList = vlinkController.getCloudDeviceConnectionInfo().getLanIpV4List();
													if (localIpList != null) {
														if (localIpList.size() > 0) {
															for (int j = 0; j < localIpList.size(); j++) {
																localIpHashMap.put(String.valueOf(j), localIpList.get(j));
															}
														}
													}

													if (localIpHashMap.size() > 0) {
														for (Map.Entry<String, String> entry : localIpHashMap.entrySet()) {

															boolean ipfound = false;
															for (Map.Entry<String, String> entryServer : server.getLocalIP().entrySet()) {
																if (entryServer.getValue().equals(entry.getValue())) {
																	ipfound = true;
																	break;
																}
															}
															if (!ipfound) {
																localIPchanged = true;
																break;
															}

														}
													}

													if (localIPchanged) {
														server.setLocalIP(localIpHashMap);
														ctx.setGetNewIPs(true);
														DebugLog.log("0824 putValidAddressToQueue. TUTK > ~~~~~ new ip get!!!!!");
													}

													if (ctx != null) {
														if (ctx.isCancelled() || ctx.isReturnNow()) {
															ctx.setReturnNow(true);
															return;
														}
													}
													if (ctxForCancel != null) {
														if (ctxForCancel.isCancelled()) {
															return;
														}
													}

													server.setDeviceId(vlinkController.getSearchDeviceId());
													DebugLog.log("0824 putValidAddressToQueue. TUTK  get mapped port!!!!");
													// The item's own port is the remote port to map; a
													// non-numeric port throws, and the catch below
													// counts one answer.
													int tmpPort = Integer.parseInt(itemTemp.getPort());
													if (vlinkController.getCloudDeviceConnectionInfo().getVlinkId().length() <= 0) {
														noVlinkId = true;
													} else {
														TutkTunnelWrapper
																.acquireSingletonObject()
																.reconnect(vlinkController.getCloudDeviceConnectionInfo().getVlinkId());
														TutkTunnelWrapper.releaseSingletonObject();
														int mappedLocalPort = TutkTunnelWrapper
																.acquireSingletonObject()
																.add(vlinkController.getCloudDeviceConnectionInfo().getVlinkId(), tmpPort, server, mContext);
														DebugLog.log("0824 putValidAddressToQueue.mappedLocalPort >" + mappedLocalPort);
														TutkTunnelWrapper.releaseSingletonObject();
														if (mappedLocalPort > 0 && server != null) {
															server.setVlinkId(vlinkController.getCloudDeviceConnectionInfo().getVlinkId());
															server.setMappedLocalPort(mappedLocalPort);
														}
														noVlinkId = false;
													}
												} else {
													// With a controller but no cloud-link host name, the
													// placeholder is still treated as having a vlink id.
													noVlinkId = false;
												}
											} else {
												noVlinkId = true;
											}

											if (ctx != null) {
												if (ctx.isCancelled() || ctx.isReturnNow()) {
													ctx.setReturnNow(true);
													return;
												}
											}
											if (ctxForCancel != null) {
												if (ctxForCancel.isCancelled()) {
													return;
												}
											}

											DebugLog.log("0824 putValidAddressToQueue. TUTK  prepare ready!!!!!");
											DebugLog.log("0824 putValidAddressToQueue. mNeedVlinkItem.size() :" + mNeedVlinkItem.size());
											for (int j = 0; j < mNeedVlinkItem.size(); j++) {
												final QCL_IPInfoItem ipItem = mNeedVlinkItem.get(j);
												if ((ipItem == null) || (ipItem.getAddress() == null)) {
													continue;
												} else if (ipItem.getAddress().isEmpty()) {
													continue;
												}

												// The placeholder with no vlink id counts as
												// answered without being queued. When the
												// certificate was already accepted, it is queued
												// directly with the mapped local port and status 80,
												// skipping the probe.
												if (ipItem.getAddress().equalsIgnoreCase("myQNAPcloud Link") && noVlinkId) {
													hasResponseAddressCount++;
												} else if (ipItem.getAddress().equalsIgnoreCase("myQNAPcloud Link") && server.isSslCertificatePass()) {
													ipItem.setPort(Integer.toString(server.getMappedLocalPort()));
													ipItem.setFirmware(QBW_LoginHelper.NO_FIRMWARE_RETURN);
													ipItem.setUrlStatus(80);
													mLoginPriorityQueue.add(ipItem);
													hasResponseAddressCount++;
												} else {
													new Thread(new Runnable() {
														@Override
														public void run() {
															int quickTimeout = timeout;
															// The placeholder is probed on the mapped local
															// port, when one exists, with the long tunnel
															// timeout.
															if (ipItem.getAddress().equalsIgnoreCase("myQNAPcloud Link")) {
																if (server != null && server.getMappedLocalPort() != -1) {
																	ipItem.setPort(Integer.toString(server.getMappedLocalPort()));
																}
																quickTimeout = INTERNAL_TUTK_WAIT_TIME;
															} else if (ctx.getVlinkController() != null
																	&& ctx.getVlinkController().getCloudDeviceConnectionInfo() != null) {
																String portStr = "";
																if (server.getSSL().equals("1")) {
																	int eSSLPortNum = ctx.getVlinkController().getCloudDeviceConnectionInfo().getExternalSslPort();
																	if (eSSLPortNum > 0) {
																		portStr = Integer.toString(eSSLPortNum);
																	}
																} else {
																	int ePortNum = ctx.getVlinkController().getCloudDeviceConnectionInfo().getExternalPort();
																	if (ePortNum > 0) {
																		portStr = Integer.toString(ePortNum);
																	}
																}
																if (!portStr.isEmpty()) {
																	itemTemp.setPort(portStr);
																}
															}
															DebugLog.log("0824 putValidAddressToQueue. new thread >>>+" + ipItem.getAddress() + ",port:" + ipItem.getPort());
															quickLogin(server, quickTimeout, ipItem, ctx, ctxForCancel);
														}
													}).start();
												}
											}
										} catch (Exception e) {
											// Any failure in the worker counts as one answer;
											// collected items not yet handled add nothing.
											hasResponseAddressCount++;
											DebugLog.log(e);
										}
									}

								}).start();
							}
						} else {
							// Addresses that need no tunnel are probed each on its own thread with
							// the normal timeout.
							new Thread(new Runnable() {
								@Override
								public void run() {
									quickLogin(server, timeout, itemTemp, ctx, ctxForCancel);
								}
							}).start();
						}
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								quickLogin(server, timeout, itemTemp, ctx, ctxForCancel);
							}
						}).start();
					}
				} else {
					// Null or empty addresses count as answered at once so the counter can still
					// reach stepLimit.
					hasResponseAddressCount++;
				}
			}
		}catch(Exception e){
			DebugLog.log(e);
		}
	}


	/**
	 * Probes one address with a temporary controller so that probe errors do not overwrite ctx.
	 * The response counter goes up once the item is queued, so the wait loop never sees the count
	 * before the item.
	 */
	private void quickLogin(QCL_Server server, int timeout, QCL_IPInfoItem item, QBW_CommandResultController ctx, QBW_CommandResultController ctxForCancel) {
		// A ctx that is cancelled or already returning marks return-now and skips the probe
		// without counting an answer.
		try {
			QBW_CommandResultController ctxTemp = new QBW_CommandResultController();
			if (ctx != null) {
				if (ctx.isCancelled() || ctx.isReturnNow()) {
					ctx.setReturnNow(true);
					return;
				}
			}
			if (ctxForCancel != null) {
				if (ctxForCancel.isCancelled()) {
					return;
				}
			}
			DebugLog.log("0824 start ping . itemTemp.getAddress() :" + item.getAddress() + ",port : " + item.getPort());
			QBW_QuickLoginInfo qBWQuickLoginInfo = new QBW_QuickLoginInfo();
			// The probe reports firmware and identity checks; its status code lands on ctxTemp and
			// is copied to the item as its URL status.
			qBWQuickLoginInfo = QBW_LoginHelper.checkUrlsIsExist(mContext, item, server, timeout, ctxTemp);

			String nasfirmware = "";
            int checkCuidStatus = 0;
            String cuid = "";
			if (qBWQuickLoginInfo != null) {
				nasfirmware = qBWQuickLoginInfo.getNasFirmware();
                checkCuidStatus = qBWQuickLoginInfo.getCheckCuidStatus();
			}
			// A non-empty firmware string means the address answered. The marker for no firmware
			// is not stored on the item, but the item is still queued.
			if ((nasfirmware != null) && (!nasfirmware.isEmpty())) {
				DebugLog.log("0824 ping success >>>>>>>>> " + hasResponseAddressCount + ",IP:" + item.getAddress() +
						",firmware :" + nasfirmware);

				item.setUrlStatus(ctxTemp.getErrorCode());

				if (!QBW_LoginHelper.NO_FIRMWARE_RETURN.equals(nasfirmware)) {
					item.setFirmware(nasfirmware);
				}

                item.setCheckCuidStatus(checkCuidStatus);
                if (qBWQuickLoginInfo != null) {
                    cuid = qBWQuickLoginInfo.getCuid();
                }
                item.setCuid(cuid);

                mLoginPriorityQueue.add(item);
			} else {
				// A redirect answer is queued with its target so the polling loop can hand it to
				// ctx; other failures are counted but not queued.
				if (needRedirect(ctxTemp.getErrorCode())) {
					DebugLog.log("0824 ping fail set error redirect code ->>>>>>>>>> " + hasResponseAddressCount + ", IP: " + item.getAddress());

					item.setUrlStatus(ctxTemp.getErrorCode());
                    checkCuidStatus = 0;
                    cuid = "";
                    String redirectIp = "";
                    String redirectPort = "";
                    if (qBWQuickLoginInfo != null) {
                        checkCuidStatus = qBWQuickLoginInfo.getCheckCuidStatus();
                        cuid = qBWQuickLoginInfo.getCuid();
                        redirectIp = qBWQuickLoginInfo.getRedirectIpAddress();
                        redirectPort = qBWQuickLoginInfo.getRedirectPort();
                    }
                    item.setCheckCuidStatus(checkCuidStatus);
                    item.setCuid(cuid);

                    item.setRedirectIpAddress(redirectIp);
                    item.setRedirectPort(redirectPort);

                    mLoginPriorityQueue.add(item);
                }
                if (ctxTemp.getErrorCode() == 65) {
                    DebugLog.log("0824  ping fail set error CERTIFICATE code ->>>>>>>>>> " + hasResponseAddressCount + ",IP:" + item.getAddress());

                    item.setUrlStatus(ctxTemp.getErrorCode());
                    checkCuidStatus = 0;
                    cuid = "";
                    if (qBWQuickLoginInfo != null) {
                        checkCuidStatus = qBWQuickLoginInfo.getCheckCuidStatus();
                        cuid = qBWQuickLoginInfo.getCuid();
                    }
                    item.setCheckCuidStatus(checkCuidStatus);
                    item.setCuid(cuid);

                    mLoginPriorityQueue.add(item);
                }

                DebugLog.log("0824  ping fail ->>>>>>>>>> " + hasResponseAddressCount + ",IP:" + item.getAddress());
            }
			// The counter rises after the item is queued, so the loop never sees all answers
			// before the last item is available.
			hasResponseAddressCount++;

		} catch (Exception e) {
			hasResponseAddressCount++;
			DebugLog.log(e);
		}
	}

    /**
     * Case-insensitive match on both address and port. Any null argument, such as when no redirect
     * is known, gives false, so every item is kept.
     */
    private boolean isDuplicateIpPort(String ip1, String port1, String ip2, String port2) {
        if (ip1 == null || port1 == null || ip2 == null || port2 == null) {
            return false;
        }
        if (ip1.equalsIgnoreCase(ip2) && port1.equalsIgnoreCase(port2)) {
            return true;
        }
        return false;
    }

	/**
	 * Builds the ordered candidate list and records the chosen internal and external ports on ctx.
	 * An assigned type 8 item becomes a single LAN item. Any other assigned item is returned alone
	 * with its port filled, after a known redirect. Without one the order is redirect, cloud LAN
	 * IPs, server local IPs, host name, cloud name, DDNS, tunnel placeholder and external IP,
	 * skipping repeated addresses.
	 */
	private ArrayList<QCL_IPInfoItem> getLoginList(QCL_Server server, VlinkController1_1 inputVlink, boolean checkRemote, QCL_IPInfoItem assignIp, QBW_CommandResultController ctx) {
		ArrayList<QCL_IPInfoItem> resultList = new ArrayList<QCL_IPInfoItem>();
		if ((assignIp != null) && assignIp.getConnectIPType() == 8) {
			QCL_IPInfoItem address = new QCL_IPInfoItem(assignIp.getAddress(), assignIp.getPort(), -1,
					1, 1, true, false);
			resultList.add(address);
			return resultList;
		}
		String fullHostName = QCL_QNAPCommonResource.getFullHostName(server);
		resultList.clear();

		VlinkController1_1 vlink = inputVlink;

		String iPort = server.getPort();
		String ePort = server.getPort();

		// Port choice matches checkPortChange: cloud-reported ports first, then the server's
		// stored HTTP or HTTPS ports, then the server port, with zero or less falling back to the
		// user inputs.
		if (!server.isUseAutoPort()) {
			iPort = server.getUserInputInternalPort();
			ePort = server.getUserInputExternalPort();
		} else {
			if (vlink == null) {
				if (ctx.getVlinkController() != null) {
					vlink = ctx.getVlinkController();
				}
			}
			if (vlink != null) {
				if (server.getSSL().equals("1")) {

					int ePortNum = vlink.getCloudDeviceConnectionInfo().getExternalSslPort();
					if (ePortNum > 0) {
						ePort = Integer.toString(ePortNum);
					} else if (server.getExternalHttpsPort() > 0) {
						ePort = Integer.toString(server.getExternalHttpsPort());
					}
					int iPortNum = vlink.getCloudDeviceConnectionInfo().getInternalSslPort();
					if (iPortNum > 0) {
						iPort = Integer.toString(iPortNum);
					} else if (server.getInternalHttpsPort() > 0) {
						iPort = Integer.toString(server.getInternalHttpsPort());
					}
				} else {
					int ePortNum = vlink.getCloudDeviceConnectionInfo().getExternalPort();
					if (ePortNum > 0) {
						ePort = Integer.toString(ePortNum);
					} else if (server.getExternalHttpPort() > 0) {
						ePort = Integer.toString(server.getExternalHttpPort());
					}
					int iPortNum = vlink.getCloudDeviceConnectionInfo().getInternalPort();
					if (iPortNum > 0) {
						iPort = Integer.toString(iPortNum);
					} else if (server.getInternalHttpPort() > 0) {
						iPort = Integer.toString(server.getInternalHttpPort());
					}
				}
			} else {
				if (server.getSSL().equals("1")) {
					if (server.getExternalHttpsPort() > 0) {
						ePort = Integer.toString(server.getExternalHttpsPort());
					}
					if (server.getInternalHttpsPort() > 0) {
						iPort = Integer.toString(server.getInternalHttpsPort());
					}
				} else {
					if (server.getExternalHttpPort() > 0) {
						ePort = Integer.toString(server.getExternalHttpPort());
					}

					if (server.getInternalHttpPort() > 0) {
						iPort = Integer.toString(server.getInternalHttpPort());
					}
				}
			}

			if (Integer.parseInt(iPort) <= 0) {
				iPort = server.getUserInputInternalPort();
			}

			if (Integer.parseInt(ePort) <= 0) {
				ePort = server.getUserInputExternalPort();
			}
		}
        // Saved so checkPortChange can later tell whether the ports changed since this list was
        // built.
        ctx.setOrgInternalPort(iPort);
        ctx.setOrgExternalPort(ePort);

		String vlinkHostName = QCL_QNAPCommonResource.getVlinkHostName(server);
		if (vlinkHostName != null) {
			if (!vlinkHostName.isEmpty()) {
				DebugLog.log("0706 ##########get vlinkHostName -> " + vlinkHostName);
			}
		}

		int duplicateHostType = server.getDuplicateHostInfoType();
		boolean useSSL = false;
		if (server.getSSL().equals("1")) {
			useSSL = true;
		}
		ArrayList<QCL_IPInfoItem> priorityAddressQueue = new ArrayList<QCL_IPInfoItem>();
		ArrayList<QCL_IPInfoItem> addressList = new ArrayList<QCL_IPInfoItem>();
        HashMap<String, String> hostLanHashMap = new HashMap<String, String>();
		HashMap<String, String> corrLocalIpHashMap = new HashMap<String, String>();
        if (assignIp != null) {
            // get redirect IP
            String redirectIp = null;
            String redirectPort = null;
            if (ctx != null && ctx.getRedirectIpAddress() != null && !ctx.getRedirectIpAddress().isEmpty()
                    && ctx.getRedirectPort() != null && !ctx.getRedirectPort().isEmpty()) {
                redirectIp = ctx.getRedirectIpAddress();
                redirectPort = ctx.getRedirectPort();
                addressList.add(new QCL_IPInfoItem(redirectIp, redirectPort, -1,
                        1, 1, true, false));
            }

            // With manual ports and the host itself assigned, it is tried twice, on the user's
            // internal and then external port.
            if (!server.isUseAutoPort()) {
                if (fullHostName.equals(assignIp.getAddress())) {
                    QCL_IPInfoItem item = new QCL_IPInfoItem(assignIp);
                    item.setPort(server.getUserInputInternalPort());
                    if (!isDuplicateIpPort(redirectIp, redirectPort, item.getAddress(), item.getPort())) {
                        addressList.add(item);
                    }

                    item = new QCL_IPInfoItem(assignIp);
                    item.setPort(server.getUserInputExternalPort());
                    if (!isDuplicateIpPort(redirectIp, redirectPort, item.getAddress(), item.getPort())) {
                        addressList.add(item);
                    }

                } else {
                    if (assignIp.getPorttype() == 1) {
                        assignIp.setPort(server.getUserInputInternalPort());
                    } else {
                        assignIp.setPort(server.getUserInputExternalPort());
                    }
                    if (!isDuplicateIpPort(redirectIp, redirectPort, assignIp.getAddress(), assignIp.getPort())) {
                        addressList.add(assignIp);
                    }
                }
            } else {
                // With auto port, a LAN-looking address gets the internal port and any other the
                // external port.
                if (QCL_QNAPCommonResource.checkIsLanIP(assignIp.getAddress())) {
                    assignIp.setPort(iPort);
                } else {
                    assignIp.setPort(ePort);
                }
                if (!isDuplicateIpPort(redirectIp, redirectPort, assignIp.getAddress(), assignIp.getPort())) {
                    addressList.add(assignIp);
                }
            }
            return addressList;
        }
		// When the cloud controller and host name exist, its LAN IPs replace the server's local
		// IPs (an empty map if none are reported) and its first WAN IP becomes the external IP.
		if (vlink != null && (vlinkHostName != null && vlinkHostName.length() > 0)) {
			DebugLog.log("getConnectList -> setLocalIP????  should not be happen?!!");
			ArrayList<String> newLoacalIP = vlink.getCloudDeviceConnectionInfo().getLanIpV4List();
			if (newLoacalIP != null) {
				if (newLoacalIP.size() > 0) {
					for (int j = 0; j < newLoacalIP.size(); j++) {
						corrLocalIpHashMap.put(String.valueOf(j), newLoacalIP.get(j));
					}
				}
			}
			server.setLocalIP(corrLocalIpHashMap);
			ArrayList<String> wANList = vlink.getCloudDeviceConnectionInfo().getWanIpV4List();
			if (wANList != null) {
				if (wANList.size() > 0) {
					server.setExternalIP(wANList.get(0));
				}
			}
		}

		if(ctx != null) {
            if (ctx.getRedirectIpAddress() != null
                    && !ctx.getRedirectIpAddress().isEmpty()
                    && ctx.getRedirectPort() != null
                    && !ctx.getRedirectPort().isEmpty()) {
                priorityAddressQueue.add(new QCL_IPInfoItem(ctx.getRedirectIpAddress(), ctx.getRedirectPort(), -1,
                        1, 1, true, false));
                // Each added LAN value is recorded so the later local IP lists do not add it
                // twice.
                hostLanHashMap.put(ctx.getRedirectIpAddress(), ctx.getRedirectIpAddress());
            }
        }

        if (corrLocalIpHashMap.size() > 0) {
            for (Map.Entry<String, String> entry : corrLocalIpHashMap.entrySet()) {
                if (!hostLanHashMap.containsValue(entry.getValue())) {
                    if (!server.isUseAutoPort()) {
                        priorityAddressQueue.add(QCL_LoginUtil.getConnetItem(server, fullHostName, entry.getValue(), false, 1, true));
                    } else {
                        priorityAddressQueue.add(new QCL_IPInfoItem(entry.getValue(), iPort, -1, 1, 1, false, false));
                    }
                    hostLanHashMap.put(entry.getValue(), entry.getValue());
                }
            }
        }
        if (server.getLocalIP().size() > 0) {
            for (Map.Entry<String, String> entry : server.getLocalIP().entrySet()) {
                if (!hostLanHashMap.containsValue(entry.getValue())) {
                    if (!server.isUseAutoPort()) {
                        priorityAddressQueue.add(QCL_LoginUtil.getConnetItem(server, fullHostName, entry.getValue(), false, 1, true));
                    } else {
                        priorityAddressQueue.add(new QCL_IPInfoItem(entry.getValue(), iPort, -1, 1, 1, false, false));
                    }
                    hostLanHashMap.put(entry.getValue(), entry.getValue());
                }
            }
        }
        // The host name is added unless a LAN item already has that address. With duplicate type 0
        // it is classified by form: cloud name 3, LAN IP 1, DDNS 7, anything else 2. Types 1 use
        // the internal port. Example: a host that looks like a LAN IP becomes type 1 on iPort.
        if (!checkConflict(priorityAddressQueue, fullHostName)) {
            int connectIPType = duplicateHostType;
            boolean isLanPort = false;

			if (duplicateHostType == 1) {
				isLanPort = true;
			}

			if (duplicateHostType == 0) {
				if (QCL_QNAPCommonResource.checkHasQNAPcloudName(fullHostName)) {
					isLanPort = false;
					connectIPType = 3;
				} else if (QCL_QNAPCommonResource.checkIsLanIP(fullHostName)) {
				 	isLanPort = true;
					connectIPType = 1;
				} else if (QCL_QNAPCommonResource.checkIsDDNS(fullHostName)) {
					isLanPort = false;
					connectIPType = 7;
				} else {
					isLanPort = false;
					connectIPType = 2;
				}
			}

			// For a local-only check, a non-LAN host ends the list before it is added, leaving
			// only the redirect and LAN addresses.
			if(checkRemote) {
				if (connectIPType != 1){
					resultList.clear();
					return priorityAddressQueue;
				}
			}
			// With manual ports the host is added twice, once from QCL_LoginUtil.getConnetItem and
			// once as a copy on the user's external port with port type 2.
			if (!server.isUseAutoPort()) {
				QCL_IPInfoItem hostLocalDomainItem = QCL_LoginUtil.getConnetItem(server, fullHostName,
						fullHostName, false, connectIPType, isLanPort);
				priorityAddressQueue.add(hostLocalDomainItem);

				QCL_IPInfoItem hostDomainItem = new QCL_IPInfoItem(hostLocalDomainItem);
				hostDomainItem.setPort(server.getUserInputExternalPort());
                hostDomainItem.setPorttype(2);

                priorityAddressQueue.add(hostDomainItem);

			} else {
				priorityAddressQueue.add(new QCL_IPInfoItem(fullHostName, (isLanPort ? iPort : ePort), -1,
						connectIPType, (isLanPort ? 1 : 2), false, false));
			}
		}

	// A local-only check stops here, before cloud name, DDNS, tunnel and external IP.
	if(checkRemote) {
		resultList.clear();
		return priorityAddressQueue;
	}

	if (!server.getMycloudnas().isEmpty()) {
		if (!checkConflict(priorityAddressQueue, server.getMycloudnas())) {
			if (!server.isUseAutoPort()) {
				if (useSSL) {
					priorityAddressQueue.add(QCL_LoginUtil.getConnetItem(server, fullHostName,
							server.getMycloudnas(), false, 3, false));
				} else {
					priorityAddressQueue.add(QCL_LoginUtil.getConnetItem(server, fullHostName,
							server.getMycloudnas(), false, 3, false));
				}
			} else {
				priorityAddressQueue.add(new QCL_IPInfoItem(server.getMycloudnas(), ePort, -1,
						3, 2, false, false));
			}
		}
	}

	if (!server.getDDNS().isEmpty()) {
		if (!checkConflict(priorityAddressQueue, server.getDDNS())) {
			if (!server.isUseAutoPort()) {
				if (useSSL) {
					priorityAddressQueue.add(QCL_LoginUtil.getConnetItem(server, fullHostName,
							server.getDDNS(), false, 7, false));
				} else {
					priorityAddressQueue.add(QCL_LoginUtil.getConnetItem(server, fullHostName,
							server.getDDNS(), false, 7, false));

				}
			} else {
				priorityAddressQueue.add(new QCL_IPInfoItem(server.getDDNS(), ePort, -1,
						7, 2, false, false));
			}
		}
	}

	// The placeholder carries the internal port; the tunnel path later swaps in the mapped local
	// port before any login through it.
	if(!server.isQGenie()) {
		if (!vlinkHostName.isEmpty()) {
			priorityAddressQueue.add(new QCL_IPInfoItem("myQNAPcloud Link", iPort, -1,
					4, 3, false, false));

		}
	}

	if (!server.getExternalIP().isEmpty()) {
		if (!checkConflict(priorityAddressQueue, server.getExternalIP())) {
			if (!server.isUseAutoPort()) {
				if (useSSL) {
					priorityAddressQueue.add(QCL_LoginUtil.getConnetItem(server, fullHostName,
							server.getExternalIP(), false, 2, false));
				} else {
					priorityAddressQueue.add(QCL_LoginUtil.getConnetItem(server, fullHostName,
							server.getExternalIP(), false, 2, false));
				}
			} else {
				priorityAddressQueue.add(new QCL_IPInfoItem(server.getExternalIP(), ePort, -1,
						2, 2, false, false));
			}
		}
	}
	resultList.clear();
	return priorityAddressQueue;

	}

	/**
	 * Exact, case-sensitive match on the address only; ports are not compared.
	 */
	private boolean checkConflict(ArrayList<QCL_IPInfoItem> list, String newValue) {
		for (QCL_IPInfoItem item : list) {
			if (item.getAddress().equals(newValue)) {
				return true;
			}
		}
		return false;
	}

	public void setLoginStatusListener(QBW_LoginStatusListener listener) {
		this.mStatusListener = listener;
	}

	/**
	 * Setting this true makes the next reuse check call verify even inside the 180-second window.
	 */
	public boolean getForceSessionVerify() {
		return mForceSessionVerify;
	}

	public void setForceSessionVerify(boolean newValue) {
			mForceSessionVerify = newValue;
	}

	public static int getBuildOemType() {
		return buildOemType;
	}

	/**
	 * Static setting read by every login method; changing it affects all later logins.
	 */
	public static void setBuildOemType(int buildOemType) {
		QBW_SessionManager.buildOemType = buildOemType;
	}

	/**
	 * Writes the manager-wide one-shot flag read in acquireSession.
	 */
	public void setForceLogin(boolean forceLogin) {
		mForceLogin = forceLogin;
	}

	/**
	 * Example: unique ID "abc" with station type 2 gives "abc2"; a negative type gives "abc". A
	 * null server or empty ID gives the empty string, so all such servers share one entry.
	 */
	private String getSessiomMapKey(QCL_Server server) {

		if (server == null || server.getUniqueID().isEmpty()) {
			return "";
		}
		if (server.getStationType() >= 0) {
			return server.getUniqueID() + Integer.toString(server.getStationType());
		} else {
			return server.getUniqueID();
		}

	}
	/**
	 * Status 102 counts as a redirect only when the configuration supports redirects; without a
	 * configuration nothing does.
	 */
	private boolean needRedirect(int errorCode) {
		if (mConfiguration != null) {
			if (mConfiguration.isSupportRedirect() && errorCode == 102) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rewrites two codes to 2: 41 when the server's certificate was already accepted, and 103 when
	 * redirects are not supported. Every other code passes through.
	 */
	private int convertSpecialErrorCode(QCL_Server server, int errorCode) {
		if (server != null) {
			if (server.isSslCertificatePass() && errorCode == 41) {
				return 2;
			}
		}
		if (mConfiguration != null) {
			if (!mConfiguration.isSupportRedirect() && errorCode == 103) {
				return 2;
			}
		}
		return errorCode;
	}

	/**
	 * A session whose host contains the loopback address went through the tunnel, so the client's
	 * public IP from the cloud becomes its forwarded IP. If that IP is empty the field is left as
	 * it was. Any other session gets an empty forwarded IP, and exceptions are only printed.
	 */
	private void fillXForwardIpFromCloud(QCL_Session session, VlinkController1_1 connectVlinkController) {
		try {
			if (session.getServerHost().toLowerCase().contains("127.0.0.1")
					&& connectVlinkController != null
					&& connectVlinkController.getCloudDeviceConnectionInfo() != null) {
				String clientPublicIp = connectVlinkController.getCloudDeviceConnectionInfo().getClientPublicIp();
				if (!clientPublicIp.isEmpty()) {
					session.setXForwardIp(clientPublicIp);
				}
			} else {
				session.setXForwardIp("");
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Codes 103 and 41 end a login attempt alongside the login errors below.
	 */
	private boolean checkHttpRequestError(int errorCode) {
		if (errorCode == 103 ||
				errorCode == 41)
		return true;
		return false;
	}

	/**
	 * Membership in this fixed set of codes ends a login attempt at once instead of trying further
	 * addresses.
	 */
	private boolean checkLoginError(int errorCode) {
		if (errorCode == 15 ||
				errorCode == 14 ||
				errorCode == 3 ||
				errorCode == 23 ||
				errorCode == 24 ||
				errorCode == 20 ||
				errorCode == 21 ||
				errorCode == 37 ||
				errorCode == 98 ||
				errorCode == 32 ||
				errorCode == 33 ||
				errorCode == 35 ||
				errorCode == 87 ||
				errorCode == 17 ||
				errorCode == 18 ||
				errorCode == 36 ||
				errorCode == 97 ||
				errorCode == 25 ||
				errorCode == 40 ||
				errorCode == 56 ||
				errorCode == 57 ||
				errorCode == 84 ||
				errorCode == 85 ||
				errorCode == 43 ||
				errorCode == 88 ||
				errorCode == 72 ||
				errorCode == 73 ||
				errorCode == 83 ||
				errorCode == 82 ||
				errorCode == 81 ||
				errorCode == 89 ||
				errorCode == 51 ||
				errorCode == 101 ||
				errorCode == 100 ||
				errorCode == 99 ||
				errorCode == 49 ||
				errorCode == 86 ||
				errorCode == 137
				)
			return true;
		return false;
	}
}
