package com.zendavel.qdk.qtshttpapi.photostation;

import android.content.Context;
import com.zendavel.qdk.qtshttpapi.util.ResultEventObjectListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ResultController {
    private Context context;
    private boolean isTVRemoteServer = false;

    // Runs an album search, parses the XML reply and passes the album items to the listener.
    public void searchAlbumListXML(final QCL_Session session, final ResultEventObjectListener listener, final String targetUser, final String order, final String sort, final int page, final int perPage, final String displayFolderLike, final boolean isSmartAlbum, final String excludeSharedFolder, final QBW_CommandResultController controller) {
        // Check if already cancelled
        if(controller != null && controller.isCancelled())   return;

        try{
            boolean isSSL = session.getSSL().equals("https://");

            String url;
            if (isSmartAlbum) {
                // displayFolderLike is inserted with no key of its own, so the caller passes it
                // with its leading "&" and key, or as an empty string. excludeSharedFolder becomes
                // the value of h.
                url = String.format("://%s:%s/photo/api/list.php?t=smartAlbums&sid=%s&s=%s&sd=%s&p=%d&c=%d%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), order, sort, page, perPage, displayFolderLike, excludeSharedFolder);
            } else {
                url = String.format("://%s:%s/photo/api/list.php?t=albums&sid=%s&s=%s&sd=%s&p=%d&c=%d%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), order, sort, page, perPage, displayFolderLike, excludeSharedFolder);
            }

            // Check if already cancelled
            if(controller != null && controller.isCancelled())   return;

            // The timeout is 30000, and the last argument is true only for the QTS host with the
            // TV remote flag set.
            String[] returnString = HelperFunction.Command_Execution(url,isSSL,context,30000,controller,session.getServer(),(session.getServerHost().equals(QCL_Server.QTS_HOST)) && isTVRemoteServer);
            // Check if already cancelled
            if(controller != null && controller.isCancelled())   return;
            // Code 8 is reported when no response comes back, 7 when the response is present but
            // has no body, and 6 when no XML reader is available.
            if (returnString == null) {
                listener.executeFinished(8, null);
            } else if (controller.getErrorCode() != 81) {
                listener.executeFinished(8, null);
            } else if (returnString[0] == null) {
                listener.executeFinished(7, null);
            }else{
                // getBytes() uses the platform default charset, so the parser decodes the reply
                // from those bytes.
                ByteArrayInputStream input = new ByteArrayInputStream(returnString[0].getBytes());
                XMLGetAlbumData xmlGetAlbumData = new XMLGetAlbumData();
                XMLReader reader = null;
                try {
                    reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                    if(reader == null){
                        listener.executeFinished(6, null);
                        return;
                    }
                    try {
                        // External general and parameter entities are turned off before parsing
                        // the server reply. A parser that rejects these features throws
                        // SAXException, which is ignored, and parsing continues with its default
                        // settings.
                        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException ignored) {
                        // parser does not support these features
                    }
                    XMLHandlerAlbum albumHandler = new XMLHandlerAlbum();
                    reader.setContentHandler(albumHandler);
                    InputSource inputSource = new InputSource();
                    inputSource.setByteStream(input);
                    reader.parse(inputSource);
                    // The parsed data is read through a static getter on XMLHandlerAlbum, not from
                    // albumHandler, so the result depends on what that class holds statically
                    // after this parse.
                    XMLGettersSettersAlbum xmlAlbumData = XMLHandlerAlbum.getXMLData();
                    // A status other than "0" reports code 9 and returns before code 1 is sent, so
                    // the listener gets exactly one callback.
                    if (xmlAlbumData.getStatus().equals("0")) {
                        int count = xmlAlbumData.getDataCount();
                        // With a status of "0" and a count of zero, the loop is skipped and code 1
                        // is still sent with an empty result.
                        if (count > 0) {
                            for (int i = 0; i < count; i++) {
                                // the cancel state is queried but does not stop the loop
                                if (controller != null) {
                                    controller.isCancelled();
                                }
                                // collect each key and value to album item
                                String iPhotoAlbumId = xmlAlbumData.getiPhotoAlbumId().size() > 0 ? xmlAlbumData.getiPhotoAlbumId().get(i) : "";
                                String cAlbumTitle = xmlAlbumData.getcAlbumTitle().size() > 0 ? xmlAlbumData.getcAlbumTitle().get(i) : "";
                                String dateCreated = xmlAlbumData.getDateCreated().size() > 0 ? xmlAlbumData.getDateCreated().get(i) : "";
                                String dateModified = xmlAlbumData.getDateModified().size()  > 0 ? xmlAlbumData.getDateModified().get(i) : "";
                                String albumType = xmlAlbumData.getAlbumType().size()  > 0 ? xmlAlbumData.getAlbumType().get(i) : "";
                                String iAlbumCover = xmlAlbumData.getiAlbumCover().size()  > 0 ? xmlAlbumData.getiAlbumCover().get(i) : "";
                                String config = xmlAlbumData.getConfig().size()  > 0 ? xmlAlbumData.getConfig().get(i) : "";
                                String invalidFlag = xmlAlbumData.getInvalidFlag().size()  > 0 ? xmlAlbumData.getInvalidFlag().get(i) : "";
                                String protectionStatus = xmlAlbumData.getProtectionStatus().size() > 0 ? xmlAlbumData.getProtectionStatus().get(i) : "";
                                String owner = xmlAlbumData.getOwner().size()  > 0 ? xmlAlbumData.getOwner().get(i) : "";
                                String expiration = xmlAlbumData.getExpiration().size()  > 0 ? xmlAlbumData.getExpiration().get(i)  : "";
                                String photoCount = xmlAlbumData.getPhotoCount().size()  > 0 ? xmlAlbumData.getPhotoCount().get(i)  : "";
                                String videoCount = xmlAlbumData.getVideoCount().size()  > 0 ? xmlAlbumData.getVideoCount().get(i)  : "";
                                String coverType = xmlAlbumData.getCoverType().size()  > 0 ? xmlAlbumData.getCoverType().get(i)  : "";

                                XMLAlbumItem albumItem = new XMLAlbumItem();
                                albumItem.setiPhotoAlbumId(iPhotoAlbumId);
                                albumItem.setcAlbumTitle(cAlbumTitle);
                                albumItem.setDateCreated(dateCreated);
                                albumItem.setDateModified(dateModified);
                                albumItem.setAlbumType(albumType);
                                albumItem.setiAlbumCover(iAlbumCover);
                                albumItem.setConfig(config);
                                albumItem.setInvalidFlag(invalidFlag);
                                albumItem.setProtectionStatus(protectionStatus);
                                albumItem.setOwner(owner);
                                albumItem.setExpiration(expiration);
                                albumItem.setPhotoCount(photoCount);
                                albumItem.setVideoCount(videoCount);
                                albumItem.setCoverType(coverType);

                                // add to the result album list
                                if(isSmartAlbum){
                                    xmlGetAlbumData.setAlbumList(albumItem);
                                }else {
                                    // Regular album listings keep only items whose type is "album"
                                    // or "palbum"; items of any other type, or with an empty type,
                                    // are dropped. Smart album listings keep every item.
                                    if (albumItem.getAlbumType().equals("album") || albumItem.getAlbumType().equals("palbum")) {
                                        xmlGetAlbumData.setAlbumList(albumItem);
                                    }
                                }
                            }
                        }
                    }else{
                        listener.executeFinished(9, null);
                        return;
                    }
                } catch (ParserConfigurationException e) {
                    // A parse failure is only printed, and control falls through to report code 1
                    // with whatever items were collected before the failure, possibly none.
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                listener.executeFinished(1, xmlGetAlbumData);
            }
        }catch (Exception e){
            DebugLog.log(e);
            listener.executeFinished(8, null);
        }
    }
}
