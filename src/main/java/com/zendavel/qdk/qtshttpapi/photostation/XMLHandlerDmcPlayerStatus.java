/*
 * Reads a player-status reply into a single status object. The QDocRoot start creates that object,
 * and each later end tag whose name matches a known field copies the text gathered since the last
 * start tag into the matching setter. Unknown names are ignored, and names are compared
 * case-sensitively.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerDmcPlayerStatus extends DefaultHandler
{
	/**
	 * Null until QDocRoot starts; the reply must open with that root because the setters in
	 * endElement use it without a null check. A second QDocRoot replaces the object and drops
	 * earlier values.
	 */
	QCL_DmcPlayerStatus mPlayerStatus=null;
	StringBuffer sb = new StringBuffer();
	public QCL_DmcPlayerStatus getPlayerStatus()
	{
		return mPlayerStatus;
	}
	@Override 
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		sb.delete(0, sb.length());
		
		if(localName.equals("QDocRoot"))
        {
			mPlayerStatus = new QCL_DmcPlayerStatus();
 		}
	}
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {
		String strXmlData = sb.toString();
		// At most one branch matches per end tag; if a name repeats, for example status nested
		// deeper in the reply, the last one to close wins.
		if(localName.equals("status"))
		{
			mPlayerStatus.setStatus(strXmlData);
		}
		else if(localName.equals("deviceName"))
        {
			mPlayerStatus.setDeviceName(strXmlData);
        }
		else if(localName.equals("playerState"))
        {
			mPlayerStatus.setPlayerState(strXmlData);
        }
		else if(localName.equals("playMode"))
        {
			mPlayerStatus.setPlayMode(strXmlData);
        }
		else if(localName.equals("playlistTitle"))
        {
			mPlayerStatus.setPlaylistTitle(strXmlData);
        }
		else if(localName.equals("appType"))
        {
			mPlayerStatus.setAppType(strXmlData);
        }
		else if(localName.equals("trackType"))
        {
			mPlayerStatus.setTrackType(strXmlData);
        }		
		else if(localName.equals("trackContentType"))
        {
			mPlayerStatus.setTrackContentType(strXmlData);
        }	
		else if(localName.equals("trackContent"))
        {
			mPlayerStatus.setTrackContent(strXmlData);
        }
		else if(localName.equals("currTrack"))
        {
			mPlayerStatus.setCurrTrack(strXmlData);
        }
		else if(localName.equals("totalTracks"))
        {
			mPlayerStatus.setTotalTracks(strXmlData);
        }
		else if(localName.equals("currTime"))
        {
			mPlayerStatus.setCurrTime(strXmlData);
        }
       else if(localName.equals("totalTime"))
        {
			mPlayerStatus.setTotalTime(strXmlData);
        }
		else if(localName.equals("playlistOwner"))
        {
			mPlayerStatus.setPlayListOwner(strXmlData);
        }
		else if(localName.equals("playlistTag"))
        {
			mPlayerStatus.setPlayListTag(strXmlData);
        }	
		else if(localName.equals("volume"))
        {
			mPlayerStatus.setVolume(strXmlData);
        }		
		else if(localName.equals("mute"))
        {
			mPlayerStatus.setMute(strXmlData);
        }
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
	   sb.append(ch, start, length);
	}// end of characters()
}
