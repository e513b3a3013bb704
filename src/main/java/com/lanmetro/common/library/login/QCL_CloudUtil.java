package com.lanmetro.common.library.login;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;

import com.nostra13.universalimageloader.cache.disc.naming.HashUtil;
import com.lanmetro.common.library.database.QCL_CloudDeviceListDatabaseManager;
import com.lanmetro.common.library.database.QCL_QidInfoDatabaseManager;
import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import com.lanmetro.common.library.startupwizard.QCL_RegionUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Static helpers for QID tokens and profile rows in the local database, the shared public token,
 * and login domains; most methods catch every exception, print it, and return an empty or null
 * result instead of throwing.
 */
public class QCL_CloudUtil {
    public final static String CLOUD_PREFERENCES_NAME = "QNAP_CLOUD_PROPERTY";
    public final static String CLOUD_PREFERENCE_PUBLIC_ACCESS_TOKEN = "cloud_public_access_token";
    private static final String AVATAR_SSIZE = "/avatar/%s/s";
    private static final String AVATAR_MSIZE = "/avatar/%s/m";
    public static final String QID_LOGIN_ALPHA_SITE = "alpha-account.zendavel.com";
    public static final String QID_LOGIN_ALPHA_SITE_CHINA = "alpha-account.zendavel.com.cn";
    public static final String QID_LOGIN_PRODUCTION_SITE = "account.zendavel.com";
    public static final String QID_LOGIN_PRODUCTION_SITE_CHINA = "account.zendavel.com.cn";

