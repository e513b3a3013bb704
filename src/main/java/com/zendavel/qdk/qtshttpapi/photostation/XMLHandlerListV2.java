/*
 * Parses a V2 file-listing XML response with SAX into one XMLGettersSettersListV2, which keeps one
 * list per field with one entry per item. The result is held in the static field data, shared by
 * all instances and by callers of getXMLData and setXMLData, and replaced whenever QDocRoot
 * starts. startElement only clears the text buffer and creates the result. characters gathers
 * text, and endElement stores it through the setter chosen by a case-insensitive element-name
 * match. Each closing FileItem raises the item count and pads every tracked field to that count,
 * so all field lists stay aligned by item index even when an item omits elements.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerListV2 extends DefaultHandler {
	/**
	 * Holds the text of the element just closed; reset to "" at the end of each endElement.
	 */
	String	elementValue = null;
    /**
     * Static result shared across all instances. A new parse overwrites it as soon as its QDocRoot
     * starts.
     */
    public static XMLGettersSettersListV2 data;
 
    /**
     * Text of the current element. It is emptied at each start tag, so a closing tag sees only the
     * text after the latest start tag.
     */
    StringBuffer sb = new StringBuffer();
	
    public static XMLGettersSettersListV2 getXMLData() {
    	// Pads fields the last item may have lacked before handing the result out. This requires
    	// data to be non-null.
    	fillEmptyString();
        return data;
    }
    
    public static void setXMLData(XMLGettersSettersListV2 XMLData) {
    	data = XMLData;
    }
 
    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes atts)
            throws SAXException {
 
        //reset StringBuffer
        sb.delete(0, sb.length());
 
        if (localName.equals("QDocRoot")) {
        	data = new XMLGettersSettersListV2();
        }
    }
 
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
    	// Closing tags that arrive before QDocRoot are ignored because no result object exists
    	// yet.
    	if(data != null){
	    	elementValue = sb.toString();
	        if (localName.equalsIgnoreCase("status")) {
				// The same status element name serves two purposes. While getStatus() still reads
				// "-1", the text is taken as the document status. After that, later status
				// elements are stored per item through setItmeStatus. For example, a first status
				// "0" becomes the document status, and a later "1" inside an item is recorded as
				// that item's status.
				if(data.getStatus().equals("-1")){
					data.setStatus(elementValue);
				}else{
					data.setItmeStatus(elementValue);
				}
	        } else if (localName.equalsIgnoreCase("folderCount")){
				data.setFolderCount(elementValue);
	        } else if (localName.equalsIgnoreCase("photoCount")){
				data.setPhotoCount(elementValue);
	        } else if (localName.equalsIgnoreCase("videoCount")){
				data.setVideoCount(elementValue);
	        } else if (localName.equalsIgnoreCase("DataCount")){
				// DataCount is stored as the value the response reports. It is separate from the
				// item count that the handler increments and uses for padding.
				data.setDataCount(elementValue);
	        } else if (localName.equalsIgnoreCase("FileItem")){
				// The count is raised first, so fillEmptyString measures each field list against a
				// count that includes the item that just closed.
				data.increaseItemCount();
	        	fillEmptyString();
	        } else if (localName.equalsIgnoreCase("id")){
				data.setId(elementValue);
	        } else if (localName.equalsIgnoreCase("cFileName")){
				data.setFileName(elementValue);
	        } else if (localName.equalsIgnoreCase("cPictureTitle")){
				data.setPictureTitle(elementValue);
	        } else if (localName.equalsIgnoreCase("comment")){
				data.setComment(elementValue);
	        } else if (localName.equalsIgnoreCase("mime")){
				data.setMime(elementValue);
	        } else if (localName.equalsIgnoreCase("iFileSize")){
				data.setFileSize(elementValue);
	        } else if (localName.equalsIgnoreCase("iWidth")){
				data.setWidth(elementValue);
	        } else if (localName.equalsIgnoreCase("iHeight")){
				data.setHeight(elementValue);
	        } else if (localName.equalsIgnoreCase("Duration")){
				data.setDuration(elementValue);
	        } else if (localName.equalsIgnoreCase("YearMonth")){
				data.setYearMonth(elementValue);
	        } else if (localName.equalsIgnoreCase("YearMonthDay")){
				data.setYearMonthDay(elementValue);
	        } else if (localName.equalsIgnoreCase("dateTime")){
				data.setDateTime(elementValue);
	        } else if (localName.equalsIgnoreCase("DateCreated")){
				data.setDateCreated(elementValue);
	        } else if (localName.equalsIgnoreCase("DateModified")){
				data.setDateModified(elementValue);
	        } else if (localName.equalsIgnoreCase("AddToDbTime")){
				data.setAddToDbTime(elementValue);
	        } else if (localName.equalsIgnoreCase("ColorLevel")){
				data.setColorLevel(elementValue);
	        } else if (localName.equalsIgnoreCase("longitude")){
				data.setLongitude(elementValue);
	        } else if (localName.equalsIgnoreCase("latitude")){
				data.setLatitude(elementValue);
	        } else if (localName.equalsIgnoreCase("location")){
				data.setLocation(elementValue);
	        } else if (localName.equalsIgnoreCase("Orientation")){
				data.setOrientation(elementValue);
	        } else if (localName.equalsIgnoreCase("ProtectionStatus")){
				data.setProtectionStatus(elementValue);
	        } else if (localName.equalsIgnoreCase("lensInfo")){
				data.setLensInfo(elementValue);
	        } else if (localName.equalsIgnoreCase("Aperture")){
				data.setAperture(elementValue);
	        } else if (localName.equalsIgnoreCase("Exposure")){
				data.setExposure(elementValue);
	        } else if (localName.equalsIgnoreCase("ISO")){
				data.setISO(elementValue);
	        } else if (localName.equalsIgnoreCase("Maker")){
				data.setMaker(elementValue);
	        } else if (localName.equalsIgnoreCase("Model")){
				data.setModel(elementValue);
	        } else if (localName.equalsIgnoreCase("FocalLength")){
				data.setFocalLength(elementValue);
	        } else if (localName.equalsIgnoreCase("WhiteBalance")){
				data.setWhiteBalance(elementValue);
	        } else if (localName.equalsIgnoreCase("FlashFiring")){
				data.setFlashFiring(elementValue);
	        } else if (localName.equalsIgnoreCase("MeteringMode")){
				data.setMeteringMode(elementValue);
	        } else if (localName.equalsIgnoreCase("prefix")){
				data.setPrefix(elementValue);
	        } else if (localName.equalsIgnoreCase("keyword")){
				// The keyword element is stored through setKeywords and read back through
				// getKeywords in the padding step.
				data.setKeywords(elementValue);
	        } else if (localName.equalsIgnoreCase("rating")){
				data.setRating(elementValue);
	        } else if (localName.equalsIgnoreCase("MediaType")){
				data.setMediaType(elementValue);
	        } else if (localName.equalsIgnoreCase("uid")){
	        	data.setUid(elementValue);
	        } else if (localName.equalsIgnoreCase("ImportYearMonthDay")){
	        	data.setImportYearMonthDay(elementValue);
	        } else if (localName.equalsIgnoreCase("new")){
	        	data.setNew(elementValue);
	        } else if (localName.equalsIgnoreCase("V1080P")){
	        	data.setV1080P(elementValue);
	        } else if (localName.equalsIgnoreCase("V720P")){
	        	data.setV720P(elementValue);
	        } else if (localName.equalsIgnoreCase("V480P")){
	        	data.setV480P(elementValue);
	        } else if (localName.equalsIgnoreCase("V360P")){
	        	data.setV360P(elementValue);
	        } else if (localName.equalsIgnoreCase("V240P")){
	        	data.setV240P(elementValue);
	        } else if (localName.equalsIgnoreCase("ScannedFlag")){
	        	// ScannedFlag is stored through setScanned; when an item lacks it, padding adds
	        	// "1" rather than an empty string.
	        	data.setScanned(elementValue);
	        } else if (localName.equalsIgnoreCase("Dimension")){
	        	data.setDimension(elementValue);
	        } else if (localName.equalsIgnoreCase("realpath")){
	        	data.setRealPath(elementValue);
	        }
	        // Cleared so the next element starts from an empty value.
	        elementValue = "";
    	}
    }
    
    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
        // SAX may split one element's text across several calls, so chunks are appended.
        sb.append(ch, start, length);
    }
    
    /**
     * For each tracked field whose list is shorter than the item count, calls the setter once with
     * a default so that list gains one entry. Most fields default to "". Example: the item count
     * is 4 and getMime() has size 3 because the fourth item had no mime element, so setMime("")
     * runs and the list reaches size 4. Only one entry is added per field per call, so this must
     * run after every FileItem.
     */
    private static void fillEmptyString(){
    	int dataCount = data.getItemCount();
    	if(data.getId().size() < dataCount){
    		data.setId("");
    	}
    	if(data.getFileName().size() < dataCount){
    		data.setFileName("");
    	}
    	if(data.getPictureTitle().size() < dataCount){
    		data.setPictureTitle("");
    	}
    	if(data.getComment().size() < dataCount){
    		data.setComment("");
    	}
    	if(data.getMime().size() < dataCount){
    		data.setMime("");
    	}
    	if(data.getFileSize().size() < dataCount){
    		data.setFileSize("");
    	}
    	if(data.getWidth().size() < dataCount){
    		data.setWidth("");
    	}
    	if(data.getHeight().size() < dataCount){
    		data.setHeight("");
    	}
    	if(data.getDuration().size() < dataCount){
    		data.setDuration("");
    	}
    	if(data.getYearMonth().size() < dataCount){
    		data.setYearMonth("");
    	}
    	if(data.getYearMonthDay().size() < dataCount){
    		data.setYearMonthDay("");
    	}
    	if(data.getDateTime().size() < dataCount){
    		data.setDateTime("");
    	}
    	if(data.getDateCreated().size() < dataCount){
    		data.setDateCreated("");
    	}
    	if(data.getDateModified().size() < dataCount){
    		data.setDateModified("");
    	}
    	if(data.getAddToDbTime().size() < dataCount){
    		data.setAddToDbTime("");
    	}
    	if(data.getColorLevel().size() < dataCount){
    		data.setColorLevel("");
    	}
    	if(data.getLongitude().size() < dataCount){
    		data.setLongitude("");
    	}
    	if(data.getLatitude().size() < dataCount){
    		data.setLatitude("");
    	}
    	if(data.getLocation().size() < dataCount){
    		data.setLocation("");
    	}
    	if(data.getOrientation().size() < dataCount){
    		data.setOrientation("");
    	}
    	if(data.getProtectionStatus().size() < dataCount){
    		data.setProtectionStatus("");
    	}
    	if(data.getLensInfo().size() < dataCount){
    		data.setLensInfo("");
    	}
    	if(data.getAperture().size() < dataCount){
    		data.setAperture("");
    	}
    	if(data.getExposure().size() < dataCount){
    		data.setExposure("");
    	}
    	if(data.getISO().size() < dataCount){
    		data.setISO("");
    	}
    	if(data.getMaker().size() < dataCount){
    		data.setMaker("");
    	}
    	if(data.getModel().size() < dataCount){
    		data.setModel("");
    	}
    	if(data.getFocalLength().size() < dataCount){
    		data.setFocalLength("");
    	}
    	if(data.getWhiteBalance().size() < dataCount){
    		data.setWhiteBalance("");
    	}
    	if(data.getFlashFiring().size() < dataCount){
    		data.setFlashFiring("");
    	}
    	if(data.getMeteringMode().size() < dataCount){
    		data.setMeteringMode("");
    	}
    	if(data.getPrefix().size() < dataCount){
    		data.setPrefix("");
    	}
    	if(data.getKeywords().size() < dataCount){
    		data.setKeywords("");
    	}
    	if(data.getRating().size() < dataCount){
    		data.setRating("");
    	}
    	if(data.getMediaType().size() < dataCount){
    		data.setMediaType("");
    	}
    	if(data.getUid().size() < dataCount){
    		data.setUid("");
    	}
    	if(data.getImportYearMonthDay().size() < dataCount){
    		data.setImportYearMonthDay("");
    	}
    	if(data.getNew().size() < dataCount){
    		data.setNew("");
    	}
    	
    	// The resolution flags V240P through V1080P default to "0" instead of "" when an item
    	// lacks them.
    	if(data.getV240P().size() < dataCount){
    		data.setV240P("0");
    	}
    	if(data.getV360P().size() < dataCount){
    		data.setV360P("0");
    	}
    	if(data.getV480P().size() < dataCount){
    		data.setV480P("0");
    	}
    	if(data.getV720P().size() < dataCount){
    		data.setV720P("0");
    	}
    	if(data.getV1080P().size() < dataCount){
    		data.setV1080P("0");
    	}
    	
    	// A missing scanned flag defaults to "1".
    	if(data.getScanned().size() < dataCount){
    		data.setScanned("1");
    	}
    	if(data.getDimension().size() < dataCount){
    		data.setDimension("");
    	}
    	// realpath is the last tracked field; any field not checked in this method is not padded.
    	if(data.getRealPath().size() < dataCount){
    		data.setRealPath("");
    	}
    }
}
