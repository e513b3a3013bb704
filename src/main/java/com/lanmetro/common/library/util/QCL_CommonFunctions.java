/*
 * Parses an XML string once into a DOM Document and answers lookups on it: the text of the first
 * or an indexed element with a tag name, an attribute of the first such element, and how many
 * there are. Parse failures leave the document null, and the lookups then return "", 0 or null
 * instead of throwing. Static helpers restart an activity with a server extra, end the process,
 * and check file names.
 */
package com.lanmetro.common.library.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanmetro.common.library.datastruct.QCL_Server;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class QCL_CommonFunctions {

	Document doc;
	DocumentBuilderFactory factory;
	DocumentBuilder db;
	InputSource inStream;
	String xmlString;
	
	/**
	 * Any exception, such as a null or malformed string, leaves doc null; getDoc then returns
	 * null.
	 */
	public QCL_CommonFunctions(String result)
	{
		this.xmlString = result;
		try {
			factory = DocumentBuilderFactory.newInstance();
			// keep the parser from loading external entities
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// the parser does not support these features
			}
			db = factory.newDocumentBuilder();
			inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlString));
			doc = db.parse(inStream);
		} catch (Exception e) {
			e.getMessage();
		}
	}
	
	//parsing the value in xml format
	public final String getTagValue(String TagName) {
		Document doc1 = doc;
		String result = "";

		Element e;
		
		if(doc1 != null)
		{
			e = (Element) doc1.getElementsByTagName(TagName).item(0);
	
			if(e != null && e.hasChildNodes() && e.getFirstChild().getNodeValue() != null && e.getFirstChild().getNodeValue().length() != 0)
				  result = e.getFirstChild().getNodeValue().trim();
		}
		if(result == null)
			result = "";
		return result;
	}
	
	//parsing the attribute value of the first tag in xml format
	public final String getAttribute(String TagName, String TagAttribute) {
		Document doc1 = doc;
		String result = "";
		// A missing tag yields an empty string because item(0) returns null.
		Node node = doc1 != null ? doc1.getElementsByTagName(TagName).item(0) : null;
		if(node == null)
			return result;
		NamedNodeMap e = node.getAttributes();
		// Scans every attribute and keeps the last exact, case-sensitive name match; none leaves
		// "".
		for(int i=0; i<e.getLength();i++){
			if(e.item(i).getNodeName().equals(TagAttribute)){
				result = e.item(i).getNodeValue();
			}
		}
		return result;
	}
	
	//get the parsed doc data 
	public final Document getDoc() {
		return this.doc;
	}
	
	//get the xml node count
	public final int getXMLNodeCount(String TagName){
		NodeList nodeList= doc != null ? doc.getElementsByTagName(TagName) : null;
		if(nodeList != null){
			return nodeList.getLength();
		}
		else
			return 0;
	}
	//get the tag value by index
	public final String getTagValueByIndex(String TagName, int index) {
		Node n=null;
		NodeList nodeList= doc != null ? doc.getElementsByTagName(TagName) : null;
		if(nodeList != null){
			if(index < nodeList.getLength()){
				n = nodeList.item(index);
			}
			else
				n = nodeList.item(0);
		}
		if(n!=null){
			if(n.getFirstChild() != null)
				  return n.getFirstChild().getNodeValue();
			else 
				return "";
		}
		else
			return null;
	}
	public static void backToLogin(Context mContext, QCL_Server server){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("server", server);
		mContext.startActivity(intent);
	}
	public static void killProcess(Context context)
	{
		// Notifications are cancelled first because nothing after killing our own pid runs.
		NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNM.cancelAll();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	public static String getRefinedFileName(String strFileName) {
		strFileName = strFileName.trim();
		return strFileName;
	}
	/**
	 * Rejects names that are empty after trimming or contain / | \ : ? * < > or "; e.g. " a:b "
	 * fails on the colon while " report " passes.
	 */
	public static boolean validateFileName(String strFileName) {
		strFileName = getRefinedFileName(strFileName);
		if(strFileName.equals("") || 
				strFileName.contains("/") ||
				strFileName.contains("|") ||
				strFileName.contains("\\") ||
				strFileName.contains(":") ||
				strFileName.contains("?") ||
				strFileName.contains("*") ||
				strFileName.contains("<") ||
				strFileName.contains(">") ||
				strFileName.contains("\"")) {
			return false;
		}
		return true;
	}
}
