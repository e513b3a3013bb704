/*
 * Keeps the saved server entries in step with cloud device records stored per QID in a SQLite
 * table, and keeps per-QID access and refresh tokens in a second table. A server is matched to a
 * device by scoring it on MAC, cloud address and shared ownership, and the highest score wins if
 * it reaches 2. The single-server methods change the passed server in place and return it. The
 * list sync merges the server controller's list with a device list, taken from the argument or
 * read from the table, and turns unmatched devices into new servers. It then writes every result
 * back through the server controller, so device rows must be written with writeCloudDeviceIntoDB
 * before the sync methods that read the table can find them.
 */
package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavel.tutkcontroller.VlinkController1_1;
import com.zendavel.tutkcontroller.definevalue.CloudDeviceInfo;
import com.lanmetro.common.library.database.QCL_CloudDeviceListDatabaseManager;
import com.lanmetro.common.library.database.QCL_QidInfoDatabaseManager;
import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;

public class QBW_QidController{
    public static final String DEBUG_TAG = "[QBW]---";
    /**
     * Passed to the server controller, and used to open a fresh database manager in every database
     * method here.
     */
    private Context context = null;
    /**
     * Source and sink of the saved server list: the list sync reads all servers from it and writes
     * each result back through it.
     */
    protected QBW_ServerController mServerController = null;

    public QBW_QidController(Context context) {
        this.context = context;
        mServerController = new QBW_ServerController(context);
    }

    /********************************        Update      ********************************/
    // Copies the QID info of the most similar cloud device to the server
    public QCL_Server updateSimilarCloudDeviceQidInfoToServer(QCL_Server server) {
        ArrayList<CloudDeviceInfo> tmpInfoList = null;
        // Reads the stored device rows of every QID. The result is null when the query gives no
        // cursor, and a null or empty list leaves the server untouched.
        tmpInfoList = getDeviceListFromDB();
        if (tmpInfoList != null && tmpInfoList.size() != 0) {
            ArrayList<Integer> similarScoreList = new ArrayList();
            for (int i = 0; i < tmpInfoList.size(); i++) {
                // One score per device, in list order, so an index in the score list is also an
                // index into the device list.
                similarScoreList.add(calculateSimilarScore(server, tmpInfoList.get(i)));
            }
            int maxIndex = maxScoreIndex(similarScoreList);
            // A result of -1 means no device scored 2 or more. The server then keeps its current
            // QID fields, unlike the overload below, which clears them.
            if (maxIndex > -1)
                updateSimilarCloudDeviceToServer(server, tmpInfoList.get(maxIndex));
        }
        // The same object comes back after the in-place changes.
        return server;
    }

    // Updates the server from the most similar cloud device, or clears its QID info if none matches
    public QCL_Server updateSimilarCloudDeviceToServer(QCL_Server server) {
        ArrayList<CloudDeviceInfo> tmpInfoList = null;
        tmpInfoList = getDeviceListFromDB();
        // Only a non-empty device table changes anything; an empty one neither updates nor clears
        // the server.
        if (tmpInfoList != null && tmpInfoList.size() != 0) {
            ArrayList<Integer> similarScoreList = new ArrayList();
            for (int i = 0; i < tmpInfoList.size(); i++) {
                similarScoreList.add(calculateSimilarScore(server, tmpInfoList.get(i)));
            }

            int maxIndex = maxScoreIndex(similarScoreList);
            if (maxIndex > -1) {
                // Passing false keeps ports and IP addresses as they are, because rows read from
                // the table carry no port or IP columns.
                updateSimilarCloudDeviceToServer(server, tmpInfoList.get(maxIndex), false);
            } else {
                // Reached only when the table has rows but none of them scores 2 or more against
                // this server.
                clearServerQidInfo(server);
            }
        }
        return server;
    }

