/*
 * Builds an XmlSystemInfo from SAX callbacks. startElement clears the text buffer, characters
 * fills it, and endElement copies the trimmed text into data when the tag name matches. getXMLData
 * returns null when the reply has no QDocRoot.
 */
package com.zendavel.qdk.qtshttp.system;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the login page reply read without a login. Like the other handlers here it
 * ignores everything before <QDocRoot>; the firmware version is the <version> inside <firmware>.
 */
public class XMLHandlerSysytemInfo extends DefaultHandler {
    /**
     * Stays null until the QDocRoot start tag; every endElement before that does nothing. A second
     * QDocRoot would replace the data with a new, empty object.
     */
    public XmlSystemInfo data = null;
    String elementValue = null;
    private boolean inFirmware = false;
    StringBuffer sb = new StringBuffer();

    public XmlSystemInfo getXMLData() {
        return this.data;
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // Clearing at each start tag means a leaf such as <modelName> X </modelName> reaches
        // endElement as "X". This relies on modelName, displayModelName and version being leaf
        // elements.
        this.sb.delete(0, this.sb.length());
        // QDocRoot is matched exactly; every other tag is matched ignoring case. All matching uses
        // localName, so the parser must report local names.
        if (localName.equals("QDocRoot")) {
            this.data = new XmlSystemInfo();
        } else if (localName.equalsIgnoreCase("firmware")) {
            this.inFirmware = true;
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if (this.data != null) {
            this.elementValue = this.sb.toString().trim();
            if (localName.equalsIgnoreCase("modelName")) {
                this.data.setModelName(this.elementValue);
            } else if (localName.equalsIgnoreCase("displayModelName")) {
                this.data.setDisplayModelName(this.elementValue);
            } else if (localName.equalsIgnoreCase("version") && this.inFirmware) {
                this.data.setFirmwareVersion(this.elementValue);
            } else if (localName.equalsIgnoreCase("firmware")) {
                this.inFirmware = false;
            }
            this.elementValue = "";
        }
    }

    public void characters(char[] buffer, int start, int length) throws SAXException {
        // SAX may deliver one element's text in several chunks, so the chunks are appended rather
        // than assigned.
        this.sb.append(buffer, start, length);
    }
}
