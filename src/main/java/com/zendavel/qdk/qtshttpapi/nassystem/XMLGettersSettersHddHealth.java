/*
 * Collects per-disk health records from an XML response into a list of HddHealth objects.
 * parserStartElement opens a record when an "entry" tag begins, parserEndElement copies each
 * recognised child tag's text into that record, and the closing "entry" tag appends it to
 * entryList. inEntry and hddInfo carry the open record between these callbacks, so a child value
 * counts only between an entry's start and its end. The top-level string fields are filled only
 * through their setters; the parser writes tag values into the current HddHealth instead.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class XMLGettersSettersHddHealth implements QCL_BaseSaxXMLParser {
    @Override
    public void parserStartElement(String uri, String localName, String name, String elementValue) {
        // Events with a null tag name or null value are ignored entirely, so an entry whose start
        // event carries a null value never opens a record.
        if(elementValue != null && localName != null) {
            if(localName.equalsIgnoreCase("entry")){
                inEntry = true;
                // The list is created on the first entry only, so getEntryList returns null when
                // the response held no entry at all.
                if(entryList == null){
                    entryList = new ArrayList<HddHealth>();
                }
                hddInfo = new HddHealth();
            }
        }
    }

    @Override
    public void parserEndElement(String uri, String localName, String name, String elementValue) {
        if(elementValue != null && localName != null) {
            // Tag names match ignoring case, and a tag repeated within one entry overwrites the
            // earlier value; child tags seen outside an entry are dropped by the inEntry checks.
            if(localName.equalsIgnoreCase("Disk_Status")){
                if(inEntry) {
                    hddInfo.setDisk_Status(elementValue);
                }
            } else if(localName.equalsIgnoreCase("HDNo")){
                if(inEntry) {
                    hddInfo.setHDNo(elementValue);
                }
            } else if(localName.equalsIgnoreCase("Vendor")){
                if(inEntry) {
                    hddInfo.setVendor(elementValue);
                }
            } else if(localName.equalsIgnoreCase("io_health")){
                if(inEntry) {
                    hddInfo.setIo_health(elementValue);
                }
            } else if(localName.equalsIgnoreCase("Health")){
                if(inEntry) {
                    hddInfo.setHealth(elementValue);
                }
            } else if(localName.equalsIgnoreCase("Capacity")){
                if(inEntry) {
                    hddInfo.setCapacity(elementValue);
                }
            } else if(localName.equalsIgnoreCase("entry")){
                // Appending only while inEntry keeps a second closing tag from adding the same
                // record twice; e.g. <entry><HDNo>1</HDNo><Capacity>500</Capacity></entry> adds
                // one HddHealth with HDNo "1" and Capacity "500".
                if(inEntry) {
                    entryList.add(hddInfo);
                    inEntry = false;
                }
            }
        }
    }
    
    public String getHDTempWarnT() {
        return HDTempWarnT;
    }

    public void setHDTempWarnT(String HDTempWarnT) {
        this.HDTempWarnT = HDTempWarnT;
    }

    public String getHDTempErrT() {
        return HDTempErrT;
    }

    public void setHDTempErrT(String HDTempErrT) {
        this.HDTempErrT = HDTempErrT;
    }

    public String getDisk_Status() {
        return Disk_Status;
    }

    public void setDisk_Status(String Disk_Status) {
        this.Disk_Status = Disk_Status;
    }

    public String getHDNo() {
        return HDNo;
    }

    public void setHDNo(String HDNo) {
        this.HDNo = HDNo;
    }

    public String getVendor() {
        return Vendor;
    }

    public void setVendor(String Vendor) {
        this.Vendor = Vendor;
    }

    public String getIo_health() {
        return this.io_health;
    }

    public void setIo_health(String io_health) {
        this.io_health = io_health;
    }

    public String getHealth() {
        return Health;
    }

    public void setHealth(String Health) {
        this.Health = Health;
    }

    public String getCapacity() {
        return Capacity;
    }

    public void setCapacity(String Capacity) {
        this.Capacity = Capacity;
    }

    public ArrayList<HddHealth> getEntryList() {
        return entryList;
    }

    public void setEntryList(ArrayList<HddHealth> entryList) {
        this.entryList = entryList;
    }

    /**
     * Package-private flag, true from an entry's start until its end.
     */
    boolean inEntry = false;
    private String HDTempWarnT = "";
    private String HDTempErrT = "";
    private String Disk_Status = "";
    private String HDNo = "";
    private String Vendor = "";
    private String io_health = "";
    private String Health = "";
    private String Capacity = "";
    private ArrayList<HddHealth> entryList = null;
    private HddHealth hddInfo = null;
}
