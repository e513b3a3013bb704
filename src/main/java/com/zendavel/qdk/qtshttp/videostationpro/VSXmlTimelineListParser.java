/*
 * SAX handler that turns a timeline list response into a VSXmlTimelineListResult kept in a static
 * field shared by every instance. Text is buffered between tags, and each closing tag writes its
 * buffered text into the result according to the tag name. A YearMonth tag starts a new timeline
 * entry and a d tag starts a new date entry under it. The Year, Month, Count and c tags then fill
 * in the most recently started entry, so the response must place them after their YearMonth or d.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Class VSXmlTimelineListParser for parse timeline List from device.
 */
public class VSXmlTimelineListParser extends DefaultHandler {

    /** The data. */
	public static VSXmlTimelineListResult data;
	
	/** The element value. */
	String elementValue=null;
	
	/** The sb. */
	StringBuffer sb = new StringBuffer();
	
	/**
	 * Gets the xML data.
	 *
	 * @return the xML data
	 */
	public static VSXmlTimelineListResult getXMLData(){
		fillEmptyString();
		return data;
	}
   
	/**
	 * Sets the xML data.
	 *
	 * @param data the new xML data
	 */
	public static void setXMLData(VSXmlTimelineListResult data){
		VSXmlTimelineListParser.data = data;
	}
	
	
    @Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {		
		// Empties the buffer so only text after the latest opening tag reaches endElement.
		sb.delete(0,sb.length());
		// Names are matched on localName, which SAX fills only when the parser is namespace-aware.
		if(localName.equals("QDocRoot")){
			data = new VSXmlTimelineListResult();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		VSXmlDateItem datetemp = new VSXmlDateItem();
		
		VSXmlTimelineItem timelinetemp = new VSXmlTimelineItem();
		timelinetemp.clean();
		datetemp.clean();
		// Before any QDocRoot has opened, closing tags are ignored.
		if(data != null ){
			elementValue = "";		
			elementValue = sb.toString();			
						
			if(localName.equalsIgnoreCase("status")){		
				data.setStatus(elementValue);
			}else if(localName.equalsIgnoreCase("YearMonth")){
				data.increaseTimelineCount();
				data.ResetDateCount();
				timelinetemp.clean();
				data.addTimeline(timelinetemp);
				// The new entry's index is count minus one; for example, the third YearMonth
				// writes to index 2.
				data.setTimelineYearMonth(data.getTimelineCount()-1,elementValue);
			}else if(localName.equalsIgnoreCase("Year")){
				data.setTimelineYear(data.getTimelineCount()-1,elementValue);
			}else if(localName.equalsIgnoreCase("Month")){
				data.setTimelineMonth(data.getTimelineCount()-1,elementValue);
			}else if(localName.equalsIgnoreCase("Count")){
				data.setTimelineCount(data.getTimelineCount()-1,elementValue);
			}else if(localName.equalsIgnoreCase("d")){
				data.increaseDateCount();
				datetemp.clean();
				data.setTimelineDateItem(data.getTimelineCount()-1,datetemp);
				data.setTimelineDateItemDate(data.getTimelineCount()-1,data.getDateCount()-1, elementValue);
			}else if(localName.equalsIgnoreCase("c")){
				data.setTimelineDateItemCount(data.getTimelineCount()-1,data.getDateCount()-1, elementValue);
			}
		}			
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		sb.append(ch,start,length);		
	}	
	
	
	
	/**
	 * Reached from getXMLData, so data must already be set. When the counter is ahead of the
	 * stored list size, it passes the last counted index to cleanTimelineltem.
	 */
	private static void fillEmptyString(){
    	int timelienCount = data.getTimelineCount();  
		if(   data.getTimelinelist().size() < timelienCount ){
			data.cleanTimelineltem(timelienCount-1);
		}	
		
    }	
}
