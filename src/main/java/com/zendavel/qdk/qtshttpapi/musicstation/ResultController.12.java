package com.zendavel.qdk.qtshttpapi.musicstation;
import com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters.XMLGettersSettersDmcPlayerStatus;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_DocXMLParser;
import com.lanmetro.common.library.parser.QCL_SaxXMLParser;
import com.lanmetro.debugtools.DebugLog;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Builds Music Station HTTP commands for list and DMC player control, runs them, and reports an
 * outcome code through the controller. Overloads without a timeout use the field value -1.
 */
public class ResultController {
    /**
     * Default timeout for the overloads that take none. It is never changed in this class.
     */
    private int timeout = -1;

    /**
     * Get airplay playback list.
     *
     * @param session    The session.
     * @param controller The controller.
     * @param deviceId   The device id.
     * @param timeout    Timeout.
     * @return File data list.
     */
    public QTSHttpMusicAPIResult getAirplayPlaybackList(QCL_Session session, QBW_CommandResultController controller, String deviceId, int timeout) {
        // The code starts at 90 and stays there when session or deviceId is missing or deviceId is
        // empty.
        int errorCode = 90;
        QTSHttpMusicAPIResult result = null;
        if (session != null && deviceId != null && deviceId.equals("") == false) {
            // The URL starts at "://" with no scheme. Command_Execution is given the SSL flag and
            // server separately. The count parameter carries getMathRandom(), so each request URL
            // differs.
            String format = "://" +"%s" + ":" + "%d" + "/musicstation/api/medialist_api.php" + "?act=list&count=%s&sid=%s&did=%s&source=%s&type=nowplaying";
            String command = "";
            try {
                // Only deviceId is URL-encoded. The host, port, sid and the literal source
                // "airplay" are inserted as they are.
                command = String.format(Locale.US, format, session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"), "airplay");
                result = getMediaList(command, session, controller, timeout);
                // Below firmware 4.0.0, a list that points into /share/HDA_DATA is discarded
                if (result != null && session.getFirmwareVersion().compareTo("4.0.0") < 0) {
                    // These unchecked casts assume getMediaList stored a HashMap under
                    // "GetFileList" holding an array of string maps. Any other shape throws
                    // ClassCastException out of this method.
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) result.getResultData();
                    HashMap<String, String>[] filelist = (HashMap<String, String>[]) hashMap.get("GetFileList");
                    // Only the first entry's FilePath is tested. An empty list is kept as is, and
                    // an entry without FilePath would throw a NullPointerException, which the
                    // UnsupportedEncodingException handler does not catch.
                    if (filelist.length > 0 && filelist[0].get("FilePath").contains("/share/HDA_DATA")) {
                        result = null;
                    }
                }
                // 80 is set here even when the list was discarded above, so a null result can come
                // with code 80.
                errorCode = 80;
            } catch (UnsupportedEncodingException ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }
        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    //DMC area
    public QTSHttpMusicAPIResult getDmcPlayerStatus(QCL_Session session, QBW_CommandResultController controller, String deviceId){
        return getDmcPlayerStatus(session, controller, deviceId, timeout);
    }

    /**
     * Fetches the DMC player status. The result is non-null only if the reply contains "QDocRoot",
     * even when the parsed status is not "0".
     */
    public QTSHttpMusicAPIResult getDmcPlayerStatus(QCL_Session session, QBW_CommandResultController controller, String deviceId, int timeout) {
        int errorCode = 90;
        QTSHttpMusicAPIResult result = null;
        if (session != null && deviceId != null && deviceId.equals("") == false) {
            String command = "";
            try {
                command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=getPlayerStatus&count=%s&sid=%s&d=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"));

                // The session id is masked before logging, for example "sid=abc&d=1" is logged as
                // "sid=***&d=1".
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());
                // The code is set to 91 as soon as the call returns. It changes only if a
                // "QDocRoot" reply is parsed, to 81 for status "0" and 89 otherwise.
                errorCode = 91;
                if(result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        result = new QTSHttpMusicAPIResult();
                        QCL_SaxXMLParser parser = new QCL_SaxXMLParser(result_str[0].getBytes(), new XMLGettersSettersDmcPlayerStatus());
                        XMLGettersSettersDmcPlayerStatus xmlGettersSettersDmcPlayerStatus = (XMLGettersSettersDmcPlayerStatus) parser.getParseData();
                        // If the parser leaves status null, this throws and is reported as 88 by
                        // the catch below.
                        if (xmlGettersSettersDmcPlayerStatus.getStatus().equals("0")) {
                            result.dmcPlayerStatus = xmlGettersSettersDmcPlayerStatus.getDmcPlayerStatus();
                            errorCode = 81;
                        } else {
                            errorCode = 89;
                        }
                    }
                }
            }  catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcPlayNowPlaying(QCL_Session session, QBW_CommandResultController controller, String deviceId, String fileId, QtsMusicStationDefineValue.PlayMode repeatMode, int offset, int volume){
        return setDmcPlayNowPlaying(session, controller, deviceId, fileId, repeatMode, offset, volume, timeout);
    }

    /**
     * Starts playback of a now-playing file with repeat mode, start offset and volume. It returns
     * true only on a "QDocRoot" reply whose status tag is "0".
     */
    public boolean setDmcPlayNowPlaying(QCL_Session session, QBW_CommandResultController controller, String deviceId, String fileId, QtsMusicStationDefineValue.PlayMode repeatMode, int offset, int volume, int timeout) {
        int errorCode = 80;
        boolean result = false;
        // Both deviceId and fileId must be non-empty. Otherwise no request is made, the code is 90
        // and the method returns false.
        if (session != null && deviceId != null && deviceId.equals("") == false && fileId != null && fileId.equals("") == false) {
            // The play mode is turned into its request text before the URL is built.
            String repeatModeStr = getPlayMode(repeatMode);

            try {
                // fileId, offset and volume go into the URL unencoded. Only deviceId is
                // URL-encoded.
                String command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=playNowplaying&count=%s&sid=%s&d=%s&f=%s&r=%s&s=%s&v=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"), fileId, repeatModeStr, offset, volume);
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                // A negative timeout, including the class default of -1, is replaced with 60000 ms
                // for this call only. The other DMC calls pass a negative timeout through to
                // Command_Execution unchanged.
                if (timeout < 0 )
                    timeout = 60000;
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    // Unlike the other DMC calls, result_str[0] is not null-checked here, so a
                    // null first element throws and is caught below, which reports 88 rather than
                    // 91.
                    if (result_str[0].contains("QDocRoot")) {
                        String tagValue = new QCL_DocXMLParser(result_str[0].getBytes()).getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    // Any returned reply that is not a success, whether it lacks "QDocRoot" or has
                    // a status other than "0", gives 91. A null reply keeps the starting code 80.
                    if (!result)
                        errorCode = 91;
                }
            }  catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    /**
     * This overload forwards to setDmcPlayNowPlaying with the class timeout, so it has the same
     * fileId requirement and the 60000 ms fallback.
     */
    public boolean setDmcPlay(QCL_Session session, QBW_CommandResultController controller, String deviceId, String fileId, QtsMusicStationDefineValue.PlayMode repeatMode, int offset, int volume){
        return setDmcPlayNowPlaying(session, controller, deviceId, fileId, repeatMode, offset, volume, timeout);
    }

    public boolean setDmcPlay(QCL_Session session, QBW_CommandResultController controller, String deviceId){
        return setDmcPlay(session, controller, deviceId, timeout);
    }

    /**
     * Sends a plain play command to the device. The outcome codes are the same as in the other DMC
     * setters: 90 bad arguments, 81 success, 91 a reply without success, 88 exception, and 80 when
     * no reply came back.
     */
    public boolean setDmcPlay(QCL_Session session, QBW_CommandResultController controller, String deviceId, int timeout) {
        int errorCode = 80;
        boolean result = false;
        if (session != null && deviceId != null && deviceId.equals("") == false) {
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=play&count=%s&sid=%s&d=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"));
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                // A null reply leaves the code at 80 with a false result, which differs from 91
                // for a failed reply.
                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcStop(QCL_Session session, QBW_CommandResultController controller, String deviceId){
        return setDmcStop(session, controller, deviceId, timeout);
    }

    /**
     * Same request and outcome pattern as setDmcPlay, with action "stop".
     */
    public boolean setDmcStop(QCL_Session session, QBW_CommandResultController controller, String deviceId, int timeout) {
        int errorCode = 80;
        boolean result = false;
        if (session != null && deviceId != null && !deviceId.equals("") ) {
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" + "%d" + "/musicstation/api/dmc.php" + "?a=stop&count=%s&sid=%s&d=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"));
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcPause(QCL_Session session, QBW_CommandResultController controller, String deviceId){
        return setDmcPause(session, controller, deviceId, timeout);
    }

    /**
     * Same request and outcome pattern as setDmcPlay, with action "pause".
     */
    public boolean setDmcPause(QCL_Session session, QBW_CommandResultController controller, String deviceId, int timeout) {
        int errorCode = 80;
        boolean result = false;

        if (session != null && deviceId != null && !deviceId.equals("") ) {
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" + "%d" + "/musicstation/api/dmc.php" + "?a=pause&count=%s&sid=%s&d=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"));
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcNext(QCL_Session session, QBW_CommandResultController controller, String deviceId){
        return setDmcNext(session, controller, deviceId, timeout);
    }

    /**
     * Same request and outcome pattern as setDmcPlay, with action "next".
     */
    public boolean setDmcNext(QCL_Session session, QBW_CommandResultController controller, String deviceId, int timeout) {
        int errorCode = 80;
        boolean result = false;
        if (session != null && deviceId != null && deviceId.equals("") == false) {
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=next&count=%s&sid=%s&d=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"));
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcPrevious(QCL_Session session, QBW_CommandResultController controller, String deviceId){
        return setDmcPrevious(session, controller, deviceId, timeout);
    }

    /**
     * Same request and outcome pattern as setDmcPlay, with action "prev".
     */
    public boolean setDmcPrevious(QCL_Session session, QBW_CommandResultController controller, String deviceId, int timeout) {
        int errorCode = 80;
        boolean result = false;
        if (session != null && deviceId != null && deviceId.equals("") == false) {
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=prev&count=%s&sid=%s&d=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"));
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcSeek(QCL_Session session, QBW_CommandResultController controller, String deviceId, int seek){
        return setDmcSeek(session, controller, deviceId, seek, timeout);
    }

    /**
     * Seeks the device to a position passed as s. The outcome codes follow setDmcPlay.
     */
    public boolean setDmcSeek(QCL_Session session, QBW_CommandResultController controller, String deviceId, int seek, int timeout) {
        int errorCode = 80;
        boolean result = false;
        // Negative seek positions are sent as 0, so -5 becomes s=0. This clamp runs before the
        // argument check, so it applies even when the request is then skipped.
        if (seek < 0)
            seek = 0;
        if (session != null && deviceId != null && deviceId.equals("") == false) {
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=seek&count=%s&sid=%s&d=%s&s=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"), seek);
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcJump(QCL_Session session, QBW_CommandResultController controller, String deviceId, int offset){
        return setDmcJump(session, controller, deviceId, offset, timeout);
    }

    /**
     * Jumps to the entry at offset, sent as o with no range check. The outcome codes follow
     * setDmcPlay.
     */
    public boolean setDmcJump(QCL_Session session, QBW_CommandResultController controller, String deviceId, int offset, int timeout) {
        int errorCode = 80;
        boolean result = false;
        if (session != null && deviceId != null && deviceId.equals("") == false) {
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=jump&count=%s&sid=%s&d=%s&o=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"), offset);
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }else {
            errorCode = 90;
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcRepeatMode(QCL_Session session, QBW_CommandResultController controller, String deviceId, int repeatMode){
        return setDmcRepeatMode(session, controller, deviceId, repeatMode, timeout);
    }

    /**
     * The code starts at 90 and becomes 80 only once the arguments pass the check below.
     */
    public boolean setDmcRepeatMode(QCL_Session session, QBW_CommandResultController controller, String deviceId, int repeatMode, int timeout) {
        int errorCode = 90;
        boolean result = false;

        // Only repeat modes 1 to 3 are sent. Anything else skips the request, keeps error code 90
        // and returns false.
        if (session != null && deviceId != null && !deviceId.equals("") && repeatMode >= 1 && repeatMode <= 3 ) {
            errorCode = 80;
            // Within the range checked above, repeatMode is never 0 or less here.
            if (repeatMode <= 0)
                repeatMode = 1;
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=setRepeatMode&count=%s&sid=%s&d=%s&r=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"), repeatMode);
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setDmcVolume(QCL_Session session, QBW_CommandResultController controller, String deviceId, int volume){
        return setDmcVolume(session, controller, deviceId, volume, timeout);
    }

    /**
     * The code starts at 90 and becomes 80 only once the arguments pass the check below.
     */
    public boolean setDmcVolume(QCL_Session session, QBW_CommandResultController controller, String deviceId, int volume, int timeout) {
        int errorCode = 90;
        boolean result = false;

        // Only volumes from 0 to 100 inclusive are sent. Anything else skips the request, keeps
        // error code 90 and returns false.
        if (session != null && deviceId != null && !deviceId.equals("") && (volume >=0) && (volume <= 100) ) {
            errorCode = 80;
            // Within the range checked above, volume already lies between 0 and 100.
            if (volume < 0)
                volume = 0;
            else if (volume > 100)
                volume = 100;
            try {
                String command = String.format(Locale.US, "://" +"%s" + ":" +"%d" + "/musicstation/api/dmc.php" + "?a=setVolume&count=%s&sid=%s&d=%s&v=%s", session.getServerHost(), session.getPortInt(), getMathRandom(), session.getSid(), java.net.URLEncoder.encode(deviceId, "UTF-8"), volume);
                DebugLog.log("Command msg -> "+command.replaceAll("sid=[^&]*", "sid=***"));
                String[] result_str = Command_Execution(command, timeout, controller, session.getSSL().equals("https://"), session.getServer());

                if (result_str != null) {
                    DebugLog.log("result[0]: " + result_str[0]);
                    if (result_str[0] != null && result_str[0].contains("QDocRoot")) {
                        QCL_DocXMLParser parser = new QCL_DocXMLParser(result_str[0].getBytes());
                        String tagValue = parser.getTagValue("status");
                        if (tagValue != null && tagValue.equals("0")) { // success
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                        errorCode = 91;
                }
            } catch (Exception ex) {
                errorCode = 88;
                DebugLog.log(ex);
            }
        }

        if(controller != null){
            controller.setErrorCode(errorCode);
        }
        return result;
    }

    /**
     * Uses the class timeout of -1.
     */
    public QTSHttpMusicAPIResult getDmcPlayersList(QCL_Session session, QBW_CommandResultController controller) {
        return getDmcPlayersList(session, controller, timeout);
    }

}
