package com.zendavel.qdk.qtshttpapi.musicstation;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_AudioEntry;
import com.lanmetro.common.library.datastruct.QCL_AudioListInfo;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_DocXMLParser;
import com.lanmetro.debugtools.DebugLog;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("ALL")
public class ResultController
{
    private int timeout = -1;

    public boolean setBluetoothPlayList(QCL_Session session, ArrayList<QCL_AudioEntry> audioEntrys, String deviceID, QBW_CommandResultController resultController, int timeout)
    {
        boolean result = false;
        if (session != null && audioEntrys != null)
        {
            // the list is sent in chunks of at most 600 entries
            ArrayList<ArrayList<QCL_AudioEntry>> audioEntrysCache = new ArrayList<ArrayList<QCL_AudioEntry>>();
            // Lists of more than 600 entries are split into consecutive chunks. A list of exactly
            // 600 or fewer, including an empty one, is sent as one request, and an empty list
            // still sends an empty <datas></datas> block.
            if (audioEntrys.size() > 600)
            {
                // The chunk count is the ceiling of size / 600. For 1500 entries, 1500 / 600 = 2
                // with remainder 300, so the count becomes 3. For 1200 entries there is no
                // remainder, so the count stays 2.
                int count = audioEntrys.size() / 600;
                if (audioEntrys.size() % 600 > 0)
                {
                    count = count + 1;
                }

                ArrayList<QCL_AudioEntry> audioEntrysTemp = new ArrayList<QCL_AudioEntry>();
                // The sublists below are views into this copy, and their entries are copied out
                // again into each chunk.
                audioEntrysTemp.addAll(audioEntrys);

                for (int i = 0; i < count; i++)
                {
                    List<QCL_AudioEntry> audioEntryArray = new ArrayList<QCL_AudioEntry>();
                    // Every chunk but the last is a full 600 entries. For 1500 entries this yields
                    // index ranges 0-600, 600-1200 and 1200-1500.
                    if (i < count - 1)
                    {
                        audioEntryArray.addAll(audioEntrysTemp.
                                subList(i * 600,
                                        i * 600 + 600));
                    }
                    else
                    {
                        audioEntryArray.addAll(audioEntrysTemp.
                                subList(i * 600,
                                        audioEntrys.size()));
                    }
                    // This cast holds because audioEntryArray is created as an ArrayList.
                    audioEntrysCache.add((ArrayList<QCL_AudioEntry>) audioEntryArray);
                }
            }
            else
            {
                audioEntrysCache.add(audioEntrys);
            }

            // The code left in errorCode carries over between chunks. If a chunk produces no
            // response, the code from the previous chunk (or 80 for the first) is what gets
            // reported.
            int errorCode = 80;
            for (ArrayList<QCL_AudioEntry> audioEntryArrTemp : audioEntrysCache)
            {
                // each chunk is judged by its own response
                result = false;
                try
                {
                    StringBuilder datas = new StringBuilder();
                    datas.append("<datas>");
                    for (int i = 0; i < audioEntryArrTemp.size(); i++)
                    {
                        String fileName = audioEntryArrTemp.get(i).getFileName();
                        String fileType = audioEntryArrTemp.get(i).getFileType();
                        String ext = audioEntryArrTemp.get(i).getExtension();
                        String linkId = audioEntryArrTemp.get(i).getLinkID();
                        String songId = audioEntryArrTemp.get(i).getSongID();
                        String imagePath = audioEntryArrTemp.get(i).getImagePath();
                        String audioPlayTime = audioEntryArrTemp.get(i).getAudioPlayTime();
                        String title = audioEntryArrTemp.get(i).getTitle();
                        String artist = audioEntryArrTemp.get(i).getArtist();
                        String album = audioEntryArrTemp.get(i).getAlbum();
                        String trackNumber = audioEntryArrTemp.get(i).getTrackNumber();
                        String genre = audioEntryArrTemp.get(i).getGenre();
                        String year = audioEntryArrTemp.get(i).getYear();
                        String favorite = audioEntryArrTemp.get(i).getFavorite();
                        String url = audioEntryArrTemp.get(i).getUrl();
                        String formatid = audioEntryArrTemp.get(i).getFormatID();
                        String mediaType = audioEntryArrTemp.get(i).getMediaType();
                        String albumArtist = audioEntryArrTemp.get(i).getAlbumArtist();
                        String filePath = audioEntryArrTemp.get(i).getFilePath();

                        // Every field is wrapped in CDATA, so a null getter value is appended as
                        // the text "null".
                        datas.append("<data>");
                        datas.append("<FileName>");
                        datas.append("<![CDATA[").append(fileName).append("]]>");
                        datas.append("</FileName>");
                        datas.append("<FileType>");
                        datas.append("<![CDATA[").append(fileType).append("]]>");
                        datas.append("</FileType>");
                        datas.append("<Extension>");
                        datas.append("<![CDATA[").append(ext).append("]]>");
                        datas.append("</Extension>");
                        datas.append("<SongID>");
                        datas.append("<![CDATA[").append(songId).append("]]>");
                        datas.append("</SongID>");
                        datas.append("<LinkID>");
                        datas.append("<![CDATA[").append(linkId).append("]]>");
                        datas.append("</LinkID>");
                        datas.append("<ImagePath>");
                        datas.append("<![CDATA[").append(imagePath).append("]]>");
                        datas.append("</ImagePath>");
                        datas.append("<audio_playtime>");
                        datas.append("<![CDATA[").append(audioPlayTime).append("]]>");
                        datas.append("</audio_playtime>");
                        datas.append("<Title>");
                        datas.append("<![CDATA[").append(title).append("]]>");
                        datas.append("</Title>");
                        datas.append("<Artist>");
                        datas.append("<![CDATA[").append(artist).append("]]>");
                        datas.append("</Artist>");
                        datas.append("<Album>");
                        datas.append("<![CDATA[").append(album).append("]]>");
                        datas.append("</Album>");
                        datas.append("<Albumartist>");
                        datas.append("<![CDATA[").append(albumArtist).append("]]>");
                        datas.append("</Albumartist>");
                        datas.append("<Tracknumber>");
                        datas.append("<![CDATA[").append(trackNumber).append("]]>");
                        datas.append("</Tracknumber>");
                        datas.append("<Genre>");
                        datas.append("<![CDATA[").append(genre).append("]]>");
                        datas.append("</Genre>");
                        datas.append("<Year>");
                        datas.append("<![CDATA[").append(year).append("]]>");
                        datas.append("</Year>");
                        datas.append("<favorite>");
                        datas.append("<![CDATA[").append(favorite).append("]]>");
                        datas.append("</favorite>");
                        datas.append("<Formatid>");
                        datas.append("<![CDATA[").append(formatid).append("]]>");
                        datas.append("</Formatid>");
                        datas.append("<FilePath>");
                        datas.append("<![CDATA[").append(filePath).append("]]>");
                        datas.append("</FilePath>");
                        datas.append("<url>");
                        datas.append("<![CDATA[").append(url).append("]]>");
                        datas.append("</url>");
                        datas.append("<MediaType>");
                        datas.append("<![CDATA[").append(mediaType).append("]]>");
                        datas.append("</MediaType>");
                        datas.append("</data>");
                    }
                    datas.append("</datas>");

                    // The URL starts at "://" with no scheme. Whether to use HTTPS is passed
                    // separately from the session's SSL prefix.
                    String msg = String.format(Locale.US, "://%s:%d/musicstation/api/mediatool_api.php?act=save&count=%s&sid=%s&did=%s&postxml=%s&savetoserver=3&type=currplaylist",
                            session.getServerHost(),
                            session.getPortInt(),
                            getMathRandom(),
                            session.getSid(),
                            URLEncoder.encode(deviceID, "UTF-8"),
                            URLEncoder.encode(datas.toString(), "UTF-8"));

                    if (msg != null && !msg.equals(""))
                    {
                        // Splitting on '?' leaves the path in [0] and the whole query in [1]. This
                        // works because URLEncoder turns any '?' in the device ID or XML into %3F,
                        // leaving only the literal one.
                        String[] tempStr = msg.split("\\?");
                        String initResult = (tempStr[0] != null) ? tempStr[0] : "";
                        String sendMsg = (tempStr[1] != null) ? tempStr[1] : "";

                        // Only the part before '?' is logged, so the sid and the playlist data
                        // stay out of the log.
                        DebugLog.log("Command msg -> " + initResult);
                        boolean bIsHttps = session.getSSL().equals("https://");
                        String[] response = Command_Execution(initResult, sendMsg, timeout, resultController, bIsHttps, session.getServer());

                        if (response != null)
                        {
                            DebugLog.log("result[0]: " + response[0]);

                            // parsing result
                            String respResult;

                            if (response[0] != null && response[0].contains("QDocRoot"))
                            {
                                QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(response[0].getBytes());
                                respResult = xmlParser.getTagValue("status");

                                // The save endpoint reports success as status "0", unlike the
                                // controller commands below, which expect "1".
                                if (respResult != null && respResult.equals("0")) // respResult = 0 means ADD successfully
                                {
                                    errorCode = 81;
                                    result = true;
                                }
                            }
                            if (!result)
                            {
                                // A response that is not a QDocRoot document, or has any other
                                // status, counts as a failure for this chunk.
                                errorCode = 91;
                            }
                        }
                    }
                }
                catch (UnsupportedEncodingException ueEx)
                {
                    DebugLog.log(ueEx);
                    // Encoding failures report 99 here, while every other exception reports 88.
                    errorCode = 99;
                    result = false;
                }
                catch (Exception ex)
                {
                    DebugLog.log(ex);
                    errorCode = 88;
                    result = false;
                }

                if (resultController != null)
                {
                    resultController.setErrorCode(errorCode);
                }

                if (!result)
                {
                    // The code set for the failing chunk is the last one the controller receives.
                    break;
                }
            }
        }
        else
        {
            if (resultController != null)
            {
                // A null session or null list sends nothing and reports 90.
                resultController.setErrorCode(90);
            }
        }
        return result;
    }

