/*
 * Client for a mail web API and a file manager on one server, over HTTP or HTTPS. Each public
 * method builds a URL from the shared mSession, using the SSL scheme and port when the session is
 * secure, and sends it through QtsHttpConnection or MMSHTTTPHelper. Transport response codes 84,
 * 96, 101 and 102 become exceptions; after that the JSON "status" field either fills a result
 * object or throws. login must run first, because it stores the server-issued sid in the session
 * and every later request carries that sid. getMailContent and getDownloadFileURL only build URLs,
 * which fetchMailContent and downloadFile can then fetch.
 */
package com.zendavel.qdk.qtshttp.mailstation;

import android.content.Context;
import android.text.TextUtils;

import com.zendavel.qdk.qtshttp.IQtsHttpTransferedProgressListener;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.exception.Qmail.QtsMailAccountNotFoundException;
import com.zendavel.qdk.qtshttp.exception.Qmail.QtsMailFolderNotFoundException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpAuthorizationFailedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNetworkTimeoutException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpStationNotEnabledException;
import com.zendavel.qdk.qtshttp.exception.QtsSendMailException;
import com.zendavel.qdk.util.JsonParser;
import com.zendavel.qdk.util.StringTranslator;
import com.lanmetro.common.library.datastruct.QCL_FileItem;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance holds one session for one server and user: host, credentials, ports, secure mode,
 * timeout and, after login, the sid. Every method reads these from mSession, so a timeout a method
 * sets on it applies to each request made through it until it is set again.
 */
public class MailStation implements MailStationInterface {
    private static final String TAG = "[QNAP]---";
    /**
     * Scheme prefixes. Each URL builder picks one from mSession.isSecureConnection(), together
     * with the matching port.
     */
    private static final String SSLON = "https://";
    private static final String SSLOFF = "http://";
    private static final String ENC = "UTF-8";
    /**
     * Timeout in milliseconds (180000, three minutes) that composeMail and sendDraftMail apply
     * while sending mail that names attachment ids. Both put the previous value back in a finally
     * block.
     */
    private static final int WITH_ATTACHMENT_TIMEOUT = 180000;

    /**
     * Set only by a successful login (status 1 with a usable sid). Until then it is null, and
     * getStationInformation returns that null unchanged.
     */
    private MMSStationInfo stationInfo;
    /**
     * Shared by every request. login writes the sid into it, and every URL builder reads host,
     * ports, secure mode and sid from it.
     */
    private QtsHttpSession mSession;
    /**
     * Copy of the sid that login stores. setmSid and getmSid reach only this field, while request
     * URLs and isLogin read the sid held in mSession.
     */
    private String mSid;
    /**
     * 2 * 60 * 1000 = 120000 ms. getGeneralMailList sets this on the session before it lists or
     * searches mail.
     */
    private int longTimeout = 2 * 60 * 1000;
    private boolean isGetListWithoutThumbIndex = false;

    /**
     * Copies the server info into a new session and makes no request, so login has to be called
     * before any API method. port serves plain HTTP and sslPort serves HTTPS; each request picks
     * one from serverInfo.isSecureMode(). timeout is in milliseconds.
     */
    public MailStation(QtsHttpServerInfo serverInfo, int port, int sslPort, String userAgent, int timeout,
                       Context context) {

        mSession = new QtsHttpSession();
        mSession.setHostName(serverInfo.getHostName());
        mSession.setComputerName(serverInfo.getComputerName());
        mSession.setUserName(serverInfo.getUserName());
        mSession.setPassword(serverInfo.getPassword());
        mSession.setSecureConnection(serverInfo.isSecureMode());
        mSession.setPortNum(port);
        mSession.setSSLPortNum(sslPort);
        mSession.setAgentName(userAgent);
        mSession.setTimeOutMilliseconds(timeout);
        mSession.setContext(context);
        mSession.setServerID(serverInfo.getServerID());
        mSession.setIsKeepCertificate(serverInfo.shouldKeepCertificate());
    }

    /**
     * Logs in and keeps the returned sid. The user name is URL-encoded and passed through
     * StringTranslator.replaceBlank. The password is turned into UTF-8 bytes, Base64-encoded, and
     * then URL-encoded, so Base64 characters such as '+', '/' and '=' reach the server intact.
     */
    @Override
    public void login(QtsHttpCancelController cc) throws Exception {
        String tempusername = mSession.getUserName();
        tempusername = URLEncoder.encode(tempusername, "UTF-8");
        tempusername = StringTranslator.replaceBlank(tempusername);

        Base64 base64 = new Base64();
        String base64ed = new String(base64.encode(mSession.getPassword().getBytes("UTF-8")));

        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }
        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
        String command = "/qmail/mailapi/api.php?func=login&user=%s&pwd=%s";
        String destUrl = String.format("%s" + command, baseUrl, tempusername, URLEncoder.encode(base64ed, "UTF-8"));
        // the password is masked in the logged URL
        String logUrl = String.format("%s" + command, baseUrl, mSession.getUserName(), "***");

