/*
 * Parses a login reply through SAX callbacks. startElement clears the text buffer and creates the
 * value holder at QDocRoot, characters accumulates text, and endElement stores the trimmed text
 * under auth, isAdmin or the firmware version. Tags closed before QDocRoot opens are dropped
 * because data is still null, so getXMLData returns null for a document without that root.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a login reply (authLogin.cgi or the station's auth API). Collection starts at
 * <QDocRoot>; the firmware version is the <version> inside <firmware>.
 */
public class XMLHandlerAuthLogin extends DefaultHandler {
	String	elementValue = null;
	private XMLGettersSettersAuthLogin data = null;
	/**
	 * Set when a firmware element opens and cleared when it closes, so a version tag elsewhere in
	 * the reply is not taken as the firmware version.
	 */
	private boolean inFirmware = false;

	StringBuffer sb = new StringBuffer();

	public XMLGettersSettersAuthLogin getXMLData() {
		return data;
	}

	@Override
	public void startElement(String uri, String localName,
							 String qName, Attributes atts)
			throws SAXException {

		//reset StringBuffer
		sb.delete(0, sb.length());

		if (localName.equals("QDocRoot")) {
			data = new XMLGettersSettersAuthLogin();
		} else if (localName.equalsIgnoreCase("firmware")) {
			inFirmware = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(data != null){
			elementValue = sb.toString().trim();
			if (localName.equalsIgnoreCase("auth")) {
				data.setAuth(elementValue);
			} else if (localName.equalsIgnoreCase("isAdmin")) {
				data.setIsAdmin(elementValue);
			} else if (localName.equalsIgnoreCase("version") && inFirmware) {
				data.setFwVersion(elementValue);
			} else if (localName.equalsIgnoreCase("firmware")) {
				inFirmware = false;
			}
			elementValue = "";
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		sb.append(ch, start, length);
	}
}
