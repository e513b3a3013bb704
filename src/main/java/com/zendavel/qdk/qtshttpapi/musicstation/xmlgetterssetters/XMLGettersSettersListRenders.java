/*
 * Builds a list of render-device records from SAX callbacks over a device-list XML reply, and
 * keeps the reply's status and deviceCount text. parserStartElement creates a new
 * QCL_RenderDeviceInfo at each device start, and marks the open block when a sample_rate, dsd_pass
 * or playerStatus block begins. parserEndElement fills the open record from each closing element's
 * text and adds the record to deviceList when device closes. It also clears the block marker when
 * that block closes. Both callbacks share deviceInfo and elementType, so one parser run must feed
 * them in document order.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.lanmetro.common.library.datastruct.multizone.QCL_RenderDeviceInfo;
import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class XMLGettersSettersListRenders implements QCL_BaseSaxXMLParser {
    private String status = "";
    private String deviceCount = "";
    private ArrayList<QCL_RenderDeviceInfo> deviceList = new ArrayList<QCL_RenderDeviceInfo>();
    /**
     * The record being filled. It stays null until the first device start element, so per-device
     * child elements are expected only inside a device block.
     */
    private QCL_RenderDeviceInfo deviceInfo =null;
    /**
     * Holds one of the ELEMENT_TYPE_ constants naming the nested block that is open. allow_value
     * and setting_value use the same names in more than one block, and this marker picks the
     * setter for them.
     */
    private int elementType = 0;
    private static final int ELEMENT_TYPE_NONE = 0;
    private static final int ELEMENT_TYPE_SAMPLE_RATE = 1;
    private static final int ELEMENT_TYPE_DSD_PASS = 2;
    private static final int ELEMENT_TYPE_PLAYER_STATUS = 3;
    @Override
    public void parserStartElement(String uri, String localName, String qName, String attributes) {
        // Each device start makes a new object, so every record added at device close is a
        // separate instance. Fields whose child elements are absent stay as the new object holds
        // them.
        if(localName.equalsIgnoreCase("device")) {
            deviceInfo = new QCL_RenderDeviceInfo();
        }
        if(localName.equalsIgnoreCase("sample_rate")) {
            elementType = ELEMENT_TYPE_SAMPLE_RATE;
        }
        if(localName.equalsIgnoreCase("dsd_pass")) {
            elementType = ELEMENT_TYPE_DSD_PASS;
        }
        if(localName.equalsIgnoreCase("playerStatus")) {
            elementType = ELEMENT_TYPE_PLAYER_STATUS;
        }
    }

    @Override
    public void parserEndElement(String uri, String localName, String qName, String value) {
        // Names are compared ignoring case and the first match wins; unknown names are ignored.
        // Top-level and per-device names share one chain, so a status or deviceCount element
        // anywhere in the reply updates the top-level fields.
        if (localName.equalsIgnoreCase("status"))
            status = value;
        else if (localName.equalsIgnoreCase("deviceCount"))
            deviceCount = value;
        else if (localName.equalsIgnoreCase("device"))
            deviceList.add(deviceInfo);
        else if (localName.equalsIgnoreCase("deviceId"))
            deviceInfo.setDeviceID(value);
        else if (localName.equalsIgnoreCase("deviceName"))
            deviceInfo.setDeviceName(value);
        else if (localName.equalsIgnoreCase("type"))
            deviceInfo.setType(value);
        else if (localName.equalsIgnoreCase("mac"))
            deviceInfo.setMac(value);
        else if (localName.equalsIgnoreCase("model"))
            deviceInfo.setModel(value);
        else if (localName.equalsIgnoreCase("ip"))
            deviceInfo.setIp(value);
        else if (localName.equalsIgnoreCase("maxVolume"))
            deviceInfo.setMaxVolume(value);
        else if (localName.equalsIgnoreCase("deviceType")) {
            // A deviceType inside a playerStatus block is skipped. This keeps it from overwriting
            // the device's own deviceType, whether that element comes before or after the block.
            if(elementType != ELEMENT_TYPE_PLAYER_STATUS) {
                deviceInfo.setDeviceType(value);
            }
        }
        else if (localName.equalsIgnoreCase("location"))
            deviceInfo.setLocation(value);
        else if (localName.equalsIgnoreCase("api_type"))
            deviceInfo.setApiType(value);
        else if (localName.equalsIgnoreCase("active"))
            deviceInfo.setActive(value);
        else if (localName.equalsIgnoreCase("icon"))
            deviceInfo.setIcon(value);
        else if (localName.equalsIgnoreCase("sample_rate")) {
            // Clearing the marker when the block closes means a later allow_value or setting_value
            // outside any block falls to the default case and is dropped.
            elementType = ELEMENT_TYPE_NONE;
        } else if (localName.equalsIgnoreCase("allow_value")) {
            // Example: in <sample_rate><allow_value>X</allow_value></sample_rate> the start of
            // sample_rate sets the marker to 1, so X goes to setSampleRateAllowValue. Inside
            // dsd_pass the marker is 2, so X would go to setDsdPassAllowValue.
            switch (elementType) {
                case ELEMENT_TYPE_SAMPLE_RATE: {
                    deviceInfo.setSampleRateAllowValue(value);
                    break;
                }
                case ELEMENT_TYPE_DSD_PASS: {
                    deviceInfo.setDsdPassAllowValue(value);
                    break;
                }
                default:
            }
        } else if (localName.equalsIgnoreCase("setting_value")) {
            switch (elementType) {
                case ELEMENT_TYPE_SAMPLE_RATE: {
                    // In a sample_rate block, setting_value is stored through
                    // setSampleRateSettingValue, separate from the allow_value.
                    deviceInfo.setSampleRateSettingValue(value);
                    break;
                }
                case ELEMENT_TYPE_DSD_PASS: {
                    deviceInfo.setDsdPassSettingValue(value);
                    break;
                }
                default:
            }
        } else if (localName.equalsIgnoreCase("dsd_pass")) {
            elementType = ELEMENT_TYPE_NONE;
        }
        else if (localName.equalsIgnoreCase("playerType"))
            deviceInfo.setPlayerStatusPlayerType(value);
        else if (localName.equalsIgnoreCase("playerState"))
            deviceInfo.setPlayerStatusPlayerState(value);
        else if (localName.equalsIgnoreCase("appType"))
            deviceInfo.setPlayerStatusAppType(value);
        else if (localName.equalsIgnoreCase("trackType"))
            deviceInfo.setPlayerStatusTrackType(value);
        else if (localName.equalsIgnoreCase("trackContentType"))
            deviceInfo.setPlayerStatusTrackContentType(value);
        else if (localName.equalsIgnoreCase("currTime"))
            deviceInfo.setPlayerStatusCurrTime(value);
        else if (localName.equalsIgnoreCase("volume"))
            deviceInfo.setPlayerStatusVolume(value);
        else if (localName.equalsIgnoreCase("repeatmode"))
            deviceInfo.setPlayerStatusRepeatMode(value);
        else if (localName.equalsIgnoreCase("playerStatus")) {
            // The player-status children above are stored whatever the marker holds, so for
            // example a volume element anywhere inside a device sets the player-status volume.
            elementType = ELEMENT_TYPE_NONE;
        }
    }

    public String getStatus(){
        return status;
    }

    public String getDeviceCount(){
        return deviceCount;
    }

    public ArrayList<QCL_RenderDeviceInfo> getDeviceList(){
        // Returns the live list, not a copy, so changes a caller makes alter this parser's result.
        // It is empty if no device element closed.
        return deviceList;
    }
}
