/*
 * Parses subtitle-list XML with SAX into a static result that holds file names and types as
 * parallel lists. A QDocRoot start tag creates the result, and closing file_name and type tags
 * append their text to the matching list. Each closing caption tag counts an item and pads
 * whichever list that caption left short, so index i of both lists describes caption i.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import com.zendavel.qdk.qtshttpapi.photostation.XMLGettersSettersListV2;
import com.zendavel.qdk.qtshttpapi.photostation.XMLHandlerListV2;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VSXmlSubtitleInfoListParser extends DefaultHandler
{
    /**
     * Static, so the next parse's QDocRoot replaces the earlier result for every caller.
     */
    public static VSXmlSubtitleInfoListResult data;

    String elementValue = null;
    StringBuffer sb = new StringBuffer();

    public static VSXmlSubtitleInfoListResult getXMLData()
    {
        fillEmptyString();
        return data;
    }

    /**
     * Writes into XMLHandlerListV2's static data; this class's own result stays unchanged.
     */
    public static void setXMLData(XMLGettersSettersListV2 theData)
    {
        XMLHandlerListV2.data = theData;
    }

    public VSXmlSubtitleInfoListParser()
    {

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        sb.delete(0, sb.length());
        if( localName.equals("QDocRoot") )
        {
            data = new VSXmlSubtitleInfoListResult();
        }

    }
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if( data == null )
        {
            return;
        }
        elementValue = sb.toString();
        // Each status tag overwrites the one before, so the last status in the document wins.
        if( localName.equalsIgnoreCase("status") )
        {
            data.setStatus(elementValue);
        }
        else if( localName.equalsIgnoreCase("caption") )
        {
            // Example: a caption with a type but no file_name leaves the count at 1, the names
            // list at size 0 and the types list at size 1, so padding adds "" to the names list
            // only.
            data.increaseItemCount();
            fillEmptyString();
        }
        else if( localName.equalsIgnoreCase("file_name") )
        {
            data.setFileName(elementValue);
        }
        else if( localName.equalsIgnoreCase("type") )
        {
            data.setType(elementValue);
        }

        elementValue = "";

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        sb.append(ch, start, length);
    }

    // pads every list up to the item count so all lists stay index-aligned
    private static void fillEmptyString()
    {
        // Adds at most one filler per list, which is enough when each caption holds each field at
        // most once.
        int itemCount = data.getItemCount();

        if( data.getFileName().size() < itemCount )
        {
            data.setFileName("");
        }
        if( data.getType().size() < itemCount )
        {
            data.setType("");
        }
    }
}
