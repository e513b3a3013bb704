/*
 * Builds a list of renderer devices from a SAX stream of XML into one static result that every
 * instance shares; getDeviceList returns it after parsing. Each start tag clears the text buffer,
 * characters appends to it, and endElement reads it, so a closing leaf tag sees only the text that
 * came after the most recent start tag. A device element opens a new device record, and a
 * playerStatus element attaches a new player status to that record. Each closing tag is then sent
 * to the root result, the device or its player status, depending on which of these exist at that
 * moment.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VSXmlDmcRenderListParser extends DefaultHandler
{
    /**
     * Static, so every parser instance writes here, and a new QDocRoot start tag replaces whatever
     * an earlier parse left. It stays null until a QDocRoot start tag is seen.
     */
    public static VSXmlDmcRenderListResult data = null;
    /**
     * Holds the characters of the element that is closing. It is emptied at every start tag, so
     * the value for a leaf holds only that leaf's own text.
     */
    StringBuffer sb = new StringBuffer();
    /**
     * The device being filled. It is set at each device start tag and appended to the result's
     * list when that device closes.
     */
    private VSXmlDmcRenderDeviceInfo tempDevice = null;

    /**
     * Returns the static result of the most recent parse, or null if no QDocRoot has been seen
     * yet.
     */
    public static VSXmlDmcRenderListResult getDeviceList()
    {
        return data;
    }

    public void startElement(
            String uri, String localName, String qName, Attributes attributes)
            throws SAXException
    {
        sb.delete( 0, sb.length());
        if( localName.equals("QDocRoot"))
        {
            data = new VSXmlDmcRenderListResult();
        }
        else if( localName.equals("device"))
        {
            tempDevice = new VSXmlDmcRenderDeviceInfo();
        }
        else if( localName.equals("playerStatus"))
        {
            // The new status object is reachable only through the current device. If no device has
            // started, the object is dropped, and later player tags fall into the branch that
            // takes only status and deviceCount.
            QCL_DmcPlayerStatus tempStatus = new QCL_DmcPlayerStatus();
            if( tempDevice != null )
            {
                tempDevice.setDmcPlayerStatus(tempStatus);
            }
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        String elementValue = sb.toString();

        // Before any device has started, only status and deviceCount are read, both into the root
        // result. Every other closing tag is ignored.
        if( tempDevice == null )
        {
            if( localName.equals("status"))
            {
                data.setStatus(elementValue);
            }
            else if( localName.equals("deviceCount"))
            {
                data.setDeviceCount(elementValue);
            }
        }
        else
        {

            if( localName.equals("device"))
            {
                // The device is added to the list on its closing tag. tempDevice is not cleared
                // here, so tags that follow are still matched against this device until the next
                // device start tag replaces it.
                data.getDeviceList().add(tempDevice);
            }
            else
            {
                // The object a tag fills depends on whether playerStatus has opened for this
                // device. Before it, deviceName sets the device's name; after it, the same
                // deviceName tag sets the player's name. So device fields must come before
                // playerStatus in the XML to land on the device.
                if( tempDevice.getDmcPlayerStatus() == null )
                {
                    if( data != null )
                    {
                        if( localName.equals("deviceName") )
                        {
                            tempDevice.setDeviceName(elementValue);
                        }
                        else if( localName.equals("deviceId") )
                        {
                            tempDevice.setDeviceID(elementValue);
                        }
                        else if( localName.equals("ip") )
                        {
                            tempDevice.setIp(elementValue);
                        }
                        else if( localName.equals("type") )
                        {
                            tempDevice.setType(elementValue);
                        }
                        else if( localName.equals("maxVolume") )
                        {
                            tempDevice.setMaxVolume(elementValue);
                        }
                        else if( localName.equals("mac") )
                        {
                            tempDevice.setMac(elementValue);
                        }
                        else if( localName.equals("deviceType") )
                        {
                            tempDevice.setDeviceType(elementValue);
                        }
                        else if( localName.equals("active") )
                        {
                            tempDevice.setActive(elementValue);
                        }
                    }
                }
                else
                {
                    // Every player field is stored as the raw string, with no parsing of numeric
                    // values such as volume, currTime or totalTime.
                    QCL_DmcPlayerStatus player = tempDevice.getDmcPlayerStatus();
                    if( localName.equals("deviceName") )
                    {
                        player.setDeviceName(elementValue);
                    }
                    else if( localName.equals("playerState") )
                    {
                        player.setPlayerState(elementValue);
                    }
                    else if( localName.equals("playMode") )
                    {
                        player.setPlayMode(elementValue);
                    }
                    else if( localName.equals("playlistTitle") )
                    {
                        player.setPlaylistTitle(elementValue);
                    }
                    else if( localName.equals("appType") )
                    {
                        player.setAppType(elementValue);
                    }
                    else if( localName.equals("trackType") )
                    {
                        player.setTrackType(elementValue);
                    }
                    else if( localName.equals("trackContentType") )
                    {
                        player.setTrackContentType(elementValue);
                    }
                    else if( localName.equals("trackContent") )
                    {
                        player.setTrackContent(elementValue);
                    }
                    else if( localName.equals("currTrack") )
                    {
                        player.setCurrTrack(elementValue);
                    }
                    else if( localName.equals("totalTracks") )
                    {
                        player.setTotalTracks(elementValue);
                    }
                    else if( localName.equals("currTime") )
                    {
                        player.setCurrTime(elementValue);
                    }
                    else if( localName.equals("totalTime") )
                    {
                        player.setTotalTime(elementValue);
                    }
                    else if( localName.equals("playlistOwner") )
                    {
                        player.setPlayListOwner(elementValue);
                    }
                    else if( localName.equals("playlistTag") )
                    {
                        player.setPlayListTag(elementValue);
                    }
                    else if( localName.equals("volume") )
                    {
                        player.setVolume(elementValue);
                    }
                    else if( localName.equals("mute") )
                    {
                        player.setMute(elementValue);
                    }
                }
            }
        }
    }

    /**
     * The parser may deliver one element's text in several pieces, so pieces are appended rather
     * than assigned.
     */
    public void characters( char[] ch, int start, int length) throws SAXException
    {
        sb.append(ch, start, length);
    }
}
