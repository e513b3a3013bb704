package com.zendavel.qdk.qtshttpapi.musicstation;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersAsLocalPlayback;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersAsLogin;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersListRenders;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_AudioEntry;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_DocXMLParser;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.lanmetro.debugtools.DebugLog;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ResultController {

    /**
     * -1 is passed through as the timeout for every request. Only setDmcPlaybackList turns a
     * negative value into 60000 ms before sending.
     */
    private int timeout = -1;

    /**
     * Asks the server to end the session. Returns true only when the reply is a QDocRoot document
     * whose status is "1". A null session sets code 90, a non-XML reply sets 91, and any exception
     * sets 88.
     */
    public boolean logout(QCL_Session session, QBW_CommandResultController controller){
        boolean result = false;

        if(session==null){
            if(controller!=null){
                controller.setErrorCode(90);
            }
            return result;
        }

        try{
            String host = session.getServerHost();
            int port = session.getPortInt();
            String sid = session.getSid();

            String Command_Str = String.format(Locale.US, "://%s:%d/musicstation/api/as_login_api.php?act=logout&sid=%s",
                    host,
                    port,
                    sid);

            // the query holds the session id, so only the path is logged
            DebugLog.log("Command msg -> "+Command_Str.split("\\?")[0]);

            String[] resultdata;

            boolean isSSL = session.getSSL().equals("https://");

            resultdata = Command_Execution(Command_Str, timeout, controller, isSSL, session.getServer());

            // A null reply leaves the result false and sets no error code here, so the controller
            // keeps whatever Command_Execution recorded.
            if(resultdata!=null){
                DebugLog.log("result[0]: "+resultdata[0]);
                if(resultdata[0]!=null) {
                    if (resultdata[0].contains("QDocRoot")) {
                        XMLGettersSettersAsLogin data = new XMLGettersSettersAsLogin();

                        QCL_SaxXMLParser xmlParser = new QCL_SaxXMLParser(resultdata[0].getBytes(), data);

                        XMLGettersSettersAsLogin parseData = (XMLGettersSettersAsLogin)xmlParser.getParseData();

                        // Login replies report success as "1". The renderer list calls below
                        // report success as "0".
                        if(parseData.getStatus().equals("1")){
                            result = true;

                            if(controller!=null){
                                controller.setErrorCode(81);
                            }
                        }
                    } else {
                        if (controller != null) {
                            controller.setErrorCode(91);
                        }
                    }
                }
            }
        }catch (Exception e){
            DebugLog.log(e);
            if(controller!=null){
                controller.setErrorCode(88);
            }
        }

        return result;
    }

    /**
     * Checks whether the session id is still accepted. Any QDocRoot reply counts as valid unless
     * its error code is "NOTLOGIN" or "98", or its message is "Not Login". A reply with no error
     * markers is therefore treated as logged in.
     */
    public boolean verifySIDValid(QCL_Session session, QBW_CommandResultController controller){
        boolean result = false;

        if(session==null){
            if(controller!=null){
                controller.setErrorCode(90);
            }
            return result;
        }

        try{
            String host = session.getServerHost();
            int port = session.getPortInt();
            String sid = session.getSid();

            String Command_Str = String.format(Locale.US, "://%s:%d/musicstation/api/as_localplayback.php?act=checkstatus&sid=%s",
                    host,
                    port,
                    sid);

            // the query holds the session id, so only the path is logged
            DebugLog.log("Command msg -> "+Command_Str.split("\\?")[0]);

            String[] resultdata;

            boolean isSSL = session.getSSL().equals("https://");

            resultdata = Command_Execution(Command_Str, timeout, controller, isSSL, session.getServer());

            if(resultdata!=null){
                DebugLog.log("result[0]: "+resultdata[0]);
                if(resultdata[0]!=null) {
                    if (resultdata[0].contains("QDocRoot")) {
                        XMLGettersSettersAsLocalPlayback data = new XMLGettersSettersAsLocalPlayback();

                        QCL_SaxXMLParser xmlParser = new QCL_SaxXMLParser(resultdata[0].getBytes(), data);

                        XMLGettersSettersAsLocalPlayback parseData = (XMLGettersSettersAsLocalPlayback)xmlParser.getParseData();

                        // The three checks are alternatives. Matching any one of them marks the
                        // sid as expired without setting an error code.
                        if(parseData.getErrorCode().equalsIgnoreCase("NOTLOGIN")||
                                parseData.getErrorCode().equalsIgnoreCase("98")||
                                parseData.getErrorMsg().equalsIgnoreCase("Not Login")){
                            result = false;
                        }else{
                            result = true;

                            if(controller!=null){
                                controller.setErrorCode(81);
                            }
                        }
                    } else {
                        if (controller != null) {
                            controller.setErrorCode(91);
                        }
                    }
                }
            }
        }catch (Exception e){
            DebugLog.log(e);
            if(controller!=null){
                controller.setErrorCode(88);
            }
        }

        return result;
    }

    /**
     * Logs in with the given credentials and copies version and port data into mServerInfo.
     * Returns true whenever all three arguments are non-null, even when the login call returns
     * null and nothing is updated.
     */
    public boolean updateServerInfo(QCL_Server mServerInfo, String loginName, String password, QBW_CommandResultController controller){

        boolean result = false;
        if(mServerInfo!=null && loginName!=null && password!=null){

            // The cast below assumes the login result always carries a SystemAuthLoginResultInfo.
            // Any other type throws ClassCastException, which nothing in this method catches.
            QTSHttpMusicAPIResult loginRet = getSystemAuthLoginInfo(loginName, password, mServerInfo, controller);
            if(loginRet!=null){
                String version = ((SystemAuthLoginResultInfo)loginRet.getResultData()).getVersion();
                String system_port = ((SystemAuthLoginResultInfo)loginRet.getResultData()).getSystemPort();
                String system_sslport = ((SystemAuthLoginResultInfo)loginRet.getResultData()).getSystemSSLPort();
                String web_port = ((SystemAuthLoginResultInfo)loginRet.getResultData()).getWebPort();
                String web_sslport = ((SystemAuthLoginResultInfo)loginRet.getResultData()).getWebSSLPort();

                //set to mServerInfo first
                if(version!=null && !version.equals("")){
                    mServerInfo.setFWversoin(version);
                }
                if(system_port!=null && !system_port.equals("")){
                    mServerInfo.setSystemPort(system_port);
                }
                if(system_sslport!=null && !system_sslport.equals("")){
                    mServerInfo.setSystemSSLPort(system_sslport);
                }
                if(web_port!=null && !web_port.equals("")){
                    mServerInfo.setWebPort(web_port);
                }
                if(web_sslport!=null && !web_sslport.equals("")){
                    mServerInfo.setWebSSLPort(web_sslport);
                }

                // reset the port by firmware version and SSL
                if(version!=null) {
                    // This is a plain string comparison, not a numeric version comparison. For
                    // example, "4.3.6" sorts after "4.0.0", so firmware from 4.0.0 on uses the
                    // system ports and older firmware uses the web ports. The SSL flag then picks
                    // the secure or plain port.
                    if (version.compareToIgnoreCase("4.0.0") >= 0) {
                        if (mServerInfo.isSSL()) {
                            if (system_sslport != null && !system_sslport.equals("")) {
                                mServerInfo.setPort(system_sslport);
                            }
                        } else {
                            if (system_port != null && !system_port.equals("")) {
                                mServerInfo.setPort(system_port);
                            }
                        }

                    } else if (version.compareToIgnoreCase("4.0.0") < 0) {
                        if (mServerInfo.isSSL()) {
                            if (web_sslport != null && !web_sslport.equals("")) {
                                mServerInfo.setPort(web_sslport);
                            }
                        } else {
                            if (web_port != null && !web_port.equals("")) {
                                mServerInfo.setPort(web_port);
                            }
                        }
                    }
                }
            }

            result = true;
        }else{
            if(controller!=null){
                controller.setErrorCode(90);
            }
            return result;
        }

        return result;
    }


    /**
     * Lists renderers on the server's local audio outputs, using the shared default timeout.
     */
    public QTSHttpMusicAPIResult getNasAudioOutputList(QCL_Session session, QBW_CommandResultController controller){
        return getNasAudioOutputList(session, controller, timeout);
    }

    /**
     * Sets exactly one error code on every path. The result object is created as soon as the reply
     * is XML, so a non-null result can still come with code 89 and an empty renderer list.
     */
    public QTSHttpMusicAPIResult getNasAudioOutputList(QCL_Session session, QBW_CommandResultController controller, int timeout){

        QTSHttpMusicAPIResult result = null;
        if(session==null){
            if(controller!=null){
                controller.setErrorCode(90);
            }
            return result;
        }

        // start command execution
        String[] resultdata;
        int error_code;

        try{
            String host = session.getServerHost();
            int port = session.getPortInt();
            String sid = session.getSid();

            String Command_Str = String.format(Locale.US, "://%s:%d/musicstation/api/dmc.php?a=listRenderers&count=%s&sid=%s",
                    host,
                    port,
                    getMathRandom(),
                    sid);

            // "l=local" is the only difference from getDmcRenderList, which sends "l=remote".
            Command_Str = Command_Str +"&l=local";
            // the query holds the session id, so only the path is logged
            DebugLog.log("Command msg -> "+Command_Str.split("\\?")[0]);

            boolean isSSL = session.getSSL().equals("https://");

            resultdata = Command_Execution(Command_Str, timeout, controller, isSSL, session.getServer());

            if(resultdata!=null){
                DebugLog.log("result[0]: "+resultdata[0]);

                // A reply that is null, or that lacks the QDocRoot marker, is not parsed. A null
                // text gives 91 and a null array gives 87.
                if(resultdata[0]!=null && resultdata[0].contains("QDocRoot")){
                    error_code = 81;

                    result = new QTSHttpMusicAPIResult();

                    XMLGettersSettersListRenders data = new XMLGettersSettersListRenders();

                    QCL_SaxXMLParser xmlParser = new QCL_SaxXMLParser(resultdata[0].getBytes(), data);

                    XMLGettersSettersListRenders parseData = (XMLGettersSettersListRenders)xmlParser.getParseData();

                    if(parseData.getStatus().equals("0")){
                        result.renderDeviceCount = parseData.getDeviceCount();
                        result.renderDeviceList.addAll(parseData.getDeviceList());

                        error_code = 81;
                    }else{
                        error_code = 89;
                    }
                }else{
                    error_code = 91;
                }
            }else{
                error_code = 87;
            }
        }catch (Exception e){
            DebugLog.log(e);
            error_code = 88;
        }
        if(controller!=null){
            controller.setErrorCode(error_code);
        }

        return result;
    }

    /**
     * Lists remote renderers; otherwise this behaves the same as getNasAudioOutputList.
     */
    public QTSHttpMusicAPIResult getDmcRenderList(QCL_Session session, QBW_CommandResultController controller){
        return getDmcRenderList(session, controller, timeout);
    }

    public QTSHttpMusicAPIResult getDmcRenderList(QCL_Session session, QBW_CommandResultController controller, int timeout){

        QTSHttpMusicAPIResult result = null;
        if(session==null){
            if(controller!=null){
                controller.setErrorCode(90);
            }
            return result;
        }

        // start command execution
        String[] resultdata;
        int error_code;

        try{
            String host = session.getServerHost();
            int port = session.getPortInt();
            String sid = session.getSid();

            String Command_Str = String.format(Locale.US, "://%s:%d/musicstation/api/dmc.php?a=listRenderers&count=%s&sid=%s",
                    host,
                    port,
                    getMathRandom(),
                    sid);

            Command_Str = Command_Str +"&l=remote";
            // the query holds the session id, so only the path is logged
            DebugLog.log("Command msg -> "+Command_Str.split("\\?")[0]);

            boolean isSSL = session.getSSL().equals("https://");

            resultdata = Command_Execution(Command_Str, timeout, controller, isSSL, session.getServer());

            if(resultdata!=null){
                DebugLog.log("result[0]: "+resultdata[0]);

                if(resultdata[0]!=null && resultdata[0].contains("QDocRoot")){
                    error_code = 81;

                    result = new QTSHttpMusicAPIResult();

                    XMLGettersSettersListRenders data = new XMLGettersSettersListRenders();

                    QCL_SaxXMLParser xmlParser = new QCL_SaxXMLParser(resultdata[0].getBytes(), data);

                    XMLGettersSettersListRenders parseData = (XMLGettersSettersListRenders)xmlParser.getParseData();

                    if(parseData.getStatus().equals("0")){
                        result.renderDeviceCount = parseData.getDeviceCount();
                        result.renderDeviceList.addAll(parseData.getDeviceList());

                        error_code = 81;
                    }else{
                        error_code = 89;
                    }
                }else{
                    error_code = 91;
                }
            }else{
                error_code = 87;
            }
        }catch (Exception e){
            DebugLog.log(e);
            error_code = 88;
        }
        if(controller!=null){
            controller.setErrorCode(error_code);
        }

        return result;
    }

    //http://[nas
    //IP]/musicstation/api/mediatool_api.php?act=save&count=[count]&sid=[
    //sid]&did=[did]&postxml=[xmlstring]&savetoserver=4&type=currplaylist
    public boolean setDmcPlaybackList(QCL_Session session, QBW_CommandResultController controller, ArrayList<QCL_AudioEntry> audioEntryList, String ipAddress){
        return setDmcPlaybackList(session, controller, audioEntryList, ipAddress, timeout);
    }

    /**
     * Saves audioEntryList as the current playlist of the device ipAddress. Large lists are sent
     * in chunks, and the method returns true only if every chunk is accepted. An empty list still
     * sends one request with an empty <datas> element.
     */
    public boolean setDmcPlaybackList(QCL_Session session, QBW_CommandResultController controller, ArrayList<QCL_AudioEntry> audioEntryList, String ipAddress, int timeout) {
        boolean result = false;
        if(session==null || audioEntryList==null){
            if(controller!=null){
                controller.setErrorCode(90);
            }
            return result;
        }

        // 80 stays as the code only when a chunk gets a null reply. The method then returns false
        // and stops.
        int error_code = 80;

        // split max playback list
        int maxListSize = 600;
        ArrayList<ArrayList<QCL_AudioEntry>> splitList = new ArrayList<>();
        // Chunks hold at most maxListSize entries. For example, 1250 entries give 1250/600 = 2
        // with a remainder of 50, so there are 3 chunks of 600, 600 and 50. A list of exactly 600
        // is sent as-is.
        if(audioEntryList.size()>maxListSize){
            int splitSize = audioEntryList.size()/maxListSize;
            if(audioEntryList.size()%maxListSize>0){
                splitSize ++ ;
            }

            ArrayList<QCL_AudioEntry> tmpList = new ArrayList<>();
            // Slices are taken from a copy and copied again into new lists, so later changes to
            // the caller's list do not affect chunks already built.
            tmpList.addAll(audioEntryList);
            for(int i=0; i<splitSize; i++){
                ArrayList<QCL_AudioEntry> subList = new ArrayList<>();
                if(i<splitSize-1){
                    subList.addAll(tmpList.subList(i*maxListSize, (i+1)*maxListSize));
                }else{
                    subList.addAll(tmpList.subList(i*maxListSize, tmpList.size()));
                }
                splitList.add(subList);
            }
        }else{
            splitList.add(audioEntryList);
        }

        try {
            // Chunks go out in order. Each one is a separate save request, so when a later chunk
            // fails, the earlier chunks have already reached the server.
            for(ArrayList<QCL_AudioEntry> audioEntry : splitList){
                StringBuilder sb = new StringBuilder();

                sb.append("<datas>");//Main contain entry
                for(int i = 0; i < audioEntry.size(); ++i)
                {
                    String filename     = audioEntry.get(i).getFileName();
                    String fileType     = audioEntry.get(i).getFileType();
                    String extension    = audioEntry.get(i).getExtension();
                    String linkID       = audioEntry.get(i).getLinkID();
                    String songID       = audioEntry.get(i).getSongID();
                    String imagePath    = audioEntry.get(i).getImagePath();
                    String audioPlaytime = audioEntry.get(i).getAudioPlayTime();
                    String trackName    = audioEntry.get(i).getTitle();

                    String artistName   = audioEntry.get(i).getArtist();
                    String albumName    = audioEntry.get(i).getAlbum();
                    String trackNum     = audioEntry.get(i).getTrackNumber();
                    String genreName    = audioEntry.get(i).getGenre();
                    String year         = audioEntry.get(i).getYear();
                    String favorite     = audioEntry.get(i).getFavorite();
                    String url          = audioEntry.get(i).getUrl();
                    String formatid     = audioEntry.get(i).getFormatID();
                    String mediaType    = audioEntry.get(i).getMediaType();
                    String albumartist  = audioEntry.get(i).getAlbumArtist();
                    String FilePath     = audioEntry.get(i).getFilePath();

                    //Start record data
                    sb.append("<data>");//start
                    // Every field is wrapped in CDATA, so characters such as & and < in titles
                    // need no escaping. A null field is written as the text "null".
                    sb.append("<FileName>");//filename
                    sb.append("<![CDATA[");
                    sb.append(filename);
                    sb.append("]]>");
                    sb.append("</FileName>");

                    sb.append("<FileType>");//fileType
                    sb.append("<![CDATA[");
                    sb.append(fileType);
                    sb.append("]]>");
                    sb.append("</FileType>");

                    sb.append("<Extension>");//extension
                    sb.append("<![CDATA[");
                    sb.append(extension);
                    sb.append("]]>");
                    sb.append("</Extension>");

                    sb.append("<SongID>");;//songID
                    sb.append("<![CDATA[");
                    sb.append(songID);
                    sb.append("]]>");
                    sb.append("</SongID>");

                    sb.append("<LinkID>");//linkID
                    sb.append("<![CDATA[");
                    sb.append(linkID);
                    sb.append("]]>");
                    sb.append("</LinkID>");

                    sb.append("<ImagePath>");//album cover
                    sb.append("<![CDATA[");
                    sb.append(imagePath);
                    sb.append("]]>");
                    sb.append("</ImagePath>");

                    sb.append("<audio_playtime>");//Audio_play time
                    sb.append("<![CDATA[");
                    sb.append(audioPlaytime);
                    sb.append("]]>");
                    sb.append("</audio_playtime>");

                    sb.append("<Title>");//Audio track name
                    sb.append("<![CDATA[");
                    sb.append(trackName);
                    sb.append("]]>");
                    sb.append("</Title>");

                    sb.append("<Artist>");
                    sb.append("<![CDATA[");
                    sb.append(artistName);
                    sb.append("]]>");
                    sb.append("</Artist>");

                    sb.append("<Album>");
                    sb.append("<![CDATA[");
                    sb.append(albumName);
                    sb.append("]]>");
                    sb.append("</Album>");

                    sb.append("<Albumartist>");
                    sb.append("<![CDATA[");
                    sb.append(albumartist);
                    sb.append("]]>");
                    sb.append("</Albumartist>");

                    sb.append("<Tracknumber>");
                    sb.append("<![CDATA[");
                    sb.append(trackNum);
                    sb.append("]]>");
                    sb.append("</Tracknumber>");

                    sb.append("<Genre>");
                    sb.append("<![CDATA[");
                    sb.append(genreName);
                    sb.append("]]>");
                    sb.append("</Genre>");

                    sb.append("<Year>");
                    sb.append("<![CDATA[");
                    sb.append(year);
                    sb.append("]]>");
                    sb.append("</Year>");

                    sb.append("<favorite>");
                    sb.append("<![CDATA[");
                    sb.append(favorite);
                    sb.append("]]>");
                    sb.append("</favorite>");

                    sb.append("<Formatid>");
                    sb.append("<![CDATA[");
                    sb.append(formatid);
                    sb.append("]]>");
                    sb.append("</Formatid>");

                    sb.append("<FilePath>");
                    sb.append("<![CDATA[");
                    sb.append(FilePath);
                    sb.append("]]>");
                    sb.append("</FilePath>");

                    sb.append("<url>");
                    sb.append("<![CDATA[");
                    sb.append(url);
                    sb.append("]]>");
                    sb.append("</url>");

                    sb.append("<MediaType>");
                    sb.append("<![CDATA[");
                    sb.append(mediaType);
                    sb.append("]]>");
                    sb.append("</MediaType>");

                    sb.append("</data>");//end
                }
                sb.append("</datas>");

                String host = session.getServerHost();
                int port = session.getPortInt();
                String sid = session.getSid();

                // After URL encoding the XML contains no literal '?', so the split below finds
                // only the '?' that follows the path. That yields the path and the whole query
                // string.
                String postXmlStr = URLEncoder.encode(sb.toString(), "UTF-8");
                String Command_Str = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=save&count=%s&sid=%s&did=%s&postxml=%s&savetoserver=4&type=currplaylist",
                        host,
                        port,
                        getMathRandom(),
                        sid,
                        URLEncoder.encode(ipAddress, "UTF-8"),
                        postXmlStr);

                if(Command_Str!=null && !Command_Str.equals("")){

                    // The query is sent as the POST body rather than in the URL, because the
                    // encoded playlist can be very long.
                    String[] commandData = Command_Str.split("\\?");

                    String cmd = "";
                    String postBody = "";

                    if(commandData[0]!=null){
                        cmd = commandData[0];
                    }
                    if(commandData[1]!=null){
                        postBody = commandData[1];
                    }
                    DebugLog.log("Command msg -> "+cmd);

                    boolean isSSL = session.getSSL().equals("https://");

                    if(timeout<0){
                        timeout = 60000;
                    }
                    String[] resultData = Command_Execution(cmd, postBody, timeout, controller, isSSL, session.getServer());

                    if(resultData!=null){
                        DebugLog.log("result[0]: "+resultData[0]);

                        if(resultData[0]!=null && resultData[0].contains("QDocRoot")){
                            QCL_DocXMLParser docParser = new QCL_DocXMLParser(resultData[0].getBytes());
                            String status = docParser.getTagValue("status");

                            if(status!=null && status.equals("1")){
                                result = true;
                                error_code = 81;
                            }
                        }
                        // A QDocRoot reply without status "1" and a non-XML reply both map to 91.
                        if(!result){
                            error_code = 91;
                        }
                    }

                }
                // The code is set after each chunk, so the controller ends up holding the code of
                // the last chunk attempted.
                if(controller!=null){
                    controller.setErrorCode(error_code);
                }
                // Stops at the first rejected chunk, so later chunks are not sent.
                if(!result){
                    break;
                }

            }
        }catch (UnsupportedEncodingException urie){
            DebugLog.log(urie);
            error_code = 99;
            result = false;
            if(controller!=null){
                controller.setErrorCode(error_code);
            }
        }catch (Exception e){
            DebugLog.log(e);
            error_code = 88;
            result = false;
            if(controller!=null){
                controller.setErrorCode(error_code);
            }
        }

        return result;
    }


    public QTSHttpMusicAPIResult getDlnaPlaybackList(QCL_Session session, QBW_CommandResultController controller, String dlnaUdn){
        return getDlnaPlaybackList(session, controller, dlnaUdn, timeout);
    }

    /**
     * Fetches the now-playing list of the renderer dlnaUdn. A null session and an empty UDN both
     * set code 90.
     */
    public QTSHttpMusicAPIResult getDlnaPlaybackList(QCL_Session session, QBW_CommandResultController controller, String dlnaUdn, int timeout){

        QTSHttpMusicAPIResult result = null;

        if(session==null) {
            if (controller != null) {
                controller.setErrorCode(90);
            }
            return result;
        }
        if(dlnaUdn==null || dlnaUdn.equals("")){
            if(controller!=null){
                controller.setErrorCode(90);
            }
            return result;
        }


        int error_code;
        try{

            String source = "dlna";

            //start command execution
            String host = session.getServerHost();
            int port = session.getPortInt();
            String sid = session.getSid();

            String Command_Str = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=list&count=%s&sid=%s&did=%s&source=%s&type=nowplaying",
                    host,
                    port,
                    getMathRandom(),
                    sid,
                    URLEncoder.encode(dlnaUdn, "UTF-8"),
                    source);

            // getMediaList sets its own error code. That is why the code 80 below means "leave the
            // controller alone", not success.
            result = getMediaList(Command_Str, session, controller, timeout);
            // The firmware check uses the same string ordering as updateServerInfo. Only the first
            // entry's FilePath decides whether the whole list is dropped.
            if(result!=null && session.getFirmwareVersion().compareTo("4.0.0") < 0){
                //only in old version: drop the list when it points into /share/HDA_DATA
                HashMap[] objListMap = (HashMap[])((HashMap) result.getResultData()).get("GetFileList");
                if(objListMap.length>0){
                    String fileName = (String)objListMap[0].get("FilePath");
                    if(fileName.contains("/share/HDA_DATA")){
                        result = null;
                    }
                }

            }
            error_code = 80;

        }catch (UnsupportedEncodingException bee){
            DebugLog.log(bee);
            error_code = 88;
        }

        // The controller is written here only when URL encoding of the UDN fails.
        if(controller!=null && error_code != 80){
            controller.setErrorCode(error_code);
        }

        return result;
    }

    /**
     * AirPlay devices use the same request as DLNA devices, including source=dlna. Only the device
     * id differs.
     */
    public QTSHttpMusicAPIResult getAirplayPlaybackList(QCL_Session session, QBW_CommandResultController controller, String airplayUdn){
        return getDlnaPlaybackList(session, controller, airplayUdn, timeout);
    }


}
