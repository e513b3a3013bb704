package com.zendavel.qdk.qtshttp.videostationpro;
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
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class VideoStation implements VideoStationInterface
{
    //====================================================================================================
    // Member
    //====================================================================================================
    private QtsHttpSession mSession = new QtsHttpSession();
    
    //====================================================================================================
    // Public Methods
    //====================================================================================================
    
    /**
     * Recover media files from the trash can.
     * 
     * @param  mediaEntryList The media set to be recovered.
     * @return None.
     */
    public void recoverMediaFromTrashCan(ArrayList<VSMediaEntry> mediaEntryList,QtsHttpCancelController cancelController) throws Exception
    {
        // This check runs before any URL is built, so a caller that is not logged in gets the
        // not-authorized exception without any request being sent.
        if(!isLogin())
            throw new QtsHttpNotAuthorizedException();
        
        try
        {
            String prefix = "http://";
            int portNum = 0;
            
            // A secure session uses the SSL port, and any other session uses the plain port. The
            // scheme and port always come from the same branch, so they stay matched.
            if (mSession.isSecureConnection())
            {
                prefix = "https://";
                portNum = mSession.getSSLPortNum();
            }
            else
            {
                portNum = mSession.getPortNum();
            }
            
            String url = String.format("%s%s:%s", prefix, mSession.getHostName(), portNum);
            
            url += "/video/api/video.php?";
            url += "sid=" + mSession.getSID();
            url += "&a=recover";
            
            String paramChain = "";
            int mediaCounter = 0;
            
            for(int i=0; i<mediaEntryList.size(); i++)
            {
                ++mediaCounter;
                // The last identifier gets no trailing "&". For example, ids 7, 8 and 9 give
                // "f[]=7&f[]=8&f[]=9".
                if(mediaCounter != mediaEntryList.size())
                {
                    paramChain += "f[]=" + mediaEntryList.get(i).getMediaId() + "&";
                }
                else
                {
                    paramChain += "f[]=" + mediaEntryList.get(i).getMediaId();
                }
            }
            
            // The chain is appended after its own "&". An empty list therefore ends the URL with a
            // bare "&" and sends no f[] parameter.
            url += "&" + paramChain;
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] recoverMediaFromTrashCan destUrl:" + url);
            
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, url, cancelController);
            
            int responseCode = response.getResponseCode();
            
            // Connection-level failures are mapped to exceptions before the body is read. Codes 84
            // and 96 become a general HTTP exception, 101 a server-not-found exception and 102 an
            // SSL certificate exception. Any other code falls through, and the content is parsed.
            if(responseCode == 84 || responseCode == 96)
            {
                throw new QtsHttpException();
            }
            else if(responseCode == 101)
            {
                throw new QtsHttpServerNotExistException();
            }
            else if(responseCode == 102)
            {
                throw new QtsHttpSSLCertificateException();
            }
            
            String xmlString = response.getContent();
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] recoverMediaFromTrashCan xmlstring:" + xmlString);
            
            QCL_CommonFunctions commonFunctions = new QCL_CommonFunctions(xmlString);
            // The reply must carry a numeric "status" tag. A missing or non-numeric value makes
            // parseInt throw before the status check. Any status other than 0 is reported as
            // invalid parameters.
            int status = Integer.parseInt(commonFunctions.getTagValue("status"));
            if(status != 0)
            {
                throw new QtsHttpParameterInvalidException();
            }
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Get the media entry list from the trash can bin of the specified NAS.
     * 
     * @param  startIndex     The index of starting item.
     * @param  getCount       The total quantity of media count.
     * @return The object which records all media info.
     */
    public VSMediaInfo getTrashCanMediaList(int startIndex, int getCount, int includeEntriesOnePage, int includeEntriesPageNo, QtsHttpCancelController cancelController) throws Exception
    {
        try
        {
            // The trash can list goes through the general list query with fixed leading arguments
            // and no search (the fourth argument is false). Start index, count and paging come
            // from the caller.
            return getGeneralMediaList(4, 2, true, false, "", "", "", startIndex, getCount, 0, "",includeEntriesOnePage,includeEntriesPageNo,cancelController);
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Get the media entry count from the trash can bin of the specified NAS.
     * 
     * @return The object which records all media quantity.
     */
    public VSMediaCount getTrashCanMediaCount(QtsHttpCancelController cancelController) throws Exception
    {
        try
        {
            // The count query reuses the same fixed arguments as the trash can list, with a start
            // of 1, a count of 0 and paging of 1 and 1.
            return getGeneralMediaCount(4, 2, true, false, "", "", "", 1, 0, 0, "",1,1,cancelController);
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Search the media files from the trash can bin according to some filtering options with range.
     * 
     * @param  startIndex        The index of the starting item.
     * @param  getCount          The total quantity of media entry to get.
     * @param  searchType        The type of search, @see VS_MEDIA_SEARCH_TYPE_ALL and so on.
     * @param  searchContent     The content to be searched.
     * @return The object which records all media info.
     */
    public VSMediaInfo getTrashCanSearchMediaList(int startIndex, int getCount, int searchType, String searchContent, int includeEntriesOnePage, int includeEntriesPageNo, QtsHttpCancelController cancelController) throws Exception
    {
        try
        {
            // This is the same trash can query as the plain list, with the search flag set and the
            // caller's search type and content passed through.
            return getGeneralMediaList(4, 2, true, true, "", "", "", startIndex, getCount, searchType, searchContent,includeEntriesOnePage,includeEntriesPageNo,cancelController);
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Get all media quantity from the trash can bin of the specified NAS by the search option.
     * 
     * @param  searchType     The type of search, @see VS_MEDIA_SEARCH_TYPE_ALL and so on.
     * @param  searchContent  The content to be searched.
     * @return The object which records all media quantity.
     */
    public VSMediaCount getTrashCanSearchMediaCount(int searchType, String searchContent, QtsHttpCancelController cancelController) throws Exception
    {
        try
        {
            // This search count mirrors the plain trash can count, adding only the search flag,
            // type and content.
            return getGeneralMediaCount(4, 2, true, true, "", "", "", 1, 0, searchType, searchContent,1,1,cancelController);
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Get LocalIP and DDNS and ExternalIP list
     * @param None.
     * @return @see VSNasInfo Object
     */
    public VSNasInfo getDomainIPList(QtsHttpCancelController cancelController) throws Exception 
    {
        if(!isLogin())
            throw new QtsHttpNotAuthorizedException();
        
        try
        {
            String prefix = "http://";
            int portNum = 0;
            
            if (mSession.isSecureConnection())
            {
                prefix = "https://";
                portNum = mSession.getSSLPortNum();
            }
            else
            {
                portNum = mSession.getPortNum();
            }
            
            String url = String.format("%s%s:%s", prefix, mSession.getHostName(), portNum);
            
            url += "/video/api/utility.php?";

            // The session id goes into the query together with a fixed "from" value. The tags read
            // below come only from a reply whose status is 0.
            url += String.format("a=getAccessList&sid=%s&from=gphone", mSession.getSID());
            
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getDomainIPList destUrl:" + url);
            
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, url, cancelController);
            
            int responseCode = response.getResponseCode();
            
            if (responseCode == 84 || responseCode == 96)
            {
                throw new QtsHttpException();
            }
            else if (responseCode == 101)
            {
                throw new QtsHttpServerNotExistException();
            }
            else if (responseCode == 102)
            {
                throw new QtsHttpSSLCertificateException();
            }//end if-else
            
            String xmlString = response.getContent();
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getDomainIPList xmlstring:" + xmlString);
            QCL_CommonFunctions commonFunctions = new QCL_CommonFunctions(xmlString);
            int status = Integer.parseInt(commonFunctions.getTagValue("status"));
            // The info object is created before the status check, but it is returned only when the
            // status is 0.
            VSNasInfo nasInfo = new VSNasInfo();
            
            if (status != 0)
            {
                throw new QtsHttpParameterInvalidException();
            }
            else
            {
                nasInfo.setNasDDNS(commonFunctions.getTagValue("DDNS"));
                nasInfo.setNasExternalIP(commonFunctions.getTagValue("EXTIP"));
                nasInfo.setNasLocalIP(commonFunctions.getTagValue("LANIP"));
				// Every tag value read here is stored as the string returned for that tag, with no
				// parsing.
				nasInfo.setMyCloudNasName(commonFunctions.getTagValue("MyCloudNAS"));
                
                String lanIPList = commonFunctions.getTagValue("LANIP_LIST");
                
                // An empty LANIP_LIST leaves the local IP list unset rather than setting an empty
                // list. Otherwise each comma-separated piece is kept as given, without trimming.
                if (!lanIPList.isEmpty())
                {
                    ArrayList<String> lanIPListArray = new ArrayList<String>();
                    
                    String[] lanIPArrays = lanIPList.split(",");
                    for (String ip : lanIPArrays)
                    {
                        lanIPListArray.add(ip);
                    }
                    nasInfo.setNasLocalIPList(lanIPListArray);
                }
                
                // A missing port tag, read as an empty string, becomes 0. Any other value that is
                // not a plain integer makes parseInt throw, and that exception is rethrown to the
                // caller.
                nasInfo.setExternalHttpPort(commonFunctions.getTagValue("EXTPORT").equals("") ? 0 : Integer.parseInt(commonFunctions.getTagValue("EXTPORT")));
                nasInfo.setExternalHttpsPort(commonFunctions.getTagValue("EXTPORT_SSL").equals("") ? 0 : Integer.parseInt(commonFunctions.getTagValue("EXTPORT_SSL")));
                nasInfo.setInternalHttpPort(commonFunctions.getTagValue("INNERPORT").equals("") ? 0 : Integer.parseInt(commonFunctions.getTagValue("INNERPORT")));
                nasInfo.setInternalHttpsPort(commonFunctions.getTagValue("INNERPORT_SSL").equals("") ? 0 : Integer.parseInt(commonFunctions.getTagValue("INNERPORT_SSL")));
                
                return nasInfo;
            }//end if-else
            
        }
        catch (Exception e)
        {
            throw e;
        }
    }//end getDomainIPList method
    
    /**
     * Get the DMC Renderer Device list.
     * 
     * @param None.
     * @return The detailed information of DMC Renderer Devices.
     */
    public ArrayList<VSDMCEntry> getDMCRemoteDeviceList(QtsHttpCancelController cancelController) throws Exception 
    {
        if(!isLogin())
            throw new QtsHttpNotAuthorizedException();
        
        try
        {
            String prefix = "http://";
            int portNum = 0;
            
            if (mSession.isSecureConnection())
            {
                prefix = "https://";
                portNum = mSession.getSSLPortNum();
            }
            else
            {
                portNum = mSession.getPortNum();
            }
            
            String url = String.format("%s%s:%s", prefix, mSession.getHostName(), portNum);
            
            url += "/video/api/dmc.php?";
            url += "sid=" + mSession.getSID();
            url += "&a=listRenderers";
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getDMCRemoteDeviceList destUrl:" + url);
            
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, url, cancelController);
            
            int responseCode = response.getResponseCode();
            
            if(responseCode == 84 || responseCode == 96)
            {
                throw new QtsHttpException();
            }
            else if(responseCode == 101)
            {
                throw new QtsHttpServerNotExistException();
            }
            else if(responseCode == 102)
            {
                throw new QtsHttpSSLCertificateException();
            }
            
            String xmlString = response.getContent();
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getDMCRemoteDeviceList xmlstring:" + xmlString);
            
            ArrayList<VSDMCEntry> dmcEntryArray = new ArrayList<VSDMCEntry>();
            
            ByteArrayInputStream byteAryInputStream = new ByteArrayInputStream(xmlString.getBytes());
            
            SAXParserFactory saxPF = SAXParserFactory.newInstance();
            // External general entities, external parameter entities and external DTD loading are
            // all switched off before the parser is built. The renderer list reply is then parsed
            // only from the bytes it contains.
            saxPF.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxPF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxPF.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser saxP = saxPF.newSAXParser();
            XMLReader xmlR = saxP.getXMLReader();
            
            // If no reader is returned, nothing is parsed and an empty list is returned without an
            // exception.
            if(xmlR != null)
            {
                VSXmlDmcRenderListParser dmcRenderListParser = new VSXmlDmcRenderListParser();
                xmlR.setContentHandler(dmcRenderListParser);
                InputSource inputSource = new InputSource();
                inputSource.setByteStream(byteAryInputStream);
                xmlR.parse(inputSource);
                
                // The result is read through a static accessor on the parser class, not through
                // the handler instance that was just used. It therefore reflects whatever that
                // class holds after this parse.
                VSXmlDmcRenderListResult result = VSXmlDmcRenderListParser.getDeviceList();
                
                if(!result.getStatus().equals("0"))
                {
                    throw new QtsHttpParameterInvalidException();
                }
                else
                {
                    int deviceNum = 0;
                    // An empty device count is read as zero devices, so the loop adds nothing. A
                    // count larger than the parsed device list would make get(i) fail with an
                    // index exception, which is rethrown to the caller.
                    if(!result.getDeviceCount().equals(""))
                    {
                        deviceNum = Integer.parseInt(result.getDeviceCount());
                    }
                    
                    for(int i=0; i<deviceNum; i++)
                    {
                        // A fresh entry is built for each device, so the support flags and the
                        // active flag never carry over from one device to the next.
                        VSDMCEntry dmcEntry = new VSDMCEntry();
                        
                        dmcEntry.setDeviceID(result.getDeviceList().get(i).getDeviceID());
                        dmcEntry.setDeviceName(result.getDeviceList().get(i).getDeviceName());
                        dmcEntry.setDeviceType(result.getDeviceList().get(i).getDeviceType());
                        dmcEntry.setIp(result.getDeviceList().get(i).getIp());
                        dmcEntry.setMac(result.getDeviceList().get(i).getMac());
                        dmcEntry.setMaxVolume(result.getDeviceList().get(i).getMaxVolume());
                        
                        // The supported types arrive as one comma-separated string. Only the exact
                        // tokens "video", "photo" and "audio" set a flag. Any other token is
                        // ignored, and flags not named stay at whatever default the entry has.
                        String deviceSupport = result.getDeviceList().get(i).getType();
                        if(!deviceSupport.isEmpty())
                        {
                            String[] typeArray = deviceSupport.split(",");
                            for (String type : typeArray)
                            {
                                if(type.equals("video"))
                                { 
                                    dmcEntry.setIsVideoSupported(true);
                                }
                                else if(type.equals("photo"))
                                {
                                    dmcEntry.setIsPhotoSupported(true);
                                }
                                else if(type.equals("audio"))
                                {
                                    dmcEntry.setIsMusicSupported(true);
                                }
                            }
                        
                        }
                        
                        // Only the exact lowercase string "true" marks a device active. Every
                        // other value, including "TRUE", counts as inactive.
                        if(result.getDeviceList().get(i).getActive().equals("true"))
                        {
                            dmcEntry.setIsActive(true);
                        }
                        else
                        {
                            dmcEntry.setIsActive(false);
                        }
                        
                        // Player status is filled in only for active renderers. Inactive entries
                        // are added without a player status entry.
                        if(result.getDeviceList().get(i).getActive().equals("true"))
                        {
                            VSDMCPlayerStatusEntry playerStatusEntry = new VSDMCPlayerStatusEntry();
                            
                            playerStatusEntry.setDeviceName(result.getDeviceList().get(i).getDmcPlayerStatus().getDeviceName());
                            playerStatusEntry.setPlayerType(result.getDeviceList().get(i).getDmcPlayerStatus().getPlayerType());
                            String playerState = result.getDeviceList().get(i).getDmcPlayerStatus().getPlayerState();
                            // player state: 0 = play, 1 = stop, 2 = pause
                            if(playerState.toLowerCase().equals("play"))
                            {
                                playerStatusEntry.setPlayerState(0);
                            }
                            else if(playerState.toLowerCase().equals("stop"))
                            {
                                playerStatusEntry.setPlayerState(1);
                            }
                            else if(playerState.toLowerCase().equals("pause"))
                            {
                                playerStatusEntry.setPlayerState(2);
                            }
                            
                            String playerMode = result.getDeviceList().get(i).getDmcPlayerStatus().getPlayMode();
                            // play mode: 0 = normal, 1 = repeat
                            if(playerMode.toLowerCase().equals("normal"))
                            {
                                playerStatusEntry.setPlayMode(0);
                            }
                            else if(playerMode.toLowerCase().equals("repeat"))
                            {
                                playerStatusEntry.setPlayMode(1);
                            }
                            
                            playerStatusEntry.setPlaylistTitle(result.getDeviceList().get(i).getDmcPlayerStatus().getPlaylistTitle());
                            playerStatusEntry.setAppType(result.getDeviceList().get(i).getDmcPlayerStatus().getAppType());
                            playerStatusEntry.setTrackType(result.getDeviceList().get(i).getDmcPlayerStatus().getTrackType());
                            playerStatusEntry.setTrackContent(result.getDeviceList().get(i).getDmcPlayerStatus().getTrackContent());
                            playerStatusEntry.setTrackContentType(result.getDeviceList().get(i).getDmcPlayerStatus().getTrackContentType());
                            playerStatusEntry.setCurrTrack(result.getDeviceList().get(i).getDmcPlayerStatus().getCurrTrack());
                            playerStatusEntry.setTotalTracks(result.getDeviceList().get(i).getDmcPlayerStatus().getTotalTracks());
                            playerStatusEntry.setCurrentTime(result.getDeviceList().get(i).getDmcPlayerStatus().getCurrTime());
                            playerStatusEntry.setTotalTime(result.getDeviceList().get(i).getDmcPlayerStatus().getTotalTime());
                            playerStatusEntry.setPlaylistOwner(result.getDeviceList().get(i).getDmcPlayerStatus().getPlayListOwner());
                            playerStatusEntry.setPlaylistTag(result.getDeviceList().get(i).getDmcPlayerStatus().getPlayListTag());
                            playerStatusEntry.setVolume(result.getDeviceList().get(i).getDmcPlayerStatus().getVolume());
                            String soundMute = result.getDeviceList().get(i).getDmcPlayerStatus().getMute();
                            // "on" and "off" are compared without regard to case. Any other value
                            // leaves the mute flag unset.
                            if(soundMute.toLowerCase().equals("on"))
                            {
                                playerStatusEntry.setIsMute(true);
                            }
                            else if(soundMute.toLowerCase().equals("off"))
                            {
                                playerStatusEntry.setIsMute(false);
                            }
                            dmcEntry.setPlayerStatusEntry(playerStatusEntry);
                        }
                        
                        dmcEntryArray.add(dmcEntry);
                    }//end for loop
                }//end if-else
                
            }//end if
            return dmcEntryArray;
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Create a new play list on the DMC player.
     * 
     * @param  dmcEntry      The DMC renderer device to play on.
     *         mediaEntryList The media entry list to be played on DMC player.
     *         startTime The play position of the media.
     * @return The play list title.
     */
    public String createPlaylistOnDMCPlayer(VSDMCEntry dmcEntry, ArrayList<VSMediaEntry> mediaEntryList, int startTime, QtsHttpCancelController cancelController) throws Exception 
    {
        if(!isLogin())
            throw new QtsHttpNotAuthorizedException();
        
        try
        {
            String prefix = "http://";
            int portNum = 0;
            
            if (mSession.isSecureConnection())
            {
                prefix = "https://";
                portNum = mSession.getSSLPortNum();
            }
            else
            {
                portNum = mSession.getPortNum();
            }
            
            String url = String.format("%s%s:%s", prefix, mSession.getHostName(), portNum);
            
            url += "/video/api/dmc.php?";
            url += "sid=" + mSession.getSID();
            url += "&a=playItems";
            // The device id is appended as it is, with no encoding.
            url += "&d=" + dmcEntry.getDeviceID();
            
            String paramChain = "";
            int mediaCounter = 0;
            
            for(int i=0; i<mediaEntryList.size(); i++)
            {
                ++mediaCounter;
                
                // only video entries (media type 2) are added to the play list
                if(mediaEntryList.get(i).getMediaType() == 2)
                {
                    // The counter counts every entry, not only the videos added. So the "&" is
                    // left off only when the last entry of the whole list is reached. If that last
                    // entry is a video, the chain ends without a separator. If it is not, the
                    // chain ends with the "&" of the previous video.
                    if(mediaCounter != mediaEntryList.size())
                    {
                        paramChain += "f[]=video|" + mediaEntryList.get(i).getMediaId() + "&";
                    }
                    else
                    {
                        paramChain += "f[]=video|" + mediaEntryList.get(i).getMediaId();
                    }
                }
            }
            
            url += "&" + paramChain;
            
            // A negative start time leaves out the "t" parameter altogether, so zero is still sent
            // as an explicit position.
            if(startTime >= 0)
            {
                url += "&t=" + startTime;
            }
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] createPlaylistOnDMCPlayer destUrl:" + url);
            
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, url, cancelController);
            
            int responseCode = response.getResponseCode();
            
            if(responseCode == 84 || responseCode == 96)
            {
                throw new QtsHttpException();
            }
            else if(responseCode == 101)
            {
                throw new QtsHttpServerNotExistException();
            }
            else if(responseCode == 102)
            {
                throw new QtsHttpSSLCertificateException();
            }
            
            String xmlString = response.getContent();
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] createPlaylistOnDMCPlayer xmlstring:" + xmlString);
            
            QCL_CommonFunctions commonFunctions = new QCL_CommonFunctions(xmlString);
            int status = Integer.parseInt(commonFunctions.getTagValue("status"));
            if(status != 0)
            {
                throw new QtsHttpParameterInvalidException();
            }
            else
            {
                // The create call itself does not return the play list title. A second request
                // asks the same renderer for its player status and reads the title from that
                // reply. Both replies must report status 0, or the parameter-invalid exception is
                // thrown.
                String playerStatusXmlString = getPlayerStatusOnDMCPlayerResponse(dmcEntry, cancelController);
                commonFunctions = new QCL_CommonFunctions(playerStatusXmlString);
                int playerStatus = Integer.parseInt(commonFunctions.getTagValue("status"));
                if(playerStatus != 0)
                {
                    throw new QtsHttpParameterInvalidException();
                }
                else
                {
                    return commonFunctions.getTagValue("playlistTitle");
                }
            }
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    
    /**
     * Remove a play list from the DMC player.
     * 
     * @param  playListTitle The title of the play list to be removed.
     */
    public void removePlaylistOnDMCPlayer(String playListTitle, QtsHttpCancelController cancelController) throws Exception 
    {
        if(!isLogin())
            throw new QtsHttpNotAuthorizedException();
        
        try
        {
            String prefix = "http://";
            int portNum = 0;
            
            if (mSession.isSecureConnection())
            {
                prefix = "https://";
                portNum = mSession.getSSLPortNum();
            }
            else
            {
                portNum = mSession.getPortNum();
            }
            
            String url = String.format("%s%s:%s", prefix, mSession.getHostName(), portNum);
            
            url += "/video/api/dmc.php?";
            url += "sid=" + mSession.getSID();
            url += "&a=removePlaylist";
            // The play list title is appended as it is, with no encoding, so the title must
            // already be usable inside a URL query.
            url += "&t=" + playListTitle;
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] removePlaylistOnDMCPlayer destUrl:" + url);
            
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, url, cancelController);
            
            int responseCode = response.getResponseCode();
            
            if(responseCode == 84 || responseCode == 96)
            {
                throw new QtsHttpException();
            }
            else if(responseCode == 101)
            {
                throw new QtsHttpServerNotExistException();
            }
            else if(responseCode == 102)
            {
                throw new QtsHttpSSLCertificateException();
            }
            
            String xmlString = response.getContent();
            
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] removePlaylistOnDMCPlayer xmlstring:" + xmlString);
            
            QCL_CommonFunctions commonFunctions = new QCL_CommonFunctions(xmlString);
            int status = Integer.parseInt(commonFunctions.getTagValue("status"));
            // Removal reports no result. Returning normally means the server gave status 0.
            if(status != 0)
            {
                throw new QtsHttpParameterInvalidException();
            }
        }
        catch(Exception e)
        {
            throw e;
        }
    }
}
