/*
 * Talks to a download service's downloadstation/V4 HTTP API on a remote server through one
 * QtsHttpSession, which holds the host, the ports, the credentials and the session ID. login sends
 * the user name and the Base64-encoded password to Misc/Login, then stores the returned sid in
 * both the session and the sid field. Most later calls add that ID either to a full URL handed to
 * QtsHttpConnection.setRequest or to a URL-encoded parameter string handed to
 * QtsHttpConnection.doPost. Each request turns response codes 84 or 96, 101 and 102 into
 * exceptions, then reads the JSON content with QCL_JsonParser and copies it field by field into
 * DS* value objects. Most calls also turn a non-zero error tag into an exception. A null content
 * gives an empty result, a null, or no action, rather than an error.
 */
package com.zendavel.qdk.qtshttp.downloadstation;

import android.content.Context;
import android.net.Uri;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.exception.Qget.QtsNoTaskAvailableException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpAuthorizationFailedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNetworkConnectionFailedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotInstallOrEnabledException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpPermissionDeniedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpTaskFailedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpWrongPasswordException;
import com.zendavel.qdk.util.StringTranslator;
import com.lanmetro.common.library.parser.QCL_JsonParser;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadStation implements DownloadStationInterface{
    /**
     * Prefix put in front of this class's DebugLog messages; the exception logs in the catch
     * blocks are written without it.
     */
    private static final String TAG = "[QNAP]---";
    /**
     * Scheme used when the session is secure; SSLOFF is the default each URL-building method
     * starts from before that check.
     */
    private static final String SSLON = "https";
    private static final String SSLOFF = "http";
    /**
     * Values of the server's error tag. login tests the literals -1, 4 and 6, which equal
     * STATUS_FAILURE_LOGIN_NO_INSTALL_ENABLED, STATUS_FAILURE_LOGIN_PASSWORD_WRONG and
     * STATUS_FAILURE_LOGIN_NO_PERMISSION, and the other methods compare the tag with a literal 0.
     * Editing a value here therefore does not change how this class handles any response.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_API_NOT_EXIST = 2;
    public static final int STATUS_INCORRECT_PARAMETERS_FOR_API = 3;
    public static final int STATUS_FAILURE_LOGIN_PASSWORD_WRONG = 4;
    public static final int STATUS_SID_EXPIRED = 5;
    public static final int STATUS_FAILURE_LOGIN_NO_PERMISSION = 6;
    public static final int STATUS_FAILURE_LOGIN_NO_INSTALL_ENABLED = -1;

    /**
     * Connection state used by every request: host, HTTP and SSL ports, secure flag, credentials,
     * timeout, Android context and the session ID that login stores. It is created once in the
     * constructor, and most request methods read the current SID from it at call time.
     */
    private QtsHttpSession mSession;
    /**
     * Second copy of the session ID. login fills it together with the session's SID, and setSid
     * changes only this copy. getDownloadStationConfig, setDownloadStationConfig, the task query
     * methods and addURLTask send this value, while the other requests send mSession.getSID(), so
     * after setSid alone the two groups of calls can send different IDs.
     */
    private String sid;

    /**
     * Copies the host, computer name, credentials, secure flag, server ID and certificate choice
     * from serverInfo, plus the given ports, agent name, timeout and context, into a new
     * QtsHttpSession. No SID is set here, and the sid field stays null until login or setSid runs.
     * Both ports are stored; methods that build a full URL later use sslPortNum when serverInfo
     * was in secure mode and portNum otherwise.
     */
    public DownloadStation(QtsHttpServerInfo serverInfo, int portNum, int sslPortNum, String agentName, int timeoutMilliseconds, Context context){
        this.mSession = new QtsHttpSession();
        this.mSession.setHostName(serverInfo.getHostName());
        this.mSession.setComputerName(serverInfo.getComputerName());
        this.mSession.setUserName(serverInfo.getUserName());
        this.mSession.setPassword(serverInfo.getPassword());
        this.mSession.setSecureConnection(serverInfo.isSecureMode());
        this.mSession.setPortNum(portNum);
        this.mSession.setSSLPortNum(sslPortNum);
        this.mSession.setAgentName(agentName);
        this.mSession.setTimeOutMilliseconds(timeoutMilliseconds);
        this.mSession.setContext(context);
        this.mSession.setServerID(serverInfo.getServerID());
        this.mSession.setIsKeepCertificate(serverInfo.shouldKeepCertificate());

    }

    /**
     * Changes only the sid field used by the config, task-query and URL-task calls; the session's
     * SID, which isLogin and the other requests read, stays as it was.
     */
    public void setSid(String sid){
        this.sid = sid;
    }

    /**
     * Returns the sid field, not the session's SID; the two can differ after a setSid call that no
     * login followed.
     */
    public String getSid(){
        return this.sid;
    }
    /**
     * check whether login or not
     * @return true if login
     */
    public boolean isLogin(){
        // Reads the session's SID, not the sid field, so setSid alone never makes this true. A
        // null SID, or one that is empty after trimming such as "  ", gives false; any other text
        // gives true without asking the server whether the session is still valid.
        boolean ret = false;
        String sid = mSession.getSID();
        if(sid != null){
            if(sid.trim().length() != 0){
                ret = true;
            }
        }
        return ret;
    }
    /**
     * make query
     * @return string
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException{
        // Joins the pairs in list order as name=value with & between them, URL-encoding both sides
        // as UTF-8. Example: the pairs user="a b" and pass="cHc=" become user=a+b&pass=cHc%3D. An
        // empty list gives an empty string. A null name or value fails inside URLEncoder.encode,
        // so callers must not add null values.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (NameValuePair pair : params) {
            // The first flag keeps a separator off the front, so exactly one & sits between
            // neighbouring pairs and none at either end.
            if (first) {
                first = false;
            }
            else {
                result.append("&");
            }            
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));            
        }
        return result.toString();
    }

    /**
     * Get device MAC Address
     * @exception Exception - when occurred
     */
    @Override
    public String getMACAddress0(QtsHttpCancelController controller) throws Exception{
        // The session's user name is URL-encoded as UTF-8 and then passed through
        // StringTranslator.replaceBlank before it goes into the query string; a null user name
        // fails here, before any request is sent.
        String userName = StringTranslator.replaceBlank(URLEncoder.encode(mSession.getUserName(), "UTF-8"));

        String jsonString = null;
        try {
            String scheme = SSLOFF;
            int sslPortNum = 0;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }                
            // Calls the cgi-bin qsyncPrepare.cgi script rather than a downloadstation/V4 path, and
            // sends the user name but no SID.
            String destUrl = scheme + String.format("://%s:%s/cgi-bin/filemanager/qsyncPrepare.cgi?user=%s", mSession.getHostName(), String.valueOf(finalPort), userName);
            DebugLog.log(TAG + "getMACAddress0 destUrl:" + destUrl);

            // The finished URL and the cancel controller go to QtsHttpConnection.setRequest; the
            // controller is passed along unchanged, as in each request method here.
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            // Response codes are checked in this order before the content is read: 84 or 96 raise
            // a plain QtsHttpException, 101 raises QtsHttpServerNotExistException and 102 raises
            // QtsHttpSSLCertificateException. Any other code falls through to reading the content.
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }

            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            jsonString = response.getContent();
            DebugLog.log(TAG + "getMACAddress0 jsonString:" + jsonString);
            String macAddress = "";
            // A null content gives an empty MAC string rather than an error; otherwise the MAC0
            // tag is returned as QCL_JsonParser gives it, with no error tag check.
            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);
                macAddress = parser.getTagValue("MAC0");
            }else{
                macAddress = "";
            }
            return macAddress;
        } catch (Exception e) {
            // The catch rethrows the same exception unchanged, so callers see the specific QtsHttp
            // exceptions raised above.
            throw e;
        }
    }

    /**
     * Get Download Station Information
     * @return DSServerInfo object
     * @exception Exception - when occurred
     */
    @Override
    public DSServerInfo getDownloadStationInfo(QtsHttpCancelController controller) throws Exception{

        String jsonString = null;
        try {
            String scheme = SSLOFF;
            int sslPortNum = 0;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }                
            // Same Misc/Env path as getDomainIPList but without a sid parameter; this method reads
            // the app, build, firmware, cpu, generic and home fields from it.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Misc/Env", mSession.getHostName(), String.valueOf(finalPort));
            DebugLog.log(TAG + "getDownloadStationInfo destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }

            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            jsonString = response.getContent();
            DebugLog.log(TAG + "getDownloadStationInfo jsonString:" + jsonString);
            DSServerInfo info = new DSServerInfo();
            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                // The error tag must hold an integer. Any non-zero value raises
                // QtsHttpParameterInvalidException, and text that is not a number makes
                // Integer.parseInt throw NumberFormatException, so no field is copied in either
                // case.
                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }

                info.setAppVersion(parser.getTagValue("app"));
                info.setBuildDate(parser.getTagValue("build"));
                info.setFirmware(parser.getTagValue("firmware"));
                info.setCpu(parser.getTagValue("cpu"));
                // Both flags count as true for any non-zero number: generic 2 gives true, and only
                // 0 gives false.
                info.setIsGeneric(!(Integer.parseInt(parser.getTagValue("generic"))==0));
                info.setIsHomeFolderEnable(!(Integer.parseInt(parser.getTagValue("home"))==0));
                // Copies the session's SID into the result even though this request sent none, so
                // the value reflects whatever the session held when the method ran.
                info.setSid(mSession.getSID());
            }
            // With a null content, the returned DSServerInfo is freshly constructed and has none
            // of its fields set by this method.
            return info;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get Download Station Domain IP List
     * @return DSNasInfo object
     * @exception Exception - when occurred
     */
    @Override
    public DSNasInfo getDomainIPList(QtsHttpCancelController controller) throws Exception{

        String jsonString = null;
        try {
            String scheme = SSLOFF;
            int sslPortNum = 0;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }                
            // Sends the session's SID to the same Misc/Env path used by getDownloadStationInfo;
            // here the ddns, ip and port sub-objects are read instead of the version fields.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Misc/Env?sid=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID());
            DebugLog.log(TAG + "getDomainIPList destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }

            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            jsonString = response.getContent();
            DebugLog.log(TAG + "getDownloadStationInfo jsonString:" + jsonString);
            DSNasInfo info = new DSNasInfo();
            if(jsonString != null){

                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }

                // The ddns, ip and port tags are taken out of QCL_JsonParser as text and parsed
                // again into org.json JSONObjects. A missing key inside them, such as mycloudnas,
                // makes getString throw JSONException, and the whole call fails.
                JSONObject JSONQCL_Config_Nas_DDNS = new JSONObject(parser.getTagValue("ddns"));
                info.setNasDDNS(JSONQCL_Config_Nas_DDNS.getString("ddns"));
                info.setMyCloudNasName(JSONQCL_Config_Nas_DDNS.getString("mycloudnas"));

                JSONObject JSONQCL_Config_Nas_IP = new JSONObject(parser.getTagValue("ip"));
                info.setNasExternalIP(JSONQCL_Config_Nas_IP.getString("external"));

                JSONArray JSONQCL_Config_Nas_IP_Internal = JSONQCL_Config_Nas_IP.getJSONArray("internal");
                info.setNasLocalIP(JSONQCL_Config_Nas_IP_Internal.get(0).toString());
                ArrayList<String> nasLocalIPList = new ArrayList<String>();
                for (int i = 0; i < JSONQCL_Config_Nas_IP_Internal.length(); i++) {
                    if(!JSONQCL_Config_Nas_IP_Internal.get(i).equals("0.0.0.0"))
                        nasLocalIPList.add(JSONQCL_Config_Nas_IP_Internal.get(i).toString());
                }
                info.setNasLocalIPList(nasLocalIPList);

                // Ports come from two nested objects, port.external and port.internal, each with a
                // port key for HTTP and an ssl key for HTTPS; getInt throws JSONException if any
                // of the four is missing.
                JSONObject JSONQCL_Config_Nas_Port = new JSONObject(parser.getTagValue("port"));
                JSONObject JSONQCL_Config_Nas_Port_External = JSONQCL_Config_Nas_Port.getJSONObject("external");
                info.setExternalHttpPort(JSONQCL_Config_Nas_Port_External.getInt("port"));
                info.setExternalHttpsPort(JSONQCL_Config_Nas_Port_External.getInt("ssl"));

                JSONObject JSONQCL_Config_Nas_Port_Internal = JSONQCL_Config_Nas_Port.getJSONObject("internal");
                info.setInternalHttpPort(JSONQCL_Config_Nas_Port_Internal.getInt("port"));
                info.setInternalHttpsPort(JSONQCL_Config_Nas_Port_Internal.getInt("ssl"));
            }
            return info;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get Download Station Folder List
     * @return DSFolderListInfo object
     * @exception Exception - when occurred
     */
    @Override
    public DSFolderListInfo getFolderList(String folder, QtsHttpCancelController controller) throws Exception{
        // The result and its list are created before the try, so a null content returns a
        // DSFolderListInfo whose base path, total and folder list this method never set.
        DSFolderListInfo oInfo = new DSFolderListInfo();
        ArrayList<DSFolderEntry> oFolderList = new ArrayList<DSFolderEntry>();
        String jsonString = null;
        try {
            String scheme = SSLOFF;
            int sslPortNum = 0;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }                
            // The folder path is URL-encoded as UTF-8 before it goes into the query string.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Misc/Dir?sid=%s&path=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID(), URLEncoder.encode(folder, "UTF-8"));
            DebugLog.log(TAG + "getFolderList destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            jsonString = response.getContent();
            DebugLog.log(TAG + "getFolderList jsonString:" + jsonString);
            if(jsonString != null){
                QCL_JsonParser httpJsonParserUtil = new QCL_JsonParser(jsonString);
                // No error tag is read here. base_path is taken as given, and total must be an
                // integer string or Integer.valueOf throws NumberFormatException.
                String base_path = httpJsonParserUtil.getTagValue("base_path");
                int total = Integer.valueOf(httpJsonParserUtil.getTagValue("total"));
                oInfo.setBasePath(base_path);
                oInfo.setTotal(total);

                // Each element of data must be an object with dir and path keys; dir becomes the
                // entry's name and path its path. The list is attached to the result only when the
                // content is not null.
                JSONArray list = httpJsonParserUtil.getJsonArray("data");
                for (int i = 0; i < list.length(); i++) {
                    DSFolderEntry out = new DSFolderEntry();

                    JSONObject finfoObj = list.getJSONObject(i);

                    out.setName(finfoObj.getString("dir"));
                    out.setPath(finfoObj.getString("path"));
                    oFolderList.add(out);
                }
                oInfo.setFolderList(oFolderList);
            }
            return oInfo;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * login device
     * @exception Exception - when occurred
     */
    @Override
    public void login(QtsHttpCancelController controller) throws Exception {
        DebugLog.log(TAG + "login");
        // With no session, login returns quietly, without a request and without an exception.
        if(mSession == null){
            DebugLog.log(TAG + "QCL_Session can't be null");
            return;
        }
        String userName = StringTranslator.replaceBlank(URLEncoder.encode(mSession.getUserName(), "UTF-8"));

        String jsonString = null;
        try {
            String scheme = SSLOFF;
            int sslPortNum = 0;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }                
            // The commons-codec encoder adds no line breaks, so the UTF-8 password goes out as one
            // Base64 line. Example: "pw" encodes to cHc=, which getQuery then turns into cHc%3D.
            Base64 coder = new Base64();
            String password = new String(coder.encode(mSession.getPassword().getBytes("UTF-8")));
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The raw user name goes into the pair; getQuery does the URL-encoding, so the name is
            // encoded exactly once.
            params.add(new BasicNameValuePair("user", mSession.getUserName()));
            params.add(new BasicNameValuePair("pass", password));

            String postData = getQuery(params);
            // The log masks the pass value. (^|&)pass= matches the pair at the start or after an
            // &, so user=admin&pass=cHc%3D is logged as user=admin&pass=***, while the user name
            // stays visible.
            DebugLog.log(TAG + "login postData:" + postData.replaceAll("(^|&)pass=[^&]*", "$1pass=***"));

            // Unlike the URL-building methods, the call passes a relative path together with the
            // session to QtsHttpConnection.doPost.
            QtsHttpResponse response = QtsHttpConnection.doPost(mSession, "downloadstation/V4/Misc/Login", postData, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }

            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            jsonString = response.getContent();
            DebugLog.log(TAG + "login jsonString:" + jsonString);


            // A null content ends login without an exception and without storing a SID, so isLogin
            // keeps whatever answer it gave before.
            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);
                int error = Integer.parseInt(parser.getTagValue("error"));

                // Error -1 raises QtsHttpNotInstallOrEnabledException, 4 raises
                // QtsHttpWrongPasswordException, 6 raises QtsHttpPermissionDeniedException, and
                // any other non-zero value raises QtsHttpAuthorizationFailedException. Only 0
                // reaches the branch that stores the sid.
                if(error == -1){
                    throw new QtsHttpNotInstallOrEnabledException();
                }else if(error != 0){
                    if(error == 4){
                        throw new QtsHttpWrongPasswordException();
                    }else if(error == 6){
                        throw new QtsHttpPermissionDeniedException();
                    }else{
                        throw new QtsHttpAuthorizationFailedException();
                    }
                }else{
                    // The same sid goes into the session, which isLogin and most requests read,
                    // and into the sid field, which the config, task-query and URL-task calls
                    // read. Setting both together leaves the two copies equal after a successful
                    // login.
                    String sid = parser.getTagValue("sid");
                    mSession.setSID(sid);
                    setSid(sid);
                }
            }            
        } catch (Exception e) {
            // Logs the exception text without the TAG prefix, then rethrows the same exception.
            DebugLog.log(e.toString());
            throw e;
        }
    }

    /**
     * Logout device
     */
    public void logout(){
    }

    /**
     * Get the Download Station Config
     * @return DSConfig object, or null when the response is empty
     * @exception Exception - when occurred
     */
    @Override
    public DSConfig getDownloadStationConfig(QtsHttpCancelController controller) throws Exception{
        DebugLog.log(TAG + "getDownloadStationConfig");
        // Returns null rather than throwing when there is no session, so callers get null both
        // here and for a null content.
        if(mSession == null){
            DebugLog.log(TAG + "QCL_Session can't be null");
            return null;
        }

        String jsonString = null;
        try {
            String scheme = SSLOFF;
            int sslPortNum = 0;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }
            // Uses the sid field, not the session's SID, so login or setSid must have run first;
            // before that, String.format writes sid=null into the query.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Config/Get?sid=%s", mSession.getHostName(), String.valueOf(finalPort), sid);
            DebugLog.log(TAG + "getDownloadStationConfig destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }

            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            jsonString = response.getContent();
            DebugLog.log(TAG + "config jsonString:" + jsonString);
            // No error tag is checked here. The global, bt, rss, ftp and http tags must all be
            // present as JSON object text, and any missing key inside them throws JSONException,
            // which the catch below turns into QtsHttpException.
            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                DSConfig config = new DSConfig();
                DSGlobalProperty globalProperty;
                //global property
                JSONObject JSONQCL_Config_Global = new JSONObject(parser.getTagValue("global"));
                globalProperty = new DSGlobalProperty();

                // These flags are true only for the value 1, so 2 reads as false, unlike the != 0
                // checks in the other getters.
                boolean notifyEmail = JSONQCL_Config_Global.getInt("notify_email") == 1;
                // Seven schedule strings, schedule0 to schedule6, are read and stored under
                // indexes 0 to 6; setDownloadStationConfig sends them back under the same indexes
                // as global_schedule0 to global_schedule6.
                String schedule0 = JSONQCL_Config_Global.getString("schedule0");
                String schedule1 = JSONQCL_Config_Global.getString("schedule1");
                String schedule2 = JSONQCL_Config_Global.getString("schedule2");
                String schedule3 = JSONQCL_Config_Global.getString("schedule3");
                String schedule4 = JSONQCL_Config_Global.getString("schedule4");
                String schedule5 = JSONQCL_Config_Global.getString("schedule5");
                String schedule6 = JSONQCL_Config_Global.getString("schedule6");
                boolean scheduleEnable = JSONQCL_Config_Global.getInt("schedule_enable") == 1;
                boolean searchEnable = JSONQCL_Config_Global.getInt("search_enable") == 1;

                globalProperty.setNotifyEmail(notifyEmail);
                globalProperty.setScheduleEnable(scheduleEnable);
                globalProperty.setSearchEnable(searchEnable);
                globalProperty.setSchedule(0, schedule0);
                globalProperty.setSchedule(1, schedule1);
                globalProperty.setSchedule(2, schedule2);
                globalProperty.setSchedule(3, schedule3);
                globalProperty.setSchedule(4, schedule4);
                globalProperty.setSchedule(5, schedule5);
                globalProperty.setSchedule(6, schedule6);

                config.setGlobalProperty(globalProperty);

                DSBTProperty btProperty;
                JSONObject JSONQCL_Config_BT = new JSONObject(parser.getTagValue("bt"));
                btProperty = new DSBTProperty();

                boolean dht = JSONQCL_Config_BT.getInt("dht") == 1;
                // 6681 is used as the DHT port when the bt object has no dht_port key; each other
                // bt key read below is required.
                int dht_port = 6681;

                if(JSONQCL_Config_BT.has("dht_port"))
                    dht_port = JSONQCL_Config_BT.getInt("dht_port");              

                boolean encrypt = JSONQCL_Config_BT.getInt("encrypt") == 1;
                int max_conn = JSONQCL_Config_BT.getInt("max_conn");
                int max_down_rate = JSONQCL_Config_BT.getInt("max_down_rate");
                int max_num = JSONQCL_Config_BT.getInt("max_num");
                int max_up_rate = JSONQCL_Config_BT.getInt("max_up_rate");
                int port_from = JSONQCL_Config_BT.getInt("port_from");
                int port_to = JSONQCL_Config_BT.getInt("port_to");
                boolean proxy_auth = JSONQCL_Config_BT.getInt("proxy_auth") == 1;
                String proxy_hostname = JSONQCL_Config_BT.getString("proxy_hostname");
                String proxy_password = JSONQCL_Config_BT.getString("proxy_password");
                int proxy_port = JSONQCL_Config_BT.getInt("proxy_port");
                int proxy_type = JSONQCL_Config_BT.getInt("proxy_type");
                String proxy_username = JSONQCL_Config_BT.getString("proxy_username");
                // share_ratio is read as a double, so a value such as 1.5 keeps its fraction; the
                // other numbers go through getInt.
                double share_ratio = JSONQCL_Config_BT.getDouble("share_ratio");
                int share_time = JSONQCL_Config_BT.getInt("share_time");
                int torrent_max_conn = JSONQCL_Config_BT.getInt("torrent_max_conn");
                int torrent_max_up = JSONQCL_Config_BT.getInt("torrent_max_up");
                boolean upnp_forward = JSONQCL_Config_BT.getInt("upnp_forward") == 1;

                btProperty.setDHT(dht);
                btProperty.setDHTPort(dht_port);
                btProperty.setEncrypt(encrypt);
                btProperty.setMaxConnection(max_conn);
                btProperty.setMaxDownloadRate(max_down_rate);
                btProperty.setMaxConcurrentDownload(max_num);
                btProperty.setMaxUploadRate(max_up_rate);
                btProperty.setPortFrom(port_from);
                btProperty.setPortTo(port_to);
                btProperty.setProxyAuth(proxy_auth);
                btProperty.setProxyHostname(proxy_hostname);
                btProperty.setProxyPassword(proxy_password);
                btProperty.setProxyPort(proxy_port);
                btProperty.setProxyType(proxy_type);
                btProperty.setProxyUserName(proxy_username);
                btProperty.setShareRate(share_ratio);
                btProperty.setShareTime(share_time);
                btProperty.setTorrentMaxConnection(torrent_max_conn);
                btProperty.setTorrentMaxUploadRate(torrent_max_up);
                btProperty.setUPnPForward(upnp_forward);

                config.setBTProperty(btProperty);


                DSRSSProperty rssProperty;
                JSONObject JSONQCL_Config_RSS = new JSONObject(parser.getTagValue("rss"));
                rssProperty = new DSRSSProperty();

                // Only enable and check_update_time are read from the rss object, and enable
                // counts as true only when it is 1.
                boolean enable = JSONQCL_Config_RSS.getInt("enable") == 1;
                rssProperty.setCheckUpdateTime(JSONQCL_Config_RSS.getInt("check_update_time"));
                rssProperty.setRSSEnable(enable);

                config.setRSSProperty(rssProperty);

                DSDownloadProperty ftpProperty;
                // The ftp and http sections share the DSDownloadProperty type and the same two
                // keys, max_down_rate and max_num, which are stored as the download rate and the
                // concurrent download count.
                JSONObject JSONQCL_Config_FTP = new JSONObject(parser.getTagValue("ftp"));
                ftpProperty = new DSDownloadProperty();

                int ftp_max_down_rate = JSONQCL_Config_FTP.getInt("max_down_rate");
                int ftp_max_num = JSONQCL_Config_FTP.getInt("max_num");

                ftpProperty.setMaxDownloadRate(ftp_max_down_rate);
                ftpProperty.setMaxConcurrentDownload(ftp_max_num);

                config.setFTPProperty(ftpProperty);

                DSDownloadProperty httpProperty;
                JSONObject JSONQCL_Config_HTTP = new JSONObject(parser.getTagValue("http"));
                httpProperty = new DSDownloadProperty();

                int http_max_down_rate = JSONQCL_Config_HTTP.getInt("max_down_rate");
                int http_max_num = JSONQCL_Config_HTTP.getInt("max_num");

                httpProperty.setMaxDownloadRate(http_max_down_rate);
                httpProperty.setMaxConcurrentDownload(http_max_num);

                config.setHTTPProperty(httpProperty);
                return config;
            }else{
                // A null content returns null here, unlike most getters in this class, which
                // return an empty object.
                return null;
            }            
        } catch (Exception e) {
            // Every failure in the try is logged and replaced by a plain QtsHttpException, so
            // callers cannot tell it apart from the others. This covers the
            // QtsHttpServerNotExistException and QtsHttpSSLCertificateException thrown above and
            // all JSON parse errors.
            DebugLog.log(e.toString());
            throw new QtsHttpException();
        }
    }

    /**
     * Set the Download Station Config
     * @param config
     * @exception Exception - when occurred
     */
    @Override
    public void setDownloadStationConfig(DSConfig config, QtsHttpCancelController controller) throws Exception{
        DebugLog.log(TAG + "setDownloadStationConfig");
        // A missing session and a null config both end the call quietly, with no request and no
        // exception.
        if(mSession == null){
            DebugLog.log(TAG + "QCL_Session can't be null");
            return;
        }

        if(config == null){
            DebugLog.log(TAG + "DownloadStationConfig can't be null");
            return;
        }

        String jsonString = null;
        try {

            DSGlobalProperty globalProperty;
            DSBTProperty btProperty;
            DSRSSProperty rssProperty;
            DSDownloadProperty ftpProperty;
            DSDownloadProperty httpProperty;

            // Each property group may be null; a null group adds none of its parameters, so the
            // request carries only the groups that are present.
            globalProperty = config.getGlobalProperty();
            btProperty = config.getBTProperty();
            rssProperty = config.getRSSProperty();
            ftpProperty = config.getFTPProperty();
            httpProperty = config.getHTTPProperty();

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // Parameter names carry the group prefix, and booleans go out as the strings 1 and 0,
            // which match the == 1 reads in getDownloadStationConfig.
            if(globalProperty != null){
                // Schedules are sent as stored; a null schedule string would fail later inside
                // getQuery, because URLEncoder.encode cannot take null.
                params.add(new BasicNameValuePair("global_schedule0", globalProperty.getSchedule(0)));
                params.add(new BasicNameValuePair("global_schedule1", globalProperty.getSchedule(1)));
                params.add(new BasicNameValuePair("global_schedule2", globalProperty.getSchedule(2)));
                params.add(new BasicNameValuePair("global_schedule3", globalProperty.getSchedule(3)));
                params.add(new BasicNameValuePair("global_schedule4", globalProperty.getSchedule(4)));
                params.add(new BasicNameValuePair("global_schedule5", globalProperty.getSchedule(5)));
                params.add(new BasicNameValuePair("global_schedule6", globalProperty.getSchedule(6)));
                params.add(new BasicNameValuePair("global_notify_email", (globalProperty.isNotifyEmail()) ? "1" : "0"));
                params.add(new BasicNameValuePair("global_search_enable", (globalProperty.isSearchEnable()) ? "1" : "0"));
                params.add(new BasicNameValuePair("global_schedule_enable", (globalProperty.isScheduleEnable()) ? "1" : "0"));
            }

            // The proxy hostname, password and user name are added as stored, so each must be
            // non-null for getQuery to encode them.
            if(btProperty != null){
                params.add(new BasicNameValuePair("bt_max_conn", String.valueOf(btProperty.getMaxConnection())));
                params.add(new BasicNameValuePair("bt_max_down_rate", String.valueOf(btProperty.getMaxDownloadRate())));
                params.add(new BasicNameValuePair("bt_max_num", String.valueOf(btProperty.getMaxConcurrentDownload())));
                params.add(new BasicNameValuePair("bt_max_up_rate", String.valueOf(btProperty.getMaxUploadRate())));
                params.add(new BasicNameValuePair("bt_proxy_auth", (btProperty.isProxyAuth()) ? "1" : "0"));
                params.add(new BasicNameValuePair("bt_proxy_hostname", btProperty.getProxyHostname()));                    
                params.add(new BasicNameValuePair("bt_proxy_password", btProperty.getProxyPassword()));
                params.add(new BasicNameValuePair("bt_proxy_port", String.valueOf(btProperty.getProxyPort())));
                params.add(new BasicNameValuePair("bt_proxy_type", String.valueOf(btProperty.getProxyType())));
                params.add(new BasicNameValuePair("bt_proxy_user", btProperty.getProxyUserName()));
                // String.valueOf on the double share ratio gives text such as 1.5 for 1.5 and 2.0
                // for 2.
                params.add(new BasicNameValuePair("bt_share_ratio", String.valueOf(btProperty.getShareRate())));
                params.add(new BasicNameValuePair("bt_share_time", String.valueOf(btProperty.getShareTime())));
                params.add(new BasicNameValuePair("bt_torrent_max_conn", String.valueOf(btProperty.getTorrentMaxConnection())));
                params.add(new BasicNameValuePair("bt_torrent_max_up", String.valueOf(btProperty.getTorrentMaxUploadRate())));
                params.add(new BasicNameValuePair("bt_upnp_forward", (btProperty.isUPnPForward()) ? "1" : "0"));
                params.add(new BasicNameValuePair("bt_dht", (btProperty.isDHT()) ? "1" : "0"));
                params.add(new BasicNameValuePair("bt_dht_port", String.valueOf(btProperty.getDHTPort())));
                params.add(new BasicNameValuePair("bt_encrypt", (btProperty.isEncrypt()) ? "1" : "0"));
                params.add(new BasicNameValuePair("bt_port_from", String.valueOf(btProperty.getPortFrom())));
                params.add(new BasicNameValuePair("bt_port_to", String.valueOf(btProperty.getPortTo())));
            }

            if(rssProperty != null){
                params.add(new BasicNameValuePair("rss_enable", (rssProperty.isRSSEnable()) ? "1" : "0"));
                params.add(new BasicNameValuePair("rss_check_update_time", String.valueOf(rssProperty.getCheckUpdateTime())));
            }

            if(ftpProperty != null){
                params.add(new BasicNameValuePair("ftp_max_down_rate", String.valueOf(ftpProperty.getMaxDownloadRate())));
                params.add(new BasicNameValuePair("ftp_max_num", String.valueOf(ftpProperty.getMaxConcurrentDownload())));
            }

            if(httpProperty != null){
                params.add(new BasicNameValuePair("http_max_down_rate", String.valueOf(httpProperty.getMaxDownloadRate())));
                params.add(new BasicNameValuePair("http_max_num", String.valueOf(httpProperty.getMaxConcurrentDownload())));
            }

            // The sid field is appended last, after all groups; it comes from login or setSid, not
            // from the session.
            params.add(new BasicNameValuePair("sid", sid));

            String postData = getQuery(params);
            // Only the bt_proxy_password value is masked before logging; without a bt group the
            // pattern matches nothing and the string is logged unchanged.
            DebugLog.log(TAG + "setDownloadStationConfig postData:" + postData.replaceAll("bt_proxy_password=[^&]*", "bt_proxy_password=***"));

            QtsHttpResponse response = QtsHttpConnection.doPost(mSession, "downloadstation/V4/Config/Set", postData, controller);

            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }

            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            jsonString = response.getContent();
            DebugLog.log(TAG + "config jsonString:" + jsonString);

            // A null content counts as success; only a non-zero error tag raises
            // QtsHttpParameterInvalidException, which the catch then replaces.
            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);
                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
            }
        } catch (Exception e) {
            // Every exception, including the parameter-invalid one just above, reaches the caller
            // as a plain QtsHttpException after its text is logged.
            DebugLog.log(e.toString());
            throw new QtsHttpException();
        }
    }

    /**
     * Get the Download Station General Task List
     * @param isRetrieveAll, page, state, type
     * @return DSTaskInfo object
     * @exception Exception - when occurred
     */
    private DSTaskInfo getGeneralTaskList(boolean isRetrieveAll, int page, int state, int type, QtsHttpCancelController controller) throws Exception{
        // Fixed page size of 25 tasks used by the paging arithmetic below.
        final int perSize = 25;
        try {
            // Page numbers start at 1; 0 or a negative page is treated as page 1.
            if(page <= 0)
                page = 1;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Retrieving all sends only limit=0 and no start, from or to, so the page argument has
            // no effect in that case.
            if(isRetrieveAll){
                params.add(new BasicNameValuePair("limit", "0"));
            }else{
                // Page p asks for 25 tasks starting at (p - 1) * 25. Example: page 3 gives start
                // 50, limit 25, from 50 and to 75. The arithmetic is plain int, so a page above
                // 85,899,345 overflows the to value.
                int start = (page - 1) * perSize;
                int limit = perSize;
                int offset = perSize;

                params.add(new BasicNameValuePair("limit", Integer.toString(limit)));
                params.add(new BasicNameValuePair("start", Integer.toString(start)));
                params.add(new BasicNameValuePair("from", Integer.toString(start)));
                params.add(new BasicNameValuePair("to", Integer.toString(start + offset)));
            }

            // State codes 0 to 7 map to all, waiting, downloading, paused, stopped, completed,
            // active and inactive; any other number sends an empty status instead of failing.
            String strState = "";
            switch(state){
                case 0:
                    strState = "all";
                    break;
                case 1:
                    strState = "waiting";
                    break;
                case 2:
                    strState = "downloading";
                    break;
                case 3:
                    strState = "paused";
                    break;
                case 4:
                    strState = "stopped";
                    break;
                case 5:
                    strState = "completed";
                    break;
                case 6:
                    strState = "active";
                    break;
                case 7:
                    strState = "inactive";
                    break;
            }
            params.add(new BasicNameValuePair("status", strState));

            // Type codes 0 to 6 map to the seven type names below; any other number sends an empty
            // type.
            String strType = "";
            switch(type){
                case 0:
                    strType = "all";
                    break;
                case 1:
                    strType = "bt";
                    break;
                case 2:
                    strType = "ftp";
                    break;
                case 3:
                    strType = "http";
                    break;
                case 4:
                    strType = "qqdl";
                    break;
                case 5:
                    strType = "thunder";
                    break;
                case 6:
                    strType = "flashget";
                    break;
            }
            params.add(new BasicNameValuePair("type", strType));
            // Uses the sid field, so this query depends on login or setSid rather than on the
            // session's SID.
            params.add(new BasicNameValuePair("sid", this.sid));

            String postData = getQuery(params);
            // The full parameter string, sid included, is written to the log unmasked.
            DebugLog.log(TAG + "getGeneralTaskList postData:" + postData);

            QtsHttpResponse response = QtsHttpConnection.doPost(mSession, "downloadstation/V4/Task/Query", postData, controller);

            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "getGeneralTaskList jsonString:" + jsonString);
            DSTaskInfo info = new DSTaskInfo();
            ArrayList<DSTaskEntry> list = new ArrayList<DSTaskEntry>();
            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);
                // A null content returns a DSTaskInfo with neither total nor list set. Otherwise a
                // non-zero error raises QtsHttpParameterInvalidException before anything is
                // copied.
                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
                // total comes from the response, not from the length of data, so with paging it
                // can be larger than the 25 entries returned.
                info.setTotal(Integer.parseInt(parser.getTagValue("total")));
                JSONArray JSONQCL_Task_Json = parser.getJsonArray("data");
                for (int i = 0; i < JSONQCL_Task_Json.length(); i++) {
                    DSTaskEntry out = new DSTaskEntry();

                    JSONObject finfoObj = JSONQCL_Task_Json.getJSONObject(i);

                    // The task's hash becomes its task ID; startTask, stopTask, pauseTask,
                    // setTaskPriority and removeTask send this value back as hash.
                    out.setTaskID(finfoObj.getString("hash"));
                    out.setActivityTime(finfoObj.getString("activity_time"));
                    out.setTotalChooseFile(finfoObj.getInt("choose_files"));
                    out.setComment(finfoObj.getString("comment"));
                    out.setCreateTime(finfoObj.getString("create_time"));
                    out.setDoneSize(finfoObj.getDouble("done"));
                    out.setDownloadRate(finfoObj.getInt("down_rate"));
                    out.setDownloadSize(finfoObj.getDouble("down_size"));
                    out.setError(finfoObj.getInt("error"));
                    out.setEta(finfoObj.getInt("eta"));
                    out.setFinishTime(finfoObj.getString("finish_time"));
                    // is_folder is the one optional task key: optInt gives 0 when it is missing,
                    // which reads as false. The other keys use get methods that throw
                    // JSONException when absent, so one incomplete entry fails the whole list.
                    out.setIsFolder(finfoObj.optInt("is_folder") != 0);
                    out.setDestFolder(finfoObj.getString("move"));
                    out.setPath(finfoObj.getString("path"));
                    out.setPeers(finfoObj.getInt("peers"));
                    out.setPriority(finfoObj.getInt("priority"));
                    out.setProgress(finfoObj.getInt("progress"));
                    out.setSeeds(finfoObj.getInt("seeds"));
                    out.setShare(finfoObj.getDouble("share"));
                    out.setSize(finfoObj.getDouble("size"));
                    out.setSource(finfoObj.getString("source"));
                    out.setStartTime(finfoObj.getString("start_time"));
                    out.setTotalDownladSize(finfoObj.getDouble("total_down"));
                    out.setTempFolder(finfoObj.getString("temp"));
                    out.setTotalFileCount(finfoObj.getInt("total_files"));
                    out.setTotalUploadSize(finfoObj.getDouble("total_up"));
                    out.setUid(finfoObj.getInt("uid"));
                    out.setUploadRate(finfoObj.getInt("up_rate"));
                    out.setUsername(finfoObj.getString("username"));
                    out.setUploadSize(finfoObj.getDouble("up_size"));
                    out.setWakeupTime(finfoObj.getString("wakeup_time"));

                    out.setSourceName(finfoObj.getString("source_name"));

                    // Only categories 0 and 1 are copied; any other value leaves the entry's
                    // category as DSTaskEntry had it.
                    int category = finfoObj.getInt("category");
                    switch(category){
                        case 0:
                            out.setCategory(0);
                            break;
                        case 1:
                            out.setCategory(1);
                            break;
                    }
                    // The state is stored as the raw integer from the response; it is not mapped
                    // through the state names used for the query.
                    out.setTaskState(finfoObj.getInt("state"));

                    list.add(out);
                }
                info.setList(list);
            }
            
            return info;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get the Download Station Task Count
     * @param state, type
     * @return int
     * @exception Exception - when occurred
     */
    @Override
    public int getTaskCount(int state, int type, QtsHttpCancelController controller) throws Exception{
        try {
            // Requests the first page (start 0, 25 entries) with the same Task/Query parameters as
            // getGeneralTaskList, but reads only total from the answer, however many entries data
            // holds.
            final int perSize = 25;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            int start = 0;
            int limit = perSize;
            int offset = perSize;
            params.add(new BasicNameValuePair("limit", Integer.toString(limit)));
            params.add(new BasicNameValuePair("start", Integer.toString(start)));
            params.add(new BasicNameValuePair("from", Integer.toString(start)));
            params.add(new BasicNameValuePair("to", Integer.toString(start + offset)));

            // Same state and type codes as getGeneralTaskList; unmatched codes send empty strings.
            String strState = "";
            switch(state){
                case 0:
                    strState = "all";
                    break;
                case 1:
                    strState = "waiting";
                    break;
                case 2:
                    strState = "downloading";
                    break;
                case 3:
                    strState = "paused";
                    break;
                case 4:
                    strState = "stopped";
                    break;
                case 5:
                    strState = "completed";
                    break;
                case 6:
                    strState = "active";
                    break;
                case 7:
                    strState = "inactive";
                    break;
            }
            params.add(new BasicNameValuePair("status", strState));

            String strType = "";
            switch(type){
                case 0:
                    strType = "all";
                    break;
                case 1:
                    strType = "bt";
                    break;
                case 2:
                    strType = "ftp";
                    break;
                case 3:
                    strType = "http";
                    break;
                case 4:
                    strType = "qqdl";
                    break;
                case 5:
                    strType = "thunder";
                    break;
                case 6:
                    strType = "flashget";
                    break;
            }
            params.add(new BasicNameValuePair("type", strType));
            params.add(new BasicNameValuePair("sid", this.sid));

            String postData = getQuery(params);
            DebugLog.log(TAG + "getTaskCount postData:" + postData);

            QtsHttpResponse response = QtsHttpConnection.doPost(mSession, "downloadstation/V4/Task/Query", postData, controller);

            int responeCode = response.getResponseCode();
            if(responeCode == 84  || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "getTaskCount jsonString:" + jsonString);
            // A null content returns 0, the same result a server reporting no matching tasks would
            // give.
            int total = 0;
            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);
                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
                // total must be an integer string, or Integer.parseInt throws
                // NumberFormatException.
                total = Integer.parseInt(parser.getTagValue("total"));
            }else{
                total = 0;
            }
            return total;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get the Download Station All Task List
     * @param state, type
     * @return DSTaskInfo object
     * @exception Exception - when occurred
     */
    @Override
    public DSTaskInfo getAllTaskList(int state, int type, QtsHttpCancelController controller) throws Exception{
        try {
            // Page 0 only fills the argument; with isRetrieveAll true, its value does not affect
            // the request.
            return getGeneralTaskList(true, 0, state, type, controller);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get the Download Station Task List
     * @param page, state, type
     * @return DSTaskInfo object
     * @exception Exception - when occurred
     */
    @Override
    public DSTaskInfo getTaskList(int page, int state, int type, QtsHttpCancelController controller) throws Exception{
        try {
            // The page goes through as given; getGeneralTaskList treats 0 or less as page 1.
            return getGeneralTaskList(false, page, state, type, controller);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Add the Download Station Task to download
     * @param urls, tempFolder, moveFolder, user, password, config
     * @exception Exception - when occurred
     */
    @Override
    public void addURLTask(ArrayList<String> urls, String tempFolder, String moveFolder, String user, String password, String config, QtsHttpCancelController controller) throws Exception{
        DebugLog.log(TAG + "addDownloadURLTask");
        // With no session, the call returns quietly without a request.
        if(mSession == null){
            DebugLog.log(TAG + "QCL_Session can't be null");
            return;
        }

        // An empty list ends the call quietly without a request; a non-empty list goes on to build
        // the parameters.
        if(urls != null){
            if(urls.size() == 0){
                DebugLog.log(TAG + "Task urls can't be zero");
                return;
            }
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // Optional values are sent only when they are non-null and non-empty; otherwise the key is
        // left out entirely rather than sent blank.
        if(tempFolder != null && tempFolder.length()>0){
            params.add(new BasicNameValuePair("temp", tempFolder));
        }
        if(moveFolder != null && moveFolder.length()>0){
            params.add(new BasicNameValuePair("move", moveFolder));                
        }

        // Each URL becomes its own url pair in list order, so the parameter string repeats the url
        // key once per entry, as in url=A&url=B.
        for(String entry : urls){
            params.add(new BasicNameValuePair("url", entry));
        }
        if(user != null && user.length()>0)
        {
            params.add(new BasicNameValuePair("user", user));
        }

        if(password != null && password.length()>0){
            // This uses android.util.Base64 with the DEFAULT flag, which wraps lines and ends the
            // text with a newline, unlike the commons-codec encoder in login. Example: "pw"
            // becomes "cHc=\n", which getQuery sends as cHc%3D%0A.
            String encodedPass = new String(android.util.Base64.encodeToString(password.getBytes("UTF-8"), android.util.Base64.DEFAULT));
            params.add(new BasicNameValuePair("pass", encodedPass));
        }
        if(config != null && config.length() > 0){
            params.add(new BasicNameValuePair("config", config));
        }
        // Appends the sid field last, so this call depends on login or setSid, not on the
        // session's SID.
        params.add(new BasicNameValuePair("sid", this.sid));

        String postData = getQuery(params);
        // Masks the pass value at the start of the string or after an &, leaving the URLs, folders
        // and user name visible in the log.
        DebugLog.log(TAG + "addDownloadURLTask postData:" + postData.replaceAll("(^|&)pass=[^&]*", "$1pass=***"));

        QtsHttpResponse response = QtsHttpConnection.doPost(mSession, "downloadstation/V4/Task/AddUrl", postData, controller);

        int responeCode = response.getResponseCode();
        if(responeCode == 84  || responeCode == 96){
            throw new QtsHttpException();
        }

        if(responeCode == 101){
            throw new QtsHttpServerNotExistException();
        }
        if(responeCode == 102){
            throw new QtsHttpSSLCertificateException();
        }

        String jsonString = response.getContent();
        DebugLog.log(TAG + "config jsonString:" + jsonString);

        if(jsonString != null){
            QCL_JsonParser parser = new QCL_JsonParser(jsonString);
            // The error tag is kept as text so the exact value can go into
            // QtsHttpTaskFailedException, but it must still parse as an integer first. A null
            // content counts as success.
            String tagValue = parser.getTagValue("error");
            int error = Integer.parseInt(tagValue);
            if(error != 0){
                throw new QtsHttpTaskFailedException(tagValue);                    
            }            
        }
    }

    /**
     * Add the Download Station Task to download
     * @param filePath, tempFolder, moveFolder
     * @exception Exception - when occurred
     */
    @Override
    public DSFileInfo addTorrentTask(String filePath, String tempFolder, String moveFolder, QtsHttpCancelController controller) throws Exception{
        DebugLog.log(TAG + "addDownloadURLTask");
        // A missing session, a null path or a path with no file behind it each return null without
        // sending anything.
        if(mSession == null){
            DebugLog.log(TAG + "QCL_Session can't be null");
            return null;
        }

        if(filePath == null){
            DebugLog.log(TAG + "file path can not be null" );
            return null;
        }

        // The file object is kept because its name goes into the result on success.
        File file = new File(filePath);
        if(!file.exists()){
            return null;
        }
        // Uri.Builder percent-encodes each value, so folder paths need no manual encoding here,
        // and show is always 0. getEncodedQuery returns only the query part, giving a path such as
        // downloadstation/V4/Task/AddTorrent?sid=...&temp=...&move=...&show=0.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("sid", this.mSession.getSID())
            .appendQueryParameter("temp", tempFolder)
            .appendQueryParameter("move", moveFolder)
            .appendQueryParameter("show", "0");

        String destUrl = "downloadstation/V4/Task/AddTorrent?" + builder.build().getEncodedQuery();
        DebugLog.log(TAG + "addDownloadURLTask destURL:" + destUrl);

        // The file at filePath and the relative path go to DSHttpHelper.uplaodFile instead of
        // QtsHttpConnection; the same response-code checks follow.
        QtsHttpResponse response = DSHttpHelper.uplaodFile(mSession,destUrl ,filePath, controller);
        int responeCode = response.getResponseCode();
        if (responeCode == 84
                || responeCode == 96) {
            throw new QtsHttpException();
        }
        if (responeCode == 101) {
            throw new QtsHttpServerNotExistException();
        }

        if (responeCode == 102) {
            throw new QtsHttpSSLCertificateException();
        }

        String jsonString = response.getContent();
        DebugLog.log(TAG + "config jsonString:" + jsonString);

        if(jsonString != null){
            QCL_JsonParser parser = new QCL_JsonParser(jsonString);
            int error = Integer.parseInt(parser.getTagValue("error"));
            // Error -1 raises QtsHttpNetworkConnectionFailedException, 8192 raises
            // QtsNoTaskAvailableException, and 1, 3 to 8 and 16386 raise a plain QtsHttpException.
            // 0 is the only success.
            switch(error){
                case -1:
                    throw new QtsHttpNetworkConnectionFailedException();
                case 0:
                    // On success the result holds upload status 1, the local path and the file's
                    // name, so /sdcard/a.torrent gives the name a.torrent. Nothing from the
                    // response other than the error tag is used.
                    DSFileInfo info = new DSFileInfo();
                    info.setUploadStatus(1);
                    info.setPath(filePath);
                    info.setName(file.getName());
                    return info;
                case 1:
                    throw new QtsHttpException();
                case 3:
                    throw new QtsHttpException();
                case 4:
                    throw new QtsHttpException();
                case 5:
                    throw new QtsHttpException();
                case 6:
                    throw new QtsHttpException();
                case 7:
                    throw new QtsHttpException();
                case 8:
                    throw new QtsHttpException();
                case 8192:
                    throw new QtsNoTaskAvailableException();
                case 16386:
                    throw new QtsHttpException();
            }            
        }
        // Reached for a null content and for error codes the switch does not list, such as 2, so
        // callers get null here just as in the guard cases above.
        return null;
    }
    
    /**
     * Get the Download Station Total Task Status
     * @return DSTotalTaskStatus object
     * @exception Exception - when occurred
     */
    @Override
    public DSTotalTaskStatus getTotalTaskStatus(QtsHttpCancelController controller) throws Exception{

        String jsonString = null;
        try {
            String scheme = SSLOFF;
            int sslPortNum = 0;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }                
            // Asks Task/Status for the overall counts with the session's SID.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Task/Status?sid=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID());
            DebugLog.log(TAG + "getTotalTaskStatus destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84  || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            jsonString = response.getContent();
            DebugLog.log(TAG + "getTotalTaskStatus jsonString:" + jsonString);
            // Created before the content check, so a null content returns a status object whose
            // counts this method never set.
            DSTotalTaskStatus status = new DSTotalTaskStatus();
            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }

                // The data object must hold every count key below as a number, including down_rate
                // and up_rate read through getInt; any missing key makes getInt throw
                // JSONException.
                JSONObject JSONQCL_Status = new JSONObject(parser.getTagValue("data"));

                status.setAllCount(JSONQCL_Status.getInt("all"));
                status.setUrlCount(JSONQCL_Status.getInt("url"));
                status.setBtCount(JSONQCL_Status.getInt("bt"));
                status.setActiveCount(JSONQCL_Status.getInt("active"));
                status.setInactiveCount(JSONQCL_Status.getInt("inactive"));
                status.setDownloadingCount(JSONQCL_Status.getInt("downloading"));
                status.setPausedCount(JSONQCL_Status.getInt("paused"));
                status.setStoppedCount(JSONQCL_Status.getInt("stopped"));
                status.setCompletedCount(JSONQCL_Status.getInt("completed"));
                status.setDownloadRate(JSONQCL_Status.getInt("down_rate"));
                status.setUploadRate(JSONQCL_Status.getInt("up_rate"));                    
            }
            return status;
        } catch (Exception e) {
            throw e;
        }            
    }

    /**
     * Start the Download Station Task
     * @param isAll, tasks
     * @exception Exception - when occurred
     */
    @Override
    public void startTask(boolean isAll, ArrayList<DSTaskEntry> tasks, QtsHttpCancelController controller) throws Exception{
        try {
            String scheme = SSLOFF;
            int sslPortNum = 0;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }                

            // Builds the hash value: the first task ID goes in bare and each later one is prefixed
            // with &hash=. IDs a1 and b2 become a1&hash=b2, so the URL ends with hash=a1&hash=b2.
            // When isAll is true, the tasks list is not read and hash=all is sent.
            String host = "";
            if(!isAll){
                int count = 0;
                // An empty tasks list with isAll false leaves host empty, so the request carries
                // hash= with no value.
                for (int i = 0; i < tasks.size(); i++) {
                    count++;
                    if(count == 1)
                        host += tasks.get(i).getTaskID();
                    else
                        host += "&hash=" + tasks.get(i).getTaskID();
                }
            }else{
                host = "all";
            }

            // Task IDs go into the URL unencoded, so they must contain only characters that are
            // valid in a query string.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Task/Start?sid=%s&hash=%s",mSession.getHostName(), String.valueOf(finalPort), mSession.getSID(), host);
            DebugLog.log(TAG + "startTask destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }                
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "startTask jsonString:" + jsonString);
            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Stop the Download Station Task
     * @param isAll, tasks
     * @exception Exception - when occurred
     */
    @Override
    public void stopTask(boolean isAll, ArrayList<DSTaskEntry> tasks, QtsHttpCancelController controller) throws Exception{
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }

            // Same hash list as startTask: IDs a1 and b2 become a1&hash=b2, and isAll sends all.
            String host = "";
            if(!isAll){
                int count = 0;
                for (int i = 0; i < tasks.size(); i++) {
                    count++;
                    if(count == 1)
                        host += tasks.get(i).getTaskID();
                    else
                        host += "&hash=" + tasks.get(i).getTaskID();
                }
            }else{
                host = "all";
            }

            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Task/Stop?sid=%s&hash=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID(), host);
            DebugLog.log(TAG + "stopTask destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }                
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "stopTask jsonString:" + jsonString);

            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Pause the Download Station Task
     * @param isAll, tasks, hour
     * @exception Exception - when occurred
     */
    @Override
    public void pauseTask(boolean isAll, ArrayList<DSTaskEntry> tasks, int hour, QtsHttpCancelController controller) throws Exception{
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }

            // Same hash list as startTask, or all when isAll is true.
            String host = "";
            if(!isAll){
                int count = 0;
                for (int i = 0; i < tasks.size(); i++) {
                    count++;
                    if(count == 1)
                        host += tasks.get(i).getTaskID();
                    else
                        host += "&hash=" + tasks.get(i).getTaskID();
                }
            }else{
                host = "all";
            }

            // A negative pause time is raised to 0 before it is sent; other values go through
            // unchanged.
            if(hour<0){
                hour = 0;
            }

            // The time parameter gets the clamped int, so hour 2 gives time=2 and hour -5 gives
            // time=0.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Task/Pause?sid=%s&hash=%s&time=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID(), host, hour);
            DebugLog.log(TAG + "pauseTask destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }                
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "pauseTask jsonString:" + jsonString);

            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Reset the Download Station Task Priority
     * @param task, priority
     * @exception Exception - when occurred
     */
    @Override
    public void setTaskPriority(DSTaskEntry task, int priority, QtsHttpCancelController controller) throws Exception{
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }

            // Priority 0 sends top, 1 sends up and 2 sends down; any other value sends an empty
            // priority string.
            String taskPriority = "";
            switch(priority){
                case 0:
                    taskPriority = "top";
                    break;
                case 1:
                    taskPriority = "up";
                    break;
                case 2:
                    taskPriority = "down";
                    break;
            }

            // Acts on one task only; its ID goes in unencoded as the hash.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Task/Priority?sid=%s&hash=%s&priority=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID(), task.getTaskID(), taskPriority);
            DebugLog.log(TAG + "setTaskPriority destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }                
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "setTaskPriority jsonString:" + jsonString);

            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Remove the Download Station Task
     * @param isAll, tasks, added2Upload, deleteData
     * @exception Exception - when occurred
     */
    @Override
    public void removeTask(boolean isAll, ArrayList<DSTaskEntry> tasks, boolean added2Upload, boolean deleteData, QtsHttpCancelController controller) throws Exception{
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }

            // Same hash list as startTask, or all when isAll is true.
            String host = "";
            if(!isAll){
                int count = 0;
                for (int i = 0; i < tasks.size(); i++) {
                    count++;
                    if(count == 1)
                        host += tasks.get(i).getTaskID();
                    else
                        host += "&hash=" + tasks.get(i).getTaskID();
                }
            }else{
                host = "all";
            }

            // added2Upload and deleteData become completed and clean as 1 or 0, so (true, false)
            // gives completed=1&clean=0.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Task/Remove?sid=%s&hash=%s&completed=%s&clean=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID(), host, added2Upload ? 1 : 0, deleteData ? 1 : 0);
            DebugLog.log(TAG + "removeTask destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }                
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "removeTask jsonString:" + jsonString);

            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get Download Station Addon List
     * @param isGetFeature
     * @exception Exception - when occurred
     */
    @Override
    public ArrayList<DSAddonEntry> getAddonList(boolean isGetFeature, QtsHttpCancelController controller) throws Exception{
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }                
            // force is 1 when isGetFeature is true and 0 otherwise.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Addon/Query?sid=%s&force=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID(), isGetFeature ? 1 : 0);
            DebugLog.log(TAG + "getAddonList destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "getAddonList jsonString:" + jsonString);
            ArrayList<DSAddonEntry> addonList = new ArrayList<DSAddonEntry>();
            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
                JSONArray JSONQCL_Addon = parser.getJsonArray("data");
                for (int i = 0; i < JSONQCL_Addon.length(); i++) {
                    DSAddonEntry out = new DSAddonEntry();
                    HashMap<String, String> description = new HashMap<String, String>();
                    JSONObject addonObj = JSONQCL_Addon.getJSONObject(i);

                    // The addon key becomes the entry's name, which getSearchBTList later sends as
                    // the addon parameter; the name key becomes the display name.
                    out.setName(addonObj.getString("addon"));
                    out.setDisplayName(addonObj.getString("name"));
                    out.setAuthor(addonObj.getString("author"));
                    out.setDependencies(addonObj.getString("dependencies"));
                    out.setUsername(addonObj.getString("username"));
                    out.setVersion(addonObj.getString("version"));
                    out.setWebsite(addonObj.getString("website"));                        
                    // The enabled and has_* flags count as true for any non-zero number.
                    out.setIsEnable(addonObj.getInt("enabled") != 0);
                    out.setHasDownload(addonObj.getInt("has_download") != 0);
                    out.setHasRSS(addonObj.getInt("has_rss") != 0);
                    out.setHasSearch(addonObj.getInt("has_search") != 0);
                    out.setHasVerify(addonObj.getInt("has_verify") != 0);
                    JSONObject JSONQCL_Addon_Description = addonObj.getJSONObject("description");
                    String JSONQCL_Addon_DescriptionString = JSONQCL_Addon_Description.toString();
                    description.put("eng", JSONQCL_Addon_Description.getString("eng"));
                    // Presence of tch and sch is tested by searching the object's JSON text for
                    // the quoted key, so only the languages found go into the map. eng is always
                    // read, and getString throws JSONException if it is missing.
                    if(JSONQCL_Addon_DescriptionString.contains("\"tch\""))
                        description.put("tch", JSONQCL_Addon_Description.getString("tch"));

                    if(JSONQCL_Addon_DescriptionString.contains("\"sch\""))
                        description.put("sch", JSONQCL_Addon_Description.getString("sch"));
                    out.setDescription(description);
                    addonList.add(out);
                }                    
            }
            return addonList;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Search BT
     * @param addon
     * @param keyword
     * @param category
     * @param limit
     * @exception Exception - when occurred
     */
    @Override
    public ArrayList<DSSearchBTResultEntry> getSearchBTList(DSAddonEntry addon, String keyword, String category, int limit, QtsHttpCancelController controller) throws Exception{
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }

            // Only the keyword is URL-encoded, so "a b" goes out as a+b. The addon name and
            // category are inserted as given, and limit is formatted through %s.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Addon/Search?sid=%s&addon=%s&keyword=%s&category=%s&limit=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID(), addon.getName(), URLEncoder.encode(keyword, "UTF-8"), category, limit);
            DebugLog.log(TAG + "getSearchBTList destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }                
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "getSearchBTList jsonString:" + jsonString);
            ArrayList<DSSearchBTResultEntry> resutlList = new ArrayList<DSSearchBTResultEntry>();
            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
                JSONArray JSONQCL_SearchBT = parser.getJsonArray("data");
                for (int i = 0; i < JSONQCL_SearchBT.length(); i++) {
                    DSSearchBTResultEntry out = new DSSearchBTResultEntry();

                    JSONObject finfoObj = JSONQCL_SearchBT.getJSONObject(i);

                    out.setName(finfoObj.getString("name"));
                    out.setCategory(finfoObj.getString("category"));
                    out.setGetLink(finfoObj.getString("enclosure_url"));
                    out.setGetWebPage(finfoObj.getString("link"));
                    out.setGetSrc(finfoObj.getString("src"));
                    out.setTime(finfoObj.getString("time"));
                    out.setPeers(finfoObj.getInt("peers"));
                    out.setSeeds(finfoObj.getInt("seeds"));
                    // size is read with getInt, like peers and seeds.
                    out.setSize(finfoObj.getInt("size"));
                    resutlList.add(out);
                }
            }
            return resutlList;
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Add the Download Station RSS
     * @param rss
     * @exception Exception - when occurred
     */
    @Override
    public void addRSS(DSRSSEntry rss, QtsHttpCancelController controller) throws Exception{
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }

            // All four text fields are URL-encoded, so each must be non-null; a null one fails in
            // URLEncoder.encode before the request. The source is sent as the url parameter.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Rss/Add?sid=%s&temp=%s&move=%s&title=%s&url=%s", 
                    mSession.getHostName(), 
                    String.valueOf(finalPort), 
                    mSession.getSID(), 
                    URLEncoder.encode(rss.getTempFolder(), "UTF-8"),
                    URLEncoder.encode(rss.getDestFolder(), "UTF-8"), 
                    URLEncoder.encode(rss.getTitle(), "UTF-8"), 
                    URLEncoder.encode(rss.getSource(), "UTF-8"));
            DebugLog.log(TAG + "addRSS destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }                
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "addRSS jsonString:" + jsonString);

            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get the Download Station RSS List
     * @return ArrayList<DSRSSEntry> object
     * @exception Exception - when occurred
     */
    @Override
    public ArrayList<DSRSSEntry> getRSSList(QtsHttpCancelController controller) throws Exception{
        // Created before the try, so a null content returns an empty list.
        ArrayList<DSRSSEntry> rssList = new ArrayList<DSRSSEntry>();
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }                
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Rss/Query?sid=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID());
            DebugLog.log(TAG + "getRSSList destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "getRSSList jsonString:" + jsonString);
            // No error tag is read here; the data array is read directly, and each element must
            // have every key below.
            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                JSONArray JSONQCL_RSS = parser.getJsonArray("data");
                for (int i = 0; i < JSONQCL_RSS.length(); i++) {
                    DSRSSEntry out = new DSRSSEntry();

                    JSONObject finfoObj = JSONQCL_RSS.getJSONObject(i);

                    out.setDestFolder(finfoObj.getString("move"));
                    out.setOwnerName(finfoObj.getString("username"));
                    out.setRSSHash(finfoObj.getString("rss_hash"));
                    out.setSource(finfoObj.getString("source"));
                    out.setTempFolder(finfoObj.getString("temp"));
                    out.setTitle(finfoObj.getString("title"));
                    // uid is read with getString, which also accepts a numeric uid and stores its
                    // text.
                    out.setUID(finfoObj.getString("uid"));

                    rssList.add(out);
                }
            }

            return rssList;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Update the Download Station RSS
     * @param rss
     * @exception Exception - when occurred
     */
    @Override
    public void updateRSS(DSRSSEntry rss, QtsHttpCancelController controller) throws Exception{
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }

            // Same encoded fields as addRSS, plus the RSS hash, unencoded, to say which entry is
            // updated.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Rss/Update?sid=%s&temp=%s&move=%s&title=%s&url=%s&hash=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID(), URLEncoder.encode(rss.getTempFolder(), "UTF-8"), URLEncoder.encode(rss.getDestFolder(), "UTF-8"), URLEncoder.encode(rss.getTitle(), "UTF-8"), URLEncoder.encode(rss.getSource(), "UTF-8"), rss.getRSSHash());
            DebugLog.log(TAG + "updateRSS destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "updateRSS jsonString:" + jsonString);

            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Remove the Download Station RSS
     * @param rss
     * @exception Exception - when occurred
     */
    @Override
    public void removeRSS(DSRSSEntry rss, QtsHttpCancelController controller) throws Exception{
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }

            // Only the RSS hash identifies the entry to remove; it goes into the URL unencoded.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Rss/Remove?sid=%s&hash=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID(), rss.getRSSHash());
            DebugLog.log(TAG + "removeRSS destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "removeRSS jsonString:" + jsonString);

            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get the Download Station RSS Feed List
     * @return ArrayList<DSRSSFeedEntry> object
     * @exception Exception - when occurred
     */
    @Override
    public ArrayList<DSRSSFeedEntry> getRSSFeedList(QtsHttpCancelController controller) throws Exception{
        ArrayList<DSRSSFeedEntry> rssList = new ArrayList<DSRSSFeedEntry>();
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }                
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Rss/QueryFeed?sid=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID());
            DebugLog.log(TAG + "getRSSFeedList destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "getRSSFeedList jsonString:" + jsonString);
            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                // Like getRSSList, no error tag is checked, and a null content returns the empty
                // list created above.
                JSONArray JSONQCL_RSSFeed = parser.getJsonArray("data");
                for (int i = 0; i < JSONQCL_RSSFeed.length(); i++) {
                    DSRSSFeedEntry out = new DSRSSFeedEntry();

                    JSONObject finfoObj = JSONQCL_RSSFeed.getJSONObject(i);

                    out.setFeedHash(finfoObj.getString("feed_hash"));
                    out.setFeedSource(finfoObj.getString("feed_source"));
                    // getString returns the text null for a JSON null, which is stored as -1. Any
                    // other text must be an integer, or Integer.parseInt throws
                    // NumberFormatException and the whole list fails.
                    String strstate = finfoObj.getString("state");
                    if("null".equals(strstate))
                        out.setFeedState(-1);
                    else
                        out.setFeedState(Integer.parseInt(strstate));
                    out.setFeedTitle(finfoObj.getString("feed_title"));
                    out.setOwnerName(finfoObj.getString("username"));
                    // The feed's RSS hash comes from the hash key here, while getRSSList reads it
                    // from rss_hash.
                    out.setRSSHash(finfoObj.getString("hash"));
                    out.setSource(finfoObj.getString("source"));
                    out.setTitle(finfoObj.getString("title"));
                    out.setUID(finfoObj.getString("uid"));

                    rssList.add(out);
                }
            }
            return rssList;
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Update the Download Station RSS Feed
     * @param rss
     * @exception Exception - when occurred
     */
    @Override
    public void updateRSSFeed(DSRSSEntry rss, QtsHttpCancelController controller) throws Exception{
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }                

            // Sends only the RSS hash of the given entry, unencoded.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Rss/UpdateFeed?sid=%s&hash=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID(), rss.getRSSHash());
            DebugLog.log(TAG + "updateRSSFeed destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "updateRSSFeed jsonString:" + jsonString);

            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);
                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Add the Download Station RSS Filter
     * @param rssJob
     * @exception Exception - when occurred
     */
    @Override
    public void addRSSJob(DSRSSJobEntry rssJob, QtsHttpCancelController controller) throws Exception{
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }

            // Title, inclusion, exclusion and episode are URL-encoded and must be non-null. The
            // RSS hash goes in unencoded, quality and interval are formatted with %d, and enable
            // is 1 when the episode filter is on.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Rss/AddJob?sid=%s&hash=%s&title=%s&inclusion=%s&exclusion=%s&quality=%d&episode=%s&enable=%d&interval=%d", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID(), rssJob.getRssHash(), URLEncoder.encode(rssJob.getTitle(), "UTF-8"), URLEncoder.encode(rssJob.getInclusion(), "UTF-8"), URLEncoder.encode(rssJob.getExclusion(), "UTF-8"), rssJob.getQuality(), URLEncoder.encode(rssJob.getEpisode(), "UTF-8"), rssJob.isEpisodeFilterEnable()?1:0, rssJob.getInterval());
            DebugLog.log(TAG + "addRSSJob destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }                
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "addRSSJob jsonString:" + jsonString);

            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);
                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get the Download Station RSS Filter List
     * @param rss
     * @exception Exception - when occurred
     */
    @Override
    public ArrayList<DSRSSJobEntry> getRSSJobList(DSRSSEntry rss, QtsHttpCancelController controller) throws Exception{
        ArrayList<DSRSSJobEntry> rssJobList = new ArrayList<DSRSSJobEntry>();
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }

            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Rss/QueryJob?sid=%s&hash=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID(), rss.getRSSHash());
            DebugLog.log(TAG + "getRSSJobList destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }                
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "getRSSJobList jsonString:" + jsonString);
            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                // No error tag is checked; a null content returns the empty list created before
                // the try.
                JSONArray JSONQCL_RSSFilter = parser.getJsonArray("data");
                for (int i = 0; i < JSONQCL_RSSFilter.length(); i++) {
                    DSRSSJobEntry out = new DSRSSJobEntry();

                    JSONObject finfoObj = JSONQCL_RSSFilter.getJSONObject(i);

                    out.setEpisode(finfoObj.getString("episode"));

                    // enable 0 turns the episode filter off, and any other number, such as 2,
                    // turns it on.
                    if(finfoObj.getInt("enable") == 0)
                        out.setEpisodeFilterEnable(false);
                    else
                        out.setEpisodeFilterEnable(true);
                    out.setExclusion(finfoObj.getString("exclusion"));
                    out.setInclusion(finfoObj.getString("inclusion"));
                    out.setInterval(finfoObj.getInt("interval"));
                    // The job key becomes the job hash that updateRSSJob and removeRSSJob send
                    // back as the job parameter.
                    out.setJobHash(finfoObj.getString("job"));
                    out.setOwnerUID(finfoObj.getInt("uid"));
                    out.setQuality( finfoObj.getInt("quality"));
                    out.setRssHash(finfoObj.getString("rss_hash"));
                    out.setTitle(finfoObj.getString("title"));

                    rssJobList.add(out);
                }
            }
            return rssJobList;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Update the Download Station RSS Filter
     * @param rssJob
     * @exception Exception - when occurred
     */
    @Override
    public void updateRSSJob(DSRSSJobEntry rssJob, QtsHttpCancelController controller) throws Exception{
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }

            // Same parameters as addRSSJob plus job, the unencoded job hash that picks the filter
            // to change.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Rss/UpdateJob?sid=%s&hash=%s&title=%s&inclusion=%s&exclusion=%s&quality=%d&episode=%s&enable=%d&interval=%d&job=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID(), rssJob.getRssHash(), URLEncoder.encode(rssJob.getTitle(), "UTF-8"), URLEncoder.encode(rssJob.getInclusion(), "UTF-8"), URLEncoder.encode(rssJob.getExclusion(), "UTF-8"), rssJob.getQuality(), URLEncoder.encode(rssJob.getEpisode(),"UTF-8"), rssJob.isEpisodeFilterEnable()?1:0, rssJob.getInterval(), rssJob.getJobHash());
            DebugLog.log(TAG + "updateRSSJob destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "updateRSSJob jsonString:" + jsonString);

            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Remove the Download Station RSS Filter
     * @param rssJob
     * @exception Exception - when occurred
     */
    @Override
    public void removeRSSJob(DSRSSJobEntry rssJob, QtsHttpCancelController controller) throws Exception{
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }

            // The filter is identified by its RSS hash and job hash, both unencoded.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Rss/RemoveJob?sid=%s&hash=%s&job=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID(), rssJob.getRssHash(), rssJob.getJobHash());
            DebugLog.log(TAG + "removeRSSJob destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }                
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "removeRSSJob jsonString:" + jsonString);

            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get Download Station Target Account List
     * @exception Exception - when occurred
     */
    @Override
    public ArrayList<DSTargetAccountEntry> getTargetAccountList(QtsHttpCancelController controller) throws Exception{
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }

            // Lists accounts with the session's SID; each entry's hash becomes its ID.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Account/Query?sid=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID());
            DebugLog.log(TAG + "getTargetAccountList destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }                
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "getTargetAccountList jsonString:" + jsonString);
            // Created after the response checks, so a null content returns an empty list.
            ArrayList<DSTargetAccountEntry> accountList = new ArrayList<DSTargetAccountEntry>();
            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
                JSONArray JSONQCL_Account = parser.getJsonArray("data");
                for (int i = 0; i < JSONQCL_Account.length(); i++) {
                    DSTargetAccountEntry out = new DSTargetAccountEntry();

                    JSONObject finfoObj = JSONQCL_Account.getJSONObject(i);

                    out.setTargetAccountID(finfoObj.getString("hash"));
                    out.setAliasName(finfoObj.getString("name"));
                    out.setUserName(finfoObj.getString("username"));
                    // enable counts as true for any non-zero number.
                    out.setIsEnabled(finfoObj.getInt("enable") != 0);

                    accountList.add(out);
                }
            }
            return accountList;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Add Download Station Target Account
     * @param account
     * @exception Exception - when occurred
     */
    @Override
    public void addTargetAccount(DSTargetAccountEntry account, QtsHttpCancelController controller) throws Exception{
        int sslPortNum = 0;
        // commons-codec encoder, so the encoded password has no line breaks.
        Base64 base64 = new Base64();

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }                

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // This request takes the SID from the session, not from the sid field used by the task
            // and config requests.
            params.add(new BasicNameValuePair("sid", mSession.getSID()));
            params.add(new BasicNameValuePair("name", account.getAliasName()));
            params.add(new BasicNameValuePair("username", account.getUserName()));
            // The password is UTF-8 encoded, then Base64-encoded, so "pw" becomes cHc=, which
            // getQuery sends as cHc%3D. A null password fails at getBytes before any request.
            params.add(new BasicNameValuePair("password", new String(base64.encode(account.getPassword().getBytes("UTF-8")))));
            params.add(new BasicNameValuePair("enable", account.isEnabled() ? "1" : "0"));

            String postData = getQuery(params);
            // Masks the password value wherever it sits; the sid, alias and user name are logged
            // unchanged.
            DebugLog.log(TAG + "addTargetAccount postData:" + postData.replaceAll("(^|&)password=[^&]*", "$1password=***"));

            QtsHttpResponse response = QtsHttpConnection.doPost(mSession, "downloadstation/V4/Account/Add", postData, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }                
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "addTargetAccount jsonString:" + jsonString);

            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Update Donwload Station Target Account
     * @param account
     * @exception Exception - when occurred
     */
    @Override
    public void updateTargetAccount(DSTargetAccountEntry account, QtsHttpCancelController controller) throws Exception{
        int sslPortNum = 0;
        Base64 base64 = new Base64();

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("sid", mSession.getSID()));
            // The account's ID, taken from the hash key in getTargetAccountList, tells the server
            // which account to update.
            params.add(new BasicNameValuePair("hash", account.getTargetAccountID()));
            params.add(new BasicNameValuePair("name", account.getAliasName()));
            params.add(new BasicNameValuePair("username", account.getUserName()));
            // The password is always sent, Base64-encoded as in addTargetAccount, so the entry's
            // password must be non-null even when only the name or enabled flag changes.
            params.add(new BasicNameValuePair("password", new String(base64.encode(account.getPassword().getBytes("UTF-8")))));
            params.add(new BasicNameValuePair("enable", account.isEnabled() ? "1" : "0"));

            String postData = getQuery(params);
            DebugLog.log(TAG + "updateTargetAccount postData:" + postData.replaceAll("(^|&)password=[^&]*", "$1password=***"));

            QtsHttpResponse response = QtsHttpConnection.doPost(mSession, "downloadstation/V4/Account/Update", postData, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }                
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "updateTargetAccount jsonString:" + jsonString);

            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Remove Target Account
     * @param account
     * @exception Exception - when occurred
     */
    @Override
    public void removeTargetAccount(DSTargetAccountEntry account, QtsHttpCancelController controller) throws Exception{
        int sslPortNum = 0;

        try {
            String scheme = SSLOFF;
            int portNum = mSession.getPortNum();
            int finalPort = 0;

            if(mSession.isSecureConnection()){
                sslPortNum = mSession.getSSLPortNum();
                scheme = SSLON;
                finalPort = sslPortNum;
            }else{
                finalPort = portNum;
            }                

            // The account is identified by its ID alone, inserted unencoded as hash.
            String destUrl = scheme + String.format("://%s:%s/downloadstation/V4/Account/Remove?sid=%s&hash=%s", mSession.getHostName(), String.valueOf(finalPort), mSession.getSID(), account.getTargetAccountID());
            DebugLog.log(TAG + "removeTargetAccount destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, controller);
            int responeCode = response.getResponseCode();
            if(responeCode == 84 || responeCode == 96){
                throw new QtsHttpException();
            }

            if(responeCode == 101){
                throw new QtsHttpServerNotExistException();
            }                
            if(responeCode == 102){
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log(TAG + "removeTargetAccount jsonString:" + jsonString);

            if(jsonString != null){
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);

                int error = Integer.parseInt(parser.getTagValue("error"));
                if(error != 0){
                    throw new QtsHttpParameterInvalidException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }
}