    /**
     * Update or insert the server into DB
     * @param qid if it is not null, means we need to do customize sync
     * @param clouddevicelist if we have new cloud devices, we can use it to sync information faster.
     * **/
    public void updateSimilarCloudDeviceToServer(String qid, ArrayList<CloudDeviceInfo> clouddevicelist) {
        // Every saved server passes through here and is copied unchanged, updated from a matched
        // device or reset, then written back at the end.
        ArrayList<QCL_Server> serverlist = mServerController.getServerList();
        ArrayList<QCL_Server> newserverlist = new ArrayList<QCL_Server>();
        ArrayList<CloudDeviceInfo> clouddevicelist2 = new ArrayList<CloudDeviceInfo>();
        // A null argument means the devices are read from the table, filtered to rows of this qid.
        // A non-null list is used as given and also turns on the port and IP sync further down.
        if (clouddevicelist == null) {
            clouddevicelist2 = getDeviceListFromDB(qid);
        } else {
            clouddevicelist2 = clouddevicelist;
        }
        // With no devices for the qid, servers of that qid lose their QID info and every other
        // server is kept as it is.
        if (clouddevicelist2 == null || clouddevicelist2.size() == 0) {
            for (int i = 0; i < serverlist.size(); i++) {
                if (serverlist.get(i).getQid().equals(qid)) {
                    serverlist.get(i).resetQIDInfo();
                }
                newserverlist.add(serverlist.get(i));
            }
        } else if (serverlist.size() == 0) {
            // No saved servers exist yet, so every device becomes a new server with its full
            // details copied.
            for (int j = 0; j < clouddevicelist2.size(); j++) {
                newserverlist.add(copyCloudDeviceToServer(new QCL_Server(), clouddevicelist2.get(j)));
            }
        } else {
            //deal with right device have sync info
            Boolean[] devicehaveSync = new Boolean[clouddevicelist2.size()];
            // One flag per device, set when some server is matched to it; unflagged devices are
            // added as new servers afterwards. Several servers can match the same device, and each
            // of them is updated from it.
            Arrays.fill(devicehaveSync, false);
            ArrayList<Integer> similarScoreList = new ArrayList();
            for (int i=0; i< serverlist.size(); i++) {
                // Reused for each server. After the inner loop it holds exactly one score per
                // device, so maxScoreIndex never gets an empty list here.
                similarScoreList.clear();
                // Servers owned by another QID get all-zero scores and so never match, which
                // leaves other accounts' servers as they are during a sync for one qid. Servers
                // with an empty QID can still be claimed.
                for (int j=0; j< clouddevicelist2.size(); j++) {
                    // for customize user sync purpose, we will only update server info belong to update user
                    if(serverlist.get(i).getQid().equals(qid) ||serverlist.get(i).getQid().equals("")) {
                        similarScoreList.add(calculateSimilarScore(serverlist.get(i), clouddevicelist2.get(j)));
                    } else {
                        similarScoreList.add(0);
                    }
                }

                // Example: a server with the same MAC and cloud address as device 1 scores 6 there
                // and gets index 1. A server that matches a device only by shared QID scores 1 and
                // gets -1.
                int maxIndex = maxScoreIndex(similarScoreList);
                if (maxIndex > -1) {
                    devicehaveSync[maxIndex] = true;
                    // The onlineUpdate flag is true exactly when the caller supplied the device
                    // list.
                    newserverlist.add(updateSimilarCloudDeviceToServer(serverlist.get(i), clouddevicelist2.get(maxIndex), (clouddevicelist != null ? true : false)));
                } else {
                    //for device not have similar server instance and the server belong to the customize qid will clear all info
                    if(serverlist.get(i).getQid().equals(qid)) {
                        // Only servers of this qid are reset; an unmatched server with an empty or
                        // different QID is kept as it is.
                        serverlist.get(i).resetQIDInfo();
                    }
                    newserverlist.add(serverlist.get(i));
                }
            }

            //deal with wrong device that can't match the existed server
            for (int k=0; k< clouddevicelist2.size(); k++) {
                // Devices that no server claimed become new server entries carrying the device's
                // QID and tokens.
                if(!devicehaveSync[k]) {
                    newserverlist.add(copyCloudDeviceToServer(new QCL_Server(), clouddevicelist2.get(k)));
                }
            }
        }

        //finally, we can finish our sync job here!
        for (int m=newserverlist.size()-1; m>=0; m--) {
            //We can't insert an existed server into DB even if there's no thing change!
            if(mServerController.getServerByUniqueID(newserverlist.get(m).getUniqueID()) != null) {
                // A lookup by unique ID decides between updating an existing entry with its list
                // order kept and adding a new entry through newServer.
                mServerController.updateServerNoChangeOrderToDB(newserverlist.get(m).getUniqueID(), newserverlist.get(m));
            } else {
                mServerController.newServer(newserverlist.get(m));
            }
        }
    }

