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

public class ResultController {
    private Context context;
    private boolean isTVRemoteServer = false;

    public void searchTimelineCountListXML(QCL_Session qcl_session, ResultEventObjectListener updateInterface, int sourceType, String optionMemoryModel, String SourceKey, String type, String filterString, QBW_CommandResultController command_result)
    {
        if(command_result!=null && command_result.isCancelled()) return;
        try
        {
            String ssl = qcl_session.getSSL();
            boolean isSSL = false;

            String prefix = "://";
            if(ssl.equals("https://"))
            {
                isSSL = true;
            }
            else
                isSSL = false;

            String url = "";
            if(!type.isEmpty()){//Face Station
                url = prefix + String.format("%s:%s/photo/api/list.php?t=faceTimeline&sid=%s&nid=%s&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(), type, filterString);
            }else if(sourceType == 0){
                if(SourceKey.isEmpty()){
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=timeline-p&sid=%s&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(), filterString);
                }else if (SourceKey.equals("-2")) {//Smart Importing
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=timeline-import-p&a=-2&sid=%s&from=gphone%s",
                            qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(), "");
                }
                else if (SourceKey.equals("-3")) {
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=timeline-p&a=-3&sid=%s&from=gphone%s",
                            qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(), "");
                }else if(QCL_FirmwareParserUtil.validNASFWversion("4.1.0", qcl_session.getFirmwareVersion())) {
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=timeline-p&sid=%s&a=%s&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(), SourceKey, filterString);
                }else {
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=timeline&sid=%s&a=%s&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(), SourceKey, filterString);
                }
            }else if (sourceType == 1){
                if(SourceKey.isEmpty()){
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=timeline-v&sid=%s&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(), filterString);
                }else if (SourceKey.equals("-2")) {//Smart Importing
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=timeline-import-v&a=-2&sid=%s&from=gphone%s",
                            qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(), "");
                }
                else if (SourceKey.equals("-3")) {
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=timeline-v&a=-3&sid=%s&from=gphone%s",
                            qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(), "");
                }else {
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=timeline-v&sid=%s&a=%s&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(), SourceKey, filterString);
                }
            }else {
                if(SourceKey.isEmpty()){
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=timeline&sid=%s&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(), filterString);
                }else if (SourceKey.equals("-2")) {//Smart Importing
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=timeline-import&a=-2&sid=%s&from=gphone%s",
                            qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(), "");
                }
                else if (SourceKey.equals("-3")) {
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=timeline&a=-3&sid=%s&from=gphone%s",
                            qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(), "");
                }else {
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=timeline&sid=%s&a=%s&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(), SourceKey, filterString);
                }
            }


            if(!optionMemoryModel.isEmpty()){
                url+=optionMemoryModel;
            }

            if(isTVRemoteServer){
                url+="&show_all=1";
            }
            if (command_result != null && command_result.isCancelled()) {
                return;
            }

            String[] xmlData = HelperFunction.Command_Execution(url, isSSL,context, 30000, command_result, qcl_session.getServer(), (qcl_session.getServerHost().equals(QCL_Server.QTS_HOST)&&isTVRemoteServer)?true:false);
            if (command_result != null && command_result.isCancelled()) {
                return;
            }
            if (xmlData != null) {
                if (command_result.getErrorCode() == 81) {
                    if (xmlData[0] != null && xmlData[0].contains("QDocRoot")) {

                        InputStream target = new ByteArrayInputStream(xmlData[0].getBytes());
                        XMLGetTimelineListData xmlGetTimelineListData = new XMLGetTimelineListData();
                        try {
                            XMLReader xmlreader = null;
                            SAXParser sp = null;
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            sp = spf.newSAXParser();
                            xmlreader = sp.getXMLReader();
                            if (xmlreader == null) {
                                updateInterface.executeFinished(6, null);
                                return;
                            }
                            XMLHandlerTimelineList addv2 = new XMLHandlerTimelineList();
                            xmlreader.setContentHandler(addv2);
                            InputSource inStream1 = new InputSource();
                            inStream1.setByteStream(target);
                            xmlreader.parse(inStream1);

                            XMLGettersSettersTimelineList xmlgettersetters = XMLHandlerTimelineList.getXMLData();
                            if(!xmlgettersetters.getStatus().equals("0")){
                                updateInterface.executeFinished(9, null);
                                return;
                            }
                            int list_size = xmlgettersetters.getTimelinelist().size();
                            if (list_size > 0) {
                                int j;

                                for (j = 0; j < list_size; ++j) {
                                    XMLTimelineItem tmp = null;
                                    if (command_result != null) {
                                        command_result.isCancelled();
                                    }
                                    tmp = new XMLTimelineItem();
                                    tmp.clean();
                                    tmp = xmlgettersetters.getTimeline(j);
                                    if(sourceType == 2){
                                        tmp.reverseList();
                                    }

                                    if(!tmp.getYear().equals("") && ! tmp.getMonth().equals("")){

                                        xmlGetTimelineListData.setList(tmp);
                                    }


                                }
                                Collections.sort(xmlGetTimelineListData.getTimelineList());
                                Collections.reverse(xmlGetTimelineListData.getTimelineList());
                            }



                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        updateInterface.executeFinished(1, xmlGetTimelineListData);
                    } else {
                        updateInterface.executeFinished(7, null);
                    }
                } else {
                    updateInterface.executeFinished(8, null);
                }
            } else {
                updateInterface.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            updateInterface.executeFinished(8, null);
        }
    }

    public void searchTimelineItemListXML(QCL_Session qcl_session, ResultEventObjectListener updateInterface, int page, int sourceType, String optionMemoryModel, String SourceKey, String type, String selectVideoType, String filterString, QBW_CommandResultController command_result)
    {
        try
        {
            if(command_result != null && command_result.isCancelled()) return;
            String ssl = qcl_session.getSSL();
            boolean isSSL = false;

            String prefix = "://";
            if(ssl.equals("https://"))
            {
                isSSL = true;
            }
            else
                isSSL = false;

            // Encoded form used in the URL; the raw value decides which URL is built
            String encodedVideoType = "";
            if(!selectVideoType.isEmpty()) {
                encodedVideoType = replaceBlank(URLEncoder.encode(selectVideoType, "UTF-8"));
            }

            String url = "";
            if(!type.isEmpty()){//Face Station
                if(selectVideoType.isEmpty()) {
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=facePhotos&p=%d&sid=%s&sd=DESC&c=99&nid=%s&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), type, filterString);
                }else {
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=photos&p=%d&sid=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), encodedVideoType, type, filterString);
                }
            }else if(sourceType == 0){
                if(SourceKey.isEmpty()){//TimeLine
                    if(selectVideoType.isEmpty()) {
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=photos&p=%d&sid=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), filterString);
                    }else {
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=photos&p=%d&sid=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), encodedVideoType, filterString);
                    }
                }else if (SourceKey.equals("-2")) {//Smart Importing
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=albumPhotos&a=-2&p=%d&sid=%s&s=dbtime&sd=DESC&c=99&from=gphone&h=%s%s",
                            qcl_session.getServerHost(), qcl_session.getPortInt(),page, qcl_session.getSid(), filterString,"");
                }
                else if (SourceKey.equals("-3")) {
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=albumPhotos&a=-3&p=%d&sid=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s%s",
                            qcl_session.getServerHost(), qcl_session.getPortInt(),page, qcl_session.getSid(), filterString,"");
                }else if(QCL_FirmwareParserUtil.validNASFWversion("4.1.0", qcl_session.getFirmwareVersion())) {
                    if(selectVideoType.isEmpty()) {
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=albumPhotos&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), SourceKey, filterString);
                    }else {
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=albumPhotos&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), SourceKey, encodedVideoType, filterString);
                    }
                }else {
                    if(selectVideoType.isEmpty()) {
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=allMedia&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), SourceKey, filterString);
                    }else {
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=allMedia&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), SourceKey, encodedVideoType, filterString);
                    }
                }
            }else if (sourceType == 1){
                if(SourceKey.isEmpty()){//TimeLine
                    if(selectVideoType.isEmpty()) {
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=videos&p=%d&sid=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s", qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), filterString);
                    }else if (SourceKey.equals("-2")) {//Smart Importing
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=albumVideos&a=-2&p=%d&sid=%s&s=dbtime&sd=DESC&c=99&from=gphone&h=%s%s",
                                qcl_session.getServerHost(), qcl_session.getPortInt(),page, qcl_session.getSid(), filterString,"");
                    }
                    else if (SourceKey.equals("-3")) {
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=albumVideos&a=-3&p=%d&sid=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s%s",
                                qcl_session.getServerHost(), qcl_session.getPortInt(),page, qcl_session.getSid(), filterString,"");
                    }else {
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=videos&p=%d&sid=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s", qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), encodedVideoType, filterString);
                    }
                }else {
                    if(selectVideoType.isEmpty()){
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=albumVideos&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s", qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), SourceKey, filterString);
                    }else {
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=albumVideos&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), SourceKey,  encodedVideoType, filterString);
                    }
                }
            }else {
                if(SourceKey.isEmpty()){//TimeLine
                    if(selectVideoType.isEmpty()) {
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=allMedia&p=%d&sid=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), filterString);
                    }else {
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=allMedia&p=%d&sid=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), encodedVideoType, filterString);
                    }
                }else if (SourceKey.equals("-2")) {//Smart Importing
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=allMedia&a=-2&p=%d&sid=%s&s=dbtime&sd=DESC&c=99&from=gphone&h=%s%s",
                            qcl_session.getServerHost(), qcl_session.getPortInt(),page, qcl_session.getSid(), filterString,"");
                }
                else if (SourceKey.equals("-3")) {
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=allMedia&a=-3&p=%d&sid=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s%s",
                            qcl_session.getServerHost(), qcl_session.getPortInt(),page, qcl_session.getSid(), filterString,"");
                }else {
                    if(selectVideoType.isEmpty()){
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=allMedia&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), SourceKey, filterString);
                    }else {
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=allMedia&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), SourceKey,  encodedVideoType, filterString);
                    }
                }
            }


            if(!optionMemoryModel.isEmpty()){
                url+=optionMemoryModel;
            }

            if(isTVRemoteServer){
                url+="&show_all=1";
            }
            if (command_result != null && command_result.isCancelled()) {
                return;
            }

            String[] xmlData = HelperFunction.Command_Execution(url, isSSL,context, 30000, command_result, qcl_session.getServer(), (qcl_session.getServerHost().equals(QCL_Server.QTS_HOST)&&isTVRemoteServer)?true:false);
            if (command_result != null && command_result.isCancelled()) {
                return;
            }

            if (xmlData != null) {
                if (command_result.getErrorCode() == 81) {
                    if (xmlData[0] != null && xmlData[0].contains("QDocRoot")) {

                        InputStream target = new ByteArrayInputStream(xmlData[0].getBytes());
                        XMLGetListData xmlGetListData = new XMLGetListData();
                        try {
                            XMLReader xmlreader = null;
                            SAXParser sp = null;
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            sp = spf.newSAXParser();
                            xmlreader = sp.getXMLReader();
                            if (xmlreader == null) {
                                updateInterface.executeFinished(6, null);
                                return;
                            }
                            XMLHandlerListV2 xmlHandlerListV2 = new XMLHandlerListV2();
                            xmlreader.setContentHandler(xmlHandlerListV2);
                            InputSource inStream1 = new InputSource();
                            inStream1.setByteStream(target);
                            xmlreader.parse(inStream1);

                            XMLGettersSettersListV2 xmlgettersetters = XMLHandlerListV2.getXMLData();
                            if(!xmlgettersetters.getStatus().equals("0")){
                                updateInterface.executeFinished(9, null);
                                return;
                            }

                            int itemCount = xmlgettersetters.getItemCount();

                            xmlGetListData.setFolderCount(Integer.valueOf(xmlgettersetters.getFolderCount().get(0)));
                            xmlGetListData.setPhotoCount(Integer.valueOf(xmlgettersetters.getPhotoCount().get(0)));
                            xmlGetListData.setVideoCount(Integer.valueOf(xmlgettersetters.getVideoCount().get(0)));
                            if (itemCount > 0) {
                                tranferGetsetlistToFileItemList(itemCount, xmlgettersetters, xmlGetListData);
                            }
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        updateInterface.executeFinished(1, xmlGetListData);
                    } else {
                        updateInterface.executeFinished(7, null);
                    }
                } else {
                    updateInterface.executeFinished(8, null);
                }
            } else {
                updateInterface.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            updateInterface.executeFinished(8, null);
        }
    }

}
