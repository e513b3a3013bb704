/*
 * Turns a status XML response into a SYSXmlQpkgStatus using SAX. Field tags inside a qItem go into
 * pending fields. The closing qItem tag then appends all six pending fields at once and resets
 * them, which keeps the output lists the same length. Nothing is recorded before QDocRoot opens;
 * that match is case-sensitive, while endElement matches tag names ignoring case.
 */
package com.zendavel.qdk.qtshttp.system;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SYSXmlQpkgStatusParser extends DefaultHandler {
    public SYSXmlQpkgStatus data = null;
    String elementValue = null;
    /**
     * Pending values for the qItem being read. A field missing from an item is appended as an
     * empty string.
     */
    String displayName = "";
    String enabled = "";
    String installPath = "";
    String installed = "";
    String name = "";
    String status = "";
    StringBuffer sb = new StringBuffer();

    public SYSXmlQpkgStatus getXMLData() {
        return this.data;
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        this.sb.delete(0, this.sb.length());
        if (localName.equals("QDocRoot")) {
            this.data = new SYSXmlQpkgStatus();
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if (this.data != null) {
            this.elementValue = this.sb.toString();
            // Checked apart from the chain below, so a platform tag is recorded wherever it
            // appears under the root. If it repeats, the last value wins.
            if (localName.equalsIgnoreCase("platform")) {
                this.data.setPlatform(this.elementValue);
            }
            // Commits the pending row. For example, an item with name and status but no
            // installPath adds an empty string to the installPath list at the same index.
            if (localName.equalsIgnoreCase("qItem")) {
                this.data.increaseItemCount();
                this.data.setName(this.name);
                this.data.setDisplayName(this.displayName);
                this.data.setInstallPath(this.installPath);
                this.data.setEnable(this.enabled);
                this.data.setInstalled(this.installed);
                this.data.setStatus(this.status);
                // Without this reset, a field missing from the next item would inherit this item's
                // value.
                fillEmptyString();
            } else if (localName.equalsIgnoreCase("name")) {
                this.name = this.elementValue;
            } else if (localName.equalsIgnoreCase("displayName")) {
                this.displayName = this.elementValue;
            } else if (localName.equalsIgnoreCase("installPath")) {
                this.installPath = this.elementValue;
            } else if (localName.equalsIgnoreCase("enable")) {
                this.enabled = this.elementValue;
            } else if (localName.equalsIgnoreCase("installed")) {
                this.installed = this.elementValue;
            } else if (localName.equalsIgnoreCase("status")) {
                this.status = this.elementValue;
            }
            this.elementValue = "";
        }
    }

    public void characters(char[] buffer, int start, int length) throws SAXException {
        this.sb.append(buffer, start, length);
    }

    private void fillEmptyString() {
        this.name = "";
        this.displayName = "";
        this.installPath = "";
        this.enabled = "";
        this.installed = "";
        this.status = "";
    }
}
