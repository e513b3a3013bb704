package com.zendavel.qdk.qtshttpapi.musicstation;

import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersAPPRequest;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_AudioEntry;
import com.lanmetro.common.library.datastruct.QCL_AudioListInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_DocXMLParser;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.lanmetro.common.library.util.QCL_PercentageListener;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ResultController {
    /**
     * A timeout of -1 is the default, passed on by every overload that takes no timeout.
     */
    private int timeout = -1;
    private boolean canMusicRemote = false;

    /**
     * Adds the given link ids to My Favorite in one request. On success it returns true and sets
     * code 81. A null array gives code 90, a reply without QDocRoot gives 91, and an exception
     * gives 88. A QDocRoot reply whose status is not "1" returns false without changing the code.
     */
    public boolean addMyFavoriteMethod2(QCL_Session session, QBW_CommandResultController Controller, int[] aryLinkID, int timeout)
    {
        boolean addSuccess = false;
        if(aryLinkID == null)
        {
            if(Controller != null)
            {
                Controller.setErrorCode(90);
            }
            return false;
        }
        try{
            String Command = "";
            String linkidlist = "";
            // The ids are joined with commas, and a trailing comma is added only before another
            // id. For {3, 7, 9} this gives "3,7,9". An empty array sends an empty linkidlist.
            for (int i=0; i<aryLinkID.length; i++)
            {
                linkidlist += aryLinkID[i];
                if(i < aryLinkID.length - 1) {
                    linkidlist += ",";
                }
            }

            Command = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=add&type=myfavorite&sid=%s&linkidlist=%s", session.getServerHost(), session.getPortInt(), session.getSid(), linkidlist);
            DebugLog.log("Command msg -> " + Command);
            String[] result = Command_Execution(Command, timeout, Controller, session.getSSL().equals("https://"), session.getServer());
            if(result != null)
            {
                DebugLog.log("result[0]: " + result[0]);
                if(result[0] != null) {
                    if(result[0].contains("QDocRoot"))
                    {
                        QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(result[0].getBytes());
                        String status = xmlParser.getTagValue("status");
                        if(status != null && status.equals("1"))
                        {
                            addSuccess = true;
                            if(Controller != null)
                            {
                                Controller.setErrorCode(81);
                            }
                        }
                    }
                    else
                    {
                        if(Controller != null)
                        {
                            Controller.setErrorCode(91);
                        }
                    }
                }
            }
        }catch(Exception e)
        {
            DebugLog.log(e);
            if(Controller != null)
            {
                Controller.setErrorCode(88);
            }
        }
        return addSuccess;
    }

    public boolean removeMyFavorite(QCL_Session session, QBW_CommandResultController Controller, String postXML)
    {
        return removeMyFavorite(session, Controller, postXML, timeout);
    }

    /**
     * postXML is put into the URL as given, with no encoding here, so callers must pass it already
     * URL-encoded. The result codes are the same as in addMyFavoriteMethod2.
     */
    public boolean removeMyFavorite(QCL_Session session, QBW_CommandResultController Controller, String postXML, int timeout)
    {
        boolean removeSuccess = false;
        if(postXML == null)
        {
            if(Controller != null)
            {
                Controller.setErrorCode(90);
            }
            return false;
        }
        try{

            String Command = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=delete&type=myfavorite&sid=%s&postxml=%s", session.getServerHost(), session.getPortInt(), session.getSid(), postXML);
            DebugLog.log("Command msg -> " + Command);
            String[] result = Command_Execution(Command, timeout, Controller, session.getSSL().equals("https://"), session.getServer());
            if(result != null)
            {
                DebugLog.log("result[0]: " + result[0]);
                if(result[0] != null) {
                    if(result[0].contains("QDocRoot"))
                    {
                        QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(result[0].getBytes());
                        String status = xmlParser.getTagValue("status");
                        if(status != null && status.equals("1"))
                        {
                            removeSuccess = true;
                            if(Controller != null)
                            {
                                Controller.setErrorCode(81);
                            }
                        }
                    }
                    else
                    {
                        if(Controller != null)
                        {
                            Controller.setErrorCode(91);
                        }
                    }
                }
            }
        }catch(Exception e)
        {
            DebugLog.log(e);
            if(Controller != null)
            {
                Controller.setErrorCode(88);
            }
        }
        return removeSuccess;
    }

    public boolean removeMyFavorite(QCL_Session session, QBW_CommandResultController Controller, int[] aryLinkID)
    {
        return removeMyFavoriteMethod2(session, Controller, aryLinkID, timeout);
    }

    /**
     * This is the link-id form of delete. It joins ids the same way as addMyFavoriteMethod2 and
     * uses the same result codes.
     */
    public boolean removeMyFavoriteMethod2(QCL_Session session, QBW_CommandResultController Controller, int[] aryLinkID, int timeout)
    {
        boolean removeSuccess = false;
        if(aryLinkID == null)
        {
            if(Controller != null)
            {
                Controller.setErrorCode(90);
            }
            return false;
        }
        try{
            String Command = "";
            String linkidlist = "";
            for (int i=0; i<aryLinkID.length; i++)
            {
                linkidlist += aryLinkID[i];
                if(i < aryLinkID.length - 1) {
                    linkidlist += ",";
                }
            }

            Command = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=delete&type=myfavorite&sid=%s&linkidlist=%s", session.getServerHost(), session.getPortInt(), session.getSid(), linkidlist);
            DebugLog.log("Command msg -> " + Command);
            String[] result = Command_Execution(Command, timeout, Controller, session.getSSL().equals("https://"), session.getServer());
            if(result != null)
            {
                DebugLog.log("result[0]: " + result[0]);
                if(result[0] != null) {
                    if(result[0].contains("QDocRoot"))
                    {
                        QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(result[0].getBytes());
                        String status = xmlParser.getTagValue("status");
                        if(status != null && status.equals("1"))
                        {
                            removeSuccess = true;
                            if(Controller != null)
                            {
                                Controller.setErrorCode(81);
                            }
                        }
                    }
                    else
                    {
                        if(Controller != null)
                        {
                            Controller.setErrorCode(91);
                        }
                    }
                }
            }
        }catch(Exception e)
        {
            DebugLog.log(e);
            if(Controller != null)
            {
                Controller.setErrorCode(88);
            }
        }
        return removeSuccess;
    }

    /**
     *
     * @param session
     * @param Controller
     * @param file
     * @param ext
     * @param SongNamePath
     * @param percentageListener
     * @param resume
     * @return result of the download, -1 on invalid arguments or error
     */
    public int getFileFromServer(QCL_Session session, QBW_CommandResultController Controller, File file, String ext, String SongNamePath, QCL_PercentageListener percentageListener, boolean resume)
    {
        if(session == null || file == null || ext == null || SongNamePath == null)
        {
            if(Controller != null)
            {
                Controller.setErrorCode(90);
            }
            return -1;
        }
        try{
            boolean bHTTPS = false;
            String Command = String.format(Locale.US, "://%s:%d/musicstation/api/as_get_file_api.php?sid=%s&f=%s&ext=%s&from=gphone", session.getServerHost(), session.getPortInt(), session.getSid(), SongNamePath, ext);
            DebugLog.log("Command msg -> " + Command);
            // A null getSSL() throws here, and the catch below turns that into code 88.
            bHTTPS = session.getSSL().equals("https://");
            return getFile_Execution(Command, timeout, file, percentageListener, Controller, bHTTPS, resume, session.getServer());
        }catch(Exception e)
        {
            DebugLog.log(e);
            if(Controller != null)
            {
                Controller.setErrorCode(88);
            }
            return -1;
        }
    }

    /**
     * The file URL is the same one getFileFromServer uses, so both resolve the same file. The size
     * comes from getFileSize.
     */
    public int getFileSizeFromServer(QCL_Session session, QBW_CommandResultController Controller, String ext, String SongNamePath)
    {
        if(session == null || ext == null || SongNamePath == null)
        {
            if(Controller != null)
            {
                Controller.setErrorCode(90);
            }
            return -1;
        }
        try{
            String Command = String.format(Locale.US, "://%s:%d/musicstation/api/as_get_file_api.php?sid=%s&f=%s&ext=%s&from=gphone", session.getServerHost(), session.getPortInt(), session.getSid(), SongNamePath, ext);
            DebugLog.log("Command msg -> " + Command);
            return getFileSize(Command, timeout, Controller, session.getServer());
        }catch(Exception e)
        {
            DebugLog.log(e);
            if(Controller != null)
            {
                Controller.setErrorCode(88);
            }
            return -1;
        }
    }

    /**
     * This flag starts false and is never set in this class.
     */
    public boolean canMusicRemote() {
        return this.canMusicRemote;
    }

    public QTSHttpMusicAPIResult getMusicRemotePlaybackList(QCL_Session session, QBW_CommandResultController Controller)
    {
        return getMusicRemotePlaybackList(session, null, Controller, timeout);
    }

    public QTSHttpMusicAPIResult getMusicRemotePlaybackList(QCL_Session session,String deviceId, QBW_CommandResultController Controller)
    {
        return getMusicRemotePlaybackList(session, deviceId, Controller, timeout);
    }

    /**
     * If getMediaList returns null, that null is passed through. Session must not be null, since
     * it is used before any check.
     */
    public QTSHttpMusicAPIResult getMusicRemotePlaybackList(QCL_Session session, String deviceId, QBW_CommandResultController Controller, int timeout)
    {
        String Command = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?&act=list&source=usb&type=nowplaying&sid=%s", session.getServerHost(), session.getPortInt(), session.getSid());

        // An empty deviceId is treated the same as null. A deviceId containing "HDMI" switches the
        // source from usb to alsa_hdmi, and the device id is appended either way.
        if(deviceId!=null && !deviceId.equals("")){
            Command = Command + "&did=" + deviceId;
            if(deviceId.contains("HDMI")){
                Command = Command.replace("&source=usb","&source=alsa_hdmi");
            }
        }
        QTSHttpMusicAPIResult data = getMediaList(Command, session, Controller, timeout);

        // This is the same lexical version check as in setMusicRemotePlaybackList. On older
        // firmware, the whole result is dropped to null if its first entry's path contains
        // /share/HDA_DATA. Only the first entry is checked.
        if(data != null && session.getFirmwareVersion().compareTo("4.0.0") < 0)
        {
            QCL_AudioListInfo audioListInfo = (QCL_AudioListInfo)data.getResultData();
            if(audioListInfo != null)
            {
                ArrayList<QCL_AudioEntry> AudioList = audioListInfo.getAudioEntryList();
                if(AudioList != null && AudioList.size() > 0 && AudioList.get(0).getFilePath().contains("/share/HDA_DATA")){
                    // firmware before 4.0.0: drop lists whose entries lie under /share/HDA_DATA
                    data = null;
                }

            }
        }

        return data;
    }

    public boolean setMusicRemotePlaybackList(QCL_Session session, QBW_CommandResultController Controller, ArrayList<QCL_AudioEntry> list)
    {
        return setMusicRemotePlaybackList(session, Controller, list, timeout);
    }

    /**
     * A null session or list gives false and code 90. An empty list still sends one request with
     * an empty <datas/> element.
     */
    public boolean setMusicRemotePlaybackList(QCL_Session session, QBW_CommandResultController Controller, ArrayList<QCL_AudioEntry> list, int timeout)
    {
        if(session == null || list == null)
        {
            if(Controller != null)
            {
                Controller.setErrorCode(90);
            }
            return false;
        }

        boolean isSuccess = false;
        ArrayList<ArrayList<QCL_AudioEntry>> cutListArray = new ArrayList<>();
        //Cut the list into chunks of at most 600 entries, sent one request each
        if(list.size() > 600)
        {
            int repeatNum = list.size() / 600;
            if(list.size() % 600 > 0)
                repeatNum = repeatNum + 1;

            // The chunks are sliced from a copy, so the caller's list is never read through a
            // subList view while chunks are being built.
            ArrayList<QCL_AudioEntry> originalArray = new ArrayList<>();
            originalArray.addAll(list);
            int fromNum = 0;
            for(int i = 0; i < repeatNum; i++)
            {
                List<QCL_AudioEntry> cutArray = new ArrayList<>();
                // Every chunk except the last takes a full 600 entries. The last one runs from i *
                // 600 to the end. With 1250 entries, the last chunk is [1200, 1250).
                if(i < repeatNum - 1) {
                    fromNum = i * 600;
                    cutArray.addAll(originalArray.subList(fromNum, fromNum + 600));
                }
                else
                {
                    fromNum = i * 600;
                    cutArray.addAll(originalArray.subList(fromNum, list.size()));
                }
                // The cast holds because cutArray is always created as an ArrayList just above.
                cutListArray.add((ArrayList<QCL_AudioEntry>) cutArray);
            }
        }
        else
        {
            cutListArray.add(list);
        }

        // Chunks go out in order, and the loop stops at the first one that fails. Chunks already
        // sent stay on the server, so a false return can follow a partial save.
        for(ArrayList<QCL_AudioEntry> cutList : cutListArray) {
            try {
                String SongID = "";
                String LinkID = "";
                StringBuilder xmlBuilder = new StringBuilder();
                xmlBuilder.append("<datas>");
                for (int i = 0; i < cutList.size(); i++) {
                    DebugLog.log("setMusicRemotePlaybackList: fileName = " + cutList.get(i).getFileName());
                    SongID = cutList.get(i).getSongID();
                    LinkID = cutList.get(i).getLinkID();
                    xmlBuilder.append("<data><SongID>");
                    xmlBuilder.append("<![CDATA[");
                    // The ids are wrapped in CDATA so that markup characters in them do not break
                    // the XML. An id containing "]]>" would still end the section early.
                    xmlBuilder.append(SongID);
                    xmlBuilder.append("]]>");
                    xmlBuilder.append("</SongID>");

                    xmlBuilder.append("<LinkID>");
                    xmlBuilder.append("<![CDATA[");
                    xmlBuilder.append(LinkID);
                    xmlBuilder.append("]]>");
                    xmlBuilder.append("</LinkID></data>");
                }

                xmlBuilder.append("</datas>");
                String saver = "2";
                // This is a plain string comparison, so versions are ordered by character, not by
                // number. "10.0.0" sorts before "4.0.0".
                if (session.getFirmwareVersion().compareTo("4.0.0") < 0) {
                    saver = "1"; //firmware before 4.0.0 takes savetoserver=1
                }
                // The whole XML is URL-encoded in UTF-8. UnsupportedEncodingException is caught
                // below as code 99.
                String Command = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=save&type=currplaylist&sid=%s&usr_id=%s&savetoserver=%s&postxml=%s",
                        session.getServerHost(), session.getPortInt(), session.getSid(), session.getServerUserID(), saver, URLEncoder.encode(xmlBuilder.toString(), "UTF-8"));
                if (Command != null && !Command.equals("")) {
                    // The encoded URL is split at its first "?": the path becomes the request and
                    // the query becomes the POST body. URLEncoder encodes any "?" inside the XML,
                    // so the payload cannot add an extra split point. The non-null checks below
                    // never fail, since split never returns null elements.
                    String[] cmdArray = Command.split("\\?");
                    String requestCommand = "";
                    String postCommand = "";
                    if (cmdArray[0] != null)
                        requestCommand = cmdArray[0];
                    if (cmdArray[1] != null)
                        postCommand = cmdArray[1];

                    boolean bHTTPS = false;
                    DebugLog.log("Command msg -> " + requestCommand);
                    bHTTPS = session.getSSL().equals("https://");
                    // This overload sends postCommand as a request body, not in the query string,
                    // so long playlists do not have to fit in a URL.
                    String[] result = Command_Execution(requestCommand, postCommand, timeout, Controller, bHTTPS, session.getServer());

                    if (result != null) {
                        DebugLog.log("result[0]: " + result[0]);
                        if (result[0] != null) {
                            if (result[0].contains("QDocRoot")) {
                                QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(result[0].getBytes());
                                String status = xmlParser.getTagValue("status");
                                if (status != null && status.equals("1")) {
                                    isSuccess = true;
                                    if (Controller != null) {
                                        Controller.setErrorCode(81);
                                    }
                                }
                            }
                        }

                        // A response that is not a status-1 QDocRoot sets code 91, replacing any
                        // 81 left by an earlier chunk.
                        if (!isSuccess) {
                            if (Controller != null)
                                Controller.setErrorCode(91);
                        }
                    }
                }
            } catch (UnsupportedEncodingException unEx) {
                DebugLog.log(unEx);
                if (Controller != null) {
                    Controller.setErrorCode(99);
                }
                // A failed chunk resets isSuccess to false, even if earlier chunks had set it to
                // true.
                isSuccess = false;
            } catch (Exception e) {
                DebugLog.log(e);
                if (Controller != null) {
                    Controller.setErrorCode(88);
                }
                isSuccess = false;
            }

            if(!isSuccess)
                break;
        }

        return isSuccess;
    }


    /**
     * This uses the default timeout field. Note that getSystemAuthSID gets Controller and may set
     * its code before the loop runs.
     */
    public boolean musicStationEnable(String akey, String userName, QCL_Server server, QBW_CommandResultController Controller)
    {
        return musicStationEnable(akey, userName, server, Controller, timeout);
    }

    public boolean musicStationEnable(String akey, String userName, QCL_Server server, QBW_CommandResultController Controller, int timeout)
    {
        boolean isEnable = false;
        if(server == null)
        {
            if(Controller != null)
            {
                Controller.setErrorCode(90);
            }
            return false;
        }
        try{
            // One SID, fetched once, is reused for every candidate port.
            String SID = getSystemAuthSID(akey, userName, server, Controller);
            // Each candidate port is tried in map order. The first reply with a non-empty
            // authPassed sets the result and ends the loop. Replies with an empty authPassed set
            // code 89 and move on to the next port.
            for(Map.Entry<String, Integer> entry : getPortCandidate(akey, userName, server).entrySet()) {
                int port = entry.getValue();
                String Command = String.format(Locale.US, "://%s:%d/cgi-bin/application/appRequest.cgi?subfunc=musics&apply=1&chk_Musics=1&MusicsUseSysAccount=1&sid=%s", akey, port, SID);
                DebugLog.log("Command msg -> " + Command);
                String[] result = Command_Execution(Command, timeout, Controller, server.getSSL().equals("1"), server);
                if(result != null)
                {
                    DebugLog.log("result[0]: " + result[0]);
                    if(result[0] != null) {
                        if(result[0].contains("QDocRoot"))
                        {
                            String authPassed = "";
                            XMLGettersSettersAPPRequest getterSetter = new XMLGettersSettersAPPRequest();
                            QCL_SaxXMLParser xmlParser = new QCL_SaxXMLParser(result[0].getBytes(),getterSetter);
                            getterSetter = (XMLGettersSettersAPPRequest)xmlParser.getParseData();
                            authPassed = getterSetter.getAuthPassed();
                            if(!authPassed.equals(""))
                            {
                                // Any non-empty authPassed other than "1" still counts as an
                                // answer. The method records 81 and returns false without trying
                                // more ports.
                                isEnable = authPassed.equals("1");
                                if(Controller != null)
                                {
                                    Controller.setErrorCode(81);
                                }
                                break;
                            }
                            else
                            {
                                if(Controller != null)
                                {
                                    Controller.setErrorCode(89);
                                }
                            }

                        }
                    }
                }
            }
        }catch(Exception e)
        {
            DebugLog.log(e);
            if(Controller != null)
            {
                Controller.setErrorCode(88);
            }
        }
        return isEnable;
    }

    public boolean musicStationEnable2(String akey, String userName, QCL_Server server, QBW_CommandResultController Controller)
    {
        return musicStationEnable2(akey, userName, server, Controller, timeout);
    }

    /**
     * This does the same port walk as musicStationEnable but sends the qpkg apply=3 request for
     * MusicStation. The result is read the same way.
     */
    public boolean musicStationEnable2(String akey, String userName, QCL_Server server, QBW_CommandResultController Controller, int timeout)
    {
        boolean isEnable = false;
        if(server == null)
        {
            if(Controller != null)
            {
                Controller.setErrorCode(90);
            }
            return false;
        }
        try{
            String SID = getSystemAuthSID(akey, userName, server, Controller);
            for(Map.Entry<String, Integer> entry : getPortCandidate(akey, userName, server).entrySet()) {
                int port = entry.getValue();
                // The query starts with "?&", which leaves an empty first parameter before sid.
                String Command = String.format(Locale.US, "://%s:%d/cgi-bin/application/appRequest.cgi?&sid=%s&subfunc=qpkg&apply=3&qname=MusicStation", akey, port, SID);
                DebugLog.log("Command msg -> " + Command);
                String[] result = Command_Execution(Command, timeout, Controller, server.getSSL().equals("1"), server);
                if(result != null)
                {
                    DebugLog.log("result[0]: " + result[0]);
                    if(result[0] != null) {
                        if(result[0].contains("QDocRoot"))
                        {
                            String authPassed = "";
                            XMLGettersSettersAPPRequest getterSetter = new XMLGettersSettersAPPRequest();
                            QCL_SaxXMLParser xmlParser = new QCL_SaxXMLParser(result[0].getBytes(),getterSetter);
                            getterSetter = (XMLGettersSettersAPPRequest)xmlParser.getParseData();
                            authPassed = getterSetter.getAuthPassed();
                            if(!authPassed.equals(""))
                            {
                                isEnable = authPassed.equals("1");
                                if(Controller != null)
                                {
                                    Controller.setErrorCode(81);
                                }
                                break;
                            }
                            else
                            {
                                if(Controller != null)
                                {
                                    Controller.setErrorCode(89);
                                }
                            }

                        }
                    }
                }
            }
        }catch(Exception e)
        {
            DebugLog.log(e);
            if(Controller != null)
            {
                Controller.setErrorCode(88);
            }
        }
        return isEnable;
    }

    public boolean saveID3Info(QCL_Session session, QBW_CommandResultController Controller, String QNAPServerHost, QCL_AudioEntry audioEntry)
    {
        return saveID3Info(session, Controller, QNAPServerHost, audioEntry, timeout);
    }

}