    /********************************        DB How to        ********************************/
    /**
     * delete the specific qid device list
     * */
    public void deleteCloudDeviceListFromDB(String qid) {
        // Removes the device rows stored for this qid, through a manager that is opened and closed
        // just for this call.
        QCL_CloudDeviceListDatabaseManager manager = new QCL_CloudDeviceListDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        manager.delete(qid);
        manager.close();
    }

    /**
     * insert the cloud device list of the qid, thread safe
     * */
    public synchronized void writeCloudDeviceIntoDB(String qid, String accessToken, String refreshToken, ArrayList<CloudDeviceInfo> cloudDeviceInfoList) {
        // A null or empty qid writes nothing and only logs. Each device becomes one inserted row
        // that repeats the same qid and tokens, and nothing here removes rows written earlier for
        // the qid.
        if (qid != null && !qid.equals("")) {
            QCL_CloudDeviceListDatabaseManager manager = new QCL_CloudDeviceListDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
            ContentValues values = null;
            String modelName = "";
            String deviceName = "";
            String deviceId = "";
            String mac = "";
            String myqnapcloud = "";
            int belongType;
            // The list must not be null once the qid is valid; an empty list inserts no rows.
            for (int i = 0; i < cloudDeviceInfoList.size(); i++) {
                values = new ContentValues();
                values.put("qid", qid);
                values.put("access_token", accessToken);
                values.put("refresh_token", refreshToken);
                modelName = cloudDeviceInfoList.get(i).getModelName();
                values.put("model_name", modelName);
                values.put("display_model_name", cloudDeviceInfoList.get(i).getDisplayModelName());
                deviceName = cloudDeviceInfoList.get(i).getDeviceName();
                values.put("device_name", deviceName);
                deviceId = cloudDeviceInfoList.get(i).getDeviceId();
                values.put("device_id", deviceId);
                mac = cloudDeviceInfoList.get(i).getMac0();
                values.put("mac0", mac);

                // Must run before the address is read, because it fills an empty cloud address
                // from the device name so the stored row gets the derived address. It also changes
                // the caller's CloudDeviceInfo object.
                checkMyQnapCloudExist(cloudDeviceInfoList.get(i));
                myqnapcloud=cloudDeviceInfoList.get(i).getMyQNAPcloudAddress();
                values.put("myqnapcloud", myqnapcloud);
                belongType = cloudDeviceInfoList.get(i).getBelongType();
                values.put("belongtype", belongType);
                // Ports and IP lists are not stored, which is why rows read back later never carry
                // them.
                manager.insert(values);
            }
        } else {
            DebugLog.log("qid is null or empty");
        }
    }

    /**
     * Fills in a missing cloud address on the given object from its device name plus the alpha or
     * production domain suffix, chosen by VlinkController1_1. Only an address that is exactly
     * empty, not null, is filled, and only for a non-empty name. If neither site flag is set, the
     * object stays as it is.
     */
    public void checkMyQnapCloudExist(CloudDeviceInfo cloudDeviceInfo) {
        String myqnapcloud=cloudDeviceInfo.getMyQNAPcloudAddress();
        String deviceName = cloudDeviceInfo.getDeviceName();
        if(myqnapcloud!=null && myqnapcloud.equals("") && deviceName!=null && !deviceName.equals("")) {
            if(VlinkController1_1.useAlphaSite()) {
                cloudDeviceInfo.setMyQNAPcloudAddress(deviceName+".alpha-myqnapcloud.com");
            }else if(VlinkController1_1.useProductionSite()) {
                cloudDeviceInfo.setMyQNAPcloudAddress(deviceName+".myqnapcloud.com");
            }
        }
    }

    /********************************        Private      ********************************/
    // Clears the QID related information of the server
    private void clearServerQidInfo(QCL_Server server) {
        // A null server is ignored. The cloud address, MAC, model and connection fields stay as
        // they are.
        if (server != null) {
            server.setQid("");

            server.setAccessToken("");
            server.setRefreshToken("");

            server.setDeviceId("");

            server.setCloudDeviceBelongType(QCL_Server.CLOUD_DEVICE_TYPE_NONE);
        }
    }

