/*
 * Reads a volume list XML response through SAX into a SYSXmlVolumeInfo. Text between tags is
 * buffered, and each closing vol_label, vol_no or vol_status tag appends the buffered text to the
 * matching list. Events before the QDocRoot element opens are ignored.
 */
package com.zendavel.qdk.qtshttp.system;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SYSXmlVolumeInfoParser extends DefaultHandler {
    public SYSXmlVolumeInfo data= null;
    String elementValue = null;
    StringBuffer sb = new StringBuffer();

    public SYSXmlVolumeInfo getXMLData() {
        return this.data;
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        this.sb.delete(0, this.sb.length());
        if (localName.equals("QDocRoot")) {
            this.data = new SYSXmlVolumeInfo();
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if (this.data != null) {
            this.elementValue = this.sb.toString();
            // A closing row tag only counts the row, and the buffered text is not used. Its fields
            // were already appended as their own tags closed.
            if (localName.equalsIgnoreCase("row")) {
                this.data.increaseItemCount();
            } else if (localName.equalsIgnoreCase("vol_label")) {
                this.data.setVolumeLabel(this.elementValue);
            } else if (localName.equalsIgnoreCase("vol_no")) {
                this.data.setVolumeNo(this.elementValue);
            } else if (localName.equalsIgnoreCase("vol_status")) {
                this.data.setVolumeStatus(this.elementValue);
            }
            this.elementValue = "";
        }
    }

    public void characters(char[] buffer, int start, int length) throws SAXException {
        this.sb.append(buffer, start, length);
    }
}
