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
import android.os.SystemClock;
import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import org.apache.commons.codec.binary.Base64;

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
    /**
     * Keeps its null default when the constructor gets a null Context. The same value is passed to
     * every HelperFunction.Command_Execution call and to the Command and Command_SSL constructors,
     * so those helpers receive null in that case.
     */
    private Context          context           = null;
    /**
     * When true, list requests get "&show_all=1" appended after their last parameter. When the
     * session host also equals QCL_Server.QTS_HOST, it turns on the trailing boolean that each
     * method passes to HelperFunction.Command_Execution. It holds per instance until
     * setTVRemoteServer changes it.
     */
    private boolean          isTVRemoteServer  = false;
    /**
     * Static, so one call to setExecuteOnBoxDevices changes every ResultController in the process.
     * getFolderViewListXML reads it to send t=folderPhotos instead of t=folderItems when a folder
     * path is given; getFolderViewListXML_V2 does not read it.
     */
    private static boolean          isCmdExecutedOnBoxDevices = false;
    /**
     * Charset name handed to URLEncoder in searchFile; the other methods pass the same "UTF-8"
     * literal directly.
     */
    private static final String ENC = "UTF-8";

    /**
     * Affects only requests started after the call, since each method reads the flag when it
     * builds its URL and again when it computes the trailing helper flag.
     */
    public void setTVRemoteServer(boolean isTVRemoteServer) { this.isTVRemoteServer = isTVRemoteServer; }
    /**
     * Writes the static field, so the change is seen by all instances, including ones created
     * earlier.
     */
    public static void setExecuteOnBoxDevices(boolean isCmdExecutedOnBoxDevices) {
        ResultController.isCmdExecutedOnBoxDevices = isCmdExecutedOnBoxDevices;
    }

    /**
     * Login-method codes. In the first setRequest overload, METHOD_TUTK_TUNNEL (5) and
     * METHOD_TUTK_TUNNEL_RETRY (6) passed as timeoutInt raise both the connect and the read
     * timeout to 120000 ms; any other value, METHOD_HOST through METHOD_EXTERNAL included, uses
     * TIMEOUT.
     */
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

    /**
     * The values 1, 2, 4 and 8 are distinct powers of two, so they can be OR-ed into one int; for
     * example, an invalid host and an invalid password together give 2 | 8 = 10.
     */
    public static final int STATE_PRECONDITION_PASS = 1;
    public static final int STATE_HOSTIP_INVALID    = 2;
    public static final int STATE_USERID_INVALID    = 4;
    public static final int STATE_USERPWD_INVALID   = 8;
    /**
     * 30000 ms is 30 seconds. It serves as the connect and read timeout in the first setRequest
     * overload and as the timeout argument in searchFile, createAlbum and the add-to-album
     * methods; most other methods pass the literal 30000, which is the same value.
     */
    public static final int TIMEOUT = 30000; //  milliseconds
    /**
     * 3600000 ms is one hour (60 × 60 × 1000); TIMEOUT_CONECTION holds the same value.
     */
    public static final int TIMEOUT_SOCKET=3600000;
    public static final int TIMEOUT_CONECTION=3600000;
    /**
     * Takes no other setup; isTVRemoteServer starts false, and the static box-device flag keeps
     * whatever an earlier setExecuteOnBoxDevices call left there.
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
        // Only equals("1") decides the result: "1" gives true, while "0", "" or any other text
        // gives false. The argument must not be null, because isEmpty is called on it first;
        // tranferGetsetlistToFileItemList starts every resolution flag at "0" so that a missing
        // list still passes a non-null value.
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
        // Sends a GET to host and returns the whole body with a "\n" after every line. It returns
        // "" when an IO error occurs or when the controller is cancelled during the read.
        // timeoutInt is a login-method code, not a duration. TcpHeader true opens a plain
        // HttpURLConnection; false casts the connection to HttpsURLConnection, so host must then
        // be an https URL for the cast to succeed.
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
                // Tunnel logins get two minutes (120000 ms) for both connect and read; every other
                // code gets TIMEOUT, 30000 ms.
                if(timeoutInt == ResultController.METHOD_TUTK_TUNNEL || timeoutInt == ResultController.METHOD_TUTK_TUNNEL_RETRY) {
                    DebugLog.log("loginMethod: " + timeoutInt);
                    connection.setConnectTimeout(120000);
                    connection.setReadTimeout(120000);
                }else {
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                }
                // The connection is given to the controller before connect(), so a canceller can
                // reach the live connection while this thread blocks on connect or read. The
                // finally block clears it again on every exit.
                if(resultController!=null)resultController.setHttpUrlConnection(connection);
                connection.connect();
                // InputStreamReader is built without a charset, so the body is decoded with the
                // platform default charset.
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
                // Same timeout rule as the plain branch: codes 5 and 6 get 120000 ms, anything
                // else 30000 ms.
                if(timeoutInt == ResultController.METHOD_TUTK_TUNNEL || timeoutInt == ResultController.METHOD_TUTK_TUNNEL_RETRY) {
                    DebugLog.log("loginMethod: " + timeoutInt);
                    connectionSSL.setConnectTimeout(120000);
                    connectionSSL.setReadTimeout(120000);
                }else {
                    connectionSSL.setConnectTimeout(TIMEOUT);
                    connectionSSL.setReadTimeout(TIMEOUT);
                }
                // Same hand-over as the plain branch, so cancellation can reach an HTTPS request
                // too.
                if(resultController!=null)resultController.setHttpUrlConnection(connectionSSL);
                connectionSSL.connect();
                br = new BufferedReader(new InputStreamReader(connectionSSL.getInputStream()));
            }
            // The builder is created only after the stream opened, so an exception thrown before
            // this point leaves sb null and the method returns "".
            sb = new StringBuilder();
            String line;
            while((line = br.readLine()) != null)
            {
                // readLine strips line terminators, so each line gets "\n" appended. A body of
                // "a\r\nb" therefore comes back as "a\nb\n", with a trailing newline even when the
                // body had none.
                sb.append(line+"\n");
                // Cancellation is checked once per line after appending. A cancelled read
                // disconnects the connection that is in use and sets sb to null, so the caller
                // receives "" rather than a partial body.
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
            // Error code 2 is set only when the controller exists and is not cancelled, so an
            // exception that follows a cancel-triggered disconnect does not replace the cancel
            // state with an error.
            if(resultController!=null && !resultController.isCancelled())resultController.setErrorCode(2);
            ste.printStackTrace();
        }
        catch(EOFException ee)
        {
            // EOFException is a subclass of IOException, so it must be caught before the
            // IOException clause; it is the only case in this overload that records 4.
            if(resultController!=null && !resultController.isCancelled())resultController.setErrorCode(4);
            ee.printStackTrace();
        }
        catch(IOException ioe)
        {
            // Any other IO failure, such as a refused connection or an HTTP error that makes
            // getInputStream throw, records 2 like a timeout.
            if(resultController!=null && !resultController.isCancelled())resultController.setErrorCode(2);
            ioe.printStackTrace();
        }
        finally
        {
            // Runs after normal completion and after every caught exception, so the controller
            // never keeps a stale connection once the method ends.
            if(resultController!=null)resultController.setHttpUrlConnection(null);
        }

        // sb is null after an exception that struck before the builder existed or after a
        // cancelled read; in both cases returnXML keeps its "" default.
        if (sb != null) returnXML = sb.toString();

        return (returnXML);
    }

    public String setRequest(String host, boolean TcpHeader,QBW_CommandResultController resultController)
    {
        // Same GET-and-collect behaviour as the overload above, but with fixed timeouts of 10000
        // ms to connect and 15000 ms to read, and no login-method argument. There is no separate
        // EOFException clause, so an EOFException falls into the IOException branch and records 2.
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
                // Registered before connect() so a cancel can reach the request while it blocks;
                // cleared in finally.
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
                // Each line gets "\n" back after readLine strips it; a cancel between lines
                // disconnects and nulls sb.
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
            // The timeout case records 2 only when not cancelled, then returns "" at once; the
            // finally block still runs before that return and clears the connection.
            if(resultController!=null && !resultController.isCancelled())resultController.setErrorCode(2);
            ste.printStackTrace();
            return "";
        }
        catch(IOException ioe)
        {
            // A general IO failure also records 2 but does not return here; execution continues
            // after finally, and since sb is null or complete, the result is "" or the full body.
            if(resultController!=null && !resultController.isCancelled())resultController.setErrorCode(2);
            ioe.printStackTrace();
        }
        finally
        {
            if(resultController!=null)resultController.setHttpUrlConnection(null);
        }

        // A normal read leaves sb holding every line, so the full text is returned; a cancelled or
        // failed one leaves "".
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

        // Sends exactly one executeFinished call unless a cancel check returns first. Code 1
        // carries the list data, 6 means no XMLReader, 7 a reply without "QDocRoot", 8 no reply,
        // an error code other than 81 or any runtime exception, and 9 a status other than "0".
        if(resultController != null){
            if(resultController.isCancelled()){
                return;
            }
        }

        // withSSL keeps false until the session's scheme string is read inside the try, so a
        // failure before that point is still reported through the catch as 8.
        boolean withSSL = false;
        String reqURL = "";
        String[] resultRequest;

        try {
            // filter must be non-null; URLEncoder.encode throws NullPointerException on null,
            // which the outer catch reports as 8.
            String encodeFilter = URLEncoder.encode(filter, ENC);
            // The filter is URL-encoded and then has "+" turned into "%20", so a space comes out
            // as "%20" and not "+". For example "a b" becomes "a%20b". A keyword is sent as the
            // list's k (keyword) filter, as the video list takes it.
            encodeFilter = replaceBlank(encodeFilter);
            // An empty filter adds no k parameter, and the %s after c=99 then formats as the empty
            // string.
            if (encodeFilter.length() > 0)
                encodeFilter = "&k=" + encodeFilter;
            withSSL = qcl_session.getSSL().equals("https://");

            // "photo" selects t=photos and "video" selects t=videos; any other type, not only
            // "album", falls through to t=albums. With host nas, port 8080, page 2 and filter "a
            // b", the photo URL becomes
            // ://nas:8080/photo/api/list.php?t=photos&sid=S&s=...&sd=...&p=2&c=99&k=a%20b&from=gphone&h=H.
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
                // The fallback for every type other than "photo" and "video"; sort, page, filter
                // and h are placed exactly as in the other two branches.
                reqURL = String.format("://%s:%s/photo/api/list.php?t=albums&sid=%s"
                                + "&s=%s&sd=%s&p=%d&c=99%s&from=gphone&h=%s",
                        qcl_session.getServerHost(), qcl_session.getPortInt(),
                        qcl_session.getSid(), sort_item,
                        sort_order, page, encodeFilter,strHash);
            }

            // Second cancel check, after URL building and before the network call, so a cancel
            // issued while formatting sends no request.
            if(resultController != null){
                if(resultController.isCancelled()){
                    return;
                }
            }

            // Appended after h, so show_all is the last parameter in TV remote mode.
            if(isTVRemoteServer){
                reqURL += "&show_all=1";
            }

            // The trailing flag is true only when the session host equals QCL_Server.QTS_HOST and
            // this instance is in TV remote mode; TIMEOUT (30000 ms) is the timeout.
            resultRequest = HelperFunction.Command_Execution(reqURL, withSSL, context,
                                                             TIMEOUT, resultController,
                            qcl_session.getServer(),
                            qcl_session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            // Third cancel check, after the request returns, so a cancel issued during the request
            // suppresses any listener call even if a reply arrived.
            if(resultController != null){
                if(resultController.isCancelled()){
                    return;
                }
            }
            if (resultRequest!= null) {
                // This method needs a non-null controller from here on: getErrorCode is called
                // without the null guard used in the cancel checks, and a null controller throws
                // NullPointerException into the outer catch, which sends 8.
                if (resultController.getErrorCode() == 81) {

                    // The marker may appear anywhere in the body; a body without it, such as an
                    // HTML error page, is reported as 7 and not parsed.
                    if (resultRequest[0] != null && resultRequest[0].contains("QDocRoot")) {
                        XMLGetListData xmlGetListData = null;

                        // getBytes uses the platform default charset to turn the reply back into
                        // bytes for the parser.
                        ByteArrayInputStream bais =
                                new ByteArrayInputStream(resultRequest[0].getBytes());

                        // The result object is created before parsing, so it exists even if
                        // parsing fails part-way and is still sent with code 1 below.
                        xmlGetListData = new XMLGetListData();

                        SAXParserFactory saxPF = SAXParserFactory.newInstance();

                        SAXParser saxParser;

                        try {
                            saxParser = saxPF.newSAXParser();
                            XMLReader xmlR = saxParser.getXMLReader();
                            // A parser that gives no XMLReader is reported as 6 before any input
                            // is read.
                            if (xmlR == null) {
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
                            // The handler collects the reply into column lists that
                            // tranferGetsetlistToFileItemList later reads index by index.
                            XMLHandlerListV2 mXmlListHandler = new XMLHandlerListV2();
                            xmlR.setContentHandler(mXmlListHandler);
                            InputSource inSource = new InputSource();
                            inSource.setByteStream(bais);
                            // The parse runs synchronously on the calling thread; the handler has
                            // consumed the whole reply when this returns.
                            xmlR.parse(inSource);

                            // getXMLData is called on the class, not on mXmlListHandler, so it is
                            // a static method and the data it returns is whatever that class holds
                            // after this parse.
                            XMLGettersSettersListV2 mXMLData = XMLHandlerListV2.getXMLData();
                            int flag = 0;

                            // "0" is the only status accepted as success; any other value sends 9
                            // with no data.
                            if (mXMLData.getStatus().equals("0")) {

                                // itemCount decides how many XMLFileItem objects are built,
                                // independently of the three totals set below.
                                int itemSize = mXMLData.getItemCount();

                                // flag stays 0, so each total comes from the first entry of its
                                // list. A non-numeric value makes Integer.valueOf throw
                                // NumberFormatException, which the inner catches do not handle and
                                // the outer catch turns into 8.
                                xmlGetListData.setFolderCount(Integer.valueOf(mXMLData.getFolderCount().get(flag)));
                                xmlGetListData.setPhotoCount(Integer.valueOf(mXMLData.getPhotoCount().get(flag)));
                                xmlGetListData.setVideoCount(Integer.valueOf(mXMLData.getVideoCount().get(flag)));

                                // Items are copied only when the reply lists at least one; a reply
                                // with zero items still sends code 1 with the three totals set.
                                if (itemSize > 0) {
                                    tranferGetsetlistToFileItemList(itemSize, mXMLData, xmlGetListData);
                                }
                            } else {
                                // A non-"0" status returns here, so the code-1 call after the
                                // catch blocks is skipped.
                                ror.executeFinished(9, null);
                                return;
                            }

                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Code 1 is sent even after a parse exception, and xmlGetListData is then
                        // partly filled or empty.
                        ror.executeFinished(1, xmlGetListData);
                        return;

                    } else {
                        // Reached with error code 81 but a reply lacking "QDocRoot".
                        ror.executeFinished(7, null);
                        return;
                    }

                } else {
                    // The controller's error code was not 81, so the reply is not examined.
                    ror.executeFinished(8, null);
                    return;
                }
            } else {
                // The helper returned no reply array at all.
                ror.executeFinished(8, null);
                return;
            }
        }catch(Exception e){
            // Catches everything the inner block lets through, including NullPointerException and
            // NumberFormatException, and reports it as 8.
            DebugLog.log(e);
            ror.executeFinished(8, null);
            return;
        }
    }

    // Replaces the "+" that URL encoding produces for blanks with "%20".
    public static String replaceBlank(String src) {
        // Only "+" is replaced. URLEncoder encodes a literal plus as "%2B", so every "+" in its
        // output stands for a space. For example, "my album+1" encodes to "my+album%2B1" and
        // leaves here as "my%20album%2B1". Input without "+" is returned unchanged.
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
        // Creates an album and, on success, sends 1 with an XMLGetAlbumData holding one
        // XMLAlbumItem whose only set field is the id taken from the reply's output tag. A reply
        // without "QDocRoot" gives 11; no reply, a non-81 error code or any exception gives 8.
        if(resultController != null){
            if(resultController.isCancelled()){
                return;
            }
        }

        String reqURL = "";
        boolean withSSL = false;
        String[] rs;

        try {
            // Name and expiry are both URL-encoded with spaces as %20; a null value from the
            // config makes URLEncoder throw, which the outer catch reports as 8.
            String albumName = URLEncoder.encode(sAlbumConfig.getAlbumName(), "UTF-8");
            albumName = replaceBlank(albumName);
            String expire = URLEncoder.encode(sAlbumConfig.getExpire(), "UTF-8");
            expire = replaceBlank(expire);
            withSSL = qcl_session.getSSL().equals("https://");

            // Firmware that passes validNASFWversion against "4.1.0" gets the request with
            // type=default and the shared, opened, qtsWall and expire settings. Other firmware
            // gets type=public with only name and h, and the expiry is dropped.
            if (QCL_FirmwareParserUtil.validNASFWversion("4.1.0", qcl_session.getFirmwareVersion())) {
                reqURL = String.format("://%s:%s/photo/api/album.php?a=createAlbum&"
                                + "sid=%s&type=default&name=%s&shared=%s&opened=%s&qtsWall=%s&expire=%s&from=gphone&h=%s",
                        qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(),
                        albumName, sAlbumConfig.getShared(), sAlbumConfig.getOpened(),
                        sAlbumConfig.getQtsWall(), expire, sAlbumConfig.getH());
            } else {
                // The older request puts h before from=gphone; the order is the only difference
                // besides the missing settings.
                reqURL = String.format("://%s:%s/photo/api/album.php?a=createAlbum&sid="
                                + "%s&type=public&name=%s&h=%s&from=gphone",
                        qcl_session.getServerHost(), qcl_session.getPortInt(),
                        qcl_session.getSid(), albumName, sAlbumConfig.getH());
            }

            // Checked after building the URL so a cancel before sending skips the request.
            if(resultController != null){
                if(resultController.isCancelled()){
                    return;
                }
            }

            // The trailing flag is true only for the QTS host in TV remote mode.
            rs = HelperFunction.Command_Execution(reqURL, withSSL, context, TIMEOUT, resultController, qcl_session.getServer(),
                    qcl_session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            // Checked after the request so a cancel issued during it suppresses the listener call.
            if(resultController != null){
                if(resultController.isCancelled()){
                    return;
                }
            }
            if (rs!= null) {
                // Requires a non-null controller, since getErrorCode is called without a guard; a
                // null one leads to 8 through the outer catch.
                if (resultController.getErrorCode() == 81) {
                    if (rs[0] != null && rs[0].contains("QDocRoot")) {

                        XMLGetAlbumData xmlGetAlbumData = null;
                        xmlGetAlbumData = new XMLGetAlbumData();

                        // The new id is read with a tag lookup on the raw reply; no SAX parse
                        // happens in this method.
                        QCL_CommonFunctions xmlTagFetcher = new QCL_CommonFunctions(rs[0]);
                        String albumId = xmlTagFetcher.getTagValue("output");

                        XMLAlbumItem item = new XMLAlbumItem();
                        item.setiPhotoAlbumId(albumId);
                        // The list in the returned object holds just this one item.
                        xmlGetAlbumData.setAlbumList(item);

                        ror.executeFinished(1, xmlGetAlbumData);
                        return;

                    } else {
                        // A reply without "QDocRoot" is reported as 11 here, not as the 7 the list
                        // methods use.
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
        // Adds photos to an album. The request goes through this class's own Command_Execution
        // overload, which splits off the query and runs the request with method "POST", rather
        // than through HelperFunction as addVideosToAlbum does. Results are 1 on a "QDocRoot"
        // reply, 11 without the marker, and 8 otherwise.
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

            // Holds either a single id or the repeated f[] pairs, depending on the list size.
            StringBuilder photoList = new StringBuilder();

            // One photo is sent as f=id before from. Two or more are sent as repeated &f[]=id
            // pairs placed after h; for example, ids 10 and 11 give
            // ...&from=gphone&h=H&f[]=10&f[]=11. An empty list leaves reqURL as "".
            if (sAddPhotoToAlbumConfig.getPhotoList().size() == 1) {
                photoList.append(sAddPhotoToAlbumConfig.getPhotoList().get(0).getId());

                reqURL = String.format("://%s:%s/photo/api/photo.php?a=addToAlbum&"
                                + "sid=%s&album=%s&f=%s&from=gphone&h=%s",
                        qcl_session.getServerHost(), qcl_session.getPortInt(),
                        qcl_session.getSid(), sAddPhotoToAlbumConfig.getAlbumId(),
                        photoList, strHash);
            } else if (sAddPhotoToAlbumConfig.getPhotoList().size() > 1) {
                // Ids are inserted without URL encoding, so they must already be URL-safe.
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

            // Cancel check between building and sending the request.
            if(resultController != null){
                if(resultController.isCancelled()){
                    return;
                }
            }
            String url = null;
            String param = null;
            // Splits at "?" into path and query. For a built URL the results are
            // "://host:port/photo/api/photo.php" and the query string. With an empty list, reqURL
            // is "", the split gives one element, and reading sUrl[1] throws
            // ArrayIndexOutOfBoundsException, which the outer catch reports as 8.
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

            // force_proxy is computed with the same host-and-TV rule as the trailing flag other
            // methods give HelperFunction.
            rs = Command_Execution(url,param,TIMEOUT,resultController,withSSL,qcl_session.getServer(),
                    qcl_session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);

            // Checked after the request returns, so a cancel during it suppresses any listener
            // call.
            if(resultController != null){
                if(resultController.isCancelled()){
                    return;
                }
            }
            if (rs!= null) {
                // The controller must be non-null here, since getErrorCode is called without a
                // guard.
                if (resultController.getErrorCode() == 81) {
                    if (rs[0] != null && rs[0].contains("QDocRoot")) {
                        ror.executeFinished(1, null);
                        return;

                    } else {
                        // A reply under code 81 that lacks the marker gives 11.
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
        // Adds videos to an album through HelperFunction.Command_Execution with the full URL. The
        // result codes match addPhotosToAlbum: 1, 11 or 8. With an empty video list, reqURL stays
        // "" and that empty URL is still passed to the helper.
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
            // videoId starts as "", so for several videos the loop below builds "&f[]=a&f[]=b" by
            // concatenation.
            String videoId = "";

            // One video is sent as f=id before from; several are sent as f[] pairs after h, as in
            // addPhotosToAlbum.
            if (addVideoToAlbumConfig.getVideoList().size() == 1) {
                videoId = addVideoToAlbumConfig.getVideoList().get(0).getId();

                reqURL = String.format(
                        "://%s:%s/photo/api/video.php?a=addToAlbum&sid=%s&album=%s&f=%s&from=gphone&h=%s",
                        qcl_session.getServerHost(), qcl_session.getPortInt(),
                        qcl_session.getSid(), addVideoToAlbumConfig.getAlbumId(),
                        videoId, strHash);
            } else if (addVideoToAlbumConfig.getVideoList().size() > 1) {
                // Each id is appended without URL encoding; for example, ids 7, 8 and 9 give
                // "&f[]=7&f[]=8&f[]=9".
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

            // Cancel check between building and sending the request.
            if(resultController != null){
                if(resultController.isCancelled()){
                    return;
                }
            }
            rs = HelperFunction.Command_Execution(reqURL, withSSL, context, TIMEOUT, resultController, qcl_session.getServer(),
                    qcl_session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);

            // Checked after the request so a cancel during it suppresses the listener call.
            if(resultController != null){
                if(resultController.isCancelled()){
                    return;
                }
            }
            if (rs!= null) {
                // Requires a non-null controller, since getErrorCode is called without a guard.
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


    public void deletePhotosFromAlbum(QCL_Session session, ResultEventObjectListener delegate, AddMediaToAlbumConfig photoListInfo, String albumId,QBW_CommandResultController controller) {
        String build_Command_URL;
        // Removes photos from an album. The album sent in album= comes from
        // photoListInfo.getAlbumId(), while the albumId parameter fills h. Results are 1 on a
        // "QDocRoot" reply, 11 without the marker, and 8 for no reply, a non-81 code or an
        // exception.
        if (controller != null && controller.isCancelled()) {
            return;
        }
        try {
            boolean isSSL = false;
            if (session.getSSL().equals("https://")) {
                isSSL = true;
            }

            // One photo is sent as f=id; several are sent as f[] pairs after h. For example, ids 3
            // and 4 give ...&h=X&f[]=3&f[]=4.
            if (photoListInfo.getPhotoList().size() == 1) {
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=removeFromAlbum&sid=%s&album=%s&f=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), photoListInfo.getAlbumId(), photoListInfo.getPhotoList().get(0).getId(), albumId);
            } else if (photoListInfo.getPhotoList().size() > 1) {
                String cmd_id = "";
                for (int i = 0; i < photoListInfo.getPhotoList().size(); i++) {
                    // Ids are concatenated without URL encoding.
                    cmd_id = cmd_id + String.format("&f[]=%s", photoListInfo.getPhotoList().get(i).getId());
                }
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=removeFromAlbum&sid=%s&album=%s&from=gphone&h=%s%s", session.getServerHost(), session.getPortInt(), session.getSid(), photoListInfo.getAlbumId(), albumId, cmd_id);
            } else {
                // With an empty list the URL is "" and is still passed to Command_Execution; what
                // then happens depends on that helper.
                build_Command_URL = "";
            }
            // Cancel check before sending.
            if (controller != null && controller.isCancelled()) {
                return;
            }
            // The conditional expression yields the same boolean as its condition: true only for
            // the QTS host in TV remote mode.
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            // Checked after the request so a cancel during it suppresses the listener call.
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                // Requires a non-null controller; a null one throws into the catch, which sends 8.
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        // Reached with error code 81 but no "QDocRoot" marker.
                        delegate.executeFinished(11, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            delegate.executeFinished(8, null);
        }
    }

    public void deleteVideosFromAlbum(QCL_Session session, ResultEventObjectListener delegate, AddMediaToAlbumConfig videoListInfo, String albumId, QBW_CommandResultController controller) {
        String build_Command_URL;
        // Mirror of deletePhotosFromAlbum on video.php, reading getVideoList; albumId again fills
        // h, and the album sent comes from getAlbumId().
        if (controller != null && controller.isCancelled()) {
            return;
        }
        try {
            boolean isSSL = false;
            if (session.getSSL().equals("https://")) {
                isSSL = true;
            }

            // One video is sent as f=id, several as f[] pairs after h, and an empty list sends an
            // empty URL.
            if (videoListInfo.getVideoList().size() == 1) {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=removeFromAlbum&sid=%s&album=%s&f=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), videoListInfo.getAlbumId(), videoListInfo.getVideoList().get(0).getId(), albumId);
            } else if (videoListInfo.getVideoList().size() > 1) {
                String cmd_id = "";
                for (int i = 0; i < videoListInfo.getVideoList().size(); i++) {
                    // Ids are concatenated unencoded; for example, 5 and 6 give "&f[]=5&f[]=6".
                    cmd_id = cmd_id + String.format("&f[]=%s", videoListInfo.getVideoList().get(i).getId());
                }
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=removeFromAlbum&sid=%s&album=%s&from=gphone&h=%s%s", session.getServerHost(), session.getPortInt(), session.getSid(), videoListInfo.getAlbumId(), albumId, cmd_id);
            } else {
                build_Command_URL = "";
            }
            // Cancel check before sending.
            if (controller != null && controller.isCancelled()){
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                // Requires a non-null controller, since getErrorCode is called without a guard.
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        // Code 81 without the marker gives 11, as in the photo variant.
                        delegate.executeFinished(11, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            delegate.executeFinished(8, null);
        }
    }

    public void editRating(QCL_Session session, ResultEventObjectListener delegate, String fileId, String rate,int type,String albumId,QBW_CommandResultController controller) {
        String build_Command_URL;
        // Sets a rating on one item. type 0 targets photo.php and any other value targets
        // video.php; albumId fills h. Results are 1 on a "QDocRoot" reply and 8 in every other
        // case, with no 7 or 11 path.
        if (controller != null && controller.isCancelled()) {
            return;
        }
        // The session is read outside the try, so a null session throws to the caller instead of
        // producing 8.
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }

        try {
            if (type == 0) {
                // fileId and rate are inserted without URL encoding, so they must already be
                // URL-safe.
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=setRatings&sid=%s&f=%s&rating=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, rate,albumId);
            } else {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=setRatings&sid=%s&f=%s&rating=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, rate,albumId);
            }
            // Cancel check before sending.
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            // Cancel check after the request returns.
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                // Requires a non-null controller for getErrorCode.
                if (controller.getErrorCode() == 81 ) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        // Code 81 without the marker gives 8 here, not 7 or 11.
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    public void editDescription(QCL_Session session, ResultEventObjectListener delegate, String fileId, String description,int type,String albumId,QBW_CommandResultController controller) {
        String build_Command_URL;
        // Sets the comment on one photo (type 0) or video (any other type); albumId fills h.
        // Results are 1 or 8 only.
        if (controller != null && controller.isCancelled()) {
            return;
        }
        // The session is read outside the try, so a null session throws to the caller.
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }
        try {
            // The text is URL-encoded with spaces as %20; for example, "sunset at sea" goes out as
            // comment=sunset%20at%20sea. A null description throws into the catch, which sends 8.
            description = URLEncoder.encode(description, "UTF-8");
            description = replaceBlank(description);
            if (type == 0) {
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=setComment&sid=%s&f=%s&comment=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, description,albumId);
            } else {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=setComment&sid=%s&f=%s&comment=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, description,albumId);
            }
            // Cancel check before sending.
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                // Requires a non-null controller for getErrorCode.
                if (controller.getErrorCode() == 81 ) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        // Code 81 without the marker gives 8.
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    public void editTag(QCL_Session session, ResultEventObjectListener delegate, String fileId, String tag, int type, String albumId, QBW_CommandResultController controller) {
        String build_Command_URL;
        // Sets the keyword on one photo (type 0) or video (any other type) as keyword=; albumId
        // fills h. Results are 1 or 8.
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }
        try {
            // The keyword is encoded with spaces as %20, so "two words" is sent as two%20words.
            tag = URLEncoder.encode(tag, "UTF-8");
            tag = replaceBlank(tag);
            if (type == 0) {
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=setKeyword&sid=%s&f=%s&keyword=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, tag,albumId);
            } else {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=setKeyword&sid=%s&f=%s&keyword=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, tag,albumId);
            }
            // Cancel check before sending.
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                // Requires a non-null controller for getErrorCode.
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    public void editColorLabel(QCL_Session session, ResultEventObjectListener delegate, String fileId, String label,int type, String albumId, QBW_CommandResultController controller) {
        String build_Command_URL;
        // Sets a colour label with color=; type 0 targets photo.php and any other value targets
        // video.php, and albumId fills h. Results are 1 or 8.
        if (controller != null && controller.isCancelled()) {
            return;
        }
        // The session is read outside the try, so a null session throws to the caller.
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }

        try {
            if (type == 0) {
                // label and fileId are inserted unencoded, unlike the description, tag and title,
                // which are encoded.
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=setColorLabel&sid=%s&f=%s&color=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, label,albumId);
            } else {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=setColorLabel&sid=%s&f=%s&color=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, label,albumId);

            }
            // Cancel check before sending.
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                // Requires a non-null controller for getErrorCode.
                if (controller.getErrorCode() == 81 ) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    public void editTitle(QCL_Session session, ResultEventObjectListener delegate, String fileId, String title,int type,String albumId,QBW_CommandResultController controller) {
        String build_Command_URL;
        // Sets the title of one photo (type 0) or video (any other type); albumId fills h. Results
        // are 1 or 8.
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }
        try {
            // The title is encoded with spaces as %20; a literal "+" is sent as %2B, so it is not
            // read back as a space.
            title = URLEncoder.encode(title, "UTF-8");
            title = replaceBlank(title);
            if (type == 0) {
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=setTitle&sid=%s&f=%s&title=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, title,albumId);

            } else {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=setTitle&sid=%s&f=%s&title=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, title,albumId);
            }
            // Cancel check before sending.
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                // Requires a non-null controller for getErrorCode.
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    public void deleteFile(QCL_Session session, ResultEventObjectListener delegate, String fileId,String albumId,QBW_CommandResultController controller) {
        String build_Command_URL;
        // Sends a=trash for one photo on photo.php, with albumId as h. Results are 1 on a
        // "QDocRoot" reply and 8 otherwise.
        if (controller != null && controller.isCancelled()) {
            return;
        }
        // The session is read outside the try, so a null session throws to the caller.
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }
        try {
            build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=trash&sid=%s&f=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId,albumId);
            // Cancel check before sending.
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                // Requires a non-null controller for getErrorCode.
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    public void deleteVideo(QCL_Session session, ResultEventObjectListener delegate, String fileId, String albumId,QBW_CommandResultController controller) {
        String build_Command_URL;
        // Video counterpart of deleteFile: a=trash on video.php, with albumId as h. Results are 1
        // or 8.
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }
        try {
            build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=trash&sid=%s&f=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId,albumId);
            // Cancel check before sending.
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                // Requires a non-null controller for getErrorCode.
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    public void cleanFile(QCL_Session session, ResultEventObjectListener delegate, int from, String albumId,QBW_CommandResultController controller) {
        String build_Command_URL;
        // Sends a=cleanFile with albumId as f and no h parameter. from 0 targets photo.php and any
        // other value targets video.php. Results are 1 or 8.
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }
        try {
            // For example, from 0 and albumId 12 give
            // ://host:port/photo/api/photo.php?a=cleanFile&sid=S&f=12&from=gphone.
            if (from == 0) {
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=cleanFile&sid=%s&f=%s&from=gphone", session.getServerHost(), session.getPortInt(), session.getSid(), albumId);
            } else {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=cleanFile&sid=%s&f=%s&from=gphone", session.getServerHost(), session.getPortInt(), session.getSid(), albumId);
            }
            // Cancel check before sending.
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                // Requires a non-null controller for getErrorCode.
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    public void recoverFile(QCL_Session session, ResultEventObjectListener delegate, int from, String albumId,QBW_CommandResultController controller) {
        String build_Command_URL;
        // Sends a=recover with albumId as f and no h parameter. from 0 targets photo.php and any
        // other value targets video.php. Results are 1 or 8.
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }

        try {
            if (from == 0) {
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=recover&sid=%s&f=%s&from=gphone", session.getServerHost(), session.getPortInt(), session.getSid(), albumId);
            } else {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=recover&sid=%s&f=%s&from=gphone", session.getServerHost(), session.getPortInt(), session.getSid(), albumId);
            }
            // Cancel check before sending.
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                // Requires a non-null controller for getErrorCode.
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    public void cleanAllFile(QCL_Session session, ResultEventObjectListener delegate, int from,QBW_CommandResultController controller) {
        String build_Command_URL;
        // Sends a=cleanAll with only the session id, no f and no h. from 0 targets photo.php and
        // any other value targets video.php. Results are 1 or 8.
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }

        try {
            if (from == 0) {
                build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=cleanAll&sid=%s&from=gphone", session.getServerHost(), session.getPortInt(), session.getSid());
            } else {
                build_Command_URL = String.format("://%s:%s/photo/api/video.php?a=cleanAll&sid=%s&from=gphone", session.getServerHost(), session.getPortInt(), session.getSid());
            }
            // Cancel check before sending.
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                // Requires a non-null controller for getErrorCode.
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

    public void removeFileFromAlbum(QCL_Session session, ResultEventObjectListener delegate, String fileId, String albumId,String hash,QBW_CommandResultController controller) {
        String build_Command_URL;
        // Removes one photo from an album: fileId goes to f, albumId to album and hash to h. This
        // differs from deletePhotosFromAlbum, where the album comes from the config object.
        // Results are 1 or 8.
        if (controller != null && controller.isCancelled()) {
            return;
        }
        boolean isSSL = false;
        if (session.getSSL().equals("https://")) {
            isSSL = true;
        }
        try {
            // fileId and albumId are inserted unencoded.
            build_Command_URL = String.format("://%s:%s/photo/api/photo.php?a=removeFromAlbum&sid=%s&f=%s&album=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), fileId, albumId,hash);
            // Cancel check before sending.
            if (controller != null && controller.isCancelled()) {
                return;
            }
            String[] command_Output = HelperFunction.Command_Execution(build_Command_URL, isSSL, context, 30000, controller, session.getServer(), (session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer)?true:false);
            if (controller != null && controller.isCancelled()) {
                return;
            }
            if (command_Output != null) {
                // Requires a non-null controller for getErrorCode.
                if (controller.getErrorCode() == 81) {
                    if (command_Output[0] != null && command_Output[0].contains("QDocRoot")) {
                        delegate.executeFinished(1, null);
                    } else {
                        delegate.executeFinished(8, null);
                    }
                } else {
                    delegate.executeFinished(8, null);
                }
            } else {
                delegate.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            delegate.executeFinished(8, null);
        }
    }

	public void removeVideoFromAlbum(QCL_Session session, ResultEventObjectListener listener,
			String path, String albumname, String f1, QBW_CommandResultController httpListener) {
		// Removes one video from an album: path is sent as f, albumname as album and f1 as h.
		// Results are 1 on a "QDocRoot" reply and 8 otherwise.
		if(httpListener != null && httpListener.isCancelled()){
			return;
		}
		String Url = "";
		String ErrorBody = "";
		String[] ServerReport = null;
		
		boolean bSSL = false;
		// The session is read outside the try, so a null session throws to the caller.
		if(session.getSSL().equals("https://"))
			bSSL = true;
	
		try {
			Url = String.format("://%s:%s/photo/api/video.php?a=removeFromAlbum&sid=%s&f=%s&album=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(),path,albumname,f1);
			// Cancel check before sending.
			if(httpListener != null && httpListener.isCancelled() ){
				return;
			}
			boolean hasWritePermission= false;
			String urlcompare=session.getServerHost();
			// hasWritePermission is the same QTS-host-and-TV-mode flag the other methods compute
			// inline; it becomes the helper's trailing argument.
			if(urlcompare.equals(QCL_Server.QTS_HOST) && isTVRemoteServer == true){
				hasWritePermission =true;
			}
			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,session.getServer(),hasWritePermission);
			// Cancel check after the request returns.
			if(httpListener != null && httpListener.isCancelled() ){
				return;
			}
			if(ServerReport != null){
				// Requires a non-null httpListener: getErrorCode is called without a guard, and
				// the catch reports a NullPointerException as 8.
				int errorcode = httpListener.getErrorCode();
				if(errorcode == 81 ){
					ErrorBody = ServerReport[0];
					if(ErrorBody != null && ErrorBody.contains("QDocRoot")){
						listener.executeFinished(1, null);
					}else{
						// Code 81 without the marker gives 8.
						listener.executeFinished(8, null);
					}
				}
				else
					listener.executeFinished(8, null);
			}else{
				listener.executeFinished(8, null);
			}	
			
		} catch (Exception e) {
			DebugLog.log(e);			
			listener.executeFinished(8, null);
		}
	}
	
	public void removeAlbum(QCL_Session session, ResultEventObjectListener listener,
			String path, String f1, QBW_CommandResultController httpListener) {
		// Removes an album with a=removeAlbum on album.php: path is sent as f and f1 as h. Results
		// are 1 or 8.
		if(httpListener != null && httpListener.isCancelled()){
			return;
		}
		String Url = "";
		String ErrorBody = "";
		String[] ServerReport = null;
		
		boolean bSSL = false;
		if(session.getSSL().equals("https://"))
			bSSL = true;
	
		try {
			// path and f1 are inserted unencoded.
			Url = String.format("://%s:%s/photo/api/album.php?a=removeAlbum&sid=%s&f=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(),path,f1);
			// Cancel check before sending.
			if(httpListener != null && httpListener.isCancelled() ){
				return;
			}
			boolean hasWritePermission= false;
			String urlcompare=session.getServerHost();
			// Same QTS-host-and-TV-mode flag as elsewhere, passed as the helper's trailing
			// argument.
			if(urlcompare.equals(QCL_Server.QTS_HOST) && isTVRemoteServer == true){
				hasWritePermission =true;
			}
			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,session.getServer(),hasWritePermission);
			if(httpListener != null && httpListener.isCancelled() ){
				return;
			}
			if(ServerReport != null){
				// Requires a non-null httpListener for getErrorCode.
				int errorcode = httpListener.getErrorCode();
				if(errorcode == 81 ){
					ErrorBody = ServerReport[0];
					if(ErrorBody != null && ErrorBody.contains("QDocRoot")){
						listener.executeFinished(1, null);
					}else{
						listener.executeFinished(8, null);
					}
				}
				else
					listener.executeFinished(8, null);
			}else{
				listener.executeFinished(8, null);
			}	
			
		} catch (Exception e) {
			DebugLog.log(e);			
			listener.executeFinished(8, null);
		}
	}

	public void getAllVideoListXML(QCL_Session session, ResultEventObjectListener listener, String s, String sd, String filterString, String h, int page, QBW_CommandResultController httpListener){
		// Lists one page of all videos. Any reply under code 81 is parsed without a "QDocRoot"
		// check; code 7 here means the error code was not 81, 8 means no reply, 9 a non-"0" status
		// and 6 no XMLReader. A parse exception still sends 1 with whatever the result object
		// holds.
		if(httpListener != null && httpListener.isCancelled()){
			return;
		}
        ByteArrayInputStream bais = null;
        String Url = "";
		boolean bSSL = false;	
		// Created before the request, so the code-1 call after the catch blocks always has an
		// object to send, empty or part-filled.
		XMLGetListData getListData = new XMLGetListData();

		if(session.getSSL().equals("https://"))
			bSSL = true;
		
		// filterString is inserted verbatim between from=gphone and h, so the caller supplies any
		// extra parameters already encoded and starting with "&".
		Url = String.format("://%s:%s/photo/api/list.php?t=videos&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone%s&h=%s", session.getServerHost(), session.getPortInt(), page, session.getSid(), s, sd, filterString, h);
		// The session id is masked before logging: the pattern replaces sid= and everything up to
		// the next "&", so "...&sid=abc&s=..." is logged as "...&sid=***&s=...".
		DebugLog.log("getVideoListXML destUrl:"+Url.replaceAll("sid=[^&]*", "sid=***"));
		String[] ServerReport = null;
		// Appended after logging, so the logged URL never shows show_all.
		if(isTVRemoteServer){ 
		 	Url += "&show_all=1";
		}
		
		boolean hasWritePermission= false;
		String urlcompare=session.getServerHost();
		// Trailing helper flag: true only for the QTS host in TV remote mode.
		if(urlcompare.equals(QCL_Server.QTS_HOST) && isTVRemoteServer == true){
			hasWritePermission =true;
		}
		
		// This try catches only parser, SAX and IO exceptions. A runtime exception, such as
		// NumberFormatException from a count or NullPointerException from a null body, leaves the
		// method without any listener call.
		try {
			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,session.getServer(),hasWritePermission);
			// Cancel check after the request returns.
			if(httpListener != null && httpListener.isCancelled() ){
				return;
			}
			if(ServerReport != null){
				// Requires a non-null httpListener, since getErrorCode is called without a guard.
				int errorcode = httpListener.getErrorCode();
				if(errorcode == 81 )
					bais = new ByteArrayInputStream(ServerReport[0].getBytes());
				else{
					// Here 7 signals an error code other than 81; the body is not examined.
					listener.executeFinished(7, null);
					return;
				}
			}else{
				listener.executeFinished(8, null);
				return;
			}	
			
            SAXParserFactory spf  = SAXParserFactory.newInstance();
            SAXParser        sp   = spf.newSAXParser();
            XMLReader        xr   = sp.getXMLReader();
            
            if(xr != null)
            {	
                    // These setFeature calls are not wrapped. A reader that rejects a feature
                    // throws a SAXException subclass, which the catch below handles, and the
                    // method then still sends 1 with an empty result.
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    XMLHandlerListV2 XMLHandler = new XMLHandlerListV2();
                    xr.setContentHandler(XMLHandler);
                    InputSource inputSource = new InputSource(); 
                    inputSource.setByteStream(bais);        
                    xr.parse(inputSource);
                    // Here getXMLData is called through the handler instance.
                    XMLGettersSettersListV2 XMLData = XMLHandler.getXMLData();
                    // Any status other than "0" sends 9 and skips the code-1 call.
                    if(!XMLData.getStatus().equals("0")){
                    	listener.executeFinished(9, null);
                    	return;
                    }
                    int count =  XMLData.getItemCount();
                    // Each total comes from the first entry of its list; a non-numeric value
                    // throws NumberFormatException out of the method.
                    getListData.setFolderCount(Integer.valueOf(XMLData.getFolderCount().get(0)));
                    getListData.setPhotoCount(Integer.valueOf(XMLData.getPhotoCount().get(0)));
                    getListData.setVideoCount(Integer.valueOf(XMLData.getVideoCount().get(0)));
                    // Items are copied only when the reply lists at least one.
                    if(count>0){
                    	tranferGetsetlistToFileItemList(count,XMLData,getListData);
                    }
            }
            else{
            	// No XMLReader gives 6.
            	listener.executeFinished(6, null);
            	return;
            }
		}   catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		// Reached after a successful parse and after any caught parser, SAX or IO exception.
		listener.executeFinished(1, getListData);
	}
	
	public void getAllMediaListXML(QCL_Session session, ResultEventObjectListener listener, String s, String sd, String filterString, String h, int page, QBW_CommandResultController httpListener){
		// Same flow and result codes as getAllVideoListXML, with t=allMedia; the log label still
		// reads getVideoListXML.
		if(httpListener != null && httpListener.isCancelled()){
			return;
		}
        ByteArrayInputStream bais = null;
        String Url = "";
		boolean bSSL = false;	
		XMLGetListData getListData = new XMLGetListData();

		if(session.getSSL().equals("https://"))
			bSSL = true;
		
		// filterString carries its own leading "&" and is placed before h.
		Url = String.format("://%s:%s/photo/api/list.php?t=allMedia&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone%s&h=%s", session.getServerHost(), session.getPortInt(), page, session.getSid(), s, sd, filterString, h);
		// The session id is masked as sid=*** before the URL is logged.
		DebugLog.log("getVideoListXML destUrl:"+Url.replaceAll("sid=[^&]*", "sid=***"));
		String[] ServerReport = null;
		if(isTVRemoteServer){
			 Url += "&show_all=1";
		}
		
		boolean hasWritePermission= false;
		String urlcompare=session.getServerHost();
		if(urlcompare.equals(QCL_Server.QTS_HOST) && isTVRemoteServer == true){
			hasWritePermission =true;
		}
		
		try {
			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,session.getServer(),hasWritePermission);
			// Cancel check after the request returns.
			if(httpListener != null && httpListener.isCancelled() ){
				return;
			}
			if(ServerReport != null){
				// Requires a non-null httpListener, since getErrorCode is called without a guard.
				int errorcode = httpListener.getErrorCode();
				if(errorcode == 81 )
					bais = new ByteArrayInputStream(ServerReport[0].getBytes());
				else{
					// 7 here means the error code was not 81.
					listener.executeFinished(7, null);
					return;
				}
			}else{
				listener.executeFinished(8, null);
				return;
			}	
			
            SAXParserFactory spf  = SAXParserFactory.newInstance();
            SAXParser        sp   = spf.newSAXParser();
            XMLReader        xr   = sp.getXMLReader();
            
            if(xr != null)
            {	
                    // Not wrapped; a reader that rejects the feature throws a SAXException, the
                    // catch below handles it, and the method sends 1 with an empty result.
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    XMLHandlerListV2 XMLHandler = new XMLHandlerListV2();
                    xr.setContentHandler(XMLHandler);
                    InputSource inputSource = new InputSource(); 
                    inputSource.setByteStream(bais);        
                    xr.parse(inputSource);
                    XMLGettersSettersListV2 XMLData = XMLHandler.getXMLData();
                    // A non-"0" status gives 9.
                    if(!XMLData.getStatus().equals("0")){
                    	listener.executeFinished(9, null);
                    	return;
                    }
                    int count =  XMLData.getItemCount();
                    // A non-numeric total throws out of the method, because only parser, SAX and
                    // IO exceptions are caught.
                    getListData.setFolderCount(Integer.valueOf(XMLData.getFolderCount().get(0)));
                    getListData.setPhotoCount(Integer.valueOf(XMLData.getPhotoCount().get(0)));
                    getListData.setVideoCount(Integer.valueOf(XMLData.getVideoCount().get(0)));
                    if(count>0){
                    	tranferGetsetlistToFileItemList(count,XMLData,getListData);
                    }
            }
            else{
            	listener.executeFinished(6, null);
            	return;
            }
		}   catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		listener.executeFinished(1, getListData);
	}
	
	public void getAllRecentlyListXML(QCL_Session session, ResultEventObjectListener listener,int ListType,String folderPath, String sortType, String sortMethod, String listTypefilterString, String h, int page, int ListCount, QBW_CommandResultController httpListener){
		// ListType 0 lists album photos, 1 album videos, and any other value all media, all for
		// album folderPath. ListCount sets c, the per-page count, instead of the fixed 99, and
		// listTypefilterString carries its own leading "&". Result codes are as in
		// getAllVideoListXML.
		if(httpListener != null && httpListener.isCancelled()){
			return;
		}
        ByteArrayInputStream bais = null;
        String Url = "";
		boolean bSSL = false;
		if(session.getSSL().equals("https://"))
			bSSL = true;
		
		if(ListType == 0) {						
			// folderPath is inserted as a= without encoding; for example, folderPath 5, page 1 and
			// ListCount 50 give ...t=albumPhotos&a=5&p=1&...&c=50....
			Url = String.format("://%s:%s/photo/api/list.php?t=albumPhotos&a=%s&p=%d&sid=%s&s=%s&sd=%s&c=%d&from=gphone%s&h=%s", session.getServerHost(), session.getPortInt(), folderPath, page, session.getSid(), sortType, sortMethod, ListCount, listTypefilterString, h);
		}else	if(ListType == 1) { //videolist
			Url = String.format("://%s:%s/photo/api/list.php?t=albumVideos&a=%s&p=%d&sid=%s&s=%s&sd=%s&c=%d&from=gphone%s&h=%s", session.getServerHost(), session.getPortInt(), folderPath, page, session.getSid(), sortType, sortMethod, ListCount, listTypefilterString, h);
		}	else {
			Url = String.format("://%s:%s/photo/api/list.php?t=allMedia&a=%s&p=%d&sid=%s&s=%s&sd=%s&c=%d&from=gphone%s&h=%s", session.getServerHost(), session.getPortInt(), folderPath, page, session.getSid(), sortType, sortMethod, ListCount, listTypefilterString, h);
		}
		
		String[] ServerReport = null;
		// show_all is appended last in TV remote mode.
		if(isTVRemoteServer){
			Url += "&show_all=1";
		}
		
		boolean hasWritePermission= false;
		String urlcompare=session.getServerHost();
		if(urlcompare.equals(QCL_Server.QTS_HOST) && isTVRemoteServer == true){
			hasWritePermission =true;
		}
		
		XMLGetListData getListData = new XMLGetListData();
		
		try {
			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,session.getServer(),hasWritePermission);
			// Cancel check after the request returns.
			if(httpListener != null && httpListener.isCancelled() ){
				return;
			}
			if(ServerReport != null){
				// Requires a non-null httpListener, since getErrorCode is called without a guard.
				int errorcode = httpListener.getErrorCode();
				if(errorcode == 81 )
					bais = new ByteArrayInputStream(ServerReport[0].getBytes());
				else{
					// 7 here means the error code was not 81.
					listener.executeFinished(7, null);
					return;
				}
			}else{
				listener.executeFinished(8, null);
				return;
			}	
			
            SAXParserFactory spf  = SAXParserFactory.newInstance();
            SAXParser        sp   = spf.newSAXParser();
            XMLReader        xr   = sp.getXMLReader();
            
            if(xr != null)
            {	
                    // Not wrapped; a SAXException from an unsupported feature is caught below, and
                    // 1 is still sent with an empty result.
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    XMLHandlerListV2 XMLHandler = new XMLHandlerListV2();
                    xr.setContentHandler(XMLHandler);
                    InputSource inputSource = new InputSource(); 
                    inputSource.setByteStream(bais);        
                    xr.parse(inputSource);
                    XMLGettersSettersListV2 XMLData = XMLHandler.getXMLData();
                    // A non-"0" status gives 9.
                    if(!XMLData.getStatus().equals("0")){
                    	listener.executeFinished(9, null);
                    	return;
                    }
                    int count =  XMLData.getItemCount();
                    // A non-numeric total throws NumberFormatException out of the method, because
                    // only parser, SAX and IO exceptions are caught.
                    getListData.setFolderCount(Integer.valueOf(XMLData.getFolderCount().get(0)));
                    getListData.setPhotoCount(Integer.valueOf(XMLData.getPhotoCount().get(0)));
                    getListData.setVideoCount(Integer.valueOf(XMLData.getVideoCount().get(0)));
                    if(count>0){
                    	tranferGetsetlistToFileItemList(count,XMLData,getListData);
                    }
            }
            else{
            	listener.executeFinished(6, null);
            	return;
            }
		}   catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		listener.executeFinished(1, getListData);
		return;
	}
	
	public void getTrashListXML(QCL_Session session, ResultEventObjectListener listener,String s, String sd, String filterString, String h, int page, QBW_CommandResultController httpListener){        
		// Lists one page of the trash with t=trash, using the same flow and codes as
		// getAllVideoListXML. filterString carries its own leading "&" and is placed before h.
		if(httpListener != null && httpListener.isCancelled()){
			return;
		}
        ByteArrayInputStream bais = null;
        String Url = "";
		boolean bSSL = false;	
		if(session.getSSL().equals("https://"))
			bSSL = true;
		
		Url = String.format("://%s:%s/photo/api/list.php?t=trash&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone%s&h=%s", session.getServerHost(), session.getPortInt(), page, session.getSid(), s, sd, filterString, h);    
		
		// Logged with the session id masked as sid=***, before show_all is added.
		DebugLog.log("getVideoListXML destUrl:"+Url.replaceAll("sid=[^&]*", "sid=***"));
		String[] ServerReport = null;
		if(isTVRemoteServer){
			Url += "&show_all=1";
		}
		
		boolean hasWritePermission= false;
		String urlcompare=session.getServerHost();
		if(urlcompare.equals(QCL_Server.QTS_HOST) && isTVRemoteServer == true){
			hasWritePermission =true;
		}
		
		XMLGetListData getListData = new XMLGetListData();
		
		try {
			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,session.getServer(),hasWritePermission);
			// Cancel check after the request returns.
			if(httpListener != null && httpListener.isCancelled() ){
				return;
			}
			if(ServerReport != null){
				// Requires a non-null httpListener for getErrorCode.
				int errorcode = httpListener.getErrorCode();
				if(errorcode == 81 )
					bais = new ByteArrayInputStream(ServerReport[0].getBytes());
				else{
					// 7 here means the error code was not 81.
					listener.executeFinished(7, null);
					return;
				}
			}else{
				listener.executeFinished(8, null);
				return;
			}	
			
            SAXParserFactory spf  = SAXParserFactory.newInstance();
            SAXParser        sp   = spf.newSAXParser();
            XMLReader        xr   = sp.getXMLReader();
            
            if(xr != null)
            {	
                    // Not wrapped; a SAXException from an unsupported feature is caught below, and
                    // 1 is still sent with an empty result.
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    XMLHandlerListV2 XMLHandler = new XMLHandlerListV2();
                    xr.setContentHandler(XMLHandler);
                    InputSource inputSource = new InputSource(); 
                    inputSource.setByteStream(bais);        
                    xr.parse(inputSource);
                    XMLGettersSettersListV2 XMLData = XMLHandler.getXMLData();
 
                    // A non-"0" status gives 9.
                    if(!XMLData.getStatus().equals("0")){
                    	listener.executeFinished(9, null);
                    	return;
                    }
                    int count =  XMLData.getItemCount();
                    // Totals come from the first entry of each list.
                    getListData.setFolderCount(Integer.valueOf(XMLData.getFolderCount().get(0)));
                    getListData.setPhotoCount(Integer.valueOf(XMLData.getPhotoCount().get(0)));
                    getListData.setVideoCount(Integer.valueOf(XMLData.getVideoCount().get(0)));
                    if(count>0){
                    	tranferGetsetlistToFileItemList(count,XMLData,getListData);
                    }
            }
            else{
            	listener.executeFinished(6, null);
            	return;
            }
		}   catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		listener.executeFinished(1, getListData);
		return;
	}	
	
	public String getFW3Auth(QCL_Server userInfo, String strHost, String strPort, QBW_CommandResultController httpListener ){
		// Returns the first auth value from the auth_api reply, or "0" when the reply parsed but
		// held no auth entry. "1" comes back on cancel, a null userInfo, no reply, a null body, a
		// parse failure or any exception, so a caller cannot tell a server "1" from a failure.
		if(httpListener != null && httpListener.isCancelled()){
			return "1";
		}
        ByteArrayInputStream bais = null;
		boolean bSSL = false;
		try{
			String strBase64Pwd = "";
			Base64 base64 = new Base64();
			// A null userInfo returns "1" before any request is made.
			if(userInfo!= null)
				strBase64Pwd = new String(base64.encode(userInfo.getPassword().getBytes("UTF-8")));
			else
				return "1";
				
			if (strHost.equals("") || userInfo.getSSL().equals("1") == false)
				bSSL = false;
			else
				bSSL = true;
			
			String[] ServerReport = null;
			
			String Url = "";
			// Sends only from=gphone; no user name or password is placed in this URL.
			Url = String.format("://%s:%s/photostation/api/auth_api.php?&from=gphone", strHost, strPort);

			// This helper overload takes the QCL_Server itself and no trailing flag.
			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,userInfo);
			// Cancel check after the request returns; a cancel yields "1".
			if(httpListener != null && httpListener.isCancelled() ){
				return "1";
			}
			if(ServerReport == null){
				return "1";
			}
				
			// A null body returns "1" without parsing.
			if(ServerReport[0] != null)
	    		bais = new ByteArrayInputStream(ServerReport[0].getBytes());
			else		
				return "1";
			
			try {
	        SAXParserFactory spf  = SAXParserFactory.newInstance();
	        SAXParser        sp   = spf.newSAXParser();
	        XMLReader        xr   = sp.getXMLReader();
	        
	        if(xr != null)
	        {	
	            // Not wrapped; an unsupported feature throws a SAXException that is caught below,
	            // and the method then returns "1".
	            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            XMLHandlerAuthLogin XMLHandler = new XMLHandlerAuthLogin();
	            xr.setContentHandler(XMLHandler);
	            InputSource inputSource = new InputSource(); 
	            inputSource.setByteStream(bais);        
	            xr.parse(inputSource);
	            XMLGettersSettersAuthLogin XMLData = XMLHandler.getXMLData();
		        
	            // A null data object falls through to the final return "1".
	            if(XMLData!=null){
	            	if(XMLData.getAuth().size() > 0){
	            		return XMLData.getAuth().get(0);
	            	}else{
	            		return "0";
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
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "1";
 	}
	
	public String isAdminUser(QCL_Server userInfo, String strHost, String strPort, QBW_CommandResultController httpListener )
	{
		// Logs in through authLogin.cgi with the stored credentials and returns the first isAdmin
		// value, or "0" when the reply parsed but held none. Every failure path and a cancel
		// return "1", the same shape as getFW3Auth.
		if(httpListener != null && httpListener.isCancelled()){
			return "1";
		}
        ByteArrayInputStream bais = null;
		boolean bSSL = false;
		try{
			String strBase64Pwd = "";
			Base64 base64 = new Base64();
			// The password's UTF-8 bytes are Base64-encoded for the pwd parameter; for example,
			// "abc" becomes "YWJj".
			if(userInfo!= null)
				strBase64Pwd = new String(base64.encode(userInfo.getPassword().getBytes("UTF-8")));
			else
				return "1";
				
			// SSL only for a non-empty host and userInfo.getSSL() exactly "1".
			if (strHost.equals("") || userInfo.getSSL().equals("1") == false)
				bSSL = false;
			else
				bSSL = true;
			
			String[] ServerReport = null;
			
			String Url = "";
			// User name and Base64 password are inserted without URL encoding, so any "+", "/" or
			// "=" that Base64 produces is sent as it is.
			Url = String.format("://%s:%s/cgi-bin/authLogin.cgi?user=%s&pwd=%s&from=gphone", strHost, strPort,userInfo.getUsername(), strBase64Pwd);

			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,userInfo);
			// Cancel check after the request returns; a cancel yields "1".
			if(httpListener != null && httpListener.isCancelled() ){
				return "1";
			}
			if(ServerReport == null){
				return "1";
			}
				
			// A null body returns "1".
			if(ServerReport[0] != null)
	    		bais = new ByteArrayInputStream(ServerReport[0].getBytes());
			else		
				return "1";
			
			try {
	        SAXParserFactory spf  = SAXParserFactory.newInstance();
	        SAXParser        sp   = spf.newSAXParser();
	        XMLReader        xr   = sp.getXMLReader();
	        
	        if(xr != null)
	        {	
	            // Not wrapped; a SAXException from an unsupported feature is caught below, and the
	            // method returns "1".
	            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            XMLHandlerAuthLogin XMLHandler = new XMLHandlerAuthLogin();
	            xr.setContentHandler(XMLHandler);
	            InputSource inputSource = new InputSource(); 
	            inputSource.setByteStream(bais);        
	            xr.parse(inputSource);
	            XMLGettersSettersAuthLogin XMLData = XMLHandler.getXMLData();
		        
	            if(XMLData!=null){
	            	// The first isAdmin entry is returned as the server sent it; an empty list
	            	// gives "0".
	            	if(XMLData.getIsAdmin().size() > 0){
	            		return XMLData.getIsAdmin().get(0);
	            	}else{
	            		return "0";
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
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "1";
 	}
	
	public String getFWVersion(String strHost, String strPort, String SSL, QBW_CommandResultController httpListener){
		// Reads the firmware version from an authLogin.cgi call sent without credentials. It
		// returns the first version entry, or "" on cancel, no reply, a null body, a parse
		// failure, any exception, or a reply with no version.
		if(httpListener != null && httpListener.isCancelled()){
			return "";
		}
        ByteArrayInputStream bais = null;
		boolean bSSL = false;
		try{
			// SSL only when strHost is non-empty and SSL is exactly "1"; for example, ("nas", "1")
			// gives true and ("", "1") gives false.
			if (strHost.equals("") || SSL.equals("1") == false)
				bSSL = false;
			else
				bSSL = true;
			
			String[] ServerReport = null;
			
			String Url = "";
			Url = String.format("://%s:%s/cgi-bin/authLogin.cgi?&from=gphone", strHost, strPort);

			// This helper overload takes neither a server object nor a trailing flag.
			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener);
			// Cancel check after the request returns; a cancel yields "".
			if(httpListener != null && httpListener.isCancelled() ){
				return "";
			}
			if(ServerReport == null){
				return "";
			}
				
			// A null body returns "".
			if(ServerReport[0] != null)
	    		bais = new ByteArrayInputStream(ServerReport[0].getBytes());
			else		
				return "";
			
			try {
	        SAXParserFactory spf  = SAXParserFactory.newInstance();
	        SAXParser        sp   = spf.newSAXParser();
	        XMLReader        xr   = sp.getXMLReader();
	        
	        if(xr != null)
	        {	
	            // Not wrapped; a SAXException from an unsupported feature is caught below, and ""
	            // is returned.
	            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            XMLHandlerAuthLogin XMLHandler = new XMLHandlerAuthLogin();
	            xr.setContentHandler(XMLHandler);
	            InputSource inputSource = new InputSource(); 
	            inputSource.setByteStream(bais);        
	            xr.parse(inputSource);
	            XMLGettersSettersAuthLogin XMLData = XMLHandler.getXMLData();
		        
	            if(XMLData!=null){
	            	// An empty version list falls through to the final "".
	            	if(XMLData.getFwVersion().size() > 0){
	            		return XMLData.getFwVersion().get(0);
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
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public String getFWVersion(QCL_Server info, String strHost, String strPort, QBW_CommandResultController httpListener){
		// Same as the overload above, but SSL comes from info.getSSL() and info is passed to the
		// helper; it returns the first firmware version, or "" on every failure.
		if(httpListener != null && httpListener.isCancelled()){
			return "";
		}
        ByteArrayInputStream bais = null;
		boolean bSSL = false;
		try{
			// SSL only for a non-empty host and info.getSSL() exactly "1"; a null info throws into
			// the catch, which leads to "".
			if (strHost.equals("") || info.getSSL().equals("1") == false)
				bSSL = false;
			else
				bSSL = true;
			
			String[] ServerReport = null;
			
			String Url = "";
			Url = String.format("://%s:%s/cgi-bin/authLogin.cgi?&from=gphone", strHost, strPort);

			// This helper overload takes the QCL_Server and no trailing flag.
			ServerReport = HelperFunction.Command_Execution(Url, bSSL, context, 30000,httpListener,info);
			if(httpListener != null && httpListener.isCancelled() ){
				return "";
			}
			
			if(ServerReport == null){
				return "";
			}
				
			// A null body returns "".
			if(ServerReport[0] != null)
	    		bais = new ByteArrayInputStream(ServerReport[0].getBytes());
			else		
				return "";
			
			try {
	        SAXParserFactory spf  = SAXParserFactory.newInstance();
	        SAXParser        sp   = spf.newSAXParser();
	        XMLReader        xr   = sp.getXMLReader();
	        
	        if(xr != null)
	        {	
	            // Not wrapped; a SAXException from an unsupported feature is caught below, and ""
	            // is returned.
	            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            XMLHandlerAuthLogin XMLHandler = new XMLHandlerAuthLogin();
	            xr.setContentHandler(XMLHandler);
	            InputSource inputSource = new InputSource(); 
	            inputSource.setByteStream(bais);        
	            xr.parse(inputSource);
	            XMLGettersSettersAuthLogin XMLData = XMLHandler.getXMLData();
		        
	            if(XMLData!=null){
	            	if(XMLData.getFwVersion().size() > 0){
	            		return XMLData.getFwVersion().get(0);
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
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

    /*
     * Builds Photo Station list request URLs, runs them, and turns the XML replies into result data.
     */
    
    public void getFileListXML(QCL_Session session,ResultEventObjectListener resultEvent, String sortByItem, String sort, String dir, String hash, QBW_CommandResultController controller){
        // Lists every item of one folder in a single request: p=1 with c=10000, so up to 10000
        // entries come back together instead of pages of 99. Results are 1 with list data, 6, 7
        // (no marker), 8 (no reply, non-81 code or exception) or 9 (non-"0" status).
        if(null != controller && controller.isCancelled()){
            return;
        }
        try {
            String encodeDir = URLEncoder.encode(dir, "UTF-8");
            // dir is encoded with spaces as %20; for example, "My Photos/2x" is sent as
            // dir=My%20Photos%2F2x, since "/" also gets encoded.
            encodeDir = ResultController.replaceBlank(encodeDir);
            final boolean isSSL = session.getSSL().equals("https://");
            String xx = String.format("://%s:%s/photo/api/list.php?t=folderItems&sid=%s&s=%s&sd=%s&p=1&dir=%s&from=gphone&h=%s&c=10000", session.getServerHost(), session.getPortInt(), session.getSid(), sortByItem, sort, encodeDir, hash);
    
            // Cancel check between building and sending the request.
            if (null != controller && controller.isCancelled()) {
                return;
            }
    
            // show_all follows c=10000 at the end of the URL.
            if(isTVRemoteServer){//TV Ver.
                xx += "&show_all=1";
            }
    
            String[] response = HelperFunction.Command_Execution(xx, isSSL , context, 30000, controller,session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            // Cancel check after the request returns.
            if (null != controller && controller.isCancelled()) {
                return;
            }
            if (response != null) {
                // Requires a non-null controller for getErrorCode.
                if (controller.getErrorCode() == 81) {
                    if (response[0] != null && response[0].contains("QDocRoot")) {
                        // The body goes back to bytes with the platform default charset.
                        InputStream in = new ByteArrayInputStream(response[0].getBytes());
                        // Created before parsing so the code-1 call below has an object even after
                        // a parse exception.
                        XMLGetListData listil = new XMLGetListData();
                        try {
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser sp;
                            sp = spf.newSAXParser();
                            XMLReader mxr = sp.getXMLReader();
                            // No XMLReader gives 6.
                            if (mxr == null) {
                                resultEvent.executeFinished(6, null);
                                return;
                            }
                            try {
                                mxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                mxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            } catch (SAXException ignored) {
                                // the reader does not support switching these features
                            }
                            // Parsed with the V2 list handler, whose column lists
                            // tranferGetsetlistToFileItemList reads index by index.
                            XMLHandlerListV2 elXMLHandler = new XMLHandlerListV2();
                            mxr.setContentHandler(elXMLHandler);
                            InputSource mis = new InputSource();
                            mis.setByteStream(in);
                            mxr.parse(mis);
                            XMLGettersSettersListV2 entries = elXMLHandler.getXMLData();
                            // Only status "0" is accepted; any other value gives 9.
                            if (entries.getStatus().equals("0")) {
                                int itemCount = entries.getItemCount();
                                // Totals come from the first entry of each list; a non-numeric
                                // value throws NumberFormatException, which the outer catch
                                // reports as 8.
                                listil.setFolderCount(Integer.valueOf(entries.getFolderCount().get(0)));
                                listil.setPhotoCount(Integer.valueOf(entries.getPhotoCount().get(0)));
                                listil.setVideoCount(Integer.valueOf(entries.getVideoCount().get(0)));
                                // Items are copied only when the count is positive.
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
                        // Sent after a successful parse and also after a caught parser, SAX or IO
                        // exception, with whatever the object holds.
                        resultEvent.executeFinished(1, listil);
                    } else {
                        // Code 81 with no "QDocRoot" marker.
                        resultEvent.executeFinished(7, null);
                        return;
                   }
                } else {
                    // Error code other than 81.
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

    public void getTimelineCountListXML(QCL_Session session, ResultEventObjectListener resultEvent, int folderType, String albumId, String nid, String hash, QBW_CommandResultController controller) {
        // Fetches the timeline groups (counts per year and month) and returns them as
        // XMLGetTimelineListData in descending natural order. A non-empty nid selects the
        // faceTimeline request and ignores folderType and albumId. Results are 1, 6, 7, 8 or 9, as
        // in the list methods.
        if (null != controller && controller.isCancelled()) {
            return;
        }
        try {
            final boolean isSSL = session.getSSL().equals("https://");
            String xx = null;
            // nid must be non-null; isEmpty on null throws into the catch, which reports 8.
            if (!nid.isEmpty()) {//face timeline
                xx = String.format("://%s:%s/photo/api/list.php?t=faceTimeline&sid=%s&nid=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), nid, hash);
            } else {
                // folderType 0 uses the photo timeline types (timeline-p), 1 the video types
                // (timeline-v), and any other value the plain timeline. albumId "" means no album,
                // "-2" selects the timeline-import types, "-3" is sent as a=-3, and any other id
                // is sent as a=albumId with h.
                if (folderType == 0) {
                    if (albumId.isEmpty()) {
                        xx = String.format("://%s:%s/photo/api/list.php?t=timeline-p&sid=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), hash);
                    } else if (albumId.equals("-2")) {
                        // The trailing %s formats "", so the URL ends at from=gphone; the "-2" and
                        // "-3" requests send no h.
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
                        // Video timelines have no firmware split; every other album id uses
                        // t=timeline-v.
                        xx = String.format("://%s:%s/photo/api/list.php?t=timeline-v&sid=%s&a=%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), albumId, hash);
                    }
                } else {
                    // Reached for any folderType other than 0 and 1; these requests use the plain
                    // timeline types.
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

            // Cancel check between building and sending the request.
            if (null != controller && controller.isCancelled()) {
                return;
            }

            // show_all goes after h in TV remote mode.
            if(isTVRemoteServer){//TV Ver.
                xx += "&show_all=1";
            }

            String[] response = HelperFunction.Command_Execution(xx, isSSL , context, 30000, controller,session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            // Cancel check after the request returns.
            if (null != controller && controller.isCancelled()) {
                return;
            }
            if (response != null) {
                // Requires a non-null controller for getErrorCode.
                if (controller.getErrorCode() == 81) {
                    if (response[0] != null && response[0].contains("QDocRoot")) {
                        InputStream in = new ByteArrayInputStream(response[0].getBytes());
                        // Created before parsing so the code-1 call below has an object even after
                        // a parse exception.
                        XMLGetTimelineListData resultData = new XMLGetTimelineListData();
                        try {
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser sp = null;
                            sp = spf.newSAXParser();
                            XMLReader mxr = sp.getXMLReader();
                            // No XMLReader gives 6.
                            if (mxr == null) {
                                resultEvent.executeFinished(6, null);
                                return;
                            }
                            try {
                                mxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                mxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            } catch (SAXException ignored) {
                                // the reader does not support switching these features
                            }
                            // A dedicated timeline handler fills the timeline list read below.
                            XMLHandlerTimelineList elXMLHandler = new XMLHandlerTimelineList();
                            mxr.setContentHandler(elXMLHandler);
                            InputSource mis = new InputSource();
                            mis.setByteStream(in);
                            mxr.parse(mis);
                            XMLGettersSettersTimelineList entries = elXMLHandler.getXMLData();
                            // Only status "0" is accepted; any other value gives 9.
                            if (entries.getStatus().equals("0")) {
                                // The number of groups is the size of the parsed timeline list,
                                // not a count field from the reply.
                                int itemCount = entries.getTimelinelist().size();
                                if (itemCount > 0) {
                                    for (int i = 0; i < itemCount; i++) {
                                        if(controller != null){
                                            controller.isCancelled();
                                        }
                                        XMLTimelineItem xmlTl = new XMLTimelineItem();
                                        xmlTl.clean();
                                        // The freshly created and cleaned item is replaced by the
                                        // parsed entry, so the code below works on the parsed
                                        // entry itself.
                                        xmlTl = entries.getTimeline(i);
                                        // Only folderType 2 reverses the entry's list; folderType
                                        // 2 is one of the values that took the plain-timeline
                                        // branch above.
                                        if (folderType == 2) {
                                            xmlTl.reverseList();
                                        }
                                        // Spaces are stripped only for the emptiness test, so a
                                        // year of " " becomes "" and the whole entry is skipped.
                                        // The stored entry keeps its original text.
                                        String currentYear = xmlTl.getYear();
                                        if (!"".equals(currentYear)) {
                                            currentYear = currentYear.replace(" ", "");
                                        }
                                        String currentMonth = xmlTl.getMonth();
                                        if (!"".equals(currentMonth)) {
                                            currentMonth = currentMonth.replace(" ", "");
                                        }
                                        // An entry is kept only when both year and month are
                                        // non-empty; its date list is sorted descending before it
                                        // is stored.
                                        if (!"".equals(currentYear) && !"".equals(currentMonth)) {
                                            xmlTl.sortDateListDsc();
                                            resultData.setList(xmlTl);
                                            
                                        }
                                    }
                                    // Collections.reverseOrder() requires the items to be mutually
                                    // comparable; the groups end up in descending natural order.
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
                        // Sent after a successful parse and after a caught parser, SAX or IO
                        // exception.
                        resultEvent.executeFinished(1, resultData);
                    } else {
                        // Code 81 with no "QDocRoot" marker.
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


    public void getTimelineItemListXML(QCL_Session session,ResultEventObjectListener resultEvent, int page,int fileType , String albumId,String nid,
                                       String time,String hash, QBW_CommandResultController controller)
    {
        // Builds one page of timeline items and parses it like the other V2 lists. A non-empty nid
        // selects face photos; otherwise fileType 0 means photos, 1 videos and any other value all
        // media. time, when set, narrows the page through d=. Results are 1, 6, 7, 8 or 9.
        if(null != controller && controller.isCancelled()){
            return;
        }
        try {
            final boolean isSSL = session.getSSL().equals("https://");
            String xx = null;
            String encodeDate = "";
            // time is encoded only when set, with spaces as %20; for example, "x y" is sent as
            // d=x%20y.
            if(!time.isEmpty()){
                encodeDate = URLEncoder.encode(time, "UTF-8");
                encodeDate = ResultController.replaceBlank(encodeDate);
            }
            // nid must be non-null; face-photo pages are sorted DESC, 99 per page, with d= added
            // only when time is set.
            if(!nid.equals("")) {
                if(time.isEmpty()){
                    xx = String.format("://%s:%s/photo/api/list.php?t=facePhotos&p=%d&sid=%s&sd=DESC&c=99&nid=%s&from=gphone&h=%s",
                            session.getServerHost(), session.getPortInt(), page, session.getSid(), nid, hash);
                }else{
                    xx = String.format("://%s:%s/photo/api/list.php?t=facePhotos&p=%d&sid=%s&sd=DESC&c=99&d=%s&nid=%s&from=gphone&h=%s",
                            session.getServerHost(), session.getPortInt(), page, session.getSid(), encodeDate, nid, hash);
                }


            }else if (fileType == 0) {
                // Photos: "" lists all photos by timeline; "-2" and "-3" list album photos without
                // d, sorted by dbtime and timeline respectively. Other ids use albumPhotos on
                // firmware passing the 4.1.0 check and allMedia otherwise.
                if (albumId.isEmpty()) {
                    if(time.isEmpty()){
                        xx = String.format("://%s:%s/photo/api/list.php?t=photos&p=%d&sid=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s",
                                session.getServerHost(), session.getPortInt(), page, session.getSid(), hash);
                    }else{
                        xx = String.format("://%s:%s/photo/api/list.php?t=photos&p=%d&sid=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s",
                                session.getServerHost(), session.getPortInt(), page, session.getSid(), encodeDate, hash);
                    }


                } else if (albumId.equals("-2")) {
                    // The second %s formats "", so nothing follows h; time is ignored for the "-2"
                    // and "-3" ids.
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
                    // Firmware failing the 4.1.0 check lists the album with t=allMedia instead.
                    if(time.isEmpty()){
                        xx = String.format("://%s:%s/photo/api/list.php?t=allMedia&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s",
                                session.getServerHost(), session.getPortInt(), page, session.getSid(), albumId, hash);
                    }else{
                        xx = String.format("://%s:%s/photo/api/list.php?t=allMedia&p=%d&sid=%s&a=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s",
                                session.getServerHost(), session.getPortInt(), page, session.getSid(), albumId, encodeDate, hash);
                    }

                }
            } else {
                // Videos: "" lists t=videos, "-2" and "-3" list albumVideos without d, and other
                // ids list albumVideos with a=albumId, with d= added when time is set.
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
                    // All media follows the same rules with t=allMedia in every case.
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

            // Cancel check between building and sending the request.
            if(null != controller && controller.isCancelled()){
                return;
            }

            // show_all goes last in TV remote mode.
            if(isTVRemoteServer){//TV Ver.
                xx += "&show_all=1";
            }

            String[] response = HelperFunction.Command_Execution(xx, isSSL , context, 30000, controller,session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            // Cancel check after the request returns.
            if(null != controller && controller.isCancelled()){
                return;
            }
            if (response != null) {
                // Requires a non-null controller for getErrorCode.
                if (controller.getErrorCode() == 81) {
                    if (response[0] != null && response[0].contains("QDocRoot")) {
                        InputStream in = new ByteArrayInputStream(response[0].getBytes());
                        // Created before parsing so the code-1 call below has an object even after
                        // a parse exception.
                        XMLGetListData listil = new XMLGetListData();
                        try {
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser sp = null;
                            sp = spf.newSAXParser();
                            XMLReader mxr = sp.getXMLReader();
                            // No XMLReader gives 6.
                            if (mxr == null) {
                                resultEvent.executeFinished(6, null);
                                return;
                            }
                            try {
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
                            // Only status "0" is accepted; any other value gives 9.
                            if (entries.getStatus().equals("0")) {
                                int itemCount = entries.getItemCount();
                                // Totals come from the first entry of each list; a non-numeric
                                // value reaches the outer catch as 8.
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
                        // Sent after a successful parse and after a caught parser, SAX or IO
                        // exception.
                        resultEvent.executeFinished(1, listil);
                    }else {
                        // Code 81 with no "QDocRoot" marker.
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

    public void searchTimelineCountListXML(QCL_Session qcl_session, ResultEventObjectListener updateInterface, int sourceType, String optionMemoryModel, String SourceKey, String type, String filterString, QBW_CommandResultController command_result)
    {
        // Sends the same timeline requests as getTimelineCountListXML, with the parameters named
        // differently: type is the face nid, sourceType the media kind, SourceKey the album id and
        // filterString the h value. optionMemoryModel is appended verbatim before show_all. The
        // groups are returned in descending natural order, with result codes 1, 6, 7, 8 or 9.
        if(command_result!=null && command_result.isCancelled()) return;
        try
        {
            String ssl = qcl_session.getSSL();
            boolean isSSL = false;

            // The URL begins with "://" and no scheme; SSL is carried separately as isSSL.
            String prefix = "://";
            if(ssl.equals("https://"))
            {
                isSSL = true;
            }
            else
                isSSL = false;

            String url = "";
            // A non-empty type selects faceTimeline and ignores sourceType and SourceKey.
            if(!type.isEmpty()){//Face Station
                url = prefix + String.format("%s:%s/photo/api/list.php?t=faceTimeline&sid=%s&nid=%s&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(), type, filterString);
            }else if(sourceType == 0){
                if(SourceKey.isEmpty()){
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=timeline-p&sid=%s&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), qcl_session.getSid(), filterString);
                }else if (SourceKey.equals("-2")) {//Smart Importing
                    // "-2" and "-3" send no h; the trailing %s formats "".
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


            // optionMemoryModel is appended as given, so it must start with "&" and already be
            // encoded.
            if(!optionMemoryModel.isEmpty()){
                url+=optionMemoryModel;
            }

            if(isTVRemoteServer){
                url+="&show_all=1";
            }
            // Cancel check before sending.
            if (command_result != null && command_result.isCancelled()) {
                return;
            }

            String[] xmlData = HelperFunction.Command_Execution(url, isSSL,context, 30000, command_result, qcl_session.getServer(), (qcl_session.getServerHost().equals(QCL_Server.QTS_HOST)&&isTVRemoteServer)?true:false);
            // Cancel check after the request returns.
            if (command_result != null && command_result.isCancelled()) {
                return;
            }
            if (xmlData != null) {
                // Requires a non-null controller for getErrorCode.
                if (command_result.getErrorCode() == 81) {
                    if (xmlData[0] != null && xmlData[0].contains("QDocRoot")) {

                        InputStream target = new ByteArrayInputStream(xmlData[0].getBytes());
                        // Created before parsing so the code-1 call below has an object even after
                        // a parse exception.
                        XMLGetTimelineListData xmlGetTimelineListData = new XMLGetTimelineListData();
                        try {
                            XMLReader xmlreader = null;
                            SAXParser sp = null;
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            sp = spf.newSAXParser();
                            xmlreader = sp.getXMLReader();
                            // No XMLReader gives 6.
                            if (xmlreader == null) {
                                updateInterface.executeFinished(6, null);
                                return;
                            }
                            XMLHandlerTimelineList addv2 = new XMLHandlerTimelineList();
                            xmlreader.setContentHandler(addv2);
                            InputSource inStream1 = new InputSource();
                            inStream1.setByteStream(target);
                            xmlreader.parse(inStream1);

                            // getXMLData is called on the class, so it is static and returns the
                            // data that class holds after this parse.
                            XMLGettersSettersTimelineList xmlgettersetters = XMLHandlerTimelineList.getXMLData();
                            // A non-"0" status gives 9.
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
                                    // Only sourceType 2 reverses the entry's list, the same rule
                                    // as folderType 2 in getTimelineCountListXML.
                                    if(sourceType == 2){
                                        tmp.reverseList();
                                    }

                                    // Entries are kept only when year and month are non-empty as
                                    // given; no spaces are stripped here, so a year of " " is
                                    // kept. sortDateListDsc is not called on entries in this
                                    // method.
                                    if(!tmp.getYear().equals("") && ! tmp.getMonth().equals("")){

                                        xmlGetTimelineListData.setList(tmp);
                                    }


                                }
                                // An ascending sort followed by a reverse gives the same
                                // descending natural order that getTimelineCountListXML gets from
                                // reverseOrder().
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
                        // Sent after a successful parse and after a caught parser, SAX or IO
                        // exception.
                        updateInterface.executeFinished(1, xmlGetTimelineListData);
                    } else {
                        // Code 81 with no "QDocRoot" marker.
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
        // Counterpart of getTimelineItemListXML with renamed parameters: type is the face nid,
        // sourceType the media kind, SourceKey the album id, selectVideoType the raw d value and
        // filterString h. optionMemoryModel is appended verbatim. The first cancel check sits
        // inside the try, so any exception from there on gives 8.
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
            // The encoded form is built only when a value is given; for example, "x y" becomes
            // x%20y.
            if(!selectVideoType.isEmpty()) {
                encodedVideoType = replaceBlank(URLEncoder.encode(selectVideoType, "UTF-8"));
            }

            String url = "";
            // A non-empty type selects face photos; d= is added only when selectVideoType is
            // non-empty.
            if(!type.isEmpty()){//Face Station
                if(selectVideoType.isEmpty()) {
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=facePhotos&p=%d&sid=%s&sd=DESC&c=99&nid=%s&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), type, filterString);
                }else {
                    url = prefix + String.format("%s:%s/photo/api/list.php?t=facePhotos&p=%d&sid=%s&sd=DESC&c=99&d=%s&nid=%s&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), encodedVideoType, type, filterString);
                }
            }else if(sourceType == 0){
                if(SourceKey.isEmpty()){//TimeLine
                    if(selectVideoType.isEmpty()) {
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=photos&p=%d&sid=%s&s=timeline&sd=DESC&c=99&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), filterString);
                    }else {
                        url = prefix + String.format("%s:%s/photo/api/list.php?t=photos&p=%d&sid=%s&s=timeline&sd=DESC&d=%s&c=99&from=gphone&h=%s",qcl_session.getServerHost(), qcl_session.getPortInt(), page, qcl_session.getSid(), encodedVideoType, filterString);
                    }
                }else if (SourceKey.equals("-2")) {//Smart Importing
                    // Nothing follows h here, because the trailing %s formats "".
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
                // With an empty SourceKey, the request is t=videos, with d= added when
                // selectVideoType is set. Any non-empty SourceKey, "-2" and "-3" included, is sent
                // to albumVideos as a=SourceKey.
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
                // Any other sourceType uses allMedia: "" by timeline, "-2" by dbtime, "-3" by
                // timeline, and other keys as a=SourceKey, with d= added only in the "" and
                // ordinary-key cases.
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


            // optionMemoryModel is appended as given, so it must start with "&".
            if(!optionMemoryModel.isEmpty()){
                url+=optionMemoryModel;
            }

            if(isTVRemoteServer){
                url+="&show_all=1";
            }
            // Cancel check before sending.
            if (command_result != null && command_result.isCancelled()) {
                return;
            }

            String[] xmlData = HelperFunction.Command_Execution(url, isSSL,context, 30000, command_result, qcl_session.getServer(), (qcl_session.getServerHost().equals(QCL_Server.QTS_HOST)&&isTVRemoteServer)?true:false);
            // Cancel check after the request returns.
            if (command_result != null && command_result.isCancelled()) {
                return;
            }

            if (xmlData != null) {
                // Requires a non-null controller for getErrorCode.
                if (command_result.getErrorCode() == 81) {
                    if (xmlData[0] != null && xmlData[0].contains("QDocRoot")) {

                        InputStream target = new ByteArrayInputStream(xmlData[0].getBytes());
                        // Created before parsing so the code-1 call below has an object even after
                        // a parse exception.
                        XMLGetListData xmlGetListData = new XMLGetListData();
                        try {
                            XMLReader xmlreader = null;
                            SAXParser sp = null;
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            sp = spf.newSAXParser();
                            xmlreader = sp.getXMLReader();
                            // No XMLReader gives 6.
                            if (xmlreader == null) {
                                updateInterface.executeFinished(6, null);
                                return;
                            }
                            XMLHandlerListV2 xmlHandlerListV2 = new XMLHandlerListV2();
                            xmlreader.setContentHandler(xmlHandlerListV2);
                            InputSource inStream1 = new InputSource();
                            inStream1.setByteStream(target);
                            xmlreader.parse(inStream1);

                            // Read through the class; getXMLData is static.
                            XMLGettersSettersListV2 xmlgettersetters = XMLHandlerListV2.getXMLData();
                            // A non-"0" status gives 9.
                            if(!xmlgettersetters.getStatus().equals("0")){
                                updateInterface.executeFinished(9, null);
                                return;
                            }

                            int itemCount = xmlgettersetters.getItemCount();

                            // Totals come from the first entry of each list; a non-numeric value
                            // reaches the outer catch as 8.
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
                        // Sent after a successful parse and after a caught parser, SAX or IO
                        // exception.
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

    /*
     * Requests photo, album and folder lists from the server and parses the XML
     * replies into result data for the listener.
     */


    public void getFolderViewListXML(QCL_Session mSession, ResultEventObjectListener listener, String dir, String sortby, String orderby, String h, int page, String media_type, QBW_CommandResultController resultController) {
        // Lists one page of a folder view. An empty dir asks for the top level, with folderItems
        // on firmware passing the 4.1.0 check and folders otherwise. A non-empty dir is encoded
        // and sent with t=folderPhotos when the static box-device flag is set, t=folderItems
        // otherwise. A non-empty media_type adds &mt=.
        if (resultController != null && resultController.isCancelled())
            return;
        int errorCode = 0;

        try {
            boolean isHttps = mSession.getSSL().equals("https://");
            String strMediaType = "";
            String commandString = "";

            // For example, media_type "photo" appends "&mt=photo" after h.
            if (!media_type.isEmpty()) {
                strMediaType = "&mt=" + media_type;
            }

            // get current dir FolderList
            if (dir.isEmpty()) {
                if (QCL_FirmwareParserUtil.validNASFWversion("4.1.0", mSession.getFirmwareVersion())) {
                    commandString = String.format("://%s:%s/photo/api/list.php?t=folderItems&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone&h=%s", mSession.getServerHost(), mSession.getPortInt(), page, mSession.getSid(), sortby, orderby, h);
                } else {
                    commandString = String.format("://%s:%s/photo/api/list.php?t=folders&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone&h=%s", mSession.getServerHost(), mSession.getPortInt(), page, mSession.getSid(), sortby, orderby, h);
                }
            } else {
                // The path is encoded with spaces as %20; "/" becomes %2F.
                String utf8_dir = URLEncoder.encode(dir, "UTF-8");
                utf8_dir = replaceBlank(utf8_dir);
                // Reads the static flag, so a setExecuteOnBoxDevices call made through any
                // instance changes the request type here.
                if (isCmdExecutedOnBoxDevices) {
                    commandString = String.format("://%s:%s/photo/api/list.php?t=folderPhotos&dir=%s&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone&h=%s", mSession.getServerHost(), mSession.getPortInt(), utf8_dir, page, mSession.getSid(), sortby, orderby, h);
                } else {
                    commandString = String.format("://%s:%s/photo/api/list.php?t=folderItems&dir=%s&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone&h=%s", mSession.getServerHost(), mSession.getPortInt(), utf8_dir, page, mSession.getSid(), sortby, orderby, h);
                }
            }

            commandString += strMediaType;

            // Cancel check before sending.
            if (resultController != null && resultController.isCancelled())
                return;

            if (isTVRemoteServer) {
                commandString += "&" + "show_all" + "=" + "1";
            }

            // True only for the QTS host in TV remote mode; passed as the helper's trailing
            // argument.
            boolean isQtsPhotoStation = mSession.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer;
            String[] result = HelperFunction.Command_Execution(commandString, isHttps, context, 30000, resultController, mSession.getServer(), isQtsPhotoStation);

            // Cancel check after the request returns.
            if (resultController != null && resultController.isCancelled())
                return;

            // No reply gives 8.
            if (result == null) {
                listener.executeFinished(8, null);
                return;
            }

            // Requires a non-null resultController, since getErrorCode is called without a guard;
            // a null one reaches the catch as 8.
            errorCode = resultController.getErrorCode();
            if (errorCode == 81) {
                String xml = result[0];
                // Only a body containing "QDocRoot" is parsed; otherwise 7.
                if (xml != null && xml.contains("QDocRoot")) {
                    InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
                    XMLGetListData xmlgetListData = new XMLGetListData();

                    // get a SAX Parser factory
                    SAXParserFactory fac = SAXParserFactory.newInstance();

                    // get a new SAXParser from the factory
                    SAXParser parser;
                    try {
                        parser = fac.newSAXParser();
                        // get the XMLReader of the SAXParser we created
                        XMLReader xr = parser.getXMLReader();
                        // No XMLReader gives 6.
                        if (xr == null) {
                            listener.executeFinished(6, null);
                            return;
                        }
                        // create a new Handler to handle the XMLevents
                        XMLHandlerListV2 myHandler = new XMLHandlerListV2();
                        // assign our handler
                        xr.setContentHandler(myHandler);
                        InputSource inStream = new InputSource();
                        inStream.setByteStream(inputStream);
                        SystemClock.uptimeMillis();
                        // perform the synchronous parse
                        xr.parse(inStream);

                        // Read through the class; getXMLData is static.
                        XMLGettersSettersListV2 XMLdata = XMLHandlerListV2.getXMLData();

                        // Only status "0" is accepted; any other value gives 9.
                        if (XMLdata.getStatus().equals("0")) {
                            int count = XMLdata.getItemCount();
                            xmlgetListData.setFolderCount(Integer.valueOf((String) XMLdata.getFolderCount().get(0)));
                            xmlgetListData.setPhotoCount(Integer.valueOf((String) XMLdata.getPhotoCount().get(0)));
                            xmlgetListData.setVideoCount(Integer.valueOf((String) XMLdata.getVideoCount().get(0)));
                            // When getDataCount() equals "0", the total is the sum of the three
                            // counts, for example 2 + 10 + 3 = 15; otherwise the first entry of
                            // the data-count list is used.
                            if (XMLdata.getDataCount().equals("0")) {
                                int datacount = Integer.valueOf((String) XMLdata.getFolderCount().get(0)) + Integer.valueOf((String) XMLdata.getPhotoCount().get(0)) + Integer.valueOf((String) XMLdata.getVideoCount().get(0));
                                xmlgetListData.setDataCount(datacount);
                            } else {
                                xmlgetListData.setDataCount(Integer.valueOf((String) XMLdata.getDataCount().get(0)));
                            }
                            // Items are copied only when the count is positive.
                            if (count > 0) {
                                tranferGetsetlistToFileItemList(count, XMLdata, xmlgetListData);
                            }
                        } else {
                            listener.executeFinished(9, null);
                            return;
                        }
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Sent after a successful parse and after a caught parser, SAX or IO
                    // exception.
                    listener.executeFinished(1, xmlgetListData);
                } else {
                    listener.executeFinished(7, null);
                }
            } else {
                // Error code other than 81.
                listener.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            listener.executeFinished(8, null);
        }
    }

    public void getAllPhotoListXML(QCL_Session mSession, ResultEventObjectListener listener, String sortby, String orderby, String strWithFolderCount, String h, int page, QBW_CommandResultController resultController) {
        // Lists one page of all photos with t=photos, 99 per page. strWithFolderCount is inserted
        // verbatim between from=gphone and h, so it carries its own leading "&". Results are 1, 6,
        // 7, 8 or 9.
        if (resultController != null && resultController.isCancelled())
            return;
        int errorCode = 0;

        try {
            boolean isHttps = mSession.getSSL().equals("https://");

            String commandString = String.format("://%s:%s/photo/api/list.php?t=photos&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone%s&h=%s", mSession.getServerHost(), mSession.getPortInt(), page, mSession.getSid(), sortby, orderby, strWithFolderCount, h);
            // Cancel check before sending.
            if (resultController != null && resultController.isCancelled())
                return;

            if (isTVRemoteServer) {
                commandString += "&" + "show_all" + "=" + "1";
            }

            // Trailing helper flag for the QTS host in TV remote mode.
            boolean isQtsPhotoStation = mSession.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer;
            String[] result = HelperFunction.Command_Execution(commandString, isHttps, context, 30000, resultController, mSession.getServer(), isQtsPhotoStation);

            // Cancel check after the request returns.
            if (resultController != null && resultController.isCancelled())
                return;

            if (result == null) {
                listener.executeFinished(8, null);
                return;
            }
            // Requires a non-null resultController for getErrorCode.
            errorCode = resultController.getErrorCode();
            if (errorCode == 81) {
                String xml = result[0];
                if (xml != null && xml.contains("QDocRoot")) {
                    InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
                    XMLGetListData xmlgetListData = new XMLGetListData();

                    // get a SAX Parser factory
                    SAXParserFactory fac = SAXParserFactory.newInstance();

                    // get a new SAXParser from the factory
                    SAXParser parser;
                    try {
                        parser = fac.newSAXParser();
                        // get the XMLReader of the SAXParser we created
                        XMLReader xr = parser.getXMLReader();
                        // No XMLReader gives 6.
                        if (xr == null) {
                            listener.executeFinished(6, null);
                            return;
                        }
                        // create a new Handler to handle the XMLevents
                        XMLHandlerListV2 myHandler = new XMLHandlerListV2();
                        // assign our handler
                        xr.setContentHandler(myHandler);
                        InputSource inStream = new InputSource();
                        inStream.setByteStream(inputStream);
                        // perform the synchronous parse
                        xr.parse(inStream);

                        // Read through the class; getXMLData is static.
                        XMLGettersSettersListV2 XMLdata = XMLHandlerListV2.getXMLData();

                        // A non-"0" status gives 9; unlike getFolderViewListXML, no data count is
                        // set.
                        if (XMLdata.getStatus().equals("0")) {
                            int count = XMLdata.getItemCount();
                            // Totals come from the first entry of each list; a non-numeric value
                            // reaches the outer catch as 8.
                            xmlgetListData.setFolderCount(Integer.valueOf((String) XMLdata.getFolderCount().get(0)));
                            xmlgetListData.setPhotoCount(Integer.valueOf((String) XMLdata.getPhotoCount().get(0)));
                            xmlgetListData.setVideoCount(Integer.valueOf((String) XMLdata.getVideoCount().get(0)));
                            if (count > 0) {
                                tranferGetsetlistToFileItemList(count, XMLdata, xmlgetListData);
                            }
                        } else {
                            listener.executeFinished(9, null);
                            return;
                        }
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Sent after a successful parse and after a caught parser, SAX or IO
                    // exception.
                    listener.executeFinished(1, xmlgetListData);
                } else {
                    listener.executeFinished(7, null);
                }
            } else {
                listener.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            listener.executeFinished(8, null);
        }
    }

    public void getAlbumPhotoVideoListXML(QCL_Session mSession, ResultEventObjectListener listener, int page, int select_media_type, String a, String fid, String sortby, String orderby, String strWithFolderCount, String h, QBW_CommandResultController resultController) {
        // Lists one page of an album. A non-empty fid lists face photos with nid=fid and ignores a
        // and select_media_type. Otherwise select_media_type 0 gives albumPhotos, 1 albumVideos
        // and any other value allMedia for album a. strWithFolderCount carries its own leading
        // "&". Results are 1, 6, 7, 8 or 9.
        DebugLog.log("getAlbumPhotoVideoListXML:" + a);
        if (resultController != null && resultController.isCancelled())
            return;
        int errorCode = 0;
        try {
            boolean isHttps = mSession.getSSL().equals("https://");

            String commandString;
            // fid must be non-null; isEmpty on null throws into the catch as 8.
            if (!fid.isEmpty()) {
                commandString = String.format("://%s:%s/photo/api/list.php?t=facePhotos&p=%d&sid=%s&nid=%s&c=99&s=%s&sd=%s&from=gphone%s&h=%s", mSession.getServerHost(), mSession.getPortInt(), page, mSession.getSid(), fid, sortby, orderby, strWithFolderCount, h);
            } else {
                if (select_media_type == 0) {
                    commandString = String.format("://%s:%s/photo/api/list.php?t=albumPhotos&a=%s&p=%d&c=99&sid=%s&s=%s&sd=%s&from=gphone%s&h=%s", mSession.getServerHost(), mSession.getPortInt(), a, page, mSession.getSid(), sortby, orderby, strWithFolderCount, h);
                } else if (select_media_type == 1) {
                    commandString = String.format("://%s:%s/photo/api/list.php?t=albumVideos&a=%s&p=%d&c=99&sid=%s&s=%s&sd=%s&from=gphone%s&h=%s", mSession.getServerHost(), mSession.getPortInt(), a, page, mSession.getSid(), sortby, orderby, strWithFolderCount, h);
                } else {
                    commandString = String.format("://%s:%s/photo/api/list.php?t=allMedia&a=%s&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone%s&h=%s", mSession.getServerHost(), mSession.getPortInt(), a, page, mSession.getSid(), sortby, orderby, strWithFolderCount, h);
                }
                // This cancel check runs only in the album branch; the face branch goes straight
                // on to sending.
                if (resultController != null && resultController.isCancelled())
                    return;
            }


            if (isTVRemoteServer) {
                commandString += "&" + "show_all" + "=" + "1";
            }

            // Trailing helper flag for the QTS host in TV remote mode.
            boolean isQtsPhotoStation = mSession.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer;
            String[] result = HelperFunction.Command_Execution(commandString, isHttps, context, 30000, resultController, mSession.getServer(), isQtsPhotoStation);

            // Cancel check after the request returns.
            if (resultController != null && resultController.isCancelled())
                return;

            if (result == null) {
                listener.executeFinished(8, null);
                return;
            }
            // Requires a non-null resultController for getErrorCode.
            errorCode = resultController.getErrorCode();
            if (errorCode == 81) {
                String xml = result[0];
                if (xml != null && xml.contains("QDocRoot")) {
                    InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
                    XMLGetListData xmlgetListData = new XMLGetListData();

                    // get a SAX Parser factory
                    SAXParserFactory fac = SAXParserFactory.newInstance();

                    // get a new SAXParser from the factory
                    SAXParser parser;
                    try {
                        parser = fac.newSAXParser();
                        // get the XMLReader of the SAXParser we created
                        XMLReader xr = parser.getXMLReader();
                        // No XMLReader gives 6.
                        if (xr == null) {
                            listener.executeFinished(6, null);
                            return;
                        }
                        // create a new Handler to handle the XMLevents
                        XMLHandlerListV2 myHandler = new XMLHandlerListV2();
                        // assign our handler
                        xr.setContentHandler(myHandler);
                        InputSource inStream = new InputSource();
                        inStream.setByteStream(inputStream);
                        // perform the synchronous parse
                        xr.parse(inStream);

                        // Read through the class; getXMLData is static.
                        XMLGettersSettersListV2 XMLdata = XMLHandlerListV2.getXMLData();

                        // A non-"0" status gives 9.
                        if (XMLdata.getStatus().equals("0")) {
                            int count = XMLdata.getItemCount();
                            xmlgetListData.setFolderCount(Integer.valueOf((String) XMLdata.getFolderCount().get(0)));
                            xmlgetListData.setPhotoCount(Integer.valueOf((String) XMLdata.getPhotoCount().get(0)));
                            xmlgetListData.setVideoCount(Integer.valueOf((String) XMLdata.getVideoCount().get(0)));
                            if (count > 0) {
                                tranferGetsetlistToFileItemList(count, XMLdata, xmlgetListData);
                            }
                        } else {
                            listener.executeFinished(9, null);
                            return;
                        }
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Sent after a successful parse and after a caught parser, SAX or IO
                    // exception.
                    listener.executeFinished(1, xmlgetListData);
                } else {
                    listener.executeFinished(7, null);
                }
            } else {
                listener.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            listener.executeFinished(8, null);
        }
    }

    public void getAlbumPhotoListXML(QCL_Session mSession, ResultEventObjectListener listener, String albumName, String sortby, String orderby, QBW_CommandResultController resultController) {
        // Lists photos of the album named by albumName through t=albumPhotos, using the same reply
        // checks and result codes as getAllPhotoListXML.
        if (resultController != null && resultController.isCancelled())
            return;
        int errorCode = 0;
        try {
            boolean isHttps = mSession.getSSL().equals("https://");

            String commandString = String.format("://%s:%s/photo/api/list.php?t=albumPhotos&a=%s&p=%d&c=99&sid=%s&s=%s&sd=%s&from=gphone%s&h=%s", mSession.getServerHost(), mSession.getPortInt(), albumName, mSession.getSid(), sortby, orderby);
            if (resultController != null && resultController.isCancelled())
                return;

            if (isTVRemoteServer) {
                commandString += "&" + "show_all" + "=" + "1";
            }

            boolean isQtsPhotoStation = mSession.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer;
            // Trailing helper flag for the QTS host in TV remote mode.
            String[] result = HelperFunction.Command_Execution(commandString, isHttps, context, 30000, resultController, mSession.getServer(), isQtsPhotoStation);

            if (resultController != null && resultController.isCancelled())
                return;

            if (result == null) {
                listener.executeFinished(8, null);
                return;
            }
            // Requires a non-null resultController for getErrorCode.
            errorCode = resultController.getErrorCode();
            if (errorCode == 81) {
                String xml = result[0];
                if (xml != null && xml.contains("QDocRoot")) {
                    InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
                    XMLGetListData xmlgetListData = new XMLGetListData();

                    // get a SAX Parser factory
                    SAXParserFactory fac = SAXParserFactory.newInstance();

                    // get a new SAXParser from the factory
                    SAXParser parser;
                    try {
                        parser = fac.newSAXParser();
                        // get the XMLReader of the SAXParser we created
                        XMLReader xr = parser.getXMLReader();
                        // No XMLReader gives 6.
                        if (xr == null) {
                            listener.executeFinished(6, null);
                            return;
                        }
                        // create a new Handler to handle the XMLevents
                        XMLHandlerListV2 myHandler = new XMLHandlerListV2();
                        // assign our handler
                        xr.setContentHandler(myHandler);
                        InputSource inStream = new InputSource();
                        inStream.setByteStream(inputStream);
                        // perform the synchronous parse
                        xr.parse(inStream);

                        XMLGettersSettersListV2 XMLdata = XMLHandlerListV2.getXMLData();

                        // A non-"0" status gives 9.
                        if (XMLdata.getStatus().equals("0")) {
                            int count = XMLdata.getItemCount();
                            xmlgetListData.setFolderCount(Integer.valueOf((String) XMLdata.getFolderCount().get(0)));
                            xmlgetListData.setPhotoCount(Integer.valueOf((String) XMLdata.getPhotoCount().get(0)));
                            xmlgetListData.setVideoCount(Integer.valueOf((String) XMLdata.getVideoCount().get(0)));
                            if (count > 0) {
                                tranferGetsetlistToFileItemList(count, XMLdata, xmlgetListData);
                            }
                        } else {
                            listener.executeFinished(9, null);
                            return;
                        }
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Sent after a successful parse and after a caught parser, SAX or IO
                    // exception.
                    listener.executeFinished(1, xmlgetListData);
                } else {
                    listener.executeFinished(7, null);
                }
            } else {
                listener.executeFinished(8, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
            listener.executeFinished(8, null);
        }
    }

    // Runs an album search, parses the XML reply and passes the album items to the listener.
    public void searchAlbumListXML(final QCL_Session session, final ResultEventObjectListener listener, final String targetUser, final String order, final String sort, final int page, final int perPage, final String displayFolderLike, final boolean isSmartAlbum, final String excludeSharedFolder, final QBW_CommandResultController controller) {
        // Check if already cancelled
        if(controller != null && controller.isCancelled())   return;

        try{
            boolean isSSL = session.getSSL().equals("https://");

            String url;
            if (isSmartAlbum) {
                // isSmartAlbum selects t=smartAlbums, otherwise t=albums. order fills s, sort
                // fills sd and perPage fills c. displayFolderLike is inserted verbatim after c,
                // and excludeSharedFolder fills h.
                url = String.format("://%s:%s/photo/api/list.php?t=smartAlbums&sid=%s&s=%s&sd=%s&p=%d&c=%d%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), order, sort, page, perPage, displayFolderLike, excludeSharedFolder);
            } else {
                url = String.format("://%s:%s/photo/api/list.php?t=albums&sid=%s&s=%s&sd=%s&p=%d&c=%d%s&from=gphone&h=%s", session.getServerHost(), session.getPortInt(), session.getSid(), order, sort, page, perPage, displayFolderLike, excludeSharedFolder);
            }

            // Check if already cancelled
            if(controller != null && controller.isCancelled())   return;

            // No show_all is added here, even in TV remote mode; the trailing flag is the usual
            // QTS-host-and-TV rule.
            String[] returnString = HelperFunction.Command_Execution(url,isSSL,context,30000,controller,session.getServer(),(session.getServerHost().equals(QCL_Server.QTS_HOST)) && isTVRemoteServer);
            // Check if already cancelled
            if(controller != null && controller.isCancelled())   return;
            // Checks run in this order: no reply gives 8, a non-81 error code gives 8, and a null
            // body gives 7. No "QDocRoot" test is made before parsing.
            if (returnString == null) {
                listener.executeFinished(8, null);
            } else if (controller.getErrorCode() != 81) {
                listener.executeFinished(8, null);
            } else if (returnString[0] == null) {
                listener.executeFinished(7, null);
            }else{
                ByteArrayInputStream input = new ByteArrayInputStream(returnString[0].getBytes());
                // Created before parsing so the code-1 call below has an object even after a parse
                // exception.
                XMLGetAlbumData xmlGetAlbumData = new XMLGetAlbumData();
                XMLReader reader = null;
                try {
                    reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                    // No XMLReader gives 6.
                    if(reader == null){
                        listener.executeFinished(6, null);
                        return;
                    }
                    try {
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
                    // Read through the class; getXMLData is static.
                    XMLGettersSettersAlbum xmlAlbumData = XMLHandlerAlbum.getXMLData();
                    // A non-"0" status gives 9.
                    if (xmlAlbumData.getStatus().equals("0")) {
                        // count comes from getDataCount. Each non-empty field list is indexed by
                        // i, so a non-empty list shorter than count throws
                        // IndexOutOfBoundsException, which the outer catch reports as 8; an empty
                        // list yields "".
                        int count = xmlAlbumData.getDataCount();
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
                                    // Without isSmartAlbum, only items typed "album" or "palbum"
                                    // are kept; for example, of types album, folder and palbum,
                                    // the result holds two.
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
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Sent after a successful parse and after a caught parser, SAX or IO exception.
                listener.executeFinished(1, xmlGetAlbumData);
            }
        }catch (Exception e){
            DebugLog.log(e);
            listener.executeFinished(8, null);
        }
    }

    public void getAlbumListXML(
            QCL_Session session,
            ResultEventObjectListener resultEventObjectListener,
            String HTPassword, int Page, int numPerPage, boolean getIPhotoAlbum, boolean getFaces, QBW_CommandResultController commandResultController){
        // Lists albums, smart albums or faces. getFaces takes precedence and requests t=faces with
        // no s= sort; otherwise getIPhotoAlbum picks t=smartAlbums over t=albums, and &s=name is
        // added. Every URL then gets &sd=ASC, and HTPassword fills h. Results are 1, 6, 7, 8 or 9.
        if(commandResultController!=null&&commandResultController.isCancelled()) {
            return;
        }
        XMLGetAlbumData returnData= null;
        String XMLString = "";
        String DestUrl = "";
        try {
            boolean secure = session.getSSL().equals("https://");
            if (getFaces) {
                // For example, Page 1 and numPerPage 50 give
                // ...t=faces&sid=S&p=1&c=50&from=gphone&h=H&sd=ASC.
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

            // Appended to every request type, after s=name where that was added.
            if (DestUrl != null && DestUrl.length() > 0){
                DestUrl = DestUrl + "&sd=ASC";
            }

            // Cancel check before sending.
            if(commandResultController!=null&&commandResultController.isCancelled()) {
                return;
            }

            String[] result = HelperFunction.Command_Execution(DestUrl, secure, context, 30000, commandResultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            // Cancel check after the request returns.
            if(commandResultController!=null&&commandResultController.isCancelled()) {
                return;
            }
            if(result == null) {
                resultEventObjectListener.executeFinished(8,null);
                return;
            }

            // Requires a non-null commandResultController for getErrorCode.
            if(commandResultController.getErrorCode() != 81){
                resultEventObjectListener.executeFinished(8,null);
                return;
            }

            // Only a body containing "QDocRoot" is parsed; otherwise 7.
            if(result[0] != null && result[0].contains("QDocRoot")){
                XMLString = result[0];
            }
            else{
                resultEventObjectListener.executeFinished(7,null);
                return;
            }

            InputStream dataStream = new ByteArrayInputStream(XMLString.getBytes());
            // Created before parsing so the code-1 call below has an object even after a parse
            // exception.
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
                // Read through the class; getXMLData is static.
                XMLGettersSettersAlbum xmlGettersSettersAlbum = XMLHandlerAlbum.getXMLData();

                String Status = xmlGettersSettersAlbum.getStatus();
                // A non-"0" status gives 9.
                if(!Status.equals("0")){
                    resultEventObjectListener.executeFinished(9,null);
                    return;
                }
                // Each non-empty field list is indexed by i up to totalCount; an empty list yields
                // "", and a shorter non-empty one throws into the outer catch as 8.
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

                // The field variables are declared outside the loop but reassigned for every item,
                // so no value carries over from the previous album.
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
                        // An item is kept when getIPhotoAlbum is set, when its type is "album" or
                        // "palbum", or when getFaces is set. With getFaces, every face item is
                        // kept whatever its type.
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
            // Sent after a successful parse and after a caught parser, SAX or IO exception.
            resultEventObjectListener.executeFinished(1,returnData);
        }catch (Exception e){
            DebugLog.log(e);
            resultEventObjectListener.executeFinished(8,null);
            return;
        }

    }

    public void getDmcRenderList(QCL_Session session, ResultEventObjectListener resultEventObjectListener, QBW_CommandResultController resultController){
        // Lists DMC renderers. There is no cancel check before the request, only after it. On
        // success the data sent is the handler's device list; after a caught parse exception it is
        // the empty RenderDevicelist created first. Results are 1, 6, 7 or 8.
        try {
            RenderDevicelist returnData= new RenderDevicelist();
            String XMLString = "";
            boolean secure = session.getSSL().equals("https://");
            String DestUrl = "";
            DestUrl = String.format("://%s:%s/photo/api/dmc.php?a=listRenderers&sid=%s" ,
                    session.getServerHost(), session.getPortInt(), session.getSid());
            // the session id is masked in the log
            DebugLog.log("getDmcRenderList DestUrl+"+DestUrl.replace("sid=" + session.getSid(), "sid=***"));
            // Trailing helper flag for the QTS host in TV remote mode.
            String[] result = HelperFunction.Command_Execution(DestUrl, secure, context, 30000, resultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            // Cancel check after the request returns.
            if(resultController!=null&&resultController.isCancelled()) {
                return;
            }
            if(result == null) {
                resultEventObjectListener.executeFinished(8,null);
                return;
            }

            // Requires a non-null resultController for getErrorCode.
            if(resultController.getErrorCode() != 81){
                resultEventObjectListener.executeFinished(8,null);
                return;
            }

            // A body without "QDocRoot" gives 7.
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

                    // No XMLReader gives 6.
                    resultEventObjectListener.executeFinished(6,null);
                    return;
                }
                xr.setContentHandler(xmlHandlerDMCHandler);

                InputSource is = new InputSource();
                is.setByteStream(dataStream);

                xr.parse(is);
                // Replaces the placeholder with the handler's list only when parsing completed.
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
        // Fetches the player status of renderer renderName, which is sent unencoded as d=. It
        // returns the parsed QCL_DmcPlayerStatus with code 1, or the empty one created first after
        // a caught parse exception. Other results are 6, 7 or 8.
        try {
            QCL_DmcPlayerStatus returnData = new QCL_DmcPlayerStatus();
            String XMLString = "";
            boolean secure = session.getSSL().equals("https://");
            String DestUrl = "";
            DestUrl = String.format("://%s:%s/photo/api/dmc.php?a=getPlayerStatus&d=%s&sid=%s",
                    session.getServerHost(), session.getPortInt(), renderName, session.getSid());

            // Plain HTTP gets 40000 ms and HTTPS 30000 ms.
            int timeoutConnection = 30000;
            if (!secure) {
                timeoutConnection = 40000;
            }
            String[] result = HelperFunction.Command_Execution(DestUrl, secure, context, timeoutConnection, resultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            // Cancel check after the request returns; there is none before it.
            if (resultController != null && resultController.isCancelled()) {
                return;
            }

            if (result == null) {
                resultEventObjectListener.executeFinished(8, null);
                return;
            }

            // Requires a non-null resultController for getErrorCode.
            if (resultController.getErrorCode() != 81) {
                resultEventObjectListener.executeFinished(8, null);
                return;
            }

            // A body without "QDocRoot" gives 7.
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

                    // No XMLReader gives 6.
                    resultEventObjectListener.executeFinished(6, null);
                    return;
                }
                xr.setContentHandler(xmlHandlerDMCHandler);

                InputSource is = new InputSource();
                is.setByteStream(dataStream);

                xr.parse(is);
                // Set only when the parse completed; otherwise the empty status object is sent.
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
        // Lists the contents of a DMC playlist. renderName is sent as t= (not d=), with p and c
        // for paging; for example, p 1 and c 20 give ...&t=R&p=1&c=20&sid=S. Results are 1, 6, 7
        // or 8.
        try {
            QTSHttpQphotoAPIResult returnData= new QTSHttpQphotoAPIResult();
            String XMLString = "";
            boolean secure = session.getSSL().equals("https://");
            String DestUrl = "";

            DestUrl = String.format("://%s:%s/photo/api/dmc.php?a=listContents&t=%s&p=%d&c=%d&sid=%s",
                    session.getServerHost(), session.getPortInt(), renderName,p,c, session.getSid());

            // Trailing helper flag for the QTS host in TV remote mode.
            String[] result = HelperFunction.Command_Execution(DestUrl, secure, context, 30000, resultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            // Cancel check after the request returns.
            if(resultController!=null&&resultController.isCancelled()) {
                return;
            }
            if(result == null) {
                resultEventObjectListener.executeFinished(8,null);
                return;
            }

            // Requires a non-null resultController for getErrorCode.
            if(resultController.getErrorCode() != 81){
                resultEventObjectListener.executeFinished(8,null);
                return;
            }

            // A body without "QDocRoot" gives 7.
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

                    // No XMLReader gives 6.
                    resultEventObjectListener.executeFinished(6,null);
                    return;
                }
                xr.setContentHandler(xmlHandlerDMCHandler);

                InputSource is = new InputSource();
                is.setByteStream(dataStream);

                xr.parse(is);
                // The handler's data is stored only when the parse completed; otherwise an empty
                // result object is sent with code 1.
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
        // Shared runner for the DMC control calls. It makes no cancel checks and sends 1 on a
        // "QDocRoot" reply and 8 in every other case. resultController must be non-null, since
        // getErrorCode is called without a guard.
        boolean secure = session.getSSL().equals("https://");
        try {
            // Trailing helper flag for the QTS host in TV remote mode.
            String[] result = HelperFunction.Command_Execution(DestUrl, secure, context, 30000, resultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            if(result == null) {
                resultEventObjectListener.executeFinished(8,null);
                return;
            }

            // An error code other than 81 gives 8.
            if(resultController.getErrorCode() != 81){
                resultEventObjectListener.executeFinished(8,null);
                return;
            }

            // Unlike the list methods, a missing marker gives 8, not 7.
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
        // Builds one "&f[]=path" pair per entry, in array order and without URL encoding; for
        // example, {"a","b"} with index 1 gives ...&t=1&f[]=a&f[]=b. imagesPath is read before the
        // try, so a null array throws to the caller. Results are 1 with player status, 6, 7 or 8.
        String url = "";
        String dmcFiles = "";
        boolean ssl = session.getSSL().equals("https://");
        for(int i=0; i< imagesPath.length; i++){
            dmcFiles = dmcFiles + "&f[]=" + imagesPath[i];
        }
        // lastImageIndex is sent as t=; an empty array leaves only t with no f[] pairs.
        url = String.format("://%s:%s/photo/api/dmc.php?a=playItems&d=%s&sid=%s&t=%d%s", session.getServerHost(), session.getPortInt(), playerAVtransportUDN, session.getSid(), lastImageIndex, dmcFiles);
        try {
            // Trailing helper flag for the QTS host in TV remote mode; no cancel check happens
            // before or after this call.
            String[] result = HelperFunction.Command_Execution(url, ssl, context, 30000, commandResultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            if (result != null) {
                // Requires a non-null controller for getErrorCode.
                if (commandResultController.getErrorCode() == 81) {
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
                                // Returning here skips the code-1 call below.
                                return;
                            }

                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Sends the parsed status, or the empty status created before parsing if a
                        // parser, SAX or IO exception was caught.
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
        // Sends a=play for device playerAVtransportUDN through the shared runner, so the result is
        // 1 or 8.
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
        // Sends a=stop through the shared runner; the result is 1 or 8.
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
        // Sends a=pause through the shared runner; the result is 1 or 8.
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
        // Sends a=next through the shared runner; the result is 1 or 8.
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
        // The server action is a=prev; the result from the shared runner is 1 or 8.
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
        // position is formatted with %d as s=; for example, 90 gives s=90.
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
        // index is sent as o=, ahead of d; for example, 3 gives o=3.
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
        // The request is identical to dmcPlay's, a=play with d and sid.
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
        // volume is sent as v=; for example, 40 gives v=40.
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
        // type is sent as t= with no device parameter.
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
        // interval is sent as i=; for example, 5 gives i=5.
        String url = String.format("://%s:%s/photo/api/dmc.php?a=setSlideshowInterval&i=%d&d=%s&sid=%s", session.getServerHost(), session.getPortInt(), interval, playerAVtransportUDN, session.getSid());
        DmcControllCommandExecute(url, session, successListener, commandResultController);
    }

    public String[] Command_Execution(String host, String siteID, int timeout, QBW_CommandResultController commandResultController, boolean isSSL, QCL_Server server) {
        // Picks Command_SSL when isSSL is true, passing it the QCL_Server, and Command otherwise.
        // Both run with method "POST". host is the part before "?" and siteID the query, and
        // execute's array is returned as is, null included.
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
     * Same selection as the overload above, but force_proxy is passed on to execute.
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
        // Returns the names of folders whose rights contain "W", in the order the handler lists
        // them. Here status "1" is the success value, unlike the "0" used by the list handlers. No
        // cancel check happens before the request. Results are 1, 6, 7, 8 or 9.
        try {
            QTSHttpQphotoAPIResult output = null;
            String url = "";
            String[] result = null;

            boolean ssl = session.getSSL().equals("https://");
            // Sends only a=getFolderSettings, from and sid; there is no h.
            url = String.format("://%s:%s/photo/api/user.php?a=getFolderSettings&from=gphone&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());

            // Trailing helper flag for the QTS host in TV remote mode.
            result = HelperFunction.Command_Execution(url, ssl, context, 30000, commandResultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);

            if(commandResultController != null && commandResultController.isCancelled() == true) return;

            if (result != null) {
                // Requires a non-null controller for getErrorCode.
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
                                    ArrayList<XMLSettingFolderItem> folderList = myXMLHandler.getDataList();
                                    for (int i = 0; i < folderList.size(); i++) {
                                        //--- only keep folders with write rights ---
                                        if (folderList.get(i).getRights().contains("W")) {
                                            xmlFilelist.add(folderList.get(i).getName());
                                        }
                                    }
                                    output.setXmlFileList(xmlFilelist);
                                } else {
                                    // Any status other than "1" gives 9.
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
                        // Sent after a successful parse and after a caught parser, SAX or IO
                        // exception.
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
        // Sends the same single-request folder listing as getFileListXML (p=1, c=10000) but parses
        // it with XMLHandlerListV3, whose counts are single strings and whose items come back as
        // one list. Results are 1, 6, 7, 8 or 9.
        if(commandResultController != null && commandResultController.isCancelled() == true) return;
        try {
            // The path is encoded with spaces as %20; "/" becomes %2F.
            String urlEncodeXmlFilePath = URLEncoder.encode(xmlFilePath, "UTF-8");
            String urlParsedXmlFilePath = replaceBlank(urlEncodeXmlFilePath);

            String url = "";
            String[] result = null;
            boolean ssl = session.getSSL().equals("https://");

            url = String.format("://%s:%s/photo/api/list.php?t=folderItems&sid=%s&s=%s&sd=%s&p=1&dir=%s&from=gphone&h=%s&c=10000", session.getServerHost(), session.getPortInt(), session.getSid(), order, sortField, urlParsedXmlFilePath, hash);

            // Cancel check before sending.
            if(commandResultController != null && commandResultController.isCancelled() == true) return;

            result = HelperFunction.Command_Execution(url, ssl, context, 30000, commandResultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);

            // Cancel check after the request returns.
            if(commandResultController != null && commandResultController.isCancelled() == true) return;

            if (result != null) {
                // Requires a non-null controller for getErrorCode.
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
                                    // A non-numeric count makes Integer.valueOf throw
                                    // NumberFormatException, which the outer catch turns into 8.
                                    int folderCount = Integer.valueOf(myXMLHandler.getFolderCount());
                                    int photoCount = Integer.valueOf(myXMLHandler.getPhotoCount());
                                    int videoCount = Integer.valueOf(myXMLHandler.getVideoCount());
                                    int dataCount = Integer.valueOf(myXMLHandler.getDataCount());
                                    output.setFolderCount(folderCount);
                                    output.setPhotoCount(photoCount);
                                    output.setVideoCount(videoCount);
                                    // A dataCount of 0 is replaced by the sum of the three counts;
                                    // for example, 1 + 4 + 2 = 7.
                                    if (dataCount==0) {
                                        dataCount = folderCount+photoCount+videoCount;
                                    }
                                    output.setDataCount(dataCount);
                                    // The handler's item list is stored as a whole; no per-index
                                    // copy through tranferGetsetlistToFileItemList is made.
                                    output.setAllItem(myXMLHandler.getXMLFilelist());
                                } else {
                                    // A non-"0" status gives 9.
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
                        // Sent after a successful parse and after a caught parser, SAX or IO
                        // exception.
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
        // V3-handler counterpart of getFolderViewListXML. An empty item asks for the top level
        // (folderItems on firmware passing 4.1.0, folders otherwise), and a non-empty item always
        // uses t=folderItems, because the static box-device flag is not read here. mediaType adds
        // &mt= at the end.
        if(commandResultController != null && commandResultController.isCancelled() == true) return;
        try {
            String url = "";
            String[] result = null;
            boolean ssl = session.getSSL().equals("https://");
            String media_type = "";
            // For example, mediaType "video" appends "&mt=video" after h.
            if (!mediaType.isEmpty()) {
                media_type = "&mt=" + mediaType;
            }
            if (item.isEmpty()) {
                if(QCL_FirmwareParserUtil.validNASFWversion("4.1.0", session.getFirmwareVersion())) {
                    url = String.format("://%s:%s/photo/api/list.php?t=folderItems&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone&h=%s",
                            session.getServerHost(), session.getPortInt(), page, session.getSid(), order, sortField, hash);
                }else{
                    url = String.format("://%s:%s/photo/api/list.php?t=folders&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone&h=%s",
                            session.getServerHost(), session.getPortInt(), page, session.getSid(), order, sortField, hash);
                }

            } else {
                // The path is encoded with spaces as %20.
                String urlEncodeXmlFilePath = URLEncoder.encode(item, "UTF-8");
                String urlParsedXmlFilePath = replaceBlank(urlEncodeXmlFilePath);
                url = String.format("://%s:%s/photo/api/list.php?t=folderItems&dir=%s&p=%d&sid=%s&s=%s&sd=%s&c=99&from=gphone&h=%s",
                        session.getServerHost(), session.getPortInt(), urlParsedXmlFilePath, page, session.getSid(), order, sortField, hash);
            }

            url += media_type;

            // Cancel check before sending.
            if(commandResultController != null && commandResultController.isCancelled() == true) return;

            result = HelperFunction.Command_Execution(url, ssl, context, 30000, commandResultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);

            // Cancel check after the request returns.
            if(commandResultController != null && commandResultController.isCancelled() == true) return;

            if (result != null) {
                // Requires a non-null controller for getErrorCode.
                if (commandResultController.getErrorCode() == 81) {

                    if (result[0] != null && result[0].contains("QDocRoot")) {
                        byte[] utf8Bytes = result[0].getBytes();
                        ByteArrayInputStream stringStream = new ByteArrayInputStream(utf8Bytes);
                        // Created before parsing so the code-1 call below has an object even after
                        // a parse exception.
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
                                    // A non-numeric count reaches the outer catch as 8.
                                    int folderCount = Integer.valueOf(myXMLHandler.getFolderCount());
                                    int photoCount = Integer.valueOf(myXMLHandler.getPhotoCount());
                                    int videoCount = Integer.valueOf(myXMLHandler.getVideoCount());
                                    int dataCount = Integer.valueOf(myXMLHandler.getDataCount());
                                    output.setFolderCount(folderCount);
                                    output.setPhotoCount(photoCount);
                                    output.setVideoCount(videoCount);
                                    // A reported total of 0 is replaced by the sum of the counts.
                                    if (dataCount==0) {
                                        dataCount = folderCount+photoCount+videoCount;
                                    }
                                    output.setDataCount(dataCount);
                                    output.setAllItem(myXMLHandler.getXMLFilelist());
                                } else {
                                    // A non-"0" status gives 9.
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

                        // Sent after a successful parse and after a caught parser, SAX or IO
                        // exception.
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
        // Fetches the face info of photo resID. Unlike most methods, code 1 is sent from inside
        // the parse block, and a caught parse exception leads to 8, not to 1 with partial data.
        // There is no cancel check after the request. Other results are 6, 7 or 9.
        if(commandResultController != null && commandResultController.isCancelled() == true) return;
        try {
            String url = "";
            String[] result = null;
            boolean ssl = session.getSSL().equals("https://");

            // resID is sent unencoded as f=; no h is sent.
            url = String.format("://%s:%s/photo/api/photo.php?a=getFaceInfo&f=%s&sid=%s", session.getServerHost(), session.getPortInt(), resID, session.getSid());

            // Cancel check before sending.
            if(commandResultController != null && commandResultController.isCancelled() == true) return;

            result = HelperFunction.Command_Execution(url, ssl, context, 30000, commandResultController, session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST) && isTVRemoteServer);
            if (result != null) {
                // Requires a non-null controller for getErrorCode.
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
                                    // The handler's face list is stored and reported at once, then
                                    // the method returns.
                                    output.setXmlFaceItemList(myXMLHandler.getDataList());
                                    successListener.executeFinished(1, output);
                                    return;
                                } else {
                                    // A non-"0" status gives 9.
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


    public void getCameraBrand(final QCL_Session session,
                               final ResultEventObjectListener resultEventJSONObjectListener,
                               final QBW_CommandResultController qbw_commandResultController) {
        // Fetches the camera makers with t=maker and only the sid; the local variable named result
        // holds that URL. There is no cancel check after the request. Results are 1, 6, 7, 8 or 9.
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

            // Sends no h or from parameter.
            String result = String.format("://%s:%s/photo/api/list.php?t=maker&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());

            // Cancel check before sending.
            if (qbw_commandResultController != null && qbw_commandResultController.isCancelled()) {
                return;
            }
            // Trailing helper flag for the QTS host in TV remote mode.
            commandResultArray = HelperFunction.Command_Execution(result,isSSL, context, 30000,qbw_commandResultController,session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST)&&isTVRemoteServer);

            if (commandResultArray != null) {
                // Requires a non-null controller for getErrorCode.
                if(qbw_commandResultController.getErrorCode()==81) {
                    if (commandResultArray[0] != null &&  commandResultArray[0].contains("QDocRoot")) {
                        ByteArrayInputStream in = new ByteArrayInputStream(commandResultArray[0].getBytes());
                        // Created before parsing so the code-1 call below has an object even after
                        // a parse exception.
                        QTSHttpQphotoAPIResult qtsHttpQtubeAPIResult = new QTSHttpQphotoAPIResult();
                        XMLHandlerCameraBrand forMainHandler = new XMLHandlerCameraBrand();
                        try {
                            SAXParserFactory factory = SAXParserFactory.newInstance();
                            SAXParser parser = factory.newSAXParser();
                            XMLReader xmlreader = parser.getXMLReader();
                            if (xmlreader == null) {
                                resultEventJSONObjectListener.executeFinished(6, null);
                                return;
                            }
                            // Not wrapped; an unsupported feature throws a SAXException, which is
                            // caught below, and code 1 is then sent with no list set.
                            xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            xmlreader.setContentHandler(forMainHandler);

                            InputSource inputSource = new InputSource();
                            inputSource.setByteStream(in);
                            SystemClock.uptimeMillis();
                            xmlreader.parse(inputSource);

                            String statusCode = forMainHandler.getStatus();
                            // A non-"0" status gives 9.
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

                        // Sent after a successful parse and after a caught parser, SAX or IO
                        // exception.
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
        // Fetches the keyword list with t=keywords and only the sid, and returns the keywords as
        // strings in handler order. There is no cancel check after the request. Results are 1, 6,
        // 7, 8 or 9.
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

            String result = String.format("://%s:%s/photo/api/list.php?t=keywords&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());

            // Cancel check before sending.
            if (qbw_commandResultController != null && qbw_commandResultController.isCancelled()) {
                return;
            }
            // Trailing helper flag for the QTS host in TV remote mode.
            commandResultArray = HelperFunction.Command_Execution(result,isSSL, context, 30000,qbw_commandResultController,session.getServer(), session.getServerHost().equals(QCL_Server.QTS_HOST)&&isTVRemoteServer);

            if (commandResultArray != null) {
                // Requires a non-null controller for getErrorCode.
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
                                resultEventJSONObjectListener.executeFinished(6, null);
                                return;
                            }
                            // Not wrapped; an unsupported feature throws a SAXException, which is
                            // caught below, and code 1 is then sent with no list set.
                            xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            xmlreader.setContentHandler(forMainHandler);

                            InputSource inputSource = new InputSource();
                            inputSource.setByteStream(in);
                            SystemClock.uptimeMillis();
                            xmlreader.parse(inputSource);

                            String statusCode = forMainHandler.getStatus();
                            // A non-"0" status gives 9.
                            if(!statusCode.equals("0")){
                                resultEventJSONObjectListener.executeFinished(9,null);
                                return;
                            }

                            ArrayList<String> tagsList = new ArrayList<>();
                            ArrayList<XMLHandleTagList.TagItem> itemList = forMainHandler.getTagList();
                            // Keeps only the keyword text of each item; duplicates are kept as
                            // they come.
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

                        // Sent after a successful parse and after a caught parser, SAX or IO
                        // exception.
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
     * Turns the handler's column lists into one XMLFileItem per index from 0 to datacount - 1 and
     * hands each to data.setList in that order. A field list is indexed only when it is non-empty:
     * an empty list yields the default, but a non-empty list shorter than datacount throws
     * IndexOutOfBoundsException to the caller.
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
            // Resolution flags default to "0", so a missing list gives false through
            // hasVideoResolution.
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
            // scanned defaults to "1", so a missing list leaves the item marked scanned.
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
            fileItem.setColorLevel(colorlevel);
            fileItem.setComment(comment);
            fileItem.setRating(rating);
            // Each resolution flag is true only for the exact text "1".
            fileItem.setV1080P(hasVideoResolution(v1080p));
            fileItem.setV720P(hasVideoResolution(v720p));
            fileItem.setV480P(hasVideoResolution(v480p));
            fileItem.setV360P(hasVideoResolution(v360p));
            fileItem.setV240P(hasVideoResolution(v240p));
            // Only a non-null value other than "1" gives false; for example, "0" gives false,
            // while "1" or null gives true.
            fileItem.setScanned((scanned!=null && !scanned.equals("1"))?false:true);
            fileItem.setDimension(dimension);
            fileItem.setRealPath(realPath);

            // folders show their title as the file name
            if(mediatype.equals("folder")){
                fileItem.setFileName(picturetitle);
            }
            // Called once per index, after the folder-name adjustment above.
            data.setList(fileItem);
        }
    }

    public boolean logout(final QCL_Session session, final QBW_CommandResultController qbw_commandResultController){
        // Always returns false without sending any request; neither argument is read.
        return false;
    }
}
