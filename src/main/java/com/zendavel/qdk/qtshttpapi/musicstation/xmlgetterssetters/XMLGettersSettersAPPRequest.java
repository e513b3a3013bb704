/*
 * Receives callbacks from a SAX-based parser and keeps only the authPassed element's text, matched
 * case-insensitively; opening tags and all other elements are ignored.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

public class XMLGettersSettersAPPRequest implements QCL_BaseSaxXMLParser{
	/**
	 * Stays "" when the response has no authPassed element.
	 */
	private String authPassed = "";

	public String getAuthPassed() {
		return authPassed;
	}

	public void setAuthPassed(String authPassed) {
		this.authPassed = authPassed;
	}

	@Override
	public void parserEndElement(String uri, String localName, String qName, String value) {
        if (localName.equalsIgnoreCase("authPassed"))
            setAuthPassed(value);
	}

	@Override
	public void parserStartElement(String uri, String localName, String qName, String value) {

	}
}
