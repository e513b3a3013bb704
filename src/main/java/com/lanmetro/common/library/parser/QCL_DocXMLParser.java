/*
 * Parses a whole XML string or byte array into a DOM Document once, in the constructor, and then
 * answers lookups against it by tag name. Every lookup goes through getElementsByTagName, which
 * matches at any depth in document order, so "first" means the first occurrence anywhere in the
 * document. Values are the node value of the matched element's first child, trimmed by most
 * methods. The index-based lookups fall back to the first match when the index is past the end.
 * Parse errors are logged and swallowed, leaving doc null.
 */
package com.lanmetro.common.library.parser;

import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * DOM wrapper; if parsing fails doc stays null, and the lookups then return "" or 0.
 */
public class QCL_DocXMLParser {

    private String              xmlString;
    /**
     * doc is the only state the lookups read; it is assigned once, in a constructor, and stays
     * null if building or parsing threw.
     */
    private Document            doc;
    private InputSource         inStream;
    private DocumentBuilderFactory factory;
    private DocumentBuilder     db;

    public QCL_DocXMLParser(String xmlString) {
        this.xmlString = xmlString;

        try {
            factory= DocumentBuilderFactory.newInstance();
            // Features are set on the factory before newDocumentBuilder, since a builder takes its
            // settings from the factory at creation.
            disableExternalEntities(factory);
            db = factory.newDocumentBuilder();

            inStream= new InputSource();
            // A character stream hands the parser already-decoded text, so any encoding in the XML
            // declaration does not change how the string is read.
            inStream.setCharacterStream(new StringReader(xmlString));

            doc = db.parse(inStream);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public QCL_DocXMLParser(byte[] xmlString) {
        this.xmlString = xmlString.toString();

        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xmlString);
            factory= DocumentBuilderFactory.newInstance();
            disableExternalEntities(factory);
            db = factory.newDocumentBuilder();
            // From raw bytes the parser detects the encoding itself, from a byte order mark or the
            // XML declaration.
            doc = db.parse(byteArrayInputStream);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    // Turns off external entity resolution where the parser supports these features.
    private static void disableExternalEntities(DocumentBuilderFactory factory) {
        // Each feature is tried in its own block so that a parser rejecting the first one still
        // gets the second; a rejected feature leaves that parser's default in place.
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (Exception ignored) {
        }
        try {
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception ignored) {
        }
    }


    public final String getTagValue(String tag){
        String value = "";
        Element t;

        // Only the first element with this tag is read, and only its first child's node value:
        // <name> Bob </name> gives "Bob", a whitespace-only text gives "" after trimming, and a
        // first child that is an element has a null value, which gives "".
        if ((doc != null)&&(t = (Element) doc.getElementsByTagName(tag).item(0)) != null)
            if (t.hasChildNodes() && t.getFirstChild().getNodeValue() != null && (t.getFirstChild().getNodeValue().length() > 0))
                value = t.getFirstChild().getNodeValue().trim();

        if (value == null)
            value = "";

        return value;
    }

    public final String getAttribute(String tag, String attribute){
        String value = "";
        // Returns "" when no element has this tag or the attribute is absent.
        Node node = doc != null ? doc.getElementsByTagName(tag).item(0) : null;
        if (node == null)
            return value;
        NamedNodeMap attributes = node.getAttributes();
        // The loop does not stop at a match; since XML attribute names are unique within an
        // element, at most one entry can match.
        for (int i = 0; i < attributes.getLength(); i++){
            if (attributes.item(i).getNodeName().equals(attribute))
                value = attributes.item(i).getNodeValue().trim();
        }

        return value;
    }

    public final Document getDoc(){
        return this.doc;
    }

    /**
     * Counts every element with this tag in the whole document, nested ones included; 0 when doc
     * is null.
     */
    public final int getXMLNodeCount(String tag){
        NodeList nodeList = this.doc != null ? this.doc.getElementsByTagName(tag) : null;

        int count = 0;

        if(nodeList != null){
            count = nodeList.getLength();
        }

        return count;
    }

    public final String getTagValueByIndex(String tag, int index){
        NodeList nodeList = this.doc != null ? this.doc.getElementsByTagName(tag) : null;

        Node node = null;

        if(nodeList != null){
            // An index past the end reads the first match instead, so with three matches index 5
            // returns the same text as index 0; a negative index passes this check, item returns
            // null and the result is "".
            if(index < nodeList.getLength()){
                node = nodeList.item(index);
            }else{
                node = nodeList.item(0);
            }
        }

        String string = "";

        // The first child may be a non-text node whose value is null; that gives "".
        if(node != null && node.getFirstChild() != null && node.getFirstChild().getNodeValue() != null){
            string = node.getFirstChild().getNodeValue().trim();
        }

        return string;
    }

    public final String parser(String Tag) {

        NodeList nodeList = doc.getElementsByTagName(Tag);
        Node node = null;

        if(nodeList != null){
            node = nodeList.item(0);
        }

        String string="";

        // When no element has the tag, item(0) is null and the result stays "".
        if(node != null && node.getFirstChild() != null){
            string = node.getFirstChild().getNodeValue().trim();
        }

        return string;
    }


    /**
     * When the first element with this tag has children, the list always holds exactly child
     * entries, with "" for missing or empty ones: for child = 3 and <list><a>1</a><b/></list> the
     * result is "1", "", "". Otherwise the list is empty.
     */
    public final ArrayList<String> getTagArrayList(String tag, int child){
        String children = "";
        ArrayList<String> tagArrayList = new ArrayList<String>();
        NodeList nodeList = doc.getElementsByTagName(tag);
        Element element = (Element) nodeList.item(0);
        if (element != null && element.hasChildNodes()){
            if (tag != null && !tag.equals("")) {
                NodeList childList = element.getChildNodes();
                // Reads up to child element children, skipping text nodes between tags; missing
                // ones are added as empty strings.
                for (int i = 0; i < child; i++){
                    Element ch = elementChildAt(childList, i);
                    children = "";
                    if (ch != null && ch.hasChildNodes() && ch.getFirstChild().getNodeValue().length() > 0)
                        children = ch.getFirstChild().getNodeValue().trim();
                    DebugLog.log(tag + " child " + i + " = " + children);
                    tagArrayList.add(children);
                }
            }
        }

        return tagArrayList;

    }

    private static Element elementChildAt(NodeList list, int index) {
        // n advances only for element nodes, because && skips n++ for other types; for the
        // children [text, <a>, text, <b>], index 1 returns <b>.
        for (int i = 0, n = 0; i < list.getLength(); i++) {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE && n++ == index)
                return (Element) list.item(i);
        }
        return null;
    }

    /**
     * Counts the childTag elements at any depth under the nodeindex-th tag element, using the
     * first tag element when nodeindex is past the end; returns 0 when there is no such element,
     * it has no children, or childTag is null or empty.
     */
    public final int xmlNodeCount(String tag, int nodeindex, String childTag) {
        Element element;
        NodeList nodeList = doc.getElementsByTagName(tag);
        if(nodeList != null){
            if(nodeindex < nodeList.getLength()){
                element = (Element) nodeList.item(nodeindex);
            }else{
                element = (Element) nodeList.item(0);
            }
        }else{
            element = null;
        }

        if (element != null && element.hasChildNodes()) {
            if (childTag != null && !childTag.equals("")) {
                NodeList child = element.getElementsByTagName(childTag);
                if (child != null)
                    return child.getLength();
            }
        }

        return 0;
    }
    /**
     * Picks the tag element like xmlNodeCount, then returns the first child's value of its first
     * childTag descendant; any exception in the lookup is printed and "" is returned.
     */
    public final String xmlParser(String tag, int nodeindex, String childTag) throws DOMException {
        final String nullstring = "";
        Element element;

        NodeList nodeList = doc.getElementsByTagName(tag);
        try {
            if(nodeList != null){
                if(nodeindex < nodeList.getLength()){
                    element = (Element) nodeList.item(nodeindex);
                }else{
                    element = (Element) nodeList.item(0);
                }
            }else{
                element = null;
            }

            if (element != null && element.hasChildNodes()) {
                if (childTag != null && !childTag.equals("")) {
                    NodeList child = element.getElementsByTagName(childTag);
                    if (child != null) {
                        Node node = child.item(0);
                        if(node != null && node.getFirstChild() != null){
                            // Unlike the other lookups, this value is not trimmed, so surrounding
                            // whitespace is kept.
                            return node.getFirstChild().getNodeValue();
                        }else{
                            return nullstring;
                        }
                    }
                }
            }
            return nullstring;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nullstring;
    }

}
