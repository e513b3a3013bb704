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

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Builds Video Station list requests from the current session and turns the XML replies into
 * media, count and collection objects.
 */
public class VideoStation implements VideoStationInterface {


    /**
     * Host, ports, scheme and session id for every request come from this session.
     */
    private QtsHttpSession mSession = new QtsHttpSession();
    private boolean isGetListWithoutThumbIndex = false;


    /**
     * Sends the same request as the media list but reads only the videoCount and folderCount tags
     * from the reply.
     */
    private VSMediaCount getGeneralMediaCount(int getMediaType, int listType, boolean isSortEnabled, boolean isFilterEnabled, String strPictureChar,
                                              String strTagId, String strAlbumId, int nSorting, int nSortTypeValue, int nFilterBy,
                                              String strFilterByValue, int nStartIndex, int nDisplayCount, QtsHttpCancelController cancelController) throws Exception {
        // The login check runs before any request, so no URL carrying the session id is built for
        // a logged-out session.
        if(isLogin() == false){
            throw new QtsHttpNotAuthorizedException();
        }
        try {
            String xmlResultString = getGeneralMediaListCountResponse(getMediaType, listType, isSortEnabled, isFilterEnabled, strPictureChar
                    , strTagId, strAlbumId, nSorting, nSortTypeValue, nFilterBy
                    , strFilterByValue, nStartIndex, nDisplayCount, cancelController);
            QCL_CommonFunctions cmFunc = new QCL_CommonFunctions(xmlResultString);
            VSMediaCount mediaCount = new VSMediaCount();
            String strVideoCount = cmFunc.getTagValue("videoCount");
            String strFolderCount = cmFunc.getTagValue("folderCount");
            if(strVideoCount.isEmpty() == false){
                // An empty tag leaves the count at its default. Otherwise the text must be a plain
                // integer, or parseInt throws.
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
     * Fetches one page of media and maps each parsed item to a VSMediaEntry. The list stays null
     * when the server reports no items.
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
            // The reply is turned back into bytes with the platform default charset before
            // parsing.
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
            if(xr!=null) {
                xr.setContentHandler(new VSXmlMediaListParser());
                InputSource inputSource = new InputSource();
                inputSource.setByteStream(in);
                xr.parse(inputSource);
                // The result is fetched through the parser class, not the handler instance just
                // created. It must be read right after parse() and before any other parse of this
                // kind begins.
                VSXmlMediaListResult xmlResult = VSXmlMediaListParser.getXMLData();
                ArrayList<VSMediaEntry> mediaEntryList = null;
                // Only status "0" fills the result. Any other status returns an empty VSMediaInfo
                // with no count and no list, instead of throwing as the collection methods do.
                if(xmlResult.getStatus().equals("0")) {
                    int listLength = xmlResult.getItemCount();
                    VSMediaCount mediaCount = new VSMediaCount();
                    // Only the first folderCount value is used. If it is missing or empty the
                    // count is 0, and a non-numeric value throws NumberFormatException.
                    mediaCount.setFolderCount(xmlResult.getFolderCount().size() > 0 && !xmlResult.getFolderCount().get(0).equals("")? Integer.parseInt(xmlResult.getFolderCount().get(0)) : 0);
                    mediaCount.setVideoCount(xmlResult.getVideoCount().size() > 0 && !xmlResult.getVideoCount().get(0).equals("")? Integer.parseInt(xmlResult.getVideoCount().get(0)) : 0);
                    mediaInfo.setMediaCount(mediaCount);
                    if(listLength > 0){
                        VSMediaEntry vsMediaEntry;
                        mediaEntryList = new ArrayList<>();
                        for(int i = 0 ;i < listLength;i++){
                            vsMediaEntry = new VSMediaEntry();
                            // Each tag list is either empty or is read at index i for every item.
                            // So a non-empty list must hold at least getItemCount() entries. An
                            // empty list falls back to "" or 0.
                            vsMediaEntry.setAddToDbTime(xmlResult.getAddToDbTime().size() > 0? xmlResult.getAddToDbTime().get(i):"");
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
                            // "folder" maps to 1 and "video" to 2. Any other value, or an empty
                            // list, leaves the entry's media type at whatever VSMediaEntry starts
                            // with.
                            if(xmlResult.getMediaType().size() > 0 && xmlResult.getMediaType().get(i).equals("folder")){
                                vsMediaEntry.setMediaType(1);
                            }else if(xmlResult.getMediaType().size() > 0 && xmlResult.getMediaType().get(i).equals("video")){
                                vsMediaEntry.setMediaType(2);
                            }
                            vsMediaEntry.setMime(xmlResult.getMime().size() > 0? xmlResult.getMime().get(i):"");
                            vsMediaEntry.setOrientation(xmlResult.getOrientation().size() > 0? xmlResult.getOrientation().get(i):"");
                            vsMediaEntry.setMask(xmlResult.getMask().size() > 0 && !xmlResult.getMask().get(i).equals("")? Integer.parseInt(xmlResult.getMask().get(i)):0);
                            // The path joins prefix and file name with nothing in between. For
                            // example, "/Movies/" + "a.mp4" gives "/Movies/a.mp4", so the prefix
                            // must carry its own trailing separator. Both lists must be non-empty,
                            // or the path is "".
                            vsMediaEntry.setPath(xmlResult.getPrefix().size() > 0 && xmlResult.getFileName().size()> 0? xmlResult.getPrefix().get(i) + xmlResult.getFileName().get(i):"");
                            vsMediaEntry.setPictureTitle(xmlResult.getPictureTitle().size() > 0? xmlResult.getPictureTitle().get(i):"");
                            vsMediaEntry.setPrefix(xmlResult.getPrefix().size() > 0? xmlResult.getPrefix().get(i):"");
                            vsMediaEntry.setRating(xmlResult.getRating().size() > 0 && !xmlResult.getRating().get(i).equals("")? Integer.parseInt(xmlResult.getRating().get(i)):0);
                            vsMediaEntry.setUid(xmlResult.getUid().size() > 0? xmlResult.getUid().get(i):"");
                            vsMediaEntry.setWidth(xmlResult.getWidth().size() > 0 && !xmlResult.getWidth().get(i).equals("")?Integer.parseInt(xmlResult.getWidth().get(i)):0);
                            vsMediaEntry.setYearMonth(xmlResult.getYearMonth().size() > 0? xmlResult.getYearMonth().get(i):"");
                            vsMediaEntry.setYearMonthDay(xmlResult.getYearMonthDay().size() > 0? xmlResult.getYearMonthDay().get(i):"");
                            // A missing resolution list counts as available. Only an explicit "0"
                            // marks a resolution as absent, so an empty or any other value gives
                            // true.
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
            return mediaInfo;
        }catch(Exception e){
            throw e;
        }
    }

    /**
     * Builds and sends the album or smart-album list request. It returns the raw XML and throws on
     * the connection statuses checked below.
     */
    private String getGeneralCollectionResponse(int nGetCollectionType, int listType, boolean isSortEnabled, boolean isFilterEnabled, int nSorting,
                                                int nSortTypeValue, int nFilterBy, String strFilterByValue, int nStartIndex, int nDisplayCount, QtsHttpCancelController cancelController) throws Exception {
        try {
            String xmlstring;
            // The secure flag picks both scheme and port together, so HTTPS always goes to the SSL
            // port and HTTP to the plain port.
            String protocol = mSession.isSecureConnection() ? "https://" : "http://";
            int port = mSession.isSecureConnection() ? mSession.getSSLPortNum() : mSession.getPortNum();
            String base = String.format("%s%s:%s", protocol, mSession.getHostName(), port);
            String destUrl = String.format("%s/video/api/list.php?", base);
            destUrl += "sid=" + mSession.getSID();
            // An unknown listType adds no "t" parameter, leaving the list kind to the server's
            // default.
            switch (listType) {
                case 0:
                    destUrl += "&t=albums";
                    break;
                case 1:
                    destUrl += "&t=smartAlbums";
                    break;
            }

            // When sorting is off, neither a sort key nor a direction is sent. Values outside the
            // switch ranges are skipped silently.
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

            if (isFilterEnabled) {
                switch (nFilterBy) {
                    case 1:
                        destUrl += "&mt=" + URLEncoder.encode(strFilterByValue, "UTF-8");
                        break; /* Filter by tag */
                    case 2:
                        destUrl += "&r=" + URLEncoder.encode(strFilterByValue, "UTF-8");
                        break; /* Filter by Rating*/
                    case 3:
                        // Keyword, file name and length values are appended as given, unlike tag
                        // and rating above. The caller must pass text that is already valid in a
                        // query string.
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

            // Type 0 is the count request, so paging is left off and the count covers the whole
            // filtered set. Any other type adds start index and page size.
            if (nGetCollectionType != 0) {
                destUrl += "&p=" + nStartIndex;
                destUrl += "&c=" + nDisplayCount;
            }
            // When set, this flag asks for the full list and is added to every list request built
            // by this class.
            if (isGetListWithoutThumbIndex) {
                destUrl += "&show_all=1";
            }
            // The session id is masked in the log
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getGeneralCollectionResponse destUrl:" + destUrl.replaceAll("sid=[^&]*", "sid=***"));
            QtsHttpResponse serverResponse = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
            int httpStatusCode = serverResponse.getResponseCode();
            // Only these statuses become exceptions. Any other code falls through, and the content
            // is returned as the response.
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
     * Returns the total number of collections matching the filters. Paging arguments are passed
     * through but not sent, because the request type is 0.
     */
    private VSMediaCount getGeneralCollectionCount(int listType, boolean isSortEnabled, boolean isFilterEnabled, int nSorting,
                                                   int nSortTypeValue, int nFilterBy, String strFilterByValue, int nStartIndex, int nDisplayCount, QtsHttpCancelController cancelController) throws Exception {
        if(isLogin() == false){
            throw new QtsHttpNotAuthorizedException();
        }
        try {
            VSMediaCount mediaCount = new VSMediaCount();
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
                VSXmlCollectionResult xmlResult = VSXmlCollectionParser.getXMLData();
                // A non-zero status is turned into a parameter error, so callers never receive a
                // count from a failed response.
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
     * Returns one page of collections as entries; the page is set by the start index and display
     * count.
     */
    private ArrayList<VSCollectionEntry> getGeneralCollectionList(int getCollectionType, boolean isSortEnabled, boolean isFilterEnabled, int nSorting,
                                                                  int nSortTypeValue, int nFilterBy, String strFilterByValue, int nStartIndex, int nDisplayCount, QtsHttpCancelController cancelController) throws Exception {
        if(isLogin() == false){
            throw new QtsHttpNotAuthorizedException();
        }
        try{
            ArrayList<VSCollectionEntry> collectionInfoList_static;
            ArrayList<VSCollectionEntry> collectionInfoList;
            collectionInfoList_static = new ArrayList<>();
            String xmlString_static = getGeneralCollectionResponse(1, getCollectionType, isSortEnabled, isFilterEnabled, nSorting
                    , nSortTypeValue, nFilterBy, strFilterByValue, nStartIndex, nDisplayCount, cancelController);
            InputStream in = new ByteArrayInputStream(xmlString_static.getBytes());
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
                // A failed status throws here too. A status of "0" with zero entries returns an
                // empty list, not null.
                if (xmlResult.getStatus().equals("0")) {
                    int collectionEntries = xmlResult.getDataCount();
                    if (collectionEntries > 0) {
                        VSCollectionEntry vsCollectionEntry;
                        for (int i = 0; i < collectionEntries; i++) {
                            vsCollectionEntry = new VSCollectionEntry();
                            // As with media lists, each non-empty tag list is read at every index
                            // below getDataCount().
                            vsCollectionEntry.setCollecionId(xmlResult.getiVideoAlbumId().size() > 0?xmlResult.getiVideoAlbumId().get(i):"");
                            vsCollectionEntry.setCollectionTitle(xmlResult.getcAlbumTitle().size() > 0? xmlResult.getcAlbumTitle().get(i):"");
                            vsCollectionEntry.setDateCreated(xmlResult.getDateCreated().size() > 0? xmlResult.getDateCreated().get(i):"");
                            vsCollectionEntry.setDateModified(xmlResult.getDateModified().size() > 0? xmlResult.getDateModified().get(i):"");
                            // "album" must match exactly to give type 0, while any value
                            // containing "smart" gives type 1. Anything else leaves the collection
                            // type unset.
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
                            // These flags are true for any value other than "", "0" or "false". An
                            // empty list gives false.
                            vsCollectionEntry.setIsQtsWall(xmlResult.getQts().size() > 0 && !xmlResult.getQts().get(i).equals("") && !xmlResult.getQts().get(i).equals("0") && !xmlResult.getQts().get(i).equals("false"));
                            vsCollectionEntry.setIsShared(xmlResult.getShared().size() > 0 && !xmlResult.getShared().get(i).equals("") && !xmlResult.getShared().get(i).equals("0") && !xmlResult.getShared().get(i).equals("false"));
                            vsCollectionEntry.setIsOpened(xmlResult.getOpened().size() > 0 && !xmlResult.getOpened().get(i).equals("") && !xmlResult.getOpened().get(i).equals("0") && !xmlResult.getOpened().get(i).equals("false"));
                            // Unlike the flags above, only "" and "0" mean false here, so the text
                            // "false" yields true.
                            vsCollectionEntry.setHasEditRightByOwner(xmlResult.getEditbyo().size() > 0 && !xmlResult.getEditbyo().get(i).equals("") && !xmlResult.getEditbyo().get(i).equals("0"));
                            collectionInfoList_static.add(vsCollectionEntry);
                        }
                    }
                } else {
                    throw new QtsHttpParameterInvalidException();
                }
            }
            collectionInfoList = collectionInfoList_static;
            return collectionInfoList;
        }catch(Exception e){
            throw e;
        }
    }

    /**
     * Builds and sends a timeline request grouped by year, month or day, or limited to one album.
     * It returns the raw XML.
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
            // Album id "-2" selects the import-date timeline. Every other id, including ones used
            // for the by-album case, uses the regular timeline.
            if (strAlbumId.equals(Integer.toString(-2))) {
                destUrl += "&t=timeline-import-v";
            } else {
                destUrl += "&t=timeline-v";
            }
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
                    // The album id is appended without encoding, so it must already be query-safe.
                    destUrl += "&a=" + strAlbumId;
                    break; /* Get By Album */
            }
            switch (nSortTypeValue) {
                case 0:
                    destUrl += "&sd=ASC";
                    break;
                case 1:
                    destUrl += "&sd=DESC";
                    break;
            }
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

}
