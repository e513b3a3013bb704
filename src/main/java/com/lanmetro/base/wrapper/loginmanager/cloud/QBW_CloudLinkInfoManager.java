/*
 * Keeps one shared cache with an entry for each server, keyed by a SHA-256 hash of the server's
 * unique id plus host. Each entry holds the latest server and a cloud link controller used to look
 * up the device's connection ports. getVlinkInfo loads the server's QID from the server list
 * database and finds or creates the entry. It replaces the controller when the cloud link name or
 * MAC comparison fails, then calls updateVlinkPortInfo. That method signs in when needed, fetches
 * the device id and connection info, and copies positive port numbers into the cached server. A
 * successful fetch stamps the entry with uptime, and later calls fetch again only if forced or
 * after VERIFY_INTERVAL_IN_SECONDS. The Context comes from init or from the first configuration
 * that carries one.
 */
package com.lanmetro.base.wrapper.loginmanager.cloud;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_VlinkInfoConfiguration;
import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.login.QCL_CloudInfo;
import com.lanmetro.common.library.login.QCL_CloudUtil;
import com.nostra13.universalimageloader.cache.disc.naming.HashUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class QBW_CloudLinkInfoManager
{
    /**
     * Seconds a successful connection-info fetch stays valid; updateVlinkPortInfo compares it with
     * whole seconds of uptime elapsed since that fetch.
     */
    public static final int VERIFY_INTERVAL_IN_SECONDS = 600;
    private Context mContext = null;
    /**
     * Single shared instance created at class load; init, or the first configuration with a
     * context, supplies mContext.
     */
    private static QBW_CloudLinkInfoManager mThis = new QBW_CloudLinkInfoManager();
    /**
     * getVlinkInfo and clearServerCloudLinkInfoByQid lock this map for their lookup-and-update
     * steps, while plain reads go through the concurrent map without that lock.
     */
    private ConcurrentHashMap<String, ServerCloudLinkInfo> mServerUidToCloudLinkInfoMap = new ConcurrentHashMap<String, ServerCloudLinkInfo>();

    /**
     * One cache entry: the last server seen for a key, its cloud link controller, and the uptime
     * of its last successful fetch. Every accessor is synchronized on the entry, and getServer and
     * setServer each wrap the server in a new QCL_Server instance.
     */
    private static class ServerCloudLinkInfo
    {
        private QCL_Server server;
        private VlinkController1_1 vlinkController;
        /**
         * Uptime in milliseconds of the last successful connection-info fetch, or -1 until a fetch
         * succeeds.
         */
        private long verfiedPeriod = -1;

        public synchronized QCL_Server getServer()
        {
            return new QCL_Server(server);
        }

        public synchronized void setServer(QCL_Server server)
        {
            this.server = new QCL_Server(server);
        }

        public synchronized VlinkController1_1 getVlinkController()
        {
            return vlinkController;
        }

        public synchronized void setVlinkController(VlinkController1_1 vlinkController)
        {
            this.vlinkController = vlinkController;
        }

        public synchronized long getVerfiedPeriod()
        {
            return verfiedPeriod;
        }

        public synchronized void setVerfiedPeriod(long verfiedPeriod)
        {
            this.verfiedPeriod = verfiedPeriod;
        }

    }

    public static QBW_CloudLinkInfoManager getInstance()
    {
        return mThis;
    }

    /**
     * Database access and controller construction both use mContext, so either this runs first or
     * callers must pass a configuration with a context.
     */
    public void init(Context context)
    {
        mContext = context;
    }

    public VlinkController1_1 getVlinkInfo(QBW_VlinkInfoConfiguration configuration, QBW_CommandResultController resultController)
    {
        // Same as the three-argument form with needForceUpdate false, so the refresh follows the
        // cache state and the verify interval.
        return getVlinkInfo(configuration, resultController, false);
    }

    public VlinkController1_1 getVlinkInfo(QBW_VlinkInfoConfiguration configuration, QBW_CommandResultController resultController, boolean needForceUpdate)
    {
        QCL_Server server = configuration.getServer();
        ServerCloudLinkInfo serverCloudLinkInfo = null;
        // Seeding isNewDevice with needForceUpdate makes a forced call take the full sign-in and
        // fetch path even when the cached controller is kept.
        boolean isNewDevice = needForceUpdate;
        VlinkController1_1 vlinkController = null;
        if (mContext == null && configuration.getContext() != null)
            mContext = configuration.getContext();
        try
        {
            // set Qid data
            QCL_ServerListDatabaseManager dbManager = new QCL_ServerListDatabaseManager(mContext);
            // Fills the caller's server with its QID from the cloud_qid column; on failure the
            // error is printed and the server keeps its previous QID.
            String qnapID = dbManager.getColumnValueByUniqueId(server.getUniqueID(), "cloud_qid");
            server.setQid(qnapID);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // check cache
        synchronized (mServerUidToCloudLinkInfoMap)
        {
            // Under the map lock, find-or-create is atomic among getVlinkInfo calls, so two
            // threads asking for the same new server do not each install a controller.
            serverCloudLinkInfo = mServerUidToCloudLinkInfoMap.get(getUniqueKey(server));
            if (serverCloudLinkInfo == null)
            {
                DebugLog.log("~info == null!");
                serverCloudLinkInfo = new ServerCloudLinkInfo();
                serverCloudLinkInfo.setServer(server);
                vlinkController = new VlinkController1_1(mContext);
                serverCloudLinkInfo.setVlinkController(vlinkController);
                mServerUidToCloudLinkInfoMap.put(getUniqueKey(server), serverCloudLinkInfo);
                // A freshly created entry has never been verified, so it always takes the full
                // path below.
                isNewDevice = true;
            }
            else
            {
                mServerUidToCloudLinkInfoMap.put(getUniqueKey(server), serverCloudLinkInfo);
            }
        }
        
        // The entry lock serializes refreshes for one server. The network calls inside
        // updateVlinkPortInfo run while the lock is held, so a second caller for the same server
        // waits and then sees the updated verify time.
        synchronized(serverCloudLinkInfo)
        {
            QCL_Server savedServer = serverCloudLinkInfo.getServer();
            // When either comparison against the saved server reports false, a new controller
            // replaces the old one and the full sign-in path runs. Otherwise the entry takes the
            // latest server fields and keeps its controller.
            if(server.hasSameCloudLinkName(savedServer) == false || server.hasEmptyOrSameMacAddress(savedServer) == false)
            {
                DebugLog.log("~server.hasSameCloudLinkName(savedServer) == false || server.hasSameMacAddress(savedServer) == false!");
                serverCloudLinkInfo.setServer(server);
                vlinkController = new VlinkController1_1(mContext);
                serverCloudLinkInfo.setVlinkController(vlinkController);
                isNewDevice = true;
            }
            else
            {
                serverCloudLinkInfo.setServer(server);
            }
            updateVlinkPortInfo(configuration, serverCloudLinkInfo, resultController, isNewDevice);

            // Returns whichever controller the entry now holds, even when the fetch failed;
            // failures reach only the listener.
            return serverCloudLinkInfo.getVlinkController();
        }
    }

    /**
     * Picks one of three paths. A new or forced device signs in when needed and fetches the device
     * id, then the connection info. An entry never verified retries with its existing controller.
     * An entry whose last success is older than the interval repeats the full sequence. In every
     * other case nothing is fetched.
     */
    private void updateVlinkPortInfo(QBW_VlinkInfoConfiguration configuration, ServerCloudLinkInfo serverCloudLinkInfo, QBW_CommandResultController resultController, boolean isNewDevice)
    {
        QBW_LoginStatusListener loginStatusListener = configuration.getListener();
        try
        {
            QCL_Server server = serverCloudLinkInfo.getServer();
            VlinkController1_1 controller = serverCloudLinkInfo.getVlinkController();

            // refresh when never verified, force refresh once the verify interval has passed
            long nowTime = SystemClock.uptimeMillis();
            boolean doUpdate = false;
            boolean doForceUpdate = false;
            // A never-verified entry updates without force; otherwise a forced update runs only
            // past the interval. E.g. last success at 1,000,000 ms and now 1,601,500 ms gives
            // 601.5 s, truncated to 601 > 600, so a forced update runs; 600.9 s truncates to 600,
            // so nothing is fetched.
            if (serverCloudLinkInfo.getVerfiedPeriod() < 0)
            {
                doForceUpdate = false;
                doUpdate = true;
            }
            else
            {
                float difTimeSec = (float) ((nowTime - serverCloudLinkInfo.getVerfiedPeriod()) / 1000.0f);
                if ((int) (difTimeSec) > VERIFY_INTERVAL_IN_SECONDS)
                {
                    doForceUpdate = true;
                    doUpdate = true;
                }
            }
            String internalServiceHostName = "";

            // When isQuWakeUpDevice accepts the server and mycloudnas is set, the host name is the
            // first dot-separated label, e.g. "box.example.net" gives "box". A value without a dot
            // leaves the name empty, which skips every fetch below.
            if (!TextUtils.isEmpty(server.getMycloudnas()) && QCL_QNAPCommonResource.isQuWakeUpDevice(server))
            {
                String[] hostParts = server.getMycloudnas().split("\\.");
                if (hostParts.length > 1)
                    internalServiceHostName = hostParts[0];
            }
            else
            {
                internalServiceHostName = QCL_QNAPCommonResource.getVlinkHostNameWithoutMyQnapCloud(server);

            }
            QCL_CloudInfo cloudInfo = new QCL_CloudInfo(server.getUniqueID(), server.getQid(), internalServiceHostName);
            // The token is looked up by the QID and device name held in cloudInfo, and it decides
            // below whether a sign-in is attempted.
            String accessToken = QCL_CloudUtil.getAccessToken(mContext, cloudInfo.getQid(), cloudInfo.getDeviceName());

            boolean isFetchedDeviceConnectionInfo = false;
            if (isNewDevice)
            {
                if (internalServiceHostName != null && internalServiceHostName.length() > 0 && controller != null)
                {
                    // Client-credential sign-in runs only when the QID is empty and the stored
                    // token is an empty, non-null string; in every other case the listener gets
                    // the has-token message.
                    if (cloudInfo.getQid().isEmpty() && accessToken != null && accessToken.isEmpty())
                    {
                        isFetchedDeviceConnectionInfo = controller.signInQid("client_credentials", "", "", "", cloudInfo);
                        if (!isFetchedDeviceConnectionInfo && loginStatusListener != null)
                        {
                            loginStatusListener.sendInformation("TUTK signInQid fail");
                        }
                    }
                    else
                    {
                        if (loginStatusListener != null)
                        {
                            loginStatusListener.sendInformation("TUTK server has access token");
                        }
                    }

                    // The token is read again because a successful sign-in may have stored one;
                    // without a non-empty token neither fetch is attempted.
                    String accessTokenValue = QCL_CloudUtil.getAccessToken(mContext, cloudInfo.getQid(), cloudInfo.getDeviceName());
                    if (accessTokenValue != null && !accessTokenValue.isEmpty())
                    {
                        // Fetch device id
                        isFetchedDeviceConnectionInfo = controller.fetchSearchDeviceId(cloudInfo);
                        if (isFetchedDeviceConnectionInfo)
                        {
                            isFetchedDeviceConnectionInfo = controller.fetchDeviceConnectionInfo(controller.getSearchDeviceId(), cloudInfo);
                            if (!isFetchedDeviceConnectionInfo && loginStatusListener != null)
                            {
                                loginStatusListener.sendInformation("TUTK fetchDeviceConnectionInfo fail");
                            }
                        }
                        else if(loginStatusListener != null)
                        {
                            loginStatusListener.sendInformation("TUTK fetchDeviceId fail");
                        }
                    }
                    else
                    {
                        if(loginStatusListener != null)
                        {
                            loginStatusListener.sendInformation("TUTK fetchDeviceId fail");
                        }
                    }
                }

            }
            else if (doUpdate)
            {
                DebugLog.log("~doUpdate is true!");
                // This path needs a non-empty host name, and a null controller is only reported to
                // the listener.
                if (internalServiceHostName != null && internalServiceHostName.length() > 0)
                {
                    if (controller != null)
                    {
                        // A forced refresh after the interval repeats the new-device sequence with
                        // the existing controller.
                        if (doForceUpdate)
                        {
                            DebugLog.log("  ~doForceUpdate is true!");
                            String accessToken1 = QCL_CloudUtil.getAccessToken(mContext, cloudInfo.getQid(), cloudInfo.getDeviceName());
                            if (cloudInfo.getQid().isEmpty() && accessToken1 != null && accessToken1.isEmpty())
                            {
                                isFetchedDeviceConnectionInfo = controller.signInQid("client_credentials", "", "", "", cloudInfo);
                                if (!isFetchedDeviceConnectionInfo)
                                {
                                    if (loginStatusListener != null)
                                        loginStatusListener.sendInformation("TUTK signInQid fail");
                                }
                            }
                            else
                            {
                                if (loginStatusListener != null)
                                {
                                    loginStatusListener.sendInformation("TUTK server has access token");
                                }
                            }
                            accessToken1 = QCL_CloudUtil.getAccessToken(mContext, cloudInfo.getQid(), cloudInfo.getDeviceName());
                            if (accessToken1 != null && !accessToken1.isEmpty())
                            {
                                isFetchedDeviceConnectionInfo = controller.fetchSearchDeviceId(cloudInfo);
                                if (isFetchedDeviceConnectionInfo)
                                {
                                    isFetchedDeviceConnectionInfo = controller.fetchDeviceConnectionInfo(controller.getSearchDeviceId(), cloudInfo);
                                    if (!isFetchedDeviceConnectionInfo && loginStatusListener != null)
                                    {
                                        loginStatusListener.sendInformation("TUTK fetchDeviceConnectionInfo fail");
                                    }
                                }
                                else
                                {
                                    if (loginStatusListener != null)
                                        loginStatusListener.sendInformation("TUTK fetchDeviceId fail");
                                }
                            }
                            else
                            {
                                if (loginStatusListener != null)
                                    loginStatusListener.sendInformation("TUTK fetchDeviceId fail");
                            }
                        }
                        else
                        {
                            // Reached when the entry exists but no fetch has succeeded yet. This
                            // check either sends the listener message or retries connection info
                            // with the held device id. The device id and connection info are then
                            // fetched again, and the success flag reflects only this last pair.
                            if (controller.getCloudDeviceConnectionInfo() != null && !controller.getCloudDeviceConnectionInfo().getVlinkId().isEmpty())
                            {
                                if (loginStatusListener != null)
                                    loginStatusListener.sendInformation("TUTK fetchDeviceConnectionInfo fail");
                            }
                            else
                            {
                                if (!controller.fetchDeviceConnectionInfo(controller.getSearchDeviceId(), cloudInfo))
                                {
                                    if (loginStatusListener != null)
                                        loginStatusListener.sendInformation("TUTK fetchDeviceConnectionInfo fail");
                                }
                            }
                            isFetchedDeviceConnectionInfo = controller.fetchSearchDeviceId(cloudInfo);
                            if (!isFetchedDeviceConnectionInfo && loginStatusListener != null)
                                loginStatusListener.sendInformation("TUTK fetchSearchDeviceId fail");
                            // Connection info is fetched only when the controller holds a
                            // non-empty device id.
                            if (controller.getSearchDeviceId().length() > 0)
                            {
                                isFetchedDeviceConnectionInfo = controller.fetchDeviceConnectionInfo(controller.getSearchDeviceId(), cloudInfo);
                            }
                            if (!isFetchedDeviceConnectionInfo && loginStatusListener != null)
                                loginStatusListener.sendInformation("TUTK fetchDeviceConnectionInfo fail");
                        }
                        // Only this refresh path hands the controller to resultController; on the
                        // new-device path the caller gets it from getVlinkInfo's return value.
                        if (resultController != null)
                            resultController.setVlinkController(controller);
                    }
                    else
                    {
                        if (loginStatusListener != null)
                            loginStatusListener.sendInformation("vlinkController is null");
                    }
                }
            }

            // Only a successful final fetch commits. Ports above 0 overwrite the server's values,
            // so 0 or a negative port keeps the earlier one. On failure verfiedPeriod is left
            // unchanged, so a never-verified entry retries on the next call.
            if (isFetchedDeviceConnectionInfo && controller.getCloudDeviceConnectionInfo() != null)
            {
                DebugLog.log("Https External Service Port: " + controller.getCloudDeviceConnectionInfo().getExternalSslPort());
                DebugLog.log("Https Internal Service Port: " + controller.getCloudDeviceConnectionInfo().getInternalSslPort());
                DebugLog.log("Http External Service Port: " + controller.getCloudDeviceConnectionInfo().getExternalPort());
                DebugLog.log("Http Internal Service Port: " + controller.getCloudDeviceConnectionInfo().getInternalPort());
                if (controller.getCloudDeviceConnectionInfo().getInternalSslPort() > 0)
                {
                    server.setInternalHttpsPort(controller.getCloudDeviceConnectionInfo().getInternalSslPort());
                }

                if (controller.getCloudDeviceConnectionInfo().getInternalPort() > 0)
                {
                    server.setInternalHttpPort(controller.getCloudDeviceConnectionInfo().getInternalPort());
                }

                if (controller.getCloudDeviceConnectionInfo().getExternalSslPort() > 0)
                {
                    server.setExternalHttpsPort(controller.getCloudDeviceConnectionInfo().getExternalSslPort());
                }

                if (controller.getCloudDeviceConnectionInfo().getExternalPort() > 0)
                {
                    server.setExternalHttpPort(controller.getCloudDeviceConnectionInfo().getExternalPort());
                }
                // server here is the instance returned by getServer, not the entry's field, so the
                // new ports reach the cache only through this setServer.
                serverCloudLinkInfo.setServer(server);
                serverCloudLinkInfo.setVlinkController(controller);
                // Stamping the uptime starts the VERIFY_INTERVAL_IN_SECONDS window checked on
                // later calls.
                serverCloudLinkInfo.setVerfiedPeriod(SystemClock.uptimeMillis());
            }
        }
        catch (Exception ex)
        {
            // Any exception is logged and swallowed, so getVlinkInfo still returns the entry's
            // controller.
            DebugLog.log(ex);
        }
    }

    /**
     * Sets the server and controller of the entry for this key, creating the entry if needed and
     * leaving any stored verify time; it locks the manager instance, not the map.
     */
    private synchronized void saveCloudLinkInfo(QCL_Server server, VlinkController1_1 controller)
    {

        ServerCloudLinkInfo serverCloudLinkInfo = mServerUidToCloudLinkInfoMap.get(getUniqueKey(server));
        if (serverCloudLinkInfo == null)
            serverCloudLinkInfo = new ServerCloudLinkInfo();

        serverCloudLinkInfo.setServer(server);
        serverCloudLinkInfo.setVlinkController(controller);
        mServerUidToCloudLinkInfoMap.put(getUniqueKey(server), serverCloudLinkInfo);
    }

    private String getUniqueKey(QCL_Server server)
    {
        if (server == null)
            return "";

        return HashUtil.computeSha256HexString((server.getUniqueID() + server.getHost()));
    }

    /**
     * Returns a new QCL_Server instance from the cached entry, including any ports written by the
     * last fetch. It returns null when the server is null or not cached.
     */
    public QCL_Server getServerCloudLinkInfo(QCL_Server server)
    {
        if (server != null && mServerUidToCloudLinkInfoMap != null)
        {
            ServerCloudLinkInfo info = mServerUidToCloudLinkInfoMap.get(getUniqueKey(server));
            if (info != null)
                return info.getServer();
        }
        return null;
    }

    /**
     * Returns the controller cached under this server's key without refreshing it, or null.
     */
    public VlinkController1_1 getVlinkControllerByServer(QCL_Server server)
    {
        if (server != null && mServerUidToCloudLinkInfoMap != null)
        {
            ServerCloudLinkInfo info = mServerUidToCloudLinkInfoMap.get(getUniqueKey(server));
            if(info != null)
                return info.getVlinkController();
        }
        return null;
    }
    
    /**
     * Removes the cache entry of each listed server whose QID is non-empty and matches the QID of
     * the cached server. Servers without a QID, and entries with a different QID, stay. An
     * exception ends the loop and is logged.
     */
    public void clearServerCloudLinkInfoByQid(ArrayList<QCL_Server> serverList)
    {
        if(serverList == null)
            return;
        try{
            for(int i = 0; i < serverList.size(); i++)
            {
                String qid = serverList.get(i).getQid();
                if(TextUtils.isEmpty(qid))
                    continue;
                if(mServerUidToCloudLinkInfoMap == null)
                    break;
                synchronized(mServerUidToCloudLinkInfoMap)
                {
                    ServerCloudLinkInfo serverCloudLinkInfo = mServerUidToCloudLinkInfoMap.get(getUniqueKey(serverList.get(i)));
                    if(serverCloudLinkInfo != null && !TextUtils.isEmpty(serverCloudLinkInfo.getServer().getQid()) && qid.equals(serverCloudLinkInfo.getServer().getQid()))
                        mServerUidToCloudLinkInfoMap.remove(getUniqueKey(serverList.get(i)));
                }
            }
        }catch(Exception e)
        {
            DebugLog.log(e);
        }
    }
}
