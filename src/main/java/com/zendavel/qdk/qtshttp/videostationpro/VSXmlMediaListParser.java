/*
 * Reads a SAX stream of media-list XML into a column-style result in which each item field is its
 * own list, and exposes it through the static data field and getXMLData. A QDocRoot start tag
 * creates the result; closing tags seen before that are skipped. Each closing field tag appends
 * its text to the matching list. Each closing FileItem tag raises the item count and pads any list
 * that the item left short, so index i of each padded list describes the same item. getXMLData
 * runs the padding again before returning; once the lists match the item count, this adds nothing.
 */
package com.zendavel.qdk.qtshttp.videostationpro;

import com.zendavel.qdk.qtshttpapi.photostation.XMLGettersSettersListV2;
import com.zendavel.qdk.qtshttpapi.photostation.XMLHandlerListV2;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VSXmlMediaListParser extends DefaultHandler
{
    /**
     * Static and shared by every instance, so a new parse replaces the previous result as soon as
     * its QDocRoot opens.
     */
    public static VSXmlMediaListResult data;

    /**
     * Text of the tag that is closing. It is reset to an empty string at the end of each
     * endElement.
     */
    String elementValue = null;
    StringBuffer sb = new StringBuffer();

    /**
     * Pads the lists before returning the result. Repeated calls add nothing, because a list grows
     * only while it is shorter than the item count. A parse that reached QDocRoot must have run
     * first, since the padding reads data.
     */
    public static VSXmlMediaListResult getXMLData()
    {
        fillEmptyString();
        return data;
    }

    /**
     * Writes the given object into XMLHandlerListV2's static data, not into this class's data, so
     * getXMLData returns the same result as before.
     */
    public static void setXMLData( XMLGettersSettersListV2 theData)
    {
        XMLHandlerListV2.data = theData;
    }

    public VSXmlMediaListParser()
    {

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Emptying the buffer at every start tag means a closing leaf tag reads only its own text.
        sb.delete(0, sb.length());
        if( localName.equals("QDocRoot") )
        {
            data = new VSXmlMediaListResult();
        }
    }
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if( data == null )
        {
            return;
        }
        elementValue = sb.toString();
        // Tag names match regardless of case. Any status that arrives while the overall value
        // still holds its initial "-1" becomes the overall status. For example, <status>0</status>
        // followed by two items that each have <status>1</status> gives an overall status of "0"
        // and an item status list of ["1","1"].
        if( localName.equalsIgnoreCase("status") )
        {
            // the first status is the overall result, later ones belong to items
            if(data.getStatus().equals("-1"))
            {
                data.setStatus(elementValue);
            }
            else
            {
                // fillEmptyString does not pad the item status list, so its indexes line up with
                // items only if every item carries a status.
                data.setItmeStatus(elementValue);
            }
        }
        else if( localName.equalsIgnoreCase("folderCount") )
        {
            // Each folderCount or videoCount tag appends a new entry instead of replacing the
            // stored count.
            data.setFolderCount(elementValue);
        }
        else if( localName.equalsIgnoreCase("videoCount") )
        {
            data.setVideoCount(elementValue);
        }
        else if( localName.equalsIgnoreCase("FileItem") )
        {
            // The count is raised before padding. With the count at n, any list that still holds
            // n-1 entries gets one filler, so item n sits at index n-1 in every padded list.
            data.increaseItemCount();
            fillEmptyString();
        }
        else if( localName.equalsIgnoreCase("id") )
        {
            // Values are appended in the order they arrive. Lists stay aligned only if each field
            // appears at most once per item, because padding can add entries but never remove
            // them.
            data.setId(elementValue);
        }
        else if( localName.equalsIgnoreCase("cFileName") )
        {
            data.setFileName(elementValue);
        }
        else if( localName.equalsIgnoreCase("cPictureTitle") )
        {
            data.setPictureTitle(elementValue);
        }
        else if( localName.equalsIgnoreCase("comment") )
        {
            data.setComment(elementValue);
        }
        else if( localName.equalsIgnoreCase("mime") )
        {
            data.setMime(elementValue);
        }
        else if( localName.equalsIgnoreCase("iFileSize") )
        {
            data.setFileSize(elementValue);
        }
        else if( localName.equalsIgnoreCase("iWidth") )
        {
            data.setWidth(elementValue);
        }
        else if( localName.equalsIgnoreCase("iHeight") )
        {
            data.setHeight(elementValue);
        }
        else if( localName.equalsIgnoreCase("Duration") )
        {
            data.setDuration(elementValue);
        }
        else if( localName.equalsIgnoreCase("YearMonth") )
        {
            data.setYearMonth(elementValue);
        }
        else if( localName.equalsIgnoreCase("YearMonthDay") )
        {
            data.setYearMonthDay(elementValue);
        }
        else if( localName.equalsIgnoreCase("dateTime") )
        {
            data.setDateTime(elementValue);
        }
        else if( localName.equalsIgnoreCase("DateCreated") )
        {
            data.setDateCreated(elementValue);
        }
        else if( localName.equalsIgnoreCase("DateModified") )
        {
            data.setDateModified(elementValue);
        }
        else if( localName.equalsIgnoreCase("AddToDbTime") )
        {
            data.setAddToDbTime(elementValue);
        }
        else if( localName.equalsIgnoreCase("ColorLevel") )
        {
            data.setColorLevel(elementValue);
        }
        else if( localName.equalsIgnoreCase("Orientation") )
        {
            data.setOrientation(elementValue);
        }
        else if( localName.equalsIgnoreCase("mask") )
        {
            data.setMask(elementValue);
        }
        else if( localName.equalsIgnoreCase("prefix") )
        {
            data.setPrefix(elementValue);
        }
        else if( localName.equalsIgnoreCase("keywords") )
        {
            data.setKeywords(elementValue);
        }
        else if( localName.equalsIgnoreCase("rating") )
        {
            data.setRating(elementValue);
        }
        else if( localName.equalsIgnoreCase("MediaType") )
        {
            data.setMediaType(elementValue);
        }
        else if( localName.equalsIgnoreCase("uid") )
        {
            data.setUid(elementValue);
        }
        else if( localName.equalsIgnoreCase("ImportYearMonthDay") )
        {
            data.setImportYearMonthDay(elementValue);
        }
        else if( localName.equalsIgnoreCase("new") )
        {
            data.setNew(elementValue);
        }
        else if( localName.equalsIgnoreCase("realpath") )
        {
            data.setRealPath(elementValue);
        }
        else if( localName.equalsIgnoreCase("V1080P") )
        {
            data.setV1080P(elementValue);
        }
        else if( localName.equalsIgnoreCase("V720P") )
        {
            data.setV720P(elementValue);
        }
        else if( localName.equalsIgnoreCase("V480P") )
        {
            data.setV480P(elementValue);
        }
        else if( localName.equalsIgnoreCase("V360P") )
        {
            data.setV360P(elementValue);
        }
        else if( localName.equalsIgnoreCase("V240P") )
        {
            data.setV240P(elementValue);
        }
        // Clears the copied value so nothing carries over. The buffer itself is emptied only at
        // the next start tag.
        elementValue = "";

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text for one element can arrive in several calls, so each piece is appended.
        sb.append(ch, start, length);
    }

    // pads every list up to the item count so all lists stay index-aligned
    private static void fillEmptyString()
    {
        // Adds at most one entry per list, which closes a one-entry gap; because it runs after
        // every item, the gap never grows past one. For example, with the count at 3 and a comment
        // list of size 2, one "" is added and the size becomes 3. The status, folder count, video
        // count and transcode status lists are not touched.
        int itemCount = data.getItemCount();
        if( data.getId().size() < itemCount )
        {
            data.setId("");
        }
        if( data.getFileName().size() < itemCount )
        {
            data.setFileName("");
        }
        if( data.getPictureTitle().size() < itemCount )
        {
            data.setPictureTitle("");
        }
        if( data.getComment().size() < itemCount )
        {
            data.setComment("");
        }
        if( data.getMime().size() < itemCount )
        {
            data.setMime("");
        }
        if( data.getFileSize().size() < itemCount )
        {
            data.setFileSize("");
        }
        if( data.getWidth().size() < itemCount )
        {
            data.setWidth("");
        }
        if( data.getHeight().size() < itemCount )
        {
            data.setHeight("");
        }
        if( data.getDuration().size() < itemCount )
        {
            data.setDuration("");
        }
        if( data.getYearMonth().size() < itemCount )
        {
            data.setYearMonth("");
        }
        if( data.getYearMonthDay().size() < itemCount )
        {
            data.setYearMonthDay("");
        }
        if( data.getDateTime().size() < itemCount )
        {
            data.setDateTime("");
        }
        if( data.getDateCreated().size() < itemCount )
        {
            data.setDateCreated("");
        }
        if( data.getDateModified().size() < itemCount )
        {
            data.setDateModified("");
        }
        if( data.getAddToDbTime().size() < itemCount )
        {
            data.setAddToDbTime("");
        }
        if( data.getColorLevel().size() < itemCount )
        {
            data.setColorLevel("");
        }
        if( data.getOrientation().size() < itemCount )
        {
            data.setOrientation("");
        }
        if( data.getMask().size() < itemCount )
        {
            data.setMask("");
        }
        if( data.getPrefix().size() < itemCount )
        {
            data.setPrefix("");
        }
        if( data.getKeywords().size() < itemCount )
        {
            data.setKeywords("");
        }
        if( data.getRating().size() < itemCount )
        {
            data.setRating("");
        }
        if( data.getMediaType().size() < itemCount)
        {
            data.setMediaType("");
        }
        if( data.getUid().size() < itemCount)
        {
            data.setUid("");
        }
        if( data.getImportYearMonthDay().size() < itemCount )
        {
            data.setImportYearMonthDay("");
        }
        if( data.getNew().size() < itemCount )
        {
            data.setNew("");
        }
        if( data.getRealPath().size() < itemCount )
        {
            data.setRealPath("");
        }
        // The five resolution lists are padded with "0"; every other list here is padded with an
        // empty string.
        if( data.getV240P().size() < itemCount )
        {
            data.setV240P("0");
        }
        if( data.getV360P().size() < itemCount )
        {
            data.setV360P("0");
        }
        if( data.getV480P().size() < itemCount )
        {
            data.setV480P("0");
        }
        if( data.getV720P().size() < itemCount )
        {
            data.setV720P("0");
        }
        if( data.getV1080P().size() < itemCount )
        {
            data.setV1080P("0");
        }
    }
}
