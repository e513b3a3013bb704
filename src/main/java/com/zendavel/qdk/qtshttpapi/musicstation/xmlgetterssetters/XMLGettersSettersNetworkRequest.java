/*
 * Records the text of an authPassed element from SAX end-element callbacks; the value stays an
 * empty string until such an element closes, and any later one overwrites it.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

public class XMLGettersSettersNetworkRequest implements QCL_BaseSaxXMLParser {
    private String authPassed = "";

    @Override
    public void parserStartElement(String s, String s1, String s2, String s3) {

    }

    @Override
    public void parserEndElement(String s, String localName, String s2, String text) {
        if(localName.equalsIgnoreCase("authPassed")) {
            setAuthPassed(text);
        }
    }

    public String getAuthPassed() {
        return authPassed;
    }

    public void setAuthPassed(String authPassed) {
        this.authPassed = authPassed;
    }
}
