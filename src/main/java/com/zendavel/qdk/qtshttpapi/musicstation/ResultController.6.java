package com.zendavel.qdk.qtshttpapi.musicstation;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_AudioEntry;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_DocXMLParser;
import com.lanmetro.debugtools.DebugLog;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// This file is part of the ResultController class. It holds the code that builds and sends
// requests which add entries to user playlists and create new playlists on the Music Station API.
// Members used here, declared in other parts of the class:
//   private String getMathRandom()
//   public String[] Command_Execution(String s, int timeoutMillis, QBW_CommandResultController controller, boolean useSsl, QCL_Server server)
//   public String[] Command_Execution(String s, String s1, int timeoutMillis, QBW_CommandResultController controller, boolean useSsl, QCL_Server server)
//   public boolean addToPlaylist(QCL_Session session, QBW_CommandResultController controller, String s, ArrayList<QCL_AudioEntry> list, int timeoutMillis)
public class ResultController {
    private int timeout = -1;

    /**
     * Adds audio entries to a user playlist with the entries posted as XML. Returns true only if
     * every chunk is accepted. On success the controller gets error code 81. On the first failing
     * chunk it gets 100, 91, 99 or 88 and the method stops. A null name or list gives code 90 and
     * false.
     */
    public boolean addToUserPlaylist(QCL_Session ms, QBW_CommandResultController commandResultController, String playlistName, String playlistID, ArrayList<QCL_AudioEntry> audioEntryList, int timeoutThreshold){
        if(playlistName != null && audioEntryList != null){
            ArrayList<ArrayList<QCL_AudioEntry>> allAudioEntryList = new ArrayList<ArrayList<QCL_AudioEntry>>();
            // Splitting into chunks of 600 happens only for an existing playlist, meaning a
            // non-empty playlistID. A new playlist, created by name, always gets the whole list in
            // one request.
            if(playlistID != null && !playlistID.equals("") && audioEntryList.size() > 600){
                // Rounds the chunk count up. For example, 1250 entries gives 2 full chunks plus 1
                // for the remainder of 50, so 3 chunks: 0-599, 600-1199 and 1200-1249.
                int total = audioEntryList.size() / 600;
                if(audioEntryList.size() % 600 > 0){
                    total++;
                }
                ArrayList<QCL_AudioEntry> tmpList = new ArrayList<QCL_AudioEntry>();
                // The chunks are sublists of this copy, so later changes to the caller's list do
                // not reach them.
                tmpList.addAll(audioEntryList);
                for(int i = 0 ; i < total ; i++){
                    List<QCL_AudioEntry> entryList = new ArrayList<QCL_AudioEntry>();
                    // Every chunk but the last holds exactly 600 entries. The last one runs to the
                    // end of the list and holds from 1 to 600 entries.
                    if(i < total - 1){
                        entryList.addAll(tmpList.subList(i * 600, 600 + (i * 600)));
                    }else{
                        entryList.addAll(tmpList.subList(i * 600, audioEntryList.size()));
                    }

                    // The cast works because the object built above is an ArrayList.
                    allAudioEntryList.add((ArrayList)entryList);
                }
            }else{
                allAudioEntryList.add(audioEntryList);
            }

            // The result stays false if there are no chunks, but there is always at least one: the
            // whole list or the first slice.
            boolean result = false;

            for(ArrayList<QCL_AudioEntry> list : allAudioEntryList){
                // each chunk has to succeed on its own
                result = false;
                try{
                    StringBuilder sb = new StringBuilder();

                    // An empty list sends an empty postxml value instead of an empty <datas/>
                    // element.
                    if(list.size() > 0){
                        sb.append("<datas>");
                        for(int i = 0 ; i < list.size() ; i++){

                            String filename = list.get(i).getFileName();
                            String filetype = list.get(i).getFileType();
                            String extension = list.get(i).getExtension();
                            String linkid = list.get(i).getLinkID();
                            String songid = list.get(i).getSongID();
                            String imagepath = list.get(i).getImagePath();
                            String audioPlaytime = list.get(i).getAudioPlayTime();
                            String title = list.get(i).getTitle();
                            String artist = list.get(i).getArtist();
                            String album = list.get(i).getAlbum();
                            String tracknumber = list.get(i).getTrackNumber();
                            String genre = list.get(i).getGenre();
                            String year = list.get(i).getYear();
                            String favorite = list.get(i).getFavorite();
                            String url = list.get(i).getUrl();
                            String formatid = list.get(i).getFormatID();
                            String mediatype = list.get(i).getMediaType();
                            String albumArtist = list.get(i).getAlbumArtist();
                            String filepath = list.get(i).getFilePath();

                            // Each value is wrapped in CDATA so XML markup in names and tags
                            // passes through unescaped. A null field is written as the text
                            // "null".
                            sb.append("<data>");
                            sb.append("<FileName>")
                                    .append("<![CDATA[").append(filename).append("]]>")
                                    .append("</FileName>");
                            sb.append("<FileType>")
                                    .append("<![CDATA[").append(filetype).append("]]>")
                                    .append("</FileType>");
                            sb.append("<Extension>")
                                    .append("<![CDATA[").append(extension).append("]]>")
                                    .append("</Extension>");
                            sb.append("<SongID>")
                                    .append("<![CDATA[").append(songid).append("]]>")
                                    .append("</SongID>");
                            sb.append("<LinkID>")
                                    .append("<![CDATA[").append(linkid).append("]]>")
                                    .append("</LinkID>");
                            sb.append("<ImagePath>")
                                    .append("<![CDATA[").append(imagepath).append("]]>")
                                    .append("</ImagePath>");
                            sb.append("<audio_playtime>")
                                    .append("<![CDATA[").append(audioPlaytime).append("]]>")
                                    .append("</audio_playtime>");
                            sb.append("<Title>")
                                    .append("<![CDATA[").append(title).append("]]>")
                                    .append("</Title>");
                            sb.append("<Artist>")
                                    .append("<![CDATA[").append(artist).append("]]>")
                                    .append("</Artist>");
                            sb.append("<Album>")
                                    .append("<![CDATA[").append(album).append("]]>")
                                    .append("</Album>");
                            sb.append("<Albumartist>")
                                    .append("<![CDATA[").append(albumArtist).append("]]>")
                                    .append("</Albumartist>");
                            sb.append("<Tracknumber>")
                                    .append("<![CDATA[").append(tracknumber).append("]]>")
                                    .append("</Tracknumber>");
                            sb.append("<Genre>")
                                    .append("<![CDATA[").append(genre).append("]]>")
                                    .append("</Genre>");
                            sb.append("<Year>")
                                    .append("<![CDATA[").append(year).append("]]>")
                                    .append("</Year>");
                            sb.append("<favorite>")
                                    .append("<![CDATA[").append(favorite).append("]]>")
                                    .append("</favorite>");
                            sb.append("<Formatid>")
                                    .append("<![CDATA[").append(formatid).append("]]>")
                                    .append("</Formatid>");
                            sb.append("<FilePath>")
                                    .append("<![CDATA[").append(filepath).append("]]>")
                                    .append("</FilePath>");
                            sb.append("<url>")
                                    .append("<![CDATA[").append(url).append("]]>")
                                    .append("</url>");
                            sb.append("<MediaType>")
                                    .append("<![CDATA[").append(mediatype).append("]]>")
                                    .append("</MediaType>");
                            sb.append("</data>");
                        }
                        sb.append("</datas>");
                    }
                    // The URL starts at "://" with no scheme. HTTPS is chosen through isSSL, not
                    // from this string. The name and XML are URL-encoded, and the XML can be long,
                    // which is why the query is sent apart from the path below.
                    String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=add&type=user_playlist&sid=%s&userid=%s&playlistname=%s&postxml=%s&linkid=%s",
                            ms.getServerHost(),
                            ms.getPortInt(), ms.getSid(), ms.getServerUserID(),
                            URLEncoder.encode(playlistName, "UTF-8"),
                            URLEncoder.encode(sb.toString(), "UTF-8"),
                            playlistID);

                    if(msg != null && !msg.equals("")){
                        String firstPart = null;
                        String secondPart = null;
                        // The encoded values contain no literal '?', so the first '?' from the
                        // template is the one that splits path from query.
                        String[] msgArray = msg.split("\\?");
                        firstPart = msgArray[0] != null ? msgArray[0] : "";
                        secondPart = msgArray[1] != null ? msgArray[1] : "";
                        boolean isSSL = ms.getSSL().equals("https://") ? true : false;;
                        DebugLog.log("Command msg -> "+firstPart);
                        String[] result_msg = Command_Execution(firstPart, secondPart, timeoutThreshold,
                                commandResultController,
                                isSSL,
                                ms.getServer());

                        if(result_msg != null){
                            DebugLog.log("result[0]: "+result_msg[0]);
                            // errorcode 8 keeps its own error code instead of the generic failure
                            boolean isBadRequest = false;
                            // Only a reply containing QDocRoot is parsed. Any other reply falls
                            // through to code 91.
                            if(result_msg[0] != null && result_msg[0].contains("QDocRoot")){
                                QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(result_msg[0].getBytes());
                                String status = xmlParser.getTagValue("status");
                                // Status "1" is the only success value. The controller gets 81 for
                                // each chunk that succeeds.
                                if(status != null && status.equals("1")){
                                    if(commandResultController != null){
                                        commandResultController.setErrorCode(81);
                                    }
                                    result = true;
                                }else{
                                    String errorcode = xmlParser.getTagValue("errorcode");
                                    if(errorcode != null && errorcode.equals("8")){
                                        isBadRequest = true;
                                        if(commandResultController != null){
                                            commandResultController.setErrorCode(100);
                                        }
                                    }
                                }
                            }
                            if(!result && !isBadRequest){
                                if(commandResultController != null){
                                    commandResultController.setErrorCode(91);
                                }
                            }
                        }
                    }
                }catch(UnsupportedEncodingException e) {
                    DebugLog.log(e);
                    if(commandResultController != null){
                        commandResultController.setErrorCode(99);
                    }
                    result = false;
                }catch (Exception e) {
                    DebugLog.log(e);
                    if(commandResultController != null){
                        commandResultController.setErrorCode(88);
                    }
                    result = false;
                }

                // Chunks sent before a failure are not rolled back. The playlist may hold a
                // partial set of entries.
                if(!result){
                    break;
                }
            }

            return result;
        }else {
            if(commandResultController != null){
                commandResultController.setErrorCode(90);
            }
        }

