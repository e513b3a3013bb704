package com.zendavel.qdk.qtshttp.videostationpro;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpRenderNotFoundException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class VideoStation implements VideoStationInterface {
    /**
     * Each instance starts with a new, empty session. Every call except the status query requires
     * isLogin to be true first.
     */
    private QtsHttpSession mSession = new QtsHttpSession();

    @Override
    public ArrayList<VSMediaEntry> getPlaylistOnDMCPlayer(String type, int page, int count, QtsHttpCancelController cancelController) throws Exception {

        // A session that is not logged in fails before any URL is built or request sent.
        if (!isLogin())
            throw new QtsHttpNotAuthorizedException();

        try {
            ArrayList<VSMediaEntry> mediaList = null;
            String urlPrefix = mSession.isSecureConnection() ? "https://" : "http://";
            String urlPort = mSession.isSecureConnection() ? String.valueOf(mSession.getSSLPortNum()) : String.valueOf(mSession.getPortNum());
            String urlhead = urlPrefix + mSession.getHostName() + ":" + urlPort;
            String extendURL = String.format("%s/video/api/dmc.php?", urlhead);
            extendURL += "sid=" + mSession.getSID();
            extendURL += "&a=list_contents_detail";
            // type, page and count are appended as given, without URL encoding. With page 1 and
            // count 50 the tail is "&t=<type>&p=1&c=50".
            extendURL += "&t=" + type;
            extendURL += "&p=" + page;
            extendURL += "&c=" + count;

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getPlaylistOnDMCPlayer destUrl:" + extendURL);
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, extendURL, cancelController);
            // Transport codes 84 and 96 become a generic QtsHttpException, 101 becomes
            // server-not-exist, and 102 becomes an SSL certificate error. Every other code falls
            // through and its content is parsed as XML.
            if (response.getResponseCode() == 84 || response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            } else {
                String xmlString = response.getContent();
                ByteArrayInputStream xmlStringIS = null;
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] getPlaylistOnDMCPlayer xmlstring:" + xmlString);

                // getBytes uses the platform default charset, so the bytes the parser sees depend
                // on that default.
                xmlStringIS = new ByteArrayInputStream(xmlString.getBytes());
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xmlreader = sp.getXMLReader();
                mediaList = new ArrayList<VSMediaEntry>();
                // If no reader is obtained, the freshly created empty list is returned, not null.
                if (xmlreader != null) {
                    try {
                        // External general and parameter entities are switched off before parsing.
                        // A parser that lacks these features throws SAXException, which is ignored
                        // so the parse still goes ahead.
                        xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException e) {
                        // the parser does not support these features
                    }
                    ContentHandler handler = new VSXmlMediaListParser();
                    xmlreader.setContentHandler(handler);

                    InputSource inputSource = new InputSource();
                    inputSource.setByteStream(xmlStringIS);
                    xmlreader.parse(inputSource);

                    VSXmlMediaListResult mediaListResult = VSXmlMediaListParser.getXMLData();
                    // Reads the result through the static accessor on the parser class, not
                    // through the handler instance, so this must stay after parse. Status "0"
                    // means success. Any other status returns an empty list rather than throwing,
                    // unlike the DMC control methods below.
                    if (mediaListResult.getStatus().equals("0")) {
                        int itemCount = mediaListResult.getItemCount();
                        if (itemCount > 0) {
                            for (int i = 0; i < itemCount; i++) {
                                VSMediaEntry mediaEntry = new VSMediaEntry();

                                // Each result list is either empty, in which case the default is
                                // used, or read at index i. A non-empty list with fewer than
                                // itemCount entries throws IndexOutOfBoundsException, so every
                                // non-empty list must hold one entry per item.
                                mediaEntry.setAddToDbTime((mediaListResult.getAddToDbTime().size() > 0) ? mediaListResult.getAddToDbTime().get(i) : "");
                                // Integer.parseInt and Long.parseLong throw NumberFormatException
                                // on empty or non-numeric text. Here, and for file size, height
                                // and width, only an empty list falls back to 0. Rating is the
                                // only field that also treats an empty string as 0.
                                mediaEntry.setColorLevel((mediaListResult.getColorLevel().size() > 0) ? Integer.parseInt(mediaListResult.getColorLevel().get(i)) : 0);
                                mediaEntry.setComment((mediaListResult.getComment().size() > 0) ? mediaListResult.getComment().get(i) : "");
                                mediaEntry.setDateCreated((mediaListResult.getDateCreated().size() > 0) ? mediaListResult.getDateCreated().get(i) : "");
                                mediaEntry.setDateModified((mediaListResult.getDateModified().size() > 0) ? mediaListResult.getDateModified().get(i) : "");
                                mediaEntry.setDateTime((mediaListResult.getDateTime().size() > 0) ? mediaListResult.getDateTime().get(i) : "");
                                mediaEntry.setDuration((mediaListResult.getDuration().size() > 0) ? mediaListResult.getDuration().get(i) : "");
                                mediaEntry.setFilename((mediaListResult.getFileName().size() > 0) ? mediaListResult.getFileName().get(i) : "");
                                mediaEntry.setFileSize((mediaListResult.getFileSize().size() > 0) ? Long.parseLong(mediaListResult.getFileSize().get(i)) : 0);
                                mediaEntry.setHeight((mediaListResult.getHeight().size() > 0) ? Integer.parseInt(mediaListResult.getHeight().get(i)) : 0);
                                mediaEntry.setMediaId((mediaListResult.getId().size() > 0) ? mediaListResult.getId().get(i) : "");
                                mediaEntry.setImportYearMonthDay((mediaListResult.getImportYearMonthDay().size() > 0) ? mediaListResult.getImportYearMonthDay().get(i) : "");
                                mediaEntry.setKeywords((mediaListResult.getKeywords().size() > 0) ? mediaListResult.getKeywords().get(i) : "");
                                // "folder" maps to 1 and "video" to 2. Any other value, or an
                                // empty list, leaves the entry's media type at whatever
                                // VSMediaEntry starts with.
                                if (mediaListResult.getMediaType().size() > 0 && mediaListResult.getMediaType().get(i).equals("folder")) {
                                    mediaEntry.setMediaType(1);
                                } else if (mediaListResult.getMediaType().size() > 0 && mediaListResult.getMediaType().get(i).equals("video")) {
                                    mediaEntry.setMediaType(2);
                                }
                                mediaEntry.setMime((mediaListResult.getMime().size() > 0) ? mediaListResult.getMime().get(i) : "");
                                mediaEntry.setOrientation((mediaListResult.getOrientation().size() > 0) ? mediaListResult.getOrientation().get(i) : "");
                                // Path is prefix followed by file name, e.g. "/Multimedia/" +
                                // "a.mp4" gives "/Multimedia/a.mp4". It is empty if either list is
                                // empty. No separator is added, so the prefix must already end
                                // with one.
                                mediaEntry.setPath((mediaListResult.getPrefix().size() > 0 && mediaListResult.getFileName().size() > 0) ? mediaListResult.getPrefix().get(i) + mediaListResult.getFileName().get(i) : "");
                                mediaEntry.setPictureTitle((mediaListResult.getPictureTitle().size() > 0) ? mediaListResult.getPictureTitle().get(i) : "");
                                mediaEntry.setPrefix((mediaListResult.getPrefix().size() > 0) ? mediaListResult.getPrefix().get(i) : "");
                                // An empty rating string maps to 0 instead of reaching parseInt,
                                // which would throw on it.
                                mediaEntry.setRating((mediaListResult.getRating().size() > 0 && !mediaListResult.getRating().get(i).equals("")) ? Integer.parseInt(mediaListResult.getRating().get(i)) : 0);
                                mediaEntry.setUid((mediaListResult.getUid().size() > 0) ? mediaListResult.getUid().get(i) : "");
                                mediaEntry.setWidth((mediaListResult.getWidth().size() > 0) ? Integer.parseInt(mediaListResult.getWidth().get(i)) : 0);
                                mediaEntry.setYearMonth((mediaListResult.getYearMonth().size() > 0) ? mediaListResult.getYearMonth().get(i) : "");
                                mediaEntry.setYearMonthDay((mediaListResult.getYearMonthDay().size() > 0) ? mediaListResult.getYearMonthDay().get(i) : "");
                                // Only the exact value "0" gives false. A missing list or any
                                // other text, including an empty string, gives true.
                                mediaEntry.setHasV240p((mediaListResult.getV240P().size() > 0 && mediaListResult.getV240P().get(i).equals("0")) ? false : true);
                                mediaEntry.setHasV240p((mediaListResult.getV360P().size() > 0 && mediaListResult.getV360P().get(i).equals("0")) ? false : true);
                                mediaEntry.setHasV240p((mediaListResult.getV480P().size() > 0 && mediaListResult.getV480P().get(i).equals("0")) ? false : true);
                                mediaEntry.setHasV240p((mediaListResult.getV720P().size() > 0 && mediaListResult.getV720P().get(i).equals("0")) ? false : true);
                                mediaEntry.setHasV240p((mediaListResult.getV1080P().size() > 0 && mediaListResult.getV1080P().get(i).equals("0")) ? false : true);
                                mediaEntry.setRealPath((mediaListResult.getRealPath().size() > 0) ? mediaListResult.getRealPath().get(i) : "");

                                mediaList.add(mediaEntry);
                            }
                        }
                    }
                }
            }
            // Reaching here means the response code was accepted. The list may still be empty if
            // the status was not "0" or itemCount was 0.
            return mediaList;

        } catch (Exception error) {
            // Exceptions, including the QtsHttp ones thrown above, propagate unchanged to the
            // caller.
            throw error;
        }
    }

    @Override
    public VSDMCPlayerStatusEntry getPlayerStatusOnDMCPlayer(VSDMCEntry dmcEntry, QtsHttpCancelController cancelController) throws Exception {

        try {
            VSDMCPlayerStatusEntry dmcDetail = new VSDMCPlayerStatusEntry();
            String xmlString = getPlayerStatusOnDMCPlayerResponse(dmcEntry, cancelController);
            QCL_CommonFunctions common = new QCL_CommonFunctions(xmlString);
            // A missing or non-numeric status tag makes parseInt throw, so the status must be
            // present before any other field is read.
            int status = Integer.parseInt(common.getTagValue("status"));
            // Status -4 means the render device does not exist. Any other non-zero status is
            // reported as an invalid parameter, and no fields are filled in.
            if (status == -4) {
                //no exist
                throw new QtsHttpRenderNotFoundException();
            } else if (status != 0) {
                //get failed
                throw new QtsHttpParameterInvalidException();
            }

            dmcDetail.setDeviceName(common.getTagValue("deviceName"));
            dmcDetail.setPlayerType(common.getTagValue("playerType"));
            String playerState = common.getTagValue("playerState");
            // Matching ignores case. play is 0, stop is 1 and pause is 2. Any other state leaves
            // the player state unset.
            if (playerState.toLowerCase().equals("play")) {
                dmcDetail.setPlayerState(0);
            } else if (playerState.toLowerCase().equals("stop")) {
                dmcDetail.setPlayerState(1);
            } else if (playerState.toLowerCase().equals("pause")) {
                dmcDetail.setPlayerState(2);
            }

            String playMode = common.getTagValue("playMode");
            // normal is 0 and repeat is 1, case-insensitively. Other modes leave play mode unset.
            if (playMode.toLowerCase().equals("normal")) {
                dmcDetail.setPlayMode(0);
            } else if (playMode.toLowerCase().equals("repeat")) {
                dmcDetail.setPlayMode(1);
            }
            dmcDetail.setPlaylistTitle(common.getTagValue("playlistTitle"));
            dmcDetail.setAppType(common.getTagValue("appType"));
            dmcDetail.setTrackType(common.getTagValue("trackType"));
            dmcDetail.setTrackContent(common.getTagValue("trackContent"));
            dmcDetail.setTrackContentType(common.getTagValue("trackContentType"));
            // Track, time and volume values are stored as the raw tag strings, with no numeric
            // parsing or range check.
            dmcDetail.setCurrTrack(common.getTagValue("currTrack"));
            dmcDetail.setTotalTracks(common.getTagValue("totalTracks"));
            dmcDetail.setCurrentTime(common.getTagValue("currTime"));
            dmcDetail.setTotalTime(common.getTagValue("totalTime"));
            dmcDetail.setPlaylistOwner(common.getTagValue("playlistOwner"));
            dmcDetail.setPlaylistTag(common.getTagValue("playlistTag"));
            dmcDetail.setVolume(common.getTagValue("volume"));
            String mute = common.getTagValue("mute");
            // on and off set mute, case-insensitively. Any other value leaves the mute flag
            // untouched.
            if (mute.toLowerCase().equals("on")) {
                dmcDetail.setIsMute(true);
            } else if (mute.toLowerCase().equals("off")) {
                dmcDetail.setIsMute(false);
            }

            // Only returned when status was 0. All failures surface as exceptions.
            return dmcDetail;

        } catch (Exception error) {
            throw error;
        }
    }

    /**
     * The DMC control methods share one pattern: a login check, a dmc.php request with an action
     * and the device id, a transport-code check, then status 0 for success. Any non-zero status is
     * thrown as QtsHttpParameterInvalidException.
     */
    @Override
    public void stopOnDMCPlayer(VSDMCEntry dmcEntry, QtsHttpCancelController cancelController) throws Exception {

        if (!isLogin())
            throw new QtsHttpNotAuthorizedException();

        try {
            String urlPrefix = mSession.isSecureConnection() ? "https://" : "http://";
            String urlPort = mSession.isSecureConnection() ? String.valueOf(mSession.getSSLPortNum()) : String.valueOf(mSession.getPortNum());
            String urlhead = urlPrefix + mSession.getHostName() + ":" + urlPort;
            String extendURL = String.format("%s/video/api/dmc.php?", urlhead);
            extendURL += "sid=" + mSession.getSID();
            extendURL += "&a=stop";
            // The device id is appended without encoding, so it must already be URL-safe.
            extendURL += "&d=" + dmcEntry.getDeviceID();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] stopOnDMCPlayer destUrl:" + extendURL);
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, extendURL, cancelController);
            if (response.getResponseCode() == 84 || response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            } else {
                String xmlString = response.getContent();
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] stopOnDMCPlayer xmlstring:" + xmlString);

                QCL_CommonFunctions common = new QCL_CommonFunctions(xmlString);
                // A missing or non-numeric status tag throws NumberFormatException here instead of
                // the parameter exception.
                int status = Integer.parseInt(common.getTagValue("status"));
                if (status != 0) {
                    //get failed
                    throw new QtsHttpParameterInvalidException();
                }
            }

        } catch (Exception error) {
            throw error;
        }
    }

    @Override
    public void pauseOnDMCPlayer(VSDMCEntry dmcEntry, QtsHttpCancelController cancelController) throws Exception {

        if (!isLogin())
            throw new QtsHttpNotAuthorizedException();

        try {
            String urlPrefix = mSession.isSecureConnection() ? "https://" : "http://";
            String urlPort = mSession.isSecureConnection() ? String.valueOf(mSession.getSSLPortNum()) : String.valueOf(mSession.getPortNum());
            String urlhead = urlPrefix + mSession.getHostName() + ":" + urlPort;
            String extendURL = String.format("%s/video/api/dmc.php?", urlhead);
            extendURL += "sid=" + mSession.getSID();
            extendURL += "&a=pause";
            // Same request shape as stop, with action "pause".
            extendURL += "&d=" + dmcEntry.getDeviceID();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] pauseOnDMCPlayer destUrl:" + extendURL);
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, extendURL, cancelController);
            if (response.getResponseCode() == 84 || response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            } else {
                String xmlString = response.getContent();
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] pauseOnDMCPlayer xmlstring:" + xmlString);

                QCL_CommonFunctions common = new QCL_CommonFunctions(xmlString);
                int status = Integer.parseInt(common.getTagValue("status"));
                if (status != 0) {
                    //get failed
                    throw new QtsHttpParameterInvalidException();
                }
            }

        } catch (Exception error) {
            throw error;
        }
    }

    @Override
    public void playOnDMCPlayer(VSDMCEntry dmcEntry, QtsHttpCancelController cancelController) throws Exception {

        if (!isLogin())
            throw new QtsHttpNotAuthorizedException();

        try {
            String urlPrefix = mSession.isSecureConnection() ? "https://" : "http://";
            String urlPort = mSession.isSecureConnection() ? String.valueOf(mSession.getSSLPortNum()) : String.valueOf(mSession.getPortNum());
            String urlhead = urlPrefix + mSession.getHostName() + ":" + urlPort;
            String extendURL = String.format("%s/video/api/dmc.php?", urlhead);
            extendURL += "sid=" + mSession.getSID();
            extendURL += "&a=play";
            // Same request shape as stop, with action "play".
            extendURL += "&d=" + dmcEntry.getDeviceID();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playOnDMCPlayer destUrl:" + extendURL);
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, extendURL, cancelController);
            if (response.getResponseCode() == 84 || response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            } else {
                String xmlString = response.getContent();
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] playOnDMCPlayer xmlstring:" + xmlString);

                QCL_CommonFunctions common = new QCL_CommonFunctions(xmlString);
                int status = Integer.parseInt(common.getTagValue("status"));
                if (status != 0) {
                    //get failed
                    throw new QtsHttpParameterInvalidException();
                }
            }

        } catch (Exception error) {
            throw error;
        }
    }

    @Override
    public void jumpToMediaOnDMCPlayer(VSDMCEntry dmcEntry, int offset, QtsHttpCancelController cancelController) throws Exception {

        if (!isLogin())
            throw new QtsHttpNotAuthorizedException();

        try {
            String urlPrefix = mSession.isSecureConnection() ? "https://" : "http://";
            String urlPort = mSession.isSecureConnection() ? String.valueOf(mSession.getSSLPortNum()) : String.valueOf(mSession.getPortNum());
            String urlhead = urlPrefix + mSession.getHostName() + ":" + urlPort;
            String extendURL = String.format("%s/video/api/dmc.php?", urlhead);
            extendURL += "sid=" + mSession.getSID();
            extendURL += "&a=jump";
            extendURL += "&d=" + dmcEntry.getDeviceID();
            // offset is sent as-is under "o", with no range check on this side. The server decides
            // what an out-of-range value does.
            extendURL += "&o=" + offset;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] jumpToMediaOnDMCPlayer destUrl:" + extendURL);
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, extendURL, cancelController);
            if (response.getResponseCode() == 84 || response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            } else {
                String xmlString = response.getContent();
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] jumpToMediaOnDMCPlayer xmlstring:" + xmlString);

                QCL_CommonFunctions common = new QCL_CommonFunctions(xmlString);
                int status = Integer.parseInt(common.getTagValue("status"));
                if (status != 0) {
                    //get failed
                    throw new QtsHttpParameterInvalidException();
                }
            }

        } catch (Exception error) {
            throw error;
        }
    }

    @Override
    public void playSeekOnDMCPlayer(VSDMCEntry dmcEntry, int seekTime, QtsHttpCancelController cancelController) throws Exception {

        if (!isLogin())
            throw new QtsHttpNotAuthorizedException();

        try {
            String urlPrefix = mSession.isSecureConnection() ? "https://" : "http://";
            String urlPort = mSession.isSecureConnection() ? String.valueOf(mSession.getSSLPortNum()) : String.valueOf(mSession.getPortNum());
            String urlhead = urlPrefix + mSession.getHostName() + ":" + urlPort;
            String extendURL = String.format("%s/video/api/dmc.php?", urlhead);
            extendURL += "sid=" + mSession.getSID();
            extendURL += "&a=seek";
            extendURL += "&d=" + dmcEntry.getDeviceID();
            // seekTime is sent unchanged under "s". Its unit and valid range are whatever the
            // server expects, since nothing is converted here.
            extendURL += "&s=" + seekTime;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playSeekOnDMCPlayer destUrl:" + extendURL);
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, extendURL, cancelController);
            if (response.getResponseCode() == 84 || response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            } else {
                String xmlString = response.getContent();
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] playSeekOnDMCPlayer xmlstring:" + xmlString);

                QCL_CommonFunctions common = new QCL_CommonFunctions(xmlString);
                int status = Integer.parseInt(common.getTagValue("status"));
                if (status != 0) {
                    //get failed
                    throw new QtsHttpParameterInvalidException();
                }
            }

        } catch (Exception error) {
            throw error;
        }
    }

    @Override
    public void setVolumeOnDMCPlayer(VSDMCEntry dmcEntry, int volume, QtsHttpCancelController cancelController) throws Exception {

        if (!isLogin())
            throw new QtsHttpNotAuthorizedException();

        try {
            String urlPrefix = mSession.isSecureConnection() ? "https://" : "http://";
            String urlPort = mSession.isSecureConnection() ? String.valueOf(mSession.getSSLPortNum()) : String.valueOf(mSession.getPortNum());
            String urlhead = urlPrefix + mSession.getHostName() + ":" + urlPort;
            String extendURL = String.format("%s/video/api/dmc.php?", urlhead);
            extendURL += "sid=" + mSession.getSID();
            extendURL += "&a=setVolume";
            extendURL += "&d=" + dmcEntry.getDeviceID();
            // volume is sent unchanged under "v", with no clamping. A value outside the device's
            // range is passed through to the server.
            extendURL += "&v=" + volume;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setVolumeOnDMCPlayer destUrl:" + extendURL);
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, extendURL, cancelController);
            if (response.getResponseCode() == 84 || response.getResponseCode() == 96) {
                throw new QtsHttpException();
            } else if (response.getResponseCode() == 101) {
                throw new QtsHttpServerNotExistException();
            } else if (response.getResponseCode() == 102) {
                throw new QtsHttpSSLCertificateException();
            } else {
                String xmlString = response.getContent();
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] setVolumeOnDMCPlayer xmlstring:" + xmlString);

                QCL_CommonFunctions common = new QCL_CommonFunctions(xmlString);
                int status = Integer.parseInt(common.getTagValue("status"));
                if (status != 0) {
                    //get failed
                    throw new QtsHttpParameterInvalidException();
                }
            }

        } catch (Exception error) {
            throw error;
        }
    }

}
