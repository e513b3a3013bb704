package com.zendavel.qdk.qtshttp.videostationpro;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.zendavel.qdk.util.StringTranslator;
import com.lanmetro.common.library.parser.QCL_JsonParser;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;

/**
 * Client for the video API, built on one QtsHttpSession. Every call rebuilds its base URL from
 * that session, so a change of host, port or secure mode applies to the next request without any
 * other reset.
 */
public class VideoStation implements VideoStationInterface{
    /**
     * Rotation degrees sent by addVideoTranscode, looked up by index: index 0 sends -1 and index 4
     * sends 360. Any index outside 0..4 throws ArrayIndexOutOfBoundsException before a request is
     * made.
     */
    private int[] degreeValue = {-1, 90, 180, 270, 360};
    /**
     * Bit flags matched by position to transCodeMaskValue. Both arrays must keep the same length
     * and order.
     */
    private int[] transCodeBitMask = {0x01, 0x02, 0x04, 0x08, 0x10};
    /**
     * Resolution names joined with "|" into the transcode mask parameter, in this array's order.
     */
    private String[] transCodeMaskValue = {"240P", "360P", "480P", "720P", "1080P"};

    private QtsHttpSession mSession = new QtsHttpSession();

    /**
     * When true, list requests also send show_all=1. It starts false, and nothing shown here
     * changes it.
     */
    private boolean isGetListWithoutThumbIndex = false;

    /**
     * Reads the MAC0 tag from qsyncPrepare.cgi. Unlike the setters below, this does not check
     * isLogin first, and it sends the user name instead of the session id. If the response has no
     * content, it returns "".
     */
    @Override
    public String getMacAddress0(QtsHttpCancelController cancelController) throws Exception{

        String strMacAddress0 = "";

        // The user name is URL-encoded first and then passed through
        // StringTranslator.replaceBlank, so the value in the query depends on both steps in this
        // order.
        String encodedUsername = URLEncoder.encode(mSession.getUserName(), "UTF-8");
        encodedUsername = StringTranslator.replaceBlank(encodedUsername);

        try {
            String keyUrl = "";

            if (mSession.isSecureConnection()) {
                keyUrl = "https";
            } else {
                keyUrl = "http";
            }

            int secure_portNum = -1;

            if (mSession.isSecureConnection()) {
                secure_portNum = mSession.getSSLPortNum();
            } else {
                secure_portNum = mSession.getPortNum();
            }

            // The port follows the scheme: the SSL port for https and the plain port for http.
            // Mixing them would send the request to the wrong listener.
            keyUrl += String.format("://%s:%s/cgi-bin/filemanager/qsyncPrepare.cgi?user=%s", mSession.getHostName(), String.valueOf(secure_portNum), encodedUsername);
            DebugLog.log("[QNAP-QDK]---getMacAddress0 destUrl:" + keyUrl);

            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, keyUrl, cancelController);

            // These are the response codes that setRequest returns for transport failures. 84 and
            // 96 become a generic QtsHttpException, 101 means the server could not be reached, and
            // 102 is an SSL certificate problem. Any other code goes on to parse the content.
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

            // A null body leaves the result as "". A body without a MAC0 tag returns whatever
            // getTagValue gives for a missing tag.
            if (jsonString != null) {
                QCL_JsonParser parser = new QCL_JsonParser(jsonString);
                strMacAddress0 = parser.getTagValue("MAC0");
            }

        } catch (Exception e) {
            throw e;
        }