    public QTSHttpMusicAPIResult getBluetoothPlaylist(QCL_Session session, String bluetoothID, QBW_CommandResultController resultController)
    {
        // Uses the instance timeout, which starts at -1 and is never changed in this class.
        return getBluetoothPlaylist(session, bluetoothID, resultController, this.timeout);
    }

    public QTSHttpMusicAPIResult getBluetoothPlaylist(QCL_Session session, String bluetoothID, QBW_CommandResultController resultController, int timeout)
    {
        QTSHttpMusicAPIResult result = null;
        int errorCode;
        // A null or empty bluetoothID sends nothing and reports 90.
        if (session != null && bluetoothID != null && !bluetoothID.equals(""))
        {
            try
            {
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/medialist_api.php?act=list&count=%s&sid=%s&did=%s&source=bluetooth&type=nowplaying",
                        session.getServerHost(),
                        session.getPortInt(),
                        getMathRandom(),
                        session.getSid(),
                        URLEncoder.encode(bluetoothID, "UTF-8"));

                result = getMediaList(msg, session, resultController, timeout);
                if (result != null)
                {
                    // This is a String comparison, so versions are ordered character by character.
                    // For example, "3.8.1" sorts before "4.0.0", so a server reporting it takes
                    // the check below.
                    if (session.getFirmwareVersion().compareTo("4.0.0") >= 0) // NAS OS Version >= 4.0.0
                    {
                        // Do nothing
                    }
                    else
                    {
                        if (result.getResultData() != null)
                        {
                            QCL_AudioListInfo resultData = (QCL_AudioListInfo) result.getResultData();
                            if (resultData != null)
                            {
                                ArrayList<QCL_AudioEntry> audioEntryList = resultData.getAudioEntryList();
                                if (audioEntryList != null && audioEntryList.size() > 0)
                                {
                                    // Only the first entry's path is inspected. A path under
                                    // /share/HDA_DATA on such firmware makes the whole result be
                                    // dropped, returning null.
                                    String filePath = audioEntryList.get(0).getFilePath();
                                    if (!filePath.contains("/share/HDA_DATA"))
                                    {
                                        // Do nothing
                                    }
                                    else
                                    {
                                        // NAS Firmware version is under 4.0.0,
                                        // and it always gets wrong information
                                        result = null;
                                    }
                                }
                            }
                        }
                    }
                }

                errorCode = 89;
                if (resultController != null)
                {
                    // With a controller, the code it already holds after getMediaList is read back
                    // and then written to it again below.
                    errorCode = resultController.getErrorCode();
                }
                else if (result != null && result.getResultData() != null)
                {
                    errorCode = 81;
                }
            }
            catch (UnsupportedEncodingException ueEx)
            {
                DebugLog.log(ueEx);
                errorCode = 88;
            }
        }
        else
        {
            errorCode = 90;
        }

