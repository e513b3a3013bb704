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
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class VideoStation implements VideoStationInterface {
    private QtsHttpSession mSession = new QtsHttpSession();
    /**
     * Fetches the timeline response, parses it with SAX and turns each month entry into a
     * VSTimeLineEntry with its per-date list. Throws QtsHttpNotAuthorizedException when there is
     * no login, and QtsHttpParameterInvalidException when the server status is not "0".
     */
    private ArrayList<VSTimeLineEntry> getGeneralTimelineList(int sourceType, boolean isSearchMode, String path, int pageIndex, int pageSize, String keyword, QtsHttpCancelController cancelController)throws Exception {
        ArrayList<VSTimeLineEntry> response_mediaTimeListInfo = new ArrayList<VSTimeLineEntry>();
        if(!isLogin()) throw new QtsHttpNotAuthorizedException();
        try
        {
            String response_str = getGeneralTimelineListResponse(sourceType, isSearchMode,path, pageIndex, pageSize, keyword, cancelController);
            // getBytes() uses the platform default charset, so non-ASCII text in the XML is only
            // decoded correctly if that charset matches the encoding the parser expects.
            InputStream is = new ByteArrayInputStream(response_str.getBytes());
            VSXmlTimelineListResult result_xml;
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                // External general and parameter entities are switched off before the parser is
                // built, so entity declarations in the response cannot make the parser fetch
                // outside content; this must happen before newSAXParser, because features set
                // later do not affect a parser that already exists.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // the parser does not support switching these features
            }
            SAXParser saxParser = factory.newSAXParser();
            VSXmlTimelineListParser handler = new VSXmlTimelineListParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // If the reader is null, nothing is parsed and an empty list is returned without any
            // error.
            if(xmlReader != null) {
                xmlReader.setContentHandler(handler);
                InputSource inputSource = new InputSource();
                inputSource.setByteStream(is);
                xmlReader.parse(inputSource);
                // The parsed result is read through a static accessor on the parser class, not
                // through the handler instance, so it relies on the parse that just ran being the
                // one that filled that shared data.
                result_xml = VSXmlTimelineListParser.getXMLData();

                // Any status other than the string "0" is treated as a request failure, and no
                // partial list is returned.
                if(!result_xml.getStatus().equals("0")) throw new QtsHttpParameterInvalidException();
                else {
                    int listcount = result_xml.getTimelinelist().size();
                    if(listcount > 0) {
                        for (int i = 0; i < listcount; i++) {
                            VSTimeLineEntry tmp_vsTimeline = new VSTimeLineEntry();
                            // An empty count or month string becomes 0 instead of reaching
                            // Integer.parseInt, which would throw NumberFormatException on "". A
                            // non-empty value that is not a number still throws and ends the whole
                            // call.
                            tmp_vsTimeline.setCount((result_xml.getTimelinelist().size() > 0 && !result_xml.getTimelinelist().get(i).getCount().equals("")) ? Integer.parseInt(result_xml.getTimelinelist().get(i).getCount()) : 0);
                            tmp_vsTimeline.setMonth((result_xml.getTimelinelist().size() > 0 && !result_xml.getTimelinelist().get(i).getMonth().equals("")) ? Integer.parseInt(result_xml.getTimelinelist().get(i).getMonth()) : 0);
                            // Year and year-month are copied as text, with no parsing, so an empty
                            // value is passed through as it is.
                            tmp_vsTimeline.setYear(result_xml.getTimelinelist().size() > 0 ? result_xml.getTimelinelist().get(i).getYear() : "");
                            String yearMonthText = result_xml.getTimelinelist().size() > 0 ? result_xml.getTimelinelist().get(i).getYearMonth() : "";
                            tmp_vsTimeline.setYearMonth(yearMonthText);
                            ArrayList<VSTimeLineDateEntry> tmp_arrVSTimelineDate = new ArrayList<VSTimeLineDateEntry>();
                            // Each month entry carries its own list of per-date entries. An empty
                            // inner list gives the month an empty date list, not null.
                            for (int j = 0; j < result_xml.getTimelinelist().get(i).getList().size(); j++) {
                                VSTimeLineDateEntry tmp_vsTimeline_date = new VSTimeLineDateEntry();
                                // As above, an empty per-date count becomes 0, and other
                                // non-numeric text throws.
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
     * Adds media to a collection or removes it, depending on sourceType. 0 selects addToAlbum and
     * 1 selects removeFromAlbum. Any other value sends the request without an action parameter.
     */
    private void generalAddRemoveMediaToCollection(int sourceType, VSCollectionEntry collectionEntry, ArrayList<VSMediaEntry> mediaArray, QtsHttpCancelController cancelController)throws Exception {
        if(!isLogin()) throw new QtsHttpNotAuthorizedException();
        try
        {
            String destUrl = "";
            // The scheme and port follow the session's secure flag together, so an https URL
            // always uses the SSL port and an http URL the plain port.
            String apiUrl = mSession.isSecureConnection() ? "https://" : "http://";
            int port = mSession.isSecureConnection() ? mSession.getSSLPortNum() : mSession.getPortNum();
            apiUrl += String.format("%s:%s", mSession.getHostName(), port);
            destUrl += String.format("%s/video/api/video.php?", apiUrl);
            destUrl += "sid=" + mSession.getSID();
            if(sourceType == 0) destUrl += "&a=addToAlbum";
            else if(sourceType == 1) destUrl += "&a=removeFromAlbum";

            destUrl += "&album=" + collectionEntry.getCollecionId();
            String folder_str = "";
            int count = 0;
            // Builds one f[]= pair per media id, joined by "&" with no trailing separator. For ids
            // 5, 9, 12 this gives "f[]=5&f[]=9&f[]=12". An empty list leaves the string empty, so
            // the URL ends in a bare "&".
            for(int i = 0; i < mediaArray.size();i++) {
                count++;
                if(count != mediaArray.size()) folder_str += "f[]=" + mediaArray.get(i).getMediaId() + "&";
                else folder_str += "f[]=" + mediaArray.get(i).getMediaId();
            }
            destUrl += ("&" + folder_str);
            // The session id is masked before logging so that it does not appear in the debug
            // output.
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] generalAddRemoveMediaToCollection destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            String xmlstring = "";
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
            int responseCode = response.getResponseCode();
            // Transport response codes are mapped to typed exceptions here. 84 and 96 give a
            // generic QtsHttpException, 101 gives server-not-exist, 102 gives an SSL certificate
            // error, and any other code goes on to read the body.
            if(responseCode == 84 || responseCode == 96) throw new QtsHttpException();
            else if(responseCode == 101) throw new QtsHttpServerNotExistException();
            else if(responseCode == 102) throw new QtsHttpSSLCertificateException();
            else
                xmlstring = response.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] generalAddRemoveMediaToCollection xmlstring:" + xmlstring);

            QCL_CommonFunctions cFun = new QCL_CommonFunctions(xmlstring);
            String status = cFun.getTagValue("status");
            // A missing or non-numeric status tag makes parseInt throw, so the operation fails
            // instead of being treated as success.
            int statusCode = Integer.parseInt(status);
            if(statusCode != 0) throw new QtsHttpParameterInvalidException();
        } catch (Exception e){
            throw e;
        }
    }
    /**
     * Returns the raw XML from the player-status query for one device, without parsing it. The
     * caller has to check the status itself.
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

            // The body is returned as read, and a non-error response code with an empty body
            // yields "".
            return xmlstring;
        } catch (Exception e){
            throw e;
        }
    }
    /*----------------------------VideoStation QTS4 Timeline Response Relative Interface-----------------------------------*/
    @Override
    public VSMediaInfo getSystemCollectionMediaListByTimeline(int sourceType, String mediaTypeText, int sortOrder, int yearMonth, int page, QtsHttpCancelController cancelController)throws Exception {
        try {
            // sourceType 0 to 2 is passed through unchanged as the search mode. Any other value is
            // rejected before a request is made. The same mapping repeats in every public entry
            // point below.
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
            // Timeline lists use view 0 with the fixed value 7 in the sort-order position, and
            // pass yearMonth in the slot the folder-view calls use for the page.
            return getGeneralMediaList(searchMode, 0, true, false,
                    "", mediaTypeText, "", 7, sortOrder,
                    0, "", yearMonth, page, cancelController);
        } catch (Exception e){
            throw e;
        }
    }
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
            // A count request asks for the first page with fixed sort arguments, because only the
            // totals are used.
            return getGeneralMediaCount(searchMode, 0, true, false,
                    "", mediaTypeText, "", 7, 1,
                    0, "", 1, 1, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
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
            // The plain timeline list is requested in non-search mode, with a page size of 0 and
            // no keyword.
            return getGeneralTimelineList(searchMode, false, "", page, 0, "", cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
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
            // Folder view is view 1, and only the folder argument is filled among the three text
            // filters.
            return getGeneralMediaList(searchMode, 1, true, false,
                    "", "", folder, sortOrder, sortBy, 0, "", page, searchType, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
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
            // Grid list view is view 2, with every text filter left empty.
            return getGeneralMediaList(searchMode, 2, true, false,
                    "", "", "", sortOrder, sortBy, 0, "", page, searchType, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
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
        try {
            // The collection list is requested in non-search mode, with search field 0 and an
            // empty keyword.
            return getGeneralCollectionList(sourceType, true,false, sortOrder, sortBy, 0,
                    "", page, searchType, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Reads the summary counts in a single request. Unlike the other calls here, it does not check
     * the login state first.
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
            // Only status "0" yields a result. Any other status returns null instead of throwing,
            // so callers must handle null.
            if(status.equals("0")) {
                VSMediaCount response_data = new VSMediaCount();
                // sourceType 0 reads the album tag and 1 reads the smart tag. Any other type
                // returns an object whose collection count was never set.
                switch (sourceType) {
                    case 0:
                        // A missing or empty tag counts as 0, while a non-numeric value throws
                        // NumberFormatException.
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
    @Override
    public ArrayList<VSCollectionEntry> getSearchCollectionList(int sourceType, int sortOrder, int sortBy, int searchField, String Keyword, int page, int searchType, QtsHttpCancelController cancelController)throws Exception {
        try {
            return getGeneralCollectionList(sourceType, true, true, sortOrder, sortBy, searchField, Keyword, page, searchType, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
    @Override
    public VSMediaCount getSearchCollectionCount(int sourceType, int sortOrder, String Keyword, QtsHttpCancelController cancelController)throws Exception {
        try {
            // The search count passes fixed paging and sort values, 1 and 1, because only the
            // total is needed.
            return getGeneralCollectionCount(sourceType, false, true, 1, 1, sortOrder, Keyword, 1, 1, cancelController);
        } catch (Exception e) {
            throw e;
        }
    }
}