        return strMacAddress0;
    }

    @Override
    public void setTitle(VSMediaEntry mediaEntry, String title, QtsHttpCancelController cancelController) throws Exception {
        // All the video.php calls need a logged-in session because the sid goes into the query.
        // Without one, the method fails here before any network I/O.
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

            // The title is URL-encoded because it is free text. The media id and sid are inserted
            // as they are.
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
            // A status of 0 means success, and any other value throws
            // QtsHttpParameterInvalidException. A missing or non-numeric status makes parseInt
            // throw NumberFormatException instead.
            int statusIndex = Integer.parseInt(qcl_commonFunctions.getTagValue("status"));
            if (statusIndex != 0) {
                throw new QtsHttpParameterInvalidException();
            }

        } catch (Exception e) {
            throw e;
        }
    }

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

            // The rating string goes into the query without URL-encoding, so the caller must pass
            // a value that is already safe for a URL. Note that the action name here is
            // setRatings, in the plural.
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

            // The comment is free text and is URL-encoded the same way as the title.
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

            // The keyword is URL-encoded the same way as the title.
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

            // The colour label is sent as its integer value, so no encoding is needed.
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

            // The classification goes to the server action setvideotype as the vt parameter, sent
            // as an integer.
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

			// degreeIndex must be in the range 0..4 (see degreeValue).
			int degree = degreeValue[degreeIndex];
			// join the resolutions selected in the bit mask with "|"
			StringBuilder strBuild = new StringBuilder();
			// The loop walks the bits from lowest to highest. For example, a transcodeMask of 0x09
			// produces "240P|720P|". Bits above 0x10 are ignored.
			for(int i=0;i<transCodeBitMask.length;i++){
				int bitValue = transCodeBitMask[i];
				if((bitValue & transcodeMask) > 0){
					strBuild.append(transCodeMaskValue[i]+"|");
				}
			}
			// This removes the trailing "|". It requires at least one of the five low bits to be
			// set in transcodeMask. With none set, the builder is empty and deleteCharAt throws
			// StringIndexOutOfBoundsException.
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

    @Override
    public long getSeekStartTime(VSMediaEntry mediaEntry, long second, QtsHttpCancelController cancelController) throws Exception {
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

            // The requested position in seconds is sent as ss. The server answers with the start
            // second it will actually use.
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
            // The second value may come back as a decimal. For example, "12.6" is rounded to 13,
            // while "12" is parsed directly as a long.
            String test = qcl_commonFunctions.getTagValue("second");
            if (test.contains(".")) {
                seekTime = Math.round(Float.parseFloat(test));
            } else {
                seekTime = Long.parseLong(test);
            }

        } catch (Exception e) {
            throw e;
        }

        return seekTime;
    }

    /**
     * This compares two firmware strings after reducing each one to its first three numeric parts.
     * It returns -1 if the NAS is older than the check version, 1 if newer, and 0 if equal. It
     * returns -2 if either string gives no numeric prefix or the comparison throws.
     */
    public static int compareNASFWversion(String checkFirmwareVersion, String NasFirmwareVersion) {
        int returnInt = -2;
        try {
            String checkFirmVerStr = extractNumericNASFirmwareVersion(checkFirmwareVersion);
            String nasFirmVerStr = extractNumericNASFirmwareVersion(NasFirmwareVersion);
            DebugLog.log("extracted Check FW: " + checkFirmVerStr);
            DebugLog.log("extracted Nas FW: " + nasFirmVerStr);
            if (!checkFirmVerStr.equals("") && !nasFirmVerStr.equals("")) {
                // Each "." is replaced with "0" so the version can be compared as one integer. For
                // example, "4.2.0" becomes 40200. Because parts are not padded, a part of two or
                // more digits changes the digit positions. A result too long for an int throws,
                // and the method then returns -2.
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
     * This keeps at most the first three dot-separated parts, each followed by "." for the first
     * two. For example, "4.3.6.1234" gives "4.3.6". Null or "" gives "".
     */
    private static String extractNumericNASFirmwareVersion(String firmwareVersion) {
        String returnVerStr = "";
        if (firmwareVersion != null && !firmwareVersion.equals("")) {
            String[] versionArray = firmwareVersion.split("\\.");
            try {
                // If a part is not numeric, Integer.valueOf throws and the loop stops. The parts
                // collected before it are kept; for example, "4.2.x" gives "4.2.".
                for (int i = 0; i < 3; i++) {
                    if (i < versionArray.length) {
                        int tempInt = Integer.valueOf(versionArray[i]);
                        // Negative parts are left out. The dot after them is skipped as well.
                        if (tempInt > -1) {
                            returnVerStr += versionArray[i];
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

            // This builds the list.php query for the trash, folder items, album videos or plain
            // videos. It returns the raw response body, with status checks left to the caller.
            String destUrl = String.format("%s/video/api/list.php?", keyUrl);

            destUrl += "sid=" + mSession.getSID();

            // listType 4 lists the trash, and the h and a parameters are skipped for it. The d or
            // dir, sort, filter and paging parameters below still apply.
            if (listType == 4) {
                destUrl += "&t=trash";
            }
            else {
                // filterBy 1 means browsing by folder path. That same value also sends the dir
                // parameter further down.
                if(filterBy == 1) {
                    destUrl += "&t=folderItems";
                }
                else {
                    // album ids -2 and -3 are listed as album videos on firmware 4.2.0 and later
                    if (albumId.equals(Integer.toString(-2)) ||
                            albumId.equals(Integer.toString(-3))) {
                        String verCheck = "4.2.0";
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
                    // Album ids -2 and -3 are sent with h=0. The album id is added only when the
                    // NAS firmware is 4.2.0 or later. On older firmware, or when the version
                    // cannot be compared (-2), this falls back to a plain video list.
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

            // filterBy 0 sends the folder id as it is, and filterBy 1 sends the URL-encoded folder
            // path. Any other value adds neither parameter.
            if (filterBy == 0) {
                destUrl += "&d=" + folderId;
            }
            else if (filterBy == 1) {
                destUrl += "&dir=" + URLEncoder.encode(folderPath, "UTF-8");
            }

            // A sortBy or sortOrder value outside the listed cases adds no parameter, leaving the
            // server default in place.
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

            // Filter values 1 and 2 are URL-encoded. Values 3 to 5 are added as they are, so the
            // caller must pass text that is already safe for a URL. A filterFilterBy outside 1..5
            // adds no filter.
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
            // Paging is always sent, even when the caller does not need it, so pageindex and
            // pagecount must be values the server accepts.
            destUrl += "&p=" + pageindex;
            destUrl += "&c=" + pagecount;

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
            // The body is returned even when it is null or holds an error status. The caller is
            // responsible for parsing it.
            returnResult = xmlString;
        } catch (Exception e) {
            throw e;
        }
        return returnResult;
    }

}
