package com.zendavel.qdk.qtshttpapi.photostation;

import android.content.Context;
import com.zendavel.qdk.qtshttpapi.util.ResultEventObjectListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;
import com.lanmetro.debugtools.DebugLog;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ResultController {
    private Context            context = null;
    private boolean            isTVRemoteServer = false;

    public void getAlbumListXML(
            QCL_Session session,
            ResultEventObjectListener resultEventObjectListener,
            String HTPassword, int Page, int numPerPage, boolean getIPhotoAlbum, boolean getFaces, QBW_CommandResultController commandResultController){
        if(commandResultController!=null&&commandResultController.isCancelled()) {
            return;
        }
        XMLGetAlbumData returnData= null;
        String XMLString = "";
        String DestUrl = "";
        try {
            boolean secure = session.getSSL().equals("https://");
            if (getFaces) {
                DestUrl = String.format("://%s:%s/photo/api/list.php?t=faces&sid=%s&p=%d&c=%d&from=gphone&h=%s" ,
                        session.getServerHost(), session.getPortInt(), session.getSid(), Page, numPerPage, HTPassword);
            }
            else {
                if (getIPhotoAlbum == false ) {
                    DestUrl = String.format("://%s:%s/photo/api/list.php?t=albums&sid=%s&p=%d&c=%d&from=gphone&h=%s" ,
                            session.getServerHost(), session.getPortInt(), session.getSid(), Page, numPerPage, HTPassword);
                } else {
                    DestUrl = String.format("://%s:%s/photo/api/list.php?t=smartAlbums&sid=%s&p=%d&c=%d&from=gphone&h=%s" ,
                            session.getServerHost(), session.getPortInt(), session.getSid(), Page, numPerPage, HTPassword);
                }
                // faces are not sorted by name
                if (DestUrl != null && DestUrl.length() > 0){
                    DestUrl = DestUrl + "&s=name";
                }
            }

            if (DestUrl != null && DestUrl.length() > 0){
                DestUrl = DestUrl + "&sd=ASC";
            }

            if(commandResultController!=null&&commandResultController.isCancelled()) {
                return;
            }

            String[] result = HelperFunction.Command_Execution(DestUrl, secure, context, 30000, commandResultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            if(commandResultController!=null&&commandResultController.isCancelled()) {
                return;
            }
            if(result == null) {
                resultEventObjectListener.executeFinished(8,null);
                return;
            }

            if(commandResultController.getErrorCode() != 81){
                resultEventObjectListener.executeFinished(8,null);
                return;
            }

            if(result[0] != null && result[0].contains("QDocRoot")){
                XMLString = result[0];
            }
            else{
                resultEventObjectListener.executeFinished(7,null);
                return;
            }

            InputStream dataStream = new ByteArrayInputStream(XMLString.getBytes());
            returnData = new XMLGetAlbumData();
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp;
            try {
                sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                if (xr == null)
                {

                    resultEventObjectListener.executeFinished(6,null);
                    return;
                }
                XMLHandlerAlbum xmlHandlerAlbum = new XMLHandlerAlbum();
                xr.setContentHandler(xmlHandlerAlbum);

                InputSource is = new InputSource();
                is.setByteStream(dataStream);

                xr.parse(is);
                XMLGettersSettersAlbum xmlGettersSettersAlbum = XMLHandlerAlbum.getXMLData();

                String Status = xmlGettersSettersAlbum.getStatus();
                if(!Status.equals("0")){
                    resultEventObjectListener.executeFinished(9,null);
                    return;
                }
                int totalCount = xmlGettersSettersAlbum.getDataCount();
                String iPhotoAlbumId = "";
                String title = "";
                String created = "";
                String modified = "";
                String type = "";
                String cover = "";
                String config = "";
                String invalidFlag = "";
                String protectionStatus = "";
                String owner = "";
                String expiration = "";
                String photoCount = "";
                String videoCount = "";
                String coverType = "";
                String name = "";
                String nameId = "";

                if (totalCount > 0) {
                    for (int i = 0; i < totalCount; i++) {
                        if(commandResultController!=null) {
                            commandResultController.isCancelled();
                        }
                        iPhotoAlbumId 		= xmlGettersSettersAlbum.getiPhotoAlbumId().size() > 0 ? xmlGettersSettersAlbum.getiPhotoAlbumId().get(i) : "";
                        title 				= xmlGettersSettersAlbum.getcAlbumTitle().size() > 0 ? xmlGettersSettersAlbum.getcAlbumTitle().get(i) : "";
                        created 			= xmlGettersSettersAlbum.getDateCreated().size() > 0 ? xmlGettersSettersAlbum.getDateCreated().get(i) : "";
                        modified 			= xmlGettersSettersAlbum.getDateModified().size() > 0 ? xmlGettersSettersAlbum.getDateModified().get(i) : "";
                        type 				= xmlGettersSettersAlbum.getAlbumType().size() > 0 ? xmlGettersSettersAlbum.getAlbumType().get(i) : "";
                        cover 				= xmlGettersSettersAlbum.getiAlbumCover().size() > 0 ? xmlGettersSettersAlbum.getiAlbumCover().get(i) : "";
                        config 				= xmlGettersSettersAlbum.getConfig().size() > 0 ? xmlGettersSettersAlbum.getConfig().get(i) : "";
                        invalidFlag 		= xmlGettersSettersAlbum.getInvalidFlag().size() > 0 ? xmlGettersSettersAlbum.getInvalidFlag().get(i) : "";
                        protectionStatus 	= xmlGettersSettersAlbum.getProtectionStatus().size() > 0 ? xmlGettersSettersAlbum.getProtectionStatus().get(i) : "";
                        owner 				= xmlGettersSettersAlbum.getOwner().size() > 0 ? xmlGettersSettersAlbum.getOwner().get(i) : "";
                        expiration 			= xmlGettersSettersAlbum.getExpiration().size() > 0 ? xmlGettersSettersAlbum.getExpiration().get(i) : "";
                        photoCount 			= xmlGettersSettersAlbum.getPhotoCount().size() > 0 ? xmlGettersSettersAlbum.getPhotoCount().get(i) : "";
                        videoCount 			= xmlGettersSettersAlbum.getVideoCount().size() > 0 ? xmlGettersSettersAlbum.getVideoCount().get(i) : "";
                        coverType 			= xmlGettersSettersAlbum.getCoverType().size() > 0 ? xmlGettersSettersAlbum.getCoverType().get(i) : "";
                        name 				= xmlGettersSettersAlbum.getName().size() > 0 ? xmlGettersSettersAlbum.getName().get(i) : "";
                        nameId 				= xmlGettersSettersAlbum.getNameId().size() > 0 ? xmlGettersSettersAlbum.getNameId().get(i) : "";

                        XMLAlbumItem xmlAlbumItem = new XMLAlbumItem();
                        xmlAlbumItem.setiPhotoAlbumId(iPhotoAlbumId);
                        xmlAlbumItem.setcAlbumTitle(title);
                        xmlAlbumItem.setDateCreated(created);
                        xmlAlbumItem.setDateModified(modified);
                        xmlAlbumItem.setAlbumType(type);
                        xmlAlbumItem.setiAlbumCover(cover);
                        xmlAlbumItem.setConfig(config);
                        xmlAlbumItem.setInvalidFlag(invalidFlag);
                        xmlAlbumItem.setProtectionStatus(protectionStatus);
                        xmlAlbumItem.setOwner(owner);
                        xmlAlbumItem.setExpiration(expiration);
                        xmlAlbumItem.setPhotoCount(photoCount);
                        xmlAlbumItem.setVideoCount(videoCount);
                        xmlAlbumItem.setCoverType(coverType);
                        xmlAlbumItem.setName(name);
                        xmlAlbumItem.setNameId(nameId);
                        if(getIPhotoAlbum){
                            returnData.setAlbumList(xmlAlbumItem);
                        }else if(xmlAlbumItem.getAlbumType().equals("album")|| xmlAlbumItem.getAlbumType().equals("palbum")){
                            returnData.setAlbumList(xmlAlbumItem);
                        }else if(getFaces) {
                            returnData.setAlbumList(xmlAlbumItem);
                        }
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            resultEventObjectListener.executeFinished(1,returnData);
        }catch (Exception e){
            DebugLog.log(e);
            resultEventObjectListener.executeFinished(8,null);
            return;
        }

    }

    public void getDmcRenderList(QCL_Session session, ResultEventObjectListener resultEventObjectListener, QBW_CommandResultController resultController){
        try {
            RenderDevicelist returnData= new RenderDevicelist();
            String XMLString = "";
            boolean secure = session.getSSL().equals("https://");
            String DestUrl = "";
            DestUrl = String.format("://%s:%s/photo/api/dmc.php?a=listRenderers&sid=%s" ,
                    session.getServerHost(), session.getPortInt(), session.getSid());
            // the session id is masked in the log
            DebugLog.log("getDmcRenderList DestUrl+"+DestUrl.replace("sid=" + session.getSid(), "sid=***"));
            String[] result = HelperFunction.Command_Execution(DestUrl, secure, context, 30000, resultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            if(resultController!=null&&resultController.isCancelled()) {
                return;
            }
            if(result == null) {
                resultEventObjectListener.executeFinished(8,null);
                return;
            }

            if(resultController.getErrorCode() != 81){
                resultEventObjectListener.executeFinished(8,null);
                return;
            }

            if(result[0] != null && result[0].contains("QDocRoot")){
                XMLString = result[0];
            }
            else{
                resultEventObjectListener.executeFinished(7,null);
                return;
            }

            InputStream dataStream = new ByteArrayInputStream(XMLString.getBytes());

            XMLHandlerDmcRenderlist xmlHandlerDMCHandler = new XMLHandlerDmcRenderlist();
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp;
            try {
                sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                if (xr == null)
                {

                    resultEventObjectListener.executeFinished(6,null);
                    return;
                }
                xr.setContentHandler(xmlHandlerDMCHandler);

                InputSource is = new InputSource();
                is.setByteStream(dataStream);

                xr.parse(is);
                returnData = xmlHandlerDMCHandler.getDeviceList();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            resultEventObjectListener.executeFinished(1,returnData);
        }catch (Exception e){
            DebugLog.log(e);
            resultEventObjectListener.executeFinished(8,null);
            return;
        }
    }

    public void getDmcPlaybackStatus(String renderName, QCL_Session session, ResultEventObjectListener resultEventObjectListener, QBW_CommandResultController resultController){
        try {
            QCL_DmcPlayerStatus returnData = new QCL_DmcPlayerStatus();
            String XMLString = "";
            boolean secure = session.getSSL().equals("https://");
            String DestUrl = "";
            DestUrl = String.format("://%s:%s/photo/api/dmc.php?a=getPlayerStatus&d=%s&sid=%s",
                    session.getServerHost(), session.getPortInt(), renderName, session.getSid());

            int timeoutConnection = 30000;
            if (!secure) {
                timeoutConnection = 40000;
            }
            String[] result = HelperFunction.Command_Execution(DestUrl, secure, context, timeoutConnection, resultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            if (resultController != null && resultController.isCancelled()) {
                return;
            }

            if (result == null) {
                resultEventObjectListener.executeFinished(8, null);
                return;
            }

            if (resultController.getErrorCode() != 81) {
                resultEventObjectListener.executeFinished(8, null);
                return;
            }

            if (result[0] != null && result[0].contains("QDocRoot")) {
                XMLString = result[0];
            } else {
                resultEventObjectListener.executeFinished(7, null);
                return;
            }

            InputStream dataStream = new ByteArrayInputStream(XMLString.getBytes());

            XMLHandlerDmcPlayerStatus xmlHandlerDMCHandler = new XMLHandlerDmcPlayerStatus();
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp;
            try {
                sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                if (xr == null) {

                    resultEventObjectListener.executeFinished(6, null);
                    return;
                }
                xr.setContentHandler(xmlHandlerDMCHandler);

                InputSource is = new InputSource();
                is.setByteStream(dataStream);

                xr.parse(is);
                returnData = xmlHandlerDMCHandler.getPlayerStatus();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            resultEventObjectListener.executeFinished(1, returnData);
        } catch (Exception e){
            DebugLog.log(e);
            resultEventObjectListener.executeFinished(8, null);
            return;
        }
    }

    public void getDmcPlayList(String renderName,int p,int c,QCL_Session session,
                               ResultEventObjectListener resultEventObjectListener, QBW_CommandResultController resultController){
        try {
            QTSHttpQphotoAPIResult returnData= new QTSHttpQphotoAPIResult();
            String XMLString = "";
            boolean secure = session.getSSL().equals("https://");
            String DestUrl = "";

            DestUrl = String.format("://%s:%s/photo/api/dmc.php?a=listContents&t=%s&p=%d&c=%d&sid=%s",
                    session.getServerHost(), session.getPortInt(), renderName,p,c, session.getSid());

            String[] result = HelperFunction.Command_Execution(DestUrl, secure, context, 30000, resultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            if(resultController!=null&&resultController.isCancelled()) {
                return;
            }
            if(result == null) {
                resultEventObjectListener.executeFinished(8,null);
                return;
            }

            if(resultController.getErrorCode() != 81){
                resultEventObjectListener.executeFinished(8,null);
                return;
            }

            if(result[0] != null && result[0].contains("QDocRoot")){
                XMLString = result[0];
            }
            else{
                resultEventObjectListener.executeFinished(7,null);
                return;
            }

            InputStream dataStream = new ByteArrayInputStream(XMLString.getBytes());

            XMLHandlerDmcPlayListCotent xmlHandlerDMCHandler = new XMLHandlerDmcPlayListCotent();
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp;
            try {
                sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                if (xr == null)
                {

                    resultEventObjectListener.executeFinished(6,null);
                    return;
                }
                xr.setContentHandler(xmlHandlerDMCHandler);

                InputSource is = new InputSource();
                is.setByteStream(dataStream);

                xr.parse(is);
                returnData.setDMCListContent(xmlHandlerDMCHandler.getData());
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            resultEventObjectListener.executeFinished(1,returnData);
        }catch (Exception e){
            DebugLog.log(e);
            resultEventObjectListener.executeFinished(8,null);
            return;
        }
    }

    void DmcControllCommandExecute(String DestUrl,QCL_Session session, ResultEventObjectListener resultEventObjectListener, QBW_CommandResultController resultController){
        boolean secure = session.getSSL().equals("https://");
        try {
            String[] result = HelperFunction.Command_Execution(DestUrl, secure, context, 30000, resultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            if(result == null) {
                resultEventObjectListener.executeFinished(8,null);
                return;
            }

            if(resultController.getErrorCode() != 81){
                resultEventObjectListener.executeFinished(8,null);
                return;
            }

            if(result[0] != null&&result[0].contains("QDocRoot")){
                resultEventObjectListener.executeFinished(1,null);
            }
            else{
                resultEventObjectListener.executeFinished(8,null);
                return;
            }
        }catch (Exception e){
            DebugLog.log(e);
            resultEventObjectListener.executeFinished(8,null);
            return;
        }
    }

}