        if (resultController != null)
        {
            resultController.setErrorCode(errorCode);
        }
        return result;
    }

    public boolean setBluetoothPlay(QCL_Session session, String bluetoothID, String modelName, String friendlyName, int repeatMode, int playTime, int percent, int shuffeMode, QBW_CommandResultController resultController)
    {
        // Uses the instance timeout, which starts at -1.
        return setBluetoothPlay(session, bluetoothID, modelName, friendlyName, repeatMode, playTime, percent, shuffeMode, resultController, this.timeout);
    }

    public boolean setBluetoothPlay(QCL_Session session, String bluetoothID, String modelName, String friendlyName, int repeatMode, int playTime, int percent, int shuffeMode, QBW_CommandResultController resultController, int timeout)
    {
        boolean result = false;
        int errorCode = 80;
        // A null session or any null or empty ID or name sends nothing and reports 90.
        if (session != null && bluetoothID != null && !bluetoothID.equals("") && modelName != null && !modelName.equals("") && friendlyName != null && !friendlyName.equals(""))
        {
            // Out-of-range repeat modes fall back to 1 instead of being rejected. Likewise, a
            // shuffle mode other than 0 or 1 falls back to 0.
            if (repeatMode < 1 || repeatMode > 3)
            {
                repeatMode = 1;
            }
            if (shuffeMode < 0 || shuffeMode > 1)
            {
                shuffeMode = 0;
            }
            try
            {
                // Only modelName, sent as did, is URL-encoded. bluetoothID and friendlyName are
                // inserted into the query as given.
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=controller&count=%s&sid=%s&aid=%s&did=%s&f=%s&r=%s&s=%s&v=%s&type=play&shuffle=%s",
                        session.getServerHost(),
                        session.getPortInt(),
                        getMathRandom(),
                        session.getSid(),
                        bluetoothID,
                        URLEncoder.encode(modelName, "UTF-8"),
                        friendlyName,
                        repeatMode,
                        playTime,
                        percent,
                        shuffeMode);
                DebugLog.log("Command msg -> " + msg.split("\\?")[0]);
                // Unlike the playlist save, this passes the full URL with the query in one string.
                String[] tempResult = Command_Execution(msg, timeout, resultController, session.getSSL().equals("https://"), session.getServer());
                if (tempResult != null)
                {
                    DebugLog.log("result[0]: " + tempResult[0]);

                    String strStatus = "";

                    if (tempResult[0] != null && tempResult[0].contains("QDocRoot"))
                    {
                        QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(tempResult[0].getBytes());
                        strStatus = xmlParser.getTagValue("status");

                        // Controller commands report success as status "1".
                        if (strStatus != null && strStatus.equals("1"))
                        {
                            errorCode = 81;
                            result = true;
                        }
                    }
                    // A reply without QDocRoot, or with any other status, reports 91. A null reply
                    // leaves the code at 80.
                    if (!result)
                    {
                        errorCode = 91;
                    }
                }
            }
            catch (Exception ex)
            {
                DebugLog.log(ex);
                // This catch also covers the encoding failure, so it reports 88 rather than 99.
                errorCode = 88;
            }
        }
        else
        {
            errorCode = 90;
        }

        if (resultController != null)
        {
            resultController.setErrorCode(errorCode);
        }

        return result;
    }

    public boolean setBluetoothStop(QCL_Session session, String bluetoothID, String modelName, QBW_CommandResultController resultController)
    {
        // Uses the instance timeout, which starts at -1.
        return setBluetoothStop(session, bluetoothID, modelName, resultController, this.timeout);
    }

    public boolean setBluetoothStop(QCL_Session session, String bluetoothID, String modelName, QBW_CommandResultController resultController, int timeout)
    {
        boolean result = false;
        int errorCode = 80;
        // Stop needs only the device and model identifiers. Missing ones report 90 and nothing is
        // sent.
        if (session != null && bluetoothID != null && !bluetoothID.equals("") && modelName != null && !modelName.equals(""))
        {
            try
            {
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=controller&count=%s&sid=%s&aid=%s&did=%s&type=stop",
                        session.getServerHost(),
                        session.getPortInt(),
                        getMathRandom(),
                        session.getSid(),
                        bluetoothID,
                        URLEncoder.encode(modelName, "UTF-8"));
                DebugLog.log("Command msg -> " + msg.split("\\?")[0]);
                String[] tempResult = Command_Execution(msg, timeout, resultController, session.getSSL().equals("https://"), session.getServer());
                if (tempResult != null)
                {
                    DebugLog.log("result[0]: " + tempResult[0]);

                    String strStatus = "";

                    if (tempResult[0] != null && tempResult[0].contains("QDocRoot"))
                    {
                        QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(tempResult[0].getBytes());
                        strStatus = xmlParser.getTagValue("status");

                        // Success is status "1", the same as the other controller commands.
                        if (strStatus != null && strStatus.equals("1"))
                        {
                            errorCode = 81;
                            result = true;
                        }
                    }
                    if (!result)
                    {
                        errorCode = 91;
                    }
                }
            }
            catch (Exception ex)
            {
                DebugLog.log(ex);
                errorCode = 88;
            }
        }
        else
        {
            errorCode = 90;
        }

        if (resultController != null)
        {
            resultController.setErrorCode(errorCode);
        }

        return result;
    }

    public boolean setBluetoothVolume(QCL_Session session, String bluetoothID, String modelName, int percent, QBW_CommandResultController resultController)
    {
        // Uses the instance timeout, which starts at -1.
        return setBluetoothVolume(session, bluetoothID, modelName, percent, resultController, this.timeout);
    }

    public boolean setBluetoothVolume(QCL_Session session, String bluetoothID, String modelName, int percent, QBW_CommandResultController resultController, int timeout)
    {
        boolean result = false;
        int errorCode = 80;
        // A percent outside 0..100 is rejected with 90 here and nothing is sent, so values are
        // never clamped into range.
        if (session != null && bluetoothID != null && !bluetoothID.equals("") && modelName != null && !modelName.equals("") && (percent >= 0 && percent <= 100))
        {
            if (percent < 0)
            {
                percent = 0;
            }
            else if (percent > 100)
            {
                percent = 100;
            }
            try
            {
                // The volume is sent as v, the same parameter the play command uses for percent.
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=controller&count=%s&sid=%s&aid=%s&did=%s&v=%s&type=setvolume",
                        session.getServerHost(),
                        session.getPortInt(),
                        getMathRandom(),
                        session.getSid(),
                        bluetoothID,
                        URLEncoder.encode(modelName, "UTF-8"),
                        percent);
                DebugLog.log("Command msg -> " + msg.split("\\?")[0]);
                String[] tempResult = Command_Execution(msg, timeout, resultController, session.getSSL().equals("https://"), session.getServer());
                if (tempResult != null)
                {
                    DebugLog.log("result[0]: " + tempResult[0]);

                    String strStatus = "";

                    if (tempResult[0] != null && tempResult[0].contains("QDocRoot"))
                    {
                        QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(tempResult[0].getBytes());
                        strStatus = xmlParser.getTagValue("status");

                        if (strStatus != null && strStatus.equals("1"))
                        {
                            errorCode = 81;
                            result = true;
                        }
                    }
                    // A reply without QDocRoot, or with any other status, reports 91. A null reply
                    // leaves the code at 80.
                    if (!result)
                    {
                        errorCode = 91;
                    }
                }
            }
            catch (Exception ex)
            {
                DebugLog.log(ex);
                errorCode = 88;
            }
        }
        else
        {
            errorCode = 90;
        }

        if (resultController != null)
        {
            resultController.setErrorCode(errorCode);
        }

        return result;
    }

    public boolean setBluetoothRepeatMode(QCL_Session session, String bluetoothID, String modelName, int repeatMode, QBW_CommandResultController resultController)
    {
        // Uses the instance timeout, which starts at -1.
        return setBluetoothRepeatMode(session, bluetoothID, modelName, repeatMode, resultController, this.timeout);
    }

    public boolean setBluetoothRepeatMode(QCL_Session session, String bluetoothID, String modelName, int repeatMode, QBW_CommandResultController resultController, int timeout)
    {
        boolean result = false;
        int errorCode = 80;
        // Only repeat modes 1 to 3 are accepted. Anything else reports 90 without sending a
        // request, unlike setBluetoothPlay, which substitutes 1.
        if (session != null && bluetoothID != null && !bluetoothID.equals("") && modelName != null && !modelName.equals("") && (repeatMode >= 1 && repeatMode <= 3))
        {
            if (repeatMode <= 0)
            {
                repeatMode = 1;
            }
            try
            {
                // The mode is sent as r, the same parameter setBluetoothPlay uses for its repeat
                // mode.
                String msg = String.format(Locale.US, "://%s:%d/musicstation/api/bluetooth_api.php?act=controller&count=%s&sid=%s&aid=%s&did=%s&r=%s&type=setrepeatmode",
                        session.getServerHost(),
                        session.getPortInt(),
                        getMathRandom(),
                        session.getSid(),
                        bluetoothID,
                        URLEncoder.encode(modelName, "UTF-8"),
                        repeatMode);
                DebugLog.log("Command msg -> " + msg.split("\\?")[0]);
                String[] tempResult = Command_Execution(msg, timeout, resultController, session.getSSL().equals("https://"), session.getServer());
                if (tempResult != null)
                {
                    DebugLog.log("result[0]: " + tempResult[0]);

                    String strStatus = "";

                    if (tempResult[0] != null && tempResult[0].contains("QDocRoot"))
                    {
                        QCL_DocXMLParser xmlParser = new QCL_DocXMLParser(tempResult[0].getBytes());
                        strStatus = xmlParser.getTagValue("status");

                        if (strStatus != null && strStatus.equals("1"))
                        {
                            errorCode = 81;
                            result = true;
                        }
                    }
                    // A reply without QDocRoot, or with any other status, reports 91. A null reply
                    // leaves the code at 80.
                    if (!result)
                    {
                        errorCode = 91;
                    }
                }
            }
            catch (Exception ex)
            {
                DebugLog.log(ex);
                // Any exception, including an encoding failure, reports 88 and returns false.
                errorCode = 88;
            }
        }
        else
        {
            errorCode = 90;
        }

        if (resultController != null)
        {
            resultController.setErrorCode(errorCode);
        }

        return result;
    }

    public boolean setBluetoothShuffleMode(QCL_Session session, String bluetoothID, String modelName, int shuffleMode, QBW_CommandResultController resultController)
    {
        // Uses the instance timeout, which starts at -1.
        return setBluetoothShuffleMode(session, bluetoothID, modelName, shuffleMode, resultController, this.timeout);
    }

}
