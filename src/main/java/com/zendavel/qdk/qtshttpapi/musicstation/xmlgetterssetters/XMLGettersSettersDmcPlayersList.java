/*
 * Builds a list of player entries from SAX events. A player start creates a QCL_DmcPlayersList
 * entry, the renderID and deviceName end events fill it, and the player end appends it. status and
 * playerCount are kept as strings, and playerCount is never compared with the list size.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayersList;
import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class XMLGettersSettersDmcPlayersList implements QCL_BaseSaxXMLParser {

    private String strStatus = "";
    private String strPlayerCount = "";
    private ArrayList<QCL_DmcPlayersList> playersList = new ArrayList<QCL_DmcPlayersList>();
    /**
     * Entry for the player element currently open. It is null before the first one, so renderID
     * and deviceName must appear inside a player element.
     */
    private QCL_DmcPlayersList playerInfo = null;

    @Override
    public void parserStartElement(String uri, String localName, String qName, String attributes) {
        if (localName.equalsIgnoreCase("player")) {
            playerInfo = new QCL_DmcPlayersList();

        }
    }

    @Override
    public void parserEndElement(String uri, String localName, String qName, String data) {
        if (localName.equalsIgnoreCase("status")) {
            strStatus = data;
        } else if (localName.equalsIgnoreCase("playerCount")) {
            strPlayerCount = data;
        } else if (localName.equalsIgnoreCase("player")) {
            // Appends the entry from the latest player start. The next start replaces the
            // reference, so entries already added stay intact.
            playersList.add(playerInfo);
        } else if (localName.equalsIgnoreCase("renderID")) {
            playerInfo.setRenderID(data);
        } else if (localName.equalsIgnoreCase("deviceName")) {
            playerInfo.setDeviceName(data);
        }
    }
    public XMLGettersSettersDmcPlayersList() {
        strStatus = "";
        strPlayerCount = "";
    }

    public String getStatus() {
        return strStatus;
    }

    public String getPlayerCount() {
        return strPlayerCount;
    }

    public ArrayList<QCL_DmcPlayersList> getPlayersList() {
        return playersList;
    }
}
