/*
 * Adapts SAX parse events to a QCL_BaseSaxXMLParser by collecting character data in one shared
 * buffer and handing the buffered text to the parser at each element start and end; with a null
 * parser it only buffers.
 */
package com.lanmetro.common.library.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class QCL_BaseSaxContentHandler extends DefaultHandler {

    QCL_BaseSaxXMLParser        parser;
    StringBuilder               stringBuilder;

    public QCL_BaseSaxContentHandler(QCL_BaseSaxXMLParser parser) {
        super();
        stringBuilder = new StringBuilder();
        this.parser = parser;
    }

    @Override
    public void startElement(String url, String localName, String qName, Attributes attributes) throws SAXException {
        // Because the buffer is cleared at every start, the start callback always gets "", and an
        // end callback gets the text seen since the latest start of any element: for
        // <a>x<b>y</b>z</a>, b ends with "y" and a ends with "yz".
        stringBuilder.delete(0, stringBuilder.length());
        if (parser != null)
            parser.parserStartElement(url, localName, qName, stringBuilder.toString());
    }

    @Override
    public void endElement(String url, String localName, String qName) throws SAXException {
        if (parser != null)
            parser.parserEndElement(url, localName, qName, stringBuilder.toString());
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String string = new String(ch, start, length);
        // SAX may deliver one text run in several calls, so pieces are appended rather than
        // replacing the buffer.
        stringBuilder.append(string, 0, length);
    }


}
