/*
 * Gathers address details from SAX end-element callbacks: a status string, every LANIP value in
 * arrival order, and the MyCloudNAS, DDNS and EXTIP values with everything from the first colon
 * onward cut off. Values start as empty strings or an empty list and are read through the getters
 * after parsing.
 */
package com.zendavel.qdk.qtshttpapi.musicstation.xmlgetterssetters;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class XMLGettersSettersMediaTool implements QCL_BaseSaxXMLParser {
    //variables
    private String status = "";
    private ArrayList<String> lanIPs = new ArrayList<>();
    private String myCloudNas = "";
    private String ddns = "";
    private String extIP = "";


    //Status
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    //LANIP
    public ArrayList<String> getLanIPs() {
        return lanIPs;
    }

    /**
     * Appends rather than replaces, so each LANIP element adds one entry to the list.
     */
    public void setLanIPs(String lanIP) {
        this.lanIPs.add(lanIP);
    }

    //MyCloudNAS
    public String getMyCloudNas() {
        return myCloudNas;
    }

    public void setMyCloudNas(String myCloudNas) {
        this.myCloudNas = myCloudNas;
    }

    //DDNS
    public String getDDNS() {
        return ddns;
    }

    public void setDDNS(String ddns) {
        this.ddns = ddns;
    }

    //IP
    public String getExtIP() {
        return extIP;
    }

    public void setExtIP(String extIP) {
        this.extIP = extIP;
    }


    @Override
    public void parserStartElement(String s, String s1, String s2, String s3) {

    }

    @Override
    public void parserEndElement(String s, String localName, String s2, String text) {
        if(localName.equalsIgnoreCase("status")) {//status
            setStatus(text);
        } else if(localName.equalsIgnoreCase("LANIP")) {//LANIP
            setLanIPs(text);
        } else if(localName.equalsIgnoreCase("MyCloudNAS")) {//MyCloudNAS
            // Keeps only the text before the first colon, so "myhost:8080" becomes "myhost", and
            // text with no colon is stored unchanged. The DDNS and EXTIP branches below follow the
            // same rule.
            setMyCloudNas(text.contains(":")?text.split(":")[0]:text);
        } else if(localName.equalsIgnoreCase("DDNS")) {//DDNS
            setDDNS(text.contains(":")?text.split(":")[0]:text);
        } else if(localName.equalsIgnoreCase("EXTIP")) {//EXTIP
            setExtIP(text.contains(":")?text.split(":")[0]:text);
        }
    }
}
