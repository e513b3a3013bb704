package com.zendavel.qdk.qtshttpapi.musicstation;

import android.graphics.Bitmap;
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

public class ResultController
{
    private int timeout = -1;

    /**
     * get album cover bitmap of scrPath
     * @param qcl_S QCL_Session
     * @param qbw_crc QBW_CommandResultController
     * @param scrPath AudioInfo: Image Path
     * @param size true for the large cover, false for the small one
     * @param cacheKey cache key prefix
     * @param timeout request timeout
     * @return bitmap
     */
    public Bitmap getAudioCover(QCL_Session qcl_S, QBW_CommandResultController qbw_crc,String scrPath, boolean size, String cacheKey, int timeout)throws OutOfMemoryError, Exception{
        Bitmap bitmap = null;
        if(scrPath!=null && !scrPath.equals(""))
            try{
                String command_label="";
                boolean isHTTPS=false;
                String cacheKey_s = "";

                if(scrPath.contains("http://") ||
                        scrPath.contains("https://")){

                    final int ssl_index = scrPath.indexOf(":");
                    if( scrPath.contains(".png") ){  //png image

                        final String img_path = scrPath.substring(ssl_index);
                        command_label = img_path;
                    }else if(scrPath.contains("imagepath")){//mediacover_api.php
                        // indexOf("=") finds the first '=' in the string, and the result keeps
                        // that '=' itself, so "x?imagepath=abc" yields "=abc", which is then
                        // placed after "imagepath=" in the new query. This value is never empty
                        // here because the branch is entered only when "imagepath" is present.
                        String img_path = scrPath.substring(scrPath.indexOf("="));
                        if(img_path.equals("")){
                            return null;
                        }

                        // The server host, port and session id come from the session, not from
                        // scrPath, so only the image path part of a full URL is reused.
                        final String command_label_t = String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s", qcl_S.getServerHost(),qcl_S.getPortInt(), img_path, qcl_S.getSid());
                        if(!size){
                            command_label = (command_label_t + "&size=s");
                            // The size suffix is appended to the caller's prefix, so the same
                            // prefix gives distinct cache entries for small and large covers.
                            cacheKey = cacheKey + "size=s";

                        }else{
                            command_label = (command_label_t + "&size=l");
                            // The small-size key is kept aside for the second lookup below; it is
                            // only set when a large cover is requested.
                            cacheKey_s = cacheKey + "size=s";
                            cacheKey = cacheKey + "size=l";
                        }
                    }else{
                        return null;
                    }

                }else{  //mediacover_api.php
                    if(!size){
                        command_label = (String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s&size=s", qcl_S.getServerHost(), qcl_S.getPortInt(), scrPath, qcl_S.getSid()));
                        cacheKey = cacheKey + "size=s";

                    }else{
                        command_label = (String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s&size=l", qcl_S.getServerHost(), qcl_S.getPortInt(), scrPath, qcl_S.getSid()));
                        cacheKey_s = cacheKey + "size=s";
                        cacheKey = cacheKey + "size=l";
                    }
                }

                if(qcl_S.getSSL().equals("https://")){
                    isHTTPS=true;
                }

                // the query part carries the session id
                DebugLog.log("command msg -> "+command_label.split("\\?")[0]);
                // The first try uses the requested size's cache key; for a large cover cacheKey_s
                // holds the small-size key, and for a small cover it stays empty.
                bitmap = getBitmap_Execution( command_label,  qbw_crc, timeout,isHTTPS, cacheKey ,qcl_S.getServer());
                // retry with the small cover cache key
                if(bitmap==null && qbw_crc.getErrorCode()!=81){
                    bitmap = getBitmap_Execution( command_label,  qbw_crc, timeout,isHTTPS, cacheKey_s ,qcl_S.getServer());
                }

            }catch(Exception err){
                // Any failure while building or sending the request is reported as code 88 and the
                // method returns the bitmap, which stays null unless a fetch had already
                // succeeded.
                DebugLog.log(err);
                if(qbw_crc!=null)
                    qbw_crc.setErrorCode(88);
            }
        else{
            // A null or empty path is reported as code 90 and gives a null bitmap.
            if(qbw_crc!=null)
                qbw_crc.setErrorCode(90);
        }

        return bitmap;
    }

    /**
     * get Image path uri
     * @param qcl_S QCL_Session
     * @param qbw_crc QBW_CommandResultController
     * @param scrPath AudioInfo: Image Path
     * @param size true for the large cover, false for the small one
     * @return path
     */
    public String getImagePathUri(QCL_Session qcl_S, QBW_CommandResultController qbw_crc, String scrPath, boolean size){
        // Returns an empty string when no URI can be built, including every early return and every
        // caught exception.
        String imagePathUri = "";

        if(scrPath!=null && !scrPath.equals(""))
            try{
                String command_label="";
                boolean isHTTPS=false;

                if(qcl_S.getSSL().equals("https://")){
                    isHTTPS=true;
                }

                // The scheme prefix is taken from the session, not from scrPath; the command
                // labels below all start with "://", so head + label forms a full URL.
                if(isHTTPS) {
                    final String head = "https";

                    // Unlike getAudioCover, a bare "imagepath=" string without a scheme is also
                    // routed into the URL branch here.
                    if(scrPath.contains("http://") ||
                            scrPath.contains("https://") ||
                            scrPath.contains("imagepath=")){

                        final int ssl_index = scrPath.indexOf(":");

                        if( scrPath.contains(".png") ){  //png image

                            // Keeps the text from the first colon on; for a string with no colon
                            // indexOf returns -1 and substring throws, which the catch below turns
                            // into code 88.
                            final String img_path = scrPath.substring(ssl_index);
                            command_label = img_path;

                            imagePathUri = head + command_label;
                        }else if(scrPath.contains("imagepath")){//mediacover_api.php

                            String img_path = scrPath.substring(scrPath.indexOf("="));

                            if(img_path.equals(""))
                                return "";

                            final String command_label_t = String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s", qcl_S.getServerHost(),qcl_S.getPortInt(), img_path, qcl_S.getSid());

                            if(size){
                                command_label = (command_label_t + "&size=l");

                            }else{
                                command_label = (command_label_t + "&size=s");
                            }

                            imagePathUri = head + command_label;
                        }else{
                            return "";
                        }
                    }else{
                        //mediacover_api.php
                        if(scrPath.equals("image/music.png")){
                            return "";
                        }

                        if(size){
                            command_label = (String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s&size=l", qcl_S.getServerHost(), qcl_S.getPortInt(), scrPath, qcl_S.getSid()));

                        }else{
                            command_label = (String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s&size=s", qcl_S.getServerHost(), qcl_S.getPortInt(), scrPath, qcl_S.getSid()));
                        }

                        imagePathUri = head + command_label;
                    }
                }else{
                    final String head = "http";

                    if(scrPath.contains("http://") ||
                            scrPath.contains("https://") ||
                            scrPath.contains("imagepath=")){

                        final int ssl_index = scrPath.indexOf(":");

                        if( scrPath.contains(".png") ){  //png image

                            final String img_path = scrPath.substring(ssl_index);
                            command_label = img_path;

                            imagePathUri = head + command_label;
                        }else if(scrPath.contains("imagepath")){//mediacover_api.php
                            String img_path = scrPath.substring(scrPath.indexOf("="));

                            if(img_path.equals("")){
                                return "";
                            }

                            final String command_label_t = String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s", qcl_S.getServerHost(),qcl_S.getPortInt(), img_path, qcl_S.getSid());
                            if(size){
                                command_label = (command_label_t + "&size=l");
                            }else{
                                command_label = (command_label_t + "&size=s");
                            }

                            imagePathUri = head + command_label;
                        }else{
                            return "";
                        }

                    }else{
                        //mediacover_api.php

                        if(scrPath.equals("image/music.png")){
                            return "";
                        }

                        if(size){
                            command_label = (String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s&size=l", qcl_S.getServerHost(), qcl_S.getPortInt(), scrPath, qcl_S.getSid()));

                            imagePathUri = head + command_label;
                        }else{
                            command_label = (String.format(Locale.US, "://%s:%d/musicstation/api/mediacover_api.php?imagepath=%s&sid=%s&size=s", qcl_S.getServerHost(),qcl_S.getPortInt(), scrPath, qcl_S.getSid()));

                            imagePathUri = head + command_label;
                        }
                    }
                }
            }catch(Exception err){
                // Errors are reported through the controller as code 88; the return value stays
                // whatever had been built so far, normally empty.
                DebugLog.log(err);
                if(qbw_crc!=null)
                    qbw_crc.setErrorCode(88);
            }
        else{
            if(qbw_crc!=null)
                qbw_crc.setErrorCode(90);
        }

        return imagePathUri;
    }


//Add to list
    /**
     * add audio entries to a public playlist.
     * @param qcl_S QCL_Session
     * @param qbw_crc QBW_CommandResultController
     * @param playlistname add playlist name
     * @param linkID add audio_entry_list linkID,songID...
     * @param audio_entry_list passing parameter
     * @return true or false of add audio list
     */
    public boolean addToPublicPlaylist(QCL_Session qcl_S, QBW_CommandResultController qbw_crc, String playlistname, String linkID, ArrayList<QCL_AudioEntry> audio_entry_list){

        // Without a session the timeout stays -1; the overload still dereferences the session, so
        // a null session ends in its catch with code 88.
        int timeout = -1;
        if(qcl_S!=null) {
            // HTTPS requests get a longer timeout, 240000 versus 180000, both in milliseconds.
            timeout = qcl_S.getSSL().equals("https://") ? 240000 : 180000;
        }
        return addToPublicPlaylist( qcl_S, qbw_crc, playlistname, linkID, audio_entry_list, timeout);
    }


    public boolean addToPublicPlaylist(QCL_Session qcl_S, QBW_CommandResultController qbw_crc, String playlistname, String linkID, ArrayList<QCL_AudioEntry> audio_entry_list, int timeout){

        // Entries are sent in chunks of at most this many per request, but only when a non-empty
        // linkID is given; otherwise the whole list goes in one request.
        int maxListCount = 600;

        if(playlistname!=null && audio_entry_list!=null )
        {
            int loopCount = 0;
            ArrayList<ArrayList<QCL_AudioEntry>> circleList = new ArrayList<>();
            if(linkID!=null && !linkID.equals("") && audio_entry_list.size() > maxListCount){
                // Ceiling division: 1300 entries give 1300/600 = 2 plus 1 for the 100 remaining,
                // so three chunks of 600, 600 and 100.
                loopCount = audio_entry_list.size()/maxListCount;
                if(audio_entry_list.size() % maxListCount > 0){
                    loopCount++;
                }

                ArrayList<QCL_AudioEntry> list_tmp = new ArrayList<QCL_AudioEntry>();
                // Chunks are cut from a copy, and each subList is copied into a new list, so the
                // chunks do not depend on later changes to the caller's list.
                list_tmp.addAll(audio_entry_list);

                List<QCL_AudioEntry> song = null;
                for(int i=0;i<loopCount;i++){
                    song = new ArrayList<>();
                    if(i<loopCount-1){
                        song.addAll(list_tmp.subList(i * maxListCount, (i + 1) * maxListCount));
                    }else{
                        // The last chunk runs to the end of the list, so it holds the remainder,
                        // or a full 600 when the size divides evenly.
                        song.addAll(list_tmp.subList(i * maxListCount, audio_entry_list.size()));
                    }

                    circleList.add((ArrayList<QCL_AudioEntry>)song);
                }
            }else{
                // With no linkID or at most 600 entries the caller's own list is sent as the only
                // chunk.
                circleList.add(audio_entry_list);
            }

            boolean isSuccessful = false;


                // Chunks are sent in order and the loop stops at the first failure, so earlier
                // chunks may already be added when false is returned.
                for(ArrayList<QCL_AudioEntry> list : circleList){
                    // every chunk has to succeed on its own
                    isSuccessful = false;
                    try {

                        StringBuilder stringBuilder = new StringBuilder();

                        // An empty chunk sends an empty postxml value rather than an empty <datas>
                        // element.
                        if (list.size() > 0) {

                            stringBuilder.append("<datas>");

                            String FileName;
                            String FileType;
                            String Extension;
                            String LinkID;
                            String SongID;
                            String ImagePath;
                            String PlayTime;
                            String title;
                            String artist;
                            String album;
                            String tracknumber;
                            String genre;
                            String year;
                            String children;
                            String url;
                            String formatid;
                            String mediatype;
                            String albumartist;
                            String path;

                            for (int i = 0; i < list.size(); i++) {

                                FileName = list.get(i).getFileName();
                                FileType = list.get(i).getFileType();
                                Extension = list.get(i).getExtension();
                                LinkID = list.get(i).getLinkID();
                                SongID = list.get(i).getSongID();
                                ImagePath = list.get(i).getImagePath();
                                PlayTime = list.get(i).getAudioPlayTime();
                                title = list.get(i).getTitle();
                                artist = list.get(i).getArtist();
                                album = list.get(i).getAlbum();
                                tracknumber = list.get(i).getTrackNumber();
                                genre = list.get(i).getGenre();
                                year = list.get(i).getYear();
                                children = list.get(i).getFavorite();
                                url = list.get(i).getUrl();
                                formatid = list.get(i).getFormatID();
                                mediatype = list.get(i).getMediaType();
                                albumartist = list.get(i).getAlbumArtist();
                                path = list.get(i).getFilePath();

                                stringBuilder.append("<data>");

                                stringBuilder.append("<FileName>");
                                // Every value is wrapped in CDATA so markup characters in titles
                                // or paths need no escaping; null fields are written as the text
                                // "null".
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(FileName);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</FileName>");

                                stringBuilder.append("<FileType>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(FileType);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</FileType>");

                                stringBuilder.append("<Extension>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(Extension);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Extension>");

                                stringBuilder.append("<SongID>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(SongID);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</SongID>");

                                stringBuilder.append("<LinkID>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(LinkID);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</LinkID>");

                                stringBuilder.append("<ImagePath>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(ImagePath);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</ImagePath>");

                                stringBuilder.append("<audio_playtime>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(PlayTime);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</audio_playtime>");

                                stringBuilder.append("<Title>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(title);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Title>");

                                stringBuilder.append("<Artist>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(artist);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Artist>");

                                stringBuilder.append("<Album>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(album);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Album>");

                                stringBuilder.append("<Albumartist>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(albumartist);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Albumartist>");

                                stringBuilder.append("<Tracknumber>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(tracknumber);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Tracknumber>");

                                stringBuilder.append("<Genre>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(genre);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Genre>");

                                stringBuilder.append("<Year>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(year);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Year>");

                                // The favorite tag carries the value from getFavorite(), which is
                                // held in the variable named children.
                                stringBuilder.append("<favorite>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(children);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</favorite>");

                                stringBuilder.append("<Formatid>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(formatid);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</Formatid>");

                                stringBuilder.append("<FilePath>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(path);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</FilePath>");

                                stringBuilder.append("<url>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(url);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</url>");

                                stringBuilder.append("<MediaType>");
                                stringBuilder.append("<![CDATA[");
                                stringBuilder.append(mediatype);
                                stringBuilder.append("]]>");
                                stringBuilder.append("</MediaType>");


                                stringBuilder.append("</data>");
                            }


                            stringBuilder.append("</datas>");

                        }


                        // The XML is URL-encoded into the postxml query parameter, so the whole
                        // chunk travels in the query string; linkID is inserted without encoding.
                        String command_label = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=add&type=public_playlist&sid=%s&userid=%s&playlistname=%s&postxml=%s&linkid=%s", qcl_S.getServerHost(), qcl_S.getPortInt(), qcl_S.getSid(), qcl_S.getServerUserID(), URLEncoder.encode(playlistname, "UTF-8"), URLEncoder.encode(stringBuilder.toString(), "UTF-8"), linkID);

                        if (command_label != null && !command_label.equals("")) {

                            // The label is split at the first '?' so base URL and parameters can
                            // be passed separately to Command_Execution; the encoded XML contains
                            // no raw '?', so the split gives exactly two parts.
                            final String[] urlsplit = command_label.split("\\?");
                            String baseURL = "";
                            String baseParameter = "";

                            if (urlsplit[0] != null)
                                baseURL = urlsplit[0];
                            if (urlsplit[1] != null)
                                baseParameter = urlsplit[1];

                            boolean https = false;

                            if (qcl_S.getSSL().equals("https://"))
                                https = true;

                            DebugLog.log("Command msg -> " + baseURL);
                            String[] result = Command_Execution(baseURL, baseParameter, timeout, qbw_crc, https, qcl_S.getServer());
                            if (result != null) {
                                DebugLog.log("result[0]: " + result[0]);
                                boolean noEnoughDR = false;
                                // Only an XML reply containing QDocRoot is parsed; any other reply
                                // counts as a failure and gets code 91.
                                if (result[0] != null && result[0].contains("QDocRoot")) {
                                    QCL_DocXMLParser qcl_dxp = new QCL_DocXMLParser(result[0].getBytes());
                                    String status = qcl_dxp.getTagValue("status");
                                    // Status "1" marks success and sets code 81, which
                                    // getAudioCover also treats as a completed request.
                                    if (status != null && status.equals("1")) {
                                        isSuccessful = true;

                                        if (qbw_crc != null) {
                                            qbw_crc.setErrorCode(81);
                                        }
                                    } else {
                                        String errorcode = qcl_dxp.getTagValue("errorcode");
                                        // Server error code 8 maps to controller code 100 and
                                        // suppresses the generic 91 below; any other server error
                                        // leaves the chunk failed with 91.
                                        if (errorcode != null && errorcode.equals("8")) {
                                            noEnoughDR = true;
                                            if (qbw_crc != null) {
                                                qbw_crc.setErrorCode(100);
                                            }
                                        } else {
                                            isSuccessful = false;
                                        }
                                    }
                                }

                                if (!isSuccessful && !noEnoughDR && qbw_crc != null) {
                                    qbw_crc.setErrorCode(91);
                                }
                            }
                        }

                        if (!isSuccessful) {
                            break;
                        }
                    } catch (UnsupportedEncodingException use) {
                        DebugLog.log(use);
                        if (qbw_crc != null)
                            qbw_crc.setErrorCode(99);
                        isSuccessful = false;
                        break;
                    } catch (Exception err) {
                        DebugLog.log(err);
                        if (qbw_crc != null)
                            qbw_crc.setErrorCode(88);
                        isSuccessful = false;
                        break;
                    }
                }

            // With the loop finished, the result reflects the last chunk sent, which is true only
            // if every chunk succeeded.
            return isSuccessful;
        }else{
            // A null playlist name or list is reported as code 90 without contacting the server.
            if(qbw_crc!=null)
                qbw_crc.setErrorCode(90);
        }

        return false;

    }

    public boolean addToPublicPlaylist(QCL_Session qcl_S, QBW_CommandResultController qbw_crc, String playlistname, int[] linkIDList){

        // Uses the field default of -1 rather than the SSL-based timeouts of the entry-list
        // overloads.
        int timeout = this.timeout;

        return addToPublicPlaylistMethod2( qcl_S, qbw_crc, playlistname, linkIDList, timeout);

    }

    public boolean addToPublicPlaylistMethod2(QCL_Session qcl_S, QBW_CommandResultController qbw_crc, String playlistname, int[] linkIDList, int timeout){

        // An empty array passes this check and sends an empty linkidlist parameter.
        if(playlistname!=null && linkIDList!=null )
        {

            try {

                String linkIDStr = "";

                if (linkIDList != null && linkIDList.length > 0) {

                    // Builds a comma-separated list with no trailing comma, so {3, 7, 9} gives
                    // "3,7,9".
                    for (int i = 0; i < linkIDList.length; i++) {
                        linkIDStr+=""+linkIDList[i];

                        if (i < linkIDList.length - 1) {
                            linkIDStr+=",";
                        }
                    }
                }

                // Unlike the entry-list variant, this sends link ids only, with no XML body and no
                // chunking, so the full list goes in one query string.
                String command_label = String.format(Locale.US,"://%s:%d/musicstation/api/mediatool_api.php?act=add&type=public_playlist&sid=%s&userid=%s&playlistname=%s&linkidlist=%s", qcl_S.getServerHost(), qcl_S.getPortInt(), qcl_S.getSid(), qcl_S.getServerUserID(), URLEncoder.encode(playlistname, "UTF-8"), linkIDStr);

                if(command_label!=null && !command_label.equals("")){

                    boolean https = false;

                    if(qcl_S.getSSL().equals("https://"))
                        https = true;

                    // the query part carries the session id
                    DebugLog.log("Command msg -> "+command_label.split("\\?")[0]);
                    // This call passes the whole label, unlike the entry-list variant, which
                    // passes base URL and parameters separately.
                    String[] result = Command_Execution( command_label ,timeout ,qbw_crc, https ,qcl_S.getServer());
                    if(result != null){
                        DebugLog.log("result[0]: "+result[0]);
                        if(result[0] != null){
                            // An XML reply whose status is not "1" sets no error code here and the
                            // method returns false; only a non-XML reply sets code 91.
                            if(result[0].contains("QDocRoot")){
                                QCL_DocXMLParser qcl_dxp = new QCL_DocXMLParser(result[0].getBytes());
                                String status = qcl_dxp.getTagValue("status");
                                if(status!=null && status.equals("1")){
                                    if(qbw_crc!=null){
                                        qbw_crc.setErrorCode(81);
                                    }

                                    return true;
                                }
                            }else{
                                if(qbw_crc!=null)
                                    qbw_crc.setErrorCode(91);
                            }
                        }
                    }

                }
            }catch(UnsupportedEncodingException use){
                DebugLog.log(use);
                if(qbw_crc!=null)
                    qbw_crc.setErrorCode(99);
            }catch(Exception err){
                DebugLog.log(err);
                if(qbw_crc!=null)
                    qbw_crc.setErrorCode(88);
            }
        }else{
            if(qbw_crc!=null)
                qbw_crc.setErrorCode(90);
        }

        return false;

    }

    //Add to list
    /**
     * add audio entries to a user playlist.
     * @param qcl_S QCL_Session
     * @param qbw_crc QBW_CommandResultController
     * @param playlistname add user playlist name
     * @param linkID add audio_entry_list linkID,songID...
     * @param audio_entry_list passing parameter
     * @return true or false of add audio list
     */
    public boolean addToUserPlaylist(QCL_Session qcl_S, QBW_CommandResultController qbw_crc, String playlistname, String linkID, ArrayList<QCL_AudioEntry> audio_entry_list){
        int timeout = -1;
        if(qcl_S!=null) {
            // Same timeout choice as the public playlist entry point: 240000 ms for HTTPS, 180000
            // ms otherwise, and -1 with no session.
            timeout = qcl_S.getSSL().equals("https://") ? 240000: 180000;
        }

        return addToUserPlaylist( qcl_S, qbw_crc, playlistname, linkID, audio_entry_list, timeout);
    }

}
