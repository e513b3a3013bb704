package com.zendavel.qdk.qtshttpapi.musicstation;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersAuthLogin;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_AudioEntry;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_DocXMLParser;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.lanmetro.debugtools.DebugLog;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class ResultController {
    private int timeout = -1;

    public boolean saveID3Info(QCL_Session session, QBW_CommandResultController controller, String songIdList, QCL_AudioEntry audioInfo, int timeoutBase) {
        if (songIdList != null && audioInfo != null) {
            try {
                StringBuilder buffer = new StringBuilder();
                String fileName = audioInfo.getFileName();
                String fileType = audioInfo.getFileType();
                String extension = audioInfo.getExtension();
                String linkID = audioInfo.getLinkID();
                String songID = audioInfo.getSongID();
                String imagePath = audioInfo.getImagePath();
                String audioPlaytime = audioInfo.getAudioPlayTime();
                String title = audioInfo.getTitle();
                String artist = audioInfo.getArtist();
                String album = audioInfo.getAlbum();
                String tracknumber = audioInfo.getTrackNumber();
                String genre = audioInfo.getGenre();
                String year = audioInfo.getYear();
                String favorite = audioInfo.getFavorite();
                audioInfo.getUrl();
                String format_id = audioInfo.getFormatID();
                String mediatype = audioInfo.getMediaType();
                String albumArtist = audioInfo.getAlbumArtist();
                String filePath = audioInfo.getFilePath();
                String disc = audioInfo.getDisc();
                String useCount = audioInfo.getUseCount();
                String rating = audioInfo.getRating();
                buffer.append("<datas>");
                buffer.append("<data>");
                buffer.append("<SongIDList>");
                buffer.append("<![CDATA[").append(songIdList).append("]]>");
                buffer.append("</SongIDList>");
                buffer.append("<FileName>");
                buffer.append("<![CDATA[").append(fileName).append("]]>");
                buffer.append("</FileName>");
                buffer.append("<FileType>");
                buffer.append("<![CDATA[").append(fileType).append("]]>");
                buffer.append("</FileType>");
                buffer.append("<Extension>");
                buffer.append("<![CDATA[").append(extension).append("]]>");
                buffer.append("</Extension>");
                buffer.append("<SongID>");
                buffer.append("<![CDATA[").append(songID).append("]]>");
                buffer.append("</SongID>");
                buffer.append("<LinkID>");
                buffer.append("<![CDATA[").append(linkID).append("]]>");
                buffer.append("</LinkID>");
                buffer.append("<ImagePath>");
                buffer.append("<![CDATA[").append(imagePath).append("]]>");
                buffer.append("</ImagePath>");
                buffer.append("<audio_playtime>");
                buffer.append("<![CDATA[").append(audioPlaytime).append("]]>");
                buffer.append("</audio_playtime>");
                buffer.append("<Title>");
                buffer.append("<![CDATA[").append(title).append("]]>");
                buffer.append("</Title>");
                buffer.append("<Artist>");
                buffer.append("<![CDATA[").append(artist).append("]]>");
                buffer.append("</Artist>");
                buffer.append("<Album>");
                buffer.append("<![CDATA[").append(album).append("]]>");
                buffer.append("</Album>");
                buffer.append("<Albumartist>");
                buffer.append("<![CDATA[").append(albumArtist).append("]]>");
                buffer.append("</Albumartist>");
                buffer.append("<Tracknumber>");
                buffer.append("<![CDATA[").append(tracknumber).append("]]>");
                buffer.append("</Tracknumber>");
                buffer.append("<Disc>");
                buffer.append("<![CDATA[").append(disc).append("]]>");
                buffer.append("</Disc>");
                buffer.append("<Genre>");
                buffer.append("<![CDATA[").append(genre).append("]]>");
                buffer.append("</Genre>");
                buffer.append("<Year>");
                buffer.append("<![CDATA[").append(year).append("]]>");
                buffer.append("</Year>");
                buffer.append("<UseCount>");
                buffer.append("<![CDATA[").append(useCount).append("]]>");
                buffer.append("</UseCount>");
                buffer.append("<favorite>");
                buffer.append("<![CDATA[").append(favorite).append("]]>");
                buffer.append("</favorite>");
                buffer.append("<Rating>");
                buffer.append("<![CDATA[").append(rating).append("]]>");
                buffer.append("</Rating>");
                buffer.append("<Formatid>");
                buffer.append("<![CDATA[").append(format_id).append("]]>");
                buffer.append("</Formatid>");
                buffer.append("<FilePath>");
                buffer.append("<![CDATA[").append(filePath).append("]]>");
                buffer.append("</FilePath>");
                buffer.append("<MediaType>");
                buffer.append("<![CDATA[").append(mediatype).append("]]>");
                buffer.append("</MediaType>");
                buffer.append("</data>");
                buffer.append("</datas>");
                String sURL = URLEncoder.encode(buffer.toString(), "UTF-8");
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=save&type=id3&count=%s&sid=%s&postxml=%s", new Object[]{session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), sURL});
                if (msg == null || msg.equals("")) {
                    return false;
                }
                String[] msgResult = msg.split("\\?");
                String sURL2 = msgResult[0] != null ? msgResult[0] : "";
                String sBodyxml = msgResult[1] != null ? msgResult[1] : "";
                boolean SSLEnable = session.getSSL().equals("https://");
                DebugLog.log("Command msg -> " + sURL2);
                String[] result = Command_Execution(sURL2, sBodyxml, timeoutBase, controller, SSLEnable, session.getServer());
                if (result != null) {
                    DebugLog.log("result[0]: " + result[0]);
                    String resultDoc = result[0];
                    boolean isSendSuccess = false;
                    if (resultDoc != null && resultDoc.contains("QDocRoot")) {
                        String status = new QCL_DocXMLParser(resultDoc.getBytes()).getTagValue("status");
                        isSendSuccess = status != null && status.equals("1");
                        if (isSendSuccess && controller != null) {
                            controller.setErrorCode(81);
                        }
                    }
                    if (!isSendSuccess && controller != null) {
                        controller.setErrorCode(91);
                    }
                    return isSendSuccess;
                }
            } catch (UnsupportedEncodingException e) {
                DebugLog.log(e);
                if (controller != null) {
                    controller.setErrorCode(99);
                }
            } catch (Exception ex) {
                DebugLog.log(ex);
                if (controller != null) {
                    controller.setErrorCode(88);
                }
            }
            return false;
        }
        if (controller != null) {
            controller.setErrorCode(90);
        }
        return false;
    }

    public boolean changeRating(QCL_Session session, QBW_CommandResultController controller, String linkID, String rating, String favorite) {
        return changeRating(session, controller, linkID, rating, favorite, this.timeout);
    }

    public boolean changeRating(QCL_Session session, QBW_CommandResultController controller, String linkID, String rating, String favorite, int timeoutBase) {
        if (linkID != null && rating != null) {
            try {
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=save&type=rating&count=%s&sid=%s&linkid=%s&rating=%s&favorite=%s&mediatype=0", new Object[]{session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), linkID, rating, favorite});
                if (msg == null || msg.equals("")) {
                    return false;
                }
                DebugLog.log("Command msg -> " + msg);
                boolean SSLEnable = session.getSSL().equals("https://");
                String[] result = Command_Execution(msg, timeoutBase, controller, SSLEnable, session.getServer());
                if (result != null) {
                    DebugLog.log("result[0]: " + result[0]);
                    String resultDoc = result[0];
                    boolean isSendSuccess = false;
                    if (resultDoc != null && resultDoc.contains("QDocRoot")) {
                        String status = new QCL_DocXMLParser(resultDoc.getBytes()).getTagValue("status");
                        isSendSuccess = status != null && status.equals("1");
                        if (isSendSuccess && controller != null) {
                            controller.setErrorCode(81);
                        }
                    }
                    if (!isSendSuccess && controller != null) {
                        controller.setErrorCode(91);
                    }
                    return isSendSuccess;
                }
            } catch (Exception e) {
                DebugLog.log(e);
                if (controller != null) {
                    controller.setErrorCode(88);
                }
            }
            return false;
        }
        if (controller != null) {
            controller.setErrorCode(90);
        }
        return false;
    }

    public boolean deleteFile(QCL_Session session, QBW_CommandResultController controller, String linkidList) {
        return deleteFile(session, controller, linkidList, this.timeout);
    }

    public boolean deleteFile(QCL_Session session, QBW_CommandResultController controller, String linkidList, int timeoutBase) {
        if (linkidList != null && !linkidList.equals("")) {
            try {
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=delete&type=file&count=%s&sid=%s&linkidlist=%s", new Object[]{session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), URLEncoder.encode(linkidList, "UTF-8")});
                if (msg == null || msg.equals("")) {
                    return false;
                }
                DebugLog.log("Command msg -> " + msg);
                boolean SSLEnable = session.getSSL().equals("https://");
                String[] result = Command_Execution(msg, timeoutBase, controller, SSLEnable, session.getServer());
                if (result != null) {
                    DebugLog.log("result[0]: " + result[0]);
                    String resultDoc = result[0];
                    boolean isSendSuccess = false;
                    if (resultDoc != null && resultDoc.contains("QDocRoot")) {
                        String status = new QCL_DocXMLParser(resultDoc.getBytes()).getTagValue("status");
                        isSendSuccess = status != null && status.equals("1");
                        if (isSendSuccess && controller != null) {
                            controller.setErrorCode(81);
                        }
                    }
                    if (!isSendSuccess && controller != null) {
                        controller.setErrorCode(91);
                    }
                    return isSendSuccess;
                }
            } catch (Exception e) {
                DebugLog.log(e);
                if (controller != null) {
                    controller.setErrorCode(88);
                }
            }
            return false;
        }
        if (controller != null) {
            controller.setErrorCode(90);
        }
        return false;
    }

    public boolean recoveryFile(QCL_Session session, QBW_CommandResultController controller, String linkidList) {
        return recoveryFile(session, controller, linkidList, this.timeout);
    }

    public boolean recoveryFile(QCL_Session session, QBW_CommandResultController controller, String linkidList, int timeoutBase) {
        if (linkidList != null && !linkidList.equals("")) {
            try {
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=recovery&count=%s&sid=%s&linkidlist=%s", new Object[]{session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), URLEncoder.encode(linkidList, "UTF-8")});
                if (msg == null || msg.equals("")) {
                    return false;
                }
                DebugLog.log("Command msg -> " + msg);
                boolean SSLEnable = session.getSSL().equals("https://");
                String[] result = Command_Execution(msg, timeoutBase, controller, SSLEnable, session.getServer());
                if (result != null) {
                    DebugLog.log("result[0]: " + result[0]);
                    String resultDoc = result[0];
                    boolean isSendSuccess = false;
                    if (resultDoc != null && resultDoc.contains("QDocRoot")) {
                        String status = new QCL_DocXMLParser(resultDoc.getBytes()).getTagValue("status");
                        isSendSuccess = status != null && status.equals("1");
                        if (isSendSuccess && controller != null) {
                            controller.setErrorCode(81);
                        }
                    }
                    if (!isSendSuccess && controller != null) {
                        controller.setErrorCode(91);
                    }
                    return isSendSuccess;
                }
            } catch (Exception e) {
                DebugLog.log(e);
                if (controller != null) {
                    controller.setErrorCode(88);
                }
            }
            return false;
        }
        if (controller != null) {
            controller.setErrorCode(90);
        }
        return false;
    }

    public boolean clearTrashCan(QCL_Session session, QBW_CommandResultController controller, String linkidList) {
        return clearTrashCan(session, controller, linkidList, this.timeout);
    }

    public boolean clearTrashCan(QCL_Session session, QBW_CommandResultController controller, String linkidList, int timeoutBase) {
        if (linkidList != null && !linkidList.equals("")) {
            try {
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=clean&type=file&count=%s&sid=%s&linkidlist=%s", new Object[]{session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), URLEncoder.encode(linkidList, "UTF-8")});
                if (msg == null || msg.equals("")) {
                    return false;
                }
                DebugLog.log("Command msg -> " + msg);
                boolean SSLEnable = session.getSSL().equals("https://");
                String[] result = Command_Execution(msg, timeoutBase, controller, SSLEnable, session.getServer());
                if (result != null) {
                    DebugLog.log("result[0]: " + result[0]);
                    String resultDoc = result[0];
                    boolean isSendSuccess = false;
                    if (resultDoc != null && resultDoc.contains("QDocRoot")) {
                        String status = new QCL_DocXMLParser(resultDoc.getBytes()).getTagValue("status");
                        isSendSuccess = status != null && status.equals("1");
                        if (isSendSuccess && controller != null) {
                            controller.setErrorCode(81);
                        }
                    }
                    if (!isSendSuccess && controller != null) {
                        controller.setErrorCode(91);
                    }
                    return isSendSuccess;
                }
            } catch (Exception e) {
                DebugLog.log(e);
                if (controller != null) {
                    controller.setErrorCode(88);
                }
            }
            return false;
        }
        if (controller != null) {
            controller.setErrorCode(90);
        }
        return false;
    }

    public boolean moveToPrivateCollection(QCL_Session session, QBW_CommandResultController controller, String linkidList) {
        return moveToPrivateCollection(session, controller, linkidList, this.timeout);
    }

    public boolean moveToPrivateCollection(QCL_Session session, QBW_CommandResultController controller, String linkidList, int timeoutBase) {
        if (linkidList == null || linkidList.equals("")) {
            if (controller != null) {
                controller.setErrorCode(90);
            }
            return false;
        }
        // the timeout grows with the length of the id list, one step per 10 characters
        int movingCount = linkidList.length() / 10;
        if (linkidList.length() % 10 > 0) {
            movingCount++;
        }
        try {
            String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=move&type=home&count=%s&sid=%s&linkidlist=%s", new Object[]{session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), URLEncoder.encode(linkidList, "UTF-8")});
            if (msg == null || msg.equals("")) {
                return false;
            }
            DebugLog.log("Command msg -> " + msg);
            boolean SSLEnable = session.getSSL().equals("https://");
            String[] result = Command_Execution(msg, movingCount * timeoutBase, controller, SSLEnable, session.getServer());
            if (result != null) {
                DebugLog.log("result[0]: " + result[0]);
                String resultDoc = result[0];
                boolean isSendSuccess = false;
                if (resultDoc != null && resultDoc.contains("QDocRoot")) {
                    String status = new QCL_DocXMLParser(resultDoc.getBytes()).getTagValue("status");
                    isSendSuccess = status != null && status.equals("1");
                    if (isSendSuccess && controller != null) {
                        controller.setErrorCode(81);
                    }
                }
                if (!isSendSuccess && controller != null) {
                    controller.setErrorCode(91);
                }
                return isSendSuccess;
            } else if (controller == null) {
                return false;
            } else {
                controller.setErrorCode(87);
                return false;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            if (controller != null) {
                controller.setErrorCode(88);
            }
            return false;
        }
    }

    public boolean moveToPublicArea(QCL_Session session, QBW_CommandResultController controller, String linkidList) {
        return moveToPublicArea(session, controller, linkidList, this.timeout);
    }

    public boolean moveToPublicArea(QCL_Session session, QBW_CommandResultController controller, String linkidList, int timeoutBase) {
        if (linkidList == null || linkidList.equals("")) {
            if (controller != null) {
                controller.setErrorCode(90);
            }
            return false;
        }
        // the timeout grows with the length of the id list, one step per 10 characters
        int movingCount = linkidList.length() / 10;
        if (linkidList.length() % 10 > 0) {
            movingCount++;
        }
        try {
            String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=move&type=multimedia&count=%s&sid=%s&linkidlist=%s", new Object[]{session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), URLEncoder.encode(linkidList, "UTF-8")});
            if (msg == null || msg.equals("")) {
                return false;
            }
            DebugLog.log("Command msg -> " + msg);
            boolean SSLEnable = session.getSSL().equals("https://");
            String[] result = Command_Execution(msg, movingCount * timeoutBase, controller, SSLEnable, session.getServer());
            if (result != null) {
                DebugLog.log("result[0]: " + result[0]);
                String resultDoc = result[0];
                boolean isSendSuccess = false;
                if (resultDoc != null && resultDoc.contains("QDocRoot")) {
                    String status = new QCL_DocXMLParser(resultDoc.getBytes()).getTagValue("status");
                    isSendSuccess = status != null && status.equals("1");
                    if (isSendSuccess && controller != null) {
                        controller.setErrorCode(81);
                    }
                }
                if (!isSendSuccess && controller != null) {
                    controller.setErrorCode(91);
                }
                return isSendSuccess;
            } else if (controller == null) {
                return false;
            } else {
                controller.setErrorCode(87);
                return false;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            if (controller != null) {
                controller.setErrorCode(88);
            }
            return false;
        }
    }

    private QTSHttpMusicAPIResult getSystemAuthLoginInfo(String loginHost, String hostPort, QCL_Server server, QBW_CommandResultController errorController) {
        if (server == null) {
            if (errorController != null) {
                errorController.setErrorCode(90);
            }
            return null;
        }
        QTSHttpMusicAPIResult result = null;
        try {
            String account = server.getUsername();
            String account2 = replaceBlank(URLEncoder.encode(account, "UTF-8"));
            Base64 base64 = new Base64();
            String password;
            try {
                password = new String(base64.encode(server.getPassword().getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                DebugLog.log(e);
                password = "";
            }
            String loginInfo = loginHost != null && !loginHost.equals("") ? loginHost : server.getHost();
            String[] loginResult = null;
            // try each candidate port until one answers with a login document
            Iterator<Map.Entry<String, Integer>> it = getPortCandidate(loginHost, hostPort, server).entrySet().iterator();
            while (it.hasNext()) {
                int port = it.next().getValue().intValue();
                String sURL = String.format(Locale.US, "://%s:%d/cgi-bin/authLogin.cgi?user=%s&pwd=%s&service=1", new Object[]{loginInfo, port, account2, password});
                // the password is left out of the log
                DebugLog.log("Command msg -> " + String.format(Locale.US, "://%s:%d/cgi-bin/authLogin.cgi?user=%s&service=1", new Object[]{loginInfo, port, account2}));
                boolean SSLEnable = server.getSSL().equals("1");
                String[] result2 = Command_Execution(sURL, this.timeout, errorController, SSLEnable, server);
                if (result2 != null) {
                    DebugLog.log("result[0]: " + result2[0]);
                    if (result2[0] != null) {
                        if (result2[0].contains("QDocRoot")) {
                            result = new QTSHttpMusicAPIResult();
                            loginResult = result2;
                            break;
                        }
                        if (errorController != null) {
                            errorController.setErrorCode(91);
                        }
                    }
                }
            }
            if (result == null) {
                return null;
            }
            XMLGettersSettersAuthLogin gsd = new XMLGettersSettersAuthLogin();
            XMLGettersSettersAuthLogin parseData = (XMLGettersSettersAuthLogin) new QCL_SaxXMLParser(loginResult[0].getBytes(), gsd).getParseData();
            SystemAuthLoginResultInfo resultData = new SystemAuthLoginResultInfo();
            String version = parseData.getVersion();
            String build = parseData.getBuild();
            String webPort = parseData.getWebPort();
            String webSSLPort = parseData.getWebSSLPort();
            String systemPort = parseData.getSystemPort();
            String systemSSLPort = parseData.getSystemSSLPort();
            String msv2WebEnabled = parseData.getMsv2WebEnabled();
            String msv2WebSSLEnabled = parseData.getMsv2WebSSLEnabled();
            String multimediaEnabled = parseData.getMultimediaEnabled();
            String webEnable = parseData.getWebEnable();
            String webSSLEnable = parseData.getWebSSLEnable();
            String musicStationEnable = parseData.getMusicStationEnable();
            String authPassed = parseData.getAuthPassed();
            String authSid = parseData.getAuthSid();
            String isAdmin = parseData.getIsAdmin();
            String errorValue = parseData.getErrorValue();
            String modelName = parseData.getModelName();
            String internalModelName = parseData.getInternalModelName();
            String displayModelName = parseData.getDisplayModelName();
            String deviceModelName = parseData.getDeviceModelName();
            String platform = parseData.getPlatform();
            resultData.setVersion(version);
            resultData.setBuild(build);
            resultData.setWebPort(webPort);
            resultData.setWebSSLPort(webSSLPort);
            resultData.setSystemPort(systemPort);
            resultData.setSystemSSLPort(systemSSLPort);
            resultData.setMsv2WebEnabled(msv2WebEnabled);
            resultData.setMsv2WebSSLEnabled(msv2WebSSLEnabled);
            resultData.setMultimediaEnabled(multimediaEnabled);
            resultData.setWebEnable(webEnable);
            resultData.setWebSSLEnable(webSSLEnable);
            resultData.setMusicStationEnable(musicStationEnable);
            resultData.setAuthPassed(authPassed);
            resultData.setAuthSid(authSid);
            resultData.setIsAdmin(isAdmin);
            resultData.setErrorValue(errorValue);
            resultData.setModelName(modelName);
            resultData.setInternalModelName(internalModelName);
            resultData.setDisplayModelName(displayModelName);
            resultData.setDeviceModelName(deviceModelName);
            resultData.setPlatform(platform);
            result.setResultData(resultData);
            if (errorController != null) {
                errorController.setErrorCode(81);
            }
            return result;
        } catch (Exception e3) {
            DebugLog.log(e3);
            if (errorController != null) {
                errorController.setErrorCode(88);
            }
        }
        return result;
    }
}