        return false;
    }

    /**
     * Uses the field timeout, which is -1 unless set elsewhere.
     */
    public boolean addToUserPlaylist(QCL_Session ms, QBW_CommandResultController commandResultController, String playlistName, int[] playlistIndex){
        return addToUserPlaylistMethod2(ms, commandResultController, playlistName, playlistIndex, timeout);
    }

    //=================Method 2================//
    public boolean addToUserPlaylistMethod2(QCL_Session ms, QBW_CommandResultController commandResultController,
                                            String playlistName, int[] playlistIndex, int timeoutThreshold){
        if(playlistName != null && playlistIndex != null){
            try {
                String indexStr = "";

                // The indices are joined with commas, so {3, 7, 12} becomes "3,7,12". An empty
                // array sends an empty linkidlist.
                if(playlistIndex != null && playlistIndex.length > 0){
                    for(int i = 0 ; i < playlistIndex.length ; i++){
                        indexStr+=playlistIndex[i];
                        if(i < playlistIndex.length-1){
                            indexStr+=",";
                        }
                    }
                }


                // The index string holds only digits, minus signs and commas, so it is put in the
                // URL without encoding.
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=add&type=user_playlist&sid=%s&userid=%s&playlistname=%s&linkidlist=%s",
                        ms.getServerHost(),
                        ms.getPortInt(), ms.getSid(), ms.getServerUserID(),
                        URLEncoder.encode(playlistName, "UTF-8"),
                        indexStr);

                if (msg != null && !msg.equals("")) {
                    boolean isSSL = ms.getSSL().equals("https://") ? true : false;
                    ;
                    // only the path is logged, the query holds the session id
                    DebugLog.log("Command msg -> " + msg.split("\\?")[0]);
                    // The full URL goes as a single string here, unlike the chunked path, which
                    // sends path and query separately.
                    String[] result_msg = Command_Execution(msg, timeoutThreshold, commandResultController, isSSL, ms.getServer());

                    if (result_msg != null) {
                        DebugLog.log("result[0]: " + result_msg[0]);
                        if (result_msg[0] != null) {
                            // A parsed reply whose status is not "1" sets no error code, and the
                            // method returns false. Only a reply without QDocRoot sets 91.
                            if (result_msg[0].contains("QDocRoot")) {
                                QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(result_msg[0].getBytes());
                                String status = xmlParser.getTagValue("status");
                                if (status != null && status.equals("1")) {
                                    if (commandResultController != null) {
                                        commandResultController.setErrorCode(81);
                                    }
                                    return true;
                                }
                            } else {
                                if (commandResultController != null) {
                                    commandResultController.setErrorCode(91);
                                }
                            }
                        }
                    }
                }
            }catch(UnsupportedEncodingException e) {
                DebugLog.log(e);
                if(commandResultController != null){
                    commandResultController.setErrorCode(99);
                }
            }catch (Exception e) {
                DebugLog.log(e);
                if(commandResultController != null){
                    commandResultController.setErrorCode(88);
                }
            }

            return false;
        }else {
            if(commandResultController != null){
                commandResultController.setErrorCode(90);
            }
        }

        return false;
    }

    /**
     * The default timeout is 180000 ms over HTTP and 240000 ms over HTTPS. It is -1 when there is
     * no session.
     */
    public QTSHttpMusicAPIResult newPlaylist(QCL_Session ms, QBW_CommandResultController commandResultController, PlaylistConfig playlistConfig, ArrayList<QCL_AudioEntry> audioEntryList){
        int timeOut = ms != null ? (!ms.getSSL().equals("https://") ? 180000 : 240000) : -1;
        return newPlaylist(ms, commandResultController, playlistConfig, audioEntryList, timeOut);
    }

    /**
     * Creates a playlist from the config and returns the new playlist id wrapped in a result.
     * Returns null on any failure, with codes matching the other requests. The audioEntryList only
     * has to be non-null, because its entries are not posted.
     */
    public QTSHttpMusicAPIResult newPlaylist(QCL_Session ms, QBW_CommandResultController commandResultController,
                                             PlaylistConfig playlistConfig, ArrayList<QCL_AudioEntry> audioEntryList, int timeoutThreshold){

        QTSHttpMusicAPIResult result = null;

        if(playlistConfig != null && audioEntryList != null){
            try{
                StringBuilder sb = new StringBuilder();
                // postxml here is always the empty "<datas></datas>" element.
                sb.append("<datas>")
                        .append("</datas>");


                String config = "";
                String editby = playlistConfig.getEditBy();
                String pl_type = playlistConfig.getPlayListType();
                String shared = playlistConfig.getShare();
                String opened = playlistConfig.getOpened();
                String expire = playlistConfig.getExpire();
                String playlistname = playlistConfig.getPlaylistName();
                // count is a random value from getMathRandom, sent with every creation request.
                String count = getMathRandom();
                String qtswall = playlistConfig.getQtswall();

                // The name is trimmed before encoding. A null name throws here, and the catch
                // below turns that into code 88.
                playlistname = playlistname.trim();

                // Only expire, playlistname and postxml are URL-encoded. The other config values
                // go into the query as they are.
                String msg = String.format(Locale.US,
                        "://%s:%d/musicstation/api/mediatool_api.php?act=add&config=%s&count=%s&editbyo=%s&expire=%s&opened=%s&pl_type=%s&playlistname=%s&postxml=%s&qtswall=%s&shared=%s&sid=%s&type=playlist&from=gphone",
                        ms.getServerHost(),
                        ms.getPortInt(),
                        config,
                        count,
                        editby,
                        URLEncoder.encode(expire, "UTF-8"),
                        opened,
                        pl_type,
                        URLEncoder.encode(playlistname, "UTF-8"),
                        URLEncoder.encode(sb.toString(), "UTF-8"),
                        qtswall,
                        shared,
                        ms.getSid());

                if (msg != null && !msg.equals("")) {
                    String firstPart = null;
                    String secondPart = null;
                    String[] msgArray = msg.split("\\?");
                    firstPart = msgArray[0] != null ? msgArray[0] : "";
                    // only the path is logged, the query holds the session id
                    DebugLog.log("Command msg -> " + firstPart);
                    // Indexing [1] assumes the template's '?' is present, which it always is in
                    // this format string.
                    secondPart = msgArray[1] != null ? msgArray[1] : "";
                    boolean isSSL = ms.getSSL().equals("https://") ? true : false;
                    String[] result_msg = Command_Execution(firstPart, secondPart,
                            timeoutThreshold,
                            commandResultController, isSSL, ms.getServer());

                    if (result_msg != null) {
                        DebugLog.log("result[0]: " + result_msg[0]);
                        if (result_msg[0] != null) {
                            if (result_msg[0].contains("QDocRoot")) {
                                QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(result_msg[0].getBytes());
                                String status = xmlParser.getTagValue("status");
                                if (status != null && status.equals("1")) {
                                    result = new QTSHttpMusicAPIResult();
                                    // The playlistid tag is stored as read. It may be null if the
                                    // reply lacks it, even when the status is "1".
                                    String playlistid = xmlParser.getTagValue("playlistid");
                                    PlaylistResultInfo playlistResultInfo = new PlaylistResultInfo();
                                    playlistResultInfo.setStatus(status);
                                    playlistResultInfo.setPlaylistID(playlistid);
                                    result.setResultData(playlistResultInfo);

                                    if (commandResultController != null) {
                                        commandResultController.setErrorCode(81);
                                    }

                                    return result;
                                }
                            } else {
                                if (commandResultController != null) {
                                    commandResultController.setErrorCode(91);
                                }
                            }
                        }
                    }
                }
            }catch(UnsupportedEncodingException e) {
                DebugLog.log(e);
                if(commandResultController != null){
                    commandResultController.setErrorCode(99);
                }
            }catch (Exception e) {
                DebugLog.log(e);
                if(commandResultController != null){
                    commandResultController.setErrorCode(88);
                }
            }

            // This is still null here for any reply other than status "1".
            return result;
        }else {
            if(commandResultController != null){
                commandResultController.setErrorCode(90);
            }
        }

        return null;
    }

    public boolean addToPlaylist(QCL_Session ms, QBW_CommandResultController commandResultController, String playlistID, ArrayList<QCL_AudioEntry> audioEntryList){
        // Uses the same HTTP/HTTPS timeouts as newPlaylist before calling the overload that takes
        // a timeout.
        int timeOut = ms != null ? (!ms.getSSL().equals("https://") ? 180000 : 240000) : -1;
        return addToPlaylist(ms, commandResultController, playlistID, audioEntryList, timeOut);
    }

}