    /**
     * Save public access token into Preference
     * @param context
     * @param token
     */
    public static void setPublicAccessToken(Context context, String token){
        if(context==null){
            return;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(CLOUD_PREFERENCES_NAME, 0);
            Editor editor = prefs.edit();
            editor.putString(CLOUD_PREFERENCE_PUBLIC_ACCESS_TOKEN, token).commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Get public access token in Preference
     * @param context
     * @return
     */
    public static String getPublicAccessToken(Context context){
        String token= "";
        if(context== null){
            return token;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(CLOUD_PREFERENCES_NAME, 0);
            token = prefs.getString(CLOUD_PREFERENCE_PUBLIC_ACCESS_TOKEN, "");
        }catch (Exception e){
            e.printStackTrace();
        }
        return  token;
    }

    /**
     * Update qid token, additional and profile info in database.
     * @param context , Context
     * @param qid , qid or null if unknown
     * @param accessToken , the access token.
     * @param refreshToken , the refresh token.
     */
    public static void updateQidInfoIntoDB(Context context, String qid, String accessToken, String refreshToken){
        // A qid containing "@" is also passed as the email; anything else, including null or "",
        // passes a null email.
        updateQidInfoIntoDB(context, qid, accessToken, refreshToken, null, null, ((qid==null||qid.isEmpty()||!qid.contains("@"))?null:qid), null);
    }

    /**
     * Update qid token, additional and profile info in database.
     * @param context , Context
     * @param qid , qid or null if unknown
     * @param accessToken , the access token.
     * @param refreshToken , the refresh token.
     * @param qidUserId , the user id for qid
     * @param displayName , the current display name of qid
     * @param email , the current email of this qid
     * @param phoneNumber, the current phone number of this qid
     */
    public static void updateQidInfoIntoDB(Context context, String qid, String accessToken, String refreshToken, String qidUserId, String displayName, String email, String phoneNumber){
        // Delegates with addIfNotExist set to true.
        updateQidInfoIntoDB(context, qid,  accessToken,  refreshToken,  qidUserId,  displayName,  email,  phoneNumber,  true);
    }

    /**
     * Update qid token, additional and profile info in database.
     * @param context , Context
     * @param qid , qid or null if unknown
     * @param accessToken , the access token.
     * @param refreshToken , the refresh token.
     * @param qidUserId , the user id for qid
     * @param displayName , the current display name of qid
     * @param email , the current email of this qid
     * @param phoneNumber, the current phone number of this qid
     * @param addIfNotExist , true will add new record when no data found. Otherwise , only update when data had exist.
     */
    public static void updateQidInfoIntoDB(Context context, String qid,  String accessToken, String refreshToken, String qidUserId, String displayName, String email, String phoneNumber, boolean addIfNotExist){

        // Null or empty qid writes nothing, since it would be the lookup key.
        if (null == qid || qid.equals(""))
            return;

        try {
            QCL_QidInfoDatabaseManager qidInfoDatabaseManager = new QCL_QidInfoDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
            ContentValues values = new ContentValues();

            // qid and the two tokens are always written; profile fields are written only when not
            // null, so a token-only update keeps the stored profile.
            values.put("qid", qid);
            values.put("access_token", accessToken);
            values.put("refresh_token", refreshToken);
            if (qidUserId != null) values.put("qid_user_id", qidUserId);
            if (displayName != null) values.put("qid_display_name", displayName);
            if (email != null) values.put("qid_email", email);
            if (phoneNumber != null) values.put("qid_phone", phoneNumber);

            // Both counts are taken before any write, and a user-id match wins over a qid match,
            // so a value that is a user id updates that row rather than adding a second one.
            int userIdCount = qidInfoDatabaseManager.getCountByUserId(qid);
            int qidCount = qidInfoDatabaseManager.getCount(qid);
            if(userIdCount>0) {
                qidInfoDatabaseManager.updateByUserId(values,qid, addIfNotExist);
            }else if(qidCount > 0) {
                qidInfoDatabaseManager.update(values, qid, addIfNotExist);
            }
            else if(addIfNotExist){
                // Reached when neither count is positive; a new row is inserted only when
                // addIfNotExist is true.
                qidInfoDatabaseManager.insert(values);
            }

            // Not in a finally block, so an exception above leaves the manager unclosed.
            qidInfoDatabaseManager.close();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Get the information of qid by email
     * @param context
     * @param qidEmail
     * @return
     */
    public static ContentValues getQidInfoByEmailFromDB(Context context, String qidEmail) {
        // Returns null when no row matches or any error occurs; only the first matching row is
        // read.
        ContentValues result = new ContentValues();
        QCL_QidInfoDatabaseManager qidInfoDatabaseManager = new QCL_QidInfoDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        Cursor cursor = null;
        try {
            cursor = qidInfoDatabaseManager.queryByEmail(qidEmail);
            // moveToFirst is false on an empty cursor, which becomes the null result.
            if(cursor != null && cursor.moveToFirst()) {
                result.put("qid_display_name", cursor.getString(cursor.getColumnIndex("qid_display_name")));
                result.put("qid_phone", cursor.getString(cursor.getColumnIndex("qid_phone")));
                result.put("access_token", cursor.getString(cursor.getColumnIndex("access_token")));
                result.put("refresh_token", cursor.getString(cursor.getColumnIndex("refresh_token")));
                result.put("qid", cursor.getString(cursor.getColumnIndex("qid")));
                result.put("qid_email", cursor.getString(cursor.getColumnIndex("qid_email")));
                result.put("qid_user_id", cursor.getString(cursor.getColumnIndex("qid_user_id")));

            }
            else{
                result = null;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            result = null;
        } finally {
            // Cursor and manager are closed on every path, including the exception path.
            if (cursor != null)
                cursor.close();
            qidInfoDatabaseManager.close();
        }
        return result;
    }

    /**
     * Get the information of qid by user Id
     * @param context
     * @param userId
     * @return
     */
    public static ContentValues getQidInfoByUserIDFromDB(Context context, String userId) {
        // Same contract as the email lookup: null on no match or on error, first row only.
        ContentValues result = new ContentValues();
        QCL_QidInfoDatabaseManager qidInfoDatabaseManager = new QCL_QidInfoDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        Cursor cursor = null;
        try {
            cursor = qidInfoDatabaseManager.queryByUserId(userId);
            if(cursor != null && cursor.moveToFirst()) {
                result.put("qid_display_name", cursor.getString(cursor.getColumnIndex("qid_display_name")));
                result.put("qid_phone", cursor.getString(cursor.getColumnIndex("qid_phone")));
                result.put("access_token", cursor.getString(cursor.getColumnIndex("access_token")));
                result.put("refresh_token", cursor.getString(cursor.getColumnIndex("refresh_token")));
                result.put("qid", cursor.getString(cursor.getColumnIndex("qid")));
                result.put("qid_email", cursor.getString(cursor.getColumnIndex("qid_email")));
                result.put("qid_user_id", cursor.getString(cursor.getColumnIndex("qid_user_id")));

            }
            else{
                result = null;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            result = null;
        } finally {
            if (cursor != null)
                cursor.close();
            qidInfoDatabaseManager.close();
        }
        return result;
    }

    /**
     * Get the information of this ID. First, we will check by user ID, and fallback to QID, and then email.
     * @param context
     * @param idStr
     * @return
     */
    public static ContentValues getQidInfoFromDB(Context context, String idStr) {
        // Lookup order is user id, then qid, then email; the first non-null match wins, so one
        // string that matches several columns resolves to the user-id row.
        ContentValues result = null;
        //UserID check
        result = getQidInfoByUserIDFromDB(context, idStr);
        if(result!=null){
            return result;
        }
        //QID check
        result = getQidInfoByQidFromDB(context, idStr);
        if(result!=null){
            return result;
        }
        //Email check
        result = getQidInfoByEmailFromDB(context, idStr);
        if(result!=null){
            return result;
        }
        return null;
    }

    /**
     * Get the information of this qid
     * @param context
     * @param qid
     * @return
     */
    public static ContentValues getQidInfoByQidFromDB(Context context, String qid) {
        // Same contract as the other lookups: null when nothing is found or on error.
        ContentValues result = new ContentValues();
        QCL_QidInfoDatabaseManager qidInfoDatabaseManager = new QCL_QidInfoDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        Cursor cursor = null;
        try {
            cursor = qidInfoDatabaseManager.query(qid);
            if(cursor != null && cursor.moveToFirst()) {
                result.put("qid_display_name", cursor.getString(cursor.getColumnIndex("qid_display_name")));
                result.put("qid_phone", cursor.getString(cursor.getColumnIndex("qid_phone")));
                result.put("access_token", cursor.getString(cursor.getColumnIndex("access_token")));
                result.put("refresh_token", cursor.getString(cursor.getColumnIndex("refresh_token")));
                result.put("qid", cursor.getString(cursor.getColumnIndex("qid")));
                result.put("qid_email", cursor.getString(cursor.getColumnIndex("qid_email")));
                result.put("qid_user_id", cursor.getString(cursor.getColumnIndex("qid_user_id")));

            }
            else{
                result = null;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            result = null;
        } finally {
            if (cursor != null)
                cursor.close();
            qidInfoDatabaseManager.close();
        }
        return result;
    }

    /**
     * delete the information of qid
     * @param context
     * @param qid
     */
    public static void deleteQidInfoFromDB(Context context, String qid) {
        // Null context or a null or empty qid deletes nothing.
        try {
            if(context!=null){
                if(qid!=null && !qid.isEmpty()){
                    QCL_QidInfoDatabaseManager qidInfoDatabaseManager = new QCL_QidInfoDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
                    // Deletes by qid and by user id because callers may pass either kind of
                    // identifier.
                    qidInfoDatabaseManager.delete(qid);
                    qidInfoDatabaseManager.deleteByUserId(qid);
                    qidInfoDatabaseManager.close();
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Get the access token of qid or public IDs, it will return private access token first, and use the public access token when the private one is empty.
     * @param context
     * @param qid
     * @param publicIdList
     * @return
     */
    public static String getAccessToken(Context context, String qid, String publicIdList){
        // Always returns a string, never null from the final fallback; "" when nothing is found or
        // on error.
        String accessToken = "";

        try {
            if(context!=null){
                if(qid!=null && !qid.isEmpty()) {
                    // The user-id lookup runs first, and an empty token there falls through to the
                    // broader lookup instead of being returned.
                    ContentValues values = getQidInfoByUserIDFromDB(context, qid);
                    if(values!=null) {
                        accessToken = values.getAsString("access_token");
                        if(accessToken!=null && !accessToken.isEmpty()) {
                            return accessToken;
                        }
                    }

                    values = getQidInfoFromDB(context, qid);
                    if (values != null) {
                        accessToken = values.getAsString("access_token");
                        // A null or empty token here falls through to the public token.
                        if(accessToken!=null && !accessToken.isEmpty()) {
                            return accessToken;
                        }
                    }
                }
                // The public token is used when no private token was found, or when the qid is
                // empty, and the list is non-empty; the list content itself is not used.
                if(publicIdList!=null && !publicIdList.isEmpty()) {
                    return QCL_CloudUtil.getPublicAccessToken(context);
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Get the email of qid from database, and fall back to the qid itself when it is an email.
     * @param context
     * @param qid
     * @return
     */
    public static String getEmailInfo(Context context, String qid){
        // Result is the first stored email when it contains "@", otherwise the qid if it contains
        // "@", otherwise "".
        String emailStr = "";
        try {
            if(context!=null){
                if(qid!=null && !qid.isEmpty()) {
                    ContentValues values = getQidInfoFromDB(context, qid);
                    if(values!=null) {
                        // qid_email may hold several comma-separated addresses, e.g. "a@x,b@y"
                        // gives "a@x".
                        ArrayList<String> emailList = QCL_CloudUtil.converStringToDataArrayList(values.getAsString("qid_email"));
                        if (emailList != null && emailList.size()>0 && emailList.get(0).contains("@")) {
                            emailStr = emailList.get(0);
                            return emailStr;
                        }
                    }
                    if(qid.contains("@")){
                        emailStr = qid;
                    }
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return emailStr;
    }

    /**
     * Get the nick name of qid, we will return qid parameter directly when found nothing and it is an email
     * @param context
     * @param qid
     * @return
     */
    public static String getNickInfo(Context context, String qid){
        // Fallback order is display name, then first email, then first phone, then the qid itself
        // only if it contains "@".
        String nickName = "";
        if(context!=null && qid!=null && !qid.isEmpty()){
            try {
                ContentValues values = getQidInfoFromDB(context, qid);
                if(values!=null) {
                    nickName = values.getAsString("qid_display_name");
                    if(nickName!=null && !nickName.isEmpty()) {
                        return nickName;
                    }
                    ArrayList<String> dataList = QCL_CloudUtil.converStringToDataArrayList(values.getAsString("qid_email"));
                    if(dataList!=null && dataList.size()>0){
                        // Unlike getEmailInfo, this first entry is not checked for "@".
                        return dataList.get(0);
                    }
                    dataList = QCL_CloudUtil.converStringToDataArrayList(values.getAsString("qid_phone"));
                    if(dataList!=null && dataList.size()>0){
                        return dataList.get(0);
                    }

                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            if(qid.contains("@")){
                return qid;
            }
        }

        return "";
    }

    /**
     * Get the UserIDs from QID, we will return nothing if no data found
     * @param context
     * @param qid
     * @return
     */
    public static String getUserIdByQid(Context context, String qid){
        // Returns "" rather than null when no row is found, the user id is empty, or an error
        // occurs.
        try {
            if(context!=null){
                if(qid!=null && !qid.isEmpty()) {
                    ContentValues values = getQidInfoFromDB(context, qid);
                    if(values!=null) {
                        String userID = values.getAsString("qid_user_id");
                        if(userID!=null && !userID.isEmpty()) {
                            return userID;
                        }
                    }
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Get the refresh token of qid, we will search by user ID first, and then by the other IDs in database.
     * @param context
     * @param qid
     * @return
     */
    public static String getRefreshToken(Context context, String qid){
        // Mirrors getAccessToken: user-id lookup first, and an empty token falls through to the
        // ordered lookup.
        String refreshToken = "";
        try {
            if(context!=null){
                if(qid!=null && !qid.isEmpty()) {
                    ContentValues values = getQidInfoByUserIDFromDB(context, qid);
                    if(values!=null) {
                        refreshToken = values.getAsString("refresh_token");
                        if(refreshToken!=null && !refreshToken.isEmpty()) {
                            return refreshToken;
                        }
                    }

                    values = getQidInfoFromDB(context, qid);
                    if (values != null) {
                        // May return null if the stored column is null.
                        return values.getAsString("refresh_token");
                    }
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Returns one entry per row, possibly null, and an empty list on error; the rows come in
     * whatever order the query returns them.
     */
    public static ArrayList<String> getQidListFromDB(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = null;
        QCL_QidInfoDatabaseManager qidInfoDatabaseManager = new QCL_QidInfoDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        try {
            cursor = qidInfoDatabaseManager.query();
            if(cursor != null){
                cursor.moveToFirst();
                // The count check guards the do-while, which would otherwise read a row from an
                // empty cursor.
                if(cursor.getCount() > 0) {
                    do {
                        String qid = cursor.getString(cursor.getColumnIndex("qid"));
                        list.add(qid);
                        cursor.moveToNext();
                    }
                    while(cursor.isAfterLast()==false);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            qidInfoDatabaseManager.close();
        }
        return list;

    }

    /**
     * Same loop as getQidListFromDB but reading qid_user_id; null values are kept in the list.
     */
    public static ArrayList<String> getUserIdListFromDB(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = null;
        QCL_QidInfoDatabaseManager qidInfoDatabaseManager = new QCL_QidInfoDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        try {
            cursor = qidInfoDatabaseManager.query();
            if(cursor != null){
                cursor.moveToFirst();
                if(cursor.getCount() > 0) {
                    do {
                        String userId = cursor.getString(cursor.getColumnIndex("qid_user_id"));
                        list.add(userId);
                        cursor.moveToNext();
                    }
                    while(cursor.isAfterLast()==false);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            qidInfoDatabaseManager.close();
        }
        return list;

    }

    /**
     * Entries are the raw qid_email column, so one entry may itself be a comma-separated list.
     */
    public static ArrayList<String> getEmailListFromDB(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = null;
        QCL_QidInfoDatabaseManager qidInfoDatabaseManager = new QCL_QidInfoDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        try {
            cursor = qidInfoDatabaseManager.query();
            if(cursor != null){
                cursor.moveToFirst();
                if(cursor.getCount() > 0) {
                    do {
                        String email = cursor.getString(cursor.getColumnIndex("qid_email"));
                        list.add(email);
                        cursor.moveToNext();
                    }
                    while(cursor.isAfterLast()==false);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            qidInfoDatabaseManager.close();
        }
        return list;
    }

    /**
     * Returns 0 on error; the manager is not closed here.
     */
    public static int getCloudDeviceListCount(Context context){
        int cloudDeviceNumber = 0;
        try{
            QCL_CloudDeviceListDatabaseManager cloudDeviceDatabaseManager = new QCL_CloudDeviceListDatabaseManager(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
            cloudDeviceNumber = cloudDeviceDatabaseManager.getCount();
        }catch (Exception e){
            e.printStackTrace();
        }

        return cloudDeviceNumber;
    }

    /**
     * Case-insensitive equality where null or empty on either side always counts as not equal, so
     * two empty values never match.
     */
    public static boolean compareString(String str1, String str2){

        if(str1==null || str1.isEmpty() || str2==null || str2.isEmpty())
            return false;

        try {
            if (str1.equalsIgnoreCase(str2))
                return true;
        }catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Two ids are the same account when their resolved rows share a qid or a user id, for example
     * when one is an email and the other a user id.
     */
    public static boolean compareTwoQidInfo(Context context, String qid, String qid2){
        if(context==null || qid==null || qid.isEmpty() || qid2==null || qid2.isEmpty())
            return false;

        ContentValues data = getQidInfoFromDB(context, qid);
        ContentValues data2 = getQidInfoFromDB(context, qid2);

        if(data!=null && data2!=null){
            if(compareString(data.getAsString("qid"), data2.getAsString("qid")))
                return true;
            if (compareString(data.getAsString("qid_user_id"), data2.getAsString("qid_user_id")))
                return true;
        }
        return false;
    }

    /**
     * One item is returned without a comma, but two or more each get a trailing comma, e.g. [a,b]
     * gives "a,b,"; converStringToDataArrayList drops that trailing empty field.
     */
    public static String converDataListToString(ArrayList<String> dataList){
        String result= "";
        if(dataList==null || dataList.size()==0)
            return result;
        if(dataList.size()==1)
            return dataList.get(0);
        for(String idStr: dataList){
            result= result+idStr+",";
        }

        return result;
    }

    /**
     *
     * @param dataString comma separated data. ex, a,b,d
     */
    public static ArrayList<String> converStringToDataArrayList(String dataString){
        ArrayList<String> result = new ArrayList<String>();

        if(dataString == null || dataString.isEmpty())
            return result;

        // split drops trailing empty strings, so "a,b," gives [a,b], while leading or middle
        // empties such as ",a" are kept as "".
        String[] strArrayData = dataString.split(",");

        for(int i=0; i<strArrayData.length;i++){
            result.add(strArrayData[i]);
        }
        // split can return an empty array, for example for ",", in which case the raw input is
        // returned as the single element.
        if(result.size()==0)
            result.add(dataString);
        return result;
    }

    /**
     *
     * @param context
     * @param productionSite
     * @return the login domain. ex, "account.zendavel.com" for production site in global , or "account.zendavel.com.cn" for production site in china
     */
    public static String getQIDLoginDomain(Context context, boolean productionSite){
        // Region decides the .cn domain; productionSite switches between the production and alpha
        // hosts.
        String domain;
        if (productionSite){
            if (QCL_RegionUtil.isInChina(context))
                domain = QCL_CloudUtil.QID_LOGIN_PRODUCTION_SITE_CHINA;
            else
                domain = QCL_CloudUtil.QID_LOGIN_PRODUCTION_SITE;
        }else{
            if (QCL_RegionUtil.isInChina(context))
                domain = QCL_CloudUtil.QID_LOGIN_ALPHA_SITE_CHINA;
            else
                domain = QCL_CloudUtil.QID_LOGIN_ALPHA_SITE;

        }
        return domain;
    }

    /**
     *
     * @param context
     * @param qid
     * @return
     */
    public static String getQIDAvatarLink(Context context, String qid){
        // Uses the medium-size path despite the variable name; an unknown qid gives "" and the
        // path "/avatar//m".
        String strQIDAvatarSmallIcon = String.format(AVATAR_MSIZE, getUserIdByQid(context, qid));
        // Always uses the production domain and an explicit port 443, whatever the site setting.
        return "https://" + QCL_CloudUtil.getQIDLoginDomain(context, true) + ":443" + strQIDAvatarSmallIcon;
    }

    public static File getQIDIconPath(Context context, String qid){
        try {
            String sCacheDirPath = QCL_StorageHelper.getCacheDirectory(context).getPath();

            // The file name is the SHA-256 hex of the qid, so each qid maps to one stable file in
            // the cache directory; a null qid or cache error returns null.
            String mapIconName = HashUtil.computeSha256HexString(qid);
            return new File(sCacheDirPath, mapIconName);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
