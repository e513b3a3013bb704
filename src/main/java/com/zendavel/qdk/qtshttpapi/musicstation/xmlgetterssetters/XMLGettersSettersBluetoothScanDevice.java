/*
 * Turns a device list into QCL_BluetoothDeviceInfo records, plus status and total strings, driven
 * by SAX callbacks. A data start event allocates a new record, closing child elements set its
 * properties, and the closing data element adds the record to the list, so records appear in
 * document order. Names are compared case-insensitively, and unknown elements are ignored.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.lanmetro.common.library.datastruct.multizone.QCL_BluetoothDeviceInfo;
import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class XMLGettersSettersBluetoothScanDevice implements QCL_BaseSaxXMLParser {

    private String strStatus = "";
    private String strTotal = "";
    private ArrayList<QCL_BluetoothDeviceInfo> bluetoothDeviceInfoList = new ArrayList<QCL_BluetoothDeviceInfo>();
    /**
     * Null until the first data element opens; device elements such as Deviceid must therefore
     * appear inside data.
     */
    private QCL_BluetoothDeviceInfo bluetoothDeviceInfo = null;
    @Override
    public void parserStartElement(String uri, String localName, String qName, String attributes) {
        if (localName.equalsIgnoreCase("data")) {
            bluetoothDeviceInfo = new QCL_BluetoothDeviceInfo();

        }
    }

    @Override
    public void parserEndElement(String uri, String localName, String qName, String data) {
        if (localName.equalsIgnoreCase("status")) {
            strStatus = data;
        } else if (localName.equalsIgnoreCase("Total")) {
            strTotal = data;
        } else if (localName.equalsIgnoreCase("data")) {
            // Adds the reference created by the latest data start. Each later start assigns a new
            // object, so list entries stay distinct.
            bluetoothDeviceInfoList.add(bluetoothDeviceInfo);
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
        }
    }
    /**
     * Resets only status and total; the list and the current record keep their field initialisers,
     * an empty list and null.
     */
    public XMLGettersSettersBluetoothScanDevice() {
        strStatus = "";
        strTotal = "";
    }

    public String getStatus() {
        return strStatus;
    }

    public String getTotal() {
        return strTotal;
    }

    /**
     * Returns the field itself, so changes the caller makes show up in this instance.
     */
    public ArrayList<QCL_BluetoothDeviceInfo> getBluetoothDeviceInfoList() {
        return bluetoothDeviceInfoList;
    }
}
