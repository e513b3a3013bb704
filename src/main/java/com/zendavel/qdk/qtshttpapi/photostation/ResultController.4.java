package com.zendavel.qdk.qtshttpapi.photostation;

import android.content.Context;
import com.zendavel.qdk.qtshttpapi.util.ResultEventObjectListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Collections;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Builds Photo Station list request URLs, runs them, and turns the XML replies into result data.
 */
public class ResultController {
    private Context context;
    
    private boolean isTVRemoteServer = false;//TV remote server: requests get "&show_all=1"
    
    /**
     * Lists one folder and reports through resultEvent: 1 with XMLGetListData on success,
     * otherwise 6, 7, 8 or 9 with null.
     */
    public void getFileListXML(QCL_Session session,ResultEventObjectListener resultEvent, String sortByItem, String sort, String dir, String hash, QBW_CommandResultController controller){
        // A cancelled request returns without calling the listener, here and after every later
        // cancel check.
        if(null != controller && controller.isCancelled()){
            return;
        }
        try {
            // The folder path is URL-encoded in UTF-8 before it goes into the query, then
            // replaceBlank is applied to the encoded text.
            String encodeDir = URLEncoder.encode(dir, "UTF-8");
            encodeDir = ResultController.replaceBlank(encodeDir);
            final boolean isSSL = session.getSSL().equals("https://");
            // The URL starts at "://"; the scheme is not part of it and is passed separately as
            // isSSL. Page 1 with c=10000 asks for the whole folder in one request.
            String xx = String.format("://%s:%s/photo/api/list.php?t=folderItems&sid=%s&s=%s&sd=%s&p=1&dir=%s&from=gphone&h=%s&c=10000", session.getServerHost(), session.getPortInt(), session.getSid(), sortByItem, sort, encodeDir, hash);
    
            if (null != controller && controller.isCancelled()) {
                return;
            }
    
            // The flag is appended after the cancel check, so it is always the last query
            // parameter.
            if(isTVRemoteServer){//TV Ver.
                xx += "&show_all=1";
            }
    
            // Thirty second timeout. The last argument is true only for the QTS_HOST host on a TV
            // remote server.
            String[] response = HelperFunction.Command_Execution(xx, isSSL , context, 30000, controller,session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            // Checked again after the network call, so a reply that arrives after cancelling is
            // dropped without any callback.
            if (null != controller && controller.isCancelled()) {
                return;
            }
            if (response != null) {
                // Only error code 81 on the controller counts as a usable reply; any other code,
                // like a null response, is reported as 8.
                if (controller.getErrorCode() == 81) {
                    // Anything that does not contain "QDocRoot" is not treated as an XML reply and
                    // is reported as 7 without parsing.
                    if (response[0] != null && response[0].contains("QDocRoot")) {
                        InputStream in = new ByteArrayInputStream(response[0].getBytes());
                        XMLGetListData listil = new XMLGetListData();
                        try {
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser sp;
                            sp = spf.newSAXParser();
                            XMLReader mxr = sp.getXMLReader();
                            // No reader means no parse is possible; the listener gets code 6 and
                            // nothing more happens.
                            if (mxr == null) {
                                resultEvent.executeFinished(6, null);
                                return;
                            }
                            try {
                                // Turns off external general and parameter entities so the reply
                                // cannot make the parser load outside content. A reader that
                                // rejects these features still parses, with its default settings.
                                mxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                mxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            } catch (SAXException ignored) {
                                // the reader does not support switching these features
                            }
                            XMLHandlerListV2 elXMLHandler = new XMLHandlerListV2();
                            mxr.setContentHandler(elXMLHandler);
                            InputSource mis = new InputSource();
                            mis.setByteStream(in);
                            mxr.parse(mis);
                            XMLGettersSettersListV2 entries = elXMLHandler.getXMLData();
                            // A status other than "0" in the parsed reply is reported as 9 with no
                            // data.
                            if (entries.getStatus().equals("0")) {
                                int itemCount = entries.getItemCount();
                                // Each count is read from the first element of its list and parsed
                                // with Integer.valueOf; an empty list or a non-numeric value
                                // throws, and the outer catch then reports code 8 instead of 1.
                                listil.setFolderCount(Integer.valueOf(entries.getFolderCount().get(0)));
                                listil.setPhotoCount(Integer.valueOf(entries.getPhotoCount().get(0)));
                                listil.setVideoCount(Integer.valueOf(entries.getVideoCount().get(0)));
                                if (itemCount > 0) {
                                    tranferGetsetlistToFileItemList(itemCount, entries, listil);
                                } 
                            } else {
                                resultEvent.executeFinished(9, null);
                                return;
                            }
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Parser, SAX and IO errors are only printed, and control still reaches
                        // here, so the listener gets code 1 with whatever listil held when parsing
                        // stopped, possibly with no counts or items.
                        resultEvent.executeFinished(1, listil);
                    } else {
                        resultEvent.executeFinished(7, null);
                        return;
                   }
                } else {
                    resultEvent.executeFinished(8, null);
                    return;
                }
            } else {
                resultEvent.executeFinished(8, null);
                return;
            }
        }catch (Exception e){
            DebugLog.log(e);
            resultEvent.executeFinished(8, null);
        }
    }

    /**
     * Requests the month list for a timeline. A non-empty nid takes priority over folderType and
     * albumId and asks for the face timeline.
     */
    public void getTimelineCountListXML(QCL_Session session, ResultEventObjectListener resultEvent, int folderType, String albumId, String nid, String hash, QBW_CommandResultController controller) {
        if (null != controller && controller.isCancelled()) {
            return;
        }
        try {
            final boolean isSSL = session.getSSL().equals("https://");
            String xx = null;
            // nid and albumId must not be null, since isEmpty is called on them.
            if (!nid.isEmpty()) {//face timeline
                xx = String.format("://%s:%s/photo/api/list.php?t=faceTimeline&sid=%s&nid=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), nid, hash);
            } else {
                // folderType 0, 1 and any other value pick the photo, video and combined timeline
                // types.
                if (folderType == 0) {
                    if (albumId.isEmpty()) {
                        xx = String.format("://%s:%s/photo/api/list.php?t=timeline-p&sid=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), hash);
                    } else if (albumId.equals("-2")) {
                        // Albums "-2" and "-3" are sent without the h parameter; the trailing "%s"
                        // is always filled with an empty string.
                        xx = String.format("://%s:%s/photo/api/list.php?t=timeline-import-p&a=%s&sid=%s&from=gphone%s", session.getServerHost(), session.getPortInt(), "-2", session.getSid(), "");
                    } else if (albumId.equals("-3")) {
                        xx = String.format("://%s:%s/photo/api/list.php?t=timeline-p&a=%s&sid=%s&from=gphone%s", session.getServerHost(), session.getPortInt(), "-3", session.getSid(), "");
                    } else if (QCL_FirmwareParserUtil.validNASFWversion("4.1.0", session.getFirmwareVersion())) {//version>=4.1.0
                        xx = String.format("://%s:%s/photo/api/list.php?t=timeline-p&sid=%s&a=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), albumId, hash);
                    } else {//version<4.1.0
                        xx = String.format("://%s:%s/photo/api/list.php?t=timeline&sid=%s&a=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), albumId, hash);
                    }
                } else if (folderType == 1) {
                    if (albumId.isEmpty()) {
                        xx = String.format("://%s:%s/photo/api/list.php?t=timeline-v&sid=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), hash);
                    } else if (albumId.equals("-2")) {
                        xx = String.format("://%s:%s/photo/api/list.php?t=timeline-import-v&a=%s&sid=%s&from=gphone%s", session.getServerHost(), session.getPortInt(), "-2", session.getSid(), "");
                    } else if (albumId.equals("-3")) {
                        xx = String.format("://%s:%s/photo/api/list.php?t=timeline-v&a=%s&sid=%s&from=gphone%s", session.getServerHost(), session.getPortInt(), "-3", session.getSid(), "");
                    } else {
                        xx = String.format("://%s:%s/photo/api/list.php?t=timeline-v&sid=%s&a=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), albumId, hash);
                    }
                } else {
                    if (albumId.isEmpty()) {
                        xx = String.format("://%s:%s/photo/api/list.php?t=timeline&sid=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), hash);
                    } else if (albumId.equals("-2")) {
                        xx = String.format("://%s:%s/photo/api/list.php?t=timeline-import&a=%s&sid=%s&from=gphone%s", session.getServerHost(), session.getPortInt(), "-2", session.getSid(), "");
                    } else if (albumId.equals("-3")) {
                        xx = String.format("://%s:%s/photo/api/list.php?t=timeline&a=%s&sid=%s&from=gphone%s", session.getServerHost(), session.getPortInt(), "-3", session.getSid(), "");
                    } else {
                        xx = String.format("://%s:%s/photo/api/list.php?t=timeline&sid=%s&a=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), albumId, hash);
                    }
                }
            }

            if (null != controller && controller.isCancelled()) {
                return;
            }

            if(isTVRemoteServer){//TV Ver.
                xx += "&show_all=1";
            }

            String[] response = HelperFunction.Command_Execution(xx, isSSL , context, 30000, controller,session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            if (null != controller && controller.isCancelled()) {
                return;
            }
            if (response != null) {
                if (controller.getErrorCode() == 81) {
                    if (response[0] != null && response[0].contains("QDocRoot")) {
                        InputStream in = new ByteArrayInputStream(response[0].getBytes());
                        XMLGetTimelineListData resultData = new XMLGetTimelineListData();
                        try {
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser sp = null;
                            sp = spf.newSAXParser();
                            XMLReader mxr = sp.getXMLReader();
                            if (mxr == null) {
                                resultEvent.executeFinished(6, null);
                                return;
                            }
                            try {
                                // Same entity settings as the folder listing; an unsupported
                                // feature is skipped, not treated as failure.
                                mxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                mxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            } catch (SAXException ignored) {
                                // the reader does not support switching these features
                            }
                            XMLHandlerTimelineList elXMLHandler = new XMLHandlerTimelineList();
                            mxr.setContentHandler(elXMLHandler);
                            InputSource mis = new InputSource();
                            mis.setByteStream(in);
                            mxr.parse(mis);
                            XMLGettersSettersTimelineList entries = elXMLHandler.getXMLData();
                            if (entries.getStatus().equals("0")) {
                                // The count comes from the parsed list itself, not from a reported
                                // count.
                                int itemCount = entries.getTimelinelist().size();
                                if (itemCount > 0) {
                                    for (int i = 0; i < itemCount; i++) {
                                        if(controller != null){
                                            controller.isCancelled();
                                        }
                                        XMLTimelineItem xmlTl = new XMLTimelineItem();
                                        xmlTl.clean();
                                        // The object created and cleaned just above is replaced by
                                        // the parsed entry here, so the loop works on the entry
                                        // held by entries.
                                        xmlTl = entries.getTimeline(i);
                                        // Only folderType 2 reverses each month's list before it
                                        // is sorted descending.
                                        if (folderType == 2) {
                                            xmlTl.reverseList();
                                        }
                                        String currentYear = xmlTl.getYear();
                                        if (!"".equals(currentYear)) {
                                            currentYear = currentYear.replace(" ", "");
                                        }
                                        String currentMonth = xmlTl.getMonth();
                                        if (!"".equals(currentMonth)) {
                                            currentMonth = currentMonth.replace(" ", "");
                                        }
                                        // A month is kept only when both year and month are
                                        // non-empty after spaces are removed; entries without a
                                        // date are dropped rather than reported.
                                        if (!"".equals(currentYear) && !"".equals(currentMonth)) {
                                            xmlTl.sortDateListDsc();
                                            resultData.setList(xmlTl);
                                            
                                        }
                                    }
                                    // Sorts the collected months with the reverse of their natural
                                    // order, so the list order depends on how XMLTimelineItem
                                    // compares; the per-month date lists were already sorted
                                    // descending in the loop.
                                    Collections.sort(resultData.getTimelineList(), Collections.reverseOrder());
                                }
                            } else {
                                resultEvent.executeFinished(9, null);
                                return;
                            }
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // As in the folder listing, a parse failure still ends here with code 1
                        // and the months collected so far, possibly none.
                        resultEvent.executeFinished(1, resultData);
                    } else {
                        resultEvent.executeFinished(7, null);
                        return;
                    }

                } else {
                    resultEvent.executeFinished(8, null);
                    return;
                }
            } else {
                resultEvent.executeFinished(8, null);
                return;
            }
        } catch (Exception e1) {
            DebugLog.log(e1);
            resultEvent.executeFinished(8,null);
        }
    }


    /**
     * Requests one page of timeline items, 99 per page, newest first. nid takes priority, then
     * fileType 0 for photos, 1 for videos, and anything else for all media.
     */
    public void getTimelineItemListXML(QCL_Session session,ResultEventObjectListener resultEvent, int page,int fileType , String albumId,String nid,
                                       String time,String hash, QBW_CommandResultController controller)
    {
        if(null != controller && controller.isCancelled()){
            return;
        }
        try {
            final boolean isSSL = session.getSSL().equals("https://");
            String xx = null;
            String encodeDate = "";
            // The date filter d is added only when time is non-empty, and it is URL-encoded first.
            if(!time.isEmpty()){
                encodeDate = URLEncoder.encode(time, "UTF-8");
                encodeDate = ResultController.replaceBlank(encodeDate);
            }
            if(!nid.equals("")) {
                if(time.isEmpty()){
                    xx = String.format("://%s:%s/photo/api/list.php?t=facePhotos&p=%d&sid=%s&sd=DESC&c=99&nid=%s&from=gphone&h=%s",
                            session.getServerHost(), session.getPortInt(), page, session.getSid(), nid, hash);
                }else{
                    xx = String.format("://%s:%s/photo/api/list.php?t=facePhotos&p=%d&sid=%s&sd=DESC&c=99&d=%s&nid=%s&from=gphone&h=%s",
                            session.getServerHost(), session.getPortInt(), page, session.getSid(), encodeDate, nid, hash);
                }


            }else if (fileType == 0) {
                if (albumId.isEmpty()) {
                    if(time.isEmpty()){
                        xx = String.format("://%s:%s/photo/api/list.php?t=photos&p=%d&sid=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s",
                                session.getServerHost(), session.getPortInt(), page, session.getSid(), hash);
                    }else{
                        xx = String.format("://%s:%s/photo/api/list.php?t=photos&p=%d&sid=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s",
                                session.getServerHost(), session.getPortInt(), page, session.getSid(), encodeDate, hash);
                    }


                } else if (albumId.equals("-2")) {
                    // Album "-2" sorts by dbtime and ignores time; "-3" sorts by timeline and also
                    // ignores time.
                    xx = String.format("://%s:%s/photo/api/list.php?t=albumPhotos&a=%s&p=%d&sid=%s&s=dbtime&sd=DESC&c=99&from=gphone&h=%s%s",
                            session.getServerHost(), session.getPortInt(), albumId, page, session.getSid(), hash, "");
                } else if (albumId.equals("-3")) {
                    xx = String.format("://%s:%s/photo/api/list.php?t=albumPhotos&a=%s&p=%d&sid=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s%s",
                            session.getServerHost(), session.getPortInt(), albumId, page, session.getSid(), hash, "");
                } else if (QCL_FirmwareParserUtil.validNASFWversion("4.1.0", session.getFirmwareVersion())) {//version>=4.1.0
                    if(time.isEmpty()){
                        xx = String.format("://%s:%s/photo/api/list.php?t=albumPhotos&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s",
                                session.getServerHost(), session.getPortInt(), page, session.getSid(), albumId, hash);
                    }else{
                        xx = String.format("://%s:%s/photo/api/list.php?t=albumPhotos&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s",
                                session.getServerHost(), session.getPortInt(), page, session.getSid(), albumId, encodeDate, hash);
                    }


                } else {//version<4.1.0
                    if(time.isEmpty()){
                        xx = String.format("://%s:%s/photo/api/list.php?t=allMedia&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s",
                                session.getServerHost(), session.getPortInt(), page, session.getSid(), albumId, hash);
                    }else{
                        xx = String.format("://%s:%s/photo/api/list.php?t=allMedia&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s",
                                session.getServerHost(), session.getPortInt(), page, session.getSid(), albumId, encodeDate, hash);
                    }

                }
            } else {
                if (fileType == 1) {//video
                    if (albumId.isEmpty()) {
                        if(time.isEmpty()){
                            xx = String.format("://%s:%s/photo/api/list.php?t=videos&p=%d&sid=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s",
                                    session.getServerHost(), session.getPortInt(), page, session.getSid(), hash);
                        }else{
                            xx = String.format("://%s:%s/photo/api/list.php?t=videos&p=%d&sid=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s",
                                    session.getServerHost(), session.getPortInt(), page, session.getSid(), encodeDate, hash);
                        }

                    } else if (albumId.equals("-2")) {
                        xx = String.format("://%s:%s/photo/api/list.php?t=albumVideos&a=%s&p=%d&sid=%s&s=dbtime&sd=DESC&c=99&from=gphone&h=%s%s",
                                session.getServerHost(), session.getPortInt(), albumId, page, session.getSid(), hash, "");
                    } else if (albumId.equals("-3")) {
                        xx = String.format("://%s:%s/photo/api/list.php?t=albumVideos&a=%s&p=%d&sid=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s%s",
                                session.getServerHost(), session.getPortInt(), albumId, page, session.getSid(), hash, "");
                    } else {
                        if(time.isEmpty()){
                            xx = String.format("://%s:%s/photo/api/list.php?t=albumVideos&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s",
                                    session.getServerHost(), session.getPortInt(), page, session.getSid(), albumId, hash);
                        }else{
                            xx = String.format("://%s:%s/photo/api/list.php?t=albumVideos&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s",
                                    session.getServerHost(), session.getPortInt(), page, session.getSid(), albumId, encodeDate, hash);
                        }

                    }
                } else {//all media
                    if(albumId.isEmpty()){
                        if(time.isEmpty()){
                            xx = String.format("://%s:%s/photo/api/list.php?t=allMedia&p=%d&sid=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s",
                                    session.getServerHost(), session.getPortInt(), page, session.getSid(), hash);
                        }else{
                            xx = String.format("://%s:%s/photo/api/list.php?t=allMedia&p=%d&sid=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s",
                                    session.getServerHost(), session.getPortInt(), page, session.getSid(), encodeDate, hash);
                        }

                    } else if (albumId.equals("-2")) {
                        xx = String.format("://%s:%s/photo/api/list.php?t=allMedia&a=%s&p=%d&sid=%s&s=dbtime&sd=DESC&c=99&from=gphone&h=%s%s",
                                session.getServerHost(), session.getPortInt(), albumId, page, session.getSid(), hash, "");
                    } else if (albumId.equals("-3")) {
                        xx = String.format("://%s:%s/photo/api/list.php?t=allMedia&a=%s&p=%d&sid=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s%s",
                                session.getServerHost(), session.getPortInt(), albumId, page, session.getSid(), hash, "");
                    } else {
                        if(time.isEmpty()){
                            xx = String.format("://%s:%s/photo/api/list.php?t=allMedia&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s",
                                    session.getServerHost(), session.getPortInt(), page, session.getSid(), albumId, hash);
                        }else{
                            xx = String.format("://%s:%s/photo/api/list.php?t=allMedia&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s",
                                    session.getServerHost(), session.getPortInt(), page, session.getSid(), albumId, encodeDate, hash);
                        }

                    }
                }

            }

            if(null != controller && controller.isCancelled()){
                return;
            }

            // Appended after the URL is built, so it applies to every branch above, including the
            // face request.
            if(isTVRemoteServer){//TV Ver.
                xx += "&show_all=1";
            }

            // Same timeout and host rule as the other list calls.
            String[] response = HelperFunction.Command_Execution(xx, isSSL , context, 30000, controller,session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            if(null != controller && controller.isCancelled()){
                return;
            }
            if (response != null) {
                if (controller.getErrorCode() == 81) {
                    if (response[0] != null && response[0].contains("QDocRoot")) {
                        InputStream in = new ByteArrayInputStream(response[0].getBytes());
                        XMLGetListData listil = new XMLGetListData();
                        try {
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser sp = null;
                            sp = spf.newSAXParser();
                            XMLReader mxr = sp.getXMLReader();
                            if (mxr == null) {
                                resultEvent.executeFinished(6, null);
                                return;
                            }
                            try {
                                // Same entity settings as the other list calls.
                                mxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                mxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            } catch (SAXException ignored) {
                                // the reader does not support switching these features
                            }
                            XMLHandlerListV2 elXMLHandler = new XMLHandlerListV2();
                            mxr.setContentHandler(elXMLHandler);
                            InputSource mis = new InputSource();
                            mis.setByteStream(in);
                            mxr.parse(mis);
                            XMLGettersSettersListV2 entries = elXMLHandler.getXMLData();
                            if (entries.getStatus().equals("0")) {
                                int itemCount = entries.getItemCount();
                                // Same count rules as the folder listing: the first element is
                                // parsed, and a missing or non-numeric value ends in code 8 from
                                // the outer catch.
                                listil.setFolderCount(Integer.valueOf(entries.getFolderCount().get(0)));
                                listil.setPhotoCount(Integer.valueOf(entries.getPhotoCount().get(0)));
                                listil.setVideoCount(Integer.valueOf(entries.getVideoCount().get(0)));
                                if (itemCount > 0) {
                                    tranferGetsetlistToFileItemList(itemCount, entries, listil);

                                } 
                            }else {
                                resultEvent.executeFinished(9, null);
                                return;
                            }
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Parse errors fall through to this call, so code 1 can arrive with a
                        // partly filled or empty list.
                        resultEvent.executeFinished(1, listil);
                    }else {
                        resultEvent.executeFinished(7, null);
                        return;
                    }
                } else {
                    resultEvent.executeFinished(8, null);
                    return;
                }
            } else {
                resultEvent.executeFinished(8, null);
                return;
            }
        }catch (Exception e){
            DebugLog.log(e);
            resultEvent.executeFinished(8, null);
        }
    }
}
