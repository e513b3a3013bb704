/*
 * Builds a list of Bluetooth device records, plus a status and a total, from SAX events. Opening a
 * data element creates a fresh QCL_BluetoothDeviceInfo, the device child elements fill it as they
 * close, and closing data appends it to the list. status and Total are kept as plain strings.
 * Element names match case-insensitively, and records are listed in document order.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.lanmetro.common.library.datastruct.multizone.QCL_BluetoothDeviceInfo;
import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class XMLGettersSettersBluetoothDeviceHistory implements QCL_BaseSaxXMLParser {

    private String strStatus = "";
    private String strTotal = "";
    private ArrayList<QCL_BluetoothDeviceInfo> bluetoothDeviceInfoList = new ArrayList<QCL_BluetoothDeviceInfo>();
    /**
     * Holds the current record between a data start and its end. It stays null until the first
     * data element opens, so device child elements must sit inside data.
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
            // Appends the object created by the latest data start; the next data start replaces
            // the reference, so records already added are not changed.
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
    public XMLGettersSettersBluetoothDeviceHistory() {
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
     * Returns the list field itself rather than a copy; Total is never compared with its size.
     */
    public ArrayList<QCL_BluetoothDeviceInfo> getBluetoothDeviceInfoList() {
        return bluetoothDeviceInfoList;
    }
}
