/*
 * Parses a file-listing XML response with SAX into one XMLGettersSettersList, which keeps a
 * separate list for each field with one entry per item. The result lives in the static field data,
 * so it is shared by every handler instance and by callers of getXMLData and setXMLData, and it is
 * replaced whenever a QDocRoot element starts. Each closing FileItem raises the item count and
 * pads every field list up to that count, so items that omit an element keep the lists aligned by
 * index. getXMLData pads once more before returning.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerList extends DefaultHandler {
	/**
	 * Text of the element just closed; set back to "" after each endElement.
	 */
	String	elementValue = null;
    /**
     * Static, so every instance and every caller sees the same object; each new parse replaces it
     * when QDocRoot starts.
     */
    public static XMLGettersSettersList data;
 
    StringBuffer sb = new StringBuffer();
	
    public static XMLGettersSettersList getXMLData() {
    	// This padding needs data to be non-null, so a parse that reached QDocRoot or a prior
    	// setXMLData call must come first.
    	fillEmptyString();
        return data;
    }
    
    public static void setXMLData(XMLGettersSettersList XMLData) {
    	data = XMLData;
    }
 
    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes atts)
            throws SAXException {
 
        //reset StringBuffer
        sb.delete(0, sb.length());
 
        if (localName.equals("QDocRoot")) {
        	data = new XMLGettersSettersList();
        }
    }
 
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
    	// Elements before QDocRoot are ignored because data does not exist yet. Names are matched
    	// without regard to case.
    	if(data != null){
	    	elementValue = sb.toString();
	        if (localName.equalsIgnoreCase("status")) {
				data.setStatus(elementValue);
	        } else if (localName.equalsIgnoreCase("FolderCount")){
				data.setFolderCount(elementValue);
	        } else if (localName.equalsIgnoreCase("PhotoCount")){
				data.setPhotoCount(elementValue);
	        } else if (localName.equalsIgnoreCase("VideoCount")){
				data.setVideoCount(elementValue);
	        } else if (localName.equalsIgnoreCase("FileItem")){
				// The count goes up before padding, so the padding compares each field list
				// against a count that includes the item just closed.
				data.increaseDataCount();
	        	fillEmptyString();
	        } else if (localName.equalsIgnoreCase("name")){
				data.setName(elementValue);
	        } else if (localName.equalsIgnoreCase("extention")){
				data.setExtention(elementValue);
	        } else if (localName.equalsIgnoreCase("image")){
				data.setImage(elementValue);
	        } else if (localName.equalsIgnoreCase("path")){
				data.setPath(elementValue);
	        } else if (localName.equalsIgnoreCase("fid")){
				data.setFid(elementValue);
	        } else if (localName.equalsIgnoreCase("height")){
				data.setHeight(elementValue);
	        } else if (localName.equalsIgnoreCase("width")){
				data.setWidth(elementValue);
	        } else if (localName.equalsIgnoreCase("title")){
				data.setTitle(elementValue);
	        } else if (localName.equalsIgnoreCase("description")){
				data.setDescription(elementValue);
	        } else if (localName.equalsIgnoreCase("isCover")){
				data.setIsCover(elementValue);
	        } else if (localName.equalsIgnoreCase("photodate")){
				data.setPhotodate(elementValue);
	        } else if (localName.equalsIgnoreCase("imagerealpath")){
				data.setImagerealpath(elementValue);
	        } else if (localName.equalsIgnoreCase("thumb")){
				data.setThumb(elementValue);
	        } else if (localName.equalsIgnoreCase("time")){
				data.setTime(elementValue);
	        } else if (localName.equalsIgnoreCase("mtime")){
				data.setMtime(elementValue);
	        } else if (localName.equalsIgnoreCase("size")){
				data.setSize(elementValue);
	        } else if (localName.equalsIgnoreCase("th_mtime")){
				data.setTh_mtime(elementValue);
	        } else if (localName.equalsIgnoreCase("type")){
				data.setType(elementValue);
	        }
	        elementValue = "";
    	}
    }
    
    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
        sb.append(ch, start, length);
    }
    
    /**
     * For each field whose list is shorter than the item count, calls that field's setter once
     * with "" so the list can catch up. Example: after three FileItems where only the first two
     * had a title, getTitle() has size 2, which is less than 3, so one "" is added and the size
     * becomes 3. Each call adds at most one entry per field, so it must run after every FileItem
     * to keep the lists aligned.
     */
    private static void fillEmptyString(){
    	int dataCount = data.getDataCount();
    	if(data.getName().size() < dataCount){
    		data.setName("");
    	}
    	if(data.getExtention().size() < dataCount){
    		data.setExtention("");
    	}
    	if(data.getImage().size() < dataCount){
    		data.setImage("");
    	}
    	if(data.getPath().size() < dataCount){
    		data.setPath("");
    	}
    	if(data.getFid().size() < dataCount){
    		data.setFid("");
    	}
    	if(data.getHeight().size() < dataCount){
    		data.setHeight("");
    	}
    	if(data.getWidth().size() < dataCount){
    		data.setWidth("");
    	}
    	if(data.getTitle().size() < dataCount){
    		data.setTitle("");
    	}
    	if(data.getDescription().size() < dataCount){
    		data.setDescription("");
    	}
    	if(data.getIsCover().size() < dataCount){
    		data.setIsCover("");
    	}
    	if(data.getPhotodate().size() < dataCount){
    		data.setPhotodate("");
    	}
    	if(data.getImagerealpath().size() < dataCount){
    		data.setImagerealpath("");
    	}
    	if(data.getThumb().size() < dataCount){
    		data.setThumb("");
    	}
    	if(data.getTime().size() < dataCount){
    		data.setTime("");
    	}
    	if(data.getMtime().size() < dataCount){
    		data.setMtime("");
    	}
    	if(data.getSize().size() < dataCount){
    		data.setSize("");
    	}
    	if(data.getTh_mtime().size() < dataCount){
    		data.setTh_mtime("");
    	}
    	if(data.getType().size() < dataCount){
    		data.setType("");
    	}
    }
}
