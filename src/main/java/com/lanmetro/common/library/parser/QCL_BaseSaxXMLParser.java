package com.lanmetro.common.library.parser;

/**
 * Receiver of a SAX parse run by QCL_SaxXMLParser: told of each element start (with empty text) and
 * end (with the element's text).
 */
public interface QCL_BaseSaxXMLParser {

    void parserStartElement(String uri, String localName, String qName, String value);

    /**
     * Any text needed from an element is read here, since the start call carries none.
     */
    void parserEndElement(String uri, String localName, String qName, String value);
}
