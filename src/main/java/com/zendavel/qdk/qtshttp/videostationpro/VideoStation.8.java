package com.zendavel.qdk.qtshttp.videostationpro;

import com.zendavel.qdk.qtshttp.IQtsHttpTransferedProgressListener;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class VideoStation implements VideoStationInterface {

    private QtsHttpSession			mSession = new QtsHttpSession();




    @Override
    public void setMuteOnDMCPlayer(VSDMCEntry vsDMCEntry, boolean mute, QtsHttpCancelController cancelController) throws Exception {
        // Every DMC call requires a logged-in session and throws QtsHttpNotAuthorizedException
        // before any URL is built.
        if (isLogin() == false)
            throw new QtsHttpNotAuthorizedException();

        try {
            String prefix;
            int port;
            // A secure session uses the SSL port and https, otherwise the plain port and http; the
            // two must stay paired or the request targets the wrong listener.
            if (mSession.isSecureConnection()) {
                prefix = "https://";
                port = mSession.getSSLPortNum();
            } else {
                prefix = "http://";
                port = mSession.getPortNum();
            }

            String uri = "/video/api/dmc.php?";
            String hostAddress = String.format("%s%s:%s", prefix, mSession.getHostName(), port);


            String serverUri = String.format("%s" + uri, hostAddress);

            //http://ip:port/video/api/dmc.php?
            // sid=Xyz&
            // a=setMute&
            // d=deviceID&
            // m=mute_value

            String sid = "sid=" + mSession.getSID();
            String action_s = "&a=setMute";
            String deviceID_s = "&d=" + vsDMCEntry.getDeviceID();
            String mute_s;
            // The boolean is sent as the text on or off in the m parameter.
            if (mute)
                mute_s = "&m=on";
            else
                mute_s = "&m=off";

            String destUrl = serverUri + sid + action_s + deviceID_s + mute_s;
            // The session id is masked before logging so the log never shows it; the replace
            // matches the exact "sid=" text built above.
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setMuteOnDMCPlayer destUrl:"+destUrl.replace(sid, "sid=***"));

            QtsHttpResponse qtsHttpResponse = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);

            int responseCode = qtsHttpResponse.getResponseCode();
            // Responses with codes 84 or 96 become a general QtsHttpException, 101 becomes
            // QtsHttpServerNotExistException and 102 becomes QtsHttpSSLCertificateException; any
            // other code falls through to parsing the body.
            if (responseCode == 84 || responseCode == 96)
                throw new QtsHttpException();
            else if (responseCode == 101)
                throw new QtsHttpServerNotExistException();
            else if (responseCode == 102)
                throw new QtsHttpSSLCertificateException();

            String xmlstring = qtsHttpResponse.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setMuteOnDMCPlayer xmlstring:"+xmlstring);
            QCL_CommonFunctions qcf = new QCL_CommonFunctions(xmlstring);
            String rtStatus = qcf.getTagValue("status");
            // A missing or non-numeric status tag makes parseInt throw NumberFormatException,
            // which reaches the caller like the other exceptions.
            int status = Integer.parseInt(rtStatus);

            if (status!=0)
                throw new QtsHttpParameterInvalidException();

        } catch (Exception e) {
            // Every exception is rethrown unchanged, so callers get the specific QtsHttp exception
            // types thrown above.
            throw e;
        }
    }

    @Override
    public void setPlayModeOnDMCPlayer(VSDMCEntry vsDMCEntry, int mode, QtsHttpCancelController cancelController) throws Exception {
        if (isLogin() == false)
            throw new QtsHttpNotAuthorizedException();

        try {
            String prefix;
            int port;
            if (mSession.isSecureConnection()) {
                prefix = "https://";
                port = mSession.getSSLPortNum();
            } else {
                prefix = "http://";
                port = mSession.getPortNum();
            }

            String uri = "/video/api/dmc.php?";
            String hostAddress = String.format("%s%s:%s", prefix, mSession.getHostName(), port);


            String serverUri = String.format("%s" + uri, hostAddress);

            //http://ip:port/video/api/dmc.php?
            // sid=Xyz&
            // a=setPlayMode&
            // d=deviceID&
            // m=normal/repeat

            String sid = "sid=" + mSession.getSID();
            String action_s = "&a=setPlayMode";
            String deviceID_s = "&d=" + vsDMCEntry.getDeviceID();
            String playMode_s;
            // Only mode 1 selects REPEAT; every other value, including 0 and negatives, sends
            // NORMAL.
            if (mode == 1)
                playMode_s = "&m=REPEAT";
            else
                playMode_s = "&m=NORMAL";

            String destUrl = serverUri + sid + action_s + deviceID_s + playMode_s;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setPlayModeOnDMCPlayer destUrl:"+destUrl.replace(sid, "sid=***"));

            QtsHttpResponse qtsHttpResponse = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);

            int responseCode = qtsHttpResponse.getResponseCode();
            if (responseCode == 84 || responseCode == 96)
                throw new QtsHttpException();
            else if (responseCode == 101)
                throw new QtsHttpServerNotExistException();
            else if (responseCode == 102)
                throw new QtsHttpSSLCertificateException();

            String xmlstring = qtsHttpResponse.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setPlayModeOnDMCPlayer xmlstring:"+xmlstring);
            QCL_CommonFunctions qcf = new QCL_CommonFunctions(xmlstring);
            String rtStatus = qcf.getTagValue("status");
            int status = Integer.parseInt(rtStatus);

            if (status!=0)
                throw new QtsHttpParameterInvalidException();

        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void playNextOnDMCPlayer(VSDMCEntry vsDMCEntry, QtsHttpCancelController cancelController) throws Exception {
        if (isLogin() == false)
            throw new QtsHttpNotAuthorizedException();

        try {
            String prefix;
            int port;
            if (mSession.isSecureConnection()) {
                prefix = "https://";
                port = mSession.getSSLPortNum();
            } else {
                prefix = "http://";
                port = mSession.getPortNum();
            }

            String uri = "/video/api/dmc.php?";
            String hostAddress = String.format("%s%s:%s", prefix, mSession.getHostName(), port);


            String serverUri = String.format("%s" + uri, hostAddress);

            //http://ip:port/video/api/dmc.php?
            // sid=Xyz&
            // a=next&
            // d=deviceID&

            String sid = "sid=" + mSession.getSID();
            String action_s = "&a=next";
            String deviceID_s = "&d=" + vsDMCEntry.getDeviceID();

            String destUrl = serverUri + sid + action_s + deviceID_s;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playNextOnDMCPlayer destUrl:"+destUrl.replace(sid, "sid=***"));

            QtsHttpResponse qtsHttpResponse = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);

            int responseCode = qtsHttpResponse.getResponseCode();
            if (responseCode == 84 || responseCode == 96)
                throw new QtsHttpException();
            else if (responseCode == 101)
                throw new QtsHttpServerNotExistException();
            else if (responseCode == 102)
                throw new QtsHttpSSLCertificateException();

            String xmlstring = qtsHttpResponse.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playNextOnDMCPlayer xmlstring:"+xmlstring);
            QCL_CommonFunctions qcf = new QCL_CommonFunctions(xmlstring);
            String rtStatus = qcf.getTagValue("status");
            int status = Integer.parseInt(rtStatus);

            if (status!=0)
                throw new QtsHttpParameterInvalidException();

        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void playPreviousOnDMCPlayer(VSDMCEntry vsDMCEntry, QtsHttpCancelController cancelController) throws Exception {
        if (isLogin() == false)
            throw new QtsHttpNotAuthorizedException();

        try {
            String prefix;
            int port;
            if (mSession.isSecureConnection()) {
                prefix = "https://";
                port = mSession.getSSLPortNum();
            } else {
                prefix = "http://";
                port = mSession.getPortNum();
            }

            String uri = "/video/api/dmc.php?";
            String hostAddress = String.format("%s%s:%s", prefix, mSession.getHostName(), port);


            String serverUri = String.format("%s" + uri, hostAddress);

            //http://ip:port/video/api/dmc.php?
            // sid=Xyz&
            // a=prev&
            // d=deviceID&

            String sid = "sid=" + mSession.getSID();
            String action_s = "&a=prev";
            String deviceID_s = "&d=" + vsDMCEntry.getDeviceID();

            String destUrl = serverUri + sid + action_s + deviceID_s;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playPreviousOnDMCPlayer destUrl:"+destUrl.replace(sid, "sid=***"));

            QtsHttpResponse qtsHttpResponse = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);

            int responseCode = qtsHttpResponse.getResponseCode();
            if (responseCode == 84 || responseCode == 96)
                throw new QtsHttpException();
            else if (responseCode == 101)
                throw new QtsHttpServerNotExistException();
            else if (responseCode == 102)
                throw new QtsHttpSSLCertificateException();

            String xmlstring = qtsHttpResponse.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playPreviousOnDMCPlayer xmlstring:"+xmlstring);
            QCL_CommonFunctions qcf = new QCL_CommonFunctions(xmlstring);
            String rtStatus = qcf.getTagValue("status");
            int status = Integer.parseInt(rtStatus);

            if (status!=0)
                throw new QtsHttpParameterInvalidException();

        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public ArrayList<VSSubtitleEntry> getSubtitleInfoList(VSMediaEntry item, QtsHttpCancelController cancelController) throws Exception {
        // This method does not check the login state first, so a missing session surfaces only as
        // a server error or a bad status.
        try {
            String prefix;
            int port;
            if (mSession.isSecureConnection()) {
                prefix = "https://";
                port = mSession.getSSLPortNum();
            } else {
                prefix = "http://";
                port = mSession.getPortNum();
            }

            String uri = "/video/api/video.php?";
            String hostAddress = String.format("%s%s:%s", prefix, mSession.getHostName(), port);

            // The media id goes into the f parameter as given, without encoding.
            String parameters = String.format("a=captionexist&sid=%s&f=%s",mSession.getSID() , item.getMediaId());

            String destUrl = String.format("%s" + uri + "%s", hostAddress, parameters);

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSubtitleInfoList destUrl:"+destUrl.replace("sid=" + mSession.getSID(), "sid=***"));


            QtsHttpResponse qtsHttpResponse = QtsHttpConnection.setRequest(mSession , destUrl , cancelController);

            int responseCode = qtsHttpResponse.getResponseCode();
            if (responseCode == 84 || responseCode == 96)
                throw  new QtsHttpException();
            else if (responseCode == 101)
                throw  new QtsHttpServerNotExistException();
            else if (responseCode == 102)
                throw  new QtsHttpSSLCertificateException();

            String xmlstring = qtsHttpResponse.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSubtitleInfoList xmlstring:"+xmlstring);
            // getBytes uses the platform default charset, and the parser then reads those bytes
            // back.
            ByteArrayInputStream xmlstringbyte = new ByteArrayInputStream(xmlstring.getBytes());

            VSXmlSubtitleInfoListParser xsplp;
            VSXmlSubtitleInfoListResult rd;

            SAXParserFactory saxf = SAXParserFactory.newInstance();
            // External general and parameter entities are switched off so the server's XML cannot
            // pull in outside content; a parser without these features still parses.
            try {
                // Keep external entities out of the server response
                saxf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // The parser does not support these features
            }
            SAXParser myParser = saxf.newSAXParser();

            /* Get our XML Reader */
            XMLReader xr = myParser.getXMLReader();

            // A null reader returns null instead of throwing, so callers see the same result as a
            // failed status.
            if (xr == null)
                return null;

            xsplp = new VSXmlSubtitleInfoListParser();
            xr.setContentHandler(xsplp);

            /* Create our proper inputstream for our parser */
            InputSource is = new InputSource();
            is.setByteStream(xmlstringbyte);
            xr.parse(is);

            /* Get our data through the getter */
            rd = VSXmlSubtitleInfoListParser.getXMLData();

            // A status other than "0" yields null rather than an exception, unlike the DMC calls,
            // which throw QtsHttpParameterInvalidException on a nonzero status.
            if (!rd.getStatus().equals("0"))
                return null;

            ArrayList<VSSubtitleEntry> subtitleEntryArrayList = new ArrayList<>();
            // The item count decides how many entries are built, and each list is read at the same
            // index.
            int subtitleCount = rd.getItemCount();

            for (int i=0 ; i < subtitleCount ; i++) {
                VSSubtitleEntry vsSubtitleEntry = new VSSubtitleEntry();
                // When the parser collected no file names, every entry gets an empty name, so the
                // loop still yields one entry per item counted by the result rather than none.
                vsSubtitleEntry.setFileName(rd.getFileName().size()>0?(String) rd.getFileName().get(i) : "");

                if (rd.getType().size()>0){
                    // The server's subtitle source text is mapped to an int type: same_folder to
                    // 0, download to 1, import to 2, and any other text, or no type list at all,
                    // to -1.
                    switch ((String) rd.getType().get(i))
                    {
                        case "same_folder":
                            vsSubtitleEntry.setType(0);
                            break;
                        case "download":
                            vsSubtitleEntry.setType(1);
                            break;
                        case "import":
                            vsSubtitleEntry.setType(2);
                            break;
                        default:
                            vsSubtitleEntry.setType(-1);
                            break;
                    }
                }else {
                    vsSubtitleEntry.setType(-1);
                }

                subtitleEntryArrayList.add(vsSubtitleEntry);
            }

            return subtitleEntryArrayList;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public File downloadSubtitle(VSMediaEntry item, VSSubtitleEntry subTitle, String desPath, long timeOffset, QtsHttpCancelController cancelController) throws Exception {
        DebugLog.log("[QNAP-QDK]------[QNAP-Video] downloadSubtitle destPath:" + desPath);
        // The directory is everything before the last path separator, for example "/a/b/c.srt"
        // gives "/a/b". A path with no separator makes lastIndexOf return -1 and substring throw.
        String desDir = desPath.substring(0, desPath.lastIndexOf(File.separatorChar));
        File file = new File(desPath);
        File dirFile = new File(desDir);
        try{
            // An existing file is deleted so createNewFile can succeed; otherwise the parent
            // directories are created first, because createNewFile fails when they are missing.
            if(file.exists()){
                file.delete();
            }else{
                dirFile.mkdirs();
            }
            boolean workDone = file.createNewFile();
            // The download only runs when createNewFile reports success; if it fails, the empty or
            // missing file is still returned without a request.
            if(workDone) {
                // The ss value carries timeOffset, and the request asks for SRT output in UTF-8,
                // so the saved file is written in that format.
                String parameter = String.format("a=caption&mode=dl&vt=srt&sid=%s&ss=%s&f=%s&filename=%s&from=gphone&e=UTF-8",
                                                            mSession.getSID() ,     timeOffset, item.getMediaId() ,    subTitle.getFileName());
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] downloadSubtitle paramsData:"+parameter.replace("sid=" + mSession.getSID(), "sid=***"));
                // The progress listener ignores every update; the call returns once the transfer
                // to desPath ends.
                QtsHttpConnection.doDownloadFile(mSession, desPath, "video/api/video.php", parameter, cancelController, new IQtsHttpTransferedProgressListener() {
                    @Override
                    public void onProgress(long totalLength) {
                    }
                });
            }
            // The same File object is returned whether or not the download ran, so its existence
            // alone does not show that content arrived.
            return file;
        }catch (Exception e){
            throw e;
        }
    }

    @Override
    public ArrayList<VSSearchSubtitleEntry> getSearchSubtitleInfoList(VSMediaEntry item, String movieName, QtsHttpCancelController cancelController) throws Exception {
        try {
            String prefix;
            int port;
            if (mSession.isSecureConnection()) {
                prefix = "https://";
                port = mSession.getSSLPortNum();
            } else {
                prefix = "http://";
                port = mSession.getPortNum();
            }

            String uri = "/video/api/video.php?";
            String hostAddress = String.format("%s%s:%s", prefix, mSession.getHostName(), port);

            String parameters = String.format("a=search_caption&sid=%s&f=%s" ,mSession.getSID() , item.getMediaId());
            // The search keyword is sent only when the movie name is not empty, and it is
            // URL-encoded as UTF-8 so spaces and symbols survive the query string. A null movie
            // name throws here.
            if (!movieName.equals(""))
                parameters += "&k=" + URLEncoder.encode(movieName, "UTF-8");

            String destUrl = String.format("%s" + uri + "%s", hostAddress, parameters);

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSearchSubtitleInfoList destUrl:"+destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse qtsHttpResponse = QtsHttpConnection.setRequest(mSession , destUrl , cancelController);

            int responseCode = qtsHttpResponse.getResponseCode();
            if (responseCode == 84 || responseCode == 96)
                throw  new QtsHttpException();
            else if (responseCode == 101)
                throw  new QtsHttpServerNotExistException();
            else if (responseCode == 102)
                throw  new QtsHttpSSLCertificateException();

            String xmlstring = qtsHttpResponse.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSearchSubtitleInfoList xmlstring:"+xmlstring);
            ByteArrayInputStream xmlstringbyte = new ByteArrayInputStream(xmlstring.getBytes());

            VSXmlSearchSubtitleInfoListParser xsplp;
            VSXmlSearchSubtitleInfoListResult rd;

            SAXParserFactory saxf = SAXParserFactory.newInstance();
            try {
                // Keep external entities out of the server response
                saxf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // The parser does not support these features
            }
            SAXParser myParser = saxf.newSAXParser();

            /* Get our XML Reader */
            XMLReader xr = myParser.getXMLReader();

            if (xr == null)
                return null;

            xsplp = new VSXmlSearchSubtitleInfoListParser();
            xr.setContentHandler(xsplp);

            /* Create our proper inputstream for our parser */
            InputSource is = new InputSource();
            is.setByteStream(xmlstringbyte);
            xr.parse(is);

            /* Get our data through the getter */
            rd = VSXmlSearchSubtitleInfoListParser.getXMLData();

            // A nonzero status yields null, so callers must treat null as a server-side refusal as
            // well as a missing reader.
            if (!rd.getStatus().equals("0"))
                return null;

            ArrayList<VSSearchSubtitleEntry> searchSubtitleEntryArrayList = new ArrayList<>();
            int subtitleCount = rd.getItemCount();

            for (int i=0 ; i < subtitleCount ; i++) {
                VSSearchSubtitleEntry vsSearchSubtitleEntry = new VSSearchSubtitleEntry();
                // Each field falls back to an empty string when its list is empty, so an entry is
                // still built for every counted item even if the response omitted that field for
                // all of them.
                vsSearchSubtitleEntry.setFileName(rd.getMovieName().size()>0? (String) rd.getMovieName().get(i) : "");
                vsSearchSubtitleEntry.setType(rd.getType().size()>0? (String) rd.getType().get(i) : "");
                vsSearchSubtitleEntry.setLanguage(rd.getLanguage().size()>0? (String) rd.getLanguage().get(i) : "");
                vsSearchSubtitleEntry.setSites(rd.getSites().size()>0? (String) rd.getSites().get(i) : "");
                vsSearchSubtitleEntry.setUrl(rd.getUrl().size()>0? (String) rd.getUrl().get(i) : "");

                searchSubtitleEntryArrayList.add(vsSearchSubtitleEntry);
            }

            return searchSubtitleEntryArrayList;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void downloadSearchSubtitle(VSMediaEntry item, VSSearchSubtitleEntry subTitle, QtsHttpCancelController cancelController) throws Exception {
        try {

            String prefix;
            int port;
            if (mSession.isSecureConnection()) {
                prefix = "https://";
                port = mSession.getSSLPortNum();
            } else {
                prefix = "http://";
                port = mSession.getPortNum();
            }

            String uri = "/video/api/video.php?";
            String hostAddress = String.format("%s%s:%s", prefix, mSession.getHostName(), port);

            // The subtitle URL goes into the url parameter as it was returned by the search,
            // without extra encoding.
            String parameters = String.format("a=download_caption&sid=%s&f=%s&url=%s" ,mSession.getSID() , item.getMediaId() , subTitle.getUrl());

            String destUrl = String.format("%s" + uri + "%s", hostAddress, parameters);
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] downloadSearchSubtitle destUrl:"+destUrl.replace("sid=" + mSession.getSID(), "sid=***"));


            QtsHttpResponse qtsHttpResponse = QtsHttpConnection.setRequest(mSession , destUrl , cancelController);

            int responseCode = qtsHttpResponse.getResponseCode();
            if (responseCode == 84 || responseCode == 96)
                throw  new QtsHttpException();
            else if (responseCode == 101)
                throw  new QtsHttpServerNotExistException();
            else if (responseCode == 102)
                throw  new QtsHttpSSLCertificateException();

            String xmlstring = qtsHttpResponse.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] downloadSearchSubtitle xmlstring:"+xmlstring);
            QCL_CommonFunctions qcf = new QCL_CommonFunctions(xmlstring);
            String rtStatus = qcf.getTagValue("status");
            int status = Integer.parseInt(rtStatus);

            // A nonzero status means the server did not accept the download and is reported as
            // QtsHttpParameterInvalidException.
            if (status!=0)
                throw new QtsHttpParameterInvalidException();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public VSSearchSubtitleSetting getSearchSubtitleSettings(QtsHttpCancelController cancelController) throws Exception {
        try {
            String prefix;
            int port;
            if (mSession.isSecureConnection()) {
                prefix = "https://";
                port = mSession.getSSLPortNum();
            } else {
                prefix = "http://";
                port = mSession.getPortNum();
            }

            String uri = "/video/api/utility.php?";
            String hostAddress = String.format("%s%s:%s", prefix, mSession.getHostName(), port);

            // Only the session id is sent; the server returns the subtitle search settings for
            // that session.
            String parameters = String.format("a=get_subtitle_config&sid=%s" ,mSession.getSID());

            String destUrl = String.format("%s" + uri + "%s", hostAddress, parameters);
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSearchSubtitleSettings destUrl:"+destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse qtsHttpResponse = QtsHttpConnection.setRequest(mSession , destUrl , cancelController);

            int responseCode = qtsHttpResponse.getResponseCode();
            if (responseCode == 84 || responseCode == 96)
                throw  new QtsHttpException();
            else if (responseCode == 101)
                throw  new QtsHttpServerNotExistException();
            else if (responseCode == 102)
                throw  new QtsHttpSSLCertificateException();

            String xmlstring = qtsHttpResponse.getContent();
            // The response holds the subtitle site password, so its content is not logged
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSearchSubtitleSettings xmlstring received");
            ByteArrayInputStream xmlstringbyte = new ByteArrayInputStream(xmlstring.getBytes());

            VSXmlSearchSubtitleSettingParser xsplp;
            VSXmlSearchSubtitleSettingResult rd;

            SAXParserFactory saxf = SAXParserFactory.newInstance();
            try {
                // Keep external entities out of the server response
                saxf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // The parser does not support these features
            }
            SAXParser myParser = saxf.newSAXParser();

            /* Get our XML Reader */
            XMLReader xr = myParser.getXMLReader();

            if (xr == null)
                return null;

            xsplp = new VSXmlSearchSubtitleSettingParser();
            xr.setContentHandler(xsplp);

            /* Create our proper inputstream for our parser */
            InputSource is = new InputSource();
            is.setByteStream(xmlstringbyte);
            xr.parse(is);

            /* Get our data through the getter */
            rd = VSXmlSearchSubtitleSettingParser.getXMLData();

            // A non-"0" status returns null instead of a settings object, so callers need a null
            // check before reading any setting.
            if (!rd.getStatus().equals("0"))
                return null;

            VSSearchSubtitleSetting vsSearchSubtitleSetting = new VSSearchSubtitleSetting();

            // Only the exact text "1" turns searching on; "0", an empty value or any other text
            // reads as disabled.
            vsSearchSubtitleSetting.setSearchEnable(rd.getEnable().equals("1"));
            // The login flag follows the same rule as the enable flag: only "1" counts as true.
            vsSearchSubtitleSetting.setLoginAccount(rd.getLogin().equals("1"));
            vsSearchSubtitleSetting.setLoginId(rd.getId());
            vsSearchSubtitleSetting.setPassword(rd.getPw());
            // setLangs is called once per language in parser order, so the setting ends up holding
            // whatever that setter keeps after repeated calls.
            for (int i=0; i<rd.getLangs().size(); i++){
                vsSearchSubtitleSetting.setLangs((String) rd.getLangs().get(i));
            }

            return vsSearchSubtitleSetting;

        } catch (Exception e) {
            throw e;
        }
    }

}
