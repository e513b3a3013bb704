package com.zendavel.qdk.qtshttpapi.photostation;

import android.content.Context;
import android.os.SystemClock;
import com.zendavel.qdk.qtshttpapi.util.ResultEventObjectListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Runs photo list queries against the server and reports each outcome to the listener. The codes
 * are 1 for a result, 6 when no XML reader is available, 7 when the body has no QDocRoot, 8 for
 * transport or other failures, and 9 for a non-zero status.
 */
public class ResultController {
    private Context context;
    private boolean isTVRemoteServer = false;

    public void getCameraBrand(final QCL_Session session,
                               final ResultEventObjectListener resultEventJSONObjectListener,
                               final QBW_CommandResultController qbw_commandResultController) {
        // A cancelled controller ends the call silently, and no listener callback is made.
        if (qbw_commandResultController != null && qbw_commandResultController.isCancelled()) {
            return;
        }
        String[] commandResultArray;
        try {
            String httpType = session.getSSL();
            Boolean isSSL = false;
            if (httpType.equals("https://")) {
                isSSL = true;
            }

            // The URL begins at "://" because Command_Execution is passed isSSL separately. The
            // t=maker query asks the server for camera makers.
            String result = String.format("://%s:%s/photo/api/list.php?t=maker&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());

            // Cancellation is checked a second time just before the network call. A cancelled
            // request returns without ever calling the listener.
            if (qbw_commandResultController != null && qbw_commandResultController.isCancelled()) {
                return;
            }
            // The last argument is true only for the QTS_HOST host when isTVRemoteServer is set;
            // that field is initialised to false here. The timeout argument is 30000.
            commandResultArray = HelperFunction.Command_Execution(result,isSSL, context, 30000,qbw_commandResultController,session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST)&&isTVRemoteServer);

            if (commandResultArray != null) {
                // Only error code 81 from the command controller is treated as a usable reply; any
                // other code reports 8 even when a body came back.
                if(qbw_commandResultController.getErrorCode()==81) {
                    // A body without the QDocRoot element is reported as 7 and never reaches the
                    // XML parser.
                    if (commandResultArray[0] != null &&  commandResultArray[0].contains("QDocRoot")) {
                        ByteArrayInputStream in = new ByteArrayInputStream(commandResultArray[0].getBytes());
                        QTSHttpQphotoAPIResult qtsHttpQtubeAPIResult = new QTSHttpQphotoAPIResult();
                        XMLHandlerCameraBrand forMainHandler = new XMLHandlerCameraBrand();
                        try {
                            SAXParserFactory factory = SAXParserFactory.newInstance();
                            SAXParser parser = factory.newSAXParser();
                            XMLReader xmlreader = parser.getXMLReader();
                            if (xmlreader == null) {
                                // A missing reader reports 6.
                                resultEventJSONObjectListener.executeFinished(6, null);
                                return;
                            }
                            // Both external entity features are turned off before parsing, so
                            // entity declarations in the reply are not used to load outside
                            // content.
                            xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            xmlreader.setContentHandler(forMainHandler);

                            InputSource inputSource = new InputSource();
                            inputSource.setByteStream(in);
                            SystemClock.uptimeMillis();
                            xmlreader.parse(inputSource);

                            String statusCode = forMainHandler.getStatus();
                            // Any status other than "0" reports 9 and skips filling the result,
                            // even though the parse itself succeeded.
                            if(!statusCode.equals("0")){
                                resultEventJSONObjectListener.executeFinished(9,null);
                                return;
                            }

                            qtsHttpQtubeAPIResult.setXmlCameraBrandList(forMainHandler.getDataList());
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // This runs whenever the status check did not return early, including
                        // after a parser exception has been printed above, so the listener can get
                        // code 1 with a result whose camera brand list was never set.
                        resultEventJSONObjectListener.executeFinished(1, qtsHttpQtubeAPIResult);
                    } else {
                        resultEventJSONObjectListener.executeFinished(7, null);
                    }
                }else{
                    resultEventJSONObjectListener.executeFinished(8, null);
                }
            } else {
                resultEventJSONObjectListener.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            resultEventJSONObjectListener.executeFinished(8, null);
        }
    }

    public void getTagList(final QCL_Session session,
                           final ResultEventObjectListener resultEventJSONObjectListener,
                           final QBW_CommandResultController qbw_commandResultController) {
        // A cancelled controller ends the call silently, and no listener callback is made.
        if (qbw_commandResultController != null && qbw_commandResultController.isCancelled()) {
            return;
        }
        String[] commandResultArray;
        try {
            String httpType = session.getSSL();
            Boolean isSSL = false;
            if (httpType.equals("https://")) {
                isSSL = true;
            }

            // The URL begins at "://" because Command_Execution is passed isSSL separately. The
            // t=keywords query asks the server for keywords.
            String result = String.format("://%s:%s/photo/api/list.php?t=keywords&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());

            // Cancellation is checked a second time just before the network call. A cancelled
            // request returns without ever calling the listener.
            if (qbw_commandResultController != null && qbw_commandResultController.isCancelled()) {
                return;
            }
            // The last argument is true only for the QTS_HOST host when isTVRemoteServer is set;
            // that field is initialised to false here. The timeout argument is 30000.
            commandResultArray = HelperFunction.Command_Execution(result,isSSL, context, 30000,qbw_commandResultController,session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST)&&isTVRemoteServer);

            if (commandResultArray != null) {
                // Only error code 81 from the command controller is treated as a usable reply; any
                // other code reports 8 even when a body came back.
                if(qbw_commandResultController.getErrorCode()==81) {
                    if (commandResultArray[0] != null &&  commandResultArray[0].contains("QDocRoot")) {
                        ByteArrayInputStream in = new ByteArrayInputStream(commandResultArray[0].getBytes());
                        QTSHttpQphotoAPIResult qtsHttpQtubeAPIResult = new QTSHttpQphotoAPIResult();
                        XMLHandleTagList forMainHandler = new XMLHandleTagList();
                        try {
                            SAXParserFactory factory = SAXParserFactory.newInstance();
                            SAXParser parser = factory.newSAXParser();
                            XMLReader xmlreader = parser.getXMLReader();
                            if (xmlreader == null) {
                                // A missing reader reports 6.
                                resultEventJSONObjectListener.executeFinished(6, null);
                                return;
                            }
                            xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            xmlreader.setContentHandler(forMainHandler);

                            InputSource inputSource = new InputSource();
                            inputSource.setByteStream(in);
                            SystemClock.uptimeMillis();
                            xmlreader.parse(inputSource);

                            String statusCode = forMainHandler.getStatus();
                            // Any status other than "0" reports 9 and skips filling the result,
                            // even though the parse itself succeeded.
                            if(!statusCode.equals("0")){
                                resultEventJSONObjectListener.executeFinished(9,null);
                                return;
                            }

                            ArrayList<String> tagsList = new ArrayList<>();
                            ArrayList<XMLHandleTagList.TagItem> itemList = forMainHandler.getTagList();
                            // Only each item's keyword is kept, and the keywords stay in the order
                            // the handler returned them.
                            for(XMLHandleTagList.TagItem item: itemList){
                                    tagsList.add(item.getKeyword());
                            }
                            qtsHttpQtubeAPIResult.setXmlTagList(tagsList);
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // This runs whenever the status check did not return early, including
                        // after a parser exception has been printed above, so the listener can get
                        // code 1 with a result whose tag list was never set.
                        resultEventJSONObjectListener.executeFinished(1, qtsHttpQtubeAPIResult);
                    } else {
                        resultEventJSONObjectListener.executeFinished(7, null);
                    }
                }else{
                    resultEventJSONObjectListener.executeFinished(8, null);
                }
            } else {
                resultEventJSONObjectListener.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            resultEventJSONObjectListener.executeFinished(8, null);
        }
    }

    /**
     * Turns the parallel per-field lists in getters into one XMLFileItem per index, from 0 to
     * datacount minus 1, and adds each to data. A field list that is empty falls back to its
     * default for every item. A field list that is not empty must hold at least datacount entries,
     * or get(i) throws.
     */
    private void tranferGetsetlistToFileItemList(int datacount,XMLGettersSettersListV2 getters, XMLGetListData data){
        for(int i=0;i<datacount;i++){
            String id= "";
            if(getters.getId().size() > 0){
                id = (String) getters.getId().get(i);
            }
            String filename="";
            if(getters.getFileName().size() > 0){
                filename = (String) getters.getFileName().get(i);
            }
            String picturetitle="";
            if(getters.getPictureTitle().size() > 0){
                picturetitle = (String) getters.getPictureTitle().get(i);
            }
            String filesize="";
            if(getters.getFileSize().size() > 0){
                filesize = (String) getters.getFileSize().get(i);
            }
            String width="";
            if(getters.getWidth().size() > 0){
                width = (String) getters.getWidth().get(i);
            }
            String height="";
            if(getters.getHeight().size() > 0){
                height = (String) getters.getHeight().get(i);
            }
            String yearmonth="";
            if(getters.getYearMonth().size() > 0){
                yearmonth = (String) getters.getYearMonth().get(i);
            }
            String yearmonthday="";
            if(getters.getYearMonthDay().size() > 0){
                yearmonthday = (String) getters.getYearMonthDay().get(i);
            }
            String duration="";
            if(getters.getDuration().size() > 0){
                duration = (String) getters.getDuration().get(i);
            }
            String dateTime="";
            if(getters.getDateTime().size() > 0){
                dateTime = (String) getters.getDateTime().get(i);
            }
            String datecreated="";
            if(getters.getDateCreated().size() > 0){
                datecreated = (String) getters.getDateCreated().get(i);
            }
            String datemodified="";
            if(getters.getDateModified().size() > 0){
                datemodified = (String) getters.getDateModified().get(i);
            }
            String addToDbTime="";
            if(getters.getAddToDbTime().size() > 0){
                addToDbTime = (String) getters.getAddToDbTime().get(i);
            }
            String colorLevel="";
            if(getters.getColorLevel().size() > 0){
                colorLevel = (String) getters.getColorLevel().get(i);
            }
            String orientation="";
            if(getters.getOrientation().size() > 0){
                orientation = (String) getters.getOrientation().get(i);
            }
            String protectionStatus="";
            if(getters.getProtectionStatus().size() > 0){
                protectionStatus = (String) getters.getProtectionStatus().get(i);
            }
            String longitude="";
            if(getters.getLongitude().size() > 0){
                longitude = (String) getters.getLongitude().get(i);
            }
            String latitude="";
            if(getters.getLatitude().size() > 0){
                latitude = (String) getters.getLatitude().get(i);
            }
            String lensInfo="";
            if(getters.getLensInfo().size() > 0){
                lensInfo = (String) getters.getLensInfo().get(i);
            }
            String maker="";
            if(getters.getMaker().size() > 0){
                maker = (String) getters.getMaker().get(i);
            }
            String model="";
            if(getters.getModel().size() > 0){
                model = (String) getters.getModel().get(i);
            }
            String focalLength="";
            if(getters.getFocalLength().size() > 0){
                focalLength = (String) getters.getFocalLength().get(i);
            }
            String aperture="";
            if(getters.getAperture().size() > 0){
                aperture = (String) getters.getAperture().get(i);
            }
            String exposure="";
            if(getters.getExposure().size() > 0){
                exposure = (String) getters.getExposure().get(i);
            }
            String iso="";
            if(getters.getISO().size() > 0){
                iso = (String) getters.getISO().get(i);
            }
            String whiteBalance="";
            if(getters.getWhiteBalance().size() > 0){
                whiteBalance = (String) getters.getWhiteBalance().get(i);
            }
            String flashFiring="";
            if(getters.getFlashFiring().size() > 0){
                flashFiring = (String) getters.getFlashFiring().get(i);
            }
            String meteringMode="";
            if(getters.getMeteringMode().size() > 0){
                meteringMode = (String) getters.getMeteringMode().get(i);
            }
            String prefix="";
            if(getters.getPrefix().size() > 0){
                prefix = (String) getters.getPrefix().get(i);
            }
            String mediatype="";
            if(getters.getMediaType().size() > 0){
                mediatype = (String) getters.getMediaType().get(i);
            }
            String uid="";
            if(getters.getUid().size() > 0){
                uid = (String) getters.getUid().get(i);
            }
            String importYearMonthDay="";
            if(getters.getImportYearMonthDay().size() > 0){
                importYearMonthDay = (String) getters.getImportYearMonthDay().get(i);
            }
            String mime="";
            if(getters.getMime().size() > 0){
                mime = (String) getters.getMime().get(i);
            }
            String keywords="";
            if(getters.getKeywords().size() > 0){
                keywords = (String) getters.getKeywords().get(i);
            }
            String colorlevel="";
            if(getters.getColorLevel().size() > 0){
                colorlevel = (String) getters.getColorLevel().get(i);
            }
            String comment="";
            if(getters.getComment().size() > 0){
                comment = (String) getters.getComment().get(i);
            }
            String rating="";
            if(getters.getRating().size() > 0){
                rating = (String) getters.getRating().get(i);
            }
            String v1080p="0";
            if(getters.getV1080P().size() > 0){
                v1080p = (String) getters.getV1080P().get(i);
            }
            String v720p="0";
            if(getters.getV720P().size() > 0){
                v720p = (String) getters.getV720P().get(i);
            }
            String v480p="0";
            if(getters.getV480P().size() > 0){
                v480p = (String) getters.getV480P().get(i);
            }
            String v360p="0";
            if(getters.getV360P().size() > 0){
                v360p = (String) getters.getV360P().get(i);
            }
            String v240p="0";
            if(getters.getV240P().size() > 0){
                v240p = (String) getters.getV240P().get(i);
            }
            String scanned="1";
            if(getters.getScanned().size() > 0){
                scanned = (String) getters.getScanned().get(i);
            }
            String dimension="";
            if(getters.getDimension().size() > 0){
                dimension = (String) getters.getDimension().get(i);
            }
            String realPath="";
            if(getters.getRealPath().size() > 0){
                realPath = (String) getters.getRealPath().get(i);
            }
            XMLFileItem fileItem = new XMLFileItem();
            fileItem.setId(id);
            fileItem.setFileName(filename);
            fileItem.setPictureTitle(picturetitle);
            fileItem.setFileSize(filesize);
            fileItem.setWidth(width);
            fileItem.setHeight(height);
            fileItem.setYearMonth(yearmonth);
            fileItem.setYearMonthDay(yearmonthday);
            fileItem.setDuration(duration);
            fileItem.setDateTime(dateTime);
            fileItem.setDateCreated(datecreated);
            fileItem.setDateModified(datemodified);
            fileItem.setAddToDbTime(addToDbTime);
            fileItem.setColorLevel(colorLevel);
            fileItem.setOrientation(orientation);
            fileItem.setProtectionStatus(protectionStatus);
            fileItem.setLongitude(longitude);
            fileItem.setLatitude(latitude);
            fileItem.setMaker(maker);
            fileItem.setModel(model);
            fileItem.setFocalLength(focalLength);
            fileItem.setLensInfo(lensInfo);
            fileItem.setAperture(aperture);
            fileItem.setExposure(exposure);
            fileItem.setISO(iso);
            fileItem.setFlashFiring(flashFiring);
            fileItem.setMeteringMode(meteringMode);
            fileItem.setWhiteBalance(whiteBalance);
            fileItem.setPrefix(prefix);
            fileItem.setMediaType(mediatype);
            fileItem.setUid(uid);
            fileItem.setImportYearMonthDay(importYearMonthDay);
            fileItem.setMime(mime);
            fileItem.setKeywords(keywords);
            // colorlevel is read from the same getColorLevel list as colorLevel, so this sets the
            // same value a second time.
            fileItem.setColorLevel(colorlevel);
            fileItem.setComment(comment);
            fileItem.setRating(rating);
            // The resolution fields default to "0" when their list is empty, and
            // hasVideoResolution turns each string into the flag stored on the item.
            fileItem.setV1080P(hasVideoResolution(v1080p));
            fileItem.setV720P(hasVideoResolution(v720p));
            fileItem.setV480P(hasVideoResolution(v480p));
            fileItem.setV360P(hasVideoResolution(v360p));
            fileItem.setV240P(hasVideoResolution(v240p));
            // Scanned is false only for a present value other than "1"; a null value or the
            // default "1" both give true. For example, "0" gives false and "1" gives true.
            fileItem.setScanned((scanned!=null && !scanned.equals("1"))?false:true);
            fileItem.setDimension(dimension);
            fileItem.setRealPath(realPath);

            // folders show their title as the file name
            if(mediatype.equals("folder")){
                fileItem.setFileName(picturetitle);
            }
            data.setList(fileItem);
        }
    }

    /**
     * This always returns false and never contacts the server.
     */
    public boolean logout(final QCL_Session session, final QBW_CommandResultController qbw_commandResultController){
        return false;
    }

}
