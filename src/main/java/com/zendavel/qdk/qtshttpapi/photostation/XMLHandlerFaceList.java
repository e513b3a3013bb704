/*
 * Builds a list of FaceItem records from a face-list XML response with SAX. QDocRoot creates the
 * list and each face element starts a FaceItem in data. endElement copies the collected text into
 * that item by element name and appends the item to the list when the face closes. Elements
 * outside a face only update the status string.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandlerFaceList extends DefaultHandler{
    String status = "";
    /**
     * Text of the current element, emptied at each start tag and filled by characters.
     */
    StringBuffer sb = new StringBuffer();
    ArrayList<FaceItem> dataList = null;
    FaceItem data = null;

    public ArrayList<FaceItem> getDataList() {
        return dataList;
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes atts)
            throws SAXException {

        //reset StringBuffer
        sb.delete(0, sb.length());

        if (localName.equals("QDocRoot")) {
            dataList = new ArrayList<FaceItem>();
        } else if (localName.equals("face")) {
            data = new FaceItem();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        String value = sb.toString();
        // data is null outside a face, which is how top-level status is told apart from face
        // fields.
        if(data == null){
            if (localName.equals("status")) {
                status = value;
            }
        }else{
            if(localName.equals("face")){
                dataList.add(data);
                // Clearing data sends later elements back to the top-level branch. The checks
                // below never match "face", so the null data is not used for this tag.
                data = null;
            }
            // face
            if(localName.equals("name")){
                data.setName(value);
            }else if(localName.equals("FaceId")){
                data.setFaceId(value);
            }else if(localName.equals("iPictureId")){
                data.setIPictureId(value);
            }else if(localName.equals("NameId")){
                data.setNameId(value);
            }else if(localName.equals("X")){
                data.setX(value);
            }else if(localName.equals("Y")){
                data.setY(value);
            }else if(localName.equals("Width")){
                data.setWidth(value);
            }else if(localName.equals("Height")){
                data.setHeight(value);
            }else if(localName.equals("GroupId")){
                data.setGroupId(value);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Chunks are appended because SAX may split one element's text across several calls.
        sb.append(ch, start, length);
    }

    public String getStatus() {
        return status;
    }
}
