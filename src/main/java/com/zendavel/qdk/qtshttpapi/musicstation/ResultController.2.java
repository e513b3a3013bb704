package com.zendavel.qdk.qtshttpapi.musicstation;

import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersMediaList;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_AudioEntry;
import com.lanmetro.common.library.datastruct.QCL_AudioListInfo;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.lanmetro.debugtools.DebugLog;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class ResultController {
    private int timeout = -1;

    /**
     * Shared worker for every media-list request: runs the command, parses the QDocRoot XML reply
     * and returns one QCL_AudioListInfo wrapped in a result. Returns null whenever no XML reply
     * was parsed, so callers must check both the return value and the controller's error code.
     */
    private QTSHttpMusicAPIResult getMediaList(String cmd, QCL_Session mSession, QBW_CommandResultController controller, int timeout) {
        QTSHttpMusicAPIResult returnResult = null;
        // An empty command is rejected here with code 90. This matters because getSearchSongList
        // leaves cmd as "" when URL encoding fails.
        if (mSession != null && cmd != null && !cmd.equals("")) {
            int errorCode;
            try {
                boolean secureConnection = false;
                // The session's SSL prefix decides the scheme. The commands below start at "://",
                // so this flag is the only source of http versus https.
                if(mSession.getSSL().equals("https://")){
                    secureConnection = true;
                }
                DebugLog.log("Command msg -> " + cmd);
                // Only result[0], the reply body, is read below. A null array and a null body both
                // end as code 80.
                String[] result = Command_Execution(cmd, timeout, controller, secureConnection, mSession.getServer());
                if (result != null) {
                    DebugLog.log("result[0]: " + result[0]);
                    if (result[0] != null) {
                        // A body without the QDocRoot marker is not parsed at all and yields code
                        // 91, leaving returnResult null.
                        if (result[0].contains("QDocRoot")) {
                            // Parse the XML result
                            returnResult = new QTSHttpMusicAPIResult();
                            XMLGettersSettersMediaList xmlGetSetML = new XMLGettersSettersMediaList();
                            QCL_SaxXMLParser parser;
                            parser = new QCL_SaxXMLParser(result[0].getBytes(), xmlGetSetML);
                            xmlGetSetML = (XMLGettersSettersMediaList) parser.getParseData();

                            // Only status "1" fills the list. Any other status keeps the empty
                            // result object and reports 89.
                            if (xmlGetSetML.getStatus().equals("1")) {

                                int dataCount = xmlGetSetML.getDataCount();
                                String filename;
                                String filetype;
                                String extension;
                                String linkID;
                                String songID;
                                String imagePath;
                                String audioPlayTime;
                                String title;
                                String artist;
                                String album;
                                String trackNumber;
                                String genre;
                                String year;
                                String favorite;
                                String path;
                                String albumArtist;
                                String URL;
                                String formatId;
                                String mediaType;
                                String filePath;
                                String did;
                                String rating;
                                String iOrderNr;
                                String useCount;
                                String publicValue;
                                String disc;
                                String order;
                                String prefix;
                                String fileSize;
                                String realPath;
                                QCL_AudioListInfo alInfo = new QCL_AudioListInfo();


                                int totalCounts = 0;
                                int curPage = 0;
                                int pageSize = 0;
                                // Missing or empty paging fields stay 0. A non-numeric value
                                // throws NumberFormatException, which the outer catch turns into
                                // code 88.
                                if (xmlGetSetML.getTotalCounts() != null && !xmlGetSetML.getTotalCounts().equals("")) {
                                    totalCounts = Integer.parseInt(xmlGetSetML.getTotalCounts());
                                }

                                if (xmlGetSetML.getCurrentPage() != null && !xmlGetSetML.getCurrentPage().equals("")) {
                                    curPage = Integer.parseInt(xmlGetSetML.getCurrentPage());
                                }

                                if (xmlGetSetML.getPageSize() != null && !xmlGetSetML.getPageSize().equals("")) {
                                    pageSize = Integer.parseInt(xmlGetSetML.getPageSize());
                                }

                                ArrayList<QCL_AudioEntry> aEntryList = new ArrayList<QCL_AudioEntry>();

                                // With dataCount 0 the list stays empty but is still returned with
                                // code 81.
                                if (dataCount > 0) {
                                    for (int i = 0; i < dataCount; i++) {
                                        // Every field is reset to "" for each entry, so a tag
                                        // missing from the reply never carries a value over from
                                        // the previous entry.
                                        filename = "";
                                        filetype = "";
                                        extension = "";
                                        linkID = "";
                                        songID = "";
                                        imagePath = "";
                                        audioPlayTime = "";
                                        title = "";
                                        artist = "";
                                        album = "";
                                        trackNumber = "";
                                        genre = "";
                                        year = "";
                                        favorite = "";
                                        path = "";
                                        albumArtist = "";
                                        URL = "";
                                        formatId = "";
                                        mediaType = "";
                                        filePath = "";
                                        did = "";
                                        rating = "";
                                        iOrderNr = "";
                                        useCount = "";
                                        publicValue = "";
                                        disc = "";
                                        order = "";
                                        prefix = "";
                                        fileSize = "";
                                        realPath = "";

                                        // These lists are guarded only by being non-empty and are
                                        // indexed by i. They are expected to hold one value per
                                        // entry, dataCount values in all.
                                        if (xmlGetSetML.getFileName().size() > 0) {
                                            filename = xmlGetSetML.getFileName().get(i);
                                        }

                                        if (xmlGetSetML.getFileType().size() > 0) {
                                            filetype = xmlGetSetML.getFileType().get(i);
                                        }

                                        if (xmlGetSetML.getExtension().size() > 0) {
                                            extension = xmlGetSetML.getExtension().get(i);
                                        }

                                        if (xmlGetSetML.getLinkID().size() > 0) {
                                            linkID = xmlGetSetML.getLinkID().get(i);
                                        }

                                        if (xmlGetSetML.getSongID().size() > 0) {
                                            songID = xmlGetSetML.getSongID().get(i);
                                        }

                                        String protocolTemplate = "http";
                                        if (secureConnection) {
                                            protocolTemplate = "https";
                                        }
                                        // Full image URL; built but the entry keeps the raw image path
                                        String path1 = String.format(Locale.US, protocolTemplate + "://%s:%d/musicstation/", mSession.getServerHost(), mSession.getPortInt());

                                        if (xmlGetSetML.getImagePath().size() > 0) {
                                            imagePath = xmlGetSetML.getImagePath().get(i);
                                            path1 = path1 + imagePath;
                                        }

                                        if (xmlGetSetML.getAudioPlayTime().size() > 0) {
                                            audioPlayTime = xmlGetSetML.getAudioPlayTime().get(i);
                                        }

                                        if (xmlGetSetML.getTitle().size() > 0) {
                                            title = xmlGetSetML.getTitle().get(i);
                                        }

                                        if (xmlGetSetML.getArtist().size() > 0) {
                                            artist = xmlGetSetML.getArtist().get(i);
                                        }

                                        if (xmlGetSetML.getAlbum().size() > 0) {
                                            album = xmlGetSetML.getAlbum().get(i);
                                        }

                                        if (xmlGetSetML.getTrackNumber().size() > 0) {
                                            trackNumber = xmlGetSetML.getTrackNumber().get(i);
                                        }

                                        if (xmlGetSetML.getGenre().size() > 0) {
                                            genre = xmlGetSetML.getGenre().get(i);
                                        }

                                        if (xmlGetSetML.getYear().size() > 0) {
                                            year = xmlGetSetML.getYear().get(i);
                                        }

                                        if (xmlGetSetML.getFavorite().size() > 0) {
                                            favorite = xmlGetSetML.getFavorite().get(i);
                                        }

                                        String protocolTemplate2 = "http";
                                        if(secureConnection){
                                            protocolTemplate2 = "https";
                                        }
                                        path = String.format(Locale.US, protocolTemplate2 + "://%s:%d/musicstation/api/as_get_file_api.php?sid=%s&f=%s&ext=%s&from=gphone", mSession.getServerHost(), mSession.getPortInt(), mSession.getSid(), linkID, extension);

                                        if (xmlGetSetML.getAlbumArtist().size() > 0) {
                                            albumArtist = xmlGetSetML.getAlbumArtist().get(i);
                                        }

                                        if (xmlGetSetML.getURL().size() > 0) {
                                            URL = xmlGetSetML.getURL().get(i);
                                        }

                                        if (xmlGetSetML.getFormatId().size() > 0) {
                                            formatId = xmlGetSetML.getFormatId().get(i);
                                        }

                                        if (xmlGetSetML.getMediaType().size() > 0) {
                                            mediaType = xmlGetSetML.getMediaType().get(i);
                                        }

                                        if (xmlGetSetML.getFilePath().size() > 0) {
                                            filePath = xmlGetSetML.getFilePath().get(i);
                                        }

                                        // These fields are bounds-checked against i, so a list
                                        // shorter than dataCount leaves later entries with "".
                                        if (xmlGetSetML.getDid().size() > i) {
                                            did = xmlGetSetML.getDid().get(i);
                                        }

                                        if (xmlGetSetML.getRating().size() > i) {
                                            rating = xmlGetSetML.getRating().get(i);
                                        }

                                        if (xmlGetSetML.getIOrderNr().size() > i) {
                                            iOrderNr = xmlGetSetML.getIOrderNr().get(i);
                                        }

                                        if (xmlGetSetML.getUseCount().size() > i) {
                                            useCount = xmlGetSetML.getUseCount().get(i);
                                        }

                                        if (xmlGetSetML.getPublicValue().size() > 0) {
                                            publicValue = xmlGetSetML.getPublicValue().get(i);
                                        }

                                        if (xmlGetSetML.getDisc().size() > i) {
                                            disc = xmlGetSetML.getDisc().get(i);
                                        }
                                        if (xmlGetSetML.getOrder().size() > i) {
                                            order = xmlGetSetML.getOrder().get(i);
                                        }

                                        if (xmlGetSetML.getPrefix().size() > i) {
                                            prefix = xmlGetSetML.getPrefix().get(i);
                                        }
                                        if (xmlGetSetML.getFileSize().size() > i) {
                                            fileSize = xmlGetSetML.getFileSize().get(i);
                                        }
                                        if (xmlGetSetML.getRealPath().size() > i) {
                                            realPath = xmlGetSetML.getRealPath().get(i);
                                        }

                                        QCL_AudioEntry AE = new QCL_AudioEntry();
                                        AE.setFileName(filename);
                                        AE.setFileType(filetype);
                                        AE.setExtension(extension);
                                        AE.setLinkID(linkID);
                                        AE.setSongID(songID);
                                        AE.setImagePath(imagePath);
                                        AE.setAudioPlayTime(audioPlayTime);
                                        AE.setTitle(title);
                                        AE.setArtist(artist);
                                        AE.setAlbum(album);
                                        AE.setTrackNumber(trackNumber);
                                        AE.setGenre(genre);
                                        AE.setYear(year);
                                        AE.setFavorite(favorite);
                                        AE.setPath(path);
                                        AE.setAlbumArtist(albumArtist);
                                        AE.setUrl(URL);
                                        AE.setFormatID(formatId);
                                        AE.setMediaType(mediaType);
                                        AE.setFilePath(filePath);
                                        AE.setDid(did);
                                        AE.setRating(rating);
                                        AE.setiOrderNr(iOrderNr);
                                        AE.setUseCount(useCount);
                                        AE.setPublicValue(publicValue);
                                        AE.setDisc(disc);
                                        AE.setOrder(order);
                                        AE.setPrefix(prefix);
                                        AE.setFileSize(fileSize);
                                        AE.setRealPath(realPath);

                                        aEntryList.add(AE);
                                    }
                                }

                                // A reply without a total falls back to the number of entries
                                // actually parsed. For example, 0 or a missing total with 5
                                // entries gives a total of 5.
                                if (totalCounts == 0) {
                                    alInfo.setTotalCounts(aEntryList.size());
                                } else {
                                    alInfo.setTotalCounts(totalCounts);
                                }
                                alInfo.setCurPage(curPage);
                                alInfo.setPageSize(pageSize);
                                alInfo.setAudioEntryList(aEntryList);
                                returnResult.setResultData(alInfo);
                                errorCode = 81;
                            } else {
                                errorCode = 89;
                            }
                        } else {

                            errorCode = 91;
                        }
                    } else {

                        errorCode = 80;
                    }
                } else {
                    errorCode = 80;
                }
            } catch (Exception e) {
                DebugLog.log(e);
                // Any failure during the request or parse, including a cast or parse error, maps
                // to 88 and leaves returnResult at whatever state it had reached.
                errorCode = 88;
            }
            // The controller is optional. Without it the error code is lost and only the null or
            // non-null return signals the outcome.
            if(controller != null){
                // 80 (no reply data) is not reported to the controller
                if(errorCode != 80){
                    controller.setErrorCode(errorCode);
                }
            }
        } else {
            if(controller != null){
                // A null session or an empty command reports 90 without any network call.
                controller.setErrorCode(90);
            }
        }
        return returnResult;
    }

    /**
     * The overloads without a timeout pass the field value -1 through to Command_Execution
     * unchanged.
     */
    public QTSHttpMusicAPIResult getRandomSongList(QCL_Session mSession, QBW_CommandResultController controller, int count) {
        return getRandomSongList(mSession, controller, count, timeout);
    }

    public QTSHttpMusicAPIResult getRandomSongList(QCL_Session mSession, QBW_CommandResultController controller, int count, int timeout) {
        // The URL deliberately starts at "://". The scheme is chosen in getMediaList from the
        // session's SSL setting.
        String cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=random&type=songs&sid=%s&counts=%d", mSession.getServerHost(), mSession.getPortInt(), mSession.getSid(), count);
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRandomOneArtistSongList(QCL_Session mSession, QBW_CommandResultController controller) {
        return getRandomOneArtistSongList(mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRandomOneArtistSongList(QCL_Session mSession, QBW_CommandResultController controller, int timeout) {
        String cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=random&type=artist_songs&sid=%s", mSession.getServerHost(), mSession.getPortInt(), mSession.getSid());
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRandomOneAlbumSongList(QCL_Session mSession, QBW_CommandResultController controller) {
        return getRandomOneAlbumSongList(mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRandomOneAlbumSongList(QCL_Session mSession, QBW_CommandResultController controller, int timeout) {
        String cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=random&type=album_songs&sid=%s", mSession.getServerHost(), mSession.getPortInt(), mSession.getSid());
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRandomArtists(QCL_Session mSession, QBW_CommandResultController controller, int count) {
        return getRandomArtists(mSession, controller, count, timeout);
    }

    public QTSHttpMusicAPIResult getRandomArtists(QCL_Session mSession, QBW_CommandResultController controller, int count, int timeout) {
        String cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=random&type=artist&sid=%s&counts=%d", mSession.getServerHost(), mSession.getPortInt(), mSession.getSid(), count);
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRandomAlbums(QCL_Session mSession, QBW_CommandResultController controller, int count) {
        return getRandomAlbums(mSession, controller, count, timeout);
    }

    public QTSHttpMusicAPIResult getRandomAlbums(QCL_Session mSession, QBW_CommandResultController controller, int count, int timeout) {
        String cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=random&type=album&sid=%s&counts=%d", mSession.getServerHost(), mSession.getPortInt(), mSession.getSid(), count);
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getRandomGenre(QCL_Session mSession, QBW_CommandResultController controller, int count) {
        return getRandomGenre(mSession, controller, count, timeout);
    }


    public QTSHttpMusicAPIResult getRandomGenre(QCL_Session mSession, QBW_CommandResultController controller, int count, int timeout) {
        String cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=random&type=genre&sid=%s&counts=%d", mSession.getServerHost(), mSession.getPortInt(), mSession.getSid(), count);
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getSearchPrivateCollectionSongList(QCL_Session mSession, QBW_CommandResultController controller, int pageSize, int currentPage, String keyword, String qt) {
        // Placeholder order must match the format call in getSearchSongList: host, port, q, qt,
        // sid.
        String cmd = "://%s:%d/musicstation/api/medialist_api.php?act=search&type=userhome&q=%s&qt=%s&sid=%s";
        return getSearchSongList(mSession, controller, cmd, pageSize, currentPage, keyword, qt, timeout);
    }

    public QTSHttpMusicAPIResult getSearchQsyncSongList(QCL_Session mSession, QBW_CommandResultController controller, int pageSize, int currentPage, String keyword, String qt) {
        String cmd = "://%s:%d/musicstation/api/medialist_api.php?act=search&type=qsync&q=%s&qt=%s&sid=%s";
        return getSearchSongList(mSession, controller, cmd, pageSize, currentPage, keyword, qt, timeout);
    }

    public QTSHttpMusicAPIResult getSearchSongList(QCL_Session mSession, QBW_CommandResultController controller, int pageSize, int currentPage, String keyword, String qt) {
        String cmd = "://%s:%d/musicstation/api/medialist_api.php?act=search&type=public&q=%s&qt=%s&sid=%s";
        return getSearchSongList(mSession, controller, cmd, pageSize, currentPage, keyword, qt, timeout);
    }

    /**
     * cmdFormat must have exactly the five placeholders %s, %d, %s, %s, %s in that order, or
     * String.format throws an exception that is not caught here.
     */
    public QTSHttpMusicAPIResult getSearchSongList(QCL_Session mSession, QBW_CommandResultController controller, String cmdFormat, int pageSize, int currentPage, String keyword, String qt, int timeout) {
        String cmd = "";
        try {
            // Null keyword or qt reports 90 and returns null before any request is sent.
            if (keyword == null || qt == null) {
                if (controller != null) {
                    controller.setErrorCode(90);
                }
                return null;
            }

            // The keyword is URL-encoded as UTF-8. qt and sid are inserted as given.
            cmd = String.format(Locale.US, cmdFormat, mSession.getServerHost(), mSession.getPortInt(), URLEncoder.encode(keyword, "UTF-8"), qt, mSession.getSid());
            if (pageSize > 0) {
                // Paging is sent only when pageSize is positive. A negative page is clamped to 0,
                // for example currentPage -3 sends currpage=0.
                cmd += "&pagesize=" + pageSize + "&currpage=" + (currentPage < 0 ? 0 : currentPage);
            }

        } catch (UnsupportedEncodingException e) {
            // On an encoding failure cmd stays "", and getMediaList then reports 90.
            DebugLog.log(e);
        }
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getSearchTuneinRadio(QCL_Session mSession, QBW_CommandResultController controller, String keyword, int timeout) {
        String cmd = "";
        // Only a null keyword is rejected here. An empty keyword is still sent.
        if (keyword == null) {
            if (controller != null) {
                controller.setErrorCode(90);
            }
            return null;
        }
        // The keyword is inserted into the query string as given.
        cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=search&type=tunein&q=%s&sid=%s", mSession.getServerHost(), mSession.getPortInt(), keyword, mSession.getSid());
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getFolderList(QCL_Session mSession, QBW_CommandResultController controller, int pageSize, int currentPage, String sortBy, String type) {
        return getFolderList(mSession, controller, pageSize, currentPage, sortBy, type, timeout);
    }

    public QTSHttpMusicAPIResult getFolderList(QCL_Session mSession, QBW_CommandResultController controller, int pageSize, int currentPage, String sortBy, String type, int timeout) {
        String cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=list&type=folder&sid=%s", mSession.getServerHost(), mSession.getPortInt(), mSession.getSid());
        // Without a positive pageSize no paging parameters are sent, and the server's default
        // paging applies.
        if (pageSize > 0) {
            cmd += "&pagesize=" + pageSize + "&currpage=" + (currentPage < 0 ? 0 : currentPage);
        }
        // sortBy and type are appended as given, with type sent as the "desc" parameter.
        if (sortBy != null) {
            cmd += "&sortBy=" + sortBy;
        }
        if (type != null) {
            cmd += "&desc=" + type;
        }
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getFolderDetailInfoList(QCL_Session mSession, QBW_CommandResultController controller, String linkId, int pageSize, int currentPage, String sortBy, String type) {
        return getFolderDetailInfoList(mSession, controller, linkId, pageSize, currentPage, sortBy, type, timeout);
    }

    public QTSHttpMusicAPIResult getFolderDetailInfoList(QCL_Session mSession, QBW_CommandResultController controller, String linkId, int pageSize, int currentPage, String sortBy, String type, int timeout) {
        // A folder detail request needs a non-empty linkId. Otherwise it reports 90 and returns
        // null without a request.
        if (linkId == null || linkId.equals("")) {
            if (controller != null) {
                controller.setErrorCode(90);
            }
            return null;
        }
        String cmd = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=list&type=folder&linkid=%s&sid=%s", mSession.getServerHost(), mSession.getPortInt(), linkId, mSession.getSid());
        if (pageSize > 0) {
            cmd += "&pagesize=" + pageSize + "&currpage=" + (currentPage < 0 ? 0 : currentPage);
        }
        if (sortBy != null) {
            cmd += "&sortBy=" + sortBy;
        }
        if (type != null) {
            cmd += "&desc=" + type;
        }
        return getMediaList(cmd, mSession, controller, timeout);
    }

    public QTSHttpMusicAPIResult getPrivateCollectionFolderList(QCL_Session mSession, QBW_CommandResultController controller, int pageSize, int currentPage, String sortBy, String type) {
        return getPrivateCollectionFolderList(mSession,controller, pageSize, currentPage, sortBy, type, timeout);
    }

    public QTSHttpMusicAPIResult getPrivateCollectionFolderList(QCL_Session mSession, QBW_CommandResultController controller, int pageSize, int currentPage, String sortBy, String type, int timeout) {
        // Same as getFolderList but with folder=private appended before any paging or sort
        // parameters.
        String cmd = String.format(Locale.US,"://%s:%d/musicstation/api/medialist_api.php?act=list&type=folder&sid=%s&folder=private",mSession.getServerHost(),mSession.getPortInt(),mSession.getSid());
        if (pageSize > 0) {
            cmd += "&pagesize=" + pageSize + "&currpage=" + (currentPage < 0 ? 0 : currentPage);
        }
        if (sortBy != null) {
            cmd += "&sortBy=" + sortBy;
        }
        if (type != null) {
            cmd += "&desc=" + type;
        }
        return getMediaList(cmd,mSession,controller, timeout);
    }

    public QTSHttpMusicAPIResult getQsyncFolderList(QCL_Session mSession, QBW_CommandResultController controller, int pageSize, int currentPage, String sortBy, String type) {
        return getSyncFolderList(mSession, controller, pageSize, currentPage, sortBy, type, timeout);
    }

}
