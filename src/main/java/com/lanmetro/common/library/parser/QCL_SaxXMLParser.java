/*
 * Runs a complete SAX parse inside the constructor and routes the events through
 * QCL_BaseSaxContentHandler to the supplied T's start and end callbacks, so T has received its
 * data before the constructor returns. The input is either a byte array, whose encoding the parser
 * detects, or an already-decoded string. getParseData hands back the same T, but only if the parse
 * finished without throwing; otherwise the error is logged and the field stays null.
 */
package com.lanmetro.common.library.parser;

import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class QCL_SaxXMLParser<T extends QCL_BaseSaxXMLParser> {

    private String                          xmlString;
    private SAXParserFactory                saxPF;
    private SAXParser                       saxP;
    private XMLReader                       xmlR;
    private InputSource                     inputSource;
    private T                               parseData;

    public QCL_SaxXMLParser(byte[] xmlString, T parseData) {
        this.xmlString = xmlString.toString();

        try {
            // The handler keeps a reference to parseData and forwards each element's start and
            // end, with the collected text, to it.
            QCL_BaseSaxContentHandler contentHandler = new QCL_BaseSaxContentHandler(parseData);

            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xmlString);
            saxPF = SAXParserFactory.newInstance();
            // Features must be set before newSAXParser, since the parser takes its configuration
            // from the factory when it is created.
            disableExternalEntities(saxPF);
            saxP = saxPF.newSAXParser();
            xmlR = saxP.getXMLReader();
            if (xmlR != null) {
                xmlR.setContentHandler(contentHandler);
                inputSource = new InputSource();
                inputSource.setByteStream(byteArrayInputStream);
                xmlR.parse(inputSource);

                // Stored only after parse returns normally, so a failure part-way leaves this null
                // even though parseData may already have received some callbacks.
                this.parseData = parseData;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public QCL_SaxXMLParser(String xmlString, T parseData) {
        this.xmlString = xmlString;

        try {
            QCL_BaseSaxContentHandler contentHandler = new QCL_BaseSaxContentHandler(parseData);

            saxPF = SAXParserFactory.newInstance();
            disableExternalEntities(saxPF);
            saxP = saxPF.newSAXParser();
            xmlR = saxP.getXMLReader();
            if (xmlR != null) {
                xmlR.setContentHandler(contentHandler);
                inputSource = new InputSource();
                // A character stream is read as given, so any encoding in the XML declaration is
                // not used for decoding.
                inputSource.setCharacterStream(new StringReader(xmlString));
                xmlR.parse(inputSource);

                this.parseData = parseData;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    // Turns off external entity resolution where the parser supports these features.
    private static void disableExternalEntities(SAXParserFactory factory) {
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (Exception ignored) {
        }
        try {
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null when the constructor's parse threw or no XMLReader was obtained.
     */
    public T getParseData(){
        return this.parseData;
    }

}
