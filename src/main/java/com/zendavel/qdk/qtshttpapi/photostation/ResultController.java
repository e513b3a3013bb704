package com.zendavel.qdk.qtshttpapi.photostation;

import android.content.Context;

import com.zendavel.qdk.qtshttpapi.util.Command;
import com.zendavel.qdk.qtshttpapi.util.Command_SSL;
import com.zendavel.qdk.qtshttpapi.util.ResultEventObjectListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ResultController {

    private long time_getsid = 0;
    private String session_id;
    private String serverUserId = "";

    // loginAccountSetting:
    private static final int USER_ACCOUNT_SYSTEM  = 1;
    private static final int USER_ACCOUNT_STATION = 2;
    private int              loginAccountSetting  = USER_ACCOUNT_SYSTEM;
    private Command          command;
    private Command_SSL      commandSSL;
    private Context          context           = null;
    private boolean          isTVRemoteServer  = false;
    /**
     * This flag is static, so it is shared by every instance of the class.
     */
    private static boolean          isCmdExecutedOnBoxDevices = false;
    private static final String ENC = "UTF-8";

    /**
     * When this is set, list requests add show_all=1, and requests to QCL_Server.QTS_HOST are sent
     * with the TV-remote flag set.
     */
    public void setTVRemoteServer(boolean isTVRemoteServer) { this.isTVRemoteServer = isTVRemoteServer; }
    public static void setExecuteOnBoxDevices(boolean isCmdExecutedOnBoxDevices) {
        ResultController.isCmdExecutedOnBoxDevices = isCmdExecutedOnBoxDevices;
    }

    public static final int METHOD_HOST           = 0;
    public static final int METHOD_LOCAL          = 1;
    public static final int METHOD_MYCLOUDNAS     = 2;
    public static final int METHOD_DDNS           = 3;
    public static final int METHOD_EXTERNAL       = 4;
    public static final int METHOD_TUTK_TUNNEL    = 5;
    public static final int METHOD_TUTK_TUNNEL_RETRY = 6;

    public static final String HEADER_TYPE   = "Content-Type";
    public static final String HEADER_TYPE_2 = "Accept";
    private static final String HEADER_TYPE_SET   = "application/text; charset=utf-8";
    private static final String HEADER_TYPE_SET_2 = "application/xml";

    public static final int STATE_PRECONDITION_PASS = 1;
    public static final int STATE_HOSTIP_INVALID    = 2;
    public static final int STATE_USERID_INVALID    = 4;
    public static final int STATE_USERPWD_INVALID   = 8;
    public static final int TIMEOUT = 30000; //  milliseconds
    public static final int TIMEOUT_SOCKET=3600000;
    public static final int TIMEOUT_CONECTION=3600000;
    /**
     * A null context leaves the field null, and it is passed on to HelperFunction as null.
     */
    public ResultController(Context context){
        if(context != null){
            this.context = context;
        }
    }

    /**
     * [Helper] Checks whether the given flag value is "1".
     * @param server flag value
     * @return true if the value is "1", otherwise false
     */
    private boolean hasVideoResolution(String server){
        // server must not be null, or isEmpty throws. The check is true only for exactly "1".
        if(!server.isEmpty() && server.equals("1")){
            return true;
        }
        return false;
    }
    /*
     *  Direct Send
     */
    public String setRequest(String host, boolean TcpHeader,int timeoutInt,QBW_CommandResultController resultController)
    {
        String returnXML="";
        StringBuilder sb  = null;
        HttpURLConnection connection = null;
        HttpsURLConnection connectionSSL = null;
        try
        {
            BufferedReader br=null;
            // TcpHeader true means plain HttpURLConnection and false means HTTPS. The cast to
            // HttpsURLConnection fails if host is not an https URL.
            if (TcpHeader==true)
            {
                URL url = new URL(host);
                connection = (HttpURLConnection)url.openConnection();
                connection.setUseCaches(false);
                connection.setDoOutput(false);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                // Here timeoutInt is a login-method code, not a number of milliseconds. Both
                // tunnel methods get 120 s for connect and read, and every other method gets
                // TIMEOUT, which is 30 s.
                if(timeoutInt == ResultController.METHOD_TUTK_TUNNEL || timeoutInt == ResultController.METHOD_TUTK_TUNNEL_RETRY) {
                    DebugLog.log("loginMethod: " + timeoutInt);
                    connection.setConnectTimeout(120000);
                    connection.setReadTimeout(120000);
                }else {
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                }
                // Registering the connection lets the controller disconnect it from another thread
                // to cancel. The finally block clears it again.
                if(resultController!=null)resultController.setHttpUrlConnection(connection);
                connection.connect();
                br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            }
            else
            {
                URL url = new URL(host);
                connectionSSL = (HttpsURLConnection) url.openConnection();
                connectionSSL.setUseCaches(false);
                connectionSSL.setDoOutput(false);
                connectionSSL.setDoInput(true);
                connectionSSL.setRequestMethod("GET");
                if(timeoutInt == ResultController.METHOD_TUTK_TUNNEL || timeoutInt == ResultController.METHOD_TUTK_TUNNEL_RETRY) {
                    DebugLog.log("loginMethod: " + timeoutInt);
                    connectionSSL.setConnectTimeout(120000);
                    connectionSSL.setReadTimeout(120000);
                }else {
                    connectionSSL.setConnectTimeout(TIMEOUT);
                    connectionSSL.setReadTimeout(TIMEOUT);
                }
                if(resultController!=null)resultController.setHttpUrlConnection(connectionSSL);
                connectionSSL.connect();
                br = new BufferedReader(new InputStreamReader(connectionSSL.getInputStream()));
            }
            sb = new StringBuilder();
            String line;
            while((line = br.readLine()) != null)
            {
                sb.append(line+"\n");
                // Cancellation is checked after each line. When it fires, the connection is
                // dropped and sb is set to null, so the method returns "".
                if(resultController!=null && resultController.isCancelled())
                {
                    if (TcpHeader==true)connection.disconnect();
                    else connectionSSL.disconnect();
                    sb = null;
                    break;
                }
            }
            // br is not closed if readLine throws, and connections that finish normally are never
            // disconnected here.
            br.close();
        }
        catch(SocketTimeoutException ste)
        {
            // A timeout or IO failure sets error code 2 and an EOF sets 4, but only if the request
            // was not cancelled. In every failure case the method returns "".
            if(resultController!=null && !resultController.isCancelled())resultController.setErrorCode(2);
            ste.printStackTrace();
        }
        catch(EOFException ee)
        {
            if(resultController!=null && !resultController.isCancelled())resultController.setErrorCode(4);
            ee.printStackTrace();
        }
        catch(IOException ioe)
        {
            if(resultController!=null && !resultController.isCancelled())resultController.setErrorCode(2);
            ioe.printStackTrace();
        }
        finally
        {
            if(resultController!=null)resultController.setHttpUrlConnection(null);
        }

        if (sb != null) returnXML = sb.toString();

        return (returnXML);
    }

    /**
     * This overload uses fixed timeouts of 10 s to connect and 15 s to read, whatever the login
     * method. It has no separate EOF case, so an EOF falls under IOException and gives code 2.
     */
    public String setRequest(String host, boolean TcpHeader,QBW_CommandResultController resultController)
    {
        String returnXML="";
        StringBuilder sb  = null;
        HttpURLConnection connection = null;
        HttpsURLConnection connectionSSL = null;
        try
        {
            BufferedReader br=null;
            if (TcpHeader==true)
            {
                URL url = new URL(host);
                connection = (HttpURLConnection)url.openConnection();
                connection.setUseCaches(false);
                connection.setDoOutput(false);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                if(resultController!=null)resultController.setHttpUrlConnection(connection);
                connection.connect();
                br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            }
            else
            {
                URL url = new URL(host);
                connectionSSL = (HttpsURLConnection) url.openConnection();
                connectionSSL.setUseCaches(false);
                connectionSSL.setDoOutput(false);
                connectionSSL.setDoInput(true);
                connectionSSL.setRequestMethod("GET");
                connectionSSL.setConnectTimeout(10000);
                connectionSSL.setReadTimeout(15000);
                if(resultController!=null)resultController.setHttpUrlConnection(connectionSSL);
                connectionSSL.connect();
                br = new BufferedReader(new InputStreamReader(connectionSSL.getInputStream()));
            }
            sb = new StringBuilder();
            String line;
            while((line = br.readLine()) != null)
            {
                sb.append(line+"\n");
                if(resultController!=null && resultController.isCancelled())
                {
                    if (TcpHeader==true)connection.disconnect();
                    else connectionSSL.disconnect();
                    sb = null;
                    break;
                }
            }
            br.close();
        }
        catch(SocketTimeoutException ste)
        {
            if(resultController!=null && !resultController.isCancelled())resultController.setErrorCode(2);
            ste.printStackTrace();
            return "";
        }
        catch(IOException ioe)
        {
            if(resultController!=null && !resultController.isCancelled())resultController.setErrorCode(2);
            ioe.printStackTrace();
        }
        finally
        {
            if(resultController!=null)resultController.setHttpUrlConnection(null);
        }

        if (sb != null) returnXML = sb.toString();

        return (returnXML);
    }

    /*
     *  Album
     */
    /**
     * Get photo/ video/album list
     * @param qcl_session QCL_Session
     * @param ror ResultEventObjectListener
     * @param type [photo, video, album]
     * @param sort_item sort item
     * @param sort_order sort order
     * @param page is page of list
     * @param filter is key word to filter
     * @param strHash h value of command
     * @param resultController For setting up HttpUrlConnection. For canceling connection purpose
     */
    public void searchFile(QCL_Session qcl_session, ResultEventObjectListener ror, String type,
                               String sort_item, String sort_order, int page,
                               String filter,String strHash
            , QBW_CommandResultController resultController) {

        // Cancellation is checked before building the URL, before sending and after the reply. A
        // cancelled call returns without calling ror at all.
        if(resultController != null){
            if(resultController.isCancelled()){
                return;
            }
        }

        boolean withSSL = false;
        String reqURL = "";
        String[] resultRequest;

        try {
            String encodeFilter = URLEncoder.encode(filter, ENC);
            // The filter is URL-encoded and then has "+" turned into "%20", so a space comes out
            // as "%20" and not "+". For example "a b" becomes "a%20b".
            encodeFilter = replaceBlank(encodeFilter);
            withSSL = qcl_session.getSSL().equals("https://");

            if (type.equals("photo")) {
                reqURL = String.format("://%s:%s/photo/api/list.php?t=photos&sid=%s"
                                + "&s=%s&sd=%s&p=%d&c=99%s&from=gphone&h=%s",
                        qcl_session.getServerHost(), qcl_session.getPortInt(),
                        qcl_session.getSid(), sort_item,
                        sort_order, page, encodeFilter,strHash);
            } else if (type.equals("video")) {
                reqURL = String.format("://%s:%s/photo/api/list.php?t=videos&sid=%s"
                                + "&s=%s&sd=%s&p=%d&c=99%s&from=gphone&h=%s",
                        qcl_session.getServerHost(), qcl_session.getPortInt(),
                        qcl_session.getSid(), sort_item,
                        sort_order, page, encodeFilter,strHash);
            } else {
                // The album URL passes filter without encoding, and "%d" must receive an int. A
                // String there throws IllegalFormatConversionException, which the outer catch
                // reports as 8.
                reqURL = String.format("://%s:%s/photo/api/list.php?t=albums&sid=%s"
                                + "&s=%s&sd=%s&p=%d&c=%d%s&from=gphone&h=%s",
                        qcl_session.getServerHost(), qcl_session.getPortInt(),
                        qcl_session.getSid(), sort_item,
                        sort_order, page, filter,strHash);
            }

            if(resultController != null){
                if(resultController.isCancelled()){
                    return;
                }
            }

            if(isTVRemoteServer){
                reqURL += "&show_all=1";
            }

            // Command_Execution receives the URL starting at "://", with no scheme; withSSL is
            // what selects http or https, so every reqURL here must keep that form.
            resultRequest = HelperFunction.Command_Execution(reqURL, withSSL, context,
                                                             TIMEOUT, resultController,
                            qcl_session.getServer(),
                            qcl_session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            if(resultController != null){
                if(resultController.isCancelled()){
                    return;
                }
            }
            if (resultRequest!= null) {
                // The result code is read from resultController with no null check, so a null
                // controller here throws NullPointerException, and the outer catch then reports 8.
                if (resultController.getErrorCode() == 81) {

                    if (resultRequest[0] != null && resultRequest[0].contains("QDocRoot")) {
                        XMLGetListData xmlGetListData = null;

                        ByteArrayInputStream bais =
                                new ByteArrayInputStream(resultRequest[0].getBytes());

                        xmlGetListData = new XMLGetListData();

                        SAXParserFactory saxPF = SAXParserFactory.newInstance();

                        SAXParser saxParser;

                        try {
                            saxParser = saxPF.newSAXParser();
                            XMLReader xmlR = saxParser.getXMLReader();
                            if (xmlR == null) {
                                // Codes passed to executeFinished in this class are 1 for success,
                                // 6 when no XMLReader is available, 7 when the list response lacks
                                // QDocRoot, 8 for transport or request failure, 9 for a non-zero
                                // status and 11 when a create or add response lacks QDocRoot.
                                ror.executeFinished(6, null);
                                return;
                            }
                            // External entities in the response are never resolved
                            xmlR.setEntityResolver(new EntityResolver() {
                                @Override
                                public InputSource resolveEntity(String publicId, String systemId) {
                                    return new InputSource(new StringReader(""));
                                }
                            });
                            XMLHandlerListV2 mXmlListHandler = new XMLHandlerListV2();
                            xmlR.setContentHandler(mXmlListHandler);
                            InputSource inSource = new InputSource();
                            inSource.setByteStream(bais);
                            xmlR.parse(inSource);

                            // The handler exposes its parsed data through a static getter, so it
                            // reflects the most recent parse on any thread.
                            XMLGettersSettersListV2 mXMLData = XMLHandlerListV2.getXMLData();
                            int flag = 0;

                            if (mXMLData.getStatus().equals("0")) {

                                int itemSize = mXMLData.getItemCount();

                                // Index 0 is read from each count list, so the response must hold
                                // at least one folder, photo and video count, or get(0) throws
                                // outside the inner catch and the outer catch reports 8.
                                xmlGetListData.setFolderCount(Integer.valueOf(mXMLData.getFolderCount().get(flag)));
                                xmlGetListData.setPhotoCount(Integer.valueOf(mXMLData.getPhotoCount().get(flag)));
                                xmlGetListData.setVideoCount(Integer.valueOf(mXMLData.getVideoCount().get(flag)));

                                if (itemSize > 0) {
                                    tranferGetsetlistToFileItemList(itemSize, mXMLData, xmlGetListData);
                                }
                            } else {
                                ror.executeFinished(9, null);
                            }

                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Code 1 is sent even after a parse exception, or after code 9 was already
                        // sent for a non-zero status, so a listener can get two callbacks.
                        // xmlGetListData is then partly filled or empty.
                        ror.executeFinished(1, xmlGetListData);
                        return;

                    } else {
                        ror.executeFinished(7, null);
                        return;
                    }

                } else {
                    ror.executeFinished(8, null);
                    return;
                }
            } else {
                ror.executeFinished(8, null);
                return;
            }
        }catch(Exception e){
            DebugLog.log(e);
            ror.executeFinished(8, null);
            return;
        }
    }

    // Replaces the "+" that URL encoding produces for blanks with "%20".
    public static String replaceBlank(String src) {
        // Only "+" is rewritten, so a "+" that was encoded as "%2B" is left alone.
        if(src.contains("+")){
            String result = null;
            result = src.replace("+", "%20");
            return result;
        }
        return src;
    }

    /**
     * Create album
     * @param qcl_session QCL_Session
     * @param ror ResultEventObjectListener
     * @param sAlbumConfig is config of album
     * @param resultController For setting up HttpUrlConnection. For canceling connection purpose
     */
    public void createAlbum(QCL_Session qcl_session, ResultEventObjectListener ror, AlbumConfig sAlbumConfig, QBW_CommandResultController resultController) {
        if(resultController != null){
            if(resultController.isCancelled()){
                return;
            }
        }

        String reqURL = "";
        boolean withSSL = false;
        String[] rs;

        try {
            String albumName = URLEncoder.encode(sAlbumConfig.getAlbumName(), "UTF-8");
            albumName = replaceBlank(albumName);
            String expire = URLEncoder.encode(sAlbumConfig.getExpire(), "UTF-8");
            expire = replaceBlank(expire);
            withSSL = qcl_session.getSSL().equals("https://");

            // Firmware 4.1.0 or later takes the full createAlbum parameters. Older firmware takes
            // only the name, with type=public fixed.
            if (QCL_FirmwareParserUtil.validNASFWversion("4.1.0", qcl_session.getFirmwareVersion())) {
                reqURL = String.format("://%s:%s/photo/api/album.php?a=createAlbum&"
                                + "sid=%s&type=default&name=%s&shared=%s&opened=%s&qtsWall=%s&expire=%s&from=gphone&h=%s",
                        qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(),
                        albumName, sAlbumConfig.getShared(), sAlbumConfig.getOpened(),
                        sAlbumConfig.getQtsWall(), expire, sAlbumConfig.getH());
            } else {
                reqURL = String.format("://%s:%s/photo/api/album.php?a=createAlbum&sid="
                                + "%s&type=public&name=%s&h=%s&from=gphone",
                        qcl_session.getServerHost(), qcl_session.getPortInt(),
                        qcl_session.getSid(), albumName, sAlbumConfig.getH());
            }

            if(resultController != null){
                if(resultController.isCancelled()){
                    return;
                }
            }

            rs = HelperFunction.Command_Execution(reqURL, withSSL, context, TIMEOUT, resultController, qcl_session.getServer(),
                    qcl_session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            if(resultController != null){
                if(resultController.isCancelled()){
                    return;
                }
            }
            if (rs!= null) {
                if (resultController.getErrorCode() == 81) {
                    if (rs[0] != null && rs[0].contains("QDocRoot")) {

                        XMLGetAlbumData xmlGetAlbumData = null;
                        xmlGetAlbumData = new XMLGetAlbumData();

                        QCL_CommonFunctions xmlTagFetcher = new QCL_CommonFunctions(rs[0]);
                        // The new album id is the text of the "output" tag. If the tag is missing,
                        // the item is still sent, holding whatever getTagValue returns.
                        String albumId = xmlTagFetcher.getTagValue("output");

                        XMLAlbumItem item = new XMLAlbumItem();
                        item.setiPhotoAlbumId(albumId);
                        xmlGetAlbumData.setAlbumList(item);

                        ror.executeFinished(1, xmlGetAlbumData);
                        return;

                    } else {
                        ror.executeFinished(11, null);
                        return;
                    }

                } else {
                    ror.executeFinished(8, null);
                    return;
                }
            } else {
                ror.executeFinished(8, null);
                return;
            }
        }catch(Exception e){
            e.printStackTrace();
            ror.executeFinished(8, null);
            return;
        }
    }

    /*
     * Add photos to an album
     */
    public void addPhotosToAlbum(QCL_Session qcl_session, ResultEventObjectListener ror, AddMediaToAlbumConfig sAddPhotoToAlbumConfig, String strHash, QBW_CommandResultController resultController) {
        if(resultController != null){
            if(resultController.isCancelled()){
                return;
            }
        }
        String reqURL = "";
        boolean withSSL = false;
        String[] rs;

        try {
            withSSL = qcl_session.getSSL().equals("https://");

            StringBuilder photoList = new StringBuilder();

            // One item goes in as f=<id>. Several items are each appended as &f[]=<id> after h,
            // for example "&f[]=3&f[]=7". An empty list leaves reqURL as "".
            if (sAddPhotoToAlbumConfig.getPhotoList().size() == 1) {
                photoList.append(sAddPhotoToAlbumConfig.getPhotoList().get(0).getId());

                reqURL = String.format("://%s:%s/photo/api/photo.php?a=addToAlbum&"
                                + "sid=%s&album=%s&f=%s&from=gphone&h=%s",
                        qcl_session.getServerHost(), qcl_session.getPortInt(),
                        qcl_session.getSid(), sAddPhotoToAlbumConfig.getAlbumId(),
                        photoList, strHash);
            } else if (sAddPhotoToAlbumConfig.getPhotoList().size() > 1) {
                for (int i = 0; i < sAddPhotoToAlbumConfig.getPhotoList().size(); i++) {
                    photoList.append(String.format("&f[]=%s",
                            sAddPhotoToAlbumConfig.getPhotoList().get(i).getId()));
                }

                reqURL = String.format("://%s:%s/photo/api/photo.php?a=addToAlbum&"
                                + "sid=%s&album=%s&from=gphone&h=%s%s",
                        qcl_session.getServerHost(), qcl_session.getPortInt(),
                        qcl_session.getSid(), sAddPhotoToAlbumConfig.getAlbumId(), strHash,
                        photoList.toString());
            }

            if(resultController != null){
                if(resultController.isCancelled()){
                    return;
                }
            }
            String url = null;
            String param = null;
            // split("\\?") cuts at every "?", so only the text up to a second "?" in the
            // parameters would reach param. With no "?" at all, sUrl has one element and sUrl[1]
            // throws, which is caught and reported as 8.
            String[] sUrl = reqURL.split("\\?");

            if (sUrl[0]!=null)
            {
                url = sUrl[0];
            }
            else
                url="";

            if (sUrl[1]!=null)
            {
                param = sUrl[1];
            }
            else
                param="";

            // Unlike the other requests, this one is split at the first "?" and passed to the
            // class's own Command_Execution as a separate URL and parameter string.
            rs = Command_Execution(url,param,TIMEOUT,resultController,withSSL,qcl_session.getServer(),
                    qcl_session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);

            if(resultController != null){
                if(resultController.isCancelled()){
                    return;
                }
            }
            if (rs!= null) {
                if (resultController.getErrorCode() == 81) {
                    if (rs[0] != null && rs[0].contains("QDocRoot")) {
                        ror.executeFinished(1, null);
                        return;

                    } else {
                        ror.executeFinished(11, null);
                        return;
                    }
                } else {
                    ror.executeFinished(8, null);
                    return;
                }
            } else {
                ror.executeFinished(8, null);
                return;
            }
        }catch(Exception e){
            e.printStackTrace();
            ror.executeFinished(8, null);
            return;
        }
    }

    /**
     * Add videos to an album
     * @param qcl_session QCL_Session
     * @param ror ResultEventObjectListener
     * @param addVideoToAlbumConfig is config of the add video to album
     * @param strHash h value of command
     * @param resultController For setting up HttpUrlConnection. For canceling connection purpose
     */
    public void addVideosToAlbum(QCL_Session qcl_session, ResultEventObjectListener ror, AddMediaToAlbumConfig addVideoToAlbumConfig, String strHash, QBW_CommandResultController resultController) {
        if(resultController != null){
            if(resultController.isCancelled()){
                return;
            }
        }
        String reqURL = "";
        boolean withSSL = false;
        String[] rs;

        try {
            withSSL = qcl_session.getSSL().equals("https://");
            String videoId = "";

            // An empty video list leaves reqURL as "", and the request is still sent.
            if (addVideoToAlbumConfig.getVideoList().size() == 1) {
                videoId = addVideoToAlbumConfig.getVideoList().get(0).getId();

                reqURL = String.format(
                        "://%s:%s/photo/api/video.php?a=addToAlbum&sid=%s&album=%s&f=%s&from=gphone&h=%s",
                        qcl_session.getServerHost(), qcl_session.getPortInt(),
                        qcl_session.getSid(), addVideoToAlbumConfig.getAlbumId(),
                        videoId, strHash);
            } else if (addVideoToAlbumConfig.getVideoList().size() > 1) {
                for (int i = 0; i < addVideoToAlbumConfig.getVideoList().size(); i++) {
                    videoId += String.format("&f[]=%s",
                            addVideoToAlbumConfig.getVideoList().get(i).getId());
                }

                reqURL = String.format(
                        "://%s:%s/photo/api/video.php?a=addToAlbum&sid=%s&album=%s&from=gphone&h=%s%s",
                        qcl_session.getServerHost(), qcl_session.getPortInt(),
                        qcl_session.getSid(), addVideoToAlbumConfig.getAlbumId(), strHash,
                        videoId);
            }

            if(resultController != null){
                if(resultController.isCancelled()){
                    return;
                }
            }
            rs = HelperFunction.Command_Execution(reqURL, withSSL, context, TIMEOUT, resultController, qcl_session.getServer(),
                    qcl_session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);

            if(resultController != null){
                if(resultController.isCancelled()){
                    return;
                }
            }
            if (rs!= null) {
                if (resultController.getErrorCode() == 81) {
                    if (rs[0] != null && rs[0].contains("QDocRoot")) {
                        ror.executeFinished(1, null);
                        return;
                    } else {
                        ror.executeFinished(11, null);
                        return;
                    }
                } else {
                    ror.executeFinished(8, null);
                    return;
                }
            } else {
                ror.executeFinished(8, null);
                return;
            }
        }catch(Exception e){
            e.printStackTrace();
            ror.executeFinished(8, null);
            return;
        }
    }
}
