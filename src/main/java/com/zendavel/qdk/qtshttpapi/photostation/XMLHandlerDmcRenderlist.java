/*
 * Parses a render-device list XML response with SAX into a RenderDevicelist. startElement clears
 * the shared text buffer and opens objects: QDocRoot creates the list, each device element creates
 * a QCL_RenderDeviceInfo held in tempDevice, and playerStatus attaches a new QCL_DmcPlayerStatus
 * to that device. characters collects element text. endElement sends that text, by element name,
 * to the list, to the current device, or to its player status. getDeviceList returns whatever has
 * been built so far, so it is null until a QDocRoot element has been seen.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;
import com.lanmetro.common.library.datastruct.multizone.QCL_RenderDeviceInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerDmcRenderlist extends DefaultHandler {
    /**
     * The parse result, created only when the QDocRoot element starts.
     */
    RenderDevicelist data;
    /**
     * Text of the current element. It is emptied at every start tag, so at a closing tag it holds
     * only the text that came after the most recent start tag.
     */
    StringBuffer sb = new StringBuffer();
    /**
     * Device being filled. While it is null, endElement treats elements as top-level fields of the
     * list; once the first device starts, every later element goes through the device branch.
     */
    private QCL_RenderDeviceInfo tempDevice = null;

    public RenderDevicelist getDeviceList() {
        return data;
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts)
            throws SAXException {

        //reset StringBuffer
        sb.delete(0, sb.length());

        if (localName.equals("QDocRoot")) {
            data = new RenderDevicelist();
        } else if (localName.equals("device")) {
            tempDevice = new QCL_RenderDeviceInfo();
        }else if(localName.equals("playerStatus")){
            // A playerStatus that appears before any device is created here but not kept, because
            // no device exists to hold it.
            QCL_DmcPlayerStatus dmcPlayerStatus = new QCL_DmcPlayerStatus();
            if(tempDevice!= null){
                tempDevice.setDmcPlayerStatus(dmcPlayerStatus);
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        String value = sb.toString();
        // The top-level branch writes to data, so QDocRoot must already have started; only status
        // and deviceCount are stored there.
        if(tempDevice == null){
            if (localName.equals("status")) {
                data.setStatus(value);
            } else if (localName.equals("deviceCount")) {
                data.setDeviceCount(value);
            }
        }else{

            // The device joins the list when its closing tag arrives. The field checks below still
            // run for that tag, but "device" matches none of their names.
            if(localName.equals("device")){
                data.getDeviceList().add(tempDevice);
            }
            // The target is chosen by whether the device has a player status. Once playerStatus
            // has attached one, a later deviceName element goes to the status object rather than
            // to the device.
            if(tempDevice.getDmcPlayerStatus() == null) {
                if (localName.equals("deviceName")) {
                    tempDevice.setDeviceName(value);
                } else if (localName.equals("deviceId")) {
                    tempDevice.setDeviceID(value);
                } else if (localName.equals("ip")) {
                    tempDevice.setIp(value);
                } else if (localName.equals("type")) {
                    tempDevice.setType(value);
                } else if (localName.equals("maxVolume")) {
                    tempDevice.setMaxVolume(value);
                }  else if (localName.equals("mac")) {
                    tempDevice.setMac(value);
                } else if (localName.equals("deviceType")) {
                    tempDevice.setDeviceType(value);
                } else if (localName.equals("active")) {
                    tempDevice.setActive(value);
                }

            }else{
                QCL_DmcPlayerStatus dmcPlayerStatus = tempDevice.getDmcPlayerStatus();
                if (localName.equals("deviceName")) {
                    dmcPlayerStatus.setDeviceName(value);
                } else if (localName.equals("playerState")) {
                    dmcPlayerStatus.setPlayerState(value);
                } else if (localName.equals("playMode")) {
                    dmcPlayerStatus.setPlayMode(value);
                } else if (localName.equals("playlistTitle")) {
                    dmcPlayerStatus.setPlaylistTitle(value);
                } else if (localName.equals("appType")) {
                    dmcPlayerStatus.setAppType(value);
                }  else if (localName.equals("trackType")) {
                    dmcPlayerStatus.setTrackType(value);
                } else if (localName.equals("trackContentType")) {
                    dmcPlayerStatus.setTrackContentType(value);
                } else if (localName.equals("trackContent")) {
                    dmcPlayerStatus.setTrackContent(value);
                } else if (localName.equals("currTrack")) {
                    dmcPlayerStatus.setCurrTrack(value);
                } else if (localName.equals("totalTracks")) {
                    dmcPlayerStatus.setTotalTracks(value);
                } else if (localName.equals("currTime")) {
                    dmcPlayerStatus.setCurrTime(value);
                }else if (localName.equals("totalTime")) {
                    dmcPlayerStatus.setTotalTime(value);
                } else if (localName.equals("playlistOwner")) {
                    dmcPlayerStatus.setPlayListOwner(value);
                } else if (localName.equals("playlistTag")) {
                    dmcPlayerStatus.setPlayListTag(value);
                } else if (localName.equals("volume")) {
                    dmcPlayerStatus.setVolume(value);
                } else if (localName.equals("mute")) {
                    dmcPlayerStatus.setMute(value);
                }
            }
        }
    }

    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
        // SAX may deliver one element's text in several chunks, so each chunk is appended rather
        // than assigned.
        sb.append(ch, start, length);
    }
}
