package com.zendavel.qdk.qtshttp.videostationpro;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for an online subtitle search; fills the static VSXmlSearchSubtitleInfoListResult
 * with one movie_name, type, language, sites and url entry per caption.
 */
public class VSXmlSearchSubtitleInfoListParser extends DefaultHandler
{
    /**
     * Every handler instance writes this one static result. A new QDocRoot replaces whatever an
     * earlier parse left.
     */
    public static VSXmlSearchSubtitleInfoListResult data;

    /**
     * The buffer is cleared at every start tag, so at an end tag it holds the text since the most
     * recent start tag. A leaf element therefore gets exactly its own text.
     */
    StringBuffer sb = new StringBuffer();

    /**
     * Pads before returning so a last caption with missing fields still has them; throws
     * NullPointerException if no QDocRoot was parsed.
     */
    public static VSXmlSearchSubtitleInfoListResult getXMLData()
    {
        fillEmptyString();
        return data;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        sb.delete(0, sb.length());
        // SAX fills localName only when the parser is namespace-aware. Otherwise it is empty, no
        // root is seen and data stays null.
        if( localName.equals("QDocRoot") )
        {
            data = new VSXmlSearchSubtitleInfoListResult();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Elements that end before a QDocRoot has begun are dropped.
        if( data == null )
        {
            return;
        }
        String elementValue = sb.toString();
        if( localName.equalsIgnoreCase("status") )
        {
            data.setStatus(elementValue);
        }
        else if( localName.equalsIgnoreCase("caption") )
        {
            // counting at the caption end and padding keeps the lists aligned by caption index
            data.increaseItemCount();
            // Example: a caption with movie_name and url but no type ends with a count of 1 and a
            // type list of size 0. One "" is appended, so the next caption's type lands at index
            // 1.
            fillEmptyString();
        }
        else if( localName.equalsIgnoreCase("movie_name") )
        {
            data.setMovieName(elementValue);
        }
        else if( localName.equalsIgnoreCase("type") )
        {
            data.setType(elementValue);
        }
        else if( localName.equalsIgnoreCase("language") )
        {
            data.setLanguage(elementValue);
        }
        else if( localName.equalsIgnoreCase("sites") )
        {
            data.setSites(elementValue);
        }
        else if( localName.equalsIgnoreCase("url") )
        {
            data.setUrl(elementValue);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        sb.append(ch, start, length);
    }

    // pads every list up to the item count so all lists stay index-aligned
    private static void fillEmptyString()
    {
        // Each list gains at most one entry per call. That is enough because the call runs at
        // every caption end, so a list trails the count by one at most.
        int itemCount = data.getItemCount();
        if( data.getMovieName().size() < itemCount )
        {
            data.setMovieName("");
        }
        if( data.getType().size() < itemCount )
        {
            data.setType("");
        }
        if( data.getLanguage().size() < itemCount )
        {
            data.setLanguage("");
        }
        if( data.getSites().size() < itemCount )
        {
            data.setSites("");
        }
        if( data.getUrl().size() < itemCount )
        {
            data.setUrl("");
        }
    }
}
