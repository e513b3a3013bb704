/*
 * Fills a QCL_DmcPlayerStatus record and a separate status string from SAX end-element events. The
 * record exists from construction. Each recognised element name, compared case-insensitively, sets
 * one of its properties from the element text, and start events are ignored. Callers read the
 * record and the status through the getters once parsing is done. A later parse overwrites only
 * the elements that response contains.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;
import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

public class XMLGettersSettersDmcPlayerStatus implements QCL_BaseSaxXMLParser {

    private String strStatus = "";
    private QCL_DmcPlayerStatus dmcPlayerStatus = new QCL_DmcPlayerStatus();
    @Override
    public void parserStartElement(String uri, String localName, String qName, String attributes) {

    }

    @Override
    public void parserEndElement(String uri, String localName, String qName, String data) {
        // status is written to both strStatus and the record, so getStatus and getDmcPlayerStatus
        // agree on it.
        if (localName.equalsIgnoreCase("status")) {
            strStatus = data;
            dmcPlayerStatus.setStatus(data);
        } else if (localName.equalsIgnoreCase("deviceName")) {
            dmcPlayerStatus.setDeviceName(data);
        } else if (localName.equalsIgnoreCase("playerType")) {
            dmcPlayerStatus.setPlayerType(data);
        } else if (localName.equalsIgnoreCase("playerState")) {
            dmcPlayerStatus.setPlayerState(data);
        } else if (localName.equalsIgnoreCase("playMode")) {
            dmcPlayerStatus.setPlayMode(data);
        } else if (localName.equalsIgnoreCase("playlistTitle")) {
            dmcPlayerStatus.setPlaylistTitle(data);
        } else if (localName.equalsIgnoreCase("appType")) {
            dmcPlayerStatus.setAppType(data);
        } else if (localName.equalsIgnoreCase("trackType")) {
            dmcPlayerStatus.setTrackType(data);
        } else if (localName.equalsIgnoreCase("trackContentType")) {
            dmcPlayerStatus.setTrackContentType(data);
        } else if (localName.equalsIgnoreCase("trackContent")) {
            dmcPlayerStatus.setTrackContent(data);
        } else if (localName.equalsIgnoreCase("currTrack")) {
            dmcPlayerStatus.setCurrTrack(data);
        } else if (localName.equalsIgnoreCase("totalTracks")) {
            dmcPlayerStatus.setTotalTracks(data);
        } else if (localName.equalsIgnoreCase("currTime")) {
            dmcPlayerStatus.setCurrTime(data);
        } else if (localName.equalsIgnoreCase("totalTime")) {
            dmcPlayerStatus.setTotalTime(data);
        } else if (localName.equalsIgnoreCase("volume")) {
            // volume and repeatmode share names with elements in the Bluetooth parsers, but here
            // they go into the player status record.
            dmcPlayerStatus.setVolume(data);
        } else if (localName.equalsIgnoreCase("repeatmode")) {
            dmcPlayerStatus.setRepeatMode(data);
        } else if (localName.equalsIgnoreCase("msg")) {
            dmcPlayerStatus.setMsg(data);
        }
    }
    /**
     * Resets only strStatus; the record keeps its field initialiser.
     */
    public XMLGettersSettersDmcPlayerStatus() {
        strStatus = "";
    }

    public String getStatus() {
        return strStatus;
    }

    /**
     * Returns the same instance that parsing writes into.
     */
    public QCL_DmcPlayerStatus getDmcPlayerStatus() {
        return dmcPlayerStatus;
    }
}