        DebugLog.log("destUrl: " + logUrl);
        DebugLog.log(TAG + "login destUrl:" + logUrl);
        // The code returned by setRequest is a transport code from QtsHttpConnection, separate
        // from the JSON status read further down.
        QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, destUrl, cc);
        int statusCode = result.getResponseCode();
        // During login, codes 84 and 96 both end as a plain QtsHttpException. Most other methods
        // raise a network-timeout or station-not-enabled exception for them instead.
        if (statusCode == 84 || statusCode == 96) {
            throw new QtsHttpException();
        } else if (statusCode == 101) {
            throw new QtsHttpServerNotExistException();
        } else if (statusCode == 102) {
            throw new QtsHttpSSLCertificateException();
        }
        // A null or empty body is not treated as a failure. The method returns without a sid, so
        // isLogin stays false.
        String jsonString = result.getContent();
        DebugLog.log(TAG + "login JsonString:" + jsonString);
        try {
            if (jsonString != null && !jsonString.isEmpty()) {
                JsonParser jp = new JsonParser(jsonString);
                // Integer.parseInt throws NumberFormatException if the status value is not
                // numeric, and that exception reaches the caller.
                int status = Integer.parseInt(jp.getTagValue("status"));
                switch (status) {
                    case 1:
                        // Status 1 counts as success only with a real sid. A null value, the
                        // literal text "null" or an empty string raise an authorization failure.
                        mSid = jp.getTagValue("sid");
                        if (mSid == null || mSid.equals("null") || mSid.isEmpty()) {
                            throw new QtsHttpAuthorizationFailedException();
                        }
                        // The model field holds nested JSON, so it is parsed a second time to read
                        // the model and display model names.
                        JsonParser jpModel = new JsonParser(jp.getTagValue("model"));
                        // From here on, every request URL carries this sid through
                        // mSession.getSID().
                        mSession.setSID(mSid);
                        stationInfo = new MMSStationInfo();
                        stationInfo.setSid(mSid);
                        stationInfo.setModelName(jpModel.getTagValue("modelName"));
                        stationInfo.setDisplayModelName(jpModel.getTagValue("displayModelName"));
                        break;
                    // Status 3 means the credentials were rejected. Any other status falls out of
                    // the switch and returns without a sid.
                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Ends the server session. Precondition: isLogin() must be true, meaning the session holds a
     * non-blank sid; otherwise QtsHttpNotAuthorizedException is thrown before any request is made.
     */
    @Override
    public void logout() throws Exception {
        if (isLogin() == false)
            throw new QtsHttpNotAuthorizedException();
        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }
        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
        String command = "/qmail/mailapi/api.php?func=logout&sid=%s";
        String destUrl = String.format("%s" + command, baseUrl, mSession.getSID());
        DebugLog.log(TAG + "---[QNAP-Mail] logout destUrl:" + destUrl);
        // Uses a new cancel controller, so no controller held by the caller can cancel this
        // request.
        QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, destUrl, new QtsHttpCancelController());
        int statusCode = result.getResponseCode();
        if (statusCode == 84 || statusCode == 96) {
            throw new QtsHttpException();
        } else if (statusCode == 101) {
            throw new QtsHttpServerNotExistException();
        } else if (statusCode == 102) {
            throw new QtsHttpSSLCertificateException();
        }
        String jsonString = result.getContent();
        DebugLog.log(TAG + "---[QNAP-Mail] logout jsonString:" + jsonString);
        try {
            if (jsonString != null && !jsonString.isEmpty()) {
                JsonParser jp = new JsonParser(jsonString);
                // Only status 0 is treated as failure. Every other status, and an empty body,
                // count as a finished logout.
                int status = Integer.parseInt(jp.getTagValue("status"));
                switch (status) {
                    case 0:
                        throw new QtsHttpAuthorizationFailedException();
                }
            }
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Fetches the mail accounts. The result carries the total, the default account id and one
     * entry per account, or an empty list when there are none. A null or empty body, or an
     * unlisted status, returns null.
     */
    @Override
    public MMSMailAccountInfo getAccountInfoList(QtsHttpCancelController cancelController) throws Exception {
        MMSMailAccountInfo accountInfo = new MMSMailAccountInfo();
        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }
        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
        String command = "/qmail/mailapi/api.php?";
        String paramsFunc = String.format("func=get_account_list&sid=%s", mSession.getSID());
        String destUrl = String.format("%s" + command, baseUrl) + paramsFunc;
        QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
        int statusCode = result.getResponseCode();
        // Unlike login, codes 84 and 96 map to separate exceptions here. Codes 101 and 102 map to
        // the same two exceptions in every method that checks them.
        if (statusCode == 84) {
            throw new QtsHttpNetworkTimeoutException();
        } else if (statusCode == 96) {
            throw new QtsHttpStationNotEnabledException();
        } else if (statusCode == 101) {
            throw new QtsHttpServerNotExistException();
        } else if (statusCode == 102) {
            throw new QtsHttpSSLCertificateException();
        }
        String jsonString = result.getContent();
        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jp = new JsonParser(jsonString);
            int status = Integer.parseInt(jp.getTagValue("status"));
            switch (status) {
                case 0: {
                    // an empty account list is reported with status 0
                    int total = Integer.parseInt(jp.getTagValue("total"));
                    // Status 0 is accepted only with a total of 0. For example, status 0 with
                    // total 0 returns an empty list, while status 0 with total 2 throws
                    // QtsHttpException.
                    if (total != 0) {
                        throw new QtsHttpException();
                    }
                    accountInfo.setTotal(total);
                    accountInfo.setAccountList(new ArrayList<>());
                    return accountInfo;
                }
                case 1: {
                    int total = Integer.parseInt(jp.getTagValue("total"));
                    accountInfo.setTotal(total);
                    ArrayList<MMSMailAccountEntry> accountList = new ArrayList<MMSMailAccountEntry>();
                    // With status 1 and total 0, default_account_id is never read, so the info
                    // keeps whatever value MMSMailAccountInfo starts with.
                    if (total == 0) {
                        accountInfo.setAccountList(accountList);
                        return accountInfo;
                    }
                    // default_account_id is parsed only when accounts exist.
                    accountInfo.setDefaultAccountID(Integer.parseInt(jp.getTagValue("default_account_id")));
                    JSONArray json_array = jp.getJsonArray("datas");
                    // The org.json getters throw a JSONException when an entry lacks account_id,
                    // account_name or display_name, and that ends the whole call.
                    for (int i = 0; i < json_array.length(); i++) {
                        MMSMailAccountEntry entry = new MMSMailAccountEntry();
                        JSONObject obj = json_array.getJSONObject(i);
                        entry.setAccountID(obj.getInt("account_id"));
                        entry.setAccountName(obj.getString("account_name"));
                        entry.setDisplayName(obj.getString("display_name"));
                        accountList.add(entry);
                    }
                    accountInfo.setAccountList(accountList);
                    return accountInfo;
                }
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Reads the server's addresses and ports from get_domain_ip into a map with nine fixed keys,
     * from LANIP to EXTPORT_SSL. Each value is stored as JsonParser returns it.
     */
    @Override
    public Map<String, String> getDomainList(QtsHttpCancelController cancelController) throws Exception {
        HashMap<String, String> domainMap = new HashMap<>();
        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }
        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
        String command = "/qmail/mailapi/api.php?";
        String paramsFunc = String.format("func=get_domain_ip&sid=%s", mSession.getSID());
        String destUrl = String.format("%s" + command, baseUrl) + paramsFunc;
        DebugLog.log("destUrl: " + destUrl);
        // Uses a new cancel controller, so the cancelController argument has no effect on this
        // request.
        QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, destUrl, new QtsHttpCancelController());
        int statusCode = result.getResponseCode();
        if (statusCode == 84 || statusCode == 96) {
            throw new QtsHttpException();
        } else if (statusCode == 101) {
            throw new QtsHttpServerNotExistException();
        } else if (statusCode == 102) {
            throw new QtsHttpSSLCertificateException();
        }
        String jsonString = result.getContent();
        // An empty body is an error here, unlike the methods that return null for one.
        if (jsonString.isEmpty()) {
            throw new QtsHttpException();
        }
        JsonParser jp = new JsonParser(jsonString);
        int status = Integer.parseInt(jp.getTagValue("status"));
        switch (status) {
            case 0:
                throw new QtsHttpException();
            case 1:
                // domain_ip is nested JSON and is parsed a second time. After status 1 the map
                // holds all nine keys, whatever their values.
                JsonParser jpDomain = new JsonParser(jp.getTagValue("domain_ip"));
                domainMap.put("LANIP", jpDomain.getTagValue("LANIP"));
                domainMap.put("LANIP_LIST", jpDomain.getTagValue("LANIP_LIST"));
                domainMap.put("MyCloudNAS", jpDomain.getTagValue("MyCloudNAS"));
                domainMap.put("DDNS", jpDomain.getTagValue("DDNS"));
                domainMap.put("EXTIP", jpDomain.getTagValue("EXTIP"));
                domainMap.put("INNERPORT", jpDomain.getTagValue("INNERPORT"));
                domainMap.put("INNERPORT_SSL", jpDomain.getTagValue("INNERPORT_SSL"));
                domainMap.put("EXTPORT", jpDomain.getTagValue("EXTPORT"));
                domainMap.put("EXTPORT_SSL", jpDomain.getTagValue("EXTPORT_SSL"));
                break;
            case 2:
                throw new QtsHttpParameterInvalidException();
            case 3:
                throw new QtsHttpAuthorizationFailedException();
            case 4:
                throw new QtsHttpException();
            case 6:
                throw new QtsHttpException();
            // Statuses not listed, such as 5, return the map empty instead of throwing.
            default:
                break;
        }
        return domainMap;
    }

    /**
     * Plain listing through getGeneralMailList with isSearch false. condition becomes the filter
     * code, searchText is empty and the filter entry is null, which is never read when not
     * searching. The search range is 1, which adds no scope parameter.
     */
    @Override
    public MMSMailInfo getMailList(int accountId, int page, int pageSize, int recentMailDay, int condition, String folder, QtsHttpCancelController cancelController) throws Exception {
        try {
            return getGeneralMailList(false, accountId, folder, condition, "", null, recentMailDay, 1, page, pageSize, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Lists one folder of the server's file manager, one page at a time. start is the offset and
     * limit the page size, both sent unchanged; the total comes from the server.
     */
    @Override
    public MMSNASFileInfo getNASFileListInFolder(String folderPath, int start, int limit, int sortState, int sortOrder, boolean showHiddenFile, QtsHttpCancelController cancelController) throws Exception {
        MMSNASFileInfo nasFileInfo = new MMSNASFileInfo();
        try {
            // The URL-encoded path is used only in the query; each file's path is built further
            // down from the raw folderPath.
            String encodedFolderPath = URLEncoder.encode(folderPath, "UTF-8");
            encodedFolderPath = StringTranslator.replaceBlank(encodedFolderPath);

            String urlPrefix = SSLOFF;
            if (mSession.isSecureConnection()) {
                urlPrefix = SSLON;
            }
            String port = String.valueOf(mSession.getPortNum());
            if (mSession.isSecureConnection()) {
                port = String.valueOf(mSession.getSSLPortNum());
            }
            String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
            String command = "/qmail/mailapi/filemanager.php?";
            String contentUrl = String.format("func=get_list&sid=%s&is_iso=0&list_mode=all&path=%s&limit=%d&start=%d", mSession.getSID(), encodedFolderPath, limit, start);
            String destUrl = String.format("%s" + command, baseUrl) + contentUrl;
            // showHiddenFile is sent as hidden_file=1 or hidden_file=0.
            if (showHiddenFile)
                destUrl = destUrl + "&hidden_file=1";
            else
                destUrl = destUrl + "&hidden_file=0";
            // sortState 0, 1, 2 and 3 select natural, modification-time, size and type ordering.
            // Any other value sends no sort parameter.
            switch (sortState) {
                //Default
                case 0:
                    destUrl = destUrl + "&sort=natural";
                    break;
                case 1:
                    destUrl = destUrl + "&sort=mt";
                    break;
                //File Size
                case 2:
                    destUrl = destUrl + "&sort=filesize";
                    break;
                //File Type
                case 3:
                    destUrl = destUrl + "&sort=filetype";
                    break;
                default:
                    break;
            }

            // sortOrder 0 sends ASC. Any other value, negative ones included, sends DESC.
            if (sortOrder == 0)
                destUrl = destUrl + "&dir=ASC";
            else
                destUrl = destUrl + "&dir=DESC";


            QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
            int statusCode = result.getResponseCode();
            if (statusCode == 84) {
                throw new QtsHttpNetworkTimeoutException();
            } else if (statusCode == 96) {
                throw new QtsHttpStationNotEnabledException();
            } else if (statusCode == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (statusCode == 102) {
                throw new QtsHttpSSLCertificateException();
            }
            String jsonString = result.getContent();
            // A null or empty body, or a body with no total key, returns nasFileInfo with no list
            // set.
            if (jsonString != null && !jsonString.isEmpty()) {
                ArrayList<QCL_FileItem> nasFileList = new ArrayList<>();
                // This response is parsed with org.json directly, since filemanager.php replies
                // without the status field that the api.php calls use.
                final JSONObject obj = new JSONObject(jsonString);
                if (obj.has("total")) {
                    int total = obj.getInt("total");
                    nasFileInfo.setTotal(total);
                    if (total == 0) {
                        nasFileInfo.setNasFileList(nasFileList);
                        return nasFileInfo;
                    } else {
                        // datas is read as text and parsed as a JSONArray. Any entry missing
                        // filename, mt, filesize or isfolder throws a JSONException and ends the
                        // call.
                        final JSONArray arr = new JSONArray(obj.getString("datas").toString());
                        for (int i = 0; i < arr.length(); ++i) {
                            JSONObject jobj = arr.getJSONObject(i);
                            String filename = jobj.getString("filename");
                            String mt = jobj.getString("mt");
                            // When epochmt is present, it replaces mt. The seconds are multiplied
                            // by 1000 (for example 1700 becomes 1700000 ms) and formatted as
                            // yyyy/MM/dd HH:mm:ss in the device's default time zone.
                            if (jobj.has("epochmt")) {
                                long t = jobj.getLong("epochmt");
                                t *= 1000;//change to millisecond;
                                Date mDate = new Date(t);
                                SimpleDateFormat dateForm = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                mt = dateForm.format(mDate).toString();
                            }
                            String filesize = jobj.getString("filesize");
                            // Only the exact string "1" marks a folder.
                            boolean isFolder = jobj.getString("isfolder").equals("1");
                            // Folders get the type "Folder" with empty extension and path. Files
                            // carry their extension and full path instead.
                            if (isFolder) {
                                nasFileList.add(new QCL_FileItem(filename, "", "", "", "", mt, true,
                                        "Folder", "", "", "",
                                        "", filesize, null));
                            } else {
                                // The extension is the text after the last dot. "report.tar.gz"
                                // gives "gz"; a name with no dot gives the whole name, because
                                // lastIndexOf returns -1 and the substring starts at 0.
                                String extension = filename.substring(filename.lastIndexOf(".") + 1);
                                // The path joins the raw folderPath and the file name with
                                // File.separator.
                                String path = folderPath + File.separator + filename;
                                nasFileList.add(new QCL_FileItem(filename, extension, extension, path, "", mt, false,
                                        "", "", "", "",
                                        "", filesize, null));
                            }
                        }
                        nasFileInfo.setNasFileList(nasFileList);
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return nasFileInfo;
    }

    /**
     * Lists the top-level shared folders by calling get_tree on node share_root. The body is a
     * bare JSON array with no status field, so the only failures are transport codes and parse
     * errors.
     */
    @Override
    public MMSNASFileInfo getNASShareRootFolderList(QtsHttpCancelController cancelController) throws Exception {
        MMSNASFileInfo nasFileInfo = new MMSNASFileInfo();
        try {
            String urlPrefix = SSLOFF;
            if (mSession.isSecureConnection()) {
                urlPrefix = SSLON;
            }
            String port = String.valueOf(mSession.getPortNum());
            if (mSession.isSecureConnection()) {
                port = String.valueOf(mSession.getSSLPortNum());
            }
            String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
            String command = "/qmail/mailapi/filemanager.php?";
            String contentUrl = String.format("func=get_tree&sid=%s&is_iso=0&node=share_root", mSession.getSID());
            String destUrl = String.format("%s" + command, baseUrl) + contentUrl;
            QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
            int statusCode = result.getResponseCode();
            if (statusCode == 84) {
                throw new QtsHttpNetworkTimeoutException();
            } else if (statusCode == 96) {
                throw new QtsHttpStationNotEnabledException();
            } else if (statusCode == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (statusCode == 102) {
                throw new QtsHttpSSLCertificateException();
            }
            String jsonString = result.getContent();
            // A null or empty body returns an info with no list and the default total.
            if (jsonString == null || jsonString.isEmpty() == true)
                return nasFileInfo;

            ArrayList<QCL_FileItem> nasFileList = new ArrayList<>();
            final JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                final JSONObject obj = array.getJSONObject(i);
                String displayName = obj.getString("text");
                if (obj.has("realpath")) {
                    obj.getString("realpath");
                }
                // isHide ends up true when cls is absent, or when it is anything other than "x"
                // (compared ignoring case). Only entries with isHide true are kept, so entries
                // whose cls is "x" are dropped.
                boolean isHide = false;
                if (obj.has("cls"))
                    isHide = !(obj.getString("cls").equalsIgnoreCase("x"));
                else
                    isHide = true;

                // iconCls values folder, external and iso count as folders. getString throws a
                // JSONException when iconCls is missing.
                String iconCls = obj.getString("iconCls");
                boolean isFolder = false;
                if (iconCls.equals("folder") || iconCls.equals("external") || iconCls.equals("iso"))
                    isFolder = true;
                else
                    isFolder = false;

                // An entry is added only if it is both folder-like and has isHide set. Its node id
                // is stored as the item's path, together with a get_tree URL for that node.
                if (isFolder && isHide) {
                    String path = obj.getString("id");
                    String destUrl2 = baseUrl + "/qmail/mailapi/filemanager.php?func=get_tree&sid=" + mSession.getSID() + "&is_iso=0&node=" + path;
                    QCL_FileItem newItem = null;
                    newItem = new QCL_FileItem(displayName, "", "", destUrl2, path, "",
                            isFolder, "Folder", "", "", "",
                            "");
                    nasFileList.add(newItem);
                }
            }
            // The total is the number of kept folders, which can be smaller than the array length.
            nasFileInfo.setNasFileList(nasFileList);
            nasFileInfo.setTotal(nasFileList.size());
        } catch (Exception e) {
            throw e;
        }
        return nasFileInfo;
    }

    /**
     * Makes no request. It only builds the get_mail_content URL with the current sid, for
     * fetchMailContent or another caller to fetch. mimeType is inserted without encoding.
     * folderName is URL-encoded and then passed through StringTranslator.replaceBlank.
     */
    @Override
    public String getMailContent(long mailUid, int accountID, String mimeType, int unRead, String folderName, QtsHttpCancelController cancelController) throws Exception {
        String contentUrl;
        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }
        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
        String command = "/qmail/mailapi/api.php?";
        String paramsFunc = String.format("func=get_mail_content&sid=%s", mSession.getSID());
        String paramsContent = String.format("&uid=%s&account_id=%d&mimetype=%s&unread=%d&folder=%s", mailUid, accountID, mimeType, unRead, StringTranslator.replaceBlank(URLEncoder.encode(folderName, "UTF-8")));
        contentUrl = String.format("%s" + command, baseUrl) + paramsFunc + paramsContent;
        return contentUrl;
    }

    /**
     * Lists the attachments of one mail, identified by uid, account and folder. Status 1 returns
     * the filled info; statuses 0, 2, 3, 4 and 6 throw; a null or empty body, or any other status,
     * returns null.
     */
    @Override
    public MMSMailAttachmentInfo getMailAttachmentList(long mailUid, int accountId, String folderName, QtsHttpCancelController cancelController) throws Exception {
        MMSMailAttachmentInfo attachmentInfo = new MMSMailAttachmentInfo();

        // The folder is encoded once here and inserted as is below.
        folderName = URLEncoder.encode(folderName, "UTF-8");
        folderName = StringTranslator.replaceBlank(folderName);
        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }
        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
        String command = "/qmail/mailapi/api.php?";
        String paramsContent = String.format("&uid=%s&account_id=%d&folder=%s", mailUid, accountId, folderName);
        String paramsFunc = String.format("func=get_attachment_list&sid=%s", mSession.getSID());
        String destUrl = String.format("%s" + command, baseUrl) + paramsFunc + paramsContent;

        QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
        int statusCode = result.getResponseCode();
        if (statusCode == 84) {
            throw new QtsHttpNetworkTimeoutException();
        } else if (statusCode == 96) {
            throw new QtsHttpStationNotEnabledException();
        } else if (statusCode == 101) {
            throw new QtsHttpServerNotExistException();
        } else if (statusCode == 102) {
            throw new QtsHttpSSLCertificateException();
        }
        String jsonString = result.getContent();
        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jp = new JsonParser(jsonString);
            int status = Integer.parseInt(jp.getTagValue("status"));
            switch (status) {
                case 0:
                    throw new QtsHttpException();
                case 1:
                    // Field names come from Constants. If any one is missing, the JSON getter
                    // throws and no partial list is returned.
                    attachmentInfo.setTotal(Integer.parseInt(jp.getTagValue(com.zendavel.qdk.qtshttp.mailstation.Constants.TOTAL)));
                    JSONArray json_array = jp.getJsonArray("datas");
                    ArrayList<MMSMailAttachmentEntry> attamentList = new ArrayList<MMSMailAttachmentEntry>();
                    for (int i = 0; i < json_array.length(); i++) {
                        MMSMailAttachmentEntry entry = new MMSMailAttachmentEntry();
                        JSONObject obj = json_array.getJSONObject(i);
                        entry.setFileName(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.FILE_NAME));
                        entry.setAttachmentID(obj.getInt(com.zendavel.qdk.qtshttp.mailstation.Constants.MIME_ID));
                        entry.setMimeType(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.MIME_TYPE));
                        entry.setCharset(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.CHARSET));
                        entry.setSize(obj.getLong(com.zendavel.qdk.qtshttp.mailstation.Constants.SIZE));
                        entry.setEncoding(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.ENCODING));
                        attamentList.add(entry);
                    }
                    attachmentInfo.setMailList(attamentList);
                    break;
                case 2:
                    throw new QtsHttpParameterInvalidException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpException();
                case 6:
                    throw new QtsHttpException();
                default:
                    return null;
            }
            return attachmentInfo;
        }
        return null;
    }

    /**
     * Returns the info built by the last successful login, or null if no login has succeeded.
     */
    @Override
    public MMSStationInfo getStationInformation() {
        return this.stationInfo;
    }

    /**
     * Requests the file manager's qsyncPrepare.cgi for the session user and returns its MAC0
     * value. The URL carries only the encoded user name and no sid. A null body returns ""; any
     * other body returns whatever JsonParser gives for MAC0.
     */
    @Override
    public String getMacAddress0(QtsHttpCancelController cancelController) throws Exception {
        String userName;
        userName = mSession.getUserName();
        userName = URLEncoder.encode(userName, "UTF-8");
        userName = StringTranslator.replaceBlank(userName);
        try {
            String httpPrefix;
            // The scheme is written without "://" here, because the format string that follows
            // starts with it.
            if (mSession.isSecureConnection()) {
                httpPrefix = "https";
            } else {
                httpPrefix = "http";
            }
            int http_port = mSession.getPortNum();
            if (mSession.isSecureConnection()) {
                http_port = mSession.getSSLPortNum();
            }
            String postString = String.format("://%s:%s/cgi-bin/filemanager/qsyncPrepare.cgi?user=%s", mSession.getHostName(), String.valueOf(http_port), userName);
            String destUrl = httpPrefix + postString;
            DebugLog.log(TAG + "getMacAddress0 destUrl:" + destUrl);
            QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
            int statusCode = result.getResponseCode();
            // As in login, codes 84 and 96 both become a plain QtsHttpException.
            if (statusCode == 84 || statusCode == 96) {
                throw new QtsHttpException();
            } else if (statusCode == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (statusCode == 102) {
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = result.getContent();
            DebugLog.log(TAG + "getMacAddress0 jsonString:" + jsonString);
            String mac = "";
            if (jsonString != null) {
                JsonParser jsonParser = new JsonParser(jsonString);
                mac = jsonParser.getTagValue("MAC0");
            }
            return mac;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Builds the save_attachment URL for one attachment part without sending it. partID selects
     * the part and isDownload is sent as the download flag. downloadFile can fetch the result
     * through the same session.
     */
    @Override
    public String getDownloadFileURL(long mailID, int accountID, int partID, int isDownload, String folderName, QtsHttpCancelController cancelController) throws Exception {
        folderName = URLEncoder.encode(folderName, "UTF-8");
        folderName = StringTranslator.replaceBlank(folderName);

        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }
        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
        String command = "/qmail/mailapi/api.php?";
        String paramsFunc = String.format("func=save_attachment&sid=%s", mSession.getSID());
        String paramsContent = String.format("&uid=%s&account_id=%d&part=%d&download=%d&folder=%s", mailID, accountID, partID, isDownload, folderName);

        String contentUrl = String.format("%s" + command, baseUrl) + paramsFunc + paramsContent;
        return contentUrl;
    }

    /**
     * Sends a reply in one save_attachment-style GET through reply_mail. type is sent unencoded as
     * the all parameter, and takeOri becomes take_source 1 or 0. Recipients, subject and content
     * must all be non-null, because URLEncoder.encode throws NullPointerException on null.
     */
    @Override
    public void replyMail(MMSMailEntry mailEntry, int accountID, String type, boolean takeOri, MMSBasicMailEntry mailBasicEntry, String composeId, String attachmentIDs, QtsHttpCancelController cancelController) throws Exception {
        String reTo;
        String reCC;
        String reBCC;

        String reSubject;
        String reContent;

        String oldUidFolder;


        reTo = mailBasicEntry.getToEmailId();
        reCC = mailBasicEntry.getCcEamilId();
        reBCC = mailBasicEntry.getBccEmailId();

        // Subject and content are URL-encoded and passed through replaceBlank. The recipient lists
        // below are only URL-encoded.
        reSubject = mailBasicEntry.getSubject();
        reSubject = URLEncoder.encode(reSubject, "UTF-8");
        reSubject = StringTranslator.replaceBlank(reSubject);

        reContent = mailBasicEntry.getContent();
        reContent = URLEncoder.encode(reContent, "UTF-8");
        reContent = StringTranslator.replaceBlank(reContent);

        long uid = mailEntry.getUid();
        oldUidFolder = mailEntry.getUid() + "-" + mailEntry.getFolder();

        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }
        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
        String command = "/qmail/mailapi/api.php?";
        String paramsContent = String.format("&reply_uid=%d&account_id=%d&all=%s&take_source=%d&subject=%s&content=%s&folder=%s", uid, accountID, type, (takeOri ? 1 : 0), reSubject, reContent, URLEncoder.encode(mailEntry.getFolder(), "UTF-8"));
        String paramsTo = String.format("&to=%s&cc=%s&bcc=%s", URLEncoder.encode(reTo, "UTF-8"), URLEncoder.encode(reCC, "UTF-8"), URLEncoder.encode(reBCC, "UTF-8"));
        String paramsFunc = String.format("func=reply_mail&sid=%s", mSession.getSID());
        // composeId and attachmentIDs go in unencoded. String.format writes a null argument as the
        // text "null".
        String paramsComposeId = String.format("&compose_id=%s&attachment_id=%s", composeId, attachmentIDs);
        // Parameter order in the URL: function and sid, then reply content, then the compose
        // group, then the recipients.
        String destUrl = String.format("%s" + command, baseUrl) + paramsFunc + paramsContent + paramsComposeId + paramsTo;
        DebugLog.log("destUrl Reply mail :" + destUrl);
        DebugLog.log("recipientParams :" + paramsTo);
        QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
        int statusCode = result.getResponseCode();
        if (statusCode == 84) {
            throw new QtsHttpNetworkTimeoutException();
        } else if (statusCode == 96) {
            throw new QtsHttpStationNotEnabledException();
        } else if (statusCode == 101) {
            throw new QtsHttpServerNotExistException();
        } else if (statusCode == 102) {
            throw new QtsHttpSSLCertificateException();
        }
        String jsonString = result.getContent();
        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jp = new JsonParser(jsonString);
            int status = Integer.parseInt(jp.getTagValue("status"));
            // Status 1 and any unlisted status return normally. Statuses 3, 4, 6, 8 and 9 are
            // reported as authorization failures, and 10 as a send failure.
            switch (status) {
                case 0:
                    throw new QtsHttpException();
                case 1:
                    break;
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                case 6:
                    throw new QtsHttpAuthorizationFailedException();
                case 8:
                    throw new QtsHttpAuthorizationFailedException();
                case 9:
                    throw new QtsHttpAuthorizationFailedException();
                case 10:
                    throw new QtsSendMailException();
                default:
                    break;
            }
        }
    }

    /**
     * Lists the folders of one account; isSubscribed is sent unencoded as subscribed. Status 1
     * fills the list, 0 throws a generic error, 2 and 3 throw invalid-parameter, and 4 throws an
     * authorization failure. A null or empty body, or any other status, returns null.
     */
    @Override
    public MMSAccountFolderInfo getAccountFolderList(int accountID, String isSubscribed, QtsHttpCancelController cancelController) throws Exception {
        MMSAccountFolderInfo accountFolderInfo = new MMSAccountFolderInfo();
        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }
        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
        String command = "/qmail/mailapi/api.php?";
        String paramsContent = String.format("&account_id=%d&subscribed=%s", accountID, isSubscribed);
        String paramsFunc = String.format("func=get_folder_list&sid=%s", mSession.getSID());
        String destUrl = String.format("%s" + command, baseUrl) + paramsFunc + paramsContent;
        QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
        int statusCode = result.getResponseCode();
        if (statusCode == 84) {
            throw new QtsHttpNetworkTimeoutException();
        } else if (statusCode == 96) {
            throw new QtsHttpStationNotEnabledException();
        } else if (statusCode == 101) {
            throw new QtsHttpServerNotExistException();
        } else if (statusCode == 102) {
            throw new QtsHttpSSLCertificateException();
        }

        String jsonString = result.getContent();
        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jp = new JsonParser(jsonString);
            int status = Integer.parseInt(jp.getTagValue("status"));
            switch (status) {
                case 0:
                    throw new QtsHttpException();
                case 1:
                    // The total comes from the response, not from the number of entries parsed.
                    accountFolderInfo.setTotal(Integer.parseInt(jp.getTagValue(com.zendavel.qdk.qtshttp.mailstation.Constants.TOTAL)));
                    JSONArray json_array = jp.getJsonArray("datas");
                    ArrayList<MMSAccountFolderEntry> accountFolderList = new ArrayList<MMSAccountFolderEntry>();
                    for (int i = 0; i < json_array.length(); i++) {
                        MMSAccountFolderEntry entry = new MMSAccountFolderEntry();
                        JSONObject obj = json_array.getJSONObject(i);
                        entry.setDisplayNam(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.DISPLAY_NAME));
                        // The size and unread count are read as ints. A missing or non-numeric
                        // value throws a JSONException.
                        entry.setSize(obj.getInt(com.zendavel.qdk.qtshttp.mailstation.Constants.SIZE));
                        entry.setFolderName(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.FOLDER_NAME));
                        entry.setUnReadSize(obj.getInt(com.zendavel.qdk.qtshttp.mailstation.Constants.UN_READ_COUNT));
                        accountFolderList.add(entry);
                    }
                    accountFolderInfo.setFolderList(accountFolderList);
                    break;
                case 2:
                    throw new QtsHttpParameterInvalidException();
                case 3:
                    throw new QtsHttpParameterInvalidException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                default:
                    return null;
            }
            return accountFolderInfo;
        }
        return null;
    }

    /**
     * Deletes mails with a POST. The function and sid go in the URL, and the uid list and account
     * go in the request body.
     */
    @Override
    public void deleteMail(ArrayList<MMSMailEntry> mailEntryList, int accountID, QtsHttpCancelController cancelController) throws Exception {
        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }
        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);

        // Builds a comma-separated list of uid-folder pairs. For example, uid 12 in INBOX and uid
        // 15 in Sent give "12-INBOX,15-Sent", which is then URL-encoded as a whole to
        // "12-INBOX%2C15-Sent". size always equals i + 1, so only the last pair gets no trailing
        // comma, and an empty list sends an empty uid.
        String paramsContent = "";
        int size = 0;
        for (int i = 0; i < mailEntryList.size(); i++) {
            size++;
            if (size != mailEntryList.size()) {
                paramsContent += mailEntryList.get(i).getUid() + "-" + mailEntryList.get(i).getFolder() + ",";
            } else {
                paramsContent += mailEntryList.get(i).getUid() + "-" + mailEntryList.get(i).getFolder();
            }
        }
        paramsContent = String.format("&uid=%s&account_id=%d", URLEncoder.encode(paramsContent, "UTF-8"), accountID);
        String paramsFunc = String.format("func=delete_mail&sid=%s", mSession.getSID());
        String command = "/qmail/mailapi/api.php?";
        String destUrl = String.format("%s" + command, baseUrl) + paramsFunc;
        QtsHttpResponse result = QtsHttpConnection.doPost(mSession, destUrl, paramsContent, cancelController);
        int statusCode = result.getResponseCode();
        if (statusCode == 84) {
            throw new QtsHttpNetworkTimeoutException();
        } else if (statusCode == 96) {
            throw new QtsHttpStationNotEnabledException();
        } else if (statusCode == 101) {
            throw new QtsHttpServerNotExistException();
        } else if (statusCode == 102) {
            throw new QtsHttpSSLCertificateException();
        }
        String jsonString = result.getContent();
        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jp = new JsonParser(jsonString);
            int status = Integer.parseInt(jp.getTagValue("status"));
            // Only statuses 2, 3, 4, 13 and 16 throw. Any other status, 0 and 1 included, and an
            // empty body return normally.
            switch (status) {
                case 2:
                    throw new QtsHttpException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                case 13:
                    throw new QtsHttpAuthorizationFailedException();
                case 16:
                    throw new QtsHttpAuthorizationFailedException();
                default:
                    return;
            }
        }
    }

    /**
     * Same request shape as deleteMail, with func archive_mail. Status handling is the same except
     * that 14 throws where deleteMail checks 13.
     */
    @Override
    public void archiveMail(ArrayList<MMSMailEntry> mailEntryList, int accountID, QtsHttpCancelController cancelController) throws Exception {

        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }
        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);

        String paramsContent = "";
        int size = 0;
        // The uid-folder pairs are joined exactly as in deleteMail.
        for (int i = 0; i < mailEntryList.size(); i++) {
            size++;
            if (size != mailEntryList.size()) {
                paramsContent += mailEntryList.get(i).getUid() + "-" + mailEntryList.get(i).getFolder() + ",";
            } else {
                paramsContent += mailEntryList.get(i).getUid() + "-" + mailEntryList.get(i).getFolder();
            }
        }
        paramsContent = String.format("&uid=%s&account_id=%d", URLEncoder.encode(paramsContent, "UTF-8"), accountID);
        String paramsFunc = String.format("func=archive_mail&sid=%s", mSession.getSID());
        String command = "/qmail/mailapi/api.php?";
        String destUrl = String.format("%s" + command, baseUrl) + paramsFunc;
        QtsHttpResponse result = QtsHttpConnection.doPost(mSession, destUrl, paramsContent, cancelController);
        int statusCode = result.getResponseCode();
        if (statusCode == 84) {
            throw new QtsHttpNetworkTimeoutException();
        } else if (statusCode == 96) {
            throw new QtsHttpStationNotEnabledException();
        } else if (statusCode == 101) {
            throw new QtsHttpServerNotExistException();
        } else if (statusCode == 102) {
            throw new QtsHttpSSLCertificateException();
        }

        String jsonString = result.getContent();
        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jp = new JsonParser(jsonString);
            int status = Integer.parseInt(jp.getTagValue("status"));
            switch (status) {
                case 2:
                    throw new QtsHttpException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                case 14:
                    throw new QtsHttpAuthorizationFailedException();
                case 16:
                    throw new QtsHttpAuthorizationFailedException();
                default:
                    return;
            }
        }
    }

    /**
     * Like archiveMail, plus target_folder, which is URL-encoded and passed through replaceBlank.
     * The thrown statuses are the same: 2, 3, 4, 14 and 16.
     */
    @Override
    public void moveMail(ArrayList<MMSMailEntry> mailEntryList, int accountID, String targetFolder, QtsHttpCancelController cancelController) throws Exception {

        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }
        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);

        String paramsContent = "";
        int size = 0;
        for (int i = 0; i < mailEntryList.size(); i++) {
            size++;
            if (size != mailEntryList.size()) {
                paramsContent += mailEntryList.get(i).getUid() + "-" + mailEntryList.get(i).getFolder() + ",";
            } else {
                paramsContent += mailEntryList.get(i).getUid() + "-" + mailEntryList.get(i).getFolder();
            }
        }
        // The uid list is encoded once as a whole, commas included, and the target folder
        // separately.
        paramsContent = String.format("&uid=%s&account_id=%d&target_folder=%s", URLEncoder.encode(paramsContent, "UTF-8"), accountID, StringTranslator.replaceBlank(URLEncoder.encode(targetFolder, "UTF-8")));
        String paramsFunc = String.format("func=move_mail&sid=%s", mSession.getSID());
        String command = "/qmail/mailapi/api.php?";
        String destUrl = String.format("%s" + command, baseUrl) + paramsFunc;
        QtsHttpResponse result = QtsHttpConnection.doPost(mSession, destUrl, paramsContent, cancelController);
        int statusCode = result.getResponseCode();
        if (statusCode == 84) {
            throw new QtsHttpNetworkTimeoutException();
        } else if (statusCode == 96) {
            throw new QtsHttpStationNotEnabledException();
        } else if (statusCode == 101) {
            throw new QtsHttpServerNotExistException();
        } else if (statusCode == 102) {
            throw new QtsHttpSSLCertificateException();
        }
        String jsonString = result.getContent();
        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jp = new JsonParser(jsonString);
            int status = Integer.parseInt(jp.getTagValue("status"));
            switch (status) {
                case 2:
                    throw new QtsHttpException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                case 14:
                    throw new QtsHttpAuthorizationFailedException();
                case 16:
                    throw new QtsHttpAuthorizationFailedException();
                default:
                    return;
            }
        }
    }

    /**
     * Same request and status handling as moveMail; the only difference is func copy_mail.
     */
    @Override
    public void copyMail(ArrayList<MMSMailEntry> mailEntryList, int accountID, String targetFolder, QtsHttpCancelController cancelController) throws Exception {

        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }
        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);

        String paramsContent = "";
        int size = 0;
        for (int i = 0; i < mailEntryList.size(); i++) {
            size++;
            if (size != mailEntryList.size()) {
                paramsContent += mailEntryList.get(i).getUid() + "-" + mailEntryList.get(i).getFolder() + ",";
            } else {
                paramsContent += mailEntryList.get(i).getUid() + "-" + mailEntryList.get(i).getFolder();
            }
        }
        paramsContent = String.format("&uid=%s&account_id=%d&target_folder=%s", URLEncoder.encode(paramsContent, "UTF-8"), accountID, StringTranslator.replaceBlank(URLEncoder.encode(targetFolder, "UTF-8")));
        String paramsFunc = String.format("func=copy_mail&sid=%s", mSession.getSID());
        String command = "/qmail/mailapi/api.php?";
        String destUrl = String.format("%s" + command, baseUrl) + paramsFunc;
        QtsHttpResponse result = QtsHttpConnection.doPost(mSession, destUrl, paramsContent, cancelController);
        int statusCode = result.getResponseCode();
        if (statusCode == 84) {
            throw new QtsHttpNetworkTimeoutException();
        } else if (statusCode == 96) {
            throw new QtsHttpStationNotEnabledException();
        } else if (statusCode == 101) {
            throw new QtsHttpServerNotExistException();
        } else if (statusCode == 102) {
            throw new QtsHttpSSLCertificateException();
        }
        String jsonString = result.getContent();
        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jp = new JsonParser(jsonString);
            int status = Integer.parseInt(jp.getTagValue("status"));
            switch (status) {
                case 2:
                    throw new QtsHttpException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                case 14:
                    throw new QtsHttpAuthorizationFailedException();
                case 16:
                    throw new QtsHttpAuthorizationFailedException();
                default:
                    return;
            }
        }
    }

    /**
     * Forwards a mail in one request. Besides the fixed parameters, it may add a compose group
     * (compose_id and attachment_id) and a mime-id parameter, chosen by two flags worked out from
     * the inputs. to, cc, bcc, subject and content must be non-null, because no empty default is
     * substituted before URL encoding.
     */
    @Override
    public void forwardMail(MMSMailEntry oldMailEntry, int accountID, boolean isTakeOri, MMSBasicMailEntry formData, String composeID, String attachmentIDs, String mime, QtsHttpCancelController cancelController) throws Exception {

        boolean isEditFromContent = false;
        boolean isEditFromAttachment = false;
        String to;
        String cc;
        String bcc;
        String forwardSubject;
        String forwardContent;

        String oldUidFolder;

        long uid = oldMailEntry.getUid();
        oldUidFolder = oldMailEntry.getUid() + "-" + oldMailEntry.getFolder();

        to = formData.getToEmailId();
        cc = formData.getCcEamilId();
        bcc = formData.getBccEmailId();
        forwardSubject = formData.getSubject();
        forwardContent = formData.getContent();

        try {
            // isEditFromContent is true only when composeID and attachmentIDs are both non-null
            // and non-empty. For example, composeID "c1" with attachmentIDs "" leaves it false,
            // and no compose group is sent.
            if (composeID != null
                    && attachmentIDs != null
                    && composeID.isEmpty() == false
                    && attachmentIDs.isEmpty() == false) {
                isEditFromContent = true;
            } else {
                isEditFromContent = false;
            }

        } catch (NullPointerException e) {
            isEditFromContent = false;
        }
        try {
            // isEditFromAttachment is true for any mime that is non-null and non-empty.
            if (mime != null) {
                if (mime.isEmpty() == false) {
                    isEditFromAttachment = true;
                } else {
                    isEditFromAttachment = false;
                }
            } else {
                isEditFromAttachment = false;
            }
        } catch (NullPointerException e) {
            isEditFromAttachment = false;
        }

        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }

        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
        String command = "/qmail/mailapi/api.php?";
        // The folder of the original mail goes through URLEncoder and replaceBlank, while to, cc
        // and bcc are only URL-encoded.
        String paramsContent = String.format("&forward_uid=%d&account_id=%d&take_source=%d&to=%s&cc=%s&bcc=%s&folder=%s", uid, accountID, (isTakeOri ? 1 : 0), URLEncoder.encode(to, "UTF-8"), URLEncoder.encode(cc, "UTF-8"), URLEncoder.encode(bcc, "UTF-8"),
                StringTranslator.replaceBlank(URLEncoder.encode(oldMailEntry.getFolder(), "UTF-8")));
        paramsContent += String.format("&subject=%s&content=%s",
                StringTranslator.replaceBlank(URLEncoder.encode(forwardSubject, "UTF-8")),
                StringTranslator.replaceBlank(URLEncoder.encode(forwardContent, "UTF-8")));
        String paramsFunc = String.format("func=forward_mail&sid=%s", mSession.getSID());
        // attachmentIDs is encoded when present, so a list such as "a1,a2" is sent as a1%2Ca2.
        // composeID and mime are inserted as given.
        String paramsComposeId = String.format("&compose_id=%s&attachment_id=%s", composeID,
                (attachmentIDs != null ? StringTranslator.replaceBlank(URLEncoder.encode(attachmentIDs, "UTF-8")) : attachmentIDs));
        String paramsMime = String.format("&mime-id=%s", mime);
        String destUrl;
        // Four URL shapes. With both flags, both groups are added; with one flag, only its group
        // is added; with neither, only the fixed parameters are sent.
        if (isEditFromContent && isEditFromAttachment) {
            destUrl = String.format("%s" + command, baseUrl) + paramsFunc + paramsContent + paramsComposeId + paramsMime;
        } else if (isEditFromContent) {
            destUrl = String.format("%s" + command, baseUrl) + paramsFunc + paramsContent + paramsComposeId;
        } else if (isEditFromAttachment) {
            destUrl = String.format("%s" + command, baseUrl) + paramsFunc + paramsContent + paramsMime;
        } else {
            destUrl = String.format("%s" + command, baseUrl) + paramsFunc + paramsContent;
        }

        DebugLog.log("forwardMail : destUrl > " + destUrl);
        QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
        DebugLog.log("retRequest:" + result);
        int statusCode = result.getResponseCode();
        if (statusCode == 84) {
            throw new QtsHttpNetworkTimeoutException();
        } else if (statusCode == 96) {
            throw new QtsHttpStationNotEnabledException();
        } else if (statusCode == 101) {
            throw new QtsHttpServerNotExistException();
        } else if (statusCode == 102) {
            throw new QtsHttpSSLCertificateException();
        }

        String jsonString = result.getContent();
        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jp = new JsonParser(jsonString);
            int status = Integer.parseInt(jp.getTagValue("status"));
            // Status 1 and any unlisted status return normally. Status 2 throws invalid-parameter,
            // 10 a send failure, and 3, 4, 6, 8, 9 and 16 an authorization failure.
            switch (status) {
                case 0:
                    throw new QtsHttpException();
                case 1:
                    break;
                case 2:
                    throw new QtsHttpParameterInvalidException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                case 6:
                    throw new QtsHttpAuthorizationFailedException();
                case 8:
                    throw new QtsHttpAuthorizationFailedException();
                case 9:
                    throw new QtsHttpAuthorizationFailedException();
                case 10:
                    throw new QtsSendMailException();
                case 16:
                    throw new QtsHttpAuthorizationFailedException();
                default:
                    break;
            }
        }
    }

    /**
     * Sets a flag on several mails with one POST. type is URL-encoded and sent as flag, and the
     * uid-folder list is joined and encoded as in deleteMail.
     */
    @Override
    public void markMail(ArrayList<MMSMailEntry> mailEntryList, int accountID, String type, QtsHttpCancelController cancelController) throws Exception {

        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }
        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);

        String paramsContent = "";
        int size = 0;
        for (int i = 0; i < mailEntryList.size(); i++) {
            size++;
            if (size != mailEntryList.size()) {
                paramsContent += mailEntryList.get(i).getUid() + "-" + mailEntryList.get(i).getFolder() + ",";
            } else {
                paramsContent += mailEntryList.get(i).getUid() + "-" + mailEntryList.get(i).getFolder();
            }
        }
        paramsContent = String.format("&uid=%s&account_id=%d&flag=%s", URLEncoder.encode(paramsContent, "UTF-8"), accountID, URLEncoder.encode(type, "UTF-8"));
        String paramsFunc = String.format("func=mark_mail&sid=%s", mSession.getSID());
        String command = "/qmail/mailapi/api.php?";
        String destUrl = String.format("%s" + command, baseUrl) + paramsFunc;

        QtsHttpResponse result = QtsHttpConnection.doPost(mSession, destUrl, paramsContent, cancelController);
        int statusCode = result.getResponseCode();
        if (statusCode == 84) {
            throw new QtsHttpNetworkTimeoutException();
        } else if (statusCode == 96) {
            throw new QtsHttpStationNotEnabledException();
        } else if (statusCode == 101) {
            throw new QtsHttpServerNotExistException();
        } else if (statusCode == 102) {
            throw new QtsHttpSSLCertificateException();
        }

        String jsonString = result.getContent();
        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jp = new JsonParser(jsonString);
            int status = Integer.parseInt(jp.getTagValue("status"));
            // Status 1 reaches default and returns. Unlike replyMail, status 10 is reported here
            // as an authorization failure, not a send failure.
            switch (status) {
                case 0:
                    throw new QtsHttpException();
                case 2:
                    throw new QtsHttpParameterInvalidException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                case 6:
                    throw new QtsHttpAuthorizationFailedException();
                case 8:
                    throw new QtsHttpAuthorizationFailedException();
                case 9:
                    throw new QtsHttpAuthorizationFailedException();
                case 10:
                    throw new QtsHttpAuthorizationFailedException();
                case 16:
                    throw new QtsHttpAuthorizationFailedException();
                default:
                    return;
            }
        }
    }

    /**
     * Sends a new mail through compose_mail. A null subject or content becomes "" before encoding.
     * to, cc and bcc have no such default and must be non-null.
     */
    @Override
    public void composeMail(int accountID, MMSBasicMailEntry formData, String composeId, String attachmentIDs, QtsHttpCancelController cancelController) throws Exception {

        String to;
        String cc;
        String bcc;
        String subject;
        String content;

        to = formData.getToEmailId();
        cc = formData.getCcEamilId();
        bcc = formData.getBccEmailId();
        subject = formData.getSubject();
        content = formData.getContent();
        if (subject == null) {
            subject = "";
        }
        if (content == null) {
            content = "";
        }
        subject = StringTranslator.replaceBlank(URLEncoder.encode(subject, "UTF-8"));
        content = StringTranslator.replaceBlank(URLEncoder.encode(content, "UTF-8"));

        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }

        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
        String command = "/qmail/mailapi/api.php?";
        String paramsContent = String.format("&account_id=%d&to=%s&cc=%s&bcc=%s&subject=%s&content=%s",
                accountID, URLEncoder.encode(to, "UTF-8"),
                URLEncoder.encode(cc, "UTF-8"),
                URLEncoder.encode(bcc, "UTF-8"),
                subject,
                content);
        String paramsFunc = String.format("func=compose_mail&sid=%s", mSession.getSID());
        // attachmentIDs is URL-encoded when present. A null value is written as the text "null" by
        // String.format.
        String paramsComposeId = String.format("&compose_id=%s&attachment_id=%s", composeId, (attachmentIDs != null ? StringTranslator.replaceBlank(URLEncoder.encode(attachmentIDs, "UTF-8")) : attachmentIDs));

        String destUrl = String.format("%s" + command, baseUrl) + paramsFunc + paramsContent + paramsComposeId;
        DebugLog.log(TAG + "---[QDK-Qmail] composeMail destUrl:" + destUrl);
        // The current timeout is saved first, so the finally block can restore it after the
        // attachment timeout has been applied.
        int originTimeout = mSession.getTimeOutMilliseconds();
        // A non-null attachmentIDs with at least one part raises the timeout to 180000 ms.
        // TextUtils.split returns an empty array for "", so an empty string keeps the current
        // timeout, while "a1" or "a1,a2" raise it.
        if (attachmentIDs != null && TextUtils.split(attachmentIDs, ",").length > 0) {
            mSession.setTimeOutMilliseconds(WITH_ATTACHMENT_TIMEOUT);
        }
        QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
        try {
            int statusCode = result.getResponseCode();
            if (statusCode == 84) {
                throw new QtsHttpNetworkTimeoutException();
            } else if (statusCode == 96) {
                throw new QtsHttpStationNotEnabledException();
            } else if (statusCode == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (statusCode == 102) {
                throw new QtsHttpSSLCertificateException();
            }
            String jsonString = result.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {
                JsonParser jp = new JsonParser(jsonString);
                int status = Integer.parseInt(jp.getTagValue("status"));
                // Only status 1 counts as success; every unlisted status throws a generic
                // QtsHttpException. A null or empty body returns without error.
                switch (status) {
                    case 0:
                        throw new QtsHttpException();
                    case 1:
                        break;
                    case 2:
                        throw new QtsHttpParameterInvalidException();
                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                    case 4:
                        throw new QtsHttpAuthorizationFailedException();
                    case 6:
                        throw new QtsHttpAuthorizationFailedException();
                    case 8:
                        throw new QtsHttpAuthorizationFailedException();
                    case 9:
                        throw new QtsHttpAuthorizationFailedException();
                    case 10:
                        throw new QtsSendMailException();
                    case 16:
                        throw new QtsHttpAuthorizationFailedException();
                    default:
                        throw new QtsHttpException();
                }
            }
        } finally {
            // Runs whether the response handling returns or throws, so the raised timeout is taken
            // back off the shared session.
            mSession.setTimeOutMilliseconds(originTimeout);
        }
    }

    /**
     * Saves a draft through draft_mail, with the same parameters and null handling as composeMail.
     * It leaves the session timeout unchanged even when attachments are named.
     */
    @Override
    public void saveMailToDraft(int accountID, MMSBasicMailEntry formData, String composeId, String attachmentIDs, QtsHttpCancelController cancelController) throws Exception {

        String to;
        String cc;
        String bcc;
        String subject;
        String content;
        String draft;

        to = formData.getToEmailId();
        cc = formData.getCcEamilId();
        bcc = formData.getBccEmailId();
        subject = formData.getSubject();
        content = formData.getContent();
        if (subject == null) {
            subject = "";
        }
        if (content == null) {
            content = "";
        }
        subject = StringTranslator.replaceBlank(URLEncoder.encode(subject, "UTF-8"));
        content = StringTranslator.replaceBlank(URLEncoder.encode(content, "UTF-8"));
        draft = String.valueOf(1);

        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }

        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
        String command = "/qmail/mailapi/api.php?";
        String paramsContent = String.format("&account_id=%d&to=%s&cc=%s&bcc=%s&subject=%s&content=%s",
                accountID,
                URLEncoder.encode(to, "UTF-8"),
                URLEncoder.encode(cc, "UTF-8"),
                URLEncoder.encode(bcc, "UTF-8"),
                subject,
                content);
        String paramsDraft = String.format("&draft=%s", draft);
        String paramsFunc = String.format("func=draft_mail&sid=%s", mSession.getSID());
        String paramsComposeId = String.format("&compose_id=%s&attachment_id=%s", composeId, (attachmentIDs != null ? StringTranslator.replaceBlank(URLEncoder.encode(attachmentIDs, "UTF-8")) : attachmentIDs));
        String destUrl = String.format("%s" + command, baseUrl) + paramsFunc + paramsContent + paramsComposeId;
        QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
        int statusCode = result.getResponseCode();
        if (statusCode == 84) {
            throw new QtsHttpNetworkTimeoutException();
        } else if (statusCode == 96) {
            throw new QtsHttpStationNotEnabledException();
        } else if (statusCode == 101) {
            throw new QtsHttpServerNotExistException();
        } else if (statusCode == 102) {
            throw new QtsHttpSSLCertificateException();
        }

        String jsonString = result.getContent();
        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jp = new JsonParser(jsonString);
            int status = Integer.parseInt(jp.getTagValue("status"));
            // Only status 1 succeeds; here status 10 is reported as an authorization failure, and
            // any unlisted status throws QtsHttpException.
            switch (status) {
                case 0:
                    throw new QtsHttpException();
                case 1:
                    break;
                case 2:
                    throw new QtsHttpParameterInvalidException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                case 6:
                    throw new QtsHttpAuthorizationFailedException();
                case 8:
                    throw new QtsHttpAuthorizationFailedException();
                case 9:
                    throw new QtsHttpAuthorizationFailedException();
                case 10:
                    throw new QtsHttpAuthorizationFailedException();
                case 16:
                    throw new QtsHttpAuthorizationFailedException();
                default:
                    throw new QtsHttpException();
            }
        }
    }

    /**
     * Search through getGeneralMailList. searchType picks the filter, searchText and
     * searchFiltersEntry choose what to match and where, and searchRange sets the scope: 0 is all,
     * 2 is sub, other values send none. searchFiltersEntry and searchText must be non-null.
     */
    @Override
    public MMSMailInfo searchMail(int accountID, String folderName, int recentMailDay, int searchType, String searchText, MMSSearchFilterEntry searchFiltersEntry, int searchRange, int page, int pageSize, QtsHttpCancelController cancelController) throws Exception {
        try {
            return getGeneralMailList(true, accountID, folderName, searchType, searchText, searchFiltersEntry, recentMailDay, searchRange, page, pageSize, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Attaches files already on the server with one gen_cloudlink request and returns one entry
     * per attachment id the server returns. Every exception inside the try is caught and logged,
     * including the status-mapped ones, transport errors and parse errors. Callers therefore see
     * failure as a null return, not an exception.
     */
    @Override
    public ArrayList<MMSMailAttachmentEntry> attachNasFile(int accountID, String composeId, ArrayList<QCL_FileItem> qcl_fileItemList, String linkType, QtsHttpCancelController cancelController, IQtsHttpTransferedProgressListener downloadProgressListener) throws Exception {
        ArrayList<MMSMailAttachmentEntry> attachList = new ArrayList<>();

        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }
        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
        String params = "";
        String paramsContentAcc = String.format("&account_id=%d", accountID);
        String paramsContentComp = "";
        // compose_id is sent only when non-empty. Without it the response supplies the compose id
        // used for the returned entries.
        if (composeId != null && composeId.isEmpty() == false) {
            paramsContentComp = String.format("&compose_id=%s", composeId);
        }
        String paramsContentLink = "";
        int cloudlinkStatus = 0;
        // Cloud-link choice: "ByGoogleDrive" sends link_type=1 and marks entries with type 2. Any
        // other non-empty value sends link_type=0 with that value as link_host, type 1. A null or
        // empty value sends no link parameters, type 0.
        if (linkType != null && linkType.isEmpty() == false) {
            if (linkType.equals("ByGoogleDrive")) {
                paramsContentLink = String.format("&link_type=%s", "1");
                cloudlinkStatus = 2;
            } else {
                paramsContentLink = String.format("&link_type=%s", "0");
                paramsContentLink += String.format("&link_host=%s", linkType);
                cloudlinkStatus = 1;
            }
        }

        String paramsFunc = String.format("func=gen_cloudlink&sid=%s", mSession.getSID());
        String command = "/qmail/mailapi/api.php?";
        String destUrl = String.format("%s" + command, baseUrl) + paramsFunc;
        params += paramsContentAcc + paramsContentComp + paramsContentLink;
        try {
            String paramsContentPath = "&path=";
            // Each path is URL-encoded, passed through replaceBlank and followed by a comma. The
            // substring then drops the final comma, so two files give &path=A,B.
            for (QCL_FileItem item : qcl_fileItemList) {
                paramsContentPath += StringTranslator.replaceBlank(URLEncoder.encode(item.getPath(), "UTF-8")) + ",";
            }

            params += paramsContentPath.substring(0, paramsContentPath.length() - 1);
            // Any space left in the assembled parameters becomes %20 before sending.
            params = params.replaceAll(" ", "%20");
            // This request gets 240000 ms (four minutes) as its timeout, and the saved value is
            // set back as soon as setRequest returns.
            int originTimeout = mSession.getTimeOutMilliseconds();
            mSession.setTimeOutMilliseconds(240000);
            QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, destUrl + params, cancelController);
            mSession.setTimeOutMilliseconds(originTimeout);//Set back to original timeout
            int statusCode = result.getResponseCode();
            if (statusCode == 84) {
                throw new QtsHttpNetworkTimeoutException();
            } else if (statusCode == 96) {
                throw new QtsHttpStationNotEnabledException();
            } else if (statusCode == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (statusCode == 102) {
                throw new QtsHttpSSLCertificateException();
            }
            String jsonString = result.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {
                JsonParser jp = new JsonParser(jsonString);
                int status = Integer.parseInt(jp.getTagValue("status"));
                switch (status) {
                    case 0:
                        throw new QtsHttpException();
                    case 1:
                        String composeID = "";
                        String attachmentIds = "";
                        // compose_id and attachment_id are read only when their names occur
                        // somewhere in the raw body text.
                        if (jsonString.contains("compose_id")) {
                            composeID = jp.getTagValue("compose_id");
                        }
                        if (jsonString.contains("attachment_id")) {
                            attachmentIds = jp.getTagValue("attachment_id");
                        }
                        // A response with no attachment ids returns the empty list, not null.
                        if (attachmentIds == null || attachmentIds.isEmpty())
                            return attachList;

                        JSONArray json_array = jp.getJsonArray("attachment_id");
                        // Ids are paired with qcl_fileItemList by position: id i takes the name
                        // and size of item i, so the server's ids must follow request order. More
                        // ids than items cause an index error, which the catch turns into a null
                        // return.
                        for (int i = 0; i < json_array.length(); i++) {
                            QCL_FileItem fileItem = qcl_fileItemList.get(i);
                            MMSMailAttachmentEntry entry = new MMSMailAttachmentEntry();
                            entry.setUploadAttachmentId(json_array.get(i).toString());
                            entry.setComposeID(composeID);
                            entry.setIsUploaded(true);
                            entry.setFileName(fileItem.getName());
                            // The item's size string is parsed with Long.parseLong. A non-numeric
                            // size throws and leads to a null return.
                            entry.setSize(Long.parseLong(fileItem.getSize()));
                            entry.setAttachmentType(cloudlinkStatus);
                            attachList.add(entry);
                        }
                        return attachList;
                    case 2:
                        throw new QtsHttpParameterInvalidException();
                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                    case 4:
                        throw new QtsHttpAuthorizationFailedException();
                    case 6:
                        throw new QtsHttpAuthorizationFailedException();
                    case 8:
                        throw new QtsHttpAuthorizationFailedException();
                    case 9:
                        throw new QtsHttpAuthorizationFailedException();
                    case 10:
                        throw new QtsHttpAuthorizationFailedException();
                    case 16:
                        throw new QtsHttpAuthorizationFailedException();
                    // Unlisted statuses leave the switch and reach the final null return.
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            DebugLog.log("UploadError : " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads the server's cloud-link settings. Every exception inside the try is caught and its
     * stack trace printed, including those raised for statuses 0, 2 to 16 and unlisted ones. In
     * all those cases, and for an empty body, the method returns a new default MMSCloudLinkInfo.
     */
    @Override
    public MMSCloudLinkInfo getCloudLinkStatus(int accountID, QtsHttpCancelController cancelController) throws Exception {
        try {
            MMSCloudLinkInfo mmsCloudLinkInfo = null;
            String urlPrefix = SSLOFF;
            if (mSession.isSecureConnection()) {
                urlPrefix = SSLON;
            }
            String port = String.valueOf(mSession.getPortNum());
            if (mSession.isSecureConnection()) {
                port = String.valueOf(mSession.getSSLPortNum());
            }
            String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
            String paramsFunc = String.format("func=get_cloudlink_status&sid=%s", mSession.getSID());
            String command = "/qmail/mailapi/api.php?";

            String destUrl = String.format("%s" + command, baseUrl) + paramsFunc;

            // account_id is added only for ids above 0, so 0 or a negative id requests the
            // settings without it.
            if (accountID > 0) {
                String paramsAccount = String.format("&account_id=%d", accountID);
                destUrl += paramsAccount;
            }

            DebugLog.log("getCloudLinkStatus:" + destUrl);
            QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
            int statusCode = result.getResponseCode();
            if (statusCode == 84) {
                throw new QtsHttpNetworkTimeoutException();
            } else if (statusCode == 96) {
                throw new QtsHttpStationNotEnabledException();
            } else if (statusCode == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (statusCode == 102) {
                throw new QtsHttpSSLCertificateException();
            }
            String jsonString = result.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {
                DebugLog.log("getCloudLinkStatus  jsonString:" + jsonString);
                JsonParser jp = new JsonParser(jsonString);
                int status = Integer.parseInt(jp.getTagValue("status"));
                switch (status) {
                    case 0:
                        throw new QtsHttpException();
                    case 1:
                        boolean cloudlinkEnabled = false;
                        // Defaults used when a key is missing from the body: cloud link disabled
                        // and a maximum file size of 10 MB.
                        int maxFileSizeMB = 10;
                        if (jsonString.contains("cloudlink_enabled"))
                            cloudlinkEnabled = Boolean.parseBoolean(jp.getTagValue("cloudlink_enabled"));

                        if (jsonString.contains("max_filesize"))
                            maxFileSizeMB = Integer.parseInt(jp.getTagValue("max_filesize"));


                        ArrayList<String> linkHostList = new ArrayList<>();
                        if (jsonString.contains("host_list")) {
                            String linkHostListString = jp.getTagValue("host_list");

                            // host_list is skipped when its value is null, empty or the literal
                            // text "null". Otherwise each array element is added as a string.
                            if (linkHostListString != null && linkHostListString.isEmpty() == false && linkHostListString.equals("null") == false) {
                                JSONArray jsonArray = jp.getJsonArray("host_list");
                                if (jsonArray != null) {
                                    for (int idx = 0; idx < jsonArray.length(); idx++) {
                                        linkHostList.add(jsonArray.getString(idx));
                                    }
                                }
                            }
                        }
                        mmsCloudLinkInfo = new MMSCloudLinkInfo();
                        mmsCloudLinkInfo.setCloudlinkEnabled(cloudlinkEnabled);
                        mmsCloudLinkInfo.setMaxFileSizeMB(maxFileSizeMB);
                        mmsCloudLinkInfo.setHostList(linkHostList);

                        // The Google Drive flag is set only when support_google_drive appears in
                        // the body, so otherwise it keeps the default of MMSCloudLinkInfo.
                        if (jsonString.contains("support_google_drive")) {
                            mmsCloudLinkInfo.setHasGoogleAccout(Boolean.parseBoolean(jp.getTagValue("support_google_drive")));
                        }
                        break;
                    case 2:
                        throw new QtsHttpParameterInvalidException();
                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                    case 4:
                        throw new QtsHttpAuthorizationFailedException();
                    case 6:
                        throw new QtsHttpAuthorizationFailedException();
                    case 8:
                        throw new QtsHttpAuthorizationFailedException();
                    case 9:
                        throw new QtsHttpAuthorizationFailedException();
                    case 10:
                        throw new QtsHttpAuthorizationFailedException();
                    case 16:
                        throw new QtsHttpAuthorizationFailedException();
                    default:
                        throw new QtsHttpException();
                }
                return mmsCloudLinkInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new MMSCloudLinkInfo();
    }

    /**
     * Uploads one local file as an attachment through MMSHTTTPHelper.uploadFile. Link parameters
     * follow the same rules as attachNasFile, and attachmentIDs is sent as temp_dir when non-null.
     * Status 1 returns the new entry. A missing file, an empty body, any other status or any
     * exception returns null, and exceptions are only logged.
     */
    @Override
    public MMSMailAttachmentEntry uploadAttachment(int accountID, String composeId, String linkType, String attachmentIDs, String filePath, QtsHttpCancelController cancelController, IQtsHttpTransferedProgressListener downloadProgressListener) throws Exception {

        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }
        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
        String paramsContentAcc = String.format("&account_id=%d", accountID);
        String paramsContentComp = "";
        if (composeId != null && composeId.isEmpty() == false)
            paramsContentComp = String.format("&compose_id=%s", composeId);

        String paramsContentLink = "";
        int cloudlinkStatus = 0;
        // "ByGoogleDrive" gives link_type=1 and type 2. Any other non-empty value gives
        // link_type=0, link_host set to that value, and type 1. Null or empty gives type 0 with no
        // link parameters.
        if (linkType != null && linkType.isEmpty() == false) {
            if (linkType.equals("ByGoogleDrive")) {
                paramsContentLink = String.format("&link_type=%s", "1");
                cloudlinkStatus = 2;
            } else {
                paramsContentLink = String.format("&link_type=%s", "0");
                paramsContentLink += String.format("&link_host=%s", linkType);
                cloudlinkStatus = 1;
            }
        }
        String paramTempdir = "";
        if (attachmentIDs != null)
            paramTempdir = String.format("&temp_dir=%s", attachmentIDs);


        String paramsFunc = String.format("func=upload_attachment&sid=%s", mSession.getSID());
        String command = "/qmail/mailapi/api.php?";
        String destUrl = String.format("%s" + command, baseUrl) + paramsFunc + paramsContentAcc + paramsContentComp + paramsContentLink + paramTempdir;


        try {
            File file = new File(filePath);
            // A path that does not exist returns null before any request is made.
            if (file.exists() == false)
                return null;
            // The name is the text after the last platform separator. With no separator,
            // lastIndexOf gives -1 and the whole path becomes the name.
            String fileName = filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1, filePath.length());

            QtsHttpResponse result = MMSHTTTPHelper.uploadFile(mSession, destUrl, filePath, cancelController);
            int statusCode = result.getResponseCode();
            if (statusCode == 84) {
                throw new QtsHttpNetworkTimeoutException();
            } else if (statusCode == 96) {
                throw new QtsHttpStationNotEnabledException();
            } else if (statusCode == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (statusCode == 102) {
                throw new QtsHttpSSLCertificateException();
            }
            String jsonString = result.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {
                JsonParser jp = new JsonParser(jsonString);
                int status = Integer.parseInt(jp.getTagValue("status"));
                switch (status) {
                    case 0:
                        throw new QtsHttpException();
                    case 1:
                        DebugLog.log("Response : " + jsonString);
                        MMSMailAttachmentEntry entry = new MMSMailAttachmentEntry();
                        entry.setIsUploaded(true);
                        // Only the first id in attachment_id is used. When the array is absent,
                        // the entry gets no upload id but is still returned.
                        JSONArray json_array = jp.getJsonArray("attachment_id");
                        String attachmentId = "";
                        if (json_array != null) {
                            attachmentId = json_array.getString(0);
                            entry.setUploadAttachmentId(attachmentId);
                        }

                        entry.setAttachmentType(cloudlinkStatus);
                        // The compose id is taken from the response, so the caller can pass it on
                        // to later uploads and to composeMail or sendDraftMail.
                        entry.setComposeID(jp.getTagValue("compose_id"));
                        entry.setFileName(fileName);
                        // The size is the local file's length in bytes, not a value from the
                        // server.
                        entry.setSize(file.length());
                        return entry;
                    case 2:
                        throw new QtsHttpParameterInvalidException();
                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                    case 4:
                        throw new QtsHttpAuthorizationFailedException();
                    case 6:
                        throw new QtsHttpAuthorizationFailedException();
                    case 8:
                        throw new QtsHttpAuthorizationFailedException();
                    case 9:
                        throw new QtsHttpAuthorizationFailedException();
                    case 10:
                        throw new QtsHttpAuthorizationFailedException();
                    case 16:
                        throw new QtsHttpAuthorizationFailedException();
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            DebugLog.log("UploadError : " + e.getMessage());
        }
        return null;
    }

    /**
     * Sends an existing draft identified by draftUid. It builds the same optional compose and
     * mime-id groups as forwardMail, but uses TextUtils.isEmpty, which treats null and "" alike.
     * draft=1 is appended only when deleteDraftMail is true.
     */
    @Override
    public void sendDraftMail(String draftUid, int accountID, MMSBasicMailEntry formData, String composeId, String attachmentIDs, String mimeID, boolean deleteDraftMail, QtsHttpCancelController cancelController) throws Exception {
        String to;
        String cc;
        String bcc;
        String subject;
        String content;

        String urlPrefix = SSLOFF;
        if (mSession.isSecureConnection()) {
            urlPrefix = SSLON;
        }
        String port = String.valueOf(mSession.getPortNum());
        if (mSession.isSecureConnection()) {
            port = String.valueOf(mSession.getSSLPortNum());
        }

        String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
        to = formData.getToEmailId();
        cc = formData.getCcEamilId();
        bcc = formData.getBccEmailId();
        subject = formData.getSubject();
        content = formData.getContent();

        // A null subject or content becomes "". to, cc and bcc must be non-null, because
        // URLEncoder.encode throws on null.
        if (subject == null) {
            subject = "";
        }
        if (content == null) {
            content = "";
        }

        boolean isEditFromContent = false;
        boolean isEditFromAttachment = false;
        try {
            if (!TextUtils.isEmpty(composeId) && !TextUtils.isEmpty(attachmentIDs)) {
                isEditFromContent = true;
            } else {
                isEditFromContent = false;
            }
        } catch (NullPointerException e) {
            isEditFromContent = false;
        }
        try {
            isEditFromAttachment = !TextUtils.isEmpty(mimeID);
        } catch (NullPointerException e) {
            isEditFromAttachment = false;
        }

        String command = "/qmail/mailapi/api.php?";
        // draftUid is inserted unencoded, while every other text field is URL-encoded.
        String paramsContent = String.format("&draft_uid=%s&account_id=%d&to=%s&cc=%s&bcc=%s&subject=%s&content=%s",
                draftUid,
                accountID,
                URLEncoder.encode(to, "UTF-8"),
                URLEncoder.encode(cc, "UTF-8"),
                URLEncoder.encode(bcc, "UTF-8"),
                StringTranslator.replaceBlank(URLEncoder.encode(subject, "UTF-8")),
                StringTranslator.replaceBlank(URLEncoder.encode(content, "UTF-8"))
        );
        String paramsDraft = String.format("&draft=%d", 1);
        String paramsFunc = String.format("func=send_draft_mail&sid=%s", mSession.getSID());
        String paramsComposeId = String.format("&compose_id=%s&attachment_id=%s", composeId, (attachmentIDs != null ? StringTranslator.replaceBlank(URLEncoder.encode(attachmentIDs, "UTF-8")) : attachmentIDs));
        String paramsMime = String.format("&mime-id=%s", mimeID);
        String destUrl;
        // Same four URL shapes as forwardMail: both groups, one group, or only the fixed
        // parameters.
        if (isEditFromContent && isEditFromAttachment) {
            destUrl = String.format("%s" + command, baseUrl) + paramsFunc + paramsContent + paramsComposeId + paramsMime;
        } else if (isEditFromContent) {
            destUrl = String.format("%s" + command, baseUrl) + paramsFunc + paramsContent + paramsComposeId;
        } else if (isEditFromAttachment) {
            destUrl = String.format("%s" + command, baseUrl) + paramsFunc + paramsContent + paramsMime;
        } else {
            destUrl = String.format("%s" + command, baseUrl) + paramsFunc + paramsContent;
        }
        if (deleteDraftMail) {
            destUrl += paramsDraft;
        }
        // As in composeMail: any non-empty attachmentIDs raises the timeout to 180000 ms, and the
        // finally block restores the saved value.
        int originTimeout = mSession.getTimeOutMilliseconds();
        if (attachmentIDs != null && TextUtils.split(attachmentIDs, ",").length > 0) {
            mSession.setTimeOutMilliseconds(WITH_ATTACHMENT_TIMEOUT);
        }
        QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
        try {
            int statusCode = result.getResponseCode();
            if (statusCode == 84) {
                throw new QtsHttpNetworkTimeoutException();
            } else if (statusCode == 96) {
                throw new QtsHttpStationNotEnabledException();
            } else if (statusCode == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (statusCode == 102) {
                throw new QtsHttpSSLCertificateException();
            }
            String jsonString = result.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {
                JsonParser jp = new JsonParser(jsonString);
                int status = Integer.parseInt(jp.getTagValue("status"));
                // Only status 1 succeeds. Status 10 is a send failure, and unlisted statuses throw
                // QtsHttpException.
                switch (status) {
                    case 0:
                        throw new QtsHttpException();
                    case 1:
                        break;
                    case 2:
                        throw new QtsHttpParameterInvalidException();
                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                    case 4:
                        throw new QtsHttpAuthorizationFailedException();
                    case 6:
                        throw new QtsHttpAuthorizationFailedException();
                    case 8:
                        throw new QtsHttpAuthorizationFailedException();
                    case 9:
                        throw new QtsHttpAuthorizationFailedException();
                    case 10:
                        throw new QtsSendMailException();
                    case 16:
                        throw new QtsHttpAuthorizationFailedException();
                    default:
                        throw new QtsHttpException();
                }
            }
        } finally {
            mSession.setTimeOutMilliseconds(originTimeout);
        }
    }

    /**
     * Delegates to MMSHTTTPHelper.doDownloadFile with the session, so the download uses the
     * session's host settings and timeout. The helper takes the source URL before the target, the
     * reverse of this method's parameter order. A URL from getDownloadFileURL is one valid source.
     */
    @Override
    public void downloadFile(String target, String sourceUrl, QtsHttpCancelController cancelController, IQtsHttpTransferedProgressListener downloadProgressListener) throws Exception {
        MMSHTTTPHelper.doDownloadFile(mSession, sourceUrl, target, "", cancelController, downloadProgressListener);
    }

    /**
     * Shared worker for getMailList and searchMail. It builds one get_mail_list or search_mail
     * request from the paging, folder, filter, search and scope arguments, then parses one page of
     * mails. Status 1 and 5 return the info, 0, 3, 4 and 16 throw, and a null or empty body or an
     * unlisted status returns null.
     */
    private MMSMailInfo getGeneralMailList(boolean isSearch, int accountID, String folderName, int searchType, String searchText, MMSSearchFilterEntry searchFiltersEntry, int recentMailDay, int searchRange, int page, int pageSize, QtsHttpCancelController cancelController) throws Exception {
        MMSMailInfo mailInfo = new MMSMailInfo();
        try {

            String urlPrefix = SSLOFF;
            if (mSession.isSecureConnection()) {
                urlPrefix = SSLON;
            }
            String port = String.valueOf(mSession.getPortNum());
            if (mSession.isSecureConnection()) {
                port = String.valueOf(mSession.getSSLPortNum());
            }
            String baseUrl = String.format("%s%s:%s", urlPrefix, mSession.getHostName(), port);
            String command = "/qmail/mailapi/api.php?";
            String paramsContent = "";
            String paramsFunc = "";
            if (isSearch) {
                paramsFunc = String.format("&sid=%s&func=search_mail", mSession.getSID());
            } else {
                paramsFunc = String.format("&sid=%s&func=get_mail_list", mSession.getSID());
            }

            // page and page_size are sent as given; the server's total is what shows how many
            // pages exist.
            paramsContent += "&account_id=" + accountID;
            paramsContent += "&page=" + page;
            paramsContent += "&page_size=" + pageSize;
            paramsContent += "&folder=" + StringTranslator.replaceBlank(URLEncoder.encode(folderName, "UTF-8"));

            // searchType 0 to 11 pick a fixed filter name; for example, 2 sends UNSEEN and 11
            // sends With_Attachment. Any other value sends no filter parameter.
            switch (searchType) {
                case 0:
                    paramsContent += "&filter=ALL";
                    break;
                case 1:
                    paramsContent += "&filter=FLAGGED";
                    break;
                case 2:
                    paramsContent += "&filter=UNSEEN";
                    break;
                case 3:
                    paramsContent += "&filter=UNANSWERED";
                    break;
                case 4:
                    paramsContent += "&filter=DELETED";
                    break;
                case 5:
                    paramsContent += "&filter=UNDELETED";
                    break;
                case 6:
                    paramsContent += "&filter=Hightest_Priority";
                    break;
                case 7:
                    paramsContent += "&filter=Hight_Priority";
                    break;
                case 8:
                    paramsContent += "&filter=Normal_Priority";
                    break;
                case 9:
                    paramsContent += "&filter=Low_Priority";
                    break;
                case 10:
                    paramsContent += "&filter=Lowest_Priority";
                    break;
                case 11:
                    paramsContent += "&filter=With_Attachment";
                    break;
                default:
                    break;
            }

            if (isSearch) {
                // searchText is URL-encoded but not passed through replaceBlank, unlike the folder
                // name.
                paramsContent += "&str=" + URLEncoder.encode(searchText, "UTF-8");
                // Search-all sends header=text and ignores the individual field switches.
                if (searchFiltersEntry.isSearchAll()) {
                    paramsContent += "&header=" + "text";
                } else {
                    // Otherwise the selected fields are joined in a fixed order: subject, body,
                    // from, to, cc, bcc. headerCount decides whether a comma comes first. For
                    // example, subject and from give header=subject,from, and no selection falls
                    // back to header=text.
                    String header = "";
                    int headerCount = 0;

                    if (searchFiltersEntry.isSearchSubject()) {
                        header += "subject";
                        ++headerCount;
                    }
                    if (searchFiltersEntry.isSearchContent()) {
                        if (headerCount > 0) {
                            header += ",";
                        }
                        header += "body";
                        ++headerCount;
                    }
                    if (searchFiltersEntry.isSearchFrom()) {
                        if (headerCount > 0) {
                            header += ",";
                        }
                        header += "from";
                        ++headerCount;
                    }
                    if (searchFiltersEntry.isSearchTo()) {
                        if (headerCount > 0) {
                            header += ",";
                        }
                        header += "to";
                        ++headerCount;
                    }
                    if (searchFiltersEntry.isSearchCc()) {
                        if (headerCount > 0) {
                            header += ",";
                        }
                        header += "cc";
                        ++headerCount;
                    }
                    if (searchFiltersEntry.isSearchBcc()) {
                        if (headerCount > 0) {
                            header += ",";
                        }
                        header += "bcc";
                        ++headerCount;
                    }
                    if (headerCount == 0) {
                        paramsContent += "&header=" + "text";
                    } else {
                        paramsContent += "&header=" + header;
                    }
                }
            }

            // since is sent only for a positive day count; 0 or less sends no date limit.
            if (recentMailDay > 0) {
                paramsContent += "&since=" + recentMailDay;
            }

            // A searchRange of 0 sends scope=all and 2 sends scope=sub. Any other value, such as
            // the 1 passed by getMailList, sends no scope.
            if (searchRange == 0) {
                paramsContent += "&scope=all";
            } else if (searchRange == 2) {
                paramsContent += "&scope=sub";
            }

            // Sets the shared session timeout to longTimeout (120000 ms) before this request.
            mSession.setTimeOutMilliseconds(longTimeout);
            QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, baseUrl + command + paramsFunc + paramsContent, cancelController);
            int statusCode = result.getResponseCode();

            if (statusCode == 84) {
                throw new QtsHttpNetworkTimeoutException();
            } else if (statusCode == 96) {
                throw new QtsHttpStationNotEnabledException();
            } else if (statusCode == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (statusCode == 102) {
                throw new QtsHttpSSLCertificateException();
            }
            String jsonString = result.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {
                JsonParser jp = new JsonParser(jsonString);
                int status = Integer.parseInt(jp.getTagValue("status"));
                switch (status) {
                    case 0:
                        throw new QtsHttpException();
                    case 1:
                        // Every listed field is required for each mail. A missing one throws a
                        // JSONException, which fails the whole page rather than skipping that
                        // mail.
                        mailInfo.setTotal(Integer.parseInt(jp.getTagValue(com.zendavel.qdk.qtshttp.mailstation.Constants.TOTAL)));
                        JSONArray json_array = jp.getJsonArray("datas");
                        ArrayList<MMSMailEntry> mailList = new ArrayList<MMSMailEntry>();
                        for (int i = 0; i < json_array.length(); ++i) {
                            MMSMailEntry entry = new MMSMailEntry();
                            JSONObject obj = json_array.getJSONObject(i);
                            entry.setId(obj.getInt(com.zendavel.qdk.qtshttp.mailstation.Constants.ID));
                            entry.setUid(obj.getInt(com.zendavel.qdk.qtshttp.mailstation.Constants.UID));
                            entry.setSubject(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.SUBJECT));
                            entry.setFrom(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.FROM));
                            entry.setTo(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.TO));
                            entry.setCc(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.CC));
                            entry.setBcc(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.BCC));
                            entry.setReplyTo(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.REPLY_TO));
                            entry.setDate(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.DATE));
                            entry.setSize(obj.getLong(com.zendavel.qdk.qtshttp.mailstation.Constants.SIZE));
                            entry.setEncoding(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.ENCODING));
                            entry.setCharset(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.CHARSET));
                            entry.setContentType(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.CONTENT_TYPE));
                            entry.setTimeStamp(obj.getLong(com.zendavel.qdk.qtshttp.mailstation.Constants.TIMESTAMP));
                            entry.setPriority(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.PRIORITY));
                            entry.setFolder(obj.getString(com.zendavel.qdk.qtshttp.mailstation.Constants.FOLDER));
                            JSONObject objFlags = obj.getJSONObject("flags");
                            // has_attachment is required inside flags. seen and flagged are read
                            // only when present; otherwise the entry keeps its defaults.
                            entry.setHasAttachment(objFlags.getBoolean(com.zendavel.qdk.qtshttp.mailstation.Constants.HAS_ATTACHMENT));
                            if (objFlags.has(com.zendavel.qdk.qtshttp.mailstation.Constants.IS_SEEN)) {
                                entry.setIsSeen(objFlags.getBoolean(com.zendavel.qdk.qtshttp.mailstation.Constants.IS_SEEN));
                            }
                            if (objFlags.has(com.zendavel.qdk.qtshttp.mailstation.Constants.IS_FLAGGED)) {
                                entry.setIsFlagged(objFlags.getBoolean(com.zendavel.qdk.qtshttp.mailstation.Constants.IS_FLAGGED));
                            }
                            // Every fetched entry starts unselected.
                            entry.setIsSelected(false);
                            mailList.add(entry);
                        }
                        mailInfo.setMailList(mailList);
                        break;

                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                    case 4:
                        throw new QtsMailAccountNotFoundException();
                    case 5:
                        // Status 5 is an empty result, not an error: total 0 and an empty list.
                        mailInfo.setTotal(0);
                        mailInfo.setMailList(new ArrayList<MMSMailEntry>());
                        break;
                    case 16:
                        throw new QtsMailFolderNotFoundException();
                    default:
                        return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            throw e;
        }

        return mailInfo;
    }

    /**
     * Fetches a URL through the session, for example one built by getMailContent. It passes the
     * body through AESHelper.encrypt and writes the result to a file in the app's external files
     * directory. Returns true only if the write succeeds. Null arguments, an empty body or any
     * exception return false, and the exception's stack trace is printed.
     */
    public boolean fetchMailContent(Context context, String url, String fileName, QtsHttpCancelController cancelController) {
        boolean isSuccess = false;
        if (context == null || url == null || fileName == null) {
            return isSuccess;
        }
        try {
            QtsHttpResponse result = QtsHttpConnection.setRequest(mSession, url, cancelController);
            String mailContent = result.getContent();
            // A null body throws NullPointerException here, which the catch turns into false.
            if (mailContent.equals("")) {
                return isSuccess;
            } else {
                String encryptContent = AESHelper.encrypt(mailContent);
                isSuccess = writeStringAsFile(context, encryptContent, fileName);
                return isSuccess;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return isSuccess;
        }
    }

    /**
     * Writes fileContents as the whole file named fileName under
     * context.getExternalFilesDir(null). FileWriter opens in overwrite mode, so an existing file
     * of that name is replaced. An IOException is logged and returns false.
     */
    public boolean writeStringAsFile(Context context, String fileContents, String fileName) {
        boolean isSuccess = false;
        try {
            FileWriter out = new FileWriter(new File(context.getExternalFilesDir(null), fileName));
            out.write(fileContents);
            out.close();
            isSuccess = true;
            return isSuccess;
        } catch (IOException e) {
            DebugLog.log(e);
            return isSuccess;
        }
    }

    /**
     * Changes only the mSid field. Request URLs and isLogin read the sid in mSession, which this
     * does not touch.
     */
    public void setmSid(String mSid) {
        this.mSid = mSid;
    }

    /**
     * Returns the field set by login or setmSid.
     */
    public String getmSid() {
        return mSid;
    }

    /**
     * True when the session holds a sid with at least one non-whitespace character. For example,
     * null, "" and "  " all give false. login sets the sid that this checks.
     */
    public boolean isLogin() {
        String sidString = mSession.getSID();
        if (sidString != null)
            return sidString.trim().length() != 0;
        return false;
    }
}
