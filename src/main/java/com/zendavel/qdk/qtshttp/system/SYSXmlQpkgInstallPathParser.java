/*
 * Builds a SYSXmlQpkgInstallPath from SAX events. characters collects text, startElement clears
 * it, and endElement reads the text for the closing tag. Nothing is recorded until a plugins
 * element opens and creates the result, and a later plugins element replaces the result. The
 * internalName and platformID tags set current values that later location tags use as the map key
 * and platform ID.
 */
package com.zendavel.qdk.qtshttp.system;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SYSXmlQpkgInstallPathParser extends DefaultHandler {
    public SYSXmlQpkgInstallPath data= null;
    String elementValue = null;
    private String mCurrentPlatform = "";
    private String mCurrentStation = "";
    StringBuffer sb = new StringBuffer();

    public SYSXmlQpkgInstallPath getXMLData() {
        return this.data;
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // Clearing at every start tag leaves only the text after the last opening tag, so a
        // closing leaf tag sees just its own text.
        this.sb.delete(0, this.sb.length());
        if (localName.equals("plugins")) {
            this.data = new SYSXmlQpkgInstallPath();
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if (this.data != null) {
            this.elementValue = this.sb.toString();
            if (localName.equalsIgnoreCase("internalName")) {
                this.mCurrentStation = this.elementValue;
                this.data.setQpkgname(this.mCurrentStation);
                this.data.increaseItemCount();
                // Appends a default volume choice of "0" for each package, so the volume list
                // stays aligned even when no volumeSelect tag follows.
                this.data.setVolumeSelect("0");
            } else if (localName.equalsIgnoreCase("platformID")) {
                this.mCurrentPlatform = this.elementValue;
            } else if (localName.equalsIgnoreCase("name")) {
                this.data.setDisplayName(this.elementValue);
            } else if (localName.equalsIgnoreCase("version")) {
                this.data.setVersion(this.elementValue);
            } else if (localName.equalsIgnoreCase("volumeSelect")) {
                // Replaces the default rather than adding a second entry. For example, a package
                // with volumeSelect 2 ends with "2", not with "0" then "2".
                this.data.removeVolumeSelect();
                this.data.setVolumeSelect(this.elementValue);
            } else if (localName.equalsIgnoreCase("location") && !this.mCurrentStation.equals("") && !this.mCurrentPlatform.equals("")) {
                SYSXmlQpkgInstallInfo installInfo = new SYSXmlQpkgInstallInfo();
                installInfo.setPlatformID(this.mCurrentPlatform);
                installInfo.setLocation(this.elementValue);
                this.data.setInstallInfo(this.mCurrentStation, installInfo);
            }
            this.elementValue = "";
        }
    }

    public void characters(char[] buffer, int start, int length) throws SAXException {
        this.sb.append(buffer, start, length);
    }
}
