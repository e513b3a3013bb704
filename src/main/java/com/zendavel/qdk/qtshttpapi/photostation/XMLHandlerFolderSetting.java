/*
 * Parses a folder-setting XML response with SAX into top-level strings and a list of
 * XMLSettingFolderItem entries. Each folder element opens an item in data. While data is null,
 * closing elements fill status, builtinFirmwareVersion, appVersion, appBuildNum or auth; otherwise
 * they set name, rights or faceDetection on the item, which is added to the list when its folder
 * tag closes. The version, build and auth strings have no getter here and are reachable only as
 * package-level fields.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerFolderSetting extends DefaultHandler{
    /**
     * Top-level values start as "", so a response that lacks one of these elements leaves an empty
     * string rather than null.
     */
    String status = "";
    String builtinFirmwareVersion = "";
    String appVersion = "";
    String appBuildNum = "";
    String auth = "";
	StringBuffer sb = new StringBuffer();
	/**
	 * Created when QDocRoot starts; folder items are appended in document order.
	 */
	ArrayList<XMLSettingFolderItem> dataList = null;
	XMLSettingFolderItem data = null;
   
	public ArrayList<XMLSettingFolderItem> getDataList() {
		return dataList;
	}
 
    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes atts)
            throws SAXException {
 
        //reset StringBuffer
        sb.delete(0, sb.length());
 
        if (localName.equals("QDocRoot")) {
        	dataList = new ArrayList<XMLSettingFolderItem>();
        } else if (localName.equals("folder")) {
        	data = new XMLSettingFolderItem();
        }
    }
 
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
       
        String value = sb.toString();
        // A null data means no folder is open, so the element is a top-level field.
        if(data == null){
	        if (localName.equals("status")) {
	        	status = value;
	        }else if (localName.equals("builtinFirmwareVersion")) {
				builtinFirmwareVersion = value;
	        }else if(localName.equals("appVersion")){
	        	appVersion = value;
	        }else if(localName.equals("appBuildNum")){
	        	appBuildNum = value;
	        }else if(localName.equals("auth")){
	        	auth = value;
	        }
        }else{
            if(localName.equals("folder")){
            	dataList.add(data);
            	// Resetting data routes following elements to the top-level branch; the folder tag
            	// itself matches none of the field names checked below.
            	data = null;
            }
            // folder
            if(localName.equals("name")){
            	data.setName(value);
            }else if(localName.equals("rights")){
            	data.setRights(value);
            }else if(localName.equals("faceDetection")){
                data.setFaceDetection(value);
            }
        }
    }
    
    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
        sb.append(ch, start, length);
    }

    public String getStatus() {
        return status;
    }
}
