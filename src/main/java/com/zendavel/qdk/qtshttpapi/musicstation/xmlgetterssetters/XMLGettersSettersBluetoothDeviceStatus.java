/*
 * Fills one Bluetooth device record and a status string from SAX end-element events. The record is
 * created once along with the instance, and each known child element, matched case-insensitively,
 * sets one property on it. A response naming several devices would therefore overwrite that single
 * record field by field. Start events are ignored, and callers read the status and the record
 * through the getters after parsing.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.lanmetro.common.library.datastruct.multizone.QCL_BluetoothDeviceInfo;
import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

public class XMLGettersSettersBluetoothDeviceStatus implements QCL_BaseSaxXMLParser {

    private String strStatus = "";
    /**
     * Created up front rather than on a start event, so end elements can arrive in any order
     * without meeting a null record.
     */
    private QCL_BluetoothDeviceInfo bluetoothDeviceInfo = new QCL_BluetoothDeviceInfo();
    @Override
    public void parserStartElement(String uri, String localName, String qName, String attributes) {
    }

    @Override
    public void parserEndElement(String uri, String localName, String qName, String data) {
        // status goes only to strStatus and is not copied into the record.
        if (localName.equalsIgnoreCase("status")) {
            strStatus = data;
        } else if (localName.equalsIgnoreCase("Deviceid")) {
            bluetoothDeviceInfo.setDeviceID(data);
        } else if (localName.equalsIgnoreCase("Name")) {
            bluetoothDeviceInfo.setName(data);
        } else if (localName.equalsIgnoreCase("Adapterid")) {
            bluetoothDeviceInfo.setAdapterId(data);
        } else if (localName.equalsIgnoreCase("Playing")) {
            bluetoothDeviceInfo.setPlaying(data);
        } else if (localName.equalsIgnoreCase("Connected")) {
            bluetoothDeviceInfo.setConnected(data);
        } else if (localName.equalsIgnoreCase("Paired")) {
            bluetoothDeviceInfo.setPaired(data);
        } else if (localName.equalsIgnoreCase("State")) {
            bluetoothDeviceInfo.setState(data);
        } else if (localName.equalsIgnoreCase("Auto")) {
            bluetoothDeviceInfo.setAuto(data);
        } else if (localName.equalsIgnoreCase("checkbluetoothenable")) {
            bluetoothDeviceInfo.setCheckBluetoothEnable(data);
        } else if (localName.equalsIgnoreCase("volume")) {
            bluetoothDeviceInfo.setVolume(data);
        } else if (localName.equalsIgnoreCase("sourcepath")) {
            bluetoothDeviceInfo.setSourcePath(data);
        } else if (localName.equalsIgnoreCase("lastplayedtime")) {
            bluetoothDeviceInfo.setLastPlayedTime(data);
        } else if (localName.equalsIgnoreCase("repeatmode")) {
            bluetoothDeviceInfo.setRepeatMode(data);
        } else if (localName.equalsIgnoreCase("shufflemode")) {
            bluetoothDeviceInfo.setShuffleMode(data);
        }
    }
    /**
     * Leaves the record as constructed. Parsing a second response into the same instance keeps any
     * property the new response does not mention.
     */
    public XMLGettersSettersBluetoothDeviceStatus() {
        strStatus = "";
    }

    public String getStatus() {
        return strStatus;
    }

    /**
     * Returns the same object that parsing fills, not a copy.
     */
    public QCL_BluetoothDeviceInfo getBluetoothDeviceInfo() {
        return bluetoothDeviceInfo;
    }
}
