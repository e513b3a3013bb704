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
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Client for the video album and trash endpoints. Each call builds a GET URL from the session's
 * host, port and SID, sends it through QtsHttpConnection, and reads the XML "status" tag, where 0
 * means success.
 */
public class VideoStation implements VideoStationInterface {
    /**
     * A single session is shared by every call. Its secure flag chooses both the scheme and the
     * port, so the two always agree.
     */
    private QtsHttpSession mSession = new QtsHttpSession();

    /**
     * Creates an album and returns an entry holding only the new id, read from the "output" tag.
     * Any status other than 0 is reported as QtsHttpParameterInvalidException.
     */
    @Override
    public VSCollectionEntry createCollection(VSCollectionConfig collectionConfig, QtsHttpCancelController cancelController) throws Exception {
        // The login check runs before any URL is built, so a missing session fails without a
        // network round trip.
        if (!this.isLogin()) throw new QtsHttpNotAuthorizedException();
        try {
            String protocolPrefix = null;
            // The scheme and the port must come from the same flag. Otherwise an https URL could
            // carry the plain port.
            if (this.mSession.isSecureConnection()) protocolPrefix = "https://";
            else protocolPrefix = "http://";
            int port = 0;
            if (this.mSession.isSecureConnection()) port = this.mSession.getSSLPortNum();
            else port = this.mSession.getPortNum();
            String urlFormat = String.format("%s%s:%s", protocolPrefix, this.mSession.getHostName(), port);

            String xmlstring = null;
            String destUrl = null;
            String param = null;
            // Collection type 0 is sent as "default" and 1 as "smart". Any other value throws
            // before a request is made. Name, config and expire are URL-encoded, so a null in any
            // of them fails in URLEncoder before sending.
            if (collectionConfig.getCollectionType() == 0) {
                // Boolean flags are sent as 1 or 0. For example, a shared album that is not opened
                // and is editable by owner gives editbyo=1&shared=1&opened=0.
                param = String.format("a=createAlbum&sid=%s&type=%s&name=%s&config=%s&editbyo=%s&shared=%s&opened=%s&expire=%s", this.mSession.getSID(), "default", URLEncoder.encode(collectionConfig.getCollectionName(), "UTF-8"), URLEncoder.encode(collectionConfig.getConfig(), "UTF-8"), collectionConfig.isHasEditRightByOwner() ? 1 : 0, collectionConfig.isShared() ? 1 : 0, collectionConfig.isOpened() ? 1 : 0, URLEncoder.encode(collectionConfig.getExpire(), "UTF-8"));
            } else if (collectionConfig.getCollectionType() == 1) {
                param = String.format("a=createAlbum&sid=%s&type=%s&name=%s&config=%s&editbyo=%s&shared=%s&opened=%s&expire=%s", this.mSession.getSID(), "smart", URLEncoder.encode(collectionConfig.getCollectionName(), "UTF-8"), URLEncoder.encode(collectionConfig.getConfig(), "UTF-8"), collectionConfig.isHasEditRightByOwner() ? 1 : 0, collectionConfig.isShared() ? 1 : 0, collectionConfig.isOpened() ? 1 : 0, URLEncoder.encode(collectionConfig.getExpire(), "UTF-8"));
            } else throw new QtsHttpParameterInvalidException();
            destUrl = String.format("%s/video/api/album.php?", urlFormat) + param;
            // The SID is replaced with *** in the logged URL so the session id stays out of the
            // debug log. The XML reply is logged unmasked.
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] createCollection destUrl:" + destUrl.replace("sid=" + this.mSession.getSID(), "sid=***"));
            QtsHttpResponse response = QtsHttpConnection.setRequest(this.mSession, destUrl, cancelController);
            int rc = response.getResponseCode();
            // Response codes 84 and 96 become a generic QtsHttpException, 101 becomes
            // server-not-exist, and 102 becomes an SSL certificate error. Any other code falls
            // through to XML parsing.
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
            // Integer.parseInt throws NumberFormatException when the status tag is missing or not
            // numeric, so a malformed reply surfaces as that exception, not as a status.
            int status = Integer.parseInt(functions.getTagValue("status"));
            VSCollectionEntry entry = new VSCollectionEntry();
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
     * Renames an album with a=setAlbumName. The collection id is appended without encoding, so it
     * must already be URL-safe.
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
     * Sets the album expiration with a=setExpiration. The expire value is URL-encoded, so null
     * fails before the request is sent.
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
     * Updates the type and the sharing flags with a=setAlbumType. The shared, opened and editbyo
     * flags are always sent.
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
            // If the type is neither 0 nor 1, the type parameter is left out and the request is
            // still sent with only the flags. Unlike createCollection, nothing is thrown here.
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
     * Applies name, then expiration, then type/flags as three separate requests. Each step must
     * succeed before the next is sent, so a failure part way leaves the earlier changes on the
     * server.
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
     * Mode 0 of the shared add/remove helper means add. removeMediasFromCollection passes 1 for
     * remove.
     */
    @Override
    public void addMediasToCollection(VSCollectionEntry collectionEntry, ArrayList<VSMediaEntry> mediaList, QtsHttpCancelController cancelController) throws Exception {
        try {
            this.generalAddRemoveMediaToCollection(0, collectionEntry, mediaList, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void removeMediasFromCollection(VSCollectionEntry collectionEntry, ArrayList<VSMediaEntry> mediaList, QtsHttpCancelController cancelController) throws Exception {
        try {
            this.generalAddRemoveMediaToCollection(1, collectionEntry, mediaList, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Deletes an album with a=removeAlbum. The item id is appended as given, without encoding.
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
     * Timeline listing for an album. The sort type is 2 when the collection id equals the string
     * "-2" and 7 for every other id. Keep this test in step with the other timeline calls below.
     */
    @Override
    public VSMediaInfo getCollectionMediaListByTimeline(String collectionId, String timelineQueryString, int sortOrder, int pageIndex, int pageSize, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralMediaList(3, 0, true, false, collectionId, timelineQueryString, "", (Integer.toString(-2).equals(collectionId) ? 2 : 7), sortOrder, 0, "", pageIndex, pageSize, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public VSMediaCount getCollectionMediaCountByTimeline(String collectionId, String timelineQueryString, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralMediaCount(3, 0, true, false, collectionId, timelineQueryString, "", Integer.toString(-2).equals(collectionId) ? 2 : 7, 1, 0, "", 1, 1, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public ArrayList<VSTimeLineEntry> getCollectionTimelineList(String collectionId, int columeCount, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralTimelineList(3, false, collectionId, columeCount, 0, "", cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public VSMediaInfo getCollectionSearchMediaListByTimeline(String collectionId, String timelineQueryString, int sortOrder, int searchType, String keyword, int pageIndex, int pageSize, QtsHttpCancelController cancelController) throws
            Exception {
        try {
            return this.getGeneralMediaList(3, 0, true, true, collectionId, timelineQueryString, "", (Integer.toString(-2).equals(collectionId) ? 2 : 7), sortOrder, searchType, keyword, pageIndex, pageSize, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public VSMediaCount getCollectionSearchMediaCountByTimeline(String collectionId, String timelineQueryString, int searchType, String keyword, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralMediaCount(3, 0, true, true, collectionId, timelineQueryString, "", (Integer.toString(-2).equals(collectionId) ? 2 : 7), 1, searchType, keyword, 1, 1, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public ArrayList<VSTimeLineEntry> getCollectionSearchTimelineList(String collectionId, int columeCount, int searchType, String keyword, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralTimelineList(3, true, collectionId, columeCount, searchType, keyword, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The grid/list view passes view value 2 instead of 0, and the caller's sortType is passed
     * straight through instead of the "-2" rule.
     */
    @Override
    public VSMediaInfo getCollectionMediaListByGridListView(String collectionId, int sortType, int sortOrder, int pageIndex, int pageSize, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralMediaList(3, 2, true, false, collectionId, "", "", sortType, sortOrder, 0, "", pageIndex, pageSize, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public VSMediaCount getCollectionMediaCountByGridListView(String collectionId, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralMediaCount(3, 2, true, false, collectionId, "", "", 1, 0, 0, "", 1, 1, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public VSMediaInfo getCollectionSearchMediaListByGridListView(String collectionId, int sortType, int sortOrder, int searchType, String keyword, int pageIndex, int pageSize, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralMediaList(3, 2, true, true, collectionId, "", "", sortType, sortOrder, searchType, keyword, pageIndex, pageSize, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public VSMediaCount getCollectionSearchMediaCountByGridListView(String collectionId, int searchType, String searchWord, QtsHttpCancelController cancelController) throws Exception {
        try {
            return this.getGeneralMediaCount(3, 2, true, true, collectionId, "", "", 1, 0, searchType, searchWord, 1, 1, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Moves media to the trash with a=trash on video.php. Each id becomes an f[] parameter.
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
            // The ids are joined with "&" between them and no trailing one. For example, ids 5 and
            // 9 give f[]=5&f[]=9. Ids are not URL-encoded.
            String idsParam = "";
            int count = 0;
            for (int i = 0; i < deleteList.size(); i++) {
                count++;
                if (count != deleteList.size()) idsParam += "f[]=" + deleteList.get(i).getMediaId() + "&";
                else idsParam += "f[]=" + deleteList.get(i).getMediaId();
            }
            // With an empty list, idsParam stays empty and the URL ends in a bare "&". The request
            // is still sent.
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
     * Empties the whole trash with a=cleanAll. The call takes no ids and affects every trashed
     * item.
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
     * Permanently removes only the listed trash items with a=cleanFile. The id joining and
     * empty-list behaviour match deleteMediaToTrashCan.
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
                // The count runs one ahead of i, so the last element is the one where count equals
                // size, and it gets no trailing "&".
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
}