    /**
     * Returns null when the query gives no cursor, otherwise a list of all rows, which may be
     * empty. An exception while reading keeps the rows read so far.
     */
    private ArrayList<CloudDeviceInfo> getDeviceListFromDB() {
        ArrayList<CloudDeviceInfo> cloudDeviceInfoList = null;
        QCL_CloudDeviceListDatabaseManager manager = new QCL_CloudDeviceListDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        Cursor cursor = manager.query();
        if (cursor != null) {
            cloudDeviceInfoList = new ArrayList<CloudDeviceInfo>();
            try {
                if (cursor.moveToFirst()) {
                    do {
                        cloudDeviceInfoList.add(getCloudDeviceInfo(cursor));
                        // The loop ends once moveToNext passes the last row, and the moveToFirst
                        // check above keeps an empty cursor out of the do-while.
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());
                }
            } catch (Exception ex) {
                DebugLog.log(ex);
            }
            cursor.close();
        }
        // The manager is closed whether or not a cursor came back.
        manager.close();
        return cloudDeviceInfoList;
    }

    /**
     * Same read as above, but the whole table is still queried and rows are filtered here by
     * exact, case-sensitive qid.
     */
    private ArrayList<CloudDeviceInfo> getDeviceListFromDB(String qid) {
        ArrayList<CloudDeviceInfo> cloudDeviceInfoList = null;
        QCL_CloudDeviceListDatabaseManager manager = new QCL_CloudDeviceListDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        Cursor cursor = manager.query();
        if (cursor != null) {
            cloudDeviceInfoList = new ArrayList<CloudDeviceInfo>();
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Each row is parsed twice, once to test the qid and once for the object
                        // that is stored.
                        if (getCloudDeviceInfo(cursor).getQid().equals(qid))
                            cloudDeviceInfoList.add(getCloudDeviceInfo(cursor));
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());
                }
            } catch (Exception ex) {
                DebugLog.log(ex);
            }
            cursor.close();
        }
        manager.close();
        return cloudDeviceInfoList;
    }

    /**
     * Each column is optional, and a missing column leaves that field at its default. An exception
     * stops the filling of the remaining fields, and the partly filled object is still returned.
     */
    private CloudDeviceInfo getCloudDeviceInfo(Cursor cursor) {
        CloudDeviceInfo cloudDeviceInfo = new CloudDeviceInfo();
        try {
            if (cursor.getColumnIndex("qid") != -1) {
                cloudDeviceInfo.setQid(cursor.getString(cursor.getColumnIndex("qid")));
            }
            if (cursor.getColumnIndex("access_token") != -1) {
                cloudDeviceInfo.setAccessToken(cursor.getString(cursor.getColumnIndex("access_token")));
            }
            if (cursor.getColumnIndex("refresh_token") != -1) {
                cloudDeviceInfo.setRefreshToken(cursor.getString(cursor.getColumnIndex("refresh_token")));
            }
            if (cursor.getColumnIndex("model_name") != -1) {
                cloudDeviceInfo.setModelName(cursor.getString(cursor.getColumnIndex("model_name")));
            }
            if (cursor.getColumnIndex("display_model_name") != -1) {
                cloudDeviceInfo.setDisplayModelName(cursor.getString(cursor.getColumnIndex("display_model_name")));
            }
            if (cursor.getColumnIndex("device_name") != -1) {
                cloudDeviceInfo.setDeviceName(cursor.getString(cursor.getColumnIndex("device_name")));
            }
            if (cursor.getColumnIndex("device_id") != -1) {
                cloudDeviceInfo.setDeviceId(cursor.getString(cursor.getColumnIndex("device_id")));
            }
            if (cursor.getColumnIndex("mac0") != -1) {
                cloudDeviceInfo.setMac0(cursor.getString(cursor.getColumnIndex("mac0")));
            }
            if (cursor.getColumnIndex("myqnapcloud") != -1) {
                cloudDeviceInfo.setMyQNAPcloudAddress(cursor.getString(cursor.getColumnIndex("myqnapcloud")));
            }
            if (cursor.getColumnIndex("belongtype") != -1) {
                cloudDeviceInfo.setBelongType(cursor.getInt(cursor.getColumnIndex("belongtype")));
            }
        } catch (Exception ex) {
            DebugLog.log(ex);
        }
        return cloudDeviceInfo;
    }

    /**
     * Moves only account data across: QID, ownership type, tokens and device ID, plus the cloud
     * address if the server has none. Model, MAC, ports and IPs are left alone. A null server or
     * null device info returns the server unchanged.
     */
    private QCL_Server updateSimilarCloudDeviceToServer(QCL_Server server, CloudDeviceInfo cloudDeviceInfo) {
        if (server != null && cloudDeviceInfo != null) {
            if (server.getMycloudnas()==null || server.getMycloudnas().isEmpty()) {
                if(cloudDeviceInfo.getMyQNAPcloudAddress() != null && !cloudDeviceInfo.getMyQNAPcloudAddress().equals("")) {
                    server.setMycloudnas(cloudDeviceInfo.getMyQNAPcloudAddress());
                } else if (cloudDeviceInfo.getDeviceName() != null && !cloudDeviceInfo.getDeviceName().equals("")) {
                    // The derived address is the device name plus the alpha or production suffix.
                    // With neither site flag set, the server keeps its empty address.
                    if(VlinkController1_1.useAlphaSite()) {
                        server.setMycloudnas(cloudDeviceInfo.getDeviceName()+".alpha-myqnapcloud.com");
                    }else if(VlinkController1_1.useProductionSite()) {
                        server.setMycloudnas(cloudDeviceInfo.getDeviceName()+".myqnapcloud.com");
                    }
                }
            }

            server.setQid(cloudDeviceInfo.getQid());
            server.setCloudDeviceBelongType(cloudDeviceInfo.getBelongType());

            server.setAccessToken(cloudDeviceInfo.getAccessToken());
            server.setRefreshToken(cloudDeviceInfo.getRefreshToken());

            server.setDeviceId(cloudDeviceInfo.getDeviceId());
        }
        return server;
    }

    /**
     * Unlike the two-argument form, this overwrites model names and MAC. When the device has an
     * address or a name, it also overwrites the cloud address even if the server already had one.
     */
    private QCL_Server updateSimilarCloudDeviceToServer(QCL_Server server, CloudDeviceInfo cloudDeviceInfo, boolean onlineUpdate) {
        if (server!= null && cloudDeviceInfo != null) {
            String localIP = "";

            server.setModelName(cloudDeviceInfo.getModelName());
            server.setDisplayModelName(cloudDeviceInfo.getDisplayModelName());

            server.setMAC0(cloudDeviceInfo.getMac0());

            if(cloudDeviceInfo.getMyQNAPcloudAddress() != null && !cloudDeviceInfo.getMyQNAPcloudAddress().equals("")) {
                server.setMycloudnas(cloudDeviceInfo.getMyQNAPcloudAddress());
            } else if (cloudDeviceInfo.getDeviceName() != null && !cloudDeviceInfo.getDeviceName().equals("")) {
                if(VlinkController1_1.useAlphaSite()) {
                    server.setMycloudnas(cloudDeviceInfo.getDeviceName()+".alpha-myqnapcloud.com");
                }else if(VlinkController1_1.useProductionSite()) {
                    server.setMycloudnas(cloudDeviceInfo.getDeviceName()+".myqnapcloud.com");
                }
            }

            server.setQid(cloudDeviceInfo.getQid());
            server.setCloudDeviceBelongType(cloudDeviceInfo.getBelongType());

            server.setAccessToken(cloudDeviceInfo.getAccessToken());
            server.setRefreshToken(cloudDeviceInfo.getRefreshToken());

            server.setDeviceId(cloudDeviceInfo.getDeviceId());

            //online update also syncs the ports and IP addresses
            if(onlineUpdate) {
                // Ports and IPs come only from a device list supplied by the caller, since rows
                // read from the table never carry them.
                server.setInternalHttpPort(cloudDeviceInfo.getInternalPort());
                server.setInternalHttpsPort(cloudDeviceInfo.getInternalSslPort());

                server.setExternalHttpPort(cloudDeviceInfo.getExternalPort());
                server.setExternalHttpsPort(cloudDeviceInfo.getExternalSslPort());

                for (int j = 0; j < cloudDeviceInfo.getLanIpV4List().size(); j++) {
                    if (j == cloudDeviceInfo.getLanIpV4List().size() - 1) {
                        localIP += cloudDeviceInfo.getLanIpV4List().get(j);
                    } else {
                        localIP += cloudDeviceInfo.getLanIpV4List().get(j) + ";";
                    }
                }

                server.setLocalIPstring(localIP);

                // Each pass overwrites the external IP, so the last WAN address in the list is
                // kept. An empty list leaves the previous value.
                for (int j = 0; j < cloudDeviceInfo.getWanIpV4List().size(); j++) {
                    server.setExternalIP(cloudDeviceInfo.getWanIpV4List().get(j));
                }
            }
        }
        return server;
    }

    /**
     * Builds a full server entry from a device. Name and host both take the device name, the
     * remember-password flag is set to "1", and ports plus LAN and WAN addresses are copied the
     * same way as in the online update. The passed server is changed and returned, and the callers
     * here pass a fresh QCL_Server.
     */
    private QCL_Server copyCloudDeviceToServer(QCL_Server server, CloudDeviceInfo cloudDeviceInfo) {
        String localIP = "";

        server.setName(cloudDeviceInfo.getDeviceName());
        server.setHost(cloudDeviceInfo.getDeviceName());

        server.setModelName(cloudDeviceInfo.getModelName());
        server.setDisplayModelName(cloudDeviceInfo.getDisplayModelName());

        server.setMAC0(cloudDeviceInfo.getMac0());

        if(cloudDeviceInfo.getMyQNAPcloudAddress() != null && !cloudDeviceInfo.getMyQNAPcloudAddress().equals("")) {
            server.setMycloudnas(cloudDeviceInfo.getMyQNAPcloudAddress());
        } else if (cloudDeviceInfo.getDeviceName() != null && !cloudDeviceInfo.getDeviceName().equals("")) {
            if(VlinkController1_1.useAlphaSite()) {
                server.setMycloudnas(cloudDeviceInfo.getDeviceName()+".alpha-myqnapcloud.com");
            }else if(VlinkController1_1.useProductionSite()) {
                server.setMycloudnas(cloudDeviceInfo.getDeviceName()+".myqnapcloud.com");
            }
        }

        server.setQid(cloudDeviceInfo.getQid());
        server.setCloudDeviceBelongType(cloudDeviceInfo.getBelongType());

        server.setAccessToken(cloudDeviceInfo.getAccessToken());
        server.setRefreshToken(cloudDeviceInfo.getRefreshToken());

        server.setRememberPassword("1");

        server.setDeviceId(cloudDeviceInfo.getDeviceId());

        server.setInternalHttpPort(cloudDeviceInfo.getInternalPort());
        server.setInternalHttpsPort(cloudDeviceInfo.getInternalSslPort());

        server.setExternalHttpPort(cloudDeviceInfo.getExternalPort());
        server.setExternalHttpsPort(cloudDeviceInfo.getExternalSslPort());

        for (int j = 0; j < cloudDeviceInfo.getLanIpV4List().size(); j++) {
            if (j == cloudDeviceInfo.getLanIpV4List().size() - 1) {
                localIP += cloudDeviceInfo.getLanIpV4List().get(j);
            } else {
                localIP += cloudDeviceInfo.getLanIpV4List().get(j) + ";";
            }
        }

        server.setLocalIPstring(localIP);

        for (int j = 0; j < cloudDeviceInfo.getWanIpV4List().size(); j++) {
            server.setExternalIP(cloudDeviceInfo.getWanIpV4List().get(j));
        }
        return server;
    }

    /**
     * Weights are MAC match 4 and cloud address match 2. A further 1 is added when the QIDs match
     * ignoring case, the server is typed shared-to-me and the device belong type is 1. A server
     * with neither MAC nor cloud address scores 0. Example: equal MAC and address give 6, address
     * alone gives 2, and QID alone gives 1, which maxScoreIndex rejects.
     */
    public int calculateSimilarScore(QCL_Server A, CloudDeviceInfo B) {
        int score = 0;
        if((A.getMAC0()!=null && !A.getMAC0().isEmpty())||(A.getMycloudnas()!=null && !A.getMycloudnas().isEmpty())) {
            // A null field on the device compares false under equalsIgnoreCase, so it adds
            // nothing.
            if (A.getMAC0() != null && A.getMAC0().equalsIgnoreCase(B.getMac0())) {
                score += 4;
            }
            if (A.getMycloudnas() != null && A.getMycloudnas().equalsIgnoreCase(B.getMyQNAPcloudAddress())) {
                score += 2;
            }
            // Shared ownership alone can never reach the threshold of 2. It only breaks ties, e.g.
            // two devices with the same address score 2 and 3, and the second wins.
            if (A.getQid().equalsIgnoreCase(B.getQid()) && A.getCloudDeviceBelongType() == QCL_Server.CLOUD_DEVICE_TYPE_SHARED_TO_ME && B.getBelongType() == 1) {
                score += 1;
            }
        }
        return score;
    }

    /**
     * Returns the index of the first highest score, or -1 when that score is below 2. Ties keep
     * the earlier index, because only a strictly higher score replaces it. An all-zero list leaves
     * index 0 with score 0 and so returns -1. The list must not be empty, which every caller here
     * ensures.
     */
    public int maxScoreIndex(ArrayList<Integer> similarScoreList) {
        int maxScore = 0;
        int maxIndex = 0;
        for (int i = 0; i < similarScoreList.size(); i++) {
            if (similarScoreList.get(i) > maxScore) {
                maxScore = similarScoreList.get(i);
                maxIndex = i;
            }
        }
        // at least 2 score to match a similar server
        if (similarScoreList.get(maxIndex) > 1) {
            return maxIndex;
        } else {
            return -1;
        }
    }

    /**
     * Row count as reported by the device-table manager's getCount, with no QID filter applied
     * here.
     */
    public int getCloudDeviceListCount() {
        QCL_CloudDeviceListDatabaseManager manager = new QCL_CloudDeviceListDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        return manager.getCount();
    }

    /********************************        QID info DB      ********************************/
    /** insert or update the qid info, thread safe **/
    public synchronized void writeQidInfoIntoDB(String qid, String accessToken, String refreshToken) {
        DebugLog.log(DEBUG_TAG+"QBW_QidController writeFileInfoIntoDB()");
        if (qid != null && !qid.equals("")) {
            DebugLog.log(DEBUG_TAG+"QBW_QidController writeFileInfoIntoDB() qid:"+qid);

            ContentValues values = new ContentValues();
            values.put("qid", qid);
            values.put("access_token", accessToken);
            values.put("refresh_token", refreshToken);

            QCL_QidInfoDatabaseManager manager = new QCL_QidInfoDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
            // Upsert by count: the first write for a qid inserts, and later writes update that
            // qid's row with the new tokens. Because the method is synchronized, two threads
            // writing through this controller cannot both see a count of 0 and both insert.
            if(manager.getCount(qid)==0) {
                manager.insert(values);
            } else {
                manager.update(values, qid, true);
            }
            manager.close();
        } else {
            DebugLog.log(DEBUG_TAG+"QBW_QidController writeFileInfoIntoDB(): qid is null or empty");
        }
    }

    /**
     * Returns every stored qid in query order. The list is empty, never null, when the table is
     * empty or no cursor comes back.
     */
    public ArrayList<String> getQidListFromDB() {
        ArrayList<String> qidInfoList = new ArrayList<String>();
        QCL_QidInfoDatabaseManager manager = new QCL_QidInfoDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        Cursor cursor = manager.query();
        if (cursor != null) {
            cursor.moveToFirst();
            // getCount guards the do-while, so an empty cursor is never read.
            if (cursor.getCount() > 0) {
                do {
                    qidInfoList.add(cursor.getString(cursor.getColumnIndex("qid")));
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
            cursor.close();
        }
        manager.close();
        return qidInfoList;
    }

    /**
     * Returns only access_token and refresh_token from the first matching row, without the qid
     * key. The result is null when no row matches or no cursor comes back.
     */
    public ContentValues getQidInfoFromDB(String qid) {
        ContentValues values = new ContentValues();
        QCL_QidInfoDatabaseManager manager = new QCL_QidInfoDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        Cursor cursor = manager.query(qid);
        if (cursor != null) {
            if (cursor.moveToFirst()) { // qid just for one info if search by specific qid
                values.put("access_token", cursor.getString(cursor.getColumnIndex("access_token")));
                values.put("refresh_token", cursor.getString(cursor.getColumnIndex("refresh_token")));
                // The cursor and manager are closed before the early return, just as on the
                // fallthrough path below.
                cursor.close();
                manager.close();
                return values;
            }
            cursor.close();
        }
        manager.close();
        return null;
    }

    /**
     * Writes the tokens through update directly, without the qid check, the insert path and the
     * synchronization that writeQidInfoIntoDB has.
     */
    public void updateQidInfoIntoDB(String qid, String token, String refreshtoken) {
        QCL_QidInfoDatabaseManager manager = new QCL_QidInfoDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        ContentValues newValues = new ContentValues();
        newValues.put("qid", qid);
        newValues.put("access_token", token);
        newValues.put("refresh_token", refreshtoken);
        manager.update(newValues, qid, true);
        manager.close();
    }
}
