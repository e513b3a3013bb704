package com.zendavel.qdk.qtshttpapi.photostation;

import android.content.Context;
import android.os.SystemClock;

import com.zendavel.qdk.qtshttpapi.util.Command;
import com.zendavel.qdk.qtshttpapi.util.Command_SSL;
import com.zendavel.qdk.qtshttpapi.util.ResultEventObjectListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Issues Photo Station API calls (DMC playback control, folder settings, folder listings and face
 * info) and reports each outcome once through a ResultEventObjectListener. Result codes used here:
 * 1 success with data, 6 no XMLReader, 7 body is not a QDocRoot document, 8 HTTP, empty-response
 * or unexpected error, 9 the API status in the XML was not the expected value.
 */
public class ResultController {
    private boolean isTVRemoteServer = false;
    private Context context;

// ============================================
//          DMC Player Control API
// ============================================

    /**
     * Setting DMC play content list.
     * @param playerAVtransportUDN       DMC player device UDN
     * @param imagesPath                 file path
     * @param lastImageIndex             last play position
     * @param session                    user session
     * @param successListener            Callback to deal with transaction successful result event.
     * @param commandResultController    Callback to notify the mainThreadHandler of success,fail,cancel event.
     */
    public void dmcSetPlayContent(String playerAVtransportUDN, String imagesPath[], int lastImageIndex, QCL_Session session, final ResultEventObjectListener successListener, QBW_CommandResultController commandResultController) {
        String url = "";
        String dmcFiles = "";
        boolean ssl = session.getSSL().equals("https://");
        for(int i=0; i< imagesPath.length; i++){
            // Each path becomes its own f[] parameter, in array order; for example, paths a and b
            // give "&f[]=a&f[]=b". An empty array adds nothing.
            dmcFiles = dmcFiles + "&f[]=" + imagesPath[i];
        }
        // The URL is built without a scheme; whether HTTPS is used travels separately in the ssl
        // flag. The t parameter carries lastImageIndex, and the file list is placed last.
        url = String.format("://%s:%s/photo/api/dmc.php?a=playItems&d=%s&sid=%s&t=%d%s", session.getServerHost(), session.getPortInt(), playerAVtransportUDN, session.getSid(), lastImageIndex, dmcFiles);
        try {
            // The last argument is true only when the session host equals QCL_Server.QTS_HOST and
            // isTVRemoteServer is set, so both conditions are needed for that path.
            String[] result = HelperFunction.Command_Execution(url, ssl, context, 30000, commandResultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            if (result != null) {
                // Only error code 81 from the controller is treated as a usable HTTP reply. Any
                // other code ends with 8 without looking at the body.
                if (commandResultController.getErrorCode() == 81) {
                    // The body must be present and contain "QDocRoot" before it is parsed;
                    // anything else, such as an HTML error page, is reported as 7.
                    if (result[0] != null && result[0].contains("QDocRoot")) {
                        byte[] utf8Bytes = result[0].getBytes();
                        ByteArrayInputStream stringStream = new ByteArrayInputStream(utf8Bytes);

                        //--- Read XML data ---
                        QCL_DmcPlayerStatus playerStatus = new QCL_DmcPlayerStatus();

                        XMLHandlerDmcPlayerStatus myXMLHandler = new XMLHandlerDmcPlayerStatus();

                        try {
                            /* Get a SAXParser from the SAXParserFactory. */
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser sp = spf.newSAXParser();
                            /* Get the XMLReader of the SAXParser we created. */
                            XMLReader xr = sp.getXMLReader();
                            if (xr != null) {
                                /* Do not resolve external entities. */
                                xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

                                /* Create a new ContentHandler and apply it to the XML-Reader*/
                                xr.setContentHandler(myXMLHandler);

                                /* Create a new InputSource from the InputStream you want to parse. */
                                InputSource is = new InputSource();
                                is.setByteStream(stringStream);

                                /* Parse the xml-data from stringStream. */
                                xr.parse(is);

                                /* Parsing has finished. */
                                playerStatus = myXMLHandler.getPlayerStatus();

                            }else{
                                //--- XMLReader not exist ---
                                successListener.executeFinished(6, null);
                                // Returning here stops the success callback below from also
                                // firing, so the listener hears exactly one result.
                                return;
                            }

                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // This is reached both after a normal parse and after a caught parser
                        // exception. In either case it reports 1 with whatever playerStatus holds.
                        successListener.executeFinished(1, playerStatus);

                    } else {
                        //--- QNAP XML response error ---
                        successListener.executeFinished(7, null);
                    }
                } else {
                    //--- HTTP response error ---
                    successListener.executeFinished(8, null);
                }
            } else {
                //--- HTTP data is empty ---
                successListener.executeFinished(8, null);
            }
        } catch (Exception e) {
            // Any runtime failure, including a null session field or a missing result element,
            // ends as result 8 so the listener is still called.
            DebugLog.log(e);
            //--- Unknown error ---
            successListener.executeFinished(8, null);
        }

    }

    /**
     * Play DMC Player
     * @param playerAVtransportUDN          DMC player device UDN
     * @param session                       user session
     * @param successListener               Callback to deal with transaction successful result event.
     * @param commandResultController       Callback to notify the mainThreadHandler of success,fail,cancel event.
     */
    public void dmcPlay(String playerAVtransportUDN, QCL_Session session, final ResultEventObjectListener successListener, QBW_CommandResultController commandResultController){
        // All of the simple DMC commands differ only in the a= action and their extra parameters.
        // Sending and reporting are shared in DmcControllCommandExecute.
        String url = String.format("://%s:%s/photo/api/dmc.php?a=play&d=%s&sid=%s", session.getServerHost(), session.getPortInt(), playerAVtransportUDN, session.getSid());
        DmcControllCommandExecute(url, session, successListener, commandResultController);
    }

    /**
     * Stop DMC Player
     * @param playerAVtransportUDN          DMC player device UDN
     * @param session                       user session
     * @param successListener               Callback to deal with transaction successful result event.
     * @param commandResultController       Callback to notify the mainThreadHandler of success,fail,cancel event.
     */
    public void dmcStop(String playerAVtransportUDN, QCL_Session session, final ResultEventObjectListener successListener, QBW_CommandResultController commandResultController){
        String url = String.format("://%s:%s/photo/api/dmc.php?a=stop&d=%s&sid=%s", session.getServerHost(), session.getPortInt(), playerAVtransportUDN, session.getSid());
        DmcControllCommandExecute(url, session, successListener, commandResultController);
    }

    /**
     * Pause DMC Player
     * @param playerAVtransportUDN          DMC player device UDN
     * @param session                       user session
     * @param successListener               Callback to deal with transaction successful result event.
     * @param commandResultController       Callback to notify the mainThreadHandler of success,fail,cancel event.
     */
    public void dmcPause(String playerAVtransportUDN, QCL_Session session, final ResultEventObjectListener successListener, QBW_CommandResultController commandResultController){
        String url = String.format("://%s:%s/photo/api/dmc.php?a=pause&d=%s&sid=%s", session.getServerHost(), session.getPortInt(), playerAVtransportUDN, session.getSid());
        DmcControllCommandExecute(url, session, successListener, commandResultController);
    }

    /**
     * Next of DMC Player
     * @param playerAVtransportUDN          DMC player device UDN
     * @param session                       user session
     * @param successListener               Callback to deal with transaction successful result event.
     * @param commandResultController       Callback to notify the mainThreadHandler of success,fail,cancel event.
     */
    public void dmcNext(String playerAVtransportUDN, QCL_Session session, final ResultEventObjectListener successListener, QBW_CommandResultController commandResultController) {
        String url = String.format("://%s:%s/photo/api/dmc.php?a=next&d=%s&sid=%s", session.getServerHost(), session.getPortInt(), playerAVtransportUDN, session.getSid());
        DmcControllCommandExecute(url, session, successListener, commandResultController);
    }

    /**
     * Previous of DMC Player
     * @param playerAVtransportUDN          DMC player device UDN
     * @param session                       user session
     * @param successListener               Callback to deal with transaction successful result event.
     * @param commandResultController       Callback to notify the mainThreadHandler of success,fail,cancel event.
     */
    public void dmcPrevious(String playerAVtransportUDN, QCL_Session session, final ResultEventObjectListener successListener, QBW_CommandResultController commandResultController) {
        String url = String.format("://%s:%s/photo/api/dmc.php?a=prev&d=%s&sid=%s", session.getServerHost(), session.getPortInt(), playerAVtransportUDN, session.getSid());
        DmcControllCommandExecute(url, session, successListener, commandResultController);
    }


    /**
     * Seek DMC Player Track
     * @param playerAVtransportUDN          DMC player device UDN
     * @param position                      Seek to setting position
     * @param session                       user session
     * @param successListener               Callback to deal with transaction successful result event.
     * @param commandResultController       Callback to notify the mainThreadHandler of success,fail,cancel event.
     */
    public void dmcSeek(String playerAVtransportUDN, long position, QCL_Session session, final ResultEventObjectListener successListener, QBW_CommandResultController commandResultController) {
        // The position is formatted with %d into s=, so it must be a whole number in whatever unit
        // the server expects.
        String url = String.format("://%s:%s/photo/api/dmc.php?a=seek&d=%s&s=%d&sid=%s", session.getServerHost(), session.getPortInt(), playerAVtransportUDN, position, session.getSid());
        DmcControllCommandExecute(url, session, successListener, commandResultController);
    }

    /**
     * Jump Track of DMC Player
     * @param playerAVtransportUDN          DMC player device UDN
     * @param index                         Jump to setting index
     * @param session                       user session
     * @param successListener               Callback to deal with transaction successful result event.
     * @param commandResultController       Callback to notify the mainThreadHandler of success,fail,cancel event.
     */
    public void dmcJump(String playerAVtransportUDN, int index, QCL_Session session, final ResultEventObjectListener successListener, QBW_CommandResultController commandResultController) {
        // The track index goes into o=, before the device parameter d=.
        String url = String.format("://%s:%s/photo/api/dmc.php?a=jump&o=%d&d=%s&sid=%s", session.getServerHost(), session.getPortInt(), index, playerAVtransportUDN, session.getSid());
        DmcControllCommandExecute(url, session, successListener, commandResultController);
    }

    /**
     * Setting DMC Player play mode
     * @param playerAVtransportUDN          DMC player device UDN
     * @param mode                          play mode (not sent with the request)
     * @param session                       user session
     * @param successListener               Callback to deal with transaction successful result event.
     * @param commandResultController       Callback to notify the mainThreadHandler of success,fail,cancel event.
     */
    public void dmcPlayMode(String playerAVtransportUDN, int mode, QCL_Session session, final ResultEventObjectListener successListener, QBW_CommandResultController commandResultController) {
        // This sends the same a=play request as dmcPlay, so calling it behaves like dmcPlay.
        String url = String.format("://%s:%s/photo/api/dmc.php?a=play&d=%s&sid=%s", session.getServerHost(), session.getPortInt(), playerAVtransportUDN, session.getSid());
        DmcControllCommandExecute(url, session, successListener, commandResultController);
    }

    /**
     * Setting DMC Player Volume
     * @param playerAVtransportUDN          DMC player device UDN
     * @param volume                        volume value
     * @param session                       user session
     * @param successListener               transaction successful result event.
     * @param commandResultController       Callback to notify the mainThreadHandler of success,fail,cancel event.
     */
    public void dmcVolume(String playerAVtransportUDN, int volume, QCL_Session session, final ResultEventObjectListener successListener, QBW_CommandResultController commandResultController) {
        // The volume value is sent unchanged in v=; no range is enforced on this side.
        String url = String.format("://%s:%s/photo/api/dmc.php?a=setVolume&v=%d&d=%s&sid=%s", session.getServerHost(), session.getPortInt(), volume, playerAVtransportUDN, session.getSid());
        DmcControllCommandExecute(url, session, successListener, commandResultController);
    }

    /**
     * Removes specified playlist by type.
     * @param type                          playlist type
     * @param session                       user session
     * @param successListener               Callback to deal with transaction successful result event.
     * @param commandResultController       Callback to notify the mainThreadHandler of success,fail,cancel event.
     */
    public void dmcRemovePlayList(String type, QCL_Session session, final ResultEventObjectListener successListener, QBW_CommandResultController commandResultController){
        // Only the playlist type and session are sent; no device UDN is part of this request.
        String url = String.format("://%s:%s/photo/api/dmc.php?a=removePlaylist&t=%s&sid=%s", session.getServerHost(), session.getPortInt(), type, session.getSid());
        DmcControllCommandExecute(url, session, successListener, commandResultController);
    }

    /**
     * Set slide show interval
     * @param playerAVtransportUDN          DMC player device UDN
     * @param interval                      slide show interval
     * @param session                       user session
     * @param successListener               Callback to deal with transaction successful result event.
     * @param commandResultController       Callback to notify the mainThreadHandler of success,fail,cancel event.
     */
    public void dmcSetSlideShowInterval(String playerAVtransportUDN, long interval, QCL_Session session, final ResultEventObjectListener successListener, QBW_CommandResultController commandResultController) {
        // The interval is formatted with %d into i=.
        String url = String.format("://%s:%s/photo/api/dmc.php?a=setSlideshowInterval&i=%d&d=%s&sid=%s", session.getServerHost(), session.getPortInt(), interval, playerAVtransportUDN, session.getSid());
        DmcControllCommandExecute(url, session, successListener, commandResultController);
    }

    /**
     * Always sends a POST. The SSL path builds Command_SSL with the server so that it can handle
     * that server's connection, while the plain path has no server argument.
     */
    public String[] Command_Execution(String host, String siteID, int timeout, QBW_CommandResultController commandResultController, boolean isSSL, QCL_Server server) {
        String[] response = null;
        if(isSSL){
            Command_SSL getResponse = new Command_SSL(this.context, host, siteID, timeout, server);
            response = getResponse.execute("POST",commandResultController);
        }else{
            Command getResponse = new Command(this.context, host, siteID, timeout);
            response = getResponse.execute("POST",commandResultController);
        }
        return response;
    }

    /**
     * Same as the overload above, but passes force_proxy through to execute.
     */
    public String[] Command_Execution(String host, String siteID, int timeout, QBW_CommandResultController commandResultController, boolean isSSL, QCL_Server server, boolean force_proxy) {
        String[] response = null;
        if(isSSL){
            Command_SSL getResponse = new Command_SSL(this.context, host, siteID, timeout, server);
            response = getResponse.execute("POST", force_proxy, commandResultController);
        }else{
            Command getResponse = new Command(this.context, host, siteID, timeout);
            response = getResponse.execute("POST", force_proxy, commandResultController);
        }
        return response;
    }


    /**
     * Gets the folder settings and returns the names of the writable folders.
     *
     * @param session       user session
     * @param successListener   Callback to deal with transaction successful result event.
     * @param commandResultController       Callback to notify the mainThreadHandler of success,fail,cancel event.
     */
    public void getFolderSetting(QCL_Session session, final ResultEventObjectListener successListener, QBW_CommandResultController commandResultController) {
        try {
            QTSHttpQphotoAPIResult output = null;
            String url = "";
            String[] result = null;

            boolean ssl = session.getSSL().equals("https://");
            // from=gphone is sent with the folder settings request, as with the list calls.
            url = String.format("://%s:%s/photo/api/user.php?a=getFolderSettings&from=gphone&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());

            result = HelperFunction.Command_Execution(url, ssl, context, 30000, commandResultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);

            // On cancellation the method returns without calling the listener, so callers must not
            // wait for a result once they have cancelled.
            if(commandResultController != null && commandResultController.isCancelled() == true) return;

            if (result != null) {
                if (commandResultController.getErrorCode() == 81) {
                    if (result[0] != null && result[0].contains("QDocRoot")) {
                        byte[] utf8Bytes = result[0].getBytes();
                        ByteArrayInputStream stringStream = new ByteArrayInputStream(utf8Bytes);
                        //--- Read XML data ---
                        output = new QTSHttpQphotoAPIResult();

                        XMLHandlerFolderSetting myXMLHandler = new XMLHandlerFolderSetting();

                        try {
                            /* Get a SAXParser from the SAXParserFactory. */
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser sp = spf.newSAXParser();
                            /* Get the XMLReader of the SAXParser we created. */
                            XMLReader xr = sp.getXMLReader();
                            if (xr != null) {
                                /* Do not resolve external entities. */
                                xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

                                /* Create a new ContentHandler and apply it to the XML-Reader*/
                                xr.setContentHandler(myXMLHandler);

                                /* Create a new InputSource from the InputStream you want to parse. */
                                InputSource is = new InputSource();
                                is.setByteStream(stringStream);

                                /* Parse the xml-data from stringStream. */
                                xr.parse(is);

                                /* Parsing has finished. */
                                if (myXMLHandler.getStatus().equals("1")) {
                                    //--- read folder setting xml file list ---
                                    ArrayList<String> xmlFilelist = new ArrayList<>();
                                    // The handler's list is read only after a status of "1", so an
                                    // unsuccessful reply never yields a partial folder list.
                                    ArrayList<XMLSettingFolderItem> folderList = myXMLHandler.getDataList();
                                    for (int i = 0; i < folderList.size(); i++) {
                                        //--- only keep folders with write rights ---
                                        if (folderList.get(i).getRights().contains("W")) {
                                            xmlFilelist.add(folderList.get(i).getName());
                                        }
                                    }
                                    // output was created before parsing, so result 1 always
                                    // carries an object. Its list stays unset if parsing threw
                                    // before this point.
                                    output.setXmlFileList(xmlFilelist);
                                } else {
                                    successListener.executeFinished(9, null);
                                    return;
                                }
                            }else{
                                //--- XMLReader not exist ---
                                successListener.executeFinished(6,null);
                                return;
                            }

                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Reached after a normal parse or a caught parser exception, and reports 1
                        // in both cases.
                        successListener.executeFinished(1, output);
                    } else {
                        //--- QNAP XML response error ---
                        successListener.executeFinished(7, null);
                    }
                } else {
                    //--- HTTP response error ---
                    successListener.executeFinished(8, null);
                }
            } else {
                //--- HTTP data is empty ---
                successListener.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            //--- Unknown error ---
            successListener.executeFinished(8, null);
        }
    }

    /**
     * Gets the item list of a folder.
     *
     * @param session       user session
     * @param successListener   Callback to deal with transaction successful result event.
     * @param order         value sent as the s parameter
     * @param sortField     value sent as the sd parameter
     * @param xmlFilePath   folder path
     * @param hash          value sent as the h parameter
     * @param commandResultController       Callback to notify the mainThreadHandler of success,fail,cancel event.
     */
    public void getFileListXML_V2(QCL_Session session, final ResultEventObjectListener successListener, String order, String sortField, String xmlFilePath, String hash, QBW_CommandResultController commandResultController) {
        // Cancellation is checked before building the URL, before sending and after the reply. A
        // cancelled request therefore never reaches the listener.
        if(commandResultController != null && commandResultController.isCancelled() == true) return;
        try {
            // The folder path is URL-encoded as UTF-8 before it goes into dir=. replaceBlank then
            // post-processes the encoded form, so the two steps must stay in this order.
            String urlEncodeXmlFilePath = URLEncoder.encode(xmlFilePath, "UTF-8");
            String urlParsedXmlFilePath = replaceBlank(urlEncodeXmlFilePath);

            String url = "";
            String[] result = null;
            boolean ssl = session.getSSL().equals("https://");

            // p=1 with c=10000 requests everything in one page of up to 10000 entries, not a paged
            // listing.
            url = String.format("://%s:%s/photo/api/list.php?t=folderItems&sid=%s&s=%s&sd=%s&p=1&dir=%s&from=gphone&h=%s&c=10000", session.getServerHost(), session.getPortInt(), session.getSid(), order, sortField, urlParsedXmlFilePath, hash);

            // A second check between building the URL and sending it avoids starting a network
            // call that is already cancelled.
            if(commandResultController != null && commandResultController.isCancelled() == true) return;

            result = HelperFunction.Command_Execution(url, ssl, context, 30000, commandResultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);

            // The check after the call drops a reply that arrives after cancellation, so no stale
            // result is delivered.
            if(commandResultController != null && commandResultController.isCancelled() == true) return;

            if (result != null) {
                if (commandResultController.getErrorCode() == 81) {
                    if (result[0] != null && result[0].contains("QDocRoot")) {
                        byte[] utf8Bytes = result[0].getBytes();
                        ByteArrayInputStream stringStream = new ByteArrayInputStream(utf8Bytes);
                        //--- Read XML data ---
                        XMLGetListData output = new XMLGetListData();

                        XMLHandlerListV3 myXMLHandler = new XMLHandlerListV3();

                        try {
                            /* Get a SAXParser from the SAXParserFactory. */
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser sp = spf.newSAXParser();
                            /* Get the XMLReader of the SAXParser we created. */
                            XMLReader xr = sp.getXMLReader();
                            if (xr != null) {
                                /* Do not resolve external entities. */
                                xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

                                /* Create a new ContentHandler and apply it to the XML-Reader*/
                                xr.setContentHandler(myXMLHandler);

                                /* Create a new InputSource from the InputStream you want to parse. */
                                InputSource is = new InputSource();
                                is.setByteStream(stringStream);

                                /* Parse the xml-data from stringStream. */
                                xr.parse(is);

                                /* Parsing has finished. */

                                if (myXMLHandler.getStatus().equals("0")) {
                                    // Integer.valueOf throws NumberFormatException on an empty or
                                    // non-numeric count. The outer catch turns that into result 8,
                                    // not 9.
                                    int folderCount = Integer.valueOf(myXMLHandler.getFolderCount());
                                    int photoCount = Integer.valueOf(myXMLHandler.getPhotoCount());
                                    int videoCount = Integer.valueOf(myXMLHandler.getVideoCount());
                                    int dataCount = Integer.valueOf(myXMLHandler.getDataCount());
                                    output.setFolderCount(folderCount);
                                    output.setPhotoCount(photoCount);
                                    output.setVideoCount(videoCount);
                                    // When the server sends a total of 0, the total is rebuilt
                                    // from the parts. For example, 3 folders + 10 photos + 2
                                    // videos gives 15.
                                    if (dataCount==0) {
                                        dataCount = folderCount+photoCount+videoCount;
                                    }
                                    output.setDataCount(dataCount);
                                    output.setAllItem(myXMLHandler.getXMLFilelist());
                                } else {
                                    // A non-"0" status returns at once with 9 and does not deliver
                                    // the partly filled output.
                                    successListener.executeFinished(9, null);
                                    return;
                                }
                            }else{
                                //--- XMLReader not exist ---
                                successListener.executeFinished(6,null);
                                return;
                            }

                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Reports 1 after a normal parse and also after a caught parser exception.
                        successListener.executeFinished(1, output);
                    } else {
                        //--- QNAP XML response error ---
                        successListener.executeFinished(7, null);
                    }
                } else {
                    //--- HTTP response error ---
                    successListener.executeFinished(8, null);
                }
            } else {
                //--- HTTP data is empty ---
                successListener.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            //--- Unknown error ---
            successListener.executeFinished(8, null);
        }
    }

    /**
     * Gets one page of the folder view list.
     *
     * @param session       user session
     * @param successListener   Callback to deal with transaction successful result event.
     * @param item          folder path, empty for the top level
     * @param order         value sent as the s parameter
     * @param sortField     value sent as the sd parameter
     * @param hash          value sent as the h parameter
     * @param page          Page number
     * @param mediaType     media type filter, empty for none
     * @param commandResultController       Callback to notify the mainThreadHandler of success,fail,cancel event.
     */
    public void getFolderViewListXML_V2(QCL_Session session, final ResultEventObjectListener successListener, String item, String order, String sortField, String hash, int page, String mediaType, QBW_CommandResultController commandResultController) {
        if(commandResultController != null && commandResultController.isCancelled() == true) return;
        try {
            String url = "";
            String[] result = null;
            boolean ssl = session.getSSL().equals("https://");
            String media_type = "";
            // An empty mediaType adds no mt parameter at all. A null mediaType throws here and is
            // reported as 8 by the outer catch.
            if (!mediaType.isEmpty()) {
                media_type = "&mt=" + mediaType;
            }
            // An empty item means the top level, which needs a different query than a named
            // folder.
            if (item.isEmpty()) {
                // Firmware 4.1.0 or later lists the top level with t=folderItems; older firmware
                // needs t=folders. The rest of the query is the same in both.
                if(QCL_FirmwareParserUtil.validNASFWversion("4.1.0", session.getFirmwareVersion())) {
                    url = String.format("://%s:%s/photo/api/list.php?t=folderItems&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone&h=%s",
                            session.getServerHost(), session.getPortInt(), page, session.getSid(), order, sortField, hash);
                }else{
                    url = String.format("://%s:%s/photo/api/list.php?t=folders&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone&h=%s",
                            session.getServerHost(), session.getPortInt(), page, session.getSid(), order, sortField, hash);
                }

            } else {
                // Encode first and then apply replaceBlank, matching getFileListXML_V2, so both
                // calls send the path in the same form.
                String urlEncodeXmlFilePath = URLEncoder.encode(item, "UTF-8");
                String urlParsedXmlFilePath = replaceBlank(urlEncodeXmlFilePath);
                url = String.format("://%s:%s/photo/api/list.php?t=folderItems&dir=%s&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone&h=%s",
                        session.getServerHost(), session.getPortInt(), urlParsedXmlFilePath, page, session.getSid(), order, sortField, hash);
            }

            // The media-type filter is appended after formatting, so it is always the last
            // parameter, whichever URL was built.
            url += media_type;

            if(commandResultController != null && commandResultController.isCancelled() == true) return;

            // Same send path as the other calls; the forced-proxy flag again depends on QTS_HOST
            // and isTVRemoteServer.
            result = HelperFunction.Command_Execution(url, ssl, context, 30000, commandResultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);

            // A reply that arrives after cancellation is discarded without calling the listener.
            if(commandResultController != null && commandResultController.isCancelled() == true) return;

            if (result != null) {
                if (commandResultController.getErrorCode() == 81) {

                    if (result[0] != null && result[0].contains("QDocRoot")) {
                        byte[] utf8Bytes = result[0].getBytes();
                        ByteArrayInputStream stringStream = new ByteArrayInputStream(utf8Bytes);
                        XMLGetListData output = new XMLGetListData();

                        XMLHandlerListV3 myXMLHandler = new XMLHandlerListV3();

                        try {
                            /* Get a SAXParser from the SAXParserFactory. */
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser sp = spf.newSAXParser();
                            /* Get the XMLReader of the SAXParser we created. */
                            XMLReader xr = sp.getXMLReader();

                            if (xr != null) {
                                /* Do not resolve external entities. */
                                xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

                                /* Create a new ContentHandler and apply it to the XML-Reader*/
                                xr.setContentHandler(myXMLHandler);

                                /* Create a new InputSource from the InputStream you want to parse. */
                                InputSource is = new InputSource();
                                is.setByteStream(stringStream);

                                /* Parse the xml-data from stringStream. */
                                SystemClock.uptimeMillis();
                                xr.parse(is);
                                /* Parsing has finished. */

                                if (myXMLHandler.getStatus().equals("0")) {
                                    int folderCount = Integer.valueOf(myXMLHandler.getFolderCount());
                                    int photoCount = Integer.valueOf(myXMLHandler.getPhotoCount());
                                    int videoCount = Integer.valueOf(myXMLHandler.getVideoCount());
                                    int dataCount = Integer.valueOf(myXMLHandler.getDataCount());
                                    output.setFolderCount(folderCount);
                                    output.setPhotoCount(photoCount);
                                    output.setVideoCount(videoCount);
                                    // Same fallback as the other list call: a total of 0 becomes
                                    // folders + photos + videos, for example 0 with 1, 4, 0
                                    // becomes 5.
                                    if (dataCount==0) {
                                        dataCount = folderCount+photoCount+videoCount;
                                    }
                                    output.setDataCount(dataCount);
                                    output.setAllItem(myXMLHandler.getXMLFilelist());
                                } else {
                                    // A non-"0" status returns at once with 9; the counts already
                                    // copied are not delivered.
                                    successListener.executeFinished(9, null);
                                    return;
                                }
                            } else {
                                //--- XMLReader not exist ---
                                successListener.executeFinished(6, null);
                                return;
                            }

                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Reports 1 after a normal parse and also after a caught parser exception.
                        successListener.executeFinished(1, output);
                    } else {
                        //--- QNAP XML response error ---
                        successListener.executeFinished(7, null);
                    }
                } else {
                    //--- HTTP response error ---
                    successListener.executeFinished(8, null);
                }
            } else {
                //--- HTTP data is empty ---
                successListener.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            //--- Unknown error ---
            successListener.executeFinished(8, null);
        }
    }

    /**
     * Gets the face info of a photo.
     *
     * @param session            user session
     * @param successListener    Callback to deal with transaction successful result event.
     * @param resID              photo file ID
     * @param commandResultController       Callback to notify the mainThreadHandler of success,fail,cancel event.
     */
    public void getFaceInPhoto(QCL_Session session, final ResultEventObjectListener successListener, String resID, QBW_CommandResultController commandResultController) {
        if(commandResultController != null && commandResultController.isCancelled() == true) return;
        try {
            String url = "";
            String[] result = null;
            boolean ssl = session.getSSL().equals("https://");

            // The photo ID goes into f= exactly as given, without URL encoding.
            url = String.format("://%s:%s/photo/api/photo.php?a=getFaceInfo&f=%s&sid=%s", session.getServerHost(), session.getPortInt(), resID, session.getSid());

            if(commandResultController != null && commandResultController.isCancelled() == true) return;

            result = HelperFunction.Command_Execution(url, ssl, context, 30000, commandResultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            if (result != null) {
                if (commandResultController.getErrorCode() == 81) {
                    if (result[0] != null && result[0].contains("QDocRoot")) {
                        byte[] utf8Bytes = result[0].getBytes();
                        ByteArrayInputStream stringStream = new ByteArrayInputStream(utf8Bytes);
                        QTSHttpQphotoAPIResult output = new QTSHttpQphotoAPIResult();

                        XMLHandlerFaceList myXMLHandler = new XMLHandlerFaceList();

                        try {
                            /* Get a SAXParser from the SAXParserFactory. */
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser sp = spf.newSAXParser();
                            /* Get the XMLReader of the SAXParser we created. */
                            XMLReader xr = sp.getXMLReader();

                            if (xr != null) {
                                /* Do not resolve external entities. */
                                xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

                                /* Create a new ContentHandler and apply it to the XML-Reader*/
                                xr.setContentHandler(myXMLHandler);

                                /* Create a new InputSource from the InputStream you want to parse. */
                                InputSource is = new InputSource();
                                is.setByteStream(stringStream);

                                /* Parse the xml-data from stringStream. */
                                SystemClock.uptimeMillis();
                                xr.parse(is);
                                /* Parsing has finished. */

                                if (myXMLHandler.getStatus().equals("0")) {
                                    output.setXmlFaceItemList(myXMLHandler.getDataList());
                                    successListener.executeFinished(1, output);
                                    return;
                                } else {
                                    // Any status other than "0" is reported as 9, with no face
                                    // list.
                                    successListener.executeFinished(9, null);
                                    return;
                                }
                            } else {
                                //--- XMLReader not exist ---
                                successListener.executeFinished(6, null);
                                return;
                            }

                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        //--- XML parsing failed ---
                        successListener.executeFinished(8, null);
                    } else {
                        //--- QNAP XML response error ---
                        successListener.executeFinished(7, null);
                    }
                } else {
                    //--- HTTP response error ---
                    successListener.executeFinished(8, null);
                }
            } else {
                //--- HTTP data is empty ---
                successListener.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            //--- Unknown error ---
            successListener.executeFinished(8, null);
        }
    }

}
