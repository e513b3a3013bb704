/*
 * Gathers the text of each name element inside entry elements into a list of strings, and keeps
 * the text of a status element that closes outside any entry. A QDocRoot start creates the list,
 * an entry start opens a pending value, a name end stores its text there, and the entry end
 * appends it. Text collects in a buffer that each start tag clears.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerCameraBrand extends DefaultHandler
{
    String status = "";
    StringBuffer sb = new StringBuffer();

    ArrayList<String> dataList = null;
    String data = null;

    public ArrayList<String> getDataList()
    {
        return this.dataList;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        sb.delete(0, sb.length());

        if (localName.equals("QDocRoot"))
            dataList = new ArrayList<>();
        else if (localName.equals("entry"))
        {
            // A non-null value marks an open entry; an entry without a name element is appended as
            // an empty string.
            data = new String();
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        String strXmlData = sb.toString();

        if (data == null)
        {
            //QDocRoot
            if (localName.equals("status"))
                status = strXmlData;
        }

        if ( data != null )
        {
            //entry
            if (localName.equals("entry"))
            {
                dataList.add(data);
                data = null;
            }

            //name
            if (localName.equals("name"))
                data = strXmlData;
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {

        sb.append(ch, start, length);

    }// end of characters()

    public String getStatus()
    {
        return this.status;
    }
}
