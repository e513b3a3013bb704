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

public class VideoStation implements VideoStationInterface{

    private static final int API_COLLECTION_TYPE_COLLECTION = 3;
    private static final int API_COLLECTION_TYPE_PRIVATE = 1;
    private static final int API_COLLECTION_TYPE_PUBLIC = 0;
    private static final int API_COLLECTION_TYPE_QSYNC = 2;
    private static final int API_COLLECTION_TYPE_TRASHCAN = 4;
    private static final int API_VIEW_MODE_FOLDER = 1;
    private static final int API_VIEW_MODE_LIST = 2;
    private static final int API_VIEW_MODE_TIMELINE = 0;
    private static final String FW4_2_0 = "4.2.0";
    private static final int GET_COLLECTION_COUNT = 0;
    private static final int GET_COLLECTION_LIST = 1;
    private static final String GET_SECURE_SHARE_FILE_URL = "http://%s:%s/video/play.php?a=%s";
    private static final String GET_SHARE_FILE_URL = "http://%s:%s/video/play.php?a=%s";
    private static final int MEDIA_TO_COLLECTION_ADD = 0;
    private static final int MEDIA_TO_COLLECTION_REMOVE = 1;
    private static final String SSLOFF = "http://";
    private static final String SSLON = "https://";
    private final static String TAG = "[QNAP-QDK]---";

    private VSStationInfo stationInfo;
    private QtsHttpSession mSession = null;
    private String sid;
    private int[] degreeValue = {-1, 90, 180, 270, 360};
    private int[] transCodeBitMask = {1, 2, 4, 8, 16};
    private String[] transCodeMaskValue = {"240P", "360P", "480P", "720P", "1080P"};
    private boolean isGetListWithoutThumbIndex = false;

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

    public void setSid(String sid){
        this.sid = sid;
    }

    public String getSid(){
        return sid;
    }

    public boolean isLogin(){

        String mSid = mSession.getSID();
        boolean isLogin = false;

        if(mSid != null){
            isLogin = mSid.trim().length()==0?false:true;
        }
        return isLogin;
    }

    @Override
    public void login(QtsHttpCancelController cancelController) throws Exception {
        if(mSession == null){
            DebugLog.log(TAG + "QCL_Session can't be null");
            return ;
        }

        String userName = StringTranslator.replaceBlank(URLEncoder.encode(mSession.getUserName(), "UTF-8"));

        try {
            String connectionMode = mSession.isSecureConnection()?SSLON:SSLOFF;
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            // the API expects the password Base64-encoded
            Base64 base64 = new Base64();
            String passowrd = URLEncoder.encode(new String(base64.encode(mSession.getPassword().getBytes("UTF-8"))), "UTF-8");

            String hostURL= String.format("%s%s:%s",connectionMode,mSession.getHostName(),port);
            String parameter = String.format("a=login&u=%s&p=%s",userName, passowrd);

            String destURL = String.format("%s/video/api/user.php?",hostURL) + parameter;

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] login destUrl:" + String.format("%s/video/api/user.php?",hostURL) + String.format("a=login&u=%s",userName));

            QtsHttpResponse httpResponse = QtsHttpConnection.setRequest(mSession, destURL, cancelController);

            int responseCode = httpResponse.getResponseCode();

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

            String status = commonFunctions.getTagValue("status");
            String strSID = commonFunctions.getTagValue("sid");
            if(strSID.isEmpty())
                throw new QtsHttpAuthorizationFailedException();
            mSession.setSID(strSID);
            this.setSid(strSID);

            String strFirmwareVersion = commonFunctions.getTagValue("builtinFirmwareVersion");
            mSession.setFiremwareVersion(strFirmwareVersion);

            stationInfo = new VSStationInfo();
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
            stationInfo.setSharedVideosDefaultUpload(commonFunctions.getTagValue("defaultUpload"));

        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void logout() throws Exception {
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

            QtsHttpCancelController cancelController = new QtsHttpCancelController();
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
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] logout xmlstring:" + xmlString);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public VSStationInfo getStationInformation() {
        return stationInfo;
    }


    @Override
    public String getMediaFileUrl(VSMediaEntry mediaEntry) {

        if (!isLogin() || mediaEntry==null || mediaEntry.getMediaId().isEmpty()) {
            return "";
        }

        String mediaFileURL = "";

        // only video entries have a playable file URL
        if(mediaEntry.getMediaType() != 2)
            return mediaFileURL;

        String connectionMode = mSession.isSecureConnection()?SSLON:SSLOFF;
        int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
        String fileType = "video";

        mediaFileURL = String.format("%s%s:%s/video/api/%s.php?a=display&sid=%s&f=%s",
                connectionMode,
                mSession.getHostName(),
                port,
                fileType,
                sid,
                mediaEntry.getMediaId());

        return mediaFileURL;
    }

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

    @Override
    public String getCollectionCoverThumbUrl(VSCollectionEntry collectionEntry, int thumbSize) {
        if (!isLogin() || collectionEntry==null || collectionEntry.getCollecionId().isEmpty()) {
            return "";
        }

        String thumbURL="";
        String connectionMode = mSession.isSecureConnection()?SSLON:SSLOFF;
        int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();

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
        String httpsPattern = "http://%s:%s/video/play.php?a=%s";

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


    @Override
    public VSMediaEntry getMediaInfo(VSMediaEntry mediaEntry, QtsHttpCancelController cancelController) throws Exception {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {

            String connectionMode = mSession.isSecureConnection()?SSLON:SSLOFF;
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostURL= String.format("%s%s:%s",connectionMode,mSession.getHostName(),port);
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
            if(commonFunctions.getTagValue("MediaType").equals("folder"))
                mediaEntryInfo.setMediaType(1);
            else if(commonFunctions.getTagValue("MediaType").equals("video"))
                mediaEntryInfo.setMediaType(2);
            mediaEntryInfo.setMime(commonFunctions.getTagValue("mime"));
            mediaEntryInfo.setOrientation(commonFunctions.getTagValue("Orientation"));
            mediaEntryInfo.setMask((commonFunctions.getTagValue("mask").equals(""))?0:Integer.parseInt(commonFunctions.getTagValue("mask")));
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

    @Override
    public void setIsGettingListWithoutThumbIndex(boolean isGetListWithoutThumbIndex) {
        this.isGetListWithoutThumbIndex = isGetListWithoutThumbIndex;
    }

}
