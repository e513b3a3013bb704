/*
 * Builds a list of VolumeInfo records from an XML volume listing and also reads a storage flag. A
 * "volume" start tag opens a record, child end tags fill it, and the "volume" end tag appends it;
 * inVolume and volumeInfo carry the open record between callbacks. The same volumeValue tag means
 * the flag outside a volume and the volume's own value inside one.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class XMLGettersSettersVolumeList implements QCL_BaseSaxXMLParser {
    @Override
    public void parserStartElement(String uri, String localName, String name, String elementValue) {
        if(elementValue != null && localName != null) {
            if(localName.equalsIgnoreCase("volume")){
                inVolume = true;
                // The list is created lazily and exposed through getVolumeList().
                if(volumeList == null){
                    volumeList = new ArrayList<VolumeInfo>();
                }
                volumeInfo = new VolumeInfo();
            }
        }
    }

    @Override
    public void parserEndElement(String uri, String localName, String name, String elementValue) {
        if(elementValue != null && localName != null) {
            // Must stay before the plain volumeValue branch: outside a volume, "1" sets
            // isStorageV2 true and any other text sets it false, e.g. a top-level "0" or "" gives
            // false; inside a volume the next branch stores the value on the record instead.
            if(localName.equalsIgnoreCase("volumeValue") && !inVolume){
                if (elementValue.equals("1")) {
                    setStorageV2(true);
                }else{
                    setStorageV2(false);
                }

            }else if(localName.equalsIgnoreCase("volumeValue")){
                if(inVolume) {
                    volumeInfo.setVolumeValue(elementValue);
                }
            } else if(localName.equalsIgnoreCase("volumeStat")){
                if(inVolume) {
                    volumeInfo.setVolumeStat(elementValue);
                }
            } else if(localName.equalsIgnoreCase("volumeDisks")){
                if(inVolume) {
                    volumeInfo.setVolumeDisks(elementValue);
                }
            } else if(localName.equalsIgnoreCase("volumeStatus")){
                if(inVolume) {
                    volumeInfo.setVolumeStatus(elementValue);
                }
            } else if(localName.equalsIgnoreCase("fstype")){
                if(inVolume) {
                    volumeInfo.setFstype(elementValue);
                }
            } else if(localName.equalsIgnoreCase("volumeLabel")){
                if(inVolume) {
                    volumeInfo.setVolumeLabel(elementValue);
                }
            } else if(localName.equalsIgnoreCase("volume")){
                // Each closed volume is appended once; volumeList stays null when no volume ever
                // started, and getVolumeList hands that null to callers.
                if(inVolume) {
                    volumeList.add(volumeInfo);
                    inVolume = false;
                }
            }
        }
    }

    public boolean isStorageV2() {
        return isStorageV2;
    }

    public void setStorageV2(boolean isStorageV2) {
        this.isStorageV2 = isStorageV2;
    }

    public ArrayList<VolumeInfo> getVolumeList() {
        return volumeList;
    }

    /**
     * Stays false until a top-level volumeValue of "1" is seen.
     */
    private boolean isStorageV2 = false;
    private ArrayList<VolumeInfo> volumeList = null;
    private boolean inVolume = false;
    private VolumeInfo volumeInfo = null;
}
