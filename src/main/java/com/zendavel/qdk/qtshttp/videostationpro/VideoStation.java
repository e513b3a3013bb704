package com.zendavel.qdk.qtshttp.videostationpro;

import android.content.Context;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.exception.QtsHttpAuthorizationFailedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNetworkTimeoutException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpStationNotEnabledException;
import com.zendavel.qdk.util.StringTranslator;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;
import com.lanmetro.common.library.parser.QCL_JsonParser;
import com.zendavel.qdk.qtshttp.IQtsHttpTransferedProgressListener;
import com.zendavel.qdk.qtshttp.exception.QtsHttpRenderNotFoundException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class VideoStation implements VideoStationInterface{

    /**
     * These numbers line up with the first argument the list helpers receive as listType in
     * getGeneralMediaListCountResponse: 0 to 2 are sent as the h value, 3 selects an album through
     * &a= and 4 the trash can through &t=trash. The code there writes the literals rather than
     * these names.
     */
    private static final int API_COLLECTION_TYPE_COLLECTION = 3;
    private static final int API_COLLECTION_TYPE_PRIVATE = 1;
    private static final int API_COLLECTION_TYPE_PUBLIC = 0;
    private static final int API_COLLECTION_TYPE_QSYNC = 2;
    private static final int API_COLLECTION_TYPE_TRASHCAN = 4;
    /**
     * View-mode numbers match the second argument of getGeneralMediaList and getGeneralMediaCount.
     * The timeline wrappers pass 0, the folder-view wrappers pass 1 (giving &t=folderItems and
     * &dir=), and the grid-list and trash-can wrappers pass 2.
     */
    private static final int API_VIEW_MODE_FOLDER = 1;
    private static final int API_VIEW_MODE_LIST = 2;
    private static final int API_VIEW_MODE_TIMELINE = 0;
    /**
     * getGeneralMediaListCountResponse compares the session firmware against this same version
     * string, written there as a literal. The result chooses between &t=albumVideos and &t=videos
     * for album ids -2 and -3.
     */
    private static final String FW4_2_0 = "4.2.0";
    /**
     * These mirror the nGetCollectionType argument of getGeneralCollectionResponse. The count
     * helper passes 0, which leaves out the &p and &c paging values; the list helper passes 1,
     * which adds them.
     */
    private static final int GET_COLLECTION_COUNT = 0;
    private static final int GET_COLLECTION_LIST = 1;
    /**
     * String.format patterns that take host, port and share id in that order.
     * getCollectionShareUrl builds its own local http and https patterns of the same shape.
     */
    private static final String GET_SECURE_SHARE_FILE_URL = "http://%s:%s/video/play.php?a=%s";
    private static final String GET_SHARE_FILE_URL = "http://%s:%s/video/play.php?a=%s";
    /**
     * These mirror the sourceType that addMediasToCollection and removeMediasFromCollection pass
     * to generalAddRemoveMediaToCollection: 0 sends a=addToAlbum and 1 sends a=removeFromAlbum.
     */
    private static final int MEDIA_TO_COLLECTION_ADD = 0;
    private static final int MEDIA_TO_COLLECTION_REMOVE = 1;
    /**
     * Scheme prefixes. Each URL builder picks one from mSession.isSecureConnection(), together
     * with the matching SSL or plain port, so scheme and port always agree.
     */
    private static final String SSLOFF = "http://";
    private static final String SSLON = "https://";
    /**
     * Prefix for the log line that login writes when it finds no session. The other log lines
     * spell their prefix out in full.
     */
    private final static String TAG = "[QNAP-QDK]---";

    /**
     * Filled by login and returned as is by getStationInformation. It is null until the first
     * successful login and is replaced by each later one.
     */
    private VSStationInfo stationInfo;
    /**
     * Holds host, ports, credentials, agent, timeout and context, and after login the session id
     * and firmware version. It is handed to every QtsHttpConnection call, and its SID is what
     * isLogin tests.
     */
    private QtsHttpSession mSession = null;
    /**
     * Copy of the session id that login stores next to the session's own. getMediaFileUrl,
     * getMediaThumbUrl and getCollectionCoverThumbUrl put this field into their URLs, while API
     * requests read mSession.getSID(). As a result, setSid changes only those built URLs.
     */
    private String sid;
    /**
     * Looked up by degreeIndex in addVideoTranscode. Index 0 sends degree=-1 and indexes 1 to 4
     * send 90, 180, 270 and 360. Any other index throws ArrayIndexOutOfBoundsException before a
     * request is made.
     */
    private int[] degreeValue = {-1, 90, 180, 270, 360};
    /**
     * Parallel to transCodeMaskValue: the bit value at index i selects the name at index i. For
     * example, a mask of 10 (2 + 8) becomes "360P|720P".
     */
    private int[] transCodeBitMask = {1, 2, 4, 8, 16};
    private String[] transCodeMaskValue = {"240P", "360P", "480P", "720P", "1080P"};
    /**
     * When true, the media, collection and timeline list requests append &show_all=1. The flag
     * keeps its value across login and logout.
     */
    private boolean isGetListWithoutThumbIndex = false;

    /**
     * Copies settings into a new session and makes no request. The two port arguments, not the
     * server info, decide which ports are used. No session id is set here, so isLogin stays false
     * until login succeeds.
     */
    public VideoStation(QtsHttpServerInfo hostPinCodeInformation, int devicePortNum, int deviceSSLPortNum, String agentString, int timeoutMilliseconds, Context context) {
        mSession = new QtsHttpSession();
        mSession.setHostName(hostPinCodeInformation.getHostName());
        mSession.setComputerName(hostPinCodeInformation.getComputerName());
        mSession.setUserName(hostPinCodeInformation.getUserName());
        mSession.setPassword(hostPinCodeInformation.getPassword());
        mSession.setSecureConnection(hostPinCodeInformation.isSecureMode());
        mSession.setPortNum(devicePortNum);
        mSession.setSSLPortNum(deviceSSLPortNum);
        mSession.setAgentName(agentString);
        mSession.setTimeOutMilliseconds(timeoutMilliseconds);
        mSession.setContext(context);
        mSession.setServerID(hostPinCodeInformation.getServerID());
        mSession.setIsKeepCertificate(hostPinCodeInformation.shouldKeepCertificate());
    }

    /**
     * Sets only the field used by the thumbnail and file URL builders. The session id is
     * untouched, so isLogin and every API request are unaffected.
     */
    public void setSid(String sid){
        this.sid = sid;
    }

    public String getSid(){
        return sid;
    }

    /**
     * Treats the session as logged in when its id is non-null and not blank after trimming. The
     * authorised methods call this first and throw QtsHttpNotAuthorizedException; the URL builders
     * return "" or null instead.
     */
    public boolean isLogin(){

        String mSid = mSession.getSID();
        boolean isLogin = false;

        if(mSid != null){
            isLogin = mSid.trim().length()==0?false:true;
        }
        return isLogin;
    }

    /**
     * Sends a=login to user.php, then stores the returned sid, the firmware version and a new
     * VSStationInfo. An empty sid raises QtsHttpAuthorizationFailedException; the status tag
     * itself is not checked. Numeric tags that are empty become 0. A non-numeric value makes
     * Integer.parseInt or Long.parseLong throw NumberFormatException, which propagates after the
     * sid has already been stored.
     */
    @Override
    public void login(QtsHttpCancelController cancelController) throws Exception {
        // Returns without an exception, so the caller gets no error and isLogin stays false.
        if(mSession == null){
            DebugLog.log(TAG + "QCL_Session can't be null");
            return ;
        }

        // Runs before the try block. A null user name makes URLEncoder.encode throw
        // NullPointerException before any URL is built.
        String userName = StringTranslator.replaceBlank(URLEncoder.encode(mSession.getUserName(), "UTF-8"));

        try {
            String connectionMode = mSession.isSecureConnection()?SSLON:SSLOFF;
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            // the API expects the password Base64-encoded
            Base64 base64 = new Base64();
            // The password is URL-encoded after Base64 because Base64 output can contain '+', '/'
            // and '='. For example, "ab" becomes "YWI=" and then "YWI%3D".
            String passowrd = URLEncoder.encode(new String(base64.encode(mSession.getPassword().getBytes("UTF-8"))), "UTF-8");

            String hostURL= String.format("%s%s:%s",connectionMode,mSession.getHostName(),port);
            // Only the user name and password go into this query, since no sid exists yet.
            String parameter = String.format("a=login&u=%s&p=%s",userName, passowrd);

            String destURL = String.format("%s/video/api/user.php?",hostURL) + parameter;

            // The logged URL is rebuilt without the p= parameter, so the encoded password never
            // reaches the log.
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] login destUrl:" + String.format("%s/video/api/user.php?",hostURL) + String.format("a=login&u=%s",userName));

            QtsHttpResponse httpResponse = QtsHttpConnection.setRequest(mSession, destURL, cancelController);

            int responseCode = httpResponse.getResponseCode();

            // Only login maps 84 and 96 to their own exception types. The other requests in the
            // class fold both codes into a plain QtsHttpException.
            if (responseCode == 84)
            {
                throw new QtsHttpNetworkTimeoutException();
            }
            else if (responseCode == 96)
            {
                throw new QtsHttpStationNotEnabledException();
            }
            else if (responseCode == 101)
            {
                throw new QtsHttpServerNotExistException();
            }
            else if (responseCode == 102)
            {
                throw new QtsHttpSSLCertificateException();
            }

            String xmlString = httpResponse.getContent();

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] login xmlstring:" + xmlString);

            QCL_CommonFunctions commonFunctions = new QCL_CommonFunctions(xmlString);

            // status is kept only to pick the default for the station status below. Success is
            // decided by the sid alone.
            String status = commonFunctions.getTagValue("status");
            String strSID = commonFunctions.getTagValue("sid");
            // An empty sid is taken as refused credentials, and nothing is stored in that case.
            if(strSID.isEmpty())
                throw new QtsHttpAuthorizationFailedException();
            // The sid is stored in the session and in the field before the station info is parsed.
            // A parse failure further down therefore still leaves isLogin true.
            mSession.setSID(strSID);
            this.setSid(strSID);

            // Saved for getGeneralMediaListCountResponse, which compares it with "4.2.0" through
            // compareNASFWversion.
            String strFirmwareVersion = commonFunctions.getTagValue("builtinFirmwareVersion");
            mSession.setFiremwareVersion(strFirmwareVersion);

            stationInfo = new VSStationInfo();
            // Each numeric tag follows the same rule: an empty value becomes 0, and anything else
            // is read from the XML again and parsed.
            stationInfo.setStatus(status.equals("")?0:Integer.parseInt(commonFunctions.getTagValue("status")));
            stationInfo.setIsAdmin(commonFunctions.getTagValue("is_admin").equals("")?0:Integer.parseInt(commonFunctions.getTagValue("is_admin")));
            stationInfo.setSid(commonFunctions.getTagValue("sid"));
            stationInfo.setUserId(commonFunctions.getTagValue("usr_id"));
            stationInfo.setUserName(commonFunctions.getTagValue("usr_name"));
            stationInfo.setUserIp(commonFunctions.getTagValue("usr_ip"));
            stationInfo.setUserEmail(commonFunctions.getTagValue("usr_email"));
            stationInfo.setUserHome(commonFunctions.getTagValue("usr_home"));
            stationInfo.setUserRecycle(commonFunctions.getTagValue("usr_recycle"));
            stationInfo.setRtTranscode(commonFunctions.getTagValue("rt_transcode"));
            stationInfo.setQsync(commonFunctions.getTagValue("qsync"));
            stationInfo.setTranscodeServer(commonFunctions.getTagValue("transcodeServer"));
            stationInfo.setNotification(commonFunctions.getTagValue("notification"));
            // Timestamps and the build number are parsed as long; counts, flags and permissions
            // are parsed as int.
            stationInfo.setLastLogin(commonFunctions.getTagValue("last_login").equals("")?0:Long.parseLong(commonFunctions.getTagValue("last_login")));
            stationInfo.setLoginCount((commonFunctions.getTagValue("login_count").equals(""))?0:Integer.parseInt(commonFunctions.getTagValue("login_count")));
            stationInfo.setWritable(commonFunctions.getTagValue("writable"));
            stationInfo.setReadonly(commonFunctions.getTagValue("readonly"));
            stationInfo.setDeny(commonFunctions.getTagValue("deny"));
            stationInfo.setPhotoShares(commonFunctions.getTagValue("photoShares"));
            stationInfo.setVideoShares(commonFunctions.getTagValue("videoShares"));
            stationInfo.setMultimedia(commonFunctions.getTagValue("multimedia"));
            stationInfo.setDoubleConfirm(commonFunctions.getTagValue("doubleConfirm"));
            stationInfo.setQuickGuide(commonFunctions.getTagValue("quickGuide"));
            // x_search, x_download, x_transcode and x_rtt are stored as ints, or 0 when the tag is
            // empty.
            stationInfo.setXSearch((commonFunctions.getTagValue("x_search").equals(""))?0:Integer.parseInt(commonFunctions.getTagValue("x_search")));
            stationInfo.setXDownload((commonFunctions.getTagValue("x_download").equals(""))?0:Integer.parseInt(commonFunctions.getTagValue("x_download")));
            stationInfo.setXTranscode((commonFunctions.getTagValue("x_transcode").equals(""))?0:Integer.parseInt(commonFunctions.getTagValue("x_transcode")));
            stationInfo.setXRtt((commonFunctions.getTagValue("x_rtt").equals(""))?0:Integer.parseInt(commonFunctions.getTagValue("x_rtt")));
            stationInfo.setIsMobile(commonFunctions.getTagValue("is_mobile"));
            stationInfo.setStartTime((commonFunctions.getTagValue("s_start_time").equals(""))?0:Long.parseLong(commonFunctions.getTagValue("s_start_time")));
            stationInfo.setLastVisit((commonFunctions.getTagValue("s_last_visit").equals(""))?0:Long.parseLong(commonFunctions.getTagValue("s_last_visit")));
            stationInfo.setDefaultLat(commonFunctions.getTagValue("defaultLat"));
            stationInfo.setDefaultLon(commonFunctions.getTagValue("defaultLon"));
            stationInfo.setAuthBy(commonFunctions.getTagValue("auth_by"));
            stationInfo.setCredential(commonFunctions.getTagValue("credential"));
            stationInfo.setBuiltinFirmwareVersion(commonFunctions.getTagValue("builtinFirmwareVersion"));
            stationInfo.setAppVersion(commonFunctions.getTagValue("appVersion"));
            stationInfo.setAppBuildNum(commonFunctions.getTagValue("appBuildNum").equals("")?0:Long.parseLong(commonFunctions.getTagValue("appBuildNum")));
            stationInfo.setAuth((commonFunctions.getTagValue("auth").equals(""))?0:Integer.parseInt(commonFunctions.getTagValue("auth")));
            // The defaultUpload tag is stored as the shared-videos default upload value.
            stationInfo.setSharedVideosDefaultUpload(commonFunctions.getTagValue("defaultUpload"));

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends a=logout to user.php. The reply's status is not read and the session id is not
     * cleared, so isLogin still returns true afterwards. A new login overwrites the id.
     */
    @Override
    public void logout() throws Exception {
        // Logging out without a session id throws instead of doing nothing.
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {

            String connectionMode = mSession.isSecureConnection()?SSLON:SSLOFF;
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostURL= String.format("%s%s:%s",connectionMode,mSession.getHostName(),port);
            String parameter = "a=logout";

            String destURL = String.format("%s/video/api/user.php?",hostURL) + parameter;

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] logout destUrl:" + destURL);

            // A fresh controller is used because logout takes none, so nothing outside can cancel
            // this request.
            QtsHttpCancelController cancelController = new QtsHttpCancelController();
            QtsHttpResponse httpResponse = QtsHttpConnection.setRequest(mSession, destURL, cancelController);

            int responseCode = httpResponse.getResponseCode();

            // Here 84 and 96 give a plain QtsHttpException, unlike in login.
            if ((responseCode == 84)
                    || (responseCode == 96))
            {
                throw new QtsHttpException();
            }
            else if (responseCode == 101)
            {
                throw new QtsHttpServerNotExistException();
            }
            else if (responseCode == 102)
            {
                throw new QtsHttpSSLCertificateException();
            }
            // The reply is only logged.
            String xmlString = httpResponse.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] logout xmlstring:" + xmlString);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns whatever the latest login stored, or null if no login has succeeded yet.
     */
    @Override
    public VSStationInfo getStationInformation() {
        return stationInfo;
    }


    @Override
    public String getMediaFileUrl(VSMediaEntry mediaEntry) {

        // mediaEntry is tested for null before getMediaId is called, so the order of these checks
        // matters.
        if (!isLogin() || mediaEntry==null || mediaEntry.getMediaId().isEmpty()) {
            return "";
        }

        String mediaFileURL = "";

        // only video entries have a playable file URL
        if(mediaEntry.getMediaType() != 2)
            return mediaFileURL;

        String connectionMode = mSession.isSecureConnection()?SSLON:SSLOFF;
        int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
        // Fixed to "video", which makes the path video.php.
        String fileType = "video";

        // The sid field, not the session id, goes into this URL.
        mediaFileURL = String.format("%s%s:%s/video/api/%s.php?a=display&sid=%s&f=%s",
                connectionMode,
                mSession.getHostName(),
                port,
                fileType,
                sid,
                mediaEntry.getMediaId());

        return mediaFileURL;
    }

    /**
     * Builds a thumbnail URL without contacting the server, with thumbSize sent as s. Video
     * entries (type 2) get an extra &t=video; every other type gets the same URL without it. For
     * example, size 240 and video id "12" give ".../thumb.php?s=240&sid=S&m=display&f=12&t=video".
     * It returns "" under the same conditions as getMediaFileUrl.
     */
    @Override
    public String getMediaThumbUrl(VSMediaEntry mediaEntry, int thumbSize) {
        if (!isLogin() || mediaEntry==null || mediaEntry.getMediaId().isEmpty()) {
            return "";
        }

        String thumbURL="";
        String connectionMode = mSession.isSecureConnection()?SSLON:SSLOFF;
        int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();

        if(mediaEntry.getMediaType() == 2)
        {
            thumbURL = String.format("%s%s:%s/video/api/thumb.php?s=%s&sid=%s&m=display&f=%s&t=video",
                    connectionMode,
                    mSession.getHostName(),
                    port,
                    thumbSize,
                    sid,
                    mediaEntry.getMediaId());
        }
        else
        {
            thumbURL = String.format("%s%s:%s/video/api/thumb.php?s=%s&sid=%s&m=display&f=%s",
                    connectionMode,
                    mSession.getHostName(),
                    port,
                    thumbSize,
                    sid,
                    mediaEntry.getMediaId());
        }

        return thumbURL;
    }

    /**
     * Builds a collection's cover thumbnail URL without a request. t=video is always added, and ""
     * is returned when not logged in or the collection has no id.
     */
    @Override
    public String getCollectionCoverThumbUrl(VSCollectionEntry collectionEntry, int thumbSize) {
        if (!isLogin() || collectionEntry==null || collectionEntry.getCollecionId().isEmpty()) {
            return "";
        }

        String thumbURL="";
        String connectionMode = mSession.isSecureConnection()?SSLON:SSLOFF;
        int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();

        // The guard checks the collection id, but f carries the collection's cover value. An entry
        // with an empty cover therefore yields a URL ending in "f=&t=video".
        thumbURL = String.format("%s%s:%s/video/api/thumb.php?s=%s&sid=%s&m=display&f=%s&t=video",
                connectionMode,
                mSession.getHostName(),
                port,
                thumbSize,
                sid,
                collectionEntry.getCollectionCover());

        return thumbURL;
    }

    @Override
    public VSMediaShareUrlList getCollectionShareUrl(VSCollectionEntry collectionEntry, VSNasInfo vsNasInfo) {
        if (!isLogin() || collectionEntry==null || collectionEntry.getCollecionId().isEmpty()) {
            return null;
        }

        VSMediaShareUrlList shareUrlList = new VSMediaShareUrlList();

        String httpPattern = "http://%s:%s/video/play.php?a=%s";
        String httpsPattern = "https://%s:%s/video/play.php?a=%s";

        // The local address uses the internal ports. The external address, DDNS name and cloud
        // name below all use the external ports.
        if(!vsNasInfo.getNasLocalIP().isEmpty()) {
            shareUrlList.setNasLocalIPUrl(String.format(httpPattern, vsNasInfo.getNasLocalIP(), vsNasInfo.getInternalHttpPort(), collectionEntry.getCollecionId()));
            shareUrlList.setSecureNasLocalIPUrl(String.format(httpsPattern, vsNasInfo.getNasLocalIP(), vsNasInfo.getInternalHttpsPort(), collectionEntry.getCollecionId()));
        }
        if(!vsNasInfo.getNasExternalIP().isEmpty()) {
            shareUrlList.setNasExternalIPUrl(String.format(httpPattern, vsNasInfo.getNasExternalIP(), vsNasInfo.getExternalHttpPort(), collectionEntry.getCollecionId()));
            shareUrlList.setSecureNasExternalIPUrl(String.format(httpsPattern, vsNasInfo.getNasExternalIP(), vsNasInfo.getExternalHttpsPort(), collectionEntry.getCollecionId()));
        }
        if(!vsNasInfo.getNasDDNS().isEmpty()) {
            shareUrlList.setNasDDNSUrl(String.format(httpPattern, vsNasInfo.getNasDDNS(), vsNasInfo.getExternalHttpPort(), collectionEntry.getCollecionId()));
            shareUrlList.setSecureNasDDNSUrl(String.format(httpsPattern, vsNasInfo.getNasDDNS(), vsNasInfo.getExternalHttpsPort(), collectionEntry.getCollecionId()));
        }
        if(!vsNasInfo.getMyCloudNasName().isEmpty()) {
            shareUrlList.setMyCloudNasNameUrl(String.format(httpPattern, vsNasInfo.getMyCloudNasName(), vsNasInfo.getExternalHttpPort(), collectionEntry.getCollecionId()));
            shareUrlList.setSecureMyCloudNasNameUrl(String.format(httpsPattern, vsNasInfo.getMyCloudNasName(), vsNasInfo.getExternalHttpsPort(), collectionEntry.getCollecionId()));
        }

        // The list is processed only when present; getDomainIPList leaves it unset when LANIP_LIST
        // is empty, and then both list fields stay unset. Each address adds one entry to each
        // list, so index i in one list matches index i in the other.
        if(vsNasInfo.getNasLocalIPList()!=null){
            ArrayList<String> nasLocalIPUrlList = new ArrayList<String>();
            ArrayList<String> nasSecureLocalIPUrlList = new ArrayList<String>();
            for(String localIP : vsNasInfo.getNasLocalIPList()){
                String url = String.format(httpPattern, localIP, vsNasInfo.getInternalHttpPort(), collectionEntry.getCollecionId());
                String secureUrl = String.format(httpsPattern, localIP, vsNasInfo.getInternalHttpsPort(), collectionEntry.getCollecionId());
                nasLocalIPUrlList.add(url);
                nasSecureLocalIPUrlList.add(secureUrl);
            }
            shareUrlList.setNasLocalIPUrlList(nasLocalIPUrlList);
            shareUrlList.setSecureNasLocalIPUrlList(nasSecureLocalIPUrlList);
        }

        return shareUrlList;
    }


    /**
     * Sends a=getInfo for one media id to video.php and builds a new VSMediaEntry from the reply.
     * The entry passed in supplies only its id and must not be null. A status other than 0 raises
     * QtsHttpParameterInvalidException, and an empty status tag makes Integer.parseInt throw
     * NumberFormatException.
     */
    @Override
    public VSMediaEntry getMediaInfo(VSMediaEntry mediaEntry, QtsHttpCancelController cancelController) throws Exception {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {

            String connectionMode = mSession.isSecureConnection()?SSLON:SSLOFF;
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostURL= String.format("%s%s:%s",connectionMode,mSession.getHostName(),port);
            // The media id is inserted as is, without URL encoding.
            String parameter = String.format("a=getInfo&sid=%s&f=%s",mSession.getSID(),mediaEntry.getMediaId());

            String destURL = String.format("%s/video/api/video.php?",hostURL) + parameter;

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getMediaInfo destUrl:" + destURL);

            QtsHttpResponse httpResponse = QtsHttpConnection.setRequest(mSession, destURL, cancelController);

            int responseCode = httpResponse.getResponseCode();

            if ((responseCode == 84)
                    || (responseCode == 96))
            {
                throw new QtsHttpException();
            }
            else if (responseCode == 101)
            {
                throw new QtsHttpServerNotExistException();
            }
            else if (responseCode == 102)
            {
                throw new QtsHttpSSLCertificateException();
            }

            String xmlString = httpResponse.getContent();

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getMediaInfo xmlstring:" + xmlString);

            QCL_CommonFunctions commonFunctions = new QCL_CommonFunctions(xmlString);

            String status = commonFunctions.getTagValue("status");

            if (Integer.parseInt(status) != 0) {
                throw new QtsHttpParameterInvalidException();
            }

            // A new entry is built; the argument is not updated.
            VSMediaEntry mediaEntryInfo = new VSMediaEntry();

            mediaEntryInfo.setAddToDbTime(commonFunctions.getTagValue("AddToDbTime"));
            mediaEntryInfo.setColorLevel((commonFunctions.getTagValue("ColorLevel").equals(""))?0:Integer.parseInt(commonFunctions.getTagValue("ColorLevel")));
            mediaEntryInfo.setComment(commonFunctions.getTagValue("comment"));
            mediaEntryInfo.setDateCreated(commonFunctions.getTagValue("DateCreated"));
            mediaEntryInfo.setDateModified(commonFunctions.getTagValue("DateModified"));
            mediaEntryInfo.setDateTime(commonFunctions.getTagValue("dateTime"));
            mediaEntryInfo.setDuration(commonFunctions.getTagValue("Duration"));
            mediaEntryInfo.setFilename(commonFunctions.getTagValue("cFilename"));
            mediaEntryInfo.setFileSize((commonFunctions.getTagValue("iFileSize").equals(""))?0:Long.parseLong(commonFunctions.getTagValue("iFileSize")));
            mediaEntryInfo.setHeight((commonFunctions.getTagValue("iHeight").equals(""))?0:Integer.parseInt(commonFunctions.getTagValue("iHeight")));
            mediaEntryInfo.setMediaId(commonFunctions.getTagValue("id"));
            mediaEntryInfo.setImportYearMonthDay(commonFunctions.getTagValue("ImportYearMonthDay"));
            mediaEntryInfo.setKeywords(commonFunctions.getTagValue("keywords"));
            // "folder" maps to type 1 and "video" to type 2. Any other value leaves the media type
            // unset, so getMediaFileUrl later returns "" for such an entry.
            if(commonFunctions.getTagValue("MediaType").equals("folder"))
                mediaEntryInfo.setMediaType(1);
            else if(commonFunctions.getTagValue("MediaType").equals("video"))
                mediaEntryInfo.setMediaType(2);
            mediaEntryInfo.setMime(commonFunctions.getTagValue("mime"));
            mediaEntryInfo.setOrientation(commonFunctions.getTagValue("Orientation"));
            mediaEntryInfo.setMask((commonFunctions.getTagValue("mask").equals(""))?0:Integer.parseInt(commonFunctions.getTagValue("mask")));
            // The path is the prefix and file name joined with nothing between them. For example,
            // "dir/" and "a.mp4" give "dir/a.mp4", but "dir" and "a.mp4" give "dira.mp4".
            mediaEntryInfo.setPath(commonFunctions.getTagValue("prefix")+commonFunctions.getTagValue("cFilename"));
            mediaEntryInfo.setPictureTitle(commonFunctions.getTagValue("cPictureTitle"));
            mediaEntryInfo.setPrefix(commonFunctions.getTagValue("prefix"));
            mediaEntryInfo.setRating((commonFunctions.getTagValue("rating").equals(""))?0:Integer.parseInt(commonFunctions.getTagValue("rating")));
            mediaEntryInfo.setUid(commonFunctions.getTagValue("uid"));
            mediaEntryInfo.setWidth((commonFunctions.getTagValue("iWidth").equals(""))?0:Integer.parseInt(commonFunctions.getTagValue("iWidth")));
            mediaEntryInfo.setYearMonth(commonFunctions.getTagValue("YearMonth"));
            mediaEntryInfo.setYearMonthDay(commonFunctions.getTagValue("YearMonthDay"));
            // a missing resolution tag counts as available; only "0" marks it as absent
            mediaEntryInfo.setHasV240p( ((commonFunctions.getTagValue("V240P").equals("")) || (!commonFunctions.getTagValue("V240P").equals("0"))) ? true : false );
            mediaEntryInfo.setHasV360p( ((commonFunctions.getTagValue("V360P").equals("")) || (!commonFunctions.getTagValue("V360P").equals("0"))) ? true : false );
            mediaEntryInfo.setHasV480p( ((commonFunctions.getTagValue("V480P").equals("")) || (!commonFunctions.getTagValue("V480P").equals("0"))) ? true : false );
            mediaEntryInfo.setHasV720p( ((commonFunctions.getTagValue("V720P").equals("")) || (!commonFunctions.getTagValue("V720P").equals("0"))) ? true : false );
            mediaEntryInfo.setHasV1080p( ((commonFunctions.getTagValue("V1080P").equals("")) || (!commonFunctions.getTagValue("V1080P").equals("0"))) ? true : false );
            // realpath is stored separately from the prefix-based path built above.
            mediaEntryInfo.setRealPath(commonFunctions.getTagValue("realpath"));
            return mediaEntryInfo;

        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public boolean isGettingListWithoutThumbIndex() {
        return this.isGetListWithoutThumbIndex;
    }

    /**
     * Affects only list requests built after this call.
     */
    @Override
    public void setIsGettingListWithoutThumbIndex(boolean isGetListWithoutThumbIndex) {
        this.isGetListWithoutThumbIndex = isGetListWithoutThumbIndex;
    }


    /**
     * Reads the MAC0 value from cgi-bin/filemanager/qsyncPrepare.cgi, sending the URL-encoded user
     * name. It does not check isLogin, sends no sid, and parses the reply as JSON rather than XML.
     * It returns "" when the reply content is null.
     */
    @Override
    public String getMacAddress0(QtsHttpCancelController cancelController) throws Exception{

        String strMacAddress0 = "";

        String encodedUsername = URLEncoder.encode(mSession.getUserName(), "UTF-8");
        encodedUsername = StringTranslator.replaceBlank(encodedUsername);

        try {
            String keyUrl = "";

            if (mSession.isSecureConnection()) {
                keyUrl = "https";
            } else {
                keyUrl = "http";
            }

            // The -1 is replaced in both branches before use.
            int secure_portNum = -1;

            if (mSession.isSecureConnection()) {
                secure_portNum = mSession.getSSLPortNum();
            } else {
                secure_portNum = mSession.getPortNum();
            }

            // keyUrl holds only the scheme so far, so "://" is added here together with host, port
            // and user.
            keyUrl += String.format("://%s:%s/cgi-bin/filemanager/qsyncPrepare.cgi?user=%s", mSession.getHostName(), String.valueOf(secure_portNum), encodedUsername);
            DebugLog.log("[QNAP-QDK]---getMacAddress0 destUrl:" + keyUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, keyUrl, cancelController);

            if (response.getResponseCode() == 84 ||
                    response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            }

            String jsonString = response.getContent();
            DebugLog.log("[QNAP-QDK]---getMacAddress0 jsonString:" + jsonString);

            // A null body leaves the result "". A body without MAC0 returns whatever the JSON
            // parser gives for a missing tag.
            if (jsonString != null) {
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);
                strMacAddress0 = parser.getTagValue("MAC0");
            }

        } catch (Exception e) {
            throw e;
        }

        return strMacAddress0;
    }

    /**
     * Sends a=setTitle with the title URL-encoded and the media id as is. Status 0 means success;
     * any other value raises QtsHttpParameterInvalidException, and a missing status makes
     * Integer.parseInt throw NumberFormatException. The setter methods below follow the same
     * pattern and differ only in the action name and the value parameter.
     */
    @Override
    public void setTitle(VSMediaEntry mediaEntry, String title, QtsHttpCancelController cancelController) throws Exception {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String keyUrl = "";

            if (mSession.isSecureConnection()) {
                keyUrl += "https://";
            } else {
                keyUrl += "http://";
            }

            int secure_portNum = -1;

            if (mSession.isSecureConnection()) {
                secure_portNum = mSession.getSSLPortNum();
            } else {
                secure_portNum = mSession.getPortNum();
            }

            keyUrl += String.format("%s:%s", mSession.getHostName(), secure_portNum);

            // For example, the title "My clip" is sent as "My+clip".
            String destUrl = String.format("a=setTitle&sid=%s&f=%s&title=%s", mSession.getSID(), mediaEntry.getMediaId(), URLEncoder.encode(title, "UTF-8"));
            destUrl = keyUrl + String.format("/video/api/video.php?%s", destUrl);
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setTitle destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);

            if (response.getResponseCode() == 84 ||
                    response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            }

            String xmlString = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setTitle xmlstring:" + xmlString);
            QCL_CommonFunctions qcl_commonFunctions = new QCL_CommonFunctions(xmlString);
            int statusIndex = Integer.parseInt(qcl_commonFunctions.getTagValue("status"));
            if (statusIndex != 0) {
                throw new QtsHttpParameterInvalidException();
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends a=setRatings (plural), copying rating into the query without encoding. The caller must
     * pass a value that is already valid in a URL, such as "3".
     */
    @Override
    public void setRating(VSMediaEntry mediaEntry, String rating, QtsHttpCancelController cancelController) throws Exception {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String keyUrl = "";

            if (mSession.isSecureConnection()) {
                keyUrl += "https://";
            } else {
                keyUrl += "http://";
            }

            int secure_portNum = -1;

            if (mSession.isSecureConnection()) {
                secure_portNum = mSession.getSSLPortNum();
            } else {
                secure_portNum = mSession.getPortNum();
            }

            keyUrl += String.format("%s:%s", mSession.getHostName(), secure_portNum);

            String destUrl = String.format("a=setRatings&sid=%s&f=%s&rating=%s", mSession.getSID(), mediaEntry.getMediaId(), rating);
            destUrl = keyUrl + String.format("/video/api/video.php?%s", destUrl);
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setRating destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);

            if (response.getResponseCode() == 84 ||
                    response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            }

            String xmlString = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setRating xmlstring:" + xmlString);
            QCL_CommonFunctions qcl_commonFunctions = new QCL_CommonFunctions(xmlString);
            int statusIndex = Integer.parseInt(qcl_commonFunctions.getTagValue("status"));
            if (statusIndex != 0) {
                throw new QtsHttpParameterInvalidException();
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends a=setComment. The comment is URL-encoded, so spaces and '&' in it cannot split the
     * query.
     */
    @Override
    public void setComment(VSMediaEntry mediaEntry, String comment, QtsHttpCancelController cancelController) throws Exception {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String keyUrl = "";

            if (mSession.isSecureConnection()) {
                keyUrl += "https://";
            } else {
                keyUrl += "http://";
            }

            int secure_portNum = -1;

            if (mSession.isSecureConnection()) {
                secure_portNum = mSession.getSSLPortNum();
            } else {
                secure_portNum = mSession.getPortNum();
            }

            keyUrl += String.format("%s:%s", mSession.getHostName(), secure_portNum);

            String destUrl = String.format("a=setComment&sid=%s&f=%s&comment=%s", mSession.getSID(), mediaEntry.getMediaId(), URLEncoder.encode(comment, "UTF-8"));
            destUrl = keyUrl + String.format("/video/api/video.php?%s", destUrl);
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setComment destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);

            if (response.getResponseCode() == 84 ||
                    response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            }

            String xmlString = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setComment xmlstring:" + xmlString);
            QCL_CommonFunctions qcl_commonFunctions = new QCL_CommonFunctions(xmlString);
            int statusIndex = Integer.parseInt(qcl_commonFunctions.getTagValue("status"));
            if (statusIndex != 0) {
                throw new QtsHttpParameterInvalidException();
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends a=setKeyword. The keyword is URL-encoded in the same way as the comment.
     */
    @Override
    public void setKeyword(VSMediaEntry mediaEntry, String keyword, QtsHttpCancelController cancelController) throws Exception {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String keyUrl = "";

            if (mSession.isSecureConnection()) {
                keyUrl += "https://";
            } else {
                keyUrl += "http://";
            }

            int secure_portNum = -1;

            if (mSession.isSecureConnection()) {
                secure_portNum = mSession.getSSLPortNum();
            } else {
                secure_portNum = mSession.getPortNum();
            }

            keyUrl += String.format("%s:%s", mSession.getHostName(), secure_portNum);

            String destUrl = String.format("a=setKeyword&sid=%s&f=%s&keyword=%s", mSession.getSID(), mediaEntry.getMediaId(), URLEncoder.encode(keyword, "UTF-8"));
            destUrl = keyUrl + String.format("/video/api/video.php?%s", destUrl);
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setKeyword destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);

            if (response.getResponseCode() == 84 ||
                    response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            }

            String xmlString = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setKeyword xmlstring:" + xmlString);
            QCL_CommonFunctions qcl_commonFunctions = new QCL_CommonFunctions(xmlString);
            int statusIndex = Integer.parseInt(qcl_commonFunctions.getTagValue("status"));
            if (statusIndex != 0) {
                throw new QtsHttpParameterInvalidException();
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends a=setColorLabel with the int label as color. The value is not range-checked here.
     */
    @Override
    public void setColorLabel(VSMediaEntry mediaEntry, int colorLabel, QtsHttpCancelController cancelController) throws Exception {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String keyUrl = "";

            if (mSession.isSecureConnection()) {
                keyUrl += "https://";
            } else {
                keyUrl += "http://";
            }

            int secure_portNum = -1;

            if (mSession.isSecureConnection()) {
                secure_portNum = mSession.getSSLPortNum();
            } else {
                secure_portNum = mSession.getPortNum();
            }

            keyUrl += String.format("%s:%s", mSession.getHostName(), secure_portNum);

            String destUrl = String.format("a=setColorLabel&sid=%s&f=%s&color=%s", mSession.getSID(), mediaEntry.getMediaId(), colorLabel);
            destUrl = keyUrl + String.format("/video/api/video.php?%s", destUrl);
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setColorLabel destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);

            if (response.getResponseCode() == 84 ||
                    response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            }

            String xmlString = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setColorLabel xmlstring:" + xmlString);
            QCL_CommonFunctions qcl_commonFunctions = new QCL_CommonFunctions(xmlString);
            int statusIndex = Integer.parseInt(qcl_commonFunctions.getTagValue("status"));
            if (statusIndex != 0) {
                throw new QtsHttpParameterInvalidException();
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends a=setvideotype with the int as vt. The value is passed through without checking.
     */
    @Override
    public void setClassification(VSMediaEntry mediaEntry, int videotype, QtsHttpCancelController cancelController) throws Exception {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String keyUrl = "";

            if (mSession.isSecureConnection()) {
                keyUrl += "https://";
            } else {
                keyUrl += "http://";
            }

            int secure_portNum = -1;

            if (mSession.isSecureConnection()) {
                secure_portNum = mSession.getSSLPortNum();
            } else {
                secure_portNum = mSession.getPortNum();
            }

            keyUrl += String.format("%s:%s", mSession.getHostName(), secure_portNum);

            String destUrl = String.format("a=setvideotype&sid=%s&f=%s&vt=%s", mSession.getSID(), mediaEntry.getMediaId(), videotype);
            destUrl = keyUrl + String.format("/video/api/video.php?%s", destUrl);
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setClassification destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);

            if (response.getResponseCode() == 84 ||
                    response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            }

            String xmlString = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setClassification xmlstring:" + xmlString);
            QCL_CommonFunctions qcl_commonFunctions = new QCL_CommonFunctions(xmlString);
            int statusIndex = Integer.parseInt(qcl_commonFunctions.getTagValue("status"));
            if (statusIndex != 0) {
                throw new QtsHttpParameterInvalidException();
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends a=transcode with a rotation picked from degreeValue and a "|"-joined list of
     * resolutions picked by transcodeMask. The '|' separators go into the query without encoding.
     * Status handling matches setTitle.
     */
    @Override
    public void addVideoTranscode(VSMediaEntry mediaEntry, int degreeIndex, int transcodeMask, QtsHttpCancelController cancelController) throws Exception {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String keyUrl = "";

            if (mSession.isSecureConnection()) {
                keyUrl += "https://";
            } else {
                keyUrl += "http://";
            }

            int secure_portNum = -1;

            if (mSession.isSecureConnection()) {
                secure_portNum = mSession.getSSLPortNum();
            } else {
                secure_portNum = mSession.getPortNum();
            }

            keyUrl += String.format("%s:%s", mSession.getHostName(), secure_portNum);

			// degreeIndex must be 0 to 4. For example, index 2 sends degree=180.
			int degree = degreeValue[degreeIndex];
			// join the resolutions selected in the bit mask with "|"
			StringBuilder strBuild = new StringBuilder();
			for(int i=0;i<transCodeBitMask.length;i++){
				int bitValue = transCodeBitMask[i];
				// A bit counts when it is also set in transcodeMask. For example, mask 24 (8 + 16)
				// matches indexes 3 and 4 and builds "720P|1080P|".
				if((bitValue & transcodeMask) > 0){
					strBuild.append(transCodeMaskValue[i]+"|");
				}
			}
			// Drops the trailing '|'. If no bit matched, the builder is empty and deleteCharAt(-1)
			// throws StringIndexOutOfBoundsException, so the mask must set at least one of the
			// five bits.
			strBuild.deleteCharAt(strBuild.length()-1);

            String destUrl = String.format("a=transcode&sid=%s&f=%s&degree=%s&mask=%s", mSession.getSID(), mediaEntry.getMediaId(), degree, strBuild.toString());
            destUrl = keyUrl + String.format("/video/api/video.php?%s", destUrl);
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] videoTransCode destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);

            if (response.getResponseCode() == 84 ||
                    response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            }

            String xmlString = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] videoTransCode xmlstring:" + xmlString);
            QCL_CommonFunctions qcl_commonFunctions = new QCL_CommonFunctions(xmlString);
            int statusIndex = Integer.parseInt(qcl_commonFunctions.getTagValue("status"));
            if (statusIndex != 0) {
                throw new QtsHttpParameterInvalidException();
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends a=get_start_second with the requested second as ss and returns the second the server
     * reports. The reply may be fractional: "12.6" is rounded to 13 and "12.4" to 12. Whole values
     * are parsed as long.
     */
    @Override
    public long getSeekStartTime(VSMediaEntry mediaEntry, long second, QtsHttpCancelController cancelController) throws Exception {
        // Every later path either assigns this or throws, so the 0 is never returned on its own.
        long seekTime = 0l;
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String keyUrl = "";

            if (mSession.isSecureConnection()) {
                keyUrl += "https://";
            } else {
                keyUrl += "http://";
            }

            int secure_portNum = -1;

            if (mSession.isSecureConnection()) {
                secure_portNum = mSession.getSSLPortNum();
            } else {
                secure_portNum = mSession.getPortNum();
            }

            keyUrl += String.format("%s:%s", mSession.getHostName(), secure_portNum);

            String destUrl = String.format("a=get_start_second&sid=%s&f=%s&ss=%s", mSession.getSID(), mediaEntry.getMediaId(), second);
            destUrl = keyUrl + String.format("/video/api/video.php?%s", destUrl);
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSeekStartTime destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);

            if (response.getResponseCode() == 84 ||
                    response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            }

            String xmlString = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSeekStartTime xmlstring:" + xmlString);
            QCL_CommonFunctions qcl_commonFunctions = new QCL_CommonFunctions(xmlString);
            int statusIndex = Integer.parseInt(qcl_commonFunctions.getTagValue("status"));
            if (statusIndex != 0) {
                throw new QtsHttpParameterInvalidException();
            }
            // The result comes from the second tag; an empty value makes Long.parseLong throw
            // NumberFormatException.
            String secondText = qcl_commonFunctions.getTagValue("second");
            // A value containing a dot goes through Float.parseFloat and Math.round, whose int
            // result widens to long.
            if (secondText.contains(".")) {
                seekTime = Math.round(Float.parseFloat(secondText));
            } else {
                seekTime = Long.parseLong(secondText);
            }

        } catch (Exception e) {
            throw e;
        }

        return seekTime;
    }

    /**
     * Compares two dotted firmware versions. It returns -1 when the NAS version is lower, 1 when
     * higher, 0 when equal, and -2 when either version yields no numeric form or parsing fails.
     * For "4.2.0" against "4.3.3", the two reduce to 40200 and 40303; 40303 is larger, so the
     * result is 1.
     */
    public static int compareNASFWversion(String checkFirmwareVersion, String NasFirmwareVersion) {
        int returnInt = -2;
        try {
            String checkFirmVerStr = extractNumericNASFirmwareVersion(checkFirmwareVersion);
            String nasFirmVerStr = extractNumericNASFirmwareVersion(NasFirmwareVersion);
            DebugLog.log("extracted Check FW: " + checkFirmVerStr);
            DebugLog.log("extracted Nas FW: " + nasFirmVerStr);
            // The result stays -2 when either extraction is empty, for example for a null or ""
            // version.
            if (!checkFirmVerStr.equals("") && !nasFirmVerStr.equals("")) {
                // Each dot becomes a single 0, so the version turns into one integer: "4.2.0"
                // becomes "40200".
                checkFirmVerStr = checkFirmVerStr.replace(".", "0");
                nasFirmVerStr = nasFirmVerStr.replace(".", "0");
                int checkFirmVerInt = Integer.valueOf(checkFirmVerStr);
                int nasFirmVerInt = Integer.valueOf(nasFirmVerStr);
                if (nasFirmVerInt < checkFirmVerInt) {
                    returnInt = -1;   //nas好像比較舊
                } else if (checkFirmVerInt < nasFirmVerInt) {
                    returnInt = 1;   //nas好像比較新
                } else {
                    returnInt = 0; //equal
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return returnInt;
    }
    /**
     * Keeps the first three dot-separated parts, checks each with Integer.valueOf, and joins them
     * with dots; "4.3.3.1234" gives "4.3.3" and null or "" gives "". A part that does not parse
     * throws, is caught and logged, and whatever was built before it is returned; for example,
     * "4.x.0" gives "4.".
     */
    private static String extractNumericNASFirmwareVersion(String firmwareVersion) {
        String returnVerStr = "";
        if (firmwareVersion != null && !firmwareVersion.equals("")) {
            // split takes a regular expression, so the dot is escaped.
            String[] versionArray = firmwareVersion.split("\\.");
            try {
                for (int i = 0; i < 3; i++) {
                    // Versions with fewer than three parts stop adding after their last part.
                    if (i < versionArray.length) {
                        int tempInt = Integer.valueOf(versionArray[i]);
                        // Negative parts are left out of the string.
                        if (tempInt > -1) {
                            returnVerStr += versionArray[i];
                            // Only the first two parts get a trailing dot, so a full result has
                            // the form "a.b.c".
                            if (i < 2) {
                                returnVerStr += ".";
                            }
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }

        }
        return returnVerStr;
    }

    /**
     * Builds one list.php query for videos and returns the raw XML without looking at its status;
     * callers check isLogin and parse the reply. listType chooses the source (4 trash can, 3
     * album, 0 to 2 sent as h) and filterBy chooses the view (0 sends d, 1 lists folder items by
     * dir, 2 sends neither). Callers pass arguments by position, so getGeneralMediaList's
     * strPictureChar arrives as albumId, strTagId as folderId and strAlbumId as folderPath.
     */
    private String getGeneralMediaListCountResponse(int listType, int filterBy, boolean isSort, boolean isFilter, String albumId,
                                                      String folderId, String folderPath, int sortBy, int sortOrder,
                                                      int filterFilterBy, String filterFilterValue, int pageindex, int pagecount,
                                                      QtsHttpCancelController cancelController) throws Exception {
        String returnResult = "";

        try {
            String keyUrl = "";

            if (mSession.isSecureConnection()) {
                keyUrl += "https://";
            } else {
                keyUrl += "http://";
            }

            int secure_portNum = -1;

            if (mSession.isSecureConnection()) {
                secure_portNum = mSession.getSSLPortNum();
            } else {
                secure_portNum = mSession.getPortNum();
            }

            keyUrl += String.format("%s:%s", mSession.getHostName(), secure_portNum);

            String destUrl = String.format("%s/video/api/list.php?", keyUrl);

            // The session id is appended without encoding.
            destUrl += "sid=" + mSession.getSID();

            // The trash can sends only &t=trash and skips the view type and the h and a values. d
            // or dir, sort, filter and paging still apply after this branch.
            if (listType == 4) {
                destUrl += "&t=trash";
            }
            else {
                // Folder view lists folder items whatever the album id is.
                if(filterBy == 1) {
                    destUrl += "&t=folderItems";
                }
                else {
                    // album ids -2 and -3 are listed as album videos on firmware 4.2.0 and later
                    if (albumId.equals(Integer.toString(-2)) ||
                            albumId.equals(Integer.toString(-3))) {
                        String verCheck = "4.2.0";
                        // A result of 0 or 1 means the firmware is 4.2.0 or later. An empty or
                        // unparsable firmware version gives -2 and falls back to &t=videos.
                        if (compareNASFWversion(verCheck, mSession.getFiremwareVersion()) >= 0) {
                            destUrl += "&t=albumVideos";
                        } else {
                            destUrl += "&t=videos";
                        }
                    }
                    else {
                        destUrl += "&t=videos";
                    }
                }

                // Sources 0 to 2 go straight into h, and source 3 adds the album.
                if (listType == 0) {
                    destUrl += "&h=0";
                }
                else if (listType == 1) {
                    destUrl += "&h=1";
                }
                else if (listType == 2) {
                    destUrl += "&h=2";
                }
                else if (listType == 3) {
                    // Album ids -2 and -3 always get h=0 and add &a= only on firmware 4.2.0 or
                    // later. Other album ids send &a= without h; for example, album "5" adds
                    // "&a=5".
                    if (albumId.equals(Integer.toString(-2)) ||
                            albumId.equals(Integer.toString(-3))) {
                        destUrl += "&h=0";
                        String verCheck = "4.2.0";
                        if (compareNASFWversion(verCheck, mSession.getFiremwareVersion()) >= 0) {
                            destUrl += "&a=" + albumId;
                        }
                    } else {
                        destUrl += "&a=" + albumId;
                    }
                }
            }

            // filterBy 0 sends folderId raw as d (the timeline wrappers pass their time query
            // here). filterBy 1 sends folderPath URL-encoded as dir, and 2 sends neither.
            if (filterBy == 0) {
                destUrl += "&d=" + folderId;
            }
            else if (filterBy == 1) {
                destUrl += "&dir=" + URLEncoder.encode(folderPath, "UTF-8");
            }

            // Sort codes 0 to 10 map to s values, and any other code adds no s. sortOrder 0 gives
            // ASC and 1 gives DESC; other values add no sd.
            if (isSort) {
                switch (sortBy) {
                    case 0:
                        destUrl += "&s=time";
                        break;
                    case 1:
                        destUrl += "&s=name";
                        break;
                    case 2:
                        destUrl += "&s=dbtime";
                        break;
                    case 3:
                        destUrl += "&s=create";
                        break;
                    case 4:
                        destUrl += "&s=modify";
                        break;
                    case 5:
                        destUrl += "&s=color";
                        break;
                    case 6:
                        destUrl += "&s=rating";
                        break;
                    case 7:
                        destUrl += "&s=timeline";
                        break;
                    case 8:
                        destUrl += "&s=filesize";
                        break;
                    case 9:
                        destUrl += "&s=mime";
                        break;
                    case 10:
                        destUrl += "&s=custom";
                        break;
                }

                switch (sortOrder) {
                    case 0:
                        destUrl += "&sd=ASC";
                        break;
                    case 1:
                        destUrl += "&sd=DESC";
                        break;
                }
            }

            // Kinds 1 and 2 are URL-encoded, but 3, 4 and 5 are appended raw, so values for those
            // must already be valid in a URL. Other kinds add nothing.
            if (isFilter) {
                switch (filterFilterBy) {
                    case 1:
                        destUrl += "&mt=" + URLEncoder.encode(filterFilterValue,"UTF-8");
                        break;
                    case 2:
                        destUrl += "&r=" + URLEncoder.encode(filterFilterValue,"UTF-8");
                        break;
                    case 3:
                        destUrl += "&k="+ filterFilterValue;
                        break;
                    case 4:
                        destUrl += "&m="+ filterFilterValue;
                        break;
                    case 5:
                        destUrl += "&l="+ filterFilterValue;
                    break;
                }
            }
            // p and c are always sent, even for count requests, where the callers pass 1 and 1.
            destUrl += "&p=" + pageindex;
            destUrl += "&c=" + pagecount;

            // Controlled through setIsGettingListWithoutThumbIndex.
            if (isGetListWithoutThumbIndex) {
                destUrl += "&show_all=1";
            }

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getGeneralMediaListCountResponse destUrl:" + destUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);

            if (response.getResponseCode() == 84 ||
                    response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            }

            String xmlString = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getGeneralMediaListCountResponse xmlstring:" + xmlString);
            returnResult = xmlString;
        } catch (Exception e) {
            throw e;
        }
        return returnResult;
    }



    /**
     * Checks the login, requests the media list and reads only the videoCount and folderCount
     * tags. The status tag is not checked, so a failed reply leaves the counts at VSMediaCount's
     * defaults. A non-numeric count throws NumberFormatException.
     */
    private VSMediaCount getGeneralMediaCount(int getMediaType, int listType, boolean isSortEnabled, boolean isFilterEnabled, String strPictureChar,
                                              String strTagId, String strAlbumId, int nSorting, int nSortTypeValue, int nFilterBy,
                                              String strFilterByValue, int nStartIndex, int nDisplayCount, QtsHttpCancelController cancelController) throws Exception {
        if(isLogin() == false){
            throw new QtsHttpNotAuthorizedException();
        }
        try {
            // Arguments pass by position: strPictureChar reaches the URL builder as albumId,
            // strTagId as folderId and strAlbumId as folderPath.
            String xmlResultString = getGeneralMediaListCountResponse(getMediaType, listType, isSortEnabled, isFilterEnabled, strPictureChar
                    , strTagId, strAlbumId, nSorting, nSortTypeValue, nFilterBy
                    , strFilterByValue, nStartIndex, nDisplayCount, cancelController);
            QCL_CommonFunctions cmFunc = new QCL_CommonFunctions(xmlResultString);
            VSMediaCount mediaCount = new VSMediaCount();
            String strVideoCount = cmFunc.getTagValue("videoCount");
            String strFolderCount = cmFunc.getTagValue("folderCount");
            // An empty tag leaves that count unset instead of setting it to 0.
            if(strVideoCount.isEmpty() == false){
                mediaCount.setVideoCount(Integer.parseInt(cmFunc.getTagValue("videoCount")));
            }
            if(strFolderCount.isEmpty() == false){
                mediaCount.setFolderCount(Integer.parseInt(cmFunc.getTagValue("folderCount")));
            }
            return mediaCount;
        }catch(Exception e){
            throw e;
        }
    }

    /**
     * Checks the login, requests the media list and runs VSXmlMediaListParser over it. With status
     * "0" it fills the count and, when there are items, one VSMediaEntry per item. Any other
     * status returns an empty VSMediaInfo with no count and no list instead of throwing. Each
     * field list is read at index i only when it is non-empty, so a non-empty list must hold at
     * least as many values as the item count.
     */
    private VSMediaInfo getGeneralMediaList(int getMediaType, int listType, boolean isSortEnabled, boolean isFilterEnabled, String strPictureChar, String strTagId, String strAlbumId
            , int nSorting, int nSortTypeValue, int nFilterBy, String strFilterByValue, int nStartIndex, int nDisplayCount, QtsHttpCancelController cancelController) throws Exception {

        if(isLogin() == false){
            throw new QtsHttpNotAuthorizedException();
        }
        try{
            VSMediaInfo mediaInfo = new VSMediaInfo();
            String xmlResultString = getGeneralMediaListCountResponse(getMediaType, listType, isSortEnabled, isFilterEnabled, strPictureChar
                    , strTagId, strAlbumId, nSorting, nSortTypeValue, nFilterBy
                    , strFilterByValue, nStartIndex, nDisplayCount, cancelController);
            // getBytes() uses the platform default charset, and the parser reads those bytes.
            InputStream in = new ByteArrayInputStream(xmlResultString.getBytes());
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Do not resolve external entities in server responses
            try {
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // parser does not support these features
            }
            SAXParser sp;
            sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // With no reader, the empty VSMediaInfo is returned.
            if(xr!=null) {
                xr.setContentHandler(new VSXmlMediaListParser());
                InputSource inputSource = new InputSource();
                inputSource.setByteStream(in);
                xr.parse(inputSource);
                // The result comes from a static getter on the parser class, not from the handler
                // instance set above.
                VSXmlMediaListResult xmlResult = VSXmlMediaListParser.getXMLData();
                ArrayList<VSMediaEntry> mediaEntryList = null;
                // Unlike the collection and timeline helpers, this method does not treat a
                // non-zero status as an error.
                if(xmlResult.getStatus().equals("0")) {
                    int listLength = xmlResult.getItemCount();
                    VSMediaCount mediaCount = new VSMediaCount();
                    // Counts come from the first folderCount and videoCount values; missing or
                    // empty values give 0.
                    mediaCount.setFolderCount(xmlResult.getFolderCount().size() > 0 && !xmlResult.getFolderCount().get(0).equals("")? Integer.parseInt(xmlResult.getFolderCount().get(0)) : 0);
                    mediaCount.setVideoCount(xmlResult.getVideoCount().size() > 0 && !xmlResult.getVideoCount().get(0).equals("")? Integer.parseInt(xmlResult.getVideoCount().get(0)) : 0);
                    mediaInfo.setMediaCount(mediaCount);
                    // With no items, setList is never called.
                    if(listLength > 0){
                        VSMediaEntry vsMediaEntry;
                        mediaEntryList = new ArrayList<>();
                        for(int i = 0 ;i < listLength;i++){
                            vsMediaEntry = new VSMediaEntry();
                            // String fields fall back to "" when their list is empty.
                            vsMediaEntry.setAddToDbTime(xmlResult.getAddToDbTime().size() > 0? xmlResult.getAddToDbTime().get(i):"");
                            // Numeric fields guard against both an empty list and an empty string,
                            // giving 0 in either case.
                            vsMediaEntry.setColorLevel(xmlResult.getColorLevel().size() > 0 && !xmlResult.getColorLevel().get(i).equals("")? Integer.parseInt(xmlResult.getColorLevel().get(i)):0);
                            vsMediaEntry.setComment(xmlResult.getComment().size() > 0? xmlResult.getComment().get(i):"");
                            vsMediaEntry.setDateCreated(xmlResult.getDateCreated().size() > 0? xmlResult.getDateCreated().get(i):"");
                            vsMediaEntry.setDateModified(xmlResult.getDateModified().size() > 0? xmlResult.getDateModified().get(i):"");
                            vsMediaEntry.setDateTime(xmlResult.getDateTime().size() > 0? xmlResult.getDateTime().get(i):"");
                            vsMediaEntry.setDuration(xmlResult.getDuration().size() > 0? xmlResult.getDuration().get(i):"");
                            vsMediaEntry.setFilename(xmlResult.getFileName().size() > 0? xmlResult.getFileName().get(i):"");
                            vsMediaEntry.setFileSize(xmlResult.getFileSize().size() > 0 && !xmlResult.getFileSize().get(i).equals("")? Long.parseLong(xmlResult.getFileSize().get(i)):0);
                            vsMediaEntry.setHeight(xmlResult.getHeight().size() > 0 && !xmlResult.getHeight().get(i).equals("")?Integer.parseInt(xmlResult.getHeight().get(i)):0);
                            vsMediaEntry.setMediaId(xmlResult.getId().size() > 0? xmlResult.getId().get(i):"");
                            vsMediaEntry.setImportYearMonthDay(xmlResult.getImportYearMonthDay().size() > 0? xmlResult.getImportYearMonthDay().get(i):"");
                            vsMediaEntry.setKeywords(xmlResult.getKeywords().size() > 0? xmlResult.getKeywords().get(i):"");
                            // Same mapping as getMediaInfo: "folder" is 1, "video" is 2, and
                            // anything else leaves the type unset.
                            if(xmlResult.getMediaType().size() > 0 && xmlResult.getMediaType().get(i).equals("folder")){
                                vsMediaEntry.setMediaType(1);
                            }else if(xmlResult.getMediaType().size() > 0 && xmlResult.getMediaType().get(i).equals("video")){
                                vsMediaEntry.setMediaType(2);
                            }
                            vsMediaEntry.setMime(xmlResult.getMime().size() > 0? xmlResult.getMime().get(i):"");
                            vsMediaEntry.setOrientation(xmlResult.getOrientation().size() > 0? xmlResult.getOrientation().get(i):"");
                            vsMediaEntry.setMask(xmlResult.getMask().size() > 0 && !xmlResult.getMask().get(i).equals("")? Integer.parseInt(xmlResult.getMask().get(i)):0);
                            // The path needs both the prefix list and the file name list;
                            // otherwise it is "".
                            vsMediaEntry.setPath(xmlResult.getPrefix().size() > 0 && xmlResult.getFileName().size()> 0? xmlResult.getPrefix().get(i) + xmlResult.getFileName().get(i):"");
                            vsMediaEntry.setPictureTitle(xmlResult.getPictureTitle().size() > 0? xmlResult.getPictureTitle().get(i):"");
                            vsMediaEntry.setPrefix(xmlResult.getPrefix().size() > 0? xmlResult.getPrefix().get(i):"");
                            vsMediaEntry.setRating(xmlResult.getRating().size() > 0 && !xmlResult.getRating().get(i).equals("")? Integer.parseInt(xmlResult.getRating().get(i)):0);
                            vsMediaEntry.setUid(xmlResult.getUid().size() > 0? xmlResult.getUid().get(i):"");
                            vsMediaEntry.setWidth(xmlResult.getWidth().size() > 0 && !xmlResult.getWidth().get(i).equals("")?Integer.parseInt(xmlResult.getWidth().get(i)):0);
                            vsMediaEntry.setYearMonth(xmlResult.getYearMonth().size() > 0? xmlResult.getYearMonth().get(i):"");
                            vsMediaEntry.setYearMonthDay(xmlResult.getYearMonthDay().size() > 0? xmlResult.getYearMonthDay().get(i):"");
                            // A missing list counts as available, and only "0" marks a resolution
                            // as absent. For example, a V720P value of "1" or "" gives true.
                            vsMediaEntry.setHasV240p(xmlResult.getV240P().size() <= 0 || !xmlResult.getV240P().get(i).equals("0"));
                            vsMediaEntry.setHasV360p(xmlResult.getV360P().size() <= 0 || !xmlResult.getV360P().get(i).equals("0"));
                            vsMediaEntry.setHasV480p(xmlResult.getV480P().size() <= 0 || !xmlResult.getV480P().get(i).equals("0"));
                            vsMediaEntry.setHasV720p(xmlResult.getV720P().size() <= 0 || !xmlResult.getV720P().get(i).equals("0"));
                            vsMediaEntry.setHasV1080p(xmlResult.getV1080P().size() <= 0 || !xmlResult.getV1080P().get(i).equals("0"));
                            vsMediaEntry.setRealPath(xmlResult.getRealPath().size() > 0? xmlResult.getRealPath().get(i):"");
                            mediaEntryList.add(vsMediaEntry);
                        }
                        mediaInfo.setList(mediaEntryList);
                    }
                }
            }
            // mediaInfo is returned on every path that does not throw, possibly with nothing set.
            return mediaInfo;
        }catch(Exception e){
            throw e;
        }
    }

    /**
     * Builds a list.php query for albums and returns the raw XML; callers check isLogin. listType
     * 0 asks for albums, 1 for smart albums, and any other value sends no t. nGetCollectionType 0
     * (counts) omits paging, while other values send p and c. Sort and filter codes use the same
     * tables as the media list.
     */
    private String getGeneralCollectionResponse(int nGetCollectionType, int listType, boolean isSortEnabled, boolean isFilterEnabled, int nSorting,
                                                int nSortTypeValue, int nFilterBy, String strFilterByValue, int nStartIndex, int nDisplayCount, QtsHttpCancelController cancelController) throws Exception {
        try {
            String xmlstring;
            String protocol = mSession.isSecureConnection() ? "https://" : "http://";
            int port = mSession.isSecureConnection() ? mSession.getSSLPortNum() : mSession.getPortNum();
            String base = String.format("%s%s:%s", protocol, mSession.getHostName(), port);
            String destUrl = String.format("%s/video/api/list.php?", base);
            destUrl += "sid=" + mSession.getSID();
            switch (listType) {
                case 0:
                    destUrl += "&t=albums";
                    break;
                case 1:
                    destUrl += "&t=smartAlbums";
                    break;
            }

            // Uses the same sort-code and direction tables as getGeneralMediaListCountResponse.
            if (isSortEnabled) {
                switch (nSorting) {
                    case 0:
                        destUrl += "&s=time";
                        break;
                    case 1:
                        destUrl += "&s=name";
                        break;
                    case 2:
                        destUrl += "&s=dbtime";
                        break;
                    case 3:
                        destUrl += "&s=create";
                        break;
                    case 4:
                        destUrl += "&s=modify";
                        break;
                    case 5:
                        destUrl += "&s=color";
                        break;
                    case 6:
                        destUrl += "&s=rating";
                        break;
                    case 7:
                        destUrl += "&s=timeline";
                        break;
                    case 8:
                        destUrl += "&s=filesize";
                        break;
                    case 9:
                        destUrl += "&s=mime";
                        break;
                    case 10:
                        destUrl += "&s=custom";
                        break;
                }
                switch (nSortTypeValue) {
                    case 0:
                        destUrl += "&sd=ASC";
                        break;
                    case 1:
                        destUrl += "&sd=DESC";
                        break;
                }
            }

            // As in the media list, kinds 3 to 5 are appended without encoding.
            if (isFilterEnabled) {
                switch (nFilterBy) {
                    case 1:
                        destUrl += "&mt=" + URLEncoder.encode(strFilterByValue, "UTF-8");
                        break; /* Filter by tag */
                    case 2:
                        destUrl += "&r=" + URLEncoder.encode(strFilterByValue, "UTF-8");
                        break; /* Filter by Rating*/
                    case 3:
                        destUrl += "&k=" + strFilterByValue;
                        break; /* Filter by Keywords */
                    case 4:
                        destUrl += "&m=" + strFilterByValue;
                        break; /* Filter by File Name */
                    case 5:
                        destUrl += "&l=" + strFilterByValue;
                        break; /* Filter by length */
                }
            }

            // When this is 0, nStartIndex and nDisplayCount are ignored.
            if (nGetCollectionType != 0) {
                destUrl += "&p=" + nStartIndex;
                destUrl += "&c=" + nDisplayCount;
            }
            if (isGetListWithoutThumbIndex) {
                destUrl += "&show_all=1";
            }
            // The session id is masked in the log
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getGeneralCollectionResponse destUrl:" + destUrl.replaceAll("sid=[^&]*", "sid=***"));
            QtsHttpResponse serverResponse = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
            int httpStatusCode = serverResponse.getResponseCode();
            if (httpStatusCode == 84 || httpStatusCode == 96) {
                throw new QtsHttpException();
            } else if (httpStatusCode == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (httpStatusCode == 102) {
                throw new QtsHttpSSLCertificateException();
            }
            xmlstring = serverResponse.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getGeneralCollectionResponse xmlstring:" + xmlstring);
            return xmlstring;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Requests the album list without paging, parses it with VSXmlCollectionParser, and returns
     * the parsed data count as the collection count. A non-zero status raises
     * QtsHttpParameterInvalidException. With no XML reader, the count is returned unset.
     */
    private VSMediaCount getGeneralCollectionCount(int listType, boolean isSortEnabled, boolean isFilterEnabled, int nSorting,
                                                   int nSortTypeValue, int nFilterBy, String strFilterByValue, int nStartIndex, int nDisplayCount, QtsHttpCancelController cancelController) throws Exception {
        if(isLogin() == false){
            throw new QtsHttpNotAuthorizedException();
        }
        try {
            VSMediaCount mediaCount = new VSMediaCount();
            // Collection type 0 makes the URL builder leave out p and c.
            String xmlString = getGeneralCollectionResponse(0, listType, isSortEnabled, isFilterEnabled, nSorting
                    , nSortTypeValue, nFilterBy, strFilterByValue, nStartIndex, nDisplayCount, cancelController);
            InputStream in = new ByteArrayInputStream(xmlString.getBytes());
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Do not resolve external entities in server responses
            try {
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // parser does not support these features
            }
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            if (xr != null) {
                xr.setContentHandler(new VSXmlCollectionParser());
                InputSource inputSource = new InputSource();
                inputSource.setByteStream(in);
                xr.parse(inputSource);
                // Read through the parser class's static getter, as in the media list.
                VSXmlCollectionResult xmlResult = VSXmlCollectionParser.getXMLData();
                if (xmlResult.getStatus().equals("0")) {
                    mediaCount.setCollectionCount(xmlResult.getDataCount());
                } else {
                    throw new QtsHttpParameterInvalidException();
                }
            }
            return mediaCount;
        }catch(Exception e){
            throw e;
        }
    }

    /**
     * Requests one page of albums and turns each parsed item into a VSCollectionEntry.
     * getCollectionType is passed on as listType, so 0 lists albums and 1 lists smart albums. A
     * non-zero status raises QtsHttpParameterInvalidException. The result is an empty list when
     * there are no items or no reader.
     */
    private ArrayList<VSCollectionEntry> getGeneralCollectionList(int getCollectionType, boolean isSortEnabled, boolean isFilterEnabled, int nSorting,
                                                                  int nSortTypeValue, int nFilterBy, String strFilterByValue, int nStartIndex, int nDisplayCount, QtsHttpCancelController cancelController) throws Exception {
        if(isLogin() == false){
            throw new QtsHttpNotAuthorizedException();
        }
        try{
            ArrayList<VSCollectionEntry> collectionInfoList;
            collectionInfoList = new ArrayList<>();
            // Collection type 1 makes the URL builder add p and c from nStartIndex and
            // nDisplayCount.
            String xmlString = getGeneralCollectionResponse(1, getCollectionType, isSortEnabled, isFilterEnabled, nSorting
                    , nSortTypeValue, nFilterBy, strFilterByValue, nStartIndex, nDisplayCount, cancelController);
            InputStream in = new ByteArrayInputStream(xmlString.getBytes());
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Do not resolve external entities in server responses
            try {
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // parser does not support these features
            }
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            if (xr != null) {
                xr.setContentHandler(new VSXmlCollectionParser());
                InputSource inputSource = new InputSource();
                inputSource.setByteStream(in);
                xr.parse(inputSource);
                VSXmlCollectionResult xmlResult = VSXmlCollectionParser.getXMLData();
                if (xmlResult.getStatus().equals("0")) {
                    int collectionEntries = xmlResult.getDataCount();
                    if (collectionEntries > 0) {
                        VSCollectionEntry vsCollectionEntry;
                        for (int i = 0; i < collectionEntries; i++) {
                            vsCollectionEntry = new VSCollectionEntry();
                            // Each field list is read at index i only when it is non-empty, so a
                            // non-empty list must hold at least getDataCount() values.
                            vsCollectionEntry.setCollecionId(xmlResult.getiVideoAlbumId().size() > 0?xmlResult.getiVideoAlbumId().get(i):"");
                            vsCollectionEntry.setCollectionTitle(xmlResult.getcAlbumTitle().size() > 0? xmlResult.getcAlbumTitle().get(i):"");
                            vsCollectionEntry.setDateCreated(xmlResult.getDateCreated().size() > 0? xmlResult.getDateCreated().get(i):"");
                            vsCollectionEntry.setDateModified(xmlResult.getDateModified().size() > 0? xmlResult.getDateModified().get(i):"");
                            // "album" maps to type 0 and any value containing "smart" maps to 1;
                            // other values leave the type unset.
                            if (xmlResult.getAlbumType().size() > 0 && xmlResult.getAlbumType().get(i).equals("album")) {
                                vsCollectionEntry.setCollectionType(0);
                            } else if (xmlResult.getAlbumType().size() > 0 && xmlResult.getAlbumType().get(i).contains("smart")) {
                                vsCollectionEntry.setCollectionType(1);
                            }
                            vsCollectionEntry.setCollectionCover(xmlResult.getiAlbumCover().size() > 0? xmlResult.getiAlbumCover().get(i):"");
                            vsCollectionEntry.setInvalidFlag(xmlResult.getInvalidFlag().size() > 0? xmlResult.getInvalidFlag().get(i):"");
                            vsCollectionEntry.setProtectionStatus(xmlResult.getProtectionStatus().size() > 0? xmlResult.getProtectionStatus().get(i):"");
                            vsCollectionEntry.setOwner(xmlResult.getOwner().size() > 0? xmlResult.getOwner().get(i):"");
                            vsCollectionEntry.setExpiration(xmlResult.getExpiration().size() > 0? xmlResult.getExpiration().get(i):"");
                            vsCollectionEntry.setVideoCount(xmlResult.getVideoCount().size() > 0 && !xmlResult.getVideoCount().get(i).equals("")? Integer.parseInt(xmlResult.getVideoCount().get(i)):0);
                            vsCollectionEntry.setCoverWidth(xmlResult.getCoverWidth().size() > 0 && !xmlResult.getCoverWidth().get(i).equals("")? Integer.parseInt(xmlResult.getCoverWidth().get(i)):0);
                            vsCollectionEntry.setCoverHeight(xmlResult.getCoverHeight().size() > 0 && !xmlResult.getCoverHeight().get(i).equals("")? Integer.parseInt(xmlResult.getCoverHeight().get(i)):0);
                            vsCollectionEntry.setCoverCode(xmlResult.getCoverCode().size() > 0? xmlResult.getCoverCode().get(i):"");
                            // These three flags are true only for a non-empty value other than "0"
                            // and "false", for example "1" or "true".
                            vsCollectionEntry.setIsQtsWall(xmlResult.getQts().size() > 0 && !xmlResult.getQts().get(i).equals("") && !xmlResult.getQts().get(i).equals("0") && !xmlResult.getQts().get(i).equals("false"));
                            vsCollectionEntry.setIsShared(xmlResult.getShared().size() > 0 && !xmlResult.getShared().get(i).equals("") && !xmlResult.getShared().get(i).equals("0") && !xmlResult.getShared().get(i).equals("false"));
                            vsCollectionEntry.setIsOpened(xmlResult.getOpened().size() > 0 && !xmlResult.getOpened().get(i).equals("") && !xmlResult.getOpened().get(i).equals("0") && !xmlResult.getOpened().get(i).equals("false"));
                            // editbyo is tested only against "" and "0", so a value of "false"
                            // gives true here.
                            vsCollectionEntry.setHasEditRightByOwner(xmlResult.getEditbyo().size() > 0 && !xmlResult.getEditbyo().get(i).equals("") && !xmlResult.getEditbyo().get(i).equals("0"));
                            collectionInfoList.add(vsCollectionEntry);
                        }
                    }
                } else {
                    throw new QtsHttpParameterInvalidException();
                }
            }
            return collectionInfoList;
        }catch(Exception e){
            throw e;
        }
    }

    /**
     * Builds a timeline list.php query and returns the raw XML. nGetRequestType 0 to 2 sends h and
     * 3 sends the album id as a; strAlbumId "-2" picks timeline-import-v and any other value picks
     * timeline-v. getGeneralTimelineList passes its arguments by position, so its pageIndex
     * arrives here as nSortTypeValue, pageSize as nFilterBy and keyword as strFilterByValue.
     */
    private String getGeneralTimelineListResponse(int nGetRequestType, boolean isFilterEnabled, String strAlbumId
            , int nSortTypeValue, int nFilterBy, String strFilterByValue, QtsHttpCancelController cancelController) throws Exception {
        try {
            String xmlstring;
            String protocol = mSession.isSecureConnection() ? "https://" : "http://";
            int port = mSession.isSecureConnection() ? mSession.getSSLPortNum() : mSession.getPortNum();
            String base = String.format("%s%s:%s", protocol, mSession.getHostName(), port);
            String destUrl = String.format("%s/video/api/list.php?", base);
            destUrl += "sid=" + mSession.getSID();
            // Callers without an album pass "", which selects timeline-v.
            if (strAlbumId.equals(Integer.toString(-2))) {
                destUrl += "&t=timeline-import-v";
            } else {
                destUrl += "&t=timeline-v";
            }
            // Values other than 0 to 3 add neither h nor a.
            switch (nGetRequestType) {
                case 0:
                    destUrl += "&h=0";
                    break; /* Get By Year*/
                case 1:
                    destUrl += "&h=1";
                    break; /* Get By Month*/
                case 2:
                    destUrl += "&h=2";
                    break; /* Get By Day*/
                case 3:
                    destUrl += "&a=" + strAlbumId;
                    break; /* Get By Album */
            }
            // Only 0 (ASC) and 1 (DESC) add sd. For example, a page value of 2 from a wrapper adds
            // nothing.
            switch (nSortTypeValue) {
                case 0:
                    destUrl += "&sd=ASC";
                    break;
                case 1:
                    destUrl += "&sd=DESC";
                    break;
            }
            // Same filter kinds as the media list, with kinds 3 to 5 sent without encoding.
            if (isFilterEnabled) {
                switch (nFilterBy) {
                    case 1:
                        destUrl += "&mt=" + URLEncoder.encode(strFilterByValue, "UTF-8");
                        break; /* Filter by tag */
                    case 2:
                        destUrl += "&r=" + URLEncoder.encode(strFilterByValue, "UTF-8");
                        break; /* Filter by Rating*/
                    case 3:
                        destUrl += "&k=" + strFilterByValue;
                        break; /* Filter by Keywords */
                    case 4:
                        destUrl += "&m=" + strFilterByValue;
                        break; /* Filter by File Name */
                    case 5:
                        destUrl += "&l=" + strFilterByValue;
                        break; /* Filter by length */
                }
            }
            if (isGetListWithoutThumbIndex) {
                destUrl += "&show_all=1";
            }
            // The session id is masked in the log
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getGeneralTimelineListResponse destUrl:" + destUrl.replaceAll("sid=[^&]*", "sid=***"));
            QtsHttpResponse serverResponse = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
            int httpStatusCode = serverResponse.getResponseCode();
            if (httpStatusCode == 84 || httpStatusCode == 96) {
                throw new QtsHttpException();
            } else if (httpStatusCode == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (httpStatusCode == 102) {
                throw new QtsHttpSSLCertificateException();
            }
            xmlstring = serverResponse.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getGeneralTimelineListResponse xmlstring:" + xmlstring);
            return xmlstring;
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Requests the timeline, parses it with VSXmlTimelineListParser, and turns each group into a
     * VSTimeLineEntry with its own list of dates. A non-zero status raises
     * QtsHttpParameterInvalidException. The result is never null: with no reader or no groups it
     * is an empty list.
     */
    private ArrayList<VSTimeLineEntry> getGeneralTimelineList(int sourceType, boolean isSearchMode, String path, int pageIndex, int pageSize, String keyword, QtsHttpCancelController cancelController)throws Exception {
        ArrayList<VSTimeLineEntry> response_mediaTimeListInfo = new ArrayList<VSTimeLineEntry>();
        if(!isLogin()) throw new QtsHttpNotAuthorizedException();
        try
        {
            // Arguments pass by position: pageIndex becomes the sort direction, pageSize the
            // filter kind and keyword the filter value.
            String response_str = getGeneralTimelineListResponse(sourceType, isSearchMode,path, pageIndex, pageSize, keyword, cancelController);
            InputStream is = new ByteArrayInputStream(response_str.getBytes());
            VSXmlTimelineListResult result_xml;
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // the parser does not support switching these features
            }
            SAXParser saxParser = factory.newSAXParser();
            VSXmlTimelineListParser handler = new VSXmlTimelineListParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            if(xmlReader != null) {
                xmlReader.setContentHandler(handler);
                InputSource inputSource = new InputSource();
                inputSource.setByteStream(is);
                xmlReader.parse(inputSource);
                result_xml = VSXmlTimelineListParser.getXMLData();

                // A failed status throws here, whereas getGeneralMediaList returns an empty
                // result.
                if(!result_xml.getStatus().equals("0")) throw new QtsHttpParameterInvalidException();
                else {
                    int listcount = result_xml.getTimelinelist().size();
                    if(listcount > 0) {
                        for (int i = 0; i < listcount; i++) {
                            VSTimeLineEntry tmp_vsTimeline = new VSTimeLineEntry();
                            // Empty counts and months become 0; inside the loop the size check is
                            // always true.
                            tmp_vsTimeline.setCount((result_xml.getTimelinelist().size() > 0 && !result_xml.getTimelinelist().get(i).getCount().equals("")) ? Integer.parseInt(result_xml.getTimelinelist().get(i).getCount()) : 0);
                            tmp_vsTimeline.setMonth((result_xml.getTimelinelist().size() > 0 && !result_xml.getTimelinelist().get(i).getMonth().equals("")) ? Integer.parseInt(result_xml.getTimelinelist().get(i).getMonth()) : 0);
                            tmp_vsTimeline.setYear(result_xml.getTimelinelist().size() > 0 ? result_xml.getTimelinelist().get(i).getYear() : "");
                            String yearMonthText = result_xml.getTimelinelist().size() > 0 ? result_xml.getTimelinelist().get(i).getYearMonth() : "";
                            tmp_vsTimeline.setYearMonth(yearMonthText);
                            ArrayList<VSTimeLineDateEntry> tmp_arrVSTimelineDate = new ArrayList<VSTimeLineDateEntry>();
                            // Each group's dates are copied one by one, with empty counts set to
                            // 0.
                            for (int j = 0; j < result_xml.getTimelinelist().get(i).getList().size(); j++) {
                                VSTimeLineDateEntry tmp_vsTimeline_date = new VSTimeLineDateEntry();
                                tmp_vsTimeline_date.setCount((result_xml.getTimelinelist().get(i).getList().size() > 0 && !result_xml.getTimelinelist().get(i).getList().get(j).getCount().equals("")) ? Integer.parseInt(result_xml.getTimelinelist().get(i).getList().get(j).getCount()) : 0);
                                tmp_vsTimeline_date.setDate((result_xml.getTimelinelist().get(i).getList().size() > 0) ? result_xml.getTimelinelist().get(i).getList().get(j).getDate() : "");
                                tmp_arrVSTimelineDate.add(tmp_vsTimeline_date);
                            }
                            tmp_vsTimeline.setDateList(tmp_arrVSTimelineDate);
                            response_mediaTimeListInfo.add(tmp_vsTimeline);
                        }
                    }
                }
            }
        } catch (Exception e){
            throw e;
        }
        return response_mediaTimeListInfo;
    }
    /**
     * Adds or removes several media in one request. sourceType 0 sends a=addToAlbum, 1 sends
     * a=removeFromAlbum, and any other value sends no action. Ids become repeated f[] parameters;
     * for example, ids "3" and "5" give "&f[]=3&f[]=5", and an empty list leaves a lone "&".
     * Status 0 means success; anything else raises QtsHttpParameterInvalidException.
     */
    private void generalAddRemoveMediaToCollection(int sourceType, VSCollectionEntry collectionEntry, ArrayList<VSMediaEntry> mediaArray, QtsHttpCancelController cancelController)throws Exception {
        if(!isLogin()) throw new QtsHttpNotAuthorizedException();
        try
        {
            String destUrl = "";
            String apiUrl = mSession.isSecureConnection() ? "https://" : "http://";
            int port = mSession.isSecureConnection() ? mSession.getSSLPortNum() : mSession.getPortNum();
            apiUrl += String.format("%s:%s", mSession.getHostName(), port);
            destUrl += String.format("%s/video/api/video.php?", apiUrl);
            destUrl += "sid=" + mSession.getSID();
            if(sourceType == 0) destUrl += "&a=addToAlbum";
            else if(sourceType == 1) destUrl += "&a=removeFromAlbum";

            // The album id is sent as is.
            destUrl += "&album=" + collectionEntry.getCollecionId();
            String folder_str = "";
            int count = 0;
            // count equals i + 1, so only the last id is written without a following '&'.
            for(int i = 0; i < mediaArray.size();i++) {
                count++;
                if(count != mediaArray.size()) folder_str += "f[]=" + mediaArray.get(i).getMediaId() + "&";
                else folder_str += "f[]=" + mediaArray.get(i).getMediaId();
            }
            destUrl += ("&" + folder_str);
            // The session id is masked in the log by replacing its literal value.
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] generalAddRemoveMediaToCollection destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            String xmlstring = "";
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
            int responseCode = response.getResponseCode();
            if(responseCode == 84 || responseCode == 96) throw new QtsHttpException();
            else if(responseCode == 101) throw new QtsHttpServerNotExistException();
            else if(responseCode == 102) throw new QtsHttpSSLCertificateException();
            else
                xmlstring = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] generalAddRemoveMediaToCollection xmlstring:" + xmlstring);

            QCL_CommonFunctions cFun = new QCL_CommonFunctions(xmlstring);
            String status = cFun.getTagValue("status");
            int statusCode = Integer.parseInt(status);
            if(statusCode != 0) throw new QtsHttpParameterInvalidException();
        } catch (Exception e){
            throw e;
        }
    }
    /**
     * Sends a=getPlayerStatus for one renderer and returns the raw XML. createPlaylistOnDMCPlayer
     * and getPlayerStatusOnDMCPlayer read its status and fields.
     */
    private String getPlayerStatusOnDMCPlayerResponse(VSDMCEntry dmcEntry, QtsHttpCancelController cancelController)throws Exception {
        if(!isLogin()) throw new QtsHttpNotAuthorizedException();
        try
        {
            String destUrl = "";
            String apiUrl = mSession.isSecureConnection() ? "https://" : "http://";
            int port = mSession.isSecureConnection() ? mSession.getSSLPortNum() : mSession.getPortNum();
            apiUrl += String.format("%s:%s", mSession.getHostName(), port);
            destUrl += String.format("%s/video/api/dmc.php?", apiUrl);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=" + "getPlayerStatus";
            // The device id is inserted as is.
            destUrl += "&d=" + dmcEntry.getDeviceID();

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getPlayerStatueOnDMCPlayerResposne destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            String xmlstring = "";
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
            int responseCode = response.getResponseCode();
            if(responseCode == 84 || responseCode == 96) throw new QtsHttpException();
            else if(responseCode == 101) throw new QtsHttpServerNotExistException();
            else if(responseCode == 102) throw new QtsHttpSSLCertificateException();
            else
                xmlstring = response.getContent();

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getPlayerStatueOnDMCPlayerResposne xmlstring:" + xmlstring);

            return xmlstring;
        } catch (Exception e){
            throw e;
        }
    }
    /*----------------------------VideoStation QTS4 Timeline Response Relative Interface-----------------------------------*/
    @Override
    public VSMediaInfo getSystemCollectionMediaListByTimeline(int sourceType, String mediaTypeText, int sortOrder, int yearMonth, int page, QtsHttpCancelController cancelController)throws Exception {
        // Lists timeline media for one source. It calls getGeneralMediaList with the timeline
        // view, sort code 7 (timeline) and no filter. mediaTypeText is sent raw as d, and because
        // of their positions in the call, yearMonth becomes the p value and page becomes the c
        // value.
        try {
            int searchMode = 0;
            // Only 0, 1 and 2 are accepted and passed on unchanged; anything else raises
            // QtsHttpParameterInvalidException before any request. The wrappers below repeat this
            // check.
            switch (sourceType){
                case 0:
                    searchMode = 0;
                    break;
                case 1:
                    searchMode = 1;
                    break;
                case 2:
                    searchMode = 2;
                    break;
                default:
                    throw new QtsHttpParameterInvalidException();
            }
            return getGeneralMediaList(searchMode, 0, true, false,
                    "", mediaTypeText, "", 7, sortOrder,
                    0, "", yearMonth, page, cancelController);
        } catch (Exception e){
            throw e;
        }
    }
    /**
     * Counts timeline media for mediaTypeText with the same request as the list, using sort
     * direction 1 (DESC) and p=1, c=1. Only the count tags are read.
     */
    @Override
    public VSMediaCount getSystemCollectionMediaCountByTimeline(int sourceType, String mediaTypeText, QtsHttpCancelController cancelController)throws Exception {
        try {
            int searchMode = 0;
            switch (sourceType){
                case 0:
                    searchMode = 0;
                    break;
                case 1:
                    searchMode = 1;
                    break;
                case 2:
                    searchMode = 2;
                    break;
                default:
                    throw new QtsHttpParameterInvalidException();
            }
            return getGeneralMediaCount(searchMode, 0, true, false,
                    "", mediaTypeText, "", 7, 1,
                    0, "", 1, 1, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Reads a source's timeline groups with no album and no filter. page goes where
     * getGeneralTimelineList expects pageIndex, which reaches the query as the sort direction: 0
     * gives ASC, 1 gives DESC, and other values add nothing.
     */
    @Override
    public ArrayList<VSTimeLineEntry> getSystemCollectionTimelineList(int sourceType, int page, QtsHttpCancelController cancelController)throws Exception {
        try {
            int searchMode = 0;
            switch (sourceType){
                case 0:
                    searchMode = 0;
                    break;
                case 1:
                    searchMode = 1;
                    break;
                case 2:
                    searchMode = 2;
                    break;
                default:
                    throw new QtsHttpParameterInvalidException();
            }
            return getGeneralTimelineList(searchMode, false, "", page, 0, "", cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Searches timeline media with the filter on. sortType chooses the filter kind and
     * sortTypeText its value, while page becomes p and searchType becomes c.
     */
    @Override
    public VSMediaInfo getSystemCollectionSearchMediaListByTimeline(int sourceType, String mediaTypeText, int sortOrder, int sortType, String sortTypeText, int page, int searchType, QtsHttpCancelController cancelController)throws Exception {
        try {
            int searchMode = 0;
            switch (sourceType){
                case 0:
                    searchMode = 0;
                    break;
                case 1:
                    searchMode = 1;
                    break;
                case 2:
                    searchMode = 2;
                    break;
                default:
                    throw new QtsHttpParameterInvalidException();
            }
            return getGeneralMediaList(searchMode, 0, true, true,
                    "", mediaTypeText, "", 7, sortOrder,
                    sortType, sortTypeText, page, searchType, cancelController);
        }catch (Exception e){
            throw e;
        }
    }
    /**
     * Counts timeline search results. sortOrder sits in the filter-kind slot and sortTypeText is
     * the filter value, with sort code 7 and DESC.
     */
    @Override
    public VSMediaCount getSystemCollectionSearchMediaCountByTimeline(int sourceType, String mediaTypeText, int sortOrder, String sortTypeText, QtsHttpCancelController cancelController)throws Exception {
        try {
            int searchMode = 0;
            switch (sourceType){
                case 0:
                    searchMode = 0;
                    break;
                case 1:
                    searchMode = 1;
                    break;
                case 2:
                    searchMode = 2;
                    break;
                default:
                    throw new QtsHttpParameterInvalidException();
            }
            return getGeneralMediaCount(searchMode, 0, true, true,
                    "", mediaTypeText, "", 7, 1,
                    sortOrder, sortTypeText, 1, 1, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Searches the timeline groups. sortOrder becomes the sort direction, sortType the filter kind
     * and sortTypeText the filter value.
     */
    @Override
    public ArrayList<VSTimeLineEntry> getSystemCollectionSearchTimelineList(int sourceType, int sortOrder, int sortType, String sortTypeText, QtsHttpCancelController cancelController)throws Exception {
        try {
            int searchMode = 0;
            switch (sourceType){
                case 0:
                    searchMode = 0;
                    break;
                case 1:
                    searchMode = 1;
                    break;
                case 2:
                    searchMode = 2;
                    break;
                default:
                    throw new QtsHttpParameterInvalidException();
            }
            return getGeneralTimelineList(searchMode, true, "", sortOrder, sortType, sortTypeText, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
    /*----------------------------VideoStation QTS4 FolderView Response Relative Interface-----------------------------*/
    @Override
    public VSMediaInfo getSystemCollectionMediaListByFolderView(int sourceType, String folder, int sortOrder, int sortBy, int page, int searchType, QtsHttpCancelController cancelController)throws Exception {
        // Lists one folder's contents; the folder view sends &t=folderItems and the folder
        // URL-encoded as dir. By position, sortOrder is used as the sort code, sortBy as the
        // direction, page as p and searchType as c.
        try {
            int searchMode = 0;
            switch (sourceType){
                case 0:
                    searchMode = 0;
                    break;
                case 1:
                    searchMode = 1;
                    break;
                case 2:
                    searchMode = 2;
                    break;
                default:
                    throw new QtsHttpParameterInvalidException();
            }
            return getGeneralMediaList(searchMode, 1, true, false,
                    "", "", folder, sortOrder, sortBy, 0, "", page, searchType, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Counts a folder's contents with sort code 1 (name), ascending.
     */
    @Override
    public VSMediaCount getSystemCollectionMediaCountByFolderView(int sourceType, String folder, QtsHttpCancelController cancelController)throws Exception {
        try {
            int searchMode = 0;
            switch (sourceType){
                case 0:
                    searchMode = 0;
                    break;
                case 1:
                    searchMode = 1;
                    break;
                case 2:
                    searchMode = 2;
                    break;
                default:
                    throw new QtsHttpParameterInvalidException();
            }
            return getGeneralMediaCount(searchMode, 1, true, false,
                    "", "", folder, 1, 0, 0,
                    "", 1, 1, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Searches a folder. searchField is the filter kind and Keyword its value, with page as p and
     * radioId as c.
     */
    @Override
    public VSMediaInfo getSystemCollectionSearchMediaListByFolderView(int sourceType, String folder, int sortOrder, int sortBy, int searchField, String Keyword, int page, int radioId, QtsHttpCancelController cancelController)throws Exception {
        try {
            int searchMode = 0;
            switch (sourceType){
                case 0:
                    searchMode = 0;
                    break;
                case 1:
                    searchMode = 1;
                    break;
                case 2:
                    searchMode = 2;
                    break;
                default:
                    throw new QtsHttpParameterInvalidException();
            }
            return getGeneralMediaList(searchMode, 1, true, true,
                    "", "", folder, sortOrder, sortBy, searchField, Keyword, page, radioId, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Counts folder search results. sortOrder takes the filter-kind slot and Keyword is the value,
     * with sort code 1 ascending.
     */
    @Override
    public VSMediaCount getSystemCollectionSearchMediaCountByFolderView(int sourceType, String folder, int sortOrder, String Keyword, QtsHttpCancelController cancelController)throws Exception {
        try {
            int searchMode = 0;
            switch (sourceType){
                case 0:
                    searchMode = 0;
                    break;
                case 1:
                    searchMode = 1;
                    break;
                case 2:
                    searchMode = 2;
                    break;
                default:
                    throw new QtsHttpParameterInvalidException();
            }
            return getGeneralMediaCount(searchMode, 1, true, true,
                    "", "", folder, 1, 0,
                    sortOrder, Keyword, 1, 1, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
    /*-----------------------------VideoStation QTS4 GridListView Response Relative Interface-----------------------------*/
    @Override
    public VSMediaInfo getSystemCollectionMediaListByGridListView(int sourceType, int sortOrder, int sortBy, int page, int searchType, QtsHttpCancelController cancelController)throws Exception {
        // Lists videos in the grid view, which sends no d or dir. sortOrder is the sort code,
        // sortBy the direction, page is p and searchType is c.
        try {
            int searchMode = 0;
            switch (sourceType){
                case 0:
                    searchMode = 0;
                    break;
                case 1:
                    searchMode = 1;
                    break;
                case 2:
                    searchMode = 2;
                    break;
                default:
                    throw new QtsHttpParameterInvalidException();
            }
            return getGeneralMediaList(searchMode, 2, true, false,
                    "", "", "", sortOrder, sortBy, 0, "", page, searchType, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Counts grid-view videos with sort code 1, ascending.
     */
    @Override
    public VSMediaCount getSystemCollectionMediaCountByGridListView(int sourceType, QtsHttpCancelController cancelController)throws Exception {
        try {
            int searchMode = 0;
            switch (sourceType){
                case 0:
                    searchMode = 0;
                    break;
                case 1:
                    searchMode = 1;
                    break;
                case 2:
                    searchMode = 2;
                    break;
                default:
                    throw new QtsHttpParameterInvalidException();
            }
            return getGeneralMediaCount(searchMode, 2, true, false,
                    "", "", "", 1, 0,
                    0, "", 1, 1, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Searches grid-view videos. searchField picks the filter kind and Keyword its value;
     * sortOrder and sortBy are placed as in the plain grid list.
     */
    @Override
    public VSMediaInfo getSystemCollectionSearchMediaListByGridListView(int sourceType, int sortOrder, int sortBy, int searchField, String Keyword, int page, int searchType, QtsHttpCancelController cancelController)throws Exception {
        try {
            int searchMode = 0;
            switch (sourceType){
                case 0:
                    searchMode = 0;
                    break;
                case 1:
                    searchMode = 1;
                    break;
                case 2:
                    searchMode = 2;
                    break;
                default:
                    throw new QtsHttpParameterInvalidException();
            }
            return getGeneralMediaList(searchMode, 2, true, true,
                    "","", "", sortOrder, sortBy, searchField, Keyword, page, searchType, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Counts grid-view search results, with sortOrder as the filter kind and Keyword as the value.
     */
    @Override
    public VSMediaCount getSystemCollectionSearchMediaCountByGridListView(int sourceType, int sortOrder, String Keyword, QtsHttpCancelController cancelController)throws Exception {
        try {
            int searchMode = 0;
            switch (sourceType){
                case 0:
                    searchMode = 0;
                    break;
                case 1:
                    searchMode = 1;
                    break;
                case 2:
                    searchMode = 2;
                    break;
                default:
                    throw new QtsHttpParameterInvalidException();
            }
            return getGeneralMediaCount(searchMode, 2, true, true,
                    "", "", "", 1, 0,
                    sortOrder, Keyword, 1, 1, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
    /*-----------------------------VideoStation QTS4 Collection Response Relative Interface---------------------------------*/
    @Override
    public ArrayList<VSCollectionEntry> getCollectionList(int sourceType, int sortOrder, int sortBy, int page, int searchType, QtsHttpCancelController cancelController)throws Exception {
        // Lists albums with sorting on and no filter. sourceType picks albums (0) or smart albums
        // (1); sortOrder is the sort code, sortBy the direction, page is p and searchType is c.
        try {
            return getGeneralCollectionList(sourceType, true,false, sortOrder, sortBy, 0,
                    "", page, searchType, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Reads the summary reply and returns the album count (sourceType 0) or the smart album count
     * (1). It does not check isLogin first. A non-zero status returns null instead of throwing,
     * and any other sourceType returns a VSMediaCount with the count unset.
     */
    @Override
    public VSMediaCount getCollectionCount(int sourceType, QtsHttpCancelController cancelController)throws Exception {
        try
        {
            String destUrl = "";
            String apiUrl = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            apiUrl += String.format("%s:%s", mSession.getHostName(), port);
            destUrl += String.format("%s/video/api/list.php?", apiUrl);
            // The summary request carries only t and sid.
            String additionalParams = String.format("t=summary&sid=%s",mSession.getSID());
            destUrl += additionalParams;

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getCollectionCount destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            String xmlstring = "";
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
            int responseCode = response.getResponseCode();
            if(responseCode == 84 || responseCode == 96) throw new QtsHttpException();
            else if(responseCode == 101) throw new QtsHttpServerNotExistException();
            else if(responseCode == 102) throw new QtsHttpSSLCertificateException();
            else
                xmlstring = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getCollectionCount xmlstring:" + xmlstring);
            QCL_CommonFunctions cFun = new QCL_CommonFunctions(xmlstring);

            String status = cFun.getTagValue("status");
            // The status is compared as a string, so an empty status returns null instead of
            // throwing NumberFormatException.
            if(status.equals("0")) {
                VSMediaCount response_data = new VSMediaCount();
                switch (sourceType) {
                    case 0:
                        // An empty or null tag gives a count of 0.
                        response_data.setCollectionCount(cFun.getTagValue("album") != null && !cFun.getTagValue("album").equals("") ? Integer.parseInt(cFun.getTagValue("album")) : 0);
                        break;
                    case 1:
                        response_data.setCollectionCount(cFun.getTagValue("smart") != null && !cFun.getTagValue("smart").equals("") ? Integer.parseInt(cFun.getTagValue("smart")) : 0);
                        break;
                }
                return response_data;
            }
            else
                return null;
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Searches albums with sorting on. sortOrder is the sort code, sortBy the direction,
     * searchField the filter kind and Keyword its value.
     */
    @Override
    public ArrayList<VSCollectionEntry> getSearchCollectionList(int sourceType, int sortOrder, int sortBy, int searchField, String Keyword, int page, int searchType, QtsHttpCancelController cancelController)throws Exception {
        try {
            return getGeneralCollectionList(sourceType, true, true, sortOrder, sortBy, searchField, Keyword, page, searchType, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Counts album search results with sorting off. sortOrder is passed as the filter kind and
     * Keyword as its value, and no paging is sent because the count helper uses collection type 0.
     */
    @Override
    public VSMediaCount getSearchCollectionCount(int sourceType, int sortOrder, String Keyword, QtsHttpCancelController cancelController)throws Exception {
        try {
            return getGeneralCollectionCount(sourceType, false, true, 1, 1, sortOrder, Keyword, 1, 1, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * Creates an album through album.php. Type 0 sends type=default, type 1 sends type=smart, and
     * any other type raises QtsHttpParameterInvalidException before a request is made. Name,
     * config and expiry are URL-encoded, and the three flags are sent as 1 or 0. On status 0 the
     * returned entry holds only the new id from the output tag.
     */
    @Override
    public VSCollectionEntry createCollection(VSCollectionConfig collectionConfig, QtsHttpCancelController cancelController) throws Exception {
        if (!this.isLogin()) throw new QtsHttpNotAuthorizedException();
        try {
            String protocolPrefix = null;
            if (this.mSession.isSecureConnection()) protocolPrefix = "https://";
            else protocolPrefix = "http://";
            int port = 0;
            if (this.mSession.isSecureConnection()) port = this.mSession.getSSLPortNum();
            else port = this.mSession.getPortNum();
            String urlFormat = String.format("%s%s:%s", protocolPrefix, this.mSession.getHostName(), port);

            String xmlstring = null;
            String destUrl = null;
            String param = null;
            if (collectionConfig.getCollectionType() == 0) {
                param = String.format("a=createAlbum&sid=%s&type=%s&name=%s&config=%s&editbyo=%s&shared=%s&opened=%s&expire=%s", this.mSession.getSID(), "default", URLEncoder.encode(collectionConfig.getCollectionName(), "UTF-8"), URLEncoder.encode(collectionConfig.getConfig(), "UTF-8"), collectionConfig.isHasEditRightByOwner() ? 1 : 0, collectionConfig.isShared() ? 1 : 0, collectionConfig.isOpened() ? 1 : 0, URLEncoder.encode(collectionConfig.getExpire(), "UTF-8"));
            } else if (collectionConfig.getCollectionType() == 1) {
                param = String.format("a=createAlbum&sid=%s&type=%s&name=%s&config=%s&editbyo=%s&shared=%s&opened=%s&expire=%s", this.mSession.getSID(), "smart", URLEncoder.encode(collectionConfig.getCollectionName(), "UTF-8"), URLEncoder.encode(collectionConfig.getConfig(), "UTF-8"), collectionConfig.isHasEditRightByOwner() ? 1 : 0, collectionConfig.isShared() ? 1 : 0, collectionConfig.isOpened() ? 1 : 0, URLEncoder.encode(collectionConfig.getExpire(), "UTF-8"));
            } else throw new QtsHttpParameterInvalidException();
            destUrl = String.format("%s/video/api/album.php?", urlFormat) + param;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] createCollection destUrl:" + destUrl.replace("sid=" + this.mSession.getSID(), "sid=***"));
            QtsHttpResponse response = QtsHttpConnection.setRequest(this.mSession, destUrl, cancelController);
            int rc = response.getResponseCode();
            // Same connection-code handling as the other requests, written as a switch.
            switch (rc) {
                //check connection error
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
                    throw new QtsHttpSSLCertificateException();
                default:
                    break;
            }
            xmlstring = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] createCollection xmlstring:" + xmlstring);
            QCL_CommonFunctions functions = new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(functions.getTagValue("status"));
            VSCollectionEntry entry = new VSCollectionEntry();
            // Any non-zero status falls through to the exception below.
            if (0 == status) {
                entry.setCollecionId(functions.getTagValue("output"));
                return entry;
            }
            throw new QtsHttpParameterInvalidException();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Renames an album with a=setAlbumName, sending the new name URL-encoded. Status 0 returns
     * normally; anything else raises QtsHttpParameterInvalidException.
     */
    private void upgradeCollectionName(String collectionId, VSCollectionConfig collectionConfig, QtsHttpCancelController cancelController) throws Exception {
        if (!this.isLogin()) throw new QtsHttpNotAuthorizedException();
        try {
            String protocolPrefix = null;
            if (this.mSession.isSecureConnection()) protocolPrefix = "https://";
            else protocolPrefix = "http://";
            int port = 0;
            if (this.mSession.isSecureConnection()) port = this.mSession.getSSLPortNum();
            else port = this.mSession.getPortNum();
            String urlFormat = String.format("%s%s:%s", protocolPrefix, this.mSession.getHostName(), port);

            String xmlstring = null;
            String destUrl = null;
            destUrl = String.format("%s/video/api/album.php?", urlFormat);
            destUrl += "sid=" + this.mSession.getSID();
            destUrl += "&a=setAlbumName";
            // The collection id is not URL-encoded.
            destUrl += "&f=" + collectionId;
            destUrl += "&name=" + URLEncoder.encode(collectionConfig.getCollectionName(), "UTF-8");
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] upgradeCollectionName destUrl:" + destUrl.replace("sid=" + this.mSession.getSID(), "sid=***"));
            QtsHttpResponse response = QtsHttpConnection.setRequest(this.mSession, destUrl, cancelController);
            int rc = response.getResponseCode();
            switch (rc) {
                //check connection error
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
                    throw new QtsHttpSSLCertificateException();
                default:
                    break;
            }
            xmlstring = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] upgradeCollectionName xmlstring:" + xmlstring);
            QCL_CommonFunctions functions = new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(functions.getTagValue("status"));
            if (0 == status) {
                return;
            }
            throw new QtsHttpParameterInvalidException();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sets an album's expiry with a=setExpiration, URL-encoding the expiry string. Status handling
     * matches upgradeCollectionName.
     */
    private void upgradeCollectionExpiration(String collectionId, VSCollectionConfig collectionConfig, QtsHttpCancelController cancelController) throws Exception {
        if (!this.isLogin()) throw new QtsHttpNotAuthorizedException();
        try {
            String protocolPrefix = null;
            if (this.mSession.isSecureConnection()) protocolPrefix = "https://";
            else protocolPrefix = "http://";
            int port = 0;
            if (this.mSession.isSecureConnection()) port = this.mSession.getSSLPortNum();
            else port = this.mSession.getPortNum();
            String urlFormat = String.format("%s%s:%s", protocolPrefix, this.mSession.getHostName(), port);

            String xmlstring = null;
            String destUrl = null;
            destUrl = String.format("%s/video/api/album.php?", urlFormat);
            destUrl += "sid=" + this.mSession.getSID();
            destUrl += "&a=setExpiration";
            destUrl += "&f=" + collectionId;
            destUrl += "&expire=" + URLEncoder.encode(collectionConfig.getExpire(), "UTF-8");
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] upgradeCollectionExpiration destUrl:" + destUrl.replace("sid=" + this.mSession.getSID(), "sid=***"));
            QtsHttpResponse response = QtsHttpConnection.setRequest(this.mSession, destUrl, cancelController);
            int rc = response.getResponseCode();
            switch (rc) {
                //check connection error
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
                    throw new QtsHttpSSLCertificateException();
                default:
                    break;
            }
            xmlstring = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] upgradeCollectionExpiration xmlstring:" + xmlstring);
            QCL_CommonFunctions functions = new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(functions.getTagValue("status"));
            if (0 == status) {
                return;
            }
            throw new QtsHttpParameterInvalidException();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends a=setAlbumType with the type, shared, opened and editbyo settings in one request. A
     * type other than 0 or 1 sends no type parameter, while the three flags are always sent as 1
     * or 0.
     */
    private void upgradeCollectionType(String collectionId, VSCollectionConfig collectionConfig, QtsHttpCancelController cancelController) throws Exception {
        if (!this.isLogin()) throw new QtsHttpNotAuthorizedException();
        try {
            String protocolPrefix = null;
            if (this.mSession.isSecureConnection()) protocolPrefix = "https://";
            else protocolPrefix = "http://";
            int port = 0;
            if (this.mSession.isSecureConnection()) port = this.mSession.getSSLPortNum();
            else port = this.mSession.getPortNum();
            String urlFormat = String.format("%s%s:%s", protocolPrefix, this.mSession.getHostName(), port);

            String xmlstring = null;
            String destUrl = null;
            destUrl = String.format("%s/video/api/album.php?", urlFormat);
            destUrl += "sid=" + this.mSession.getSID();
            destUrl += "&a=setAlbumType";
            destUrl += "&f=" + collectionId;
            if (collectionConfig.getCollectionType() == 0)
                destUrl += "&type=default";
            else if (collectionConfig.getCollectionType() == 1)
                destUrl += "&type=smart";
            if (collectionConfig.isShared()) destUrl += "&shared=1";
            else destUrl += "&shared=0";
            if (collectionConfig.isOpened()) destUrl += "&opened=1";
            else destUrl += "&opened=0";
            if (collectionConfig.isHasEditRightByOwner())
                destUrl += "&editbyo=1";
            else destUrl += "&editbyo=0";
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] upgradeCollectionType destUrl:" + destUrl.replace("sid=" + this.mSession.getSID(), "sid=***"));
            QtsHttpResponse response = QtsHttpConnection.setRequest(this.mSession, destUrl, cancelController);
            int rc = response.getResponseCode();
            switch (rc) {
                //check connection error
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
                    throw new QtsHttpSSLCertificateException();
                default:
                    break;
            }
            xmlstring = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] upgradeCollectionType xmlstring:" + xmlstring);
            QCL_CommonFunctions functions = new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(functions.getTagValue("status"));
            if (0 == status) {
                return;
            }
            throw new QtsHttpParameterInvalidException();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Applies name, expiry and type as three requests, in that order. The first failure stops the
     * rest, and changes already made by earlier requests stay in place.
     */
    @Override
    public void upgradeCollectionSetting(String collectionId, VSCollectionConfig collectionConfig, QtsHttpCancelController cancelController) throws Exception {
        try {
            this.upgradeCollectionName(collectionId, collectionConfig, cancelController);
            this.upgradeCollectionExpiration(collectionId, collectionConfig, cancelController);
            this.upgradeCollectionType(collectionId, collectionConfig, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Adds the listed media to the album through the shared add/remove request, with action
     * addToAlbum.
     */
    @Override
    public void addMediasToCollection(VSCollectionEntry collectionEntry, ArrayList<VSMediaEntry> mediaList, QtsHttpCancelController cancelController) throws Exception {
        try {
            this.generalAddRemoveMediaToCollection(0, collectionEntry, mediaList, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Removes the listed media from the album through the same request, with action
     * removeFromAlbum.
     */
    @Override
    public void removeMediasFromCollection(VSCollectionEntry collectionEntry, ArrayList<VSMediaEntry> mediaList, QtsHttpCancelController cancelController) throws Exception {
        try {
            this.generalAddRemoveMediaToCollection(1, collectionEntry, mediaList, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Deletes one album with a=removeAlbum; the id is sent as is. Status 0 returns normally.
     */
    @Override
    public void removeCollection(String itemId, QtsHttpCancelController cancelController) throws Exception {
        if (!this.isLogin()) throw new QtsHttpNotAuthorizedException();
        try {
            String protocolPrefix = null;
            if (this.mSession.isSecureConnection()) protocolPrefix = "https://";
            else protocolPrefix = "http://";
            int port = 0;
            if (this.mSession.isSecureConnection()) port = this.mSession.getSSLPortNum();
            else port = this.mSession.getPortNum();
            String urlFormat = String.format("%s%s:%s", protocolPrefix, this.mSession.getHostName(), port);


            String xmlstring = null;
            String destUrl = null;

            destUrl = String.format("%s/video/api/album.php?", urlFormat);
            destUrl += "sid=" + this.mSession.getSID();
            destUrl += "&a=removeAlbum";
            destUrl += "&f=" + itemId;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] removeCollection destUrl:" + destUrl.replace("sid=" + this.mSession.getSID(), "sid=***"));
            QtsHttpResponse response = QtsHttpConnection.setRequest(this.mSession, destUrl, cancelController);
            int rc = response.getResponseCode();
            switch (rc) {
                //check connection error
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
                    throw new QtsHttpSSLCertificateException();
                default:
                    break;
            }
            xmlstring = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] removeCollection xmlstring:" + xmlstring);
            QCL_CommonFunctions functions = new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(functions.getTagValue("status"));
            if (0 == status) {
                return;
            }
            throw new QtsHttpParameterInvalidException();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Lists one album's media on the timeline. It uses source 3 with collectionId as the album and
     * sends timelineQueryString as d. The sort code is 2 (dbtime) for album "-2" and 7 (timeline)
     * otherwise; pageIndex becomes p and pageSize becomes c.
     */
    @Override
    public VSMediaInfo getCollectionMediaListByTimeline(String collectionId, String timelineQueryString, int sortOrder, int pageIndex, int pageSize, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralMediaList(3, 0, true, false, collectionId, timelineQueryString, "", (Integer.toString(-2).equals(collectionId) ? 2 : 7), sortOrder, 0, "", pageIndex, pageSize, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Counts an album's timeline media with the same sort-code choice and sort direction 1.
     */
    @Override
    public VSMediaCount getCollectionMediaCountByTimeline(String collectionId, String timelineQueryString, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralMediaCount(3, 0, true, false, collectionId, timelineQueryString, "", Integer.toString(-2).equals(collectionId) ? 2 : 7, 1, 0, "", 1, 1, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Reads an album's timeline groups. collectionId is sent as a, "-2" switches to
     * timeline-import-v, and columeCount lands in the sort-direction slot.
     */
    @Override
    public ArrayList<VSTimeLineEntry> getCollectionTimelineList(String collectionId, int columeCount, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralTimelineList(3, false, collectionId, columeCount, 0, "", cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Searches an album's timeline media, with searchType as the filter kind and keyword as its
     * value.
     */
    @Override
    public VSMediaInfo getCollectionSearchMediaListByTimeline(String collectionId, String timelineQueryString, int sortOrder, int searchType, String keyword, int pageIndex, int pageSize, QtsHttpCancelController cancelController) throws
            Exception {
        try {
            return this.getGeneralMediaList(3, 0, true, true, collectionId, timelineQueryString, "", (Integer.toString(-2).equals(collectionId) ? 2 : 7), sortOrder, searchType, keyword, pageIndex, pageSize, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Counts an album's timeline search results, with sort direction 1 and no paging beyond p=1,
     * c=1.
     */
    @Override
    public VSMediaCount getCollectionSearchMediaCountByTimeline(String collectionId, String timelineQueryString, int searchType, String keyword, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralMediaCount(3, 0, true, true, collectionId, timelineQueryString, "", (Integer.toString(-2).equals(collectionId) ? 2 : 7), 1, searchType, keyword, 1, 1, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Searches an album's timeline groups. columeCount sets the direction, searchType the filter
     * kind and keyword the value.
     */
    @Override
    public ArrayList<VSTimeLineEntry> getCollectionSearchTimelineList(String collectionId, int columeCount, int searchType, String keyword, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralTimelineList(3, true, collectionId, columeCount, searchType, keyword, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Lists an album's media in grid view. sortType is the sort code and sortOrder the direction.
     */
    @Override
    public VSMediaInfo getCollectionMediaListByGridListView(String collectionId, int sortType, int sortOrder, int pageIndex, int pageSize, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralMediaList(3, 2, true, false, collectionId, "", "", sortType, sortOrder, 0, "", pageIndex, pageSize, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Counts an album's grid-view media with sort code 1, ascending.
     */
    @Override
    public VSMediaCount getCollectionMediaCountByGridListView(String collectionId, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralMediaCount(3, 2, true, false, collectionId, "", "", 1, 0, 0, "", 1, 1, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Searches an album's grid-view media. searchType is the filter kind and keyword its value.
     */
    @Override
    public VSMediaInfo getCollectionSearchMediaListByGridListView(String collectionId, int sortType, int sortOrder, int searchType, String keyword, int pageIndex, int pageSize, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralMediaList(3, 2, true, true, collectionId, "", "", sortType, sortOrder, searchType, keyword, pageIndex, pageSize, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Counts grid-view search results in an album, with searchWord as the filter value.
     */
    @Override
    public VSMediaCount getCollectionSearchMediaCountByGridListView(String collectionId, int searchType, String searchWord, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralMediaCount(3, 2, true, true, collectionId, "", "", 1, 0, searchType, searchWord, 1, 1, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Moves media to the trash can with a=trash and one f[] per id, joined as in
     * generalAddRemoveMediaToCollection. Status 0 returns normally; anything else raises
     * QtsHttpParameterInvalidException.
     */
    @Override
    public void deleteMediaToTrashCan(ArrayList<VSMediaEntry> deleteList, QtsHttpCancelController cancelController) throws Exception {
        if (!this.isLogin()) throw new QtsHttpNotAuthorizedException();
        try {
            String protocolPrefix = null;
            if (this.mSession.isSecureConnection()) protocolPrefix = "https://";
            else protocolPrefix = "http://";
            int port = 0;
            if (this.mSession.isSecureConnection()) port = this.mSession.getSSLPortNum();
            else port = this.mSession.getPortNum();
            String urlFormat = String.format("%s%s:%s", protocolPrefix, this.mSession.getHostName(), port);


            String xmlstring = null;
            String destUrl = null;

            destUrl = String.format("%s/video/api/video.php?", urlFormat);
            destUrl += "sid=" + this.mSession.getSID();
            destUrl += "&a=trash";
            String idsParam = "";
            int count = 0;
            // Only the last id is written without a trailing '&'. An empty list leaves a lone "&"
            // at the end of the URL.
            for (int i = 0; i < deleteList.size(); i++) {
                count++;
                if (count != deleteList.size()) idsParam += "f[]=" + deleteList.get(i).getMediaId() + "&";
                else idsParam += "f[]=" + deleteList.get(i).getMediaId();
            }
            destUrl += "&" + idsParam;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] deleteMediaToTrashCan destUrl:" + destUrl.replace("sid=" + this.mSession.getSID(), "sid=***"));
            QtsHttpResponse response = QtsHttpConnection.setRequest(this.mSession, destUrl, cancelController);
            int rc = response.getResponseCode();
            switch (rc) {
                //check connection error
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
                    throw new QtsHttpSSLCertificateException();
                default:
                    break;
            }
            xmlstring = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] deleteMediaToTrashCan xmlstring:" + xmlstring);
            QCL_CommonFunctions functions = new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(functions.getTagValue("status"));
            if (0 == status) {
                return;
            }
            throw new QtsHttpParameterInvalidException();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends a=cleanAll with no media ids; status handling matches deleteMediaToTrashCan.
     */
    @Override
    public void cleanTrashCan(QtsHttpCancelController cancelController) throws Exception {
        if (!this.isLogin()) throw new QtsHttpNotAuthorizedException();
        try {
            String protocolPrefix = null;
            if (this.mSession.isSecureConnection()) protocolPrefix = "https://";
            else protocolPrefix = "http://";
            int port = 0;
            if (this.mSession.isSecureConnection()) port = this.mSession.getSSLPortNum();
            else port = this.mSession.getPortNum();
            String urlFormat = String.format("%s%s:%s", protocolPrefix, this.mSession.getHostName(), port);


            String xmlstring = null;
            String destUrl = null;

            destUrl = String.format("%s/video/api/video.php?", urlFormat);
            destUrl += "sid=" + this.mSession.getSID();
            destUrl += "&a=cleanAll";

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] cleanTrashCan destUrl:" + destUrl.replace("sid=" + this.mSession.getSID(), "sid=***"));
            QtsHttpResponse response = QtsHttpConnection.setRequest(this.mSession, destUrl, cancelController);
            int rc = response.getResponseCode();
            switch (rc) {
                //check connection error
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
                    throw new QtsHttpSSLCertificateException();
                default:
                    break;
            }
            xmlstring = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] cleanTrashCan xmlstring:" + xmlstring);
            QCL_CommonFunctions functions = new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(functions.getTagValue("status"));
            if (0 == status) {
                return;
            }
            throw new QtsHttpParameterInvalidException();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends a=cleanFile for the listed ids, built the same way as the trash request.
     */
    @Override
    public void cleanMediaFromTrashCan(ArrayList<VSMediaEntry> trashList, QtsHttpCancelController cancelController) throws Exception {
        if (!this.isLogin()) throw new QtsHttpNotAuthorizedException();
        try {
            String protocolPrefix = null;
            if (this.mSession.isSecureConnection()) protocolPrefix = "https://";
            else protocolPrefix = "http://";
            int port = 0;
            if (this.mSession.isSecureConnection()) port = this.mSession.getSSLPortNum();
            else port = this.mSession.getPortNum();
            String urlFormat = String.format("%s%s:%s", protocolPrefix, this.mSession.getHostName(), port);


            String xmlstring = null;
            String destUrl = null;

            destUrl = String.format("%s/video/api/video.php?", urlFormat);
            destUrl += "sid=" + this.mSession.getSID();
            destUrl += "&a=cleanFile";
            String idsParam = "";
            int count = 0;
            for (int i = 0; i < trashList.size(); i++) {
                count++;
                if (count != trashList.size()) idsParam += "f[]=" + trashList.get(i).getMediaId() + "&";
                else idsParam += "f[]=" + trashList.get(i).getMediaId();
            }
            destUrl += "&" + idsParam;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] cleanMediaFromTrashCan destUrl:" + destUrl.replace("sid=" + this.mSession.getSID(), "sid=***"));
            QtsHttpResponse response = QtsHttpConnection.setRequest(this.mSession, destUrl, cancelController);
            int rc = response.getResponseCode();
            switch (rc) {
                //check connection error
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
                    throw new QtsHttpSSLCertificateException();
                default:
                    break;
            }
            xmlstring = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] cleanMediaFromTrashCan xmlstring:" + xmlstring);
            QCL_CommonFunctions functions = new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(functions.getTagValue("status"));
            if (0 == status) {
                return;
            }
            throw new QtsHttpParameterInvalidException();
        } catch (Exception e) {
            throw e;
        }
    }
    
    //====================================================================================================
    // Public Methods
    //====================================================================================================
    
    /**
     * Recover media files from the trash can.
     * 
     * @param  mediaEntryList The media set to be recovered.
     * @return None.
     */
    public void recoverMediaFromTrashCan(ArrayList<VSMediaEntry> mediaEntryList,QtsHttpCancelController cancelController) throws Exception
    {
        // Uses the same pattern as the trash methods: one a=recover request with repeated f[] ids,
        // where status 0 is success.
        if(!isLogin())
            throw new QtsHttpNotAuthorizedException();
        
        try
        {
            String prefix = "http://";
            int portNum = 0;
            
            if (mSession.isSecureConnection())
            {
                prefix = "https://";
                portNum = mSession.getSSLPortNum();
            }
            else
            {
                portNum = mSession.getPortNum();
            }
            
            String url = String.format("%s%s:%s", prefix, mSession.getHostName(), portNum);
            
            url += "/video/api/video.php?";
            url += "sid=" + mSession.getSID();
            url += "&a=recover";
            
            String paramChain = "";
            int mediaCounter = 0;
            
            // mediaCounter equals i + 1, so only the last id is written without '&'.
            for(int i=0; i<mediaEntryList.size(); i++)
            {
                ++mediaCounter;
                if(mediaCounter != mediaEntryList.size())
                {
                    paramChain += "f[]=" + mediaEntryList.get(i).getMediaId() + "&";
                }
                else
                {
                    paramChain += "f[]=" + mediaEntryList.get(i).getMediaId();
                }
            }
            
            url += "&" + paramChain;
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] recoverMediaFromTrashCan destUrl:" + url);
            
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, url, cancelController);
            
            int responseCode = response.getResponseCode();
            
            if(responseCode == 84 || responseCode == 96)
            {
                throw new QtsHttpException();
            }
            else if(responseCode == 101)
            {
                throw new QtsHttpServerNotExistException();
            }
            else if(responseCode == 102)
            {
                throw new QtsHttpSSLCertificateException();
            }
            
            String xmlString = response.getContent();
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] recoverMediaFromTrashCan xmlstring:" + xmlString);
            
            QCL_CommonFunctions commonFunctions = new QCL_CommonFunctions(xmlString);
            int status = Integer.parseInt(commonFunctions.getTagValue("status"));
            if(status != 0)
            {
                throw new QtsHttpParameterInvalidException();
            }
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Get the media entry list from the trash can bin of the specified NAS.
     * 
     * @param  startIndex     The index of starting item.
     * @param  getCount       The total quantity of media count.
     * @return The object which records all media info.
     */
    public VSMediaInfo getTrashCanMediaList(int startIndex, int getCount, int includeEntriesOnePage, int includeEntriesPageNo, QtsHttpCancelController cancelController) throws Exception
    {
        try
        {
            // Lists the trash can using source 4 and the grid view. By position, startIndex is
            // used as the sort code and getCount as the sort direction, while
            // includeEntriesOnePage becomes p and includeEntriesPageNo becomes c.
            return getGeneralMediaList(4, 2, true, false, "", "", "", startIndex, getCount, 0, "",includeEntriesOnePage,includeEntriesPageNo,cancelController);
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Get the media entry count from the trash can bin of the specified NAS.
     * 
     * @return The object which records all media quantity.
     */
    public VSMediaCount getTrashCanMediaCount(QtsHttpCancelController cancelController) throws Exception
    {
        try
        {
            // Counts trash-can entries with sort code 1, ascending, and p=1, c=1.
            return getGeneralMediaCount(4, 2, true, false, "", "", "", 1, 0, 0, "",1,1,cancelController);
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Search the media files from the trash can bin according to some filtering options with range.
     * 
     * @param  startIndex        The index of the starting item.
     * @param  getCount          The total quantity of media entry to get.
     * @param  searchType        The type of search, @see VS_MEDIA_SEARCH_TYPE_ALL and so on.
     * @param  searchContent     The content to be searched.
     * @return The object which records all media info.
     */
    public VSMediaInfo getTrashCanSearchMediaList(int startIndex, int getCount, int searchType, String searchContent, int includeEntriesOnePage, int includeEntriesPageNo, QtsHttpCancelController cancelController) throws Exception
    {
        try
        {
            // Searches the trash can, with searchType as the filter kind and searchContent as its
            // value. The other arguments are placed as in getTrashCanMediaList.
            return getGeneralMediaList(4, 2, true, true, "", "", "", startIndex, getCount, searchType, searchContent,includeEntriesOnePage,includeEntriesPageNo,cancelController);
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Get all media quantity from the trash can bin of the specified NAS by the search option.
     * 
     * @param  searchType     The type of search, @see VS_MEDIA_SEARCH_TYPE_ALL and so on.
     * @param  searchContent  The content to be searched.
     * @return The object which records all media quantity.
     */
    public VSMediaCount getTrashCanSearchMediaCount(int searchType, String searchContent, QtsHttpCancelController cancelController) throws Exception
    {
        try
        {
            // Counts trash-can search results, using searchType and searchContent as the filter.
            return getGeneralMediaCount(4, 2, true, true, "", "", "", 1, 0, searchType, searchContent,1,1,cancelController);
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Get LocalIP and DDNS and ExternalIP list
     * @param None.
     * @return @see VSNasInfo Object
     */
    public VSNasInfo getDomainIPList(QtsHttpCancelController cancelController) throws Exception 
    {
        // Fetches the access list from utility.php and returns its addresses and ports in a
        // VSNasInfo, the input that getCollectionShareUrl expects. A status other than 0 raises
        // QtsHttpParameterInvalidException, and empty port tags become 0.
        if(!isLogin())
            throw new QtsHttpNotAuthorizedException();
        
        try
        {
            String prefix = "http://";
            int portNum = 0;
            
            if (mSession.isSecureConnection())
            {
                prefix = "https://";
                portNum = mSession.getSSLPortNum();
            }
            else
            {
                portNum = mSession.getPortNum();
            }
            
            String url = String.format("%s%s:%s", prefix, mSession.getHostName(), portNum);
            
            url += "/video/api/utility.php?";

            // The sid is put in through String.format without encoding.
            url += String.format("a=getAccessList&sid=%s&from=gphone", mSession.getSID());
            
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getDomainIPList destUrl:" + url);
            
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, url, cancelController);
            
            int responseCode = response.getResponseCode();
            
            if (responseCode == 84 || responseCode == 96)
            {
                throw new QtsHttpException();
            }
            else if (responseCode == 101)
            {
                throw new QtsHttpServerNotExistException();
            }
            else if (responseCode == 102)
            {
                throw new QtsHttpSSLCertificateException();
            }//end if-else
            
            String xmlString = response.getContent();
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getDomainIPList xmlstring:" + xmlString);
            QCL_CommonFunctions commonFunctions = new QCL_CommonFunctions(xmlString);
            // The status is parsed before the check, so an empty status throws
            // NumberFormatException.
            int status = Integer.parseInt(commonFunctions.getTagValue("status"));
            VSNasInfo nasInfo = new VSNasInfo();
            
            if (status != 0)
            {
                throw new QtsHttpParameterInvalidException();
            }
            else
            {
                nasInfo.setNasDDNS(commonFunctions.getTagValue("DDNS"));
                nasInfo.setNasExternalIP(commonFunctions.getTagValue("EXTIP"));
                nasInfo.setNasLocalIP(commonFunctions.getTagValue("LANIP"));
				nasInfo.setMyCloudNasName(commonFunctions.getTagValue("MyCloudNAS"));
                
                String lanIPList = commonFunctions.getTagValue("LANIP_LIST");
                
                // LANIP_LIST is split on commas; for example, "a,b" gives ["a", "b"]. When it is
                // empty the list stays unset, which getCollectionShareUrl checks for.
                if (!lanIPList.isEmpty())
                {
                    ArrayList<String> lanIPListArray = new ArrayList<String>();
                    
                    String[] lanIPArrays = lanIPList.split(",");
                    for (String ip : lanIPArrays)
                    {
                        lanIPListArray.add(ip);
                    }
                    nasInfo.setNasLocalIPList(lanIPListArray);
                }
                
                // External ports serve the external IP, DDNS and cloud-name links; internal ports
                // serve the local ones.
                nasInfo.setExternalHttpPort(commonFunctions.getTagValue("EXTPORT").equals("") ? 0 : Integer.parseInt(commonFunctions.getTagValue("EXTPORT")));
                nasInfo.setExternalHttpsPort(commonFunctions.getTagValue("EXTPORT_SSL").equals("") ? 0 : Integer.parseInt(commonFunctions.getTagValue("EXTPORT_SSL")));
                nasInfo.setInternalHttpPort(commonFunctions.getTagValue("INNERPORT").equals("") ? 0 : Integer.parseInt(commonFunctions.getTagValue("INNERPORT")));
                nasInfo.setInternalHttpsPort(commonFunctions.getTagValue("INNERPORT_SSL").equals("") ? 0 : Integer.parseInt(commonFunctions.getTagValue("INNERPORT_SSL")));
                
                return nasInfo;
            }//end if-else
            
        }
        catch (Exception e)
        {
            throw e;
        }
    }//end getDomainIPList method
    
    /**
     * Get the DMC Renderer Device list.
     * 
     * @param None.
     * @return The detailed information of DMC Renderer Devices.
     */
    public ArrayList<VSDMCEntry> getDMCRemoteDeviceList(QtsHttpCancelController cancelController) throws Exception 
    {
        // Lists renderers with a=listRenderers, parses them with VSXmlDmcRenderListParser, and
        // builds one VSDMCEntry per device. Only active devices get a player status. A non-zero
        // status raises QtsHttpParameterInvalidException, and with no XML reader an empty list is
        // returned.
        if(!isLogin())
            throw new QtsHttpNotAuthorizedException();
        
        try
        {
            String prefix = "http://";
            int portNum = 0;
            
            if (mSession.isSecureConnection())
            {
                prefix = "https://";
                portNum = mSession.getSSLPortNum();
            }
            else
            {
                portNum = mSession.getPortNum();
            }
            
            String url = String.format("%s%s:%s", prefix, mSession.getHostName(), portNum);
            
            url += "/video/api/dmc.php?";
            url += "sid=" + mSession.getSID();
            url += "&a=listRenderers";
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getDMCRemoteDeviceList destUrl:" + url);
            
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, url, cancelController);
            
            int responseCode = response.getResponseCode();
            
            if(responseCode == 84 || responseCode == 96)
            {
                throw new QtsHttpException();
            }
            else if(responseCode == 101)
            {
                throw new QtsHttpServerNotExistException();
            }
            else if(responseCode == 102)
            {
                throw new QtsHttpSSLCertificateException();
            }
            
            String xmlString = response.getContent();
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getDMCRemoteDeviceList xmlstring:" + xmlString);
            
            ArrayList<VSDMCEntry> dmcEntryArray = new ArrayList<VSDMCEntry>();
            
            ByteArrayInputStream byteAryInputStream = new ByteArrayInputStream(xmlString.getBytes());
            
            SAXParserFactory saxPF = SAXParserFactory.newInstance();
            // External general entities, external parameter entities and external DTD loading are
            // switched off before the parser is built, where the parser supports these features.
            try {
                // The three features are set inside one try, so if one is refused, the ones after
                // it are not set.
                saxPF.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxPF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                saxPF.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception ignored) {
                // the parser does not support these features
            }
            SAXParser saxP = saxPF.newSAXParser();
            XMLReader xmlR = saxP.getXMLReader();
            
            if(xmlR != null)
            {
                VSXmlDmcRenderListParser dmcRenderListParser = new VSXmlDmcRenderListParser();
                xmlR.setContentHandler(dmcRenderListParser);
                InputSource inputSource = new InputSource();
                inputSource.setByteStream(byteAryInputStream);
                xmlR.parse(inputSource);
                
                // The result comes from a static getter on the parser class.
                VSXmlDmcRenderListResult result = VSXmlDmcRenderListParser.getDeviceList();
                
                if(!result.getStatus().equals("0"))
                {
                    throw new QtsHttpParameterInvalidException();
                }
                else
                {
                    int deviceNum = 0;
                    // The loop is bounded by DeviceCount, not by the size of the device list. An
                    // empty count gives no entries.
                    if(!result.getDeviceCount().equals(""))
                    {
                        deviceNum = Integer.parseInt(result.getDeviceCount());
                    }
                    
                    for(int i=0; i<deviceNum; i++)
                    {
                        VSDMCEntry dmcEntry = new VSDMCEntry();
                        
                        // Each device field is copied from the parsed device at the same index.
                        dmcEntry.setDeviceID(result.getDeviceList().get(i).getDeviceID());
                        dmcEntry.setDeviceName(result.getDeviceList().get(i).getDeviceName());
                        dmcEntry.setDeviceType(result.getDeviceList().get(i).getDeviceType());
                        dmcEntry.setIp(result.getDeviceList().get(i).getIp());
                        dmcEntry.setMac(result.getDeviceList().get(i).getMac());
                        dmcEntry.setMaxVolume(result.getDeviceList().get(i).getMaxVolume());
                        
                        String deviceSupport = result.getDeviceList().get(i).getType();
                        if(!deviceSupport.isEmpty())
                        {
                            // A comma-separated value such as "video,audio" sets the video and
                            // music flags. Unknown tokens are ignored, and flags that are not set
                            // keep their defaults.
                            String[] typeArray = deviceSupport.split(",");
                            for (String type : typeArray)
                            {
                                if(type.equals("video"))
                                { 
                                    dmcEntry.setIsVideoSupported(true);
                                }
                                else if(type.equals("photo"))
                                {
                                    dmcEntry.setIsPhotoSupported(true);
                                }
                                else if(type.equals("audio"))
                                {
                                    dmcEntry.setIsMusicSupported(true);
                                }
                            }
                        
                        }
                        
                        // Only the exact string "true" marks a device as active.
                        if(result.getDeviceList().get(i).getActive().equals("true"))
                        {
                            dmcEntry.setIsActive(true);
                        }
                        else
                        {
                            dmcEntry.setIsActive(false);
                        }
                        
                        // Inactive devices get no player status entry.
                        if(result.getDeviceList().get(i).getActive().equals("true"))
                        {
                            VSDMCPlayerStatusEntry playerStatusEntry = new VSDMCPlayerStatusEntry();
                            
                            playerStatusEntry.setDeviceName(result.getDeviceList().get(i).getDmcPlayerStatus().getDeviceName());
                            playerStatusEntry.setPlayerType(result.getDeviceList().get(i).getDmcPlayerStatus().getPlayerType());
                            // An unrecognised state leaves the player state unset.
                            String playerState = result.getDeviceList().get(i).getDmcPlayerStatus().getPlayerState();
                            // player state: 0 = play, 1 = stop, 2 = pause
                            if(playerState.toLowerCase().equals("play"))
                            {
                                playerStatusEntry.setPlayerState(0);
                            }
                            else if(playerState.toLowerCase().equals("stop"))
                            {
                                playerStatusEntry.setPlayerState(1);
                            }
                            else if(playerState.toLowerCase().equals("pause"))
                            {
                                playerStatusEntry.setPlayerState(2);
                            }
                            
                            // An unrecognised play mode leaves the mode unset.
                            String playerMode = result.getDeviceList().get(i).getDmcPlayerStatus().getPlayMode();
                            // play mode: 0 = normal, 1 = repeat
                            if(playerMode.toLowerCase().equals("normal"))
                            {
                                playerStatusEntry.setPlayMode(0);
                            }
                            else if(playerMode.toLowerCase().equals("repeat"))
                            {
                                playerStatusEntry.setPlayMode(1);
                            }
                            
                            playerStatusEntry.setPlaylistTitle(result.getDeviceList().get(i).getDmcPlayerStatus().getPlaylistTitle());
                            playerStatusEntry.setAppType(result.getDeviceList().get(i).getDmcPlayerStatus().getAppType());
                            playerStatusEntry.setTrackType(result.getDeviceList().get(i).getDmcPlayerStatus().getTrackType());
                            playerStatusEntry.setTrackContent(result.getDeviceList().get(i).getDmcPlayerStatus().getTrackContent());
                            playerStatusEntry.setTrackContentType(result.getDeviceList().get(i).getDmcPlayerStatus().getTrackContentType());
                            playerStatusEntry.setCurrTrack(result.getDeviceList().get(i).getDmcPlayerStatus().getCurrTrack());
                            playerStatusEntry.setTotalTracks(result.getDeviceList().get(i).getDmcPlayerStatus().getTotalTracks());
                            playerStatusEntry.setCurrentTime(result.getDeviceList().get(i).getDmcPlayerStatus().getCurrTime());
                            playerStatusEntry.setTotalTime(result.getDeviceList().get(i).getDmcPlayerStatus().getTotalTime());
                            playerStatusEntry.setPlaylistOwner(result.getDeviceList().get(i).getDmcPlayerStatus().getPlayListOwner());
                            playerStatusEntry.setPlaylistTag(result.getDeviceList().get(i).getDmcPlayerStatus().getPlayListTag());
                            playerStatusEntry.setVolume(result.getDeviceList().get(i).getDmcPlayerStatus().getVolume());
                            String soundMute = result.getDeviceList().get(i).getDmcPlayerStatus().getMute();
                            // Case is ignored; any value other than "on" or "off" leaves the mute
                            // flag unset.
                            if(soundMute.toLowerCase().equals("on"))
                            {
                                playerStatusEntry.setIsMute(true);
                            }
                            else if(soundMute.toLowerCase().equals("off"))
                            {
                                playerStatusEntry.setIsMute(false);
                            }
                            dmcEntry.setPlayerStatusEntry(playerStatusEntry);
                        }
                        
                        dmcEntryArray.add(dmcEntry);
                    }//end for loop
                }//end if-else
                
            }//end if
            return dmcEntryArray;
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Create a new play list on the DMC player.
     * 
     * @param  dmcEntry      The DMC renderer device to play on.
     *         mediaEntryList The media entry list to be played on DMC player.
     *         startTime The play position of the media.
     * @return The play list title.
     */
    public String createPlaylistOnDMCPlayer(VSDMCEntry dmcEntry, ArrayList<VSMediaEntry> mediaEntryList, int startTime, QtsHttpCancelController cancelController) throws Exception 
    {
        // Sends a=playItems to play videos on a renderer, optionally from startTime. On status 0
        // it makes a second request for the renderer's player status and returns its
        // playlistTitle. A non-zero status from either request raises
        // QtsHttpParameterInvalidException.
        if(!isLogin())
            throw new QtsHttpNotAuthorizedException();
        
        try
        {
            String prefix = "http://";
            int portNum = 0;
            
            if (mSession.isSecureConnection())
            {
                prefix = "https://";
                portNum = mSession.getSSLPortNum();
            }
            else
            {
                portNum = mSession.getPortNum();
            }
            
            String url = String.format("%s%s:%s", prefix, mSession.getHostName(), portNum);
            
            url += "/video/api/dmc.php?";
            url += "sid=" + mSession.getSID();
            url += "&a=playItems";
            // The device id is sent as is.
            url += "&d=" + dmcEntry.getDeviceID();
            
            String paramChain = "";
            int mediaCounter = 0;
            
            for(int i=0; i<mediaEntryList.size(); i++)
            {
                // mediaCounter counts every entry, including skipped ones, so the '&' decision
                // follows list position. For example, [video "1", folder "2"] gives
                // "f[]=video|1&".
                ++mediaCounter;
                
                // only video entries (media type 2) are added to the play list
                if(mediaEntryList.get(i).getMediaType() == 2)
                {
                    if(mediaCounter != mediaEntryList.size())
                    {
                        paramChain += "f[]=video|" + mediaEntryList.get(i).getMediaId() + "&";
                    }
                    else
                    {
                        paramChain += "f[]=video|" + mediaEntryList.get(i).getMediaId();
                    }
                }
            }
            
            // With no videos in the list, the URL gains a lone "&".
            url += "&" + paramChain;
            
            // A negative startTime leaves out t.
            if(startTime >= 0)
            {
                url += "&t=" + startTime;
            }
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] createPlaylistOnDMCPlayer destUrl:" + url);
            
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, url, cancelController);
            
            int responseCode = response.getResponseCode();
            
            if(responseCode == 84 || responseCode == 96)
            {
                throw new QtsHttpException();
            }
            else if(responseCode == 101)
            {
                throw new QtsHttpServerNotExistException();
            }
            else if(responseCode == 102)
            {
                throw new QtsHttpSSLCertificateException();
            }
            
            String xmlString = response.getContent();
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] createPlaylistOnDMCPlayer xmlstring:" + xmlString);
            
            QCL_CommonFunctions commonFunctions = new QCL_CommonFunctions(xmlString);
            // The play request's status is checked before the second request is sent.
            int status = Integer.parseInt(commonFunctions.getTagValue("status"));
            if(status != 0)
            {
                throw new QtsHttpParameterInvalidException();
            }
            else
            {
                // The title is read from a separate player-status request made after the play
                // request.
                String playerStatusXmlString = getPlayerStatusOnDMCPlayerResponse(dmcEntry, cancelController);
                commonFunctions = new QCL_CommonFunctions(playerStatusXmlString);
                int playerStatus = Integer.parseInt(commonFunctions.getTagValue("status"));
                if(playerStatus != 0)
                {
                    throw new QtsHttpParameterInvalidException();
                }
                else
                {
                    return commonFunctions.getTagValue("playlistTitle");
                }
            }
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Remove a play list from the DMC player.
     * 
     * @param  playListTitle The title of the play list to be removed.
     */
    public void removePlaylistOnDMCPlayer(String playListTitle, QtsHttpCancelController cancelController) throws Exception 
    {
        // Sends a=removePlaylist. The title goes into t without URL encoding, so it must already
        // be valid in a query. Status 0 is success.
        if(!isLogin())
            throw new QtsHttpNotAuthorizedException();
        
        try
        {
            String prefix = "http://";
            int portNum = 0;
            
            if (mSession.isSecureConnection())
            {
                prefix = "https://";
                portNum = mSession.getSSLPortNum();
            }
            else
            {
                portNum = mSession.getPortNum();
            }
            
            String url = String.format("%s%s:%s", prefix, mSession.getHostName(), portNum);
            
            url += "/video/api/dmc.php?";
            url += "sid=" + mSession.getSID();
            url += "&a=removePlaylist";
            url += "&t=" + playListTitle;
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] removePlaylistOnDMCPlayer destUrl:" + url);
            
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, url, cancelController);
            
            int responseCode = response.getResponseCode();
            
            if(responseCode == 84 || responseCode == 96)
            {
                throw new QtsHttpException();
            }
            else if(responseCode == 101)
            {
                throw new QtsHttpServerNotExistException();
            }
            else if(responseCode == 102)
            {
                throw new QtsHttpSSLCertificateException();
            }
            
            String xmlString = response.getContent();
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] removePlaylistOnDMCPlayer xmlstring:" + xmlString);
            
            QCL_CommonFunctions commonFunctions = new QCL_CommonFunctions(xmlString);
            int status = Integer.parseInt(commonFunctions.getTagValue("status"));
            if(status != 0)
            {
                throw new QtsHttpParameterInvalidException();
            }
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    /**
     * Fetches playlist contents with a=list_contents_detail and parses them with
     * VSXmlMediaListParser into media entries. It returns an empty list when the status is not "0"
     * or there are no items. Color level, file size, height and width are parsed without an
     * empty-string check here, so an empty value in those fields throws NumberFormatException.
     */
    @Override
    public ArrayList<VSMediaEntry> getPlaylistOnDMCPlayer(String type, int page, int count, QtsHttpCancelController cancelController) throws Exception {

        if (!isLogin())
            throw new QtsHttpNotAuthorizedException();

        try {
            ArrayList<VSMediaEntry> mediaList = null;
            String urlPrefix = mSession.isSecureConnection() ? "https://" : "http://";
            String urlPort = mSession.isSecureConnection() ? String.valueOf(mSession.getSSLPortNum()) : String.valueOf(mSession.getPortNum());
            String urlhead = urlPrefix + mSession.getHostName() + ":" + urlPort;
            String extendURL = String.format("%s/video/api/dmc.php?", urlhead);
            extendURL += "sid=" + mSession.getSID();
            extendURL += "&a=list_contents_detail";
            // type, page and count are appended without encoding.
            extendURL += "&t=" + type;
            extendURL += "&p=" + page;
            extendURL += "&c=" + count;

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getPlaylistOnDMCPlayer destUrl:" + extendURL);
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, extendURL, cancelController);
            if (response.getResponseCode() == 84 || response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            } else {
                String xmlString = response.getContent();
                ByteArrayInputStream xmlStringIS = null;
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] getPlaylistOnDMCPlayer xmlstring:" + xmlString);

                xmlStringIS = new ByteArrayInputStream(xmlString.getBytes());
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xmlreader = sp.getXMLReader();
                // The list is created before the reader check, so even with no reader an empty
                // list is returned.
                mediaList = new ArrayList<VSMediaEntry>();
                if (xmlreader != null) {
                    try {
                        // Unlike the other parsers, the features are set on the XMLReader rather
                        // than the factory, and only a SAXException is ignored.
                        xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException e) {
                        // the parser does not support these features
                    }
                    ContentHandler handler = new VSXmlMediaListParser();
                    xmlreader.setContentHandler(handler);

                    InputSource inputSource = new InputSource();
                    inputSource.setByteStream(xmlStringIS);
                    xmlreader.parse(inputSource);

                    // Read through the static getter, as in getGeneralMediaList.
                    VSXmlMediaListResult mediaListResult = VSXmlMediaListParser.getXMLData();
                    if (mediaListResult.getStatus().equals("0")) {
                        int itemCount = mediaListResult.getItemCount();
                        if (itemCount > 0) {
                            for (int i = 0; i < itemCount; i++) {
                                VSMediaEntry mediaEntry = new VSMediaEntry();

                                mediaEntry.setAddToDbTime((mediaListResult.getAddToDbTime().size() > 0) ? mediaListResult.getAddToDbTime().get(i) : "");
                                mediaEntry.setColorLevel((mediaListResult.getColorLevel().size() > 0) ? Integer.parseInt(mediaListResult.getColorLevel().get(i)) : 0);
                                mediaEntry.setComment((mediaListResult.getComment().size() > 0) ? mediaListResult.getComment().get(i) : "");
                                mediaEntry.setDateCreated((mediaListResult.getDateCreated().size() > 0) ? mediaListResult.getDateCreated().get(i) : "");
                                mediaEntry.setDateModified((mediaListResult.getDateModified().size() > 0) ? mediaListResult.getDateModified().get(i) : "");
                                mediaEntry.setDateTime((mediaListResult.getDateTime().size() > 0) ? mediaListResult.getDateTime().get(i) : "");
                                mediaEntry.setDuration((mediaListResult.getDuration().size() > 0) ? mediaListResult.getDuration().get(i) : "");
                                mediaEntry.setFilename((mediaListResult.getFileName().size() > 0) ? mediaListResult.getFileName().get(i) : "");
                                mediaEntry.setFileSize((mediaListResult.getFileSize().size() > 0) ? Long.parseLong(mediaListResult.getFileSize().get(i)) : 0);
                                mediaEntry.setHeight((mediaListResult.getHeight().size() > 0) ? Integer.parseInt(mediaListResult.getHeight().get(i)) : 0);
                                mediaEntry.setMediaId((mediaListResult.getId().size() > 0) ? mediaListResult.getId().get(i) : "");
                                mediaEntry.setImportYearMonthDay((mediaListResult.getImportYearMonthDay().size() > 0) ? mediaListResult.getImportYearMonthDay().get(i) : "");
                                mediaEntry.setKeywords((mediaListResult.getKeywords().size() > 0) ? mediaListResult.getKeywords().get(i) : "");
                                if (mediaListResult.getMediaType().size() > 0 && mediaListResult.getMediaType().get(i).equals("folder")) {
                                    mediaEntry.setMediaType(1);
                                } else if (mediaListResult.getMediaType().size() > 0 && mediaListResult.getMediaType().get(i).equals("video")) {
                                    mediaEntry.setMediaType(2);
                                }
                                mediaEntry.setMime((mediaListResult.getMime().size() > 0) ? mediaListResult.getMime().get(i) : "");
                                mediaEntry.setOrientation((mediaListResult.getOrientation().size() > 0) ? mediaListResult.getOrientation().get(i) : "");
                                mediaEntry.setPath((mediaListResult.getPrefix().size() > 0 && mediaListResult.getFileName().size() > 0) ? mediaListResult.getPrefix().get(i) + mediaListResult.getFileName().get(i) : "");
                                mediaEntry.setPictureTitle((mediaListResult.getPictureTitle().size() > 0) ? mediaListResult.getPictureTitle().get(i) : "");
                                mediaEntry.setPrefix((mediaListResult.getPrefix().size() > 0) ? mediaListResult.getPrefix().get(i) : "");
                                mediaEntry.setRating((mediaListResult.getRating().size() > 0 && !mediaListResult.getRating().get(i).equals("")) ? Integer.parseInt(mediaListResult.getRating().get(i)) : 0);
                                mediaEntry.setUid((mediaListResult.getUid().size() > 0) ? mediaListResult.getUid().get(i) : "");
                                mediaEntry.setWidth((mediaListResult.getWidth().size() > 0) ? Integer.parseInt(mediaListResult.getWidth().get(i)) : 0);
                                mediaEntry.setYearMonth((mediaListResult.getYearMonth().size() > 0) ? mediaListResult.getYearMonth().get(i) : "");
                                mediaEntry.setYearMonthDay((mediaListResult.getYearMonthDay().size() > 0) ? mediaListResult.getYearMonthDay().get(i) : "");
                                // A resolution is false only when the list has values and this one
                                // is "0", matching the other media parsers.
                                mediaEntry.setHasV240p((mediaListResult.getV240P().size() > 0 && mediaListResult.getV240P().get(i).equals("0")) ? false : true);
                                mediaEntry.setHasV360p((mediaListResult.getV360P().size() > 0 && mediaListResult.getV360P().get(i).equals("0")) ? false : true);
                                mediaEntry.setHasV480p((mediaListResult.getV480P().size() > 0 && mediaListResult.getV480P().get(i).equals("0")) ? false : true);
                                mediaEntry.setHasV720p((mediaListResult.getV720P().size() > 0 && mediaListResult.getV720P().get(i).equals("0")) ? false : true);
                                mediaEntry.setHasV1080p((mediaListResult.getV1080P().size() > 0 && mediaListResult.getV1080P().get(i).equals("0")) ? false : true);
                                mediaEntry.setRealPath((mediaListResult.getRealPath().size() > 0) ? mediaListResult.getRealPath().get(i) : "");

                                mediaList.add(mediaEntry);
                            }
                        }
                    }
                }
            }
            return mediaList;

        } catch (Exception error) {
            throw error;
        }
    }

    /**
     * Parses one renderer's player status; the login check happens in the helper. Status -4 raises
     * QtsHttpRenderNotFoundException and any other non-zero status raises
     * QtsHttpParameterInvalidException. State, mode and mute are mapped as in
     * getDMCRemoteDeviceList, and unrecognised values leave them unset.
     */
    @Override
    public VSDMCPlayerStatusEntry getPlayerStatusOnDMCPlayer(VSDMCEntry dmcEntry, QtsHttpCancelController cancelController) throws Exception {

        try {
            VSDMCPlayerStatusEntry dmcDetail = new VSDMCPlayerStatusEntry();
            String xmlString = getPlayerStatusOnDMCPlayerResponse(dmcEntry, cancelController);
            QCL_CommonFunctions common = new QCL_CommonFunctions(xmlString);
            int status = Integer.parseInt(common.getTagValue("status"));
            // -4 is tested first so that a missing renderer gets its own exception type.
            if (status == -4) {
                //no exist
                throw new QtsHttpRenderNotFoundException();
            } else if (status != 0) {
                //get failed
                throw new QtsHttpParameterInvalidException();
            }

            dmcDetail.setDeviceName(common.getTagValue("deviceName"));
            dmcDetail.setPlayerType(common.getTagValue("playerType"));
            // play is 0, stop 1 and pause 2, compared without regard to case.
            String playerState = common.getTagValue("playerState");
            if (playerState.toLowerCase().equals("play")) {
                dmcDetail.setPlayerState(0);
            } else if (playerState.toLowerCase().equals("stop")) {
                dmcDetail.setPlayerState(1);
            } else if (playerState.toLowerCase().equals("pause")) {
                dmcDetail.setPlayerState(2);
            }

            // normal is 0 and repeat is 1, compared without regard to case.
            String playMode = common.getTagValue("playMode");
            if (playMode.toLowerCase().equals("normal")) {
                dmcDetail.setPlayMode(0);
            } else if (playMode.toLowerCase().equals("repeat")) {
                dmcDetail.setPlayMode(1);
            }
            dmcDetail.setPlaylistTitle(common.getTagValue("playlistTitle"));
            dmcDetail.setAppType(common.getTagValue("appType"));
            dmcDetail.setTrackType(common.getTagValue("trackType"));
            dmcDetail.setTrackContent(common.getTagValue("trackContent"));
            dmcDetail.setTrackContentType(common.getTagValue("trackContentType"));
            dmcDetail.setCurrTrack(common.getTagValue("currTrack"));
            dmcDetail.setTotalTracks(common.getTagValue("totalTracks"));
            dmcDetail.setCurrentTime(common.getTagValue("currTime"));
            dmcDetail.setTotalTime(common.getTagValue("totalTime"));
            dmcDetail.setPlaylistOwner(common.getTagValue("playlistOwner"));
            dmcDetail.setPlaylistTag(common.getTagValue("playlistTag"));
            dmcDetail.setVolume(common.getTagValue("volume"));
            String mute = common.getTagValue("mute");
            if (mute.toLowerCase().equals("on")) {
                dmcDetail.setIsMute(true);
            } else if (mute.toLowerCase().equals("off")) {
                dmcDetail.setIsMute(false);
            }

            return dmcDetail;

        } catch (Exception error) {
            throw error;
        }
    }

    /**
     * Sends a=stop for one renderer. Status 0 is success; anything else raises
     * QtsHttpParameterInvalidException. The pause, play, jump, seek and volume methods below have
     * the same shape.
     */
    @Override
    public void stopOnDMCPlayer(VSDMCEntry dmcEntry, QtsHttpCancelController cancelController) throws Exception {

        if (!isLogin())
            throw new QtsHttpNotAuthorizedException();

        try {
            String urlPrefix = mSession.isSecureConnection() ? "https://" : "http://";
            String urlPort = mSession.isSecureConnection() ? String.valueOf(mSession.getSSLPortNum()) : String.valueOf(mSession.getPortNum());
            String urlhead = urlPrefix + mSession.getHostName() + ":" + urlPort;
            String extendURL = String.format("%s/video/api/dmc.php?", urlhead);
            extendURL += "sid=" + mSession.getSID();
            extendURL += "&a=stop";
            extendURL += "&d=" + dmcEntry.getDeviceID();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] stopOnDMCPlayer destUrl:" + extendURL);
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, extendURL, cancelController);
            if (response.getResponseCode() == 84 || response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            } else {
                String xmlString = response.getContent();
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] stopOnDMCPlayer xmlstring:" + xmlString);

                QCL_CommonFunctions common = new QCL_CommonFunctions(xmlString);
                int status = Integer.parseInt(common.getTagValue("status"));
                if (status != 0) {
                    //get failed
                    throw new QtsHttpParameterInvalidException();
                }
            }

        } catch (Exception error) {
            throw error;
        }
    }

    /**
     * Sends a=pause for the device id.
     */
    @Override
    public void pauseOnDMCPlayer(VSDMCEntry dmcEntry, QtsHttpCancelController cancelController) throws Exception {

        if (!isLogin())
            throw new QtsHttpNotAuthorizedException();

        try {
            String urlPrefix = mSession.isSecureConnection() ? "https://" : "http://";
            String urlPort = mSession.isSecureConnection() ? String.valueOf(mSession.getSSLPortNum()) : String.valueOf(mSession.getPortNum());
            String urlhead = urlPrefix + mSession.getHostName() + ":" + urlPort;
            String extendURL = String.format("%s/video/api/dmc.php?", urlhead);
            extendURL += "sid=" + mSession.getSID();
            extendURL += "&a=pause";
            extendURL += "&d=" + dmcEntry.getDeviceID();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] pauseOnDMCPlayer destUrl:" + extendURL);
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, extendURL, cancelController);
            if (response.getResponseCode() == 84 || response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            } else {
                String xmlString = response.getContent();
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] pauseOnDMCPlayer xmlstring:" + xmlString);

                QCL_CommonFunctions common = new QCL_CommonFunctions(xmlString);
                int status = Integer.parseInt(common.getTagValue("status"));
                if (status != 0) {
                    //get failed
                    throw new QtsHttpParameterInvalidException();
                }
            }

        } catch (Exception error) {
            throw error;
        }
    }

    /**
     * Sends a=play for the device id.
     */
    @Override
    public void playOnDMCPlayer(VSDMCEntry dmcEntry, QtsHttpCancelController cancelController) throws Exception {

        if (!isLogin())
            throw new QtsHttpNotAuthorizedException();

        try {
            String urlPrefix = mSession.isSecureConnection() ? "https://" : "http://";
            String urlPort = mSession.isSecureConnection() ? String.valueOf(mSession.getSSLPortNum()) : String.valueOf(mSession.getPortNum());
            String urlhead = urlPrefix + mSession.getHostName() + ":" + urlPort;
            String extendURL = String.format("%s/video/api/dmc.php?", urlhead);
            extendURL += "sid=" + mSession.getSID();
            extendURL += "&a=play";
            extendURL += "&d=" + dmcEntry.getDeviceID();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playOnDMCPlayer destUrl:" + extendURL);
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, extendURL, cancelController);
            if (response.getResponseCode() == 84 || response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            } else {
                String xmlString = response.getContent();
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] playOnDMCPlayer xmlstring:" + xmlString);

                QCL_CommonFunctions common = new QCL_CommonFunctions(xmlString);
                int status = Integer.parseInt(common.getTagValue("status"));
                if (status != 0) {
                    //get failed
                    throw new QtsHttpParameterInvalidException();
                }
            }

        } catch (Exception error) {
            throw error;
        }
    }

    /**
     * Sends a=jump with offset as o; the value is not range-checked here.
     */
    @Override
    public void jumpToMediaOnDMCPlayer(VSDMCEntry dmcEntry, int offset, QtsHttpCancelController cancelController) throws Exception {

        if (!isLogin())
            throw new QtsHttpNotAuthorizedException();

        try {
            String urlPrefix = mSession.isSecureConnection() ? "https://" : "http://";
            String urlPort = mSession.isSecureConnection() ? String.valueOf(mSession.getSSLPortNum()) : String.valueOf(mSession.getPortNum());
            String urlhead = urlPrefix + mSession.getHostName() + ":" + urlPort;
            String extendURL = String.format("%s/video/api/dmc.php?", urlhead);
            extendURL += "sid=" + mSession.getSID();
            extendURL += "&a=jump";
            extendURL += "&d=" + dmcEntry.getDeviceID();
            extendURL += "&o=" + offset;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] jumpToMediaOnDMCPlayer destUrl:" + extendURL);
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, extendURL, cancelController);
            if (response.getResponseCode() == 84 || response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            } else {
                String xmlString = response.getContent();
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] jumpToMediaOnDMCPlayer xmlstring:" + xmlString);

                QCL_CommonFunctions common = new QCL_CommonFunctions(xmlString);
                int status = Integer.parseInt(common.getTagValue("status"));
                if (status != 0) {
                    //get failed
                    throw new QtsHttpParameterInvalidException();
                }
            }

        } catch (Exception error) {
            throw error;
        }
    }

    /**
     * Sends a=seek with seekTime as s.
     */
    @Override
    public void playSeekOnDMCPlayer(VSDMCEntry dmcEntry, int seekTime, QtsHttpCancelController cancelController) throws Exception {

        if (!isLogin())
            throw new QtsHttpNotAuthorizedException();

        try {
            String urlPrefix = mSession.isSecureConnection() ? "https://" : "http://";
            String urlPort = mSession.isSecureConnection() ? String.valueOf(mSession.getSSLPortNum()) : String.valueOf(mSession.getPortNum());
            String urlhead = urlPrefix + mSession.getHostName() + ":" + urlPort;
            String extendURL = String.format("%s/video/api/dmc.php?", urlhead);
            extendURL += "sid=" + mSession.getSID();
            extendURL += "&a=seek";
            extendURL += "&d=" + dmcEntry.getDeviceID();
            extendURL += "&s=" + seekTime;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playSeekOnDMCPlayer destUrl:" + extendURL);
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, extendURL, cancelController);
            if (response.getResponseCode() == 84 || response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            } else {
                String xmlString = response.getContent();
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] playSeekOnDMCPlayer xmlstring:" + xmlString);

                QCL_CommonFunctions common = new QCL_CommonFunctions(xmlString);
                int status = Integer.parseInt(common.getTagValue("status"));
                if (status != 0) {
                    //get failed
                    throw new QtsHttpParameterInvalidException();
                }
            }

        } catch (Exception error) {
            throw error;
        }
    }

    /**
     * Sends a=setVolume with volume as v; no range check is made here.
     */
    @Override
    public void setVolumeOnDMCPlayer(VSDMCEntry dmcEntry, int volume, QtsHttpCancelController cancelController) throws Exception {

        if (!isLogin())
            throw new QtsHttpNotAuthorizedException();

        try {
            String urlPrefix = mSession.isSecureConnection() ? "https://" : "http://";
            String urlPort = mSession.isSecureConnection() ? String.valueOf(mSession.getSSLPortNum()) : String.valueOf(mSession.getPortNum());
            String urlhead = urlPrefix + mSession.getHostName() + ":" + urlPort;
            String extendURL = String.format("%s/video/api/dmc.php?", urlhead);
            extendURL += "sid=" + mSession.getSID();
            extendURL += "&a=setVolume";
            extendURL += "&d=" + dmcEntry.getDeviceID();
            extendURL += "&v=" + volume;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setVolumeOnDMCPlayer destUrl:" + extendURL);
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, extendURL, cancelController);
            if (response.getResponseCode() == 84 || response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            } else {
                String xmlString = response.getContent();
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] setVolumeOnDMCPlayer xmlstring:" + xmlString);

                QCL_CommonFunctions common = new QCL_CommonFunctions(xmlString);
                int status = Integer.parseInt(common.getTagValue("status"));
                if (status != 0) {
                    //get failed
                    throw new QtsHttpParameterInvalidException();
                }
            }

        } catch (Exception error) {
            throw error;
        }
    }




    /**
     * Sends a=setMute with m=on for true and m=off for false. Status handling matches the other
     * renderer commands.
     */
    @Override
    public void setMuteOnDMCPlayer(VSDMCEntry vsDMCEntry, boolean mute, QtsHttpCancelController cancelController) throws Exception {
        if (isLogin() == false)
            throw new QtsHttpNotAuthorizedException();

        try {
            String prefix;
            int port;
            if (mSession.isSecureConnection()) {
                prefix = "https://";
                port = mSession.getSSLPortNum();
            } else {
                prefix = "http://";
                port = mSession.getPortNum();
            }

            String uri = "/video/api/dmc.php?";
            String hostAddress = String.format("%s%s:%s", prefix, mSession.getHostName(), port);


            String serverUri = String.format("%s" + uri, hostAddress);

            //http://ip:port/video/api/dmc.php?
            // sid=Xyz&
            // a=setMute&
            // d=deviceID&
            // m=mute_value

            String sid = "sid=" + mSession.getSID();
            String action_s = "&a=setMute";
            String deviceID_s = "&d=" + vsDMCEntry.getDeviceID();
            String mute_s;
            if (mute)
                mute_s = "&m=on";
            else
                mute_s = "&m=off";

            String destUrl = serverUri + sid + action_s + deviceID_s + mute_s;
            // The log replaces the whole "sid=..." text built above, which hides the session id.
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setMuteOnDMCPlayer destUrl:"+destUrl.replace(sid, "sid=***"));

            QtsHttpResponse qtsHttpResponse = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);

            int responseCode = qtsHttpResponse.getResponseCode();
            if (responseCode == 84 || responseCode == 96)
                throw new QtsHttpException();
            else if (responseCode == 101)
                throw new QtsHttpServerNotExistException();
            else if (responseCode == 102)
                throw new QtsHttpSSLCertificateException();

            String xmlstring = qtsHttpResponse.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setMuteOnDMCPlayer xmlstring:"+xmlstring);
            QCL_CommonFunctions qcf = new QCL_CommonFunctions(xmlstring);
            String rtStatus = qcf.getTagValue("status");
            int status = Integer.parseInt(rtStatus);

            if (status!=0)
                throw new QtsHttpParameterInvalidException();

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends a=setPlayMode. Mode 1 sends REPEAT and every other value sends NORMAL, in upper case,
     * although replies are compared in lower case.
     */
    @Override
    public void setPlayModeOnDMCPlayer(VSDMCEntry vsDMCEntry, int mode, QtsHttpCancelController cancelController) throws Exception {
        if (isLogin() == false)
            throw new QtsHttpNotAuthorizedException();

        try {
            String prefix;
            int port;
            if (mSession.isSecureConnection()) {
                prefix = "https://";
                port = mSession.getSSLPortNum();
            } else {
                prefix = "http://";
                port = mSession.getPortNum();
            }

            String uri = "/video/api/dmc.php?";
            String hostAddress = String.format("%s%s:%s", prefix, mSession.getHostName(), port);


            String serverUri = String.format("%s" + uri, hostAddress);

            //http://ip:port/video/api/dmc.php?
            // sid=Xyz&
            // a=setPlayMode&
            // d=deviceID&
            // m=normal/repeat

            String sid = "sid=" + mSession.getSID();
            String action_s = "&a=setPlayMode";
            String deviceID_s = "&d=" + vsDMCEntry.getDeviceID();
            String playMode_s;
            if (mode == 1)
                playMode_s = "&m=REPEAT";
            else
                playMode_s = "&m=NORMAL";

            String destUrl = serverUri + sid + action_s + deviceID_s + playMode_s;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setPlayModeOnDMCPlayer destUrl:"+destUrl.replace(sid, "sid=***"));

            QtsHttpResponse qtsHttpResponse = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);

            int responseCode = qtsHttpResponse.getResponseCode();
            if (responseCode == 84 || responseCode == 96)
                throw new QtsHttpException();
            else if (responseCode == 101)
                throw new QtsHttpServerNotExistException();
            else if (responseCode == 102)
                throw new QtsHttpSSLCertificateException();

            String xmlstring = qtsHttpResponse.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setPlayModeOnDMCPlayer xmlstring:"+xmlstring);
            QCL_CommonFunctions qcf = new QCL_CommonFunctions(xmlstring);
            String rtStatus = qcf.getTagValue("status");
            int status = Integer.parseInt(rtStatus);

            if (status!=0)
                throw new QtsHttpParameterInvalidException();

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends a=next for the device id.
     */
    @Override
    public void playNextOnDMCPlayer(VSDMCEntry vsDMCEntry, QtsHttpCancelController cancelController) throws Exception {
        if (isLogin() == false)
            throw new QtsHttpNotAuthorizedException();

        try {
            String prefix;
            int port;
            if (mSession.isSecureConnection()) {
                prefix = "https://";
                port = mSession.getSSLPortNum();
            } else {
                prefix = "http://";
                port = mSession.getPortNum();
            }

            String uri = "/video/api/dmc.php?";
            String hostAddress = String.format("%s%s:%s", prefix, mSession.getHostName(), port);


            String serverUri = String.format("%s" + uri, hostAddress);

            //http://ip:port/video/api/dmc.php?
            // sid=Xyz&
            // a=next&
            // d=deviceID&

            String sid = "sid=" + mSession.getSID();
            String action_s = "&a=next";
            String deviceID_s = "&d=" + vsDMCEntry.getDeviceID();

            String destUrl = serverUri + sid + action_s + deviceID_s;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playNextOnDMCPlayer destUrl:"+destUrl.replace(sid, "sid=***"));

            QtsHttpResponse qtsHttpResponse = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);

            int responseCode = qtsHttpResponse.getResponseCode();
            if (responseCode == 84 || responseCode == 96)
                throw new QtsHttpException();
            else if (responseCode == 101)
                throw new QtsHttpServerNotExistException();
            else if (responseCode == 102)
                throw new QtsHttpSSLCertificateException();

            String xmlstring = qtsHttpResponse.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playNextOnDMCPlayer xmlstring:"+xmlstring);
            QCL_CommonFunctions qcf = new QCL_CommonFunctions(xmlstring);
            String rtStatus = qcf.getTagValue("status");
            int status = Integer.parseInt(rtStatus);

            if (status!=0)
                throw new QtsHttpParameterInvalidException();

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends a=prev for the device id.
     */
    @Override
    public void playPreviousOnDMCPlayer(VSDMCEntry vsDMCEntry, QtsHttpCancelController cancelController) throws Exception {
        if (isLogin() == false)
            throw new QtsHttpNotAuthorizedException();

        try {
            String prefix;
            int port;
            if (mSession.isSecureConnection()) {
                prefix = "https://";
                port = mSession.getSSLPortNum();
            } else {
                prefix = "http://";
                port = mSession.getPortNum();
            }

            String uri = "/video/api/dmc.php?";
            String hostAddress = String.format("%s%s:%s", prefix, mSession.getHostName(), port);


            String serverUri = String.format("%s" + uri, hostAddress);

            //http://ip:port/video/api/dmc.php?
            // sid=Xyz&
            // a=prev&
            // d=deviceID&

            String sid = "sid=" + mSession.getSID();
            String action_s = "&a=prev";
            String deviceID_s = "&d=" + vsDMCEntry.getDeviceID();

            String destUrl = serverUri + sid + action_s + deviceID_s;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playPreviousOnDMCPlayer destUrl:"+destUrl.replace(sid, "sid=***"));

            QtsHttpResponse qtsHttpResponse = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);

            int responseCode = qtsHttpResponse.getResponseCode();
            if (responseCode == 84 || responseCode == 96)
                throw new QtsHttpException();
            else if (responseCode == 101)
                throw new QtsHttpServerNotExistException();
            else if (responseCode == 102)
                throw new QtsHttpSSLCertificateException();

            String xmlstring = qtsHttpResponse.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playPreviousOnDMCPlayer xmlstring:"+xmlstring);
            QCL_CommonFunctions qcf = new QCL_CommonFunctions(xmlstring);
            String rtStatus = qcf.getTagValue("status");
            int status = Integer.parseInt(rtStatus);

            if (status!=0)
                throw new QtsHttpParameterInvalidException();

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Lists a video's subtitles with a=captionexist; it does not check isLogin. It returns null
     * when there is no XML reader or the status is not "0". Otherwise it returns one
     * VSSubtitleEntry per item, with the source mapped to 0 (same_folder), 1 (download), 2
     * (import) or -1.
     */
    @Override
    public ArrayList<VSSubtitleEntry> getSubtitleInfoList(VSMediaEntry item, QtsHttpCancelController cancelController) throws Exception {
        try {
            String prefix;
            int port;
            if (mSession.isSecureConnection()) {
                prefix = "https://";
                port = mSession.getSSLPortNum();
            } else {
                prefix = "http://";
                port = mSession.getPortNum();
            }

            String uri = "/video/api/video.php?";
            String hostAddress = String.format("%s%s:%s", prefix, mSession.getHostName(), port);

            // The media id goes in as is, and item must not be null.
            String parameters = String.format("a=captionexist&sid=%s&f=%s",mSession.getSID() , item.getMediaId());

            String destUrl = String.format("%s" + uri + "%s", hostAddress, parameters);

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSubtitleInfoList destUrl:"+destUrl.replace("sid=" + mSession.getSID(), "sid=***"));


            QtsHttpResponse qtsHttpResponse = QtsHttpConnection.setRequest(mSession , destUrl , cancelController);

            int responseCode = qtsHttpResponse.getResponseCode();
            if (responseCode == 84 || responseCode == 96)
                throw  new QtsHttpException();
            else if (responseCode == 101)
                throw  new QtsHttpServerNotExistException();
            else if (responseCode == 102)
                throw  new QtsHttpSSLCertificateException();

            String xmlstring = qtsHttpResponse.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSubtitleInfoList xmlstring:"+xmlstring);
            ByteArrayInputStream xmlstringbyte = new ByteArrayInputStream(xmlstring.getBytes());

            VSXmlSubtitleInfoListParser xsplp;
            VSXmlSubtitleInfoListResult rd;

            SAXParserFactory saxf = SAXParserFactory.newInstance();
            try {
                // Keep external entities out of the server response
                saxf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // The parser does not support these features
            }
            SAXParser myParser = saxf.newSAXParser();

            /* Get our XML Reader */
            XMLReader xr = myParser.getXMLReader();

            if (xr == null)
                return null;

            xsplp = new VSXmlSubtitleInfoListParser();
            xr.setContentHandler(xsplp);

            /* Create our proper inputstream for our parser */
            InputSource is = new InputSource();
            is.setByteStream(xmlstringbyte);
            xr.parse(is);

            /* Get our data through the getter */
            rd = VSXmlSubtitleInfoListParser.getXMLData();

            // A failed status returns null here instead of throwing.
            if (!rd.getStatus().equals("0"))
                return null;

            ArrayList<VSSubtitleEntry> subtitleEntryArrayList = new ArrayList<>();
            // The item count bounds the loop, so a non-empty field list must hold at least that
            // many values.
            int subtitleCount = rd.getItemCount();

            for (int i=0 ; i < subtitleCount ; i++) {
                VSSubtitleEntry vsSubtitleEntry = new VSSubtitleEntry();
                vsSubtitleEntry.setFileName(rd.getFileName().size()>0?rd.getFileName().get(i) : "");

                if (rd.getType().size()>0){
                    // A switch on a String compares with equals; a null value here would throw
                    // NullPointerException.
                    switch (rd.getType().get(i))
                    {
                        case "same_folder":
                            vsSubtitleEntry.setType(0);
                            break;
                        case "download":
                            vsSubtitleEntry.setType(1);
                            break;
                        case "import":
                            vsSubtitleEntry.setType(2);
                            break;
                        default:
                            vsSubtitleEntry.setType(-1);
                            break;
                    }
                }else {
                    // Without a type list, every entry gets -1.
                    vsSubtitleEntry.setType(-1);
                }

                subtitleEntryArrayList.add(vsSubtitleEntry);
            }

            return subtitleEntryArrayList;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Downloads a subtitle as SRT into desPath, shifted by timeOffset. desPath must contain a
     * separator, or substring throws StringIndexOutOfBoundsException. An existing file is deleted
     * first; otherwise its directory is created. The download runs only if the new empty file was
     * created, the File is returned either way, and progress reports are ignored.
     */
    @Override
    public File downloadSubtitle(VSMediaEntry item, VSSubtitleEntry subTitle, String desPath, long timeOffset, QtsHttpCancelController cancelController) throws Exception {
        DebugLog.log("[QNAP-QDK]------[QNAP-Video] downloadSubtitle destPath:" + desPath);
        // The directory is everything before the last separator; for example, "/a/b/s.srt" gives
        // "/a/b".
        String desDir = desPath.substring(0, desPath.lastIndexOf(File.separatorChar));
        File file = new File(desPath);
        File dirFile = new File(desDir);
        try{
            // When the file exists its directory does too, so mkdirs is skipped.
            if(file.exists()){
                file.delete();
            }else{
                dirFile.mkdirs();
            }
            // createNewFile returns false if the file already exists, and throws IOException if
            // its directory is missing.
            boolean workDone = file.createNewFile();
            if(workDone) {
                // The subtitle file name is inserted without URL encoding.
                String parameter = String.format("a=caption&mode=dl&vt=srt&sid=%s&ss=%s&f=%s&filename=%s&from=gphone&e=UTF-8",
                                                            mSession.getSID() ,     timeOffset, item.getMediaId() ,    subTitle.getFileName());
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] downloadSubtitle paramsData:"+parameter.replace("sid=" + mSession.getSID(), "sid=***"));
                // The progress listener does nothing.
                QtsHttpConnection.doDownloadFile(mSession, desPath, "video/api/video.php", parameter, cancelController, new IQtsHttpTransferedProgressListener() {
                    @Override
                    public void onProgress(long totalLength) {
                    }
                });
            }
            return file;
        }catch (Exception e){
            throw e;
        }
    }

    /**
     * Searches online subtitles for a video with a=search_caption, adding k only when movieName is
     * non-empty; a null movieName throws NullPointerException. It returns null when there is no
     * reader or the status is not "0". Each item's movie name is stored as the entry's file name.
     */
    @Override
    public ArrayList<VSSearchSubtitleEntry> getSearchSubtitleInfoList(VSMediaEntry item, String movieName, QtsHttpCancelController cancelController) throws Exception {
        try {
            String prefix;
            int port;
            if (mSession.isSecureConnection()) {
                prefix = "https://";
                port = mSession.getSSLPortNum();
            } else {
                prefix = "http://";
                port = mSession.getPortNum();
            }

            String uri = "/video/api/video.php?";
            String hostAddress = String.format("%s%s:%s", prefix, mSession.getHostName(), port);

            String parameters = String.format("a=search_caption&sid=%s&f=%s" ,mSession.getSID() , item.getMediaId());
            // movieName is compared before encoding, so "" sends no k.
            if (!movieName.equals(""))
                parameters += "&k=" + URLEncoder.encode(movieName, "UTF-8");

            String destUrl = String.format("%s" + uri + "%s", hostAddress, parameters);

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSearchSubtitleInfoList destUrl:"+destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse qtsHttpResponse = QtsHttpConnection.setRequest(mSession , destUrl , cancelController);

            int responseCode = qtsHttpResponse.getResponseCode();
            if (responseCode == 84 || responseCode == 96)
                throw  new QtsHttpException();
            else if (responseCode == 101)
                throw  new QtsHttpServerNotExistException();
            else if (responseCode == 102)
                throw  new QtsHttpSSLCertificateException();

            String xmlstring = qtsHttpResponse.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSearchSubtitleInfoList xmlstring:"+xmlstring);
            ByteArrayInputStream xmlstringbyte = new ByteArrayInputStream(xmlstring.getBytes());

            VSXmlSearchSubtitleInfoListParser xsplp;
            VSXmlSearchSubtitleInfoListResult rd;

            SAXParserFactory saxf = SAXParserFactory.newInstance();
            try {
                // Keep external entities out of the server response
                saxf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // The parser does not support these features
            }
            SAXParser myParser = saxf.newSAXParser();

            /* Get our XML Reader */
            XMLReader xr = myParser.getXMLReader();

            if (xr == null)
                return null;

            xsplp = new VSXmlSearchSubtitleInfoListParser();
            xr.setContentHandler(xsplp);

            /* Create our proper inputstream for our parser */
            InputSource is = new InputSource();
            is.setByteStream(xmlstringbyte);
            xr.parse(is);

            /* Get our data through the getter */
            rd = VSXmlSearchSubtitleInfoListParser.getXMLData();

            if (!rd.getStatus().equals("0"))
                return null;

            ArrayList<VSSearchSubtitleEntry> searchSubtitleEntryArrayList = new ArrayList<>();
            int subtitleCount = rd.getItemCount();

            for (int i=0 ; i < subtitleCount ; i++) {
                VSSearchSubtitleEntry vsSearchSubtitleEntry = new VSSearchSubtitleEntry();
                // Each field is read at index i only when its list is non-empty; otherwise it is
                // "".
                vsSearchSubtitleEntry.setFileName(rd.getMovieName().size()>0? rd.getMovieName().get(i) : "");
                vsSearchSubtitleEntry.setType(rd.getType().size()>0? rd.getType().get(i) : "");
                vsSearchSubtitleEntry.setLanguage(rd.getLanguage().size()>0? rd.getLanguage().get(i) : "");
                vsSearchSubtitleEntry.setSites(rd.getSites().size()>0? rd.getSites().get(i) : "");
                vsSearchSubtitleEntry.setUrl(rd.getUrl().size()>0? rd.getUrl().get(i) : "");

                searchSubtitleEntryArrayList.add(vsSearchSubtitleEntry);
            }

            return searchSubtitleEntryArrayList;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Asks the server to download a found subtitle with a=download_caption. The subtitle URL goes
     * into the query without encoding. Status 0 is success; anything else raises
     * QtsHttpParameterInvalidException.
     */
    @Override
    public void downloadSearchSubtitle(VSMediaEntry item, VSSearchSubtitleEntry subTitle, QtsHttpCancelController cancelController) throws Exception {
        try {

            String prefix;
            int port;
            if (mSession.isSecureConnection()) {
                prefix = "https://";
                port = mSession.getSSLPortNum();
            } else {
                prefix = "http://";
                port = mSession.getPortNum();
            }

            String uri = "/video/api/video.php?";
            String hostAddress = String.format("%s%s:%s", prefix, mSession.getHostName(), port);

            String parameters = String.format("a=download_caption&sid=%s&f=%s&url=%s" ,mSession.getSID() , item.getMediaId() , subTitle.getUrl());

            String destUrl = String.format("%s" + uri + "%s", hostAddress, parameters);
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] downloadSearchSubtitle destUrl:"+destUrl.replace("sid=" + mSession.getSID(), "sid=***"));


            QtsHttpResponse qtsHttpResponse = QtsHttpConnection.setRequest(mSession , destUrl , cancelController);

            int responseCode = qtsHttpResponse.getResponseCode();
            if (responseCode == 84 || responseCode == 96)
                throw  new QtsHttpException();
            else if (responseCode == 101)
                throw  new QtsHttpServerNotExistException();
            else if (responseCode == 102)
                throw  new QtsHttpSSLCertificateException();

            String xmlstring = qtsHttpResponse.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] downloadSearchSubtitle xmlstring:"+xmlstring);
            QCL_CommonFunctions qcf = new QCL_CommonFunctions(xmlstring);
            String rtStatus = qcf.getTagValue("status");
            int status = Integer.parseInt(rtStatus);

            if (status!=0)
                throw new QtsHttpParameterInvalidException();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Reads the subtitle search settings with a=get_subtitle_config. It returns null when there is
     * no reader or the status is not "0". enable and login become true only for "1".
     */
    @Override
    public VSSearchSubtitleSetting getSearchSubtitleSettings(QtsHttpCancelController cancelController) throws Exception {
        try {
            String prefix;
            int port;
            if (mSession.isSecureConnection()) {
                prefix = "https://";
                port = mSession.getSSLPortNum();
            } else {
                prefix = "http://";
                port = mSession.getPortNum();
            }

            String uri = "/video/api/utility.php?";
            String hostAddress = String.format("%s%s:%s", prefix, mSession.getHostName(), port);

            String parameters = String.format("a=get_subtitle_config&sid=%s" ,mSession.getSID());

            String destUrl = String.format("%s" + uri + "%s", hostAddress, parameters);
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSearchSubtitleSettings destUrl:"+destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse qtsHttpResponse = QtsHttpConnection.setRequest(mSession , destUrl , cancelController);

            int responseCode = qtsHttpResponse.getResponseCode();
            if (responseCode == 84 || responseCode == 96)
                throw  new QtsHttpException();
            else if (responseCode == 101)
                throw  new QtsHttpServerNotExistException();
            else if (responseCode == 102)
                throw  new QtsHttpSSLCertificateException();

            String xmlstring = qtsHttpResponse.getContent();
            // The response holds the subtitle site password, so its content is not logged
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSearchSubtitleSettings xmlstring received");
            ByteArrayInputStream xmlstringbyte = new ByteArrayInputStream(xmlstring.getBytes());

            VSXmlSearchSubtitleSettingParser xsplp;
            VSXmlSearchSubtitleSettingResult rd;

            SAXParserFactory saxf = SAXParserFactory.newInstance();
            try {
                // Keep external entities out of the server response
                saxf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // The parser does not support these features
            }
            SAXParser myParser = saxf.newSAXParser();

            /* Get our XML Reader */
            XMLReader xr = myParser.getXMLReader();

            if (xr == null)
                return null;

            xsplp = new VSXmlSearchSubtitleSettingParser();
            xr.setContentHandler(xsplp);

            /* Create our proper inputstream for our parser */
            InputSource is = new InputSource();
            is.setByteStream(xmlstringbyte);
            xr.parse(is);

            /* Get our data through the getter */
            rd = VSXmlSearchSubtitleSettingParser.getXMLData();

            if (!rd.getStatus().equals("0"))
                return null;

            VSSearchSubtitleSetting vsSearchSubtitleSetting = new VSSearchSubtitleSetting();

            vsSearchSubtitleSetting.setSearchEnable(rd.getEnable().equals("1"));
            vsSearchSubtitleSetting.setLoginAccount(rd.getLogin().equals("1"));
            vsSearchSubtitleSetting.setLoginId(rd.getId());
            vsSearchSubtitleSetting.setPassword(rd.getPw());
            // setLangs is called once per language, in list order.
            for (int i=0; i<rd.getLangs().size(); i++){
                vsSearchSubtitleSetting.setLangs(rd.getLangs().get(i));
            }

            return vsSearchSubtitleSetting;

        } catch (Exception e) {
            throw e;
        }
    }

}
