/*
 * Turns a collection list reply into a VSXmlCollectionResult as SAX events arrive. characters
 * collects text into a buffer that startElement clears. When QDocRoot opens, startElement also
 * replaces the result, and endElement files the buffered text under the field named by each
 * closing tag. Closing a FileItem bumps the item count and pads any missing fields, so index i of
 * every list is item i. The result lives in a static field shared by all instances, so getXMLData
 * must be called after the parse and before another QDocRoot opens.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a collection (album) list; fills the static VSXmlCollectionResult as parallel
 * lists, one entry per FileItem per field.
 */
public class VSXmlCollectionParser extends DefaultHandler
{
    /**
     * Null until the first QDocRoot start; each new QDocRoot drops the previous result.
     */
    public static VSXmlCollectionResult data;

    StringBuffer sb = new StringBuffer();

    /**
     * Needs data to be non-null, so a QDocRoot must already have been opened. It pads once more so
     * that no list is shorter than the item count when handed over.
     */
    public static VSXmlCollectionResult getXMLData()
    {
        fillEmptyString();
        return data;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Clearing the buffer at every start tag means that, at a closing tag, it holds the text
        // since the latest start; for a leaf element, that is exactly its content.
        sb.delete(0, sb.length());
        // Matched with equals, so case matters here, unlike the ignore-case names in endElement;
        // localName is filled only when the SAX parser is namespace-aware.
        if( localName.equals("QDocRoot") )
        {
            data = new VSXmlCollectionResult();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Closing tags seen before any QDocRoot start are ignored, and so is everything in a reply
        // with no QDocRoot.
        if( data == null )
        {
            return;
        }
        String elementValue = sb.toString();
        if( localName.equalsIgnoreCase("status") )
        {
            // the first status is the overall result
            if( data.getStatus().equals("-1") )
            {
                // Example: a top-level status of 1 followed by a status of 0 inside an item leaves
                // "1", because the first write ends the "-1" state. Only a reply whose first
                // status is itself "-1" lets a later one overwrite it.
                data.setStatus(elementValue);
            }
        }
        else if( localName.equalsIgnoreCase("FileItem") )
        {
            // counting at the item end and padding keeps every list aligned by item index
            data.increaseDataCount();
            // Example for an item with no Owner tag: after item one, Owner holds 1 entry. At the
            // end of item two the count is 2, so one "" is added and index 1 stays that item's
            // slot. Padding only fills lists and never trims them, so an item that repeats a tag
            // appends twice and shifts that list's later indexes.
            fillEmptyString();
        }
        else if( localName.equalsIgnoreCase("iVideoAlbumId") )
        {
            data.setiVideoAlbumId(elementValue);
        }
        else if( localName.equalsIgnoreCase("cAlbumTitle") )
        {
            data.setcAlbumTitle(elementValue);
        }
        else if( localName.equalsIgnoreCase("DateCreated") )
        {
            data.setDateCreated(elementValue);
        }
        else if( localName.equalsIgnoreCase("DateModified") )
        {
            data.setDateModified(elementValue);
        }
        else if( localName.equalsIgnoreCase("AlbumType") )
        {
            data.setAlbumType(elementValue);
        }
        else if( localName.equalsIgnoreCase("iAlbumCover") )
        {
            data.setiAlbumCover(elementValue);
        }
        else if( localName.equalsIgnoreCase("InvalidFlag") )
        {
            data.setInvalidFlag(elementValue);
        }
        else if( localName.equalsIgnoreCase("ProtectionStatus") )
        {
            data.setProtectionStatus(elementValue);
        }
        else if( localName.equalsIgnoreCase("Owner") )
        {
            data.setOwner(elementValue);
        }
        else if( localName.equalsIgnoreCase("Expiration") )
        {
            data.setExpiration(elementValue);
        }
        else if( localName.equalsIgnoreCase("VideoCount") )
        {
            data.setVideoCount(elementValue);
        }
        else if( localName.equalsIgnoreCase("CoverWidth") )
        {
            data.setCoverWidth(elementValue);
        }
        else if( localName.equalsIgnoreCase("CoverHeight") )
        {
            data.setCoverHeight(elementValue);
        }
        else if( localName.equalsIgnoreCase("CoverCode") )
        {
            data.setCoverCode(elementValue);
        }
        else if( localName.equalsIgnoreCase("qts") )
        {
            data.setQts(elementValue);
        }
        else if( localName.equalsIgnoreCase("shared") )
        {
            data.setShared(elementValue);
        }
        else if( localName.equalsIgnoreCase("opened") )
        {
            data.setOpened(elementValue);
        }
        else if( localName.equalsIgnoreCase("editbyo") )
        {
            data.setEditbyo(elementValue);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        sb.append(ch, start, length);
    }

    // pads every list up to the item count so all lists stay index-aligned
    private static void fillEmptyString()
    {
        // Each check adds at most one "". That is enough only because this runs at every FileItem
        // end, when a list whose field appears at most once per item is at most one entry behind.
        int itemCount = data.getDataCount();
        if( data.getiVideoAlbumId().size() < itemCount )
        {
            data.setiVideoAlbumId("");
        }
        if( data.getcAlbumTitle().size() < itemCount )
        {
            data.setcAlbumTitle("");
        }
        if( data.getDateCreated().size() < itemCount )
        {
            data.setDateCreated("");
        }
        if( data.getDateModified().size() < itemCount )
        {
            data.setDateModified("");
        }
        if( data.getAlbumType().size() < itemCount )
        {
            data.setAlbumType("");
        }
        if( data.getiAlbumCover().size() < itemCount )
        {
            data.setiAlbumCover("");
        }
        if( data.getInvalidFlag().size() < itemCount )
        {
            data.setInvalidFlag("");
        }
        if( data.getProtectionStatus().size() < itemCount )
        {
            data.setProtectionStatus("");
        }
        if( data.getOwner().size() < itemCount )
        {
            data.setOwner("");
        }
        if( data.getExpiration().size() < itemCount )
        {
            data.setExpiration("");
        }
        if( data.getVideoCount().size() < itemCount )
        {
            data.setVideoCount("");
        }
        if( data.getCoverWidth().size() < itemCount )
        {
            data.setCoverWidth("");
        }
        if( data.getCoverHeight().size() < itemCount )
        {
            data.setCoverHeight("");
        }
        if( data.getCoverCode().size() < itemCount )
        {
            data.setCoverCode("");
        }
        if( data.getQts().size() < itemCount )
        {
            data.setQts("");
        }
        if( data.getShared().size() < itemCount )
        {
            data.setShared("");
        }
        if( data.getOpened().size() < itemCount )
        {
            data.setOpened("");
        }
        if( data.getEditbyo().size() < itemCount )
        {
            data.setEditbyo("");
        }
    }
}
