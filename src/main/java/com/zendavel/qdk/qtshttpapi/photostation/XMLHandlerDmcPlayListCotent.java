/*
 * Turns a playlist reply into a list of playlist items, each carrying one media entry. A QDocRoot
 * start creates the list, and each item start creates an item, appends it at once and attaches a
 * fresh media entry, so the item is in the list before any of its fields are read. At each end tag
 * the text gathered since the last start tag is routed by element name: a few exact-case names go
 * to the playlist item, the rest go case-insensitively to the media entry while one is open. The
 * order of these checks decides which object a shared name reaches.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import com.lanmetro.common.library.datastruct.QCL_MediaEntry;
import com.lanmetro.common.library.datastruct.multizone.QCL_PhotoPlayListItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerDmcPlayListCotent extends DefaultHandler {
	StringBuffer sb = new StringBuffer();
	/**
	 * Null until QDocRoot starts, so getData returns null for a reply without that root, and the
	 * root must start before any item.
	 */
	ArrayList<QCL_PhotoPlayListItem> data = null;
	/**
	 * Points at the most recent item and is not reset when an item ends, so playlist-level fields
	 * that close after an item's end tag still land on that last item.
	 */
	QCL_PhotoPlayListItem tPhotoListItem = null;
	/**
	 * Non-null only between an item's start and end tags; media fields outside an item are dropped
	 * by the null check in endElement.
	 */
	QCL_MediaEntry mMediaEntry=null;
	int itemCount = 0;
	
	public ArrayList<QCL_PhotoPlayListItem> getData()
	{
		return this.data;
	}
	
	@Override 
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		// Clearing at each start tag means an end tag reads only text since the latest start tag;
		// for leaf elements that is their full text, and appending covers characters delivered in
		// several chunks.
		sb.delete(0, sb.length());
		// SAX fills localName only when the parser is namespace-aware; with a plain parser it is
		// empty and no branch here fires.
		if(localName.equals("QDocRoot")){
            data = new ArrayList<QCL_PhotoPlayListItem>();
		}else if(localName.equals("item")){
			tPhotoListItem = new QCL_PhotoPlayListItem();
			data.add(tPhotoListItem);
		}
		
		// Runs after the branch above, so tPhotoListItem is already the new item when the media
		// entry is attached.
		if(localName.equals("item")){
			mMediaEntry = new QCL_MediaEntry();
			tPhotoListItem.setMediaEntry(mMediaEntry);
		}
	}
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {
		String strXmlData = sb.toString();
		// These exact-case checks run before the media-entry ones, so an element named mediaType
		// sets the playlist item and returns; only a spelling such as MediaType, which fails this
		// equals, reaches the case-insensitive MediaType check further down.
		if(tPhotoListItem != null && localName.equals("playlistID"))
		{
			tPhotoListItem.setplaylistID(strXmlData);
			return;
		}
		if(tPhotoListItem != null && localName.equals("uuid"))
		{
			tPhotoListItem.setUuid(strXmlData);
			return;
		}
		if(tPhotoListItem != null && localName.equals("mediaType"))
		{
			tPhotoListItem.setMediaType(strXmlData);
			return;
		}
		if(tPhotoListItem != null && localName.equals("contentType"))
		{
			tPhotoListItem.setcontentType(strXmlData);
			return;
		}
		if(tPhotoListItem != null && localName.equals("content"))
		{
			tPhotoListItem.setContent(strXmlData);
			return;
		}
		if(tPhotoListItem != null && localName.equals("upnpID"))
		{
			tPhotoListItem.setUpnpID(strXmlData);
			return;
		}
		if(tPhotoListItem != null && localName.equals("orderNum"))
		{
			tPhotoListItem.setOrderNum(strXmlData);
			return;
		}
		// Closing the item ends media-field capture; the playlist item itself stays current.
		if(localName.equals("item"))
		{
			mMediaEntry = null;
			return;
		}

		// Outside an item there is no media entry to fill, so any remaining element is ignored.
		if ( mMediaEntry == null )
			return;
		// equalsIgnoreCase means ID or Id also set the entry's id; uid is a separate name and goes
		// to setUid.
		if(localName.equalsIgnoreCase("id"))
		{
			mMediaEntry.setId(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("cFileName"))
		{
			mMediaEntry.setFileName(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("cPictureTitle"))
		{
			mMediaEntry.setPictureTitle(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("comment"))
		{
			mMediaEntry.setComment(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("mime"))
		{
			mMediaEntry.setMime(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("iFileSize"))
		{
			mMediaEntry.setFileSize(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("iWidth"))
		{
			mMediaEntry.setWidth(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("iHeight"))
		{
			mMediaEntry.setHeight(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("Duration"))
		{
			mMediaEntry.setDuration(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("YearMonth"))
		{
			mMediaEntry.setYearMonth(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("YearMonthDay"))
		{mMediaEntry.setYearMonthDay(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("dateTime"))
		{
			mMediaEntry.setDateTime(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("DateCreated"))
		{
			mMediaEntry.setDateCreated(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("DateModified"))
		{
			mMediaEntry.setDateModified(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("AddToDbTime"))
		{
			mMediaEntry.setAddToDbTime(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("ColorLevel"))
		{
			mMediaEntry.setColorLevel(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("longitude"))
		{
			mMediaEntry.setLongitude(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("latitude"))
		{
			mMediaEntry.setLatitude(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("location"))
		{
			mMediaEntry.setLocation(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("Orientation"))
		{
			mMediaEntry.setOrientation(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("ProtectionStatus"))
		{
			mMediaEntry.setProtectionStatus(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("lensInfo"))
		{
			mMediaEntry.setLensInfo(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("Aperture"))
		{
			mMediaEntry.setAperture(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("Exposure"))
		{
			mMediaEntry.setExposure(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("ISO"))
		{
			mMediaEntry.setISO(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("Maker"))
		{
			mMediaEntry.setMaker(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("Model"))
		{
			mMediaEntry.setModel(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("FocalLength"))
		{
			mMediaEntry.setFocalLength(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("WhiteBalance"))
		{
			mMediaEntry.setWhiteBalance(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("FlashFiring"))
		{
			mMediaEntry.setFlashFiring(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("MeteringMode"))
		{
			mMediaEntry.setMeteringMode(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("prefix"))
		{
			mMediaEntry.setPrefix(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("keyword"))
		{
			mMediaEntry.setKeywords(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("rating"))
		{
			mMediaEntry.setRating(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("MediaType"))
		{
			mMediaEntry.setMediaType(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("uid"))
		{
			mMediaEntry.setUid(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("ImportYearMonthDay"))
		{
			mMediaEntry.setImportYearMonthDay(strXmlData);
			return;
		}
		if(localName.equalsIgnoreCase("new"))
		{
			mMediaEntry.setNew(strXmlData);
			return;
		}
		// The flag is set only when the element's text is "1", as in the photo list reply.
		if(localName.equalsIgnoreCase("V1080P"))
		{
			mMediaEntry.setV1080P("1".equals(strXmlData));
			return;
		}
		if(localName.equalsIgnoreCase("V720P"))
		{
			mMediaEntry.setV720P("1".equals(strXmlData));
			return;
		}
		if(localName.equalsIgnoreCase("V480P"))
		{
			mMediaEntry.setV480P("1".equals(strXmlData));
			return;
		}
		if(localName.equalsIgnoreCase("V360P"))
		{
			mMediaEntry.setV360P("1".equals(strXmlData));
			return;
		}
		if(localName.equalsIgnoreCase("V240P"))
		{
			mMediaEntry.setV240P("1".equals(strXmlData));
			return;
		}
	}

	@Override 
	public void characters(char[] ch, int start, int length)
	    throws SAXException {
	    sb.append(ch, start, length);
	}
}
